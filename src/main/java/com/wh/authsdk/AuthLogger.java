package com.wh.authsdk;

import android.util.Log;

import java.util.Arrays;

final class AuthLogger {

    static void log(String tag, Object... messages) {
        Log.d(tag, Arrays.toString(messages));
    }
}
