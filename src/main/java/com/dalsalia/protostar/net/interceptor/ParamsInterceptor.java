/*
 * Rewrites the URL of each request to add os and version query parameters, then proceeds with the
 * rebuilt request.
 */
package com.dalsalia.protostar.net.interceptor;

import com.dalsalia.sdk.SysApi;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the parameters every request carries: the platform and the app's version.
 */
public class ParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // addQueryParameter appends to any existing parameters, so "/a?x=1" becomes
        // "/a?x=1&os=android&version=…". A URL that already has os ends up with two.
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter("os", "android")
                .addQueryParameter("version", SysApi.getAppVersion())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
