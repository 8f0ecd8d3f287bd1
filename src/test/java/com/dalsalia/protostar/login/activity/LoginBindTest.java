package com.dalsalia.protostar.login.activity;

import static com.dalsalia.protostar.login.activity.LoginActivityTest.PHONE;
import static com.dalsalia.protostar.login.activity.LoginActivityTest.homeWithLoginConfig;
import static com.dalsalia.protostar.login.activity.LoginActivityTest.next;
import static com.dalsalia.protostar.login.activity.LoginActivityTest.nextStarted;
import static com.dalsalia.protostar.login.activity.LoginActivityTest.openLogin;
import static com.dalsalia.protostar.login.activity.LoginActivityTest.sendCode;
import static com.dalsalia.protostar.login.activity.LoginWeChatActivityTest.openPage;
import static com.dalsalia.protostar.login.activity.LoginWeChatActivityTest.wechatLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.LoginConfigDB;
import com.dalsalia.protostar.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** Phone binding through the login pages, and the event dots each entrance records. */
@RunWith(RobolectricTestRunner.class)
public class LoginBindTest {
    private StandInServer server;
    private Application app;
    private LoginWeChatActivity wechatPage;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        // A user without a phone: dana, new to WeChat on a device without a guest, just logged in
        // and asked for the phone before any hall login.
        VisitorAndGuiderMode.sVisitorNewMode = false;
        DataMgr.getInstance().clear(app);
        wechatPage = openPage();
        // The Intent this login starts is not used here; the tests open the binding entrance they
        // need themselves.
        wechatLogin(wechatPage, "dana");
        Wait.until(() -> LoginConfigDB.getInstance(app) != null);
        // Cleared after the login, so the login's own dots don't count toward any test's checks.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        VisitorAndGuiderMode.sVisitorNewMode = true;
        server.stop();
    }

    private static List<String> dots() {
        List<String> out = new ArrayList<>();
        // Collects the messages in the order ShadowLog holds them; only the "dataLog" tag is read.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dataLog")) out.add(item.msg);
        return out;
    }

    @Test
    public void bindingAfterLoginOpensHome() throws Exception {
        LoginActivity login = openLogin(app, wechatPage, LoginActivity.LOGIN_BIND_PHONE);
        // On the entrance that binds after login, the help button reads "skip".
        assertEquals(app.getString(R.string.skip), ((Button) login.findViewById(com.dingqu.doudizhu.R.id.login_help)).getText());
        LoginVerifyActivity verify = sendCode(app, login, PHONE);
        ((EditText) verify.findViewById(R.id.login_verify_code)).setText(server.sentCodes.get(PHONE));
        assertEquals(HomeActivity.class.getName(), nextStarted(app));
        assertTrue(verify.isFinishing() && login.isFinishing());
        // The bind request carries the phone inside its "sms" parameter as JSON text. The regex
        // keeps only the digits of its "phone" field, so …"phone":"13812345678"… gives
        // "13812345678".
        assertEquals(PHONE, server.received("/user/v1/phone/bind").get(0).params.get("sms").replaceAll(".*\"phone\":\"(\\d+)\".*", "$1"));
        assertEquals(PHONE, PrefUtils.getName(app, "IPHONE_NUM", ""));
        // The binding is made for the id of the user who is logged in.
        assertEquals(String.valueOf(DataMgr.getInstance().getUserInfoData().userId),
                server.received("/user/v1/phone/bind").get(0).param("userId"));
        // Entrance 1: the login page, the phone typed in full, the send, the code page, the code, the binding.
        assertTrue(dots().containsAll(Arrays.asList("L1WHX7WITR D9QIQN6Z2R H53H7OBP2D",
                "L1WHX7WITR D9QIQN6Z2R W78SVMZPVH", "L1WHX7WITR D9QIQN6Z2R 8IA7N1JK1O",
                "L1WHX7WITR D9QIQN6Z2R RQY2L130P6", "L1WHX7WITR D9QIQN6Z2R SPCEQYMPK0",
                "L1WHX7WITR D9QIQN6Z2R 7QZXB5Q9IF")));
        // Her next WeChat login goes home with the phone.
        Intent again = wechatLogin(openPage(), "dana");
        // After binding, the same WeChat login goes straight home and not to binding.
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(PHONE, DataMgr.getInstance().getUserInfoData().phone);
    }

    @Test
    public void skippingTheBindingAsksToStayThenLeavesForHome() throws Exception {
        // Opened from a home that has loaded the login config, because the skip dialog shows the
        // binding alert text taken from LoginConfigDB.
        LoginActivity login = openLogin(app, homeWithLoginConfig(app), LoginActivity.LOGIN_BIND_PHONE);
        login.findViewById(com.dingqu.doudizhu.R.id.login_help).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(LoginConfigDB.getInstance(app).getLoginBind().getAlertContent(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog leaves for home, finishes the login page, and records the skip dot
        // checked below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(HomeActivity.class.getName(), nextStarted(app));
        assertTrue(login.isFinishing());
        assertTrue(dots().contains("L1WHX7WITR D9QIQN6Z2R GAV0VRLACC"));
    }

    @Test
    public void bindingFromSettingsShowsTheBoundNumber() throws Exception {
        LoginVerifyActivity verify = sendCode(app, openLogin(app, LoginActivity.SETTING_BIND_PHONE), PHONE);
        ((EditText) verify.findViewById(R.id.login_verify_code)).setText(server.sentCodes.get(PHONE));
        // The settings entrance opens BindingMobileNumberActivity after the code, and that page
        // shows the bound number.
        BindingMobileNumberActivity bound = next(app, BindingMobileNumberActivity.class);

        assertEquals(PHONE, ((TextView) bound.findViewById(R.id.binding_phone)).getText().toString());
        assertTrue(dots().containsAll(Arrays.asList("L1WHX7WITR 3C6X6FK8KH 4LN6108AYB",
                "L1WHX7WITR 3C6X6FK8KH 9JGOFTK8TV", "L1WHX7WITR 3C6X6FK8KH OQZU59KO21")));
    }

    @Test
    public void withdrawalAndLoginEntrancesRecordTheirOwnDots() throws Exception {
        // Opening the withdrawal entrance alone records its page dot.
        openLogin(app, LoginActivity.WITHDRAW_CASH_BIND_PHONE);
        assertTrue(dots().contains("L1WHX7WITR X9FKVSNKPU 0YE3ML4NJT"));
        ShadowLog.clear();
        openLogin(app, LoginActivity.SMS_LOGIN_PHONE);
        // The SMS login entrance records its page code, and none of the binding pages' dots.
        assertTrue(dots().contains(AppDataLogCode.SBW7XCDFXT_B0R6MWC2HT_QRWY60LD0I));
        // The dot is passed as the message, so a failure names the dot that broke the rule.
        for (String dot : dots()) assertTrue(dot, !dot.startsWith("L1WHX7WITR"));
    }
}
