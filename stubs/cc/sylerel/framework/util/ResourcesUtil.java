package cc.sylerel.framework.util;

import android.content.Context;

/**
 * Stand-in for the SDK's resource lookup: finds a resource id by its name in the app's package.
 */
public class ResourcesUtil {
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
