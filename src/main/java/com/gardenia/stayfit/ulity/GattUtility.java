package com.gardenia.stayfit.ulity;

import java.util.UUID;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * What the device links (bloodpressure, scale, pulse, hrm, watch, wristband) share on a GATT connection.
 */
public class GattUtility {

	// Switches on the characteristic's notifications or indications (Value, e.g. ENABLE_NOTIFICATION_VALUE):
	// locally, and on the device through its client configuration descriptor Config.
	public static void EnableNotify(BluetoothGatt gatt, BluetoothGattCharacteristic Char, UUID Config, byte[] Value) {
		gatt.setCharacteristicNotification(Char, true);
		BluetoothGattDescriptor Descriptor = Char.getDescriptor(Config);
		Descriptor.setValue(Value);
		gatt.writeDescriptor(Descriptor);
	}
}
