package com.wh.authsdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for the real name and ID number and sends them with a RealNameAuthRequest.
 */
public class IdentityDialog extends BaseDialog {

    public IdentityDialog(Context context, final Callback callback) {
        super(context);
        addText("实名认证");
        final EditText nameInput = addInput("请输入真实姓名");
        final EditText idCardInput = addInput("请输入身份证号");
        addButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = nameInput.getText().toString().trim();
                String idCardNumber = idCardInput.getText().toString().trim();
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCardNumber)) {
                    Toast.makeText(getContext(), "请填写真实姓名和身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                RealNameAuthRequest request = new RealNameAuthRequest(getContext(), realName, idCardNumber);
                request.setCallback(new RealNameAuthRequest.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        dismiss();
                        callback.onResult(((AuthInfoBean) result).isAdult());
                    }

                    @Override
                    public void onError(int code, String error) {
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
                request.execute();
            }
        });
    }

    private EditText addInput(String hint) {
        EditText input = new EditText(getContext());
        input.setHint(hint);
        input.setSingleLine(true);
        content.addView(input);
        return input;
    }

    public interface Callback {

        void onResult(boolean isAdult);
    }
}
