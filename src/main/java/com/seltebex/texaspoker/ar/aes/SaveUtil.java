/*
 * Stores one UUID string twice, in a private SharedPreferences entry and in a file under the
 * external storage directory, and reads each copy back separately. A save writes both, and a
 * caller picks which copy to read.
 */
package com.seltebex.texaspoker.ar.aes;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Keeps the stored UUID record in SharedPreferences and in a copy on external storage
 * (.seltebex/<package>/uuid), which survives a data wipe. Failures are logged and ignored.
 */
public class SaveUtil {
	private static final String PREFS = "uuid_infos";
	private static final String KEY = "uuid";

	private static File sdcardFile(Activity activity) {
		return new File(Environment.getExternalStorageDirectory(), ".seltebex/" + activity.getPackageName() + "/uuid");
	}

	public static void saveSharedPreferencesUUID(Activity activity, String data) {
		// commit writes the preference synchronously and before the file attempt, so a failed file
		// write still leaves the preference saved.
		activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, data).commit();
		try {
			File file = sdcardFile(activity);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getSharedPreferencesUUID(Activity activity) {
		return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
	}

	/** The external-storage copy, or null. */
	public static String getSdcardValue(Activity activity) {
		try {
			File file = sdcardFile(activity);
			// A missing file has length 0, and the FileInputStream constructor then throws, which
			// gives null.
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int off = 0;
				// read may return fewer bytes than asked, so this loops until the buffer is full
				// or the stream ends.
				for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0;) {
					off += n;
				}
			} finally {
				in.close();
			}
			return new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
