// Stand-in for the SDK's own server (a game's server, not rebuilt here): the login bridge, the
// order and the consume that ObraTixProxyApi calls, on loopback at the address that the manifest's
// BS_SERVER_URL names. It answers from its input: a user for each channel open id, a new
// bs_trade_no for each order (not yet paid through Tencent), and a consume only for an order it
// issued. Tests and the example start it.
package com.obratix.android.uo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SdkServerStub {
    private static HttpServer server;
    private static final Map<String, String> users = new HashMap<>();
    private static final Set<String> orders = new HashSet<>();

    /**
     * Listens on the host and port of baseUrl; a second call while it runs does nothing.
     */
    public static synchronized void start(String baseUrl) throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", SdkServerStub::handle);
        server.start();
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("data", answer(exchange.getRequestURI().getPath(), params));
            answer.put("code", 0);
        } catch (IllegalArgumentException | JSONException e) {
            answer = new JSONObject(Map.of("code", 1, "msg", String.valueOf(e.getMessage())));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject answer(String path, Map<String, String> params) throws JSONException {
        JSONObject data = new JSONObject();
        String uid = params.getOrDefault("channel_uid", "");
        if (uid.isEmpty()) {
            throw new IllegalArgumentException("channel_uid missing");
        }
        switch (path) {
            case "/login":
                if (!users.containsKey(uid)) {
                    users.put(uid, String.valueOf(10001 + users.size()));
                }
                return data.put("user_id", users.get(uid));
            case "/order":
                if (Integer.parseInt(params.getOrDefault("total_fee", "0")) <= 0) {
                    throw new IllegalArgumentException("total_fee");
                }
                String tradeNo = String.format("BS%08d", orders.size() + 1);
                orders.add(tradeNo);
                return data.put("bs_trade_no", tradeNo).put("tencent_success", false);
            case "/consume":
                if (!orders.contains(params.get("bs_trade_no"))) {
                    throw new IllegalArgumentException("unknown order " + params.get("bs_trade_no"));
                }
                return data;
            default:
                throw new IllegalArgumentException("unknown path " + path);
        }
    }
}
