/*
 * Shows a grid of videos for one content id, taking the list from a cached JSON file when there is
 * one and from the server when there is not, and refreshing that cache in the background. The work
 * is split between two handlers. EventHandler runs on a background HandlerThread and does file
 * reads, JSON parsing and HTTP requests, while UIHandler runs on the main looper and changes the
 * adapter's list and the views. Loading flows GET_DATA → DISPOSE_DATA (parse) → UI DISPOSE_DATA
 * (fill list) → FETCH_GOODSBEAN (only with an item code) → SHOW_SONGS_PRICE. A grid tap goes
 * through a signed purchased-goods request before the UI handler chooses between playback and the
 * purchase screen.
 */
package com.evvator.apps.mobile.bevafamilyedu.frag;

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
import android.widget.TextView;

import com.evvator.apps.mobile.bevafamilyedu.PlayVideoActivity;
import com.evvator.apps.mobile.bevafamilyedu.PurchaseOptionsActivity;
import com.evvator.apps.mobile.bevafamilyedu.R;
import com.evvator.apps.mobile.bevafamilyedu.bean.GoodsBean;
import com.evvator.apps.mobile.bevafamilyedu.bean.VideoBean;
import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevafamilyedu.json.ClassificationPriceHandler;
import com.evvator.apps.mobile.bevafamilyedu.json.GoodBeanHandler;
import com.evvator.apps.mobile.bevafamilyedu.json.PurchasedGoodsListHandler;
import com.evvator.apps.mobile.bevafamilyedu.json.VideosHandler;
import com.evvator.apps.mobile.bevafamilyedu.util.DeviceActivitor;
import com.evvator.apps.mobile.bevafamilyedu.util.LocalStorageUtil;
import com.evvator.apps.mobile.bevafamilyedu.util.TypeFaceManager;
import com.evvator.apps.mobile.bevaframework.base.BaseApplication;
import com.evvator.apps.mobile.bevaframework.base.BaseFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evvator.apps.mobile.bevaframework.util.MD5Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItemsFrag extends BaseFragment {
	private final static String TAG = "VideoItemsFrag";
	
	private TextView briefTV, priceTV;
	
	private GridView childrenGV;
	private ChildrenAdapter adapter;
	
	private ProgressBar progBar;
	
	/** 点击事件的索引，即当前点击了哪个条目 **/
	private int idx;
	/**
	 * Read from the arguments. When true, every fee video shows the time-limit badge, and an
	 * unpaid tap plays in time-limit mode whatever goodsBean holds, because the checks use `... ||
	 * isFreeChannel`.
	 */
	private boolean isFreeChannel = false;
	
	private String contentId; // The id of remote request data.
	private String briefStr;
	private String itemCode;
	private String itemName;
	private String des_sct_key;
	/**
	 * Written on the event thread by FETCH_GOODSBEAN and read on the main thread. It stays null
	 * until that step finishes, or when the item code is empty, and each reader here checks it for
	 * null.
	 */
	private GoodsBean goodsBean;// 当前视频的商品信息
	private ImageView briefIV, timeLimitIV;
	/**
	 * Built as fragment<contentId>.json, so each content id has its own cache file.
	 */
	private String fileName;     // 用于本地存储的文件名

	/**
	 * The same list object the adapter holds. Only UIHandler's DISPOSE_DATA changes its contents,
	 * on the main thread, and the whole list is passed to PlayVideoActivity together with the
	 * tapped index.
	 */
	private ArrayList<VideoBean> beans = new ArrayList<VideoBean>(); // 保存的视频数据，用于PlayVideoActivity
	
	private HandlerThread eventThread;       // 数据处理线程
	private EventHandler eventHandler;       // 数据处理使用的Handler
	private Handler		 mUIHandler;         // UI Handler
	/**
	 * Message codes shared by both handlers. ON_ITEM_CLICK and DISPOSE_DATA name a background step
	 * on EventHandler and the step that applies its result on UIHandler.
	 */
	private final int ON_ITEM_CLICK = 1000;
	private final int NOTIFY_DATASET_CHANGED = 1002;
	private final int DISPOSE_DATA = 1003;
	private final int SHOW_SONGS_PRICE = 1004;
	private final int FETCH_GOODSBEAN = 1005;
	private final int CONVERT_STRING_2_FILE = 1006;
	private final int GET_DATA = 1007;
	// added to on the event thread while onDestroy walks it on the main thread
	private List<AsyncHttpClient> httpClientList = new CopyOnWriteArrayList<AsyncHttpClient>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// The arguments bundle must be present, since it is read without a null check. Absent
		// string keys yield null, and a null itemCode later skips the goods lookup.
		Bundle bundle = getArguments();
		contentId = bundle.getString("content_id");
		briefStr = bundle.getString("brief");
		itemCode = bundle.getString("item_code");
		itemName = bundle.getString("item_name");
		isFreeChannel = bundle.getBoolean("isFreeChannel");
		des_sct_key = bundle.getString("des_sct_key");
		fileName   = "fragment"+contentId+".json";
		// 初始化事件Handler
		eventThread = new HandlerThread("Fragment Event Thread", Process.THREAD_PRIORITY_BACKGROUND);
		// The thread must be started before getLooper, which waits until the looper exists. All
		// background steps then run one at a time in the order they were sent.
		eventThread.start();
		eventHandler = new EventHandler(eventThread.getLooper());
		
		// 初始化UI Handler
		mUIHandler = new UIHandler(getActivity().getMainLooper());
		// Both handlers exist before onViewCreated sends the first message, so onCreateView has to
		// run first.
		return inflater.inflate(R.layout.frag_video_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.i(TAG, "onViewCreated");
		// 初始化UI组件
		briefTV = (TextView)view.findViewById(R.id.type_child_brief);
		briefTV.setText(briefStr);
		
		priceTV = (TextView)view.findViewById(R.id.type_child_price);
		
		// Opens the purchase screen only after goodsBean has loaded; a tap before FETCH_GOODSBEAN
		// completes does nothing.
		priceTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(goodsBean != null) {
					MobclickAgent.onEvent(getActivity(), "click_buy",goodsBean.getProduct_name());
					Intent intent = new Intent(getActivity(), PurchaseOptionsActivity.class);
					intent.putExtra("goods_bean", goodsBean);
					startActivity(intent);
				}
			}
		});
		
		briefIV = (ImageView)view.findViewById(R.id.type_child_price_free);
		
		timeLimitIV = (ImageView)view.findViewById(R.id.type_time_limit);
		TypeFaceManager.setTypeFace(priceTV);
		childrenGV = (GridView)view.findViewById(R.id.type_children_gv);
		childrenGV.setFocusable(false);
		progBar = (ProgressBar)view.findViewById(R.id.type_child_progress);
		adapter = new ChildrenAdapter(beans);
		childrenGV.setAdapter(adapter);
		// While the adapter count is 0, the grid is replaced by the progress bar until
		// DISPOSE_DATA fills beans.
		childrenGV.setEmptyView(progBar);
		childrenGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "onItemClick");
				// Stays visible until UIHandler's ON_ITEM_CLICK hides it once the purchased-goods
				// reply has been parsed.
				progBar.setVisibility(View.VISIBLE);
				idx = position;
				Message msg = eventHandler.obtainMessage();
				msg.what = ON_ITEM_CLICK;
				eventHandler.sendMessage(msg);
			}
		});
		// Loading starts here rather than in onCreateView because the UI steps it triggers need
		// priceTV, briefIV and the adapter.
		getDataFromServer();
	}

	/**
	 * 后台获取数据的入口
	 */
	@Override
	public void getDataFromServer() {
		super.getDataFromServer();
		Log.i(TAG, "getDataFromServer");
		// Only posts GET_DATA, so the cache-file read in getData happens on the event thread and
		// not on the caller's thread.
		Message msg = eventHandler.obtainMessage();
		msg.what = GET_DATA;
		eventHandler.sendMessage(msg);
	}
	
	/**
	 * 优先从缓存获取数据，没有缓存时从远程获取
	 */
	private void getData() {
		// A null or empty file counts as no cache. With a cache, the grid is filled from it at
		// once, and a fresh copy is fetched only to overwrite the file, so new server data appears
		// on a later load.
		String content = LocalStorageUtil.getStringFromFile(fileName);
		if(content != null && !"".equals(content)) { // Load data from cache storage.
			Log.i(TAG, "Data From File---" + content);
			disposeData(content);
			storeDataInBackground();
		} else { // Load data from Remote service.
			String requestUrl = Constant.getRequestUrl(contentId);
			AsyncHttpClient client = new AsyncHttpClient();
			// Tracked so onDestroy can cancel the request if it is still pending.
			httpClientList.add(client);
			client.get(requestUrl, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					Log.i(TAG, "Data From Net---" + content);
					// 从远程获取，则需要在本地存储一份文件
					
					disposeData(content);
					// Parsing is queued before the file write on the same single event thread, so
					// the grid data is handled before the file is saved.
					Message msg = eventHandler.obtainMessage();
					msg.what = CONVERT_STRING_2_FILE;
					Bundle data = new Bundle();
					data.putString("file_name", fileName);
					data.putString("content", content);
					msg.setData(data);
					eventHandler.sendMessage(msg);
				}
			});
		}
	}
	
	/**
	 * 后台从远程服务器获取数据并保存
	 */
	private void storeDataInBackground() {
		Log.i(TAG, "storeDataInBackground");
		// The response is only written to the file and not parsed, so the visible list keeps the
		// cached data.
		String requestUrl = Constant.getRequestUrl(contentId);
		AsyncHttpClient client = new AsyncHttpClient();
		httpClientList.add(client);
		client.get(requestUrl, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					Log.i(TAG, "storeDataInBackground---"+content);
					Message msg = eventHandler.obtainMessage();
					msg.what = CONVERT_STRING_2_FILE;
					Bundle data = new Bundle();
					data.putString("file_name", fileName);
					data.putString("content", content);
					msg.setData(data);
					eventHandler.sendMessage(msg);
				}
		});
	}
	
	/**
	 * 分发处理数据
	 * @param content
	 */
	private void disposeData(String content) {
		Log.i(TAG, "disposeData");
		// Passes the raw JSON string as msg.obj so that parsing never runs on the caller's thread.
		Message msg = eventHandler.obtainMessage();
		msg.what = DISPOSE_DATA;
		msg.obj = content;
		eventHandler.sendMessage(msg);
	}

	/**
	 * 通过自定义的Json解析器获取当前商店对应的价格
	 * @param content
	 * @return 当前视频的价格
	 */
	private int getPrice(String code, String content) {
		Log.i(TAG, "getPrice");
		// If the content cannot be built into a JSONObject, the exception is printed and 0 is
		// returned.
		int price = 0 ;
		try {
			JSONObject object = new JSONObject(content);
			ClassificationPriceHandler cph = new ClassificationPriceHandler();
			price = cph.getPrice(code, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return price;
	}
	
	private GoodsBean getGoodsBean(String code, String content) {
		Log.i(TAG, "getGoodsBean");
		// Returns null when the content cannot be built into a JSONObject; otherwise returns
		// whatever GoodBeanHandler gives for the code.
		GoodsBean goodsBean = null ;
		try {
			JSONObject object = new JSONObject(content);
			GoodBeanHandler goodBeanHandler = new GoodBeanHandler();
			goodsBean = goodBeanHandler.getGoodsBean(code, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodsBean;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Every tracked request is cancelled and the list emptied. Removing both handlers' queued
		// messages before quitting the thread drops steps that have not run yet.
		for (AsyncHttpClient client : httpClientList) {
			if(client != null) {
				client.cancelRequests(getActivity(), true);
			}
		}
		httpClientList.clear();
		eventHandler.removeCallbacksAndMessages(null);
		mUIHandler.removeCallbacksAndMessages(null);
		eventThread.quit();
		super.onDestroy();
	}

	/**
	 * video type adapter
	 */
	private class ChildrenAdapter extends BaseAdapter {
		private ArrayList<VideoBean> data;
		public ChildrenAdapter(ArrayList<VideoBean> data) {
			super();
			this.data = data;
		}

		@Override
		public int getCount() {
			// Returns 0 for an empty list, which makes the grid show progBar as its empty view.
			return (data!=null && data.size()>0) ? data.size():0;
		}

		@Override
		public Object getItem(int position) {
			return (data !=null && data.size()>0) ? data.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_video_item_layout, null);
				holder.freeLabelIV = (ImageView)convertView.findViewById(R.id.type_child_item_free);
				holder.name = (TextView)convertView.findViewById(R.id.type_child_item_name);
				holder.pic = (ImageView)convertView.findViewById(R.id.type_child_item_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			VideoBean bean = (VideoBean)getItem(position);
			// Free videos get the free badge. Fee videos get the time-limit badge when the goods
			// has a positive price and zero fee, or when the channel is free, and the buy badge
			// otherwise. Example: price 500, fee 0 gives time-limit; price 500, fee 300 gives buy.
			if(bean.isFeeType()) {
				if (goodsBean != null && goodsBean.getPrice() > 0 && goodsBean.getFee() == 0 || isFreeChannel) {
					holder.freeLabelIV.setBackgroundResource(R.drawable.time_limit_btn);
				} else {					
					holder.freeLabelIV.setBackgroundResource(R.drawable.buy);
				}
			} else {
				holder.freeLabelIV.setBackgroundResource(R.drawable.free);
			}
			holder.name.setText(bean.getName());
			TypeFaceManager.setTypeFace(holder.name);
			imgLoader.displayImage(bean.getIconUrl(), holder.pic, BaseApplication.getInstance().getRoundedBitmapDisplayer());
			
			return convertView;
		}
		
		private class ViewHolder {
			TextView name;
			ImageView pic;
			ImageView freeLabelIV;
		}
	}
	
	/**
	 * 事件处理器
	 */
	private class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case FETCH_GOODSBEAN:  // 获取GoodsBean，优先从文件读取，没有时从远程获取
					Log.i(TAG, "EventHandler---handleMessage---FETCH_GOODSBEAN");
					// goods_info is one file shared by every content id, and this class only reads
					// it. When it is missing or empty, the goods list is requested, and the
					// response is used but not saved here.
					String contentStr = LocalStorageUtil.getStringFromFile("goods_info");
					if(contentStr != null && !"".equals(contentStr)) {
						goodsBean = getGoodsBean(itemCode, contentStr);
						Message m = mUIHandler.obtainMessage();
						m.what = SHOW_SONGS_PRICE;
						mUIHandler.sendMessage(m);
					} else {					
						String pkg_id =  "33";
						DeviceActivitor activitor = new DeviceActivitor(getActivity());
						String channel = activitor.getChannel();
						// The path is built from the fixed package id and the device channel as
						// p<pkg_id>/ch<channel>.json.
						String url = new StringBuilder("http://app.vendor.example/box-goodslist/p").append(pkg_id).append("/ch").append(channel).append(".json").toString();
						AsyncHttpClient client = new AsyncHttpClient();
						httpClientList.add(client);
						client.get(url, new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								// SHOW_SONGS_PRICE is sent only after goodsBean is assigned, so
								// the UI step sees the new value.
								goodsBean = getGoodsBean(itemCode, content);
								Message m = mUIHandler.obtainMessage();
								m.what = SHOW_SONGS_PRICE;
								mUIHandler.sendMessage(m);
							}
						});
					}
					break;
				case DISPOSE_DATA: // 分发处理数据
					Log.i(TAG, "EventHandler---handleMessage---DISPOSE_DATA");
					String content = (String)msg.obj;
					try {
						// On malformed JSON the error is only printed and no UI message is sent,
						// so the grid keeps showing progress.
						JSONObject object = new JSONObject(content);
						VideosHandler mHandler = new VideosHandler();
						ArrayList<VideoBean> videos = mHandler.parseJSON(object);
						// the adapter's list is changed on the UI thread
						mUIHandler.obtainMessage(DISPOSE_DATA, videos).sendToTarget();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case ON_ITEM_CLICK: // 点击事件，请求已购买的商品列表
					String device_code = Constant.DEVICE_ID;
					String pkgID = "33";
					String channel = new DeviceActivitor(getActivity()).getChannel();
					// random and timestamp vary the parameter string, and so the signature,
					// between requests.
					int random= new Random().nextInt(100);
					long timestamp = System.currentTimeMillis();
					RequestParams params = new RequestParams();
					params.put("device_code", device_code);
					params.put("channel", channel);
					params.put("package", pkgID);
					params.put("random", random+"");
					params.put("timestamp", timestamp+"");
					// The signature is the MD5 of the parameters' string form with &secret_key=
					// and des_sct_key appended. It is computed before signature is added, so it
					// covers only the other five parameters.
					String signature = MD5Utils.md5(params.toString()+"&secret_key="+des_sct_key);
					params.put("signature", signature);
					AsyncHttpClient client = new AsyncHttpClient();
					httpClientList.add(client);
					client.get(Constant.GOODS_BUYED_URL, params, new AsyncHttpResponseHandler(){
						
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							Log.i(TAG, "Purchased Goods---"+content);
							try {
								JSONObject obj = new JSONObject(content);
								PurchasedGoodsListHandler pglHandler = new PurchasedGoodsListHandler(itemCode);
								// flag is the purchase state for itemCode from the parser, and
								// isSuperUser comes from the same response. Both reach the UI step
								// in a Bundle.
								boolean flag = pglHandler.parseJSON(obj);
								boolean isSuperUser = pglHandler.isSuperUser();
								Log.i(TAG, "Payed Information:--- is Payed="+flag+" --- is SuperUser="+isSuperUser);
								Message mssg = mUIHandler.obtainMessage();
								mssg.what = ON_ITEM_CLICK;
								Bundle data = new Bundle();
								data.putBoolean("flag", flag);
								data.putBoolean("isSuperUser", isSuperUser);
								mssg.setData(data);
								mUIHandler.sendMessage(mssg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					break;
				case CONVERT_STRING_2_FILE: // 将Json字符串写入本地文件
					Log.i(TAG, "EventHandler---handleMessage---CONVERT_STRING_2_FILE");
					// The file name comes from the message bundle, not the field. The write runs
					// after any DISPOSE_DATA queued before it.
					Bundle data = msg.getData();
					String contentStr1 = data.getString("content");
					String fileName = data.getString("file_name");
					LocalStorageUtil.convertString2File(contentStr1, fileName);
					break;
				case GET_DATA:
					// Reads the cache on this thread and, when there is none, starts the network
					// request from here.
					getData();
				default:
					break;
			}
		}
	}
	
	/**
	 * UI线程的Handler
	 */
	private class UIHandler extends Handler {
		/**
		 * Runs on the main looper, so every case may change views and the adapter's list.
		 */
		public UIHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NOTIFY_DATASET_CHANGED:   // 更新UI
					Log.i(TAG, "UIHandler---handleMessage---NOTIFY_DATASET_CHANGED");
					adapter.notifyDataSetChanged();
					break;
				case SHOW_SONGS_PRICE:
					Log.i(TAG, "UIHandler---handleMessage---SHOW_SONGS_PRICE");
					// Refreshes the badges now that goodsBean is known, then shows either the
					// time-limit icon or the fee. The text is the fee divided by 100.0, so a fee
					// of 1990 passes 19.9 to the format string.
					adapter.notifyDataSetChanged();
					childrenGV.setSelected(false);
					if(goodsBean != null && goodsBean.getFee() == 0 && goodsBean.getPrice() > 0 || isFreeChannel) {
						priceTV.setVisibility(View.INVISIBLE);
						briefIV.setVisibility(View.INVISIBLE);
						timeLimitIV.setVisibility(View.VISIBLE);
					} else if (goodsBean != null) { // null when the goods list lacks this item
						int price = goodsBean.getFee();
						priceTV.setText(getActivity().getResources().getString(R.string.gv_item_buy_price_text, price/100.0));
						priceTV.setVisibility(View.VISIBLE);
					}
					break;
				case ON_ITEM_CLICK:
					Log.i(TAG, "UIHandler---handleMessage---ON_ITEM_CLICK");
					progBar.setVisibility(View.GONE);
					Bundle data = msg.getData();
					boolean flag = data.getBoolean("flag");
					boolean isSuperUser = data.getBoolean("isSuperUser");
					// Order of decisions: a super user always plays; a paid item plays with
					// item_code and des_sct_key; an unpaid item in time-limit mode plays with
					// isTimeLimit; an unpaid fee video opens the purchase screen; an unpaid free
					// video plays.
					if (isSuperUser) {
						Log.i(TAG, "isSuperUser---" + isSuperUser);
						Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
						intent.putExtra("videos", beans);
						if(goodsBean != null) {
							intent.putExtra("album_name", goodsBean.getProduct_name());
						}
						intent.putExtra("index", idx);
						intent.putExtra("flag", flag);
						intent.putExtra("isSuperUser", isSuperUser);
						getActivity().startActivity(intent);
					} else {
						Log.i(TAG, "isSuperUser---" + isSuperUser);
						if(flag) {
							Log.i(TAG, "isPayed---" + flag);
							Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
							intent.putExtra("videos", beans);
							if(goodsBean != null) {								
								intent.putExtra("album_name", goodsBean.getProduct_name());
							}
							intent.putExtra("index", idx);
							intent.putExtra("flag", flag);
							intent.putExtra("item_code", itemCode);
							intent.putExtra("des_sct_key", des_sct_key);
							getActivity().startActivity(intent);
						} else {
							Log.i(TAG, "isPayed---" + flag);
							// The bean is needed only for its fee type, which decides between the
							// purchase screen and plain playback below.
							VideoBean bean = beans.get(idx);
							if(goodsBean != null && goodsBean.getFee() == 0 && goodsBean.getPrice() > 0 || isFreeChannel) {
								Log.i(TAG, "isFeeType---" + bean.isFeeType());
								Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
								intent.putExtra("videos", beans);
								if(goodsBean != null) {								
									intent.putExtra("album_name", goodsBean.getProduct_name());
								}
								intent.putExtra("index", idx);
								intent.putExtra("isTimeLimit", true);
								intent.putExtra("flag", flag);
								getActivity().startActivity(intent);
							} else if (bean.isFeeType()) {
								Log.i(TAG, "isFeeType---" + bean.isFeeType());
								// With no goodsBean loaded nothing opens, and the progress bar has
								// already been hidden above.
								if(goodsBean != null) {
									MobclickAgent.onEvent(getActivity(), "click_buy",goodsBean.getProduct_name());
									Intent intent = new Intent(getActivity(), PurchaseOptionsActivity.class);
									intent.putExtra("goods_bean", goodsBean);
									startActivity(intent);
								}
							} else {
								Log.i(TAG, "isFeeType---" + bean.isFeeType());
								Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
								intent.putExtra("videos", beans);
								if(goodsBean != null) {
									intent.putExtra("album_name", goodsBean.getProduct_name());									
								}
								intent.putExtra("index", idx);
								intent.putExtra("flag", flag);
								getActivity().startActivity(intent);
							}
						}
					}
					break;
				case DISPOSE_DATA:  // 关于类型的视频数据解析完成后，就需要解析对应商店的商品信息
					Log.i(TAG, "UIHandler---handleMessage---DISPOSE_DATA");
					// Clearing and refilling keeps the list object the adapter holds; assigning a
					// new list to beans would leave the adapter showing the old one.
					beans.clear();
					if (msg.obj != null) { // null when the playlist has no videos
						beans.addAll((ArrayList<VideoBean>) msg.obj);
					}
					adapter.notifyDataSetChanged();
					// The price and free icons are hidden until the item code has been checked.
					priceTV.setVisibility(View.INVISIBLE); //隐藏类型的售价
					briefIV.setVisibility(View.INVISIBLE);
					// An item code that is null, empty or the literal string "null" means there
					// are no goods, so the free icon shows and no lookup runs. Otherwise
					// FETCH_GOODSBEAN is queued, and it ends in SHOW_SONGS_PRICE.
					if(itemCode == null || "".equals(itemCode) || "null".equals(itemCode)) {
						priceTV.setVisibility(View.INVISIBLE);
						briefIV.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
						childrenGV.setSelected(false);
					} else {
						Message m = eventHandler.obtainMessage();
						m.what = FETCH_GOODSBEAN;
						eventHandler.sendMessage(m);
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 请求焦点
	 */
	public void requestFocus(){
		// Makes the grid focusable again, since onViewCreated cleared that, and moves focus to its
		// first visible child. It does nothing before the view exists or while the grid has no
		// children.
		if(childrenGV != null) {
			childrenGV.setFocusable(true);
			if(childrenGV.getChildCount()>0){
				View view = childrenGV.getChildAt(0);
				if(view != null){
					view.requestFocus();
				}
			}
		}
	}
}
