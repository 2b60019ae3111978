/*
 * Tests the script bridge and the native dialogs by driving them as the script would and reading
 * back what reached the script. Each test first starts the app afresh through TestApp, then calls
 * GleeBridge or GleeWidgets, runs the main looper, and checks the "cocos" log lines that
 * TestApp.call, events and received pick out by prefix. Dialogs are found through
 * ShadowAlertDialog.getLatestDialog, so each one is handled before the next is shown.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.cocos2dx.javascript.TestApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GleeBridgeTest {
    @Before
    public void setUp() {
        // TestApp.start clears the registered actions and the other process-wide statics, so
        // actions that an earlier test registered do not carry over into this one.
        TestApp.start();
    }

    @Test
    public void actionAnswersItsCallAndEventsReachTheScript() {
        GleeBridge.registerAction("Test:echo", (data, callback) -> callback.callback("first " + data));
        // The same name is registered twice, and the test expects "echo hi", so the later handler
        // is the one that answers.
        GleeBridge.registerAction("Test:echo", (data, callback) -> callback.callback("echo " + data));
        // call gives this request a new callback id and returns the text logged as "callback <id>
        // ", or null if none was logged.
        assertEquals("echo hi", TestApp.call("Test:echo", "hi"));

        GleeBridge.emit("Test:event", "{\"a\":1}");
        assertEquals(Collections.singletonList("{\"a\":1}"), TestApp.events("Test:event"));
    }

    @Test
    public void unknownActionIsLoggedAndAnswersNothing() {
        // null here means the bridge logged no callback line for this call's id.
        assertNull(TestApp.call("Test:none", "{}"));
        assertTrue(TestApp.logs("GleeBridge").contains("unknown action: Test:none"));
    }

    /**
     * Runs the looper so the dialog is shown, clicks the button, then runs the looper again so the
     * result posted by the click reaches the log.
     */
    private static AlertDialog clickButton(int which) {
        TestApp.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        TestApp.idle();
        return dialog;
    }

    @Test
    public void dialogButtonsReportToTheScript() {
        GleeWidgets.showAlert("内容", "标题", "好", 1);
        TestApp.idle();
        ShadowAlertDialog alert = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals("标题", alert.getTitle());
        assertEquals("内容", alert.getMessage());
        clickButton(AlertDialog.BUTTON_POSITIVE);

        GleeWidgets.showConfirm("c", "t", "ok", "cancel", 2);
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        GleeWidgets.showConfirm("c", "t", "ok", "cancel", 3);
        clickButton(AlertDialog.BUTTON_POSITIVE);

        GleeWidgets.showPrompt("c", "t", "ok", "cancel", 4, "default");
        // The prompt is read only after the looper has run, since getLatestDialog finds it only
        // once it is shown.
        TestApp.idle();
        ((EditText) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()).setText("typed");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        GleeWidgets.showPrompt("c", "t", "ok", "cancel", 5, "default");
        clickButton(AlertDialog.BUTTON_NEGATIVE);

        // Each line is "<callback id> <true if OK> <text>". Only prompt 4, confirmed with OK,
        // carries the typed text. Cancelled prompt 5 gives an empty text and not its default
        // value, and alerts and confirms always give an empty text.
        assertEquals(Arrays.asList("1 true ", "2 false ", "3 true ", "4 true typed", "5 false "),
                TestApp.received("dialogCallback "));
    }

    @Test
    public void locStringGivesTheResourceOrTheKey() {
        // A known key gives its string resource, and an unknown key comes back unchanged.
        assertEquals("支付已取消", GleeWidgets.locString("paycancel"));
        assertEquals("no_such_key", GleeWidgets.locString("no_such_key"));
    }

    @Test
    public void debugAccountServerSubmitsAndStaysOpen() {
        GleeWidgets.showDebugAccountServer("c", "t", "ok", "cancel", "http://127.0.0.1:1/");
        TestApp.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("http://127.0.0.1:2/");
        clickButton(AlertDialog.BUTTON_POSITIVE);

        assertEquals(Collections.singletonList("http://127.0.0.1:2/"), TestApp.received("setDebugAccountServer "));
        // After the submit, the field shows the starting address again, and the dialog is still
        // open.
        assertEquals("http://127.0.0.1:1/", input.getText().toString());
        assertTrue(dialog.isShowing());
    }
}
