package com.wh.authsdk;

class FailureDispatchTask implements Runnable {

    final RealNameAuthRequest owner;
    final BaseResult result;

    FailureDispatchTask(RealNameAuthRequest owner, BaseResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        RealNameAuthRequest.getCallback(owner).onError((Integer) result.code, String.valueOf((Object) result.data));
    }
}
