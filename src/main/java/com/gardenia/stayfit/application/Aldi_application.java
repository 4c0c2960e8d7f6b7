package com.gardenia.stayfit.application;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenvinia.data.Data_HeartRate;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.gardenia.stayfit.hrm.HRM_BLE;
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.gardenia.stayfit.hrm.fileformat.WorkoutData;
import com.gardenia.stayfit.internet.UserInfomation;
import com.gardenia.stayfit.watch.BLEwatch_lap;
import com.gardenia.stayfit.watch.BLEwatch_point;
import com.gardenia.stayfit.watch.BLEwatch_summary;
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

	public boolean AnalogWatch_GetStatus() {
		// TODO Analog
		return false;
	}

	public void AnalogWatch_ConnectingDevice() {
		// TODO Analog
	}

	public void AnalogWatch_GetWatchStatus() {
		// TODO Analog
	}

	public void AnalogWatch_Distroy() {
		// TODO Analog
	}

	public void AnalogWatch_Pairing() {
		// TODO Analog
	}

	public void AnalogWatch_StopConnect() {
		// TODO Analog
	}

	public void AnalogWatch_Disconnect() {
		// TODO Analog
	}

	public void AnalogWatch_ClearTemp() {
		// TODO Analog
	}

	public void AnalogWatch_PagingBLE() {
		// TODO Analog
	}

	public void AnalogWatch_StopAnalog() {
		// TODO Analog
	}

	public void AnalogWatch_GetCurrentData() {
		// TODO Analog
	}

	public void AnalogWatch_SyncBeep() {
		// TODO Analog
	}

	public void AnalogWatch_SyncDisplay() {
		// TODO Analog
	}

	public void AnalogWatch_DisplaySetting() {
		// TODO Analog
	}

	public void AnalogWatch_AutoSleep() {
		// TODO Analog
	}

	public void AnalogWatch_SyncAlarm() {
		// TODO Analog
	}

	public void AnalogWatch_SyncAlarm_New1() {
		// TODO Analog
	}

	public void AnalogWatch_SyncAlarm_New2() {
		// TODO Analog
	}

	public void AnalogWatch_SyncAlarm_New3() {
		// TODO Analog
	}

	public void AnalogWatch_SyncGoalSetting_New() {
		// TODO Analog
	}

	public void AnalogWatch_SyncPersonal() {
		// TODO Analog
	}

	public void AnalogWatch_UpdateStride() {
		// TODO Analog
	}

	public void AnalogWatch_SyncAlert(int Type) {
		// TODO Analog
	}

	public void AnalogWatch_NotificationTesting(int Type) {
		// TODO Analog
	}

	public void AnalogWatch_SyncAnalog(int Hour, int Minute, int Second) {
		// TODO Analog
	}

	public void AnalogWatch_FirmwareUpdate(String Path) {
		// TODO Analog
	}

	public void Analog_FTPUpdate(String Quintic_Path, String Tenx_Path) {
		// TODO Analog
	}

	public void Analog_FactoryDefault() {
		// TODO Analog
	}

	public void Analog_LoadDailyData() {
		// TODO Analog
	}

	public boolean Analog_isToday() {
		// TODO Analog
		return false;
	}

	public ArrayList<HashMap<String, Object>> Analog_getDailyGraph(int Type) {
		// TODO Analog
		return new ArrayList<HashMap<String, Object>>();
	}

	public HashMap<String, Object> Analog_getDailySummary(boolean Activity) {
		// TODO Analog
		return new HashMap<String, Object>();
	}

	public ArrayList<HashMap<String, Object>> Analog_getSleepGraph(int Type) {
		// TODO Analog
		return new ArrayList<HashMap<String, Object>>();
	}

	public int Analog_getZoomLevel() {
		// TODO Analog
		return 0;
	}

	public void Analog_ChangeZoomLevel(boolean ZoomIn) {
		// TODO Analog
	}

	public void Analog_LoadWeeklyData(Calendar Week) {
		// TODO Analog
	}

	public void Analog_LoadMonthlyData(Calendar Month) {
		// TODO Analog
	}

	public void Analog_LoadYearData(Calendar Year) {
		// TODO Analog
	}

	public HashMap<String, Object> Analog_getReportSummary(int Period) {
		// TODO Analog: the sums of the period loaded; until then every period reads as empty
		return EmptyReportSummary(Period);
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
		// TODO Analog
		return new ArrayList<HashMap<String, Object>>();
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

	public void Pulse_ChangeUser(String Old_User, String New_User) {
		db.UpdatePulsoximeterUserData(Old_User, New_User);
	}

	public void Pulse_DeleteUser(String User) {
		db.DeletePulsoximeterUserData(User);
	}

	public ArrayList<HashMap<String, String>> Pulse_getUserList() {
		// TODO Pulse
		return new ArrayList<HashMap<String, String>>();
	}

	public void Pulse_DirectConnect() {
		// TODO Pulse
	}

	public void Pulse_CancelConnect() {
		// TODO Pulse
	}

	public boolean Pulse_Need_Refresh() {
		// TODO Pulse
		return false;
	}

	public void Pulse_Refreshed() {
		// TODO Pulse
	}

	public void Pulse_Data_Finish() {
		// TODO Pulse
	}

	public int Pulse_getMainPageDate() {
		// TODO Pulse
		return 0;
	}

	public void Pulse_setCounter(int Counter) {
		// TODO Pulse
	}

	public Data_Pulsoximeter Pulse_getOneData() {
		// TODO Pulse
		return null;
	}

	public boolean Pulse_DataExist(String Date) {
		// TODO Pulse
		return false;
	}

	public int Pulse_DataConnectionPoint(boolean Left, Calendar Date) {
		// TODO Pulse
		return -1;
	}

	public int Pulse_DataLoaction(String Date) {
		// TODO Pulse
		return -1;
	}

	public void Pulse_EditSaveRecord(Data_Pulsoximeter data, boolean isEdit) {
		// TODO Pulse
	}

	public Data_Pulsoximeter Pulse_ReadEditData(int PrimaryKey) {
		return db.ReadPulsoximeterOnedata(PrimaryKey);
	}

	public void Pulse_DeleteWorkout(int PrimaryKey) {
		// TODO Pulse
	}

	public ArrayList<HashMap<String, String>> Pulse_getHistoryList() {
		// TODO Pulse
		return new ArrayList<HashMap<String, String>>();
	}

	public ArrayList<Data_Pulsoximeter> Pulse_getAllData() {
		// TODO Pulse
		return new ArrayList<Data_Pulsoximeter>();
	}
}
