package com.dalsalia.protostar.bean;

/**
 * Answer of the account service's valid-prefix request: the phone prefixes that may receive a code.
 */
public class ValidphoneResultBean {
    private int errCode;
    private String errDesc;
    public ValidphoneDataBean data;

    public int getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }
}
