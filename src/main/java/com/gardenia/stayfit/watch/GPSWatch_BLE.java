package com.gardenia.stayfit.watch;

/*
 * The GPS watch's link (Bluetooth LE): plain command and answer over one service 0000fff0-…,
 * the app writes to characteristic fff2 and the watch notifies on characteristic fff1.
 * A message is [code, length, payload of length bytes], written or notified in pieces of 20 bytes,
 * each message starting a new piece. Numbers are little-endian, unsigned unless marked signed.
 *
 *   app writes                          watch answers
 *   0x01 info                           0x81 version major (1), minor (1), needs update 1/0 (1)
 *   0x02 count                          0x82 records held (2)
 *   0x03 summary, record (2)            0x83 the fields of BLEwatch_summary: distance m (4), speed 0.01 km/h (2),
 *                                            duration s (4), heart rate (1), max heart rate (1), calories 0.01 kcal (4),
 *                                            type (1), start time s since 1970 on the watch's local clock (4), s in
 *                                            normal, high, low zone (2 each)
 *   0x04 laps, record (2)               0x84 per lap, the fields of BLEwatch_lap: number (1), calories (2),
 *                                            heart rate (1), duration s (4), distance m (4), speed 0.01 km/h (2),
 *                                            latitude, longitude 1e-6 degree (4 signed each); then 0x8F (empty)
 *   0x05 points, record (2)             0x85 per point, the fields of BLEwatch_point: latitude, longitude 1e-6 degree
 *                                            (4 signed each), speed 0.01 km/h (2), heart rate (1), altitude m
 *                                            (2 signed), distance dm (4 signed); then 0x8F (empty)
 *   0x06 config: flags (2) bit 0..12 =  0x86 (empty)
 *        alarm, clock sync, DST, scroll, keytone, nautical, auto lap, delete after sync, HR alert,
 *        interval activity 1..4 on; alarm hour, minute, dual time (24 = +0), lap distance 0.1,
 *        HR upper, HR lower, interval repeat, profile (1 each); interval 1..4 activity, minute,
 *        second (1 each); the profile's six display fields (1 each); local time s since 1970 when
 *        clock sync is on, else 0 (4)
 *   0x07 firmware, size (4), CRC32 (4)  0x87 (empty); the app then writes the image in raw 20-byte blocks
 *                                       0x88 after the last block: 1 image good (the watch restarts), 0 bad
 */

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.ulity.GattUtility;

public class GPSWatch_BLE {

	public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	private static final UUID CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static final int MODE_HISTORY = 0, MODE_SETTING = 1, MODE_PAIRING = 2;
	private static final long RETRY_PERIOD = 10000;

	private static final String[] CONFIG_FLAGS = { "Setting_Watch_Alarm", "Setting_Watch_Clock", "Setting_Watch_DST",
			"Setting_Watch_Scroll", "Setting_Watch_Keytone", "Setting_Watch_Neutical", "Setting_Watch_Auto",
			"Setting_Watch_Delete_All", "Setting_Watch_HR_Alert", "Setting_Watch_Act_1", "Setting_Watch_Act_2",
			"Setting_Watch_Act_3", "Setting_Watch_Act_4" };
	private static final boolean[] CONFIG_FLAGS_DEFAULT = { false, false, false, false, true, false, false, false,
			false, true, true, true, true };
	// The display fields' defaults of each profile, as Settings_Watch shows them.
	private static final int[][] PROFILE_DEFAULT = { { 3, 0, 8, 6, 2, 1 }, { 10, 0, 3, 9, 2, 1 },
			{ 0, 0, 3, 11, 2, 1 }, { 0, 3, 3, 6, 2, 5 }, { 4, 1, 0, 12, 0, 13 } };
	private static final String[] PROFILE_FIELDS = { "11", "12", "13", "21", "22", "23" };

	private final Context context;
	private final DatabaseHandler db;
	private final SharedPreferences Prefs;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BluetoothGatt Gatt;
	private BluetoothGattCharacteristic Tx;
	private boolean Ready = false, Busy = false, Reminded = false, GotData = false;
	private int Mode = MODE_HISTORY;
	private final LinkedList<byte[]> Queue = new LinkedList<byte[]>();
	private byte[] Rx_Msg;
	private int Rx_Got;

	private String Version = "";
	private int Count, Record;
	private BLEwatch_summary Summary;
	private ArrayList<BLEwatch_lap> Laps;
	private ArrayList<BLEwatch_point> Points;

	private byte[] Fw_Image;
	private int Fw_Sent;
	private boolean Fw_Sending = false;
	private int Percentage = 0;

	public GPSWatch_BLE(Context context, DatabaseHandler db, SharedPreferences Prefs) {
		this.context = context;
		this.db = db;
		this.Prefs = Prefs;
	}

	private BluetoothAdapter Adapter() {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}

	//---------------------- Connection ----------------------

	/** Connects to the paired watch (or asks again when connected); retries until StopDummy. */
	public void Connect(int mode) {
		String Address = Prefs.getString("Setting_Watch_Device_ID", "---");
		if (Address.equals("---") || Adapter() == null)
			return;
		Mode = mode;
		if (Ready) {
			Send(0x01);
		} else if (Gatt == null) {
			Open(Adapter().getRemoteDevice(Address));
			handler.removeCallbacks(Dummy);
			handler.postDelayed(Dummy, RETRY_PERIOD);
		}
	}

	private final Runnable Dummy = new Runnable() {
		@Override
		public void run() {
			if (Ready)
				return;
			Close();
			Connect(Mode);
		}
	};

	public void StopDummy() {
		handler.removeCallbacks(Dummy);
	}

	public void Scan() {
		BluetoothAdapter adapter = Adapter();
		if (adapter == null)
			return;
		Disconnect();
		adapter.startLeScan(new UUID[] { SERVICE }, ScanCallback);
	}

	private final BluetoothAdapter.LeScanCallback ScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (Gatt != null)
						return;
					Adapter().stopLeScan(ScanCallback);
					Mode = MODE_PAIRING;
					Open(device);
				}
			});
		}
	};

	public void Disconnect() {
		handler.removeCallbacks(Dummy);
		if (Gatt != null) {
			Close();
			Broadcast("Device_DisConnected");
		}
	}

	public void Unpair() {
		BluetoothAdapter adapter = Adapter();
		if (adapter != null)
			adapter.stopLeScan(ScanCallback);
		Disconnect();
	}

	private void Open(BluetoothDevice device) {
		Reminded = false;
		Gatt = device.connectGatt(context, false, Callback);
	}

	private void Close() {
		BluetoothGatt gatt = Gatt;
		Gatt = null;
		Ready = false;
		Busy = false;
		Fw_Sending = false;
		Queue.clear();
		Rx_Msg = null;
		Rx_Got = 0;
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
	}

	private final BluetoothGattCallback Callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt != Gatt)
						return;
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						gatt.discoverServices();
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						Close();
						Broadcast("Device_DisConnected");
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					BluetoothGattService service = gatt.getService(SERVICE);
					if (gatt != Gatt || service == null)
						return;
					Tx = service.getCharacteristic(WRITE);
					BluetoothGattCharacteristic Rx = service.getCharacteristic(NOTIFY);
					GattUtility.EnableNotify(gatt, Rx, CONFIG_DESCRIPTOR, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				}
			});
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt != Gatt)
						return;
					Ready = true;
					handler.removeCallbacks(Dummy);
					if (Mode == MODE_HISTORY)
						Broadcast("Device_Connected");
					Send(0x01);
				}
			});
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt != Gatt)
						return;
					Busy = false;
					Next();
				}
			});
		}

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			final byte[] piece = characteristic.getValue().clone();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt == Gatt)
						Received(piece);
				}
			});
		}
	};

	//---------------------- Messages ----------------------

	private void Send(int code, int... payload) {
		byte[] message = new byte[2 + payload.length];
		message[0] = (byte) code;
		message[1] = (byte) payload.length;
		for (int i = 0; i < payload.length; i++)
			message[2 + i] = (byte) payload[i];
		for (int i = 0; i < message.length; i += 20)
			Queue.add(Arrays.copyOfRange(message, i, Math.min(i + 20, message.length)));
		Next();
	}

	private void Next() {
		if (Busy || Gatt == null)
			return;
		byte[] value = Queue.poll();
		if (value == null && Fw_Sending && Fw_Sent < Fw_Image.length) {
			value = Arrays.copyOfRange(Fw_Image, Fw_Sent, Math.min(Fw_Sent + 20, Fw_Image.length));
			Fw_Sent += value.length;
			Percentage = (int) (Fw_Sent * 999L / Fw_Image.length);
			Broadcast("Firmware_Updating");
		}
		if (value == null)
			return;
		Busy = true;
		Tx.setValue(value);
		Gatt.writeCharacteristic(Tx);
	}

	private void Received(byte[] piece) {
		if (Rx_Msg == null)
			Rx_Msg = new byte[2 + (piece[1] & 0xFF)];
		int n = Math.min(piece.length, Rx_Msg.length - Rx_Got);
		System.arraycopy(piece, 0, Rx_Msg, Rx_Got, n);
		Rx_Got += n;
		if (Rx_Got < Rx_Msg.length)
			return;
		byte[] message = Rx_Msg;
		Rx_Msg = null;
		Rx_Got = 0;
		Answer(message[0] & 0xFF, ByteBuffer.wrap(message, 2, message.length - 2).order(ByteOrder.LITTLE_ENDIAN));
	}

	private void Answer(int code, ByteBuffer in) {
		Log.d("DebugMessage", "GPS watch answer: " + Integer.toHexString(code));
		switch (code) {
		case 0x81: // info
			Version = "v" + (in.get() & 0xFF) + "." + (in.get() & 0xFF);
			boolean NeedUpdate = in.get() != 0;
			Prefs.edit().putString("Setting_GPS_Device_Version", Version).commit();
			if (NeedUpdate)
				Prefs.edit().putBoolean("GPS_Need_Update", true).commit();
			if (Mode == MODE_PAIRING) {
				Prefs.edit().putString("Setting_Watch_Device_ID", Gatt.getDevice().getAddress()).putBoolean("Device_GPS", true).commit();
				Mode = MODE_SETTING;
				Reminded = NeedUpdate;
				Broadcast(NeedUpdate ? "Device_Remind_Update" : "Device_Find");
				if (!NeedUpdate)
					Broadcast("Finish_Pairing");
			} else if (Mode == MODE_SETTING) {
				if (NeedUpdate && !Reminded) {
					Reminded = true;
					Broadcast("Device_Remind_Update");
				} else {
					Broadcast("StandBy_Ready");
				}
			} else {
				GotData = false;
				Send(0x02);
			}
			break;
		case 0x82: // count
			Count = in.getShort() & 0xFFFF;
			Record = 0;
			NextRecord();
			break;
		case 0x83: // summary
			double distance = (in.getInt() & 0xFFFFFFFFL) / 1000.0;
			double speed = (in.getShort() & 0xFFFF) / 100.0;
			int duration = in.getInt();
			int hr = in.get() & 0xFF;
			int hr_max = in.get() & 0xFF;
			int calories = in.getInt();
			int type = in.get() & 0xFF;
			long Start = (in.getInt() & 0xFFFFFFFFL) * 1000;
			Start -= TimeZone.getDefault().getOffset(Start); // the watch's clock runs on local time (SendConfig)
			String Start_S = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Start);
			// a record downloaded before is skipped, even when it was deleted on the phone since
			if (db.GPSWatch_checkDataBase(Start_S) || Prefs.getStringSet("GPS_Watch_Downloaded", new HashSet<String>()).contains(Start_S)) {
				Record++;
				NextRecord();
				break;
			}
			Summary = new BLEwatch_summary(type, Start, Start_S, distance, speed, duration, calories, hr, hr_max,
					in.getShort() & 0xFFFF, in.getShort() & 0xFFFF, in.getShort() & 0xFFFF,
					Prefs.getString("Setting_User_Unique_Code", "---"), Version);
			Laps = new ArrayList<BLEwatch_lap>();
			Points = null;
			if (!GotData)
				Broadcast("Device_Get_Data");
			GotData = true;
			Send(0x04, Record & 0xFF, Record >> 8);
			break;
		case 0x84: // one lap
			int lap = in.get() & 0xFF;
			int lap_cal = in.getShort() & 0xFFFF;
			int lap_hr = in.get() & 0xFF;
			int lap_duration = in.getInt();
			double lap_distance = (in.getInt() & 0xFFFFFFFFL) / 1000.0;
			double lap_speed = (in.getShort() & 0xFFFF) / 100.0;
			Laps.add(new BLEwatch_lap(Summary.getStartTime_S(), lap, lap_distance, lap_duration, lap_speed,
					Pace(lap_speed), in.getInt() / 1e6, in.getInt() / 1e6, lap_cal, lap_hr));
			break;
		case 0x85: // one point
			double lat = in.getInt() / 1e6, lon = in.getInt() / 1e6;
			double point_speed = (in.getShort() & 0xFFFF) / 100.0;
			BLEwatch_point point = new BLEwatch_point(lat, lon, in.get() & 0xFF, in.getShort());
			point.setSpeed(point_speed);
			point.setDistance(in.getInt());
			Points.add(point);
			break;
		case 0x8F: // end of a list
			if (Points == null) {
				Points = new ArrayList<BLEwatch_point>();
				Send(0x05, Record & 0xFF, Record >> 8);
			} else {
				db.CreateGPSWatchSummary(Summary, Prefs.getString("Setting_User_Unique_Code", "---"));
				for (BLEwatch_lap oneLap : Laps)
					db.CreateGPSLapData(oneLap);
				db.CreateGPSSecondData_new(Points, Summary.getStartTime_S(), true);
				HashSet<String> Downloaded = new HashSet<String>(Prefs.getStringSet("GPS_Watch_Downloaded", new HashSet<String>()));
				Downloaded.add(Summary.getStartTime_S());
				Prefs.edit().putStringSet("GPS_Watch_Downloaded", Downloaded).commit();
				Broadcast("Device_Get_Data_Show");
				Record++;
				NextRecord();
			}
			break;
		case 0x87: // firmware accepted: blocks follow
			Fw_Sending = true;
			Next();
			break;
		case 0x88: // firmware written
			Fw_Sending = false;
			if (in.get() == 1) {
				Percentage = 1000;
				Broadcast("Firmware_Updating");
			} else {
				Broadcast("Firmware_Update_Failed");
			}
			break;
		}
	}

	private void NextRecord() {
		if (Record < Count)
			Send(0x03, Record & 0xFF, Record >> 8);
		else if (GotData)
			Broadcast("Device_Get_Data_Finished");
	}

	/** Minutes and seconds per km, "----" when standing. */
	private static String Pace(double speed) {
		if (speed <= 0)
			return "----";
		int second = (int) Math.round(3600 / speed);
		return String.format("%02d:%02d", second / 60, second % 60);
	}

	//---------------------- Settings and firmware ----------------------

	public void SendConfig() {
		if (!Ready)
			return;
		int flags = 0;
		for (int i = 0; i < CONFIG_FLAGS.length; i++)
			if (Prefs.getBoolean(CONFIG_FLAGS[i], CONFIG_FLAGS_DEFAULT[i]))
				flags |= 1 << i;
		int Profile = Prefs.getInt("User_Watch_User_Profile", 0);
		long Now = System.currentTimeMillis();
		int Time = (flags & 2) == 0 ? 0 : (int) ((Now + TimeZone.getDefault().getOffset(Now)) / 1000);
		int[] config = new int[32];
		int[] values = { flags & 0xFF, flags >> 8, Prefs.getInt("User_Watch_Alarm_1_Hour", 8),
				Prefs.getInt("User_Watch_Alarm_1_Minute", 0), Prefs.getInt("User_Watch_Dual_Time", 25),
				Prefs.getInt("Setting_Watch_Lap_Distance", 10), Prefs.getInt("User_Watch_HeartRate_Upper", 180),
				Prefs.getInt("User_Watch_HeartRate_Lower", 100), Prefs.getInt("User_Watch_Interval_Repeat", 2), Profile };
		System.arraycopy(values, 0, config, 0, values.length);
		for (int i = 0; i < 4; i++) {
			config[10 + i * 3] = Prefs.getInt("User_Watch_Interval_" + (i + 1) + "_Activity", i);
			config[11 + i * 3] = Prefs.getInt("User_Watch_Interval_" + (i + 1) + "_Minute", 5 - i);
			config[12 + i * 3] = Prefs.getInt("User_Watch_Interval_" + (i + 1) + "_Second", 0);
		}
		for (int i = 0; i < 6; i++)
			config[22 + i] = Prefs.getInt("User_Watch_User_Profile_" + (Profile + 1) + "_" + PROFILE_FIELDS[i],
					PROFILE_DEFAULT[Profile][i]);
		for (int i = 0; i < 4; i++)
			config[28 + i] = Time >> (8 * i);
		Send(0x06, config);
	}

	public void FirmwareUpdate(final File Firmware) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] image = new byte[(int) Firmware.length()];
					FileInputStream in = new FileInputStream(Firmware);
					int got = 0;
					while (got < image.length)
						got += in.read(image, got, image.length - got);
					in.close();
					CRC32 crc = new CRC32();
					crc.update(image);
					Fw_Image = image;
					Fw_Sent = 0;
					Percentage = 0;
					int size = image.length, sum = (int) crc.getValue();
					Send(0x07, size, size >> 8, size >> 16, size >> 24, sum, sum >> 8, sum >> 16, sum >> 24);
				} catch (Exception e) {
					Log.d("DebugMessage", "GPS watch firmware not read: " + e);
				}
			}
		});
	}

	public int FirmwareUpdate_Percentage() {
		return Percentage;
	}

	private void Broadcast(String Sending) {
		Intent intent = new Intent("GPS_Connected");
		intent.putExtra("Broadcast_Sending", Sending);
		context.sendBroadcast(intent);
	}
}
