/*
 * Stand-in for the app's backend (http://api.example/m/: api/queryConfigByKey, api/getPolicyInfo)
 * and for the ICP filing lookup service (https://api.leafone.cn/api/icp), neither of which can be
 * reached from here. One HTTP server on 127.0.0.1 answers the three paths from the records in
 * backend.json beside this class (copied to the class path by the build):
 * - /m/api/queryConfigByKey?key=K: the "config" record of K (AdConfigModel's shape);
 * - /m/api/getPolicyInfo?umengid=U&channelId=C: code 200 and the "policy" record with that privUid
 *   and channelId as obj (PolicyInfoModel's shape);
 * - /api/icp?name=N: code 200 and data.list, a JSON array string of the "icp" records whose
 *   serviceLicence or serviceName is N (ProviderModel's shape).
 * An unknown key, page or name gets {"code":404,"msg":"not found"}, which the app treats as "no such
 * record". Point the app at it with -Dcalderex.backend=http://127.0.0.1:PORT.
 * Start: BackendServer.start(port) (0 picks a free port), or main with the port as argument.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class BackendServer {
    private static final String NOT_FOUND = "{\"code\":404,\"msg\":\"not found\"}";

    private BackendServer() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 and the given port (0: a free one); stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        JsonObject data;
        try (Reader reader = new InputStreamReader(BackendServer.class.getResourceAsStream("backend.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/m/api/queryConfigByKey", exchange -> {
            JsonElement config = data.getAsJsonObject("config").get(query(exchange).get("key"));
            answer(exchange, config == null ? NOT_FOUND : config.toString());
        });
        server.createContext("/m/api/getPolicyInfo", exchange -> {
            Map<String, String> query = query(exchange);
            String body = NOT_FOUND;
            for (JsonElement record : data.getAsJsonArray("policy")) {
                JsonObject page = record.getAsJsonObject();
                if (page.get("privUid").getAsString().equals(query.get("umengid"))
                        && page.get("channelId").getAsString().equals(query.get("channelId"))) {
                    JsonObject found = new JsonObject();
                    found.addProperty("code", 200);
                    found.addProperty("msg", "success");
                    found.add("obj", page);
                    body = found.toString();
                }
            }
            answer(exchange, body);
        });
        server.createContext("/api/icp", exchange -> {
            String name = query(exchange).get("name");
            JsonArray list = new JsonArray();
            for (JsonElement record : data.getAsJsonArray("icp")) {
                JsonObject icp = record.getAsJsonObject();
                if (icp.get("serviceLicence").getAsString().equals(name) || icp.get("serviceName").getAsString().equals(name)) {
                    list.add(icp);
                }
            }
            JsonObject found = new JsonObject();
            found.addProperty("total", String.valueOf(list.size()));
            found.addProperty("list", list.toString());
            JsonObject body = new JsonObject();
            body.addProperty("code", 200);
            body.addProperty("msg", "success");
            body.add("data", found);
            answer(exchange, list.size() == 0 ? NOT_FOUND : body.toString());
        });
        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
