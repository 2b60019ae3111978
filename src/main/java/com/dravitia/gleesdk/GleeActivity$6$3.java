package com.dravitia.gleesdk;

import android.content.DialogInterface;

import org.cocos2dx.lib.Cocos2dxHelper;

class GleeActivity$6$3 implements DialogInterface.OnClickListener {
    final GleeActivity$6 parent;

    GleeActivity$6$3(GleeActivity$6 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Finishing is posted through runOnUiThreadSafe instead of done inside the click callback.
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new GleeActivity$6$3$1(this));
    }
}
