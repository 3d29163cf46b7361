/*
 * Delegates to ExitGuard.setup, so the process exits once the given activity is destroyed.
 */
package com.zenbevio.shutdown;

import android.content.Context;

import com.zenbevio.exit.ExitGuard;

public class ExitHelper {

    public static void setup(Context context) {
        ExitGuard.setup(context);
    }
}
