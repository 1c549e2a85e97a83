/*
 * Stand-in for the member server's token endpoint (members/api/token.php), which can't be had
 * here. Run: java stubs/TokenServer.java PORT. It takes the form-encoded POST that ApiInterface
 * sends, keeps the tokens in memory and prints each change; it replies as ServiceResponse parses.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TokenServer {

    /** "userid token" to "device_type macaddress". */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/members/api/token.php", TokenServer::handle);
        server.start();
        System.out.println("TokenServer on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String action = form.getOrDefault("action", "");
        String userid = form.getOrDefault("userid", "");
        String token = form.getOrDefault("token", "");
        String key = userid + " " + token;
        String reply;
        if (!action.equals("token_save") && !action.equals("token_remove")) {
            reply = answer(0, "unknown action");
        } else if (userid.isEmpty() || token.isEmpty()) {
            reply = answer(0, "userid and token are required");
        } else if (action.equals("token_save")) {
            TOKENS.put(key, form.getOrDefault("device_type", "") + " " + form.getOrDefault("macaddress", ""));
            System.out.println("saved token " + token + " for user " + userid + " (" + TOKENS.get(key) + ")");
            reply = answer(1, "token saved");
        } else if (TOKENS.remove(key) != null) {
            System.out.println("removed token " + token + " for user " + userid);
            reply = answer(1, "token removed");
        } else {
            reply = answer(0, "no such token");
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String answer(int statusCode, String message) {
        return "{\"statusCode\":" + statusCode + ",\"message\":\"" + message + "\"}";
    }
}
