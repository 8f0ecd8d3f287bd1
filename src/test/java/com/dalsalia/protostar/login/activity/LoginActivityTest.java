package com.dalsalia.protostar.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.ValidphoneDataBean;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.login.view.ClipControlEditText;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.LoginConfigDB;
import com.dalsalia.protostar.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.LoginEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    public static final String PHONE = "13812345678";
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        // A device without a guest account: home makes none, the phone login makes the account.
        VisitorAndGuiderMode.sVisitorNewMode = false;
        DataMgr.getInstance().clear(app);
        GlobalData.isLoginSuccess = false;
    }

    @After
    public void tearDown() {
        // The static outlives the test, so it goes back to true for the test classes that expect
        // visitor mode.
        VisitorAndGuiderMode.sVisitorNewMode = true;
        server.stop();
    }

    /** Opens the phone login page for the entrance, as a page that asks for it does. */
    public static LoginActivity openLogin(Application app, int entranceType) throws Exception {
        // A bare Activity built on the spot acts as the caller, so the login page starts without
        // any home.
        return openLogin(app, Robolectric.buildActivity(Activity.class).setup().get(), entranceType);
    }

    public static LoginActivity openLogin(Application app, Activity from, int entranceType) throws Exception {
        // Both permissions are granted before the page starts, so it finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Pops every Intent still queued from earlier starts, such as the home that a launch
        // opened, so that next below reads the login page's own Intent first.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Only the login page is looked at.
        }
        LoginActivity.startActivity(from, entranceType, false);
        LoginActivity login = next(app, LoginActivity.class);
        // Returns only once a ValidphoneDataBean is stored under VALID_PHONE, so the number checks
        // the tests make run after it has loaded.
        Wait.until(() -> DataMgr.getInstance().getValue("VALID_PHONE", ValidphoneDataBean.class) != null);
        return login;
    }

    /** Starts the app's home, which loads the login config that the binding pages show. */
    public static Activity homeWithLoginConfig(Application app) throws Exception {
        Activity home = AppRun.launch();
        // Polls until the LoginConfigDB singleton exists, which the binding pages read for their
        // texts.
        Wait.until(() -> LoginConfigDB.getInstance(app) != null);
        return home;
    }

    /** The class of the page that the app started last. */
    public static String nextStarted(Application app) throws Exception {
        // peek waits without consuming the Intent; get then pops it, so the next call looks at the
        // start after this one.
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** Types the number key by key, as a user does. */
    public static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // Inserts at the cursor one character at a time, so the field's formatting runs on
            // each key as it does for a user. Using selectionEnd keeps each digit after any blank
            // the formatting added: "13812345678" ends as "138 1234 5678".
            field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
        }
    }

    /** Builds the activity that the app started last, from its Intent. */
    public static <T extends Activity> T next(Application app, Class<T> cls) throws Exception {
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Checking the class first makes a wrong page fail here rather than while it is being
        // built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views and listeners
        // are ready for taps.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Sends a code to the typed number from the login page and opens the code page. */
    public static LoginVerifyActivity sendCode(Application app, LoginActivity login, String phone) throws Exception {
        type(login.findViewById(R.id.login_phone_num), phone);
        login.findViewById(R.id.login_btn).performClick();
        return next(app, LoginVerifyActivity.class);
    }

    @Test
    public void goodNumberGetsCodeAndTheCodeLogsInAndOpensHome() throws Exception {
        // Asked for from home (as the one-tap page's "other phone" does).
        LoginActivity login = openLogin(app, AppRun.launch(), LoginActivity.SMS_LOGIN_PHONE);
        ClipControlEditText field = login.findViewById(R.id.login_phone_num);
        type(field, PHONE);
        assertEquals("138 1234 5678", field.getText().toString());
        // A pasted number loses its country code and blanks.
        field.setText("");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("phone", "+86 138 1234 5678"));
        // Pasting through the context-menu id runs the field's own paste handling. "+86 138 1234
        // 5678" becomes "13812345678", which shows as "138 1234 5678".
        field.onTextContextMenuItem(android.R.id.paste);
        assertEquals("138 1234 5678", field.getText().toString());

        login.findViewById(R.id.login_btn).performClick();
        LoginVerifyActivity verify = next(app, LoginVerifyActivity.class);
        // The server receives the bare digits, without the blanks that are shown in the field.
        assertEquals(PHONE, server.received("/pttool/v1/sms/send").get(0).param("phone"));
        assertEquals("Log in with your phone", ((TextView) verify.findViewById(R.id.login_verify_title)).getText().toString());

        ((EditText) verify.findViewById(R.id.login_verify_code)).setText(server.sentCodes.get(PHONE));
        // Setting the code's text is enough to log in, with no button tap, and home is the page
        // started next.
        assertEquals(HomeActivity.class.getName(), nextStarted(app));
        assertEquals(PHONE, DataMgr.getInstance().getUserInfoData().phone);
        assertTrue(GlobalData.isLoginSuccess);
        // Both login pages finish once home opens.
        assertTrue(verify.isFinishing() && login.isFinishing());
    }

    @Test
    public void guestOfTheVisitorModeBecomesTheUserOfThePhone() throws Exception {
        // A guest with userId 777 and its own token is stored first, as if visitor mode had made
        // it earlier.
        UserInfoResultBean guest = new UserInfoResultBean();
        guest.data = new UserInfoDataBean();
        guest.data.userId = 777;
        guest.data.isGuest = 1;
        guest.data.accessToken = "guest-token";
        DataMgr.getInstance().updateUserInfo(app, guest);
        // With visitor mode on, the logged-in guest is turned into the phone's user. The
        // assertions below expect one normalize call, the same id and token, and isGuest 0.
        VisitorAndGuiderMode.sVisitorNewMode = true;
        LoginVerifyActivity verify = sendCode(app, openLogin(app, LoginActivity.SMS_LOGIN_PHONE), PHONE);
        ((EditText) verify.findViewById(R.id.login_verify_code)).setText(server.sentCodes.get(PHONE));
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.received("/user/v1/phone/normalize").size());
        UserInfoDataBean user = DataMgr.getInstance().getUserInfoData();
        assertEquals(777, user.userId);
        assertEquals(PHONE, user.phone);
        assertEquals(0, user.isGuest);
        assertEquals("guest-token", user.accessToken);
    }

    @Test
    public void wrongCodeShowsItsErrorAndStays() throws Exception {
        LoginVerifyActivity verify = sendCode(app, openLogin(app, LoginActivity.SMS_LOGIN_PHONE), PHONE);
        // Picks a four-digit code that differs from the one sent: "1111" when the sent code is
        // "0000", otherwise "0000".
        String wrong = "0000".equals(server.sentCodes.get(PHONE)) ? "1111" : "0000";
        ((EditText) verify.findViewById(R.id.login_verify_code)).setText(wrong);
        // String.valueOf turns a missing toast into "null", so endsWith doesn't throw while the
        // wait polls.
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("(6005)"));
        // A wrong code starts no page and stores no user.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(DataMgr.getInstance().getUserInfoData());
    }

    @Test
    public void sendingAgainAfterTheWaitAsksTheImageCodeFirst() throws Exception {
        LoginVerifyActivity verify = sendCode(app, openLogin(app, LoginActivity.SMS_LOGIN_PHONE), PHONE);
        Button resend = verify.findViewById(R.id.login_verify_resend);
        assertFalse(resend.isEnabled());
        // Idling the main looper for 60 seconds runs the countdown's delayed posts to the end,
        // which enables resend.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());

        resend.performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.image_code_edit)).setText("x" + LoginEndpoints.imageCodeShown(server));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("(6011)"));

        resend.performClick();
        // The second tap shows the same dialog instance again, so the code is typed into the same
        // field.
        Wait.until(dialog::isShowing);
        ((EditText) dialog.findViewById(R.id.image_code_edit)).setText(LoginEndpoints.imageCodeShown(server));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The right image code sends the SMS, and resend is disabled again for a new countdown.
        // Each of the two submits made one request to the image-code endpoint.
        Wait.until(() -> app.getString(R.string.login_verify_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(resend.isEnabled());
        assertEquals(2, server.received("/pttool/v1/sms/send/image").size());
    }

    @Test
    public void badNumbersAreRefusedWithTheirMessage() throws Exception {
        // Stamps today's date, so the day-limited counters set below are read as today's.
        long today = DateUtils.getDateToInt(System.currentTimeMillis());
        PrefUtils.setLongValue(app, "INPUT_PHONE_CODE_TIME", today);
        LoginActivity login = openLogin(app, LoginActivity.SMS_LOGIN_PHONE);
        ClipControlEditText field = login.findViewById(R.id.login_phone_num);

        // Seven digits is too short, so the page asks for a right phone number.
        type(field, "1381234");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.login_input_right_phone), ShadowToast.getTextOfLatestToast());

        field.setText("");
        // The number is eleven digits long but starts with 120, so it is refused and the day's
        // wrong-number count goes from 0 to 1.
        type(field, "12012345678");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.phone_lose_efficacy), ShadowToast.getTextOfLatestToast());
        assertEquals(1, PrefUtils.getId(app, "INPUT_PHONE_NUM_WRONG_COUNT", 0));

        // Five other phones already got codes today: a sixth is refused, one of them is not.
        PrefUtils.setName(app, "LOGIN_PHONE_COUNT", "13000000001_13000000002_13000000003_13000000004_13000000005");
        // PHONE is not among the five stored numbers, so the limit toast shows and no send request
        // reaches the server.
        field.setText("");
        type(field, PHONE);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.login_phone_count_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/pttool/v1/sms/send").isEmpty());

        // The day's wrong-number limit stops all sending.
        PrefUtils.setId(app, "INPUT_PHONE_NUM_WRONG_COUNT", 20);
        // The login page is finished and opened again, so the new page reads a wrong-number count
        // of 20. Even 13000000001, one of the five numbers, is then refused by the frequency
        // limit.
        login.finish();
        login = openLogin(app, LoginActivity.SMS_LOGIN_PHONE);
        type(login.findViewById(R.id.login_phone_num), "13000000001");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.login_send_code_frequency_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/pttool/v1/sms/send").isEmpty());
    }
}
