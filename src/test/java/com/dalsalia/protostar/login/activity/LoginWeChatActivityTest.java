package com.dalsalia.protostar.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;
import com.chuanglan.shanyan_sdk.view.AuthActivity;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.login.QuickLoginRun;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.PrefUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.lua.ConstString;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class LoginWeChatActivityTest {
    private StandInServer server;
    /**
     * JUnit makes a new instance for each test, so this field is read once per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // A fresh install in visitor mode: home makes a guest account at start.
        DataMgr.getInstance().clear(app);
        VisitorAndGuiderMode.sVisitorNewMode = true;
    }

    @After
    public void tearDown() {
        VisitorAndGuiderMode.sVisitorNewMode = true;
        server.stop();
    }

    @Test
    public void newUserIsAskedToBindOnceThenLogsInUntilTheBindingIsForced() throws Exception {
        LoginWeChatActivity page = openPage();

        // New: an account is made (a logged-in guest becomes it) and binding opens (popType 0, first time).
        Intent next = wechatLogin(page, "alice");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The entranceType extra tells the login page to run as the bind-after-login entrance.
        assertEquals(LoginActivity.LOGIN_BIND_PHONE, next.getIntExtra("entranceType", -1));
        // No ProgressDialog may be left showing once the login has moved on.
        assertFalse(waiting());
        boolean accountMade = false;
        for (StandInServer.Request r : server.requests) {
            accountMade |= (r.path.endsWith("/user/v1/wechat/login") || r.path.endsWith("/user/v1/wechat/normalize"))
                    && "union-alice".equals(r.param("unionId"));
        }
        assertTrue(accountMade);
        assertEquals(0, DataMgr.getInstance().getUserInfoData().isGuest);

        // Skipped once: popType 0 again goes home.
        next = wechatLogin(page, "alice");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The home Intent opens on page index 1.
        assertEquals(1, next.getIntExtra(HomeActivity.EXTRA_PAGE, -1));
        assertTrue(GlobalData.isLoginSuccess);

        // Still no phone: the server forces the binding (popType 1).
        next = wechatLogin(page, "alice");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginActivity.LOGIN_BIND_PHONE, next.getIntExtra("entranceType", -1));
    }

    @Test
    public void userWhoBoundAPhoneByOneTapGoesStraightHomeNextTime() throws Exception {
        // A device without a guest: bob's WeChat login makes his account and asks for the phone
        // before any hall login; the binding names bob.
        VisitorAndGuiderMode.sVisitorNewMode = false;
        // A SIM is inserted before the page opens, and the wait for one-tap init makes the login
        // offer one-tap binding.
        QuickLoginRun.insertSim("13912345678", "46001");
        LoginWeChatActivity page = openPage();
        Wait.until(() -> PrefUtils.isOnekeyInit(app));

        Intent next = wechatLogin(page, "bob");
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        Activity auth = Robolectric.buildActivity(AuthActivity.class, next).setup().get();
        // Tapping the one-tap bind button binds the SIM's number; the WeChat page and the auth
        // page both finish.
        QuickLoginRun.tap(auth, app.getString(R.string.bind_onekey_phone));
        Wait.until(page::isFinishing);
        assertTrue(auth.isFinishing());
        assertEquals(String.valueOf(DataMgr.getInstance().getUserInfoData().userId),
                server.received("/user/v1/phone/bind").get(0).param("userId"));

        next = wechatLogin(openPage(), "bob");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13912345678", DataMgr.getInstance().getUserInfoData().phone);
    }

    @Test
    public void phoneFirstChannelLogsTheNewWeChatUserInByOneTapAndBindsTheWeChat() throws Exception {
        // channelID is static and shared by the app, so the finally puts it back to "1" whether or
        // not the test passes.
        ConstString.channelID = "7";
        try {
            QuickLoginRun.insertSim("13712345678", "46003");
            LoginWeChatActivity page = openPage();
            Wait.until(() -> PrefUtils.isOnekeyInit(app));

            Intent next = wechatLogin(page, "carol");
            assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(waiting());
            Activity auth = Robolectric.buildActivity(AuthActivity.class, next).setup().get();
            QuickLoginRun.tap(auth, app.getString(R.string.bind_onekey_phone));

            // After one-tap login the app goes home, binds the WeChat to the phone's user through
            // wechat/bind, and drops the stored temporary WeChat info.
            next = QuickLoginRun.nextPage();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("union-carol", server.received("/user/v1/wechat/bind").get(0).param("unionId"));
            assertEquals("13712345678", DataMgr.getInstance().getUserInfoData().phone);
            assertNull(DataMgr.getInstance().getValue(LoginWeChatActivity.WECHAT_TMP_INFO, WxUserInfoBean.class));
            assertTrue(auth.isFinishing());
        } finally {
            ConstString.channelID = "1";
        }
    }

    @Test
    public void cancelledAuthShowsTheFailureAndLogsNothingIn() throws Exception {
        LoginWeChatActivity page = openPage();
        page.findViewById(R.id.wechat_login_btn).performClick();
        // A cancelled auth shows the failure toast before any config request reaches the server.
        WeChatApp.refuse(WeChatApp.takeAuthRequest(), BaseResp.ErrCode.ERR_USER_CANCEL);
        Wait.until(() -> app.getString(R.string.get_wechat_info_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.received("/user/v1/wechat/config").isEmpty());
    }

    @Test
    public void refusedInterceptToastsAndLeavesNoWaitingDialog() throws Exception {
        LoginWeChatActivity page = openPage();
        // The route replaces the intercept reply with error 1030. The toast ends in "(1030)", and
        // no waiting dialog stays up.
        server.route("/user/v1/intercept", r -> StandInServer.Response.json("{\"errCode\":1030,\"errMsg\":\"refused\"}"));
        page.findViewById(R.id.wechat_login_btn).performClick();
        WeChatApp.approve(WeChatApp.takeAuthRequest(), "erin");
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("(1030)"));
        assertFalse(waiting());
    }

    /** Whether a waiting dialog is still up. */
    private static boolean waiting() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a ProgressDialog that is still showing counts as waiting.
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    static LoginWeChatActivity openPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = AppRun.launch();
        // The guest (or the stored user), where there is one, is logged in before the user goes on.
        Wait.until(() -> DataMgr.getInstance().getLoginData() != null
                || !VisitorAndGuiderMode.isVisitorNewMode() && DataMgr.getInstance().getUserInfoData() == null);
        // Clears the starts that home made, so the next Intent read is the WeChat page's own.
        shadowOf(app).clearNextStartedActivities();
        LoginWeChatActivity.startActivity(home, false);
        return Robolectric.buildActivity(LoginWeChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Taps the WeChat button, has WeChat approve for the user, and returns the page the login opens. */
    static Intent wechatLogin(LoginWeChatActivity page, String wechatUser) throws Exception {
        page.findViewById(R.id.wechat_login_btn).performClick();
        SendAuth.Req req = WeChatApp.takeAuthRequest();
        assertNotNull(req);
        assertEquals("snsapi_userinfo", req.scope);
        WeChatApp.approve(req, wechatUser);
        return QuickLoginRun.nextPage();
    }
}
