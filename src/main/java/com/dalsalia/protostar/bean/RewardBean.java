package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.bean.appbean.RBResponse;

/**
 * getHallRewardUrl answer: the hall reward.
 */
public class RewardBean extends RBResponse {
}
