// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: keeps the running activity, loads the game's native library
// named by the manifest's android.app.lib_name and puts the game view into the content.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

public abstract class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;
    private boolean mCocosCreated = false;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    protected void onCreateCocos() {
        try {
            Bundle meta = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            System.loadLibrary(meta.getString("android.app.lib_name"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        mCocosCreated = true;
    }

    public boolean isCocosCreated() {
        return mCocosCreated;
    }

    /**
     * Puts the game view under any view already in the content, such as a launching view.
     */
    public void init() {
        ViewGroup content = findViewById(android.R.id.content);
        content.addView(onCreateView(), 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Log.d("cocos2dx", "game view created");
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnUiThreadSafe(Runnable r) {
        runOnUiThread(r);
    }

    public void runOnGLThread(Runnable r) {
        Cocos2dxHelper.runOnGLThread(r);
    }
}
