/*
 * Lets the user view and change the wristband's settings, pair or unpair a band, check for and
 * install firmware, and ask for a factory reset. Every control writes its value to the shared
 * preferences file and, only while the band reports connected, asks the application object to push
 * the matching settings group to the band. Band events arrive as "WB_Immediate_Data" broadcasts
 * that mGattUpdateReceiver turns into label updates or messages for MsgBoxHandler. That handler
 * also receives results from the firmware threads and from taskFinish. Which rows appear depends
 * on the stored firmware version and model name, applied through GoalAlarmLayout.
 */
package com.gardenia.stayfit.settings;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ftp.wb_FtpFirmware;
import com.gardenia.stayfit.internet.ServerCommunication;
import com.gardenia.stayfit.internet.UserInfomation;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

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

	/**
	 * Application object, cast from the application context in InitComp. Every band operation here
	 * goes through it: scan, connect, settings push, firmware update and power down. It also
	 * reports the connection state through WB_ConnectionStatus, which gates every push to the
	 * band.
	 */
	private Aldi_application Aldi_app;

	/**
	 * Pairing prompt, built anew on each Pair click; kept as a field so the Connect and Cancel
	 * listeners inside it can close it.
	 */
	private Dialog dialog;
	/**
	 * Runs DismissDialog 1.5 s after the pairing timeout fires; the Connect handlers replace it
	 * with a new Handler for each attempt, and message 0 removes DismissDialog from it.
	 */
	private Handler DismissHandler = new Handler();
	/**
	 * Closes ConnectingDialog and clears pairing; assigned in InitAction, so it is null until
	 * InitAction has run.
	 */
	private Runnable DismissDialog;

	/**
	 * Selected goal type: 0 step, 1 distance, 2 calories. Stored under
	 * Setting_Band_Personal_Goal_Select and used as the goal-type picker's starting value.
	 */
	private int Daily_Type;
	private int Daily_Step;
	/**
	 * Daily distance goal in metres. For example the default 6000 is shown as 6.00 km or 3.73 mi;
	 * the step and calorie goals beside it are plain counts.
	 */
	private int Daily_Distance;
	private int Daily_Calories;

	/**
	 * Prefs is the main preferences file named by R.string.app_prefs_name and holds every setting
	 * on this screen; Prefs_SDK is the separate "WristBand_SDK" file opened in InitHR_Layout.
	 */
	private SharedPreferences Prefs, Prefs_SDK;

	/**
	 * "---" marks that no band is paired. The Pair label, the unpair path and the firmware Update
	 * button all test for this value.
	 */
	private String Device_ID;
	/**
	 * "---" until the band's version has been read; otherwise text such as "v3.19", which the
	 * version checks parse by position or by stripping "v" and ".".
	 */
	private String Device_Version;
	/**
	 * One entry per line of the country.csv asset, filled by InitCountry and indexed by the
	 * Setting_User_Country preference in LoginPacket.
	 */
	private String[] DisplayCountry;

	private UserInfomation UserInfo;

	/**
	 * Each is_ flag mirrors one preference key. Toggle handlers write the opposite value and read
	 * it back, so after every click the field and the stored value agree.
	 */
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
	/**
	 * Enabled state of the three band alarms, stored under Setting_Band_Alarm_1_Sel to
	 * Setting_Band_Alarm_3_Sel.
	 */
	private boolean Alarm_1_sel, Alarm_2_sel, Alarm_3_sel;
	private boolean is_Auto_Stride;
	private boolean is_Auto_Sleep;
	private boolean is_DisplayGoal;
	private boolean is_AlarmStep;
	private boolean is_AlarmDistance;
	private boolean is_AlarmCalories;
	private boolean is_TimeSeen;

	/**
	 * Heart-rate section labels for the limits, span times, interval and maximum; all are bound
	 * and wired in InitHR_Layout.
	 */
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

	/**
	 * Centimetres to inches. Strides are stored in cm and truncated after conversion, e.g. 60 cm ×
	 * 0.3937 = 23.62, shown as 23 inch.
	 */
	private double CmToInch = 0.3937;
	/**
	 * Kilometres to miles. Metres from Daily_Distance are multiplied by this and divided by 1000,
	 * e.g. 6000 → 3.729 → "3.73".
	 */
	private final double KmToMile = 0.6215040397762586;

	/**
	 * Static, so one lock is shared by every instance of this screen. LockScreen creates it on
	 * first use and reuses it afterwards; it keeps the screen on, dimmed, while firmware is sent.
	 */
	protected static PowerManager.WakeLock cpuLock = null;

	/**
	 * Held from the start of a firmware transfer or a resumed update until progress reaches 1000.
	 * The isHeld check stops repeated calls from acquiring the lock twice, and any failure is
	 * swallowed so the update flow continues without the lock.
	 */
	private void LockScreen() {
		try {
			PowerManager powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (cpuLock == null)
				cpuLock = powermanager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "For Look");

			if (!cpuLock.isHeld())
				cpuLock.acquire();
		} catch (Exception ex) {
		}
	}

	/**
	 * Called on completion, on back and on destroy. While cpuLock is still null the isHeld call
	 * throws, and the catch turns the call into a no-op.
	 */
	private void UnLockScreen() {
		try {
			if (cpuLock.isHeld())
				cpuLock.release();
		} catch (Exception ex) {
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread and background
	 * threads use it to touch dialogs. Codes: 0 pairing finished, 99 firmware check result, 100
	 * show progress bar, 101 progress update, 102 show waiting dialog.
	 */
	Handler MsgBoxHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 0:
					// Replaces the scanning text with the finished message and cancels the pending
					// timeout and close runnables. Otherwise the 30 s "no device" message could
					// overwrite it or close the dialog early.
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
					// Stores true only when the paired model name starts with "MKT16013", the same
					// prefix for which GoalAlarmLayout shows the heart-rate section.
					if (Prefs.getString("Setting_Band_Device_Model", "---").startsWith("MKT16013"))
						Prefs.edit().putBoolean("Writband_Display_HR_Setting", true).commit();
					else
						Prefs.edit().putBoolean("Writband_Display_HR_Setting", false).commit();
					// The ID was written to preferences outside this class during pairing, so it
					// is re-read here before the label switches to Unpair.
					Device_ID = Prefs.getString("Setting_Band_Device_ID", "---");
					DeviceID.setText(Device_ID);
					if (Device_ID.equals("---"))
						PairStatus.setText(getString(R.string.Setting_Pair));
					else
						PairStatus.setText(getString(R.string.Setting_Unpair));
					// A band has connected, so scanning is stopped at once.
					Aldi_app.WB_immStopScanning();
					// After one second: closes the connecting dialog, starts the connection unless
					// the band reported itself as dummy, clears pairing and refreshes the
					// title-bar icon. The catch still closes the dialog if any step throws.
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
				// Outcome of a firmware check, sent by the Update thread, the download thread or
				// taskFinish. Result 4 means a newer version is available and offers it with the
				// version text. 0 and 1 show the same retry text, 3 the up-to-date text, and any
				// other value the no-internet text.
				case 99:
				    // Updating is the checking dialog created by the Update click; it is closed
				    // before either outcome dialog appears.
				    Updating.cancel();
				    final AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
                    final TextView myMsg = new TextView(Settings_Wristband.this);
                    // The result code travels in the message Bundle under "Result"; result 4 also
                    // carries the server's version text under "Version".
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
            				    // The download runs off the UI thread. On success it sends 102 for
            				    // the waiting dialog, takes the wake lock and hands the file to
            				    // the application to start the update. It then starts a server
            				    // call with web action 13. That reply reaches taskFinish with
            				    // askForUpdate already false, so it only stores the version code.
            				    new Thread(new Runnable(){
                                    public void run() {
                                        String Model = Prefs.getString("Setting_Band_Device_Model", "---");
                                        // Fetches firmware for the stored model name; a null file
                                        // means the download failed.
                                        File Firmware = wb_FtpFirmware.FileDownload(Model);
                                        if (Firmware != null) { 
                                            Message message = new Message();
                                            message.what = 102;
                                            Bundle msg = new Bundle();
                                            message.setData(msg);
                                            MsgBoxHandler.sendMessage(message);
                                            // The lock is taken before the update starts so the
                                            // screen stays on through the transfer; progress 1000
                                            // releases it.
                                            LockScreen();
                                            // From here progress arrives as
                                            // "Firmware_Update_progress" broadcasts, which the
                                            // receiver turns into message 101.
                                            Aldi_app.WristBand_FirmwareUpdate(Firmware);   
                                            new Thread(new Runnable(){
                                                public void run() {
                                                    ServerCommunication Server = new ServerCommunication();
                                                    Server.SetBloodPressure_Data(Prefs.getString("Setting_User_Email", ""), Prefs.getString("Setting_User_Password", ""), Prefs.getString("Setting_User_Unique_Code", "---"), null, Calendar.getInstance());
                                                    // Web action 13 follows a started update; its reply
                                                    // only updates Setting_WB_VERSION_CODE in
                                                    // taskFinish.
                                                    Server.SetWebAction(13);
                                		            Server.connectionResult = Settings_Wristband.this;                                        
                                                    Server.SetUserInformtaion(LoginPacket());
                                                    Server.execute("");
                                                }
                                            }).start();
                                        } else {
                                            // A failed download is reported through the same
                                            // handler as result 1, the retry message.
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
                        // Cancel only closes the dialog; no download starts.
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
				// Shows the progress bar without setting a value; sent when a resumed update is
				// confirmed in onCreate.
				case 100:
					ProgressBarDialog.show();
					break;
				// Progress uses the 0–1000 scale set in InitProgressDialog. Values up to 10 close
				// the waiting dialog and show the bar, and values from 360 to 400 call show again.
				// Exactly 1000 ends the update. Any other value only moves the bar, e.g. 505 shows
				// 50.5%.
				case 101:
					int progress = message.getData().getInt("Progress");
					ProgressBarDialog.setProgress(progress);
					if (progress <= 10) {
						if (FirmwareWaitingDialog != null)
							FirmwareWaitingDialog.cancel();
						ProgressBarDialog.show();
					} else if (progress >= 360 && progress <= 400) {
						ProgressBarDialog.show();
					} else if (progress == 1000) {
						// Completion sequence: clear the update flags and release the wake lock.
						// Report the version code in the background, then close the bar. Promote
						// the expected version to the current one and refresh the version label
						// and layout. Finally offer a dialog whose OK reconnects the band.
						Prefs.edit().putBoolean("AT_Need_Update", false).commit();
						UnLockScreen();
					    new Thread(new Runnable(){
                            // report the installed firmware version code to the server
                            public void run() {
                        	    String Versioncode = Prefs.getString("Setting_WB_VERSION_CODE", "---");
                                // The report is skipped while no version code is stored.
                                // taskFinish stores it from the action-13 reply, and an "all"
                                // reply resets it to "---".
                                if (!Versioncode.equals("---")) {
                                    HttpClient httpClient = new DefaultHttpClient();
                                    try {
                                        // Sends the product and version code in the query and the
                                        // account e-mail and password as a form body. The response
                                        // content is opened but not read, errors are ignored, and
                                        // the finally block shuts the client's connections down in
                                        // every case.
                                        HttpPost httpPost = new HttpPost(ServerCommunication.Server("https://www.fitsync.example/sync2/firmware_update.php?code=YOUR_ACCESS_CODE&product=WB&version_code=" + Versioncode));
                                        String json = "&email=" + Prefs.getString("Setting_User_Email", "") + "&pw=" + Prefs.getString("Setting_User_Password", "");
                                        StringEntity se = new StringEntity(json);
                                        httpPost.setEntity(se);
                                        httpPost.setHeader("Content-type","application/x-www-form-urlencoded;charset=UTF-8");
                                        HttpResponse response = httpClient.execute(httpPost);
                                        response.getEntity().getContent();
                                    } catch (Exception e) {
                                    } finally {
                                        httpClient.getConnectionManager().shutdown();
                                    }            
                                }
				            }
                        }).start();
						// Cancel and dismiss close the bar; the same dialog object is reused by
						// the next update.
						ProgressBarDialog.cancel();
						ProgressBarDialog.dismiss();
						Prefs.edit().putBoolean("Firmware_Update_Resume_WristBand", false).commit();
						// Setting_Band_Device_Version_Temp holds the version to expect after an
						// update. It is either the server's version prefixed with "v" from
						// taskFinish, or the current version written by the Update thread.
						Prefs.edit().putString("Setting_Band_Device_Version", Prefs.getString("Setting_Band_Device_Version_Temp", "---")).commit();
			            // From here Device_Version matches what the label and the layout rule
			            // read.
			            Device_Version = Prefs.getString("Setting_Band_Device_Version", "---");
                        if (Device_Version.equals("---"))
			                Version.setText(getString(R.string.Settings_Sub_VERSION));
                        else
			                Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
           				// Same layout rule as in InitComp and in the version broadcast. No version
           				// hides the goal rows, and the four listed model prefixes always show
           				// them. Other models need firmware 3.19 or newer.
           				if (Device_Version.equals("---")) {
				            GoalAlarmLayout(false);
           				} else {
                            String Model = Prefs.getString("Setting_Band_Device_Model", "---");
               				if (Model.startsWith("MKT15046") || Model.startsWith("MKT14019") || 
               					Model.startsWith("MKT16014") || Model.startsWith("MKT16013")) {
           						GoalAlarmLayout(true);
           					} else {
           						// Strips "." and "v" and compares the rest as a number, e.g.
           						// "v3.19" → "319" → shown, "v3.18" → 318 → hidden.
           						if (Integer.valueOf(Device_Version.replace(".", "").replace("v", "")).intValue() >= 319) {
           							GoalAlarmLayout(true);
           						} else {
           							GoalAlarmLayout(false);
           						}
            				}
           				}
				       	// Not cancelable, so the user must tap OK, and that tap is what starts the
				       	// reconnect.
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
                        // A new waiting dialog is created per message; it stays up until a
                        // progress value of 10 or less arrives.
                        FirmwareWaitingDialog = new ProgressDialog(Settings_Wristband.this);
                        FirmwareWaitingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Receiving_Data));
                        FirmwareWaitingDialog.setCancelable(false);
                        FirmwareWaitingDialog.show();
					break;
			}
			// Every message is passed on to the base Handler after the switch.
			super.handleMessage(message);
		}
	};

	/**
	 * Read only when InitAction runs, to decide whether the Pair listener is attached. A Pair
	 * click sets it true, and the Connect, Cancel and unpair paths set it back to false.
	 */
	private boolean StartOnce = false;
	/**
	 * Set by the "Device_Connected_Dummy" broadcast. While true, the delayed close after pairing
	 * skips WristBandStart_Connect. Each Pair click resets it.
	 */
	private boolean Dummy = false;

	/**
	 * Registered in onCreate for the single action in makeGattUpdateIntentFilter, and unregistered
	 * on back and on destroy. The "Broadcast_Sending" extra names the event.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("WB_Immediate_Data")) {
				final String data = intent.getStringExtra("Broadcast_Sending");

				// Handled events: connected, disconnected, version read, dummy connection and
				// update progress. Any other value is ignored.
				if (data.equals("Device_Connected")) {

					// While a pairing attempt is open, a connection finishes pairing through
					// message 0; otherwise it only refreshes the icon.
					if (pairing) {
						Message message = new Message();
						message.what = 0;
						Bundle msg = new Bundle();
						message.setData(msg);
						MsgBoxHandler.sendMessage(message);

					} else {
						// Outside pairing, the icon follows the application's own status rather
						// than assuming connected.
						SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
					}
				}

				else if (data.equals("Device_Disconnected")) {
					// Greys the icon first, then asks the application to reconnect.
					SetConnectionIcon(false);

					Handler Delay = new Handler();
					Delay.postDelayed(new Runnable() {
						public void run() {
							// The reconnect is posted on the main looper and runs one second after
							// the disconnect.
							Aldi_app.WB_ConnectDevice();
						}
					}, 1000);
				}

				else if (data.equals("Firmware_Version_Get")) {

					// The application has read a new version into preferences; the label and the
					// layout rule are refreshed from it.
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
					// Reads the percentage, on the 0–1000 scale the log line marks, and forwards
					// it as message 101, where the thresholds for showing and finishing are
					// applied.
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

	/**
	 * True from the Connect tap until a connection or the timeout; it decides whether
	 * Device_Connected finishes pairing or only refreshes the icon.
	 */
	private boolean pairing;
    /**
     * ProgressBarDialog is built once in InitProgressDialog and reused. FirmwareWaitingDialog is
     * created by message 102. Updating is created by each Update click and cancelled by message
     * 99.
     */
    private ProgressDialog ProgressBarDialog;
    private ProgressDialog FirmwareWaitingDialog;
    private ProgressDialog Updating;

	/**
	 * Scanning dialog, created per Connect tap. Its text switches to the finished or the no-device
	 * message.
	 */
	private ProgressDialog ConnectingDialog;
	/**
	 * This handler and DismissHandler are replaced with new instances on each pairing attempt.
	 */
	private Handler MessageHandler = new Handler();

	/**
	 * Written only inside SetConnectionIcon's UI-thread runnables. While it is false, Update and
	 * factory reset show the no-device message.
	 */
	private boolean WBconnected = false;
	/**
	 * Pairing timeout, posted on MessageHandler 30 s after scanning starts and removed by message
	 * 0 when a band connects.
	 */
	private Runnable CancelDialog;
    
    /**
     * Chooses the taskFinish branch: true for the reply to the version query (web action 12),
     * false for later replies such as web action 13.
     */
    private boolean askForUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_wristband);			
		// InitActionBar binds ConnectIcon, and InitComp loads Prefs and Aldi_app. InitAction,
		// InitProgressDialog and InitHR_Layout use these, and the receiver may call
		// SetConnectionIcon once registered, so this order has to stay.
		InitActionBar();
		InitComp();
		InitAction();
		BroadcastRegister();
		InitProgressDialog();
		InitHR_Layout();
		// The resume flag stays true until progress 1000 clears it, so an unfinished update is
		// offered again here. OK shows the bar, takes the wake lock and asks the application to
		// continue the transfer and connect.
		if(Prefs.getBoolean("Firmware_Update_Resume_WristBand", false)){
			AlertDialog.Builder Resume_dialog = new AlertDialog.Builder(Settings_Wristband.this);
			TextView myMsg_finish = new TextView(Settings_Wristband.this);
			myMsg_finish.setText(getString(R.string.Firmware_WristBand_Resume));
			myMsg_finish.setGravity(Gravity.CENTER);
			Resume_dialog.setView(myMsg_finish);
			Resume_dialog.setCancelable(false);
			Resume_dialog.setPositiveButton(getString(R.string.Common_Action_OK),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message message=new Message();        		
					message.what=100;
					Bundle msg = new Bundle();
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);
					LockScreen();
					Aldi_app.WristBandStart_ReadBitmap();
					Aldi_app.WB_ConnectDevice();
				}
			});
			Resume_dialog.show();
		}
	}
	
	/**
	 * Registers the receiver with the filter from makeGattUpdateIntentFilter; paired with
	 * BroadcastUnRegister.
	 */
	private void BroadcastRegister(){
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	
	/**
	 * Reached from both onBackPressed and onDestroy, so the back path calls it twice.
	 */
	private void BroadcastUnRegister(){
		try{
			unregisterReceiver(mGattUpdateReceiver);
		}
		catch(Exception e){
			// the receiver may already be unregistered
		}
	}
	
	/**
	 * Progress runs 0–1000, so one step is 0.1%. The percent format keeps one decimal (505 →
	 * 50.5%), and the null number format hides the "x/1000" text.
	 */
	private void InitProgressDialog(){
		ProgressBarDialog = new ProgressDialog(this);
		ProgressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		ProgressBarDialog.setProgress(0);
		ProgressBarDialog.setMax(1000);
		ProgressBarDialog.setTitle(getString(R.string.Firmware_Updating_WristBand));
		ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Updateing));	
		ProgressBarDialog.setCancelable(false);
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(1);
		ProgressBarDialog.setProgressPercentFormat(percentFormat);
		ProgressBarDialog.setProgressNumberFormat(null);
	}
	
	/**
	 * Clearing focus first fires the goal fields' focus-loss listeners. Those save and push any
	 * value still being edited before the receiver is removed and the band disconnected.
	 */
	@Override
	public void onBackPressed() {
		Step_Goal.clearFocus();
		Distance_Goal.clearFocus();
		Calories_Goal.clearFocus();
		BroadcastUnRegister();
		Aldi_app.WB_DisconnectDevice();
		UnLockScreen();
		Aldi_app.WB_immStopScanning();
		super.onBackPressed();
	}
	
	/**
	 * Also releases the lock and the receiver when the activity ends without the back key.
	 */
	@Override
	protected void onDestroy() {
		UnLockScreen();
		BroadcastUnRegister();
		super.onDestroy();
	}

	/**
	 * The icon is set before the base call so it matches the current state at once. Automatic
	 * connection is skipped while an update waits to resume, since the resume dialog's OK connects
	 * instead.
	 */
	@Override
	protected void onResume() {
		SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
		super.onResume();
		
		if(Prefs.getBoolean("Firmware_Update_Resume_WristBand", false) == false){
			Aldi_app.WB_ConnectDevice();
		}
	}
	
	/**
	 * Shows or hides the goal-alarm, goal-display, wear-side, last-display and heart-rate rows.
	 * With show true, the goal-display row stays hidden, the goal-type selector appears only for
	 * names starting "MKT15046" or "MKT14019", "MKT14019" hides wear side and last display, and
	 * only "MKT16013" shows heart rate. With show false the goal and heart-rate rows go and wear
	 * side and last display return.
	 */
	private void GoalAlarmLayout(boolean show){
		if(show){
			GoalAlarm_Layout.setVisibility(View.VISIBLE);
			String Model = Prefs.getString("Setting_Band_Device_Model", "---");
			if(!Model.startsWith("MKT15046") && !Model.startsWith("MKT14019") &&
					!Model.startsWith("MKT16014") && !Model.startsWith("MKT16013") ){
				GoalDisplay_Layout.setVisibility(View.GONE);
				GoalDisplay_Select_Layout.setVisibility(View.GONE);
			}else{
				GoalDisplay_Layout.setVisibility(View.GONE);
				GoalDisplay_Select_Layout.setVisibility(View.VISIBLE);
			}
			if(Model.startsWith("MKT16014") || Model.startsWith("MKT16013")){
				GoalDisplay_Select_Layout.setVisibility(View.GONE);
			}
			if(Model.startsWith("MKT14019")){
				LeftRight_Layout.setVisibility(View.GONE);
				LastSeem_Layout.setVisibility(View.GONE);
			}
			if(Model.startsWith("MKT16013")){
				HRmodel_Layout.setVisibility(View.VISIBLE);
			}
			else{
				HRmodel_Layout.setVisibility(View.GONE);
			}
		}
			
		else{
			GoalAlarm_Layout.setVisibility(View.GONE);
			GoalDisplay_Layout.setVisibility(View.GONE);
			GoalDisplay_Select_Layout.setVisibility(View.GONE);
			LeftRight_Layout.setVisibility(View.VISIBLE);
			LastSeem_Layout.setVisibility(View.VISIBLE);
			HRmodel_Layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds the views, loads preference values into the fields with their defaults, and paints
	 * every control. It runs before InitAction and InitHR_Layout, which rely on Prefs and these
	 * fields.
	 */
	private void InitComp(){
		// Mode 0 is MODE_PRIVATE.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name),0);
		Aldi_app = (Aldi_application) getApplicationContext();
		Walk_Layout = (RelativeLayout) findViewById(R.id.Settings_WB_walkstride_layout);
		Run_Layout = (RelativeLayout) findViewById(R.id.Settings_WB_runstride_layout);
		SleepStart_Layout = (RelativeLayout) findViewById(R.id.Settings_WB_sleepstart_layout);
		SleepEnd_Layout = (RelativeLayout) findViewById(R.id.Settings_WB_sleepend_layout);
		
		PairStatus = (TextView) findViewById(R.id.setting_band_pair_status);
		DeviceID = (TextView) findViewById(R.id.setting_band_device_id);
		Alarm_1_value = (TextView) findViewById(R.id.setting_band_alarm_1_val);
		Alarm_2_value = (TextView) findViewById(R.id.setting_band_alarm_2_val);
		Alarm_3_value = (TextView) findViewById(R.id.setting_band_alarm_3_val);
		Step_Goal = (EditText) findViewById(R.id.setting_band_dialy_goal_step);
		Distance_Goal = (EditText) findViewById(R.id.setting_band_dialy_goal_distance);
		Calories_Goal = (EditText) findViewById(R.id.setting_band_dialy_goal_calories);
		
		Wear_On_Left = (TextView) findViewById(R.id.setting_band_wear_left);
		Wear_On_Right = (TextView) findViewById(R.id.setting_band_wear_right);
		Last_Time = (TextView) findViewById(R.id.setting_band_screent_time);
		Last_Mode = (TextView) findViewById(R.id.setting_band_screen_last);
		
		Walk_Stride = (TextView) findViewById(R.id.setting_band_walk_stride);
		Run_Stride = (TextView) findViewById(R.id.setting_band_run_stride);
		Sleep_Start = (TextView) findViewById(R.id.setting_band_sleep_start);
		Sleep_End = (TextView) findViewById(R.id.setting_band_sleep_end);
		
		Version = (TextView) findViewById(R.id.setting_band_version);
		Update = (TextView) findViewById(R.id.setting_band_update);
		
		Alarm_1_but = (cs_button) findViewById(R.id.setting_band_alarm_1_sel);
		Alarm_2_but = (cs_button) findViewById(R.id.setting_band_alarm_2_sel);
		Alarm_3_but = (cs_button) findViewById(R.id.setting_band_alarm_3_sel);
		
		Auto_Stride_but = (cs_button) findViewById(R.id.setting_band_stride_sel);
		Auto_Tilt_but = (cs_button) findViewById(R.id.setting_band_tilt_sel);
		Auto_Sleep_but = (cs_button) findViewById(R.id.setting_band_sleep_sel);
		Beep_mode_but = (cs_button) findViewById(R.id.setting_band_beep_sel);
		
		StrideInfo = (ImageView) findViewById(R.id.setting_band_stride_icon);
		TitltInfo = (ImageView) findViewById(R.id.setting_band_tilt_icon);
		AutomaticInfo = (ImageView) findViewById(R.id.setting_band_auto_icon);
		ScreenInfo = (ImageView) findViewById(R.id.setting_band_screen_icon);
		LoggingInfo = (ImageView) findViewById(R.id.setting_band_logging_icon);
		
		StepInfo = (ImageView) findViewById(R.id.setting_band_step_icon_info);
		DistanceInfo = (ImageView) findViewById(R.id.setting_band_distance_icon_info);
		CaloriesInfo = (ImageView) findViewById(R.id.setting_band_calories_icon_info);
		WearInfo = (ImageView) findViewById(R.id.setting_band_wear_icon_info);
		
		GoalDisplay_sel = (cs_button) findViewById(R.id.setting_band_display_goal_but);
		GoalAlarm_sel = (cs_button) findViewById(R.id.setting_band_goal_alarm_but);
		GoalAlarm_Layout = (RelativeLayout) findViewById(R.id.setting_band_goal_alarm_layout);
		GoalDisplay_Layout = (RelativeLayout) findViewById(R.id.setting_band_goal_display_layout);
		GoalDisplay_Select_Layout = (RelativeLayout) findViewById(R.id.setting_band_goal_select_layout);
		LeftRight_Layout = (RelativeLayout) findViewById(R.id.setting_band_select_left_right);
		LastSeem_Layout = (RelativeLayout) findViewById(R.id.setting_band_last_display);
		Goal_Type = (TextView) findViewById(R.id.setting_band_goal_select_but);
		SleepInfo = (ImageView) findViewById(R.id.setting_band_sleep_icon);
		FactoryDefault = (TextView) findViewById(R.id.setting_band_reset_button);
		HRmodel_Layout = (LinearLayout) findViewById(R.id.setting_wb_new_model_hr);

		// Defaults apply when a key was never written: no band ID and no version ("---"), alarms
		// off, left hand, time shown last, goal display and goal alarms on.
		Device_ID = Prefs.getString("Setting_Band_Device_ID", "---");
		Device_Version = Prefs.getString("Setting_Band_Device_Version", "---");
		Alarm_1_sel = Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false);
		Alarm_2_sel = Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false);
		Alarm_3_sel = Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false);
		
		is_LeftHand = Prefs.getBoolean("Setting_Band_is_Left_Hand", true);
		is_TimeSeen = Prefs.getBoolean("Setting_Band_is_Time_Seen", true);
		
		is_DisplayGoal = Prefs.getBoolean("Setting_Band_is_Goal_Display_On", true);
		is_AlarmStep = Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", true);
		is_AlarmDistance = Prefs.getBoolean("Setting_Band_is_Alarm_Distance_On", true);
		is_AlarmCalories = Prefs.getBoolean("Setting_Band_is_Alarm_Calories_On", true);
		
		is_Auto_Stride = Prefs.getBoolean("Setting_Band_is_Auto_Stride", false);
		is_Auto_Tilt = Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false);
		is_Auto_Sleep = Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false);
		is_Beep = Prefs.getBoolean("Setting_Band_is_Beep_On", false);
		
		// Defaults are 10000 steps, 6000 m and 3000 kcal.
		Daily_Step = Prefs.getInt("Setting_Band_Daily_Step", 10000);
		Daily_Distance = Prefs.getInt("Setting_Band_Daily_Distance", 6000);
		Daily_Calories = Prefs.getInt("Setting_Band_Daily_Calories", 3000);
		
		Step_Goal.setText(String.valueOf(Daily_Step));
		if(Prefs.getBoolean("Setting_User_isMetric", true)) {
			// String.format uses the default locale, so the decimal mark may be a comma; the
			// distance focus listener converts it back. For example 6000 m → "6.00" km, or 6000 ×
			// 0.6215 / 1000 = 3.729 → "3.73" mi.
			Distance_Goal.setText(String.format("%.2f", (double)Daily_Distance/1000) + " " + getString(R.string.Unit_Km));
		}
		else {
			Distance_Goal.setText(String.format("%.2f", (double)Daily_Distance * KmToMile / 1000) + " " + getString(R.string.Unit_Mile));
		}
		// Shown with its unit; focus gain strips the unit for editing.
		Calories_Goal.setText(Daily_Calories + " " + getString(R.string.Unit_KCalories));
		
		DeviceID.setText(Device_ID);
		// The label shows only its title while no version is known, otherwise the title, " - " and
		// the version text.
		if(Device_Version.equals("---"))
			Version.setText(getString(R.string.Settings_Sub_VERSION));
		else
			Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);

		if(Device_Version.equals("---")){
			GoalAlarmLayout(false);
		}
		else{
			String Model = Prefs.getString("Setting_Band_Device_Model", "---");
			if(Model.startsWith("MKT15046") || Model.startsWith("MKT14019") ||
					Model.startsWith("MKT16014") || Model.startsWith("MKT16013")){
				GoalAlarmLayout(true);
			}
			else{
				// older models show the goal alarm from firmware 3.19 on
				int temp_version_int = Integer.valueOf(Device_Version.replace(".", "").replace("v", ""));
				if(temp_version_int >= 319){
					GoalAlarmLayout(true);
				}
				else{
					GoalAlarmLayout(false);
				}
			}
		}
		
		// Pair when no band ID is stored, Unpair otherwise; the Pair listener chooses its branch
		// from the same test.
		if(Device_ID.equals("---")){
			PairStatus.setText(getString(R.string.Setting_Pair));
		}
		else{
			PairStatus.setText(getString(R.string.Setting_Unpair));
		}
		
		// Each toggle takes its background from the loaded flag; the click handlers in InitAction
		// swap the same drawables.
		if(Alarm_1_sel){
			Alarm_1_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else{
			Alarm_1_but.setBackgroundResource(R.drawable.toggle_off);
		}
		
		if(Alarm_2_sel){
			Alarm_2_but.setBackgroundResource(R.drawable.toggle_on);							
		}
		else{
			Alarm_2_but.setBackgroundResource(R.drawable.toggle_off);
		}
		
		if(Alarm_3_sel){
			Alarm_3_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else{
			Alarm_3_but.setBackgroundResource(R.drawable.toggle_off);
		}

		// With automatic stride on, the manual walk and run stride rows are hidden.
		if(is_Auto_Stride){			
			Walk_Layout.setVisibility(View.GONE);
			Run_Layout.setVisibility(View.GONE);		
			Auto_Stride_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else{			
			Walk_Layout.setVisibility(View.VISIBLE);
			Run_Layout.setVisibility(View.VISIBLE);	
			Auto_Stride_but.setBackgroundResource(R.drawable.toggle_off);
		}
		if(is_Auto_Tilt)
			Auto_Tilt_but.setBackgroundResource(R.drawable.toggle_on);
		else
			Auto_Tilt_but.setBackgroundResource(R.drawable.toggle_off);
		// The sleep start and end rows show only while automatic sleep is on.
		if(!is_Auto_Sleep){
			SleepStart_Layout.setVisibility(View.GONE);
			SleepEnd_Layout.setVisibility(View.GONE);	
			Auto_Sleep_but.setBackgroundResource(R.drawable.toggle_off);
		}
		else{
			SleepStart_Layout.setVisibility(View.VISIBLE);
			SleepEnd_Layout.setVisibility(View.VISIBLE);	
			Auto_Sleep_but.setBackgroundResource(R.drawable.toggle_on);
		}
		if(is_Beep){
			Beep_mode_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else{
			Beep_mode_but.setBackgroundResource(R.drawable.toggle_off);
		}
		
		// Wear side works as a two-button choice. The selected side gets the on background and
		// white text, the other the off background and orange text.
		if(is_LeftHand){
			Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_on);		
			Wear_On_Left.setTextColor(Color.rgb(255, 255, 255));		
			Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_off);
			Wear_On_Right.setTextColor(Color.rgb(245, 148, 51));
		}
		else{
			Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_on);
			Wear_On_Right.setTextColor(Color.rgb(255, 255, 255));
			Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_off);		
			Wear_On_Left.setTextColor(Color.rgb(245, 148, 51));
		}
		
		// Same two-button pattern for showing the time or the mode last.
		if(is_TimeSeen){
			Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
			Last_Time.setTextColor(Color.rgb(255, 255, 255));
			Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
			Last_Mode.setTextColor(Color.rgb(245, 148, 51));
		}
		else{
			Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
			Last_Mode.setTextColor(Color.rgb(255, 255, 255));
			Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
			Last_Time.setTextColor(Color.rgb(245, 148, 51));
		}
		
		// Strides are stored in cm; imperial display converts and truncates, e.g. 90 cm → 35.43 →
		// "35" inch.
		if(Prefs.getBoolean("Setting_User_isMetric", true)){
			Walk_Stride.setText(Prefs.getInt("User_Band_Walk_Stride", 60) + " " + getString(R.string.Unit_cm));
			Run_Stride.setText(Prefs.getInt("User_Band_Run_Stride", 90) + " " + getString(R.string.Unit_cm));
		}
		else{
			Walk_Stride.setText((int)(Prefs.getInt("User_Band_Walk_Stride", 60) * CmToInch) + " " + getString(R.string.Unit_inch));
			Run_Stride.setText((int)(Prefs.getInt("User_Band_Run_Stride", 90) * CmToInch) + " " + getString(R.string.Unit_inch));
		}
		
		// The goal-alarm button follows only the step alarm flag.
		if(is_AlarmStep){
			GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_on);
		}
		else{
			GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_off);
		}
		if(is_DisplayGoal){
			GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_on);							
		}
		else{
			GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_off);
		}
		// Goal type 0–2 picks the label; any other stored value leaves the label as laid out.
		Daily_Type = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);
		if(Daily_Type == 0){
			Goal_Type.setText(getString(R.string.WB_main_title_Step));
		}
		else if(Daily_Type == 1){
			Goal_Type.setText(getString(R.string.WB_main_title_Distance));
		}
		else if(Daily_Type == 2){
			Goal_Type.setText(getString(R.string.WB_main_title_Calories));
		}
		
		
		// Fills the three alarm labels and the sleep and wake labels.
		AlarmSetting();
		
		Display_Layout = (RelativeLayout) findViewById(R.id.setting_band_workout_display);
		// The workout display row opens Settings_Wristband_Display.
		Display_Layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent display = new Intent(Settings_Wristband.this,Settings_Wristband_Display.class);
				startActivity(display);
			}
		});
	}

	/**
	 * Binds the heart-rate section and wires its toggles, pickers and time fields. Changes are
	 * pushed in three groups: alert (alert, maximum, audible, visual, profile, limits), display
	 * (automatic), and logging (logging, time span, interval, span times).
	 */
	private void InitHR_Layout () {
		HR_Alert_but = (cs_button) findViewById(R.id.setting_wb_hr_alert_but);
		HR_max_but = (cs_button) findViewById(R.id.setting_wb_max_but);
		Audible_but = (cs_button) findViewById(R.id.setting_wb_hr_audible_but);
		Visual_but = (cs_button) findViewById(R.id.setting_wb_hr_visual_but);
		Automatic_but = (cs_button) findViewById(R.id.setting_wb_hr_auto_but);
		Logging_but = (cs_button) findViewById(R.id.setting_wb_hr_logging_but);
		TimeSpan_but = (cs_button) findViewById(R.id.setting_wb_hr_span_but);
		layout_alert = (LinearLayout) findViewById(R.id.setting_wb_heart_rate_alert_layout);
		layout_span = (LinearLayout) findViewById(R.id.setting_wb_heart_rate_span_layout);
		layout_logging = (LinearLayout) findViewById(R.id.setting_wb_heart_rate_logging_layout);
		
		is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
		
		if (is_HR_Alert)
		{
			HR_Alert_but.setBackgroundResource(R.drawable.toggle_on);
			layout_alert.setVisibility(View.VISIBLE);
		}
		else
		{
			HR_Alert_but.setBackgroundResource(R.drawable.toggle_off);
			layout_alert.setVisibility(View.GONE);
		}
		
		// Pattern shared by every toggle below. Swap the drawable, write the opposite value, read
		// it back into the field, and show or hide the dependent rows. The group is pushed only
		// when the band reports connected; otherwise only the preference changes.
		HR_Alert_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             
            	if (is_HR_Alert)
        		{
            		HR_Alert_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", false).commit();
                    is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
                    layout_alert.setVisibility(View.GONE);
        		}
            	else
        		{
            		HR_Alert_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", true).commit();
                    is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
                    layout_alert.setVisibility(View.VISIBLE);
        		}
            	
            	if (Aldi_app.WB_ConnectionStatus()) {
            		Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
		        }
            	
        		
        		
            }
		});
		
		is_HR_max = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
		
		if (is_HR_max)
		{
			HR_max_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			HR_max_but.setBackgroundResource(R.drawable.toggle_off);
		}
		
		HR_max_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             
            	if (is_HR_max)
        		{
            		HR_max_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", false).commit();
                    is_HR_max = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
        		}
            	else
        		{
            		HR_max_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", true).commit();
                    is_HR_max = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
        		}
            	
            	if (Aldi_app.WB_ConnectionStatus()) {
            		Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
		        }
        		
        		
            }
		});
		
		is_Audible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
		
		if (is_Audible)
		{
			Audible_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			Audible_but.setBackgroundResource(R.drawable.toggle_off);
		}
		
		Audible_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             
            	if (is_Audible)
        		{
            		Audible_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", false).commit();
                    is_Audible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
        		}
            	else
        		{
            		Audible_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", true).commit();
                    is_Audible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
        		}
            	
            	if (Aldi_app.WB_ConnectionStatus()) {
            		Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
		        }
        		
        		
            }
		});
		
		is_Visual = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);
		
		if (is_Visual)
		{
			Visual_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			Visual_but.setBackgroundResource(R.drawable.toggle_off);
		}
		
		Visual_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             
            	if (is_Visual)
        		{
            		Visual_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", false).commit();
                    is_Visual = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);
        		}
            	else
        		{
            		Visual_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", true).commit();
                    is_Visual = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);
        		}
            	
            	if (Aldi_app.WB_ConnectionStatus()) {
            		Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
		        }
        		
        		
            }
		});
		
		
		is_Automatic = Prefs.getBoolean("Setting_Band_is_automatic_On", false);
		
		if (is_Automatic)
		{
			Automatic_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			Automatic_but.setBackgroundResource(R.drawable.toggle_off);
		}
		
		Automatic_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             
            	if (is_Automatic)
        		{
            		Automatic_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_automatic_On", false).commit();
                    is_Automatic = Prefs.getBoolean("Setting_Band_is_automatic_On", false);
        		}
            	else
        		{
            		Automatic_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_automatic_On", true).commit();
                    is_Automatic = Prefs.getBoolean("Setting_Band_is_automatic_On", false);
        		}
            	
            	if (Aldi_app.WB_ConnectionStatus()) {
            		Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
		        }
        		
        		
            }
		});
		
		is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", false);
		
		if (is_Logging)
		{
			Logging_but.setBackgroundResource(R.drawable.toggle_on);
			layout_logging.setVisibility(View.VISIBLE);
		}
		else
		{
			Logging_but.setBackgroundResource(R.drawable.toggle_off);
			layout_logging.setVisibility(View.GONE);
		}
		
		Logging_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             
            	if (is_Logging)
        		{
            		Logging_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", false).commit();
                    is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", false);
                    layout_logging.setVisibility(View.GONE);
                   
        		}
            	else
        		{
            		Logging_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", true).commit();
                    is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", false);
                    layout_logging.setVisibility(View.VISIBLE);
                    
        		}
            	
            	if (Aldi_app.WB_ConnectionStatus()) {
            		Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
		        }
        		
        		
            }
		});
		
		is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", false);
		
		if (is_TimeSpan)
		{
			TimeSpan_but.setBackgroundResource(R.drawable.toggle_on);
			layout_span.setVisibility(View.VISIBLE);
		}
		else
		{
			TimeSpan_but.setBackgroundResource(R.drawable.toggle_off);
			layout_span.setVisibility(View.GONE);
		}
		
		TimeSpan_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             
            	if (is_TimeSpan)
        		{
            		TimeSpan_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", false).commit();
                    is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", false);
                    layout_span.setVisibility(View.GONE);
                    
        		}
            	else {
        			TimeSpan_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", true).commit();
                    is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", false);
                    layout_span.setVisibility(View.VISIBLE);
        		}
            	
            	if (Aldi_app.WB_ConnectionStatus()) {
            		Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
		        }
        		
        		
            }
		});
		
		
		tv_HR_max = (TextView) findViewById(R.id.setting_wb_tv_max_hr);
		tv_profile = (TextView) findViewById(R.id.setting_wb_tv_profile);
		tv_hr_up = (TextView) findViewById(R.id.setting_wb_tv_upper_hr);
		tv_hr_low = (TextView) findViewById(R.id.setting_wb_tv_lower_hr);
		tv_interval = (TextView) findViewById(R.id.setting_wb_tv_interval);
		tv_span_start = (TextView) findViewById(R.id.setting_wb_tv_span_start);
		tv_span_end = (TextView) findViewById(R.id.setting_wb_tv_span_end);
		
		// Limits are scaled by 10 before the percentage and divided by 10 after, so truncation
		// happens at tenths. With maximum 180: profile 0 gives 1170/10 = 117 and 900/10 = 90,
		// profile 1 gives 135 and 99, and profile 2 gives 144 and 117. Profile 3 shows the stored
		// user limits.
		int value = Prefs.getInt("User_WB_HeartRate_Maximun", 180);
		int Upper_Limit = value * 10;
   		int Lower_Limit = value * 10;
		if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0)
		{
			Upper_Limit = (int)(Upper_Limit * 0.65);
   			Lower_Limit = (int)(Lower_Limit * 0.50);
   			
   			tv_hr_up.setText( String.valueOf(Upper_Limit / 10));
			tv_hr_low.setText( String.valueOf(Lower_Limit / 10));
		} else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1)
		{
			Upper_Limit = (int)(Upper_Limit * 0.75);
   			Lower_Limit = (int)(Lower_Limit * 0.55);
   			
   			tv_hr_up.setText( String.valueOf(Upper_Limit / 10));
			tv_hr_low.setText( String.valueOf(Lower_Limit / 10));
		} else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2)
		{
			Upper_Limit = (int)(Upper_Limit * 0.80);
   			Lower_Limit = (int)(Lower_Limit * 0.65);
   			
   			tv_hr_up.setText( String.valueOf(Upper_Limit / 10));
			tv_hr_low.setText( String.valueOf(Lower_Limit / 10));
		} else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3)
		{
			tv_hr_up.setText( String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
			tv_hr_low.setText( String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
		}
		
		// Stores 220 minus the age from the application as the maximum, e.g. age 40 → 180. The
		// label shows it, and later profile selections compute their limits from it.
		Prefs.edit().putInt("User_WB_HeartRate_Maximun", (220 - Aldi_app.GetRootAge())).commit();
		tv_HR_max.setText( String.valueOf(Prefs.getInt("User_WB_HeartRate_Maximun", 180) ));

		
		// Labels indexed by profile number 0–3; the stored profile picks one.
		String [] nums = new String[] { 
				getString(R.string.Setting_Wristband_Setting_Profile_Health), 
				getString(R.string.Setting_Wristband_Setting_Profile_FatBurn), 
				getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
				getString(R.string.Setting_Wristband_Setting_Profile_User) };
		
		tv_profile.setText(nums[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
		
		// Profile picker with four labelled entries, starting at the stored profile. Select stores
		// the choice, relabels, recomputes the limits with the same percentages and pushes the
		// alert group if connected.
		tv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
				RelativeLayout linearLayout = new RelativeLayout(Settings_Wristband.this);
		        final NumberPicker aNumberPicker = new NumberPicker(Settings_Wristband.this);
		        
		        String [] nums = new String[] {getString(R.string.Setting_Wristband_Setting_Profile_Health), 
		        								getString(R.string.Setting_Wristband_Setting_Profile_FatBurn), 
		        								getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
		        								getString(R.string.Setting_Wristband_Setting_Profile_User) };
		        	
		        // Index range 0–3, with the four labels displayed in place of the numbers.
		        aNumberPicker.setMaxValue(nums.length-1);
		        aNumberPicker.setMinValue(0);
		        // Wrapping is off so the wheel stops at the first and last entries. Blocking
		        // descendant focus keeps the picker's text field from taking focus, so values are
		        // chosen by scrolling.
		        aNumberPicker.setWrapSelectorWheel(false);
		        aNumberPicker.setDisplayedValues(nums);
		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Profile", 0));
		        
		    			    
		       // The container gets 50×50 params and the picker is centred horizontally inside it.
		       RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50,50);
		       RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		       numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		       
		       linearLayout.setLayoutParams(params);
		       linearLayout.addView(aNumberPicker,numPicerParams);
		        
		       AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Wristband.this);
		       alertDialogBuilder.setView(linearLayout);
				
		       // set dialog message
		       alertDialogBuilder
		       .setCancelable(false)
		       .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog,int id) {
		       					int Type = aNumberPicker.getValue();

		       					// The picker value is the profile index and is stored unchanged.
		       					Prefs.edit().putInt("User_WB_HeartRate_Profile", (int)Type).commit();
		       					
		       					String [] nums = new String[] { 
		       							getString(R.string.Setting_Wristband_Setting_Profile_Health), 
		       							getString(R.string.Setting_Wristband_Setting_Profile_FatBurn), 
		       							getString(R.string.Setting_Wristband_Setting_Profile_Aerobic) ,
		       							getString(R.string.Setting_Wristband_Setting_Profile_User)};
		       					
		       					tv_profile.setText(nums[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);

								int value = Prefs.getInt("User_WB_HeartRate_Maximun", 180);
								int Upper_Limit = value * 10;
		       					int Lower_Limit = value * 10;
								if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0)
								{
									Upper_Limit = (int)(Upper_Limit * 0.65);
		       						Lower_Limit = (int)(Lower_Limit * 0.50);
		       						
		       						tv_hr_up.setText( String.valueOf(Upper_Limit / 10));
									tv_hr_low.setText( String.valueOf(Lower_Limit / 10));
								} else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1)
								{
									Upper_Limit = (int)(Upper_Limit * 0.75);
		       						Lower_Limit = (int)(Lower_Limit * 0.55);
		       						
		       						tv_hr_up.setText( String.valueOf(Upper_Limit / 10));
									tv_hr_low.setText( String.valueOf(Lower_Limit / 10));
								} else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2)
								{
									Upper_Limit = (int)(Upper_Limit * 0.80);
		       						Lower_Limit = (int)(Lower_Limit * 0.65);
		       						
		       						tv_hr_up.setText( String.valueOf(Upper_Limit / 10));
									tv_hr_low.setText( String.valueOf(Lower_Limit / 10));
								} else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3)
								{
									tv_hr_up.setText( String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
									tv_hr_low.setText( String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
								}
		       		
		       					if (Aldi_app.WB_ConnectionStatus()) {
		       						Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
		       					}
				           }})
				           .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
				             public void onClick(DialogInterface dialog,int id) {
				                   dialog.cancel();
				                   dialog.dismiss();
				             }
				           });
				
				     // create alert dialog
				    AlertDialog alertDialog = alertDialogBuilder.create();
				
				     // show it
				    alertDialog.show();
		
            }
		});
		
		// Upper-limit picker with 186 entries "40" to "225", so index = bpm − 40.
		tv_hr_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// the limits can only be edited in the user-defined profile
            	if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                	RelativeLayout linearLayout = new RelativeLayout(Settings_Wristband.this);
    		        final NumberPicker aNumberPicker = new NumberPicker(Settings_Wristband.this);
    		       
    		        
    		        String [] nums = new String[186];
    	    		for(int i=0; i<nums.length; i++)
    	    		        nums[i] = String.valueOf(i+40);
    		        	
    		        aNumberPicker.setMaxValue(nums.length-1);
    		        aNumberPicker.setMinValue(0);
    		        aNumberPicker.setWrapSelectorWheel(false);
    		        aNumberPicker.setDisplayedValues(nums);
    		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    		        // Starts at the stored limit turned into an index, e.g. the default 144 →
    		        // index 104.
    		        aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Upper", 144) - 40);
    		        
    		    			    
    		       RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50,50);
    		       RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    		       numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		       
    		       linearLayout.setLayoutParams(params);
    		       linearLayout.addView(aNumberPicker,numPicerParams);
    		        
    		       AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Wristband.this);
    		       alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
    		       alertDialogBuilder.setView(linearLayout);
    				
    		       // set dialog message
    		       alertDialogBuilder
    		       .setCancelable(false)
    		       .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() {
    				           public void onClick(DialogInterface dialog,int id) {
    		       					// Turns the picked index back into bpm, e.g. index 104 → 144.
    		       					int value = aNumberPicker.getValue() + 40;
    		       					
    		       					Prefs.edit().putInt("User_WB_HeartRate_Upper", value).commit();

    		       					tv_hr_up.setText( String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
		       		
    		       					if (Aldi_app.WB_ConnectionStatus()) {
    		       						Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
    		       					}
    				           }})
    				           .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
    				             public void onClick(DialogInterface dialog,int id) {
    				                   dialog.cancel();
    				                   dialog.dismiss();
    				             }
    				           });
    				
    				     // create alert dialog
    				    AlertDialog alertDialog = alertDialogBuilder.create();
    				
    				     // show it
    				    alertDialog.show();
            	}
            }
		});
		
		// The lower limit works the same way; the default 108 starts at index 68.
		tv_hr_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// the limits can only be edited in the user-defined profile
            	if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                	RelativeLayout linearLayout = new RelativeLayout(Settings_Wristband.this);
    		        final NumberPicker aNumberPicker = new NumberPicker(Settings_Wristband.this);
    		       
    		        
    		        String [] nums = new String[186];
    	    		for(int i=0; i<nums.length; i++)
    	    		        nums[i] = String.valueOf(i+40);
    		        	
    		        aNumberPicker.setMaxValue(nums.length-1);
    		        aNumberPicker.setMinValue(0);
    		        aNumberPicker.setWrapSelectorWheel(false);
    		        aNumberPicker.setDisplayedValues(nums);
    		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    		        aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Lower", 108) - 40);
    		        
    		    			    
    		       RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50,50);
    		       RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    		       numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		       
    		       linearLayout.setLayoutParams(params);
    		       linearLayout.addView(aNumberPicker,numPicerParams);
    		        
    		       AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Wristband.this);
    		       alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
    		       alertDialogBuilder.setView(linearLayout);
    				
    		       // set dialog message
    		       alertDialogBuilder
    		       .setCancelable(false)
    		       .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() {
    				           public void onClick(DialogInterface dialog,int id) {
    		       					int value = aNumberPicker.getValue() + 40;
    		       					
    		       					Prefs.edit().putInt("User_WB_HeartRate_Lower", value).commit();

    		       					tv_hr_low.setText( String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
		       		
    		       					if (Aldi_app.WB_ConnectionStatus()) {
    		       						Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
    		       					}
    				           }})
    				           .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
    				             public void onClick(DialogInterface dialog,int id) {
    				                   dialog.cancel();
    				                   dialog.dismiss();
    				             }
    				           });
    				
    				     // create alert dialog
    				    AlertDialog alertDialog = alertDialogBuilder.create();
    				
    				     // show it
    				    alertDialog.show();
            	}
            }
		});
	
		 

		// Interval labels 5, 10, 15, 30 and 60 min. The stored value is the index, and the default
		// 2 means 15 min.
		String [] nums2 = new String[] { 
				"5 " + getString(R.string.Unit_min), 
				"10 " + getString(R.string.Unit_min), 
				"15 " + getString(R.string.Unit_min),
				"30 " + getString(R.string.Unit_min),
				"60 " + getString(R.string.Unit_min)};
		
		tv_interval.setText(nums2[Prefs.getInt("User_WB_HeartRate_Interval", 2)]);
		
		// Select stores the index and relabels, then pushes the logging group when connected.
		tv_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	
            	RelativeLayout linearLayout = new RelativeLayout(Settings_Wristband.this);
		        final NumberPicker aNumberPicker = new NumberPicker(Settings_Wristband.this);
		        
		        String [] nums = new String[] { 
		        		"5 " + getString(R.string.Unit_min), 
		        		"10 " + getString(R.string.Unit_min), 
		        		"15 " + getString(R.string.Unit_min),
		        		"30 " + getString(R.string.Unit_min),
		        		"60 " + getString(R.string.Unit_min)};
		        	
		        aNumberPicker.setMaxValue(nums.length-1);
		        aNumberPicker.setMinValue(0);
		        aNumberPicker.setWrapSelectorWheel(false);
		        aNumberPicker.setDisplayedValues(nums);
		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        // Starts at the stored interval index.
		        aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Interval", 2));
		        
		    			    
		       RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50,50);
		       RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		       numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		       
		       linearLayout.setLayoutParams(params);
		       linearLayout.addView(aNumberPicker,numPicerParams);
		        
		       AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Wristband.this);
		       alertDialogBuilder.setView(linearLayout);
				
		       // set dialog message
		       alertDialogBuilder
		       .setCancelable(false)
		       .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog,int id) {
		       					int interval = aNumberPicker.getValue();

		       					Prefs.edit().putInt("User_WB_HeartRate_Interval", (int)interval).commit();
		       					
		       					 String [] nums = new String[] { 
		       						"5 " + getString(R.string.Unit_min), 
		       						"10 " + getString(R.string.Unit_min), 
		       						"15 " + getString(R.string.Unit_min),
		       						"30 " + getString(R.string.Unit_min),
		       						"60 " + getString(R.string.Unit_min)};
		       		
		       					// The labels match the picker, so the chosen index picks the same
		       					// text.
		       					tv_interval.setText(nums[interval]);

		       		
		       					if (Aldi_app.WB_ConnectionStatus()) {
		       						Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
		       					}
				           }})
				           .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
				             public void onClick(DialogInterface dialog,int id) {
				                   dialog.cancel();
				                   dialog.dismiss();
				             }
				           });
				
				     // create alert dialog
				    AlertDialog alertDialog = alertDialogBuilder.create();
				
				     // show it
				    alertDialog.show();
		
            }
		});
		
		
		// The time span defaults to 08:00–18:00. A Calendar for now with hour and minute replaced
		// is used only for formatting; 18:00 becomes "18:00" in 24-hour mode, or "06:00" with the
		// locale's PM marker otherwise.
		int selectedHour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
		int selectedMinute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
		Calendar Temp = Calendar.getInstance();
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			tv_span_start.setText(sdf.format(Temp.getTime()));
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
			tv_span_start.setText(sdf.format(Temp.getTime()));
		}
		
		
		selectedHour = Prefs.getInt("User_Band_Span_End_Hour", 18);
		selectedMinute = Prefs.getInt("User_Band_Span_End_Minute", 0);
		Temp = Calendar.getInstance();
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			tv_span_end.setText(sdf.format(Temp.getTime()));
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
			tv_span_end.setText(sdf.format(Temp.getTime()));
		}
		
		// The picker opens on the stored start time in the user's 12- or 24-hour mode. Setting a
		// time stores hour and minute, relabels and pushes the logging group.
		tv_span_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	
            	int hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
				int minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
		
				
				TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Wristband.this, new TimePickerDialog.OnTimeSetListener() {
				    @Override
				    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
				    	// Hour 0–23 and minute 0–59 as the picker delivers them, whatever the
				    	// display mode.
				    	Prefs.edit().putInt("User_Band_Span_Start_Hour", selectedHour).commit();
				    	Prefs.edit().putInt("User_Band_Span_Start_Minute", selectedMinute).commit();
				    	Calendar Temp = Calendar.getInstance();
						Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
						Temp.set(Calendar.MINUTE, selectedMinute);
						if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							tv_span_start.setText(sdf.format(Temp.getTime()));
						} else {
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
							tv_span_start.setText(sdf.format(Temp.getTime()));
						}
						if (Aldi_app.WB_ConnectionStatus()) {
		       						Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
		       					}
				    }
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_Start_Time));
				mTimePicker.show();
            	
            }
		});
				
		tv_span_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	
            	int hour = Prefs.getInt("User_Band_Span_End_Hour", 18);
				int minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
		
				
				TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Wristband.this, new TimePickerDialog.OnTimeSetListener() {
				    @Override
				    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
				    	Prefs.edit().putInt("User_Band_Span_End_Hour", selectedHour).commit();
				    	Prefs.edit().putInt("User_Band_Span_End_Minute", selectedMinute).commit();
				    	Calendar Temp = Calendar.getInstance();
						Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
						Temp.set(Calendar.MINUTE, selectedMinute);
						if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							tv_span_end.setText(sdf.format(Temp.getTime()));
						} else {
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
							tv_span_end.setText(sdf.format(Temp.getTime()));
						}
						if (Aldi_app.WB_ConnectionStatus()) {
		       						Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
		       					}
				    }
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_End_Time));
				mTimePicker.show();
            	
            }
		});
		
		
		// Opens the separate "WristBand_SDK" preferences file.
		Prefs_SDK = getSharedPreferences("WristBand_SDK", android.content.Context.MODE_PRIVATE);
	
		Switch TempButton = (Switch) findViewById(R.id.setting_wristband_clear);
		
		// Debug_HR_Clear is written true on every visit, so the check below ticks the switch; the
		// switch is then hidden.
		Prefs_SDK.edit().putBoolean("Debug_HR_Clear", true).commit();
		
		
		 if (Prefs_SDK.getBoolean("Debug_HR_Clear",true))
			 TempButton.setChecked(true);
		 else
			 TempButton.setChecked(false);
		 
		 TempButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			    @Override
			    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    }
		});
		
		TempButton.setVisibility(View.GONE);
		
		
		// Each info icon shows one message in a non-cancelable dialog that only OK closes.
		AutomaticInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
            	
		        TextView myMsg = new TextView(Settings_Wristband.this);
		        
		        
		        	myMsg.setText(getString(R.string.Setting_Info_Automatic));
		        
		        
		        myMsg.setGravity(Gravity.CENTER_HORIZONTAL |
		        		Gravity.CENTER_VERTICAL);

		        
		        dialog.setView(myMsg);
		        
		        
		        dialog.setCancelable(false);
		        dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
		        
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    
	                }
	            
	            });
		        
		        
		        dialog.show();
            	
            }
		});
		ScreenInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
            	
		        TextView myMsg = new TextView(Settings_Wristband.this);
		        
		        
		        	myMsg.setText(getString(R.string.Setting_Info_Screen));
		        
		        
		        myMsg.setGravity(Gravity.CENTER_HORIZONTAL |
		        		Gravity.CENTER_VERTICAL);

		        
		        dialog.setView(myMsg);
		        
		        
		        dialog.setCancelable(false);
		        dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
		        
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    
	                }
	            
	            });
		        
		        
		        dialog.show();
            	
            }
		});
		
		LoggingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
            	
		        TextView myMsg = new TextView(Settings_Wristband.this);
		        
		        
		        	myMsg.setText(getString(R.string.Setting_Info_Logging));
		        
		        
		        myMsg.setGravity(Gravity.CENTER_HORIZONTAL |
		        		Gravity.CENTER_VERTICAL);

		        
		        dialog.setView(myMsg);
		        
		        
		        dialog.setCancelable(false);
		        dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
		        
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    
	                }
	            
	            });
		        
		        
		        dialog.show();
            	
            }
		});
	
	}

	//----< Internal Method >---------------------------------------------------------------------------------
	// Refreshes the wristband alarm and sleep time labels from saved preferences
	private	void AlarmSetting() {
		// Default times: alarm 1 07:00, alarm 2 13:00, alarm 3 17:30, sleep 23:00 and wake 07:00.
		// Each is formatted in the same 12/24-hour style as the pickers that edit it.
		int		selectedHour 	= Prefs.getInt("User_Band_Alarm_1_Hour", 7);
		int		selectedMinute	= Prefs.getInt("User_Band_Alarm_1_Minute", 0);
		Calendar	Temp			= Calendar.getInstance();										// Temp Calendar
		
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		
		if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
			SimpleDateFormat	sdf		= new SimpleDateFormat("HH:mm");
			Alarm_1_value.setText(sdf.format(Temp.getTime()));
		}
		else {
			SimpleDateFormat	sdf		= new SimpleDateFormat("hh:mm aa");
			Alarm_1_value.setText(sdf.format(Temp.getTime()));
		}
		
		selectedHour 	= Prefs.getInt("User_Band_Alarm_2_Hour", 13);
		selectedMinute	= Prefs.getInt("User_Band_Alarm_2_Minute", 0);
		Temp			= Calendar.getInstance();										// Temp Calendar
		
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		
		if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
			SimpleDateFormat	sdf		= new SimpleDateFormat("HH:mm");
			Alarm_2_value.setText(sdf.format(Temp.getTime()));
		}
		else {
			SimpleDateFormat	sdf		= new SimpleDateFormat("hh:mm aa");
			Alarm_2_value.setText(sdf.format(Temp.getTime()));
		}

		selectedHour 	= Prefs.getInt("User_Band_Alarm_3_Hour", 17);
		selectedMinute	= Prefs.getInt("User_Band_Alarm_3_Minute", 30);
		Temp			= Calendar.getInstance();										// Temp Calendar
		
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		
		if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
			SimpleDateFormat	sdf		= new SimpleDateFormat("HH:mm");
			Alarm_3_value.setText(sdf.format(Temp.getTime()));
		}
		else {
			SimpleDateFormat	sdf		= new SimpleDateFormat("hh:mm aa");
			Alarm_3_value.setText(sdf.format(Temp.getTime()));
		}

		selectedHour 	= Prefs.getInt("User_Band_Sleep_Hour", 23);
		selectedMinute	= Prefs.getInt("User_Band_Sleep_Minute", 0);
		Temp			= Calendar.getInstance();										// Temp Calendar
		
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		
		if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
			SimpleDateFormat	sdf		= new SimpleDateFormat("HH:mm");
			Sleep_Start.setText(sdf.format(Temp.getTime()));
		}
		else {
			SimpleDateFormat	sdf		= new SimpleDateFormat("hh:mm aa");
			Sleep_Start.setText(sdf.format(Temp.getTime()));
		}
		
		selectedHour 	= Prefs.getInt("User_Band_Wake_Hour", 7);
		selectedMinute	= Prefs.getInt("User_Band_Wake_Minute", 0);
		Temp			= Calendar.getInstance();										// Temp Calendar
		
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		
		if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
			SimpleDateFormat	sdf		= new SimpleDateFormat("HH:mm");
			Sleep_End.setText(sdf.format(Temp.getTime()));
		}
		else {
			SimpleDateFormat	sdf		= new SimpleDateFormat("hh:mm aa");
			Sleep_End.setText(sdf.format(Temp.getTime()));
		}
	}

	/*
	 * Wristband settings screen: alarms, goals, stride, sleep, wear side,
	 * firmware update and factory reset of the band.
	 */
	// Wires up the click and focus listeners of the settings controls.
	private void InitAction()
	{

		// StartOnce is false when onCreate calls this, so the Pair/Unpair listener is attached.
		if (!StartOnce){
			
			// One label acts as Pair or Unpair, depending on whether a band ID is stored.
			PairStatus.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Stops any running scan and resets Dummy before either branch.
					Aldi_app.WB_immStopScanning();
					StartOnce=true;
					Dummy=false;
					if (Device_ID.equals("---")){
						// Pairing a new band clears the firmware update request flag and resets
						// the update-check time to 0.
						Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
						Prefs.edit().putLong("Main_Firmware_Update_Checking", 0).commit();
						// Country index 11 with an English default locale selects a different
						// dialog layout. Both dialogs wire identical Connect and Cancel actions.
						if (Prefs.getInt("Setting_User_Country",81)==11 && Locale.getDefault().getLanguage().equals("en")){
							dialog=new Dialog(Settings_Wristband.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
							dialog.setContentView(R.layout.z_component_dialog_wb_au);
							dialog.setCancelable(false);
							cs_button Connect=(cs_button)dialog.findViewById(R.id.dialog_wb_connect);
							cs_button Cancel=(cs_button)dialog.findViewById(R.id.dialog_wb_cancel);
							Connect.setOnClickListener(new OnClickListener(){
								public void onClick(View v) {
									dialog.cancel();
									// Fresh handlers for each attempt; the timeout and the close
									// runnable are posted on them.
									DismissHandler=new Handler();
						            MessageHandler=new Handler();
						            ConnectingDialog = new ProgressDialog(Settings_Wristband.this);
							        ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
							        ConnectingDialog.setCancelable(false);
							        ConnectingDialog.show();
							        // After 30 s with no connection, CancelDialog shows the
							        // no-device message, closes the dialog 1.5 s later and clears
							        // pairing.
							        MessageHandler.postDelayed(CancelDialog, 30000);
							        // Scanning starts half a second later, once the connecting
							        // dialog is up.
							        Handler Delay=new Handler();
							        Delay.postDelayed(new Runnable() {
							        	public void run() {
							        		Aldi_app.WB_ScanningDevice();
							        	}
							        },500);
							        StartOnce=false;
							        // Set so the next Device_Connected broadcast is treated as the
							        // end of pairing through message 0.
							        pairing=true;
								}	
							});
							Cancel.setOnClickListener(new OnClickListener(){
								public void onClick(View v) {
									// Cancel closes the prompt without scanning and allows the
									// next Pair click.
									StartOnce=false;
									dialog.cancel();
								}	
							});
							dialog.show();
						}
						else {
							dialog=new Dialog(Settings_Wristband.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
							dialog.setContentView(R.layout.z_component_dialog_wb);
							dialog.setCancelable(false);
							cs_button Connect=(cs_button)dialog.findViewById(R.id.dialog_wb_connect);
							cs_button Cancel=(cs_button)dialog.findViewById(R.id.dialog_wb_cancel);
							Connect.setOnClickListener(new OnClickListener(){
								public void onClick(View v) {
									dialog.cancel();
									DismissHandler=new Handler();
						            MessageHandler=new Handler();
						            ConnectingDialog = new ProgressDialog(Settings_Wristband.this);
							        ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
							        ConnectingDialog.setCancelable(false);
							        ConnectingDialog.show();
							        MessageHandler.postDelayed(CancelDialog, 30000);
							        Handler Delay=new Handler();
							        Delay.postDelayed(new Runnable() {
							        	public void run() {
							        		Aldi_app.WB_ScanningDevice();
							        	}
							        },500);
							        StartOnce=false;
							        pairing=true;
								}	
							});
							Cancel.setOnClickListener(new OnClickListener(){
								public void onClick(View v) {
									StartOnce=false;
									dialog.cancel();
								}	
							});
							dialog.show();
						}   
					}
					else{
						// Unpair: disconnects, clears the stored ID and version to "---" and
						// relabels as Pair. It then applies the layout for an unknown version and
						// greys the icon.
						Aldi_app.WB_DisconnectDevice();
						Aldi_app.WB_DisconnectDevice_back();
						Prefs.edit().putString("Setting_Band_Device_ID", "---").commit();
						Device_ID=Prefs.getString("Setting_Band_Device_ID", "---");
						DeviceID.setText(Device_ID);
						PairStatus.setText(getString(R.string.Setting_Pair));
						
						Prefs.edit().putString("Setting_Band_Device_Version", "---").commit();
						Device_Version=Prefs.getString("Setting_Band_Device_Version", "---");
						if (Device_Version.equals("---")) 	GoalAlarmLayout(false);
						else
						{
							String Model=Prefs.getString("Setting_Band_Device_Model", "---");
							if (Model.startsWith("MKT15046") ||Model.startsWith("MKT14019") || Model.startsWith("MKT16014")|| Model.startsWith("MKT16013"))
							{
								GoalAlarmLayout(true);
							}
							else
							{
								if (Integer.valueOf(Device_Version.replace(".", "").replace("v", ""))>=319){
									GoalAlarmLayout(true);
								}
								else{
									GoalAlarmLayout(false);
								}
							}
						}
						
				        if (Device_Version.equals("---")) 	Version.setText(getString(R.string.Settings_Sub_VERSION));
				        else Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+Device_Version);
						Aldi_app.WB_DisconnectDevice();
						SetConnectionIcon(false);
						StartOnce=false;
					}
				}
			});
		}
		
		// Pairing timeout. The no-device text stays on screen for 1.5 s before DismissDialog
		// closes the dialog.
		CancelDialog= new Runnable() {
	    	   public void run() {
	    		   ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
	     		   DismissHandler.postDelayed(DismissDialog, 1500);
	     		   pairing=false;
	      	   }
	    };
	    
	    // The catch covers a dialog that is already gone or was never created.
	    DismissDialog= new Runnable() {
	    	   public void run() {
	    		   try {
	     			  ConnectingDialog.dismiss();
	     			  pairing=false;
	     		   } catch(Exception E) {}
	      	   }
	    };

	    // Firmware update. It is refused with the no-device message unless the band is connected,
	    // and does nothing while no band ID is stored. Otherwise it shows a checking dialog and
	    // queries the version off the UI thread.
	    Update.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				if (WBconnected==false)
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
					TextView myMsg = new TextView(Settings_Wristband.this);
					myMsg.setText(getString(R.string.Firmware_No_Device));
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK),
							new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dialog.show();
				}
				else
				{
					if (!Device_ID.equals("---")){
						// Clears the pending update request before checking.
						Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
						Updating = new ProgressDialog(Settings_Wristband.this);
						Updating.setMessage(getString(R.string.Firmware_Version_Checking));
						Updating.setCancelable(false);
						Updating.show();
						new Thread(new Runnable() {
			            	public void run() {
			            		// Set before the query so the server reply to web action 12 takes
			            		// the version branch of taskFinish.
			            		askForUpdate=true;
			            		String Model=Prefs.getString("Setting_Band_Device_Model", "---");
			            		// Builds the numeric firmware version from a string of the form
			            		// "vX.YY": "v3.19" gives "3" + "19" = 319. While no version is read
			            		// ("---"), the result is 0: try again.
			            		int result=0;
			            		if (!Device_Version.equals("---")) {
			            			int FwVersion=Integer.valueOf(Device_Version.substring(1, 2)+Device_Version.substring(3, 5));
			            			result=new wb_FtpFirmware().checkFirmwareVersion("0", FwVersion, Model);
			            		}
			            		// A newer version (result 4) is confirmed with the server through
			            		// web action 12 before the user is asked, and the reply goes to
			            		// taskFinish. Any other result is shown directly through message
			            		// 99.
			            		if (result==4){
			            			ServerCommunication Server = new ServerCommunication();
									Server.SetBloodPressure_Data(Prefs.getString("Setting_User_Email", ""), Prefs.getString("Setting_User_Password", ""), Prefs.getString("Setting_User_Unique_Code", "---"), null, Calendar.getInstance());
									Server.SetWebAction(12);
									Server.connectionResult = Settings_Wristband.this;
									Server.SetUserInformtaion(LoginPacket());
									Server.execute("");
			            		}
			            		else{
			            			// Records the current version as the expected version for
			            			// results that lead to no download.
			            			Prefs.edit().putString("Setting_Band_Device_Version_Temp", Device_Version).commit();
			            			Message message = new Message();
			            			message.what = 99;
			            			Bundle msg = new Bundle();
			            			msg.putInt("Result", result);
			            			message.setData(msg);
			            			MsgBoxHandler.sendMessage(message);
			            		}
			            	}
						}).start();
					}
				}
			}
		});

		// Each alarm toggle flips its flag and pushes the alarm group when connected.
		Alarm_1_but.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (Alarm_1_sel)
				{
					Alarm_1_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", false).commit();
					Alarm_1_sel=Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false);
				}
				else {
					Alarm_1_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).commit();
					Alarm_1_sel=Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false);
				}
				if (Aldi_app.WB_ConnectionStatus())
				{
					Aldi_app.WristBand_Setting_SetAlarm();
				}
			}
		});

		// Writes the opposite of the field and reads it back with default true. The button
		// follows, and the goal group is pushed when connected.
		GoalAlarm_sel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", !is_AlarmStep).commit();
				is_AlarmStep=Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", true);
				if (is_AlarmStep) GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_on);
				else GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_off);
				if (Aldi_app.WB_ConnectionStatus())
				{
					Aldi_app.WristBand_Setting_SetGoal();
				}
			}
		});

		// Goal display is pushed with the last time/mode group, not the goal group.
		GoalDisplay_sel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Prefs.edit().putBoolean("Setting_Band_is_Goal_Display_On", !is_DisplayGoal).commit();
				is_DisplayGoal=Prefs.getBoolean("Setting_Band_is_Goal_Display_On", true);
				if (is_DisplayGoal) GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_on);
				else GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_off);
				if (Aldi_app.WB_ConnectionStatus())
				{
					Aldi_app.WristBand_Setting_SetLast_TimeMode();
				}
			}
		});

		Alarm_2_but.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (Alarm_2_sel)
				{
					Alarm_2_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", false).commit();
					Alarm_2_sel=Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false);
				}
				else {
					Alarm_2_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", true).commit();
					Alarm_2_sel=Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false);
				}
				if (Aldi_app.WB_ConnectionStatus())
				{
					Aldi_app.WristBand_Setting_SetAlarm();
				}
			}
		});

		Alarm_3_but.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (Alarm_3_sel)
				{
					Alarm_3_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", false).commit();
					Alarm_3_sel=Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false);
				}
				else {
					Alarm_3_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", true).commit();
					Alarm_3_sel=Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false);
				}
				if (Aldi_app.WB_ConnectionStatus())
				{
					Aldi_app.WristBand_Setting_SetAlarm();
				}
			}
		});

		// Turning automatic stride on hides the manual stride rows, and off shows them; the stride
		// group is pushed.
		Auto_Stride_but.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				if (is_Auto_Stride)
				{
					Auto_Stride_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_is_Auto_Stride", false).commit();
					is_Auto_Stride=Prefs.getBoolean("Setting_Band_is_Auto_Stride", false);
					Walk_Layout.setVisibility(View.VISIBLE);
					Run_Layout.setVisibility(View.VISIBLE);
				}
				else 
				{
					Auto_Stride_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_is_Auto_Stride", true).commit();
					is_Auto_Stride=Prefs.getBoolean("Setting_Band_is_Auto_Stride", false);
					Walk_Layout.setVisibility(View.GONE);
					Run_Layout.setVisibility(View.GONE);
				}
				if (Aldi_app.WB_ConnectionStatus())
				{
					Aldi_app.WristBand_Setting_SetStride();
				}
			}
		});

		// Tilt, beep and wear side are all pushed with WristBand_Setting_SetOtherSetting.
		Auto_Tilt_but.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				if (is_Auto_Tilt)
				{
					Auto_Tilt_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_is_Auto_Tilt", false).commit();
					is_Auto_Tilt=Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false);
				}
				else 
				{
					Auto_Tilt_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_is_Auto_Tilt", true).commit();
					is_Auto_Tilt=Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false);
				}
				if (Aldi_app.WB_ConnectionStatus())
				{
					Aldi_app.WristBand_Setting_SetOtherSetting();
				}
			}
		});

		// On shows the sleep time rows and off hides them; the sleep group is pushed when
		// connected.
		Auto_Sleep_but.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				if (!is_Auto_Sleep)
				{
					Auto_Sleep_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_is_Auto_Sleep", true).commit();
					is_Auto_Sleep=Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false);
					SleepStart_Layout.setVisibility(View.VISIBLE);
					SleepEnd_Layout.setVisibility(View.VISIBLE);
				}
				else 
				{
					Auto_Sleep_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_is_Auto_Sleep", false).commit();
					is_Auto_Sleep=Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false);
					SleepStart_Layout.setVisibility(View.GONE);
					SleepEnd_Layout.setVisibility(View.GONE);
				}
				if (Aldi_app.WB_ConnectionStatus())
				{
					Aldi_app.WristBand_Setting_SetSleep();
				}
			}
		});

		Beep_mode_but.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				if (is_Beep)
				{
					Beep_mode_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_is_Beep_On", false).commit();
					is_Beep=Prefs.getBoolean("Setting_Band_is_Beep_On", false);
				}
				else 
				{
					Beep_mode_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_is_Beep_On", true).commit();
					is_Beep=Prefs.getBoolean("Setting_Band_is_Beep_On", false);
				}
				if (Aldi_app.WB_ConnectionStatus())
				{
					Aldi_app.WristBand_Setting_SetOtherSetting();
				}
			}
		});
		
		// The wear-side buttons write a fixed value rather than toggling. Tapping the side that is
		// already selected rewrites the same value and still pushes.
		Wear_On_Left.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				Prefs.edit().putBoolean("Setting_Band_is_Left_Hand", true).commit();
				is_LeftHand=Prefs.getBoolean("Setting_Band_is_Left_Hand", true);
				Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Wear_On_Left.setTextColor(Color.rgb(255, 255, 255));
				Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Wear_On_Right.setTextColor(Color.rgb(245, 148, 51));
				if (Aldi_app.WB_ConnectionStatus())
				{
					Aldi_app.WristBand_Setting_SetOtherSetting();
				}
			}
		});
		
		Wear_On_Right.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				Prefs.edit().putBoolean("Setting_Band_is_Left_Hand", false).commit();
				is_LeftHand=Prefs.getBoolean("Setting_Band_is_Left_Hand", true);
				Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Wear_On_Right.setTextColor(Color.rgb(255, 255, 255));
				Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Wear_On_Left.setTextColor(Color.rgb(245, 148, 51));
				if (Aldi_app.WB_ConnectionStatus())
				{
					Aldi_app.WristBand_Setting_SetOtherSetting();
				}
			}
		});
		
		// The last-display buttons work the same way and push the last time/mode group.
		Last_Time.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				Prefs.edit().putBoolean("Setting_Band_is_Time_Seen", true).commit();
				is_TimeSeen=Prefs.getBoolean("Setting_Band_is_Time_Seen", true);
				Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Last_Time.setTextColor(Color.rgb(255, 255, 255));
				Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Last_Mode.setTextColor(Color.rgb(245, 148, 51));
				if (Aldi_app.WB_ConnectionStatus())
				{
					Aldi_app.WristBand_Setting_SetLast_TimeMode();
				}
			}
		});
		
		Last_Mode.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				Prefs.edit().putBoolean("Setting_Band_is_Time_Seen", false).commit();
				is_TimeSeen=Prefs.getBoolean("Setting_Band_is_Time_Seen", true);
				Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Last_Mode.setTextColor(Color.rgb(255, 255, 255));
				Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Last_Time.setTextColor(Color.rgb(245, 148, 51));
				if (Aldi_app.WB_ConnectionStatus())
				{
					Aldi_app.WristBand_Setting_SetLast_TimeMode();
				}
			}
		});
		
		// Alarm time pickers open on the stored time in the user's hour mode. Setting a time
		// stores it, relabels and pushes the alarm group when connected.
		Alarm_1_value.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Alarm_1_Hour", 7);
                int minute= Prefs.getInt("User_Band_Alarm_1_Minute", 0);


				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(Settings_Wristband.this, new TimePickerDialog.OnTimeSetListener() {

					

					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Prefs.edit().putInt("User_Band_Alarm_1_Hour", selectedHour).commit();
                        Prefs.edit().putInt("User_Band_Alarm_1_Minute", selectedMinute).commit();
                        Calendar Temp=Calendar.getInstance();
                        Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
                        Temp.set(Calendar.MINUTE,selectedMinute);
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                        	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        	Alarm_1_value.setText(sdf.format(Temp.getTime()));
                        }
                        else {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                            Alarm_1_value.setText(sdf.format(Temp.getTime()));
                        }
						if (Aldi_app.WB_ConnectionStatus())
						{
							Aldi_app.WristBand_Setting_SetAlarm();
						}
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				mTimePicker.setTitle(getString(R.string.Setting_Selection_Alarm_1_Time));
				mTimePicker.show();
			}
        });

		Alarm_2_value.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Alarm_2_Hour", 13);
                int minute= Prefs.getInt("User_Band_Alarm_2_Minute", 0);


				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(Settings_Wristband.this, new TimePickerDialog.OnTimeSetListener() {
					
					

					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Prefs.edit().putInt("User_Band_Alarm_2_Hour", selectedHour).commit();
                        Prefs.edit().putInt("User_Band_Alarm_2_Minute", selectedMinute).commit();
                        Calendar Temp=Calendar.getInstance();
                        Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
                        Temp.set(Calendar.MINUTE,selectedMinute);
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                        	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        	Alarm_2_value.setText(sdf.format(Temp.getTime()));
                        }
                        else {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                            Alarm_2_value.setText(sdf.format(Temp.getTime()));
                        }
						if (Aldi_app.WB_ConnectionStatus())
						{
							Aldi_app.WristBand_Setting_SetAlarm();
						}
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				mTimePicker.setTitle(getString(R.string.Setting_Selection_Alarm_2_Time));
				mTimePicker.show();
			}
        });

		Alarm_3_value.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Alarm_3_Hour", 17);
                int minute= Prefs.getInt("User_Band_Alarm_3_Minute", 30);


				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(Settings_Wristband.this, new TimePickerDialog.OnTimeSetListener() {
					
					

					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Prefs.edit().putInt("User_Band_Alarm_3_Hour", selectedHour).commit();
                        Prefs.edit().putInt("User_Band_Alarm_3_Minute", selectedMinute).commit();
                        Calendar Temp=Calendar.getInstance();
                        Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
                        Temp.set(Calendar.MINUTE,selectedMinute);
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                        	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        	Alarm_3_value.setText(sdf.format(Temp.getTime()));
                        }
                        else {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                            Alarm_3_value.setText(sdf.format(Temp.getTime()));
                        }
						if (Aldi_app.WB_ConnectionStatus())
						{
							Aldi_app.WristBand_Setting_SetAlarm();
						}
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				mTimePicker.setTitle(getString(R.string.Setting_Selection_Alarm_1_Time));
				mTimePicker.show();
			}
        });
		
		// Walk stride picker: 25–250 cm in metric or 10–100 inch in imperial.
		Walk_Stride.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				final RelativeLayout linearLayout = new RelativeLayout(Settings_Wristband.this);
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Wristband.this);
				if (Prefs.getBoolean("Setting_User_isMetric", true)){
					aNumberPicker.setMaxValue(250);
					aNumberPicker.setMinValue(25);
					aNumberPicker.setValue(Prefs.getInt("User_Band_Walk_Stride", 60));
				}
				else{
					aNumberPicker.setMaxValue(100);
					aNumberPicker.setMinValue(10);
					// Imperial start value is the stored cm converted and truncated, e.g. 60 cm →
					// 23 inch.
					aNumberPicker.setValue((int)(Prefs.getInt("User_Band_Walk_Stride", 60)*CmToInch));
				}
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker,numPicerParams );
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Wristband.this);
				if (Prefs.getBoolean("Setting_User_isMetric", true)){
					alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_Walk_Stride_cm));
				}
				else{
					alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_Walk_Stride_inch));
				}
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Common_Action_OK),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										
										// Metric stores the picked cm directly; imperial converts
										// inches back to cm before storing.
										if (Prefs.getBoolean("Setting_User_isMetric", true)){
											Walk_Stride.setText(aNumberPicker.getValue()+" "+getString(R.string.Unit_cm));
											Prefs.edit().putInt("User_Band_Walk_Stride", aNumberPicker.getValue()).commit();
										}
										else{
											Walk_Stride.setText(aNumberPicker.getValue()+" "+getString(R.string.Unit_inch));
											// Inches to cm, rounded, plus one when the product
											// differs from the picked value. For example 24 in →
											// 60.96 → 61; 61 × 0.3937 = 24.02 ≠ 24, so 62 cm is
											// stored, which displays again as 24 in.
											int checking=(int) Math.round(aNumberPicker.getValue()/CmToInch);
											if (checking*CmToInch!=aNumberPicker.getValue()){
												checking=checking+1;
											}
											Prefs.edit().putInt("User_Band_Walk_Stride", checking).commit();
										}
										if (Aldi_app.WB_ConnectionStatus())
										{
											Aldi_app.WristBand_Setting_SetStride();
										}
									}

								}).setNegativeButton(getString(R.string.Common_Action_Cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// if this button is clicked, just close
										// the dialog box and do nothing
										dialog.cancel();
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		
		// Run stride uses the same ranges and conversion. For example 35 in → 88.90 → 89; 89 ×
		// 0.3937 = 35.04 ≠ 35, so 90 cm is stored.
		Run_Stride.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				final RelativeLayout linearLayout = new RelativeLayout(Settings_Wristband.this);
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Wristband.this);
				if (Prefs.getBoolean("Setting_User_isMetric", true)){
					aNumberPicker.setMaxValue(250);
					aNumberPicker.setMinValue(25);
					aNumberPicker.setValue(Prefs.getInt("User_Band_Run_Stride", 90));
				}
				else {
					aNumberPicker.setMaxValue(100);
					aNumberPicker.setMinValue(10);
					aNumberPicker.setValue((int)(Prefs.getInt("User_Band_Run_Stride", 90)*CmToInch));
				}
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker,numPicerParams );
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Wristband.this);
				if (Prefs.getBoolean("Setting_User_isMetric", true)){
					alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_Run_Stride_cm));
				}
				else{
					alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_Run_Stride_inch));
				}
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Common_Action_OK),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										
										if (Prefs.getBoolean("Setting_User_isMetric", true)){
											Run_Stride.setText(aNumberPicker.getValue()+" "+getString(R.string.Unit_cm));
											Prefs.edit().putInt("User_Band_Run_Stride", aNumberPicker.getValue()).commit();
										}
										else{
											Run_Stride.setText(aNumberPicker.getValue()+" "+getString(R.string.Unit_inch));
											int checking=(int) Math.round(aNumberPicker.getValue()/CmToInch);
											if (checking*CmToInch!=aNumberPicker.getValue()){
												checking=checking+1;
											}
											Prefs.edit().putInt("User_Band_Run_Stride", checking).commit();
										}
										if (Aldi_app.WB_ConnectionStatus())
										{
											Aldi_app.WristBand_Setting_SetStride();
										}
									}

								}).setNegativeButton(getString(R.string.Common_Action_Cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// if this button is clicked, just close
										// the dialog box and do nothing
										dialog.cancel();
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});

		// The sleep start and wake pickers store their times and push the sleep group when
		// connected.
		Sleep_Start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Sleep_Hour", 23);
                int minute= Prefs.getInt("User_Band_Sleep_Minute", 0);


				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(Settings_Wristband.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Prefs.edit().putInt("User_Band_Sleep_Hour", selectedHour).commit();
                        Prefs.edit().putInt("User_Band_Sleep_Minute", selectedMinute).commit();
                        Calendar Temp=Calendar.getInstance();
                        Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
                        Temp.set(Calendar.MINUTE,selectedMinute);
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                        	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        	Sleep_Start.setText(sdf.format(Temp.getTime()));
                        }
                        else {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                            Sleep_Start.setText(sdf.format(Temp.getTime()));
                        }
						if (Aldi_app.WB_ConnectionStatus())
						{
							Aldi_app.WristBand_Setting_SetSleep();
						}
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				mTimePicker.setTitle(getString(R.string.Setting_Selection_Sleep_Time));
				mTimePicker.show();
			}
        });

		Sleep_End.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Wake_Hour", 7);
                int minute= Prefs.getInt("User_Band_Wake_Minute", 0);


				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(Settings_Wristband.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Prefs.edit().putInt("User_Band_Wake_Hour", selectedHour).commit();
                        Prefs.edit().putInt("User_Band_Wake_Minute", selectedMinute).commit();
                        Calendar Temp=Calendar.getInstance();
                        Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
                        Temp.set(Calendar.MINUTE,selectedMinute);
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                        	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        	Sleep_End.setText(sdf.format(Temp.getTime()));
                        }
                        else {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                            Sleep_End.setText(sdf.format(Temp.getTime()));
                        }
						if (Aldi_app.WB_ConnectionStatus())
						{
							Aldi_app.WristBand_Setting_SetSleep();
						}
					}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				mTimePicker.setTitle(getString(R.string.Setting_Selection_Wake_Time));
				mTimePicker.show();
			}
        });

		// Focus loss saves the step goal. Empty text counts as 1, 99999 or more becomes 99999, and
		// 0 or less becomes 1. The int cast drops decimals, e.g. "1234.7" → 1234. The field is
		// rewritten from the stored value and the goal group pushed.
		Step_Goal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	  		public void onFocusChange(View v, boolean hasFocus) {
	  			if (!hasFocus)
	  			{
	  				String EditValue=Step_Goal.getText().toString();
	  				if (EditValue.equals("")) EditValue="1";
	  				double value=Double.parseDouble(EditValue);
	  				if ((int)value>=99999) value=99999;
	  				else if ((int)value<=0) value=1;
	  				else EditValue=String.valueOf(value);
	  			   	Prefs.edit().putInt("Setting_Band_Daily_Step", (int)value).commit();
	  			   	Daily_Step=Prefs.getInt("Setting_Band_Daily_Step", 10000);
	  			   	Step_Goal.setText(String.valueOf(Daily_Step));
	  			   	if (Aldi_app.WB_ConnectionStatus())
					{
						Aldi_app.WristBand_Setting_SetGoal();
					}
	  			}
	  		}
		});
		
		// Focus gain replaces the text with the bare number in the current unit for editing; focus
		// loss parses it, clamps it and stores metres.
		Distance_Goal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	  		public void onFocusChange(View v, boolean hasFocus) {
	  			if (hasFocus)
	  			{
	  				if (Prefs.getBoolean("Setting_User_isMetric", true)){
                    	Distance_Goal.setText(String.format("%.2f", Daily_Distance/1000.0));
                    }
                    else {
                    	Distance_Goal.setText(String.format("%.2f", Daily_Distance*KmToMile/1000.0));
                    } 
	  			}
	  			else
	  			{
	  				// Commas become dots so locale-formatted text parses. Empty text gives 1.0,
	  				// and unparsable text falls back to 1.
	  				String EditValue=Distance_Goal.getText().toString().replace(",", ".");
	  				if (EditValue.equals("")) EditValue="1.0";
	  				double value;
	  				try { value=Double.parseDouble(EditValue); } catch (NumberFormatException e) { value=1; }
	  				// 99.99 or more becomes 99.99, and 0.1 or less becomes 1, e.g. "0.05" → 1.
	  				if (value>=99.99) value=99.99;
	  				else if (value<=0.1) value=1;
	  				else {
	  					EditValue=String.valueOf(value);
	  					EditValue.substring(0,EditValue.indexOf(".")+1);
	  				}
	                // Stored in metres: metric 5.5 km → 5500. Imperial divides by KmToMile first,
	                // e.g. 3.73 mi → 6.0016 km → 6001 m.
	                if (Prefs.getBoolean("Setting_User_isMetric", true)){
                    	Prefs.edit().putInt("Setting_Band_Daily_Distance", (int)(value*1000)).commit();
                    }
                    else {
                    	Prefs.edit().putInt("Setting_Band_Daily_Distance", (int)((value/KmToMile)*1000)).commit();
                    }
	                
	  			   	// Redisplays from the stored metres with two decimals and the unit, so 6001 m
	  			   	// shows as 3.73 mi.
	  			   	Daily_Distance=Prefs.getInt("Setting_Band_Daily_Distance", 6000);
	  			   if (Prefs.getBoolean("Setting_User_isMetric", true)){
	  				 Distance_Goal.setText(String.format("%.2f", Daily_Distance/1000.0)+" "+getString(R.string.Unit_Km));
                 }
                 else {
                	 Distance_Goal.setText(String.format("%.2f", Daily_Distance*KmToMile/1000.0)+" "+getString(R.string.Unit_Mile));
                 } 
	  			   	if (Aldi_app.WB_ConnectionStatus())
					{
						Aldi_app.WristBand_Setting_SetGoal();
					}
	  			}
	  					  		
	  		}
		});
		
		// Calories: focus gain shows the bare number. Focus loss treats empty text as 1, clamps to
		// 1–9999 and truncates decimals. It then stores the value, redisplays it with the unit and
		// pushes the goal group.
		Calories_Goal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	  		public void onFocusChange(View v, boolean hasFocus) {
	  			if (hasFocus)
	  			{
	  				Calories_Goal.setText(String.valueOf(Daily_Calories));
	  			}
	  			else
	  			{
	  				String EditValue=Calories_Goal.getText().toString();
	  				if (EditValue.equals("")) EditValue="1";
	  				double value=Double.parseDouble(EditValue);
	  				if ((int)value>=9999) value=9999;
	  				else if ((int)value<=0) value=1;
	  				else {
	  					EditValue=String.valueOf(value);
	  					EditValue.substring(0,EditValue.indexOf(".")+1);
	  				}
	  			   	Prefs.edit().putInt("Setting_Band_Daily_Calories", (int)value).commit();
	  			   	Daily_Calories=Prefs.getInt("Setting_Band_Daily_Calories", 3000);
	  			   	Calories_Goal.setText(String.valueOf(Daily_Calories)+" "+getString(R.string.Unit_KCalories));
	  			   	if (Aldi_app.WB_ConnectionStatus())
					{
						Aldi_app.WristBand_Setting_SetGoal();
					}
	  			}
	  		}
		});
		
		// Info icons show their text in an OK-only dialog; step, distance and calories share one
		// message.
		StrideInfo.setOnClickListener(new OnClickListener(){

			public void onClick(View view) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
				TextView myMsg = new TextView(Settings_Wristband.this);
				myMsg.setText(getString(R.string.Setting_Info_Stride));
				myMsg.setGravity(Gravity.CENTER);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK),
						new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}});
		
		SleepInfo.setOnClickListener(new OnClickListener(){

			public void onClick(View view) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
				TextView myMsg = new TextView(Settings_Wristband.this);
				myMsg.setText(getString(R.string.Setting_Info_User_Sleep));
				myMsg.setGravity(Gravity.CENTER);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK),
						new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}});
		
		TitltInfo.setOnClickListener(new OnClickListener(){

			public void onClick(View view) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
				TextView myMsg = new TextView(Settings_Wristband.this);
				myMsg.setText(getString(R.string.Setting_Info_Tilt));
				myMsg.setGravity(Gravity.CENTER);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK),
						new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}});
		
		StepInfo.setOnClickListener(new OnClickListener(){

			public void onClick(View view) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
				TextView myMsg = new TextView(Settings_Wristband.this);
				myMsg.setText(getString(R.string.Setting_Info_User_Goal));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK),
						new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}});
		
		DistanceInfo.setOnClickListener(new OnClickListener(){

			public void onClick(View view) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
				TextView myMsg = new TextView(Settings_Wristband.this);
				myMsg.setText(getString(R.string.Setting_Info_User_Goal));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK),
						new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}});
		
		CaloriesInfo.setOnClickListener(new OnClickListener(){

			public void onClick(View view) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
				TextView myMsg = new TextView(Settings_Wristband.this);
				myMsg.setText(getString(R.string.Setting_Info_User_Goal));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK),
						new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}});
		
		WearInfo.setOnClickListener(new OnClickListener(){

			public void onClick(View view) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
				TextView myMsg = new TextView(Settings_Wristband.this);
				myMsg.setText(getString(R.string.Setting_Info_User_Wear));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK),
						new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}});
		
		// Factory reset is refused while not connected. After a Yes confirmation it asks the
		// application to power the band down.
		FactoryDefault.setOnClickListener(new OnClickListener(){

			public void onClick(View view) {
				if (WBconnected==false)
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
					TextView myMsg = new TextView(Settings_Wristband.this);
					myMsg.setText(getString(R.string.Firmware_No_Device));
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK),
							new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dialog.show();
				}
				else
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
					TextView myMsg = new TextView(Settings_Wristband.this);
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);
					myMsg.setText(getString(R.string.Setting_Factory_Default_Notice));
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_Yes),
							new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) {
							// WristBand_PowerDown is the only call made on Yes; No just closes the
							// dialog.
							Aldi_app.WristBand_PowerDown();
						}
					});
					dialog.setNegativeButton(getString(R.string.Common_Action_No),
							new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dialog.show();
				}
			}});
		
		// Goal type picker: 0 step, 1 distance, 2 calories. Select stores and relabels the choice
		// and pushes the last time/mode group when connected.
		Goal_Type.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				final RelativeLayout linearLayout = new RelativeLayout(Settings_Wristband.this);
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Wristband.this);
				String[] nums = {getString(R.string.WB_history_Type_Step),getString(R.string.WB_history_Type_Distance),getString(R.string.WB_history_Type_Calories)};
				aNumberPicker.setMaxValue(nums.length-1);
			    aNumberPicker.setMinValue(0);
			    aNumberPicker.setWrapSelectorWheel(false);
			    aNumberPicker.setDisplayedValues(nums);
			    aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			    // Starts the picker on the current goal type.
			    aNumberPicker.setValue(Daily_Type);
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker,numPicerParams );
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Wristband.this);
				alertDialogBuilder.setTitle(getString(R.string.Setting_analog_Daily_Goal_Type_Set));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Common_Action_Select),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										Daily_Type=aNumberPicker.getValue();
										Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", Daily_Type).commit();
										// Reading back keeps Daily_Type equal to the stored value.
										Daily_Type =Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);
										if (Daily_Type==0){
											Goal_Type.setText(getString(R.string.WB_main_title_Step));
										}
										else if (Daily_Type==1){
											Goal_Type.setText(getString(R.string.WB_main_title_Distance));
										}
										else if (Daily_Type==2){
											Goal_Type.setText(getString(R.string.WB_main_title_Calories));
										}
										if (Aldi_app.WB_ConnectionStatus())
										{
											Aldi_app.WristBand_Setting_SetLast_TimeMode();
										}
									}

								}).setNegativeButton(getString(R.string.Common_Action_Cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// if this button is clicked, just close
										// the dialog box and do nothing
										dialog.cancel();
										dialog.dismiss();
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}

    /**
     * Custom title bar with a title, the connection icon and a back area. ConnectIcon is bound
     * here, and the back area goes through onBackPressed so its cleanup runs.
     */
    private void InitActionBar(){
        getActionBar().setDisplayOptions(getActionBar().DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        ((TextView)findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_wristbandsetting_short);
        ConnectIcon = (ImageView)findViewById(R.id.titlebar_connect_icon);
        ((RelativeLayout)findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.wb_back);
        RelativeLayout BackAction = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
        BackAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Loads country.csv in two passes: the first counts lines to size the array, the second fills
     * one entry per line. countnumber starts at 1, gains one per line and loses one at the end, so
     * 3 lines give 3. A failure in the first pass returns without replacing DisplayCountry.
     */
    private void InitCountry(){

        // read country

        int countnumber = 1;

        BufferedReader CsvReader = null;
		try{
			CsvReader = new BufferedReader(new InputStreamReader(getResources().getAssets().open("country.csv")));
			String str = "";

			// The first pass only counts; the second pass reopens the asset from the start.
			while((str = CsvReader.readLine())!= null){
				countnumber++;
			}
			countnumber = countnumber -1;
			CsvReader.close();

		}catch(FileNotFoundException e){
			e.printStackTrace();
			return;
		}catch(IOException e){
			e.printStackTrace();
			return;
		}finally{
			if(CsvReader!=null){
				try{
					CsvReader.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}

        // Sized to the counted lines, so the second pass fills each slot once.
        DisplayCountry = new String[countnumber];

		CsvReader = null;
		try{
			// read country
            int entry = 0;
			CsvReader = new BufferedReader(new InputStreamReader(getResources().getAssets().open("country.csv")));
			String str = "";

			while((str = CsvReader.readLine())!= null){
                DisplayCountry[entry] = str;
                entry++;
			}

		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(CsvReader!=null){
				try{
					CsvReader.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}

    }

    /**
     * Builds the account packet sent with each server request. It reloads the country list, fills
     * profile fields, goals and device flags from preferences, and adds the phone's manufacturer
     * and model.
     */
    private UserInfomation LoginPacket(){

        InitCountry();

        // The birthday is cut by position, so "1980-01-01" yields "1980", "01" and "01". Weight is
        // divided by 10 with integer division, e.g. 1760 → 176. Distance goals are metres shown as
        // km with one decimal in US format, e.g. 6000 → "6.0", and the country is the country.csv
        // line at the stored index.
        UserInfo = new UserInfomation(Prefs.getString("Setting_User_Email", ""), //UserName(E-mail)
        								Prefs.getString("Setting_User_Password", ""), //Password
            							Prefs.getString("Setting_User_Password", ""), //Password again
                                        Prefs.getString("Setting_User_Family_Name", ""),
                                        Prefs.getString("Setting_User_Given_Name", ""),
                                        Prefs.getBoolean("Setting_User_isMale", true)? "m":"f",
                                        Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(0,4),
                                        Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(5,7),
                                        Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(8,10),
                                        String.valueOf(Prefs.getInt("Setting_User_Height", 165)),
                                        String.valueOf(Prefs.getInt("Setting_User_Weight", 1760)/10),
                                        DisplayCountry[Prefs.getInt("Setting_User_Country", 81)],
                                        String.valueOf(Prefs.getInt("Setting_Band_Daily_Step", 10000)),
                                        String.format(Locale.US, "%.1f",(double)(Prefs.getInt("Setting_Band_Daily_Distance", 6000)/1000.0)),
                                        String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories", 3000)),
                                        String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000)),
                                        String.format(Locale.US, "%.1f",(double)(Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000)/1000.0)),
                                        String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000))
        								);

        // Build.MANUFACTURER and Build.MODEL identify the phone.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        UserInfo.Set_newsletter(Prefs.getBoolean("Setting_User_Sync_Newsletter", true) ? "1" : "0");
        UserInfo.Set_phone_Band(manufacturer);
        UserInfo.Set_phone_type(model);

        //----------------------------setting
        UserInfo.Set_street(Prefs.getString("Setting_User_Street",""));
        UserInfo.Set_nr(Prefs.getString("Setting_User_NR",""));
        UserInfo.Set_zip(Prefs.getString("Setting_User_Zip",""));
        UserInfo.Set_city(Prefs.getString("Setting_User_City",""));

        // System preferences become text codes: "metric"/"imperial", "24"/"12", "D-m"/"m-d", and
        // "1"/"0" for the flags.
        UserInfo.Set_system_unit(Prefs.getBoolean("Setting_User_isMetric", true) ? "metric" : "imperial");
        UserInfo.Set_system_hour(Prefs.getBoolean("Setting_User_24_Hour", true) ? "24" : "12");
        UserInfo.Set_system_date(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "D-m" : "m-d");
        UserInfo.Set_auto_sync(Prefs.getBoolean("Setting_User_Sync_Auto", true) ? "1" : "0");
        UserInfo.Set_system_weekday(Prefs.getBoolean("Setting_User_is_Monday_First", true) ? "1" : "0");
        UserInfo.Set_UpdateTime(Calendar.getInstance());

        // Device ownership flags and the stone-unit flag are copied as booleans.
        UserInfo.setDevice_BPM(Prefs.getBoolean("Device_BPM", false));
        UserInfo.setDevice_HRM(Prefs.getBoolean("Device_HRM", false));
        UserInfo.setDevice_SCALE(Prefs.getBoolean("Device_SCALE", false));
        UserInfo.setDevice_WB(Prefs.getBoolean("Device_WB", false));
        UserInfo.setDevice_GPS(Prefs.getBoolean("Device_GPS", false));
        UserInfo.setDevice_AW(Prefs.getBoolean("Device_AW", false));
        UserInfo.setStone_unit(Prefs.getBoolean("Setting_Scale_isStone", false));

        return UserInfo;
    }

	/**
	 * Only "WB_Immediate_Data" is received; the receiver tells band events apart by its extra.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("WB_Immediate_Data");

		return intentFilter;
	}

    /**
     * Posts to the UI thread; runOnUiThread runs at once when already on it. Alpha 20 dims the
     * icon for disconnected and 255 shows it fully, and WBconnected changes together with the
     * icon.
     */
    private void SetConnectionIcon(boolean sel){
        if(sel == false){
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ConnectIcon.setBackgroundResource(R.drawable.null_image);
                    ConnectIcon.setImageAlpha(20);
                    WBconnected = false;
                }
            });
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConnectIcon.setBackgroundResource(R.drawable.scale_connect);
                    ConnectIcon.setImageAlpha(255);
                    WBconnected = true;
                }
            });
        }
    }

    /**
     * Callback from ServerCommunication for web actions 12 and 13. While askForUpdate is true,
     * "yes" confirms the update and any other reply reports up to date. Later replies only store
     * the firmware version code.
     */
    @Override
    public void taskFinish(String result) {

        if(askForUpdate == true){
            // Only an exact "yes" continues to the download offer.
            if(result.equals("yes")){
                askForUpdate = false;

                // Off the UI thread, rechecks the firmware for the current version and model. It
                // stores "v" plus the server's version as the expected version, then sends message
                // 99 with the result and version; result 4 offers the download.
                new Thread(new Runnable() {

                     @Override
                     public void run() {
						String Model = Prefs.getString("Setting_Band_Device_Model", "---");
						int FwVersion = Integer.valueOf(Device_Version.substring(1,2)+Device_Version.substring(3,5));

						wb_FtpFirmware FTP_Object = new wb_FtpFirmware();
						int result = wb_FtpFirmware.checkFirmwareVersion("0", FwVersion, Model);

						String Version = FTP_Object.getVersion();
						// Prefixed with "v" so it has the same form as Setting_Band_Device_Version
						// once progress 1000 promotes it.
						Prefs.edit().putString("Setting_Band_Device_Version_Temp", "v"+Version).commit();

						Message msg = new Message();
						msg.what = 99;
						Bundle data = new Bundle();
						data.putInt("Result", result);
						data.putString("Version", Version);
						msg.setData(data);
						MsgBoxHandler.sendMessage(msg);
                     }
                 }).start();
            }else{
                // Sends result 3, which shows the up-to-date message.
                askForUpdate = false;
				Message msg = new Message();
				msg.what = 99;
				Bundle data = new Bundle();
				data.putInt("Result", 3);
				msg.setData(data);
				MsgBoxHandler.sendMessage(msg);
            }
        }else{
            // "all" resets the code to "---", which turns off the completion report. A reply
            // starting "version" stores the text after the first colon, e.g. "version:57" → "57".
            if (result.equals("all")){
                Prefs.edit().putString("Setting_WB_VERSION_CODE", "---").commit();
            }else if(result.startsWith("version")){
                String Version = result.substring(result.indexOf(":")+1);
                Prefs.edit().putString("Setting_WB_VERSION_CODE", Version).commit();
            }
        }
    }
}
