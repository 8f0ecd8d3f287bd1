package com.dalsalia.protostar.login.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.login.presenter.LoginWechatPresenter;
import com.dalsalia.protostar.login.view.IOneKeyLoginView;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DialogUtils;

/**
 * The WeChat login page: its button sends the WeChat auth request through LoginWechatPresenter,
 * which logs the WeChat user in. WECHAT_TMP_INFO is the DataMgr key of the WeChat user whose login
 * is under way (read by the phone-binding pages).
 */
@CreatPresenter(LoginWechatPresenter.class)
public class LoginWeChatActivity extends BaseActivity<IOneKeyLoginView, LoginWechatPresenter>
        implements IOneKeyLoginView, View.OnClickListener {
    public static final String WECHAT_TMP_INFO = "WECHAT_TMP_INFO";

    private View wechatLogin;
    private View back;
    /** Opened on its own (from the one-tap page): back just closes it; else back opens home. */
    private boolean frompage;
    private Dialog waiteDialog;

    public static void startActivity(Context context, boolean isFrompage) {
        Intent intent = new Intent(context, LoginWeChatActivity.class);
        intent.putExtra("frompage", isFrompage);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login_wechat;
    }

    @Override
    public void initView() {
        wechatLogin = getViewID(R.id.wechat_login_btn);
        back = getViewID(R.id.wechat_login_back);
    }

    @Override
    public void initData() {
        frompage = getIntent().getBooleanExtra("frompage", false);
    }

    @Override
    public void setViewClickListener() {
        wechatLogin.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wechat_login_btn) {
            getPresenter().bindWx(this);
        } else if (v.getId() == R.id.wechat_login_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (!frompage) {
            AppUtil.openHomeSeletedPage(this, 1);
        }
        finish();
    }

    @Override
    public void showProgressDialog() {
        hideProgressDialog();
        if (!isDestroyed()) {
            waiteDialog = DialogUtils.showWaiting(this, 0);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (waiteDialog != null && waiteDialog.isShowing()) {
            waiteDialog.dismiss();
        }
        waiteDialog = null;
    }
}
