/*
 * Shows a form for adding or editing one scale record (date, weight, BMI, body fat, water, muscle,
 * bone, BMR, AMR and a comment) and passes it to Aldi_app.Scale_submitform. onCreate reads the
 * edit flag, then InitComp binds the views and fills defaults from SharedPreferences, InitAction
 * attaches a picker dialog to each field, and, in edit mode only, InitOldData overwrites the
 * defaults with a stored record. InitOldData and every dialog use the display format sdf that
 * InitComp builds, so that order has to stay. All values live in the *_store int fields, which the
 * dialogs rewrite and Submit packs into a Data_Scale. Weight and bone use an internal integer unit
 * that is shown as kilograms, tenths of a pound, or stone:pound text.
 */
package com.gardenia.stayfit.scale;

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
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The *_store fields are the single source of truth for the record; the TextViews only mirror
 * them, and every dialog rewrites both.
 */
public class Scale_history_add_edit extends Activity {

	//Variables

	//Form
	private TextView Form_Title,Date_val, Weight_val, BMI_val, BodyFat_val, Water_val, Muscle_val, Bone_val, BMR_val,Weight_unit,Bone_unit,AMR_val, Submit;
	/**
	 * Its text reaches Comment_store only through the focus listener set in InitAction, so
	 * anything typed is copied when the field loses focus, not while typing.
	 */
	private EditText Comment_val ;
	/**
	 * Each icon opens a dialog that shows one fixed image and an OK button; the icons do not
	 * change any stored value.
	 */
	private ImageView Info_bmi,Info_fat,Info_water,Info_muscle;

	//Variable
	private boolean isEdit = false;
	/**
	 * Starts at the moment the activity is created, so a new record defaults to now; the date
	 * dialog replaces it and InitOldData overwrites it from the stored record.
	 */
	private Calendar Date_store = Calendar.getInstance();
	/**
	 * Internal weight unit. After dropping an optional 10000 offset, value/20 is kilograms and
	 * value*11023/10000 is what the code shows as tenths of a pound. A value above 10000 also
	 * turns off the rounding of odd pound tenths up to even. Examples: 1500 shows 75.0 kg and
	 * 165.4 lb (1653 rounded up to 1654), and 11500 shows 75.0 kg and 165.3 lb.
	 */
	private int Weight_store = 0;
	/**
	 * Hundredths, so 2609 is shown as 26.1 through %.1f of 26.09.
	 */
	private int BMI_store = 0;  
	/**
	 * Tenths, read from and written by the fat dialog; 235 is shown as 23.5, and 0 means no value,
	 * so InitOldData leaves the field blank.
	 */
	private int BodyFat_store = 0 ;
	/**
	 * Tenths, like BodyFat_store; it is set by the water dialog, where it ranges from 250 to 750.
	 */
	private int Water_store = 0;
	/**
	 * Tenths, like BodyFat_store; it is set by the muscle dialog, where it ranges from 250 to 800.
	 */
	private int Muscle_store = 0 ;
	/**
	 * Uses the same internal unit and 10000 offset rule as Weight_store. The pound dialog stores
	 * it with the offset and the kilogram dialog stores it without.
	 */
	private int Bone_store = 0;
	/**
	 * Whole number. It is recomputed from weight, height and age whenever a weight is chosen, and
	 * in edit mode it is taken from the record.
	 */
	private int BMR_store = 0 ;
	/**
	 * BMR_store scaled by an activity factor and truncated to int; it is updated together with
	 * BMR_store.
	 */
	private int AMR_store = 0 ;
	/**
	 * Newlines are kept as the marker "#@!" so the comment stays on one line. InitOldData turns
	 * the marker back into newlines for display.
	 */
	private String Comment_store = "";

	// Formater ;
	private SimpleDateFormat  sdf,sdf_db = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
	
	/**
	 * Stays 0 for a new record; in edit mode InitOldData copies the record's key here so Submit
	 * sends it back with the data.
	 */
	private int PrimaryKey;

	/**
	 * Opened in onCreate before InitComp runs. It supplies the unit, date format, sex and activity
	 * settings and the last known user weight, and Submit writes that weight back.
	 */
	private SharedPreferences Prefs ; 
	
	//Class Extends
	private Aldi_application Aldi_app ; 

	/**
	 * Sets up the form. The intent must carry extras: "Scale_form_edit" picks the mode, and in
	 * edit mode "Scale_form_Primary_key" picks the record.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scale_history_form);

		// getExtras() is dereferenced directly, so starting this activity without any extras fails
		// here.
		Bundle extras = getIntent().getExtras(); 
		isEdit= extras.getBoolean("Scale_form_edit");
		// The application object supplies user height and age, the stored record and the submit
		// call.
		Aldi_app = (Aldi_application)getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		// Binding comes before listeners because InitAction attaches to the views that InitComp
		// finds. The defaults come before InitOldData so that an edit can overwrite them.
		InitActionBar(isEdit);
		InitComp(); 
		InitAction();

		Log.d("Scale_Debug", "Edit_Check: " + isEdit);
		if(isEdit){
			// Runs last so the stored record replaces the defaults; if loading fails, InitOldData
			// closes the activity.
			InitOldData(extras.getInt("Scale_form_Primary_key"));
		}
	}

	/**
	 * Finds every form view, builds the date format and then derives a default weight from the
	 * saved user weight. From that weight it fills the weight, BMI, BMR and AMR fields, so a new
	 * form opens already populated.
	 */
	private void InitComp() {

		Date_val = (TextView) findViewById(R.id.Scale_edit_val_date);
		Weight_val = (TextView) findViewById(R.id.Scale_edit_val_weight);
		BMI_val = (TextView)  findViewById(R.id.Scale_edit_val_bmi);
		BodyFat_val = (TextView)  findViewById(R.id.Scale_edit_val_BodyFat);
		Water_val = (TextView)  findViewById(R.id.Scale_edit_val_Water);
		Muscle_val = (TextView)  findViewById(R.id.Scale_edit_val_Muscle);
		Bone_val = (TextView)  findViewById(R.id.Scale_edit_val_bone);
		BMR_val = (TextView)  findViewById(R.id.Scale_edit_val_BMR);
		AMR_val = (TextView)  findViewById(R.id.Scale_edit_val_AMR);

		Form_Title = (TextView)  findViewById(R.id.Scale_edit_form_title);
		Comment_val = (EditText)  findViewById(R.id.Scale_edit_val_comment);
		Submit = (TextView)  findViewById(R.id.Scale_edit_val_submit);
		Weight_unit = (TextView)  findViewById(R.id.Scale_edit_weight_unit);
		Bone_unit = (TextView)  findViewById(R.id.Scale_edit_bone_unit);

		Info_bmi = (ImageView)  findViewById(R.id.Scale_edit_info_bmi);
		Info_fat = (ImageView)  findViewById(R.id.Scale_edit_info_fat);
		Info_water = (ImageView)  findViewById(R.id.Scale_edit_info_water);
		Info_muscle = (ImageView)  findViewById(R.id.Scale_edit_info_muslce);


		// Set Default Date 
			if(Prefs.getBoolean("Setting_User_24_Hour", true)){
				// Two preferences choose among four patterns, both defaulting to true. With the
				// defaults a time shows as 25/12/2023 14:05, and with 12-hour, month-first
				// settings as 12/25/2023 02:05 PM.
				if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
					sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm"); 
				}else{
					sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm"); 
				}
			}else{
				if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
					sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aa"); 
				}else{
					sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa"); 
				}
			}

		// sdf must be set before this line and before InitOldData and the date dialog use it,
		// because the field declaration leaves sdf null.
		Date_val.setText(  sdf.format(Date_store.getTime()));

		// Set unit of Weight
		if(Prefs.getBoolean("Setting_User_isMetric", true)){
			// Metric shows kg for both weight and bone; otherwise both show lb.
			Bone_unit.setText( getString(R.string.Unit_KG));
			Weight_unit.setText( getString(R.string.Unit_KG));
		}else{
			Bone_unit.setText( getString(R.string.Unit_LB));
			Weight_unit.setText( getString(R.string.Unit_LB));
		}
		// Stone mode overrides both units: weight reads in stone while bone stays in pounds.
		if(Prefs.getBoolean("Setting_Scale_isStone", false)){
			Weight_unit.setText(getString(R.string.Unit_Stone));
			Bone_unit.setText(getString(R.string.Unit_LB));
		}
		
		// Set default value from user;
		Weight_store = Prefs.getInt("Setting_User_Weight", 1760) ;
		
		// The saved weight is in tenths of a pound (default 1760, that is 176.0). TempCal keeps it
		// as the ceiling that the search below must not exceed.
		int TempCal = Weight_store ;
		// First estimate of the internal unit: 1760/1.1023 rounds to 1597. Adding 10050 both sets
		// the 10000 offset and starts 50 units high, so the loop below can walk down.
		Weight_store = (int)Math.round(Weight_store  / 1.1023 ) ; 
		Weight_store += 10050 ;
		Boolean SelDefine  = false ; 
		// 11647 exceeds 10000, so the flag is set and the value becomes 1647; flagged values skip
		// the odd-to-even rounding.
		if(Weight_store>10000){
			SelDefine= true;
			Weight_store =  Weight_store % 10000  ;
		}
		// Weight
		double Calweight_lb = (double) (Weight_store * 11023.0 / 10000.0) ;
		int Calweight_lb_temp = (int)Math.round(Calweight_lb) ;

		// Unflagged values have an odd pound tenth bumped up to even, for example 1653 to 1654.
		// Flagged ones keep the exact rounding.
		if(!SelDefine && Calweight_lb_temp%2==1){
			Calweight_lb_temp++ ;
		}
		Calweight_lb = (double) Calweight_lb_temp ; 
		// Steps the internal value down by one until its pound tenth no longer exceeds TempCal.
		// For 1760: 1647 gives 1815, then 1646, 1645 and so on until 1597 gives round(1760.37) =
		// 1760, where the loop stops with Weight_store = 11597. Because the start is about 55
		// tenths above the target, the loop runs at least once for non-negative weights.
		while((int)Math.round(Calweight_lb) > TempCal){

			Weight_store--  ;
			if(Weight_store>10000){
				SelDefine= true;
				Weight_store =  Weight_store % 10000  ;
			}
			Calweight_lb_temp = (int) Math.round(Weight_store * 11023.0 / 10000.0) ; // Real Weight for display 
			if(!SelDefine && Calweight_lb_temp%2==1){
				Calweight_lb_temp++ ;
			}
			Calweight_lb = (double) Calweight_lb_temp ; 
			// The 10000 is put back each pass so the stored value keeps its flag. The next pass
			// strips it again at the check above.
			Weight_store += 10000  ;
		} 

		// Weight
		SelDefine  = false ; 
		// Recomputes the display from the final Weight_store. This is the same conversion used in
		// InitOldData and in the dialogs, so the field text matches the stored value.
		int  Weight_Temp = Weight_store  ;

		if(Weight_Temp>10000){
			SelDefine= true;
			Weight_Temp =  Weight_Temp % 10000  ;
		}
		// Kilograms rounded to one decimal: 1597/20 = 79.85, and Math.round(798.5) = 799 gives
		// 79.9.
		double Calweight_kg  = (double) (Weight_Temp / 20.0);
		Calweight_kg = Math.round(10 * Calweight_kg) / 10.0;
		Calweight_lb_temp = (int)Math.round(Weight_Temp * 11023.0 / 10000.0) ;

		if(!SelDefine && Calweight_lb_temp%2==1){
			Calweight_lb_temp++ ;
		}
		Calweight_lb = (double) Calweight_lb_temp ; 
		if(Prefs.getBoolean("Setting_User_isMetric", true)){
			Weight_val.setText(String.format("%.1f", Calweight_kg) );
		}else{
			Weight_val.setText(String.format("%.1f",  Calweight_lb/10.0) );
		}
		if(Prefs.getBoolean("Setting_Scale_isStone", false) ){
			// Stone text is whole stones, a colon, then the remaining pounds: 1760 gives 176/14 =
			// 12 and (1760 % 140)/10 = 8.0, so "12:8.0". The local String only shadows the int
			// field inside this block; the field keeps its number.
			String Weight_store = ((int)(Calweight_lb/10.0) / 14 ) + ":"+ String.format("%.1f", ((Calweight_lb%140.0) / 10.0));
			Weight_val.setText(Weight_store );
		}
		Log.d("Scale_Debug", "Check: "+ Calweight_kg);

		//BMI
		BMI_store = (int) Math.round(100*Calweight_kg * 100 * 100 / Aldi_app.GetUserHeight() / Aldi_app.GetUserHeight() ) ; 
		// BMI_store above is kg * 1000000 / height / height. With 79.9 kg and GetUserHeight()
		// returning 175, that is 79900000/175/175, which rounds to 2609 and is shown as 26.1.
		BMI_val.setText(String.format("%.1f", (double)BMI_store/100.0) );

		// BMR & AMR ;
		if(Prefs.getBoolean("Setting_User_isMale", true)){
			// (Weight_store % 10000) / 20 is integer division, so 1597 gives 79 before Math.round
			// sees it. With height 175 and age 30: 66.473 + 13.751*79 + 5.0033*175 - 6.755*30 =
			// 1825.7, stored as 1825.
			BMR_store = (int) ( 66.473 + 13.751 * Math.round((Weight_store%10000) / 20)  + 5.0033 * Aldi_app.GetUserHeight()  - 6.755 * Aldi_app.GetUserAge()  ) ; 

			// Activity levels 1 to 4 pick fixed factors, and any other saved level falls to the
			// last factor. Level 1 with BMR 1825 gives (int) 2098.75 = 2098.
			if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==1){
				AMR_store = (int) (BMR_store * 1.15 );
			}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==2){
				AMR_store = (int) (BMR_store * 1.4 );
			}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==3){
				AMR_store = (int) (BMR_store * 1.5 );
			}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==4){
				AMR_store = (int) (BMR_store * 1.85 );
			}else{
				AMR_store = (int) (BMR_store * 2.1 );
			}

		}else{
			// Same structure with its own constants and factors, chosen when the sex preference is
			// false; the weight term also uses truncated kilograms.
			BMR_store = (int) ( 655.0955 + 9.463 * Math.round((Weight_store%10000) / 20)  + 1.8496 * Aldi_app.GetUserHeight()  - 4.6756 * Aldi_app.GetUserAge()  ) ; 

			if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==1){
				AMR_store = (int) (BMR_store * 1.15 );
			}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==2){
				AMR_store = (int) (BMR_store * 1.35 );
			}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==3){
				AMR_store = (int) (BMR_store * 1.45 );
			}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==4){
				AMR_store = (int) (BMR_store * 1.8 );
			}else{
				AMR_store= (int) (BMR_store * 2.0);
			}

		}
		// Shown as plain integers, without the decimal formatting the other fields use.
		BMR_val.setText( String.valueOf(BMR_store));
		AMR_val.setText(String.valueOf(AMR_store));

		// The title string is the only visible difference between add and edit mode that this
		// method sets.
		if(isEdit){
			Form_Title.setText(getString(R.string.Scale_edit_title_form_isedit));
		}else{
			Form_Title.setText(getString(R.string.Scale_edit_title_form_notedit));
		}

	}

	/**
	 * Loads the stored record with the given key and copies each value into both the form and the
	 * *_store fields. Any exception, including a missing record, ends the activity through
	 * finish().
	 */
	private void InitOldData(int P_Key) {

		Data_Scale data ; 

		try{
			// Scale_getEditList returns the record for the key; everything after this line
			// dereferences data, so a null return lands in the catch block and closes the form.
			data = Aldi_app.Scale_getEditList(P_Key) ;
			try{
				// The record keeps date and time as separate strings, joined here for the
				// yyyy-MM-dd HH:mm:ss parser. On a parse error the creation time is kept silently.
				Date_store.setTime( sdf_db.parse(data.getDate() + " " + data.getTime() ) );
			}catch(Exception e){}

			Date_val.setText(  sdf.format(Date_store.getTime()));

			// A bone value of 0 is treated as empty: Bone_store keeps its default and the field
			// text is left unchanged.
			if(data.getBone() != 0){
				Bone_store = data.getBone();
			}
			Boolean Bone_SelDefine  = false ; 
			int Bone_Weight_Temp = Bone_store  ;

			// Same offset and parity rule as for weight. For example, 120 gives 6.0 kg and
			// round(132.28) = 132, which is even, so 13.2 lb.
			if(Bone_Weight_Temp>10000){
				Bone_SelDefine= true;
				Bone_Weight_Temp =  Bone_Weight_Temp % 10000  ;
			}
			double Bone_kg  = (double) (Bone_Weight_Temp / 20.0);
			Bone_kg = Math.round(10 * Bone_kg) / 10.0;
			double Bone_lb = (double) (Bone_Weight_Temp * 11023.0 / 10000.0) ;
			int Bone_lb_temp = (int)Math.round(Bone_lb) ;

			if(!Bone_SelDefine && Bone_lb_temp%2==1){
				Bone_lb_temp++ ;
			}
			Bone_lb = (double) Bone_lb_temp ; 
			// Stone mode shows bone in pounds as well, so the next block repeats the pound text
			// even when the metric setting is on.
			if(Prefs.getBoolean("Setting_User_isMetric", true)){
				if(data.getBone() != 0){
					Bone_val.setText(String.format("%.1f", Bone_kg) );
				}
			}else{
				if(data.getBone() != 0){
					Bone_val.setText(String.format("%.1f", Bone_lb/10.0) );
				}
			}
			if(Prefs.getBoolean("Setting_Scale_isStone", false) ){
				if(data.getBone() != 0){
					Bone_val.setText(String.format("%.1f", Bone_lb/10.0) );
				}
			}
			// The stored weight replaces the default derived in InitComp; it keeps whatever 10000
			// offset the record was saved with.
			Weight_store = data.getWeight();
			Boolean SelDefine  = false ; 
			int Weight_Temp = Weight_store  ;

			if(Weight_Temp>10000){
				SelDefine= true;
				Weight_Temp =  Weight_Temp % 10000  ;
			}
			double Calweight_kg  = (double) (Weight_Temp / 20.0);
			Calweight_kg = Math.round(10 * Calweight_kg) / 10.0;
			double Calweight_lb = (double) (Weight_Temp * 11023.0 / 10000.0) ;
			int Calweight_lb_temp = (int)Math.round(Calweight_lb) ;

			if(!SelDefine && Calweight_lb_temp%2==1){
				Calweight_lb_temp++ ;
			}
			Calweight_lb = (double) Calweight_lb_temp ; 
			if(Prefs.getBoolean("Setting_User_isMetric", true)){
				Weight_val.setText(String.format("%.1f", Calweight_kg) );
			}else{
				Weight_val.setText(String.format("%.1f",  Calweight_lb/10.0) );
			}
			if(Prefs.getBoolean("Setting_Scale_isStone", false) ){
				// Same stone text as in InitComp; this local String shadows the field only in this
				// block.
				String Weight_store = ((int)(Calweight_lb/10.0) / 14 ) + ":"+ String.format("%.1f", ((Calweight_lb%140.0) / 10.0));
				Weight_val.setText(Weight_store );
			}
			// Comment_store keeps the stored form with "#@!" markers, which Submit sends back
			// unchanged unless the comment field loses focus after editing.
			Comment_store = data.getComment() ;
			if(data.getComment()!=null){
				Comment_val.setText(data.getComment().replace("#@!", "\n"));
			}
			//BMI
			BMI_store = data.getBMI();
			// BMI, BMR and AMR come from the record as saved and are not recomputed from the
			// loaded weight.
			BMI_val.setText(String.format("%.1f", (double)BMI_store/100.0) );

			// A zero value leaves both the field and the store at their defaults, so the field
			// stays blank.
			if(data.getBodyFat()!=0){
				BodyFat_store = data.getBodyFat();
				BodyFat_val.setText(String.format("%.1f", (double)BodyFat_store/10.0) );
			}
			if(data.getWaterRate()!=0){
				Water_store = data.getWaterRate();
				Water_val.setText(String.format("%.1f", (double)Water_store/10.0) );
			}
			if(data.getMuscle()!=0){
				Muscle_store = data.getMuscle();
				Muscle_val.setText(String.format("%.1f", (double)Muscle_store/10.0) );
			}
			// Stored so that Submit, in edit mode, sends the same key back.
			PrimaryKey = data.getPrimary_Key(); 
			BMR_store =data.getBMR();
			BMR_val.setText(   String.valueOf(BMR_store));
			AMR_store =data.getAMR();
			AMR_val.setText( String.valueOf(AMR_store));
		}catch(Exception e){
			// Any failure while loading closes the form instead of leaving half-filled data.
			finish();
		}
	}
	
	/**
	 * Attaches a click handler to each editable field. Weight and bone get one of two dialogs,
	 * chosen once by the unit preferences read here, so a settings change only takes effect on the
	 * next launch.
	 */
	private void InitAction() {

		Date_val.setOnClickListener(new OnClickListener() { 

			public void onClick(View v) {
				
				// The date and time pickers come from a custom layout in one dialog; its own
				// Select and Cancel views close it, so the AlertDialog has no buttons.
				final View dialogView =  View.inflate(Scale_history_add_edit.this, R.layout.custom_date_time_picker, null);
				final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
				final TimePicker timePicker =(TimePicker) dialogView.findViewById(R.id.time_picker);
				// The date picker cannot go past today.
				datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
				// Opens on the current Date_store, so a reopened dialog shows the last chosen or
				// loaded date.
				datePicker.updateDate(Date_store.get(Calendar.YEAR),Date_store.get(Calendar.MONTH),Date_store.get(Calendar.DAY_OF_MONTH));
				
				timePicker.setCurrentHour(Date_store.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(Date_store.get(Calendar.MINUTE));
				// HOUR_OF_DAY (0 to 23) is set before the 12/24-hour mode; setCurrentHour takes 0
				// to 23 in both modes.
				timePicker.setIs24HourView(Prefs.getBoolean("Setting_User_24_Hour", true));
				
				// Created before the button listeners so they can dismiss it; the view is attached
				// just before show().
				final AlertDialog alertDialog = new AlertDialog.Builder(Scale_history_add_edit.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select).setOnClickListener( new OnClickListener() {
					
					public void onClick(View arg0) {

						DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
						TimePicker timePicker =(TimePicker) dialogView.findViewById(R.id.time_picker);
						// Builds a fresh calendar from both pickers instead of changing the old
						// one. Seconds are cleared so the stored time matches the HH:mm:00 pattern
						// that Submit writes.
						Date_store = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),timePicker.getCurrentHour(),timePicker.getCurrentMinute());
						Date_store.set(Calendar.SECOND, 0);
						Date_val.setText(sdf.format(Date_store.getTime()));
						alertDialog.dismiss();
					}
				});
				
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel).setOnClickListener( new OnClickListener() {

					
					public void onClick(View arg0) {
						alertDialog.dismiss();
					}
				});

				alertDialog.setView(dialogView);
				alertDialog.show();
			}
		});

		// Stone mode gets a three-wheel dialog (stones, pounds, tenths of a pound); otherwise one
		// wheel for whole units and one for the decimal.
		if(Prefs.getBoolean("Setting_Scale_isStone", false)){

			// For Stone

			Weight_val.setOnClickListener(new OnClickListener() {

				
				public void onClick(View v) {

					RelativeLayout linearLayout = new RelativeLayout(Scale_history_add_edit.this);

					final NumberPicker aNumberPicker_hour = new NumberPicker(Scale_history_add_edit.this);
					// Index i shows stone i+3, so the range is 3 to 31 stones.
					String[] stone = new String[29];
					for(int i=0; i<= 28; i++)
						stone[i]=String.valueOf(i+3);

					aNumberPicker_hour.setMaxValue(stone.length-1);
					aNumberPicker_hour.setMinValue(0);
					aNumberPicker_hour.setDisplayedValues(stone);
					aNumberPicker_hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					aNumberPicker_hour.setWrapSelectorWheel(false);


					final NumberPicker aNumberPicker_minute = new NumberPicker(Scale_history_add_edit.this);
					// Pound labels 2 to 13, used only when the stone wheel is at index 0 (3
					// stones), so the minimum weight is 3 st 2 lb.
					final String[] lbs = new String[12];
					for(int i=0; i<= 11; i++){
						lbs[i]=String.valueOf(i+2);
						Log.d("DebugMessage", "Write in : " + lbs[i]);
					}
					// Normal pound labels 0 to 13, one stone holding 14 pounds.
					final String[] lb = new String[14];
					for(int i=0; i<= 13; i++)
						lb[i]=String.valueOf(i);
					// Tenths of a pound, 0 to 9.
					final String[] lb_p = new String[10];
					for(int i=0; i<= 9; i++)
						lb_p[i]=String.valueOf(i);

					aNumberPicker_minute.setMaxValue(lb.length-1);
					aNumberPicker_minute.setMinValue(0);
					aNumberPicker_minute.setDisplayedValues(lb);
					aNumberPicker_minute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					aNumberPicker_minute.setWrapSelectorWheel(false);
					// RelativeLayout rules below refer to this id, so the pound wheel must have it
					// before the separators are positioned.
					aNumberPicker_minute.setId(80164523);

					final NumberPicker aNumberPicker_second = new NumberPicker(Scale_history_add_edit.this);

					aNumberPicker_second.setMaxValue(lb_p.length-1);
					aNumberPicker_second.setMinValue(0);
					aNumberPicker_second.setDisplayedValues(lb_p);
					aNumberPicker_second.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					aNumberPicker_second.setWrapSelectorWheel(false);

					TextView MinuteSecond =  new TextView(Scale_history_add_edit.this);
					MinuteSecond.setText(".");
					MinuteSecond.setTextSize(20);
					MinuteSecond.setWidth(10);
					MinuteSecond.setHeight(90);
					MinuteSecond.setGravity(Gravity.CENTER);
					// These ids let the outer wheels be placed LEFT_OF and RIGHT_OF the
					// separators.
					MinuteSecond.setId(3467246);

					TextView HourMinute =  new TextView(Scale_history_add_edit.this);
					HourMinute.setText(":");
					HourMinute.setTextSize(20);
					HourMinute.setWidth(10);
					HourMinute.setHeight(90);
					HourMinute.setGravity(Gravity.CENTER);
					HourMinute.setId(125124);

					RelativeLayout.LayoutParams params;
					// The pound wheel is centred, the "." and tenths wheel sit to its right, and
					// the ":" and stone wheel to its left, giving the layout stones : pounds .
					// tenths.
					params = new RelativeLayout.LayoutParams(10,30 );
					linearLayout.setLayoutParams(params);

					RelativeLayout.LayoutParams   numPicerParams;
					numPicerParams=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);  
					linearLayout.addView(aNumberPicker_minute, numPicerParams);  


					RelativeLayout.LayoutParams   numPicerParams_MinuteSecond;
					numPicerParams_MinuteSecond=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams_MinuteSecond.addRule(RelativeLayout.RIGHT_OF, aNumberPicker_minute.getId());  
					numPicerParams_MinuteSecond.addRule(RelativeLayout.CENTER_VERTICAL);  
					numPicerParams_MinuteSecond.setMargins(15, 0, 0, 0);
					linearLayout.addView(MinuteSecond, numPicerParams_MinuteSecond);  

					RelativeLayout.LayoutParams   numPicerParams_HourMinute;
					numPicerParams_HourMinute=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams_HourMinute.addRule(RelativeLayout.LEFT_OF, aNumberPicker_minute.getId());  
					numPicerParams_HourMinute.addRule(RelativeLayout.CENTER_VERTICAL);  
					numPicerParams_HourMinute.setMargins(0, 0, 15, 0);
					linearLayout.addView(HourMinute, numPicerParams_HourMinute);  

					RelativeLayout.LayoutParams   numPicerParams_Second;
					numPicerParams_Second=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams_Second.addRule(RelativeLayout.RIGHT_OF, MinuteSecond.getId());  
					numPicerParams_Second.addRule(RelativeLayout.CENTER_VERTICAL);  
					numPicerParams_Second.setMargins(15, 0, 0, 0);
					linearLayout.addView(aNumberPicker_second, numPicerParams_Second);  

					RelativeLayout.LayoutParams   numPicerParams_Hour;
					numPicerParams_Hour=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams_Hour.addRule(RelativeLayout.LEFT_OF, HourMinute.getId());  
					numPicerParams_Hour.addRule(RelativeLayout.CENTER_VERTICAL);  
					numPicerParams_Hour.setMargins(0, 0, 15, 0);
					linearLayout.addView(aNumberPicker_hour, numPicerParams_Hour);  

					// Converts the current Weight_store to pound tenths with the same offset and
					// parity rule, then splits it across the wheels.
					Boolean SelDefine  = false ; 
					int  Weight_Temp = Weight_store  ;
					Log.d("Scale_Debug", "Check : " + Weight_store) ;
					if(Weight_Temp>10000){
						SelDefine= true;
						Weight_Temp =  Weight_Temp % 10000  ;
					}
					double Calweight_kg  = (double) (Weight_Temp / 20.0);
					Calweight_kg = Math.round(10 * Calweight_kg) / 10.0;
					int Calweight_lb_temp = (int)Math.round(Weight_Temp * 11023.0 / 10000.0) ;

					if(!SelDefine && Calweight_lb_temp%2==1){
						Calweight_lb_temp++ ;
					}
					double Calweight_lb = (double) Calweight_lb_temp ; 

					// For 1760: 176/14 = 12.57 truncates to 12, so the index is 12 - 3 = 9.
					aNumberPicker_hour.setValue((int)(Calweight_lb/10.0/14.0)-3);
					// At 3 stones the pound wheel switches to the 2-to-13 labels, so the index is
					// the pound count minus 2.
					if(((int)(Calweight_lb/10.0/14.0)-3)==0){
						aNumberPicker_minute.setMaxValue(lbs.length-1);
						aNumberPicker_minute.setDisplayedValues(lbs);
						aNumberPicker_minute.setValue((int)((Calweight_lb%140.0)/10.0)-2);

					}else{
						aNumberPicker_minute.setValue((int)((Calweight_lb%140.0)/10.0));
					}
					// The last digit of the pound tenths, 1760 % 10 = 0.
					aNumberPicker_second.setValue((int)(Calweight_lb%10.0));


					aNumberPicker_hour.setOnValueChangedListener(new OnValueChangeListener() {
						
						// Keeps the pound and tenths wheels within range as the stone wheel moves.
						// Index 0 switches to the labels starting at 2. Index 28 (31 stones) caps
						// the pounds at 6 and, at 6, locks the tenths at 0. Any other index
						// restores the full ranges.
						public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
							final int max = 28 ;
							Log.d("DebugMessage", "Check new value:  " + newVal  + "  " +  aNumberPicker_minute.getValue()   );
							if(newVal==0){

								aNumberPicker_minute.setMaxValue(lbs.length-1);
								aNumberPicker_minute.setDisplayedValues(lbs);
								// Indexes below 2 are moved to 0, which now shows 2.
								if(aNumberPicker_minute.getValue() <2)
									aNumberPicker_minute.setValue(0);
							}else if(newVal==max){

								aNumberPicker_minute.setDisplayedValues(lb);

								// At the top stone, a pound index of 6 or more is pulled to 6 with
								// the tenths fixed at 0, so the highest pickable weight is 31 st 6
								// lb 0.
								if (aNumberPicker_minute.getValue() >=6 ){
									aNumberPicker_minute.setMaxValue(6);
									aNumberPicker_minute.setValue(6);
									aNumberPicker_second.setMaxValue(0);
									aNumberPicker_second.setValue(0);

								}else{
									aNumberPicker_second.setMaxValue(lb_p.length-1);
								}

							}else{
								aNumberPicker_minute.setDisplayedValues(lb);
								aNumberPicker_second.setMaxValue(lb_p.length-1);
								aNumberPicker_minute.setMaxValue(lb.length-1);
							}
							aNumberPicker_minute.setWrapSelectorWheel(false);
							aNumberPicker_second.setWrapSelectorWheel(false);
							aNumberPicker_hour.setWrapSelectorWheel(false);				
						} 
					} );

					aNumberPicker_minute.setOnValueChangedListener(new OnValueChangeListener() {

						
						// Applies the same top and bottom limits when the pound wheel moves,
						// because at 31 stones the tenths must lock once the pounds reach 6.
						public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
							
							Log.d("DebugMessage", "Check Value: " + aNumberPicker_hour.getValue() ); 

							// This re-reads the stone wheel instead of relying on state kept from
							// the stone listener.
							if(aNumberPicker_hour.getValue()==28){
								aNumberPicker_minute.setMaxValue(6);
								if(  newVal>=6 ){
									aNumberPicker_second.setMaxValue(0);
									aNumberPicker_second.setValue(0);
								}else{
									aNumberPicker_second.setMaxValue(lb_p.length-1);
								}
							}else if(aNumberPicker_hour.getValue()==0 ){
								aNumberPicker_minute.setMaxValue(lbs.length-1);
							}
							aNumberPicker_minute.setWrapSelectorWheel(false);
							aNumberPicker_second.setWrapSelectorWheel(false);
							aNumberPicker_hour.setWrapSelectorWheel(false);
						} 
					} );

					android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(Scale_history_add_edit.this);
					alertDialogBuilder.setTitle(getString(R.string.Scale_edit_selection_weight_st));
					alertDialogBuilder.setView(linearLayout);
					// Not cancelable, so the dialog closes only through Select or Cancel, and
					// Weight_store changes only on Select.
					alertDialogBuilder.setCancelable(false)
					.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,int id) {

							// Pound tenths = stones*140 + pounds*10 + tenths. At index 0 the pound
							// index is shifted by 2 to match its labels. For example, 12 st 8 lb 0
							// gives 1680 + 80 + 0 = 1760.
							if(aNumberPicker_hour.getValue()==0){
								Weight_store = (aNumberPicker_hour.getValue()+3)*14*10+(aNumberPicker_minute.getValue()+2)*10+aNumberPicker_second.getValue() ;
							}else{
								Weight_store = (aNumberPicker_hour.getValue()+3)*14*10+aNumberPicker_minute.getValue()*10+aNumberPicker_second.getValue() ;
								
							}
							Log.d("DebugMessage","Check weight :   "+ Weight_store + "   "  +(aNumberPicker_hour.getValue()+3) + "    "+ aNumberPicker_minute.getValue() +  "   " + aNumberPicker_second.getValue() );
							// The rest matches InitComp: search down to the largest flagged
							// internal value whose pound tenths do not exceed the choice (1760
							// gives 11597), then refresh the weight, BMI, BMR and AMR fields.
							int TempCal = Weight_store ;
							Weight_store = (int)Math.round(Weight_store /1.1023 ) ; 
							Weight_store += 10050 ;
							Boolean SelDefine  = false ; 

							if(Weight_store>10000){
								SelDefine= true;
								Weight_store =  Weight_store % 10000  ;
							}
							// Weight
							double Calweight_lb = (double)  Weight_store * 11023.0 / 10000.0 ; 
							int Calweight_lb_temp = (int)Math.round(Calweight_lb) ;

							if(!SelDefine && Calweight_lb_temp%2==1){
								Calweight_lb_temp++ ;
							}
							Calweight_lb = Calweight_lb_temp ; 

							while((int)Math.round(Calweight_lb) > TempCal){

								Weight_store-- ;
								if(Weight_store>10000){
									SelDefine= true;
									Weight_store =  Weight_store % 10000  ;
								}
								Calweight_lb_temp = (int) Math.round(Weight_store * 11023.0 / 10000.0) ; // Real Weight for display 
								if(!SelDefine && Calweight_lb_temp%2==1){
									Calweight_lb_temp++ ;
								}
								Calweight_lb = (double) Calweight_lb_temp ;
								Weight_store += 10000  ;
							} 

							// Weight
							SelDefine  = false ; 
							int  Weight_Temp = Weight_store  ;

							if(Weight_Temp>10000){
								SelDefine= true;
								Weight_Temp =  Weight_Temp % 10000  ;
							}
							double Calweight_kg  = (double) (Weight_Temp / 20.0);
							Calweight_kg = Math.round(10 * Calweight_kg) / 10.0;
							Calweight_lb_temp = (int)Math.round(Weight_Temp * 11023.0 / 10000.0) ;

							if(!SelDefine && Calweight_lb_temp%2==1){
								Calweight_lb_temp++ ;
							}
							Calweight_lb = (double) Calweight_lb_temp ; 
							if(Prefs.getBoolean("Setting_User_isMetric", true)){
								Weight_val.setText(String.format("%.1f", Calweight_kg) );
							}else{
								Weight_val.setText(String.format("%.1f",  Calweight_lb/10.0) );
							}
							if(Prefs.getBoolean("Setting_Scale_isStone", false) ){
								String Weight_store = ((int)(Calweight_lb/10.0) / 14 ) + ":"+ String.format("%.1f", ((Calweight_lb%140.0) / 10.0));
								Weight_val.setText(Weight_store );
							}

							//BMI
							BMI_store = (int) Math.round(100*Calweight_kg * 100 * 100 / Aldi_app.GetUserHeight() / Aldi_app.GetUserHeight() ) ; 
							// BMI, BMR and AMR are recomputed on every weight choice with the same
							// formulas as InitComp. They are not recomputed when only the date or
							// other fields change.
							BMI_val.setText(String.format("%.1f", (double)BMI_store/100.0) );

							// BMR & AMR ;
							if(Prefs.getBoolean("Setting_User_isMale", true)){
								BMR_store = (int) ( 66.473 + 13.751 * Math.round((Weight_store%10000) / 20)  + 5.0033 * Aldi_app.GetUserHeight()  - 6.755 * Aldi_app.GetUserAge()  ) ; 

								if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==1){
									AMR_store = (int) (BMR_store * 1.15 );
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==2){
									AMR_store = (int) (BMR_store * 1.4 );
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==3){
									AMR_store = (int) (BMR_store * 1.5 );
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==4){
									AMR_store = (int) (BMR_store * 1.85 );
								}else{
									AMR_store = (int) (BMR_store * 2.1 );
								}

							}else{
								BMR_store = (int) ( 655.0955 + 9.463 * Math.round((Weight_store%10000) / 20)  + 1.8496 * Aldi_app.GetUserHeight()  - 4.6756 * Aldi_app.GetUserAge()  ) ; 

								if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==1){
									AMR_store = (int) (BMR_store * 1.15 );
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==2){
									AMR_store = (int) (BMR_store * 1.35 );
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==3){
									AMR_store = (int) (BMR_store * 1.45 );
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==4){
									AMR_store = (int) (BMR_store * 1.8 );
								}else{
									AMR_store= (int) (BMR_store * 2.0);
								}

							}
							BMR_val.setText( String.valueOf(BMR_store));
							AMR_val.setText(String.valueOf(AMR_store));
						}

					})

					.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int id) {
							// Cancel leaves every store and field as it was.
							dialog.cancel();
							dialog.dismiss();
						}
					});

					android.app.AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();        
				}
			});

		}else{

			// Weight
			Weight_val.setOnClickListener(new OnClickListener() {

				
				// Decimal weight dialog for kilograms or pounds, decided by the metric setting
				// each time it opens.
				public void onClick(View v) {

					RelativeLayout linearLayout = new RelativeLayout(Scale_history_add_edit.this);

					final NumberPicker aNumberPicker = new NumberPicker(Scale_history_add_edit.this);
					String[] nums;

					// Kilograms run 20 to 200 (181 labels), pounds 44 to 440 (397 labels), and
					// index i shows i plus the lowest value.
					if (Prefs.getBoolean("Setting_User_isMetric", true) ){
						nums = new String[181];
						for(int i=0; i<= 180; i++)
							nums[i]=String.valueOf(i+20);
					}else{
						nums = new String[397];
						for(int i=0; i<= 396; i++)
							nums[i]=String.valueOf(i+44);
					}

					// Decimal wheel .0 to .9, which is tenths of a kilogram or tenths of a pound.
					final NumberPicker aNumberPicker_sig = new NumberPicker(Scale_history_add_edit.this);
					final String[] nums_sig = new String[10];
					for(int i=0; i<= 9; i++)
						nums_sig[i]="."+String.valueOf(i);

					aNumberPicker_sig.setMaxValue(nums_sig.length-1);
					aNumberPicker_sig.setMinValue(0);
					aNumberPicker_sig.setDisplayedValues(nums_sig);
					aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

					aNumberPicker.setMaxValue(nums.length-1);
					aNumberPicker.setMinValue(0);
					aNumberPicker.setWrapSelectorWheel(false);
					aNumberPicker.setDisplayedValues(nums);
					aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

					Boolean SelDefine  = false ; 
					int  Weight_Temp = Weight_store  ;
					Log.d("Scale_Debug", "Check : " + Weight_store) ;

					if(Weight_Temp>10000){
						SelDefine= true;
						Weight_Temp =  Weight_Temp % 10000  ;
					}
					double Calweight_kg  = (double) (Weight_Temp / 20.0);
					Calweight_kg = Math.round(10 * Calweight_kg) / 10.0;
					int Calweight_lb_temp = (int)Math.round(Weight_Temp * 11023.0 / 10000.0) ;

					if(!SelDefine && Calweight_lb_temp%2==1){
						Calweight_lb_temp++ ;
					}
					double Calweight_lb = (double) Calweight_lb_temp ; 

					// Kilograms: 79.9 gives KG_Temp 799, whole index 79 - 20 = 59, decimal 9.
					if(Prefs.getBoolean("Setting_User_isMetric", true) ){

						int KG_Temp = (int) (Calweight_kg*10) ;
						aNumberPicker.setValue(KG_Temp/10-20 );
						aNumberPicker_sig.setValue((int)(KG_Temp%10));
					}else{

						int LB_Temp = (int) (Calweight_lb);
						Log.d("Scale_Debug", "Check : " + LB_Temp);
						// Pounds use the parity-adjusted tenths: 1760 gives index 176 - 44 = 132
						// and decimal 0.
						aNumberPicker.setValue(LB_Temp/10-44 );
						aNumberPicker_sig.setValue((int)(LB_Temp%10));
					}


					TextView Tpoint =  new TextView(Scale_history_add_edit.this);
					Tpoint.setText("     ");
					Tpoint.setId(80164523);
					RelativeLayout.LayoutParams params;
					params = new RelativeLayout.LayoutParams(10,50 );
					linearLayout.setLayoutParams(params);

					RelativeLayout.LayoutParams   numPicerParams;
					numPicerParams=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);  
					linearLayout.addView(Tpoint, numPicerParams);  
					RelativeLayout.LayoutParams   numPicerParams_sig;
					numPicerParams_sig=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams_sig.addRule(RelativeLayout.LEFT_OF, Tpoint.getId());  
					numPicerParams_sig.setMargins(0, 0, 10, 0);
					linearLayout.addView(aNumberPicker, numPicerParams_sig);  

					RelativeLayout.LayoutParams   numPicerParams_sig_1;
					numPicerParams_sig_1=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams_sig_1.addRule(RelativeLayout.RIGHT_OF, Tpoint.getId());  
					numPicerParams_sig_1.setMargins(10, 0, 0, 0);
					linearLayout.addView(aNumberPicker_sig, numPicerParams_sig_1);  

					aNumberPicker.setOnValueChangedListener(new OnValueChangeListener() {

						
						// At the top index the decimal is forced to 0 and limited there, making
						// 200.0 kg or 440.0 lb the maximum; any other index restores .0 to .9.
						public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
							int max;
							if(Prefs.getBoolean("Setting_User_isMetric", true)){
								max = 180;
							}else{
								max= 396;
							}
							if(newVal==max){

								aNumberPicker_sig.setValue(0);
								aNumberPicker_sig.setMaxValue(0);
							}else{
								aNumberPicker_sig.setMaxValue(nums_sig.length-1);
							}

						}

					} );

					android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(Scale_history_add_edit.this);
					if(Prefs.getBoolean("Setting_User_isMetric", true) ){
						alertDialogBuilder.setTitle(getString(R.string.Scale_edit_selection_weight_kg));
					}else{
						alertDialogBuilder.setTitle(getString(R.string.Scale_edit_selection_weight_lb));
					}
					alertDialogBuilder.setView(linearLayout);
					alertDialogBuilder.setCancelable(false)
					.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,int id) {

							// Pounds go through the same downward search as InitComp, so the
							// stored value carries the 10000 flag.
							if(!Prefs.getBoolean("Setting_User_isMetric", true)){
								Weight_store = (aNumberPicker.getValue()+44)*10+aNumberPicker_sig.getValue() ;	
								int TempCal = Weight_store ;
								Weight_store = (int)Math.round(Weight_store /1.1023 ) ; 
								Weight_store += 10050 ;
								Boolean SelDefine  = false ; 

								if(Weight_store>10000){
									SelDefine= true;
									Weight_store =  Weight_store % 10000  ;
								}
								// Weight
								double Calweight_lb = (double)  Weight_store * 11023.0 / 10000.0 ; 
								int Calweight_lb_temp = (int)Math.round(Calweight_lb) ;

								if(!SelDefine && Calweight_lb_temp%2==1){
									Calweight_lb_temp++ ;
								}
								Calweight_lb = Calweight_lb_temp ; 

								while((int)Math.round(Calweight_lb) > TempCal){

									Weight_store-- ;
									if(Weight_store>10000){
										SelDefine= true;
										Weight_store =  Weight_store % 10000  ;
									}
									Calweight_lb_temp = (int) Math.round(Weight_store * 11023.0 / 10000.0) ; // Real Weight for display 
									if(!SelDefine && Calweight_lb_temp%2==1){
										Calweight_lb_temp++ ;
									}
									Calweight_lb = (double) Calweight_lb_temp ;
									Weight_store += 10000  ;
								} 
							}else{
								// Kilograms are stored as tenths times 2 without the flag. Picking
								// 75 and .3 gives 753*2 = 1506, shown as 75.3 kg, with
								// round(1660.06) = 1660, which is already even.
								Weight_store = (int) Math.round((double)(10.0*(aNumberPicker.getValue()+20)+aNumberPicker_sig.getValue()));
								Weight_store = Weight_store*2 ; 
							}

							// Weight
							Boolean SelDefine  = false ; 
							// From here both unit branches share the display and BMI/BMR/AMR
							// refresh.
							int  Weight_Temp = Weight_store  ;

							if(Weight_Temp>10000){
								SelDefine= true;
								Weight_Temp =  Weight_Temp % 10000  ;
							}
							double Calweight_kg  = (double) (Weight_Temp / 20.0);
							Calweight_kg = Math.round(10 * Calweight_kg) / 10.0;
							double Calweight_lb = (double) (Weight_Temp * 11023.0 / 10000.0) ;
							int Calweight_lb_temp = (int)Math.round(Calweight_lb) ;

							if(!SelDefine && Calweight_lb_temp%2==1){
								Calweight_lb_temp++ ;
							}
							Calweight_lb = (double) Calweight_lb_temp ; 
							if(Prefs.getBoolean("Setting_User_isMetric", true)){
								Weight_val.setText(String.format("%.1f", Calweight_kg) );
							}else{
								Weight_val.setText(String.format("%.1f",  Calweight_lb/10.0) );
							}
							if(Prefs.getBoolean("Setting_Scale_isStone", false) ){
								String Weight_store = ((int)(Calweight_lb/10.0) / 14 ) + ":"+ String.format("%.1f", ((Calweight_lb%140.0) / 10.0));
								Weight_val.setText(Weight_store );
							}

							//BMI
							BMI_store = (int) Math.round(100*Calweight_kg * 100 * 100 /Aldi_app.GetUserHeight() / Aldi_app.GetUserHeight()) ; 
							BMI_val.setText(String.format("%.1f", (double)BMI_store/100.0) );

							// BMR & AMR ;
							if(Prefs.getBoolean("Setting_User_isMale", true)){
								BMR_store = (int) ( 66.473 + 13.751 * Math.round((Weight_store%10000) / 20)  + 5.0033 * Aldi_app.GetUserHeight()  - 6.755 * Aldi_app.GetUserAge()  ) ; 

								if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==1){
									AMR_store = (int) (BMR_store * 1.15 );
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==2){
									AMR_store = (int) (BMR_store * 1.4 );
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==3){
									AMR_store = (int) (BMR_store * 1.5 );
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==4){
									AMR_store = (int) (BMR_store * 1.85 );
								}else{
									AMR_store = (int) (BMR_store * 2.1 );
								}

							}else{
								BMR_store = (int) ( 655.0955 + 9.463 * Math.round((Weight_store%10000) / 20)  + 1.8496 * Aldi_app.GetUserHeight()  - 4.6756 * Aldi_app.GetUserAge()  ) ; 

								if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==1){
									AMR_store = (int) (BMR_store * 1.15 );
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==2){
									AMR_store = (int) (BMR_store * 1.35 );
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==3){
									AMR_store = (int) (BMR_store * 1.45 );
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==4){
									AMR_store = (int) (BMR_store * 1.8 );
								}else{
									AMR_store= (int) (BMR_store * 2.0);
								}

							}
							BMR_val.setText( String.valueOf(BMR_store));
							AMR_val.setText(String.valueOf(AMR_store));
						}

					})

					.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							dialog.dismiss();
						}
					});

					android.app.AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();        
				}
			});

		}

		// Fat

		BodyFat_val.setOnClickListener(new OnClickListener() {

			
			// Body fat wheel 3 to 50 in whole units plus a tenths wheel; the result goes to
			// BodyFat_store in tenths.
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Scale_history_add_edit.this);

				final NumberPicker aNumberPicker = new NumberPicker(Scale_history_add_edit.this);
				String[] nums = new String[48];
				for(int i=0; i<= 47; i++)
					nums[i]=""+ (i+3) ;

				aNumberPicker.setMaxValue(nums.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

				// Index = whole part - 3, so 235 opens at index 20 (23) and decimal 5.
				aNumberPicker.setValue(BodyFat_store/10 -3 );

				final NumberPicker aNumberPicker_sig = new NumberPicker(Scale_history_add_edit.this);
				final String[] nums_sig = new String[10];
				for(int i=0; i<= 9; i++)
					nums_sig[i]="."+String.valueOf(i);

				aNumberPicker_sig.setMaxValue(nums_sig.length-1);
				aNumberPicker_sig.setMinValue(0);
				aNumberPicker_sig.setDisplayedValues(nums_sig);
				aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker_sig.setValue((int)(BodyFat_store%10));

				TextView Tpoint =  new TextView(Scale_history_add_edit.this);
				Tpoint.setText("     ");
				Tpoint.setId(80164523);
				RelativeLayout.LayoutParams params;
				params = new RelativeLayout.LayoutParams(10,50 );
				linearLayout.setLayoutParams(params);

				RelativeLayout.LayoutParams   numPicerParams;
				numPicerParams=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);  
				linearLayout.addView(Tpoint, numPicerParams);  
				RelativeLayout.LayoutParams   numPicerParams_sig;
				numPicerParams_sig=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig.addRule(RelativeLayout.LEFT_OF, Tpoint.getId());  
				numPicerParams_sig.setMargins(0, 0, 10, 0);
				linearLayout.addView(aNumberPicker, numPicerParams_sig);  

				RelativeLayout.LayoutParams   numPicerParams_sig_1;
				numPicerParams_sig_1=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig_1.addRule(RelativeLayout.RIGHT_OF, Tpoint.getId());  
				numPicerParams_sig_1.setMargins(10, 0, 0, 0);
				linearLayout.addView(aNumberPicker_sig, numPicerParams_sig_1);  

				aNumberPicker.setOnValueChangedListener(new OnValueChangeListener() {
					
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						// Index 47 (50) locks the decimal to 0, capping the value at 50.0.
						if(newVal==47){

							aNumberPicker_sig.setValue(0);
							aNumberPicker_sig.setMaxValue(0);
						}else{
							aNumberPicker_sig.setMaxValue(nums_sig.length-1);
						}

					}

				} );




				android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(Scale_history_add_edit.this);
				alertDialogBuilder.setTitle(getString(R.string.Scale_edit_selection_fat));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog,int id) {


						// Whole part times ten plus the decimal: index 20 and decimal 5 give 235,
						// shown as 23.5.
						BodyFat_store = (aNumberPicker.getValue()+3)*10 + aNumberPicker_sig.getValue();

						BodyFat_val.setText(String.format("%.1f", (double)BodyFat_store/10.0) );

					}

				})

				.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						dialog.dismiss();
					}
				});

				android.app.AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();        
			}
		});

		// Water uses the same two-wheel pattern with whole values 25 to 75.
		Water_val.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {

				RelativeLayout linearLayout = new RelativeLayout(Scale_history_add_edit.this);

				final NumberPicker aNumberPicker = new NumberPicker(Scale_history_add_edit.this);
				String[] nums = new String[51];
				for(int i=0; i<= 50; i++)
					nums[i]=""+ (i+25) ;

				aNumberPicker.setMaxValue(nums.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

				aNumberPicker.setValue(Water_store/10 -25 );

				final NumberPicker aNumberPicker_sig = new NumberPicker(Scale_history_add_edit.this);
				final String[] nums_sig = new String[10];
				for(int i=0; i<= 9; i++)
					nums_sig[i]="."+String.valueOf(i);

				aNumberPicker_sig.setMaxValue(nums_sig.length-1);
				aNumberPicker_sig.setMinValue(0);
				aNumberPicker_sig.setDisplayedValues(nums_sig);
				aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker_sig.setValue((int)(Water_store%10));

				TextView Tpoint =  new TextView(Scale_history_add_edit.this);
				Tpoint.setText("     ");
				Tpoint.setId(80164523);
				RelativeLayout.LayoutParams params;
				params = new RelativeLayout.LayoutParams(10,50 );
				linearLayout.setLayoutParams(params);

				RelativeLayout.LayoutParams   numPicerParams;
				numPicerParams=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);  
				linearLayout.addView(Tpoint, numPicerParams);  
				RelativeLayout.LayoutParams   numPicerParams_sig;
				numPicerParams_sig=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig.addRule(RelativeLayout.LEFT_OF, Tpoint.getId());  
				numPicerParams_sig.setMargins(0, 0, 10, 0);
				linearLayout.addView(aNumberPicker, numPicerParams_sig);  

				RelativeLayout.LayoutParams   numPicerParams_sig_1;
				numPicerParams_sig_1=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig_1.addRule(RelativeLayout.RIGHT_OF, Tpoint.getId());  
				numPicerParams_sig_1.setMargins(10, 0, 0, 0);
				linearLayout.addView(aNumberPicker_sig, numPicerParams_sig_1);  

				aNumberPicker.setOnValueChangedListener(new OnValueChangeListener() {

					
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						// Index 50 (75) caps the value at 75.0.
						if(newVal==50){

							aNumberPicker_sig.setValue(0);
							aNumberPicker_sig.setMaxValue(0);
						}else{
							aNumberPicker_sig.setMaxValue(nums_sig.length-1);
						}

					}

				} );

				android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(Scale_history_add_edit.this);
				alertDialogBuilder.setTitle(getString(R.string.Scale_edit_selection_water));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,int id) {


						// (index + 25) * 10 + decimal, so index 0 and decimal 0 give 250.
						Water_store = (aNumberPicker.getValue()+25)*10 + aNumberPicker_sig.getValue();

						Water_val.setText(String.format("%.1f", (double)Water_store/10.0) );

					}

				})

				.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						dialog.dismiss();
					}
				});

				android.app.AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();        
			}
		});

		// Muscle uses the same pattern with whole values 25 to 80.
		Muscle_val.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Scale_history_add_edit.this);

				final NumberPicker aNumberPicker = new NumberPicker(Scale_history_add_edit.this);
				String[] nums = new String[56];
				for(int i=0; i<= 55; i++)
					nums[i]= ""+(i+25);

				aNumberPicker.setMaxValue(nums.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

				aNumberPicker.setValue(Muscle_store/10 -25 );

				final NumberPicker aNumberPicker_sig = new NumberPicker(Scale_history_add_edit.this);
				final String[] nums_sig = new String[10];
				for(int i=0; i<= 9; i++)
					nums_sig[i]="."+String.valueOf(i);

				aNumberPicker_sig.setMaxValue(nums_sig.length-1);
				aNumberPicker_sig.setMinValue(0);
				aNumberPicker_sig.setDisplayedValues(nums_sig);
				aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker_sig.setValue((int)(Muscle_store%10));

				TextView Tpoint =  new TextView(Scale_history_add_edit.this);
				Tpoint.setText("     ");
				Tpoint.setId(80164523);
				RelativeLayout.LayoutParams params;
				params = new RelativeLayout.LayoutParams(10,50 );
				linearLayout.setLayoutParams(params);

				RelativeLayout.LayoutParams   numPicerParams;
				numPicerParams=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);  
				linearLayout.addView(Tpoint, numPicerParams);  
				RelativeLayout.LayoutParams   numPicerParams_sig;
				numPicerParams_sig=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig.addRule(RelativeLayout.LEFT_OF, Tpoint.getId());  
				numPicerParams_sig.setMargins(0, 0, 10, 0);
				linearLayout.addView(aNumberPicker, numPicerParams_sig);  

				RelativeLayout.LayoutParams   numPicerParams_sig_1;
				numPicerParams_sig_1=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				numPicerParams_sig_1.addRule(RelativeLayout.RIGHT_OF, Tpoint.getId());  
				numPicerParams_sig_1.setMargins(10, 0, 0, 0);
				linearLayout.addView(aNumberPicker_sig, numPicerParams_sig_1);  

				aNumberPicker.setOnValueChangedListener(new OnValueChangeListener() {

					
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						// Index 55 (80) caps the value at 80.0.
						if(newVal==55){

							aNumberPicker_sig.setValue(0);
							aNumberPicker_sig.setMaxValue(0);
						}else{
							aNumberPicker_sig.setMaxValue(nums_sig.length-1);
						}

					}

				} );


				android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(Scale_history_add_edit.this);
				alertDialogBuilder.setTitle(getString(R.string.Scale_edit_selection_muscle));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,int id) {


						// (index + 25) * 10 + decimal, in tenths like the other percentage-style
						// fields.
						Muscle_store = (aNumberPicker.getValue()+25)*10 + aNumberPicker_sig.getValue();

						Muscle_val.setText(String.format("%.1f", (double)Muscle_store/10.0) );

					}

				})

				.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						dialog.dismiss();
					}
				});

				android.app.AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();        
			}
		});

		// Bone

		if(!Prefs.getBoolean("Setting_User_isMetric", true) || Prefs.getBoolean("Setting_Scale_isStone", false)){ // LB

			// Bone in pounds, 3 to 46 whole pounds plus tenths. It is used in pound mode and also
			// in stone mode, where bone stays in pounds.
			Bone_val.setOnClickListener(new OnClickListener() {

				
				public void onClick(View v) {

					RelativeLayout linearLayout = new RelativeLayout(Scale_history_add_edit.this);

					final NumberPicker aNumberPicker = new NumberPicker(Scale_history_add_edit.this);
					String[] nums = new String[44];
					for(int i=0; i<= 43; i++)
						nums[i]=""+ (i+3)  ;

					aNumberPicker.setMaxValue(nums.length-1);
					aNumberPicker.setMinValue(0);
					aNumberPicker.setWrapSelectorWheel(false);
					aNumberPicker.setDisplayedValues(nums);
					aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

					// Decimals .3 to .9, used only at 3 pounds, so the lowest pick is 3.3 lb.
					final String[] nums_sig0 = new String[7];
					for(int i=0; i<= 6; i++)
						nums_sig0[i]="."+String.valueOf(i+3);

					final NumberPicker aNumberPicker_sig = new NumberPicker(Scale_history_add_edit.this);
					final String[] nums_sig = new String[10];
					for(int i=0; i<= 9; i++)
						nums_sig[i]="."+String.valueOf(i);

					Boolean Bone_SelDefine  = false ; 
					int Bone_Weight_Temp = Bone_store  ;

					if(Bone_Weight_Temp>10000){
						Bone_SelDefine= true;
						Bone_Weight_Temp =  Bone_Weight_Temp % 10000  ;
					}
					// Current bone in pound tenths with the parity rule; Bone_store 120 gives 132,
					// opening at index 10 (13) and decimal 2.
					int Bone_lb_temp = (int)Math.round(Bone_Weight_Temp * 11023.0 / 10000.0) ;

					if(!Bone_SelDefine && Bone_lb_temp%2==1){
						Bone_lb_temp++ ;
					}
					double Bone_lb = (double) Bone_lb_temp ; 
					
					int SBone_lb = (int)Bone_lb ; 
					
					aNumberPicker.setValue(SBone_lb/10 -3 );
					// At the bottom index the decimal wheel uses the .3-based labels, so its index
					// is the digit minus 3, and digits below 3 open at .3.
					if(SBone_lb/10 -3 <= 0){

						aNumberPicker_sig.setMaxValue(nums_sig0.length-1);
						aNumberPicker_sig.setMinValue(0);
						aNumberPicker_sig.setDisplayedValues(nums_sig0);
						aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

						if(SBone_lb%10<3) { 
							aNumberPicker_sig.setValue(0);
						}else{
							aNumberPicker_sig.setValue((int)((SBone_lb%10)-3));
						}
					}else{
						aNumberPicker_sig.setMaxValue(nums_sig.length-1);
						aNumberPicker_sig.setMinValue(0);
						aNumberPicker_sig.setDisplayedValues(nums_sig);
						aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
						aNumberPicker_sig.setValue((int)(SBone_lb%10));

					}

					TextView Tpoint =  new TextView(Scale_history_add_edit.this);
					Tpoint.setText("     ");
					Tpoint.setId(80164523);
					RelativeLayout.LayoutParams params;
					params = new RelativeLayout.LayoutParams(10,50 );
					linearLayout.setLayoutParams(params);

					RelativeLayout.LayoutParams   numPicerParams;
					numPicerParams=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);  
					linearLayout.addView(Tpoint, numPicerParams);  
					RelativeLayout.LayoutParams   numPicerParams_sig;
					numPicerParams_sig=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams_sig.addRule(RelativeLayout.LEFT_OF, Tpoint.getId());  
					numPicerParams_sig.setMargins(0, 0, 10, 0);
					linearLayout.addView(aNumberPicker, numPicerParams_sig);  

					RelativeLayout.LayoutParams   numPicerParams_sig_1;
					numPicerParams_sig_1=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams_sig_1.addRule(RelativeLayout.RIGHT_OF, Tpoint.getId());  
					numPicerParams_sig_1.setMargins(10, 0, 0, 0);
					linearLayout.addView(aNumberPicker_sig, numPicerParams_sig_1);  


					aNumberPicker.setOnValueChangedListener(new OnValueChangeListener() {
						
						public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
							// Index 0 switches to the .3-to-.9 labels. Index 43 (46) shows only
							// .0. Any other index restores .0 to .9.
							if(newVal==0){

								aNumberPicker_sig.setValue(0);
								aNumberPicker_sig.setMaxValue(nums_sig0.length-1);
								aNumberPicker_sig.setMinValue(0);
								aNumberPicker_sig.setDisplayedValues(nums_sig0);
								aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

							}else if(newVal==43){

								aNumberPicker_sig.setDisplayedValues(nums_sig);
								aNumberPicker_sig.setMaxValue(0);
								aNumberPicker_sig.setMinValue(0);
								aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

							}
							else{
								aNumberPicker_sig.setDisplayedValues(nums_sig);
								aNumberPicker_sig.setMinValue(0);
								aNumberPicker_sig.setMaxValue(nums_sig.length-1);
								aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
							}

						}

					} );

					android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(Scale_history_add_edit.this);
					alertDialogBuilder.setTitle(getString(R.string.Scale_edit_selection_bone_lb));
					alertDialogBuilder.setView(linearLayout);
					alertDialogBuilder.setCancelable(false)
					.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,int id) {

							// At index 0 the decimal index is shifted by 3 to match its labels, so
							// index 0 with decimal index 0 gives 33, which is 3.3 lb.
							if(aNumberPicker.getValue()==0){
								Bone_store = (aNumberPicker.getValue()+3)*10+aNumberPicker_sig.getValue()+3 ;
							}else{
								Bone_store = (aNumberPicker.getValue()+3)*10+aNumberPicker_sig.getValue() ;
							}
							// Same downward search as for weight: 132 starts at 10170 and stops at
							// 10120, the largest flagged value whose pound tenths round to 132 or
							// less.
							int TempCal = Bone_store ;
							Bone_store = (int)Math.round(Bone_store /1.1023 ) ; 
							Bone_store += 10050 ;
							Boolean SelDefine  = false ; 

							if(Bone_store>10000){
								SelDefine= true;
								Bone_store =  Bone_store % 10000  ;
							}
							// Weight
							double Calweight_lb = (double)  Bone_store * 11023.0 / 10000.0 ; 
							int Calweight_lb_temp = (int)Math.round(Calweight_lb) ;

							if(!SelDefine && Calweight_lb_temp%2==1){
								Calweight_lb_temp++ ;
							}
							Calweight_lb = Calweight_lb_temp ; 

							while((int)Math.round(Calweight_lb) > TempCal){

								Bone_store-- ;
								if(Bone_store>10000){
									SelDefine= true;
									Bone_store =  Bone_store % 10000  ;
								}
								Calweight_lb_temp = (int) Math.round(Bone_store * 11023.0 / 10000.0) ; // Real Weight for display 
								if(!SelDefine && Calweight_lb_temp%2==1){
									Calweight_lb_temp++ ;
								}
								Calweight_lb = (double) Calweight_lb_temp ;
								Bone_store += 10000  ;
							} 

							// Weight
							SelDefine  = false ; 
							int  Weight_Temp = Bone_store  ;

							if(Weight_Temp>10000){
								SelDefine= true;
								Weight_Temp =  Weight_Temp % 10000  ;
							}
							Calweight_lb_temp = (int)Math.round(Weight_Temp * 11023.0 / 10000.0) ;

							if(!SelDefine && Calweight_lb_temp%2==1){
								Calweight_lb_temp++ ;
							}
							Calweight_lb = (double) Calweight_lb_temp ; 

							// Bone is shown in pounds only; this dialog does not change BMI, BMR
							// or AMR.
							Bone_val.setText(String.format("%.1f",  Calweight_lb/10.0) );
						}

					})

					.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							dialog.dismiss();
						}
					});

					android.app.AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();        
				}
			});

		}else{// KG
			// Bone in kilograms, 1 to 21 whole kilograms plus tenths; the result is stored without
			// the 10000 flag.
			Bone_val.setOnClickListener(new OnClickListener() {

				
				public void onClick(View v) {

					RelativeLayout linearLayout = new RelativeLayout(Scale_history_add_edit.this);

					final NumberPicker aNumberPicker = new NumberPicker(Scale_history_add_edit.this);
					String[] nums = new String[21];
					for(int i=0; i<= 20; i++)
						nums[i]= ""+ (i+1) ;

					aNumberPicker.setMaxValue(nums.length-1);
					aNumberPicker.setMinValue(0);
					aNumberPicker.setWrapSelectorWheel(false);
					aNumberPicker.setDisplayedValues(nums);
					aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

					int Bone_Weight_Temp = Bone_store  ;

					if(Bone_Weight_Temp>10000){
						Bone_Weight_Temp =  Bone_Weight_Temp % 10000  ;
					}
					// Bone_store 120 gives 6.0 kg, so Temp_Bone is 60 and the whole index is 5.
					double Bone_kg  = (double) (Bone_Weight_Temp / 20.0);
					Bone_kg = Math.round(10 * Bone_kg) / 10.0;
					
					int Temp_Bone=(int)(Bone_kg*10);
					aNumberPicker.setValue(Temp_Bone/10 - 1 );



					// Decimals .5 to .9 at 1 kg, so the lowest pick is 1.5 kg.
					final String[] nums_sig0 = new String[5];
					for(int i=0; i<= 4; i++)
						nums_sig0[i]="."+String.valueOf(i+5);

					final NumberPicker aNumberPicker_sig = new NumberPicker(Scale_history_add_edit.this);
					final String[] nums_sig = new String[10];
					for(int i=0; i<= 9; i++)
						nums_sig[i]="."+String.valueOf(i);

					// At the bottom index the decimal index is the digit minus 5, and digits below
					// 5 open at .5.
					if(Temp_Bone/10 - 1 <= 0){

						aNumberPicker_sig.setMaxValue(nums_sig0.length-1);
						aNumberPicker_sig.setMinValue(0);
						aNumberPicker_sig.setDisplayedValues(nums_sig0);
						aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

						if((Temp_Bone%10)<5) { 
							aNumberPicker_sig.setValue(0);
						}else{
							aNumberPicker_sig.setValue((int)((Temp_Bone%10)-5));
						}
					}else{
						aNumberPicker_sig.setMaxValue(nums_sig.length-1);
						aNumberPicker_sig.setMinValue(0);
						aNumberPicker_sig.setDisplayedValues(nums_sig);
						aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
						aNumberPicker_sig.setValue((int)(Temp_Bone%10));

					}

					TextView Tpoint =  new TextView(Scale_history_add_edit.this);
					Tpoint.setText("     ");
					Tpoint.setId(80164523);
					RelativeLayout.LayoutParams params;
					params = new RelativeLayout.LayoutParams(10,50 );
					linearLayout.setLayoutParams(params);

					RelativeLayout.LayoutParams   numPicerParams;
					numPicerParams=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);  
					linearLayout.addView(Tpoint, numPicerParams);  
					RelativeLayout.LayoutParams   numPicerParams_sig;
					numPicerParams_sig=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams_sig.addRule(RelativeLayout.LEFT_OF, Tpoint.getId());  
					numPicerParams_sig.setMargins(0, 0, 10, 0);
					linearLayout.addView(aNumberPicker, numPicerParams_sig);  

					RelativeLayout.LayoutParams   numPicerParams_sig_1;
					numPicerParams_sig_1=new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams_sig_1.addRule(RelativeLayout.RIGHT_OF, Tpoint.getId());  
					numPicerParams_sig_1.setMargins(10, 0, 0, 0);
					linearLayout.addView(aNumberPicker_sig, numPicerParams_sig_1);  

					aNumberPicker.setOnValueChangedListener(new OnValueChangeListener() {

						
						public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
							if(newVal==0){

								aNumberPicker_sig.setValue(0);
								aNumberPicker_sig.setMaxValue(nums_sig0.length-1);
								aNumberPicker_sig.setMinValue(0);
								aNumberPicker_sig.setDisplayedValues(nums_sig0);
								aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

							}else if(newVal==20){

								aNumberPicker_sig.setDisplayedValues(nums_sig);
								// At index 20 (21 kg) the decimal stops at .5, capping bone at
								// 21.5 kg.
								aNumberPicker_sig.setMaxValue(5);
								aNumberPicker_sig.setMinValue(0);
								aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

							}
							else{
								aNumberPicker_sig.setDisplayedValues(nums_sig);
								aNumberPicker_sig.setMinValue(0);
								aNumberPicker_sig.setMaxValue(nums_sig.length-1);
								aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
							}

						}

					} );

					android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(Scale_history_add_edit.this);
					alertDialogBuilder.setTitle(getString(R.string.Scale_edit_selection_bone_kg));
					alertDialogBuilder.setView(linearLayout);
					alertDialogBuilder.setCancelable(false)
					.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog,int id) {

							// Kilogram tenths, with 5 added at index 0 to match its labels: index
							// 0 and decimal 0 give 15, which is 1.5 kg.
							if(aNumberPicker.getValue()==0){
								Bone_store = Math.round(10*(aNumberPicker.getValue()+1)+aNumberPicker_sig.getValue()+5) ;
							}else{
								Bone_store = Math.round((aNumberPicker.getValue()+1)*10+aNumberPicker_sig.getValue()) ;
							}


							// Doubling turns kilogram tenths into the internal unit: 6.0 kg gives
							// 60 * 2 = 120, and 120/20 = 6.0.
							Bone_store = Bone_store*2 ; 

							// Bone
							Boolean Bone_SelDefine  = false ; 
							int Bone_Weight_Temp = Bone_store  ;

							if(Bone_Weight_Temp>10000){
								Bone_SelDefine= true;
								Bone_Weight_Temp =  Bone_Weight_Temp % 10000  ;
							}
							double Bone_kg  = (double) (Bone_Weight_Temp / 20.0);		
							Bone_kg = Math.round(10 * Bone_kg) / 10.0;


							double Bone_lb = (double) (Bone_Weight_Temp * 11023.0 / 10000.0) ;
							int Bone_lb_temp = (int)Math.round(Bone_lb) ;

							if(!Bone_SelDefine && Bone_lb_temp%2==1){
								Bone_lb_temp++ ;
							}
							Bone_lb = (double) Bone_lb_temp ; 

							// Only the kilogram text is shown; bone changes do not touch BMI, BMR
							// or AMR.
							Bone_val.setText(String.format("%.1f", Bone_kg) );

						}

					})

					.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							dialog.dismiss();
						}
					});

					android.app.AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();        
				}
			});
		}

		// Copies the comment into Comment_store only when focus leaves the field, replacing
		// newlines with "#@!".
		Comment_val.setOnFocusChangeListener( new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					Comment_store = Comment_val.getText().toString().replace("\n", "#@!");
				}
			}
		});

		// Packs all stores into a Data_Scale, hands it to Scale_submitform with the edit flag and
		// closes the form. Any exception is only logged, so the form stays open.
		Submit.setOnClickListener(new OnClickListener() { 

			public void onClick(View v) {
				try{
					// The record keeps date and time separately; seconds are always written as 00,
					// matching the picker, which clears them.
					SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd"); 
					SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:00"); 
					// Clearing focus fires the comment focus listener, so text typed just before
					// Submit reaches Comment_store.
					Comment_val.clearFocus();
					
					// Only a new record dated after the last saved weight time updates the user's
					// saved weight. Edits and back-dated entries leave it alone.
					if(!isEdit &&  Date_store.getTimeInMillis() > Prefs.getLong("Setting_User_Weight_Time", 0)){
						
						double Calweight  = Weight_store ;
						boolean SelDefine = false ;
						if(Calweight>10000){
							SelDefine= true;
							Calweight =  Calweight % 10000  ;
						}
						// Converts the internal value back to pound tenths with the parity rule:
						// 11597 gives 1760. This is the same value InitComp reads as the default
						// next time.
						int Calweight_lb_temp = (int)Math.round(Calweight * 11023.0 / 10000.0) ;
						if(!SelDefine && Calweight_lb_temp%2==1){
							Calweight_lb_temp++ ;
						}
						Prefs.edit().putInt("Setting_User_Weight", Calweight_lb_temp).commit();
						Prefs.edit().putLong("Setting_User_Weight_Time", Date_store.getTimeInMillis()).commit();
					}
					
					// Besides the form values, the record gets the user id string and user number
					// from preferences, defaulting to "---" and 1.
					Data_Scale data = new Data_Scale(
							Prefs.getString("Setting_Scale_USER_UUID", "---"),
							Prefs.getInt("Setting_Scale_User", 1), 
							sdf_date.format(Date_store.getTime()), 
							sdf_time.format(Date_store.getTime()), 
							Muscle_store, 
							Bone_store, 
							Weight_store, 
							BodyFat_store,
							Water_store, 
							BMR_store, 
							AMR_store, 
							BMI_store);

					data.setComment(Comment_store);
					// 0 for new records, or the loaded key when editing.
					data.setPrimary_Key(PrimaryKey);

					// The edit flag tells the application whether to update the record with
					// PrimaryKey or add a new one.
					Aldi_app.Scale_submitform(isEdit, data);
					finish();
				}catch(Exception e ){
					// Any failure while building or submitting keeps the form open and is only
					// logged.
					Log.d("Scale_Debug", "Please check the fill in data"); 
				}
			}
		});

		// The four info icons differ only in the image shown.
		Info_bmi.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Scale_history_add_edit.this);
				ImageView Pic = new ImageView(Scale_history_add_edit.this);
				Pic.setBackgroundResource(R.drawable.scalelevel_all_1);
				dialog.setView(Pic); 
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					
					// Left empty because the dialog closes by itself when its button is pressed.
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dialog.show();
			}
		});

		Info_fat.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Scale_history_add_edit.this);
				ImageView Pic = new ImageView(Scale_history_add_edit.this);
				Pic.setBackgroundResource(R.drawable.scalelevel_all_2);
				dialog.setView(Pic); 
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dialog.show();
			}
		});
		
		Info_water.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Scale_history_add_edit.this);
				ImageView Pic = new ImageView(Scale_history_add_edit.this);
				Pic.setBackgroundResource(R.drawable.scalelevel_all_3);
				dialog.setView(Pic); 
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dialog.show();
			}
		});
		
		Info_muscle.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Scale_history_add_edit.this);
				ImageView Pic = new ImageView(Scale_history_add_edit.this);
				Pic.setBackgroundResource(R.drawable.scalelevel_all_4);
				dialog.setView(Pic); 
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Replaces the action bar with a custom title layout whose back area calls onBackPressed. The
	 * sel argument is not read here.
	 */
	private void InitActionBar(boolean sel) {

		this.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.getActionBar().setDisplayShowCustomEnabled(true);
		this.getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		this.getActionBar().setDisplayShowTitleEnabled(false);
		this.getActionBar().setDisplayShowCustomEnabled(true);
		((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_scale_normal);
		((RelativeLayout) findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.scale_back);

		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Leaves without submitting, so nothing picked in the form is saved.
				onBackPressed(); 
			}
		}); 

	}
}
