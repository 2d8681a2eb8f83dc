/*
 * Builds a full-screen exit confirmation popup with cancel and confirm images and a title in the
 * shared custom font. The caller supplies one click listener, then calls show to display the popup
 * and dismiss to close it.
 */
package com.evvator.apps.mobile.bevafamilyedu.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvator.apps.mobile.bevafamilyedu.R;
import com.evvator.apps.mobile.bevafamilyedu.util.TypeFaceManager;

public class ExitWindow {
	private PopupWindow window;
	
	 public ExitWindow(Context context, OnClickListener onClickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.exit_dialog_layout, null);
        
        ImageView imCancel = (ImageView) contentView.findViewById(R.id.iv_exit_cancel);
        ImageView imConfirm = (ImageView) contentView.findViewById(R.id.iv_exit_confirm);
        
        TextView textView = (TextView) contentView.findViewById(R.id.tv_exit_title);
        TypeFaceManager.setTypeFace(textView);
        
        // Both images share one listener, so the caller must tell them apart by view id.
        imCancel.setOnClickListener(onClickListener);
        imConfirm.setOnClickListener(onClickListener);
        
        imConfirm.requestFocus();
        
        window = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        window.setOutsideTouchable(false);
        // Being focusable lets the popup receive key events such as Back.
        window.setFocusable(true);
        
        window.setIgnoreCheekPress();
        window.setBackgroundDrawable(new BitmapDrawable());
        
	}
	 
	public void show(View view) {
		int[] location = new int[2] ;
		view.getLocationOnScreen( location);
		// The view only supplies the window token; the popup is centred on screen with zero
		// offset.
		window.showAtLocation(view, Gravity.CENTER,0, 0);
	}
	 
	public void dismiss() {
		// Checking isShowing means a repeated call, or a call before show, does nothing.
		if(window.isShowing()) {
			window.dismiss();
		}
	}
}
