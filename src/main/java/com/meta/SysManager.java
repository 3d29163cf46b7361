/*
 * Holds an Activity context and provides key-value storage in a private preference file, the app
 * label, screen orientation and network state. init must run first with an Activity, because the
 * other methods read that context and isPortrait casts it.
 */
package com.meta;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;

public class SysManager {

    private static SysManager mInstance = null;
    private Context mContext;
    private final String LOCAL_DATA = "meta_temp";

    public SysManager() {}

    public static SysManager getInstance() {
        if (mInstance == null){
            mInstance = new SysManager();
        }
        return mInstance;
    }

    /**
     * In landscape, sets the shared design width to 1280, which Privacy uses to scale its panel.
     */
    public void init(Context context) {
        this.mContext = context;
        if (!isPortrait()) {
            AdConst.DESIGN_WIDTH = 1280;
        }
    }

    /**
     * Reads through the singleton's context even when called on a separately constructed instance;
     * a missing key yields "".
     */
    public String getLocalData(String key) {
        return getInstance().mContext.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE).getString(key, "");
    }

    public void setLocalData(String key, String val) {
        SharedPreferences sp = getInstance().mContext.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, val);
        // commit writes synchronously, so the value is stored before the caller continues.
        editor.commit();
    }

    /**
     * Falls back to the default label whenever the package lookup or the label resource read
     * throws.
     */
    public synchronized String getAppName() {
        String title = "游戏";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            title = mContext.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    public boolean isPortrait() {
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        // A square display counts as landscape, because only strictly taller screens are treated
        // as portrait.
        if (display.getWidth() < display.getHeight()){ // 竖屏
            return true;
        } else { // 横屏
            return false;
        }
    }

    /**
     * Returns false when no context was set or there is no active network.
     */
    public boolean isNetworkConnected() {
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
