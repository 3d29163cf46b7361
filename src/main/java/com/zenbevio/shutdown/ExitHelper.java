package com.zenbevio.shutdown;

import android.content.Context;

public class ExitHelper {

    public static void setup(Context context) {
    }
}
