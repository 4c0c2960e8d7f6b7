/*
 * Everything here is driven by events. mGattUpdateReceiver handles app, Bluetooth and DFU
 * broadcasts, onStartCommand handles app requests, and Handler and Timer tasks carry the delayed
 * steps. For each watch event, isNewModel picks one of two command sets: old-model frames written
 * with SendWatchData, or new-model frames written with SendInfoAnalogue and SendRequestAnalogue.
 * Replies arrive as spaced hex text and are parsed by character offset, three characters per byte.
 * Shared state lives in fields and in SharedPreferences, where Firmware_Update_Go gates nearly
 * every scheduled write. Firmware starters set flags and drop the link, so the version reply after
 * reconnecting picks the update to run.
 */
package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.util.Log;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.ble.SampleGattAttributes;
import com.solviria.camera.CameraDemo;
import com.solviria.camera.SMSReceiver;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.data.Data_Summary;
import com.solviria.data.DatabaseHandler;
import com.solviria.decode.Decode_Daily;
import com.solviria.decode.Decode_Fourbyte;
import com.solviria.decode.newmodel.Decode_Daily_NewModel;
import com.solviria.decode.newmodel.Decode_Fourbyte_NewModel;
import com.solviria.decode.newmodel.Decode_Summary_NewModel;
import com.solviria.ftp.FtpFirmware;
import com.solviria.notification.NotificationListener;
import com.solviria.notification.PagingDialog;
import com.solviria.ulity.BitOperation;
import com.solviria.ulity.SummaryDataSeperator;
import com.solviria.watchcommand.WatchCommand;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Background service that drives the watch. It turns app and Bluetooth broadcasts into watch
 * traffic: it forwards phone notifications, tracks the connection, schedules StartImproveSpeed
 * after a drop, starts data retrieval and follows firmware update progress. It keeps the BLE link
 * to the watch, runs the staggered settings sync on connect, pulls the watch's stored minute and
 * daily records, saves them to the database and schedules the next per-minute requests.
 *
 * PointerAddress records the step of the sync sequence awaited: 1 means ready after a summary, 5
 * means reset summaries requested, 2 means summary re-requested after them, 3 means minute data
 * requested and 4 means daily data requested.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Watch_SDK extends Service {

	// The SDK Version
	private String SDK_Version = "v1.0";
	// Folder name handed to FtpFirmware, both for the version check in CheckFirmwareStatus and for
	// the downloads in DownloadFileAndReady.
	private String FirmwareFolder = "1";

	// Intent set for action
	public final static String ANALOG_ACTION_CONNECTION_STATUS = "com.stayfit.analog.connection.status";
	// The broadcast helpers near the end (CheckConnectionStatus, CurrentDataBroadcast and the
	// rest) build their Intents from the same literal strings, not from these constants. Renaming
	// an action therefore means changing both places.
	public final static String ANALOG_ACTION_CURRENT_DATA = "com.stayfit.analog.current.data";
	public final static String ANALOG_ACTION_WATCH_DATA_READY = "com.stayfit.analog.watch.data.ready";
	public final static String ANALOG_ACTION_WATCH_DATA_RECEIVING = "com.stayfit.analog.watch.data.receiving";
	public final static String ANALOG_ACTION_WATCH_VERSION_STATUS = "com.stayfit.analog.watch.version";
	public final static String ANALOG_ACTION_WATCH_CONNECTING = "com.stayfit.analog.watch.connecting";
	public final static String ANALOG_ACTION_TAKE_PHOTO = "com.stayfit.analog.take.photo";
	public final static String ANALOG_ACTION_WATCH_PAIRED = "com.stayfit.analog.watch.paired";
	public final static String ANALOG_WATCH_BATTERY_LEVEL = "com.stayfit.analog.watch.battery.level";

	// The firmware-update actions follow the same rule: FirmwareUpdate_Quntic,
	// FirmwareUpdate_Tenx, FirmwareUpdate_Nordic, FirmwareUpdate_Finish and
	// CurrentFirmwareUpdateErrorBroadcast repeat these strings literally.
	public final static String ANALOG_WATCH_UPDATE_PROCESS = "com.stayfit.analog.watch.update.process";
	public final static String ANALOG_WATCH_UPDATE_PROCESS_NEED_STRONG = "com.stayfit.analog.watch.need.strong.update";
	public final static String ANALOG_WATCH_UPDATE_ERROR_AT_HALF = "com.stayfit.analog.watch.half.update";
	public final static String ANALOG_WATCH_UPDATE_PROCESS_NORDIC = "com.stayfit.analog.watch.update.nordic";
	public final static String ANALOG_WATCH_UPDATE_PROCESS_QUNTIC = "com.stayfit.analog.watch.update.quntic";
	public final static String ANALOG_WATCH_UPDATE_PROCESS_TENX = "com.stayfit.analog.watch.update.tenx";

	// Static reference to the bound BLE service, set in onServiceConnected and cleared in
	// onServiceDisconnected. Almost every watch write goes through it. A call made before binding
	// completes throws NullPointerException, which most callers catch and drop.
	public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;
	private BluetoothAdapter mBluetoothAdapter;
	// One Handler per step of SyncAllSetting and NewSyncAllSetting. Keeping them as fields lets
	// the disconnect branch and the firmware starters cancel each pending step with
	// removeCallbacksAndMessages(null), so no setting write runs on a dropped or updating link.
	private Handler mDelay, mDelay_Personal, mDelay_Alert_Incoming,
			mDelay_Setting_Watch, mDelay_Alert_Paging, mDelay_Alert_Lost,
			mDelay_Alert_Alarm, mDelay_Time, mDelay_Alert_Mail,
			mDelay_Alert_Miss, mDelay_Alert_Message;

	// Old-model steps for alarm data, sleep data and the per-minute BMR value, scheduled last in
	// SyncAllSetting. Unlike the other steps they check only the connection flag, not
	// Firmware_Update_Go.
	private Handler mDelay_AutoSleep_Time, mDelay_Alarm_Time, mDelay_BMR;

	// New-model steps of NewSyncAllSetting, posted 250 ms apart. mDelay_NewModel_DataRetrieve also
	// carries the first summary request after connecting.
	private Handler mDelay_NewModel_DataRetrieve, mDelay_NewModel_Alarm_1,
			mDelay_NewModel_Alarm_2, mDelay_NewModel_Alarm_3,
			mDelay_NewModel_Stride, mDelay_NewModel_Goal,
			mDelay_NewModel_User, mDelay_NewModel_Display,
			mDelay_NewModel_DayTime, mDelay_NewModel_AutoSleep;

	private static Timer mDelay_NewModel_DataRetrieve_2;
	// Summary watchdog for the new model. It is started after connecting, or once the notification
	// queue drains, and asks for the summary again every 5 s until a summary packet arrives and
	// cancels it.
	private static Timer LostSignal;

	// NextRepeat schedules the old model's next summary request just after the coming minute.
	// BatteryRepeat asks for the battery level on both models after each saved sync.
	private Handler NextRepeat, BatteryRepeat;

	// Queue of notification texts waiting for the new-model watch. Each entry is a map with ID
	// (category as text), Info (sanitized text), Time (HH:mm) and, for real notifications, Key.
	// The head is the entry being transferred. Being static, the queue lives as long as the class
	// stays loaded, not per service instance.
	private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();
	// Timer that re-sends the head of ANCS_List 3.5 s after a saved sync; the 16 01 and 16 02
	// acknowledgements cancel it.
	private static Timer ReSend_ANCS = new Timer();

	// GetDailyData runs the final step of SyncAllSetting, the old-model summary request at 52 s.
	private Handler VersionChecking, GetDailyData;
	// 10 s timeout armed when services are discovered. It drops the link unless a version read
	// arrives first and cancels it.
	private Timer ReadVersion;
	// StartTimer and StopTimer together form the reconnect scan of StartImproveSpeed; null means
	// not running.
	private Timer StartTimer, StopTimer;
	private Timer GetBattery;

	// Replay steps that resend the last social, email and missed-call flags to the watch after a
	// reconnect.
	private Handler Last_Imcoming, Last_Email, Last_Social, Last_Miss;

	// Settings file shared with the app. It holds user settings, stored firmware versions, the
	// paired model and the firmware-update flags that steer reconnect behaviour.
	private SharedPreferences Prefs;

	// AnalogWatchConnected is the link flag broadcast by CheckConnectionStatus and checked by
	// every delayed step. QuitApp_Disconnect marks a disconnect asked for by the app or by
	// onDestroy. Nothing in this class sets it back to false, so every later drop skips the status
	// update and the reconnect.
	private boolean AnalogWatchConnected = false, QuitApp_Disconnect = false;
	// Address of the paired watch, set by a pairing scan or by ScanAnalogWatch. It is used for
	// reconnect scans, as the database key for summaries and activity data, and as the DFU target.
	private String ConAdd;
	// True while a pairing scan started with the address text Scan is running; cleared once an
	// old-model watch reports its version.
	private boolean Pairing;

	// False when NewSyncAllSetting found queued notifications and deferred the first summary
	// request. The 16 02 branch then starts data retrieval once the queue is empty.
	private static boolean AlreadyGetData = false;

	// Database handler
	private DatabaseHandler db;

	// My Handler for Data & Notification Process
	private Handler mHandler;

	// Summary of the current sync. Its pointers and latest date and time are saved by
	// SaveAllDataToDataBase and become the baseline the next sync subtracts from.
	private Data_Summary ReadSummary;
	// Number of daily records to request after the minute data. Zero skips the daily request and
	// saves at once.
	private int DailyCounter;

	// Old-model summary text: the first summary packet whole, with the second packet's bytes
	// appended after its two-byte header.
	private String SummaryData;

	// Full Summary Management
	private SummaryDataSeperator SummaryPacket;
	// Date and time of the old-model summary, passed to the minute decoder as the end point of the
	// minute series.
	private Calendar SummaryMinuteDate;

	// Whole Tenx firmware image loaded by FirmwareUpdateTenx. TentxPacketSend serves 16-byte
	// blocks from it as the watch asks for them.
	private byte[] Tenx_data;
	private int TenxLength;

	// Android Wake Lock
	private PowerManager.WakeLock wakeLock;

	// Scan period in milliseconds
	private static final long SCAN_PERIOD = 20000;
	// Step of the new-model sync sequence (see the class comment). It is static and shared by the
	// receiver, the delayed tasks and LostSignal. Each delayed step checks that it still holds the
	// value that step expects and drops the link otherwise, so a stale attempt ends instead of
	// writing. The Minute_Repeater_AW branch uses 7 for a moment.
	private static int PointerAddress = 0;

	// Scanning Function
	private BluetoothAdapter.LeScanCallback Improvement_Callback = new BluetoothAdapter.LeScanCallback() {
		// Reconnect scan callback started by StartImproveSpeed. It ignores names and advertisement
		// content and reacts only to the remembered address ConAdd.
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			if (scanRecord.length > 0) {

				// Check Device Address Mac
				if (device.getAddress().equals(ConAdd)) {
					Log.d("DebugMessage", "Device find and try to connect");
					// Scanning stops before binding so later advertisements from the same watch no
					// longer reach this callback; onServiceConnected then connects to ConAdd.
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
		// Pairing scan callback started by ScanWatch. A result needs a non-empty record, an
		// absolute RSSI under 90 and a matching name. Any exception inside, for example from a
		// device that reports no name, is swallowed by the empty catch and the result is skipped.
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {

			byte[] advrt_data = scanRecord;
			int stopbyte = advrt_data.length;

			try {
				if (stopbyte > 0) {
					Log.d("DebugMessage", "Device Scan: " + device.getAddress()
							+ "  " + rssi);
					// RSSI is negative, so its absolute value is the distance below 0 dBm: -85
					// passes, -95 is ignored.
					if (Math.abs(rssi) < 90) {

						if (device.getName().toLowerCase().contains("aw2")) {

							// Cbit is set when any three consecutive record bytes read 2, 10, 0.
							// The loop ends at length - 3, so v + 2 stays inside the array.
							// Example: a record beginning 02 0A 00 sets it at v = 0.
							boolean Cbit = false;

							for (int v = 0; v <= advrt_data.length - 3; v++) {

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

							// On API levels above 19, a record whose third byte is 2 is rejected,
							// here and again in the general branch below, so such watches are
							// paired only on older platforms.
							if (Build.VERSION.SDK_INT > 19
									&& (advrt_data[2] & 0xff) == 2) {
								Log.d("DebugMessage",
										"Lollipop Not support this version");

								return;
							}

							Log.d("DebugMessage", "Device Get: "
									+ device.getAddress() + "  " + rssi);
							// Both scans stop so neither callback can start a second bind while
							// this connection is being set up.
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							mBluetoothAdapter
									.stopLeScan(Improvement_Callback);
							// The found address becomes ConAdd, which later drives reconnect scans
							// and keys the stored data.
							ConAdd = device.getAddress();
							AnalogWatchConnecting(ConAdd);
							Intent gattServiceIntent = new Intent(
									Watch_SDK.this,
									BluetoothLEService_AnalogWatch.class);
							bindService(gattServiceIntent, mServiceConnection,
									BIND_AUTO_CREATE);
							// Every path in this branch returns, so names containing aw2 never
							// reach the wider name list below, where they would also match through
							// aw.
							return;
						}

						// Plain substring match on the lower-cased name. Unlike the aw2 branch, no
						// advertisement pattern is required.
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
			// The binder is cast to the local binder of BluetoothLEService_AnalogWatch, so the
			// service must run in this process.
			mBluetoothLeService = ((BluetoothLEService_AnalogWatch.LocalBinder) service)
					.getService();
			// If initialize fails, the service stays bound but idle; nothing here retries.
			if (!mBluetoothLeService.initialize()) {
				// Unable to initialize Analog Watch Service
			} else {
				mBluetoothLeService.connect(ConAdd);
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.d("DebugMessage", "Step 1");

			// On unexpected loss of the service it is closed and stopped and the static reference
			// cleared, so later calls throw and their catches skip the write.
			mBluetoothLeService.close();
			mBluetoothLeService.stopSelf();
			mBluetoothLeService = null;
		}
	};

	// Last on/off state per notification category, kept even while disconnected. Both sync
	// sequences replay these flags to the watch after connecting, and NewSyncAllSetting drops
	// queued ANCS entries of categories that are now off.
	private boolean LastStatus_Social = false;
	private boolean LastStatus_Email = false;
	private boolean LastStatus_Miss = false;

	private boolean FirstPairUpdate = false;

	// Counts empty service discoveries since the last connect; reset in the GATT_CONNECTED branch.
	private int DiscoverCounter = 0;
    // Nordic keeps the last DFU progress value; Nordic_Updating turns true once progress above 0
    // arrives.
    private int Nordic=0;
    private boolean Nordic_Updating=false;
    // True between Bluetooth turning off and coming back on. While it is set, the disconnect
    // branch does not schedule a reconnect; the STATE_ON branch clears it and restarts scanning
    // itself.
    private boolean BTTurnOff=false;
    // Minutes decoded in the first pass of an old-model RollOver read; the second pass hands them
    // to decodeReset_Last. Reset on each connect together with RollOver.
    private ArrayList<Data_Fourbyte> Leadingdata = new ArrayList<Data_Fourbyte>();
    // Old-model flag for a minute read split into two passes; see DecodeMinuteData and
    // DecodeSummaryData.
    boolean RollOver = false;
    // Last reported battery percent, set to 0 just before each new battery request.
    private int BatteryLevel = 0;
    // New-model packet buffers, one per step of the sync sequence. Each step appends raw hex text
    // until a packet starting FF FF ends it. Starting a new sequence replaces all four lists.
    private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();
    
    
    // Broadcast Receiver
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
    // All actions are handled inside this single try, so an exception in any branch ends only that
    // broadcast and its stack trace is printed.
    try{
    ///////////////////////////////////////////////////////////////////////////////// Notification
        
    final String action = intent.getAction();
    // Social notification from the app: the Notification extra says whether the category is now
    // on, and Information carries the text.
    if("com.solviria.notification.social.stayfit".equals(action)){
        boolean sel = intent.getBooleanExtra("Notification", false);
        // Stored even when disconnected, so the sync after the next connect can replay it.
        LastStatus_Social = sel;
        Log.d("DebugMessage", "Social Received!");
          if (AnalogWatchConnected){

              // New model: first the icon flag through SendANCS_NewAnalogue, then, when switched
              // on, the text through the ANCS_List queue. Example: sel true sends event 0, flag 8,
              // category 4, count 1; sel false sends 2, 16, 4, 0.
              if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
                  //////////////////// New Analogue - Alert
                  SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices()
                          , sel ? 0 : 2, sel ? 8 : 16, 4, sel ? 1 : 0);
                  /////////////////// New Analogue - Message
                  if (sel) {

                      // Every character outside printable ASCII 0x20..0x7E becomes '|', which the
                      // packet builders send as byte 0x80; "Café" becomes "Caf|". A missing
                      // Information extra throws here, and the outer catch drops the broadcast.
                      String ANCS_String = intent.getStringExtra("Information").replaceAll("[^\\x20-\\x7E]", "|");
                      HashMap<String, String> ancs = new HashMap<String, String>();
                      ancs.put("ID", "4");
                      ancs.put("Info", ANCS_String);
                      SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                      ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                      // Key is a pseudo-random number from 0 to 999, from a generator seeded with
                      // the current time. The queue itself is handled by position, so entries with
                      // equal keys are still sent in order.
                      Random r = new Random(Calendar.getInstance().getTimeInMillis());
                      ancs.put("Key", String.valueOf(r.nextInt(1000)));
                      ANCS_List.add(ancs);
                      WriteDownBLELog("Original Message:  1 " + ANCS_String + ", List size: " + ANCS_List.size());

                      // Only an empty queue starts a transfer here. Later entries wait: the 16 02
                      // reply in the Watch_DATA branch removes the head and sends the next, so
                      // texts go out one at a time in arrival order.
                      if (ANCS_List.size() == 1) {

                          // The first text packet goes out 600 ms after the icon write above, on
                          // the thread that runs this receiver.
                          Handler Delay = new Handler();
                          Delay.postDelayed(new Runnable() {
                              public void run() {

                                  SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices()
                                          , Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));

                              }
                          }, 600);
                      }


                  }

              }else{
                  // Old model: only the icon flag is written, no text.
                  mBluetoothLeService.writeANCSCharacteristic(sel?0:2, sel?8:16, 4, sel?1:0);
              }

          }else{
              /////////////////////////////// Disconnect
              /////////////////////////////// Store message
              if (sel) {

                  String ANCS_String = intent.getStringExtra("Information").replaceAll("[^\\x20-\\x7E]", "|");
                  //////////// Record it!!!
                  HashMap<String, String> ancs = new HashMap<String, String>();
                  ancs.put("ID", "4");
                  ancs.put("Info", ANCS_String);
                  SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                  ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                  Random r = new Random(Calendar.getInstance().getTimeInMillis());
                  ancs.put("Key", String.valueOf(r.nextInt(1000)));

                  while (ANCS_List.size()>10) ANCS_List.remove(0);
                  // Together with the trim just above, this caps the offline queue at 11 entries:
                  // a list of 11 loses its oldest entry and takes the new one, a list of 10 grows
                  // to 11. The connected paths add without trimming.
                  ANCS_List.add(ancs);


              }
          }

    } else if ("com.solviria.notification.email.stayfit".equals(action)){

        boolean sel = intent.getBooleanExtra("Notification", false);
        LastStatus_Email = sel;
        // Email follows the same flow as the social branch, with category 6.
        if (AnalogWatchConnected) {
            if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
                //////////////////// New Analogue - Alert
                SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices()
                        , sel ? 0 : 2, sel ? 8 : 16, 6, sel ? 1 : 0);
                /////////////////// New Analogue - Message
                if (sel) {

                    String ANCS_String = intent.getStringExtra("Information").replaceAll("[^\\x20-\\x7E]", "|");
                    HashMap<String, String> ancs = new HashMap<String, String>();
                    ancs.put("ID", "6");
                    ancs.put("Info", ANCS_String);
                    SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                    ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                    Random r = new Random(Calendar.getInstance().getTimeInMillis());
                    ancs.put("Key", String.valueOf(r.nextInt(1000)));
                    ANCS_List.add(ancs);
                    WriteDownBLELog("Original Message:  1 " + ANCS_String + ", List size: " + ANCS_List.size());
                    if (ANCS_List.size() == 1) {

                        Handler Delay = new Handler();
                        Delay.postDelayed(new Runnable() {
                            public void run() {

                                SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices()
                                        , Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
                            }
                        }, 600);


                    }

                }

            }else{
                mBluetoothLeService.writeANCSCharacteristic(sel?0:2, sel?8:16, 6, sel?1:0);
            }

            }else{
                /////////////////////////////// Disconnect
                /////////////////////////////// Store message
                if (sel) {

                    String ANCS_String = intent.getStringExtra("Information").replaceAll("[^\\x20-\\x7E]", "|");
                    //////////// Record it!!!
                    HashMap<String, String> ancs = new HashMap<String, String>();
                    ancs.put("ID", "6");
                    ancs.put("Info", ANCS_String);
                    SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                    ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                    Random r = new Random(Calendar.getInstance().getTimeInMillis());
                    ancs.put("Key", String.valueOf(r.nextInt(1000)));

                    while (ANCS_List.size()>10) ANCS_List.remove(0);
                    ANCS_List.add(ancs);


                }

            }


    } else if ("com.solviria.notification.call.miss.stayfit".equals(action)){
        // Missed calls follow the same flow, with category 2.
        boolean sel = intent.getBooleanExtra("Notification", false);
        LastStatus_Miss = sel;
        String s = "ANCS Write Missed Call : " + sel;

        if (AnalogWatchConnected) {

            if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
                //////////////////// New Analogue - Alert
                SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices()
                        , sel ? 0 : 2, sel ? 8 : 16, 2, sel ? 1 : 0);
                /////////////////// New Analogue - Message
                if (sel) {

                    String ANCS_String = intent.getStringExtra("Information").replaceAll("[^\\x20-\\x7E]", "|");
                    HashMap<String, String> ancs = new HashMap<String, String>();
                    ancs.put("ID", "2");
                    ancs.put("Info", ANCS_String);
                    SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                    ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                    Random r = new Random(Calendar.getInstance().getTimeInMillis());
                    ancs.put("Key", String.valueOf(r.nextInt(1000)));
                    ANCS_List.add(ancs);
                    WriteDownBLELog("Original Message:  2 " + ANCS_String + ", List size: " + ANCS_List.size());

                    if (ANCS_List.size() == 1) {

                        Handler Delay = new Handler();
                        Delay.postDelayed(new Runnable() {
                            public void run() {

                                SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices()
                                        , Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));

                            }
                        }, 600);
                    }


                }

            }else{
                mBluetoothLeService.writeANCSCharacteristic(sel?0:2, sel?8:16, 2, sel?1:0);
            }
            
        }else{
            
            if (sel) {

                String ANCS_String = intent.getStringExtra("Information").replaceAll("[^\\x20-\\x7E]", "|");
                //////////// Record it!!!
                HashMap<String, String> ancs = new HashMap<String, String>();
                ancs.put("ID", "2");
                ancs.put("Info", ANCS_String);
                SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                Random r = new Random(Calendar.getInstance().getTimeInMillis());
                ancs.put("Key", String.valueOf(r.nextInt(1000)));

                while (ANCS_List.size()>10) ANCS_List.remove(0);
                ANCS_List.add(ancs);

            }
            
        }
        
    } else if ("com.solviria.notification.call.coming.stayfit".equals(action)){
        // Incoming calls are handled only while connected; nothing is stored for later.
        boolean sel = intent.getBooleanExtra("Notification", false);
        String s = "ANCS Write Incoming Call : " + sel;

        if (AnalogWatchConnected){

            // New model: the Information extra is looked up in the contacts, and on a match the
            // display name replaces it. If nothing matches or the lookup throws, the original text
            // is kept.
            if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
                //////////////////// New Analogue - Alert
                String ANCS_String = intent.getStringExtra("Information");
                /////////////////// New Analogue - Message: look up the caller's contact name
                try {
                    ContentResolver resolver = getContentResolver(); 

                    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(ANCS_String));
                    Cursor c = resolver.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);

                    if (c != null) {
                        if (c.moveToFirst()) ANCS_String = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        c.close();
                    }
                } catch (Exception e) {  }

                ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E]", "|");
                HashMap<String, String> ancs = new HashMap<String, String>();
                ancs.put("ID", "1");
                ancs.put("Info", ANCS_String);
                SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                Random r = new Random(Calendar.getInstance().getTimeInMillis());
                ancs.put("Key", String.valueOf(r.nextInt(1000)));

                // Unlike the other categories, this path queues the entry whatever the
                // Notification flag says, and does not write the icon flag at once.
                ANCS_List.add(ancs);
                WriteDownBLELog("Original Message:  1 " + ANCS_String + ", List size: " + ANCS_List.size());

                // The queue held only this entry, so the delayed task writes the icon for category
                // 1, waits 100 ms and then sends the first text packet.
                if (ANCS_List.size() == 1) {

                    Handler Delay = new Handler();
                    Delay.postDelayed(new Runnable() {
                        public void run() {

                            SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices()
                                    , 0, 8, Integer.valueOf(ANCS_List.get(0).get("ID")), 1);

                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                            }

                            SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices()
                                    , Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));

                        }
                    }, 600);
                }

            }else{
                // Old model: icon flag only, category 1.
                mBluetoothLeService.writeANCSCharacteristic(sel?0:2, sel?8:16, 1, sel?1:0);
            }
            
        }
        
    }
    ///////////////////////////////////////////////////////////////////////////////// Status
    else if ("com.stayfit.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.stayfit".equals(action)) {

        // A new link must report its battery again before a firmware update is allowed; the
        // battery handlers set this back to true at 70 % or more.
        Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update", false).commit();
        /////////////////////////////////////////////////////////////////

        Log.d("DebugMessage", "Watch Connect");
        // The reconnect scan is no longer needed once a link exists.
        StopImproveSpeed();
        
        // RollOver and Leadingdata are reset so a two-pass old-model minute read never continues
        // across connections.
        RollOver = false;
        Leadingdata = new ArrayList<Data_Fourbyte>();

        AnalogWatchConnected = true;

        DiscoverCounter=0;

        // Step 0 means nothing is awaited yet; LostSignal treats it like step 1.
        PointerAddress=0;
        
        // The summary watchdog of the previous link is cancelled; the sync that follows arms a new
        // one.
        try {
            LostSignal.purge();
            LostSignal.cancel();
        } catch (Exception e) {
        }

			} else if ("com.stayfit.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.stayfit"
					.equals(action)) {
	
					// Disconnect: everything tied to the old link is stopped first. Then, unless
					// the app asked for the disconnect, the status is reported and a reconnect
					// scheduled.
					StopImproveSpeed();

                    // PendingIntent matching ignores extras, so this Intent with the same class
                    // and request code 1 finds and cancels the per-minute alarm set in
                    // SaveAllDataToDataBase.
                    try {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.SECOND, 10);
                        cal.add(Calendar.MINUTE, 1);

                        Intent intent_d = new Intent(Watch_SDK.this, SMSReceiver.class);
                        intent_d.putExtra("msg", "Per_minutes_AW");
                        PendingIntent pi = PendingIntent.getBroadcast(Watch_SDK.this, 1, intent_d, PendingIntent.FLAG_ONE_SHOT);
                        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                        am.cancel(pi);

                    } catch (Exception e) {
                    }

                    try {
                        // Unbinding throws if nothing is bound; the empty catch makes repeated
                        // disconnect broadcasts harmless.
                        unbindService(mServiceConnection);
                    } catch (Exception e) {
                    }

                    try{
                        // Pending retrieval, version-timeout and watchdog timers are cancelled.
                        // Each is in its own try because any of them may never have been created.
                        mDelay_NewModel_DataRetrieve_2.purge();
                        mDelay_NewModel_DataRetrieve_2.cancel();
                    }catch(Exception e){

                    }

                    try{
                        ReadVersion.purge();
                        ReadVersion.cancel();
                    }catch(Exception e){

                    }

                    try{
                        LostSignal.purge();
                        LostSignal.cancel();
                    }catch(Exception e){

                    }

                        // With QuitApp_Disconnect set, none of the status update, clean-up or
                        // reconnect below runs.
                        if (!QuitApp_Disconnect) {

                            Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update", false).commit();
                            
                            // Marked disconnected before CheckConnectionStatus, so the broadcast
                            // carries false.
                            AnalogWatchConnected = false;
                            Log.d("DebugMessage", "Watch Disconnect");
                            AnalogWatchConnected = false;

                            //////////////////////////////////////

                            CheckConnectionStatus();

                            // The notification text follows the default locale's language; any
                            // language not listed gets the English text.
                            if (Locale.getDefault().getLanguage().equals("fr")) {
                                updateNotification("Couper");
                            } else if (Locale.getDefault().getLanguage().equals("de")) {
                                updateNotification("Trennen");
                            } else if (Locale.getDefault().getLanguage().equals("it")) {
                                updateNotification("Disconnnected");
                            } else if (Locale.getDefault().getLanguage().equals("nl")) {
                                updateNotification("Loskoppelen");
                            } else {
                                updateNotification("Disconnnected");
                            }

                        ////////////////// Remove Continuous Function

                        try {
                            // Every pending step of both sync sequences is removed so none writes
                            // to the dropped link. The handlers are created by the sync methods,
                            // so if one is still null, the catch ends the clean-up at that point.
                            mDelay.removeCallbacksAndMessages(null);
                            mDelay_Time.removeCallbacksAndMessages(null);
                            mDelay_Personal.removeCallbacksAndMessages(null);
                            mDelay_BMR.removeCallbacksAndMessages(null);

                            mDelay_Alert_Incoming.removeCallbacksAndMessages(null);
                            mDelay_Alert_Miss.removeCallbacksAndMessages(null);
                            mDelay_Alert_Mail.removeCallbacksAndMessages(null);
                            mDelay_Alert_Message.removeCallbacksAndMessages(null);
                            mDelay_Alert_Lost.removeCallbacksAndMessages(null);
                            mDelay_Alert_Paging.removeCallbacksAndMessages(null);
                            mDelay_Alert_Alarm.removeCallbacksAndMessages(null);
                            mDelay_Setting_Watch.removeCallbacksAndMessages(null);

                            Last_Social.removeCallbacksAndMessages(null);
                            Last_Email.removeCallbacksAndMessages(null);
                            Last_Miss.removeCallbacksAndMessages(null);
                            Last_Imcoming.removeCallbacksAndMessages(null);
                            
                            GetDailyData.removeCallbacksAndMessages(null);
                            

                            mDelay_Alarm_Time.removeCallbacksAndMessages(null);
                            mDelay_AutoSleep_Time.removeCallbacksAndMessages(null);
                            
                            mDelay_NewModel_Display.removeCallbacksAndMessages(null);
                            mDelay_NewModel_DayTime.removeCallbacksAndMessages(null);
                            mDelay_NewModel_Goal.removeCallbacksAndMessages(null);
                            mDelay_NewModel_Alarm_1.removeCallbacksAndMessages(null);
                            mDelay_NewModel_Alarm_2.removeCallbacksAndMessages(null);
                            mDelay_NewModel_Alarm_3.removeCallbacksAndMessages(null);
                            mDelay_NewModel_User.removeCallbacksAndMessages(null);
                            mDelay_NewModel_AutoSleep.removeCallbacksAndMessages(null);
                            mDelay_NewModel_DataRetrieve.removeCallbacksAndMessages(null);
                            mDelay_NewModel_Stride.removeCallbacksAndMessages(null);

                        } catch (Exception e) {
                        }

                        /////////////////////////////////////////////////////////////////////////////// Nordic DFU
                        if(Prefs.getBoolean("Analog_Nordic_Firmware_Ready", false)){

                            // While a DFU is pending (Analog_Nordic_Firmware_Ready), scanning
                            // restarts after 3 s, and the version reply on the next connect starts
                            // DfuService.
                            StopImproveSpeed();
                            
                            Handler Delay = new Handler();
                            Delay.postDelayed(new Runnable() {
                                public void run() {
                                    
                                    StartImproveSpeed();
                                    
                                    if (Locale.getDefault().getLanguage().equals("fr")) {
                                        updateNotification("Trouver");
                                    } else if (Locale.getDefault().getLanguage().equals("de")) {
                                        updateNotification("Erkenntnis");
                                    } else if (Locale.getDefault().getLanguage().equals("it")) {
                                        updateNotification("Scoperta");
                                    } else if (Locale.getDefault().getLanguage().equals("nl")) {
                                        updateNotification("Bevinding");
                                    } else {
                                        updateNotification("Finding");
                                    }
                                    
                                    Log.d("DebugMessage", "Reconnect");
                                }
                            }, 3000);

                        }else{
                            ///////////////////////////////////////////////////// Normal Reconnect
                            Log.d("DebugMessage", "Check BT status: " + BTTurnOff);
                            // If Bluetooth was turned off, no reconnect is scheduled here; the
                            // STATE_ON branch restarts scanning instead.
                            if(!BTTurnOff){

                                ////////////////////
                                try {
                                    // A second unbind; if the first one already succeeded it
                                    // throws, and the catch absorbs it.
                                    unbindService(mServiceConnection);
                                    Log.d("DebugMessage", "Unbind");
                                } catch (Exception e) { }

                                //////////////////
                                if (ConAdd != null) {

                                    //////////// Check Firmware Update Step + Time wait
                                    if (!Prefs.getBoolean("Firmware_Update_Go",false)

                                    || (Prefs.getBoolean("Firmware_Update_Go",false) 
                                    && (Prefs.getBoolean("Firmware_Update_Need_Quntic",false)
                                    || Prefs.getBoolean("Firmware_Update_Need_Tenx",false)))) {
                                        


                                        // Reconnect scanning starts after 5 s when no update is
                                        // running, or when a Quntic or Tenx part is still pending
                                        // and needs the old-model reconnect path. The else case,
                                        // with Firmware_Update_Go set and no part pending, waits
                                        // 30 s instead.
                                        Handler Delay = new Handler();
                                        Delay.postDelayed(new Runnable() {
                                            public void run() {
                                                
                                                StartImproveSpeed();

                                                if (Locale.getDefault().getLanguage().equals("fr")) {
                                                    updateNotification("Trouver");
                                                } else if (Locale.getDefault().getLanguage().equals("de")) {
                                                    updateNotification("Erkenntnis");
                                                } else if (Locale.getDefault().getLanguage().equals("it")) {
                                                    updateNotification("Scoperta");
                                                } else if (Locale.getDefault().getLanguage().equals("nl")) {
                                                    updateNotification("Bevinding");
                                                } else {
                                                    updateNotification("Finding");
                                                }

                                                Log.d("DebugMessage", "Reconnect");
                                            }
                                        }, 5000);


                                    }else{
                                        
                                        // 30 s delay for the case where the update flag is still
                                        // set but no part remains pending.
                                        Handler Delay_F = new Handler();
                                        Delay_F.postDelayed(new Runnable() {
                                            public void run() {
                                               
                                                StartImproveSpeed();

                                                if (Locale.getDefault().getLanguage().equals("fr")) {
                                                    updateNotification("Trouver");
                                                } else if (Locale.getDefault().getLanguage().equals("de")) {
                                                    updateNotification("Erkenntnis");
                                                } else if (Locale.getDefault().getLanguage().equals("it")) {
                                                    updateNotification("Scoperta");
                                                } else if (Locale.getDefault().getLanguage().equals("nl")) {
                                                    updateNotification("Bevinding");
                                                } else {
                                                    updateNotification("Finding");
                                                }

                                                Log.d("DebugMessage", "Reconnect");
                                            }
                                        }, 30000); //////// Wait 30 sec
                                    }
                                    
                                }

                            }

                        }


                    }

			} else if ("com.stayfit.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.stayfit"
					.equals(action)) {

                // A version read arrived, so the 10 s timeout armed on service discovery is
                // cancelled.
                try{
                    ReadVersion.purge();
                    ReadVersion.cancel();
                }catch(Exception e){

                }

				// The value arrives as spaced hex text: two digits and one space per byte.
				String data = intent
						.getStringExtra("DATA_RECEIVED");

                String hex = "";

                try {
                    // Offsets step three characters per byte. Text shorter than 17 characters
                    // yields five bytes, longer text six. Example: "41 42 43 44 45" becomes
                    // "4142434445" here and the text ABCDE in the loop below.
                    if (data.length() < 17) {

                        hex = data.substring(0, 2) + data.substring(3, 5) + data.substring(6, 8)
                                + data.substring(9, 11) + data.substring(12, 14);

                    } else {
                        hex = data.substring(0, 2) + data.substring(3, 5)
                                + data.substring(6, 8) + data.substring(9, 11)
                                + data.substring(12, 14) + data.substring(15, 17);
                    }
                }catch(Exception e){
                    // Text too short for these offsets drops and unbinds the link; the disconnect
                    // branch then reconnects.
                    mBluetoothLeService.disconnect();
                    unbindService(mServiceConnection);
                    return;
                }
                
                StringBuilder output = new StringBuilder();
                // Each two-digit pair becomes one character.
                for (int i = 0; i < hex.length(); i += 2) {
                    String str = hex.substring(i, i + 2);
                    output.append((char) Long.parseLong(str, 16));
                }

                Log.d("DebugMessage", "Check BLE Version: " + output.toString());

                // Stored as the BLE version. DecodeMinuteData, CheckFirmwareStatus and the paired
                // broadcast of NewSyncAllSetting read it back.
                Prefs.edit().putString("Analog_Watch_Firmware_Quntic", output.toString()).commit();

                try{

                    if (isNewModel(mBluetoothLeService.getSupportGattServices())){

                        Prefs.edit().putBoolean("Analouge_SmartWatch_NewVersion",true).commit();

                        Prefs.edit().putString("Setting_Analog_Device_Version", output.toString()).commit();

                        // "---" is the default when no update path is stored. In that case the
                        // link is dropped, the ready flag cleared and no update starts.
                        if(Prefs.getBoolean("Analog_Nordic_Firmware_Ready", false)){
                            String path = Prefs.getString("Analog_Watch_Update_Path", "---");
                            if(path.equals("---")){
                                mBluetoothLeService.disconnect();
                                Prefs.edit().putBoolean("Analog_Nordic_Firmware_Ready", false).commit();
                                return;
                            }
                            // NordicFirmwareUpdate sets Firmware_Update_Go again and starts
                            // DfuService; -333 is then broadcast to the app as the status.
                            NordicFirmwareUpdate(path);
                            ///////////////////////////////////////////////////// Set UI

                            FirmwareUpdate_Nordic(-333);

                        }else{
                            //////////////////////////////////////////////// Version 1.08 or later: sync all settings

                            if (Double.valueOf(output.toString().substring(1)) >= 1.08){
                                // The text after its first character is parsed as a number: v1.08
                                // gives 1.08 and takes the full new-model sync, v1.05 takes the
                                // short path below. A non-numeric version throws, and the outer
                                // catch ends the branch with nothing started.
                                NewSyncAllSetting();
                            }else{ ///////////////// Get Current data for old version
                                // Older new-model firmware: only the connection flag, the paired
                                // broadcast and the current-data notifications are set up. No
                                // settings are pushed and no summary is requested.
                                AnalogWatchConnected = true;

                                mDelay = new Handler();
                                mDelay.postDelayed(new Runnable() {
                                    public void run() {

                                        if ((AnalogWatchConnected) && (!Prefs.getBoolean("Firmware_Update_Go",false))) {
                                            GetCurrent_AW16008(mBluetoothLeService.getSupportGattServices());
                                            AnalogWatchPaired(ConAdd, Prefs.getString("Analog_Watch_Firmware_Quntic", "v1.00"));

                                            CheckConnectionStatus();
                                            Log.d("DebugMessage", "S 1");
                                        }

                                    }
                                }, 0);

                            }

                        }
                        
                        Log.d("DebugMessage", "Check output : " + Double.valueOf(output.toString().substring(1)));

                    }else{
                        // Old model: notifications are enabled after 1 s and the version is asked
                        // for after 4 s. The reply starts with 08 and is handled in the Watch_DATA
                        // branch, which then runs SyncAllSetting or a firmware update.
                        Prefs.edit().putBoolean("Analouge_SmartWatch_NewVersion",false).commit();

                        /////////// Open Chanel 1
                        Handler OpenChanel = new Handler();
                        OpenChanel.postDelayed(new Runnable() {
                            public void run() {
                                RequestWatchData(mBluetoothLeService.getSupportGattServices());
                            }
                        }, 1000);
                        /////////// Ask Version
                        Handler AskVersion = new Handler();
                        AskVersion.postDelayed(new Runnable() {
                            public void run() {
                                SendWatchData(mBluetoothLeService.getSupportGattServices(),
                                        WatchCommand.AskWatchVersion());
                            }
                        }, 4000);
                    }
                    

                }catch(Exception e){
                    
                }


			} else if ("com.stayfit.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.stayfit"
					.equals(action)) {
    
                    // Services discovered: the reconnect scan stops, and outside an update the
                    // notification shows the sync text.
                    StopImproveSpeed();

					Log.d("DebugMessage", "Watch Service Discover");
				
					if (!Prefs.getBoolean("Firmware_Update_Go",false)) {
						
						if (Locale.getDefault().getLanguage().equals("fr")){
							updateNotification("Synchronisation");
						}else if(Locale.getDefault().getLanguage().equals("de")){
							updateNotification("Synchronisation");
						}else if(Locale.getDefault().getLanguage().equals("it")){
							updateNotification("Sincronizzazione");
						}else if(Locale.getDefault().getLanguage().equals("nl")){
							updateNotification("Synchronisatie");
						}else{
							updateNotification("Synchronization");
						}
						
						
					}
				
				try{
                    // An empty service list triggers another discovery; DiscoverCounter counts
                    // these retries.
                    if (mBluetoothLeService.getSupportGattServices().size() == 0) {

						mBluetoothLeService.servicediscover();
						DiscoverCounter++;
						
					} else {

                        //////////// Time out check reading version
                        ReadVersion = new Timer();
                        // Without a version reply within 10 s the link is dropped and the
                        // disconnect branch reconnects as usual. The ACTION_DATA_AVAILABLE branch
                        // cancels this timer as soon as a reply arrives.
                        ReadVersion.schedule(new TimerTask() {
                            public void run() {
                                try {
                                    mBluetoothLeService.disconnect();
                                } catch (Exception e) {
                                }
                            }
                        }, 10000);


                        Handler Delay = new Handler();
						// The version read happens 1 s after discovery; both model branches make
						// the same call.
						Delay.postDelayed(new Runnable() {
							public void run() {
								
								Log.d("DebugMessage", "Summary Send !!");
								
								try{
									
									if (isNewModel(mBluetoothLeService.getSupportGattServices())){

										RequestWatchBleVersion(mBluetoothLeService.getSupportGattServices());

									}else{

										RequestWatchBleVersion(mBluetoothLeService.getSupportGattServices());
									}

								}catch(Exception e){
									
								}

							}
						}, 1000);				
						
						
					}
                }catch(Exception e){}
				
			} /////////////////////////////////////////////////////////// DFU Broadcast
			else if ("com.stayfit.bluetooth.le.Quntic.process.stayfit".equals(action)){

                // Quntic update progress from the BLE service, forwarded to the app as a
                // Process_Status broadcast.
                int data = intent.getIntExtra("UPDATED_PROCESS", 0);
                Log.d("DebugMessage", "Check Firmware Quntic process: " + data);
                
                FirmwareUpdate_Quntic(data);
                
                // At 100 the Quntic part is done and Bluetooth is cycled. Disabling the adapter
                // sends STATE_TURNING_OFF and STATE_OFF to this receiver, which set BTTurnOff. The
                // enable loop 10 s later leads to STATE_ON, which rescans, and on reconnect the
                // version reply starts a Tenx part if one is still flagged.
                if(data == 100){

                    Prefs.edit().putBoolean("Firmware_Update_Need_Quntic",false).commit();

                    mBluetoothAdapter.disable();

                    Handler DelayOpen = new Handler();
                    DelayOpen.postDelayed(new Runnable() {
                        public void run() {
                            
                            Log.d("DebugMessage", "Try Open");
                            
                            // enable is repeated every 500 ms until the adapter reports it is on;
                            // the loop blocks the thread running this task until then.
                            while(!mBluetoothAdapter.isEnabled()){
                                Log.d("DebugMessage", "Open");
                                mBluetoothAdapter.enable();
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, 10000);

                }

        } else if ("com.stayfit.bluetooth.le.WristBand.Current.New_Watch_DATA.stayfit".equals(action)) {

        // New-model current activity values, pushed by the watch once GetCurrent_AW16008 has
        // enabled these notifications.
        try {
            String data = intent.getStringExtra("DATA_RECEIVED");
            Log.d("DebugMessage", "Current Data: " + data);
            // Eleven bytes: a longer text overflows the array, and the catch drops the packet.
            byte[] ConvertToBit = new byte[11];
            int Rawcounter = 0;

            String Convertor;
            int Demical;

            for (int x = 0; x < data.length() - 1; x += 3) {

                Convertor = data.charAt(x) + "" + data.charAt(x + 1);
                Demical = Integer.parseInt(Convertor, 16);
                ConvertToBit[Rawcounter++] = (byte) Demical;
            }

            int TotalStep = 0, TotalDistance = 0, TotalCalories = 0, TotalActivte = 0;

            TotalStep = BitOperation.BitToInteger(BitOperation.CheckBit(ConvertToBit, 16, 0));
            TotalDistance = BitOperation.BitToInteger(BitOperation.CheckBit(ConvertToBit, 33, 17));
            TotalCalories = BitOperation.BitToInteger(BitOperation.CheckBit(ConvertToBit, 50, 34));
            // Each value is read from a bit range of the 11 bytes through BitOperation and turned
            // into an int; this range, ending at bit 71, is read and its value dropped.
            BitOperation.BitToInteger(BitOperation.CheckBit(ConvertToBit, 71, 56));
            TotalActivte = BitOperation.BitToInteger(BitOperation.CheckBit(ConvertToBit, 87, 72));

            // distance from the minute unit (0.1 m) to the day's (0.1 mm); calories as sent
            TotalDistance = TotalDistance * 1000;

            CurrentDataBroadcast(TotalStep,TotalDistance,TotalCalories,TotalActivte);

        } catch (Exception e) {
        }
    } else if ("com.stayfit.bluetooth.le.WristBand.Watch_DATA.stayfit".equals(action)) {

        // Data notifications from the watch, routed first by model and then by their leading
        // bytes.
        String data = intent.getStringExtra("DATA_RECEIVED");
        Log.d("DebugMessage", "Data Received: " + data);
        WriteDownActionLog("Data Received: " + data);

        // isNewModel scans the service list again for every packet; an exception here ends the
        // broadcast through the outer catch.
        if (isNewModel(mBluetoothLeService.getSupportGattServices())) { // from new version
            // 16 01 acknowledges the first text packet. The length check under 10 keeps longer
            // data packets that begin with the same bytes out of this branch.
            if (data.startsWith("16 01") && data.length() < 10) {

                try {
                    // The 3.5 s re-send from SaveAllDataToDataBase is no longer needed once the
                    // watch answers.
                    ReSend_ANCS.cancel();
                } catch (Exception e) {
                }
                // The second packet carries the rest of the head entry's text.
                SendANCS_NewAnalogueLong_Last(mBluetoothLeService.getSupportGattServices()
                        , Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Info"));

            } else if (data.startsWith("16 02") && data.length() < 10) {
                // 16 02 acknowledges the second packet, so the head entry is done.
                try {
                    ReSend_ANCS.cancel();
                } catch (Exception e) {
                }

                // On the connected path, the head is removed only on this acknowledgement, so an
                // interrupted transfer leaves it first in line for the next re-send.
                ANCS_List.remove(0);

                if (ANCS_List.size() > 0) {

                    // The next queued entry follows 50 ms later.
                    Handler Delay = new Handler();
                    Delay.postDelayed(new Runnable() {
                        public void run() {

                            SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices()
                                    , Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
                        }
                    }, 50);

                } else {

                    // Queue empty and the first summary not yet requested on this link: data
                    // retrieval starts 250 ms from now, the same way NewSyncAllSetting starts it
                    // when there is no queue.
                    if (!AlreadyGetData) {

                        /////////////////////////// Get Summary
                        mDelay_NewModel_DataRetrieve = new Handler();
                        mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {
                            public void run() {

                                if ((AnalogWatchConnected) && (!Prefs.getBoolean("Firmware_Update_Go",false))) {

                                    CheckConnectionStatus();

                                    // Step 1 and fresh buffers begin a new sync attempt; the
                                    // delayed task checks the link and update flag again at run
                                    // time.
                                    PointerAddress = 1;

                                    ReceivedData_Summary.clear();
                                    ReceivedData_Reset.clear();
                                    ReceivedData_Minute.clear();
                                    ReceivedData_Daily.clear();

                                    ReceivedData_Summary = new ArrayList<String>();
                                    ReceivedData_Reset = new ArrayList<String>();
                                    ReceivedData_Minute = new ArrayList<String>();
                                    ReceivedData_Daily = new ArrayList<String>();

                                    // The _S variant enables notifications on the receive
                                    // characteristic and waits 250 ms before writing the request.
                                    SendRequestAnalogue_S(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                                    Log.d("DebugMessage", "S 18 Ask Summary");
                                    WriteDownActionLog("Ask Summary");

                                }

                            }
                        }, 250);
                        
                        //////////////////////////////////// LostSignal Timer
                        try {
                            LostSignal.purge();
                            LostSignal.cancel();
                        } catch (Exception e) {
                        }
                        
                        LostSignal = new Timer();
                        // First run after 750 ms, then every 5 s. While the step is still 0 or 1
                        // it asks again; at any other step it drops the link.
                        // NewDecode_SummaryData cancels it on the first summary packet.
                        LostSignal.schedule(new TimerTask() {
                            public void run() {

                                if (AnalogWatchConnected) {

                                    if ((PointerAddress != 0) && (PointerAddress != 1)) {
                                        mBluetoothLeService.disconnect();
                                    } else {
                                        Log.d("DebugMessage", "S 18 Re - Ask Summary");
                                        ReceivedData_Summary = new ArrayList<String>();
                                        ReceivedData_Reset = new ArrayList<String>();
                                        ReceivedData_Minute = new ArrayList<String>();
                                        ReceivedData_Daily = new ArrayList<String>();
                                        SendRequestAnalogue(mBluetoothLeService.getSupportGattServices()
                                                , WatchCommand.LED_getSummaryData());
                                        WriteDownActionLog("Re-Ask Summary");
                                    }

                                }

                            }
                        }, 750, 5000);

                    }
                }

            } else if (data.startsWith("12") && data.length() == 15) {
                //// Battery
                String BlockNumberString = data.substring(12, 14);
                // Battery reply: the fifth byte (characters 12-13) is the level, the second byte
                // (characters 3-4) the charging state. Example: a fifth byte of 4B gives 75, which
                // also passes the threshold below.
                int BatteryValue = Integer.parseInt(BlockNumberString, 16);
                BlockNumberString = data.substring(3, 5);
                int BatteryCharging = Integer.parseInt(BlockNumberString, 16);

                BatteryLevel = BatteryValue;
                CurrentBatteryBroadcast(BatteryLevel, BatteryCharging);

                // At least 70 % allows a firmware update. Enough_Battery_For_Firmware_Update is
                // cleared on every connect until this reply arrives.
                if (BatteryLevel >= 70) { /////////// over 70 %
                    Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update", true).commit();
                } else {
                    Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update", false).commit();
                }


            } else if ((data.startsWith("81 00 01") || data.startsWith("81 01 01")) && data.length() < 10) {
                // 81 00 01 plays the ring tone and 81 01 01 opens the camera; see
                // DecodeWatchCommamd.
                DecodeWatchCommamd(data);
            } else {

                // Any other packet belongs to the sync step in progress. Steps run 1, 3, 4, or,
                // when the watch has resets, 1, 5, 2, 3, 4. Each handler moves PointerAddress on
                // after its last packet.
                if (PointerAddress == 1) {
                    NewDecode_SummaryData(data);
                } else if (PointerAddress == 2) {
                    NewDecodeResetData(data);
                } else if (PointerAddress == 3) {
                    NewDecode_MinuteData(data);
                } else if (PointerAddress == 4) {
                    NewDecode_DailyData(data);
                } else if (PointerAddress == 5) {
                    NewResetSummary(data);
                }

            }
        } else {  /// Old version
            // Old model, routed by the first bytes: C0/03 36 and C1 36 are the two halves of the
            // summary, and D1, D2 and D3 carry minute, daily and reset records.
            if (data.startsWith("C0 36") || data.startsWith("C1 36") || data.startsWith("03 36")) {
                DecodeSummaryData(data);
            } else if (data.startsWith("D1")) {
                DecodeMinuteData(data);
            } else if (data.startsWith("D2")) {
                DecodeDailyData(data);
            } else if (data.startsWith("D3")) {
                DecodeResetData(data);
            } else if (data.startsWith("10")) {
                // The watch asks for the next Tenx firmware block.
                TentxPacketSend(data);
            } else if (data.startsWith("0D")) {  /////// Check Battery
                // Battery reply, with the same layout as the new-model 12 packet.
                DecodeBattery(data);
            } /////////////////////////////////////////////////// Watch model
            else if (data.startsWith("08")) {
                String hex="";

                    // Bytes 2 to 6, read as characters, form the model name that InitWatchFirmware
                    // later uses to pick the Tenx image.
                    hex = data.substring(6, 8) + data.substring(9, 11) + data.substring(12, 14) + data.substring(15, 17) + data.substring(18, 20);


                StringBuilder output = new StringBuilder();
                for (int i = 0; i < hex.length(); i += 2) {
                    String str = hex.substring(i, i + 2);
                    output.append((char) Long.parseLong(str, 16));
                }
                
                String Model = output.toString();
                Log.d("DebugMessage", "Check Model! :" + Model );

                Prefs.edit().putString("Pairing_Device_Model", Model).commit();

                /////////////////////////////////////////////// Watch Version
                hex = "";

                    // Bytes 7 to 10, read as characters, form the watch version. It is stored with
                    // a v prefix and, under Analog_Watch_Firmware_Tenx, without it;
                    // DecodeMinuteData and CheckFirmwareStatus read that key.
                    hex = data.substring(21, 23) + data.substring(24, 26)
                            + data.substring(27, 29) + data.substring(30, 32);


                output = new StringBuilder();
                for (int i = 0; i < hex.length(); i += 2) {
                    String str = hex.substring(i, i + 2);
                    output.append((char) Long.parseLong(str, 16));
                }
                Log.d("DebugMessage", "Check Watch Version: " + output.toString());

                Prefs.edit().putString("Pairing_Device_Address", ConAdd).commit();
                Prefs.edit().putString("Pairing_Device_Version", "v" + output.toString()).commit();
                Prefs.edit().putString("Setting_Analog_Device_Version", "v" + output.toString()).commit();
                Prefs.edit().putString("Analog_Watch_Firmware_Tenx",output.toString()).commit();
                FirstPairUpdate = false;

                // No update running: the pairing is reported and the staggered old-model settings
                // sync runs.
                if (!Prefs.getBoolean("Firmware_Update_Go", false)) {

                    AnalogWatchPaired(ConAdd, "v" + output.toString());
                        
                        Log.d("DebugMessage", "Check Status 2");
                        
                        Pairing = false;
                        SyncAllSetting();
                        return;

                } else { /// Check update

                    ///////////////// Updating Quntic Firmware
                    if (Prefs.getBoolean("Firmware_Update_Need_Quntic", false)) {

                        // Update running and the Quntic part pending: it goes first, before any
                        // Tenx part.
                        if (Locale.getDefault().getLanguage().equals("fr")){
                            updateNotification("Mise ?? jour du Firmware");
                        }else if(Locale.getDefault().getLanguage().equals("de")){
                            updateNotification("Firmware-Upgrade");
                        }else if(Locale.getDefault().getLanguage().equals("it")){
                            updateNotification("Aggiornamento firmware");
                        }else if(Locale.getDefault().getLanguage().equals("nl")){
                            updateNotification("Upgrade firmware");
                        }else{
                            updateNotification("Firmware Upgrade");
                        }
                        
                        FirmwareUpdateQuintic();
                        
                    } else if (Prefs.getBoolean("Firmware_Update_Need_Tenx", false)) {
                        ///////////////// Updating Tenx Firmware

                        if (Prefs.getBoolean("Firmware_Update_Need_Tenx", false)) {
                            // AndroidDeviceConnect is written before the Tenx header packet.
                            SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.AndroidDeviceConnect());
                        }
                        
                        if (Locale.getDefault().getLanguage().equals("fr")){
							updateNotification("Mise ?? jour du Firmware");
						}else if(Locale.getDefault().getLanguage().equals("de")){
							updateNotification("Firmware-Upgrade");
						}else if(Locale.getDefault().getLanguage().equals("it")){
							updateNotification("Aggiornamento firmware");
						}else if(Locale.getDefault().getLanguage().equals("nl")){
							updateNotification("Upgrade firmware");
						}else{
							updateNotification("Firmware Upgrade");
						}
                        
                        FirmwareUpdateTenx();

                    } else {
						
						if (Locale.getDefault().getLanguage().equals("fr")){
							updateNotification("Synchronisation");
						}else if(Locale.getDefault().getLanguage().equals("de")){
							updateNotification("Synchronisation");
						}else if(Locale.getDefault().getLanguage().equals("it")){
							updateNotification("Sincronizzazione");
						}else if(Locale.getDefault().getLanguage().equals("nl")){
							updateNotification("Synchronisatie");
						}else{
							updateNotification("Synchronization");
						}
						
                        // Update running with no part left pending: the update is complete.
                        Prefs.edit().putBoolean("Firmware_Update_Go", false).commit();
                        
                        Log.d("DebugMessage", "Check Status 3");
                        // The stored summary is deleted, so the next summary finds no baseline and
                        // reads everything the watch reports, up to 10080 minutes and 30 days.
                        db.SummaryDeleteData(ConAdd);
                        // Then the finish broadcast, the pairing broadcast and the normal settings
                        // sync follow.
                        FirmwareUpdate_Finish();
                        AnalogWatchPaired(ConAdd, "v" + output.toString());
                        SyncAllSetting();
                        Pairing = false;

                    }
                    return;
                }
            } else {
                DecodeWatchCommamd(data);
            }
        }

    } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
    
        // Adapter state changes. STATE_OFF and STATE_TURNING_OFF both mark the link down and set
        // BTTurnOff; only STATE_OFF also broadcasts the status.
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
				
				/////////////Turn Off
				case BluetoothAdapter.STATE_OFF:
                    Log.d("DebugMessage", "BT 1");
					try {
						unbindService(mServiceConnection);
					} catch (Exception e) {
					}
					
					StopImproveSpeed();
					
					BTTurnOff = true;
                    
					AnalogWatchConnected = false;
                    CheckConnectionStatus();

                                
                    if (Locale.getDefault().getLanguage().equals("fr")){
                        updateNotification("Couper");
                    }else if(Locale.getDefault().getLanguage().equals("de")){
                        updateNotification("Trennen");
                    }else if(Locale.getDefault().getLanguage().equals("it")){
                        updateNotification("Disconnect");
                    }else if(Locale.getDefault().getLanguage().equals("nl")){
                        updateNotification("Loskoppelen");
                    }else{
                        updateNotification("Disconnect");
                    }
							
					break;

				////////////Turn on
				case BluetoothAdapter.STATE_ON:
                    // A rescan follows only an off state seen by this receiver; a STATE_ON without
                    // it is ignored here.
                    if(BTTurnOff){
                        // InitBLE fetches the adapter again and recreates mHandler before scanning
                        // restarts 2.5 s later.
                        InitBLE();
                        BTTurnOff = false;
                        if (ConAdd != null) {
                            Handler Delay = new Handler();
                                Delay.postDelayed(new Runnable() {
                                public void run() {
                                    
                                    Log.d("DebugMessage", "Turning On");
                                    
                                    StartImproveSpeed();
                                    
                                    if (Locale.getDefault().getLanguage().equals("fr")){
                                        updateNotification("Trouver");
                                    }else if(Locale.getDefault().getLanguage().equals("de")){
                                        updateNotification("Erkenntnis");
                                    }else if(Locale.getDefault().getLanguage().equals("it")){
                                        updateNotification("Scoperta");
                                    }else if(Locale.getDefault().getLanguage().equals("nl")){
                                        updateNotification("Bevinding");
                                    }else{
                                        updateNotification("Finding");
                                    }
                                }
                            }, 2500);
                            
                        }
                    }

					break;

				case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.d("DebugMessage", "BT 2");
					try {
						// The GATT link is closed while the adapter is still going down.
						mBluetoothLeService.disconnect();
						unbindService(mServiceConnection);
					} catch (Exception e) {
					}
					
					StopImproveSpeed();
					
					BTTurnOff = true;
					
					AnalogWatchConnected = false;

                    if (Locale.getDefault().getLanguage().equals("fr")){
                        updateNotification("Couper");
                    }else if(Locale.getDefault().getLanguage().equals("de")){
                        updateNotification("Trennen");
                    }else if(Locale.getDefault().getLanguage().equals("it")){
                        updateNotification("Disconnect");
                    }else if(Locale.getDefault().getLanguage().equals("nl")){
                        updateNotification("Loskoppelen");
                    }else{
                        updateNotification("Disconnect");
                    }
					
					
					break;

				default:
					break;
			}
        }
    
    ///////////////////////////////////////////////////////// DFU Reply
    else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS")
            || action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR")){
        // DFU progress and errors arrive through the LocalBroadcastManager registration in
        // BroadcastRegister.
        int data = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
        Log.d("DebugMessage", "Check update progress: " + data);
        // The library reports 0..100, then PROGRESS_COMPLETED (-6); an abort is -7 and an error
        // comes on BROADCAST_ERROR.
        boolean Failed = action.endsWith("BROADCAST_ERROR") || data == -7;
       
        Nordic = data;

        // Progress is capped at 98 until completion. Examples: 45 gives 45, 100 gives 98, -6 gives
        // 100; other negative values pass through unchanged.
        if (!Failed)
            FirmwareUpdate_Nordic(data == -6 ? 100 : Math.min(data, 98));

        // Only positive progress changes the notification text and sets Nordic_Updating.
        if(data > 0 && !Failed){

            if (Locale.getDefault().getLanguage().equals("fr")){
                updateNotification("Mise ?? jour du Firmware");
            }else if(Locale.getDefault().getLanguage().equals("de")){
                updateNotification("Firmware-Upgrade");
            }else if(Locale.getDefault().getLanguage().equals("it")){
                updateNotification("Aggiornamento firmware");
            }else if(Locale.getDefault().getLanguage().equals("nl")){
                updateNotification("Upgrade firmware");
            }else{
                updateNotification("Firmware Upgrade");
            }
            
            Nordic_Updating = true;


        }

        // Completion clears both update flags. A failure sends -999 to FirmwareUpdate_Nordic,
        // stops DfuService and clears the flags. Values of 0 or below leave the notification
        // text alone.
        if( data == -6 && !Failed ){

            Prefs.edit().putBoolean("Firmware_Update_Go",false).commit();
            Prefs.edit().putBoolean("Analog_Nordic_Firmware_Ready", false).commit();

        }else if(Failed){
            // -999 tells the app the update failed. Stopping DfuService and clearing both flags
            // lets the next connect run a normal sync instead of another DFU.
            FirmwareUpdate_Nordic(-999);
            Intent service = new Intent(Watch_SDK.this, DfuService.class);
            stopService(service);

            Prefs.edit().putBoolean("Firmware_Update_Go",false).commit();
            Prefs.edit().putBoolean("Analog_Nordic_Firmware_Ready", false).commit();
        }
    }
		
			//////////////////////////////////////////////////////////////////// Watch Command
				
			else if ("Minute_Repeater_AW".equals(action)) {

                // Per-minute repeat request for the new model. It restarts the step sequence at 1
                // with fresh buffers while the link is up and no update runs.
                PointerAddress = 7;
                Log.d("DebugMessage", "Received and Get Next Minutes");

                if ((AnalogWatchConnected) && (!Prefs.getBoolean("Firmware_Update_Go",false))) {

                    AnalogWatchConnected = true;
                    CheckConnectionStatus();

                    if (PointerAddress == 7) {

                        PointerAddress = 1;

                        ReceivedData_Summary.clear();
                        ReceivedData_Reset.clear();
                        ReceivedData_Minute.clear();
                        ReceivedData_Daily.clear();

                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();

                        // Unlike the first request of a link, this uses SendRequestAnalogue, which
                        // does not enable notifications again.
                        SendRequestAnalogue(mBluetoothLeService.getSupportGattServices()
                                , WatchCommand.LED_getSummaryData());
                        Log.d("DebugMessage", "Next Minute");
                        WriteDownActionLog("Ask Summary Next Minute");

                    } else {
                        mBluetoothLeService.disconnect();
                    }
                }


            }
			
	}catch(Exception e){
        e.printStackTrace();
	}
	}};

	// Old-model packet buffers holding the raw D1, D2 and D3 packets of the current read.
	private ArrayList<String> MinuteDataset = new ArrayList<>();
	private ArrayList<String> DailyDataset = new ArrayList<>();
	private ArrayList<String> ResetDataset = new ArrayList<>();
	// True when the phone's time-zone offset changed since the last old-model summary; passed to
	// the minute decoder.
	private boolean isTimeZone = false;
	// Old-model memory pointer from the summary, kept as four hex digits, high byte first, for the
	// RollOver arithmetic.
	private String ActualPointer = "";
	// Number of records the current request asked for; the re-send timers subtract what has
	// arrived from it.
	private int TotalPneed = 0;
	// Re-request timer for old-model minute and daily reads, cancelled and replaced on every
	// packet.
	private Timer ReSendP = new Timer();
	// Decoded results of the current sync, written to the database by SaveAllDataToDataBase.
	private ArrayList<Data_Fourbyte> Minutedata = new ArrayList<>();
	private ArrayList<Data_Daily> DailyData = new ArrayList<>();
	// True when the new-model minute data must be decoded with the reset points stored in
	// SummaryPacket.
	private boolean WatchReset = false;

	/*
	 * Service lifecycle: starting the service, acquiring the wake lock, and tearing
	 * everything down when the service is destroyed.
	 */

	/**********************************
	 * ** At Beginning
	 **********************************/

	@Override
	public void onCreate() {
		
		// The order matters. The receiver is registered before anything can broadcast, InitComp
		// creates Prefs and db that later steps read, and InitBLE creates the adapter and mHandler
		// needed by scanning.
		BroadcastRegister();
		InitComp();
		InitBLE();
		InitNotification();
		// Foreground id 16502 matches FOREGROUND_ID in updateNotification, so later status texts
		// replace this notification.
		this.startForeground(16502, getMyActivityNotification("Finding Device"));
		wakeDevice();	
		super.onCreate();
		
    }

	/*
	 * //Force App wakeup Device function
	 */
	public void wakeDevice() {
		 // A partial wake lock keeps the CPU running while the screen is off, so posted steps and
		 // timers still run.
		 final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
         wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Checking");
         // Releasing a lock that is not held throws; on this fresh lock the catch absorbs it.
         try{wakeLock.release();}catch(Exception _e){}
         // Acquired without a timeout; onDestroy releases it.
         wakeLock.acquire();
	}

	@Override
	public void onDestroy() {
		// Unregistering first keeps broadcasts caused by the teardown below from reaching the
		// receiver.
		BroadcastUnRegister();
		try {wakeLock.release();}catch (Exception e) {}
		Log.d("DebugMessage", "OnDestroy service!!");

		try {LostSignal.purge();LostSignal.cancel();}catch (Exception e) {}	
		// QuitApp_Disconnect is set before the disconnect so any disconnect handling skips the
		// reconnect.
		try {QuitApp_Disconnect = true; mBluetoothLeService.disconnect(); unbindService(mServiceConnection);} catch (Exception e) {			}
		StopImproveSpeed();
		try {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mBluetoothAdapter.stopLeScan(Improvement_Callback);
		}catch(Exception _e) {}
		AnalogWatchConnected = false; 
		// Reports the link as down to the app before the service ends.
		CheckConnectionStatus();
		super.onDestroy();
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each request is a boolean extra. Several can arrive in one Intent and are handled in
		// this order; Analog_Watch_Forget_Device ends the handling early.
		Boolean ScanWatch = intent.getBooleanExtra("Analog_Watch_Scanning", false);
		if (ScanWatch) {
		    InitNotification();
		    String Watch_Address = intent.getStringExtra("Analog_Device_Address");
		    // The address text Scan starts a pairing scan; any other text is taken as the watch
		    // address to reconnect to.
		    ScanAnalogWatch(Watch_Address);
		}
		Boolean Watch_Version = intent.getBooleanExtra("Analog_Watch_Check_Version", false);
		if (Watch_Version) {
		    CheckFirmwareStatus();
		}
		Boolean FirmwareUpdate = intent.getBooleanExtra("Analog_Watch_Firmware_Update", false);
		if (FirmwareUpdate) {
		    int Type = intent.getIntExtra("Analog_Watch_Firmware_Selcetion", 0);
		    // Firmware_Selcetion uses DownloadFileAndReady's codes: 2 for both parts, 1 for Tenx
		    // only, anything else for Quntic only.
		    DownloadFileAndReady(Type);
		}
		Boolean DisconnectToDevice = intent.getBooleanExtra("Analog_Watch_Disconnect", false);
		if (DisconnectToDevice) {
		    try {
		        QuitApp_Disconnect = true;
		        mBluetoothAdapter.stopLeScan(mLeScanCallback);
		        mBluetoothAdapter.stopLeScan(Improvement_Callback);
		        // The app asked to disconnect: QuitApp_Disconnect blocks the automatic reconnect
		        // in the disconnect branch.
		        mBluetoothLeService.disconnect();
		    } catch (Exception e) {
		    }
		}
		Boolean FirmwareUpdate_EX = intent.getBooleanExtra("Analog_Watch_Firmware_Update_Ex", false);
		if (FirmwareUpdate_EX) {
		    String Tenx_path = intent.getStringExtra("Analog_Watch_Firmware_Tenx_Ex");
		    String Quntic_path = intent.getStringExtra("Analog_Watch_Firmware_Quntic_Ex");

		    // Update type chosen by which paths were given; 3 means no path at all
		    int Type;

		    // Paths equal to the text null count as absent. Examples: Quntic only gives 0, Tenx
		    // only gives 1, both give 2.
		    if (Tenx_path.equals("null")) {
		        if (!Quntic_path.equals("null")) {
		            Type = 0;
		        } else {
		            Type = 3;
		        }
		    } else {
		        if (!Quntic_path.equals("null")) {
		            Type = 2;
		        } else {
		            Type = 1;
		        }
		    }

		    Prefs.edit().putString("Firmware_Location_Quntic", Quntic_path).commit();
		    Prefs.edit().putString("Firmware_Location_Tenx", Tenx_path).commit();

		    // Type 3 (no path at all) stores the paths but starts nothing.
		    if (Type < 3) {
		        StartFirmwareUpdateFromOtherpath(Type);
		    }
		}
		Boolean PagingWatch = intent.getBooleanExtra("Analog_Watch_Paging", false);
		if (PagingWatch) {
		    if (AnalogWatchConnected) {
		        try {
		            if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                // Paging makes the watch signal; the command differs by model.
		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_PagingWatch());
		            } else {
		                SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.PagingWatch());
		            }

		        } catch (Exception e) {
		        }
		    }
		}
		Boolean UpdateStride = intent.getBooleanExtra("Analog_Watch_Update_Stride", false);
		if (UpdateStride) {
		    if (AnalogWatchConnected) {
		        try {
		            if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
		                    // Stride in the new-model format, skipped during an update; the old
		                    // model has no equivalent here.
		                    SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                            getProfile2(Prefs.getInt("User_Watch_Walk_Stride", 60), Prefs.getInt("User_Watch_Run_Stride", 90),
		                                    Prefs.getBoolean("Setting_Watch_is_Auto_Stride", false)));
		                }

		            }

		        } catch (Exception e) {
		        }
		    }
		}
		Boolean ForgetPair = intent.getBooleanExtra("Analog_Watch_Forget_Device", false);
		if (ForgetPair) {
		    // Forgetting the watch stops both scans and the service; the remaining extras are not
		    // processed.
		    mBluetoothAdapter.stopLeScan(Improvement_Callback);
		    mBluetoothAdapter.stopLeScan(mLeScanCallback);
		    try {
		        stopSelf();
		    } catch (Exception e) {
		    }
		    // 0 is START_STICKY_COMPATIBILITY.
		    return 0;
		} else {
		    Boolean NordicUpdate = intent.getBooleanExtra("Analog_Watch_Nordic_Device_Update", false);
		    if (NordicUpdate) {
		        try {
		            // Nordic update, new model only. The flags set first are what the disconnect
		            // branch and the next version reply look for before starting DfuService.
		            if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                // -777 goes to the app as the first status of this update.
		                FirmwareUpdate_Nordic(-777);
		                Nordic = 0;

		                String path = intent.getStringExtra("Analog_Watch_Update_Path");
		                Prefs.edit().putString("Analog_Watch_Update_Path", path).commit();
		                Prefs.edit().putBoolean("Analog_Nordic_Firmware_Ready", true).commit();
		                Prefs.edit().putBoolean("Firmware_Update_Go", true).commit();

		                // 0x38 has bits 7, 6 and 2 clear in the display bit table further down:
		                // DD/MM/YY, re-connect and 24-hour are all off.
		                byte data = (byte) (0x38);

		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile3(data));
		                // Reset sequence, one command per second
		                Handler Delay_1 = new Handler();
		                // The rest follows at one command per second, from 1 s to 6 s after the
		                // display write.
		                Delay_1.postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Flash", (int) 1);
		                        int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Flash", (int) 5);
		                        int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Buzz", (int) 1);
		                        int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Buzz", (int) 5);
		                        int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Vib", (int) 0);
		                        int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Vib", (int) 5);

		                        // All_Off true sends the link-lost alert with everything switched
		                        // off; strengths and durations are the stored ones.
		                        boolean All_Off = true;

		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(13, Strength_Flash,
		                                Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off));
		                    }
		                }, 1000);

		                Handler Delay_2 = new Handler();
		                Delay_2.postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        // Alarms 1 to 3 are written switched off; all three reuse the hour
		                        // and minute stored for alarm 1.
		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile12(false,
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", (int) 9),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", (int) 0), 1));
		                    }
		                }, 2000);
		                Handler Delay_3 = new Handler();
		                Delay_3.postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile12(false,
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", (int) 9),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", (int) 0), 2));
		                    }
		                }, 3000);
		                Handler Delay_4 = new Handler();
		                Delay_4.postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile12(false,
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", (int) 9),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", (int) 0), 3));
		                    }
		                }, 4000);
		                Handler Delay_5 = new Handler();
		                Delay_5.postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        // Same bytes as the factory-default command further down.
		                        byte data[] = new byte[3];
		                        data[0] = 0x19;
		                        data[1] = (byte) 0xF0;
		                        data[2] = (byte) 0xFF;
		                        Log.d("DebugMessage", "Send 19 F0 FF");
		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), data);
		                    }
		                }, 5000);
		                Handler Delay_6 = new Handler();
		                Delay_6.postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        // Last command of the sequence, 6 s after the start.
		                        byte data[] = new byte[3];
		                        data[0] = 0x19;
		                        data[1] = (byte) 0xF2;
		                        data[2] = 0x01;
		                        Log.d("DebugMessage", "Send 19 F2 01");
		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), data);
		                    }
		                }, 6000);

		            }

		        } catch (Exception e) {
		        }
		    }

		    Boolean NotificationTesting = intent.getBooleanExtra("Analog_Watch_Notification_Testing", false);
		    // Test notifications with fixed text, new model only. Types 0, 1 and 3 write the icon
		    // flag at once; type 2 relies on the queue alone; type 4 also restarts the summary
		    // sequence.
		    if (NotificationTesting) {
		        if (AnalogWatchConnected) {
		            int type = intent.getIntExtra("Analog_Watch_Notification_type", 0);
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    if (type == 0) {
		                        boolean sel = true;
		                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (sel) ? 0 : 2,
		                                (sel) ? 8 : 16, 4, (sel) ? 1 : 0);
		                        HashMap<String, String> ancs = new HashMap<String, String>();
		                        ancs.put("ID", "4");
		                        ancs.put("Info", "Social Testing");
		                        SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
		                        ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
		                        ANCS_List.add(ancs);
		                        if (ANCS_List.size() == 1) {
		                            Handler Delay = new Handler();
		                            Delay.postDelayed(new Runnable() {
		                                @Override
		                                public void run() {
		                                    SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
		                                            Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"),
		                                            ANCS_List.get(0).get("Info"));
		                                }
		                            }, 600);
		                        }
		                    } else if (type == 1) {
		                        boolean sel = true;
		                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (sel) ? 0 : 2,
		                                (sel) ? 8 : 16, 6, (sel) ? 1 : 0);
		                        HashMap<String, String> ancs = new HashMap<String, String>();
		                        ancs.put("ID", "6");
		                        ancs.put("Info", "Email Testing");
		                        SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
		                        ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
		                        ANCS_List.add(ancs);
		                        if (ANCS_List.size() == 1) {
		                            Handler Delay = new Handler();
		                            Delay.postDelayed(new Runnable() {
		                                @Override
		                                public void run() {
		                                    SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
		                                            Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"),
		                                            ANCS_List.get(0).get("Info"));
		                                }
		                            }, 600);
		                        }
		                    } else if (type == 2) {
		                        HashMap<String, String> ancs = new HashMap<String, String>();
		                        ancs.put("ID", "1");
		                        ancs.put("Info", "Incoming Call Testing");
		                        SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
		                        ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
		                        ANCS_List.add(ancs);
		                        if (ANCS_List.size() == 1) {
		                            Handler Delay = new Handler();
		                            Delay.postDelayed(new Runnable() {
		                                @Override
		                                public void run() {
		                                    SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
		                                            Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"),
		                                            ANCS_List.get(0).get("Info"));
		                                }
		                            }, 600);
		                        }
		                    } else if (type == 3) {
		                        boolean sel = true;
		                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (sel) ? 0 : 2,
		                                (sel) ? 8 : 16, 2, (sel) ? 1 : 0);
		                        HashMap<String, String> ancs = new HashMap<String, String>();
		                        ancs.put("ID", "2");
		                        ancs.put("Info", "Missed Call Testing");
		                        SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
		                        ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
		                        ANCS_List.add(ancs);
		                        if (ANCS_List.size() == 1) {
		                            Handler Delay = new Handler();
		                            Delay.postDelayed(new Runnable() {
		                                @Override
		                                public void run() {
		                                    SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
		                                            Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"),
		                                            ANCS_List.get(0).get("Info"));
		                                }
		                            }, 600);
		                        }
		                    } else if (type == 4) {
		                        PointerAddress = 1;
		                        ReceivedData_Summary = new ArrayList<String>();
		                        ReceivedData_Reset = new ArrayList<String>();
		                        ReceivedData_Minute = new ArrayList<String>();
		                        ReceivedData_Daily = new ArrayList<String>();

		                        SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());

		                        Log.d("DebugMessage", "Next Minute");
		                        WriteDownActionLog("Ask Summary Next Minute");

		                        HashMap<String, String> ancs = new HashMap<String, String>();
		                        ancs.put("ID", "4");
		                        ancs.put("Info", "Bug Testing");
		                        SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
		                        ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
		                        ANCS_List.add(ancs);
		                        if (ANCS_List.size() == 1) {
		                            Handler Delay = new Handler();
		                            Delay.postDelayed(new Runnable() {
		                                @Override
		                                public void run() {
		                                    SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
		                                            Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"),
		                                            ANCS_List.get(0).get("Info"));
		                                }
		                            }, 600);
		                        }
		                    }
		                }

		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Display = intent.getBooleanExtra("Analog_Display_Setting", false);
		    if (Display) {
		        if (AnalogWatchConnected) {
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
		                        byte data;

		                        // Bit 7: DD/MM/YY, bit 6: re-connect, bit 2: 24-hour
		                        if (Prefs.getBoolean("Analog_Watch_Re_Connect", false)) {
		                            if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
		                                if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
		                                    data = (byte) (0xFC); // 11111100
		                                } else {
		                                    data = (byte) (0x7C); // 01111100
		                                }
		                            } else {
		                                if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
		                                    data = (byte) (0xF8); // 11111000
		                                } else {
		                                    data = (byte) (0x78); // 01111000
		                                }
		                            }
		                        } else {
		                            if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
		                                if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
		                                    data = (byte) (0xBC); // 10111100
		                                } else {
		                                    data = (byte) (0x3C); // 00111100
		                                }
		                            } else {
		                                if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
		                                    data = (byte) (0xB8); // 10111000
		                                } else {
		                                    data = (byte) (0x38); // 00111000
		                                }
		                            }
		                        }

		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile3(data));
		                    }
		                }

		            } catch (Exception e) {
		            }
		        }
		    }

		    Boolean Setting = intent.getBooleanExtra("Analog_Watch_Setting", false);
		    int Type = intent.getIntExtra("Analog_Watch_Setting_Type", 0);
		    if (Setting) {
		        if (AnalogWatchConnected) {
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    if (Type == 0) {
		                        NewSendingAlert_alarm();
		                    } else if (Type == 1) {
		                        NewSendingAlert_call();
		                    } else if (Type == 2) {
		                        NewSendingAlert_miss();
		                    } else if (Type == 3) {
		                        NewSendingAlert_msg();
		                    } else if (Type == 4) {
		                        NewSendingAlert_mail();
		                    } else if (Type == 5) {
		                        NewSendingAlert_link();
		                    } else if (Type == 6) {
		                        NewSendingAlert_page();
		                    }

		                } else {
		                    if (Type == 0) {
		                        SendingAlert_alarm();
		                    } else if (Type == 1) {
		                        SendingAlert_call();
		                    } else if (Type == 2) {
		                        SendingAlert_miss();
		                    } else if (Type == 3) {
		                        SendingAlert_msg();
		                    } else if (Type == 4) {
		                        SendingAlert_mail();
		                    } else if (Type == 5) {
		                        SendingAlert_link();
		                    } else if (Type == 6) {
		                        SendingAlert_page();
		                    }
		                }

		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Setting_Personal = intent.getBooleanExtra("Analog_Watch_Personal_Setting", false);
		    if (Setting_Personal) {
		        if (AnalogWatchConnected) {
		            SendingPersonal_data();
		            Handler Delay = new Handler();
		            Delay.postDelayed(new Runnable() {
		                @Override
		                public void run() {
		                    try {
		                        if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                            NewSendingBMR_data();
		                        } else {
		                            SendingBMR_data();
		                        }
		                    } catch (Exception e) {
		                    }
		                }
		            }, 2000);
		        }
		    }
		    Boolean Setting_Goal_New = intent.getBooleanExtra("Analog_Watch_Goal_Setting_New", false);
		    if (Setting_Goal_New) {
		        if (AnalogWatchConnected) {
		            try {
		                int AlarmSetting = Prefs.getInt("Analog_Watch_Personal_Goal_Select", 0);
		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                        getProfile4(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000),
		                                Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000),
		                                Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000), AlarmSetting,
		                                Prefs.getBoolean("Setting_Analog_is_Alarm_Step_On", false)));
		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Setting_Display = intent.getBooleanExtra("Analog_Watch_Display_Setting", false);
		    if (Setting_Display) {
		        if (AnalogWatchConnected) {
		            try {
		                if (!(isNewModel(mBluetoothLeService.getSupportGattServices()))) {
		                    SendingDisplay();
		                }

		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Setting_Beep = intent.getBooleanExtra("Analog_Watch_Beep_Setting", false);
		    if (Setting_Beep) {
		        if (AnalogWatchConnected) {
		            try {
		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                        getProfile8(false, false, Prefs.getBoolean("Analog_Watch_Beep_On", false)));
		            } catch (Exception e) {
		            }
		        }
		    }

		    Boolean Setting_Alarm = intent.getBooleanExtra("Analog_Watch_Alarm_Setting", false);
		    if (Setting_Alarm) {
		        if (AnalogWatchConnected) {
		            try {
		                SendingAlarm_data();
		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Setting_Alarm_New1 = intent.getBooleanExtra("Analog_Watch_Alarm_Setting_New1", false);
		    if (Setting_Alarm_New1) {
		        if (AnalogWatchConnected) {
		            try {
		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                        getProfile12(Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_1", false),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", (int) 9),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", (int) 0), 1));

		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Setting_Alarm_New2 = intent.getBooleanExtra("Analog_Watch_Alarm_Setting_New2", false);
		    if (Setting_Alarm_New2) {
		        if (AnalogWatchConnected) {
		            try {
		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                        getProfile12(Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_2", false),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_2", (int) 13),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_2", (int) 0), 2));
		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Setting_Alarm_New3 = intent.getBooleanExtra("Analog_Watch_Alarm_Setting_New3", false);
		    if (Setting_Alarm_New3) {
		        if (AnalogWatchConnected) {
		            try {
		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                        getProfile12(Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_3", false),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_3", (int) 17),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_3", (int) 30), 3));
		            } catch (Exception e) {
		            }
		        }
		    }
		    if (Boolean.valueOf(intent.getBooleanExtra("Analog_Watch_AutoSleep_Setting", false))) {
		        if (AnalogWatchConnected) {
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                            getProfile14(Prefs.getBoolean("Analog_Watch_Auto_Sleep_Switch", false),
		                                    Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Hour", (int) 23),
		                                    Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Minute", (int) 0),
		                                    Prefs.getInt("Analog_Watch_Auto_Sleep_End_Hour", (int) 7),
		                                    Prefs.getInt("Analog_Watch_Auto_Sleep_End_Minute", (int) 0)));
		                } else {
		                    SendingSleep_data();
		                }

		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Display_Current = intent.getBooleanExtra("Analog_Watch_Display_Current", false);
		    if (Display_Current) {
		        if (AnalogWatchConnected) {
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile1(
		                            Prefs.getInt("Setting_User_Weight", (int) 1760), !Prefs.getBoolean("Setting_User_isMetric", true)));
		                } else {
		                    Calendar Time = Calendar.getInstance();
		                    SendWatchData(mBluetoothLeService.getSupportGattServices(),
		                            WatchCommand.SetTime(Time.get(Calendar.YEAR), Time.get(Calendar.MONTH) + 1, Time.get(Calendar.DATE),
		                                    Time.get(Calendar.HOUR_OF_DAY), Time.get(Calendar.MINUTE), Time.get(Calendar.SECOND), true,
		                                    Prefs.getInt("Analog_Watch_Time_Zone", (int) 40)));
		                }

		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Stop_Paging_Phone = intent.getBooleanExtra("Analog_Watch_Stop_Paging_Phone", false);
		    if (Stop_Paging_Phone) {
		        try {
		            if (!(isNewModel(mBluetoothLeService.getSupportGattServices()))) {
		                SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.StopRingTone());
		            }

		        } catch (Exception e) {
		        }
		    }
		    Boolean Connection_Status = intent.getBooleanExtra("Analog_Watch_Connection_Status", false);
		    if (Connection_Status) {
		        CheckConnectionStatus();
		    }
		    Boolean Analog_Stop = intent.getBooleanExtra("Analog_Watch_Stop", false);
		    if (Analog_Stop) {
		        boolean analog_start = intent.getBooleanExtra("Analog_Time_Start", true);
		        if (AnalogWatchConnected) {
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_AnalogTimeStart(analog_start));
		                } else {
		                    SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.AnalogTimeStart(analog_start));
		                }
		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Watch_Update_Sync = intent.getBooleanExtra("Analog_Watch_Sync_Analog", false);
		    if (Watch_Update_Sync) {
		        if (AnalogWatchConnected) {
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    int Ana_Hour = intent.getIntExtra("Analog_Hour", (int) 0);
		                    int Ana_Minute = intent.getIntExtra("Analog_Minute", (int) 0);
		                    int Ana_Second = intent.getIntExtra("Analog_Second", (int) 0);
		                    SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_UpdateAnalogTime(Ana_Hour, Ana_Minute, Ana_Second));
		                } else {
		                    int Ana_Hour = intent.getIntExtra("Analog_Hour", (int) 0);
		                    int Ana_Minute = intent.getIntExtra("Analog_Minute", (int) 0);
		                    int Ana_Second = intent.getIntExtra("Analog_Second", (int) 0);
		                    SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.UpdateAnalogTime(Ana_Hour, Ana_Minute, Ana_Second));
		                }
		            } catch (Exception e) {
		            }
		        }
		    }
		    if (intent.getBooleanExtra("Analog_Watch_Factory_Default", false) && AnalogWatchConnected) {
		        try {
		            // The new model's reset command (the first step before a Nordic update).
		            if (isNewModel(mBluetoothLeService.getSupportGattServices()))
		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), new byte[] { 0x19, (byte) 0xF0, (byte) 0xFF });
		        } catch (Exception e) {
		        }
		    }
		    Boolean Watch_Strong_Update = intent.getBooleanExtra("Analog_Watch_Strong_Update", false);
		    if (Watch_Strong_Update) {
		        InitWatchFirmware();
		    }
		    Boolean Watch_Strong_Update_Ftp = intent.getBooleanExtra("Analog_Watch_Strong_Update_Ftp", false);
		    if (Watch_Strong_Update_Ftp) {

		        String Tenx_path = intent.getStringExtra("Analog_Watch_Firmware_Tenx_Ex");
		        String Quntic_path = intent.getStringExtra("Analog_Watch_Firmware_Quntic_Ex");

		        Prefs.edit().putString("Firmware_Location_Quntic", Quntic_path).commit();
		        Prefs.edit().putString("Firmware_Location_Tenx", Tenx_path).commit();

		        Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", true).commit();
		        Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", true).commit();

		        Prefs.edit().putBoolean("Firmware_Update_Go", true).commit();

		        new Thread(new Runnable() {

		            @Override
		            public void run() {
		                if (Locale.getDefault().getLanguage().equals("fr")) {
		                    updateNotification("Mise ?? jour du Firmware");
		                } else if (Locale.getDefault().getLanguage().equals("de")) {
		                    updateNotification("Firmware-Upgrade");
		                } else if (Locale.getDefault().getLanguage().equals("it")) {
		                    updateNotification("Aggiornamento firmware");
		                } else if (Locale.getDefault().getLanguage().equals("nl")) {
		                    updateNotification("Upgrade firmware");
		                } else {
		                    updateNotification("Firmware Upgrade");
		                }

		                mBluetoothLeService.disconnect();

		            }
		        }).start();
		    }
		}
		return 2;
	}

	public void CheckFirmwareStatus() {
		Thread CheckUpdate = new Thread(new Runnable() {

			@Override
			public void run() {
				FtpFirmware FTP_Object = new FtpFirmware();
				int result = FTP_Object
						.checkFirmwareVersion(
								FirmwareFolder,
								Prefs.getString("Analog_Watch_Firmware_Quntic",
										"5.0.0"),
								Prefs.getString("Analog_Watch_Firmware_Tenx",
										"5.0"));

				AnalogWatchStatus(result);
			}
		});
		CheckUpdate.start();
	}

	public void DownloadFileAndReady(final int status) {
		try {
			mDelay.removeCallbacksAndMessages(null);
			mDelay_Time.removeCallbacksAndMessages(null);
			mDelay_Personal.removeCallbacksAndMessages(null);
			mDelay_BMR.removeCallbacksAndMessages(null);
			mDelay_Alert_Incoming.removeCallbacksAndMessages(null);
			mDelay_Alert_Miss.removeCallbacksAndMessages(null);
			mDelay_Alert_Mail.removeCallbacksAndMessages(null);
			mDelay_Alert_Message.removeCallbacksAndMessages(null);
			mDelay_Alert_Lost.removeCallbacksAndMessages(null);
			mDelay_Alert_Paging.removeCallbacksAndMessages(null);
			mDelay_Alert_Alarm.removeCallbacksAndMessages(null);
			mDelay_Setting_Watch.removeCallbacksAndMessages(null);
			Last_Social.removeCallbacksAndMessages(null);
			Last_Email.removeCallbacksAndMessages(null);
			Last_Miss.removeCallbacksAndMessages(null);
			Last_Imcoming.removeCallbacksAndMessages(null);
			GetDailyData.removeCallbacksAndMessages(null);
			mDelay_Alarm_Time.removeCallbacksAndMessages(null);
			mDelay_AutoSleep_Time.removeCallbacksAndMessages(null);

			mDelay_NewModel_Display.removeCallbacksAndMessages(null);
			mDelay_NewModel_DayTime.removeCallbacksAndMessages(null);
			mDelay_NewModel_Goal.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_1.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_2.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_3.removeCallbacksAndMessages(null);
			mDelay_NewModel_User.removeCallbacksAndMessages(null);
			mDelay_NewModel_AutoSleep.removeCallbacksAndMessages(null);
			mDelay_NewModel_DataRetrieve.removeCallbacksAndMessages(null);
			mDelay_NewModel_Stride.removeCallbacksAndMessages(null);
		} catch (Exception e) {
		}

		if (status == 2) {
			Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", true)
					.commit();
			Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", true).commit();
		} else if (status == 1) {
			// TenX
			Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", true).commit();
			Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", false)
					.commit();
		} else {
			// Quntic
			Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", false)
					.commit();
			Prefs.edit()
					.putBoolean("Firmware_Update_Need_Quntic", true)
					.commit();
		}
		Prefs.edit().putBoolean("Firmware_Update_Go", true).commit();

		Thread DownloadFile = new Thread(new Runnable() {

			@Override
			public void run() {
				File tenx;
				File quntic;

				FtpFirmware FTP_Object = new FtpFirmware();

				tenx = FTP_Object.Tenx_FileDownload(FirmwareFolder);
				quntic = FTP_Object.Quntic_FileDownload(FirmwareFolder);

				Prefs.edit()
						.putString("Firmware_Location_Quntic",
								quntic.getPath()).commit();

				Prefs.edit().putString("Firmware_Location_Tenx", tenx.getPath())
						.commit();
				mBluetoothLeService.disconnect();
			}
		});
		DownloadFile.start();
	}

	public void StartFirmwareUpdateFromOtherpath(final int status) {
		try {
			mDelay.removeCallbacksAndMessages(null);
			mDelay_Time.removeCallbacksAndMessages(null);
			mDelay_Personal.removeCallbacksAndMessages(null);
			mDelay_BMR.removeCallbacksAndMessages(null);
			mDelay_Alert_Incoming.removeCallbacksAndMessages(null);
			mDelay_Alert_Miss.removeCallbacksAndMessages(null);
			mDelay_Alert_Mail.removeCallbacksAndMessages(null);
			mDelay_Alert_Message.removeCallbacksAndMessages(null);
			mDelay_Alert_Lost.removeCallbacksAndMessages(null);
			mDelay_Alert_Paging.removeCallbacksAndMessages(null);
			mDelay_Alert_Alarm.removeCallbacksAndMessages(null);
			mDelay_Setting_Watch.removeCallbacksAndMessages(null);
			Last_Social.removeCallbacksAndMessages(null);
			Last_Email.removeCallbacksAndMessages(null);
			Last_Miss.removeCallbacksAndMessages(null);
			Last_Imcoming.removeCallbacksAndMessages(null);
			GetDailyData.removeCallbacksAndMessages(null);
			mDelay_Alarm_Time.removeCallbacksAndMessages(null);
			mDelay_AutoSleep_Time.removeCallbacksAndMessages(null);

			mDelay_NewModel_Display.removeCallbacksAndMessages(null);
			mDelay_NewModel_DayTime.removeCallbacksAndMessages(null);
			mDelay_NewModel_Goal.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_1.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_2.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_3.removeCallbacksAndMessages(null);
			mDelay_NewModel_User.removeCallbacksAndMessages(null);
			mDelay_NewModel_AutoSleep.removeCallbacksAndMessages(null);
			mDelay_NewModel_DataRetrieve.removeCallbacksAndMessages(null);
			mDelay_NewModel_Stride.removeCallbacksAndMessages(null);
		} catch (Exception e) {
		}

		if (status == 2) {
			Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", true)
					.commit();
			Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", true).commit();
		} else if (status == 1) {
			// TenX
			Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", true).commit();
			Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", false)
					.commit();
		} else {
			// Quntic
			Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", false)
					.commit();
			Prefs.edit()
					.putBoolean("Firmware_Update_Need_Quntic", true)
					.commit();
		}
		Prefs.edit().putBoolean("Firmware_Update_Go", true).commit();

		Thread DownloadFile = new Thread(new Runnable() {

			@Override
			public void run() {
				if (Prefs.getBoolean("Firmware_Update_Need_Quntic", false))
					FirmwareUpdateQuintic();
				else
					FirmwareUpdateTenx();
			}
		});
		DownloadFile.start();
	}

	public void InitWatchFirmware() {

		String tag_Tenx = "Core_Tenx_0708.bin";

		String tag_Quntic = "Core_Quntic.bin";

		InputStream Firmware;

		Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", true).commit();
		Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", true).commit();

		Prefs.edit().putBoolean("Firmware_Update_Go", true).commit();

		try {
			Log.d("DebugMesage", "Quntic Firmware AW");
			CheckedInputStream cis_Quntic = new CheckedInputStream(
					getResources().getAssets().open(tag_Quntic),
					new CRC32());
			File Quntic_version;
			try {
				Quntic_version = File.createTempFile("Quintic_basic", ".bin");

				FileOutputStream fos_Quntic = new FileOutputStream(Quntic_version);
				try {
					byte[] bytes_Quntic = new byte[1024];
					int read_Quntic;
					while ((read_Quntic = cis_Quntic.read(bytes_Quntic)) != -1) {
						fos_Quntic.write(bytes_Quntic, 0, read_Quntic);
					}
				} finally {
					fos_Quntic.close();
				}
			} finally {
				cis_Quntic.close();
			}

			// The Tenx image depends on the paired watch model
			String Model = Prefs.getString("Pairing_Device_Model", "---");
			if (Model.contains("15007") || Model.contains("15008"))
				Firmware = getResources().getAssets().open(tag_Tenx);
			else if (Model.contains("15009"))
				Firmware = getResources().getAssets().open("Core_Tenx_09.bin");
			else {
				Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", false).commit();
				Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", false).commit();
				Prefs.edit().putBoolean("Firmware_Update_Go", false).commit();
				return;
			}

			CheckedInputStream cis_Tenx = new CheckedInputStream(Firmware,
					new CRC32());

			File Tenx_version;
			try {
				Tenx_version = File.createTempFile("Tenx_basic", ".bin");

				FileOutputStream fos_Tenx = new FileOutputStream(Tenx_version);
				try {
					byte[] bytes_Tenx = new byte[1024];
					int read_Tenx;

					while ((read_Tenx = cis_Tenx.read(bytes_Tenx)) != -1) {
						fos_Tenx.write(bytes_Tenx, 0, read_Tenx);
					}
				} finally {
					fos_Tenx.close();
				}
			} finally {
				cis_Tenx.close();
			}

			Log.d("DebugMessage", "Check Size: " + "QFile & TFile"
					+ Quntic_version.length() + "  " + Tenx_version);

			Prefs.edit()
					.putString("Firmware_Location_Quntic",
							Quntic_version.getPath()).commit();
			Prefs.edit().putString("Firmware_Location_Tenx",
					Tenx_version.getPath()).commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

		Thread UpgradeGo = new Thread(new Runnable() {

			@Override
			public void run() {
				if (Locale.getDefault().getLanguage().equals("fr"))
					updateNotification("Mise ?? jour du Firmware");
				else if (Locale.getDefault().getLanguage().equals("de"))
					updateNotification("Firmware-Upgrade");
				else if (Locale.getDefault().getLanguage().equals("it"))
					updateNotification("Aggiornamento firmware");
				else if (Locale.getDefault().getLanguage().equals("nl"))
					updateNotification("Upgrade firmware");
				else
					updateNotification("Firmware Upgrade");

				FirmwareUpdateQuintic();
			}
		});
		UpgradeGo.start();
	}

	public void ScanAnalogWatch(String Address) {
		if (Address.equals("Scan")) {
			Pairing = true;
			ScanWatch();
		} else {
			Pairing = false;
			ConAdd = Address;
			Log.d("DebugMessage", "Check Address " + ConAdd);
			StartImproveSpeed();
		}
	}

	private void StartImproveSpeed() {
		if (StartTimer == null) {
			StartTimer = new Timer();
			StartTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!AnalogWatchConnected)
						mBluetoothAdapter.startLeScan(Improvement_Callback);
				}
			}, 0, 10000);
		}
		if (StopTimer == null) {
			StopTimer = new Timer();
			StopTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					mBluetoothAdapter.stopLeScan(Improvement_Callback);
				}
			}, 3000, 10000);
		}
	}

	private void StopImproveSpeed() {
		try {
			if (StartTimer != null) {
				StartTimer.cancel();
				StartTimer.purge();
				StartTimer = null;
			}
		} catch (Exception e) {
		}

		try {
			if (StopTimer != null) {
				StopTimer.cancel();
				StopTimer.purge();
				StopTimer = null;
			}
		} catch (Exception e) {
		}

		try {
			mBluetoothAdapter.stopLeScan(Improvement_Callback);
		} catch (Exception e) {
		}
	}

	public String getSDK_Version() {
		return SDK_Version;
	}

	private void InitComp() {
		Prefs = getSharedPreferences("Stayfit_x_in_1_project", 0);
		db = new DatabaseHandler(this);
		AnalogWatchConnected = false;

		CheckConnectionStatus();
	}

	private void InitNotification() {
		Intent NotificationService = new Intent(this, NotificationListener.class);
		startService(NotificationService);
	}

	private Notification getMyActivityNotification(String text) {
		Intent PushAction = new Intent(this, Watch_SDK.class);
		PushAction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PushAction.putExtra("Analog_Watch_Close", true);
		// The PendingIntent will launch activity if the user selects this
		// notification
		PendingIntent pendIntent = PendingIntent.getActivity(this, 0,
				PushAction, 0);

		return new Notification.Builder(this).setContentTitle("Stayfit")
				.setContentText(text).setSmallIcon(VersionIcon())
				.setContentIntent(pendIntent).getNotification();
	}

	private int VersionIcon() {
		if (Build.VERSION.SDK_INT >= 21)
			return R.drawable.stayfit_noti_icon_loli;
		else
			return R.drawable.stayfit_noti_icon;
	}

	private void updateNotification(String msg) {
		final int FOREGROUND_ID = 16502;
		String text = msg;
		Notification notification = getMyActivityNotification(text);

		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(FOREGROUND_ID, notification);
	}

	private void BroadcastRegister() {
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		// The DFU library sends its progress and errors through LocalBroadcastManager.
		LocalBroadcastManager.getInstance(this).registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	private void BroadcastUnRegister() {
		unregisterReceiver(mGattUpdateReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mGattUpdateReceiver);
	}

	public void InitBLE() {
		final BluetoothManager bluetoothManager = (BluetoothManager) this
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		mHandler = new Handler();
	}

	private void ScanWatch() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}, 20000);
		if (!AnalogWatchConnected)
			mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	private void OpenCamera() {
		ActivityManager mngr = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> taskList = mngr
				.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo aTask : taskList) {
			if (aTask.topActivity.getClassName().equals(
					"com.solviria.camera.CameraDemo")) {
				TakePhotoBroadcast();
				return;
			}
		}

		if (isCameraInUse())
			TakePhotoBroadcast();
		else {
			Intent Camera = new Intent(this, CameraDemo.class);
			Camera.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Camera);
		}

	}

	private boolean isCameraInUse() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (RuntimeException e) {
			if (c != null) {
				c.release();
			}
			return true;
		} finally {
			if (c != null) {
				c.release();
			}
		}
		return false;
	}

	private void FirmwareUpdate_Need(boolean sel) {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.need.strong.update");
		MsgIntent.putExtra("Enough_Battery", sel);
		sendBroadcast(MsgIntent);
	}

	private void FirmwareUpdate_Finish() {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.update.process");
		sendBroadcast(MsgIntent);
	}

	private void FirmwareUpdate_Quntic(int val) {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.update.quntic");
		MsgIntent.putExtra("Process_Status", val);
		sendBroadcast(MsgIntent);
	}

	private void FirmwareUpdate_Tenx(int val) {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.update.tenx");
		MsgIntent.putExtra("Process_Status", val);
		sendBroadcast(MsgIntent);
	}

	private void FirmwareUpdate_Nordic(int val) {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.update.nordic");
		MsgIntent.putExtra("Process_Status", val);
		sendBroadcast(MsgIntent);
	}

	private void CheckConnectionStatus() {
		final Intent MsgIntent = new Intent("com.stayfit.analog.connection.status");
		MsgIntent.putExtra("Connection_Status", AnalogWatchConnected);
		sendBroadcast(MsgIntent);
	}

	private void TakePhotoBroadcast() {
		final Intent MsgIntent = new Intent("com.stayfit.analog.take.photo");
		sendBroadcast(MsgIntent);
	}

	private void CurrentBatteryBroadcast(int BatteryLevel, int BatteryCharging) {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.battery.level");
		MsgIntent.putExtra("Current_Level", BatteryLevel);
		MsgIntent.putExtra("Current_State", BatteryCharging);
		sendBroadcast(MsgIntent);
	}

	private void CurrentFirmwareUpdateErrorBroadcast() {
		final Intent MsgIntent = new Intent(
				"com.stayfit.analog.watch.half.update");
		sendBroadcast(MsgIntent);
	}

	private void CurrentDataBroadcast(int step, int distance, int calories,
			int active) {
		final Intent MsgIntent = new Intent("com.stayfit.analog.current.data");
		MsgIntent.putExtra("Current_Step", step);
		MsgIntent.putExtra("Current_Distance", distance);
		MsgIntent.putExtra("Current_Calories", calories);
		MsgIntent.putExtra("Current_Active", active);
		sendBroadcast(MsgIntent);
	}

	private void AnalogWatchStatus(int status){
		Intent MsgIntent = new Intent("com.stayfit.analog.watch.version");
		MsgIntent.putExtra("Version_Status", status);
		sendBroadcast(MsgIntent);
	}

	private void AnalogWatchPaired(String device,String version){
		Intent MsgIntent = new Intent("com.stayfit.analog.watch.paired");
		MsgIntent.putExtra("Device_ID", device);
		MsgIntent.putExtra("Device_Version", version);
		sendBroadcast(MsgIntent);
	}

	private void AnalogWatchConnecting(String device){
		Intent MsgIntent = new Intent("com.stayfit.analog.watch.connecting");
		MsgIntent.putExtra("Device_ID", device);
		sendBroadcast(MsgIntent);
	}

	private void AnalogWatchDataReady(){
		Intent MsgIntent = new Intent("com.stayfit.analog.watch.data.ready");
		sendBroadcast(MsgIntent);
	}

	private void AnalogWatchDataReceiving(){
		Intent MsgIntent = new Intent("com.stayfit.analog.watch.data.receiving");
		sendBroadcast(MsgIntent);
	}

	private void PlayingRingTone(){
		Intent Paging = new Intent(this,PagingDialog.class);
		Paging.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Paging.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(Paging);
	}

	private void WriteDownBLELog(String Log){
	};

	private void WriteDownActionLog(String Log){
	};

	private static IntentFilter makeGattUpdateIntentFilter() {

		final IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("com.solviria.notification.social.stayfit");
		intentFilter.addAction("com.solviria.notification.email.stayfit");
		intentFilter.addAction("com.solviria.notification.call.coming.stayfit");
		intentFilter.addAction("com.solviria.notification.call.miss.stayfit");

		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.EXTRA_DATA.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.Watch_DATA.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.Quntic.process.stayfit");
		intentFilter.addAction("com.stayfit.bluetooth.le.WristBand.Current.New_Watch_DATA.stayfit");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
		intentFilter.addAction("Minute_Repeater_AW");

		return intentFilter;
	}

	private void DecodeBattery(String data){
		Log.d("DebugMessage", "Battery? ");
		String BlockNumberString = data.substring(12, 14);
		int BatteryValue = Integer.parseInt(BlockNumberString,16);

		int BatteryCharging = Integer.parseInt(data.substring(3, 5),16);
		BatteryLevel = BatteryValue;

		CurrentBatteryBroadcast(BatteryLevel,BatteryCharging);

		if(BatteryLevel >= 70){
			Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update", true).commit();
		}else{
			Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update", false).commit();
		}
	}

	private boolean CheckOldVersion(String Version){
		Log.d("DebugMessage", "Version Compare : "+Version);
		String EmbVersion = "1.37";
		if(Integer.valueOf(EmbVersion.substring(0, EmbVersion.indexOf("."))) >= Integer.valueOf(Version.substring(0, Version.indexOf(".")))){
			if(Integer.valueOf(EmbVersion.substring(EmbVersion.indexOf(".")+1, EmbVersion.length())) > Integer.valueOf(Version.substring(Version.indexOf(".")+1, Version.length()))){
				return true;
			}
		}
		return false;
	}

	private void FirmwareUpdateQuintic(){
		try{
			mDelay.removeCallbacksAndMessages(null);
			mDelay_Time.removeCallbacksAndMessages(null);
			mDelay_Personal.removeCallbacksAndMessages(null);
			mDelay_BMR.removeCallbacksAndMessages(null);
			mDelay_Alert_Incoming.removeCallbacksAndMessages(null);
			mDelay_Alert_Miss.removeCallbacksAndMessages(null);
			mDelay_Alert_Mail.removeCallbacksAndMessages(null);
			mDelay_Alert_Message.removeCallbacksAndMessages(null);
			mDelay_Alert_Lost.removeCallbacksAndMessages(null);
			mDelay_Alert_Paging.removeCallbacksAndMessages(null);
			mDelay_Alert_Alarm.removeCallbacksAndMessages(null);
			mDelay_Setting_Watch.removeCallbacksAndMessages(null);
			Last_Social.removeCallbacksAndMessages(null);
			Last_Email.removeCallbacksAndMessages(null);
			Last_Miss.removeCallbacksAndMessages(null);
			Last_Imcoming.removeCallbacksAndMessages(null);
			GetDailyData.removeCallbacksAndMessages(null);
			mDelay_Alarm_Time.removeCallbacksAndMessages(null);
			mDelay_AutoSleep_Time.removeCallbacksAndMessages(null);
			mDelay_NewModel_Display.removeCallbacksAndMessages(null);
			mDelay_NewModel_DayTime.removeCallbacksAndMessages(null);
			mDelay_NewModel_Goal.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_1.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_2.removeCallbacksAndMessages(null);
			mDelay_NewModel_Alarm_3.removeCallbacksAndMessages(null);
			mDelay_NewModel_User.removeCallbacksAndMessages(null);
			mDelay_NewModel_AutoSleep.removeCallbacksAndMessages(null);
			mDelay_NewModel_DataRetrieve.removeCallbacksAndMessages(null);
			mDelay_NewModel_Stride.removeCallbacksAndMessages(null);
		}catch(Exception e){
		}

		try {
			mBluetoothLeService.initQuinticManager(Prefs.getString("Firmware_Location_Quntic", "null"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void FirmwareUpdateTenx(){
		try {
			File tenx_file = new File(Prefs.getString("Firmware_Location_Tenx", "null"));
			InputStream is = new FileInputStream(tenx_file);
			Tenx_data = new byte[is.available()];
			is.read(Tenx_data);

			int Checksum = 0;
			for(int i=0; i<Tenx_data.length; i++){
				Checksum += (Tenx_data[i]&0xFF);
			}

			TenxLength = Tenx_data.length;

			byte[] data = {(byte)0x10,(byte)0x00,(byte)0x00,(byte) (TenxLength%0x100),(byte) (TenxLength/0x100)};
			SendWatchData(mBluetoothLeService.getSupportGattServices(), data);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void TentxPacketSend(String Rawdata){
		if(Rawdata.length() > 5){
			String BlockNumberString = Rawdata.substring(6, 8)+Rawdata.substring(3, 5);
			int BlockNumber = Integer.parseInt(BlockNumberString,16);

			byte[] SendPacket = new byte[19];
			SendPacket[0] = (byte)0x10;
			SendPacket[1] = (byte) (BlockNumber%0x100);
			SendPacket[2] = (byte) (BlockNumber/0x100);

			// Blocks count from 1 and carry 16 bytes each, so block n reads from offset (n-1)*16;
			// the last block is padded with zeros. Once (n-1)*16 reaches the image length,
			// 0x10 0xFF 0xFF ends the transfer and the pending flag is cleared.
			if((BlockNumber-1)*16 >= TenxLength){
				byte[] FinishPacket = {(byte)0x10,(byte)0xFF,(byte)0xFF};
				SendWatchData(mBluetoothLeService.getSupportGattServices(), FinishPacket);

				Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", false).commit();
			}else{
				System.arraycopy(Tenx_data, (BlockNumber-1)*16, SendPacket, 3, Math.min(16, TenxLength-(BlockNumber-1)*16));
				SendWatchData(mBluetoothLeService.getSupportGattServices(), SendPacket);

				Log.d("DebugMessage", "Check Firmware Tenx process: "+ (BlockNumber*16)*100/TenxLength);
				FirmwareUpdate_Tenx(Math.min(100, (BlockNumber*16)*100/TenxLength));
			}
		}
	}

	private void SyncAllSetting(){
		AnalogWatchConnected = true;
		BTTurnOff = false;
		mDelay = new Handler();
		mDelay.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					AnalogWatchConnected = true;
					CheckConnectionStatus();
					SendWatchData(mBluetoothLeService.getSupportGattServices(),WatchCommand.AndroidDeviceConnect());
				}
			}
		}, 1000);

		mDelay_Time = new Handler();
		mDelay_Time.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingPersonal_data();
				}
			}
		}, 4000);

		mDelay_Personal = new Handler();
		mDelay_Personal.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					Calendar Time = Calendar.getInstance();
					SendWatchData(mBluetoothLeService.getSupportGattServices(),
							WatchCommand.SetTime(Time.get(Calendar.YEAR), (Time.get(Calendar.MONTH)+1), Time.get(Calendar.DAY_OF_MONTH),
									Time.get(Calendar.HOUR_OF_DAY), Time.get(Calendar.MINUTE), Time.get(Calendar.SECOND), true,Prefs.getInt("Analog_Watch_Time_Zone", 40)));
				}
			}
		}, 7000);

		mDelay_Setting_Watch = new Handler();
		mDelay_Setting_Watch.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingDisplay();
				}
			}
		}, 10000);

		mDelay_Alert_Incoming = new Handler();
		mDelay_Alert_Incoming.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_call();
				}
			}
		}, 13000);

		mDelay_Alert_Miss = new Handler();
		mDelay_Alert_Miss.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_miss();
				}
			}
		}, 16000);

		mDelay_Alert_Mail = new Handler();
		mDelay_Alert_Mail.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_msg();
				}
			}
		}, 19000);

		mDelay_Alert_Message = new Handler();
		mDelay_Alert_Message.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_mail();
				}
			}
		}, 22000);

		mDelay_Alert_Lost = new Handler();
		mDelay_Alert_Lost.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_link();
				}
			}
		}, 25000);

		mDelay_Alert_Paging = new Handler();
		mDelay_Alert_Paging.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_page();
				}
			}
		}, 28000);

		mDelay_Alert_Alarm = new Handler();
		mDelay_Alert_Alarm.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					SendingAlert_alarm();
				}
			}
		}, 31000);

		Last_Social = new Handler();
		Last_Social.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					mBluetoothLeService.writeANCSCharacteristic(LastStatus_Social?0:2, LastStatus_Social?8:16, 4, LastStatus_Social?1:0);
				}
			}
		}, 34000);

		Last_Email = new Handler();
		Last_Email.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					mBluetoothLeService.writeANCSCharacteristic(LastStatus_Email?0:2, LastStatus_Email?8:16, 6, LastStatus_Email?1:0);
				}
			}
		}, 37000);

		Last_Miss = new Handler();
		Last_Miss.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){
					mBluetoothLeService.writeANCSCharacteristic(LastStatus_Miss?0:2, LastStatus_Miss?8:16, 2, LastStatus_Miss?1:0);
				}
			}
		}, 40000);

		mDelay_Alarm_Time = new Handler();
		mDelay_Alarm_Time.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected){
					SendingAlarm_data();
				}
			}
		}, 43000);

		mDelay_AutoSleep_Time = new Handler();
		mDelay_AutoSleep_Time.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected){
					SendingSleep_data();
				}
			}
		}, 46000);

		mDelay_BMR = new Handler();
		mDelay_BMR.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected){
					SendingBMR_data();
				}
			}
		}, 49000);

		GetDailyData = new Handler();
		GetDailyData.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)){

					MinuteDataset = new ArrayList<String>();
					DailyDataset = new ArrayList<String>();
					ResetDataset = new ArrayList<String>();
					SummaryData = "";

					SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.getSummaryData());

				}
			}
		}, 52000);
	};

	private void SendingDisplay(){
		SendWatchData_SetNoti(mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchFeature(true, Prefs.getBoolean("Analog_Watch_isPaging", false), !Prefs.getBoolean("Analog_Watch_isPaging", false), true,
						Prefs.getBoolean("Analog_Watch_Beep_On", false), Prefs.getBoolean("Analog_Watch_Re_Connect", false)),true);
	}

	//Send Personal_data
	private void SendingPersonal_data()
	{
		int Weight = Prefs.getInt("Setting_User_Weight", 1760) * 10;
		int Height = Prefs.getInt("Setting_User_Height", 165) * 100;
		boolean isMale = Prefs.getBoolean("Setting_User_isMale", true);
		boolean isMetric = Prefs.getBoolean("Setting_User_isMetric", true);
		boolean isAutoStride = Prefs.getBoolean("Analog_Watch_Personal_isAutoStride", true);
		int Age = Prefs.getInt("Analog_Watch_Personal_Age", 25);

		int StepGoal = Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000);
		int DistanceGoal = Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000);
		int CaloriesGoal = Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000);
		int ActiveGoal = Prefs.getInt("Analog_Watch_Personal_Goal_Active", 60);

		int GoalSelect = Prefs.getInt("Analog_Watch_Personal_Goal_Select", 0);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetPersonalData(
				Weight,
				Height, isMale,
				isMetric, isAutoStride,
				100,
				100,
				Age, GoalSelect,
				StepGoal, DistanceGoal, CaloriesGoal, ActiveGoal));
	}

	//Send BMR daily data
	private void SendingBMR_data()
	{
		double BMR;
		if(Prefs.getBoolean("Setting_User_isMale", true))
			BMR= 66+(6.23*(Prefs.getInt("Setting_User_Weight", 1760)/10))+(5*Prefs.getInt("Setting_User_Height", 165))-(6.8*Prefs.getInt("Analog_Watch_Personal_Age", 25));
		else
			BMR= 655+(4.35*(Prefs.getInt("Setting_User_Weight", 1760)/10))+(1.8*Prefs.getInt("Setting_User_Height", 165))-(4.7*Prefs.getInt("Analog_Watch_Personal_Age", 25));

		BMR = BMR / 1440;
		int SendBMR = (int) (BMR * 100);
		SendBMR = 100 * SendBMR;
		byte[] data = new byte[3];
		data[0] = 0x14;
		data[1] = (byte) (SendBMR%256);
		data[2] = (byte) (SendBMR/256);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), data);
	}

	//Send Sleep_data
	private void SendingSleep_data()
	{
		SendWatchData(mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetSleepData(
						Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Hour", 23),
						Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Minute", 0),
						Prefs.getInt("Analog_Watch_Auto_Sleep_End_Hour", 7),
						Prefs.getInt("Analog_Watch_Auto_Sleep_End_Minute", 0),
						Prefs.getInt("Analog_Watch_Notification_OFF_Start_Hour", 23),
						Prefs.getInt("Analog_Watch_Notification_OFF_Start_Minute", 0),
						Prefs.getInt("Analog_Watch_Notification_OFF_End_Hour", 7),
						Prefs.getInt("Analog_Watch_Notification_OFF_End_Minute", 0),
						Prefs.getBoolean("Analog_Watch_Auto_Sleep_Switch", false),
						true));
	}

	//Send Personal_Alarm_Data
	private void SendingAlarm_data()
	{
		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetAlarmData(
				Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_1", false),
				Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_2", false),
				Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_3", false),
				Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_4", false),
				Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_5", false),

				Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", 9),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", 0),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_2", 13),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_2", 0),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_3", 17),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_3", 30),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_4", 0),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_4", 0),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_5", 0),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_5", 0)));
	}

	//Send Alert_Data(call)
	private void SendingAlert_call()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Call_Duration_Flash", 5);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Call_Duration_Buzz", 5);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Call_Duration_Vib", 5);
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Call_AllOff", true);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				1,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	//Send Alert_Data(miss)
	private void SendingAlert_miss()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Miss_Duration_Flash", 5);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Miss_Duration_Buzz", 5);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Miss_Duration_Vib", 5);
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Miss_AllOff", true);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				2,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	//Send Alert_Data(mail)
	private void SendingAlert_mail()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Mail_Duration_Flash", 5);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Mail_Duration_Buzz", 5);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Mail_Duration_Vib", 5);
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Mail_AllOff", true);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				6,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	//Send Alert_Data(msg)
	private void SendingAlert_msg()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Flash", 5);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Buzz", 5);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Vib", 5);
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Msg_AllOff", true);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				4,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	//Send Alert_Data(link)
	private void SendingAlert_link()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Flash", 5);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Buzz", 5);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Vib", 5);
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Lost_AllOff", true);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				13,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	//Send Alert_Data(alarm)
	private void SendingAlert_alarm()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Alarm_Duration_Flash", 30);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Alarm_Duration_Buzz", 30);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Alarm_Duration_Vib", 30);
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Alarm_AllOff", false);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				12,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	//Send Alert_Data(page)
	private void SendingAlert_page()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Paging_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Paging_Duration_Flash", 5);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Paging_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Paging_Duration_Buzz", 5);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Paging_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Paging_Duration_Vib", 5);
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Paging_AllOff", false);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				14,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
//Decode Watch Command
	private void DecodeWatchCommamd(String data)
	{
		Log.d("DebugMessage", "Check data: " + data);

		if (data.startsWith("81 00 "))
		{
			if(data.startsWith("81 00 01")) PlayingRingTone();

		} else if (data.startsWith("81 01 01")) OpenCamera();
		  else if (data.startsWith("0E")){

			// Current data: little-endian hex fields for step, distance, calories and active time
    		String Convertor = "";
    		Convertor = "" + data.charAt(12) + data.charAt(13) + data.charAt(9) + data.charAt(10) +
    						 data.charAt(6) + data.charAt(7) + data.charAt(3) + data.charAt(4);
    		int Step = (int) Long.parseLong(Convertor, 16);
    		Convertor = "" + data.charAt(24) + data.charAt(25) + data.charAt(21) + data.charAt(22) +
    						 data.charAt(18) + data.charAt(19) + data.charAt(15) + data.charAt(16);

    		// Distance is bytes 5 to 8, in the day's unit (0.1 mm).
    		int Distance = (int) Long.parseLong(Convertor, 16);
    		Convertor = "" + data.charAt(36) + data.charAt(37) + data.charAt(33) + data.charAt(34) +
    						 data.charAt(30) + data.charAt(31) + data.charAt(27) + data.charAt(28);

    		int Calories = (int) Long.parseLong(Convertor, 16);
    		Convertor = "" + data.charAt(42) + data.charAt(43);

    		String Convertor2 = "" + data.charAt(39) + data.charAt(40);
    		int Active_Time = (int) Long.parseLong(Convertor, 16) + ((int) Long.parseLong(Convertor2, 16) * 60);
			CurrentDataBroadcast(Step, Distance, Calories, Active_Time);

		}
	}

	

	// Summary
	private void DecodeSummaryData(String raw) {
		if ((raw.startsWith("03 36") || raw.startsWith("C0 36"))) {
			SummaryData = raw;
		} else {
			isTimeZone = false;

			int timezone = TimeZone.getDefault().getRawOffset() / 1000 / 60;
			if (timezone != Prefs.getInt("Watch_TimeZone_Value", 1000)) {
				if (Prefs.getInt("Watch_TimeZone_Value", 1000) != 1000) {
					isTimeZone = true;
					Prefs.edit().putInt("Watch_TimeZone_Value", timezone)
							.commit();
				} else {
					Prefs.edit().putInt("Watch_TimeZone_Value", timezone)
							.commit();
				}
			}

			if (Locale.getDefault().getLanguage().equals("fr")) {
				updateNotification("Relier");
			} else if (Locale.getDefault().getLanguage().equals("de")) {
				updateNotification("Verbunden");
			} else if (Locale.getDefault().getLanguage().equals("it")) {
				updateNotification("Collegare");
			} else if (Locale.getDefault().getLanguage().equals("nl")) {
				updateNotification("Aansluiten");
			} else {
				updateNotification("Connected");
			}

			SummaryData += raw.substring(6);
			String DecodeSummary = SummaryData;
			Log.d("DebugMessage", "Check Decode Summary: " + DecodeSummary);
			int year = (int) Long.parseLong(DecodeSummary.substring(12, 14), 16);
			int month = (int) Long.parseLong(DecodeSummary.substring(15, 17), 16);
			int day = (int) Long.parseLong(DecodeSummary.substring(18, 20), 16);
			int reset = (int) Long.parseLong(DecodeSummary.substring(21, 23), 16);
			int hour = (int) Long.parseLong(DecodeSummary.substring(24, 26), 16);

			int minute = (int) Long.parseLong(DecodeSummary.substring(27, 29), 16);
			int NumberOfDay = (int) Long.parseLong(DecodeSummary.substring(30, 32), 16);
			int DayPointer = (int) Long.parseLong(DecodeSummary.substring(33, 35), 16);

			int MinutePointer = (int) Long.parseLong(DecodeSummary
					.substring(39, 41) + DecodeSummary.substring(36, 38), 16);
			int NumberOfMinute = (int) Long.parseLong(DecodeSummary
					.substring(45, 47) + DecodeSummary.substring(42, 44), 16);
			ActualPointer = (DecodeSummary.substring(9, 11) + DecodeSummary
					.substring(6, 8));
			int ActiveTime = (int) Long
					.parseLong(DecodeSummary.substring(93, 95), 16)
					* 60
					+ (int) Long.parseLong(DecodeSummary.substring(90, 92), 16);
			SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");

			Calendar d = Calendar.getInstance();
			d.set(year + 2000, month - 1, day, hour, minute, 0);
			SummaryMinuteDate = d;

			ReadSummary = new Data_Summary(reset, NumberOfDay, 0, NumberOfMinute,
					DayPointer, 0, MinutePointer, sdf_time.format(d.getTime()),
					sdf_date.format(d.getTime()));
			ReadSummary.setUUID(ConAdd);
			int TotalReset = reset;
			Log.d("DebugMessage", "Check Total Reset Number: " + TotalReset
					+ "  " + ActiveTime);
			ResetDataset = new ArrayList<String>();

			Log.d("DebugMessage", "Check Reset Number: " + reset);

			
			if (reset >= 1) {
				SummaryPacket = new SummaryDataSeperator(reset, 0);
				SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(),
						ReadSummary.getLatestTime(), 0);
				SendWatchData(mBluetoothLeService.getSupportGattServices(),
						WatchCommand.getResetSummary(reset));
			} else {
				
				SummaryPacket = new SummaryDataSeperator(reset, 0);
				SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(),
						ReadSummary.getLatestTime(), 0);
				SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(),
						ReadSummary.getLatestTime(),
						ReadSummary.getPointerMinute());
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Data_Summary Old_Summary = db.SummaryReadData(ConAdd);
				Calendar c = Calendar.getInstance();
				try {
					c.setTime(sdf.parse(ReadSummary.getLatestDate() + " "
							+ ReadSummary.getLatestTime()));
				} catch (Exception e) {

				}
				


				int minuteCounter;
				if (Old_Summary == null) {

					if (ReadSummary.getTotalMinute() >= 10080) {
						minuteCounter = 10080;
					} else {
						minuteCounter = ReadSummary.getPointerMinute();
					}
					
					if (ReadSummary.getTotalDaily() >= 30) {
						DailyCounter = 30;
					} else {
						DailyCounter = ReadSummary.getPointerDaily();
					}
				} else {
					Calendar check_old_summary = Calendar.getInstance();
					SimpleDateFormat sdf1 = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						check_old_summary.setTime(sdf1.parse(Old_Summary
								.getLatestDate()
								+ " "
								+ Old_Summary.getLatestTime()));

					} catch (Exception e) {

					}
					SimpleDateFormat sdf2 = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					if (Math.abs(c.getTimeInMillis()
							- check_old_summary.getTimeInMillis()) >= 604800000l) {
						minuteCounter = 10080;
					} else {

						Log.d("DebugMessage", "Check Date Number :" + ReadSummary.getPointerMinute() + "  " + Old_Summary.getPointerMinute());

						if (ReadSummary.getPointerMinute()
								- Old_Summary.getPointerMinute() >= 0) {
							minuteCounter = ReadSummary.getPointerMinute()
									- Old_Summary.getPointerMinute();
						} else {
							minuteCounter = (10080 - Old_Summary
									.getPointerMinute())
									+ ReadSummary.getPointerMinute();
						}

					}
					DailyCounter = ReadSummary.getTotalDaily()
							- Old_Summary.getTotalDaily();
					if (ReadSummary.getPointerDaily() > Old_Summary
							.getPointerDaily()) {
						DailyCounter = ReadSummary.getPointerDaily()
								- Old_Summary.getPointerDaily();
					} else {
						DailyCounter = 30 - Old_Summary.getPointerDaily()
								+ ReadSummary.getPointerDaily();
					}
					if (DailyCounter > ReadSummary.getTotalDaily()) {
						DailyCounter = ReadSummary.getTotalDaily();
					}
				}
				if (minuteCounter > ReadSummary.getTotalMinute()) {
					minuteCounter = ReadSummary.getPointerMinute();
				}

				Minutedata = new ArrayList<Data_Fourbyte>();
				DailyData = new ArrayList<Data_Daily>();
				if (minuteCounter > 0) {
					AnalogWatchDataReceiving();
					if (RollOver == true) {
						TotalPneed = ((int) Long.parseLong(ActualPointer, 16) - 8192) / 4;
						Log.d("DebugMessage", "Minute Data Check : " + RollOver
								+ "  " + TotalPneed + "   "
								+ (int) Long.parseLong(ActualPointer, 16));
						SendWatchData(mBluetoothLeService
								.getSupportGattServices(), WatchCommand
								.getMinuteData((((int) Long.parseLong(
										ActualPointer, 16) - 8192) / 4)));
					} else {
						TotalPneed = minuteCounter;
						Log.d("DebugMessage", "Minute Data Check : " + RollOver
								+ "  " + TotalPneed);
						SendWatchData(mBluetoothLeService
								.getSupportGattServices(), WatchCommand
								.getMinuteData(minuteCounter));
					}
				} else {
					SaveAllDataToDataBase();

				}
			}

		}

	}

	private void DecodeMinuteData(final String Raw) {

		try {
			ReSendP.cancel();
			ReSendP.purge();
		} catch (Exception e) {

		}

		if (Raw.startsWith("D1 FF FF")) {

			int TotalSize = getMinuteDataSize();
			byte[] MinuteData = new byte[TotalSize];

			int RawPointer = 0;
			for (int i = 0; i < MinuteDataset.size(); i++) {

				for (int j = 9; j + 2 <= MinuteDataset.get(i).length()
						&& RawPointer < TotalSize; j += 3) {
					MinuteData[RawPointer++] = (byte) Long.parseLong(
							MinuteDataset.get(i).substring(j, j + 2), 16);

				}

			}

			ArrayList<byte[]> ByteList = new ArrayList<byte[]>();
			for (int i = 0; i < (TotalSize / 8); i++) {
				byte[] NewPack = new byte[] { MinuteData[i * 8],
						MinuteData[i * 8 + 1], MinuteData[i * 8 + 2],
						MinuteData[i * 8 + 3], MinuteData[i * 8 + 4],
						MinuteData[i * 8 + 5], MinuteData[i * 8 + 6],
						MinuteData[i * 8 + 7], };
				ByteList.add(NewPack);
			}

			if (TotalSize % 8 != 0 && TotalSize >= 4) {
				byte[] NewPack = new byte[] {

				MinuteData[MinuteData.length - 4],
						MinuteData[MinuteData.length - 3],
						MinuteData[MinuteData.length - 2],
						MinuteData[MinuteData.length - 1] };
				ByteList.add(NewPack);
			}

			Decode_Fourbyte Fourbyte = new Decode_Fourbyte(ByteList);

			try {
				String QVersion = Prefs.getString(
						"Analog_Watch_Firmware_Quntic", "---");
				// The digits of the stored BLE version: "v1.00" gives 100.
				QVersion = QVersion.replace(".", "").replace("v", "");
				Log.d("DebugMessage", "Check Q : " + QVersion);
				
				
				int Qcheck = 0;
				try {
					Qcheck = Integer.valueOf(QVersion);
					Log.d("DebugMessage", "Check Q : " + Qcheck);
				} catch (Exception e) {
				}

				if (RollOver == false) {
					String Tver = Prefs.getString("Analog_Watch_Firmware_Tenx",
							"---").replace(".", "");
					int IntTver = 145;
					try {
						IntTver = Integer.valueOf(Tver);
					} catch (Exception e) {
					}

					if ((int) Long.parseLong(ActualPointer, 16)
							- (TotalPneed * 4) < 8192) {
						RollOver = true;
					}

					if (IntTver >= 145) {
						RollOver = false;
					}
					Log.d("DebugMessage", "Check Params: "
							+ (int) Long.parseLong(ActualPointer, 16) + "  "
							+ TotalPneed + "   " + RollOver);
				}

				Log.d("DebugMessage", "All minute received , check mintue data: " + RollOver);

				if (RollOver) {

					Log.d("DebugMessage", "Check Leading size: " + Leadingdata.size());
					
					if (Leadingdata.size() == 0) {
						Log.d("DebugMessage", "Path 1");
						Leadingdata = Fourbyte.decodeReset(
								SummaryPacket.getDataTime(), SummaryMinuteDate,
								getApplicationContext(), isTimeZone,
								Qcheck > 140, RollOver ? 53248 + ((int) Long.parseLong(ActualPointer, 16) -  TotalPneed * 4)  - 8192 : 0,
								RollOver);
						
						MinuteDataset = new ArrayList<String>();
						Log.d("DebugMessage", "Check Decode data size : " + Leadingdata.size());
						SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.getSummaryData());
						return;
					} else {
						Log.d("DebugMessage", "Path 2");
						RollOver = false;
						Minutedata = Fourbyte
								.decodeReset_Last(SummaryPacket.getDataTime(),
										SummaryMinuteDate,
										getApplicationContext(), isTimeZone,
										Qcheck > 140,
										RollOver ? 53248 + ((int) Long.parseLong(ActualPointer, 16) -  TotalPneed * 4)  - 8192: 0, false, Leadingdata);
						
						Log.d("DebugMessage", "Check Decode data size : " + Minutedata.size());
					}

				} else {
					Log.d("DebugMessage", "Path 0");
					Minutedata = Fourbyte
							.decodeReset(SummaryPacket.getDataTime(),
									SummaryMinuteDate, getApplicationContext(),
									isTimeZone,
									Qcheck > 140,
									RollOver ? 53248 + ((int) Long.parseLong(ActualPointer, 16) -  TotalPneed * 4)  - 8192: 0, false);
					
				}

			} catch (Exception e) {
				Log.d("DebugMessage", e.toString());
			}

			if (DailyCounter > 0) {

				TotalPneed = DailyCounter;

				SendWatchData(mBluetoothLeService.getSupportGattServices(),
						WatchCommand.getDailyData(DailyCounter));
			} else {

				SaveAllDataToDataBase();
			}

			return;
		}

		MinuteDataset.add(Raw);
		ReSendP = new Timer();

		// Re-request the remaining minute data if no further packet arrives within 10 s
		ReSendP.schedule(new TimerTask() {
			@Override
			public void run() {

				int TotalSize = getMinuteDataSize();
				byte[] MinuteData = new byte[TotalSize];

				int RawPointer = 0;
				for (int i = 0; i < MinuteDataset.size(); i++) {

					for (int j = 9; j + 2 <= MinuteDataset.get(i).length()
							&& RawPointer < TotalSize; j += 3) {
						MinuteData[RawPointer++] = (byte) Long.parseLong(
								MinuteDataset.get(i).substring(j, j + 2), 16);

					}

				}

				ArrayList<byte[]> ByteList = new ArrayList<byte[]>();
				for (int i = 0; i < (TotalSize / 8); i++) {
					byte[] NewPack = new byte[] { MinuteData[i * 8],
							MinuteData[i * 8 + 1], MinuteData[i * 8 + 2],
							MinuteData[i * 8 + 3], MinuteData[i * 8 + 4],
							MinuteData[i * 8 + 5], MinuteData[i * 8 + 6],
							MinuteData[i * 8 + 7], };
					ByteList.add(NewPack);
				}

				if (TotalSize % 8 != 0 && TotalSize >= 4) {
					byte[] NewPack = new byte[] {

					MinuteData[MinuteData.length - 4],
							MinuteData[MinuteData.length - 3],
							MinuteData[MinuteData.length - 2],
							MinuteData[MinuteData.length - 1] };
					ByteList.add(NewPack);
				}

				int CTotalPneed = TotalPneed - ((getCountNumber(ByteList) == 0) ? 1 : getCountNumber(ByteList));
				if (CTotalPneed <= 0) {
					CTotalPneed = 1;
				}

				SendWatchData(mBluetoothLeService.getSupportGattServices(),
						WatchCommand.getMinuteData(CTotalPneed));

			}
		}, 10 * 1000);

	}

	private int getCountNumber(ArrayList<byte[]> Rawdata) {
		int count = 0;
		for (int i = 0; i < Rawdata.size(); i++) {
			for (int j = 0; j < Rawdata.get(i).length; j = j + 4) {
				byte[] fourbyte = new byte[4];
				for (int k = 0; k < 4; k++) {
					fourbyte[k] = Rawdata.get(i)[k + j];
				}
				count = count + DataProcess(fourbyte);
			}
			if(i> 10080){
				return count;
			}
		}

		return count;
	}

	private int getMinuteDataSize() {
		if (MinuteDataset.isEmpty()) {
			return 0;
		}
		String Counter = MinuteDataset.get(MinuteDataset.size() - 1);
		int TotalSize = (MinuteDataset.size() - 1)
				* 16
				+ ((Counter.length() + 1) / 3 - 3);
		return Math.max(0, TotalSize);
	}

	private int DataProcess(byte[] Raw) {
		int RepeatTimes = 1;
		boolean Repeat = false;
		if (BitOperation.CheckBit(Raw[0], 0).equals("1")) {
			Repeat = true;
		}

		if (Repeat) {
			RepeatTimes = BitOperation.BitToInteger(BitOperation.CheckBit(Raw,
					31, 1));
			Log.d("DebugMessage", "Check Repeat: " + RepeatTimes);
			if (RepeatTimes > 1441) {
				RepeatTimes = 1;
			}

		} else {
			Log.d("DebugMessage", "Check Repeat: " + 1);
		}
		return RepeatTimes;
	}

	// Add Daily data to DailyDataset
	private void DecodeDailyData(String Raw) {
		try {
			ReSendP.cancel();
			ReSendP.purge();
		} catch (Exception e) {

		}
		if (Raw.startsWith("D2 FF FF")) {
			byte[] DailyDataRaw = new byte[DailyCounter * 32];

			int RawPointer = 0;
			for (int i = 0; i < DailyDataset.size(); i++) {
				for (int j = 9; j + 2 <= DailyDataset.get(i).length(); j += 3) {
					if (RawPointer < DailyCounter * 32) {
						DailyDataRaw[RawPointer++] = (byte) Long.parseLong(
								DailyDataset.get(i).substring(j, j + 2), 16);
					}
				}
			}
			Decode_Daily Daily = new Decode_Daily(DailyDataRaw);

			try {
				DailyData = Daily.decode();
			} catch (Exception e) {
			}

			SaveAllDataToDataBase();

			return;

		}
		DailyDataset.add(Raw);
		ReSendP = new Timer();
		ReSendP.schedule(new TimerTask() {

			@Override
			public void run() {

				int CTotalPneed = TotalPneed - DailyDataset.size();
				if (CTotalPneed <= 0) {
					CTotalPneed = 1;
				}
				SendWatchData(mBluetoothLeService.getSupportGattServices(),
						WatchCommand.getDailyData(CTotalPneed));

			}
		}, 10 * 1000);

	}

	@SuppressLint("SimpleDateFormat")
	private void DecodeResetData(String Raw) {
		if (Raw.startsWith("D3 FF FF")) {
			for (int i = 0; i < ResetDataset.size(); i += 2) {
				int year = (int) Long.parseLong(ResetDataset.get(i).substring(21, 23), 16);
				int month = (int) Long.parseLong(ResetDataset.get(i).substring(24, 26), 16);
				int day = (int) Long.parseLong(ResetDataset.get(i).substring(27, 29), 16);

				int hour = (int) Long.parseLong(ResetDataset.get(i).substring(33, 35), 16);
				int minute = (int) Long.parseLong(ResetDataset.get(i).substring(36, 38), 16);
				int MinutePointer = (int) Long.parseLong(ResetDataset.get(i).substring(48, 50) + ResetDataset.get(i).substring(45, 47), 16);
				
				Calendar SaveTime = Calendar.getInstance();
				SaveTime.set(year + 2000, month - 1, day, hour, minute, 0);

				SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
				
				int checkyear = year + 2000;
				Log.d("DebugMessage", "Check year: "+checkyear);
				if(checkyear > 2014 && checkyear < 2020)
					SummaryPacket.SaveDateTime(sdf_date.format(SaveTime.getTime()),sdf_time.format(SaveTime.getTime()),MinutePointer);
			}			

			Log.d("DebugMessage", "Check Pointer Fast: " + ReadSummary.getPointerMinute());
			SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(), ReadSummary.getLatestTime(), ReadSummary.getPointerMinute());

			SimpleDateFormat sdf_store = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Data_Summary Old_Summary = db.SummaryReadData(ConAdd);

			Calendar DatabaseTime = Calendar.getInstance();
			try {
				DatabaseTime.setTime(sdf_store.parse(ReadSummary.getLatestDate() + " " + ReadSummary.getLatestTime()));
			} catch (Exception e) {
			}

			int minuteCounter = 0;//Store recent minute data pointer count

			if (Old_Summary == null) {// No data in database , read all data

				if (ReadSummary.getTotalMinute() >= 10080)
					minuteCounter = 10080;
				else
					minuteCounter = ReadSummary.getPointerMinute();

				if (ReadSummary.getTotalDaily() >= 30)
					DailyCounter = 30;
				else
					DailyCounter = ReadSummary.getPointerDaily();

			} else {
				Calendar Old_Date = Calendar.getInstance();
				SimpleDateFormat sdf_old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Old_Date.setTime(sdf_old.parse(Old_Summary.getLatestDate() + " " + Old_Summary.getLatestTime()));
				} catch (Exception e) {
				}
				
				@SuppressWarnings("unused")
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Log.d("DebugMessage", "Check Date Time :" + ReadSummary.getPointerMinute()+"  "+Old_Summary.getPointerMinute());
				if (Math.abs(DatabaseTime.getTimeInMillis() - Old_Date.getTimeInMillis()) >= 60000 * 7 * 1440)
					minuteCounter = 10080;
				else {
					if (ReadSummary.getPointerMinute() - Old_Summary.getPointerMinute()>= 0)
						minuteCounter = ReadSummary.getPointerMinute() - Old_Summary.getPointerMinute();
					else
						minuteCounter = 10080 - Old_Summary.getPointerMinute()+ReadSummary.getPointerMinute();
					Log.d("DebugMessage", "Check : Data: "+ReadSummary.getPointerMinute()+"  "+Old_Summary.getPointerMinute()+"  "+minuteCounter);
				}

				if (ReadSummary.getPointerDaily() > Old_Summary.getPointerDaily())
					DailyCounter = ReadSummary.getPointerDaily() - Old_Summary.getPointerDaily();
				else
					DailyCounter = 30 - Old_Summary.getPointerDaily() + ReadSummary.getPointerDaily();
				if(DailyCounter>ReadSummary.getTotalDaily())
					DailyCounter =ReadSummary.getTotalDaily();
			}

			Log.d("DebugMessage", "Check : Data: "+ReadSummary.getPointerMinute()+"  "+minuteCounter);
			if(ReadSummary.getTotalMinute()<minuteCounter)
				minuteCounter=ReadSummary.getPointerMinute();
			
			Minutedata = new ArrayList<Data_Fourbyte>();
			DailyData = new ArrayList<Data_Daily>();

			if (minuteCounter > 0) {
				AnalogWatchDataReceiving();
				if(RollOver){
					TotalPneed=((int) Long.parseLong(ActualPointer, 16)-1024*8)/4;
					Log.d("DebugMessage", "Minute Data Check : "+RollOver+"  "+TotalPneed+"   "+(int)Long.parseLong(ActualPointer, 16));
					SendWatchData(mBluetoothLeService.getSupportGattServices(),WatchCommand.getMinuteData(((int)Long.parseLong(ActualPointer, 16)-1024*8)/4));
				}
				else{
					TotalPneed=minuteCounter;
					Log.d("DebugMessage", "Minute Data Check : "+RollOver+"  "+TotalPneed);
					SendWatchData(mBluetoothLeService.getSupportGattServices(),WatchCommand.getMinuteData(minuteCounter));
				}
			} else {
				SaveAllDataToDataBase();
			}
		} else {
			ResetDataset.add(Raw);
		}
	}
	
	private void SaveAllDataToDataBase() {
		
		WriteDownActionLog("Watch Data Save");
		
		Runnable SaveDatabase = new Runnable() {
	        public void run() {
	        	
        	    Calendar NowDay = Calendar.getInstance();
        	    NowDay.add(Calendar.DAY_OF_YEAR, 1);
        		for(int i=0;i<=16;i++){
        			db.MinuteDataTableCreate(NowDay.getTimeInMillis(), false);//Create All Minute Database
                	NowDay.add(Calendar.DAY_OF_YEAR, -1);
                }

        		Log.d("DebugMessage", "Check minute size: " + Minutedata.size());
				if (Minutedata.size() > 0)
					db.MinuteCreateData(ConAdd, Minutedata,false);
				else
					Log.d("DebugMessage", "No Minute Data");

				if (DailyData.size() > 0)
					db.DailyCreateData(ConAdd, DailyData);

				SimpleDateFormat sdf_tablename = new SimpleDateFormat("yy-MM-dd");

				Calendar CurrentDate = Calendar.getInstance();
				Calendar CompareDate = Calendar.getInstance();
				CurrentDate.set(Calendar.HOUR_OF_DAY, 0);
				CurrentDate.set(Calendar.MINUTE, 0);
				CurrentDate.set(Calendar.SECOND, 0);

				CompareDate.set(Calendar.HOUR_OF_DAY, 0);
				CompareDate.set(Calendar.MINUTE, 0);
				CompareDate.set(Calendar.SECOND, 0);

				CompareDate = Calendar.getInstance();
				CompareDate.add(Calendar.MINUTE, -Minutedata.size());

				while (CompareDate.getTimeInMillis() < CurrentDate.getTimeInMillis()) {
					
					if (db.DailyTableRowCounter(sdf_tablename.format(CompareDate.getTime())) >  0)
						db.DailyReCalcuateData(ConAdd, sdf_tablename.format(CompareDate.getTime()),false);
					else
						db.DailyReCalcuateData(ConAdd, sdf_tablename.format(CompareDate.getTime()),true);
					CompareDate.add(Calendar.DATE, 1);
				}
				Calendar Today = Calendar.getInstance();
				db.DailyReCalcuateData(ConAdd,sdf_tablename.format(Today.getTime()),false);

				if (Minutedata.size() > 0) {
					db.SummaryDeleteData(ConAdd);
					db.SummaryCreateData(ReadSummary);
				}
						
				//Boardcast Data Ready
				AnalogWatchDataReady();
	        }
	    };
	    Thread SaveDataThread = new Thread(SaveDatabase);
	    SaveDataThread.start();
				
		InitNotification();
		
		try {
			if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
				Handler Interval = new Handler();
				Interval.postDelayed(new Runnable() {
					public void run() {
						Log.d("DebugMessage", "Change Interval");
						SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), getRequest10(400, 1, 600));
					}
				}, 2000);

				Calendar mCalendar = Calendar.getInstance();
				int Second = mCalendar.get(Calendar.SECOND);
				int Waiting = (60 - Second) * 1000 + 10000;
				BatteryRepeat = new Handler();
				BatteryRepeat.postDelayed(new Runnable() {
					public void run() {
						if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
							BatteryLevel = 0;
							Log.d("DebugMessage", "Request Batery Level!");
							SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(),WatchCommand.AskWatchBattery());
							WriteDownActionLog("Request Battery Level");
						}
					}
				}, 5000);

				WriteDownActionLog("Waiting Counter : " + Waiting);
				Log.d("DebugMessage", "Check Waiting number : " + Waiting+"  "+Waiting / 1000);

				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.SECOND, 10);
				cal.add(Calendar.MINUTE, 1);
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				Log.d("DebugMessage","Check time waiting : " + sdf.format(cal.getTime()));

				Intent intent = new Intent(this, SMSReceiver.class);
				intent.putExtra("msg", "Per_minutes_AW");
				PendingIntent pi = PendingIntent.getBroadcast(this, 1,intent, PendingIntent.FLAG_ONE_SHOT);
				AlarmManager am = (AlarmManager) this.getSystemService(this.ALARM_SERVICE);
				am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);

				// Re-Send ANCS Data
				if (ANCS_List.size() > 0) {
					ReSend_ANCS = new Timer();
					ReSend_ANCS.schedule(new TimerTask() {
						public void run() {
							SendANCS_NewAnalogueLong_First(
									mBluetoothLeService.getSupportGattServices(),
									Integer.valueOf(ANCS_List.get(0).get("ID")),
									ANCS_List.get(0).get("Time"),
									ANCS_List.get(0).get("Info"));
						}
					}, 3500);

				}

			} else {
				if (!Prefs.getBoolean("Firmware_Update_Go", false))
					SendWatchData(mBluetoothLeService.getSupportGattServices(),ChangeToSlow());

				// Set RTC
				Calendar Time = Calendar.getInstance();
				SendWatchData(
						mBluetoothLeService.getSupportGattServices(),
						WatchCommand.SetTime(Time.get(Calendar.YEAR),
								Time.get(Calendar.MONTH) + 1,
								Time.get(Calendar.DAY_OF_MONTH),
								Time.get(Calendar.HOUR_OF_DAY),
								Time.get(Calendar.MINUTE),
								Time.get(Calendar.SECOND), true,
								Prefs.getInt("Analog_Watch_Time_Zone", 40)));

				// Request summary data at the next minute
				Calendar mCalendar = Calendar.getInstance();
				int Second = mCalendar.get(Calendar.SECOND);
				int Waiting = (60 - Second) * 1000 + 10000;
				NextRepeat = new Handler();
				NextRepeat.postDelayed(new Runnable() {
					public void run() {
						if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
							MinuteDataset = new ArrayList<String>();
							DailyDataset = new ArrayList<String>();
							ResetDataset = new ArrayList<String>();
							SummaryData = "";
							SendWatchData(mBluetoothLeService.getSupportGattServices(),WatchCommand.getSummaryData());
						}
					}
				}, Waiting);

				BatteryRepeat = new Handler();
				BatteryRepeat.postDelayed(new Runnable() {
					public void run() {
						if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
							BatteryLevel = 0;
							SendWatchData(mBluetoothLeService.getSupportGattServices(),WatchCommand.AskWatchBattery());
						}
					}
				}, Waiting - 5000);
			}
		} catch (Exception e) {

		}
	}

	private byte[] ChangeToSlow() {
		byte[] data = new byte[7];
		data[0] = (byte) 0xe0;
		data[1] = (byte) 0xf4;
		data[2] = (byte) 0x01;
		data[3] = (byte) 0x00;
		data[4] = (byte) 0x00;
		data[5] = (byte) 0x58;
		data[6] = (byte) 0x02;
		return data;
	}
	
	private void RequestWatchData(final List<BluetoothGattService> gattServices) {
		if (gattServices != null) {
			String uuid = null;
			BluetoothGattCharacteristic writecharacteristic = null;
			BluetoothGattCharacteristic receivedcharacteristic = null;

			for (BluetoothGattService gattService : gattServices) {
				uuid = gattService.getUuid().toString();
				if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_SERVICE)) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						uuid = gattCharacteristic.getUuid().toString();
						if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION))
							receivedcharacteristic = gattCharacteristic;
						else if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_WRITE))
							writecharacteristic = gattCharacteristic;
					}
				}
			}

			if (writecharacteristic != null && receivedcharacteristic != null) {

				if (mBluetoothLeService == null) {
					unbindService(mServiceConnection);
					return;
				}

				final int charaProp = receivedcharacteristic.getProperties();
				if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
					try {
						mBluetoothLeService.setCharacteristicNotification(receivedcharacteristic, true);
					} catch (Exception Ex) {
					}
				}

				try {
					Thread.sleep(1500);
				} catch (Exception e) {
				}

			} else {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			}
		} else {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e) {
			}
		}

	}

	private void RequestWatchBleVersion(final List<BluetoothGattService> gattServices) {
		if (gattServices != null) {
			String uuid = null;
			BluetoothGattCharacteristic receivedcharacteristic = null;

			for (BluetoothGattService gattService : gattServices) {
				uuid = gattService.getUuid().toString();
				if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_DEVICE)) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						uuid = gattCharacteristic.getUuid().toString();
						if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_BLE_VERSION))
							receivedcharacteristic = gattCharacteristic;
					}
				}
			}

			if (receivedcharacteristic != null) {
				mBluetoothLeService.readCharacteristic(receivedcharacteristic);
			}
		} else {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e) {
			}
		}
	}

	private void SendWatchData(final List<BluetoothGattService> gattServices, final byte[] data) {
		if (gattServices != null) {
			String uuid = null;
			boolean Issuccess = false;
			BluetoothGattCharacteristic writecharacteristic = null;

			if (!Issuccess) {
				for (BluetoothGattService gattService : gattServices) {
					uuid = gattService.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_SERVICE)) {
						List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
						for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
							uuid = gattCharacteristic.getUuid().toString();
							if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_WRITE))
								writecharacteristic = gattCharacteristic;
						}
					}
				}
			}

			if (writecharacteristic != null) {
				for(int i=0;i<data.length;i++){					
				   Log.d("DebugMessage", i+" : "+(data[i]&0xff));
				}
				mBluetoothLeService.writeCharacteristic(writecharacteristic, data);
			} else
				Log.d("DebugMessage", "Null");
		}
	}

	private void SendWatchData_SetNoti(final List<BluetoothGattService> gattServices, final byte[] data, boolean selection) {
		if (gattServices == null)
			Log.d("DebugMessage", "Null 0");
		else {
			String uuid = null;
			boolean Issuccess = false;
			BluetoothGattCharacteristic writecharacteristic = null;
			if (!Issuccess) {
				for (BluetoothGattService gattService : gattServices) {
					uuid = gattService.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_SERVICE)) {
						List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
						for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
							uuid = gattCharacteristic.getUuid().toString();
							if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_WRITE))
								writecharacteristic = gattCharacteristic;
						}
					}
				}
			}

			if (writecharacteristic != null) {
				mBluetoothLeService.writeCharacteristic(writecharacteristic, data);
				InitNotification();
			}
		}
	}
	
	/**
	 * While connected, sync all settings to the watch
	 */
	private void NewSyncAllSetting(){

		AnalogWatchConnected = true;
		
		//Debug
		Log.d("DebugMessage", "Setting Sent");
		
		BTTurnOff = false;		

		mDelay = new Handler();
		mDelay.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					CheckConnectionStatus();		
					
					AnalogWatchPaired(ConAdd, Prefs.getString("Analog_Watch_Firmware_Quntic", "v1.00"));
					GetCurrent_AW16008(mBluetoothLeService.getSupportGattServices());
					
					Log.d("DebugMessage", "S 1");
				}
			}
		}, 250);
		mDelay_NewModel_DayTime = new Handler();
		mDelay_NewModel_DayTime.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile1(Prefs.getInt("Setting_User_Weight", 1760), (!Prefs.getBoolean("Setting_User_isMetric", true))));				
					Log.d("DebugMessage", "S 2");
				}
			}
		}, 1550);		
		mDelay_NewModel_Stride = new Handler();
		mDelay_NewModel_Stride.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),	getProfile2(Prefs.getInt("User_Watch_Walk_Stride", 60), Prefs.getInt("User_Watch_Run_Stride", 90), Prefs.getBoolean("Setting_Watch_is_Auto_Stride", false)));
					Log.d("DebugMessage", "S 2.5");
				}
			}
		}, 1750);		
		
		mDelay_NewModel_Display = new Handler();
		mDelay_NewModel_Display.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					byte data = 0;
					if(Prefs.getBoolean("Analog_Watch_Re_Connect", false)){
						if(Prefs.getBoolean("Setting_User_24_Hour", true)){
							if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
								data = (byte) 0xFC;
							}else{
								data = (byte) 0x7C;
							}
						}else{
							if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
								data = (byte) 0xF8;
							}else{
								data = (byte) 0x78;
							}
						}						
					}else{
						if(Prefs.getBoolean("Setting_User_24_Hour", true)){
							if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
								data = (byte) 0xBC;
							}else{
								data = (byte) 0x3C;
							}
						}else{
							if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
								data = (byte) 0xB8;
							}else{
								data = (byte) 0x38;
							}
						}						
					}
					
					//Sync the device
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile3(data));				
					Log.d("DebugMessage", "S 3");
				}
			}
		}, 2000);
		mDelay_NewModel_Goal = new Handler();
		mDelay_NewModel_Goal.postDelayed(new Runnable() {
			@Override
			public void run() {				
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					int AlarmSetting = Prefs.getInt("Analog_Watch_Personal_Goal_Select", 0);
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile4(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000), Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000), Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000), AlarmSetting, Prefs.getBoolean("Setting_Analog_is_Alarm_Step_On", false)));
					Log.d("DebugMessage", "S 4");
				}
			}
		}, 2250);
		mDelay_NewModel_User = new Handler();
		mDelay_NewModel_User.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile8(false,false,Prefs.getBoolean("Analog_Watch_Beep_On", false)));				
					Log.d("DebugMessage", "S 5");
				}
			}
		}, 2500);
		mDelay_NewModel_Alarm_1 = new Handler();
		mDelay_NewModel_Alarm_1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_1", false),Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", 9), Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", 0), 1));				
					Log.d("DebugMessage", "S 6");
				}
			}
		}, 2750);
		mDelay_NewModel_Alarm_2 = new Handler();
		mDelay_NewModel_Alarm_2.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_2", false),Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_2", 13), Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_2", 0), 2));				
					Log.d("DebugMessage", "S 7");
				}
			}
		}, 3000);
		mDelay_NewModel_Alarm_3 = new Handler();
		mDelay_NewModel_Alarm_3.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_3", false),Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_3", 17), Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_3", 30), 3));				
					Log.d("DebugMessage", "S 8");
				}
			}
		}, 3250);
		
		mDelay_NewModel_User = new Handler();
		mDelay_NewModel_User.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile13(Prefs.getBoolean("Setting_User_isMale", true), Prefs.getInt("Setting_User_Height", 165), Prefs.getInt("Analog_Watch_Personal_Age", 25)));				
					Log.d("DebugMessage", "S 9");
				}
			}
		}, 3500);
		
		// Analog Auto Sleep
		mDelay_NewModel_AutoSleep = new Handler();
		mDelay_NewModel_AutoSleep.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					//Sync the device
					SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile14(Prefs.getBoolean("Analog_Watch_Auto_Sleep_Switch", false),Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Hour", 23), Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Minute", 0), Prefs.getInt("Analog_Watch_Auto_Sleep_End_Hour", 7), Prefs.getInt("Analog_Watch_Auto_Sleep_End_Minute", 0)));				
					Log.d("DebugMessage", "S 10");
				}
			}
		}, 3750);
	
		mDelay_Alert_Incoming = new Handler();
		mDelay_Alert_Incoming.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					NewSendingAlert_call();					
					Log.d("DebugMessage", "S 11");
				}
			}
		}, 4000);
		mDelay_Alert_Miss = new Handler();
		mDelay_Alert_Miss.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					NewSendingAlert_miss();				
					Log.d("DebugMessage", "S 12");
				}
			}
		}, 4250);
		mDelay_Alert_Mail = new Handler();
		mDelay_Alert_Mail.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					NewSendingAlert_msg();					
					Log.d("DebugMessage", "S 13");
				}
			}
		}, 4500);
		mDelay_Alert_Message = new Handler();
		mDelay_Alert_Message.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {	
					NewSendingAlert_mail();					
					Log.d("DebugMessage", "S 14");
				}
			}
		}, 4750);
		mDelay_Alert_Lost = new Handler();
		mDelay_Alert_Lost.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {			
					NewSendingAlert_link();
					Log.d("DebugMessage", "S 15");
				}
			}
		}, 5000);
		mDelay_Alert_Paging = new Handler();
		mDelay_Alert_Paging.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {		
					NewSendingAlert_page();					
					Log.d("DebugMessage", "S 16");
				}
			}
		}, 5250);
		mDelay_Alert_Alarm = new Handler();
		mDelay_Alert_Alarm.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					//Sync the device
					NewSendingAlert_alarm();				
					Log.d("DebugMessage", "S 17");
				}
			}
		}, 5500);
		
		Last_Social = new Handler();
		Last_Social.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (LastStatus_Social)? 0:2, (LastStatus_Social)? 8:16, 4, (LastStatus_Social)? 1:0);
					Log.d("DebugMessage", "S 17A");
				}
			}
		}, 5750);
		Last_Email = new Handler();
		Last_Email.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (LastStatus_Email)? 0:2, (LastStatus_Email)? 8:16, 6, (LastStatus_Email)? 1:0);				
					Log.d("DebugMessage", "S 17B");
				}
			}
		}, 6000);
		Last_Miss = new Handler();
		Last_Miss.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {
					SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (LastStatus_Miss)? 0:2, (LastStatus_Miss)? 8:16, 2, (LastStatus_Miss)? 1:0);				
					Log.d("DebugMessage", "S 17C");
				}
			}
		}, 6250);		
		
		/**
		 * Drop the queued ANCS entries of the categories that are switched off
		 */
		try{
			if(!LastStatus_Social){
				for(int index = ANCS_List.size(); index >0; index--){
					if(Integer.valueOf(ANCS_List.get(index-1).get("ID")) == 4){
						ANCS_List.remove(index-1);
					}
				}
			}
			
			if(!LastStatus_Email){
				for(int index = ANCS_List.size(); index >0; index--){
					if(Integer.valueOf(ANCS_List.get(index-1).get("ID")) == 6){
						ANCS_List.remove(index-1);
					}
				}
			}
			
			if(!LastStatus_Miss){
				for(int index = ANCS_List.size(); index >0; index--){
					if(Integer.valueOf(ANCS_List.get(index-1).get("ID")) == 2){
						ANCS_List.remove(index-1);
					}
				}
			}
		}catch(Exception e){
			LastStatus_Social = false;
			LastStatus_Email = false;
			LastStatus_Miss = false;
			ANCS_List = new ArrayList<HashMap<String, String>>();
		}
		
		/**
		 * Get the data back when the ANCS List more than zero
		 */
		if(ANCS_List.size()>0){
			AlreadyGetData = false;
			Handler Delay = new Handler();
			Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(ANCS_List.size() >0){
						//There's data inside the List, send back first
						Log.d("DebugMessage", "ANCS List not equal to zero, send back the data");
						SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
					}else{
						CheckConnectionStatus();		

						PointerAddress = 1;
						
						/**
						 * Initialize all content in the array
						 */
						ReceivedData_Summary.clear();
						ReceivedData_Reset.clear();
						ReceivedData_Minute.clear();
						ReceivedData_Daily.clear();
						ReceivedData_Summary = new ArrayList<String>();
						ReceivedData_Reset = new ArrayList<String>();
						ReceivedData_Minute = new ArrayList<String>();
						ReceivedData_Daily = new ArrayList<String>();						
						
						/**
						 * Ask the watch for the summary data
						 */
						SendRequestAnalogue_S(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
					}
					
				}
			}, 6500);
		}else{
			//No need for sending ANCS List, get data back right now
			AlreadyGetData = true;
			
			/**
			 * Get the first drilldown data right now
			 */
			mDelay_NewModel_DataRetrieve = new Handler();
			mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (AnalogWatchConnected && !Prefs.getBoolean("Firmware_Update_Go", false)) {	
						CheckConnectionStatus();		

						PointerAddress = 1;
						
						/**
						 * Initialize all content in the array
						 */
						ReceivedData_Summary.clear();
						ReceivedData_Reset.clear();
						ReceivedData_Minute.clear();
						ReceivedData_Daily.clear();
						ReceivedData_Summary = new ArrayList<String>();
						ReceivedData_Reset = new ArrayList<String>();
						ReceivedData_Minute = new ArrayList<String>();
						ReceivedData_Daily = new ArrayList<String>();
						
						/**
						 * Ask the watch for the summary data
						 */
						SendRequestAnalogue_S(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());					
						Log.d("DebugMessage", "S 18 Ask Summary");
						
						//Debug
						WriteDownActionLog("Ask Summary");
					}
				}
			}, 6750);
			
			//Re-ask the summary every 5s while it has not arrived, otherwise disconnect
			try{
				LostSignal.purge();
				LostSignal.cancel();
			}catch(Exception e){
				
			}
			LostSignal = new Timer();
			LostSignal.schedule(new TimerTask() {
				@Override
				public void run() {
					if(AnalogWatchConnected){
						if(PointerAddress == 0 || PointerAddress == 1){
							Log.d("DebugMessage", "S 18 Re - Ask Summary");
							
							/**
							 * Initialize all content in the array
							 */
							ReceivedData_Summary = new ArrayList<String>();
							ReceivedData_Reset = new ArrayList<String>();
							ReceivedData_Minute = new ArrayList<String>();
							ReceivedData_Daily = new ArrayList<String>();
							
							SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());	
							
							//Debug
							WriteDownActionLog("Re-Ask Summary");						
						}else{
							mBluetoothLeService.disconnect();	
						}
					}
				}
			}, 7250, 5000);
		}
	}

	private void GetCurrent_AW16008(
			List<BluetoothGattService> gattService_AnalogWatch) {

		// 如果有任何服务启动，则提取相应的资料
		if (gattService_AnalogWatch != null) {

			BluetoothGattCharacteristic receivedcharacteristic = null;
			BluetoothGattCharacteristic writecharacteristic = null;
			BluetoothGattCharacteristic noticharacteristic = null;

			for (BluetoothGattService gattService : gattService_AnalogWatch) {

				String uuid_service = gattService.getUuid().toString();

				// 确认服务
				if (uuid_service
						.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();

					// 逐一将接收的数据进行处理
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

						uuid_service = gattCharacteristic.getUuid().toString();

						// 确认该特征
						if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_CURRENT)) {
							receivedcharacteristic = gattCharacteristic;
						} else if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_USER_INFO)) {
							writecharacteristic = gattCharacteristic;
						} else if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
							noticharacteristic = gattCharacteristic;
						}
					}
				}
			}

			// 三个特征都需要，缺少任何一个就不继续
			if (receivedcharacteristic == null
					|| writecharacteristic == null
					|| noticharacteristic == null)
				return;

			final int receivedcharaProp1 = receivedcharacteristic
					.getProperties();
			if ((receivedcharaProp1 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
				Log.d("DebugMessage", "Enable the Current data notify");
				mBluetoothLeService.setCharacteristicNotification(
						receivedcharacteristic, true);
			}
			try {
				// 休息n/1000 sec
				Thread.sleep(250);
			} catch (Exception e) {
			}

			final int receivedcharaProp2 = noticharacteristic.getProperties();
			if ((receivedcharaProp2 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
				Log.d("DebugMessage", "Enable the Current data notify 2 ");
				mBluetoothLeService.setCharacteristicNotification(
						noticharacteristic, true);
			}
			try {
				// 休息n/1000 sec
				Thread.sleep(250);
			} catch (Exception e) {
			}

			byte[] bytes = { 0x1A, 0x01, 0x00 };
			mBluetoothLeService.writeCharacteristic(writecharacteristic, bytes);
		} else {
			try {
				mBluetoothLeService.disconnect();
				Watch_SDK.this.unbindService(mServiceConnection);
			} catch (Exception e) {
			}

		}
	}

	private void SendServiceAnalogue(
			List<BluetoothGattService> gattService_AnalogWatch) {

		// 如果有任何服务启动，则提取相应的资料
		if (gattService_AnalogWatch != null) {

			BluetoothGattCharacteristic receivedcharacteristic = null;
			for (BluetoothGattService gattService : gattService_AnalogWatch) {

				String uuid_service = gattService.getUuid().toString();

				// 确认服务
				if (uuid_service
						.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();

					// 逐一将接收的数据进行处理
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

						uuid_service = gattCharacteristic.getUuid().toString();

						// 确认该特征
						if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
							receivedcharacteristic = gattCharacteristic;
						}
					}
				}

			}

			// 在这里进行通知回传注册的设定
			if (receivedcharacteristic != null) {

				final int receivedcharaProp1 = receivedcharacteristic
						.getProperties();
				if ((receivedcharaProp1 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
					mBluetoothLeService.setCharacteristicNotification(
							receivedcharacteristic, true);
				}
			}

		} else {
			try {
				mBluetoothLeService.disconnect();
				Watch_SDK.this.unbindService(mServiceConnection);
			} catch (Exception e) {
			}
		}
	}

	public boolean isNewModel(
			List<BluetoothGattService> gattService_AnalogWatch) throws Exception {

		boolean isNewBLE = false;

		for (BluetoothGattService gattService : gattService_AnalogWatch) {

			String uuid_service = gattService.getUuid().toString();

			// 确认服务
			if (uuid_service
					.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();

				// 逐一将接收的数据进行处理
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

					uuid_service = gattCharacteristic.getUuid().toString();

					// 确认该特征
					if (uuid_service
							.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST)) {
						isNewBLE = true;
					}
				}
			}

		}

		return isNewBLE;
	}

	private void SendRequestAnalogue_S(
			List<BluetoothGattService> gattService_AnalogWatch, byte[] bytes) {

		// 如果有任何服务启动，则提取相应的资料
		if (gattService_AnalogWatch != null) {

			BluetoothGattCharacteristic writecharacteristic = null;
			BluetoothGattCharacteristic receivedcharacteristic = null;
			for (BluetoothGattService gattService : gattService_AnalogWatch) {

				String uuid_service = gattService.getUuid().toString();

				// 确认服务
				if (uuid_service
						.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();

					// 逐一将接收的数据进行处理
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

						uuid_service = gattCharacteristic.getUuid().toString();

						// 确认该特征
						if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST)) {
							writecharacteristic = gattCharacteristic;
						} else if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
							receivedcharacteristic = gattCharacteristic;
						}
					}
				}

			}

			// 在这里可以写操作的
			if (writecharacteristic != null && receivedcharacteristic != null) {

				// 在这里进行通知回传注册的设定
				final int receivedcharaProp1 = receivedcharacteristic
						.getProperties();
				if ((receivedcharaProp1 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
					mBluetoothLeService.setCharacteristicNotification(
							receivedcharacteristic, true);
				}
				try {
					// 休息n/1000 sec
					Thread.sleep(250);
				} catch (Exception e) {
				}

				mBluetoothLeService.writeCharacteristic(writecharacteristic,
						bytes);
			}

		} else {
			try {
				mBluetoothLeService.disconnect();
				Watch_SDK.this.unbindService(mServiceConnection);
			} catch (Exception e) {
			}

		}
	}

	private void SendRequestAnalogue(
			List<BluetoothGattService> gattService_AnalogWatch, byte[] bytes) {

		// 如果有任何服务启动，则提取相应的资料
		if (gattService_AnalogWatch != null) {

			BluetoothGattCharacteristic writecharacteristic = null;
			BluetoothGattCharacteristic receivedcharacteristic = null;
			for (BluetoothGattService gattService : gattService_AnalogWatch) {

				String uuid_service = gattService.getUuid().toString();

				// 确认服务
				if (uuid_service
						.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();

					// 逐一将接收的数据进行处理
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

						uuid_service = gattCharacteristic.getUuid().toString();

						// 确认该特征
						if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST)) {
							writecharacteristic = gattCharacteristic;
						} else if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
							receivedcharacteristic = gattCharacteristic;
						}
					}
				}

			}

			// 在这里可以写操作的
			if (writecharacteristic != null && receivedcharacteristic != null) {

				String MsgSend = "";
				for (byte data : bytes) {
					MsgSend = MsgSend + String.format("%02X", data);
				}
				WriteDownActionLog("Request Send to watch : " + MsgSend);

				mBluetoothLeService.writeCharacteristic(writecharacteristic,
						bytes);
			}

		} else {
			try {
				mBluetoothLeService.disconnect();
				Watch_SDK.this.unbindService(mServiceConnection);
			} catch (Exception e) {
			}

		}
	}

	private void SendANCS_NewAnalogueLong_First(
			List<BluetoothGattService> gattService_AnalogWatch, int SN,
			String DateTime, String MsgString) {

		// 如果有任何服务启动，则提取相应的资料
		if (MsgString != null) {

			if (gattService_AnalogWatch != null) {

				BluetoothGattCharacteristic writecharacteristic = null;
				BluetoothGattCharacteristic receivedcharacteristic = null;
				for (BluetoothGattService gattService : gattService_AnalogWatch) {

					String uuid_service = gattService.getUuid().toString();

					// 确认服务
					if (uuid_service
							.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

						List<BluetoothGattCharacteristic> gattCharacteristics = gattService
								.getCharacteristics();

						// 逐一将接收的数据进行处理
						for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

							uuid_service = gattCharacteristic.getUuid()
									.toString();

							// 确认该特征
							if (uuid_service
									.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST)) {
								writecharacteristic = gattCharacteristic;
							} else if (uuid_service
									.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
								receivedcharacteristic = gattCharacteristic;
							}
						}
					}

				}

				// 在这里可以写操作的
				if (writecharacteristic != null
						&& receivedcharacteristic != null) {

					byte[] bytes = new byte[20];
					bytes[0] = (byte) 0x16;
					bytes[1] = (byte) 0x01;
					bytes[2] = (byte) SN;
					bytes[3] = (byte) 0x20;

					bytes[4] = (byte) DateTime.charAt(0);
					bytes[5] = (byte) DateTime.charAt(1);
					bytes[6] = (byte) DateTime.charAt(2);
					bytes[7] = (byte) DateTime.charAt(3);
					bytes[8] = (byte) DateTime.charAt(4);
					bytes[9] = (byte) 0x2D;

					int m = 0;

					// 消息的前9个字符, '|' 以 0x80 发送
					byte firstbyte2 = (byte) 0x80;

					bytes[10] = (MsgString.length() >= 1 + m * 9) ? (byte) (MsgString
							.charAt(0 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(0 + m * 9))
							: (byte) 0;
					bytes[11] = (MsgString.length() >= 2 + m * 9) ? (byte) (MsgString
							.charAt(1 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(1 + m * 9))
							: (byte) 0;
					bytes[12] = (MsgString.length() >= 3 + m * 9) ? (byte) (MsgString
							.charAt(2 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(2 + m * 9))
							: (byte) 0;
					bytes[13] = (MsgString.length() >= 4 + m * 9) ? (byte) (MsgString
							.charAt(3 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(3 + m * 9))
							: (byte) 0;
					bytes[14] = (MsgString.length() >= 5 + m * 9) ? (byte) (MsgString
							.charAt(4 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(4 + m * 9))
							: (byte) 0;
					bytes[15] = (MsgString.length() >= 6 + m * 9) ? (byte) (MsgString
							.charAt(5 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(5 + m * 9))
							: (byte) 0;
					bytes[16] = (MsgString.length() >= 7 + m * 9) ? (byte) (MsgString
							.charAt(6 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(6 + m * 9))
							: (byte) 0;
					bytes[17] = (MsgString.length() >= 8 + m * 9) ? (byte) (MsgString
							.charAt(7 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(7 + m * 9))
							: (byte) 0;
					bytes[18] = (MsgString.length() >= 9 + m * 9) ? (byte) (MsgString
							.charAt(8 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(8 + m * 9))
							: (byte) 0;

					bytes[19] = (byte) 0x00;

					String MsgSend = "Packet1: "
							+ String.format("%02X", bytes[0]) + "  "
							+ String.format("%02X", bytes[1]) + "  "
							+ String.format("%02X", bytes[2]) + "  "
							+ String.format("%02X", bytes[3]) + "  "
							+ String.format("%02X", bytes[4]) + "  "
							+ String.format("%02X", bytes[5]) + "  "
							+ String.format("%02X", bytes[6]) + "  "
							+ String.format("%02X", bytes[7]) + "  "
							+ String.format("%02X", bytes[8]) + "  "
							+ String.format("%02X", bytes[9]) + "  "
							+ String.format("%02X", bytes[10]) + "  "
							+ String.format("%02X", bytes[11]) + "  "
							+ String.format("%02X", bytes[12]) + "  "
							+ String.format("%02X", bytes[13]) + "  "
							+ String.format("%02X", bytes[14]) + "  "
							+ String.format("%02X", bytes[15]) + "  "
							+ String.format("%02X", bytes[16]) + "  "
							+ String.format("%02X", bytes[17]) + "  "
							+ String.format("%02X", bytes[18]) + "  "
							+ String.format("%02X", bytes[19]);
					WriteDownBLELog(MsgSend);
					mBluetoothLeService.writeCharacteristic(
							writecharacteristic, bytes);

				}

			} else {
				try {
					mBluetoothLeService.disconnect();
					Watch_SDK.this.unbindService(mServiceConnection);
				} catch (Exception e) {
				}

			}
		}
	}

	private void SendANCS_NewAnalogueLong_Last(
			List<BluetoothGattService> gattService_AnalogWatch, int SN,
			String MsgString) {

		// 如果有任何服务启动，则提取相应的资料
		if (MsgString != null) {

			if (gattService_AnalogWatch != null) {

				BluetoothGattCharacteristic writecharacteristic = null;
				BluetoothGattCharacteristic receivedcharacteristic = null;
				for (BluetoothGattService gattService : gattService_AnalogWatch) {

					String uuid_service = gattService.getUuid().toString();

					// 确认服务
					if (uuid_service
							.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

						List<BluetoothGattCharacteristic> gattCharacteristics = gattService
								.getCharacteristics();

						// 逐一将接收的数据进行处理
						for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

							uuid_service = gattCharacteristic.getUuid()
									.toString();

							// 确认该特征
							if (uuid_service
									.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST)) {
								writecharacteristic = gattCharacteristic;
							} else if (uuid_service
									.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
								receivedcharacteristic = gattCharacteristic;
							}
						}
					}

				}

				// 在这里可以写操作的
				if (writecharacteristic != null
						&& receivedcharacteristic != null) {

					byte[] bytes = new byte[20];
					bytes[0] = (byte) 0x16;
					bytes[1] = (byte) 0x02;

					int m = 0;

					// 展开剩余的讯息 (第10到第26个字符, 超过26个时最后一个字节为 0x9A)
					byte firstbyte2 = (byte) 0x80;
					bytes[2] = (MsgString.length() >= 10 + m * 26) ? (byte) (MsgString
							.charAt(9 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(9 + m * 26))
							: (byte) 0;
					bytes[3] = (MsgString.length() >= 11 + m * 26) ? (byte) (MsgString
							.charAt(10 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(10 + m * 26))
							: (byte) 0;
					bytes[4] = (MsgString.length() >= 12 + m * 26) ? (byte) (MsgString
							.charAt(11 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(11 + m * 26))
							: (byte) 0;
					bytes[5] = (MsgString.length() >= 13 + m * 26) ? (byte) (MsgString
							.charAt(12 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(12 + m * 26))
							: (byte) 0;
					bytes[6] = (MsgString.length() >= 14 + m * 26) ? (byte) (MsgString
							.charAt(13 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(13 + m * 26))
							: (byte) 0;
					bytes[7] = (MsgString.length() >= 15 + m * 26) ? (byte) (MsgString
							.charAt(14 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(14 + m * 26))
							: (byte) 0;
					bytes[8] = (MsgString.length() >= 16 + m * 26) ? (byte) (MsgString
							.charAt(15 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(15 + m * 26))
							: (byte) 0;
					bytes[9] = (MsgString.length() >= 17 + m * 26) ? (byte) (MsgString
							.charAt(16 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(16 + m * 26))
							: (byte) 0;
					bytes[10] = (MsgString.length() >= 18 + m * 26) ? (byte) (MsgString
							.charAt(17 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(17 + m * 26))
							: (byte) 0;
					bytes[11] = (MsgString.length() >= 19 + m * 26) ? (byte) (MsgString
							.charAt(18 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(18 + m * 26))
							: (byte) 0;
					bytes[12] = (MsgString.length() >= 20 + m * 26) ? (byte) (MsgString
							.charAt(19 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(19 + m * 26))
							: (byte) 0;
					bytes[13] = (MsgString.length() >= 21 + m * 26) ? (byte) (MsgString
							.charAt(20 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(20 + m * 26))
							: (byte) 0;
					bytes[14] = (MsgString.length() >= 22 + m * 26) ? (byte) (MsgString
							.charAt(21 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(21 + m * 26))
							: (byte) 0;
					bytes[15] = (MsgString.length() >= 23 + m * 26) ? (byte) (MsgString
							.charAt(22 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(22 + m * 26))
							: (byte) 0;
					bytes[16] = (MsgString.length() >= 24 + m * 26) ? (byte) (MsgString
							.charAt(23 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(23 + m * 26))
							: (byte) 0;
					bytes[17] = (MsgString.length() >= 25 + m * 26) ? (byte) (MsgString
							.charAt(24 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(24 + m * 26))
							: (byte) 0;
					bytes[18] = (MsgString.length() > 26) ? (byte) 0x9A
							: (MsgString.length() >= 26 + m * 26) ? (byte) (MsgString
									.charAt(25 + m * 26) == '|' ? firstbyte2
									: (byte) MsgString
											.charAt(25 + m * 26))
									: (byte) 0;
					bytes[19] = (byte) 0x00;

					String MsgSend = "Packet2: "
							+ String.format("%02X", bytes[0]) + "  "
							+ String.format("%02X", bytes[1]) + "  "
							+ String.format("%02X", bytes[2]) + "  "
							+ String.format("%02X", bytes[3]) + "  "
							+ String.format("%02X", bytes[4]) + "  "
							+ String.format("%02X", bytes[5]) + "  "
							+ String.format("%02X", bytes[6]) + "  "
							+ String.format("%02X", bytes[7]) + "  "
							+ String.format("%02X", bytes[8]) + "  "
							+ String.format("%02X", bytes[9]) + "  "
							+ String.format("%02X", bytes[10]) + "  "
							+ String.format("%02X", bytes[11]) + "  "
							+ String.format("%02X", bytes[12]) + "  "
							+ String.format("%02X", bytes[13]) + "  "
							+ String.format("%02X", bytes[14]) + "  "
							+ String.format("%02X", bytes[15]) + "  "
							+ String.format("%02X", bytes[16]) + "  "
							+ String.format("%02X", bytes[17]) + "  "
							+ String.format("%02X", bytes[18]) + "  "
							+ String.format("%02X", bytes[19]);
					WriteDownBLELog(MsgSend);
					mBluetoothLeService.writeCharacteristic(
							writecharacteristic, bytes);

				}

			} else {
				try {
					mBluetoothLeService.disconnect();
					Watch_SDK.this.unbindService(mServiceConnection);
				} catch (Exception e) {
				}

			}
		}
	}

    private void SendANCS_NewAnalogue(List<BluetoothGattService> gattServices, int EventID, int EventFlag, int CategoryID, int Count) {
        if (gattServices != null) {
            String uuid;
            BluetoothGattCharacteristic writecharacteristic = null;
            BluetoothGattCharacteristic receivedcharacteristic = null;
            for (BluetoothGattService gattService : gattServices) {
                uuid = gattService.getUuid().toString();
                if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        uuid = gattCharacteristic.getUuid().toString();
                        if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_USER_INFO)) {
                            writecharacteristic = gattCharacteristic;
                        } else if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
                            receivedcharacteristic = gattCharacteristic;
                        }
                    }
                }
            }
            if (writecharacteristic != null && receivedcharacteristic != null) {
                try {
                    Thread.sleep(50);
                } catch (Exception ignored) { }
                WriteDownBLELog("Ancs Icon: EventID - " + CategoryID + " EventCount - " + Count);
                byte[] ANCS_data = {(byte) 0xA0, (byte) EventID, (byte) EventFlag, (byte) CategoryID, (byte) Count,  0x00, 0x00, 0x00, 0x00};
                mBluetoothLeService.writeCharacteristic(writecharacteristic, ANCS_data);
            }
        } else {
            try {
                mBluetoothLeService.disconnect();
                unbindService(mServiceConnection);
            } catch (Exception ignored) { }
        }
    }

    private void SendInfoAnalogue(List<BluetoothGattService> gattServices, byte[] data) {
        if (gattServices != null) {
            String uuid;
            BluetoothGattCharacteristic writecharacteristic = null;
            BluetoothGattCharacteristic receivedcharacteristic = null;
            for (BluetoothGattService gattService : gattServices) {
                uuid = gattService.getUuid().toString();
                if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        uuid = gattCharacteristic.getUuid().toString();
                        if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_USER_INFO)) {
                            writecharacteristic = gattCharacteristic;
                        } else if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
                            receivedcharacteristic = gattCharacteristic;
                        }
                    }
                }
            }
            if (writecharacteristic != null && receivedcharacteristic != null) {
                mBluetoothLeService.writeCharacteristic(writecharacteristic, data);
            }
        } else {
            try {
                mBluetoothLeService.disconnect();
                unbindService(mServiceConnection);
            } catch (Exception ignored) { }
        }
    }

    private void NewDecode_SummaryData(String data) {
        try {
            LostSignal.purge();
            LostSignal.cancel();
        } catch (Exception ignored) { }

        ReceivedData_Summary.add(data);

        if(data.startsWith("FF FF")) {
            Log.d("DebugMessage", "Summary Size: " + ReceivedData_Summary.size());
            byte[] Rawdata = new byte[32];
            int Rawcounter = 0;
            if (ReceivedData_Summary.size() > 3) {
                PointerAddress = 1;
                ReceivedData_Summary = new ArrayList<>();
                ReceivedData_Reset = new ArrayList<>();
                ReceivedData_Minute = new ArrayList<>();
                ReceivedData_Daily = new ArrayList<>();
                SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                WriteDownActionLog("Summary is wrong, re ask the summary again ");
            } else {
                WriteDownActionLog("Watch Summary Get");
                String Convertor;
                int deReData;
                if (Locale.getDefault().getLanguage().equals("fr")) {
                    updateNotification("Relier");
                } else if (Locale.getDefault().getLanguage().equals("de")) {
                    updateNotification("Verbunden");
                } else if (Locale.getDefault().getLanguage().equals("it")) {
                    updateNotification("Collegare");
                } else if (Locale.getDefault().getLanguage().equals("nl")) {
                    updateNotification("Aansluiten");
                } else {
                    updateNotification("Connected");
                }
                // Packets are hex text ("XX XX ..."); skip each packet's header, then read one byte per three characters
                try {
                    for (int i = 0; (i + 12 < ReceivedData_Summary.get(0).length() - 1) && (Rawcounter < Rawdata.length); i += 3) {
                        Convertor = "" + ReceivedData_Summary.get(0).charAt(i + 12) + ReceivedData_Summary.get(0).charAt(i + 13);
                        deReData = Integer.parseInt(Convertor, 16);
                        Rawdata[Rawcounter++] = (byte) deReData;
                    }
                    for (int i = 0; (i + 6 < ReceivedData_Summary.get(1).length() - 1) && (Rawcounter < Rawdata.length); i += 3) {
                        Convertor = "" + ReceivedData_Summary.get(1).charAt(i + 6) + ReceivedData_Summary.get(1).charAt(i + 7);
                        deReData = Integer.parseInt(Convertor, 16);
                        Rawdata[Rawcounter++] = (byte) deReData;
                        if (Rawcounter == 32) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    mBluetoothLeService.disconnect();
                    return;
                }

                final Decode_Summary_NewModel DecodeFunc = new Decode_Summary_NewModel(Rawdata);
                final Data_Summary NewSummary = DecodeFunc.decode();

                Log.d("DebugMessage", "First Summary Get" + NewSummary.getLatestDate() + "  " + NewSummary.getLatestTime() + "  " + NewSummary.getTotalMinute() + "  " + NewSummary.getPointerMinute() + "  " + NewSummary.getResetTimes() + "  Daily: " + NewSummary.getTotalDaily() + "  " + NewSummary.getPointerDaily());

                SimpleDateFormat sdfDate = new SimpleDateFormat("yy-MM-dd");
                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                Calendar CurrentTime = Calendar.getInstance();
                CurrentTime.set(Calendar.SECOND, 0);
                NewSummary.setLatesDate(sdfDate.format(CurrentTime.getTime()));
                NewSummary.setLatestTime(sdfTime.format(CurrentTime.getTime()));

                if (!DecodeFunc.isValidate()) {
                    mBluetoothLeService.disconnect();
                    return;
                }

                NewSummary.setUUID(ConAdd);
                Data_Summary OldSummary = db.SummaryReadData(ConAdd);

                if(OldSummary != null){
                    if(OldSummary.getTotalMinute() > NewSummary.getTotalMinute()){
                        db.SummaryDeleteData(ConAdd);
                        OldSummary = null;
                    }
                }

                if ((OldSummary == null) || (NewSummary.getLatestDate().startsWith("13"))) {
                    Log.d("DebugMessage", "This part? " + (OldSummary == null));
                    Log.d("DebugMessage", "This part? " + NewSummary.getLatestDate().startsWith("13"));
                    if ((NewSummary.getResetTimes() > 0) && (!NewSummary.getLatestDate().startsWith("13"))) {
                        Log.d("DebugMessage", "First Time Reset Watch");
                        WatchReset = true;
                        ReadSummary = NewSummary;
                        SummaryPacket = new SummaryDataSeperator(NewSummary.getResetTimes(), 0);
                        SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(), ReadSummary.getLatestTime(), ReadSummary.getPointerMinute());

                        AnalogWatchDataReceiving();
                        Handler Delay = new Handler();
                        Delay.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("DebugMessage", "Path Reset");
                                if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
                                    if (PointerAddress == 1) {
                                        Log.d("DebugMessage", "Cmd Send");
                                        PointerAddress = 5;
                                        SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getResetSummary(SummaryPacket.GetSelectSummary()));
                                    } else {
                                        mBluetoothLeService.disconnect();
                                    }
                                }
                            }
                        }, 500);
                    } else {
                        WatchReset = false;
                        final int minuteCounter;

                        if (NewSummary.getLatestDate().startsWith("13")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
                            Calendar currenttime = Calendar.getInstance();
                            NewSummary.setLatesDate(sdf.format(currenttime.getTime()));
                            sdf = new SimpleDateFormat("HH:mm:ss");
                            NewSummary.setLatestTime(sdf.format(currenttime.getTime()));
                            minuteCounter = NewSummary.getTotalMinute() < 10080 ? NewSummary.getTotalMinute() : 10080;
                        } else {
                            minuteCounter = NewSummary.getTotalMinute() < 10080 ? NewSummary.getTotalMinute() : 10080;
                        }
                        DailyCounter = NewSummary.getTotalDaily() < 23 ? NewSummary.getTotalDaily() : 23;
                        if (DailyCounter > NewSummary.getTotalDaily()) {
                            DailyCounter = NewSummary.getTotalDaily();
                        }
                        ReadSummary = NewSummary;
                        AnalogWatchDataReceiving();
                        Handler hander = new Handler();
                        hander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
                                    if (minuteCounter == 0) {
                                        Log.d("DebugMessage", "Path 1");
                                        SaveAllDataToDataBase();
                                    } else {
                                        Log.d("DebugMessage", "Path 2 " + minuteCounter);

                                        if (PointerAddress == 1) {
                                            PointerAddress = 3;
                                            SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(minuteCounter));
                                        } else {
                                            mBluetoothLeService.disconnect();
                                        }
                                    }
                                }
                            }
                        }, 1200);
                    }
                } else {
                    WatchReset = false;
                    int minuteCounter;

                    if (NewSummary.getLatestDate().startsWith("13")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
                        Calendar currenttime = Calendar.getInstance();
                        NewSummary.setLatesDate(sdf.format(currenttime.getTime()));
                        sdf = new SimpleDateFormat("HH:mm:ss");
                        NewSummary.setLatestTime(sdf.format(currenttime.getTime()));
                    }

                    ReadSummary = NewSummary;

                    Calendar Old_Date = Calendar.getInstance();
                    Calendar New_Date = Calendar.getInstance();
                    SimpleDateFormat sdfc = new SimpleDateFormat("yy-MM-dd");
                    try {
                        Old_Date.setTime(sdfc.parse(OldSummary.getLatestDate()));
                        New_Date.setTime(sdfc.parse(NewSummary.getLatestDate()));
                    } catch (Exception ignored) { }

                    // A week or more since the last sync: request all stored minutes, at most one week (10080)
                    if (New_Date.getTimeInMillis() - Old_Date.getTimeInMillis() >= 604800000L) {
                        minuteCounter = NewSummary.getTotalMinute() < 10080 ? NewSummary.getTotalMinute() : 10080;
                    } else {
                        if (OldSummary.getPointerMinute() > NewSummary.getPointerMinute()) {
                            minuteCounter = 10080 - OldSummary.getPointerMinute() + NewSummary.getPointerMinute();
                        } else {
                            minuteCounter = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
                        }

                        // Never request more minutes than have passed since the last stored summary
                        int CompareTimePointer = 20000;
                        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                        try {
                            Old_Date.setTime(sdfDateTime.parse(OldSummary.getLatestDate() + " " + OldSummary.getLatestTime()));
                            New_Date.setTime(sdfDateTime.parse(NewSummary.getLatestDate() + " " + NewSummary.getLatestTime()));
                            Old_Date.set(Calendar.SECOND, 0);
                            New_Date.set(Calendar.SECOND, 0);
                            long elapsedMinutes = (New_Date.getTimeInMillis() - Old_Date.getTimeInMillis()) / 60000L;
                            CompareTimePointer = Math.abs((int) elapsedMinutes);
                        } catch (Exception ignored) { }
                        if (minuteCounter > CompareTimePointer) {
                            minuteCounter = CompareTimePointer;
                        }
                    }

                    if (ReadSummary.getPointerDaily() > OldSummary.getPointerDaily()) {
                        DailyCounter = ReadSummary.getPointerDaily() - OldSummary.getPointerDaily();
                    } else {
                        DailyCounter = 30 - OldSummary.getPointerDaily() + ReadSummary.getPointerDaily();
                    }

                    if (DailyCounter > ReadSummary.getTotalDaily()) {
                        DailyCounter = ReadSummary.getTotalDaily();
                    }

                    final int TotalRequest = minuteCounter;

                    long millisIntoMinute = Calendar.getInstance().getTimeInMillis() % 60000;
                    long calTime;
                    calTime = 0;

                    AnalogWatchDataReceiving();
                    Handler hander = new Handler();
                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
                                if (TotalRequest == 0) {
                                    Log.d("DebugMessage", "Path 1");
                                    SaveAllDataToDataBase();
                                } else {
                                    Log.d("DebugMessage", "Path 2 " + TotalRequest);

                                    if (PointerAddress == 1) {
                                        PointerAddress = 3;
                                        SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(TotalRequest));
                                    } else {
                                        mBluetoothLeService.disconnect();
                                    }
                                }
                            }
                        }
                    }, 1000 * calTime);
                }
            }
        }
    }

    private void NewResetSummary(String data){
        ReceivedData_Reset.add(data);

        if(data.startsWith("FF FF")) {
            Log.d("DebugMessage", "Total Size : " + SummaryPacket.GetSelectSummary());
            byte[] Rawdata = new byte[32 * SummaryPacket.GetSelectSummary()];
            String Convertor;
            int Rawcounter = 0;
            int deReData;

            try {
                for (int i = 0; (i + 12 < ReceivedData_Reset.get(0).length() - 1) && (Rawcounter < Rawdata.length); i += 3) {
                    Convertor = "" + ReceivedData_Reset.get(0).charAt(i + 12) + ReceivedData_Reset.get(0).charAt(i + 13);
                    deReData = Integer.parseInt(Convertor, 16);
                    Rawdata[Rawcounter++] = (byte) deReData;
                }

                for (int a = 1; (a < ReceivedData_Reset.size() - 1) && (Rawcounter < Rawdata.length); a++) {
                    for (int i = 0; (i + 6 < ReceivedData_Reset.get(a).length() - 1) && (Rawcounter < Rawdata.length); i += 3) {
                        Convertor = "" + ReceivedData_Reset.get(a).charAt(i + 6) + ReceivedData_Reset.get(a).charAt(i + 7);
                        deReData = Integer.parseInt(Convertor, 16);
                        Rawdata[Rawcounter++] = (byte) deReData;
                        if (Rawcounter == (32 * SummaryPacket.GetSelectSummary())) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                mBluetoothLeService.disconnect();
                return;
            }

            for (int i = 0; i < Rawdata.length; i += 32) {
                byte[] deRaw = new byte[32];
                System.arraycopy(Rawdata, i, deRaw, 0, 32);

                Decode_Summary_NewModel DecodeFunc = new Decode_Summary_NewModel(deRaw);
                Data_Summary ResetSummary = DecodeFunc.decode();

                if (ResetSummary.getTotalMinute() != 65535) {
                    if (DecodeFunc.notRollover()) {
                        if (!ResetSummary.getLatestDate().equals("13-01-01")) {
                            SummaryPacket.setRowOver(true);
                        }
                    }
                    Log.d("DebugMessage", "Check Reset ALL " + ResetSummary.getLatestDate() + "  " + ResetSummary.getLatestTime());
                    SummaryPacket.SaveDateTime(ResetSummary.getLatestDate(), ResetSummary.getLatestTime(), ResetSummary.getPointerMinute());
                }
            }
            Handler Delay = new Handler();
            Delay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("DebugMessage", "Check it : " + PointerAddress);
                    if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
                        if (PointerAddress == 5) {
                            ReceivedData_Reset = new ArrayList<>();
                            PointerAddress = 2;
                            SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                        } else {
                            mBluetoothLeService.disconnect();
                        }
                    }
                }
            }, 250);
        }
    }
	
	private void NewDecodeResetData(String data){
		ReceivedData_Reset.add(data);
		if(data.startsWith("FF FF")){			
			WriteDownActionLog("Reset Summary Get");
			byte[] Rawdata = new byte[32];
			int Rawcounter = 0;

			int PointerArrayList = 0;
			while(PointerArrayList + 12 < ReceivedData_Reset.get(0).length() - 1 && Rawcounter < Rawdata.length){
				String hexstring = ReceivedData_Reset.get(0).charAt(PointerArrayList + 12) + "" + ReceivedData_Reset.get(0).charAt(PointerArrayList + 13);
				int ConvertNumber = Integer.parseInt(hexstring,16);
				Rawdata[Rawcounter] = (byte)ConvertNumber;
				Rawcounter = Rawcounter + 1;
				PointerArrayList = PointerArrayList + 3;
			}
			
			PointerArrayList = 0;
			while(PointerArrayList + 6 < ReceivedData_Reset.get(1).length() - 1 && Rawcounter < Rawdata.length){
				String hexstring = ReceivedData_Reset.get(1).charAt(PointerArrayList + 6) + "" + ReceivedData_Reset.get(1).charAt(PointerArrayList + 7);
				int ConvertNumber = Integer.parseInt(hexstring,16);
				Rawdata[Rawcounter] = (byte)ConvertNumber;
				Rawcounter = Rawcounter + 1;
				if(Rawcounter == 32){
					break;
				}
				PointerArrayList = PointerArrayList + 3;
			}
			
			WatchReset = true;	

			Decode_Summary_NewModel decodeSummaryNew = new Decode_Summary_NewModel(Rawdata);
			
			Data_Summary NewSummary = decodeSummaryNew.decode();
			
			SimpleDateFormat sdfDate = new SimpleDateFormat("yy-MM-dd");	  
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
			Calendar CurrentTime = Calendar.getInstance();
			
			CurrentTime.set(Calendar.SECOND, 0);
			
			NewSummary.setLatesDate(sdfDate.format(CurrentTime.getTime()));
			NewSummary.setLatestTime(sdfTime.format(CurrentTime.getTime()));
			
			SummaryPacket.SaveDateTime(NewSummary.getLatestDate(), NewSummary.getLatestTime(), NewSummary.getPointerMinute());
			
			NewSummary.setUUID(this.ConAdd);
			
			Data_Summary OldSummary = db.SummaryReadData(ConAdd);
			
			SimpleDateFormat Restore_sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			
			Calendar Old_summary_date = Calendar.getInstance();
			if(OldSummary == null){
				OldSummary = new Data_Summary(0, 0, 0, 0, 0, 0, 0, "00:00:00", "13-01-01");
			}

			ArrayList<HashMap<String,Object>> AllSavedSummary = SummaryPacket.getDataTime();
			
			try {
				Old_summary_date.setTime(Restore_sdf.parse(OldSummary.getLatestDate() + " " + OldSummary.getLatestTime()));
			} catch (Exception e1) {
				mBluetoothLeService.disconnect();
				return;
			}
			
			Calendar Check_Old_summary_date = Calendar.getInstance();
			try {
				Check_Old_summary_date.setTime(Restore_sdf.parse((String)AllSavedSummary.get(0).get("Data_Reset_Date") + " " + (String)AllSavedSummary.get(0).get("Data_Reset_Time")));
			} catch (Exception e) {
				mBluetoothLeService.disconnect();
				return;
			}
			
			if(SummaryPacket.getRowOver() == true){
				try {
					Check_Old_summary_date.setTime(Restore_sdf.parse((String)AllSavedSummary.get(1).get("Data_Reset_Date") + " " + (String)AllSavedSummary.get(1).get("Data_Reset_Time")));
				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					return;
				}
				
				if(Old_summary_date.getTimeInMillis() < Check_Old_summary_date.getTimeInMillis()){
					OldSummary.setLatesDate((String) AllSavedSummary.get(1).get("Data_Reset_Date"));
					OldSummary.setLatestTime((String) AllSavedSummary.get(1).get("Data_Reset_Time"));
					OldSummary.setPointerMinute((Integer) AllSavedSummary.get(1).get("Data_Reset_Minute_Pointer"));
				}else{
					SummaryPacket.setRowOver(false);
				}
			}

			Calendar Old_Date = Calendar.getInstance();
			Calendar New_Date = Calendar.getInstance();
			
			SimpleDateFormat sdfc = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			
			try {
				Old_Date.setTime(sdfc.parse(OldSummary.getLatestDate() + " " + OldSummary.getLatestTime()));
				New_Date.setTime(sdfc.parse(NewSummary.getLatestDate() + " " + NewSummary.getLatestTime()));
			} catch (Exception e) {
			}
			
			int NumberOfMDataGet=10080;
			
			if(New_Date.getTimeInMillis()-Old_Date.getTimeInMillis() >= (1000*60*60*24)){
				if(NewSummary.getTotalMinute() < 10080){
					if(NewSummary.getPointerMinute() >= OldSummary.getPointerMinute()){
						NumberOfMDataGet = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
					}else{
						NumberOfMDataGet = 10080-OldSummary.getPointerMinute()+NewSummary.getPointerMinute();
					}
					
					if(SummaryPacket.getRowOver() == true){
						NumberOfMDataGet = 10080-OldSummary.getPointerMinute()+NewSummary.getPointerMinute();
					}		
				}else{
					NumberOfMDataGet = 10080;
					
					if(SummaryPacket.getRowOver() == true){
						if(NewSummary.getPointerMinute() > OldSummary.getPointerMinute()){
							NumberOfMDataGet = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
						}else{
							NumberOfMDataGet = 10080-OldSummary.getPointerMinute()+NewSummary.getPointerMinute();
						}
					}
				}
			}else{
				if(NewSummary.getPointerMinute() >= OldSummary.getPointerMinute()){
					NumberOfMDataGet = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
				}else{
					NumberOfMDataGet = 10080-OldSummary.getPointerMinute()+NewSummary.getPointerMinute();
				}
	
				long Temp = 0;
				
				@SuppressLint("SimpleDateFormat")
				SimpleDateFormat yyhh = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		
				try {
					Old_Date.setTime(yyhh.parse(OldSummary.getLatestDate() + " " + OldSummary.getLatestTime()));
					New_Date.setTime(yyhh.parse(NewSummary.getLatestDate() + " " + NewSummary.getLatestTime()));
					Temp = Math.abs(New_Date.getTimeInMillis()-Old_Date.getTimeInMillis()) / (1000*60); 
				} catch (Exception e) {
					Temp = 20000;
				}
				
				if(NumberOfMDataGet + 1 == (Temp)){
					NumberOfMDataGet = (int) Temp;
				}else if(NumberOfMDataGet > Temp){
					NumberOfMDataGet = (int) Temp;
				}
			}
			
			NewSummary.getTotalDaily();
			NewSummary.getTotalSession();
			
			ReadSummary = NewSummary;
			
			SummaryPacket.SaveDateTime(NewSummary.getLatestDate(), NewSummary.getLatestTime(), NewSummary.getPointerMinute());

			if(NewSummary.getLatestDate().startsWith("13")){
				SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");	  
				Calendar currenttime = Calendar.getInstance();
				NewSummary.setLatesDate(sdf.format(currenttime.getTime()));
				
				SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss"); 
				NewSummary.setLatestTime(sdf1.format(currenttime.getTime()));
			}
			
			final int minuteCounter = NumberOfMDataGet;
	
			DailyCounter = (NewSummary.getTotalDaily() < 23 ? NewSummary.getTotalDaily() : 23);
			
			long currentTime = Calendar.getInstance().getTimeInMillis();
			long EndTime = currentTime%(1000*60);
			
			Log.d("DebugMessage","B");
			
			Handler hander = new Handler();
			hander.postDelayed(new Runnable() {
	             public void run() {
	            	 if (!Prefs.getBoolean("Firmware_Update_Go", false)){
	 					if(PointerAddress == 2){
	 						PointerAddress = 3;
	 						// With zero minutes there is no minute data to ask for, so saving
	 						// happens right away.
	 						if(minuteCounter == 0){
	 							SaveAllDataToDataBase();
	 						}else{
	 							SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(minuteCounter));
	 						}
	 					}else{
	 						mBluetoothLeService.disconnect();
	 					}
	 					Log.d("DebugMessage","Minute Command Get " + minuteCounter);
	 				}
	             }} , 500);

		}
	}
	
	private void NewDecode_MinuteData(String data){
		ReceivedData_Minute.add(data);
		WriteDownActionLog("Minute Data Get: " + data);
		if(data.startsWith("FF FF")){
			
			if(ReceivedData_Minute.get(0).startsWith("01 00 20 00 14 08") && ReceivedData_Minute.size() == 3){
				PointerAddress = 1;
				ReceivedData_Summary = new ArrayList<String>();
				ReceivedData_Reset = new ArrayList<String>();
				ReceivedData_Minute = new ArrayList<String>();
				ReceivedData_Daily = new ArrayList<String>();
				SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
				return;
			}
			
			Log.d("DebugMessage","Check minute data raw size: " +ReceivedData_Minute.size());
			
			if(ReceivedData_Minute.get(0).startsWith("01") || ReceivedData_Minute.get(0).startsWith("FF")){
				
			}else{
				Log.d("DebugMessage","Minute Data Disconnect!");
				mBluetoothLeService.disconnect();
				return;
			}
			
			byte[] Rawdata = new byte[40320];
			int Rawcounter = 0;
			int PointerArrayList = 0;

			//Load the Minute packet's raw data
			while(PointerArrayList + 12 < ReceivedData_Minute.get(0).length() && Rawcounter < Rawdata.length){
				String hexstring = ReceivedData_Minute.get(0).charAt(PointerArrayList + 12) + "" + ReceivedData_Minute.get(0).charAt(PointerArrayList + 13);
				int ConvertNumber = Integer.parseInt(hexstring,16);
				Rawdata[Rawcounter] = (byte)ConvertNumber;
				Rawcounter = Rawcounter + 1;
				PointerArrayList = PointerArrayList + 3;
			}

			for(int j=1;j<ReceivedData_Minute.size();j++){
				PointerArrayList = 0;
				while(PointerArrayList + 6 < ReceivedData_Minute.get(j).length()-2 && Rawcounter < Rawdata.length){
					String hexstring = ReceivedData_Minute.get(j).charAt(PointerArrayList + 6) + "" + ReceivedData_Minute.get(j).charAt(PointerArrayList + 7);
					int ConvertNumber = Integer.parseInt(hexstring,16);
					Rawdata[Rawcounter] = (byte)ConvertNumber;
					Rawcounter = Rawcounter + 1;
					PointerArrayList = PointerArrayList + 3;
				}
			}
			
			byte[] Fixsize = new byte[Rawcounter];
			
			for(int i=0;i<Rawcounter;i++){
				Fixsize[i] = Rawdata[i];
			}
		
			ArrayList<byte[]> MinuteRawData = new ArrayList<byte[]>();
			MinuteRawData.add(Fixsize);
			Decode_Fourbyte_NewModel DecodeFunc = new Decode_Fourbyte_NewModel(MinuteRawData);
			
			//Set the latest sync time to current starting time for decoding need
			try{
				SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		    	Calendar CurrentT = Calendar.getInstance();
		    	CurrentT.setTime(sdf.parse(ReadSummary.getLatestDate() + " " + ReadSummary.getLatestTime()));
		    	    	
		    	Log.d("DebugMessage","Start Minute Data Decode! Reset?"+ WatchReset);
		    	
		    	if(WatchReset){
		    		//Reset Decode is a decoding function that include the reset case if watch have been reset before
		    		Minutedata = DecodeFunc.decodeReset(SummaryPacket.getDataTime(), CurrentT);
		    		
		    	}else{
		    		//Normal case for decoding the minute packet 
		    		Minutedata = DecodeFunc.decode(CurrentT);
		    	}
			}catch(Exception e){
				e.printStackTrace();
				Log.d("DebugMessage","Minute Data Disconnect 2!");
				mBluetoothLeService.disconnect();
				return;
			}	
			
			Log.d("DebugMessage","Check Minute Data Size Decoded: " +Minutedata.size());

			if(DailyCounter != 0 ){
				//Daily counter have some data want to get
				Log.d("DebugMessage", "Have Daily data " + DailyCounter); 
				
				//The timer for giving the time to getting the daily data
				Handler Delay = new Handler();
				Delay.postDelayed(new Runnable() {
			         public void run() {
			        	 if (!Prefs.getBoolean("Firmware_Update_Go", false)){
		 					if(PointerAddress == 3){
		 						PointerAddress = 4;
		 						SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getDailyData(DailyCounter));
		 					}else{
		 						mBluetoothLeService.disconnect();
		 					}
		 				 }
			         }
				}, 250);
			}else{
				//Do not have the Daily data get
				SaveAllDataToDataBase();
			}
		}
	}

	private void NewDecode_DailyData(String data){
		
		WriteDownActionLog("Daily Data Get");
		
		ReceivedData_Daily.add(data);

		if(data.startsWith("FF FF")){
			
			if(ReceivedData_Daily.get(0).startsWith("01 00 20 00 14 08") && ReceivedData_Daily.size() == 3){
				PointerAddress = 1;
				ReceivedData_Summary = new ArrayList<String>();
				ReceivedData_Reset = new ArrayList<String>();
				ReceivedData_Minute = new ArrayList<String>();
				ReceivedData_Daily = new ArrayList<String>();
				SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
				return;
			}
			
			Log.d("DebugMessage","Daily Data");
			
			byte[] Rawdata = new byte[1400];
			int Rawcounter = 0;
			int PointerArrayList = 0;

			
			try{
				while(PointerArrayList + 12 < ReceivedData_Daily.get(0).length()){
					String hexstring = ReceivedData_Daily.get(0).charAt(PointerArrayList + 12) + "" + ReceivedData_Daily.get(0).charAt(PointerArrayList + 13);
					int ConvertNumber = Integer.parseInt(hexstring,16);
					Rawdata[Rawcounter] = (byte)ConvertNumber;
					Rawcounter = Rawcounter + 1;
					PointerArrayList = PointerArrayList + 3;
				}
				
				for(int j=1;j<ReceivedData_Daily.size();j++){
					PointerArrayList = 0;
					while(PointerArrayList + 6 < ReceivedData_Daily.get(j).length()-2){
						String hexstring = ReceivedData_Daily.get(j).charAt(PointerArrayList + 6) + "" + ReceivedData_Daily.get(j).charAt(PointerArrayList + 7);
						int ConvertNumber = Integer.parseInt(hexstring,16);
						Rawdata[Rawcounter] = (byte)ConvertNumber;
						Rawcounter = Rawcounter + 1;
						PointerArrayList = PointerArrayList + 3;
					}
				}
			}catch(Exception e){
				if (mBluetoothLeService != null) {
					mBluetoothLeService.disconnect();
				}
				return;
			}


			byte[] Fixsize = new byte[Rawcounter];
			
			for(int i=0;i<Rawcounter;i++){
				Fixsize[i] = Rawdata[i];
			}
			DailyData = new ArrayList<Data_Daily>();
	
			try{
				Decode_Daily_NewModel DecodeFunc = new Decode_Daily_NewModel(Fixsize);
				DailyData = DecodeFunc.decode();
			}catch(Exception e){
				Log.d("DebugMessage","Daily Data Disconnect!");
				mBluetoothLeService.disconnect();
				return;
			}
			Log.d("DebugMessage","Finish all!!!");
			SaveAllDataToDataBase();
		}
	}

	private byte[] getProfile1(double weight, boolean isImperial) { // #1
		byte[] data = new byte[15];
		Calendar CurrentTime = Calendar.getInstance();
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat("yyyy");
		data[0] = 0x01;
		data[1] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))
				.intValue() - 2000);
		sdf = new SimpleDateFormat("MM");
		data[2] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))
				.intValue() + 0);
		sdf = new SimpleDateFormat("dd");
		data[3] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))
				.intValue() + 0);
		sdf = new SimpleDateFormat("HH");
		data[4] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))
				.intValue() + 0);
		sdf = new SimpleDateFormat("mm");
		data[5] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))
				.intValue() + 0);
		sdf = new SimpleDateFormat("ss");
		data[6] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))
				.intValue() + 0);
		int Weight;
		Weight = (int) (10 * weight);
		data[7] = (byte) (Weight % 256);
		data[8] = (byte) (Weight / 256);
		if (Prefs.getBoolean("Setting_Analog_is_Time_Seen", true) == true) {
			if (isImperial) {
				data[9] = 0x05;
			} else {
				data[9] = 0x04;
			}
		} else {
			if (isImperial) {
				data[9] = 0x01;
			} else {
				data[9] = 0x00;
			}
		}
		Log.d("DebugMessage", "Check byte ! " + data[9]);
		data[10] = 0x01;
		data[11] = 0x02;
		data[12] = 0x04;
		data[13] = 0x00;
		int timezonebyte;
		switch (TimeZone.getDefault().getRawOffset() / 1000 / 60) { // Raw timezone
																	// offset in minutes
		case -12 * 60:
			timezonebyte = 0;
			break;
		case -11 * 60 - 30:
			timezonebyte = 1;
			break;
		case -11 * 60:
			timezonebyte = 2;
			break;
		case -10 * 60 - 30:
			timezonebyte = 3;
			break;
		case -10 * 60:
			timezonebyte = 4;
			break;
		case -9 * 60 - 30:
			timezonebyte = 5;
			break;
		case -9 * 60:
			timezonebyte = 6;
			break;
		case -8 * 60 - 30:
			timezonebyte = 7;
			break;
		case -8 * 60:
			timezonebyte = 8;
			break;
		case -7 * 60 - 30:
			timezonebyte = 9;
			break;
		case -7 * 60:
			timezonebyte = 10;
			break;
		case -6 * 60 - 30:
			timezonebyte = 11;
			break;
		case -6 * 60:
			timezonebyte = 12;
			break;
		case -5 * 60 - 30:
			timezonebyte = 13;
			break;
		case -5 * 60:
			timezonebyte = 14;
			break;
		case -4 * 60 - 30:
			timezonebyte = 15;
			break;
		case -4 * 60:
			timezonebyte = 16;
			break;
		case -3 * 60 - 30:
			timezonebyte = 17;
			break;
		case -3 * 60:
			timezonebyte = 18;
			break;
		case -2 * 60 - 30:
			timezonebyte = 19;
			break;
		case -2 * 60:
			timezonebyte = 20;
			break;
		case -1 * 60 - 30:
			timezonebyte = 21;
			break;
		case -1 * 60:
			timezonebyte = 22;
			break;
		case -30:
			timezonebyte = 23;
			break;
		case 0:
			timezonebyte = 24;
			break;
		case 30:
			timezonebyte = 25;
			break;
		case 1 * 60:
			timezonebyte = 26;
			break;
		case 1 * 60 + 30:
			timezonebyte = 27;
			break;
		case 2 * 60:
			timezonebyte = 28;
			break;
		case 2 * 60 + 30:
			timezonebyte = 29;
			break;
		case 3 * 60:
			timezonebyte = 30;
			break;
		case 3 * 60 + 30:
			timezonebyte = 31;
			break;
		case 4 * 60:
			timezonebyte = 32;
			break;
		case 4 * 60 + 30:
			timezonebyte = 33;
			break;
		case 5 * 60:
			timezonebyte = 34;
			break;
		case 5 * 60 + 30:
			timezonebyte = 35;
			break;
		case 6 * 60:
			timezonebyte = 36;
			break;
		case 6 * 60 + 30:
			timezonebyte = 37;
			break;
		case 7 * 60:
			timezonebyte = 38;
			break;
		case 7 * 60 + 30:
			timezonebyte = 39;
			break;
		case 8 * 60:
			timezonebyte = 40;
			break;
		case 8 * 60 + 30:
			timezonebyte = 41;
			break;
		case 9 * 60:
			timezonebyte = 42;
			break;
		case 9 * 60 + 30:
			timezonebyte = 43;
			break;
		case 10 * 60:
			timezonebyte = 44;
			break;
		case 10 * 60 + 30:
			timezonebyte = 45;
			break;
		case 11 * 60:
			timezonebyte = 46;
			break;
		case 11 * 60 + 30:
			timezonebyte = 47;
			break;
		case 12 * 60:
			timezonebyte = 48;
			break;
		default:
			timezonebyte = 0;
			break;
		}
		data[14] = (byte) timezonebyte;
		return data;
	}

	private byte[] getProfile2(double walk, double run, boolean isAuto) {
		byte[] data = new byte[6];
		data[0] = 0x02;
		int walk_strike = (int) (walk * 100);
		int run_strike = (int) (run * 100);
		data[1] = (byte) (walk_strike % 256);
		data[2] = (byte) (walk_strike / 256);
		data[3] = (byte) (run_strike % 256);
		data[4] = (byte) (run_strike / 256);
		if (isAuto) {
			data[5] = 0X00;
		} else {
			data[5] = (byte) 0X80;
		}
		return data;
	}

	private byte[] getProfile3(byte Data_1) {
		byte[] data = { 0x03, Data_1 };
		return data;
	}

	private byte[] getProfile4(int Daily_Step, int Daily_Distance,
			int Daily_Calories, int Alarm, boolean GoalAlert) {
		int Distance = Daily_Distance;
		int Step = Daily_Step;
		int Calories = Daily_Calories;
		byte[] data = new byte[11];
		data[0] = 0x04;
		data[1] = (byte) (Distance % 65536 % 256);
		data[2] = (byte) (Distance % 65536 / 256);
		data[3] = (byte) (Distance / 65536);
		data[4] = (byte) (Calories % 65536 % 256);
		data[5] = (byte) (Calories % 65536 / 256);
		data[6] = (byte) (Calories / 65536);
		data[7] = (byte) (Step % 65536 % 256);
		data[8] = (byte) (Step % 65536 / 256);
		data[9] = (byte) (Step / 65536);
		if (GoalAlert) {
			if (Alarm == 0) {
				data[10] = 0x70;
			} else {
				if (Alarm == 1) {
					data[10] = 0x71;
				} else {
					data[10] = 0x72;
				}
			}
		} else {
			if (Alarm == 0) {
				data[10] = 0x00;
			} else {
				if (Alarm == 1) {
					data[10] = 0x01;
				} else {
					data[10] = 0x02;
				}
			}
		}

		return data;
	}

	private byte[] getProfile8(boolean LeftHand, boolean Tilt, boolean Beep) {
		byte[] data = new byte[3];
		data[0] = 0x08;
		data[1] = 0x04;
		int TempLeft, TempTilt, TempBeep;
		if (LeftHand)
			TempLeft = 1;
		else
			TempLeft = 0;
		if (Tilt)
			TempTilt = 1;
		else
			TempTilt = 0;
		if (Beep)
			TempBeep = 1;
		else
			TempBeep = 0;

		data[2] = BitOperation.SetBit((byte) 0x00, TempLeft, TempTilt, TempBeep,
				1, 0, 0, 0, 0);
		return data;
	}

	private byte[] getProfile12(boolean turnOn, int Alarm_hour,
			int Alarm_minute, int Alarm_no) {
		byte[] data = new byte[5];
		data[0] = 0x0C;
		data[1] = (byte) Alarm_no;
		data[2] = (byte) Alarm_minute;
		data[3] = (byte) Alarm_hour;
		if (turnOn) {
			data[4] = (byte) 0x01;
		} else {
			data[4] = (byte) 0x00;
		}
		return data;
	}

	private byte[] getRequest10(int interval, int latency, int timeout) {
		byte[] data = { 0x0D, (byte) (interval % 256),
				(byte) (interval / 256), (byte) (latency % 256),
				(byte) (latency / 256), (byte) (timeout % 256),
				(byte) (timeout / 256) };
		return data;
	}

	private byte[] getProfile13(boolean isMale, int height, int age) {
		byte[] data = new byte[5];
		data[0] = 0x0D;
		int Height;
		Height = height * 100;
		data[1] = (byte) (Height % 256);
		data[2] = (byte) (Height / 256);

		if (isMale) {
			data[3] = (byte) 0x01;
		} else {
			data[3] = (byte) 0x00;
		}
		data[4] = (byte) age;
		return data;
	}

	private byte[] getProfile14(boolean isAutoSleep, int Start_hour,
			int Start_minute, int End_hour, int End_minute) {
		byte[] data = new byte[6];
		data[0] = 0x0E;
		data[1] = (byte) Start_hour;
		data[2] = (byte) Start_minute;
		data[3] = (byte) End_hour;
		data[4] = (byte) End_minute;
		if (isAutoSleep) {
			data[5] = (byte) 0x01;
		} else {
			data[5] = (byte) 0x00;
		}
		return data;
	}

	private void NewSendingAlert_call() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;

		Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Flash",
				1);
		Duration_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Call_Duration_Flash", 5);
		Strength_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Call_Strength_Buzz", 1);
		Duration_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Call_Duration_Buzz", 5);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Call_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Call_Duration_Vib", 5);
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Call_AllOff", true);

		SendInfoAnalogue(
				mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(1, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	private void NewSendingAlert_miss() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;

		Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Flash",
				1);
		Duration_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Miss_Duration_Flash", 5);
		Strength_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Miss_Strength_Buzz", 1);
		Duration_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Miss_Duration_Buzz", 5);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Miss_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Miss_Duration_Vib", 5);
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Miss_AllOff", true);
		SendInfoAnalogue(
				mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(2, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	private void NewSendingAlert_mail() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;
		Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Flash",
				1);
		Duration_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Mail_Duration_Flash", 5);
		Strength_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Mail_Strength_Buzz", 1);
		Duration_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Mail_Duration_Buzz", 5);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Mail_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Mail_Duration_Vib", 5);
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Mail_AllOff", true);

		SendInfoAnalogue(
				mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(6, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	private void NewSendingAlert_msg() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;

		Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Flash",
				1);
		Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Flash",
				5);
		Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Buzz", 1);
		Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Buzz", 5);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Msg_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Msg_Duration_Vib", 5);
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Msg_AllOff", true);
		SendInfoAnalogue(
				mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(4, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	private void NewSendingAlert_link() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;
		Strength_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Lost_Strength_Flash", 1);
		Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Flash",
				5);
		Strength_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Lost_Strength_Buzz", 1);
		Duration_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Lost_Duration_Buzz", 5);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Lost_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Lost_Duration_Vib", 5);
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Lost_AllOff", true);
		SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(13, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	private void NewSendingAlert_alarm() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;
		Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Flash",
				1);
		Duration_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Alarm_Duration_Flash", 30);
		Strength_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Alarm_Strength_Buzz", 1);
		Duration_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Alarm_Duration_Buzz", 30);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Alarm_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Alarm_Duration_Vib", 30);
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Alarm_AllOff", false);

		SendInfoAnalogue(
				mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(12, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	private void NewSendingAlert_page() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;
		Strength_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Paging_Strength_Flash", 1);
		Duration_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Paging_Duration_Flash", 5);
		Strength_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Paging_Strength_Buzz", 1);
		Duration_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Paging_Duration_Buzz", 5);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Paging_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Paging_Duration_Vib", 5);
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Paging_AllOff", false);

		SendInfoAnalogue(
				mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(14, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	private void NewSendingBMR_data() {
		double BMR;
		if (Prefs.getBoolean("Setting_User_isMale", true)) { // Male
			BMR = 66.0 + (6.23 * (Prefs.getInt("Setting_User_Weight", 1760) / 10))
					+ (5.0 * Prefs.getInt("Setting_User_Height", 165))
					- (6.8 * Prefs.getInt("Analog_Watch_Personal_Age", 25));
		} else { // Female
			BMR = 655.0 + (4.35 * (Prefs.getInt("Setting_User_Weight", 1760) / 10))
					+ (1.8 * Prefs.getInt("Setting_User_Height", 165))
					- (4.7 * Prefs.getInt("Analog_Watch_Personal_Age", 25));
		}
		// Per-minute value
		BMR = BMR / 1440;
		int SendBMR;
		SendBMR = (int) (BMR * 100);
		SendBMR = SendBMR * 100;

		byte[] data = new byte[3];
		data[0] = (byte) 0x14;
		data[1] = (byte) (SendBMR % 256);
		data[2] = (byte) (SendBMR / 256);
		SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), data);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// /////////////////// Nordic Firmware Update //////////////////////////
	private void NordicFirmwareUpdate(String FilePath) {
		try {
			Prefs.edit().putBoolean("Firmware_Update_Go", true).commit();

			final Intent service = new Intent(this, DfuService.class);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", ConAdd);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "AW2.0");
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE",
					"application/zip");
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE",
					0);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", FilePath);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);
			startService(service);
			FirmwareUpdate_Nordic(-777);
			Log.d("DebugMessage", "Service Start");
		} catch (Exception e) {
			Log.d("DebugMessage", "Exception find");
			e.printStackTrace();
		}
	}
}
