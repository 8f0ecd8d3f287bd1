/*
 * Shows a login-failure dialog whose layout depends on whether an APK download URL was given. The
 * constructor stores the activity, URL and version code. onCreate inflates the layout, wires the
 * click listener, then applies the window attributes. Every click dismisses the dialog first.
 * After that, the service button opens customer service through AppUtil, and the update button
 * passes the stored URL and version code to UpdateApkUtil.
 */
package com.dalsalia.protostar.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.login.util.LoginError;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.UpdateApkUtil;

public class LoginErrorDialog extends Dialog implements View.OnClickListener {
    private Activity mCtx;
    private String mApkUrl;
    private String mVersionCode;

    public LoginErrorDialog(Activity context, String url, String versionCode) {
        super(context, R.style.MyAnimDialogwithbc);
        L.i(LoginError.TAG, "LoginErrorDialog url:" + url + " versionCode:" + versionCode);
        mCtx = context;
        mApkUrl = url;
        mVersionCode = versionCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup content;
        // TextUtils.isEmpty treats null and "" alike, so either value picks the plain error
        // layout. The same test in init guards the btn_update lookup, so the two checks must stay
        // in step with whichever layout holds that button.
        if (TextUtils.isEmpty(mApkUrl)) {
            content = (ViewGroup) View.inflate(getContext(), R.layout.dialog_login_error, null);
        } else {
            content = (ViewGroup) View.inflate(getContext(), R.layout.dialog_login_error_levelup, null);
        }
        setContentView(content);
        init(content);
        setDialogwh();
    }

    private void init(ViewGroup content) {
        content.findViewById(com.dingqu.doudizhu.R.id.iv_close).setOnClickListener(this);
        content.findViewById(R.id.btn_service).setOnClickListener(this);
        if (!TextUtils.isEmpty(mApkUrl)) {
            content.findViewById(R.id.btn_update).setOnClickListener(this);
        }
    }

    private void setDialogwh() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        this.getWindow().setAttributes(p);
        dialogWindow.setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        // dismiss runs before the follow-up action in each branch. Clicks on ids not listed here
        // are ignored.
        switch (v.getId()) {
            case R.id.btn_service:
                dismiss();
                openService();
                break;
            case R.id.btn_update:
                dismiss();
                update();
                break;
            case com.dingqu.doudizhu.R.id.iv_close:
                dismiss();
                break;
        }
    }

    private void openService() {
        L.i(LoginError.TAG, "openService");
        AppUtil.openCustomerService(mCtx, true);
    }

    private void update() {
        L.i(LoginError.TAG, "update");
        // Passes the URL and version code exactly as captured in the constructor, with null as the
        // last argument.
        UpdateApkUtil.updateApk(mApkUrl, mVersionCode, mCtx, null);
    }
}
