package com.gardenia.stayfit.hrm;

/*
 * The chest strap's Bluetooth LE link (app side).
 *
 * Protocol:
 * - The strap advertises the Heart Rate service 0x180D; pairing scans for it and keeps the
 *   strap's address in the pref Setting_Chest_Device_ID (and Device_HRM: the user has a strap).
 * - Heart Rate Measurement 0x2A37 (notify, turned on through its descriptor 0x2902): byte 0 is
 *   the flags; with bit 0 clear the heart rate is byte 1 (uint8), with it set bytes 1-2 (uint16,
 *   little endian). The fields after it (energy, RR intervals) are not used.
 * - Device Information 0x180A, Firmware Revision String 0x2A26 (read): the version "D.D", kept in
 *   the pref Setting_Chest_Device_Version.
 * - Firmware: service f3a10001-5b2c-4e8a-9d3e-7c1b2a6d4e01, one write characteristic
 *   f3a10002-5b2c-4e8a-9d3e-7c1b2a6d4e01. The image goes in 20-byte blocks, in order, each written
 *   (with response) after the strap acknowledged the one before. A block shorter than 20 bytes
 *   (an empty one when the image size is a multiple of 20) ends the image; the strap then starts
 *   the new firmware. Progress 0..1000 is sent after each acknowledged block, 1000 after the last.
 *
 * Screens and the workout service hear of the link by the broadcasts HRM_Immediate_Data
 * (Broadcast_Sending: Try_TO_Connect_To-<name>, Device_Find, HRM_Connected, HRM_Disconnected,
 * Firmware_Version_Get, Firmware_Update_progress with the int Firmware_progress) and
 * HRM_Immediate_Data_Current (Broadcast_Sending: the heart rate in decimal).
 */

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.gardenia.stayfit.ulity.GattUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class HRM_BLE {

	public static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
	public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
	public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final UUID DEVICE_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	public static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	public static final UUID FIRMWARE_SERVICE = UUID.fromString("f3a10001-5b2c-4e8a-9d3e-7c1b2a6d4e01");
	public static final UUID FIRMWARE_WRITE = UUID.fromString("f3a10002-5b2c-4e8a-9d3e-7c1b2a6d4e01");
	private static final int BLOCK = 20;

	private final Context context;
	private final SharedPreferences Prefs;
	private BluetoothGatt Gatt;
	private boolean Scanning;
	private boolean Pairing;
	private boolean Connected;
	private boolean ReadVersion;
	private byte[] Firmware;
	private int FirmwareSent;
	private int BlockSize;
	private boolean Recording;

	public HRM_BLE(Context context, SharedPreferences Prefs) {
		this.context = context;
		this.Prefs = Prefs;
		// The workout service tells its state only by broadcast; the app keeps it for
		// GetRecordingStatus.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				Recording = !"End".equals(intent.getStringExtra("Timer_Action"));
			}
		}, new IntentFilter(HRM_BackgroudService.SEND_REC_PAUSE));
	}

	/** The heart rate of a Heart Rate Measurement value: uint8, or uint16 when flag bit 0 is set. */
	public static int HeartRate(byte[] value) {
		if ((value[0] & 0x01) == 0)
			return value[1] & 0xff;
		return (value[1] & 0xff) | ((value[2] & 0xff) << 8);
	}

	private BluetoothAdapter Adapter() {
		return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	public boolean isConnected() {
		return Connected;
	}

	public boolean isRecording() {
		return Recording;
	}

	public void Scan() {
		CancelScan();
		Pairing = true;
		Scanning = true;
		Adapter().startLeScan(new UUID[] { HEART_RATE_SERVICE }, ScanCallback);
	}

	public void CancelScan() {
		if (Scanning) {
			Scanning = false;
			Adapter().stopLeScan(ScanCallback);
		}
	}

	/** Connects to the paired strap; with ReadVersion it also reads the strap's firmware version. */
	public void Connect(boolean ReadVersion) {
		this.ReadVersion = ReadVersion;
		if (Connected) {
			if (ReadVersion)
				ReadFirmwareVersion(Gatt);
			return;
		}
		String ID = Prefs.getString("Setting_Chest_Device_ID", "---");
		if (Gatt != null || ID.equals("---") || !BluetoothAdapter.checkBluetoothAddress(ID))
			return;
		Gatt = Adapter().getRemoteDevice(ID).connectGatt(context, false, GattCallback);
	}

	public void Disconnect() {
		CancelScan();
		Pairing = false;
		BluetoothGatt gatt = Gatt;
		if (gatt != null) {
			gatt.disconnect();
			Drop(gatt);
		}
	}

	public void FirmwareUpdate(File Image) {
		Firmware = Read(Image);
		if (Firmware == null)
			return;
		Prefs.edit().putBoolean("HRM_Device_Update_Process", true).commit();
		if (Connected)
			StartFirmware(Gatt);
		else
			Connect(false);
	}

	private final BluetoothAdapter.LeScanCallback ScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (!Scanning)
				return;
			CancelScan();
			BluetoothGatt old = Gatt;
			if (old != null) {
				old.disconnect();
				Drop(old);
			}
			Send("Try_TO_Connect_To-" + device.getName());
			Gatt = device.connectGatt(context, false, GattCallback);
		}
	};

	private final BluetoothGattCallback GattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED)
				gatt.discoverServices();
			else if (newState == BluetoothProfile.STATE_DISCONNECTED)
				Drop(gatt);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Gatt = gatt;
			if (gatt.getService(HEART_RATE_SERVICE) == null) {
				Drop(gatt);
				return;
			}
			Connected = true;
			if (Pairing) {
				Pairing = false;
				Prefs.edit().putString("Setting_Chest_Device_ID", gatt.getDevice().getAddress()).putBoolean("Device_HRM", true).commit();
				Send("Device_Find");
			}
			// An update cut off before its end starts again from its first block.
			if (Prefs.getBoolean("HRM_Device_Update_Process", false)) {
				if (Firmware == null)
					Firmware = Read(new File(System.getProperty("java.io.tmpdir") + "/Image_B.bin"));
				if (Firmware != null) {
					StartFirmware(gatt);
					return;
				}
			}
			BluetoothGattCharacteristic Measurement = gatt.getService(HEART_RATE_SERVICE).getCharacteristic(HEART_RATE_MEASUREMENT);
			GattUtility.EnableNotify(gatt, Measurement, CLIENT_CONFIG, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			Send("HRM_Connected");
			if (ReadVersion)
				ReadFirmwareVersion(gatt);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS && FIRMWARE_REVISION.equals(characteristic.getUuid())) {
				ReadVersion = false;
				Prefs.edit().putString("Setting_Chest_Device_Version", characteristic.getStringValue(0)).commit();
				Send("Firmware_Version_Get");
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
				Intent intent = new Intent("HRM_Immediate_Data_Current");
				intent.putExtra("Broadcast_Sending", String.valueOf(HeartRate(characteristic.getValue())));
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (Firmware == null || !FIRMWARE_WRITE.equals(characteristic.getUuid()))
				return;
			// A refused block ends this try; the pref left set starts it again on the next connection.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Firmware = null;
				return;
			}
			FirmwareSent += BlockSize;
			if (BlockSize < BLOCK) {
				Firmware = null;
				Prefs.edit().putBoolean("HRM_Device_Update_Process", false).commit();
				SendProgress(1000);
			} else {
				SendProgress((int) ((long) FirmwareSent * 999 / Firmware.length));
				WriteBlock(gatt);
			}
		}
	};

	private void ReadFirmwareVersion(BluetoothGatt gatt) {
		BluetoothGattService Info = gatt.getService(DEVICE_INFORMATION);
		if (Info != null)
			gatt.readCharacteristic(Info.getCharacteristic(FIRMWARE_REVISION));
	}

	private void StartFirmware(BluetoothGatt gatt) {
		FirmwareSent = 0;
		SendProgress(0);
		WriteBlock(gatt);
	}

	private void WriteBlock(BluetoothGatt gatt) {
		BluetoothGattService Service = gatt.getService(FIRMWARE_SERVICE);
		if (Service == null) {
			Log.d("HRM_Debug", "no firmware service");
			return;
		}
		BluetoothGattCharacteristic Write = Service.getCharacteristic(FIRMWARE_WRITE);
		BlockSize = Math.min(BLOCK, Firmware.length - FirmwareSent);
		Write.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		Write.setValue(Arrays.copyOfRange(Firmware, FirmwareSent, FirmwareSent + BlockSize));
		gatt.writeCharacteristic(Write);
	}

	/** Closes the link once; says HRM_Disconnected if it was up. */
	private void Drop(BluetoothGatt gatt) {
		if (gatt != Gatt)
			return;
		Gatt = null;
		boolean was = Connected;
		Connected = false;
		gatt.close();
		if (was)
			Send("HRM_Disconnected");
	}

	private static byte[] Read(File Image) {
		try {
			FileInputStream in = new FileInputStream(Image);
			byte[] data = new byte[(int) Image.length()];
			int n = 0;
			while (n < data.length)
				n += in.read(data, n, data.length - n);
			in.close();
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	private void Send(String Message) {
		Intent intent = new Intent("HRM_Immediate_Data");
		intent.putExtra("Broadcast_Sending", Message);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private void SendProgress(int Progress) {
		Intent intent = new Intent("HRM_Immediate_Data");
		intent.putExtra("Broadcast_Sending", "Firmware_Update_progress");
		intent.putExtra("Firmware_progress", Progress);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
