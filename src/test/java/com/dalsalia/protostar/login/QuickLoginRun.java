package com.dalsalia.protostar.login;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alririo.gouji.Wait;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper of the WeChat and one-tap login tests: the device's SIM, taps by a view's text, and
 * the page the app opens next.
 */
public final class QuickLoginRun {
    private QuickLoginRun() {
    }

    /** Puts a SIM with this number from this operator (MCC+MNC) in the device. */
    public static void insertSim(String number, String operator) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number(number);
        shadowOf(tm).setSimOperator(operator);
    }

    /** Taps the view on the page that shows this text. */
    public static void tap(Activity page, String text) {
        View v = find(page.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view shows " + text);
        v.performClick();
    }

    /** Waits for the app to start its next page and returns the Intent it started it with. */
    public static Intent nextPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
