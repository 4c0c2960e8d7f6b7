/*
 * Shows the pulse oximeter user names held by the application object in a list, and lets the user
 * add, rename and delete them through dialogs. Every change goes through Aldi_app and is followed
 * by LoadList, which fetches a fresh list and builds a new adapter, so the adapter's check flags
 * start out all false after each reload. The delete layout toggles a delete mode. Entering it
 * reloads the list with checkboxes. Leaving it runs DeleteRecord against the still-current
 * adapter's flags, and only then rebuilds the list without boxes.
 */
package com.gardenia.stayfit.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Settings_Pulse_User extends Activity {
	private ListView Setting_Pulse_Account_List;
	private SharedPreferences Prefs;
	private Settings_Pulse_User_listadapter ListAdapter;
	private Aldi_application Aldi_app;
	private RelativeLayout DeleteLayout;
	private ImageView Add_icon;
	private ArrayList<HashMap<String, String>> List;
	/**
	 * True while the list shows checkboxes; DeleteLayout flips it and it is passed to each new
	 * adapter.
	 */
	private boolean Delete_Sel = false;
	private TextView Delete_Text;
	private ImageView Delete_Icon;
	/**
	 * Positions of rows marked for deletion; DeleteRecord fills it and either confirmation button
	 * empties it.
	 */
	private List<Integer> listItemID = new ArrayList<Integer>();
	/**
	 * InitComp must run before the first LoadList, which needs Aldi_app and the ListView it looks
	 * up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_pulse_user);
		InitActionBar();
		InitComp();
		InitAction();
		LoadList(Delete_Sel);
		super.onCreate(savedInstanceState);
	}
	/**
	 * Refetches the list on every resume, which also resets all check flags.
	 */
	protected void onResume(){ 
		LoadList(Delete_Sel);
		super.onResume();
	}
	/**
	 * Collects the positions whose flag is true in the current adapter and, if there are any, asks
	 * for confirmation with their names listed; with no marks it does nothing. It must run before
	 * LoadList replaces ListAdapter, or the flags are lost.
	 */
	public void DeleteRecord() {
		listItemID.clear();
		for (int i = 0; i < ListAdapter.mChecked.size()  ; i++) {
			if (ListAdapter.mChecked.get(i)) {
				listItemID.add(i);
			}
		}
		if (listItemID.size() !=0){
			boolean notfirst = false;
			String ConfirmList = "";
			// Joins names with " , "; for example, marks on two rows named Ann and Bob give "Ann ,
			// Bob", shown as "( Ann , Bob )" in the message.
			for (int i = 0; i < listItemID.size(); i++) {
				if (notfirst) ConfirmList += " , ";
				ConfirmList +=  ListAdapter.getItem(listItemID.get(i)).get("Setting_Pulse_Account_Name");
				notfirst = true;
			}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		TextView myMsg = new TextView(this);
		myMsg.setText(String.format(getString(R.string.Pulse_wording_delete_confirm), "( "+ ConfirmList+" )"));
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.setView(myMsg);
		// Back and outside touches do not dismiss the dialog, so it ends through one of the
		// buttons, and each button empties listItemID.
		dialog.setCancelable(false);
		dialog.setPositiveButton(getString(R.string.Common_Action_Yes), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list is reloaded only after all deletions so that the stored positions stay valid
				while(listItemID.size() !=0){
				// Deletes by name, taking the front position on each pass until no positions
				// remain.
				Aldi_app.Pulse_DeleteUser((String) ListAdapter.getItem(listItemID.get(0)).get("Setting_Pulse_Account_Name"));
				listItemID.remove(0);
				}
				LoadList(Delete_Sel);
			}
		});
		dialog.setNegativeButton(getString(R.string.Common_Action_No), new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining only drops the collected positions; the adapter's check flags stay as
				// they are.
				while(listItemID.size() !=0){
				listItemID.remove(0);
				}
			}
		});
	dialog.show();
	
}
	}

	private void InitComp() {
		Prefs= getSharedPreferences(getString(R.string.app_prefs_name), 0);
		Aldi_app = (Aldi_application) getApplicationContext();
		Setting_Pulse_Account_List = (ListView) findViewById(R.id.Setting_Pulse_Account_list);
		DeleteLayout = (RelativeLayout) findViewById(R.id.Pulse_account_delete_layout);
		Add_icon = (ImageView) findViewById(R.id.Pulse_account_add);
		Delete_Text = (TextView) findViewById(R.id.Pulse_account_delete_text);
		Delete_Icon = (ImageView) findViewById(R.id.Pulse_account_delete_icon);
	}

	private void InitAction() {
		Add_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater li = LayoutInflater.from(Settings_Pulse_User.this);
				View promptsView = li.inflate(R.layout.setting_pulse_dialog, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Pulse_User.this);
				alertDialogBuilder.setView(promptsView);
				final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Common_Action_OK),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Blank input is ignored; the dialog still closes, but no
										// user is created.
										if (userInput.getText().toString().length() > 0) {
											Aldi_app.CreatePulsoximeterUser(userInput.getText().toString());
											LoadList(Delete_Sel);
										}
									}
								})
						.setNegativeButton(getString(R.string.Common_Action_Cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
		DeleteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the mode before DeleteStatus, so leaving delete mode triggers DeleteRecord
				// before LoadList swaps the adapter.
				Delete_Sel = !Delete_Sel;;
				DeleteStatus(Delete_Sel);
				LoadList(Delete_Sel);
			}
		});
		Setting_Pulse_Account_List.setOnItemClickListener(Account_List_Click);
		
	}
	private OnItemClickListener Account_List_Click = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Takes the name from the row map's "Setting_Pulse_Account_Name" entry.
			String OldName = String.valueOf(((HashMap<?, ?>) arg0.getItemAtPosition(arg2)).get("Setting_Pulse_Account_Name"));
			LayoutInflater li = LayoutInflater.from(Settings_Pulse_User.this);
			View promptsView = li.inflate(R.layout.setting_pulse_dialog, null);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Pulse_User.this);
			alertDialogBuilder.setView(promptsView);
			TextView Title = (TextView) promptsView.findViewById(R.id.textView1);
			Title.setText(getString(R.string.Pulsoximeter_enter_name));
			final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
			// Prefills the field with the current name and keeps it in olduserInput, so the rename
			// can find the old entry.
			userInput.setText(OldName);
			final String olduserInput = OldName;
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(getString(R.string.Common_Action_OK),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// An empty name leaves the user unchanged.
									if (userInput.getText().toString().length() > 0) {
										Aldi_app.Pulse_ChangeUser(olduserInput,userInput.getText().toString());
										LoadList(Delete_Sel);
									}
								}
							})
					.setNegativeButton(getString(R.string.Common_Action_Cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
		}
	};

	/**
	 * Rebuilds the adapter from Aldi_app.Pulse_getUserList on each call, so every checkbox resets
	 * to unchecked and the row layout follows sel.
	 */
	private void LoadList(boolean sel) {
		Delete_Sel  = sel;
		List = new ArrayList<HashMap<String, String>>();
		List = Aldi_app.Pulse_getUserList();
		Log.d("DebugMessage", "Check Reload: "+ Delete_Sel);
		ListAdapter = new Settings_Pulse_User_listadapter(this, 0, List, Delete_Sel);
		Setting_Pulse_Account_List.setAdapter(ListAdapter);
	}
	
	/**
	 * In delete mode the text replaces the delete icon; switching back restores the icon and
	 * starts the delete confirmation for the marked rows.
	 */
	private void DeleteStatus(boolean sel) {
		if (sel) {
			Delete_Text.setVisibility(View.VISIBLE);
			Delete_Icon.setVisibility(View.GONE);
		} else {
			Delete_Text.setVisibility(View.GONE);
			Delete_Icon.setVisibility(View.VISIBLE);
			DeleteRecord();
		}
		
	}
	/**
	 * Replaces the title with a custom view whose back area calls onBackPressed.
	 */
	private void InitActionBar(){
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		Drawable image = getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(image);
		((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_bloodsetting);
		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
