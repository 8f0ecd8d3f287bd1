package org.cocos2dx.lua;

/**
 * The app's constants and the device facts read at start (MyApp sets androidID).
 */
public class ConstString {
    public static String androidID = "";
    public static String channelID = "1";
    public static String subChannelID = "0";
    public static String CSTID = "1";
    public static String chuanglanshanyanAppId = "shanyan-app";
    public static String shuMengFingerPrintId = "";

    /** Whether this build is the chess edition, which rewards videos differently. */
    public static boolean isChess() {
        return false;
    }
}
