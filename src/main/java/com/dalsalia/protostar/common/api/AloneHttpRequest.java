package com.dalsalia.protostar.common.api;

import android.app.Activity;
import android.content.Context;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.BindPhoneBean;
import com.dalsalia.protostar.bean.CheckBindPhoneBean;
import com.dalsalia.protostar.bean.GPSBean;
import com.dalsalia.protostar.bean.LocksBean;
import com.dalsalia.protostar.bean.PhoneVerifyBean;
import com.dalsalia.protostar.bean.PlayingMethodsBean;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.ValidphoneResultBean;
import com.dalsalia.protostar.bean.VerifyImageCodeDataBean;
import com.dalsalia.protostar.bean.VerifyImageCodeResultBean;
import com.dalsalia.protostar.bean.WechatLoginConfigBean;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.HttpRequest;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.SystemUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.cocos2dx.lua.ConstString;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Requests that several screens share, each made and scheduled here.
 */
public class AloneHttpRequest {
    private static final String TAG = "AloneHttpRequest";
    private static volatile AloneHttpRequest inst;

    public static AloneHttpRequest getInst() {
        if (inst == null) {
            synchronized (AloneHttpRequest.class) {
                if (inst == null) {
                    inst = new AloneHttpRequest();
                }
            }
        }
        return inst;
    }

    /**
     * The JSON body of the hall login: the user, the app and channel, the device, and the last
     * location kept under "GPS_DATA". isOfficial tells a login that follows an account login.
     */
    public static String getLoginParams(UserInfoDataBean userinfo, boolean isOfficial) {
        JsonObject json = new JsonObject();
        json.addProperty("userId", userinfo.userId);
        json.addProperty("appId", GameConfig.appid);
        json.addProperty("chId", ConstString.channelID);
        json.addProperty("subChId", ConstString.subChannelID);
        json.addProperty("androidId", ConstString.androidID);
        json.addProperty("imei", SystemUtil.getIMEI(MyApp.mContext));
        json.addProperty("isOfficial", isOfficial ? 1 : 0);
        GPSBean gps = DataMgr.getInstance().getValue("GPS_DATA", GPSBean.class);
        if (gps != null) {
            json.add("gps", new Gson().toJsonTree(gps));
        }
        return json.toString();
    }

    private Map<String, String> userParams() {
        Map<String, String> map = new HashMap<>();
        map.put("appId", "" + GameConfig.appid);
        map.put("userId", "" + DataMgr.getInstance().getUserLocalId());
        return map;
    }

    /** The server's module locks of the user. */
    public Observable<LocksBean> getApplocks() {
        return RetrofitManager.getInstance().getDefautService().getApplocks(userParams())
                .compose(TransformUtils.<LocksBean>defaultSchedulers());
    }

    /** Loads the mahjong playing methods into GlobalData. */
    public void requestPlayMethods() {
        RetrofitManager.getInstance().getDefautService().getPlayMethods(userParams())
                .compose(TransformUtils.<PlayingMethodsBean.DataBean>dataSchedulers())
                .subscribe(new ExceptionObserver<PlayingMethodsBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        L.e(TAG, "requestPlayMethods: ", ex.getCode());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PlayingMethodsBean.DataBean data) {
                        GlobalData.sMajiangPlayingMethods = data;
                    }
                });
    }

    /** Tells the server the given module locks of the user (by module keyId; 1: opened). */
    public void syncApplock(Map<String, Integer> locks) {
        Map<String, Object> body = new HashMap<>(userParams());
        body.put("locks", locks);
        RetrofitManager.getInstance().getDefautService().syncApplock(new Gson().toJson(body))
                .compose(TransformUtils.<JsonObject>jsonSchedulers())
                .subscribe(new ExceptionObserver<JsonObject>() {
                    @Override
                    protected void onError(ApiException ex) {
                        L.e(TAG, "syncApplock: ", ex.getCode());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JsonObject json) {
                        L.d(TAG, "syncApplock: ", json);
                    }
                });
    }

    // ---- SMS login and phone binding: each answers its callback (HttpRequest.RequestCallBack) on
    // the main thread, err 0 with the answer, or the error code and message with null. The
    // activity is the page that asks. ----

    public void getValidPhone(HttpRequest.RequestCallBack<ValidphoneResultBean> callBack, Activity activity) {
        answer(RetrofitManager.getInstance().getDefautService().getValidPhone(GameConfig.appid)
                .map(b -> check(b.getErrCode(), b.getErrDesc(), b)), callBack);
    }

    public void getVerifyImageCode(HttpRequest.RequestCallBack<VerifyImageCodeResultBean> callBack, Activity activity) {
        answer(RetrofitManager.getInstance().getDefautService().getVerifyImageCode(GameConfig.appid)
                .map(b -> check(b.errCode, b.errDesc, b)), callBack);
    }

    /** Sends an SMS code to the phone; the answer is the server's text. */
    public void getVerifyCodeNew(String phone, HttpRequest.RequestCallBack<String> callBack, Activity activity) {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", GameConfig.appid);
        map.put("phone", phone);
        answer(RetrofitManager.getInstance().getDefautService().getVerifyCodeNew(map), callBack);
    }

    /** Sends an SMS code to the phone once the typed image code is right; the answer is the server's text. */
    public void getVerifyCode(VerifyImageCodeDataBean imageCode, String phone, String code,
                              HttpRequest.RequestCallBack<String> callBack, Activity activity) {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", GameConfig.appid);
        map.put("phone", phone);
        map.put("codeKey", imageCode.codeKey);
        map.put("imageCode", code);
        answer(RetrofitManager.getInstance().getDefautService().getVerifyCode(map), callBack);
    }

    public void phoneLogin(String uuid, int appId, String code, String channelId, String deviceId, int loginType,
                           String imei, String phone, String subChannelId,
                           HttpRequest.RequestCallBack<UserInfoResultBean> callBack, Activity activity) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("appId", appId);
        map.put("code", code);
        map.put("chId", channelId);
        map.put("deviceId", deviceId);
        map.put("loginType", loginType);
        map.put("imei", imei);
        map.put("phone", phone);
        map.put("subChId", subChannelId);
        answer(RetrofitManager.getInstance().getDefautService().phoneLogin(map)
                .map(b -> check(b.getErrCode(), b.getErrMsg(), b)), callBack);
    }

    /** Checks the phone before a guest logs in with it; err is the answer's code (2000 new phone, 6043 has an account). */
    public void verify(String phone, HttpRequest.RequestCallBack<PhoneVerifyBean> callBack, Activity activity) {
        Map<String, Object> map = userObjectParams();
        map.put("phone", phone);
        answer(RetrofitManager.getInstance().getDefautService().verify(map), (err, message, data) ->
                callBack.callback(data == null ? err : data.getErrCode(), data == null ? message : data.getErrMsg(), data));
    }

    /** Asks to make the logged-in guest a user. */
    public void getIntercept(HttpRequest.RequestCallBack<JsonObject> callBack, Activity activity) {
        answer(RetrofitManager.getInstance().getDefautService().getIntercept(userObjectParams())
                .map(j -> check(j.get("errCode").getAsInt(), String.valueOf(j.get("errMsg")), j)), callBack);
    }

    /** Makes the logged-in guest the user of the phone, with the code sent to it. */
    public void phoneNormalize(String phone, String code, HttpRequest.RequestCallBack<UserInfoResultBean> callBack) {
        Map<String, Object> map = userObjectParams();
        map.put("phone", phone);
        map.put("code", code);
        answer(RetrofitManager.getInstance().getDefautService().phoneNormalize(map)
                .map(b -> check(b.getErrCode(), b.getErrMsg(), b)), callBack);
    }

    public void checkBindPhone(HashMap<String, Object> params, HttpRequest.RequestCallBack<CheckBindPhoneBean> callBack, Activity activity) {
        answer(RetrofitManager.getInstance().getDefautService().checkBindPhone(params)
                .compose(TransformUtils.<CheckBindPhoneBean>dataSchedulers()), callBack);
    }

    /** Binds a phone to the user; params is the JSON of a FlashLoginRequestBean (an SMS code or a one-tap token). */
    public void bindPhoneByService(String params, HttpRequest.RequestCallBack<BindPhoneBean> callBack) {
        answer(RetrofitManager.getInstance().getDefautService().bindPhoneByService(params)
                .compose(TransformUtils.<BindPhoneBean>dataSchedulers()), callBack);
    }

    /** The hall login of the stored user. */
    public void loginForProtostar(HttpRequest.RequestCallBack<ProtostarLoginDataBean> callBack) {
        answer(RetrofitManager.getInstance().getDefautService()
                .loginForProtostar(getLoginParams(DataMgr.getInstance().getUserInfoData(), false))
                .compose(TransformUtils.<ProtostarLoginDataBean>dataSchedulers()), callBack);
    }

    private Map<String, Object> userObjectParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", GameConfig.appid);
        map.put("userId", DataMgr.getInstance().getUserLocalId());
        return map;
    }

    // ---- WeChat login: each answers its callback (HttpRequest.RequestCallBack) on the main thread,
    // err 0 with the answer, or the error code and message with null. ----

    /** Whether the WeChat user (by unionid) has an account, and how the login goes on. */
    public void getWechatLoginConfig(Context context, String unionid, HttpRequest.RequestCallBack<WechatLoginConfigBean> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", GameConfig.appid);
        map.put("chId", ConstString.channelID);
        map.put("unionId", unionid);
        answer(RetrofitManager.getInstance().getDefautService().getWechatLoginConfig(map)
                .compose(TransformUtils.<WechatLoginConfigBean>dataSchedulers()), callBack);
    }

    /** Logs the WeChat user in (making the account when there is none). */
    public void wechatLogin(String openid, String unionid, String accessToken, String refreshToken,
                            HttpRequest.RequestCallBack<UserInfoResultBean> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", GameConfig.appid);
        map.put("chId", ConstString.channelID);
        map.put("subChId", ConstString.subChannelID);
        map.put("androidId", ConstString.androidID);
        map.put("imei", SystemUtil.getIMEI(MyApp.mContext));
        map.put("openId", openid);
        map.put("unionId", unionid);
        map.put("accessToken", accessToken);
        map.put("refreshToken", refreshToken);
        answer(RetrofitManager.getInstance().getDefautService().wechatLogin(map)
                .map(b -> check(b.getErrCode(), b.getErrMsg(), b)), callBack);
    }

    /** Makes the logged-in guest the account of the WeChat user. */
    public void wechatNormalize(String openid, String unionid, String accessToken,
                                HttpRequest.RequestCallBack<UserInfoResultBean> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", GameConfig.appid);
        map.put("userId", DataMgr.getInstance().getUserLocalId());
        map.put("openId", openid);
        map.put("unionId", unionid);
        map.put("accessToken", accessToken);
        answer(RetrofitManager.getInstance().getDefautService().wechatNormalize(map)
                .map(b -> check(b.getErrCode(), b.getErrMsg(), b)), callBack);
    }

    /** The answer itself when its code is 0, else an ApiException with the code and message. */
    private static <T> T check(int errCode, String message, T answer) throws ApiException {
        if (errCode != 0) {
            ApiException ex = new ApiException(new IllegalStateException(message), errCode);
            ex.setDisplayMessage(message);
            throw ex;
        }
        return answer;
    }

    private static <T> void answer(Observable<T> request, HttpRequest.RequestCallBack<T> callBack) {
        request.compose(TransformUtils.<T>defaultSchedulers()).subscribe(new ExceptionObserver<T>() {
            @Override
            protected void onError(ApiException ex) {
                callBack.callback(ex.getCode(), ex.getDisplayMessage(), null);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T data) {
                callBack.callback(0, "", data);
            }
        });
    }
}
