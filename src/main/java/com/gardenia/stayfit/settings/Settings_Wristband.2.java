package com.gardenia.stayfit.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;
import java.text.NumberFormat;

/**
 * Wristband settings screen. Values load from SharedPreferences into the views, and the band is
 * connected while the screen is open.
 */
public class Settings_Wristband extends Activity implements AsyncTaskResult<String>{

	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	private RelativeLayout Display_Layout;
	private RelativeLayout Walk_Layout,Run_Layout,SleepStart_Layout,SleepEnd_Layout,GoalAlarm_Layout;
	private RelativeLayout GoalDisplay_Layout,GoalDisplay_Select_Layout,LeftRight_Layout,LastSeem_Layout;
	private LinearLayout HRmodel_Layout;
	
	private EditText Step_Goal, Distance_Goal, Calories_Goal;
	private TextView Alarm_1_value, Alarm_2_value, Alarm_3_value;
	private TextView DeviceID, PairStatus, Version, Update;
	private TextView Walk_Stride, Run_Stride, Sleep_Start, Sleep_End;
	private TextView Wear_On_Left, Wear_On_Right, Last_Time, Last_Mode;
	private TextView Goal_Type,FactoryDefault;
	private cs_button Alarm_1_but, Alarm_2_but, Alarm_3_but;
	private cs_button Auto_Stride_but, Auto_Tilt_but, Auto_Sleep_but;
	private cs_button Beep_mode_but;
	private cs_button GoalDisplay_sel,GoalAlarm_sel;
	private ImageView StrideInfo, TitltInfo, AutomaticInfo, ScreenInfo, LoggingInfo;
	private ImageView SleepInfo;
	private ImageView StepInfo,DistanceInfo,CaloriesInfo;
	private ImageView WearInfo;
	
	private String Device_ID,Device_Version;
	private boolean Alarm_1_sel,Alarm_2_sel,Alarm_3_sel;
	private boolean is_LeftHand,is_TimeSeen;
	private boolean is_Auto_Stride,is_Auto_Tilt,is_Auto_Sleep;
	private boolean is_Beep;
	private boolean is_DisplayGoal,is_AlarmStep,is_AlarmDistance,is_AlarmCalories;
	private int Daily_Step,Daily_Distance,Daily_Calories,Daily_Type;
	
	private double CmToInch = 0.3937;
	private ProgressDialog ProgressBarDialog;
	
	Handler MsgBoxHandler;
	private final BroadcastReceiver mGattUpdateReceiver;
	
	/**
	 * InitComp must run before the resume check, because it sets Prefs and Aldi_app.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_wristband);			
		InitActionBar();
		InitComp();
		InitAction();
		BroadcastRegister();
		InitProgressDialog();
		InitHR_Layout();
		// A pending wristband firmware update brings up a dialog that cannot be cancelled, so the
		// user has to confirm before the update restarts.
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
					// Message 100 carries an empty bundle. The screen is locked before the bitmap
					// read and connect start.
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
	 * Registered in onCreate. The matching BroadcastUnRegister tolerates a second unregister.
	 */
	private void BroadcastRegister(){
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	
	private void BroadcastUnRegister(){
		try{
			unregisterReceiver(mGattUpdateReceiver);
		}
		catch(Exception e){
			// the receiver may already be unregistered
		}
	}
	
	private void InitProgressDialog(){
		ProgressBarDialog = new ProgressDialog(this);
		ProgressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		ProgressBarDialog.setProgress(0);
		// With a maximum of 1000 and a percent format with one fraction digit, each progress step
		// shows as 0.1%, for example 437 shows as 43.7%.
		ProgressBarDialog.setMax(1000);
		ProgressBarDialog.setTitle(getString(R.string.Firmware_Updating_WristBand));
		ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Updateing));	
		ProgressBarDialog.setCancelable(false);
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(1);
		ProgressBarDialog.setProgressPercentFormat(percentFormat);
		// A null number format hides the "current/max" counter, so only the percentage is shown.
		ProgressBarDialog.setProgressNumberFormat(null);
	}
	
	@Override
	public void onBackPressed() {
		Step_Goal.clearFocus();
		Distance_Goal.clearFocus();
		Calories_Goal.clearFocus();
		// Leaving the screen disconnects the band, unlocks the screen and stops scanning before
		// the activity finishes.
		Aldi_app.WB_DisconnectDevice();
		UnLockScreen();
		Aldi_app.WB_immStopScanning();
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
		super.onResume();
		
		// onResume also runs right after onCreate, so while a firmware resume is pending the
		// connection is left to the OK button of the resume dialog instead of starting here.
		if(Prefs.getBoolean("Firmware_Update_Resume_WristBand", false) == false){
			Aldi_app.WB_ConnectDevice();
		}
	}
	
	/**
	 * Models are matched by prefix. GoalDisplay_Layout is hidden in both branches. Only MKT15046
	 * and MKT14019 show the goal-type selector, the left/right and last-seen rows are hidden for
	 * MKT14019, and the HR row is shown for MKT16013 only. When shown is true, the left/right and
	 * last-seen rows are not set back to visible for other models.
	 */
	private void GoalAlarmLayout(boolean show){
		if(show){
			GoalAlarm_Layout.setVisibility(View.VISIBLE);
			// The default "---" matches none of the prefixes, so an unknown model hides both
			// goal-display rows.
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
	
	private void InitComp(){
		// Mode 0 is MODE_PRIVATE.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name),0);
		// This cast only works while the manifest declares Aldi_application as the application
		// class.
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

		Device_ID = Prefs.getString("Setting_Band_Device_ID", "---");
		Device_Version = Prefs.getString("Setting_Band_Device_Version", "---");
		Alarm_1_sel = Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false);
		Alarm_2_sel = Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false);
		Alarm_3_sel = Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false);
		
		// Before anything is stored, the band is assumed to be worn on the left hand with the time
		// shown last.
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
		
		// Defaults used before the band settings are first saved: 10000 steps, 6000 m and 3000
		// kcal.
		Daily_Step = Prefs.getInt("Setting_Band_Daily_Step", 10000);
		Daily_Distance = Prefs.getInt("Setting_Band_Daily_Distance", 6000);
		Daily_Calories = Prefs.getInt("Setting_Band_Daily_Calories", 3000);
		
		Step_Goal.setText(String.valueOf(Daily_Step));
		if(Prefs.getBoolean("Setting_User_isMetric", true)) {
			// For example, 6000 becomes "6.00 km". String.format uses the default locale, so the
			// decimal separator can be a comma.
			Distance_Goal.setText(new StringBuilder(String.format("%.2f", (double)Daily_Distance/1000)).append(" ").append(getString(R.string.Unit_Km)).toString());
		}
		else {
			// The stored distance is in metres. For example, 6000 * 0.6215040397762586 / 1000
			// shows as "3.73".
			Distance_Goal.setText(new StringBuilder(String.format("%.2f", ((double)Daily_Distance * 0.6215040397762586 / 1000))).append(" ").append(getString(R.string.Unit_Mile)).toString());
		}
		Calories_Goal.setText(new StringBuilder(String.valueOf(String.valueOf(Daily_Calories))).append(" ").append(getString(R.string.Unit_KCalories)).toString());
		
		DeviceID.setText(Device_ID);
		if(Device_Version.equals("---"))
			Version.setText(getString(R.string.Settings_Sub_VERSION));
		else
			Version.setText(new StringBuilder(getString(R.string.Settings_Sub_VERSION)).append(" - ").append(Device_Version).toString());

		// "---" is the default when no firmware version is stored, and then the goal alarm section
		// stays hidden.
		if(Device_Version.equals("---")){
			GoalAlarmLayout(false);
		}
		else{
			// This prefix list has to match the one in GoalAlarmLayout. These models show the goal
			// alarm whatever their firmware version is.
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
		
		// "---" is the default when no band ID is stored, so the button offers pairing. Otherwise
		// it offers unpairing.
		if(Device_ID.equals("---")){
			PairStatus.setText(getString(R.string.Setting_Pair));
		}
		else{
			PairStatus.setText(getString(R.string.Setting_Unpair));
		}
		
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

		// Automatic stride hides the manual walk and run stride rows. Automatic sleep works the
		// other way round and shows the sleep start and end rows only when it is on.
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
		
		// In this two-part switch exactly one side is highlighted. The chosen side gets the "on"
		// background with white text, and the other side gets orange text.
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
		
		if(Prefs.getBoolean("Setting_User_isMetric", true)){
			Walk_Stride.setText(new StringBuilder(String.valueOf(String.valueOf(Prefs.getInt("User_Band_Walk_Stride", 60)))).append(" ").append(getString(R.string.Unit_cm)).toString());
			Run_Stride.setText(new StringBuilder(String.valueOf(String.valueOf(Prefs.getInt("User_Band_Run_Stride", 90)))).append(" ").append(getString(R.string.Unit_cm)).toString());
		}
		else{
			// The cast truncates instead of rounding: 60 cm * 0.3937 = 23.62 shows as 23, and 90
			// cm gives 35.43, which shows as 35.
			Walk_Stride.setText(new StringBuilder(String.valueOf(String.valueOf((int)((double)Prefs.getInt("User_Band_Walk_Stride", 60) * CmToInch)))).append(" ").append(getString(R.string.Unit_inch)).toString());
			Run_Stride.setText(new StringBuilder(String.valueOf(String.valueOf((int)((double)Prefs.getInt("User_Band_Run_Stride", 90) * CmToInch)))).append(" ").append(getString(R.string.Unit_inch)).toString());
		}
		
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
		// Only 0, 1 and 2 are mapped, to step, distance and calories. Any other value leaves the
		// layout's own text in place.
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
		
		
		AlarmSetting();
		
		Display_Layout = (RelativeLayout) findViewById(R.id.setting_band_workout_display);
		Display_Layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent display = new Intent(Settings_Wristband.this,Settings_Wristband_Display.class);
				startActivity(display);
			}
		});
	}
}
