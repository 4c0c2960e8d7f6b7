package com.zenlabex.stubs;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.gardenia.stayfit.scale.Scale_BLE;

/**
 * Stands in for the body scale under Robolectric: it advertises as "SCALE-01", takes the app's GATT
 * connection through Robolectric's Bluetooth shadows, and answers the scale protocol written at
 * the top of Scale_BLE, holding up to 8 accounts, each account's stored weighings and the readings
 * it could not give to a user.
 */
public class ScaleDevice extends GattPeer {

	public final String Address;
	public String Version = "05";
	public int Unit = 0;
	/** Account bytes (ACC of the protocol) by slot 1..8. */
	public final byte[][] Accounts = new byte[9][];
	/** Weighings (REC) not yet downloaded, by slot. */
	public final ArrayList<ArrayList<byte[]>> Records = new ArrayList<ArrayList<byte[]>>();
	public final ArrayList<byte[]> Unknown = new ArrayList<byte[]>();
	public final int[] LastWeight = new int[9];

	private BluetoothGattCharacteristic Notify;

	public ScaleDevice(String Address) {
		super(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Address), "SCALE-01");
		this.Address = Address;
		for (int i = 0; i <= 8; i++)
			Records.add(new ArrayList<byte[]>());
	}

	/** One advertisement to every app scan running. */
	public void Advertise() {
		advertise(-50, new byte[0]);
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

	@Override
	protected void accept(BluetoothGatt g) {
		BluetoothGattService Service = commandService(Scale_BLE.SCALE_SERVICE, Scale_BLE.SCALE_WRITE, Scale_BLE.SCALE_NOTIFY, Scale_BLE.CCCD);
		Notify = Service.getCharacteristic(Scale_BLE.SCALE_NOTIFY);
		take(g, Service);
	}

	@Override
	protected void written(BluetoothGattCharacteristic characteristic, byte[] Command) {
		Answer(Command);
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
		notifyNow(Notify, Value);
	}

	private static byte[] Join(byte[] A, byte[] B) {
		byte[] C = Arrays.copyOf(A, A.length + B.length);
		System.arraycopy(B, 0, C, A.length, B.length);
		return C;
	}
}
