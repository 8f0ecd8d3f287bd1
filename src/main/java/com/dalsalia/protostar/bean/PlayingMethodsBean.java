package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * The mahjong playing methods that the server offers.
 */
public class PlayingMethodsBean extends BaseResultBean<PlayingMethodsBean.DataBean> {

    public static class DataBean {
        public List<MethodsBean> methods;
    }

    public static class MethodsBean {
        public int methodId;
    }
}
