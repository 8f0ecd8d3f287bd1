package com.dalsalia.protostar.login.activity;

import android.content.Context;

import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.PrefUtils;

import android.support.v7.app.AppCompatActivity;

/**
 * The SMS code page that LoginActivity opens. Here so far only the state the login pages share:
 * its entrance type, whether a login page was just left (isFromLoginVerify), and whether SMS
 * login is blocked for today (after error 6051).
 */
public class LoginVerifyActivity extends AppCompatActivity {
    private static final String PREVENT_DAY = "LOGIN_PREVENT_DAY";
    public static int entranceType = 0;
    public static boolean isFromLoginVerify = false;

    /** Whether SMS login was blocked today. */
    public static boolean isPrevent(Context context) {
        return PrefUtils.getLongValue(context, PREVENT_DAY, 0) == DateUtils.getDateToInt(System.currentTimeMillis());
    }
}
