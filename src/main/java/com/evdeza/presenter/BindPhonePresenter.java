/*
 * Sends the bind-phone screen's requests through HttpHelper.request and hands each answer to its
 * BindPhoneView on the main thread. The caller builds the params, for example with
 * HttpHelper.getPhoneCode using type "3" or with getBindPhoneInfor. This class only picks the path
 * and routes the result.
 */
package com.evdeza.presenter;

import android.content.Context;

import com.evdeza.httpservice.HttpHelper;
import com.evdeza.view.BindPhoneView;

import org.json.JSONObject;

/**
 * @Description : 绑定手机：获取验证码、绑定
 */
public class BindPhonePresenter {
    private final Context mContext;
    private final BindPhoneView mView;

    public BindPhonePresenter(Context context, BindPhoneView view) {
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

    public void bindPhone(JSONObject params) {
        HttpHelper.request(mContext, HttpHelper.BIND_PHONE, params, new HttpHelper.Callback() {
            @Override
            public void onSuccess(JSONObject data, String msg) {
                mView.bindSuccess(msg);
            }

            @Override
            public void onFail(String msg) {
                // Both a server refusal and a network error end up here, as a message only.
                mView.showMsg(msg);
            }
        });
    }
}
