package com.dalsalia.protostar.bean.eventbusbean;

/**
 * A request to the home screen, named by its action (e.g. "GAME_REQUEST_GUESTINFO").
 */
public class EventHomeBean {
    public final String action;

    public EventHomeBean(String action) {
        this.action = action;
    }
}
