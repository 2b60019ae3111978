/*
 * Three callbacks a phone-binding screen receives: code countdown, bind success, message.
 */
package com.evdeza.view;

public interface BindPhoneView {
    void getCodeSuccss(int countDownSecond);

    void bindSuccess(String msg);

    void showMsg(String msg);
}
