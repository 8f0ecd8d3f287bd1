package com.dalsalia.protostar.app;

import android.app.Application;
import android.content.Context;

import com.dalsalia.protostar.util.AppManager;
import com.dalsalia.protostar.util.Logger;
import com.dalsalia.protostar.util.SystemUtil;

import org.cocos2dx.lua.ConstString;

/**
 * The application: keeps the context and the visitor's open ID that the rest of the app reads.
 */
public class MyApp extends Application {
    public static Context mContext;
    public static String visitorOpenID = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        registerActivityLifecycleCallbacks(AppManager.getAppManager());
        ConstString.androidID = SystemUtil.getIMEI(this);
        // The visitor is known by this install's identifier.
        visitorOpenID = SystemUtil.getOpenUDID(this);
        Logger.init(1, this);
    }
}
