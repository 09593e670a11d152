package com.velrevia.base;

/**
 * Stand-in for the vendor SDK's worker thread: runs while isRunning; its sleep(int) is cut short
 * by weakup, and stopThread waits for the thread to end (unless called on the thread itself).
 */
public class HiThread extends Thread {
    public volatile boolean isRunning;
    private final Object waiter = new Object();

    public void startThread() {
        isRunning = true;
        start();
    }

    public void stopThread() {
        isRunning = false;
        weakup();
        if (currentThread() == this) return;
        try {
            join();
        } catch (InterruptedException e) {
            currentThread().interrupt();
        }
    }

    public void weakup() {
        synchronized (waiter) {
            waiter.notifyAll();
        }
    }

    public void sleep(int ms) {
        if (ms <= 0) return;
        synchronized (waiter) {
            try {
                waiter.wait(ms);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
