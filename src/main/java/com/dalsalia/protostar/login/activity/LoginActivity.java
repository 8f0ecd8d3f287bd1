/*
 * Runs the phone-number step of login and phone binding: it formats the typed number, checks it
 * against daily limits and a cached list of valid prefixes, asks the presenter to send an SMS
 * code, and on success opens LoginVerifyActivity with the code length. initView, initData and
 * setViewClickListener set up the screen; the presenter then calls back into sendSuccess,
 * getValidPhoneSuccess and getVerifyImageCodeSuccess. The static entranceType picks the variant
 * (SMS login, bind after login, withdrawal bind, settings bind, change number), which changes
 * titles, hidden views, the help button and what back does. Daily counters live in preferences and
 * are reset in initData when the stored day differs from today.
 */
package com.dalsalia.protostar.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.bean.LoginConfigBean;
import com.dalsalia.protostar.bean.ValidphoneDataBean;
import com.dalsalia.protostar.bean.ValidphoneResultBean;
import com.dalsalia.protostar.bean.VerifyCodeBean;
import com.dalsalia.protostar.bean.VerifyImageCodeResultBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean;
import com.dalsalia.protostar.login.presenter.LoginPresenter;
import com.dalsalia.protostar.login.util.LoginPageDot;
import com.dalsalia.protostar.login.view.ChuangLanLoginView;
import com.dalsalia.protostar.login.view.ClipControlEditText;
import com.dalsalia.protostar.login.view.LoginView;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.Logger;
import com.dalsalia.protostar.util.LoginConfigDB;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.PermissionUtils;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ResourceUtils;
import com.dalsalia.protostar.util.SystemUtil;
import com.dalsalia.protostar.util.ToastUtils;

/**
 * 创建文件描述：login Activity
 */
@CreatPresenter(LoginPresenter.class)
public class LoginActivity extends BaseActivity<LoginView, LoginPresenter> implements View.OnClickListener, LoginView {
    public static final int PHONE_LOGIN_BIND_WX = 101;//手机号登录绑定微信
    public static final int SMS_LOGIN_PHONE = 0;//登录页短信验证码登录
    public static final int LOGIN_BIND_PHONE = 1;//登录绑定手机号
    public static final int WITHDRAW_CASH_BIND_PHONE = 2;//提现时绑定手机号
    public static final int SETTING_BIND_PHONE = 3;//设置中评价绑定手机
    public static final int UPDATE_PHONE = 4;//设置中修改手机号
    public static int isRooted = -1;
    /**
     * Static, so it keeps its last value across instances; initData only overwrites it when the
     * intent has extras, and the three-argument startActivity is the only shown launcher that sets
     * it.
     */
    public static int entranceType = 0;// 0登录页面 1 绑定手机号页面 2 提现绑定手机号 3 手机绑定页面
    private static final String PHONE_WRONG_COUNT = "INPUT_PHONE_NUM_WRONG_COUNT";//输入手机号错误的次数
    private static final String TODAY_INPUT_CODE_COUNT = "INPUT_PHONE_CODE_RIGHT_COUNT";//输入验证码成功的次数
    private static final String TODAY_INPUT_TIME = "INPUT_PHONE_CODE_TIME";//判断当前时间天数变化则计次数为0
    /**
     * Package-private, unlike the other keys. toSendSms reads it as a "_"-separated list, and
     * initData clears it to "" on a new day.
     */
    static final String USED_PHONES = "LOGIN_PHONE_COUNT";//使用过的手机号，以_分隔
    private static final String VALID_PHONE = "VALID_PHONE";
    private ClipControlEditText loginPhone = null;
    private Button loginBtn;
    private Button helpBtn;
    private View loginBack;
    private Button loginBackTxt;
    private View changeLogin;
    private TextView loginTitle;
    private TextView loginTip;
    private Context context = this;
    /**
     * Limit shared by getCode, which refuses to request a code once wrongCount reaches it, and by
     * toSendSms, which only runs the prefix check while wrongCount is below it.
     */
    private final int WRONG_COUNT_LIMIT = 20;//每天错误的次数

    private int needImgCodeLength = 4;//需要几位图形验证码
    private boolean prevent = false; //是否是触发了防刷

    private TextView[] loginImgCodeVerify = new TextView[4];
    private View toastAimView;
    private int toastViewYOffset = 0;

    /**
     * In the shown code it counts phone numbers rejected by the prefix check. It is persisted
     * under PHONE_WRONG_COUNT, set back to 0 by a valid prefix, and zeroed on a new day.
     */
    private int wrongCount = 0;  //验证码错误次数
    /**
     * Loaded from TODAY_INPUT_CODE_COUNT and raised in memory by sendSuccess after each successful
     * send.
     */
    private int rightCount = 0;  //验证码正确次数
    private boolean isFromLogout = false;
    private boolean frompage = false;//是否单独界面跳转过来的
    private AlertDialog dialog = null;
    private Dialog waiteDialog = null;

    private RelativeLayout wechatLoginLayout;
    private LinearLayout loginProtocolLayout;
    private TextView loginPrivacyPolicyTV, loginProtocolTV;
    private final String TAG = LoginActivity.class.getSimpleName();
    private boolean isFromWeChat = false;//是否是从微信登陆过来绑定手机号的
    private WxUserInfoBean wxData;//调用缓存的数据
    private String alertContent = "";//敬请期待弹窗内容
    private boolean isShowDialog = false;// 4 检测是否需要展示弹窗

    /**
     * @example 获取图形验证码
     */
    VerifyImageCodeResultBean verifyImageCodeResultBean;//图形验证码
    private ImageView imgCode;//图片
    private EditText imgCodeEdit;//验证码

    @Override
    public void initView() {
        // Uses the same enter/exit animation pair as both finish overloads, so the page slides in
        // and out from the bottom.
        overridePendingTransition(R.anim.activity_from_bottom, R.anim.activity_to_bottom);
        loginBtn = (Button) getViewID(R.id.login_btn);
        helpBtn = (Button) getViewID(com.dingqu.doudizhu.R.id.login_help);
        loginBack = getViewID(R.id.login_back);
        loginBackTxt = (Button) getViewID(R.id.login_back_txt);
        changeLogin = getViewID(R.id.change_login);
        loginPhone = (ClipControlEditText) getViewID(R.id.login_phone_num);

        loginTitle = (TextView) getViewID(R.id.login_title);
        loginTip = (TextView) getViewID(R.id.login_activity_tip);
        wechatLoginLayout = (RelativeLayout) getViewID(R.id.wechat_login_layout);
        loginProtocolLayout = (LinearLayout) getViewID(R.id.login_protocol_layout);
        loginPrivacyPolicyTV = (TextView) getViewID(R.id.login_privacy_policy);
        loginProtocolTV = (TextView) getViewID(R.id.login_protocol);
        toastAimView = getViewID(R.id.toast_aim);

        // Posting defers requestFocus until the view is attached and laid out; a direct call
        // during setup may not take the focus.
        loginPhone.post(new Runnable() {
            @Override
            public void run() {
                loginPhone.requestFocus();
            }
        });
        // Kept disabled until afterTextChanged sees a non-empty number.
        loginBtn.setEnabled(false);

        // Requests the image code at start; the bitmap is shown only if imgCode is set.
        getPresenter().getVerifyImageCode();
    }

    @Override
    public void initData() {
        // A new day is detected by comparing the stored day value with today's from
        // DateUtils.getDateToInt. On a change, both counters, the used-phone list and the SMS send
        // count are zeroed before anything reads them.
        long savedDay = PrefUtils.getLongValue(this, TODAY_INPUT_TIME, 0);
        rightCount = PrefUtils.getId(this, TODAY_INPUT_CODE_COUNT, 0);
        long todayYMD = DateUtils.getDateToInt(System.currentTimeMillis());
        L.d(TAG, "todayYMD" + todayYMD);
        if(savedDay != todayYMD){
            PrefUtils.setLongValue(this, TODAY_INPUT_TIME, todayYMD);
            PrefUtils.setId(this, TODAY_INPUT_CODE_COUNT, 0);
            PrefUtils.setId(this, PHONE_WRONG_COUNT, 0);
            rightCount = 0;
            PrefUtils.setName(this, USED_PHONES, "");
            PrefUtils.setSmsSendNum(this,0);//一天清理一次
        }
        // Read after the reset, so on the first launch of a day it is always 0.
        wrongCount = PrefUtils.getId(this, PHONE_WRONG_COUNT, 0);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            isFromLogout = bundle.getBoolean("fromLogout", false);
            entranceType = bundle.getInt("entranceType", 0);
            frompage = bundle.getBoolean("frompage",false);
        }
        LoginPageDot.pageDot(LoginPageDot.DOT_TYPE_MAIN);
        // The cached WeChat user data is the only signal for the bind-after-WeChat flow. When
        // present, the tip text changes and the WeChat and protocol views are hidden.
        wxData = DataMgr.getInstance().getValue(LoginWeChatActivity.WECHAT_TMP_INFO, WxUserInfoBean.class);
        if (wxData != null){//如果能获取到微信数据 则表明是从微信来的 更改title 隐藏微信等view
            loginTip.setText(R.string.login_account_safe_check);
            isFromWeChat = true;
            hiddenView();
        }
        if (entranceType == SMS_LOGIN_PHONE) {
            AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_B0R6MWC2HT_QRWY60LD0I);
        }
        // The valid-prefix list is fetched only when DataMgr has none cached; getValidPhoneSuccess
        // stores it under the same key, and toSendSms reads it.
        ValidphoneDataBean validphoneDataBean = DataMgr.getInstance().getValue(VALID_PHONE, ValidphoneDataBean.class);
        if (validphoneDataBean == null) {
            getPresenter().getValidPhone();
        }
        getPresenter().getLocation();
        initViewData();
        // Launched as a standalone page, so the text back button replaces the icon; backClick then
        // only finishes.
        if (frompage){
            loginBackTxt.setVisibility(View.VISIBLE);
            loginBack.setVisibility(View.GONE);
        }
        PermissionUtils.checkPermission(this);
    }

    private void initViewData() {
        // Each entrance type applies its server-configured title and detail only when the text is
        // non-empty, so the layout defaults stay otherwise. SMS_LOGIN_PHONE needs no changes here.
        LoginConfigDB loginConfigBean = LoginConfigDB.getInstance(this);
        if (loginConfigBean != null) {
            if (LOGIN_BIND_PHONE == entranceType) {
                loginBack.setVisibility(View.GONE);
                // In the bind-after-login flow the help button becomes "skip", and onClick routes
                // it to showTipsDialog instead of customer service.
                helpBtn.setText(getString(R.string.skip));
                LoginConfigBean.LoginBindBean loginBindBean = loginConfigBean.getLoginBind();
                if (loginBindBean != null) {
                    if (!TextUtils.isEmpty(loginBindBean.getTitle()))
                        loginTitle.setText(loginBindBean.getTitle());
                    if (!TextUtils.isEmpty(loginBindBean.getDetail()))
                        loginTip.setText(loginBindBean.getDetail());
                    if (!TextUtils.isEmpty(loginBindBean.getAlertContent()))
                        alertContent = loginBindBean.getAlertContent();
                    // Together with alertContent, this decides whether showTipsDialog shows a
                    // confirmation before leaving.
                    isShowDialog = loginBindBean.isIsAlert();
                    loginTitle.setVisibility(View.VISIBLE);
                    hiddenView();

                }
            } else if (SETTING_BIND_PHONE == entranceType) {
                loginBack.setVisibility(View.VISIBLE);
                LoginConfigBean.SettingBindBean settingBindBean = loginConfigBean.getSettingBind();
                if (settingBindBean != null) {
                    if (!TextUtils.isEmpty(settingBindBean.getTitle())) {
                        loginTitle.setText(settingBindBean.getTitle());
                    }
                    loginTip.setVisibility(View.GONE);
                    loginTitle.setVisibility(View.VISIBLE);
                    hiddenView();

                }
            } else if (WITHDRAW_CASH_BIND_PHONE == entranceType) {
                loginBack.setVisibility(View.VISIBLE);
                LoginConfigBean.WithdrawalBindBean withdrawalBindBean = loginConfigBean.getWithdrawalBind();

                if (withdrawalBindBean != null) {
                    if (!TextUtils.isEmpty(withdrawalBindBean.getTitle())) {
                        ResourceUtils.tishenDiff(loginTitle, withdrawalBindBean.getTitle(), withdrawalBindBean.getTitle());
                    }
                    if (!TextUtils.isEmpty(withdrawalBindBean.getDetail())) {
                        ResourceUtils.tishenDiff(loginTip, withdrawalBindBean.getDetail(), withdrawalBindBean.getDetail());
                    }
                    loginTitle.setVisibility(View.VISIBLE);
                    hiddenView();
                }
            }else if (entranceType == UPDATE_PHONE){
                loginBack.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void setViewClickListener() {
        loginBack.setOnClickListener(this);
        loginBackTxt.setOnClickListener(this);

        loginBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        changeLogin.setOnClickListener(this);
        loginProtocolTV.setOnClickListener(this);
        loginPrivacyPolicyTV.setOnClickListener(this);
        // Reformats the number as 3-4-4 digits while typing. It rebuilds the text with spaces,
        // writes it back, and moves the cursor to the end.
        loginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text returns at once; afterTextChanged still runs and disables the button.
                if (null == s || s.length() == 0) {
                    return;
                } else {
                    /* 1.先构建输入框完整内容 */
                    StringBuilder stringBuilder = new StringBuilder();
                    if (null != s && s.length() > 0) {
                        for (int index = 0; index < s.length(); index++) {
                            // 第3或第8个字符原样保留，其余位置跳过空格
                            if (index == 3 || index == 8 || s.charAt(index) != ' ') {
                                stringBuilder.append(s.charAt(index));
                                // 长度为4或9 且字符串末尾不为空格 则在末尾字符前添加一个空格
                                if ((stringBuilder.length() == 4 || stringBuilder.length() == 9)
                                        && stringBuilder.charAt(stringBuilder.length() - 1) != ' ') {
                                    stringBuilder.insert(stringBuilder.length() - 1, ' ');
                                }
                            }
                        }

                        /* 2. 对比上次输入框内容与该内容 判断内容是否有修改 若没有修改则不作任何的设置 */
                        if (!stringBuilder.toString().equals(s.toString())) {
                            // 光标所在位置 + 1
                            int index = start + 1;

                            // index only decides whether setSelection runs, and the cursor always
                            // goes to the end. A space at the edit position moves it by one, up
                            // when typing and down when deleting.
                            if (stringBuilder.charAt(start) == ' ') {
                                if (before == 0) { // 当输入、并且上一个字符是 ' ' 会触发此处
                                    index++;
                                } else { // 当删除、并且上一个字符是 ' ' 会触发此处
                                    index--;
                                }
                            } else if (before == 1) { // 当删除、并且下一个字符是 ' ' 会触发此处
                                index--;
                            }

                            // A leading "86" is dropped from the formatted text, so "86 1..."
                            // typed or pasted becomes the rest of the number. This setText goes
                            // through the watcher again.
                            if (stringBuilder.toString().startsWith("86")) {
                                loginPhone.setText(stringBuilder.toString().substring(2));
                            } else {
                                loginPhone.setText(stringBuilder.toString());
                            }
                            /* 2.1 判断设置新光标的位置 */
                            if (index > 13) {
                                return;
                            }
                            loginPhone.setSelection(loginPhone.getText().length());
                        }
                    }
                    // 13 chars is the full formatted 11-digit number, e.g. "138 1234 5678".
                    if (loginPhone.getText().toString().length() == 13){//如果输入成手机号则打点
                        LoginPageDot.pageDot(LoginPageDot.DOT_TYPE_INPUT_PHONE_NUMBER);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled for any non-empty text; toSendSms checks the real length.
                if (s.toString().length() == 0) {
                    loginBtn.setEnabled(false);
                } else {
                    loginBtn.setEnabled(true);
                }
            }
        });

        loginPhone.addListener(new ClipControlEditText.EditTextClipListener() {

            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            // Pastes are rewritten from the clipboard. A leading "86" or "+86" is stripped before
            // replaceBlankAndLetter cleans the rest, and setText then triggers the formatting
            // watcher.
            @Override
            public void onPaste() {
                String cpy = SystemUtil.getCopy(LoginActivity.this);
                if (!TextUtils.isEmpty(cpy)) {
                    if (cpy.startsWith("86")) {
                        cpy = cpy.substring(2);
                        loginPhone.setText(loginPhone.replaceBlankAndLetter(cpy));
                    } else if (cpy.startsWith("+86")) {
                        cpy = cpy.substring(3);
                        loginPhone.setText(loginPhone.replaceBlankAndLetter(cpy));
                    } else {
                        loginPhone.setText(loginPhone.replaceBlankAndLetter(cpy));
                    }
                }
            }
        });

    }

    /**
     * Uses the view's window token, so the view must be attached. A null InputMethodManager is
     * skipped.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {

            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LoginPageDot.pageDot(LoginPageDot.LEAVE_PAGE);
    }

    /**
     * Called for every entry except plain SMS login and change-number, and for the WeChat flow.
     * Both views are hidden with GONE, so they also stop taking space.
     */
    private void hiddenView() {
        wechatLoginLayout.setVisibility(View.GONE);
        loginProtocolLayout.setVisibility(View.GONE);
    }

    /**
     * Left empty; results come through the LoginView callbacks below.
     */
    @Override
    public void onRequestSuccess(int requestCode, RBResponse response) {

    }

    /**
     * 错误码判断
     */
    private boolean checkError(String errCode, String errDesc) {
        // Returns true when the code was handled here with its own message, and false so the
        // caller shows the generic send-failure toast instead.
        boolean ret = true;
        // For these four codes the specific string resource is shown with the code in parentheses.
        // The image-code field is cleared so the user must enter a new one.
        if ("6023".equals(errCode) || "6017".equals(errCode) || "6034".equals(errCode) || "6051".equals(errCode)) {

            if ("6023".equals(errCode)) {
                toastMsg(getString(R.string.login_err6023) + "(" + errCode + ")");
            } else if ("6017".equals(errCode)) {
                toastMsg(getString(R.string.login_err6017) + "(" + errCode + ")");
            } else if ("6034".equals(errCode)) {
                toastMsg(getString(R.string.login_err6034) + "(" + errCode + ")");
            } else if ("6051".equals(errCode)) {
                toastMsg(getString(R.string.login_err6051) + "(" + errCode + ")");
            }
            //清理图形验证码
            if (imgCodeEdit != null) {
                imgCodeEdit.setText("");
            }

        } else if ("6011".equals(errCode) || "6012".equals(errCode) || "6013".equals(errCode)) {
            toastMsg(getString(R.string.login_send_code_invalid) + "(" + errCode + ")");
            //清理图形验证码
            if (imgCodeEdit != null) {
                imgCodeEdit.setText("");
            }
        } else if ("1011".equals(errCode)) {
            // For 1011 the server's own errDesc is shown in a dialog instead of a toast.
            DialogUtils.showTip(this, errDesc);
        } else {
            ret = false;
        }
        return ret;
    }

    private void shumeiEvaluate(int codelength) {
        nextLoginVerify(codelength);
    }

    @Override
    public void sendSuccess(VerifyCodeBean e) {
        if (e != null) {
            if ("1011".equals(e.getErrCode())) {
                DialogUtils.showTip(this, e.getErrDesc());
            } else if (!"2000".equals(e.getErrCode())) {

                // 错误码判断
                boolean isErr = checkError(e.getErrCode(), e.getErrDesc());
                if (!isErr) {
                    L.d("phoneVerifyCode ", "checkError ");
                    toastMsg(getString(R.string.login_send_code_fail) + "(" + e.getErrCode() + ")");
                }

                // While the dialog is shown, a fresh image code is fetched after a failed send.
                if (dialog != null && dialog.isShowing()) {
                    getPresenter().getVerifyImageCode();
                }


            } else {

                if (e.data != null) //成功
                {
                    try {
                        // digit is the code length for the next page, e.g. "6" gives codelength 6.
                        // A non-numeric value throws, is reported to Bugly and shows an
                        // unknown-error toast, and the page does not advance.
                        int codelength = Integer.parseInt(e.data.digit);
                        shumeiEvaluate(codelength);
                        rightCount = rightCount + 1;
                    } catch (NumberFormatException exception) {
                        exception.printStackTrace();
                        CrashReport.postCatchedException(exception);
                        toastMsg(getString(R.string.unknow_error));
                    }

                } else {
                    toastMsg(getString(R.string.unknow_error));
                }


            }
        }
    }


    /**
     * @example 获取有效手机号
     */
    @Override
    public void getValidPhoneSuccess(ValidphoneResultBean validphoneResultBean) {
        Gson gson = new Gson();
        L.d(LoginActivity.this.getClass().toString() + "getValidPhone ", "getValidPhone " + gson.toJson(validphoneResultBean));
        if (validphoneResultBean != null) {
            // Only the data part is cached. A null result leaves any earlier cache in place, and
            // initData keeps asking on later launches while none is cached.
            DataMgr.getInstance().setValue(VALID_PHONE, validphoneResultBean.data);
            L.d("getValidPhone", "getValidPhone " + validphoneResultBean.getErrCode() + " " + validphoneResultBean.getErrDesc());
        }
    }

    /**
     * @example 获取图形验证码
     */
    @Override
    public void getVerifyImageCodeSuccess(VerifyImageCodeResultBean verifyImageCodeResultBean) {
        Gson gson = new Gson();
        L.d("LoginActivityverifyImageCode", gson.toJson(verifyImageCodeResultBean));
        if (imgCode != null) {
            // The server sends the image as a Base64 string. stringToBitmap returns null when it
            // cannot decode, so the image view is then cleared.
            imgCode.setImageBitmap(stringToBitmap(verifyImageCodeResultBean.data.codeImage));
            this.verifyImageCodeResultBean = verifyImageCodeResultBean;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onRequestFail(int requestcode) {
        L.d(LoginActivity.this.getClass().toString() + "onRequestFail", "false");
    }

    @Override
    public void showProgressDialog() {
        // Dismisses any earlier waiting dialog first, so at most one is held in waiteDialog. A
        // destroyed activity gets none.
        hideProgressDialog();
        if (!isDestroyed()) {
            waiteDialog = DialogUtils.showWaiting(LoginActivity.this, 0);
        }

    }

    @Override
    public void hideProgressDialog() {
        // Only a dialog that is still showing is dismissed and dropped. One already hidden keeps
        // its reference until the next showProgressDialog replaces it.
        if (waiteDialog != null && waiteDialog.isShowing()) {
            waiteDialog.dismiss();
            waiteDialog = null;
        }
    }


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first back press (repeat count 0) is handled. It is consumed through backClick
        // when the page was opened from logout and the entrance is not bind-after-login; otherwise
        // false is returned without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (LOGIN_BIND_PHONE != entranceType && isFromLogout) {
                backClick();
                result = true;
            } else {
                result = false;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void showTipsDialog() {
        // The confirmation appears only in the bind-after-login flow when the config asks for it.
        // All other paths leave straight through backClick.
        if (LOGIN_BIND_PHONE == entranceType && isShowDialog) {
            AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R X0X51S41K9");
            View dialogView = DialogUtils.showTipsDialog(this, 1,alertContent, new Runnable() {
                @Override
                public void run() {
                    // Confirming closes the one-click login view, leaves through backClick and
                    // hides the keyboard.
                    ChuangLanLoginView.Companion.closeLoginAuth();
                    backClick();
                    AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R GAV0VRLACC");
                    if (loginPhone != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
                        inputMethodManager.hideSoftInputFromWindow(loginPhone.getWindowToken(), 0);//隐藏软键盘
                    }
                }
            });
            // A null view from DialogUtils means no dialog was shown, so the page leaves at once
            // instead of waiting for the user.
            if (null == dialogView) {
                backClick();
            }
        } else {
           backClick();
        }
    }

    private void backClick() {
        // A standalone page just closes. Otherwise home tab 1 is opened, except when coming from
        // WeChat in SMS-login mode, and LoginVerifyActivity.isFromLoginVerify is set before
        // finishing.
        if (frompage) {
            finish();
        } else {
            if (isFromWeChat) {
                AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U 5ZN7Q69VMO");
                if (entranceType != SMS_LOGIN_PHONE) {
                    AppUtil.openHomeSeletedPage(LoginActivity.this, 1);
                }
            } else {
                AppUtil.openHomeSeletedPage(LoginActivity.this, 1);
            }
            LoginVerifyActivity.isFromLoginVerify = true;
            LoginPageDot.pageDot(LoginPageDot.DOT_TYPE_COLSE);
            finish();
        }
    }

    private void getCode() {
        // Once 20 rejected numbers are reached, no code is requested until the daily reset.
        if (wrongCount >= WRONG_COUNT_LIMIT) {
            toastMsg(getText(R.string.login_send_code_frequency_limit).toString());
        } else {
            getPresenter().getVerifyCheckNewCode(this, loginPhone.getPhoneText());
            // Disables the button for 500 ms against repeat taps. The Handler is created on the UI
            // thread, so the re-enable runs there and only happens if a number is still entered.
            loginBtn.setEnabled(false);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (loginBtn != null && loginPhone != null) {
                        if (loginPhone.getPhoneText().length() > 0) {
                            loginBtn.setEnabled(true);
                        }
                    }

                }
            }, 500);
        }

    }

    /**
     * Returns null on any failure: a null or malformed Base64 string throws and is caught, and
     * decodeByteArray gives null for bytes it cannot read as an image.
     */
    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_from_bottom, R.anim.activity_to_bottom);
    }

    /**
     * Same as finish() but with the exit animation chosen by the caller; the switch to
     * LoginWeChatActivity uses a fade-out.
     */
    public void finish(int ani) {
        super.finish();
        overridePendingTransition(R.anim.activity_from_bottom, ani);
    }

    public static void startActivity(Context ctx, int entranceType, boolean fromlogout) {
        // Delegates with HallModuleEvent set to false.
        startActivity( ctx,  entranceType,  fromlogout,false);
    }
    public static void startActivity(Context ctx, int entranceType, boolean fromlogout, boolean HallModuleEvent) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("entranceType", entranceType);
        intent.putExtra("fromLogout", fromlogout);
        intent.putExtra("HallModuleEvent", HallModuleEvent);

        ctx.startActivity(intent);
    }

    /**
     * Sets only frompage, so entranceType keeps its static value from earlier.
     * AppUtil.setLoginWay(1) is called only when the page is not standalone.
     */
    public static void startActivity(Context ctx, boolean isFrompage) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("frompage", isFrompage);
        ctx.startActivity(intent);
        if (!isFrompage) {
            AppUtil.setLoginWay(1);
        }
    }

    private void nextLoginVerify(int codelength) {
        // Passes the formatted phone text, the entrance type, the title on screen and the code
        // length from the send response. The image-code dialog is then closed if it is showing.
        Intent i = new Intent(LoginActivity.this, LoginVerifyActivity.class);
        Bundle b = new Bundle();
        b.putString("phone", loginPhone.getPhoneText());
        b.putInt("entranceType", entranceType);
        b.putString("title", loginTitle.getText().toString());
        b.putInt("codelength", codelength);
        i.putExtras(b);
        startActivity(i);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // Anti-abuse state lives in LoginVerifyActivity; while it is active, the 6051
                // message is shown and no SMS is sent.
                if (LoginVerifyActivity.isPrevent(this)) {
                    ToastUtils.showToast(MyApp.mContext, getText(R.string.login_err6051));
                } else {
                    toSendSms();
                }
                break;

            case com.dingqu.doudizhu.R.id.login_help:
                // Log files are uploaded on every help tap, before either branch runs.
                Logger.uploadLogFiletoServer(Logger.PHONE_KEFU_UPLOAD);
                // In the bind-after-login flow this button acts as skip, going through the same
                // path as back.
                if (LOGIN_BIND_PHONE == entranceType) {
                    if (loginPhone != null) {
                        hideKeyboard(loginPhone);
                    }
                    showTipsDialog();
                } else {
                    if (AppUtil.openCustomerService(this, true)) {
                        AppUtil.dataLog("SBW7XCDFXT A91X2BE8UX 65GFCTMF30");
                    }
                    AppUtil.dataLog("SBW7XCDFXT B0R6MWC2HT 7MI1VF3BCY");//点击客服
                    LoginPageDot.pageDot(LoginPageDot.DOT_TYPE_CONTACT_CUSTOMER_SERVICE);
                }
                break;

            case R.id.login_back:
                showTipsDialog();
                if (loginPhone != null) {
                    hideKeyboard(loginPhone);
                }
                break;

            case R.id.login_back_txt:
                finish();
                break;

            case R.id.change_login:
                // Ignores a second tap within 500 ms, so only one LoginWeChatActivity is started.
                if (NoFastClickUtils.validClick(500)) {//防止双击
                    LoginWeChatActivity.startActivity(LoginActivity.this, false);
                    finish(R.anim.activity_fade_out);
                    AppUtil.setLoginWay(0);
                    AppUtil.dataLog("SBW7XCDFXT B0R6MWC2HT L1CMLDTXKU");
                }
                break;

            case R.id.login_protocol:
                AppUtil.openWebWiew(this, GameConfig.userAgreementUrl, getText(R.string.ddz_protocol0).toString());
                break;

            case R.id.login_privacy_policy:
                AppUtil.openWebWiew(this, GameConfig.privacyPolicyUrl, getText(R.string.privacy_policy0).toString());
                break;

            default:
                break;
        }
    }


    public void toastMsg(String msg) {
        ToastUtils.toastMsg(this, toastAimView, msg);
    }

    private void toSendSms() {
        L.d(TAG, loginPhone.getPhoneText());
        String phone = loginPhone.getPhoneText();
        // The length check uses digits only, so "138 1234 5678" becomes "13812345678" (11).
        phone = phone.replaceAll("[^0-9]", "");
        if (phone.length() < 11) {
            toastMsg(getText(R.string.login_input_right_phone).toString());
        } else {
            ValidphoneDataBean validphoneDataBean = DataMgr.getInstance().getValue(VALID_PHONE, ValidphoneDataBean.class);
            if (validphoneDataBean != null) {
                boolean isPhoneValid = false;
                // The prefix test uses the formatted text with spaces, and any one non-empty
                // prefix matching sets the flag. Empty entries are skipped.
                String phonestart = loginPhone.getPhoneText();
                for (String phoneHead : validphoneDataBean.getPhones()) {
                    if (phoneHead.length() > 0)
                        if (phonestart.startsWith(phoneHead)) {
                            isPhoneValid = true;
                        }
                }
                // Each rejected number adds 1 and is saved right away. One accepted number resets
                // to 0.
                if (wrongCount < WRONG_COUNT_LIMIT) {
                    if (!isPhoneValid) {
                        wrongCount = wrongCount + 1;
                        toastMsg(getText(R.string.phone_lose_efficacy).toString());
                        PrefUtils.setId(LoginActivity.this, PHONE_WRONG_COUNT, wrongCount);
                        return;
                    } else {
                        wrongCount = 0;
                        PrefUtils.setId(LoginActivity.this, PHONE_WRONG_COUNT, wrongCount);
                    }

                }
            }

            String usedPhones = PrefUtils.getName(this, USED_PHONES, "");
            // With 5 or more stored numbers, only numbers already in the list may get a code; e.g.
            // "a_b_c_d_e" blocks any sixth number. An empty string splits into one empty entry, so
            // it never reaches the limit.
            String[] phoneList = usedPhones.split("_");
            if (phoneList != null && phoneList.length >= 5) { //输入了5个以上的手机号，且没有该手机号时，进行限制
                boolean isHasPhone = false;
                for (String phoneData : phoneList) {
                    if (phoneData.equals(phone)) {
                        isHasPhone = true;
                    }
                }
                if (!isHasPhone) {
                    toastMsg(getText(R.string.login_phone_count_limit).toString());
                    return;
                }
            }

            // getCode checks wrongCount again; with the limit reached it only shows the frequency
            // message.
            getCode();
            LoginPageDot.pageDot(LoginPageDot.DOT_TYPE_VERIFICATION_CODE);
            // The WeChat-bind flow logs two events; the plain login flow logs one.
            if (isFromWeChat) {
                AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U NFE2EJTKYX");
                AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U 7PD7RTN3JW");
            } else {
                AppUtil.dataLog("SBW7XCDFXT B0R6MWC2HT 7N4ZB3TWGX");
            }
        }

    }

}
