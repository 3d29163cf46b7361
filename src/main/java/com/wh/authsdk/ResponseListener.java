package com.wh.authsdk;

class ResponseListener implements RealNameAuthRequest.Callback {

    final RealNameAuthRequest owner;

    ResponseListener(RealNameAuthRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        BaseResult baseResult = owner.parseResponse((String) result);
        RealNameAuthRequest.handleResult(owner, baseResult);
    }

    @Override
    public void onError(int code, String error) {
        RealNameAuthRequest.handleError(owner, code, error);
    }
}
