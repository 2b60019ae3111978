/*
 * Exercises the phone binding screen against the test account server: its hints in both
 * orientations, the get-code button's checks and countdown, and the bind checks through to a saved
 * binding. The helpers view, type and tapThenToast are shared with the reset screen's tests. open
 * starts the game and signs in before building the screen, so its requests carry a session. Toasts
 * are awaited, not read at once, because answers from the server arrive later.
 */
package com.evdeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.activity.BindPhoneActivity;
import com.evdeza.activity.R;
import com.evdeza.server.AccountServer;

import org.cocos2dx.javascript.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    static TextView view(Activity a, int id) {
        return a.findViewById(id);
    }

    static void type(Activity a, int id, String text) {
        view(a, id).setText(text);
    }

    /**
     * Clicks the view, then waits until the latest toast equals the given text; an equal toast
     * raised earlier also satisfies the wait.
     */
    static void tapThenToast(Activity a, int id, String toast) {
        view(a, id).performClick();
        TestApp.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the resource id the background drawable was created from, which tells the grey and
     * orange code backgrounds apart.
     */
    static int background(TextView v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static BindPhoneActivity open() {
        TestApp.start();
        SdkTest.signIn();
        return Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
    }

    @Test
    public void showsItsFormInPortraitAndLandscape() {
        // Built without starting the game or signing in, as only the layout is checked.
        BindPhoneActivity port = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        CharSequence hint = view(port, R.id.et_old_phone).getHint();
        assertEquals("请输入原手机号", hint.toString());
        // In portrait the old-phone hint carries an absolute size span of 14; the landscape
        // layout's hint is plain text.
        assertEquals(14, ((Spanned) hint).getSpans(0, hint.length(), AbsoluteSizeSpan.class)[0].getSize());
        assertEquals("请输入新手机号", view(port, R.id.et_new_phone).getHint().toString());
        assertEquals("请输入验证码", view(port, R.id.et_code).getHint().toString());
        assertEquals("获取验证码", view(port, R.id.tv_get_code).getText().toString());
        assertEquals("立即绑定", view(port, R.id.tv_bind_phone).getText().toString());

        // The +land qualifier applies to activities built after it, so only the second screen gets
        // the landscape layout.
        RuntimeEnvironment.setQualifiers("+land");
        BindPhoneActivity land = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        assertFalse(view(land, R.id.et_old_phone).getHint() instanceof Spanned);
        assertEquals("请输入新手机号", view(land, R.id.et_new_phone).getHint().toString());
        land.findViewById(R.id.iv_return).performClick();
        assertTrue(land.isFinishing());
    }

    @Test
    public void getCodeChecksThePhoneAsksTheServerAndCountsDown() throws Exception {
        BindPhoneActivity s = open();
        TextView button = view(s, R.id.tv_get_code);
        // A ten-digit number is refused with a toast, and the button stays enabled.
        type(s, R.id.et_new_phone, "2380000000");
        tapThenToast(s, R.id.tv_get_code, "请输入正确的新手机号");
        assertTrue(button.isEnabled());

        String phone = SdkTest.newPhone();
        type(s, R.id.et_new_phone, phone);
        button.performClick();
        // A valid new phone disables the button once the code is sent, and the server records the
        // code for that phone.
        TestApp.await(() -> !button.isEnabled());
        assertNotNull(AccountServer.codeSent(phone));
        assertEquals(R.drawable.code_grey_bg, background(button));
        assertEquals("(60S)", button.getText().toString());
        // The countdown shows (60S) on a grey background; 60000 ms later the button is enabled
        // with its label and orange background back.
        TestApp.idleFor(60000);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
        assertEquals(R.drawable.code_orange_bg, background(button));

        // Called directly with 1, the button is still disabled 4000 ms later and enabled by 5000
        // ms; with 1000 it shows (300S).
        s.getCodeSuccss(1);
        TestApp.idleFor(4000);
        assertFalse(button.isEnabled());
        TestApp.idleFor(1000);
        assertTrue(button.isEnabled());
        s.getCodeSuccss(1000);
        TestApp.idle();
        assertEquals("(300S)", button.getText().toString());

        // the server refuses a phone already bound
        String bound = SdkTest.bindPhone(s);
        type(s, R.id.et_old_phone, bound);
        type(s, R.id.et_new_phone, bound);
        tapThenToast(s, R.id.tv_get_code, "该手机号已被绑定");
    }

    @Test
    public void bindChecksNewPhoneOldPhoneCodeThenBindsAndSaves() {
        BindPhoneActivity s = open();
        // The openId from the first sign-in is kept to compare with the sign-in after binding.
        String phone = SdkTest.newPhone(), openId = TestApp.events("Login:onLogin").get(0);
        // Checks run in order: new phone format, old phone format, code present, then the code
        // against the server; each failure toasts and the screen stays open.
        tapThenToast(s, R.id.tv_bind_phone, "请输入正确的新手机号");
        type(s, R.id.et_new_phone, phone);
        type(s, R.id.et_old_phone, "1380000");
        tapThenToast(s, R.id.tv_bind_phone, "请输入正确的原手机号");
        // An 11-digit old phone passes where the seven-digit one failed.
        type(s, R.id.et_old_phone, "13800000000");
        tapThenToast(s, R.id.tv_bind_phone, "请输入验证码");
        type(s, R.id.et_code, "000000");
        tapThenToast(s, R.id.tv_bind_phone, "验证码错误");
        assertFalse(s.isFinishing());

        view(s, R.id.tv_get_code).performClick();
        TestApp.await(() -> AccountServer.codeSent(phone) != null);
        type(s, R.id.et_code, AccountServer.codeSent(phone));
        tapThenToast(s, R.id.tv_bind_phone, "绑定成功");
        assertTrue(s.isFinishing());
        // A successful bind saves the phone as both Mobile and LoginName in user_info and sets
        // bindMobile.
        SharedPreferences user = SdkTest.user(s);
        assertEquals(phone, user.getString("Mobile", ""));
        assertEquals(phone, user.getString("LoginName", ""));
        assertTrue(user.getBoolean("bindMobile", false));

        // the next sign-in is by the phone, to the same player
        JSONObject again = SdkTest.signIn();
        assertEquals(phone, SdkTest.last(AccountServer.requests("user/login")).optString("userName"));
        assertEquals(JSONObject.parseObject(openId).getString("openId"), again.getString("openId"));
    }
}
