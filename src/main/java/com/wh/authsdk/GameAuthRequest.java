package com.wh.authsdk;

import android.content.Context;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs the game's auth settings: real-name support and the notices, kept in AuthCache.
 */
public class GameAuthRequest extends BaseRequest {

    private final String ip;

    public GameAuthRequest(Context context, String ip) {
        super(context);
        this.ip = ip;
        method = "v3.sdkCrack.getGameAuth";
    }

    @Override
    protected ResultWrapper parseResponse(String response) {
        ResultWrapper result = parseResults(response);
        if (result.code == 200) {
            try {
                JSONObject info = new JSONObject((String) result.data);
                AuthCache.getInstance().saveGameAuth(info.optString("real_name_support"),
                        info.optString("tip_notice"), info.optString("time_over_notice"));
            } catch (JSONException e) {
                return ERROR_RESULT;
            }
        }
        return result;
    }

    @Override
    protected void putParams(TreeMap<String, Object> params) {
        params.put("ip", ip);
        params.put("packageName", packageName);
    }
}
