/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): the callbacks of a rewarded video.
 */
package com.garnorio.ad;

public interface OnAdRewardListener {
    void onAdLoadStart();

    void onAdReward();

    void onAdClose();

    void onAdShow();

    void onAdFail();

    boolean isAdCancel();
}
