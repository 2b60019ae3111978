package com.dravitia.gleesdk;

import android.content.DialogInterface;

class GleeActivity$6$2 implements DialogInterface.OnClickListener {
    final GleeActivity$6 parent;

    GleeActivity$6$2(GleeActivity$6 parent) {
        this.parent = parent;
    }

    /**
     * Takes no action of its own for the chosen button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
