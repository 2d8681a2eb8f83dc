/*
 * Drives the home screen through Robolectric, checking device activation, category navigation, the
 * saved home package, the play history, the cart button and the exit prompt. Each test starts the
 * screen with startHome. Work that loads after setup returns is awaited with until, which keeps
 * rechecking a condition until it holds. Requests are checked by counting what the server has
 * received on a path before and after each step, so earlier requests in the same run do not
 * disturb the checks. Files written through LocalStorageUtil, such as activation.json and
 * home.json, carry state from one start of the screen to the next.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvator.apps.mobile.bevafamilyedu.bean.VideoBean;
import com.evvator.apps.mobile.bevafamilyedu.db.DBOperator;

import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevafamilyedu.util.Base64CipherUtil;
import com.evvator.apps.mobile.bevafamilyedu.util.LocalStorageUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

public class HomeActivityTest extends AppTestBase {

	@Test
	public void activatesTheDeviceOnce() throws Exception {
		// The count taken first is the index of the request this start will send, so get(before)
		// below reads exactly that request.
		int before = server.received("/box/active").size();
		// Fixes the Android ID so the product field of the activation request can be compared with
		// a known value.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		startHome();
		Map<String, String> sent = server.received("/box/active").get(before);
		assertEquals("default", sent.get("channel"));
		assertEquals("9774d56d682e549c", sent.get("product"));
		assertTrue(sent.get("os").startsWith("android"));
		// The activation answer is written to activation.json only after startHome returns, so the
		// test waits for the file before reading it.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return LocalStorageUtil.getStringFromFile("activation.json") != null;
			}
		});
		JSONObject data = new JSONObject(LocalStorageUtil.getStringFromFile("activation.json")).getJSONObject("data");
		// The device code in the saved answer must be the one now held in Constant.DEVICE_ID. The
		// secret key must equal the stored des_sct_key preference after decrypting.
		assertEquals(data.getString("device_code"), Constant.DEVICE_ID);
		assertEquals(data.getString("secret_key"), Base64CipherUtil.decrypt(preference("des_sct_key")));

		// Clearing the in-memory code makes the second start depend on the saved activation.json.
		// The request count staying at before + 1 shows it does not activate again, and the code
		// comes back from the file.
		Constant.DEVICE_ID = "";
		startHome();
		assertEquals(before + 1, server.received("/box/active").size());
		assertEquals(data.getString("device_code"), Constant.DEVICE_ID);
	}

	/** Clicks the category until its page opens, once the categories have loaded. */
	private static Intent openCategory(final HomeActivity home, final int view) throws Exception {
		// A one-slot array lets the anonymous Callable hand the started Intent out, since a
		// captured local must be final.
		final Intent[] next = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The click is repeated on every check because a click before the categories load
				// starts nothing. The first click that starts an activity ends the wait.
				home.findViewById(view).performClick();
				next[0] = shadowOf(home).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(ClassificationActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	@Test
	public void categoryClickOpensItsPage() throws Exception {
		// The third category button opens type 13 at index 2. The package fetched from the server
		// is then saved to home.json, recognised by an icon name it contains.
		Intent page = openCategory(startHome().get(), R.id.iv_home_tr_3);
		assertEquals("13", page.getStringExtra("type_id"));
		assertEquals(2, page.getIntExtra("type_index", -1));
		until(new Callable<Boolean>() {
			public Boolean call() {
				String saved = LocalStorageUtil.getStringFromFile("home.json");
				return saved != null && saved.contains("category16.png");
			}
		});
	}

	@Test
	public void savedHomePackageIsUsedInstead() throws Exception {
		String path = "/box-packageItemData/p33/chdefault/kwtqb--v1.0.json";
		int before = server.received(path).size();
		// A valid home.json saved before start is used for the categories. The first button takes
		// id 77 from it, and no request goes to the package path.
		LocalStorageUtil.convertString2File("{\"data\":[{\"id\":77,\"name\":\"saved\"}]}", "home.json");
		assertEquals("77", openCategory(startHome().get(), R.id.iv_home_tr_1).getStringExtra("type_id"));
		assertEquals(before, server.received(path).size());
	}

	@Test
	public void brokenSavedHomePackageIsFetchedAgain() throws Exception {
		// An unparsable home.json is not used. Categories still come from the server, and the file
		// is rewritten with the fetched package.
		LocalStorageUtil.convertString2File("{\"data\":[", "home.json");
		assertEquals("13", openCategory(startHome().get(), R.id.iv_home_tr_3).getStringExtra("type_id"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return LocalStorageUtil.getStringFromFile("home.json").contains("category16.png");
			}
		});
	}

	@Test
	public void historyListsRecentPlaysAndPlaysOne() throws Exception {
		VideoBean video = new VideoBean();
		video.setName("儿歌 1-1");
		video.setMp4Url("http://app.provider.example/video/1001.mp4");
		// One recorded play gives the history list exactly one entry once its adapter is loaded.
		DBOperator.getInstance(app()).insert(video, "儿歌全集");
		final HomeActivity home = startHome().get();
		final ListView list = (ListView) home.findViewById(R.id.home_history_content);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		View history = home.findViewById(R.id.iv_home_video_played);
		history.requestFocus();
		history.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		// Clicking entry 0 plays it: the started PlayVideoActivity gets the recorded video in its
		// videos extra.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("儿歌 1-1", ((java.util.ArrayList<VideoBean>) next.getSerializableExtra("videos")).get(0).getName());
	}

	@Test
	public void historyWithoutPlaysSaysSo() throws Exception {
		final HomeActivity home = startHome().get();
		// Waiting for the adapter means history has finished loading, so the click sees an empty
		// history rather than one not yet read.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) home.findViewById(R.id.home_history_content)).getAdapter() != null;
			}
		});
		home.findViewById(R.id.iv_home_video_played).performClick();
		// The toast uses its own view, so its text is read from the beva_toast TextView instead of
		// through getTextOfLatestToast.
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.beva_toast);
		assertEquals(home.getString(R.string.no_history_info), toast.getText().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void cartOpensPaymentUnlessTheChannelIsFree() throws Exception {
		HomeActivity home = startHome().get();
		home.findViewById(R.id.iv_home_payment).performClick();
		assertEquals(PaymentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Under this channel the same button shows a toast and starts nothing.
		setChannel("XIAOMI");
		home.findViewById(R.id.iv_home_payment).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("限时免费", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		// A second activity is opened first so the confirm step can be shown to finish it along
		// with home.
		PaySucActivity other = Robolectric.buildActivity(PaySucActivity.class).setup().get();
		HomeActivity home = startHome().get();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The exit prompt is a PopupWindow, taken as the latest one the application has shown.
		PopupWindow exit = shadowOf(app()).getLatestPopupWindow();
		assertTrue(exit.isShowing());
		exit.getContentView().findViewById(R.id.iv_exit_cancel).performClick();
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());

		// Back opens the prompt again after the cancel, this time to test the confirm path.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exit.getContentView().findViewById(R.id.iv_exit_confirm).performClick();
		assertTrue(other.isFinishing());
		assertTrue(home.isFinishing());
	}
}
