package com.meta.android.mpg.cm.core.log;

public interface LogApi {

    void log(String tag, Object... messageArguments);
}
