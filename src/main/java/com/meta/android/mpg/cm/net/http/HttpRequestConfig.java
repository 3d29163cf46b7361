/*
 * Holds the settings for one HTTP request and exposes its URL, headers and body through the
 * RequestConfig getters. A Builder fills a private instance. build adds a User-Agent, adds a JSON
 * content type for a POST that lacks one, merges the static global parameters into the body for
 * POST or into the query for GET, and rewrites the URL with the query string. getBody then
 * serialises the body parameters as JSON or as form encoding, depending on the Content-Type
 * header.
 */
package com.meta.android.mpg.cm.net.http;

import android.net.Uri;
import android.text.TextUtils;

import com.meta.android.mpg.cm.core.net.RequestConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRequestConfig implements RequestConfig {

    /*时间参数*/
    private int connectTimeout = 10000;   // 连接时间限制 10 秒
    private int readTimeout = 10000;  // 读取时间限制 10 秒
    /* 访问URL */
    private String url;
    /* 访问方法，默认为Get */
    private String method = "GET";
    /* 请求头信息 */
    private final Map<String, String> headers = new ConcurrentHashMap<>();
    /* 查询参数 */
    private final Map<String, String> queryParams = new ConcurrentHashMap<>();
    /* 请求体参数 */
    private final Map<String, Object> bodyParams = new ConcurrentHashMap<>();
    /* 全局请求参数 */
    private static Map<String, Object> globalParams;
    /* UserAgent */
    private static String userAgent;

    private HttpRequestConfig() {
    }

    private static Map<String, Object> getGlobalParams() {
        return globalParams;
    }

    /**
     * Returns a new map of the global parameters converted with toString, dropping null values;
     * with no globals it is empty, so callers can merge it unconditionally.
     */
    private static Map<String, String> getGlobalStringParams() {
        Map<String, String> stringParams;
        if (globalParams != null && globalParams.size() > 0) {
            stringParams = new HashMap<>();
            for (Map.Entry<String, Object> entry : globalParams.entrySet()) {
                if (entry.getValue() != null) {
                    stringParams.put(entry.getKey(), entry.getValue().toString());
                }
            }
        } else {
            stringParams = new HashMap<>();
        }
        return stringParams;
    }

    /**
     * Built once and cached in the static field: the system http.agent property with every
     * character outside printable ASCII (0x20 to 0x7E) escaped as a backslash, the letter u and
     * four hex digits. A missing property yields an empty string, which fails the cache check and
     * is rebuilt on the next call.
     */
    private static String buildUserAgent() {
        if (userAgent != null && userAgent.length() > 0) {
            return userAgent;
        }
        userAgent = System.getProperty("http.agent");
        StringBuilder sb = new StringBuilder();
        if (userAgent != null) {
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c > '\u001f' && c < '\u007f') {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
        }
        userAgent = sb.toString();
        return sb.toString();
    }



    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBody() {
        // Only these exact header strings are recognised; any other Content-Type, or an empty body
        // map, yields null, so no body is sent. An entry that JSONObject.put rejects is printed
        // and dropped.
        if ("application/json; charset=utf-8".equals(headers.get("Content-Type"))) {
            if (bodyParams != null && bodyParams.size() > 0) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return json.toString();
            } else {
                return null;
            }
        } else if ("application/x-www-form-urlencoded; charset=utf-8".equals(headers.get("Content-Type"))) {
            // Form encoding joins the pairs as key=value&... in map iteration order, so {a: "x y"}
            // gives a=x%20y; the trailing ampersand is removed.
            if (bodyParams != null && bodyParams.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
                    sb.append(Uri.encode(entry.getKey()))
                            .append("=")
                            .append(Uri.encode(String.valueOf(entry.getValue())))
                            .append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public String getMethod() {
        return method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public void addHeader(String header, String value) {
        if (TextUtils.isEmpty(header) || TextUtils.isEmpty(value)) {
            return;
        }
        headers.put(header, value);
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a map that holds one makes putAll throw
     * NullPointerException.
     */
    public void addBodyParams(Map<String, Object> params) {
        if (params == null || params.size() <= 0) {
            return;
        }
        bodyParams.putAll(params);
    }

    public static class Builder {

        private HttpRequestConfig config = new HttpRequestConfig();
        private boolean skipQueryMerge;

        public Builder() {
            this.config.setMethod("GET");
        }

        /**
         * Call this after url() and post(), because it reads the URL and the method. A second call
         * merges the globals again and appends the query to the URL that was already rewritten.
         */
        public RequestConfig build() {
            Map<String, String> headers = this.config.getHeaders();
            if (TextUtils.isEmpty(headers.get("User-Agent"))) {
                headers.put("User-Agent", HttpRequestConfig.buildUserAgent());
            }
            if ("POST".equals(this.config.getMethod()) && TextUtils.isEmpty(headers.get("Content-Type"))) {
                headers.put("Content-Type", "application/json; charset=utf-8");
            }
            // Global parameters go into the body only for POST and overwrite body entries that
            // have the same key.
            if ("POST".equals(this.config.getMethod())) {
                config.addBodyParams(HttpRequestConfig.getGlobalParams());
            }
            this.mergeQueryParams();
            return this.config;
        }

        /**
         * For GET, global string parameters are added to the query and overwrite same-named
         * entries in queryParams; other methods append only queryParams, and only when it is
         * non-empty.
         */
        private void mergeQueryParams() {
            Map<String, String> params = this.config.getQueryParams();
            if (params != null && params.size() > 0) {
                if ("GET".equals(this.config.getMethod()) && !skipQueryMerge) {
                    params.putAll(HttpRequestConfig.getGlobalStringParams());
                }
                config.setUrl(appendQuery(this.config.getUrl(), params));
            } else if ("GET".equals(this.config.getMethod()) && !skipQueryMerge) {
                config.setUrl(appendQuery(this.config.getUrl(), HttpRequestConfig.getGlobalStringParams()));
            }
        }

        /**
         * Uses & when the URL already has a query and ? otherwise; each pair ends in &, and the
         * last character is then dropped. So "a?x=1" plus {k: v} gives "a?x=1&k=v", while an empty
         * map adds the separator, removes it again and returns the URL unchanged.
         */
        private String appendQuery(String url, Map<String, String> params) {
            StringBuilder sb = new StringBuilder(url);
            if (url.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(Uri.encode(entry.getKey()))
                        .append("=")
                        .append(Uri.encode(entry.getValue()))
                        .append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }

        public Builder url(String url) {
            this.config.setUrl(url);
            return this;
        }

        public Builder params(Map<String, Object> params) {
            this.config.addBodyParams(params);
            return this;
        }

        /**
         * 默认请求格式为Get请求，需要进行Post请求时，将进行表单编码
         *
         * @return HttpRequestConfig.Builder
         */
        public Builder post() {
            this.config.setMethod("POST");
            this.config.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            return this;
        }

    }


}
