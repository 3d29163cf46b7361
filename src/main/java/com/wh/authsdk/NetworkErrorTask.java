package com.wh.authsdk;

class NetworkErrorTask implements Runnable {

    final RealNameAuthRequest owner;

    NetworkErrorTask(RealNameAuthRequest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (RealNameAuthRequest.getCallback(owner) != null) {
            RealNameAuthRequest.getCallback(owner).onError(-1, "网络连接失败，请检查网络连接");
        }
    }
}
