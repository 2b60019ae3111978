/*
 * Tests the password reset screen: its input checks and show-password toggle, a full reset through
 * an SMS code that ends in a sign-in from the success dialog, and the dialog's other answers. It
 * reuses the binding tests' view helpers and SdkTest's phone, sign-in and preference helpers, and
 * reads from the test account server the code it sent. After a reset, user_info holds the new
 * password and a login name, which the next sign-in uses.
 */
package com.evdeza;

import static com.evdeza.BindPhoneActivityTest.tapThenToast;
import static com.evdeza.BindPhoneActivityTest.type;
import static com.evdeza.BindPhoneActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.gleesdk.GleeActivity;
import com.evdeza.activity.ForgetPwdActivity;
import com.evdeza.activity.R;
import com.evdeza.bean.UserInfor;
import com.evdeza.server.AccountServer;

import org.cocos2dx.javascript.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    /**
     * Builds the screen without starting the game; tests that need the server or a sign-in call
     * TestApp.start first.
     */
    static ForgetPwdActivity open() {
        return Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
    }

    @Test
    public void resetChecksPhoneCodePasswordAndTheEyeShowsThePassword() {
        TestApp.start();
        ForgetPwdActivity s = open();
        assertEquals("请输入绑定的手机号", view(s, R.id.et_phone).getHint().toString());
        assertEquals("重置密码", view(s, R.id.tv_find_pwd).getText().toString());

        // Checks run phone, then code, then new password, each stopping at the first empty or bad
        // field with its own toast.
        tapThenToast(s, R.id.tv_find_pwd, "请输入正确的手机号");
        type(s, R.id.et_phone, SdkTest.newPhone());
        tapThenToast(s, R.id.tv_find_pwd, "请输入验证码");
        type(s, R.id.et_code, "123456");
        tapThenToast(s, R.id.tv_find_pwd, "请输入新密码");
        // a phone no account has bound: the server refuses to send a code
        tapThenToast(s, R.id.tv_get_code, "该手机号未绑定账号");
        // After the refusal the get-code button is enabled again, so no countdown is running.
        assertTrue(view(s, R.id.tv_get_code).isEnabled());

        // The field starts as a hidden text password; each tap on the eye swaps the input
        // variation and the eye's drawable, and a second tap restores both.
        int pwd = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        ImageView eye = s.findViewById(R.id.iv_code_status);
        assertEquals(pwd, view(s, R.id.et_new_pwd).getInputType());
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, view(s, R.id.et_new_pwd).getInputType());
        assertEquals(R.drawable.evdeza_pwd_show, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertEquals(pwd, view(s, R.id.et_new_pwd).getInputType());
        assertEquals(R.drawable.evdeza_pwd_hide, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void resetWithTheSmsCodeSavesTheUserAndLogsInFromTheDialog() throws Exception {
        GleeActivity game = TestApp.start();
        // Signs in and binds a phone first so there is an account to reset, keeping the openId and
        // login name to compare afterwards.
        String openId = SdkTest.signIn().getString("openId"), name = SdkTest.user(game).getString("LoginName", "");
        String phone = SdkTest.bindPhone(game);
        ForgetPwdActivity s = open();
        type(s, R.id.et_phone, phone);
        view(s, R.id.tv_get_code).performClick();
        // The disabled get-code button marks that the code was sent, so codeSent has a value to
        // type.
        TestApp.await(() -> !view(s, R.id.tv_get_code).isEnabled());
        type(s, R.id.et_code, AccountServer.codeSent(phone));
        type(s, R.id.et_new_pwd, "secret9");
        view(s, R.id.tv_find_pwd).performClick();
        // A successful reset saves the new password and keeps the existing login name in
        // user_info, then shows a dialog.
        TestApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重置成功，请妥善保管新密码！", shadowOf(d).getMessage().toString());
        assertEquals("secret9", SdkTest.user(s).getString("Password", ""));
        assertEquals(name, SdkTest.user(s).getString("LoginName", ""));

        assertEquals("立即登录游戏", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button signs in with the saved account: the second onLogin event carries
        // the same openId, the float menu shows and the screen finishes.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(openId, JSONObject.parseObject(TestApp.events("Login:onLogin").get(1)).getString("openId"));
        assertEquals(View.VISIBLE, SdkTest.floatMenu(s).getVisibility());
        assertTrue(s.isFinishing());

        // the server took the new password: the saved account signs in again
        assertEquals(openId, SdkTest.signIn().getString("openId"));
    }

    @Test
    public void backToLoginOrAnotherAnswerFinishes() {
        ForgetPwdActivity s = open();
        type(s, R.id.et_phone, "13912345678");
        type(s, R.id.et_code, "1");
        type(s, R.id.et_new_pwd, "abc123");
        view(s, R.id.tv_find_pwd).performClick();
        // an answer without a user name saves the phone as the login name
        s.resetPwdSuccess(2, new UserInfor(new org.json.JSONObject()));
        assertEquals("13912345678", SdkTest.user(s).getString("LoginName", ""));
        assertEquals("abc123", SdkTest.user(s).getString("Password", ""));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("回登陆界面", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button finishes the screen.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertTrue(s.isFinishing());

        ForgetPwdActivity other = open();
        // With 1 the screen finishes at once.
        other.resetPwdSuccess(1, new UserInfor(new org.json.JSONObject()));
        assertTrue(other.isFinishing());
    }
}
