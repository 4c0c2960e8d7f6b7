package com.gardenia.stayfit.pulse;

/*
 * The pulse oximeter's link: one service with one characteristic the app writes commands to
 * (PULSE_WRITE) and one that notifies the replies and samples (PULSE_NOTIFY, switched on through
 * its client configuration descriptor 0x2902). Every message starts with a command byte.
 *
 *   app writes        oximeter notifies
 *   0x01 version      0x81, then the firmware version in ASCII
 *   0x02 start        0x82 SpO2 PI Pulse_lo Pulse_hi Pleth: one sample, sent while a finger is
 *                     in, in the field order of Data_Pulsoximeter: SpO2 in %, PI in tenths of a %,
 *                     pulse in bpm (little-endian), then the pleth wave 0..100; a value not yet
 *                     measured is 0
 *                     0x83: the finger is out, the reading ends
 *
 * On connection the app asks for the version (kept in Setting_Pulse_Device_Version), then starts
 * the samples. Each sample goes out as the "Pulsoximeter_Data" broadcast with
 * Pulsoximeter_Remove=true, the end of a reading with Pulsoximeter_Remove=false, and a lost
 * connection as "Pulsoximeter_Disconnect". The connection is made with autoConnect, so the
 * oximeter comes back by itself when it is switched on again.
 */

import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.gardenia.stayfit.ulity.GattUtility;
import com.zenlabex.R;

public class Pulse_BLE {

	public static final UUID PULSE_SERVICE = UUID.fromString("5a7e0001-3c2b-4d1e-9f80-6b1f2c3d4e5f");
	public static final UUID PULSE_WRITE = UUID.fromString("5a7e0002-3c2b-4d1e-9f80-6b1f2c3d4e5f");
	public static final UUID PULSE_NOTIFY = UUID.fromString("5a7e0003-3c2b-4d1e-9f80-6b1f2c3d4e5f");
	public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static final byte CMD_VERSION = 0x01;
	public static final byte CMD_START = 0x02;
	public static final byte REPLY_VERSION = (byte) 0x81;
	public static final byte REPLY_SAMPLE = (byte) 0x82;
	public static final byte REPLY_FINGER_OUT = (byte) 0x83;

	private final Context mContext;
	private final SharedPreferences Prefs;
	private BluetoothGatt mBluetoothGatt;
	private String mAddress;

	public Pulse_BLE(Context context) {
		mContext = context;
		Prefs = context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	/** Connects to the oximeter at this address, unless it is already connected or waited for. */
	public void Connect(String Address) {
		if (mBluetoothGatt != null && Address.equals(mAddress))
			return;
		Disconnect();
		BluetoothAdapter Adapter = BluetoothAdapter.getDefaultAdapter();
		if (Adapter == null || !Adapter.isEnabled())
			return;
		mAddress = Address;
		mBluetoothGatt = Adapter.getRemoteDevice(Address).connectGatt(mContext, true, mGattCallback);
	}

	public void Disconnect() {
		if (mBluetoothGatt == null)
			return;
		BluetoothGatt Gatt = mBluetoothGatt;
		mBluetoothGatt = null;
		Gatt.disconnect();
		Gatt.close();
	}

	private void Write(BluetoothGatt gatt, byte Command) {
		BluetoothGattService Service = gatt.getService(PULSE_SERVICE);
		if (Service == null)
			return;
		BluetoothGattCharacteristic Target = Service.getCharacteristic(PULSE_WRITE);
		Target.setValue(new byte[] { Command });
		gatt.writeCharacteristic(Target);
	}

	private void broadcastData(boolean Remove, int SpO2, int PI, int Pulse, int Pleth) {
		Intent intent = new Intent("Pulsoximeter_Data");
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("Pulsoximeter_Remove", Remove);
		intent.putExtra("Pulsoximeter_SpO2", SpO2);
		intent.putExtra("Pulsoximeter_PI", PI);
		intent.putExtra("Pulsoximeter_Pulse", Pulse);
		intent.putExtra("Pulsoximeter_Pleth", Pleth);
		mContext.sendBroadcast(intent);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.d("DebugMessage", "Pulse oximeter connected");
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.d("DebugMessage", "Pulse oximeter disconnected");
				mContext.sendBroadcast(new Intent("Pulsoximeter_Disconnect").setPackage(mContext.getPackageName()));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService Service = gatt.getService(PULSE_SERVICE);
			if (status != BluetoothGatt.GATT_SUCCESS || Service == null)
				return;
			BluetoothGattCharacteristic Notify = Service.getCharacteristic(PULSE_NOTIFY);
			GattUtility.EnableNotify(gatt, Notify, CLIENT_CONFIG, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			Write(gatt, CMD_VERSION);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] Value = characteristic.getValue();
			if (!PULSE_NOTIFY.equals(characteristic.getUuid()) || Value == null || Value.length == 0)
				return;
			if (Value[0] == REPLY_VERSION) {
				Prefs.edit().putString("Setting_Pulse_Device_Version", new String(Value, 1, Value.length - 1)).commit();
				Write(gatt, CMD_START);
			} else if (Value[0] == REPLY_SAMPLE && Value.length >= 6) {
				broadcastData(true, Value[1] & 0xFF, Value[2] & 0xFF, (Value[3] & 0xFF) | ((Value[4] & 0xFF) << 8),
						Value[5] & 0xFF);
			} else if (Value[0] == REPLY_FINGER_OUT) {
				broadcastData(false, 0, 0, 0, 0);
			}
		}
	};
}
