/*
 * Shared setup for the plug-in tests: init makes a fresh user and runs the example's SDK start,
 * start also shows the ball, and each test ends by destroying the ball. The static helpers reach
 * the activity through AkSDK and the ball through FloatBallManager. They send touches straight to
 * the ball and move the Robolectric main looper's clock forward.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

import cc.sylerel.example.FloatBallExample;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.publicclass.dkm.bean.DkmUserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the plug-in as the SDK does (through the example's SDK part) and drives the ball.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

    /**
     * Static and never reset, so every user in the run gets a new id; the first call makes
     * "user1".
     */
    private static int users;
    protected DkmUserInfo user;
    protected ImplFloatBallPlugin plugin;

    /**
     * Tests pass 5 for a guest, whose bind sets a password; "123456" is the password the tests use
     * as the old one.
     */
    protected static DkmUserInfo newUser(int userType) {
        users++;
        return new DkmUserInfo("user" + users, "player" + users, "token" + users, userType, "123456");
    }

    /** The SDK's start without showing the ball. */
    protected void init(String initData) throws Exception {
        user = newUser(1);
        plugin = FloatBallExample.startSdk(user, new JSONObject(initData));
    }

    /** The SDK's start, then the ball shown. */
    protected void start(String initData) throws Exception {
        init(initData);
        plugin.showFloatBall(activity());
        // Runs posted work so the shown ball is attached before the test goes on.
        idle(0);
    }

    @After
    public void destroy() {
        plugin.destroyFloatBall();
    }

    protected static Activity activity() {
        return AkSDK.getInstance().getActivity();
    }

    protected static FloatBallMainView ball() {
        return FloatBallManager.getCurrentFloatBall().getMainFloatBall();
    }

    protected static WindowManager.LayoutParams place() {
        return (WindowManager.LayoutParams) ball().getLayoutParams();
    }

    protected static void idle(long millis) {
        // Advances the fake clock by millis and runs the delayed posts and animation frames due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    protected static void touch(int action, int rawX, int rawY) {
        // Sends the event straight to the ball's dispatchTouchEvent, with down time and event time
        // 0.
        ball().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, rawY, 0));
    }

    /** A tap on the ball, then the spin that opens the menu. */
    protected static void tap() {
        // Down and up at the same point, so the ball takes it as a tap rather than a drag.
        touch(MotionEvent.ACTION_DOWN, 5, 300);
        touch(MotionEvent.ACTION_UP, 5, 300);
        idle(600);
    }
}
