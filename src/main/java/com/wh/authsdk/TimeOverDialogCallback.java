/*
 * Ends the process with status -1 when the time-over dialog is cancelled. The stored AuthSDK is
 * not used.
 */
package com.wh.authsdk;

class TimeOverDialogCallback implements TimeOverDialog.Callback {

    final AuthSDK sdk;

    TimeOverDialogCallback(AuthSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onCancel() {
        System.exit(-1);
    }
}
