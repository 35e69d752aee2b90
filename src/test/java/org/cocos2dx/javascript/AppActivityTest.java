/*
 * Checks that starting AppActivity shows a coloured splash view, sets up SDKConfBridge and
 * registers the activity as the engine's static context.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.richrtp.self.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Takes the splash to be the last child added to the content frame; other tests reuse this
     * helper.
     */
    static View splash(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void startShowsSplashAndInitsBridge() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        View splash = splash(activity);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash background must be a ColorDrawable, or the cast throws.
        assertEquals(activity.getColor(R.color.splashBg), ((ColorDrawable) splash.getBackground()).getColor());
        assertEquals("1.0.0", SDKConfBridge.getAppVersion());
        assertTrue(activity == org.cocos2dx.lib.Cocos2dxActivity.getContext());
    }
}
