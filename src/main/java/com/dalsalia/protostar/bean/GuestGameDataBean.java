package com.dalsalia.protostar.bean;

/**
 * visitorGame answer data: the visitor's game.
 */
public class GuestGameDataBean {
    /** Guest games played on this device. */
    public int count;
}
