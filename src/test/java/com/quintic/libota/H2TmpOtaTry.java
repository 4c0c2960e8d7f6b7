package com.quintic.libota;

import static org.junit.Assert.*;
import android.bluetooth.*;
import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H2TmpOtaTry {
	@Test
	public void run() throws Exception {
		BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
		BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(dev);
		ShadowBluetoothGatt sg = org.robolectric.shadow.api.Shadow.extract(gatt);
		sg.setGattCallback(new BluetoothGattCallback() {});
		BluetoothGattService s = new BluetoothGattService(UUID.randomUUID(), 0);
		s.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLeInterface.OTA_DATA, 8, 16));
		BluetoothGattCharacteristic r = new BluetoothGattCharacteristic(BluetoothLeInterface.OTA_RESULT, 16, 1);
		r.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 16));
		s.addCharacteristic(r);
		sg.addDiscoverableService(s);
		gatt.discoverServices();
		BluetoothLeInterface ble = new BluetoothLeInterface();
		assertTrue(ble.bleInterfaceInit(gatt));
		File f = File.createTempFile("qqq", ".bin");
		Files.write(f.toPath(), new byte[45]);
		otaManager m = new otaManager();
		assertEquals(bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS, m.otaStart(f.getPath(), ble));
		int[] e = new int[8];
		m.otaGetProcess(e); System.out.println("p " + e[0]);
		m.notifyWriteDataCompleted(); m.otaGetProcess(e); System.out.println("p " + e[0]);
		m.notifyWriteDataCompleted(); m.otaGetProcess(e); System.out.println("p " + e[0]);
		m.notifyWriteDataCompleted(); m.otaGetProcess(e); System.out.println("p " + e[0] + " " + e[1] + " " + e[2]);
		System.out.println("last write len " + sg.getLatestWrittenBytes().length);
		m.otaGetResult(new byte[] { 1 });
		System.out.println(m.otaGetProcess(e));
		assertEquals(bleGlobalVariables.otaResult.OTA_RESULT_OPEN_FIRMWAREFILE_ERROR, new otaManager().otaStart("/nope", ble));
	}
}
