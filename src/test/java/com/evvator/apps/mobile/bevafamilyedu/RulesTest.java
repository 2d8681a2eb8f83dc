/*
 * Checks the JSON handlers, the response status rule and the play history database directly,
 * without starting activities. Each JSON case is written with single quotes, which json turns into
 * double quotes before parsing. The handlers give null, false or 0 for empty or failed input. Keys
 * that are missing leave fields null. ActivatorHandler also stores the device code in
 * Constant.DEVICE_ID.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvator.apps.mobile.bevafamilyedu.bean.ClassificationItemBean;
import com.evvator.apps.mobile.bevafamilyedu.bean.GoodsBean;
import com.evvator.apps.mobile.bevafamilyedu.bean.VideoBean;
import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevafamilyedu.db.DBHelper;
import com.evvator.apps.mobile.bevafamilyedu.db.DBOperator;
import com.evvator.apps.mobile.bevafamilyedu.json.ActivatorHandler;
import com.evvator.apps.mobile.bevafamilyedu.json.ClassificationHandler;
import com.evvator.apps.mobile.bevafamilyedu.json.ClassificationPriceHandler;
import com.evvator.apps.mobile.bevafamilyedu.json.GoodBeanHandler;
import com.evvator.apps.mobile.bevafamilyedu.json.GoodsListHandler;
import com.evvator.apps.mobile.bevafamilyedu.json.HomeHandler;
import com.evvator.apps.mobile.bevafamilyedu.json.OrderHandler;
import com.evvator.apps.mobile.bevafamilyedu.json.PurchasedGoodsListHandler;
import com.evvator.apps.mobile.bevafamilyedu.json.VideosHandler;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

import app.network.ApiResponse;

public class RulesTest extends AppTestBase {

	private static JSONObject json(String text) throws Exception {
		// Every apostrophe is replaced, including any inside a value, so test cases must not
		// contain one.
		return new JSONObject(text.replace('\'', '"'));
	}

	@Test
	public void videosAreFreeOnlyForFeeTypeOne() throws Exception {
		// Only fee_type 1 makes a video free. 0 and 2 make fee videos, and an entry with no
		// fee_type is free and has no address.
		ArrayList<VideoBean> videos = new VideosHandler().parseJSON(json("{'data':{'item':[{'id':1,'fee_type':1},{'id':2,'fee_type':0},"
				+ "{'id':3,'fee_type':2},{'name':'bare'}]}}"));
		assertFalse(videos.get(0).isFeeType());
		assertTrue(videos.get(1).isFeeType());
		assertTrue(videos.get(2).isFeeType());
		assertFalse(videos.get(3).isFeeType());
		assertNull(videos.get(3).getMp4Url());
		// An empty item array and a failed status both give null, not an empty list.
		assertNull(new VideosHandler().parseJSON(json("{'data':{'item':[]}}")));
		assertNull(new VideosHandler().parseJSON(json("{'status':'fail'}")));
	}

	@Test
	public void handlersSkipMissingKeys() throws Exception {
		ClassificationItemBean playlist = new ClassificationHandler().parseJSON(json("{'data':{'playlist':[{'id':'7'}]}}")).get(0);
		assertEquals("7", playlist.getId());
		assertNull(playlist.getItem_code());
		assertNull(new ClassificationHandler().parseJSON(json("{'data':{}}")));

		assertEquals("12", new HomeHandler().parseJSON(json("{'data':[{'id':12,'icon':{}}]}")).get(0).getId());
		// An id that is not a number drops the entry and leaves an empty list. A numeric id is
		// read as the string 12.
		assertEquals(0, new HomeHandler().parseJSON(json("{'data':[{'id':'twelve'}]}")).size());

		GoodsBean goods = new GoodsListHandler().parseJSON(json("{'data':{'item_list':[{'item_code':'g','fee':5}]}}")).get(0);
		assertEquals(5, goods.getFee());
		assertNull(goods.getImageUrl());
		assertNull(new GoodsListHandler().parseJSON(json("{'data':{'item_list':[]}}")));

		// The price is read from price, not fee, so b gives 900 though its fee is 700. An unknown
		// code gives 0 for the price and null for the bean.
		JSONObject list = json("{'data':{'item_list':[{'item_code':'a','price':300},{'item_code':'b','price':900,'fee':700}]}}");
		assertEquals(900, new ClassificationPriceHandler().getPrice("b", list));
		assertEquals(0, new ClassificationPriceHandler().getPrice("c", list));
		assertEquals(700, new GoodBeanHandler().getGoodsBean("b", list).getFee());
		assertNull(new GoodBeanHandler().getGoodsBean("c", list));

		// Without order_no the order is null, even when other fields are present.
		assertNull(new OrderHandler().parseJSON(json("{'status':'ok','data':{'order_info':{'amount':1}}}")));
		assertEquals(2, new OrderHandler().parseJSON(json("{'data':{'order_info':{'order_no':'o','pay_channel':2}}}")).getPay_channel());

		assertNull(new ActivatorHandler().parseJSON(json("{'status':'fail'}")));
		// Parsing an activation answer stores its device_code in Constant.DEVICE_ID as a side
		// effect.
		new ActivatorHandler().parseJSON(json("{'data':{'device_code':'dev9'}}"));
		assertEquals("dev9", Constant.DEVICE_ID);
	}

	@Test
	public void purchasedGoodsDecideBoughtAndSuperuser() throws Exception {
		// The handler is bound to one item code. parseJSON returns whether the user's item list
		// contains that code, and the superuser flag is read separately.
		PurchasedGoodsListHandler handler = new PurchasedGoodsListHandler("goods13");
		assertTrue(handler.parseJSON(json("{'data':{'user_item_list':{'goods13':{'order_no':'o1'}},'superuser':false}}")));
		assertFalse(handler.isSuperUser());

		handler = new PurchasedGoodsListHandler("goods14");
		assertFalse(handler.parseJSON(json("{'data':{'user_item_list':{'goods13':{}},'superuser':true}}")));
		assertTrue(handler.isSuperUser());

		handler = new PurchasedGoodsListHandler("goods13");
		// A failed response gives false and leaves superuser false.
		assertFalse(handler.parseJSON(json("{'status':'fail'}")));
		assertFalse(handler.isSuperUser());
	}

	@Test
	public void apiResponseStatus() throws Exception {
		assertEquals(ApiResponse.Status.SUCCESS, new ApiResponse(json("{'status':'OK'}")).status);
		// A status other than OK still counts as success when success is ok. A missing status is a
		// failure.
		assertEquals(ApiResponse.Status.SUCCESS, new ApiResponse(json("{'status':'no','success':'ok'}")).status);
		assertEquals(ApiResponse.Status.FAIL, new ApiResponse(json("{'status':'fail'}")).status);
		assertEquals(ApiResponse.Status.FAIL, new ApiResponse(json("{}")).status);
	}

	@Test
	public void historyCountsPlaysAndKeepsTheNewestSix() throws Exception {
		DBOperator db = DBOperator.getInstance(app());
		// Eight distinct addresses are inserted, then v3 again, which raises its count to 2
		// instead of adding a row.
		for (int i = 0; i < 8; i++) {
			VideoBean bean = new VideoBean();
			bean.setName("v" + i);
			bean.setMp4Url("http://v/" + i + ".mp4");
			assertTrue(db.insert(bean, "album"));
		}
		VideoBean again = new VideoBean();
		again.setName("v3");
		again.setMp4Url("http://v/3.mp4");
		db.insert(again, "album");
		assertEquals(2, db.getPlayTimes("http://v/3.mp4"));
		assertEquals(1, db.getPlayTimes("http://v/4.mp4"));
		assertEquals(0, db.getPlayTimes("http://v/9.mp4"));
		ArrayList<VideoBean> recent = db.queryAll();
		// queryAll returns six entries though eight addresses were recorded.
		assertEquals(6, recent.size());
		assertEquals("album", recent.get(0).getAlbumName());

		// an upgrade of the database starts the history anew
		DBHelper helper = new DBHelper(app());
		// Upgrading from version 1 to 2 empties the history, so v3 counts 0 and can be inserted
		// anew.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		helper.close();
		assertEquals(0, db.getPlayTimes("http://v/3.mp4"));
		assertTrue(db.insert(again, "album"));
	}
}
