/*
 * A settings screen with seven on/off toggles for what the wristband displays, each stored as a
 * boolean in the app's private SharedPreferences and defaulting to true. onCreate sets the layout,
 * then InitActionBar builds a custom title bar, and InitComp reads each flag, paints its button
 * with toggle_on or toggle_off, and attaches a click listener. Each click flips the drawable,
 * commits the opposite value, reads it back into the matching field, and calls the application's
 * display-update method if the application reports a wristband connection. The boolean fields
 * mirror the stored values so that the next click knows which way to flip.
 */
package com.gardenia.stayfit.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

public class Settings_Wristband_Display extends Activity {
	/**
	 * One toggle view per display item, found by id in InitComp. If an id is missing from
	 * setting_workout_display, findViewById returns null and the first setBackgroundResource call
	 * throws.
	 */
	private cs_button  duraion_but,distance_but,pace_but,speed_but,step_but,calories_but,time_but;

	/**
	 * Cached copy of each preference. A listener reads its field to choose the direction of the
	 * flip, then reloads it after the commit. A change made to the same keys elsewhere while this
	 * screen is open is not seen until InitComp runs again.
	 */
	private boolean is_duration,is_distance,is_pace,is_speed,is_step,is_calories,is_time; 
	private SharedPreferences Prefs;
	/**
	 * This cast throws ClassCastException unless the application object is an Aldi_application.
	 */
	private Aldi_application Aldi_app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before InitActionBar and InitComp because both look up views by id,
		// and those lookups would return null without it.
		setContentView(R.layout.setting_workout_display);
		InitActionBar();
		InitComp();
		super.onCreate(savedInstanceState);
	}
	private void InitComp()
	{

		// The file name comes from the app_prefs_name string resource, so any other code must use
		// the same resource to share these flags.
		Prefs=this.getSharedPreferences(this.getString(R.string.app_prefs_name), MODE_PRIVATE);
		Aldi_app =(Aldi_application) Settings_Wristband_Display.this.getApplicationContext(); 
		duraion_but=(cs_button) this.findViewById(R.id.setting_wb_but_duration);
		distance_but=(cs_button) this.findViewById(R.id.setting_wb_but_distance);
		pace_but=(cs_button) this.findViewById(R.id.setting_wb_but_pace);
		speed_but=(cs_button) this.findViewById(R.id.setting_wb_but_speed);
		step_but=(cs_button) this.findViewById(R.id.setting_wb_but_step);
		calories_but=(cs_button) this.findViewById(R.id.setting_wb_but_calories);
		time_but=(cs_button) this.findViewById(R.id.setting_wb_but_time);
		// A missing key reads as true, so on first run all seven items show as on and use the
		// toggle_on drawable.
		is_duration=Prefs.getBoolean("Setting_Band_Display_Duration_On", true);
		is_distance=Prefs.getBoolean("Setting_Band_Display_Distance_On", true);
		is_pace=Prefs.getBoolean("Setting_Band_Display_Pace_On", true);
		is_speed=Prefs.getBoolean("Setting_Band_Display_Speed_On", true);
		is_step=Prefs.getBoolean("Setting_Band_Display_Step_On", true);
		is_calories=Prefs.getBoolean("Setting_Band_Display_Calories_On", true);
		is_time=Prefs.getBoolean("Setting_Band_Display_Time_On", true);
		// The initial drawable matches the stored flag. For example, a stored false for the time
		// key shows toggle_off.
		if (is_time) {
			time_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			time_but.setBackgroundResource(R.drawable.toggle_off);
		}
		time_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Example: is_time is true, so the drawable becomes toggle_off, false is
				// committed, and the read-back gives false, so the next click takes the else
				// branch. commit() writes synchronously, so the read-back already sees the new
				// value, and the true default there applies only if the key is absent.
				if (is_time) {
					time_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Display_Time_On", false).commit();
					is_time=Prefs.getBoolean("Setting_Band_Display_Time_On", true);
				}
				else
				{
					time_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Display_Time_On", true).commit();
					is_time=Prefs.getBoolean("Setting_Band_Display_Time_On", true);
				}
				// The wristband is updated only while the application reports a connection.
				// Otherwise the change stays in preferences only.
				if (Aldi_app.WB_ConnectionStatus()) {
					// All seven listeners make this same call, whichever item changed.
					Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
				}
			}
		});
		// The duration toggle repeats the time pattern with the Duration key. Its field is named
		// duraion_but.
		if (is_duration) {
			duraion_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			duraion_but.setBackgroundResource(R.drawable.toggle_off);
		}
		duraion_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (is_duration) {
					duraion_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Display_Duration_On", false).commit();
					is_duration=Prefs.getBoolean("Setting_Band_Display_Duration_On", true);
				}
				else
				{
					duraion_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Display_Duration_On", true).commit();
					is_duration=Prefs.getBoolean("Setting_Band_Display_Duration_On", true);
				}
				if (Aldi_app.WB_ConnectionStatus()) {
					Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
				}
			}
		});
		
		// The distance toggle follows the same flip, commit and read-back pattern with the
		// Distance key.
		if (is_distance) {
			distance_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			distance_but.setBackgroundResource(R.drawable.toggle_off);
		}
		distance_but.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (is_distance) {
					distance_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Display_Distance_On", false).commit();
					is_distance=Prefs.getBoolean("Setting_Band_Display_Distance_On", true);
				}
				else
				{
					distance_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Display_Distance_On", true).commit();
					is_distance=Prefs.getBoolean("Setting_Band_Display_Distance_On", true);
				}
				if (Aldi_app.WB_ConnectionStatus()) {
					Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
				}
			}
		});
		// The pace toggle uses the Pace key, with the same initial painting and listener logic.
		if (is_pace) {
			pace_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			pace_but.setBackgroundResource(R.drawable.toggle_off);
		}
		pace_but.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (is_pace) {
					pace_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Display_Pace_On", false).commit();
					is_pace=Prefs.getBoolean("Setting_Band_Display_Pace_On", true);
				}
				else
				{
					pace_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Display_Pace_On", true).commit();
					is_pace=Prefs.getBoolean("Setting_Band_Display_Pace_On", true);
				}
				if (Aldi_app.WB_ConnectionStatus()) {
					Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
				}
			}
		});
		
		// The speed toggle uses the Speed key and pushes to the wristband only when it is
		// connected.
		if (is_speed) {
			speed_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			speed_but.setBackgroundResource(R.drawable.toggle_off);
		}
		speed_but.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (is_speed) {
					speed_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Display_Speed_On", false).commit();
					is_speed=Prefs.getBoolean("Setting_Band_Display_Speed_On", true);
				}
				else
				{
					speed_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Display_Speed_On", true).commit();
					is_speed=Prefs.getBoolean("Setting_Band_Display_Speed_On", true);
				}
				if (Aldi_app.WB_ConnectionStatus()) {
					Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
				}
			}
		});
		// The step toggle uses the Step key.
		if (is_step) {
			step_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			step_but.setBackgroundResource(R.drawable.toggle_off);
		}
		step_but.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (is_step) {
					step_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Display_Step_On", false).commit();
					is_step=Prefs.getBoolean("Setting_Band_Display_Step_On", true);
				}
				else
				{
					step_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Display_Step_On", true).commit();
					is_step=Prefs.getBoolean("Setting_Band_Display_Step_On", true);
				}
				if (Aldi_app.WB_ConnectionStatus()) {
					Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
				}
			}
		});
		// The calories toggle is the last of the seven, using the Calories key.
		if (is_calories) {
			calories_but.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			calories_but.setBackgroundResource(R.drawable.toggle_off);
		}
		calories_but.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (is_calories) {
					calories_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Display_Calories_On", false).commit();
					is_calories=Prefs.getBoolean("Setting_Band_Display_Calories_On", true);
				}
				else
				{
					calories_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Display_Calories_On", true).commit();
					is_calories=Prefs.getBoolean("Setting_Band_Display_Calories_On", true);
				}
				if (Aldi_app.WB_ConnectionStatus()) {
					Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
				}
			}
		});
	}
	/**
	 * Replaces the standard action bar title with the custom_titlebar_setting view, so that its
	 * views can then be found through the activity's findViewById. getActionBar() returns null if
	 * the activity's theme has no action bar, and the first call would then throw.
	 */
	private void InitActionBar() {
		this.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.getActionBar().setDisplayShowCustomEnabled(true);
		this.getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		this.getActionBar().setDisplayShowTitleEnabled(false);
		this.getActionBar().setDisplayShowCustomEnabled(true);
		// The title text comes from the title_bar_wristbandsetting_short string resource.
		TextView title_msg = (TextView) findViewById(R.id.titlebar_msg);
		title_msg.setText(R.string.title_bar_wristbandsetting_short);
		// The back area gets the wb_back drawable. The same view is then looked up again to attach
		// the click handler.
		RelativeLayout back = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		back.setBackgroundResource(R.drawable.wb_back);
		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// onBackPressed finishes this activity by default. The preferences are already
				// committed on each click, so nothing needs saving on exit.
				onBackPressed();
			}

		});
	}

}
