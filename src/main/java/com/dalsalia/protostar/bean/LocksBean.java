package com.dalsalia.protostar.bean;

import java.util.HashMap;

/**
 * The getApplocks answer: the server's lock status of each hall module (1: opened for the user).
 */
public class LocksBean extends BaseResultBean<LocksBean.DataBean> {

    public static class DataBean {
        public HashMap<String, Integer> locks;
    }
}
