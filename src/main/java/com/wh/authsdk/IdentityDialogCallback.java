/*
 * Clears DialogManager's last-dialog record after identity entry, then starts the remaining-time
 * request unless the user is adult.
 */
package com.wh.authsdk;

class IdentityDialogCallback implements IdentityDialog.Callback {

    final AuthSDK sdk;

    IdentityDialogCallback(AuthSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onResult(boolean isAdult) {
        DialogManager.getInstance().clearLastDialog();
        if (!isAdult) {
            sdk.checkTeenagerGameTime();
        }
    }
}
