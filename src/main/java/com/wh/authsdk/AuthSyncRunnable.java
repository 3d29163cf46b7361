/*
 * Calls the task owner's showTeenagerGameTimeByAuthForNotAdult, which checks play time only for a
 * cached non-adult identity.
 */
package com.wh.authsdk;

class AuthSyncRunnable implements Runnable {

    final SyncTask task;

    AuthSyncRunnable(SyncTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.showTeenagerGameTimeByAuthForNotAdult();
    }
}
