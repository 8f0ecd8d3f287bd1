package com.dalsalia.protostar.util;

import android.content.Context;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.google.gson.Gson;

/**
 * The logged-in user: the account's user info and the hall's login data, kept in memory and in
 * the app's preferences so that they outlive the process; plus other values kept as JSON by key.
 */
public class DataMgr {
    private static final String USER_INFO = "DATA_USER_INFO";
    private static final String LOGIN_DATA = "DATA_LOGIN_DATA";
    private static final String VALUE = "DATA_VALUE_";
    private static volatile DataMgr instance;

    private final Gson gson = new Gson();
    private UserInfoResultBean userinfo;
    private ProtostarLoginDataBean loginData;

    public static DataMgr getInstance() {
        if (instance == null) {
            synchronized (DataMgr.class) {
                if (instance == null) {
                    instance = new DataMgr();
                }
            }
        }
        return instance;
    }

    /** Stores both parts of the user; a null user info leaves the stored one as it is. */
    public static void setMyInfo(Context context, ProtostarLoginDataBean loginData, UserInfoResultBean userInfo) {
        getInstance().updateLoginUserInfo(context, loginData);
        if (userInfo != null) {
            getInstance().updateUserInfo(context, userInfo);
        }
    }

    public void updateUserInfo(Context context, UserInfoResultBean bean) {
        userinfo = bean;
        PrefUtils.setName(context, USER_INFO, bean == null ? "" : gson.toJson(bean));
    }

    public UserInfoResultBean getUserinfo() {
        if (userinfo == null) {
            userinfo = read(USER_INFO, UserInfoResultBean.class);
        }
        return userinfo;
    }

    public UserInfoDataBean getUserInfoData() {
        UserInfoResultBean bean = getUserinfo();
        return bean == null ? null : bean.getData();
    }

    public int getUserLocalId() {
        UserInfoDataBean data = getUserInfoData();
        return data == null ? 0 : data.userId;
    }

    public int getUserGid() {
        UserInfoDataBean data = getUserInfoData();
        return data == null ? 0 : data.gid;
    }

    public void updateLoginUserInfo(Context context, ProtostarLoginDataBean data) {
        loginData = data;
        PrefUtils.setName(context, LOGIN_DATA, data == null ? "" : gson.toJson(data));
    }

    public ProtostarLoginDataBean getLoginData() {
        if (loginData == null) {
            loginData = read(LOGIN_DATA, ProtostarLoginDataBean.class);
        }
        return loginData;
    }

    public int getLoginUserId() {
        ProtostarLoginDataBean data = getLoginData();
        return data == null ? 0 : data.userId;
    }

    /** Forgets the user (both parts). */
    public void clear(Context context) {
        updateUserInfo(context, null);
        updateLoginUserInfo(context, null);
    }

    /** Keeps a value as JSON under the key; null removes it. */
    public void setValue(String key, Object value) {
        PrefUtils.setName(MyApp.mContext, VALUE + key, value == null ? "" : gson.toJson(value));
    }

    public <T> T getValue(String key, Class<T> cls) {
        return read(VALUE + key, cls);
    }

    private <T> T read(String key, Class<T> cls) {
        String json = PrefUtils.getName(MyApp.mContext, key, "");
        return json.isEmpty() ? null : gson.fromJson(json, cls);
    }
}
