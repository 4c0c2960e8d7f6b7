package com.solviria.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solviria.sdk.stayfit.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class CameraDemo extends Activity {
	Preview preview;
	Button buttonClick;
	Camera camera;
	private SharedPreferences Prefs;
	private int Rotation;
	private ImageView Camera_Change;
	private ImageView Camera_Flash;
	private KeyguardManager keyguardManager;
	private KeyguardLock keyguardLock;
	private WakeLock wakeLock;
	private boolean AlreadyCreate = false;
	private Timer CameraTimer;

	
	/** Called when the activity is first created. */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		wakeDevice();
		setContentView(R.layout.activity_camera);
		Prefs = getSharedPreferences("Watch_Setting_Profile", 0);

		Display display = getWindowManager().getDefaultDisplay();
		Rotation = display.getRotation();

		int landscape = this.getResources().getConfiguration().orientation;
		int rotation = getWindowManager().getDefaultDisplay().getRotation();

		if (landscape == Configuration.ORIENTATION_LANDSCAPE
				&& (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)) {
			Rotation = 1;
		} else if (landscape == Configuration.ORIENTATION_PORTRAIT
				&& (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)) {
			Rotation = 0;
		} else if (landscape == Configuration.ORIENTATION_LANDSCAPE
				&& (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270)) {
			Rotation = 2;
		} else {
			Rotation = 3;
		}

		preview = new Preview(this, Prefs.getInt("Device_Camera_Side", 1),
				Rotation);
		((FrameLayout) findViewById(R.id.preview)).addView(preview);
		BroadcastRegister();

		Camera_Change = (ImageView) findViewById(R.id.change_camera);
		Camera_Flash = (ImageView) findViewById(R.id.change_flash);
		Camera_Change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Prefs.getInt("Device_Camera_Side", 1) == 0) {
					Prefs.edit().putInt("Device_Camera_Side", 1).commit();
				} else {
					Prefs.edit().putInt("Device_Camera_Side", 0).commit();
				}

				((FrameLayout) findViewById(R.id.preview)).removeAllViews();
				preview = new Preview(CameraDemo.this, Prefs.getInt(
						"Device_Camera_Side", 0), Rotation);
				((FrameLayout) findViewById(R.id.preview)).addView(preview);
			}
		});

		if (Prefs.getInt("Device_Camera_Flash", 0) == 0) {
			Camera_Flash.setBackgroundResource(R.drawable.flash_no);
		} else if (Prefs.getInt("Device_Camera_Flash", 0) == 1) {
			Camera_Flash.setBackgroundResource(R.drawable.flash_yes);
		} else {
			Camera_Flash.setBackgroundResource(R.drawable.flash_auto);
		}
		Camera_Flash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Prefs.getInt("Device_Camera_Flash", 0) == 0) {
					Prefs.edit().putInt("Device_Camera_Flash", 1).commit();
				} else if (Prefs.getInt("Device_Camera_Flash", 0) == 1) {
					Prefs.edit().putInt("Device_Camera_Flash", 2).commit();
				} else {
					Prefs.edit().putInt("Device_Camera_Flash", 0).commit();
				}
				if (Prefs.getInt("Device_Camera_Flash", 0) == 0) {
					Camera_Flash.setBackgroundResource(R.drawable.flash_no);
				} else if (Prefs.getInt("Device_Camera_Flash", 0) == 1) {
					Camera_Flash.setBackgroundResource(R.drawable.flash_yes);
				} else {
					Camera_Flash.setBackgroundResource(R.drawable.flash_auto);
				}

				preview.FlashmodeChange(Prefs.getInt("Device_Camera_Flash", 0));
			}
		});
		
		CameraTimer = new Timer();
		CameraTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				CameraDemo.this.finish();
				keyguardLock.reenableKeyguard();
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			}
		}, 180000); 		// 3分鐘後自動關閉
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		Log.d("DebugMessage", "Re-enable");
		keyguardLock.reenableKeyguard();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		Log.d("DebugMessage", "Re-enable");
		keyguardLock.reenableKeyguard();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		try{
			CameraTimer.cancel();
		}catch(Exception e){
			
		}
		BroadcastUnRegister();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void wakeDevice() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		try {
			wakeLock.release();
		} catch (Exception e) {

		}
		wakeLock.acquire();
		if (AlreadyCreate == false) {
			Log.d("DebugMessage", "Disable Keyguard ");
			AlreadyCreate = true;
			keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			keyguardLock = keyguardManager.newKeyguardLock("Camera");
			Log.d("DebugMessage", "Once");
			keyguardLock.disableKeyguard();
			runOnUiThread(new Runnable() {
				public void run() {
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
									| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
									| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
									| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
				}
			});
		}
	}

	@SuppressLint("InlinedApi")
	private void BroadcastRegister() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	private void BroadcastUnRegister() {
		unregisterReceiver(mGattUpdateReceiver);
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.stayfit.analog.take.photo");
		return intentFilter;
	}

	// 處理資訊更新器
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.stayfit.analog.take.photo".equals(action)) {
				try {
					preview.camera.takePicture(shutterCallback, rawCallback,
							jpegCallback);
				} catch (Exception e) {
				}
				CameraTimer.cancel();
				CameraTimer = new Timer();
				CameraTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						CameraDemo.this.finish();
						keyguardLock.reenableKeyguard();
						if (wakeLock.isHeld()) {
							wakeLock.release();
						}
					}
				}, 180000); 		// 3分鐘後自動關閉
			}
		}
	};

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};

	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			
			try {
				File dir = new File(Environment.getExternalStorageDirectory(), "Crane Connect");
				boolean brmDir = dir.mkdir();
				Log.d("DebugMessage", "Make Photo directory : " + brmDir);
			} catch (Exception e) {
			}
			
			try {

				Calendar Time = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String STime = sdf.format(Time.getTime());

				FileOutputStream outStream = new FileOutputStream(
						String.format("%s/Crane Connect/%s.jpg", Environment.getExternalStorageDirectory(), STime));

				try {
					outStream.write(data);
				} finally {
					outStream.close();
				}
				File newPhoto = new File(
						Environment.getExternalStorageDirectory() + "/Crane Connect/" + STime + ".jpg");
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(newPhoto)));

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			Handler refresHandler = new Handler();
			refresHandler.postDelayed(new Runnable() {
				public void run() {
					try {
						preview.camera.startPreview();
					} catch (Exception e) {
					}
				}
			}, 3000);

		}
	};
}
