package com.gardenia.stayfit.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Wristband settings screen. Each toggle or picker commits its value to Prefs right away. The
 * change is sent to the band only while it is connected; otherwise it stays in Prefs only.
 */
public class Settings_Wristband extends Activity  implements AsyncTaskResult<String> {

	private SharedPreferences Prefs;
	private Aldi_application Aldi_app;
	
	private SharedPreferences Prefs_SDK;
	
	private Dialog dialog;
	
	//HR
	private cs_button HR_Alert_but;
	private cs_button Audible_but;
	private cs_button Visual_but;
	private LinearLayout layout_alert;
	private cs_button HR_max_but;
	private TextView tv_HR_max;
	private TextView tv_profile;
	private TextView tv_hr_up;
	private TextView tv_hr_low;
	private boolean is_HR_Alert;
	private boolean is_HR_max;
	private boolean is_Audible;
	private boolean is_Visual;
	
	private boolean is_Automatic;
	private cs_button Automatic_but;
	
	private boolean is_Logging;
	private boolean is_TimeSpan;
	private cs_button Logging_but;
	private cs_button TimeSpan_but;
	
	private TextView tv_interval;
	private LinearLayout layout_span;
	private LinearLayout layout_logging;
	private TextView tv_span_start;
	private TextView tv_span_end;
	
	private ImageView AutomaticInfo;
	private ImageView ScreenInfo;
	private ImageView LoggingInfo;
	
	/**
	 * Binds the heart-rate views, shows the stored values and installs every listener. Prefs,
	 * Aldi_app, AutomaticInfo, ScreenInfo and LoggingInfo must already be assigned before this
	 * runs, because they are used without being set here.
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
		
		// Every toggle below follows the same rule: the field mirrors the stored boolean, and a
		// missing key counts as off.
		is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
		
		// The alert detail rows are shown only while the alert toggle is on, so the rows and the
		// toggle always agree on first display.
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
		
		// Flip the stored flag, then re-read it into the field so the next tap sees the committed
		// value. Alert, max, audible, visual, profile and limit changes all go to the band through
		// the alert-setting update.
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
            	
            	// The band is updated only while connected. A change made offline is not sent from
            	// this screen later.
            	if (Aldi_app.WB_ConnectionStatus()) {
            		Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
		        }
            	
        		
        		
            }
		});
		
		// Unlike the alert and logging toggles, this one has no dependent rows to show or hide.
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
		
		// The key is spelled with a doubled "is". Any other code that reads this flag must use the
		// exact same string.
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
		
		
		// This toggle uses the display-setting update rather than the alert one.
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
		
		// Logging, time span, interval and span times all push through the logging-setting update.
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
		
		// The span row is visible only while the time-span toggle is on.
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
		
		// The limits are scaled by 10 before the percentage and divided by 10 after, so the int
		// cast truncates at tenths. With a maximum of 180 the value is 1800. Profile 0 gives 1170
		// and 900, shown as 117 and 90. Profile 1 gives 1350 and 990, shown as 135 and 99. Profile
		// 2 gives 1440 and 1170, shown as 144 and 117.
		int value = Prefs.getInt("User_WB_HeartRate_Maximun", 180);
		int Upper_Limit = value * 10;
   		int Lower_Limit = value * 10;
		// Profile 3 shows the user's stored limits instead of derived ones, defaulting to 144 and
		// 108. Any other stored value leaves both texts as they are in the layout.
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
		
		// The maximum is recomputed as 220 minus the age (age 30 gives 190) only after the limits
		// above were drawn. On this pass the limits use the previously stored maximum; the new one
		// is used on the next load or profile selection.
		Prefs.edit().putInt("User_WB_HeartRate_Maximun", (220 - Aldi_app.GetRootAge())).commit();
		tv_HR_max.setText( String.valueOf(Prefs.getInt("User_WB_HeartRate_Maximun", 180) ));

		
		// Index order must match the profile numbers in the branches above: 0, 1, 2, then 3 for
		// the user-defined profile. The same list is rebuilt in the picker and its Select handler,
		// and all three copies must keep this order.
		String [] nums = new String[] { 
				getString(R.string.Setting_Wristband_Setting_Profile_Health), 
				getString(R.string.Setting_Wristband_Setting_Profile_FatBurn), 
				getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
				getString(R.string.Setting_Wristband_Setting_Profile_User) };
		
		// The stored profile is used directly as an array index. It stays in 0..3 only because the
		// picker is the only writer shown here.
		tv_profile.setText(nums[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
		
		tv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
				RelativeLayout linearLayout = new RelativeLayout(Settings_Wristband.this);
		        final NumberPicker aNumberPicker = new NumberPicker(Settings_Wristband.this);
		        
		        String [] nums = new String[] {getString(R.string.Setting_Wristband_Setting_Profile_Health), 
		        								getString(R.string.Setting_Wristband_Setting_Profile_FatBurn), 
		        								getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
		        								getString(R.string.Setting_Wristband_Setting_Profile_User) };
		        	
		        // Picker values are array indexes 0..3. The names appear only through
		        // setDisplayedValues.
		        aNumberPicker.setMaxValue(nums.length-1);
		        aNumberPicker.setMinValue(0);
		        aNumberPicker.setWrapSelectorWheel(false);
		        aNumberPicker.setDisplayedValues(nums);
		        // Blocking descendant focus keeps the picker's text field from taking focus, so
		        // the choice is made by scrolling.
		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Profile", 0));
		        
		    			    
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

		       					// The profile is committed before the limits are recomputed,
		       					// because the branches below read it back from Prefs.
		       					Prefs.edit().putInt("User_WB_HeartRate_Profile", (int)Type).commit();
		       					
		       					String [] nums = new String[] { 
		       							getString(R.string.Setting_Wristband_Setting_Profile_Health), 
		       							getString(R.string.Setting_Wristband_Setting_Profile_FatBurn), 
		       							getString(R.string.Setting_Wristband_Setting_Profile_Aerobic) ,
		       							getString(R.string.Setting_Wristband_Setting_Profile_User)};
		       					
		       					tv_profile.setText(nums[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);

								// Same scaled calculation as on first load. It uses the stored
								// maximum, so the refreshed limits use the stored maximum.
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
		       		
		       					// Profile changes alter the alert limits, so they go out as an
		       					// alert-setting update.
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
		
		tv_hr_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// the limits can only be edited in the user-defined profile
            	if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                	RelativeLayout linearLayout = new RelativeLayout(Settings_Wristband.this);
    		        final NumberPicker aNumberPicker = new NumberPicker(Settings_Wristband.this);
    		       
    		        
    		        // 186 entries cover 40 to 225 bpm. Picker index i stands for i + 40 bpm.
    		        String [] nums = new String[186];
    	    		for(int i=0; i<nums.length; i++)
    	    		        nums[i] = String.valueOf(i+40);
    		        	
    		        aNumberPicker.setMaxValue(nums.length-1);
    		        aNumberPicker.setMinValue(0);
    		        aNumberPicker.setWrapSelectorWheel(false);
    		        aNumberPicker.setDisplayedValues(nums);
    		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    		        // The stored bpm is turned back into an index. The default 144 lands on index
    		        // 104.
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
    		       					// Convert the index back to bpm before storing, so Prefs
    		       					// always holds the real rate, not the picker position.
    		       					int value = aNumberPicker.getValue() + 40;
    		       					
    		       					Prefs.edit().putInt("User_WB_HeartRate_Upper", value).commit();

    		       					// Only the upper limit is written here. The lower limit is
    		       					// left unchanged.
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
		
		tv_hr_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// the limits can only be edited in the user-defined profile
            	if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                	RelativeLayout linearLayout = new RelativeLayout(Settings_Wristband.this);
    		        final NumberPicker aNumberPicker = new NumberPicker(Settings_Wristband.this);
    		       
    		        
    		        // Same 40 to 225 bpm range and index offset as the upper-limit picker.
    		        String [] nums = new String[186];
    	    		for(int i=0; i<nums.length; i++)
    	    		        nums[i] = String.valueOf(i+40);
    		        	
    		        aNumberPicker.setMaxValue(nums.length-1);
    		        aNumberPicker.setMinValue(0);
    		        aNumberPicker.setWrapSelectorWheel(false);
    		        aNumberPicker.setDisplayedValues(nums);
    		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    		        // The default 108 lands on index 68.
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
    		       					// Convert the index back to bpm before storing, so Prefs
    		       					// always holds the real rate, not the picker position.
    		       					int value = aNumberPicker.getValue() + 40;
    		       					
    		       					Prefs.edit().putInt("User_WB_HeartRate_Lower", value).commit();

    		       					// Only the lower limit is written here. The upper limit is
    		       					// left unchanged.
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
	
		 

		// The stored interval is an index into this list, not a number of minutes. The default 2
		// selects "15 min". The same list is rebuilt twice in the listener below, and the copies
		// must keep the same order.
		String [] nums2 = new String[] { 
				"5 " + getString(R.string.Unit_min), 
				"10 " + getString(R.string.Unit_min), 
				"15 " + getString(R.string.Unit_min),
				"30 " + getString(R.string.Unit_min),
				"60 " + getString(R.string.Unit_min)};
		
		tv_interval.setText(nums2[Prefs.getInt("User_WB_HeartRate_Interval", 2)]);
		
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
		        // The picker works on the same 0..4 index that is stored, so no offset is needed.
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

		       					// The index is stored as-is. The code that sends it to the band
		       					// interprets it through the logging update.
		       					Prefs.edit().putInt("User_WB_HeartRate_Interval", (int)interval).commit();
		       					
		       					 String [] nums = new String[] { 
		       						"5 " + getString(R.string.Unit_min), 
		       						"10 " + getString(R.string.Unit_min), 
		       						"15 " + getString(R.string.Unit_min),
		       						"30 " + getString(R.string.Unit_min),
		       						"60 " + getString(R.string.Unit_min)};
		       		
		       					// The text comes from the local selection, which matches what was
		       					// just committed.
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
		
		
		// The span defaults to 08:00 through 18:00. Hour is 0..23 and minute is 0..59, as the
		// TimePickerDialog returns them.
		int selectedHour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
		int selectedMinute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
		// The Calendar only carries hour and minute for formatting; its date part is never shown.
		Calendar Temp = Calendar.getInstance();
		Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
		Temp.set(Calendar.MINUTE, selectedMinute);
		// The 24-hour flag defaults to true. In 12-hour mode 18:00 is shown as "06:00 PM", with
		// the AM/PM marker from the default locale.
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
		
		tv_span_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	
            	// The picker opens at the stored time and uses the same 24-hour flag, so what is
            	// picked matches how it is displayed.
            	int hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
				int minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
		
				
				TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Wristband.this, new TimePickerDialog.OnTimeSetListener() {
				    @Override
				    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
				    	// Hour and minute are committed separately. Each commit is a separate
				    	// write.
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
            	
            	
            	// The end picker works the same as the start picker, with its own keys and the
            	// 18:00 default.
            	int hour = Prefs.getInt("User_Band_Span_End_Hour", 18);
				int minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
		
				
				TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Wristband.this, new TimePickerDialog.OnTimeSetListener() {
				    @Override
				    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
				    	// Hour and minute are committed separately, the same as for the start
				    	// time.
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
		
		
		// This is a separate preferences file from Prefs. The debug flag lives here, not with the
		// other settings.
		Prefs_SDK = getSharedPreferences("WristBand_SDK", android.content.Context.MODE_PRIVATE);
	
		Switch TempButton = (Switch) findViewById(R.id.setting_wristband_clear);
		
		// The flag is written true before it is read, so the check below always sets the switch
		// on.
		Prefs_SDK.edit().putBoolean("Debug_HR_Clear", true).commit();
		
		
		 if (Prefs_SDK.getBoolean("Debug_HR_Clear",true))
			 TempButton.setChecked(true);
		 else
			 TempButton.setChecked(false);
		 
		 // The change listener does nothing, so toggling the switch stores nothing.
		 TempButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			    @Override
			    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    }
		});
		
		// The switch is hidden, so the user never sees it.
		TempButton.setVisibility(View.GONE);
		
		
		// The three info icons each open a text-only dialog; the Setting_Info strings hold the
		// text.
		AutomaticInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Wristband.this);
            	
		        TextView myMsg = new TextView(Settings_Wristband.this);
		        
		        
		        	myMsg.setText(getString(R.string.Setting_Info_Automatic));
		        
		        
		        myMsg.setGravity(Gravity.CENTER_HORIZONTAL |
		        		Gravity.CENTER_VERTICAL);

		        
		        dialog.setView(myMsg);
		        
		        
		        // The dialog is not cancelable, so it closes only through OK.
		        dialog.setCancelable(false);
		        // The OK listener is empty because an AlertDialog button dismisses the dialog on
		        // its own.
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
	
}
