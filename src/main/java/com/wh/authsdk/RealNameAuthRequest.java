/*
 * Sends a real name and ID number to the server and turns the JSON reply into a ResultWrapper.
 * putParams adds both fields encrypted. parseResponse reads the block keyed by the method name. On
 * success it caches the results string and returns code 200 with an AuthInfoBean. On failure it
 * returns the server's code and message. Any parse exception yields ERROR_RESULT.
 */
package com.wh.authsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.TreeMap;

import org.json.JSONObject;

public class RealNameAuthRequest extends BaseRequest {

    private String idCardNumber;
    private String realName;

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public RealNameAuthRequest(Context context, String realName, String idCardNumber) {
        super(context);
        this.realName = realName;
        this.idCardNumber = idCardNumber;
        // Also serves as the key parseResponse looks up in the reply, so the two must match.
        method = "v3.sdkCrack.addCrackAuth";
    }

    @Override
    protected ResultWrapper parseResponse(String response) {
        try {
            JSONObject resultObject = new JSONObject(response);
            JSONObject responseObject = resultObject.getJSONObject(method);
            int code = responseObject.optInt("code");
            // A missing msg or isSuccess makes getString or getBoolean throw, which ends in
            // ERROR_RESULT. A missing code reads as 0 through optInt.
            String message = responseObject.getString("msg");
            boolean isSuccess = responseObject.getBoolean("isSuccess");
            if (isSuccess) {
                String infoObject = responseObject.optString("results");
                // Saved as-is, even when empty, so AuthSDK's later cache reads see this reply.
                AuthCache.getInstance().saveAuthInfo(infoObject);
                AuthInfoBean data;
                // Empty results give a default AuthInfoBean instead of being parsed.
                if (TextUtils.isEmpty(infoObject)) {
                    data = new AuthInfoBean();
                } else {
                    data = AuthInfoBean.parse(infoObject);
                }
                return new ResultWrapper<AuthInfoBean>(200, data);
            } else {
                return new ResultWrapper<String>(code, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ERROR_RESULT;
    }

    @Override
    protected void putParams(TreeMap<String, Object> params) {
        try {
            params.put("id_card_number", encrypt(idCardNumber));
            params.put("real_name", encrypt(realName));
            // Flags that the two identity fields are encrypted. An encryption failure leaves
            // putParams as an IllegalStateException that carries the cause.
            params.put("encode", true);
        } catch (Exception e) {
            throw new IllegalStateException("identity fields not encrypted", e);
        }
        params.put("packageName", packageName);
    }

    /**
     * Declares the same two methods as BaseRequest.Callback, so listeners can be typed as this
     * request's callback.
     */
    public interface Callback extends BaseRequest.Callback {

        void onSuccess(Object result);

        void onError(int code, String error);

    }
}
