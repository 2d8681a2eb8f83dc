/*
 * Plays a list of videos from the launching intent in a player screen, with previous/next,
 * loop-mode, volume and pause controls driven by touches and key presses. The work is split
 * between two handlers that share one set of message codes. Player callbacks, clicks and keys post
 * to an event handler on a background HandlerThread, which moves the index, starts playback and
 * posts view changes to a handler on the main thread. playerStatus and the SyncLock monitor hold
 * back a new start until the player reports completion or error, or a skip wakes it. Completion
 * then advances the index according to loop mode and starts the next video. Pausing the activity
 * saves the position so onResume can restart there, and paid playback posts one signed report.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.core.BVideoView.OnCompletionListener;
import com.baidu.cyberplayer.core.BVideoView.OnErrorListener;
import com.baidu.cyberplayer.core.BVideoView.OnPreparedListener;
import com.baidu.cyberplayer.core.BVideoView.OnSeekCompleteListener;
import com.evvator.apps.mobile.bevafamilyedu.bean.VideoBean;
import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevafamilyedu.db.DBOperator;
import com.evvator.apps.mobile.bevafamilyedu.util.DeviceActivitor;
import com.evvator.apps.mobile.bevaframework.base.BaseActivity;
import com.evvator.apps.mobile.bevaframework.enums.PlayerStatus;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.evvator.apps.mobile.bevaframework.util.MD5Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayVideoActivity extends BaseActivity {

	private String TAG = "PlayVideoActivity";

	private TextView nameTV;
	private BVideoView playerVV;

	private SeekBar progressSB;
	private ImageView prevIV, playIV, nextIV, loopIV, fullscreenIV;
	private RelativeLayout topLayout, bottomLayout;

	private RelativeLayout fullscreenLayoutRL;
	private ImageButton playIB;
	
	/**
	 * Playlist from the "videos" extra; curVideosIndex indexes it and setNext and setPrev wrap it
	 * at both ends.
	 */
	private ArrayList<VideoBean> beans;
	private String albumName, des_sct_key;
	private AudioManager audioManager;
	private WakeLock wakeLock;
	// added to on the event thread while onDestroy walks it on the main thread
	private List<AsyncHttpClient> httpClientList = new CopyOnWriteArrayList<AsyncHttpClient>();
	private HandlerThread eventThread;
	private EventHandler mEventHandler;

	/**
	 * curVideosIndex is the entry being played. curPosition is a position saved by onPause; the
	 * next start seeks to it once and then resets it to 0.
	 */
	private int curVideosIndex, curPosition;
	/**
	 * setFullScreen shows the bars when this is true and hides them when it is false, flipping it
	 * on every call. onKeyDown uses it to choose between D-pad playback controls and volume-only
	 * handling.
	 */
	private boolean IS_FULL_SCREEN = true;
	/**
	 * isPayedFeedbacked limits the payment report to one per activity. isHomePressed is set by
	 * onPause and cleared by onResume, and it stops completion from starting another video.
	 */
	private boolean flag, isSuperUser = false, isTimeLimit = false, isHomePressed = false, isBackPressed = false, isPayedFeedbacked = false;
	
	/**
	 * Monitor that start(String, String) waits on while the player is not idle; completion, error,
	 * skips and onPause notify it.
	 */
	private Object SyncLock = new Object();

	/**
	 * Message codes shared by mUIHandler and EventHandler. Several codes mean different work on
	 * each: BVIDEOVIEW_PLAY_START starts playback on the event thread but only sets the title on
	 * the main thread.
	 */
	private static final int SEEKBAR_PROGRESS_UPDATING = 0;
	private static final int BVIDEOVIEW_PLAY_COMPLETION = 1;
	private static final int BVIDEOVIEW_PLAY_PREPARE = 2;
	private static final int SET_FULL_SCREEN = 3;
	private static final int BVIDEOVIEW_PLAY_ERROR = 4;
	private static final int BVIDEOVIEW_PLAY_START = 5;
	private static final int BVIDEOVIEW_NULL_URL = 6;
	private static final int EXIT_ON_BACK = 7;

	private static final int BVIDEOVIEW_PLAY_PAUSE = 8;
	private static final int BVIDEOVIEW_PLAY_RESUME = 9;
	private static final int BVIDEOVIEW_PLAY_NEXT = 10;
	private static final int BVIDEOVIEW_PLAY_PREV = 11;
	private static final int AUDIO_VOLUME_UP = 12;
	private static final int AUDIO_VOLUME_DOWN = 13;
	private static final int LOOP_WAY_CHANGE = 14;
	private static final int PLAYER_STOP_PLAY_BACK = 15;
	private static final int PAYED_FEEDBACK = 16;

	/**
	 * Moves IDLE to PREPARING in start, to PREPARED on the prepare message, and back to IDLE on
	 * completion or a D-pad skip before playback has begun. It is written from both the event
	 * thread and the main thread.
	 */
	private PlayerStatus playerStatus = PlayerStatus.PLAYER_IDLE;

	@SuppressLint("HandlerLeak")
	@Override
	public void setContentLayout() {
		Log.i(TAG, "setContentLayout");
		// Background looper for EventHandler, so the blocking wait in start and the preference
		// commits stay off the main thread; onDestroy quits it.
		eventThread = new HandlerThread("Player Event Handler", Process.THREAD_PRIORITY_BACKGROUND);
		eventThread.start();
		mEventHandler = new EventHandler(eventThread.getLooper());
		setContentView(R.layout.video_play_layout);
		beans = (ArrayList<VideoBean>)mIntent.getSerializableExtra("videos");
		albumName = mIntent.getStringExtra("album_name");
		curVideosIndex = mIntent.getIntExtra("index", 0);	
		flag = mIntent.getBooleanExtra("flag", false);
		isSuperUser = mIntent.getBooleanExtra("isSuperUser", false);
		isTimeLimit = mIntent.getBooleanExtra("isTimeLimit", false);
		des_sct_key = mIntent.getStringExtra("des_sct_key");
		//保持屏幕常亮
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Created here but not held yet: onResume acquires it, and onPause and onDestroy release
		// it.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
	}

	@Override
	public void findViewById() {
		Log.i(TAG, "findViewById--start");
		nameTV = (TextView) findViewById(R.id.tv_video_name);

		// Both keys come from the activity's manifest meta-data; the secret passed is cut to its
		// first 16 characters by getBVV1st16SCRKey.
		BVideoView.setAKSK(
			this.getBVVAppKey(), 
			this.getBVV1st16SCRKey());
	    //Player
		playerVV = (BVideoView) findViewById(R.id.video_view);
		progressSB = (SeekBar) findViewById(R.id.sb_video_progress);
		
		prevIV = (ImageView) findViewById(R.id.iv_play_prev);
		playIV = (ImageView) findViewById(R.id.iv_play_or_stop);
		nextIV = (ImageView) findViewById(R.id.iv_play_next);
		loopIV = (ImageView) findViewById(R.id.iv_loop_way);
		fullscreenIV = (ImageView) findViewById(R.id.full_screen_btn);
		
		topLayout = (RelativeLayout) findViewById(R.id.rl_layout_top);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_layout_bottom);

        fullscreenLayoutRL = (RelativeLayout) findViewById(R.id.full_screen_layout);
        playIB = (ImageButton) findViewById(R.id.full_screen_play_label);
		Log.i(TAG, "findViewById--end");
	}

	@Override
	public void initWidgets() {
		Log.i(TAG, "initWidgets--start");
		prevIV.setOnClickListener(this);
		playIV.setOnClickListener(this);
		nextIV.setOnClickListener(this);
		loopIV.setOnClickListener(this);
		fullscreenIV.setOnClickListener(this);
        playIB.setOnClickListener(this);
		
		// These stay disabled until the player reports prepared. The main handler's prepare case
		// enables them and its completion case disables them again.
		prevIV.setEnabled(false);
		playIV.setEnabled(false);
		nextIV.setEnabled(false);
		
		// Loop mode is kept in preferences under "is_single_looping"; false, the default, means
		// the list is looped.
		boolean is_single_looping = mSharedPreferences.getBoolean("is_single_looping", false);
		if (is_single_looping) {
			loopIV.setBackgroundResource(R.drawable.single_loop_selector);
		} else {
			loopIV.setBackgroundResource(R.drawable.sequent_loop_selector);
		}
		playIV.requestFocus();
		
		playerVV.setDecodeMode(1);
		// Hands the status change to the event thread and logs a "play_video" analytics event with
		// the current video and album names.
		playerVV.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared() {
				Log.i(TAG, "onPrepared");
				mEventHandler.sendEmptyMessage(BVIDEOVIEW_PLAY_PREPARE);
				VideoBean bean = beans.get(curVideosIndex);
				if (bean != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("video_name", bean.getName());
					map.put("album_name", bean.getAlbumName());
					MobclickAgent.onEvent(PlayVideoActivity.this, "play_video", map);
				}
			}
		});
		// Only forwarded to the event thread, which decides whether to exit, repeat or advance.
		playerVV.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion() {
				Log.i(TAG, "onPrepared");
				mEventHandler.sendEmptyMessage(BVIDEOVIEW_PLAY_COMPLETION);
			}
		});
		
		playerVV.setOnSeekCompleteListener(new OnSeekCompleteListener() {

			@Override
			public void onSeekComplete() {
				showShortToast("seek completed");
			}
		});

		// Forwarded to the event thread; that path ends with finish() on the main thread.
		playerVV.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(int arg1, int arg2) {
				Log.i(TAG, "onPrepared");
				mEventHandler.sendEmptyMessage(BVIDEOVIEW_PLAY_ERROR);
				return true;
			}
		});
		progressSB.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			// Stops the periodic refresh while dragging so it does not pull the thumb back to the
			// playing position.
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (mUIHandler.hasMessages(SEEKBAR_PROGRESS_UPDATING)) {
					mUIHandler.removeMessages(SEEKBAR_PROGRESS_UPDATING);
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress uses the player's own units, because setMax took getDuration. Polling
				// restarts after the seek.
				int userProg = seekBar.getProgress();
				playerVV.seekTo(userProg);
				mUIHandler.sendEmptyMessage(SEEKBAR_PROGRESS_UPDATING);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Self-reposting poll every 200 ms until pause, a drag, completion, error or onDestroy
			// removes it. For example, a duration of 120000 and a position of 30000 put the thumb
			// a quarter of the way along.
			case SEEKBAR_PROGRESS_UPDATING:
				int max = playerVV.getDuration();
				int curPosition = playerVV.getCurrentPosition();
				progressSB.setMax(max);
				progressSB.setProgress(curPosition);
				this.sendEmptyMessageDelayed(SEEKBAR_PROGRESS_UPDATING, 200);
				break;
			// Controls are locked until the next video is prepared, and any pause overlay is
			// hidden.
			case BVIDEOVIEW_PLAY_COMPLETION:
				prevIV.setEnabled(false);
				playIV.setEnabled(false);
				nextIV.setEnabled(false);
				if (fullscreenLayoutRL.getVisibility() == View.VISIBLE) {
					fullscreenLayoutRL.setVisibility(View.GONE);
				}
				break;
			case BVIDEOVIEW_PLAY_PREPARE:
				prevIV.setEnabled(true);
				playIV.setEnabled(true);
				nextIV.setEnabled(true);
				break;
			case SET_FULL_SCREEN:
				setFullScreen();
				break;
			// Toasts unless the activity is already finishing or back was pressed; it closes the
			// activity in every case.
			case BVIDEOVIEW_PLAY_ERROR:
				if(!isFinishing() && !isBackPressed) {
					showShortToast("对不起，该视频无法播放~");
				}
				finish();
				break;
			case BVIDEOVIEW_PLAY_START:
				String videoName = (String) msg.obj;
				nameTV.setText(videoName);
				break;
			// Reached when start finds a null, empty or "#" URL.
			case BVIDEOVIEW_NULL_URL:
				showShortToast(getResources().getString(R.string.empty_video_url));
				finish();
				break;
			case EXIT_ON_BACK:
				finish();
				break;
			// msg.obj holds the new mode computed by changeLoopWay on the event thread.
			case LOOP_WAY_CHANGE:
				boolean isSingle = (Boolean)msg.obj;
				if (isSingle) {
					loopIV.setBackgroundResource(R.drawable.single_loop_selector);
					showShortToast("单曲循环");
				} else {
					loopIV.setBackgroundResource(R.drawable.sequent_loop_selector);
					showShortToast("列表循环");
				}
				break;
			// Lets event-thread cases stop the view on the main thread.
			case PLAYER_STOP_PLAY_BACK:
				playerVV.stopPlayback();
				break;
			default:
				break;
			}
		}
	};
	
    /**
     * Runs on eventThread. Every view change goes back through mUIHandler.
     */
    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Wakes a waiting start, then steps back. The counts are balanced against the
            // completion case, which calls setNext under list looping, if completion follows the
            // stop. With list looping, index 3 steps back twice to 1 and completion brings it to
            // 2. With single looping, one step gives 2 and completion leaves it there.
            case BVIDEOVIEW_PLAY_PREV:
                synchronized(SyncLock) {
                	SyncLock.notify();
                }
            	curPosition = 0;
            	
				PlayVideoActivity.this.setPrev();
				boolean single_looping = mSharedPreferences.getBoolean("is_single_looping", false);
				if (!single_looping) {
					PlayVideoActivity.this.setPrev();
				}
				mUIHandler.sendEmptyMessage(PLAYER_STOP_PLAY_BACK);
            	break;
            case AUDIO_VOLUME_UP:
            	raiseAudio();
            	break;
            case AUDIO_VOLUME_DOWN:
            	lowerAudio();
            	break;
            case LOOP_WAY_CHANGE:
            	changeLoopWay();
            	break;
            // Under list looping the index is left alone, because the completion case calls
            // setNext. Under single looping completion does not advance, so the step is taken
            // here. Either way the index moves forward by one if completion follows the stop.
            case BVIDEOVIEW_PLAY_NEXT:
                synchronized(SyncLock) {
                	SyncLock.notify();
                }
            	curPosition = 0;
				boolean is_looping = mSharedPreferences.getBoolean("is_single_looping", false);
				if (is_looping) {
					PlayVideoActivity.this.setNext();
				}
				mUIHandler.sendEmptyMessage(PLAYER_STOP_PLAY_BACK);	
            	break;
            case BVIDEOVIEW_PLAY_START:
            	// Super users and time-limited sessions play every entry. flag also plays every
            	// entry and queues the payment report the first time. Otherwise fee entries are
            	// skipped.
            	VideoBean bean = beans.get(curVideosIndex);
            	if (bean != null) {
                    String name = bean.getName();
                    String url = bean.getMp4Url();
                    if (isSuperUser || isTimeLimit) {
                    	start(name, url);
                    } else if (flag) {
                    	start(name, url);
                    	if (!isPayedFeedbacked) {
                    		Message mess = mEventHandler.obtainMessage();
                    		mess.what = PAYED_FEEDBACK;
                    		mess.obj = mIntent.getStringExtra("item_code");
                    		mEventHandler.sendMessage(mess);
                    		isPayedFeedbacked = true;
                    	}
                    } else {
                    	if (!bean.isFeeType()) {
                        	start(name, url);
                        } else if (msg.arg1 + 1 < beans.size()) {
                            // arg1 counts the fee videos passed over, so the list is gone round once
                            setNext();
                            mEventHandler.obtainMessage(BVIDEOVIEW_PLAY_START, msg.arg1 + 1, 0).sendToTarget();
                        } else {
                            mUIHandler.sendEmptyMessage(BVIDEOVIEW_PLAY_ERROR);
                        }
                    }
            	}
            	break;
            // Marks the player idle and wakes any waiting start before deciding what plays next.
            case BVIDEOVIEW_PLAY_COMPLETION:
            	synchronized (SyncLock) {
            		SyncLock.notify();
            	}
            	playerStatus = PlayerStatus.PLAYER_IDLE;
                if (mUIHandler.hasMessages(SEEKBAR_PROGRESS_UPDATING)) {
                    mUIHandler.removeMessages(SEEKBAR_PROGRESS_UPDATING);
                }
            	// After home the index and playback are left for onResume, which restarts at the
            	// saved position.
            	if (!isHomePressed) {
            		// Under single looping the index is kept, so the same entry plays again.
            		if (isBackPressed) {
            			mUIHandler.sendEmptyMessage(EXIT_ON_BACK);
            		} else {
                		boolean is_single_looping = mSharedPreferences.getBoolean("is_single_looping", false);
            			if(!is_single_looping) {
                			PlayVideoActivity.this.setNext();
                		}
            			PlayVideoActivity.this.start();
            		}
            	}
            	mUIHandler.sendEmptyMessage(BVIDEOVIEW_PLAY_COMPLETION);
            	break;
            // Enables the controls and starts the progress poll.
            case BVIDEOVIEW_PLAY_PREPARE:
            	playerStatus = PlayerStatus.PLAYER_PREPARED;
            	mUIHandler.sendEmptyMessage(BVIDEOVIEW_PLAY_PREPARE);
            	mUIHandler.sendEmptyMessage(SEEKBAR_PROGRESS_UPDATING);
                // Writes the entry with its album to the local database on every prepare, replays
                // included.
                DBOperator.getInstance(PlayVideoActivity.this).insert(beans.get(curVideosIndex), albumName);	
            	break;
            case BVIDEOVIEW_PLAY_ERROR:
            	synchronized (SyncLock) {
            		SyncLock.notify();
            	}
                if (mUIHandler.hasMessages(SEEKBAR_PROGRESS_UPDATING)) {
                    mUIHandler.removeMessages(SEEKBAR_PROGRESS_UPDATING);
                }
            	mUIHandler.sendEmptyMessage(BVIDEOVIEW_PLAY_ERROR);
            	break;
			// Sends a signed POST to the payment feedback address carrying device code, channel,
			// item code, a random number from 0 to 99 and a millisecond timestamp.
			case PAYED_FEEDBACK:
				String item_code = (String) msg.obj;
				String device_code = Constant.DEVICE_ID;
				DeviceActivitor activitor = new DeviceActivitor(PlayVideoActivity.this);
				String channel = activitor.getChannel();
				int random = new Random().nextInt(100);
				long timestamp = System.currentTimeMillis();
				RequestParams params = new RequestParams();
				params.put("device_code", device_code);
				params.put("channel", channel);
				params.put("item_code", item_code);
				params.put("random", random + "");
				params.put("timestamp", timestamp + "");
				// MD5 of the serialized params with "&secret_key=" and the key appended; the
				// signature is added afterwards, so it is not part of its own input.
				String signature = MD5Utils.md5(params.toString() + "&secret_key=" + des_sct_key);
				params.put("signature", signature);
				AsyncHttpClient httpClient = new AsyncHttpClient();
				// Kept so onDestroy can cancel it; no response handler is given.
				httpClientList.add(httpClient);
				httpClient.post(Constant.PAYED_FEEDBACK_URL, params, null);
				break;
            }
        }
    }
    
	@Override
	public void getDataFromServer() {
		Log.i(TAG, "getDataFromServer");
	}
	
	/**
	 * Safe to call from the main thread: the blocking work runs when the event thread handles the
	 * message.
	 */
	private void start() {
		Log.i(TAG, "start---1");
		mEventHandler.sendEmptyMessage(BVIDEOVIEW_PLAY_START);
		Log.i(TAG, "start---2");
	}
	
	/**
	 * Runs only on the event thread, from the BVIDEOVIEW_PLAY_START case. The title is posted
	 * before the URL check, so it shows even when the URL is rejected.
	 */
	private void start(String videoName, String videoPath) {
		Message msg = mUIHandler.obtainMessage();
		msg.what = BVIDEOVIEW_PLAY_START;
		msg.obj = videoName;
		mUIHandler.sendMessage(msg);
		if (videoPath == null || "".equals(videoPath) || "#".equals(videoPath)) {
			mUIHandler.sendEmptyMessage(BVIDEOVIEW_NULL_URL);
		} else {	
			// Blocks the event thread until a notify from completion, error, a skip, a D-pad key
			// or onPause. There is no loop, so the first notify or an interrupt lets it go on. By
			// Java's monitor rules, a notify sent while nothing waits is not kept.
			if (playerStatus != PlayerStatus.PLAYER_IDLE) {
				synchronized (SyncLock) {
					try {
						SyncLock.wait();
						Log.i(TAG, "wait player status to idle");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			playerVV.setVideoPath(videoPath);
            // Seeks only after the path is set; resetting to 0 makes later videos start from the
            // beginning. A pause at 42000 seeks to 42000 once.
            if (curPosition > 0) {
            	playerVV.seekTo(curPosition);
            	curPosition = 0;
            }
            playerVV.showCacheInfo(true);
			playerVV.start();
			// The prepare case moves this on to PREPARED.
			playerStatus = PlayerStatus.PLAYER_PREPARING;
		}
	}

	/**
	 * With 5 entries, index 4 becomes 0.
	 */
	private void setNext() {
		curVideosIndex = curVideosIndex + 1;
		if (curVideosIndex > beans.size() - 1) {
			curVideosIndex = 0;
		}
	}

	/**
	 * Index 0 becomes size - 1.
	 */
	private void setPrev() {
		curVideosIndex = curVideosIndex - 1;
		if (curVideosIndex < 0) {
			curVideosIndex = beans.size() - 1;
		}
	}

	/**
	 * Gets the audio manager on first use, then moves the music stream down one step and shows the
	 * system volume UI.
	 */
	private void lowerAudio() {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		}
		audioManager
				.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * Same as lowerAudio but raises the music stream by one step.
	 */
	private void raiseAudio() {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		}
		audioManager
				.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.full_screen_btn:
			setFullScreen();
			break;
		case R.id.iv_loop_way:
			mEventHandler.sendEmptyMessage(LOOP_WAY_CHANGE);
			break;
		case R.id.iv_play_prev:
			mEventHandler.sendEmptyMessage(BVIDEOVIEW_PLAY_PREV);
			break;
		// On pause, the overlay's own play button is shown and focused so a remote can resume, and
		// the progress poll stops. Resuming restarts the poll.
		case R.id.iv_play_or_stop:
			if (playerVV.isPlaying()) {
				playIV.setBackgroundResource(R.drawable.video_play_selector);
				fullscreenLayoutRL.setVisibility(View.VISIBLE);
				playIB.requestFocus();
				playerVV.pause();
				if (mUIHandler.hasMessages(SEEKBAR_PROGRESS_UPDATING)) {
					mUIHandler.removeMessages(SEEKBAR_PROGRESS_UPDATING);
				}
			} else {
				playIV.setBackgroundResource(R.drawable.video_pause_selector);	
				playerVV.resume();
				mUIHandler.sendEmptyMessage(SEEKBAR_PROGRESS_UPDATING);
			}
			break;
		case R.id.iv_play_next:
			mEventHandler.sendEmptyMessage(BVIDEOVIEW_PLAY_NEXT);
			break;
        // Resumes if paused, hides the overlay, and toggles the bars through setFullScreen.
        case R.id.full_screen_play_label:
                if(!playerVV.isPlaying()) {
                	playerVV.resume();                   
                    playIV.setBackgroundResource(R.drawable.video_pause_selector);
                    mUIHandler.sendEmptyMessage(SEEKBAR_PROGRESS_UPDATING);
                }
                fullscreenLayoutRL.setVisibility(View.GONE);
                setFullScreen();
                playIV.requestFocus();
                break;
		}
	}

	/**
	 * Inverts the stored mode, posts the icon and toast change, and commits the preference with a
	 * synchronous write on the event thread.
	 */
	private void changeLoopWay() {
		boolean is_single = !mSharedPreferences.getBoolean(
				"is_single_looping", false);
		Message msg = mUIHandler.obtainMessage();
		msg.what = LOOP_WAY_CHANGE;
		msg.obj = is_single;
		mUIHandler.sendMessage(msg);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("is_single_looping", is_single);
		editor.commit();
	}
	
	/**
	 * Showing the bars schedules SET_FULL_SCREEN 3000 ms later to hide them again. Hiding cancels
	 * a pending hide, so a tap while they are shown hides them at once.
	 */
	private void setFullScreen() {
		if (!IS_FULL_SCREEN) {
        	topLayout.setVisibility(View.GONE);
        	bottomLayout.setVisibility(View.GONE);
        	if (mUIHandler.hasMessages(SET_FULL_SCREEN)) {
        		mUIHandler.removeMessages(SET_FULL_SCREEN);
        	}
		} else {
        	topLayout.setVisibility(View.VISIBLE);
        	bottomLayout.setVisibility(View.VISIBLE);
        	mUIHandler.sendEmptyMessageDelayed(SET_FULL_SCREEN, 3000);
		}
		IS_FULL_SCREEN = !IS_FULL_SCREEN;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are handled here on the main thread, and super.onKeyDown is always called
		// afterwards.
		if (IS_FULL_SCREEN) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_MENU:
				mEventHandler.sendEmptyMessage(LOOP_WAY_CHANGE);
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_DPAD_UP:
				mEventHandler.sendEmptyMessage(AUDIO_VOLUME_UP);			
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_DPAD_DOWN:
 				mEventHandler.sendEmptyMessage(AUDIO_VOLUME_DOWN);					
				break;
			// This only pauses; resuming goes through the overlay button, which takes focus.
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (playerVV.isPlaying()) {
					playerVV.pause();
					playIV.setBackgroundResource(R.drawable.video_play_selector);
					fullscreenLayoutRL.setVisibility(View.VISIBLE);
					if (mUIHandler.hasMessages(SEEKBAR_PROGRESS_UPDATING)) {
						mUIHandler.removeMessages(SEEKBAR_PROGRESS_UPDATING);
					}
					playIB.requestFocus();
				}
				break;
			// Once playback has passed 0, this stops the player and relies on completion to
			// advance, stepping here only under single looping as the BVIDEOVIEW_PLAY_NEXT case
			// does.
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				synchronized (SyncLock) {
					SyncLock.notify();
				}
            	curPosition = 0;
            	
            	if (playerVV.getCurrentPosition() > 0) {
            		boolean isLooping = mSharedPreferences.getBoolean("is_single_looping", false);
    				if (isLooping) {
    					PlayVideoActivity.this.setNext();
    				}
    				playerVV.stopPlayback();
    			} else {
    				// nothing has played yet, so no completion marks the player idle: the next video
    				// replaces this one
    				playerStatus = PlayerStatus.PLAYER_IDLE;
    				setNext();
    				PlayVideoActivity.this.start();
    			}
				break;
			// Mirrors the BVIDEOVIEW_PLAY_PREV case once playback has passed 0; otherwise it steps
			// back once and starts that entry directly.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				synchronized (SyncLock) {
					SyncLock.notify();
				}
            	curPosition = 0;
            	
            	if (playerVV.getCurrentPosition() > 0) {
            		PlayVideoActivity.this.setPrev();
            		boolean isLooping = mSharedPreferences.getBoolean("is_single_looping", false);
    				if (!isLooping) {
    					PlayVideoActivity.this.setPrev();
    				}
    				playerVV.stopPlayback();
    			} else {
    				playerStatus = PlayerStatus.PLAYER_IDLE;
    				setPrev();
    				PlayVideoActivity.this.start();
    			}
				break;
			}
		} else {
			switch(keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				mEventHandler.sendEmptyMessage(AUDIO_VOLUME_UP);			
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				mEventHandler.sendEmptyMessage(AUDIO_VOLUME_DOWN);					
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set before the stop below so the completion it leads to does not start another video.
		isHomePressed = true;
		// taken again in onResume
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// A prepared player keeps its position for onResume. Idle or preparing players instead
		// wake any waiting start and close the activity.
		if (playerStatus == PlayerStatus.PLAYER_PREPARED) {
			curPosition = playerVV.getCurrentPosition();
			playerVV.stopPlayback();
		} else {
			synchronized (SyncLock) {
				SyncLock.notify();
			}
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		isHomePressed = false;
		// Restarts the current entry, seeking to curPosition if onPause saved one.
		start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the payment requests tied to this context, interrupting any in progress.
		for (AsyncHttpClient client : httpClientList) {
			if (client != null) {
				client.cancelRequests(this, true);
			}
		}
		httpClientList.clear();
		// null token removes all pending callbacks and messages
		mUIHandler.removeCallbacksAndMessages(null);
		mEventHandler.removeCallbacksAndMessages(null);
        eventThread.quit();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Returns "" when the meta-data key is absent and null when the activity info cannot be found.
	 */
	private String getBVVAppKey() {
        try {
        	 ActivityInfo appInfo= getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
             String akString = appInfo.metaData.getString("baidu_video_app_key", "");
             return akString;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only keys longer than 16 characters give a result: 20 characters return the first 16, while
     * 16 or fewer, or a failed lookup, return null.
     */
    private String getBVV1st16SCRKey() {
        try {
            ActivityInfo appInfo= getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String skString = appInfo.metaData.getString("baidu_video_secret_key", "");
            if (skString.length() > 16) {
                return skString.substring(0, 16);
            }
       } catch (NameNotFoundException e) {
           e.printStackTrace();
           return null;
       }
       return null;
   }
}
