package com.meta.android.mpg.cm.core.net;

public interface ApiClient {

    <T> void executeAsync(Request request, ApiCallback<ApiResult<T>> callback);
}
