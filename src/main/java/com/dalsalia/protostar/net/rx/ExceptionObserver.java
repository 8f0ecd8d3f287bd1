package com.dalsalia.protostar.net.rx;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.dalsalia.protostar.net.exception.ApiException;

import io.reactivex.Observer;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * An Observer whose errors arrive as ApiException: a server error code as it is, an HTTP failure
 * with its status, and local failures with the codes below.
 */
public abstract class ExceptionObserver<T> implements Observer<T> {
    /** No connection, a timeout or another failure of the network. */
    public static final int NETWORK_ERROR = -1;
    /** An answer that could not be read. */
    public static final int PARSE_ERROR = -2;
    /** Any other failure. */
    public static final int UNKNOWN_ERROR = -3;

    @Override
    public final void onError(Throwable e) {
        onError(toApiException(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onError(ApiException ex);

    static ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        ApiException ex;
        if (e instanceof HttpException) {
            ex = new ApiException(e, ((HttpException) e).code());
            ex.setDisplayMessage("网络错误");
        } else if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
            ex = new ApiException(e, PARSE_ERROR);
            ex.setDisplayMessage("解析错误");
        } else if (e instanceof IOException) {
            ex = new ApiException(e, NETWORK_ERROR);
            ex.setDisplayMessage("网络连接失败");
        } else {
            ex = new ApiException(e, UNKNOWN_ERROR);
            ex.setDisplayMessage("未知错误");
        }
        return ex;
    }
}
