// Stand-in for the Quintic OTA library's BluetoothLeInterface (com.quintic.libota, a device
// firmware library that no registry serves): it binds the OTA characteristics of a connected
// BluetoothGatt, as BluetoothLEService_AnalogWatch uses it.
package com.quintic.libota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class BluetoothLeInterface {

	// The image goes to OTA_DATA; the watch answers on OTA_RESULT (see otaManager).
	static final UUID OTA_DATA = UUID.fromString("013784cf-f7e3-55b4-6c4c-9fd140100a16");
	static final UUID OTA_RESULT = UUID.fromString("003784cf-f7e3-55b4-6c4c-9fd140100a16");
	private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic data;

	/** Finds the OTA characteristics and turns on the result notifications; false without them. */
	public boolean bleInterfaceInit(BluetoothGatt bluetoothGatt) {
		gatt = bluetoothGatt;
		data = null;
		if (gatt == null)
			return false;
		BluetoothGattCharacteristic result = null;
		for (BluetoothGattService service : gatt.getServices()) {
			if (service.getCharacteristic(OTA_DATA) != null)
				data = service.getCharacteristic(OTA_DATA);
			if (service.getCharacteristic(OTA_RESULT) != null)
				result = service.getCharacteristic(OTA_RESULT);
		}
		if (result != null) {
			gatt.setCharacteristicNotification(result, true);
			BluetoothGattDescriptor ccc = result.getDescriptor(CCC);
			if (ccc != null) {
				ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(ccc);
			}
		}
		return data != null;
	}

	boolean writeData(byte[] block) {
		data.setValue(block);
		return gatt.writeCharacteristic(data);
	}

	boolean hasDataCharacteristic() {
		return data != null;
	}
}
