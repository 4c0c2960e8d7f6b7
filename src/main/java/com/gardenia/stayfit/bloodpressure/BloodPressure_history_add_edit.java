/*
 * Shows a form for adding or editing one blood pressure reading and hands the result to the
 * application object. onCreate reads whether the screen edits a record, then runs InitActionBar,
 * InitComp (binds views, sets defaults and the display date format), InitAction (wires listeners)
 * and, when editing, InitOldData, which overwrites the defaults with the stored record. Each input
 * writes into a *_store field: the pickers and toggles at once, the three text fields when they
 * lose focus. The submit button assembles those fields and SpinnerDate into a Data_BloodPressure,
 * passes it to Aldi_app with the edit flag, and closes the screen.
 */
package com.gardenia.stayfit.bloodpressure;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BloodPressure_history_add_edit extends Activity{
	
	/**
	 * Application object that receives submitted readings and supplies records for editing.
	 */
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	
	/**
	 * Date and time the reading is for; it starts as the moment the screen opens and is replaced
	 * by the date dialog and, when editing, by the stored record's values.
	 */
	private Calendar SpinnerDate = Calendar.getInstance();
	/**
	 * Display format for Date_val, chosen in InitComp from the 24-hour and day-first settings;
	 * InitComp must run before InitOldData and the date dialog use it.
	 */
	private SimpleDateFormat sdf;
		
	private cs_button Card_but, Rest_but;
	private TextView Date_val, Sys_val, Dia_val, Pulse_val, Sumbit_but, Form_Title;
	private EditText Time_val, Comment_val, Medic_val;
	private ImageView CardicInfo;
	
	/**
	 * Values sent on submit, kept apart from the views; Comment_store and Medication_store hold
	 * the stored form with line-break markers, and InitComp sets systolic, diastolic and pulse to
	 * 120, 80 and 60.
	 */
	private String Date_store, Time_store, Comment_store, Medication_store;
	private int Sys_store, Dia_store, Pulse_store;
	private boolean Card_store, Rest_store;
	
	private boolean isEdit = false;
	/**
	 * -1 marks a new record; InitOldData sets the real key when editing.
	 */
	private int Primary_Key = -1;	
	/**
	 * Reads the stored date and time joined by a space; parsing stops after the minutes, so a time
	 * stored with seconds still reads, with its seconds dropped.
	 */
	private SimpleDateFormat sdf_db = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodpressure_history_form);
		
		Bundle extras = this.getIntent().getExtras();	
		// Callers set this extra to choose between a new record and an edit; when it is true they
		// also pass the record key as BloodPressure_form_Primary_key.
		isEdit = extras.getBoolean("BloodPressure_form_edit");
		
		Aldi_app = (Aldi_application)getApplicationContext();
		// InitComp and InitAction both read Prefs, so it must be assigned before them.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		
		// InitComp binds the views that InitAction attaches listeners to, and InitOldData must
		// come last so the record's values replace InitComp's defaults.
		InitActionBar(isEdit);
		InitComp();
		InitAction();
		
		if (isEdit)
			InitOldData(extras.getInt("BloodPressure_form_Primary_key"));
	}
			
	@Override
	protected void onResume() {
		super.onResume();				
	}	
	
	private void InitAction(){
		Sumbit_but.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {					
				try{
					// The date goes out as yyyy-MM-dd and the time as HH:mm:ss, whatever display
					// format sdf uses.
					SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
					// Clearing focus stores the text of the time, comment and medication fields
					Time_val.clearFocus();
					Comment_val.clearFocus();
					Medic_val.clearFocus();
					
					// A typed time ("HH:mm" or "HH:mm:ss") that reads as one replaces the picked one
					String Time_submit = sdf_time.format(SpinnerDate.getTime());
					try {
						// For example "7:05" has 4 characters, so it is read as HH:mm and
						// submitted as "07:05:00"; non-lenient parsing rejects "25:00", and an
						// empty or unreadable value throws, leaving the picked time.
						SimpleDateFormat sdf_typed = new SimpleDateFormat(Time_store.length() > 5 ? "HH:mm:ss" : "HH:mm");
						sdf_typed.setLenient(false);
						Time_submit = sdf_time.format(sdf_typed.parse(Time_store));
					} catch (Exception e) {}
					
					// The date comes from SpinnerDate, formatted as "yyyy-MM-dd", which is the shape
					// sdf_db reads back in InitOldData. Primary_Key stays -1 for a new record.
					Data_BloodPressure data = new Data_BloodPressure(
							Primary_Key,
							Prefs.getInt("Setting_Blood_User", 1), 
							sdf_date.format(SpinnerDate.getTime()), 
							Time_submit,
							Sys_store, 
							Dia_store, 
							Pulse_store, 
							Card_store, 
							Rest_store, 
							Comment_store, 
							Medication_store);
					
					// The screen closes only after this hand-off returns; if anything in this
					// block throws, the message is logged and the form stays open with its values.
					Aldi_app.BloodPressure_submitform(isEdit, data);
					finish();
				}catch(Exception e){
					Log.d("Aldi_Debug", "Please check the fill in data");
				}
			}
		});
		
		Card_but.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The flag and the toggle image are switched together so the image matches the
				// value that will be submitted.
				if (Card_store){
					Card_but.setBackgroundResource(R.drawable.toggle_off);
					Card_store = false;
				}
				else{
					Card_but.setBackgroundResource(R.drawable.toggle_on);
					Card_store = true;
				}
			}
		});
		
		Rest_but.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Same toggle as the cardiac button, for the resting flag.
				if (Rest_store){
					Rest_but.setBackgroundResource(R.drawable.toggle_off);
					Rest_store = false;
				}
				else{
					Rest_but.setBackgroundResource(R.drawable.toggle_on);
					Rest_store = true;
				}
			}
		});
		
		Date_val.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				
				final View dialogView = View.inflate(BloodPressure_history_add_edit.this, R.layout.custom_date_time_picker, null);
				final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
				
				// Dates after today cannot be picked.
				datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
				
				// The dialog opens on the current SpinnerDate, so reopening it shows the last
				// choice.
				datePicker.updateDate(SpinnerDate.get(Calendar.YEAR),
						SpinnerDate.get(Calendar.MONTH),
						SpinnerDate.get(Calendar.DAY_OF_MONTH));
				timePicker.setCurrentHour(SpinnerDate.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(SpinnerDate.get(Calendar.MINUTE));
				// Follows the 24-hour setting, which defaults to 24-hour.
				timePicker.setIs24HourView(Prefs.getBoolean("Setting_User_24_Hour", true));
				
				final AlertDialog alertDialog = new AlertDialog.Builder(
						BloodPressure_history_add_edit.this).create();
				
				dialogView.findViewById(R.id.Date_Time_Picker_Select).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
						TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
						
						// DatePicker months are zero-based like Calendar's, so they pass through
						// unchanged; a new calendar replaces SpinnerDate rather than updating it.
						SpinnerDate = new GregorianCalendar(datePicker.getYear(),
								datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						// With seconds at zero, a picked time is submitted as HH:mm:00.
						SpinnerDate.set(Calendar.SECOND, 0);
						
						// Date_store is display text only; submit formats the date from
						// SpinnerDate instead.
						Date_store = sdf.format(SpinnerDate.getTime());
						Date_val.setText(Date_store);
						alertDialog.dismiss();
					}
				});
				
				// Cancel leaves SpinnerDate and the shown date unchanged.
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
		
		Time_val.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					// Time_store takes the raw typed text; it is checked only at submit.
					Time_store = Time_val.getText().toString();
				}
			}
		});
			
		Sys_val.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(BloodPressure_history_add_edit.this);
		        final NumberPicker aNumberPicker = new NumberPicker(BloodPressure_history_add_edit.this);
		        // Index i shows 30+i, so the 251 entries cover 30 to 280 mmHg; the 30 offset is
		        // removed on open and added back on select, so the default 120 opens at index 90.
		        String[] nums = new String[251];
		        
		        for(int i=0; i<=250; i++)
		        	nums[i] = (30+i)+"   "+getString(R.string.Unit_mmHg);
		        
		        aNumberPicker.setMaxValue(nums.length-1);
		        aNumberPicker.setMinValue(0);
		        aNumberPicker.setWrapSelectorWheel(false);
		        aNumberPicker.setDisplayedValues(nums);
		        // Keeps focus off the picker's inner text field, so no keyboard appears and values
		        // come only from the wheel.
		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker.setValue(Sys_store-30);
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
		        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		        linearLayout.setLayoutParams(params);
		        linearLayout.addView(aNumberPicker,numPicerParams);
		        
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BloodPressure_history_add_edit.this);
		        alertDialogBuilder.setTitle(getString(R.string.BloodPressure_edit_selection_systolic));
		        alertDialogBuilder.setView(linearLayout);
		        // Not cancelable, so the dialog closes only through Select, which stores the
		        // value, or Cancel, which keeps the old one.
		        alertDialogBuilder.setCancelable(false)
		            .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog,int id) {
		                	Sys_store = aNumberPicker.getValue()+30;
		                	Sys_val.setText(Sys_store+"");
		                }
		              })
		                .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
		                  public void onClick(DialogInterface dialog,int id) {
		                	  dialog.cancel();
		                	  dialog.dismiss();
		                  }
		                });
		  
		        AlertDialog alertDialog = alertDialogBuilder.create();
		 
		        alertDialog.show();
			}
		});
		
		Dia_val.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(BloodPressure_history_add_edit.this);
		        final NumberPicker aNumberPicker = new NumberPicker(BloodPressure_history_add_edit.this);
		        // Same 30 to 280 mmHg wheel as systolic; the default 80 opens at index 50.
		        String[] nums = new String[251];
		        
		        for(int i=0; i<=250; i++)
		        	nums[i] = (30+i)+"   "+getString(R.string.Unit_mmHg);
		        
		        aNumberPicker.setMaxValue(nums.length-1);
		        aNumberPicker.setMinValue(0);
		        aNumberPicker.setWrapSelectorWheel(false);
		        aNumberPicker.setDisplayedValues(nums);
		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker.setValue(Dia_store-30);
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
		        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		        linearLayout.setLayoutParams(params);
		        linearLayout.addView(aNumberPicker,numPicerParams);
		        
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BloodPressure_history_add_edit.this);
		        alertDialogBuilder.setTitle(getString(R.string.BloodPressure_edit_selection_diastolic));
		        alertDialogBuilder.setView(linearLayout);
		        alertDialogBuilder.setCancelable(false)
		            .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog,int id) {
		            		Dia_store = aNumberPicker.getValue()+30;
		            		Dia_val.setText(Dia_store+"");
		                }
		              })
		                .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
		                  public void onClick(DialogInterface dialog,int id) {
		                	  dialog.cancel();
		                	  dialog.dismiss();
		                  }
		                });
		  
		        AlertDialog alertDialog = alertDialogBuilder.create();
		 
		        alertDialog.show();
			}
		});
		
		Pulse_val.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(BloodPressure_history_add_edit.this);
		        final NumberPicker aNumberPicker = new NumberPicker(BloodPressure_history_add_edit.this);
		        // Pulse uses a 40 offset: 241 entries cover 40 to 280 BPM, the default 60 opens at
		        // index 20, and index k is stored as k+40.
		        String[] nums = new String[241];
		        
		        for(int i=0; i<=240; i++)
		        	nums[i] = (40+i)+"   "+getString(R.string.Unit_BPM);
		        
		        aNumberPicker.setMaxValue(nums.length-1);
		        aNumberPicker.setMinValue(0);
		        aNumberPicker.setWrapSelectorWheel(false);
		        aNumberPicker.setDisplayedValues(nums);
		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker.setValue(Pulse_store-40);
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
		        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		        linearLayout.setLayoutParams(params);
		        linearLayout.addView(aNumberPicker,numPicerParams);
		        
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BloodPressure_history_add_edit.this);
		        alertDialogBuilder.setTitle(getString(R.string.BloodPressure_edit_selection_pulse));
		        alertDialogBuilder.setView(linearLayout);
		        alertDialogBuilder.setCancelable(false)
		            .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog,int id) {
		            		Pulse_store = aNumberPicker.getValue()+40;
		            		Pulse_val.setText(Pulse_store+"");
		                }
		              })
		                .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
		                  public void onClick(DialogInterface dialog,int id) {
		                	  dialog.cancel();
		                	  dialog.dismiss();
		                  }
		                });
		  
		        AlertDialog alertDialog = alertDialogBuilder.create();
		 
		        alertDialog.show();
			}
		});
		
		// Line breaks are stored as "#@!"
		Comment_val.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					Comment_store = Comment_val.getText().toString().replace("\n", "#@!");
				}
			}
		});
		
		Medic_val.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					// Uses the same line-break marker as the comment field.
					Medication_store = Medic_val.getText().toString().replace("\n", "#@!");
				}
			}
		});
		
		// Shows an explanatory text for the cardiac toggle; OK only closes the dialog.
		CardicInfo.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder dialog = new AlertDialog.Builder(BloodPressure_history_add_edit.this);
				
				TextView myMsg = new TextView(BloodPressure_history_add_edit.this);
				myMsg.setText(getString(R.string.Setting_Info_Cardic));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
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
	
	private void InitComp(){
		Date_val = (TextView)findViewById(R.id.BloodPressure_edit_val_date);
		Time_val = (EditText)findViewById(R.id.BloodPressure_edit_val_time);
		Sys_val = (TextView)findViewById(R.id.BloodPressure_edit_val_sys);
		Dia_val = (TextView)findViewById(R.id.BloodPressure_edit_val_dia);
		Pulse_val = (TextView)findViewById(R.id.BloodPressure_edit_val_pulse);
		Comment_val = (EditText)findViewById(R.id.BloodPressure_edit_val_comment);
		Medic_val = (EditText)findViewById(R.id.BloodPressure_edit_val_medic);
		
		Card_but = (cs_button)findViewById(R.id.BloodPressure_edit_val_card);
		Rest_but = (cs_button)findViewById(R.id.BloodPressure_edit_val_rest);
		
		Sumbit_but = (TextView)findViewById(R.id.BloodPressure_edit_val_submit);
		Form_Title = (TextView)findViewById(R.id.BloodPressure_edit_form_title);
		CardicInfo = (ImageView)findViewById(R.id.BloodPressure_edit_icon_card);
		
		// Lets long comment and medication text scroll inside its field.
		Comment_val.setMovementMethod(new ScrollingMovementMethod());
		Medic_val.setMovementMethod(new ScrollingMovementMethod());
		
		// sdf shows date and time in the user's order and clock, so 14:30 reads "14:30" on the
		// 24-hour setting and "02:30 PM" with hh:mm aa in an English locale; both settings default
		// to true.
		if (Prefs.getBoolean("Setting_User_24_Hour", true)){	
			if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))
				sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			else
				sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		}else
		{		
			if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))
				sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
			else
				sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
		}
		
		Date_store = sdf.format(SpinnerDate.getTime());
		Date_val.setText(Date_store);
		
		// Empty strings rather than null, so a new record submits empty text for fields never
		// touched.
		Time_store = "";
		Comment_store = "";
		Medication_store = "";
		
		Sys_store = 120;
		Dia_store = 80;
		Pulse_store = 60;
		
		Sys_val.setText(""+Sys_store);
		Dia_val.setText(""+Dia_store);
		Pulse_val.setText(""+Pulse_store);
		
		Card_store = false;
		Rest_store = false;
		
		Card_but.setBackgroundResource(R.drawable.toggle_off);
		Rest_but.setBackgroundResource(R.drawable.toggle_off);
		
		// Both branches set the same background; only the title differs between a new record and
		// an edit.
		if (isEdit){
			Date_val.setBackgroundResource(R.drawable.cs_setting_roundcorner);
			Form_Title.setText(getString(R.string.BloodPressure_edit_title_form_isedit));
		}
		else{
			Date_val.setBackgroundResource(R.drawable.cs_setting_roundcorner);
			Form_Title.setText(getString(R.string.BloodPressure_edit_title_form_notedit));
		}
		
	}
		
	private void InitOldData(int P_Key){
		try{
			// If the lookup or any read below throws, the catch closes the screen without showing
			// the form.
			Data_BloodPressure data = Aldi_app.BloodPressure_getEditList(P_Key);
			
			try{
				// If the stored date and time fail to parse, the error is ignored and SpinnerDate
				// keeps the time the screen opened.
				SpinnerDate.setTime(sdf_db.parse(data.getDate() + " " + data.getTime()));
			}catch(Exception e){};
			
			Date_store = sdf.format(SpinnerDate.getTime());
			// Kept in stored form with markers, so an untouched field resubmits exactly what was
			// loaded.
			Comment_store = data.getComment();
			Medication_store = data.getMedication();
			
			Sys_store = data.getSystolic();
			Dia_store = data.getDiastolic();
			Pulse_store = data.getPulse();
			
			Card_store = data.getCardiac();
			Rest_store = data.getResting();
			
			// Submit sends this key with isEdit true so the existing record is identified.
			Primary_Key = P_Key;
			
			Date_val.setText(Date_store);
			// The field shows the stored time text, but Time_store stays as InitComp set it until
			// the field loses focus.
			Time_val.setText(data.getTime());
			Sys_val.setText(String.valueOf(data.getSystolic()));
			Dia_val.setText(String.valueOf(data.getDiastolic()));
			Pulse_val.setText(String.valueOf(data.getPulse()));
			// Markers turn back into line breaks for display; a null value leaves the field empty.
			if (data.getComment() != null)
				Comment_val.setText(data.getComment().replace("#@!", "\n"));
			if (data.getMedication() != null)
				Medic_val.setText(data.getMedication().replace("#@!", "\n"));
			
			if (Card_store)
				Card_but.setBackgroundResource(R.drawable.toggle_on);
			else
				Card_but.setBackgroundResource(R.drawable.toggle_off);
			
			if (Rest_store)
				Rest_but.setBackgroundResource(R.drawable.toggle_on);
			else
				Rest_but.setBackgroundResource(R.drawable.toggle_off);
		}catch(Exception e){
			this.finish();
		}
	}
	
	private void InitActionBar(boolean sel) {
		// Replaces the default title with a custom bar holding a message and a back area.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		((TextView)findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_blood_normal);
		((RelativeLayout)findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.blood_back);
		
		RelativeLayout BackAction = (RelativeLayout)findViewById(R.id.titlebar_back_layout);		
		BackAction.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Back from the bar leaves like the system back key, without saving the form.
				onBackPressed();
			}
		});
		
	}
		
}
