/*
 * Runs the home screen's network requests and routes each result to the attached
 * HomeContract.View, to preferences or to GlobalData. Most public methods build a form map from
 * cached user data in DataMgr, the channel constants and GameConfig, send it through the shared
 * Retrofit service, and give the response to a one-shot ExceptionObserver. remindEnsure sends a
 * JSON body instead, and requestPlayMethods makes no request. Two volatile flags stop overlapping
 * login requests; their callbacks clear them, and so does the recoverFlag timer. In visitor-new
 * mode a successful guestLogin chains into createGuest. createGuest then logs in and copies the
 * returned profile into the guest's cached user info.
 */
package com.dalsalia.protostar.home.activity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.BaseUserInfoDataBean;
import com.dalsalia.protostar.bean.CommonBean;
import com.dalsalia.protostar.bean.GPSBean;
import com.dalsalia.protostar.bean.GetEarningsSituation;
import com.dalsalia.protostar.bean.GetRecommendPrentice;
import com.dalsalia.protostar.bean.GetRedPacketDataBean;
import com.dalsalia.protostar.bean.GuestGameDataBean;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.LocksBean;
import com.dalsalia.protostar.bean.OnlyCountBean;
import com.dalsalia.protostar.bean.PlayingMethodsBean;
import com.dalsalia.protostar.bean.PopupLastDayRewardBean;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.RegisterConfigBean;
import com.dalsalia.protostar.bean.ShareSignResultBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.XtRedPackBean;
import com.dalsalia.protostar.bean.eventbusbean.PlayingMethodsEvent;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.SystemUtil;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.sdk.AbstractShumei;
import com.dalsalia.sdk.LocationInfo;
import com.dalsalia.sdk.UserDefaultForLua;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;

/**
 * Home screen presenter. Each method sends one request and reports back to the view. Every
 * observer registers its Disposable through addSubscription, and every callback checks getView()
 * because the view may be detached by the time a response arrives.
 */
public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter {
    private static final String TAG = "HomePresenter";
    /**
     * Guards that allow one login and one guest login in flight at a time. They are cleared by the
     * matching callbacks or by recoverFlag, whose timer clears them on an io thread.
     */
    private volatile boolean isDoingLogin = false;
    private volatile boolean isDoingGuestLogin = false;

    /**
     * Starts a guest login for the device's visitor open id. It does nothing when that id is empty
     * or when another guest login is still in flight, so repeated taps send at most one request.
     * The response arrives as the full UserInfoResultBean, with its error code, rather than as a
     * bare data payload. That code then decides which guest preferences are written.
     */
    @Override
    public void guestLogin(final Context context) {
        // Both conditions are checked before the flag is set, so an empty open id never leaves
        // isDoingGuestLogin stuck at true.
        if (TextUtils.isEmpty(MyApp.visitorOpenID) || isDoingGuestLogin) return;

        // recoverFlag(5) runs just after this and clears the flag after five seconds even if
        // neither callback arrives. Its timer also clears isDoingLogin, so a login started in that
        // window can be unblocked early.
        isDoingGuestLogin = true;
        //防止不执行导致死锁
        recoverFlag(5);

        // The request carries device and channel identifiers together with the visitor open id.
        // deviceType is always sent as "0".
        Map<String, String> map = new HashMap<>();
        map.put("androidId", ConstString.androidID);
        map.put("appId", "" + GameConfig.appid);
        map.put("chId", "" + ConstString.channelID);
        map.put("deviceId", "" + AbstractShumei.getDeviceId());
        map.put("deviceType", "0");
        // getIMEI gets the application context from MyApp and not the caller's context, so the
        // lookup does not depend on which screen calls this method.
        map.put("imei", SystemUtil.getIMEI(MyApp.mContext));
        map.put("openId", MyApp.visitorOpenID);
        map.put("subChId", ConstString.subChannelID);
        RetrofitManager.getInstance().getDefautService().guestLogin(map)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<UserInfoResultBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        // The flag is cleared before the error is shown, so a retry started from
                        // the error handling is not rejected by the guard.
                        isDoingGuestLogin = false;
                        showError("guestLogin", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(UserInfoResultBean userInfoResultBean) {
                        // The flag is cleared on every response, including those with a non-zero
                        // error code, because the branches below handle each of those codes.
                        isDoingGuestLogin = false;
                        // Only visitor-new mode looks at the error code here. Other modes pass the
                        // whole bean to the view unchanged and leave all guest preferences
                        // untouched.
                        if (VisitorAndGuiderMode.isVisitorNewMode()) {
                            // The guest marker is written as 1 before the bean is checked. A null
                            // bean therefore still marks the guest attempt but changes no status
                            // flags.
                            PrefUtils.setGuestfial(context, 1);
                            if (userInfoResultBean != null) {
                                int code = userInfoResultBean.getErrCode();
                                // On code 0 the user info is stored in DataMgr first, and only
                                // then is createGuest started. Both the prohibition and the max
                                // flags are cleared, so a guest that was once blocked becomes
                                // usable again.
                                if (code == 0) {
                                    DataMgr.getInstance().updateUserInfo(context, userInfoResultBean);
                                    //创建访客要补充登录
                                    createGuest(context, userInfoResultBean);
                                    PrefUtils.setGuestProhibitionStatus(context, false);
                                    PrefUtils.setGuestGuestMax(context, false);
                                } else if (code == 1011 || code == 1010) {
                                    PrefUtils.setGuestProhibitionStatus(context, true);
                                } else if (code == 1025 || code == 1012) {
                                    PrefUtils.setGuestGuestMax(context, true);
                                } else {
                                    PrefUtils.setGuestProhibitionStatus(context, true);
                                }
                            }
                        } else {
                            if (getView() != null) {
                                getView().guestSuccess(userInfoResultBean);
                            }
                        }
                        // This log runs in both modes, after the view or the preferences have been
                        // updated.
                        L.d(TAG, "guestLogin success : " + userInfoResultBean.toString());
                    }
                });
    }

    /**
     * Finishes guest creation by logging in with a minimal user bean that holds only the guest's
     * user id. It then copies the profile fields from the login response into the data of the
     * given result bean. The method sends nothing when the result bean or its data is null. The
     * location lookup and the login request start one after the other without waiting for each
     * other, so GPS_DATA may not be stored yet when the login parameters are built.
     */
    @Override
    public void createGuest(final Context context, final UserInfoResultBean userInfoResultBean) {
        // The bean built here is used only to build the login parameters. The profile fields are
        // later written into userInfoResultBean.getData(), not into this bean.
        final UserInfoDataBean userinfo = new UserInfoDataBean();
        if (userInfoResultBean != null && userInfoResultBean.getData() != null) {
            userinfo.setUserId(userInfoResultBean.getData().getUserId());
            // The location callback either stores a GPSBean or only logs the error. In both cases
            // it passes the raw data map to clientInfoDataLog, so failed lookups are reported too.
            LocationInfo.getLocation((success, data) -> {
                String errMsg = data.get("errorMsg");
                // An errorMsg of null or empty counts as success. Any non-empty message skips
                // building the GPSBean, so the last GPS_DATA stored in DataMgr stays in place.
                if (errMsg != null && errMsg.length() > 0) {
                    L.d(TAG, "onGetLocation , err");
                } else {
                    L.d(TAG, "onGetLocation ,ok ");
                    // Each GPSBean field is copied as a string from the matching key in the
                    // callback map. A key that is missing leaves that field null.
                    GPSBean gpsBean = new GPSBean();
                    gpsBean.gpsAccuracy = data.get("Accuracy");
                    gpsBean.gpsAltitude = data.get("Altitude");
                    gpsBean.gpsBearing = data.get("Bearing");
                    gpsBean.gpsCity = data.get("City");
                    gpsBean.gpsCountry = data.get("Country");
                    gpsBean.gpsDistrict = data.get("District");
                    gpsBean.gpsLatitude = data.get("Latitude");
                    gpsBean.gpsLongitude = data.get("Longitude");
                    gpsBean.gpsProvince = data.get("Province");
                    gpsBean.gpsSpeed = data.get("Speed");

                    // The GPS data goes into the shared DataMgr under GPS_DATA and is not sent
                    // with this request.
                    DataMgr.getInstance().setValue("GPS_DATA", gpsBean);
                }

                AppUtil.clientInfoDataLog(data);
            });
            // The same login endpoint is used by loginForProtostar. Here it is called with the
            // bean that holds only the user id, and false is the second argument to getLoginParams
            // in both places.
            RetrofitManager.getInstance().getDefautService().loginForProtostar(AloneHttpRequest.getLoginParams(userinfo, false))
                    .compose(TransformUtils.dataSchedulers())
                    .subscribe(new ExceptionObserver<ProtostarLoginDataBean>() {
                        @Override
                        protected void onError(ApiException ex) {
                            // A failed login is only logged. The guest preferences set by
                            // guestLogin stay as they were, and the view is not told.
                            L.e(TAG, "createGuest : " + ex.toString());
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            addSubscription(d);
                        }

                        @Override
                        public void onNext(ProtostarLoginDataBean protostarLoginDataBean) {
                            L.d(TAG, "createGuest success : " + protostarLoginDataBean.toString());
                            //创建访客要补充的逻辑
                            PrefUtils.setLoginfial(context, 1);
                            if (protostarLoginDataBean != null) {
                                UserInfoDataBean userInfoDataBean = userInfoResultBean.getData();
                                // The data is read again here instead of using the bean captured
                                // at the start, because the result bean may have been changed
                                // since the request was sent.
                                if (userInfoDataBean == null) {
                                    //如果缓存信息没同步好，递归到同步好为止
                                    createGuest(context, userInfoResultBean);
                                } else {
                                    // Every profile field returned by the login is copied over the
                                    // guest's cached data. The object is then set back on the
                                    // result bean, so any holder of userInfoResultBean sees the
                                    // merged profile.
                                    userInfoDataBean.setName(protostarLoginDataBean.getName());
                                    userInfoDataBean.setHeadUrl(protostarLoginDataBean.getHeadUrl());
                                    userInfoDataBean.setLevel(protostarLoginDataBean.getLevel());
                                    userInfoDataBean.setGameDayCount(protostarLoginDataBean.getGameDayCount());
                                    userInfoDataBean.setIsNewbee(protostarLoginDataBean.getIsNewbee());
                                    userInfoDataBean.setIsBindWechat(protostarLoginDataBean.getIsBindWechat());
                                    userInfoDataBean.setIsVerify(protostarLoginDataBean.getIsVerify());
                                    userInfoDataBean.setVerifyName(protostarLoginDataBean.getVerifyName());
                                    userInfoDataBean.setIsBindAlipay(protostarLoginDataBean.getIsBindAlipay());
                                    userInfoDataBean.setAlipayName(protostarLoginDataBean.getAlipayName());
                                    userInfoDataBean.setPhone(protostarLoginDataBean.getPhone());
                                    userInfoDataBean.setNewbeePhase(protostarLoginDataBean.getNewbeePhase());
                                    userInfoDataBean.setHasSystemReward(protostarLoginDataBean.getHasSystemReward());
                                    userInfoDataBean.setIsOpenHall(protostarLoginDataBean.getIsOpenHall());
                                    userInfoDataBean.setRegister(protostarLoginDataBean.isRegister());
                                    userInfoDataBean.setHasWechatInviter(protostarLoginDataBean.isHasWechatInviter());
                                    userInfoDataBean.setGameCount(protostarLoginDataBean.getGameCount());
                                    userInfoDataBean.setOpenHallCount(protostarLoginDataBean.getOpenHallCount());
                                    userInfoDataBean.setRegisterDay(protostarLoginDataBean.registerDay);
                                    userInfoDataBean.setNewbeeReward(protostarLoginDataBean.getNewbeeReward());
                                    userInfoDataBean.setIsGuest(protostarLoginDataBean.isGuest);
                                    userInfoResultBean.setData(userInfoDataBean);
                                    // A completed guest login clears both guest restriction flags,
                                    // the same as guestLogin does for code 0.
                                    PrefUtils.setGuestGuestMax(context, false);
                                    PrefUtils.setGuestProhibitionStatus(context, false);
                                    L.d(TAG, "login info createGuest success : " + protostarLoginDataBean.toString());
                                    if (getView() != null) {
                                        // The view receives the login response itself, not the
                                        // merged user info.
                                        getView().loginForProtostarSuccess(protostarLoginDataBean);
                                    }
                                }

                            } else {
                                //如果缓存信息没同步好，递归到同步好为止
                                createGuest(context, userInfoResultBean);
                            }
                        }
                    });
        }
    }

    /**
     * Logs in with the cached user info and hands the login data to the view. It returns at once
     * when no user info is cached yet.
     */
    @Override
    public void loginForProtostar() {
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        if (userinfo == null) {
            L.d(TAG, "loginForProtostar userinfo null");
            return;
        }
        // The location lookup runs before the in-flight check. A repeated call while a login is
        // pending therefore still refreshes GPS_DATA, but sends no second request.
        LocationInfo.getLocation((success, data) -> {
            String errMsg = data.get("errorMsg");
            if (errMsg != null && errMsg.length() > 0) {
                L.d(TAG, "onGetLocation , err");
            } else {
                L.d(TAG, "onGetLocation ,ok ");
                GPSBean gpsBean = new GPSBean();
                gpsBean.gpsAccuracy = data.get("Accuracy");
                gpsBean.gpsAltitude = data.get("Altitude");
                gpsBean.gpsBearing = data.get("Bearing");
                gpsBean.gpsCity = data.get("City");
                gpsBean.gpsCountry = data.get("Country");
                gpsBean.gpsDistrict = data.get("District");
                gpsBean.gpsLatitude = data.get("Latitude");
                gpsBean.gpsLongitude = data.get("Longitude");
                gpsBean.gpsProvince = data.get("Province");
                gpsBean.gpsSpeed = data.get("Speed");

                DataMgr.getInstance().setValue("GPS_DATA", gpsBean);
            }

            AppUtil.clientInfoDataLog(data);
        });
        // This method never starts the recovery timer itself. The flag is cleared by the callbacks
        // below, or by a recoverFlag timer that was started elsewhere.
        if (isDoingLogin) return;

        isDoingLogin = true;

        RetrofitManager.getInstance().getDefautService().loginForProtostar(AloneHttpRequest.getLoginParams(userinfo, false))
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<ProtostarLoginDataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        // The flag is cleared first so that every error path below allows a new
                        // login attempt.
                        isDoingLogin = false;
                        L.e(TAG, "loginForProtostar : " + ex.toString());
                        // An error code of 0 only clears the flag and logs. The view gets no
                        // failure callback in that case.
                        if (ex.getCode() != 0) {
                            // Every non-zero code except 80003 and 10004 resets the view's login
                            // state. For example, code 1004 resets the view, shows the fixed
                            // relogin toast and then reports failure. Code 80003 skips the reset,
                            // shows the generic error and then reports failure.
                            if (ex.getCode() != 80003
                                    && ex.getCode() != 10004
                                    && getView() != null) {
                                getView().loginInit();
                            }
                            if (ex.getCode() == 1004) {
                                ToastUtils.showToast(MyApp.mContext, MyApp.mContext.getText(R.string.login_failed) + " "
                                        + MyApp.mContext.getText(R.string.relogin));
                            } else {
                                showError("loginForProtostar", ex);
                            }
                            if (getView() != null) {
                                getView().loginForProtostarFail();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(ProtostarLoginDataBean protostarLoginDataBean) {
                        // The flag is cleared before the view callback, so the view may start
                        // another login from inside loginForProtostarSuccess.
                        isDoingLogin = false;
                        L.d(TAG, "login info loginForProtostar success : " + protostarLoginDataBean.toString());
                        if (getView() != null) {
                            getView().loginForProtostarSuccess(protostarLoginDataBean);
                        }
                    }
                });
    }

    /**
     * Asks for guest game data using only the app id and the device id. No cached user is needed,
     * so it can run before any login.
     */
    @Override
    public void visitorGame() {
        Map<String, String> map = new HashMap<>();
        map.put("appId", "" + GameConfig.appid);
        map.put("deviceId", "" + AbstractShumei.getDeviceId());
        RetrofitManager.getInstance().getDefautService().visitorGame(map).compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<GuestGameDataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("visitorGame", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(GuestGameDataBean guestGameDataBean) {
                        L.d(TAG, "visitorGame success : " + guestGameDataBean.toString());
                        if (getView() != null) {
                            getView().visitorGameSuccess(guestGameDataBean);
                        }
                    }
                });
    }

    /**
     * Reports to the server that the guide is finished for the cached user. It returns without
     * sending when no user info is cached.
     */
    @Override
    public void finishGuide() {
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        if (userinfo == null) {
            L.d(TAG, "finishGuide userinfo null");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("appId", "" + GameConfig.appid);
        map.put("userId", "" + userinfo.userId);
        RetrofitManager.getInstance().getDefautService().finishGuide(map)
                .compose(TransformUtils.jsonSchedulers())
                .subscribe(new ExceptionObserver<JsonObject>() {
                    @Override
                    protected void onError(ApiException ex) {
                        ex.printStackTrace();
                        // On failure the shared Guide instance has its guide flag set to false,
                        // and the view is not told.
                        Guide.getInst().guide = false;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        L.d(TAG, "finishGuide success : " + jsonObject.toString());
                        if (getView() != null) {
                            getView().finishGuideSuccess();
                        }
                    }
                });
    }

    /**
     * Fetches the base user info for the logged-in user. It needs the login data from DataMgr, not
     * the user info the other methods read, and it returns when no login data is cached.
     */
    @Override
    public void getProtostarUserInfo() {
        ProtostarLoginDataBean userinfo = DataMgr.getInstance().getLoginData();
        if (userinfo == null) {
            L.d(TAG, "getProtostarUserInfo userinfo null");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("appId", "" + GameConfig.appid);
        map.put("deviceId", "" + AbstractShumei.getDeviceId());
        map.put("userId", "" + userinfo.userId);
        RetrofitManager.getInstance().getDefautService().getProtostarUserInfo(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<BaseUserInfoDataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        // The checks mirror the login error handling, but there is no check for
                        // code 0 and no failure callback. An error with code 0 therefore still
                        // resets the view and shows the generic error.
                        if (ex.getCode() != 80003
                                && ex.getCode() != 10004
                                && getView() != null) {
                            getView().loginInit();
                        }
                        if (ex.getCode() == 1004) {
                            ToastUtils.showToast(MyApp.mContext, MyApp.mContext.getText(R.string.login_failed) + " "
                                    + MyApp.mContext.getText(R.string.relogin));
                        } else {
                            showError("getProtostarUserInfo", ex);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseUserInfoDataBean baseUserInfoDataBean) {
                        L.d(TAG, "getProtostarUserInfo success : " + baseUserInfoDataBean.toString());
                        if (getView() != null) {
                            getView().getProtostarUserInfoSuccess(baseUserInfoDataBean);
                        }
                    }
                });
    }


    /**
     * Tells the server that a game is starting for the cached user. The CommonBean payload is only
     * logged, and the view receives a plain success signal.
     */
    @Override
    public void startGame() {
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        if (userinfo == null) {
            L.d(TAG, "startGame userinfo null");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("appId", "" + GameConfig.appid);
        map.put("userId", "" + userinfo.userId);
        RetrofitManager.getInstance().getDefautService().startGame(map)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<CommonBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("startGame", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        L.d(TAG, "startGame success : " + commonBean.toString());
                        if (getView() != null) {
                            getView().startGameSuccess();
                        }
                    }
                });
    }

    /**
     * Fetches red packet data for the logged-in user, keyed by the login data's user id. It
     * returns when no login data is cached.
     */
    @Override
    public void getProtostarRedPacket() {
        ProtostarLoginDataBean userinfo = DataMgr.getInstance().getLoginData();
        if (userinfo == null) {
            L.d("getProtostarRedPacket ", "userinfo null");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("appId", "" + GameConfig.appid);
        map.put("userId", "" + userinfo.userId);
        RetrofitManager.getInstance().getDefautService().getProtostarRedPacket(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<GetRedPacketDataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        // Errors are printed and sent only to the debug toast helper, so the view
                        // gets no failure callback.
                        ex.printStackTrace();
                        ToastUtils.debugApiException(ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(GetRedPacketDataBean getRedPacketDataBean) {
                        if (getView() != null) {
                            getView().getProtostarRedPacketSuccess(getRedPacketDataBean);
                        }
                        L.d(TAG, "getProtostarRedPacket success : " + getRedPacketDataBean.toString());
                    }
                });


    }

    /**
     * Opens a red pack for the cached user. When none is cached it still sends the request, with
     * an empty userId. The app id comes from GameConfig.appId rather than from the concatenated
     * GameConfig.appid used above.
     */
    @Override
    public void openXtRedPack() {
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        Map<String, String> map = new HashMap<>();
        map.put("appId", "" + GameConfig.appId);
        map.put("userId", userinfo == null ? "" : "" + userinfo.userId);
        RetrofitManager.getInstance().getDefautService().openXtRedPack(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<XtRedPackBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        // The generic error is shown first. The view then receives a failure
                        // callback so it can leave its pending state.
                        showError("openXtRedPack", ex);
                        if (getView() != null) {
                            getView().openXtRedPackFail();

                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(XtRedPackBean.DataBean dataBean) {
                        L.d(TAG, "openXtRedPack success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().openXtRedPackSuccess(dataBean);

                        }
                    }
                });
    }

    /**
     * Schedules a single reset of both login guards after the given number of seconds.
     * Observable.timer emits once and then completes, and both of those callbacks clear the flags,
     * as does onError. For example, recoverFlag(5) called when a guest login starts clears
     * isDoingGuestLogin and isDoingLogin five seconds later, whatever state they are in then.
     * Unlike the request observers, this observer does not pass its Disposable to addSubscription.
     */
    @Override
    public void recoverFlag(long delay) {
        Observable.timer(delay, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Long aLong) {
                isDoingLogin = false;
                isDoingGuestLogin = false;
            }

            @Override
            public void onError(Throwable e) {
                isDoingLogin = false;
                isDoingGuestLogin = false;
            }

            @Override
            public void onComplete() {
                isDoingLogin = false;
                isDoingGuestLogin = false;
            }
        });
    }

    /**
     * 获取分享次数
     */
    @Override
    public void getShareCount() {
        // This and the following per-user requests send GameConfig.appId together with the cached
        // user id. They use an empty userId instead of returning when no user info is cached.
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        map.put("userId", userinfo == null ? "" : "" + userinfo.userId);
        RetrofitManager.getInstance().getDefautService().getShareCount(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<OnlyCountBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("getShareCount", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(OnlyCountBean.DataBean dataBean) {
                        L.d(TAG, "getShareCount success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().getShareCountSuccess(dataBean);
                        }
                    }
                });
    }

    /**
     * 分享成功发奖接口
     */
    @Override
    public void shareSuccessReward() {
        // Claims the reward for a completed share. Errors reach only the debug toast helper, so
        // the view hears only about success.
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        map.put("userId", userinfo == null ? "" : "" + userinfo.userId);
        RetrofitManager.getInstance().getDefautService().shareSuccessReward(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<OnlyCountBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        ToastUtils.debugApiException(ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(OnlyCountBean.DataBean dataBean) {
                        L.d(TAG, "shareSuccessReward success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().shareSuccessRewardSuccess(dataBean);
                        }
                    }
                });
    }

    /**
     * 广告发奖
     */
    @Override
    public void adSuccessReward() {
        // Uses the same endpoint as shareSuccessReward; the extra conditionType of "ad" separates
        // ad rewards from share rewards. Errors are ignored completely, with no log and no toast.
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        map.put("conditionType", "ad");
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        map.put("userId", userinfo == null ? "" : "" + userinfo.userId);
        RetrofitManager.getInstance().getDefautService().shareSuccessReward(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<OnlyCountBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(OnlyCountBean.DataBean dataBean) {
                        L.d(TAG, "adSuccessReward success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().adSuccessRewardSuccess(dataBean);
                        }
                    }
                });
    }

    /**
     * 获取奖励弹窗配置
     */
    @Override
    public void getRewardDialogConfig() {
        // Reads the reward dialog configuration with the shared key-value lookup. The methods that
        // call getKv differ only in the key they send and in the view callback that receives the
        // value.
        Map<String, String> map = new HashMap<>();
        map.put("key", "rewardDialogNew");

        RetrofitManager.getInstance().getDefautService().getKv(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("getRewardDialogConfig", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        L.d(TAG, "getRewardDialogConfig success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().getRewardDialogConfigSuccess(dataBean);
                        }
                    }
                });
    }

    /**
     * 获取签到页面
     */
    @Override
    public void getShareSign() {
        // The sign-in data is requested only when the dialog priority check for this dialog id
        // passes. Otherwise nothing is sent and the view is not called.
        if (!DialogUtils.dialogIsShowForPriorityCfg(2000105)){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        map.put("userId", userinfo == null ? "" : "" + userinfo.userId);
        // Unlike most of the requests here, this one uses defaultSchedulers. The view receives the
        // full ShareSignResultBean rather than an inner DataBean.
        RetrofitManager.getInstance().getDefautService().getShareSign(map)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<ShareSignResultBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("getShareSign", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(ShareSignResultBean bean) {
                        if (getView() != null) {
                            getView().getShareSignSuccess(bean);
                        }
                        L.d(TAG, "getShareSign success : " + bean.toString());
                    }
                });
    }

    /**
     * 获取主界面弹窗
     */
    @Override
    public void getKvPopupsetting() {
        Map<String, String> map = new HashMap<>();
        map.put("key", "PopupSettingV2");
        RetrofitManager.getInstance().getDefautService().getKv(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("getKvPopupsetting", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        L.d(TAG, "getKvPopupsetting success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().getKvPopupsettingSuccess(dataBean);
                        }
                    }
                });
    }

    /**
     * 请求签到领取奖励
     */
    @Override
    public void getShareSignRequest(int day) {
        // The day argument is sent as a decimal string. For example, day 3 becomes "3", and no
        // range check is made.
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        map.put("userId", userinfo == null ? "" : "" + userinfo.userId);
        map.put("day", "" + day);
        RetrofitManager.getInstance().getDefautService().getShareSignRequest(map)
                .compose(TransformUtils.jsonSchedulers())
                .subscribe(new ExceptionObserver<JsonObject>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("getShareSignRequest", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        L.d(TAG, "getShareSignRequest success : " + jsonObject.toString());
                        if (getView() != null) {
                            getView().getShareSignRequestSuccess();
                        }
                    }
                });
    }

    /**
     * Sends a reminder confirmation as a JSON body instead of a form map. It returns without
     * sending when no user info is cached.
     */
    @Override
    public void remindEnsure(String remindEnsureType, int lastTime, boolean isTip) {
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        if (userinfo == null) return;
        // The map holds Objects so that Gson keeps the types. lastTime is written as a JSON number
        // and notify as a JSON boolean. For example, lastTime 30 and isTip true are serialized as
        // "lastTime":30 and "notify":true, not as strings.
        HashMap<String, Object> postData = new HashMap<>();
        postData.put("appId", GameConfig.appid);
        postData.put("userId", userinfo.getUserId());
        postData.put("type", remindEnsureType);
        postData.put("lastTime", lastTime);
        postData.put("notify", isTip);

        String postJsonData = new Gson().toJson(postData);
        // The body is labelled as UTF-8 JSON to match Gson's output.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postJsonData);
        RetrofitManager.getInstance().getDefautService().remindEnsure(body)
                .compose(TransformUtils.jsonSchedulers())
                .subscribe(new ExceptionObserver<JsonObject>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("remindEnsure", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        L.d(TAG, "remindEnsure success : " + jsonObject.toString());
                        if (getView() != null) {
                            getView().remindEnsureSuccess();
                        }
                    }
                });
    }

    //最后一天签到奖励请求
    @Override
    public void requestPopupLastdayreward() {
        // Requests the last-day sign-in reward for the cached user. If no user info is cached, the
        // request goes out with an empty userId.
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        map.put("userId", userinfo == null ? "" : "" + userinfo.userId);
        RetrofitManager.getInstance().getDefautService().requestPopupLastdayreward(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<PopupLastDayRewardBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("requestPopupLastdayreward", ex);
                        // After the generic error, the H5 dialog status is closed with a false
                        // result and the server's error code. The web side therefore gets an
                        // answer even when the request fails.
                        DialogUtils.closeDialogToH5Status(false, ex.getCode());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(PopupLastDayRewardBean.DataBean dataBean) {
                        L.d(TAG, "requestPopupLastdayreward success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().requestPopupLastdayrewardSuccess(dataBean);
                        }
                    }
                });

    }

    //收益情况接口
    @Override
    public void getEarningsSituation() {
        // Fetches the earnings summary for the cached user. Like the request above, a failure
        // closes the H5 dialog status with the error code.
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        map.put("userId", userinfo == null ? "" : "" + userinfo.userId);
        RetrofitManager.getInstance().getDefautService().getEarningsSituation(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<GetEarningsSituation.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("getEarningsSituation", ex);
                        DialogUtils.closeDialogToH5Status(false, ex.getCode());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(GetEarningsSituation.DataBean dataBean) {
                        L.d(TAG, "getEarningsSituation success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().getEarningsSituationSuccess(dataBean);
                        }
                    }
                });

    }

    //玩家请求获取可收的徒弟接口
    @Override
    public void getRecommendPrentice() {
        // Fetches recommended prentices for the cached user. Errors show the generic message and
        // close the H5 dialog status with the error code.
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        map.put("userId", userinfo == null ? "" : "" + userinfo.userId);
        RetrofitManager.getInstance().getDefautService().getRecommendPrentice(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<GetRecommendPrentice.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("getRecommendPrentice", ex);
                        DialogUtils.closeDialogToH5Status(false, ex.getCode());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(GetRecommendPrentice.DataBean dataBean) {
                        L.d(TAG, "getRecommendPrentice success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().getRecommendPrenticeSuccess(dataBean);
                        }
                    }
                });
    }

    //原生按钮配置接口
    @Override
    public void getNativeBtnMap() {
        // Reads the native button mapping. Errors are logged and also shown, and only a success
        // reaches the view.
        Map<String, String> map = new HashMap<>();
        map.put("key", "nativeBtnMap");
        RetrofitManager.getInstance().getDefautService().getKv(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        L.e(TAG, "getNativeBtnMap : " + ex.toString());
                        showError("getNativeBtnMap", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        if (getView() != null) {
                            getView().getNativeBtnMapSuccess(dataBean);
                        }
                        L.d(TAG, "getNativeBtnMap success : " + dataBean.toString());
                    }
                });
    }

    //不展示分享按钮配置接口
    @Override
    public void getNoShowShareBtnId() {
        // Reads the list of button ids that should hide the share button. The value goes to the
        // view without being parsed here.
        Map<String, String> map = new HashMap<>();
        map.put("key", "noShowShareBtnId");
        RetrofitManager.getInstance().getDefautService().getKv(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        L.e(TAG, "getNoShowShareBtnId : " + ex.toString());
                        showError("getNoShowShareBtnId", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        L.d(TAG, "getNoShowShareBtnId success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().getNoShowShareBtnIdSuccess(dataBean);
                        }
                    }
                });
    }

    //好友助力活动配置接口
    @Override
    public void getFriendsHelpSignin() {
        // Reads the friends-help activity configuration under its own key and hands it to the
        // view.
        Map<String, String> map = new HashMap<>();
        map.put("key", "friendsHelpNew");
        RetrofitManager.getInstance().getDefautService().getKv(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        L.e(TAG, "getFriendsHelpSignin : " + ex.toString());
                        showError("getFriendsHelpSignin", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        L.d(TAG, "getFriendsHelpSignin success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().getFriendsHelpSigninSuccess(dataBean);
                        }
                    }
                });
    }

    //登录相关配置
    @Override
    public void getLoginConfig() {
        // Reads the login configuration and writes its value straight into preferences instead of
        // calling the view. A null bean leaves the stored value unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("key", "wechatsignConfig");
        RetrofitManager.getInstance().getDefautService().getKv(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("getLoginConfig", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        if (dataBean != null) {
                            PrefUtils.setLoginConfig(MyApp.mContext, dataBean.val);
                        }
                    }
                });
    }

    //大厅弹窗优先级配置
    @Override
    public void getDialogPriorityCfg() {
        // Reads the home dialog priority configuration and passes it to the view. Checks such as
        // the one in getShareSign read this priority data through DialogUtils.
        Map<String, String> map = new HashMap<>();
        map.put("key", "dialogPriority");
        RetrofitManager.getInstance().getDefautService().getKv(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        L.e(TAG, "getDialogPriorityCfg : " + ex.toString());
                        showError("getDialogPriorityCfg", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        L.d(TAG, "getDialogPriorityCfg success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().getDialogPriorityCfgSuccess(dataBean);
                        }
                    }
                });
    }

    /**
     * Sends the register-config request with app, channel and device values in an Object map. The
     * device value is the IMEI with "" prepended, so a null IMEI is sent as the text "null". All
     * of the observer's callbacks are empty, so the response is discarded.
     */
    public void getConfigregister(Context context) {
        Map<String, Object> map = new HashMap<>();
        String imei = "" + SystemUtil.getIMEI(context);
        map.put("appId", GameConfig.appid);
        map.put("chId", ConstString.channelID);
        map.put("subChId", ConstString.subChannelID);
        map.put("deviceId", imei);
        RetrofitManager.getInstance().getDefautService().getConfigregister(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<RegisterConfigBean>() {
                    @Override
                    protected void onError(ApiException ex) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RegisterConfigBean dataBean) {

                    }
                });


    }

    //日历提醒配置接口
    @Override
    public void getCalendarRemindCfg() {
        // Reads the calendar reminder configuration. Errors are only logged, with no error shown
        // to the user.
        Map<String, String> map = new HashMap<>();
        map.put("key", "calendarRemind");
        RetrofitManager.getInstance().getDefautService().getKv(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        L.e(TAG, "getCalendarRemindCfg : " + ex.toString());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        L.d(TAG, "getCalendarRemindCfg success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().getCalendarRemindCfgSuccess(dataBean);
                        }
                    }
                });
    }

    //小程序配置相关接口
    @Override
    public void getMiniProgramConfig(Context context) {
        // Reads the mini program configuration and stores its value in preferences through the
        // caller's context. The view is not called, and a null bean changes nothing.
        Map<String, String> map = new HashMap<>();
        map.put("key", "miniProgramConfig");
        RetrofitManager.getInstance().getDefautService().getKv(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        L.e(TAG, "getMiniProgramConfig : " + ex.toString());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        if (dataBean != null) {
                            L.d(TAG, "getMiniProgramConfig success : " + dataBean.toString());
                            PrefUtils.setMiniProgramConfig(context, dataBean.val);
                        }
                    }
                });
    }

    //根据本地保存的玩法id更新当前玩法
    @Override
    public void requestPlayMethods() {
        // Does nothing unless the playing-method feature is enabled.
        if (!AppUtil.isMahjonghnsyMethodsOpen()) {
            return;
        }

        // Reselects the current playing method from the id saved locally for this user, under a
        // key that includes the user id. No network request is made here.
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();


        if (userinfo != null) {
            String key = "PROTOSTAR_MJ_TYPE_" + userinfo.userId;
            int myMethodId = -1;
            String storedMethodId = UserDefaultForLua.getStringForKey(key, null);
            // A missing key gives null, and Integer.valueOf(null) throws NumberFormatException, as
            // does non-numeric text. In both cases myMethodId stays -1.
            try {
                myMethodId = Integer.valueOf(storedMethodId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            PlayingMethodsBean.MethodsBean newMethod = null;
            // With a valid id, the first method in the global list with that methodId is chosen.
            // With -1, or an id that is not in the list, newMethod stays null.
            if (myMethodId != -1) {
                for (PlayingMethodsBean.MethodsBean method : GlobalData.sMajiangPlayingMethods.methods) {
                    if (method.methodId == myMethodId) {
                        newMethod = method;
                        break;
                    }
                }
            }
            // The comparison is by reference. The event is posted only when the selected object
            // changes. For example, stored id 3 that matches the current method posts nothing.
            // Clearing the stored id while a method is selected sets the current method to null
            // and posts the event.
            if (GlobalData.sMajiangCurr != newMethod) {
                GlobalData.sMajiangCurr = newMethod;
                EventBus.getDefault().post(new PlayingMethodsEvent());
            }
        }
    }


    /**
     * 获取母渠道cfg
     */
    @Override
    public void getMasterSubChannelCfg() {
        // Reads the master sub-channel configuration. Errors are only logged, and a success goes
        // to the view.
        Map<String, String> map = new HashMap<>();
        map.put("key", "masterSubChannel");
        RetrofitManager.getInstance().getDefautService().getKv(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        L.e(TAG, "getMasterSubChannelCfg : " + ex.toString());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        L.d(TAG, "getMasterSubChannelCfg success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().getMasterSubChannelCfgSuccess(dataBean);
                        }
                    }
                });
    }

    //游戏结束接口
    @Override
    public void gameEnd(String gameEndJson) {
        // Refreshes the app locks before the game-end result reaches the view. The locks are
        // stored in GlobalData first, then the original JSON is passed through unchanged. If the
        // lock request fails, the view never receives gameEndSuccess.
        AloneHttpRequest.getInst().getApplocks()
                .subscribe(new ExceptionObserver<LocksBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        L.e(TAG, "gameEnd: " + ex.toString());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(LocksBean locksBean) {
                        GlobalData.sLocks = locksBean.data;

                        if (getView() != null)
                            getView().gameEndSuccess(gameEndJson);

                    }
                });
    }

    //客服配置
    @Override
    public void getCustomerServiceConfig() {
        // Reads the customer service configuration. Errors are only logged, and a success goes to
        // the view.
        Map<String, String> map = new HashMap<>();
        map.put("key", "customerServiceConfig");
        RetrofitManager.getInstance().getDefautService().getKv(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        L.e(TAG, "getCustomerServiceConfig : " + ex.toString());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        L.d(TAG, "getCustomerServiceConfig success : " + dataBean.toString());
                        if (getView() != null) {
                            getView().getCustomerServiceConfigSuccess(dataBean);
                        }
                    }
                });
    }


    @Override
    public void getApplocks() {
        // Uses the same lock request as gameEnd. The result replaces GlobalData.sLocks before the
        // view is told, so the view's callback reads the new locks.
        AloneHttpRequest.getInst().getApplocks().subscribe(new ExceptionObserver<LocksBean>() {
            @Override
            protected void onError(ApiException ex) {
                L.e(TAG, "getApplocks: " + ex.toString());
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(LocksBean locksBean) {
                GlobalData.sLocks = locksBean.data;
                if (getView() != null) {
                    getView().getApplocksSuccess();
                }
            }
        });
    }

}
