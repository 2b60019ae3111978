/*
 * Keeps one floating button per process. initFloatMenu adds it, hidden, straight into an
 * activity's decor view as a 48 dp square at the left edge, vertically centred, and show makes it
 * visible. Tapping it opens a two-item dialog that starts BindPhoneActivity or ForgetPwdActivity
 * from that same activity. destory removes the view so that initFloatMenu can add a fresh one, as
 * SDKManager does after a VIP login.
 */
package com.evdeza.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdeza.activity.BindPhoneActivity;
import com.evdeza.activity.ForgetPwdActivity;
import com.evdeza.activity.R;

/**
 * @Description : 悬浮菜单：贴在界面左侧的小按钮，点开可绑定手机、找回密码
 */
public class FloatMenuManage {
    /**
     * Created lazily under the class lock in getInstance, so one instance holds the activity and
     * the view across logins.
     */
    private static FloatMenuManage instance;

    /**
     * Set by initFloatMenu and used for the dialog and for starting screens. destory does not
     * clear it.
     */
    private Activity mActivity;
    private TextView mFloatView;

    public static synchronized FloatMenuManage getInstance() {
        if (instance == null) {
            instance = new FloatMenuManage();
        }
        return instance;
    }

    /**
     * Adds the button, hidden, to the activity's window (over whatever content it gets later).
     */
    public void initFloatMenu(Activity activity) {
        mActivity = activity;
        // 48 dp in pixels, for example 144 px at density 3.0. The cast drops any fraction.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        mFloatView = new TextView(activity);
        mFloatView.setId(R.id.evdeza_float_menu);
        mFloatView.setText(R.string.float_menu);
        mFloatView.setTextColor(Color.WHITE);
        mFloatView.setGravity(Gravity.CENTER);
        mFloatView.setBackgroundResource(R.drawable.code_orange_bg);
        // Starts hidden, and show makes it visible later.
        mFloatView.setVisibility(View.GONE);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView())
                .addView(mFloatView, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void show() {
        // Before initFloatMenu, or after destory, there is no view, so show does nothing.
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    public void destory() {
        // Calling this twice, or before initFloatMenu, does nothing because the view is null.
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
    }

    private void showMenu() {
        String[] items = {mActivity.getString(R.string.bind_phone_title), mActivity.getString(R.string.forget_pwd_title)};
        new AlertDialog.Builder(mActivity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped item: 0 is the bind-phone title, and any other
                // index opens the forget-password screen.
                Class<?> screen = which == 0 ? BindPhoneActivity.class : ForgetPwdActivity.class;
                mActivity.startActivity(new Intent(mActivity, screen));
            }
        }).show();
    }
}
