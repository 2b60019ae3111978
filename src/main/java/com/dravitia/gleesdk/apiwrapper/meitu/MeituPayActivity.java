/*
 * Hosts one Meitu payment. onCreate reads the pay info that MeituPay put in the intent, shows a
 * blocking dialog, and then calls Meitu.pay with this activity. The SDK's return code is ignored;
 * closing the dialog finishes the activity and returns to the game.
 */
package com.dravitia.gleesdk.apiwrapper.meitu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dravitia.meitu.Meitu;
import com.dravitia.meitu.MeituPayCallback;

public class MeituPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String payInfo = intent.getStringExtra("MEITU_PAY_INFO");

        // The dialog is shown before the SDK starts, so it is already up when the user comes back
        // from paying.
        showDdlg();

        pay(payInfo);
    }

    public void pay(String payInfo) {
        Log.d("MeituPay", "payInfo:" + payInfo);

        Meitu.pay(this, payInfo, new MeituPayCallback() {
            @Override
            public void onPay(int retCode) {
                // 结果不在此处理，由对话框返回游戏
            }
        });
    }


    void showDdlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("支付结束，点击回到游戏!");
        // Back presses and outside taps cannot dismiss it, so the positive button is the only way
        // to finish this activity.
        builder.setCancelable(false);
        builder.setPositiveButton("回到游戏！",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
