/*
 * Writes debug logs to Logcat: log joins its arguments into one string, then logInChunks cuts it
 * into pieces of at most maxChunkLength characters and hands each piece to a callback that calls
 * Log.d with the caller's tag. The level is shared static state that starts at 0, so nothing is
 * written until setLogLevel receives 4 or more.
 */
package com.meta.android.mpg.cm.log;

import android.text.TextUtils;
import android.util.Log;

import com.meta.android.mpg.cm.core.log.LogApi;

/**
 * desc   : 日志工具类
 */

public final class Logger implements LogApi {


    // 单段日志的最大长度
    private static int maxChunkLength = 1000;
    private static int logLevel;

    private Logger() {
        setLogLevel(0);
    }

    public static LogApi getInstance() {
        return LoggerHolder.INSTANCE;
    }

    /**
     * A null array gives null, and an empty array joins to an empty string. Null elements become a
     * marker string and throwables become their full stack trace, so log(tag, "id", null) yields
     * "id; nullptr".
     */
    private static String joinArguments(Object[] arguments) {
        if (arguments == null) {
            return null;
        }

        int length = arguments.length;
        String[] messages = new String[length];

        for (int i = 0; i < length; i++) {
            Object argument = arguments[i];
            if (argument == null) {
                messages[i] = "nullptr";
            } else if (argument instanceof Throwable) {
                messages[i] = "已捕获异常：" + Log.getStackTraceString(((Throwable) argument));
            } else {
                messages[i] = argument.toString();
            }
        }
        return TextUtils.join("; ", messages);
    }

    private static void logInChunks(final String message, LogCallback callback) {

        if (callback == null) {
            return;
        }
        // 超过长度上限，则按照上限进行分段打印
        if (message != null
                && message.length() > maxChunkLength) {
            // With 1000 as the limit, a 2500-character message is written as [0,1000), [1000,2000)
            // and [2000,2500); end is clamped so the last piece can be shorter.
            for (int i = 0; i * maxChunkLength < message.length(); i++) {
                int start = i * maxChunkLength;
                int end = (i + 1) * maxChunkLength;
                end = end > message.length() ? message.length() : end;
                callback.write(message.substring(start, end));
            }
        } else {
            callback.write(message);
        }
    }


    /**
     * This writes the static field, so it changes the level for every caller of getInstance.
     */
    public void setLogLevel(int logLevel) {
        Logger.logLevel = logLevel;
    }

    @Override
    public void log(final String tag, Object... messageArguments) {
        // 日志级别高于 3 时才输出
        if (logLevel > 3) {
            final String message = joinArguments(messageArguments);
            logInChunks(message, new LogCallback() {
                @Override
                public void write(String out) {
                    Log.d(tag, out);
                }
            });
        }
    }


    interface LogCallback {
        void write(String message);
    }

    private static class LoggerHolder {
        private static final Logger INSTANCE = new Logger();
    }
}
