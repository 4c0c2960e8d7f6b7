package com.gardenia.stayfit.bloodpressure;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.ulity.GattUtility;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

/**
 * Link to the blood-pressure meter: the Bluetooth SIG Blood Pressure profile.
 * <pre>
 * - Scan for the Blood Pressure service 0x1810 (15 s) and connect to the first meter found.
 * - Discover services, then enable indications on the Blood Pressure Measurement 0x2A35 by writing
 *   0x0002 to its Client Characteristic Configuration descriptor 0x2902.
 * - The meter indicates each stored measurement, then disconnects. A measurement is
 *     flags          1 byte: bit 0 units (0 mmHg, 1 kPa), bit 1 time stamp, bit 2 pulse rate,
 *                    bit 3 user ID, bit 4 measurement status present
 *     systolic, diastolic, mean arterial pressure: 3 SFLOAT
 *     time stamp     (bit 1) year (uint16), month, day, hours, minutes, seconds
 *     pulse rate     (bit 2) SFLOAT, beats per minute
 *     user ID        (bit 3) 1 byte
 *     status         (bit 4) uint16: bit 0 body movement, bit 2 irregular pulse
 *   Multi-byte fields are little endian; an SFLOAT is a 4-bit signed exponent of ten over a 12-bit
 *   signed mantissa.
 * - Each measurement is saved for the user chosen in Setting_Blood_User; the meter's address goes to
 *   Setting_Blood_Device_ID.
 * - Broadcasts com.stayfit.bluetooth.le.BloodPressure.connected / .service.discovered / .disconnected.
 * </pre>
 */
public class BloodPressure_BLE {

	public final static String ACTION_CONNECTED = "com.stayfit.bluetooth.le.BloodPressure.connected";
	public final static String ACTION_SERVICE_DISCOVERED = "com.stayfit.bluetooth.le.BloodPressure.service.discovered";
	public final static String ACTION_DISCONNECTED = "com.stayfit.bluetooth.le.BloodPressure.disconnected";

	private final static UUID BLOOD_PRESSURE_SERVICE = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
	private final static UUID BLOOD_PRESSURE_MEASUREMENT = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
	private final static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static final long SCAN_PERIOD = 15000;

	private Aldi_application Aldi_app;
	private DatabaseHandler db;
	private SharedPreferences Prefs;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private int Received;

	public BloodPressure_BLE(Aldi_application app, DatabaseHandler handler) {
		Aldi_app = app;
		db = handler;
		Prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	public void ScanningDevice() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() || mBluetoothGatt != null)
			return;
		mHandler.removeCallbacks(StopScanning);
		mHandler.postDelayed(StopScanning, SCAN_PERIOD);
		mBluetoothAdapter.startLeScan(new UUID[] { BLOOD_PRESSURE_SERVICE }, mLeScanCallback);
	}

	private Runnable StopScanning = new Runnable() {
		@Override
		public void run() {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	};

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mBluetoothGatt != null)
						return;
					mHandler.removeCallbacks(StopScanning);
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					Received = 0;
					mBluetoothGatt = device.connectGatt(Aldi_app, false, mGattCallback);
				}
			});
		}
	};

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Aldi_app.sendBroadcast(new Intent(ACTION_CONNECTED));
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				gatt.close();
				mBluetoothGatt = null;
				if (Received > 0)
					Aldi_app.DataSynchronization();
				Aldi_app.sendBroadcast(new Intent(ACTION_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService service = gatt.getService(BLOOD_PRESSURE_SERVICE);
			BluetoothGattCharacteristic measurement = (service == null) ? null : service.getCharacteristic(BLOOD_PRESSURE_MEASUREMENT);
			if (status != BluetoothGatt.GATT_SUCCESS || measurement == null) {
				gatt.disconnect();
				return;
			}
			Prefs.edit().putString("Setting_Blood_Device_ID", gatt.getDevice().getAddress()).putBoolean("Device_BPM", true).commit();
			Aldi_app.sendBroadcast(new Intent(ACTION_SERVICE_DISCOVERED));

			GattUtility.EnableNotify(gatt, measurement, CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (!BLOOD_PRESSURE_MEASUREMENT.equals(characteristic.getUuid()))
				return;
			try {
				ArrayList<Data_BloodPressure> dataset = new ArrayList<Data_BloodPressure>();
				dataset.add(Decode(characteristic.getValue(), Prefs.getInt("Setting_Blood_User", 1)));
				db.createBloodPressureData(dataset);
				Received++;
			} catch (Exception e) {
				Log.d("Aldi_Debug", "Blood pressure measurement not read: " + e);
			}
		}
	};

	/** One Blood Pressure Measurement (0x2A35) as a reading of the given user. */
	public static Data_BloodPressure Decode(byte[] value, int User) {
		int Flags = value[0] & 0xFF;
		int Offset = 7;
		double Unit = ((Flags & 0x01) != 0) ? 7.50062 : 1;	// kPa to mmHg
		int Sys = (int) Math.round(SFloat(value, 1) * Unit);
		int Dia = (int) Math.round(SFloat(value, 3) * Unit);
		int Map = (int) Math.round(SFloat(value, 5) * Unit);

		Calendar Time = Calendar.getInstance();
		int Year = Time.get(Calendar.YEAR), Month = Time.get(Calendar.MONTH) + 1, Day = Time.get(Calendar.DAY_OF_MONTH);
		int Hour = Time.get(Calendar.HOUR_OF_DAY), Min = Time.get(Calendar.MINUTE), Sec = Time.get(Calendar.SECOND);
		if ((Flags & 0x02) != 0) {
			Year = (value[Offset] & 0xFF) | ((value[Offset + 1] & 0xFF) << 8);
			Month = value[Offset + 2];
			Day = value[Offset + 3];
			Hour = value[Offset + 4];
			Min = value[Offset + 5];
			Sec = value[Offset + 6];
			Offset += 7;
		}
		int Pulse = 0;
		if ((Flags & 0x04) != 0) {
			Pulse = (int) Math.round(SFloat(value, Offset));
			Offset += 2;
		}
		if ((Flags & 0x08) != 0)
			Offset += 1;
		// The decoding constructor takes 3 for an irregular heartbeat.
		int Move = 0;
		if ((Flags & 0x10) != 0) {
			int Status = (value[Offset] & 0xFF) | ((value[Offset + 1] & 0xFF) << 8);
			Move = ((Status & 0x04) != 0) ? 3 : (Status & 0x01);
		}
		return new Data_BloodPressure(Sys, Dia, Map, Pulse, User, Move, Year, Month, Day, Hour, Min, Sec);
	}

	private static double SFloat(byte[] value, int Offset) {
		int Raw = (value[Offset] & 0xFF) | ((value[Offset + 1] & 0xFF) << 8);
		int Mantissa = Raw & 0x0FFF;
		int Exponent = Raw >> 12;
		if (Mantissa >= 0x0800)
			Mantissa -= 0x1000;
		if (Exponent >= 0x08)
			Exponent -= 0x10;
		return Mantissa * Math.pow(10, Exponent);
	}
}
