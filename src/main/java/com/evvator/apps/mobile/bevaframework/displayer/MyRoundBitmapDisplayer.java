package com.evvator.apps.mobile.bevaframework.displayer;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows the loaded images with rounded corners of the given radius in pixels.
 */
public class MyRoundBitmapDisplayer extends RoundedBitmapDisplayer {

	public MyRoundBitmapDisplayer(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
