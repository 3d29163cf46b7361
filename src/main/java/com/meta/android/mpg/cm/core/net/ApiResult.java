package com.meta.android.mpg.cm.core.net;

public interface ApiResult<T> {

    int getCode();

    String getMessage();

    T getData();
}
