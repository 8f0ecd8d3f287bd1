package com.dalsalia.protostar.bean;

/**
 * The "quickLogin" key's value: whether one-tap login is on, and the login way ("1" WeChat or
 * one-tap first, else phone).
 */
public class ShanYanConfig {
    public boolean quickLogin;
    public String loginWay;
}
