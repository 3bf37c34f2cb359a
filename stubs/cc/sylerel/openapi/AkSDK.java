package cc.sylerel.openapi;

import android.app.Activity;

/**
 * Stand-in for the game SDK's entry point, which is not part of this project: it keeps the game's
 * activity that the SDK was started with.
 */
public class AkSDK {
    private static final AkSDK instance = new AkSDK();
    private Activity activity;

    public static AkSDK getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
