/*
 * Runs HTTP requests synchronously with HttpURLConnection and reports the results on the main
 * thread. executeAsync rejects calls from the main thread, lets executeRequest send the request on
 * the calling thread, and posts onSuccess or onFailure through a handler bound to the main looper.
 * executeRequest applies the config's method, timeouts, headers and POST body, reads the whole
 * response as UTF-8, and turns a 200 JSON body into a code, message and data triple wrapped in
 * ApiResponse. Failures do not escape as exceptions: they become code 1001 for parse errors or
 * 1000 for anything else.
 */
package com.meta.android.mpg.cm.net.http;

import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.cm.core.net.ApiCallback;
import com.meta.android.mpg.cm.core.net.ApiClient;
import com.meta.android.mpg.cm.core.net.ApiResult;
import com.meta.android.mpg.cm.core.net.RequestConfig;
import com.meta.android.mpg.cm.core.net.Request;
import com.meta.android.mpg.cm.core.net.ResponseParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class HttpExecutor implements ApiClient {

    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread issued the
     * request.
     */
    private final static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private HttpExecutor() {
    }

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The cast to T is not checked at runtime because of erasure, so a value of the wrong type
     * only fails where the caller uses it.
     */
    @SuppressWarnings("unchecked")
    private <T> ApiResult<T> executeRequest(RequestConfig config, ResponseParser<T> parser) {
        HttpURLConnection connection = null;
        OutputStream os = null;
        BufferedReader reader = null;

        String requestUrl;
        String jsonBody = null;
        boolean jsonPost = false;

        int code;
        String message;
        T data = null;

        try {
            requestUrl = config.getUrl();
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(config.getMethod());
            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setReadTimeout(config.getReadTimeout());

            Map<String, String> headers = config.getHeaders();
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // Headers with a null key or null value are skipped rather than sent.
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // 进行post 请求时 设置请求体
            if ("POST".equals(config.getMethod())) {
                jsonBody = config.getBody();
                if (jsonBody != null) {
                    connection.setDoOutput(true);
                    jsonPost = true;
                }
            } else {
                connection.setDoOutput(false);
            }
            connection.setDoInput(true);
            connection.connect();
            // 写入请求体
            if (jsonPost) {
                // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
                os = connection.getOutputStream();
                os.write(jsonBody.getBytes());
                os.flush();
            }

            int responseCode = connection.getResponseCode();
            StringBuilder responseString;
            // Only status 200 reads the input stream; every other status, including other 2xx
            // codes, reads the error stream and keeps the HTTP status as the code.
            if (responseCode == 200) {
                responseString = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charset.forName("UTF-8")));
            } else {
                responseString = new StringBuilder();
                // An error status with an empty body has no error stream; it reads as an empty body.
                InputStream errorStream = connection.getErrorStream();
                reader = new BufferedReader(new InputStreamReader(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]), Charset.forName("UTF-8")));
            }

            String line;
            // Lines are appended without their separators, so a multi-line body is joined into one
            // line before parsing.
            while ((line=reader.readLine())!=null) {
                responseString.append(line);
            }
            String rawData = responseString.toString();
            code = responseCode;
            message = rawData;

            // 解析响应数据（仅成功响应）
            if (responseCode == 200 && !rawData.isEmpty()) {
                // A 200 body such as {"return_code":0,"return_msg":"ok","data":{...}} replaces
                // code and message with those fields, so code becomes 0 rather than 200 and
                // executeAsync reports a failure. Without return_code, code stays 200, message
                // stays the raw body, and the whole object or array goes to the parser.
                Object obj = new JSONTokener(rawData).nextValue();
                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    if (json.has("return_code")) {
                        code = json.optInt("return_code");
                        if (json.has("return_msg")) {
                            message = json.optString("return_msg");
                        } else {
                            message = "";
                        }
                        if (json.has("data")) {
                            if (parser != null) {
                                // optString turns a nested object or array back into JSON text,
                                // which is tokenized again when the parser asks for JSON data.
                                String dataString = json.optString("data");
                                if (!parser.isJsonData()) {
                                    data = parser.parseString(dataString);
                                } else {
                                    Object dataObj = new JSONTokener(dataString).nextValue();
                                    if (dataObj instanceof JSONObject) {
                                        data = parser.parseObject((JSONObject) dataObj);
                                    } else if (dataObj instanceof JSONArray) {
                                        data = parser.parseArray((JSONArray) dataObj);
                                    } else {
                                        data = null;
                                    }
                                }
                            } else {
                                try {
                                    data = (T) json.opt("data");
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    data = null;
                                }
                            }
                        } else {
                            data = null;
                        }
                    } else {
                        if (parser != null) {
                            data = parser.parseObject(json);
                        } else {
                            data = null;
                        }
                    }
                } else if (obj instanceof JSONArray) {
                    JSONArray json = (JSONArray) obj;
                    if (parser != null) {
                        data = parser.parseArray(json);
                    } else {
                        data = null;
                    }
                } else {
                    data = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            code = 1001;
            message = "parse data exception";
            data = null;
        } catch (ClassCastException e) {
            e.printStackTrace();
            code = 1001;
            message = "parse data exception";
            data = null;
        } catch (Throwable e) {
            e.printStackTrace();
            code = 1000;
            message = "network abnormal";
            data = null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return new ApiResponse<>(code, message, data);
    }

    @Override
    public <T> void executeAsync(Request request, final ApiCallback<ApiResult<T>> callback) {
        // Http 请求应放在工作线程当中
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new UnsupportedOperationException("can't request in main thread");
        }
        // With no parser, data is the raw JSON value under "data" or null, and this thread blocks
        // until the response has been read.
        final ApiResult<T> result = executeRequest(request.getConfig(), null);
        if (callback != null) {
            // Success depends on the final code, which is the body's return_code when one is
            // present, not only the HTTP status.
            if (result.getCode() == 200) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            } else {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(result.getCode(), result.getMessage());
                    }
                });
            }
        }
    }

    private static class InstanceHolder {
        private static final HttpExecutor INSTANCE = new HttpExecutor();
    }

}
