/*
 * Takes the launched activity through pause, stop and destroy, then checks that running the main
 * looper afterwards exits with status 0.
 */
package com.zenbevio.exit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meta.game.AppTest;

import org.junit.Test;

public class ExitGuardTest extends AppTest {

    @Test
    public void processEndsOnceTheGameActivityIsDestroyed() {
        startApp().pause().stop().destroy();
        assertEquals(0, exitStatusOf(() -> shadowOf(Looper.getMainLooper()).idle()));
    }
}
