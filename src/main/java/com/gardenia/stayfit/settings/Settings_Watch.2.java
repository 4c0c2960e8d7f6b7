package com.gardenia.stayfit.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 
 * Watch settings screen: binding the views, reading the stored preferences, and showing their values.
 */
public class Settings_Watch extends Activity{

	private Aldi_application Aldi_app;
	private cs_button But_Sync_Clock,But_Alarm,But_DST,But_Scroll,But_Keytone,
							 But_Nautical,But_AutoLap,But_Delete_Data,But_HR_Alert,But_Act_1,But_Act_2,But_Act_3,But_Act_4;
	private TextView But_Pairing;
	private TextView Version,DeviceID;
	private String Device_Version,Device_ID;
	private TextView  Text_Alarm,Text_Dual_Time,Text_Auto_Distacne,Text_HR_Upper,Text_HR_Lower,Text_View_Profile;
	private TextView  Text_View1_Data1,Text_View1_Data2,Text_View1_Data3;
	private TextView  Text_View2_Data1,Text_View2_Data2,Text_View2_Data3;
	private TextView  Text_Act1_Act,Text_Act2_Act,Text_Act3_Act,Text_Act4_Act;
	private TextView  Text_Act1_Dur,Text_Act2_Dur,Text_Act3_Dur,Text_Act4_Dur,Text_Repeat;
	private LinearLayout  Layout_highver;
	private RelativeLayout Layout_dst,Layout_autolap,Layout_upzone,Layout_lowzone;
	private TextView Text_Firmware;
	private ImageView Lap_Info,Nautical_Info;
	
	private int UsingProfile;
	private String[] ProfileType,DisplayType,DisplayType_MID,IntervalType;

	// Preference
	private SharedPreferences Prefs;
	private boolean Sel_Alarm,Sel_Sync_Clock,Sel_DST,Sel_Scroll,Sel_Keytone,Sel_Nautical,Sel_AutoLap,Sel_Delete_Data,Sel_HR_Alert,
					Sel_Act_1,Sel_Act_2,Sel_Act_3,Sel_Act_4;
	////////////////////
	// Init Component //
	////////////////////
	private void InitComp(){
		// Every findViewById call below needs this activity's layout to be set before this method
		// runs, or it returns null and the first setText or setBackgroundResource throws. Prefs
		// must be assigned here, before any preference read.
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
		
		// Missing keys fall back to these defaults. Key tone and the four interval activities
		// start on, and every other toggle starts off.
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

		Device_Version = Prefs.getString("Setting_GPS_Device_Version", "---");
		// "---" is the default when no version is stored, and then only the label is shown. A
		// stored "v0.3" is displayed as "v1.2". Any other value is shown as stored. Version must
		// already be bound above.
		if(Device_Version.equals("---"))
			Version.setText(getString(R.string.Settings_Sub_VERSION));
		else if(Device_Version.equals("v0.3"))
			Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + "v1.2");
		else
			Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
			
		
		// These arrays must be loaded before the interval and profile texts below index into them.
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
		// The ID is shown as stored, including the "---" default when none is saved.
		Device_ID = Prefs.getString("Setting_Watch_Device_ID", "---");
		DeviceID.setText(Device_ID);
		Lap_Info = (ImageView) findViewById(R.id.setting_watch_autolap_icon);
		Nautical_Info = (ImageView) findViewById(R.id.setting_watch_Nautical_icon);
		
		// A device ID equal to the "---" default counts as unpaired, so the button offers Pair.
		// Any stored ID offers Unpair.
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
		// The repeat count is stored zero-based and shown one higher below, so the default 2
		// displays as "3".
		Text_Repeat = (TextView) findViewById(R.id.setting_watch_repeat);
		
		///////////////////////////////////////////////////////////////////
		// Set Text
		Text_Repeat.setText(String.valueOf(Prefs.getInt("User_Watch_Interval_Repeat", 2) +1));
		
		int selectedHour = Prefs.getInt("User_Watch_Alarm_1_Hour", 8);
		int selectedMinute = Prefs.getInt("User_Watch_Alarm_1_Minute", 0);
		// The Calendar keeps today's date and the current seconds. Only the hour and minute fields
		// are replaced, and only those are formatted.
		Calendar Temp = Calendar.getInstance();
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		
		// 24-hour display is the default. The 12-hour pattern adds an AM/PM marker taken from the
		// default locale. Both patterns zero-pad, so the default alarm 8:00 shows "08:00" or
		// "08:00 AM".
		if(Prefs.getBoolean("Setting_User_24_Hour", true)){
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Text_Alarm.setText(sdf.format(Temp.getTime()));
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
			Text_Alarm.setText(sdf.format(Temp.getTime()));
		}
		
		// The dual-time value is stored with 24 as zero offset. Values of 24 or more get an
		// explicit "+", and lower values carry their own minus from the subtraction: 20 shows
		// "-4", 24 shows "+0", and the default 25 shows "+1".
		Text_Dual_Time.setText((Prefs.getInt("User_Watch_Dual_Time", 25) >=24 ? "+" : "") + String.valueOf(Prefs.getInt("User_Watch_Dual_Time", 25) - 24));

		// This reads the same "Setting_Watch_Neutical" key as Sel_Nautical, so the spelling must
		// stay identical. The nautical unit wins over the metric setting. Lap distance is stored
		// in tenths: the default 10 shows "1.0", and 25 shows "2.5". String.format uses the
		// default locale, so the decimal separator may be a comma.
		if(Prefs.getBoolean("Setting_Watch_Neutical", false))
			Text_Auto_Distacne.setText(String.format("%.1f", (double)((double)Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10.0)) + " " + getString(R.string.Unit_NM));
		else{
			if(Prefs.getBoolean("Setting_User_isMetric", true))
				Text_Auto_Distacne.setText(String.format("%.1f", (double)((double)Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10.0)) + " " + getString(R.string.Unit_Km));
			else
				Text_Auto_Distacne.setText(String.format("%.1f", (double)((double)Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10.0)) + " " + getString(R.string.Unit_Mile));
		}
		// Heart-rate limits are shown as stored, with defaults of 180 upper and 100 lower. Nothing
		// here checks that the upper limit exceeds the lower one.
		Text_HR_Upper.setText(String.valueOf(Prefs.getInt("User_Watch_HeartRate_Upper", 180)));
		Text_HR_Lower.setText(String.valueOf(Prefs.getInt("User_Watch_HeartRate_Lower", 100)));
		
		int Minute = Prefs.getInt("User_Watch_Interval_1_Minute", 5);
		int Second = Prefs.getInt("User_Watch_Interval_1_Second", 0);
		// Minutes and seconds are zero-padded to two digits: the default 5 and 0 give "05:00". A
		// minute value of 100 or more is not truncated.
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
		
		// Stored activity codes index IntervalType directly. A stored value outside the array's
		// bounds throws ArrayIndexOutOfBoundsException. The defaults 0 to 3 give each slot a
		// different entry.
		Text_Act1_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_1_Activity", 0)]);
		Text_Act2_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_2_Activity", 1)]);
		Text_Act3_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_3_Activity", 2)]);
		Text_Act4_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_4_Activity", 3)]);
		
		
		UsingProfile = Prefs.getInt("User_Watch_User_Profile", 0);
		// UsingProfile must be a valid index into ProfileType or this throws. Values other than 0
		// to 4 pass the branches below untouched, so the six data fields keep whatever text the
		// layout gave them.
		Text_View_Profile.setText(ProfileType[UsingProfile]);
		
		// Each profile has its own key set, numbered UsingProfile + 1, so profile 0 reads
		// "User_Watch_User_Profile_1_*". The middle field of each row indexes DisplayType_MID, and
		// the outer fields index DisplayType. Every stored value must fit the array it indexes.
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

		// Dependent rows follow their toggles below. The DST row shows only while clock sync is
		// on, the lap-distance row only with auto lap, and both heart-rate zone rows only with the
		// HR alert. GONE also removes their space from the layout.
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
}
