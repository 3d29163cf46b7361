/*
 * When run, reports a network failure as error code -1 with a fixed message, but only if the owner
 * has a callback.
 */
package com.wh.authsdk;

class NetworkErrorTask implements Runnable {

    final BaseRequest owner;

    NetworkErrorTask(BaseRequest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (BaseRequest.getCallback(owner) != null) {
            BaseRequest.getCallback(owner).onError(-1, "网络连接失败，请检查网络连接");
        }
    }
}
