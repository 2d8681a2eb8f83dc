/*
 * Runs a home screen with six category tiles, a payment tile, a logo and a drop-down list of
 * recently played videos, all driven by focus changes, clicks and the BACK key. Slow work runs on
 * a background HandlerThread: its EventHandler reads the play database, loads or fetches the
 * activation data and the home package JSON, and parses them. Results are posted to mUIHandler on
 * the main thread, which alone touches views and the history list. Start-up queues activation,
 * then home content, then history loading on that thread, in that order. Each return from another
 * screen reloads the history, and onDestroy cancels HTTP clients and stops the thread.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvator.apps.mobile.bevafamilyedu.bean.ActivatorBean;
import com.evvator.apps.mobile.bevafamilyedu.bean.HomeItemBean;
import com.evvator.apps.mobile.bevafamilyedu.bean.VideoBean;
import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevafamilyedu.db.DBOperator;
import com.evvator.apps.mobile.bevafamilyedu.json.ActivatorHandler;
import com.evvator.apps.mobile.bevafamilyedu.json.HomeHandler;
import com.evvator.apps.mobile.bevafamilyedu.ui.ExitWindow;
import com.evvator.apps.mobile.bevafamilyedu.util.Base64CipherUtil;
import com.evvator.apps.mobile.bevafamilyedu.util.DeviceActivitor;
import com.evvator.apps.mobile.bevafamilyedu.util.LocalStorageUtil;
import com.evvator.apps.mobile.bevafamilyedu.util.TypeFaceManager;
import com.evvator.apps.mobile.bevaframework.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evvator.apps.mobile.bevaframework.util.DavikActivityManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for its tiles and for the exit window's buttons, since onClick
 * is overridden here and ExitWindow is handed this activity.
 */
public class HomeActivity extends BaseActivity implements
		View.OnFocusChangeListener {
	private final String TAG = HomeActivity.class.getSimpleName();

	private ImageView logoIV;
	private ImageView videoPlayedIV;
	/**
	 * Anchor view that the exit window is shown against on BACK.
	 */
	private View parentView;
	private ImageView paymentIV;
	private ImageView typeIV1, typeIV2, typeIV3, typeIV4, typeIV5, typeIV6;
	private ListView historyContentLV;

	/**
	 * Name of the cached home package file; set in setContentLayout and used both to read the
	 * cache and to write fresh network content.
	 */
	private String fileName;

	/**
	 * Backing list of the history adapter: the same object is handed to HistoryAdapter, so
	 * clearing and refilling it here followed by notifyDataSetChanged is what refreshes the rows.
	 */
	private ArrayList<VideoBean> histories = new ArrayList<VideoBean>();
	private HistoryAdapter historyAdapter;

	/**
	 * Row index to "highlighted" flag for the history list; getView unboxes map.get(position), so
	 * every row index from 0 to histories.size()-1 must have an entry whenever the list changes.
	 */
	private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	/**
	 * True while the history list is shown; flipped by the history tile, cleared by BACK, item
	 * clicks and every focus change of a registered view.
	 */
	private boolean isHistoryVisible = false;
	/**
	 * 表示在onResume()阶段需不需要更新播放记录
	 */
	private boolean isFirstHistoryView = false;

	/**
	 * Background looper that runs EventHandler; created in setContentLayout and quit in onDestroy.
	 */
	private HandlerThread mEventThread;
	private EventHandler mEventHandler;
	// added to on the event thread while onDestroy walks it on the main thread
	private List<AsyncHttpClient> httpClientList = new CopyOnWriteArrayList<AsyncHttpClient>();
	/**
	 * Created with no looper argument while the activity is constructed, so it is bound to the
	 * main thread and can touch views.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_HISTORY:
				// the adapter's list and map change here, on the UI thread, from the plays read
				histories.clear();
				histories.addAll((ArrayList<VideoBean>) msg.obj);
				map.clear();
				for (int i = 0; i < histories.size(); i++) {
					map.put(i, false);
				}
				historyAdapter.notifyDataSetChanged();
				Log.i(TAG, "History Content:---" + histories.toString());
				Log.i(TAG, "mUIHandler---handleMessage---UPDATE_HISTORY");
				break;
			case INIT_HISTORY:
				Log.i(TAG, "EventHandler---handleMessage---INIT_HISTORY");
				// Runs once, from the INIT_HISTORY posted by initWidgets; the adapter must exist
				// before any UPDATE_HISTORY or UPDATE_HISTORY_CONTENT reaches this handler, since
				// both call notifyDataSetChanged on it.
				historyAdapter = new HistoryAdapter(histories);
				historyContentLV.setAdapter(historyAdapter);
				historyContentLV
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Log.i(TAG, "onItemClick");
								historyContentLV.setVisibility(View.GONE);
								// Keeps the visibility flag in step with the list just hidden.
								isHistoryVisible = !isHistoryVisible;
								// 切换焦点
								videoPlayedIV.requestFocus();
								Intent intent = new Intent(HomeActivity.this,
										PlayVideoActivity.class);
								// The whole list plus the clicked index is passed, so the player
								// receives every recent video, not just the chosen one.
								intent.putExtra("videos", histories);
								intent.putExtra("index", position);
								startActivity(intent);
							}

						});
				historyContentLV
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								Log.i(TAG, "onItemSelected");
								// Selection is routed through the event thread, which posts
								// UPDATE_HISTORY_CONTENT back here with the same position.
								android.os.Message mesg = mEventHandler
										.obtainMessage();
								mesg.what = UPDATE_HISTORY_CONTENT;
								mesg.arg1 = position;
								mEventHandler.sendMessage(mesg);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								Log.i(TAG, "onNothingSelected");
								// 隐藏List
								historyContentLV.setVisibility(View.GONE);
							}
						});
				// the plays read are put in the list by UPDATE_HISTORY, as on each return to this page
				mUIHandler.obtainMessage(UPDATE_HISTORY, msg.obj).sendToTarget();
				break;
			case UPDATE_HISTORY_CONTENT:
				// Clears every flag and then marks only msg.arg1; for example selecting row 2 of 4
				// gives {0:false, 1:false, 2:true, 3:false}, so exactly one name is drawn in the
				// selected color.
				for (int i = 0; i < histories.size(); i++) {
					map.put(i, false);
				}
				map.put(msg.arg1, true);
				historyAdapter.notifyDataSetChanged();
				break;
			case INFLATE_6_CATAGORIES:
				// Icons are shown only when the parsed package has at least six items; with fewer,
				// no tile gets an icon, though onClick still opens the ones that exist.
				if (beans != null && beans.size() >= 6) {
					imgLoader.displayImage(beans.get(0).getIconUrl(), typeIV1);
					imgLoader.displayImage(beans.get(1).getIconUrl(), typeIV2);
					imgLoader.displayImage(beans.get(2).getIconUrl(), typeIV3);
					imgLoader.displayImage(beans.get(3).getIconUrl(), typeIV4);
					imgLoader.displayImage(beans.get(4).getIconUrl(), typeIV5);
					imgLoader.displayImage(beans.get(5).getIconUrl(), typeIV6);
					Log.i(TAG, "mUIHandler---handleMessage---INFLATE_6_CATAGORIES");
				}
				break;
			}
		};
	};

	/**
	 * Shows one name per recent video, coloring it by the shared map field.
	 */
	private class HistoryAdapter extends BaseAdapter {

		private ArrayList<VideoBean> videos;

		public HistoryAdapter(ArrayList<VideoBean> videos) {
			this.videos = videos;
		}

		@Override
		public int getCount() {
			return videos != null ? videos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return videos != null ? videos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard view recycling: a new row view is inflated only when none is offered, and
			// its TextView is cached in a ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(HomeActivity.this).inflate(
						R.layout.history_item_layout, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.history_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoBean bean = (VideoBean) getItem(position);
			if (map.get(position)) {
				holder.name.setTextColor(getResources().getColor(
						R.color.history_name_text_color_selected));
			} else {
				holder.name.setTextColor(getResources().getColor(
						R.color.history_name_text_color_normal));
			}
			TypeFaceManager.setTypeFace(holder.name);
			holder.name.setText(bean.getName());
			return convertView;
		}

		private class ViewHolder {
			TextView name;
		}
	}

	@Override
	public void setContentLayout() {
		Log.i(TAG, "setContentLayout");
		// Must be set before initWidgets, because the file load queued there reads this name on
		// the event thread.
		fileName = "home.json";
		setContentView(R.layout.activity_home);

		// initialize handler for working with extra thread
		mEventThread = new HandlerThread("Home Activity Event Thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		mEventThread.start();
		mEventHandler = new EventHandler(mEventThread.getLooper());
	}

	@Override
	public void findViewById() {
		Log.i(TAG, "findViewById");
		logoIV = (ImageView) findViewById(R.id.iv_home_beva_logo);
		videoPlayedIV = (ImageView) findViewById(R.id.iv_home_video_played);
		parentView = findViewById(R.id.parent);
		paymentIV = (ImageView) findViewById(R.id.iv_home_payment);
		typeIV1 = (ImageView) findViewById(R.id.iv_home_tr_1);
		typeIV2 = (ImageView) findViewById(R.id.iv_home_tr_2);
		typeIV3 = (ImageView) findViewById(R.id.iv_home_tr_3);
		typeIV4 = (ImageView) findViewById(R.id.iv_home_tr_4);
		typeIV5 = (ImageView) findViewById(R.id.iv_home_tr_5);
		typeIV6 = (ImageView) findViewById(R.id.iv_home_tr_6);
		historyContentLV = (ListView) findViewById(R.id.home_history_content);
	}

	@Override
	public void initWidgets() {
		Log.i(TAG, "initWidgets");
		// The history tile gets a click listener but no focus listener, so moving focus from it
		// into the list does not trigger onFocusChange, which would hide the list again.
		logoIV.setOnClickListener(this);
		videoPlayedIV.setOnClickListener(this);
		paymentIV.setOnClickListener(this);
		typeIV1.setOnClickListener(this);
		typeIV2.setOnClickListener(this);
		typeIV3.setOnClickListener(this);
		typeIV4.setOnClickListener(this);
		typeIV5.setOnClickListener(this);
		typeIV6.setOnClickListener(this);

		paymentIV.setOnFocusChangeListener(this);
		logoIV.setOnFocusChangeListener(this);
		typeIV1.setOnFocusChangeListener(this);
		typeIV2.setOnFocusChangeListener(this);
		typeIV3.setOnFocusChangeListener(this);
		typeIV4.setOnFocusChangeListener(this);
		typeIV5.setOnFocusChangeListener(this);
		typeIV6.setOnFocusChangeListener(this);

		// Starts with the first category tile focused, which also gives it the highlighted
		// background through onFocusChange.
		typeIV1.requestFocus();
		// Both calls only queue messages, so the event thread handles activation, then home
		// content, then history in this order.
		getDataFromServer();
		initHistoryListView();
	}

	/**
	 * 初始化ListView部分
	 */
	private void initHistoryListView() {
		// The database read happens on the event thread, which passes the result to the UI
		// handler's INIT_HISTORY.
		mEventHandler.sendEmptyMessage(INIT_HISTORY);
		Log.i(TAG, "initHistoryListView");
	}

	@Override
	public void getDataFromServer() {
		Log.i(TAG, "getDataFromServer--1");
		// Queued before the content load, so activation data is handled first on the single event
		// thread.
		mEventHandler.sendEmptyMessage(SCT_KEY_STORAGE);
		mEventHandler.sendEmptyMessage(GET_CONTENT_FROM_FILE);
		Log.i(TAG, "getDataFromServer--2");
	}
	
	/**
	 * Message code handled only by EventHandler; its numbers must stay distinct from the other
	 * codes that share the same switch statements.
	 */
	private static final int DEAL_WITH_SCT_KEY = 3;
	/**
	 * Runs on the event thread: parses the activation JSON, stores the encrypted secret key under
	 * "des_sct_key" in shared preferences, then queues a write of the raw JSON to activation.json;
	 * JSON errors are only printed, leaving preferences and file untouched.
	 */
	private void dealWithSctKey(String content) {
		try {
			Log.i(TAG, "dealWithSctKey");
			JSONObject object = new JSONObject(content);
			ActivatorHandler aHandler = new ActivatorHandler();
			ActivatorBean bean = aHandler.parseJSON(object);

			// 对SctKey进行加密
			String cipherSctKey = Base64CipherUtil.encrypt(bean
					.getSecret_key());
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString("des_sct_key",
					cipherSctKey);
			// commit() writes synchronously, which is acceptable here because this runs off the
			// main thread.
			editor.commit();
			android.os.Message msg = mEventHandler.obtainMessage();
			msg.what = CONVERT_STRING_TO_FILE;
			Bundle bundle = new Bundle();
			bundle.putString("content", content);
			bundle.putString("file_name", "activation.json");
			msg.setData(bundle);
			mEventHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parsed home package items; written on the event thread and read by the UI handler and
	 * onClick, and null until the first successful parse.
	 */
	private ArrayList<HomeItemBean> beans;
	private static final int INFLATE_6_CATAGORIES = 7;
	/**
	 * Only queues parsing; the event thread parses the JSON into beans and then asks the UI
	 * handler to show the icons.
	 */
	private void inflate6Catagories(String content) {
		Log.i(TAG, "inflate6Catagories");
		android.os.Message msg = mEventHandler.obtainMessage();
		msg.what = INFLATE_6_CATAGORIES;
		msg.obj = content;
		mEventHandler.sendMessage(msg);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.iv_home_beva_logo:
			Log.i(TAG, "onClick---logo");
			break;
		case R.id.iv_home_video_played:
			Log.i(TAG, "onClick---history");
			// With no recent videos a toast is shown instead of an empty list.
			if (histories.size() > 0) {
				isHistoryVisible = !isHistoryVisible;
				if (isHistoryVisible) {
					historyContentLV.setVisibility(View.VISIBLE);
					// Focus is moved into the list so the keys act on its rows; videoPlayedIV has
					// no focus listener, so leaving it does not hide the list.
					historyContentLV.setSelected(true);
					// 强制获得焦点
					historyContentLV.requestFocus();
					
					MobclickAgent.onEvent(HomeActivity.this,
							"click_lastplay");
				} else {
					historyContentLV.setVisibility(View.GONE);
					// 强制获得焦点
					videoPlayedIV.requestFocus();
				}
			} else {
				showShortToast(getResources().getString(
						R.string.no_history_info));
			}
			break;
		case R.id.iv_home_payment:
			// Free channels get a short toast instead of opening the payment screen.
			if (isFreeChannel()) {
				Toast.makeText(this, "限时免费", Toast.LENGTH_SHORT).show();
			} else {
				Log.i(TAG, "onClick---payment");
				MobclickAgent.onEvent(HomeActivity.this, "click_cart");
				openActivity(PaymentActivity.class);
			}
			break;
		case R.id.iv_home_tr_1:
			Log.i(TAG, "onClick---catagory---1");
			// Each tile checks the list size first, so a tap before parsing finishes, or with
			// fewer items than tiles, does nothing.
			if (beans != null && beans.size() >= 1) {
				bundle.putString("type_id", beans.get(0).getId());
				bundle.putInt("type_index", 0);
				openActivity(ClassificationActivity.class, bundle);
			}
			break;
		case R.id.iv_home_tr_2:
			Log.i(TAG, "onClick---catagory---2");
			if (beans != null && beans.size() >= 2) {
				bundle.putString("type_id", beans.get(1).getId());
				bundle.putInt("type_index", 1);
				openActivity(ClassificationActivity.class, bundle);
			}
			break;
		case R.id.iv_home_tr_3:
			Log.i(TAG, "onClick---catagory---3");
			if (beans != null && beans.size() >= 3) {
				bundle.putString("type_id", beans.get(2).getId());
				bundle.putInt("type_index", 2);
				openActivity(ClassificationActivity.class, bundle);
			}
			break;
		case R.id.iv_home_tr_4:
			Log.i(TAG, "onClick---catagory---4");
			if (beans != null && beans.size() >= 4) {
				bundle.putString("type_id", beans.get(3).getId());
				bundle.putInt("type_index", 3);
				openActivity(ClassificationActivity.class, bundle);
			}
			break;
		case R.id.iv_home_tr_5:
			Log.i(TAG, "onClick---catagory---5");
			if (beans != null && beans.size() >= 5) {
				bundle.putString("type_id", beans.get(4).getId());
				bundle.putInt("type_index", 4);
				openActivity(ClassificationActivity.class, bundle);
			}
			break;
		case R.id.iv_home_tr_6:
			Log.i(TAG, "onClick---catagory---6");
			if (beans != null && beans.size() >= 6) {
				bundle.putString("type_id", beans.get(5).getId());
				bundle.putInt("type_index", 5);
				openActivity(ClassificationActivity.class, bundle);
			}
			break;
		// These ids belong to the exit window's buttons; their clicks arrive here because
		// ExitWindow was given this activity.
		case R.id.iv_exit_cancel:
			exitWindow.dismiss();
			break;
		case R.id.iv_exit_confirm:
			exitWindow.dismiss();
			// Closes the app's other activities through the manager, then finishes this one.
			DavikActivityManager.getScreenManager().exitApp(getClass());
			finish();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i(TAG, "onFocusChange");
		// Every focus change, gained or lost, first resets all tiles to normal and hides the
		// history list, so at most one tile is highlighted and the list never stays open once
		// focus moves between registered views.
		typeIV1.setBackgroundDrawable(null);
		typeIV2.setBackgroundDrawable(null);
		typeIV3.setBackgroundDrawable(null);
		typeIV4.setBackgroundDrawable(null);
		typeIV5.setBackgroundDrawable(null);
		typeIV6.setBackgroundDrawable(null);
		logoIV.setBackgroundResource(R.drawable.home_beva_logo);
		paymentIV.setBackgroundResource(R.drawable.home_payment_normal);
		historyContentLV.setVisibility(View.GONE);
		isHistoryVisible = false;
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.iv_home_beva_logo:
				logoIV.setBackgroundResource(R.drawable.home_beva_logo_selected);
				Log.i(TAG, "onFocusChange---logo");
				break;
			case R.id.iv_home_payment:
				paymentIV.setBackgroundResource(R.drawable.home_payment_selected);
				Log.i(TAG, "onFocusChange---payment");
				break;
			case R.id.iv_home_tr_1:
				typeIV1.setBackgroundResource(R.drawable.home_item_bg);
				Log.i(TAG, "onFocusChange---catagory---1");
				break;
			case R.id.iv_home_tr_2:
				typeIV2.setBackgroundResource(R.drawable.home_item_bg);
				Log.i(TAG, "onFocusChange---catagory---2");
				break;
			case R.id.iv_home_tr_3:
				typeIV3.setBackgroundResource(R.drawable.home_item_bg);
				Log.i(TAG, "onFocusChange---catagory---3");
				break;
			case R.id.iv_home_tr_4:
				typeIV4.setBackgroundResource(R.drawable.home_item_bg);
				Log.i(TAG, "onFocusChange---catagory---4");
				break;
			case R.id.iv_home_tr_5:
				typeIV5.setBackgroundResource(R.drawable.home_item_bg);
				Log.i(TAG, "onFocusChange---catagory---5");
				break;
			case R.id.iv_home_tr_6:
				typeIV6.setBackgroundResource(R.drawable.home_item_bg);
				Log.i(TAG, "onFocusChange---catagory---6");
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// False on the first resume, since INIT_HISTORY already loads the list; after any pause
		// the history is reloaded on return, picking up plays added meanwhile.
		if (isFirstHistoryView) {
			mEventHandler.sendEmptyMessage(UPDATE_HISTORY);
			Log.i(TAG, "onResume---updatehistory");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the next onResume must reload history; EventHandler clears it once the query
		// has run.
		isFirstHistoryView = true;
		Log.i(TAG, "onPause");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Cancels every request made by the event thread so no callback posts to handlers after
		// teardown.
		for (AsyncHttpClient client : httpClientList) {
			if (client != null) {
				client.cancelRequests(this, true);
			}
		}
		httpClientList.clear();
		// Pending messages on both handlers are dropped before the looper quits, so no queued
		// database or file work runs against a destroyed activity.
		mUIHandler.removeCallbacksAndMessages(null);
		mEventHandler.removeCallbacksAndMessages(null);
		mEventThread.quit();
	}

	/**
	 * UPDATE_HISTORY, INIT_HISTORY, UPDATE_HISTORY_CONTENT and INFLATE_6_CATAGORIES are used by
	 * both handlers: on the event thread they mean "load or parse", on the UI handler "show the
	 * result".
	 */
	private static final int UPDATE_HISTORY = 0;
	private static final int INIT_HISTORY = 1;
	private static final int UPDATE_HISTORY_CONTENT = 8;
	private static final int SCT_KEY_STORAGE = 2;
	private static final int CONVERT_STRING_TO_FILE = 4;
	private static final int GET_CONTENT_FROM_FILE = 5;
	private static final int GET_CONTENT_FROM_NET = 6;
	/**
	 * Runs on mEventThread's looper; does database, file, JSON and HTTP work, and hands anything
	 * that touches views or the history list to mUIHandler.
	 */
	private class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_HISTORY:
				Log.i(TAG, "EventHandler---handleMessage---UPDATE_HISTORY");
				// Reads all recorded plays and passes them to the UI thread, which replaces the
				// list contents.
				ArrayList<VideoBean> played = DBOperator.getInstance(HomeActivity.this)
						.queryAll();
				isFirstHistoryView = false;
				mUIHandler.obtainMessage(UPDATE_HISTORY, played).sendToTarget();
				break;
			case INIT_HISTORY:
				Log.i(TAG, "EventHandler---handleMessage---INIT_HISTORY");
				mUIHandler.obtainMessage(INIT_HISTORY,
						DBOperator.getInstance(HomeActivity.this).queryAll()).sendToTarget();
				break;
			case SCT_KEY_STORAGE:
				Log.i(TAG, "EventHandler---handleMessage---SCT_KEY_STORAGE");
				// A stored activation.json is reused; only when it is missing or empty is the
				// device registered over the network.
				String fileContent = LocalStorageUtil
						.getStringFromFile("activation.json");
				if (fileContent != null && !"".equals(fileContent)) {
					Log.i(TAG, "EventHandler---handleMessage---SCT_KEY_STORAGE---fromfile");
					android.os.Message fileMsg = mEventHandler.obtainMessage();
					fileMsg.what = DEAL_WITH_SCT_KEY;
					fileMsg.obj = fileContent;
					mEventHandler.sendMessage(fileMsg);
				}
				else {
					Log.i(TAG, "EventHandler---handleMessage---SCT_KEY_STORAGE---fromnet");
					DeviceActivitor activitor = new DeviceActivitor(
							HomeActivity.this);
					String os = activitor.getOS();
					// The Android ID is sent as the "product" parameter, with the OS and channel.
					String product = activitor.getAndroidID();
					String channel = activitor.getChannel();
					Log.i(TAG, "activator params---" + os + "--" +product + "--"
							+ channel);
					AsyncHttpClient activationClient = new AsyncHttpClient();
					// Tracked so onDestroy can cancel it.
					httpClientList.add(activationClient);
					RequestParams params = new RequestParams();
					params.put("os", os);
					params.put("product", product);
					params.put("channel", channel);
					activationClient.post(Constant.URL_ACTIVATOR, params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									android.os.Message msg = mEventHandler
											.obtainMessage();
									// The response is both processed and queued for saving;
									// dealWithSctKey queues its own save of the same content to
									// the same file as well.
									msg.what = DEAL_WITH_SCT_KEY;
									msg.obj = content;
									mEventHandler.sendMessage(msg);
									
									android.os.Message msg2 = mEventHandler
											.obtainMessage();
									msg2.what = CONVERT_STRING_TO_FILE;
									Bundle bundle = new Bundle();
									bundle.putString("content", content);
									bundle.putString("file_name", "activation.json");
									msg2.setData(bundle);
									mEventHandler.sendMessage(msg2);
								}
							});
				}
				break;
			case DEAL_WITH_SCT_KEY:
				Log.i(TAG, "EventHandler---handleMessage---DEAL_WITH_SCT_KEY");
				String contentStr = (String) msg.obj;
				// A null payload is ignored, so nothing is stored.
				if (contentStr != null) {
					dealWithSctKey(contentStr);
				}
				break;
			case CONVERT_STRING_TO_FILE:
				Log.i(TAG, "EventHandler---handleMessage---CONVERT_STRING_TO_FILE");
				Bundle bundle = msg.getData();
				String content = bundle.getString("content");
				String fName = bundle.getString("file_name");
				// Persists a response so later launches take the file path instead of the network.
				LocalStorageUtil.convertString2File(content, fName);
				break;
			case GET_CONTENT_FROM_FILE:
				Log.i(TAG, "EventHandler---handleMessage---GET_CONTENT_FROM_FILE");
				String result = LocalStorageUtil
						.getStringFromFile(fileName);
				// The cached package is used when present and non-empty; otherwise it is fetched
				// once from the network.
				if (result != null && !"".equals(result)) {
					inflate6Catagories(result);
				} else {
					mEventHandler.sendEmptyMessage(GET_CONTENT_FROM_NET);
				}
				break;
			case GET_CONTENT_FROM_NET:
				Log.i(TAG, "EventHandler---handleMessage---GET_CONTENT_FROM_NET");
				String requestUrl = "http://app.kidsbox.example/box-packageItemData/p33/chdefault/kwtqb--v1.0.json";
				AsyncHttpClient client = new AsyncHttpClient();
				httpClientList.add(client);
				client.get(requestUrl, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.i(TAG, content);
						// Parsing is queued before the save in msg2, so the single event thread
						// parses this content before writing it to fileName.
						inflate6Catagories(content);
						android.os.Message msg2 = mEventHandler
								.obtainMessage();
						msg2.what = CONVERT_STRING_TO_FILE;
						Bundle bundle = new Bundle();
						bundle.putString("content", content);
						bundle.putString("file_name", fileName);
						msg2.setData(bundle);
						mEventHandler.sendMessage(msg2);
					}
				});
				break;
			case INFLATE_6_CATAGORIES:
				try {
					Log.i(TAG, "EventHandler---handleMessage---INFLATE_6_CATAGORIES");
					String contentStr2 = (String) msg.obj;
					JSONObject obj = new JSONObject(contentStr2);
					HomeHandler mHandler = new HomeHandler();
					// Replaces the whole list, and the UI handler then reads it to set the six
					// icons.
					beans = mHandler.parseJSON(obj);
					mUIHandler.sendEmptyMessage(INFLATE_6_CATAGORIES);
				} catch (JSONException e) {
					e.printStackTrace();
					// a saved package that fails to parse is dropped and fetched again
					if (msg.obj.equals(LocalStorageUtil.getStringFromFile(fileName))) {
						new File(getFilesDir(), fileName).delete();
						mEventHandler.sendEmptyMessage(GET_CONTENT_FROM_NET);
					}
				}
				break;
			case UPDATE_HISTORY_CONTENT:
				Log.i(TAG, "EventHandler---handleMessage---UPDATE_HISTORY_CONTENT");
				int index = msg.arg1;
				// the map is the adapter's: the UI thread marks the row and redraws the list
				mUIHandler.obtainMessage(UPDATE_HISTORY_CONTENT, index, 0).sendToTarget();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Created lazily on the first BACK with the list hidden, then reused.
	 */
	private ExitWindow exitWindow;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// BACK first closes an open history list and returns focus to its tile; only with the list
		// closed does it show the exit window.
		case KeyEvent.KEYCODE_BACK:
			if (isHistoryVisible) {
				isHistoryVisible = !isHistoryVisible;
				historyContentLV.setVisibility(View.GONE);
				videoPlayedIV.requestFocus();
			} else {
				if (exitWindow==null) {
					exitWindow = new ExitWindow(HomeActivity.this,
							HomeActivity.this);
				}
				exitWindow.show(parentView);
			}
			break;
		default:
			// Keys other than BACK return false, leaving them to other handling.
			handled = false;
			break;
		}
		return handled;
	}
	
	/**
	 * @return 当前APP是否属于支持免费服务的渠道
	 */
	private boolean isFreeChannel() {
		// Returns true only when the app's UMENG_CHANNEL meta-data is non-empty and matches an
		// entry of Constant.FREE_CHANNELS; a missing package entry or empty channel gives false.
		String channel = null;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			channel = info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(channel) && Constant.FREE_CHANNELS.length>0) {
			for (int i=0; i< Constant.FREE_CHANNELS.length; i++) {
				if (channel.equals(Constant.FREE_CHANNELS[i]))
					return true;
			}
		}
		return false;
	}
}
