package org.cocos2dx.lib;

import android.widget.EditText;

class ResetServerRunnable implements Runnable {
    private final EditText inputServer;
    private final String defaultValue;

    ResetServerRunnable(EditText inputServer, String defaultValue) {
        this.inputServer = inputServer;
        this.defaultValue = defaultValue;
    }

    @Override
    public void run() {
        // Submits the typed value before the reset. Reversing these lines would submit
        // defaultValue instead.
        GleeWidgets.setDebugAccountServer(inputServer.getText().toString());
        // This runs on the GL thread, but the field may only be changed on the UI thread.
        inputServer.post(new Runnable() {
            @Override
            public void run() {
                inputServer.setText(defaultValue);
            }
        });
    }
}
