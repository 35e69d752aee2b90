package org.cocos2dx.javascript;

/**
 * Holds the activity that image picking runs on.
 */
public class ImagePicker {
    /**
     * One shared instance, created when the class loads.
     */
    private static final ImagePicker instance = new ImagePicker();

    private AppActivity activity;

    public static ImagePicker getInstance() {
        return instance;
    }

    public void init(AppActivity activity) {
        // A later call replaces the earlier activity.
        this.activity = activity;
    }
}
