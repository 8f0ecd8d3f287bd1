package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * getRecommendPrentice answer: the prentices the user can take.
 */
public class GetRecommendPrentice extends BaseResultBean<GetRecommendPrentice.DataBean> {
    public static class DataBean {
        public List<Prentice> list;
    }

    public static class Prentice {
        public int userId;
        public String name;
    }
}
