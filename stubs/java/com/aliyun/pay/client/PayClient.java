/*
 * Stand-in for the TV OS Alipay SDK's pay client (billing): no payment can be made here, so every
 * order answers unpaid.
 */
package com.aliyun.pay.client;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class PayClient {
	private static final String TAG = "PayClient";

	public YunOSPayResult YunPay(Context context, String order, String sign, Bundle bundle) {
		Log.i(TAG, "YunPay---" + order + "---" + sign);
		return new YunOSPayResult(false, "unpaid");
	}
}
