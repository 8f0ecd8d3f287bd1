package com.dalsalia.sdk.push;

import com.dalsalia.protostar.util.L;

/**
 * Ties push messages to the logged-in user. The push services are not part of this build, so the
 * user they would be told of is only kept here.
 */
public abstract class AbstractAllPush {
    static String sUserId = "";
    static String sIsGuest = "";

    public static void initUser(String userId, String isGuest) {
        sUserId = userId;
        sIsGuest = isGuest;
        L.i("AbstractAllPush", "push user ", userId, " guest ", isGuest);
    }
}
