/*
 * Main menu screen of the fitness app, which routes each launch and keeps the local data in step
 * with an account. onCreate either hands over to the start-up screen or builds the menu of device
 * screens. When an account e-mail is stored, it also schedules the hourly synchronization
 * broadcast and may refill the local databases. The refill runs on a worker thread and reports
 * progress to MsgBoxHandler, which owns the SyncingDialog, while counters in SharedPreferences
 * decide whether it runs again. onResume checks Bluetooth LE, shows a firmware notice at most once
 * a day, and stops device scanning.
 */
package com.gardenia.stayfit.core;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.internet.ServerCommunication;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.bloodpressure.BloodPressure_Fragmentactivity;
import com.gardenia.stayfit.hrm.HRM_Fragmentactivity;
import com.gardenia.stayfit.pulse.Pulse_Fragmentactivity;
import com.gardenia.stayfit.scale.Scale_Fragmentactivity;
import com.gardenia.stayfit.settings.Settings_Chest;
import com.gardenia.stayfit.settings.Settings_Wristband;
import com.gardenia.stayfit.ulity.UpdateManager;
import com.gardenia.stayfit.ulity.cs_button;
import com.gardenia.stayfit.watch.WATCH_history;
import com.gardenia.stayfit.watchanalog.Analog_Fragmentactivity;
import com.gardenia.stayfit.wristband.WB_Fragmentactivity;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends Activity {
	/**
	 * A single private preferences file holds every flag and counter used here; the worker threads
	 * in DataReArrange and DataReArrangeSleep read and write it as well.
	 */
	private SharedPreferences Prefs;
	/**
	 * The application object does the database fills, firmware checks, scanning and device
	 * disconnects that this activity starts.
	 */
	private Aldi_application Aldi_app;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Request code for the system Bluetooth-enable prompt that CheckingBLE starts.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	private cs_button menu_wristband, menu_faq, menu_setting, menu_tutorial,
			menu_blood, menu_scale, menu_chest, menu_watch, menu_analog,
			menu_pulse, menu_legend;
	/**
	 * Only DataReArrange and DataReArrangeSleep create this dialog, and every MsgBoxHandler case
	 * uses it, so a message may be sent only after one of them has set it.
	 */
	private ProgressDialog SyncingDialog;
	/**
	 * CheckPermission rebuilds this list on each call and RequestPermission reads it, so a request
	 * always follows a fresh check.
	 */
	private ArrayList<String> PremissionRequestList;
	private final int MY_PERMISSION_CODE = 10;
	/**
	 * Holds the missing-permission count from the last CheckPermission call that found any; a call
	 * that finds none leaves it unchanged.
	 */
	private int debug_permission_count = 0;
	boolean warning_message_read = false;

	/**
	 * This handler is created with no looper argument while the activity is constructed on the
	 * main thread. That lets the worker threads below touch SyncingDialog only through it. Message
	 * 1 shows the text under "Message_Data", 2 ends the general rearrange, and 3 ends the sleep
	 * rearrange and with it the general one.
	 */
	Handler MsgBoxHandler = new Handler() {
		// Global Handler
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				String MsgText_1 = msg.getData().getString("Message_Data");
				SyncingDialog.setMessage(MsgText_1);
				SyncingDialog.setCancelable(false);
				SyncingDialog.show();
				break;
			case 2:
				Log.d("DebugMessage", "Check Case : 2");
				SyncingDialog
						.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_Scale));
				// This Handler is built inside handleMessage, which runs on the main thread, so
				// the one-second delay keeps the finished text visible before the dialog closes
				// and the counter is written.
				Handler Delay = new Handler();
				Delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						SyncingDialog.cancel();
						Prefs.edit().putInt("Rearrange_Data", 3).commit();
					}
				}, 1000);
				break;
			case 3: // Sleep Data
				Log.d("DebugMessage", "Check Case : 3");
				SyncingDialog
						.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_Scale));
				Handler Delay_2 = new Handler();
				Delay_2.postDelayed(new Runnable() {
					@Override
					public void run() {
						SyncingDialog.cancel();
						// With both counters at 3, later starts skip the general refill in
						// onCreate and the sleep pass in DataReArrange.
						Prefs.edit().putInt("Rearrange_Data", 3).putInt("Rearrange_Data_Sleep", 3)
								.commit();
					}
				}, 1000);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the application object is an Aldi_application.
		// CreateTableforGPS runs before the mode check, so it also runs on launches that go to the
		// start-up screen.
		Aldi_app = (Aldi_application) getApplicationContext();
		Aldi_app.CreateTableforGPS();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name),
				Context.MODE_PRIVATE);
		// This call must come before the mode check. For modes 0, 3 and 4 it has already started
		// the start-up screen and called finish(), and the return then skips inflating the layout.
		// Mode 3 is also the default when no mode is stored, so a fresh install takes this path.
		InitStartUp_Screen();
		// we will do all setting on the page
		if (Prefs.getInt("Setting_User_Mode", 3) == 0
				|| Prefs.getInt("Setting_User_Mode", 3) == 3
				|| Prefs.getInt("Setting_User_Mode", 3) == 4)
			return;
		setContentView(R.layout.main_page);
		InitActionBar();
		InitComp();
		InitAction();
		// With an account the hourly sync runs, and the first start after logging in to an
		// account the server holds refills the database (Settings_User clears Rearrange_Data).
		if (!Prefs.getString("Setting_User_Email", "").equals("")) {
			RegisterAlarmManager();
			if (Prefs.getInt("Rearrange_Data", 3) < 3)
				DataReArrange();
		}

		// While either update flag stays true, every create opens the matching settings screen on
		// top of this menu.
		if (Prefs.getBoolean("Firmware_Update_Resume_WristBand", false)) {
			Intent WristBand_Setting = new Intent(MainActivity.this,
					Settings_Wristband.class);
			startActivity(WristBand_Setting);

		}

		if (Prefs.getBoolean("HRM_Device_Update_Process", false)) {
			Intent Chest_Setting = new Intent(this, Settings_Chest.class);
			startActivity(Chest_Setting);
		}
		// The explanation dialog appears on every create while any listed permission is still
		// missing.
		if (CheckPermission()) {
			showPermissionWarning();
		}

	}

	/**
	 * Returns true when at least one of the seven listed permissions is not granted, and stores
	 * those permissions for RequestPermission. For example, with only CAMERA denied the list holds
	 * one entry and the method returns true.
	 */
	private boolean CheckPermission() {
		boolean result = false;
		String[] PermissionList = { Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA };
		PremissionRequestList = new ArrayList<String>();
		// Below API 23 the loop is skipped, so the list stays empty and the method returns false.
		if (Build.VERSION.SDK_INT >= 23) {
			for (String TempText : PermissionList) {
				if (ActivityCompat.checkSelfPermission(MainActivity.this,
						TempText) != PackageManager.PERMISSION_GRANTED) {
					// User has not granted permission. So ask for permission
					PremissionRequestList.add(TempText);
				}
			}

		}
		Log.d("DebugMessage",
				"PremissionRequestList = " + PremissionRequestList.size());

		// Check the list needs permission or not
		if (PremissionRequestList.size() > 0) {
			result = true;
			debug_permission_count = PremissionRequestList.size();
		} else {
			result = false;

		}
		return result;
	}

	private void RequestPermission() {
		// requestPermissions takes an array, so the list is copied in order.
		String[] RequestList = new String[PremissionRequestList.size()];
		for (int i = 0; i < PremissionRequestList.size(); i++)
			RequestList[i] = PremissionRequestList.get(i);
		// Code 10 marks the result of this request when it returns to the activity.
		ActivityCompat.requestPermissions(this, RequestList, MY_PERMISSION_CODE);

	}

	private void showPermissionWarning() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		// set the message to display
		builder.setTitle(R.string.Permission_request);
		builder.setMessage(R.string.Permission_content);

		// add the OK button
		builder.setNegativeButton(R.string.Common_Action_OK,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						warning_message_read = true;
						dialog.cancel();
						dialog.dismiss();
						RequestPermission();

					}
				});
		AlertDialog ALERT = builder.create();
		ALERT.show();
	}

	/**
	 * Refills each local table from the account on a worker thread. Before each fill it sends a
	 * message 1 whose label runs from (0/7) to (7/7), eight labels in all. The counter is raised
	 * before any work, so it bounds attempts: from 0 a run sets 1, and if the app stops before
	 * message 2 or 3, the next start runs again with 1 < 3. After three unfinished runs it reaches
	 * 3 and onCreate stops retrying.
	 */
	private void DataReArrange() {
		SyncingDialog = new ProgressDialog(MainActivity.this);
		SyncingDialog.setMessage(getString(R.string.Internet_Syncing)
				+ "(0/7)");
		SyncingDialog.setCancelable(false);
		SyncingDialog.show();
		new Thread(new Runnable() {
			public void run() {

				// Progress updates go through MsgBoxHandler because this thread must not touch the
				// dialog directly.
				Message message = new Message();
				message.what = 1;
				Bundle msg = new Bundle();
				msg.putString("Message_Data", getString(R.string.Internet_Syncing)
						+ "(0/7)");
				message.setData(msg);
				MainActivity.this.MsgBoxHandler.sendMessage(message);

				Prefs.edit()
						.putInt("Rearrange_Data",
								Prefs.getInt("Rearrange_Data", 0) + 1).commit();
				Aldi_app.FillBloodPressureDB();

				message = new Message();
				message.what = 1;
				msg = new Bundle();
				msg.putString("Message_Data", getString(R.string.Internet_Syncing)
						+ "(1/7)");
				message.setData(msg);
				MainActivity.this.MsgBoxHandler.sendMessage(message);

				Aldi_app.FillHeartRateDB();

				message = new Message();
				message.what = 1;
				msg = new Bundle();
				msg.putString("Message_Data", getString(R.string.Internet_Syncing)
						+ "(2/7)");
				message.setData(msg);
				MainActivity.this.MsgBoxHandler.sendMessage(message);

				Aldi_app.FillGPSDB();

				message = new Message();
				message.what = 1;
				msg = new Bundle();
				msg.putString("Message_Data", getString(R.string.Internet_Syncing)
						+ "(3/7)");
				message.setData(msg);
				MainActivity.this.MsgBoxHandler.sendMessage(message);

				Aldi_app.FillScaleDB();

				message = new Message();
				message.what = 1;
				msg = new Bundle();
				msg.putString("Message_Data", getString(R.string.Internet_Syncing)
						+ "(4/7)");
				message.setData(msg);
				MainActivity.this.MsgBoxHandler.sendMessage(message);

				Aldi_app.FillPulsOximeterDB();
				message = new Message();
				message.what = 1;
				msg = new Bundle();
				msg.putString("Message_Data", getString(R.string.Internet_Syncing)
						+ "(5/7)");
				message.setData(msg);
				MainActivity.this.MsgBoxHandler.sendMessage(message);
				Aldi_app.FillActivityTrackerDB();

				message = new Message();
				message.what = 1;
				msg = new Bundle();
				msg.putString("Message_Data", getString(R.string.Internet_Syncing)
						+ "(6/7)");
				message.setData(msg);
				MainActivity.this.MsgBoxHandler.sendMessage(message);
				Aldi_app.FillAnalogWatchWDB();

				message = new Message();
				message.what = 1;
				msg = new Bundle();
				msg.putString("Message_Data", getString(R.string.Internet_Syncing)
						+ "(7/7)");
				message.setData(msg);
				MainActivity.this.MsgBoxHandler.sendMessage(message);
				Aldi_app.ReArraneActivityDB();

				// The sleep pass runs only while its counter is below 3, and its message 3 sets
				// both counters to 3. Otherwise message 2 closes the dialog and sets Rearrange_Data to 3.
				if (Prefs.getInt("Rearrange_Data_Sleep", 0) < 3)
					// Its dialog is made on the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							DataReArrangeSleep();
						}
					});
				else {
					message = new Message();
					message.what = 2;
					MsgBoxHandler.sendMessage(message);

				}
			}
		}).start();

	}

	/**
	 * This replaces SyncingDialog with a new one, so later handler messages act on this dialog
	 * rather than the earlier one. Message 3 both closes it and marks the refill and its sleep data as done.
	 */
	private void DataReArrangeSleep() {
		try {
			SyncingDialog.dismiss();
			SyncingDialog = new ProgressDialog(MainActivity.this);
			SyncingDialog.setMessage(getString(R.string.Internet_Syncing)
					+ "(0/7)");
			SyncingDialog.setCancelable(false);
			SyncingDialog.show();
			new Thread(new Runnable() {
				public void run() {
					// Both messages 1 here show the plain syncing text without a step counter.
					Message message = new Message();
					message.what = 1;
					Bundle msg = new Bundle();
					msg.putString("Message_Data", getString(R.string.Internet_Syncing));
					message.setData(msg);
					MainActivity.this.MsgBoxHandler.sendMessage(message);
					// As in DataReArrange, the counter goes up before ReArrangeSleep, so an
					// unfinished sleep pass is retried on at most three starts.
					Prefs.edit()
							.putInt("Rearrange_Data_Sleep",
									Prefs.getInt("Rearrange_Data_Sleep", 0) + 1)
							.commit();

					message = new Message();
					message.what = 1;
					msg = new Bundle();
					msg.putString("Message_Data", getString(R.string.Internet_Syncing));
					message.setData(msg);
					MainActivity.this.MsgBoxHandler.sendMessage(message);

					Aldi_app.ReArrangeSleep();
					message = new Message();
					message.what = 3;
					MsgBoxHandler.sendMessage(message);
				}
			}).start();
		} catch (Exception ex) {

		}
	}

	/**
	 * Registers the repeating alarm only while First_Time_Register is true; once the flag is
	 * stored as false, later starts skip registration.
	 */
	private void RegisterAlarmManager() {
		if (Prefs.getBoolean("First_Time_Register", true)) {
			Intent intent = new Intent(MainActivity.this, UpdateManager.class);
			intent.putExtra("Alarm_Action", "Synchronization");
			// The broadcast goes to UpdateManager with Alarm_Action set to Synchronization. With
			// FLAG_CANCEL_CURRENT, an existing PendingIntent with request code 1 is cancelled and
			// replaced by this one.
			PendingIntent pi = PendingIntent.getBroadcast(MainActivity.this, 1,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			/* Setup periodic alarm every hour */
			AlarmManager alarmManager = (AlarmManager) MainActivity.this
					.getSystemService(Context.ALARM_SERVICE);
			// first trigger 5 minutes from now, then hourly
			int thirtymins = 1000 * 60 * 60;
			// The first trigger is 5 * 60 * 1000 = 300,000 ms ahead, and the interval is 1000 * 60
			// * 60 = 3,600,000 ms. RTC_WAKEUP wakes the device at each trigger.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + 5 * 60 * 1000, thirtymins, pi);
			Prefs.edit().putBoolean("First_Time_Register", false).commit();
		}
	}

	/**
	 * The model is read as three bits: 1 for wristband, 2 for chest and 4 for the GPS watch. For
	 * example, 5 lists the wristband and GPS lines. Values outside 0 to 7 match no case and add no
	 * line.
	 */
	private void ShowUpdate(int model) {
		boolean WB = false, HRM = false, Watch = false;
		switch (model) {
		case 0:
			WB = false;
			HRM = false;
			Watch = false;
			break;
		case 1:
			WB = true;
			HRM = false;
			Watch = false;
			break;
		case 2:
			WB = false;
			HRM = true;
			Watch = false;
			break;
		case 3:
			WB = true;
			HRM = true;
			Watch = false;
			break;
		case 4:
			WB = false;
			HRM = false;
			Watch = true;
			break;
		case 5:
			WB = true;
			HRM = false;
			Watch = true;
			break;
		case 6:
			WB = false;
			HRM = true;
			Watch = true;
			break;
		case 7:
			WB = true;
			HRM = true;
			Watch = true;
			break;

		}
		android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(
				this);
		// we need to kick in the customize pop-up message
		View eulaLayout = LayoutInflater.from(this).inflate(
				R.layout.custom_checkbox, null);
		// The public field is reassigned on each call, and the OK listener reads it when clicked,
		// so it always checks the box of the dialog currently built.
		dontShowAgain = (CheckBox) eulaLayout.findViewById(R.id.skip);

		adb.setView(eulaLayout);
		adb.setTitle("Attention");
		String Notice = getString(R.string.Device_Firmware_Checking);
		if (WB)
			Notice += "\n\n-     "
					+ getString(R.string.All_Settings_list_wristband);
		if (HRM)
			Notice += "\n\n-     " + getString(R.string.All_Settings_list_chest);

		if (Watch)
			Notice += "\n\n-     " + getString(R.string.All_Settings_list_gps);

		adb.setMessage(Notice);
		adb.setTitle((CharSequence) null);
		adb.setPositiveButton(getString(R.string.Common_Action_OK),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Only a ticked box stores the suppression flag, and once it is true the
						// show condition below never passes again.
						if (dontShowAgain.isChecked()) {
							Prefs.edit()
									.putBoolean("Main_Firmware_Update_Request",
											true).commit();
						}

					}
				});
		TextView Clickme = (TextView) eulaLayout.findViewById(R.id.click);
		String HTMLsource = "<u>"
				+ getString(R.string.GPS_Main_Show_Click_Me) + "</u>";
		Clickme.setText(Html.fromHtml(HTMLsource));
		Clickme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The base address comes from ServerCommunication.Server. A lang parameter is
				// added only for French, Spanish, German or Italian locales; other languages get
				// the bare address.
				String WebLink = ServerCommunication.Server("https://www.fitness-portal.example/version.php");
				if (Locale.getDefault().getLanguage().equals("fr"))
					WebLink += "?lang=FRANCH";
				else if (Locale.getDefault().getLanguage().equals("es"))
					WebLink += "?lang=SPANISH";
				else if (Locale.getDefault().getLanguage().equals("de"))
					WebLink += "?lang=GERMAN";
				else if (Locale.getDefault().getLanguage().equals("it"))
					WebLink += "?lang=ITALIAN";
				Intent TutChest = new Intent(Intent.ACTION_VIEW,
						Uri.parse(WebLink));
				startActivity(TutChest);

			}
		});
		// if 24 hours times out again
		Calendar CurrentTime = Calendar.getInstance();
		// The dialog shows only when suppression is off, the model is nonzero, and more than
		// 86,400,000 ms (24 hours) have passed since the stored time. A missing time defaults to
		// 0, so the first check passes. Storing the show time starts the next 24-hour wait.
		if (!Prefs.getBoolean("Main_Firmware_Update_Request", false)
				&& CurrentTime.getTimeInMillis()
						- Prefs.getLong("Main_Firmware_Update_Time", 0) > 86400000
				&& model != 0) {
			adb.show();
			Prefs.edit()
					.putLong("Main_Firmware_Update_Time",
							CurrentTime.getTimeInMillis()).commit();

		}
	}

	/**
	 * An activity that called finish() in onCreate is destroyed without resuming, so these checks
	 * run only for the menu screen.
	 */
	@Override
	protected void onResume() {
		CheckingBLE();
		try {
			Aldi_app.CheckingFirmware();
		} catch (Exception ex) {

		}
		// FirmwareStatus supplies the bit mask that ShowUpdate reads. This call sits outside the
		// try block, so an exception here is not caught in this method.
		ShowUpdate(Aldi_app.FirmwareStatus());

		// Stop LE Scan
		try {
			Aldi_app.StopAllScanning();
		} catch (Exception ex) {

		}
		super.onResume();

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {

			case KeyEvent.ACTION_DOWN: // Back key pressed
				// The wristband disconnects on every back press, but the chest device is unbound
				// only while no recording is in progress.
				Aldi_app.WB_DisconnectDevice_back();

				if (!Aldi_app.GetRecordingStatus())
					Aldi_app.HRM_Imm_UnbindDevice();
				onBackPressed();
				break;

			default:
				break;
			}
		}

		// The key event is not consumed here
		return false;
	}

	@Override
	protected void onStop() {
		// Clearing the flag makes the next onResume repeat the Bluetooth check. For example, if
		// Bluetooth is switched off while the app is hidden, the enable prompt appears again on
		// return.
		BLEChecking = false;
		super.onStop();
	}

	/**
	 * Creates the unique code when the stored value is still the "---" default, then routes by
	 * user mode. For modes 0, 3 and 4 it resets both refill counters to 3 and leaves for the
	 * start-up screen. For other modes a true first-time flag is cleared and the full settings
	 * page opens once.
	 */
	private void InitStartUp_Screen() {
		if (Prefs.getString("Setting_User_Unique_Code", "---").equals("---")) {
			Prefs.edit()
					.putString("Setting_User_Unique_Code",
							getRandomHexString().toUpperCase()).commit();

		}
		if (Prefs.getInt("Setting_User_Mode", 3) == 0
				|| Prefs.getInt("Setting_User_Mode", 3) == 3
				|| Prefs.getInt("Setting_User_Mode", 3) == 4) {
			// users without a usable user mode go to the start-up screen
			Prefs.edit().putBoolean("Setting_User_can_press_exit", true)
					.commit();
			Prefs.edit().putInt("Rearrange_Data", 3).commit();
			Prefs.edit().putInt("Rearrange_Data_Sleep", 3).commit();
			Intent StartUpScreen = new Intent(getApplicationContext(),
					StartUp_Fragmentactivity.class);
			startActivity(StartUpScreen);
			finish();
		} else {
			Prefs.edit().putBoolean("Setting_User_can_press_exit", false)
					.commit();
			if (Prefs.getBoolean("Setting_User_First_Time", false)) {
				Prefs.edit().putBoolean("Setting_User_First_Time", false)
						.commit();
				// we will jump to All settings page
				Intent AllSetting = new Intent(getApplicationContext(),
						All_Settings.class);
				startActivity(AllSetting);
			}
		}
	}

	private boolean BLEChecking = false;

	/**
	 * Runs at most once per visible period. A device without BLE, or without an adapter, finishes
	 * the activity. A disabled adapter opens the system enable prompt. BLEChecking becomes true
	 * only when an adapter exists.
	 */
	private void CheckingBLE() {
		if (!BLEChecking) {
			// Use this check to determine whether BLE is supported on the
			// device. Then you can
			// selectively disable BLE-related features.
			if (!getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				finish();
			}

			// Initializes a Bluetooth adapter. For API level 18 and above, get a
			// reference to
			// BluetoothAdapter through
			// BluetoothManager.
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();

			// Checks if Bluetooth is supported on the device.
			if (mBluetoothAdapter == null) {
				finish();
			} else {
				if (!mBluetoothAdapter.isEnabled()) {
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}
				}

				BLEChecking = true;
			}
		}

	}

	/**
	 * Replaces the default title with the custom bar layout and sets its text.
	 */
	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		TextView TitleName = (TextView) findViewById(R.id.titlebar_msg);
		TitleName.setText(R.string.title_bar_mainactivity);
		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		// The listener body is empty, so tapping the bar's back area does nothing.
		BackAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * Binds the eleven menu buttons and sets their labels. InitAction depends on these fields, so
	 * this must run first.
	 */
	private void InitComp() {
		menu_wristband = (cs_button) findViewById(R.id.mainpage_wristband);
		menu_chest = (cs_button) findViewById(R.id.mainpage_chest);
		menu_watch = (cs_button) findViewById(R.id.mainpage_watch);
		menu_scale = (cs_button) findViewById(R.id.mainpage_scale);
		menu_blood = (cs_button) findViewById(R.id.mainpage_blood);
		menu_tutorial = (cs_button) findViewById(R.id.mainpage_tutorial);
		menu_setting = (cs_button) findViewById(R.id.mainpage_setting);
		menu_faq = (cs_button) findViewById(R.id.mainpage_faq);
		menu_analog = (cs_button) findViewById(R.id.mainpage_analog);
		menu_pulse = (cs_button) findViewById(R.id.mainpage_pulse);
		menu_legend = (cs_button) findViewById(R.id.mainpage_legend);

		menu_wristband.setText(getString(R.string.All_Settings_wristband));
		menu_chest.setText(getString(R.string.All_Settings_chest));
		menu_watch.setText(getString(R.string.All_Settings_watch));
		menu_scale.setText(getString(R.string.All_Settings_scale));
		menu_blood.setText(getString(R.string.All_Settings_blood));
		menu_tutorial.setText(getString(R.string.All_Settings_tutorial));
		menu_setting.setText(getString(R.string.All_Settings_setting));
		menu_faq.setText(getString(R.string.All_Settings_faq));
		menu_analog.setText(getString(R.string.title_bar_analog_menu));
		menu_pulse.setText(getString(R.string.All_Settings_Pulse));
		menu_legend.setText(getString(R.string.All_Settings_legend));
	}

	public CheckBox dontShowAgain;

	private void InitAction() {
		menu_wristband.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent wb = new Intent(getApplicationContext(),
						WB_Fragmentactivity.class);
				startActivity(wb);
			}
		});
		menu_chest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent chest = new Intent(getApplicationContext(),
						HRM_Fragmentactivity.class);
				startActivity(chest);
			}
		});
		menu_watch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent watch = new Intent(getApplicationContext(),
						WATCH_history.class);
				startActivity(watch);
			}
		});
		menu_scale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Scale = new Intent(getApplicationContext(),
						Scale_Fragmentactivity.class);
				startActivity(Scale);
			}
		});
		menu_blood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent BloodPressure = new Intent(getApplicationContext(),
						BloodPressure_Fragmentactivity.class);
				startActivity(BloodPressure);
			}
		});
		menu_analog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent SmartAnalog = new Intent(getApplicationContext(),
						Analog_Fragmentactivity.class);
				startActivity(SmartAnalog);
			}
		});

		// Opens the tutorial page in the browser through ACTION_VIEW rather than in an activity of
		// this app.
		menu_tutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent TutWb = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://www.fitness-portal.example/tutorials"));
				startActivity(TutWb);

			}
		});
		menu_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent AllSetting = new Intent(getApplicationContext(),
						All_Settings.class);
				startActivity(AllSetting);
			}
		});
		menu_faq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent FAQ1 = new Intent(getApplicationContext(), FAQ.class);
				startActivity(FAQ1);
			}
		});
		menu_pulse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Pulse = new Intent(getApplicationContext(),
						Pulse_Fragmentactivity.class);
				startActivity(Pulse);
			}
		});

		menu_legend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Legend1 = new Intent(getApplicationContext(),
						Legend.class);
				startActivity(Legend1);
			}
		});

	}

	/**
	 * Reads ANDROID_ID and returns its last eight characters; a 16-character value, for example,
	 * yields substring(8, 16). The caller upper-cases the result before storing it as the unique
	 * code.
	 */
	private String getRandomHexString() {
		String UniqueCode = Settings.Secure.getString(
				getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Get Last 8 character of Id ,
		return UniqueCode.substring(UniqueCode.length() - 8,
				UniqueCode.length());
	}
}
