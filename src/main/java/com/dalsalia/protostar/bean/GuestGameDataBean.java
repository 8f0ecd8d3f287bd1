package com.dalsalia.protostar.bean;

/**
 * visitorGame answer data: the visitor's game.
 */
public class GuestGameDataBean {
}
