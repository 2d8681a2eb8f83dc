/*
 * Shows a grid of goods loaded from a cached JSON file or, when nothing is cached, from a
 * per-channel URL, and opens a purchase screen when an item is clicked. A background HandlerThread
 * does the loading: GET_DATA reads the cache or starts a download, DISPOSE parses JSON, and
 * CONVERT_STRING_2_FILE writes the latest download to the cache. Parsed goods go to a main-thread
 * handler, which appends them to the list the adapter reads. When the cache is used, a second
 * download only rewrites the file, so its data is shown the next time the screen opens. onDestroy
 * cancels downloads, drops queued messages and stops the thread.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvator.apps.mobile.bevafamilyedu.bean.GoodsBean;
import com.evvator.apps.mobile.bevafamilyedu.json.GoodsListHandler;
import com.evvator.apps.mobile.bevafamilyedu.util.DeviceActivitor;
import com.evvator.apps.mobile.bevafamilyedu.util.LocalStorageUtil;
import com.evvator.apps.mobile.bevafamilyedu.util.TypeFaceManager;
import com.evvator.apps.mobile.bevaframework.base.BaseActivity;
import com.evvator.apps.mobile.bevaframework.base.BaseApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付类型
 */
public class PaymentActivity extends BaseActivity {

	private final String TAG = "PaymentActivity";

	public static final String GOODS_INFO = "goods_info";

	private ImageView logoIV;
	private GridView goodsGV;
	private GoodsAdapter adapter;
	private ProgressBar goodsProgressPB;
	/**
	 * Backing list for the adapter and the click handlers. It is created in initWidgets and only
	 * grows, through addAll on the UI thread.
	 */
	private ArrayList<GoodsBean> beans;
	/**
	 * Started in setContentLayout and quit in onDestroy, so messages posted to eventHandler only
	 * run between those two calls.
	 */
	private HandlerThread eventThread;
	private EventHandler eventHandler;

	// added to on eventThread while onDestroy walks it on the main thread
	private List<AsyncHttpClient> httpClientList = new CopyOnWriteArrayList<AsyncHttpClient>();

	/**
	 * Runs on eventThread, which keeps file reads, JSON parsing and file writes off the main
	 * thread.
	 */
	private class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				getData();
				break;
			case DISPOSE:
				try {
					Log.i(TAG, "EventHandler---handleMessage---DISPOSE");
					String content = (String) msg.obj;
					JSONObject json = new JSONObject(content);
					GoodsListHandler handler = new GoodsListHandler();
					ArrayList<GoodsBean> beans = handler.parseJSON(json);
					// A null parse result leaves the list as it was, but the grid is still told to
					// refresh. The list is the adapter's, so it is filled on the UI thread.
					mUIHandler.obtainMessage(NOTIFY_DATASET_CHANGED, beans).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case CONVERT_STRING_2_FILE:
				Log.i(TAG,
						"EventHandler---handleMessage---CONVERT_STRING_2_FILE");
				// The key "content" must match the one both onSuccess handlers put in the Bundle.
				String content = msg.getData().getString("content");
				LocalStorageUtil.convertString2File(content, GOODS_INFO);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Must differ from DISPOSE and CONVERT_STRING_2_FILE, because EventHandler picks its work by
	 * what alone.
	 */
	private final int GET_DATA = 1004;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.goods_list_layout);
		Log.i(TAG, "setContentLayout");

		eventThread = new HandlerThread("GoodsList Event Handler",
				Process.THREAD_PRIORITY_BACKGROUND);
		eventThread.start();
		// getLooper waits for the started thread to create its looper, so start() has to come
		// first.
		eventHandler = new EventHandler(eventThread.getLooper());
	}

	@Override
	public void findViewById() {
		logoIV = (ImageView) findViewById(R.id.goods_logo);
		goodsGV = (GridView) findViewById(R.id.goods_gv);
		goodsProgressPB = (ProgressBar) findViewById(R.id.goods_progress);

		Log.i(TAG, "findViewById");
	}

	@Override
	public void initWidgets() {
		// initWidgets needs the views from findViewById and the eventHandler from
		// setContentLayout, since it ends by posting GET_DATA.
		logoIV.setOnClickListener(this);

		beans = new ArrayList<GoodsBean>();
		adapter = new GoodsAdapter();
		goodsGV.setAdapter(adapter);
		// The progress bar shows while the list is empty. Because nothing is added on a failed
		// download or bad JSON, it also stays up in those cases.
		goodsGV.setEmptyView(goodsProgressPB);
		goodsGV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				PaymentActivity.this.updateListViewPartially(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		goodsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items with fee 0 and a positive price are the ones updateListViewPartially
				// labels with the limit-time text, and they open nothing. For example, fee 0 with
				// price 500 is ignored, while fee 1990 logs a cart_buy event and passes the bean
				// to PurchaseOptionsActivity.
				if(beans != null && !(beans.get(position).getFee() == 0 && beans.get(position).getPrice() > 0)) {
					MobclickAgent.onEvent(PaymentActivity.this, "cart_buy",
							beans.get(position).getProduct_name());
					Intent intent = new Intent(PaymentActivity.this,
							PurchaseOptionsActivity.class);
					intent.putExtra("goods_bean", beans.get(position));
					PaymentActivity.this.startActivity(intent);
				}
			}
		});

		getDataFromServer();
		Log.i(TAG, "initWidgets");
	}

	/**
	 * Grid position whose cover is shown; -1 means nothing has been selected yet.
	 */
	private int selectedIndex = -1;

	/**
	 * Moves the cover from the previous selection to the new one by changing the on-screen child
	 * views directly, without rebinding the adapter. A position becomes a child index by
	 * subtracting the first visible position, so position 7 with first visible 4 is child 3.
	 */
	private void updateListViewPartially(int selectedIndex) {
		Log.i(TAG, "updateListViewPartially---" + selectedIndex);

		int firstVisiblePosition = goodsGV.getFirstVisiblePosition();
		int selectedChildIndex = selectedIndex - firstVisiblePosition;
		View child = goodsGV.getChildAt(selectedChildIndex);
		ViewHolder holder = (ViewHolder) child.getTag();
		holder.cover = (RelativeLayout) child
				.findViewById(R.id.goods_item_buy_cover);
		holder.cover.setVisibility(View.VISIBLE);
		
		// Fee 0 with a positive price swaps the buy label for the limit-time label; any other item
		// shows the buy label.
		if(beans.get(selectedIndex).getFee() == 0 && beans.get(selectedIndex).getPrice() > 0) {
			holder.timeLimitTv = (TextView) child.findViewById(R.id.goods_gv_item_limit_time);
			holder.buyTV.setVisibility(View.GONE);
			holder.timeLimitTv.setVisibility(View.VISIBLE);
		} else {
			holder.buyTV = (TextView) child.findViewById(R.id.goods_gv_item_buy_btn);
			holder.buyTV.setVisibility(View.VISIBLE);
			holder.timeLimitTv.setVisibility(View.GONE);
		}

		// Skips the hide step on the first selection, when the field is still -1.
		if (this.selectedIndex > -1 && this.selectedIndex < beans.size()) {
			selectedChildIndex = this.selectedIndex - firstVisiblePosition;
			child = goodsGV.getChildAt(selectedChildIndex);
			holder = (ViewHolder) child.getTag();
			holder.cover = (RelativeLayout) child
					.findViewById(R.id.goods_item_buy_cover);
			holder.cover.setVisibility(View.GONE);
		}
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goods_logo:
			Log.i(TAG, "onClick---Logo");
			break;
		default:
			break;
		}
	}

	@Override
	public void getDataFromServer() {
		Log.i(TAG, "getDataFromServer");
		// Posts instead of loading directly, so the file read in getData runs on eventThread.
		Message msg = eventHandler.obtainMessage();
		msg.what = GET_DATA;
		eventHandler.sendMessage(msg);
	}

	private void getData() {
		final String contentStr = LocalStorageUtil.getStringFromFile(GOODS_INFO);
		// Only a null or empty cache leads to filling the grid from the network.
		if (contentStr != null && !"".equals(contentStr)) {
			Log.i(TAG, "Data From File---" + contentStr);
			dispose(contentStr);
			// Cached data is shown at once. The download started here only refreshes the file.
			updateDataInBackground();
		} else {
			String url = getGoodsListUrl();
			Log.i(TAG, url);
			AsyncHttpClient httpClient = new AsyncHttpClient();
			// Kept so onDestroy can cancel it.
			httpClientList.add(httpClient);
			httpClient.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					Log.i(TAG, "Data From Net---" + content);
					// Network data is queued for parsing and display first, and then queued for
					// saving to the cache.
					PaymentActivity.this.dispose(content);
					Message msg = eventHandler.obtainMessage();
					msg.what = CONVERT_STRING_2_FILE;
					Bundle bundle = new Bundle();
					bundle.putString("content", content);
					msg.setData(bundle);
					eventHandler.sendMessage(msg);
				}
			});
		}
	}
	
	/**
	 * Can be called from getData or from a download callback. Either way, the parse is queued on
	 * eventThread.
	 */
	private void dispose(String content) {
		Log.i(TAG, "dispose");
		Message msg = eventHandler.obtainMessage();
		msg.what = DISPOSE;
		msg.obj = content;
		eventHandler.sendMessage(msg);
	}
	
	private void updateDataInBackground() {
		Log.i(TAG, "updateDataInBackground-1");
		String url = getGoodsListUrl();
		Log.i(TAG, url);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClientList.add(httpClient);
		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.i(TAG, "updateDataInBackground---Data From Net---" + content);
				Message msg = eventHandler.obtainMessage();
				msg.what = CONVERT_STRING_2_FILE;
				Bundle bundle = new Bundle();
				bundle.putString("content", content);
				msg.setData(bundle);
				eventHandler.sendMessage(msg);
			}
		});
		Log.i(TAG, "updateDataInBackground-2");
	}
	
	private String getGoodsListUrl() {
		Log.i(TAG, "getGoodsListUrl");
		String pkg_id = "33";
		DeviceActivitor deviceActivitor = new DeviceActivitor(PaymentActivity.this);
		String channel = deviceActivitor.getChannel();
		// With channel "abc", the URL ends in /p33/chabc.json.
		String url = "http://app.vendor.example/box-goodslist/p" + pkg_id + "/ch"
				+ channel + ".json";
		Log.i(TAG, url);
		return url;
	}

	private static final int NOTIFY_DATASET_CHANGED = 1001;
	private static final int DISPOSE = 1002;
	private static final int CONVERT_STRING_2_FILE = 1003;

	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs the activity,
	 * the main thread.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_DATASET_CHANGED:
				Log.i(TAG, "mUIHandler---handleMessage---NOTIFY_DATASET_CHANGED");
				if (msg.obj != null) {
					beans.addAll((ArrayList<GoodsBean>) msg.obj);
				}
				// Runs even when msg.obj is null, so the grid redraws from whatever the list
				// already holds.
				adapter.notifyDataSetChanged();
				// After each refresh the grid is moved back to position 0 and takes focus.
				goodsGV.setSelection(0);
				goodsGV.setSelected(true);
				goodsGV.requestFocus();
				break;
			default:
				break;
			}
		}
	};

	private class GoodsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 before initWidgets has created the list.
			return beans != null ? beans.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return beans != null ? beans.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a freshly inflated view looks up its children. A recycled view reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(PaymentActivity.this)
						.inflate(R.layout.goods_list_item_layout, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.goods_item_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.goods_item_name);
				holder.cover = (RelativeLayout) convertView
						.findViewById(R.id.goods_item_buy_cover);
				holder.buyTV = (TextView) convertView
						.findViewById(R.id.goods_gv_item_buy_btn);
				holder.timeLimitTv = (TextView) convertView.findViewById(R.id.goods_gv_item_limit_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			GoodsBean bean = beans.get(position);
			// fee is stored in cents
			holder.buyTV.setText(getResources().getString(R.string.gv_item_buy_price_text, bean.getFee() / 100.0));
			imgLoader.displayImage(bean.getImageUrl(), holder.icon,
					BaseApplication.getInstance().getRoundedBitmapDisplayer());
			holder.name.setText(bean.getProduct_name());
			TypeFaceManager.setTypeFace(holder.name);
			// Sets the cover from the bean's flag on every bind, so a recycled view drops a cover
			// left on it by updateListViewPartially unless its bean is flagged.
			if (bean.isSelected()) {
				holder.cover.setVisibility(View.VISIBLE);
			} else {
				holder.cover.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
		RelativeLayout cover;
		TextView buyTV;
		TextView timeLimitTv;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Safe to walk while eventThread adds clients, because the list is copy-on-write.
		for (AsyncHttpClient httpClient : httpClientList) {
			if (httpClient != null) {
				httpClient.cancelRequests(this, true);
			}
		}
		httpClientList.clear();
		// Clears queued UI updates so that a late parse result does not reach the adapter after
		// destroy. The event queue is then emptied and its thread quit, so no queued parse or file
		// write runs afterwards.
		mUIHandler.removeCallbacksAndMessages(null);
		eventHandler.removeCallbacksAndMessages(null);
		eventThread.quit();
	}
}
