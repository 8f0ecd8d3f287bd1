package com.dalsalia.protostar.bean.eventbusbean;

/**
 * Posted when the current mahjong playing method (GlobalData.sMajiangCurr) changes.
 */
public class PlayingMethodsEvent {
}
