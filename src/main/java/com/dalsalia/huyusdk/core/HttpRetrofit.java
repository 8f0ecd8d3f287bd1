/*
 * Declares the Retrofit endpoints of the ad service and holds the one lazily built client that
 * serves them. RetrofitHolder's instance is created on the first getApiManager call through the
 * nested holder class, which the JVM initialises once and thread-safely. Every endpoint takes its
 * full target through @Url. The JSON-posting endpoints add explicit content headers.
 */
package com.dalsalia.huyusdk.core;

import com.dalsalia.huyusdk.bean.ADConfigResult;
import com.dalsalia.huyusdk.bean.ApiOutResult;
import com.dalsalia.huyusdk.bean.CloudControllerConfigResult;
import com.dalsalia.huyusdk.bean.GameServiceResult;
import com.dalsalia.huyusdk.bean.RewardVideoIdResult;
import com.dalsalia.huyusdk.bean.StatResult;
import com.dalsalia.huyusdk.bean.Switch;
import com.dalsalia.huyusdk.bean.ZhiKeOutResult;
import com.dalsalia.huyusdk.bean.ZhikeCheckResult;
import com.dalsalia.huyusdk.bean.ZhikeStatResult;
import com.dalsalia.huyusdk.utils.AppDirHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HttpRetrofit {

    class RetrofitHolder {

        public static final String BASE_URL = "https://ads.example/";

        private static final class InstanceHolder {
            private static final RetrofitHolder retrofitHolder = new RetrofitHolder();
        }

        private static RetrofitHolder getInstance() {
            return InstanceHolder.retrofitHolder;
        }

        private HttpRetrofit api;

        public static HttpRetrofit getApiManager() {
            return getInstance().getApi();
        }

        private HttpRetrofit getApi() {
            return api;
        }

        /**
         * If any step throws, the exception is printed and api stays null. The holder is never
         * rebuilt, so getApiManager then returns null for the rest of the process.
         */
        private RetrofitHolder() {
            try {
                //日志拦截
                XLHttpLoggingInterceptor loggingInterceptor = new XLHttpLoggingInterceptor();
                loggingInterceptor.setLevel(XLHttpLoggingInterceptor.Level.BODY);

                // OkHttp runs application interceptors in the order added: ParamsInterceptor, then
                // InterceptorHelper.sInterceptor, then the logging interceptor when debug is on.
                // So the logs show requests after both earlier interceptors have changed them.
                // Name lookups go through HttpDns.
                OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                        .addInterceptor(new ParamsInterceptor())
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(2, TimeUnit.MINUTES)
                        .readTimeout(2, TimeUnit.MINUTES)
                        .addInterceptor(InterceptorHelper.sInterceptor)
                        .dns(new HttpDns());
                if (AppDirHelper.isDebugOpen()){
                    httpBuilder.addInterceptor(loggingInterceptor);
                }
                OkHttpClient client = httpBuilder.build();
                // Caps concurrent requests to one host at 5; further calls wait in the dispatcher
                // queue.
                client.dispatcher().setMaxRequestsPerHost(5);

                api = new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build()
                        .create(HttpRetrofit.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @POST
    Call<RewardVideoIdResult> rewardVideoId(@Url String url, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Call<ZhikeCheckResult> check(@Url String url, @Body RequestBody body);

    @GET
    Call<ADConfigResult> getADConfig(@Url String url, @Query("mid") String mid);

    @POST
    Call<GameServiceResult> gameService(@Url String url, @Body RequestBody body);

    @GET
    Call<String> statisticsApi(@Url String url);

    @GET
    Call<Switch> getSwitch(@Url String url);

    @GET
    Call<CloudControllerConfigResult> getCloudConfig(@Url String url, @Query("v") String sdkVersion);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Call<StatResult> statistics(@Url String url, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Call<ZhikeStatResult> getZhiKeStat(@Url String url, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Call<ZhiKeOutResult> getZhiKe(@Url String url, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Call<ApiOutResult> getApi(@Url String url, @Body RequestBody body);


}
