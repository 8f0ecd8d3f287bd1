package com.dalsalia.sdk;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.util.SystemUtil;

/**
 * The device fingerprint that requests carry as deviceId. The fingerprint service is not part of
 * this build, so the device is known by its per-install identifier.
 */
public abstract class AbstractShumei {
    public static String getDeviceId() {
        return SystemUtil.getOpenUDID(MyApp.mContext);
    }
}
