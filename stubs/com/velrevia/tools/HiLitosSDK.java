package com.velrevia.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor SDK's LiteOS link to a camera on the LAN (a device that can't be had
 * here). HttpRequest sends a plain HTTP GET to the camera's own HTTP service at the address the
 * system property "velrevia.litos.host" names (this machine, 127.0.0.1, unless set), and hands the
 * raw reply (CRLF header lines, then the body) to the listener on the main thread; "" when nothing
 * answers.
 */
public class HiLitosSDK {

    public interface ILitosResult {
        void onReceiveLitosResult(String result, String uid, String netip, int netport);
    }

    private final ILitosResult listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HiLitosSDK(ILitosResult listener) {
        this.listener = listener;
    }

    /** GETs path from the camera's port, waiting at most connectTimeout and readTimeout seconds. */
    public void HttpRequest(String host, int port, String path, int connectTimeout, int readTimeout) {
        String ip = System.getProperty("velrevia.litos.host", "127.0.0.1");
        new Thread(() -> {
            String reply;
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(ip, port), connectTimeout * 1000);
                socket.setSoTimeout(readTimeout * 1000);
                OutputStream out = socket.getOutputStream();
                out.write(("GET " + path + " HTTP/1.0\r\nHost: " + host + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                InputStream in = socket.getInputStream();
                reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                reply = "";
            }
            String result = reply;
            handler.post(() -> listener.onReceiveLitosResult(result, "", ip, port));
        }).start();
    }
}
