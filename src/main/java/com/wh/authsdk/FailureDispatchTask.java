/*
 * Reports a failed result to the owner's callback as an error, using the result's code and
 * String.valueOf of its data, so null data arrives as "null".
 */
package com.wh.authsdk;

class FailureDispatchTask implements Runnable {

    final BaseRequest owner;
    final BaseResult result;

    FailureDispatchTask(BaseRequest owner, BaseResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        BaseRequest.getCallback(owner).onError(result.code, String.valueOf(result.data));
    }
}
