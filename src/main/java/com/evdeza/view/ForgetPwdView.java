/*
 * Three callbacks a password-reset screen receives: code countdown, reset result, message.
 */
package com.evdeza.view;

import com.evdeza.bean.UserInfor;

public interface ForgetPwdView {
    void getCodeSuccss(int countDownSecond);

    void resetPwdSuccess(int code, UserInfor userInfo);

    void showMsg(String msg);
}
