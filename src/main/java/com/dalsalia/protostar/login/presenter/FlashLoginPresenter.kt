/*
 * Runs phone-number one-tap login and account upgrade against the backend, then turns the server's
 * answer into stored user state and the next screen. flashLogin and flashNormalize each start a
 * location refresh, build a JSON body in getLoginParams, post it and pass the parsed
 * FlashLoginResponseBean to handleRespoceData. handleRespoceData copies user and game fields into
 * two beans, saves both through DataMgr, and then goes either to bindWechat or to
 * gotoHomeActivity. Failures close the auth page and reopen LoginActivity. bindPhoneByService is a
 * separate path that links a phone number to the user already stored. Shared state lives in
 * DataMgr, PrefUtils and static flags such as LoginActivity.isRooted and
 * GlobalData.isLoginSuccess.
 */
package com.dalsalia.protostar.login.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.gson.JsonObject
import com.tencent.bugly.crashreport.CrashReport
import com.dalsalia.protostar.R
import com.dalsalia.protostar.app.MyApp
import com.dalsalia.protostar.base.presenter.BasePresenter
import com.dalsalia.protostar.bean.GPSBean
import com.dalsalia.protostar.bean.ProtostarLoginDataBean
import com.dalsalia.protostar.bean.UserInfoDataBean
import com.dalsalia.protostar.bean.UserInfoResultBean
import com.dalsalia.protostar.bean.appbean.RBResponse
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean
import com.dalsalia.protostar.common.api.AloneHttpRequest
import com.dalsalia.protostar.helper.global.GlobalData
import com.dalsalia.protostar.helper.global.GlobalRequests
import com.dalsalia.protostar.home.activity.HomeActivity
import com.dalsalia.protostar.login.activity.BindingMobileNumberActivity
import com.dalsalia.protostar.login.activity.LoginActivity
import com.dalsalia.protostar.login.activity.LoginWeChatActivity
import com.dalsalia.protostar.login.bean.FlashLoginRequestBean
import com.dalsalia.protostar.login.bean.FlashLoginResponseBean
import com.dalsalia.protostar.login.util.LoginError
import com.dalsalia.protostar.login.util.LoginPageDot
import com.dalsalia.protostar.login.view.ChuangLanLoginView
import com.dalsalia.protostar.login.view.IOneKeyLoginView
import com.dalsalia.protostar.net.RetrofitManager
import com.dalsalia.protostar.net.exception.ApiException
import com.dalsalia.protostar.net.rx.ExceptionObserver
import com.dalsalia.protostar.net.rx.TransformUtils
import com.dalsalia.protostar.util.AppManager
import com.dalsalia.protostar.util.AppUtil
import com.dalsalia.protostar.util.DataMgr
import com.dalsalia.protostar.util.DialogUtils
import com.dalsalia.protostar.util.GameConfig
import com.dalsalia.protostar.util.GsonUtils
import com.dalsalia.protostar.util.L
import com.dalsalia.protostar.util.PrefUtils
import com.dalsalia.protostar.util.RootUtil
import com.dalsalia.protostar.util.SystemUtil
import com.dalsalia.protostar.util.ToastUtils
import com.dalsalia.protostar.util.Util
import com.dalsalia.sdk.AbstractShumei
import com.dalsalia.sdk.LocationInfo
import com.dalsalia.sdk.push.AbstractAllPush
import io.reactivex.disposables.Disposable
import org.cocos2dx.lua.ConstString
import java.util.HashMap

/**
 * The presenter adds nothing over BasePresenter; all work sits in the companion, so views and
 * activities call it without an instance.
 */
class FlashLoginPresenter : BasePresenter<IOneKeyLoginView>() {

    companion object {
        /**
         * Log tag for the messages written by the location callback.
         */
        private val TAG = javaClass.simpleName

        // type 1-创蓝闪验 2-Welink 3-微信
        fun flashLogin(context: Context, loginType: String, obj: Any, entranceType: Int, isBindPhone: Int = 0, popType: Int = 0) {
            // Starts a location fetch whose callback stores GPS_DATA. getLoginParams on the next
            // line reads whatever GPS_DATA is stored at that moment, so a new fix reaches this
            // request only if the callback has already fired.
            getLocationInfo()
            // isNormalize is false, so the body carries device, location and the credential block
            // for loginType, but no appId, userId or gid.
            RetrofitManager.getInstance().defautService.flashlogin(getLoginParams(loginType, obj, false))
                    .compose(TransformUtils.jsonSchedulers<JsonObject>())
                    .subscribe(object : ExceptionObserver<JsonObject>() {

                        override fun onSubscribe(d: Disposable) {}

                        public override fun onNext(jsonObject: JsonObject) {
                            // If GsonUtils yields null, the response is ignored and no screen
                            // change follows.
                            val flashLoginResponseBean = GsonUtils.fromJson(jsonObject.toString(), FlashLoginResponseBean::class.java)
                            if (flashLoginResponseBean != null) {
                                handleRespoceData(context, loginType, flashLoginResponseBean, entranceType)
                            }
                        }

                        // Request-level failures close the one-tap auth page, fall back to
                        // LoginActivity and show the text as displayMessage(code).
                        override fun onError(ex: ApiException) {
                            ChuangLanLoginView.closeLoginAuth()
                            LoginActivity.startActivity(context,false)
                            ToastUtils.showToast(context,"${ex.displayMessage}(${ex.code})")
                        }
                    })
        }

        // type 1-创蓝闪验 2-Welink 3-微信
        fun flashNormalize(context: Context, loginType: String, obj: Any, entranceType: Int, isBindPhone: Int = 0, popType: Int = 0) {
            getLocationInfo()
            // Same flow as flashLogin, but it calls the flashNormalize endpoint with isNormalize
            // true. That adds appId, userId and gid from the stored user info, so a user must
            // already be stored before this is called.
            RetrofitManager.getInstance().defautService.flashNormalize(getLoginParams(loginType, obj, true))
                    .compose(TransformUtils.jsonSchedulers<JsonObject>())
                    .subscribe(object : ExceptionObserver<JsonObject>() {

                        override fun onSubscribe(d: Disposable) {}

                        public override fun onNext(jsonObject: JsonObject) {
                            val flashLoginResponseBean = GsonUtils.fromJson(jsonObject.toString(), FlashLoginResponseBean::class.java)
                            if (flashLoginResponseBean != null) {
                                handleRespoceData(context, loginType, flashLoginResponseBean, entranceType)
                            }
                        }

                        // Runs the same three steps as flashLogin's error path, but shows the
                        // toast before closing the auth page.
                        override fun onError(ex: ApiException) {
                            ToastUtils.showToast(context,"${ex.displayMessage}(${ex.code})")
                            ChuangLanLoginView.closeLoginAuth()
                            LoginActivity.startActivity(context,false)
                        }
                    })
        }

        /**
         * Shared by both endpoints. errCode 0 stores the user and moves on. 1011 shows errDesc in
         * a dialog. Any other code shows errDesc(errCode) as a toast and passes the code to
         * LoginError. Both error branches close the auth page and reopen LoginActivity. With
         * errCode 0 but no userInfo in data, nothing is stored and no screen is opened.
         */
        internal fun handleRespoceData(context: Context, loginType: String, flashLoginResponseBean: FlashLoginResponseBean, entranceType: Int) {
            val errCode = flashLoginResponseBean.errCode
            if (errCode == 0) {
                if (flashLoginResponseBean.data?.userInfo != null) {
                    val userInfo = flashLoginResponseBean.data.userInfo
                    val gameInfo = flashLoginResponseBean.data.gameInfo
                    AbstractAllPush.initUser(userInfo.userId.toString(), "0")

                    val userInfoDataBean = UserInfoDataBean()
                    // The previously stored user is read only so its tokens can be kept when the
                    // response omits them.
                    val userInfoBean = DataMgr.getInstance().getUserInfoData()
                    val userInfoResultBean = UserInfoResultBean()
                    val protostarLoginDataBean = ProtostarLoginDataBean()
                    if (userInfo != null) {
                        userInfoDataBean.nickName = Util.urlDecode(userInfo.nickName)
                        // An empty or null token in the response does not replace the session. For
                        // example, a blank accessToken with a stored token T keeps T; with no
                        // stored user the field stays unset. refreshToken follows the same rule
                        // below.
                        if (!TextUtils.isEmpty(userInfo.accessToken)) {
                            userInfoDataBean.accessToken = userInfo.accessToken
                        } else if (userInfoBean != null) {
                            userInfoDataBean.accessToken = userInfoBean.accessToken
                        }
                        if (!TextUtils.isEmpty(userInfo.refreshToken)) {
                            userInfoDataBean.refreshToken = userInfo.refreshToken
                        } else if (userInfoBean != null) {
                            userInfoDataBean.refreshToken = userInfoBean.refreshToken
                        }
                        // Plain copy of the profile fields. registerTime is also filled from
                        // regTime, so both fields hold the same value.
                        userInfoDataBean.gid = userInfo.gid
                        userInfoDataBean.userRole = userInfo.userRole
                        userInfoDataBean.userId = userInfo.userId
                        userInfoDataBean.unionId = userInfo.unionId
                        userInfoDataBean.sex = userInfo.sex
                        userInfoDataBean.headImgUrl = userInfo.headImgUrl
                        userInfoDataBean.regTime = userInfo.regTime
                        userInfoDataBean.lastLoginTime = userInfo.lastLoginTime
                        userInfoDataBean.expiresIn = userInfo.expiresIn
                        userInfoDataBean.activeGame = userInfo.activeGame
                        userInfoDataBean.userIp = userInfo.userIp
                        userInfoDataBean.phone = userInfo.phone
                        userInfoDataBean.registerTime = userInfo.regTime

                        // The second bean is the lighter login record saved by
                        // updateLoginUserInfo. It gets the same URL-decoded nickname as name, and
                        // headImgUrl as headUrl.
                        protostarLoginDataBean.name = Util.urlDecode(userInfo.nickName)
                        protostarLoginDataBean.headUrl = userInfo.headImgUrl
                        protostarLoginDataBean.userId = userInfo.userId
                        protostarLoginDataBean.unionId = userInfo.unionId
                        protostarLoginDataBean.registerTime = userInfo.regTime
                        protostarLoginDataBean.phone = userInfo.phone
                    }
                    // gameInfo is optional; without it the game flags in both beans keep their
                    // defaults. registerDay is also written to the static
                    // HomeActivity.registerDay.
                    if (gameInfo != null) {
                        HomeActivity.registerDay = gameInfo.registerDay
                        userInfoDataBean.isGuest = gameInfo.isGuest
                        userInfoDataBean.level = gameInfo.level
                        userInfoDataBean.gameDayCount = gameInfo.gameDayCount
                        userInfoDataBean.newbeeReward = gameInfo.newbeeReward
                        userInfoDataBean.isNewbee = gameInfo.isNewbee
                        userInfoDataBean.newbeePhase = gameInfo.newbeePhase
                        userInfoDataBean.isBindWechat = gameInfo.isBindWechat
                        userInfoDataBean.isVerify = gameInfo.isVerify
                        userInfoDataBean.verifyName = gameInfo.verifyName
                        userInfoDataBean.isBindAlipay = gameInfo.isBindAlipay
                        userInfoDataBean.alipayName = gameInfo.alipayName
                        userInfoDataBean.hasSystemReward = gameInfo.hasSystemReward
                        userInfoDataBean.isOpenHall = gameInfo.isOpenHall
                        userInfoDataBean.gameCount = gameInfo.gameCount
                        userInfoDataBean.openHallCount = gameInfo.openHallCount
                        userInfoDataBean.isRegister = gameInfo.isRegister
                        userInfoDataBean.hasWechatInviter = gameInfo.hasWechatInviter
                        userInfoDataBean.registerDay = gameInfo.registerDay
                        userInfoDataBean.setMasterId(gameInfo.masterId)

                        protostarLoginDataBean.isGuest = gameInfo.isGuest
                        protostarLoginDataBean.level = gameInfo.level
                        protostarLoginDataBean.gameDayCount = gameInfo.gameDayCount
                        protostarLoginDataBean.newbeeReward = gameInfo.newbeeReward
                        protostarLoginDataBean.isNewbee = gameInfo.isNewbee
                        protostarLoginDataBean.newbeePhase = gameInfo.newbeePhase
                        protostarLoginDataBean.isBindWechat = gameInfo.isBindWechat
                        protostarLoginDataBean.isVerify = gameInfo.isVerify
                        protostarLoginDataBean.verifyName = gameInfo.verifyName
                        protostarLoginDataBean.isBindAlipay = gameInfo.isBindAlipay
                        protostarLoginDataBean.alipayName = gameInfo.alipayName
                        protostarLoginDataBean.hasSystemReward = gameInfo.hasSystemReward
                        protostarLoginDataBean.isOpenHall = gameInfo.isOpenHall
                        protostarLoginDataBean.gameCount = gameInfo.gameCount
                        protostarLoginDataBean.openHallCount = gameInfo.openHallCount
                        protostarLoginDataBean.isRegister = gameInfo.isRegister
                        protostarLoginDataBean.hasWechatInviter = gameInfo.hasWechatInviter
                        protostarLoginDataBean.registerDay = gameInfo.registerDay
                        protostarLoginDataBean.setMasterId(gameInfo.masterId)
                    }
                    // Logs the analytics event only when the server marks the account as newly
                    // registered.
                    if (gameInfo != null && gameInfo.isRegister) {
                        AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW 3L2PGNZQEY")
                    }
                    // The user bean is wrapped in a result bean because updateUserInfo takes that
                    // type.
                    userInfoResultBean.data = userInfoDataBean

                    // Both saves happen before any navigation. gotoHomeActivity later reads the
                    // login record back through getLoginData.
                    DataMgr.getInstance().updateUserInfo(context, userInfoResultBean)
                    CrashReport.setUserId(userInfo.userId.toString())
                    DataMgr.getInstance().updateLoginUserInfo(context, protostarLoginDataBean)

                    // On the home path the login flag "0" is written right here. On the bind path,
                    // bindWechat writes it only after a successful bind.
                    if (entranceType == LoginActivity.SMS_LOGIN_PHONE) {// 走微信绑定流程
                        bindWechat(context, userInfoDataBean)
                    }else {
                        gotoHomeActivity(context)
                        PrefUtils.setIsUserLogin(context, "0")
                    }

                }
            } else if (1011 == errCode) {
                // Code 1011 uses a dialog instead of a toast and does not call LoginError.
                DialogUtils.showTip(context, flashLoginResponseBean.errDesc)
                ChuangLanLoginView.closeLoginAuth()
                LoginActivity.startActivity(context,false)
            } else {
                ToastUtils.showToast(context, "${flashLoginResponseBean.errDesc}(${flashLoginResponseBean.errCode})")
                ChuangLanLoginView.closeLoginAuth()
                LoginActivity.startActivity(context,false)
                // This branch casts the caller's context to Activity, so callers reaching it must
                // pass an Activity.
                LoginError.getInstance().e(context as Activity, flashLoginResponseBean.errCode)
            }
        }

        /**
         * Reads the WeChat profile stored under LoginWeChatActivity.WECHAT_TMP_INFO. With nothing
         * stored it goes home without setting the login flag. If the new account already has
         * WeChat bound (isBindWechat 1), it shows login_failure and takes the undo path. Otherwise
         * it asks GlobalRequests.xlBindWx to bind the stored profile, with request code 29.
         */
        private fun bindWechat(context: Context, userInfoDataBean: UserInfoDataBean){
            val wxData = DataMgr.getInstance().getValue<WxUserInfoBean>(LoginWeChatActivity.WECHAT_TMP_INFO, WxUserInfoBean::class.java)
            if (wxData != null){
                if (userInfoDataBean.isBindWechat == 1){ //已绑定微信
                    ToastUtils.showToast(context, context.getString(R.string.login_failure))
                    gotoWeChatLogin(context)
                }else{
                    GlobalRequests.xlBindWx(wxData, object : GlobalRequests.GlobalRequestsRequestCallBack {
                        override fun onGlobalRequestsRequestSuccess(requestCode: Int, response: RBResponse) {
                            // The temporary WeChat data is cleared here only on success; on
                            // failure gotoWeChatLogin clears it instead.
                            DataMgr.getInstance().setValue(LoginWeChatActivity.WECHAT_TMP_INFO, null)
                            gotoHomeActivity(context)
                            PrefUtils.setIsUserLogin(context, "0")
                        }
                        override fun onGlobalRequestsRequestFail(requestCode: Int) {
                            ToastUtils.showToast(context, context.getString(R.string.phone_bind_failure))
                            gotoWeChatLogin(context)
                        }
                    },29)
                }
            }else{
                gotoHomeActivity(context)
            }
        }

        /**
         * Undo path after a rejected WeChat binding: closes the auth page, drops the temporary
         * WeChat data, then clears DataMgr for this context.
         */
        internal fun gotoWeChatLogin(context: Context){
            ChuangLanLoginView.closeLoginAuth()
            DataMgr.getInstance().setValue(LoginWeChatActivity.WECHAT_TMP_INFO, null)
            DataMgr.getInstance().clear(context)
        }
        // type 1-创蓝闪验 2-Welink 3-微信
        private fun getLoginParams(loginType: String, obj: Any, isNormalize: Boolean): String {
            // Builds the JSON body for both endpoints: a device fingerprint, location, optional
            // account ids, and at most one credential block chosen by loginType.
            val flashLoginRequestBean = FlashLoginRequestBean()
            var deviceID = AbstractShumei.getDeviceId()
            if (TextUtils.isEmpty(deviceID)) {
                // When AbstractShumei returns no id, the current epoch milliseconds are sent as
                // text instead.
                deviceID = System.currentTimeMillis().toString()
            }
            // LoginActivity.isRooted is a shared cache in which a negative value means not checked
            // yet. The root check runs once, and later calls reuse the stored 1 or 0.
            if (LoginActivity.isRooted < 0) {
                if (RootUtil.isDeviceRooted()) {
                    LoginActivity.isRooted = 1
                } else {
                    LoginActivity.isRooted = 0
                }
            }

            // 1 means no SIM card was detected; 0 means one is present.
            var isNoSimCard = 0
            if (!SystemUtil.isHasSimCard(MyApp.mContext)) {
                isNoSimCard = 1
            }
            val deviceInfo = FlashLoginRequestBean.DeviceInfo()
            deviceInfo.shumeiDeviceId = deviceID
            deviceInfo.isRoot = LoginActivity.isRooted
            deviceInfo.isNoSimCard = isNoSimCard
            // encodeUrl is called with false. Appending "" turns a null result into the text
            // "null"; the GPS fields below follow the same rule.
            deviceInfo.shumengDeviceId = encodeUrl(ConstString.shuMengFingerPrintId, false) + ""
            deviceInfo.androidId = ConstString.androidID
            deviceInfo.imei =  SystemUtil.getIMEI(MyApp.mContext)
            flashLoginRequestBean.device = deviceInfo

            // Location fields come from the last GPS_DATA saved by getLocationInfo. If none is
            // stored, an empty LocationInfo is still attached.
            val bean = DataMgr.getInstance().getValue<GPSBean>("GPS_DATA", GPSBean::class.java)
            val locationInfo = FlashLoginRequestBean.LocationInfo()
            if (bean != null) {
                locationInfo.gpsCity = encodeUrl(bean.gpsCity, false) + ""
                locationInfo.gpsCountry = encodeUrl(bean.gpsCountry, false) + ""
                locationInfo.gpsDistrict = encodeUrl(bean.gpsDistrict, false) + ""
                locationInfo.gpsProvince = encodeUrl(bean.gpsProvince, false) + ""
            }
            // Only flashNormalize sets these, which ties the request to the user already stored
            // locally.
            if (isNormalize) {
                val userInfoDataBean = DataMgr.getInstance().getUserInfoData()
                flashLoginRequestBean.appId = GameConfig.appid
                flashLoginRequestBean.userId = userInfoDataBean.userId
                flashLoginRequestBean.gid = userInfoDataBean.gid
            }
            flashLoginRequestBean.location = locationInfo
            // loginType "1", "2" or "3" selects chuanglan, welink or wechat. obj must be the
            // matching type or the cast throws. Any other loginType sends no credential block.
            when (loginType) {
                "1" -> {
                    flashLoginRequestBean.chuanglan = obj as FlashLoginRequestBean.ChuanglanInfo
                }
                "2" -> {
                    flashLoginRequestBean.welink = obj as FlashLoginRequestBean.WelinkInfo
                }
                "3" -> {
                    flashLoginRequestBean.wechat = obj as FlashLoginRequestBean.WechatInfo
                }
            }
            return GsonUtils.toJson(flashLoginRequestBean)
        }


        /**
         * Asks LocationInfo for a fix. On success it stores the values as a GPSBean under GPS_DATA
         * for the next getLoginParams call. A non-empty errorMsg is only logged, and the
         * previously stored value stays. clientInfoDataLog receives the raw map in both cases.
         */
        private fun getLocationInfo() {
            LocationInfo.getLocation(object : LocationInfo.LocationCallback {
                override fun onGetLocation(success: Boolean, data: HashMap<String, String>) {
                    val err = data.get("errorMsg")
                    if (err != null && err.length > 0) {
                        L.e(TAG, "onGetLocation , err")
                    } else {
                        L.d(TAG, "onGetLocation ,ok ")
                        val bean = GPSBean()
                        bean.gpsAccuracy = data["Accuracy"]
                        bean.gpsAltitude = data["Altitude"]
                        bean.gpsBearing = data["Bearing"]
                        bean.gpsCity = data["City"]
                        bean.gpsCountry = data["Country"]
                        bean.gpsDistrict = data["District"]
                        bean.gpsLatitude = data["Latitude"]
                        bean.gpsLongitude = data["Longitude"]
                        bean.gpsProvince = data["Province"]
                        bean.gpsSpeed = data["Speed"]
                        // 本地保存GPS信息
                        DataMgr.getInstance().setValue("GPS_DATA", bean)
                    }
                    AppUtil.clientInfoDataLog(data)
                }
            })
        }

        /**
         * Links the number behind a one-tap token to the user stored locally instead of logging
         * in. Only appId, userId and the chuanglan block with moduleId CSTID are sent, with no
         * device or location data.
         */
        fun bindPhoneByService(context: Context, token: String, entranceType: Int) {
            val chuanglanInfo = FlashLoginRequestBean.ChuanglanInfo()
            chuanglanInfo.moduleId = ConstString.CSTID
            chuanglanInfo.token = token
            val flashLoginRequestBean = FlashLoginRequestBean()
            flashLoginRequestBean.appId = GameConfig.appid
            flashLoginRequestBean.userId = DataMgr.getInstance().userLocalId
            flashLoginRequestBean.chuanglan = chuanglanInfo
            val params = GsonUtils.toJson(flashLoginRequestBean)
            AloneHttpRequest.getInst().bindPhoneByService(params) { err, message, data ->
                ChuangLanLoginView.closeLoginAuth()
                if (err == 0) {
                    LoginPageDot.loginVerifyPageDot(LoginPageDot.INPUT_CODE_CORRECT)
                    val phoneNum = data.telphone
                    // An empty telphone skips saving the number and opening
                    // BindingMobileNumberActivity, but the success handling below still runs.
                    if (!TextUtils.isEmpty(phoneNum)) {
                        PrefUtils.setIphoneNum(context, phoneNum)
                        PrefUtils.setIsBindIphone(context, true)
                        if (LoginActivity.SETTING_BIND_PHONE == entranceType) {
                            BindingMobileNumberActivity.startActivity(context, phoneNum)
                        }
                    }
                    // Binds started from settings or cash withdrawal end with a bind_success
                    // toast. Any other entrance counts as a finished login: isLoginSuccess is set
                    // and LoginWeChatActivity is finished.
                    if (LoginActivity.SETTING_BIND_PHONE == entranceType
                            || LoginActivity.WITHDRAW_CASH_BIND_PHONE == entranceType) {
                        ToastUtils.showToast(context, context.getText(R.string.bind_success).toString())
                    } else {
                        GlobalData.isLoginSuccess = true
                        AppManager.getAppManager().finishActivityName(LoginWeChatActivity::class.java)
                    }
                } else {
                    // On failure LoginActivity is reopened with the same entranceType and true,
                    // and the toast reads message(err).
                    LoginActivity.startActivity(context, entranceType, true)
                    ToastUtils.showToast(context, "$message($err)")
                }
            }
        }

        /**
         * Thin wrapper over Util.encodeUrl that passes isEncode through unchanged; every call in
         * this class passes false.
         */
        private fun encodeUrl(str: String?, isEncode: Boolean): String? {
            return Util.encodeUrl(str, isEncode)
        }

        /**
         * Shared end of the success paths in handleRespoceData and bindWechat. It closes the auth
         * page, sets GlobalData.isLoginSuccess, opens the home screen on page index 1, then hands
         * the stored login record to setMyInfo if one exists.
         */
        internal fun gotoHomeActivity(context: Context) {
            ChuangLanLoginView.closeLoginAuth()
            GlobalData.isLoginSuccess = true
            AppUtil.openHomeSeletedPage(context, 1)

            val loginData = DataMgr.getInstance().getLoginData()
            if (loginData != null) {
                DataMgr.setMyInfo(context, loginData, null)

            }


        }

    }

}
