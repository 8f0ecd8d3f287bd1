/*
 * Keeps the app's settings in one private SharedPreferences file. The generic typed getters and
 * setters take any key, and the named helpers below fix the key for each setting. Other shown code
 * also uses the generic ones: DialogUtils stores its priority config under DIALOG_PRIORITY_CFG,
 * and SystemUtil stores its per-install id under OPEN_UDID. A key must always be read with the
 * same type it was written with.
 */
package com.dalsalia.protostar.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and flags, in one SharedPreferences file.
 */
public class PrefUtils {
    private static final String NAME = "protostar_prefs";

    /**
     * Fetched on each call; within a process, Android returns the same instance for the same name.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getId(Context context, String key, int defValue) {
        // Reading a key that holds a value of another type throws ClassCastException.
        return sp(context).getInt(key, defValue);
    }

    public static void setId(Context context, String key, int value) {
        // apply updates memory at once, so a following get sees the value. It writes to disk in
        // the background without reporting errors.
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLongValue(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void setLongValue(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static String getName(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setName(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getFirstBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setFirstBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /** Click count of a hall module, by its key. */
    public static int getCount(Context context, String keyId) {
        // Each module has its own key, e.g. keyId "7" reads MODULE_COUNT_7, which is 0 before any
        // set.
        return getId(context, "MODULE_COUNT_" + keyId, 0);
    }

    public static void setCount(Context context, String keyId, int count) {
        setId(context, "MODULE_COUNT_" + keyId, count);
    }

    public static String getCenterBgUrl(Context context) {
        // An empty string means no background URL has been stored yet.
        return getName(context, "CENTER_BG_URL", "");
    }

    public static void setCenterBgUrl(Context context, String url) {
        setName(context, "CENTER_BG_URL", url);
    }

    public static String getCenterBgPath(Context context) {
        return getName(context, "CENTER_BG_PATH", "");
    }

    public static void setCenterBgPath(Context context, String path) {
        setName(context, "CENTER_BG_PATH", path);
    }

    public static boolean getGuestProhibitionStatus(Context context, boolean defValue) {
        return getFirstBoolean(context, "GUEST_PROHIBITION", defValue);
    }

    public static void setGuestProhibitionStatus(Context context, boolean value) {
        setFirstBoolean(context, "GUEST_PROHIBITION", value);
    }

    public static boolean getGuestMax(Context context, boolean defValue) {
        // Uses the same GUEST_MAX key that setGuestGuestMax writes.
        return getFirstBoolean(context, "GUEST_MAX", defValue);
    }

    public static void setGuestGuestMax(Context context, boolean value) {
        setFirstBoolean(context, "GUEST_MAX", value);
    }

    public static void setGuestfial(Context context, int value) {
        setId(context, "GUEST_FAIL", value);
    }

    public static void setLoginfial(Context context, int value) {
        setId(context, "LOGIN_FAIL", value);
    }

    public static void setSmsSendNum(Context context, int value) {
        setId(context, "SMS_SEND_NUM", value);
    }

    public static void setLoginConfig(Context context, String value) {
        setName(context, "LOGIN_CONFIG", value);
    }

    public static String getLoginConfig(Context context) {
        // LoginConfigDB reads this and treats the empty default as no config.
        return getName(context, "LOGIN_CONFIG", "");
    }

    public static void setMiniProgramConfig(Context context, String value) {
        setName(context, "MINI_PROGRAM_CONFIG", value);
    }

    public static void setIsUserLogin(Context context, String value) {
        setName(context, "IS_USER_LOGIN", value);
    }

    public static void setIsBindWx(Context context, String key, boolean value) {
        // The caller picks the key, so this flag can sit under any name.
        setFirstBoolean(context, key, value);
    }

    public static void setIphoneNum(Context context, String phone) {
        setName(context, "IPHONE_NUM", phone);
    }

    public static void setIsBindIphone(Context context, boolean value) {
        setFirstBoolean(context, "IS_BIND_IPHONE", value);
    }

    public static void setOnekeyInit(Context context, boolean value) {
        setFirstBoolean(context, "ONEKEY_INIT", value);
    }

    /** Whether the one-tap login SDK has been set up (ChuangLanLoginView.initShanyanSDK). */
    public static boolean isOnekeyInit(Context context) {
        // False until setOnekeyInit stores true.
        return getFirstBoolean(context, "ONEKEY_INIT", false);
    }
}
