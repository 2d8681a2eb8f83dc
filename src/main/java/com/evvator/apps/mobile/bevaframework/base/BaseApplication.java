/*
 * Starts process-wide services when the app launches: it stores itself as a static instance,
 * records the package version, obtains the activity manager and configures the Universal Image
 * Loader. Image options cache on disk only and decode in RGB_565. A second option set adds a
 * rounded displayer and is returned by getRoundedBitmapDisplayer. Other classes reach these values
 * through static fields or getInstance, so the values exist only after onCreate has run.
 */
package com.evvator.apps.mobile.bevaframework.base;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evvator.apps.mobile.bevaframework.displayer.MyRoundBitmapDisplayer;
import com.loopj.android.http.AsyncHttpClient;
import com.evvator.apps.mobile.bevaframework.util.DavikActivityManager;

import java.io.File;

public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";

    public static final String mAppName = "beva";

    public static int mVersionCode; // 版本号

    public static String mVersionName; // 版本名

    public static int mNetWorkState;

    private static BaseApplication mInstance = null;

    public static int download_limit = 0;
    public static int ad_show_interval;
    
    public static String mDownloadPath = "/";
    public static DavikActivityManager activityManager = null;

    public DisplayImageOptions mRoundedBitmapDisplayer;


	@Override
	public void onCreate() {
	        // This is assigned before anything else, so getInstance returns null only until
	        // onCreate begins.
	        mInstance = this;
	        initLocalVersion();
	        activityManager = DavikActivityManager.getScreenManager();
	        // 图片加载工具
	        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), mAppName + "/" + "image_cache");
	        // The path resolves to beva/image_cache; creating it up front gives the unlimited disc
	        // cache below a directory to write into.
	        if (!cacheDir.exists()) {
	            cacheDir.mkdirs();
	        }
	
	        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000x1000 image
	        // takes about 2 MB rather than 4 MB.
	        DisplayImageOptions defaultDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true)
	                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
	        
	        mRoundedBitmapDisplayer = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	        .cacheOnDisc(true).cacheInMemory(false).displayer(new MyRoundBitmapDisplayer(15))
	        .bitmapConfig(Bitmap.Config.RGB_565).build();
	        
	        // Three loader threads run at priority 3 (NORM_PRIORITY 5 minus 2) and take tasks in
	        // FIFO order, and the disc cache has no size limit.
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(3)
	                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
	                .tasksProcessingOrder(QueueProcessingType.FIFO).memoryCache(new WeakMemoryCache())
	                .discCache(new UnlimitedDiscCache(cacheDir)).defaultDisplayImageOptions(defaultDisplayOptions)
	                .writeDebugLogs() // Remove for release app
	                .build();
	        // Initialize ImageLoader with configuration.
	        ImageLoader.getInstance().init(config);
	        
	        new AsyncHttpClient();
	
	        Log.i(TAG, "onCreate");
	}
	
	public static BaseApplication getInstance() {
		return mInstance;
	}
	
	public DisplayImageOptions getRoundedBitmapDisplayer() {
		return mRoundedBitmapDisplayer;
	}
		
	/**
	 * 保存版本号
	 */
	public void initLocalVersion() {
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// If the lookup fails, both fields keep their defaults, 0 and null.
			mVersionCode = pinfo.versionCode;
			mVersionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public DavikActivityManager getActivityManager() {
		return activityManager;
	}
}
