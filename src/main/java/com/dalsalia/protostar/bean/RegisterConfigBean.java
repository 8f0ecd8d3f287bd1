package com.dalsalia.protostar.bean;

/**
 * getConfigregister answer data: the registration config of the channel.
 */
public class RegisterConfigBean {
}
