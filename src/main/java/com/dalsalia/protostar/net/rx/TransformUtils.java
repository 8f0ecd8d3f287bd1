package com.dalsalia.protostar.net.rx;

import com.dalsalia.protostar.bean.BaseResultBean;
import com.dalsalia.protostar.net.exception.ApiException;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers for service calls: each runs the request on the io scheduler and delivers on the
 * main thread.
 */
public class TransformUtils {

    /**
     * Hands on the whole answer bean; its error code is for the observer to read.
     */
    public static <T> ObservableTransformer<T, T> defaultSchedulers() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Hands on the answer's data. A non-zero errCode becomes an ApiException with that code and the
     * server's message; an answer without data, one with code 0.
     */
    public static <T> ObservableTransformer<BaseResultBean<T>, T> dataSchedulers() {
        return upstream -> upstream
                .map(bean -> {
                    if (bean.getErrCode() != 0 || bean.getData() == null) {
                        ApiException ex = new ApiException(new IllegalArgumentException(bean.toString()), bean.getErrCode());
                        ex.setDisplayMessage(bean.getErrMsg());
                        throw ex;
                    }
                    return bean.getData();
                })
                .compose(TransformUtils.<T>defaultSchedulers());
    }

    /**
     * Hands on the answer as a JsonObject (errCode included) for the observer to read.
     */
    public static <T> ObservableTransformer<T, T> jsonSchedulers() {
        return defaultSchedulers();
    }
}
