package com.dalsalia.protostar.login.view;

import android.app.Activity;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.BindPhoneBean;
import com.dalsalia.protostar.bean.CheckBindPhoneBean;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.VerifyCodeBean;
import com.dalsalia.protostar.bean.VerifyImageCodeResultBean;

/**
 * The SMS code page as LoginVerifyPresenter reports to it.
 */
public interface LoginVerifyView extends BaseView {
    /** The phone login (or the guest's normalizing) succeeded with this user. */
    void phoneLogin(UserInfoResultBean data);

    /** The phone has an account: log in with the code. */
    void phoneLogin();

    void sendSuccess(VerifyCodeBean data);

    void getVerifyImageCodeSuccess(VerifyImageCodeResultBean data);

    void checkBindPhone(CheckBindPhoneBean data);

    void bindPhone(BindPhoneBean data);

    void bindPhoneFail();

    void onRequestBack(int requestCode, int err, ProtostarLoginDataBean data);

    void toastMsg(String msg);

    void showProgressDialog();

    void hideProgressDialog();

    Activity getActivity();
}
