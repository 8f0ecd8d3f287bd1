package com.dalsalia.protostar.bean;

/**
 * requestPopupLastdayreward answer: the last sign-in day's reward.
 */
public class PopupLastDayRewardBean extends BaseResultBean<PopupLastDayRewardBean.DataBean> {
    public static class DataBean {
        public int num;
    }
}
