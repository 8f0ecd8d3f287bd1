package com.dalsalia.protostar.bean;

/**
 * getWechatLoginConfig answer data: whether the WeChat user has no account yet, whether they
 * must bind a phone (0 no, 1 yes), whether home must push the binding (popType 0 no, 1 yes), and
 * how new users register (registerPath 1: bind a phone first).
 */
public class WechatLoginConfigBean {
    private boolean isNewUser;
    private int needBindPhone;
    private int popType;
    private int registerPath;

    public boolean isNewUser() {
        return isNewUser;
    }

    public int getNeedBindPhone() {
        return needBindPhone;
    }

    public int getPopType() {
        return popType;
    }

    public int getRegisterPath() {
        return registerPath;
    }
}
