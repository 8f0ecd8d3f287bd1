package com.dalsalia.protostar.bean;

/**
 * Share count and share/ad reward answers: a count.
 */
public class OnlyCountBean extends BaseResultBean<OnlyCountBean.DataBean> {
    public static class DataBean {
        public int count;

        @Override
        public String toString() {
            return "DataBean{count=" + count + "}";
        }
    }
}
