/*
 * Takes the SMS code for one phone and acts on it. initData reads the extras from LoginActivity,
 * records the phone and starts a 60-second resend countdown; for binding entrances it also asks
 * whether the account already has a phone. Each edit of the code field is watched, and once the
 * field holds codeLength characters, submit picks verify, phoneLogin or bindPhoneByService from
 * entranceType and guest mode. LoginVerifyPresenter answers through the LoginVerifyView callbacks
 * below. A login ends in loginForProtostar and onRequestBack, a binding ends in bindPhone, and
 * both go through leave(). Resending goes through an image-code dialog whose OK asks for a new
 * SMS.
 */
package com.dalsalia.protostar.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.bean.BindPhoneBean;
import com.dalsalia.protostar.bean.CheckBindPhoneBean;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.VerifyCodeBean;
import com.dalsalia.protostar.bean.VerifyImageCodeDataBean;
import com.dalsalia.protostar.bean.VerifyImageCodeResultBean;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.login.presenter.LoginVerifyPresenter;
import com.dalsalia.protostar.login.util.LoginPageDot;
import com.dalsalia.protostar.login.view.LoginVerifyView;
import com.dalsalia.protostar.util.AppManager;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ToastUtils;

import java.util.Arrays;

/**
 * The SMS code page that LoginActivity opens with the phone, the entrance, the title and the code
 * length. A full code logs in (entrance 0) or binds the phone (entrances 1-4); then home opens or
 * the page returns, as the entrance says. Sending again asks for an image code first.
 */
@CreatPresenter(LoginVerifyPresenter.class)
public class LoginVerifyActivity extends BaseActivity<LoginVerifyView, LoginVerifyPresenter> implements LoginVerifyView, View.OnClickListener {
    /** The entrance this page serves (LoginActivity's: 0 login, 1-4 binding); LoginPageDot reads it. */
    public static int entranceType = 0;
    /** Set when a login page is left without logging in, for the page underneath to read. */
    public static boolean isFromLoginVerify = false;
    /** The day (yyyyMMdd) on which the server blocked SMS login (6051). */
    private static final String PREVENT_DAY = "LOGIN_PREVENT_DAY";
    /**
     * Length of each resend countdown in seconds. It applies both on opening and after each
     * successful resend.
     */
    private static final int RESEND_SECONDS = 60;

    private String phone;
    private String code = "";
    private int codeLength;
    private EditText codeEdit;
    private Button resendBtn;
    private View toastAimView;
    private Dialog waiteDialog;
    private AlertDialog imageCodeDialog;
    private ImageView imageCodeImg;
    private EditText imageCodeEdit;
    private VerifyImageCodeDataBean imageCode;
    /**
     * Seconds until resend is allowed. Zero or less means the button is enabled and onClick
     * accepts a resend.
     */
    private int secondsLeft;
    private final Handler handler = new Handler();
    /**
     * Counts down once per second by reposting itself while secondsLeft stays above 0. From 60,
     * the sixtieth run reaches 0, enables the button and stops posting.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            showResend();
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** Whether SMS login is blocked today. */
    public static boolean isPrevent(Context context) {
        // Compares the stored day with today's, so the block lifts by itself once the date
        // changes. Nothing is stored until a send is answered with 6051.
        return PrefUtils.getLongValue(context, PREVENT_DAY, 0) == DateUtils.getDateToInt(System.currentTimeMillis());
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login_verify;
    }

    @Override
    public void initView() {
        codeEdit = (EditText) getViewID(R.id.login_verify_code);
        resendBtn = (Button) getViewID(R.id.login_verify_resend);
        toastAimView = getViewID(R.id.toast_aim);
    }

    @Override
    public void initData() {
        Bundle b = getIntent().getExtras();
        phone = b.getString("phone");
        // Static, so it keeps the last page's entrance after this page closes. Each opening
        // overwrites it, with 0 when the extra is missing.
        entranceType = b.getInt("entranceType", 0);
        // A code of 4 digits is assumed when the caller gives no length.
        codeLength = b.getInt("codelength", 4);
        String title = b.getString("title");
        if (!TextUtils.isEmpty(title)) {
            ((TextView) getViewID(R.id.login_verify_title)).setText(title);
        }
        ((TextView) getViewID(R.id.login_verify_phone)).setText(getString(R.string.login_verify_sent, phone));
        // Caps the field at codeLength characters. This lets afterTextChanged test for equality,
        // because the text can never grow past the full code.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        // A code was sent to this phone: it counts among the day's phones.
        String phones = PrefUtils.getName(this, LoginActivity.USED_PHONES, "");
        // Matches whole entries only: with "138_139" stored, "13" is not found. A new phone "137"
        // makes it "138_139_137", and an empty store takes the phone alone.
        if (!Arrays.asList(phones.split("_")).contains(phone)) {
            PrefUtils.setName(this, LoginActivity.USED_PHONES, phones.isEmpty() ? phone : phones + "_" + phone);
        }
        startCountDown();
        // checkBindPhone runs only for binding entrances. Its answer updates the stored bound
        // phone in checkBindPhone(DATA).
        if (entranceType != LoginActivity.SMS_LOGIN_PHONE) {
            getPresenter().checkBindPhone();
        }
        LoginPageDot.loginVerifyPageDot(LoginPageDot.DOT_TYPE_MAIN);
    }

    @Override
    public void setViewClickListener() {
        getViewID(R.id.login_verify_back).setOnClickListener(this);
        resendBtn.setOnClickListener(this);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, so a full code is submitted as soon as it is typed or
                // pasted. After bindPhoneFail clears the field, the user can type it again to
                // resubmit.
                if (s.length() == codeLength) {
                    code = s.toString();
                    LoginPageDot.loginVerifyPageDot(LoginPageDot.INPUT_CODE);
                    submit();
                }
            }
        });
    }

    private void submit() {
        // Entrance 0 logs in with the phone and code. Every other entrance binds the phone to the
        // account that is logged in now.
        if (entranceType == LoginActivity.SMS_LOGIN_PHONE) {
            // A guest of the new visitor mode becomes a user with this phone (verify); others log in.
            if (DataMgr.getInstance().getUserInfoData() != null && AppUtil.isLoginUserInfo()
                    && VisitorAndGuiderMode.isVisitorNewMode()) {
                getPresenter().verify(phone, code);
            } else {
                getPresenter().phoneLogin(code, phone);
            }
        } else {
            getPresenter().bindPhoneByService(this, phone, code);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_verify_back) {
            isFromLoginVerify = true;
            LoginPageDot.loginVerifyPageDot(LoginPageDot.DOT_TYPE_COLSE);
            finish();
        } else if (id == R.id.login_verify_resend && secondsLeft <= 0) {
            LoginPageDot.loginVerifyPageDot(LoginPageDot.RESEND_CODE);
            getPresenter().getVerifyImageCode();
        }
    }

    private void startCountDown() {
        // Removes any pending tick before restarting. Otherwise a resend during a countdown would
        // run two chains, and the count would drop two seconds per second.
        handler.removeCallbacks(tick);
        secondsLeft = RESEND_SECONDS;
        showResend();
        handler.postDelayed(tick, 1000);
    }

    private void showResend() {
        // The button text shows the seconds left while waiting, and the plain resend label once
        // the count reaches 0.
        resendBtn.setEnabled(secondsLeft <= 0);
        resendBtn.setText(secondsLeft > 0 ? getString(R.string.login_verify_resend_wait, secondsLeft)
                : getString(R.string.login_verify_resend));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LoginPageDot.loginVerifyPageDot(LoginPageDot.DOT_TYPE_PAGE_LEAVE);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending tick so it cannot touch the views of a destroyed page.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public void getVerifyImageCodeSuccess(VerifyImageCodeResultBean data) {
        imageCode = data.data;
        // The dialog is built once and reused. Later images only replace the bitmap and clear the
        // typed answer, and the OK handler reads the field imageCode, so it sends the newest
        // image's data.
        if (imageCodeDialog == null) {
            View view = View.inflate(this, R.layout.dialog_image_code, null);
            imageCodeImg = view.findViewById(R.id.image_code_img);
            imageCodeEdit = view.findViewById(R.id.image_code_edit);
            imageCodeDialog = new AlertDialog.Builder(this).setView(view)
                    .setPositiveButton(android.R.string.ok, (d, w) -> {
                        LoginPageDot.loginVerifyPageDot(LoginPageDot.INPUT_IMAGECODE);
                        getPresenter().getVerifyCheckCode(imageCode, phone, imageCodeEdit.getText().toString());
                    })
                    .setNeutralButton(R.string.login_image_code_refresh, (d, w) -> {
                        LoginPageDot.loginVerifyPageDot(LoginPageDot.REFRESH_IMAGECODE);
                        getPresenter().getVerifyImageCode();
                    })
                    .setNegativeButton(android.R.string.cancel,
                            (d, w) -> LoginPageDot.loginVerifyPageDot(LoginPageDot.CLOSE_IMAGECODE_DIALOG))
                    .create();
        }
        // The server sends the picture as Base64 text, which is decoded into a bitmap here.
        byte[] png = Base64.decode(imageCode.codeImage, Base64.DEFAULT);
        imageCodeImg.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        imageCodeEdit.setText("");
        // Refresh and OK dismiss the dialog, so a fresh image shows it again. The check keeps the
        // show event from being logged twice.
        if (!imageCodeDialog.isShowing()) {
            imageCodeDialog.show();
            LoginPageDot.loginVerifyPageDot(LoginPageDot.SHOW_IMAGECODE_DIALOG);
        }
    }

    @Override
    public void sendSuccess(VerifyCodeBean data) {
        // null: the request failed, which LoginError already has.
        if (data == null) {
            return;
        }
        // 2000 is the only code treated as sent: it confirms, then restarts the countdown. Any
        // other code is shown with its description, and 6051 also blocks SMS login for the rest of
        // today.
        if ("2000".equals(data.getErrCode())) {
            LoginPageDot.loginVerifyPageDot(LoginPageDot.INPUT_IMAGECODE_CORRECT);
            toastMsg(getString(R.string.login_verify_code_sent));
            startCountDown();
        } else {
            if ("6051".equals(data.getErrCode())) {
                PrefUtils.setLongValue(this, PREVENT_DAY, DateUtils.getDateToInt(System.currentTimeMillis()));
            }
            toastMsg(data.getErrDesc() + "(" + data.getErrCode() + ")");
        }
    }

    @Override
    public void phoneLogin(UserInfoResultBean data) {
        // Saves the new user and marks this phone as bound before the second login step. The
        // answer to loginForProtostar arrives in onRequestBack.
        DataMgr.getInstance().updateUserInfo(this, data);
        PrefUtils.setIphoneNum(this, phone);
        PrefUtils.setIsBindIphone(this, true);
        showProgressDialog();
        getPresenter().loginForProtostar(phone);
    }

    @Override
    public void phoneLogin() {
        // Retries the login with the code and phone already held, without asking the user again.
        getPresenter().phoneLogin(code, phone);
    }

    @Override
    public void onRequestBack(int requestCode, int err, ProtostarLoginDataBean data) {
        LoginPageDot.loginVerifyPageDot(LoginPageDot.INPUT_CODE_CORRECT);
        GlobalData.isLoginSuccess = true;
        PrefUtils.setIsUserLogin(this, "0");
        // Opens home with page 1 selected, then closes this page and LoginActivity.
        AppUtil.openHomeSeletedPage(this, 1);
        leave();
    }

    @Override
    public void checkBindPhone(CheckBindPhoneBean data) {
        // isBind 1 means bound. Only then is the server's number stored; otherwise the flag goes
        // false and the stored number is left as it was.
        PrefUtils.setIsBindIphone(this, data.isBind == 1);
        if (data.isBind == 1) {
            PrefUtils.setIphoneNum(this, data.telphone);
        }
    }

    @Override
    public void bindPhone(BindPhoneBean data) {
        LoginPageDot.loginVerifyPageDot(LoginPageDot.BIND_PHONE_SUCCESS);
        PrefUtils.setIphoneNum(this, data.telphone);
        PrefUtils.setIsBindIphone(this, true);
        // The entrance picks the follow-up: login binding opens home, settings binding shows the
        // bound number, and any other entrance only confirms with a toast. Each case then leaves.
        if (entranceType == LoginActivity.LOGIN_BIND_PHONE) {
            GlobalData.isLoginSuccess = true;
            AppUtil.openHomeSeletedPage(this, 1);
        } else if (entranceType == LoginActivity.SETTING_BIND_PHONE) {
            BindingMobileNumberActivity.startActivity(this, data.telphone);
        } else {
            ToastUtils.showToast(this, R.string.login_bind_done);
        }
        leave();
    }

    /** Done: closes this page and the phone page under it. */
    private void leave() {
        // Closing LoginActivity too keeps back from returning to the phone page after success.
        AppManager.getAppManager().finishActivityName(LoginActivity.class);
        finish();
    }

    @Override
    public void bindPhoneFail() {
        codeEdit.setText("");
    }

    @Override
    public void toastMsg(String msg) {
        ToastUtils.toastMsg(this, toastAimView, msg);
    }

    @Override
    public void showProgressDialog() {
        // Hiding first keeps repeated calls from stacking waiting dialogs. The isDestroyed check
        // avoids showing one on a destroyed page.
        hideProgressDialog();
        if (!isDestroyed()) {
            waiteDialog = DialogUtils.showWaiting(this, 0);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Dismisses only a dialog that is still showing.
        if (waiteDialog != null && waiteDialog.isShowing()) {
            waiteDialog.dismiss();
            waiteDialog = null;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
