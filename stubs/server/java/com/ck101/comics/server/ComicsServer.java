package com.ck101.comics.server;

import com.ck101.comics.utils.CryptoUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for the app's comic API host, its CPI API host and its image-slice service, on
 * loopback. It speaks the transport of TaskBase and CryptoUtils: a POST that carries X-CUTMECO-IV
 * (comic API) or X-CUTMECO-TIME (CPI API) has a body encrypted under the time of that header, and
 * gets an answer encrypted under the time the server puts in the same header of its response.
 * The key tags come from the app's own CryptoUtils. POST /api/imgs-slice is plain JSON both ways;
 * GET /images/NAME serves the placeholder images of the data set, GET /pages/update/ the update
 * page and the placeholder APK (data/update.apk) it names. The answers are computed by ComicsApi;
 * OAuthStandIn stands in for the sign-in server on the same port.
 *
 * Settings (system properties): comics.server.port (main only, default 8089), comics.server.data
 * (data folder, default stubs/server/data), comics.server.config.version and
 * comics.server.cpi.ads (read by ComicsApi).
 */
public class ComicsServer {

    private static HttpServer server;
    private static ExecutorService executor;

    /**
     * Starts the server on 127.0.0.1 with a fresh state (0 = a free port) and returns the bound
     * port. A server already running is stopped first.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        File data = new File(System.getProperty("comics.server.data", "stubs/server/data"));
        final ComicsApi api = new ComicsApi(data);
        final OAuthStandIn oauth = new OAuthStandIn(api);
        final File images = new File(data, "images");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(api, oauth, images, exchange);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                exchange.close();
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(Integer.getInteger("comics.server.port", 8089));
        System.out.println("comics server: http://127.0.0.1:" + port + "/");
    }

    private static void handle(ComicsApi api, OAuthStandIn oauth, File images, HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().substring(1);
        // Image urls in the answers point back at the address the client used.
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/";
        String comicTime = exchange.getRequestHeaders().getFirst("X-CUTMECO-IV");
        String cpiTime = exchange.getRequestHeaders().getFirst("X-CUTMECO-TIME");
        byte[] body = read(exchange.getRequestBody());

        if (OAuthStandIn.handles(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery())) {
            System.out.println("request: " + exchange.getRequestURI());
            String query = exchange.getRequestURI().getRawQuery();
            String location = path.isEmpty() ? oauth.authorize(query) : null;
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
                send(exchange, 302, new byte[0]);
            } else {
                JsonObject answer = path.isEmpty() ? fail("redirect_uri is missing")
                        : oauth.answer(path, new String(body, StandardCharsets.UTF_8),
                                exchange.getRequestHeaders().getFirst("Authorization"), base);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, ascii(answer).getBytes(StandardCharsets.UTF_8));
            }
        } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("images/")) {
            File file = new File(images, path.substring("images/".length()));
            if (file.getParentFile().equals(images) && file.isFile()) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("pages/update/")) {
            // The update page (config download_url): a script names the APK of the config version,
            // relative to the page; that name serves the placeholder APK of the data folder.
            String apk = "cutmeco_release_1.0." + api.version() + ".apk";
            System.out.println("request: /" + path);
            if (path.equals("pages/update/")) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                send(exchange, 200, ("<html><body><script>var apk = '" + apk + "';</script></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("pages/update/" + apk)) {
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                send(exchange, 200, Files.readAllBytes(new File(images.getParentFile(), "update.apk").toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 404, new byte[0]);
        } else if (comicTime == null && cpiTime == null) {
            // The image-slice service: plain JSON both ways.
            System.out.println("request: /" + path + " " + new String(body, StandardCharsets.UTF_8));
            JsonObject answer = path.equals("api/imgs-slice")
                    ? api.slice(parse(new String(body, StandardCharsets.UTF_8))) : null;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, answer != null ? 200 : 404, ascii(answer != null ? answer : fail("no such endpoint"))
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            boolean cpi = cpiTime != null;
            JsonObject answer;
            int status = 200;
            JsonObject request = null;
            try {
                String json = body.length == 0 ? "{}"
                        : decrypt(new String(body, StandardCharsets.UTF_8), cpi, Long.parseLong(cpi ? cpiTime : comicTime) * 1000);
                request = parse(json);
                System.out.println("request: /" + path + " " + json);
            } catch (Exception e) {
                status = 400;
            }
            if (request == null) {
                answer = fail("cannot read the request");
            } else {
                answer = api.answer(path, request, cpi ? exchange.getRequestHeaders().getFirst("X-CUTMECO-STRING") : null, base);
                if (answer == null) {
                    status = 404;
                    answer = fail("no such endpoint");
                }
            }
            long now = System.currentTimeMillis() / 1000;
            exchange.getResponseHeaders().set(cpi ? "X-CUTMECO-TIME" : "X-CUTMECO-IV", Long.toString(now));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, status, encrypt(ascii(answer), cpi, now * 1000).getBytes(StandardCharsets.UTF_8));
        }
    }

    static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", false);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject parse(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    /**
     * JSON text with every character outside ASCII written as a \\u escape (they only occur inside
     * strings), so that the answer reads the same whatever charset the client decodes it with.
     */
    private static String ascii(JsonObject answer) {
        String json = answer.toString();
        StringBuilder out = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x80) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    /**
     * AES/CBC with PKCS#5 padding (the same bytes as the app's PKCS7PADDING for AES). Key: the
     * ASCII of the MD5 hex of the app's key tag for this time; IV: the app's time-stamp tag.
     */
    private static Cipher cipher(int mode, boolean cpi, long millis) throws Exception {
        String tag = CryptoUtils.buildTag(cpi, millis);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode,
                new SecretKeySpec(CryptoUtils.md5(tag).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(CryptoUtils.formatTimestampTag(millis).getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    static String encrypt(String plain, boolean cpi, long millis) throws Exception {
        return Base64.getEncoder().encodeToString(
                cipher(Cipher.ENCRYPT_MODE, cpi, millis).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String base64, boolean cpi, long millis) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, cpi, millis).doFinal(Base64.getMimeDecoder().decode(base64)),
                StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
