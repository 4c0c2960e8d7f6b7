package com.zenlabex.stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

/**
 * Stand-in for a blood-pressure meter: a peer that answers the Bluetooth SIG Blood Pressure
 * profile (service 0x1810, measurement 0x2A35) through Robolectric's Bluetooth shadows. advertise()
 * offers the service to the LE scans running; when the app connects, the meter offers the service,
 * and once the app enables indications on the measurement it indicates each stored reading (mmHg,
 * time stamp, pulse) and disconnects.
 */
public class BloodPressureMeter extends GattPeer {

	public static final UUID SERVICE = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
	public static final UUID MEASUREMENT = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
	public static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final List<byte[]> readings = new ArrayList<byte[]>();
	private BluetoothGattCharacteristic measurement;

	public BloodPressureMeter(String address) {
		super(ShadowBluetoothDevice.newInstance(address), "BP meter");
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
		advertise(-60, new byte[] { 3, 0x03, 0x10, 0x18 });
	}

	@Override
	protected void accept(BluetoothGatt connection) {
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		measurement = notifying(MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_INDICATE, CONFIG);
		service.addCharacteristic(measurement);
		take(connection, service);
	}

	/** Indications enabled: each stored reading goes out, then the meter disconnects. */
	@Override
	protected void written(BluetoothGattDescriptor descriptor) {
		if (CONFIG.equals(descriptor.getUuid())
				&& Arrays.equals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, descriptor.getValue()))
			handler.post(() -> {
				for (byte[] reading : readings)
					notifyNow(measurement, reading);
				disconnect();
			});
	}
}
