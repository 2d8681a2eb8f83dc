/*
 * Applies one shared asset font to text views; the font loads when the class initialises, so
 * BaseApplication must already have been created.
 */
package com.evvator.apps.mobile.bevafamilyedu.util;

import android.graphics.Typeface;
import android.widget.TextView;

import com.evvator.apps.mobile.bevaframework.base.BaseApplication;

public class TypeFaceManager {
	private static Typeface font = Typeface.createFromAsset(BaseApplication.getInstance().getAssets(), "fonts/font_1.ttf");
	
	public static void setTypeFace(TextView textView) {
		textView.setTypeface(font);
	}
}
