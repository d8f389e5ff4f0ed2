// Stand-in for the app's two outside servers (the schedule script, the idea form) and for the host's
// part of a start (FirebaseInitProvider).
package com.evnodor.kuetbusschedule.host;

import com.google.firebase.provider.FirebaseInitProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the outside servers that the app names and for the host's part of a start. A small
 * HTTP server on this machine's loopback answers the schedule address with a JSON file, records the
 * fields posted to the idea form, and serves the other files of stubs/ (notice images). A URL stream
 * handler, installed once per JVM, routes every https address to it, so the app keeps its own
 * addresses. start() also runs FirebaseInitProvider, which a device starts and Robolectric does not.
 */
public final class StubHost {
    public static final String SCHEDULE_PATH = "/macros/s/SCRIPT_ID/exec";
    public static final String FORM_PATH = "/forms/d/e/FORM_ID_PLACEHOLDER/formResponse";

    /** What the schedule address answers; a missing file answers 404. */
    public static volatile File scheduleFile = new File("stubs/schedule.json");
    /** The decoded fields of each form post, oldest first. */
    public static final List<Map<String, String>> formPosts = new CopyOnWriteArrayList<>();

    private static HttpServer server;

    private static final URLStreamHandler TO_STUB = new URLStreamHandler() {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
                    Integer.getInteger("stubhost.port"), url.getFile()).openConnection();
        }
    };

    private StubHost() {}

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubHost::answer);
            server.start();
            System.setProperty("stubhost.port", String.valueOf(server.getAddress().getPort()));
            try {
                URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? TO_STUB : null);
            } catch (Error alreadySet) {
                // another class loader of this JVM installed it; it reads the port property
            }
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "com.evnodor.kuetbusschedule.firebaseinitprovider");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        byte[] body;
        if ("POST".equals(exchange.getRequestMethod()) && FORM_PATH.equals(path)) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String pair : read(exchange.getRequestBody()).split("&")) {
                String[] keyValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
            formPosts.add(fields);
            body = "Your response has been recorded.".getBytes(StandardCharsets.UTF_8);
        } else {
            File file = SCHEDULE_PATH.equals(path) ? scheduleFile : new File("stubs", new File(path).getName());
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                code = 404;
                body = "Not Found".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
