/*
 * Static helpers shared across the app's screens: logging, toasts, starting activities, parsing
 * versions and amounts, formatting times, and fetching data in the background. httpRequest runs
 * httpGet on its own thread. It passes the body to the synchronized store, which parses it into
 * the shared HomeModel or CommonResources by request code, and only then posts the raw text to the
 * caller's handler. compareString and getRemainder both read numbers through number, which keeps
 * only the leading digits of a string.
 */
package com.seltebex.texaspoker.ar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.seltebex.texaspoker.ar.activity.LoginView;
import com.seltebex.texaspoker.ar.model.HomeModel;
import com.seltebex.texaspoker.ar.model.Props;
import com.seltebex.texaspoker.ar.model.VipCard;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CommonTools {

	public static void DebugLog(String tag, String msg) {
		// String.valueOf turns a null msg into the text null, so a null message still logs a line.
		Log.d(tag, String.valueOf(msg));
	}

	/** GET url; null unless the answer is 200. */
	static byte[] httpGet(String url) throws Exception {
		// openConnection sends nothing yet; getResponseCode issues the GET and waits for the
		// status, so the body is read only after the status is known to be 200.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the body in 4096-byte chunks until read reports end of stream with -1.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The finally block releases the connection on every path, including the null return
			// and an exception thrown while reading.
			conn.disconnect();
		}
	}

	/**
	 * Fetches url on a new thread and stores it by code: 0 props catalogue, 4 VIP cards and 5 exp
	 * cards (one list), 7 expression numbers. A handler gets what=code with the body under
	 * "FirebaseCfg". Failures post nothing.
	 */
	public static void httpRequest(final Handler h, final String url, final int code) {
		// Each call starts its own thread, so parallel requests can finish in any order; store is
		// synchronized so their writes to the shared model don't interleave.
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] body = httpGet(url);
					if (body == null) {
						return;
					}
					String text = new String(body, "UTF-8");
					// store runs before the message is posted, so a handler that reads HomeModel
					// or CommonResources on receipt sees the new data; if parsing throws, the
					// exception is printed and nothing is posted.
					store(code, text);
					if (h != null) {
						// what is set to the request code, so one handler can tell replies apart;
						// the message is handled on the handler's own looper.
						Message msg = h.obtainMessage(code);
						Bundle data = new Bundle();
						data.putString("FirebaseCfg", text);
						msg.setData(data);
						h.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * A code other than 0, 4, 5 or 7 changes nothing here, though httpRequest still posts its
	 * text.
	 */
	private static synchronized void store(int code, String text) throws Exception {
		HomeModel home = Game.getHomeModel();
		if (code == 0) {
			// A body that is not a JSON array, or an element without an int id, throws before
			// setListProps, so the previous catalogue stays in place.
			JSONArray arr = new JSONArray(text);
			ArrayList<Props> list = new ArrayList<Props>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Props p = new Props();
				p.setId(o.getInt("id"));
				p.setName(o.optString("name"));
				p.setFilepath2(o.optString("filepath2"));
				list.add(p);
			}
			// The props catalogue is replaced whole on each fetch, unlike the cards below.
			home.setListProps(list);
		} else if (code == 4 || code == 5) {
			JSONArray arr = new JSONArray(text);
			// Codes 4 and 5 share one list merged by id: a fetch adds ids it hasn't seen and
			// overwrites the fields of known ones, so loading both kinds accumulates them, and
			// cards absent from a later reply are kept.
			ArrayList<VipCard> list = home.getmListVipCard() == null ? new ArrayList<VipCard>() : home.getmListVipCard();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				VipCard card = null;
				// The scan doesn't stop at a match, so if the list already holds duplicate ids,
				// the last one found is updated.
				for (VipCard c : list) {
					if (o.optString("id").equals(c.getId())) {
						card = c;
					}
				}
				if (card == null) {
					card = new VipCard();
					list.add(card);
				}
				card.setId(o.optString("id"));
				card.setName(o.optString("name"));
				card.setDesc(o.optString("desc"));
				card.setSellgold(o.optString("sellgold"));
				card.setPicture(o.optString("picture"));
			}
			home.setmListVipCard(list);
		} else if (code == 7) {
			JSONArray arr = new JSONArray(text);
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < arr.length(); i++) {
				list.add(arr.getInt(i));
			}
			// The expression numbers are replaced whole; a non-int element makes getInt throw, and
			// the old list stays.
			CommonResources.getInstance().expressions = list;
		}
	}

	/** True when cur >= min, comparing dot-separated numbers; an empty min is always met. */
	public static boolean compareString(String cur, String min) {
		if (min == null || min.length() == 0) {
			return true;
		}
		String[] c = cur.split("\\.");
		String[] m = min.split("\\.");
		// Missing parts count as 0, so 1.2 equals 1.2.0. For example, cur 1.10 against min 1.9
		// differs at index 1, where 10 > 9 gives true; cur 1.2 against min 1.2.1 compares 0 with 1
		// at index 2 and gives false.
		for (int i = 0; i < Math.max(c.length, m.length); i++) {
			int a = i < c.length ? number(c[i]) : 0;
			int b = i < m.length ? number(m[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		// Equal in every part counts as meeting the minimum.
		return true;
	}

	private static int number(String s) {
		// The regex cuts from the first non-digit onward: 12beta gives 12, while -5 or abc leave
		// nothing and give 0; a digit run too long for an int makes parseInt throw
		// NumberFormatException.
		String digits = s.replaceAll("\\D.*", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	public static String captureString(String s) {
		return s == null ? "" : s.trim();
	}

	/** Epoch seconds as local "MM/dd HH:mm". */
	public static String changeSecondToMinuteFormat(long seconds) {
		// Date takes milliseconds, hence the factor of 1000; the formatter uses the default time
		// zone, and Locale.US fixes the digits and symbols whatever the device language.
		return new SimpleDateFormat("MM/dd HH:mm", Locale.US).format(new Date(seconds * 1000));
	}

	public static void startActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	/** A null text (SettingsView's devolve reply when there is none) shows as an empty hint. */
	public static void showHintShort(Context context, String text) {
		Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}

	public static void showHintLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showHintLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void clearView(EditText et) {
		et.setText("");
	}

	/** Back to LoginView, which shows the cut-connection notice. */
	public static void cutConnectMsg(Activity activity) {
		Intent intent = new Intent(activity, LoginView.class);
		intent.putExtra("isCutConnect", true);
		activity.startActivity(intent);
		// finish removes the calling activity, so Back does not return to the screen that lost its
		// connection.
		activity.finish();
	}

	/**
	 * Arabic counting: amounts whose last two digits are 3..10 take the plural unit
	 * (shop_btn_gold1, false); every other amount takes shop_btn_gold (true).
	 */
	public static boolean getRemainder(String amount) {
		// Only leading digits count, and the value is taken mod 100: 1503 gives 3, so false; 111
		// gives 11, so true; a null, blank or non-numeric amount gives 0 and true, and 1,500 is
		// read as 1.
		int r = number(amount == null ? "" : amount.trim()) % 100;
		return r < 3 || r > 10;
	}
}
