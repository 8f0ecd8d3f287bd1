package com.dalsalia.protostar.bean.eventbusbean;

/**
 * Posted on the EventBus when a login may switch the user (before the WeChat auth request).
 */
public class SwitchUserEvent {
}
