/*
 * Runs the phone-login screen's network calls: it fetches valid-phone data and an image captcha,
 * requests an SMS verification code, and records the device location. Each request goes through
 * the shared AloneHttpRequest instance together with the view's activity. Each callback hands
 * success data to the attached LoginView and passes nonzero error codes to LoginError. The view
 * may be detached by the time a callback runs, so each view call is null-checked, and getActivity
 * then yields null. Location results are not sent to the view; they are stored in DataMgr under
 * GPS_DATA.
 */
package com.dalsalia.protostar.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.GPSBean;
import com.dalsalia.protostar.bean.LogBean;
import com.dalsalia.protostar.bean.VerifyCodeBean;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.login.util.LoginError;
import com.dalsalia.protostar.login.view.LoginView;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GjsonUtil;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.sdk.LocationInfo;

import java.util.HashMap;

import org.cocos2dx.lua.XLBuglyReport;

public class LoginPresenter extends BasePresenter<LoginView> {

    private static final String TAG = LoginPresenter.class.getSimpleName();

    private boolean isDoingGetCode = false;

    public void getValidPhone() {
        AloneHttpRequest.getInst().getValidPhone((err, message, data) -> {
            if (err == 0) {
                if (getView() != null) {
                    getView().getValidPhoneSuccess(data);
                }
            } else {
                LoginError.getInstance().e(getActivity(), err);
            }
        }, getActivity());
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
     * Shows a progress dialog and requests a new SMS code for phone. In the callback it clears
     * isDoingGetCode and hides the dialog before handing the raw reply to processVerifyCodeResult.
     */
    public void getVerifyCheckNewCode(Context context, String phone) {
        if (getView() != null) {
            getView().showProgressDialog();
        }
        AloneHttpRequest.getInst().getVerifyCodeNew(phone, (err, message, data) -> {
            isDoingGetCode = false;
            if (getView() != null) {
                getView().hideProgressDialog();
            }
            processVerifyCodeResult(context, err, message, data, phone);
        }, getActivity());
    }

    /**
     * Calls sendSuccess on an attached view in every outcome. A nonzero error leaves the bean
     * null. A parse failure yields a bean with error code 999999999, so the view can tell the two
     * cases apart.
     */
    private void processVerifyCodeResult(Context context, int error, String message, String param, String phone) {
        VerifyCodeBean data = null;
        if (error == 0) {
            try {
                // Strips an empty-string data field before parsing: {"errCode":"0","data":""}
                // becomes {"errCode":"0"}, so the empty string never reaches the bean's data
                // member. A null param throws here and lands in the catch block, just like
                // malformed JSON.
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
            // Shows the message with its code appended, for example "timeout(500)". It then
            // uploads a log tagged with the phone and lets LoginError react to the code.
            ToastUtils.showToast(MyApp.mContext, message + "(" + error + ")");
            LogBean.uploadLog("", "", phone, "", "" + message, "" + error, "发送验证码");
            LoginError.getInstance().e(getActivity(), error);
        }
        if (getView() != null) {
            getView().sendSuccess(data);
        }


    }

    /**
     * The decision rests on the errorMsg entry rather than the success flag. A non-empty errorMsg
     * only logs. Otherwise the named entries are copied into a GPSBean and stored in DataMgr under
     * GPS_DATA.
     */
    public void getLocation() {

        LocationInfo.getLocation(new LocationInfo.LocationCallback() {
            @Override
            public void onGetLocation(boolean success, HashMap<String, String> data) {
                String err = data.get("errorMsg");
                if (err != null && err.length() > 0) {
                    L.d(TAG, " err");
                } else {
                    L.d(TAG, " ok ");
                    GPSBean bean = new GPSBean();
                    bean.gpsAccuracy = data.get("Accuracy");
                    bean.gpsAltitude = data.get("Altitude");
                    bean.gpsBearing = data.get("Bearing");
                    bean.gpsCity = data.get("City");
                    bean.gpsCountry = data.get("Country");
                    bean.gpsDistrict = data.get("District");
                    bean.gpsLatitude = data.get("Latitude");
                    bean.gpsLongitude = data.get("Longitude");
                    bean.gpsProvince = data.get("Province");
                    bean.gpsSpeed = data.get("Speed");

                    DataMgr.getInstance().setValue("GPS_DATA", bean);
                }
            }
        });

    }

    /**
     * Returns null once the view is detached, and callers pass that null on to the request layer
     * and to LoginError.
     */
    private Activity getActivity() {
        return getView() != null ? getView().getActivity() : null;
    }
}
