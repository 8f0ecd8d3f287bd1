package com.dalsalia.protostar.bean;

/**
 * getProtostarRedPacket answer data: the user's red packet.
 */
public class GetRedPacketDataBean {
    /** 1: a red packet waits to be opened. */
    public int hasRedPacket;
}
