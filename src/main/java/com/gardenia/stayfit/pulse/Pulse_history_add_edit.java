/*
 * Form activity that either creates a new pulse-oximeter record or edits an existing one,
 * depending on the boolean extra "Pulse_form_edit". onCreate binds the title bar and views, fills
 * in default values and attaches the listeners. When editing, it then replaces those defaults with
 * the stored record looked up by the "Pulse_form_Primary_key" extra. Tapping a field opens a
 * dialog whose Select button writes the chosen value into the matching *_store field and its text
 * view, while the date and time are held in SpinnerDate. Submit builds a Data_Pulsoximeter from
 * those fields, passes it to the application object together with the edit flag, and closes the
 * activity.
 */
package com.gardenia.stayfit.pulse;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Pulse_history_add_edit extends Activity
{
	private SharedPreferences Prefs;
	private Aldi_application Aldi_app;
	
	/**
	 * Passed to the save call so the application object can tell an update from a new record; it
	 * also decides whether the old record is loaded.
	 */
	private boolean isEdit = false;
	/**
	 * Matches the stored date and time joined by a space; parse reads the date plus hours and
	 * minutes and ignores trailing text, so a stored time such as 14:05:30 comes back as 14:05
	 * with zero seconds.
	 */
	private SimpleDateFormat sdf_db = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private TextView tv_DateTime,tv_Pulse,tv_SpO2,tv_PI,tv_Submit;
	private EditText et_Comment;

	/**
	 * Holds the moment being recorded: it starts at the current time, is replaced by the picker's
	 * selection or the stored record, and is split into date and time strings on submit.
	 */
	private Calendar SpinnerDate = Calendar.getInstance();//get current time
	/**
	 * Display-only format chosen in InitComp from the 24-hour and day-first preferences; it must
	 * be set before any date is shown.
	 */
	private SimpleDateFormat sdf;
	private String Date_store, Comment_store;
	/**
	 * Pulse is in beats per minute and SpO2 in percent, while PI is kept in tenths of a percent,
	 * so 100 is displayed as 10.0.
	 */
	private int Pulse_store,SpO2_store,PI_store;
	
	/**
	 * Stays 0 for a new record; InitOldData copies the stored record's key so that the save
	 * targets that record.
	 */
	private int Pri_Key = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pulse_history_form);
		
		Bundle extras = getIntent().getExtras();
		isEdit = extras.getBoolean("Pulse_form_edit");//find is edit
		
		Aldi_app = (Aldi_application) getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), 0);
		
		// InitComp must run before InitAction and InitOldData because both use the views and sdf
		// it sets up, and running it first lets the loaded values overwrite the defaults rather
		// than the other way round.
		InitActionBar(isEdit);
		InitComp();
		InitAction();
		//init old data;
		if(isEdit)
			InitOldData(extras.getInt("Pulse_form_Primary_key"));//is edit , find record DATE.
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	private void InitAction()
	{
		tv_DateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                final View dialogView = View.inflate(Pulse_history_add_edit.this, R.layout.custom_date_time_picker, null);
                final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
                final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
                
                // Caps the selectable date at today so no future day can be picked; the time of
                // day itself is not capped.
                datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());

                //initial with original time
                datePicker.updateDate(SpinnerDate.get(Calendar.YEAR), SpinnerDate.get(Calendar.MONTH), SpinnerDate.get(Calendar.DATE));
                // The dialog opens at the moment currently held, in 24-hour mode unless the
                // preference (default on) turns it off.
                timePicker.setCurrentHour(SpinnerDate.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(SpinnerDate.get(Calendar.MINUTE));
                timePicker.setIs24HourView(Prefs.getBoolean("Setting_User_24_Hour", true));
                
                final AlertDialog alertDialog = new AlertDialog.Builder(Pulse_history_add_edit.this).create();
                dialogView.findViewById(R.id.Date_Time_Picker_Select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
                        TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
                        
                        // DatePicker.getMonth is zero-based like Calendar months, so it passes
                        // straight into the constructor without adjustment.
                        SpinnerDate = new GregorianCalendar(datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute());
                        SpinnerDate.set(Calendar.SECOND, 0); //default set second = 0
                        
                        // Only the visible text uses sdf; the saved date and time are taken from
                        // SpinnerDate on submit.
                        Date_store = sdf.format(SpinnerDate.getTime());
                        tv_DateTime.setText(Date_store);
                        alertDialog.dismiss();
                    }
                });
                dialogView.findViewById(R.id.Date_Time_Picker_Cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setView(dialogView);
                alertDialog.show();
			}
		});
		
		tv_Pulse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Pulse_history_add_edit.this);
				final NumberPicker aNumberPicker = new NumberPicker(Pulse_history_add_edit.this);
				// Index i shows i+40 bpm, so the 241 entries cover 40 to 280 and a pulse maps to
				// index pulse−40, e.g. the default 60 sits at index 20.
				String[] nums = new String[241];
				for (int i = 0; i <= 240; i++)
					nums[i] = (i + 40) + "   " + getString(R.string.Unit_BPM);
				aNumberPicker.setMaxValue(nums.length - 1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(Pulse_store - 40);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker, numPicerParams);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Pulse_history_add_edit.this);
				alertDialogBuilder.setTitle(getString(R.string.BloodPressure_edit_selection_pulse));
				alertDialogBuilder.setView(linearLayout);
				// Not cancelable, so the dialog closes only through its Select or Cancel buttons.
				alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						// get user input and set it to result
						Pulse_store = aNumberPicker.getValue() + 40;
						// Select reverses the offset, so index 20 is stored as 60.
						tv_Pulse.setText(String.valueOf(Pulse_store));
					}
				}).setNegativeButton(getString(R.string.Common_Action_Cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		
		tv_SpO2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Pulse_history_add_edit.this);
				final NumberPicker aNumberPicker = new NumberPicker(Pulse_history_add_edit.this);
				// 31 entries cover 70 to 100 percent with index = SpO2−70, so the default 95 sits
				// at index 25.
				String[] nums = new String[31];
				for (int i = 0; i <= 30; i++)
					nums[i] = (i + 70) + "   %";
				aNumberPicker.setMaxValue(nums.length - 1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(SpO2_store - 70);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker, numPicerParams);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Pulse_history_add_edit.this);
				alertDialogBuilder.setTitle(getString(R.string.Pulse_edit_selection_Spo2));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						// get user input and set it to result
						SpO2_store = aNumberPicker.getValue() + 70;
						tv_SpO2.setText(String.valueOf(SpO2_store));
					}
				}).setNegativeButton(getString(R.string.Common_Action_Cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		
		tv_PI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Pulse_history_add_edit.this);
				final NumberPicker aNumberPicker = new NumberPicker(Pulse_history_add_edit.this);
				// Index i shows (i+1)/10 percent, so the 200 entries run from 0.1 to 20.0; because
				// PI_store is in tenths, the index is PI_store−1, e.g. the default 100 is index
				// 99, shown as 10.0.
				String[] nums = new String[200];
				for (int i = 0; i <= 199; i++)
					nums[i] = String.format("%.1f", (double) (i+1)/10) + "   %";
				aNumberPicker.setMaxValue(nums.length - 1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(PI_store - 1);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker, numPicerParams);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Pulse_history_add_edit.this);
				alertDialogBuilder.setTitle(getString(R.string.Pulse_edit_selection_PI));
				alertDialogBuilder.setView(linearLayout);
				alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						// get user input and set it to result
						PI_store = aNumberPicker.getValue() + 1;
						// Converts tenths back to the one-decimal display, e.g. index 24 is stored
						// as 25 and shown as 2.5.
						tv_PI.setText(String.format("%.1f", (double) PI_store/10));
					}
				}).setNegativeButton(getString(R.string.Common_Action_Cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		
		tv_Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dropping focus fires the comment's focus listener, which copies the current text
				// into Comment_store before it is read below; without this, text still being
				// edited would not be saved.
				et_Comment.clearFocus();//save last editing data.
				SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
				
				// The user name comes from preferences, defaulting to "---". The time string keeps
				// seconds, e.g. 2:05 PM chosen in the picker becomes "14:05:00", while an
				// untouched new form carries the current seconds.
				Data_Pulsoximeter data = new Data_Pulsoximeter(Prefs.getString("Setting_Pulse_User_Name", "---"),
						sdf_date.format(SpinnerDate.getTime()),
						sdf_time.format(SpinnerDate.getTime()),
						SpO2_store,
						PI_store,
						Pulse_store);
				data.setComment(Comment_store);
				data.setPrimaryKey(Pri_Key);//add Pri_key
				// Saves as an update when isEdit is true and as a new record otherwise;
				// Pulse_Data_Finish is then called before the activity closes.
				Aldi_app.Pulse_EditSaveRecord(data,isEdit);
				Aldi_app.Pulse_Data_Finish();
				finish();
			}
		});
		
		// Whenever the comment loses focus, its newlines are replaced by "#@!" so the stored
		// comment is a single line; InitOldData reverses this for display.
		et_Comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
					Comment_store = et_Comment.getText().toString().replace("\n","#@!");//keep in temp field, newlines encoded
			}
		});
	}
	
	private void InitComp()
	{
		tv_DateTime = (TextView) findViewById(R.id.Pulse_edit_val_date);
		tv_Pulse = (TextView) findViewById(R.id.Pulse_edit_val_pulse);
		tv_SpO2 = (TextView) findViewById(R.id.Pulse_edit_val_spo2);
		tv_PI = (TextView) findViewById(R.id.Pulse_edit_val_pi);
		et_Comment = (EditText) findViewById(R.id.Pulse_edit_val_comment);
		et_Comment.setMovementMethod(new ScrollingMovementMethod());
		tv_Submit = (TextView) findViewById(R.id.Pulse_edit_val_submit);
		
		//initial for New Data.
		if(Prefs.getBoolean("Setting_User_24_Hour", true))
		{
			// Four display formats result: day-first or month-first, each with either 24-hour HH
			// or 12-hour hh plus an AM/PM marker; both preferences default to true.
			if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)) //ddmmyy
				sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			else //mmddyy
				sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		}
		else
		{
			if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)) //ddmmyy
				sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
			else //mmddyy
				sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
		}
		
		// A new record's comment stays empty unless the comment field gains and then loses focus.
		Comment_store = "";//set 1st comment is blank.
		
		Date_store = sdf.format(SpinnerDate.getTime());
		tv_DateTime.setText(Date_store);		
		
		// Defaults for a new record are 60 bpm, 95 percent SpO2 and a PI of 100 tenths, shown as
		// 10.0.
		Pulse_store = 60;
		tv_Pulse.setText(String.valueOf(Pulse_store));
		
		SpO2_store = 95;
		tv_SpO2.setText(String.valueOf(SpO2_store));
		
		PI_store = 100;
		tv_PI.setText(String.format("%.1f", (double) PI_store/10));
		
	}
	
	private void InitOldData(int P_Key)
	{
		// Any exception while reading or applying the record ends the activity through the outer
		// catch instead of leaving a half-filled form.
		try {//avoid crashing when old data does not match format
			Data_Pulsoximeter data = Aldi_app.Pulse_ReadEditData(P_Key);
			
			try {
				// A parse failure is swallowed here, so SpinnerDate keeps the current time and the
				// form still opens.
				SpinnerDate.setTime(sdf_db.parse(data.get_Date()+" "+data.get_Time()));
			}catch (Exception e) { }
			
			Date_store = sdf.format(SpinnerDate.getTime());
			tv_DateTime.setText(Date_store);
			
			Pulse_store = data.get_Pulse();
			tv_Pulse.setText(String.valueOf(Pulse_store));
			
			SpO2_store = data.get_SpO2();
			tv_SpO2.setText(String.valueOf(SpO2_store));
			
			PI_store = data.get_PI();
			tv_PI.setText(String.format("%.1f", (double) PI_store/10));
			
			Comment_store = data.get_comment();//keep encoded, as stored
			// Comment_store keeps the encoded text so an unchanged comment is saved exactly as it
			// was read; only the field shows real newlines.
			et_Comment.setText(Comment_store.replace("#@!","\n"));//recover
			
			// Set last, so the key is taken over only if every step above succeeded.
			Pri_Key = data.getPrimaryKey();
		}catch (Exception e) { //fail old data format.
			finish();
		}
	}

	private void InitActionBar(boolean sel) {
		// The custom title layout must be installed before findViewById can reach its title and
		// back views.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_pulse_normal);

		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The back area acts like the system back key, so the form closes without saving.
				onBackPressed();
			}
		});
	}
}
