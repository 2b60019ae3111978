/*
 * Click handler for the exit dialog's quit button: it posts an ExitDialogFinishRunnable, built
 * from this listener, to the Cocos activity's UI thread.
 */
package com.dravitia.gleesdk;

import android.content.DialogInterface;

import org.cocos2dx.lib.Cocos2dxHelper;

class ExitDialogQuitListener implements DialogInterface.OnClickListener {
    final ExitDialog parent;

    ExitDialogQuitListener(ExitDialog parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new ExitDialogFinishRunnable(this));
    }
}
