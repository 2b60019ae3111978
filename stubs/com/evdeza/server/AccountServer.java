// Stand-in for the channel's account server: an HTTP server on the address of the SDK's config (127.0.0.1) that
// keeps accounts, SMS codes, phone bindings, roles and orders in memory and answers {"code","msg","data"}
// (code 0 = done; anything else refuses with its reason). Orders stay unpaid.
package com.evdeza.server;

import android.content.Context;
import android.util.Log;

import com.evdeza.util.XMLConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountServer {
    private static final String TAG = "AccountServer";

    private static class Account {
        String playerId, userName, password, deviceId, mobile = "";
    }

    private static HttpServer server;
    private static final List<JSONObject> requests = new ArrayList<>();
    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, Account> sessions = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>(); // phone -> "type:code"
    private static final Map<String, JSONObject> roles = new HashMap<>(); // playerId:serverId -> role
    private static final Map<String, String> orders = new HashMap<>(); // orderNo -> status
    private static final Random random = new Random();

    public static synchronized void start(Context ctx) {
        if (server != null) {
            return;
        }
        try {
            URL url = new URL(XMLConfig.getInstance(ctx).getServer());
            server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
            Log.d(TAG, "listening on " + url);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            JSONObject req = new JSONObject(body.toString("UTF-8"));
            req.put("path", exchange.getRequestURI().getPath().substring(1));
            answer = answer(req);
        } catch (Exception e) {
            answer = fail(1, "请求格式错误");
        }
        byte[] out = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static synchronized JSONObject answer(JSONObject req) throws Exception {
        requests.add(req);
        Log.d(TAG, "request " + req);
        String path = req.getString("path");
        String phone = req.optString("phone");
        Account session = sessions.get(req.optString("sessionId"));
        switch (path) {
            case "user/login": {
                String userName = req.optString("userName");
                if (!userName.isEmpty()) {
                    Account a = find(userName);
                    if (a == null || !a.password.equals(req.optString("password"))) {
                        return fail(2, "账号或密码错误");
                    }
                    return ok(signIn(a), "登录成功");
                }
                String deviceId = req.optString("deviceId");
                if (deviceId.isEmpty()) {
                    return fail(1, "缺少设备号");
                }
                for (Account a : accounts) {
                    if (deviceId.equals(a.deviceId)) {
                        return ok(signIn(a), "登录成功");
                    }
                }
                Account a = new Account();
                a.playerId = String.valueOf(10000 + accounts.size());
                a.userName = "yk" + a.playerId;
                a.password = String.format("%08d", random.nextInt(100000000));
                a.deviceId = deviceId;
                accounts.add(a);
                return ok(signIn(a), "游客登录成功");
            }
            case "sms/code": {
                if (!isMobile(phone)) {
                    return fail(1, "手机号格式错误");
                }
                String type = req.optString("type");
                if ("3".equals(type)) {
                    if (session == null) {
                        return fail(3, "请先登录");
                    }
                    if (!session.mobile.isEmpty() && !session.mobile.equals(req.optString("oldPhone"))) {
                        return fail(4, "原手机号不正确");
                    }
                    if (find(phone) != null) {
                        return fail(5, "该手机号已被绑定");
                    }
                } else if (!"1".equals(type)) {
                    return fail(1, "验证码类型错误");
                } else if (find(phone) == null) {
                    return fail(6, "该手机号未绑定账号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, type + ":" + code);
                Log.d(TAG, "SMS to " + phone + ": " + code);
                return ok(new JSONObject().put("countDown", 60), "验证码已发送");
            }
            case "phone/bind": {
                if (session == null) {
                    return fail(3, "请先登录");
                }
                if (!isMobile(phone) || !checkCode("3", phone, req.optString("code"))) {
                    return fail(7, "验证码错误");
                }
                if (!session.mobile.isEmpty() && !session.mobile.equals(req.optString("oldPhone"))) {
                    return fail(4, "原手机号不正确");
                }
                if (find(phone) != null) {
                    return fail(5, "该手机号已被绑定");
                }
                session.mobile = phone;
                return ok(new JSONObject(), "绑定成功");
            }
            case "pwd/reset": {
                if (!isMobile(phone) || !checkCode("1", phone, req.optString("code"))) {
                    return fail(7, "验证码错误");
                }
                String password = req.optString("password");
                if (password.length() < 6) {
                    return fail(8, "密码至少6位");
                }
                Account a = find(phone);
                if (a == null) {
                    return fail(6, "该手机号未绑定账号");
                }
                a.password = password;
                return ok(signIn(a).put("status", 2), "重置成功");
            }
            case "role/report": {
                String serverId = req.optString("serverId");
                if (session == null) {
                    return fail(3, "请先登录");
                }
                if (serverId.isEmpty()) {
                    return fail(1, "缺少区服");
                }
                String key = session.playerId + ":" + serverId;
                JSONObject role = roles.containsKey(key) ? roles.get(key) : new JSONObject();
                String type = req.optString("type");
                if ("serverLogin".equals(type)) {
                    role.put("serverName", req.optString("serverName"));
                } else if ("nickName".equals(type)) {
                    role.put("roleName", req.optString("roleName"));
                } else if ("level".equals(type) && req.optInt("level") > 0) {
                    role.put("roleName", req.optString("roleName")).put("level", req.optInt("level"));
                } else {
                    return fail(1, "上报内容错误");
                }
                roles.put(key, role);
                return ok(new JSONObject(), "上报成功");
            }
            case "order/create": {
                String orderNo = req.optString("orderNo");
                if (session == null) {
                    return fail(3, "请先登录");
                }
                if (req.optString("serverId").isEmpty() || orderNo.isEmpty() || !(req.optDouble("price") > 0)) {
                    return fail(1, "订单参数错误");
                }
                if (orders.containsKey(orderNo)) {
                    return fail(9, "订单号重复");
                }
                orders.put(orderNo, "unpaid");
                return ok(new JSONObject().put("orderNo", orderNo).put("status", "unpaid"), "下单成功，未支付");
            }
            default:
                return fail(404, "未知接口 " + path);
        }
    }

    /** By user name or bound phone. */
    private static Account find(String name) {
        for (Account a : accounts) {
            if (name.equals(a.userName) || name.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private static boolean isMobile(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** A code is used once. */
    private static boolean checkCode(String type, String phone, String code) {
        if (code.isEmpty() || !(type + ":" + code).equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** A new session; an account with a bound phone is a VIP. */
    private static JSONObject signIn(Account a) throws Exception {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, a);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        byte[] md5 = MessageDigest.getInstance("MD5").digest((a.playerId + timestamp + sessionId).getBytes("UTF-8"));
        return new JSONObject().put("userName", a.userName).put("password", a.password).put("playerId", a.playerId)
                .put("sign", String.format("%032x", new BigInteger(1, md5))).put("timestamp", timestamp)
                .put("sessionId", sessionId).put("mobile", a.mobile).put("isVip", !a.mobile.isEmpty());
    }

    private static JSONObject ok(JSONObject data, String msg) throws Exception {
        return new JSONObject().put("code", 0).put("msg", msg).put("data", data);
    }

    private static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // For tests: what the server was sent on a path, and the last SMS code sent to a phone.

    public static synchronized List<JSONObject> requests(String path) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : requests) {
            if (path.equals(r.optString("path"))) {
                list.add(r);
            }
        }
        return list;
    }

    public static synchronized String codeSent(String phone) {
        String c = codes.get(phone);
        return c == null ? null : c.substring(c.indexOf(':') + 1);
    }
}
