package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.bean.appbean.RBResponse;

/**
 * getShareSign answer: the share sign-in page.
 */
public class ShareSignResultBean extends RBResponse {
}
