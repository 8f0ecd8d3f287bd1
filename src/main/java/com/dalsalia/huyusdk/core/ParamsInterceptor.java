package com.dalsalia.huyusdk.core;

import com.dalsalia.huyusdk.utils.AndroidUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the SDK's common query parameters to every request: the host app's package and the OS.
 */
public class ParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url().newBuilder()
                .addQueryParameter("pkg", AndroidUtils.getApplicationContext().getPackageName())
                .addQueryParameter("os", "android")
                .build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}
