/*
 * Stand-in for the video SDK's BVideoView (a renderer): it decodes and draws nothing. It keeps a
 * player's state: start() on a path reports prepared, stopPlayback() reports completion, seekTo
 * reports seek complete, and the position (in milliseconds) advances on the system clock while
 * playing. When a playing video reaches its fixed length, it reports completion and resets as
 * stopPlayback() does; that end is timed on the main looper (start, resume and seekTo schedule it,
 * pause, stopPlayback and setVideoPath cancel it), so under Robolectric a test moves it on with
 * shadowOf(Looper.getMainLooper()).idleFor(...). Listeners are called on the caller's thread, the
 * end's on the main thread; it never touches the view tree.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BVideoView extends View {
	private static final String TAG = "BVideoView";
	/** The length reported for every video, as nothing is decoded. */
	private static final int DURATION = 60 * 1000;

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnSeekCompleteListener seekCompleteListener;
	private OnErrorListener errorListener;
	private String path;
	private boolean prepared;
	private boolean playing;
	private int position;
	private long playingSince;
	private final Handler clock = new Handler(Looper.getMainLooper());
	private final Runnable end = new Runnable() {
		@Override
		public void run() {
			synchronized (BVideoView.this) {
				if (!playing || getCurrentPosition() < DURATION) {
					return;
				}
			}
			stopPlayback();
		}
	};

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setAKSK(String ak, String sk) {
		Log.i(TAG, "setAKSK---" + ak);
	}

	public void setDecodeMode(int mode) {
		Log.i(TAG, "setDecodeMode---" + mode);
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	public synchronized void setVideoPath(String path) {
		this.path = path;
		prepared = false;
		playing = false;
		position = 0;
		clock.removeCallbacks(end);
	}

	/** Times the end of the video for what remains of it while playing. */
	private synchronized void scheduleEnd() {
		clock.removeCallbacks(end);
		if (playing) {
			clock.postDelayed(end, DURATION - getCurrentPosition());
		}
	}

	public void start() {
		synchronized (this) {
			if (path == null) {
				return;
			}
			prepared = true;
			playing = true;
			playingSince = SystemClock.uptimeMillis();
			scheduleEnd();
		}
		Log.i(TAG, "start---" + path);
		if (preparedListener != null) {
			preparedListener.onPrepared();
		}
	}

	public synchronized void pause() {
		position = getCurrentPosition();
		playing = false;
		clock.removeCallbacks(end);
	}

	public synchronized void resume() {
		if (prepared && !playing) {
			playing = true;
			playingSince = SystemClock.uptimeMillis();
			scheduleEnd();
		}
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	public void seekTo(int msec) {
		synchronized (this) {
			position = Math.max(0, Math.min(msec, DURATION));
			playingSince = SystemClock.uptimeMillis();
			scheduleEnd();
		}
		if (seekCompleteListener != null) {
			seekCompleteListener.onSeekComplete();
		}
	}

	public synchronized int getCurrentPosition() {
		if (!playing) {
			return position;
		}
		return (int) Math.min(DURATION, position + SystemClock.uptimeMillis() - playingSince);
	}

	public synchronized int getDuration() {
		return prepared ? DURATION : 0;
	}

	public void stopPlayback() {
		boolean wasPrepared;
		synchronized (this) {
			wasPrepared = prepared;
			prepared = false;
			playing = false;
			position = 0;
			clock.removeCallbacks(end);
		}
		if (wasPrepared && completionListener != null) {
			completionListener.onCompletion();
		}
	}

	public void showCacheInfo(boolean show) {
		Log.i(TAG, "showCacheInfo---" + show);
	}
}
