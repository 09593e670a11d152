package com.velrevia.data;

import java.util.LinkedList;

/** The vendor SDK's frame queue (plain Java here): a thread-safe queue of frames, holding at most mSize (a frame added to a full queue is dropped). */
public class FrameQueue {
    private final LinkedList<FrameData> frames = new LinkedList<>();
    private int mSize = Integer.MAX_VALUE;
    private int dataBytes;

    public synchronized void setmSize(int size) {
        mSize = size;
    }

    public synchronized void addLast(FrameData frame) {
        if (frames.size() >= mSize) return;
        frames.addLast(frame);
        dataBytes += frame.getFrmSize();
    }

    /** The first frame, taken out; null when the queue is empty. */
    public synchronized FrameData removeHead() {
        FrameData frame = frames.pollFirst();
        if (frame != null) dataBytes -= frame.getFrmSize();
        return frame;
    }

    public synchronized int getCount() {
        return frames.size();
    }

    /** The bytes of data queued. */
    public synchronized int getCountDataNew() {
        return dataBytes;
    }

    public synchronized void removeAll() {
        frames.clear();
        dataBytes = 0;
    }
}
