package com.zenbevio.exit;

import android.content.Context;

public class ExitGuard {

    public static void setup(Context context) {
    }
}
