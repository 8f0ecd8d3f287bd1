package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.bean.appbean.RBResponse;

/**
 * getVoiceCode answer: whether the voice call with the code was placed.
 */
public class VoiceSmsCodeBean extends RBResponse {
}
