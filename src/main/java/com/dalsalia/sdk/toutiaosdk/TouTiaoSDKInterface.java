package com.dalsalia.sdk.toutiaosdk;

import com.dalsalia.protostar.util.L;

/**
 * Reports registrations to the install-attribution SDK. That SDK is not part of this build, so
 * the report is only logged.
 */
public class TouTiaoSDKInterface {
    public static void touTiaoRegister(String method, boolean isSuccess) {
        L.i("TouTiaoSDKInterface", "register ", method, " ", isSuccess);
    }
}
