// Stand-in of WeChat's open platform (the auth-code exchange) and of the account service's WeChat
// and one-tap logins (outside services that can't be had here). A WeChat auth code names the
// WeChat user it was issued for (WeChatApp, the WeChat app's stand-in, issues them); a one-tap
// token names the SIM's number and operator (the operator SDK's stand-in issues them). Codes and
// tokens are good once. Phone accounts are LoginEndpoints', so an SMS login and a one-tap login of
// one number are one user. Every answer is computed from the request.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class QuickLoginEndpoints {
    /** Channels whose new WeChat users register with a phone first (registerPath 1); others get an account at once. */
    static final Set<String> PHONE_FIRST_CHANNELS = Collections.singleton("7");
    /** From this many WeChat logins without a phone on, home must push the binding (popType 1). */
    static final int FORCE_BIND_AFTER = 2;

    private final LoginEndpoints phones;
    /** WeChat access tokens issued: token to unionid. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final Set<String> usedTokens = ConcurrentHashMap.newKeySet();
    /** WeChat accounts: unionid to user id, and back. */
    private final Map<String, Integer> wechatUsers = new ConcurrentHashMap<>();
    private final Map<Integer, String> userWechat = new ConcurrentHashMap<>();
    private final Map<String, Integer> wechatLogins = new ConcurrentHashMap<>();
    private final Map<Integer, Long> registered = new ConcurrentHashMap<>();
    private final AtomicInteger nextWechatId = new AtomicInteger(300000);

    private QuickLoginEndpoints(LoginEndpoints phones) {
        this.phones = phones;
    }

    private static final Map<LoginEndpoints, QuickLoginEndpoints> BY_ACCOUNTS = new ConcurrentHashMap<>();

    /** Registers after LoginEndpoints, whose phone accounts it shares. */
    public static void register(StandInServer server) {
        QuickLoginEndpoints q = new QuickLoginEndpoints(LoginEndpoints.of(server));
        BY_ACCOUNTS.put(q.phones, q);
        server.route("/sns/oauth2/access_token", q::exchangeCode);
        server.route("/user/v1/wechat/config", q::wechatConfig);
        server.route("/user/v1/wechat/login", r -> {
            String unionId = r.param("unionId");
            String refused = q.checkAccessToken(r, unionId);
            if (refused != null) return NetEndpoints.error(40001, refused);
            int userId = q.wechatUsers.computeIfAbsent(unionId, u -> q.newWechatUser());
            q.userWechat.put(userId, unionId);
            q.wechatLogins.merge(unionId, 1, Integer::sum);
            return NetEndpoints.ok(q.user(userId));
        });
        server.route("/user/v1/wechat/normalize", r -> {
            String unionId = r.param("unionId");
            String refused = q.checkAccessToken(r, unionId);
            if (refused != null) return NetEndpoints.error(40001, refused);
            int userId = Integer.parseInt(r.param("userId"));
            if (q.wechatUsers.containsKey(unionId)) return NetEndpoints.error(6104, "this WeChat already has an account");
            q.wechatUsers.put(unionId, userId);
            q.userWechat.put(userId, unionId);
            q.wechatLogins.merge(unionId, 1, Integer::sum);
            HomeEndpoints.normalized(userId);
            return NetEndpoints.ok(q.user(userId));
        });
        server.route("/user/v1/wechat/bind", r -> {
            String unionId = r.param("unionId");
            String refused = q.checkAccessToken(r, unionId);
            if (refused != null) return NetEndpoints.error(40001, refused);
            int userId = Integer.parseInt(r.param("userId"));
            Integer owner = q.wechatUsers.get(unionId);
            if (owner != null && owner != userId) return NetEndpoints.error(6102, "this WeChat is bound to another account");
            if (q.userWechat.containsKey(userId) && !unionId.equals(q.userWechat.get(userId))) {
                return NetEndpoints.error(6103, "this account already has a WeChat bound");
            }
            q.wechatUsers.put(unionId, userId);
            q.userWechat.put(userId, unionId);
            return NetEndpoints.ok(null);
        });
        server.route("/user/v1/flash/login", r -> q.flash(r, false));
        server.route("/user/v1/flash/normalize", r -> q.flash(r, true));
    }

    /** Whether the account service made the user: a phone's, a WeChat user's or a guest. */
    static boolean knows(LoginEndpoints phones, int userId) {
        return phones.users.containsValue(userId) || BY_ACCOUNTS.get(phones).userWechat.containsKey(userId)
                || HomeEndpoints.guests.containsValue(userId);
    }

    /** The phone binding of a one-tap token (LoginEndpoints' bind route hands "chuanglan" bodies here). */
    static StandInServer.Response bindByToken(LoginEndpoints phones, JsonObject body) {
        QuickLoginEndpoints q = BY_ACCOUNTS.get(phones);
        String token = body.getAsJsonObject("chuanglan").get("token").getAsString();
        String phone = q.tokenPhone(token);
        if (phone == null) return NetEndpoints.error(1003, q.tokenRefusal(token));
        String userId = body.get("userId").getAsString();
        for (Map.Entry<String, String> b : phones.bound.entrySet()) {
            if (b.getValue().equals(phone) && !b.getKey().equals(userId)) {
                return NetEndpoints.error(6044, "this phone is bound to another account");
            }
        }
        phones.bound.put(userId, phone);
        JsonObject data = new JsonObject();
        data.addProperty("telphone", phone);
        return NetEndpoints.ok(data);
    }

    // ---- WeChat ----

    /** WeChat's code exchange: a code issued by WeChatApp, once, for the ids and tokens of its user. */
    private StandInServer.Response exchangeCode(StandInServer.Request r) {
        String code = r.param("code");
        String wechatUser = WeChatApp.userOfCode(code);
        JsonObject o = new JsonObject();
        if (wechatUser == null) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
        } else if (!usedCodes.add(code)) {
            o.addProperty("errcode", 40163);
            o.addProperty("errmsg", "code been used");
        } else {
            String unionId = "union-" + wechatUser;
            String accessToken = "wxat-" + UUID.randomUUID();
            accessTokens.put(accessToken, unionId);
            o.addProperty("access_token", accessToken);
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", "wxrt-" + UUID.randomUUID());
            o.addProperty("openid", "open-" + r.param("appid") + "-" + wechatUser);
            o.addProperty("scope", "snsapi_userinfo");
            o.addProperty("unionid", unionId);
        }
        return StandInServer.Response.json(o.toString());
    }

    private StandInServer.Response wechatConfig(StandInServer.Request r) {
        String unionId = r.param("unionId");
        if (unionId == null || unionId.isEmpty()) return NetEndpoints.error(1, "no unionId");
        Integer userId = wechatUsers.get(unionId);
        boolean hasPhone = userId != null && phoneOf(userId) != null;
        JsonObject data = new JsonObject();
        data.addProperty("isNewUser", userId == null);
        data.addProperty("needBindPhone", hasPhone ? 0 : 1);
        data.addProperty("popType", userId != null && !hasPhone && wechatLogins.getOrDefault(unionId, 0) >= FORCE_BIND_AFTER ? 1 : 0);
        data.addProperty("registerPath", PHONE_FIRST_CHANNELS.contains(r.param("chId")) ? 1 : 0);
        return NetEndpoints.ok(data);
    }

    private String checkAccessToken(StandInServer.Request r, String unionId) {
        String owner = accessTokens.get(String.valueOf(r.param("accessToken")));
        return owner != null && owner.equals(unionId) ? null : "invalid WeChat access token";
    }

    private int newWechatUser() {
        int userId = nextWechatId.incrementAndGet();
        registered.put(userId, System.currentTimeMillis());
        return userId;
    }

    private JsonObject user(int userId) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("nickName", "user" + userId);
        data.addProperty("unionId", userWechat.get(userId));
        data.addProperty("phone", phoneOf(userId));
        data.addProperty("accessToken", "token-" + userId + "-" + UUID.randomUUID());
        data.addProperty("refreshToken", "refresh-" + userId);
        data.addProperty("isGuest", 0);
        data.addProperty("isBindWechat", userWechat.containsKey(userId) ? 1 : 0);
        return data;
    }

    // ---- one-tap ----

    /**
     * One-tap login (or, with normalize, the logged-in guest made the number's user). A rooted
     * device is refused with 1011; a token the operator did not vouch for, with 1003.
     */
    private StandInServer.Response flash(StandInServer.Request r, boolean normalize) {
        JsonObject body = new JsonParser().parse(r.bodyText()).getAsJsonObject();
        String token = body.has("chuanglan") ? body.getAsJsonObject("chuanglan").get("token").getAsString() : "";
        String phone = tokenPhone(token);
        if (phone == null) return flashError(1003, tokenRefusal(token));
        JsonObject device = body.getAsJsonObject("device");
        if (device != null && device.has("isRoot") && device.get("isRoot").getAsInt() == 1) {
            return flashError(1011, "one-tap login is not open to rooted devices");
        }
        boolean created;
        int userId;
        if (normalize) {
            userId = body.get("userId").getAsInt();
            Integer owner = phones.users.get(phone);
            if (owner != null && owner != userId) return flashError(6043, "this phone already has an account");
            phones.users.put(phone, userId);
            phones.bound.put(String.valueOf(userId), phone);
            HomeEndpoints.normalized(userId);
            created = false;
        } else {
            created = !phones.users.containsKey(phone);
            userId = phones.userId(phone);
        }
        registered.putIfAbsent(userId, System.currentTimeMillis());
        JsonObject userInfo = user(userId);
        userInfo.addProperty("phone", phone);
        userInfo.addProperty("gid", 1);
        JsonObject gameInfo = new JsonObject();
        gameInfo.addProperty("isGuest", 0);
        gameInfo.addProperty("isRegister", created);
        gameInfo.addProperty("isBindWechat", userWechat.containsKey(userId) ? 1 : 0);
        gameInfo.addProperty("registerDay", (int) ((System.currentTimeMillis() - registered.get(userId)) / 86400000L));
        gameInfo.addProperty("level", 1);
        JsonObject data = new JsonObject();
        data.add("userInfo", userInfo);
        data.add("gameInfo", gameInfo);
        JsonObject o = new JsonObject();
        o.addProperty("errCode", 0);
        o.addProperty("errDesc", "");
        o.add("data", data);
        return StandInServer.Response.json(o.toString());
    }

    /** The number a token vouches for, once; null for a token that is unreadable, used, or not for a mainland operator's number. */
    private String tokenPhone(String token) {
        String[] parts = decode(token);
        if (parts == null || !parts[0].matches("1\\d{10}") || !parts[1].matches("CMCC|CUCC|CTCC")) return null;
        return usedTokens.add(token) ? parts[0] : null;
    }

    private String tokenRefusal(String token) {
        String[] parts = decode(token);
        if (parts == null) return "unreadable one-tap token";
        if (!parts[1].matches("CMCC|CUCC|CTCC")) return "one-tap login needs a China Mobile, Unicom or Telecom SIM";
        if (!parts[0].matches("1\\d{10}")) return "the SIM's number is not a mobile number";
        return "this one-tap token was used already";
    }

    /** "number:operator:nonce", as the operator SDK's stand-in writes it. */
    private static String[] decode(String token) {
        try {
            String[] parts = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split(":", -1);
            return parts.length == 3 ? parts : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String phoneOf(int userId) {
        String phone = phones.bound.get(String.valueOf(userId));
        if (phone != null) return phone;
        for (Map.Entry<String, Integer> u : phones.users.entrySet()) {
            if (u.getValue() == userId) return u.getKey();
        }
        return null;
    }

    private static StandInServer.Response flashError(int code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errDesc", desc);
        return StandInServer.Response.json(o.toString());
    }
}
