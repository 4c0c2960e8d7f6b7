package com.gardenia.stayfit.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

/**
 * Creates a scale user account, or edits the one whose scale_user id comes in the extra
 * "Account_Column_Name": name, user number on the scale (1-8), height (cm), birthday and gender.
 * The account is stored in scale_user under the paired scale (pref Setting_Scale_Device_ID) and
 * written to the scale.
 */
public class Settings_Scale_Account_add_edit extends Activity {
	
	private SharedPreferences Prefs;
	private DatabaseHandler db;
	
	private EditText Name_val, Height_val;
	private NumberPicker Number_val;
	private TextView Birthday_val;
	private RadioGroup Gender_val;
	private TextView Submit_but;
	
	/**
	 * The edited row as ScaleUser_ReadData_Key gives it (keys Name, UUID, Root, Level, Height,
	 * Birth, Gender, Number, Scale), or a new account's defaults in add mode.
	 */
	private HashMap<String, String> Account;
	private Calendar Birthday_Calendar = Calendar.getInstance();
	private SimpleDateFormat sdf_store = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_scale_account_add_edit);
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		db = new DatabaseHandler(this);
		InitActionBar();
		InitComp();
		InitValue();
		InitAction();
	}
	
	private void InitComp() {
		Name_val = (EditText) findViewById(R.id.setting_scale_account_list_name);
		Number_val = (NumberPicker) findViewById(R.id.setting_scale_account_list_user);
		Height_val = (EditText) findViewById(R.id.setting_scale_account_list_height);
		Birthday_val = (TextView) findViewById(R.id.setting_scale_account_list_birth);
		Gender_val = (RadioGroup) findViewById(R.id.setting_scale_account_list_gender);
		Submit_but = (TextView) findViewById(R.id.setting_scale_account_submit);
		Number_val.setMinValue(1);
		Number_val.setMaxValue(8);
	}
	
	/**
	 * Without the extra a new account starts as the first user number no account of this scale
	 * holds, with the profile's height, born 1980-01-01, male.
	 */
	private void InitValue() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("Account_Column_Name")) {
			Account = db.ScaleUser_ReadData_Key(String.valueOf(extras.getInt("Account_Column_Name")));
		} else {
			Account = new HashMap<String, String>();
			Account.put("UUID", UUID.randomUUID().toString());
			Account.put("Root", "N");
			Account.put("Level", "---");
			Account.put("Height", String.valueOf(Prefs.getInt("Setting_User_Height", 165)));
			Account.put("Birth", "1980-01-01");
			Account.put("Gender", "M");
			Account.put("Scale", Prefs.getString("Setting_Scale_Device_ID", "---"));
			int Number = 1;
			while (NumberTaken(Number))
				Number++;
			Account.put("Number", String.valueOf(Number));
		}
		
		Name_val.setText(Account.get("Name"));
		Height_val.setText(Account.get("Height"));
		try {
			Number_val.setValue(Integer.valueOf(Account.get("Number")));
		} catch (Exception e) {}
		try {
			Birthday_Calendar.setTime(sdf_store.parse(Account.get("Birth")));
		} catch (Exception e) {}
		ShowBirthday();
		Gender_val.check("F".equals(Account.get("Gender")) ? R.id.setting_scale_account_female : R.id.setting_scale_account_male);
	}
	
	/** Whether an account of this scale other than the one in the form holds this user number. */
	private boolean NumberTaken(int Number) {
		for (HashMap<String, String> User : db.ScaleUser_ReadData(Account.get("Scale")))
			if (!User.get("UUID").equals(Account.get("UUID")) && String.valueOf(Number).equals(User.get("Number")))
				return true;
		return false;
	}
	
	private void ShowBirthday() {
		SimpleDateFormat sdf_show;
		if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
			sdf_show = new SimpleDateFormat("dd/MM/yyyy");
		} else {
			sdf_show = new SimpleDateFormat("MM/dd/yyyy");
		}
		Birthday_val.setText(sdf_show.format(Birthday_Calendar.getTime()));
	}
	
	private void InitAction() {
		Birthday_val.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog datedialog = new DatePickerDialog(Settings_Scale_Account_add_edit.this, Datepicker,
						Birthday_Calendar.get(Calendar.YEAR), Birthday_Calendar.get(Calendar.MONTH), Birthday_Calendar.get(Calendar.DATE));
				datedialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());//No future
				datedialog.show();
			}
		});
		
		Submit_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name, or a user number another account of this scale holds, is not
				// saved; the form stays open.
				if (Name_val.getText().toString().trim().length() == 0 || NumberTaken(Number_val.getValue())) {
					return;
				}
				Account.put("Name", Name_val.getText().toString().trim());
				Account.put("Height", Height_val.getText().toString());
				Account.put("Birth", sdf_store.format(Birthday_Calendar.getTime()));
				Account.put("Gender", Gender_val.getCheckedRadioButtonId() == R.id.setting_scale_account_female ? "F" : "M");
				
				// ScaleUser_CreateData updates the row with this uuid, or inserts it when there is
				// none; the user number is set afterwards, since the insert stores 0.
				ArrayList<HashMap<String, String>> dataset = new ArrayList<HashMap<String, String>>();
				dataset.add(Account);
				db.ScaleUser_CreateData(dataset, Account.get("Scale"));
				db.ScaleUser_UpdateUserNo(Account.get("UUID"), Number_val.getValue(), Account.get("Scale"));
				((Aldi_application) getApplicationContext()).ScaleUser_SendAccount(Account.get("UUID"));
				finish();
			}
		});
	}
	
	private DatePickerDialog.OnDateSetListener Datepicker = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Birthday_Calendar.set(year, monthOfYear, dayOfMonth);
			ShowBirthday();
		}
	};
	
	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_scalesetting);
		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		BackAction.setBackgroundResource(R.drawable.scale_back);
		BackAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
