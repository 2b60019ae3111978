package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.evdeza.util.ActUtil;

/**
 * Application entry point: sets up file URI compatibility and installs MultiDex.
 *
 */

public class QuickApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        ActUtil.setCompatibleFileUri();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before onCreate so classes in secondary dex files can load once the application
        // starts.
        MultiDex.install(this);
    }
}
