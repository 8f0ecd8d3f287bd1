package com.dalsalia.protostar.helper.global;

import android.app.Activity;
import android.text.TextUtils;

import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;
import com.shared.xsdk.WXInterface;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Requests that several screens make, answered through GlobalRequestsRequestCallBack with the
 * request code the caller passed.
 */
public class GlobalRequests {

    public interface GlobalRequestsRequestCallBack {
        void onGlobalRequestsRequestSuccess(int requestCode, RBResponse response);

        void onGlobalRequestsRequestFail(int requestCode);
    }

    /** The WeChat auth now waiting for its answer; a new one replaces it. */
    private static WxAuthAnswer sPendingAuth;

    /**
     * Sends the WeChat auth request. WXEntryActivity hands WeChat's answer on: the callback gets
     * the WxUserInfoBean of the auth code, or fails with requestCode when the auth is refused or
     * cancelled, its code cannot be exchanged, or the request cannot be sent.
     */
    public static void bindWx(Activity activity, GlobalRequestsRequestCallBack callBack, int requestCode) {
        if (sPendingAuth != null) {
            EventBus.getDefault().unregister(sPendingAuth);
        }
        sPendingAuth = new WxAuthAnswer(callBack, requestCode);
        EventBus.getDefault().register(sPendingAuth);

        IWXAPI api = WXAPIFactory.createWXAPI(activity, WXInterface.getAppID(), false);
        api.registerApp(WXInterface.getAppID());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        if (!api.sendReq(req)) {
            sPendingAuth.done();
            callBack.onGlobalRequestsRequestFail(requestCode);
        }
    }

    /**
     * Binds the WeChat user to the logged-in user; the callback gets the server's answer, or fails
     * with requestCode when the server refuses or cannot be reached.
     */
    public static void xlBindWx(WxUserInfoBean wxData, GlobalRequestsRequestCallBack callBack, int requestCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", GameConfig.appid);
        map.put("userId", DataMgr.getInstance().getUserLocalId());
        map.put("openId", wxData.getOpenid());
        map.put("unionId", wxData.getUnionid());
        map.put("accessToken", wxData.getAssToken());
        RetrofitManager.getInstance().getDefautService().bindWechat(map)
                .compose(TransformUtils.<RBResponse>defaultSchedulers())
                .subscribe(new ExceptionObserver<RBResponse>() {
                    @Override
                    protected void onError(ApiException ex) {
                        L.e("GlobalRequests", "xlBindWx: ", ex.getCode(), " ", ex.getDisplayMessage());
                        callBack.onGlobalRequestsRequestFail(requestCode);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RBResponse response) {
                        if (response.getErrCode() == 0) {
                            callBack.onGlobalRequestsRequestSuccess(requestCode, response);
                        } else {
                            L.e("GlobalRequests", "xlBindWx refused: ", response);
                            callBack.onGlobalRequestsRequestFail(requestCode);
                        }
                    }
                });
    }

    /** Waits on the EventBus for the WeChat user that WXEntryActivity's answer becomes. */
    public static class WxAuthAnswer {
        private final GlobalRequestsRequestCallBack callBack;
        private final int requestCode;

        WxAuthAnswer(GlobalRequestsRequestCallBack callBack, int requestCode) {
            this.callBack = callBack;
            this.requestCode = requestCode;
        }

        void done() {
            EventBus.getDefault().unregister(this);
            if (sPendingAuth == this) sPendingAuth = null;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onWxUserInfo(WxUserInfoBean bean) {
            done();
            if (TextUtils.isEmpty(bean.getUnionid())) {
                callBack.onGlobalRequestsRequestFail(requestCode);
            } else {
                callBack.onGlobalRequestsRequestSuccess(requestCode, bean);
            }
        }
    }
}
