/*
 * Runs a draggable floating ball in its own overlay window. init() must come first: it adds the
 * ball with a saved or default position and reads the screen size, the status bar height and the
 * saved side. onTouch then sends each gesture to the down, move and up hooks. A tap opens the
 * popup, while a drag snaps the ball to the nearer screen edge, spins it and saves the result. A
 * hide timer, created by the subclass in initTimer, later tucks the ball partly off-screen at half
 * transparency, and the next touch brings it back.
 */
package cc.sylerel.framework.floatballplugin;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import cc.sylerel.publicclass.publicutils.Utils;

public abstract class AbsFloatBall implements View.OnTouchListener {

	/**
	 * Name of the preferences file that holds the saved x and y and the side the ball last settled
	 * on.
	 */
	protected static final String SP_RAW_POINT = "floatball_val"; // 存入点
	protected static final String SP_RAW_POINT_X = "floatball_val_x";
	protected static final String SP_RAW_POINT_Y = "floatball_val_y";
	protected static final String SP_RAW_POINT_LOCATION = "floatball_val_location";
	/**
	 * Opened in init(), so every preference read or write needs init() to have run first.
	 */
	protected SharedPreferences mSp;
	protected SharedPreferences.Editor mEditor;
	protected AbsParams mParams;
	protected WindowManager mWindowManager;
	protected WindowManager.LayoutParams mWinParams;
	protected int mScreenWidth;
	protected int mScreenHeight;
	protected int mStatusBarHeight;
	
	/**
	 * Created only by the subclass's initTimer(); floatEventDown, translateToMargin and similar
	 * code call it without a null check, so it must exist before the first touch.
	 */
	protected CountDownTimer mHideTimer;
	/**
	 * True while the ball sits tucked at the edge at half alpha; the next touch clears it and
	 * restores full position and opacity.
	 */
	protected boolean marginMarker = false;
	/**
	 * Last raw pointer position seen by a down or move event, so each move applies only the change
	 * since the previous event.
	 */
	protected int startX;
	protected int startY;
	
	/**
	 * Either LOCATION_LEFT or LOCATION_RIGHT; it picks the edge the ball snaps to and the
	 * direction it tucks.
	 */
	protected int mHintLocation = LOCATION_LEFT;
	/**
	 * Minimum gap in milliseconds between two accepted clicks in floatClick.
	 */
	private static final long CONST_TIME_OUT=1000L;
	
	/**
	 * Gate for floatClick; toMarginOffestAni clears it for the length of the tuck animation, so
	 * clicks during the slide are ignored.
	 */
	private boolean mark=true;
	private long mEndTime=0;
	public static final int LOCATION_LEFT=1;
	public static final int LOCATION_RIGHT=2;
	/**
	 * True while a tip dot is shown; the tip is hidden during movement and spin animations and
	 * shown again afterwards.
	 */
	protected boolean dotStatus;
	public AbsFloatBall( AbsParams params){
		this.mParams=params;
		
	}

	public void show() {
		setVisible(View.VISIBLE);
	}

	public Context getContext() {
		return mParams.context;
	}

	@SuppressLint({ "RtlHardcoded", "ClickableViewAccessibility" })
	public void init() {
		mWindowManager = (WindowManager) mParams.context.getSystemService(Context.WINDOW_SERVICE);
		mWinParams = new WindowManager.LayoutParams();
		{
			// The window wraps the ball view, so the overlay is only as large as the ball and
			// touches outside it are not captured.
			mWinParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; // 默认高度
			mWinParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; // 默认长度
			mWinParams.format = PixelFormat.RGBA_8888; // 设置透明
			// FLAG_NOT_FOCUSABLE lets keys and input go on reaching the activity underneath.
			mWinParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// An application-level window type, so the overlay belongs to the host activity's
			// window stack.
			mWinParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
			mWinParams.gravity = Gravity.LEFT | Gravity.TOP;
		}
		mParams.ball.setOnTouchListener(this);
		mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
		mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
		mSp = mParams.context.getSharedPreferences(SP_RAW_POINT, Context.MODE_PRIVATE);
		mEditor = mSp.edit();

		// With nothing saved, the ball starts at the left edge, half way down: on a
		// 1920-pixel-high screen that is x=0, y=960.
		int x = mSp.getInt(SP_RAW_POINT_X, 0);
		int y = mSp.getInt(SP_RAW_POINT_Y, mScreenHeight / 2);

		mWinParams.x = x;
		mWinParams.y = y;
		mWindowManager.addView(mParams.ball, mWinParams);

		// The context must be an Activity, or this cast throws ClassCastException.
		Activity act = (Activity) mParams.context;
		WindowManager.LayoutParams attrs = act.getWindow().getAttributes();
		// When the host window is fullscreen, mStatusBarHeight stays 0, so the lower drag limit
		// uses the full screen height.
		if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			// 全屏时不计状态栏高度
		} else {
			/* 取得状态栏高度 */
			mStatusBarHeight = Utils.getStatusBarHeight(mParams.context);
		}

		mHintLocation = mSp.getInt(SP_RAW_POINT_LOCATION, LOCATION_LEFT);

		// 磨边
		pxValue = (int) Utils.dpToPx(mParams.context, 2);
	}
	/**
	 * Two dp in pixels, used as the top and bottom margin in floatEventMove.
	 */
	protected int pxValue;

	/**
	 * Raw position at ACTION_DOWN, compared with the final touch position in floatEventUp to tell
	 * a tap from a drag.
	 */
	int downX, downY;
	int touchX, touchY;

	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on a tucked ball first slides it back to translationX 0 and restores full alpha,
		// before the event is handled as usual.
		if (marginMarker) {
			ObjectAnimator objAni = ObjectAnimator.ofFloat(mParams.ball, "translationX", 0);
			objAni.setDuration(10);
			objAni.start();
			mParams.ball.setAlpha(1.0f);
			marginMarker = false;

		}

		touchX = (int) event.getRawX();
		touchY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = touchX;
			downY = touchY;
			floatEventDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			floatEventMove(event);

			break;
		case MotionEvent.ACTION_UP:
			floatEventUp(event);
			break;
		}
		// Pushes any change to mWinParams made by the hooks; the method returns true so the ball
		// consumes the whole gesture.
		mWindowManager.updateViewLayout(mParams.ball, mWinParams);

		return true;

	}

	/**
	 * 按下事件
	 * 
	 * @param event
	 */
	protected void floatEventDown(MotionEvent event) {
		startX = (int) event.getRawX();
		startY = (int) event.getRawY();
		// Stops a pending tuck while the finger is down; translateToMargin or setVis restarts the
		// timer later.
		mHideTimer.cancel();
	}

	/**
	 * 移动事件
	 * 
	 * @param event
	 */
	protected void floatEventMove(MotionEvent event) {
		int endX = (int) event.getRawX();
		int endY = (int) event.getRawY();
		// Moves the window by the change since the last event rather than to the absolute finger
		// position, so the ball keeps its offset under the finger.
		mWinParams.x += endX - startX;
		mWinParams.y += endY - startY;

		// Keeps x within the screen, from 0 up to the screen width minus the ball width.
		if (mWinParams.x < 0) {
			mWinParams.x = 0;
		}
		if (mWinParams.x > mScreenWidth - mParams.ball.getWidth()) {
			mWinParams.x = mScreenWidth - mParams.ball.getWidth();
		}
		if (mWinParams.y <= pxValue) {
			mWinParams.y = pxValue;
		}
		// Example for the lower limit: screen 1920, ball 150, status bar 60 and pxValue 4 give a
		// maximum y of 1920-150-60-4 = 1706.
		if (mWinParams.y >= mScreenHeight - mParams.ball.getHeight() - mStatusBarHeight - pxValue) {
			mWinParams.y = mScreenHeight - mParams.ball.getHeight() - mStatusBarHeight - pxValue;
		}

		mWindowManager.updateViewLayout(mParams.ball, mWinParams);

		// Becomes the reference point for the next move and the side test in floatEventUp.
		startX = endX;
		startY = endY;
	}

	/**
	 * 抬起事件
	 * 
	 * @param event
	 */
	protected void floatEventUp(MotionEvent event) {
		// The side comes from the last pointer x: on a 1080-pixel-wide screen, x=700 picks the
		// right edge and x=400 the left.
		if (startX <mScreenWidth/2) {
			mHintLocation = LOCATION_LEFT;
		} else {
			mHintLocation = LOCATION_RIGHT;
		}
		mEditor.putInt(SP_RAW_POINT_LOCATION, mHintLocation);
		mEditor.commit();
		// 按下与抬起位置相差小于10px时，视为点击
		if (Math.abs(downX - touchX) < 10 && Math.abs(downY - touchY) < 10) {
			// Both axes moved less than 10 px, for example (100,200) to (105,207), so this counts
			// as a tap; (100,200) to (112,200) is a drag.
			floatClick(true);
		} else {
			translateToMargin(600);
		}
	}

	/**
	 * 贴边动画
	 * 
	 * @param duration
	 */
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	protected void translateToMargin(int duration) {
		// Replaces the touch listener with one that ignores every event, so the slide cannot be
		// dragged; the spin's end handler puts this object back.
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
		if (mHintLocation == LOCATION_LEFT) {
			len = 0;
		} else {
			len = mScreenWidth;
		}
		// Animates the window x from its current value to 0 for the left side or to the screen
		// width for the right side.
		ValueAnimator ani = ValueAnimator.ofInt(mWinParams.x, len);
		ani.setDuration(duration);
		ani.setInterpolator(new AccelerateDecelerateInterpolator());
		ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mWinParams.x = (Integer) animation.getAnimatedValue();
				// Layout update errors during the slide are swallowed, so the animation keeps
				// running.
				try {

					mWindowManager.updateViewLayout(mParams.ball, mWinParams);
				} catch (Exception e) {

				}
			}
		});
		ani.addListener(new Animator.AnimatorListener() {
			ObjectAnimator objA;

			@Override
			public void onAnimationStart(Animator animation) {
				// The spin runs 720 to 0 degrees on the left side and 0 to 720 on the right,
				// repeating until the slide ends.
				if (mHintLocation == LOCATION_LEFT) {
					objA = ObjectAnimator.ofFloat(mParams.ball, "rotation", 720f, 0f);
				} else {
					objA = ObjectAnimator.ofFloat(mParams.ball, "rotation", 0f, 720f);
				}
				objA.setDuration(600);
				objA.setInterpolator(new AccelerateDecelerateInterpolator());
				objA.setRepeatCount(ObjectAnimator.INFINITE);
				objA.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Restoring the touch listener and starting the hide timer depends on the
						// slide's end handler cancelling this repeating spin.
						mParams.ball.setOnTouchListener(AbsFloatBall.this);
						mHideTimer.start();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				objA.start();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Cancels and ends the infinite spin, which fires its end handler and re-enables
				// touch; objA is null only if the slide never started.
				if (objA != null) {
					objA.cancel();
					objA.end();
					objA = null;
				}

				// Saves the snapped position so the next init() places the ball at the same spot.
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


	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	public void toMarginOffestAni(int length) {
		// Clears the click gate and the tucked flag for the whole animation; both are set again
		// only in the final end handler.
		marginMarker = false;
		mark=false;
		mParams.ball.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// 越界20dp
		ObjectAnimator objAni = ObjectAnimator.ofFloat(mParams.ball, View.TRANSLATION_X, length);
		// First stage: a 100 ms slide by the given offset. When it ends, a second animation moves
		// the view's X by 20 dp, negative on the left.
		objAni.setDuration(100);
		objAni.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				mParams.ball.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				final float len;
				if (mHintLocation ==LOCATION_LEFT) {
					len = -Utils.dpToPx(mParams.context, 20);
				} else {
					len = Utils.dpToPx(mParams.context, 20);
				}
				ObjectAnimator objA = ObjectAnimator.ofFloat(mParams.ball, View.X, len);
				objA.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Only now is the ball marked tucked, made touchable again and made half
						// transparent.
						marginMarker = true;
						mark=true;
						mParams.ball.setOnTouchListener(AbsFloatBall.this);
						mParams.ball.setAlpha(0.5f);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				objA.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		objAni.start();

		mWindowManager.updateViewLayout(mParams.ball, mWinParams);
	}
	@SuppressLint("NewApi")
	protected void floatClick(boolean flag) {
		
		if (mark) {
			long nowTime = System.currentTimeMillis();
			// Debounce: a click at 0 ms is accepted and one at 800 ms is dropped, because 800 <
			// 1000.
			if (nowTime - mEndTime >= CONST_TIME_OUT) {
				mEndTime = System.currentTimeMillis();

				// Brings a tucked ball back to full position and opacity even when no popup is
				// requested.
				ObjectAnimator objAni = ObjectAnimator.ofFloat(mParams.ball, "translationX", 0);
				objAni.setDuration(10);
				objAni.start();
				mParams.ball.setAlpha(1.0f);
				mWindowManager.updateViewLayout(mParams.ball, mWinParams);
				if (flag) {

					showPopupFloat();
				}
			}
		}
		
	}

	abstract public void showPopupFloat(); // 显示悬浮图标菜单
	abstract protected void initTimer();

	abstract public void setVisible(int visibility); // 设置显示状态

	abstract public AbsFloatBallMainView getMainFloatBall(); // 获取浮大悬浮球

	public int getLocation() {
		return mHintLocation;
	}
	/**
	 * Sets the gate and runs floatClick(false) to bring the ball out of its tuck without opening
	 * the popup. Within a second of the last accepted click, the debounce skips that step.
	 */
	public void showTips() {
		mark=true;
		floatClick(false);
		mParams.ball.setTipsVisible(true);
		dotStatus = true;
	}
	public void hideTips() {
		mParams.ball.setTipsVisible(false);
		this.dotStatus = false;
	}
	/**
	 * Holds the ball view and context given to the constructor; the factory method lets each
	 * subclass build its own ball from them.
	 */
	public static abstract class AbsParams {
		public AbsFloatBallMainView ball;
		public Context context;

		public AbsParams(Context context) {
			this.context = context;
		}

		public abstract AbsFloatBall newFloatBallInstance();
	}

}
