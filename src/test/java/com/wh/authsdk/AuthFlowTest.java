/*
 * Drives the real-name flow through the app's dialogs against the local auth server. Each test
 * fixes the server clock at a Wednesday noon unless it sets its own. It starts the app and waits
 * until the sync reply is handled, then clicks buttons, fills the identity form and checks which
 * dialog, toast or exit status follows. Dialogs are always read through shownDialog, so the
 * helpers act on whichever dialog was created last.
 */
package com.wh.authsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meta.game.AppTest;
import com.meta.game.EngineActivity;
import com.wh.authserver.AuthServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AuthFlowTest extends AppTest {

    private AuthServer server;

    @Before
    public void startServer() throws Exception {
        server = startAuthServer();
        // A Wednesday is not a play day for minors, so a minor who is checked in gets the
        // time-over dialog unless a test moves the clock.
        server.setClock(AuthRequestTest.beijing("2026-12-16T12:00:00"));
    }

    private static void awaitDialog(Class<? extends Dialog> type) throws Exception {
        await(() -> type.isInstance(shownDialog()));
    }

    /**
     * Starts the app and waits until the resume's sync has been answered and handled.
     */
    private static ActivityController<EngineActivity> startAndSync() throws Exception {
        // runUntil(500) runs the start-up posts due in the first half second. The await waits
        // until the cache holds the real-name support from the server's reply. The sleep gives the
        // reply's thread time to post its follow-up, which runUntil(600) then runs.
        ActivityController<EngineActivity> controller = startApp();
        runUntil(500);
        await(() -> AuthCache.getInstance().getRealNameSupport() != null);
        Thread.sleep(100);
        runUntil(600);
        return controller;
    }

    /**
     * Relies on order: the first EditText in depth-first order takes the name and the second takes
     * the ID number.
     */
    private static void submitIdentity(String name, String idCardNumber) {
        Dialog dialog = shownDialog();
        List<EditText> inputs = new ArrayList<EditText>();
        collectInputs(dialog.getWindow().getDecorView(), inputs);
        inputs.get(0).setText(name);
        inputs.get(1).setText(idCardNumber);
        click(dialog, "提交");
    }

    private static void collectInputs(View view, List<EditText> inputs) {
        if (view instanceof EditText) {
            inputs.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectInputs(((ViewGroup) view).getChildAt(i), inputs);
            }
        }
    }

    private static int exitStatusOfClick(String button) {
        Dialog dialog = shownDialog();
        // The dialog is looked up before the trap is set, so the click goes to the dialog that was
        // showing even if the click creates another one.
        return exitStatusOf(() -> click(dialog, button));
    }

    @Test
    public void withoutAuthInfoTipRetryOpensIdentityDialogThatRefusesEmptyFields() throws Exception {
        startAndSync();
        Dialog tip = shownDialog();
        assertTrue(tip instanceof TipDialog);
        // The tip must show the exact notice text that the sync stored in the cache, not a
        // built-in one.
        assertTrue(texts(tip.getWindow().getDecorView()).contains(AuthCache.getInstance().getTipNotice()));
        click(tip, "去实名认证");
        Dialog identity = shownDialog();
        assertTrue(identity instanceof IdentityDialog);

        // A name with an empty ID number is refused in the app with a toast, and the same dialog
        // instance stays on screen.
        submitIdentity("张三", "");
        assertEquals("请填写真实姓名和身份证号", ShadowToast.getTextOfLatestToast());
        assertSame(identity, shownDialog());
    }

    @Test
    public void tipCancelExits() throws Exception {
        startAndSync();
        assertEquals(-1, exitStatusOfClick("退出游戏"));
    }

    @Test
    public void withoutIdentityTheIdentityDialogShowsAndShowsRefusals() throws Exception {
        // Stored auth info without an identity makes the app open the identity dialog directly,
        // without the tip first.
        AuthCache.getInstance().saveAuthInfo("{\"has_identity\":false,\"is_adult\":false}");
        startAndSync();
        assertTrue(shownDialog() instanceof IdentityDialog);
        // This number differs from ADULT_ID only in its last character, so the server's
        // check-digit test refuses it with code 1002. The toast is awaited because the refusal
        // arrives from another thread.
        submitIdentity("张三", "110101199003071234");
        await(() -> "身份证号码有误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shownDialog() instanceof IdentityDialog);
    }

    @Test
    public void adultIdClosesTheDialogAndNothingFollows() throws Exception {
        startAndSync();
        click(shownDialog(), "去实名认证");
        submitIdentity("张三", AuthRequestTest.ADULT_ID);
        await(() -> shownDialog() == null);
        // The sleep and the run to 10 s give any late reply or delayed post the chance to open a
        // dialog; none may appear and DialogManager must hold no last dialog.
        Thread.sleep(200);
        runUntil(10000);
        assertNull(shownDialog());
        assertNull(DialogManager.getInstance().getLastDialog());
    }

    @Test
    public void minorOutsideAllowedHoursGetsTimeOverDialogThatExits() throws Exception {
        startAndSync();
        click(shownDialog(), "去实名认证");
        // At the Wednesday noon clock, a minor's check-in leads to the time-over dialog with the
        // notice from the sync, and its exit button exits with status -1.
        submitIdentity("李四", AuthRequestTest.MINOR_ID);
        awaitDialog(TimeOverDialog.class);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(AuthCache.getInstance().getTimeOverNotice()));
        assertEquals(-1, exitStatusOfClick("退出游戏"));
    }

    @Test
    public void minorInsideAllowedHoursCountsDownToTimeOver() throws Exception {
        // Two seconds before 21:00 on a Friday, the server gives a minor 2 s of play. The identity
        // dialog first closes with nothing shown, and the time-over dialog is awaited after that.
        server.setClock(AuthRequestTest.beijing("2026-12-18T20:59:58"));
        startAndSync();
        click(shownDialog(), "去实名认证");
        submitIdentity("李四", AuthRequestTest.MINOR_ID);
        await(() -> shownDialog() == null);
        awaitDialog(TimeOverDialog.class);
    }

    @Test
    public void dialogDismissedWhilePausedComesBackOnResume() throws Exception {
        ActivityController<EngineActivity> controller = startAndSync();
        Dialog tip = shownDialog();
        // The tip is dismissed between pause and resume; the resume alone must bring a TipDialog
        // back.
        controller.pause();
        tip.dismiss();
        controller.resume();
        assertTrue(shownDialog() instanceof TipDialog);
    }

    @Test
    public void noNeedAuthShowsNothing() throws Exception {
        // With this setting from the server, no dialog is shown once the sync is handled.
        server.setRealNameSupport("no_need_auth");
        startAndSync();
        assertNull(shownDialog());
    }
}
