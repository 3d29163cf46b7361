/*
 * Base class for the Robolectric tests that start the real app. startAuthServer binds a local auth
 * server to the port named in the manifest. startApp records a start time that runUntil counts
 * from, so it must come before runUntil. await drives the main looper while other threads work,
 * exitStatusOf turns System.exit into a returned status, and the view helpers find texts and
 * buttons in the activity or a dialog. The static server and time are shared across these helpers,
 * and resetSingletons undoes what a test leaves behind.
 */
package com.meta.game;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meta.AdConst;
import com.meta.HealthReminder;
import com.meta.HookAd;
import com.meta.Privacy;
import com.meta.SysManager;
import com.meta.android.mpg.cm.MetaAdApi;
import com.wh.authsdk.AuthSDK;
import com.wh.authsdk.DialogManager;
import com.wh.authserver.AuthServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its manifest does and resets the singletons that outlive a test in
 * Robolectric's shared sandbox. Exits are trapped so that they don't end the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static AuthServer authServer;

    /**
     * Starts the stubs/ auth server at the port of the manifest's auth_server_url.
     */
    protected static AuthServer startAuthServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only the port of this manifest URL is used, because AuthServer binds to the loopback
        // address whatever host the URL names.
        String url = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("auth_server_url");
        authServer = new AuthServer(URI.create(url).getPort());
        authServer.start();
        return authServer;
    }

    @After
    public void resetSingletons() throws Exception {
        // Clears any exit trap first, so teardown and later tests can run normally even if a test
        // ended while a trap was set.
        System.setSecurityManager(null);
        // Stopping the server frees the port, so the next test's startAuthServer can bind the same
        // one.
        if (authServer != null) {
            authServer.stop();
            authServer = null;
        }
        // Nulling these static instances makes the next test build fresh ones instead of reusing
        // objects tied to this test's activity. Each name must match the declared field exactly,
        // or getDeclaredField throws and teardown fails.
        clear(AuthSDK.class, "mInstance");
        clear(DialogManager.class, "mInstance");
        clear(SysManager.class, "mInstance");
        clear(Privacy.class, "_inst");
        clear(HookAd.class, "_inst");
        clear(HealthReminder.class, "_inst");
        clear(MetaAdApi.class, "sInstance");
        // Puts this static back to 720 so that a value set during one test does not carry into the
        // next.
        AdConst.DESIGN_WIDTH = 720;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The target object is null because every field cleared here is static.
        field.set(null, null);
    }

    /**
     * Uptime in milliseconds taken just before the activity is set up; runUntil measures its
     * targets from this value.
     */
    private static long started;

    /**
     * setup() takes the activity through create, start and resume, so the start-up calls and their
     * posts have been made when this returns.
     */
    protected static ActivityController<EngineActivity> startApp() {
        started = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(EngineActivity.class).setup();
    }

    /**
     * Runs the main looper until the given time after the app started.
     */
    protected static void runUntil(long millisAfterStart) {
        // Idles for the gap between the target and now. For example, if started is 1000, the
        // target is 3000 and uptime is now 1500, it idles for 2500 ms and ends at uptime 4000.
        // Later calls with larger targets advance only the remaining difference.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + millisAfterStart - SystemClock.uptimeMillis()));
    }

    /**
     * Runs the main looper until the condition holds, for work that other threads post to it.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is in real time, because the awaited work runs on real threads and does not
        // follow the looper's paused clock.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > deadline) {
                fail("condition not met in 10 s");
            }
            // idle() runs the tasks that are due without moving the clock, and the short sleep
            // gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The status that the action passes to System.exit, which is refused; fails if it never exits.
     */
    protected static int exitStatusOf(Runnable action) {
        // The status is kept in an array so that the anonymous SecurityManager can write to a
        // variable the enclosing method reads.
        final int[] status = new int[1];
        // checkPermission is overridden to allow everything, so that only exits are refused and
        // other code runs under this manager as usual.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing cancels the exit and unwinds through action.run to the catch below,
                // which returns the recorded code.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which is not a SecurityException, so an action that
            // never exits fails the test instead of returning.
            fail("no exit");
        } catch (SecurityException expected) {
            return status[0];
        } finally {
            System.setSecurityManager(null);
        }
        return -100;
    }

    protected static Dialog shownDialog() {
        // Only the most recently created dialog is checked. Once it is dismissed the result is
        // null, which is what tests await after a dialog closes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The texts that are shown in the tree.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A view that is not shown stops the descent, so texts in hidden subtrees are left out.
        // Views are visited parent first, in child order.
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static TextView textView(View view, String text) {
        // Matches on a substring and returns the first hit in depth-first order, even if it is
        // hidden; click checks visibility separately.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void click(Dialog dialog, String text) {
        // The search starts at the dialog window's own decor view, because a dialog's views are
        // not in the activity's tree.
        TextView button = textView(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text, button != null && button.isShown());
        button.performClick();
    }
}
