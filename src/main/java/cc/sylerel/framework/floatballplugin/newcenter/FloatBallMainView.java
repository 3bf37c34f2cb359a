package cc.sylerel.framework.floatballplugin.newcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import cc.sylerel.framework.floatballplugin.AbsFloatBallMainView;
import cc.sylerel.publicclass.publicutils.Utils;

/**
 * The ball: its icon, with a small red tip dot in the top right corner that starts hidden.
 */
public class FloatBallMainView extends AbsFloatBallMainView {

	private final ImageView mIcon;
	private final ImageView mTips;

	public FloatBallMainView(Context context, Bitmap icon) {
		super(context);
		mIcon = new ImageView(context);
		mIcon.setImageBitmap(icon);
		// The icon is added first, so it is child 0 and the dot child 1; the tests read them by
		// those indexes.
		addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTips = new ImageView(context);
		mTips.setImageDrawable(newTipsDot(context));
		// GONE rather than INVISIBLE, so the hidden dot takes no part in measuring the ball.
		mTips.setVisibility(GONE);
		addView(mTips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	/**
	 * The red dot that marks news, on the ball and on the menu's entries.
	 */
	public static GradientDrawable newTipsDot(Context context) {
		// Each call makes a new drawable, so the ball and every menu entry never share one dot.
		int size = (int) Utils.dpToPx(context, 10);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.RED);
		dot.setSize(size, size);
		return dot;
	}

	public void setFloatBallIcon(Bitmap icon) {
		mIcon.setImageBitmap(icon);
	}

	@Override
	public void setTipsVisible(boolean visible) {
		mTips.setVisibility(visible ? VISIBLE : GONE);
	}
}
