/*
 * Lists the callbacks LoginPresenter uses to send results back to the phone login page. Each
 * request reports through its own method, and generic requests report through onRequestSuccess or
 * onRequestFail.
 */
package com.dalsalia.protostar.login.view;

import android.app.Activity;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.ValidphoneResultBean;
import com.dalsalia.protostar.bean.VerifyCodeBean;
import com.dalsalia.protostar.bean.VerifyImageCodeResultBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;

/**
 * The phone login page as LoginPresenter reports to it.
 */
public interface LoginView extends BaseView {
    void getValidPhoneSuccess(ValidphoneResultBean validphoneResultBean);

    void getVerifyImageCodeSuccess(VerifyImageCodeResultBean verifyImageCodeResultBean);

    void sendSuccess(VerifyCodeBean e);

    /**
     * requestCode tells which request the response belongs to. onRequestFail receives the same
     * code.
     */
    void onRequestSuccess(int requestCode, RBResponse response);

    void onRequestFail(int requestcode);

    void showProgressDialog();

    void hideProgressDialog();

    Activity getActivity();
}
