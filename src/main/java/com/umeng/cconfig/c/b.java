/*
 * Posts a stored JSON body to a URL on whatever thread runs it, then passes the outcome to the
 * remote-config singleton's handlerMessage, tagged by which endpoint the URL names.
 */
package com.umeng.cconfig.c;

import android.text.TextUtils;

import com.umeng.cconfig.UMRemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public final class b implements Runnable {

    private String url;
    private String body;

    public b(String url, JSONArray body) {
        this.url = url;
        this.body = body.toString();
    }

    public b(String url, JSONObject body) {
        this.url = url;
        this.body = body.toString();
    }

    @Override
    public final void run() {
        try {
            String unsentBody;
            int type;
            String result = JsonPoster.post(url, body);
            String reply = null;
            // The fetch endpoint gives type 1 and the ablog endpoint gives type 2. Any other URL
            // gives -1 with a null reply, so its response is not passed on.
            if (url.contains("https://ucc.umeng.com/v1/fetch")) {
                reply = result;
                type = 1;
            } else if (url.contains("https://pslog.umeng.com/ablog")) {
                reply = result;
                type = 2;
            } else {
                type = -1;
            }
            // An empty or null response hands back the original body. Any other response passes
            // null. Exceptions from posting or from handlerMessage are dropped.
            if (TextUtils.isEmpty(result)) {
                unsentBody = body;
            } else {
                unsentBody = null;
            }
            UMRemoteConfig.getInstance().handlerMessage(type, reply, unsentBody);
        } catch (Exception e) {
            // ignore
        }
    }
}
