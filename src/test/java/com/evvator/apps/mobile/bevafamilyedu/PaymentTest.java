/*
 * Covers the purchase path: the goods grid in PaymentActivity, the pay-channel choice in
 * PurchaseOptionsActivity, and the result pages those lead to. goods and options build a purchase
 * screen for one item, and pay picks a channel and confirms. deliverResult then acts as the system
 * would, running the started activity and returning its result to the caller. Pay-channel tests
 * call startHome first so that activation has set Constant.DEVICE_ID, which orders carry. The
 * server's received requests show what an order sent, and markPaid decides whether a later order
 * check finds the item paid.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvator.apps.mobile.bevafamilyedu.bean.GoodsBean;
import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevafamilyedu.util.LocalStorageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.Callable;

public class PaymentTest extends AppTestBase {

	/**
	 * Fills only what the purchase screen and the order read: item code, display names and fee.
	 */
	private GoodsBean goods(String itemCode, int fee) {
		GoodsBean bean = new GoodsBean();
		bean.setItem_code(itemCode);
		bean.setItem_name(itemCode + " year");
		bean.setProduct_name("动画全集");
		bean.setFee(fee);
		return bean;
	}

	/**
	 * Builds the purchase screen the way the goods grid starts it, with the item in the goods_bean
	 * extra.
	 */
	private PurchaseOptionsActivity options(GoodsBean bean) {
		Intent intent = new Intent(app(), PurchaseOptionsActivity.class);
		intent.putExtra("goods_bean", bean);
		return Robolectric.buildActivity(PurchaseOptionsActivity.class, intent).setup().get();
	}

	/** Picks the pay channel by focus, as the remote does, then confirms. */
	private Intent pay(PurchaseOptionsActivity options, int channelView) throws Exception {
		View channel = options.findViewById(channelView);
		// Calls the focus listener directly, because the channel is chosen on focus rather than on
		// click.
		channel.getOnFocusChangeListener().onFocusChange(channel, true);
		options.findViewById(R.id.puw_confirm).performClick();
		return nextStarted(options);
	}

	@Test
	public void goodsListShowsAndOpensPurchase() throws Exception {
		final PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
		final GridView grid = (GridView) payment.findViewById(R.id.goods_gv);
		// Waits for all six goods cells and for the goods list to be saved under goods_info.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 6 && LocalStorageUtil.getStringFromFile("goods_info") != null;
			}
		});
		View first = grid.getChildAt(0);
		assertEquals("儿歌全集", ((TextView) first.findViewById(R.id.goods_item_name)).getText().toString());
		assertEquals(payment.getString(R.string.gv_item_buy_price_text, 18.0),
				((TextView) first.findViewById(R.id.goods_gv_item_buy_btn)).getText().toString());
		// The first cell shows its buy cover and the second has it gone, so the cover differs per
		// item.
		assertEquals(View.VISIBLE, first.findViewById(R.id.goods_item_buy_cover).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.goods_item_buy_cover).getVisibility());

		// Position 2 is goods13, and clicking it hands that bean to the purchase screen.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent next = shadowOf(payment).getNextStartedActivity();
		assertEquals(PurchaseOptionsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("goods13", ((GoodsBean) next.getSerializableExtra("goods_bean")).getItem_code());
	}

	@Test
	public void timeLimitedFreeGoodsNeedNoPurchase() throws Exception {
		// With time-limited goods saved, the grid holds one cell marked as limited, and clicking
		// it starts no purchase.
		saveTimeLimitedGoods();
		final PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
		final GridView grid = (GridView) payment.findViewById(R.id.goods_gv);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 1;
			}
		});
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.goods_gv_item_limit_time).getVisibility());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertNull(shadowOf(payment).getNextStartedActivity());
	}

	@Test
	public void alipayPostsASignedOrderAndEndsUnpaid() throws Exception {
		startHome();
		PurchaseOptionsActivity options = options(goods("goods13", 2400));
		// The fee is in the smallest unit: 2400 is shown as 24.0 through pop_up_goods_price_text.
		assertEquals(options.getString(R.string.pop_up_goods_price_text, 24.0),
				((TextView) options.findViewById(R.id.goods_price)).getText().toString());
		int before = server.received("/box/order").size();
		Intent next = pay(options, R.id.goods_purchase_alipay);
		assertEquals(PayFailActivity.class.getName(), next.getComponent().getClassName());
		// The order request carries the device code, pay channel 0 for this button and the fee
		// unchanged as 2400. The payment itself answers unpaid, which leads to PayFailActivity.
		Map<String, String> order = server.received("/box/order").get(before);
		assertEquals(Constant.DEVICE_ID, order.get("device_code"));
		assertEquals("0", order.get("pay_channel"));
		assertEquals("2400", order.get("fee"));
		assertTrue(order.get("item_info").contains("goods13"));

		options.findViewById(R.id.puw_return).performClick();
		assertTrue(options.isFinishing());
	}

	@Test
	public void unionPayHandsTheTransactionToThePluginAndEndsUnpaid() throws Exception {
		startHome();
		PurchaseOptionsActivity options = options(goods("goods13", 2400));
		Intent plugin = pay(options, R.id.goods_purchase_unionpay);
		// The pay plugin is started by class name with mode 01 and a transaction number of
		// fourteen digits.
		assertEquals("com.unionpay.uppay.PayActivity", plugin.getComponent().getClassName());
		assertEquals("01", plugin.getStringExtra("mode"));
		assertTrue(plugin.getStringExtra("tn").matches("\\d{14}"));

		// The plugin returns without payment, so the purchase screen opens PayFailActivity and
		// finishes.
		deliverResult(options, plugin);
		assertEquals(PayFailActivity.class.getName(), nextStarted(options).getComponent().getClassName());
		assertTrue(options.isFinishing());
	}

	@Test
	public void tenpayOpensItsPageAndChecksTheOrderOnReturn() throws Exception {
		startHome();
		PurchaseOptionsActivity options = options(goods("goods14", 2700));
		Intent page = pay(options, R.id.goods_purchase_cft);
		assertEquals(TenpayPageActivity.class.getName(), page.getComponent().getClassName());
		// The order number is kept from the page Intent and is checked after return, where it must
		// start with ord.
		String orderNo = page.getStringExtra("order_no");

		// Marking goods14 paid before the result comes back makes the order check on return find
		// it paid. That check queries payedGoodsList, and the screen then opens PaySucActivity.
		server.markPaid(Constant.DEVICE_ID, "goods14");
		deliverResult(options, page);
		Intent success = nextStarted(options);
		assertEquals(PaySucActivity.class.getName(), success.getComponent().getClassName());
		assertTrue(server.received("/box/payedGoodsList").size() > 0);
		assertTrue(orderNo.startsWith("ord"));
	}

	@Test
	public void tenpayPageLoadsTheOrderAndReturnsIt() throws Exception {
		Intent intent = new Intent(app(), TenpayPageActivity.class);
		intent.putExtra("order_no", "ord42");
		TenpayPageActivity page = Robolectric.buildActivity(TenpayPageActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The page loads the address that Constant.getTenpayUrl builds for this order number.
		assertEquals(Constant.getTenpayUrl("ord42"), shadowOf(web).getLastLoadedUrl());

		// Back finishes the page with RESULT_OK and returns the order number and a tenpay_state of
		// 1000 in its result.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("ord42", shadowOf(page).getResultIntent().getStringExtra("order_no"));
		assertEquals(1000, shadowOf(page).getResultIntent().getIntExtra("tenpay_state", 0));
	}

	@Test
	public void payResultPagesClose() throws Exception {
		PaySucActivity success = Robolectric.buildActivity(PaySucActivity.class).setup().get();
		// Play goes to home and closes the success page. Each failure-page button only closes its
		// page.
		success.findViewById(R.id.pay_suc_play).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		assertTrue(success.isFinishing());

		// A fresh failure page is built for each button, since the first click finishes the page
		// before.
		for (int button : new int[] { R.id.pay_fail_return, R.id.pay_fail_continue }) {
			PayFailActivity failure = Robolectric.buildActivity(PayFailActivity.class).setup().get();
			failure.findViewById(button).performClick();
			assertTrue(failure.isFinishing());
		}
	}

	/** Runs the started activity, as the system would, and hands its result back. */
	private void deliverResult(Activity caller, Intent started) throws Exception {
		// Takes the caller's pending start-for-result. Its Intent identifies the request the
		// result answers.
		ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
		// The callee class comes from the started Intent's component, so one helper serves both
		// the plugin and the Tenpay page.
		Activity callee = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
				.setup().get();
		// Only the Tenpay page needs back pressed to set its result. Other callees are read just
		// as set up.
		if (callee instanceof TenpayPageActivity) {
			callee.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		// Passes the callee's result code and Intent back to the caller's activity-result
		// handling.
		shadowOf(caller).receiveResult(forResult.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}
}
