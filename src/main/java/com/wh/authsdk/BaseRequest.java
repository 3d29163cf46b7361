package com.wh.authsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * A call to the auth server: the method and its params go as JSON to the URL that the manifest's
 * auth_server_url setting gives, and the reply is keyed by the method.
 */
public abstract class BaseRequest {

    protected static final ResultWrapper ERROR_RESULT = new ResultWrapper<String>(-2, "数据解析失败");

    protected String method;
    protected String packageName;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;

    public BaseRequest(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }

    static String serverUrl(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("auth_server_url");
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Sends the request off the main thread; the callback is called on the main thread.
     */
    public void execute() {
        final ResponseListener listener = new ResponseListener(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    TreeMap<String, Object> params = new TreeMap<String, Object>();
                    putParams(params);
                    JSONObject body = new JSONObject();
                    body.put("method", method);
                    body.put("params", new JSONObject(params));
                    connection = (HttpURLConnection) new URL(serverUrl(context)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream os = connection.getOutputStream();
                    os.write(body.toString().getBytes("UTF-8"));
                    os.close();
                    int status = connection.getResponseCode();
                    InputStream is = status == HttpURLConnection.HTTP_OK
                            ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = is.read(buffer)) != -1) {
                        reply.write(buffer, 0, read);
                    }
                    is.close();
                    if (status == HttpURLConnection.HTTP_OK) {
                        listener.onSuccess(reply.toString("UTF-8"));
                    } else {
                        listener.onError(status, reply.toString("UTF-8"));
                    }
                } catch (Exception e) {
                    AuthLogger.log("BaseRequest", method, e);
                    HandlerUtils.post(handler, new NetworkErrorTask(BaseRequest.this));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Base64 of the UTF-8 bytes; the server reverses it when the request says "encode".
     */
    protected String encrypt(String value) throws Exception {
        return Base64.encodeToString(value.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    /**
     * The reply's "results" text with code 200, or the server's code and message when it refuses.
     */
    protected ResultWrapper parseResults(String response) {
        try {
            JSONObject responseObject = new JSONObject(response).getJSONObject(method);
            if (responseObject.getBoolean("isSuccess")) {
                return new ResultWrapper<String>(200, responseObject.optString("results"));
            }
            return new ResultWrapper<String>(responseObject.optInt("code"), responseObject.getString("msg"));
        } catch (Exception e) {
            return ERROR_RESULT;
        }
    }

    protected abstract ResultWrapper parseResponse(String response);

    protected abstract void putParams(TreeMap<String, Object> params);

    static Callback getCallback(BaseRequest owner) {
        return owner.callback;
    }

    static void handleResult(BaseRequest owner, BaseResult result) {
        if (result.code == 200) {
            HandlerUtils.post(owner.handler, new SuccessDispatchTask(owner, result));
        } else {
            HandlerUtils.post(owner.handler, new FailureDispatchTask(owner, result));
        }
    }

    static void handleError(BaseRequest owner, int code, String error) {
        HandlerUtils.post(owner.handler, new ErrorDispatchTask(owner, code, error));
    }

    public interface Callback {

        void onSuccess(Object result);

        void onError(int code, String error);
    }
}
