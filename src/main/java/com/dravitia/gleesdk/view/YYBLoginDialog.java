/*
 * Modal, title-less dialog hosted by the Cocos2d-x activity. The no-argument constructor shows the
 * yyb_login_dialog layout, and the add*Onclick methods attach click handlers to buttons inside it.
 * Those methods look views up with findViewById, so they depend on the content view set in that
 * constructor. The themed constructor sets no content view. Two static helpers read the default
 * display's pixel width and height.
 */
package com.dravitia.gleesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dravitia.sdk.R;

import org.cocos2dx.lib.Cocos2dxHelper;

public class YYBLoginDialog extends Dialog {

    public YYBLoginDialog() {
        super(Cocos2dxHelper.getActivity());
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(Cocos2dxHelper.getActivity(), R.layout.yyb_login_dialog, null);
        setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // With the dialog's default centered gravity, these offsets keep it horizontally centered
        // and lift it 100 pixels above the middle.
        p.x = 0;
        p.y = -100;
        dialogWindow.setAttributes(p);
    }

        /**
         * 获取屏幕的宽度
         */
        static public int getScreenWidth(Context context) {
            // The value follows the current orientation, so width and height swap between portrait
            // and landscape.
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            return  dm.widthPixels;
        }
        /**
         * 获取屏幕的高度
         */
        static public int getScreenHeight(Context context) {
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            return  dm.heightPixels;
        }


    public YYBLoginDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * res must be an id inside the inflated layout; findViewById returns null for any other id.
     */
    public void addViewOnclick(int res, View.OnClickListener listener) {
        View view = findViewById(res);
        view.setOnClickListener(listener);
    }

    public void addWXOnclick(View.OnClickListener listener) {
        View view = findViewById(R.id.yyb_wxBtn);
        view.setOnClickListener(listener);
    }

    public void addQQOnclick(View.OnClickListener listener) {
        View view = findViewById(R.id.yyb_qqBtn);
        view.setOnClickListener(listener);
    }

    public void addGuestOnclick(View.OnClickListener listener) {
    }
}
