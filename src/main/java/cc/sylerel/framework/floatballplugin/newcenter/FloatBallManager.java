/*
 * Keeps one process-wide floating ball behind static methods and runs the ball and the menu
 * together. Each operation does nothing until InitFloatBall has stored a ball.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import cc.sylerel.framework.floatballplugin.newcenter.menu.MenuManager;

public abstract class FloatBallManager {
	/**
	 * Null until the first InitFloatBall and again after a successful destroyFloatBall;
	 * FloatBall's timer checks it before tucking.
	 */
	private static FloatBall currentFloatBall = null;

	/**
	 * @param floatBallIcon
	 *            悬浮球图标
	 **/
	public static void InitFloatBall(Activity context, Bitmap floatBallIcon) {
		// Later calls are ignored while a ball exists, so a new icon or activity has no effect
		// until the ball is destroyed.
		if (currentFloatBall == null) {
			FloatBallMainView ball = new FloatBallMainView(context, floatBallIcon);
			FloatBall floatBall = new FloatBall.Params(context).setBall(ball).newFloatBallInstance();
			// Initializes the ball before it is published, so other callers never see a ball
			// without its window or timer.
			floatBall.init();

			MenuManager.init(context);

			currentFloatBall = floatBall;

		}
	}

	public static FloatBall getCurrentFloatBall() {
		return currentFloatBall;
	}

	public static void showFloatBall(Bitmap floatBallIcon) {
		if (currentFloatBall != null) {
			currentFloatBall.setFloatBallIcon(floatBallIcon);
			showFloatBall();
		}
	}

	public static void showFloatBall() {
		if (currentFloatBall != null) {
			currentFloatBall.show();
			MenuManager.prepare();
		}
	}

	public static boolean isShowDot() {
		return currentFloatBall != null ? currentFloatBall.getDotStatus() : false;
	}

	@Deprecated
	// 该方法已经废弃，请调用隐藏悬浮球方法。
	public static void destroyFloatBall() {
		if (currentFloatBall != null) {
			MenuManager.onDismiss();

			try {
				WindowManager wm = (WindowManager) currentFloatBall.getContext()
						.getSystemService(Context.WINDOW_SERVICE);

				// The reference is cleared only if the view is removed without an exception; if
				// removal fails, the old ball is kept.
				wm.removeViewImmediate(currentFloatBall.getMainFloatBall());
				currentFloatBall = null;
			} catch (Exception e) {
			}

		}
	}

	public static void hideFloatBall() {
		if (currentFloatBall != null) {
			currentFloatBall.setVisible(View.INVISIBLE);
			MenuManager.onDismiss();
		}
	}

	//账号登出事件；
	public static void logoutHideFolatBall() {
		hideFloatBall();
		MenuManager.logout();
	}

	public static void setDotVis(boolean vis, String index) {
		if (currentFloatBall != null) {
			// Only a true value changes the ball; a false value goes only to MenuManager.showDot.
			if (vis) {
				currentFloatBall.showTips();
			}
			MenuManager.showDot(vis, index);
		}
	}
}
