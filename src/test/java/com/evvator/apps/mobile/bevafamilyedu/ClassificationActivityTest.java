/*
 * Tests the category screen ClassificationActivity against the test server. It is built from
 * type_id and type_index extras, lists the category's playlists, caches replies in files such as
 * playlist13.json and fragment105.json, and shows the first playlist's videos in VideoItemsFrag.
 * The cases check which screen a click opens. Free videos and bought, superuser or time-limited
 * goods start PlayVideoActivity, while other fee videos open PurchaseOptionsActivity with the
 * GoodsBean. Cases that click videos call startHome first, so the device is activated and
 * Constant.DEVICE_ID is set before any click.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvator.apps.mobile.bevafamilyedu.bean.GoodsBean;
import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevafamilyedu.frag.VideoItemsFrag;
import com.evvator.apps.mobile.bevafamilyedu.util.LocalStorageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

public class ClassificationActivityTest extends AppTestBase {

	/**
	 * Returns the controller rather than only the activity, so a case can destroy the screen
	 * later. setup runs the activity through create, start, resume and visible.
	 */
	private ActivityController<ClassificationActivity> build(String typeId, int typeIndex) {
		Intent intent = new Intent(app(), ClassificationActivity.class);
		intent.putExtra("type_id", typeId);
		intent.putExtra("type_index", typeIndex);
		return Robolectric.buildActivity(ClassificationActivity.class, intent).setup();
	}

	/**
	 * For cases that only need the started activity and never drive its lifecycle further.
	 */
	private ClassificationActivity open(String typeId, int typeIndex) {
		return build(typeId, typeIndex).get();
	}

	/** The category page with its first playlist's videos shown, and its price if priced is set. */
	private VideoItemsFrag shownPlaylist(final ClassificationActivity page, final boolean priced) throws Exception {
		// Waits until the video grid exists and has entries. With priced set, it also waits for
		// the price label or the time-limit label to become visible; which one appears depends on
		// the goods and the channel.
		until(new Callable<Boolean>() {
			public Boolean call() {
				View grid = page.findViewById(R.id.type_children_gv);
				// The grid may be missing before the fragment's view is attached, so it is checked
				// for null before its adapter is read.
				return grid != null && ((GridView) grid).getAdapter().getCount() > 0
						&& (!priced || page.findViewById(R.id.type_child_price).getVisibility() == View.VISIBLE
								|| page.findViewById(R.id.type_time_limit).getVisibility() == View.VISIBLE);
			}
		});
		// The playlist fragment is looked up in the third_containter frame of the activity.
		return (VideoItemsFrag) page.getSupportFragmentManager().findFragmentById(R.id.third_containter);
	}

	/**
	 * Opens the category and waits for the videos and for a visible price or time-limit label.
	 */
	protected VideoItemsFrag openPlaylist(String typeId, int typeIndex) throws Exception {
		return shownPlaylist(open(typeId, typeIndex), true);
	}

	@Test
	public void showsTheCategoryPlaylists() throws Exception {
		// For category 13 at index 2, the test server answers with two playlists, and only the
		// first row shows its child_2 view.
		final ClassificationActivity page = open("13", 2);
		final ListView list = (ListView) page.findViewById(R.id.list_view);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits on the adapter count and on the laid-out child count, because getChildAt
				// needs rows that are actually laid out. It also waits for the reply to be cached
				// in playlist13.json.
				return list.getAdapter().getCount() == 2 && list.getChildCount() == 2
						&& list.getChildAt(0).findViewById(R.id.child_2).getVisibility() == View.VISIBLE
						&& LocalStorageUtil.getStringFromFile("playlist13.json") != null;
			}
		});
		View row = list.getChildAt(0);
		assertEquals("动画 第1辑", ((TextView) row.findViewById(R.id.type_name_front_end)).getText().toString());
		// The first row's child_2 background must come from type_3 for this index.
		assertEquals(R.drawable.type_3, shadowOf(row.findViewById(R.id.child_2).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.child_2).getVisibility());
		// The brief line describes the first playlist, whose three episodes match the three videos
		// shown in the playlist case below.
		assertEquals("动画第1辑，共3集", ((TextView) page.findViewById(R.id.type_child_brief)).getText().toString());
	}

	@Test
	public void cachedPlaylistsShowAndAreRefreshed() throws Exception {
		// Seeds the cache with one playlist, id 105 named cached, so the list can first show a
		// single row read from the file.
		LocalStorageUtil.convertString2File("{\"data\":{\"playlist\":[{\"id\":\"105\",\"name\":\"cached\",\"item_code\":\"goods13\"}]}}",
				"playlist13.json");
		// Counts earlier hits on category 13's playlist address, so the check below proves exactly
		// one new request.
		final int before = server.received("/box-playlistItemData/p33/pl13/kwtqb--v1.0/page0-rp1000.json").size();
		final ListView list = (ListView) open("13", 2).findViewById(R.id.list_view);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Passes once the cached row is shown and the file has been rewritten with the
				// server's reply, recognised by the id 106 in it.
				return list.getAdapter().getCount() == 1 && LocalStorageUtil.getStringFromFile("playlist13.json").contains("106");
			}
		});
		// A cache being present still leads to exactly one request for the playlist address.
		assertEquals(before + 1, server.received("/box-playlistItemData/p33/pl13/kwtqb--v1.0/page0-rp1000.json").size());
	}

	@Test
	public void categoryWithoutPlaylistsOpensNone() throws Exception {
		// An empty cached playlist array is the starting point for this case.
		LocalStorageUtil.convertString2File("{\"data\":{\"playlist\":[]}}", "playlist13.json");
		ClassificationActivity page = open("13", 2);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the server's reply has been written over the empty cache before
				// checking the screen.
				return LocalStorageUtil.getStringFromFile("playlist13.json").contains("106");
			}
		});
		assertEquals(0, ((ListView) page.findViewById(R.id.list_view)).getAdapter().getCount());
		// No playlist fragment is added to the third_containter frame.
		assertNull(page.getSupportFragmentManager().findFragmentById(R.id.third_containter));
	}

	@Test
	public void playlistShowsVideosLabelsAndPrice() throws Exception {
		VideoItemsFrag frag = openPlaylist("13", 2);
		GridView grid = (GridView) frag.getView().findViewById(R.id.type_children_gv);
		// Three videos: the first is labelled free, the second buy.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(R.drawable.free, label(grid, 0));
		assertEquals(R.drawable.buy, label(grid, 1));
		TextView price = (TextView) frag.getView().findViewById(R.id.type_child_price);
		// The price label shows the goods fee of 2400 cents as 24.0 through the
		// gv_item_buy_price_text format.
		assertEquals(frag.getString(R.string.gv_item_buy_price_text, 24.0), price.getText().toString());
		// The playlist's video reply is cached in a file named after the first playlist's id, 105.
		assertTrue(LocalStorageUtil.getStringFromFile("fragment105.json").contains("1013"));

		// Clicking the price opens the purchase screen directly, carrying the GoodsBean for the
		// playlist's goods13.
		price.performClick();
		Intent next = shadowOf(frag.getActivity()).getNextStartedActivity();
		assertEquals(PurchaseOptionsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("goods13", ((GoodsBean) next.getSerializableExtra("goods_bean")).getItem_code());
	}

	/**
	 * Builds the item view straight from the adapter instead of the laid-out grid, and returns the
	 * resource its free, buy or time-limit label was created from.
	 */
	private static int label(GridView grid, int position) {
		View item = grid.getAdapter().getView(position, null, grid);
		return shadowOf(item.findViewById(R.id.type_child_item_free).getBackground()).getCreatedFromResId();
	}

	@Test
	public void goodsListWithoutThePlaylistShowsNoPrice() throws Exception {
		startHome();
		saveTimeLimitedGoods(); // goods11 only, the playlist's is goods13
		// priced is false because no price label can appear when the saved goods list lacks the
		// playlist's goods.
		VideoItemsFrag frag = shownPlaylist(open("13", 2), false);
		// Video 0 is free, so it plays even without matching goods info.
		assertEquals(PlayVideoActivity.class.getName(), clickVideo(frag, 0).getComponent().getClassName());
		// INVISIBLE hides the price but keeps its space in the layout.
		assertEquals(View.INVISIBLE, frag.getView().findViewById(R.id.type_child_price).getVisibility());
	}

	@Test
	public void closedPageRunsNoQueuedAnswer() throws Exception {
		startHome();
		// Keeps the controller, so the page can be destroyed while an answer is still pending.
		ActivityController<ClassificationActivity> page = build("13", 2);
		VideoItemsFrag frag = shownPlaylist(page.get(), true);
		// Reads the fragment's private mUIHandler by reflection, so the test can see when the
		// click's answer has been queued on it.
		Field field = VideoItemsFrag.class.getDeclaredField("mUIHandler");
		field.setAccessible(true);
		Handler ui = (Handler) field.get(frag);
		((GridView) frag.getView().findViewById(R.id.type_children_gv)).performItemClick(null, 0, 0);
		long end = System.currentTimeMillis() + 20000;
		while (!ui.hasMessages(1000)) { // the purchased goods' answer, ON_ITEM_CLICK, waits on the main thread
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// The page is destroyed while that message still waits. After the looper is idled, no
		// activity may have been started.
		page.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(page.get()).getNextStartedActivity());
	}

	/**
	 * performItemClick runs the grid's item listener as a tap would; the next started activity is
	 * then awaited.
	 */
	private Intent clickVideo(VideoItemsFrag frag, int position) throws Exception {
		GridView grid = (GridView) frag.getView().findViewById(R.id.type_children_gv);
		grid.performItemClick(null, position, position);
		return nextStarted(frag.getActivity());
	}

	@Test
	public void freeVideoPlaysAndFeeVideoAsksToBuy() throws Exception {
		startHome();
		VideoItemsFrag frag = openPlaylist("13", 2);
		Intent play = clickVideo(frag, 0);
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		// index carries the clicked position, 0 here, and album_name the album the video belongs
		// to.
		assertEquals(0, play.getIntExtra("index", -1));
		assertEquals("动画全集", play.getStringExtra("album_name"));

		Intent buy = clickVideo(frag, 1);
		assertEquals(PurchaseOptionsActivity.class.getName(), buy.getComponent().getClassName());
		// The GoodsBean carries the fee in cents: 2400 is shown elsewhere as 24.0.
		assertEquals(2400, ((GoodsBean) buy.getSerializableExtra("goods_bean")).getFee());
	}

	@Test
	public void boughtSuperuserAndTimeLimitPlayFeeVideos() throws Exception {
		startHome();
		VideoItemsFrag frag = openPlaylist("13", 2);
		// goods13 is marked paid for this device only after the page is open, so the click's own
		// check must see it.
		server.markPaid(Constant.DEVICE_ID, "goods13");
		Intent bought = clickVideo(frag, 1);
		assertEquals(PlayVideoActivity.class.getName(), bought.getComponent().getClassName());
		// A bought video starts with flag true and the goods code under item_code.
		assertTrue(bought.getBooleanExtra("flag", false));
		assertEquals("goods13", bought.getStringExtra("item_code"));

		// Category 12 at index 1 is opened for the superuser part.
		frag = openPlaylist("12", 1);
		server.setSuperuser(Constant.DEVICE_ID, true);
		Intent superuser = clickVideo(frag, 1);
		assertTrue(superuser.getBooleanExtra("isSuperUser", false));
		// A superuser start sets isSuperUser and leaves flag false.
		assertFalse(superuser.getBooleanExtra("flag", true));
		// Reset here, so the time-limit part below is not let through by the superuser mark.
		server.setSuperuser(Constant.DEVICE_ID, false);

		// Saves goods11 with fee 0, so category 11's fee video shows the time-limit label and
		// plays with isTimeLimit.
		saveTimeLimitedGoods();
		frag = openPlaylist("11", 0);
		assertEquals(View.VISIBLE, frag.getView().findViewById(R.id.type_time_limit).getVisibility());
		assertEquals(R.drawable.time_limit_btn, label((GridView) frag.getView().findViewById(R.id.type_children_gv), 1));
		Intent timeLimit = clickVideo(frag, 1);
		assertEquals(PlayVideoActivity.class.getName(), timeLimit.getComponent().getClassName());
		assertTrue(timeLimit.getBooleanExtra("isTimeLimit", false));
	}

	@Test
	public void freeChannelPlaysFeeVideosAsTimeLimited() throws Exception {
		startHome();
		// Setting this channel in the manifest meta-data makes fee videos time-limited without any
		// fee-0 goods: the time-limit label shows and the price hides.
		setChannel("HUAWEI");
		VideoItemsFrag frag = openPlaylist("13", 2);
		assertEquals(View.VISIBLE, frag.getView().findViewById(R.id.type_time_limit).getVisibility());
		assertEquals(View.INVISIBLE, frag.getView().findViewById(R.id.type_child_price).getVisibility());
		assertEquals(R.drawable.time_limit_btn, label((GridView) frag.getView().findViewById(R.id.type_children_gv), 1));
		assertTrue(clickVideo(frag, 1).getBooleanExtra("isTimeLimit", false));
	}
}
