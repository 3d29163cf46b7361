package com.wh.authsdk;

import android.content.Context;
import android.view.View;

public class TipDialog extends BaseDialog {

    public TipDialog(Context context, String notice, final Callback callback) {
        super(context);
        addText(notice);
        addButton("去实名认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onRetry();
            }
        });
        addButton("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCancel();
            }
        });
    }

    public interface Callback {

        void onRetry();

        void onCancel();
    }
}
