package com.meta.android.mpg.cm.net.http;

import com.meta.android.mpg.cm.core.net.ApiResult;

public class ApiResponse<T> implements ApiResult<T> {

    private final int code;
    private final String message;
    private final T data;

    public ApiResponse(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public T getData() {
        return data;
    }
}
