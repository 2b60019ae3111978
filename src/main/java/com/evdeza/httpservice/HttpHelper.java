/*
 * Builds the JSON body for each account-server call and sends it. Every get*Infor helper and
 * getPhoneCode goes through params, which turns key/value pairs into a JSONObject of strings.
 * request then runs post on a new thread, where channelId is added and the body is POSTed to the
 * configured server address plus one of the path constants. The parsed answer comes back on the
 * main thread as onSuccess or onFail, so callers such as SDKManager and the presenters only ever
 * deal with the Callback.
 */
package com.evdeza.httpservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdeza.activity.R;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.XMLConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description : 组装各请求的参数，以JSON POST到配置中的账号服务器。
 * 服务器回 {"code":0,"msg":"","data":{}}，code非0为拒绝，msg为原因。
 */
public class HttpHelper {
    private static final String TAG = "HttpHelper";

    /**
     * Appended directly to XMLConfig's server address, which ends with "/", so the server address
     * plus "user/login" gives the login address.
     */
    public static final String PHONE_CODE = "sms/code";
    public static final String BIND_PHONE = "phone/bind";
    public static final String RESET_PWD = "pwd/reset";
    public static final String LOGIN = "user/login";
    public static final String ROLE = "role/report";
    public static final String ORDER = "order/create";

    /**
     * Both methods are called on the main thread, because request posts them there.
     */
    public interface Callback {
        void onSuccess(JSONObject data, String msg);

        void onFail(String msg);
    }

    /**
     * type: "1" 找回密码，"3" 绑定手机
     */
    public static JSONObject getPhoneCode(String type, String oldPhone, String phone, String sessionId) {
        // Every value is sent as a string, and params turns a null into "".
        return params("type", type, "oldPhone", oldPhone, "phone", phone, "sessionId", sessionId);
    }

    public static JSONObject getBindPhoneInfor(String sessionId, String oldPhone, String newPhone, String code) {
        return params("sessionId", sessionId, "oldPhone", oldPhone, "phone", newPhone, "code", code);
    }

    public static JSONObject getForgetPwdInfor(String sessionId, String phone, String code, String newPwd) {
        return params("sessionId", sessionId, "phone", phone, "code", code, "password", newPwd);
    }

    /**
     * 有账号密码时账号登录，否则按设备游客登录
     */
    public static JSONObject getLoginInfor(String userName, String password, String deviceId) {
        // SDKManager.login passes "" for both userName and password when no password is saved, so
        // the server then has only the device id to go on.
        return params("userName", userName, "password", password, "deviceId", deviceId);
    }

    /**
     * type: "serverLogin"、"nickName"、"level"
     */
    public static JSONObject getRoleInfor(String sessionId, String type, String serverId, String serverName,
                                          String roleName, int level) {
        // level is sent as text, so 30 becomes "30", and the unused level 0 of other report types
        // becomes "0".
        return params("sessionId", sessionId, "type", type, "serverId", serverId, "serverName", serverName,
                "roleName", roleName, "level", String.valueOf(level));
    }

    public static JSONObject getRechargeInfor(String sessionId, String serverId, double price, String orderNo,
                                              String extra) {
        // String.valueOf on a double always has a decimal part or an exponent: 6 becomes "6.0",
        // 0.1 stays "0.1", and 10000000 becomes "1.0E7".
        return params("sessionId", sessionId, "serverId", serverId, "price", String.valueOf(price),
                "orderNo", orderNo, "extra", extra);
    }

    /**
     * Reads keyValues as alternating keys and values. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a repeated key overwrites the earlier
     * value.
     */
    private static JSONObject params(String... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // JSONObject.put throws the checked JSONException for a null key, and it surfaces here
            // as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /**
     * Blocks, and Android throws NetworkOnMainThreadException on the main thread, which is why
     * request runs it on a worker thread. It adds channelId to the caller's own params object.
     * With no server in the config, the address becomes "null" plus the path, which new URL
     * rejects.
     */
    public static JSONObject post(Context context, String path, JSONObject params) throws Exception {
        XMLConfig config = XMLConfig.getInstance(context);
        params.put("channelId", config.getChannelId());
        HttpURLConnection conn = (HttpURLConnection) new URL(config.getServer() + path).openConnection();
        try {
            // Ten-second limits for connecting and for each read. When one expires, the resulting
            // SocketTimeoutException reaches request as a network failure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(params.toString().getBytes("UTF-8"));
            }
            // getInputStream throws for HTTP status 400 and above, so such answers take request's
            // net_error path rather than being treated as a server refusal.
            try (InputStream is = conn.getInputStream()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at end of stream. The loop also stops on 0, which a blocking
                // stream returns only for a zero-length buffer.
                for (int n; (n = is.read(buf)) > 0; ) {
                    bos.write(buf, 0, n);
                }
                // A body that is not a JSON object throws JSONException, and request handles it
                // like a network error.
                return new JSONObject(bos.toString("UTF-8"));
            }
        } finally {
            // Runs after the streams close or after any exception, so the connection is released
            // on every path.
            conn.disconnect();
        }
    }

    /**
     * Posts on a worker thread and answers the callback on the UI thread. A refusal (non-zero code)
     * gives its msg, a network error the net_error text.
     */
    public static void request(final Context context, final String path, final JSONObject params, final Callback callback) {
        // Bound to the main looper, whatever thread calls request, so every callback lands on the
        // UI thread.
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = post(context, path, params);
                } catch (Exception e) {
                    LogUtilSDcard.e(TAG, path + ": " + e);
                    answer = null;
                }
                // Copied into a final variable so that the inner Runnable can capture it.
                final JSONObject result = answer;
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onFail(context.getResources().getString(R.string.net_error));
                        } else if (result.optInt("code", -1) != 0) {
                            callback.onFail(result.optString("msg"));
                        } else {
                            JSONObject data = result.optJSONObject("data");
                            // A success without data gets an empty object, so callbacks can call
                            // opt* on data without a null check.
                            callback.onSuccess(data == null ? new JSONObject() : data, result.optString("msg"));
                        }
                    }
                });
            }
        }).start();
    }
}
