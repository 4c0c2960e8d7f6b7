/*
 * Shows a form for adding a heart-rate workout record or editing an existing one, then hands the
 * result to the application object for storage and synchronization. onCreate reads the edit flag,
 * fills every field with defaults in InitComp, wires the pickers and text-field listeners in
 * InitAction, and in edit mode overwrites the defaults from the stored summary in InitOldData. The
 * dialogs and focus listeners write into shared fields (start time, duration, sport type,
 * distance, calories, heart rate), and the on-screen views mirror those fields. On submit the
 * fields are packed into a SummaryData and passed on to be added or edited, after which the screen
 * closes.
 */
package com.gardenia.stayfit.hrm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class HRM_history_add_edit extends Activity{

	/**
	 * Set from the HRM_form_edit extra; it chooses the form title and whether submit adds a record
	 * or edits the one named by OriginalDate.
	 */
	private boolean isEdit = false;
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	
	private TextView StartTime_val;
	private TextView Duration_val;
	private TextView ImageIcon_val;
	private TextView Submit_but;
	private EditText Distance_val;
	private EditText Calories_val;
	private EditText HeartRate_val;
	private EditText Comment_val;
	private TextView Form_Title;
	
	/**
	 * Built in InitComp from the 24-hour and day-first preferences, so it must exist before any
	 * start time is shown.
	 */
	private SimpleDateFormat sdf_start;
	private Calendar StartTime_Calendar = Calendar.getInstance();
	/**
	 * Holds the duration as a time of day on a fixed base date at midnight, so formatting it with
	 * sdf_duration gives hours, minutes and seconds; for example 3723 seconds added shows as
	 * 01:02:03.
	 */
	private Calendar Duration_Calendar = Calendar.getInstance();
	private SimpleDateFormat sdf_duration = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Duration in seconds, kept alongside Duration_Calendar; zero means no duration was chosen,
	 * and submit then refuses to save.
	 */
	private int Duration = 0;
	
	private int SportType;
	/**
	 * Held in kilometres; miles appear only on screen, converted with KmToMile.
	 */
	private double Distance;
	private int HeartRate;
	private int Calories;
	/**
	 * Heart-rate zone limits, from the very-high threshold (Level4) down to the very-low one
	 * (Level1), saved with each record.
	 */
	private int Level4;
	private int Level3;
	private int Level2;
	private int Level1;
	/**
	 * Name of the record being edited, passed to the edit call on submit; it stays unset for new
	 * records.
	 */
	private String OriginalDate;
	
	/**
	 * Miles per kilometre: multiply to show miles, divide to turn entered miles back into
	 * kilometres.
	 */
	private final double KmToMile = 0.6215040397762586;
	
	/**
	 * Indexed by sport type, the same index as the activity_type string array shown in the type
	 * picker, so both lists must keep the same order and length.
	 */
	private final int[] mPics = {R.drawable.typeicon_aerobics,R.drawable.typeicon_badminton,R.drawable.typeicon_basketball,R.drawable.typeicon_baseball,
			R.drawable.typeicon_climbing,R.drawable.typeicon_cross_country_skiing,R.drawable.typeicon_cycling,R.drawable.typeicon_ergometer,R.drawable.typeicon_rugby,
			R.drawable.typeicon_football,R.drawable.typeicon_golfing,R.drawable.typeicon_gymnastics,R.drawable.typeicon_hiking,R.drawable.typeicon_icehockey,
			R.drawable.typeicon_kajak,R.drawable.typeicon_mountain_biking,R.drawable.typeicon_nordic_walking,R.drawable.typeicon_riding,R.drawable.typeicon_road_biking,
			R.drawable.typeicon_rowing,R.drawable.typeicon_rowingmachine,R.drawable.typeicon_running,R.drawable.typeicon_sailing,R.drawable.typeicon_skating,
			R.drawable.typeicon_sking,R.drawable.typeicon_spinning,R.drawable.typeicon_squash,R.drawable.typeicon_strengt_training,R.drawable.typeicon_surfing,
			R.drawable.typeicon_swimming,R.drawable.typeicon_tennis,R.drawable.typeicon_treadmill,R.drawable.typeicon_vollyball,R.drawable.typeicon_walking,
			R.drawable.typeicon_yoga,R.drawable.typeicon_others};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrm_history_form);
		
		// InitComp reads isEdit to pick the form title, so the flag has to be taken from the
		// extras before it runs.
		Bundle extras = getIntent().getExtras();
        isEdit = extras.getBoolean("HRM_form_edit");
        
        Aldi_app = (Aldi_application) getApplicationContext();
	    Prefs = getSharedPreferences(getString(R.string.app_prefs_name),
				Context.MODE_PRIVATE);
	    // The custom title bar is inflated here, which is why its back layout can be found and
	    // restyled just after.
	    InitActionBar(isEdit);
	    ((RelativeLayout) findViewById(R.id.titlebar_back_layout))
		.setBackgroundResource(R.drawable.chest_back);
	    
	    
		// Defaults are filled first; in edit mode InitOldData then overwrites them, relying on the
		// views and sdf_start set up here.
		InitComp();
		InitAction();
        
        if(isEdit)
        {
        	InitOldData(extras.getString("HRM_form_Name"));
        }
	}
	@Override
    protected void onResume() {
    	super.onResume();
    }
	
	/**
	 * Attaches every input handler: dialogs for start time, duration and sport type, focus
	 * listeners that parse and clamp the numeric fields, and the submit button that saves.
	 */
	private void InitAction()
	{
		StartTime_val.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Opens a combined date and time dialog preset to the current start time.
				final View dialogView = View.inflate(HRM_history_add_edit.this, R.layout.custom_date_time_picker, null);
				final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
				// Dates after the moment the dialog opens cannot be picked.
				datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
				datePicker.updateDate(StartTime_Calendar.get(Calendar.YEAR) , StartTime_Calendar.get(Calendar.MONTH), StartTime_Calendar.get(Calendar.DAY_OF_MONTH));
				timePicker.setCurrentHour(StartTime_Calendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(StartTime_Calendar.get(Calendar.MINUTE));
				// The clock style follows the same 24-hour preference that chose sdf_start.
				timePicker.setIs24HourView(Prefs.getBoolean("Setting_User_24_Hour",true));
				final AlertDialog alertDialog = new AlertDialog.Builder(HRM_history_add_edit.this).create(); 

				
				dialogView.findViewById(R.id.Date_Time_Picker_Select).setOnClickListener(new View.OnClickListener() {
					  @Override 
					  public void onClick(View view) {
						  DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
						  TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
						  
						  // A fresh calendar is built from the pickers, so only minute precision
						  // is kept and the seconds are zeroed next.
						  StartTime_Calendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(),timePicker.getCurrentMinute());  
						  StartTime_Calendar.set(Calendar.SECOND, 0);

						  StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime()));

						  alertDialog.dismiss(); 
					  } 
				});
			    dialogView.findViewById(R.id.Date_Time_Picker_Cancel).setOnClickListener(new View.OnClickListener() {
					  @Override 
					  public void onClick(View view) {
						  alertDialog.dismiss(); 
					  } 
				});
					  alertDialog.setView(dialogView); 
					  alertDialog.show();  
				
				
			}
		});
		
		Duration_val.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds three wheels for hours, minutes and seconds, each preset from
				// Duration_Calendar.
				RelativeLayout linearLayout = new RelativeLayout(HRM_history_add_edit.this);

				final NumberPicker aNumberPicker_hour = new NumberPicker(HRM_history_add_edit.this);
				String[] twentyfour = new String[24];
		        for (int i = 0; i < twentyfour.length; i++) {
		        	// Labels are zero-padded to two digits, so 7 shows as 07.
		        	twentyfour[i] = (i>9)?String.valueOf(i):"0" + String.valueOf(i); 
		        }
		        aNumberPicker_hour.setMaxValue(twentyfour.length - 1);
		        aNumberPicker_hour.setMinValue(0);
		        aNumberPicker_hour.setDisplayedValues(twentyfour);
		        aNumberPicker_hour.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker_hour.setWrapSelectorWheel(true);
		        aNumberPicker_hour.setValue(Duration_Calendar.get(Calendar.HOUR_OF_DAY));
		        
				final NumberPicker aNumberPicker_minute = new NumberPicker(HRM_history_add_edit.this);
				String[] sixty = new String[60];
		        for (int i = 0; i < sixty.length; i++) {
		        	sixty[i] = (i>9)?String.valueOf(i):"0" + String.valueOf(i); 
		        }
		        aNumberPicker_minute.setMaxValue(sixty.length - 1);
		        aNumberPicker_minute.setMinValue(0);
		        aNumberPicker_minute.setDisplayedValues(sixty);
		        aNumberPicker_minute.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker_minute.setWrapSelectorWheel(true);
		        aNumberPicker_minute.setValue(Duration_Calendar.get(Calendar.MINUTE));
		        // The minute wheel is centred, and its id anchors the colons and the other wheels
		        // in the layout rules below.
		        aNumberPicker_minute.setId(80164523);
		        
		        final NumberPicker aNumberPicker_second = new NumberPicker(HRM_history_add_edit.this);
		        aNumberPicker_second.setMaxValue(sixty.length - 1);
		        aNumberPicker_second.setMinValue(0);
		        aNumberPicker_second.setDisplayedValues(sixty);
		        aNumberPicker_second.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker_second.setWrapSelectorWheel(true);
		        aNumberPicker_second.setValue(Duration_Calendar.get(Calendar.SECOND));
		        
		        TextView MinuteSecond = new TextView(HRM_history_add_edit.this);
		        MinuteSecond.setText(":");
		        MinuteSecond.setTextSize(20);
		        MinuteSecond.setWidth(10);
		        MinuteSecond.setHeight(90);
				MinuteSecond.setGravity(Gravity.CENTER);
				MinuteSecond.setId(3467246);
		        
		        TextView HourMinute = new TextView(HRM_history_add_edit.this);
		        HourMinute.setText(":");
		        HourMinute.setTextSize(20);
		        HourMinute.setWidth(10);
		        HourMinute.setHeight(90);
		        HourMinute.setGravity(Gravity.CENTER);
		        HourMinute.setId(125124);
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10,30);
		        linearLayout.setLayoutParams(params);
		        
		        // Layout order: minutes in the centre, a colon on each side, seconds right of the
		        // right colon and hours left of the left colon.
		        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        linearLayout.addView(aNumberPicker_minute, numPicerParams);
		        
		        RelativeLayout.LayoutParams numPicerParams_MinuteSecond = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams_MinuteSecond.addRule(RelativeLayout.RIGHT_OF, aNumberPicker_minute.getId());
		        numPicerParams_MinuteSecond.addRule(RelativeLayout.CENTER_VERTICAL);
		        numPicerParams_MinuteSecond.setMargins(15, 0, 0, 0);
		        linearLayout.addView(MinuteSecond, numPicerParams_MinuteSecond);
		        
		        RelativeLayout.LayoutParams numPicerParams_HourMinute = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams_HourMinute.addRule(RelativeLayout.LEFT_OF, aNumberPicker_minute.getId());
		        numPicerParams_HourMinute.addRule(RelativeLayout.CENTER_VERTICAL);
		        numPicerParams_HourMinute.setMargins(0, 0, 15, 0);
		        linearLayout.addView(HourMinute, numPicerParams_HourMinute);
		        
		        RelativeLayout.LayoutParams numPicerParams_Second = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams_Second.addRule(RelativeLayout.RIGHT_OF, MinuteSecond.getId());
		        numPicerParams_Second.addRule(RelativeLayout.CENTER_VERTICAL);
		        numPicerParams_Second.setMargins(15, 0, 0, 0);
		        linearLayout.addView(aNumberPicker_second, numPicerParams_Second);
		        
		        RelativeLayout.LayoutParams numPicerParams_Hour = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams_Hour.addRule(RelativeLayout.LEFT_OF, HourMinute.getId());
		        numPicerParams_Hour.addRule(RelativeLayout.CENTER_VERTICAL);
		        numPicerParams_Hour.setMargins(0, 0, 15, 0);
		        linearLayout.addView(aNumberPicker_hour, numPicerParams_Hour);
		        
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HRM_history_add_edit.this);
				// set title
				alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_Duration));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {

						// Resetting to the base midnight before adding stops the previous duration
						// from accumulating; for example 1 h 2 min 3 s adds 3600 + 120 + 3 = 3723
						// seconds.
						Duration_Calendar.set(2010, 1, 1, 0, 0, 0);
						Duration_Calendar.add(Calendar.SECOND, aNumberPicker_hour.getValue()*60*60 + aNumberPicker_minute.getValue()*60 + aNumberPicker_second.getValue());
						// The same total in seconds, kept for the zero check on submit.
						Duration = aNumberPicker_hour.getValue()*60*60 + aNumberPicker_minute.getValue()*60 + aNumberPicker_second.getValue();
						Duration_val.setText(sdf_duration.format(Duration_Calendar.getTime()));
	
					}
				})
				.setNegativeButton(getString(R.string.Common_Action_Cancel),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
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
		
		ImageIcon_val.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// Shows the type picker with a large icon for the selected type and faded icons
				// for the types before and after it.
				RelativeLayout linearLayout = new RelativeLayout(HRM_history_add_edit.this);
				final TextView TypeIcon = new TextView(HRM_history_add_edit.this);
				TypeIcon.setWidth(90);
				TypeIcon.setHeight(90);
				TypeIcon.setGravity(Gravity.CENTER);
				TypeIcon.setId(80164516);
				
				final TextView TypeIcon_P = new TextView(HRM_history_add_edit.this);
				TypeIcon_P.setWidth(90);
				TypeIcon_P.setHeight(90);
				TypeIcon_P.setGravity(Gravity.CENTER);
				
				final TextView TypeIcon_F = new TextView(HRM_history_add_edit.this);
				TypeIcon_F.setWidth(90);
				TypeIcon_F.setHeight(90);
				TypeIcon_F.setGravity(Gravity.CENTER);
				
				// The neighbouring icons are drawn at 20% opacity so the current one stands out.
				TypeIcon_P.setAlpha(((float) 0.2));
				TypeIcon_F.setAlpha(((float) 0.2));
				
				final NumberPicker aNumberPicker_sig = new NumberPicker(HRM_history_add_edit.this);
				String[] typelist = getResources().getStringArray(R.array.activity_type);
				aNumberPicker_sig.setMaxValue(typelist.length - 1);
				aNumberPicker_sig.setMinValue(0);
				aNumberPicker_sig.setDisplayedValues(typelist);
				aNumberPicker_sig.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				// No wrapping, so the first and last types are real ends, where a blank image
				// takes the place of the missing neighbour.
				aNumberPicker_sig.setWrapSelectorWheel(false);
				aNumberPicker_sig.setValue(SportType);
		        aNumberPicker_sig.setId(80164523);
		        
		        // At index 0 there is no previous type, and at the last index of mPics no next
		        // type, so those slots show null_image instead of reading outside the array.
		        if(SportType==0)
		        {
		        	TypeIcon_P.setBackgroundResource(R.drawable.null_image);
		        }
		        else
		        {	
		        	TypeIcon_P.setBackgroundResource(mPics[SportType-1]);	
		        }
		        TypeIcon.setBackgroundResource(mPics[SportType]);
		        if(SportType==mPics.length-1)
		        {
		        	TypeIcon_F.setBackgroundResource(R.drawable.null_image);
		        }
		        else
		        {
		        	TypeIcon_F.setBackgroundResource(mPics[SportType+1]);
		        }

		        
		        // The three icons sit left of the picker: previous aligned to its top, current
		        // centred, next aligned to its bottom.
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10,50);
		        linearLayout.setLayoutParams(params);
		        
		        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        linearLayout.addView(aNumberPicker_sig, numPicerParams);
		        
		        RelativeLayout.LayoutParams numPicerParams_icon = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams_icon.addRule(RelativeLayout.LEFT_OF, aNumberPicker_sig.getId());
		        numPicerParams_icon.addRule(RelativeLayout.CENTER_VERTICAL);
		        numPicerParams_icon.setMargins(0, 0, 40, 0);
		        linearLayout.addView(TypeIcon, numPicerParams_icon);

		        RelativeLayout.LayoutParams numPicerParams_icon_P = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams_icon_P.addRule(RelativeLayout.LEFT_OF, aNumberPicker_sig.getId());
		        // The previous icon lines up with the picker's top, offset 50 down. The next
		        // icon lines up with the picker's bottom, offset 50 up. Together they stack around
		        // the current one.
		        numPicerParams_icon_P.addRule(RelativeLayout.ALIGN_TOP, aNumberPicker_sig.getId());
		        numPicerParams_icon_P.setMargins(0, 50, 40, 0);
		        linearLayout.addView(TypeIcon_P, numPicerParams_icon_P);

		        RelativeLayout.LayoutParams numPicerParams_icon_F = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams_icon_F.addRule(RelativeLayout.LEFT_OF, aNumberPicker_sig.getId());
		        numPicerParams_icon_F.addRule(RelativeLayout.ALIGN_BOTTOM, aNumberPicker_sig.getId());
		        numPicerParams_icon_F.setMargins(0, 0, 40, 50);
		        linearLayout.addView(TypeIcon_F, numPicerParams_icon_F);
		        
		        // Keeps the three preview icons in step with the wheel as it turns, using the same
		        // end rules as the initial setup.
		        aNumberPicker_sig.setOnValueChangedListener(new OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

				        if(newVal==0)
				        {
				        	TypeIcon_P.setBackgroundResource(R.drawable.null_image);
				        }
				        else
				        {
				        	TypeIcon_P.setBackgroundResource(mPics[newVal-1]);
				        }
						
						TypeIcon.setBackgroundResource(mPics[newVal]);
						
						if(newVal==mPics.length-1)
				        {
							TypeIcon_F.setBackgroundResource(R.drawable.null_image);
				        }
				        else
				        {
				        	TypeIcon_F.setBackgroundResource(mPics[newVal+1]);
				        }
					}
				});
		        
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HRM_history_add_edit.this);
				// set title
				alertDialogBuilder.setTitle(getString(R.string.HRM_edit_selection_Activity_type));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						// Only the Select button commits the type; cancelling leaves SportType and
						// the form icon unchanged.
						SportType = aNumberPicker_sig.getValue();
						
						ImageIcon_val.setBackgroundResource(mPics[SportType]);
					}
				})
				.setNegativeButton(getString(R.string.Common_Action_Cancel),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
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
		
		// On focus the field shows the bare number in the user's unit for editing; on losing focus
		// the text is parsed, clamped, stored as kilometres and shown again with its unit.
		Distance_val.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if (hasFocus)
				{
					if(Prefs.getBoolean("Setting_User_isMetric",true))
					{
						Distance_val.setText(String.format("%.2f",Distance));
					}
					else
					{
						Distance_val.setText(String.format("%.2f",Distance*KmToMile));
					}
				}
				else
				{
					// Commas are turned into dots so input typed with a comma decimal separator
					// still parses.
					String EditValue = Distance_val.getText().toString().replace(",", ".");
					if(EditValue.equals(""))
					{
						// An empty field becomes one unit of distance, not zero.
						EditValue = "1.0";
					}
					double value;
					try
					{
						value = Double.parseDouble(EditValue);
					}
					catch (NumberFormatException e)
					{
						// Unparseable text falls back to the current distance in the displayed
						// unit, so the stored value stays the same.
						value = Prefs.getBoolean("Setting_User_isMetric",true) ? Distance : Distance*KmToMile;
					}
					// Values are clamped in the displayed unit: 12000 becomes 9999.99, and
					// anything at or below 0.01 becomes 0.
					if(value>=9999.99)
					{
						value = 9999.99;
					}
					else if(value<=0.01)
					{
						value = 0;
					}

					if(Prefs.getBoolean("Setting_User_isMetric",true))
					{
						Distance = value;
						Distance_val.setText(String.format("%.2f",Distance) + " " + getString(R.string.Unit_Km));
					}
					else
					{
						// Miles are converted back to kilometres; for example 5 miles stores about
						// 8.045 km and still shows as 5.00.
						Distance = value/KmToMile;
						Distance_val.setText(String.format("%.2f",Distance*KmToMile) + " " + getString(R.string.Unit_Mile));
					}
				}
			}
		});
		
		// Same focus pattern as distance: bare number while editing, then clamped to 0 to 99999,
		// truncated to a whole number and shown with the unit; empty text counts as 0, and 250.7
		// stores 250.
		Calories_val.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					Calories_val.setText(String.valueOf(Calories));
				}
				else
				{
					String EditValue = Calories_val.getText().toString();
					if(EditValue.equals(""))
					{
						EditValue = "0";
					}
					double value = Double.parseDouble(EditValue);
					if((int)value>=99999)
					{
						value = 99999;
					}
					else if((int)value<=0)
					{
						value = 0;
					}
					Calories = (int)value;
					
					Calories_val.setText(String.valueOf(Calories) + " " + getString(R.string.Unit_KCalories));
				}
			}
		});
		
		// Same pattern for heart rate, clamped to 0 to 280 beats per minute; empty text counts as
		// 0.
		HeartRate_val.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					HeartRate_val.setText(String.valueOf(HeartRate));
				}
				else
				{
					String EditValue = HeartRate_val.getText().toString();
					if(EditValue.equals(""))
					{
						EditValue = "0";
					}
					double value = Double.parseDouble(EditValue);
					if((int)value>=280)
					{
						value = 280;
					}
					else if((int)value<=0)
					{
						value = 0;
					}
					HeartRate = (int)value;
					HeartRate_val.setText(String.valueOf(HeartRate) + " " + getString(R.string.Unit_BPM));
				}
			}
		});
		
		Submit_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus fires the focused field's focus-loss listener, so text still
				// being typed is parsed into Distance, Calories or HeartRate before they are read
				// below.
				Distance_val.clearFocus();
				Calories_val.clearFocus();
				HeartRate_val.clearFocus();
				Comment_val.clearFocus();
				
				// A record is saved only when a duration has been chosen; a zero duration shows a
				// message instead.
				if((Duration>0))
				{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					
					// The duration passed is rebuilt from Duration_Calendar's hour, minute and
					// second, and the start time goes in both as milliseconds and as a yyyy-MM-dd
					// HH:mm:ss string.
					SummaryData Summary = new SummaryData(SportType,StartTime_Calendar.getTimeInMillis(),
							Distance,Duration_Calendar.get(Calendar.HOUR_OF_DAY) *60*60 + Duration_Calendar.get(Calendar.MINUTE) *60 + Duration_Calendar.get(Calendar.SECOND) ,
							String.valueOf(Calories),sdf.format(StartTime_Calendar.getTime()));
					
					Summary.setHeartRate(HeartRate);
					// Manually entered records carry no point or lap data, so empty lists are set.
					Summary.SetPoint_Dataset(new ArrayList<>());
					Summary.SetLap_Dataset(new ArrayList<>());
					Summary.setHR_Vhigh(Level4);
					Summary.setHR_High(Level3);
					Summary.setHR_Low(Level2);
					Summary.setHR_Vlow(Level1);
					// Line breaks are stored as the #@! marker; InitOldData turns the marker back
					// into line breaks.
					Summary.setComment(Comment_val.getText().toString().replace("\n", "#@!"));
					
					// New records are added; edits pass OriginalDate so the existing entry can be
					// matched; in both cases synchronization runs and then the screen closes.
					if(!isEdit)
					{
						Aldi_app.syncdl_addHRData(Summary);
					}
					else
					{
						Aldi_app.syncdl_editHRData(Summary,OriginalDate);
					}
					Aldi_app.DataSynchronization();
					
					
					HRM_history_add_edit.this.finish();
				}
				else if (Duration==0)
				{
					AlertDialog.Builder dialogAlert = new AlertDialog.Builder(HRM_history_add_edit.this);

		    		dialogAlert.setTitle(null)
		    	    .setMessage(getString(R.string.Chest_add_edit_null_duration))
		    	    .setPositiveButton(getString(R.string.Common_Action_Yes),
						    new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {	    									
									dialog.cancel();
									dialog.dismiss();
								
						    }});
		    		dialogAlert.show();
				}
				
				
			}
		});
	}
	
	/**
	 * Looks up the views, picks the start-time format from two display preferences, and fills the
	 * form with defaults: the current time, zero duration, distance, calories and heart rate, the
	 * application's current activity type, and heart-rate zone limits from preferences (180, 140,
	 * 100 and 60 when unset).
	 */
	private void InitComp()
	{
		Aldi_app = (Aldi_application) getApplicationContext();
	    Prefs = getSharedPreferences(getString(R.string.app_prefs_name),
				Context.MODE_PRIVATE);
		
        StartTime_val = (TextView) findViewById(R.id.HRM_edit_val_date);
        Duration_val = (TextView) findViewById(R.id.HRM_edit_val_duration);
        ImageIcon_val = (TextView) findViewById(R.id.HRM_edit_val_type);
        Distance_val = (EditText) findViewById(R.id.HRM_edit_val_distance);
        Calories_val = (EditText) findViewById(R.id.HRM_edit_val_calories);
        HeartRate_val = (EditText) findViewById(R.id.HRM_edit_val_heartrate);
        Submit_but = (TextView) findViewById(R.id.HRM_edit_val_submit);
        Form_Title = (TextView) findViewById(R.id.HRM_edit_form_title);
        Comment_val = (EditText) findViewById(R.id.HRM_edit_val_comment);
        
        // Four formats: day-first or month-first, each with a 24-hour clock or a 12-hour clock
        // with an AM/PM marker.
        if(Prefs.getBoolean("Setting_User_24_Hour",true))
        {
        	if(Prefs.getBoolean("Setting_User_is_DDMMYY",true))
    		{
    			sdf_start = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    		}
    		else
    		{
    			sdf_start = new SimpleDateFormat("MM/dd/yyyy HH:mm");
    		}
        }
        else
        {
        	if(Prefs.getBoolean("Setting_User_is_DDMMYY",true))
    		{
    			sdf_start = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
    		}
    		else
    		{
    			sdf_start = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
    		}
        }
        
        if(isEdit)
        {
        	Form_Title.setText(getString(R.string.Scale_edit_title_form_isedit));
        }
        else
        {
        	Form_Title.setText(getString(R.string.Scale_edit_title_form_notedit));
        }
        
        SportType = Aldi_app.HRM_getActivityType();
		// Base midnight means a zero duration, shown as 00:00:00.
		Duration_Calendar.set(2010, 1, 1, 0, 0, 0);
		Distance = 0;
		Calories = 0;
		HeartRate = 0;
		Level4 = Prefs.getInt("Setting_Chest_HeartRateZone_VHigh",180);
		Level3 = Prefs.getInt("Setting_Chest_HeartRateZone_High",140);
		Level2 = Prefs.getInt("Setting_Chest_HeartRateZone_Low",100);
		Level1 = Prefs.getInt("Setting_Chest_HeartRateZone_VLow",60);
		
		StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime()));
		Duration_val.setText(sdf_duration.format(Duration_Calendar.getTime()));
		// Shown with one decimal and no unit until the field first loses focus; while the value is
		// 0 no unit conversion matters.
		Distance_val.setText(String.format("%.1f",Distance));
		ImageIcon_val.setBackgroundResource(mPics[SportType]);
		HeartRate_val.setText(String.valueOf(HeartRate) + " " + getString(R.string.Unit_BPM));
		Calories_val.setText(String.valueOf(Calories) + " " + getString(R.string.Unit_KCalories));
	}
	
	/**
	 * Fills the form from the summary the application currently holds, keeping the given name as
	 * OriginalDate for the edit call on submit; the record's own heart-rate zone limits replace
	 * the preference values.
	 */
	private void InitOldData(String Table)
	{
		OriginalDate = Table;
		SummaryData SummaryData = Aldi_app.Chest_getHistory_Summary();
		
		Duration_Calendar.set(2010, 1, 1, 0, 0, 0);
		// The stored duration in seconds is laid over the base midnight so it formats as hours,
		// minutes and seconds.
		Duration_Calendar.add(Calendar.SECOND, SummaryData.getDuration());
		StartTime_Calendar.setTimeInMillis(SummaryData.getStartDate());
		Duration = SummaryData.getDuration();
		SportType = SummaryData.getType();
		Distance = SummaryData.getDistance();
		// Calories are stored as text in SummaryData and parsed back to an int here.
		Calories = Integer.valueOf(SummaryData.getCalories());
		HeartRate = SummaryData.getHeartRate();
		StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime()));
		Duration_val.setText(sdf_duration.format(Duration_Calendar.getTime()));
		if(Prefs.getBoolean("Setting_User_isMetric",true))
		{
			Distance_val.setText(String.format("%.2f",Distance) + " " + getString(R.string.Unit_Km));
		}
		else
		{
			Distance_val.setText(String.format("%.2f",Distance*KmToMile) + " " + getString(R.string.Unit_Mile));
		}
		ImageIcon_val.setBackgroundResource(mPics[SportType]);
		HeartRate_val.setText(String.valueOf(HeartRate) + " " + getString(R.string.Unit_BPM));
		Calories_val.setText(String.valueOf(Calories) + " " + getString(R.string.Unit_KCalories));
		Comment_val.setText(SummaryData.getComment().replace("#@!", "\n"));
		Level4 = SummaryData.getHR_Vhigh();
		Level3 = SummaryData.getHR_High();
		Level2 = SummaryData.getHR_Low();
		Level1 = SummaryData.getHR_Vlow();
	}
	/**
	 * Replaces the action bar with a custom title bar whose back area acts like the system back
	 * button.
	 */
	private void InitActionBar(boolean sel) {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		((TextView) findViewById(R.id.titlebar_msg))
				.setText(R.string.title_bar_chest_normal);

		RelativeLayout BackAction = ((RelativeLayout) findViewById(R.id.titlebar_back_layout));
		BackAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HRM_history_add_edit.this.onBackPressed();
			}
		});
	}
	
}
