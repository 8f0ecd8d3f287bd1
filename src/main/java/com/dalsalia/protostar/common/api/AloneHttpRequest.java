package com.dalsalia.protostar.common.api;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.GPSBean;
import com.dalsalia.protostar.bean.LocksBean;
import com.dalsalia.protostar.bean.PlayingMethodsBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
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
}
