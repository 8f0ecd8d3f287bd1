package com.dalsalia.protostar.bean.eventbusbean;

/**
 * Posted when a hall folder page closes.
 */
public class FolderPageCloseEvent {
}
