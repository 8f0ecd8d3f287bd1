package com.dalsalia.protostar.bean.eventbusbean;

/**
 * Posted when the user's assets (gold, red packets, power) changed and should be shown again.
 */
public class DispatchUserAssertEvent {
}
