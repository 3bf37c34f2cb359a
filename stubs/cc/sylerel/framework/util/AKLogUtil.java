package cc.sylerel.framework.util;

import android.util.Log;

/**
 * Stand-in for the SDK's logger.
 */
public class AKLogUtil {
    public static void e(String msg) {
        Log.e("AKLog", msg);
    }
}
