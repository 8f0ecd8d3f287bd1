// Stand-in of the ad server (outside service): the API ad networks' ad request (sources 1 and 4
// of HttpUrlManager), the ad's media and the trackers, which all point at this server itself,
// and the SDK's statistics. Every tracker hit is recorded by StandInServer (received(path)). Also
// the game server's rewarded-video endpoints: config (videos left today), reward and download.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class AdEndpoints {
    /** The campaigns of each ad network by show position (value: 2 a download ad, 1 a page). */
    private static final Map<String, Integer> NETWORK_1 = new HashMap<>();
    private static final Map<String, Integer> NETWORK_4 = new HashMap<>();
    static {
        NETWORK_1.put("1402", 2);
        NETWORK_1.put("1403", 1);
        NETWORK_1.put("1408", 2);
        NETWORK_4.put("1418", 2);
        NETWORK_4.put("1432", 1);
    }
    /** Rewarded videos a user may claim a day, by entry position (others: DEFAULT_LIMIT). */
    private static final Map<String, Integer> DAILY_LIMIT = new HashMap<>();
    private static final int DEFAULT_LIMIT = 10;
    static {
        DAILY_LIMIT.put("37", 1);
    }
    /** The entry position whose next video asks for a game played since the last reward there. */
    private static final String PLAY_FIRST = "38";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final String[] TRACKERS = {"imp", "click", "dp", "error", "mute", "unmute", "close",
            "q1", "q2", "q3", "apkStart", "apkFinish", "apkError"};

    private AdEndpoints() {
    }

    public static void register(StandInServer server) {
        server.route("/ad/api/v1/adrequest/1", r -> ad(server, r, 1, NETWORK_1.get(r.param("posId"))));
        server.route("/ad/api/v1/adrequest/4", r -> ad(server, r, 2, NETWORK_4.get(r.param("posId"))));
        server.route("/ad.mp4", r -> bytes("video/mp4", "stand-in video " + r.path));
        server.route("/ad.apk", r -> bytes("application/vnd.android.package-archive", "stand-in apk " + r.path));
        server.route("/ad.png", r -> new StandInServer.Response(200, "image/png", PNG));
        server.route("/ad/page.html", r -> bytes("text/html", "<html><body>Ad " + r.param("pos") + "</body></html>"));
        server.route("/stat/index", r -> bytes("text/plain", "ok"));
        server.route("/offerWall/url", r -> bytes("text/html", "<html><body>Offer wall</body></html>"));
        Map<String, Integer> claimed = new HashMap<>();
        // The user's games (HomeEndpoints' hall record) at their last reward of each play-first position.
        Map<String, Integer> gamesAtReward = new HashMap<>();
        server.route("/ad/v1/video/config", r -> {
            String key = r.param("userId") + "/" + r.param("pos");
            int left = limit(r) - claimed.getOrDefault(key, 0);
            boolean play = gamesAtReward.containsKey(key) && games(r) <= gamesAtReward.get(key);
            return StandInServer.Response.json("{\"errCode\":0,\"data\":{\"condition\":{\"play\":" + play + "},\"left\":" + left + "}}");
        });
        server.route("/ad/v1/video/reward", r -> {
            String key = r.param("userId") + "/" + r.param("pos");
            synchronized (claimed) {
                if (claimed.getOrDefault(key, 0) >= limit(r)) {
                    return StandInServer.Response.json("{\"errCode\":1010,\"errMsg\":\"limit\"}");
                }
                claimed.merge(key, 1, Integer::sum);
                if (PLAY_FIRST.equals(r.param("pos"))) gamesAtReward.put(key, games(r));
            }
            String item = "37".equals(r.param("pos")) ? "{\"type\":\"red-packet\",\"num\":1}" : "{\"type\":\"gold\",\"num\":100}";
            return StandInServer.Response.json("{\"errCode\":0,\"data\":{\"items\":[" + item + "]}}");
        });
        server.route("/ad/v1/video/download", r -> StandInServer.Response.json("{\"errCode\":0}"));
        for (String event : TRACKERS) {
            server.route("/ad/track/" + event, r -> bytes("text/plain", "ok"));
        }
    }

    private static int games(StandInServer.Request r) {
        HomeEndpoints.Hall h = HomeEndpoints.halls.get(HomeEndpoints.intParam(r, "userId"));
        return h == null ? 0 : h.gameCount;
    }

    private static int limit(StandInServer.Request r) {
        return DAILY_LIMIT.getOrDefault(r.param("pos"), DEFAULT_LIMIT);
    }

    static StandInServer.Response bytes(String type, String text) {
        return new StandInServer.Response(200, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** An ad for the requested position when the network has a campaign there, else no data. */
    private static StandInServer.Response ad(StandInServer server, StandInServer.Request r, int source, Integer type) {
        JsonObject out = new JsonObject();
        if (type == null) {
            return StandInServer.Response.json(out.toString());
        }
        String pos = r.param("posId");
        String media = server.url() + "/ad/media/" + source + "-" + pos + "/ad";
        String track = server.url() + "/ad/track/%s?pos=" + pos + "&src=" + source;
        String click = type == 2 ? media + ".apk" : server.url() + "/ad/page.html?pos=" + pos;
        JsonObject ad = new JsonObject();
        ad.addProperty("title", "Stand-in ad " + pos);
        ad.addProperty("appName", "Stand-in app " + pos);
        ad.addProperty("appPackageName", "org.standin.ad" + pos);
        ad.addProperty("icoUrl", media + ".png");
        ad.addProperty("imgUrl", media + ".png");
        ad.addProperty("clickLink", click);
        ad.addProperty("type", type);
        if (source == 1) {
            ad.addProperty("videoUrl", media + ".mp4");
            ad.addProperty("videoEndcardhtml", "<html><body><a href='" + click + "'>" + pos + "</a></body></html>");
            ad.add("impTrackerLinks", urls(track, "imp"));
            ad.add("clickTrackerLinks", urls(track, "click"));
            ad.add("deeplinkTrackerLinks", urls(track, "dp"));
            JsonObject player = new JsonObject();
            JsonArray checkpoints = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                JsonObject checkpoint = new JsonObject();
                checkpoint.addProperty("checkpoint", i / 4f);
                checkpoint.add("urls", urls(track, "q" + i));
                checkpoints.add(checkpoint);
            }
            player.add("playPercentage", checkpoints);
            player.add("mute", urls(track, "mute"));
            player.add("unmute", urls(track, "unmute"));
            player.add("videoClose", urls(track, "close"));
            ad.add("videoPlayerTracker", player);
        } else {
            JsonObject video = new JsonObject();
            video.addProperty("url", media + ".mp4");
            video.addProperty("coverUrl", media + ".png");
            ad.add("video", video);
            JsonObject get = new JsonObject();
            String[][] events = {{"show", "imp"}, {"click", "click"}, {"close", "close"}, {"mute", "mute"},
                    {"unmute", "unmute"}, {"dp", "dp"}, {"apkDownloadStart", "apkStart"},
                    {"apkDownloadFinish", "apkFinish"}, {"apkDownloadError", "apkError"}};
            for (String[] e : events) {
                get.add(e[0], urls(track, e[1]));
            }
            JsonObject tracking = new JsonObject();
            tracking.add("get", get);
            ad.add("trackingEvents", tracking);
        }
        ad.add("videoErrorTrackers", urls(track, "error"));
        out.add("data", ad);
        return StandInServer.Response.json(out.toString());
    }

    private static JsonArray urls(String format, String event) {
        JsonArray array = new JsonArray();
        array.add(String.format(format, event));
        return array;
    }
}
