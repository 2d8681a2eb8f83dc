package com.evvator.apps.mobile.bevaframework.base;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base for fragments: each gets the shared image loader and a getDataFromServer that only logs the
 * subclass's name until it is overridden.
 */
public class BaseFragment extends Fragment {
	private static final String TAG = "BaseFragment";

	protected ImageLoader imgLoader = ImageLoader.getInstance();

	public void getDataFromServer() {
		Log.i(TAG, "getDataFromServer---" + getClass().getSimpleName());
	}
}
