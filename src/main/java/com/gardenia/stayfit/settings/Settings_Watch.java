/*
 * Watch settings screen that stores every option in SharedPreferences and, while a watch is
 * connected, has the application object push the new configuration to it. onCreate binds the views
 * and paints them from stored values, wires the click handlers, and registers a receiver for the
 * "GPS_Connected" action. The "Broadcast_Sending" extra names a device event, which becomes a
 * Message for MsgBoxHandler. Pairing uses a scanning dialog guarded by timeout runnables, and
 * firmware checks and downloads run on worker threads that report through the same handler. A
 * static wake lock is held while the screen is resumed, and the firmwareUpdate flag keeps onStop
 * from disconnecting mid-update.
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ftp.gps_FtpFirmware;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Every setting edit here follows one order: commit the new value to Prefs, read it back into the
 * cached field or label, then call ChanegConfigSettingAndSend only when GPSconnected is true. An
 * edit made while no watch is connected is stored but not sent from this screen.
 */
public class Settings_Watch extends Activity {
	/**
	 * Pairing choice dialog. Each Pair click replaces it with a new instance, and its Connect and
	 * Cancel handlers close whatever instance the field holds when they run.
	 */
	private Dialog dialog;
	private static final long SCAN_PERIOD = 20000;
	/**
	 * Static, so one wake lock is shared by every instance of this activity and outlives any
	 * single instance. LockScreen creates it on first use as a SCREEN_DIM_WAKE_LOCK, which keeps
	 * the screen on, dimmed, while the lock is held.
	 */
	protected static PowerManager.WakeLock cpuLock = null;
	/**
	 * Settings store opened at the start of InitComp. It must be assigned before any handler or
	 * the receiver reads it, and values written with commit() are read back at once by the same
	 * handlers.
	 */
	private SharedPreferences Prefs;
	/**
	 * Connection indicator in the custom action bar, found in InitActionBar. SetConnectionIcon
	 * switches its image and sets GPSconnected at the same time.
	 */
	private ImageView ConnectIcon;
	
	/**
	 * Rows shown or hidden by toggles: Layout_dst follows clock sync, Layout_autolap follows auto
	 * lap, and both zone rows follow the heart-rate alert.
	 */
	private RelativeLayout Layout_autolap,Layout_lowzone,Layout_upzone,Layout_dst;
	/**
	 * On/off buttons whose background, toggle_on or toggle_off, mirrors the matching Sel_ flag,
	 * both when InitComp paints them and after each click.
	 */
	private cs_button But_DST,But_Scroll,But_Nautical,But_AutoLap,But_Keytone,But_Alarm,But_HR_Alert,But_Sync_Clock,But_Delete_Data;
	private ImageView Lap_Info,Nautical_Info;
	/**
	 * Value labels that double as tap targets. Each one opens a picker dialog whose result is
	 * written to Prefs and then rendered again into the same label.
	 */
	private TextView Text_Repeat,Text_Alarm,Text_View_Profile,Text_View1_Data1,Text_View1_Data2,Text_View1_Data3,Text_View2_Data1,Text_View2_Data2,Text_View2_Data3,Text_Act1_Act,Text_Act1_Dur,Text_Act2_Act,Text_Act2_Dur,Text_Act3_Act,Text_Act3_Dur,Text_Act4_Act,Text_Act4_Dur;
	private cs_button But_Act_1,But_Act_2,But_Act_3,But_Act_4;
	private TextView Text_Firmware,Text_Dual_Time,Text_Auto_Distacne,Text_HR_Lower,Text_HR_Upper;
	/**
	 * Label arrays loaded from resources. The integers stored in Prefs for interval activities,
	 * the profile and the display slots are indexes into these arrays, so reordering an array
	 * changes what the stored values mean.
	 */
	private String[] DisplayType,DisplayType_MID,ProfileType,IntervalType;
	/**
	 * Cached copies of the boolean preferences. A toggle writes the negation of the cached value,
	 * then rereads Prefs so the cache, the store and the button image agree.
	 */
	private boolean Sel_Act_1,Sel_Act_2,Sel_Act_3,Sel_Act_4,Sel_Sync_Clock,Sel_Delete_Data,Sel_DST,Sel_Scroll,Sel_Nautical,Sel_AutoLap,Sel_Keytone,Sel_Alarm,Sel_HR_Alert;
	/**
	 * Index of the selected display profile, 0 to 4. It selects the ProfileType label and forms
	 * the key prefix User_Watch_User_Profile_<UsingProfile+1>_, so index 0 reads the keys ending
	 * in _1_11 through _1_23.
	 */
	private int UsingProfile;
	/**
	 * DeviceID shows the stored watch id, and But_Pairing is a text label used as the pair/unpair
	 * button: its text is Setting_Pair while the id is "---" and Setting_Unpair otherwise. Version
	 * shows the device version line.
	 */
	private TextView DeviceID,But_Pairing,Version;
	/**
	 * Device_ID uses "---" to mean no paired watch. Device_Version is expected in the form "v1.4",
	 * because CheckVersion and the firmware check read only the characters at indexes 1 and 3.
	 */
	private String Device_ID,Device_Version;
	/**
	 * Container for the options offered to newer devices. After inflation, CheckVersion is the
	 * only code that changes its visibility.
	 */
	private LinearLayout Layout_highver;
	/**
	 * The application object, cast from getApplicationContext(). Every watch operation on this
	 * screen goes through it: connect, disconnect, scan, config send and firmware transfer.
	 */
	private Aldi_application Aldi_app;

	/**
	 * Pairing timeout chain, built once in InitAction. CancelDialog is posted 20000 ms after a
	 * scan starts and then posts DismissDialog 2000 ms later. A found device removes both before
	 * they can run.
	 */
	private Runnable CancelDialog,DismissDialog; 
	/**
	 * ProgressBarDialog shows firmware transfer progress and is built in onCreate.
	 * ConnectingDialog, for pairing, and Updating, for the version check, are created only on
	 * demand, which is why calls on ConnectingDialog are wrapped in try blocks.
	 */
	private ProgressDialog ProgressBarDialog,ConnectingDialog,Updating; 
	/**
	 * Main-thread handlers used only for the pairing timers. The Connect click replaces both with
	 * new instances before posting, and removeCallbacks in cases 0 and 105 acts on whichever
	 * instances the fields hold at that moment.
	 */
	private Handler DismissHandler = new Handler();
	private Handler MessageHandler = new Handler();
	/**
	 * Set when a version check starts and on every progress message. Cleared by Cancel on the
	 * update offer, by any check result other than 4, and by OK on the finish dialog. While it is
	 * true, onStop leaves the watch connected.
	 */
	private boolean firmwareUpdate = false;
	
    /**
     * Created during construction on the main thread, so handleMessage runs there. Worker threads
     * and the receiver post to it with these codes: 0 device found, 99 version-check or failure
     * result, 100 transfer start, 101 transfer progress, 105 update reminder.
     */
    Handler MsgBoxHandler = new Handler()
    {
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what) 
			{
			case 0: // Device found
				
				// The try covers the case where no pairing scan was started from this screen,
				// which leaves ConnectingDialog null; the id refresh below still runs. Removing
				// CancelDialog and DismissDialog stops the 20000 ms timeout from replacing the
				// finished text with the no-device text and closing the dialog early.
				try 
				{
					ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_HRM));
					MessageHandler.removeCallbacks(CancelDialog);
					DismissHandler.removeCallbacks(DismissDialog);
				}
				catch (Exception e) 
				{
				}
				
		    	// The pairing process stores the id in Prefs, so it is reread here; the message
		    	// carries an empty Bundle and no id.
		    	Device_ID = Prefs.getString("Setting_Watch_Device_ID", "---");
		    	DeviceID.setText(Device_ID);
		    	if(Device_ID.equals("---"))
		    		But_Pairing.setText(getString(R.string.Setting_Pair));
		    	else
		    		But_Pairing.setText(getString(R.string.Setting_Unpair));

				// The finished text stays on screen for 5000 ms before the dialog closes. The try
				// absorbs a null ConnectingDialog when no scan was started here.
				MessageHandler.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						try 
						{
							ConnectingDialog.dismiss();
						} 
						catch (Exception e) 
						{
						}
					}
					
				}, 5000);

				break;
			
			case 99: // Firmware check result
				
				// Closes the version-check spinner opened by the Text_Firmware click, then reads
				// the result code: 4 offers an update, 3 means the device is current, 0 and 1 show
				// the same retry text, and any other value, such as the 2 sent after a failed
				// download, shows the no-internet text.
				Updating.cancel();
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Watch.this);
				// Each result gets its own builder, with a bare centered TextView as the message
				// body and no title.
				TextView myMsg = new TextView(Settings_Watch.this);
				int result = msg.getData().getInt("Result");
				
				if(result == 4) // New Version Support
				{
					// The version string was built by the worker thread that ran the check, in a
					// form such as "v1.5", and is inserted into the localized offer text.
					String Version = msg.getData().getString("Version");
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);
					myMsg.setText(String.format(getString(R.string.Firmware_Version_to_user), Version));
					dialog.setCancelable(false);
					// OK starts a worker thread for the download so the main thread stays free.
					// That thread reports back only by posting messages and never touches views
					// itself.
					dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							new Thread(new Runnable() 
							{
								
								@Override
								public void run() 
								{
									// A file leads to message 100, which opens the progress
									// dialog, and then to the transfer call; the message is queued
									// before the transfer starts. A null file sends code 99 with
									// Result 2, which the else branch shows as the no-internet
									// text.
									File Firmware = gps_FtpFirmware.FileDownload(); // Get Firmware file
									if(Firmware != null)
									{
										Message message = new Message();
										message.what = 100;
										Bundle msg = new Bundle();
										message.setData(msg);
										MsgBoxHandler.sendMessage(message);
										Aldi_app.GPSWatch_FirmwareUpdate(Firmware);
									}
									else
									{
										Message message = new Message();
										message.what = 99;
										Bundle msg = new Bundle();
										msg.putInt("Result", 2);
										message.setData(msg);
										MsgBoxHandler.sendMessage(message);
									}
								}
							}).start();						
						}
					});
					dialog.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// Declining the offer clears the flag, so the next onStop disconnects
							// the watch as usual.
							firmwareUpdate = false;
						}
					});
					// The offer can't be dismissed with back, so only OK or Cancel decides what
					// happens to the flag.
					dialog.show();
				}
				else
				{
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);

					// No transfer follows any of these results, so the flag is cleared and onStop
					// may disconnect again.
					firmwareUpdate = false;
					if(result == 0)
						myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
					else if(result == 1)
						myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
					else if(result == 3) // Not to update
						myMsg.setText(getString(R.string.Internet_Firmware_Updated));
					else
						myMsg.setText(getString(R.string.Internet_Firmware_No_Internet));

					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{

						}
					});
					dialog.show();
				}


				break;
				
			case 100: // FW Updated Start
				
				// ProgressBarDialog was configured in InitProgressDialog with a 0 to 1000 range
				// and a percent label.
				ProgressBarDialog.show();		
				
				break;
				
			case 101: // FW Updated
				
				// Progress arrives on the 0 to 1000 scale read by the receiver; for example, 375
				// sets the bar to 37.5 %. The flag is set on every step so onStop keeps the link
				// open throughout the transfer.
				int progress = msg.getData().getInt("Progress");
				ProgressBarDialog.setProgress(progress);

				firmwareUpdate = true;
				
				// show() is called again for values up to 10 and from 360 to 400. Only a value of
				// exactly 1000 runs the finish branch; all other values just move the bar.
				if(progress <= 10)
					ProgressBarDialog.show();
				else if(progress >= 360 && progress <= 400)
					ProgressBarDialog.show();
				else if (progress == 1000) // Firmware Update Finish
				{
					// At 1000 the bar is closed with both cancel and dismiss before the finish
					// dialog appears.
					ProgressBarDialog.cancel();
					ProgressBarDialog.dismiss();
					
					// The version fetched by the check was parked under
					// Setting_GPS_Device_Version_Temp. Only a completed transfer promotes it to
					// the real version key, and "---" is used if the temp value is missing.
					Prefs.edit().putBoolean("GPS_Need_Update", false).commit();
					Prefs.edit().putString("Setting_GPS_Device_Version", Prefs.getString("Setting_GPS_Device_Version_Temp", "---")).commit();
					Device_Version = Prefs.getString("Setting_GPS_Device_Version", "---");
					// This label rule appears in every version refresh: "---" shows the bare
					// label, a stored "v0.3" is shown as v1.2, and any other value is appended
					// after " - ". Keep all copies in step if the rule changes.
					if(Device_Version.equals("---"))
				    	Version.setText(getString(R.string.Settings_Sub_VERSION));
					else if(Device_Version.equals("v0.3"))
						Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+"v1.2");
					else
						Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+Device_Version);
					
					// The finish dialog can't be dismissed with back, so reconnecting waits for
					// the user's OK.
					AlertDialog.Builder finish_dialog = new AlertDialog.Builder(Settings_Watch.this);
					TextView myMsg_finish = new TextView(Settings_Watch.this);
					myMsg_finish.setText(getString(R.string.Firmware_WristBand_Finsih));
					myMsg_finish.setGravity(Gravity.CENTER);
					finish_dialog.setView(myMsg_finish);
					finish_dialog.setCancelable(false);
					finish_dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// The flag clears and the application reconnects to the watch only
							// after the user confirms.
							firmwareUpdate = false;
							Aldi_app.GPSWatch_ConnectDevice_Setting();
						}
					});
					finish_dialog.show();					
				}
				
				break;

			case 105: // Update reminder
				
				// Update reminder. Like case 0, it stops the pairing timeouts and refreshes the
				// id. Unlike case 0, it closes the connecting dialog at once instead of after 5000
				// ms, then refreshes the version label and asks the user to confirm before
				// reconnecting.
				try 
					{
						ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_HRM));
						MessageHandler.removeCallbacks(CancelDialog);
						DismissHandler.removeCallbacks(DismissDialog);
					}
					catch (Exception e) 
					{
					}
					
			    	Device_ID = Prefs.getString("Setting_Watch_Device_ID", "---");
			    	DeviceID.setText(Device_ID);
			    	if(Device_ID.equals("---"))
			    		But_Pairing.setText(getString(R.string.Setting_Pair));
			    	else
			    		But_Pairing.setText(getString(R.string.Setting_Unpair));

					try 
					{
						ConnectingDialog.dismiss();
					}
					catch (Exception e) 
					{
					}
					
					Device_Version = Prefs.getString("Setting_GPS_Device_Version", "---");
					if(Device_Version.equals("---"))
				    	Version.setText(getString(R.string.Settings_Sub_VERSION));
					else if(Device_Version.equals("v0.3"))
						Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+"v1.2");
					else
						Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+Device_Version);

					// Built like the other message dialogs: a centered TextView, not cancelable,
					// and one OK button.
					AlertDialog.Builder dialog_update = new AlertDialog.Builder(Settings_Watch.this);
					TextView myMsg_update = new TextView(Settings_Watch.this);
					myMsg_update.setGravity(Gravity.CENTER);
					dialog_update.setView(myMsg_update);
					myMsg_update.setText(getString(R.string.GPS_Device_Update_Reminder));
					dialog_update.setCancelable(false);
					dialog_update.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// OK on the reminder requests a settings connection through the
							// application object.
							Aldi_app.GPSWatch_ConnectDevice_Setting();
						}
					});
					dialog_update.show();

				break;

			default:
				break;
			}
			
	        super.handleMessage(msg);
		}
    };

	/**
	 * Connection state that gates every config send and the firmware check. It is written only
	 * inside SetConnectionIcon's runnables, which run on the main thread.
	 */
	private boolean GPSconnected = false;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it keeps receiving while the screen
	 * is stopped. It is delivered on the main thread, so it can update views directly. Each event
	 * kind is named by the "Broadcast_Sending" string extra, which must be present.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() 
	{

		@Override
		public void onReceive(Context context, Intent intent) 
		{

			// The filter admits only this action, so the check matches what
			// makeGattUpdateIntentFilter registers.
			if (intent.getAction().equals("GPS_Connected")) 
			{
				String data = intent.getStringExtra("Broadcast_Sending");
				
				// A reminder is handed to MsgBoxHandler as code 105 with an empty Bundle.
				if(data.equals("Device_Remind_Update"))
				{
					Log.d("DebugMessage", "Reminder");
					
					Message message = new Message();
					message.what = 105;
					Bundle msg = new Bundle();
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);
				}
				else if(data.equals("Device_Find"))
				{
					// A found device first refreshes the version label from Prefs, then posts code
					// 0 to finish the pairing dialog.
					Device_Version = Prefs.getString("Setting_GPS_Device_Version", "---");
					if(Device_Version.equals("---"))
				    	Version.setText(getString(R.string.Settings_Sub_VERSION));
					else if(Device_Version.equals("v0.3"))
						Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+"v1.2");
					else
						Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+Device_Version);
					
					// CheckVersion runs after Device_Version is reread, so the high-version layout
					// reflects the device just found.
					CheckVersion();
					
					Message message = new Message();
					message.what = 0;
					Bundle msg = new Bundle();
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);
				}
				else if(data.equals("Firmware_Updating"))
				{
					// Reads the current transfer position from the application object on the 0 to
					// 1000 scale and forwards it as code 101.
					int Percentage = Aldi_app.GPSWatch_FirmwareUpdate_Percentage();
					Log.d("Aldi_Debug","FirmwareUpdate Percentage(1000): "+Percentage);
					
					Message message = new Message();
					message.what = 101;
					Bundle msg = new Bundle();
					msg.putInt("Progress", Percentage);
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);	
				}
				else if(data.equals("Firmware_Update_Failed"))
				{
					// Closes the progress bar here. Code 99 with Result 0 then shows the retry
					// text and clears firmwareUpdate.
					ProgressBarDialog.cancel();
					Message message = new Message();
					message.what = 99;
					Bundle msg = new Bundle();
					msg.putInt("Result", 0);
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);
				}
				else if(data.equals("StandBy_Ready"))
				{
					// Standby readiness counts as connected: the icon turns on, which sets
					// GPSconnected, and the version layout is checked again.
					SetConnectionIcon(true);
					Aldi_app.GPSWatch_StopDummy();
					
					CheckVersion();
				}
				else if(data.equals("Device_DisConnected"))
				{
					// Turning the icon off also clears GPSconnected, so later edits are stored but
					// not sent.
					SetConnectionIcon(false);
				}
				else if(data.equals("Finish_Pairing"))
				{
					// Once pairing completes, the settings connection is requested again and the
					// version layout is checked again.
					Aldi_app.GPSWatch_ConnectDevice_Setting();
					
					CheckVersion();
				}	
			}
		}
	};

	/**
	 * Progress runs from 0 to 1000, so one unit is 0.1 %. The percent format with one fraction
	 * digit shows 375 as 37.5 %, and the null number format hides the "375/1000" text. The user
	 * can't cancel this dialog.
	 */
	private void InitProgressDialog()
	{
		ProgressBarDialog = new ProgressDialog(this);  
		ProgressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
		ProgressBarDialog.setProgress(0);  
		ProgressBarDialog.setMax(1000);  
		ProgressBarDialog.setTitle(getString(R.string.Firmware_Updating_GPS));
		ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Updateing));
		ProgressBarDialog.setCancelable(false);

		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(1);
		ProgressBarDialog.setProgressPercentFormat(percentFormat);
		ProgressBarDialog.setProgressNumberFormat(null);
	}		
	

	/**
	 * OnCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters. InitComp binds Prefs and the views that InitAction attaches listeners to,
		// and InitActionBar finds ConnectIcon for SetConnectionIcon. Registering the receiver
		// before InitProgressDialog is still sound, because broadcasts are delivered on the main
		// thread only after onCreate returns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_watch);

		InitComp();
		InitAction();
		InitActionBar();
		BroadcastRegister();
		InitProgressDialog();
		LockScreen();
	}
	private void LockScreen()
	{
		// Created once per process because the field is static. Wake locks count acquisitions by
		// default, so the isHeld check keeps a single acquisition that one release in UnLockScreen
		// undoes.
		if(cpuLock == null)
			cpuLock = ((PowerManager)this.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "For Look");

		if(!cpuLock.isHeld())
			cpuLock.acquire(); 		
	}
	private void UnLockScreen()
	{
		// Releases the lock only if it is held. Any exception, such as one from a lock that was
		// never created, is swallowed.
		try 
		{
			if(cpuLock.isHeld()) 
				cpuLock.release();
		} 
		catch (Exception e) 
		{
		
		}
	}
	// Shows the extra settings only for device versions 1.4 and above
	private void CheckVersion()
	{
		try
		{
			// Characters 1 and 3 are joined and parsed as a number. "v1.4" gives "1"+"4" = 14, so
			// the layout is shown; "v0.3" gives 3, so it is hidden. "---" gives "--", which fails
			// to parse and lands in the catch. Strings shorter than four characters fail in
			// substring and also hide the layout.
			int NewVersion = Integer.valueOf(Device_Version.substring(1, 2) + Device_Version.substring(3, 4)).intValue();			
			if(NewVersion >= 14)
				Layout_highver.setVisibility(View.VISIBLE);
			else
				Layout_highver.setVisibility(View.GONE);		
		}
		catch (Exception e) 
		{
			Layout_highver.setVisibility(View.GONE);		
		}
		
	}
	/**
	 * OnStop
	 */
	@Override
	protected void onStop() {
		
		// The link is dropped whenever the screen stops, except while a firmware check or transfer
		// is running. onResume requests the connection again.
		if(!firmwareUpdate)
		{
			Aldi_app.GPSWatch_DisconnectDevice();
			SetConnectionIcon(false);
		}
		
		super.onStop();
	}

	/**
	 * OnDestroy
	 */
	@Override
	protected void onDestroy() 
    {	
		// The unregister call is wrapped so that a receiver that is already unregistered doesn't
		// throw out of onDestroy.
		BroadcastUnRegister();
		super.onDestroy();
    }
	
	/**
	 * onBackPressed
	 */
	@Override
	public void onBackPressed() {	
		// Leaving with back also unpairs the connection and releases the wake lock before the
		// activity finishes. The title-bar back button calls this same method.
		Aldi_app.GPSWatch_StopDummy();
		Aldi_app.GPSWatch_DisconnectDevice_unpair();
		UnLockScreen();
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		// The wake lock is held only between onResume and onPause.
		UnLockScreen();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Each return to the foreground reacquires the lock, requests a settings connection and
		// rechecks the version layout. This pairs with the disconnect done in onStop.
		LockScreen();
		Aldi_app.GPSWatch_ConnectDevice_Setting();
		CheckVersion();
		super.onResume();

	}

	/**
	 * BroadCast Regist
	 */
	private void BroadcastRegister() {
		// Uses the filter from makeGattUpdateIntentFilter, which admits only the "GPS_Connected"
		// action.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	/**
	 * Broadcast UnRegist
	 */
	private void BroadcastUnRegister() {
		try {
			unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e)
		{

		}
	}

	/*
	 * Watch settings screen: binding the views, reading the stored preferences, and showing their values.
	 */
	////////////////////
	// Init Component //
	////////////////////
	private void InitComp(){
		// Prefs and the application object come first because nearly every following line reads
		// one of them.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name) , MODE_PRIVATE);
		Aldi_app = (Aldi_application)getApplicationContext();
		
		Layout_highver = (LinearLayout) findViewById(R.id.setting_watch_high_version_layout);
		But_Alarm = (cs_button) findViewById(R.id.setting_watch_alarm_1_sel);
		But_Sync_Clock = (cs_button) findViewById(R.id.setting_watch_gps_sync);
		But_DST = (cs_button) findViewById(R.id.setting_watch_dst);
		But_Scroll = (cs_button) findViewById(R.id.setting_watch_view_scroll);
		But_Keytone = (cs_button) findViewById(R.id.setting_watch_keytone);
		But_Nautical = (cs_button) findViewById(R.id.setting_watch_nautial);
		But_AutoLap = (cs_button) findViewById(R.id.setting_watch_auto_lap);
		But_Delete_Data = (cs_button) findViewById(R.id.setting_watch_delete_sync);
		But_HR_Alert = (cs_button) findViewById(R.id.setting_watch_hr_alert);
		But_Act_1 = (cs_button) findViewById(R.id.setting_watch_act_1_but);
		But_Act_2 = (cs_button) findViewById(R.id.setting_watch_act_2_but);
		But_Act_3 = (cs_button) findViewById(R.id.setting_watch_act_3_but);
		But_Act_4 = (cs_button) findViewById(R.id.setting_watch_act_4_but);
		
		
		Version = (TextView) findViewById(R.id.setting_watch_version);
		
		// Defaults when a key is missing: keytone and all four interval activities start on, and
		// every other toggle starts off. The click handlers reread with the same defaults.
		Sel_Alarm = Prefs.getBoolean("Setting_Watch_Alarm", false);
		Sel_Sync_Clock = Prefs.getBoolean("Setting_Watch_Clock", false);
		Sel_DST = Prefs.getBoolean("Setting_Watch_DST", false);
		Sel_Scroll = Prefs.getBoolean("Setting_Watch_Scroll", false);
		Sel_Keytone = Prefs.getBoolean("Setting_Watch_Keytone", true);
		Sel_Nautical = Prefs.getBoolean("Setting_Watch_Neutical", false);
		Sel_AutoLap = Prefs.getBoolean("Setting_Watch_Auto", false);
		Sel_Delete_Data = Prefs.getBoolean("Setting_Watch_Delete_All", false);
		Sel_HR_Alert = Prefs.getBoolean("Setting_Watch_HR_Alert", false);
		Sel_Act_1 = Prefs.getBoolean("Setting_Watch_Act_1", true);
		Sel_Act_2 = Prefs.getBoolean("Setting_Watch_Act_2", true);
		Sel_Act_3 = Prefs.getBoolean("Setting_Watch_Act_3", true);
		Sel_Act_4 = Prefs.getBoolean("Setting_Watch_Act_4", true);

		// The version label is built from the stored device version, using the shared "---" /
		// "v0.3" rule.
		Device_Version = Prefs.getString("Setting_GPS_Device_Version", "---");
		if(Device_Version.equals("---"))
			Version.setText(getString(R.string.Settings_Sub_VERSION));
		else if(Device_Version.equals("v0.3"))
			Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + "v1.2");
		else
			Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
			
		
		// These arrays must be loaded before the profile and activity labels below index into
		// them.
		DisplayType = getResources().getStringArray(R.array.Display_Type);
		DisplayType_MID = getResources().getStringArray(R.array.Display_Type_Mid);
		IntervalType = getResources().getStringArray(R.array.Interval_Type);
		ProfileType = getResources().getStringArray(R.array.Profile_Type);
		
		// Update State	
		if(Sel_Alarm)
			But_Alarm.setBackgroundResource(R.drawable.toggle_on);
		else
			But_Alarm.setBackgroundResource(R.drawable.toggle_off);
		if(Sel_Sync_Clock)
			But_Sync_Clock.setBackgroundResource(R.drawable.toggle_on);
		else
			But_Sync_Clock.setBackgroundResource(R.drawable.toggle_off);
		if(Sel_DST)
			But_DST.setBackgroundResource(R.drawable.toggle_on);
		else
			But_DST.setBackgroundResource(R.drawable.toggle_off);
		if(Sel_Scroll)
			But_Scroll.setBackgroundResource(R.drawable.toggle_on);
		else
			But_Scroll.setBackgroundResource(R.drawable.toggle_off);
		if(Sel_Keytone)
			But_Keytone.setBackgroundResource(R.drawable.toggle_on);
		else
			But_Keytone.setBackgroundResource(R.drawable.toggle_off);
		if(Sel_Nautical)
			But_Nautical.setBackgroundResource(R.drawable.toggle_on);
		else
			But_Nautical.setBackgroundResource(R.drawable.toggle_off);
		if(Sel_AutoLap)
			But_AutoLap.setBackgroundResource(R.drawable.toggle_on);
		else
			But_AutoLap.setBackgroundResource(R.drawable.toggle_off);
		if(Sel_Delete_Data)
			But_Delete_Data.setBackgroundResource(R.drawable.toggle_on);
		else
			But_Delete_Data.setBackgroundResource(R.drawable.toggle_off);
		if(Sel_HR_Alert)
			But_HR_Alert.setBackgroundResource(R.drawable.toggle_on);
		else
			But_HR_Alert.setBackgroundResource(R.drawable.toggle_off);
		
		// Interval activity
		if(Sel_Act_1)
			But_Act_1.setBackgroundResource(R.drawable.toggle_on);
		else
			But_Act_1.setBackgroundResource(R.drawable.toggle_off);		
		if(Sel_Act_2)
			But_Act_2.setBackgroundResource(R.drawable.toggle_on);
		else
			But_Act_2.setBackgroundResource(R.drawable.toggle_off);		
		if(Sel_Act_3)
			But_Act_3.setBackgroundResource(R.drawable.toggle_on);
		else
			But_Act_3.setBackgroundResource(R.drawable.toggle_off);		
		if(Sel_Act_4)
			But_Act_4.setBackgroundResource(R.drawable.toggle_on);
		else
			But_Act_4.setBackgroundResource(R.drawable.toggle_off);
		
		But_Pairing = (TextView) findViewById(R.id.setting_watch_pair_status);
		DeviceID = (TextView) findViewById(R.id.setting_watch_device_id);
		// The id label and the pair/unpair text both come from Setting_Watch_Device_ID.
		Device_ID = Prefs.getString("Setting_Watch_Device_ID", "---");
		DeviceID.setText(Device_ID);
		Lap_Info = (ImageView) findViewById(R.id.setting_watch_autolap_icon);
		Nautical_Info = (ImageView) findViewById(R.id.setting_watch_Nautical_icon);
		
		if(Device_ID.equals("---"))
			But_Pairing.setText(getString(R.string.Setting_Pair));
		else
			But_Pairing.setText(getString(R.string.Setting_Unpair));
		
		Text_Alarm = (TextView) findViewById(R.id.setting_watch_alarm_1_val);
		Text_Dual_Time = (TextView) findViewById(R.id.setting_watch_d2_val);
		Text_Auto_Distacne = (TextView) findViewById(R.id.setting_watch_auto_dist_val);
		Text_HR_Upper = (TextView) findViewById(R.id.setting_watch_hr_upper);
		Text_HR_Lower = (TextView) findViewById(R.id.setting_watch_hr_lower);
		Text_View_Profile = (TextView) findViewById(R.id.setting_watch_profile);
		Text_View1_Data1 = (TextView) findViewById(R.id.setting_watch_profile_11);
		Text_View1_Data2 = (TextView) findViewById(R.id.setting_watch_profile_12);
		Text_View1_Data3 = (TextView) findViewById(R.id.setting_watch_profile_13);
		Text_View2_Data1 = (TextView) findViewById(R.id.setting_watch_profile_21);
		Text_View2_Data2 = (TextView) findViewById(R.id.setting_watch_profile_22);
		Text_View2_Data3 = (TextView) findViewById(R.id.setting_watch_profile_23);
		
		Text_Act1_Act = (TextView) findViewById(R.id.setting_watch_interval_1a);
		Text_Act1_Dur = (TextView) findViewById(R.id.setting_watch_interval_1d);
		Text_Act2_Act = (TextView) findViewById(R.id.setting_watch_interval_2a);
		Text_Act2_Dur = (TextView) findViewById(R.id.setting_watch_interval_2d);
		Text_Act3_Act = (TextView) findViewById(R.id.setting_watch_interval_3a);
		Text_Act3_Dur = (TextView) findViewById(R.id.setting_watch_interval_3d);
		Text_Act4_Act = (TextView) findViewById(R.id.setting_watch_interval_4a);
		Text_Act4_Dur = (TextView) findViewById(R.id.setting_watch_interval_4d);
		Text_Firmware = (TextView) findViewById(R.id.setting_watch_update);
		// Repeat is stored as a zero-based picker index and shown plus one: the default 2 displays
		// "3", and a stored 0 displays "1".
		Text_Repeat = (TextView) findViewById(R.id.setting_watch_repeat);
		
		///////////////////////////////////////////////////////////////////
		// Set Text
		Text_Repeat.setText(String.valueOf(Prefs.getInt("User_Watch_Interval_Repeat", 2) +1));
		
		// The alarm time is placed on today's date in a Calendar only for formatting. The 24-hour
		// preference chooses "HH:mm" or "hh:mm aa", so the default 8:00 shows as 08:00, or as
		// 08:00 AM in an English locale.
		int selectedHour = Prefs.getInt("User_Watch_Alarm_1_Hour", 8);
		int selectedMinute = Prefs.getInt("User_Watch_Alarm_1_Minute", 0);
		Calendar Temp = Calendar.getInstance();
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		
		if(Prefs.getBoolean("Setting_User_24_Hour", true)){
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Text_Alarm.setText(sdf.format(Temp.getTime()));
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
			Text_Alarm.setText(sdf.format(Temp.getTime()));
		}
		
		// Dual time is stored as a picker index from 0 to 48 and shown as the index minus 24, with
		// "+" added for 24 and above. The default 25 shows "+1", 24 shows "+0", and 20 shows "-4"
		// with its own sign.
		Text_Dual_Time.setText((Prefs.getInt("User_Watch_Dual_Time", 25) >=24 ? "+" : "") + String.valueOf(Prefs.getInt("User_Watch_Dual_Time", 25) - 24));

		// Lap distance is stored in tenths, so the default 10 shows 1.0. The unit is Unit_NM when
		// nautical is on; otherwise it is Unit_Km or Unit_Mile, chosen by Setting_User_isMetric.
		// String.format uses the default locale, so the decimal mark may be a comma.
		if(Prefs.getBoolean("Setting_Watch_Neutical", false))
			Text_Auto_Distacne.setText(String.format("%.1f", (double)((double)Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10.0)) + " " + getString(R.string.Unit_NM));
		else{
			if(Prefs.getBoolean("Setting_User_isMetric", true))
				Text_Auto_Distacne.setText(String.format("%.1f", (double)((double)Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10.0)) + " " + getString(R.string.Unit_Km));
			else
				Text_Auto_Distacne.setText(String.format("%.1f", (double)((double)Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10.0)) + " " + getString(R.string.Unit_Mile));
		}
		// Heart-rate limits are stored as plain beats per minute, with defaults of 180 for the
		// upper limit and 100 for the lower.
		Text_HR_Upper.setText(String.valueOf(Prefs.getInt("User_Watch_HeartRate_Upper", 180)));
		Text_HR_Lower.setText(String.valueOf(Prefs.getInt("User_Watch_HeartRate_Lower", 100)));
		
		// Durations are stored as separate minute and second ints and shown zero-padded to two
		// digits each, so the defaults 5 and 0 show 05:00. Intervals 2 to 4 default to 4, 3 and 2
		// minutes.
		int Minute = Prefs.getInt("User_Watch_Interval_1_Minute", 5);
		int Second = Prefs.getInt("User_Watch_Interval_1_Second", 0);
		String DurationShow = (Minute<10 ? "0" : "") + String.valueOf(Minute) + ":" + (Second<10 ? "0" : "") + String.valueOf(Second);
		Text_Act1_Dur.setText(DurationShow);
		
		Minute = Prefs.getInt("User_Watch_Interval_2_Minute", 4);
		Second = Prefs.getInt("User_Watch_Interval_2_Second", 0);
		DurationShow = (Minute<10 ? "0" : "") + String.valueOf(Minute) + ":" + (Second<10 ? "0" : "") + String.valueOf(Second);
		Text_Act2_Dur.setText(DurationShow);
		
		Minute = Prefs.getInt("User_Watch_Interval_3_Minute", 3);
		Second = Prefs.getInt("User_Watch_Interval_3_Second", 0);
		DurationShow = (Minute<10 ? "0" : "") + String.valueOf(Minute) + ":" + (Second<10 ? "0" : "") + String.valueOf(Second);
		Text_Act3_Dur.setText(DurationShow);
		
		Minute = Prefs.getInt("User_Watch_Interval_4_Minute", 2);
		Second = Prefs.getInt("User_Watch_Interval_4_Second", 0);
		DurationShow = (Minute<10 ? "0" : "") + String.valueOf(Minute) + ":" + (Second<10 ? "0" : "") + String.valueOf(Second);
		Text_Act4_Dur.setText(DurationShow);
		
		// Activity ints index IntervalType. The defaults 0 to 3 give the four intervals different
		// activities.
		Text_Act1_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_1_Activity", 0)]);
		Text_Act2_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_2_Activity", 1)]);
		Text_Act3_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_3_Activity", 2)]);
		Text_Act4_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_4_Activity", 3)]);
		
		
		// The profile index selects one of five default tables below. The middle slot of each row,
		// Data2, indexes DisplayType_MID; the other slots index DisplayType. The same defaults
		// appear in the profile picker and in each slot picker, so a change to a default must be
		// made in all three places.
		UsingProfile = Prefs.getInt("User_Watch_User_Profile", 0);
		Text_View_Profile.setText(ProfileType[UsingProfile]);
		
		if(UsingProfile == 0){
			Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_11", 3)]);			
			Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_1_12", 0)]);
			Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_13", 8)]);
			Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_21", 6)]);
			Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_1_22", 2)]);
			Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_23", 1)]);
		}else if(UsingProfile == 1){
			Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_11", 10)]);			
			Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_2_12", 0)]);
			Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_13", 3)]);
			Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_21", 9)]);
			Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_2_22", 2)]);
			Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_23", 1)]);			
		}else if(UsingProfile == 2){
			Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_11", 0)]);			
			Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_3_12", 0)]);
			Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_13", 3)]);
			Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_21", 11)]);
			Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_3_22", 2)]);
			Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_23", 1)]);			
		}else if(UsingProfile == 3){
			Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_11", 0)]);			
			Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_4_12", 3)]);
			Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_13", 3)]);
			Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_21", 6)]);
			Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_4_22", 2)]);
			Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_23", 5)]);			
		}else if(UsingProfile == 4){
			Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_11", 4)]);			
			Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_5_12", 1)]);
			Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_13", 0)]);
			Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_21", 12)]);
			Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_5_22", 0)]);
			Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_23", 13)]);			
		}

		// The optional rows are bound here and shown only when their controlling toggle is on,
		// which matches what the toggle handlers do later.
		Layout_dst = (RelativeLayout) findViewById(R.id.setting_watch_layout_dst);
		Layout_autolap = (RelativeLayout) findViewById(R.id.setting_watch_layout_autolap);
		Layout_upzone = (RelativeLayout) findViewById(R.id.setting_watch_layout_upzone);
		Layout_lowzone = (RelativeLayout) findViewById(R.id.setting_watch_layout_lowzone);
		
		// Auto Hide and Show
		if(Sel_Sync_Clock)
			Layout_dst.setVisibility(View.VISIBLE);
		else
			Layout_dst.setVisibility(View.GONE);
		
		if(Sel_AutoLap)
			Layout_autolap.setVisibility(View.VISIBLE);
		else
			Layout_autolap.setVisibility(View.GONE);
		
		if(Sel_HR_Alert){
			Layout_upzone.setVisibility(View.VISIBLE);
			Layout_lowzone.setVisibility(View.VISIBLE);
		}else{
			Layout_upzone.setVisibility(View.GONE);
			Layout_lowzone.setVisibility(View.GONE);
		}
	}

    /**
     * Wires the views bound in InitComp, so it must run after InitComp. It also builds the two
     * pairing timeout runnables; the Connect handler refers to them, but it runs only after a
     * click, by which time both fields are set.
     */
    private void InitAction(){
    	// The info icons open a one-button dialog with fixed help text. The OK handler is empty
    	// because the button closes the dialog by itself.
    	Lap_Info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Watch.this);
	    			TextView myMsg = new TextView(Settings_Watch.this);
	    			myMsg.setText(getString(R.string.Setting_Info_AutoLap_Watch));
	    			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
	    			dialog.setView(myMsg);
	    			dialog.setCancelable(false);
	    			dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() { 
	    			   public void onClick(DialogInterface dialog, int which) { 
	    			   } } );
	    			dialog.show();
			}
		});
    	Nautical_Info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Watch.this);
    			TextView myMsg = new TextView(Settings_Watch.this);
    			myMsg.setText(getString(R.string.Setting_Info_Nautical_Watch));
    			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
    			dialog.setView(myMsg);
    			dialog.setCancelable(false);
    			dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() { 
    			   public void onClick(DialogInterface dialog, int which) { 
    			   } } );
    			dialog.show();
				
			}
		});
    	//--- Alarm Button	
		But_Alarm.setOnClickListener(new OnClickListener() {
			// Toggle pattern shared by every switch below: commit the negated cached flag, reread
			// it from Prefs, repaint the button, and push the config if connected.
			public void onClick(View arg0) {
				Prefs.edit().putBoolean("Setting_Watch_Alarm", !Sel_Alarm).commit(); 
				Sel_Alarm = Prefs.getBoolean("Setting_Watch_Alarm",false);
				if (Sel_Alarm)
					But_Alarm.setBackgroundResource(R.drawable.toggle_on);
				else 
					But_Alarm.setBackgroundResource(R.drawable.toggle_off);
				//****
				if(GPSconnected)
					Aldi_app.ChanegConfigSettingAndSend();
			}
        });
		//--- Clock Synchronization Button	
		But_Sync_Clock.setOnClickListener(new OnClickListener() {
			// Turning clock sync on also shows a help dialog and reveals the DST row. Turning it
			// off hides the row but leaves the stored DST value unchanged.
			public void onClick(View arg0) {
				Prefs.edit().putBoolean("Setting_Watch_Clock", !Sel_Sync_Clock).commit(); 
				Sel_Sync_Clock = Prefs.getBoolean("Setting_Watch_Clock",false);
				if (Sel_Sync_Clock)
					But_Sync_Clock.setBackgroundResource(R.drawable.toggle_on);
				else 
					But_Sync_Clock.setBackgroundResource(R.drawable.toggle_off);
				if(Sel_Sync_Clock){
				 AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Watch.this);
	    			TextView myMsg = new TextView(Settings_Watch.this);
	    			myMsg.setText(getString(R.string.Setting_Info_Sync_Watch));
	    			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
	    			dialog.setView(myMsg);
	    			dialog.setCancelable(false);
	    			dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() { 
	    			   public void onClick(DialogInterface dialog, int which) { 
	    			   } } );
	    			dialog.show();
	    		Layout_dst.setVisibility(View.VISIBLE);
				}else{
					Layout_dst.setVisibility(View.GONE);
				}
				//****
				if(GPSconnected)
					Aldi_app.ChanegConfigSettingAndSend();				
			}
        });
		//--- DST Button
		But_DST.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Prefs.edit().putBoolean("Setting_Watch_DST", !Sel_DST).commit(); 
				Sel_DST = Prefs.getBoolean("Setting_Watch_DST",false);
				if (Sel_DST)
					But_DST.setBackgroundResource(R.drawable.toggle_on);
				else 
					But_DST.setBackgroundResource(R.drawable.toggle_off);
				//****
				if(GPSconnected)
					Aldi_app.ChanegConfigSettingAndSend();				
			}
        });
        //--- Scroll Button
		But_Scroll.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Prefs.edit().putBoolean("Setting_Watch_Scroll", !Sel_Scroll).commit(); 
				Sel_Scroll = Prefs.getBoolean("Setting_Watch_Scroll",false);
				if (Sel_Scroll)
					But_Scroll.setBackgroundResource(R.drawable.toggle_on);
				else 
					But_Scroll.setBackgroundResource(R.drawable.toggle_off);
				//****
				if(GPSconnected)
					Aldi_app.ChanegConfigSettingAndSend();				
			}
        });
		//--- Keytone Button
		But_Keytone.setOnClickListener(new OnClickListener() {
			// The reread default here is true, which matches the keytone default in InitComp.
			public void onClick(View arg0) {
				Prefs.edit().putBoolean("Setting_Watch_Keytone", !Sel_Keytone).commit(); 
				Sel_Keytone = Prefs.getBoolean("Setting_Watch_Keytone",true);
				if (Sel_Keytone)
					But_Keytone.setBackgroundResource(R.drawable.toggle_on);
				else 
					But_Keytone.setBackgroundResource(R.drawable.toggle_off);
				//****
				if(GPSconnected)
					Aldi_app.ChanegConfigSettingAndSend();				
			}
        });
		//--- Device Pairing
		But_Pairing.setOnClickListener(new OnClickListener() {
			// One label serves as both buttons: with no stored id ("---") it opens the pair
			// dialog, and otherwise it unpairs.
			public void onClick(View arg0) {
				if(Device_ID.equals("---")){
					// Before pairing, the two Main_Firmware_Update_ keys are reset to false and 0.
					Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
					Prefs.edit().putLong("Main_Firmware_Update_Checking", 0).commit();
					// Custom dialog with no title and a transparent window, so only the layout's
					// own background shows. Back can't dismiss it.
					dialog = new Dialog(Settings_Watch.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.setContentView(R.layout.z_component_dialog_watch);		
					dialog.setCancelable(false);
					//--- Initial Component
					cs_button Connect, Cancel;
					Connect = (cs_button)dialog.findViewById(R.id.dialog_wb_connect);
					Cancel = (cs_button)dialog.findViewById(R.id.dialog_wb_cancel);
					//** Action
					Connect.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Connect closes the choice dialog, shows a scanning spinner, arms
							// CancelDialog for 20000 ms and starts the scan after 500 ms. With no
							// device found, the timeline is: 0 ms spinner, 500 ms scan, 20000 ms
							// no-device text, 22000 ms dialog closed. A found device (code 0)
							// removes the timers first.
							dialog.cancel();
							Log.d("DebugMessage","Pairing Device");
							//**
							DismissHandler = new Handler();
							MessageHandler = new Handler();
							//--- Progress bar
							ConnectingDialog = new ProgressDialog(Settings_Watch.this);
							ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
							ConnectingDialog.setCancelable(false);
							ConnectingDialog.show(); 
							MessageHandler.postDelayed(CancelDialog, 20000);
							//--- Scan for devices.
					        Handler Delay = new Handler();
					        Delay.postDelayed(new Runnable()  { 
					                public void run() { 
					                	Aldi_app.GPS_ScanningDevice(); 
					                } 
					        }, 500); 

						}			
					});
					Cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
																	
						}			
					});				
					dialog.show();
				}else{
					// Unpairing sets both the id and the stored version to "---". The version
					// label drops the version, the icon turns off, and CheckVersion hides the
					// high-version layout because "---" fails to parse.
					Prefs.edit().putString("Setting_Watch_Device_ID", "---").commit();
					Device_ID = Prefs.getString("Setting_Watch_Device_ID", "---");
					DeviceID.setText(Device_ID);
					But_Pairing.setText(getString(R.string.Setting_Pair));
					//***
					Prefs.edit().putString("Setting_GPS_Device_Version", "---").commit();
					Device_Version = Prefs.getString("Setting_GPS_Device_Version","---");
					if (Device_Version.equals("---"))
						Version.setText(getString(R.string.Settings_Sub_VERSION));
					else
               			if (Device_Version.equals("v0.3"))
                			Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+"v1.2");
              			else
                			Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+Device_Version);
					SetConnectionIcon(false);
					Aldi_app.GPSWatch_DisconnectDevice_unpair();
					CheckVersion();
				}			
			}
        });
		// Assigned once, so the same object is posted in Connect and matched by removeCallbacks in
		// cases 0 and 105, which compare runnables by identity.
		CancelDialog = new Runnable() {
			public void run() {
			try{
				// On timeout this shows the no-device text, schedules DismissDialog 2000 ms later,
				// and stops the watch scan. Any exception is caught and dropped, so a failure
				// here skips the remaining steps without notice.
				ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
				DismissHandler.postDelayed(DismissDialog, 2000);
				Aldi_app.GPSWatch_DisconnectDevice_unpair();
			}catch(Exception e){}
				}
		};
		// Closes the scanning dialog after the no-device text has shown for 2000 ms. The try
		// absorbs a null ConnectingDialog.
		DismissDialog = new Runnable() {
			public void run() {
			try{
				ConnectingDialog.dismiss();
				}catch(Exception e){}
			}
		};
        //--- Alarm time
        Text_Alarm.setOnClickListener(new View.OnClickListener() {
            // The picker starts from the stored alarm and uses the 24-hour preference for its own
            // clock style. On set, the hour and minute are committed, the label is reformatted as
            // in InitComp, and the config is pushed if a watch is connected.
            public void onClick(View v) {
            	// Initiale loading time
            int hour = Prefs.getInt("User_Watch_Alarm_1_Hour", 8);
            int minute = Prefs.getInt("User_Watch_Alarm_1_Minute",0);

            // TimePickerDialog reports the hour as 0 to 23 whatever the display style, so Prefs
            // always holds 24-hour values.
            TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
            	public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
            		Prefs.edit().putInt("User_Watch_Alarm_1_Hour", selectedHour).commit();
            		Prefs.edit().putInt("User_Watch_Alarm_1_Minute", selectedMinute).commit();
            		Calendar Temp  = Calendar.getInstance();
            		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
            		Temp.set(Calendar.MINUTE, selectedMinute);
            		if(Prefs.getBoolean("Setting_User_24_Hour", true)){ 
            			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); 
            			Text_Alarm.setText(sdf.format(Temp.getTime())); 
            		}else{
            			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa"); 
            			Text_Alarm.setText(sdf.format(Temp.getTime()));            		
            		}
            		//****
            		if(GPSconnected)
            			Aldi_app.ChanegConfigSettingAndSend();
            	}
            }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
            // The title is the alarm-time string with every "1" character removed.
            mTimePicker.setTitle(getString(R.string.Setting_Selection_Alarm_1_Time).replace("1", ""));
            mTimePicker.show();
		}
            
        });
      //--- Repeat
        Text_Repeat.setOnClickListener(new View.OnClickListener() {
			// Repeat picker: 99 labels, "1" to "99", over values 0 to 98, with no wrap. The stored
			// value is the index and the label shows index + 1, so choosing "5" stores 4 and
			// displays "5".
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
				String [] nums = new String[99]; 
				for(int i=0; i<nums.length; i++)
				   nums[i] = String.valueOf(i+1); 
				// The displayed array must cover the whole min-to-max range: 99 entries for values
				// 0 to 98.
				aNumberPicker.setMaxValue(nums.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				// The stored index is applied directly, so the default 2 opens on "3".
				aNumberPicker.setValue(Prefs.getInt("User_Watch_Interval_Repeat", 2));
				// The container gets fixed 50 x 50 layout params, and the picker is centered
				// horizontally in it. The other single-picker dialogs reuse this layout.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker,numPicerParams);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
				alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false)
								  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										//- Update data
										Prefs.edit().putInt("User_Watch_Interval_Repeat", aNumberPicker.getValue()).commit();
										// The label is recomputed from Prefs after the commit, so
										// it shows exactly what was stored.
										Text_Repeat.setText(String.valueOf(Prefs.getInt("User_Watch_Interval_Repeat", 2) + 1));
										//****
										if(GPSconnected)
											Aldi_app.ChanegConfigSettingAndSend();
									}
				  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
								  new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// Cancel closes the dialog and writes nothing, so
											// Prefs and the label keep their values. Every picker
											// dialog below uses the same Cancel.
											dialog.cancel();
											dialog.dismiss();
										}
				  });
 
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
          });
        //--- Dual Time
        Text_Dual_Time.setOnClickListener(new View.OnClickListener() {
			// Dual-time picker: 49 labels from "-24" to "+24". Index i is labeled i - 24, with "+"
			// when not negative, and the index is stored directly. Index 0 is "-24", 24 is "+0",
			// 48 is "+24", and the default 25 opens on "+1".
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
				String [] nums = new String[49]; 
				for(int i=0; i<nums.length; i++) {
				   nums[i] = String.valueOf(i-24); 
				   if(!nums[i].startsWith("-"))
					   nums[i]="+"+nums[i];
				}
				aNumberPicker.setMaxValue(nums.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(Prefs.getInt("User_Watch_Dual_Time", 25));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker,numPicerParams);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
				alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false)
								  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										//- Update data
										Prefs.edit().putInt("User_Watch_Dual_Time", aNumberPicker.getValue()).commit();
										// Same display rule as InitComp: a stored 30 shows "+6".
										Text_Dual_Time.setText((Prefs.getInt("User_Watch_Dual_Time", 25) >= 24? "+":"")+String.valueOf(Prefs.getInt("User_Watch_Dual_Time", 25)-24));
										//****
										if(GPSconnected)
											Aldi_app.ChanegConfigSettingAndSend();
									}
				  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
								  new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											dialog.dismiss();
										}
				  });
 
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
          });
        //--- Auto lap distance
        Text_Auto_Distacne.setOnClickListener(new View.OnClickListener() {
			// Lap-distance picker: 50 labels from 0.1 to 5.0. Choosing "2.5", which is index 24,
			// stores 25 tenths.
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
				String [] nums = new String[50]; 
				for(int i=0; i<nums.length; i++)
				   nums[i] = String.format("%.1f",(i+1)/10.0); 
				aNumberPicker.setMaxValue(nums.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				// The picker index is the stored tenths minus one, so the default 10 opens on
				// "1.0".
				aNumberPicker.setValue(Prefs.getInt("Setting_Watch_Lap_Distance", 10)-1);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker,numPicerParams);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
				alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false)
								  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										//- Update data
										Prefs.edit().putInt("Setting_Watch_Lap_Distance", aNumberPicker.getValue()+1).commit();
										//****
										if(Prefs.getBoolean("Setting_Watch_Neutical", false))
											Text_Auto_Distacne.setText(String.format("%.1f",Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10.0)+" "+getString(R.string.Unit_NM));
										else{
											if(Prefs.getBoolean("Setting_User_isMetric", true))
												Text_Auto_Distacne.setText(String.format("%.1f",Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10.0)+" "+getString(R.string.Unit_Km));
											else
												Text_Auto_Distacne.setText(String.format("%.1f",Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10.0)+" "+getString(R.string.Unit_Mile));
										}
										//****
										if(GPSconnected)
											Aldi_app.ChanegConfigSettingAndSend();
									}
				  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
								  new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											dialog.dismiss();
										}
				  });
 
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();			
			}
          });
      //--- Heart rate lower limit
        Text_HR_Lower.setOnClickListener(new View.OnClickListener() {
			// Lower heart-rate picker over 241 labels, 40 to 280 bpm, where index = bpm - 40. The
			// default 100 opens at index 60.
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
				String [] nums = new String[241]; 
				for(int i=0; i<nums.length; i++)
				   nums[i] = String.valueOf(40+i); 
				aNumberPicker.setMaxValue(nums.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(Prefs.getInt("User_Watch_HeartRate_Lower", 100)-40);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker,numPicerParams);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
				alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false)
								  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										//- Update data
										int value = aNumberPicker.getValue()+40;
										// The lower limit is forced below the upper one. With an
										// upper limit of 180, picking 190 stores 179, and picking
										// 180 also stores 179.
										if(value >= Prefs.getInt("User_Watch_HeartRate_Upper", 180))
											value = Prefs.getInt("User_Watch_HeartRate_Upper", 180)-1;
										Prefs.edit().putInt("User_Watch_HeartRate_Lower", value).commit();
										// Because the label is reread after the commit, it shows
										// the clamped value rather than the picked one.
										Text_HR_Lower.setText(String.valueOf(Prefs.getInt("User_Watch_HeartRate_Lower", 100)));
										//****
										if(GPSconnected)
											Aldi_app.ChanegConfigSettingAndSend();
									}
				  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
								  new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											dialog.dismiss();
										}
				  });
 
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();			
			}
          });
      //--- Heart rate upper limit
        Text_HR_Upper.setOnClickListener(new View.OnClickListener() {
			// The upper picker uses the same 40 to 280 list as the lower one. The default 180
			// opens at index 140.
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
				String [] nums = new String[241]; 
				for(int i=0; i<nums.length; i++)
				   nums[i] = String.valueOf(40+i); 
				aNumberPicker.setMaxValue(nums.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(Prefs.getInt("User_Watch_HeartRate_Upper", 180)-40);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker,numPicerParams);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
				alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false)
								  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										//- Update data
										int value = aNumberPicker.getValue()+40;
										Log.d("DebugMessage","Check Value: "+" "+value+"  "+Prefs.getInt("User_Watch_HeartRate_Lower", 100));
										// The upper limit is forced above the lower one: with a
										// lower limit of 100, picking 90 stores 101. Together with
										// the lower clamp, this keeps lower < upper after any
										// single edit.
										if(value <= Prefs.getInt("User_Watch_HeartRate_Lower", 100))
											value = Prefs.getInt("User_Watch_HeartRate_Lower", 100)+1;
										Prefs.edit().putInt("User_Watch_HeartRate_Upper", value).commit();
										Text_HR_Upper.setText(String.valueOf(Prefs.getInt("User_Watch_HeartRate_Upper", 180)));
										//****
										if(GPSconnected)
											Aldi_app.ChanegConfigSettingAndSend();
									}
				  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
								  new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											dialog.dismiss();
										}
				  });
 
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();			
			}
          });
        //--- Nautical Button
		But_Nautical.setOnClickListener(new OnClickListener() {
			// Nautical changes only the unit shown for lap distance; the stored tenths stay the
			// same. A value of 10 shows 1.0 with Unit_NM when nautical is on, and with Unit_Km or
			// Unit_Mile when it is off.
			public void onClick(View arg0) {
				Prefs.edit().putBoolean("Setting_Watch_Neutical", !Sel_Nautical).commit(); 
				Sel_Nautical = Prefs.getBoolean("Setting_Watch_Neutical",false);
				if (Sel_Nautical)
					But_Nautical.setBackgroundResource(R.drawable.toggle_on);
				else 
					But_Nautical.setBackgroundResource(R.drawable.toggle_off);
				if(Prefs.getBoolean("Setting_Watch_Neutical", false))
					Text_Auto_Distacne.setText(String.format("%.1f",Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10.0)+" "+getString(R.string.Unit_NM));
				else{
					if(Prefs.getBoolean("Setting_User_isMetric", true))
						Text_Auto_Distacne.setText(String.format("%.1f",Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10.0)+" "+getString(R.string.Unit_Km));
					else
						Text_Auto_Distacne.setText(String.format("%.1f",Prefs.getInt("Setting_Watch_Lap_Distance", 10)/10.0)+" "+getString(R.string.Unit_Mile));
				}
				//****
				if(GPSconnected)
					Aldi_app.ChanegConfigSettingAndSend();				
			}
        });
		//--- Auto Lap
		But_AutoLap.setOnClickListener(new OnClickListener() {
			// Auto lap also shows or hides the lap-distance row.
			public void onClick(View arg0) {
				Prefs.edit().putBoolean("Setting_Watch_Auto", !Sel_AutoLap).commit(); 
				Sel_AutoLap = Prefs.getBoolean("Setting_Watch_Auto",false);
				if (Sel_AutoLap)
					But_AutoLap.setBackgroundResource(R.drawable.toggle_on);
				else 
					But_AutoLap.setBackgroundResource(R.drawable.toggle_off);
				if(Sel_AutoLap){
					 Layout_autolap.setVisibility(View.VISIBLE);
				}
				else{
					Layout_autolap.setVisibility(View.GONE);
					
				}
				//****
				if(GPSconnected)
					Aldi_app.ChanegConfigSettingAndSend();				
			}
        });
		
		// Delete-data toggle: stored and sent like the others, with no row to show or hide.
		But_Delete_Data.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Prefs.edit().putBoolean("Setting_Watch_Delete_All", !Sel_Delete_Data).commit(); 
				Sel_Delete_Data = Prefs.getBoolean("Setting_Watch_Delete_All",false);
				if (Sel_Delete_Data)
					But_Delete_Data.setBackgroundResource(R.drawable.toggle_on);
				else 
					But_Delete_Data.setBackgroundResource(R.drawable.toggle_off);
				//****
				if(GPSconnected)
					Aldi_app.ChanegConfigSettingAndSend();				
			}
        });
		//--- HR Alert
		But_HR_Alert.setOnClickListener(new OnClickListener() {
			// The heart-rate alert shows or hides both zone rows together.
			public void onClick(View arg0) {
				Prefs.edit().putBoolean("Setting_Watch_HR_Alert", !Sel_HR_Alert).commit(); 
				Sel_HR_Alert = Prefs.getBoolean("Setting_Watch_HR_Alert",false);
				if (Sel_HR_Alert)
					But_HR_Alert.setBackgroundResource(R.drawable.toggle_on);
				else 
					But_HR_Alert.setBackgroundResource(R.drawable.toggle_off);
				if(Sel_HR_Alert){
					Layout_upzone.setVisibility(View.VISIBLE);
					Layout_lowzone.setVisibility(View.VISIBLE);
				}
				else{
					Layout_upzone.setVisibility(View.GONE);
					Layout_lowzone.setVisibility(View.GONE);
				}
				//****
				if(GPSconnected)
					Aldi_app.ChanegConfigSettingAndSend();				
			}
        });
		//--- Activity 1
		But_Act_1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// At least one interval activity stays on: this toggle changes only while another
				// of the four is on. With 2, 3 and 4 all off, a click on 1 does nothing. Buttons 2
				// to 4 apply the same rule to their own flag.
				if(Sel_Act_4 || Sel_Act_2 || Sel_Act_3){
					Prefs.edit().putBoolean("Setting_Watch_Act_1", !Sel_Act_1).commit(); 
					Sel_Act_1 = Prefs.getBoolean("Setting_Watch_Act_1",true);
					if (Sel_Act_1)
						But_Act_1.setBackgroundResource(R.drawable.toggle_on);
					else 
						But_Act_1.setBackgroundResource(R.drawable.toggle_off);
					//****
					if(GPSconnected)
						Aldi_app.ChanegConfigSettingAndSend();				
				}
			}
        });
		//--- Activity 2
		But_Act_2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if(Sel_Act_1 || Sel_Act_4 || Sel_Act_3){
					Prefs.edit().putBoolean("Setting_Watch_Act_2", !Sel_Act_2).commit(); 
					Sel_Act_2 = Prefs.getBoolean("Setting_Watch_Act_2",true);
					if (Sel_Act_2)
						But_Act_2.setBackgroundResource(R.drawable.toggle_on);
					else 
						But_Act_2.setBackgroundResource(R.drawable.toggle_off);
					//****
					if(GPSconnected)
						Aldi_app.ChanegConfigSettingAndSend();				
				}
			}
        });
		//--- Activity 3
		But_Act_3.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if(Sel_Act_1 || Sel_Act_2 || Sel_Act_4){
					Prefs.edit().putBoolean("Setting_Watch_Act_3", !Sel_Act_3).commit(); 
					Sel_Act_3 = Prefs.getBoolean("Setting_Watch_Act_3",true);
					if (Sel_Act_3)
						But_Act_3.setBackgroundResource(R.drawable.toggle_on);
					else 
						But_Act_3.setBackgroundResource(R.drawable.toggle_off);
					//****
					if(GPSconnected)
						Aldi_app.ChanegConfigSettingAndSend();				
				}
			}
        });
		//--- Activity 4
		But_Act_4.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if(Sel_Act_1 || Sel_Act_2 || Sel_Act_3){
					Prefs.edit().putBoolean("Setting_Watch_Act_4", !Sel_Act_4).commit(); 
					Sel_Act_4 = Prefs.getBoolean("Setting_Watch_Act_4",true);
					if (Sel_Act_4)
						But_Act_4.setBackgroundResource(R.drawable.toggle_on);
					else 
						But_Act_4.setBackgroundResource(R.drawable.toggle_off);
					//****
					if(GPSconnected)
						Aldi_app.ChanegConfigSettingAndSend();				
				}
			}
        });
        //--- Interval Duration
        Text_Act1_Dur.setOnClickListener(new View.OnClickListener() {
			// Duration picker for interval 1. Despite their names, hour holds minutes and minute
			// holds seconds. The left picker offers 00 to 99 minutes with no wrap, and the right
			// one offers 00 to 59 seconds.
			public void onClick(View v) {
				//- Load data
				int hour = Prefs.getInt("User_Watch_Interval_1_Minute", 5);
				int minute = Prefs.getInt("User_Watch_Interval_1_Second",0);
				//- Dlg Windows
				RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
				String [] nums = new String[100]; 
				for(int i=0; i<nums.length; i++)
				   nums[i] = (i < 10? "0" : "")+ String.valueOf(i); 
				aNumberPicker.setMaxValue(nums.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(hour);
				// Add second picker for the seconds
				final NumberPicker aNumberPicker_sig = new NumberPicker(Settings_Watch.this);
				String [] nums_sig = new String[60]; 
				for(int i=0; i<nums_sig.length; i++)
				   nums_sig[i] = (i < 10? "0" : "")+ String.valueOf(i);
				aNumberPicker_sig.setMaxValue(nums_sig.length-1);
				aNumberPicker_sig.setMinValue(0);
				aNumberPicker_sig.setDisplayedValues(nums_sig);
				aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker_sig.setValue(minute);
				TextView Tpoint = new TextView(Settings_Watch.this);
				Tpoint.setText(":");
				// The colon needs an id because the two pickers are placed LEFT_OF and RIGHT_OF
				// it, and RelativeLayout rules refer to views by id.
				Tpoint.setId(80164523);
				//*** Layout config
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10, 50 );
				linearLayout.setLayoutParams(params);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				linearLayout.addView(Tpoint,numPicerParams);
				RelativeLayout.LayoutParams numPicerParams_sig = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig.addRule(RelativeLayout.LEFT_OF,Tpoint.getId());
				numPicerParams_sig.setMargins(0, 0, 10, 0);
				linearLayout.addView(aNumberPicker,numPicerParams_sig);
				RelativeLayout.LayoutParams numPicerParams_sig1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig1.addRule(RelativeLayout.RIGHT_OF,Tpoint.getId());
				numPicerParams_sig1.setMargins(10,0,0, 0);
				linearLayout.addView(aNumberPicker_sig,numPicerParams_sig1); 

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
				alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false)
								  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
									// A zero duration is never stored: 00:00 becomes 0 minutes 30
									// seconds and shows as 00:30. Any other pair, such as 01:05,
									// is stored as chosen.
									public void onClick(DialogInterface dialog, int id) {
										//- Set Value confirm
										if((aNumberPicker.getValue() == 0) && (aNumberPicker_sig.getValue() == 0)){
											Prefs.edit().putInt("User_Watch_Interval_1_Minute", 0).commit();
											Prefs.edit().putInt("User_Watch_Interval_1_Second", 30).commit();
										}
										else{
											Prefs.edit().putInt("User_Watch_Interval_1_Minute", aNumberPicker.getValue()).commit();
											Prefs.edit().putInt("User_Watch_Interval_1_Second", aNumberPicker_sig.getValue()).commit();
										}
										//- Display Value
										int selectedHour = Prefs.getInt("User_Watch_Interval_1_Minute", 5);
										int selectedMinute = Prefs.getInt("User_Watch_Interval_1_Second",0);
										// The label is rebuilt from what was committed, so the
										// 30-second substitution is visible to the user.
										String DurationShow = (selectedHour < 10? "0" : "")+selectedHour+":"+
										                      (selectedMinute < 10? "0" : "")+selectedMinute;
										Text_Act1_Dur.setText(DurationShow);
										//**
										if(GPSconnected)
											Aldi_app.ChanegConfigSettingAndSend();
									}
				  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
								  new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											dialog.dismiss();
										}
				  });
 
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();	
			}
        });
      //--- Interval Duration
        Text_Act2_Dur.setOnClickListener(new View.OnClickListener() {
			// Same two-picker dialog as interval 1, on the interval 2 keys with a 4-minute
			// default. Here too, 00:00 becomes 00:30.
			public void onClick(View v) {
				//- Load data
				int hour = Prefs.getInt("User_Watch_Interval_2_Minute", 4);
				int minute = Prefs.getInt("User_Watch_Interval_2_Second",0);
				//- Dlg Windows
				RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
				String [] nums = new String[100]; 
				for(int i=0; i<nums.length; i++)
				   nums[i] = (i < 10? "0" : "")+ String.valueOf(i); 
				aNumberPicker.setMaxValue(nums.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(hour);
				// Add second picker for the seconds
				final NumberPicker aNumberPicker_sig = new NumberPicker(Settings_Watch.this);
				String [] nums_sig = new String[60]; 
				for(int i=0; i<nums_sig.length; i++)
				   nums_sig[i] = (i < 10? "0" : "")+ String.valueOf(i);
				aNumberPicker_sig.setMaxValue(nums_sig.length-1);
				aNumberPicker_sig.setMinValue(0);
				aNumberPicker_sig.setDisplayedValues(nums_sig);
				aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker_sig.setValue(minute);
				TextView Tpoint = new TextView(Settings_Watch.this);
				Tpoint.setText(":");
				Tpoint.setId(80164523);
				//*** Layout config
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10, 50 );
				linearLayout.setLayoutParams(params);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				linearLayout.addView(Tpoint,numPicerParams);
				RelativeLayout.LayoutParams numPicerParams_sig = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig.addRule(RelativeLayout.LEFT_OF,Tpoint.getId());
				numPicerParams_sig.setMargins(0, 0, 10, 0);
				linearLayout.addView(aNumberPicker,numPicerParams_sig);
				RelativeLayout.LayoutParams numPicerParams_sig1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig1.addRule(RelativeLayout.RIGHT_OF,Tpoint.getId());
				numPicerParams_sig1.setMargins(10,0,0, 0);
				linearLayout.addView(aNumberPicker_sig,numPicerParams_sig1); 

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
				alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false)
								  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										//- Set Value confirm
										if((aNumberPicker.getValue() == 0) && (aNumberPicker_sig.getValue() == 0)){
											Prefs.edit().putInt("User_Watch_Interval_2_Minute", 0).commit();
											Prefs.edit().putInt("User_Watch_Interval_2_Second", 30).commit();
										}
										else{
											Prefs.edit().putInt("User_Watch_Interval_2_Minute", aNumberPicker.getValue()).commit();
											Prefs.edit().putInt("User_Watch_Interval_2_Second", aNumberPicker_sig.getValue()).commit();
										}
										//- Display Value
										int selectedHour = Prefs.getInt("User_Watch_Interval_2_Minute", 4);
										int selectedMinute = Prefs.getInt("User_Watch_Interval_2_Second",0);
										String DurationShow = (selectedHour < 10? "0" : "")+selectedHour+":"+
										                      (selectedMinute < 10? "0" : "")+selectedMinute;
										Text_Act2_Dur.setText(DurationShow);
										//**
										if(GPSconnected)
											Aldi_app.ChanegConfigSettingAndSend();
									}
				  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
								  new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											dialog.dismiss();
										}
				  });
 
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();	
			}
        });
      //--- Interval Duration
        Text_Act3_Dur.setOnClickListener(new View.OnClickListener() {
			// Same two-picker dialog as interval 1, on the interval 3 keys with a 3-minute
			// default. 00:00 becomes 00:30.
			public void onClick(View v) {
				//- Load data
				int hour = Prefs.getInt("User_Watch_Interval_3_Minute", 3);
				int minute = Prefs.getInt("User_Watch_Interval_3_Second",0);
				//- Dlg Windows
				RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
				String [] nums = new String[100]; 
				for(int i=0; i<nums.length; i++)
				   nums[i] = (i < 10? "0" : "")+ String.valueOf(i); 
				aNumberPicker.setMaxValue(nums.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(hour);
				// Add second picker for the seconds
				final NumberPicker aNumberPicker_sig = new NumberPicker(Settings_Watch.this);
				String [] nums_sig = new String[60]; 
				for(int i=0; i<nums_sig.length; i++)
				   nums_sig[i] = (i < 10? "0" : "")+ String.valueOf(i);
				aNumberPicker_sig.setMaxValue(nums_sig.length-1);
				aNumberPicker_sig.setMinValue(0);
				aNumberPicker_sig.setDisplayedValues(nums_sig);
				aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker_sig.setValue(minute);
				TextView Tpoint = new TextView(Settings_Watch.this);
				Tpoint.setText(":");
				Tpoint.setId(80164523);
				//*** Layout config
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10, 50 );
				linearLayout.setLayoutParams(params);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				linearLayout.addView(Tpoint,numPicerParams);
				RelativeLayout.LayoutParams numPicerParams_sig = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig.addRule(RelativeLayout.LEFT_OF,Tpoint.getId());
				numPicerParams_sig.setMargins(0, 0, 10, 0);
				linearLayout.addView(aNumberPicker,numPicerParams_sig);
				RelativeLayout.LayoutParams numPicerParams_sig1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig1.addRule(RelativeLayout.RIGHT_OF,Tpoint.getId());
				numPicerParams_sig1.setMargins(10,0,0, 0);
				linearLayout.addView(aNumberPicker_sig,numPicerParams_sig1); 

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
				alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false)
								  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										//- Set Value confirm
										if((aNumberPicker.getValue() == 0) && (aNumberPicker_sig.getValue() == 0)){
											Prefs.edit().putInt("User_Watch_Interval_3_Minute", 0).commit();
											Prefs.edit().putInt("User_Watch_Interval_3_Second", 30).commit();
										}
										else{
											Prefs.edit().putInt("User_Watch_Interval_3_Minute", aNumberPicker.getValue()).commit();
											Prefs.edit().putInt("User_Watch_Interval_3_Second", aNumberPicker_sig.getValue()).commit();
										}
										//- Display Value
										int selectedHour = Prefs.getInt("User_Watch_Interval_3_Minute", 3);
										int selectedMinute = Prefs.getInt("User_Watch_Interval_3_Second",0);
										String DurationShow = (selectedHour < 10? "0" : "")+selectedHour+":"+
										                      (selectedMinute < 10? "0" : "")+selectedMinute;
										Text_Act3_Dur.setText(DurationShow);
										//**
										if(GPSconnected)
											Aldi_app.ChanegConfigSettingAndSend();
									}
				  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
								  new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											dialog.dismiss();
										}
				  });
 
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();	
			}
        });
      //--- Interval Duration
        Text_Act4_Dur.setOnClickListener(new View.OnClickListener() {
			// Same two-picker dialog as interval 1, on the interval 4 keys with a 2-minute
			// default. 00:00 becomes 00:30.
			public void onClick(View v) {
				//- Load data
				int hour = Prefs.getInt("User_Watch_Interval_4_Minute", 2);
				int minute = Prefs.getInt("User_Watch_Interval_4_Second",0);
				//- Dlg Windows
				RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
				String [] nums = new String[100]; 
				for(int i=0; i<nums.length; i++)
				   nums[i] = (i < 10? "0" : "")+ String.valueOf(i); 
				aNumberPicker.setMaxValue(nums.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(hour);
				// Add second picker for the seconds
				final NumberPicker aNumberPicker_sig = new NumberPicker(Settings_Watch.this);
				String [] nums_sig = new String[60]; 
				for(int i=0; i<nums_sig.length; i++)
				   nums_sig[i] = (i < 10? "0" : "")+ String.valueOf(i);
				aNumberPicker_sig.setMaxValue(nums_sig.length-1);
				aNumberPicker_sig.setMinValue(0);
				aNumberPicker_sig.setDisplayedValues(nums_sig);
				aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker_sig.setValue(minute);
				TextView Tpoint = new TextView(Settings_Watch.this);
				Tpoint.setText(":");
				Tpoint.setId(80164523);
				//*** Layout config
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10, 50 );
				linearLayout.setLayoutParams(params);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				linearLayout.addView(Tpoint,numPicerParams);
				RelativeLayout.LayoutParams numPicerParams_sig = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig.addRule(RelativeLayout.LEFT_OF,Tpoint.getId());
				numPicerParams_sig.setMargins(0, 0, 10, 0);
				linearLayout.addView(aNumberPicker,numPicerParams_sig);
				RelativeLayout.LayoutParams numPicerParams_sig1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig1.addRule(RelativeLayout.RIGHT_OF,Tpoint.getId());
				numPicerParams_sig1.setMargins(10,0,0, 0);
				linearLayout.addView(aNumberPicker_sig,numPicerParams_sig1); 

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
				alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false)
								  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										//- Set Value confirm
										if((aNumberPicker.getValue() == 0) && (aNumberPicker_sig.getValue() == 0)){
											Prefs.edit().putInt("User_Watch_Interval_4_Minute", 0).commit();
											Prefs.edit().putInt("User_Watch_Interval_4_Second", 30).commit();
										}
										else{
											Prefs.edit().putInt("User_Watch_Interval_4_Minute", aNumberPicker.getValue()).commit();
											Prefs.edit().putInt("User_Watch_Interval_4_Second", aNumberPicker_sig.getValue()).commit();
										}
										//- Display Value
										int selectedHour = Prefs.getInt("User_Watch_Interval_4_Minute", 2);
										int selectedMinute = Prefs.getInt("User_Watch_Interval_4_Second",0);
										String DurationShow = (selectedHour < 10? "0" : "")+selectedHour+":"+
										                      (selectedMinute < 10? "0" : "")+selectedMinute;
										Text_Act4_Dur.setText(DurationShow);
										//**
										if(GPSconnected)
											Aldi_app.ChanegConfigSettingAndSend();
									}
				  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
								  new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											dialog.dismiss();
										}
				  });
 
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();	
			}
        });
      //--- Activity
		Text_Act1_Act.setOnClickListener(new View.OnClickListener() {
            // Activity picker for interval 1. It copies the first seven IntervalType labels into
            // an array sized to IntervalType, and its range runs from 0 to IntervalType.length -
            // 1. The chosen index is stored and then used to look up the label.
            public void onClick(View v) {
            	//****
            	RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
            	final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
            	String [] nums = new String[IntervalType.length]; 
            	for(int i=0; i<7; i++)
            		nums[i] = IntervalType[i]; 
            	aNumberPicker.setMaxValue(nums.length-1);
            	aNumberPicker.setMinValue(0);
            	aNumberPicker.setDisplayedValues(nums);
            	aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            	aNumberPicker.setValue(Prefs.getInt("User_Watch_Interval_1_Activity", 0));
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
            	RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
            							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	linearLayout.setLayoutParams(params);
            	linearLayout.addView(aNumberPicker,numPicerParams);

            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
            	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
            	alertDialogBuilder.setView(linearLayout);
            	alertDialogBuilder.setCancelable(false)
            					  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
            						public void onClick(DialogInterface dialog, int id) {
            							//- Update data
            							Prefs.edit().putInt("User_Watch_Interval_1_Activity", aNumberPicker.getValue()).commit();
            							// The label is looked up from the committed index.
            							Text_Act1_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_1_Activity", 0)]);
            							//****
            							if(GPSconnected)
            								Aldi_app.ChanegConfigSettingAndSend();
            						}
            	  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
            					  new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog, int id) {
            								dialog.cancel();
            								dialog.dismiss();
            							}
            	  });

            	AlertDialog alertDialog = alertDialogBuilder.create();
            	alertDialog.show();
            }
		});
      //--- Activity
		Text_Act2_Act.setOnClickListener(new View.OnClickListener() {
            // Same as interval 1's activity picker, on User_Watch_Interval_2_Activity with default
            // 1.
            public void onClick(View v) {
            	//****
            	RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
            	final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
            	String [] nums = new String[IntervalType.length]; 
            	for(int i=0; i<7; i++)
            		nums[i] = IntervalType[i]; 
            	aNumberPicker.setMaxValue(nums.length-1);
            	aNumberPicker.setMinValue(0);
            	aNumberPicker.setDisplayedValues(nums);
            	aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            	aNumberPicker.setValue(Prefs.getInt("User_Watch_Interval_2_Activity", 1));
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
            	RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
            							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	linearLayout.setLayoutParams(params);
            	linearLayout.addView(aNumberPicker,numPicerParams);

            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
            	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
            	alertDialogBuilder.setView(linearLayout);
            	alertDialogBuilder.setCancelable(false)
            					  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
            						public void onClick(DialogInterface dialog, int id) {
            							//- Update data
            							Prefs.edit().putInt("User_Watch_Interval_2_Activity", aNumberPicker.getValue()).commit();
            							Text_Act2_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_2_Activity", 1)]);
            							//****
            							if(GPSconnected)
            								Aldi_app.ChanegConfigSettingAndSend();
            						}
            	  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
            					  new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog, int id) {
            								dialog.cancel();
            								dialog.dismiss();
            							}
            	  });

            	AlertDialog alertDialog = alertDialogBuilder.create();
            	alertDialog.show();
            }
		});
      //--- Activity
		Text_Act3_Act.setOnClickListener(new View.OnClickListener() {
            // Same as interval 1's activity picker, on User_Watch_Interval_3_Activity with default
            // 2.
            public void onClick(View v) {
            	//****
            	RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
            	final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
            	String [] nums = new String[IntervalType.length]; 
            	for(int i=0; i<7; i++)
            		nums[i] = IntervalType[i]; 
            	aNumberPicker.setMaxValue(nums.length-1);
            	aNumberPicker.setMinValue(0);
            	aNumberPicker.setDisplayedValues(nums);
            	aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            	aNumberPicker.setValue(Prefs.getInt("User_Watch_Interval_3_Activity", 2));
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
            	RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
            							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	linearLayout.setLayoutParams(params);
            	linearLayout.addView(aNumberPicker,numPicerParams);

            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
            	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
            	alertDialogBuilder.setView(linearLayout);
            	alertDialogBuilder.setCancelable(false)
            					  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
            						public void onClick(DialogInterface dialog, int id) {
            							//- Update data
            							Prefs.edit().putInt("User_Watch_Interval_3_Activity", aNumberPicker.getValue()).commit();
            							Text_Act3_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_3_Activity", 2)]);
            							//****
            							if(GPSconnected)
            								Aldi_app.ChanegConfigSettingAndSend();
            						}
            	  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
            					  new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog, int id) {
            								dialog.cancel();
            								dialog.dismiss();
            							}
            	  });

            	AlertDialog alertDialog = alertDialogBuilder.create();
            	alertDialog.show();
            }
		});
      //--- Activity
		Text_Act4_Act.setOnClickListener(new View.OnClickListener() {
            // Same as interval 1's activity picker, on User_Watch_Interval_4_Activity with default
            // 3.
            public void onClick(View v) {
            	//****
            	RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
            	final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
            	String [] nums = new String[IntervalType.length]; 
            	for(int i=0; i<7; i++)
            		nums[i] = IntervalType[i]; 
            	aNumberPicker.setMaxValue(nums.length-1);
            	aNumberPicker.setMinValue(0);
            	aNumberPicker.setDisplayedValues(nums);
            	aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            	aNumberPicker.setValue(Prefs.getInt("User_Watch_Interval_4_Activity", 3));
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
            	RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
            							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	linearLayout.setLayoutParams(params);
            	linearLayout.addView(aNumberPicker,numPicerParams);

            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
            	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
            	alertDialogBuilder.setView(linearLayout);
            	alertDialogBuilder.setCancelable(false)
            					  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
            						public void onClick(DialogInterface dialog, int id) {
            							//- Update data
            							Prefs.edit().putInt("User_Watch_Interval_4_Activity", aNumberPicker.getValue()).commit();
            							Text_Act4_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_4_Activity", 3)]);
            							//****
            							if(GPSconnected)
            								Aldi_app.ChanegConfigSettingAndSend();
            						}
            	  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
            					  new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog, int id) {
            								dialog.cancel();
            								dialog.dismiss();
            							}
            	  });

            	AlertDialog alertDialog = alertDialogBuilder.create();
            	alertDialog.show();
            }
		});
		//--- Select Using profile
        Text_View_Profile.setOnClickListener(new View.OnClickListener() {
            // Profile picker over the five ProfileType labels. Selecting one commits the index,
            // updates UsingProfile and reloads all six slot labels from that profile's keys, so
            // later slot pickers edit the newly chosen profile.
            public void onClick(View v) {
            	//****
            	RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
            	final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
            	String [] nums = new String[ProfileType.length]; 
            	for(int i=0; i<5; i++)
            		nums[i] = ProfileType[i]; 
            	aNumberPicker.setMaxValue(nums.length-1);
            	aNumberPicker.setMinValue(0);
            	aNumberPicker.setWrapSelectorWheel(false);
            	aNumberPicker.setDisplayedValues(nums);
            	aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            	// The picker opens on the stored profile index, which defaults to 0.
            	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile", 0));
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
            	RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	linearLayout.setLayoutParams(params);
            	linearLayout.addView(aNumberPicker,numPicerParams);

            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
            	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
            	alertDialogBuilder.setView(linearLayout);
            	alertDialogBuilder.setCancelable(false)
            					  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
            						public void onClick(DialogInterface dialog, int id) {
            							//- Update data
            							Prefs.edit().putInt("User_Watch_User_Profile", aNumberPicker.getValue()).commit();
            							UsingProfile = Prefs.getInt("User_Watch_User_Profile", 0);
            							Text_View_Profile.setText(ProfileType[UsingProfile]);
            							// Dispaly profile data
            							if(UsingProfile == 0){
            								// These defaults repeat the InitComp table. A missing
            								// key shows the same label here and after a restart
            								// only while the two tables agree.
            								Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_11", 3)]);
            								Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_1_12", 0)]);
            								Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_13", 8)]);
            								Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_21", 6)]);
            								Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_1_22", 2)]);
            								Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_23", 1)]);
            							}
            							else if(UsingProfile == 1){
            								Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_11", 10)]);
            								Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_2_12", 0)]);
            								Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_13", 3)]);
            								Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_21", 9)]);
            								Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_2_22", 2)]);
            								Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_23", 1)]);
            							}
            							else if(UsingProfile == 2){
            								Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_11", 0)]);
            								Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_3_12", 0)]);
            								Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_13", 3)]);
            								Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_21", 11)]);
            								Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_3_22", 2)]);
            								Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_23", 1)]);
            							}
            							else if(UsingProfile == 3){
            								Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_11", 0)]);
            								Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_4_12", 3)]);
            								Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_13", 3)]);
            								Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_21", 6)]);
            								Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_4_22", 2)]);
            								Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_23", 5)]);
            							}
            							else if(UsingProfile == 4){
            								Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_11", 4)]);
            								Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_5_12", 1)]);
            								Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_13", 0)]);
            								Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_21", 12)]);
            								Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_5_22", 0)]);
            								Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_23", 13)]);
            							
            							}
            							//****
            							if(GPSconnected)
            								Aldi_app.ChanegConfigSettingAndSend();
            						}
            	  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
            					  new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog, int id) {
            								dialog.cancel();
            								dialog.dismiss();
            							}
            	  });

            	AlertDialog alertDialog = alertDialogBuilder.create();
            	alertDialog.show();
            }
		});
        //--- Select Data 11 
		Text_View1_Data1.setOnClickListener(new View.OnClickListener() {
            // Slot 11 picker over the first 14 DisplayType labels. The key is built from
            // UsingProfile + 1, so profile index 2 reads User_Watch_User_Profile_3_11 with default
            // 0. The five default branches repeat the InitComp table.
            public void onClick(View v) {
            	//****
            	RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
            	final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
            	String [] nums = new String[DisplayType.length]; 
            	for(int i=0; i<14; i++)
            		nums[i] = DisplayType[i]; 
            	aNumberPicker.setMaxValue(nums.length-1);
            	aNumberPicker.setMinValue(0);
            	aNumberPicker.setWrapSelectorWheel(false);
            	aNumberPicker.setDisplayedValues(nums);
            	aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            	// The opening value uses the cached UsingProfile, which the profile picker keeps
            	// current.
            	if(UsingProfile == 0)
            		aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_11", 3));
            	else if(UsingProfile == 1)
            		aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_11", 10));
                else if(UsingProfile == 2)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_11", 0));
                else if(UsingProfile == 3)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_11", 0));
                else if(UsingProfile == 4)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_11", 4));                	
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
            	RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	linearLayout.setLayoutParams(params);
            	linearLayout.addView(aNumberPicker,numPicerParams);

            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
            	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
            	alertDialogBuilder.setView(linearLayout);
            	alertDialogBuilder.setCancelable(false)
            					  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
            						public void onClick(DialogInterface dialog, int id) {
            							//- Update data
            							UsingProfile = Prefs.getInt("User_Watch_User_Profile", 0);
            							// UsingProfile is reread from Prefs just before the key is
            							// built, so the value is saved to the profile that is
            							// currently stored. The default 0 in the following read
            							// isn't reached, because the key has just been committed.
            							Prefs.edit().putInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_11", aNumberPicker.getValue()).commit();
            							Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_11", 0)]);
            							//****
            							if(GPSconnected)
            								Aldi_app.ChanegConfigSettingAndSend();
            						}
            	  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
            					  new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog, int id) {
            								dialog.cancel();
            								dialog.dismiss();
            							}
            	  });

            	AlertDialog alertDialog = alertDialogBuilder.create();
            	alertDialog.show();
            }
        });
        //--- Select Data 12 
		Text_View1_Data2.setOnClickListener(new View.OnClickListener() {
            // Slot 12, the middle of row one, uses the five DisplayType_MID labels instead. Its
            // keys end in _12, and the per-profile defaults are 0, 0, 0, 3, 1.
            public void onClick(View v) {
            	//****
            	RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
            	final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
            	String [] nums = new String[DisplayType_MID.length]; 
            	for(int i=0; i<5; i++)
            		nums[i] = DisplayType_MID[i]; 
            	aNumberPicker.setMaxValue(nums.length-1);
            	aNumberPicker.setMinValue(0);
            	aNumberPicker.setWrapSelectorWheel(false);
            	aNumberPicker.setDisplayedValues(nums);
            	aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            	if(UsingProfile == 0)
            		aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_12", 0));
            	else if(UsingProfile == 1)
            		aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_12", 0));
                else if(UsingProfile == 2)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_12", 0));
                else if(UsingProfile == 3)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_12", 3));
                else if(UsingProfile == 4)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_12", 1));                	
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
            	RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	linearLayout.setLayoutParams(params);
            	linearLayout.addView(aNumberPicker,numPicerParams);

            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
            	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
            	alertDialogBuilder.setView(linearLayout);
            	alertDialogBuilder.setCancelable(false)
            					  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
            						public void onClick(DialogInterface dialog, int id) {
            							//- Update data
            							UsingProfile = Prefs.getInt("User_Watch_User_Profile", 0);
            							Prefs.edit().putInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_12", aNumberPicker.getValue()).commit();
            							Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_12", 0)]);
            							//****
            							if(GPSconnected)
            								Aldi_app.ChanegConfigSettingAndSend();
            						}
            	  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
            					  new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog, int id) {
            								dialog.cancel();
            								dialog.dismiss();
            							}
            	  });

            	AlertDialog alertDialog = alertDialogBuilder.create();
            	alertDialog.show();
            }
            
		});
        //--- Select Data 13 
		Text_View1_Data3.setOnClickListener(new View.OnClickListener() {
            // Slot 13 works like slot 11, on keys ending in _13. The per-profile defaults are 8,
            // 3, 3, 3, 0.
            public void onClick(View v) {
            	//****
            	RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
            	final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
            	String [] nums = new String[DisplayType.length]; 
            	for(int i=0; i<14; i++)
            		nums[i] = DisplayType[i]; 
            	aNumberPicker.setMaxValue(nums.length-1);
            	aNumberPicker.setMinValue(0);
            	aNumberPicker.setWrapSelectorWheel(false);
            	aNumberPicker.setDisplayedValues(nums);
            	aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            	if(UsingProfile == 0)
            		aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_13", 8));
            	else if(UsingProfile == 1)
            		aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_13", 3));
                else if(UsingProfile == 2)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_13", 3));
                else if(UsingProfile == 3)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_13", 3));
                else if(UsingProfile == 4)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_13", 0));                	
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
            	RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	linearLayout.setLayoutParams(params);
            	linearLayout.addView(aNumberPicker,numPicerParams);

            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
            	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
            	alertDialogBuilder.setView(linearLayout);
            	alertDialogBuilder.setCancelable(false)
            					  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
            						public void onClick(DialogInterface dialog, int id) {
            							//- Update data
            							UsingProfile = Prefs.getInt("User_Watch_User_Profile", 0);
            							Prefs.edit().putInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_13", aNumberPicker.getValue()).commit();
            							Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_13", 0)]);
            							//****
            							if(GPSconnected)
            								Aldi_app.ChanegConfigSettingAndSend();
            						}
            	  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
            					  new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog, int id) {
            								dialog.cancel();
            								dialog.dismiss();
            							}
            	  });

            	AlertDialog alertDialog = alertDialogBuilder.create();
            	alertDialog.show();
            }
		});
		//--- Select Data 21 
		Text_View2_Data1.setOnClickListener(new View.OnClickListener() {
            // Slot 21, the first slot of row two, uses keys ending in _21. The per-profile
            // defaults are 6, 9, 11, 6, 12.
            public void onClick(View v) {
            	//****
            	RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
            	final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
            	String [] nums = new String[DisplayType.length]; 
            	for(int i=0; i<14; i++)
            		nums[i] = DisplayType[i]; 
            	aNumberPicker.setMaxValue(nums.length-1);
            	aNumberPicker.setMinValue(0);
            	aNumberPicker.setWrapSelectorWheel(false);
            	aNumberPicker.setDisplayedValues(nums);
            	aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            	if(UsingProfile == 0)
            		aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_21", 6));
            	else if(UsingProfile == 1)
            		aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_21", 9));
                else if(UsingProfile == 2)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_21", 11));
                else if(UsingProfile == 3)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_21", 6));
                else if(UsingProfile == 4)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_21", 12));                	
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
            	RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	linearLayout.setLayoutParams(params);
            	linearLayout.addView(aNumberPicker,numPicerParams);

            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
            	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
            	alertDialogBuilder.setView(linearLayout);
            	alertDialogBuilder.setCancelable(false)
            					  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
            						public void onClick(DialogInterface dialog, int id) {
            							//- Update data
            							UsingProfile = Prefs.getInt("User_Watch_User_Profile", 0);
            							Prefs.edit().putInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_21", aNumberPicker.getValue()).commit();
            							Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_21", 0)]);
            							//****
            							if(GPSconnected)
            								Aldi_app.ChanegConfigSettingAndSend();
            						}
            	  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
            					  new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog, int id) {
            								dialog.cancel();
            								dialog.dismiss();
            							}
            	  });

            	AlertDialog alertDialog = alertDialogBuilder.create();
            	alertDialog.show();
            }
		});
		//--- Select Data 22 
		Text_View2_Data2.setOnClickListener(new View.OnClickListener() {
            // Slot 22, the middle of row two, uses DisplayType_MID like slot 12. The per-profile
            // defaults are 2, 2, 2, 2, 0.
            public void onClick(View v) {
            	//****
            	RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
            	final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
            	String [] nums = new String[DisplayType_MID.length]; 
            	for(int i=0; i<5; i++)
            		nums[i] = DisplayType_MID[i]; 
            	aNumberPicker.setMaxValue(nums.length-1);
            	aNumberPicker.setMinValue(0);
            	aNumberPicker.setWrapSelectorWheel(false);
            	aNumberPicker.setDisplayedValues(nums);
            	aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            	if(UsingProfile == 0)
            		aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_22", 2));
               else if(UsingProfile == 1)
            		aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_22", 2));
                else if(UsingProfile == 2)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_22", 2));
                else if(UsingProfile == 3)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_22", 2));
                else if(UsingProfile == 4)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_22", 0));                	
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
            	RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	linearLayout.setLayoutParams(params);
            	linearLayout.addView(aNumberPicker,numPicerParams);

            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
            	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
            	alertDialogBuilder.setView(linearLayout);
            	alertDialogBuilder.setCancelable(false)
            					  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
            						public void onClick(DialogInterface dialog, int id) {
            							//- Update data
            							UsingProfile = Prefs.getInt("User_Watch_User_Profile", 0);
            							Prefs.edit().putInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_22", aNumberPicker.getValue()).commit();
            							Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_22", 0)]);
            							//****
            							if(GPSconnected)
            								Aldi_app.ChanegConfigSettingAndSend();
            						}
            	  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
            					  new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog, int id) {
            								dialog.cancel();
            								dialog.dismiss();
            							}
            	  });

            	AlertDialog alertDialog = alertDialogBuilder.create();
            	alertDialog.show();
            }
		});
		//--- Select Data 23 
		Text_View2_Data3.setOnClickListener(new View.OnClickListener() {
            // Slot 23 uses DisplayType on keys ending in _23. The per-profile defaults are 1, 1,
            // 1, 5, 13.
            public void onClick(View v) {
            	//****
            	RelativeLayout linearLayout = new RelativeLayout(Settings_Watch.this); 
            	final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
            	String [] nums = new String[DisplayType.length]; 
            	for(int i=0; i<14; i++)
            		nums[i] = DisplayType[i]; 
            	aNumberPicker.setMaxValue(nums.length-1);
            	aNumberPicker.setMinValue(0);
            	aNumberPicker.setWrapSelectorWheel(false);
            	aNumberPicker.setDisplayedValues(nums);
            	aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            	if(UsingProfile == 0)
            		aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_23", 1));
                else if(UsingProfile == 1)
            		aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_23", 1));
                else if(UsingProfile == 2)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_23", 1));
                else if(UsingProfile == 3)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_23", 5));
                else if(UsingProfile == 4)
                	aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_23", 13));                	
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
            	RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	linearLayout.setLayoutParams(params);
            	linearLayout.addView(aNumberPicker,numPicerParams);

            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
            	alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
            	alertDialogBuilder.setView(linearLayout);
            	alertDialogBuilder.setCancelable(false)
            					  .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
            						public void onClick(DialogInterface dialog, int id) {
            							//- Update data
            							UsingProfile = Prefs.getInt("User_Watch_User_Profile", 0);
            							Prefs.edit().putInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_23", aNumberPicker.getValue()).commit();
            							Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_"+(UsingProfile+1)+"_23", 0)]);
            							//****
            							if(GPSconnected)
            								Aldi_app.ChanegConfigSettingAndSend();
            						}
            	  }).setNegativeButton(getString(R.string.Common_Action_Cancel),
            					  new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog, int id) {
            								dialog.cancel();
            								dialog.dismiss();
            							}
            	  });

            	AlertDialog alertDialog = alertDialogBuilder.create();
            	alertDialog.show();
            }
		});		
		//--- Firmware update
		Text_Firmware.setOnClickListener(new View.OnClickListener() {
			// The firmware check needs a connection and a paired id. Without a connection a notice
			// is shown; with a connection but an id of "---", the click does nothing.
			public void onClick(View v) {
				if(!GPSconnected){
					// no watch connected
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Watch.this);
					TextView myMsg = new TextView(Settings_Watch.this);
					myMsg.setText(getString(R.string.Firmware_No_Device));
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
					} } );
					dialog.show();
				}else if(!Device_ID.equals("---")){
					// The flag is raised before the check starts, so onStop keeps the watch
					// connected while the spinner is up.
					firmwareUpdate = true;
					Updating = new ProgressDialog(Settings_Watch.this);
					Updating.setMessage(getString(R.string.Firmware_Version_Checking));
					Updating.setCancelable(false);
					Updating.show();
					//--- Processing it...
						new Thread(new Runnable() {
							public void run() { 
								// Runs off the main thread and reports only through MsgBoxHandler.
								// The device version is parsed as in CheckVersion ("v1.4" becomes
								// 14) and passed to the check. The returned code is sent as code
								// 99, together with a version built as "v" + first digit + "." +
								// second digit ("15" becomes "v1.5"). That version is also stored
								// under the temp key for case 101 to promote.
								int FwVersion = Integer.valueOf(Device_Version.substring(1,2)+Device_Version.substring(3,4));
								Log.d("DebubgMessage","Check Version: "+FwVersion);
								gps_FtpFirmware FTP_Object = new gps_FtpFirmware();
								int result = gps_FtpFirmware.checkFirmwareVersion(FwVersion);
								String Version = "v"+FTP_Object.getVersion().substring(0, 1)+"."+FTP_Object.getVersion().substring(1, 2);
								Prefs.edit().putString("Setting_GPS_Device_Version_Temp", Version).commit();
								//** Message protocol
								Message message = new Message();
								message.what = 99;
								Bundle msg = new Bundle();
									msg.putInt("Result",result);
									msg.putString("Version",Version);
								message.setData(msg);
								MsgBoxHandler.sendMessage(message);
							}
						}).start();
				}
			}
		});
    }

    //title bar create
    private void InitActionBar() {
        // Replaces the standard title with a custom view. The title, back area and icons are then
        // found through the activity's findViewById, so these lookups must come after
        // setCustomView.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(
                R.layout.custom_titlebar_connect_gps);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        Drawable d = getResources().getDrawable(
                R.drawable.title_bg);
        getActionBar().setBackgroundDrawable(d);

        TextView ActionBar_Title = (TextView) findViewById(R.id.titlebar_msg);


        ActionBar_Title.setText( getString(R.string.title_bar_scalesetting)); //取外部文字

        RelativeLayout backText=(RelativeLayout) findViewById(R.id.titlebar_back_layout);
        backText.setBackgroundResource(R.drawable.watch_back);


        // ConnectIcon must be assigned here before any SetConnectionIcon call, since onStop and
        // the receiver both use it.
        ConnectIcon=(ImageView) findViewById(R.id.titlebar_connect_icon);
        ImageView Info_icon=(ImageView) findViewById(R.id.titlebar_connect_icon_info);

        RelativeLayout ActionBar_Back=(RelativeLayout) findViewById(R.id.titlebar_back_layout);

        // The title-bar back area calls onBackPressed, so it goes through the same unpair and
        // unlock steps as the system back key.
        ActionBar_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The info icon opens a one-button help dialog with fixed text.
        Info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        Settings_Watch.this);

                final TextView myMsg = new TextView(Settings_Watch.this);

                myMsg.setText(getString(R.string.Setting_Info_User_GPSWatch));
                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                dialog.setView(myMsg);
                dialog.setCancelable(false);

                dialog.setPositiveButton(
                        getString(R.string.Common_Action_OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });

                dialog.show();
            }
        });

    }

    /**
     * 服務訊息處理
     */


    private static IntentFilter makeGattUpdateIntentFilter() {
        // Only one action is registered. Every device event shares it, and the receiver tells them
        // apart by the "Broadcast_Sending" extra.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GPS_Connected");
        return intentFilter;
    }



    /**
     * Updates the icon and GPSconnected together on the main thread. When called from the main
     * thread, as from the receiver, onStop or the unpair click, runOnUiThread runs the body at
     * once, so GPSconnected is already current for the next statement. Off uses null_image at
     * alpha 20 of 255; on uses scale_connect at full alpha.
     */
    private void SetConnectionIcon(final boolean sel){
        if (sel==false) {
            runOnUiThread(new Runnable(){
                public void run(){
                    ConnectIcon.setBackgroundResource(R.drawable.null_image);
                    ConnectIcon.setImageAlpha(20);
                    GPSconnected=false;
                }

            });
        }else{
            runOnUiThread(new Runnable(){

                public void run(){
                    ConnectIcon.setBackgroundResource(R.drawable.scale_connect);
                    ConnectIcon.setImageAlpha(255);
                    GPSconnected=true;
                }

            });
        }
    }

}
