package com.velrevia.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor SDK's client of a LiteOS camera's LAN HTTP service (reached on the
 * camera's hotspot): HttpRequest sends a GET on a thread and hands the raw reply (status line,
 * headers, body; "" on failure) to the listener on the main thread. The system property
 * "velrevia.litos.host" points every request at another host (127.0.0.1 for runs here).
 */
public class HiLitosSDK {

    public interface ILitosResult {
        void onReceive(String message, int srcFd, int dataLength, int type);
    }

    private final ILitosResult listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HiLitosSDK(ILitosResult listener) {
        this.listener = listener;
    }

    /** GET path from host:port, with the connect and read timeouts in seconds. */
    public void HttpRequest(String host, int port, String path, int connectTimeout, int readTimeout) {
        String target = System.getProperty("velrevia.litos.host", host);
        new Thread(() -> {
            String reply = "";
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(target, port), connectTimeout * 1000);
                socket.setSoTimeout(readTimeout * 1000);
                OutputStream out = socket.getOutputStream();
                out.write(("GET " + path + " HTTP/1.1\r\nHost: " + host + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                reply = buf.toString("UTF-8");
            } catch (Exception ignored) {
            }
            String message = reply;
            handler.post(() -> listener.onReceive(message, 0, message.length(), 0));
        }).start();
    }
}
