package com.dalsalia.protostar.bean;

/**
 * Data of the bind check: whether the user has a phone bound (1) and which.
 */
public class CheckBindPhoneBean {
    public int isBind;
    public String telphone;
}
