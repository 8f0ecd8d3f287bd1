package com.dalsalia.protostar.bean;

/**
 * getProtostarRedPacket answer data: the user's red packet.
 */
public class GetRedPacketDataBean {
}
