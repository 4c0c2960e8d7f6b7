package com.gardenia.stayfit.ulity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.gardenia.stayfit.hrm.fileformat.WorkoutData;
import com.gardenia.stayfit.watch.BLEwatch_lap;
import com.gardenia.stayfit.watch.BLEwatch_point;
import com.gardenia.stayfit.watch.BLEwatch_summary;
import com.gardenia.stayfit.internet.UserInfomation;
import com.gardenia.stayfit.settings.AsyncTaskResult;
import com.gardenia.stayfit.settings.Settings_User;
import com.zenlabex.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

/**
 * Receiver of MainActivity's hourly alarm. On "Synchronization" it reports the app version and asks
 * the server for the wristband data since the last upload (DownloadTask), and sends the version
 * request again (ResendTask) when no reply came within RESEND_DELAY.
 */
public class UpdateManager extends BroadcastReceiver implements AsyncTaskResult<String> {

	/**
	 * The app's version code, read from the package on each alarm.
	 */
	static String Versioncode = "";
	UserInfomation UserInfo;
	SharedPreferences Prefs;
	Aldi_application Aldi_app;
	/**
	 * What the last request was; 101 is the wristband download.
	 */
	int SendingType = 0;

	private Context context;
	private Timer ResendTimer;

	/**
	 * 30 s for a reply before the version request goes again.
	 */
	private static final long RESEND_DELAY = 30000;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"Synchronization".equals(intent.getStringExtra("Alarm_Action")))
			return;
		this.context = context;
		Aldi_app = (Aldi_application) context.getApplicationContext();
		Prefs = context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		try {
			Versioncode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Both tasks read UserInfo, so it is filled before either starts.
		UserInfo = LoginPacket();
		new Thread(new DownloadTask(this)).start();
		ResendTimer = new Timer();
		ResendTimer.schedule(new ResendTask(this), RESEND_DELAY);
	}

	@Override
	public void taskFinish(String result) {
		// A reply came, so the version request is not sent again.
		ResendTimer.cancel();
		Log.d("DebugMessage", "Synchronization reply " + SendingType + ": " + result);
		if (SendingType == 101) {
			DatabaseHandler db = new DatabaseHandler(context);
			StoreDownload(db, Prefs.getString("Setting_User_Unique_Code", "---"), result, "wbDB");
			db.close();
		}
	}

	/**
	 * Stores the records of one kind of a download reply, {"bpDB":[...],"wbDB":[...],...}, each
	 * record as it was uploaded (ServerCommunication's builders): blood pressure (bpDB), scale
	 * (scaleDB), oximeter (poDB), chest strap (hrDB) and GPS watch (gpsDB) workouts with their track
	 * and laps, wristband (wbDB) and analog watch days with their minutes (awDB).
	 */
	public static void StoreDownload(DatabaseHandler db, String Code, String Reply, String Kind) {
		ArrayList<Data_BloodPressure> BP = new ArrayList<Data_BloodPressure>();
		ArrayList<Data_Pulsoximeter> PO = new ArrayList<Data_Pulsoximeter>();
		ArrayList<HashMap<String, String>> Users = new ArrayList<HashMap<String, String>>();
		ArrayList<SummaryData> Chest = new ArrayList<SummaryData>();
		ArrayList<BLEwatch_summary> GPS = new ArrayList<BLEwatch_summary>();
		ArrayList<Data_Daily> Days = new ArrayList<Data_Daily>();
		ArrayList<ArrayList<Data_Fourbyte>> Minutes = new ArrayList<ArrayList<Data_Fourbyte>>();
		try {
			JSONArray List = new JSONObject(Reply).optJSONArray(Kind);
			for (int i = 0; List != null && i < List.length(); i++) {
				JSONObject One = List.getJSONObject(i);
				String Date = One.optString("dateAndTime").split(" ")[0];
				String Time = One.optString("dateAndTime").substring(Date.length()).trim();
				String Comment = One.has("comment") ? One.getString("comment").replace("\n", "#@!") : null;
				if (Kind.equals("bpDB")) {
					Data_BloodPressure data = new Data_BloodPressure(0, One.optInt("userID"), Date, Time, One.optInt("sys"), One.optInt("dia"),
							One.optInt("hr"), One.optString("cardiac").equals("1"), One.optString("resting").equals("1"), Comment,
							One.has("meditation") ? One.getString("meditation").replace("\n", "#@!") : null);
					data.setUniqueCode(One.optString("rowID"));
					data.setManual(One.optString("manual").equals("1"));
					BP.add(data);
				} else if (Kind.equals("scaleDB")) {
					Data_Scale data = new Data_Scale(One.optString("UUID"), One.optInt("userID"), Date, Time,
							(int) Math.round(One.optDouble("muscle") * 10), (int) Math.round(One.optDouble("bonemass")),
							(int) Math.round(One.optDouble("weight")), (int) Math.round(One.optDouble("bodyfat") * 10),
							(int) Math.round(One.optDouble("water") * 10), One.optInt("bmr"), One.optInt("amr"),
							(int) Math.round(One.optDouble("bmi") * 100));
					data.setUniqueCode(One.optString("rowID"));
					data.setComment(Comment);
					data.setManual(One.optString("manual").equals("1"));
					db.sync_addScaleData(data, Code);
				} else if (Kind.equals("scaleUUID")) {
					// A scale account (see SyncScaleUser), on no scale of this phone yet.
					HashMap<String, String> User = new HashMap<String, String>();
					User.put("Name", One.optString("user_name"));
					User.put("UUID", One.optString("uuid"));
					User.put("Root", One.optString("scale_root").equals("1") ? "Y" : "N");
					User.put("Level", One.optString("scale_level"));
					User.put("Height", One.optString("height"));
					User.put("Birth", One.optString("birthday"));
					User.put("Gender", One.optString("gender"));
					Users.add(User);
				} else if (Kind.equals("poDB")) {
					Data_Pulsoximeter data = new Data_Pulsoximeter(One.optString("username"), Date, Time, One.optInt("spo2"),
							(int) Math.round(One.optDouble("PI") * 10), One.optInt("pulse"));
					data.setUniqueCode(One.optString("rowID"));
					data.setComment(Comment);
					PO.add(data);
				} else if (Kind.equals("hrDB") || Kind.equals("gpsDB")) {
					// Track "index,lat,lon,elevation,hr,speed,km|..." (200: no position), laps
					// "number,duration,distance,lat,lon,hr,speed,calories|..." (see SyncChest, SyncWatch).
					String Start = One.optString("dateAndTime");
					long Start_ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Start).getTime();
					if (Kind.equals("hrDB")) {
						SummaryData data = new SummaryData(One.optInt("sporttype"), Start_ms, One.optDouble("distance"), One.optInt("duration"), One.optString("calories"), Start);
						data.setHR_Vlow(One.optInt("level_1"));
						data.setHR_Low(One.optInt("level_2"));
						data.setHR_High(One.optInt("level_3"));
						data.setHR_Vhigh(One.optInt("level_4"));
						data.setHeartRate(One.optInt("heartrate"));
						data.setUniqueCode(One.optString("rowID"));
						data.setComment(Comment == null ? "" : Comment);
						data.setManual(One.optString("manual"));
						ArrayList<WorkoutData> Points = new ArrayList<WorkoutData>();
						for (double[] v : Values(One.optString("track_string"), 7))
							Points.add(new WorkoutData(Start, (int) v[0], v[3], (int) v[4], v[5], v[1] == 200 ? 0 : v[1], v[2] == 200 ? 0 : v[2]));
						ArrayList<LapData> Laps = new ArrayList<LapData>();
						for (double[] v : Values(One.optString("lap_string"), 8))
							Laps.add(new LapData(Start, (int) v[0], v[2], String.format(Locale.US, "%d:%02d:%02d", (int) v[1] / 3600, (int) v[1] / 60 % 60, (int) v[1] % 60),
									v[6], "", v[3], v[4], v[7], (int) v[5]));
						data.SetPoint_Dataset(Points);
						data.SetLap_Dataset(Laps);
						Chest.add(data);
					} else {
						BLEwatch_summary data = new BLEwatch_summary(One.optInt("sporttype"), Start_ms, Start, One.optDouble("distance"), One.optDouble("speed"),
								One.optInt("duration"), (int) Math.round(One.optDouble("calories") * 100), One.optInt("heartrate"), One.optInt("level_4"), One.optInt("level_2"),
								One.optInt("level_3"), One.optInt("level_1"), One.optString("rowID"), "");
						data.setComment(One.optString("comment"));
						data.setManual(One.optString("manual"));
						ArrayList<BLEwatch_point> Points = new ArrayList<BLEwatch_point>();
						for (double[] v : Values(One.optString("track_string"), 7)) {
							BLEwatch_point point = new BLEwatch_point(v[1] == 200 ? 0 : v[1], v[2] == 200 ? 0 : v[2], (int) v[4], (int) v[3]);
							point.setSpeed(v[5]);
							point.setDistance((int) v[6] * 10);
							Points.add(point);
						}
						ArrayList<BLEwatch_lap> Laps = new ArrayList<BLEwatch_lap>();
						for (double[] v : Values(One.optString("lap_string"), 8))
							Laps.add(new BLEwatch_lap(Start, (int) v[0], v[2], (int) v[1], v[6], "", v[3], v[4], (int) v[7], (int) v[5]));
						data.SetPoint_Dataset(Points);
						data.SetLap_Dataset(Laps);
						GPS.add(data);
					}
				} else {
					// A day: distance sent in units of 10^7, calories of 10^4; its minutes as
					// "minute,distance,steps,calories,active,move" joined by "-" (see SyncWB).
					Data_Daily data = new Data_Daily(Date.substring(2), (int) Math.round(One.optDouble("distance") * 10000000),
							One.optInt("step"), (int) Math.round(One.optDouble("calorie") * 10000), One.optInt("deepSleep"), One.optInt("lightSleep"),
							One.optInt("awakeSleep"), One.optInt("activetime"));
					data.setDeviceID(One.optString("wb_device"));
					data.SetPrimaryKey(One.optString("rowID"));
					Days.add(data);
					Calendar Day = Calendar.getInstance();
					Day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(Date));
					ArrayList<Data_Fourbyte> DayMinutes = new ArrayList<Data_Fourbyte>();
					for (String Minute : One.optString("mindata").split("-")) {
						String[] v = Minute.split(",");
						if (v.length < 6)
							continue;
						boolean Sleep = Integer.valueOf(v[5]) > 0;
						Data_Fourbyte minute = new Data_Fourbyte(0, Integer.valueOf(v[1]), Integer.valueOf(Sleep ? v[5] : v[2]),
								Integer.valueOf(v[3]), Sleep, v[4].equals("1"));
						minute.setDeviceID(data.getDeviceID());
						// StringToMinute sends the minute of the day less one (midnight stays 0).
						int Of_Day = Integer.valueOf(v[0]);
						minute.setStartTime(Day.getTimeInMillis() + (Of_Day == 0 ? 0 : Of_Day + 1) * 60000L);
						DayMinutes.add(minute);
					}
					if (!DayMinutes.isEmpty())
						Minutes.add(DayMinutes);
				}
			}
		} catch (Exception e) {
			Log.d("DebugMessage", "Download not stored: " + e.toString());
		}
		if (!BP.isEmpty())
			db.sync_createBloodPressureData(BP, Code);
		if (!PO.isEmpty())
			db.sync_createPulseData(PO, Code);
		if (!Users.isEmpty())
			db.ScaleUser_CreateData(Users, "---");
		if (!Chest.isEmpty())
			db.sync_createHRData(Chest, Code);
		if (!GPS.isEmpty())
			db.sync_createGPSData(GPS, Code);
		if (Kind.equals("wbDB")) {
			db.sync_createWBData(Days);
			db.sync_createWBData_minute(Minutes);
		} else if (Kind.equals("awDB")) {
			db.sync_createAnalogData(Days);
			db.sync_createAnalogData_minute(Minutes);
		}
	}

	/** The numbers of each "|"-separated entry that has all of them. */
	private static ArrayList<double[]> Values(String Text, int Count) {
		ArrayList<double[]> List = new ArrayList<double[]>();
		for (String Entry : Text.split("\\|")) {
			String[] v = Entry.split(",");
			if (v.length < Count)
				continue;
			double[] Numbers = new double[Count];
			for (int i = 0; i < Count; i++)
				Numbers[i] = Double.valueOf(v[i]);
			List.add(Numbers);
		}
		return List;
	}

	/**
	 * The profile, goals and device flags as the server takes them, the same packet Settings_Chest
	 * sends.
	 */
	UserInfomation LoginPacket() {
		return LoginPacket(context, Prefs);
	}

	/** The same packet for any screen: the app's version report and the profile's register and login use it. */
	public static UserInfomation LoginPacket(Context context, SharedPreferences Prefs) {
		UserInfomation Info = new UserInfomation(Prefs.getString("Setting_User_Email", ""),
				Prefs.getString("Setting_User_Password", ""),
				Prefs.getString("Setting_User_Password", ""),
				Prefs.getString("Setting_User_Family_Name", ""),
				Prefs.getString("Setting_User_Given_Name", ""),
				(Prefs.getBoolean("Setting_User_isMale", true) ? "m" : "f"),
				Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(0, 4),
				Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(5, 7),
				Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(8, 10),
				String.valueOf(Prefs.getInt("Setting_User_Height", 165)),
				String.valueOf(Prefs.getInt("Setting_User_Weight", 1760) / 10),
				Settings_User.ReadCountry(context).get(Prefs.getInt("Setting_User_Country", 81)),
				String.valueOf(Prefs.getInt("Setting_Band_Daily_Step", 10000)),
				String.format(Locale.US, "%.1f", (double) (Prefs.getInt("Setting_Band_Daily_Distance", 6000)) / 1000.0),
				String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories", 3000)),
				String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000)),
				String.format(Locale.US, "%.1f", (double) (Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000)) / 1000.0),
				String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000)));
		Info.Set_newsletter(Prefs.getBoolean("Setting_User_Sync_Newsletter", true) ? "1" : "0");
		Info.Set_phone_Band(Build.MANUFACTURER);
		Info.Set_phone_type(Build.MODEL);
		Info.Set_street(Prefs.getString("Setting_User_Street", ""));
		Info.Set_nr(Prefs.getString("Setting_User_NR", ""));
		Info.Set_zip(Prefs.getString("Setting_User_Zip", ""));
		Info.Set_city(Prefs.getString("Setting_User_City", ""));
		Info.Set_system_unit(Prefs.getBoolean("Setting_User_isMetric", true) ? "metric" : "imperial");
		Info.Set_system_hour(Prefs.getBoolean("Setting_User_24_Hour", true) ? "24" : "12");
		Info.Set_system_date(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "D-m" : "m-d");
		Info.Set_auto_sync(Prefs.getBoolean("Setting_User_Sync_Auto", true) ? "1" : "0");
		Info.Set_system_weekday(Prefs.getBoolean("Setting_User_is_Monday_First", true) ? "1" : "0");
		Info.Set_UpdateTime(Calendar.getInstance());
		Info.setDevice_BPM(Prefs.getBoolean("Device_BPM", false));
		Info.setDevice_HRM(Prefs.getBoolean("Device_HRM", false));
		Info.setDevice_SCALE(Prefs.getBoolean("Device_SCALE", false));
		Info.setDevice_WB(Prefs.getBoolean("Device_WB", false));
		Info.setDevice_GPS(Prefs.getBoolean("Device_GPS", false));
		Info.setDevice_AW(Prefs.getBoolean("Device_AW", false));
		Info.setDevice_PO(Prefs.getBoolean("Device_PO", false));
		Info.setStone_unit(Prefs.getBoolean("Setting_Scale_isStone", false));
		// The root scale user, once the scale screens made one, goes with the register packet.
		DatabaseHandler db = new DatabaseHandler(context);
		HashMap<String, String> Root = db.ScaleUser_ReadData_Root();
		db.close();
		if (!Root.isEmpty()) {
			Info.setScale_UUID(Root.get("UUID"));
			Info.setScale_scale_level(Root.get("Level"));
			Info.setScale_scale_no(Root.get("Number"));
			Info.setScale_scale_device(Root.get("Scale"));
		}
		return Info;
	}
}
