/*
 * Reads payment settings stored as manifest meta-data: the constructor loads the application info
 * once, and each getter reads one key from it.
 */
package com.evvator.apps.mobile.bevafamilyedu.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AliCloudOSInfo {
	private ApplicationInfo appInfo = null;
	
	public AliCloudOSInfo(Context _context){
		try {
			appInfo = _context.getPackageManager().getApplicationInfo(
					_context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getPriKey(){
		return appInfo.metaData.getString("ALIYUN_PRIVATE_KEY");
	}
	
	public int getPartner(){
		// Bundle.getInt yields 0 when the key is missing or is not stored as an integer.
		int p = appInfo.metaData.getInt("ALIYUN_PARTNER");
		return p;
	}
	
	public String getNotifyUrl(){
		return appInfo.metaData.getString("ALIYUN_NOTIFICATION_URL");
	}

}
