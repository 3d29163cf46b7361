package com.wh.authsdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfoBean {

    private boolean identity;
    private boolean adult;

    /**
     * Null for empty text or text that is not the server's auth info.
     */
    public static AuthInfoBean parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            AuthInfoBean bean = new AuthInfoBean();
            bean.identity = json.getBoolean("has_identity");
            bean.adult = json.getBoolean("is_adult");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean hasIdentity() {
        return identity;
    }

    public boolean isAdult() {
        return adult;
    }
}
