// Stand-in of the game server's config, log and notice endpoints and the account service's voice
// code (outside services that can't be had here). getKv answers from kv.json beside this file.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NetEndpoints {
    /** Files received by uploadLog: name to content. */
    public static final Map<String, String> uploads = new ConcurrentHashMap<>();

    private static final Random RANDOM = new Random();

    private NetEndpoints() {
    }

    public static void register(StandInServer server) {
        server.route("/config/v1/kv", r -> kv(server, r));
        server.route("/config/v1/kv/taskpage", r -> kv(server, r));
        server.route("/log/v1/client", NetEndpoints::logBatch);
        server.route("/log/v1/upload", NetEndpoints::upload);
        server.route("/user/v1/login/error/notice", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("appId", r.param("appId"));
            data.addProperty("userId", r.param("userId"));
            return ok(data);
        });
        server.route("/pttool/v1/sms/send/voice", r -> {
            String phone = r.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return error(1, "bad phone");
            String code = String.format("%04d", RANDOM.nextInt(10000));
            server.sentCodes.put(phone, code);
            return ok(null);
        });
    }

    /** The key file, read on each request so that edits show at once. */
    static File kvFile() {
        return new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/server/standin/kv.json");
    }

    /** Keys whose value the server's operator has changed, over what kv.json says. */
    public static final Map<String, String> kvChanged = new ConcurrentHashMap<>();

    /** A value's "{server}" stands for this server's URL (e.g. a download link on the stand-in). */
    private static StandInServer.Response kv(StandInServer server, StandInServer.Request r) throws Exception {
        JsonObject all;
        try (Reader in = new InputStreamReader(Files.newInputStream(kvFile().toPath()), StandardCharsets.UTF_8)) {
            all = new JsonParser().parse(in).getAsJsonObject();
        }
        String key = r.param("key");
        JsonElement value = key == null ? null : kvChanged.containsKey(key) ? new JsonPrimitive(kvChanged.get(key)) : all.get(key);
        if (value == null) return error(1, "no such key");
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        // A JSON value in the file is handed on as its text, the way the app parses val.
        data.addProperty("val", (value.isJsonPrimitive() ? value.getAsString() : value.toString()).replace("{server}", server.url()));
        return ok(data);
    }

    private static StandInServer.Response logBatch(StandInServer.Request r) {
        JsonElement batch = new JsonParser().parse(r.bodyText());
        if (!batch.isJsonArray()) return error(1, "not a batch");
        JsonObject data = new JsonObject();
        data.addProperty("count", ((JsonArray) batch).size());
        return ok(data);
    }

    private static StandInServer.Response upload(StandInServer.Request r) {
        String type = String.valueOf(r.headers.get("content-type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return error(1, "not multipart");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int files = 0;
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
            if (!name.find()) continue;
            String content = part.substring(headEnd + 4, part.length() - 2);
            uploads.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            files++;
        }
        if (files == 0) return error(1, "no file");
        JsonObject data = new JsonObject();
        data.addProperty("files", files);
        return ok(data);
    }

    static StandInServer.Response ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", 0);
        o.addProperty("errMsg", "");
        if (data != null) o.add("data", data);
        return StandInServer.Response.json(o.toString());
    }

    static StandInServer.Response error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errMsg", msg);
        return StandInServer.Response.json(o.toString());
    }
}
