/*
 * Drives the settings screen for a paired analog watch. It loads stored preferences into the
 * views, writes each user change back to SharedPreferences, and then asks Aldi_app to push that
 * setting to the watch. Watch events arrive as broadcasts in mGattUpdateReceiver, which turns
 * pairing, connection and firmware progress into UI changes, mostly by posting numbered messages
 * to MsgBoxHandler. Firmware version checks and downloads run on worker threads and report back
 * through that same handler, which owns the progress and result dialogs. UIHandler runs a short
 * timed blink of the two action-mode buttons. onCreate must call InitComp before InitAction and
 * the later steps, because they rely on Prefs, Aldi_app and the views it looks up.
 */
package com.gardenia.stayfit.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solviria.sdk.stayfit.Watch_SDK;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ftp.analog_FtpFirmware;
import com.gardenia.stayfit.ftp.analog_nordic_FtpFirmware;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class Settings_Analog extends Activity {
	/**
	 * layout_aciton is the row made visible only while a blink animation runs; UIHandler messages
	 * 6 and 7 hide it again.
	 */
	private RelativeLayout layout_alarm, layout_actionbar, layout_search, layout_timeync, layout_starttime, layout_endtime, layout_incoming, layout_missed, layout_message, layout_email, layout_linklost, layout_aciton, layout_stride,
			layout_stride_walk, layout_stride_run;
	/**
	 * These toggles hold no state of their own: each shows its setting by swapping between the
	 * toggle_on and toggle_off backgrounds, driven by the matching boolean field.
	 */
	private cs_button 		but_alarm1, but_alarm2, but_alarm3, but_beep, but_alert_incoming, but_alert_missed, but_alert_msg, but_alert_email, but_alert_link, but_inrange, but_autosleep, Auto_Stride_but;
	/**
	 * tv_shuttle and tv_page act as a two-way selector for Bol_Paging, and Last_Time and Last_Mode
	 * act as another for is_TimeSeen; in each pair, one shows the filled "switch_on" look with
	 * white text and the other shows the orange "switch_off" look.
	 */
	private TextView tv_connect, tv_alarm1, tv_alarm2, tv_alarm3, tv_device_id, tv_search, tv_shuttle, tv_page, tv_dailygoal, tv_sleepstart, tv_sleepend, tv_upgrade, tv_version, FactoryDefault, Run_Stride, Walk_Stride;
	/**
	 * The distance and calorie fields show the value with a unit while unfocused and the bare
	 * number while focused; all three goal fields save and sync their value when focus leaves
	 * them.
	 */
	private EditText et_step, et_distance, et_calories;
	private SharedPreferences Prefs;
	/**
	 * DeviceID holds "---" while no watch is paired; that sentinel is compared throughout to
	 * choose between the pair and unpair paths.
	 */
	private String DeviceID, DeviceVer;
	/**
	 * The Bol_Off_* flags are inverted: true means that alert is switched off, so their toggles
	 * show toggle_on only when the flag is false.
	 */
	private boolean Bol_Paging, Bol_InRange, Bol_ASleep, Bol_Off_incoming, Bol_Off_missed, Bol_Off_msg, Bol_Off_email, Bol_Off_link, Bol_Alarm_1, Bol_Alarm_2, Bol_Alarm_3, Bol_Beep, is_Auto_Stride;
	private Aldi_application Aldi_app;
	/**
	 * Kilometre-to-mile factor. Distances are kept in metres, so displays multiply by this and
	 * divide by 1000: 6000 m becomes 6000 × 0.6215 / 1000 = 3.729, shown as "3.73".
	 */
	private final double KmToMile = 0.6215040397762586;
	/**
	 * Daily_Type is the picker index (0 step, 1 distance, 2 calories); Daily_Distance is in
	 * metres; Daily_Step and Daily_Calories are plain counts.
	 */
	private int Daily_Type, Daily_Step, Daily_Distance, Daily_Calories;
	private Dialog Pair_dialog;
/**
 * Package name searched for as a substring of the enabled notification listener list in
 * NotificationPermission.
 */
private String PackafeName = "com.zenlabex";
	private AlertDialog.Builder dialog;
	private AlertDialog alertDialog;
	/**
	 * Both handlers are created only when the user presses Connect in the pair dialog. Until then
	 * they are null, which is why every removeCallbacks call on them sits inside a try block.
	 */
	private Handler DHandler, MsgHandler;
	private Runnable scanrun, dismissrun;
	/**
	 * progressDialog is the pairing spinner; Updating is the version-check spinner shown by
	 * tv_upgrade and closed by message 99.
	 */
	private ProgressDialog progressDialog, Updating;
	private RelativeLayout GoalAlarm_Layout, LastSeem_Layout;
	private cs_button GoalAlarm_sel;
	private TextView Last_Time, Last_Mode;
	/**
	 * A cancelled Timer cannot schedule new tasks, so every blink start and finish replaces this
	 * object with a fresh one.
	 */
	private Timer ActionTimer = new Timer();
	/**
	 * Blink tick counter, counting from 0 to 8 during one animation.
	 */
	private int ActionCounter = 0;
	/**
	 * is_AlarmStep mirrors the stored goal-alarm switch; is_TimeSeen true selects Last_Time and
	 * false selects Last_Mode, defaulting to true.
	 */
	private boolean is_AlarmStep, is_TimeSeen;
	private ImageView StepInfo, DistanceInfo, CaloriesInfo, InRangeInfo, AlertInfo, ConnectIcon;
	/**
	 * Centimetre-to-inch factor. Strides are stored in cm and cast down for display, so 60 cm
	 * shows as (int)(60 × 0.3937) = (int)23.62 = 23 inch.
	 */
	private double CmToInch = 0.3937;
	/**
	 * Bound to the thread that constructs the activity, so TimerTask ticks from the timer's own
	 * thread reach the views only through messages sent here. Message 0 blinks tv_shuttle and
	 * message 1 blinks tv_page; 2 to 5 are single blink frames; 6 and 7 set the final selected
	 * look and hide layout_aciton.
	 */
	Handler UIHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				// Stops any blink already running; the finally block installs a new Timer even if
				// cancel throws, so the schedule call below always has a usable timer.
				try
				{
					ActionTimer.cancel();
				}
				finally
				{
					ActionTimer = new Timer();
				}
				layout_aciton.setVisibility(View.VISIBLE);
				ActionCounter = 0;
				// tv_page is set to the unselected look at once, because the frames that follow
				// only redraw tv_shuttle and clear tv_page's background.
				tv_page.setBackgroundResource(R.drawable.cs_setting_switch_off);
				tv_page.setTextColor(Color.rgb(245, 148, 51));
				// Ticks every 250 ms from time zero. Counter values 0 to 8 alternate frames: even
				// values send 2 (shuttle lit) and odd values send 3 (shuttle dim), giving nine
				// frames over 2000 ms and ending lit.
				ActionTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if(ActionCounter % 2 == 0)
						{
							Message message = new Message();
							message.what = 2;
							UIHandler.sendMessage(message);
						}
						else
						{
							Message message = new Message();
							message.what = 3;
							UIHandler.sendMessage(message);
						}
						// The end test comes after the frame is sent, so the frame for counter 8
						// goes out before message 6 settles the final state.
						if(ActionCounter == 8)
						{
							ActionTimer.cancel();
							ActionTimer = new Timer();
							Message message = new Message();
							message.what = 6;
							UIHandler.sendMessage(message);
						}
						else
						{
							ActionCounter += 1;
						}
					}
				}, 0, 250);
				break;
				
			case 1:
				try
				{
					ActionTimer.cancel();
				}
				finally
				{
					ActionTimer = new Timer();
				}
				layout_aciton.setVisibility(View.VISIBLE);
				tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_off);
				tv_shuttle.setTextColor(Color.rgb(245, 148, 51));
				ActionCounter = 0;
				// Mirror of case 0 for tv_page: even ticks send 4 (page lit), odd ticks send 5
				// (page dim), and tick 8 sends 7.
				ActionTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						if(ActionCounter % 2 == 0)
						{
							Message message = new Message();
							message.what = 4;
							UIHandler.sendMessage(message);
						}
						else
						{
							Message message = new Message();
							message.what = 5;
							UIHandler.sendMessage(message);
						}
						if(ActionCounter == 8)
						{
							ActionTimer.cancel();
							ActionTimer = new Timer();
							Message message = new Message();
							message.what = 7;
							UIHandler.sendMessage(message);
						}
						else
						{
							ActionCounter += 1;
						}
					}
				}, 0, 250);
				break;
				
				
			// Shuttle blink frames clear tv_page's background so only the blinking button shows a
			// pill; case 6 restores tv_page's unselected background.
			case 2:
				tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_on);
				tv_shuttle.setTextColor(Color.rgb(255, 255, 255));
				tv_page.setBackgroundResource(R.drawable.null_image);
				break;
				
			case 3:
				tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_off);
				tv_shuttle.setTextColor(Color.rgb(245, 148, 51));
				tv_page.setBackgroundResource(R.drawable.null_image);
				break;
				
			// Page blink frames mirror 2 and 3 with the roles of tv_page and tv_shuttle swapped;
			// case 7 restores tv_shuttle.
			case 4:
				tv_page.setBackgroundResource(R.drawable.cs_setting_switch_on);
				tv_page.setTextColor(Color.rgb(255, 255, 255));
				tv_shuttle.setBackgroundResource(R.drawable.null_image);
				break;
				
			case 5:
				tv_page.setBackgroundResource(R.drawable.cs_setting_switch_off);
				tv_page.setTextColor(Color.rgb(245, 148, 51));
				tv_shuttle.setBackgroundResource(R.drawable.null_image);
				break;
				
			case 6:
				tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_on);
				tv_shuttle.setTextColor(Color.rgb(255, 255, 255));
				tv_page.setBackgroundResource(R.drawable.cs_setting_switch_off);
				layout_aciton.setVisibility(View.GONE);
				break;
				
			case 7:
				tv_page.setBackgroundResource(R.drawable.cs_setting_switch_on);
				tv_page.setTextColor(Color.rgb(255, 255, 255));
				tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_off);
				layout_aciton.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Handles the nine actions added in makeGattUpdateIntentFilter. Delivery happens on the main
	 * thread, so most branches touch views directly or post to MsgBoxHandler; only the firmware
	 * version lookup moves to a worker thread.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.d("DebugMessage", "Check action on the listener: " + action);
			if ("com.stayfit.analog.watch.paired".equals(action))
			{
				// Setting this first stops a pending 45-second scanrun from calling
				// AnalogWatch_StopConnect once the watch has paired.
				AlreadyPaired = true;
				try
				{
					// The scan timeout and the delayed spinner dismissal are no longer needed once
					// pairing succeeds.
					MsgHandler.removeCallbacks(scanrun);
					DHandler.removeCallbacks(dismissrun);
				}
				catch(Exception ex){}
				// Only the first paired broadcast after an unpaired state stores device data;
				// later ones find a real ID on screen and do nothing beyond cancelling the
				// timeouts.
				if(tv_device_id.getText().equals("---"))
				{
					NewModelSetting(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false));
					// A missing ID extra stores null, which SharedPreferences treats as removing
					// the key. The read-back below then yields "---", so the labels stay in their
					// unpaired form.
					Prefs.edit().putString("Setting_Analog_Device_ID", intent.getStringExtra("Device_ID")).putBoolean("Device_AW", true).commit();
					Prefs.edit().putString("Setting_Analog_Device_Version", intent.getStringExtra("Device_Version")).commit();
					DeviceID = Prefs.getString("Setting_Analog_Device_ID", "---");
					DeviceVer = Prefs.getString("Setting_Analog_Device_Version", "---");
					tv_device_id.setText(DeviceID);
					if(DeviceID.equals("---"))
					{
						tv_connect.setText(getString(R.string.Setting_Pair));
						tv_version.setText(getString(R.string.Settings_Sub_VERSION));
					}
					else
					{
						tv_connect.setText(getString(R.string.Setting_Unpair));
						tv_version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + DeviceVer);
						
					}
					
					// Closes the pairing spinner before the result dialog appears; the try block
					// covers a spinner that was never created.
					try
					{
						progressDialog.dismiss();
					}
					catch(Exception ex){}
					try
					{
						Log.d("DebugMesage", "Build a new dialog");
						dialog = new AlertDialog.Builder(Settings_Analog.this);
						TextView myMsg = new TextView(Settings_Analog.this);
						myMsg.setText("\n" + getString(R.string.Bluetooth_Device_Pairing_Process_Finished_Scale));
						myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
						dialog.setView(myMsg);
						dialog.setCancelable(false);
						dialog.setPositiveButton(getString(R.string.Common_Action_OK),new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int id){
							}
						});
						alertDialog = dialog.show();
					}
					catch(Exception ex){}
				}
				
			}
			else if ("com.stayfit.analog.watch.connecting".equals(action))
			{
				try
				{
					// A connecting broadcast can arrive without a pairing spinner in existence, so
					// one is created and shown here; otherwise only the text of the existing
					// spinner changes.
					if(progressDialog == null)
					{
						progressDialog = new ProgressDialog(Settings_Analog.this);
						progressDialog.show();
					}
					progressDialog.setMessage(getString(R.string.Setting_Analog_Pairing_Connecting));
				}
				catch(Exception ex){}
			}
			else if ("com.stayfit.analog.watch.update.quntic".equals(action))
			{
				// Quntic progress fills the first half of the bar
				Updating_process = intent.getIntExtra("Process_Status", 0);
				// Scales the first phase into 0 to 50 of the bar: a reported 80 shows as 40.
				Updating_process = Updating_process / 2;
				Message message = new Message();
		    	message.what = 105;
		    	Bundle msg = new Bundle();
				msg.putInt("Progress", Updating_process);
				message.setData(msg);
				MsgBoxHandler.sendMessage(message);
			}
			else if ("com.stayfit.analog.watch.update.tenx".equals(action))
			{
				// Tenx progress fills the second half of the bar
				Updating_process = intent.getIntExtra("Process_Status", 0);
				// Scales the second phase into 50 to 100: a reported 80 shows as 40 + 50 = 90,
				// continuing where the first phase ended.
				Updating_process = (Updating_process / 2) + 50;
				Message message = new Message();
		    	message.what = 105;
		    	Bundle msg = new Bundle();
				msg.putInt("Progress", Updating_process);
				message.setData(msg);
				MsgBoxHandler.sendMessage(message);
			}

			else if ("com.stayfit.analog.watch.update.nordic".equals(action))
			{
				// This path reports the raw status, in which negative sentinel values mark state
				// changes rather than progress.
				Updating_process = intent.getIntExtra("Process_Status", 0);
				Log.d("DebugMessage", "Received and Display");
				
				Message message = new Message();
				// -999 maps to failure (109), -777 to checking (106) and -333 to reconnecting
				// (107). 99 and above count as finished (108), so 99 and 100 close the bar, and 0
				// to 98 update it (105). Any other negative value leaves what at 0, which
				// MsgBoxHandler has no case for.
				if(Updating_process == -999)
					message.what = 109;
				else if(Updating_process == -777)
					message.what = 106;
				else if(Updating_process == -333)
					message.what = 107;
				else if(Updating_process >= 99)
					message.what = 108;
				else if(Updating_process >= 0)
					message.what = 105;
		    	Bundle msg = new Bundle();
				msg.putInt("Progress", Updating_process);
				message.setData(msg);
				MsgBoxHandler.sendMessage(message);
			}
			else if ("com.stayfit.analog.watch.update.process".equals(action))
			{
				// This action carries no progress and goes straight to the finished dialog.
				Message message = new Message();
		    	message.what = 108;
		    	Bundle msg = new Bundle();
				message.setData(msg);
				MsgBoxHandler.sendMessage(message);
			}
			else if ("com.stayfit.analog.watch.need.strong.update".equals(action))
			{
				Log.d("DebugMessage", "Firmware Update Request Get!");
				// The battery flag travels to message 110 as Can_Update; false there makes the
				// prompt decline the update.
				final boolean EBattery = intent.getBooleanExtra("Enough_Battery", false);
				// The firmware version check runs off the main thread, and its result comes back
				// to the UI only as message 110.
				new Thread(new Runnable() {
					public void run() {
						String Model ;
						boolean Male;
						Model = Prefs.getString("Pairing_Device_Model", "---");
						String QVersion, TVersion;
						QVersion = Prefs.getString("Analog_Watch_Firmware_Quntic", "---");
						TVersion = Prefs.getString("Analog_Watch_Firmware_Tenx", "---");
						// Builds a comparable number from the stored version strings. Quntic keeps
						// its digits, as the BLE version is read ("v1.10" gives 110); Tenx uses its
						// first character plus characters 2 and 3 ("1.05" gives 105).
						QVersion = QVersion.replace(".", "").replace("v", "");
						TVersion = TVersion.substring(0, 1) + TVersion.substring(2, 4);
						// Model "15009" selects Male = false for the firmware lookup; every other
						// model string, including the "---" default, selects true.
						if(Model.equals("15009"))
						{
							Male = false;
						}
						else
						{
							Male = true;
						}
						int Qver = 0;
						int Tver = 0;
						
						// Integer.valueOf parses the digit strings built above, for example "110"
						// becomes 110 and "105" becomes 105.
						Qver = Integer.valueOf(QVersion);
						Tver = Integer.valueOf(TVersion);
						int result = 0;
						new analog_FtpFirmware();
						result = analog_FtpFirmware.checkFirmwareVersion(Qver, Tver, Male);
						Message message = new Message();
						message.what = 110;
						Bundle msg = new Bundle();
						msg.putBoolean("Can_Update", EBattery);
						msg.putInt("Return_Code", result);
						message.setData(msg);
						MsgBoxHandler.sendMessage(message);
					}
				}).start();
			}
			else if ("com.stayfit.analog.connection.status".equals(action))
			{
				boolean Setting = intent.getBooleanExtra("Connection_Status", false);
				SetConnectIcon(Setting);
			}
			else if ("com.stayfit.analog.watch.half.update".equals(action))
			{
				// Closes the update progress bar, clears the three stored update flags and reports
				// the failed update in a dialog.
				ProgressBarDialog.cancel();
				Prefs.edit().putBoolean("Firmware_Update_Go", false).commit();
				Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", false).commit();
				Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", false).commit();
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
				TextView myMsg = new TextView(Settings_Analog.this);
				myMsg.setText(getString(R.string.Analog_Watch_Firmware_Update_Fail));
				myMsg.setGravity(Gravity.CENTER);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK),new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
					}
				});
				dialog.show();
			}
		}
	};

	/**
	 * The content view must be set before the Init steps look up views. InitComp assigns Prefs and
	 * Aldi_app, which InitAction's listeners and the age write below depend on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_analog);
		InitActionBar();
		InitComp();
		InitAction();
		BroadcastRegister();
		InitProgressDialog();
		NotificationPermission();
		// Copies the age held by Aldi_app into Prefs under the watch's key on every creation of
		// this screen.
		Prefs.edit().putInt("Analog_Watch_Personal_Age", Aldi_app.GetRootAge()).commit();
	}
	/**
	 * Each time the screen returns to the front, the layout is re-applied from the stored model
	 * flag and Aldi_app is asked to connect and report status. The icon reflects the status
	 * returned now; later changes arrive through the connection.status broadcast.
	 */
	@Override
	protected void onResume()
	{
		NewModelSetting(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false));
		Aldi_app.AnalogWatch_ConnectingDevice();
		Aldi_app.AnalogWatch_GetWatchStatus();
		SetConnectIcon(Aldi_app.AnalogWatch_GetStatus());
		super.onResume();
	}
	@Override
	protected void onDestroy()
	{
		// Unregistering first keeps broadcasts from reaching views that are being torn down; the
		// blink timer is cancelled for the same reason.
		BroadcastUnRegister();
		ActionTimer.cancel();
		// When no watch ID is stored, the watch connection held by Aldi_app is released as the
		// screen closes.
		if(Prefs.getString("Setting_Analog_Device_ID", "---").equals("---"))
		{
			try
			{
				Aldi_app.AnalogWatch_Distroy();
			}
			catch(Exception ex){}
		}
		super.onDestroy();
	}
	
	/**
	 * true shows the sections used by the newer model (stride, goal alarm, last-seen display) and
	 * hides the action-mode row; false does the reverse. The time-sync row is visible either way.
	 */
	private void NewModelSetting(boolean Setting)
	{
		if(Setting)
		{
			layout_timeync.setVisibility(View.VISIBLE);
			layout_actionbar.setVisibility(View.GONE);
			layout_stride.setVisibility(View.VISIBLE);
			layout_stride_run.setVisibility(View.VISIBLE);
			layout_stride_walk.setVisibility(View.VISIBLE);
			GoalAlarm_Layout.setVisibility(View.VISIBLE);
			LastSeem_Layout.setVisibility(View.VISIBLE);
			// With auto stride on, the manual walk and run rows stay hidden, matching InitComp, so
			// switching models keeps the stride rows consistent.
			if(is_Auto_Stride)
			{
				layout_stride_walk.setVisibility(View.GONE);
				layout_stride_run.setVisibility(View.GONE);
				Auto_Stride_but.setBackgroundResource(R.drawable.toggle_on);
			}
			else
			{
				layout_stride_walk.setVisibility(View.VISIBLE);
				layout_stride_run.setVisibility(View.VISIBLE);
				Auto_Stride_but.setBackgroundResource(R.drawable.toggle_off);
			}
			
			// Re-reads the last-seen choice so the two-way selector is correct whenever this
			// layout is re-applied.
			is_TimeSeen = Prefs.getBoolean("Setting_Analog_is_Time_Seen", true);
			if(is_TimeSeen)
			{
				Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Last_Time.setTextColor(Color.rgb(255, 255, 255));
				Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Last_Mode.setTextColor(Color.rgb(245, 148, 51));
			}
			else
			{
				Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Last_Mode.setTextColor(Color.rgb(255, 255, 255));
				Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Last_Time.setTextColor(Color.rgb(245, 148, 51));
			}
		}
		else
		{
			layout_timeync.setVisibility(View.VISIBLE);
			layout_actionbar.setVisibility(View.VISIBLE);
			layout_stride.setVisibility(View.GONE);
			layout_stride_run.setVisibility(View.GONE);
			layout_stride_walk.setVisibility(View.GONE);
			GoalAlarm_Layout.setVisibility(View.GONE);
			LastSeem_Layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes a partial wake lock, which keeps the CPU running while the screen is off. Each call
	 * creates a new lock object and stores it in the static cpuLock; the held check only guards
	 * acquiring that fresh object.
	 */
	private void LockScreen()
	{
		try
		{
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "For Look");
			if(!cpuLock.isHeld()){
				cpuLock.acquire();
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Static, so any instance's UnLockScreen sees the lock taken by LockScreen; it stays null
	 * until LockScreen runs.
	 */
	protected static PowerManager.WakeLock cpuLock = null;
	/**
	 * Releases the lock only if it is held. If cpuLock is still null, the resulting exception is
	 * caught, so the call from onBackPressed has no effect when no lock was taken.
	 */
	private void UnLockScreen()
	{
		try
		{
			if(cpuLock.isHeld())
			{
				cpuLock.release();
			}
		}
		catch(Exception ex)
		{
	
		}
	}
	/**
	 * Runs the firmware dialogs on the main thread. Message codes: 98 is a download or connection
	 * failure, 99 is the result of a user-requested check, 105 to 109 are update progress and
	 * outcome, and 110 is the forced-update prompt raised when the watch asks for one.
	 */
	Handler MsgBoxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent when a firmware download returns null or the forced path cannot fetch from the
			// server; it closes the progress bar and shows the no-internet text.
			case 98:
				try
				{
					ProgressBarDialog.cancel();
				}
				catch(Exception ex){}
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
				TextView myMsg = new TextView(Settings_Analog.this);
				int result = msg.getData().getInt("Result");
				myMsg.setText(getString(R.string.Internet_Firmware_No_Internet));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				});
				dialog.show();
				break;
			// Handles the result of checkFirmwareVersion: 4 offers an update, 3 reports the
			// firmware is current, and any other value shows the no-internet text.
			case 99:
				try
				{
					ProgressBarDialog.cancel();
				}
				catch(Exception ex){}
				// Updating is always assigned here, because message 99 is sent only from the two
				// tv_upgrade threads, which start after Updating is created and shown.
				Updating.cancel();
				dialog = new AlertDialog.Builder(Settings_Analog.this);
				myMsg = new TextView(Settings_Analog.this);
				result = msg.getData().getInt("Result");
				if(result == 4)	//	Have Update Dialog
				{
					dialog = new AlertDialog.Builder(Settings_Analog.this);
					myMsg = new TextView(Settings_Analog.this);
					String Version = msg.getData().getString("Version");
					// The newer model's message takes no version argument; the older one inserts
					// the server version read from the checker object.
					if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
						myMsg.setText(String.format(getString(R.string.Firmware_Version_to_user_nordic)));
					else
						myMsg.setText(String.format(getString(R.string.Firmware_Version_to_user), Version));
					myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					dialog.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Downloads run on a worker thread, and the progress bar is shown
							// right after the thread starts, so it is on screen during the
							// download. A failed download sends 98, which cancels the bar again.
							new Thread(new Runnable() {
								public void run() {
									if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
									{
										String Model = Prefs.getString("Pairing_Device_Model", "---");
										// The newer model needs one image per model; the older
										// model needs both the Quntic and Tenx images, and if
										// either download fails no update starts.
										File fw = analog_nordic_FtpFirmware.FileDownload(Model);
										if(fw != null)
										{
											Aldi_app.AnalogWatch_FirmwareUpdate(fw.getPath());
										}
										else
										{
											Message message = new Message();
											message.what = 98;
											MsgBoxHandler.sendMessage(message);
										}
									}
									else
									{
										boolean Male;
										String Model = Prefs.getString("Pairing_Device_Model", "---");
										if (Model.equals("15009")) {
											Male = false;
										} else {
											Male = true;
										}
										File Quntic = analog_FtpFirmware.FileDownload(true, Male);
										File Tenx = analog_FtpFirmware.FileDownload(false, Male);
										if (Tenx != null && Quntic != null) {
											Aldi_app.Analog_FTPUpdate(Quntic.getPath(), Tenx.getPath());
										} else {
											Message message = new Message();
											message.what = 98;
											MsgBoxHandler.sendMessage(message);
										}
									}
								}
							}).start();
							ProgressBarDialog.show();
						}
					});
					dialog.show();
					break;
				}
				// Reached only for results other than 4, since the update branch above breaks out
				// of the switch.
				if (result == 3)	//	No Update Dialog
				{
					myMsg.setText(getString(R.string.Internet_Firmware_Updated));
				} 
				else
				{
					myMsg.setText(getString(R.string.Internet_Firmware_No_Internet));
				}
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				});
				dialog.show();
				break;
				
			// Progress update; setting AlreadyPaired keeps a pending 45-second scan timeout from
			// stopping the connection during an update.
			case 105:
				int progress = msg.getData().getInt("Progress");
				ProgressBarDialog.setMessage(getString(R.string.Firmware_Update_Dialog_Update_Processing));
				ProgressBarDialog.show();
				Settings_Analog.AlreadyPaired = true;
				ProgressBarDialog.setProgress(progress);
				break;
				
			// The bar's maximum goes from the 102 set in InitProgressDialog to 100, and progress
			// restarts at 0 for the checking phase.
			case 106:
				ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Checking));
				ProgressBarDialog.setMax(100);
				ProgressBarDialog.show();
				ProgressBarDialog.setProgress(0);
				Settings_Analog.AlreadyPaired = true;
				break;
			// Reconnect phase of the update: the bar stays up with a new message, and progress is
			// left where it was.
			case 107:
				ProgressBarDialog.setMessage(getString(R.string.Setting_Analog_Firmware_Reconnect));
				ProgressBarDialog.setMax(100);
				ProgressBarDialog.show();
				Settings_Analog.AlreadyPaired = true;
				break;
			// Update finished: the bar is replaced by a completion dialog.
			case 108:
				ProgressBarDialog.cancel();
				dialog = new AlertDialog.Builder(Settings_Analog.this);
				myMsg = new TextView(Settings_Analog.this);
				myMsg.setText(getString(R.string.Firmware_Update_Dialog_Update_Finished));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				dialog.show();
				break;
			// Update failed: the bar is replaced by a failure dialog.
			case 109:
				ProgressBarDialog.cancel();
				dialog = new AlertDialog.Builder(Settings_Analog.this);
				myMsg = new TextView(Settings_Analog.this);
				myMsg.setText(getString(R.string.Setting_Analog_Firmware_Fail));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				dialog.show();
				break;
			// Reached from the need.strong.update broadcast, possibly in the middle of pairing, so
			// the pairing spinner and both pairing timeouts are cleared before the prompt appears.
			case 110:
				boolean Uppro = msg.getData().getBoolean("Can_Update");
				Settings_Analog.AlreadyPaired = true;
				try
				{
					progressDialog.dismiss();
				}
				catch(Exception ex){}
					
					try
					{
						MsgHandler.removeCallbacks(scanrun);
						DHandler.removeCallbacks(dismissrun);
					}
					catch(Exception ex){}
					
					
				// Without enough battery the prompt has only an OK button, which stops the
				// Watch_SDK service.
				if(!Uppro)
				{
					dialog = new AlertDialog.Builder(Settings_Analog.this);
					myMsg = new TextView(Settings_Analog.this);
					myMsg.setText("\n" + getString(R.string.Pulse_Firmware_No_Battery_For_Update));
					myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setNegativeButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent Pairing = new Intent(Settings_Analog.this, Watch_SDK.class);
							stopService(Pairing);
						}
					});
				}
				else
				{
					// Held as final so the button's thread can read it: 4 downloads both images
					// and starts the update, and any other code reports failure (98) and stops the
					// Watch_SDK service.
					final int ReturnCode = msg.getData().getInt("Return_Code");
					dialog = new AlertDialog.Builder(Settings_Analog.this);
					myMsg = new TextView(Settings_Analog.this);
					myMsg.setText("\n" + getString(R.string.Pulse_Firmware_Need_Update));
					myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					// The only button sits in the negative slot but carries the OK label; pressing
					// it starts the work and shows the progress bar.
					dialog.setNegativeButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							new Thread(new Runnable() {
								public void run() {
									if(ReturnCode == 4)
									{
										boolean Male;
										String Model = Prefs.getString("Pairing_Device_Model", "---");
										if(Model.equals("15009"))
										{
											Male = false;
										}
										else
										{
											Male = true;
										}
										// Male follows the same model rule as the version check,
										// so the download picks the same variant that was checked.
										File Quntic = analog_FtpFirmware.FileDownload(true, Male);
										File Tenx = analog_FtpFirmware.FileDownload(false, Male);
										if (Tenx != null && Quntic != null) {
											Log.d("DebugMessage", "Update From FTP");
											Aldi_app.Analog_FTPUpdate(Quntic.getPath(), Tenx.getPath());
										} else {
											Log.d("DebugMessage", "Update From FTP X From Phone");
											Message message = new Message();
											message.what = 98;
											MsgBoxHandler.sendMessage(message);
											
											Intent Pairing = new Intent(Settings_Analog.this, Watch_SDK.class);
											stopService(Pairing);
										}
										
									}
									else
									{
										Log.d("DebugMessage", "Update From Phone");
										Message message = new Message();
										message.what = 98;
										MsgBoxHandler.sendMessage(message);
										Intent Pairing = new Intent(Settings_Analog.this, Watch_SDK.class);
										stopService(Pairing);
									}
								}
							}).start();
							ProgressBarDialog.show();
						}
					});
				}
				dialog.show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Reads the secure setting that lists the enabled notification listeners and looks for this
	 * app's package as a substring. A null list (no listener enabled) and a list without the
	 * package both lead to a non-cancelable prompt whose OK opens the notification listener
	 * settings.
	 */
	private void NotificationPermission()
	{
		String enableList = Settings.Secure.getString(Settings_Analog.this.getContentResolver(), "enabled_notification_listeners");
		if (enableList != null) {
			if (!enableList.contains(PackafeName)) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getString(R.string.Setting_Analog_Permission_Dialog_Message));
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
						startActivity(intent);
					}
				});
				dialog.show();
			}
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getString(R.string.Setting_Analog_Permission_Dialog_Message));
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
					startActivity(intent);
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Returns the package of the default SMS app from the secure settings, or null when none is
	 * set; InitComp stores it in Prefs on every creation.
	 */
	private String getSMSPackageName()
	{
		String defApp = Settings.Secure.getString(getContentResolver(), "sms_default_application");
		Log.d("DebugMessage", "Check SMS Name: " + defApp);
		return defApp;
	}

	/**
	 * Installs the custom title bar. ConnectIcon is found here, so SetConnectIcon works only after
	 * this runs; the back area routes to onBackPressed.
	 */
	private void InitActionBar()
	{
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
	    getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
	    getActionBar().setDisplayShowTitleEnabled(false);
	    getActionBar().setDisplayShowCustomEnabled(true);
		TextView myTextView = ((TextView) findViewById(R.id.titlebar_msg));
		myTextView.setText(R.string.title_bar_chestsetting);
		ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
		RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		title_bar.setBackgroundResource(R.drawable.analog_back);
		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Clearing focus fires each goal field's focus-loss listener, so any value being typed is
	 * clamped, saved and synced before the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		et_step.clearFocus();
		et_distance.clearFocus();
		et_calories.clearFocus();
		UnLockScreen();
		super.onBackPressed();
	}
	
	/**
	 * Finds the views, loads every stored setting into fields, and sets each view to match. Prefs
	 * and Aldi_app are assigned first because everything below reads them.
	 */
	private void InitComp()
	{
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		Prefs.edit().putString("Analog_Watch_Notify_SMS_Package_Name", getSMSPackageName()).commit();
		Aldi_app = (Aldi_application) getApplicationContext();
		tv_connect = (TextView) findViewById(R.id.setting_analog_pair_status);
		tv_device_id = (TextView) findViewById(R.id.setting_analog_device_id);
		
		but_alarm1 = (cs_button) findViewById(R.id.setting_analog_alarm_1_sel);
		but_alarm2 = (cs_button) findViewById(R.id.setting_analog_alarm_2_sel);
		but_alarm3 = (cs_button) findViewById(R.id.setting_analog_alarm_3_sel);
		
		tv_alarm1 = (TextView) findViewById(R.id.setting_analog_alarm_1_val);
		tv_alarm2 = (TextView) findViewById(R.id.setting_analog_alarm_2_val);
		tv_alarm3 = (TextView) findViewById(R.id.setting_analog_alarm_3_val);
		
		layout_alarm = (RelativeLayout) findViewById(R.id.setting_analog_layout_alarm);
		layout_incoming = (RelativeLayout) findViewById(R.id.setting_analog_layout_incoming);
		layout_missed = (RelativeLayout) findViewById(R.id.setting_analog_layout_miss);
		layout_message = (RelativeLayout) findViewById(R.id.setting_analog_layout_msg);
		layout_email = (RelativeLayout) findViewById(R.id.setting_analog_layout_email);
		layout_linklost = (RelativeLayout) findViewById(R.id.setting_analog_layout_lost);
		layout_search = (RelativeLayout) findViewById(R.id.setting_analog_layout_search);
		layout_actionbar = (RelativeLayout) findViewById(R.id.setting_analog_layout_action_bar);
		layout_timeync = (RelativeLayout) findViewById(R.id.setting_analog_layout_sync);
		layout_starttime = (RelativeLayout) findViewById(R.id.Settings_analog_sleepstart_layout);
		layout_endtime = (RelativeLayout) findViewById(R.id.Settings_analog_sleepend_layout);
		layout_stride = (RelativeLayout) findViewById(R.id.Settings_AW_walkstride);
		layout_stride_run = (RelativeLayout) findViewById(R.id.Settings_AW_runstride_layout);
		layout_stride_walk = (RelativeLayout) findViewById(R.id.Settings_AW_walkstride_layout);
		
		but_alert_incoming = (cs_button) findViewById(R.id.setting_analog_alert_incoming_but);
		but_alert_missed = (cs_button) findViewById(R.id.setting_analog_alert_miss_but);
		but_alert_msg = (cs_button) findViewById(R.id.setting_analog_alert_msg_but);
		but_alert_email = (cs_button) findViewById(R.id.setting_analog_alert_mail_but);
		but_alert_link = (cs_button) findViewById(R.id.setting_analog_alert_lost_but);
		but_inrange = (cs_button) findViewById(R.id.setting_analog_in_range_but);
		but_autosleep = (cs_button) findViewById(R.id.setting_analog_sleep_but);
		but_beep = (cs_button) findViewById(R.id.setting_analog_beep_but);
		
		tv_shuttle = (TextView) findViewById(R.id.setting_analog_action_camera);
		tv_page = (TextView) findViewById(R.id.setting_analog_action_find);
		tv_search = (TextView) findViewById(R.id.setting_analog_search);
		tv_dailygoal = (TextView) findViewById(R.id.setting_analog_daily_goal_type);
		tv_sleepstart = (TextView) findViewById(R.id.setting_analog_sleep_start);
		tv_sleepend = (TextView) findViewById(R.id.setting_analog_sleep_end);
		
		tv_upgrade = (TextView) findViewById(R.id.setting_analog_update);
		
		tv_version = (TextView) findViewById(R.id.setting_analog_version);
		et_step = (EditText) findViewById(R.id.setting_analog_dialy_goal_step);
		et_distance = (EditText) findViewById(R.id.setting_analog_dialy_goal_distance);
		et_calories = (EditText) findViewById(R.id.setting_analog_dialy_goal_calories);
		StepInfo = (ImageView) findViewById(R.id.setting_analog_step_icon_info);
		DistanceInfo = (ImageView) findViewById(R.id.setting_analog_distance_icon_info);
		CaloriesInfo = (ImageView) findViewById(R.id.setting_analog_calories_icon_info);
		AlertInfo = (ImageView) findViewById(R.id.setting_analog_alert_icon_info);
		InRangeInfo = (ImageView) findViewById(R.id.setting_analog_inrange_icon_info);
		DeviceID = Prefs.getString("Setting_Analog_Device_ID", "---");
		DeviceVer = Prefs.getString("Setting_Analog_Device_Version", "---");
		FactoryDefault = (TextView) findViewById(R.id.setting_analog_reset_button);
		layout_aciton = (RelativeLayout) findViewById(R.id.setting_analog_action_layout);
		tv_device_id.setText(DeviceID);
		GoalAlarm_sel = (cs_button) findViewById(R.id.setting_analog_goal_alarm_but);
		GoalAlarm_Layout = (RelativeLayout) findViewById(R.id.setting_analog_goal_alarm_layout);
		
		Last_Time = (TextView) findViewById(R.id.setting_AW_screent_time);
		Last_Mode = (TextView) findViewById(R.id.setting_AW_screen_last);
		LastSeem_Layout = (RelativeLayout) findViewById(R.id.setting_AW_last_display);
		if(DeviceID.equals("---"))
		{
			tv_connect.setText(getString(R.string.Setting_Pair));
			tv_version.setText(getString(R.string.Settings_Sub_VERSION));
		}
		else
		{
			tv_connect.setText(getString(R.string.Setting_Unpair));
			tv_version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + DeviceVer);
		}

		// The two action buttons show glyphs from the bundled icon font; the escaped code points
		// below are drawn with that typeface.
		Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome.ttf");
		tv_shuttle.setTypeface(font);
		tv_page.setTypeface(font);
		
		tv_shuttle.setText("\uf030");
		tv_page.setText("\uf002");
		
		// Defaults used before any goal is saved: 10000 steps, 6000 metres and 3000 kcal.
		Daily_Step = Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000);
		Daily_Distance = Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000);
		Daily_Calories = Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000);
		
		
		et_step.setText(String.valueOf(Daily_Step));
		// Metric shows 6000 m as "6.00 km"; imperial shows 6000 × 0.6215 / 1000 = 3.729 as "3.73
		// mile".
		if(Prefs.getBoolean("Setting_User_isMetric", true))
			et_distance.setText(String.valueOf(String.format("%.2f", ((double)Daily_Distance / 1000.0))) + " " + getString(R.string.Unit_Km));
		else
			et_distance.setText(String.valueOf(String.format("%.2f", ((double)Daily_Distance * KmToMile/ 1000.0))) + " " + getString(R.string.Unit_Mile));
		et_calories.setText(String.valueOf(Daily_Calories) + " " + getString(R.string.Unit_KCalories));
		
		Bol_Beep = Prefs.getBoolean("Analog_Watch_Beep_On", false);
		Bol_Paging = Prefs.getBoolean("Analog_Watch_isPaging", false);
		Bol_InRange = Prefs.getBoolean("Analog_Watch_Re_Connect", false);
		Bol_ASleep = Prefs.getBoolean("Analog_Watch_Auto_Sleep_Switch", false);
		
		if(Bol_Beep)
			but_beep.setBackgroundResource(R.drawable.toggle_on);
		else
			but_beep.setBackgroundResource(R.drawable.toggle_off);
		
		// Bol_Paging true selects tv_page and false selects tv_shuttle; the default false selects
		// shuttle.
		if(Bol_Paging)
		{
			tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_off);
			tv_shuttle.setTextColor(Color.rgb(245, 148, 51));
			tv_page.setBackgroundResource(R.drawable.cs_setting_switch_on);
			tv_page.setTextColor(Color.rgb(255, 255, 255));
		}
		else
		{
			tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_on);
			tv_shuttle.setTextColor(Color.rgb(255, 255, 255));
			tv_page.setBackgroundResource(R.drawable.cs_setting_switch_off);
			tv_page.setTextColor(Color.rgb(245, 148, 51));
		}
		
		is_TimeSeen = Prefs.getBoolean("Setting_Analog_is_Time_Seen", true);
		if(is_TimeSeen)
		{
			Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
			Last_Time.setTextColor(Color.rgb(255, 255, 255));
			Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
			Last_Mode.setTextColor(Color.rgb(245, 148, 51));
		}
		else
		{
			Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
			Last_Mode.setTextColor(Color.rgb(255, 255, 255));
			Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
			Last_Time.setTextColor(Color.rgb(245, 148, 51));
		}
		
		if(Bol_InRange)
			but_inrange.setBackgroundResource(R.drawable.toggle_on);
		else
			but_inrange.setBackgroundResource(R.drawable.toggle_off);
		
		// Auto sleep on shows the start and end time rows; off hides them.
		if(Bol_ASleep)
		{
			but_autosleep.setBackgroundResource(R.drawable.toggle_on);
			layout_starttime.setVisibility(View.VISIBLE);
			layout_endtime.setVisibility(View.VISIBLE);
		}
		else
		{
			but_autosleep.setBackgroundResource(R.drawable.toggle_off);
			layout_starttime.setVisibility(View.GONE);
			layout_endtime.setVisibility(View.GONE);
		}
		
		// All five alert flags default to true, so a fresh install shows every alert toggle
		// switched off.
		Bol_Off_incoming = Prefs.getBoolean("Analog_Watch_Alert_Call_AllOff", true);
		Bol_Off_missed = Prefs.getBoolean("Analog_Watch_Alert_Miss_AllOff", true);
		Bol_Off_msg = Prefs.getBoolean("Analog_Watch_Alert_Msg_AllOff", true);
		Bol_Off_email = Prefs.getBoolean("Analog_Watch_Alert_Mail_AllOff", true);
		Bol_Off_link = Prefs.getBoolean("Analog_Watch_Alert_Lost_AllOff", true);
		// is_Auto_Stride is read here, before the stride rows are set up further down, and
		// NewModelSetting also reads it.
		is_Auto_Stride = Prefs.getBoolean("Setting_Watch_is_Auto_Stride", false);
		
		Bol_Alarm_1 = Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_1", false);
		Bol_Alarm_2 = Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_2", false);
		Bol_Alarm_3 = Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_3", false);
		
		Daily_Type = Prefs.getInt("Analog_Watch_Personal_Goal_Select", 0);
		
		
		if (!Bol_Off_incoming) {
			but_alert_incoming.setBackgroundResource(R.drawable.toggle_on);
		} else {
			but_alert_incoming.setBackgroundResource(R.drawable.toggle_off);
		}
		if (!Bol_Off_missed) {
			but_alert_missed.setBackgroundResource(R.drawable.toggle_on);
		} else {
			but_alert_missed.setBackgroundResource(R.drawable.toggle_off);
		}
		if (!Bol_Off_msg) {
			but_alert_msg.setBackgroundResource(R.drawable.toggle_on);
		} else {
			but_alert_msg.setBackgroundResource(R.drawable.toggle_off);
		}
		if (!Bol_Off_email) {
			but_alert_email.setBackgroundResource(R.drawable.toggle_on);
		} else {
			but_alert_email.setBackgroundResource(R.drawable.toggle_off);
		}
		if (!Bol_Off_link) {
			but_alert_link.setBackgroundResource(R.drawable.toggle_on);
		} else {
			but_alert_link.setBackgroundResource(R.drawable.toggle_off);
		}
		
		if (Bol_Alarm_1) {
			but_alarm1.setBackgroundResource(R.drawable.toggle_on);
		} else {
			but_alarm1.setBackgroundResource(R.drawable.toggle_off);
		}
		if (Bol_Alarm_2) {
			but_alarm2.setBackgroundResource(R.drawable.toggle_on);
		} else {
			but_alarm2.setBackgroundResource(R.drawable.toggle_off);
		}
		if (Bol_Alarm_3) {
			but_alarm3.setBackgroundResource(R.drawable.toggle_on);
		} else {
			but_alarm3.setBackgroundResource(R.drawable.toggle_off);
		}
		
		// A stored value outside 0 to 2 leaves the label with the layout's own text.
		if (Daily_Type == 0)
			tv_dailygoal.setText(getString(R.string.WB_main_title_Step));
		else if (Daily_Type == 1)
			tv_dailygoal.setText(getString(R.string.WB_main_title_Distance));
		else if (Daily_Type == 2)
			tv_dailygoal.setText(getString(R.string.WB_main_title_Calories));
		
		
		// AlarmSetting writes into the alarm and sleep labels, which must already be found above.
		AlarmSetting();
		
		
		//	For Stride
		Auto_Stride_but = (cs_button) findViewById(R.id.setting_analog_stride_sel);
		Walk_Stride = (TextView) findViewById(R.id.setting_analog_walk_stride);
		Run_Stride = (TextView) findViewById(R.id.setting_analog_run_stride);
		// Auto stride on hides the manual walk and run rows, because the watch then sets stride
		// itself.
		if(is_Auto_Stride)
		{
			layout_stride_walk.setVisibility(View.GONE);
			layout_stride_run.setVisibility(View.GONE);
			Auto_Stride_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			layout_stride_walk.setVisibility(View.VISIBLE);
			layout_stride_run.setVisibility(View.VISIBLE);
			Auto_Stride_but.setBackgroundResource(R.drawable.toggle_off);
		}
		// Strides are stored in cm; imperial display truncates, so the default 90 cm shows as
		// (int)35.43 = 35 inch.
		if (Prefs.getBoolean("Setting_User_isMetric", true)) {
			Walk_Stride.setText(String.valueOf(Prefs.getInt("User_Watch_Walk_Stride", 60)) + " " + getString(R.string.Unit_cm));
			Run_Stride.setText(String.valueOf(Prefs.getInt("User_Watch_Run_Stride", 90)) + " " + getString(R.string.Unit_cm));
		} else {
			Walk_Stride.setText(String.valueOf((int)(Prefs.getInt("User_Watch_Walk_Stride", 60) * CmToInch)) + " " + getString(R.string.Unit_inch));
			Run_Stride.setText(String.valueOf((int)(Prefs.getInt("User_Watch_Run_Stride", 90) * CmToInch)) + " " + getString(R.string.Unit_inch));
		}
		
		//	Alarm Step
		is_AlarmStep = Prefs.getBoolean("Setting_Analog_is_Alarm_Step_On", false);
		if(is_AlarmStep)
			GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_on);
		else
			GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_off);
	}

	/**
	 * Formats the three alarm times and the sleep start and end times from Prefs into their
	 * labels. The defaults are 09:00, 13:00, 17:30, 23:00 and 07:00.
	 */
	private void AlarmSetting()
	{
		int selectedHour = Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", 9);
		int selectedMinute = Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", 0);
		// Only the hour and minute of the Calendar are set; the date part is today's and does not
		// appear in the formatted text.
		Calendar Temp = Calendar.getInstance();
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		// The 24-hour preference picks the pattern: 17:30 shows as "17:30" or, in 12-hour form,
		// "05:30" followed by the locale's PM marker.
		if(Prefs.getBoolean("Setting_User_24_Hour", true))
		{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			tv_alarm1.setText(sdf.format(Temp.getTime()));
		}
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
			tv_alarm1.setText(sdf.format(Temp.getTime()));
		}
		
		selectedHour = Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_2", 13);
		selectedMinute = Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_2", 0);
		Temp = Calendar.getInstance();
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		if(Prefs.getBoolean("Setting_User_24_Hour", true))
		{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			tv_alarm2.setText(sdf.format(Temp.getTime()));
		}
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
			tv_alarm2.setText(sdf.format(Temp.getTime()));
		}
		
		selectedHour = Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_3", 17);
		selectedMinute = Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_3", 30);
		Temp = Calendar.getInstance();
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		if(Prefs.getBoolean("Setting_User_24_Hour", true))
		{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			tv_alarm3.setText(sdf.format(Temp.getTime()));
		}
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
			tv_alarm3.setText(sdf.format(Temp.getTime()));
		}
		
		selectedHour = Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Hour", 23);
		selectedMinute = Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Minute", 0);
		Temp = Calendar.getInstance();
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		if(Prefs.getBoolean("Setting_User_24_Hour", true))
		{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			tv_sleepstart.setText(sdf.format(Temp.getTime()));
		}
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
			tv_sleepstart.setText(sdf.format(Temp.getTime()));
		}
		
		selectedHour = Prefs.getInt("Analog_Watch_Auto_Sleep_End_Hour", 7);
		selectedMinute = Prefs.getInt("Analog_Watch_Auto_Sleep_End_Minute", 0);
		Temp = Calendar.getInstance();
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		if(Prefs.getBoolean("Setting_User_24_Hour", true))
		{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			tv_sleepend.setText(sdf.format(Temp.getTime()));
		}
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
			tv_sleepend.setText(sdf.format(Temp.getTime()));
		}
		
	}
	/**
	 * Attaches every listener. Most toggles follow one pattern: write the negated flag, read it
	 * back into the field, redraw the toggle, then call the Aldi_app sync method for the model in
	 * use.
	 */
	private void InitAction() {
		
		StepInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
				TextView myMsg = new TextView(Settings_Analog.this);
				myMsg.setText(getString(R.string.Setting_Info_User_Goal));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK),new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
						
					}
				});
				dialog.show();
			}
		});
		
		DistanceInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
				TextView myMsg = new TextView(Settings_Analog.this);
				myMsg.setText(getString(R.string.Setting_Info_User_Goal));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK),new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
						
					}
				});
				dialog.show();
			}
		});
		
		CaloriesInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
				TextView myMsg = new TextView(Settings_Analog.this);
				myMsg.setText(getString(R.string.Setting_Info_User_Goal));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK),new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
						
					}
				});
				dialog.show();
			}
		});
		
		InRangeInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
				TextView myMsg = new TextView(Settings_Analog.this);
				myMsg.setText(getString(R.string.Setting_Info_InRange_Setting));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK),new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
						
					}
				});
				dialog.show();
			}
		});
		
		AlertInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
				TextView myMsg = new TextView(Settings_Analog.this);
				myMsg.setText(getString(R.string.Setting_Info_Alert_Setting));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK),new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
						
					}
				});
				dialog.show();
			}
		});
		
		// All these rows open Settings_Analog_Alert, distinguished by the index extra 0 to 6 in
		// the order alarm, incoming, missed, message, email, link lost and search.
		layout_alarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Alarm_Setiting = new Intent(Settings_Analog.this, Settings_Analog_Alert.class);
				Alarm_Setiting.putExtra("Setting_Alert_Number", 0);
				startActivity(Alarm_Setiting);
			}
		});
		layout_incoming.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Alarm_Incoming = new Intent(Settings_Analog.this, Settings_Analog_Alert.class);
				Alarm_Incoming.putExtra("Setting_Alert_Number", 1);
				startActivity(Alarm_Incoming);
			}
		});
		layout_missed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Alarm_Missed = new Intent(Settings_Analog.this, Settings_Analog_Alert.class);
				Alarm_Missed.putExtra("Setting_Alert_Number", 2);
				startActivity(Alarm_Missed);
			}
		});
		layout_message.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Alarm_Message = new Intent(Settings_Analog.this, Settings_Analog_Alert.class);
				Alarm_Message.putExtra("Setting_Alert_Number", 3);
				startActivity(Alarm_Message);
			}
		});
		layout_email.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Alarm_Setiting = new Intent(Settings_Analog.this, Settings_Analog_Alert.class);
				Alarm_Setiting.putExtra("Setting_Alert_Number", 4);
				startActivity(Alarm_Setiting);
			}
		});
		layout_linklost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Alarm_Email = new Intent(Settings_Analog.this, Settings_Analog_Alert.class);
				Alarm_Email.putExtra("Setting_Alert_Number", 5);
				startActivity(Alarm_Email);
			}
		});

		layout_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Alarm_Search = new Intent(Settings_Analog.this, Settings_Analog_Alert.class);
				Alarm_Search.putExtra("Setting_Alert_Number", 6);
				startActivity(Alarm_Search);
			}
		});

		but_beep.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The read-back keeps the field equal to what was stored; its default is not used,
				// because commit has just written the key.
				Prefs.edit().putBoolean("Analog_Watch_Beep_On", !Bol_Beep).commit();
				Bol_Beep = Prefs.getBoolean("Analog_Watch_Beep_On", false);
				if(Bol_Beep)
					but_beep.setBackgroundResource(R.drawable.toggle_on);
				else
					but_beep.setBackgroundResource(R.drawable.toggle_off);
				// The newer model has its own beep sync; the older model sends the beep setting
				// through the display sync.
				if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
					Aldi_app.AnalogWatch_SyncBeep();
				else
					Aldi_app.AnalogWatch_SyncDisplay();
			}
		});
		
		but_inrange.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Analog_Watch_Re_Connect", !Bol_InRange).commit();
				Bol_InRange = Prefs.getBoolean("Analog_Watch_Re_Connect", false);
				if(Bol_InRange)
					but_inrange.setBackgroundResource(R.drawable.toggle_on);
				else
					but_inrange.setBackgroundResource(R.drawable.toggle_off);
				// The newer model pushes the in-range setting with the display-setting call; the
				// older model uses the display sync, as with the beep.
				if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
					Aldi_app.AnalogWatch_DisplaySetting();
				else
					Aldi_app.AnalogWatch_SyncDisplay();
			}
		});
		
		// Acts only when paging is currently selected, so tapping the already-selected shuttle
		// button does nothing.
		tv_shuttle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Bol_Paging)
				{
					Prefs.edit().putBoolean("Analog_Watch_isPaging", false).commit();
					Bol_Paging = Prefs.getBoolean("Analog_Watch_isPaging", false);
					tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_on);
					tv_shuttle.setTextColor(Color.rgb(255, 255, 255));
					tv_page.setBackgroundResource(R.drawable.cs_setting_switch_off);
					tv_page.setTextColor(Color.rgb(245, 148, 51));
					// Only the older model is synced on this change; the newer model gets no call
					// here.
					if(!Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
						Aldi_app.AnalogWatch_SyncDisplay();
					
					// Starts the blink of tv_shuttle through UIHandler case 0.
					Message message = new Message();
					message.what = 0;
					UIHandler.sendMessage(message);
				}
			}
		});

		tv_page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the shuttle button: acts only when shuttle is selected, and message 1
				// blinks tv_page.
				if(!Bol_Paging)
				{
					Prefs.edit().putBoolean("Analog_Watch_isPaging", true).commit();
					Bol_Paging = Prefs.getBoolean("Analog_Watch_isPaging", false);
					tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_off);
					tv_shuttle.setTextColor(Color.rgb(245, 148, 51));
					tv_page.setBackgroundResource(R.drawable.cs_setting_switch_on);
					tv_page.setTextColor(Color.rgb(255, 255, 255));
					if(!Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
						Aldi_app.AnalogWatch_SyncDisplay();
					Message message = new Message();
					message.what = 1;
					UIHandler.sendMessage(message);
				}

			}
		});
		
		// Flips auto sleep, shows or hides the time rows to match, and pushes the setting to the
		// watch.
		but_autosleep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Analog_Watch_Auto_Sleep_Switch", !Bol_ASleep).commit();
				Bol_ASleep = Prefs.getBoolean("Analog_Watch_Auto_Sleep_Switch", false);
				if(Bol_ASleep)
				{
					but_autosleep.setBackgroundResource(R.drawable.toggle_on);
					layout_starttime.setVisibility(View.VISIBLE);
					layout_endtime.setVisibility(View.VISIBLE);
				}
				else
				{
					but_autosleep.setBackgroundResource(R.drawable.toggle_off);
					layout_starttime.setVisibility(View.GONE);
					layout_endtime.setVisibility(View.GONE);
				}
				Aldi_app.AnalogWatch_AutoSleep();
			}
		});

		but_alert_incoming.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the negated "AllOff" flag. The index passed to AnalogWatch_SyncAlert (1
				// to 5) follows the order incoming, missed, message, email and link lost.
				Prefs.edit().putBoolean("Analog_Watch_Alert_Call_AllOff", !Bol_Off_incoming).commit();
				Bol_Off_incoming = Prefs.getBoolean("Analog_Watch_Alert_Call_AllOff", false);
				if (!Bol_Off_incoming) {
					but_alert_incoming.setBackgroundResource(R.drawable.toggle_on);
				} else {
					but_alert_incoming.setBackgroundResource(R.drawable.toggle_off);
				}
				Aldi_app.AnalogWatch_SyncAlert(1);
			}
		});
		but_alert_missed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Analog_Watch_Alert_Miss_AllOff", !Bol_Off_missed).commit();
				Bol_Off_missed = Prefs.getBoolean("Analog_Watch_Alert_Miss_AllOff", false);
				if (!Bol_Off_missed) {
					but_alert_missed.setBackgroundResource(R.drawable.toggle_on);
				} else {
					but_alert_missed.setBackgroundResource(R.drawable.toggle_off);
				}
				Aldi_app.AnalogWatch_SyncAlert(2);
			}
		});
		but_alert_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Analog_Watch_Alert_Msg_AllOff", !Bol_Off_msg).commit();
				Bol_Off_msg = Prefs.getBoolean("Analog_Watch_Alert_Msg_AllOff", false);
				if (!Bol_Off_msg) {
					but_alert_msg.setBackgroundResource(R.drawable.toggle_on);
				} else {
					but_alert_msg.setBackgroundResource(R.drawable.toggle_off);
				}
				Aldi_app.AnalogWatch_SyncAlert(3);
			}
		});
		but_alert_email.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Analog_Watch_Alert_Mail_AllOff", !Bol_Off_email).commit();
				Bol_Off_email = Prefs.getBoolean("Analog_Watch_Alert_Mail_AllOff", false);
				if (!Bol_Off_email) {
					but_alert_email.setBackgroundResource(R.drawable.toggle_on);
				} else {
					but_alert_email.setBackgroundResource(R.drawable.toggle_off);
				}
				Aldi_app.AnalogWatch_SyncAlert(4);
			}
		});
		but_alert_link.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Analog_Watch_Alert_Lost_AllOff", !Bol_Off_link).commit();
				Bol_Off_link = Prefs.getBoolean("Analog_Watch_Alert_Lost_AllOff", false);
				if (!Bol_Off_link) {
					but_alert_link.setBackgroundResource(R.drawable.toggle_on);
				} else {
					but_alert_link.setBackgroundResource(R.drawable.toggle_off);
				}
				Aldi_app.AnalogWatch_SyncAlert(5);
			}
		});
		
		// Each alarm switch syncs only its own alarm on the newer model, while the older model
		// resends every alarm.
		but_alarm1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Analog_Watch_Personal_Alarm_Switch_1", !Bol_Alarm_1).commit();
				Bol_Alarm_1 = Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_1", false);
				if (Bol_Alarm_1) {
					but_alarm1.setBackgroundResource(R.drawable.toggle_on);
				} else {
					but_alarm1.setBackgroundResource(R.drawable.toggle_off);
				}
				if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
					Aldi_app.AnalogWatch_SyncAlarm_New1();
				else
					Aldi_app.AnalogWatch_SyncAlarm();
			}
		});
		but_alarm2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Analog_Watch_Personal_Alarm_Switch_2", !Bol_Alarm_2).commit();
				Bol_Alarm_2 = Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_2", false);
				if (Bol_Alarm_2) {
					but_alarm2.setBackgroundResource(R.drawable.toggle_on);
				} else {
					but_alarm2.setBackgroundResource(R.drawable.toggle_off);
				}
				if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
					Aldi_app.AnalogWatch_SyncAlarm_New2();
				else
					Aldi_app.AnalogWatch_SyncAlarm();
			}
		});
		but_alarm3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Analog_Watch_Personal_Alarm_Switch_3", !Bol_Alarm_3).commit();
				Bol_Alarm_3 = Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_3", false);
				if (Bol_Alarm_3) {
					but_alarm3.setBackgroundResource(R.drawable.toggle_on);
				} else {
					but_alarm3.setBackgroundResource(R.drawable.toggle_off);
				}
				if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
					Aldi_app.AnalogWatch_SyncAlarm_New3();
				else
					Aldi_app.AnalogWatch_SyncAlarm();
			}
		});
		
		// The picker opens at the stored time (default 09:00) in the user's 12- or 24-hour mode.
		// On confirm it stores the hour and minute, reformats the label as AlarmSetting does, and
		// syncs.
		tv_alarm1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int hour, minute;
				hour = Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", 9);
				minute = Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", 0);
				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(Settings_Analog.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						Prefs.edit().putInt("Analog_Watch_Personal_Alarm_Hour_1", selectedHour).commit();
						Prefs.edit().putInt("Analog_Watch_Personal_Alarm_Minute_1", selectedMinute).commit();
						Calendar Temp = Calendar.getInstance();
						Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
						Temp.set(Calendar.MINUTE, selectedMinute);
						if(Prefs.getBoolean("Setting_User_24_Hour", true))
						{
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							tv_alarm1.setText(sdf.format(Temp.getTime()));
						}
						else
						{
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
							tv_alarm1.setText(sdf.format(Temp.getTime()));
						}
						if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
							Aldi_app.AnalogWatch_SyncAlarm_New1();
						else
							Aldi_app.AnalogWatch_SyncAlarm();
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				mTimePicker.setTitle(getString(R.string.Setting_Selection_Alarm_1_Time));
				mTimePicker.show();
			}
		});
		tv_alarm2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int hour, minute;
				hour = Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_2", 13);
				minute = Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_2", 0);
				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(Settings_Analog.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						Prefs.edit().putInt("Analog_Watch_Personal_Alarm_Hour_2", selectedHour).commit();
						Prefs.edit().putInt("Analog_Watch_Personal_Alarm_Minute_2", selectedMinute).commit();
						Calendar Temp = Calendar.getInstance();
						Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
						Temp.set(Calendar.MINUTE, selectedMinute);
						if(Prefs.getBoolean("Setting_User_24_Hour", true))
						{
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							tv_alarm2.setText(sdf.format(Temp.getTime()));
						}
						else
						{
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
							tv_alarm2.setText(sdf.format(Temp.getTime()));
						}
						if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
							Aldi_app.AnalogWatch_SyncAlarm_New2();
						else
							Aldi_app.AnalogWatch_SyncAlarm();
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				mTimePicker.setTitle(getString(R.string.Setting_Selection_Alarm_2_Time));
				mTimePicker.show();
			}
		});
		tv_alarm3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int hour, minute;
				hour = Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_3", 17);
				minute = Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_3", 30);
				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(Settings_Analog.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						Prefs.edit().putInt("Analog_Watch_Personal_Alarm_Hour_3", selectedHour).commit();
						Prefs.edit().putInt("Analog_Watch_Personal_Alarm_Minute_3", selectedMinute).commit();
						Calendar Temp = Calendar.getInstance();
						Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
						Temp.set(Calendar.MINUTE, selectedMinute);
						if(Prefs.getBoolean("Setting_User_24_Hour", true))
						{
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							tv_alarm3.setText(sdf.format(Temp.getTime()));
						}
						else
						{
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
							tv_alarm3.setText(sdf.format(Temp.getTime()));
						}
						if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
							Aldi_app.AnalogWatch_SyncAlarm_New3();
						else
							Aldi_app.AnalogWatch_SyncAlarm();
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				mTimePicker.setTitle(getString(R.string.Setting_Selection_Alarm_3_Time));
				mTimePicker.show();
			}
		});
		
		// The sleep start and end pickers follow the alarm pattern but sync through
		// AnalogWatch_AutoSleep; defaults are 23:00 and 07:00.
		tv_sleepstart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int hour, minute;
				hour = Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Hour", 23);
				minute = Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Minute", 0);
				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(Settings_Analog.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						Prefs.edit().putInt("Analog_Watch_Auto_Sleep_Start_Hour", selectedHour).commit();
						Prefs.edit().putInt("Analog_Watch_Auto_Sleep_Start_Minute", selectedMinute).commit();
						Calendar Temp = Calendar.getInstance();
						Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
						Temp.set(Calendar.MINUTE, selectedMinute);
						if(Prefs.getBoolean("Setting_User_24_Hour", true))
						{
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							tv_sleepstart.setText(sdf.format(Temp.getTime()));
						}
						else
						{
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
							tv_sleepstart.setText(sdf.format(Temp.getTime()));
						}
						Aldi_app.AnalogWatch_AutoSleep();
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				mTimePicker.setTitle(getString(R.string.Setting_Selection_Sleep_Time));
				mTimePicker.show();
			}
		});
		
		tv_sleepend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int hour, minute;
				hour = Prefs.getInt("Analog_Watch_Auto_Sleep_End_Hour", 7);
				minute = Prefs.getInt("Analog_Watch_Auto_Sleep_End_Minute", 0);
				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(Settings_Analog.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						Prefs.edit().putInt("Analog_Watch_Auto_Sleep_End_Hour", selectedHour).commit();
						Prefs.edit().putInt("Analog_Watch_Auto_Sleep_End_Minute", selectedMinute).commit();
						Calendar Temp = Calendar.getInstance();
						Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
						Temp.set(Calendar.MINUTE, selectedMinute);
						if(Prefs.getBoolean("Setting_User_24_Hour", true))
						{
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							tv_sleepend.setText(sdf.format(Temp.getTime()));
						}
						else
						{
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
							tv_sleepend.setText(sdf.format(Temp.getTime()));
						}
						Aldi_app.AnalogWatch_AutoSleep();
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				mTimePicker.setTitle(getString(R.string.Setting_Selection_Wake_Time));
				mTimePicker.show();
			}
		});
		
		// On focus loss the step goal is saved. An empty field counts as 1, values cast to 99999
		// or more clamp to 99999, and values at or below 0 become 1. For example, "150000" stores
		// 99999, and "2500.7" stores 2500 because of the int cast.
		et_step.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String EditValue = et_step.getText().toString();
					if (EditValue.equals("")) {
						EditValue = "1";
					}
					double value = Double.parseDouble(EditValue);
					if ((int) value >= 99999) {
						value = 99999;
					} else if ((int) value <= 0) {
						value = 1;
					} else {
						EditValue = String.valueOf(value);
					}

					Prefs.edit().putInt("Analog_Watch_Personal_Goal_Step", (int) value).commit();
					Daily_Step = Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000);
					// The field is rewritten from the stored value, so what remains on screen is
					// exactly the clamped number.
					et_step.setText(String.valueOf(Daily_Step));
					try
					{
						Thread.sleep(500);
					}
					catch(Exception ex){}
					if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
						Aldi_app.AnalogWatch_SyncGoalSetting_New();
					else
						Aldi_app.AnalogWatch_SyncPersonal();
				}
			}
		});
		
		et_distance.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus gain the unit is dropped and the bare number in the user's unit is
				// shown, ready to edit.
				if (hasFocus) {
					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						et_distance.setText(String.format("%.2f", ((double) Daily_Distance / 1000.0)));
					} else {
						et_distance.setText(String.format("%.2f", ((double) Daily_Distance * KmToMile / 1000.0)));
					}
				} else {
					// Commas become dots so a locale-style "5,5" parses as 5.5; an empty field
					// counts as 1.0.
					String EditValue = et_distance.getText().toString().replace(",", ".");
					if (EditValue.equals("")) {
						EditValue = "1.0";
					}
					double value = Double.parseDouble(EditValue);
					// Values of 99.99 or more clamp to 99.99, and values at or below 0.1
					// (including 0.1 itself) become 1; anything between is kept.
					if (value >= 99.99) {
						value = 99.99;
					} else if (value <= 0.1) {
						value = 1;
					} else {
						EditValue = String.valueOf(value);
						EditValue = EditValue.substring(0, EditValue.indexOf(".") + 1);
					}
					// Stored in metres: metric 5.5 km stores 5500; imperial 3.0 miles stores
					// (int)(3.0 / 0.6215 × 1000) = 4827, which shows again as "3.00 mile".
					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						Prefs.edit().putInt("Analog_Watch_Personal_Goal_Distance", (int) (value * 1000)).commit();
					} else {
						Prefs.edit().putInt("Analog_Watch_Personal_Goal_Distance", (int) (value / KmToMile * 1000)).commit();
					}
					Daily_Distance = Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000);
					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						et_distance.setText(String.valueOf(String.format("%.2f", ((double) Daily_Distance / 1000.0))) + " " + getString(R.string.Unit_Km));
					} else {
						et_distance.setText(String.valueOf(String.format("%.2f", ((double) Daily_Distance * KmToMile/ 1000.0))) + " " + getString(R.string.Unit_Mile));
					}
					try
					{
						Thread.sleep(500);
					}
					catch(Exception ex){}
					if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
						Aldi_app.AnalogWatch_SyncGoalSetting_New();
					else
						Aldi_app.AnalogWatch_SyncPersonal();
				}
			}
		});
		
		et_calories.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus gain the unit is dropped; on loss the value is clamped to 1 to 9999
				// (for example 12000 stores 9999), stored, and shown again with the kcal unit.
				if (hasFocus) {
					Log.d("DebugMessage", "Check et Calories: " + Daily_Calories);
					et_calories.setText(String.valueOf(Daily_Calories));
				} else {
					String EditValue = et_calories.getText().toString();
					if (EditValue.equals("")) {
						EditValue = "1";
					}
					double value = Double.parseDouble(EditValue);
					if ((int) value >= 9999) {
						value = 9999;
					} else if ((int) value <= 0) {
						value = 1;
					} else {
						EditValue = String.valueOf(value);
						EditValue = EditValue.substring(0, EditValue.indexOf(".") + 1);
					}

					Prefs.edit().putInt("Analog_Watch_Personal_Goal_Calories", (int) value).commit();
					Daily_Calories = Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000);
					et_calories.setText(String.valueOf(Daily_Calories) + " " + getString(R.string.Unit_KCalories));
					try
					{
						Thread.sleep(500);
					}
					catch(Exception ex){}
					if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
						Aldi_app.AnalogWatch_SyncGoalSetting_New();
					else
						Aldi_app.AnalogWatch_SyncPersonal();
				}
			}
		});
		// Making the field focusable on each touch lets it regain focus after clearFocus;
		// returning false lets normal touch handling place the cursor.
		et_step.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});
		et_distance.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});
		et_calories.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});
		
		// Shows a three-entry picker whose index is the stored goal type. Select stores the index,
		// relabels the row and syncs; Cancel closes the dialog without saving.
		tv_dailygoal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Settings_Analog.this);
		        final NumberPicker aNumberPicker = new NumberPicker(Settings_Analog.this);
		        String[] nums = new String[]{getString(R.string.WB_history_Type_Step),getString(R.string.WB_history_Type_Distance), getString(R.string.WB_history_Type_Calories)};
		        aNumberPicker.setMaxValue(nums.length-1);
		        aNumberPicker.setMinValue(0);
		        aNumberPicker.setWrapSelectorWheel(false);
		        aNumberPicker.setDisplayedValues(nums);
		        // Blocking descendant focus keeps the picker's inner text field from taking focus,
		        // so the value changes only by scrolling.
		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker.setValue(Daily_Type);
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
		        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
		        		RelativeLayout.LayoutParams.WRAP_CONTENT,
		        		RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        linearLayout.setLayoutParams(params);
		        linearLayout.addView(aNumberPicker,numPicerParams);
		        AlertDialog.Builder alertDialogBuilder;
		        alertDialogBuilder = new AlertDialog.Builder(Settings_Analog.this);
		        alertDialogBuilder.setTitle(getString(R.string.Setting_analog_Daily_Goal_Type_Set));
		        alertDialogBuilder.setView(linearLayout);
		        alertDialogBuilder.setCancelable(false)
		                .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int id) {
		                    	Daily_Type = aNumberPicker.getValue();
		                    	Prefs.edit().putInt("Analog_Watch_Personal_Goal_Select", Daily_Type).commit();
		                    	Daily_Type = Prefs.getInt("Analog_Watch_Personal_Goal_Select", 0);
		        				if (Daily_Type == 0)
		        					tv_dailygoal.setText(getString(R.string.WB_main_title_Step));
		        				else if (Daily_Type == 1)
		        					tv_dailygoal.setText(getString(R.string.WB_main_title_Distance));
		        				else if (Daily_Type == 2)
		        					tv_dailygoal.setText(getString(R.string.WB_main_title_Calories));
		        				if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
									Aldi_app.AnalogWatch_SyncGoalSetting_New();
								else
									Aldi_app.AnalogWatch_SyncPersonal();
		                    }
		                })
		                .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                        dialog.dismiss();
		                    }
		                });
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        alertDialog.show();
			}
		});
		
		tv_connect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both update flags are cleared whether this tap pairs or unpairs.
				Prefs.edit().putBoolean("Firmware_Update_Go", false).commit();
				Prefs.edit().putBoolean("Analog_Nordic_Firmware_Ready", false).commit();
				// With no stored ID the tap opens the pair dialog; otherwise it unpairs.
				if(DeviceID.equals("---"))
				{
					Pair_dialog = new Dialog(Settings_Analog.this);
					Pair_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					Pair_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					Pair_dialog.setContentView(R.layout.z_component_dialog_analog);
					Pair_dialog.setCancelable(false);
					cs_button Connect = (cs_button) Pair_dialog.findViewById(R.id.dialog_analog_connect);
					cs_button Cancel = (cs_button) Pair_dialog.findViewById(R.id.dialog_analog_cancel);
					
					Connect.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Pair_dialog.cancel();
							Prefs.edit().putBoolean("Firmware_Update_Go", false).commit();
							// Starts pairing and a 45-second search window. The paired broadcast
							// or message 110 cancels the timeout; otherwise scanrun shows the
							// no-device text, stops the connection attempt unless pairing
							// succeeded, and dismisses the spinner 2 seconds later.
							Aldi_app.AnalogWatch_Pairing();
							MsgHandler = new Handler();
							DHandler = new Handler();
							progressDialog = new ProgressDialog(Settings_Analog.this);
							progressDialog.setMessage(getString(R.string.Setting_Analog_Pairing_Finding));
							progressDialog.setCancelable(false);
							progressDialog.show();
							AlreadyPaired = false;
							scanrun = new Runnable(){
								public void run() {
									progressDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
									// dismissrun is read only when scanrun runs, long after it is
									// assigned below, so the order of the two assignments does not
									// matter.
									DHandler.postDelayed(dismissrun, 2000); 
									if(!AlreadyPaired)
									{
										Aldi_app.AnalogWatch_StopConnect();
									}
								}
							};
							dismissrun = new Runnable(){
								public void run() {
									try
									{
										progressDialog.dismiss();
									}
									catch(Exception ex){}
								}
							};
							MsgHandler.postDelayed(scanrun, 45000);
						}
					});
					Cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Pair_dialog.cancel();
						}
					});
					Pair_dialog.show();
				}
				else
				{
					// Unpair: Aldi_app drops the connection, releases its resources and clears its
					// temporary data; the stored ID returns to "---" and the new-model flag is
					// reset, so the layout returns to the older-model form.
					Aldi_app.AnalogWatch_Disconnect();
					Aldi_app.AnalogWatch_Distroy();
					Aldi_app.AnalogWatch_ClearTemp();
					tv_connect.setText(getString(R.string.Setting_Pair));
					Prefs.edit().putString("Setting_Analog_Device_ID", "---").commit();
					DeviceID = Prefs.getString("Setting_Analog_Device_ID", "---");
					tv_device_id.setText(DeviceID);
					Prefs.edit().putBoolean("Analouge_SmartWatch_NewVersion", false).commit();
					NewModelSetting(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false));
					SetConnectIcon(false);
				}
			}
		});
		
		tv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Aldi_app.AnalogWatch_PagingBLE();
			}
		});
		
		tv_upgrade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// AWconnect is kept by SetConnectIcon; while it is false every update path is
				// refused.
				if (!AWconnect) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
					TextView myMsg = new TextView(Settings_Analog.this);
					myMsg.setText(getString(R.string.Firmware_No_Device));
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							
						}
					});
					dialog.show();
				}
				else if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
				{
					Updating = new ProgressDialog(Settings_Analog.this);
					Updating.setMessage(getString(R.string.Firmware_Version_Checking));
					Updating.setCancelable(false);
					Updating.show();
					new Thread(new Runnable() {
						public void run() {
							String Model = Prefs.getString("Pairing_Device_Model", "---");
							DeviceVer = Prefs.getString("Setting_Analog_Device_Version", "---");
							// Strips dots and "v" from the stored version, so "v1.2.3" becomes
							// "123" and is parsed as 123.
							DeviceVer = DeviceVer.replace(".", "").replace("v", "");
							analog_nordic_FtpFirmware FTP_Object = new analog_nordic_FtpFirmware();
							int result = analog_nordic_FtpFirmware.checkFirmwareVersion(Integer.valueOf(DeviceVer), Model);
							String Version = FTP_Object.getVersion();
							Message message = new Message();
							message.what = 99;
							Bundle msg = new Bundle();
							msg.putInt("Result", result);
							msg.putString("Version", Version);
							message.setData(msg);
							MsgBoxHandler.sendMessage(message);
						}
					}).start();
				}
				else  if (!Prefs.getBoolean("Enough_Battery_For_Firmware_Update", false)) {
					Log.d("DebugMessage", "Path A");
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
					TextView myMsg = new TextView(Settings_Analog.this);
					myMsg.setText(getString(R.string.Pulse_Firmware_No_Battery_For_Update));
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					dialog.show();

				} else if (!DeviceID.equals("---")) {
					Updating = new ProgressDialog(Settings_Analog.this);
					Updating.setMessage(getString(R.string.Firmware_Version_Checking));
					Updating.setCancelable(false);
					Updating.show();
					new Thread(new Runnable() {
						public void run() {
							Log.d("DebugMessage", "Path B");
							boolean Male = true;
							String Model = Prefs.getString("Pairing_Device_Model", "---");
							String QVersion, TVersion;
							QVersion = Prefs.getString("Analog_Watch_Firmware_Quntic", "---");
							TVersion = Prefs.getString("Analog_Watch_Firmware_Tenx", "---");
							QVersion = QVersion.replace(".", "").replace("v", "");
							// Same digit extraction as the forced-update path, producing one
							// integer per stored version before the check.
							TVersion = TVersion.substring(0, 1) + TVersion.substring(2, 4);
							if (Model.equals("15009")) Male = false;
							else Male = true;

							int Qver = 0;
							int Tver = 0;
							Qver = Integer.valueOf(QVersion);
							Tver = Integer.valueOf(TVersion);

							int result = 0;
							analog_FtpFirmware FTP_Object = new analog_FtpFirmware();
							result = analog_FtpFirmware.checkFirmwareVersion(Qver, Tver, Male);
							String Version = FTP_Object.getVersion();
							Message message = new Message();
							message.what = 99;
							Bundle msg = new Bundle();
							msg.putInt("Result", result);
							msg.putString("Version", Version);
							message.setData(msg);
							MsgBoxHandler.sendMessage(message);
						}
					}).start();
				} else {
					Log.d("DebugMessage", "Path C");
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
					TextView myMsg = new TextView(Settings_Analog.this);
					myMsg.setText(getString(R.string.Firmware_No_Device));
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					dialog.show();
				}
			}
		});
		

		layout_timeync.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Time sync is offered only while connected; Aldi_app's StopAnalog runs before the
				// clock screen opens.
				if (Aldi_app.AnalogWatch_GetStatus()) {
					Aldi_app.AnalogWatch_StopAnalog();
					Intent Time_Sync = new Intent(Settings_Analog.this, Settings_Analog_Clock.class);
					startActivity(Time_Sync);
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
					TextView myMsg = new TextView(Settings_Analog.this);
					myMsg.setText(getString(R.string.Firmware_No_Device));
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

						}
					});
					dialog.show();
				}
			}
		});
		
		
		FactoryDefault.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Factory reset requires a connected watch and a Yes in the confirmation dialog
				// before Analog_FactoryDefault is called.
				if (!Aldi_app.AnalogWatch_GetStatus()) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
					TextView myMsg = new TextView(Settings_Analog.this);
					myMsg.setText(getString(R.string.Firmware_No_Device));
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

						}
					});
					dialog.show();
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
					TextView myMsg = new TextView(Settings_Analog.this);
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);
					myMsg.setText(getString(R.string.Setting_Factory_Default_Notice_Analog));
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Aldi_app.Analog_FactoryDefault();
						}
					});
					dialog.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					dialog.show();
				}
			}
		});
		
		
		// Metric picks 25 to 250 cm; imperial picks 10 to 100 inch, preloaded with the stored cm
		// value cast down, so 60 cm opens at 23.
		Walk_Stride.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Settings_Analog.this);
		        final NumberPicker aNumberPicker = new NumberPicker(Settings_Analog.this);
		        if(Prefs.getBoolean("Setting_User_isMetric", true))
		        {
			        aNumberPicker.setMaxValue(250);
			        aNumberPicker.setMinValue(25);
			        aNumberPicker.setValue(Prefs.getInt("User_Watch_Walk_Stride", 60));
		        }
		        else
		        {
		        	aNumberPicker.setMaxValue(100);
			        aNumberPicker.setMinValue(10);
			        aNumberPicker.setValue((int)((double)Prefs.getInt("User_Watch_Walk_Stride", 60) * CmToInch));
		        }
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
		        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
		        		RelativeLayout.LayoutParams.WRAP_CONTENT,
		        		RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        linearLayout.setLayoutParams(params);
		        linearLayout.addView(aNumberPicker,numPicerParams);
		        AlertDialog.Builder alertDialogBuilder;
		        alertDialogBuilder = new AlertDialog.Builder(Settings_Analog.this);
		        if(Prefs.getBoolean("Setting_User_isMetric", true))
		        	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_Walk_Stride_cm));
		        else
		        	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_Walk_Stride_inch));
		        alertDialogBuilder.setView(linearLayout);
		        alertDialogBuilder.setCancelable(false)
		                .setPositiveButton(getString(R.string.Common_Action_OK),new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int id) {
		                    	if(Prefs.getBoolean("Setting_User_isMetric", true))
		                    	{
		                    		Walk_Stride.setText(aNumberPicker.getValue() + " " + getString(R.string.Unit_cm));
		                    		Prefs.edit().putInt("User_Watch_Walk_Stride", aNumberPicker.getValue()).commit();
		                    	}
		                    	else
		                    	{
		                    		Walk_Stride.setText(aNumberPicker.getValue() + " " + getString(R.string.Unit_inch));
		                    		// Inches are converted back to cm before saving. For 24 inch:
		                    		// 24 / 0.3937 = 60.96 rounds to 61; 61 × 0.3937 = 24.0157 is
		                    		// not exactly 24, so 62 is stored. The +1 step runs whenever
		                    		// the product does not equal the picked value exactly.
		                    		int checking = (int)Math.round((double)aNumberPicker.getValue() / CmToInch);
		                    		if(((double)checking * CmToInch) != aNumberPicker.getValue()){
		                    			checking = checking + 1;
		                    		}
		                    		Prefs.edit().putInt("User_Watch_Walk_Stride", checking).commit();
		                        }
		                    	// The stride is stored every time, but is pushed to the watch only
		                    	// while it is connected.
		                    	if(Aldi_app.AnalogWatch_GetStatus())
		                    		Aldi_app.AnalogWatch_UpdateStride();
		                    }
		                })
		                .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                    }
		                });
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        alertDialog.show();
			}
		});

		// Same picker and conversion as the walk stride, using the run key with a default of 90
		// cm.
		Run_Stride.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Settings_Analog.this);
		        final NumberPicker aNumberPicker = new NumberPicker(Settings_Analog.this);
		        if(Prefs.getBoolean("Setting_User_isMetric", true))
		        {
		        	aNumberPicker.setMaxValue(250);
			        aNumberPicker.setMinValue(25);
			        aNumberPicker.setValue(Prefs.getInt("User_Watch_Run_Stride", 90));
		        }
		        else
		        {
		        	aNumberPicker.setMaxValue(100);
			        aNumberPicker.setMinValue(10);
			        aNumberPicker.setValue((int)((double)Prefs.getInt("User_Watch_Run_Stride", 90) * CmToInch));
		        }
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
		        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
		        		RelativeLayout.LayoutParams.WRAP_CONTENT,
		        		RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        linearLayout.setLayoutParams(params);
		        linearLayout.addView(aNumberPicker,numPicerParams);
		        AlertDialog.Builder alertDialogBuilder;
		        alertDialogBuilder = new AlertDialog.Builder(Settings_Analog.this);
		        if(Prefs.getBoolean("Setting_User_isMetric", true))
		        	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_Run_Stride_cm));
		        else
		        	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_Run_Stride_inch));
		        alertDialogBuilder.setView(linearLayout);
		        alertDialogBuilder.setCancelable(false)
		                .setPositiveButton(getString(R.string.Common_Action_OK),new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int id) {
		                       	if(Prefs.getBoolean("Setting_User_isMetric", true))
		                    	{
		                       		Run_Stride.setText(aNumberPicker.getValue() + " " + getString(R.string.Unit_cm));
		                    		Prefs.edit().putInt("User_Watch_Run_Stride", aNumberPicker.getValue()).commit();
		                    	}
		                    	else
		                    	{
		                    		Run_Stride.setText(aNumberPicker.getValue() + " " + getString(R.string.Unit_inch));
		                    		int checking = (int)Math.round((double)aNumberPicker.getValue() / CmToInch);
		                    		if(((double)checking * CmToInch) != aNumberPicker.getValue()){
		                    			checking = checking + 1;
		                    		}
		                    		Prefs.edit().putInt("User_Watch_Run_Stride", checking).commit();
		                        }
		                    	if(Aldi_app.AnalogWatch_GetStatus())
		                    		Aldi_app.AnalogWatch_UpdateStride();
		                    }
		                })
		                .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                    }
		                });
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        alertDialog.show();
			}
		});
		
		Auto_Stride_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips auto stride, showing the manual rows when it turns off and hiding them
				// when it turns on, then pushes stride settings if connected.
				if(is_Auto_Stride)
				{
					Auto_Stride_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Watch_is_Auto_Stride", false).commit();
					is_Auto_Stride = Prefs.getBoolean("Setting_Watch_is_Auto_Stride", false);
					layout_stride_walk.setVisibility(View.VISIBLE);
					layout_stride_run.setVisibility(View.VISIBLE);
				}
				else
				{
					Auto_Stride_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Watch_is_Auto_Stride", true).commit();
					is_Auto_Stride = Prefs.getBoolean("Setting_Watch_is_Auto_Stride", false);
					layout_stride_walk.setVisibility(View.GONE);
					layout_stride_run.setVisibility(View.GONE);
				}
				if(Aldi_app.AnalogWatch_GetStatus())
            		Aldi_app.AnalogWatch_UpdateStride();
			}
		});
		
		// Each test button sends its own code, from 0 to 4, to AnalogWatch_NotificationTesting,
		// and only while the watch is connected.
		TextView but_social = (TextView) findViewById(R.id.setting_analog_testing_social);
		TextView but_email = (TextView) findViewById(R.id.setting_analog_testing_email);
		TextView but_incoming = (TextView) findViewById(R.id.setting_analog_testing_incoming);
		TextView but_misscall = (TextView) findViewById(R.id.setting_analog_testing_miss);
		TextView but_ancsSummary = (TextView) findViewById(R.id.setting_analog_bug_incoming);
		but_ancsSummary.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Aldi_app.AnalogWatch_GetStatus()) {
					Aldi_app.AnalogWatch_NotificationTesting(4);
				}
			}
		});
		but_social.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Aldi_app.AnalogWatch_GetStatus()) {
					Aldi_app.AnalogWatch_NotificationTesting(0);
				}
			}
		});
		but_email.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Aldi_app.AnalogWatch_GetStatus()) {
					Aldi_app.AnalogWatch_NotificationTesting(1);
				}
			}
		});
		but_incoming.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Aldi_app.AnalogWatch_GetStatus()) {
					Aldi_app.AnalogWatch_NotificationTesting(2);
				}
			}
		});
		but_misscall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Aldi_app.AnalogWatch_GetStatus()) {
					Aldi_app.AnalogWatch_NotificationTesting(3);
				}
			}
		});
		
		
		//	Step Alarm Part
		GoalAlarm_sel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the goal-alarm switch and syncs it through the newer model's goal-setting
				// call when connected.
				Prefs.edit().putBoolean("Setting_Analog_is_Alarm_Step_On", !is_AlarmStep).commit();
				is_AlarmStep = Prefs.getBoolean("Setting_Analog_is_Alarm_Step_On", false);
				if(is_AlarmStep)
					GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_on);
				else
					GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_off);
				if(Aldi_app.AnalogWatch_GetStatus())
					Aldi_app.AnalogWatch_SyncGoalSetting_New();
			}
		});
		
		// Last_Time and Last_Mode store true and false respectively, redraw the pair, and request
		// current data from a connected watch.
		Last_Time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Setting_Analog_is_Time_Seen", true).commit();
				is_TimeSeen = Prefs.getBoolean("Setting_Analog_is_Time_Seen", true);
				Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Last_Time.setTextColor(Color.rgb(255, 255, 255));
				Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Last_Mode.setTextColor(Color.rgb(245, 148, 51));
				if(Aldi_app.AnalogWatch_GetStatus())
					Aldi_app.AnalogWatch_GetCurrentData();
			}
		});
		Last_Mode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Setting_Analog_is_Time_Seen", false).commit();
				is_TimeSeen = Prefs.getBoolean("Setting_Analog_is_Time_Seen", true);
				Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Last_Mode.setTextColor(Color.rgb(255, 255, 255));
				Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Last_Time.setTextColor(Color.rgb(245, 148, 51));
				if(Aldi_app.AnalogWatch_GetStatus())
					Aldi_app.AnalogWatch_GetCurrentData();
			}
		});
	}
	
	/**
	 * Android 13 and later take an export flag; not exported means broadcasts from other apps are
	 * not delivered to this receiver.
	 */
	private void BroadcastRegister()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	private void BroadcastUnRegister()
	{
		unregisterReceiver(mGattUpdateReceiver);
	}
	/**
	 * Lists the nine actions handled in mGattUpdateReceiver; a new action needs an entry both here
	 * and in onReceive.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.stayfit.analog.watch.paired");
		intentFilter.addAction("com.stayfit.analog.watch.connecting");
		intentFilter.addAction("com.stayfit.analog.watch.update.quntic");
		intentFilter.addAction("com.stayfit.analog.watch.update.tenx");
		intentFilter.addAction("com.stayfit.analog.watch.update.nordic");
		intentFilter.addAction("com.stayfit.analog.watch.update.process");
		intentFilter.addAction("com.stayfit.analog.watch.need.strong.update");
		intentFilter.addAction("com.stayfit.analog.connection.status");
		intentFilter.addAction("com.stayfit.analog.watch.half.update");
		return intentFilter;
	}
	
	/**
	 * Called from onResume, the unpair path and the connection broadcast. AWconnect is set
	 * immediately on the calling thread, while the icon and label changes are posted to the UI
	 * thread.
	 */
	private void SetConnectIcon(boolean sel)
	{
		if(!sel)
		{
			AWconnect = false;
			this.runOnUiThread(new Runnable() 
			{
				public void run() {
					// Disconnected: the icon becomes the empty image at alpha 20 out of 255.
					ConnectIcon.setImageResource(R.drawable.null_image);
					ConnectIcon.setImageAlpha(20);
				} 
			}); 
		}
		else
		{
			AWconnect = true;
			this.runOnUiThread(new Runnable() 
			{
				public void run() {
					ConnectIcon.setImageResource(R.drawable.scale_connect);
					ConnectIcon.setImageAlpha(255);
					try{
					// Connected: the icon is shown at full alpha and the ID, pair-button and
					// version labels are refreshed from the fields and Prefs.
					DeviceVer = Prefs.getString("Setting_Analog_Device_Version", "---");
					tv_device_id.setText(DeviceID);
					if(DeviceID.equals("---"))
					{
						tv_connect.setText(getString(R.string.Setting_Pair));
						tv_version.setText(getString(R.string.Settings_Sub_VERSION));
					}
					else
					{
						tv_connect.setText(getString(R.string.Setting_Unpair));
						tv_version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + DeviceVer);
						
					}
					}
					catch(Exception ex){}
				} 
			}); 
		}
	}
	/**
	 * Connection state read by the firmware update button.
	 */
	private boolean AWconnect = false;
	/**
	 * Static, so it is shared across instances; MsgBoxHandler and the pairing runnables both read
	 * and write it to decide whether the scan timeout may stop the connection.
	 */
	private static boolean AlreadyPaired = false;
	/**
	 * Last progress value derived from an update broadcast before it is posted to MsgBoxHandler.
	 */
	private int Updating_process = 0;
	private ProgressDialog ProgressBarDialog;
	
	/**
	 * Builds the shared horizontal update bar once; later messages only change its text, maximum
	 * and progress.
	 */
	private void InitProgressDialog()
	{
		ProgressBarDialog = new ProgressDialog(Settings_Analog.this);
    	ProgressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	ProgressBarDialog.setProgress(0);
    	// The percentage shown is progress divided by max. While max is 102, a progress of 51
    	// shows 50% and 100 shows 98%, until message 106 or 107 resets max to 100.
    	ProgressBarDialog.setMax(102);
    	ProgressBarDialog.setTitle(getString(R.string.Firmware_Update_Dialog_Title));
    	ProgressBarDialog.setMessage(getString(R.string.Firmware_Update_Dialog_Update_Processing));
    	ProgressBarDialog.setCancelable(false);
    	// One fraction digit at most, so 1/3 of the bar would show as 33.3%.
    	NumberFormat percentFormat = NumberFormat.getPercentInstance(); 
        percentFormat.setMaximumFractionDigits(1); 
        ProgressBarDialog.setProgressPercentFormat(percentFormat);
        // A null number format hides the "progress/max" count, leaving only the percentage.
        ProgressBarDialog.setProgressNumberFormat(null);
	}
}
