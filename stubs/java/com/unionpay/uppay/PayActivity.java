/*
 * Stand-in for the UnionPay plugin's pay activity (billing): no payment can be made here, so it
 * answers "fail" (unpaid) at once.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayActivity extends Activity {
	private static final String TAG = "UPPayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "tn---" + getIntent().getStringExtra("tn") + "---mode---" + getIntent().getStringExtra("mode"));
		Intent data = new Intent();
		data.putExtra("pay_result", "fail");
		setResult(RESULT_OK, data);
		finish();
	}
}
