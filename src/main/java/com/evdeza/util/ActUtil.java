/*
 * Static helpers for the SDK's input screens and for keeping the signed-in account in the
 * "user_info" preferences. SDKManager reads the same file back for the next login and for the
 * session id.
 */
package com.evdeza.util;

import android.content.Context;
import android.os.StrictMode;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdeza.activity.R;
import com.evdeza.bean.UserInfor;

public class ActUtil {
    private static final String USER = "user_info";

    /**
     * 允许file://形式的Uri传给其他应用（7.0起默认会抛FileUriExposedException）
     */
    public static void setCompatibleFileUri() {
        // An empty builder sets no checks, so any VM-policy detection set earlier is turned off
        // along with the file URI one.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public static void setHintTextSize(EditText editText, String hint, int sizeSp) {
        SpannableString ss = new SpannableString(hint);
        // The true flag reads sizeSp as dp, and the span covers the whole hint text.
        ss.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    /**
     * 11位数字，以1开头
     */
    public static boolean isMobile(String phone) {
        // matches requires the whole string to fit, so a "1" followed by ten digits passes, while
        // spaces, a country prefix, or ten or twelve digits fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean checkPhone(Context context, String phone) {
        if (!isMobile(phone)) {
            // Shows the toast itself, so callers only need to stop on false.
            ToastUtils.showToast(context, context.getResources().getString(R.string.toast_input_correct_phone));
            return false;
        }
        return true;
    }

    /**
     * show为true时显示密码，否则隐藏；返回下一次点击的值
     */
    public static boolean setPwdShow(EditText editText, ImageView imageView, boolean show) {
        if (show) {
            // The icon follows the state shown, so the caller can feed the returned value into the
            // next tap.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageView.setImageResource(R.drawable.evdeza_pwd_show);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageView.setImageResource(R.drawable.evdeza_pwd_hide);
        }
        // Puts the cursor back at the end of the text after the input type changes.
        editText.setSelection(editText.getText().length());
        // For example, called with true it shows the password and returns false for the next tap.
        return !show;
    }

    /**
     * 记住登录账号；password为null时保留原密码
     */
    public static void SaveLoginUser(Context context, String userName, String password) {
        SharedPrefsUtil.putValue(context, USER, "LoginName", userName);
        if (password != null) {
            SharedPrefsUtil.putValue(context, USER, "Password", password);
        }
    }

    /**
     * bindMobile stores whether phone passes isMobile. Unlike SaveLoginUser, this writes the
     * password unconditionally. In SDKManager.login all values come from UserInfor, so they are ""
     * rather than null when the server omitted them.
     */
    public static void saveUserInfor(Context context, UserInfor infor, String userName, String phone, String password) {
        SharedPrefsUtil.putValue(context, USER, "LoginName", userName);
        SharedPrefsUtil.putValue(context, USER, "Password", password);
        SharedPrefsUtil.putValue(context, USER, "Mobile", phone);
        SharedPrefsUtil.putValue(context, USER, "bindMobile", isMobile(phone));
        // This is the session id that SDKManager sends with role reports and orders.
        SharedPrefsUtil.putValue(context, USER, "SessionId", infor.getSessionId());
    }
}
