// Stand-in for the app maker's servers (ServiceUtils.BASE_HOST, ServiceUtils.BASE_MINI_VIDEO and the firmware check URL that MyApplication gives VersionConfig): serves the JSON data files of this folder on localhost.
package vendorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/*
 * Paths (GET). The Retrofit interfaces in services.UtilServices call the same paths and query names:
 *
 *   /api/app/base_info   TestList.getBaseAppInfo(@Query("oem") int, @Query("pid") String,
 *                        @Query("version") String, @Query("app_id") String, @Query("last_updated") String,
 *                        @Query("series_id") String, @Query("language") int, @Query("use_sy") boolean)
 *                        -> {"code":200,"msg":"success","data":<base_app_info.json>}
 *   /api/app/add_step    AddNetStep.getAddNetStep(@Query("pid") String, @Query("oem") int,
 *                        @Query("language") int, @Query("use_sy") boolean)
 *                        -> {"code":200,"msg":"success","data":<add_steps.json entry of the pid's category,
 *                        else its "default" entry>}; 404 when base_app_info.json does not list the pid
 *   /api/mini_video      GetMiniVideo.getMiniVideo() -> {"code":200,"msg":"success",<keys of teaching_video.json>}
 *   /                    firmware check (the VersionConfig URL; NetUtil sends the device code in the "SN"
 *                        header) -> the JSON list of VersionBean that firmware.json holds for that SN, [] for an
 *                        SN it does not hold
 *   /ad/<file>           the splash ad's media and the Home banner's image (base_app_info.json "advertising",
 *                        "home_banner"), the file ad/<file> as it is
 *   /firmware/<file>     a firmware image that firmware.json offers, the file firmware/<file> as it is
 *
 * "${server}" in a data file stands for this server's own address, e.g. in the ad's URL.
 * Any other path is 404. The other query parameters are accepted and not used. Files are read on
 * every request from DATA_DIR (relative to the working directory, the project root); a file of the
 * folder that -Dvendor.data names, when set, is served instead (tests that need other answers).
 */
public class VendorServer {

    static final File DATA_DIR = new File("stubs/vendorserver");

    private static HttpServer sServer;

    /**
     * Serves on localhost; port 0 takes any free port. Returns the bound port.
     */
    public static synchronized int start(int port) throws IOException {
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        sServer.createContext("/", VendorServer::handle);
        sServer.start();
        return sServer.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/ad/") || path.startsWith("/firmware/")) {
            File media = new File(new File(DATA_DIR, path.substring(1, path.indexOf('/', 1))), new File(path).getName());
            if (media.isFile()) {
                byte[] bytes = Files.readAllBytes(media.toPath());
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } else {
                send(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
            }
            return;
        }
        String body;
        switch (path) {
            case "/api/app/base_info":
                body = envelope(read("base_app_info.json")).toString();
                break;
            case "/api/app/add_step":
                JsonElement steps = stepsOf(query.get("pid"));
                body = steps == null ? null : envelope(steps).toString();
                break;
            case "/api/mini_video":
                JsonObject video = envelope(null);
                for (Map.Entry<String, JsonElement> e : read("teaching_video.json").getAsJsonObject().entrySet()) {
                    video.add(e.getKey(), e.getValue());
                }
                body = video.toString();
                break;
            case "/":
                JsonElement versions = read("firmware.json").getAsJsonObject().get(exchange.getRequestHeaders().getFirst("SN"));
                body = versions == null ? "[]" : versions.toString();
                break;
            default:
                body = null;
        }
        if (body == null) {
            send(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
        } else {
            send(exchange, 200, body);
        }
    }

    //pid -> category (base_app_info.json) -> that category's steps, else "default"; null for an unknown pid
    private static JsonElement stepsOf(String pid) throws IOException {
        if (pid == null) return null;
        JsonArray devices = read("base_app_info.json").getAsJsonObject()
                .getAsJsonObject("device_add_list").getAsJsonArray("list");
        for (JsonElement device : devices) {
            JsonArray pids = device.getAsJsonObject().getAsJsonArray("pids");
            if (pids != null && pids.contains(new JsonPrimitive(pid))) {
                JsonObject steps = read("add_steps.json").getAsJsonObject();
                String category = device.getAsJsonObject().get("category").getAsString();
                return steps.has(category) ? steps.get(category) : steps.get("default");
            }
        }
        return null;
    }

    private static JsonObject envelope(JsonElement data) {
        JsonObject object = new JsonObject();
        object.addProperty("code", 200);
        object.addProperty("msg", "success");
        if (data != null) {
            object.add("data", data);
        }
        return object;
    }

    private static JsonElement read(String name) throws IOException {
        File file = new File(System.getProperty("vendor.data", DATA_DIR.getPath()), name);
        String text = new String(Files.readAllBytes((file.isFile() ? file : new File(DATA_DIR, name)).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("${server}", "http://localhost:" + sServer.getAddress().getPort() + "/"));
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
