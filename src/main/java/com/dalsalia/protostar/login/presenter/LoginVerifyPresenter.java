/*
 * Handles the verification and login steps for a phone number. These cover SMS-code login, a
 * verify path that may go through a gateway intercept and number normalization, image and SMS
 * captcha requests, phone binding, and a final login that updates the cached user info. All
 * requests go through the shared AloneHttpRequest instance and report back to the attached
 * LoginVerifyView, which may be null by the time a callback runs. verify, getIntercept and
 * phoneNormalize form a chain: a 2000 reply triggers the intercept, a successful intercept
 * triggers normalization, and the normalized result is delivered as a phone login. DataMgr holds
 * the logged-in user; the binding calls read it and loginForProtostar updates it.
 */
package com.dalsalia.protostar.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.LogBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.VerifyCodeBean;
import com.dalsalia.protostar.bean.VerifyImageCodeDataBean;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.login.bean.FlashLoginRequestBean;
import com.dalsalia.protostar.login.util.LoginError;
import com.dalsalia.protostar.login.view.LoginVerifyView;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.GjsonUtil;
import com.dalsalia.protostar.util.GsonUtils;
import com.dalsalia.protostar.util.HttpRequest;
import com.dalsalia.protostar.util.SystemUtil;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.sdk.AbstractShumei;

import java.util.HashMap;

import org.cocos2dx.lua.ConstString;
import org.cocos2dx.lua.XLBuglyReport;

public class LoginVerifyPresenter extends BasePresenter<LoginVerifyView> {
    private static final String TAG = LoginVerifyPresenter.class.getSimpleName();

    /**
     * Falls back to the current time in milliseconds as the device id when
     * AbstractShumei.getDeviceId returns null or empty. IMEI and UDID stay empty when the
     * application context is not yet set.
     */
    public void phoneLogin(String code, String phone) {//手机号登录
        String deviceID = AbstractShumei.getDeviceId();
        if (deviceID == null || deviceID.length() <= 0) {
            deviceID = "" + System.currentTimeMillis();
        }
        String imei = "";
        String uuid = "";
        if (MyApp.mContext != null) {
            imei = SystemUtil.getIMEI(MyApp.mContext);
            uuid = SystemUtil.getOpenUDID(MyApp.mContext);
        }

        if (getView() != null) {
            getView().showProgressDialog();
        }

        // Null data counts as failure whatever err says. The whole reply handling sits inside the
        // view null check, so a detached view gets no toast, no log upload and no LoginError call.
        AloneHttpRequest.getInst().phoneLogin(uuid, GameConfig.appid, code, ConstString.channelID, deviceID, 0, imei, phone,
                ConstString.subChannelID, (err, message, data) -> {
                    if (getView() != null) {
                        getView().hideProgressDialog();
                        if (data != null) {
                            getView().phoneLogin(data);
                        } else {
                            ToastUtils.showToast(getActivity(), message + "(" + err + ")");
                            LogBean.uploadLog("", "", phone, code, "" + message, "" + err, "手机号登录");
                            LoginError.getInstance().e(getActivity(), err);
                        }
                    }

                }, getActivity());
    }

    /**
     * A missing reply or meta section ends with a toast. Otherwise, 2000 starts the gateway
     * intercept, 6043 asks the view to continue with phone login, and any other code is shown as a
     * toast. code is only carried forward to the normalization step.
     */
    public void verify(String phone, String code) {

        AloneHttpRequest.getInst().verify(phone, (err, message, data) -> {
            if (data == null || data.getMeta() == null) {
                ToastUtils.showToast(MyApp.mContext, message + "(" + err + ")");
                return;
            }
            if (err == 2000) { // 需要网关拦截
                getIntercept(phone, code);


            } else if (err == 6043) {
                if (getView() != null) {
                    getView().phoneLogin();
                }
            } else {
                ToastUtils.showToast(MyApp.mContext, message + "(" + err + ")");
            }
        }, getActivity());
    }

    /**
     * Goes on to phoneNormalize with the same phone and code only when err is 0; any other code
     * stops the chain at a toast.
     */
    public void getIntercept(String phone, String code) {
        AloneHttpRequest.getInst().getIntercept((err, message, data) -> {
            if (err == 0) {//处理网关返回结果
                phoneNormalize(phone, code);//网关拦截成功,开始请求登录
            } else {
                ToastUtils.showToast(MyApp.mContext, message + "(" + err + ")");
            }
        }, getActivity());
    }

    /**
     * No activity is passed to this request. When data is present, the result is marked as
     * non-guest whether or not a cached token was copied. When err is 0, phoneLogin receives data
     * even if it is null.
     */
    private void phoneNormalize(String phone, String code) {
        AloneHttpRequest.getInst().phoneNormalize(phone, code, (err, message, data) -> {
            if (err == 0) {
                if (data != null) {
                    UserInfoResultBean userInfoResultBean = DataMgr.getInstance().getUserinfo();
                    if (userInfoResultBean != null && userInfoResultBean.getData() != null
                            && userInfoResultBean.getData().accessToken != null) {
                        // The new result takes the access token cached in DataMgr; with none
                        // cached it keeps its own.
                        data.getData().setAccessToken(userInfoResultBean.getData().accessToken);
                    }
                    data.getData().setIsGuest(0);
                }
                if (getView() != null) {
                    getView().phoneLogin(data);
                }
            } else {
                ToastUtils.showToast(MyApp.mContext, message + "(" + err + ")");
            }
        });
    }

    public void getVerifyImageCode() {
        AloneHttpRequest.getInst().getVerifyImageCode((err, message, data) -> {
            if (err == 0) {
                if (getView() != null) {
                    getView().getVerifyImageCodeSuccess(data);
                }
            } else {
                LoginError.getInstance().e(getActivity(), err);
            }
        }, getActivity());
    }

    /**
     * Sends the image captcha data, the typed code and the phone to request an SMS code. Apart
     * from hiding the progress dialog, the reply is handled entirely by processVerifyCodeResult.
     */
    public void getVerifyCheckCode(VerifyImageCodeDataBean data, String phone, String code) {
        if (getView() != null) {
            getView().showProgressDialog();
        }

        AloneHttpRequest.getInst().getVerifyCode(data, phone, code, new HttpRequest.RequestCallBack<String>() {
            @Override
            public void callback(int err, String message, String data) {
                if (getView() != null) {
                    getView().hideProgressDialog();
                }

                processVerifyCodeResult(err, message, data);
            }
        }, getActivity());
    }

    /**
     * Matches LoginPresenter's handling, except that a nonzero error goes only to LoginError, with
     * no toast or log upload. The view still receives sendSuccess(null) in that case. A null param
     * throws in replace and falls into the catch, yielding the 999999999 bean.
     */
    private void processVerifyCodeResult(int error, String message, String param) {
        VerifyCodeBean data = null;
        if (error == 0) {
            try {
                String paramClean = param.replace(",\"data\":\"\"", "");
                data = GjsonUtil.fromJson(paramClean, VerifyCodeBean.class);
            } catch (Exception e) {
                data = new VerifyCodeBean();
                data.setErrCode("999999999");
                data.setErrDesc("数据解析遇到错误");
                //数据解析遇到错误
                Log.d(TAG, "processVerifyCodeResult:" + param);
                XLBuglyReport.buglyLog("4", "processVerifyCodeResult:" + param);
            }

        } else {
            LoginError.getInstance().e(getActivity(), error);
        }
        if (getView() != null) {
            getView().sendSuccess(data);
        }
    }

    /**
     * Does nothing when DataMgr holds no user data. Otherwise it posts appId and userId and hands
     * a successful reply to the view's checkBindPhone.
     */
    public void checkBindPhone() {
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        if (userinfo != null) {
            int userId = userinfo.getUserId();
            HashMap<String, Object> params = new HashMap<>();
            params.put("appId", GameConfig.appid);
            params.put("userId", userId);
            AloneHttpRequest.getInst().checkBindPhone(params, (err, message, data) -> {
                if (err == 0) {
                    if (getView() != null) {
                        getView().checkBindPhone(data);
                    }
                } else {
                    LoginError.getInstance().e(getActivity(), err);
                }
            }, getActivity());
        }
    }

    public void bindPhone(Context context, String telphone, String code) {

    }

    /**
     * Builds a FlashLoginRequestBean holding appId, userId and an Sms part with phone and code,
     * then serializes it to JSON and posts it. Nothing is sent when no user data is cached.
     */
    public void bindPhoneByService(Context context, String telphone, String code) {
        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        if (userinfo != null) {
            FlashLoginRequestBean flashLoginRequestBean = new FlashLoginRequestBean();

            flashLoginRequestBean.appId = GameConfig.appid;
            flashLoginRequestBean.userId = userinfo.getUserId();
            FlashLoginRequestBean.Sms sms = new FlashLoginRequestBean.Sms();
            sms.setPhone(telphone);
            sms.setCode(code);
            flashLoginRequestBean.setSms(sms);

            String params = GsonUtils.toJson(flashLoginRequestBean);
            AloneHttpRequest.getInst().bindPhoneByService(params, (err, message, data) -> {
                if (err == 0) {
                    if (getView() != null) {
                        getView().bindPhone(data);
                    }
                } else {
                    // Codes 1030, 6018 and 500 skip bindPhoneFail, so the view hears of a failed
                    // bind only for other codes. The toast and LoginError still run for every
                    // failure.
                    if (1030 != err && 6018 != err && 500 != err) {
                        if (getView() != null) {
                            getView().bindPhoneFail();
                        }
                    }
                    ToastUtils.showToast(context, message + "(" + err + ")");
                    LoginError.getInstance().e(getActivity(), err);
                }
            });
        }
    }

    /**
     * Hides the progress dialog first, whatever the outcome. phone is used only in the failure
     * log.
     */
    public void loginForProtostar(String phone) {
        AloneHttpRequest.getInst().loginForProtostar((err, message, data) -> {

            if (getView() != null) {
                getView().hideProgressDialog();
            }

            // On success with data, it copies registerDay to HomeActivity, stores the login data
            // in DataMgr, clears the guest flag, then reports request code 16 to the view. Success
            // with null data reaches the view with nothing.
            if (err == 0) {//返回正确数据
                if (data != null) {
                    HomeActivity.registerDay = data.registerDay;
                    Log.d(TAG, "in LoginVerifyActivity NewUser is Register:" + data.isRegister);
                    DataMgr.getInstance().updateLoginUserInfo(MyApp.mContext, data);

                    // The cached user info is read back after updateLoginUserInfo, marked
                    // non-guest, and saved with updateUserInfo.
                    UserInfoResultBean userInfoResultBean = DataMgr.getInstance().getUserinfo();
                    if (userInfoResultBean != null) {
                        userInfoResultBean.getData().setIsGuest(0);// 不是游客
                        DataMgr.getInstance().updateUserInfo(MyApp.mContext, userInfoResultBean);
                    }


                    if (getView() != null) {
                        getView().onRequestBack(16, err, data);
                    }

                }
            } else {
                if (getView() != null) {
                    getView().toastMsg(message + "(" + err + ")");
                }

                // The failure log is labeled with the get_login_info string resource; this path
                // leaves DataMgr untouched.
                LogBean.uploadLog("", "", "" + phone, "", "" + message, "" + err, MyApp.mContext.getString(R.string.get_login_info));
            }

        });
    }

    /**
     * Returns null once the view is detached, and that null is what the request calls receive from
     * then on.
     */
    private Activity getActivity() {
        return getView() != null ? getView().getActivity() : null;
    }
}
