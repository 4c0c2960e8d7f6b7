package com.gardenia.stayfit.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ftp.gps_FtpFirmware;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.io.File;
import java.text.NumberFormat;

public class Settings_Watch extends Activity {
	private Dialog dialog;
	private static final long SCAN_PERIOD = 20000;
	protected static PowerManager.WakeLock cpuLock = null;
	private SharedPreferences Prefs;
	private ImageView ConnectIcon;
	
	private RelativeLayout Layout_autolap,Layout_lowzone,Layout_upzone,Layout_dst;
	private cs_button But_DST,But_Scroll,But_Nautical,But_AutoLap,But_Keytone,But_Alarm,But_HR_Alert,But_Sync_Clock,But_Delete_Data;
	private ImageView Lap_Info,Nautical_Info;
	private TextView Text_Repeat,Text_Alarm,Text_View_Profile,Text_View1_Data1,Text_View1_Data2,Text_View1_Data3,Text_View2_Data1,Text_View2_Data2,Text_View2_Data3,Text_Act1_Act,Text_Act1_Dur,Text_Act2_Act,Text_Act2_Dur,Text_Act3_Act,Text_Act3_Dur,Text_Act4_Act,Text_Act4_Dur;
	private cs_button But_Act_1,But_Act_2,But_Act_3,But_Act_4;
	private TextView Text_Firmware,Text_Dual_Time,Text_Auto_Distacne,Text_HR_Lower,Text_HR_Upper;
	private String[] DisplayType,DisplayType_MID,ProfileType,IntervalType;
	private boolean Sel_Act_1,Sel_Act_2,Sel_Act_3,Sel_Act_4,Sel_Sync_Clock,Sel_Delete_Data,Sel_DST,Sel_Scroll,Sel_Nautical,Sel_AutoLap,Sel_Keytone,Sel_Alarm,Sel_HR_Alert;
	private int UsingProfile;
	private TextView DeviceID,But_Pairing,Version;
	private String Device_ID,Device_Version;
	private LinearLayout Layout_highver;
	private Aldi_application Aldi_app;

	private Runnable CancelDialog,DismissDialog; 
	private ProgressDialog ProgressBarDialog,ConnectingDialog,Updating; 
	private Handler DismissHandler = new Handler();
	private Handler MessageHandler = new Handler();
	private boolean firmwareUpdate = false;
	
    Handler MsgBoxHandler = new Handler()
    {
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what) 
			{
			case 0: // Device found
				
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
				
				Updating.cancel();
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Watch.this);
				TextView myMsg = new TextView(Settings_Watch.this);
				int result = msg.getData().getInt("Result");
				
				if(result == 4) // New Version Support
				{
					String Version = msg.getData().getString("Version");
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);
					myMsg.setText(String.format(getString(R.string.Firmware_Version_to_user), Version));
					dialog.setCancelable(false);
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
										msg.putInt("Result", 3);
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

						}
					});
					dialog.show();
				}
				else
				{
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);

					if(result == 0)
						myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
					else if(result == 1)
						myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
					else if(result == 3) // Upgrade Error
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
				
				ProgressBarDialog.show();		
				
				break;
				
			case 101: // FW Updated
				
				int progress = msg.getData().getInt("Progress");
				ProgressBarDialog.setProgress(progress);

				firmwareUpdate = true;
				
				if(progress <= 10)
					ProgressBarDialog.show();
				else if(progress >= 360 && progress <= 400)
					ProgressBarDialog.show();
				else if (progress == 1000) // Firmware Update Finish
				{
					ProgressBarDialog.cancel();
					ProgressBarDialog.dismiss();
					
					Prefs.edit().putBoolean("GPS_Need_Update", false).commit();
					Prefs.edit().putString("Setting_GPS_Device_Version", Prefs.getString("Setting_GPS_Device_Version_Temp", "---")).commit();
					Device_Version = Prefs.getString("Setting_GPS_Device_Version", "---");
					if(Device_Version.equals("---"))
				    	Version.setText(getString(R.string.Settings_Sub_VERSION));
					else if(Device_Version.equals("v0.3"))
						Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+"v1.2");
					else
						Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+Device_Version);
					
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
							firmwareUpdate = false;
							Aldi_app.GPSWatch_ConnectDevice_Setting();
						}
					});
					finish_dialog.show();					
				}
				
				break;

			case 105: // Update reminder
				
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

					ConnectingDialog.dismiss();
					
					Device_Version = Prefs.getString("Setting_GPS_Device_Version", "---");
					if(Device_Version.equals("---"))
				    	Version.setText(getString(R.string.Settings_Sub_VERSION));
					else if(Device_Version.equals("v0.3"))
						Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+"v1.2");
					else
						Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+Device_Version);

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

	private boolean GPSconnected = false;
	
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() 
	{

		@Override
		public void onReceive(Context context, Intent intent) 
		{

			if (intent.getAction().equals("GPS_Connected")) 
			{
				String data = intent.getStringExtra("Broadcast_Sending");
				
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
					Device_Version = Prefs.getString("Setting_GPS_Device_Version", "---");
					if(Device_Version.equals("---"))
				    	Version.setText(getString(R.string.Settings_Sub_VERSION));
					else if(Device_Version.equals("v0.3"))
						Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+"v1.2");
					else
						Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+Device_Version);
					
					CheckVersion();
					
					Message message = new Message();
					message.what = 0;
					Bundle msg = new Bundle();
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);
				}
				else if(data.equals("Firmware_Updating"))
				{
					int Percentage = Aldi_app.GPSWatch_FirmwareUpdate_Percentage();
					Log.d("Aldi_Debug","FirmwareUpdate Percentage(1000): "+Percentage);
					
					Message message = new Message();
					message.what = 101;
					Bundle msg = new Bundle();
					msg.putInt("Progress", Percentage);
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);	
				}
				else if(data.equals("StandBy_Ready"))
				{
					SetConnectionIcon(true);
					Aldi_app.GPSWatch_StopDummy();
					
					CheckVersion();
				}
				else if(data.equals("Device_DisConnected"))
				{
					SetConnectionIcon(false);
				}
				else if(data.equals("Finish_Pairing"))
				{
					Aldi_app.GPSWatch_ConnectDevice_Setting();
					
					CheckVersion();
				}	
			}
		}
	};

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
		cpuLock = ((PowerManager)this.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "For Look");

		if(!cpuLock.isHeld())
			cpuLock.acquire(); 		
	}
	private void UnLockScreen()
	{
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
		BroadcastUnRegister();
		super.onDestroy();
    }
	
	/**
	 * onBackPressed
	 */
	@Override
	public void onBackPressed() {	
		Aldi_app.GPSWatch_StopDummy();
		Aldi_app.GPSWatch_DisconnectDevice_unpair();
		UnLockScreen();
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		Aldi_app.GPSWatch_ConnectDevice_Setting();
		CheckVersion();
		super.onResume();

	}

	/**
	 * BroadCast Regist
	 */
	private void BroadcastRegister() {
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

}
