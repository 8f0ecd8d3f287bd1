package com.dalsalia.protostar.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalsalia.protostar.bean.LoginConfigBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The login pages' config as HomePresenter stored it from the "wechatsignConfig" key.
 */
public class LoginConfigDB extends LoginConfigBean {
    /** The stored config, or null when none is stored or it cannot be read. */
    public static LoginConfigDB getInstance(Context context) {
        String json = PrefUtils.getLoginConfig(context);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, LoginConfigDB.class);
        } catch (JsonParseException e) {
            L.e("LoginConfigDB", "unreadable login config: ", e);
            return null;
        }
    }
}
