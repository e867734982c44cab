/*
 * Receives the login reply through the OnHttpPostListener callbacks, writes the session into the
 * shared HomeModel and the Firebase helper, and reports the outcome to one Handler.
 */
package com.seltebex.texaspoker.ar.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.seltebex.texaspoker.ar.firebase.FirebaseAuthUtils;
import com.seltebex.texaspoker.ar.model.FacebookLoginModel;
import com.seltebex.texaspoker.ar.model.HomeModel;

import org.json.JSONObject;

/**
 * Login reply receiver: on "0" stores the session (token, player id, game host and port, minimum
 * version, GCS token), then posts 10 with "returnNo"/"returnMsg". Errors post 11.
 */
public class HttpReceive implements OnHttpPostListener {
	private final Handler mHandler;

	public HttpReceive(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onException(int command, Exception e) {
		mHandler.sendEmptyMessage(11);
	}

	@Override
	public void onHttpRespondContent(int command, int code, byte[] body) {
		try {
			JSONObject json = new JSONObject(new String(body, "UTF-8"));
			String returnNo = json.getString("returnNo");
			if ("0".equals(returnNo)) {
				HomeModel home = Game.getHomeModel();
				FacebookLoginModel login = home.getFacebookLoginModel();
				if (login == null) {
					login = new FacebookLoginModel();
					home.setFacebookLoginModel(login);
				}
				login.setTokenKey(json.getString("tokenKey"));
				// Fields are written in order, so if port is missing or not numeric, the exception
				// comes after earlier values were stored, and only 11 is posted.
				login.setPlayerId(Integer.parseInt(json.getString("playerId")));
				login.setHost(json.getString("host"));
				login.setPort(Integer.parseInt(json.getString("port")));
				// A missing minVersion is stored as an empty string, which compareString treats as
				// always met.
				home.setMinVersion(json.optString("minVersion"));
				// The null default means a reply without gcs_token clears any token left from an
				// earlier login.
				FirebaseAuthUtils.getInstance().gcs_token = json.optString("gcs_token", null);
			}
			// Any returnNo other than 0 still posts 10 without touching the model, so the caller
			// decides from returnNo and can show returnMsg.
			Message msg = mHandler.obtainMessage(10);
			Bundle data = new Bundle();
			data.putString("returnNo", returnNo);
			data.putString("returnMsg", json.optString("returnMsg"));
			msg.setData(data);
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(11);
		}
	}
}
