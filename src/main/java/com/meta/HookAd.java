package com.meta;

import android.app.Application;
import android.util.Log;

import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;

/**
 * Wraps MetaAdApi ad calls. Interstitials are rate-limited and video attempts are counted.
 */
public class HookAd {
    final private  String TAG = "dog";
    private final int SKIP_AD_PRE = 0;
    /**
     * Seconds, compared against the current time divided by 1000.
     */
    private final int MIN_SHOW_AD_TIME = 60;
    private int tryVideoAdCount = 0;
    private int tryInterAdCount = 0;
    //Last ad display time
    private long showVideoAdTime = 0;
    private long showInterAdTime = 0;
    private static HookAd _inst = null;

    private HookAd() {
    }

    public static HookAd getInstance() {
        if (_inst == null) {
            _inst = new HookAd();
        }
        return _inst;
    }

    public void init(Application context)
    {
        // Success and failure are only logged. The show methods do not check whether init
        // succeeded.
        MetaAdApi.get().init(context, "YOUR_META_APP_ID", new InitCallback() {

            @Override
            public void onInitSuccess() {
                Log.d(TAG,"onInitSuccess");
            }

            @Override
            public void onInitFailed(int errorCode,String errorMsg) {
                Log.d(TAG,String.format("onInitFailed: code: %1d,  msg: %2s", errorCode, errorMsg));
            }
        });
    }

    /**
     * True only when no video attempt is pending. Each attempt raises the count and only onAdShow
     * resets it, so a failed show keeps this false.
     */
    public boolean checkRealShowVideo()
    {
        return tryShowCount < 1;
    }

    public boolean couldShowVideoAd(){
        return true;
    }

    /**
     * At most one interstitial per 60 seconds, measured in whole seconds. E.g. after a show at
     * 1000 s, a call at 1059 is refused and one at 1060 passes. The first call always passes
     * because the last time starts at 0.
     */
    private boolean couldShowInterAd(){
         tryInterAdCount++;
         if (tryInterAdCount >= 1){
            //Defer the next advertisement call time
            long now = System.currentTimeMillis() / 1000;
            if (now - showInterAdTime < MIN_SHOW_AD_TIME) {
                return false;
            }

            // Recorded before the ad is requested, so a failed show still starts the 60-second
            // wait.
            showInterAdTime = now;
            return true;
         }

        return false;
    }

    int tryShowCount = 0;
    public void showVideoAd() {
        Log.d(TAG,"try showVideoAd for meta");

        if (!couldShowVideoAd()) {
            return;
        }

        tryShowCount++;
        MetaAdApi.get().showVideoAd(999000000, new IAdCallback.IVideoIAdCallback() {

            @Override
            public void onAdShow() {
                Log.d(TAG,"onAdShow");
                tryShowCount = 0;
            }

            @Override
            public void onAdShowFailed(int errCode, String errMsg) {
                Log.d(TAG,"onAdShowFailed： " + errMsg);
            }

            @Override
            public void onAdClick() {
                Log.d(TAG,"onAdClick");
            }

            @Override
            public void onAdClose() {
                Log.d(TAG,"onAdClose ");
            }

            @Override
            public void onAdClickSkip() {
                Log.d(TAG,"onAdClickSkip");
            }

            @Override
            public void onAdReward() {
                Log.d(TAG,"onAdReward");
            }

            @Override
            public void onAdClose(Boolean isComplete) {
                Log.d(TAG,"onAdClose 废弃 ");
            }
        });
    }

    public void showInterAd(){
        Log.d(TAG,"try showInterAd ");
        if (!couldShowInterAd()) {
            return;
        }

        MetaAdApi.get().showInterstitialAd(999000003, new IAdCallback() {
            @Override
            public void onAdShow() { //screen display
                Log.d(TAG,"onAdShow");
            }

            @Override
            public void onAdShowFailed(int errCode, String errMsg) {
                Log.d(TAG,"onAdShowFailed errCode=" + errCode + ", errMsg=" + errMsg);
            }

            @Override
            public void onAdClick() { //Advertisement clicked
                Log.d(TAG,"onAdClick");
            }

            @Override
            public void onAdClose() { //Close button
                Log.d(TAG,"onAdClose");
            }
        });
    }

    public void showBannerAd(){
        // Not throttled, unlike interstitials.
        MetaAdApi.get().showBannerAd(0, new IAdCallback() {
            @Override
            public void onAdShow() {
                Log.d(TAG,"onAdShow");
            }

            @Override
            public void onAdShowFailed(int errCode, String errMsg) {
                Log.d(TAG,"onAdShowFailed");
            }

            @Override
            public void onAdClick() {
                Log.d(TAG,"onAdClick");
            }

            @Override
            public void onAdClose() {
                Log.d(TAG,"onAdClose");
            }
        });
    }
    
    public void hideBannerAd(){
        MetaAdApi.get().closeBannerAd();
    }

    public void openPersonalRecommendAd(){
        MetaAdApi.get().setPersonalRecommendAd(true);
    }

    public void closePersonalRecommendAd(){
        MetaAdApi.get().setPersonalRecommendAd(false);
    }
}
