package com.dravitia.gleesdk;

import org.cocos2dx.lib.Cocos2dxHelper;

class GleeActivity$6$3$1 implements Runnable {
    final GleeActivity$6$3 parent;

    GleeActivity$6$3$1(GleeActivity$6$3 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Finishes whichever activity Cocos2dxHelper currently holds.
        Cocos2dxHelper.getActivity().finish();
    }
}
