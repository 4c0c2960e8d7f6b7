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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ftp.wb_FtpFirmware;
import com.gardenia.stayfit.internet.ServerCommunication;
import com.gardenia.stayfit.internet.UserInfomation;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;
import java.io.File;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/*
 * Wristband settings screen. This section sets up the message handler for firmware and
 * pairing results, the broadcast receiver for wristband connection events, and the wake
 * lock helpers.
 */
public class Settings_Wristband extends Activity implements AsyncTaskResult<String> {

	private static final long SCAN_PERIOD = 30000L;

	private Aldi_application Aldi_app;

	private Dialog dialog;
	private Handler DismissHandler = new Handler();
	private Runnable DismissDialog;

	private int Daily_Type;
	private int Daily_Step;
	private int Daily_Distance;
	private int Daily_Calories;

	private SharedPreferences Prefs, Prefs_SDK;

	private String Device_ID;
	private String Device_Version;
	private String[] DisplayCountry;

	private UserInfomation UserInfo;

	private boolean is_Automatic;
	private boolean is_LeftHand;
	private boolean is_Logging;
	private boolean is_HR_Alert;
	private boolean is_TimeSpan;
	private boolean is_Beep;
	private boolean is_Audible;
	private boolean is_HR_max;
	private boolean is_Auto_Tilt;
	private boolean is_Visual;
	private boolean Alarm_1_sel, Alarm_2_sel, Alarm_3_sel;
	private boolean is_Auto_Stride;
	private boolean is_Auto_Sleep;
	private boolean is_DisplayGoal;
	private boolean is_AlarmStep;
	private boolean is_AlarmDistance;
	private boolean is_AlarmCalories;
	private boolean is_TimeSeen;

	private TextView tv_hr_low, tv_hr_up, tv_span_start, tv_span_end, tv_interval, tv_HR_max;

	private TextView DeviceID, Version, PairStatus;
	private TextView Goal_Type, Alarm_1_value, Alarm_2_value, Alarm_3_value;
	private TextView Walk_Stride, Run_Stride;
	private TextView Wear_On_Left, Wear_On_Right, FactoryDefault;
	private TextView Sleep_Start, Sleep_End;
	private TextView Last_Time, Last_Mode, Update;
	private TextView tv_profile;

	private EditText Step_Goal, Distance_Goal, Calories_Goal;

	private RelativeLayout GoalDisplay_Select_Layout, Walk_Layout, Run_Layout, LeftRight_Layout, LastSeem_Layout, SleepStart_Layout, SleepEnd_Layout, Display_Layout;
	private RelativeLayout GoalDisplay_Layout, GoalAlarm_Layout;
	private LinearLayout layout_alert, layout_logging, layout_span, HRmodel_Layout;

	private cs_button Automatic_but, Logging_but, TimeSpan_but, HR_Alert_but, Audible_but, Auto_Tilt_but, Visual_but, HR_max_but;
	private cs_button GoalDisplay_sel, GoalAlarm_sel, Auto_Stride_but, Auto_Sleep_but, Alarm_1_but, Alarm_2_but, Alarm_3_but, Beep_mode_but;

	private ImageView AutomaticInfo, LoggingInfo, TitltInfo, SleepInfo, WearInfo, ConnectIcon;
	private ImageView ScreenInfo, StrideInfo, DistanceInfo, CaloriesInfo, StepInfo;

	private double CmToInch = 0.3937;
	private final double KmToMile = 0.6215040397762586;

	protected static PowerManager.WakeLock cpuLock = null;

	private void LockScreen() {
		try {
			PowerManager powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			cpuLock = powermanager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "For Look");

			if (!cpuLock.isHeld())
				cpuLock.acquire();
		} catch (Exception ex) {
		}
	}

	private void UnLockScreen() {
		try {
			if (cpuLock.isHeld())
				cpuLock.release();
		} catch (Exception ex) {
		}
	}

	Handler MsgBoxHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 0:
					try {
						ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_WB));
						MessageHandler.removeCallbacks(CancelDialog);
						DismissHandler.removeCallbacks(DismissDialog);
					} catch (Exception e) {
						MessageHandler.postDelayed(new Runnable() {
							public void run() {
								try {
									ConnectingDialog.dismiss();
									if (!Dummy)
										Aldi_app.WristBandStart_Connect();
									pairing = false;
									SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
								} catch (Exception e) {
									ConnectingDialog.dismiss();
								}
							}
						}, 1000);
					}
					if (Prefs.getString("Setting_Band_Device_Model", "---").startsWith("MKT16013"))
						Prefs.edit().putBoolean("Writband_Display_HR_Setting", true).commit();
					else
						Prefs.edit().putBoolean("Writband_Display_HR_Setting", false).commit();
					Device_ID = Prefs.getString("Setting_Band_Device_ID", "---");
					DeviceID.setText(Device_ID);
					if (Device_ID.equals("---"))
						PairStatus.setText(getString(R.string.Setting_Pair));
					else
						PairStatus.setText(getString(R.string.Setting_Unpair));
					Aldi_app.WB_immStopScanning();
					MessageHandler.postDelayed(new Runnable() {
						public void run() {
							try {
								ConnectingDialog.dismiss();
								if (!Dummy)
									Aldi_app.WristBandStart_Connect();
								pairing = false;
								SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
							} catch (Exception e) {
								ConnectingDialog.dismiss();
							}
						}
					}, 1000);
					break;
				case 99:
				    Updating.cancel();
				    final AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
                    final TextView myMsg = new TextView(Settings_Wristband.this);
                    int result = message.getData().getInt("Result");
                    if(result == 4) {
                        final String Version = message.getData().getString("Version");
                        myMsg.setGravity(Gravity.CENTER);
    		            dialog.setView(myMsg);
                        myMsg.setText(String.format(getString(R.string.Firmware_Version_to_user), Version));
                        dialog.setCancelable(false);
            			dialog.setPositiveButton( getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
            				    new Thread(new Runnable(){
                                    public void run() {
                                        String Model = Prefs.getString("Setting_Band_Device_Model", "---");
                                        File Firmware = wb_FtpFirmware.FileDownload(Model);
                                        if (Firmware != null) { 
                                            Message message = new Message();
                                            message.what = 102;
                                            Bundle msg = new Bundle();
                                            message.setData(msg);
                                            MsgBoxHandler.sendMessage(message);
                                            LockScreen();
                                            Aldi_app.WristBand_FirmwareUpdate(Firmware);   
                                            new Thread(new Runnable(){
                                                public void run() {
                                                    ServerCommunication Server = new ServerCommunication();
                                                    Server.SetBloodPressure_Data(Prefs.getString("Setting_User_Email", ""), Prefs.getString("Setting_User_Password", ""), Prefs.getString("Setting_User_Unique_Code", "---"), null, Calendar.getInstance());
                                                    Server.SetWebAction(13);
                                		            Server.connectionResult = Settings_Wristband.this;                                        
                                                    Server.SetUserInformtaion(LoginPacket());
                                                    Server.execute("");
                                                }
                                            }).start();
                                        } else {
                                            Message message = new Message();
                                            message.what = 99;
                                            Bundle msg = new Bundle();
                                            msg.putInt("Result", 1);
                                            message.setData(msg);
                                            MsgBoxHandler.sendMessage(message);
                                        }
                                    }
                           	    }).start();
            				}
            			});
                        dialog.setNegativeButton( getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
                            }
                    	});
        		        dialog.show();
                    } else {
                        myMsg.setGravity(Gravity.CENTER);
        		        dialog.setView(myMsg);
                        if (result == 0)
                            myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
                        else if (result == 1)
                            myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
                        else if (result == 3)
                            myMsg.setText(getString(R.string.Internet_Firmware_Updated));
                        else
                            myMsg.setText(getString(R.string.Internet_Firmware_No_Internet));
                    	dialog.setCancelable(false);
            			dialog.setPositiveButton( getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
                            }
                    	});
                    	dialog.show();
                    }
				    break;
				case 100:
					ProgressBarDialog.show();
					break;
				case 101:
					int progress = message.getData().getInt("Progress");
					ProgressBarDialog.setProgress(progress);
					if (progress <= 10) {
						FirmwareWaitingDialog.cancel();
						ProgressBarDialog.show();
					} else if (progress >= 360 && progress <= 400) {
						ProgressBarDialog.show();
					} else if (progress == 1000) {
						Prefs.edit().putBoolean("AT_Need_Update", false).commit();
					    new Thread(new Runnable(){
                            // report the installed firmware version code to the server
                            public void run() {
                        	    String Versioncode = Prefs.getString("Setting_WB_VERSION_CODE", "---");
                                if (!Versioncode.equals("---")) {
                                    try {
                                    	HttpClient httpClient = new DefaultHttpClient();
                                        HttpPost httpPost = new HttpPost("https://www.fitsync.example/sync2/firmware_update.php?code=YOUR_ACCESS_CODE&product=WB&version_code=" + Versioncode);
                                        String json = "&email=" + Prefs.getString("Setting_User_Email", "") + "&pw=" + Prefs.getString("Setting_User_Password", "");
                                        StringEntity se = new StringEntity(json);
                                        httpPost.setEntity(se);
                                        httpPost.setHeader("Content-type","application/x-www-form-urlencoded;charset=UTF-8");
                                        HttpResponse response = httpClient.execute(httpPost);
                                        response.getEntity().getContent();
                                    } catch (Exception e) {
                                    }            
                                }
				            }
                        }).start();
						ProgressBarDialog.cancel();
						ProgressBarDialog.dismiss();
						Prefs.edit().putBoolean("Firmware_Update_Resume_WristBand", false).commit();
						Prefs.edit().putString("Setting_Band_Device_Version", Prefs.getString("Setting_Band_Device_Version_Temp", "---")).commit();
			            Device_Version = Prefs.getString("Setting_Band_Device_Version", "---");
                        if (Device_Version.equals("---"))
			                Version.setText(getString(R.string.Settings_Sub_VERSION));
                        else
			                Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
           				if (Device_Version.equals("---")) {
				            GoalAlarmLayout(false);
           				} else {
                            String Model = Prefs.getString("Setting_Band_Device_Model", "---");
               				if (Model.startsWith("MKT15046") || Model.startsWith("MKT14019") || 
               					Model.startsWith("MKT16014") || Model.startsWith("MKT16013")) {
           						GoalAlarmLayout(true);
           					} else {
           						if (Integer.valueOf(Device_Version.replace(".", "").replace("v", "")).intValue() >= 319) {
           							GoalAlarmLayout(true);
           						} else {
           							GoalAlarmLayout(false);
           						}
            				}
           				}
				       	final AlertDialog.Builder finish_dialog = new AlertDialog.Builder(Settings_Wristband.this);
				       	final TextView myMsg_finish = new TextView(Settings_Wristband.this);
						myMsg_finish.setText(getString(R.string.Firmware_WristBand_Finsih));
						myMsg_finish.setGravity(Gravity.CENTER);
						finish_dialog.setView(myMsg_finish);
						finish_dialog.setCancelable(false);
						finish_dialog.setPositiveButton( getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Aldi_app.WristBandStart_Connect();
							}
						});
						finish_dialog.show();
					}
					break;
					case 102:
                        FirmwareWaitingDialog = new ProgressDialog(Settings_Wristband.this);
                        FirmwareWaitingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Receiving_Data));
                        FirmwareWaitingDialog.setCancelable(false);
                        FirmwareWaitingDialog.show();
					break;
			}
			super.handleMessage(message);
		}
	};

	private boolean StartOnce = false;
	private boolean Dummy = false;

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("WB_Immediate_Data")) {
				final String data = intent.getStringExtra("Broadcast_Sending");

				if (data.equals("Device_Connected")) {

					if (pairing) {
						Message message = new Message();
						message.what = 0;
						Bundle msg = new Bundle();
						message.setData(msg);
						MsgBoxHandler.sendMessage(message);

					} else {
						SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
					}
				}

				else if (data.equals("Device_Disconnected")) {
					SetConnectionIcon(false);

					Handler Delay = new Handler();
					Delay.postDelayed(new Runnable() {
						public void run() {
							Aldi_app.WB_ConnectDevice();
						}
					}, 1000);
				}

				else if (data.equals("Firmware_Version_Get")) {

					Device_Version = Prefs.getString("Setting_Band_Device_Version", "---");

                    if (Device_Version.equals("---"))
                        Version.setText(getString(R.string.Settings_Sub_VERSION));
                    else
                        Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);

                    if (Device_Version.equals("---")) {
				        GoalAlarmLayout(false);
                    } else {
                        String Model = Prefs.getString("Setting_Band_Device_Model", "---");
                		if (Model.startsWith("MKT15046") || Model.startsWith("MKT14019") || 
                			Model.startsWith("MKT16014") || Model.startsWith("MKT16013")) {
            				GoalAlarmLayout(true);
            			} else {
            				if (Integer.valueOf(Device_Version.replace(".", "").replace("v", "")).intValue() >= 319) {
            					GoalAlarmLayout(true);
            				} else {
            					GoalAlarmLayout(false);
            				}
                		}
                    }
				}

				else if (data.equals("Device_Connected_Dummy")) {
					Dummy = true;
				} else if (data.equals("Firmware_Update_progress")) {
					int Percentage = Aldi_app.WristBand_FirmwareUpdate_Percentage();
					Log.d("Wristband_Debug", "FirmwareUpdate Percentage(1000): " + Percentage);
					Message message = new Message();
					message.what = 101;
					Bundle msg = new Bundle();
					msg.putInt("Progress", Percentage);
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);
				}
			}
		}
	};

	private boolean pairing;
    private ProgressDialog ProgressBarDialog;
    private ProgressDialog FirmwareWaitingDialog;
    private ProgressDialog Updating;

	private ProgressDialog ConnectingDialog;
	private Handler MessageHandler = new Handler();

	private boolean WBconnected = false;
	private Runnable CancelDialog;
    
    private boolean askForUpdate = true;
}
