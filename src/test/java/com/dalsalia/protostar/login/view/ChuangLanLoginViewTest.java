/*
 * Drives the one-tap login and phone-binding flow of the ChuangLan SDK (AuthActivity) from a
 * launched home screen, with a local server and a SIM inserted through QuickLoginRun. setUp clears
 * DataMgr and turns visitor mode on. launchHome starts home once per test and waits for the guest
 * login and SDK setup. openAuth then opens AuthActivity in one of two ways: full screen through
 * AppUtil.getLoginType, or as the bind dialog through AppUtil.toBindPhoneType with an entrance
 * type. Tests tap buttons by their label text and read the next started activity, toasts and alert
 * dialogs. They cover login to home, where binding goes per entrance, back-key retention alerts,
 * refused tokens, rooted devices and the loading dialog's delay.
 */
package com.dalsalia.protostar.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;
import com.chuanglan.shanyan_sdk.view.AuthActivity;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.login.QuickLoginRun;
import com.dalsalia.protostar.login.activity.BindingMobileNumberActivity;
import com.dalsalia.protostar.login.activity.LoginActivity;
import com.dalsalia.protostar.login.activity.LoginVerifyActivity;
import com.dalsalia.protostar.login.activity.LoginWeChatActivity;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChuangLanLoginViewTest {
    private StandInServer server;
    /**
     * JUnit makes a new instance for each test method, so this reads the Robolectric application
     * set up for the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Cached per test, so a test that calls openAuth or openWeChatPage more than once reuses one
     * home screen.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // A fresh install in visitor mode: home makes a guest account at start.
        DataMgr.getInstance().clear(app);
        VisitorAndGuiderMode.sVisitorNewMode = true;
        // Later assertions expect this number to be the one logged in or bound.
        QuickLoginRun.insertSim("13812345678", "46000");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fullScreenOneTapLoginLogsTheNumberInAndOpensHome() throws Exception {
        // Full screen, from the login entrance; entrance type 0 is unused on this path.
        Activity auth = openAuth(false, 0);
        QuickLoginRun.tap(auth, app.getString(R.string.login_onekey_phone));

        // The page the successful one-tap login starts next.
        Intent next = QuickLoginRun.nextPage();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13812345678", DataMgr.getInstance().getUserInfoData().phone);
        assertTrue(GlobalData.isLoginSuccess);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void bindingFromSettingsShowsTheNumberAndFromWithdrawalStaysPut() throws Exception {
        // Logs in once with the SIM number first, so the binding steps below run on that account.
        QuickLoginRun.tap(openAuth(false, 0), app.getString(R.string.login_onekey_phone));
        QuickLoginRun.nextPage();

        Activity auth = openAuth(true, LoginActivity.SETTING_BIND_PHONE);
        QuickLoginRun.tap(auth, app.getString(R.string.bind_onekey_phone));
        Intent next = QuickLoginRun.nextPage();
        assertEquals(BindingMobileNumberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13812345678", next.getStringExtra("phone"));
        assertTrue(auth.isFinishing());
        // The success toast appears on the settings entrance as well as the page change.
        assertEquals(app.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());

        // Cleared so the wait below can only be satisfied by the toast from the second binding.
        ShadowToast.reset();
        auth = openAuth(true, LoginActivity.WITHDRAW_CASH_BIND_PHONE);
        QuickLoginRun.tap(auth, app.getString(R.string.bind_onekey_phone));
        Wait.until(() -> app.getString(R.string.bind_success).equals(ShadowToast.getTextOfLatestToast()));
        // The withdrawal entrance binds without starting any page.
        assertNull(shadowOf(app).getNextStartedActivity());
        // One bind request per entrance, two in all.
        assertEquals(2, server.received("/user/v1/phone/bind").size());
    }

    @Test
    public void backKeyOnBindingWithTheRetentionAlertOffersToStayOrLeave() throws Exception {
        Activity wechatPage = openWeChatPage();
        Activity auth = openAuth(true, LoginActivity.LOGIN_BIND_PHONE);
        // On the login-binding entrance, back finishes the one-tap page and shows the retention
        // alert over what lies behind it.
        auth.onBackPressed();
        assertTrue(auth.isFinishing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave without binding? Your progress may be lost.", shadowOf(alert).getMessage().toString());

        // The negative button is stay: it reopens the one-tap page, which the looper idle lets
        // start.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), reopened.getComponent().getClassName());
        // Back on the reopened page brings the alert again; the positive button leaves and
        // finishes the WeChat page behind it.
        Robolectric.buildActivity(AuthActivity.class, reopened).setup().get().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wechatPage.isFinishing());
    }

    @Test
    public void backKeyWithoutTheAlertLeavesAtOnceAndFullScreenJustCloses() throws Exception {
        Activity wechatPage = openWeChatPage();
        // Clears earlier alerts so the null check below proves none was shown here.
        ShadowAlertDialog.reset();
        Activity auth = openAuth(true, LoginActivity.SETTING_BIND_PHONE);
        // The settings entrance has no retention alert: back closes both the one-tap page and the
        // WeChat page at once.
        auth.onBackPressed();
        assertTrue(auth.isFinishing());
        assertTrue(wechatPage.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Cleared first so the assertion below shows that the full-screen back key set it.
        LoginVerifyActivity.isFromLoginVerify = false;
        auth = openAuth(false, 0);
        auth.onBackPressed();
        assertTrue(auth.isFinishing());
        assertTrue(LoginVerifyActivity.isFromLoginVerify);
        // A full-screen back only closes the page and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedTokenToastsAndReopensPhoneLogin() throws Exception {
        // Re-inserting the SIM with a different second value leads to the refused token this test
        // expects.
        QuickLoginRun.insertSim("13812345678", "310260");
        Activity auth = openAuth(false, 0);
        QuickLoginRun.tap(auth, app.getString(R.string.login_onekey_phone));

        Intent next = QuickLoginRun.nextPage();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so an absent extra also fails the check.
        assertFalse(next.getBooleanExtra("frompage", true));
        // The refusal toast ends with the error code in brackets.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(1003)"));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void rootedDeviceIsRefusedWith1011InADialog() throws Exception {
        // The "test-keys" build tag makes the root check see a rooted device.
        ShadowBuild.setTags("test-keys");
        // Set to -1 before and after the run so each test starts the root check from the same
        // value.
        LoginActivity.isRooted = -1;
        Activity auth = openAuth(false, 0);
        QuickLoginRun.tap(auth, app.getString(R.string.login_onekey_phone));

        Intent next = QuickLoginRun.nextPage();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("one-tap login is not open to rooted devices",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(auth.isFinishing());
        LoginActivity.isRooted = -1;
    }

    @Test
    public void loadingHiddenWithinItsDelayNeverAppears() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Show and hide go through two separate ChuangLanLoginView instances, called back to back.
        new ChuangLanLoginView().showDialog(page);
        new ChuangLanLoginView().hideDialog(page);
        // Runs one second of posted work; a delayed show still pending would appear here.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(DialogUtils.isShowing("LOGIN_LOADING"));
    }

    /** Opens the one-tap page from home once the SDK is set up (full screen, or the bind dialog of the entrance). */
    private Activity openAuth(boolean dialog, int entranceType) throws Exception {
        launchHome();
        // Drops earlier starts so the next started activity is the one the call below opens.
        shadowOf(app).clearNextStartedActivities();
        if (dialog) {
            AppUtil.toBindPhoneType(home, entranceType);
        } else {
            AppUtil.getLoginType(home, "3", false);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so its extras, such as the entrance, reach the page.
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    private Activity openWeChatPage() throws Exception {
        launchHome();
        LoginWeChatActivity.startActivity(home, false);
        // The WeChat page is built from the intent home started, so it behaves as a page actually
        // opened by the app.
        return Robolectric.buildActivity(LoginWeChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private void launchHome() throws Exception {
        // Only the first call in a test launches; the wait runs once with it.
        if (home == null) {
            home = AppRun.launch();
            // The guest is logged in and the one-tap SDK set up before the user goes on.
            Wait.until(() -> PrefUtils.isOnekeyInit(app) && DataMgr.getInstance().getLoginData() != null);
        }
    }
}
