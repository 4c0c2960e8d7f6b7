/*
 * Shows the scale's user accounts in a list and lets the user add, edit or delete them, with the
 * scale work done through the application object's Scale_ methods. LoadList rebuilds the list from
 * Aldi_app.Scale_getUserList() on create, on resume, on each delete-mode toggle and when a fresh
 * user list is reported. Deletion runs as a chain: DeleteRecord sends the first checked account,
 * and each "Delete_Success" broadcast sends the next until the queue is empty. After that the user
 * list is requested again. A disconnect broadcast unregisters the receiver and closes the screen
 * through a dialog.
 */
package com.gardenia.stayfit.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Settings_Scale_Account extends Activity {
	
	private Aldi_application Aldi_app;
	
	private SharedPreferences Prefs;  
	private ImageView Add_icon;
	private ImageView Delete_Icon;
	private RelativeLayout DeleteLayout;
	private ListView Setting_Scale_Account_List;  
		
	private Settings_Scale_Account_listadapter ListAdapter;
	/**
	 * Current account rows; its size limits the add button, and LoadList replaces it each time.
	 */
	private ArrayList<HashMap<String, String>> List ;
	
	/**
	 * True while the list shows checkboxes; turning it off commits the deletion of the checked
	 * rows.
	 */
	private boolean Delete_Sel=false;
	/**
	 * Set when the add/edit screen is opened from here and cleared on resume; a disconnect while
	 * it is set also finishes this activity.
	 */
	private boolean Add_Edit_page=false;
	private TextView Delete_Text;
	/**
	 * Queue of list positions still to delete; the head is sent and removed once per step.
	 */
	private List<Integer> listItemID = new ArrayList();
	/**
	 * Created only when a delete or a user-list request starts, so it can be null; each cancel or
	 * dismiss is wrapped in try/catch for that reason.
	 */
	private ProgressDialog ConnectingDialog;
	
	@Override
	public void onBackPressed() {
	   try
		{
			ConnectingDialog.cancel();
		}catch(Exception e){};
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_scale_account);
		BroadcastRegister();
		InitActionBar();
		InitComp();
		InitAction();
		LoadList(Delete_Sel);
	}
    @Override
    protected void onResume() {
        super.onResume();
        Add_Edit_page=false;
        // Reloads so that accounts changed on the add/edit screen show up.
        LoadList(Delete_Sel);
    }
    @Override
    protected void onDestroy() {
        try
        {
            ConnectingDialog.dismiss();
        }catch(Exception e){};
        super.onDestroy();
        BroadcastUnRegister();
    }         
	private void BroadcastRegister()
	{
		registerReceiver(mGattUpdateReceiver,makeGattUpdateIntentFilter());
	}
	private void BroadcastUnRegister()
	{
		// The receiver may already have been removed on disconnect, and unregisterReceiver then
		// throws IllegalArgumentException, which is swallowed here.
		try
		{
		unregisterReceiver(mGattUpdateReceiver);
		}catch(Exception e){};
	}
	private AdapterView.OnItemClickListener Account_List_Click=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {						
			// The row's map text must hold a numeric account column between the "@#!" and "!#@"
			// markers; that number is passed to the edit screen.
			String ListData=arg0.getItemAtPosition(arg2).toString();  // Get Data
			ListData=ListData.substring(ListData.indexOf("@#!") + 3,ListData.indexOf("!#@"));
			Add_Edit_page=true;
			Intent Account_Edit = new Intent(Settings_Scale_Account.this,Settings_Scale_Account_add_edit.class);
			Account_Edit.putExtra("Account_Column_Name",Integer.valueOf(ListData));
			startActivity(Account_Edit);        		
		}
	};
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Only this action is handled; "Scale_Immediate_Data_Current_Weight", which is also in
			// the filter, has no effect.
			if (action.equals("Scale_Immediate_Data"))
			{
				final String data=intent.getStringExtra("Broadcast_Sending");
				// A connect message needs no action on this screen.
				if (data.equals("Device_Connected"))
				{

				}
				else
				{
					if (data.equals("Device_DisConnected"))
					{
						try
						{
							// Stops further scale broadcasts from reaching this screen before the
							// dialog is shown.
							BroadcastUnRegister();
							// If the add/edit screen was opened from here, this activity is
							// finished as well.
							if (Add_Edit_page==true)
							{
								finish();
							}								
							try
							{
								ConnectingDialog.cancel();
							}catch(Exception e){};														
							AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale_Account.this);
							TextView myMsg = new TextView(Settings_Scale_Account.this);
							myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_Disconnected_Scale));
							myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
							dialog.setView(myMsg);
							dialog.setCancelable(false);
							dialog.setPositiveButton(getString(R.string.Common_Action_OK),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {															
									// OK closes the screen through onBackPressed, which also
									// cancels any progress dialog.
									onBackPressed();
								}
							});
							dialog.show();	
						}catch(Exception e){};
					}    								
					else
					{					
						if (data.equals("Delete_Success"))
						{											
							// While positions remain queued, the next one is deleted and popped.
							// For example, checked positions [1,3] send 1 in DeleteRecord and 3 on
							// the first success, and the second success reaches the else branch.
							if (listItemID.size()!=0)
							{
								Aldi_app.ScaleUser_DeleteAccount((String)ListAdapter.getItem(listItemID.get(0)).get("Setting_Scale_Account_Key"),true);
								listItemID.remove(0);
							}
							else
							{
								try
								{
									ConnectingDialog.cancel();
								}catch(Exception e){};									
								
								try
								{
									AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale_Account.this);
									TextView myMsg = new TextView(Settings_Scale_Account.this);
									myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_Delete_Success));
									myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
									dialog.setView(myMsg);
									dialog.setCancelable(false);
									dialog.setPositiveButton(getString(R.string.Common_Action_OK),
											new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {															
											// Once the user confirms, the scale's current user
											// list is requested; the "Device_User_List_Get" reply
											// reloads the list.
											ConnectingDialog=new ProgressDialog(Settings_Scale_Account.this);
											ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Getting_User_Scale));
											ConnectingDialog.setCancelable(false);
											ConnectingDialog.show();
											Aldi_app.Scale_GetDeviceUser();
										}
									});
									dialog.show();	
								}catch(Exception e){};									
							}														
						}
						else
						{
							if (data.equals("Device_User_List_Get"))
							{
								try
								{
									ConnectingDialog.cancel();
								}catch(Exception e){};									
								// Rebuilds the rows from the application's user list and keeps the
								// current delete mode.
								LoadList(Delete_Sel);																
							}
						}
					}
				}  								
			}
		}
	};	
	/**
	 * Collects the positions whose checkbox flag is set, shows a non-cancelable progress dialog
	 * and sends the first delete. The receiver sends the rest as each success arrives. With
	 * nothing checked it does nothing and shows no dialog.
	 */
	public void DeleteRecord()
	{		
		listItemID.clear();
		for(int i=0;i<ListAdapter.mChecked.size();i++) 
		{
			if (ListAdapter.mChecked.get(i)==true)
			{
				listItemID.add(i);
			}
		}
		

		if (listItemID.size()!=0)
		{
			ConnectingDialog=new ProgressDialog(this);
			ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Delete));
			ConnectingDialog.setCancelable(false);
			ConnectingDialog.show();			
			Aldi_app.ScaleUser_DeleteAccount((String)ListAdapter.getItem(listItemID.get(0)).get("Setting_Scale_Account_Key"),true);
			listItemID.remove(0);			
		}
	}		
	private void InitComp()
	{
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		Aldi_app=(Aldi_application)getApplicationContext();
		Setting_Scale_Account_List=(ListView)findViewById(R.id.Setting_Scale_Account_list);
		DeleteLayout=(RelativeLayout)findViewById(R.id.scale_account_delete_layout);
		Add_icon=(ImageView)findViewById(R.id.bscale_account_add);
		Delete_Text=(TextView)findViewById(R.id.scale_account_delete_text);
		Delete_Icon=(ImageView)findViewById(R.id.scale_account_delete_icon);		
	}
	/**
	 * Stores sel as the delete mode and installs a new adapter, which resets every checkbox flag
	 * to false; the list returned by Scale_getUserList replaces the empty ArrayList created just
	 * before it.
	 */
	private void LoadList(boolean sel)
	{
		Delete_Sel=sel;
		List = new ArrayList<HashMap<String, String>>();
		List=Aldi_app.Scale_getUserList();
		ListAdapter = new Settings_Scale_Account_listadapter(this, 0, List,Delete_Sel);
		Setting_Scale_Account_List.setAdapter(ListAdapter);
	}	
	private void InitAction()
	{
		Add_icon.setOnClickListener(new View.OnClickListener() {
			 @Override
			    public void onClick(View v) {
				 	// At most 8 accounts are allowed: with 7 rows the add screen opens, and with 8
				 	// the "full" dialog is shown.
				 	if (List.size()<8)	
				 	{
				 		Add_Edit_page=true;
				 		Intent Scale_User_Create = new Intent(Settings_Scale_Account.this,Settings_Scale_Account_add_edit.class);
						startActivity(Scale_User_Create);	 		
				 	}
				 	else
				 	{
						AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale_Account.this);
						TextView myMsg = new TextView(Settings_Scale_Account.this);
						myMsg.setText(getString(R.string.Bluetooth_Device_phone_full));
						myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
						dialog.setView(myMsg);
						dialog.setCancelable(false);
						dialog.setPositiveButton(getString(R.string.Common_Action_OK),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						dialog.show();	
				 	}
			    	
			    }
		});
		DeleteLayout.setOnClickListener(new View.OnClickListener() {
		@Override
		    public void onClick(View v) {
				// Flips delete mode. DeleteStatus must run before LoadList, because DeleteRecord
				// reads the checks from the current adapter and LoadList replaces it with one
				// whose flags are all false.
				Delete_Sel=Delete_Sel?false:true;
				DeleteStatus(Delete_Sel);  	
				LoadList(Delete_Sel);
		    }
		});
		Setting_Scale_Account_List.setOnItemClickListener(Account_List_Click);						
	}		
	/**
	 * Entering delete mode swaps the icon for the text label; leaving it restores the icon and
	 * commits the deletion of the checked rows.
	 */
	private void DeleteStatus(boolean sel)
	{
		if (sel==true)
		{
			Delete_Text.setVisibility(View.VISIBLE);
			Delete_Icon.setVisibility(View.GONE);
		}
		else
		{
			Delete_Text.setVisibility(View.GONE);
			Delete_Icon.setVisibility(View.VISIBLE);
			DeleteRecord();
		}
	}	    				
	/**
	 * Puts a custom title bar in the action bar, and its back area behaves like the system back
	 * button.
	 */
	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_scalesetting);
		((RelativeLayout) findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.scale_back);
		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new View.OnClickListener() {
			@Override
			    public void onClick(View v) {
			    	onBackPressed();
			    }
			});
			
	}                	
	/**
	 * Filter for the app's own scale broadcast actions; it is registered in onCreate and removed
	 * on disconnect or destroy.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Scale_Immediate_Data");
		intentFilter.addAction("Scale_Immediate_Data_Current_Weight");	
		return intentFilter;
	}				
}
