package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.bean.appbean.RBResponse;

/**
 * A server answer that carries data; TransformUtils.dataSchedulers hands on the data alone.
 */
public class BaseResultBean<T> extends RBResponse {
    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
