package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * getVideoADReward answer: the items the rewarded video gave.
 */
public class AdvRewardResultBean extends BaseResultBean<AdvRewardResultBean.DataBean> {
    public static class DataBean {
        private List<AdvRewardItemtBean> items;

        public List<AdvRewardItemtBean> getItems() {
            return items;
        }
    }
}
