/*
 * Screen for managing a paired Bluetooth scale. It shows the paired device ID, the firmware
 * version and the chosen scale user, and lets the user pair or unpair, switch to stone units, set
 * a target weight with start and end dates, check firmware, and open the account and
 * unknown-measurement screens. Connection work is delegated to the application object, and
 * progress comes back as broadcasts that mGattUpdateReceiver turns into UI changes, some by
 * posting messages to MsgBoxHandler. The flags Scale_Pairing, Scale_Busy, CheckingWeight and
 * Scale_Connected are shared by the receiver, the polling timer tasks and the click handlers.
 * Settings live in SharedPreferences, where "---" marks an unset device ID, version or user UUID.
 */
package com.gardenia.stayfit.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ftp.scale_FtpFirmware;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Settings_Scale extends Activity
{

	// Common Object
	private Aldi_application Aldi_app;
	/**
	 * The app's named preference file, read and written across the whole screen; each write is
	 * committed at once with commit() before the value is read back.
	 */
	private SharedPreferences Prefs;

	// Component Object
	private TextView PairStatus, User, Name, DeviceID, Version, Update, Unknow_but, Account_but, ActLevel;
	private RelativeLayout AccountLayout, UnknownLayout;
	private ImageView ConnectIcon;
	/**
	 * Cached copies of the "Setting_Scale_Device_Version" and "Setting_Scale_Device_ID"
	 * preferences, reread after each change. "---" means none, and the PairStatus click branches
	 * on Device_ID to decide between pairing and unpairing.
	 */
	private String Device_Version, Device_ID;
	private cs_button StoneUnit, TargetBut;
	private LinearLayout TargetLayout;
	private TextView tv_target, tv_startdate, tv_enddate;
	/**
	 * Chosen once in InitComp from "Setting_User_is_DDMMYY", which defaults to day first; both
	 * date labels are formatted with it.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Bounds of the target period. The end-date picker's minimum is one day after StartCalendar.
	 */
	private Calendar StartCalendar, EndCalendar;
	private Dialog dialog;
	/**
	 * Target weight in tenths of a pound, since the display code divides by 10.0 before showing
	 * pounds. The default 1760 is 176.0 lb, which shows as "80 kg", "176 lb" or "12:8" in stone
	 * mode.
	 */
	private int TargetWeight_lb;

	// Dialog
	private ProgressDialog ConnectingDialog, Updating, LoadingDialog;
	/**
	 * CancelDialog is the scan timeout posted on MessageHandler. DismissDialog closes the
	 * connecting dialog and is posted on DismissHandler 2000 ms after the timeout fires.
	 */
	private Runnable CancelDialog, DismissDialog;
	/**
	 * Both handlers are replaced with new instances when a pairing starts. onDestroy removes the
	 * pending runnables from whichever instances are current at that point.
	 */
	private Handler DismissHandler = new Handler(), MessageHandler = new Handler();
	/**
	 * Non-cancelable dialog for live weight readings. DialogText shows a reading and
	 * DialogText_noData shows the step-on prompt; only one of the two is visible at a time.
	 */
	private Dialog Currentdialog;
	private TextView DialogText, DialogText_noData;

	// Watcher
	private boolean Scale_Connected = false, Scale_Pairing = false, Scale_Busy = true, CheckingWeight = false;
	/**
	 * Mirror their preferences and are reread after each toggle, so a tap flips the stored value
	 * rather than a stale copy.
	 */
	private boolean SetStone = false, SetTargetWeight = false;
	/**
	 * Rows read from the scale database by InitPosit. Each row is a map using keys such as "Name",
	 * "Number", "UUID" and "Root".
	 */
	private ArrayList<HashMap<String, String>> User_List;
	private boolean invoke_success;

	/**
	 * Created as a field of the Activity without a Looper, so it handles messages on the main
	 * thread. This lets the firmware thread post UI work here. what 0 updates the pairing progress
	 * text, 1 ends pairing, 2 shows a live weight and 99 reports the firmware check.
	 */
	Handler MsgBoxHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what)
			{
				// Progress step during pairing. Any open weight dialog is closed first so the
				// connecting dialog is visible. Outside pairing the message is ignored.
				case 0:
				{
					if (Scale_Pairing)
					{
						try
						{
							Currentdialog.cancel();
						}
						catch (Exception e1)
						{
						}

						ConnectingDialog.setMessage(msg.getData().getString("Message"));
					}
					break;
				}

				// Final pairing message. Clearing Scale_Pairing makes later disconnects take the
				// reconnect path in the receiver. The text is shown, then the connecting dialog is
				// closed 2000 ms later so the user has time to read it.
				case 1:
				{
					try
					{
						Currentdialog.cancel();
					}
					catch (Exception e1)
					{
					}

					if (Scale_Pairing)
					{
						Scale_Pairing = false;
						ConnectingDialog.setMessage(msg.getData().getString("Message"));
						MessageHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								try
								{
									ConnectingDialog.cancel();
									ConnectingDialog.dismiss();
								}
								catch (Exception e)
								{
								}
							}
						}, 2000);
					}
					break;
				}

				// The step-on prompt is shown with the user's given name, but only during pairing;
				// outside pairing the same text closes the dialog instead. Any other text is
				// treated as a reading and shown in DialogText. Each branch ends with its own
				// break.
				case 2:
				{
					if (msg.getData().getString("Message_Data").equals(getString(R.string.Bluetooth_Device_Pairing_Step_on)))
					{
						if (Scale_Pairing)
						{
							DialogText.setVisibility(View.GONE);
							DialogText_noData.setText(Prefs.getString("Setting_User_Given_Name", "") + "\n" + getString(R.string.Bluetooth_Device_Pairing_Step_on));
							DialogText_noData.setVisibility(View.VISIBLE);
							Currentdialog.show();
							break;
						}
						else
						{
							try
							{
								Currentdialog.cancel();
							}
							catch (Exception e1)
							{
							}
							break;
						}

					}
					else
					{
						DialogText_noData.setVisibility(View.GONE);
						DialogText.setVisibility(View.VISIBLE);

						DialogText.setText(msg.getData().getString("Message_Data"));
						Currentdialog.show();
						break;
					}

				}
				// A result of 3 selects the firmware-updated text, and any other result shows the
				// no-internet text. The OK button only closes the alert.
				case 99:
				{
					Updating.cancel();

					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale.this);
					TextView myMsg = new TextView(Settings_Scale.this);
					if (msg.getData().getInt("Result") == 3)
					{
						myMsg.setText(getString(R.string.Internet_Firmware_Updated));
					}
					else
					{
						myMsg.setText(getString(R.string.Internet_Firmware_No_Internet));
					}
					myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

						}
					});
					dialog.show();
					break;
				}

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Count 1500 ms polling ticks for the unknown and account buttons. The DismissError task
	 * resets both to 0 when weight readings stop.
	 */
	private int CounterUnknown, CounterUser;
	/**
	 * Makes the unknown-measurement request go out once per button press, even though the poll
	 * keeps ticking.
	 */
	private boolean UnknownOnce = false;
	/**
	 * BusyChecker drives polling for the account and unknown buttons. A cancelled java.util.Timer
	 * cannot schedule again, so each press replaces it. DismissError is the 15 s inactivity timer
	 * for the weight dialog and is also replaced on each reading.
	 */
	private Timer BusyChecker = new Timer(), DismissError =  new  Timer();
	/**
	 * Set by the polling tasks once a request has gone out. They gate the matching list
	 * broadcasts, so only a list this screen asked for opens the next screen.
	 */
	private boolean Account_Start = false, Unknown_Start = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_scale);
		// Registering before the views exist works because the receiver is called on the main
		// thread, which cannot happen until onCreate returns. InitComp must run before InitAction,
		// which attaches listeners to the views InitComp looks up. InitActionBar sets ConnectIcon
		// for SetConnectionIcon, and InitDialog builds Currentdialog.
		BroadcastRegister();
		InitActionBar();
		InitComp();
		InitAction();
		InitDialog();

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Set connection
		SetConnectionIcon(Aldi_app.Scale_ConnectionStatus());
		// Rereads the user list each time the screen comes to the front, so user changes stored
		// while another screen was showing appear here.
		InitPosit();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		InitPosit();
		// Stops any running poll. Calling cancel on a timer that is already cancelled has no
		// effect.
		BusyChecker.cancel();
		MessageHandler.removeCallbacks(CancelDialog);
		DismissHandler.removeCallbacks(DismissDialog);
		try
		{
			// ConnectingDialog is null if no pairing was started, and the catch absorbs that case.
			ConnectingDialog.dismiss();
		}
		catch (Exception e)
		{
		}
		// May run after onBackPressed has already unregistered the receiver; BroadcastUnRegister
		// tolerates the second call.
		BroadcastUnRegister();
	}

	
	@Override
	public void onBackPressed()
	{
		// Back releases the scale link and stops heart-rate scanning through the application
		// object, then unregisters the receiver before the screen closes.
		Aldi_app.Scale_UnbindDevice();
		Aldi_app.HRM_CancelScanning();
		BroadcastUnRegister();

		try
		{
			// Both dismissals share one try. Currentdialog exists after onCreate, so the usual
			// failure is a null ConnectingDialog after the weight dialog has already been
			// dismissed.
			Currentdialog.dismiss();
			ConnectingDialog.dismiss();
		}
		catch (Exception e)
		{

		}

		super.onBackPressed();
	}
	
	/**
	 * Picks which scale user to show. With no stored UUID ("---"), it takes the first row whose
	 * "Root" is "Y" and saves that UUID; otherwise it shows the row with the matching UUID. A
	 * "Number" of "0", or a missing one in the root case, shows as "-". With an empty list both
	 * labels show placeholders. If no row matches, the labels keep their previous text.
	 */
	private void InitPosit()
	{

		User_List = Aldi_app.Read_DataBaseScale();
		if (User_List.size() != 0)
		{
			String UUID = Prefs.getString("Setting_Scale_USER_UUID", "---");
			Log.d("Aldi_Debug", "Check UUID:  " + UUID);
			for (HashMap<String, String> OneData : User_List)
			{
				if (UUID.equals("---"))
				{
					if (OneData.get("Root").equals("Y"))
					{
						Name.setText(OneData.get("Name"));
						if (OneData.get("Number") == null || OneData.get("Number").equals("0"))
						{
							User.setText("-");
						}
						else
						{
							User.setText(OneData.get("Number"));
						}

						Prefs.edit().putString("Setting_Scale_USER_UUID", OneData.get("UUID")).commit();
						break;
					}
				}
				else
				{
					if (OneData.get("UUID").equals(UUID))
					{
						Name.setText(OneData.get("Name"));

						// Unlike the root branch above, this comparison has no null check, so each
						// matched row is expected to carry a "Number".
						if (OneData.get("Number").equals("0"))
						{
							User.setText("-");
						}
						else
						{
							User.setText(OneData.get("Number"));
						}
						break;
					}
				}
			}

			// The unknown-measurement row is shown only when the current user has a slot number.
			if (User.getText().toString().equals("-"))
			{
				UnknownLayout.setVisibility(View.GONE);
			}
			else
			{
				UnknownLayout.setVisibility(View.VISIBLE);
			}

		}
		else
		{
			Name.setText("---");
			User.setText("-");
		}

		if (User_List.size() > 0)
		{
			// The name label acts as a user chooser only when at least one user exists. Each call
			// sets a new listener, replacing the earlier one.
			Name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RelativeLayout linearLayout = new RelativeLayout(Settings_Scale.this);
					final NumberPicker aNumberPicker = new NumberPicker(Settings_Scale.this);
					// Names are kept in list order, so the picker index is also the User_List
					// index.
					String[] nums = new String[User_List.size()];

					for (int i = 0; i < User_List.size(); i++)
					{
						nums[i] = User_List.get(i).get("Name");
					}

					aNumberPicker.setMaxValue(nums.length - 1);
					aNumberPicker.setMinValue(0);
					aNumberPicker.setWrapSelectorWheel(false);
					aNumberPicker.setDisplayedValues(nums);
					aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

					// Preselects the row whose UUID is stored, or the first row when none matches.
					int sel = 0;

					for (int i = 0; i < User_List.size(); i++)
					{
						if (Prefs.getString("Setting_Scale_USER_UUID", "---").equals(User_List.get(i).get("UUID")))
						{
							sel = i;
							break;
						}
					}

					aNumberPicker.setValue(sel);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
					RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					linearLayout.setLayoutParams(params);
					linearLayout.addView(aNumberPicker, numPicerParams);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Scale.this);
					alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_User));
					alertDialogBuilder.setView(linearLayout);
					alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Saves both the UUID and the numeric slot, then InitPosit redraws
							// from the saved UUID. "Number" must parse as an int, because
							// Integer.valueOf throws NumberFormatException otherwise.
							Prefs.edit().putString("Setting_Scale_USER_UUID", User_List.get(aNumberPicker.getValue()).get("UUID")).commit();
							Prefs.edit().putInt("Setting_Scale_User", Integer.valueOf(User_List.get(aNumberPicker.getValue()).get("Number"))).commit();
							InitPosit();
						}
					}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				}
			});
		}
	}
	
	/**
	 * Builds the live weight dialog once. It is then reused through show() and cancel() for each
	 * reading instead of being rebuilt, and it starts in reading mode.
	 */
	private void InitDialog()
	{
		Currentdialog = new Dialog(this);
		Currentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Currentdialog.setCancelable(false);

		Currentdialog.setContentView(R.layout.scale_current_weight_dialog);
		DialogText = (TextView) Currentdialog.findViewById(R.id.Scale_dialog_current_weight);
		DialogText_noData = (TextView) Currentdialog.findViewById(R.id.Scale_dialog_current_weight_nodata);
		DialogText_noData.setVisibility(View.GONE);
		DialogText.setVisibility(View.VISIBLE);

	}
	
	private void BroadcastRegister()
	{
		// Listens for the two actions listed in makeGattUpdateIntentFilter.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException. The catch
	 * lets both onBackPressed and onDestroy call this method.
	 */
	private void BroadcastUnRegister()
	{
		try
		{
			unregisterReceiver(mGattUpdateReceiver);
		}
		catch (Exception e)
		{

		}

	}
	
	/**
	 * Loads the preferences and the application object, fills the labels from stored settings, and
	 * starts a connection if a device ID is already saved. Prefs must be assigned first, because
	 * everything below reads it.
	 */
	private void InitComp()
	{
		// Common App parameters and Object
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), 0);
		Aldi_app = (Aldi_application) getApplicationContext();

		// When no user has been chosen yet, the root user's UUID from the application object
		// becomes the default.
		if (Prefs.getString("Setting_Scale_USER_UUID", "---").equals("---"))
		{
			Prefs.edit().putString("Setting_Scale_USER_UUID", Aldi_app.RootUser_Get()).commit();
		}

		// Reconnects on entry only when a device is already paired.
		if (!Prefs.getString("Setting_Scale_Device_ID", "---").equals("---"))
		{
			Aldi_app.Scale_ConnectDevice();
		}

		// Settings_Scale to display the information
		PairStatus = (TextView) findViewById(R.id.setting_scale_pair_status);
		DeviceID = (TextView) findViewById(R.id.setting_scale_device_id);
		Version = (TextView) findViewById(R.id.setting_scale_version);
		Update = (TextView) findViewById(R.id.setting_scale_update);
		Unknow_but = (TextView) findViewById(R.id.setting_scale_unknown);
		Account_but = (TextView) findViewById(R.id.setting_scale_manage_account);

		AccountLayout = (RelativeLayout) findViewById(R.id.Setting_Scale_Account_Layout);

		User = (TextView) findViewById(R.id.setting_scale_user_id);
		Name = (TextView) findViewById(R.id.setting_scale_user_name);

		UnknownLayout = (RelativeLayout) findViewById(R.id.Setting_Scale_Unknow_Layout);

		// Get information FROM prefs
		Device_Version = Prefs.getString("Setting_Scale_Device_Version", "---");
		Device_ID = Prefs.getString("Setting_Scale_Device_ID", "---");

		DeviceID.setText(Device_ID);
		if (Device_Version.equals("---"))
		{
			Version.setText(getString(R.string.Settings_Sub_VERSION));
		}
		else
		{
			// One leading zero is dropped for display only, so a stored "012" shows as "12" while
			// the stored value keeps the zero. Other places that redraw the version do not strip
			// it.
			Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + (Device_Version.startsWith("0") ? Device_Version.substring(1) : Device_Version));
		}

		if (Device_ID.equals("---"))
		{
			PairStatus.setText(getString(R.string.Setting_Pair));
		}
		else
		{
			PairStatus.setText(getString(R.string.Setting_Unpair));
		}

		StoneUnit = (cs_button) findViewById(R.id.setting_scale_stone_but);

		// The toggle image reflects the stored unit flag, which defaults to off.
		SetStone = Prefs.getBoolean("Setting_Scale_isStone", false);
		if (SetStone)
		{
			StoneUnit.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			StoneUnit.setBackgroundResource(R.drawable.toggle_off);
		}

		// ===================== Target
		TargetLayout = (LinearLayout) findViewById(R.id.setting_scale_target_layout);

		TargetBut = (cs_button) findViewById(R.id.setting_scale_target_but);
		tv_startdate = (TextView) findViewById(R.id.setting_scale_target_start);
		tv_enddate = (TextView) findViewById(R.id.setting_scale_target_end);
		tv_target = (TextView) findViewById(R.id.setting_scale_target_weight);

		SetTargetWeight = Prefs.getBoolean("Setting_Target_Weight_isOn", false);
		if (SetTargetWeight)
		{
			TargetBut.setBackgroundResource(R.drawable.toggle_on);
			TargetLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			TargetBut.setBackgroundResource(R.drawable.toggle_off);
			TargetLayout.setVisibility(View.GONE);
		}

		// The default target period runs from today at 00:00:00 to the same time tomorrow. These
		// defaults are used only when the preferences hold no date.
		Calendar TempCal = Calendar.getInstance();
		StartCalendar = Calendar.getInstance();
		EndCalendar = Calendar.getInstance();

		TempCal.set(Calendar.HOUR_OF_DAY, 0);
		TempCal.set(Calendar.MINUTE, 0);
		TempCal.set(Calendar.SECOND, 0);

		StartCalendar.setTimeInMillis(Prefs.getLong("Setting_Scale_Target_Start_Date", TempCal.getTimeInMillis()));

		TempCal.add(Calendar.DAY_OF_YEAR, 1);

		EndCalendar.setTimeInMillis(Prefs.getLong("Setting_Scale_Target_End_Date", TempCal.getTimeInMillis()));

		if (SetTargetWeight)
		{
			Calendar TempCal2 = Calendar.getInstance();
			TempCal2.set(Calendar.HOUR_OF_DAY, 0);
			TempCal2.set(Calendar.MINUTE, 0);
			TempCal2.set(Calendar.SECOND, 0);
			// getLong returns the default when the key is absent, so equality here means no date
			// was stored, or the stored date equals that default. In that case the default is
			// written so it persists. This is done only while the target is switched on.
			if (Prefs.getLong("Setting_Scale_Target_Start_Date", TempCal2.getTimeInMillis()) == TempCal2.getTimeInMillis())
			{
				Prefs.edit().putLong("Setting_Scale_Target_Start_Date", TempCal2.getTimeInMillis()).commit();
			}

			TempCal2.add(Calendar.DAY_OF_YEAR, 1);
			if (Prefs.getLong("Setting_Scale_Target_End_Date", TempCal2.getTimeInMillis()) == TempCal2.getTimeInMillis())
			{
				Prefs.edit().putLong("Setting_Scale_Target_End_Date", TempCal2.getTimeInMillis()).commit();
			}
		}

		// Uses dd/MM/yyyy unless the user has turned off day-first order.
		if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))
		{
			sdf = new SimpleDateFormat("dd/MM/yyyy");
		}
		else
		{
			sdf = new SimpleDateFormat("MM/dd/yyyy");
		}
		tv_startdate.setText(sdf.format(StartCalendar.getTime()));
		tv_enddate.setText(sdf.format(EndCalendar.getTime()));

		TargetWeight_lb = Prefs.getInt("Setting_Target_Weight", 1760);

		// Stone mode shows whole stone and leftover pounds: for 1760, 1760/10/14 = 12 and (1760 %
		// 140)/10.0 = 8, giving "12:8". Otherwise it shows kilograms (176.0/2.20462262 ≈ 79.8, so
		// "80") or pounds ("176"). The same three-way formatting is repeated in the stone toggle
		// and in the target picker.
		if (Prefs.getBoolean("Setting_Scale_isStone", false))
		{
			tv_target.setText(TargetWeight_lb / 10 / 14 + ":" + String.format("%.0f", (TargetWeight_lb % 140) / 10.0));

		}
		else
		{
			if (Prefs.getBoolean("Setting_User_isMetric", true))
			{
				tv_target.setText(String.format("%.0f", (TargetWeight_lb / 10.0) / 2.20462262) + "  " + getString(R.string.Unit_KG));
			}
			else
			{
				tv_target.setText(String.format("%.0f", (TargetWeight_lb / 10.0)) + "  " + getString(R.string.Unit_LB));
			}
		}
	}
	
	/**
	 * Wires the click handlers. It relies on the views and fields set by InitComp, so it must run
	 * after InitComp.
	 */
	private void InitAction()
	{
		StoneUnit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the stored flag and reads it back into SetStone, then redraws the toggle
				// and the target text in the new unit.
				Prefs.edit().putBoolean("Setting_Scale_isStone", !SetStone).commit();
				SetStone = Prefs.getBoolean("Setting_Scale_isStone", false);

				if (SetStone)
				{
					StoneUnit.setBackgroundResource(R.drawable.toggle_on);
				}
				else
				{
					StoneUnit.setBackgroundResource(R.drawable.toggle_off);
				}

				if (Prefs.getBoolean("Setting_Scale_isStone", false))
				{
					tv_target.setText(TargetWeight_lb / 10 / 14 + ":" + String.format("%.0f", (TargetWeight_lb % 140) / 10.0));

				}
				else
				{
					if (Prefs.getBoolean("Setting_User_isMetric", true))
					{
						tv_target.setText(String.format("%.0f", (TargetWeight_lb / 10.0) / 2.20462262) + "  " + getString(R.string.Unit_KG));
					}
					else
					{
						tv_target.setText(String.format("%.0f", (TargetWeight_lb / 10.0)) + "  " + getString(R.string.Unit_LB));
					}
				}

				// Called only after the new unit flag has been committed.
				Aldi_app.SetScaleUnit();

			}
		});

		TargetBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only shows or hides the target fields; the stored dates and weight are left
				// unchanged.
				Prefs.edit().putBoolean("Setting_Target_Weight_isOn", !SetTargetWeight).commit();
				SetTargetWeight = Prefs.getBoolean("Setting_Target_Weight_isOn", false);
				if (SetTargetWeight)
				{
					TargetBut.setBackgroundResource(R.drawable.toggle_on);
					TargetLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					TargetBut.setBackgroundResource(R.drawable.toggle_off);
					TargetLayout.setVisibility(View.GONE);
				}
			}
		});

		PairStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any current link is dropped first, for both pairing and unpairing.
				Aldi_app.Scale_Imm_UnbindDevice();
				Log.d("Aldi_Debug", "Start Connect");
				// With no saved device, the pair dialog opens. There the activity level can be set
				// before Connect starts the scan.
				if (Device_ID.equals("---"))
				{
					dialog = new Dialog(Settings_Scale.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.setContentView(R.layout.z_component_dialog_scale);
					dialog.setCancelable(false);
					cs_button Connect = (cs_button) dialog.findViewById(R.id.dialog_scale_connect);
					cs_button Cancel = (cs_button) dialog.findViewById(R.id.dialog_scale_cancel);
					ActLevel = (TextView) dialog.findViewById(R.id.dialog_scale_activity);
					// The activity level is stored as 1 to 5 and defaults to 1. The picker index
					// is the level minus one, so level 3 appears at index 2.
					ActLevel.setText(String.valueOf(Prefs.getInt("Setting_Scale_Degree_Activity", 1)));

					ActLevel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v)
						{
							RelativeLayout linearLayout = new RelativeLayout(Settings_Scale.this);
							final NumberPicker aNumberPicker = new NumberPicker(Settings_Scale.this);
							String[] nums = new String[5];
							nums[0] = "1";
							nums[1] = "2";
							nums[2] = "3";
							nums[3] = "4";
							nums[4] = "5";
							aNumberPicker.setMaxValue(nums.length - 1);
							aNumberPicker.setMinValue(0);
							aNumberPicker.setWrapSelectorWheel(false);
							aNumberPicker.setDisplayedValues(nums);
							aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

							int i = Prefs.getInt("Setting_Scale_Degree_Activity", 1);
							aNumberPicker.setValue(i - 1);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
							RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							linearLayout.setLayoutParams(params);
							linearLayout.addView(aNumberPicker, numPicerParams);

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Scale.this);
							alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_Degree_Activity));
							alertDialogBuilder.setView(linearLayout);
							alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Converts the zero-based picker index back to the 1 to 5
									// level.
									Prefs.edit().putInt("Setting_Scale_Degree_Activity", aNumberPicker.getValue() + 1).commit();
									ActLevel.setText(String.valueOf(Prefs.getInt("Setting_Scale_Degree_Activity", 1)));

								}
							}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						}

					});

					Connect.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							// While Scale_Pairing is set, later broadcasts take their pairing
							// branches. It stays set until a what 1 message or an Account_Deleted
							// broadcast clears it.
							Scale_Pairing = true;
							DismissHandler = new Handler();
							MessageHandler = new Handler();
							invoke_success = false;

							ConnectingDialog = new ProgressDialog(Settings_Scale.this);
							ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
							ConnectingDialog.setCancelable(false);
							ConnectingDialog.show();

							// If no Device_Connected broadcast arrives within SCAN_PERIOD (20000
							// ms), CancelDialog reports that no device was found. The connect
							// branch of the receiver removes this callback. The timeout is armed
							// before scanning begins.
							MessageHandler.postDelayed(CancelDialog, SCAN_PERIOD);
							Aldi_app.Scale_ScanningDevice();

						}
					});
					Cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();

						}

					});

					dialog.show();

				}
				else
				{
					// Unpairs by clearing the saved ID and version and resetting the labels. The
					// application object is then asked to clear its pairing data and user number,
					// and InitPosit redraws the user row from what remains.
					Prefs.edit().putString("Setting_Scale_Device_ID", "---").commit();
					Device_ID = Prefs.getString("Setting_Scale_Device_ID", "---");

					DeviceID.setText(Device_ID);
					PairStatus.setText(getString(R.string.Setting_Pair));

					Prefs.edit().putString("Setting_Scale_Device_Version", "---").commit();

					Device_Version = Prefs.getString("Setting_Scale_Device_Version", "---");
					if (Device_Version.equals("---"))
					{
						Version.setText(getString(R.string.Settings_Sub_VERSION));
					}
					else
					{
						Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
					}

					Aldi_app.Scale_UnpairClear();
					Aldi_app.ClearScale_UserNumber();
					InitPosit();
				}

			}
		});

		Update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A firmware check is offered only when a device is paired; otherwise an alert
				// explains there is no device.
				if (!Device_ID.equals("---"))
				{
					// Start Updating procore here
					Updating = new ProgressDialog(Settings_Scale.this);
					Updating.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
					Updating.setCancelable(false);
					Updating.show();

					// The check runs off the main thread and passes the stored device version. Its
					// result comes back as message 99, whose handler closes Updating and shows the
					// outcome.
					new Thread(new Runnable() {

						@Override
						public void run() {

							int result = scale_FtpFirmware.checkFirmwareVersion(Device_Version);

							android.os.Message message = new android.os.Message();
							message.what = 99;
							Bundle msg = new Bundle();
							msg.putInt("Result", result);
							message.setData(msg);
							MsgBoxHandler.sendMessage(message);

						}
					}).start();
				}
				else
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale.this);
					TextView myMsg = new TextView(Settings_Scale.this);
					myMsg.setText(getString(R.string.Firmware_No_Device));
					myMsg.setGravity(Gravity.CENTER);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

						}
					});
					dialog.show();
				}

			}
		});

		Unknow_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scale_Connected is set by SetConnectionIcon from the connect and disconnect
				// broadcasts and from onResume.
				if (Scale_Connected)
				{
					UnknownOnce = false;
					CounterUnknown = 0;
					
					LoadingDialog = new ProgressDialog(Settings_Scale.this);
					LoadingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Getting_Unknown_Measurement));
					LoadingDialog.setCancelable(false);
					LoadingDialog.show();

					BusyChecker.cancel();
					BusyChecker = new Timer();
					// Polls every 1500 ms, starting at once. On an idle tick it sends the request
					// once and counts; after 10 idle ticks (about 15 s) with no list, it closes
					// the dialog and drops the link. On a busy tick it also counts, and after 8 it
					// closes the dialog and clears both flags. Ticks while a weight is being read
					// are not counted.
					BusyChecker.schedule(new TimerTask() {

						@Override
						public void run() {

							if (!Scale_Busy && !CheckingWeight)
							{
								Unknown_Start = true;
								if (!UnknownOnce)
								{
									Aldi_app.Scale_GetUnknownMeasurement();
									UnknownOnce = true;
								}
								CounterUnknown++;
								// Tick one sends the request and makes the count 1, so the tenth
								// idle tick, about 13.5 s after the press, reaches 10. Busy ticks
								// earlier in the same press also add to the count.
								if (CounterUnknown >= 10)
								{
									LoadingDialog.cancel();
									BusyChecker.cancel();
									Aldi_app.Scale_Imm_UnbindDevice();
								}
							}
							else if (Scale_Busy && !CheckingWeight)
							{
								CounterUnknown++;
								if (CounterUnknown >= 8)
								{
									LoadingDialog.cancel();
									BusyChecker.cancel();
									
									// After 8 busy ticks the flags are forced clear and the poll
									// stops without sending a request.
									Scale_Busy = false;
									CheckingWeight = false;
								}
							}

						}
					}, 0, 1500);

				}
				else
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale.this);
					TextView myMsg = new TextView(Settings_Scale.this);
					myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_NotConnect_Scale_measurement));
					myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

						}
					});
					dialog.show();
				}

			}
		});

		Account_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Scale_Connected)
				{
					CounterUser = 0;
					LoadingDialog = new ProgressDialog(Settings_Scale.this);
					LoadingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Getting_User_Scale));
					LoadingDialog.setCancelable(false);
					LoadingDialog.show();

					BusyChecker.cancel();
					BusyChecker = new Timer();
					// Unlike the unknown poll, this task resends the user-list request on every
					// idle tick. After 8 busy ticks it sends one final request as it closes the
					// dialog and clears the flags.
					BusyChecker.schedule(new TimerTask() {

						@Override
						public void run() {
							Log.d("Aldi_Debug", "Checking A " + Scale_Busy + "  " + CheckingWeight);
							if (!Scale_Busy && !CheckingWeight)
							{
								Log.d("Aldi_Debug", "Checking B" + CounterUser);
								Aldi_app.Scale_GetDeviceUser();
								Account_Start = true;
								CounterUser++;
								if (CounterUser >= 10)
								{
									LoadingDialog.cancel();
									BusyChecker.cancel();
									Aldi_app.Scale_Imm_UnbindDevice();
								}
							}
							else if (Scale_Busy && !CheckingWeight)
							{
								CounterUser++;
								if (CounterUser >= 8)
								{
									LoadingDialog.cancel();
									BusyChecker.cancel();
									Aldi_app.Scale_GetDeviceUser();
									Scale_Busy = false;
									CheckingWeight = false;
								}
							}
						}
					}, 0, 1500);

				}
				else
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale.this);
					TextView myMsg = new TextView(Settings_Scale.this);
					myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_NotConnect_Scale));
					myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

						}
					});
					dialog.show();
				}

			}
		});

		// When scanning finds no device in time
		CancelDialog = new Runnable() {

			@Override
			public void run() {
				try
				{
					ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
					DismissHandler.postDelayed(DismissDialog, 2000);
				}
				catch (Exception e)
				{
				}
			}

		};

		DismissDialog = new Runnable() {

			@Override
			public void run() {
				try
				{
					ConnectingDialog.dismiss();
				}
				catch (Exception e)
				{
				}
			}
		};

		// The earliest start date offered is 1 January 2015, since Calendar months are zero-based
		// and 0 is January.
		tv_startdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final View dialogView = View.inflate(Settings_Scale.this, R.layout.custom_date_picker, null);
				final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);

				Calendar LimitCal = Calendar.getInstance();
				LimitCal.set(2015, 0, 1);

				datePicker.setMinDate(LimitCal.getTimeInMillis());

				datePicker.updateDate(StartCalendar.get(Calendar.YEAR), StartCalendar.get(Calendar.MONTH), StartCalendar.get(Calendar.DAY_OF_MONTH));

				final AlertDialog alertDialog = new AlertDialog.Builder(Settings_Scale.this).create();
				(dialogView.findViewById(R.id.Date_Time_Picker_Select)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
						// Only year, month and day are replaced, so the time of day loaded into
						// StartCalendar is kept. The full millisecond value is then stored.
						StartCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						
						tv_startdate.setText(sdf.format(StartCalendar.getTime()));
						Prefs.edit().putLong("Setting_Scale_Target_Start_Date", StartCalendar.getTimeInMillis()).commit();
						alertDialog.dismiss();
					}
				});
				(dialogView.findViewById(R.id.Date_Time_Picker_Cancel)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
					}
				});

				alertDialog.setView(dialogView);
				alertDialog.show();
			}
		});

		tv_enddate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final View dialogView = View.inflate(Settings_Scale.this, R.layout.custom_date_picker, null);
				final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);

				// The end date must be at least one day after the start date; a start of 10 March
				// gives a minimum of 11 March.
				Calendar LimitCal = Calendar.getInstance();
				LimitCal.setTimeInMillis(StartCalendar.getTimeInMillis());
				LimitCal.add(Calendar.DAY_OF_YEAR, 1);
				datePicker.setMinDate(LimitCal.getTimeInMillis());

				datePicker.updateDate(EndCalendar.get(Calendar.YEAR), EndCalendar.get(Calendar.MONTH), EndCalendar.get(Calendar.DAY_OF_MONTH));

				final AlertDialog alertDialog = new AlertDialog.Builder(Settings_Scale.this).create();
				(dialogView.findViewById(R.id.Date_Time_Picker_Select)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
						// Like the start date, this keeps EndCalendar's time of day and stores the
						// full millisecond value.
						EndCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						
						tv_enddate.setText(sdf.format(EndCalendar.getTime()));
						Prefs.edit().putLong("Setting_Scale_Target_End_Date", EndCalendar.getTimeInMillis()).commit();
						alertDialog.dismiss();
					}
				});
				(dialogView.findViewById(R.id.Date_Time_Picker_Cancel)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
					}
				});

				alertDialog.setView(dialogView);
				alertDialog.show();
			}
		});

		// The picker follows the display unit. Stone mode uses two wheels, stone and pounds;
		// otherwise a single wheel shows kilograms or pounds. Each choice is stored as tenths of a
		// pound under "Setting_Target_Weight".
		tv_target.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("DebugMessage", "Check Target ! ");
				if (Prefs.getBoolean("Setting_Scale_isStone", false))
				{
					RelativeLayout linearLayout = new RelativeLayout(Settings_Scale.this);
					final NumberPicker aNumberPicker_hour = new NumberPicker(Settings_Scale.this);
					// The stone wheel shows 3 to 30, so the index is the stone value minus 3.
					String[] stone = new String[28];
					for (int i = 0; i < 28; i++)
					{
						stone[i] = String.valueOf(i + 3);
					}

					aNumberPicker_hour.setMaxValue(stone.length - 1);
					aNumberPicker_hour.setMinValue(0);
					aNumberPicker_hour.setDisplayedValues(stone);
					aNumberPicker_hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					aNumberPicker_hour.setWrapSelectorWheel(false);

					final NumberPicker aNumberPicker_minute = new NumberPicker(Settings_Scale.this);
					String[] lbs = new String[7];
					for (int i = 0; i < 7; i++)
					{
						lbs[i] = String.valueOf(i);
					}

					// The pounds wheel shows 0 to 13, since one stone is 14 lb.
					String[] lb = new String[14];
					for (int i = 0; i < 14; i++)
					{
						lb[i] = String.valueOf(i);
					}

					aNumberPicker_minute.setMaxValue(lb.length - 1);
					aNumberPicker_minute.setMinValue(0);
					aNumberPicker_minute.setDisplayedValues(lb);
					aNumberPicker_minute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					aNumberPicker_minute.setWrapSelectorWheel(false);
					aNumberPicker_minute.setId(80164523);

					// Date Time Picker Seperater ( : )
					TextView HourMinute = new TextView(Settings_Scale.this);
					HourMinute.setText(":");
					HourMinute.setTextSize(20);
					HourMinute.setWidth(10);
					HourMinute.setHeight(90);
					HourMinute.setGravity(Gravity.CENTER);
					// The separator needs an id so the RIGHT_OF and LEFT_OF rules below can place
					// the two wheels on either side of it.
					HourMinute.setId(125124);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10, 30);
					RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

					linearLayout.setLayoutParams(params);

					numPicerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					linearLayout.addView(HourMinute, numPicerParams);

					RelativeLayout.LayoutParams numPicerParams_MinuteSecond = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams_MinuteSecond.addRule(RelativeLayout.RIGHT_OF, HourMinute.getId());
					numPicerParams_MinuteSecond.addRule(RelativeLayout.CENTER_VERTICAL);
					numPicerParams_MinuteSecond.setMargins(15, 0, 0, 0);
					linearLayout.addView(aNumberPicker_minute, numPicerParams_MinuteSecond);

					RelativeLayout.LayoutParams numPicerParams_HourMinute = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams_HourMinute.addRule(RelativeLayout.LEFT_OF, HourMinute.getId());
					numPicerParams_HourMinute.addRule(RelativeLayout.CENTER_VERTICAL);
					numPicerParams_HourMinute.setMargins(0, 0, 15, 0);
					linearLayout.addView(aNumberPicker_hour, numPicerParams_HourMinute);

					int SelWeight = TargetWeight_lb;

					// 4330 is the largest value both wheels can show. 4330/10/14 = 30 stone, which
					// is index 27 and the last entry, and 433 % 14 = 13 lb.
					if (TargetWeight_lb >= 4330)
					{
						SelWeight = 4330;
					}

					// For 1760: 176/14 = 12 gives index 9, and 176 % 14 = 8 on the pounds wheel.
					aNumberPicker_hour.setValue((SelWeight) / 10 / 14 - 3);
					aNumberPicker_minute.setValue((SelWeight) / 10 % 14);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Scale.this);

					alertDialogBuilder.setTitle(getString(R.string.Scale_edit_selection_weight_st));

					alertDialogBuilder.setView(linearLayout);
					alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Stores stone × 140 + pounds × 10. Index 9 with 8 lb gives 12 × 140 +
							// 80 = 1760, which displays again as "12:8".
							Prefs.edit().putInt("Setting_Target_Weight", (aNumberPicker_hour.getValue() + 3) * 14 * 10 + (aNumberPicker_minute.getValue()) * 10).commit();
							TargetWeight_lb = Prefs.getInt("Setting_Target_Weight", 1760);

							if (Prefs.getBoolean("Setting_Scale_isStone", false))
							{
								tv_target.setText(TargetWeight_lb / 10 / 14 + ":" + String.format("%.0f", (TargetWeight_lb % 140) / 10.0));

							}
							else
							{
								if (Prefs.getBoolean("Setting_User_isMetric", true))
								{
									tv_target.setText(String.format("%.0f", (TargetWeight_lb / 10.0) / 2.20462262) + "  " + getString(R.string.Unit_KG));
								}
								else
								{
									tv_target.setText(String.format("%.0f", (TargetWeight_lb / 10.0)) + "  " + getString(R.string.Unit_LB));
								}
							}
						}
					}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							dialog.dismiss();
						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
				else
				{
					RelativeLayout linearLayout = new RelativeLayout(Settings_Scale.this);
					final NumberPicker aNumberPicker = new NumberPicker(Settings_Scale.this);
					String[] nums;
					if (Prefs.getBoolean("Setting_User_isMetric", true))
					{
						// Metric offers 20 to 200 kg (181 entries) and imperial offers 44 to 440
						// lb (397 entries). The index is the value minus the first entry.
						nums = new String[181];
						for (int i = 0; i <= 180; i++)
						{
							nums[i] = String.valueOf(i + 20);
						}
					}
					else
					{
						nums = new String[397];
						for (int i = 0; i <= 396; i++)
						{
							nums[i] = String.valueOf(i + 44);
						}
					}

					aNumberPicker.setMaxValue(nums.length - 1);
					aNumberPicker.setMinValue(0);
					aNumberPicker.setWrapSelectorWheel(false);
					aNumberPicker.setDisplayedValues(nums);
					aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

					if (!Prefs.getBoolean("Setting_User_isMetric", true))
					{
						// For 1760, 1760/10 − 44 = 132, which displays as 176.
						aNumberPicker.setValue(Prefs.getInt("Setting_Target_Weight", 1760) / 10 - 44);
					}
					else
					{
						// Integer division drops the tenths first, then rounds to whole kilograms:
						// 176/2.20462262 ≈ 79.83 rounds to 80, and 80 − 20 gives index 60.
						int Convertor = (int) Math.round((Prefs.getInt("Setting_Target_Weight", 1760) / 10) / 2.20462262) - 20;
						aNumberPicker.setValue(Convertor);

					}
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
					RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					linearLayout.setLayoutParams(params);
					linearLayout.addView(aNumberPicker, numPicerParams);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Scale.this);
					if (Prefs.getBoolean("Setting_User_isMetric", true))
					{
						alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_Weight_Kg));
					}
					else
					{
						alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_Weight_Lb));
					}
					alertDialogBuilder.setView(linearLayout);
					alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							if (!Prefs.getBoolean("Setting_User_isMetric", true))
							{
								Prefs.edit().putInt("Setting_Target_Weight", (aNumberPicker.getValue() + 44) * 10).commit();
							}
							else
							{
								// Converts kilograms to pounds by dividing by 0.45359237 kg per
								// pound, rounds to whole pounds, then multiplies by 10. For
								// example, 80 kg gives 176.37, then 176, then 1760, so the default
								// survives a round trip.
								Prefs.edit().putInt("Setting_Target_Weight", (int) Math.round(((aNumberPicker.getValue() + 20) / 0.45359237)) * 10).commit();

							}

							TargetWeight_lb = Prefs.getInt("Setting_Target_Weight", 1760);
							// No stone branch is needed here, because this dialog opens only
							// outside stone mode.
							if (Prefs.getBoolean("Setting_User_isMetric", true))
							{
								tv_target.setText(String.format("%.0f", (TargetWeight_lb / 10.0) / 2.20462262) + "  " + getString(R.string.Unit_KG));
							}
							else
							{
								tv_target.setText(String.format("%.0f", (TargetWeight_lb / 10.0)) + "  " + getString(R.string.Unit_LB));
							}
						}
					}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}

			}
		});

	}

	/**
	 * On "Scale_Immediate_Data" the "Broadcast_Sending" extra carries a status word. On
	 * "Scale_Immediate_Data_Current_Weight" the same extra carries live weight text.
	 */
	private static IntentFilter makeGattUpdateIntentFilter()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Scale_Immediate_Data");
		intentFilter.addAction("Scale_Immediate_Data_Current_Weight");

		return intentFilter;
	}
	
	/**
	 * Time in milliseconds allowed for the scan to find a device before CancelDialog runs.
	 */
	private static final long SCAN_PERIOD = 20000;
	/**
	 * Runs on the main thread because it is registered without a handler. It dispatches on the
	 * status word, and several words act differently while Scale_Pairing is set.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			if (action.equals("Scale_Immediate_Data"))
			{

				String data = intent.getStringExtra("Broadcast_Sending");
				if (data.equals("Device_Connected"))
				{ // Connect
					// Marking the scale busy holds off the polling tasks. The connecting-dialog
					// update and removal of the scan timeout are inside try, since
					// ConnectingDialog may be null.
					Scale_Busy = true;
					try
					{
						ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Scale));
						MessageHandler.removeCallbacks(CancelDialog);
					}
					catch (Exception e)
					{

					}

					SetConnectionIcon(true);

				}
				else if (data.startsWith("Device_DisConnected"))
				{ // Disconnect
					SetConnectionIcon(false);
					// A disconnect during pairing closes both dialogs and ends pairing through a
					// what 1 message.
					if (Scale_Pairing)
					{
						try
						{
							Currentdialog.cancel();
						}
						catch (Exception e1)
						{
						}

						try
						{
							ConnectingDialog.cancel();
						}
						catch (Exception e)
						{
						}

						Scale_Busy = false;

						android.os.Message message = new android.os.Message();
						message.what = 1;
						Bundle msg = new Bundle();
						msg.putString("Message", getString(R.string.Bluetooth_Device_Pairing_Disconnected_Scale));
						message.setData(msg);
						MsgBoxHandler.sendMessage(message);

					}
					else
					{
						try
						{
							Currentdialog.cancel();
						}
						catch (Exception e1)
						{
						}

						try
						{
							ConnectingDialog.cancel();
						}
						catch (Exception e)
						{
						}
						// Outside pairing, a reconnect is attempted 1500 ms after a disconnect,
						// but only while a device ID is still saved, so an unpaired scale is left
						// alone.
						Handler Delay = new Handler();
						Delay.postDelayed(new Runnable() {
							@Override
							public void run()
							{

								if (!Prefs.getString("Setting_Scale_Device_ID", "---").equals("---"))
								{
									Aldi_app.Scale_ConnectDevice();
								}
							}
						}, 1500);
					}

				}

				else if (data.equals("Finish_Pairing"))
				{ // Pairing
					// The ID is read back from preferences rather than from the broadcast.
					Device_ID = Prefs.getString("Setting_Scale_Device_ID", "---");

					DeviceID.setText(Device_ID);
					if (Device_ID.equals("---"))
					{
						PairStatus.setText(getString(R.string.Setting_Pair));
					}
					else
					{
						PairStatus.setText(getString(R.string.Setting_Unpair));
					}
					Scale_Busy = false;
					android.os.Message message = new android.os.Message();
					message.what = 1;
					Bundle msg = new Bundle();
					msg.putString("Message", getString(R.string.Bluetooth_Device_Pairing_Process_Finished_Scale));
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);

					// Redraws the user row so the user stored during pairing appears.
					InitPosit();

				}
				else if (data.equals("Loading_Scale_Data"))
				{ // Loading data
					android.os.Message message = new android.os.Message();
					message.what = 0;
					Bundle msg = new Bundle();
					msg.putString("Message", getString(R.string.Bluetooth_Device_Pairing_Receiving_Data));
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);

					InitPosit();

				}
				else if (data.equals("No_Root_Account"))
				{ // No_Root_Account

					// Outside pairing, the saved device and version are forgotten, the link is
					// dropped, and the alert's OK redraws the user and device rows. During pairing
					// the same word is only shown as an account-creation progress step.
					Aldi_app.ClearScale_UserNumber();
					Log.d("Aldi_Debug", "No Root Account");
					if (!Scale_Pairing)
					{
						Prefs.edit().putString("Setting_Scale_Device_ID", "---").commit();
						Prefs.edit().putString("Setting_Scale_Device_Version", "---").commit();
						Device_Version = Prefs.getString("Setting_Scale_Device_Version", "---");
						if (Device_Version.equals("---"))
						{
							Version.setText(getString(R.string.Settings_Sub_VERSION));
						}
						else
						{
							Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
						}

						Aldi_app.Scale_Imm_UnbindDevice();

						AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale.this);
						TextView myMsg = new TextView(Settings_Scale.this);
						myMsg.setText(getString(R.string.Bluetooth_Device_Account_Remove));
						myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
						dialog.setView(myMsg);
						dialog.setCancelable(false);
						dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which)
							{
								InitPosit();
								Device_ID = Prefs.getString("Setting_Scale_Device_ID", "---");

								DeviceID.setText(Device_ID);
								if (Device_ID.equals("---"))
								{
									PairStatus.setText(getString(R.string.Setting_Pair));
								}
								else
								{
									PairStatus.setText(getString(R.string.Setting_Unpair));
								}

							}
						});
						dialog.show();
					}
					else
					{
						android.os.Message message = new android.os.Message();
						message.what = 0;
						Bundle msg = new Bundle();
						msg.putString("Message", getString(R.string.Bluetooth_Device_Pairing_Account_Creating));
						message.setData(msg);
						MsgBoxHandler.sendMessage(message);
					}

				}
				else if (data.equals("Account_Deleted"))
				{ // Account_Deleted

					Aldi_app.ClearScale_UserNumber();
					// Pairing ends at once, but the device ID and version are cleared only when
					// the user presses OK.
					Scale_Pairing = false;
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale.this);
					TextView myMsg = new TextView(Settings_Scale.this);
					myMsg.setText(getString(R.string.Bluetooth_Device_Account_Remove));
					myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Prefs.edit().putString("Setting_Scale_Device_ID", "---").commit();
							Prefs.edit().putString("Setting_Scale_Device_Version", "---").commit();

							Device_Version = Prefs.getString("Setting_Scale_Device_Version", "---");
							if (Device_Version.equals("---"))
							{
								Version.setText(getString(R.string.Settings_Sub_VERSION));
							}
							else
							{
								Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
							}

							Device_ID = Prefs.getString("Setting_Scale_Device_ID", "---");
							DeviceID.setText(Device_ID);

							PairStatus.setText(getString(R.string.Setting_Pair));

						}
					});
					dialog.show();
				}
				else if (data.equals("Device_User_List_Get"))
				{ // Device_User_List_Get
					// Only a list requested by the account poll opens the account screen. Clearing
					// the flag afterwards means a later list that was not asked for is ignored.
					if (Account_Start)
					{
						BusyChecker.cancel();
						try
						{
							// purge is wrapped in try; the timer was cancelled on the line above.
							BusyChecker.purge();
						}
						catch (Exception e)
						{

						}

						LoadingDialog.cancel();

						Intent Account_Manage = new Intent(Settings_Scale.this, Settings_Scale_Account.class);
						startActivity(Account_Manage);

						Account_Start = false;
					}

				}
				else if (data.equals("Device_Unknown_Get"))
				{ // Device_Unknown_Get
					// Same gating as the account list, using Unknown_Start and the
					// unknown-measurement screen.
					if (Unknown_Start)
					{
						BusyChecker.cancel();
						try
						{
							BusyChecker.purge();
						}
						catch (Exception e)
						{

						}

						LoadingDialog.cancel();

						Intent Unknown_Manage = new Intent(Settings_Scale.this, Settings_Scale_Unknown.class);
						startActivity(Unknown_Manage);

						Unknown_Start = false;
					}

				}
				else if (data.equals("Firmware_Version_Get"))
				{
					// Redraws the version from preferences without the leading-zero trimming that
					// InitComp applies.
					Device_Version = Prefs.getString("Setting_Scale_Device_Version", "---");
					if (Device_Version.equals("---"))
					{
						Version.setText(getString(R.string.Settings_Sub_VERSION));
					}
					else
					{
						Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
					}
				}
				else if (data.equals("Weight_fixed"))
				{
					// A fixed weight closes the live dialog and lets polling count again, but
					// during pairing the dialog stays open.
					if (!Scale_Pairing)
					{
						CheckingWeight = false;
						try
						{
							Currentdialog.cancel();
						}
						catch (Exception e1)
						{
						}
					}

				}
				else if (data.startsWith("User_Slot_Full"))
				{
					// Full user slots abort a pairing attempt: dialogs are closed, the link is
					// dropped and an alert is shown. Its OK clears only the stored version; the
					// device ID label is redrawn from whatever is stored.
					if (Scale_Pairing)
					{
						try
						{
							ConnectingDialog.cancel();
						}
						catch (Exception e)
						{
						}

						try
						{
							Currentdialog.cancel();
						}
						catch (Exception e1)
						{
						}

						Aldi_app.Scale_Imm_UnbindDevice();

						AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale.this);
						TextView myMsg = new TextView(Settings_Scale.this);
						myMsg.setText(getString(R.string.Bluetooth_Device_Account_Full));
						myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
						dialog.setView(myMsg);
						dialog.setCancelable(false);
						dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which)
							{
								InitPosit();
								Device_ID = Prefs.getString("Setting_Scale_Device_ID", "---");

								Prefs.edit().putString("Setting_Scale_Device_Version", "---").commit();

								Device_Version = Prefs.getString("Setting_Scale_Device_Version", "---");
								if (Device_Version.equals("---"))
								{
									Version.setText(getString(R.string.Settings_Sub_VERSION));
								}
								else
								{
									Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
								}

								DeviceID.setText(Device_ID);
								if (Device_ID.equals("---"))
								{
									PairStatus.setText(getString(R.string.Setting_Pair));
								}
								else
								{
									PairStatus.setText(getString(R.string.Setting_Unpair));
								}
							}
						});
						dialog.show();
					}
				}

			}
			else if (action.equals("Scale_Immediate_Data_Current_Weight"))
			{
				try
				{
					// Each reading restarts a 15 s timer. If no reading arrives for 15 s, the
					// weight dialog closes, CheckingWeight is cleared and both poll counters
					// restart. A new Timer is needed because a cancelled one cannot schedule
					// again.
					DismissError.cancel();
				}
				catch (Exception e)
				{
					
				}
				
				try
				{
					 DismissError = new Timer();
					 DismissError.schedule(new TimerTask() {
						@Override
						public void run() {
							try
							{
								Currentdialog.cancel();
								CheckingWeight = false;
								CounterUser = 0;
								CounterUnknown = 0;
							}
							catch (Exception e1)
							{
							}
							
						}
					}, 15000);
					 
				}
				catch (Exception e)
				{
					 
				}

				// CheckingWeight pauses poll counting while readings arrive. The text is passed to
				// MsgBoxHandler case 2, which decides between the prompt and a reading.
				CheckingWeight = true;
				String data = intent.getStringExtra("Broadcast_Sending");

				android.os.Message message = new android.os.Message();
				message.what = 2;
				Bundle msg = new Bundle();
				msg.putString("Message_Data", data);
				message.setData(msg);
				MsgBoxHandler.sendMessage(message);
			}
		}
	};
	
	/**
	 * Installs the custom title bar. Its back area calls onBackPressed, so tapping it runs the
	 * same cleanup as the system back key.
	 */
	private void InitActionBar()
	{
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);

		// Custom title bar here
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_scalesetting);

		ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
		((RelativeLayout) findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.scale_back);

		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);

		BackAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Handle Back button
				onBackPressed();

			}
		});
	}

	/**
	 * Updates the title-bar icon and Scale_Connected through runOnUiThread, so it can be called
	 * from any thread. Off the main thread the flag changes only when the runnable runs.
	 * Disconnected shows a blank image at alpha 20 of 255; connected shows the scale icon fully
	 * opaque.
	 */
	private void SetConnectionIcon(boolean sel)
	{
		if (!sel)
		{
			runOnUiThread(new Runnable() {
				public void run()
				{
					ConnectIcon.setBackgroundResource(R.drawable.null_image);
					ConnectIcon.setImageAlpha(20);
					Scale_Connected = false;
				}
			});
		}
		else
		{
			runOnUiThread(new Runnable() {
				public void run()
				{
					ConnectIcon.setBackgroundResource(R.drawable.scale_connect);
					ConnectIcon.setImageAlpha(255);
					Scale_Connected = true;
				}
			});
		}
	}

}
