/*
 * The channel entry point that the game drives. initialize checks the config and reports through
 * SDkInitListener. login signs in with the saved account or a device id and passes the player id,
 * sign and timestamp back through that same listener. Role reports and recharges send the session
 * id saved by the last successful login, and their results arrive on the main thread through
 * HttpHelper.request. initialize must run first, since the other calls use the activity and
 * listener it stores.
 */
package com.evdeza.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evdeza.activity.R;
import com.evdeza.bean.UserInfor;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.util.ActUtil;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;
import com.evdeza.util.XMLConfig;

import org.json.JSONObject;

import java.util.UUID;

/**
 * @Description : 渠道SDK入口：初始化、登录、角色上报、充值、退出
 */
public class SDKManager {
    private static final String TAG = "SDKManager";
    /**
     * The same SharedPreferences file that ActUtil writes the login name, password, mobile and
     * session id into.
     */
    private static final String USER = "user_info";
    private static SDKManager instance;

    private Activity mActivity;
    private SDkInitListener mListener;

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * debug only turns on the SDK's debug mode of the real service; nothing here depends on it.
     */
    public void initialize(Activity activity, SDkInitListener listener, boolean debug) {
        mActivity = activity;
        mListener = listener;
        // A missing or unreadable config leaves the server null, and the game is then told to exit
        // instead of getting initSuccess. Either callback runs synchronously inside initialize.
        if (XMLConfig.getInstance(activity).getServer() == null) {
            LogUtilSDcard.e(TAG, "init failed: no config");
            listener.ExitGame();
        } else {
            listener.initSuccess();
        }
    }

    /**
     * 用保存的账号密码登录，没有则以本机设备号游客登录
     */
    public void login(final Activity activity) {
        // Reads what ActUtil.saveUserInfor or SaveLoginUser stored; on a first run both reads give
        // "".
        String name = SharedPrefsUtil.getValue(activity, USER, "LoginName", "");
        String pwd = SharedPrefsUtil.getValue(activity, USER, "Password", "");
        // A name without a password is dropped, so a saved name with an empty password sends ""
        // for both and the login rests on the device id alone.
        if (pwd.isEmpty()) {
            name = "";
        }
        HttpHelper.request(activity, HttpHelper.LOGIN, HttpHelper.getLoginInfor(name, pwd, getDeviceId(activity)),
                new HttpHelper.Callback() {
                    @Override
                    public void onSuccess(JSONObject data, String msg) {
                        UserInfor user = new UserInfor(data);
                        // Saves the session id before the game hears of the login, so role reports
                        // and recharges sent afterwards carry it.
                        ActUtil.saveUserInfor(activity, user, user.getUserName(), user.getMobile(), user.getPassword());
                        //vip用户先销毁再创建悬浮菜单，然后显示悬浮按钮。
                        if (user.isVip()) {
                            FloatMenuManage.getInstance().destory();
                            FloatMenuManage.getInstance().initFloatMenu(activity);
                        }
                        // show does nothing when no button was ever created, so after a non-VIP
                        // login the button appears only if an earlier login created it.
                        FloatMenuManage.getInstance().show();
                        // Reports to the listener stored by initialize, so initialize must have
                        // run before login.
                        LoginBackGame(user.getPlayerId(), user.getSign(), user.getTimestamp());
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtilSDcard.e(TAG, "login failed: " + msg);
                        // The message is either the server's msg or HttpHelper's net_error text.
                        ToastUtils.showToast(activity, msg);
                    }
                });
    }

    /**
     * Makes a random UUID on first use and stores it, so later guest logins send the same id until
     * the app's data is cleared.
     */
    private static String getDeviceId(Context context) {
        String id = SharedPrefsUtil.getValue(context, USER, "DeviceId", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SharedPrefsUtil.putValue(context, USER, "DeviceId", id);
        }
        return id;
    }

    public void LoginBackGame(String playerId, String sign, String timestamp) {
        mListener.LoginSuccess(playerId, sign, timestamp);
    }

    public void ServerLogin(String serverId, String serverName) {
        // "" and level 0 fill the fields that a report type does not use; nickname and level
        // reports likewise leave serverName empty.
        reportRole("serverLogin", serverId, serverName, "", 0);
    }

    public void UpdateNickName(String serverId, String name) {
        reportRole("nickName", serverId, "", name, 0);
    }

    public void UpdateLevel(String serverId, String name, int level) {
        reportRole("level", serverId, "", name, level);
    }

    /**
     * The outcome is only logged; nothing is retried and nothing is returned to the game.
     */
    private void reportRole(final String type, String serverId, String serverName, String roleName, int level) {
        JSONObject params = HttpHelper.getRoleInfor(getSessionId(), type, serverId, serverName, roleName, level);
        HttpHelper.request(mActivity, HttpHelper.ROLE, params, new HttpHelper.Callback() {
            @Override
            public void onSuccess(JSONObject data, String msg) {
                LogUtilSDcard.e(TAG, type + " reported");
            }

            @Override
            public void onFail(String msg) {
                LogUtilSDcard.e(TAG, type + " failed: " + msg);
            }
        });
    }

    /**
     * 向服务器下单；服务器回复订单状态（未支付）
     */
    public void Recharge(String serverId, double price, String orderNo, String extra) {
        // Only creates the order on the server. On success the orderNo and status are logged, and
        // no payment screen is opened.
        JSONObject params = HttpHelper.getRechargeInfor(getSessionId(), serverId, price, orderNo, extra);
        HttpHelper.request(mActivity, HttpHelper.ORDER, params, new HttpHelper.Callback() {
            @Override
            public void onSuccess(JSONObject data, String msg) {
                LogUtilSDcard.e(TAG, "order " + data.optString("orderNo") + ": " + data.optString("status"));
            }

            @Override
            public void onFail(String msg) {
                LogUtilSDcard.e(TAG, "order failed: " + msg);
                ToastUtils.showToast(mActivity, msg);
            }
        });
    }

    /**
     * Read from preferences on every call, so it always reflects the last saved login.
     */
    private String getSessionId() {
        return SharedPrefsUtil.getValue(mActivity, USER, "SessionId", "");
    }

    /**
     * Asks the player first. The listener is called only from the confirm button, and cancel just
     * closes the dialog.
     */
    public void ExitGame(final SDkExitListener listener) {
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.exit_game_tip)
                .setNegativeButton(R.string.exit_game_cancel, null)
                .setPositiveButton(R.string.exit_game_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.ExitGame();
                    }
                })
                .show();
    }
}
