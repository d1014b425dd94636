/*
 * Stand-in for the app's own server, which can't be had: a small working replacement on the JDK's
 * HTTP server. Start: java stubs/server/dai/DaiServer.java PORT
 * Settings (system properties, read on each request):
 *   dai.gateWay      the login route GATE_WAY answers, default "facebook"
 *   dai.countryCode  the SMS countries for Account Kit, comma-separated, default "ID"
 *   dai.loginClosed  when set, login is closed: GATE_WAY answers 403 with this text as errorMsg
 * FB_LOGIN also stands in for Facebook's code exchange: the code is the phone number that the login
 * confirmed. It prints one line per request.
 */
package dai;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DaiServer {
    /** Every line printed, in order. */
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Long> USERS = new ConcurrentHashMap<>();
    private static final List<String> PUSH_TOKENS = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> BEHAVIORS = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong NEXT_ID = new AtomicLong(1000);

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("DaiServer listening on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", DaiServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String body;
        switch (path) {
            case "/user/pushToken":
                PUSH_TOKENS.add(params.getOrDefault("pushToken", ""));
                body = "{\"code\":200}";
                break;
            case "/user/behavior":
                BEHAVIORS.add(params.getOrDefault("name", ""));
                body = "{\"code\":200}";
                break;
            case "/user/gateWay":
                String closed = System.getProperty("dai.loginClosed", "");
                if (!closed.isEmpty()) {
                    code = 403;
                    body = "{\"errorMsg\":" + quote(closed) + "}";
                } else {
                    body = "{\"cont\":{\"gateWay\":" + quote(System.getProperty("dai.gateWay", "facebook"))
                            + ",\"countryCode\":" + quote(System.getProperty("dai.countryCode", "ID")) + "}}";
                }
                break;
            case "/user/fbLogin":
                String phone = params.getOrDefault("authCode", "");
                if (!phone.matches("\\+?[0-9]{6,15}")) {
                    code = 400;
                    body = "{\"errorMsg\":\"the code is no confirmed phone number\"}";
                    break;
                }
                Long known = USERS.get(phone);
                long id = known != null ? known : NEXT_ID.getAndIncrement();
                USERS.put(phone, id);
                body = "{\"cont\":{\"phone\":" + quote(phone) + ",\"token\":" + quote(UUID.randomUUID().toString())
                        + ",\"id\":" + id + ",\"isLogin\":" + (known != null ? 1 : 0) + "}}";
                break;
            default:
                code = 404;
                body = "{\"errorMsg\":\"no such path\"}";
        }
        String line = exchange.getRequestMethod() + " " + path + " " + params
                + " token=" + exchange.getRequestHeaders().getFirst("token")
                + " advertisingId=" + exchange.getRequestHeaders().getFirst("advertisingId") + " -> " + code;
        LOG.add(line);
        System.out.println(line);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
