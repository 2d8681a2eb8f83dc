/*
 * Base for the app's screens. onCreate reads the launching intent, opens the app-wide shared
 * preferences and registers the activity with DavikActivityManager. It then calls
 * setContentLayout, findViewById and initWidgets in that order, so subclasses look up views only
 * after the layout is set. onDestroy removes the activity from the manager again. Subclasses also
 * get a shared image loader, a toast helper that works from any thread, and shortcuts for starting
 * other screens.
 */
package com.evvator.apps.mobile.bevaframework.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evvator.apps.mobile.bevaframework.ui.BevaToast;
import com.evvator.apps.mobile.bevaframework.util.DavikActivityManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's screens: builds the screen in a fixed order and keeps it registered with
 * DavikActivityManager while it lives.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "BaseActivity";

	protected Intent mIntent;
	protected SharedPreferences mSharedPreferences;
	protected ImageLoader imgLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate---" + getClass().getSimpleName());
		mIntent = getIntent();
		mSharedPreferences = getSharedPreferences(BaseApplication.mAppName, MODE_PRIVATE); // one file for the whole app
		// Registering before the layout is built lets the manager's exitApp reach this activity
		// even while it is still setting up.
		DavikActivityManager.getScreenManager().pushActivity(this);
		// Order matters: findViewById would find no views before setContentLayout, and initWidgets
		// runs only after the views are found.
		setContentLayout();
		findViewById();
		initWidgets();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the framework's teardown, so the manager keeps no destroyed activity.
		DavikActivityManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	public abstract void setContentLayout();

	public abstract void findViewById();

	public abstract void initWidgets();

	/**
	 * This base never calls getDataFromServer; each subclass chooses when to load.
	 */
	public abstract void getDataFromServer();

	@Override
	public void onClick(View v) {
		// The default only logs the clicked view's id; subclasses override it to act on clicks.
		Log.i(TAG, "onClick---" + v.getId());
	}

	/** Safe to call from any thread: the toast is shown on the main thread. */
	protected void showShortToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BevaToast toast = new BevaToast(BaseActivity.this);
				toast.setText(text);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// A null bundle starts the target with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Closes only this screen; onDestroy then takes it out of the manager.
	 */
	protected void defaultFinish() {
		finish();
	}
}
