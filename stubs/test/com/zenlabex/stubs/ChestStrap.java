// Stand-in for the chest heart-rate strap (a device; not rebuilt): a plain peer that answers the
// app's link (com.gardenia.stayfit.hrm.HRM_BLE, whose top comment gives the protocol) through
// Robolectric's Bluetooth shadows. It advertises to the app's scan, accepts the connection with
// its Heart Rate, Device Information and firmware services, notifies heart rates once the app
// turned notifications on, and keeps the firmware blocks the app writes.
package com.zenlabex.stubs;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.robolectric.shadows.ShadowBluetoothGatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.gardenia.stayfit.hrm.HRM_BLE;

public class ChestStrap {
	public final BluetoothDevice device;
	/** The firmware image written to the strap so far, and whether its end block came. */
	public final ByteArrayOutputStream image = new ByteArrayOutputStream();
	public boolean imageEnded;

	private final BluetoothGattService heartRate = new BluetoothGattService(HRM_BLE.HEART_RATE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattService info = new BluetoothGattService(HRM_BLE.DEVICE_INFORMATION, BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattService update = new BluetoothGattService(HRM_BLE.FIRMWARE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(HRM_BLE.HEART_RATE_MEASUREMENT,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
	private final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(HRM_BLE.FIRMWARE_WRITE,
			BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private boolean notifying;

	public ChestStrap(String address, String name, String version) {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		measurement.addDescriptor(new BluetoothGattDescriptor(HRM_BLE.CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		heartRate.addCharacteristic(measurement);
		BluetoothGattCharacteristic revision = new BluetoothGattCharacteristic(HRM_BLE.FIRMWARE_REVISION,
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		revision.setValue(version);
		info.addCharacteristic(revision);
		update.addCharacteristic(write);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	private void accept(BluetoothGatt connecting) {
		gatt = connecting;
		notifying = false;
		final ShadowBluetoothGatt link = shadowOf(connecting);
		app = link.getGattCallback();
		link.setGattCallback(new Peer());
		link.addDiscoverableService(heartRate);
		link.addDiscoverableService(info);
		link.addDiscoverableService(update);
		link.allowCharacteristicNotification(measurement);
		new Handler(Looper.getMainLooper()).post(() -> link.notifyConnection(device.getAddress()));
	}

	/** Answers the app's running scan, as the strap's advertisement would. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()))
			scan.onLeScan(device, -60, new byte[0]);
	}

	/** Notifies one Heart Rate Measurement (uint16 above 255), if the app turned notifications on. */
	public void beat(int bpm) {
		if (gatt == null || !notifying)
			return;
		byte[] value = bpm > 255 ? new byte[] { 1, (byte) bpm, (byte) (bpm >> 8) } : new byte[] { 0, (byte) bpm };
		measurement.setValue(value);
		app.onCharacteristicChanged(gatt, measurement, value);
	}

	/** The strap goes out of range. */
	public void drop() {
		shadowOf(gatt).notifyDisconnection(device.getAddress());
		gatt = null;
	}

	public boolean connected() {
		return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed();
	}

	/** Sees what the app writes, then hands every event on to the app's callback. */
	private class Peer extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			if (descriptor.getCharacteristic() == measurement)
				notifying = descriptor.getValue()[0] == 1;
			app.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
			app.onCharacteristicRead(g, characteristic, value, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			if (characteristic == write) {
				byte[] block = characteristic.getValue();
				image.write(block, 0, block.length);
				imageEnded = block.length < 20;
			}
			app.onCharacteristicWrite(g, characteristic, status);
		}
	}
}
