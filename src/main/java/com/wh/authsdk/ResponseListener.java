/*
 * Bridges a raw transport reply to a BaseRequest. Success parses the string through the owner's
 * parseResponse and hands the result to handleResult. Errors pass straight to handleError.
 */
package com.wh.authsdk;

class ResponseListener implements RealNameAuthRequest.Callback {

    final BaseRequest owner;

    ResponseListener(BaseRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        BaseResult baseResult = owner.parseResponse((String) result);
        BaseRequest.handleResult(owner, baseResult);
    }

    @Override
    public void onError(int code, String error) {
        BaseRequest.handleError(owner, code, error);
    }
}
