package com.wh.authsdk;

class SuccessDispatchTask implements Runnable {

    final RealNameAuthRequest owner;
    final BaseResult result;

    SuccessDispatchTask(RealNameAuthRequest owner, BaseResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        RealNameAuthRequest.getCallback(owner).onSuccess(result.data);
    }
}
