package com.dalsalia.sdk;

import com.dalsalia.protostar.bean.appbean.WxUserInfoBean;
import com.dalsalia.protostar.util.L;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shared.xsdk.WXInterface;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Turns the auth code WeChat answered with into the WeChat user: exchanges it for the access
 * token, ids and refresh token, and posts the WxUserInfoBean on the EventBus (an empty one when
 * the exchange fails, as a refused auth does).
 */
public class WeChatLogin {
    /** WeChat's API host (a setting: runs point it at the stand-in). */
    public static String WX_API = "https://api.weixin.qq.com";
    /** The app secret that goes with WXInterface.getAppID(). */
    public static String APP_SECRET = "";

    private static final String TAG = "WeChatLogin";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void setAuthCodeByJava(String code) {
        HttpUrl url = HttpUrl.get(WX_API + "/sns/oauth2/access_token").newBuilder()
                .addQueryParameter("appid", WXInterface.getAppID())
                .addQueryParameter("secret", APP_SECRET)
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code")
                .build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e(TAG, "code exchange failed ", e);
                EventBus.getDefault().post(new WxUserInfoBean());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                WxUserInfoBean bean = new WxUserInfoBean();
                try {
                    JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    if (json.has("unionid")) {
                        bean.setOpenid(json.get("openid").getAsString());
                        bean.setUnionid(json.get("unionid").getAsString());
                        bean.setAssToken(json.get("access_token").getAsString());
                        bean.setRefreshToken(json.get("refresh_token").getAsString());
                    } else {
                        L.e(TAG, "code exchange refused ", json);
                    }
                } catch (RuntimeException e) {
                    L.e(TAG, "code exchange answer unreadable ", e);
                } finally {
                    response.close();
                }
                EventBus.getDefault().post(bean);
            }
        });
    }
}
