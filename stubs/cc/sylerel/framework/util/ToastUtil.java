package cc.sylerel.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the SDK's toast helper.
 */
public class ToastUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
