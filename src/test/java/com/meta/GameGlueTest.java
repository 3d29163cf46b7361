package com.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.meta.game.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class GameGlueTest extends AppTest {

    private static final String OVERLAY = "用户协议和隐私政策";
    private static final String HEALTH = "健康游戏忠告";

    private static TextView overlay(Activity activity) {
        return textView(activity.getWindow().getDecorView(), OVERLAY);
    }

    private static void clickSpan(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        int inside = spanned.toString().lastIndexOf(text) + 1;
        spanned.getSpans(inside, inside, ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void sysManagerKeepsLocalDataAndReadsAppNameNetworkAndPortrait() {
        startApp();
        SysManager sys = SysManager.getInstance();
        assertEquals("", sys.getLocalData("score"));
        sys.setLocalData("score", "42");
        assertEquals("42", sys.getLocalData("score"));
        assertEquals("篮球游戏", sys.getAppName());
        assertTrue(sys.isNetworkConnected());
        assertTrue(sys.isPortrait());
        assertEquals(720, AdConst.DESIGN_WIDTH);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeSetsDesignWidth() {
        startApp();
        assertFalse(SysManager.getInstance().isPortrait());
        assertEquals(1280, AdConst.DESIGN_WIDTH);
    }

    @Test
    public void overlayAppearsAfterThreeSecondsAndAgreeStoresConsent() {
        Activity activity = startApp().get();
        runUntil(2999);
        assertNull(overlay(activity));
        runUntil(3000);
        TextView overlay = overlay(activity);
        assertTrue(overlay.isShown());
        assertTrue(overlay.getText().toString().contains("感谢您选择“篮球游戏”"));

        clickSpan(overlay, "同意并继续");
        assertEquals("1", SysManager.getInstance().getLocalData("PRIVACY_SHOW_KEY"));
        assertFalse(overlay.isShown());
    }

    @Test
    public void linksOpenPolicyAndDisagreeHidesAndExits() {
        Activity activity = startApp().get();
        runUntil(3000);
        TextView overlay = overlay(activity);
        clickSpan(overlay, "《用户协议》");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.policy-site.example/Policy.html", browser.getDataString());

        assertEquals(0, exitStatusOf(() -> clickSpan(overlay, "不同意")));
        assertFalse(overlay.isShown());
        assertEquals("", SysManager.getInstance().getLocalData("PRIVACY_SHOW_KEY"));
    }

    @Test
    public void storedConsentKeepsOverlayAway() {
        RuntimeEnvironment.getApplication().getSharedPreferences("meta_temp", Context.MODE_PRIVATE)
                .edit().putString("PRIVACY_SHOW_KEY", "1").commit();
        Activity activity = startApp().get();
        runUntil(3000);
        assertNull(overlay(activity));
    }

    @Test
    public void healthNoticeShowsAtBottomAndHidesAfterFiveSeconds() {
        Activity activity = startApp().get();
        TextView notice = textView(activity.getWindow().getDecorView(), HEALTH);
        assertNotNull(notice);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels - 80, notice.getY(), 0);
        assertTrue(notice.getGlobalVisibleRect(new Rect()));
        runUntil(4999);
        assertEquals(View.VISIBLE, notice.getVisibility());
        runUntil(5000);
        assertEquals(View.INVISIBLE, notice.getVisibility());
    }
}
