package com.evvator.apps.mobile.bevaframework.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's ANDROID_ID string from the system's secure settings through the given
 * context's content resolver.
 */
public class PhysicalDeviceManager {

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
