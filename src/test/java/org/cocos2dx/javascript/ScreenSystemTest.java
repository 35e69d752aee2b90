/*
 * Checks the bridge's screen and system calls: hiding the splash, orientation, toasts, vibration,
 * the clipboard, asset listing, and the pay and report hooks' logging.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenSystemTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    @Test
    public void hideSplash() {
        SDKConfBridge.hideSplash();
        // Reuses the splash lookup from AppActivityTest; hiding sets GONE, not just invisible.
        assertEquals(View.GONE, AppActivityTest.splash(activity).getVisibility());
    }

    @Test
    public void changeOrientation() {
        // true asks for landscape, false for portrait.
        SDKConfBridge.changeOrientation(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        SDKConfBridge.changeOrientation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void showTipAndVibrate() {
        SDKConfBridge.showTip("Level up", "Tip");
        // The toast text is title, colon, message.
        assertEquals("Tip:Level up", ShadowToast.getTextOfLatestToast());

        SDKConfBridge.vibrate();
        // One vibrate call runs for 1000 ms.
        assertEquals(1000, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void clipboardKeepsFirstRead() throws Exception {
        // "0" marks that no clipboard text has been read yet; it is reset here and at the end so
        // other tests start unset.
        DeviceInfoTest.setStatic("copyText", "0");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        SDKConfBridge.copyJsText("invite-42");
        assertEquals("invite-42", clipboard.getText().toString());
        assertEquals("invite-42", SDKConfBridge.getCopyJsStr());
        SDKConfBridge.copyJsText("invite-43");
        // Once read, the value is kept: a later copy does not change what getCopyJsStr returns.
        assertEquals("invite-42", SDKConfBridge.getCopyJsStr());
        DeviceInfoTest.setStatic("copyText", "0");
    }

    @Test
    public void assetPaths() {
        // Files in an asset folder come back comma-joined; an unknown folder gives an empty
        // string.
        assertEquals("a.txt,b.txt", SDKConfBridge.getAssetPaths("tips"));
        assertEquals("", SDKConfBridge.getAssetPaths("none"));
    }

    @Test
    public void payAndReportLogTheirJson() {
        SDKConfCore core = new SDKConfCore();
        core.doPay("{\"platform_id\":\"7\",\"order_no\":\"A1\"}");
        core.doReport("{\"name\":\"level\",\"value\":\"3\"}");
        // Unparsable JSON must not throw; only the two valid calls are checked in the log.
        core.doPay("not json");
        core.doReport("not json");
        String logged = ShadowLog.getLogsForTag("开始解析参数").toString();
        assertTrue(logged.contains("\"order_no\":\"A1\"") && logged.contains("\"name\":\"level\""));
    }

    @Test
    public void activityResultReachesSdkHooks() {
        // Passes only if forwarding the result to the SDK hooks does not throw.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent());
    }
}
