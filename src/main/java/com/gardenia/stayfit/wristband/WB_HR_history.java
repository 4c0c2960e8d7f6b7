/*
 * Lists stored heart-rate workouts and lets the user open one or delete several. onCreate builds
 * the views, wires the row click, loads the list and then sets up a custom action bar. That order
 * matters because the action-bar step calls DisplayList, which reads the adapter that LoadList
 * builds. Tapping the delete area toggles Delete_Sel; turning it off removes every checked row,
 * synchronises data and rebuilds the list. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, reloads the list when data transfer finishes and switches the connection
 * icon on connect or disconnect.
 */
package com.gardenia.stayfit.wristband;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.hrm.HRM_history_listadapter;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WB_HR_history extends Activity {

	private Aldi_application Aldi_app;
	
	private HRM_history_listadapter ListAdapter;
	private ListView WB_HR_History_List;
	private TextView WB_HR_distance_unit;

	private RelativeLayout DeleteLayout;
	private TextView DeleteText;
	private ImageView DeleteIcon;
	private ImageView AddIcon;
	
	private ImageView ConnectIcon;	
	private boolean Delete_Sel = false;
	private SharedPreferences Prefs;
	
	/**
	 * Holds the positions of checked rows gathered by DeleteRecord; it is cleared on each call so
	 * earlier selections never carry over.
	 */
	private List<Integer> listItemID = new ArrayList<Integer>();
	
	private AdapterView.OnItemClickListener HRM_List_Click = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				String ListData = parent.getItemAtPosition(position).toString();
				// the table name sits between the "@#!" and "!#@" markers
				ListData = ListData.substring(ListData.indexOf("@#!")+3,ListData.indexOf("!#@"));
				Intent WB_HR = new Intent(WB_HR_history.this,WB_HR_history_detail.class);
				WB_HR.putExtra("WB_HR_form_Table_Name", ListData);
				startActivity(WB_HR);
			} catch (Exception e) {
				e.printStackTrace();
				// With Delete_Sel false, this call also runs DeleteRecord before reloading, so any
				// checked rows are deleted.
				DisplayList(Delete_Sel);
			}
			
		}
	};
	
  	private void BroadcastRegister(){
  		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());  		
  	}  	  	 
  	private void BroadcastUnRegister(){
  		try {
  			unregisterReceiver(mGattUpdateReceiver);		
		} catch (Exception e) {}  		  
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrm_history);
  		BroadcastRegister();
  		
		Aldi_app = (Aldi_application) getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE); 
		
		InitComp();
		InitAction();
		LoadList();
		InitActionBar();
	}

	@Override
	protected void onResume() {
		// ConnectIcon is looked up in InitActionBar during onCreate, so it is already set when
		// this runs.
		SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		BroadcastUnRegister();
		super.onDestroy();
	}
	
	private void DisplayList(boolean sel){
		if(sel){
			DeleteText.setVisibility(View.VISIBLE);
			DeleteIcon.setVisibility(View.INVISIBLE);
		}else{
			// Leaving delete mode commits the selection: checked rows are removed before the list
			// is rebuilt.
			DeleteRecord();
			DeleteText.setVisibility(View.GONE);
			DeleteIcon.setVisibility(View.VISIBLE);
		}
		LoadList();	
	}
	
	public void LoadList(){
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String,String>>();
		List = Aldi_app.HeartRate_getHistoryList();		
		// Builds a new adapter on every load and passes it the current delete mode; any check
		// state held by the old adapter is dropped with it.
		ListAdapter = new HRM_history_listadapter(WB_HR_history.this, 0, List,Delete_Sel);
		WB_HR_History_List.setAdapter(ListAdapter);
	}
	
	public void DeleteRecord(){		
		listItemID.clear();
		// mChecked is indexed by list position, and only positions holding true are collected.
		for(int i=0;i<ListAdapter.mChecked.size();i++){
			if(ListAdapter.mChecked.get(i) == true){
				listItemID.add(i);
			}		    				
		}
		// When no row is checked, nothing is deleted and no synchronisation runs. Otherwise each
		// checked row's HRM_History_Data value is passed for deletion, and DataSynchronization
		// runs once after all of them.
		if(listItemID.size() != 0){
			String ListData;
			for(int i=0;i<listItemID.size();i++){
				ListData = ListAdapter.getItem(listItemID.get(i)).get("HRM_History_Data");
				Aldi_app.WB_HeartRate_DeleteWorkout(ListData);
			}
			Aldi_app.DataSynchronization();
		}	
	}
	private void InitComp(){
		WB_HR_History_List = (ListView)findViewById(R.id.HRM_history_list);
		WB_HR_distance_unit = (TextView)findViewById(R.id.HRM_history_distance_unit);
		DeleteLayout = (RelativeLayout)findViewById(R.id.hrm_history_delete_layout);
		DeleteText = (TextView)findViewById(R.id.hrm_history_delete_text);
		DeleteIcon = (ImageView)findViewById(R.id.hrm_history_delete_icon);
		AddIcon = (ImageView)findViewById(R.id.hrm_history_add);
		
		// The distance unit label follows the metric setting and defaults to kilometres when the
		// preference has never been saved.
		if(Prefs.getBoolean("Setting_User_isMetric", true))
			WB_HR_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
		else
			WB_HR_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
		
		AddIcon.setVisibility(View.GONE);
		
		DeleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the mode: on shows the delete text in place of the icon, and off
				// deletes the checked rows and restores the icon.
				Delete_Sel = !Delete_Sel;
				DisplayList(Delete_Sel);	
			}
		});
		
	}
	
	private void InitAction(){
		WB_HR_History_List.setOnItemClickListener(HRM_List_Click);
	}
	
	private void SetConnectionIcon(final boolean sel){
		if(!sel){				
			// Icon changes are posted to the UI thread. Disconnected shows a placeholder image at
			// alpha 20 of 255, and connected shows the connect image fully opaque.
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					ConnectIcon.setImageResource(R.drawable.null_image);
					ConnectIcon.setImageAlpha(20);	
				}
			});			
		}else{
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					ConnectIcon.setImageResource(R.drawable.scale_connect);
					ConnectIcon.setImageAlpha(255);	
				}
			});
			
		}
	}
	
	private void InitActionBar(){
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_connect);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		Drawable image = getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(image);
		
		TextView ActionBar_Title = (TextView) findViewById(R.id.titlebar_msg);
		ActionBar_Title.setText(getString(R.string.title_bar_wristband_normal));
		
		ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
		
		// Sets the initial non-delete appearance; it needs ListAdapter, which LoadList has already
		// created.
		DisplayList(false);
		
		RelativeLayout backText = (RelativeLayout) findViewById(R.id.titlebar_back_layout);		
		backText.setBackgroundResource(R.drawable.wb_back);
		backText = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				onBackPressed();					
			}
		});
	}
	
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("WB_Immediate_Data");
		return intentFilter;
	}
	
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the Broadcast_Sending values Data_Finished, Device_Connected and
            // Device_Disconnected trigger an action; any other value is ignored.
            if (action.equals("WB_Immediate_Data")) {            	
            	final String str = intent.getStringExtra("Broadcast_Sending");  
            	if(str.equals("Data_Finished")){
            		LoadList();
            	}else if(str.equals("Device_Connected")){            		
            		SetConnectionIcon(true);
            	}else if(str.equals("Device_Disconnected")){            		
            		SetConnectionIcon(false);
            	}
            }            
        }
    };

}
