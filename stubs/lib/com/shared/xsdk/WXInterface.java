// Stand-in of the game engine's shared WeChat bridge (com.shared.xsdk, part of the Cocos game
// code that no registry serves): the WeChat app id the app registers with, and the last result
// code that WeChat answered a share with, which the game reads.
package com.shared.xsdk;

public class WXInterface {
    /** The WeChat open-platform app id (a setting). */
    public static String APP_ID = "wx0a1b2c3d4e5f6a7b";
    /** What the game reads: the last share result code. */
    static String sAuthCode = "";

    public static String getAppID() {
        return APP_ID;
    }

    public static void setAuthCode(String code) {
        sAuthCode = code;
    }
}
