/*
 * Settings screen for a heart-rate chest strap. It loads the pairing state, firmware version,
 * auto-lap distance, four heart-rate zone limits and three alert switches from shared preferences,
 * shows them, and writes each change straight back with commit. Strap events arrive as
 * "HRM_Immediate_Data" broadcasts, and the receiver turns them into numbered messages for
 * MsgBoxHandler, which makes the dialog and label changes on the main thread. A firmware update
 * runs as a chain: the Update tap checks the version on a worker thread, asks the server, and gets
 * the reply in taskFinish. That posts code 99, and confirming downloads the file and streams code
 * 101 progress until 1000 ends it.
 */
package com.gardenia.stayfit.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ftp.hrm_FtpFirmware;
import com.gardenia.stayfit.internet.ServerCommunication;
import com.gardenia.stayfit.internet.UserInfomation;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Settings_Chest extends Activity implements AsyncTaskResult<String> 
{
	private ImageView ConnectIcon;
	private boolean HRMconnected = false;
	/**
	 * Static, so every instance of this screen shares one wake lock. LockScreen creates it lazily
	 * and acquires it for a firmware update. UnLockScreen releases it on back, on destroy and when
	 * progress reaches 1000.
	 */
	protected static PowerManager.WakeLock cpuLock = null;
	private SoundPool Soundpool;
    /**
     * Maps the keys 1, 2 and 3 to the sample ids that SoundPool.load returns in InitComp. The low,
     * high and max alert toggles play keys 1, 2 and 3 in that order, unboxing the stored value
     * with an (Integer) cast.
     */
    private HashMap soundMap;
	private cs_button Alert_Max_But;
	private cs_button Alert_High_But;
	private cs_button Alert_Low_But;
	private TextView Alert_High_Text;
	private TextView Alert_Low_Text;
	private TextView Alert_Max_Text;
	private ImageView AutoLapInfo;
	private TextView Update;
	private Dialog dialog;
	private ProgressDialog ConnectingDialog;
	private Aldi_application Aldi_app;
	/**
	 * Milliseconds between starting a scan and running CancelDialog. If no "Device_Find" broadcast
	 * arrives within these 20 seconds, the connecting dialog reports that no device was found.
	 */
	private static final long SCAN_PERIOD				= 20000;
	private SharedPreferences Prefs;
	/**
	 * Runs DismissDialog 2 seconds after CancelDialog. The Connect button replaces it with a new
	 * Handler, and pairing success removes the pending DismissDialog from whichever instance is
	 * current.
	 */
	private Handler DismissHandler 						= new Handler();
	private Runnable DismissDialog;
	/**
	 * Holds the pending CancelDialog for the current scan and the 2-second close after pairing.
	 * Case 0 removes CancelDialog from this same instance, so a strap found in time never sees the
	 * no-device text.
	 */
	private Handler MessageHandler 						= new Handler();
	private Runnable CancelDialog;
	private TextView PairStatus;
	private TextView DeviceID;
	private TextView Version;
	private TextView HeartRate_1;
	private TextView HeartRate_2;
	private TextView HeartRate_3;
	private TextView HeartRate_4;
	private String Device_Version;
	private String Device_ID;
	private boolean Auto_Lap;
	private EditText Auto_Lap_Distance;
	private int Lap_Distance;
	private boolean Alert_Max;
	private boolean Alert_High;
	private boolean Alert_Low;
	private cs_button Auto_Lap_Switch;
	private ProgressDialog Updating;
	/**
	 * Tells taskFinish which server call it is answering. While true, the reply is the
	 * update-available check (web action 14). After a "yes" it is false, so the later action 15
	 * reply is read as a version code. Each Update tap sets it back to true.
	 */
	private boolean askForUpdate	= true;
	/**
	 * One entry per line of the country.csv asset, filled by InitCountry. LoginPacket indexes it
	 * with the stored Setting_User_Country value.
	 */
	private String[] DisplayCountry;
	private UserInfomation UserInfo;
	private ProgressDialog ProgressBarDialog;
	/**
	 * Created when the activity is built, so it runs on the main thread. Worker threads and the
	 * broadcast receiver post codes here instead of touching views themselves: 0 pairing done, 1
	 * connect text, 99 update-check result, 100 show the progress bar, 101 update progress.
	 */
	Handler MsgBoxHandler 								= new Handler()
	{
		public void handleMessage(Message MsgIN) 
		{
			switch (MsgIN.what) 
			{
				// A strap was found. The "no device" timeout and its follow-up dismiss are removed
				// first, so they cannot overwrite the success text or close the dialog early.
				case 0: 			// pairing finished
					try
					{
						ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_HRM));
						MessageHandler.removeCallbacks(CancelDialog);
						DismissHandler.removeCallbacks(DismissDialog);
					}
					catch(Exception e)
					{}
					// The strap ID is read back from preferences rather than from the message.
					// "---" is the unpaired marker, and the pair/unpair label is chosen from it.
					Device_ID 				= Prefs.getString("Setting_Chest_Device_ID", "---");
					DeviceID.setText(Device_ID);
					if(Device_ID.equals("---"))
						PairStatus.setText(getString(R.string.Setting_Pair));
					else PairStatus.setText(getString(R.string.Setting_Unpair));
					
					// Leaves the finished text visible for 2 seconds, then closes the dialog and
					// asks the application to connect to the paired strap. The try block covers a
					// ConnectingDialog that was never created.
					MessageHandler.postDelayed(new Runnable() 
					{
						public void run() 		// disable the connecting dialog
						{
							try
							{
								ConnectingDialog.dismiss();
							}
							catch(Exception e)
							{}
							Aldi_app.HRM_ConnectDevice(true);						// try to reconnect to device again
						}
					}, 2000);
					break;
				case 1: 			// connection progress message
					try
					{
						// The receiver has already built the whole text, the "try to connect"
						// string plus the device part, and passed it under the "Message" key.
						ConnectingDialog.setMessage(MsgIN.getData().getString("Message"));
					}
					catch(Exception e)
					{}
					break;
				case 99:
					// Closes the "checking" dialog that the Update tap opened. A second 99
					// message, such as the Result 2 sent after a failed download, cancels the same
					// dialog again.
					Updating.cancel();
					final AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Chest.this);
					TextView myMsg = new TextView(Settings_Chest.this);
					int result = MsgIN.getData().getInt("Result");
					
					// On result 4, Version holds "v" plus the dotted version that taskFinish
					// stored, for example "v1.3". It is formatted into the question shown to the
					// user.
					if(result == 4)		// means need to update chest firmware
					{
						String Version = MsgIN.getData().getString("Version");
						myMsg.setGravity(Gravity.CENTER);
						dialog.setView(myMsg);
						myMsg.setText(String.format(getString(R.string.Firmware_Version_to_user), Version));
						dialog.setCancelable(false);
						dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{
								// Download and flashing run off the main thread. On success the
								// screen is kept awake, the application starts the update, code
								// 100 shows the progress bar, and a further thread sends web
								// action 15. A null file posts 99 with Result 2, which lands in
								// the last message of the else branch below.
								new Thread(new Runnable()
								{
									public void run()
									{
										File Firmware = hrm_FtpFirmware.FileDownload();
										
										if(Firmware != null)
										{
											LockScreen();
				    						Aldi_app.HRM_FirmwareUpdate(Firmware);
				    						Message msg_finish = new Message();
											msg_finish.what = 100;
											Bundle data = new Bundle();
											msg_finish.setData(data);
											MsgBoxHandler.sendMessage(msg_finish);
											new Thread(new Runnable()
											{
												public void run()
												{
													ServerCommunication Server = new ServerCommunication();
			    									Server.SetBloodPressure_Data(Prefs.getString("Setting_User_Email", ""),
			    																 Prefs.getString("Setting_User_Password", ""),
			    																 Prefs.getString("Setting_User_Unique_Code", "---"),
			    																 null, Calendar.getInstance());
			    									// Action 15 reuses the same login packet.
			    									// askForUpdate is already false by now, so
			    									// taskFinish stores this reply as
			    									// Setting_HR_VERSION_CODE.
			    									Server.SetWebAction(15);
			    									Server.connectionResult = Settings_Chest.this;
			    									Server.SetUserInformtaion(LoginPacket());
			    									Server.execute("");
												}
											}).start();
										}
										else
										{
											Message msg_update = new Message();
											msg_update.what = 99;
											Bundle data = new Bundle();
											data.putInt("Result", 2);
											msg_update.setData(data);
											MsgBoxHandler.sendMessage(msg_update);
										}
									}
								}).start();
							}
						});
						dialog.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{
							}
						});
						dialog.show();
					}
					else
					{
						// Results 0 and 1 show the same retry text, 3 shows the "already up to
						// date" text, and any other value, such as 2 from a failed download, shows
						// the no-internet text.
						myMsg.setGravity(Gravity.CENTER);
						dialog.setView(myMsg);
						if(result == 0)
							myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
						else if (result == 1)
							myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
						else if (result == 3)
							myMsg.setText(getString(R.string.Internet_Firmware_Updated));
						else myMsg.setText(getString(R.string.Internet_Firmware_No_Internet));
						dialog.setCancelable(false);
						dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{
							}
						});
						dialog.show();
					}
					break;
					
				case 100:
					// Uses the dialog built by InitProgressDialog. onCreate builds it before any
					// click can post this code.
					ProgressBarDialog.show();
					break;
				case 101:		//message handler for update progress
					// Progress runs from 0 to 1000, matching setMax(1000). A value of 500
					// therefore reads "50.0%". Values up to 10 and from 360 to 400 call show()
					// again, and other values only move the bar.
					int Progress = MsgIN.getData().getInt("Progress");
					ProgressBarDialog.setProgress((int) Progress);
					if(Progress <= 10)
					{
						ProgressBarDialog.show();
					}
					else if((Progress >= 360  && Progress <= 400) )
					{
						ProgressBarDialog.show();
					}
					else if(Progress == 1000)
					{
						// At 1000 the update is finished. The pending-update flag is cleared and
						// the wake lock is released before the server is told and the new version
						// is shown.
						Prefs.edit().putBoolean("HRM_Need_Update", false).commit();
						UnLockScreen();

						// tell server that user upgrade
						new Thread(new Runnable()
						{
							public void run()
							{
								// This code was saved by taskFinish from a "version:" reply. "---"
								// means none was given, and then no request is sent. The body is a
								// form-encoded email and password, the response content is opened
								// but not read, and any exception is swallowed.
								String Versioncode = Prefs.getString("Setting_HR_VERSION_CODE", "---");
								if(!Versioncode.equals("---"))
								{
									try
									{
										HttpClient httpClient = new DefaultHttpClient();
						    			HttpPost httpPost = new HttpPost(ServerCommunication.Server("https://sync.example/sync2/firmware_update.php?code=ACCESS_CODE_PLACEHOLDER&product=HR&version_code=" + Versioncode));
						    			String json = "&email=" + URLEncoder.encode(Prefs.getString("Setting_User_Email", ""), "UTF-8") +
						    						  "&pw=" + URLEncoder.encode(Prefs.getString("Setting_User_Password", ""), "UTF-8");
						    			StringEntity se 	 = new StringEntity(json);
							    		httpPost.setEntity(se);
							    		httpPost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
							    		HttpResponse response 	 = httpClient.execute(httpPost);
										response.getEntity().getContent();
										httpClient.getConnectionManager().shutdown();
									}
									catch(Exception e)
									{}
								}
									
							}
						}).start();
						ProgressBarDialog.cancel();
						ProgressBarDialog.dismiss();
						// The temporary version, for example "1.3", was stored by taskFinish
						// before the user confirmed. It becomes the strap's version only now that
						// flashing is done.
						Prefs.edit().putString("Setting_Chest_Device_Version", Prefs.getString("Setting_HRM_Device_Version_Temp", "---")).commit();
						Device_Version 			= Prefs.getString("Setting_Chest_Device_Version", "---");				// Get the Version of the chest strap
						if(Device_Version.equals("---"))
							Version.setText(getString(R.string.Settings_Sub_VERSION));
						else Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
						
						final AlertDialog.Builder finish_dialog = new AlertDialog.Builder(Settings_Chest.this);
						TextView myMsg_finish = new TextView(Settings_Chest.this);
						myMsg_finish.setText(getString(R.string.Firmware_WristBand_Finsih));
						myMsg_finish.setGravity(Gravity.CENTER);
						finish_dialog.setView(myMsg_finish);
						finish_dialog.setCancelable(false);
						finish_dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{
							}
						});
						finish_dialog.show();
					}
					break;

			}
			super.handleMessage(MsgIN);
		}
	};
	/**
	 * Uses a screen-dim wake lock so the display stays on during flashing. The lock is acquired
	 * only when not held, because wake locks count acquires by default and one release must undo
	 * it. The resume path and the download path both call this method.
	 */
	private void LockScreen()
	{
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (cpuLock == null)
        	cpuLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "For Look");
        if (!cpuLock.isHeld()) 
        	cpuLock.acquire();
	}
	/**
	 * Releases only if held. The catch also covers cpuLock still being null when LockScreen never
	 * ran in this process.
	 */
	private void UnLockScreen()
	{
		try
		{
			if (cpuLock.isHeld()) 
        		cpuLock.release();
		}
		catch(Exception e)
		{}
	}

	/**
	 * A horizontal bar on a 0 to 1000 scale that shows a percentage with at most one decimal, so
	 * 375 appears as "37.5%". Passing null as the number format hides the "375/1000" counter, and
	 * the bar cannot be cancelled by the user.
	 */
	private void InitProgressDialog()
	{
		ProgressBarDialog  = new ProgressDialog(this);
		ProgressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		ProgressBarDialog.setProgress(0);
		ProgressBarDialog.setMax(1000);
		ProgressBarDialog.setTitle(getString(R.string.Firmware_Updating_HRM));
		ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Updateing));
		ProgressBarDialog.setCancelable(false);
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(1);
		ProgressBarDialog.setProgressPercentFormat(percentFormat);
		ProgressBarDialog.setProgressNumberFormat(null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// InitActionBar runs first because it finds ConnectIcon. InitComp must come before
		// InitAction and the preference check, since both use Prefs, the application object and
		// the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_chest);
		InitActionBar();
		InitComp();
		InitAction();
		BroadcastRegister();
		
		// If an earlier update was interrupted (the flag is set elsewhere), the user gets a resume
		// dialog instead of a plain reconnect. Its OK button shows the progress bar, locks the
		// screen and reconnects, so the strap can continue sending progress.
		if(!Prefs.getBoolean("HRM_Device_Update_Process", false))
	    	Aldi_app.HRM_ConnectDevice(true);
	    else
	    {
	    	final AlertDialog.Builder Resume_dialog = new AlertDialog.Builder(Settings_Chest.this);
			TextView myMsg_finish = new TextView(Settings_Chest.this);
			myMsg_finish.setText(getString(R.string.Firmware_WristBand_Resume));
			myMsg_finish.setGravity(Gravity.CENTER);
			Resume_dialog.setView(myMsg_finish);
			Resume_dialog.setCancelable(false);
			Resume_dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					Message msg_finish = new Message();
					msg_finish.what = 100;
					Bundle data = new Bundle();
					msg_finish.setData(data);
					MsgBoxHandler.sendMessage(msg_finish);
					LockScreen();
					Aldi_app.HRM_ConnectDevice(true);
				}
			});
			Resume_dialog.show();
	    }
		// Built last, but code 100 can only be posted after the resume dialog's OK click, which
		// runs after onCreate returns, so the dialog exists by then.
		InitProgressDialog();
	}
	@Override
	protected void onResume() 
	{
		// Brings the title-bar icon and HRMconnected in line with the application's current
		// connection state each time the screen returns.
		SetConnectionIcon(Aldi_app.HRM_ConnectionStatus());
		super.onResume();
	}
	@Override
	public void onBackPressed() 
	{
		// Clearing focus fires the distance field's focus listener with hasFocus false, so a
		// half-typed lap distance is checked and saved before leaving.
		Auto_Lap_Distance.clearFocus();
		UnLockScreen();
		Aldi_app.HRM_Imm_UnbindDevice();
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() 
	{
		// Undoes BroadcastRegister, releases any wake lock still held, and frees the loaded beep
		// samples.
		BroadcastUnRegister();
		UnLockScreen();
		Soundpool.release();
		super.onDestroy();
	}
	/**
	 * Posts through runOnUiThread because the broadcast receiver and onResume call it.
	 * HRMconnected changes inside the same runnable, so the Update button sees the state that is
	 * shown. Alpha 20 out of 255 greys out the icon when disconnected.
	 */
	private void SetConnectionIcon(final boolean sel)
	{
		if(!sel)
		{
			runOnUiThread(new Runnable() {
			     public void run() 
			     {
			    	 ConnectIcon.setBackgroundResource(R.drawable.null_image);
			    	 ConnectIcon.setImageAlpha(20);
			    	 HRMconnected = false;
			     }
			});
		}
		else
		{
			runOnUiThread(new Runnable() {
			     public void run() 
			     {
			    	 ConnectIcon.setBackgroundResource(R.drawable.scale_connect);
			    	 ConnectIcon.setImageAlpha(255);
			    	 HRMconnected = true;
			     }
			});
		}
	}
	
	private void BroadcastRegister()
	{
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	private void BroadcastUnRegister()
	{
		try
		{
			// Swallows the error thrown when the receiver is not registered, so onDestroy cannot
			// fail here.
			unregisterReceiver(mGattUpdateReceiver);
		}
		catch(Exception e)
		{}
	}
	/**
	 * Reads the "Broadcast_Sending" extra of each "HRM_Immediate_Data" broadcast and sends the
	 * matching code to MsgBoxHandler or updates the icon. Extras that match no branch are ignored.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() 
	{
		public void onReceive(Context context, Intent intent) 
	    {
	    	if (intent.getAction().equals("HRM_Immediate_Data")) 
	    	{
	    		String data = intent.getStringExtra("Broadcast_Sending");
	    		if(data.equals("Device_Find"))			// Device found then connect.
	    		{
	    			Message msg_updating = new Message();
	    			msg_updating.what = 0;
	    			Bundle data_msg = new Bundle();
	    			msg_updating.setData(data_msg);
	    			MsgBoxHandler.sendMessage(msg_updating);
	    			SetConnectionIcon(true);						// set the connection icon - connected.
	    		}
	    		else if(data.equals("Firmware_Version_Get"))	// when device gets FW after connection, show it.
	    		{
	    			Log.d("Chest_Debug", "Version Get");
	    			// The version is re-read from preferences, where the strap-side code is
	    			// expected to have written it on connect.
	    			Device_Version 					= Prefs.getString("Setting_Chest_Device_Version", "---");				// Get the Version of the chest strap
	    			if(Device_Version.equals("---"))
	    				Version.setText(getString(R.string.Settings_Sub_VERSION));
	    			else Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
	    			SetConnectionIcon(true);						// set the connection icon - connected.
	    		}
	    		else if(data.startsWith("Try_TO_Connect_To"))
	    		{
	    			Message msg_updating = new Message();
	    			msg_updating.what = 1;
	    			Bundle data_msg = new Bundle();
	    			// Shows everything after the first "-", so a value such as
	    			// "Try_TO_Connect_To-X1" displays "X1". Without a "-", indexOf returns -1 and
	    			// the whole string is shown.
	    			int index  = data.indexOf("-");
	    			String Display = getString(R.string.Bluetooth_Device_Pairing_Try_Connect) + "\n" + data.substring(index+1);
	    			data_msg.putString("Message", Display);
	    			msg_updating.setData(data_msg);
	    			MsgBoxHandler.sendMessage(msg_updating);
	    		}
	    		else if(data.equals("HRM_Connected"))
	    			SetConnectionIcon(true);
	    		else if(data.equals("HRM_Disconnected"))
	    			SetConnectionIcon(false);
	    		else if(data.equals("Firmware_Update_progress"))
	    		{
	    			// Passes the 0 to 1000 value on as code 101. A broadcast without the extra
	    			// counts as 0, which falls in the "at most 10" range and re-shows the bar.
	    			int Percentage = intent.getIntExtra("Firmware_progress", 0);
	    			Message msg_progress = new Message();
	    			msg_progress.what = 101;
	    			Bundle data_msg = new Bundle();
	    			data_msg.putInt("Progress", Percentage);
	    			msg_progress.setData(data_msg);
	    			MsgBoxHandler.sendMessage(msg_progress);
	    		}
	    	}
	    }
	};
	private void InitComp()
	{
		// Every setting on this screen lives in this one preferences file, and every change below
		// is written with commit before the field is refreshed.
		Prefs 					= getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		Aldi_app 				= (Aldi_application) getApplicationContext();	
		
		PairStatus  			= (TextView) findViewById(R.id.setting_chest_pair_status);
		DeviceID 				= (TextView) findViewById(R.id.setting_chest_device_id);
		HeartRate_1				= (TextView) findViewById(R.id.setting_chest_hrm1_value);
		HeartRate_2 			= (TextView) findViewById(R.id.setting_chest_hrm2_value);
		HeartRate_3 			= (TextView) findViewById(R.id.setting_chest_hrm3_value);
		HeartRate_4 			= (TextView) findViewById(R.id.setting_chest_hrm4_value);
		AutoLapInfo				= (ImageView) findViewById(R.id.setting_chest_autolap_icon);
		Auto_Lap_Distance 		= (EditText) findViewById(R.id.setting_chest_autolap_distance);
		Version					= (TextView) findViewById(R.id.setting_chest_version);
		Update 					= (TextView) findViewById(R.id.setting_chest_update);
		Auto_Lap_Switch 		= (cs_button) findViewById(R.id.setting_chest_autolap_switch);
		
		// "---" marks both an unpaired strap and an unknown version. Each label is built by
		// testing for this exact string.
		Device_ID 				= Prefs.getString("Setting_Chest_Device_ID", "---");				// Get the chest strap ID
		Device_Version 			= Prefs.getString("Setting_Chest_Device_Version", "---");				// Get the Version of the chest strap
		Auto_Lap 				= Prefs.getBoolean("Setting_Chest_Device", true);				// Get the AutoLap switch
		Alert_Max 				= Prefs.getBoolean("Setting_Chest_Alert_Max_On", false);				// Get the heart rate alert switches
		Alert_High 				= Prefs.getBoolean("Setting_Chest_Alert_High_On", false);
		Alert_Low				= Prefs.getBoolean("Setting_Chest_Alert_Low_On", false);
		Lap_Distance			= Prefs.getInt("Setting_Chest_Lap_Distance", 1000);
		boolean isMetric 		= Prefs.getBoolean("Setting_User_isMetric", true);
		// Lap_Distance is stored in metres and shown with one decimal, so 1000 becomes "1.0" plus
		// the unit label. The same number gets the mile label when isMetric is false.
		Auto_Lap_Distance.setText(String.format("%.1f",(double)(Lap_Distance)/1000.0) + " " + (isMetric ? getString(R.string.Unit_Km) : getString(R.string.Unit_Mile_Short)));
		Alert_Max_Text			= (TextView) findViewById(R.id.Setting_Alert_max);
		Alert_High_Text			= (TextView) findViewById(R.id.Setting_Alert_high);
		Alert_Low_Text			= (TextView) findViewById(R.id.Setting_Alert_low);
		Alert_Max_But			= (cs_button) findViewById(R.id.Setting_Alert_max_but);
		Alert_High_But			= (cs_button) findViewById(R.id.Setting_Alert_high_but);
		Alert_Low_But			= (cs_button) findViewById(R.id.Setting_Alert_low_but);
		
		DeviceID.setText(Device_ID);
		if(Device_Version.equals("---"))
			Version.setText(getString(R.string.Settings_Sub_VERSION));
		else Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
		if(Device_ID.equals("---"))
			PairStatus.setText(getString(R.string.Setting_Pair));
		else PairStatus.setText(getString(R.string.Setting_Unpair));
		if(Auto_Lap)
			Auto_Lap_Switch.setBackgroundResource(R.drawable.toggle_on);
		else Auto_Lap_Switch.setBackgroundResource(R.drawable.toggle_off);
		// The four zone limits default to 180, 140, 100 and 60 from highest to lowest. The pickers
		// in InitAction keep them in that order.
		HeartRate_1.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
		HeartRate_2.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_High", 140)));
		HeartRate_3.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100)));
		HeartRate_4.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
		
		if(Alert_Max)
			Alert_Max_But.setBackgroundResource(R.drawable.toggle_on);
		else Alert_Max_But.setBackgroundResource(R.drawable.toggle_off);
		
		if(Alert_High)
			Alert_High_But.setBackgroundResource(R.drawable.toggle_on);
		else Alert_High_But.setBackgroundResource(R.drawable.toggle_off);
		
		if(Alert_Low)
			Alert_Low_But.setBackgroundResource(R.drawable.toggle_on);
		else Alert_Low_But.setBackgroundResource(R.drawable.toggle_off);
		
		// The high and low alert labels mirror the very-high and very-low zone limits rather than
		// values of their own.
		Alert_High_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
		Alert_Low_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
		int Max_Setting = Prefs.getInt("Setting_Chest_Alert_Max", 0);
		// 0 means the maximum alert was never set, so it falls back to 220 minus the user's age;
		// for age 40 that gives 180. The value is written back so the picker starts from it later.
		if(Max_Setting == 0)
		{
			Max_Setting = 220 - Aldi_app.GetRootAge();
		}
		Alert_Max_Text.setText(String.valueOf(Max_Setting));
		Prefs.edit().putInt("Setting_Chest_Alert_Max", Max_Setting).commit();
		
		// Load the sound
		soundMap = new HashMap();
        // Up to 15 streams on the system audio stream. Each load returns a sample id, which is
        // kept under keys 1 to 3 for the alert toggles.
        Soundpool = new SoundPool(15, AudioManager.STREAM_SYSTEM, 5);
        // Set the sound pool sounds so we can access it later
        soundMap.put(1, Soundpool.load(this, R.raw.hr_beep_1, 1));
        soundMap.put(2, Soundpool.load(this, R.raw.hr_beep_2, 1));
        soundMap.put(3, Soundpool.load(this, R.raw.hr_beep_3, 1));
	}
	
	private void InitAction()
	{
		// Unbinds the strap first either way. When unpaired, it clears any pending update alert,
		// resets the update-check time and opens the connect dialog. When paired, it forgets the
		// stored ID and version, which is how unpairing works here.
		PairStatus.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				Aldi_app.HRM_Imm_UnbindDevice();
				if(Device_ID.equals("---"))
				{
			    	Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();				// cancel the pending updating alert.
					Prefs.edit().putLong("Main_Firmware_Update_Checking", 0).commit();						// reset the time to check the version updating.
					dialog = new Dialog(Settings_Chest.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.setContentView(R.layout.z_component_dialog_chest);
					dialog.setCancelable(false);
					
					cs_button Connect 	= (cs_button) 	dialog.findViewById(R.id.dialog_scale_connect);
					cs_button Cancel 	= (cs_button) 	dialog.findViewById(R.id.dialog_scale_cancel);
					Connect.setOnClickListener(new View.OnClickListener() 
					{
			        	@Override
			        	public void onClick(View v) 
				    	{
			        		dialog.cancel();
			    			dialog.dismiss();
			    			// Each scan gets fresh handlers. CancelDialog is posted SCAN_PERIOD
			    			// later on the new MessageHandler, the same instance that case 0
			    			// removes it from when a strap is found.
			    			DismissHandler = new Handler();
			    			MessageHandler = new Handler();
			    			ConnectingDialog 			 = new ProgressDialog(Settings_Chest.this);
			    			ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
			    			ConnectingDialog.setCancelable(false);
			    			ConnectingDialog.show();
			    			MessageHandler.postDelayed(CancelDialog, SCAN_PERIOD);
			    			Aldi_app.HRM_ScanningDevice();
			        	}
			    	});
					Cancel.setOnClickListener(new View.OnClickListener() 
					{
			        	@Override
			        	public void onClick(View v) 
				    	{
			        		dialog.cancel();
			    			dialog.dismiss();
			        	}
			    	});
					
					dialog.show();
				}
				else
				{
					// Writes "---" and reads it back, so the version label falls to the bare
					// "version" text and the strap is treated as unpaired again.
					Prefs.edit().putString("Setting_Chest_Device_Version", "---").commit();
					Device_Version 			= Prefs.getString("Setting_Chest_Device_Version", "---");				// Get the Version of the chest strap
					if(Device_Version.equals("---"))
						Version.setText(getString(R.string.Settings_Sub_VERSION));
					else Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
					Prefs.edit().putString("Setting_Chest_Device_ID", "---").commit();
					Device_ID 				= Prefs.getString("Setting_Chest_Device_ID", "---");
					DeviceID.setText(Device_ID);
					PairStatus.setText(getString(R.string.Setting_Pair));
				}
			}
		});
		CancelDialog = new Runnable() 
	    {
    		// Runs if no strap was found within SCAN_PERIOD. It shows the no-device text,
    		// schedules the dialog to close 2 seconds later and unbinds. The catch covers a
    		// ConnectingDialog that was never created.
    		public void run() 		// no device found, close the connecting dialog later
        	{
    			try
    			{
    				ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
    				DismissHandler.postDelayed(DismissDialog, 2000);
    				Aldi_app.HRM_Imm_UnbindDevice();
    			}
    			catch(Exception e)
    			{}
        	}
	    };
	    
	    DismissDialog = new Runnable() 
	    {
    		// The catch covers a dialog that was never created or is already gone.
    		public void run() 		// disable the connecting dialog
        	{
    			try
    			{
    				ConnectingDialog.dismiss();
    			}
    			catch(Exception e)
    			{}
        	}
	    };
	    
	    Update.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		// HRMconnected is set only by SetConnectionIcon. When the strap is connected but
	    		// no ID is stored, the tap does nothing.
	    		if(!HRMconnected)			// means not connected.
				{
	    			final AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Chest.this);
        			TextView myMsg = new TextView(Settings_Chest.this);
        			myMsg.setText(getString(R.string.Firmware_No_Device));
        			myMsg.setGravity(Gravity.CENTER);
        			dialog.setView(myMsg);
        			dialog.setCancelable(false);
        			dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() 
        			{
        				public void onClick(DialogInterface dialog, int id) 
        				{
        				}
        			});
					dialog.show();
				}
	    		else 
	    		{
	    			if(!Device_ID.equals("---"))
	    			{
	    				Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();				// cancel the pending updating alert.
						Updating = new ProgressDialog(Settings_Chest.this);
	    				Updating.setMessage(getString(R.string.Firmware_Version_Checking));
	    				Updating.setCancelable(false);
	    				Updating.show();
	    				
	    				new Thread(new Runnable()
	    				{
	    					public void run()
	    					{
	    						// Reset on every check so that the first taskFinish reply is taken
	    						// as the update-available answer, even after an earlier update
	    						// chain.
	    						askForUpdate			= true;
	    						int FwVersion;
	    						try
	    						{
	    							// Joins the first and third characters of the stored version,
	    							// so "1.2" becomes 12. The unset marker "---" gives "--",
	    							// which throws NumberFormatException and is reported as Result
	    							// 0.
	    							FwVersion 			= Integer.valueOf(Device_Version.substring(0, 1) + Device_Version.substring(2, 3));			// v1.2 -> 12
	    						}
	    						catch(NumberFormatException e)
	    						{
	    							Message msg_update = new Message();
	    							msg_update.what = 99;
	    							Bundle data = new Bundle();
	    							data.putInt("Result", 0);
	    							msg_update.setData(data);
	    							MsgBoxHandler.sendMessage(msg_update);
	    							return;
	    						}
	    						hrm_FtpFirmware FTP_Object = new hrm_FtpFirmware();
	    						// A result of 4 means the firmware source has a newer build, so
	    						// the server is asked with action 14 and its answer goes to
	    						// taskFinish. Any other result goes straight to case 99.
	    						int result 				= FTP_Object.checkFirmwareVersion("0", FwVersion);
	    						
	    						if(result == 4)		// update available, ask the server
	    						{
									ServerCommunication Server = new ServerCommunication();
	    							Server.SetBloodPressure_Data(Prefs.getString("Setting_User_Email", ""),
	    														 Prefs.getString("Setting_User_Password", ""),
	    														 Prefs.getString("Setting_User_Unique_Code", "---"),
	    														 null, Calendar.getInstance());
	    							Server.SetWebAction(14);
	    							Server.connectionResult = Settings_Chest.this;
	    							Server.SetUserInformtaion(LoginPacket());
	    							Server.execute("");
	    						}
	    						else
	    						{
	    							Message msg_update = new Message();
		    						msg_update.what = 99;
		    						Bundle data = new Bundle();
		    						data.putInt("Result", result);
		    						msg_update.setData(data);
		    						MsgBoxHandler.sendMessage(msg_update);
	    						}
	    					}
	    				}).start();
	    			}
	    		}
	    	}
	    });
	    
	    Alert_Max_But.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		// Each toggle flips the stored switch and reloads the field from preferences so it
	    		// matches what was saved. Switching on also plays its beep with full volume on
	    		// both channels, priority 0, one extra repeat (loop 1) and normal rate.
	    		if (Alert_Max) 
    			{
    				Alert_Max_But.setBackgroundResource(R.drawable.toggle_off);
    				Prefs.edit().putBoolean("Setting_Chest_Alert_Max_On", false).commit();
    				Alert_Max 	= Prefs.getBoolean("Setting_Chest_Alert_Max_On", true);
    			} 
    			else 
    			{
    				Soundpool.play((Integer) soundMap.get(3), 1, 1, 0, 1, 1);
    				Alert_Max_But.setBackgroundResource(R.drawable.toggle_on);
    				Prefs.edit().putBoolean("Setting_Chest_Alert_Max_On", true).commit();
    				Alert_Max 	= Prefs.getBoolean("Setting_Chest_Alert_Max_On", true);
    			}
	    	}
	    });
	    Alert_High_But.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		if (Alert_High) 
    			{
    				Alert_High_But.setBackgroundResource(R.drawable.toggle_off);
    				Prefs.edit().putBoolean("Setting_Chest_Alert_High_On", false).commit();
    				Alert_High 	= Prefs.getBoolean("Setting_Chest_Alert_High_On", true);
    			} 
    			else 
    			{
    				Soundpool.play((Integer) soundMap.get(2), 1, 1, 0, 1, 1);
    				Alert_High_But.setBackgroundResource(R.drawable.toggle_on);
    				Prefs.edit().putBoolean("Setting_Chest_Alert_High_On", true).commit();
    				Alert_High 	= Prefs.getBoolean("Setting_Chest_Alert_High_On", true);
    			}
	    	}
	    });
	    Alert_Low_But.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		if (Alert_Low) 
    			{
    				Alert_Low_But.setBackgroundResource(R.drawable.toggle_off);
    				Prefs.edit().putBoolean("Setting_Chest_Alert_Low_On", false).commit();
    				Alert_Low 	= Prefs.getBoolean("Setting_Chest_Alert_Low_On", true);
    			} 
    			else 
    			{
    				Soundpool.play((Integer) soundMap.get(1), 1, 1, 0, 1, 1);
    				Alert_Low_But.setBackgroundResource(R.drawable.toggle_on);
    				Prefs.edit().putBoolean("Setting_Chest_Alert_Low_On", true).commit();
    				Alert_Low 	= Prefs.getBoolean("Setting_Chest_Alert_Low_On", true);
    			}
	    	}
	    });
	    
	    Auto_Lap_Switch.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		// The auto-lap switch is stored under "Setting_Chest_Device", and its default is
	    		// on.
	    		if(Auto_Lap)
	    		{
	    			Auto_Lap_Switch.setBackgroundResource(R.drawable.toggle_off);
	    			Prefs.edit().putBoolean("Setting_Chest_Device", false).commit();
	    			Auto_Lap 	= Prefs.getBoolean("Setting_Chest_Device", true);	
	    		}
	    		else
	    		{
	    			Auto_Lap_Switch.setBackgroundResource(R.drawable.toggle_on);
	    			Prefs.edit().putBoolean("Setting_Chest_Device", true).commit();
	    			Auto_Lap 	= Prefs.getBoolean("Setting_Chest_Device", true);	
	    		}
	    	}
	    });
	    
	    Auto_Lap_Distance.setOnFocusChangeListener(new View.OnFocusChangeListener()
	    {
	    	public void onFocusChange(View v, boolean hasFocus)
	    	{
	    		if(!hasFocus)			// leave text focus
	    		{
	    			// A comma becomes a dot, so both typed input and a locale-formatted "1,5"
	    			// parse. Empty or unparsable text becomes 1, 10 or more is capped at 10, and
	    			// 0.01 or less becomes 1.
	    			String EditValue = Auto_Lap_Distance.getText().toString().replace(",", ".");

	    			if(EditValue.equals(""))
            			EditValue 		= "1";
            		double value;
            		try
            		{
            			value 		= Double.parseDouble(EditValue);
            		}
            		catch(NumberFormatException e)			// not a number, reset to 1
            		{
            			value 		= 1;
            		}
            		if(value >= 10)							// maximum 10 km / miles
	                   	value 		= 10;	
            		else if(value <= 0.01)					// too small, reset to 1
            			value 		= 1;
            		else 
            		{
            			// Cuts to one decimal without rounding: 1.57 gives "1.57", then "1.5",
            			// which is stored as 1500 metres. An input of 12 is capped to 10 and
            			// stored as 10000.
            			EditValue 				= String.valueOf(value);
                    	EditValue 	= EditValue.substring(0, EditValue.indexOf(".") + 2);
                    	value 		= Double.parseDouble(EditValue);
            		}
	    			// distance in meters
	    			Prefs	 								.edit().putInt("Setting_Chest_Lap_Distance", (int) (value * 1000)).commit();
	            	Lap_Distance 							 = Prefs.getInt("Setting_Chest_Lap_Distance", 1000);
	            	boolean isMetric 						 = Prefs.getBoolean("Setting_User_isMetric", true);
	            	
	            	Auto_Lap_Distance.setText(String.format("%.1f",(double)(Lap_Distance)/1000.0) + " " + (isMetric ? getString(R.string.Unit_Km) : getString(R.string.Unit_Mile_Short)));
	    		}
	    		else					// on text focus
	    		{
	    			// While editing, the field shows only the number, with no unit, so the user
	    			// does not have to delete the unit text.
	    			Auto_Lap_Distance.setText(String.format("%.1f",(double)(Lap_Distance)/1000.0));
	    		}
	    	}
	    });
	    
	    AutoLapInfo.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		final AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Chest.this);
    			TextView myMsg = new TextView(Settings_Chest.this);
    			myMsg.setText(getString(R.string.Setting_Info_AutoLap));
    			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
    			dialog.setView(myMsg);
    			dialog.setCancelable(false);
    			dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() 
    			{
    				public void onClick(DialogInterface dialog, int id) 
    				{
    				}
    			});
				dialog.show();
	    	}
	    });
	    
	    HeartRate_1.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		// The picker's index runs from 0 to 299 and shows 1 to 300, so the chosen value is
	    		// index + 1 and the preset is the stored value minus 1. The other four pickers
	    		// below are built the same way.
	    		RelativeLayout linearLayout = new RelativeLayout(Settings_Chest.this);
	    		final NumberPicker aNumberPicker = new NumberPicker(Settings_Chest.this);
	    		String[] nums = new String[300];
		        for(int i=0; i < nums.length; i++)
		            nums[i] = String.valueOf(i+1);
		        
		        aNumberPicker.setMaxValue(nums.length - 1);
		        aNumberPicker.setMinValue(0);
		        aNumberPicker.setWrapSelectorWheel(false);
		        aNumberPicker.setDisplayedValues(nums);
		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker.setValue(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180) - 1);
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
		        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        
		        linearLayout.setLayoutParams(params);
		        linearLayout.addView(aNumberPicker,numPicerParams);
		        	
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Chest.this);
		        alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
		        alertDialogBuilder.setView(linearLayout);
		        alertDialogBuilder
		            .setCancelable(false)
		            .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() 
		            {
		                public void onClick(DialogInterface dialog,int id) 
		                {
		                	int Selection = aNumberPicker.getValue() + 1;
		                	// The very-high limit must stay above the high limit. With High at
		                	// 140, picking 130 stores 141. No upper bound is applied.
		                	if(Selection <= Prefs.getInt("Setting_Chest_HeartRateZone_High", 140))
		                		Selection	= Prefs.getInt("Setting_Chest_HeartRateZone_High", 140) + 1;
		                	Prefs.edit().putInt("Setting_Chest_HeartRateZone_VHigh", Selection).commit();
		                	HeartRate_1	.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
		                	Alert_High_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
		                	Alert_Low_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
		                }
		            })
		            .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() 
		            {
		                public void onClick(DialogInterface dialog,int id) 
		                {
		                    dialog.cancel();
		                    dialog.dismiss();
		                }
		            });
		         
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        alertDialog.show();
	    	}
	    });
	    HeartRate_2.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		RelativeLayout linearLayout = new RelativeLayout(Settings_Chest.this);
	    		final NumberPicker aNumberPicker = new NumberPicker(Settings_Chest.this);
	    		String[] nums = new String[300];
		        for(int i=0; i < nums.length; i++)
		            nums[i] = String.valueOf(i+1);
		        
		        aNumberPicker.setMaxValue(nums.length - 1);
		        aNumberPicker.setMinValue(0);
		        aNumberPicker.setWrapSelectorWheel(false);
		        aNumberPicker.setDisplayedValues(nums);
		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker.setValue(Prefs.getInt("Setting_Chest_HeartRateZone_High", 140) - 1);
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
		        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        
		        linearLayout.setLayoutParams(params);
		        linearLayout.addView(aNumberPicker,numPicerParams);
		        	
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Chest.this);
		        alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
		        alertDialogBuilder.setView(linearLayout);
		        alertDialogBuilder
		            .setCancelable(false)
		            .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() 
		            {
		                public void onClick(DialogInterface dialog,int id) 
		                {
		                	int Selection = aNumberPicker.getValue() + 1;
		                	// The high limit is kept between its neighbours. With VHigh 180 and
		                	// Low 100, picking 190 stores 179 and picking 90 stores 101.
		                	if(Selection >= Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180))		// higher than the max.
		                		Selection	= Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180) - 1;
		                	else if(Selection <= Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100))		// less than the medium. 
		                		Selection	= Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100) + 1;
		                	
		                	Prefs.edit().putInt("Setting_Chest_HeartRateZone_High", Selection).commit();
		                	HeartRate_2.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_High", 140)));
		                	Alert_High_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
		                	Alert_Low_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
		                }
		            })
		            .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() 
		            {
		                public void onClick(DialogInterface dialog,int id) 
		                {
		                    dialog.cancel();
		                    dialog.dismiss();
		                }
		            });
		         
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        alertDialog.show();
	    	}
	    });
	    HeartRate_3.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		RelativeLayout linearLayout = new RelativeLayout(Settings_Chest.this);
	    		final NumberPicker aNumberPicker = new NumberPicker(Settings_Chest.this);
	    		String[] nums = new String[300];
		        for(int i=0; i < nums.length; i++)
		            nums[i] = String.valueOf(i+1);
		        
		        aNumberPicker.setMaxValue(nums.length - 1);
		        aNumberPicker.setMinValue(0);
		        aNumberPicker.setWrapSelectorWheel(false);
		        aNumberPicker.setDisplayedValues(nums);
		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker.setValue(Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100) - 1);
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
		        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        
		        linearLayout.setLayoutParams(params);
		        linearLayout.addView(aNumberPicker,numPicerParams);
		        	
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Chest.this);
		        alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
		        alertDialogBuilder.setView(linearLayout);
		        alertDialogBuilder
		            .setCancelable(false)
		            .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() 
		            {
		                public void onClick(DialogInterface dialog,int id) 
		                {
		                	int Selection = aNumberPicker.getValue() + 1;
		                	// The low limit is kept between its neighbours. With High 140 and VLow
		                	// 60, picking 150 stores 139 and picking 50 stores 61.
		                	if(Selection >= Prefs.getInt("Setting_Chest_HeartRateZone_High", 140))		// higher than the high.
		                		Selection	= Prefs.getInt("Setting_Chest_HeartRateZone_High", 140) - 1;
		                	else if(Selection <= Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60))		// less than the low. 
		                		Selection	= Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60) + 1;
		                	
		                	Prefs.edit().putInt("Setting_Chest_HeartRateZone_Low", Selection).commit();
		                	HeartRate_3.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100)));
		                	Alert_High_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
		                	Alert_Low_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
		                }
		            })
		            .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() 
		            {
		                public void onClick(DialogInterface dialog,int id) 
		                {
		                    dialog.cancel();
		                    dialog.dismiss();
		                }
		            });
		         
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        alertDialog.show();
	    	}
	    });
	    HeartRate_4.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		RelativeLayout linearLayout = new RelativeLayout(Settings_Chest.this);
	    		final NumberPicker aNumberPicker = new NumberPicker(Settings_Chest.this);
	    		String[] nums = new String[300];
		        for(int i=0; i < nums.length; i++)
		            nums[i] = String.valueOf(i+1);
		        
		        aNumberPicker.setMaxValue(nums.length - 1);
		        aNumberPicker.setMinValue(0);
		        aNumberPicker.setWrapSelectorWheel(false);
		        aNumberPicker.setDisplayedValues(nums);
		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker.setValue(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60) - 1);
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
		        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        
		        linearLayout.setLayoutParams(params);
		        linearLayout.addView(aNumberPicker,numPicerParams);
		        	
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Chest.this);
		        alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
		        alertDialogBuilder.setView(linearLayout);
		        alertDialogBuilder
		            .setCancelable(false)
		            .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() 
		            {
		                public void onClick(DialogInterface dialog,int id) 
		                {
		                	int Selection = aNumberPicker.getValue() + 1;
		                	// The very-low limit must stay below the low limit. With Low 100,
		                	// picking 120 stores 99. No lower bound is applied.
		                	if(Selection >= Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100))		// higher than the Low.
		                		Selection	= Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100) - 1;
		                	
		                	Prefs.edit().putInt("Setting_Chest_HeartRateZone_VLow", Selection).commit();
		                	HeartRate_4.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
		                	Alert_High_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
		                	Alert_Low_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
		                }
		            })
		            .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() 
		            {
		                public void onClick(DialogInterface dialog,int id) 
		                {
		                    dialog.cancel();
		                    dialog.dismiss();
		                }
		            });
		         
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        alertDialog.show();
	    	}
	    });
	    Alert_Max_Text.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		RelativeLayout linearLayout = new RelativeLayout(Settings_Chest.this);
	    		final NumberPicker aNumberPicker = new NumberPicker(Settings_Chest.this);
	    		String[] nums = new String[300];
		        for(int i=0; i < nums.length; i++)
		            nums[i] = String.valueOf(i+1);
		        
		        aNumberPicker.setMaxValue(nums.length - 1);
		        aNumberPicker.setMinValue(0);
		        aNumberPicker.setWrapSelectorWheel(false);
		        aNumberPicker.setDisplayedValues(nums);
		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        // The default of 1 only matters if the key is missing. InitComp always writes it,
		        // so the preset normally shows the stored maximum.
		        aNumberPicker.setValue(Prefs.getInt("Setting_Chest_Alert_Max", 1) - 1);
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
		        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        
		        linearLayout.setLayoutParams(params);
		        linearLayout.addView(aNumberPicker,numPicerParams);
		        	
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Chest.this);
		        alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
		        alertDialogBuilder.setView(linearLayout);
		        alertDialogBuilder
		            .setCancelable(false)
		            .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() 
		            {
		                public void onClick(DialogInterface dialog,int id) 
		                {
		                	// Unlike the zone pickers, the maximum alert is stored as picked, with
		                	// no check against the zone limits.
		                	int Selection = aNumberPicker.getValue() + 1;
		                	Prefs.edit().putInt("Setting_Chest_Alert_Max", Selection).commit();
		                	int Max_Setting = Prefs.getInt("Setting_Chest_Alert_Max", 0);
		                	Alert_Max_Text.setText(String.valueOf(Max_Setting));
		                }
		            })
		            .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() 
		            {
		                public void onClick(DialogInterface dialog,int id) 
		                {
		                    dialog.cancel();
		                    dialog.dismiss();
		                }
		            });
		         
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        alertDialog.show();
	    	}
	    });
	}
	private void InitActionBar()
	{
		// Replaces the standard title with a custom bar. ConnectIcon is looked up here, which is
		// why this must run before onResume calls SetConnectionIcon.
		getActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
	    getActionBar().setDisplayShowCustomEnabled(true);
	    getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
	    getActionBar().setDisplayShowTitleEnabled(false);
	    getActionBar().setDisplayShowCustomEnabled(true);
	    TextView dash = (TextView)findViewById(R.id.titlebar_msg);
		dash.setText(R.string.title_bar_chestsetting);
		ConnectIcon 		= (ImageView)findViewById(R.id.titlebar_connect_icon);		

        RelativeLayout ProfileImage = (RelativeLayout) findViewById(R.id.titlebar_back_layout);			
        ProfileImage			. setBackgroundResource(R.drawable.chest_back);
        RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);					
        // The title-bar back area goes through onBackPressed, so it gets the same save, unlock and
        // unbind steps as the system back key.
        BackAction.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(View v) 
			{
				onBackPressed();
			}
	    });
	}
	private static IntentFilter makeGattUpdateIntentFilter() 
	{
	    // Only the one custom action is registered, and the receiver tells strap events apart by
	    // the string extra.
	    final IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("HRM_Immediate_Data");
	    return intentFilter;
	}
	/**
	 * Reads the asset twice: first to count the lines and size the array, then to fill it. The
	 * count starts at 1 and is lowered by 1 after the first pass, so a 3-line file gives 4 and
	 * then 3 slots. It is re-read on every LoginPacket call.
	 */
	private void InitCountry()
	{
		BufferedReader br 	= null; 
		int Filesize		= 1;
 	
		try 
		{ 
			String line; 
 			BufferedReader BufferedSize = new BufferedReader( 
 			new InputStreamReader(getResources().getAssets().open("country.csv")));
 			br 	= BufferedSize;				// closed in finally if counting fails
 				        
 			while ((line = BufferedSize.readLine()) != null)
 				Filesize			= Filesize + 1;
 				
 			BufferedSize.close();
 			// Undoes the starting value of 1, so the array length equals the number of lines read.
 			Filesize					= Filesize - 1;
 			DisplayCountry 				= new String[Filesize];
 			Filesize					= 0;
 				        
 			br 	= new BufferedReader( 
 			new InputStreamReader(getResources().getAssets().open("country.csv")));
 				    		                 
 			while ((line = br.readLine()) != null) 
 			{ 
 				DisplayCountry[Filesize]			= line; 
 				Filesize			= Filesize + 1;
 			} 
		} 
 		catch (FileNotFoundException e) 
 		{ 
 			e.printStackTrace(); 
 		} 
 		catch (IOException e) 
 		{ 
 			e.printStackTrace(); 
 		}
 		finally
 		{
 			if (br != null)
 			{
 				try 
 				{ 
 					br.close(); 
 				} 
 				catch (IOException e) 
 				{ 
 					e.printStackTrace(); 
 				} 
 			} 
 		}
	}
	private UserInfomation LoginPacket()
 	{
		// InitCountry must run first, because the country field below indexes DisplayCountry.
		InitCountry();
 		// The birthday is expected as "YYYY-MM-DD" and is cut at fixed positions, so "1980-01-01"
 		// gives "1980", "01", "01". Weight is kept in tenths, so 1760 sends 176. Daily distances
 		// in metres become kilometres with Locale.US, so 6000 sends "6.0" with a dot in every
 		// locale.
 		UserInfo	= new UserInfomation(Prefs.getString("Setting_User_Email", ""),
 								Prefs.getString("Setting_User_Password", ""),
 								Prefs.getString("Setting_User_Password", ""),
 								Prefs.getString("Setting_User_Family_Name", ""),
 								Prefs.getString("Setting_User_Given_Name", ""),
 								(Prefs.getBoolean("Setting_User_isMale", true) ? "m" : "f"),
 								Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(0, 4),
 								Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(5, 7),
 								Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(8, 10),
 								String.valueOf(Prefs.getInt("Setting_User_Height", 165)),
 								String.valueOf(Prefs.getInt("Setting_User_Weight", 1760)/10),
 								DisplayCountry[Prefs.getInt("Setting_User_Country", 81)],
 								String.valueOf(Prefs.getInt("Setting_Band_Daily_Step", 10000)),
 								String.format(Locale.US, "%.1f", (double)(Prefs.getInt("Setting_Band_Daily_Distance", 6000))/1000.0),
 								String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories", 3000)),
 								String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000)),
 								String.format(Locale.US, "%.1f", (double)(Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000))/1000.0),
 								String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000)));
 		// The phone's manufacturer and model from android.os.Build go into the packet alongside
 		// the stored profile fields.
 		String manufacturer 					= Build.MANUFACTURER;
 		String model 							= Build.MODEL;
 		UserInfo.Set_newsletter(Prefs.getBoolean("Setting_User_Sync_Newsletter", true) ? "1" : "0");
 		UserInfo.Set_phone_Band(manufacturer);
 		UserInfo.Set_phone_type(model);
 		UserInfo.Set_street(Prefs.getString("Setting_User_Street", ""));
 		UserInfo.Set_nr(Prefs.getString("Setting_User_NR", ""));
 		UserInfo.Set_zip(Prefs.getString("Setting_User_Zip", ""));
 		UserInfo.Set_city(Prefs.getString("Setting_User_City", ""));
 		UserInfo.Set_system_unit(Prefs.getBoolean("Setting_User_isMetric", true) ? "metric" : "imperial");
 		UserInfo.Set_system_hour(Prefs.getBoolean("Setting_User_24_Hour", true) ? "24" : "12");
 		UserInfo.Set_system_date(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "D-m" : "m-d");
 		UserInfo.Set_auto_sync(Prefs.getBoolean("Setting_User_Sync_Auto", true) ? "1" : "0");
 		UserInfo.Set_system_weekday(Prefs.getBoolean("Setting_User_is_Monday_First", true) ? "1" : "0");
 		UserInfo.Set_UpdateTime(Calendar.getInstance());
 		UserInfo.setDevice_BPM(Prefs.getBoolean("Device_BPM", false));
 		UserInfo.setDevice_HRM(Prefs.getBoolean("Device_HRM", false));
 		UserInfo.setDevice_SCALE(Prefs.getBoolean("Device_SCALE", false));
 		UserInfo.setDevice_WB(Prefs.getBoolean("Device_WB", false));
 		UserInfo.setDevice_GPS(Prefs.getBoolean("Device_GPS", false));
 		UserInfo.setDevice_AW(Prefs.getBoolean("Device_AW", false));
 		UserInfo.setDevice_PO(Prefs.getBoolean("Device_PO", false));
 		UserInfo.setStone_unit(Prefs.getBoolean("Setting_Scale_isStone", false));
 		return UserInfo;
 	}
	/**
	 * Handles server replies in two phases chosen by askForUpdate. In the first, "yes" starts the
	 * version lookup and any other reply reports "up to date" (Result 3). In the second, the reply
	 * to action 15 sets Setting_HR_VERSION_CODE, which the progress-1000 step later sends back to
	 * the server.
	 */
	@Override
	public void taskFinish(String result)
	{
		if(askForUpdate)
		{
			if(result.equals("yes"))		// Update is available
			{
				// Cleared before the worker starts, so the action 15 reply after a confirmed
				// update is handled by the else branch.
				askForUpdate = false;
				new Thread(new Runnable()
				{
					public void run()
					{
						int FwVersion 			= Integer.valueOf(Device_Version.substring(0, 1) + Device_Version.substring(2, 3));		// v1.2 -> 12
						hrm_FtpFirmware FTP_Object 	= new hrm_FtpFirmware();
						// The firmware check runs again so that the available version can be read
						// from the same object. A result of 4 leads case 99 to ask the user to
						// confirm.
						int result 				= FTP_Object.checkFirmwareVersion("0", FwVersion);
						String Version 			= FTP_Object.getVersion();
						// Turns a two-digit version into dotted form, so "13" becomes "1.3". It is
						// kept as a temporary value until flashing reaches 1000, and sent with a
						// "v" prefix for the dialog text.
						Version 				= Version.substring(0, 1) + "." + Version.substring(1, 2);
						Prefs.edit().putString("Setting_HRM_Device_Version_Temp", Version).commit();
						Message msg_update = new Message();
						msg_update.what = 99;
						Bundle data = new Bundle();
						data.putInt("Result", result);
						data.putString("Version", "v" + Version);
						msg_update.setData(data);
						MsgBoxHandler.sendMessage(msg_update);
					}
				}).start();
			}
			else			// Update is not available
			{
				Message msg_update = new Message();
				msg_update.what = 99;
				Bundle data = new Bundle();
				data.putInt("Result", 3);
				msg_update.setData(data);
				MsgBoxHandler.sendMessage(msg_update);
			}
			
		}
		else
		{
			// "all" clears the code to the "---" marker, so no firmware-update request is sent
			// after flashing. Replies that match neither form leave the stored code unchanged.
			if(result.equals("all"))
				Prefs.edit().putString("Setting_HR_VERSION_CODE", "---").commit();
			else if(result.startsWith("version"))
			{
				// Keeps everything after the first colon, so "version:7" stores "7".
				String Version		        = result.substring(result.indexOf(":") + 1);
				Prefs.edit().putString("Setting_HR_VERSION_CODE", Version).commit();
			}
		}
	}
}
