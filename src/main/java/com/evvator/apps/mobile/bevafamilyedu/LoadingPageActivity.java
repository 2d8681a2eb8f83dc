/*
 * Shows a splash layout for three seconds, then opens HomeActivity and finishes itself. The
 * Timer's thread only posts GUIDE_PAGE to a Handler built on the main thread, which does the
 * navigation. onDestroy stops both the pending timer task and any queued message.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载页面Activity类
 * 
 */
public class LoadingPageActivity extends Activity {
	/**
	 * 引导页面标识
	 */
	private int GUIDE_PAGE = 1;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread; finishing afterwards keeps the splash page out of the back
			// stack.
			if (msg.what == GUIDE_PAGE) {
				Intent intent = new Intent(LoadingPageActivity.this, HomeActivity.class);
				startActivity(intent);
				LoadingPageActivity.this.finish();
			}
		}
	};

	/**
	 * Cancelled when the page is destroyed, so a page left within the three seconds opens nothing.
	 */
	private Timer timer;
	
	/**
	 * @see {@link Activity#onCreate(Bundle)}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_page_layout);

		TimerTask tTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(GUIDE_PAGE);
			}
		};
		timer = new Timer();
		// 在3000毫秒后执行tTask指定的任务
		timer.schedule(tTask, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		handler.removeMessages(GUIDE_PAGE);
	}
}
