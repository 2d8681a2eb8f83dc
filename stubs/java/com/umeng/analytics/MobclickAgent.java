/*
 * Stand-in for the analytics SDK's MobclickAgent: it sends nothing anywhere, it only logs each
 * event that the app reports.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event---" + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "event---" + eventId + "---" + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		Log.i(TAG, "event---" + eventId + "---" + attributes);
	}
}
