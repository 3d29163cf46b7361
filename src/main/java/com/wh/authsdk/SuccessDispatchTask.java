/*
 * When run, passes a result's data to the owning request's success callback. The callback must
 * already be set.
 */
package com.wh.authsdk;

class SuccessDispatchTask implements Runnable {

    final BaseRequest owner;
    final BaseResult result;

    SuccessDispatchTask(BaseRequest owner, BaseResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        BaseRequest.getCallback(owner).onSuccess(result.data);
    }
}
