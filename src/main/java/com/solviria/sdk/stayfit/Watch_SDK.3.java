package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.camera.IncommingCallReceiver;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import java.util.ArrayList;
import java.util.Timer;

/*
 * Service lifecycle: starting the service, acquiring the wake lock, and tearing
 * everything down when the service is destroyed.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Watch_SDK extends Service {

	private static Timer LostSignal;
	public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;
	private BluetoothAdapter mBluetoothAdapter;
	private PowerManager.WakeLock wakeLock;
	private boolean AnalogWatchConnected = false;
	private boolean QuitApp_Disconnect = false;
	private int Nordic = 0;
	private boolean Nordic_Updating = false;
	private boolean BTTurnOff = false;
	private ArrayList<String> MinuteDataset = new ArrayList<>();
	private ArrayList<String> DailyDataset = new ArrayList<>();
	private ArrayList<String> ResetDataset = new ArrayList<>();
	private boolean isTimeZone = false;
	private String ActualPointer = "";
	private int TotalPneed = 0;
	private Timer ReSendP = new Timer();
	private ArrayList<Data_Fourbyte> Leadingdata = new ArrayList<>();
	boolean RollOver = false;
	private int BatteryLevel = 0;
	private ArrayList<Data_Fourbyte> Minutedata = new ArrayList<>();
	private ArrayList<Data_Daily> DailyData = new ArrayList<>();
	private ArrayList<String> ReceivedData_Summary = new ArrayList<>();
	private ArrayList<String> ReceivedData_Reset = new ArrayList<>();
	private ArrayList<String> ReceivedData_Minute = new ArrayList<>();
	private ArrayList<String> ReceivedData_Daily = new ArrayList<>();
	private boolean WatchReset = false;

	/**********************************
	 * ** At Beginning
	 **********************************/

	@Override
	public void onCreate() {
		
		BroadcastRegister();
		InitComp();
		InitBLE();
		InitNotification();
		this.startForeground(16502, getMyActivityNotification("Finding Device"));
		wakeDevice();	
		super.onCreate();
		
    }

	/*
	 * //Force App wakeup Device function
	 */
	public void wakeDevice() {
		 final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
         wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Checking");
         // The lock was just created and is not held yet, so this release throws and the exception
         // is ignored.
         try{wakeLock.release();}catch(Exception _e){}
         // Acquired with no timeout, so the device stays awake until onDestroy releases it.
         wakeLock.acquire();
	}

	@Override
	public void onDestroy() {
		BroadcastUnRegister();
		try {wakeLock.release();}catch (Exception e) {}
		Intent CameraService = new Intent(this,IncommingCallReceiver.class);
		stopService(CameraService);
		Log.d("DebugMessage", "OnDestroy service!!");

		// Each teardown step has its own try block, so a null field such as a never-started
		// LostSignal does not skip the steps after it.
		try {LostSignal.purge();LostSignal.cancel();}catch (Exception e) {}	
		// QuitApp_Disconnect is set before disconnect so it is already true once the disconnect
		// takes effect.
		try {QuitApp_Disconnect = true; mBluetoothLeService.disconnect(); unbindService(mServiceConnection);} catch (Exception e) {			}
		StopImproveSpeed();
		try {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mBluetoothAdapter.stopLeScan(Improvement_Callback);
		}catch(Exception _e) {}
		// Cleared before CheckConnectionStatus so the check sees the watch as disconnected.
		AnalogWatchConnected = false; 
		CheckConnectionStatus();
		super.onDestroy();
		stopSelf();
	}

}
