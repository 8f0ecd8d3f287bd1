/*
 * Presenter for the phone verification screen. It sends phone login, image captcha, SMS code, bind
 * check and phone bind requests through AloneHttpRequest and reports the results to the attached
 * LoginVerifyView. Each callback re-reads getView(), since the view may be gone by then; a
 * detached view drops the result, though some error paths still call LoginError with a null
 * activity. Success is judged differently: err 0 for most calls, 2000 for bindPhone, and non-null
 * data for phoneLogin. A progress dialog is shown before the phone login and SMS code requests,
 * and their callbacks or requestBack hide it.
 */
package com.dalsalia.protostar.login.activity.loginverify;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.appapi.AppApi;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.LogBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.VerifyCodeBean;
import com.dalsalia.protostar.bean.VerifyImageCodeDataBean;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.login.util.LoginError;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.GjsonUtil;
import com.dalsalia.protostar.util.HttpMgr;
import com.dalsalia.protostar.util.HttpRequest;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.SystemUtil;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.sdk.AbstractShumei;

import java.util.HashMap;

import org.cocos2dx.lua.ConstString;
import org.cocos2dx.lua.XLBuglyReport;

public class LoginVerifyPresenter extends BasePresenter<LoginVerifyView> {

    private static final String TAG = LoginVerifyPresenter.class.getSimpleName();

    public void phoneLogin(String verifycode, String telphone) {
        String safetyDv = AbstractShumei.getDeviceId();
        if (safetyDv==null || safetyDv.length()<=0) {
            //若盾没有获得到deviceId，则给假的deviceId
            safetyDv = "" + System.currentTimeMillis();
        }
        // Both identifiers stay empty strings when MyApp.mContext is null.
        String phoneIdentifier = "";
        String andOpen = "";
        if (MyApp.mContext != null) {
            phoneIdentifier = SystemUtil.getIMEI(MyApp.mContext);
            andOpen = SystemUtil.getOpenUDID(MyApp.mContext);
        }
        // fullurl is used here only for logging and getOkgoHeader; the request below gets the same
        // nine values, including the literal 0, as separate arguments, so both lists must change
        // together and in the same order.
        String fullurl = String.format(AppApi.phoneLoginUrl, andOpen, GameConfig.appid, verifycode, ConstString.channelID, safetyDv, 0, phoneIdentifier, telphone, ConstString.subChannelID);
        L.d(TAG, fullurl);
        HttpMgr.getOkgoHeader(fullurl, GameConfig.appid + "", "", "", "", "");
        if (getView() != null) {
            getView().showProgressDialog();
        }
        // Success is decided by data being non-null, whatever err says. The whole callback,
        // failure log included, is skipped if the view has detached.
        AloneHttpRequest.getInst().phoneLogin(andOpen, GameConfig.appid, verifycode, ConstString.channelID, safetyDv, 0, phoneIdentifier, telphone, ConstString.subChannelID, (err, message, data) -> {
            if (getView() != null) {
                getView().hideProgressDialog();
                if (data != null) {
                    getView().phoneLogin(data);
                } else {
                    // 登录失败-手机
                    LogBean.uploadLog("", "", telphone, verifycode, message + "", err + "", "手机号登录");
                    LoginError.getInstance().e(getActivity(), err);
                }
            }
        }, getActivity());
    }

    public void getVerifyImageCode() {
        AloneHttpRequest.getInst().getVerifyImageCode((err, message, data) -> {
            // A success that arrives with no view attached is dropped silently.
            if (err == 0) {
                // success
                if (getView() != null) {
                    getView().getVerifyImageCodeSuccess(data);
                }
            } else {
                LoginError.getInstance().e(getActivity(), err);
            }
        }, getActivity());
    }

    public void getVerifyCheckCode(VerifyImageCodeDataBean verifyImageCodeInfo, String telphone, String code) {
        if (getView() != null) {
            getView().showProgressDialog();
        }
        // The dialog is hidden before the result is examined, whether the call failed or not.
        AloneHttpRequest.getInst().getVerifyCode(verifyImageCodeInfo, telphone, code, new HttpRequest.RequestCallBack<String>() {
            @Override
            public void callback(int err, String message, String data) {
                if (getView() != null) {
                    getView().hideProgressDialog();
                }
                processVerifyCodeResult(err, message, data);
            }
        }, getActivity());

    }

    private void processVerifyCodeResult(int s, String msg, String param) {
        VerifyCodeBean bean = null;
        if (s == 0) {
            try {
                // Removes an empty-string data field before parsing, e.g. {"a":1,"data":""}
                // becomes {"a":1}; only this exact spelling without spaces matches. A null param
                // throws here and takes the catch path.
                String cleanParam = param.replace(",\"data\":\"\"", "");
                bean = GjsonUtil.fromJson(cleanParam, VerifyCodeBean.class);
            } catch (Exception e) {
                // A parse failure still gives the view a bean, carrying errCode "999999999", and
                // reports the raw text to Bugly.
                bean = new VerifyCodeBean();
                bean.setErrCode("999999999");
                bean.setErrDesc("数据解析遇到错误");
                Log.d(TAG, "processVerifyCodeResult:" + param);
                XLBuglyReport.buglyLog("4", "processVerifyCodeResult:" + param);
            }
        } else {
            LoginError.getInstance().e(getActivity(), s);
        }
        // Called on every path; after a request error bean is null, so sendSuccess must accept
        // null.
        if (getView() != null) {
            getView().sendSuccess(bean);
        }
    }


    //************************************ 手机绑定相关方法 *********************************************************

    public void checkBindPhone() {
        // With no stored user info nothing is sent and the view is never called back.
        UserInfoDataBean userInfoBean = DataMgr.getInstance().getUserInfoData();
        if (userInfoBean != null) {
            int userID = userInfoBean.getUserId();
            HashMap<String, Object> requestParamsMap = new HashMap<>();
            requestParamsMap.put("appId", GameConfig.appid);
            requestParamsMap.put("userId", userID);

            AloneHttpRequest.getInst().checkBindPhone(requestParamsMap, (err, message, data) -> {
                if (err == 0) {
                    // success
                    if (getView() != null) {
                        getView().checkBindPhone(data);
                    }
                } else {
                    LoginError.getInstance().e(getActivity(), err);
                }
            }, getActivity());
        }
    }

    public void bindPhone(Context mContext, final String telphone, final String code) {
        UserInfoDataBean userInfoBean = DataMgr.getInstance().getUserInfoData();
        if (userInfoBean != null) {
            HashMap<String, Object> requestParamsMap = new HashMap<>();
            requestParamsMap.put("gameId", GameConfig.appid);
            requestParamsMap.put("userId", userInfoBean.getUserId());
            requestParamsMap.put("userBindType", 6);
            requestParamsMap.put("telphone", telphone);
            requestParamsMap.put("code", code);

            AloneHttpRequest.getInst().bindPhone(requestParamsMap, (err, message, data) -> {
                // Binding reports success as 2000, not the 0 used by the other calls. On failure
                // the toast shows the message followed by the code in brackets, e.g. "text(1001)".
                if (err == 2000) {
                    if (getView() != null) {
                        getView().bindPhone(data);
                    }
                } else {
                    ToastUtils.showToast(MyApp.mContext, message + "(" + err + ")");
                    // 手机绑定失败
                    LoginError.getInstance().e(getActivity(), err);
                }
            }, getActivity());

        }
    }

    @Override
    public void requestBack(int requestcode, int status) {
        if (getView() != null) {
            getView().hideProgressDialog();
        }
    }

    /**
     * Returns null once the view has detached; callers pass this to AloneHttpRequest and
     * LoginError as is.
     */
    private Activity getActivity() {
        return getView() != null ? getView().getActivity() : null;
    }
}
