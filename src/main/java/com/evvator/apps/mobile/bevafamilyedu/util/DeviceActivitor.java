/*
 * Collects device details through a stored context: the OS release string, the Android ID via
 * PhysicalDeviceManager, and the channel from manifest meta-data.
 */
package com.evvator.apps.mobile.bevafamilyedu.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evvator.apps.mobile.bevaframework.util.PhysicalDeviceManager;

public class DeviceActivitor {
	private Context ctx;
	
	public DeviceActivitor(Context _context){
		ctx = _context;
	}
	
	public String getOS(){
		// A 4.4 release gives "android4.4".
		String os = "android" + Build.VERSION.RELEASE;
		return os;
	}
	
	public String getAndroidID(){
		return PhysicalDeviceManager.getAndroidID(ctx);
	}
	
	public String getChannel(){	
		String channel = null;
		try {
			ApplicationInfo appInfo;
			appInfo = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			Object value = appInfo.metaData.get("UMENG_CHANNEL");
			// String.valueOf turns numeric meta-data into text and a missing key into the string
			// "null"; only a failed package lookup returns null.
			channel = String.valueOf(value);

			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}
}
