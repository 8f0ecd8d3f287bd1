package com.dalsalia.protostar.bean;

/**
 * getKv answer: the server config stored under a key; val is its text (often JSON).
 */
public class KvBean extends BaseResultBean<KvBean.DataBean> {
    public static class DataBean {
        public String key;
        public String val;

        @Override
        public String toString() {
            return "DataBean{key=" + key + ", val=" + val + "}";
        }
    }
}
