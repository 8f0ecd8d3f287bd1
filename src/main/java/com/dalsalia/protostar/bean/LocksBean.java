package com.dalsalia.protostar.bean;

import java.util.HashMap;

/**
 * The getApplocks answer: the server's lock status of each hall module (1: locked).
 */
public class LocksBean {
    public DataBean data;

    public static class DataBean {
        public HashMap<String, Integer> locks;
    }
}
