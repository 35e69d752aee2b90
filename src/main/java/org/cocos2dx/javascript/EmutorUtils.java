package org.cocos2dx.javascript;

import android.content.Context;

/**
 * Holds only static helpers and no state.
 */
public class EmutorUtils {
    /**
     * The device's hardware name, e.g. "goldfish" or "ranchu" on an emulator.
     */
    public static String checkFeaturesByHardware(Context context) {
        return android.os.Build.HARDWARE;
    }
}
