package com.meta.android.mpg.cm.core.net;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ResponseParser<T> {

    boolean isJsonData();

    T parseString(String data);

    T parseObject(JSONObject data);

    T parseArray(JSONArray data);
}
