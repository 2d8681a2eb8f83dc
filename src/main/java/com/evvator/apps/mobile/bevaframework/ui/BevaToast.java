/*
 * A Toast that shows a custom inflated layout, with both setText overloads redirected to that
 * layout's text view instead of the default toast view.
 */
package com.evvator.apps.mobile.bevaframework.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvator.apps.mobile.bevaframework.R;

public class BevaToast extends Toast {

	private Context context;
	private TextView tv;

	public BevaToast(Context context) {
		super(context);
		this.context = context;
		// Must run before any setText call, since those write to the text view found here.
		setContentView();
	}

	private void setContentView() {
		View view = LayoutInflater.from(context).inflate(R.layout.beva_toast_layout, null);
		tv = (TextView) view.findViewById(R.id.beva_toast);
		super.setView(view);
	}

	@Override
	public void setText(CharSequence s) {
		tv.setText(s);
	}
	
	@Override
	public void setText(int resId) {
		tv.setText(resId);
	}
	
}
