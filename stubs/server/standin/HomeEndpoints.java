// Stand-in of the game server's hall endpoints that the home screen calls (an outside service that
// can't be had here): guest accounts, the hall login and user info, the newbie guide, game start,
// red packets, sharing, sign-in, reminders, earnings, prentices and the mahjong playing methods.
// Every answer is computed from the request and the server's state below.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class HomeEndpoints {
    /** Guest accounts one device may make. */
    static final int GUESTS_PER_DEVICE = 3;
    /** Guest games one device may play. */
    static final int GUEST_GAMES_PER_DEVICE = 100;
    /** Sign-in days of a round; the last one has its own reward. */
    static final int SIGN_DAYS = 7;
    /** The mahjong playing methods the server offers. */
    static final int[] PLAY_METHODS = {11, 12, 13};

    /** A user's hall record. */
    public static final class Hall {
        public final int userId;
        /** Until the account service normalizes the guest into an account (phone, WeChat, one-tap). */
        public boolean guest;
        public final String deviceId;
        public final long made = System.currentTimeMillis();
        public int isNewbee = 1;
        public int gameCount;
        public int gamesToday;
        public boolean redPacket = true;
        public int shareCount;
        public int adRewards;
        public int signDays;
        public LocalDate lastSign;
        public boolean lastDayRewarded;
        public String remind;

        public Hall(int userId, boolean guest, String deviceId) {
            this.userId = userId;
            this.guest = guest;
            this.deviceId = deviceId;
        }
    }

    /** Server state, fresh for each server. */
    public static final Map<Integer, Hall> halls = new ConcurrentHashMap<>();
    /** Guest user id by visitor open id. */
    public static final Map<String, Integer> guests = new ConcurrentHashMap<>();
    /** Open ids of the guests each device made. */
    public static final Map<String, Set<String>> deviceGuests = new ConcurrentHashMap<>();
    /** Guest games each device played. */
    public static final Map<String, Integer> deviceGuestGames = new ConcurrentHashMap<>();
    public static final Set<String> bannedOpenIds = ConcurrentHashMap.newKeySet();
    public static final Set<String> bannedDevices = ConcurrentHashMap.newKeySet();
    public static final Set<Integer> frozenUsers = ConcurrentHashMap.newKeySet();
    /** While on, the hall login answers 80003. */
    public static volatile boolean maintenance;

    private HomeEndpoints() {
    }

    public static void register(StandInServer server) {
        halls.clear();
        guests.clear();
        deviceGuests.clear();
        deviceGuestGames.clear();
        bannedOpenIds.clear();
        bannedDevices.clear();
        frozenUsers.clear();
        maintenance = false;

        server.route("/user/v1/guest/login", HomeEndpoints::guestLogin);
        server.route("/hall/v1/login", HomeEndpoints::hallLogin);
        server.route("/hall/v1/user/info", r -> withHall(r, h -> NetEndpoints.ok(profile(h))));
        server.route("/hall/v1/visitor/game", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("count", deviceGuestGames.getOrDefault(String.valueOf(r.param("deviceId")), 0));
            return NetEndpoints.ok(data);
        });
        server.route("/hall/v1/guide/finish", r -> withHall(r, h -> {
            h.isNewbee = 0;
            return NetEndpoints.ok(null);
        }));
        server.route("/hall/v1/game/start", r -> withHall(r, h -> {
            h.gameCount++;
            h.gamesToday++;
            if (h.guest) deviceGuestGames.merge(h.deviceId, 1, Integer::sum);
            return NetEndpoints.ok(null);
        }));
        server.route("/hall/v1/config/register", r -> NetEndpoints.ok(new JsonObject()));
        server.route("/hall/v1/redpacket/get", r -> withHall(r, h -> {
            JsonObject data = new JsonObject();
            data.addProperty("hasRedPacket", h.redPacket ? 1 : 0);
            return NetEndpoints.ok(data);
        }));
        server.route("/hall/v1/redpacket/open", r -> withHall(r, h -> {
            if (!h.redPacket) return NetEndpoints.error(3005, "no red packet");
            h.redPacket = false;
            JsonObject data = new JsonObject();
            data.addProperty("amount", 100 + h.userId % 100);
            return NetEndpoints.ok(data);
        }));
        server.route("/hall/v1/share/count", r -> withHall(r, h -> count(h.shareCount)));
        server.route("/hall/v1/share/reward", r -> withHall(r, h -> "ad".equals(r.param("conditionType"))
                ? count(++h.adRewards) : count(++h.shareCount)));
        server.route("/hall/v1/share/sign", r -> withHall(r, h -> {
            JsonObject data = new JsonObject();
            data.addProperty("signDays", h.signDays);
            data.addProperty("todaySigned", LocalDate.now().equals(h.lastSign));
            data.addProperty("lastDayRewarded", h.lastDayRewarded);
            return NetEndpoints.ok(data);
        }));
        server.route("/hall/v1/share/sign/reward", r -> withHall(r, h -> {
            if (LocalDate.now().equals(h.lastSign)) return NetEndpoints.error(3001, "signed today");
            if (h.signDays >= SIGN_DAYS || !String.valueOf(h.signDays + 1).equals(r.param("day"))) {
                return NetEndpoints.error(3002, "not that day");
            }
            h.signDays++;
            h.lastSign = LocalDate.now();
            return NetEndpoints.ok(null);
        }));
        server.route("/hall/v1/sign/lastday/reward", r -> withHall(r, h -> {
            if (h.signDays < SIGN_DAYS) return NetEndpoints.error(3003, "not the last day");
            if (h.lastDayRewarded) return NetEndpoints.error(3004, "rewarded");
            h.lastDayRewarded = true;
            JsonObject data = new JsonObject();
            data.addProperty("num", SIGN_DAYS * 10);
            return NetEndpoints.ok(data);
        }));
        server.route("/hall/v1/remind/ensure", r -> withHall(r, h -> {
            h.remind = r.param("type") + "@" + r.param("lastTime") + (Boolean.parseBoolean(r.param("notify")) ? "+notify" : "");
            return NetEndpoints.ok(null);
        }));
        server.route("/hall/v1/earnings/situation", r -> withHall(r, h -> {
            JsonObject data = new JsonObject();
            data.addProperty("today", h.gamesToday * 10);
            data.addProperty("total", h.gameCount * 10);
            return NetEndpoints.ok(data);
        }));
        server.route("/hall/v1/prentice/recommend", r -> withHall(r, h -> {
            JsonArray list = new JsonArray();
            for (Hall other : halls.values()) {
                if (other != h && list.size() < 3) {
                    JsonObject p = new JsonObject();
                    p.addProperty("userId", other.userId);
                    p.addProperty("name", name(other));
                    list.add(p);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return NetEndpoints.ok(data);
        }));
        server.route("/hall/v1/playmethods", r -> {
            JsonArray methods = new JsonArray();
            for (int id : PLAY_METHODS) {
                JsonObject m = new JsonObject();
                m.addProperty("methodId", id);
                methods.add(m);
            }
            JsonObject data = new JsonObject();
            data.add("methods", methods);
            return NetEndpoints.ok(data);
        });
    }

    private static StandInServer.Response guestLogin(StandInServer.Request r) {
        String openId = r.param("openId");
        String deviceId = String.valueOf(r.param("deviceId"));
        if (openId == null || openId.isEmpty()) return NetEndpoints.error(1, "no open id");
        if (bannedOpenIds.contains(openId)) return NetEndpoints.error(1010, "guest banned");
        if (bannedDevices.contains(deviceId)) return NetEndpoints.error(1011, "device banned");
        Integer userId = guests.get(openId);
        if (userId == null) {
            Set<String> made = deviceGuests.computeIfAbsent(deviceId, d -> ConcurrentHashMap.newKeySet());
            if (made.size() >= GUESTS_PER_DEVICE) return NetEndpoints.error(1012, "too many guests on this device");
            if (deviceGuestGames.getOrDefault(deviceId, 0) >= GUEST_GAMES_PER_DEVICE) {
                return NetEndpoints.error(1025, "guest games used up");
            }
            userId = 500000 + guests.size() + 1;
            guests.put(openId, userId);
            made.add(openId);
            halls.put(userId, new Hall(userId, true, deviceId));
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("isGuest", 1);
        data.addProperty("nickName", "guest" + userId);
        data.addProperty("accessToken", "guest-token-" + userId);
        return NetEndpoints.ok(data);
    }

    private static StandInServer.Response hallLogin(StandInServer.Request r) {
        if (maintenance) return NetEndpoints.error(80003, "server maintenance");
        int userId = intParam(r, "userId");
        if (userId <= 0) return NetEndpoints.error(1004, "no such user");
        if (frozenUsers.contains(userId)) return NetEndpoints.error(10004, "account frozen");
        // An account of the account service gets its hall record on its first hall login.
        Hall h = halls.computeIfAbsent(userId, id -> new Hall(id, false, String.valueOf(r.param("androidId"))));
        JsonObject data = profile(h);
        data.addProperty("userId", h.userId);
        data.addProperty("isGuest", h.guest ? 1 : 0);
        data.addProperty("isNewbee", h.isNewbee);
        data.addProperty("registerDay", (int) ((System.currentTimeMillis() - h.made) / 86400000L));
        data.addProperty("isOpenHall", 1);
        return NetEndpoints.ok(data);
    }

    /** The account service made the guest an account: its hall record is no guest's any more. */
    static void normalized(int userId) {
        Hall h = halls.get(userId);
        if (h != null) h.guest = false;
    }

    private interface HallAnswer {
        StandInServer.Response answer(Hall h) throws Exception;
    }

    private static StandInServer.Response withHall(StandInServer.Request r, HallAnswer answer) throws Exception {
        Hall h = halls.get(intParam(r, "userId"));
        if (h == null) return NetEndpoints.error(1004, "no such user");
        synchronized (h) {
            return answer.answer(h);
        }
    }

    private static JsonObject profile(Hall h) {
        JsonObject data = new JsonObject();
        data.addProperty("name", name(h));
        data.addProperty("level", 1 + h.gameCount / 10);
        data.addProperty("gameCount", h.gameCount);
        return data;
    }

    private static String name(Hall h) {
        return (h.guest ? "guest" : "user") + h.userId;
    }

    private static StandInServer.Response count(int count) {
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        return NetEndpoints.ok(data);
    }

    static int intParam(StandInServer.Request r, String name) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
