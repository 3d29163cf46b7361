/*
 * Forwards a real-name request's outcome to AuthSDK. On success the result is cast to
 * AuthInfoBean. On error the cached auth info is checked for a non-adult identity.
 */
package com.wh.authsdk;

class AuthRequestCallback implements RealNameAuthRequest.Callback {

    final AuthSDK sdk;

    AuthRequestCallback(AuthSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onSuccess(Object result) {
        sdk.onAuthInfo((AuthInfoBean) result);
    }

    @Override
    public void onError(int code, String error) {
        sdk.showTeenagerGameTimeByAuthForNotAdult();
    }
}
