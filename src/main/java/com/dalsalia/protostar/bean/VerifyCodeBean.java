package com.dalsalia.protostar.bean;

/**
 * Answer of an SMS code request: errCode "2000" is sent, and data.digit is the code's length.
 */
public class VerifyCodeBean {
    private String errCode;
    private String errDesc;
    public DataBean data;

    public static class DataBean {
        public String digit;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }
}
