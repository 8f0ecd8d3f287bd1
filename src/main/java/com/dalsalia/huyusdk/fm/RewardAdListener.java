package com.dalsalia.huyusdk.fm;

/**
 * What a rewarded API video ad reports: loading (ApiRewardVideoAD) and playing
 * (FmMediaPlayerActivity).
 */
public interface RewardAdListener {
    void onError(String message);

    void onRewardVideoAdLoad();

    void onRewardVideoCached();

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
}
