package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.bean.appbean.RBResponse;

/**
 * getShareSign answer: the share sign-in page.
 */
public class ShareSignResultBean extends RBResponse {
    public DataBean data;

    public static class DataBean {
        /** Days signed in this round. */
        public int signDays;
        public boolean todaySigned;
        public boolean lastDayRewarded;
    }
}
