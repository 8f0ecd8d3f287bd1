package com.dalsalia.protostar.util;

import com.dalsalia.protostar.app.MyApp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL text coding of the values that go to and come from the account service (UTF-8), and which
 * game app this build is.
 */
public class Util {
    /** Decodes URL-encoded text; null stays null, and text that is not well encoded is kept. */
    public static String urlDecode(String str) {
        if (str == null) return null;
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return str;
        }
    }

    /** URL-encodes text; null stays null, and text that isEncode says is encoded already is kept. */
    public static String encodeUrl(String str, boolean isEncode) {
        if (str == null || isEncode) return str;
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /** Whether this is the mahjong (hnsy) app, which has play methods and a switchable main icon. */
    public static boolean isMahjonghnsy() {
        return MyApp.mContext.getPackageName().contains("mahjonghnsy");
    }
}
