/*
 * Lets the user set the flash, buzz and vibration behaviour of one alert type for the analog
 * watch, and stores every choice in shared preferences. onCreate reads the alert type from the
 * launching intent and picks a layout. It then runs InitActionBar, InitComp and InitAction in that
 * order. InitComp finds the views, sizes the seek bars and calls InitValue for the first draw.
 * Every level tap and bar change commits to preferences first and then calls InitValue, which
 * rereads the stored values and redraws the screen. Leaving through back passes the type to the
 * application object's sync call.
 */
package com.gardenia.stayfit.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.zenlabex.R;

/**
 * Edits one alert type at a time. The stored values live in shared preferences, under keys built
 * from a type prefix (Alarm, Call, Miss, Msg, Mail, Lost or Paging) and a channel (Flash, Buzz or
 * Vib). The strength and duration fields below only cache the values from the last InitValue run.
 */
public class Settings_Analog_Alert extends Activity{
	
	private ImageView ConnectIcon ;
	private TextView tv_title;
	
	/**
	 * Row and label for choosing source applications. InitComp only looks them up when SettingType
	 * is above 0, so they stay null on the alarm screen. The row is visible only for Message and
	 * Email.
	 */
	private RelativeLayout Layout_Application;
	private TextView tv_Application;
	/**
	 * Check state for the application dialog: 4 entries for Email, 10 for Message, null for every
	 * other type. Each index must line up with the dialog's item list and with the preference key
	 * written at the same index.
	 */
	private boolean [] selected;
	
	
	/**
	 * Filled in InitComp by casting the application context. onBackPressed depends on it, so it
	 * relies on InitComp having run.
	 */
	private Aldi_application Aldi_app;
	/**
	 * Opened in onCreate before any layout is chosen, because the layout choice already reads the
	 * new-version flag from it.
	 */
	private SharedPreferences Prefs;
	
	/**
	 * Level buttons per channel. Suffix 1 stores strength 0, suffix 2 stores 1 and suffix 3 stores
	 * 2. The three _value labels show the current duration as a number.
	 */
	private TextView 	Setting_Flash_3,
						Setting_Flash_2,
						Setting_Flash_1,
						Setting_Buzz_3,
						Setting_Buzz_2,
						Setting_Buzz_1,
						Setting_Vibration_3,
						Setting_Vibration_2,
						Setting_Vibration_1,
						Setting_Flash_value,
						Setting_Buzz_value,
						Setting_Vibration_value;
	
	
	/**
	 * Duration bars. Bar position p stands for a stored duration of p + 1, so position 0 means
	 * duration 1.
	 */
	private SeekBar 	Setting_Flash_bar,
						Setting_Buzz_bar,
						Setting_Vibration_bar;
	
	/**
	 * Second flash container. It is only looked up and hidden on the new-version path in onCreate.
	 */
	private RelativeLayout Flash_layout;
	
	/**
	 * First flash container. On the new version it is removed with GONE for Alarm and FindWatch.
	 */
	private LinearLayout Setting_Layout_FlashA;
	
	private int SettingType = 0;// 0 = Alarm , 1 = Call , 2 = Missed Call , 3 = Message , 4 = Email , 5 = LinkLost , 6 = FindWatch
	/**
	 * Strength levels 0 to 2 as read by InitValue. A value outside that range matches no branch in
	 * the redraw.
	 */
	private int Strength_flash = 0;
	private int Strength_vib = 0;
	private int Strength_buzz = 0;
	/**
	 * Durations as read by InitValue. The matching bar is placed at duration - 1.
	 */
	private int Duration_flash = 0;
	private int Duration_vib = 0;
	private int Duration_buzz = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra falls back to 0, which opens the alarm screen.
		SettingType = getIntent().getIntExtra("Setting_Alert_Number", 0);
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE); 
		
		// The new-version flag makes every type use the alarm layout. That layout's flash_b
		// container is hidden with INVISIBLE, which, unlike GONE, keeps its space in the layout.
		if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
		{
			setContentView(R.layout.setting_analog_alert);
			
			Flash_layout = (RelativeLayout)findViewById(R.id.setting_alert_layout_flash_b);
			Flash_layout.setVisibility(View.INVISIBLE);
		}
		else
		{
			// On the older version only the alarm has its own layout. The six other types share
			// the other layout, which must provide the same view ids that InitComp looks up.
			if(SettingType == 0)
				setContentView(R.layout.setting_analog_alert);
			else
				setContentView(R.layout.setting_analog_alert_other);
		}
		
		// The order matters. InitAction attaches listeners to the views that InitComp stores in
		// fields. Because InitComp's first InitValue call runs before any listener exists, placing
		// the bars there writes nothing back to preferences.
		InitActionBar();
		InitComp();
		InitAction();
		
		NewModelSetting(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false));
	}
		
	private void NewModelSetting(boolean newModel)
	{
		
	}
	
	/**
	 * Both the hardware back key and the title bar back area end here. Either way, the current
	 * type goes to the application object's sync call before the activity finishes. Edits are
	 * committed to preferences as they happen, but this is the only place the sync call is made.
	 */
	@Override
	public void onBackPressed() {
		Aldi_app.AnalogWatch_SyncAlert(SettingType);
		
		super.onBackPressed();
	}

	/**
	 * Replaces the standard action bar title with a custom view. The activity's findViewById also
	 * reaches views inside that custom view, so the title text, icon and back area can be looked
	 * up once setCustomView has run.
	 */
	private void InitActionBar() // Action Bar Setting
	{
		// Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the default title
		// and home items are hidden. The calls that follow restate the same state.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true); 
		getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		((TextView)findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_chestsetting);
		
		ConnectIcon = (ImageView)findViewById(R.id.titlebar_connect_icon);
		
		((RelativeLayout)findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.analog_back);
		
		RelativeLayout  BackAction = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		
		// Sends title bar back taps through onBackPressed, so they get the same sync as the
		// hardware key.
		BackAction.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		
	}
	
	/**
	 * Binds the widgets, sets the screen title and the visibility of the optional rows, sizes the
	 * bars for the current type, then draws the stored values through InitValue.
	 */
	private void InitComp()
	{
		// The cast only succeeds when the application context really is an Aldi_application; any
		// other class throws ClassCastException.
		Aldi_app = (Aldi_application)getApplicationContext();
		
		Setting_Flash_3 = (TextView)findViewById(R.id.setting_alert_flash_3);
		Setting_Flash_2 = (TextView)findViewById(R.id.setting_alert_flash_2);
		Setting_Flash_1 = (TextView)findViewById(R.id.setting_alert_flash_1);
		
		Setting_Buzz_3 = (TextView)findViewById(R.id.setting_alert_buzz_3);
		Setting_Buzz_2 = (TextView)findViewById(R.id.setting_alert_buzz_2);
		Setting_Buzz_1 = (TextView)findViewById(R.id.setting_alert_buzz_1);
		
		Setting_Vibration_3 = (TextView)findViewById(R.id.setting_alert_vib_3);
		Setting_Vibration_2 = (TextView)findViewById(R.id.setting_alert_vib_2);
		Setting_Vibration_1 = (TextView)findViewById(R.id.setting_alert_vib_1);
		
		Setting_Flash_value = (TextView)findViewById(R.id.setting_alert_flash_value);
		Setting_Buzz_value = (TextView)findViewById(R.id.setting_alert_buzz_value);
		Setting_Vibration_value = (TextView)findViewById(R.id.setting_alert_vib_value);
		
		
		Setting_Flash_bar = (SeekBar)findViewById(R.id.setting_alert_flash_bar);
		Setting_Buzz_bar = (SeekBar)findViewById(R.id.setting_alert_buzz_bar);
		Setting_Vibration_bar = (SeekBar)findViewById(R.id.setting_alert_vib_bar);
		
		Setting_Layout_FlashA = (LinearLayout)findViewById(R.id.setting_alert_layout_flash_a);
		tv_title = (TextView)findViewById(R.id.setting_analog_alert_title);
		
		// Sets titles for types 0 to 6. Any other value leaves whatever title text the layout
		// carries.
		if(SettingType == 0)  // Alarm
		{
			tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Title));
		}
		else if(SettingType == 1) // Call
		{
			tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Incoming_Title));
		}
		else if(SettingType == 2) // Missed Call
		{
			tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Miss_Title));
		}
		else if(SettingType == 3) // Message
		{
			tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Message_Title));
		}
		else if(SettingType == 4) // Email
		{
			tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Email_Title));
		}
		else if(SettingType == 5) // Link Lost
		{
			tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_LinkLost_Title));
		}
		else if(SettingType == 6) // FindWatch
		{
			tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Find_Watch_Title));
		}

		// Runs on the new version only: Alarm and FindWatch drop the first flash container from
		// the layout altogether.
		if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false) && (SettingType == 0 || SettingType == 6))
		{
			Setting_Layout_FlashA.setVisibility(View.GONE);
		}
		
		// Skipped for the alarm, so the application row fields stay null for type 0. Later code
		// only uses tv_Application for types 3 and 4, where it has been looked up here.
		if(SettingType > 0)
		{
			Layout_Application = (RelativeLayout)findViewById(R.id.setting_alert_select_layout);
			tv_Application = (TextView)findViewById(R.id.setting_alert_app_selection);
			
			// Only Message and Email choose source applications; the other types hide the row.
			if(SettingType == 3 || SettingType == 4)
				Layout_Application.setVisibility(View.VISIBLE);
			else
				Layout_Application.setVisibility(View.GONE);
		}
		
		
		// The alarm bars run from 0 to 29, giving durations 1 to 30. All other types run from 0 to
		// 4, giving durations 1 to 5. The incrementProgressBy calls act on the bar before its
		// range is set, and InitValue then sets the position from the stored duration.
		if(SettingType == 0)
		{
			Setting_Flash_bar.incrementProgressBy(1);
			Setting_Buzz_bar.incrementProgressBy(1);
			Setting_Vibration_bar.incrementProgressBy(1);
			
			// Example: the alarm's default duration of 30 maps to position 29, the right end of a
			// bar whose maximum is 29.
			Setting_Flash_bar.setMax(29);
			Setting_Buzz_bar.setMax(29);
			Setting_Vibration_bar.setMax(29);
		}
		else
		{
			Setting_Flash_bar.incrementProgressBy(1);
			Setting_Buzz_bar.incrementProgressBy(1);
			Setting_Vibration_bar.incrementProgressBy(1);
			
			// Example: the default duration of 5 for the other types maps to position 4, the right
			// end of a bar whose maximum is 4.
			Setting_Flash_bar.setMax(4);
			Setting_Buzz_bar.setMax(4);
			Setting_Vibration_bar.setMax(4);
		}
		
		// First draw from preferences. No listeners are attached yet at this point.
		InitValue();
	}
	
	/**
	 * Reads the six values for the current type and pushes them into the bars, labels and level
	 * buttons. Every edit handler calls it after committing, so the screen always mirrors what is
	 * stored. When a key is absent, flash and buzz strength default to 1, vibration strength to 0,
	 * alarm durations to 30 and all other durations to 5.
	 */
	private void InitValue()
	{
		
		// If SettingType lies outside 0 to 6, no branch matches and the six fields keep their
		// previous values, which are 0 on the first run.
		if(SettingType == 0)  // Alarm
		{
			Strength_flash = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Flash", 1);
			Strength_vib = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Vib", 0);
			Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Buzz", 1);
			
			Duration_flash = Prefs.getInt("Analog_Watch_Alert_Alarm_Duration_Flash", 30);
			Duration_vib = Prefs.getInt("Analog_Watch_Alert_Alarm_Duration_Vib", 30);
			Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Alarm_Duration_Buzz", 30);
		}
		else if(SettingType == 1) // Call
		{
			Strength_flash = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Flash", 1);
			Strength_vib = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Vib", 0);
			Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Buzz", 1);
			
			// Non-alarm types default to 5, the top of their shorter bar range.
			Duration_flash = Prefs.getInt("Analog_Watch_Alert_Call_Duration_Flash", 5);
			Duration_vib = Prefs.getInt("Analog_Watch_Alert_Call_Duration_Vib", 5);
			Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Call_Duration_Buzz", 5);
		}
		else if(SettingType == 2) // Missed Call
		{
			Strength_flash = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Flash", 1);
			Strength_vib = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Vib", 0);
			Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Buzz", 1);
			
			Duration_flash = Prefs.getInt("Analog_Watch_Alert_Miss_Duration_Flash", 5);
			Duration_vib = Prefs.getInt("Analog_Watch_Alert_Miss_Duration_Vib", 5);
			Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Miss_Duration_Buzz", 5);
		}
		else if(SettingType == 3) // Message
		{
			Strength_flash = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Flash", 1);
			Strength_vib = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Vib", 0);
			Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Buzz", 1);
			
			Duration_flash = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Flash", 5);
			Duration_vib = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Vib", 5);
			Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Buzz", 5);
		}
		else if(SettingType == 4) // Email
		{
			Strength_flash = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Flash", 1);
			Strength_vib = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Vib", 0);
			Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Buzz", 1);
			
			Duration_flash = Prefs.getInt("Analog_Watch_Alert_Mail_Duration_Flash", 5);
			Duration_vib = Prefs.getInt("Analog_Watch_Alert_Mail_Duration_Vib", 5);
			Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Mail_Duration_Buzz", 5);
		}
		else if(SettingType == 5) // Link Lost
		{
			Strength_flash = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Flash", 1);
			Strength_vib = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Vib", 0);
			Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Buzz", 1);
			
			Duration_flash = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Flash", 5);
			Duration_vib = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Vib", 5);
			Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Buzz", 5);
		}
		else if(SettingType == 6) // FindWatch
		{
			Strength_flash = Prefs.getInt("Analog_Watch_Alert_Paging_Strength_Flash", 1);
			Strength_vib = Prefs.getInt("Analog_Watch_Alert_Paging_Strength_Vib", 0);
			Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Paging_Strength_Buzz", 1);
			
			Duration_flash = Prefs.getInt("Analog_Watch_Alert_Paging_Duration_Flash", 5);
			Duration_vib = Prefs.getInt("Analog_Watch_Alert_Paging_Duration_Vib", 5);
			Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Paging_Duration_Buzz", 5);
		}
		
		
		// Duration d becomes bar position d - 1; for example, a stored 10 becomes position 9. Once
		// InitAction has run, a changed position fires the bar listener, which stores position +
		// 1, the same value that was just read.
		Setting_Flash_bar.setProgress(Duration_flash - 1);
		Setting_Buzz_bar.setProgress(Duration_buzz - 1);
		Setting_Vibration_bar.setProgress(Duration_vib - 1);
		
		// The label shows the stored duration, not the bar position, so position 9 reads as 10.
		Setting_Flash_value.setText(String.valueOf(Duration_flash));
		Setting_Buzz_value.setText(String.valueOf(Duration_buzz));
		Setting_Vibration_value.setText(String.valueOf(Duration_vib));
		
		// Flash
				if(Strength_flash == 0)
				{
					// The selected level gets white text on the on background, and the other two
					// get orange text on the off background. Strength 0 highlights button 1,
					// strength 1 highlights button 2 and strength 2 highlights button 3.
					Setting_Flash_3.setTextColor(Color.rgb(245, 148, 51));
					Setting_Flash_2.setTextColor(Color.rgb(245, 148, 51));
					Setting_Flash_1.setTextColor(Color.rgb(255, 255, 255));
					
					Setting_Flash_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
					Setting_Flash_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
					Setting_Flash_1.setBackgroundResource(R.drawable.cs_setting_switch_on);
				}
				else if(Strength_flash == 1)
				{
					Setting_Flash_3.setTextColor(Color.rgb(245, 148, 51));
					Setting_Flash_2.setTextColor(Color.rgb(255, 255, 255));
					Setting_Flash_1.setTextColor(Color.rgb(245, 148, 51));
					
					Setting_Flash_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
					Setting_Flash_2.setBackgroundResource(R.drawable.cs_setting_switch_on);
					Setting_Flash_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
				}
				else if(Strength_flash == 2)
				{
					Setting_Flash_3.setTextColor(Color.rgb(255, 255, 255));
					Setting_Flash_2.setTextColor(Color.rgb(245, 148, 51));
					Setting_Flash_1.setTextColor(Color.rgb(245, 148, 51));
					
					Setting_Flash_3.setBackgroundResource(R.drawable.cs_setting_switch_on);
					Setting_Flash_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
					Setting_Flash_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
				}
				
				// Buzz
				if(Strength_buzz == 0)
				{
					// Buzz uses the same highlight scheme as flash. A strength outside 0 to 2
					// matches no branch, so the buttons keep whatever look they had before.
					Setting_Buzz_3.setTextColor(Color.rgb(245, 148, 51));
					Setting_Buzz_2.setTextColor(Color.rgb(245, 148, 51));
					Setting_Buzz_1.setTextColor(Color.rgb(255, 255, 255));
					
					Setting_Buzz_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
					Setting_Buzz_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
					Setting_Buzz_1.setBackgroundResource(R.drawable.cs_setting_switch_on);
				}
				else if(Strength_buzz == 1)
				{
					Setting_Buzz_3.setTextColor(Color.rgb(245, 148, 51));
					Setting_Buzz_2.setTextColor(Color.rgb(255, 255, 255));
					Setting_Buzz_1.setTextColor(Color.rgb(245, 148, 51));
					
					Setting_Buzz_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
					Setting_Buzz_2.setBackgroundResource(R.drawable.cs_setting_switch_on);
					Setting_Buzz_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
				}
				else if(Strength_buzz == 2)
				{
					Setting_Buzz_3.setTextColor(Color.rgb(255, 255, 255));
					Setting_Buzz_2.setTextColor(Color.rgb(245, 148, 51));
					Setting_Buzz_1.setTextColor(Color.rgb(245, 148, 51));
					
					Setting_Buzz_3.setBackgroundResource(R.drawable.cs_setting_switch_on);
					Setting_Buzz_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
					Setting_Buzz_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
				}
				
				
				// Vib
				if(Strength_vib == 0)
				{
					// Vibration uses the same scheme; with the default strength of 0, button 1 is
					// highlighted.
					Setting_Vibration_3.setTextColor(Color.rgb(245, 148, 51));
					Setting_Vibration_2.setTextColor(Color.rgb(245, 148, 51));
					Setting_Vibration_1.setTextColor(Color.rgb(255, 255, 255));
					
					Setting_Vibration_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
					Setting_Vibration_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
					Setting_Vibration_1.setBackgroundResource(R.drawable.cs_setting_switch_on);
				}
				else if(Strength_vib == 1)
				{
					Setting_Vibration_3.setTextColor(Color.rgb(245, 148, 51));
					Setting_Vibration_2.setTextColor(Color.rgb(255, 255, 255));
					Setting_Vibration_1.setTextColor(Color.rgb(245, 148, 51));
					
					Setting_Vibration_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
					Setting_Vibration_2.setBackgroundResource(R.drawable.cs_setting_switch_on);
					Setting_Vibration_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
				}
				else if(Strength_vib == 2)
				{
					Setting_Vibration_3.setTextColor(Color.rgb(255, 255, 255));
					Setting_Vibration_2.setTextColor(Color.rgb(245, 148, 51));
					Setting_Vibration_1.setTextColor(Color.rgb(245, 148, 51));
					
					Setting_Vibration_3.setBackgroundResource(R.drawable.cs_setting_switch_on);
					Setting_Vibration_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
					Setting_Vibration_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
				}
	}
	
	/**
	 * Each level button commits a fixed strength under the current type's key for its channel.
	 * Each bar commits position + 1 as the duration. Both then call InitValue so the screen
	 * reflects the committed value. Only Message and Email also get the application dialog.
	 */
	private void InitAction()
	{
		Setting_Flash_3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(SettingType == 0) // Alarm
				{
					// commit writes the value before returning, so the InitValue call below reads
					// the new level.
					Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Flash", 2).commit();
					
					
				}
				else if(SettingType == 1) // Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Flash", 2).commit();
				}
				else if(SettingType == 2) // Missed Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Flash", 2).commit();
				}
				else if(SettingType == 3) // Message
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Flash", 2).commit();
					
				}
				else if(SettingType == 4) // Email
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Flash", 2).commit();
										
				}
				else if(SettingType == 5) // Link Lost
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Flash", 2).commit();
					
				}
				else if(SettingType == 6) // FindWatch
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Flash", 2).commit();
										
				}

				
				// Redraws so the highlight moves to the tapped button.
				InitValue();
			}
		});
		
		// The middle flash button stores level 1.
		Setting_Flash_2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(SettingType == 0) // Alarm
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Flash", 1).commit();
				}
				else if(SettingType == 1) // Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Flash", 1).commit();
				}
				else if(SettingType == 2) // Missed Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Flash", 1).commit();
				}
				else if(SettingType == 3) // Message
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Flash", 1).commit();
				}
				else if(SettingType == 4) // Email
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Flash", 1).commit();
				}
				else if(SettingType == 5) // Link Lost
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Flash", 1).commit();
				}
				else if(SettingType == 6) // FindWatch
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Flash", 1).commit();
				}

				
				InitValue();
			}
		});
		
		// The first flash button stores the lowest level, 0.
		Setting_Flash_1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(SettingType == 0) // Alarm
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Flash", 0).commit();
				}
				else if(SettingType == 1) // Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Flash", 0).commit();
				}
				else if(SettingType == 2) // Missed Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Flash", 0).commit();
				}
				else if(SettingType == 3) // Message
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Flash", 0).commit();
				}
				else if(SettingType == 4) // Email
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Flash", 0).commit();
				}
				else if(SettingType == 5) // Link Lost
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Flash", 0).commit();
				}
				else if(SettingType == 6) // FindWatch
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Flash", 0).commit();
				}

					
				InitValue();
			}
		});
		
		//-----------------------------------------------------
		
		Setting_Vibration_3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(SettingType == 0) // Alarm
				{
					// Vibration keys end in Vib. The buttons map to levels the same way as for
					// flash: button 3 stores 2, button 2 stores 1, button 1 stores 0.
					Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Vib", 2).commit();
				}
				else if(SettingType == 1) // Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Vib", 2).commit();
				}
				else if(SettingType == 2) // Missed Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Vib", 2).commit();
				}
				else if(SettingType == 3) // Message
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Vib", 2).commit();
				}
				else if(SettingType == 4) // Email
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Vib", 2).commit();
				}
				else if(SettingType == 5) // Link Lost
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Vib", 2).commit();
				}
				else if(SettingType == 6) // FindWatch
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Vib", 2).commit();
				}
					
				// The redraw moves the vibration highlight to the tapped button and leaves the
				// other channels as stored.
				InitValue();
			}
		});
		
		Setting_Vibration_2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(SettingType == 0) // Alarm
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Vib", 1).commit();
					
				}
				else if(SettingType == 1) // Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Vib", 1).commit();
				}
				else if(SettingType == 2) // Missed Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Vib", 1).commit();
				}
				else if(SettingType == 3) // Message
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Vib", 1).commit();
				}
				else if(SettingType == 4) // Email
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Vib", 1).commit();
				}
				else if(SettingType == 5) // Link Lost
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Vib", 1).commit();
				}
				else if(SettingType == 6) // FindWatch
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Vib", 1).commit();
				}

				
				InitValue();
			}
		});
		
		Setting_Vibration_1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(SettingType == 0) // Alarm
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Vib", 0).commit();
					
					
				}
				else if(SettingType == 1) // Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Vib", 0).commit();
				}
				else if(SettingType == 2) // Missed Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Vib", 0).commit();
				}
				else if(SettingType == 3) // Message
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Vib", 0).commit();
				}
				else if(SettingType == 4) // Email
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Vib", 0).commit();
				}
				else if(SettingType == 5) // Link Lost
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Vib", 0).commit();
				}
				else if(SettingType == 6) // FindWatch
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Vib", 0).commit();
				}

					
				InitValue();
			}
		});
		
		//-----------------------------------------------------

		Setting_Buzz_3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(SettingType == 0) // Alarm
				{
					// Buzz keys end in Buzz and follow the same button-to-level mapping.
					Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Buzz", 2).commit();
					
					
				}
				else if(SettingType == 1) // Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Buzz", 2).commit();
				}
				else if(SettingType == 2) // Missed Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Buzz", 2).commit();
				}
				else if(SettingType == 3) // Message
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Buzz", 2).commit();
				}
				else if(SettingType == 4) // Email
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Buzz", 2).commit();
				}
				else if(SettingType == 5) // Link Lost
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Buzz", 2).commit();
				}
				else if(SettingType == 6) // FindWatch
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Buzz", 2).commit();
				}

					
				InitValue();
			}
		});
		
		Setting_Buzz_2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(SettingType == 0) // Alarm
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Buzz", 1).commit();
					
					
				}
				else if(SettingType == 1) // Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Buzz", 1).commit();
				}
				else if(SettingType == 2) // Missed Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Buzz", 1).commit();
				}
				else if(SettingType == 3) // Message
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Buzz", 1).commit();
				}
				else if(SettingType == 4) // Email
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Buzz", 1).commit();
				}
				else if(SettingType == 5) // Link Lost
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Buzz", 1).commit();
				}
				else if(SettingType == 6) // FindWatch
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Buzz", 1).commit();
				}
					
					
				InitValue();
			}
		});
		
		Setting_Buzz_1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(SettingType == 0) // Alarm
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Buzz", 0).commit();
					
					
				}
				else if(SettingType == 1) // Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Buzz", 0).commit();
				}
				else if(SettingType == 2) // Missed Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Buzz", 0).commit();
				}
				else if(SettingType == 3) // Message
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Buzz", 0).commit();
				}
				else if(SettingType == 4) // Email
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Buzz", 0).commit();
				}
				else if(SettingType == 5) // Link Lost
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Buzz", 0).commit();
				}
				else if(SettingType == 6) // FindWatch
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Buzz", 0).commit();
				}

					
				InitValue();
			}
		});
		
		// fromUser is ignored, so any progress change from now on stores progress + 1, including
		// changes made by setProgress inside InitValue. Only the flash bar logs its changes.
		Setting_Flash_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
			{
				Log.d("DebugMessage", "Bar Changed");
				if(SettingType == 0) // Alarm
				{
					// Example: dragging the alarm flash bar to position 14 stores 15. InitValue
					// then shows 15 and sets the bar to 14 again, which is no change, so the
					// listener does not repeat.
					Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Duration_Flash", progress + 1).commit();
				}
				else if(SettingType == 1) // Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Call_Duration_Flash", progress + 1).commit();
				}
				else if(SettingType == 2) // Missed Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Miss_Duration_Flash", progress + 1).commit();
				}
				else if(SettingType == 3) // Message
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Msg_Duration_Flash", progress + 1).commit();
				}
				else if(SettingType == 4) // Email
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Mail_Duration_Flash", progress + 1).commit();
				}
				else if(SettingType == 5) // Link Lost
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Lost_Duration_Flash", progress + 1).commit();
				}
				else if(SettingType == 6) // FindWatch
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Paging_Duration_Flash", progress + 1).commit();
				}
					
					
				// InitValue rereads all six values and resets all three bars and labels, not only
				// this one.
				InitValue();
			}
		});
		
		// The buzz bar uses the same position + 1 mapping under the type's Buzz duration key.
		Setting_Buzz_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
			{
				if(SettingType == 0) // Alarm
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Duration_Buzz", progress + 1).commit();
					
					
				}
				else if(SettingType == 1) // Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Call_Duration_Buzz", progress + 1).commit();
				}
				else if(SettingType == 2) // Missed Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Miss_Duration_Buzz", progress + 1).commit();
				}
				else if(SettingType == 3) // Message
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Msg_Duration_Buzz", progress + 1).commit();
				}
				else if(SettingType == 4) // Email
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Mail_Duration_Buzz", progress + 1).commit();
				}
				else if(SettingType == 5) // Link Lost
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Lost_Duration_Buzz", progress + 1).commit();
				}
				else if(SettingType == 6) // FindWatch
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Paging_Duration_Buzz", progress + 1).commit();
				}
					
					
				InitValue();
			}
		});
		
		// The vibration bar uses the same position + 1 mapping under the type's Vib duration key.
		Setting_Vibration_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				if(SettingType == 0) // Alarm
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Duration_Vib", progress + 1).commit();
				}
				else if(SettingType == 1) // Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Call_Duration_Vib", progress + 1).commit();
				}
				else if(SettingType == 2) // Missed Call
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Miss_Duration_Vib", progress + 1).commit();
				}
				else if(SettingType == 3) // Message
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Msg_Duration_Vib", progress + 1).commit();
				}
				else if(SettingType == 4) // Email
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Mail_Duration_Vib", progress + 1).commit();
				}
				else if(SettingType == 5) // Link Lost
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Lost_Duration_Vib", progress + 1).commit();
				}
				else if(SettingType == 6) // FindWatch
				{
					Prefs.edit().putInt("Analog_Watch_Alert_Paging_Duration_Vib", progress + 1).commit();
				}
				
					
				// The redraw shows the new vibration duration in its label.
				InitValue();
			}
		});
		
		
		
		// Email has four source flags, each defaulting to true when never saved. They are loaded
		// once, when the handlers are attached, and are written back only through the dialog's OK
		// button.
		if(SettingType == 4) // Email
		{
			selected = new boolean[4];
			
			selected[0] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true);
			selected[1] = Prefs.getBoolean("Analog_Setting_Alert_Receive_YahooMail", true);
			selected[2] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Outlook", true);
			selected[3] = Prefs.getBoolean("Analog_Setting_Alert_Receive_MyMail", true);
			
			tv_Application.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// The display order must match the indices in selected and the keys written on
					// OK.
					final CharSequence[] items =  {" GMail "," Yahoo Mail "," Outlook "," My Mail"};
					// Snapshot of the flags taken before the dialog opens, so Cancel can undo the
					// toggles made while it was open.
					final boolean[] saved = selected.clone();
					
					
							AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Analog_Alert.this);
							// The dialog takes its initial checks from selected, and this listener
							// writes each toggle into the same array. Edits therefore take effect
							// in memory while the dialog is still open.
							builder.setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int indexSelected,boolean isChecked) 
								{
									selected[indexSelected] = isChecked;
								}
							}).setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// OK writes all four flags, each with its own commit, whether
									// or not it changed.
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Gmail", selected[0]).commit();
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_YahooMail", selected[1]).commit();
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Outlook", selected[2]).commit();
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_MyMail", selected[3]).commit();
								}
							}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancel copies the snapshot back, so the next dialog opens
									// with the saved choices rather than the discarded toggles.
									System.arraycopy(saved, 0, selected, 0, selected.length);
								}
							})
							 .setTitle(getString(R.string.Setting_Analog_Alert_Select_Application));
							
							
							// A new dialog is built on every tap, so it always starts from the
							// current contents of selected.
							AlertDialog dialog = builder.create();
							
							dialog.show();
						
					
				}
			});
			
		}
		else if(SettingType == 3) // Message
		{
			// Message has ten source flags and uses the same load, snapshot and save scheme as
			// Email.
			selected = new boolean[10];
			
			selected[0] = Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true);
			selected[1] = Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true);
			selected[2] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true);
			selected[3] = Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat", true);
			selected[4] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true);
			selected[5] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true);
			selected[6] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter", true);
			selected[7] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Hangout", true);
			selected[8] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true);
			selected[9] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Telegram", true);
			
			tv_Application.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Ten labels, index-aligned with selected and with the keys written on OK; for
					// example, index 5 is the Facebook / Messenger entry and the Facebook key.
					final CharSequence[] items =  {" SMS "," WhatsApp "," Line "," WeChat "," Skype "," Facebook / Messenger "," Twitter "," Hangout "," Viber "," Telegram "}; 
					// Snapshot of the ten flags for Cancel to restore.
					final boolean[] saved = selected.clone();
							
							
							AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Analog_Alert.this);
							// As with Email, toggles go straight into selected while the dialog is
							// open.
							builder.setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int indexSelected,boolean isChecked) 
								{
									selected[indexSelected] = isChecked;
								}
							}).setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// OK writes all ten flags, one commit each, in index order.
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_SMS", selected[0]).commit();
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WhatsApp", selected[1]).commit();
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Line", selected[2]).commit();
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WeChat", selected[3]).commit();
									
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Skype", selected[4]).commit();
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Facebook", selected[5]).commit();
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Twitter", selected[6]).commit();
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Hangout", selected[7]).commit();
									
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Viber", selected[8]).commit();
									Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Telegram", selected[9]).commit();
									
								}
							}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancel restores all ten entries from the snapshot.
									System.arraycopy(saved, 0, selected, 0, selected.length);
								}
							})
							 .setTitle(getString(R.string.Setting_Analog_Alert_Select_Application));
							
							
							// Rebuilt on each tap from the current selected state.
							AlertDialog dialog = builder.create();
							
							dialog.show();					
				}
				});
		}

	}
	
}
