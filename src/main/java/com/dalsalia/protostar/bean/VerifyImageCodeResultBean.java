package com.dalsalia.protostar.bean;

/**
 * Answer of the image code request.
 */
public class VerifyImageCodeResultBean {
    public int errCode;
    public String errDesc;
    public VerifyImageCodeDataBean data;
}
