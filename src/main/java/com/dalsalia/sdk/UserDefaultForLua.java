package com.dalsalia.sdk;

import android.content.Context;

import com.dalsalia.protostar.app.MyApp;

/**
 * The game's key-value store (the engine's user defaults), read from the app side.
 */
public class UserDefaultForLua {
    public static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static String getStringForKey(String key, String defaultValue) {
        return MyApp.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
