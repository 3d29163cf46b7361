package com.meta.android.mpg.cm;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;

/**
 * Stand-in for the ad SDK, an ad service that is not rebuilt here. It shows no ads: it answers
 * from its input on the main thread. Init with an empty app id fails; a show before a successful
 * init fails; otherwise a show is reported shown, and a video is also rewarded and closed.
 */
public class MetaAdApi {

    private static MetaAdApi sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private IAdCallback bannerCallback;
    private boolean personalRecommendAd = true;

    public static MetaAdApi get() {
        if (sInstance == null) {
            sInstance = new MetaAdApi();
        }
        return sInstance;
    }

    public void init(Application application, final String appId, final InitCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                initialized = !TextUtils.isEmpty(appId);
                if (initialized) {
                    callback.onInitSuccess();
                } else {
                    callback.onInitFailed(1, "empty app id");
                }
            }
        });
    }

    public void showVideoAd(int pos, final IAdCallback.IVideoIAdCallback callback) {
        show(callback, new Runnable() {
            @Override
            public void run() {
                callback.onAdReward();
                callback.onAdClose();
                callback.onAdClose(true);
            }
        });
    }

    public void showInterstitialAd(int pos, IAdCallback callback) {
        show(callback, null);
    }

    public void showBannerAd(int pos, IAdCallback callback) {
        if (initialized) {
            bannerCallback = callback;
        }
        show(callback, null);
    }

    public void closeBannerAd() {
        final IAdCallback callback = bannerCallback;
        bannerCallback = null;
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdClose();
                }
            });
        }
    }

    public void setPersonalRecommendAd(boolean open) {
        personalRecommendAd = open;
    }

    private void show(final IAdCallback callback, final Runnable afterShow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onAdShowFailed(2, "not initialized");
                    return;
                }
                callback.onAdShow();
                if (afterShow != null) {
                    afterShow.run();
                }
            }
        });
    }
}
