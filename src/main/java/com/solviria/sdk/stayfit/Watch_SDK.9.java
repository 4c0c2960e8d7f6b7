package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.ble.SampleGattAttributes;
import com.solviria.camera.SMSReceiver;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.data.Data_Summary;
import com.solviria.data.DatabaseHandler;
import com.solviria.ulity.SummaryDataSeperator;
import com.solviria.watchcommand.WatchCommand;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background service that keeps the BLE link to the watch, pulls its stored minute and daily
 * records, saves them to the database and schedules the next per-minute requests.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Watch_SDK extends Service {

	// For Connection
	public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;
	private String ConAdd;

	private boolean AnalogWatchConnected = false;
	
	// For Data Manage
	private DatabaseHandler db;
	private SharedPreferences Prefs;
	private Handler BatteryRepeat;
	private Handler NextRepeat;
	private Data_Summary ReadSummary;
	private SummaryDataSeperator SummaryPacket;
	private String SummaryData;
	private ArrayList<String> MinuteDataset = new ArrayList<String>();
	private ArrayList<String> DailyDataset = new ArrayList<String>();
	private ArrayList<String> ResetDataset = new ArrayList<String>();
	private String ActualPointer = "";
	private int TotalPneed = 0;
	boolean RollOver = false;
	private int DailyCounter;

	// Notifications waiting to be resent to the watch
	private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();
	private static Timer ReSend_ANCS = new Timer();

	// User Data
	private int BatteryLevel = 0;
		
	private ArrayList<Data_Fourbyte> Minutedata = new ArrayList<Data_Fourbyte>();
	
	private ArrayList<Data_Daily> DailyData = new ArrayList<Data_Daily>();

	// Collects reset packets until the "D3 FF FF" terminator arrives, then works out how many
	// minute and daily records to fetch. Each packet is a hex string with "XX " spacing, so byte k
	// starts at character 3k: substring(21,23) is byte 7.
	@SuppressLint("SimpleDateFormat")
	private void DecodeResetData(String Raw) {
		if (Raw.startsWith("D3 FF FF")) {
			// Only every second packet is parsed; the odd entries are skipped.
			for (int i = 0; i < ResetDataset.size(); i += 2) {
				int year = (int) Long.parseLong(ResetDataset.get(i).substring(21, 23), 16);
				int month = (int) Long.parseLong(ResetDataset.get(i).substring(24, 26), 16);
				int day = (int) Long.parseLong(ResetDataset.get(i).substring(27, 29), 16);

				int hour = (int) Long.parseLong(ResetDataset.get(i).substring(33, 35), 16);
				int minute = (int) Long.parseLong(ResetDataset.get(i).substring(36, 38), 16);
				// Little-endian pointer: byte 16 is the high half and byte 15 the low, so "1A"
				// then "02" gives 0x021A = 538.
				int MinutePointer = (int) Long.parseLong(ResetDataset.get(i).substring(48, 50) + ResetDataset.get(i).substring(45, 47), 16);
				
				Calendar SaveTime = Calendar.getInstance();
				SaveTime.set(year + 2000, month - 1, day, hour, minute, 0);

				SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
				
				int checkyear = year + 2000;
				Log.d("DebugMessage", "Check year: "+checkyear);
				// Records whose year falls outside this window are not saved.
				if(checkyear > 2014 && checkyear < 2020)
					SummaryPacket.SaveDateTime(sdf_date.format(SaveTime.getTime()),sdf_time.format(SaveTime.getTime()),MinutePointer);
			}			

			Log.d("DebugMessage", "Check Pointer Fast: " + ReadSummary.getPointerMinute());
			SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(), ReadSummary.getLatestTime(), ReadSummary.getPointerMinute());

			SimpleDateFormat sdf_store = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Data_Summary Old_Summary = db.SummaryReadData(ConAdd);

			Calendar DatabaseTime = Calendar.getInstance();
			// If parsing fails, DatabaseTime keeps the current time.
			try {
				DatabaseTime.setTime(sdf_store.parse(ReadSummary.getLatestDate() + " " + ReadSummary.getLatestTime()));
			} catch (Exception e) {
			}

			int minuteCounter = 0;//Store recent minute data pointer count

			// 10080 is 7 * 1440, one week of minutes, and the daily ring holds 30 entries. A first
			// sync reads the whole ring when it has filled, otherwise up to the pointer.
			if (Old_Summary == null) {// No data in database , read all data

				if (ReadSummary.getTotalMinute() >= 10080)
					minuteCounter = 10080;
				else
					minuteCounter = ReadSummary.getPointerMinute();

				if (ReadSummary.getTotalDaily() >= 30)
					DailyCounter = 30;
				else
					DailyCounter = ReadSummary.getPointerDaily();

			} else {
				Calendar Old_Date = Calendar.getInstance();
				SimpleDateFormat sdf_old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Old_Date.setTime(sdf_old.parse(Old_Summary.getLatestDate() + " " + Old_Summary.getLatestTime()));
				} catch (Exception e) {
				}
				
				@SuppressWarnings("unused")
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Log.d("DebugMessage", "Check Date Time :" + ReadSummary.getPointerMinute()+"  "+Old_Summary.getPointerMinute());
				// A gap of a week or more since the stored summary means every slot may have been
				// overwritten, so the whole minute ring is read.
				if (Math.abs(DatabaseTime.getTimeInMillis() - Old_Date.getTimeInMillis()) >= 60000 * 7 * 1440)
					minuteCounter = 10080;
				else {
					// Ring wrap: with the old pointer at 10000 and the new one at 50, 10080 -
					// 10000 + 50 = 130 minutes are new.
					if (ReadSummary.getPointerMinute() - Old_Summary.getPointerMinute()>= 0)
						minuteCounter = ReadSummary.getPointerMinute() - Old_Summary.getPointerMinute();
					else
						minuteCounter = 10080 - Old_Summary.getPointerMinute()+ReadSummary.getPointerMinute();
					Log.d("DebugMessage", "Check : Data: "+ReadSummary.getPointerMinute()+"  "+Old_Summary.getPointerMinute()+"  "+minuteCounter);
				}

				// Equal daily pointers fall to the wrap branch and give 30, which the line below
				// caps at the watch's total.
				if (ReadSummary.getPointerDaily() > Old_Summary.getPointerDaily())
					DailyCounter = ReadSummary.getPointerDaily() - Old_Summary.getPointerDaily();
				else
					DailyCounter = 30 - Old_Summary.getPointerDaily() + ReadSummary.getPointerDaily();
				if(DailyCounter>ReadSummary.getTotalDaily())
					DailyCounter =ReadSummary.getTotalDaily();
			}

			Log.d("DebugMessage", "Check : Data: "+ReadSummary.getPointerMinute()+"  "+minuteCounter);
			// The watch cannot hold more minutes than it reports in total, so the count falls back
			// to the pointer.
			if(ReadSummary.getTotalMinute()<minuteCounter)
				minuteCounter=ReadSummary.getPointerMinute();
			
			// Both buffers are cleared before the fetch, because SaveAllDataToDataBase writes
			// whatever they hold.
			Minutedata = new ArrayList<Data_Fourbyte>();
			DailyData = new ArrayList<Data_Daily>();

			if (minuteCounter > 0) {
				AnalogWatchDataReceiving();
				if(RollOver){
					// Pointer example: "2400" is 9216, and (9216 - 8192) / 4 = 256 records
					// requested.
					TotalPneed=((int) Long.parseLong(ActualPointer, 16)-1024*8)/4;
					Log.d("DebugMessage", "Minute Data Check : "+RollOver+"  "+TotalPneed+"   "+(int)Long.parseLong(ActualPointer, 16));
					SendWatchData(mBluetoothLeService.getSupportGattServices(),WatchCommand.getMinuteData(((int)Long.parseLong(ActualPointer, 16)-1024*8)/4));
				}
				else{
					TotalPneed=minuteCounter;
					Log.d("DebugMessage", "Minute Data Check : "+RollOver+"  "+TotalPneed);
					SendWatchData(mBluetoothLeService.getSupportGattServices(),WatchCommand.getMinuteData(minuteCounter));
				}
			} else {
				SaveAllDataToDataBase();
			}
		} else {
			ResetDataset.add(Raw);
		}
	}
	
	// Database work runs on its own thread; the scheduling after it runs on the caller's thread at
	// once and does not wait for the save.
	private void SaveAllDataToDataBase() {
		
		WriteDownActionLog("Watch Data Save");
		
		Runnable SaveDatabase = new Runnable() {
	        public void run() {
	        	
        	    // Starts at tomorrow and steps back one day per pass, so 17 tables are ensured:
        	    // tomorrow, today and the 15 days before.
        	    Calendar NowDay = Calendar.getInstance();
        	    NowDay.add(Calendar.DAY_OF_YEAR, 1);
        		for(int i=0;i<=16;i++){
        			db.MinuteDataTableCreate(NowDay.getTimeInMillis(), false);//Create All Minute Database
                	NowDay.add(Calendar.DAY_OF_YEAR, -1);
                }

        		Log.d("DebugMessage", "Check minute size: " + Minutedata.size());
				if (Minutedata.size() > 0)
					db.MinuteCreateData(ConAdd, Minutedata,false);
				else
					Log.d("DebugMessage", "No Minute Data");

				if (DailyData.size() > 0)
					db.DailyCreateData(ConAdd, DailyData);

				SimpleDateFormat sdf_tablename = new SimpleDateFormat("yy-MM-dd");

				Calendar CurrentDate = Calendar.getInstance();
				Calendar CompareDate = Calendar.getInstance();
				CurrentDate.set(Calendar.HOUR_OF_DAY, 0);
				CurrentDate.set(Calendar.MINUTE, 0);
				CurrentDate.set(Calendar.SECOND, 0);

				CompareDate.set(Calendar.HOUR_OF_DAY, 0);
				CompareDate.set(Calendar.MINUTE, 0);
				CompareDate.set(Calendar.SECOND, 0);

				CompareDate = Calendar.getInstance();
				// Steps back one minute per fetched record, so every day the new records may touch
				// gets recalculated.
				CompareDate.add(Calendar.MINUTE, -Minutedata.size());

				while (CompareDate.getTimeInMillis() < CurrentDate.getTimeInMillis()) {
					
					if (db.DailyTableRowCounter(sdf_tablename.format(CompareDate.getTime())) >  0)
						db.DailyReCalcuateData(ConAdd, sdf_tablename.format(CompareDate.getTime()),false);
					else
						db.DailyReCalcuateData(ConAdd, sdf_tablename.format(CompareDate.getTime()),true);
					CompareDate.add(Calendar.DATE, 1);
				}
				Calendar Today = Calendar.getInstance();
				// Today is recalculated separately, because the loop stops at midnight and never
				// reaches the current day.
				db.DailyReCalcuateData(ConAdd,sdf_tablename.format(Today.getTime()),false);

				// The stored summary is replaced only after minute data was received, so the next
				// pointer difference is taken from the last read that brought data.
				if (Minutedata.size() > 0) {
					db.SummaryDeleteData(ConAdd);
					db.SummaryCreateData(ReadSummary);
				}
						
				//Boardcast Data Ready
				AnalogWatchDataReady();
	        }
	    };
	    Thread SaveDataThread = new Thread(SaveDatabase);
	    SaveDataThread.start();
				
		InitNotification();
		
		try {
			if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
				Handler Interval = new Handler();
				Interval.postDelayed(new Runnable() {
					public void run() {
						Log.d("DebugMessage", "Change Interval");
						SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), getRequest10(400, 1, 600));
					}
				}, 2000);

				Calendar mCalendar = Calendar.getInstance();
				int Second = mCalendar.get(Calendar.SECOND);
				// Fires 10 s after the next minute boundary: at second 45 that is 15000 + 10000 =
				// 25000 ms.
				int Waiting = (60 - Second) * 1000 + 10000;
				BatteryRepeat = new Handler();
				BatteryRepeat.postDelayed(new Runnable() {
					public void run() {
						// Periodic requests are skipped while the watch is disconnected or the
						// "Firmware_Update_Go" preference is set.
						if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
							BatteryLevel = 0;
							Log.d("DebugMessage", "Request Batery Level!");
							SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(),WatchCommand.AskWatchBattery());
							WriteDownActionLog("Request Battery Level");
						}
					}
				}, 5000);

				WriteDownActionLog("Waiting Counter : " + Waiting);
				Log.d("DebugMessage", "Check Waiting number : " + Waiting+"  "+Waiting / 1000);

				// Second 10 of the next minute, the same moment the Waiting delay aims at, so the
				// alarm lines up with the minute cycle.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.SECOND, 10);
				cal.add(Calendar.MINUTE, 1);
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				Log.d("DebugMessage","Check time waiting : " + sdf.format(cal.getTime()));

				Intent intent = new Intent(this, SMSReceiver.class);
				intent.putExtra("msg", "Per_minutes_AW");
				// Request code 1 with FLAG_ONE_SHOT; the alarm fires once and is not repeated
				// here.
				PendingIntent pi = PendingIntent.getBroadcast(this, 1,intent, PendingIntent.FLAG_ONE_SHOT);
				AlarmManager am = (AlarmManager) this.getSystemService(this.ALARM_SERVICE);
				am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);

				// Re-Send ANCS Data
				if (ANCS_List.size() > 0) {
					ReSend_ANCS = new Timer();
					ReSend_ANCS.schedule(new TimerTask() {
						public void run() {
							SendANCS_NewAnalogueLong_First(
									mBluetoothLeService.getSupportGattServices(),
									Integer.valueOf(ANCS_List.get(0).get("ID")),
									ANCS_List.get(0).get("Time"),
									ANCS_List.get(0).get("Info"));
						}
					}, 3500);

				}

			} else {
				if (!Prefs.getBoolean("Firmware_Update_Go", false))
					SendWatchData(mBluetoothLeService.getSupportGattServices(),ChangeToSlow());

				// Set RTC
				Calendar Time = Calendar.getInstance();
				SendWatchData(
						mBluetoothLeService.getSupportGattServices(),
						WatchCommand.SetTime(Time.get(Calendar.YEAR),
								Time.get(Calendar.MONTH) + 1,
								Time.get(Calendar.DAY_OF_MONTH),
								Time.get(Calendar.HOUR_OF_DAY),
								Time.get(Calendar.MINUTE),
								Time.get(Calendar.SECOND), true,
								Prefs.getInt("Analog_Watch_Time_Zone", 40)));

				// Request summary data at the next minute
				Calendar mCalendar = Calendar.getInstance();
				int Second = mCalendar.get(Calendar.SECOND);
				int Waiting = (60 - Second) * 1000 + 10000;
				NextRepeat = new Handler();
				NextRepeat.postDelayed(new Runnable() {
					public void run() {
						if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
							MinuteDataset = new ArrayList<String>();
							DailyDataset = new ArrayList<String>();
							ResetDataset = new ArrayList<String>();
							SummaryData = "";
							SendWatchData(mBluetoothLeService.getSupportGattServices(),WatchCommand.getSummaryData());
						}
					}
				}, Waiting);

				BatteryRepeat = new Handler();
				BatteryRepeat.postDelayed(new Runnable() {
					public void run() {
						if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
							BatteryLevel = 0;
							SendWatchData(mBluetoothLeService.getSupportGattServices(),WatchCommand.AskWatchBattery());
						}
					}
				}, Waiting - 5000);
			}
		} catch (Exception e) {

		}
	}

	private byte[] ChangeToSlow() {
		byte[] data = new byte[7];
		data[0] = (byte) 0xe0;
		data[1] = (byte) 0xf4;
		data[2] = (byte) 0x01;
		data[3] = (byte) 0x00;
		data[4] = (byte) 0x00;
		data[5] = (byte) 0x58;
		data[6] = (byte) 0x02;
		return data;
	}
	
	// Needs both the notify and write characteristics of the notification service; if either is
	// missing, or the service list is null, the link is dropped and the service unbound.
	private void RequestWatchData(final List<BluetoothGattService> gattServices) {
		if (gattServices != null) {
			String uuid = null;
			BluetoothGattCharacteristic writecharacteristic = null;
			BluetoothGattCharacteristic receivedcharacteristic = null;

			for (BluetoothGattService gattService : gattServices) {
				uuid = gattService.getUuid().toString();
				if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_SERVICE)) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						uuid = gattCharacteristic.getUuid().toString();
						if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION))
							receivedcharacteristic = gattCharacteristic;
						else if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_WRITE))
							writecharacteristic = gattCharacteristic;
					}
				}
			}

			if (writecharacteristic != null && receivedcharacteristic != null) {

				if (mBluetoothLeService == null) {
					unbindService(mServiceConnection);
					return;
				}

				final int charaProp = receivedcharacteristic.getProperties();
				if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
					try {
						mBluetoothLeService.setCharacteristicNotification(receivedcharacteristic, true);
					} catch (Exception Ex) {
					}
				}

				// Blocks the calling thread for 1.5 s after notifications are enabled.
				try {
					Thread.sleep(1500);
				} catch (Exception e) {
				}

			} else {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			}
		} else {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e) {
			}
		}

	}

	// Reads the BLE version characteristic once; the value comes back through the BLE service's
	// read callback, not from this method.
	private void RequestWatchBleVersion(final List<BluetoothGattService> gattServices) {
		if (gattServices != null) {
			String uuid = null;
			BluetoothGattCharacteristic receivedcharacteristic = null;

			for (BluetoothGattService gattService : gattServices) {
				uuid = gattService.getUuid().toString();
				if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_DEVICE)) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						uuid = gattCharacteristic.getUuid().toString();
						if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_BLE_VERSION))
							receivedcharacteristic = gattCharacteristic;
					}
				}
			}

			if (receivedcharacteristic != null) {
				mBluetoothLeService.readCharacteristic(receivedcharacteristic);
			}
		} else {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e) {
			}
		}
	}

	// Writes to the notification service's write characteristic. A null service list or a missing
	// characteristic means nothing is sent.
	private void SendWatchData(final List<BluetoothGattService> gattServices, final byte[] data) {
		if (gattServices != null) {
			String uuid = null;
			boolean Issuccess = false;
			BluetoothGattCharacteristic writecharacteristic = null;

			if (!Issuccess) {
				for (BluetoothGattService gattService : gattServices) {
					uuid = gattService.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_SERVICE)) {
						List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
						for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
							uuid = gattCharacteristic.getUuid().toString();
							if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_WRITE))
								writecharacteristic = gattCharacteristic;
						}
					}
				}
			}

			if (writecharacteristic != null) {
				for(int i=0;i<data.length;i++){					
				   // Logs each byte as an unsigned value from 0 to 255.
				   Log.d("DebugMessage", i+" : "+(data[i]&0xff));
				}
				mBluetoothLeService.writeCharacteristic(writecharacteristic, data);
			} else
				Log.d("DebugMessage", "Null");
		}
	}

	private void SendWatchData_SetNoti(final List<BluetoothGattService> gattServices, final byte[] data, boolean selection) {
		if (gattServices == null)
			Log.d("DebugMessage", "Null 0");
		else {
			String uuid = null;
			boolean Issuccess = false;
			BluetoothGattCharacteristic writecharacteristic = null;
			if (!Issuccess) {
				for (BluetoothGattService gattService : gattServices) {
					uuid = gattService.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_SERVICE)) {
						List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
						for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
							uuid = gattCharacteristic.getUuid().toString();
							if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_WRITE))
								writecharacteristic = gattCharacteristic;
						}
					}
				}
			}

			if (writecharacteristic != null) {
				mBluetoothLeService.writeCharacteristic(writecharacteristic, data);
				// Notification setup runs again after every write made through this method.
				InitNotification();
			}
		}
	}
}
