package com.dalsalia.protostar.bean;

/**
 * Where a push message leads (its "jump" extra): a web page (url, title), else a home tab (page;
 * none: the hall).
 */
public class PushMsgExtroBean {
    public String url;
    public String title;
    public Integer page;
}
