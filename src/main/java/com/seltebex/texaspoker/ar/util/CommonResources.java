/*
 * Gathers shared helpers behind one instance: login mode, background user loading, one screen wake
 * lock, number formatting and resource lookup by name. The wake lock must be made by wakeupLock
 * before requireWakeLock and releaseWakeLock do anything.
 */
package com.seltebex.texaspoker.ar.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.activity.LoginView.LoginInfo;
import com.seltebex.texaspoker.ar.communication.AmfService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class CommonResources {
	/**
	 * Made eagerly when the class loads, so getInstance never returns null.
	 */
	private static final CommonResources sInstance = new CommonResources();
	private PowerManager.WakeLock mWakeLock;
	/** Expression numbers from the expressions catalogue (CommonTools.httpRequest code 7). */
	public ArrayList<Integer> expressions = new ArrayList<Integer>();

	public static CommonResources getInstance() {
		return sInstance;
	}

	/**
	 * A missing login mode reads as "", which never equals the visitor value.
	 */
	public boolean isVisitorLogin(Activity activity) {
		return LoginInfo.VISITOR.equals(activity.getSharedPreferences(LoginInfo.LOGIN_INFOS, Context.MODE_PRIVATE)
				.getString(LoginInfo.LOGIN_MODE, ""));
	}

	/** Loads the player's props (AmfService.loadUserInfo) off the main thread. */
	public void loadUserInfo() {
		// Every call starts a new thread.
		new Thread() {
			@Override
			public void run() {
				AmfService.loadUserInfo();
			}
		}.start();
	}

	/**
	 * Only the first call makes the lock; later calls keep its first level and flags.
	 */
	public void wakeupLock(Context context, int levelAndFlags) {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(levelAndFlags, "texaspoker:screen");
			// Not reference counted, so one release undoes any number of acquires.
			mWakeLock.setReferenceCounted(false);
		}
	}

	/**
	 * Does nothing before wakeupLock; the lock is acquired with no timeout.
	 */
	public void requireWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		// Releases only when held, so an extra call is a no-op.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	private static String format(String pattern, double value) {
		// US symbols give comma grouping and a dot decimal on every device locale.
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	/** 1234567 -> "1,234,567". */
	public String getChangeDataFormat(long value) {
		return format("#,##0", value);
	}

	/** Two decimals, e.g. 60 -> "60.00". */
	public String getChange2DataFormat(float value) {
		return format("0.00", value);
	}

	/** Short amount: 500 -> "500", 2500 -> "2.5K", 1000000 -> "1M". */
	public String setUnit(int value) {
		if (value >= 1000000) {
			// Up to two decimals: 1234567 gives 1.23 and "1.23M", 2500 gives "2.5K", 999 stays
			// "999".
			return format("0.##", value / 1000000.0) + "M";
		}
		if (value >= 1000) {
			return format("0.##", value / 1000.0) + "K";
		}
		return String.valueOf(value);
	}

	/** The number text of a formatted price, e.g. "US$4.99" -> "4.99". */
	public String cutChangeDataFormat(String price) {
		// Keeps only digits, dots and commas, so "1,234.50 €" gives "1,234.50"; null gives "".
		return price == null ? "" : price.replaceAll("[^0-9.,]", "");
	}

	private static int resId(Class<?> type, String name) {
		try {
			// Reads the static int field of that name by reflection; a missing field returns 0,
			// which is not a valid resource id.
			return type.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Hand type 1..10 -> R.string.poker_type_N. */
	public int getWinnerPokerType(byte type) {
		// Type 3 looks up poker_type_3.
		return resId(R.string.class, "poker_type_" + type);
	}

	/** Card code 1..52 -> R.drawable.card_N. */
	public int getPokerResId(byte card) {
		return resId(R.drawable.class, "card_" + card);
	}

	/** The drawable drawn at w x h. */
	public BitmapDrawable getNewDrawable(Context context, int resId, int w, int h) {
		// Draws the drawable at the given size into a new ARGB bitmap, whatever its own size.
		Drawable d = context.getDrawable(resId);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bitmap));
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
