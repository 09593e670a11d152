/*
 * handle splits the request path into bucket and key: an empty key lists the bucket, an existing
 * file is served whole or by range, anything else gets the error XML.
 */
package com.velrevia.control;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Replacement for the OSS storage server, which can't be had: an HTTP server on this machine
 * (127.0.0.1, a free port) that serves a folder, each subfolder a bucket and each file under it an
 * object, to the requests HiCloud's OSS client makes: GET of an object, whole or a byte range,
 * HEAD, and GET of a bucket listing the keys under a prefix. It checks no signature.
 */
public class LocalOssServer {
    private final File root;
    private final HttpServer server;

    public LocalOssServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The endpoint to give the OSS client. */
    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        File file = new File(new File(root, bucket), key);
        // OSS answers NoSuchBucket for a bucket that does not exist, but here a missing bucket
        // folder gives an empty listing, or NoSuchKey for an object.
        if (key.isEmpty()) {
            list(exchange, bucket);
        } else if (!file.isFile()) {
            send(exchange, 404, "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message>"
                    + "<RequestId>0</RequestId><HostId>127.0.0.1</HostId></Error>", "application/xml");
        } else {
            object(exchange, file);
        }
    }

    private void object(HttpExchange exchange, File file) throws IOException {
        long size = file.length();
        long start = 0;
        long end = size - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-");
            start = Long.parseLong(bounds[0]);
            if (bounds.length > 1) end = Math.min(end, Long.parseLong(bounds[1]));
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Last-Modified", httpDate(file.lastModified()));
        // OSS derives an object's ETag from its content, but here it is the size in hex, so files
        // of equal size share one.
        exchange.getResponseHeaders().set("ETag", "\"" + Long.toHexString(size) + "\"");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(size));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] body = new byte[(int) (end - start + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(body);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void list(HttpExchange exchange, String bucket) throws IOException {
        String prefix = "";
        String query = exchange.getRequestURI().getRawQuery();
        // Only prefix is read here, while OSS also honours marker, delimiter and max-keys and
        // truncates at max-keys; this listing gives every matching file with IsTruncated false.
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("prefix=")) prefix = URLDecoder.decode(param.substring(7), "UTF-8");
        }
        Path base = new File(root, bucket).toPath();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult><Name>")
                .append(bucket).append("</Name><Prefix>").append(prefix)
                .append("</Prefix><Marker></Marker><MaxKeys>100</MaxKeys><IsTruncated>false</IsTruncated>");
        if (Files.isDirectory(base)) {
            List<Path> files;
            try (Stream<Path> walk = Files.walk(base)) {
                files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            }
            for (Path file : files) {
                String key = base.relativize(file).toString().replace(File.separatorChar, '/');
                if (!key.startsWith(prefix)) continue;
                xml.append("<Contents><Key>").append(key).append("</Key><LastModified>")
                        .append(isoDate(file.toFile().lastModified())).append("</LastModified><ETag>\"")
                        .append(Long.toHexString(file.toFile().length())).append("\"</ETag><Type>Normal</Type><Size>")
                        .append(file.toFile().length()).append("</Size><StorageClass>Standard</StorageClass></Contents>");
            }
        }
        send(exchange, 200, xml.append("</ListBucketResult>").toString(), "application/xml");
    }

    private static void send(HttpExchange exchange, int status, String text, String type) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("x-oss-request-id", "0");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String isoDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private static String httpDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}
