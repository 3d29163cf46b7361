package com.wh.authsdk;

class BaseResult {

    final int code;
    final Object data;

    BaseResult(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
