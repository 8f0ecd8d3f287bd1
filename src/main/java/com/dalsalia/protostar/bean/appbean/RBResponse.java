/*
 * Carries errCode and errMsg for the answers that extend it, such as PhoneVerifyBean and
 * WxUserInfoBean.
 */
package com.dalsalia.protostar.bean.appbean;

/**
 * The part every server answer has: errCode (0 is success) and errMsg.
 */
public class RBResponse {
    private int errCode;
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        // getSimpleName gives the subclass's name, as in RewardBean{errCode=0, errMsg=null}, but
        // the subclass's own fields are left out.
        return getClass().getSimpleName() + "{errCode=" + errCode + ", errMsg=" + errMsg + "}";
    }
}
