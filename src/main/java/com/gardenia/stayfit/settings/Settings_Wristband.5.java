package com.gardenia.stayfit.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ftp.wb_FtpFirmware;
import com.gardenia.stayfit.internet.ServerCommunication;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/*
 * Wristband settings screen: alarms, goals, stride, sleep, wear side,
 * firmware update and factory reset of the band.
 */
public class Settings_Wristband extends Activity implements AsyncTaskResult<String>{

	private cs_button Alarm_1_but;
	private cs_button Alarm_2_but;
	private cs_button Alarm_3_but;

	private TextView Alarm_1_value;
	private TextView Alarm_2_value;
	private TextView Alarm_3_value;

	private Aldi_application Aldi_app;

	private cs_button GoalAlarm_sel;
	private cs_button GoalDisplay_sel;
	private cs_button Auto_Stride_but;
	private cs_button Auto_Sleep_but;
	private cs_button Auto_Tilt_but;

	private cs_button Beep_mode_but;

	private ImageView CaloriesInfo;
	private EditText Calories_Goal;
	private int Daily_Calories;
	private int Daily_Distance;
	private int Daily_Step;
	private int Daily_Type;
	private TextView DeviceID;
	private String Device_ID;
	private String Device_Version;
	private ImageView DistanceInfo;
	private EditText Distance_Goal;
	private TextView FactoryDefault;
	private TextView Goal_Type;
	private TextView Last_Mode;
	private TextView Last_Time;
	private TextView PairStatus;
	private SharedPreferences Prefs;
	private RelativeLayout Run_Layout;
	private TextView Run_Stride;
	private RelativeLayout SleepEnd_Layout;
	private ImageView SleepInfo;
	private RelativeLayout SleepStart_Layout;
	private TextView Sleep_End;
	private TextView Sleep_Start;
	private ImageView StepInfo;
	private EditText Step_Goal;
	private ImageView StrideInfo;
	private ImageView TitltInfo;
	private TextView Update;
	private TextView Version;
	private RelativeLayout Walk_Layout;
	private TextView Walk_Stride;
	private ImageView WearInfo;
	private TextView Wear_On_Left;
	private TextView Wear_On_Right;

	private boolean Alarm_1_sel;
	private boolean Alarm_2_sel;
	private boolean Alarm_3_sel;

	private boolean is_AlarmStep;
	private boolean is_DisplayGoal;

	private boolean is_Auto_Stride;
	private boolean is_Auto_Sleep;
	private boolean is_Auto_Tilt;
	private boolean is_Beep;
	private boolean is_LeftHand;
	private boolean is_TimeSeen;

	private ProgressDialog ConnectingDialog;
    /**
     * These handlers are replaced with new instances on each pairing attempt.
     */
    private Handler DismissHandler=new Handler();
    private Handler MessageHandler=new Handler();
    private Runnable DismissDialog;
    private Runnable CancelDialog;
    
    /**
     * This flag is true from the start of a scan until the timeout or dismiss runnable clears it.
     */
    private boolean pairing;
    private boolean WBconnected;
    private Dialog dialog;

    private boolean askForUpdate;
    private ProgressDialog Updating;
    Handler MsgBoxHandler;

    /**
     * Inches per centimetre. It is used in both directions for the stride pickers.
     */
    private double CmToInch = 0.3937;

	private boolean StartOnce;
	private boolean Dummy=false;

	// Wires up the click and focus listeners of the settings controls.
	private void InitAction()
	{

		// The pair/unpair listener is attached only while StartOnce is false. Its handler sets
		// StartOnce true, and every completion path (connect, cancel, unpair) resets it to false.
		if (!StartOnce){
			
			PairStatus.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Any running scan is stopped first, both before a new pairing attempt and
					// before unpairing.
					Aldi_app.WB_immStopScanning();
					StartOnce=true;
					Dummy=false;
					// "---" is the stored sentinel for "no band paired". Any other ID means this
					// click unpairs.
					if (Device_ID.equals("---")){
						// The pending firmware-update request and its check value are cleared
						// before pairing, so nothing from the previous band carries over.
						Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
						Prefs.edit().putLong("Main_Firmware_Update_Checking", 0).commit();
						// Country 11 with an English locale selects the alternative dialog layout.
						// The default country when unset is 81. Both branches otherwise behave
						// identically.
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
									// New handlers are created for each attempt. The timeout and
									// dismiss runnables are posted on these new instances.
									DismissHandler=new Handler();
						            MessageHandler=new Handler();
						            ConnectingDialog = new ProgressDialog(Settings_Wristband.this);
							        ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
							        ConnectingDialog.setCancelable(false);
							        ConnectingDialog.show();
							        // The scan times out after 30000 ms (30 s). CancelDialog then
							        // shows "no device" and closes the progress dialog 1.5 s
							        // later.
							        MessageHandler.postDelayed(CancelDialog, 30000);
							        Handler Delay=new Handler();
							        // Scanning starts 500 ms after the click, separated from the
							        // immediate stop issued above.
							        Delay.postDelayed(new Runnable() {
							        	public void run() {
							        		Aldi_app.WB_ScanningDevice();
							        	}
							        },500);
							        StartOnce=false;
							        // pairing stays true until CancelDialog or DismissDialog
							        // clears it.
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
						Aldi_app.WB_DisconnectDevice();
						Aldi_app.WB_DisconnectDevice_back();
						// The sentinel is written and then read back, so Device_ID mirrors the
						// committed preference.
						Prefs.edit().putString("Setting_Band_Device_ID", "---").commit();
						Device_ID=Prefs.getString("Setting_Band_Device_ID", "---");
						DeviceID.setText(Device_ID);
						PairStatus.setText(getString(R.string.Setting_Pair));
						
						// The version is reset to the sentinel here, so the version label and
						// goal-alarm layout are shown as for an unknown band.
						Prefs.edit().putString("Setting_Band_Device_Version", "---").commit();
						Device_Version=Prefs.getString("Setting_Band_Device_Version", "---");
						if (Device_Version.equals("---")) 	GoalAlarmLayout(false);
						else
						{
							String Model=Prefs.getString("Setting_Band_Device_Model", "---");
							// These model prefixes get the goal-alarm layout whatever the firmware
							// version. Other models need version 319 or above.
							if (Model.startsWith("MKT15046") ||Model.startsWith("MKT14019") || Model.startsWith("MKT16014")|| Model.startsWith("MKT16013"))
							{
								GoalAlarmLayout(true);
							}
							else
							{
								// Strips "." and "v" and compares as an integer, so "v3.19"
								// becomes 319. Any other non-digit character in the stored version
								// makes Integer.valueOf throw NumberFormatException.
								if (Integer.valueOf(Device_Version.replace(".", "").replace("v", ""))>=319){
									GoalAlarmLayout(true);
								}
								else{
									GoalAlarmLayout(false);
								}
							}
						}
						
				        // The version suffix is shown only when a real version is known.
				        if (Device_Version.equals("---")) 	Version.setText(getString(R.string.Settings_Sub_VERSION));
				        else Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+Device_Version);
						Aldi_app.WB_DisconnectDevice();
						SetConnectionIcon(false);
						StartOnce=false;
					}
				}
			});
		}
		
		// This timeout runnable only changes the progress text and schedules the dismissal after
		// 1500 ms. It clears pairing at once.
		CancelDialog= new Runnable() {
	    	   public void run() {
	    		   ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
	     		   DismissHandler.postDelayed(DismissDialog, 1500);
	     		   pairing=false;
	      	   }
	    };
	    
	    // Any exception from dismiss is ignored, so a progress dialog that cannot be dismissed
	    // does not crash the screen.
	    DismissDialog= new Runnable() {
	    	   public void run() {
	    		   try {
	     			  ConnectingDialog.dismiss();
	     			  pairing=false;
	     		   } catch(Exception E) {}
	      	   }
	    };

	    Update.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				// Firmware update requires a connected band. Otherwise only an information dialog
				// is shown.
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
					// A connected state alone is not enough; a paired device ID is also required.
					if (!Device_ID.equals("---")){
						Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
						Updating = new ProgressDialog(Settings_Wristband.this);
						Updating.setMessage(getString(R.string.Firmware_Version_Checking));
						Updating.setCancelable(false);
						Updating.show();
						// The firmware check runs off the UI thread, and its outcome comes back
						// only through MsgBoxHandler or the server callback. UI views must not be
						// touched inside this runnable.
						new Thread(new Runnable() {
			            	public void run() {
			            		askForUpdate=true;
			            		String Model=Prefs.getString("Setting_Band_Device_Model", "---");
			            		// Builds the numeric firmware version from a string of the form
			            		// "vX.YY": "v3.19" gives "3" + "19" = 319. Device_Version must
			            		// have at least five characters in that shape. Otherwise substring
			            		// or Integer.valueOf throws on this worker thread.
			            		int FwVersion=Integer.valueOf(Device_Version.substring(1, 2)+Device_Version.substring(3, 5));
			            		int result=new wb_FtpFirmware().checkFirmwareVersion("0", FwVersion, Model);
			            		// A result of 4 starts a server exchange with web action 12, and
			            		// its reply arrives through this activity's AsyncTaskResult
			            		// callback. Every other result is handed to MsgBoxHandler as
			            		// message 99 with the code under "Result".
			            		if (result==4){
			            			ServerCommunication Server = new ServerCommunication();
									Server.SetBloodPressure_Data(Prefs.getString("Setting_User_Email", ""), Prefs.getString("Setting_User_Password", ""), Prefs.getString("Setting_User_Unique_Code", "---"), null, Calendar.getInstance());
									Server.SetWebAction(12);
									Server.connectionResult = Settings_Wristband.this;
									Server.SetUserInformtaion(LoginPacket());
									Server.execute("");
			            		}
			            		else{
			            			Prefs.edit().putString("Setting_Band_Device_Version_Temp", "v"+String.valueOf(Version)).commit();
			            			// Message 99 carries the check result under the key "Result"
			            			// for MsgBoxHandler.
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

		Alarm_1_but.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Toggles the stored flag and reads it back, so the field always matches the
				// preference. The band is updated only while connected; otherwise only the
				// preference changes.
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

		GoalAlarm_sel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Writes the negation of the current field. It is read back with default true,
				// matching the initial on state.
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

		GoalDisplay_sel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Prefs.edit().putBoolean("Setting_Band_is_Goal_Display_On", !is_DisplayGoal).commit();
				is_DisplayGoal=Prefs.getBoolean("Setting_Band_is_Goal_Display_On", true);
				if (is_DisplayGoal) GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_on);
				else GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_off);
				if (Aldi_app.WB_ConnectionStatus())
				{
					// Goal display, time/mode choice and goal type are all sent through
					// WristBand_Setting_SetLast_TimeMode, so they reach the band together.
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

		Auto_Stride_but.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				if (is_Auto_Stride)
				{
					Auto_Stride_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_is_Auto_Stride", false).commit();
					is_Auto_Stride=Prefs.getBoolean("Setting_Band_is_Auto_Stride", false);
					// The manual walk and run stride rows are visible only while automatic stride
					// is off.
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
					// Tilt, beep and wear side all go through WristBand_Setting_SetOtherSetting,
					// so changing one resends all three.
					Aldi_app.WristBand_Setting_SetOtherSetting();
				}
			}
		});

		Auto_Sleep_but.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				// The sleep start and end rows are visible only while automatic sleep is on.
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
		
		Wear_On_Left.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				// Wear side is a single boolean, true for left. The two labels are restyled as an
				// exclusive pair.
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
		
		Last_Time.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				// Last_Time and Last_Mode form one exclusive switch stored as
				// Setting_Band_is_Time_Seen, with true for time.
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
		
		Alarm_1_value.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Default alarm times when none is stored are 07:00, 13:00 and 17:30 for alarms 1,
                // 2 and 3.
                int hour = Prefs.getInt("User_Band_Alarm_1_Hour", 7);
                int minute= Prefs.getInt("User_Band_Alarm_1_Minute", 0);


				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(Settings_Wristband.this, new TimePickerDialog.OnTimeSetListener() {

					

					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Prefs.edit().putInt("User_Band_Alarm_1_Hour", selectedHour).commit();
                        Prefs.edit().putInt("User_Band_Alarm_1_Minute", selectedMinute).commit();
                        // The Calendar is used only to format hour and minute. Its date part has
                        // no effect on the stored alarm.
                        Calendar Temp=Calendar.getInstance();
                        Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
                        Temp.set(Calendar.MINUTE,selectedMinute);
                        // The label follows Setting_User_24_Hour (default true). "hh:mm aa"
                        // renders, for example, 17:30 as "05:30 PM".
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
		
		Walk_Stride.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				final RelativeLayout linearLayout = new RelativeLayout(Settings_Wristband.this);
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Wristband.this);
				// Strides are always stored in centimetres. The picker range is 25..250 cm in
				// metric, or 10..100 in otherwise.
				if (Prefs.getBoolean("Setting_User_isMetric", true)){
					aNumberPicker.setMaxValue(250);
					aNumberPicker.setMinValue(25);
					aNumberPicker.setValue(Prefs.getInt("User_Band_Walk_Stride", 60));
				}
				else{
					aNumberPicker.setMaxValue(100);
					aNumberPicker.setMinValue(10);
					// The cm-to-inch conversion truncates: the default 60 cm shows as (int) 23.62
					// = 23 in.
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
										
										if (Prefs.getBoolean("Setting_User_isMetric", true)){
											Walk_Stride.setText(aNumberPicker.getValue()+" "+getString(R.string.Unit_cm));
											Prefs.edit().putInt("User_Band_Walk_Stride", aNumberPicker.getValue()).commit();
										}
										else{
											Walk_Stride.setText(aNumberPicker.getValue()+" "+getString(R.string.Unit_inch));
											// The inch value is turned back into whole
											// centimetres, and one is added unless the product
											// matches exactly. This makes the stored value read
											// back as the same inches under the truncating
											// conversion used when the picker opens. For example,
											// 23 in / 0.3937 = 58.42 rounds to 58, and 58 * 0.3937
											// = 22.83 differs from 23, so 59 is stored. 59 *
											// 0.3937 = 23.23 then truncates back to 23.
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
					// The default run stride of 90 cm shows as (int) 35.43 = 35 in.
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
											// Same round trip as the walk stride: round inches /
											// 0.3937 to centimetres, then add one unless the
											// product is exact, so truncating on the next open
											// shows the chosen inches again. For example, 35 in
											// gives round(88.9) = 89, and 89 * 0.3937 = 35.04,
											// which is not exactly 35, so 90 is stored.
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

		Sleep_Start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // The default sleep window is 23:00 to 07:00. Start and end are stored as separate
                // hour and minute keys.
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

		Step_Goal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	  		public void onFocusChange(View v, boolean hasFocus) {
	  			if (!hasFocus)
	  			{
	  				String EditValue=Step_Goal.getText().toString();
	  				if (EditValue.equals("")) EditValue="1";
	  				double value=Double.parseDouble(EditValue);
	  				// The step goal is clamped to 1..99999, and an empty field counts as 1. The
	  				// cast truncates fractions, so "1234.7" is stored as 1234. Text that is not a
	  				// number makes Double.parseDouble throw.
	  				if ((int)value>=99999) value=99999;
	  				else if ((int)value<=0) value=1;
	  				else EditValue=String.valueOf(value);
	  			   	Prefs.edit().putInt("Setting_Band_Daily_Step", (int)value).commit();
	  			   	// Read back with default 10000, so the field and Daily_Step always show the
	  			   	// committed value.
	  			   	Daily_Step=Prefs.getInt("Setting_Band_Daily_Step", 10000);
	  			   	Step_Goal.setText(String.valueOf(Daily_Step));
	  			   	if (Aldi_app.WB_ConnectionStatus())
					{
						Aldi_app.WristBand_Setting_SetGoal();
					}
	  			}
	  		}
		});
		
		Distance_Goal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	  		public void onFocusChange(View v, boolean hasFocus) {
	  			if (hasFocus)
	  			{
	  				if (Prefs.getBoolean("Setting_User_isMetric", true)){
                    	// On focus the bare number is shown, without the unit suffix, so it can be
                    	// edited and parsed. The default 6000 m shows as "6.00", or 6000 * 0.6215
                    	// / 1000 = "3.73" in miles.
                    	Distance_Goal.setText(String.format("%.2f", Daily_Distance/1000.0));
                    }
                    else {
                    	Distance_Goal.setText(String.format("%.2f", Daily_Distance*0.6215040397762586/1000.0));
                    } 
	  			}
	  			else
	  			{
	  				// Commas become dots because the field was filled through String.format with
	  				// the default locale, which may use a decimal comma. Double.parseDouble
	  				// accepts only the dot.
	  				String EditValue=Distance_Goal.getText().toString().replace(",", ".");
	  				if (EditValue.equals("")) EditValue="1.0";
	  				double value=Double.parseDouble(EditValue);
	  				// Clamped to at most 99.99. Values at or below 0.1 become 1, not 0.1, and an
	  				// empty field also becomes 1.0.
	  				if (value>=99.99) value=99.99;
	  				else if (value<=0.1) value=1;
	  				else {
	  					EditValue=String.valueOf(value);
	  					EditValue.substring(0,EditValue.indexOf(".")+1);
	  				}
	                if (Prefs.getBoolean("Setting_User_isMetric", true)){
                    	// Distance is always stored in metres as an int, e.g. 6.5 km becomes 6500.
                    	// Miles are first divided by 0.6215040397762586 (miles per km), so 5 mi
                    	// becomes about 8045 m, truncated.
                    	Prefs.edit().putInt("Setting_Band_Daily_Distance", (int)(value*1000)).commit();
                    }
                    else {
                    	Prefs.edit().putInt("Setting_Band_Daily_Distance", (int)((value/0.6215040397762586)*1000)).commit();
                    }
	                
	  			   	Daily_Distance=Prefs.getInt("Setting_Band_Daily_Distance", 6000);
	  			   if (Prefs.getBoolean("Setting_User_isMetric", true)){
	  				 // On leaving the field the unit is appended again. The text is rebuilt from
	  				 // the stored metres, not from what was typed.
	  				 Distance_Goal.setText(String.format("%.2f", Daily_Distance/1000.0)+" "+getString(R.string.Unit_Km));
                 }
                 else {
                	 Distance_Goal.setText(String.format("%.2f", Daily_Distance*0.6215040397762586/1000.0)+" "+getString(R.string.Unit_Mile));
                 } 
	  			   	if (Aldi_app.WB_ConnectionStatus())
					{
						Aldi_app.WristBand_Setting_SetGoal();
					}
	  			}
	  					  		
	  		}
		});
		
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
	  				// The calorie goal is clamped to 1..9999 the same way, with empty treated as 1
	  				// and fractions truncated. On focus the bare number is restored so the unit
	  				// suffix is never parsed.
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
		
		FactoryDefault.setOnClickListener(new OnClickListener(){

			public void onClick(View view) {
				// Factory reset is offered only while connected. Confirming with Yes calls
				// WristBand_PowerDown; No does nothing.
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
		
		Goal_Type.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view) {
				final RelativeLayout linearLayout = new RelativeLayout(Settings_Wristband.this);
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Wristband.this);
				// The picker index is the goal type: 0 step, 1 distance, 2 calories. The same
				// order is used by the labels at selection and by
				// Setting_Band_Personal_Goal_Select.
				String[] nums = {getString(R.string.WB_history_Type_Step),getString(R.string.WB_history_Type_Distance),getString(R.string.WB_history_Type_Calories)};
				aNumberPicker.setMaxValue(nums.length-1);
			    aNumberPicker.setMinValue(0);
			    aNumberPicker.setWrapSelectorWheel(false);
			    aNumberPicker.setDisplayedValues(nums);
			    // Blocking descendant focus keeps the picker from opening an editable text field,
			    // so only the three listed values can be chosen.
			    aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			    aNumberPicker.setValue(Daily_Type);
				// The fixed 50x50 params are replaced when the layout becomes the dialog view; the
				// picker itself is sized by wrap_content and centred.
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
										// The choice is stored and then read back with default 0
										// (step), so Daily_Type mirrors the committed preference.
										Daily_Type=aNumberPicker.getValue();
										Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", Daily_Type).commit();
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

}
