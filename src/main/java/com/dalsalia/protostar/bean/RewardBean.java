package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.bean.appbean.RBResponse;

/**
 * getHallRewardUrl answer: the hall reward.
 */
public class RewardBean extends RBResponse {
    public DataBean data;

    public static class DataBean {
        /** The reward the user can take in the hall. */
        public int reward;
    }
}
