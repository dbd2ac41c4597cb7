/*
 * Part of the stand-in API server (see StandInApiServer): the app's release parameters, which the
 * app reads with a GET of API.MINIINSTALL_URL ("/api/index/get_param_by_id.html?id=<channel's id>",
 * pointed at this server by the "api.host" setting) when the main screen opens (UpdateChecker):
 * apk_latest_version, apk_version_code_min, apk_title, apk_info, apk_info_min, service_info.
 * They are kept per id in memory; none are set until a test publishes them, so
 * the app offers no update unless a test's own call set one.
 */
package standin.api;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInApp {

    /** The path of the parameter lookup. */
    static final String PATH = "/api/index/get_param_by_id.html";

    /** id -> (name -> value) */
    private final Map<String, Map<String, Object>> params = new LinkedHashMap<>();

    /** Publishes the release parameters of the id (77 for the Chinese channel, 78 for the others). */
    public synchronized void publish(String id, Map<String, Object> values) {
        params.put(id, new LinkedHashMap<>(values));
    }

    /** Answers {"code":1,"msg":"","data":{the id's parameters}}. */
    void serve(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals("id") && parts.length == 2) {
                id = URLDecoder.decode(parts[1], "UTF-8");
            }
        }
        String answer;
        synchronized (this) {
            answer = StandInApiServer.ok(new LinkedHashMap<>(params.getOrDefault(id, Map.of())));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
