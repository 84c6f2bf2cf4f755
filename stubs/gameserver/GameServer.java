// Stand-in for the game's server (not rebuilt here), on 127.0.0.1 at a free port. It answers the
// name config that MainActivity.initJson reads, with the page addresses and the pay server base
// pointing at itself (f2 = "ztt" when started for native mode), and the pay notification that
// GoogleHttpProxy posts to sdkCallbk.php: success when service is sdk.pay.notification and data
// holds order_id, sign and data, an HTTP error otherwise. It renders no game page.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameServer implements AutoCloseable {
    /** Order ids of the pay notifications that were accepted, in order. */
    public final List<String> verifiedOrderIds = new CopyOnWriteArrayList<>();

    private final HttpServer mServer;
    private final boolean mNativeMode;

    public GameServer(boolean nativeMode) throws IOException {
        mNativeMode = nativeMode;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public String nameConfigUrl() {
        return baseUrl() + "name/name.json";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/name.json")) {
            reply(exchange, 200, nameConfig());
        } else if (path.endsWith("/sdkCallbk.php") && "POST".equals(exchange.getRequestMethod())) {
            payNotification(exchange);
        } else {
            reply(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
        }
    }

    private String nameConfig() {
        String base = baseUrl();
        return new JSONObject(Map.of(
                "firstName", new JSONObject(Map.of("f2", mNativeMode ? "ztt" : "h5")),
                "secondeName", new JSONObject(Map.of("s1", base, "s2", base)),
                "threeName", new JSONObject(Map.of("t1", "native/", "t2", "web/")),
                "endName", new JSONObject(Map.of(
                        "e1", "index.html?os=android",
                        "e2", "index.html?os=android",
                        "e3", base + "native/",
                        "e4", base + "web/")))).toString();
    }

    private void payNotification(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject data;
        try {
            data = new JSONObject(form.getOrDefault("data", ""));
        } catch (Exception e) {
            data = new JSONObject();
        }
        String orderId = data.optString("order_id");
        if (!"sdk.pay.notification".equals(form.get("service")) || orderId.isEmpty()
                || data.optString("sign").isEmpty() || data.optString("data").isEmpty()) {
            reply(exchange, 400, "{\"code\":1,\"msg\":\"invalid pay notification\"}");
            return;
        }
        verifiedOrderIds.add(orderId);
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", 0).put("msg", "success").put("order_id", orderId)
                    .put("language", String.valueOf(exchange.getRequestHeaders().getFirst("Language")));
        } catch (Exception e) {
            throw new IOException(e);
        }
        reply(exchange, 200, answer.toString());
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
