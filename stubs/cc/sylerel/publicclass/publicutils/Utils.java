package cc.sylerel.publicclass.publicutils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Stand-in for the SDK's screen helpers.
 */
public class Utils {
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
