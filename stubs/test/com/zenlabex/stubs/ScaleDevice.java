package com.zenlabex.stubs;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.gardenia.stayfit.scale.Scale_BLE;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stands in for the body scale under Robolectric: it advertises as "SCALE-01", takes the app's GATT
 * connection through Robolectric's Bluetooth shadows, and answers the scale protocol written at
 * the top of Scale_BLE, holding up to 8 accounts, each account's stored weighings and the readings
 * it could not give to a user.
 */
public class ScaleDevice {

	public final String Address;
	public String Version = "05";
	public int Unit = 0;
	/** Account bytes (ACC of the protocol) by slot 1..8. */
	public final byte[][] Accounts = new byte[9][];
	/** Weighings (REC) not yet downloaded, by slot. */
	public final ArrayList<ArrayList<byte[]>> Records = new ArrayList<ArrayList<byte[]>>();
	public final ArrayList<byte[]> Unknown = new ArrayList<byte[]>();
	public final int[] LastWeight = new int[9];

	private final BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic Notify;

	public ScaleDevice(String Address) {
		this.Address = Address;
		for (int i = 0; i <= 8; i++)
			Records.add(new ArrayList<byte[]>());
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Address);
		ShadowBluetoothDevice shadow = shadowOf(device);
		shadow.setName("SCALE-01");
		shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt g) {
				Accept(g);
			}
		});
	}

	/** One advertisement to every app scan running. */
	public void Advertise() {
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())
			callback.onLeScan(device, -50, new byte[0]);
	}

	public boolean isConnected() {
		return gatt != null && shadowOf(gatt).isConnected();
	}

	/** Someone steps on: while connected the live weight and the weighing go out, else it is kept. */
	public void StepOn(byte[] Record) {
		int Slot = Record[0];
		if (Slot == 0 || Accounts[Slot] == null)
			Unknown.add(Record);
		else if (!isConnected())
			Records.get(Slot).add(Record);
		if (isConnected()) {
			Notify((byte) 0x90, Record[12], Record[13]);
			Notify(Join(new byte[] { (byte) 0x91 }, Record));
		}
	}

	/** An account deleted on the scale itself. */
	public void DeleteOnScale(int Slot) {
		Accounts[Slot] = null;
		Notify((byte) 0x86, (byte) Slot);
	}

	/** An account as the protocol's ACC: slot, gender, birth year u16, month, day, height, level, UUID. */
	public static byte[] Account(int Slot, char Gender, int Year, int Month, int Day, int Height, String UUID) {
		return Join(new byte[] { (byte) Slot, (byte) Gender, (byte) Year, (byte) (Year >> 8), (byte) Month, (byte) Day, (byte) Height, 1 },
				UUID.getBytes());
	}

	/** A weighing as the protocol's REC: slot, "yyyy-MM-dd", "HH:mm:ss", muscle, bone, weight, fat, water, BMR, AMR, BMI. */
	public static byte[] Record(int Slot, String Date, String Time, int... Values) {
		int Year = Integer.parseInt(Date.substring(0, 4));
		byte[] Record = new byte[8 + 2 * Values.length];
		Record[0] = (byte) Slot;
		Record[1] = (byte) Year;
		Record[2] = (byte) (Year >> 8);
		Record[3] = (byte) Integer.parseInt(Date.substring(5, 7));
		Record[4] = (byte) Integer.parseInt(Date.substring(8, 10));
		Record[5] = (byte) Integer.parseInt(Time.substring(0, 2));
		Record[6] = (byte) Integer.parseInt(Time.substring(3, 5));
		Record[7] = (byte) Integer.parseInt(Time.substring(6, 8));
		for (int i = 0; i < Values.length; i++) {
			Record[8 + 2 * i] = (byte) Values[i];
			Record[9 + 2 * i] = (byte) (Values[i] >> 8);
		}
		return Record;
	}

	private void Accept(BluetoothGatt g) {
		gatt = g;
		final ShadowBluetoothGatt shadow = shadowOf(g);
		BluetoothGattService Service = new BluetoothGattService(Scale_BLE.SCALE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic Write = new BluetoothGattCharacteristic(Scale_BLE.SCALE_WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		Notify = new BluetoothGattCharacteristic(Scale_BLE.SCALE_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		Notify.addDescriptor(new BluetoothGattDescriptor(Scale_BLE.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		Service.addCharacteristic(Write);
		Service.addCharacteristic(Notify);
		shadow.addDiscoverableService(Service);
		shadow.allowCharacteristicNotification(Notify);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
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
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
				app.onCharacteristicWrite(g, characteristic, status);
				Answer(characteristic.getValue());
			}
		});
		// The link comes up a moment after the app asks for it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				shadow.notifyConnection(Address);
			}
		});
	}

	private void Answer(byte[] Command) {
		switch (Command[0]) {
			case 0x01:
				Notify(Join(new byte[] { (byte) 0x81 }, Version.getBytes()));
				break;
			case 0x02:
				Notify((byte) 0x82);
				break;
			case 0x03:
				Unit = Command[1];
				Notify((byte) 0x83);
				break;
			case 0x04:
				for (int Slot = 1; Slot <= 8; Slot++)
					if (Accounts[Slot] != null)
						Notify(Join(new byte[] { (byte) 0x84 }, Accounts[Slot]));
				Notify((byte) 0x84);
				break;
			case 0x05: {
				int Slot = Command[1];
				for (int i = 1; Slot == 0 && i <= 8; i++)
					if (Accounts[i] == null)
						Slot = i;
				if (Slot == 0) {
					Notify((byte) 0x85, (byte) 0);
					break;
				}
				Accounts[Slot] = Arrays.copyOfRange(Command, 1, Command.length);
				Accounts[Slot][0] = (byte) Slot;
				Notify((byte) 0x85, (byte) Slot);
				Notify((byte) 0x92);
				break;
			}
			case 0x06:
				Accounts[Command[1]] = null;
				Records.get(Command[1]).clear();
				Notify((byte) 0x86, Command[1]);
				break;
			case 0x07:
				for (byte[] Record : Records.get(Command[1]))
					Notify(Join(new byte[] { (byte) 0x87 }, Record));
				Records.get(Command[1]).clear();
				Notify((byte) 0x87);
				break;
			case 0x08:
				for (byte[] Record : Unknown)
					Notify(Join(new byte[] { (byte) 0x88 }, Record));
				Notify((byte) 0x88);
				break;
			case 0x09: {
				byte[] Record = Unknown.remove(Command[1]);
				Record[0] = Command[2];
				Notify(Join(new byte[] { (byte) 0x89 }, Record));
				break;
			}
			case 0x0A:
				Unknown.remove(Command[1]);
				Notify((byte) 0x8A, Command[1]);
				break;
			case 0x0B:
				LastWeight[Command[1]] = (Command[2] & 0xFF) | ((Command[3] & 0xFF) << 8);
				Notify((byte) 0x8B);
				break;
		}
	}

	private void Notify(byte... Value) {
		Notify.setValue(Value);
		app.onCharacteristicChanged(gatt, Notify);
	}

	private static byte[] Join(byte[] A, byte[] B) {
		byte[] C = Arrays.copyOf(A, A.length + B.length);
		System.arraycopy(B, 0, C, A.length, B.length);
		return C;
	}
}
