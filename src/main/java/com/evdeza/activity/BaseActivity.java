/*
 * Base for the SDK's screens. onCreate picks the layout that subclasses supply for the current
 * orientation, then calls initView, then registers the close receiver, which stays registered
 * until onDestroy. Subclasses supply only the two layout ids and the view binding.
 */
package com.evdeza.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.evdeza.util.ToastUtils;

/**
 * @Description : SDK界面基类，按屏幕方向选横屏或竖屏布局；收到 action_close_act 广播时关闭
 */
public abstract class BaseActivity extends Activity {
    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    protected int screenMode;

    protected abstract int getLandView();

    protected abstract int getPortView();

    protected abstract void initView();

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenMode = getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including undefined (0), gets the landscape layout.
        setContentView(screenMode == Configuration.ORIENTATION_PORTRAIT ? getPortView() : getLandView());
        // initView runs after setContentView, so subclasses can look up their views inside it.
        initView();
        IntentFilter filter = new IntentFilter("action_close_act");
        // From Android 13 a runtime receiver can be given an export flag, and
        // RECEIVER_NOT_EXPORTED lets only this app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // screen.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    public void showMsg(String msg) {
        ToastUtils.showToast(this, msg);
    }
}
