package com.gardenia.stayfit.application;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TreeMap;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.gardenia.stayfit.hrm.fileformat.WorkoutData;
import com.gardenia.stayfit.internet.UserInfomation;
import com.gardenia.stayfit.watch.BLEwatch_lap;
import com.gardenia.stayfit.watch.BLEwatch_point;
import com.gardenia.stayfit.watch.BLEwatch_summary;
import com.solviria.sdk.stayfit.Watch_SDK;
import com.zenlabex.R;

/**
 * The app's Application: every screen casts getApplicationContext() to it and reaches the
 * devices, the database and the sync server through its members. Members marked TODO wait for
 * their module's issue and return nothing yet.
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
		// TODO Sync: Versioncode, UserInfo and the version report (NewToPhoneRunnable)
	}

	//---------------------- App / maintenance ----------------------

	public void CreateTableforGPS() {
		db.CreateGPSSummaryTable();
	}

	public void SaveDBtoSDCard() {
		db.copyDBToSDCard();
	}

	public void FillBloodPressureDB() {
		db.Refill_BloodPressure(Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void FillHeartRateDB() {
		db.Refill_HeartRate(Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void FillGPSDB() {
		db.Refill_GPS(Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void FillScaleDB() {
		db.Refill_Scale(Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void FillPulsOximeterDB() {
		db.Refill_PulsOximeter(Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void FillActivityTrackerDB() {
		db.Refill_ActivityTracker(Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	public void FillAnalogWatchWDB() {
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
		String Birthday = Prefs.getString("Setting_User_Birthday", "1980-01-01");
		Calendar Today = Calendar.getInstance();
		int Month = Integer.valueOf(Birthday.substring(5, 7));
		int Day = Integer.valueOf(Birthday.substring(8, 10));
		int Age = Today.get(Calendar.YEAR) - Integer.valueOf(Birthday.substring(0, 4));
		if (Today.get(Calendar.MONTH) + 1 < Month
				|| (Today.get(Calendar.MONTH) + 1 == Month && Today.get(Calendar.DAY_OF_MONTH) < Day))
			Age--;
		return Age;
	}

	// The scale's BMI/BMR and limits use the profile's age, height (cm) and gender.
	public int GetUserAge() {
		return GetRootAge();
	}

	public int GetUserHeight() {
		return Prefs.getInt("Setting_User_Height", 165);
	}

	public boolean GetUserMale() {
		return Prefs.getBoolean("Setting_User_isMale", true);
	}

	public void CheckingFirmware() {
		// TODO Sync
	}

	public int FirmwareStatus() {
		// TODO Sync
		return 0;
	}

	public void StopAllScanning() {
		// TODO Wristband
	}

	public void DataSynchronization() {
		// TODO Sync
	}

	public String CheckWB_LastUpdate() {
		return db.sync_FindLastUpdateWB();
	}

	public String CheckWB_LastID() {
		return db.sync_FindLastWB();
	}

	//---------------------- Wristband ----------------------

	public boolean WB_ConnectionStatus() {
		// TODO Wristband
		return false;
	}

	public void WB_ConnectDevice() {
		// TODO Wristband
	}

	public void WB_DisconnectDevice() {
		// TODO Wristband
	}

	public void WB_DisConnectDevice() {
		// TODO Wristband
	}

	public void WB_DisconnectDevice_back() {
		// TODO Wristband
	}

	public void WB_ScanningDevice() {
		// TODO Wristband
	}

	public void WB_immStopScanning() {
		// TODO Wristband
	}

	public void WristBandStart_Connect() {
		// TODO Wristband
	}

	public void WristBandStart_ReadBitmap() {
		// TODO Wristband
	}

	public void WristBand_FirmwareUpdate(File Firmware) {
		// TODO Wristband
	}

	public int WristBand_FirmwareUpdate_Percentage() {
		// TODO Wristband
		return 0;
	}

	public void WristBand_PowerDown() {
		// TODO Wristband
	}

	public void WristBand_Setting_SetAlarm() {
		// TODO Wristband
	}

	public void WristBand_Setting_SetGoal() {
		// TODO Wristband
	}

	public void WristBand_Setting_SetLast_TimeMode() {
		// TODO Wristband
	}

	public void WristBand_Setting_SetOtherSetting() {
		// TODO Wristband
	}

	public void WristBand_Setting_SetSleep() {
		// TODO Wristband
	}

	public void WristBand_Setting_SetStride() {
		// TODO Wristband
	}

	public void WristBand_UpdateAlertSetting_HeartRate() {
		// TODO Wristband
	}

	public void WristBand_UpdateDisplaySetting_HeartRate() {
		// TODO Wristband
	}

	public void WristBand_UpdateLoggingSetting_HeartRate() {
		// TODO Wristband
	}

	public void WB_InitDate() {
		// TODO Wristband
	}

	public Calendar DayChange(boolean Next) {
		// TODO Wristband
		return null;
	}

	public void SetDBTime(Calendar Time) {
		// TODO Wristband
	}

	public boolean TodayArrow() {
		// TODO Wristband
		return false;
	}

	public void LoadDailyData() {
		// TODO Wristband
	}

	public boolean isToday() {
		// TODO Wristband
		return false;
	}

	public int getWB_BatteryLevel() {
		// TODO Wristband
		return 0;
	}

	public ArrayList<HashMap<String, Object>> getDailyGraph(int Type) {
		// TODO Wristband
		return new ArrayList<HashMap<String, Object>>();
	}

	public HashMap<String, Object> getDailySummary(boolean Activity) {
		// TODO Wristband
		return new HashMap<String, Object>();
	}

	public ArrayList<HashMap<String, Object>> getSleepGraph(int Type) {
		// TODO Wristband
		return new ArrayList<HashMap<String, Object>>();
	}

	public int getZoomLevel() {
		// TODO Wristband
		return 0;
	}

	public void ChangeZoomLevel(boolean ZoomIn) {
		// TODO Wristband
	}

	public int getHRZoomLevel() {
		// TODO Wristband
		return 0;
	}

	public void ChangeZoomLevelHR(boolean ZoomIn) {
		// TODO Wristband
	}

	public void LoadWeeklyData(Calendar Week) {
		// TODO Wristband
	}

	public void LoadMonthlyData(Calendar Month) {
		// TODO Wristband
	}

	public void LoadYearData(Calendar Year) {
		// TODO Wristband
	}

	public HashMap<String, Object> getReportSummary(int Period) {
		// TODO Wristband: the sums of the period loaded; until then every period reads as empty
		return EmptyReportSummary(Period);
	}

	public ArrayList<HashMap<String, Object>> getReportGraph(int Period, int Type) {
		// TODO Wristband
		return new ArrayList<HashMap<String, Object>>();
	}

	public ArrayList<HashMap<String, String>> HeartRate_getHistoryList() {
		// TODO Wristband
		return new ArrayList<HashMap<String, String>>();
	}

	public Data_HeartRate HeartRate_getHistoryData(String Date) {
		return db.HeartRateReadData_byDate(Date);
	}

	public void WB_HeartRate_DeleteWorkout(String Date) {
		// TODO Wristband
	}

	//---------------------- Chest strap ----------------------

	public void HRM_ConnectDevice(boolean Setting) {
		// TODO Chest strap
	}

	public boolean HRM_ConnectionStatus() {
		// TODO Chest strap
		return false;
	}

	public void HRM_ScanningDevice() {
		// TODO Chest strap
	}

	public void HRM_CancelScanning() {
		// TODO Chest strap
	}

	public void HRM_Imm_UnbindDevice() {
		// TODO Chest strap
	}

	public void HRM_FirmwareUpdate(File Firmware) {
		// TODO Chest strap
	}

	public boolean GetRecordingStatus() {
		// TODO Chest strap
		return false;
	}

	public int HRM_getActivityType() {
		// TODO Chest strap
		return 0;
	}

	public void HRM_setActivityType(int Type) {
		// TODO Chest strap
	}

	public ArrayList<HashMap<String, String>> Chest_getHistoryList() {
		// TODO Chest strap
		return new ArrayList<HashMap<String, String>>();
	}

	public void Chest_LoadHistoryDate(String Date) {
		// TODO Chest strap
	}

	public SummaryData Chest_getHistory_Summary() {
		// TODO Chest strap
		return null;
	}

	public ArrayList<WorkoutData> Chest_getHistory_Pt() {
		// TODO Chest strap
		return new ArrayList<WorkoutData>();
	}

	public ArrayList<LapData> Chest_getHistory_Lap() {
		// TODO Chest strap
		return new ArrayList<LapData>();
	}

	public boolean HRM_alreadyEdit() {
		// TODO Chest strap
		return false;
	}

	public void HRM_DeleteWorkout(String Date) {
		// TODO Chest strap
	}

	public void syncdl_addHRData(SummaryData data) {
		// TODO Chest strap
	}

	public void syncdl_editHRData(SummaryData data, String OriginalDate) {
		// TODO Chest strap
	}

	//---------------------- GPS watch ----------------------

	public void GPSWatch_ConnectDevice() {
		// TODO GPS watch
	}

	public void GPSWatch_ConnectDevice_Setting() {
		// TODO GPS watch
	}

	public void GPSWatch_DisconnectDevice() {
		// TODO GPS watch
	}

	public void GPSWatch_DisconnectDevice_unpair() {
		// TODO GPS watch
	}

	public void GPSWatch_StopDummy() {
		// TODO GPS watch
	}

	public void GPS_ScanningDevice() {
		// TODO GPS watch
	}

	public void GPSWatch_FirmwareUpdate(File Firmware) {
		// TODO GPS watch
	}

	public int GPSWatch_FirmwareUpdate_Percentage() {
		// TODO GPS watch
		return 0;
	}

	public void ChanegConfigSettingAndSend() {
		// TODO GPS watch
	}

	public ArrayList<HashMap<String, String>> GPS_getHistoryList() {
		// TODO GPS watch
		return new ArrayList<HashMap<String, String>>();
	}

	public void GPS_LoadHistoryDate(String Date) {
		// TODO GPS watch
	}

	public BLEwatch_summary GPS_getHistory_Summary() {
		// TODO GPS watch
		return null;
	}

	public ArrayList<BLEwatch_point> GPS_getHistory_Pt() {
		// TODO GPS watch
		return new ArrayList<BLEwatch_point>();
	}

	public ArrayList<BLEwatch_lap> GPS_getHistory_Lap() {
		// TODO GPS watch
		return new ArrayList<BLEwatch_lap>();
	}

	public void GPSWatch_DeleteWorkout(String Date) {
		// TODO GPS watch
	}

	public void GPS_syncdl_addHRData(BLEwatch_summary data) {
		// TODO GPS watch
	}

	public void GPS_syncdl_editHRData(BLEwatch_summary data, String OriginalDate) {
		// TODO GPS watch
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
					Analog_Connected = intent.getBooleanExtra("Connection_Status", false);
				}
			};
			IntentFilter Filter = new IntentFilter("com.stayfit.analog.connection.status");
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

	// Type 0 steps, 1 kcal, 2 distance, 3 active minutes, summed into the zoom level's slots
	// of the day: 30 (level 0), 15 (1), 5 (2) or 1 minute (3).
	public ArrayList<HashMap<String, Object>> Analog_getDailyGraph(int Type) {
		int Slot = new int[] { 30, 15, 5, 1 }[Analog_Zoom];
		TreeMap<Integer, Integer> Bars = new TreeMap<Integer, Integer>();
		Calendar Time = Calendar.getInstance();
		for (Data_Fourbyte Minute : Analog_Minutes) {
			if (Minute.getSleepStatus())
				continue;
			Time.setTimeInMillis(Minute.getStartTime());
			int Bar = (Time.get(Calendar.HOUR_OF_DAY) * 60 + Time.get(Calendar.MINUTE)) / Slot;
			int Value = new int[] { Minute.getStep_or_Move(), Minute.getCalories(), Minute.getDistance(),
					Minute.getActiveStatus() ? 1 : 0 }[Type];
			Bars.put(Bar, (Bars.containsKey(Bar) ? Bars.get(Bar) : 0) + Value);
		}
		ArrayList<HashMap<String, Object>> Graph = new ArrayList<HashMap<String, Object>>();
		for (Integer Bar : Bars.keySet()) {
			HashMap<String, Object> One = new HashMap<String, Object>();
			One.put("Data_Number_Bar", Bar);
			One.put("Data_Value", Bars.get(Bar));
			Graph.add(One);
		}
		return Graph;
	}

	// Activity: the day's totals. Sleep: its minutes by kind, and the first and last hour of
	// the sleep segments on the sleep chart's time line.
	public HashMap<String, Object> Analog_getDailySummary(boolean Activity) {
		HashMap<String, Object> Summary = new HashMap<String, Object>();
		if (Activity) {
			Summary.put("Summary_Step", Analog_Daily.getStep());
			Summary.put("Summary_Calories", Analog_Daily.getCalories());
			Summary.put("Summary_Distance", Analog_Daily.getDistance());
			Summary.put("Summary_Active_Minute", Analog_Daily.getActiveTime());
			return Summary;
		}
		Summary.put("Sleep_Deep_Time", Analog_Daily.getDeepSleepTime());
		Summary.put("Sleep_Light_Time", Analog_Daily.getLightSleepTime());
		Summary.put("Sleep_Wake_Time", Analog_Daily.getWakeUpTime());
		Summary.put("Sleep_Total_Time",
				Analog_Daily.getDeepSleepTime() + Analog_Daily.getLightSleepTime() + Analog_Daily.getWakeUpTime());
		int Start = Integer.MAX_VALUE, End = 0;
		String[][] Keys = { { "Deep_Sleep_Time", "Deep_Sleep_Duration" }, { "Ligh_Sleep_Time", "Ligh_Sleep_Duration" },
				{ "Wake_Up_Time", "Wake_Up_Duration" } };
		for (int Kind = 0; Kind < 3; Kind++)
			for (HashMap<String, Object> Segment : Analog_Sleep.get(Kind)) {
				Start = Math.min(Start, (Integer) Segment.get(Keys[Kind][0]));
				End = Math.max(End, (Integer) Segment.get(Keys[Kind][0]) + (Integer) Segment.get(Keys[Kind][1]));
			}
		Summary.put("Sleep_Start_Time", Start == Integer.MAX_VALUE ? 0 : Start / 60);
		Summary.put("Sleep_End_Time", Start == Integer.MAX_VALUE ? 0 : (End + 59) / 60);
		return Summary;
	}

	public ArrayList<HashMap<String, Object>> Analog_getSleepGraph(int Type) {
		return Analog_Sleep.isEmpty() ? new ArrayList<HashMap<String, Object>>() : Analog_Sleep.get(Type);
	}

	public int Analog_getZoomLevel() {
		return Analog_Zoom;
	}

	public void Analog_ChangeZoomLevel(boolean ZoomIn) {
		Analog_Zoom = Math.max(0, Math.min(3, Analog_Zoom + (ZoomIn ? 1 : -1)));
	}

	// Reads the days of a period from its first day on, each day once.
	private void Analog_LoadReport(int Period, Calendar First, int Days) {
		while (Analog_Report.size() < 3)
			Analog_Report.add(new ArrayList<Data_Daily>());
		Analog_ReportStart[Period] = (Calendar) First.clone();
		ArrayList<Data_Daily> Set = new ArrayList<Data_Daily>();
		Calendar Day = (Calendar) First.clone();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		for (int i = 0; i < Days; i++) {
			Data_Daily One = db.Analog_DailyReadData(Prefs.getString("Setting_Analog_Device_ID", "---"), sdf.format(Day.getTime()));
			if (!One.getDate().equals("----"))
				Set.add(One);
			Day.add(Calendar.DATE, 1);
		}
		Analog_Report.set(Period, Set);
	}

	public void Analog_LoadWeeklyData(Calendar Week) {
		Calendar First = (Calendar) Week.clone();
		while (First.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
			First.add(Calendar.DATE, -1);
		Analog_LoadReport(0, First, 7);
	}

	public void Analog_LoadMonthlyData(Calendar Month) {
		Calendar First = (Calendar) Month.clone();
		First.set(Calendar.DAY_OF_MONTH, 1);
		Analog_LoadReport(1, First, First.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void Analog_LoadYearData(Calendar Year) {
		Calendar First = (Calendar) Year.clone();
		First.set(Calendar.DAY_OF_YEAR, 1);
		Analog_LoadReport(2, First, First.getActualMaximum(Calendar.DAY_OF_YEAR));
	}

	// The daily average over the days of the period that have data.
	public HashMap<String, Object> Analog_getReportSummary(int Period) {
		HashMap<String, Object> Summary = EmptyReportSummary(Period);
		String Prefix = new String[] { "Weekly_", "Monthly_", "Year_" }[Period];
		Summary.put("Weekly_Summary_Start", new SimpleDateFormat("yy-MM-dd").format(Analog_ReportStart[Period].getTime()));
		if (Analog_Report.size() < 3 || Analog_Report.get(Period).isEmpty())
			return Summary;
		long[] Sums = new long[6];
		for (Data_Daily One : Analog_Report.get(Period)) {
			int Sleep = One.getDeepSleepTime() + One.getLightSleepTime() + One.getWakeUpTime();
			int[] Values = { One.getStep(), One.getDistance(), One.getCalories(), One.getActiveTime(), Sleep, One.getDeepSleepTime() };
			for (int i = 0; i < 6; i++)
				Sums[i] += Values[i];
		}
		String[] Keys = { "Step", "Distance", "Calories", "Active", "Sleep", "Deep_Sleep" };
		for (int i = 0; i < 6; i++)
			Summary.put(Prefix + "Summary_" + Keys[i], (int) (Sums[i] / Analog_Report.get(Period).size()));
		return Summary;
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

	// Type 0 distance, 1 kcal, 2 steps, 3 sleep, 4 active minutes. Week and month: one bar per
	// day with data, at its day of the period. Year: 53 week slots, each the daily average of
	// the week's days with data.
	public ArrayList<HashMap<String, Object>> Analog_getReportGraph(int Period, int Type) {
		ArrayList<HashMap<String, Object>> Graph = new ArrayList<HashMap<String, Object>>();
		int[] Sums = new int[53], Counts = new int[53];
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		for (Data_Daily One : Analog_Report.size() < 3 ? new ArrayList<Data_Daily>() : Analog_Report.get(Period)) {
			int Day;
			try {
				Day = (int) ((sdf.parse(One.getDate()).getTime() - sdf.parse(sdf.format(Analog_ReportStart[Period].getTime())).getTime()
						+ 3600000) / 86400000);
			} catch (Exception e) {
				continue;
			}
			int Value = new int[] { One.getDistance(), One.getCalories(), One.getStep(),
					One.getDeepSleepTime() + One.getLightSleepTime() + One.getWakeUpTime(), One.getActiveTime() }[Type];
			if (Period == 2) {
				Sums[Math.min(52, Day / 7)] += Value;
				Counts[Math.min(52, Day / 7)]++;
				continue;
			}
			HashMap<String, Object> Bar = new HashMap<String, Object>();
			Bar.put("Report_Data_Bar", Day);
			Bar.put("Report_Data_TimeZone", 0);
			Bar.put("Report_Data_Bar_Value", Value);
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

	public void Scale_ScanningDevice() {
		// TODO Scale
	}

	public void Scale_ConnectDevice() {
		// TODO Scale
	}

	public boolean Scale_ConnectionStatus() {
		// TODO Scale
		return false;
	}

	public void Scale_UnbindDevice() {
		// TODO Scale
	}

	public void Scale_Imm_UnbindDevice() {
		// TODO Scale
	}

	public void Scale_UnpairClear() {
		// TODO Scale
	}

	public void ClearScale_UserNumber() {
		// TODO Scale
	}

	public void SetScaleUnit() {
		// TODO Scale
	}

	public void Scale_GetDeviceUser() {
		// TODO Scale
	}

	public void Scale_GetUnknownMeasurement() {
		// TODO Scale
	}

	public ArrayList<HashMap<String, String>> Read_DataBaseScale() {
		// TODO Scale
		return new ArrayList<HashMap<String, String>>();
	}

	public String RootUser_Get() {
		// TODO Scale
		return "";
	}

	public String CheckUSerName(String UUID) {
		// TODO Scale
		return "";
	}

	public ArrayList<HashMap<String, String>> Scale_getUserList() {
		// TODO Scale
		return new ArrayList<HashMap<String, String>>();
	}

	public void ScaleUser_DeleteAccount(String Key, boolean Root) {
		// TODO Scale
	}

	public Data_Scale Scale_getOneData() {
		// TODO Scale
		return null;
	}

	public ArrayList<HashMap<String, String>> Scale_getHistoryList() {
		// TODO Scale
		return new ArrayList<HashMap<String, String>>();
	}

	public ArrayList<Data_Scale> Scale_getAllData() {
		// TODO Scale
		return new ArrayList<Data_Scale>();
	}

	public Data_Scale Scale_getEditList(int PrimaryKey) {
		return db.getScaleData(PrimaryKey);
	}

	public void Scale_submitform(boolean isEdit, Data_Scale data) {
		// TODO Scale
	}

	public void Scale_DeleteWorkout(int PrimaryKey) {
		// TODO Scale
	}

	public ArrayList<HashMap<String, String>> Scale_getUnknownList() {
		// TODO Scale
		return new ArrayList<HashMap<String, String>>();
	}

	public void Scale_AssignWorkout(int PrimaryKey) {
		// TODO Scale
	}

	public void Scale_DeleteUnknown(int PrimaryKey) {
		// TODO Scale
	}

	public Data_Scale Scale_GetLastest(String UUID) {
		// TODO Scale
		return null;
	}

	public void Scale_UpdateWeight(String UUID, int Weight, int BodyFat) {
		// TODO Scale
	}

	//---------------------- Blood pressure ----------------------

	public void BloodPressure_ScanningDevice() {
		// TODO Blood pressure
	}

	public Data_BloodPressure BloodPressure_getOneData() {
		// TODO Blood pressure
		return null;
	}

	public ArrayList<HashMap<String, String>> BloodPressure_getHistoryList() {
		// TODO Blood pressure
		return new ArrayList<HashMap<String, String>>();
	}

	public ArrayList<Data_BloodPressure> BloodPressure_getAllData() {
		// TODO Blood pressure
		return new ArrayList<Data_BloodPressure>();
	}

	public Data_BloodPressure BloodPressure_getEditList(int PrimaryKey) {
		return db.getBloodPressureData(PrimaryKey);
	}

	public void BloodPressure_submitform(boolean isEdit, Data_BloodPressure data) {
		// TODO Blood pressure
	}

	public void BloodPressure_DeleteWorkout(int PrimaryKey) {
		// TODO Blood pressure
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

	public void Pulse_DeleteUser(String User) {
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
	private com.gardenia.stayfit.pulse.Pulse_BLE Pulse_Link;
	private int Pulse_Counter = 0;
	private volatile boolean Pulse_Refresh = false;

	/** Connects to the paired oximeter (Setting_Pulse_Device_ID); its samples come as broadcasts. */
	public void Pulse_DirectConnect() {
		String Device_ID = Prefs.getString("Setting_Pulse_Device_ID", "---");
		if (Device_ID.equals("---"))
			return;
		if (Pulse_Link == null)
			Pulse_Link = new com.gardenia.stayfit.pulse.Pulse_BLE(this);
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
