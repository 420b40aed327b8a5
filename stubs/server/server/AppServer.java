package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's own web service: one server on 127.0.0.1, HTTPS on 443 and HTTP on 80,
 * 85 and 95, that answers each endpoint the app calls (named by the last part of its path, on
 * whatever host) from the in-memory {@link Store}. Its TLS key is server.p12 beside the trust store
 * the JVM is given (target/tls), made by stubs/server/tls.sh.
 */
public final class AppServer {

    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    static final Map<String, Endpoint> ROUTES = new HashMap<>();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static boolean started;

    static {
        Account.routes(ROUTES);
        Sync.routes(ROUTES);
        Profile.routes(ROUTES);
        Referral.routes(ROUTES);
        Start.routes(ROUTES);
        Home.routes(ROUTES);
        Capture.routes(ROUTES);
        Leads.routes(ROUTES);
        Groups.routes(ROUTES);
        LeadFollowups.routes(ROUTES);
        Events.routes(ROUTES);
        Followup.routes(ROUTES);
        Social.routes(ROUTES);
    }

    private AppServer() {
    }

    /** Starts the server once per JVM; its threads are daemons, so it ends with the program. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        Exception[] failure = new Exception[1];
        Thread starter = new Thread(() -> {
            try {
                listen();
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "app-server");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException("The web service stand-in could not start", failure[0]);
        }
        started = true;
    }

    private static void listen() throws Exception {
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer s : new HttpServer[] {https, HttpServer.create(new InetSocketAddress(loopback, 80), 0),
                HttpServer.create(new InetSocketAddress(loopback, 85), 0), HttpServer.create(new InetSocketAddress(loopback, 95), 0)}) {
            s.createContext("/", AppServer::handle);
            s.setExecutor(pool);
            s.start();
        }
        Chart.listen(pool);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Web service stand-in on 127.0.0.1, ports 443, 80, 85, 95");
        Thread.currentThread().join();
    }

    private static SSLContext tls() throws Exception {
        Path trust = Paths.get(System.getProperty("javax.net.ssl.trustStore", "target/tls/trust.p12")).toAbsolutePath();
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(trust.resolveSibling("server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String reply;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = ROUTES.get(request.name);
            if (endpoint == null) {
                code = 404;
                reply = "No endpoint " + request.name;
            } else {
                Object answer;
                synchronized (Store.class) {
                    answer = endpoint.answer(request);
                }
                reply = answer instanceof String ? (String) answer : GSON.toJson(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = String.valueOf(e);
        }
        byte[] out = reply.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String str(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** One call: the endpoint's name, its form fields (URL-encoded or multipart, and the query) and uploaded files. */
    public static final class Request {
        public final String name;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            name = path.substring(path.lastIndexOf('/') + 1);
            form(exchange.getRequestURI().getRawQuery(), UTF_8);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, parameter(type, "boundary"));
            } else {
                String charset = parameter(type, "charset");
                form(new String(body, ISO_8859_1), charset == null ? UTF_8 : Charset.forName(charset));
            }
        }

        /** The JSON object the app sends as the value of one form field; empty when absent. */
        public JsonObject json(String field) {
            try {
                return JsonParser.parseString(fields.get(field)).getAsJsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        private void form(String text, Charset charset) {
            if (text == null) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
                }
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] separator = ("--" + boundary).getBytes(ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(ISO_8859_1);
            for (int at = indexOf(body, separator, 0); at >= 0; ) {
                int start = at + separator.length;
                int next = indexOf(body, separator, start);
                int end = next < 0 ? body.length : next;
                int head = indexOf(body, blank, start);
                if (head >= 0 && head < end) {
                    String headers = new String(body, start, head - start, ISO_8859_1);
                    int to = end >= head + 6 && body[end - 2] == '\r' && body[end - 1] == '\n' ? end - 2 : end;
                    byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, to));
                    String name = parameter(headers, "name");
                    String file = parameter(headers, "filename");
                    fields.put(name, file != null ? file : new String(data, UTF_8));
                    if (file != null) {
                        files.put(name, data);
                    }
                }
                at = next;
            }
        }

        private static String parameter(String header, String key) {
            Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"?([^\";\\r\\n]*)").matcher(header);
            return m.find() ? m.group(1).trim() : null;
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = from; i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
