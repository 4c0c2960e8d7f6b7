package com.gardenia.stayfit.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardenia.stayfit.internet.ServerCommunication;
import com.gardenia.stayfit.ulity.UpdateManager;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Profile screen, opened by the tour's Start button and by the settings menu. It shows and saves
 * the Setting_User_* keys the rest of the app reads, with the same defaults. Height is kept in cm,
 * weight in tenths of a pound, the birthday as yyyy-MM-dd and the country as a line index of
 * country.csv; height and weight are shown in the units the metric box chooses. Saving sets
 * Setting_User_Mode to 1, so the next start opens the main menu instead of the tour; a profile
 * with an email is registered on the sync server, or logged in when the server already holds it.
 */
public class Settings_User extends Activity implements AsyncTaskResult<String> {

	private EditText Email, Password, Family_Name, Given_Name, Height, Weight, Street, NR, Zip, City;
	private TextView Birthday, Height_unit, Weight_unit;
	private RadioButton Male, Female;
	private Spinner Country;
	private CheckBox Metric, Hour_24, DDMMYY, Monday_First, Sync_Auto, Newsletter;
	private cs_button Save;

	private SharedPreferences Prefs;

	/**
	 * Height in cm and weight in tenths of a pound, as stored; the fields show them in the chosen
	 * units.
	 */
	private int Height_store, Weight_store;
	private String Birthday_store;
	/**
	 * The texts ShowBody put in the fields; an unchanged field keeps its stored value exactly.
	 */
	private String Height_shown, Weight_shown;

	/**
	 * Pounds per kilogram.
	 */
	private static final double LB_PER_KG = 2.2046;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_user);
		InitActionBar();
		InitComp();
		InitAction();
	}

	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		TextView title = (TextView) findViewById(R.id.titlebar_msg);
		title.setText(R.string.title_bar_usersetting);

		RelativeLayout back = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		back.setBackgroundResource(R.drawable.setting_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings_User.this.onBackPressed();
			}
		});
	}

	private void InitComp() {
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Activity.MODE_PRIVATE);
		Email = (EditText) findViewById(R.id.setting_user_email);
		Password = (EditText) findViewById(R.id.setting_user_password);
		Family_Name = (EditText) findViewById(R.id.setting_user_family_name);
		Given_Name = (EditText) findViewById(R.id.setting_user_given_name);
		Male = (RadioButton) findViewById(R.id.setting_user_male);
		Female = (RadioButton) findViewById(R.id.setting_user_female);
		Birthday = (TextView) findViewById(R.id.setting_user_birthday);
		Height = (EditText) findViewById(R.id.setting_user_height);
		Height_unit = (TextView) findViewById(R.id.setting_user_height_unit);
		Weight = (EditText) findViewById(R.id.setting_user_weight);
		Weight_unit = (TextView) findViewById(R.id.setting_user_weight_unit);
		Country = (Spinner) findViewById(R.id.setting_user_country);
		Street = (EditText) findViewById(R.id.setting_user_street);
		NR = (EditText) findViewById(R.id.setting_user_nr);
		Zip = (EditText) findViewById(R.id.setting_user_zip);
		City = (EditText) findViewById(R.id.setting_user_city);
		Metric = (CheckBox) findViewById(R.id.setting_user_metric);
		Hour_24 = (CheckBox) findViewById(R.id.setting_user_24_hour);
		DDMMYY = (CheckBox) findViewById(R.id.setting_user_ddmmyy);
		Monday_First = (CheckBox) findViewById(R.id.setting_user_monday_first);
		Sync_Auto = (CheckBox) findViewById(R.id.setting_user_sync_auto);
		Newsletter = (CheckBox) findViewById(R.id.setting_user_newsletter);
		Save = (cs_button) findViewById(R.id.setting_user_save);

		Email.setText(Prefs.getString("Setting_User_Email", ""));
		Password.setText(Prefs.getString("Setting_User_Password", ""));
		Family_Name.setText(Prefs.getString("Setting_User_Family_Name", ""));
		Given_Name.setText(Prefs.getString("Setting_User_Given_Name", ""));
		if (Prefs.getBoolean("Setting_User_isMale", true))
			Male.setChecked(true);
		else
			Female.setChecked(true);
		Birthday_store = Prefs.getString("Setting_User_Birthday", "1980-01-01");
		Birthday.setText(Birthday_store);
		Height_store = Prefs.getInt("Setting_User_Height", 165);
		Weight_store = Prefs.getInt("Setting_User_Weight", 1760);
		Metric.setChecked(Prefs.getBoolean("Setting_User_isMetric", true));
		ShowBody();

		ArrayAdapter<String> countries = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ReadCountry(this));
		countries.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Country.setAdapter(countries);
		int country = Prefs.getInt("Setting_User_Country", 81);
		if (country < countries.getCount())
			Country.setSelection(country);

		Street.setText(Prefs.getString("Setting_User_Street", ""));
		NR.setText(Prefs.getString("Setting_User_NR", ""));
		Zip.setText(Prefs.getString("Setting_User_Zip", ""));
		City.setText(Prefs.getString("Setting_User_City", ""));
		Hour_24.setChecked(Prefs.getBoolean("Setting_User_24_Hour", true));
		DDMMYY.setChecked(Prefs.getBoolean("Setting_User_is_DDMMYY", true));
		Monday_First.setChecked(Prefs.getBoolean("Setting_User_is_Monday_First", true));
		Sync_Auto.setChecked(Prefs.getBoolean("Setting_User_Sync_Auto", true));
		Newsletter.setChecked(Prefs.getBoolean("Setting_User_Sync_Newsletter", true));
	}

	private void InitAction() {
		Birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int year = Integer.parseInt(Birthday_store.substring(0, 4));
				int month = Integer.parseInt(Birthday_store.substring(5, 7)) - 1;
				int day = Integer.parseInt(Birthday_store.substring(8, 10));
				new DatePickerDialog(Settings_User.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						Birthday_store = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
						Birthday.setText(Birthday_store);
					}
				}, year, month, day).show();
			}
		});

		// The fields are read in the old units before the new ones are shown.
		Metric.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isMetric) {
				ReadBody(!isMetric);
				ShowBody();
			}
		});

		Save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReadBody(Metric.isChecked());
				SharedPreferences.Editor edit = Prefs.edit();
				edit.putString("Setting_User_Email", Email.getText().toString());
				edit.putString("Setting_User_Password", Password.getText().toString());
				edit.putString("Setting_User_Family_Name", Family_Name.getText().toString());
				edit.putString("Setting_User_Given_Name", Given_Name.getText().toString());
				edit.putBoolean("Setting_User_isMale", Male.isChecked());
				edit.putString("Setting_User_Birthday", Birthday_store);
				edit.putInt("Setting_User_Height", Height_store);
				edit.putInt("Setting_User_Weight", Weight_store);
				// An empty country list leaves the stored country as it is.
				if (Country.getSelectedItemPosition() >= 0)
					edit.putInt("Setting_User_Country", Country.getSelectedItemPosition());
				edit.putString("Setting_User_Street", Street.getText().toString());
				edit.putString("Setting_User_NR", NR.getText().toString());
				edit.putString("Setting_User_Zip", Zip.getText().toString());
				edit.putString("Setting_User_City", City.getText().toString());
				edit.putBoolean("Setting_User_isMetric", Metric.isChecked());
				edit.putBoolean("Setting_User_24_Hour", Hour_24.isChecked());
				edit.putBoolean("Setting_User_is_DDMMYY", DDMMYY.isChecked());
				edit.putBoolean("Setting_User_is_Monday_First", Monday_First.isChecked());
				edit.putBoolean("Setting_User_Sync_Auto", Sync_Auto.isChecked());
				edit.putBoolean("Setting_User_Sync_Newsletter", Newsletter.isChecked());
				// MainActivity sends modes 0, 3 and 4 to the tour; 1 opens the main menu.
				edit.putInt("Setting_User_Mode", 1);
				edit.commit();
				// The account is registered on the server, or logged in when the server holds it.
				if (!Email.getText().toString().equals(""))
					Account(1);
				finish();
			}
		});
	}

	/**
	 * Web action 1 registers the saved profile, 2 logs in to it.
	 */
	private void Account(int WebAction) {
		Account_Action = WebAction;
		ServerCommunication Server = new ServerCommunication();
		Server.SetUserInformtaion(UpdateManager.LoginPacket(this, Prefs));
		Server.SetWristband_DownloadData(Prefs.getString("Setting_User_Email", ""), Prefs.getString("Setting_User_Password", ""),
				Prefs.getString("Setting_User_Unique_Code", "---"), "", "");
		Server.SetWebAction(WebAction);
		Server.connectionResult = this;
		Server.execute(new String[]{""});
	}

	private int Account_Action;

	/**
	 * "exist": the server holds the account, so it logs in; once logged in, the next start of the
	 * main menu refills the database from the server.
	 */
	@Override
	public void taskFinish(String result) {
		if (Account_Action == 1 && result.equals("exist"))
			Account(2);
		else if (Account_Action == 2 && result.equals("ok"))
			Prefs.edit().putInt("Rearrange_Data", 0).putInt("Rearrange_Data_Sleep", 0).commit();
	}

	/**
	 * Shows the stored height and weight: cm and kg when metric, otherwise inches and pounds.
	 */
	private void ShowBody() {
		if (Metric.isChecked()) {
			Height_shown = String.valueOf(Height_store);
			Height_unit.setText(R.string.Unit_cm);
			Weight_shown = String.format(Locale.US, "%.1f", Weight_store / 10.0 / LB_PER_KG);
			Weight_unit.setText(R.string.Unit_KG);
		} else {
			Height_shown = String.valueOf(Math.round(Height_store / 2.54));
			Height_unit.setText(R.string.Unit_inch);
			Weight_shown = String.format(Locale.US, "%.1f", Weight_store / 10.0);
			Weight_unit.setText(R.string.Unit_LB);
		}
		Height.setText(Height_shown);
		Weight.setText(Weight_shown);
	}

	/**
	 * Takes the height and weight fields, shown in metric or not, into the stored units. A field
	 * left as shown, or that holds no number, leaves its stored value as it is.
	 */
	private void ReadBody(boolean isMetric) {
		try {
			if (!Height.getText().toString().equals(Height_shown)) {
				double height = Double.parseDouble(Height.getText().toString());
				Height_store = (int) Math.round(isMetric ? height : height * 2.54);
			}
		} catch (NumberFormatException e) {
		}
		try {
			if (!Weight.getText().toString().equals(Weight_shown)) {
				double weight = Double.parseDouble(Weight.getText().toString());
				Weight_store = (int) Math.round(isMetric ? weight * LB_PER_KG * 10 : weight * 10);
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * The lines of country.csv, one country each; Setting_User_Country is the index of a line.
	 */
	public static ArrayList<String> ReadCountry(Context context) {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open("country.csv")));
			String line;
			while ((line = br.readLine()) != null)
				lines.add(line);
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}
}
