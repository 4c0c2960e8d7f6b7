/*
 * Android settings screen for a pulse oximeter that shows the stored device ID, firmware version,
 * pairing state and selected user from shared preferences, where "---" marks any unset value.
 * onCreate sets up the title bar, views, click listeners and then the Bluetooth adapter; the
 * listeners only read the adapter and mHandler when clicked, after InitBle has run. Pairing shows
 * a progress dialog, posts a 20-second timeout and starts a BLE scan. The scan callback accepts
 * the first device named "pulse oximeter" in any letter case, cancels the timeout and saves that
 * device's address. Unpairing resets the stored ID to "---".
 */
package com.gardenia.stayfit.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.util.ArrayList;

public class Settings_Pulse extends Activity {

		private Dialog dialog;
		
		private TextView PairStatus,DeviceID,User,Version,Upgrade,ManageUser;
		private SharedPreferences Prefs;
		private String Device_Version,Device_ID;
		private Aldi_application Aldi_app;
		
		
		
		
		// BLE 
		private BluetoothAdapter mBluetoothAdapter=null;
		private Handler mHandler;
		/**
		 * Scan length in milliseconds (20 seconds), used both to stop the scan and to fire the
		 * no-device timeout.
		 */
		private static final long SCAN_PERIOD = 20000;
		private ProgressDialog ConnectingDialog;
		/**
		 * Both handlers are created on the UI thread, so runnables posted to them run there even
		 * when posted from the scan callback; each Connect click replaces them with fresh
		 * instances.
		 */
		private Handler DismissHandler=new Handler() ;
		private Handler MessageHandler=new Handler() ;
		/**
		 * CancelDialog is the scan timeout and DismissDialog closes the progress dialog; both are
		 * assigned in InitAction.
		 */
		private Runnable CancelDialog,DismissDialog;
		
		
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
			
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.setting_pulse);
	        InitActionBar();
	        InitComp();
	        InitAction();
	        InitBle();
	       
		}
		@Override
		protected void onDestroy(){
			
			
			// Stops the scan and drops every pending runnable so nothing touches the progress
			// dialog after the activity is gone.
			if(mBluetoothAdapter!=null){
				mBluetoothAdapter.stopLeScan(BLE_Pulse_mLeScanCallback);
			}
			if(mHandler!=null){
				mHandler.removeCallbacksAndMessages(null);
			}
			MessageHandler.removeCallbacksAndMessages(null);
			DismissHandler.removeCallbacksAndMessages(null);
			if(ConnectingDialog!=null && ConnectingDialog.isShowing()){
				ConnectingDialog.dismiss();
			}
			super.onDestroy();
		}
		@Override
	    protected void onResume() {
			// When PulseUserExist() returns false, for example after returning from
			// Settings_Pulse_User, the first name from GetPulsoximeterUser() is stored and shown;
			// get(0) throws if that list is empty.
			if(!Aldi_app.PulseUserExist()){				
					Prefs.edit().putString("Setting_Pulse_User_Name", Aldi_app.GetPulsoximeterUser().get(0)).commit();
					String UserT=Prefs.getString("Setting_Pulse_User_Name", "---");
					User.setText(UserT);
			}
			

			super.onResume();
		}
		private void InitBle(){
			
	        // BLE Component Init
	        final BluetoothManager bluetoothManager =
	                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
	        mBluetoothAdapter = bluetoothManager.getAdapter();
	        mHandler = new Handler();
		}
		
		private void InitComp(){
			Prefs= getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
			Aldi_app=(Aldi_application) getApplicationContext();
			PairStatus=(TextView)findViewById(R.id.setting_pulse_pair_status);
			DeviceID=(TextView)findViewById(R.id.setting_pulse_device_id);
			User=(TextView)findViewById(R.id.setting_pulse_user);
			Version=(TextView)findViewById(R.id.setting_pulse_version);
			Upgrade=(TextView)findViewById(R.id.setting_pule_update);
			ManageUser=(TextView)findViewById(R.id.setting_pulse_manage_account);
			
			
			// Missing keys read back as "---", the sentinel that the pairing and version branches
			// below test for.
			Device_Version=Prefs.getString("Setting_Pulse_Device_Version","---");
			Device_ID=Prefs.getString("Setting_Pulse_Device_ID","---");
			
			DeviceID.setText(Device_ID);
			// With a stored version such as "1.2", the label reads "<version text> - 1.2";
			// otherwise only the plain label is shown.
			if(Device_Version.equals("---")){
				Version.setText(getString(R.string.Settings_Sub_VERSION));
			}else{
				Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+Device_Version);
			}
			
			// The label names the action a click performs: Pair when no ID is stored, Unpair when
			// one is.
			if(Device_ID.equals("---")){
				PairStatus.setText(getString(R.string.Setting_Pair));
			}else{
				PairStatus.setText(getString(R.string.Setting_Unpair));
			}
			String UserT=Prefs.getString("Setting_Pulse_User_Name", "---");
			// On first run no user is stored yet, so the first name in the list becomes the
			// default.
			if(UserT.equals("---")){		
				Prefs.edit().putString("Setting_Pulse_User_Name", Aldi_app.GetPulsoximeterUser().get(0)).commit();
				UserT=Prefs.getString("Setting_Pulse_User_Name", "---");
			}
			User.setText(UserT);
			
		}
		private void InitAction(){

			PairStatus.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
					// The ID is re-read from preferences on each click, so the branch follows the
					// saved state rather than a stale field.
					Device_ID=Prefs.getString("Setting_Pulse_Device_ID","---");
					if(Device_ID.equals("---")){
						dialog = new Dialog(Settings_Pulse.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						dialog.setContentView(R.layout.z_component_dialog_pulse);
						// Not cancelable, so only the Connect or Cancel button closes this dialog.
						dialog.setCancelable(false);
						cs_button Connect=(cs_button)dialog.findViewById(R.id.dialog_pulse_connect);
						cs_button Cancel=(cs_button)dialog.findViewById(R.id.dialog_pulse_cancel);
						Connect.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v){
								dialog.cancel();
								dialog.dismiss();
								DismissHandler=new Handler() ;
								MessageHandler=new Handler() ;
								// Bluetooth Process Scanning
								ConnectingDialog = new ProgressDialog(Settings_Pulse.this);
								ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
								ConnectingDialog.setCancelable(false);
								ConnectingDialog.show();
								// The timeout is posted before the scan starts. If no match
								// arrives within 20 s, CancelDialog shows the no-device message,
								// stops the scan and closes the dialog 2 s later.
								MessageHandler.postDelayed(CancelDialog, SCAN_PERIOD);
								BLE_ScanPulsoximeter();						
							}
						});
						Cancel.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v){
								dialog.cancel();						
								dialog.dismiss();
							}
						});
						dialog.show();
						
					}else{
						// Unpairing only resets the ID to "---"; the Device_PO flag set during
						// pairing is left as it is.
						Prefs.edit().putString("Setting_Pulse_Device_ID","---").commit();
						Device_ID=Prefs.getString("Setting_Pulse_Device_ID","---");
						DeviceID.setText(Device_ID);
						PairStatus.setText(getString(R.string.Setting_Pair));
					}
					

				}
				
			});
			
			
			CancelDialog=new Runnable(){
				@Override
				public void run(){
						// Exceptions are swallowed, so a failure here, such as a null
						// ConnectingDialog, ends the timeout silently.
						try{
							ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
							DismissHandler.postDelayed(DismissDialog, 2000);
							mBluetoothAdapter.stopLeScan(BLE_Pulse_mLeScanCallback);
						}catch(Exception e){}
				}
			};
			DismissDialog=new Runnable(){
				@Override
				public void run(){
						try{							
							ConnectingDialog.dismiss();
						}catch(Exception e){}
				}
			};
			
			
			User.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					final ArrayList<String> UserList=Aldi_app.GetPulsoximeterUser();
					RelativeLayout linearLayout = new RelativeLayout(Settings_Pulse.this);
					final NumberPicker aNumberPicker = new NumberPicker(Settings_Pulse.this);
					// Index of the currently stored user, which stays 0 when no name matches. For
					// the list [A, B, C] with B stored, the picker opens at 1.
					int value=0;
					String[] nums = new String[UserList.size()];
					for(int i=0; i<UserList.size(); i++){
						nums[i] = UserList.get(i);
						if(UserList.get(i).equals(Prefs.getString("Setting_Pulse_User_Name", "---")))
							value=i;
					}
					
					// The picker range is 0 to size-1, so its value indexes nums and UserList
					// directly.
					aNumberPicker.setMaxValue(nums.length-1);
					aNumberPicker.setMinValue(0);
					aNumberPicker.setWrapSelectorWheel(false);
					aNumberPicker.setDisplayedValues(nums);
					aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					aNumberPicker.setValue(value);
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
					        (50,50);

					RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams
					        (RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);// center the picker horizontally
					linearLayout.setLayoutParams(params);
					linearLayout.addView(aNumberPicker,numPicerParams);
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Pulse.this);
					
					 // set title
					alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_User));
					 // set dialog message
					alertDialogBuilder.setView(linearLayout);
					alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// The list is fetched again at selection time, and the picker
								// index is applied to it, so this relies on the list keeping the
								// same order.
								Prefs.edit().putString("Setting_Pulse_User_Name", Aldi_app.GetPulsoximeterUser().get(aNumberPicker.getValue())).commit();
								User.setText(Aldi_app.GetPulsoximeterUser().get(aNumberPicker.getValue()));
							}
						  })
						.setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
								dialog.dismiss();
							}
						});
					 // create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					
				}		
			});
			
			Upgrade.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0){
					
					// Uses the Device_ID field that pairing and unpairing keep current. The click
					// only shows the no-device notice when nothing is paired; otherwise it has no
					// effect.
					if(Device_ID.equals("---")){
						final AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Pulse.this);
						TextView myMsg = new TextView(Settings_Pulse.this);
						myMsg.setText(getString(R.string.Firmware_No_Device));
						myMsg.setGravity(Gravity.CENTER);
						dialog.setView(myMsg);
						dialog.setCancelable(false);
						dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which){
							}
						});
						dialog.show();
					}
				}		
			});
			
			ManageUser.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0){
					// Opens the user management screen; onResume re-checks the selected user when
					// this screen is shown again.
					Intent ManageUser=new Intent();
					ManageUser.setClass(Settings_Pulse.this, Settings_Pulse_User.class);
					
					startActivity(ManageUser);
				}		
			});

		}
		private void InitActionBar(){
			
			// Replaces the default title with the custom title bar layout, whose back area behaves
			// like the system Back button.
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setCustomView(R.layout.custom_titlebar_setting);
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setDisplayShowCustomEnabled(true);
			((TextView)findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_bloodsetting);
			
			RelativeLayout BackAction=(RelativeLayout)findViewById(R.id.titlebar_back_layout);
			BackAction.setOnClickListener(new OnClickListener() {
				   public void onClick(View view) {
				      onBackPressed();
				   }
				});


		}
		/**
		 * The callback may arrive off the main thread, so view and dialog changes are posted with
		 * runOnUiThread.
		 */
		private BluetoothAdapter.LeScanCallback BLE_Pulse_mLeScanCallback =
				new BluetoothAdapter.LeScanCallback() {
		       

				@Override
		        public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
		
	            	// Empty advertisements are skipped. getName() can return null, and the
	            	// resulting exception is caught by the outer catch, so unnamed devices are
	            	// ignored.
	            	if(scanRecord.length>0){
	            		try{
		            		if(device.getName().toLowerCase().equals("pulse oximeter")){ 
		            			// The scan stops at the first match so later advertisements from
		            			// the same device do not repeat the pairing steps.
		            			mBluetoothAdapter.stopLeScan(BLE_Pulse_mLeScanCallback);
			            			try{
			            				runOnUiThread(new Runnable(){
			            					@Override
			            					public void run(){
			            						try{
			            							ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_HRM));
			            						}catch (Exception e) {
			            						}
			            						// Cancels the pending timeout and dismissal so the
			            						// no-device message cannot replace the success
			            						// message.
			            						MessageHandler.removeCallbacks(CancelDialog);
			            						DismissHandler.removeCallbacks(DismissDialog);
			            					}
			            				});
		
				            		}catch (Exception e) {
		
				            		}
					            	// Runs on the UI thread 2 s after the match because
					            	// MessageHandler was created there; it closes the success
					            	// dialog.
					            	MessageHandler.postDelayed(new Runnable(){
					            		@Override
					            		public void run(){
					            			try{
					            				ConnectingDialog.dismiss();
		
					            			}catch (Exception e) {
		
					            			}
					           
					            		}
					            	}, 2000);
					            	
					            	runOnUiThread(new Runnable(){
		
					            		@Override
					            		public void run(){
		
						            		// Stores the device's Bluetooth address as its ID and
						            		// marks a pulse oximeter as paired. The Device_ID
						            		// field is refreshed too, so the Upgrade check sees
						            		// the new pairing.
						            		Prefs.edit().putString("Setting_Pulse_Device_ID",device.getAddress() ).putBoolean("Device_PO", true).commit();
						            		Device_ID=Prefs.getString("Setting_Pulse_Device_ID","---");
						            		PairStatus.setText(getString(R.string.Setting_Unpair));
						            		DeviceID.setText(Device_ID);
		
				            			}
					            	});

		           		}
	            	}catch(Exception e){}
	            }
	        }
		};
		private void BLE_ScanPulsoximeter(){
			    		   			
			// If Bluetooth is off, no scan starts, but the timeout posted by the Connect click
			// still shows the no-device message after 20 s.
			if (mBluetoothAdapter.isEnabled()) {
	            // This second stop after SCAN_PERIOD runs independently of CancelDialog and ends
	            // the scan even if the timeout runnable failed.
	            mHandler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    mBluetoothAdapter.stopLeScan(BLE_Pulse_mLeScanCallback);
	                }
	            }, SCAN_PERIOD);
	            mBluetoothAdapter.startLeScan(BLE_Pulse_mLeScanCallback);
	        }
		}
	
}
