/*
 * Delivers a stored error code and message to the owning request's callback when run. The callback
 * must already be set, because it is called without a null check.
 */
package com.wh.authsdk;

class ErrorDispatchTask implements Runnable {

    final BaseRequest owner;
    final int state;
    final String errMsg;

    ErrorDispatchTask(BaseRequest owner, int state, String errMsg) {
        this.owner = owner;
        this.state = state;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        BaseRequest.getCallback(owner).onError(state, errMsg);
    }
}
