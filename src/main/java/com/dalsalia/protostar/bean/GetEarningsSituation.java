/*
 * Holds the earnings answer, whose data carries today's and the total amount.
 */
package com.dalsalia.protostar.bean;

/**
 * getEarningsSituation answer: the user's earnings.
 */
public class GetEarningsSituation extends BaseResultBean<GetEarningsSituation.DataBean> {
    public static class DataBean {
        public int today;
        public int total;
    }
}
