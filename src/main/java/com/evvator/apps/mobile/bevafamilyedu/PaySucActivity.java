/*
 * Shows a payment-success message with a play button that opens HomeActivity. No data is loaded.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvator.apps.mobile.bevafamilyedu.util.TypeFaceManager;
import com.evvator.apps.mobile.bevaframework.base.BaseActivity;

public class PaySucActivity extends BaseActivity {
	private ImageView playIV;
	private TextView infoTV;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.pay_suc_layout);
	}

	@Override
	public void findViewById() {
		playIV = (ImageView) findViewById(R.id.pay_suc_play);
		infoTV = (TextView) findViewById(R.id.pay_suc_text);
	}

	@Override
	public void initWidgets() {
		playIV.setOnClickListener(this);
		TypeFaceManager.setTypeFace(infoTV);
	}

	@Override
	public void getDataFromServer() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_suc_play:
			// Finishing after opening HomeActivity means back does not return to this page.
			openActivity(HomeActivity.class);
			finish();
			break;
		}
	}
}
