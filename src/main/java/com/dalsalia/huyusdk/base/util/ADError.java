package com.dalsalia.huyusdk.base.util;

/**
 * Why an ad network had no ad.
 */
public class ADError {
    public final int code;
    public final String message;

    public ADError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
