package com.evvator.apps.mobile.bevaframework.util;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities, so that exiting can close them all.
 */
public class DavikActivityManager {
	private static final String TAG = "DavikActivityManager";
	private static DavikActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized DavikActivityManager getScreenManager() {
		if (instance == null) {
			instance = new DavikActivityManager();
		}
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open activity except those of the given class. */
	public synchronized void exitApp(Class<?> cls) {
		Log.i(TAG, "exitApp---" + cls.getSimpleName());
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.getClass().equals(cls)) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}
}
