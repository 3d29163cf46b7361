package com.meta.android.mpg.cm.core.net;

public interface ApiCallback<T> {

    void onSuccess(T result);

    void onFailure(int code, String message);
}
