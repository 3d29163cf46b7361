package com.meta.android.mpg.cm.core.net;

import java.util.Map;

public interface RequestConfig {

    int getReadTimeout();

    String getUrl();

    int getConnectTimeout();

    Map<String, String> getHeaders();

    String getBody();

    String getMethod();
}
