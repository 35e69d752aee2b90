package org.cocos2dx.javascript;

import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base of the app's SDK hooks. Subclasses call super on onCreate and onActivityResult.
 */
public abstract class SDKConf {
    public abstract void doLogin(String message);

    public abstract void doLogout(String message);

    public abstract void doPay(String msg);

    public abstract void doReport(String msg);

    /**
     * Does nothing by default. AppActivity calls it once from its own onCreate, after the bridge
     * is initialised.
     */
    public void onCreate(Cocos2dxActivity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
