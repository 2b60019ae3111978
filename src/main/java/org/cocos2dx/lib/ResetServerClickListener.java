/*
 * Replaces the OK click handling of the debug server dialog. Each click queues a
 * ResetServerRunnable on the GL thread, which sends the field's current text to native code and
 * then puts defaultValue back.
 */
package org.cocos2dx.lib;

import android.view.View;
import android.widget.EditText;

class ResetServerClickListener implements View.OnClickListener {
    private final Cocos2dxActivity activity;
    private final String defaultValue;
    private final EditText inputServer;

    ResetServerClickListener(Cocos2dxActivity activity, String defaultValue, EditText inputServer) {
        this.activity = activity;
        this.defaultValue = defaultValue;
        this.inputServer = inputServer;
    }

    @Override
    public void onClick(View view) {
        activity.runOnGLThread(new ResetServerRunnable(inputServer, defaultValue));
    }
}
