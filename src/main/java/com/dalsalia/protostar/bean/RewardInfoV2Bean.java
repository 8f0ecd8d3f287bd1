package com.dalsalia.protostar.bean;

/**
 * hallRewardInfoUrl answer: the hall's reward information.
 */
public class RewardInfoV2Bean extends BaseResultBean<RewardInfoV2Bean.DataBean> {
    public static class DataBean {
        /** The reward information shown in the hall. */
        public String info;
    }
}
