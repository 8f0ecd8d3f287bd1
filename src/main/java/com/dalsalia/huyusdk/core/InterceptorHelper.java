package com.dalsalia.huyusdk.core;

import okhttp3.Interceptor;

/**
 * The interceptor every SDK request passes: it sends the device's own User-Agent, which the ad
 * servers and trackers expect.
 */
public class InterceptorHelper {
    public static final Interceptor sInterceptor = chain -> {
        String agent = System.getProperty("http.agent");
        if (agent == null) {
            return chain.proceed(chain.request());
        }
        return chain.proceed(chain.request().newBuilder().header("User-Agent", agent).build());
    };
}
