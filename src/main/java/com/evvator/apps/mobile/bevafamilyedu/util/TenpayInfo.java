/*
 * Exposes payment settings kept as manifest meta-data; the constructor fetches the application
 * info, and each getter reads one key from it.
 */
package com.evvator.apps.mobile.bevafamilyedu.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class TenpayInfo {
    private ApplicationInfo appInfo;
    
    public TenpayInfo(Context _context){
        try {
            appInfo = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getPriKey(){
        return appInfo.metaData.getString("TENPAY_PRIVATE_KEY");
    }
    
    public String getBargainor() {
    	// The ID is read as an integer and concatenated into a string, so a missing key yields
    	// "0".
    	return appInfo.metaData.getInt("TENPAY_BARGAINOR_ID") + "";
    }
    
    public String getResUrl() {
        return appInfo.metaData.getString("TENPAY_RESPONSE_URL");
    }
}
