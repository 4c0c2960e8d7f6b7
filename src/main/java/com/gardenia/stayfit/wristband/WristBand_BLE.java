package com.gardenia.stayfit.wristband;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeSet;
import java.util.UUID;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;
import com.fenvinia.data.Data_Summary;
import com.fenvinia.decode.Decode_HeartRate;
import com.fenvinia.decode.Decode_HeartRateLogging;
import com.fenvinia.decode.Decode_Summary;
import com.fenvinia.ulity.AlarmManager_Noti;
import com.fenvinia.ulity.DailyDataSeperator;
import com.fenvinia.ulity.MinuteDataSeperator;
import com.fenvinia.ulity.SessionDataSeperator;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.ulity.GattUtility;
import com.solviria.ble.SampleGattAttributes;

/**
 * The band's BLE link: scan, connect, read the band's data into the SDK store (Wristband_SDK.db)
 * and carry it into the app's store, push the settings and send firmware.
 *
 * Protocol. Service ANALOG_WATCH_16008_ADVERT_SERVICE; the app writes commands to
 * STATUS_REQUEST, the band answers on STATUS_RECEIVE (notify, in pieces of up to 20 bytes that the
 * app joins up to the length it expects) and sends its live values on STATUS_CURRENT (notify).
 * Numbers are little-endian.
 *  10                    -> 10 major minor: firmware version, kept as "v<major>.<minor>"
 *  14                    -> the summary, 25 bytes, as Decode_Summary reads it (15 08 ...); the
 *                           reset time and date are the band's clock now, the minute pointer the
 *                           minute in progress; the HR model puts its workout count in byte 7,
 *                           its heart-rate logging pointer in bytes 8/9 and the logging total in
 *                           bytes 23/24.
 *  03 n 00               -> the day n days back (DailyDataSeperator), 23 bytes in Data_Daily's
 *                           order: yy MM dd, distance 4, step 4, calories 4, deep 2, light 2,
 *                           wake 2, active 2.
 *  01 p p q q / 01 c c 00 00 -> minutes q..p, or the c minutes below the last block asked (the
 *                           c minutes up to the pointer when none was) (MinuteDataSeperator),
 *                           4 bytes each, oldest first: flags (80 sleep, 40 active, 3F type),
 *                           steps, metres, calories in 0.1 kcal.
 *  2D n 00               -> workout n (SessionDataSeperator, HR model): Decode_HeartRate's
 *                           48-byte header with the sample count in bytes 7/8, then the samples.
 *  35 h 00               -> the heart-rate logging of the last h hours, 12 five-minute samples
 *                           an hour, oldest first, 255 where none was taken.
 *  current (notify)      step 4, distance 4 (0.1 mm), calories 2 (kcal), active minutes 2,
 *                        battery % 1.
 *  20 alarm: on h m for alarms 1..3; 21 goal: step 4, distance 4 (m), calories 2, step
 *  alert on; 22 display: goal shown, time shown, goal type; 23 stride: auto, walk cm, run cm;
 *  24 other: tilt, beep, left hand; 25 sleep: auto, sleep h m, wake h m; 26 HR alert: alert,
 *  max, audible, visual, profile, upper, lower, maximum; 27 HR display: automatic, duration,
 *  distance, pace, speed, step, calories, time; 28 HR logging: logging, span on, interval,
 *  start h m, end h m. Each is answered with its command byte and 00.
 *  40 size 4             -> 40 00, then the image in 20-byte writes (each answered by the write
 *                           callback), then 41 -> 41 00 and the band restarts.
 *  50                    -> 50 00, the band clears its data and settings.
 * While the band stays connected, a sync runs again each minute (AlarmManager_Noti's
 * Minute_Repeater), so the day shown keeps up with the band.
 */
public class WristBand_BLE {

	private static final String TAG = "Wristband_Debug";

	private Context context;
	private SharedPreferences Prefs;
	private DatabaseHandler db;
	private com.fenvinia.data.DatabaseHandler SDK_db;
	private BluetoothAdapter Adapter;
	private BluetoothGatt Gatt;
	private BluetoothGattCharacteristic Request_Char, Receive_Char, Current_Char;

	private boolean Connected = false, Scanning = false, Syncing = false, SyncWhenReady = false, ResumeWhenReady = false;
	private int BatteryLevel = -1;
	private int FirmwarePercentage = 0;
	private byte[] Firmware;
	private int FirmwareSent;

	// the commands still to send, the one being answered and its reply so far
	private LinkedList<byte[]> Queue = new LinkedList<byte[]>();
	private byte[] Asked;
	private byte[] Reply = new byte[0];

	// what a sync reads before it is stored
	private Data_Summary Summary;
	private Calendar BandTime;
	private MinuteDataSeperator Minutes;
	private SessionDataSeperator Workouts;
	private int Minute_End;
	private ArrayList<Data_Daily> Dailies = new ArrayList<Data_Daily>();
	private ArrayList<Data_Fourbyte> MinuteData = new ArrayList<Data_Fourbyte>();
	private ArrayList<Data_HeartRate> WorkoutData = new ArrayList<Data_HeartRate>();
	private ArrayList<HashMap<String, String>> LoggingData = new ArrayList<HashMap<String, String>>();

	public WristBand_BLE(Context context, SharedPreferences Prefs, DatabaseHandler db) {
		this.context = context;
		this.Prefs = Prefs;
		this.db = db;
		SDK_db = new com.fenvinia.data.DatabaseHandler(context);
		Adapter = BluetoothAdapter.getDefaultAdapter();
		context.registerReceiver(MinuteReceiver, new IntentFilter("Minute_Repeater"));
	}

	private final BroadcastReceiver MinuteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Connected && Firmware == null)
				StartSync();
		}
	};

	/** The next sync: second 10 of the next minute, as a one-shot alarm. */
	private PendingIntent NextMinute() {
		Intent intent = new Intent(context, AlarmManager_Noti.class);
		intent.putExtra("msg", "Per_minutes");
		return PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_ONE_SHOT);
	}

	public boolean isConnected() { return Connected; }
	public int getBatteryLevel() { return BatteryLevel; }
	public int getFirmwarePercentage() { return FirmwarePercentage; }

	private boolean isHRModel() {
		return Prefs.getString("Setting_Band_Device_Model", "---").startsWith("MKT16013");
	}

	private void Broadcast(String Sending) {
		Intent intent = new Intent("WB_Immediate_Data");
		intent.putExtra("Broadcast_Sending", Sending);
		context.sendBroadcast(intent);
	}

	//---------------------- Scan and connection ----------------------

	private final BluetoothAdapter.LeScanCallback ScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			String Name = device.getName();
			// the band names itself by its model
			if (!Scanning || Name == null || !Name.startsWith("MKT"))
				return;
			StopScanning();
			Prefs.edit().putString("Setting_Band_Device_ID", device.getAddress())
					.putString("Setting_Band_Device_Model", Name).putBoolean("Device_WB", true).commit();
			SDK_db.SummaryDeleteData(device.getAddress());
			Connect(device, false);
		}
	};

	@SuppressWarnings("deprecation")
	public void StartScanning() {
		if (Adapter == null || Scanning)
			return;
		Disconnect();
		Scanning = true;
		Adapter.startLeScan(ScanCallback);
	}

	@SuppressWarnings("deprecation")
	public void StopScanning() {
		if (Adapter == null || !Scanning)
			return;
		Scanning = false;
		Adapter.stopLeScan(ScanCallback);
	}

	/** Connects to the paired band; Sync reads its data once it is ready. */
	public void ConnectDevice(boolean Sync) {
		String ID = Prefs.getString("Setting_Band_Device_ID", "---");
		if (Adapter == null || ID.equals("---") || !BluetoothAdapter.checkBluetoothAddress(ID))
			return;
		if (Connected) {
			if (Sync)
				StartSync();
			return;
		}
		if (Gatt == null)
			Connect(Adapter.getRemoteDevice(ID), Sync);
		else
			SyncWhenReady |= Sync;
	}

	private void Connect(BluetoothDevice device, boolean Sync) {
		SyncWhenReady = Sync;
		Gatt = device.connectGatt(context, false, GattCallback);
	}

	public synchronized void Disconnect() {
		if (Gatt != null) {
			BluetoothGatt Old = Gatt;
			Gatt = null;
			Old.disconnect();
			Old.close();
		}
		if (Connected) {
			Connected = false;
			Broadcast("Device_Disconnected");
		}
		Syncing = false;
		Queue.clear();
		Asked = null;
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(NextMinute());
	}

	private final BluetoothGattCallback GattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (gatt != Gatt)
				return;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Gatt = null;
				gatt.close();
				Syncing = false;
				Asked = null;
				ResumeWhenReady |= Firmware != null;
				if (Connected) {
					Connected = false;
					Broadcast("Device_Disconnected");
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService Service = gatt.getService(UUID.fromString(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE));
			if (Service == null)
				return;
			Request_Char = Service.getCharacteristic(UUID.fromString(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST));
			Receive_Char = Service.getCharacteristic(UUID.fromString(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE));
			Current_Char = Service.getCharacteristic(UUID.fromString(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_CURRENT));
			if (Request_Char == null || Receive_Char == null || Current_Char == null)
				return;
			EnableNotify(gatt, Receive_Char);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (descriptor.getCharacteristic() == Receive_Char) {
				EnableNotify(gatt, Current_Char);
				return;
			}
			// both notifications are on: the band is ready
			Connected = true;
			Broadcast("Device_Connected");
			Queue.clear();
			Queue.add(new byte[] { 0x10 });
			if (ResumeWhenReady) {
				ResumeWhenReady = false;
				FirmwareUpdate(new File(Prefs.getString("Firmware_Update_File_WristBand", "")));
			} else if (SyncWhenReady)
				StartSync();
			else
				SendNext();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (Firmware != null && Asked == null)
				SendFirmwareBlock();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (characteristic.getUuid().equals(Current_Char.getUuid()))
				CurrentData(characteristic.getValue());
			else
				Received(characteristic.getValue());
		}
	};

	private void EnableNotify(BluetoothGatt gatt, BluetoothGattCharacteristic Char) {
		GattUtility.EnableNotify(gatt, Char, UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
				BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	}

	private void Write(byte[] Command) {
		if (Gatt == null)
			return;
		Request_Char.setValue(Command);
		Gatt.writeCharacteristic(Request_Char);
	}

	/** Sends a settings command now, or after the one being answered. */
	public synchronized void Send(byte[] Command) {
		if (!Connected)
			return;
		Queue.add(Command);
		if (Asked == null)
			SendNext();
	}

	private synchronized void SendNext() {
		if (Queue.isEmpty() || Asked != null)
			return;
		Asked = Queue.poll();
		Reply = new byte[0];
		Write(Asked);
	}

	//---------------------- Replies ----------------------

	private void CurrentData(byte[] Data) {
		if (Data == null || Data.length < 13)
			return;
		Intent intent = new Intent("WB_Immediate_Data_Current");
		intent.putExtra("Current_Step", Int(Data, 0, 4));
		intent.putExtra("Current_Distance", (double) Int(Data, 4, 4));
		intent.putExtra("Current_Calories", Int(Data, 8, 2));
		intent.putExtra("Current_Active", Int(Data, 10, 2));
		context.sendBroadcast(intent);
		BatteryLevel = Data[12] & 0xFF;
		Intent Battery = new Intent("WB_Immediate_Data");
		Battery.putExtra("Broadcast_Sending", "Device_Battery_Level");
		Battery.putExtra("Battery_Level", BatteryLevel);
		context.sendBroadcast(Battery);
	}

	private static int Int(byte[] Data, int From, int Length) {
		int Value = 0;
		for (int i = Length - 1; i >= 0; i--)
			Value = (Value << 8) + (Data[From + i] & 0xFF);
		return Value;
	}

	/** The reply's length to the command asked, once enough of it is there to tell. */
	private int ExpectedLength() {
		switch (Asked[0]) {
		case 0x14:
			return 25;
		case 0x03:
			return 23;
		case 0x01:
			return 4 * (Asked[3] == 0 && Asked[4] == 0 ? Int(Asked, 1, 2) : Int(Asked, 1, 2) - Int(Asked, 3, 2) + 1);
		case 0x2D:
			return Reply.length < 9 ? 9 : 48 + Int(Reply, 7, 2);
		case 0x35:
			return 12 * (Asked[1] & 0xFF);
		default:
			return Asked[0] == 0x10 ? 3 : 2;
		}
	}

	private synchronized void Received(byte[] Data) {
		if (Asked == null || Data == null)
			return;
		byte[] Joined = Arrays.copyOf(Reply, Reply.length + Data.length);
		System.arraycopy(Data, 0, Joined, Reply.length, Data.length);
		Reply = Joined;
		if (Reply.length < ExpectedLength())
			return;
		byte[] Command = Asked;
		Asked = null;
		try {
			Answer(Command, Reply);
		} catch (Exception e) {
			Log.d(TAG, "Reply not read: " + e);
			Queue.clear();
			Syncing = false;
		}
		if (Command[0] == 0x40 && Firmware != null)
			SendFirmwareBlock();
		else
			SendNext();
	}

	private void Answer(byte[] Command, byte[] Data) throws Exception {
		switch (Command[0]) {
		case 0x10:
			Prefs.edit().putString("Setting_Band_Device_Version", String.format("v%d.%02d", Data[1] & 0xFF, Data[2] & 0xFF)).commit();
			Broadcast("Firmware_Version_Get");
			break;
		case 0x14:
			SummaryRead(Data);
			break;
		case 0x03:
			Data_Daily Day = new Data_Daily(String.format("%02d-%02d-%02d", Data[0], Data[1], Data[2]), Int(Data, 3, 4),
					Int(Data, 7, 4), Int(Data, 11, 4), Int(Data, 15, 2), Int(Data, 17, 2), Int(Data, 19, 2), Int(Data, 21, 2));
			Day.setDeviceID(Summary.getUUID());
			Dailies.add(Day);
			break;
		case 0x01:
			MinutesRead(Command, Data);
			if (!Minutes.AllSent())
				Queue.addFirst(Minutes.GetPacket());
			break;
		case 0x2D:
			WorkoutData.add(new Decode_HeartRate(Data).decode());
			if (Workouts.getStart() > 0)
				Queue.addFirst(Workouts.GetPacket(true));
			break;
		case 0x35:
			LoggingRead(Data);
			break;
		case 0x41:
			FirmwarePercentage = 1000;
			Firmware = null;
			Broadcast("Firmware_Update_progress");
			break;
		}
		if (Syncing && Queue.isEmpty())
			SyncFinished();
	}

	//---------------------- Sync ----------------------

	public synchronized void StartSync() {
		if (!Connected || Syncing)
			return;
		Syncing = true;
		Dailies.clear();
		MinuteData.clear();
		WorkoutData.clear();
		LoggingData.clear();
		Broadcast("Data_Reading");
		Queue.add(new byte[] { 0x14 });
		SendNext();
	}

	private void SummaryRead(byte[] Data) throws Exception {
		Decode_Summary Decode = new Decode_Summary(Data);
		if (!Decode.isValidate())
			throw new Exception("not a summary");
		Summary = isHRModel() ? Decode.decode_HR_model() : Decode.decode();
		Summary.setUUID(Gatt.getDevice().getAddress());
		BandTime = Calendar.getInstance();
		BandTime.setTime(new SimpleDateFormat("yy-MM-dd HH:mm:ss").parse(Summary.getLatestDate() + " " + Summary.getLatestTime()));
		BandTime.set(Calendar.SECOND, 0);
		BandTime.set(Calendar.MILLISECOND, 0);
		Data_Summary Last = SDK_db.SummaryReadData(Summary.getUUID());

		for (int n = 0; n < Summary.getTotalDaily(); n++)
			Queue.add(new DailyDataSeperator(n).GetPacket());

		// the minutes after the last ones read, or all the band holds
		Minute_End = Math.max(Summary.getPointerMinute() - Summary.getTotalMinute(), 0);
		if (Last != null && Last.getPointerMinute() <= Summary.getPointerMinute())
			Minute_End = Math.max(Last.getPointerMinute(), Minute_End);
		Minutes = new MinuteDataSeperator(Summary.getPointerMinute(), Minute_End);
		if (!Minutes.AllSent())
			Queue.add(Minutes.GetPacket());

		if (isHRModel()) {
			Workouts = new SessionDataSeperator(Summary.getTotalWorkout());
			if (Workouts.getStart() > 0)
				Queue.add(Workouts.GetPacket(true));
			int Logging_Count = Summary.getTotalSession();
			if (Last != null)
				Logging_Count = Math.min((Summary.getPointerSession() - Last.getPointerSession() + 2016) % 2016, Logging_Count);
			int Hours = Math.min((Logging_Count + 11) / 12, 168);
			if (Hours > 0)
				Queue.add(new SessionDataSeperator(Hours).NewGetPacketCurrent(true));
		}
	}

	private void MinutesRead(byte[] Command, byte[] Data) {
		// the last minute of this block: the pointer asked, or for the tail the last one above
		// the minutes already read
		int Last = Command[3] == 0 && Command[4] == 0 ? Minute_End + Data.length / 4 : Int(Command, 1, 2);
		for (int i = 0; i < Data.length / 4; i++) {
			int Flags = Data[i * 4] & 0xFF;
			Data_Fourbyte Minute = new Data_Fourbyte(Flags & 0x3F, (Data[i * 4 + 2] & 0xFF) * 10, Data[i * 4 + 1] & 0xFF,
					(Data[i * 4 + 3] & 0xFF) * 10, (Flags & 0x80) != 0, (Flags & 0x40) != 0);
			int Pointer = Last - (Data.length / 4 - 1 - i);
			Minute.setStartTime(BandTime.getTimeInMillis() - (Summary.getPointerMinute() - Pointer) * 60000L);
			Minute.setDeviceID(Summary.getUUID());
			MinuteData.add(Minute);
		}
	}

	private void LoggingRead(byte[] Data) throws Exception {
		// two reset rows: where the read starts and where the band is now
		ArrayList<HashMap<String, Object>> Rows = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> Start = new HashMap<String, Object>();
		Start.put("Data_Reset_Date", "00-00-00");
		Start.put("Data_Reset_HeartRate_Pointer", (Summary.getPointerSession() - Data.length + 2016 * 2) % 2016);
		Start.put("Data_Reset_HeartRate_Open", false);
		Rows.add(Start);
		HashMap<String, Object> Now = new HashMap<String, Object>();
		Now.put("Data_Reset_Date", Summary.getLatestDate());
		Now.put("Data_Reset_Time", Summary.getLatestTime());
		Now.put("Data_Reset_HeartRate_Pointer", Summary.getPointerSession());
		Now.put("Data_Reset_HeartRate_Open", Summary.getCheckingHR());
		Rows.add(Now);
		LoggingData.addAll(new Decode_HeartRateLogging(Data).decode(Rows, (Calendar) BandTime.clone()));
	}

	/** Stores what the sync read into the SDK store, then carries it into the app's store. */
	private void SyncFinished() {
		Syncing = false;
		String ID = Summary.getUUID();
		TreeSet<String> Days = new TreeSet<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		boolean MinutesStored = true;

		if (!MinuteData.isEmpty()) {
			SDK_db.MinuteCreateData(ID, MinuteData);
			// a minute ending at midnight belongs to the day before; each day has its table
			for (Data_Fourbyte Minute : MinuteData)
				if (Days.add(sdf.format(Minute.getStartTime() - 1)))
					db.MinuteDataTableCreate(Minute.getStartTime() - 1, false);
			try {
				db.MinuteCreateData(ID, MinuteData, false);
			} catch (Exception e) {
				Log.d(TAG, "Minutes not stored: " + e);
				MinutesStored = false;
			}
		}

		for (Data_Daily Day : Dailies) {
			SDK_db.DailyDeleteDayData(ID, Day.getDate());
			Days.add(Day.getDate());
		}
		SDK_db.DailyCreateData(ID, Dailies);

		// only a workout new to the SDK store is carried over: one deleted on the phone stays deleted
		for (Data_HeartRate Workout : WorkoutData)
			if (!SDK_db.HeartRate_WorkoutExist(Workout.getDate())) {
				SDK_db.HeartRateCreateData(Workout, ID);
				db.HeartRateCreateData(Workout, ID);
			}

		if (!LoggingData.isEmpty()) {
			SDK_db.HeartRate_LoggingCreate(LoggingData);
			db.HeartRate_LoggingCreate(SDK_db.HeartRate_LoggingRead());
		}

		// the totals of the minutes first: a day row is only raised later, so the band's own
		// totals fill the days it holds no minutes of
		for (String Day : Days)
			db.DailyReCalcuateData(ID, Day, false);
		db.createWBData(Dailies, Prefs.getString("Setting_User_Unique_Code", "---"));
		((Aldi_application) context).DataSynchronization();

		if (MinutesStored && SDK_db.SummaryReadData(ID) == null)
			SDK_db.SummaryCreateData(Summary);
		else if (MinutesStored)
			SDK_db.SummaryUpdatDate(Summary);
		Broadcast("Data_Finished");
		Calendar Next = Calendar.getInstance();
		Next.set(Calendar.SECOND, 10);
		Next.add(Calendar.MINUTE, 1);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, Next.getTimeInMillis(), NextMinute());
	}

	//---------------------- Firmware ----------------------

	public void FirmwareUpdate(File Image) {
		try {
			FileInputStream in = new FileInputStream(Image);
			byte[] Data = new byte[(int) Image.length()];
			int Read = 0;
			while (Read < Data.length)
				Read += in.read(Data, Read, Data.length - Read);
			in.close();
			Firmware = Data;
		} catch (Exception e) {
			Log.d(TAG, "Firmware not read: " + e);
			return;
		}
		FirmwareSent = 0;
		FirmwarePercentage = 0;
		Prefs.edit().putBoolean("Firmware_Update_Resume_WristBand", true)
				.putString("Firmware_Update_File_WristBand", Image.getPath()).commit();
		int Size = Firmware.length;
		Send(new byte[] { 0x40, (byte) Size, (byte) (Size >> 8), (byte) (Size >> 16), (byte) (Size >> 24) });
	}

	/** The image of an update cut off is sent again from its start once the band is ready. */
	public void ResumeFirmware() {
		ResumeWhenReady = true;
	}

	private void SendFirmwareBlock() {
		if (FirmwareSent >= Firmware.length) {
			Send(new byte[] { 0x41 });
			return;
		}
		int Length = Math.min(20, Firmware.length - FirmwareSent);
		byte[] Block = Arrays.copyOfRange(Firmware, FirmwareSent, FirmwareSent + Length);
		FirmwareSent += Length;
		int Percentage = (int) (FirmwareSent * 999L / Firmware.length);
		boolean Step = Percentage / 10 != FirmwarePercentage / 10 || FirmwareSent == Length;
		FirmwarePercentage = Percentage;
		if (Step)
			Broadcast("Firmware_Update_progress");
		Write(Block);
	}
}
