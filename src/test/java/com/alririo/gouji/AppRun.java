package com.alririo.gouji;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;


import com.dalsalia.huyusdk.core.HttpDns;
import com.dalsalia.huyusdk.core.HttpUrlManager;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.sdk.WeChatLogin;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AdEndpoints;
import standin.HomeEndpoints;
import standin.LoginEndpoints;
import standin.HallEndpoints;
import standin.NetEndpoints;
import standin.QuickLoginEndpoints;
import standin.StandInServer;

/**
 * Test helper: starts the stand-in server, points the app's settings at it, and launches the
 * manifest's launcher activity as the system would.
 */
public final class AppRun {
    static {
        // Until a test starts the stand-in server, the ad SDK's hosts and DNS point at this machine.
        HttpUrlManager.DOMAIN_AD = "http://127.0.0.1:9";
        HttpDns.DNS_SERVER = "127.0.0.1";
    }

    private AppRun() {
    }

    public static StandInServer startServer() throws Exception {
        // Each test has its own data folder, while FileProvider keeps the folders of the first test
        // it served (apks handed to the installer): it forgets them here.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        StandInServer server = new StandInServer().start();
        AdEndpoints.register(server);
        HttpUrlManager.DOMAIN_AD = server.url();
        HttpDns.DNS_SERVER = "127.0.0.1";
        NetEndpoints.register(server);
        LoginEndpoints.register(server);
        HallEndpoints.register(server);
        QuickLoginEndpoints.register(server);
        WeChatLogin.WX_API = server.url();
        HomeEndpoints.register(server);
        RetrofitManager.DOMAIN_API = RetrofitManager.DOMAIN_H5 = RetrofitManager.DOMAIN_VISITOR = RetrofitManager.DOMAIN_ACTIVE
                = RetrofitManager.DOMAIN_PUSH = RetrofitManager.DOMAIN_THIRD_PARTY = RetrofitManager.DOMAIN_LOG = server.url();
        RetrofitManager.getInstance().reseat();
        return server;
    }

    public static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }
}
