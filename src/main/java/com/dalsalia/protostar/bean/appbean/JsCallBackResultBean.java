package com.dalsalia.protostar.bean.appbean;

/**
 * What the app reports back to an H5 page: a status and its data.
 */
public class JsCallBackResultBean {
    public String status;
    public String data;
}
