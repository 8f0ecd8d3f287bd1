/*
 * Logs each request through L, then the status, the URL, the elapsed milliseconds and the start of
 * the answer's body. Failures are logged and passed on.
 */
package com.dalsalia.protostar.net.interceptor;

import com.dalsalia.protostar.util.L;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its answer (status, time and the start of the body).
 */
public class LoggerInterceptor implements Interceptor {
    private static final String TAG = "LoggerInterceptor";
    /**
     * Sets how many bytes of the body are logged. peekBody reads a copy, so the body stays
     * readable for the caller.
     */
    private static final long MAX_BODY = 4096;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        L.d(TAG, "--> ", request.method(), " ", request.url());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            L.d(TAG, "<-- failed ", request.url(), " ", e);
            // Rethrows after logging so the caller still sees the failure.
            throw e;
        }
        // Divides nanoseconds by one million: 250,000,000 ns becomes 250 ms.
        long ms = (System.nanoTime() - start) / 1000000;
        L.d(TAG, "<-- ", response.code(), " ", request.url(), " (", ms, " ms) ",
                response.peekBody(MAX_BODY).string());
        return response;
    }
}
