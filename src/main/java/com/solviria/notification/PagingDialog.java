/*
 * Full-screen alert shown when the watch pages the phone: it wakes and unlocks the screen, plays
 * the default ringtone with the music stream at maximum volume, and stops after 15 seconds. Before
 * playing it saves the ringer mode and music volume; each stop path restores them and releases the
 * player, and the player != null check lets only the first one do so. The alert ends by a tap on
 * the finish text, by the timer, or by a watch broadcast whose data starts with "81 00 00"; data
 * starting with "81 00 01" restarts the countdown. The tap and timer paths also start Watch_SDK
 * with Analog_Watch_Stop_Paging_Phone set, then re-enable the keyguard and release the wake lock.
 */
package com.solviria.notification;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solviria.sdk.stayfit.R;
import com.solviria.sdk.stayfit.Watch_SDK;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PagingDialog extends Activity {
	/** Variable */
	private MediaPlayer player;
	/**
	 * Background timer that ends paging; its task runs on the timer's own thread, not the UI
	 * thread.
	 */
	private Timer MusicTimer;
	/**
	 * Music volume and ringer mode from before playback, put back by each stop path; they are set
	 * only when a player was created.
	 */
	private int currentVolume;
	private int currentRingerMode;
	/** Display Variable */
	private TextView DialogSentence;
	private TextView DialogFinish;
	/** window manager */
	private PowerManager.WakeLock wakeLock;
	private KeyguardManager keyguardManager;
	/**
	 * Disabled in wakeDevice and re-enabled on every stop path and again in onDestroy.
	 */
	private KeyguardManager.KeyguardLock keyguardLock;
	
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
	    @Override
	    public void onAudioFocusChange(int focusChange) {
	       // nothing to do
	    }
	};
		
	@Override
	 public void onCreate(Bundle savedInstanceState) {  
	    // Runs before super.onCreate, so the window flags it adds are set before setContentView.
	    wakeDevice();
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.activity_paging);
	    /** Init Variable */
	    DialogSentence = (TextView) findViewById(R.id.analog_watch_paging_text);
	    AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE); 
	    String Title;
		// Pick the text for the device language
	    if(Locale.getDefault().getLanguage().equals("fr")){
	    	Title = "Montre recherche le t\u00e9l\u00e9phone!";
	    } else if(Locale.getDefault().getLanguage().equals("de")){
	    	Title = "Uhr sucht Telefon!";
	    } else if(Locale.getDefault().getLanguage().equals("it")){
	    	Title = "SmartWatch sta cercando il suo telefono!";
	    } else if(Locale.getDefault().getLanguage().equals("nl")){
	    	Title = "Horloge roept de telefoon op!";
	    } else {
	    	Title = "Watch is paging phone!";
	    }
		DialogSentence.setText(Title);
		/** Make the Window can't clicked by outside **/
		this.setFinishOnTouchOutside(false);
		/** Finish button */
		InitComp();
		/** Broadcast register */
		BroadcastRegister();
		/** Make music ringing */
		player = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
		// MediaPlayer.create returns null when the ringtone cannot be prepared; then nothing
		// plays, the audio settings stay untouched, and every restore is skipped by the same null
		// check.
		if(player != null){
			currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			currentRingerMode = am.getRingerMode();
			final int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Ringer mode and music volume are raised only after saving them above, so the stop
			// paths have the user's values to put back.
			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			player.start();
		}
		
		MusicTimer = new Timer();
		// Ends paging after 15000 ms unless a tap, a watch message or onDestroy cancels it first.
		MusicTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (player != null) {
					AudioManager am = (AudioManager) PagingDialog.this.getSystemService(AUDIO_SERVICE); 
					am.setRingerMode(currentRingerMode);
					am.setStreamVolume(
							AudioManager.STREAM_MUSIC,
							currentVolume,
							AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					releasePlayer();
				}
				Intent BGAction = new Intent(PagingDialog.this, Watch_SDK.class);
				BGAction.putExtra("Analog_Watch_Stop_Paging_Phone", true);
				startService(BGAction);
				finish();
				Log.d("DebugMessage", "Re-enable");
				keyguardLock.reenableKeyguard();
		    	// Guarded because releasing a wake lock that is no longer held throws; onDestroy
		    	// may reach this release again after finish().
		    	if(wakeLock.isHeld()){
		    		wakeLock.release();
		    		}
			}
		}, 15000);//Wait 15 seconds to stop 
	 }  

	@Override
	 public void onResume() {
	  super.onResume();
	  
	 }
	
	public void wakeDevice(){
		PowerManager pm;
		pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is acquired;
		// it is held with no timeout until a stop path or onDestroy releases it.
		wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
		// A failure to acquire is ignored; the isHeld checks before each release cover that case.
		try{wakeLock.acquire();
		} catch(Exception e){
		}
		keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("Paging");
		Log.d("DebugMessage", "Once");
		// Lets the alert show over the lock screen; each stop path calls reenableKeyguard on this
		// same lock.
		keyguardLock.disableKeyguard();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// wakeDevice is called from onCreate on the UI thread, so runOnUiThread runs this
				// at once; KEEP_SCREEN_ON holds the screen on while the window is visible.
				PagingDialog.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON 
	                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED 
	                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
	                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}});
	}
	
	@Override
	protected void onDestroy() {
		// Restores audio and locks if the activity is destroyed while still paging; after a normal
		// stop the player is already null, so only the lock steps repeat.
		try {
			if (player != null) {
				AudioManager am = (AudioManager) PagingDialog.this.getSystemService(AUDIO_SERVICE); 
				am.setRingerMode(currentRingerMode);
				am.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						currentVolume,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				releasePlayer();
			}
			Log.d("DebugMessage", "Re-enable");
			keyguardLock.reenableKeyguard();
	    	if(wakeLock.isHeld()){
	    		wakeLock.release();
	    		}
		} catch (Exception e) {
		}
		
		// Kept in its own try so an exception above cannot skip cancelling the timer and
		// unregistering the receiver.
		try {
			MusicTimer.cancel();
			BroadcastUnRegister();
			keyguardLock.reenableKeyguard();
	    	if(wakeLock.isHeld()){
	    		wakeLock.release();
	    		}
		} catch (Exception e) {
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/** BroadcastReceiver */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.stayfit.bluetooth.le.WristBand.Watch_DATA.stayfit".equals(action)) {
				String recv_data = intent.getStringExtra("DATA_RECEIVED");
				// Only the start of the DATA_RECEIVED text is matched, so any trailing bytes are
				// ignored.
				if (recv_data.startsWith("81 00 00")) { // Push finish button
					if (player != null) {
						AudioManager am = (AudioManager) PagingDialog.this.getSystemService(AUDIO_SERVICE); 
						am.setRingerMode(currentRingerMode);
						am.setStreamVolume(
								AudioManager.STREAM_MUSIC,
								currentVolume,
								AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
						releasePlayer();
					}
					// Cancelled before finish so the pending task cannot run afterwards; unlike
					// the tap and timer paths, this one sends no stop intent to Watch_SDK.
					MusicTimer.cancel();
					finish();
				} else if (recv_data.startsWith("81 00 01")) { // Push again, re-start counting
					// A cancelled Timer cannot be scheduled again, so a fresh Timer replaces it
					// and the 15 seconds start over from this message.
					MusicTimer.cancel();
					MusicTimer = new Timer();
					MusicTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (player != null) {
								AudioManager am = (AudioManager) PagingDialog.this.getSystemService(AUDIO_SERVICE); 
								am.setRingerMode(currentRingerMode);
								am.setStreamVolume(
										AudioManager.STREAM_MUSIC,
										currentVolume,
										AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
								releasePlayer();
							}
							Intent BGAction = new Intent(PagingDialog.this, Watch_SDK.class);
							BGAction.putExtra("Analog_Watch_Stop_Paging_Phone", true);
							startService(BGAction);
							finish();
							Log.d("DebugMessage", "Re-enable");
							keyguardLock.reenableKeyguard();
					    	if(wakeLock.isHeld()){
					    		wakeLock.release();
					    		}
						}
					}, 15000);//Wait 15 seconds to stop 
				}
			}
		}
	};
	
	private void BroadcastRegister(){
		// From API 33 the receiver can be registered as not exported, so only broadcasts from this
		// app reach it; older versions take no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	
	private void BroadcastUnRegister(){
		// Called only from onDestroy, whose catch absorbs the exception if the receiver is not
		// registered.
		unregisterReceiver(mGattUpdateReceiver);
	}
	
	/**
	 * Synchronized because the timer thread and the UI thread can both call it; the first caller
	 * stops, releases and nulls the player, so later calls do nothing.
	 */
	private synchronized void releasePlayer(){
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
	
	private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // Must match the action checked in mGattUpdateReceiver, or the watch messages never
        // arrive.
        intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.Watch_DATA.stayfit");
        return intentFilter;
    }
	
	private void InitComp(){
		// Tapping the finish text ends paging the same way as the timer, including the stop intent
		// to Watch_SDK.
		DialogFinish = (TextView) findViewById(R.id.analog_watch_paging_finish);
		DialogFinish.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if (player != null) {
					AudioManager am = (AudioManager) PagingDialog.this.getSystemService(AUDIO_SERVICE); 
					am.setRingerMode(currentRingerMode);
					am.setStreamVolume(
							AudioManager.STREAM_MUSIC,
							currentVolume,
							AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					releasePlayer();
				}
				Intent BGAction = new Intent(PagingDialog.this, Watch_SDK.class);
				BGAction.putExtra("Analog_Watch_Stop_Paging_Phone", true);
				startService(BGAction);
				finish();
				Log.d("DebugMessage", "Re-enable");
				keyguardLock.reenableKeyguard();
		    	if(wakeLock.isHeld()){
		    		wakeLock.release();
		    		}
			}
		});
	}
}
