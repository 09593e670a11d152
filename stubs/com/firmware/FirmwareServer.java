package com.firmware;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the firmware update server (it can't be had here): an HTTP server on this machine
 * that serves the files of a folder, such as the version list (JSON {"list":[{"url","ver"}]}),
 * and answers a path P for which the folder holds "P.location" with a 302 redirect to the address
 * written in that file. The system property "liteos.update.url" points the app's update check here.
 */
public class FirmwareServer implements Closeable {
    private final File folder;
    private final ServerSocket server;

    public FirmwareServer(File folder) throws IOException {
        this.folder = folder;
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    /** The address of path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + path;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String[] request = in.readLine().split(" ");
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    // the request's header lines
                }
                File file = new File(folder, request[1].substring(1));
                File location = new File(folder, request[1].substring(1) + ".location");
                String head;
                byte[] body = new byte[0];
                if (location.isFile()) {
                    // header names are case-blind in HTTP; this server names its redirect's in lower case
                    head = "HTTP/1.1 302 Found\r\nlocation: " + new String(Files.readAllBytes(location.toPath()), StandardCharsets.UTF_8).trim() + "\r\n";
                } else if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                    head = "HTTP/1.1 200 OK\r\nContent-Type: text/html\r\n";
                } else {
                    head = "HTTP/1.1 404 Not Found\r\n";
                }
                OutputStream out = socket.getOutputStream();
                out.write((head + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (IOException | RuntimeException e) {
                // a broken request, or the server closed
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
