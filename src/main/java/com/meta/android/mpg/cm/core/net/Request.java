package com.meta.android.mpg.cm.core.net;

public class Request {

    private final RequestConfig config;

    public Request(RequestConfig config) {
        this.config = config;
    }

    public RequestConfig getConfig() {
        return config;
    }
}
