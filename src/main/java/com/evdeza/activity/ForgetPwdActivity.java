/*
 * Password reset screen: the user enters a phone number, an SMS code and a new password. Clicks
 * send the code request and the reset through ForgetPwdPresenter, which answers through
 * getCodeSuccss and resetPwdSuccess. A reset result of 2 saves the login credentials and shows a
 * dialog that either logs straight into the game or returns to the login screen; any other result
 * just closes this screen. A countdown timer keeps the code button disabled for 5 to 300 seconds
 * after a code is sent.
 */
package com.evdeza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.bean.UserInfor;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.init.FloatMenuManage;
import com.evdeza.init.SDKManager;
import com.evdeza.presenter.ForgetPwdPresenter;
import com.evdeza.util.ActUtil;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;
import com.evdeza.view.ForgetPwdView;

/**
 * @Description : 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements ForgetPwdView, View.OnClickListener {
    private static final String TAG = ForgetPwdActivity.class.getSimpleName();
    private ImageView ivReturn, ivCodeStatus;
    private EditText etPhone, etNewPwd, etCode;
    private TextView tvGetCode, tvFindPwd;

    /**
     * Password-visibility state, starting at true; ActUtil.setPwdShow takes the current value and
     * returns the next one, which is stored back here.
     */
    private boolean show = true;
    private ForgetPwdPresenter mForgetPwdPresenter;
    //倒计时器
    private CountDownTimer mHideTimer = null;
    private String sessionId, phone, newPwd, code;

    /**
     * Must run after the content view is set, and both orientation layouts need all seven ids.
     */
    private void setViewById() {
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        ivCodeStatus = (ImageView) findViewById(R.id.iv_code_status);
        etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        tvFindPwd = (TextView) findViewById(R.id.tv_find_pwd);
        ivReturn.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivCodeStatus.setOnClickListener(this);
        tvFindPwd.setOnClickListener(this);
    }

    @Override
    protected int getLandView() {
        return R.layout.act_forget_pwd_land;
    }

    @Override
    protected int getPortView() {
        return R.layout.act_forget_pwd_port;
    }

    @Override
    protected void initView() {
        setViewById();
        // Only portrait shrinks the hints; landscape keeps the hint sizes from its layout.
        if (screenMode == Configuration.ORIENTATION_PORTRAIT) {
            ActUtil.setHintTextSize(etPhone, getResources().getString(R.string.forget_pwd_phone_tip), 13);
            ActUtil.setHintTextSize(etCode, getResources().getString(R.string.forget_pwd_code_tip), 13);
            ActUtil.setHintTextSize(etNewPwd, getResources().getString(R.string.forget_pwd_new_pwd_tip), 13);
        }
        LogUtilSDcard.e(6, TAG, "校验手机号码重置密码");
        mForgetPwdPresenter = new ForgetPwdPresenter(this, this);
        // Read once with an empty-string default, so a missing session is sent as "" in both
        // requests.
        sessionId = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "SessionId", "");
    }

    private void initTimer(int countDownSecond) {
        // Clamps the server value to 5..300 seconds: 3 becomes 5, 900 becomes 300, and 60 stays
        // 60.
        if (countDownSecond < 5) {
            countDownSecond = 5;
        }
        if (countDownSecond > 300) {
            countDownSecond = 300;
        }
        mHideTimer = null;
        mHideTimer = new CountDownTimer(countDownSecond * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Rounding shows an early tick such as 59,998 ms as 60 instead of truncating it to
                // 59.
                tvGetCode.setText("(" + Math.round(millisUntilFinished / 1000.0) + "S)");
            }

            // Restores the clickable look that getCodeSuccss removed, so another code can be
            // requested.
            public void onFinish() {
                mHideTimer.cancel();
                tvGetCode.setText(getResources().getString(R.string.forget_pwd_send_code));
                tvGetCode.setBackgroundResource(R.drawable.code_orange_bg);
                tvGetCode.setEnabled(true);
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_return) {
            finish();
        } else if (id == R.id.tv_get_code) {
            // Saved to the field so later steps can reuse it; this request passes an empty
            // old-phone argument.
            phone = etPhone.getText().toString().trim();
            LogUtilSDcard.e(6, TAG, "发短信获取验证码");
            if (ActUtil.checkPhone(this, phone)) {
                mForgetPwdPresenter.getPhoneCode(HttpHelper.getPhoneCode("1", "", phone, sessionId));
            }
        } else if (id == R.id.tv_find_pwd) {
            // checkData reloads phone, code and newPwd; the reset request sends them, and
            // resetPwdSuccess later saves phone and newPwd.
            if (checkData()) {
                mForgetPwdPresenter.resetPwdCode(HttpHelper.getForgetPwdInfor(sessionId, phone, code, newPwd));
            }
        } else if (id == R.id.iv_code_status) {
            // Toggles masking of the new-password field and updates the icon.
            show = ActUtil.setPwdShow(etNewPwd, ivCodeStatus, show);
        }
    }

    /**
     * Checks the phone first and reads the code and password only if it passes; the code is then
     * checked before the password, so one failure yields one message.
     */
    private boolean checkData() {
        boolean flag = true;
        phone = etPhone.getText().toString().trim();
        if (!ActUtil.checkPhone(this, phone)) {
            flag = false;
        } else {
            // Trimming means a password typed with leading or trailing spaces is sent and saved
            // without them.
            newPwd = etNewPwd.getText().toString().trim();
            code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(this, getResources().getString(R.string.toast_input_code));
                flag = false;
            } else if (TextUtils.isEmpty(newPwd)) {
                ToastUtils.showToast(this, getResources().getString(R.string.toast_input_pwd));
                flag = false;
            }
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtilSDcard.e("GAMESDK", TAG + ":onDestroy()");
        // Stays null if no code was ever requested on this screen.
        if (mHideTimer != null) {
            mHideTimer.cancel();
        }
    }

    @Override
    public void getCodeSuccss(int countDownSecond) {
        // Disabling the button before the countdown blocks repeated code requests until onFinish
        // enables it again.
        tvGetCode.setBackgroundResource(R.drawable.code_grey_bg);
        tvGetCode.setEnabled(false);
        initTimer(countDownSecond);
        mHideTimer.start();
    }

    @Override
    public void resetPwdSuccess(int code, final UserInfor userInfo) {
        //直接登录游戏
        if (code == 2) {
            // With no user name, the phone doubles as login name and user name; otherwise the
            // account name is saved and the phone is still passed along.
            if (TextUtils.isEmpty(userInfo.getUserName())) {
                ActUtil.SaveLoginUser(this, phone, newPwd);
                ActUtil.saveUserInfor(this, userInfo, phone, phone, newPwd);
            } else {
                LogUtilSDcard.e(0, "resetPwdCode", "getUserName=" + userInfo.getUserName());
                ActUtil.SaveLoginUser(this, userInfo.getUserName(), newPwd);
                ActUtil.saveUserInfor(this, userInfo, userInfo.getUserName(), phone, newPwd);
            }
        }
        // Stops the countdown before the screen can close, so ticks don't touch a finished
        // activity.
        if (mHideTimer != null) {
            mHideTimer.cancel();
        }
        if (code == 2) {
            // Captured because inside the anonymous listener `this` refers to the listener, not
            // the activity.
            final Activity activity = this;
            AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);

            // Not cancelable, so the user must pick one of the two buttons to dismiss it.
            builder.setMessage("重置成功，请妥善保管新密码！")
                    .setCancelable(false)
                    .setPositiveButton("立即登录游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtilSDcard.e(7, "resetPwdCode", "登陆信息2=" + userInfo.getPlayerId());
                            // Unlike the negative button, this branch does not call finish; it
                            // logs in with playerId, sign and timestamp, shows the float menu and
                            // sends the action_close_act broadcast.
                            SDKManager.getInstance().LoginBackGame(userInfo.getPlayerId(),
                                    userInfo.getSign(), userInfo.getTimestamp());
                            showFloatMenu(userInfo);
                            sendBroadcast(new Intent("action_close_act"));
                        }
                    }).setNegativeButton("回登陆界面", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            })
                    .show();
        } else {
            // Any result other than 2 closes the screen without the dialog.
            finish();
        }
    }

    private void showFloatMenu(UserInfor infor) {
        //vip用户先销毁再创建悬浮菜单，然后显示悬浮按钮。
        if (infor.isVip()) {
            FloatMenuManage.getInstance().destory();
            FloatMenuManage.getInstance().initFloatMenu(this);
        }
        // Shown in both cases, so non-VIP users get the existing menu without it being rebuilt.
        FloatMenuManage.getInstance().show();
    }
}
