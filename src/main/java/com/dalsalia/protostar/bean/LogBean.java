package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.util.Logger;
import com.google.gson.Gson;

/**
 * A failed login step, sent to the server through the error log (Logger).
 */
public class LogBean {
    public String openId;
    public String unionId;
    public String phone;
    public String code;
    public String message;
    public String errCode;
    public String step;

    /** Logs the failure at ERROR level, which Logger uploads. */
    public static void uploadLog(String openId, String unionId, String phone, String code, String message, String errCode, String step) {
        LogBean bean = new LogBean();
        bean.openId = openId;
        bean.unionId = unionId;
        bean.phone = phone;
        bean.code = code;
        bean.message = message;
        bean.errCode = errCode;
        bean.step = step;
        Logger.e("LoginLog", new Gson().toJson(bean));
    }
}
