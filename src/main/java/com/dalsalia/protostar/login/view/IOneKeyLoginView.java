package com.dalsalia.protostar.login.view;

import com.dalsalia.protostar.base.view.BaseView;

/**
 * The view of the WeChat and one-tap login presenters: shows and hides their progress dialog.
 */
public interface IOneKeyLoginView extends BaseView {
    void showProgressDialog();

    void hideProgressDialog();
}
