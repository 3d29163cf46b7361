package com.wh.authsdk;

import android.app.Application;

/**
 * The app's Application: starts the auth SDK.
 */
public class AuthApplication extends Application {

    private static AuthApplication ins;

    public static AuthApplication getIns() {
        return ins;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
        AuthSDK.getInstance().init(this);
    }

    /**
     * Whether the real-name and play-time check is skipped: never on a normal start.
     */
    public boolean isVs() {
        return false;
    }
}
