package com.wh.authsdk;

import android.content.Context;
import android.view.View;

public class TimeOverDialog extends BaseDialog {

    public TimeOverDialog(Context context, String notice, final Callback callback) {
        super(context);
        addText(notice);
        addButton("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCancel();
            }
        });
    }

    public interface Callback {

        void onCancel();
    }
}
