package com.velrevia.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor SDK's LiteOS link to a camera on the LAN (a device that can't be had here).
 * HttpRequest sends a plain HTTP GET to the camera's CGI at the address the system property
 * "velrevia.litos.host" names (this machine, 127.0.0.1, unless set) and hands the raw reply, CRLF
 * header lines then the body, to the listener on the main thread ("" when nothing answers).
 * litoscreateServerSocket is a TCP server on this machine that takes each camera's report (e.g.
 * "UID_MAC" after a QR set-up) and hands it, with the camera's address, to the listener.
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

    /** GET path from the camera at port, waiting at most connectTimeout and readTimeout seconds. */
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
            handler.post(() -> listener.onReceiveLitosResult(result, null, ip, port));
        }).start();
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
