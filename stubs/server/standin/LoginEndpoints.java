// Stand-in of the account service's SMS login and phone binding (an outside service that can't be
// had here): valid prefixes, image codes, SMS codes (the code sent to a phone is the one that logs
// it in or binds it), phone login, guest normalizing and binding (to the user the request names,
// which the account service must have made: else 1004), and the apk that an update downloads.
// Every answer is computed from the request.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class LoginEndpoints {
    /** Prefixes of the numbers that may get a code. */
    static final String[] PREFIXES = {"130", "133", "135", "138", "139", "150", "186", "1701"};
    /** How many codes one number may get. */
    static final int SENDS_PER_PHONE = 5;
    /** Length of the SMS codes. */
    static final int DIGITS = 4;

    private final StandInServer server;
    private final Random random = new Random();
    /** Image codes by key. */
    private final Map<String, String> imageCodes = new ConcurrentHashMap<>();
    private volatile String lastImageCode;
    private final Map<String, Integer> sends = new ConcurrentHashMap<>();
    /** Registered users: phone to user id. */
    final Map<String, Integer> users = new ConcurrentHashMap<>();
    /** Bound phones: user id to phone. */
    final Map<String, String> bound = new ConcurrentHashMap<>();

    private LoginEndpoints(StandInServer server) {
        this.server = server;
    }

    private static final Map<StandInServer, LoginEndpoints> BY_SERVER = new ConcurrentHashMap<>();

    /** The accounts of the server, for the other logins' stand-ins (QuickLoginEndpoints). */
    static LoginEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    public static void register(StandInServer server) {
        LoginEndpoints e = new LoginEndpoints(server);
        BY_SERVER.put(server, e);
        server.route("/pttool/v1/sms/valid/phone", r -> {
            JsonObject data = new JsonObject();
            data.add("phones", new com.google.gson.Gson().toJsonTree(PREFIXES));
            return account(0, "", data);
        });
        server.route("/pttool/v1/sms/image/code", r -> e.imageCode());
        server.route("/pttool/v1/sms/send", r -> e.send(r.param("phone")));
        server.route("/pttool/v1/sms/send/image", r -> {
            String expected = r.param("codeKey") == null ? null : e.imageCodes.remove(r.param("codeKey"));
            if (expected == null || !expected.equals(r.param("imageCode"))) return sms("6011", "wrong image code", null);
            return e.send(r.param("phone"));
        });
        server.route("/user/v1/phone/login", r -> {
            String phone = r.param("phone");
            if (!e.codeMatches(phone, r.param("code"))) return NetEndpoints.error(6005, "wrong code");
            return NetEndpoints.ok(e.user(e.userId(phone), phone));
        });
        server.route("/user/v1/phone/verify", r -> {
            JsonObject o = new JsonObject();
            boolean registered = e.users.containsKey(String.valueOf(r.param("phone")));
            o.addProperty("errCode", registered ? 6043 : 2000);
            o.addProperty("errMsg", registered ? "registered" : "new phone");
            JsonObject meta = new JsonObject();
            meta.addProperty("phone", r.param("phone"));
            o.add("meta", meta);
            return StandInServer.Response.json(o.toString());
        });
        server.route("/user/v1/intercept", r -> r.param("userId") == null
                ? NetEndpoints.error(1, "no user") : NetEndpoints.ok(new JsonObject()));
        server.route("/user/v1/phone/normalize", r -> {
            String phone = r.param("phone");
            if (!e.codeMatches(phone, r.param("code"))) return NetEndpoints.error(6005, "wrong code");
            int userId = Integer.parseInt(r.param("userId"));
            e.users.put(phone, userId);
            e.bound.put(String.valueOf(userId), phone);
            HomeEndpoints.normalized(userId);
            return NetEndpoints.ok(e.user(userId, phone));
        });
        server.route("/user/v1/phone/bind/check", r -> {
            String phone = e.bound.get(String.valueOf(r.param("userId")));
            JsonObject data = new JsonObject();
            data.addProperty("isBind", phone == null ? 0 : 1);
            data.addProperty("telphone", phone == null ? "" : phone);
            return NetEndpoints.ok(data);
        });
        server.route("/user/v1/phone/bind", r -> {
            JsonObject body = new JsonParser().parse(r.bodyText()).getAsJsonObject();
            if (!body.has("userId") || !QuickLoginEndpoints.knows(e, body.get("userId").getAsInt())) {
                return NetEndpoints.error(1004, "no such user");
            }
            if (body.has("chuanglan")) return QuickLoginEndpoints.bindByToken(e, body);
            if (!body.has("sms")) return NetEndpoints.error(1, "no sms");
            JsonObject sms = body.getAsJsonObject("sms");
            String phone = sms.get("phone").getAsString();
            if (!e.codeMatches(phone, sms.get("code").getAsString())) return NetEndpoints.error(6005, "wrong code");
            e.bound.put(body.get("userId").getAsString(), phone);
            JsonObject data = new JsonObject();
            data.addProperty("telphone", phone);
            return NetEndpoints.ok(data);
        });
        server.route("/download/update.apk", r -> new StandInServer.Response(200,
                "application/vnd.android.package-archive", "stand-in update package".getBytes(StandardCharsets.UTF_8)));
    }

    /** The code last sent to the phone, as the phone's owner reads it from the SMS. */
    public static String codeSentTo(StandInServer server, String phone) {
        return server.sentCodes.get(phone);
    }

    /** The digits of the image code handed out last, as the user reads them from the picture. */
    public static String imageCodeShown(StandInServer server) {
        return of(server).lastImageCode;
    }

    private StandInServer.Response send(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) return sms("6034", "bad phone", null);
        int count = sends.merge(phone, 1, Integer::sum);
        if (count > SENDS_PER_PHONE) return sms("6017", "too many codes to this phone", null);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < DIGITS; i++) code.append(random.nextInt(10));
        server.sentCodes.put(phone, code.toString());
        JsonObject data = new JsonObject();
        data.addProperty("digit", String.valueOf(DIGITS));
        return sms("2000", "sent", data);
    }

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(server.sentCodes.get(phone));
    }

    int userId(String phone) {
        return users.computeIfAbsent(phone, p -> 100000 + users.size() + 1);
    }

    private JsonObject user(int userId, String phone) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("phone", phone);
        data.addProperty("nickName", "user" + userId);
        data.addProperty("accessToken", "token-" + userId + "-" + random.nextInt(1000000));
        data.addProperty("refreshToken", "refresh-" + userId);
        data.addProperty("isGuest", 0);
        return data;
    }

    /** A new image code: its digits drawn as segments on a small PNG, kept under a fresh key. */
    private StandInServer.Response imageCode() throws Exception {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(random.nextInt(10));
        String key = Long.toHexString(random.nextLong());
        imageCodes.put(key, code.toString());
        lastImageCode = code.toString();
        JsonObject data = new JsonObject();
        data.addProperty("codeImage", Base64.getEncoder().encodeToString(png(code.toString())));
        data.addProperty("codeKey", key);
        return account(0, "", data);
    }

    // Segments a..g of each digit, as bits 0..6.
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private static byte[] png(String digits) throws Exception {
        BufferedImage img = new BufferedImage(16 * digits.length() + 4, 28, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, 0xFFFFFF);
        for (int i = 0; i < digits.length(); i++) {
            int s = SEGMENTS[digits.charAt(i) - '0'], x0 = 4 + 16 * i;
            int[][] rects = {{x0, 2, 10, 2}, {x0 + 9, 2, 2, 12}, {x0 + 9, 13, 2, 12}, {x0, 24, 10, 2},
                    {x0, 13, 2, 12}, {x0, 2, 2, 12}, {x0, 13, 10, 2}};
            for (int k = 0; k < 7; k++) {
                if ((s & (1 << k)) == 0) continue;
                for (int x = rects[k][0]; x < rects[k][0] + rects[k][2]; x++)
                    for (int y = rects[k][1]; y < rects[k][1] + rects[k][3]; y++) img.setRGB(x, y, 0x1565C0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** An account-service answer: errCode and errDesc. */
    private static StandInServer.Response account(int code, String desc, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errDesc", desc);
        if (data != null) o.add("data", data);
        return StandInServer.Response.json(o.toString());
    }

    /** An SMS answer: errCode as text, and an empty data text when there is no data. */
    private static StandInServer.Response sms(String code, String desc, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errDesc", desc);
        if (data != null) o.add("data", data);
        else o.addProperty("data", "");
        return StandInServer.Response.json(o.toString());
    }
}
