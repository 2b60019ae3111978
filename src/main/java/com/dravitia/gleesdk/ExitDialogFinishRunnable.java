/*
 * ExitDialogQuitListener runs this on the UI thread. It keeps that listener as a field but never
 * calls it.
 */
package com.dravitia.gleesdk;

import org.cocos2dx.lib.Cocos2dxHelper;

class ExitDialogFinishRunnable implements Runnable {
    final ExitDialogQuitListener parent;

    ExitDialogFinishRunnable(ExitDialogQuitListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Finishes whichever activity Cocos2dxHelper currently holds.
        Cocos2dxHelper.getActivity().finish();
    }
}
