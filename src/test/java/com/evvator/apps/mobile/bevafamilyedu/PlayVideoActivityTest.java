/*
 * Plays lists of videos in PlayVideoActivity and checks what each action records. Most tests do
 * this by waiting until the play count of an address in videos_played.db reaches an expected
 * number. videos builds a list named video 0, video 1 and so on, intent starts it at index 0, and
 * play builds the activity through setup. The count rises each time a video starts, so it signals
 * that a change of video took effect. Other tests cover the screen lock across pause and resume,
 * loop mode, fee videos, an empty address, the paid feedback and the history page.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.evvator.apps.mobile.bevafamilyedu.bean.VideoBean;
import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevafamilyedu.db.DBOperator;
import com.evvator.apps.mobile.bevafamilyedu.util.Base64CipherUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class PlayVideoActivityTest extends AppTestBase {

	/**
	 * Names follow the index, so the name on screen tells which entry is playing.
	 */
	private static ArrayList<VideoBean> videos(String... urls) {
		ArrayList<VideoBean> list = new ArrayList<VideoBean>();
		for (int i = 0; i < urls.length; i++) {
			VideoBean bean = new VideoBean();
			bean.setName("video " + i);
			bean.setMp4Url(urls[i]);
			list.add(bean);
		}
		return list;
	}

	private PlayVideoActivity play(Intent intent) {
		return Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
	}

	private Intent intent(ArrayList<VideoBean> videos) {
		return new Intent(app(), PlayVideoActivity.class).putExtra("videos", videos).putExtra("index", 0);
	}

	/** Read on a connection of its own, so that polling does not close the app's. */
	private int playTimes(String url) {
		// A missing database file means nothing has been recorded yet, so the count is 0.
		File file = app().getDatabasePath("videos_played.db");
		if (!file.exists()) {
			return 0;
		}
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			try {
				Cursor cursor = db.rawQuery("select count from videos_played where mp4_url=?", new String[] { url });
				// An address never played has no row and counts 0.
				int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
				cursor.close();
				return count;
			} finally {
				db.close();
			}
		} catch (RuntimeException e) {
			// Any runtime failure while reading gives -1, which never equals an expected count, so
			// a wait simply checks again.
			return -1;
		}
	}

	/**
	 * Waits until the count for url is exactly times, not merely at least that many.
	 */
	private void playedTimes(final String url, final int times) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return playTimes(url) == times;
			}
		});
	}

	@Test
	public void playsTheListAndRecordsEachVideo() throws Exception {
		final PlayVideoActivity player = play(intent(videos("http://v/0.mp4", "http://v/1.mp4", "http://v/2.mp4")));
		playedTimes("http://v/0.mp4", 1);
		final TextView name = (TextView) player.findViewById(R.id.tv_video_name);
		assertEquals("video 0", name.getText().toString());

		// Next and then prev plays video 0 a second time, raising its count to 2 while video 1
		// stays at 1.
		player.findViewById(R.id.iv_play_next).performClick();
		playedTimes("http://v/1.mp4", 1);
		player.findViewById(R.id.iv_play_prev).performClick();
		playedTimes("http://v/0.mp4", 2);
		assertEquals("video 0", name.getText().toString());

		BVideoView view = (BVideoView) player.findViewById(R.id.video_view);
		// The first click pauses and shows full_screen_layout; the second click resumes playing.
		player.findViewById(R.id.iv_play_or_stop).performClick();
		assertFalse(view.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.full_screen_layout).getVisibility());
		player.findViewById(R.id.iv_play_or_stop).performClick();
		assertTrue(view.isPlaying());
	}

	@Test
	public void rightKeyBeforeTheVideoHasPlayedMovesOn() throws Exception {
		PlayVideoActivity player = play(intent(videos("http://v/0.mp4", "http://v/1.mp4")));
		playedTimes("http://v/0.mp4", 1);
		BVideoView view = (BVideoView) player.findViewById(R.id.video_view);
		view.seekTo(0); // the prepared video has not played on yet
		assertEquals(0, view.getCurrentPosition());
		// With the position at 0, the right key moves to the next video instead of seeking.
		player.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		playedTimes("http://v/1.mp4", 1);
	}

	@Test
	public void pauseReleasesTheScreenLockUntilResumed() throws Exception {
		ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class,
				intent(videos("http://v/0.mp4", "http://v/1.mp4"))).setup();
		playedTimes("http://v/0.mp4", 1);
		// The wake lock taken while playing is released on pause and held again on resume.
		// Resuming also plays video 0 again, giving it a count of 2.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		player.pause();
		assertFalse(lock.isHeld());
		player.resume();
		assertTrue(lock.isHeld());
		playedTimes("http://v/0.mp4", 2);
	}

	@Test
	public void unpaidFeeVideosOnlyCloseThePlayer() throws Exception {
		ArrayList<VideoBean> list = videos("http://v/0.mp4", "http://v/1.mp4");
		for (VideoBean bean : list) {
			// Every entry is a fee video. With nothing bought, the player finishes without
			// playing, so video 0 has no count.
			bean.setFeeType(true);
		}
		final PlayVideoActivity player = play(intent(list));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return player.isFinishing();
			}
		});
		assertEquals(0, playTimes("http://v/0.mp4"));
	}

	@Test
	public void loopModeAndFullScreen() throws Exception {
		final PlayVideoActivity player = play(intent(videos("http://v/0.mp4", "http://v/1.mp4", "http://v/2.mp4")));
		playedTimes("http://v/0.mp4", 1);
		// Idling the main looper for this length reaches the end of the current video.
		Duration length = Duration.ofMillis(((BVideoView) player.findViewById(R.id.video_view)).getDuration());
		TextView name = (TextView) player.findViewById(R.id.tv_video_name);

		// list looping: the end of a video plays the next one
		shadowOf(Looper.getMainLooper()).idleFor(length);
		playedTimes("http://v/1.mp4", 1);
		assertEquals("video 1", name.getText().toString());

		// The loop button switches to single looping. The wait ends once its background comes from
		// single_loop_selector, and the choice is saved in the beva preferences.
		player.findViewById(R.id.iv_loop_way).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(player.findViewById(R.id.iv_loop_way).getBackground()).getCreatedFromResId() == R.drawable.single_loop_selector;
			}
		});
		assertTrue(app().getSharedPreferences("beva", Context.MODE_PRIVATE).getBoolean("is_single_looping", false));

		// single looping: the end of a video plays it again; next still moves on
		shadowOf(Looper.getMainLooper()).idleFor(length);
		playedTimes("http://v/1.mp4", 2);
		assertEquals("video 1", name.getText().toString());
		// Next still moves on in single looping, so video 2 gets its first play.
		player.findViewById(R.id.iv_play_next).performClick();
		playedTimes("http://v/2.mp4", 1);

		// The first full-screen click shows the bottom bar, and the second click hides it.
		player.findViewById(R.id.full_screen_btn).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.rl_layout_bottom).getVisibility());
		player.findViewById(R.id.full_screen_btn).performClick();
		assertEquals(View.GONE, player.findViewById(R.id.rl_layout_bottom).getVisibility());
	}

	@Test
	public void emptyAddressSaysSoAndCloses() throws Exception {
		// An empty address shows the empty_video_url toast and finishes the player.
		final PlayVideoActivity player = play(intent(videos("")));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return player.isFinishing();
			}
		});
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.beva_toast);
		assertEquals(player.getString(R.string.empty_video_url), toast.getText().toString());
	}

	@Test
	public void boughtContentSendsThePaidFeedbackOnce() throws Exception {
		startHome();
		int before = server.feedbacks().size();
		// flag, item_code and the decrypted key mark the list as bought content. The key comes
		// from the preference that activation stored.
		Intent intent = intent(videos("http://v/0.mp4", "http://v/1.mp4")).putExtra("flag", true).putExtra("item_code", "goods13")
				.putExtra("des_sct_key", Base64CipherUtil.decrypt(preference("des_sct_key")));
		PlayVideoActivity player = play(intent);
		playedTimes("http://v/0.mp4", 1);
		player.findViewById(R.id.iv_play_next).performClick();
		playedTimes("http://v/1.mp4", 1);
		// Two videos play, but the feedback must be sent once. The wait finds the first send, and
		// the pause then gives any second send time to appear.
		final int expected = before + 1;
		until(new Callable<Boolean>() {
			public Boolean call() {
				return server.feedbacks().size() == expected;
			}
		});
		Thread.sleep(300);
		assertEquals(expected, server.feedbacks().size());
		// The feedback is the device code and the item code joined by a colon.
		assertEquals(Constant.DEVICE_ID + ":goods13", server.feedbacks().get(before));
	}

	@Test
	public void historyPagePlaysAChosenVideo() throws Exception {
		for (VideoBean bean : videos("http://v/0.mp4", "http://v/1.mp4")) {
			// Two recorded plays fill the history grid. Choosing entry 1 starts the player at
			// index 1 with the whole list.
			DBOperator.getInstance(app()).insert(bean, "album");
		}
		VideoPlayedActivity history = Robolectric.buildActivity(VideoPlayedActivity.class).setup().get();
		GridView grid = (GridView) history.findViewById(R.id.history_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("index", -1));
		assertEquals(2, ((ArrayList<?>) next.getSerializableExtra("videos")).size());
	}
}
