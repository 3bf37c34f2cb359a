package cc.sylerel.publicclass.floatball.plugin;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the SDK's float-ball plug-in interface, through which the SDK drives the plug-in.
 */
public interface IFloatBallPlugin {
    void initFloatBall(Context context);

    void showFloatBall(Activity activity);

    void closeFloatBall();

    void destroyFloatBall();

    void setDotVis(boolean vis, String index);

    boolean isShowDot();

    void floatStart();

    void floatPause();
}
