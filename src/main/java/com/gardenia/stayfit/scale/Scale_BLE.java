package com.gardenia.stayfit.scale;

/*
 * Body scale link: plain command/response over one write and one notify characteristic.
 *
 * The scale advertises under a name starting with "SCALE". Service 0000fff0-0000-1000-8000-00805f9b34fb,
 * write characteristic fff1 (app -> scale), notify characteristic fff2 (scale -> app, CCCD 2902).
 * Every command is one write; the app sends the next command once the reply to the last has come.
 * Numbers are unsigned little-endian; u16 = 2 bytes.
 *
 * Account (ACC): slot (1..8, 0 = any free one), gender ('M'/'F'), birth year u16, month, day,
 *   height cm, activity level 1..5, the user's UUID as 36 ASCII characters.
 * Record (REC), in Data_Scale's field order: user slot (ID, 0 = unknown user), year u16, month, day,
 *   hour, minute, second, muscle u16, bone u16, weight u16, body fat u16, water u16, BMR u16, AMR u16,
 *   BMI u16 (units as Data_Scale stores them: weight and bone in 0.05 kg, +10000 when weighed in lb;
 *   fat, water, muscle in tenths of a percent; BMI x 100).
 *
 * Command (app)                         Reply (scale)
 * 01                   version          81 ASCII version ("05")
 * 02 year u16 M d h m s  set clock      82
 * 03 unit (0 kg, 1 lb, 2 st)            83
 * 04                   list accounts    84 ACC, one a notification, then 84 alone
 * 05 ACC               create or edit   85 slot (0 = every slot taken)
 * 06 slot              delete account   86 slot
 * 07 slot              download records 87 REC, one a notification, then 87 alone; the scale then drops them
 * 08                   unknown readings 88 REC, one a notification, then 88 alone
 * 09 index slot        assign unknown   89 REC (now with the slot); the scale drops it from its unknown list
 * 0A index             delete unknown   8A index
 * 0B slot weight u16 fat u16  last weight of a user (used to tell users apart)
 *                                       8B (the app then looks at the unknown readings again)
 * Sent by the scale on its own:
 * 90 weight u16        live weight while someone stands on it
 * 91 REC               a finished weighing (slot 0 when the scale could not tell the user)
 * 92                   asks the new user to step on (after a create)
 * 86 slot              an account was deleted on the scale itself
 *
 * On connecting the app sends 01, 02, 03 and 04; a pairing then creates the root user's account (05)
 * if the scale lacks it and waits for that user's first weighing (91); last comes 07 for each
 * account of the scale.
 */

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.gardenia.stayfit.ulity.GattUtility;
import com.zenlabex.R;

public class Scale_BLE {

	public static final UUID SCALE_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID SCALE_WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID SCALE_NOTIFY = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final long SCAN_PERIOD = 20000;

	private Context context;
	private SharedPreferences Prefs;
	private DatabaseHandler db;
	// Every step runs on the main thread, in the order the events came.
	private Handler handler = new Handler(Looper.getMainLooper());

	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic WriteChar;
	private boolean Scanning = false, Connected = false, Pairing = false, Syncing = false, WaitWeight = false;
	private LinkedList<byte[]> Commands = new LinkedList<byte[]>();
	private byte[] Current;

	private ArrayList<HashMap<String, String>> DeviceUsers = new ArrayList<HashMap<String, String>>();
	private ArrayList<Data_Scale> Unknown = new ArrayList<Data_Scale>();

	public Scale_BLE(Context context, SharedPreferences Prefs, DatabaseHandler db) {
		this.context = context;
		this.Prefs = Prefs;
		this.db = db;
	}

	//---------------------- Connection ----------------------

	public boolean isConnected() {
		return Connected;
	}

	/** Looks for a scale to pair with; the first one found is connected and set up. */
	public void Scan() {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || Scanning)
			return;
		Pairing = true;
		Scanning = true;
		adapter.startLeScan(ScanCallback);
		handler.postDelayed(StopScan, SCAN_PERIOD);
	}

	private Runnable StopScan = new Runnable() {
		@Override
		public void run() {
			if (Scanning) {
				Scanning = false;
				BluetoothAdapter.getDefaultAdapter().stopLeScan(ScanCallback);
			}
		}
	};

	private BluetoothAdapter.LeScanCallback ScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!Scanning || device.getName() == null || !device.getName().startsWith("SCALE"))
						return;
					Disconnect(); // stops the scan and drops a scale still connected
					Connect(device);
				}
			});
		}
	};

	/** Connects to the paired scale (Setting_Scale_Device_ID); when already connected, syncs again. */
	public void ConnectPaired() {
		String Address = Prefs.getString("Setting_Scale_Device_ID", "---");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (Address.equals("---") || adapter == null)
			return;
		Pairing = false;
		if (Connected)
			StartSync();
		else if (gatt == null)
			Connect(adapter.getRemoteDevice(Address));
	}

	private void Connect(BluetoothDevice device) {
		gatt = device.connectGatt(context, false, GattCallback);
	}

	/** Stops scanning and drops the connection; the screens hear Device_DisConnected if there was one. */
	public void Disconnect() {
		handler.removeCallbacks(StopScan);
		StopScan.run();
		Commands.clear();
		Current = null;
		Syncing = false;
		WaitWeight = false;
		if (gatt != null) {
			BluetoothGatt Old = gatt;
			gatt = null;
			Old.disconnect();
			Old.close();
			if (Connected) {
				Connected = false;
				Send("Device_DisConnected");
			}
		}
	}

	private BluetoothGattCallback GattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (g != gatt)
						return;
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						g.discoverServices();
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						gatt = null;
						g.close();
						Commands.clear();
						Current = null;
						Syncing = false;
						if (Connected) {
							Connected = false;
							Send("Device_DisConnected");
						}
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt g, int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					BluetoothGattService Service = g.getService(SCALE_SERVICE);
					if (g != gatt || Service == null)
						return;
					WriteChar = Service.getCharacteristic(SCALE_WRITE);
					BluetoothGattCharacteristic NotifyChar = Service.getCharacteristic(SCALE_NOTIFY);
					GattUtility.EnableNotify(g, NotifyChar, CCCD, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				}
			});
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (g != gatt)
						return;
					Connected = true;
					Send("Device_Connected");
					if (Pairing)
						db.ScaleUser_NewScale(g.getDevice().getAddress());
					StartSync();
				}
			});
		}

		@Override
		public void onCharacteristicChanged(final BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
			final byte[] Value = characteristic.getValue().clone();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (g == gatt)
						Received(Value);
				}
			});
		}
	};

	//---------------------- Commands ----------------------

	private void Queue(final byte... Command) {
		// The screens also ask from their timer threads.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Queue(Command);
				}
			});
			return;
		}
		// Without a connection there is no scale to ask.
		if (!Connected)
			return;
		Commands.add(Command);
		if (Current == null)
			Next();
	}

	private void Next() {
		Current = Commands.poll();
		if (Current == null || gatt == null)
			return;
		WriteChar.setValue(Current);
		gatt.writeCharacteristic(WriteChar);
	}

	// On connecting: version, clock, unit, then the accounts (AfterUserList goes on from there).
	private void StartSync() {
		Syncing = true;
		Queue((byte) 0x01);
		Calendar Now = Calendar.getInstance();
		int Year = Now.get(Calendar.YEAR);
		Queue((byte) 0x02, (byte) Year, (byte) (Year >> 8), (byte) (Now.get(Calendar.MONTH) + 1), (byte) Now.get(Calendar.DAY_OF_MONTH),
				(byte) Now.get(Calendar.HOUR_OF_DAY), (byte) Now.get(Calendar.MINUTE), (byte) Now.get(Calendar.SECOND));
		SetUnit();
		Queue((byte) 0x04);
	}

	public void SetUnit() {
		Queue((byte) 0x03, (byte) (Prefs.getBoolean("Setting_Scale_isStone", false) ? 2 : Prefs.getBoolean("Setting_User_isMetric", true) ? 0 : 1));
	}

	public void GetUsers() {
		Queue((byte) 0x04);
	}

	public void GetUnknown() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Unknown.clear();
				Queue((byte) 0x08);
			}
		});
	}

	public ArrayList<Data_Scale> getUnknown() {
		return Unknown;
	}

	/** Writes the account of this scale_user UUID to the scale (in its stored slot, or any free one). */
	public void SetAccount(String UUID) {
		HashMap<String, String> User = FindUser("UUID", UUID);
		if (User == null)
			return;
		String Birth = User.get("Birth");
		int Year = Integer.valueOf(Birth.substring(0, 4));
		int Height = 0;
		try {
			Height = Integer.valueOf(User.get("Height"));
		} catch (Exception e) {
			Height = Prefs.getInt("Setting_User_Height", 165);
		}
		byte[] Id = UUID.getBytes(Charset.forName("US-ASCII"));
		byte[] Command = new byte[9 + Id.length];
		Command[0] = 0x05;
		Command[1] = (byte) Slot(User);
		Command[2] = (byte) ("F".equals(User.get("Gender")) ? 'F' : 'M');
		Command[3] = (byte) Year;
		Command[4] = (byte) (Year >> 8);
		Command[5] = (byte) Integer.parseInt(Birth.substring(5, 7));
		Command[6] = (byte) Integer.parseInt(Birth.substring(8, 10));
		Command[7] = (byte) Height;
		Command[8] = (byte) Prefs.getInt("Setting_Scale_Degree_Activity", 1);
		System.arraycopy(Id, 0, Command, 9, Id.length);
		Queue(Command);
	}

	public void DeleteAccount(String UUID) {
		HashMap<String, String> User = FindUser("UUID", UUID);
		if (User != null)
			Queue((byte) 0x06, (byte) Slot(User));
	}

	/** Assigns the unknown reading at Index to the user shown (Setting_Scale_USER_UUID). */
	public void AssignUnknown(int Index) {
		HashMap<String, String> User = FindUser("UUID", Prefs.getString("Setting_Scale_USER_UUID", "---"));
		if (User != null)
			Queue((byte) 0x09, (byte) Index, (byte) Slot(User));
	}

	public void DeleteUnknown(int Index) {
		Queue((byte) 0x0A, (byte) Index);
	}

	public void UpdateWeight(String UUID, int Weight, int BodyFat) {
		HashMap<String, String> User = FindUser("UUID", UUID);
		if (User != null && Slot(User) != 0)
			Queue((byte) 0x0B, (byte) Slot(User), (byte) Weight, (byte) (Weight >> 8), (byte) BodyFat, (byte) (BodyFat >> 8));
	}

	//---------------------- Replies ----------------------

	private void Received(byte[] Value) {
		int Op = Value[0] & 0xFF;
		boolean End = Value.length == 1;
		switch (Op) {
			case 0x81:
				Prefs.edit().putString("Setting_Scale_Device_Version", new String(Value, 1, Value.length - 1, Charset.forName("US-ASCII"))).commit();
				Send("Firmware_Version_Get");
				break;
			case 0x84:
				if (!End) {
					DeviceUsers.add(DecodeAccount(Value));
					return;
				}
				SyncUsers();
				if (Syncing)
					AfterUserList();
				else
					Send("Device_User_List_Get");
				DeviceUsers.clear();
				break;
			case 0x85: {
				int Slot = Value[1] & 0xFF;
				if (Slot == 0) {
					Syncing = false;
					Send("User_Slot_Full");
				} else {
					// The reply answers the account write still in Current, whose UUID follows byte 8.
					db.ScaleUser_UpdateUserNo(new String(Current, 9, Current.length - 9, Charset.forName("US-ASCII")), Slot, gatt.getDevice().getAddress());
					// The new account's first weighing finishes the pairing (Weighing).
					WaitWeight = Syncing;
				}
				break;
			}
			case 0x86: {
				HashMap<String, String> User = FindUser("Number", String.valueOf(Value[1] & 0xFF));
				if (User != null && "Y".equals(User.get("Root"))) {
					Send("Account_Deleted");
				} else {
					if (User != null)
						db.ScaleUser_UpdateUserNo(User.get("UUID"), 0);
					Send("Delete_Success");
				}
				break;
			}
			case 0x87:
				if (!End) {
					Save(DecodeRecord(Value));
					return;
				}
				// the sync ends with the last download, whatever else the screens queued meanwhile
				boolean More = false;
				for (byte[] Command : Commands)
					More |= Command[0] == 0x07;
				if (Syncing && !More)
					FinishSync();
				break;
			case 0x88:
				if (!End) {
					Unknown.add(DecodeRecord(Value));
					return;
				}
				Send("Device_Unknown_Get");
				break;
			case 0x89: {
				Data_Scale Record = DecodeRecord(Value);
				int Index = Current == null ? -1 : Current[1];
				if (Index >= 0 && Index < Unknown.size())
					Unknown.remove(Index);
				Save(Record);
				Send("Unkown_Decode_Finish");
				break;
			}
			case 0x8B:
				// The unknown readings are worth a new look once a user's weight changed.
				Send("Scale_User_Check_Weight");
				break;
			case 0x8A: {
				int Index = Value[1] & 0xFF;
				if (Index < Unknown.size())
					Unknown.remove(Index);
				Send("Delete_Record_Finish");
				break;
			}
			case 0x90:
				SendWeight(WeightText(Prefs, U16(Value, 1)) + " " + WeightUnit());
				return;
			case 0x91:
				Weighing(DecodeRecord(Value));
				return;
			case 0x92:
				SendWeight(context.getString(R.string.Bluetooth_Device_Pairing_Step_on));
				return;
		}
		// A reply ends the command it answers; the next one goes out.
		if (Current != null && (Current[0] | 0x80) == Op) {
			Current = null;
			Next();
		}
	}

	// Accounts on the scale: known UUIDs take their slot, new ones come in as "User n", and
	// accounts of this scale that it no longer holds lose their slot.
	private void SyncUsers() {
		String Address = gatt.getDevice().getAddress();
		ArrayList<String> OnScale = new ArrayList<String>();
		for (HashMap<String, String> Account : DeviceUsers) {
			OnScale.add(Account.get("UUID"));
			if (FindUser("UUID", Account.get("UUID")) == null) {
				Account.put("Name", "User " + Account.get("Number"));
				Account.put("Root", "N");
				ArrayList<HashMap<String, String>> Dataset = new ArrayList<HashMap<String, String>>();
				Dataset.add(Account);
				db.ScaleUser_CreateData(Dataset, Address);
			}
			db.ScaleUser_UpdateUserNo(Account.get("UUID"), Integer.valueOf(Account.get("Number")), Address);
		}
		for (HashMap<String, String> User : db.ScaleUser_ReadData(Address))
			if (!OnScale.contains(User.get("UUID")))
				db.ScaleUser_UpdateUserNo(User.get("UUID"), 0);
	}

	// The root user's account must be on the scale: a pairing creates it, a later connection
	// that finds it gone reports No_Root_Account and goes no further.
	private void AfterUserList() {
		Send("Loading_Scale_Data");
		RootUser();
		HashMap<String, String> Root = db.ScaleUser_ReadData_Root();
		if (Slot(Root) == 0 || !gatt.getDevice().getAddress().equals(Root.get("Scale"))) {
			Send("No_Root_Account");
			if (Pairing)
				SetAccount(Root.get("UUID"));
			else
				Syncing = false;
			return;
		}
		Download();
	}

	private void Download() {
		boolean Any = false;
		for (HashMap<String, String> User : db.ScaleUser_ReadData(gatt.getDevice().getAddress()))
			if (Slot(User) != 0) {
				Queue((byte) 0x07, (byte) Slot(User));
				Any = true;
			}
		if (!Any)
			FinishSync();
	}

	private void FinishSync() {
		Syncing = false;
		if (Pairing) {
			Pairing = false;
			Prefs.edit().putString("Setting_Scale_Device_ID", gatt.getDevice().getAddress()).putBoolean("Device_SCALE", true).commit();
		}
		Send("Finish_Pairing");
	}

	private void Weighing(Data_Scale Record) {
		if (Record.getID() == 0)
			Unknown.add(Record);
		else
			Save(Record);
		Send("Weight_fixed");
		if (WaitWeight) {
			WaitWeight = false;
			Download();
		}
	}

	private void Save(Data_Scale Record) {
		HashMap<String, String> User = FindUser("Number", String.valueOf(Record.getID()));
		if (User == null)
			return;
		Data_Scale Stored = new Data_Scale(User.get("UUID"), Record.getID(), Record.getDate(), Record.getTime(), Record.getMuscle(), Record.getBone(),
				Record.getWeight(), Record.getBodyFat(), Record.getWaterRate(), Record.getBMR(), Record.getAMR(), Record.getBMI());
		db.addScaleData(Stored, Prefs.getString("Setting_User_Unique_Code", "---"));
		((Aldi_application) context).DataSynchronization();
	}

	//---------------------- Helpers ----------------------

	// A user of the connected (or paired) scale by a key of ScaleUser_ReadData.
	private HashMap<String, String> FindUser(String Key, String Value) {
		for (HashMap<String, String> User : db.ScaleUser_ReadData("%"))
			if (Value != null && Value.equals(User.get(Key)))
				if (!Key.equals("Number") || Scale().equals(User.get("Scale")))
					return User;
		return null;
	}

	private String Scale() {
		return gatt != null ? gatt.getDevice().getAddress() : Prefs.getString("Setting_Scale_Device_ID", "---");
	}

	private static int Slot(HashMap<String, String> User) {
		try {
			return Integer.valueOf(User.get("Number"));
		} catch (Exception e) {
			return 0;
		}
	}

	private static int U16(byte[] Value, int At) {
		return (Value[At] & 0xFF) | ((Value[At + 1] & 0xFF) << 8);
	}

	private static HashMap<String, String> DecodeAccount(byte[] Value) {
		HashMap<String, String> Account = new HashMap<String, String>();
		Account.put("Number", String.valueOf(Value[1] & 0xFF));
		Account.put("Gender", String.valueOf((char) Value[2]));
		Account.put("Birth", String.format("%04d-%02d-%02d", U16(Value, 3), Value[5] & 0xFF, Value[6] & 0xFF));
		Account.put("Height", String.valueOf(Value[7] & 0xFF));
		Account.put("Level", String.valueOf(Value[8] & 0xFF));
		Account.put("UUID", new String(Value, 9, Value.length - 9, Charset.forName("US-ASCII")));
		return Account;
	}

	private static Data_Scale DecodeRecord(byte[] Value) {
		return new Data_Scale("", Value[1] & 0xFF,
				String.format("%04d-%02d-%02d", U16(Value, 2), Value[4] & 0xFF, Value[5] & 0xFF),
				String.format("%02d:%02d:%02d", Value[6] & 0xFF, Value[7] & 0xFF, Value[8] & 0xFF),
				U16(Value, 9), U16(Value, 11), U16(Value, 13), U16(Value, 15), U16(Value, 17), U16(Value, 19), U16(Value, 21), U16(Value, 23));
	}

	/**
	 * A stored weight (0.05 kg, +10000 when weighed in lb) as the screens show it: kg or lb with
	 * one decimal, or "st:lb" in stone mode; lb tenths from a kg weighing are bumped to even.
	 */
	public static String WeightText(SharedPreferences Prefs, int Weight) {
		boolean SelDefine = Weight > 10000;
		int Calweight = SelDefine ? Weight % 10000 : Weight;
		double Calweight_kg = Math.round(Calweight / 20.0 * 10) / 10.0;
		int Calweight_lb = (int) Math.round(11023 * Calweight / 10000.0);
		if (!SelDefine && Calweight_lb % 2 == 1)
			Calweight_lb++;
		if (Prefs.getBoolean("Setting_Scale_isStone", false))
			return (Calweight_lb / 10) / 14 + ":" + String.format("%.1f", (Calweight_lb % 140) / 10.0);
		if (Prefs.getBoolean("Setting_User_isMetric", true))
			return String.format("%.1f", Calweight_kg);
		return String.format("%.1f", Calweight_lb / 10.0);
	}

	private String WeightUnit() {
		if (Prefs.getBoolean("Setting_Scale_isStone", false))
			return context.getString(R.string.Unit_Stone);
		return context.getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_KG : R.string.Unit_LB);
	}

	/** The root scale user (the profile's owner), made from the profile the first time. */
	public String RootUser() {
		HashMap<String, String> Root = db.ScaleUser_ReadData_Root();
		if (Root.isEmpty()) {
			Root.put("Name", Prefs.getString("Setting_User_Given_Name", "---"));
			Root.put("UUID", UUID.randomUUID().toString());
			Root.put("Root", "Y");
			Root.put("Level", String.valueOf(Prefs.getInt("Setting_Scale_Degree_Activity", 1)));
			Root.put("Height", String.valueOf(Prefs.getInt("Setting_User_Height", 165)));
			Root.put("Birth", Prefs.getString("Setting_User_Birthday", "1980-01-01"));
			Root.put("Gender", Prefs.getBoolean("Setting_User_isMale", true) ? "M" : "F");
			ArrayList<HashMap<String, String>> Dataset = new ArrayList<HashMap<String, String>>();
			Dataset.add(Root);
			db.ScaleUser_CreateData(Dataset, "---");
		}
		return Root.get("UUID");
	}

	private void Send(String Event) {
		Log.d("Scale_BLE", Event);
		Intent intent = new Intent("Scale_Immediate_Data");
		intent.setPackage(context.getPackageName());
		intent.putExtra("Broadcast_Sending", Event);
		context.sendBroadcast(intent);
	}

	private void SendWeight(String Text) {
		Intent intent = new Intent("Scale_Immediate_Data_Current_Weight");
		intent.setPackage(context.getPackageName());
		intent.putExtra("Broadcast_Sending", Text);
		context.sendBroadcast(intent);
	}
}
