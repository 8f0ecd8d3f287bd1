package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.bean.appbean.RBResponse;

/**
 * An answer with nothing but its code and message.
 */
public class CommonBean extends RBResponse {
}
