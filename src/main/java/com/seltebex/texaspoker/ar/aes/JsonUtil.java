/*
 * Converts between flat string-to-string maps and JSON object text with org.json.
 */
package com.seltebex.texaspoker.ar.aes;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class JsonUtil {

	public static String createJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	/** null when the text is not a JSON object. */
	public static HashMap<String, String> parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			HashMap<String, String> map = new HashMap<String, String>();
			for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
				String key = keys.next();
				// An exception on any key discards the map built so far, and the method returns
				// null.
				map.put(key, obj.getString(key));
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
