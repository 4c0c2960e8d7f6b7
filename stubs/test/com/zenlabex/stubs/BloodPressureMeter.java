package com.zenlabex.stubs;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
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

/**
 * Stand-in for a blood-pressure meter: a peer that answers the Bluetooth SIG Blood Pressure
 * profile (service 0x1810, measurement 0x2A35) through Robolectric's Bluetooth shadows. advertise()
 * offers the service to the LE scans running; when the app connects, the meter offers the service,
 * and once the app enables indications on the measurement it indicates each stored reading (mmHg,
 * time stamp, pulse) and disconnects.
 */
public class BloodPressureMeter {

	public static final UUID SERVICE = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
	public static final UUID MEASUREMENT = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
	public static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final BluetoothDevice device;
	private final List<byte[]> readings = new ArrayList<byte[]>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BloodPressureMeter(String address) {
		device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName("BP meter");
		shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				answer(gatt);
			}
		});
	}

	/** Stores a reading in mmHg, encoded as the meter sends it. */
	public void addReading(int sys, int dia, int pulse, Calendar time) {
		int map = (sys + 2 * dia) / 3;
		int year = time.get(Calendar.YEAR);
		readings.add(new byte[] { 0x06, (byte) sys, (byte) (sys >> 8), (byte) dia, (byte) (dia >> 8),
				(byte) map, (byte) (map >> 8), (byte) year, (byte) (year >> 8), (byte) (time.get(Calendar.MONTH) + 1),
				(byte) time.get(Calendar.DAY_OF_MONTH), (byte) time.get(Calendar.HOUR_OF_DAY),
				(byte) time.get(Calendar.MINUTE), (byte) time.get(Calendar.SECOND), (byte) pulse, (byte) (pulse >> 8) });
	}

	/** The meter's start button: it advertises the Blood Pressure service to every LE scan. */
	public void advertise() {
		byte[] record = { 3, 0x03, 0x10, 0x18 };
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()))
			scan.onLeScan(device, -60, record);
	}

	private void answer(final BluetoothGatt gatt) {
		final ShadowBluetoothGatt peer = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		final BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(MEASUREMENT,
				BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
		measurement.addDescriptor(new BluetoothGattDescriptor(CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(measurement);
		peer.addDiscoverableService(service);
		peer.allowCharacteristicNotification(measurement);

		// The app's callback sees every event through this one, which also watches the subscription.
		final BluetoothGattCallback app = peer.getGattCallback();
		peer.setGattCallback(new BluetoothGattCallback() {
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
				app.onDescriptorWrite(g, descriptor, status);
				if (CONFIG.equals(descriptor.getUuid())
						&& Arrays.equals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, descriptor.getValue()))
					handler.post(new Runnable() {
						@Override
						public void run() {
							for (byte[] reading : readings) {
								measurement.setValue(reading);
								app.onCharacteristicChanged(gatt, measurement, reading);
							}
							peer.notifyDisconnection(device.getAddress());
						}
					});
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				peer.notifyConnection(device.getAddress());
			}
		});
	}
}
