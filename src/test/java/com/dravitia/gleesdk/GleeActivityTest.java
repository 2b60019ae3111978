/*
 * Checks GleeActivity's startup, launching view, hot-update callbacks, lifecycle forwarding and
 * behaviour as a non-root copy by reading the lines each SDK writes under its log tag through
 * TestApp. TestApp.start boots a fully set-up activity, while TestApp.launch returns an
 * ActivityController so a test can act before or between lifecycle steps. Delayed work runs on
 * Robolectric's clock, so timed behaviour is checked with idleFor.
 */
package com.dravitia.gleesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dravitia.core.GleeCore;

import org.cocos2dx.javascript.TestApp;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GleeActivityTest {
    /**
     * Lines are matched by prefix, so one helper counts an event whatever its payload.
     */
    private static long count(List<String> logs, String prefix) {
        return logs.stream().filter(m -> m.startsWith(prefix)).count();
    }

    private static String appLog(String prefix) {
        // Returns the first matching line, or null, which makes a missing line fail where it is
        // used.
        return TestApp.logs("AppLog").stream().filter(m -> m.startsWith(prefix)).findFirst().orElse(null);
    }

    @Test
    public void appStartsThroughTheLauncher() {
        GleeActivity activity = TestApp.start();

        assertTrue(activity.isCocosCreated());
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(TestApp.logs("Test").contains("quicksdk init success"));
        // The init line is compared whole, so any change in the init arguments fails here.
        assertEquals("init glee evdeza 164523", appLog("init "));
        assertTrue(appLog("onEventV3 guide").contains("\"step\":1"));
        // Exactly one DEVICE_ID line, holding both ids separated by a space.
        assertEquals(Collections.singletonList(GleeCore.getDeviceId() + " " + GleeCore.getGameDeviceId()),
                TestApp.logs("DEVICE_ID"));
        // AppsFlyerSDK's actions are registered
        TestApp.call("AppsFlyerSDK:logRegister", "{\"type\":\"mobile\"}");
        // The registration method arrives as af_registration_method.
        assertTrue(TestApp.logs("AppsFlyer").contains("trackEvent af_complete_registration {af_registration_method=mobile}"));
    }

    @Test
    public void launchingViewShowsUntilHidden() {
        ActivityController<GleeActivity> controller = TestApp.launch();
        View launching = new View(RuntimeEnvironment.getApplication());
        // Set before setup so that creation attaches the view.
        controller.get().setLaunchingView(launching);
        controller.setup();
        assertNotNull(launching.getParent());

        controller.get().hideLaunchingView();
        // A second hide is tolerated.
        controller.get().hideLaunchingView();
        // After the clock advances 300 ms the view is GONE.
        TestApp.idleFor(300);
        assertEquals(View.GONE, launching.getVisibility());
    }

    @Test
    public void hotUpdateCallbacksCommitGuideStepsAndTheOnlineLoopRunsOnce() {
        ActivityController<GleeActivity> controller = TestApp.launch().setup();
        TestApp.idle();
        // The static callbacks are invoked in hot-update order; the work they post runs on the
        // next idle.
        GleeActivity.onCheckUpdateCallback();
        GleeActivity.onFileListDownloadCompleteCallback();
        GleeActivity.onLoadingProgressCallback(1, 2);
        GleeActivity.onLoadingCompleteCallback();
        TestApp.idle();

        List<String> logs = TestApp.logs("AppLog");
        String guide2 = appLog("onEventV3 guide {\"step\":2");
        // Step 2 carries the channel and both device ids.
        assertTrue(guide2.contains("\"channel\":\"evdeza\"") && guide2.contains(GleeCore.getGameDeviceId())
                && guide2.contains(GleeCore.getDeviceId()));
        assertEquals(1, count(logs, "onEventV3 guide {\"step\":3"));
        assertEquals(1, count(logs, "onEventV3 guide {\"step\":4"));
        // The online event fires once after loading completes, again after 60,000 ms, and not at
        // all during 180,000 ms of pause, so a single loop runs and stops while paused.
        assertEquals(1, count(logs, "onEventV3 online"));
        TestApp.idleFor(60_000);
        assertEquals(2, count(TestApp.logs("AppLog"), "onEventV3 online"));

        controller.pause();
        TestApp.idleFor(180_000);
        assertEquals(2, count(TestApp.logs("AppLog"), "onEventV3 online"));
    }

    @Test
    public void lifecycleReachesCoreAndWhatItForwards() {
        ActivityController<GleeActivity> controller = TestApp.launch().setup();
        GleeActivity activity = controller.get();
        TestApp.idle();
        // Baselines, since setup has already logged lifecycle lines.
        long pauses = count(TestApp.logs("AppLog"), "onPause");
        long resumes = count(TestApp.logs("AppLog"), "onResume");
        controller.pause().resume();
        assertEquals(pauses + 1, count(TestApp.logs("AppLog"), "onPause"));
        assertEquals(resumes + 1, count(TestApp.logs("AppLog"), "onResume"));

        // A VIEW intent arriving at the running activity is handed to OpenInstall with its URI.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("glee://open?channel=c1")));
        TestApp.idle();
        assertTrue(TestApp.logs("OpenInstall").contains("getWakeUp glee://open?channel=c1"));

        long actives = count(TestApp.logs("AppLog"), "onEventV3 active");
        // Even with empty arrays, a permission result logs exactly one active event.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(actives + 1, count(TestApp.logs("AppLog"), "onEventV3 active"));
        assertTrue(activity.isMainProcess());
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        Application app = RuntimeEnvironment.getApplication();
        controller.pause().stop().destroy();
        assertEquals(1, count(TestApp.logs("AppLog"), "onQuit"));
        // Destroy logs one quit and unbinds exactly one service connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void aSecondNonRootCopySkipsSdkInit() {
        ActivityController<GleeActivity> controller = TestApp.launch();
        // The activity is marked as not the task root before onCreate runs.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertSame(controller.get(), GleeActivity.instance);
        // The static instance still points at this copy, but the engine is not created.
        assertFalse(controller.get().isCocosCreated());
    }
}
