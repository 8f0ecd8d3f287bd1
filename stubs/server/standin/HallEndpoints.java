// Stand-in of the game server's hall endpoints (an outside service that can't be had here): the
// hall reward and its information, taking part in the hall activity, the module locks, and the
// pictures and H5 pages that the config names (hall_bg.png beside this file).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HallEndpoints {
    /** Each user's hall reward, by userId: the server's record. */
    public static final Map<String, Integer> rewards = new ConcurrentHashMap<>();
    /** Each user's module locks (keyId: 1 opened), by userId. */
    public static final Map<String, Map<String, Integer>> locks = new ConcurrentHashMap<>();
    /** How often each player (gid) took part. */
    public static final Map<String, Integer> takeParts = new ConcurrentHashMap<>();

    private HallEndpoints() {
    }

    public static void register(StandInServer server) {
        server.route("/hall/v1/reward/get", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("reward", rewards.getOrDefault(r.param("userId"), 0));
            return NetEndpoints.ok(data);
        });
        server.route("/hall/v1/reward/info", r -> {
            if (!rewards.containsKey(r.param("userId"))) return NetEndpoints.error(1, "no reward for this user");
            JsonObject data = new JsonObject();
            data.addProperty("info", "User " + r.param("userId") + " has " + rewards.get(r.param("userId")) + " to take");
            return NetEndpoints.ok(data);
        });
        server.route("/hall/v1/activity/takepart", r -> {
            int times = takeParts.merge(r.param("gid"), 1, Integer::sum);
            JsonObject item = new JsonObject();
            item.addProperty("itemType", Integer.parseInt(r.param("itemType")));
            item.addProperty("message", "Taken part " + times + " time(s) in game " + r.param("gid"));
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject data = new JsonObject();
            data.add("data", items);
            return NetEndpoints.ok(data);
        });
        server.route("/hall/v1/applocks", r -> {
            JsonObject data = new JsonObject();
            data.add("locks", new Gson().toJsonTree(locks.getOrDefault(r.param("userId"), new ConcurrentHashMap<>())));
            return NetEndpoints.ok(data);
        });
        server.route("/hall/v1/applocks/sync", r -> {
            Map<String, Integer> userLocks = locks.computeIfAbsent(r.param("userId"), k -> new ConcurrentHashMap<>());
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(r.param("locks")).getAsJsonObject().entrySet()) {
                userLocks.put(e.getKey(), e.getValue().getAsInt());
            }
            return NetEndpoints.ok(null);
        });
        // The H5 pages that the config names ({server}/h5/...): a plain page titled with its name.
        server.route(".html", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            return AdEndpoints.bytes("text/html", "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>");
        });
        // Any picture name answers the shipped picture, except names starting with "missing".
        server.route(".png", r -> r.path.substring(r.path.lastIndexOf('/') + 1).startsWith("missing")
                ? new StandInServer.Response(404, "text/plain", new byte[0])
                : new StandInServer.Response(200, "image/png", Files.readAllBytes(picture().toPath())));
    }

    static File picture() {
        return new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/server/standin/hall_bg.png");
    }
}
