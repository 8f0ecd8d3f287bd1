/*
 * Ties a presenter to its view for the view's lifetime: attachView stores the view,
 * addSubscription collects request subscriptions, and detachView clears the view and disposes
 * every collected subscription.
 */
package com.dalsalia.protostar.base.presenter;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.util.L;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the attached view and the subscriptions of its requests; detaching the view disposes them.
 */
public class BasePresenter<V extends BaseView> {
    private V mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
        // clear disposes the subscriptions but keeps the container usable, so new subscriptions
        // can be added after a later attachView.
        mDisposables.clear();
    }

    public V getView() {
        // Null before attachView and after detachView, so callers must check before use.
        return mView;
    }

    public void addSubscription(Disposable d) {
        mDisposables.add(d);
    }

    public void showError(String request, ApiException ex) {
        L.e(getClass().getSimpleName(), request + " failed: " + ex.getCode() + " " + ex.getDisplayMessage());
    }
}
