package com.dalsalia.protostar.util;

/**
 * The app's identity on the server and the addresses of its agreement pages (settings: the start
 * and the tests point the pages at the stand-in server).
 */
public class GameConfig {
    public static int appid = 1;
    public static String appId = "" + appid;
    public static String userAgreementUrl = "https://h5.app.studio.example/agreement.html";
    public static String privacyPolicyUrl = "https://h5.app.studio.example/privacy.html";
    public static String customerServiceUrl = "https://h5.app.studio.example/service.html";
}
