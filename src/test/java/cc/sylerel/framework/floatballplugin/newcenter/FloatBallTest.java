/*
 * Robolectric tests of the ball: its first position and icon, the idle fade, the tip dot, destroy
 * and re-init, keeping the ball inside the screen while dragging, and the edge snap with its saved
 * position. Each test starts through PluginTestBase, which also destroys the ball afterwards. The
 * helpers compare icons pixel by pixel and read the screen size from the default display.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cc.sylerel.example.FloatBallExample;
import cc.sylerel.framework.floatballplugin.AbsFloatBall;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.ResourcesUtil;

import org.junit.Test;

public class FloatBallTest extends PluginTestBase {

    /**
     * The icon is the ball's first child, as FloatBallMainView adds it before the tip dot.
     */
    private static Bitmap icon() {
        return ((BitmapDrawable) ((ImageView) ball().getChildAt(0)).getDrawable()).getBitmap();
    }

    /**
     * Decodes the named drawable so sameAs can compare pixels with the ball's icon.
     */
    private static Bitmap drawable(String name) {
        return BitmapFactory.decodeResource(activity().getResources(), ResourcesUtil.getDrawableId(activity(), name));
    }

    private static int screenWidth() {
        return activity().getWindowManager().getDefaultDisplay().getWidth();
    }

    private static int screenHeight() {
        return activity().getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * One move after the down. Without a release the ball stays where the move left it; with one,
     * 600 ms are idled so the snap animation ends.
     */
    private static void drag(int fromX, int fromY, int toX, int toY, boolean release) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        if (release) {
            touch(MotionEvent.ACTION_UP, toX, toY);
            idle(600);
        }
    }

    @Test
    public void startAddsThePandaBallAtTheLeftEdgeHalfWayDown() throws Exception {
        start(FloatBallExample.INIT_DATA);
        assertTrue(ball().isAttachedToWindow());
        // The default position is the left edge, halfway down the screen.
        assertEquals(0, place().x);
        assertEquals(screenHeight() / 2, place().y);
        assertTrue(icon().sameAs(drawable("dkm_icon_panda")));
    }

    @Test
    public void startUsesTheJimiIconAndShowReloadsTheIcon() throws Exception {
        // "jimi" is set only around init and cleared before show, so the panda icon after
        // showFloatBall shows that show loads the icon again.
        PlatformConfig.getInstance().setData("AK_NOMARKED", "jimi");
        init(FloatBallExample.INIT_DATA);
        PlatformConfig.getInstance().setData("AK_NOMARKED", "");
        assertTrue(icon().sameAs(drawable("dkm_icon_jimi")));
        assertFalse(icon().sameAs(drawable("dkm_icon_panda")));
        plugin.showFloatBall(activity());
        assertTrue(icon().sameAs(drawable("dkm_icon_panda")));
    }

    @Test
    public void shownBallSlidesHalfOffAtHalfAlphaAfterASecondIdle() throws Exception {
        start(FloatBallExample.INIT_DATA);
        assertEquals(View.VISIBLE, ball().getVisibility());
        assertEquals(1f, ball().getAlpha(), 0f);
        // After 1.5 s idle the ball is at half alpha and 20 dp past the left edge; at density 1
        // that is x = -20, with 0.5 px allowed.
        idle(1500);
        assertEquals(0.5f, ball().getAlpha(), 0f);
        assertEquals(-20 * activity().getResources().getDisplayMetrics().density, ball().getX(), 0.5f);
    }

    @Test
    public void tipDotShowsOnTheBallAndKeepsItInView() throws Exception {
        start(FloatBallExample.INIT_DATA);
        // The tip dot is child 1. With it shown, the ball stays at full alpha after the same 1.5
        // s.
        plugin.setDotVis(true, "0");
        assertTrue(plugin.isShowDot());
        assertEquals(View.VISIBLE, ball().getChildAt(1).getVisibility());
        idle(1500);
        assertEquals(1f, ball().getAlpha(), 0f);
        // Cleared because MenuManager's static dot flags outlive this test.
        plugin.setDotVis(false, "0");
    }

    @Test
    public void destroyRemovesTheBallAndInitWorksAgain() throws Exception {
        start(FloatBallExample.INIT_DATA);
        FloatBallMainView old = ball();
        plugin.destroyFloatBall();
        // Destroy detaches the view, and init builds a different one.
        assertFalse(old.isAttachedToWindow());
        plugin.initFloatBall(activity());
        assertNotSame(old, ball());
        assertTrue(ball().getParent() != null);
    }

    @Test
    public void dragKeepsTheBallInsideTheScreen() throws Exception {
        start(FloatBallExample.INIT_DATA);
        // Dragging far past the bottom right puts x at the screen width minus the ball's width and
        // keeps y on screen; the later move far past the top left puts x at 0.
        drag(5, 300, 5000, 5000, false);
        assertEquals(screenWidth() - ball().getWidth(), place().x);
        assertTrue(place().y + ball().getHeight() <= screenHeight());
        touch(MotionEvent.ACTION_MOVE, -5000, -5000);
        assertEquals(0, place().x);
        assertTrue(place().y >= 0);
    }

    @Test
    public void releaseSnapsToTheNearerEdgeAndTheNextStartUsesIt() throws Exception {
        start(FloatBallExample.INIT_DATA);
        // Released nearer the right edge, the ball snaps to x = screenWidth, and the side is saved
        // under "floatball_val_location".
        drag(5, 300, screenWidth() - 100, 200, true);
        assertEquals(screenWidth(), place().x);
        int y = place().y;
        SharedPreferences saved = activity().getSharedPreferences("floatball_val", Context.MODE_PRIVATE);
        assertEquals(AbsFloatBall.LOCATION_RIGHT, saved.getInt("floatball_val_location", 0));
        plugin.destroyFloatBall();
        plugin.initFloatBall(activity());
        // A new init reads the saved side and y.
        assertEquals(screenWidth(), place().x);
        assertEquals(y, place().y);
        assertEquals(AbsFloatBall.LOCATION_RIGHT, FloatBallManager.getCurrentFloatBall().getLocation());

        // Runs queued main-looper work before the second drag.
        idle(0);
        // Released at x = 100, nearer the left edge, the ball snaps to x = 0 and LEFT replaces the
        // saved side.
        drag(screenWidth() - 5, y + 5, 100, y + 5, true);
        assertEquals(0, place().x);
        assertEquals(AbsFloatBall.LOCATION_LEFT, saved.getInt("floatball_val_location", 0));
    }
}
