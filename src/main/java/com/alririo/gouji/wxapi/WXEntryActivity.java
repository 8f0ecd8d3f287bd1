/*
 * Receives results from the WeChat SDK: onCreate and onNewIntent pass the incoming intent to an
 * IWXAPI, which calls back onReq or onResp on this activity. onResp logs data returned from a mini
 * program and posts the empty WxUserInfoBean on the EventBus when the user denies or cancels. On
 * success it hands a login auth code to WeChatLogin, and it passes share result codes as strings
 * to WXInterface. Both static fields are replaced on every onCreate, so onNewIntent relies on
 * onCreate having run first.
 */
package com.alririo.gouji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.shared.xsdk.WXInterface;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean;
import com.dalsalia.sdk.WeChatLogin;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created fresh in onCreate and never filled in here, so EventBus subscribers get a bean with
     * no fields set by this class.
     */
    private static WxUserInfoBean wxUserInfoBean;
    private static IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("WXEntryActivity", "onCreate");
        wxApi = WXAPIFactory.createWXAPI(this, WXInterface.getAppID(), false);
        wxUserInfoBean = new WxUserInfoBean();

        try {
            // Exceptions from dispatch are only printed, so a malformed intent does not crash the
            // activity.
            wxApi.handleIntent(this.getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        // setIntent first keeps getIntent() in step with the result now being handled when the
        // running instance is reused.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        baseReq.getType();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        if (type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The cast relies on this type always arriving as a WXLaunchMiniProgram.Resp.
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp)baseResp;
            String extraData = launchMiniProResp.extMsg;
            // extMsg is null when the mini program sends no extra message.
            Log.v("wx mini extra:", String.valueOf(extraData));
        }

        // Denial and cancel post the bean; ERR_OK acts only for SendAuth.Resp; any other code does
        // nothing in this switch.
        switch(baseResp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            EventBus.getDefault().post(wxUserInfoBean);
            break;
        case BaseResp.ErrCode.ERR_OK:
            if (baseResp instanceof SendAuth.Resp) {
                String authCode = ((SendAuth.Resp)baseResp).code;
                Log.v("WXEntryActivity", "authCode:" + authCode);
                WeChatLogin.setAuthCodeByJava(authCode);
            }
        }

        // Runs for every share result, success included: an errCode of 0 is passed on as "0". A
        // cancelled share also posted the bean above.
        if (baseResp instanceof SendMessageToWX.Resp) {
            String errorCode = Integer.toString(((SendMessageToWX.Resp)baseResp).errCode);
            Log.v("WXEntryActivity", "errorCode:" + errorCode);
            WXInterface.setAuthCode(errorCode);
        }

        // Closes after each response, so a later result arrives through a new onCreate or
        // onNewIntent.
        this.finish();
    }
}
