package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.notification.PagingDialog;
import com.solviria.watchcommand.WatchCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Watch_SDK extends Service {

	// Static, so every instance of this service shares one BLE service reference.
	public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;

	private Handler Last_Social;
	private Handler Last_Email;
	private Handler Last_Miss;
	private Handler Last_Imcoming;
	private boolean LastStatus_Social = false;
	private boolean LastStatus_Email = false;
	private boolean LastStatus_Miss = false;

	private Handler GetDailyData;
	private ArrayList<String> MinuteDataset = new ArrayList<String>();;
	private ArrayList<String> DailyDataset = new ArrayList<String>();;
	private ArrayList<String> ResetDataset = new ArrayList<String>();
	private String SummaryData;

	private SharedPreferences Prefs;

	private byte[] Tenx_data;
	private int TenxLength;

	private int BatteryLevel = 0;

	// Listeners read the "Version_Status" extra from this broadcast.
	private void AnalogWatchStatus(int status){
		Intent MsgIntent = new Intent("com.stayfit.analog.watch.version");
		MsgIntent.putExtra("Version_Status", status);
		sendBroadcast(MsgIntent);
	}

	private void AnalogWatchPaired(String device,String version){
		Intent MsgIntent = new Intent("com.stayfit.analog.watch.paired");
		MsgIntent.putExtra("Device_ID", device);
		MsgIntent.putExtra("Device_Version", version);
		sendBroadcast(MsgIntent);
	}

	private void AnalogWatchConnecting(String device){
		Intent MsgIntent = new Intent("com.stayfit.analog.watch.connecting");
		MsgIntent.putExtra("Device_ID", device);
		sendBroadcast(MsgIntent);
	}

	private void AnalogWatchDataReady(){
		Intent MsgIntent = new Intent("com.stayfit.analog.watch.data.ready");
		sendBroadcast(MsgIntent);
	}

	private void AnalogWatchDataReceiving(){
		Intent MsgIntent = new Intent("com.stayfit.analog.watch.data.receiving");
		sendBroadcast(MsgIntent);
	}

	private void PlayingRingTone(){
		Intent Paging = new Intent(this,PagingDialog.class);
		// A service has no task of its own, so starting an activity from here needs NEW_TASK;
		// SINGLE_TOP reuses a dialog already on top instead of stacking another.
		Paging.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Paging.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(Paging);
	}

	private void WriteDownBLELog(String Log){
	};

	private void WriteDownActionLog(String Log){
	};

	// Receivers of these broadcasts must use exactly these action strings; a name that differs by
	// one character is never delivered.
	private static IntentFilter makeGattUpdateIntentFilter() {

		final IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("com.solviria.notification.social.stayfit");
		intentFilter.addAction("com.solviria.notification.email.stayfit");
		intentFilter.addAction("com.solviria.notification.call.coming.stayfit");
		intentFilter.addAction("com.solviria.notification.call.miss.stayfit");

		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.EXTRA_DATA.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.Watch_DATA.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.Quntic.process.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.Current.New_Watch_DATA.stayfit");
		// The adapter state change is the only platform action here; the rest are app-defined
		// strings plus the DFU library's progress, error and log broadcasts.
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
		intentFilter.addAction("Minute_Repeater_AW");

		return intentFilter;
	}

	// Offsets step in threes, as with two hex digits plus a separator per byte, so 3-5 and 12-14
	// pick bytes 1 and 4. Shorter input throws.
	private void DecodeBattery(String data){
		Log.d("DebugMessage", "Battery? ");
		String BlockNumberString = data.substring(12, 14);
		int BatteryValue = Integer.parseInt(BlockNumberString,16);

		int BatteryCharging = Integer.parseInt(data.substring(3, 5),16);
		BatteryLevel = BatteryValue;

		CurrentBatteryBroadcast(BatteryLevel,BatteryCharging);

		// The level is stored as a flag here; 70 or more allows a firmware update.
		if(BatteryLevel >= 70){
			Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update", true).commit();
		}else{
			Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update", false).commit();
		}
	}

	// True only when the built-in major is at least the given major and the built-in minor is
	// strictly greater, e.g. "1.30" gives true, "1.37" gives false. A version without a dot
	// throws.
	private boolean CheckOldVersion(String Version){
		Log.d("DebugMessage", "Version Compare : "+Version);
		String EmbVersion = "1.37";
		if(Integer.valueOf(EmbVersion.substring(0, EmbVersion.indexOf("."))) >= Integer.valueOf(Version.substring(0, Version.indexOf(".")))){
			if(Integer.valueOf(EmbVersion.substring(EmbVersion.indexOf(".")+1, EmbVersion.length())) > Integer.valueOf(Version.substring(Version.indexOf(".")+1, Version.length()))){
				return true;
			}
		}
		return false;
	}

	// Pending sync steps are cancelled first so none of them writes to the watch while the update
	// manager takes over.
	private void FirmwareUpdateQuintic(){
		try{
			mDelay.removeCallbacksAndMessages(null);
			mDelay_Time.removeCallbacksAndMessages(null);
			mDelay_Personal.removeCallbacksAndMessages(null);
			mDelay_BMR.removeCallbacksAndMessages(null);
			mDelay_Alert_Incoming.removeCallbacksAndMessages(null);
			mDelay_Alert_Miss.removeCallbacksAndMessages(null);
			mDelay_Alert_Mail.removeCallbacksAndMessages(null);
			mDelay_Alert_Message.removeCallbacksAndMessages(null);
			mDelay_Alert_Lost.removeCallbacksAndMessages(null);
			mDelay_Alert_Paging.removeCallbacksAndMessages(null);
			mDelay_Alert_Alarm.removeCallbacksAndMessages(null);
			mDelay_Setting_Watch.removeCallbacksAndMessages(null);
			Last_Social.removeCallbacksAndMessages(null);
			Last_Email.removeCallbacksAndMessages(null);
			Last_Miss.removeCallbacksAndMessages(null);
			Last_Imcoming.removeCallbacksAndMessages(null);
			GetDailyData.removeCallbacksAndMessages(null);
			mDelay_Alarm_Time.removeCallbacksAndMessages(null);
			mDelay_AutoSleep_Time.removeCallbacksAndMessages(null);
			mDelay_NewModel_Display.removeCallbacksAndMessages(null);
			mDelay_NewModel_DayTime.removeCallbacksAndMessages(null);
			mDelay_NewModel_Goal.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_1.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_2.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_3.removeCallbacksAndMessages(null);
			mDelay_NewModel_User.removeCallbacksAndMessages(null);
			mDelay_NewModel_AutoSleep.removeCallbacksAndMessages(null);
			mDelay_NewModel_DataRetrieve.removeCallbacksAndMessages(null);
			mDelay_NewModel_Stride.removeCallbacksAndMessages(null);
		}catch(Exception e){
		}

		try {
			mBluetoothLeService.initQuinticManager(Prefs.getString("Firmware_Location_Quntic", "null"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void FirmwareUpdateTenx(){
		try {
			// With no stored path the default is the literal "null", which fails to open and lands
			// in the catch.
			File tenx_file = new File(Prefs.getString("Firmware_Location_Tenx", "null"));
			InputStream is = new FileInputStream(tenx_file);
			Tenx_data = new byte[is.available()];
			is.read(Tenx_data);

			int Checksum = 0;
			for(int i=0; i<Tenx_data.length; i++){
				Checksum += (Tenx_data[i]&0xFF);
			}

			TenxLength = Tenx_data.length;

			// Opening packet: 0x10, block 0, then the image length low byte first, e.g. 5000 bytes
			// (0x1388) is sent as 0x88, 0x13. Only the low 16 bits of the length are carried.
			byte[] data = {(byte)0x10,(byte)0x00,(byte)0x00,(byte) (TenxLength%0x100),(byte) (TenxLength/0x100)};
			SendWatchData(mBluetoothLeService.getSupportGattServices(), data);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Rawdata is hex text; chars 6-8 give the high byte and chars 3-5 the low byte of the block
	// number the watch asks for, e.g. "05" and "00" give "0005", block 5. Input of 8 characters or
	// fewer throws here.
	private void TentxPacketSend(String Rawdata){
		if(Rawdata.length() > 5){
			String BlockNumberString = Rawdata.substring(6, 8)+Rawdata.substring(3, 5);
			int BlockNumber = Integer.parseInt(BlockNumberString,16);

			byte[] SendPacket = new byte[19];
			SendPacket[0] = (byte)0x10;
			SendPacket[1] = (byte) (BlockNumber%0x100);
			SendPacket[2] = (byte) (BlockNumber/0x100);

			// Blocks count from 1 and carry 16 bytes each, so block n reads from offset (n-1)*16.
			// Once n*16 passes the image length, 0x10 0xFF 0xFF ends the transfer and the pending
			// flag is cleared.
			if(BlockNumber*16  > TenxLength){
				byte[] FinishPacket = {(byte)0x10,(byte)0xFF,(byte)0xFF};
				SendWatchData(mBluetoothLeService.getSupportGattServices(), FinishPacket);

				Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", false).commit();
			}else{
				// Bytes 1-2 of the packet hold the block number low byte first; the 16 image bytes
				// start at index 3, giving 19 bytes in all.
				System.arraycopy(Tenx_data, (BlockNumber-1)*16, SendPacket, 3, 16);
				SendWatchData(mBluetoothLeService.getSupportGattServices(), SendPacket);

				// Progress is a whole percent, e.g. block 100 of a 3200-byte image gives
				// 1600*100/3200 = 50.
				Log.d("DebugMessage", "Check Firmware Tenx process: "+ (BlockNumber*16)*100/TenxLength);
				FirmwareUpdate_Tenx((BlockNumber*16)*100/TenxLength);
			}
		}
	}

	private boolean AnalogWatchConnected = false;
	private boolean BTTurnOff = false;

	// Sync steps run 3 s apart, from 1 s to 52 s, so each command goes out on its own. Each step
	// re-checks the connection when it fires, so a disconnect or a started update stops the rest.
	private void SyncAllSetting(){
		AnalogWatchConnected = true;
		BTTurnOff = false;
		mDelay = new Handler();
		mDelay.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag is set to true again here, so this step re-marks the connection before
				// checking its status.
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					AnalogWatchConnected = true;
					CheckConnectionStatus();
					SendWatchData(mBluetoothLeService.getSupportGattServices(),WatchCommand.AndroidDeviceConnect());
				}
			}
		}, 1000);

		mDelay_Time = new Handler();
		mDelay_Time.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingPersonal_data();
				}
			}
		}, 4000);

		mDelay_Personal = new Handler();
		mDelay_Personal.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					Calendar Time = Calendar.getInstance();
					// Calendar months count from 0, hence the +1 for the watch.
					SendWatchData(mBluetoothLeService.getSupportGattServices(),
							WatchCommand.SetTime(Time.get(Calendar.YEAR), (Time.get(Calendar.MONTH)+1), Time.get(Calendar.DAY_OF_MONTH),
									Time.get(Calendar.HOUR_OF_DAY), Time.get(Calendar.MINUTE), Time.get(Calendar.SECOND), true,Prefs.getInt("Analog_Watch_Time_Zone", 40)));
				}
			}
		}, 7000);

		mDelay_Setting_Watch = new Handler();
		mDelay_Setting_Watch.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingDisplay();
				}
			}
		}, 10000);

		mDelay_Alert_Incoming = new Handler();
		mDelay_Alert_Incoming.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_call();
				}
			}
		}, 13000);

		mDelay_Alert_Miss = new Handler();
		mDelay_Alert_Miss.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_miss();
				}
			}
		}, 16000);

		mDelay_Alert_Mail = new Handler();
		mDelay_Alert_Mail.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_msg();
				}
			}
		}, 19000);

		mDelay_Alert_Message = new Handler();
		mDelay_Alert_Message.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_mail();
				}
			}
		}, 22000);

		mDelay_Alert_Lost = new Handler();
		mDelay_Alert_Lost.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_link();
				}
			}
		}, 25000);

		mDelay_Alert_Paging = new Handler();
		mDelay_Alert_Paging.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_page();
				}
			}
		}, 28000);

		mDelay_Alert_Alarm = new Handler();
		mDelay_Alert_Alarm.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_alarm();
				}
			}
		}, 31000);

		Last_Social = new Handler();
		Last_Social.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					// A set flag sends 0, 8 and 1, a clear one 2, 16 and 0; only the third
					// argument differs between the three replay steps.
					mBluetoothLeService.writeANCSCharacteristic(LastStatus_Social?0:2, LastStatus_Social?8:16, 4, LastStatus_Social?1:0);
				}
			}
		}, 34000);

		Last_Email = new Handler();
		Last_Email.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					mBluetoothLeService.writeANCSCharacteristic(LastStatus_Email?0:2, LastStatus_Email?8:16, 6, LastStatus_Email?1:0);
				}
			}
		}, 37000);

		Last_Miss = new Handler();
		Last_Miss.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					mBluetoothLeService.writeANCSCharacteristic(LastStatus_Miss?0:2, LastStatus_Miss?8:16, 2, LastStatus_Miss?1:0);
				}
			}
		}, 40000);

		// Alarm, sleep and BMR steps check only the connection, not the update flag, so they still
		// run while an update is flagged.
		mDelay_Alarm_Time = new Handler();
		mDelay_Alarm_Time.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected){
					SendingAlarm_data();
				}
			}
		}, 43000);

		mDelay_AutoSleep_Time = new Handler();
		mDelay_AutoSleep_Time.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected){
					SendingSleep_data();
				}
			}
		}, 46000);

		mDelay_BMR = new Handler();
		mDelay_BMR.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected){
					SendingBMR_data();
				}
			}
		}, 49000);

		GetDailyData = new Handler();
		GetDailyData.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){

					// The lists are replaced before the summary request so the replies that follow
					// fill empty buffers.
					MinuteDataset = new ArrayList<String>();
					DailyDataset = new ArrayList<String>();
					ResetDataset = new ArrayList<String>();
					SummaryData = "";

					SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.getSummaryData());

				}
			}
		}, 52000);
	};

	private Handler mDelay;
	private Handler mDelay_Time;
	private Handler mDelay_Personal;
	private Handler mDelay_BMR;
	private Handler mDelay_Alert_Incoming;
	private Handler mDelay_Alert_Miss;
	private Handler mDelay_Alert_Mail;
	private Handler mDelay_Alert_Message;
	private Handler mDelay_Alert_Lost;
	private Handler mDelay_Alert_Paging;
	private Handler mDelay_Alert_Alarm;
	private Handler mDelay_Setting_Watch;
	private Handler mDelay_Alarm_Time;
	private Handler mDelay_AutoSleep_Time;
	private Handler mDelay_NewModel_Display;
	private Handler mDelay_NewModel_DayTime;
	private Handler mDelay_NewModel_Goal;
	private Handler mDelay_NewModel_Alarm_1;
	private Handler mDelay_NewModel_Alarm_2;
	private Handler mDelay_NewModel_Alarm_3;
	private Handler mDelay_NewModel_User;
	private Handler mDelay_NewModel_AutoSleep;
	private Handler mDelay_NewModel_DataRetrieve;
	private Handler mDelay_NewModel_Stride;

	// The paging setting is passed twice, once negated, so those two feature arguments are always
	// opposite.
	private void SendingDisplay(){
		SendWatchData_SetNoti(mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchFeature(true, Prefs.getBoolean("Analog_Watch_isPaging", false), !Prefs.getBoolean("Analog_Watch_isPaging", false), true,
						Prefs.getBoolean("Analog_Watch_Beep_On", false), Prefs.getBoolean("Analog_Watch_Re_Connect", false)),true);
	}

}
