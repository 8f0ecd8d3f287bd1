package com.dalsalia.protostar.bean;

/**
 * Data of a phone binding answer: the number now bound.
 */
public class BindPhoneBean {
    public String telphone;
}
