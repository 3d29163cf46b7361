package com.wh.authsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The auth state, kept in SharedPreferences so that it lasts between launches.
 */
public class AuthCache {

    private static final AuthCache INSTANCE = new AuthCache();

    public static AuthCache getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AuthApplication.getIns().getSharedPreferences("auth_cache", Context.MODE_PRIVATE);
    }

    public String getRealNameSupport() {
        return prefs().getString("real_name_support", null);
    }

    public String getTipNotice() {
        return prefs().getString("tip_notice", null);
    }

    public String getTimeOverNotice() {
        return prefs().getString("time_over_notice", null);
    }

    public String getAuthInfo() {
        return prefs().getString("auth_info", null);
    }

    public void saveAuthInfo(String authInfo) {
        prefs().edit().putString("auth_info", authInfo).apply();
    }

    void saveGameAuth(String realNameSupport, String tipNotice, String timeOverNotice) {
        prefs().edit()
                .putString("real_name_support", realNameSupport)
                .putString("tip_notice", tipNotice)
                .putString("time_over_notice", timeOverNotice)
                .apply();
    }
}
