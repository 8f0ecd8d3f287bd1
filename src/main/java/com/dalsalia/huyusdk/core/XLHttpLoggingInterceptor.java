/*
 * Logs each request line and body before passing it on, then the response code and up to 1 MiB of
 * the response body; at NONE it only passes the request on.
 */
package com.dalsalia.huyusdk.core;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each SDK request and its answer; at BODY with their bodies.
 */
public class XLHttpLoggingInterceptor implements Interceptor {
    public enum Level {NONE, BODY}

    private static final String TAG = "XLHttp";
    /**
     * Starts silent; each request reads the level once, so setLevel takes effect from the next
     * request.
     */
    private Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Buffer body = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(body);
        }
        // readUtf8 drains the copy buffer, not the request body, so the request still goes out
        // unchanged.
        Log.d(TAG, "--> " + request.method() + " " + request.url() + " " + body.readUtf8());
        Response response = chain.proceed(request);
        // peekBody copies at most 1024 * 1024 bytes without consuming the body, so the caller
        // still reads the full response.
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " " + response.peekBody(1024 * 1024).string());
        return response;
    }
}
