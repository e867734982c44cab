/*
 * Shows chat bubbles and animated expressions as floating sub-windows over an activity at given
 * coordinates, and removes each one three seconds later. setFloatViewPosition is the entry point:
 * it fills the shared layout params, then checkTextIfNull builds a TextView for the seat (chat
 * types 1 and 2) or the single expression ImageView (types 3 and 4), and dispatchView adds that
 * view to the WindowManager and posts a delayed destroyFloatView on mHandler. Each of seats 0 to 8
 * owns one bubble field, while all seats share one expression view, so a new expression replaces
 * the previous one whichever seat sent it. Because views are built, attached and removed through
 * mHandler, which belongs to the thread that built this object, calls should come from that same
 * thread.
 */
package com.seltebex.texaspoker.ar.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.activity.SplashView;

public class ChatToast {

	// 表情显示时间
	private static final long DELAY_EXPRESSION_TIME = 3 * 1000;
	// 文字聊天显示时间
	private static final long DELAY_WORDS_TIME = 3 * 1000;
	/**
	 * Used for resources, for building views and for the isFinishing check that stops any view
	 * being shown once the activity is closing.
	 */
	private Activity mContext = null;
	/**
	 * One bubble slot per seat, textviewN serving seat N-1; a slot is null until its seat chats
	 * and is set back to null when its bubble is removed.
	 */
	private TextView textview1 = null;
	private TextView textview2 = null;
	private TextView textview3 = null;
	private TextView textview4 = null;
	private TextView textview5 = null;
	private TextView textview6 = null;
	private TextView textview7 = null;
	private TextView textview8 = null;
	private TextView textview9 = null;
	private WindowManager wm = null;
	/**
	 * Shared by every text bubble and built only once, so the window token from the first call is
	 * the one that stays in use; x, y and gravity are rewritten on each call.
	 */
	private LayoutParams wmParams = null;
	/**
	 * Layout for the expression view, whose size and offset are recomputed on every call from the
	 * device class.
	 */
	private LayoutParams gifParams = null;
	/**
	 * A no-arg Handler binds to the Looper of the constructing thread, so all delayed removals run
	 * on that thread.
	 */
	private Handler mHandler = null;
	private ImageView gifImgView = null;
	/**
	 * Kept so destroyFloatView can stop the running expression animation when it takes the view
	 * down.
	 */
	private AnimationDrawable anim = null;
	/**
	 * Indexed by gifId's result, for example expression 5 maps to index 3, which is expression_5;
	 * the array object is also the callback token for expression removals in dispatchView.
	 */
	private int[] gifIDs = {R.drawable.expression_1, R.drawable.expression_2,
			R.drawable.expression_3, R.drawable.expression_5,
			R.drawable.expression_7, R.drawable.expression_9,
			R.drawable.expression_11, R.drawable.expression_13,
			R.drawable.expression_14, R.drawable.expression_15,
			R.drawable.expression_17, R.drawable.expression_18,
			R.drawable.expression_19, R.drawable.expression_20,
			R.drawable.expression_22, R.drawable.expression_23,
			R.drawable.expression_24, R.drawable.expression_26,
			R.drawable.expression_28, R.drawable.expression_29 };

	/**
	 * Must be built on a thread with a Looper, since new Handler() throws otherwise.
	 */
	public ChatToast(Activity activity) {
		this.mContext = activity;

		wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		mHandler = new Handler();
	}

	/**
	 * Builds the view to show but doesn't attach it. For text it first removes the seat's current
	 * bubble, which nulls the slot, so a fresh TextView carrying the new content is made; duration
	 * and isLeft don't affect the result.
	 */
	private void checkTextIfNull(final byte seat, final String content, final int chatType,
			final int duration, boolean isLeft) {

		// getDimension returns pixels, which is why the size is applied with COMPLEX_UNIT_PX
		// below, so it isn't scaled a second time.
		float txtSize = mContext.getResources().getDimension(
				R.dimen.layx16);
		// Caps bubble width so long messages wrap instead of stretching across the table.
		int txtMaxwidth = (int) mContext.getResources().getDimension(
				R.dimen.layx300);
		mContext.getResources().getDimension(R.dimen.layx30);
		// Types 1 and 2 are text and types 3 and 4 are expressions; any other type builds nothing,
		// and dispatchView then shows nothing.
		switch (chatType) {
		case 2:
		case 1:
			// Seats outside 0 to 8 fall to default and get no bubble.
			switch (seat) {
			case 8:// right
				destroyFloatView(seat, chatType);
				if (textview9 == null) {
					textview9 = new TextView(mContext);
					textview9.setBackgroundResource(R.drawable.chat_window_right);
					textview9.setTypeface(Typeface.SANS_SERIF);
					textview9.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
					textview9.setTextColor(mContext.getResources().getColor(
							R.color.chat_toast_color));
					textview9.setMaxWidth(txtMaxwidth);
					textview9.setGravity(Gravity.CENTER);
					textview9.setText(content);
				}
				break;
			case 7:// right
				destroyFloatView(seat, chatType);
				if (textview8 == null) {
					textview8 = new TextView(mContext);
					textview8.setBackgroundResource(R.drawable.chat_window_right);
					textview8.setTypeface(Typeface.SANS_SERIF);
					textview8.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
					textview8.setTextColor(mContext.getResources().getColor(
							R.color.chat_toast_color));
					textview8.setMaxWidth(txtMaxwidth);
					textview8.setGravity(Gravity.CENTER);
					textview8.setText(content);
				}
				break;
			case 6:// right
				destroyFloatView(seat, chatType);
				if (textview7 == null) {
					textview7 = new TextView(mContext);
					textview7.setBackgroundResource(R.drawable.chat_window_right);
					textview7.setTypeface(Typeface.SANS_SERIF);
					textview7.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
					textview7.setTextColor(mContext.getResources().getColor(
							R.color.chat_toast_color));
					textview7.setMaxWidth(txtMaxwidth);
					textview7.setGravity(Gravity.CENTER);
					textview7.setText(content);
				}
				break;
			case 5:// right
				destroyFloatView(seat, chatType);
				if (textview6 == null) {
					textview6 = new TextView(mContext);
					textview6.setBackgroundResource(R.drawable.chat_window_right);
					textview6.setTypeface(Typeface.SANS_SERIF);
					textview6.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
					textview6.setTextColor(mContext.getResources().getColor(
							R.color.chat_toast_color));
					textview6.setMaxWidth(txtMaxwidth);
					textview6.setGravity(Gravity.CENTER);
					textview6.setText(content);
				}
				break;
			// Seats 1 to 4 use the left-pointing bubble background; seats 0 and 5 to 8 use the
			// right-pointing one.
			case 4:// left
				destroyFloatView(seat, chatType);
				if (textview5 == null) {
					textview5 = new TextView(mContext);
					textview5.setBackgroundResource(R.drawable.chat_window_left);
					textview5.setTypeface(Typeface.SANS_SERIF);
					textview5.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
					textview5.setTextColor(mContext.getResources().getColor(
							R.color.chat_toast_color));
					textview5.setMaxWidth(txtMaxwidth);
					textview5.setGravity(Gravity.CENTER);
					textview5.setText(content);
				}
				break;

			case 3:// left
				destroyFloatView(seat, chatType);
				if (textview4 == null) {
					textview4 = new TextView(mContext);
					textview4.setBackgroundResource(R.drawable.chat_window_left);
					textview4.setTypeface(Typeface.SANS_SERIF);
					textview4.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
					textview4.setTextColor(mContext.getResources().getColor(
							R.color.chat_toast_color));
					textview4.setMaxWidth(txtMaxwidth);
					textview4.setGravity(Gravity.CENTER);
					textview4.setText(content);
				}
				break;
			case 2:// left
				destroyFloatView(seat, chatType);
				if (textview3 == null) {
					textview3 = new TextView(mContext);
					textview3.setBackgroundResource(R.drawable.chat_window_left);
					textview3.setTypeface(Typeface.SANS_SERIF);
					textview3.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
					textview3.setTextColor(mContext.getResources().getColor(
							R.color.chat_toast_color));
					textview3.setMaxWidth(txtMaxwidth);
					textview3.setGravity(Gravity.CENTER);
					textview3.setText(content);
				}
				break;
			case 1:// left
				destroyFloatView(seat, chatType);
				if (textview2 == null) {
					textview2 = new TextView(mContext);
					textview2.setBackgroundResource(R.drawable.chat_window_left);
					textview2.setTypeface(Typeface.SANS_SERIF);
					textview2.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
					textview2.setTextColor(mContext.getResources().getColor(
							R.color.chat_toast_color));
					textview2.setMaxWidth(txtMaxwidth);
					textview2.setGravity(Gravity.CENTER);
					textview2.setText(content);
				}
				break;
			case 0:// right
				destroyFloatView(seat, chatType);
				if (textview1 == null) {
					textview1 = new TextView(mContext);
					textview1.setBackgroundResource(R.drawable.chat_window_right);
					textview1.setTypeface(Typeface.SANS_SERIF);
					textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
					textview1.setTextColor(mContext.getResources().getColor(
							R.color.chat_toast_color));
					textview1.setGravity(Gravity.CENTER);
					textview1.setMaxWidth(txtMaxwidth);
					textview1.setText(content);
				}
				break;
			default:
				break;
			}
			break;
		case 3:
		case 4:
			// Takes down whichever expression is currently shown, since all seats share
			// gifImgView.
			destroyFloatView(seat, chatType);
			if (gifImgView == null) {
				gifImgView = new ImageView(mContext);
				// A number that gifId doesn't know leaves the view without a background, so
				// dispatchView skips starting the animation.
				if (gifId(Integer.parseInt(content)) != -1) {
					// Example: content "7" gives gifId 4, so the background becomes gifIDs[4],
					// expression_7.
					try {
						gifImgView
								.setBackgroundResource(gifIDs[gifId(Integer
										.parseInt(content))]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Public entry point that places and shows one chat item. token is the parent window token the
	 * sub-window attaches to; x and y are window offsets in pixels, whose reference edge
	 * dispatchView sets through gravity.
	 */
	public void setFloatViewPosition(IBinder token, final byte  seat, int x, int y, String content,
			final int chatType, int duration, boolean isLeft) {
		// Nothing is built or shown for a missing or finishing activity.
		if (mContext == null || mContext.isFinishing()) {
			return;
		}
		if (wmParams == null) {
			wmParams = new LayoutParams();
			wmParams.width = LayoutParams.WRAP_CONTENT;
			wmParams.height = LayoutParams.WRAP_CONTENT;
			wmParams.alpha = 1.0f;
			// The window can neither take focus nor touches, so taps reach the table beneath the
			// bubble.
			wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_NOT_TOUCHABLE
					| LayoutParams.FLAG_NOT_TOUCH_MODAL;
			// LAST_SUB_WINDOW makes the bubble a sub-window of the window named by token, layered
			// above it.
			wmParams.type = LayoutParams.LAST_SUB_WINDOW;
			wmParams.token = token;
			wmParams.format = PixelFormat.RGBA_8888;
		}
		// window的position值
		mContext.getResources().getDimension(R.dimen.layx35);
		// Extra horizontal offset, used only in the non-HD expression placement below.
		int AR = (int) mContext.getResources().getDimension(R.dimen.layx46);
		switch (chatType) {
		case 2:
		case 1:

			checkTextIfNull(seat, content, chatType, duration, isLeft);
			// A bubble is placed exactly at the given point; only the expression view gets
			// shifted.
			wmParams.x = x;
			wmParams.y = y;
			break;
		case 3:
		case 4:
			checkTextIfNull(seat, content, chatType, duration, isLeft);
			if (gifParams == null) {
				gifParams = new LayoutParams();
				gifParams.alpha = 1.0f;
				gifParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCHABLE
						| LayoutParams.FLAG_NOT_TOUCH_MODAL;
				gifParams.type = LayoutParams.LAST_SUB_WINDOW;
				gifParams.token = token;
				gifParams.format = PixelFormat.RGBA_8888;
			}

			// HD devices get a square of layx150 moved left by layx30 and up by layy60; other
			// devices get a square of layx200 moved by AR minus layx95 horizontally and up by
			// layy80, so the larger animation sits over the seat point.
			if (SplashView.isHDDevice) {
				gifParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.layx150);
				gifParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.layx150);
				gifParams.x = x - (mContext.getResources().getDimensionPixelSize(R.dimen.layx30));
				gifParams.y = y - (mContext.getResources().getDimensionPixelSize(R.dimen.layy60));
			} else {
				gifParams.width =  mContext.getResources().getDimensionPixelSize(R.dimen.layx200);
				gifParams.height =  mContext.getResources().getDimensionPixelSize(R.dimen.layx200);
				gifParams.x = x + AR - (mContext.getResources().getDimensionPixelSize(R.dimen.layx95));
				gifParams.y = y - (mContext.getResources().getDimensionPixelSize(R.dimen.layy80));
	 
			}
			break;
		default:
			break;
		}
		// Failures while attaching, such as WindowManager.BadTokenException for a stale token, are
		// printed and swallowed so the caller carries on.
		try {
			dispatchView(seat, chatType);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Attaches the prepared view and schedules its removal, 3 s later in both cases. A removal
	 * still pending for the seat's bubble, or for the expression view, is cancelled first, so it
	 * can't take the newer view away early. The getParent() check keeps an already attached view
	 * from being added a second time.
	 */
	private void dispatchView(final byte seat, final int chatType) {
		// Byte.valueOf returns a cached instance for every byte value, so the same seat always
		// yields the same token object; Handler matches tokens by identity, which is why a boxed
		// seat works here, and expressions share the gifIDs array as their token.
		final Object token = chatType == 3 || chatType == 4 ? gifIDs : Byte.valueOf(seat);
		// Cancels only this seat's text removals, or only expression removals, so other seats'
		// timers keep running.
		mHandler.removeCallbacksAndMessages(token);
		switch (chatType) {
		case 2:
		case 1:
			switch (seat) {
			case 8:// right

				if (wm == null) {
					return;
				}
				// With LEFT | TOP, x is measured from the left edge of the screen and y from the
				// top.
				wmParams.gravity = Gravity.LEFT | Gravity.TOP;
				if (textview9 != null && textview9.getParent() == null) {
					wm.addView(textview9, wmParams);
				}
				// postAtTime with a token, unlike a plain postDelayed, lets the next message for
				// this seat cancel this removal.
				mHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						destroyFloatView(seat, chatType);
					}
				}, token, SystemClock.uptimeMillis() + DELAY_WORDS_TIME);

				break;
			case 7:// right
				if (wm == null) {
					return;
				}
				wmParams.gravity = Gravity.LEFT | Gravity.TOP;
				if (textview8 != null && textview8.getParent() == null) {
					wm.addView(textview8, wmParams);
				}
				mHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						destroyFloatView(seat, chatType);
					}
				}, token, SystemClock.uptimeMillis() + DELAY_WORDS_TIME);

				break;
			case 6:// right
				if (wm == null) {
					return;
				}
				wmParams.gravity = Gravity.LEFT | Gravity.TOP;
				if (textview7 != null && textview7.getParent() == null) {
					wm.addView(textview7, wmParams);
				}
				mHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						destroyFloatView(seat, chatType);
					}
				}, token, SystemClock.uptimeMillis() + DELAY_WORDS_TIME);

				break;
			case 5:// right
				if (wm == null) {
					return;
				}
				wmParams.gravity = Gravity.LEFT | Gravity.TOP;
				if (textview6 != null && textview6.getParent() == null) {
					wm.addView(textview6, wmParams);
				}
				mHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						destroyFloatView(seat, chatType);
					}
				}, token, SystemClock.uptimeMillis() + DELAY_WORDS_TIME);

				break;
			case 4:// left
				if (wm == null) {
					return;
				}
				// Seats 1 to 4 use RIGHT | TOP, so for them x counts inward from the right edge of
				// the screen rather than from the left.
				wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
				if (textview5 != null && textview5.getParent() == null) {
					wm.addView(textview5, wmParams);
				}
				mHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						destroyFloatView(seat, chatType);
					}
				}, token, SystemClock.uptimeMillis() + DELAY_WORDS_TIME);

				break;
			case 3:// left
				if (wm == null) {
					return;
				}
				wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
				if (textview4 != null && textview4.getParent() == null) {
					wm.addView(textview4, wmParams);
				}
				mHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						destroyFloatView(seat, chatType);
					}
				}, token, SystemClock.uptimeMillis() + DELAY_WORDS_TIME);

				break;
			case 2:// left
				if (wm == null) {
					return;
				}
				wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
				if (textview3 != null && textview3.getParent() == null) {
					wm.addView(textview3, wmParams);
				}
				mHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						destroyFloatView(seat, chatType);
					}
				}, token, SystemClock.uptimeMillis() + DELAY_WORDS_TIME);

				break;
			case 1:// left
				if (wm == null) {
					return;
				}
				wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
				if (textview2 != null && textview2.getParent() == null) {
					wm.addView(textview2, wmParams);
				}
				mHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						destroyFloatView(seat, chatType);
					}
				}, token, SystemClock.uptimeMillis() + DELAY_WORDS_TIME);

				break;
			case 0:// right
				if (wm == null) {
					return;
				}
				wmParams.gravity = Gravity.LEFT | Gravity.TOP;
				if (textview1 != null && textview1.getParent() == null) {
					wm.addView(textview1, wmParams);
				}
				mHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						destroyFloatView(seat, chatType);
					}
				}, token, SystemClock.uptimeMillis() + DELAY_WORDS_TIME);

				break;
			default:
				break;
			}
			break;
		case 3:
		case 4:
			if (wm == null) {
				return;
			}
			// Expressions are always placed from the top-left, whatever the seat.
			gifParams.gravity = Gravity.LEFT | Gravity.TOP;
			if (gifImgView != null && gifImgView.getParent() == null) {
				wm.addView(gifImgView, gifParams);
			}
			// The background set in checkTextIfNull is cast to AnimationDrawable and started after
			// attaching; a view left without a background has no animation to start.
			Drawable d = gifImgView.getBackground();
			if (d != null) {
				anim = (AnimationDrawable) d;
				anim.start();
			}
			// The expression stays for DELAY_EXPRESSION_TIME, then the shared view is removed.
			mHandler.postAtTime(new Runnable() {

				@Override
				public void run() {
					destroyFloatView(seat, chatType);
				}
			}, token, SystemClock.uptimeMillis() + DELAY_EXPRESSION_TIME);
			break;
		}

	}

	/**
	 * Called both before a new view is built and by the delayed runnables. It removes the seat's
	 * bubble, or the shared expression view, only if that view is still attached, and then clears
	 * its field so the next message builds a fresh one; unattached views and fields are left as
	 * they are, and any exception is printed.
	 */
	public void destroyFloatView(byte seat, final int chatType) {
		try {
			if (mContext == null) {
				return;
			}

			if (wm == null) {
				return;
			}

			// seat matters only for text types; for expressions the single shared view is removed
			// whatever seat is passed.
			switch (chatType) {
			case 2:
			case 1:
				switch (seat) {
				case 8:// right
					if (textview9 != null && textview9.getParent() != null) {
						wm.removeView(textview9);
						// Clearing the slot is what makes checkTextIfNull create a new TextView
						// with the new content next time.
						textview9 = null;
					}
					break;
				case 7:// right
					if (textview8 != null && textview8.getParent() != null) {
						wm.removeView(textview8);
						textview8 = null;
					}
					break;
				case 6:// right
					if (textview7 != null && textview7.getParent() != null) {
						wm.removeView(textview7);
						textview7 = null;
					}
					break;
				case 5:// right
					if (textview6 != null && textview6.getParent() != null) {
						wm.removeView(textview6);
						textview6 = null;
					}
					break;
				case 4:// left
					if (textview5 != null && textview5.getParent() != null) {
						wm.removeView(textview5);
						textview5 = null;
					}
					break;
				case 3:// left
					if (textview4 != null && textview4.getParent() != null) {
						wm.removeView(textview4);
						textview4 = null;
					}
					break;
				case 2:// left
					if (textview3 != null && textview3.getParent() != null) {
						wm.removeView(textview3);
						textview3 = null;
					}
					break;
				case 1:// left
					if (textview2 != null && textview2.getParent() != null) {
						wm.removeView(textview2);
						textview2 = null;
					}
					break;
				case 0:// right
					if (textview1 != null && textview1.getParent() != null) {
						wm.removeView(textview1);
						textview1 = null;
					}
					break;

				default:
					break;
				}
				break;

			case 3:
			case 4:
				if (gifImgView != null && gifImgView.getParent() != null) {
					wm.removeView(gifImgView);
					// The animation is stopped after the view leaves the window and its reference
					// is dropped along with the view.
					if (anim != null) {
						anim.stop();
						anim = null;
					}
					gifImgView = null;
				}
				break;
			default:
				break;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 表情编号转换为gifIDs中的下标，无对应时返回-1
	 */
	private int gifId(int id) {
		int index = -1;
		// Only the twenty numbers listed here are valid, in the same order as gifIDs; example: 29
		// gives 19, the last index, while 4, 6 or any number past 29 gives -1. Adding an
		// expression needs an entry at the same position in both places.
		switch (id) {
		case 1:
			index = 0;
			break;
		case 2:
			index = 1;
			break;
		case 3:
			index = 2;
			break;
		case 5:
			index = 3;
			break;
		case 7:
			index = 4;
			break;
		case 9:
			index = 5;
			break;
		case 11:
			index = 6;
			break;
		case 13:
			index = 7;
			break;
		case 14:
			index = 8;
			break;
		case 15:
			index = 9;
			break;
		case 17:
			index = 10;
			break;
		case 18:
			index = 11;
			break;
		case 19:
			index = 12;
			break;
		case 20:
			index = 13;
			break;
		case 22:
			index = 14;
			break;
		case 23:
			index = 15;
			break;
		case 24:
			index = 16;
			break;
		case 26:
			index = 17;
			break;
		case 28:
			index = 18;
			break;
		case 29:
			index = 19;
			break;

		default:
			break;
		}
		return index;

	}

}
