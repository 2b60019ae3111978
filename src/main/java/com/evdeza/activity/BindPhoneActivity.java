/*
 * Screen for changing the bound phone number using an old number, a new number and an SMS code.
 * Clicks validate the inputs and send requests through BindPhonePresenter, which answers through
 * the BindPhoneView callbacks getCodeSuccss and bindSuccess. initView reads the session id and
 * stored mobile from the user_info preferences, and a successful bind writes the new number back
 * to the same store. After a code is sent, a countdown timer keeps the code button disabled for a
 * number of seconds supplied by the callback.
 */
package com.evdeza.activity;

import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.httpservice.HttpHelper;
import com.evdeza.presenter.BindPhonePresenter;
import com.evdeza.util.ActUtil;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;
import com.evdeza.view.BindPhoneView;

/**
 * @Description : 绑定手机
 */
public class BindPhoneActivity extends BaseActivity implements BindPhoneView, View.OnClickListener {
    private static final String TAG = BindPhoneActivity.class.getSimpleName();
    private ImageView ivReturn;
    private EditText etOldPhone, etNewPhone, etCode;
    private TextView tvGetCode, tvBindPhone;

    private BindPhonePresenter mBindPhonePresenter;

    //倒计时器
    private CountDownTimer mHideTimer = null;
    private String sessionId, newPhone, oldPhone, iDCode;

    /**
     * Must run after the content view is set, since every lookup here would otherwise return null;
     * both orientation layouts need all six ids.
     */
    private void setViewById() {
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        etOldPhone = (EditText) findViewById(R.id.et_old_phone);
        etNewPhone = (EditText) findViewById(R.id.et_new_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvBindPhone = (TextView) findViewById(R.id.tv_bind_phone);
        tvGetCode.setOnClickListener(this);
        tvBindPhone.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
    }
    @Override
    protected int getLandView(){
        return R.layout.act_bind_phone_land;
    }

    @Override
    protected int getPortView(){
        return R.layout.act_bind_phone_port;
    }

    @Override
    protected void initView() {
        setViewById();
        // Only portrait shrinks the hints; landscape keeps the hint sizes from its layout.
        if(screenMode==Configuration.ORIENTATION_PORTRAIT){
            ActUtil.setHintTextSize(etOldPhone,getResources().getString(R.string.bind_phone_old_phone_tip),14);
            ActUtil.setHintTextSize(etNewPhone,getResources().getString(R.string.bind_phone_new_phone_tip),14);
            ActUtil.setHintTextSize(etCode,getResources().getString(R.string.bind_phone_code_tip),14);
        }
        LogUtilSDcard.e(TAG, "绑定手机");
        mBindPhonePresenter = new BindPhonePresenter(this, this);
        // Read once here with an empty-string default, so a missing session is sent as "" in both
        // requests.
        sessionId = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "SessionId", "");
        // Each click that sends a request first replaces this stored value with the old-phone
        // field's text, so the stored number itself is never sent.
        oldPhone = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "Mobile", "");
    }

    private void initTimer(int countDownSecond) {
        // Clamps the server value to 5..300 seconds: 2 becomes 5, 600 becomes 300, and 60 stays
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
                // Ticks arrive slightly early, so rounding shows 59,998 ms as 60 rather than
                // truncating it to 59.
                tvGetCode.setText("(" + Math.round(millisUntilFinished / 1000.0) + "S)");
            }

            // Restores the clickable look that getCodeSuccss removed, so a new code can be
            // requested.
            public void onFinish() {
                mHideTimer.cancel();
                tvGetCode.setText(getResources().getString(R.string.bind_phone_send_code));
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
            // Only the new number is validated before a code request; the old-phone text is sent
            // as typed, even if empty.
            newPhone = etNewPhone.getText().toString().trim();
            oldPhone = etOldPhone.getText().toString().trim();
            if (checkPhoneByTip(newPhone,getResources().getString(R.string.toast_input_new_correct_phone))) {
                mBindPhonePresenter.getPhoneCode(HttpHelper.getPhoneCode("3", oldPhone, newPhone, sessionId));
            }
        } else if (id == R.id.tv_bind_phone) {
            // checkData also refreshes newPhone, oldPhone and iDCode, which the bind request reads
            // and bindSuccess later saves.
            if (checkData()) {
                mBindPhonePresenter.bindPhone(HttpHelper.getBindPhoneInfor(sessionId, oldPhone, newPhone, iDCode));
            }
        }
    }

    /**
     * Shows the given tip and returns false when ActUtil.isMobile rejects the number.
     */
    private boolean checkPhoneByTip(String phone,String tip) {
        boolean flag = true;
        if (!ActUtil.isMobile(phone)) {
            ToastUtils.showToast(BindPhoneActivity.this, tip);
            flag = false;
        }
        return flag;
    }

    /**
     * Checks the new number, then the old number, then the code, and stops at the first failure,
     * so only one toast appears; the old number is read only after the new one passes.
     */
    private boolean checkData() {
        boolean flag = true;
        newPhone = etNewPhone.getText().toString().trim();
        iDCode = etCode.getText().toString().trim();
        if (!checkPhoneByTip(newPhone,getResources().getString(R.string.toast_input_new_correct_phone))) {
            flag = false;
        } else {
            oldPhone = etOldPhone.getText().toString().trim();
            if (!checkPhoneByTip(oldPhone,getResources().getString(R.string.toast_input_old_correct_phone))) {
                flag = false;
            } else if (TextUtils.isEmpty(iDCode)) {
                ToastUtils.showToast(BindPhoneActivity.this, getResources().getString(R.string.toast_input_code));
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
        tvGetCode.setBackgroundResource(R.drawable.code_grey_bg);
        tvGetCode.setEnabled(false);
        initTimer(countDownSecond);
        mHideTimer.start();
    }

    @Override
    public void bindSuccess(String msg) {
        showMsg(msg);
        // LoginName is overwritten too, so the new number becomes the saved login name.
        SharedPrefsUtil.putValue(getApplicationContext(), "user_info", "bindMobile", true);//绑定手机，记录到SP
        SharedPrefsUtil.putValue(getApplicationContext(), "user_info", "Mobile", newPhone);//绑定手机，记录到SP
        SharedPrefsUtil.putValue(getApplicationContext(), "user_info", "LoginName", newPhone);//绑定手机，记录到SP
        // Cancelled before finish so pending ticks don't keep updating the button.
        if (mHideTimer != null) {
            mHideTimer.cancel();
        }
        ActUtil.SaveLoginUser(this, newPhone, null);
        finish();
    }

}
