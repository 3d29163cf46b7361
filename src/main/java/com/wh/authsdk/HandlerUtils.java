package com.wh.authsdk;

import android.os.Handler;

final class HandlerUtils {

    static void post(Handler handler, Runnable runnable) {
        handler.post(runnable);
    }

    static void postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
