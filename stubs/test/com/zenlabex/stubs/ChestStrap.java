// Stand-in for the chest heart-rate strap (a device; not rebuilt): a plain peer that answers the
// app's link (com.gardenia.stayfit.hrm.HRM_BLE, whose top comment gives the protocol) through
// Robolectric's Bluetooth shadows. It advertises to the app's scan, accepts the connection with
// its Heart Rate, Device Information and firmware services, notifies heart rates once the app
// turned notifications on, and keeps the firmware blocks the app writes.
package com.zenlabex.stubs;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.gardenia.stayfit.hrm.HRM_BLE;

public class ChestStrap extends GattPeer {
	/** The firmware image written to the strap so far, and whether its end block came. */
	public final ByteArrayOutputStream image = new ByteArrayOutputStream();
	public boolean imageEnded;

	private final BluetoothGattService heartRate = new BluetoothGattService(HRM_BLE.HEART_RATE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattService info = new BluetoothGattService(HRM_BLE.DEVICE_INFORMATION, BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattService update = new BluetoothGattService(HRM_BLE.FIRMWARE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattCharacteristic measurement = notifying(HRM_BLE.HEART_RATE_MEASUREMENT,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY, HRM_BLE.CLIENT_CONFIG);
	private final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(HRM_BLE.FIRMWARE_WRITE,
			BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
	private boolean notifying;

	public ChestStrap(String address, String name, String version) {
		super(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), name);
		heartRate.addCharacteristic(measurement);
		BluetoothGattCharacteristic revision = new BluetoothGattCharacteristic(HRM_BLE.FIRMWARE_REVISION,
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		revision.setValue(version);
		info.addCharacteristic(revision);
		update.addCharacteristic(write);
	}

	@Override
	protected void accept(BluetoothGatt connecting) {
		notifying = false;
		take(connecting, heartRate, info, update);
	}

	/** Answers the app's running scan, as the strap's advertisement would. */
	public void advertise() {
		advertise(-60, new byte[0]);
	}

	/** Notifies one Heart Rate Measurement (uint16 above 255), if the app turned notifications on. */
	public void beat(int bpm) {
		if (gatt == null || !notifying)
			return;
		notifyNow(measurement, bpm > 255 ? new byte[] { 1, (byte) bpm, (byte) (bpm >> 8) } : new byte[] { 0, (byte) bpm });
	}

	/** The strap goes out of range. */
	public void drop() {
		disconnect();
		gatt = null;
	}

	public boolean connected() {
		return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed();
	}

	@Override
	protected void written(BluetoothGattDescriptor descriptor) {
		if (descriptor.getCharacteristic() == measurement)
			notifying = descriptor.getValue()[0] == 1;
	}

	@Override
	protected void written(BluetoothGattCharacteristic characteristic, byte[] block) {
		if (characteristic == write) {
			image.write(block, 0, block.length);
			imageEnded = block.length < 20;
		}
	}
}
