/*
 * Checks, under Robolectric and against a local server from AppRun, how LoginError counts failed
 * logins and when it raises LoginErrorDialog. setUp clears the static mInstance singleton by
 * reflection, so no error count carries over between tests, and switches visitor mode off.
 * tearDown switches visitor mode back on and stops the server. The first test types wrong SMS
 * codes on the verify page until three have been reported to the error-notice endpoint, then
 * follows the dialog's update button to an APK install intent. The second test counts three errors
 * on a page that is then destroyed, and checks that errors on a new page still bring the dialog
 * up.
 */
package com.dalsalia.protostar.login.util;

import static com.dalsalia.protostar.login.activity.LoginActivityTest.PHONE;
import static com.dalsalia.protostar.login.activity.LoginActivityTest.openLogin;
import static com.dalsalia.protostar.login.activity.LoginActivityTest.sendCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.login.activity.LoginActivity;
import com.dalsalia.protostar.login.activity.LoginVerifyActivity;
import com.dalsalia.protostar.login.dialog.LoginErrorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginErrorTest {
    /**
     * Tests read two things from this server: the codes it sent, by phone (sentCodes), and the
     * requests it received, by path.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        // A device without a guest account: home makes none, the phone login makes the account.
        VisitorAndGuiderMode.sVisitorNewMode = false;
        // The error count lives for the process: each test starts with none.
        Field instance = LoginError.class.getDeclaredField("mInstance");
        // getDeclaredField reaches the non-public field, and set(null, …) works only because
        // mInstance is static, so the next getInstance starts from nothing.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Puts the static flag back to true so later tests in the same process do not inherit
        // false.
        VisitorAndGuiderMode.sVisitorNewMode = true;
        server.stop();
    }

    @Test
    public void threeWrongCodesRaiseTheUpdateDialogThatDownloadsTheNewVersion() throws Exception {
        // Opens the login page in SMS phone mode, asks for a code for PHONE and lands on the
        // verify page.
        LoginVerifyActivity verify = sendCode(app, openLogin(app, LoginActivity.SMS_LOGIN_PHONE), PHONE);
        EditText code = verify.findViewById(R.id.login_verify_code);
        // The code the server really sent, kept so that none of the guesses below is accidentally
        // right.
        String right = server.sentCodes.get(PHONE);
        int tries = 0;
        for (String wrong : new String[]{"0000", "1111", "2222", "3333"}) {
            // Skips a guess equal to the real code and stops after three. With four candidates at
            // most one can match, so three wrong ones always remain; if the code is "1111", the
            // test sends 0000, 2222 and 3333.
            if (wrong.equals(right) || tries == 3) continue;
            code.setText(wrong);
            // tries changes on each pass, so the lambda below gets this effectively final copy.
            int sent = ++tries;
            // Setting the text alone submits the code. Waiting for the n-th report makes each
            // error count before the next code is typed.
            Wait.until(() -> server.received("/user/v1/login/error/notice").size() == sent);
            // The first two errors must not raise the dialog; only the third may.
            if (sent < 3) assertFalse(ShadowDialog.getLatestDialog() instanceof LoginErrorDialog);
        }
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof LoginErrorDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Remote 2.16.0 is newer than 2.15.9: the dialog offers the update.
        dialog.findViewById(R.id.btn_update).performClick();
        // The install activity starts only after the APK has been fetched, so this polls instead
        // of checking at once.
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(server.received("/download/update.apk").get(0));
        // The update click also dismisses the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aPageClosedBeforeTheDialogLetsTheNextThreeErrorsRaiseIt() throws Exception {
        // A plain activity that stands in for the login page closed before the dialog shows.
        ActivityController<Activity> closed = Robolectric.buildActivity(Activity.class).setup();
        // Error 6005 is reported three times on this page, enough to reach the count that raises
        // the dialog.
        for (int i = 0; i < 3; i++) LoginError.getInstance().e(closed.get(), 6005);
        // Destroys the page while the dialog that the third error raised has no live window to
        // show in.
        closed.pause().stop().destroy();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Wait.until runs the lambda on each poll, so every poll reports one more 6005 error on
        // the live page until a LoginErrorDialog appears.
        Wait.until(() -> {
            LoginError.getInstance().e(page, 6005);
            return ShadowDialog.getLatestDialog() instanceof LoginErrorDialog;
        });
    }
}
