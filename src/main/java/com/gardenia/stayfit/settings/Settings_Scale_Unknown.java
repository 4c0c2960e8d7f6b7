/*
 * Shows the scale measurements the application object holds as unknown and lets the user tick
 * rows, then assign or delete the ticked ones. Each button builds listItemID from the adapter's
 * mChecked flags and sends one request. The broadcast receiver then sends the next request each
 * time a finish broadcast arrives, so the queue drains one item per broadcast. When the delete
 * queue empties, the screen asks for the unknown list again and rebuilds it on Device_Unknown_Get.
 * The receiver is registered in onCreate after the first load and unregistered in onDestroy or on
 * disconnect.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Settings_Scale_Unknown extends Activity{

	
	private ListView Setting_Scale_Unknown_List;
	private ArrayList<HashMap<String, String>> List;
	private Settings_Scale_Unknown_listadapter ListAdapter;
	
	private Aldi_application Aldi_app;
	private TextView Get_But,Delete_But;
	private SharedPreferences Prefs;
	/**
	 * ConnectingDialog covers an assign or delete run and LoadingDialog covers a wait for the
	 * unknown list. Either may still be null, which is why every dismiss or cancel sits in a try
	 * block.
	 */
	private ProgressDialog ConnectingDialog,LoadingDialog;
	
	/**
	 * Row positions still to be sent, taken from the end. The buttons and the receiver share it,
	 * and each button press clears whatever an earlier run left.
	 */
	private List<Integer> listItemID=new ArrayList<Integer>();
	/**
	 * Set by the delete button so that Delete_Record_Finish broadcasts drive the delete queue;
	 * while it is false those broadcasts are ignored.
	 */
	private boolean UnknownDelete=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_scale_unknown);
		InitActionBar();        
		InitComp();
		InitAction();

		// LoadList uses the list view and application object that InitComp sets, so it must come
		// after it.
		LoadList();		

		BroadcastRegister();		
	}

	@Override
	public void onBackPressed() {
		// Dismissing here keeps the dialogs from outliving the window; the try blocks also cover a
		// dialog that was never created.
		try{ConnectingDialog.dismiss();}catch(Exception ex){}
		try{LoadingDialog.dismiss();}catch(Exception ex){}
		super.onBackPressed();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try{ConnectingDialog.dismiss();}catch(Exception ex){}
		try{LoadingDialog.dismiss();}catch(Exception ex){}
		BroadcastUnRegister();
		super.onDestroy();
	}
	private void BroadcastRegister(){
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	private void BroadcastUnRegister(){
		try{
			// unregisterReceiver throws if the receiver is already gone, which happens when
			// Device_DisConnected unregistered it before onDestroy.
			unregisterReceiver(mGattUpdateReceiver);
		}catch(Exception ex){}
	}

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override        
		public void onReceive(Context context, Intent intent) {
			//Scale Action 
			if (intent.getAction().equals("Scale_Immediate_Data")) {
				// Every sub-action arrives as the Broadcast_Sending extra of one
				// Scale_Immediate_Data intent.
				final String Action = intent.getStringExtra("Broadcast_Sending");
				Log.d("Aldi_Debug", "Getting Action:  "+Action);
				
				//Decode finish
				if(Action.equals("Unkown_Decode_Finish")){
					// Pops the next queued position, highest first. With rows 0 and 2 ticked, the
					// click sent 2, this broadcast sends 0, and the next one finds the queue
					// empty.
					if(listItemID.size()!=0){
						Aldi_app.Scale_AssignWorkout(listItemID.get(listItemID.size()-1));
						listItemID.remove(listItemID.size()-1);
					}
					else{
						// Queue empty: sync data, then push the newest scale record's weight and
						// body fat for the user stored in Setting_Scale_USER_UUID. A failure here
						// is only logged, and the dialog still closes.
						Aldi_app.DataSynchronization();
						try{
							Data_Scale Scale_Data=Aldi_app.Scale_GetLastest(Prefs.getString("Setting_Scale_USER_UUID","---"));
							Aldi_app.Scale_UpdateWeight(Prefs.getString("Setting_Scale_USER_UUID","---"), Scale_Data.getWeight(), Scale_Data.getBodyFat());
						}catch(Exception ex){Log.d("Aldi_Debug", "Check Error: "+ex.toString());}
						
						try{
							ConnectingDialog.cancel();
						}catch(Exception ex){}
					}
				}
				else if(Action.equals("Device_Unknown_Get")){
					// Rebuilding the list also cancels both dialogs, which ends the wait started
					// after a delete run or a weight check.
					LoadList();				
				}
				else if(Action.equals("Delete_Record_Finish")){
					// Drains the queue one item at a time, as for assignments, but only during a
					// delete run.
					if(UnknownDelete){
						if(listItemID.size()!=0){
							Aldi_app.Scale_DeleteUnknown(listItemID.get(listItemID.size()-1));
							listItemID.remove(listItemID.size()-1);
						}
						else{					
							ConnectingDialog.cancel();
							LoadingDialog = new ProgressDialog(Settings_Scale_Unknown.this);
							LoadingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Getting_Unknown_Measurement));
							LoadingDialog.setCancelable(false);
							LoadingDialog.show();
							Log.d("Aldi_Debug", "2");
							
							Aldi_app.Scale_GetUnknownMeasurement();
						}
					}
				}
				else if(Action.equals("Device_DisConnected")){
					// Stops listening first so no further scale broadcasts reach a screen that is
					// about to close. OK runs onBackPressed, which also dismisses the dialogs.
					BroadcastUnRegister();
					final AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale_Unknown.this);
					TextView myMsg = new TextView(Settings_Scale_Unknown.this);
					myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_Disconnected_Scale));
					myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.Common_Action_OK),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onBackPressed();
						}
					});
					dialog.show();
				}
				else if(Action.equals("Scale_User_Check_Weight")){
					// Opens the same non-cancelable loading wait as after a delete run and
					// requests the unknown list.
					LoadingDialog = new ProgressDialog(Settings_Scale_Unknown.this);
					LoadingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Getting_Unknown_Measurement));
					LoadingDialog.setCancelable(false);
					LoadingDialog.show();
					Log.d("Aldi_Debug", "3");
					Aldi_app.Scale_GetUnknownMeasurement();
				}
			}
		}
	};

	/**
	 * Only one action is filtered; all branching happens on the Broadcast_Sending extra.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Scale_Immediate_Data");
		return intentFilter;
	}
	
	/**
	 * Cancels any open dialog, then replaces the adapter with one built from the application's
	 * current unknown list. The new adapter starts with every tick unchecked.
	 */
	private void LoadList(){	
		try{ConnectingDialog.cancel();}catch(Exception ex){}
		try{LoadingDialog.cancel();}catch(Exception ex){}
		List=new ArrayList<HashMap<String, String>>();		
		List=Aldi_app.Scale_getUnknownList();
		ListAdapter=new Settings_Scale_Unknown_listadapter(this, 0, List);		
		Setting_Scale_Unknown_List.setAdapter(ListAdapter);
	}
	private void InitComp(){
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		Aldi_app=(Aldi_application)getApplicationContext();
		Get_But=(TextView)findViewById(R.id.Setting_Scale_Account_Get);
		Delete_But=(TextView)findViewById(R.id.Setting_Scale_Account_Delete);
		Setting_Scale_Unknown_List=(ListView)findViewById(R.id.Setting_Scale_Account_list);
        TextView List_Weight_Unit=(TextView)findViewById(R.id.Setting_Scale_Account_title_weight_unit);
        if(Prefs.getBoolean("Setting_User_isMetric", true))
        	List_Weight_Unit.setText("("+getString(R.string.Unit_KG)+")");
        else
        	List_Weight_Unit.setText("("+getString(R.string.Unit_LB)+")");
        // Stone overrides the kg/lb choice, so stone is shown when isStone is true even if metric
        // is set.
        if(Prefs.getBoolean("Setting_Scale_isStone", false))
        	List_Weight_Unit.setText("("+getString(R.string.Unit_Stone)+")");
	}
	private void InitAction(){
		Get_But.setOnClickListener(new OnClickListener() {				
            @Override
            public void onClick(View v) {
            	// A new dialog is made on every press, even when nothing is ticked and it is never
            	// shown.
            	ConnectingDialog = new ProgressDialog(Settings_Scale_Unknown.this);
            	
            	listItemID.clear();
    	        // Positions are collected in ascending order, so removing from the end sends the
    	        // highest ticked position first.
    	        for(int j = 0; j < ListAdapter.mChecked.size(); j++){
    	               if(ListAdapter.mChecked.get(j)){
    	            	   listItemID.add(j);
    	               }
    	        }

    	        // With nothing ticked, no request is sent and no broadcast is awaited.
    	        if(listItemID.size()!=0){
            	
	            	ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Save_measurement));
		        	ConnectingDialog.setCancelable(false);
		        	ConnectingDialog.show();
		        	
		        	// Sends the first item; the rest go out from the receiver on each
		        	// Unkown_Decode_Finish.
		        	Aldi_app.Scale_AssignWorkout(listItemID.get(listItemID.size()-1));
		        	listItemID.remove(listItemID.size()-1);
    	        }
			}
        });
		
		Delete_But.setOnClickListener(new OnClickListener() {				
            @Override
            public void onClick(View v) {
            	ConnectingDialog = new ProgressDialog(Settings_Scale_Unknown.this);
            	
            	listItemID.clear();
    	        for(int j = 0; j < ListAdapter.mChecked.size(); j++){
    	               if(ListAdapter.mChecked.get(j)){
    	            	   listItemID.add(j);
    	               }
    	        }

    	        if(listItemID.size()!=0){
		        	ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Delete_measurement));
		        	ConnectingDialog.setCancelable(false);
		        	ConnectingDialog.show();
		        	
		        	// Must be set before the first request so that its Delete_Record_Finish is
		        	// handled by the receiver.
		        	UnknownDelete=true;
		        	Aldi_app.Scale_DeleteUnknown(listItemID.get(listItemID.size()-1));
		        	listItemID.remove(listItemID.size()-1);
    	        }
			}
        });
	}

	private void InitActionBar(){
        // Replaces the standard title with a custom layout whose back area calls onBackPressed, so
        // the dialogs are dismissed just as with the back key.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        
        getActionBar().setCustomView(R.layout.custom_titlebar_setting);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        ((TextView)findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_scalesetting);
        
        ((RelativeLayout)findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.scale_back);
        RelativeLayout BackAction=(RelativeLayout)findViewById(R.id.titlebar_back_layout);
        BackAction.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
