package com.wh.authsdk;

public class ResultWrapper<T> extends BaseResult {

    public ResultWrapper(int code, T data) {
        super(code, data);
    }
}
