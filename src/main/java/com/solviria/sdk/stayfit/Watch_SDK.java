package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.data.Data_Summary;
import com.solviria.data.DatabaseHandler;
import com.solviria.ulity.SummaryDataSeperator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Watch_SDK extends Service {

	// The SDK Version
	private String SDK_Version = "v1.0";
	private String FirmwareFolder = "1";

	// Intent set for action
	public final static String ANALOG_ACTION_CONNECTION_STATUS = "com.stayfit.analog.connection.status";
	public final static String ANALOG_ACTION_CURRENT_DATA = "com.stayfit.analog.current.data";
	public final static String ANALOG_ACTION_WATCH_DATA_READY = "com.stayfit.analog.watch.data.ready";
	public final static String ANALOG_ACTION_WATCH_DATA_RECEIVING = "com.stayfit.analog.watch.data.receiving";
	public final static String ANALOG_ACTION_WATCH_VERSION_STATUS = "com.stayfit.analog.watch.version";
	public final static String ANALOG_ACTION_WATCH_CONNECTING = "com.stayfit.analog.watch.connecting";
	public final static String ANALOG_ACTION_TAKE_PHOTO = "com.stayfit.analog.take.photo";
	public final static String ANALOG_ACTION_WATCH_PAIRED = "com.stayfit.analog.watch.paired";
	public final static String ANALOG_WATCH_BATTERY_LEVEL = "com.stayfit.analog.watch.battery.level";

	public final static String ANALOG_WATCH_UPDATE_PROCESS = "com.stayfit.analog.watch.update.process";
	public final static String ANALOG_WATCH_UPDATE_PROCESS_NEED_STRONG = "com.stayfit.analog.watch.need.strong.update";
	public final static String ANALOG_WATCH_UPDATE_ERROR_AT_HALF = "com.stayfit.analog.watch.half.update";
	public final static String ANALOG_WATCH_UPDATE_PROCESS_NORDIC = "com.stayfit.analog.watch.update.nordic";
	public final static String ANALOG_WATCH_UPDATE_PROCESS_QUNTIC = "com.stayfit.analog.watch.update.quntic";
	public final static String ANALOG_WATCH_UPDATE_PROCESS_TENX = "com.stayfit.analog.watch.update.tenx";

	// This is static, so it is shared by every instance of this service and stays set after one
	// instance is gone.
	public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;
	private BluetoothAdapter mBluetoothAdapter;
	private Handler mDelay, mDelay_Personal, mDelay_Alert_Incoming,
			mDelay_Setting_Watch, mDelay_Alert_Paging, mDelay_Alert_Lost,
			mDelay_Alert_Alarm, mDelay_Time, mDelay_Alert_Mail,
			mDelay_Alert_Miss, mDelay_Alert_Message;

	private Handler mDelay_AutoSleep_Time, mDelay_Alarm_Time, mDelay_BMR;

	private Handler mDelay_NewModel_DataRetrieve, mDelay_NewModel_Alarm_1,
			mDelay_NewModel_Alarm_2, mDelay_NewModel_Alarm_3,
			mDelay_NewModel_Stride, mDelay_NewModel_Goal,
			mDelay_NewModel_User, mDelay_NewModel_Display,
			mDelay_NewModel_DayTime, mDelay_NewModel_AutoSleep;

	private static Timer mDelay_NewModel_DataRetrieve_2;
	private static Timer LostSignal;

	private Handler NextRepeat, BatteryRepeat;

	// This is static, so queued entries outlive any single service instance.
	private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();
	private static Timer ReSend_ANCS = new Timer();

	private Handler VersionChecking, GetDailyData;
	private Timer ReadVersion;
	private Timer StartTimer, StopTimer;
	private Timer GetBattery;

	private Handler Last_Imcoming, Last_Email, Last_Social, Last_Miss;

	private SharedPreferences Prefs;

	private boolean AnalogWatchConnected = false, QuitApp_Disconnect = false;
	private String ConAdd;
	private boolean Pairing;

	private static boolean AlreadyGetData = false;

	// Database handler
	private DatabaseHandler db;

	// My Handler for Data & Notification Process
	private Handler mHandler;

	private Data_Summary ReadSummary;
	private int DailyCounter;

	private String SummaryData;

	// Full Summary Management
	private SummaryDataSeperator SummaryPacket;
	private Calendar SummaryMinuteDate;

	private byte[] Tenx_data;
	private int TenxLength;

	// Android Wake Lock
	private PowerManager.WakeLock wakeLock;

	// Scan period in milliseconds
	private static final long SCAN_PERIOD = 20000;
	private static int PointerAddress = 0;

	// Scanning Function
	private BluetoothAdapter.LeScanCallback Improvement_Callback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			// Empty scan records are ignored.
			if (scanRecord.length > 0) {

				// Check Device Address Mac
				if (device.getAddress().equals(ConAdd)) {
					Log.d("DebugMessage", "Device find and try to connect");
					// This callback only reconnects to the address already stored in ConAdd. It
					// stops itself on the first match so that it binds only once.
					mBluetoothAdapter.stopLeScan(Improvement_Callback);
					Intent gattServiceIntent = new Intent(Watch_SDK.this,
							BluetoothLEService_AnalogWatch.class);
					bindService(gattServiceIntent, mServiceConnection,
							BIND_AUTO_CREATE);
				}
			}
		}
	};

	// Scanning Callback
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {

			byte[] advrt_data = scanRecord;
			int stopbyte = advrt_data.length;

			try {
				// An empty record is skipped. Any exception below, for example from a device that
				// reports no name, silently ends handling of this result.
				if (stopbyte > 0) {
					Log.d("DebugMessage", "Device Scan: " + device.getAddress()
							+ "  " + rssi);
					// Accepts only signals stronger than -90 dBm. For example, rssi -85 passes and
					// -95 is ignored.
					if (Math.abs(rssi) < 90) {

						// Names containing "aw2" take this stricter path and always return from
						// it. So the broader "aw" match below never handles them.
						if (device.getName().toLowerCase().contains("aw2")) {

							boolean Cbit = false;

							// Slides a three-byte window over the scan record and accepts the
							// device only if the bytes 2, 10, 0 appear in a row. The bound keeps v
							// + 2 inside the array.
							for (int v = 0; v < advrt_data.length - 3; v++) {

								int CPlus = (advrt_data[v] & 0xff);
								int BPlus = (advrt_data[v + 1] & 0xff);
								int APlus = (advrt_data[v + 2] & 0xff);

								if (CPlus == 2 && BPlus == 10 && APlus == 0) {
									Cbit = true;
								}
							}

							Log.d("DebugMessage", "Check Cbit: " + Cbit);
							if (Cbit == false) {
								return;
							}

							Log.d("DebugMessage",
									"Check Device Name: " + device.getName());

							// On SDK levels above 19, a record whose third byte is 2 is rejected.
							// A record shorter than three bytes throws here, and the empty catch
							// below drops that result.
							if (Build.VERSION.SDK_INT > 19
									&& (advrt_data[2] & 0xff) == 2) {
								Log.d("DebugMessage",
										"Lollipop Not support this version");

								return;
							}

							Log.d("DebugMessage", "Device Get: "
									+ device.getAddress() + "  " + rssi);
							// Both scans are stopped before binding, so a later scan result cannot
							// start a second bind for another device.
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							mBluetoothAdapter
									.stopLeScan(Improvement_Callback);
							// ConAdd must be set before bindService, because onServiceConnected
							// connects to whatever address it holds at that moment.
							ConAdd = device.getAddress();
							AnalogWatchConnecting(ConAdd);
							Intent gattServiceIntent = new Intent(
									Watch_SDK.this,
									BluetoothLEService_AnalogWatch.class);
							bindService(gattServiceIntent, mServiceConnection,
									BIND_AUTO_CREATE);
							return;
						}

						// Matching is case-insensitive and by substring, so any name containing
						// one of these fragments passes.
						if (device.getName().toLowerCase().contains("ble")
								|| device.getName()
										.toLowerCase()
										.contains("analog smartwatch")
								|| device.getName().toLowerCase()
										.contains("krippl")
								|| device.getName().toLowerCase()
										.contains("aw")
								|| device.getName().toLowerCase()
										.contains("e-watch")
								|| device.getName().toLowerCase()
										.contains("serano")
								|| device.getName().toLowerCase()
										.contains("nordic")
								|| device.getName().toLowerCase()
										.contains("alfex")) {

							// Checking Advertisement Packet
							if (Build.VERSION.SDK_INT > 19
									&& (advrt_data[2] & 0xff) == 2) {
								Log.d("DebugMessage",
										"Lollipop Not support this version");

							} else {
								Log.d("DebugMessage",
										"Stayfit Device Get: "
												+ device.getAddress() + "  "
												+ rssi);
								mBluetoothAdapter.stopLeScan(mLeScanCallback);
								mBluetoothAdapter
										.stopLeScan(Improvement_Callback);

								ConAdd = device.getAddress();
								AnalogWatchConnecting(ConAdd);

								Intent gattServiceIntent = new Intent(
										Watch_SDK.this,
										BluetoothLEService_AnalogWatch.class);
								bindService(gattServiceIntent,
										mServiceConnection, BIND_AUTO_CREATE);
							}
						}
					}
				}

			} catch (Exception e) {
			}
		}
	};

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLEService_AnalogWatch.LocalBinder) service)
					.getService();
			// If initialize fails, nothing connects and no retry is made from here.
			if (!mBluetoothLeService.initialize()) {
				// Unable to initialize Analog Watch Service
			} else {
				mBluetoothLeService.connect(ConAdd);
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.d("DebugMessage", "Step 1");

			// The shared static reference is closed, stopped and cleared, so other code must check
			// it for null before use.
			mBluetoothLeService.close();
			mBluetoothLeService.stopSelf();
			mBluetoothLeService = null;
		}
	};

	private boolean LastStatus_Social = false;
	private boolean LastStatus_Email = false;
	private boolean LastStatus_Miss = false;

	private boolean FirstPairUpdate = false;

	private int DiscoverCounter = 0;
}
