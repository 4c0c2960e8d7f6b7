package com.gardenia.stayfit.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Settings_Wristband extends Activity implements AsyncTaskResult<String> {
	private	TextView		Alarm_1_value;
	private	TextView		Alarm_2_value;
	private	TextView		Alarm_3_value;
	private	TextView		Sleep_Start;
	private	TextView		Sleep_End;
	
	private SharedPreferences			Prefs;

	//----< Internal Method >---------------------------------------------------------------------------------
	// Refreshes the wristband alarm and sleep time labels from saved preferences
	private	void AlarmSetting() {
		// Defaults apply until the user saves a value: alarms 07:00, 13:00 and 17:30.
		int		selectedHour 	= Prefs.getInt("User_Band_Alarm_1_Hour", 7);
		int		selectedMinute	= Prefs.getInt("User_Band_Alarm_1_Minute", 0);
		// Only hour and minute are overwritten. The date and seconds stay from now, but neither
		// appears in the formatted text.
		Calendar	Temp			= Calendar.getInstance();										// Temp Calendar
		
		// HOUR_OF_DAY takes 0-23. Calendar is lenient by default, so an out-of-range stored value
		// rolls over instead of failing; 25 shows as 01:00.
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		
		// A missing setting counts as 24-hour display.
		if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
			SimpleDateFormat	sdf		= new SimpleDateFormat("HH:mm");
			Alarm_1_value.setText(sdf.format(Temp.getTime()));
		}
		else {
			// 12-hour form with a marker in the default locale, e.g. 17:30 becomes "05:30 PM".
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

		// Sleep defaults to 23:00 and wake to 07:00. Only times are shown, so a span crossing
		// midnight displays correctly.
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
}
