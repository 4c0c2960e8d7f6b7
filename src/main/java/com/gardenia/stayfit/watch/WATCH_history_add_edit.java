/*
 * An Android form for adding or editing one workout record: start time, duration, activity type,
 * distance, calories, heart rate and a comment. onCreate reads the edit flag from the intent and
 * builds the title bar. InitComp then binds the views and fills in defaults, and InitAction
 * attaches the dialogs and focus handlers. In edit mode, InitOldData then overwrites the defaults
 * from the application's current history summary. InitComp must run before InitOldData, because it
 * builds the start-time format that InitOldData uses. The dialogs and focus-loss handlers keep the
 * shared fields in step with the text shown, and Submit turns those fields into a BLEwatch_summary
 * that is added or edited through the application object.
 */
package com.gardenia.stayfit.watch;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardenia.stayfit.application.Aldi_application;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class WATCH_history_add_edit extends Activity {

	// system 
	private Aldi_application Aldi_app;
	/**
	 * Preferences read here are the 24-hour flag, the day-first date flag, the metric flag and the
	 * user code; every boolean one defaults to true when unset.
	 */
	private SharedPreferences Prefs;
	
	/**
	 * Set from the intent before InitComp runs, because InitComp picks the form title from it and
	 * Submit picks add or edit from it.
	 */
	private boolean isEdit = false;
	
	
	// view widget    
	private TextView StartTime_val , Duration_val , ImageIcon_val , Submit_but , Form_Title ; 
	private EditText Distance_val , Calories_val , HeartRate_val ;
	private EditText Comment_val;
	// date time
	private Calendar StartTime_Calendar =  Calendar.getInstance();
	/**
	 * Holds the duration as a time of day on a fixed base date, so the hour, minute and second
	 * fields read back as the duration's parts.
	 */
	private Calendar Duration_Calendar = Calendar.getInstance() ;
	/**
	 * Built in InitComp from the 24-hour and day-first preferences; it formats only the start time
	 * shown on the form.
	 */
	private SimpleDateFormat sdf_start ;				//date time
	/**
	 * Formats Duration_Calendar's time of day, so it can show durations up to 23:59:59.
	 */
	private SimpleDateFormat sdf_duration = new SimpleDateFormat("HH:mm:ss");   
	/**
	 * The duration in seconds that Submit checks for zero and uses to compute speed; the picker
	 * and InitOldData set it together with Duration_Calendar.
	 */
	private int Duration = 0 ;
	
	/**
	 * Always kept in kilometres; the miles preference only changes how it is shown and how typed
	 * text is converted.
	 */
	private double Distance ; 
	/**
	 * Kilometres-to-miles factor, applied when showing a distance and divided out when storing one
	 * typed in miles.
	 */
	private final double KmToMile = 0.6215040397762586;
	/**
	 * Calories are held in kcal here; the stored record carries them multiplied by 100.
	 */
	private int Calories , HeartRate ; 
	private int SportType ;
	
	/**
	 * Stays 1.0 for a new record; in edit mode the stored version replaces it.
	 */
	private String Version = "1.0";
	private double OriSpeed = 0.0;
	private  double OriDistance = 0.0;
	private int OirDuration  = 0;
	private String OriginalDate ;
	private int  OriSportType  , OriHR_M , OriHR_N , OriHR_H , OriHR_L;
	/**
	 * Set only when the type dialog's Select is pressed; until then Submit sends OriSportType
	 * rather than SportType.
	 */
	private boolean TypeChanged  = false ;
	
	 /** Activity type icons, indexed by sport type. */
    private final int[] mPics  = {  R.drawable.typeicon_aerobics,
    								R.drawable.typeicon_badminton,
    								R.drawable.typeicon_basketball,
    								R.drawable.typeicon_baseball,
    								R.drawable.typeicon_climbing,
    								R.drawable.typeicon_cross_country_skiing,
    								R.drawable.typeicon_cycling,
    								R.drawable.typeicon_ergometer,
    								R.drawable.typeicon_rugby,
    								R.drawable.typeicon_football,
    								R.drawable.typeicon_golfing,
    								R.drawable.typeicon_gymnastics,
    								R.drawable.typeicon_hiking,
    								R.drawable.typeicon_icehockey,
    								R.drawable.typeicon_kajak,
    								R.drawable.typeicon_mountain_biking,
    								R.drawable.typeicon_nordic_walking,
    								R.drawable.typeicon_riding,
    								R.drawable.typeicon_road_biking,
    								R.drawable.typeicon_rowing,
    								R.drawable.typeicon_rowingmachine,
    								R.drawable.typeicon_running,
    								R.drawable.typeicon_sailing,
    								R.drawable.typeicon_skating,
    								R.drawable.typeicon_sking,
    								R.drawable.typeicon_spinning,
    								R.drawable.typeicon_squash,
    								R.drawable.typeicon_strengt_training,
    								R.drawable.typeicon_surfing,
    								R.drawable.typeicon_swimming,
    								R.drawable.typeicon_tennis,
    								R.drawable.typeicon_treadmill,
    								R.drawable.typeicon_vollyball,
    								R.drawable.typeicon_walking,
    								R.drawable.typeicon_yoga,
    								R.drawable.typeicon_others    }; 

    
    /**
     * Order matters: the edit flag is read first, InitComp binds views and builds formats,
     * InitAction attaches listeners, and only then does InitOldData fill in an existing record.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrm_history_form);
		
         Bundle extras = getIntent().getExtras();
         // Missing key reads as false, which opens the form for a new record.
         isEdit =  extras.getBoolean("HRM_form_edit") ;
         Aldi_app = (Aldi_application) getApplicationContext() ;
         Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
         
        InitActionBar(isEdit) ;

		
		InitComp() ;
        InitAction() ; 
        
        // The name extra is kept as OriginalDate and passed back as the key of the record to
        // replace.
        if ( isEdit ){ InitOldData(extras.getString("HRM_form_Name")); }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * Attaches every interactive handler: the start-time dialog, the duration and type picker
	 * dialogs, focus parsing for the three numeric fields, and Submit.
	 */
	private void InitAction(){
		StartTime_val.setOnClickListener(new OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					final View dialogView = View.inflate(WATCH_history_add_edit.this, R.layout.custom_date_time_picker, null);
					final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
					final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
					
					// Caps the date picker at today, so no later day can be chosen.
					datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis()) ;
					
					// Both pickers open on the current start time, which is the default "now" or
					// the loaded record's time.
					datePicker.updateDate(StartTime_Calendar.get(Calendar.YEAR), StartTime_Calendar.get(Calendar.MONTH), StartTime_Calendar.get(Calendar.DAY_OF_MONTH));
					timePicker.setCurrentHour(StartTime_Calendar.get(Calendar.HOUR_OF_DAY));
					timePicker.setCurrentMinute(StartTime_Calendar.get(Calendar.MINUTE));
					// The picker follows the same 24-hour preference as sdf_start.
					timePicker.setIs24HourView(Prefs.getBoolean("Setting_User_24_Hour", true));
					
					final AlertDialog alertDialog = new AlertDialog.Builder(WATCH_history_add_edit.this).create();
					dialogView.findViewById(R.id.Date_Time_Picker_Select).setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
							TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
							
							// A new calendar replaces the old one; its seconds are zero, so a
							// start time only carries minute precision.
							StartTime_Calendar = new GregorianCalendar(datePicker.getYear(),
															 datePicker.getMonth(),
															 datePicker.getDayOfMonth(),
															 timePicker.getCurrentHour(),
															 timePicker.getCurrentMinute());
							StartTime_Calendar.set(Calendar.SECOND, 0) ;
							StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime())) ;
							alertDialog.dismiss();
						}
					});
					dialogView.findViewById(R.id.Date_Time_Picker_Cancel).setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							alertDialog.dismiss();
						}
					});
					alertDialog.setView(dialogView);
					alertDialog.show();
				}
			}) ;
		
		
		// Builds an HH : MM : SS picker from three NumberPickers, because the duration is not a
		// time of day that TimePicker could hold.
		Duration_val.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				final RelativeLayout linearLayout = new RelativeLayout(WATCH_history_add_edit.this);
				final NumberPicker aNumberPicker_hour = new NumberPicker(WATCH_history_add_edit.this)  ;
				final String[] twentyfour = new String[24] ;
				for(int i = 0 ; i < twentyfour.length ; i++){
					// Labels are zero padded, e.g. index 5 shows "05"; the displayed array must
					// have exactly max - min + 1 entries.
					twentyfour[i] =  i > 9 ? String.valueOf(i) : "0" + String.valueOf(i) ;   
				}
				aNumberPicker_hour.setMaxValue(twentyfour.length-1);
				aNumberPicker_hour.setMinValue(0); 
				aNumberPicker_hour.setDisplayedValues(twentyfour);
				aNumberPicker_hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker_hour.setWrapSelectorWheel(true);
				// Each picker opens on the current duration's part, e.g. 01:02:03 opens on 1, 2
				// and 3.
				aNumberPicker_hour.setValue(Duration_Calendar.get(Calendar.HOUR_OF_DAY)) ;
				
				final NumberPicker aNumberPicker_minute = new NumberPicker(WATCH_history_add_edit.this)  ;
				final String[] sixty = new String[60] ;
				for(int i = 0 ; i < sixty.length ; i++){
					sixty[i] = i > 9 ? String.valueOf(i) : "0" + String.valueOf(i) ;   
				}
				aNumberPicker_minute.setMaxValue(sixty.length-1);
				aNumberPicker_minute.setMinValue(0); 
				aNumberPicker_minute.setDisplayedValues(sixty);
				aNumberPicker_minute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker_minute.setWrapSelectorWheel(true);
				aNumberPicker_minute.setValue(Duration_Calendar.get(Calendar.MINUTE)) ;
				// The ID lets the colon labels be placed relative to this picker; the hour picker
				// needs none because nothing is positioned against it.
				aNumberPicker_minute.setId(80164523) ;
				
				
				final NumberPicker aNumberPicker_second = new NumberPicker(WATCH_history_add_edit.this)  ;
				
				aNumberPicker_second.setMaxValue(sixty.length-1);
				aNumberPicker_second.setMinValue(0); 
				aNumberPicker_second.setDisplayedValues(sixty);
				aNumberPicker_second.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker_second.setWrapSelectorWheel(true);
				aNumberPicker_second.setValue(Duration_Calendar.get(Calendar.SECOND)) ;
				
				final TextView MinuteSecond  = new TextView(WATCH_history_add_edit.this) ;
				MinuteSecond.setText(":") ;
				MinuteSecond.setTextSize(20.0f);
				MinuteSecond.setWidth(10) ;
				MinuteSecond.setHeight(90) ;
				MinuteSecond.setGravity(Gravity.CENTER) ;
				// The second picker is placed RIGHT_OF this label, so it needs an ID.
				MinuteSecond.setId(3467246) ;
				
				final TextView HourMinute  = new TextView(WATCH_history_add_edit.this) ;   
				HourMinute.setText(":") ;
				HourMinute.setTextSize(20.0f);
				HourMinute.setWidth(10) ;
				HourMinute.setHeight(90) ;
				HourMinute.setGravity(Gravity.CENTER) ;
				// The hour picker is placed LEFT_OF this label, so it needs an ID.
				HourMinute.setId(125124) ;
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 10 , 30 ) ;
				linearLayout.setLayoutParams(params) ;
				
				// The minute picker is centred, with ":" and seconds chained to its right and ":"
				// and hours chained to its left, giving hours : minutes : seconds.
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.addView(aNumberPicker_minute,numPicerParams);
				  
				RelativeLayout.LayoutParams numPicerParams_MinuteSecond = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
				numPicerParams_MinuteSecond.addRule(RelativeLayout.RIGHT_OF,aNumberPicker_minute.getId());
				numPicerParams_MinuteSecond.addRule(RelativeLayout.CENTER_VERTICAL);
				numPicerParams_MinuteSecond.setMargins(15, 0, 0, 0);
				linearLayout.addView(MinuteSecond,numPicerParams_MinuteSecond); 
				 
				RelativeLayout.LayoutParams numPicerParams_HourMinute = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
				numPicerParams_HourMinute.addRule(RelativeLayout.LEFT_OF,aNumberPicker_minute.getId());
				numPicerParams_HourMinute.addRule(RelativeLayout.CENTER_VERTICAL);
				numPicerParams_HourMinute.setMargins(0, 0, 15, 0);
				linearLayout.addView(HourMinute,numPicerParams_HourMinute); 
				 
				
				RelativeLayout.LayoutParams numPicerParams_Second = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
				numPicerParams_Second.addRule(RelativeLayout.RIGHT_OF,MinuteSecond.getId());
				numPicerParams_Second.addRule(RelativeLayout.CENTER_VERTICAL);
				numPicerParams_Second.setMargins(15, 0, 0, 0);
				linearLayout.addView(aNumberPicker_second,numPicerParams_Second);
				
				RelativeLayout.LayoutParams numPicerParams_Hour = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
				numPicerParams_Hour.addRule(RelativeLayout.LEFT_OF,HourMinute.getId());
				numPicerParams_Hour.addRule(RelativeLayout.CENTER_VERTICAL);
				numPicerParams_Hour.setMargins(0, 0, 15, 0);
				linearLayout.addView(aNumberPicker_hour,numPicerParams_Hour); 
				
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WATCH_history_add_edit.this);
				alertDialogBuilder.setTitle( getString(R.string.Setting_Selection_Duration) );
				alertDialogBuilder.setView(linearLayout) ;
				alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(getString(R.string.Common_Action_Select),  new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The calendar is reset to the base midnight before the seconds are
							// added, so the old duration does not carry over; e.g. 1 h 2 min 3 s
							// adds 3723 s and shows 01:02:03.
							Duration_Calendar.set(2010, 1, 1, 0, 0, 0) ;
							Duration_Calendar.add( Calendar.SECOND , aNumberPicker_hour.getValue()*60*60 + aNumberPicker_minute.getValue()*60 + aNumberPicker_second.getValue() );
							Duration = aNumberPicker_hour.getValue()*60*60 + aNumberPicker_minute.getValue()*60 + aNumberPicker_second.getValue() ;
							Duration_val.setText(sdf_duration.format(Duration_Calendar.getTime())) ;
						}
					})
					.setNegativeButton(getString(R.string.Common_Action_Cancel) , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Cancel leaves Duration, Duration_Calendar and the shown text
							// unchanged.
							dialog.cancel();
							dialog.dismiss();
						}
					});
		 
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
			   
				
			}}) ;
		
		
		// Opens a wheel of activity types with icon previews beside it for the previous, current
		// and next types.
		ImageIcon_val.setOnClickListener ( new OnClickListener(){
			@Override
			public void onClick(View v) {
				 final RelativeLayout linearLayout = new RelativeLayout(WATCH_history_add_edit.this);
				 final TextView TypeIcon = new TextView(WATCH_history_add_edit.this) ;
				 TypeIcon.setWidth(90) ;
				 TypeIcon.setHeight(90) ;
				 TypeIcon.setGravity(Gravity.CENTER) ;
				 TypeIcon.setId(80164516) ;
				 
				 final TextView TypeIcon_P = new TextView(WATCH_history_add_edit.this) ;
				 TypeIcon_P.setWidth(90) ;
				 TypeIcon_P.setHeight(90) ;
				 TypeIcon_P.setGravity(Gravity.CENTER) ;
				 
				 final TextView TypeIcon_F = new TextView(WATCH_history_add_edit.this) ;
				 TypeIcon_F.setWidth(90) ;
				 TypeIcon_F.setHeight(90) ;
				 TypeIcon_F.setGravity(Gravity.CENTER) ;
				 
				 TypeIcon_P.setAlpha(0.2f);
				 TypeIcon_F.setAlpha(0.2f);
				 
				 final NumberPicker aNumberPicker_sig = new NumberPicker(WATCH_history_add_edit.this)  ;
				 // Wheel positions index mPics directly, so this string array is expected to list
				 // the types in the same order and number as mPics.
				 final String [] typelist=getResources().getStringArray(R.array.activity_type);
		 		 aNumberPicker_sig.setMaxValue(typelist.length-1);
		 		 aNumberPicker_sig.setMinValue(0); 
		 		 aNumberPicker_sig.setDisplayedValues(typelist);
		 		 aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		 		 // Wrapping is off, matching the previews, which go blank before the first type
		 		 // and after the last one.
		 		 aNumberPicker_sig.setWrapSelectorWheel(false);
		 		 // The picker starts from SportType, the type currently shown on the form.
		 		 aNumberPicker_sig.setValue(SportType) ;
		 		 aNumberPicker_sig.setId(80164523) ;
		 		 
		 		// E.g. type 0 shows a blank previous slot, mPics[0] and mPics[1]; type 35, the
		 		// last icon, shows mPics[34], mPics[35] and a blank next slot.
		 		if ( SportType <= 0) { TypeIcon_P.setBackgroundResource(R.drawable.null_image); }
		 		else{ TypeIcon_P.setBackgroundResource(mPics[SportType-1]); }
				TypeIcon.setBackgroundResource(mPics[SportType]);
		 		if ( SportType == mPics.length -1) { TypeIcon_F.setBackgroundResource(R.drawable.null_image); }
		 		else{ TypeIcon_F.setBackgroundResource(mPics[SportType+1]); }
		 		
		 		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 10 , 50 ) ;
				linearLayout.setLayoutParams(params) ;
				
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.addView(aNumberPicker_sig,numPicerParams);
				 
				RelativeLayout.LayoutParams numPicerParams_icon = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
				// The current icon sits level with the picker's centre. The previous and next
				// icons are aligned to the picker's top and bottom edges, inset by 50, so they
				// line up with the rows above and below the selection.
				numPicerParams_icon.addRule(RelativeLayout.LEFT_OF,aNumberPicker_sig.getId());
				numPicerParams_icon.addRule(RelativeLayout.CENTER_VERTICAL);
				numPicerParams_icon.setMargins(0, 0, 40, 0);
				linearLayout.addView(TypeIcon,numPicerParams_icon); 
				
				RelativeLayout.LayoutParams numPicerParams_icon_P = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
				numPicerParams_icon_P.addRule(RelativeLayout.LEFT_OF,aNumberPicker_sig.getId());
				numPicerParams_icon_P.addRule(RelativeLayout.ALIGN_TOP  ,aNumberPicker_sig.getId());
				numPicerParams_icon_P.setMargins(0, 50, 40, 0);
				linearLayout.addView(TypeIcon_P,numPicerParams_icon_P);
				
				RelativeLayout.LayoutParams numPicerParams_icon_F = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
				numPicerParams_icon_F.addRule(RelativeLayout.LEFT_OF,aNumberPicker_sig.getId());
				numPicerParams_icon_F.addRule(RelativeLayout.ALIGN_BOTTOM  ,aNumberPicker_sig.getId());
				numPicerParams_icon_F.setMargins(0, 0, 40, 50);
				linearLayout.addView(TypeIcon_F,numPicerParams_icon_F);
			 
				
				// The previews are recomputed on each scroll with the same blank-at-the-ends rule
				// used when the dialog opened.
				aNumberPicker_sig.setOnValueChangedListener(new OnValueChangeListener(){
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						
		 				if(newVal == 0){ TypeIcon_P.setBackgroundResource(R.drawable.null_image); }
		 				else{ TypeIcon_P.setBackgroundResource(mPics[newVal-1]); }
						TypeIcon.setBackgroundResource(mPics[newVal]);
		 				if ( newVal == mPics.length -1) { TypeIcon_F.setBackgroundResource(R.drawable.null_image); }
		 				else{ TypeIcon_F.setBackgroundResource(mPics[newVal+1]); }
						
					}}) ;
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WATCH_history_add_edit.this);
				alertDialogBuilder.setTitle( getString(R.string.HRM_edit_selection_Activity_type) );
				alertDialogBuilder.setView(linearLayout) ;
				alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(getString(R.string.Common_Action_Select),  new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Only Select commits a type and marks it changed; Cancel leaves
							// SportType and TypeChanged as they were.
							SportType = aNumberPicker_sig.getValue();
							ImageIcon_val.setBackgroundResource(mPics[SportType]);
							TypeChanged = true ; 
						}
					})
					.setNegativeButton(getString(R.string.Common_Action_Cancel) , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							dialog.dismiss();
						}
					});
		 
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				 
			}}) ;
		
		Distance_val.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){ 
					// On gaining focus the field shows just the number in the user's unit, without
					// a suffix, e.g. 4.827 km appears as 3.00 in miles.
					if ( Prefs.getBoolean("Setting_User_isMetric", true) ){ Distance_val.setText( String.format("%.2f",Distance) ); }
					else{ Distance_val.setText( String.format("%.2f",Distance*KmToMile) ); } 
					}
				else{
					// String.format uses the default locale and may write a decimal comma, so
					// commas are turned into dots before parseDouble. Empty text becomes 1.0. Text
					// that is not a number keeps the current distance.
					String EditValue = Distance_val.getText().toString().replace(",", ".") ;
					if (EditValue.equals("")) {EditValue="1.0";}
					double value;
					try { value = Double.parseDouble(EditValue); }
					catch (NumberFormatException e) {
						value = Prefs.getBoolean("Setting_User_isMetric", true) ? Distance : Distance*KmToMile ; }
					
					// The clamp applies to the number in the shown unit; e.g. 10000 becomes
					// 9999.99, and any value up to 0.01 becomes 0. In miles the cap is about 16090
					// km.
					if( value >= 9999.99 ) { value = 9999.99 ;   }
					else if ( value <= 0.01 ){ value = 0 ; }	
					
					if ( Prefs.getBoolean("Setting_User_isMetric", true) ){
						Distance = value ;
						Distance_val.setText( String.format("%.2f",Distance) + " " + getString(R.string.Unit_Km)   ); }
					else{ 
						// Miles are converted back to kilometres, e.g. 3.00 mi becomes 3 / 0.6215
						// ≈ 4.827 km.
						Distance = value / KmToMile ;
						Distance_val.setText( String.format("%.2f",Distance*KmToMile) + " " + getString(R.string.Unit_Mile)   ); }
					
				}
			}}) ;
		Calories_val.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus the suffix is dropped, so only the number is edited.
				if(hasFocus){ Calories_val.setText( String.valueOf(Calories )); }
				else{
					String EditValue = Calories_val.getText().toString() ;
					if (EditValue.equals("")) {EditValue="0";}
					// Empty text counts as 0; the parsed value is truncated to an int, e.g. 150.7
					// becomes 150.
					double value = Double.parseDouble(EditValue);
					
					// Calories are held within 0 to 99999 kcal.
					if( (int)value >= 99999 ) { value = 99999.0 ;   }
					else if ( (int)value <= 0 ){ value = 0.0 ; }	
					
					Calories = (int)value ; 
					Calories_val.setText( String.valueOf(Calories ) + " " + getString(R.string.Unit_KCalories)   );
				}
			}}) ;
		
		HeartRate_val.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus only the bare number is shown for editing.
				if(hasFocus){ HeartRate_val.setText( String.valueOf(HeartRate )); }
				else{
					String EditValue = HeartRate_val.getText().toString() ;
					if (EditValue.equals("")) {EditValue="0";}
					double value = Double.parseDouble(EditValue);
					
					// Heart rate is held within 0 to 280 bpm; empty text counts as 0.
					if( (int)value >= 280 ) { value = 280.0 ;   }
					else if ( (int)value <= 0 ){ value = 0.0 ; }	
					
					HeartRate = (int)value ;
					HeartRate_val.setText( String.valueOf(HeartRate ) + " " + getString(R.string.Unit_BPM) );
				}
			}}) ;
		
		Submit_but.setOnClickListener( new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// Clearing focus first runs the focus-loss handler of a field still being edited,
				// so its text is parsed into Distance, Calories or HeartRate before they are read
				// below.
				Distance_val.clearFocus();
				Calories_val.clearFocus();
				HeartRate_val.clearFocus();
				Comment_val.clearFocus();
				
				// A zero duration saves nothing and shows a notice instead, leaving the form open.
				if( Duration > 0 ){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				boolean SpeedChanged = false ;
				// Speed is recomputed when distance or duration differs from the loaded originals;
				// otherwise the stored speed is passed back. Speed is km/h, e.g. 5 km over 1800 s
				// gives 10. For a new record both originals are 0, so any nonzero distance gets a
				// computed speed, and a zero distance keeps 0.0.
				if( (OriDistance != Distance) || (OirDuration != Duration)  ){ SpeedChanged = true ; }
				// The record carries the start time both as epoch milliseconds and as yyyy-MM-dd
				// HH:mm:ss text. The duration is rebuilt from Duration_Calendar's fields, e.g.
				// 01:02:03 gives 3723 s. Calories are multiplied by 100, and the heart-rate
				// extremes come from the loaded originals, which are 0 for a new record.
				BLEwatch_summary Summary = new BLEwatch_summary( (TypeChanged ? SportType : OriSportType) , StartTime_Calendar.getTimeInMillis(), sdf.format(StartTime_Calendar.getTime()), Distance, 
															(SpeedChanged ? (Distance/Duration*3600) :  OriSpeed), ( Duration_Calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 ) + ( Duration_Calendar.get(Calendar.MINUTE) * 60 ) + ( Duration_Calendar.get(Calendar.SECOND) ), 
															Calories * 100 , HeartRate , OriHR_M, OriHR_N , OriHR_H, OriHR_L , Prefs.getString("Setting_User_Unique_Code" , "---"),  Version);
				// Line breaks are stored as the "#@!" marker; InitOldData turns the marker back
				// into line breaks.
				Summary.setComment( Comment_val.getText().toString().replace("\n", "#@!") ) ;
				
				// A new record is added; an edit passes OriginalDate so the application can
				// replace the matching record.
				if ( !isEdit ) { Aldi_app.GPS_syncdl_addHRData(Summary) ; }
				else { Aldi_app.GPS_syncdl_editHRData(Summary, OriginalDate) ; }		
				
				// Synchronization is requested after every add or edit, before the form closes.
				Aldi_app.DataSynchronization();
				
				WATCH_history_add_edit.this.finish();	
				
				}
				else if ( Duration == 0 ){
					AlertDialog.Builder dialogAlert = new AlertDialog.Builder(WATCH_history_add_edit.this);
					dialogAlert.setTitle(null);
					dialogAlert.setMessage(getString(R.string.Chest_add_edit_null_duration));
				    dialogAlert.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							dialog.dismiss(); }});
					dialogAlert.show(); 
				}
			}}) ;
		
	
	
	};
	
	
	
	/**
	 * Binds the form's views, builds the start-time format from the preferences, and shows
	 * defaults: now as the start, a zero duration, zero values and the application's current
	 * activity type.
	 */
	private void InitComp(){
		Aldi_app = (Aldi_application) this.getApplicationContext() ;
		Prefs = getSharedPreferences( getString(R.string.app_prefs_name) , Context.MODE_PRIVATE) ;
		StartTime_val = (TextView) findViewById(R.id.HRM_edit_val_date)  ;
		Duration_val = (TextView) findViewById(R.id.HRM_edit_val_duration) ; 
		ImageIcon_val = (TextView) findViewById(R.id.HRM_edit_val_type) ;
		Distance_val = (EditText) findViewById(R.id.HRM_edit_val_distance) ;
		Calories_val = (EditText) findViewById(R.id.HRM_edit_val_calories) ;
		HeartRate_val = (EditText) findViewById(R.id.HRM_edit_val_heartrate) ;
		Submit_but = (TextView) findViewById(R.id.HRM_edit_val_submit) ;
		Form_Title =  (TextView) findViewById(R.id.HRM_edit_form_title) ;
		Comment_val = (EditText) findViewById(R.id.HRM_edit_val_comment) ;
			
		// Four formats cover 24-hour or 12-hour time and day-first or month-first dates, e.g.
		// 24-hour day-first gives dd/MM/yyyy HH:mm.
		if ( Prefs.getBoolean("Setting_User_24_Hour", true) ){
			if ( Prefs.getBoolean("Setting_User_is_DDMMYY", true) ){ sdf_start = new SimpleDateFormat("dd/MM/yyyy HH:mm") ;  }
			else { sdf_start = new SimpleDateFormat("MM/dd/yyyy HH:mm") ; }
		}else{
			if ( Prefs.getBoolean("Setting_User_is_DDMMYY", true) ){ sdf_start = new SimpleDateFormat("dd/MM/yyyy hh:mm aa") ;  }
			else { sdf_start = new SimpleDateFormat("MM/dd/yyyy hh:mm aa") ; }
		}
		
		
		if(isEdit) { Form_Title.setText(getString(R.string.Scale_edit_title_form_isedit)); } 
		else { Form_Title.setText(getString(R.string.Scale_edit_title_form_notedit));  }
		
		// For a new record the type starts as the application's current activity type, and the
		// same value is kept as the original.
		SportType = Aldi_app.HRM_getActivityType();
		OriSportType = SportType;
		Log.d("DebugMessage", "Check"); 
		// Midnight on a fixed base date stands for a zero duration; the date part is never shown.
		Duration_Calendar.set(2010, 1, 1, 0, 0, 0);
		Distance = 0.0;
		Calories = 0;
		HeartRate = 0;
		
		StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime())) ;
		Duration_val.setText( sdf_duration.format(Duration_Calendar.getTime())  ) ;
		// The new-record distance shows one decimal with no unit until the field first loses
		// focus.
		Distance_val.setText( String.format("%.1f",Distance) ) ;
		
		ImageIcon_val.setBackgroundResource(mPics[SportType]);
		HeartRate_val.setText(String.valueOf(HeartRate) + " " + getString(R.string.Unit_BPM));
		Calories_val.setText(String.valueOf(Calories) + " " + getString(R.string.Unit_KCalories));
		}
	
	
	/**
	 * Loads the record to edit from the application's current history summary; the argument only
	 * becomes OriginalDate and is not used for the lookup.
	 */
	private void InitOldData(String Table){
		OriginalDate = Table ;
		BLEwatch_summary SummaryData = Aldi_app.GPS_getHistory_Summary();
		// The duration calendar is rebuilt the same way as in the duration picker, e.g. 3723 s
		// shows as 01:02:03.
		Duration_Calendar.set(2010, 1, 1, 0, 0, 0) ;
		Duration_Calendar.add( Calendar.SECOND , SummaryData.getduration() );
		StartTime_Calendar.setTimeInMillis(SummaryData.getStartTime());
		Duration = SummaryData.getduration() ;
		SportType = SummaryData.getType();
		Distance = SummaryData.getdistance() ; 
		// Stored calories are the kcal value times 100, so integer division recovers kcal, e.g.
		// 25050 becomes 250.
		Calories = Integer.valueOf(SummaryData.getcalories())/100 ; 
		HeartRate = SummaryData.getHeartRate() ; 
		
		StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime())) ;
		Duration_val.setText( sdf_duration.format(Duration_Calendar.getTime())  ) ;
		 
		if ( Prefs.getBoolean("Setting_User_isMetric", true) ){ Distance_val.setText( String.format("%.2f",Distance) + " " + getString(R.string.Unit_Km) ); }
		else{ Distance_val.setText( String.format("%.2f",Distance*KmToMile) + " " + getString(R.string.Unit_Mile) ); }
		// A negative stored type is shown with index 35, the last icon, so the mPics lookup stays
		// in range.
		if ( SportType < 0) { SportType = 35 ; }
		ImageIcon_val.setBackgroundResource(mPics[SportType]);
		HeartRate_val.setText(String.valueOf(HeartRate) + " " + getString(R.string.Unit_BPM));
		Calories_val.setText(String.valueOf(Calories) + " " + getString(R.string.Unit_KCalories));
		
		// These originals are passed back unchanged on submit, so editing keeps the stored
		// version, the heart rate fields max, N, H and L, and, under the rule at the speed check, the
		// speed.
		Version = SummaryData.getVersion() ;              
		OriSpeed = SummaryData.getSpeed() ;               
		OriDistance = SummaryData.getdistance()  ;            
		OirDuration = SummaryData.getduration() ;  
		OriSportType = SummaryData.getType() ;
		OriHR_M = SummaryData.getHeartRate_max() ;
		OriHR_N = SummaryData.getHeartRate_N() ;  
		OriHR_H = SummaryData.getHeartRate_H() ;
		OriHR_L = SummaryData.getHeartRate_L() ;      
		
		// Reverses the marker encoding used on submit, so saved line breaks reappear in the
		// editor.
		Comment_val.setText( SummaryData.getComment().replace("#@!", "\n") );
	}
	
	/**
	 * Replaces the action bar with a custom title bar whose back area calls onBackPressed, which
	 * leaves the form without saving.
	 */
	private 	void InitActionBar(boolean sel){
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		((TextView)findViewById(R.id.titlebar_msg)).setText(R.string.All_Settings_list_Watch);
		((RelativeLayout)findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.watch_back);
		
		RelativeLayout BackAction = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new OnClickListener(){
		    @Override
			public void onClick(View v) {
		        onBackPressed();
		    }});
	}

	
	}
