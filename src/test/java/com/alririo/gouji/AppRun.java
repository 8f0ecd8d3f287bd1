package com.alririo.gouji;

import android.app.Activity;
import android.content.Intent;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Test helper: starts the stand-in server, points the app's settings at it, and launches the
 * manifest's launcher activity as the system would.
 */
public final class AppRun {
    private AppRun() {
    }

    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer().start();
        return server;
    }

    public static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }
}
