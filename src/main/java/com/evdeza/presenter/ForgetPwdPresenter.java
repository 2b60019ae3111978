/*
 * Sends the forgot-password screen's requests through HttpHelper.request and hands each answer to
 * its ForgetPwdView on the main thread. The caller builds the params, for example with
 * HttpHelper.getPhoneCode using type "1" or with getForgetPwdInfor.
 */
package com.evdeza.presenter;

import android.content.Context;

import com.evdeza.bean.UserInfor;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.view.ForgetPwdView;

import org.json.JSONObject;

/**
 * @Description : 忘记密码：获取验证码、重置密码
 */
public class ForgetPwdPresenter {
    private final Context mContext;
    private final ForgetPwdView mView;

    public ForgetPwdPresenter(Context context, ForgetPwdView view) {
        mContext = context;
        mView = view;
    }

    public void getPhoneCode(JSONObject params) {
        HttpHelper.request(mContext, HttpHelper.PHONE_CODE, params, new HttpHelper.Callback() {
            @Override
            public void onSuccess(JSONObject data, String msg) {
                // optInt gives 0 when the answer has no countDown.
                mView.getCodeSuccss(data.optInt("countDown"));
            }

            @Override
            public void onFail(String msg) {
                mView.showMsg(msg);
            }
        });
    }

    /**
     * The server's status 2 means the answer carries a signed-in user.
     */
    public void resetPwdCode(JSONObject params) {
        HttpHelper.request(mContext, HttpHelper.RESET_PWD, params, new HttpHelper.Callback() {
            @Override
            public void onSuccess(JSONObject data, String msg) {
                // The UserInfor is built from data whatever the status, so fields the answer lacks
                // come through as "" and vip as false.
                mView.resetPwdSuccess(data.optInt("status"), new UserInfor(data));
            }

            @Override
            public void onFail(String msg) {
                // Both a server refusal and a network error end up here, as a message only.
                mView.showMsg(msg);
            }
        });
    }
}
