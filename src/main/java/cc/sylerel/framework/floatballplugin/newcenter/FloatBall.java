/*
 * Provides the concrete floating ball, which keeps the shared touch and snap behavior from its
 * base class. It adds a one-second hide timer that tucks the ball unless a tip dot is shown, a
 * fixed-length snap without a spin, and a popup that spins the ball, hides it and opens the menu.
 * The timer is created only after the base init(), which is why init() is overridden.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cc.sylerel.framework.floatballplugin.AbsFloatBall;
import cc.sylerel.framework.floatballplugin.newcenter.menu.MenuManager;

public class FloatBall extends AbsFloatBall {

	public FloatBall(AbsParams params) {
		super(params);
	}

	@Override
	public FloatBallMainView getMainFloatBall() {
		return (FloatBallMainView)mParams.ball;
	}

	@Override
	public void setVisible(int visibility) {
		// Any menu is closed before the ball's visibility changes.
		MenuManager.onDismiss();
		setVis(visibility);
	}

	public void setVis(int visibility) {
		// Each visibility change restarts the countdown, so a shown ball tucks itself one second
		// later.
		mHideTimer.cancel();
		if (visibility == View.VISIBLE) {
			mHideTimer.start();
		}
		mParams.ball.setVisibility(visibility);
	}
	public void setFloatBallIcon(Bitmap icon) {
		((FloatBallMainView)mParams.ball).setFloatBallIcon(icon);
	}
	public boolean isVisible() {
		return mParams.ball.getVisibility() == View.VISIBLE;
	}

	@Override
	public void init() {
		super.init();
		// 初始化计时器
		initTimer();
	}

	@Override
	public void initTimer() {
		// A single one-second countdown; the tick does nothing, and all work happens in onFinish.
		mHideTimer = new CountDownTimer(1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// The ball tucks only if the manager holds a current ball and no tip dot is
				// showing, so an active tip keeps the ball fully visible.
				if (FloatBallManager.getCurrentFloatBall() != null && !dotStatus) {
					if (mHintLocation ==LOCATION_LEFT) {
						// The offset is the ball width, negative on the left, so the first stage
						// of the tuck slides the ball by its own width.
						toMarginOffestAni(-mParams.ball.getWidth());
					} else {
						toMarginOffestAni(mParams.ball.getWidth());
					}
				}
			}
		};
	}


	@Override
	protected void translateToMargin(int duration) {
		// Ignores every touch until the snap ends. The snap always lasts 500 ms, whatever duration
		// is passed in.
		mParams.ball.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		int len = 0;
		if (dotStatus) {
			mParams.ball.setTipsVisible(false);
		}
		if (mHintLocation ==LOCATION_LEFT) {
			len = 0;
		} else {
			len = mScreenWidth;
		}
		ValueAnimator ani = ValueAnimator.ofInt(mWinParams.x, len);
		ani.setDuration(500);
		ani.setInterpolator(new AccelerateDecelerateInterpolator());
		ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mWinParams.x = (Integer) animation.getAnimatedValue();
				try {
					mWindowManager.updateViewLayout(mParams.ball, mWinParams);
				} catch (Exception e) {

				}
			}
		});
		ani.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Touch returns, the hide timer starts and the snapped position is saved, all at
				// the end of the snap instead of after a spin.
				mParams.ball.setOnTouchListener(FloatBall.this);
				mHideTimer.start();
				mEditor.putInt(SP_RAW_POINT_X, mWinParams.x);
				mEditor.putInt(SP_RAW_POINT_Y, mWinParams.y);
				mEditor.commit();

				if (dotStatus) {
					mParams.ball.setTipsVisible(true);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		ani.start();

	}

	@Override
	public void showPopupFloat() {
		// One 500 ms spin of 720 degrees; the tip is hidden during the spin and shown again after
		// it.
		ObjectAnimator objA = ObjectAnimator.ofFloat(mParams.ball, "rotation", 720f, 0f);
		objA.setDuration(500);
		objA.setInterpolator(new AccelerateDecelerateInterpolator());
		objA.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				if (dotStatus) {
					mParams.ball.setTipsVisible(false);
				}

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (dotStatus) {
					mParams.ball.setTipsVisible(true);
				}
				// The ball is hidden while the menu is up; showing it again goes through
				// setVisible or setVis.
				mParams.ball.setVisibility(View.INVISIBLE);
				MenuManager.showMenu();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		objA.start();

	}

	public static class Params extends AbsParams{

		public Params(Context context) {
			super(context);
		}

		public Params setBall(FloatBallMainView ball){
			this.ball = ball;
			// The ball starts hidden, so init() adds it to the window unseen until show() is
			// called.
			this.ball.setVisibility(View.INVISIBLE);
			return this;
		}

		@Override
		public FloatBall newFloatBallInstance() {
			return new FloatBall(this);
		}
	}

	public boolean getDotStatus() {
		return dotStatus;
	}
	

}
