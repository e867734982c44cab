package com.seltebex.texaspoker.ar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

/** Downloads a photo and posts it to the handler as what 10, obj = Bitmap (null on failure). */
public class AsyncPhotoDownload extends AsyncTask<String, Void, Bitmap> {
	private final Handler mHandler;

	public AsyncPhotoDownload(Context context, Handler handler) {
		mHandler = handler;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			byte[] data = CommonTools.httpGet(urls[0]);
			return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		mHandler.obtainMessage(10, bitmap).sendToTarget();
	}
}
