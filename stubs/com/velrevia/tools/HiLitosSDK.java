package com.velrevia.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor SDK's LiteOS link to a camera on the LAN: a TCP server on this machine
 * that takes each camera's report (e.g. "UID_MAC" after a QR set-up) and hands it, with the
 * camera's address, to the listener on the main thread.
 */
public class HiLitosSDK {

    public interface ILitosResult {
        void onReceiveLitosResult(String result, String uid, String netip, int netport);
    }

    private final ILitosResult listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile ServerSocket serverSocket;

    public HiLitosSDK(ILitosResult listener) {
        this.listener = listener;
    }

    /** Listens on port until litosstopServerSocket; each connection's text is one report. */
    public void litoscreateServerSocket(int port) {
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            handler.post(() -> listener.onReceiveLitosResult("", "", "", port));
            return;
        }
        ServerSocket server = serverSocket;
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                    byte[] buf = new byte[1024];
                    int n = Math.max(in.read(buf), 0);
                    String msg = new String(buf, 0, n, StandardCharsets.UTF_8).trim();
                    String ip = socket.getInetAddress().getHostAddress();
                    int remotePort = socket.getPort();
                    handler.post(() -> listener.onReceiveLitosResult(msg, msg.split("_")[0], ip, remotePort));
                } catch (IOException e) {
                    // closed by litosstopServerSocket, or a connection that broke
                }
            }
        }).start();
    }

    public void litosstopServerSocket() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
    }
}
