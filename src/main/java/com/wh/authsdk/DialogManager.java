package com.wh.authsdk;

import android.app.Activity;
import android.app.Dialog;

import java.util.HashMap;
import java.util.Map;

/**
 * One auth dialog per activity. The class of the last one shown is kept until it is cleared, so
 * that AuthSDK can bring it back on resume.
 */
public class DialogManager {

    private static volatile DialogManager mInstance;

    private final Map<Activity, BaseDialog> mDialogs = new HashMap<Activity, BaseDialog>();
    private Class mLastDialog;

    public static DialogManager getInstance() {
        if (mInstance == null) {
            synchronized (DialogManager.class) {
                if (mInstance == null) {
                    mInstance = new DialogManager();
                }
            }
        }
        return mInstance;
    }

    public void showTipDialog(Activity activity, String notice, TipDialog.Callback callback) {
        show(activity, new TipDialog(activity, notice, callback));
    }

    public void showIdentityDialog(Activity activity, IdentityDialog.Callback callback) {
        show(activity, new IdentityDialog(activity, callback));
    }

    public void showTimeOverDialog(Activity activity, String notice, TimeOverDialog.Callback callback) {
        show(activity, new TimeOverDialog(activity, notice, callback));
    }

    private void show(Activity activity, BaseDialog dialog) {
        releaseDialog(activity);
        mDialogs.put(activity, dialog);
        mLastDialog = dialog.getClass();
        dialog.show();
    }

    public BaseDialog getCurrentDialog(Activity activity) {
        return mDialogs.get(activity);
    }

    public Dialog findDialog(Activity activity, Class dialogClass) {
        BaseDialog dialog = mDialogs.get(activity);
        return dialogClass.isInstance(dialog) ? dialog : null;
    }

    public Class getLastDialog() {
        return mLastDialog;
    }

    public void clearLastDialog() {
        mLastDialog = null;
    }

    /**
     * Dismisses the activity's dialog and forgets it.
     */
    public void releaseDialog(Activity activity) {
        BaseDialog dialog = mDialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
