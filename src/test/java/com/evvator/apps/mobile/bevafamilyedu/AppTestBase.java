package com.evvator.apps.mobile.bevafamilyedu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevafamilyedu.db.DBOperator;
import com.evvator.apps.mobile.bevafamilyedu.util.LocalStorageUtil;
import com.evvator.apps.mobile.bevaframework.base.BaseApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import replacement.ContentServer;

/** Starts the replacement server and gives each test a freshly started app process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ContentServer server;

	@Before
	public void startServerAndResetProcess() throws Exception {
		server = ContentServer.start();
		Field operator = DBOperator.class.getDeclaredField("operator");
		operator.setAccessible(true);
		operator.set(null, null);
		Constant.DEVICE_ID = "";
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected String preference(String key) {
		return app().getSharedPreferences(BaseApplication.mAppName, Context.MODE_PRIVATE).getString(key, null);
	}

	/** The app's channel, as its manifest meta-data would give it. */
	protected void setChannel(String channel) {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData
				.putString("UMENG_CHANNEL", channel);
	}

	/** A saved goods list whose only goods, goods11, is free for a limited time (fee 0). */
	protected static void saveTimeLimitedGoods() {
		LocalStorageUtil.convertString2File("{\"data\":{\"item_list\":[{\"item_code\":\"goods11\",\"product_name\":\"p\","
				+ "\"price\":3000,\"fee\":0}]}}", "goods_info");
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	protected static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity that the given one started, waiting for it. */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Activates the device the way the app does: HomeActivity's first start. */
	protected ActivityController<HomeActivity> startHome() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return preference("des_sct_key") != null && !Constant.DEVICE_ID.isEmpty();
			}
		});
		return home;
	}
}
