package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.camera.CameraDemo;
import com.solviria.camera.IncommingCallReceiver;
import com.solviria.data.DatabaseHandler;
import com.solviria.ftp.FtpFirmware;
import com.solviria.notification.NotificationListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Watch_SDK extends Service {

	private BluetoothAdapter mBluetoothAdapter;

	private boolean Pairing;
	private String ConAdd;
	private boolean AnalogWatchConnected = false;
	private String SDK_Version = "v1.0";
	private String FirmwareFolder = "1";

	public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;

	private Timer StartTimer;
	private Timer StopTimer;

	private SharedPreferences Prefs;
	private DatabaseHandler db;
	private Handler mDelay_Time;
	private Handler mDelay_Personal;
	private Handler mDelay_Alert_Incoming;
	private Handler mDelay_Alert_Miss;
	private Handler mDelay_Alert_Mail;
	private Handler mDelay_Alert_Message;
	private Handler mDelay_Alert_Lost;
	private Handler mDelay_Alert_Paging;
	private Handler mDelay_Setting_Watch;
	private Handler Last_Social;
	private Handler Last_Email;
	private Handler Last_Miss;
	private Handler Last_Imcoming;
	private Handler GetDailyData;
	private Handler mDelay_AutoSleep_Time;
	private Handler mDelay_Alarm_Time;
	private Handler mDelay;
	private Handler mDelay_BMR;
	private Handler mDelay_Alert_Alarm;
	private Handler mDelay_NewModel_Display;
	private Handler mDelay_NewModel_DayTime;
	private Handler mDelay_NewModel_Goal;
	private Handler mDelay_NewModel_Alarm_1;
	private Handler mDelay_NewModel_Alarm_2;
	private Handler mDelay_NewModel_Alarm_3;
	private Handler mDelay_NewModel_User;
	private Handler mDelay_NewModel_AutoSleep;
	private Handler mDelay_NewModel_DataRetrieve;
	private Handler mDelay_NewModel_Stride;
	private Handler mHandler;

	public void CheckFirmwareStatus() {
		Thread CheckUpdate = new Thread(new Runnable() {

			@Override
			public void run() {
				FtpFirmware FTP_Object = new FtpFirmware();
				int result = FTP_Object
						.checkFirmwareVersion(
								FirmwareFolder,
								Prefs.getString("Analog_Watch_Firmware_Quntic",
										"5.0.0"),
								Prefs.getString("Analog_Watch_Firmware_Tenx",
										"5.0"));

				AnalogWatchStatus(result);
			}
		});
		CheckUpdate.start();
	}

	public void DownloadFileAndReady(final int status) {
		try {
			mDelay.removeCallbacksAndMessages(null);
			mDelay_Time.removeCallbacksAndMessages(null);
			mDelay_Personal.removeCallbacksAndMessages(null);
			mDelay_BMR.removeCallbacksAndMessages(null);
			mDelay_Alert_Incoming.removeCallbacksAndMessages(null);
			mDelay_Alert_Miss.removeCallbacksAndMessages(null);
			mDelay_Alert_Mail.removeCallbacksAndMessages(null);
			mDelay_Alert_Message.removeCallbacksAndMessages(null);
			mDelay_Alert_Lost.removeCallbacksAndMessages(null);
			mDelay_Alert_Paging.removeCallbacksAndMessages(null);
			mDelay_Alert_Alarm.removeCallbacksAndMessages(null);
			mDelay_Setting_Watch.removeCallbacksAndMessages(null);
			Last_Social.removeCallbacksAndMessages(null);
			Last_Email.removeCallbacksAndMessages(null);
			Last_Miss.removeCallbacksAndMessages(null);
			Last_Imcoming.removeCallbacksAndMessages(null);
			GetDailyData.removeCallbacksAndMessages(null);
			mDelay_Alarm_Time.removeCallbacksAndMessages(null);
			mDelay_AutoSleep_Time.removeCallbacksAndMessages(null);

			mDelay_NewModel_Display.removeCallbacksAndMessages(null);
			mDelay_NewModel_DayTime.removeCallbacksAndMessages(null);
			mDelay_NewModel_Goal.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_1.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_2.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_3.removeCallbacksAndMessages(null);
			mDelay_NewModel_User.removeCallbacksAndMessages(null);
			mDelay_NewModel_AutoSleep.removeCallbacksAndMessages(null);
			mDelay_NewModel_DataRetrieve.removeCallbacksAndMessages(null);
			mDelay_NewModel_Stride.removeCallbacksAndMessages(null);
		} catch (Exception e) {
		}

		if (status == 2) {
			Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", true)
					.commit();
			Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", true).commit();
		} else if (status == 1) {
			// TenX
			Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", true).commit();
			Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", false)
					.commit();
		} else {
			// Quntic
			Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", false)
					.commit();
			Prefs.edit()
					.putBoolean("Firmware_Update_Need_Quntic", true)
					.commit();
		}
		Prefs.edit().putBoolean("Firmware_Update_Go", true).commit();

		Thread DownloadFile = new Thread(new Runnable() {

			@Override
			public void run() {
				File tenx;
				File quntic;

				FtpFirmware FTP_Object = new FtpFirmware();

				tenx = FTP_Object.Tenx_FileDownload(FirmwareFolder);
				quntic = FTP_Object.Quntic_FileDownload(FirmwareFolder);

				Prefs.edit()
						.putString("Firmware_Location_Quntic",
								quntic.getPath()).commit();

				Prefs.edit().putString("Firmware_Location_Tenx", tenx.getPath())
						.commit();
				mBluetoothLeService.disconnect();
			}
		});
		DownloadFile.start();
	}

	public void StartFirmwareUpdateFromOtherpath(final int status) {
		try {
			mDelay.removeCallbacksAndMessages(null);
			mDelay_Time.removeCallbacksAndMessages(null);
			mDelay_Personal.removeCallbacksAndMessages(null);
			mDelay_BMR.removeCallbacksAndMessages(null);
			mDelay_Alert_Incoming.removeCallbacksAndMessages(null);
			mDelay_Alert_Miss.removeCallbacksAndMessages(null);
			mDelay_Alert_Mail.removeCallbacksAndMessages(null);
			mDelay_Alert_Message.removeCallbacksAndMessages(null);
			mDelay_Alert_Lost.removeCallbacksAndMessages(null);
			mDelay_Alert_Paging.removeCallbacksAndMessages(null);
			mDelay_Alert_Alarm.removeCallbacksAndMessages(null);
			mDelay_Setting_Watch.removeCallbacksAndMessages(null);
			Last_Social.removeCallbacksAndMessages(null);
			Last_Email.removeCallbacksAndMessages(null);
			Last_Miss.removeCallbacksAndMessages(null);
			Last_Imcoming.removeCallbacksAndMessages(null);
			GetDailyData.removeCallbacksAndMessages(null);
			mDelay_Alarm_Time.removeCallbacksAndMessages(null);
			mDelay_AutoSleep_Time.removeCallbacksAndMessages(null);

			mDelay_NewModel_Display.removeCallbacksAndMessages(null);
			mDelay_NewModel_DayTime.removeCallbacksAndMessages(null);
			mDelay_NewModel_Goal.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_1.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_2.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_3.removeCallbacksAndMessages(null);
			mDelay_NewModel_User.removeCallbacksAndMessages(null);
			mDelay_NewModel_AutoSleep.removeCallbacksAndMessages(null);
			mDelay_NewModel_DataRetrieve.removeCallbacksAndMessages(null);
			mDelay_NewModel_Stride.removeCallbacksAndMessages(null);
		} catch (Exception e) {
		}

		if (status == 2) {
			Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", true)
					.commit();
			Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", true).commit();
		} else if (status == 1) {
			// TenX
			Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", true).commit();
			Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", false)
					.commit();
		} else {
			// Quntic
			Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", false)
					.commit();
			Prefs.edit()
					.putBoolean("Firmware_Update_Need_Quntic", true)
					.commit();
		}
		Prefs.edit().putBoolean("Firmware_Update_Go", true).commit();

		Thread DownloadFile = new Thread(new Runnable() {

			@Override
			public void run() {
				if (Prefs.getBoolean("Firmware_Update_Need_Quntic", false))
					FirmwareUpdateQuintic();
				else
					FirmwareUpdateTenx();
			}
		});
		DownloadFile.start();
	}

	public void InitWatchFirmware() {

		String tag_Tenx = "Core_Tenx_0708.bin";

		String tag_Quntic = "Core_Quntic.bin";

		InputStream Firmware;

		Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", true).commit();
		Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", true).commit();

		Prefs.edit().putBoolean("Firmware_Update_Go", true).commit();

		try {
			Log.d("DebugMesage", "Quntic Firmware AW");
			CheckedInputStream cis_Quntic = new CheckedInputStream(
					getResources().getAssets().open(tag_Quntic),
					new CRC32());
			File Quntic_version = File.createTempFile("Quintic_basic", ".bin");

			FileOutputStream fos_Quntic = new FileOutputStream(Quntic_version);
			byte[] bytes_Quntic = new byte[1024];
			int read_Quntic;
			while ((read_Quntic = cis_Quntic.read(bytes_Quntic)) != -1) {
				fos_Quntic.write(bytes_Quntic, 0, read_Quntic);
			}
			fos_Quntic.close();

			// The Tenx image depends on the paired watch model
			String Model = Prefs.getString("Pairing_Device_Model", "---");
			if (Model.contains("15007") || Model.contains("15008"))
				Firmware = getResources().getAssets().open(tag_Tenx);
			else if (Model.contains("15009"))
				Firmware = getResources().getAssets().open("Core_Tenx_09.bin");
			else
				return;

			CheckedInputStream cis_Tenx = new CheckedInputStream(Firmware,
					new CRC32());

			File Tenx_version = File.createTempFile("Tenx_basic", ".bin");

			FileOutputStream fos_Tenx = new FileOutputStream(Tenx_version);
			byte[] bytes_Tenx = new byte[1024];
			int read_Tenx;

			while ((read_Tenx = cis_Tenx.read(bytes_Tenx)) != -1) {
				fos_Tenx.write(bytes_Tenx, 0, read_Tenx);
			}
			fos_Tenx.close();

			Log.d("DebugMessage", "Check Size: " + "QFile & TFile"
					+ Quntic_version.length() + "  " + Tenx_version);

			Prefs.edit()
					.putString("Firmware_Location_Quntic",
							Quntic_version.getPath()).commit();
			Prefs.edit().putString("Firmware_Location_Tenx",
					Tenx_version.getPath()).commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

		Thread UpgradeGo = new Thread(new Runnable() {

			@Override
			public void run() {
				if (Locale.getDefault().getLanguage().equals("fr"))
					updateNotification("Mise ?? jour du Firmware");
				else if (Locale.getDefault().getLanguage().equals("de"))
					updateNotification("Firmware-Upgrade");
				else if (Locale.getDefault().getLanguage().equals("it"))
					updateNotification("Aggiornamento firmware");
				else if (Locale.getDefault().getLanguage().equals("nl"))
					updateNotification("Upgrade firmware");
				else
					updateNotification("Firmware Upgrade");

				FirmwareUpdateQuintic();
			}
		});
		UpgradeGo.start();
	}

	public void ScanAnalogWatch(String Address) {
		if (Address.equals("Scan")) {
			Pairing = true;
			ScanWatch();
		} else {
			Pairing = false;
			ConAdd = Address;
			Log.d("DebugMessage", "Check Address " + ConAdd);
			StartImproveSpeed();
		}
	}

	private void StartImproveSpeed() {
		if (StartTimer == null) {
			StartTimer = new Timer();
			StartTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!AnalogWatchConnected)
						mBluetoothAdapter.startLeScan(Improvement_Callback);
				}
			}, 0, 10000);
		}
		if (StopTimer == null) {
			StopTimer = new Timer();
			StopTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					mBluetoothAdapter.stopLeScan(Improvement_Callback);
				}
			}, 3000, 10000);
		}
	}

	private void StopImproveSpeed() {
		try {
			if (StartTimer != null) {
				StartTimer.cancel();
				StartTimer.purge();
				StartTimer = null;
			}
		} catch (Exception e) {
		}

		try {
			if (StopTimer != null) {
				StopTimer.cancel();
				StopTimer.purge();
				StopTimer = null;
			}
		} catch (Exception e) {
		}

		try {
			mBluetoothAdapter.stopLeScan(Improvement_Callback);
		} catch (Exception e) {
		}
	}

	public String getSDK_Version() {
		return SDK_Version;
	}

	private void InitComp() {
		Prefs = getSharedPreferences("Stayfit_x_in_1_project", 0);
		db = new DatabaseHandler(this);
		AnalogWatchConnected = false;

		CheckConnectionStatus();
	}

	private void InitNotification() {
		Intent NotificationService = new Intent(this, NotificationListener.class);
		startService(NotificationService);

		Intent PhoneService = new Intent(this, IncommingCallReceiver.class);
		startService(PhoneService);
	}

	private Notification getMyActivityNotification(String text) {
		Intent PushAction = new Intent(this, Watch_SDK.class);
		PushAction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PushAction.putExtra("Analog_Watch_Close", true);
		// The PendingIntent will launch activity if the user selects this
		// notification
		PendingIntent pendIntent = PendingIntent.getActivity(this, 0,
				PushAction, 0);

		return new Notification.Builder(this).setContentTitle("Stayfit")
				.setContentText(text).setSmallIcon(VersionIcon())
				.setContentIntent(pendIntent).getNotification();
	}

	private int VersionIcon() {
		if (Build.VERSION.SDK_INT >= 21)
			return R.drawable.stayfit_noti_icon_loli;
		else
			return R.drawable.stayfit_noti_icon;
	}

	private void updateNotification(String msg) {
		final int FOREGROUND_ID = 16502;
		String text = msg;
		Notification notification = getMyActivityNotification(text);

		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(FOREGROUND_ID, notification);
	}

	private void BroadcastRegister() {
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	private void BroadcastUnRegister() {
		unregisterReceiver(mGattUpdateReceiver);
	}

	public void InitBLE() {
		final BluetoothManager bluetoothManager = (BluetoothManager) this
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		mHandler = new Handler();
	}

	private void ScanWatch() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}, 20000);
		if (!AnalogWatchConnected)
			mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	private void OpenCamera() {
		ActivityManager mngr = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> taskList = mngr
				.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo aTask : taskList) {
			if (aTask.topActivity.getClassName().equals(
					"com.solviria.camera.CameraDemo")) {
				TakePhotoBroadcast();
				return;
			}
		}

		if (isCameraInUse())
			TakePhotoBroadcast();
		else {
			Intent Camera = new Intent(this, CameraDemo.class);
			Camera.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Camera);
		}

	}

	private boolean isCameraInUse() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (RuntimeException e) {
			if (c != null) {
				c.release();
			}
			return true;
		} finally {
			if (c != null) {
				c.release();
			}
		}
		return false;
	}

	private void FirmwareUpdate_Need(boolean sel) {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.need.strong.update");
		MsgIntent.putExtra("Enough_Battery", sel);
		sendBroadcast(MsgIntent);
	}

	private void FirmwareUpdate_Finish() {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.update.process");
		sendBroadcast(MsgIntent);
	}

	private void FirmwareUpdate_Quntic(int val) {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.update.quntic");
		MsgIntent.putExtra("Process_Status", val);
		sendBroadcast(MsgIntent);
	}

	private void FirmwareUpdate_Tenx(int val) {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.update.tenx");
		MsgIntent.putExtra("Process_Status", val);
		sendBroadcast(MsgIntent);
	}

	private void FirmwareUpdate_Nordic(int val) {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.update.nordic");
		MsgIntent.putExtra("Process_Status", val);
		sendBroadcast(MsgIntent);
	}

	private void CheckConnectionStatus() {
		final Intent MsgIntent = new Intent("com.stayfit.analog.connection.status");
		MsgIntent.putExtra("Connection_Status", AnalogWatchConnected);
		sendBroadcast(MsgIntent);
	}

	private void TakePhotoBroadcast() {
		final Intent MsgIntent = new Intent("com.stayfit.analog.take.photo");
		sendBroadcast(MsgIntent);
	}

	private void CurrentBatteryBroadcast(int BatteryLevel, int BatteryCharging) {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.battery.level");
		MsgIntent.putExtra("Current_Level", BatteryLevel);
		MsgIntent.putExtra("Current_State", BatteryCharging);
		sendBroadcast(MsgIntent);
	}

	private void CurrentFirmwareUpdateErrorBroadcast() {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.half.update");
		sendBroadcast(MsgIntent);
	}

	private void CurrentDataBroadcast(int step, int distance, int calories,
			int active) {
		final Intent MsgIntent = new Intent("com.stayfit.analog.current.data");
		MsgIntent.putExtra("Current_Step", step);
		MsgIntent.putExtra("Current_Distance", distance);
		MsgIntent.putExtra("Current_Calories", calories);
		MsgIntent.putExtra("Current_Active", active);
		sendBroadcast(MsgIntent);
	}
}
