/*
 * Drives phone-number one-key login through the OneKeyLoginManager SDK. initShanyanSDK initializes
 * the SDK, and on code 1022 it prefetches phone info for guests or when there is no user data.
 * openLoginAuth sets a full-page or dialog theme, opens the auth page, and hands the returned
 * token to FlashLoginPresenter to log in, normalize or bind a phone. Failures fall back to
 * LoginActivity, and a back press on the dialog either shows a tips dialog that can reopen the
 * page or leaves. Nearly every branch records an event through AppUtil.dataLog, and the loading
 * dialog is shown and hidden through one main-thread handler shared in the companion.
 */
package com.dalsalia.protostar.login.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.dalsalia.protostar.R
import com.dalsalia.protostar.app.MyApp
import com.dalsalia.protostar.constant.VisitorAndGuiderMode
import com.dalsalia.protostar.login.activity.LoginActivity
import com.dalsalia.protostar.login.activity.LoginVerifyActivity
import com.dalsalia.protostar.login.activity.LoginWeChatActivity
import com.dalsalia.protostar.login.bean.FlashLoginRequestBean
import com.dalsalia.protostar.login.presenter.FlashLoginPresenter
import com.dalsalia.protostar.login.util.ChuangLanConfigUtils
import com.dalsalia.protostar.util.AppDataLogCode
import com.dalsalia.protostar.util.AppManager
import com.dalsalia.protostar.util.AppUtil
import com.dalsalia.protostar.util.DataMgr
import com.dalsalia.protostar.util.DialogUtils
import com.dalsalia.protostar.util.L
import com.dalsalia.protostar.util.PrefUtils
import com.dalsalia.protostar.util.ToastUtils
import org.cocos2dx.lua.ConstString
import org.json.JSONObject

class ChuangLanLoginView {

    /**
     * entranceType only affects the dialog theme, and openLoginAuth calls this before asking the
     * SDK to open the page, so the page uses the chosen theme.
     */
    private fun openPortOrDialog(context: Context, isDialog: Boolean, entranceType: Int) {
        if (isDialog) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ChuangLanConfigUtils().getDialogUiConfig(context, entranceType))
        } else {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ChuangLanConfigUtils().getCJSConfig(context))
        }
    }

    @JvmOverloads
    fun openLoginAuth(context: Context, isDialog: Boolean, entranceType: Int = 999) {
        openPortOrDialog(context, isDialog, entranceType)
        AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW T0U31QS1S7")
        // The first listener reports whether the auth page opened, and the second reports the
        // login button and the back key.
        OneKeyLoginManager.getInstance().openLoginAuth(false, OpenLoginAuthListener { code, result ->
            L.e("ChuangLanLoginView", "授权页是否拉起成功监听： code==$code   result==$result")
            // Any code other than 1000 counts as a failure to open, and the user is sent to
            // LoginActivity instead.
            if (code == 1000) {
                AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_B0R6MWC2HT_QRWY60LD0I)
                // The privacy-click logger is only registered once the page has opened.
                onClickPrivacyListener()
                if (isDialog) {
                    if (entranceType == LoginActivity.SMS_LOGIN_PHONE) {
                        AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U 4J1OY12UWJ")
                    } else {
                        AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW XDGZBEO51Q")
                    }
                } else {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW KFCHRAVTIA")
                }
            } else {
                if (isDialog) {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW 01TU363WC6")
                } else {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW 88ZZDZMIVT")
                }
                onekeyLoginFail(context, isDialog, entranceType)
            }
        }, OneKeyLoginListener { code, result ->
            L.e("ChuangLanLoginView", "点击授权页登录按钮及返回键监听： code==$code   result==$result")
            if (code == 1000 && !TextUtils.isEmpty(result)) {
                // optString gives an empty string when the result has no "token" field, and that
                // empty token is still passed on.
                val token = JSONObject(result).optString("token")
                L.e("ChuangLanLoginView", "获取token：token==" + token)
                if (isDialog && entranceType == LoginActivity.SMS_LOGIN_PHONE) {
                    AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U B8QXZWZKNO")
                }
                // A dialog opened from any entrance other than SMS_LOGIN_PHONE binds the phone to
                // the current account, while the full page, or a dialog from SMS_LOGIN_PHONE, logs
                // in with the token.
                if (isDialog && entranceType != LoginActivity.SMS_LOGIN_PHONE) {
                    oneKeyBindPhone(context, token, entranceType)
                } else {
                    oneKeyLogin(context, token, entranceType)
                }
                AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U 6A1W8NF9OX")
            } else if (code == 1011) {//点击返回键
                if (isDialog) {
                    closeLoginAuth()
                    if (ChuangLanConfigUtils.isAlert) {
                        showDialog(context, entranceType)
                    } else {
                        leavePage(entranceType)
                    }
                } else {
                    LoginVerifyActivity.isFromLoginVerify = true
                    closeLoginAuth()
                }
            } else {
                // For any other code, the fallback screen is opened, the auth page is closed, and
                // the toast text depends on dialog or full-page mode.
                onekeyLoginFail(context, isDialog, entranceType)
                closeLoginAuth()
                AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW 5DJ5U3RKDI")
                if (isDialog) {
                    ToastUtils.showToast(context, context.getString(R.string.openBindAuth_fail))
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.openLoginAuth_fail))
                }
            }
        })
    }

    private fun onekeyLoginFail(
        context: Context,
        isDialog: Boolean,
        entranceType: Int
    ) {
        // The third argument is true only for LOGIN_BIND_PHONE or SMS_LOGIN_PHONE, so the default
        // entranceType of 999 passes false.
        if (isDialog) {
            LoginActivity.startActivity(context, entranceType, LoginActivity.LOGIN_BIND_PHONE == entranceType || LoginActivity.SMS_LOGIN_PHONE == entranceType)
        } else {
            AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW CPYRLBD3JO")
            LoginActivity.startActivity(context, false)
        }
    }

    private fun showDialog(context: Context, entranceType: Int) {
        // The first Runnable leaves the page, and the second reopens the dialog auth page, which
        // starts openLoginAuth again with the same entranceType.
        var dialog =
            DialogUtils.showTipsDialog(context, entranceType, ChuangLanConfigUtils.alertContent,
                Runnable {
                    leavePage(entranceType)
                    AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R GAV0VRLACC")
                }, Runnable {
                    openLoginAuth(context, true, entranceType)
                })
        // A null dialog is handled like the leave choice, so the page still closes and the same
        // event is logged.
        if (dialog == null) {
            leavePage(entranceType)
            AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R GAV0VRLACC")
        }
    }

    private fun leavePage(entranceType: Int) {
        // An entranceType of 0 keeps LoginWeChatActivity open, while any other value, the default
        // 999 included, finishes it.
        if (0 != entranceType) {
            AppManager.getAppManager().finishActivityName(LoginWeChatActivity::class.java)
        }
    }

    private fun oneKeyLogin(context: Context, token: String, entranceType: Int) {
        val chuanglanInfo = FlashLoginRequestBean.ChuanglanInfo()
        chuanglanInfo.moduleId = ConstString.CSTID
        chuanglanInfo.token = token

        val userInfoDataBean = DataMgr.getInstance().userInfoData
        // Normalizing needs user data, logged-in user info and visitor new mode all at once.
        // Otherwise the token goes to a plain flash login, and both calls pass "1".
        if (null != userInfoDataBean && AppUtil.isLoginUserInfo() && VisitorAndGuiderMode.isVisitorNewMode()) {
            FlashLoginPresenter.flashNormalize(
                context,
                "1",
                chuanglanInfo,
                entranceType
            )
        } else {
            FlashLoginPresenter.flashLogin(
                context,
                "1",
                chuanglanInfo,
                entranceType
            )
        }
    }

    private fun oneKeyBindPhone(context: Context, token: String, entranceType: Int) {
        FlashLoginPresenter.bindPhoneByService(context, token, entranceType)
    }

    private fun onClickPrivacyListener() {
        // Each successful open replaces the SDK's privacy listener, and the listener only logs an
        // event.
        OneKeyLoginManager.getInstance().setOnClickPrivacyListener { _, _, _ ->
            AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U FIO8WCKI7H")
        }
    }

    fun showDialog(context: Context) {
        // The loading dialog appears after 800 ms, on the main thread, unless hideDialog comes
        // first.
        loadingHandler.postDelayed({ DialogUtils.showLoginLoading(context) }, 800)
    }

    fun hideDialog(context: Context) {
        // Passing null drops every pending post on the shared handler, so a show scheduled less
        // than 800 ms earlier never appears. The hide call then closes a dialog that is already
        // visible.
        loadingHandler.removeCallbacksAndMessages(null)
        DialogUtils.hideLoginLoading()
    }

    companion object {
        // Shared by every instance, as the login loading dialog is, so any hideDialog drops a
        // show still pending.
        private val loadingHandler = Handler(Looper.getMainLooper())

        /**
         * The SDK is initialized with the application context, and the callback treats 1022 as
         * success. On success it stores the init flag in PrefUtils and fetches phone info when
         * there is no user data or isGuest is 1. operatorTypedot runs right after the init call,
         * without waiting for the callback.
         */
        fun initShanyanSDK() {
            AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW WIN9YA1ANH")
            L.e("ChuangLanLoginView", "初始化： initShanyanSDK")
            OneKeyLoginManager.getInstance().init(MyApp.mContext, ConstString.chuanglanshanyanAppId) { code, result ->
                L.e("ChuangLanLoginView", "初始化： code==$code   result==$result")
                if (1022 == code) {
                    val userInfoDataBean = DataMgr.getInstance().userInfoData
                    if (null == userInfoDataBean || userInfoDataBean.isGuest == 1) {
                        getPhoneInfo()
                    }
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW 333GY0ONDF")
                    PrefUtils.setOnekeyInit(MyApp.mContext, true)
                } else {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW ZZ7Z9T4ETW")
                }
            }
            operatorTypedot()
        }

        fun getPhoneInfo() {
            AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW M98ZLU2ZSY")
            // Only the outcome is logged here, with 1022 as success, and the result itself is not
            // kept by this code.
            OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
                L.e("ChuangLanLoginView", "本机号校验： code==$code   result==$result")
                if (1022 == code) {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW LSEFFTTY54")
                } else {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW TG2A8CF2CI")
                }
            }
        }

        fun closeLoginAuth() {
            // The auth page is finished here on back press and on login failure in openLoginAuth.
            OneKeyLoginManager.getInstance().finishAuthActivity()
        }

        private fun operatorTypedot() {
            // A null operator logs nothing, the three named strings each log their own event, and
            // any other value logs one shared event.
            var operatorType = OneKeyLoginManager.getInstance().getOperatorType(MyApp.mContext)
            if (operatorType != null) {
                if ("CMCC".equals(operatorType)) {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW TVY3VCF8BA")
                } else if ("CTCC".equals(operatorType)) {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW LAINUBKPT6")
                } else if ("CUCC".equals(operatorType)) {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW 02S79URPCB")
                } else {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW XRNT1DBHE9")
                }
            }
        }
    }
}
