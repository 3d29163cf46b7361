package com.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meta.game.AppTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class HookAdTest extends AppTest {

    private static List<String> adEvents() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dog")) {
            if (item.msg.startsWith("onAd")) {
                events.add(item.msg.trim());
            }
        }
        return events;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoBannerAndInterstitialGoThroughTheAdSdk() {
        HookAd ad = HookAd.getInstance();
        ad.init(RuntimeEnvironment.getApplication());
        idle();
        ad.showVideoAd();
        assertFalse(ad.checkRealShowVideo());
        idle();
        assertTrue(ad.checkRealShowVideo());
        ad.showBannerAd();
        idle();
        ad.hideBannerAd();
        ad.showInterAd();
        idle();
        assertEquals("[onAdShow, onAdReward, onAdClose, onAdClose 废弃, onAdShow, onAdClose, onAdShow]",
                adEvents().toString());
    }

    @Test
    public void failedVideoKeepsTheAttemptPending() {
        HookAd ad = HookAd.getInstance();
        ad.showVideoAd();
        idle();
        assertEquals("[onAdShowFailed： not initialized]", adEvents().toString());
        assertFalse(ad.checkRealShowVideo());
    }

    /**
     * Moves the last interstitial back by the given seconds of the real clock that HookAd reads.
     */
    private static void lastInterstitialSecondsAgo(HookAd ad, long seconds) throws Exception {
        Field field = HookAd.class.getDeclaredField("showInterAdTime");
        field.setAccessible(true);
        field.setLong(ad, System.currentTimeMillis() / 1000 - seconds);
    }

    @Test
    public void interstitialAtMostOncePerMinute() throws Exception {
        HookAd ad = HookAd.getInstance();
        ad.init(RuntimeEnvironment.getApplication());
        ad.showInterAd();
        idle();
        lastInterstitialSecondsAgo(ad, 58);
        ad.showInterAd();
        idle();
        assertEquals(1, adEvents().size());
        lastInterstitialSecondsAgo(ad, 60);
        ad.showInterAd();
        idle();
        assertEquals(2, adEvents().size());
    }
}
