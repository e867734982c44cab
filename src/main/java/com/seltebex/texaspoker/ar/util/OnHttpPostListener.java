/*
 * Callbacks for an HTTP post: one for a failure, one for the response code and raw body.
 */
package com.seltebex.texaspoker.ar.util;

public interface OnHttpPostListener {
	void onException(int command, Exception e);

	void onHttpRespondContent(int command, int code, byte[] body);
}
