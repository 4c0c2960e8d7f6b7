package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.watchcommand.WatchCommand;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background service that keeps the watch connection state and runs the staggered settings sync on
 * connect.
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class Watch_SDK extends Service {
	
	// Static, so every instance and every posted task shares one BLE service.
	public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;

	/* \ AnalogWatchConnected	->	Whether the analog watch connection is kept
	// \ Handlers 	-> 	Time Delay Handler for the current usage
	 */
	private boolean AnalogWatchConnected	=	false;
	private boolean BTTurnOff				=	false;
	private boolean LastStatus_Social		=	false;
	private boolean LastStatus_Email		=	false;	
	private boolean LastStatus_Miss			=	false;
	
	private ArrayList<String> ReceivedData_Summary 	= new ArrayList<String>();
	private ArrayList<String> ReceivedData_Reset 	= new ArrayList<String>();
	private ArrayList<String> ReceivedData_Minute 	= new ArrayList<String>();	
	private ArrayList<String> ReceivedData_Daily 	= new ArrayList<String>();

	private SharedPreferences Prefs;
	private Handler mDelay, mDelay_NewModel_DataRetrieve,
		mDelay_NewModel_AutoSleep,
		mDelay_NewModel_Display, mDelay_NewModel_DayTime,
		mDelay_NewModel_Stride, mDelay_NewModel_Goal,
		mDelay_NewModel_User, mDelay_NewModel_Alarm_1,
		mDelay_NewModel_Alarm_2, mDelay_NewModel_Alarm_3,
		Last_Social, Last_Email, Last_Miss,
		mDelay_Alert_Incoming, mDelay_Alert_Miss,
		mDelay_Alert_Mail, mDelay_Alert_Message,
		mDelay_Alert_Lost, mDelay_Alert_Paging,
		mDelay_Alert_Alarm;
	
	// Progress marker for the data retrieval, shared statically with the watchdog timer.
	private static int PointerAddress = 0;
	
	private String ConAdd;
	// Static so a later sync can cancel the timer started by an earlier one.
	private static Timer LostSignal;
	
	/**
	 * To get the sent ANCS List back again
	 */
	private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();
	// True when the sync went straight to data retrieval without replaying queued ANCS entries.
	private static boolean AlreadyGetData = false;
	
	/**
	 * While connected, sync all settings to the watch
	 */
	private void NewSyncAllSetting(){

		AnalogWatchConnected = true;
		
		//Debug
		Log.d("DebugMessage", "Setting Sent");
		
		BTTurnOff = false;		

		// Each write gets its own Handler and fires 250 ms after the previous one, except the 1300
		// ms gap after the first step. Reordering or tightening the delays changes the order in
		// which the watch gets them.
		mDelay = new Handler();
		// The no-argument Handler binds to the calling thread's Looper, so this method must run on
		// a thread that has one.
		mDelay.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Both flags are read when the task runs, not when it is posted, so a disconnect
				// or a firmware update that starts mid-sequence skips every later step.
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					CheckConnectionStatus();		
					
					AnalogWatchPaired(ConAdd, Prefs.getString("Analog_Watch_Firmware_Quntic", "v1.00"));
					GetCurrent_AW16008(mBluetoothLeService.getSupportGattServices());
					
					Log.d("DebugMessage", "S 1");
				}
			}
		}, 250);
		mDelay_NewModel_DayTime = new Handler();
		mDelay_NewModel_DayTime.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					// The weight is passed as stored, and the unit flag is the negation of the
					// metric setting.
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile1(Prefs.getInt("Setting_User_Weight", 1760), (!Prefs.getBoolean("Setting_User_isMetric", true))));				
					Log.d("DebugMessage", "S 2");
				}
			}
		}, 1550);		
		mDelay_NewModel_Stride = new Handler();
		mDelay_NewModel_Stride.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),	getProfile2(Prefs.getInt("User_Watch_Walk_Stride", 60), Prefs.getInt("User_Watch_Run_Stride", 90), Prefs.getBoolean("Setting_Watch_is_Auto_Stride", true)));
					Log.d("DebugMessage", "S 2.5");
				}
			}
		}, 1750);		
		
		mDelay_NewModel_Display = new Handler();
		mDelay_NewModel_Display.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					// Bits are added from a base of 0x38: 0x40 for reconnect, 0x04 for 24-hour,
					// 0x80 for DDMMYY. For example, reconnect with 24-hour and DDMMYY gives
					// 0x38|0x40|0x04|0x80 = 0xFC.
					byte data = 0;
					if(Prefs.getBoolean("Analog_Watch_Re_Connect", false)){
						if(Prefs.getBoolean("Setting_User_24_Hour", true)){
							if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
								data = (byte) 0xFC;
							}else{
								data = (byte) 0x7C;
							}
						}else{
							if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
								data = (byte) 0xF8;
							}else{
								data = (byte) 0x78;
							}
						}						
					}else{
						if(Prefs.getBoolean("Setting_User_24_Hour", true)){
							if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
								data = (byte) 0xBC;
							}else{
								data = (byte) 0x3C;
							}
						}else{
							if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
								data = (byte) 0xB8;
							}else{
								data = (byte) 0x38;
							}
						}						
					}
					
					//Sync the device
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile3(data));				
					Log.d("DebugMessage", "S 3");
				}
			}
		}, 2000);
		mDelay_NewModel_Goal = new Handler();
		mDelay_NewModel_Goal.postDelayed(new Runnable() {
			@Override
			public void run() {				
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					// The goal selection is passed as the alarm-setting argument of getProfile4.
					int AlarmSetting = Prefs.getInt("Analog_Watch_Personal_Goal_Select", 0);
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile4(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000), Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000), Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000), AlarmSetting, Prefs.getBoolean("Setting_Analog_is_Alarm_Step_On", false)));
					Log.d("DebugMessage", "S 4");
				}
			}
		}, 2250);
		mDelay_NewModel_User = new Handler();
		mDelay_NewModel_User.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile8(false,false,Prefs.getBoolean("Analog_Watch_Beep_On", false)));				
					Log.d("DebugMessage", "S 5");
				}
			}
		}, 2500);
		mDelay_NewModel_Alarm_1 = new Handler();
		mDelay_NewModel_Alarm_1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					// The last argument is the alarm slot, 1 to 3. Default times are 9:00, 13:00
					// and 17:30.
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_1", false),Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", 9), Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", 0), 1));				
					Log.d("DebugMessage", "S 6");
				}
			}
		}, 2750);
		mDelay_NewModel_Alarm_2 = new Handler();
		mDelay_NewModel_Alarm_2.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_2", false),Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_2", 13), Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_2", 0), 2));				
					Log.d("DebugMessage", "S 7");
				}
			}
		}, 3000);
		mDelay_NewModel_Alarm_3 = new Handler();
		mDelay_NewModel_Alarm_3.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_3", false),Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_3", 17), Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_3", 30), 3));				
					Log.d("DebugMessage", "S 8");
				}
			}
		}, 3250);
		
		mDelay_NewModel_User = new Handler();
		mDelay_NewModel_User.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile13(Prefs.getBoolean("Setting_User_isMale", true), Prefs.getInt("Setting_User_Height", 165), Prefs.getInt("Analog_Watch_Personal_Age", 25)));				
					Log.d("DebugMessage", "S 9");
				}
			}
		}, 3500);
		
		// Analog Auto Sleep
		mDelay_NewModel_AutoSleep = new Handler();
		mDelay_NewModel_AutoSleep.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					//Sync the device
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile14(Prefs.getBoolean("Analog_Watch_Auto_Sleep_Switch", false),Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Hour", 23), Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Minute", 0), Prefs.getInt("Analog_Watch_Auto_Sleep_End_Hour", 7), Prefs.getInt("Analog_Watch_Auto_Sleep_End_Minute", 0)));				
					Log.d("DebugMessage", "S 10");
				}
			}
		}, 3750);
	
		mDelay_Alert_Incoming = new Handler();
		mDelay_Alert_Incoming.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					NewSendingAlert_call();					
					Log.d("DebugMessage", "S 11");
				}
			}
		}, 4000);
		mDelay_Alert_Miss = new Handler();
		mDelay_Alert_Miss.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					NewSendingAlert_miss();				
					Log.d("DebugMessage", "S 12");
				}
			}
		}, 4250);
		mDelay_Alert_Mail = new Handler();
		mDelay_Alert_Mail.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					NewSendingAlert_msg();					
					Log.d("DebugMessage", "S 13");
				}
			}
		}, 4500);
		mDelay_Alert_Message = new Handler();
		mDelay_Alert_Message.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {	
					NewSendingAlert_mail();					
					Log.d("DebugMessage", "S 14");
				}
			}
		}, 4750);
		mDelay_Alert_Lost = new Handler();
		mDelay_Alert_Lost.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {			
					NewSendingAlert_link();
					Log.d("DebugMessage", "S 15");
				}
			}
		}, 5000);
		mDelay_Alert_Paging = new Handler();
		mDelay_Alert_Paging.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {		
					NewSendingAlert_page();					
					Log.d("DebugMessage", "S 16");
				}
			}
		}, 5250);
		mDelay_Alert_Alarm = new Handler();
		mDelay_Alert_Alarm.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					//Sync the device
					NewSendingAlert_alarm();				
					Log.d("DebugMessage", "S 17");
				}
			}
		}, 5500);
		
		Last_Social = new Handler();
		Last_Social.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					// Social uses category 4, Email 6 and Miss 2, the same IDs dropped from
					// ANCS_List below. An enabled status sends 0, 8, id, 1 and a disabled one
					// sends 2, 16, id, 0.
					SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (LastStatus_Social)? 0:2, (LastStatus_Social)? 8:16, 4, (LastStatus_Social)? 1:0);
					Log.d("DebugMessage", "S 17A");
				}
			}
		}, 5750);
		Last_Email = new Handler();
		Last_Email.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (LastStatus_Email)? 0:2, (LastStatus_Email)? 8:16, 6, (LastStatus_Email)? 1:0);				
					Log.d("DebugMessage", "S 17B");
				}
			}
		}, 6000);
		Last_Miss = new Handler();
		Last_Miss.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (LastStatus_Miss)? 0:2, (LastStatus_Miss)? 8:16, 2, (LastStatus_Miss)? 1:0);				
					Log.d("DebugMessage", "S 17C");
				}
			}
		}, 6250);		
		
		/**
		 * Drop the queued ANCS entries of the categories that are switched off
		 */
		try{
			if(!LastStatus_Social){
				// Walks the list from the end so that removing an entry does not shift the indices
				// still to be visited.
				for(int index = ANCS_List.size(); index >0; index--){
					// Integer.valueOf throws on a missing or non-numeric "ID", which lands in the
					// catch below.
					if(Integer.valueOf(ANCS_List.get(index-1).get("ID")) == 4){
						ANCS_List.remove(index-1);
					}
				}
			}
			
			if(!LastStatus_Email){
				for(int index = ANCS_List.size(); index >0; index--){
					if(Integer.valueOf(ANCS_List.get(index-1).get("ID")) == 6){
						ANCS_List.remove(index-1);
					}
				}
			}
			
			if(!LastStatus_Miss){
				for(int index = ANCS_List.size(); index >0; index--){
					if(Integer.valueOf(ANCS_List.get(index-1).get("ID")) == 2){
						ANCS_List.remove(index-1);
					}
				}
			}
		}catch(Exception e){
			// On any failure the three categories are treated as off and the whole queue is
			// dropped, so no stale entry is replayed.
			LastStatus_Social = false;
			LastStatus_Email = false;
			LastStatus_Miss = false;
			ANCS_List = new ArrayList<HashMap<String, String>>();
		}
		
		/**
		 * Get the data back when the ANCS List more than zero
		 */
		if(ANCS_List.size()>0){
			// False here because the summary is asked for only after the queued entries have been
			// handled.
			AlreadyGetData = false;
			Handler Delay = new Handler();
			Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked again at run time because the list can change during the 6.5 s wait.
					if(ANCS_List.size() >0){
						//There's data inside the List, send back first
						Log.d("DebugMessage", "ANCS List not equal to zero, send back the data");
						// Only the head entry is sent here.
						SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
					}else{
						CheckConnectionStatus();		

						// Set before the request so the watchdog sees the summary stage.
						PointerAddress = 1;
						
						/**
						 * Initialize all content in the array
						 */
						ReceivedData_Summary.clear();
						ReceivedData_Reset.clear();
						ReceivedData_Minute.clear();
						ReceivedData_Daily.clear();
						ReceivedData_Summary = new ArrayList<String>();
						ReceivedData_Reset = new ArrayList<String>();
						ReceivedData_Minute = new ArrayList<String>();
						ReceivedData_Daily = new ArrayList<String>();						
						
						/**
						 * Ask the watch for the summary data
						 */
						SendRequestAnalogue_S(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
					}
					
				}
			}, 6500);
		}else{
			//No need for sending ANCS List, get data back right now
			AlreadyGetData = true;
			
			/**
			 * Get the first drilldown data right now
			 */
			mDelay_NewModel_DataRetrieve = new Handler();
			mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {	
						CheckConnectionStatus();		

						PointerAddress = 1;
						
						/**
						 * Initialize all content in the array
						 */
						ReceivedData_Summary.clear();
						ReceivedData_Reset.clear();
						ReceivedData_Minute.clear();
						ReceivedData_Daily.clear();
						ReceivedData_Summary = new ArrayList<String>();
						ReceivedData_Reset = new ArrayList<String>();
						ReceivedData_Minute = new ArrayList<String>();
						ReceivedData_Daily = new ArrayList<String>();
						
						/**
						 * Ask the watch for the summary data
						 */
						SendRequestAnalogue_S(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());					
						Log.d("DebugMessage", "S 18 Ask Summary");
						
						//Debug
						WriteDownActionLog("Ask Summary");
					}
				}
			}, 6750);
			
			//Re-ask the summary every 5s while it has not arrived, otherwise disconnect
			try{
				// Cancels the timer left by an earlier sync so only one watchdog runs; on the
				// first call LostSignal is null and the exception is swallowed on purpose.
				LostSignal.purge();
				LostSignal.cancel();
			}catch(Exception e){
				
			}
			LostSignal = new Timer();
			// Runs on the Timer's own thread rather than the main looper, first 500 ms after the
			// 6750 ms summary request and then every 5000 ms until cancelled; it keeps firing
			// after a disconnect and only acts while AnalogWatchConnected is true.
			LostSignal.schedule(new TimerTask() {
				@Override
				public void run() {
					if(AnalogWatchConnected){
						// A PointerAddress of 0 or 1 means the summary has not been handled yet,
						// so the request is sent again; any other value makes the next tick
						// disconnect.
						if(PointerAddress == 0 || PointerAddress == 1){
							Log.d("DebugMessage", "S 18 Re - Ask Summary");
							
							/**
							 * Initialize all content in the array
							 */
							ReceivedData_Summary = new ArrayList<String>();
							ReceivedData_Reset = new ArrayList<String>();
							ReceivedData_Minute = new ArrayList<String>();
							ReceivedData_Daily = new ArrayList<String>();
							
							// The lists are only replaced, not cleared, before the re-ask.
							SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());	
							
							//Debug
							WriteDownActionLog("Re-Ask Summary");						
						}else{
							mBluetoothLeService.disconnect();	
						}
					}
				}
			}, 7250, 5000);
		}
	}
}
