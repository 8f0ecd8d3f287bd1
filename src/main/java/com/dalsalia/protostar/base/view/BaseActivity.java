package com.dalsalia.protostar.base.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.presenter.BasePresenter;

/**
 * MVP base of the app's screens: sets the content view, makes the presenter named by
 * {@link CreatPresenter} and attaches this view to it, then runs initView, initData and
 * setViewClickListener in that order. The presenter is detached on destroy.
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends AppCompatActivity {
    private P mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
        CreatPresenter creat = getClass().getAnnotation(CreatPresenter.class);
        if (creat != null) {
            try {
                mPresenter = (P) creat.value().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + creat.value(), e);
            }
            mPresenter.attachView((V) this);
        }
        initView();
        initData();
        setViewClickListener();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    public P getPresenter() {
        return mPresenter;
    }

    public View getViewID(int id) {
        return findViewById(id);
    }

    protected abstract int provideContentViewId();

    public abstract void initView();

    public abstract void initData();

    public abstract void setViewClickListener();
}
