/*
 * Shows the playlists of one category in a side list and, for the clicked entry, a VideoItemsFrag
 * beside it. Work is split between two Handlers that share the message codes below. mEventHandler
 * runs on a background HandlerThread: it reads the cached JSON file, starts HTTP requests, writes
 * the cache, sets selection flags and builds fragment transactions. mUIHandler, on the main
 * thread, parses JSON into beans, refreshes the adapter and repaints highlighted rows.
 * setContentLayout must run before initWidgets, because the request started there posts to
 * mEventHandler.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvator.apps.mobile.bevafamilyedu.bean.ClassificationItemBean;
import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevafamilyedu.frag.VideoItemsFrag;
import com.evvator.apps.mobile.bevafamilyedu.json.ClassificationHandler;
import com.evvator.apps.mobile.bevafamilyedu.util.Base64CipherUtil;
import com.evvator.apps.mobile.bevafamilyedu.util.LocalStorageUtil;
import com.evvator.apps.mobile.bevafamilyedu.util.TypeFaceManager;
import com.evvator.apps.mobile.bevaframework.base.BaseFragment;
import com.evvator.apps.mobile.bevaframework.base.BaseFragmentActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationActivity extends BaseFragmentActivity {

	private static final String TAG = "ClassificationActivity";

	/**
	 * Message codes shared by both handlers, each acting on only some; UPDATE_DATA refreshes the
	 * adapter on mUIHandler but only logs on mEventHandler.
	 */
	private static final int UPDATE_DATA = 0;
	private static final int DISPOSE_DATA = 1;
	private static final int STORE_DATA_IN_BACKGROUND = 2;
	private static final int FRAGMENT_SETTING = 3;
	private static final int SET_ITEM_SELECTED = 4;
	private static final int UPDATE_LISTVIEW_PARTIALLY = 5;
	private final int GET_DATA = 6;

	/**
	 * Every client is kept here so onDestroy can cancel its outstanding requests. Clients are added on
	 * mEventThread while onDestroy walks the list on the main thread.
	 */
	private List<AsyncHttpClient> httpClientList = new CopyOnWriteArrayList<AsyncHttpClient>();
	private ListView typeLV;
	private String typeId;
	/**
	 * typeIndex picks the highlight background in setContentLayout; showIndex is the last index
	 * setTransactionAnim used to choose a slide direction.
	 */
	private int typeIndex = -1;
	private int showIndex = -1;
	/**
	 * The same list object the NavAdapter reads, so every change here needs notifyDataSetChanged;
	 * it is filled on the main thread while its selection flags are set on the event thread.
	 */
	private ArrayList<ClassificationItemBean> beans = new ArrayList<ClassificationItemBean>();
	private NavAdapter adapter;
	private String fileName;
	private FragmentManager fm;
	/**
	 * One fragment slot per category, filled lazily; the array is sized to beans.size() on the
	 * first FRAGMENT_SETTING and not resized afterwards.
	 */
	private BaseFragment[] frags;
	private int bgId;
	private ProgressBar progBar;
	/**
	 * Index of the row currently painted as highlighted, or -1 for none; updateListViewPartially
	 * reads it to unpaint the old row, then overwrites it.
	 */
	private int selectedIndex = -1;
	/**
	 * Fragment shown last, which receives focus on D-pad right from the list.
	 */
	private VideoItemsFrag mCurFragment;
	private EventHandler mEventHandler;
	private HandlerThread mEventThread;

	private class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int index;
			switch (msg.what) {
			case UPDATE_DATA:
				Log.i(TAG, "mUIHandler---handleMessage---UPDATE_DATA");
				break;
			case STORE_DATA_IN_BACKGROUND:
				Log.i(TAG, "mUIHandler---handleMessage---STORE_DATA_IN_BACKGROUND");
				// The response text and cache file name travel in the Bundle, so the file write
				// happens on this thread rather than in the HTTP callback.
				Bundle data = msg.getData();
				String content = data.getString("content");
				String fileName = data.getString("file_name");
				LocalStorageUtil.convertString2File(content, fileName);
				break;
			case FRAGMENT_SETTING:
				Log.i(TAG, "mUIHandler---handleMessage---FRAGMENT_SETTING");
				index = msg.arg1;
				if (fm == null) {
					fm = getSupportFragmentManager();
				}
				FragmentTransaction ft = fm.beginTransaction();
				if (frags == null) {
					frags = new BaseFragment[beans.size()];
				}
				// Hides every fragment created so far, then adds a new one or shows the existing
				// one, so only the chosen category stays visible.
				hideFragsInTransaction(ft);
				// Built once per index; its arguments come from that category's bean, the
				// preference value passed through Base64CipherUtil.decrypt, and the free-channel
				// flag.
				if (frags[index] == null) {
					frags[index] = new VideoItemsFrag();
					Bundle arguments = new Bundle();
					ClassificationItemBean bean = beans.get(index);
					arguments.putString("content_id", bean.getId());
					arguments.putString("brief", bean.getDescription());
					arguments.putString("item_code", bean.getItem_code());
					arguments.putString(
							"des_sct_key",
							Base64CipherUtil.decrypt(mSharedPreferences.getString("des_sct_key", "")));
					arguments.putBoolean("isFreeChannel", isFreeChannel());
					frags[index].setArguments(arguments);
					ft.add(R.id.third_containter, frags[index]);
				} else {
					ft.show(frags[index]);
				}
				mCurFragment = (VideoItemsFrag) frags[index];
				// Records an enter_category analytics event named after the category each time one
				// is shown.
				MobclickAgent.onEvent(ClassificationActivity.this, "enter_category", beans.get(index).getName());
				ft.commit();
				break;
			case SET_ITEM_SELECTED:
				Log.i(TAG, "mUIHandler---handleMessage---SET_ITEM_SELECTED");
				index = msg.arg1;
				// Clears every flag before setting the new one, so at most one bean is marked; an
				// index of -1 or past the end leaves all cleared. The repaint is then handed to
				// the main thread.
				for (int i = 0; i < beans.size(); i++) {
					beans.get(i).setSelected(false);
				}
				if (index > -1 && index < beans.size()) {
					beans.get(index).setSelected(true);
				}
				Message m = Message.obtain();
				m.what = UPDATE_LISTVIEW_PARTIALLY;
				m.arg1 = index;
				mUIHandler.sendMessage(m);
				break;
			case GET_DATA:
				getData();
				break;
			}
		}
	}

	@Override
	public void setContentLayout() {

		Log.i(TAG, "setContentLayout");

		setContentView(R.layout.classification_activity_layout);

		// Without extras the category is "0", typeIndex 0 and no index is shown; with extras a
		// missing type_index reads as 0 and a missing show_index as -1.
		Bundle bundle = mIntent.getExtras();

		if (bundle != null) {
			typeId = bundle.getString("type_id");
			typeIndex = bundle.getInt("type_index");
			showIndex = bundle.getInt("show_index", -1);
		} else {
			typeId = "0";
			showIndex = -1;
			typeIndex = 0;
		}

		// Maps typeIndex 1 to 5 onto type_2 to type_6; 0, -1 or any other value uses type_1.
		switch (typeIndex) {
		case 1:
			bgId = R.drawable.type_2;
			break;
		case 2:
			bgId = R.drawable.type_3;
			break;
		case 3:
			bgId = R.drawable.type_4;
			break;
		case 4:
			bgId = R.drawable.type_5;
			break;
		case 5:
			bgId = R.drawable.type_6;
			break;
		default:
			bgId = R.drawable.type_1;
			break;
		}

		// One cache file per category: typeId "3" gives playlist3.json, and a null typeId gives
		// playlistnull.json.
		fileName = "playlist" + typeId + ".json";

		// getLooper blocks until the started thread has its Looper, so mEventHandler can be built
		// right away.
		mEventThread = new HandlerThread("ClassificationActivity Event Handler", Process.THREAD_PRIORITY_BACKGROUND);
		mEventThread.start();

		mEventHandler = new EventHandler(mEventThread.getLooper());
	}

	@Override
	public void findViewById() {
		Log.i(TAG, "findViewById");
		typeLV = (ListView) findViewById(R.id.list_view);
		progBar = (ProgressBar) findViewById(R.id.type_progress);
	}

	@Override
	public void initWidgets() {
		Log.i(TAG, "initWidgets");
		adapter = new NavAdapter(beans);
		typeLV.setAdapter(adapter);
		typeLV.setEmptyView(progBar); // 当adapter数据为空时显示的区域

		typeLV.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Moves focus into the shown fragment on D-pad right; returning false still lets
				// the list handle the key.
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && mCurFragment != null) {
					mCurFragment.requestFocus();
				}
				return false;
			}
		});

		typeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "onItemClick");
				setFragment(position);
			}
		});

		// Selection, such as moving with the D-pad, only changes the highlight; opening a category
		// needs a click. Losing the selection passes -1, which clears all flags and only unpaints
		// the old row.
		typeLV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "onItemSelected");
				setItemSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.i(TAG, "onNothingSelected");
				setItemSelected(-1);
			}
		});

		getDataFromServer();
	}

	/**
	 * Queues the flag update on the event thread; the row repaint follows on the main thread via
	 * UPDATE_LISTVIEW_PARTIALLY.
	 */
	private void setItemSelected(int index) {
		Message msg = mEventHandler.obtainMessage();
		msg.what = SET_ITEM_SELECTED;
		msg.arg1 = index;
		mEventHandler.sendMessage(msg);
		Log.i(TAG, "setItemSelected");
	}

	/**
	 * Repaints only the two affected visible rows. ListView children count from the first visible
	 * position: with firstVisiblePosition 3 and index 5 the new row is child 2, and a former
	 * selectedIndex of 4 is child 1. Highlighted rows show child2 and others child1, matching
	 * getView.
	 */
	private void updateListViewPartially(int index) {
		Log.i(TAG, "updateListViewPartially show new selected view---" + index);
		int firstVisiblePosition = typeLV.getFirstVisiblePosition();
		Log.i(TAG, "firstVisiblePosition---" + firstVisiblePosition);
		int curSelectedPosition = index - firstVisiblePosition;
		Log.i(TAG, "curSelectedPosition---" + curSelectedPosition);
		View convertView = typeLV.getChildAt(curSelectedPosition);
		Log.i(TAG, "convertView---" + convertView);
		ViewHolder holder;
		// the row may be off screen or the index may be -1
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			holder.child1 = (RelativeLayout) convertView.findViewById(R.id.child_1);
			holder.child2 = (RelativeLayout) convertView.findViewById(R.id.child_2);
			holder.child1.setVisibility(View.GONE);
			holder.child2.setVisibility(View.VISIBLE);
		}
		// A negative result means the old row is above the screen or none was set; getChildAt
		// returns null past the last child, which the null check covers.
		int formerSelectedPosition = selectedIndex - firstVisiblePosition;
		if (formerSelectedPosition > -1 && formerSelectedPosition < beans.size()) {
			Log.i(TAG, "updateListViewPartially hide old selected view---" + showIndex);
			convertView = typeLV.getChildAt(formerSelectedPosition);
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
				holder.child1 = (RelativeLayout) convertView.findViewById(R.id.child_1);
				holder.child2 = (RelativeLayout) convertView.findViewById(R.id.child_2);
				holder.child1.setVisibility(View.VISIBLE);
				holder.child2.setVisibility(View.GONE);
			}
		}
		selectedIndex = index;
	}

	@Override
	public void getDataFromServer() {
		Log.i(TAG, "getDataFromServer");
		Message msg = mEventHandler.obtainMessage();
		msg.what = GET_DATA;
		mEventHandler.sendMessage(msg);
	}

	/**
	 * Runs on the event thread. With no cached file, the network response is both shown and
	 * cached; with a cache, the cached text is shown and the fresh response only rewrites the
	 * file, so it appears on the next visit.
	 */
	private void getData() {
		// 先从本地文件中获取数据并解析、显示，再重新请求数据并存入本地
		String contentStr = LocalStorageUtil.getStringFromFile(fileName);
		if (contentStr == null || "".equals(contentStr)) {
			String requestUrl = Constant.getRequestUrl(typeId);
			AsyncHttpClient client = new AsyncHttpClient();
			// Registered before the request starts so onDestroy can cancel it.
			httpClientList.add(client);
			client.get(requestUrl, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					Log.i(TAG, "Data From Net---" + content);

					// Parsing goes to the main thread, while the cache write is queued back on the
					// event thread.
					dispose(content);

					Message message = mEventHandler.obtainMessage();
					message.what = STORE_DATA_IN_BACKGROUND;
					Bundle data = new Bundle();
					data.putString("content", content);
					data.putString("file_name", fileName);
					message.setData(data);
					mEventHandler.sendMessage(message);
				}
			});
		} else {
			Log.i(TAG, "Data From File---" + contentStr);
			dispose(contentStr);

			storeInBackground();
		}
	}

	/**
	 * Refreshes the cache without touching the screen: the response is only written to fileName.
	 */
	private void storeInBackground() {
		Log.i(TAG, "storeInBackground");
		String requestUrl = Constant.getRequestUrl(typeId);
		AsyncHttpClient client = new AsyncHttpClient();
		httpClientList.add(client);
		client.get(requestUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.i(TAG, "storeInBackground---" + content);

				Message message = mEventHandler.obtainMessage();
				message.what = STORE_DATA_IN_BACKGROUND;
				Bundle data = new Bundle();
				data.putString("content", content);
				data.putString("file_name", fileName);
				message.setData(data);
				mEventHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Hands the raw JSON text to mUIHandler, which parses it and fills the list.
	 */
	private void dispose(String content) {
		Log.i(TAG, "dispose");
		Message msg = mUIHandler.obtainMessage();
		msg.what = DISPOSE_DATA;
		msg.obj = content;
		mUIHandler.sendMessage(msg);
	}

	/**
	 * Built with no Looper argument, so it uses the Looper of the thread that constructs the
	 * activity, the main thread; all view and adapter changes go through it.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				Log.i(TAG, "mUIHandler---handleMessage---UPDATE_DATA");
				adapter.notifyDataSetChanged();
				break;
			case DISPOSE_DATA:
				try {
					Log.i(TAG, "mUIHandler---handleMessage---DISPOSE_DATA");
					String content = (String) msg.obj;
					JSONObject object = new JSONObject(content);
					ClassificationHandler cHandler = new ClassificationHandler();
					// Replaces the list contents, then selects and opens the first category, if there
					// is one. On a JSON error the old contents stay, and the empty view keeps showing
					// the progress bar if there were none.
					ArrayList<ClassificationItemBean> items = cHandler.parseJSON(object);
					beans.clear();
					if (items != null) { // null when the category has no playlists
						beans.addAll(items);
					}
					adapter.notifyDataSetChanged();
					// After new data, selects the first row, opens its fragment and focuses the
					// list so D-pad input starts there.
					typeLV.setSelection(0);
					Log.i(TAG, "ListView Child---" + typeLV.getChildAt(0));
					if (!beans.isEmpty()) {
						setFragment(0);
					}
					typeLV.setSelected(true);
					typeLV.requestFocus();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_LISTVIEW_PARTIALLY:
				int index = msg.arg1;
				updateListViewPartially(index);
				break;
			}
		}
	};

	/**
	 * Queues the fragment switch on the event thread; index must lie within the frags array sized
	 * from beans.
	 */
	private void setFragment(int index) {
		Log.i(TAG, "setFragment---" + index);
		Message msg = mEventHandler.obtainMessage();
		msg.what = FRAGMENT_SETTING;
		msg.arg1 = index;
		mEventHandler.sendMessage(msg);
	}

	/**
	 * Picks slide-up animations when moving to a higher index and slide-down otherwise, then
	 * records the index; from the initial showIndex of -1, index 0 slides up.
	 */
	private void setTransactionAnim(FragmentTransaction ft, int index) {
		Log.i(TAG, "setTransactionAnim");
		if (showIndex < index) {
			ft.setCustomAnimations(R.anim.push_up_in, R.anim.push_up_out);
		} else {
			ft.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_out);
		}
		showIndex = index;
	}

	/**
	 * Requires frags to be allocated already; null slots are categories never opened.
	 */
	private void hideFragsInTransaction(FragmentTransaction ft) {
		Log.i(TAG, "hideFragsInTransaction");
		for (int i = 0; i < frags.length; i++) {
			if (frags[i] != null) {
				ft.hide(frags[i]);
			}
		}

	}

	private class NavAdapter extends BaseAdapter {
		private ArrayList<ClassificationItemBean> data;
		public NavAdapter(ArrayList<ClassificationItemBean> data) {
			Log.i(TAG, "NavAdapter");
			this.data = data;
		}

		@Override
		public int getCount() {
			// Reports 0 rows for a null or empty list, so the empty view stays visible until data
			// arrives.
			return data != null && 0 < data.size() ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null && 0 < data.size() ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Inflates and looks up the views once per row; recycled rows get their holder back
			// from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ClassificationActivity.this).inflate(
						R.layout.classification_activity_item_layout, null);
				holder.child1 = (RelativeLayout) convertView.findViewById(R.id.child_1);
				holder.child2 = (RelativeLayout) convertView.findViewById(R.id.child_2);
				holder.tv1 = (TextView) convertView.findViewById(R.id.type_name_rear_end);
				holder.tv2 = (TextView) convertView.findViewById(R.id.type_name_front_end);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both text views show the same name. Visibility follows the bean's selection flag, so
			// a recycled row never keeps a stale highlight.
			holder.child2.setBackgroundResource(bgId);

			ClassificationItemBean bean = data.get(position);
			holder.tv1.setText(bean.getName());
			TypeFaceManager.setTypeFace(holder.tv1);
			holder.tv2.setText(bean.getName());
			TypeFaceManager.setTypeFace(holder.tv2);
			
			if (bean.isSelected()) {
				holder.child1.setVisibility(View.GONE);
				holder.child2.setVisibility(View.VISIBLE);
			} else {
				holder.child1.setVisibility(View.VISIBLE);
				holder.child2.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	private class ViewHolder {
		TextView tv1;
		TextView tv2;
		RelativeLayout child1;
		RelativeLayout child2;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		for (AsyncHttpClient client : httpClientList) {
			if (client != null) {
				// Cancels the requests tied to this context and lets running ones be interrupted.
				client.cancelRequests(this, true);
			}
		}
		httpClientList.clear();

		// 将内存中加载的图片全部移除
		imgLoader.clearMemoryCache();

		// 注意handler的清除
		mUIHandler.removeCallbacksAndMessages(null);
		mEventHandler.removeCallbacksAndMessages(null);
		// Called after the queues are emptied; messages sent to mEventHandler after the thread
		// quits are not delivered.
		mEventThread.quit();
	}

	/**
	 * Returns true only when the UMENG_CHANNEL meta-data value equals an entry of
	 * Constant.FREE_CHANNELS; a missing or empty value, a failed lookup or no match gives false.
	 */
	private boolean isFreeChannel() {
		boolean has = false;

		String channel = null;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			channel = info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(channel) && Constant.FREE_CHANNELS.length > 0) {
			for (int i = 0; i < Constant.FREE_CHANNELS.length; i++) {
				if (channel.equals(Constant.FREE_CHANNELS[i])) {
					return true;
				}
			}
		}

		return has;
	}
}
