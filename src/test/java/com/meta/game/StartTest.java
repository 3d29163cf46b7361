/*
 * Launches the app against the local auth server and checks that three texts are shown together:
 * the agreement title and health notice on the activity, and the auth prompt in the tip dialog. It
 * then composites the activity and the dialog into one PNG.
 */
package com.meta.game;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.wh.authsdk.AuthApplication;
import com.wh.authsdk.TipDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the README's start command runs it: the manifest's Application and
 * launcher activity with the stubs/ auth server on loopback. Writes target/start-screen.png and
 * prints the text on screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

    @Test
    public void startShowsAgreementHealthNoticeAndAuthTip() throws Exception {
        startAuthServer();
        Activity activity = startApp().get();
        assertTrue(activity.getApplication() instanceof AuthApplication);
        // Advances the looper to 3 s after start so that the delayed start-up posts run. The await
        // then waits for the tip dialog, which comes after the server's reply is handled on
        // another thread.
        runUntil(3000);
        await(() -> shownDialog() instanceof TipDialog);

        // The dialog has its own window, so its texts are collected from its own decor view and
        // appended to the activity's.
        View screen = activity.getWindow().getDecorView();
        View dialog = shownDialog().getWindow().getDecorView();
        List<String> texts = texts(screen);
        texts.addAll(texts(dialog));
        String shown = String.join("\n", texts);
        assertTrue(shown.contains("用户协议和隐私政策"));
        assertTrue(shown.contains("健康游戏忠告"));
        assertTrue(shown.contains("去实名认证"));

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The dialog window is not part of the activity's view, so the image is built by hand. The
        // activity is drawn first, then a translucent black layer (alpha 0x99), then the dialog
        // centred. With the 720 px wide screen that xhdpi and w360dp give, a 600 px dialog is
        // shifted 60 px right.
        canvas.drawColor(0x99000000);
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath() + "\nText on screen:\n" + shown);
    }
}
