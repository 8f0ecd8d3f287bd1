package com.dalsalia.protostar.bean;

/**
 * getRecommendPrentice answer: the prentices the user can take.
 */
public class GetRecommendPrentice extends BaseResultBean<GetRecommendPrentice.DataBean> {
    public static class DataBean {
    }
}
