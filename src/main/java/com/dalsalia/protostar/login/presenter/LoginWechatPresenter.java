/*
 * Runs WeChat sign-in. bindWx fetches the WeChat user info through GlobalRequests and keeps it in
 * DataMgr, then getUser asks the server for a login config by unionid. Based on whether the
 * account is new, its register path, and whether a logged-in guest is in visitor mode, getUser
 * goes to the account login, to the guest normalize path through intercept, or straight to the
 * phone screen. Both login paths end in processingUserInfo, which saves the user and lets
 * isNeedBindPhone either open phone binding or call loginProtostar, which opens the home page.
 */
package com.dalsalia.protostar.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.LogBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean;
import com.dalsalia.protostar.bean.eventbusbean.SwitchUserEvent;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.login.activity.LoginActivity;
import com.dalsalia.protostar.login.activity.LoginWeChatActivity;
import com.dalsalia.protostar.login.view.IOneKeyLoginView;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.sdk.push.AbstractAllPush;
import com.dalsalia.sdk.toutiaosdk.TouTiaoSDKInterface;

import org.greenrobot.eventbus.EventBus;

public class LoginWechatPresenter extends BasePresenter<IOneKeyLoginView> {

    private static String TAG = LoginWechatPresenter.class.getSimpleName();

    /**
     * 绑定微信
     */
    public void bindWx(Context context) {
        // The dialog is hidden while WeChat authorization runs and shown again only when a result
        // comes back in the success callback.
        hideLoading();
        EventBus.getDefault().post(new SwitchUserEvent());
        // The context is cast to Activity, so callers must pass an Activity; the trailing 27 is
        // the request code that the fail callback checks.
        GlobalRequests.bindWx((Activity) context, new GlobalRequests.GlobalRequestsRequestCallBack() {

            @Override
            public void onGlobalRequestsRequestSuccess(int requestCode, RBResponse response) {
                showLoading();
                // The instanceof test also rejects null, so only a WxUserInfoBean goes on to
                // getUser; any other response just hides the dialog.
                if (response != null && response instanceof WxUserInfoBean) {
                    WxUserInfoBean wechatInfo = (WxUserInfoBean) response;
                    L.d(TAG, "wechat info received, unionid: " + wechatInfo.getUnionid());
                    if (wechatInfo != null) {
                        // The info is stored under LoginWeChatActivity.WECHAT_TMP_INFO before any
                        // server call starts.
                        DataMgr.getInstance().setValue(LoginWeChatActivity.WECHAT_TMP_INFO, wechatInfo);
                        getUser(context, wechatInfo);
                    }
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onGlobalRequestsRequestFail(int requestCode) {
                // Only request code 27 hides the dialog and shows the failure toast; any other
                // code leaves the UI as it is.
                switch (requestCode) {
                    case 27:
                        hideLoading();
                        ToastUtils.showToast(context, context.getString(R.string.get_wechat_info_failure));
                        break;
                }
            }
        }, 27);

        // Both log calls run as soon as the request is started, not after it finishes.
        AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U 6C0KPXYGPR");
        AppUtil.dataLog("L1WHX7WITR QS20CCCVIU 20EQNEZPIV");
    }

    // 获取用户信息
    private void getUser(Context context, WxUserInfoBean wechatInfo) {
        // On err 0, an existing user goes to wechatLogin. A new user with register path 1 goes to
        // the SMS phone screen. Otherwise a logged-in user in visitor new mode goes to intercept,
        // and everyone else goes to wechatLogin. Any non-zero err shows the message with a minus
        // sign, for example err 5 gives "message(-5)".
        AloneHttpRequest.getInst().getWechatLoginConfig(context, wechatInfo.getUnionid(),
                (err, message, data) -> {
                    if (err == 0) {
                        if (!data.isNewUser()) {
                            // 老用户走登录接口
                            wechatLogin(context, wechatInfo, data.getNeedBindPhone(), data.getPopType());
                        } else {
                            // Register path 1 ends the flow here without any login call, so the
                            // dialog must be hidden first.
                            if (data.getRegisterPath() == 1) {
                                hideLoading();
                                AppUtil.toBindPhoneType(context, LoginActivity.SMS_LOGIN_PHONE);
                            } else {
                                // 未注册
                                UserInfoDataBean userInfoDataBean = DataMgr.getInstance().getUserInfoData();
                                // Both the stored user data and AppUtil.isLoginUserInfo must hold;
                                // if either fails, the plain account login is used.
                                if (userInfoDataBean != null && AppUtil.isLoginUserInfo()) {
                                    //是游客模式
                                    if (VisitorAndGuiderMode.isVisitorNewMode()) {
                                        // 走正式注册接口
                                        intercept(context, wechatInfo, data.getNeedBindPhone(), data.getPopType());
                                    } else {
                                        wechatLogin(context, wechatInfo, data.getNeedBindPhone(), data.getPopType());
                                    }
                                } else {
                                    wechatLogin(context, wechatInfo, data.getNeedBindPhone(), data.getPopType());
                                }
                            }
                        }
                    } else {
                        hideLoading();
                        ToastUtils.showToast(context, message + "(-" + err + ")");
                    }
                });
    }

    /**
     * 老pc登录(走账号登录接口)
     *
     * @param wechatInfo
     */
    private void wechatLogin(Context context, WxUserInfoBean wechatInfo, int isNeedBindPhone, int poptype) {
        // Sends openid, unionid, access token and refresh token. It passes true, so
        // processingUserInfo saves exactly what this call returns.
        AloneHttpRequest.getInst().wechatLogin(
                wechatInfo.getOpenid(),
                wechatInfo.getUnionid(),
                wechatInfo.getAssToken(),
                wechatInfo.getRefreshToken(),
                (err, message, data) -> {
                    processingUserInfo(context, wechatInfo, isNeedBindPhone, poptype, err, message, data, true);
                });

    }

    /*
      游客则提示强制转正申请接口
     */
    private void intercept(Context context, WxUserInfoBean wechatInfo, int isNeedBindPhone, int poptype) {
        // The request takes the context as an Activity. Only err 0 moves on to wechatNormalize,
        // and here the error text has no minus sign, for example "message(5)".
        AloneHttpRequest.getInst().getIntercept(
                (err, message, data) -> {
                    if (err == 0) {
                        // 新pc登录  走正式绑定接口
                        wechatNormalize(context, wechatInfo, isNeedBindPhone, poptype);
                    } else {
                        hideLoading();
                        ToastUtils.showToast(context, message + "(" + err + ")");
                    }
                } , ((Activity) context));
    }

    // 走正式绑定接口(新pc登录)
    private void wechatNormalize(Context context, WxUserInfoBean wechatInfo, int isNeedBindPhone, int poptype) {
        // Unlike wechatLogin, no refresh token is sent. Passing false lets processingUserInfo
        // prefer the user info already held in DataMgr.
        AloneHttpRequest.getInst().wechatNormalize(
                wechatInfo.getOpenid(),
                wechatInfo.getUnionid(),
                wechatInfo.getAssToken(),
                (err, message, data) -> {
                    processingUserInfo(context, wechatInfo, isNeedBindPhone, poptype, err, message, data, false);
                }
        );
    }

    private void processingUserInfo(Context context, WxUserInfoBean wechatInfo, int isNeedBindPhone, int poptype, int err, String message, UserInfoResultBean data, boolean isOfficialUser) {
        if (err == 0) {
            // On the normalize path, the stored DataMgr user info replaces the returned data when
            // it holds a data object; otherwise the returned data is used.
            if (!isOfficialUser) {
                UserInfoResultBean userInfoResultBean = DataMgr.getInstance().getUserinfo();
                if (userInfoResultBean != null && userInfoResultBean.getData() != null) {
                    data = userInfoResultBean;
                }
            }
            PrefUtils.setIsUserLogin(context, "0");
            // The user is saved before the phone-binding decision, so both of its branches work on
            // the updated user.
            saveUserInfo(context, data);
            // 回传激活数据给头条sdk
            TouTiaoSDKInterface.touTiaoRegister("weixin", true);
            AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U LD4XHX2269");

            // The dialog stays open here; isNeedBindPhone or loginProtostar hides it later.
            isNeedBindPhone(context, wechatInfo.getUnionid(), isNeedBindPhone, poptype);

        } else {
            // On failure the dialog is hidden here. On success it stays open until loginProtostar
            // finishes, or until the phone binding opens.
            hideLoading();
            TouTiaoSDKInterface.touTiaoRegister("weixin", false);
            ToastUtils.showToast(context, message + "(-" + err + ")");
            // The failure is uploaded with openid, unionid, the server message, the error code and
            // the login_wechat label.
            LogBean.uploadLog(wechatInfo.getOpenid(), wechatInfo.getUnionid(), "", "", "" + message, "" + err, context.getString(R.string.login_wechat));
        }
    }

    // 保存用户信息
    private void saveUserInfo(Context context, UserInfoResultBean data) {
        // The guest flag is cleared and push is set up with the user id only when data is present;
        // updateUserInfo still runs when data is null.
        if (data != null && data.getData() != null) {
            data.getData().setIsGuest(0);
            AbstractAllPush.initUser(String.valueOf(data.data.userId), "0");
        }
        DataMgr.getInstance().updateUserInfo(context, data);
    }

    /**
     * @param unionid        无
     * @param needBindPhone: 是否需要跳转 "手机号码一键登录|绑定|更换手机号"页面; 0:无须跳转; 1:跳转
     * @param poptype        登录到首页，是否弹出窗口; 0:不弹; 1:强制弹出
     */
    private void isNeedBindPhone(Context context, String unionid, int needBindPhone, int poptype) {
        // With needBindPhone 1: poptype 1 always opens binding, and poptype 0 opens it only while
        // the stored isShowpoptype flag is false. Any other poptype, such as 2, logs in directly.
        if (needBindPhone == 0) {
            loginProtostar(context, unionid);
        } else {
            boolean isShowpoptype = PrefUtils.getFirstBoolean(context, "isShowpoptype", false);
            boolean isNeedBindPhone = (poptype == 0 && !isShowpoptype) || poptype == 1;
            if (isNeedBindPhone) {
                // The flag is set before leaving, so with poptype 0 the binding screen appears
                // once; later logins with poptype 0 go to loginProtostar.
                PrefUtils.setFirstBoolean(context, "isShowpoptype", true);
                hideLoading();
                AppUtil.toBindPhoneType(context, LoginActivity.LOGIN_BIND_PHONE);
            } else {
                loginProtostar(context, unionid);
            }
        }
    }


    /**
     * 获取登录接口
     */
    private void loginProtostar(Context context, String unionid) {
        // On success it stores registerDay in HomeActivity, marks WeChat as bound, saves the login
        // user info, and opens the home page. On failure it clears DataMgr, shows the error and
        // uploads it with the unionid.
        AloneHttpRequest.getInst().loginForProtostar(
                (err, message, data) -> {
                    if (err == 0) {
                        Log.d(TAG, "in LoginWeChatActivity NewUser is Register:" + data.isRegister + " registerDay:" + data.registerDay);
                        HomeActivity.registerDay = data.registerDay;
                        PrefUtils.setIsBindWx(context, "isBindWx", true);
                        DataMgr.getInstance().updateLoginUserInfo(context, data);
                        backClick(context);
                        PrefUtils.setIsUserLogin(context, "0");
                    } else {
                        DataMgr.getInstance().clear(context);
                        ToastUtils.showToast(context, message + "(-" + err + ")");
                        LogBean.uploadLog("", "" + unionid, "", "", "" + message, "" + err, context.getString(R.string.get_login_info));
                    }
                    // The dialog is hidden on both outcomes, ending the dialog that was kept open
                    // since the WeChat info arrived.
                    hideLoading();
                });
    }


    /**
     * Both helpers do nothing when getView() returns null, so a callback that arrives while no
     * view is attached has no effect on the UI.
     */
    private void showLoading() {
        if (getView() != null) {
            getView().showProgressDialog();
        }
    }

    private void hideLoading() {
        if (getView() != null) {
            getView().hideProgressDialog();
        }
    }

    private static void backClick(Context context) {
        // The global success flag is set before the home page opens at index 1.
        GlobalData.isLoginSuccess = true;
        AppUtil.openHomeSeletedPage(context, 1);
    }
}
