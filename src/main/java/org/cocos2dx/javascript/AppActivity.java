/*
 * Launches the game activity: once the base activity has recorded its static context, it
 * initialises SDKConfBridge, then creates SDKConfCore and forwards onCreate and activity results
 * to it.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: sets up the bridge, then the SDK hooks.
 */
public class AppActivity extends Cocos2dxActivity {
    private SDKConf sdkConf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKConfBridge.init(this, this);
        sdkConf = new SDKConfCore();
        sdkConf.onCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on onCreate having already assigned sdkConf.
        sdkConf.onActivityResult(requestCode, resultCode, data);
    }
}
