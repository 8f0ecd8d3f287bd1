package com.dalsalia.protostar.bean;

/**
 * openXtRedPack answer: the opened red pack.
 */
public class XtRedPackBean extends BaseResultBean<XtRedPackBean.DataBean> {
    public static class DataBean {
        public int amount;
    }
}
