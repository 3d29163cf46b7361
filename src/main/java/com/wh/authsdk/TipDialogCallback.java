/*
 * Retry reopens AuthSDK's identity dialog. Cancel ends the process with status -1.
 */
package com.wh.authsdk;

class TipDialogCallback implements TipDialog.Callback {

    final AuthSDK sdk;

    TipDialogCallback(AuthSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onRetry() {
        sdk.showAuthDlg();
    }

    @Override
    public void onCancel() {
        System.exit(-1);
    }
}
