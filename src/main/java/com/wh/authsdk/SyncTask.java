package com.wh.authsdk;

class SyncTask {

    final AuthSDK owner;

    SyncTask(AuthSDK owner) {
        this.owner = owner;
    }
}
