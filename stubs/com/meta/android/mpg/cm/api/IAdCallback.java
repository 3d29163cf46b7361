package com.meta.android.mpg.cm.api;

/**
 * Stand-in for the ad SDK's ad callback: the members HookAd calls.
 */
public interface IAdCallback {

    void onAdShow();

    void onAdShowFailed(int errCode, String errMsg);

    void onAdClick();

    void onAdClose();

    interface IVideoIAdCallback extends IAdCallback {

        void onAdClickSkip();

        void onAdReward();

        void onAdClose(Boolean isComplete);
    }
}
