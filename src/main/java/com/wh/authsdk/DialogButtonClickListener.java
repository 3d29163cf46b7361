/*
 * Binds an activity and a request result to a button click. On click, AuthSDK releases that
 * activity's dialog, then either takes the auth info from a code-200 result or reopens the
 * identity dialog.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.view.View;

class DialogButtonClickListener implements View.OnClickListener {

    final AuthSDK sdk;
    final Activity activity;
    final ResultWrapper result;

    DialogButtonClickListener(AuthSDK sdk, Activity activity, ResultWrapper result) {
        this.sdk = sdk;
        this.activity = activity;
        this.result = result;
    }


    @Override
    public void onClick(View v) {
        sdk.onDialogButtonClick(activity, result);
    }
}
