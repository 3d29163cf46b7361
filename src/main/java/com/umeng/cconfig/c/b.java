package com.umeng.cconfig.c;

import android.text.TextUtils;

import com.umeng.cconfig.UMRemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public final class b implements Runnable {

    private String a;
    private String b;

    public b(String url, JSONArray body) {
        this.a = url;
        this.b = body.toString();
    }

    public b(String url, JSONObject body) {
        this.a = url;
        this.b = body.toString();
    }

    @Override
    public final void run() {
        try {
            String netResult;
            int type;
            String result = a_2.a(a, b);
            String url = null;
            if (a.contains("https://ucc.umeng.com/v1/fetch")) {
                url = result;
                type = 1;
            } else if (a.contains("https://pslog.umeng.com/ablog")) {
                url = result;
                type = 2;
            } else {
                type = -1;
            }
            if (TextUtils.isEmpty(result)) {
                netResult = b;
            } else {
                netResult = null;
            }
            UMRemoteConfig.getInstance().handlerMessage(type, url, netResult);
        } catch (Exception e) {
            // ignore
        }
    }
}
