// Stand-in of the WeChat app on the device (an outside app that can't be had here), for the tests
// and the start: it takes the auth request that the app sent through the WeChat SDK and answers
// it the way WeChat does, with an intent to the app's WXEntryActivity carrying a SendAuth.Resp:
// an auth code for the WeChat user signed in (QuickLoginEndpoints exchanges it), or the code of a
// cancelled (-2) or denied (-4) auth.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    /** The auth request the app last sent to WeChat, taken off the started activities; null if none. */
    public static SendAuth.Req takeAuthRequest() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && PACKAGE.equals(i.getComponent().getPackageName()) && i.getExtras() != null) {
                return new SendAuth.Req(i.getExtras());
            }
        }
        return null;
    }

    /** WeChat's answer for the signed-in WeChat user: a fresh auth code naming that user. */
    public static ActivityController<?> approve(SendAuth.Req req, String wechatUser) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = Base64.getUrlEncoder().withoutPadding().encodeToString(wechatUser.getBytes(StandardCharsets.UTF_8))
                + "." + UUID.randomUUID();
        return answer(req, resp);
    }

    /** WeChat's answer when the user cancels (-2) or denies (-4) the auth. */
    public static ActivityController<?> refuse(SendAuth.Req req, int errCode) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        return answer(req, resp);
    }

    /** The WeChat user an auth code was issued for, or null for a code WeChat did not issue. */
    static String userOfCode(String code) {
        if (code == null || !code.contains(".")) return null;
        try {
            String user = new String(Base64.getUrlDecoder().decode(code.substring(0, code.indexOf('.'))), StandardCharsets.UTF_8);
            return user.isEmpty() ? null : user;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Sends the answer as WeChat's message to the app's WXEntryActivity and lets the system start it. */
    private static ActivityController<?> answer(SendAuth.Req req, SendAuth.Resp resp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        resp.state = req.state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls.asSubclass(android.app.Activity.class), intent).setup();
    }
}
