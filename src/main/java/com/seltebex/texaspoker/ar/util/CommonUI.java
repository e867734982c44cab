/*
 * Thin wrappers that find a view by id under an Activity or a parent View and set its click
 * listener, text, background or visibility. None checks the lookup, so an id missing from the
 * layout throws NullPointerException, and an id that is not a TextView makes the text setters
 * throw ClassCastException.
 */
package com.seltebex.texaspoker.ar.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/** View helpers. In setViewGone and setViewInVisibile, true means visible. */
public class CommonUI {

	public static void setupViewOnClickListener(View parent, int id, View.OnClickListener l) {
		parent.findViewById(id).setOnClickListener(l);
	}

	public static void setupViewOnClickListener(Activity activity, int id, View.OnClickListener l) {
		activity.findViewById(id).setOnClickListener(l);
	}

	public static void setTextViewLabel(View parent, int id, String text) {
		((TextView) parent.findViewById(id)).setText(text);
	}

	public static void setTextViewString(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void setViewBackground(Activity activity, int id, int resId) {
		activity.findViewById(id).setBackgroundResource(resId);
	}

	/**
	 * GONE frees the view's layout space, while INVISIBLE in setViewInVisibile keeps it, so
	 * neighbouring views don't move.
	 */
	public static void setViewGone(Activity activity, int id, boolean visible) {
		activity.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static void setViewInVisibile(Activity activity, int id, boolean visible) {
		activity.findViewById(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
