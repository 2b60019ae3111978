package com.evdeza.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdeza.util.ToastUtils;

/**
 * @Description : SDK界面基类，按屏幕方向选横屏或竖屏布局
 */
public abstract class BaseActivity extends Activity {
    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    protected int screenMode;

    protected abstract int getLandView();

    protected abstract int getPortView();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenMode = getResources().getConfiguration().orientation;
        setContentView(screenMode == Configuration.ORIENTATION_PORTRAIT ? getPortView() : getLandView());
        initView();
    }

    public void showMsg(String msg) {
        ToastUtils.showToast(this, msg);
    }
}
