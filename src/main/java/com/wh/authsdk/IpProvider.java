package com.wh.authsdk;

import java.util.TreeMap;

public class IpProvider {

    private static final IpProvider INSTANCE = new IpProvider();

    public static IpProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the auth server for this device's address; always calls back, with "" on failure.
     */
    public void requestIp(final Callback callback) {
        BaseRequest request = new BaseRequest(AuthApplication.getIns()) {
            {
                method = "v3.sdkCrack.getIp";
            }

            @Override
            protected ResultWrapper parseResponse(String response) {
                return parseResults(response);
            }

            @Override
            protected void putParams(TreeMap<String, Object> params) {
                params.put("packageName", packageName);
            }
        };
        request.setCallback(new BaseRequest.Callback() {
            @Override
            public void onSuccess(Object ip) {
                callback.onResult((String) ip);
            }

            @Override
            public void onError(int code, String error) {
                callback.onResult("");
            }
        });
        request.execute();
    }

    public interface Callback {

        void onResult(String ip);
    }
}
