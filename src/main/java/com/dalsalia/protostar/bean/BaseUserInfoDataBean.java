package com.dalsalia.protostar.bean;

/**
 * getProtostarUserInfo answer data: the stored user's hall information.
 */
public class BaseUserInfoDataBean {
    public String name;
    public int level;
    public int gameCount;
}
