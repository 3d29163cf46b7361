package com.umeng.cconfig;

import android.util.Log;

public class UMRemoteConfig {

    private static final String TAG = "UMRemoteConfig";

    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

    private String config;

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * type 1 is a config fetch and 2 an A/B log; reply is null when nothing came back, and then
     * unsentBody holds the body that could not be sent.
     */
    public void handlerMessage(int type, String reply, String unsentBody) {
        Log.d(TAG, "type=" + type + ", reply=" + reply + ", unsent=" + unsentBody);
        if (type == 1 && reply != null) {
            config = reply;
            Log.d(TAG, "config kept: " + config);
        }
    }
}
