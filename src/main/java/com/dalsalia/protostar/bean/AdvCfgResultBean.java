package com.dalsalia.protostar.bean;

/**
 * getVideoADConfig answer: whether the user must play a game first (condition.play) and how many
 * rewarded videos are left today.
 */
public class AdvCfgResultBean extends BaseResultBean<AdvCfgResultBean.DataBean> {
    public static class DataBean {
        public ConditionBean condition;
        public int left;

        @Override
        public String toString() {
            return "DataBean{condition=" + (condition == null ? null : condition.play) + ", left=" + left + "}";
        }
    }

    public static class ConditionBean {
        public boolean play;
    }

    @Override
    public String toString() {
        return super.toString() + " data=" + data;
    }
}
