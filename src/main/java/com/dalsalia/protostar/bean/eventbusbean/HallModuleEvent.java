package com.dalsalia.protostar.bean.eventbusbean;

/**
 * Posted when a hall module opened from a popup is done, so the next popup may show.
 */
public class HallModuleEvent {
}
