/*
 * Builds the ShanYan one-key authorization page settings in two forms: a full-screen login page
 * and a dialog-style phone-binding page, each returned as a ShanYanUIConfig. Both assemble views
 * inflated from layouts with a null parent, set RelativeLayout params by hand with dp margins
 * converted through DensityUtils.dp2px, and attach them with addCustomView, alongside a hidden
 * SVGA loading overlay from customLoading. Click listeners on these views open customer service,
 * the phone-number LoginActivity or LoginWeChatActivity, and log an event through AppUtil.dataLog.
 * The dialog path must run initViewData first, because it fills title and content, which are read
 * back right after, as well as the shared companion fields alertContent and isAlert.
 */
package com.dalsalia.protostar.login.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.dalsalia.protostar.R
import com.dalsalia.protostar.login.activity.LoginActivity
import com.dalsalia.protostar.login.activity.LoginWeChatActivity
import com.dalsalia.protostar.login.view.ChuangLanLoginView
import com.dalsalia.protostar.util.AbScreenUtils
import com.dalsalia.protostar.util.AppUtil
import com.dalsalia.protostar.util.DensityUtils
import com.dalsalia.protostar.util.GameConfig
import com.dalsalia.protostar.util.ImageManagerUtils
import com.dalsalia.protostar.util.LoginConfigDB

/**
 * Holds per-instance text for the dialog page and, in its companion, alert settings shared by all
 * instances, so a new instance still sees the alert values left by earlier calls.
 */
class ChuangLanConfigUtils{
    companion object {
        /**
         * Written only by initViewData's LOGIN_BIND_PHONE branch, and only when the record's
         * alertContent is non-empty; otherwise it keeps whatever an earlier call stored.
         */
        var alertContent: String = ""
        /**
         * Overwritten whenever initViewData finds a non-null bind record for a matching entrance
         * type, even when that record's other texts are empty.
         */
        var isAlert: Boolean = true
    }
    /**
     * title and content are replaced only by non-empty values, so an instance reused for a second
     * dialog keeps the first call's texts when the new record has empty ones.
     */
    var title: String = ""
    var content: String = ""

    /**
     * Full-screen page: logo at 50dp, slogan at 150dp, the other-phone link at 300dp and a 130dp
     * WeChat strip pinned to the bottom. The button width is the getScreenWidth(context, true)
     * value minus 40, so a width of 360 gives 320. The context must be an Activity, because the
     * customer-service listener casts it.
     */
    fun getCJSConfig(context: Context): ShanYanUIConfig {
        // With no stored config record, both values stay empty: the logo image is not loaded and
        // the slogan text is hidden.
        val loginConfigBean = LoginConfigDB.getInstance(context)
        var logoImgPath = ""
        var icontext = ""
        if (loginConfigBean != null) {
            logoImgPath = loginConfigBean.icon
            icontext = loginConfigBean.iconText
        }
        val logBtnImgPath = ContextCompat.getDrawable(context, R.drawable.selector_btn_login)
        val navReturnImgPath = ContextCompat.getDrawable(context, R.drawable.sy_sdk_left)
        val loadingView = customLoading(context)

        val inflater = LayoutInflater.from(context)
        // A view inflated with a null root gets no layout params from its XML root, so each custom
        // view below is given its own params before it is handed to the builder.
        val rightButtonRelativeLayout = inflater.inflate(R.layout.activity_login_right_btn, null) as RelativeLayout
        // 创建自定义布局View的LayoutParams
        val layoutParamsRightButton = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 指定当前的View是父布局的右边，当然也有leftMargin
        layoutParamsRightButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        // With right alignment and vertical centring, the help button sits 15dp in from the right
        // edge of whatever parent the SDK places it in.
        layoutParamsRightButton.addRule(RelativeLayout.CENTER_VERTICAL)
        // 指定View的外边距
        layoutParamsRightButton.rightMargin = DensityUtils.dp2px(context, 15f)
        // 设置自定义布局
        rightButtonRelativeLayout.layoutParams = layoutParamsRightButton

        val logoRelativeLayout = inflater.inflate(R.layout.activity_login_logo, null) as RelativeLayout
        val layoutParamslogo = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParamslogo.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // 指定View的外边距
        layoutParamslogo.topMargin = DensityUtils.dp2px(context, 50f)
        // 设置自定义布局
        logoRelativeLayout.layoutParams = layoutParamslogo

        // The remote logo is loaded only for a non-empty path, with R.drawable.icon as the extra
        // drawable argument; otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(logoImgPath)){
            ImageManagerUtils.loadHeadImage(context, logoImgPath, logoRelativeLayout.findViewById<ImageView>(R.id.iv_logo), R.drawable.icon)
        }

        // The false flag keeps the layout's default text style and margins; an empty icontext
        // makes slogan hide its TextView, but the container is still added.
        val sloganRelativeLayout = slogan(context, icontext,150f,false)

        val otherRelativeLayout = customOtherLoginView(context, 300f,context.getString(R.string.login_other_phone))

        // The WeChat strip has a fixed 130dp height and is anchored to the parent's bottom instead
        // of a top margin, so it does not move with the other offsets.
        val wechatRelativeLayout = inflater.inflate(R.layout.activity_login_wechat_item, null) as RelativeLayout
        val layoutParamsWechat = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context,130f))
        layoutParamsWechat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        wechatRelativeLayout.layoutParams = layoutParamsWechat


        // 联系客服
        contactCustomerService(context,rightButtonRelativeLayout)
        // 跳转手机号登录界面
        otherLogin(context,otherRelativeLayout,0,false)
        //微信登录
        toWechatLogin(context,wechatRelativeLayout,loadingView)


        // 创建授权页配置
        return ShanYanUIConfig.Builder()
                // 导航栏
                .setNavColor(Color.parseColor("#ffffff"))//导航栏颜色
                .setNavText("")//导航栏标题
                .setNavTextColor(-0xF7F7F8)//导航栏标题颜色
                .setNavReturnImgPath(navReturnImgPath)//导航栏返回按键图片
                .setNavReturnBtnWidth(30)//返回按键宽度
                .setNavReturnBtnHeight(30)
                .setLogoHidden(true)
                .setNumberColor(ContextCompat.getColor(context, R.color.C_3E3E3E))//显示手机号码字体颜色
                .setNumFieldOffsetY(185)//号码栏相对于标题栏下边缘y偏移
                .setNumberSize(34)//设置手机号字体大小 34dp
                .setLogBtnText(context.getString(R.string.login_onekey_phone))//登录按钮文字
                .setLogBtnTextColor(ContextCompat.getColor(context, R.color.myfg_top_textcolor))//设置登录按钮字体颜色
                .setLogBtnImgPath(logBtnImgPath)//设置登录按钮图片
                .setLogBtnOffsetY(245)//登录按钮相对于标题栏下边缘y偏移
                .setLogBtnTextSize(18)//登录按钮文字大小 18dp
                .setLogBtnHeight(45)//登录按钮高度
                .setLogBtnWidth(AbScreenUtils.getScreenWidth(context, true) - 40)
                .setAppPrivacyOne(context.getString(R.string.ddz_protocol0), GameConfig.userAgreementUrl)
                .setAppPrivacyTwo(context.getString(R.string.privacy_policy0), GameConfig.privacyPolicyUrl)
                .setAppPrivacyColor(ContextCompat.getColor(context, R.color.C_3E3E3E), ContextCompat.getColor(context, R.color.FF6C00))//基础文字颜色，协议颜色
                .setPrivacyOffsetY(355)//隐私条款相对于授权页面底部下边缘y偏移
                .setPrivacyText(context.getString(R.string.login_for_agree),context.getString(R.string.and),"、","","")
                .setCheckBoxHidden(true)//设置复选框是否隐藏

                .setPrivacyOffsetGravityLeft(false)//条款内容是否相对于授权页面布局居左对齐,默认居中对齐
                .setPrivacyOffsetX(30)//条款内容相对于屏幕左边缘（setPrivacyOffsetGravityLeft(true)）或中心点（setPrivacyOffsetGravityLeft(false)）x偏移
                .setPrivacyTextSize(14)//隐私条款文字大小 14dp
                .setSloganHidden(true)
                .setLoadingView(loadingView)
                .addCustomView(rightButtonRelativeLayout, false, true, null)
                .addCustomView(logoRelativeLayout, false, false, null)
                .addCustomView(sloganRelativeLayout, false, false, null)
                .addCustomView(otherRelativeLayout, false, false, null)
                .addCustomView(wechatRelativeLayout, false, false, null)
                .build()
    }

    /**
     * Dialog-style binding page. Its width is the getScreenWidth(context, true) value minus 66 and
     * its login button that value minus 106, so the button is always 40 narrower than the dialog:
     * with 360 they are 294 and 254. The title, slogan and other-phone link come from the stored
     * bind record chosen by entranceType.
     */
    fun getDialogUiConfig(context: Context, entranceType:Int): ShanYanUIConfig {

        // Must run before title and content are read below; skipping it would leave this
        // instance's values from an earlier call, or empty strings.
        initViewData(context,entranceType)

        val loadingView = customLoading(context)

        // Uses a 220dp top margin here instead of 300dp, because the dialog is shorter than the
        // full-screen page.
        val otherRelativeLayout = customOtherLoginView(context, 220f,context.getString(R.string.bind_other_phone))

        var sloganTxt : String = ""

        // Precedence is: configured detail text first, then the default slogan string only for
        // SMS_LOGIN_PHONE. For example, SETTING_BIND_PHONE with an empty detail leaves sloganTxt
        // empty, and slogan then hides the text.
        if (!TextUtils.isEmpty(content)){
            sloganTxt = content
        }else{
            if (entranceType == LoginActivity.SMS_LOGIN_PHONE){
                sloganTxt = context.getString(R.string.slogan)
            }
        }

        // isDialog true switches the slogan to the smaller grey dialog style with a 10dp left
        // margin.
        val slogan = slogan(context,sloganTxt,90f,true)

        // 设置标题
        val inflater = LayoutInflater.from(context)
        // An empty configured title keeps the text defined in the layout for tv_title.
        val titleRelativeLayout = inflater.inflate(R.layout.activity_bind_phone_title, null) as RelativeLayout
        if (!TextUtils.isEmpty(title)){
            titleRelativeLayout.findViewById<TextView>(R.id.tv_title).text = title
        }
        // The title is centred horizontally and has no top margin, so it sits at the top of the
        // dialog's custom area.
        val layoutParamsTitle = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParamsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL)
        titleRelativeLayout.layoutParams = layoutParamsTitle

        // 跳转手机号登录界面
        otherLogin(context,otherRelativeLayout,entranceType,true)

        // 授权页背景
        val authBg = ContextCompat.getDrawable(context, R.drawable.sysdk_login_bg)
        // The same button selector as the full page, but a different back icon at a smaller 13 by
        // 13 size, offset 15 from the right.
        val logBtnImgPath = ContextCompat.getDrawable(context, R.drawable.selector_btn_login)
        val navReturnImgPath = ContextCompat.getDrawable(context, R.drawable.ic_back)


        // 创建弹窗授权页配置
        return ShanYanUIConfig.Builder()
                .setDialogTheme(true, AbScreenUtils.getScreenWidth(context, true) - 66, 400, 0, 0, false)
                .setNavText("")//导航栏标题
                .setNavTextColor(ContextCompat.getColor(context, R.color.c_4a))//导航栏标题颜色
                .setNavReturnImgPath(navReturnImgPath)//导航栏返回按键图片
                .setNavReturnBtnWidth(13)//返回按键宽度
                .setNavReturnBtnHeight(13)
                .setNavReturnBtnOffsetRightX(15)
                .setAuthBGImgPath(authBg)
                .setLogoWidth(108)
                .setLogoHeight(45)
                .setLogoOffsetY(25)
                .setLogoHidden(true)
                .setNumberColor(ContextCompat.getColor(context, R.color.C_3E3E3E))//显示手机号码字体颜色
                .setNumFieldOffsetY(34)//号码栏相对于标题栏下边缘y偏移
                .setNumberSize(34)//设置手机号字体大小 34dp
                .setLogBtnText(context.getString(R.string.bind_onekey_phone))//登录按钮文字
                .setLogBtnTextColor(ContextCompat.getColor(context, R.color.myfg_top_textcolor))//设置登录按钮字体颜色
                .setLogBtnImgPath(logBtnImgPath)//设置登录按钮图片
                .setLogBtnOffsetY(160)//登录按钮相对于标题栏下边缘y偏移
                .setLogBtnTextSize(18)//登录按钮文字大小 18dp
                .setLogBtnWidth(AbScreenUtils.getScreenWidth(context, true) - 106)
                .setLogBtnHeight(45)//登录按钮高度
                .setAppPrivacyColor(ContextCompat.getColor(context, R.color.C_3E3E3E), ContextCompat.getColor(context, R.color.FF6C00))//基础文字颜色，协议颜色
                .setPrivacyOffsetY(280)//隐私条款相对于授权页面底部下边缘y偏移
                .setPrivacyText(context.getString(R.string.login_for_agree),context.getString(R.string.and),"、","",context.getString(R.string.agree_bind_phone))
                .setCheckBoxHidden(true)//设置复选框是否隐藏

                .setPrivacyOffsetGravityLeft(false)//条款内容是否相对于授权页面布局居左对齐,默认居中对齐
                .setPrivacyOffsetX(30)//条款内容相对于屏幕左边缘（setPrivacyOffsetGravityLeft(true)）或中心点（setPrivacyOffsetGravityLeft(false)）x偏移
                .setPrivacyTextSize(14)//隐私条款文字大小 14dp
                .setSloganHidden(true)
                .setLoadingView(loadingView)
                .addCustomView(titleRelativeLayout, false, false, null)
                .addCustomView(otherRelativeLayout, false, false, null)
                .addCustomView(slogan, false, false, null)
                .build()
    }

    /**
     * Each call builds a separate overlay, so the two configs never share one view instance. The
     * inflated popup_waiting is returned at once, sized to fill its parent and hidden with GONE.
     * The SVGA asset is parsed asynchronously, so the animation may start after this method has
     * returned.
     */
    private fun customLoading(context: Context) :  RelativeLayout{

        val inflater = LayoutInflater.from(context)

        val loadingView = inflater.inflate(R.layout.popup_waiting, null) as RelativeLayout

        val svgaImageView : SVGAImageView = loadingView.findViewById(R.id.svga_view_loading)
        val parser = SVGAParser(context)
        // The callback sets the drawable and starts the animation even though the overlay is still
        // GONE, so it is already running whenever the overlay becomes visible.
        parser.parse("loading.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgaImageView.setImageDrawable(SVGADrawable(videoItem))
                svgaImageView.startAnimation()
            }
            override fun onError() {}
        })

        // MATCH_PARENT lets the overlay cover the whole authorization area once shown.
        loadingView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        loadingView.visibility = View.GONE
        return loadingView
    }

    /**
     * Shared by both pages: only the caption and the top margin differ, with 300dp and the login
     * text on the full page, and 220dp and the bind text in the dialog.
     */
    private fun customOtherLoginView(context: Context, dpValue: Float,text:String): RelativeLayout{
        val inflater = LayoutInflater.from(context)
        val otherRelativeLayout = inflater.inflate(R.layout.activity_login_other_item, null) as RelativeLayout
        val layoutParamsOther = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        otherRelativeLayout.findViewById<TextView>(R.id.other_title).text = text
        layoutParamsOther.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // 指定View的外边距
        layoutParamsOther.topMargin = DensityUtils.dp2px(context, dpValue)
        otherRelativeLayout.layoutParams = layoutParamsOther
        return otherRelativeLayout
    }



    /**
     * With isDialog false, the layout's own colour and size are kept. The view is returned even
     * for an empty slogan, with only its TextView hidden, so the caller can always attach it.
     */
    private fun slogan(context: Context, slogan: String,dpValue: Float,isDialog:Boolean): RelativeLayout {
        // 创建自定义布局View
        val inflater = LayoutInflater.from(context)
        val sloganRelativeLayout = inflater.inflate(R.layout.activity_login_slogan, null) as RelativeLayout
        // 创建自定义布局View的LayoutParams
        val layoutParamsSlogan = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 水平居中
        layoutParamsSlogan.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // 指定View的外边距
        layoutParamsSlogan.topMargin = DensityUtils.dp2px(context, dpValue)
        if (isDialog){
            sloganRelativeLayout.findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(context, R.color.A3A3A3))
            // The TextView textSize property is set in scaled pixels, so 15 here follows the
            // user's font scale.
            sloganRelativeLayout.findViewById<TextView>(R.id.tv_title).textSize = 15F
            layoutParamsSlogan.leftMargin = DensityUtils.dp2px(context,10f)
        }
        // 设置自定义布局
        sloganRelativeLayout.layoutParams = layoutParamsSlogan

        // GONE rather than INVISIBLE, so an empty slogan takes no space inside its container.
        if (!TextUtils.isEmpty(slogan)){
            sloganRelativeLayout.findViewById<TextView>(R.id.tv_title).text = slogan
        }else{
            sloganRelativeLayout.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        }

        return sloganRelativeLayout
    }

    /**
     * The listener casts the captured context to Activity at click time, so getCJSConfig must be
     * given an Activity or the click fails with a ClassCastException.
     */
    private fun contactCustomerService(context: Context,relativeLayout: RelativeLayout) {
        val contactBtn = relativeLayout.findViewById<Button>(R.id.login_help)
        contactBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                AppUtil.openCustomerService(context as Activity,true)
                // Logs a fixed event string after opening customer service.
                AppUtil.dataLog("SBW7XCDFXT B0R6MWC2HT 7MI1VF3BCY")
            }
        })
    }


    /**
     * In dialog mode it opens LoginActivity with the entrance type and true, and leaves the
     * authorization page open. In full-page mode it ignores entranceType, which getCJSConfig
     * passes as 0.
     */
    private fun otherLogin(context: Context, relativeLayout: RelativeLayout,entranceType:Int,isDialog:Boolean) {
        val otherPhoneLogin = relativeLayout.findViewById<LinearLayout>(R.id.other_phone_login)
        otherPhoneLogin.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (isDialog){
                    if (entranceType == LoginActivity.SMS_LOGIN_PHONE){
                        // Only the SMS_LOGIN_PHONE entrance is logged in dialog mode; other bind
                        // entrances open the activity without an event.
                        AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U S7816SAE6G")
                    }
                    LoginActivity.startActivity(context,entranceType,true)
                }else{
                    // The authorization page is closed before the phone login screen starts, and
                    // the event is logged last.
                    ChuangLanLoginView.closeLoginAuth()
                    LoginActivity.startActivity(context,false)
                    AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U NPXPP1FS1V")
                }
            }
        })

    }

    /**
     * The listener is attached only when the layout contains wechat_login; a null lookup leaves
     * the strip without a click action. The loadingView argument is not read here.
     */
    private fun toWechatLogin(context: Context, relativeLayout: RelativeLayout,loadingView:RelativeLayout) {
        val wechatLogin = relativeLayout.findViewById<LinearLayout>(R.id.wechat_login)
        if (wechatLogin != null){
            wechatLogin.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    // Same order as the full-page phone path: close the authorization page, start
                    // the WeChat login with true, then log.
                    ChuangLanLoginView.closeLoginAuth()
                    LoginWeChatActivity.startActivity(context,true)
                    AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U 0BIAJHPVNZ")
                }
            })
        }
    }

    /**
     * Reads the stored record and copies bind texts for one of three entrance types; any other
     * value, or a missing record or bind bean, leaves all four fields unchanged. For example,
     * LOGIN_BIND_PHONE with an empty title and detail "X" keeps the old title and sets content to
     * "X".
     */
    private fun initViewData(context: Context, entranceType:Int) {
        val loginConfigBean = LoginConfigDB.getInstance(context)

        if (loginConfigBean != null){
            // Only this branch reads alertContent; the setting and withdrawal branches update
            // isAlert but leave alertContent at its previous value.
            if (LoginActivity.LOGIN_BIND_PHONE == entranceType){
                val loginBindBean = loginConfigBean.loginBind
                if (loginBindBean != null){
                    if (!TextUtils.isEmpty(loginBindBean.title)){
                        title = loginBindBean.title
                    }
                    if (!TextUtils.isEmpty(loginBindBean.detail)){
                        content = loginBindBean.detail
                    }
                    if (!TextUtils.isEmpty(loginBindBean.alertContent)){
                        alertContent = loginBindBean.alertContent
                    }
                    // Assigned without an emptiness check, so a present record always decides the
                    // shared alert flag.
                    isAlert = loginBindBean.isIsAlert
                }
            }else if (LoginActivity.SETTING_BIND_PHONE == entranceType){
                val settingBindBean = loginConfigBean.settingBind
                if (settingBindBean != null){
                    if (!TextUtils.isEmpty(settingBindBean.title)){
                        title = settingBindBean.title
                    }
                    if (!TextUtils.isEmpty(settingBindBean.detail)){
                        content = settingBindBean.detail
                    }
                    // Like the login branch, this replaces the shared flag for every later reader
                    // of the companion.
                    isAlert = settingBindBean.isIsAlert
                }
            }else if (LoginActivity.WITHDRAW_CASH_BIND_PHONE == entranceType){
                val withdrawalBindBean = loginConfigBean.withdrawalBind
                if (withdrawalBindBean != null){
                    if (!TextUtils.isEmpty(withdrawalBindBean.title)){
                        title = withdrawalBindBean.title
                    }
                    if (!TextUtils.isEmpty(withdrawalBindBean.detail)){
                        content = withdrawalBindBean.detail
                    }
                    // Last branch; an entrance type matching none of the three constants falls
                    // through with no field changed.
                    isAlert = withdrawalBindBean.isIsAlert
                }
            }
        }

    }
}
