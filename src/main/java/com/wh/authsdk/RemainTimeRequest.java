package com.wh.authsdk;

import android.content.Context;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks how long a minor may still play now.
 */
public class RemainTimeRequest extends BaseRequest {

    public RemainTimeRequest(Context context) {
        super(context);
        method = "v3.sdkCrack.getRemainTime";
    }

    @Override
    protected ResultWrapper parseResponse(String response) {
        ResultWrapper result = parseResults(response);
        if (result.code != 200) {
            return result;
        }
        try {
            JSONObject time = new JSONObject((String) result.data);
            return new ResultWrapper<RemainTimeBean>(200,
                    new RemainTimeBean(time.getBoolean("time_over"), time.getLong("surplus_time")));
        } catch (JSONException e) {
            return ERROR_RESULT;
        }
    }

    @Override
    protected void putParams(TreeMap<String, Object> params) {
        params.put("packageName", packageName);
    }
}
