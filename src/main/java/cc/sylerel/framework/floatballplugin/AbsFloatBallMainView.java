package cc.sylerel.framework.floatballplugin;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The ball's view, which AbsFloatBall adds to the WindowManager, drags and animates. Subclasses
 * draw the icon and the tip dot.
 */
public abstract class AbsFloatBallMainView extends FrameLayout {

	public AbsFloatBallMainView(Context context) {
		super(context);
	}

	/**
	 * Subclasses only show or hide the dot here; the menu's entries carry dots of their own.
	 */
	public abstract void setTipsVisible(boolean visible); // 显示或隐藏提示红点
}
