package com.evvator.apps.mobile.bevafamilyedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevafamilyedu.util.Base64CipherUtil;
import com.evvator.apps.mobile.bevafamilyedu.util.LocalStorageUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;
import java.util.concurrent.Callable;

public class HomeActivityTest extends AppTestBase {

	@Test
	public void activatesTheDeviceOnce() throws Exception {
		int before = server.received("/box/active").size();
		startHome();
		Map<String, String> sent = server.received("/box/active").get(before);
		assertEquals("default", sent.get("channel"));
		assertTrue(sent.get("os").startsWith("android"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return LocalStorageUtil.getStringFromFile("activation.json") != null;
			}
		});
		JSONObject data = new JSONObject(LocalStorageUtil.getStringFromFile("activation.json")).getJSONObject("data");
		assertEquals(data.getString("device_code"), Constant.DEVICE_ID);
		assertEquals(data.getString("secret_key"), Base64CipherUtil.decrypt(preference("des_sct_key")));

		Constant.DEVICE_ID = "";
		startHome();
		assertEquals(before + 1, server.received("/box/active").size());
		assertEquals(data.getString("device_code"), Constant.DEVICE_ID);
	}

	@Test
	public void categoryClickOpensItsPage() throws Exception {
		final HomeActivity home = startHome().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return LocalStorageUtil.getStringFromFile("home.json") != null;
			}
		});
		final Intent[] next = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				home.findViewById(R.id.iv_home_tr_3).performClick();
				next[0] = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(ClassificationActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("13", next[0].getStringExtra("type_id"));
		assertEquals(2, next[0].getIntExtra("type_index", -1));
	}
}
