package com.dalsalia.protostar.bean;

/**
 * One rewarded item: its type and amount.
 */
public class AdvRewardItemtBean {
    private String type;
    private int num;

    public String getType() {
        return type;
    }

    public int getNum() {
        return num;
    }
}
