/*
 * Shows the stored watch workouts and keeps a watch connection open while the screen is in use.
 * onCreate binds the views, loads the list from the application, sets up the action bar, registers
 * for "GPS_Connected" broadcasts and takes a wake lock; onDestroy undoes the last two. onResume
 * reconnects and reloads the list, and onStop disconnects unless a record was opened. The delete
 * control toggles a selection mode, and leaving that mode deletes the checked rows. Broadcasts
 * update the connection and sync icons and reload the list when data arrives.
 */
package com.gardenia.stayfit.watch;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.hrm.HRM_history_listadapter;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WATCH_history extends Activity{

	// Link Components
	private ListView HRM_History_List;
	private ImageView AddIcon, ConnectIcon, DeleteIcon,Info_icon;
	private RelativeLayout DeleteLayout;
	private TextView HRM_distance_unit,DeleteText;
	private ProgressBar Sync_icon;
	private HRM_history_listadapter ListAdapter;

	/**
	 * True while rows are being selected for deletion; it is passed to every new adapter.
	 */
	private boolean Delete_Sel = false;
	/**
	 * Positions of the checked rows, rebuilt from scratch on each DeleteRecord call.
	 */
	private List<Integer> listItemID = new ArrayList<Integer>();

	/**
	 * Set when a record is opened so that the following onStop keeps the watch connected; onResume
	 * clears it again.
	 */
	private boolean StartViewing = false;
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	
	public CheckBox dontShowAgain;
	
	protected static PowerManager.WakeLock cpuLock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_history);
		Aldi_app = (Aldi_application) getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name),
				Context.MODE_PRIVATE);

		// The order matters. InitComp binds HRM_History_List before InitAction and LoadList use
		// it. LoadList must create ListAdapter before InitActionBar calls DisplayList(false),
		// which reads that adapter. ConnectIcon is also assigned inside InitActionBar, before the
		// receiver that updates it is registered.
		InitComp();
		InitAction();

		LoadList();

		InitActionBar();
		BroadcastRegister();

		LockScreen();
		
		// The notice appears on every creation until the user ticks the checkbox and presses OK.
		if(!Prefs.getBoolean("Watch_History_Init_Dialog_Box", false)){			
			InitCheckBoxDialog();
		}
	}

	@Override
	protected void onDestroy() {
		BroadcastUnRegister();
		UnLockScreen();
		super.onDestroy();
	}
	
	private void LockScreen(){
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A new screen-dim wake lock is made on each creation, which keeps the screen on but
		// dimmed until onDestroy releases it.
		cpuLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "For Look");				
		if(!cpuLock.isHeld()){			
			cpuLock.acquire();
		}
	}
	
	private void UnLockScreen(){		
		// Any failure while releasing is ignored, so onDestroy still reaches super.onDestroy.
		try{
			if(cpuLock.isHeld()){				
				cpuLock.release();
			}
		}catch(Exception e){			
		}
	}
	
	private void InitCheckBoxDialog(){
		AlertDialog.Builder adb = new AlertDialog.Builder(WATCH_history.this);
        LayoutInflater adbInflater = LayoutInflater.from(WATCH_history.this);
        View eulaLayout = adbInflater.inflate(R.layout.custom_checkbox_history, null);
        dontShowAgain = (CheckBox) eulaLayout.findViewById(R.id.skip);
        adb.setView(eulaLayout);
        adb.setTitle("Attention");
        adb.setMessage(getString(R.string.GPS_Main_Show_Init));
        adb.setTitle(null);
        adb.setPositiveButton(getString(R.string.Common_Action_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // The flag is saved only if the box is ticked when OK is pressed; commit
                      // writes it synchronously.
                      if (dontShowAgain.isChecked()) {
                        Prefs.edit().putBoolean("Watch_History_Init_Dialog_Box", true).commit();
                      }
                    }
                });
        adb.show();
	}

	private void BroadcastRegister() {
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	private void BroadcastUnRegister() {
		try {
			// Errors are ignored, for example when the receiver is no longer registered.
			unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		// StartViewing is true only when a record was opened, so in that case the watch stays
		// connected.
		if (!StartViewing) {
			Aldi_app.GPSWatch_DisconnectDevice();
			SetConnectionIcon(false);
			SetReceivingIcon(false);
		}
		super.onStop();
	}

	@Override
	protected void onPause() {		
		Aldi_app.GPSWatch_StopDummy();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Clearing the flag makes a later stop disconnect again. The reload picks up records
		// added, edited or received while the screen was hidden.
		StartViewing = false;
		Aldi_app.GPSWatch_ConnectDevice();
		LoadList();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back disconnects in every case, unlike onStop, which checks StartViewing.
		Aldi_app.GPSWatch_DisconnectDevice();
		super.onBackPressed();
	}

	/**
	 * Collects the positions whose mChecked flag is true, deletes each one through its
	 * "HRM_History_Data" value, then synchronizes once. For example, flags [false, true, true]
	 * give positions [1, 2]. It must run before LoadList, because LoadList replaces the adapter
	 * that holds these positions and checks.
	 */
	public void DeleteRecord() {
		listItemID.clear();

		for (int i = 0; i < ListAdapter.mChecked.size(); i++) {
			if (ListAdapter.mChecked.get(i)) {
				listItemID.add(i);
			}
		}

		if (listItemID.size() != 0) {
			for (int i = 0; i < listItemID.size(); i++) {
				String ListData = ListAdapter
						.getItem(
								listItemID.get(i)).get("HRM_History_Data");
				Aldi_app.GPSWatch_DeleteWorkout(ListData);
			}

			// Synchronization runs once after all the deletes, and is skipped when nothing was
			// checked.
			Aldi_app.DataSynchronization();
		}
	}

	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_connect_gps);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);		
		Drawable image = (Drawable)getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(image);
		
		TextView ActionBar_Title = (TextView) findViewById(R.id.titlebar_msg);
		ActionBar_Title.setText(getString(R.string.All_Settings_list_Watch));

		// This call deletes any checked rows in the freshly loaded adapter and reloads the list in
		// normal mode.
		DisplayList(false);

		RelativeLayout BackText = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		BackText.setBackgroundResource(R.drawable.watch_back);
		// ConnectIcon is only assigned here, so SetConnectionIcon cannot run before InitActionBar.
		ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
		Info_icon=(ImageView)findViewById(R.id.titlebar_connect_icon_info);
		
		
		BackText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Info_icon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 AlertDialog.Builder dialog = new AlertDialog.Builder(WATCH_history.this);
			     final TextView myMsg = new TextView(WATCH_history.this);
			     myMsg.setText(getString(R.string.Setting_Info_User_GPSWatch));
			     myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			     dialog.setView(myMsg);
			     // The dialog cannot be cancelled, so pressing OK, whose handler does nothing, is
			     // the only way to close it.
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
	 * Builds a new adapter from the application's history list on every call, with the current
	 * Delete_Sel. After that, checks held in the old adapter's mChecked are no longer read.
	 */
	public void LoadList() {
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();
		List = Aldi_app.GPS_getHistoryList();

		ListAdapter = new HRM_history_listadapter(this, 0, List,
				Delete_Sel);
		HRM_History_List.setAdapter(ListAdapter);
	}

	/**
	 * true enters selection mode by showing the delete text and hiding the icon. false first
	 * deletes the checked rows and then restores the icon. Both paths reload the list so the rows
	 * match the mode.
	 */
	private void DisplayList(boolean sel) {
		if (sel) {
			DeleteText.setVisibility(View.VISIBLE);
			DeleteIcon.setVisibility(View.INVISIBLE);
		} else {
			DeleteRecord();

			DeleteText.setVisibility(View.GONE);
			DeleteIcon.setVisibility(View.VISIBLE);
		}

		LoadList();
	}

	private void InitComp() {
		HRM_History_List = (ListView) findViewById(R.id.HRM_history_list);
		HRM_distance_unit = (TextView) findViewById(R.id.HRM_history_distance_unit);		
		DeleteLayout = (RelativeLayout) findViewById(R.id.hrm_history_delete_layout);
		DeleteText = (TextView) findViewById(R.id.hrm_history_delete_text);
		DeleteIcon = (ImageView) findViewById(R.id.hrm_history_delete_icon);
		Sync_icon = (ProgressBar) findViewById(R.id.hrm_sync_bar);

		// The nautical setting overrides the metric one. The metric setting defaults to true, so
		// km is shown unless either preference says otherwise.
		if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
			HRM_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_NM));
		} else {
			if (Prefs.getBoolean("Setting_User_isMetric", true))
				HRM_distance_unit
						.setText(getString(R.string.Chest_main_Lap_Unit_km));
			else
				HRM_distance_unit
						.setText(getString(R.string.Chest_main_Lap_Unit_mile));
		}

		SetReceivingIcon(false);

		DeleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap enters selection mode and the second tap deletes the checked rows
				// and leaves the mode.
				Delete_Sel = !Delete_Sel;
				DisplayList(Delete_Sel);
			}
		});

		AddIcon = (ImageView) findViewById(R.id.hrm_history_add);
		AddIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent HRM_add = new Intent(WATCH_history.this,
						WATCH_history_add_edit.class);
				// Opens the add/edit screen with "HRM_form_edit" set to false.
				HRM_add.putExtra("HRM_form_edit", false);
				startActivity(HRM_add);
			}
		});
	}

	private void InitAction() {
		HRM_History_List.setOnItemClickListener(HRM_List_Click);
	}

	private AdapterView.OnItemClickListener HRM_List_Click = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// This is set before the new screen starts, so the onStop that follows keeps the
				// watch connected.
				StartViewing = true;
				String ListData = parent.getItemAtPosition(position).toString();
				// The record key sits between the "@#!" and "!#@" markers
				ListData = ListData.substring(ListData.indexOf("@#!") + 3,
						ListData.indexOf("!#@"));
				// The +3 skips the three marker characters; for example, "a@#!Run_1!#@b" yields
				// "Run_1".
				Intent WATCH_add = new Intent(WATCH_history.this,
						WATCH_history_Fragmentactivity.class);
				Log.d("Aldi_Debug", "Check Key:  " + ListData);
				WATCH_add.putExtra("HRM_form_Table_Name", ListData);
				startActivity(WATCH_add);
			} catch (Exception e) {
				// If either marker is missing, indexOf gives -1 and substring throws. The list is
				// then redrawn in the current mode instead.
				DisplayList(Delete_Sel);
			}
		}
	};

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		// Only this one action is listened for; the kind of event comes in the "Broadcast_Sending"
		// extra.
		intentFilter.addAction("GPS_Connected");
		return intentFilter;
	}

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("GPS_Connected")){
				String data = intent.getStringExtra("Broadcast_Sending");
				// Connected and disconnected only switch the icons. "Device_Get_Data" shows the
				// sync bar. "Device_Get_Data_Finished" hides it, reloads and synchronizes, while
				// "Device_Get_Data_Show" only reloads. Any other value is ignored.
				if(data.equals("Device_Connected")){
					SetConnectionIcon(true);
					SetReceivingIcon(false);
				}else if(data.equals("Device_DisConnected")){
					SetConnectionIcon(false);
					SetReceivingIcon(false);
				}else if(data.equals("Device_Get_Data")){
					SetConnectionIcon(true);
					SetReceivingIcon(true);
				}else if(data.equals("Device_Get_Data_Finished")){
					SetConnectionIcon(true);
					SetReceivingIcon(false);
					LoadList();
					Aldi_app.DataSynchronization();
				}else if(data.equals("Device_Get_Data_Show")){
					LoadList();
				}
			}
		}   		
	};
	
	/**
	 * The update is posted through runOnUiThread. A disconnected state shows null_image at alpha
	 * 20 out of 255, and a connected state shows scale_connect at full alpha.
	 */
	private void SetConnectionIcon(boolean sel){
		if(!sel){
			runOnUiThread(new Runnable(){

				@Override
				public void run() {						
					ConnectIcon.setImageResource(R.drawable.null_image);
					ConnectIcon.setImageAlpha(20);					
				}					
			});						
		}else{			
			runOnUiThread(new Runnable(){

				@Override
				public void run() {						
					ConnectIcon.setImageResource(R.drawable.scale_connect);
					ConnectIcon.setImageAlpha(255);
				}					
			});	
		}
	}
	
	/**
	 * This changes visibility directly, without posting to the UI thread, so it must be called
	 * from the UI thread, as onCreate, onStop and the receiver do.
	 */
	private void SetReceivingIcon(boolean sel) {
		if (!sel) {
			Sync_icon.setVisibility(View.GONE);
		} else {
			Sync_icon.setVisibility(View.VISIBLE);
		}
	}

}
