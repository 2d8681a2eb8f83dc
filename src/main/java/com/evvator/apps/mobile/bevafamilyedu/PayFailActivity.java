/*
 * Shows a payment-failure message with two buttons. Each button closes the page, returning to the
 * screen below it. No data is loaded.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvator.apps.mobile.bevafamilyedu.util.TypeFaceManager;
import com.evvator.apps.mobile.bevaframework.base.BaseActivity;

public class PayFailActivity extends BaseActivity {

	private ImageView returnIV;
	private ImageView continueIV;
	private TextView infoTV;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.pay_fail_layout);
	}

	@Override
	public void findViewById() {
		returnIV = (ImageView) findViewById(R.id.pay_fail_return);
		continueIV = (ImageView) findViewById(R.id.pay_fail_continue);
		infoTV = (TextView) findViewById(R.id.pay_fail_text);
	}

	@Override
	public void initWidgets() {
		returnIV.setOnClickListener(this);
		continueIV.setOnClickListener(this);
		TypeFaceManager.setTypeFace(infoTV);
	}

	@Override
	public void getDataFromServer() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both buttons simply finish; the base onClick runs first for any shared handling.
		switch (v.getId()) {
		case R.id.pay_fail_return: 
			finish();
			break;
		case R.id.pay_fail_continue:
			finish();
			break;
		}
	}
}
