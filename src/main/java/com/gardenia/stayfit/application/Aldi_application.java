package com.gardenia.stayfit.application;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TreeMap;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;
import com.gardenia.stayfit.bloodpressure.BloodPressure_BLE;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.gardenia.stayfit.hrm.HRM_BLE;
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.gardenia.stayfit.hrm.fileformat.WorkoutData;
import com.gardenia.stayfit.ftp.gps_FtpFirmware;
import com.gardenia.stayfit.ftp.hrm_FtpFirmware;
import com.gardenia.stayfit.ftp.wb_FtpFirmware;
import com.gardenia.stayfit.internet.ServerCommunication;
import com.gardenia.stayfit.internet.UserInfomation;
import com.gardenia.stayfit.pulse.Pulse_BLE;
import com.gardenia.stayfit.scale.Scale_BLE;
import com.gardenia.stayfit.ulity.UpdateManager;
import com.gardenia.stayfit.watch.BLEwatch_lap;
import com.gardenia.stayfit.watch.BLEwatch_point;
import com.gardenia.stayfit.watch.BLEwatch_summary;
import com.gardenia.stayfit.watch.GPSWatch_BLE;
import com.gardenia.stayfit.wristband.WristBand_BLE;
import com.solviria.sdk.stayfit.Watch_SDK;
import com.zenlabex.R;

/**
 * The app's Application: every screen casts getApplicationContext() to it and reaches the
 * devices, the database and the sync server through its members.
 */
public class Aldi_application extends Application {

	static String Versioncode;
	UserInfomation UserInfo;
	SharedPreferences Prefs;

	private DatabaseHandler db;

	@Override
	public void onCreate() {
		super.onCreate();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		db = new DatabaseHandler(this);
		try {
			Versioncode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Versioncode = "---";
		}
		UserInfo = UpdateManager.LoginPacket(this, Prefs);
		// The app version goes to the server on each start of an app with an account.
		if (!UserInfo.Get_email().equals(""))
			new Thread(new NewToPhoneRunnable(this)).start();
	}

	//---------------------- App / maintenance ----------------------

	public void CreateTableforGPS() {
		db.CreateGPSSummaryTable();
	}

	public void SaveDBtoSDCard() {
		db.copyDBToSDCard();
	}

	public void FillBloodPressureDB() {
		UpdateManager.StoreDownload(db, Prefs.getString("Setting_User_Unique_Code", "---"), Download_All(), "bpDB");
		db.Refill_BloodPressure(Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void FillHeartRateDB() {
		UpdateManager.StoreDownload(db, Prefs.getString("Setting_User_Unique_Code", "---"), Download_All(), "hrDB");
		db.Refill_HeartRate(Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void FillGPSDB() {
		UpdateManager.StoreDownload(db, Prefs.getString("Setting_User_Unique_Code", "---"), Download_All(), "gpsDB");
		db.Refill_GPS(Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void FillScaleDB() {
		UpdateManager.StoreDownload(db, Prefs.getString("Setting_User_Unique_Code", "---"), Download_All(), "scaleUUID");
		UpdateManager.StoreDownload(db, Prefs.getString("Setting_User_Unique_Code", "---"), Download_All(), "scaleDB");
		db.Refill_Scale(Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void FillPulsOximeterDB() {
		UpdateManager.StoreDownload(db, Prefs.getString("Setting_User_Unique_Code", "---"), Download_All(), "poDB");
		db.Refill_PulsOximeter(Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void FillActivityTrackerDB() {
		UpdateManager.StoreDownload(db, Prefs.getString("Setting_User_Unique_Code", "---"), Download_All(), "wbDB");
		db.Refill_ActivityTracker(Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void FillAnalogWatchWDB() {
		UpdateManager.StoreDownload(db, Prefs.getString("Setting_User_Unique_Code", "---"), Download_All(), "awDB");
		db.Refill_AnalogWatch(Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void ReArraneActivityDB() {
		db.ReArraneActivityDB();
	}

	public void ReArrangeSleep() {
		db.ReArrangeSleep();
	}

	/** Full years from the profile's Setting_User_Birthday (yyyy-MM-dd) to today. */
	public int GetRootAge() {
		return AgeOf(Prefs.getString("Setting_User_Birthday", "1980-01-01"));
	}

	private int AgeOf(String Birthday) {
		Calendar Today = Calendar.getInstance();
		int Month = Integer.valueOf(Birthday.substring(5, 7));
		int Day = Integer.valueOf(Birthday.substring(8, 10));
		int Age = Today.get(Calendar.YEAR) - Integer.valueOf(Birthday.substring(0, 4));
		if (Today.get(Calendar.MONTH) + 1 < Month
				|| (Today.get(Calendar.MONTH) + 1 == Month && Today.get(Calendar.DAY_OF_MONTH) < Day))
			Age--;
		return Age;
	}

	// The scale's BMI/BMR and limits use the age, height (cm) and gender of the scale user shown
	// (Setting_Scale_USER_UUID); the root user's are the profile's.
	private String ShownScaleUser() {
		String UUID = Prefs.getString("Setting_Scale_USER_UUID", "---");
		return db.ScaleUser_ReadRootUser(UUID).equals("N") ? UUID : null;
	}

	public int GetUserAge() {
		String UUID = ShownScaleUser();
		if (UUID == null)
			return GetRootAge();
		return AgeOf(db.ScaleUser_ReadListAge(UUID));
	}

	public int GetUserHeight() {
		String UUID = ShownScaleUser();
		if (UUID != null && db.ScaleUser_ReadListHeight(UUID).matches("[0-9]+"))
			return Integer.valueOf(db.ScaleUser_ReadListHeight(UUID));
		return Prefs.getInt("Setting_User_Height", 165);
	}

	public boolean GetUserMale() {
		String UUID = ShownScaleUser();
		return UUID == null ? Prefs.getBoolean("Setting_User_isMale", true) : db.ScaleUser_ReadListGender(UUID);
	}

	/** Checks the firmware files of the paired wristband, chest strap and GPS watch off the UI thread. */
	public void CheckingFirmware() {
		Firmware_Thread = new Thread(new Runnable() {
			public void run() {
				int Status = 0;
				try {
					String Version = Prefs.getString("Setting_Band_Device_Version", "---");
					if (Prefs.getBoolean("Device_WB", false) && wb_FtpFirmware.checkFirmwareVersion("0", Integer.valueOf(Version.substring(1, 2) + Version.substring(3, 5)),
							Prefs.getString("Setting_Band_Device_Model", "---")) == 4)
						Status |= 1;
				} catch (Exception e) {
				}
				try {
					String Version = Prefs.getString("Setting_Chest_Device_Version", "---");
					if (Prefs.getBoolean("Device_HRM", false) && hrm_FtpFirmware.checkFirmwareVersion("0", Integer.valueOf(Version.substring(0, 1) + Version.substring(2, 3))) == 4)
						Status |= 2;
				} catch (Exception e) {
				}
				try {
					String Version = Prefs.getString("Setting_GPS_Device_Version", "---");
					if (Prefs.getBoolean("Device_GPS", false) && gps_FtpFirmware.checkFirmwareVersion(Integer.valueOf(Version.substring(1, 2) + Version.substring(3, 4))) == 4)
						Status |= 4;
				} catch (Exception e) {
				}
				Firmware_Status = Status;
			}
		});
		Firmware_Thread.start();
	}

	/** The last check's devices with newer firmware: 1 wristband, 2 chest strap, 4 GPS watch. */
	public int FirmwareStatus() {
		return Firmware_Status;
	}

	public void StopAllScanning() {
		WristBand().StopScanning();
	}

	/** Uploads every unsynced record and the delete queue off the UI thread, then marks them synced. */
	public void DataSynchronization() {
		Sync_Thread = new Thread(new Runnable() {
			public void run() {
				Synchronize();
			}
		});
		Sync_Thread.start();
	}

	public String CheckWB_LastUpdate() {
		return db.sync_FindLastUpdateWB();
	}

	public String CheckWB_LastID() {
		return db.sync_FindLastWB();
	}

	//---------------------- Sync ----------------------

	/** The running upload and firmware check (tests wait on them). */
	Thread Sync_Thread, Firmware_Thread;
	private volatile int Firmware_Status = 0;
	/** The account's records as the first-run refill downloaded them, once per run. */
	private String Downloaded;

	private synchronized void Synchronize() {
		String Email = Prefs.getString("Setting_User_Email", "");
		String Pw = Prefs.getString("Setting_User_Password", "");
		String Code = Prefs.getString("Setting_User_Unique_Code", "---");
		if (Email.equals(""))
			return;
		ServerCommunication Server = new ServerCommunication();
		Server.SetUserInformtaion(UpdateManager.LoginPacket(this, Prefs));
		ArrayList<Data_BloodPressure> BP = db.getBloodPressureSyncData("");
		Server.SetBloodPressure_Data(Email, Pw, Code, BP, Calendar.getInstance());
		if (!BP.isEmpty() && ServerCommunication.POST("", 5).equals("ok"))
			for (Data_BloodPressure data : BP)
				db.SyncFinishBloodPressureData(data);
		// The scale accounts (the root and those on a scale; a deleted one is on none) go up when
		// they changed since the last upload.
		ArrayList<HashMap<String, String>> Users = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> User : db.ScaleUser_ReadData("%"))
			if (User.get("Root").equals("Y") || !User.get("Scale").equals("---"))
				Users.add(User);
		Server.SetScaleUser_Data(Email, Pw, Code, Users, Calendar.getInstance());
		if (!Users.toString().equals(Prefs.getString("Scale_User_Synced", "[]")) && ServerCommunication.POST("", 4).equals("ok"))
			Prefs.edit().putString("Scale_User_Synced", Users.toString()).commit();
		ArrayList<Data_Scale> Scale = db.getScaleSyncData("");
		Server.SetScale_Data(Email, Pw, Code, Scale, Calendar.getInstance());
		if (!Scale.isEmpty() && ServerCommunication.POST("", 3).equals("ok"))
			for (Data_Scale data : Scale)
				db.SyncScaleFinished(data);
		ArrayList<Data_Pulsoximeter> PO = db.getPulseSyncData();
		Server.SetPulse_Data(Email, Pw, Code, PO, Calendar.getInstance());
		if (!PO.isEmpty() && ServerCommunication.POST("", 6).equals("ok"))
			for (Data_Pulsoximeter data : PO)
				db.SyncFinishPulseData(data);
		// The chest, watch and day uploads send the first 5 of a list longer than 6.
		ArrayList<SummaryData> Chest = db.getChestSyncData();
		Server.SetChest_Data(Email, Pw, Code, Chest, Calendar.getInstance());
		if (!Chest.isEmpty() && ServerCommunication.POST("", 7).equals("ok"))
			for (int k = 0; k < (Chest.size() > 6 ? 5 : Chest.size()); k++)
				db.SyncFinishChestData(Chest.get(k));
		ArrayList<BLEwatch_summary> GPS = db.getGPSSyncData();
		Server.SetGPS_Data(Email, Pw, Code, GPS, Calendar.getInstance());
		if (!GPS.isEmpty() && ServerCommunication.POST("", 8).equals("ok"))
			for (int k = 0; k < (GPS.size() > 6 ? 5 : GPS.size()); k++)
				db.SyncFinishGPSData(GPS.get(k));
		ArrayList<Data_Daily> WB = db.getWBSyncData();
		Server.SetWB_Data(Email, Pw, Code, WB, Calendar.getInstance());
		if (!WB.isEmpty() && ServerCommunication.POST("", 11).equals("ok"))
			for (int k = 0; k < (WB.size() > 6 ? 5 : WB.size()); k++)
				db.SyncFinishWBData(WB.get(k));
		ArrayList<Data_Daily> Analog = db.getAnalogSyncData();
		Server.SetAnalog_Data(Email, Pw, Code, Analog, Calendar.getInstance());
		if (!Analog.isEmpty() && ServerCommunication.POST("", 9).equals("ok"))
			for (int k = 0; k < (Analog.size() > 6 ? 5 : Analog.size()); k++)
				db.SyncFinishAnalogData(Analog.get(k));
		ArrayList<HashMap<String, String>> Delete = db.DeleteTable_Read();
		Server.SetDelete_Data(Email, Pw, Code, Delete, Calendar.getInstance());
		if (!Delete.isEmpty() && ServerCommunication.POST("", 17).equals("ok"))
			db.DeleteTable_Delete();
	}

	/** The account's records on the server (web action 18), asked once for the Fill*DB steps. */
	private synchronized String Download_All() {
		if ((Downloaded == null || Downloaded.equals("")) && !Prefs.getString("Setting_User_Email", "").equals("")) {
			ServerCommunication Server = new ServerCommunication();
			Server.SetWristband_DownloadData(Prefs.getString("Setting_User_Email", ""), Prefs.getString("Setting_User_Password", ""),
					Prefs.getString("Setting_User_Unique_Code", "---"), "", "");
			Server.SetUserInformtaion(UpdateManager.LoginPacket(this, Prefs));
			Downloaded = ServerCommunication.POST("", 18);
		}
		return String.valueOf(Downloaded);
	}

	//---------------------- Wristband ----------------------

	private WristBand_BLE WristBand;
	// the day shown, its data, and the week, month and year shown in the history
	private Calendar WB_DB_Time = Calendar.getInstance();
	private int WB_Zoom = 0, WB_HR_Zoom = -1;
	private Data_Daily WB_Day;
	private ArrayList<Data_Fourbyte> WB_Minutes = new ArrayList<Data_Fourbyte>();
	private ArrayList<ArrayList<HashMap<String, Object>>> WB_Sleep_Graph = new ArrayList<ArrayList<HashMap<String, Object>>>();
	private String WB_HR_Logging;
	private Calendar[] WB_Report_Start = new Calendar[3];
	private ArrayList<ArrayList<Data_Daily>> WB_Report_Days = new ArrayList<ArrayList<Data_Daily>>(Arrays.asList(null, null, null));
	private ArrayList<ArrayList<HashMap<String, String>>> WB_Report_HR = new ArrayList<ArrayList<HashMap<String, String>>>(Arrays.asList(null, null, null));

	private WristBand_BLE WristBand() {
		if (WristBand == null)
			WristBand = new WristBand_BLE(this, Prefs, db);
		return WristBand;
	}

	private String WB_ID() {
		return Prefs.getString("Setting_Band_Device_ID", "---");
	}

	private static byte WB_Bit(boolean On) {
		return (byte) (On ? 1 : 0);
	}

	public boolean WB_ConnectionStatus() {
		return WristBand().isConnected();
	}

	public void WB_ConnectDevice() {
		WristBand().ConnectDevice(true);
	}

	public void WB_DisconnectDevice() {
		WristBand().Disconnect();
	}

	public void WB_DisConnectDevice() {
		WristBand().Disconnect();
	}

	/** After unpairing: nothing of the old band is kept running. */
	public void WB_DisconnectDevice_back() {
		WristBand().StopScanning();
		WristBand().Disconnect();
	}

	public void WB_ScanningDevice() {
		WristBand().StartScanning();
	}

	public void WB_immStopScanning() {
		WristBand().StopScanning();
	}

	public void WristBandStart_Connect() {
		WristBand().ConnectDevice(true);
	}

	/** A firmware update cut off is sent again once the band is connected. */
	public void WristBandStart_ReadBitmap() {
		WristBand().ResumeFirmware();
	}

	public void WristBand_FirmwareUpdate(File Firmware) {
		WristBand().FirmwareUpdate(Firmware);
	}

	public int WristBand_FirmwareUpdate_Percentage() {
		return WristBand().getFirmwarePercentage();
	}

	public void WristBand_PowerDown() {
		WristBand().Send(new byte[] { 0x50 });
	}

	public void WristBand_Setting_SetAlarm() {
		byte[] Command = new byte[10];
		Command[0] = 0x20;
		for (int i = 1; i <= 3; i++) {
			Command[i * 3 - 2] = WB_Bit(Prefs.getBoolean("Setting_Band_Alarm_" + i + "_Sel", false));
			Command[i * 3 - 1] = (byte) Prefs.getInt("User_Band_Alarm_" + i + "_Hour", new int[] { 7, 13, 17 }[i - 1]);
			Command[i * 3] = (byte) Prefs.getInt("User_Band_Alarm_" + i + "_Minute", i == 3 ? 30 : 0);
		}
		WristBand().Send(Command);
	}

	public void WristBand_Setting_SetGoal() {
		int Step = Prefs.getInt("Setting_Band_Daily_Step", 10000);
		int Distance = Prefs.getInt("Setting_Band_Daily_Distance", 6000);
		int Calories = Prefs.getInt("Setting_Band_Daily_Calories", 3000);
		WristBand().Send(new byte[] { 0x21, (byte) Step, (byte) (Step >> 8), (byte) (Step >> 16), (byte) (Step >> 24),
				(byte) Distance, (byte) (Distance >> 8), (byte) (Distance >> 16), (byte) (Distance >> 24), (byte) Calories, (byte) (Calories >> 8),
				WB_Bit(Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", true)) });
	}

	public void WristBand_Setting_SetLast_TimeMode() {
		WristBand().Send(new byte[] { 0x22, WB_Bit(Prefs.getBoolean("Setting_Band_is_Goal_Display_On", true)),
				WB_Bit(Prefs.getBoolean("Setting_Band_is_Time_Seen", true)), (byte) Prefs.getInt("Setting_Band_Personal_Goal_Select", 0) });
	}

	public void WristBand_Setting_SetOtherSetting() {
		WristBand().Send(new byte[] { 0x24, WB_Bit(Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false)),
				WB_Bit(Prefs.getBoolean("Setting_Band_is_Beep_On", false)), WB_Bit(Prefs.getBoolean("Setting_Band_is_Left_Hand", true)) });
	}

	public void WristBand_Setting_SetSleep() {
		WristBand().Send(new byte[] { 0x25, WB_Bit(Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false)),
				(byte) Prefs.getInt("User_Band_Sleep_Hour", 23), (byte) Prefs.getInt("User_Band_Sleep_Minute", 0),
				(byte) Prefs.getInt("User_Band_Wake_Hour", 7), (byte) Prefs.getInt("User_Band_Wake_Minute", 0) });
	}

	public void WristBand_Setting_SetStride() {
		WristBand().Send(new byte[] { 0x23, WB_Bit(Prefs.getBoolean("Setting_Band_is_Auto_Stride", false)),
				(byte) Prefs.getInt("User_Band_Walk_Stride", 60), (byte) Prefs.getInt("User_Band_Run_Stride", 90) });
	}

	public void WristBand_UpdateAlertSetting_HeartRate() {
		WristBand().Send(new byte[] { 0x26, WB_Bit(Prefs.getBoolean("Setting_Band_is_hr_alert_On", false)),
				WB_Bit(Prefs.getBoolean("Setting_Band_is_hr_max_On", false)), WB_Bit(Prefs.getBoolean("Setting_Band_is_audible_On", false)),
				WB_Bit(Prefs.getBoolean("Setting_Band_is_is_visual_On", false)), (byte) Prefs.getInt("User_WB_HeartRate_Profile", 0),
				(byte) Prefs.getInt("User_WB_HeartRate_Upper", 144), (byte) Prefs.getInt("User_WB_HeartRate_Lower", 108),
				(byte) Prefs.getInt("User_WB_HeartRate_Maximun", 180) });
	}

	public void WristBand_UpdateDisplaySetting_HeartRate() {
		byte[] Command = new byte[9];
		Command[0] = 0x27;
		Command[1] = WB_Bit(Prefs.getBoolean("Setting_Band_is_automatic_On", false));
		String[] Shown = { "Duration", "Distance", "Pace", "Speed", "Step", "Calories", "Time" };
		for (int i = 0; i < Shown.length; i++)
			Command[i + 2] = WB_Bit(Prefs.getBoolean("Setting_Band_Display_" + Shown[i] + "_On", true));
		WristBand().Send(Command);
	}

	public void WristBand_UpdateLoggingSetting_HeartRate() {
		WristBand().Send(new byte[] { 0x28, WB_Bit(Prefs.getBoolean("Setting_Band_is_logging_On", false)),
				WB_Bit(Prefs.getBoolean("Setting_Band_is_time_span_On", false)), (byte) Prefs.getInt("User_WB_HeartRate_Interval", 2),
				(byte) Prefs.getInt("User_Band_Span_Start_Hour", 8), (byte) Prefs.getInt("User_Band_Span_Start_Minute", 0),
				(byte) Prefs.getInt("User_Band_Span_End_Hour", 18), (byte) Prefs.getInt("User_Band_Span_End_Minute", 0) });
	}

	public void WB_InitDate() {
		WB_DB_Time = Calendar.getInstance();
	}

	/** The next or the previous day, never past today. */
	public Calendar DayChange(boolean Next) {
		WB_DB_Time.add(Calendar.DAY_OF_YEAR, Next ? 1 : -1);
		if (WB_DB_Time.after(Calendar.getInstance()))
			WB_DB_Time = Calendar.getInstance();
		return (Calendar) WB_DB_Time.clone();
	}

	public void SetDBTime(Calendar Time) {
		WB_DB_Time = (Calendar) Time.clone();
	}

	/** Whether a later day than the one shown has data to go to. */
	public boolean TodayArrow() {
		return !isToday() && WB_DB_Time.before(Calendar.getInstance());
	}

	/** Reads the day shown: its totals, minutes, sleep segments and heart-rate logging. */
	public void LoadDailyData() {
		String Date = new SimpleDateFormat("yy-MM-dd").format(WB_DB_Time.getTime());
		WB_Day = db.DailyReadData(WB_ID(), Date);
		WB_Minutes = db.MinuteReadDataTableName(WB_ID(), Date, true, -1);
		WB_Sleep_Graph = new ArrayList<ArrayList<HashMap<String, Object>>>();
		if (!db.SleepData_Regrouping(db.MinuteReadDataTableName(WB_ID(), Date, false, -1), Date, -1).equals("Fail"))
			WB_Sleep_Graph = db.Sleep_Graph;
		HashMap<String, String> Logging = db.HeartRate_LoggingRead_Day(Date);
		WB_HR_Logging = Logging == null ? null : Logging.get("HeartRate_Logging");
	}

	public boolean isToday() {
		return new SimpleDateFormat("yyMMdd").format(WB_DB_Time.getTime()).equals(new SimpleDateFormat("yyMMdd").format(new java.util.Date()));
	}

	public int getWB_BatteryLevel() {
		return WristBand().getBatteryLevel();
	}

	/** The day's bars (see DailyGraph); Type 4 heart rate, at its own zoom level (-1..2). */
	public ArrayList<HashMap<String, Object>> getDailyGraph(int Type) {
		return DailyGraph(Type, Type == 4 ? WB_HR_Zoom : WB_Zoom, WB_Minutes, WB_HR_Logging);
	}

	/** The day's totals or its sleep (see DailySummary). */
	public HashMap<String, Object> getDailySummary(boolean Activity) {
		return DailySummary(Activity, WB_Day, WB_Sleep_Graph);
	}

	/** The sleep segments of the day: 0 deep, 1 light, 2 wake. */
	public ArrayList<HashMap<String, Object>> getSleepGraph(int Type) {
		return SleepGraph(Type, WB_Sleep_Graph);
	}

	public int getZoomLevel() {
		return WB_Zoom;
	}

	public void ChangeZoomLevel(boolean ZoomIn) {
		WB_Zoom = Math.max(0, Math.min(3, WB_Zoom + (ZoomIn ? 1 : -1)));
	}

	public int getHRZoomLevel() {
		return WB_HR_Zoom;
	}

	public void ChangeZoomLevelHR(boolean ZoomIn) {
		WB_HR_Zoom = Math.max(-1, Math.min(2, WB_HR_Zoom + (ZoomIn ? 1 : -1)));
	}

	/** The week from the Sunday on or before the given day. */
	public void LoadWeeklyData(Calendar Week) {
		Calendar Start = (Calendar) Week.clone();
		Start.set(Calendar.HOUR_OF_DAY, 0);
		Start.set(Calendar.MINUTE, 0);
		Start.set(Calendar.SECOND, 0);
		Start.set(Calendar.MILLISECOND, 0);
		while (Start.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
			Start.add(Calendar.DAY_OF_YEAR, -1);
		String[] Dates = new String[7];
		for (int i = 0; i < 7; i++) {
			Calendar Day = (Calendar) Start.clone();
			Day.add(Calendar.DAY_OF_YEAR, i);
			Dates[i] = new SimpleDateFormat("yy-MM-dd").format(Day.getTime());
		}
		WB_Report_Start[0] = Start;
		WB_Report_Days.set(0, db.DailyReadWeekData(WB_ID(), Dates));
		WB_Report_HR.set(0, db.HeartRateReadWeekData(Dates));
	}

	/** The month of the given day; the calendar is moved to its first day, where the chart starts. */
	public void LoadMonthlyData(Calendar Month) {
		Month.set(Calendar.DAY_OF_MONTH, 1);
		String Date = new SimpleDateFormat("yy-MM").format(Month.getTime());
		WB_Report_Start[1] = (Calendar) Month.clone();
		WB_Report_Days.set(1, db.DailyReadSetData(WB_ID(), Date));
		WB_Report_HR.set(1, db.HeartRateReadSetData(Date));
	}

	public void LoadYearData(Calendar Year) {
		String Date = new SimpleDateFormat("yy").format(Year.getTime());
		WB_Report_Start[2] = (Calendar) Year.clone();
		WB_Report_Start[2].set(Calendar.DAY_OF_YEAR, 1);
		WB_Report_Days.set(2, db.DailyReadSetData(WB_ID(), Date));
		WB_Report_HR.set(2, db.HeartRateReadSetData(Date));
	}

	/** The daily average of the period loaded (0 week, 1 month, 2 year); sleep in minutes. */
	public HashMap<String, Object> getReportSummary(int Period) {
		return ReportSummary(Period, WB_Report_Start[Period], WB_Report_Days.get(Period));
	}

	/** The bars of the period loaded (see ReportGraph); Type 5 the band's heart-rate average. */
	public ArrayList<HashMap<String, Object>> getReportGraph(int Period, int Type) {
		return ReportGraph(Period, Type, WB_Report_Start[Period], WB_Report_Days.get(Period), WB_Report_HR.get(Period));
	}

	/** The band's heart-rate workouts, newest first. */
	public ArrayList<HashMap<String, String>> HeartRate_getHistoryList() {
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();
		for (Data_HeartRate Workout : db.HeartRateReadAllData()) {
			HashMap<String, String> Row = new HashMap<String, String>();
			int Duration = Workout.getDuration_Time();
			Row.put("HRM_Histroy_Comment", "null");
			Row.put("HRM_Histroy_Type", "-1");
			Row.put("HRM_Histroy_Date", Workout.getDate().substring(0, 8));
			Row.put("HRM_Histroy_Time", Workout.getDate().substring(9, 14));
			Row.put("HRM_Histroy_Distance", String.format(java.util.Locale.US, "%.2f", Workout.getDistance() / 10000000.0 * Miles()));
			Row.put("HRM_Histroy_Duration", String.format(java.util.Locale.US, "%02d:%02d:%02d", Duration / 3600, Duration / 60 % 60, Duration % 60));
			Row.put("HRM_History_Data", Workout.getDate());
			// the list hands on the row's text, the workout's date between these marks
			Row.put("HRM_History_Key", "@#!" + Workout.getDate() + "!#@");
			List.add(0, Row);
		}
		return List;
	}

	public Data_HeartRate HeartRate_getHistoryData(String Date) {
		return db.HeartRateReadData_byDate(Date);
	}

	public void WB_HeartRate_DeleteWorkout(String Date) {
		db.HeartRateDeleteData(Date);
	}

	//---------------------- Chest strap ----------------------

	private HRM_BLE HRM_link;
	private int HRM_ActivityType;
	private SummaryData HRM_Summary;
	private ArrayList<WorkoutData> HRM_Pt = new ArrayList<WorkoutData>();
	private ArrayList<LapData> HRM_Lap = new ArrayList<LapData>();
	private boolean HRM_Edited;

	private HRM_BLE HRM() {
		if (HRM_link == null)
			HRM_link = new HRM_BLE(this, Prefs);
		return HRM_link;
	}

	public void HRM_ConnectDevice(boolean Setting) {
		HRM().Connect(Setting);
	}

	public boolean HRM_ConnectionStatus() {
		return HRM().isConnected();
	}

	public void HRM_ScanningDevice() {
		HRM().Scan();
	}

	public void HRM_CancelScanning() {
		HRM().CancelScan();
	}

	public void HRM_Imm_UnbindDevice() {
		HRM().Disconnect();
	}

	public void HRM_FirmwareUpdate(File Firmware) {
		HRM().FirmwareUpdate(Firmware);
	}

	public boolean GetRecordingStatus() {
		return HRM().isRecording();
	}

	public int HRM_getActivityType() {
		return HRM_ActivityType;
	}

	public void HRM_setActivityType(int Type) {
		HRM_ActivityType = Type;
	}

	/** One row a workout, newest first; the row's key is its start time between @#! and !#@. */
	public ArrayList<HashMap<String, String>> Chest_getHistoryList() {
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();
		boolean isMetric = Prefs.getBoolean("Setting_User_isMetric", true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf_date = new SimpleDateFormat(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy");
		SimpleDateFormat sdf_time = new SimpleDateFormat(Prefs.getBoolean("Setting_User_24_Hour", true) ? "HH:mm" : "hh:mm aa");
		for (SummaryData data : db.ReadAllChestSummary()) {
			HashMap<String, String> Row = new HashMap<String, String>();
			String Date = data.getStartTime(), Time = data.getStartTime();
			try {
				Date = sdf_date.format(sdf.parse(data.getStartTime()));
				Time = sdf_time.format(sdf.parse(data.getStartTime()));
			} catch (Exception e) {
			}
			Row.put("HRM_Histroy_Date", Date);
			Row.put("HRM_Histroy_Time", Time);
			Row.put("HRM_Histroy_Duration", String.format("%d:%02d:%02d", data.getDuration() / 3600, data.getDuration() / 60 % 60, data.getDuration() % 60));
			Row.put("HRM_Histroy_Distance", String.format("%.2f", isMetric ? data.getDistance() : data.getDistance() * 0.621371192));
			Row.put("HRM_Histroy_Type", String.valueOf(data.getType()));
			Row.put("HRM_Histroy_Comment", data.getComment().equals("") ? "null" : data.getComment().replace("#@!", " "));
			Row.put("HRM_History_Data", "@#!" + data.getStartTime() + "!#@");
			List.add(Row);
		}
		return List;
	}

	public void Chest_LoadHistoryDate(String Date) {
		HRM_Edited = false;
		HRM_Summary = db.ReadChestSummary(Date);
		HRM_Lap = db.ReadAllLapData(Date);
		try {
			HRM_Pt = db.ReadChestSecondData(Date);
		} catch (Exception e) {
			HRM_Pt = new ArrayList<WorkoutData>();	// a record with no per-second table
		}
	}

	public SummaryData Chest_getHistory_Summary() {
		return HRM_Summary;
	}

	public ArrayList<WorkoutData> Chest_getHistory_Pt() {
		return HRM_Pt;
	}

	public ArrayList<LapData> Chest_getHistory_Lap() {
		return HRM_Lap;
	}

	/** True after the loaded workout was edited, so its detail screen closes. */
	public boolean HRM_alreadyEdit() {
		return HRM_Edited;
	}

	/** Deletes a workout by its list key (@#!start!#@) and queues the deletion for the server. */
	public void HRM_DeleteWorkout(String Date) {
		Date = Date.substring(Date.indexOf("@#!") + 3, Date.indexOf("!#@"));
		SummaryData data = db.ReadChestSummary(Date);
		if (data == null)
			return;
		if (!data.get_uniqueCode().equals(""))
			db.DeleteTable_Create(2, data.get_uniqueCode());
		db.DeleteChestLapData(Date);
		db.DeleteChestSecondData(Date);
		db.DeleteChestSummary(Date);
	}

	public void syncdl_addHRData(SummaryData data) {
		db.sync_createHRDataT(data, Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void syncdl_editHRData(SummaryData data, String OriginalDate) {
		db.sync_createHRData(data, OriginalDate);
		HRM_Edited = true;
	}

	//---------------------- GPS watch ----------------------

	private GPSWatch_BLE GPSWatch;
	private BLEwatch_summary GPS_Summary;
	private ArrayList<BLEwatch_point> GPS_Pt = new ArrayList<BLEwatch_point>();
	private ArrayList<BLEwatch_lap> GPS_Lap = new ArrayList<BLEwatch_lap>();

	private GPSWatch_BLE GPSWatch() {
		if (GPSWatch == null)
			GPSWatch = new GPSWatch_BLE(this, db, Prefs);
		return GPSWatch;
	}

	public void GPSWatch_ConnectDevice() {
		GPSWatch().Connect(GPSWatch_BLE.MODE_HISTORY);
	}

	public void GPSWatch_ConnectDevice_Setting() {
		GPSWatch().Connect(GPSWatch_BLE.MODE_SETTING);
	}

	public void GPSWatch_DisconnectDevice() {
		GPSWatch().Disconnect();
	}

	public void GPSWatch_DisconnectDevice_unpair() {
		GPSWatch().Unpair();
	}

	public void GPSWatch_StopDummy() {
		GPSWatch().StopDummy();
	}

	public void GPS_ScanningDevice() {
		GPSWatch().Scan();
	}

	public void GPSWatch_FirmwareUpdate(File Firmware) {
		GPSWatch().FirmwareUpdate(Firmware);
	}

	public int GPSWatch_FirmwareUpdate_Percentage() {
		return GPSWatch().FirmwareUpdate_Percentage();
	}

	public void ChanegConfigSettingAndSend() {
		GPSWatch().SendConfig();
	}

	/** One row a record, newest first; "HRM_History_Data" carries the start time between @#! and !#@. */
	public ArrayList<HashMap<String, String>> GPS_getHistoryList() {
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf_date = new SimpleDateFormat(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy");
		SimpleDateFormat sdf_time = new SimpleDateFormat(Prefs.getBoolean("Setting_User_24_Hour", true) ? "HH:mm" : "hh:mm aa");
		for (BLEwatch_summary one : db.ReadAllGPSSummary()) {
			HashMap<String, String> Row = new HashMap<String, String>();
			double Distance = one.getdistance();
			if (Prefs.getBoolean("Setting_Watch_Neutical", false))
				Distance = Distance / 1.852;
			else if (!Prefs.getBoolean("Setting_User_isMetric", true))
				Distance = Distance * 0.621371192;
			int Duration = one.getduration();
			try {
				Row.put("HRM_Histroy_Date", sdf_date.format(sdf.parse(one.getStartTime_S())));
				Row.put("HRM_Histroy_Time", sdf_time.format(sdf.parse(one.getStartTime_S())));
			} catch (Exception e) {
				Row.put("HRM_Histroy_Date", one.getStartTime_S());
				Row.put("HRM_Histroy_Time", "");
			}
			Row.put("HRM_Histroy_Distance", String.format("%.2f", Distance));
			Row.put("HRM_Histroy_Duration", String.format("%d:%02d:%02d", Duration / 3600, Duration % 3600 / 60, Duration % 60));
			Row.put("HRM_Histroy_Type", String.valueOf(one.getType()));
			Row.put("HRM_Histroy_Comment", one.getComment().equals("") ? "null" : one.getComment().replace("#@!", " "));
			Row.put("HRM_History_Data", "@#!" + one.getStartTime_S() + "!#@");
			List.add(Row);
		}
		return List;
	}

	public void GPS_LoadHistoryDate(String Date) {
		HRM_Edited = false;
		GPS_Summary = db.ReadGPSSummary(Date);
		GPS_Lap = db.GPS_ReadAllLapData(Date);
		try {
			GPS_Pt = db.ReadGPSSecondData(Date);
		} catch (Exception e) {
			GPS_Pt = new ArrayList<BLEwatch_point>();
		}
	}

	public BLEwatch_summary GPS_getHistory_Summary() {
		return GPS_Summary;
	}

	public ArrayList<BLEwatch_point> GPS_getHistory_Pt() {
		return GPS_Pt;
	}

	public ArrayList<BLEwatch_lap> GPS_getHistory_Lap() {
		return GPS_Lap;
	}

	/** Date is a history row's "HRM_History_Data": the start time inside its @#! !#@ markers. */
	public void GPSWatch_DeleteWorkout(String Date) {
		if (Date.contains("@#!"))
			Date = Date.substring(Date.indexOf("@#!") + 3, Date.indexOf("!#@"));
		String UniqueCode = db.Check_GPSUniqueCode(Date);
		if (UniqueCode != null && !UniqueCode.equals(""))
			db.DeleteTable_Create(4, UniqueCode);
		db.DeleteGPSSummary(Date);
		db.DeleteGPSLapData(Date);
		db.DeleteGPSSecondData(Date);
	}

	public void GPS_syncdl_addHRData(BLEwatch_summary data) {
		db.GPS_sync_createHRDataT(data, Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void GPS_syncdl_editHRData(BLEwatch_summary data, String OriginalDate) {
		db.GPS_sync_createHRData(data, OriginalDate);
		HRM_Edited = true;
	}

	//---------------------- Analog watch ----------------------

	// The watch link is Watch_SDK: each member starts it with the extras of its onStartCommand.
	// The connection state is the last one Watch_SDK broadcast.
	private boolean Analog_Connected = false;
	private BroadcastReceiver Analog_StatusReceiver;

	private void AnalogWatch_Start(Intent Command) {
		if (Analog_StatusReceiver == null) {
			Analog_StatusReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// The watch's days are stored: they go up as the meter's readings do.
					if (intent.getAction().equals("com.stayfit.analog.watch.data.ready"))
						DataSynchronization();
					else
						Analog_Connected = intent.getBooleanExtra("Connection_Status", false);
				}
			};
			IntentFilter Filter = new IntentFilter("com.stayfit.analog.connection.status");
			Filter.addAction("com.stayfit.analog.watch.data.ready");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				registerReceiver(Analog_StatusReceiver, Filter, Context.RECEIVER_NOT_EXPORTED);
			else
				registerReceiver(Analog_StatusReceiver, Filter);
		}
		startService(Command.setClass(this, Watch_SDK.class));
	}

	private void AnalogWatch_Send(String Extra) {
		AnalogWatch_Start(new Intent().putExtra(Extra, true));
	}

	private boolean AnalogWatch_Paired() {
		return !Prefs.getString("Setting_Analog_Device_ID", "---").equals("---");
	}

	public boolean AnalogWatch_GetStatus() {
		return Analog_Connected;
	}

	public void AnalogWatch_ConnectingDevice() {
		if (AnalogWatch_Paired())
			AnalogWatch_Start(new Intent().putExtra("Analog_Watch_Scanning", true)
					.putExtra("Analog_Device_Address", Prefs.getString("Setting_Analog_Device_ID", "---")));
	}

	public void AnalogWatch_GetWatchStatus() {
		if (AnalogWatch_Paired())
			AnalogWatch_Send("Analog_Watch_Connection_Status");
	}

	public void AnalogWatch_Distroy() {
		stopService(new Intent(this, Watch_SDK.class));
		Analog_Connected = false;
	}

	public void AnalogWatch_Pairing() {
		AnalogWatch_Start(new Intent().putExtra("Analog_Watch_Scanning", true).putExtra("Analog_Device_Address", "Scan"));
	}

	public void AnalogWatch_StopConnect() {
		AnalogWatch_Send("Analog_Watch_Forget_Device");
	}

	public void AnalogWatch_Disconnect() {
		AnalogWatch_Send("Analog_Watch_Disconnect");
	}

	// What Watch_SDK kept of the unpaired watch.
	public void AnalogWatch_ClearTemp() {
		Prefs.edit().remove("Pairing_Device_Model").remove("Pairing_Device_Address").remove("Pairing_Device_Version")
				.remove("Setting_Analog_Device_Version").remove("Analog_Nordic_Firmware_Ready").commit();
	}

	public void AnalogWatch_PagingBLE() {
		AnalogWatch_Send("Analog_Watch_Paging");
	}

	public void AnalogWatch_StopAnalog() {
		AnalogWatch_Start(new Intent().putExtra("Analog_Watch_Stop", true).putExtra("Analog_Time_Start", false));
	}

	public void AnalogWatch_GetCurrentData() {
		AnalogWatch_Send("Analog_Watch_Display_Current");
	}

	public void AnalogWatch_SyncBeep() {
		AnalogWatch_Send("Analog_Watch_Beep_Setting");
	}

	public void AnalogWatch_SyncDisplay() {
		AnalogWatch_Send("Analog_Watch_Display_Setting");
	}

	public void AnalogWatch_DisplaySetting() {
		AnalogWatch_Send("Analog_Display_Setting");
	}

	public void AnalogWatch_AutoSleep() {
		AnalogWatch_Send("Analog_Watch_AutoSleep_Setting");
	}

	public void AnalogWatch_SyncAlarm() {
		AnalogWatch_Send("Analog_Watch_Alarm_Setting");
	}

	public void AnalogWatch_SyncAlarm_New1() {
		AnalogWatch_Send("Analog_Watch_Alarm_Setting_New1");
	}

	public void AnalogWatch_SyncAlarm_New2() {
		AnalogWatch_Send("Analog_Watch_Alarm_Setting_New2");
	}

	public void AnalogWatch_SyncAlarm_New3() {
		AnalogWatch_Send("Analog_Watch_Alarm_Setting_New3");
	}

	public void AnalogWatch_SyncGoalSetting_New() {
		AnalogWatch_Send("Analog_Watch_Goal_Setting_New");
	}

	public void AnalogWatch_SyncPersonal() {
		AnalogWatch_Send("Analog_Watch_Personal_Setting");
	}

	public void AnalogWatch_UpdateStride() {
		AnalogWatch_Send("Analog_Watch_Update_Stride");
	}

	public void AnalogWatch_SyncAlert(int Type) {
		AnalogWatch_Start(new Intent().putExtra("Analog_Watch_Setting", true).putExtra("Analog_Watch_Setting_Type", Type));
	}

	public void AnalogWatch_NotificationTesting(int Type) {
		AnalogWatch_Start(new Intent().putExtra("Analog_Watch_Notification_Testing", true)
				.putExtra("Analog_Watch_Notification_type", Type));
	}

	public void AnalogWatch_SyncAnalog(int Hour, int Minute, int Second) {
		AnalogWatch_Start(new Intent().putExtra("Analog_Watch_Sync_Analog", true).putExtra("Analog_Hour", Hour)
				.putExtra("Analog_Minute", Minute).putExtra("Analog_Second", Second));
	}

	public void AnalogWatch_FirmwareUpdate(String Path) {
		AnalogWatch_Start(new Intent().putExtra("Analog_Watch_Nordic_Device_Update", true)
				.putExtra("Analog_Watch_Update_Path", Path));
	}

	public void Analog_FTPUpdate(String Quintic_Path, String Tenx_Path) {
		AnalogWatch_Start(new Intent().putExtra("Analog_Watch_Strong_Update_Ftp", true)
				.putExtra("Analog_Watch_Firmware_Quntic_Ex", Quintic_Path).putExtra("Analog_Watch_Firmware_Tenx_Ex", Tenx_Path));
	}

	public void Analog_FactoryDefault() {
		AnalogWatch_Send("Analog_Watch_Factory_Default");
	}

	// The day shown (today): its Analog_daily_data row, its minutes (00:01 to 24:00) and the
	// minutes of its sleep window (from the day before, 00:00).
	private Calendar Analog_Day = Calendar.getInstance();
	private Data_Daily Analog_Daily = new Data_Daily("----", 0, 0, 0, 0, 0, 0, 0);
	private ArrayList<Data_Fourbyte> Analog_Minutes = new ArrayList<Data_Fourbyte>();
	private ArrayList<ArrayList<HashMap<String, Object>>> Analog_Sleep = new ArrayList<ArrayList<HashMap<String, Object>>>();
	private int Analog_Zoom = 0;
	// Per period (0 week, 1 month, 2 year): its first day and the days read.
	private Calendar[] Analog_ReportStart = { Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance() };
	private ArrayList<ArrayList<Data_Daily>> Analog_Report = new ArrayList<ArrayList<Data_Daily>>();

	public void Analog_LoadDailyData() {
		Analog_Day = Calendar.getInstance();
		String Device = Prefs.getString("Setting_Analog_Device_ID", "---");
		String Date = new SimpleDateFormat("yy-MM-dd").format(Analog_Day.getTime());
		Analog_Daily = db.Analog_DailyReadData(Device, Date);
		Analog_Minutes = db.Analog_MinuteReadDataTableName(Device, Date, true, -1);
		Analog_Sleep = Analog_SleepSegments(db.Analog_MinuteReadDataTableName(Device, Date, false, -1));
	}

	public boolean Analog_isToday() {
		return new SimpleDateFormat("yy-MM-dd").format(Analog_Day.getTime())
				.equals(new SimpleDateFormat("yy-MM-dd").format(Calendar.getInstance().getTime()));
	}

	// Minutes since the day before the shown day, 00:00 (the sleep chart's time line).
	private int Analog_SleepMinute(long Time) {
		Calendar Start = (Calendar) Analog_Day.clone();
		Start.add(Calendar.DATE, -1);
		Start.set(Calendar.HOUR_OF_DAY, 0);
		Start.set(Calendar.MINUTE, 0);
		Start.set(Calendar.SECOND, 0);
		Start.set(Calendar.MILLISECOND, 0);
		return (int) ((Time - Start.getTimeInMillis()) / 60000);
	}

	// Each sleep minute is deep, light (move 30 or more) or wake (move over 180), the
	// thresholds of the watch's own sleep count; runs of one kind make one segment.
	private ArrayList<ArrayList<HashMap<String, Object>>> Analog_SleepSegments(ArrayList<Data_Fourbyte> Minutes) {
		String[][] Keys = { { "Deep_Sleep_Time", "Deep_Sleep_Duration" }, { "Ligh_Sleep_Time", "Ligh_Sleep_Duration" },
				{ "Wake_Up_Time", "Wake_Up_Duration" } };
		ArrayList<ArrayList<HashMap<String, Object>>> Segments = new ArrayList<ArrayList<HashMap<String, Object>>>();
		for (int i = 0; i < 3; i++)
			Segments.add(new ArrayList<HashMap<String, Object>>());
		int Last = -1, LastMinute = -2;
		HashMap<String, Object> Segment = null;
		for (Data_Fourbyte Minute : Minutes) {
			if (!Minute.getSleepStatus())
				continue;
			int Kind = Minute.getStep_or_Move() > 180 ? 2 : Minute.getStep_or_Move() >= 30 ? 1 : 0;
			int Time = Analog_SleepMinute(Minute.getStartTime());
			if (Kind == Last && Time == LastMinute + 1) {
				Segment.put(Keys[Kind][1], (Integer) Segment.get(Keys[Kind][1]) + 1);
			} else {
				Segment = new HashMap<String, Object>();
				Segment.put(Keys[Kind][0], Time);
				Segment.put(Keys[Kind][1], 1);
				Segments.get(Kind).add(Segment);
			}
			Last = Kind;
			LastMinute = Time;
		}
		return Segments;
	}

	public ArrayList<HashMap<String, Object>> Analog_getDailyGraph(int Type) {
		return DailyGraph(Type, Analog_Zoom, Analog_Minutes, null);
	}

	public HashMap<String, Object> Analog_getDailySummary(boolean Activity) {
		return DailySummary(Activity, Analog_Daily, Analog_Sleep);
	}

	public ArrayList<HashMap<String, Object>> Analog_getSleepGraph(int Type) {
		return SleepGraph(Type, Analog_Sleep);
	}

	// The day views of the wristband and the analog watch. The bars for Type 0 step, 1 calories
	// (0.01 kcal), 2 distance (0.01 km, mile on imperial), 3 active minutes, 4 heart rate (the
	// band's logging "mmmm-bpm,...", mmmm the minute of the day), one per slot of the zoom level
	// (15, 30, 15, 5 or 1 minutes for -1..3). Both devices stamp a minute at its end (a day's
	// minutes run 00:01 to 24:00), so a minute goes to the slot its stamp less 1 ms falls in; a
	// sleeping minute counts no steps (its count is movement) but its calories, distance and
	// activity, as the day's totals do.
	private ArrayList<HashMap<String, Object>> DailyGraph(int Type, int Zoom, ArrayList<Data_Fourbyte> Minutes, String HR) {
		int Slot = new int[] { 15, 30, 15, 5, 1 }[Zoom + 1];
		TreeMap<Integer, Integer> Bars = new TreeMap<Integer, Integer>();
		if (Type == 4) {
			if (HR != null)
				for (String Sample : HR.split(","))
					Bars.put(Integer.valueOf(Sample.substring(0, 4)) / Slot, Integer.valueOf(Sample.substring(5)));
		} else if (Minutes != null) {
			Calendar Time = Calendar.getInstance();
			for (Data_Fourbyte Minute : Minutes) {
				Time.setTimeInMillis(Minute.getStartTime() - 1);
				int Bar = (Time.get(Calendar.HOUR_OF_DAY) * 60 + Time.get(Calendar.MINUTE)) / Slot;
				int Value = new int[] { Minute.getSleepStatus() ? 0 : Minute.getStep_or_Move(), Minute.getCalories(),
						Minute.getDistance(), Minute.getActiveStatus() ? 1 : 0 }[Type];
				Bars.put(Bar, (Bars.containsKey(Bar) ? Bars.get(Bar) : 0) + Value);
			}
		}
		ArrayList<HashMap<String, Object>> Graph = new ArrayList<HashMap<String, Object>>();
		for (Integer Bar : Bars.keySet()) {
			HashMap<String, Object> One = new HashMap<String, Object>();
			One.put("Data_Number_Bar", Bar);
			// minute distance is in 0.1 m; the bar's in 0.01 km (mile on imperial)
			One.put("Data_Value", Type == 2 ? (int) (Bars.get(Bar) / 100 * Miles()) : Bars.get(Bar));
			Graph.add(One);
		}
		return Graph;
	}

	// Activity: Summary_Step, Summary_Calories (0.01 kcal), Summary_Distance (0.1 mm),
	// Summary_Active_Minute. Sleep: the minutes of each kind, and the first and last hour of the
	// sleep segments on the sleep chart's time line (from midnight the day before). Empty for a day
	// without data (the screens then show zeros).
	private HashMap<String, Object> DailySummary(boolean Activity, Data_Daily Day, ArrayList<ArrayList<HashMap<String, Object>>> Sleep) {
		HashMap<String, Object> Summary = new HashMap<String, Object>();
		if (Day == null || Day.getDate().equals("----"))
			return Summary;
		if (Activity) {
			Summary.put("Summary_Step", Day.getStep());
			Summary.put("Summary_Calories", Day.getCalories() / 100);
			Summary.put("Summary_Distance", Day.getDistance());
			Summary.put("Summary_Active_Minute", Day.getActiveTime());
			return Summary;
		}
		Summary.put("Sleep_Total_Time", Day.getDeepSleepTime() + Day.getLightSleepTime() + Day.getWakeUpTime());
		Summary.put("Sleep_Deep_Time", Day.getDeepSleepTime());
		Summary.put("Sleep_Light_Time", Day.getLightSleepTime());
		Summary.put("Sleep_Wake_Time", Day.getWakeUpTime());
		int Start = 48 * 60, End = 0;
		String[] Keys = { "Deep_Sleep", "Ligh_Sleep", "Wake_Up" };
		for (int i = 0; i < Sleep.size(); i++)
			for (HashMap<String, Object> Segment : Sleep.get(i)) {
				Start = Math.min(Start, (Integer) Segment.get(Keys[i] + "_Time"));
				End = Math.max(End, (Integer) Segment.get(Keys[i] + "_Time") + (Integer) Segment.get(Keys[i] + "_Duration"));
			}
		Summary.put("Sleep_Start_Time", End == 0 ? 0 : Start / 60);
		Summary.put("Sleep_End_Time", (End + 59) / 60);
		return Summary;
	}

	private static ArrayList<HashMap<String, Object>> SleepGraph(int Type, ArrayList<ArrayList<HashMap<String, Object>>> Sleep) {
		return Type < Sleep.size() ? Sleep.get(Type) : new ArrayList<HashMap<String, Object>>();
	}

	public int Analog_getZoomLevel() {
		return Analog_Zoom;
	}

	public void Analog_ChangeZoomLevel(boolean ZoomIn) {
		Analog_Zoom = Math.max(0, Math.min(3, Analog_Zoom + (ZoomIn ? 1 : -1)));
	}

	// Keeps the days of a period read from its first day on.
	private void Analog_LoadReport(int Period, Calendar First, ArrayList<Data_Daily> Set) {
		while (Analog_Report.size() < 3)
			Analog_Report.add(new ArrayList<Data_Daily>());
		Analog_ReportStart[Period] = (Calendar) First.clone();
		Analog_Report.set(Period, Set);
	}

	public void Analog_LoadWeeklyData(Calendar Week) {
		Calendar First = (Calendar) Week.clone();
		while (First.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
			First.add(Calendar.DATE, -1);
		String[] Dates = new String[7];
		Calendar Day = (Calendar) First.clone();
		for (int i = 0; i < 7; i++, Day.add(Calendar.DATE, 1))
			Dates[i] = new SimpleDateFormat("yy-MM-dd").format(Day.getTime());
		Analog_LoadReport(0, First, db.Analog_DailyReadWeekData(Prefs.getString("Setting_Analog_Device_ID", "---"), Dates));
	}

	public void Analog_LoadMonthlyData(Calendar Month) {
		Calendar First = (Calendar) Month.clone();
		First.set(Calendar.DAY_OF_MONTH, 1);
		Analog_LoadReport(1, First, db.Analog_DailyReadSetData(Prefs.getString("Setting_Analog_Device_ID", "---"), new SimpleDateFormat("yy-MM").format(First.getTime())));
	}

	public void Analog_LoadYearData(Calendar Year) {
		Calendar First = (Calendar) Year.clone();
		First.set(Calendar.DAY_OF_YEAR, 1);
		Analog_LoadReport(2, First, db.Analog_DailyReadSetData(Prefs.getString("Setting_Analog_Device_ID", "---"), new SimpleDateFormat("yy").format(First.getTime())));
	}

	// The daily average over the days of the period that have data.
	public HashMap<String, Object> Analog_getReportSummary(int Period) {
		return ReportSummary(Period, Analog_ReportStart[Period], Analog_Report.size() < 3 ? null : Analog_Report.get(Period));
	}

	// The history of the wristband and the analog watch: a period's (0 week, 1 month, 2 year) days
	// read from its first day Start. The summary is the daily average over the days with data (a
	// day the device sent empty is none), a day stored again under another time zone
	// ("yy-MM-dd_N") counted once.
	private HashMap<String, Object> ReportSummary(int Period, Calendar Start, ArrayList<Data_Daily> Days) {
		HashMap<String, Object> Summary = EmptyReportSummary(Period);
		if (Days == null)
			return Summary;
		String Prefix = new String[] { "Weekly_", "Monthly_", "Year_" }[Period];
		Summary.put("Weekly_Summary_Start", new SimpleDateFormat("yy-MM-dd").format(Start.getTime()));
		long[] Sums = new long[6];
		java.util.HashSet<String> Dates = new java.util.HashSet<String>();
		for (Data_Daily One : Days) {
			int Sleep = One.getDeepSleepTime() + One.getLightSleepTime() + One.getWakeUpTime();
			int[] Values = { One.getStep(), One.getDistance(), One.getCalories(), One.getActiveTime(), Sleep, One.getDeepSleepTime() };
			for (int i = 0; i < 6; i++)
				Sums[i] += Values[i];
			if (ReportHasData(One))
				Dates.add(One.getDate().substring(0, 8));
		}
		String[] Keys = { "Step", "Distance", "Calories", "Active", "Sleep", "Deep_Sleep" };
		for (int i = 0; i < 6 && !Dates.isEmpty(); i++)
			Summary.put(Prefix + "Summary_" + Keys[i], (int) (Sums[i] / Dates.size()));
		return Summary;
	}

	private static boolean ReportHasData(Data_Daily One) {
		return One.getStep() != 0 || One.getDistance() != 0 || One.getCalories() != 0 || One.getActiveTime() != 0
				|| One.getDeepSleepTime() + One.getLightSleepTime() + One.getWakeUpTime() != 0;
	}

	// km to miles where the user chose imperial units (the screens then label distances "mile").
	private double Miles() {
		return Prefs.getBoolean("Setting_User_isMetric", true) ? 1 : 0.621371192;
	}

	// The summary keys WB_history and Analog_history read for period 0 (week), 1 (month), 2 (year),
	// all 0: a period without data.
	private HashMap<String, Object> EmptyReportSummary(int Period) {
		HashMap<String, Object> Summary = new HashMap<String, Object>();
		String Prefix = new String[] { "Weekly_", "Monthly_", "Year_" }[Period];
		for (String Key : new String[] { "Step", "Distance", "Calories", "Active", "Sleep", "Deep_Sleep" })
			Summary.put(Prefix + "Summary_" + Key, 0);
		return Summary;
	}

	public ArrayList<HashMap<String, Object>> Analog_getReportGraph(int Period, int Type) {
		return ReportGraph(Period, Type, Analog_ReportStart[Period], Analog_Report.size() < 3 ? null : Analog_Report.get(Period), null);
	}

	// The bars of a period's days (see ReportSummary): Type 0 distance (0.01 km, mile on imperial),
	// 1 kcal, 2 steps, 3 sleep, 4 active minutes, 5 the heart-rate average of the days in HR (the
	// wristband's). Week and month: one bar per day with data, at its day of the period, a day
	// stored again under another time zone in its own slot N+1. Year: 53 week slots, each the
	// daily average of the week's days with data.
	private ArrayList<HashMap<String, Object>> ReportGraph(int Period, int Type, Calendar Start, ArrayList<Data_Daily> Days,
			ArrayList<HashMap<String, String>> HR) {
		TreeMap<String, Integer> Values = new TreeMap<String, Integer>();
		if (Type == 5) {
			for (HashMap<String, String> Day : HR == null ? new ArrayList<HashMap<String, String>>() : HR)
				if (Day.get("HeartRate_Average") != null && Integer.valueOf(Day.get("HeartRate_Average")) > 0)
					Values.put(Day.get("Date"), Integer.valueOf(Day.get("HeartRate_Average")));
		} else
			for (Data_Daily One : Days == null ? new ArrayList<Data_Daily>() : Days)
				if (ReportHasData(One))
					Values.put(One.getDate(), new int[] { (int) (One.getDistance() / 100000 * Miles()), One.getCalories(), One.getStep(),
							One.getDeepSleepTime() + One.getLightSleepTime() + One.getWakeUpTime(), One.getActiveTime() }[Type]);
		ArrayList<HashMap<String, Object>> Graph = new ArrayList<HashMap<String, Object>>();
		int[] Sums = new int[53], Counts = new int[53];
		java.util.HashSet<String> Counted = new java.util.HashSet<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		for (String Date : Values.keySet()) {
			int Day;
			try {
				Day = (int) ((sdf.parse(Date).getTime() - sdf.parse(sdf.format(Start.getTime())).getTime() + 3600000) / 86400000);
			} catch (Exception e) {
				continue;
			}
			if (Period == 2) {
				Sums[Math.min(52, Day / 7)] += Values.get(Date);
				if (Counted.add(Date.substring(0, 8)))
					Counts[Math.min(52, Day / 7)]++;
				continue;
			}
			HashMap<String, Object> Bar = new HashMap<String, Object>();
			Bar.put("Report_Data_Bar", Day);
			Bar.put("Report_Data_TimeZone", Date.length() <= 8 ? 0 : Integer.valueOf(Date.substring(9)) + 1);
			Bar.put("Report_Data_Bar_Value", Values.get(Date));
			Graph.add(Bar);
		}
		for (int Week = 0; Period == 2 && Week < 53; Week++) {
			HashMap<String, Object> Bar = new HashMap<String, Object>();
			Bar.put("Report_Data_Bar", Week);
			Bar.put("Report_Data_TimeZone", 0);
			Bar.put("Report_Data_Bar_Value", Counts[Week] == 0 ? 0 : Sums[Week] / Counts[Week]);
			Graph.add(Bar);
		}
		return Graph;
	}

	//---------------------- Scale ----------------------

	private Scale_BLE ScaleLink;

	private Scale_BLE ScaleLink() {
		if (ScaleLink == null)
			ScaleLink = new Scale_BLE(this, Prefs, db);
		return ScaleLink;
	}

	public void Scale_ScanningDevice() {
		ScaleLink().Scan();
	}

	public void Scale_ConnectDevice() {
		ScaleLink().ConnectPaired();
	}

	public boolean Scale_ConnectionStatus() {
		return ScaleLink().isConnected();
	}

	public void Scale_UnbindDevice() {
		ScaleLink().Disconnect();
	}

	public void Scale_Imm_UnbindDevice() {
		ScaleLink().Disconnect();
	}

	public void Scale_UnpairClear() {
		ScaleLink().Disconnect();
		ScaleLink().getUnknown().clear();
	}

	/** Every scale user loses its slot and scale: no scale holds them any more. */
	public void ClearScale_UserNumber() {
		for (HashMap<String, String> User : db.ScaleUser_ReadData("%"))
			db.ScaleUser_UpdateUserNo(User.get("UUID"), 0);
	}

	public void SetScaleUnit() {
		ScaleLink().SetUnit();
	}

	public void Scale_GetDeviceUser() {
		ScaleLink().GetUsers();
	}

	public void Scale_GetUnknownMeasurement() {
		ScaleLink().GetUnknown();
	}

	/** Writes a scale account that Settings_Scale_Account_add_edit saved to the scale. */
	public void ScaleUser_SendAccount(String UUID) {
		ScaleLink().SetAccount(UUID);
		DataSynchronization();
	}

	/** Every scale user (the root first), keys Name, UUID, Root, Number ("0" = no slot). */
	public ArrayList<HashMap<String, String>> Read_DataBaseScale() {
		RootUser_Get();
		return db.ScaleUser_ReadData("%");
	}

	public String RootUser_Get() {
		return ScaleLink().RootUser();
	}

	public String CheckUSerName(String UUID) {
		return db.ScaleUser_ReadListName(UUID);
	}

	/** The accounts of the paired scale, rows marked with their scale_user id. */
	public ArrayList<HashMap<String, String>> Scale_getUserList() {
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> User : db.ScaleUser_ReadData(Prefs.getString("Setting_Scale_Device_ID", "---"))) {
			HashMap<String, String> Row = new HashMap<String, String>();
			Row.put("Setting_Scale_Account_ID", "@#!" + User.get("PrimaryKey") + "!#@");
			Row.put("Setting_Scale_Account_Key", User.get("UUID"));
			Row.put("Setting_Scale_Account_Name", User.get("Name"));
			Row.put("Setting_Scale_Account_No", User.get("Number"));
			Row.put("Setting_Scale_Account_Birthday", User.get("Birth"));
			Row.put("Setting_Scale_Account_Gender", User.get("Gender"));
			List.add(Row);
		}
		return List;
	}

	public void ScaleUser_DeleteAccount(String Key, boolean Root) {
		db.DeleteTable_Create(3, Key);
		ScaleLink().DeleteAccount(Key);
	}

	public Data_Scale Scale_getOneData() {
		return db.getScaleData_Largest(Prefs.getString("Setting_Scale_USER_UUID", "---"));
	}

	public ArrayList<HashMap<String, String>> Scale_getHistoryList() {
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();
		SimpleDateFormat sdf_db = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf = new SimpleDateFormat(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy");
		for (Data_Scale data : Scale_getAllData()) {
			HashMap<String, String> Row = new HashMap<String, String>();
			Row.put("Scale_History_ID", "@#!" + data.getPrimary_Key() + "!#@");
			Row.put("Scale_History_24Hr", Prefs.getBoolean("Setting_User_24_Hour", true) ? "T" : "F");
			Row.put("Scale_History_Time", data.getTime());
			try {
				Row.put("Scale_History_Date", sdf.format(sdf_db.parse(data.getDate())));
			} catch (Exception e) {
				Row.put("Scale_History_Date", data.getDate());
			}
			Row.put("Scale_History_Weight", Scale_BLE.WeightText(Prefs, data.getWeight()));
			Row.put("Scale_History_BMI", String.format("%.1f", data.getBMI() / 100.0));
			List.add(Row);
		}
		return List;
	}

	/** The shown user's records, newest first. */
	public ArrayList<Data_Scale> Scale_getAllData() {
		return db.getScaleData("", Prefs.getString("Setting_Scale_USER_UUID", "---"));
	}

	public Data_Scale Scale_getEditList(int PrimaryKey) {
		return db.getScaleData(PrimaryKey);
	}

	public void Scale_submitform(boolean isEdit, Data_Scale data) {
		if (isEdit) {
			db.updateScaleData(data);
		} else {
			ArrayList<Data_Scale> Dataset = new ArrayList<Data_Scale>();
			Dataset.add(data);
			db.createScaleData(Dataset);
		}
	}

	public void Scale_DeleteWorkout(int PrimaryKey) {
		String UniqueCode = db.Check_ScaleUniqueCode(PrimaryKey);
		if (UniqueCode == null || UniqueCode.equals(""))
			UniqueCode = Prefs.getString("Setting_User_Unique_Code", "---") + "-" + PrimaryKey;
		db.DeleteTable_Create(1, UniqueCode);
		db.deleteScaleData(PrimaryKey);
	}

	/** The scale's unknown readings as last fetched, keys Setting_Scale_Unknown_Date/Time/Weight. */
	public ArrayList<HashMap<String, String>> Scale_getUnknownList() {
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();
		SimpleDateFormat sdf_db = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf = new SimpleDateFormat(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy");
		for (Data_Scale data : ScaleLink().getUnknown()) {
			HashMap<String, String> Row = new HashMap<String, String>();
			try {
				Row.put("Setting_Scale_Unknown_Date", sdf.format(sdf_db.parse(data.getDate())));
			} catch (Exception e) {
				Row.put("Setting_Scale_Unknown_Date", data.getDate());
			}
			Row.put("Setting_Scale_Unknown_Time", data.getTime().substring(0, 5));
			Row.put("Setting_Scale_Unknown_Weight", Scale_BLE.WeightText(Prefs, data.getWeight()));
			List.add(Row);
		}
		return List;
	}

	public void Scale_AssignWorkout(int PrimaryKey) {
		ScaleLink().AssignUnknown(PrimaryKey);
	}

	public void Scale_DeleteUnknown(int PrimaryKey) {
		ScaleLink().DeleteUnknown(PrimaryKey);
	}

	public Data_Scale Scale_GetLastest(String UUID) {
		return db.getScaleData_Largest(UUID);
	}

	public void Scale_UpdateWeight(String UUID, int Weight, int BodyFat) {
		ScaleLink().UpdateWeight(UUID, Weight, BodyFat);
	}

	//---------------------- Blood pressure ----------------------

	// The meter's link (Bluetooth SIG Blood Pressure profile), made on the first pairing.
	private BloodPressure_BLE BloodPressure_link;

	public void BloodPressure_ScanningDevice() {
		if (BloodPressure_link == null)
			BloodPressure_link = new BloodPressure_BLE(this, db);
		BloodPressure_link.ScanningDevice();
	}

	/** The newest reading of the user chosen in Setting_Blood_User; null if there is none. */
	public Data_BloodPressure BloodPressure_getOneData() {
		ArrayList<Data_BloodPressure> dataset = BloodPressure_getAllData();
		return dataset.isEmpty() ? null : dataset.get(0);
	}

	/** One row a reading, newest first; the ID carries the primary key between "@#!" and "!#@". */
	public ArrayList<HashMap<String, String>> BloodPressure_getHistoryList() {
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();
		SimpleDateFormat sdf_db = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf_show = new SimpleDateFormat(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy");
		for (Data_BloodPressure data : BloodPressure_getAllData()) {
			HashMap<String, String> oneData = new HashMap<String, String>();
			String Date = data.getDate();
			try {
				Date = sdf_show.format(sdf_db.parse(Date));
			} catch (Exception e) {
			}
			oneData.put("BloodPressure_History_ID", "@#!" + data.getPrimaryKey() + "!#@");
			oneData.put("BloodPressure_History_24Hr", Prefs.getBoolean("Setting_User_24_Hour", true) ? "T" : "F");
			oneData.put("BloodPressure_History_Time", data.getTime());
			oneData.put("BloodPressure_History_Date", Date);
			oneData.put("BloodPressure_History_Pulse", String.valueOf(data.getPulse()));
			oneData.put("BloodPressure_History_Sys", String.valueOf(data.getSystolic()));
			oneData.put("BloodPressure_History_Dia", String.valueOf(data.getDiastolic()));
			List.add(oneData);
		}
		return List;
	}

	/** Every reading of the user chosen in Setting_Blood_User, newest first. */
	public ArrayList<Data_BloodPressure> BloodPressure_getAllData() {
		return db.getBloodPressureData("", Prefs.getInt("Setting_Blood_User", 1));
	}

	public Data_BloodPressure BloodPressure_getEditList(int PrimaryKey) {
		return db.getBloodPressureData(PrimaryKey);
	}

	public void BloodPressure_submitform(boolean isEdit, Data_BloodPressure data) {
		if (isEdit)
			db.updateBloodPressureData(data);
		else
			db.addBloodPressureData(data, Prefs.getString("Setting_User_Unique_Code", "---"));
		DataSynchronization();
	}

	/** The server knows a reading by its unique code, or by user code + "-" + key when it has none. */
	public void BloodPressure_DeleteWorkout(int PrimaryKey) {
		String UniqueCode = db.Check_BPUniqueCode(PrimaryKey);
		if (UniqueCode == null || UniqueCode.equals(""))
			UniqueCode = Prefs.getString("Setting_User_Unique_Code", "---") + "-" + PrimaryKey;
		db.DeleteTable_Create(0, UniqueCode);
		db.deleteBloodPressureData(PrimaryKey);
	}

	//---------------------- Pulse oximeter ----------------------

	/** Whether the selected Setting_Pulse_User_Name is a registered user. */
	public boolean PulseUserExist() {
		return db.PulseUserExist(Prefs.getString("Setting_Pulse_User_Name", "---"));
	}

	public ArrayList<String> GetPulsoximeterUser() {
		// The screens take the first user as the default one, so a fresh install gets one.
		if (db.ReadPulsoximeterUserdata().isEmpty())
			CreatePulsoximeterUser(getString(R.string.Settings_Sub_USER));
		return db.ReadPulsoximeterUserdata();
	}

	/** A user is a row of the oximeter table with SpO2 -1. */
	public void CreatePulsoximeterUser(String User) {
		Calendar Now = Calendar.getInstance();
		db.CreatePulsoximeterData(new Data_Pulsoximeter(User, new SimpleDateFormat("yyyy-MM-dd").format(Now.getTime()),
				new SimpleDateFormat("HH:mm:ss").format(Now.getTime()), -1, 0, 0),
				Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	/** Renames the user's rows; the chosen user keeps being chosen under the new name. */
	public void Pulse_ChangeUser(String Old_User, String New_User) {
		db.UpdatePulsoximeterUserData(Old_User, New_User);
		if (Old_User.equals(Prefs.getString("Setting_Pulse_User_Name", "---")))
			Prefs.edit().putString("Setting_Pulse_User_Name", New_User).commit();
	}

	/** The server knows a user's records by the user name (poID). */
	public void Pulse_DeleteUser(String User) {
		db.DeleteTable_Create(6, User);
		db.DeletePulsoximeterUserData(User);
	}

	public ArrayList<HashMap<String, String>> Pulse_getUserList() {
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();
		for (String User : GetPulsoximeterUser()) {
			HashMap<String, String> Map = new HashMap<String, String>();
			Map.put("Setting_Pulse_Account_Name", User);
			List.add(Map);
		}
		return List;
	}

	// The oximeter's link, the record the main page shows (0 = newest) and the flag that tells
	// the open dashboard to reload after a change.
	private Pulse_BLE Pulse_Link;
	private int Pulse_Counter = 0;
	private volatile boolean Pulse_Refresh = false;

	/** Connects to the paired oximeter (Setting_Pulse_Device_ID); its samples come as broadcasts. */
	public void Pulse_DirectConnect() {
		String Device_ID = Prefs.getString("Setting_Pulse_Device_ID", "---");
		if (Device_ID.equals("---"))
			return;
		if (Pulse_Link == null)
			Pulse_Link = new Pulse_BLE(this);
		Pulse_Link.Connect(Device_ID);
	}

	public void Pulse_CancelConnect() {
		if (Pulse_Link != null)
			Pulse_Link.Disconnect();
	}

	public boolean Pulse_Need_Refresh() {
		return Pulse_Refresh;
	}

	public void Pulse_Refreshed() {
		Pulse_Refresh = false;
	}

	/** After a change of the records: the dashboard reloads and the sync runs. */
	public void Pulse_Data_Finish() {
		Pulse_Refresh = true;
	}

	/** The number of records of the chosen user. */
	public int Pulse_getMainPageDate() {
		return Pulse_getAllData().size();
	}

	public void Pulse_setCounter(int Counter) {
		Pulse_Counter = Counter;
	}

	public Data_Pulsoximeter Pulse_getOneData() {
		ArrayList<Data_Pulsoximeter> Data = Pulse_getAllData();
		if (Pulse_Counter < 0 || Pulse_Counter >= Data.size())
			return null;
		return Data.get(Pulse_Counter);
	}

	/** Date: yyyy-MM-dd. */
	public boolean Pulse_DataExist(String Date) {
		return !db.getPulseData(Date, Prefs.getString("Setting_Pulse_User_Name", "---")).isEmpty();
	}

	/** Index of the nearest record before (Left) or after the day, or -1. */
	public int Pulse_DataConnectionPoint(boolean Left, Calendar Date) {
		String Day = new SimpleDateFormat("yyyy-MM-dd").format(Date.getTime());
		ArrayList<Data_Pulsoximeter> Data = Pulse_getAllData();
		int Point = -1;
		for (int i = 0; i < Data.size(); i++) {
			int Compare = Data.get(i).get_Date().compareTo(Day);
			if (Left && Compare < 0)
				return i;
			if (!Left && Compare > 0)
				Point = i;
		}
		return Point;
	}

	/** Index of the newest record of the day, or -1. */
	public int Pulse_DataLoaction(String Date) {
		ArrayList<Data_Pulsoximeter> Data = Pulse_getAllData();
		for (int i = 0; i < Data.size(); i++)
			if (Data.get(i).get_Date().equals(Date))
				return i;
		return -1;
	}

	public void Pulse_EditSaveRecord(Data_Pulsoximeter data, boolean isEdit) {
		if (isEdit)
			db.UpdatePulsoximeterData(data, data.getPrimaryKey());
		else
			db.CreatePulsoximeterData(data, Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public Data_Pulsoximeter Pulse_ReadEditData(int PrimaryKey) {
		return db.ReadPulsoximeterOnedata(PrimaryKey);
	}

	public void Pulse_DeleteWorkout(int PrimaryKey) {
		String UniqueCode = db.Check_PulseUniqueCode(PrimaryKey);
		if (UniqueCode == null || UniqueCode.equals(""))
			UniqueCode = Prefs.getString("Setting_User_Unique_Code", "---") + "-" + PrimaryKey;
		db.DeleteTable_Create(5, UniqueCode);
		db.DeletePulsoximeterData(PrimaryKey);
	}

	/** The chosen user's records, newest first, as the history rows show them. */
	public ArrayList<HashMap<String, String>> Pulse_getHistoryList() {
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();
		SimpleDateFormat Stored = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat Shown = new SimpleDateFormat(
				Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy");
		for (Data_Pulsoximeter data : Pulse_getAllData()) {
			HashMap<String, String> Map = new HashMap<String, String>();
			Map.put("Pulse_History_ID", "@#!" + data.getPrimaryKey() + "!#@");
			Map.put("Pulse_History_24Hr", Prefs.getBoolean("Setting_User_24_Hour", true) ? "T" : "F");
			Map.put("Pulse_History_Time", data.get_Time());
			String Date = data.get_Date();
			try {
				Date = Shown.format(Stored.parse(Date));
			} catch (Exception e) {
			}
			Map.put("Pulse_History_Date", Date);
			Map.put("Pulse_History_Pulse", String.valueOf(data.get_Pulse()));
			Map.put("Pulse_History_SpO2", String.valueOf(data.get_SpO2()));
			Map.put("Pulse_History_PI", String.format("%.1f", (double) data.get_PI() / 10));
			List.add(Map);
		}
		return List;
	}

	/** The chosen user's records, newest first. */
	public ArrayList<Data_Pulsoximeter> Pulse_getAllData() {
		return db.ReadPulsoximeterdata(Prefs.getString("Setting_Pulse_User_Name", "---"));
	}
}
