package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.bean.appbean.RBResponse;

/**
 * Answer of the phone check before a guest logs in by SMS: errCode 2000 (a new phone: the guest is
 * made a user with it) or 6043 (the phone has an account: plain phone login), with the checked
 * phone in meta.
 */
public class PhoneVerifyBean extends RBResponse {
    private Meta meta;

    public static class Meta {
        public String phone;
    }

    public Meta getMeta() {
        return meta;
    }
}
