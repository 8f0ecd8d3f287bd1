/*
 * Displays a phone number handed in by the caller. startActivity stores it in the intent under
 * EXTRA_PHONE, initData puts it in the binding_phone text, and the back button only finishes the
 * page.
 */
package com.dalsalia.protostar.login.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.base.view.BaseView;

/**
 * Shows the phone number now bound to the account, after binding from the settings.
 */
public class BindingMobileNumberActivity extends BaseActivity<BaseView, BasePresenter<BaseView>> {
    private static final String EXTRA_PHONE = "phone";

    /**
     * LoginVerifyActivity calls this after a settings-entrance binding, passing the number from
     * the server's answer. Any Context that can start an activity will do.
     */
    public static void startActivity(Context context, String phone) {
        Intent intent = new Intent(context, BindingMobileNumberActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_binding_mobile_number;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        ((TextView) getViewID(R.id.binding_phone)).setText(getIntent().getStringExtra(EXTRA_PHONE));
    }

    @Override
    public void setViewClickListener() {
        getViewID(R.id.binding_back).setOnClickListener(v -> finish());
    }
}
