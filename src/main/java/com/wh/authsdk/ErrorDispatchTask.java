package com.wh.authsdk;

class ErrorDispatchTask implements Runnable {

    final RealNameAuthRequest owner;
    final int state;
    final String errMsg;

    ErrorDispatchTask(RealNameAuthRequest owner, int state, String errMsg) {
        this.owner = owner;
        this.state = state;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        RealNameAuthRequest.getCallback(owner).onError(state, errMsg);
    }
}
