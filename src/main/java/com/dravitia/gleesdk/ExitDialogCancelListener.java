/*
 * Click handler for the exit dialog's cancel button: it keeps a reference to its parent dialog and
 * does nothing when clicked.
 */
package com.dravitia.gleesdk;

import android.content.DialogInterface;

class ExitDialogCancelListener implements DialogInterface.OnClickListener {
    final ExitDialog parent;

    ExitDialogCancelListener(ExitDialog parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
