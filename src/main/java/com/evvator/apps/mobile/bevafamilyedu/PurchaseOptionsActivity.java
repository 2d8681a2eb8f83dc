/*
 * Shows the chosen product with three payment choices, tracks which choice has focus, and on
 * confirm asks the order server to create a signed order for that choice. The server's reply is
 * parsed into an order whose pay channel picks the branch in AsyncPayTask. Channel 0 pays in the
 * background through the Aliyun PayClient. Channel 2 downloads a UnionPay transaction number and
 * hands it to mainHandler to launch the UnionPay plugin, and channel 1 opens TenpayPageActivity
 * for a result. Results from those screens return through onActivityResult, and Tenpay outcomes
 * are checked against the purchased-goods list by verifyPayedResult.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.pay.client.PayClient;
import com.aliyun.pay.client.YunOSPayResult;
import com.aliyun.pay.order.YunOSOrderManager;
import com.evvator.apps.mobile.bevafamilyedu.bean.GoodsBean;
import com.evvator.apps.mobile.bevafamilyedu.bean.OrderBean;
import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevafamilyedu.json.OrderHandler;
import com.evvator.apps.mobile.bevafamilyedu.util.AliCloudOSInfo;
import com.evvator.apps.mobile.bevafamilyedu.util.Base64CipherUtil;
import com.evvator.apps.mobile.bevafamilyedu.util.DeviceActivitor;
import com.evvator.apps.mobile.bevaframework.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evvator.apps.mobile.bevaframework.util.MD5Utils;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bring up a window to choose the way of pay to finish the transaction, and undergo different transaction logic according to different pay channel.
 * */
public class PurchaseOptionsActivity extends BaseActivity implements View.OnFocusChangeListener{
	
	private final String TAG = "PurchaseOptionsActivity";
	
	// states of the aliPay plugin.
    private static final int PLUGIN_NEED_UPGRADE = 2;
    private static final int PLUGIN_NOT_INSTALLED = -1;
    
    /**
     * Outcome codes returned by AsyncPayTask and sent to mainHandler. onPostExecute switches on
     * these together with UPPAY_TN and TENPAY_REQ, so all five values must stay distinct.
     */
    private static final int PAY_CANCEL = 1000;
    private static final int PAY_SUCC = 1001;
    private static final int PAY_FAIL = 1002;
    // pay task results
    private static final int UPPAY_TN = 2;
    /**
     * Also used as the request code for TenpayPageActivity, so onActivityResult can tell its reply
     * apart from the UnionPay plugin's.
     */
    private static final int TENPAY_REQ = 3;
    private static final String UPAY_TN_URL_01 = "http://222.66.233.198:8080/sim/gettn";

	/**
	 * Chosen channel: 0 for the alipay option, 1 for cft, 2 for unionpay. It is sent as
	 * pay_channel, and it starts at 0 to match the label highlighted in initWidgets.
	 */
	private int purchase_index = 0;
    private GoodsBean bean;
    private TextView goodsName,goodsPrice;
    private ImageView alipayIV,alipayIVLabel,cftIV,cftIVLabel,unionpayIV,unionpayIVLabel;
    private ImageView returnIV,confirmIV;
    private ProgressBar payingProg;
    /**
     * Passed unchanged as the mode argument of UPPayAssistEx.startPayByJAR.
     */
    private String mMode = "01";
    
	@Override
	public void setContentLayout() {
		// The goods_bean extra must be present, because initWidgets and generateOrder dereference
		// bean without a null check.
		setContentView(R.layout.payment_pop_up_window_layout);
		// obtain the product information from the entity field that passed by the upper activity. 
		bean = (GoodsBean) mIntent.getSerializableExtra("goods_bean");
	}

	@Override
	public void findViewById() {
		goodsName = (TextView) findViewById(R.id.goods_name);
		goodsPrice = (TextView) findViewById(R.id.goods_price);
		alipayIV = (ImageView) findViewById(R.id.goods_purchase_alipay);
		alipayIVLabel = (ImageView) findViewById(R.id.purchase_1);
		cftIV = (ImageView) findViewById(R.id.goods_purchase_cft);
		cftIVLabel = (ImageView) findViewById(R.id.purchase_2);
		unionpayIV = (ImageView) findViewById(R.id.goods_purchase_unionpay);
		unionpayIVLabel = (ImageView) findViewById(R.id.purchase_3);
		returnIV = (ImageView) findViewById(R.id.puw_return);
		confirmIV = (ImageView) findViewById(R.id.puw_confirm);
		payingProg = (ProgressBar) findViewById(R.id.pay_progress);
	}

	@Override
	public void initWidgets() {
		// setting on focus change listener for different pay channels.And the transaction logic bind on confirm button
		alipayIV.setOnFocusChangeListener(this);
		cftIV.setOnFocusChangeListener(this);
		unionpayIV.setOnFocusChangeListener(this);
		returnIV.setOnFocusChangeListener(this);
		// Return and confirm get the listener too, so moving focus onto them re-runs
		// onFocusChange, which keeps the last chosen channel highlighted.
		confirmIV.setOnFocusChangeListener(this);
		
		// set clicker on difference buttons,including return button and confirm button for payments. 
		returnIV.setOnClickListener(this);
		confirmIV.setOnClickListener(this);
		
		// selected the one of the pay ways by default.
		alipayIVLabel.setBackgroundResource(R.drawable.purchase_lable_selected);
		// set the goods information in the pop up window for making sure that product have been selected correctly.
		goodsName.setText(bean.getProduct_name());
		// The fee is divided by 100.0 for display, so a fee of 1990 passes 19.9 to the price
		// format string.
		goodsPrice.setText(getResources().getString(R.string.pop_up_goods_price_text, bean.getFee()/100.0));
		
		// set the confirm button get the focus ahead of the others default.
		confirmIV.requestFocus();
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.puw_return:
			// default finish the activity to return the main page
			defaultFinish();
			break;
		case R.id.puw_confirm:
			MobclickAgent.onEvent(this, "click_pay", bean.getProduct_name());	// umeng logic collection for transaction clicked
			// The spinner stays visible until AsyncPayTask finishes or onResume hides it.
			payingProg.setVisibility(View.VISIBLE);
			generateOrder(purchase_index);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Generate an order on the server and lead the user to pay for the product.<br/>
	 * */
	private void generateOrder(final int pay_way){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		DeviceActivitor activitor = new DeviceActivitor(this);
		String product = activitor.getAndroidID();
		String channel = activitor.getChannel();
		
		params.put("device_code", Constant.DEVICE_ID);
		
		/**
		 * android_id may change its value after factory reset, so it is not guaranteed to be fixed.
		 * */
		params.put("product", product);
		params.put("channel", channel);
		
		String item_code = bean.getItem_code();
		String item_name = bean.getItem_name();
		// Single-item order: count is 1, and subtotal, amount and fee all equal the unit price, so
		// a fee of 1990 gives 1990 in each field.
		int count = 1;
		int unit_price = bean.getFee();
		int subtotal = unit_price;
		int amount = subtotal;
		int fee = amount;
		int pay_type = 1;
		// AsyncPayTask later branches on the pay channel of the parsed reply, not on
		// purchase_index directly.
		int pay_channel = pay_way;
		// random is 0 to 99 and timestamp is in milliseconds; both become part of the signed
		// string.
		int random = new Random().nextInt(100);
		long timestamp = System.currentTimeMillis();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("item_code",item_code);
		map.put("item_name", item_name);
		map.put("count", ""+count);
		map.put("unit_price", ""+unit_price);
		map.put("subtotal", ""+subtotal);
		JSONObject json = new JSONObject(map);
		
		List<JSONObject> lj = new ArrayList<JSONObject>();
		lj.add(json);
		// item_info is sent as the text of a JSON array holding the one item object.
		params.put("item_info", new JSONArray(lj).toString());
		
		params.put("amount", ""+amount);
		params.put("fee", ""+fee);
		params.put("pay_type", ""+pay_type);
		params.put("pay_channel", ""+pay_channel);
		params.put("random", ""+random);
		params.put("timestamp", ""+timestamp);
		
		// Every parameter must be added before this point. The signature is the MD5 of the
		// parameters' string form plus the secret_key pair, so any parameter added later would not
		// be covered.
		String sig = params.toString();
		Log.i(TAG, "sig---" + sig);
		String signature = MD5Utils.md5(sig+"&secret_key="+Base64CipherUtil.decrypt(mSharedPreferences.getString("des_sct_key", "")));
		params.put("signature", signature);
		
		Log.i(TAG, params.toString());
		
		// Only success is handled. The body is parsed by OrderHandler and the resulting order
		// starts AsyncPayTask, while a JSONException is only printed.
		client.post(Constant.ORDER_GENERATOR_URL, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					Log.i(TAG, "content----"+content);
					JSONObject object = new JSONObject(content);
					OrderHandler oHandler = new OrderHandler();
					// This local bean is the OrderBean, and it hides the activity's GoodsBean
					// field inside this handler.
					OrderBean bean = oHandler.parseJSON(object);
					new AsyncPayTask(bean).execute();
					Log.i(TAG, bean.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// All three labels are reset first so that only one ends up highlighted. Losing focus, or
		// focusing return or confirm, leaves purchase_index unchanged, so the previous choice is
		// re-highlighted.
		alipayIVLabel.setBackgroundResource(R.drawable.purchase_label_normal);
		cftIVLabel.setBackgroundResource(R.drawable.purchase_label_normal);
		unionpayIVLabel.setBackgroundResource(R.drawable.purchase_label_normal);
		if(hasFocus){
			switch (v.getId()) {
			case R.id.goods_purchase_alipay:
				purchase_index = 0;
				break;
			case R.id.goods_purchase_cft:
				purchase_index = 1;
				break;
			case R.id.goods_purchase_unionpay:
				purchase_index = 2;
				break;
			default:
				break;
			}
		}
		switch (purchase_index) {
		case 0:
			alipayIVLabel.setBackgroundResource(R.drawable.purchase_lable_selected);
			break;
		case 1:
			cftIVLabel.setBackgroundResource(R.drawable.purchase_lable_selected);
			break;
		case 2:
			unionpayIVLabel.setBackgroundResource(R.drawable.purchase_lable_selected);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the spinner when the user comes back from a pay screen opened by this activity.
		payingProg.setVisibility(View.GONE);
	}
	
	// handle with different pay channel of transaction problem.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if(requestCode == TENPAY_REQ){
				// For the Tenpay screen, only a tenpay_state equal to PAY_CANCEL triggers a server
				// check of the returned order number.
				if(data.getIntExtra("tenpay_state", 0) == PAY_CANCEL){
					verifyPayedResult(data.getStringExtra("order_no"));
				}
			}else{
				if (data == null) {
					return;
				}
				// Other request codes carry a pay_result extra. success or fail, in any letter
				// case, go to mainHandler, and any other value is ignored.
				String str = data.getExtras().getString("pay_result");
				if ("success".equalsIgnoreCase(str)) {
					mainHandler.sendEmptyMessage(PAY_SUCC);
				} else if ("fail".equalsIgnoreCase(str)) {
					mainHandler.sendEmptyMessage(PAY_FAIL);
				}
			}
		}
	}
	
	/**
	 * check the payed result of TENPAY
	 * @param orderNo the order no that to be verify 
	 * */
	private void verifyPayedResult(final String orderNo){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		DeviceActivitor activitor = new DeviceActivitor(this);
		String channel = activitor.getChannel();
		
		params.put("device_code", Constant.DEVICE_ID);
		params.put("channel", channel);
		// package id
		params.put("package", "33");
		
		int random = new Random().nextInt(100);
		long timestamp = System.currentTimeMillis();
		params.put("random", ""+random);
		params.put("timestamp", ""+timestamp);
		
		// Signed the same way as generateOrder: every parameter first, then the signature.
		String sig = params.toString();
		Log.i(TAG, "sig---" + sig);
		String signature = MD5Utils.md5(sig+"&secret_key="+Base64CipherUtil.decrypt(mSharedPreferences.getString("des_sct_key", "")));
		params.put("signature", signature);
		
		Log.i(TAG, params.toString());
		client.get(Constant.GOODS_BUYED_URL, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.i(TAG, "content----"+content);
				// The check is a substring test: the order counts as paid if its number appears
				// anywhere in the response body.
				if(content.contains(orderNo)){	// payment verify success.
					openActivity(PaySucActivity.class);
				}
			}
			
		});
	}
	
	/**
	 * Runs the channel-specific payment for one server order. It ignores execute arguments, uses
	 * the order given to the constructor, and returns one of the outcome codes to onPostExecute.
	 */
	private class AsyncPayTask extends AsyncTask<OrderBean, Void, Integer>{
		private String upayTN;
		private OrderBean order;
		
		public AsyncPayTask(OrderBean bean){
			order = bean;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			payingProg.setVisibility(View.VISIBLE);
			// Confirm is disabled while the task runs so a second order cannot be started;
			// onPostExecute re-enables it.
			confirmIV.setEnabled(false);
		}
		
		@Override
		protected Integer doInBackground(OrderBean... params) {
			
			// Starts as PAY_FAIL, so a null order or an unknown channel ends on the failure
			// screen.
			int pay_status = PAY_FAIL;
			if(order != null){
				switch (order.getPay_channel()) {
				case 0:	// ali pay
					PayClient client = new PayClient();
					Log.i(TAG, "PayClient:--" + client);
					  YunOSOrderManager orderManager = new YunOSOrderManager();
					  AliCloudOSInfo aliInfo = new AliCloudOSInfo(PurchaseOptionsActivity.this);
					  // Item code, name and fee come from the activity's GoodsBean, while the
					  // order number comes from the OrderBean field. The local String named order
					  // declared below hides that field only from then on.
					  orderManager.GenerateOrder(aliInfo.getPriKey(), aliInfo.getPartner()+"", bean.getItem_code(), bean.getProduct_name(), bean.getFee()+"", aliInfo.getNotifyUrl(), order.getOrder_no());
					  YunOSPayResult result = null;
					  String order = orderManager.getOrder();
					  String sign = orderManager.getSign();
					  Log.i(TAG, "Order:--" + order + "===" + "Sign:--" + sign);
					  Bundle bundle = new Bundle();
					  bundle.putString("provider", "alipay");
					  if (client != null) {
					  try {
						  Log.i(TAG,"YunOSPayResult Arguements:--"+"Context--"+getBaseContext()+"===Order:--" + order + "===Sign:--" + sign+"===Bundle:--" + bundle);
					  	  // Called on the background thread. If it throws, result stays null and
					  	  // the status stays PAY_FAIL.
					  	  result = client.YunPay(getBaseContext(), order, sign,bundle);
					  } catch (Exception e) {
						  Log.i(TAG,"Error:--"+e.getMessage()+":"+e.getLocalizedMessage());
					  }
					  }
					  if (result != null) {
					  Log.i(TAG, "YunOSPayResult:--" + result);
					  if (result.getPayResult())
					  	  pay_status = PAY_SUCC;
					  else
						  pay_status = PAY_FAIL;
					  String feedback = result.getPayFeedback();
					  // A failed result becomes PAY_CANCEL when its trimmed feedback equals the
					  // fixed text, so the activity just closes instead of showing the failure
					  // screen.
					  if(pay_status == PAY_FAIL){
						  if(!TextUtils.isEmpty(feedback)){
							  if("取消".equals(feedback.trim())){
								  pay_status = PAY_CANCEL;
							  }
						  }
					  }
					  Log.i(TAG, "PayFeedback:--" + result.getPayFeedback());
					  }
					break;
				case 2:
					
					 // UPPAY: fetch the transaction number
				    try {
				        // Connect timeout is 120000 ms. The body is read one byte at a time and
				        // decoded with the default charset into the transaction number.
				        URL url = new URL(UPAY_TN_URL_01);
				        URLConnection ucon = url.openConnection();
				        ucon.setConnectTimeout(1000 * 120);
				        InputStream is = ucon.getInputStream();
				        ByteArrayOutputStream baos = new ByteArrayOutputStream();
				        int i = -1;
				        while ((i = is.read()) != -1) {
				            baos.write(i);
				        }
				        upayTN = baos.toString();
				        is.close();
				        baos.close();
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
					pay_status = UPPAY_TN;
					break;
				// Channel 1 does no work in the background; onPostExecute opens the Tenpay page.
				case 1:	// tenpay. handled by TenpayPageActivity.
					pay_status = TENPAY_REQ;
					break;
				default:
					break;
				}
			}
		    return pay_status;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the main thread, so views can be touched here. On PAY_SUCC the activity
			// finishes before opening the success screen.
			confirmIV.setEnabled(true);
			payingProg.setVisibility(View.GONE);
			Message msg = null;
			switch (result) {
			case PAY_SUCC:
				finish();
				openActivity(PaySucActivity.class);
				break;
			case PAY_FAIL:
				openActivity(PayFailActivity.class);
				break;
			case PAY_CANCEL:
				finish();
				break;
			case UPPAY_TN:
				if(payingProg.getVisibility() == View.VISIBLE){
					payingProg.setVisibility(View.GONE);
				}
				// The transaction number is forwarded through mainHandler, which starts the
				// UnionPay plugin; that plugin's result comes back through onActivityResult.
				msg = mainHandler.obtainMessage();
				msg.what = UPPAY_TN;
				msg.obj = upayTN;
				mainHandler.sendMessage(msg);
				break;
			case TENPAY_REQ:
				Intent intent = new Intent(PurchaseOptionsActivity.this, TenpayPageActivity.class);
				// Using TENPAY_REQ as the request code routes the reply to the Tenpay branch of
				// onActivityResult.
				intent.putExtra("order_no", order.getOrder_no());
				startActivityForResult(intent, TENPAY_REQ);
				break;
			default:
				break;
			}
		}
	}
	
	// main activity handler, dispatching the pay results.
	private Handler mainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAY_SUCC:
				openActivity(PaySucActivity.class);
				finish();
				break;
			case PAY_FAIL:
				openActivity(PayFailActivity.class);
				finish();
				break;
			case UPPAY_TN:
				// msg.obj is the transaction number read by AsyncPayTask; the two null arguments
				// are passed as they are.
				UPPayAssistEx.startPayByJAR(PurchaseOptionsActivity.this, PayActivity.class, null, null, (String) msg.obj, mMode);
				break;
			default:
				break;
			}
		}
	};
	
}
