/*
 * Counts login errors and, after repeated failures, offers an app update. e() skips the codes
 * listed in intercept; for any other code it reports the user id to the server, and with a valid
 * activity remedy counts errors in a five-minute window. The third error in a window fetches the
 * "checkVersion" value, getData picks a newer build for this package, and LoginErrorDialog is
 * shown. The shared showing flag blocks more prompts until the dialog dismisses, the fetch fails,
 * or the dialog cannot be shown.
 */
package com.dalsalia.protostar.login.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.CheckVersionBean;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.login.dialog.LoginErrorDialog;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 登录异常
 * </pre>
 */

public class LoginError implements DialogInterface.OnDismissListener {
    public static final String TAG = LoginError.class.getSimpleName();
    /**
     * Created on first getInstance, so all callers share the window, the count and the showing
     * flag.
     */
    private static LoginError mInstance;
    /**
     * Zero means no window has started yet; otherwise it holds the window start in seconds.
     */
    private long firstTime = 0; // 时间秒s
    private long currTime;      // 当前时间
    private long count = 0;
    /**
     * True from the moment a prompt is requested until it is dismissed or given up.
     */
    private boolean showing = false;

    private LoginError() {
    }

    public static LoginError getInstance() {
        if(mInstance == null) {
            mInstance = new LoginError();
        }
        return mInstance;
    }

    public void e(Activity activity, int code) {
        // report runs for every code not intercepted, even when the activity is not valid; only
        // remedy needs a valid activity.
        if (!intercept(code)) {
            L.i(TAG, "e");
            report();
            if (AppUtil.isValidActivity(activity))
                remedy(activity);
        }
    }

    /**
     * 其它业务逻辑报错，不提示用户更新
     *
     * @param code
     * @return
     */
    private boolean intercept(int code) {
        // The listed codes return true and skip both the report and the prompt; every other code
        // returns false.
        boolean res = false;
        switch (code) {
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2007:
            case 2008:
            case 10003:
            case 10004:
                res = true;
                break;
            default:
                res = false;

        }
        L.i(TAG, "intercept:" + res + " code:" + code);
        return res;
    }

    /**
     * 上报后台
     */
    private void report() {
        UserInfoDataBean userinfo =  DataMgr.getInstance().getUserInfoData();
        // The user id is 0 when no user info is stored.
        int userid = userinfo == null ? 0 : userinfo.userId;
        // The result is only logged, so a failed report does not change the counting.
        RetrofitManager.getInstance().getDefautService()
                .loginErrorNotice(GameConfig.appid, userid)
                .compose(TransformUtils.jsonSchedulers())
                .subscribe(new ExceptionObserver<JsonObject>() {

                    @Override
                    protected void onError(ApiException e) {
                        L.e(TAG, "report onError : " + e.getDisplayMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        L.i(TAG, "report success : " + jsonObject.toString());
                    }
                });
    }

    /**
     * 累计登录异常次数，达到次数后弹出提示框
     */
    private synchronized void remedy(Activity activity) {
        L.i(TAG, "remedy");
        // 提示框只显示一次
        if (showing) {
            L.d(TAG, "remedy showing");
            return;
        }

        // Converted from milliseconds to seconds to match the 300-second window.
        currTime = DateUtils.getCurrentTime() / 1000;

        // 第一个0是初次进入, 当前时间超过5分钟重置相关参数
        if (firstTime == 0 || (currTime - firstTime >= 300)) {
            reset();
        }

        // The increment comes after any reset, so the first error of a new window counts as 1.
        count++;

        L.i(TAG, "count:" + count + " fristTime:" + firstTime + " currTime:" + currTime);

        /**
         * 1.首次上报
         * 2.每隔 5分钟累计
         * 3.累计3次弹框
         * 4.再次重置
         */
        if (count >= 3) {
            // showing is set before the async fetch, so errors that arrive meanwhile return early;
            // reset then starts a new window at count 0.
            showing = true;
            showDialog(activity);
            reset();
        }
    }

    private void showDialog(Activity activity) {
        L.i(TAG, "showDialog");
        Map<String, String> param = new HashMap<>(2);
        // The update details are read from the "checkVersion" server key-value entry.
        param.put("key", "checkVersion");
        RetrofitManager.getInstance().getDefautService()
                .getKv(param)
                .compose(TransformUtils.dataSchedulers())
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {

                    @Override
                    protected void onError(ApiException e) {
                        L.e(TAG, "showDialog onError:" + e.getDisplayMessage());
                        showing = false;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        L.i(TAG, "showDialog onNext:" + dataBean);

                        // getData may return null; the dialog is still built, with a null URL and
                        // version.
                        CheckVersionBean.AndroidBean data = getData(dataBean);
                        L.i(TAG, "showDialog onNext data:" + data);
                        String apkUrl = data == null ? null : data.downloadUrl;
                        String version = data == null ? null : data.version;
                        LoginErrorDialog errorDialog = new LoginErrorDialog(activity, apkUrl, version);
                        // Dismissal calls onDismiss on this singleton, which clears showing.
                        errorDialog.setOnDismissListener(LoginError.this);
                        // Activity.isDestroyed exists only from API 17, so devices below that
                        // never show the dialog. A dialog not shown never dismisses, so the flag
                        // is cleared here for the next errors.
                        if (Build.VERSION.SDK_INT >= 17 && activity != null && !activity.isDestroyed()) {
                            errorDialog.show();
                        } else {
                            showing = false;
                        }
                    }
                });
    }

    private void reset() {
        L.i(TAG, "reset");
        // The window restarts at the last recorded currTime, not at a new clock reading.
        firstTime = currTime;
        count = 0;
    }

    @Nullable
    private CheckVersionBean.AndroidBean getData(KvBean.DataBean dataBean) {
        L.i(TAG, "showErrorDialog getApkUrl");
        CheckVersionBean.AndroidBean result = null;
        if (dataBean != null && !TextUtils.isEmpty("2.15.9")) {
            // The entry's val string is parsed as CheckVersionBean JSON.
            CheckVersionBean data = (new Gson()).fromJson(dataBean.val, CheckVersionBean.class);
            if (data != null && data.android != null && !data.android.isEmpty()) {
                String packageName = MyApp.mContext.getPackageName();
                // Only the first entry that matches this package and has a version is checked; the
                // loop ends after it either way.
                for (CheckVersionBean.AndroidBean bean : data.android) {
                    if (TextUtils.equals(packageName, bean.packageName) && !TextUtils.isEmpty(bean.version)) {
                        String[] remoteParts = bean.version.split("\\.");
                        // A remote version that does not have exactly three dot-separated parts
                        // gives no result.
                        if (remoteParts.length != 3) {
                            break;
                        }

                        String[] currentParts = "2.15.9".split("\\.");
                        // Parts are compared from major to patch against 2.15.9. Remote 2.16.0 is
                        // equal at 2 and greater at 16, so it is chosen. Remote 2.15.9 is equal
                        // throughout and gives null. Remote 1.99.0 is smaller at the first part
                        // and stops with null.
                        for (int i = 0; i < 3; i++) {
                            int remote = Integer.valueOf(remoteParts[i]);
                            int current = Integer.valueOf(currentParts[i]);
                            if (remote > current) {
                                result = bean;
                                break;
                            }
                            // 高位已较小，远端版本不更新
                            if (remote < current) {
                                break;
                            }
                        }

                        break;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag lets the next third error in a window show the prompt again.
        showing = false;
    }

}
