/*
 * Runs a workout recording in a background Android service: a one-second timer reads the latest
 * GPS fix and heart rate, builds up distance, speed, pace, calories and laps, writes each second
 * to the database, and broadcasts display, chart, route and lap data inside the app. Start intents
 * steer the flow in this order: start (InitData, then the timer), pause toggle (the tick timer is
 * swapped for a 200 ms pause timer), manual lap (LapWrite), and end (final lap, summary row,
 * stopSelf). The location listener and the heart-rate receiver only overwrite the raw fields. Each
 * timer tick copies them once, so one tick always works on one position. Ticks, pause ticks and
 * LapWrite all lock the service instance, so a lap from the main thread never lands in the middle
 * of a tick.
 */
package com.gardenia.stayfit.hrm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.hrm.fileformat.BroadcastData;
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.hrm.fileformat.MovingAverage;
import com.gardenia.stayfit.hrm.fileformat.MovingAverage_Distance;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.gardenia.stayfit.hrm.fileformat.WorkoutData;
import com.gardenia.stayfit.ulity.XY_chart_dataset;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Started service that is never bound. State lives in instance fields that InitData resets at each
 * workout start. The display fields are static, so every instance of the class shares them.
 */
public class HRM_BackgroudService extends Service {

	/**
	 * App preferences. The alert thresholds and switches are read again on every tick, so a
	 * changed setting takes effect on the next second.
	 */
	private SharedPreferences Prefs;
	// ****************Service Control Paramters******************//
	private Timer workoutT = null;
	/**
	 * Exists only while paused. It drives PauseResume and is cancelled on resume, on end, or when
	 * the clock reaches its limit.
	 */
	private Timer pauseT;
	private boolean Pause;
	private boolean Recording;
	/**
	 * Pause toggle state. Each pause intent flips it, and the end path and clock-limit path flip
	 * it back before cancelling pauseT.
	 */
	private boolean Process_Pause;

	// ****************Heart Rate******************//
	private String workout_HearRate;
	private boolean user_isAutoLap;
	/**
	 * Alert cool-down. After a beep it is set to 14 and drops by one each tick, so alerts are at
	 * least 15 ticks apart.
	 */
	private int beating_counter = 0;
	private int HR_VHigh;
	private int HR_High;
	private int HR_Low;
	private int HR_VLow;
	/**
	 * Holds the three alert sounds. soundMap keys 1, 2 and 3 are used for the low, high and max
	 * alerts.
	 */
	private SoundPool Soundpool;
	private HashMap soundMap;
	// ****************Location******************//
	private LocationManager mlocManager;
	private LocationListener mlocListener;
	private double RawAltitude;
	/**
	 * Last accepted fix from the location listener. (0,0) means no fix yet, and the tick skips
	 * route and distance work for it.
	 */
	private LatLng RawLocation;
	/**
	 * Position from the previous tick. Distance is only measured once this is non-zero, so the
	 * first fix adds no distance.
	 */
	private LatLng PreLocation;
	private double PreAltitude;
	private double RawAccuracy;
	private int Speed_rest;

	// *************GPS LAP**********************************//
	private int GPG_Lost_Counter;
	/**
	 * Makes GPSLockSend fire only on the first location callback.
	 */
	private boolean GPSLocated = false;

	// *************Process******************//
	private SimpleDateFormat sdf;
	/**
	 * Set to midnight of the start day and moved on one second per tick, so its HH:mm:ss form is
	 * the elapsed duration.
	 */
	private Calendar Process_Clock;
	private long Process_StartTime;
	private String process_StringTime_S;
	/**
	 * Elapsed active seconds. It is the divisor for averages and picks the chart and path thinning
	 * steps; it goes up at the end of each tick.
	 */
	private int workoutS;
	/**
	 * Chart x value, counted up at the start of each tick. At each tick it is one ahead of
	 * workoutS.
	 */
	private int timecounter;
	private boolean user_isMale;
	/**
	 * Scaled weight from the start intent (default 1760). It is divided by 10 for the activity
	 * table and used as is in HeartRateToCalories.
	 */
	private int user_weight;
	private double workout_TotalDistance;
	private double workout_GainAlt;
	private double workout_LossAlt;
	private double workout_Calories;
	private double LAP_Calories;

	// ****************USER SET******************//
	private boolean user_isPace;
	private boolean user_isUnitKM;
	/**
	 * Auto-lap length in the user's unit. The auto-lap test converts kilometres to miles first
	 * when user_isUnitKM is false.
	 */
	private double user_lapdist;
	// ****************USER SET DISPLAY******************//
	private static int Display_Type;
	private static String Display_Duration;
	private static String Display_HeartRate;
	private static String Display_Distance;
	private static String Display_Pace;
	private static String Display_AvgPace;
	private static String Display_Speed;
	private static String Display_AvgSpeed;
	private static String Display_Elegain;
	private static String Display_Eleloss;
	private static String Display_Calories;
	private static String Display_LapNum;
	private static String Display_LapTime;
	/**
	 * Latest metric snapshot. It is rebuilt each tick and in PauseResume, and the pause snapshot
	 * forces current pace and speed to zero.
	 */
	private static BroadcastData Display_data;
	// ****************USER SET DISPLAY ,IMPERIAL******************//
	private static String Display_Distance_Imp;
	private static String Display_Pace_Imp;
	private static String Display_AvgPace_Imp;
	private static String Display_Speed_Imp;
	private static String Display_AvgSpeed_Imp;
	private static BroadcastData Display_data_Imp;

	// Values For unit conversion
	private double KMtoMilemulti = 0.621371192;
	// ***************Moving Average********************//
	private MovingAverage SpdMA;
	private MovingAverage AltMA;
	private MovingAverage PaMA;
	/**
	 * Four-sample average of raw per-tick speed. Its output feeds the 14-sample SpdMA and PaMA
	 * averages, which gives two stages of smoothing.
	 */
	private MovingAverage_Distance DistanceMA;

	// ***************Moving Average , IMPERIAL *******//
	private MovingAverage SpdMA_Imp;
	private MovingAverage AltMA_Imp;
	private MovingAverage PaMA_Imp;

	/**
	 * Route points sent to the map. It is copy-on-write, so a full-list send over many ticks works
	 * on one stable snapshot.
	 */
	private CopyOnWriteArrayList<LatLng> Display_Path;
	// ***************Chart Data********************//
	private ArrayList<XY_chart_dataset> SpeedData;
	private ArrayList<XY_chart_dataset> PaceData;
	private ArrayList<XY_chart_dataset> DistanceData;
	private ArrayList<XY_chart_dataset> HRData;

	// ***************Chart Data, IMPERIAL********************//
	private ArrayList<XY_chart_dataset> SpeedData_Imp;
	private ArrayList<XY_chart_dataset> PaceData_Imp;
	private ArrayList<XY_chart_dataset> DistanceData_Imp;

	// **********************LAP DATA***************************// User setting
	// paramters
	private double Lap_Distance;
	/**
	 * Seconds into the current lap. It sets the route sampling rate and the lap time, and LapWrite
	 * resets it to 0.
	 */
	private int Lap_Second;
	private int Lap_Number;
	/**
	 * Raised only by the auto-lap trigger. Lap_Number, which LapWrite raises, is the value that
	 * gets shown and stored.
	 */
	private int Lap_Number_sd;
	private int Lap_HR;
	/**
	 * Counts ticks that had a non-zero heart rate, so the lap average Lap_HR / Lap_HR_Counter
	 * leaves out seconds with no reading.
	 */
	private int Lap_HR_Counter;
	// **********************LAP DATA***************************// Process
	// paramters
	private int Pre_Lap_Number;
	private String Pre_Lap_Duration;

	// ****************DATA Container To Display******************//
	private static ArrayList<LapData> Display_Lap;

	// **********************LAP DATA, IMPERIAL********************//
	private static ArrayList<LapData> Display_Lap_Imp;

	private DatabaseHandler db;

	/**
	 * Action strings for the broadcasts this service sends. sendAppBroadcast limits delivery to
	 * this app's own package.
	 */
	public static final String SEND_GPS_LOCK = "com.aldi_project.backgroundrec.gpslock";
	public static final String SEND_DISPLAY_DATA = "com.aldi_project.backgroundrec.display";
	public static final String SEND_LAP_DATA = "com.aldi_project.backgroundrec.lap";
	public static final String SEND_GRAPH_DATA = "com.aldi_project.backgroundrec.graph";
	public static final String SEND_MAPROUTE_DATA = "com.aldi_project.backgroundrec.map";
	public static final String SEND_REC_PAUSE = "com.aldi_project.backgroundrec.rec";
	public static final String SEND_HR_STATUS = "com.aldi_project.backgroundrec.hrstatus";

	/**
	 * Partial wake lock held from onCreate to onDestroy, so the CPU and the timers keep running
	 * while the screen is off.
	 */
	protected static PowerManager.WakeLock cpuLock = null;

	/**
	 * Order matters here: GPS updates and the heart-rate receiver start before any workout, so a
	 * fix and a heart rate may already be known when the start intent arrives.
	 */
	@Override
	public void onCreate() {
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name),
				Context.MODE_PRIVATE);
		// For HeartRate Alert
		soundMap = new HashMap();
		// Up to 15 streams on the system audio stream. load returns sound ids that are stored
		// under keys 1 to 3 for the alert branches in the tick.
		Soundpool = new SoundPool(15, AudioManager.STREAM_SYSTEM, 5);
		soundMap.put(1,
				Soundpool.load(this, R.raw.hr_beep_1, 1));
		soundMap.put(2,
				Soundpool.load(this, R.raw.hr_beep_2, 1));
		soundMap.put(3,
				Soundpool.load(this, R.raw.hr_beep_3, 1));
		// Location updates are requested at creation, not at start, so the GPS lock broadcast can
		// come before recording starts.
		InitGPS();
		Process_Pause = false;
		workout_HearRate = "0";
		// ************Database*************//
		db = new DatabaseHandler(this);
		// ************BoradCast Receiver Init*************//
		RegisterBroadCast();
		// ************WakeLock*************//
		LockCPU();
		super.onCreate();
	}

	/**
	 * Each intent does one action, checked in priority order: activity-type change, start, pause
	 * toggle, lap, end. Under START_NOT_STICKY the system does not recreate the service after
	 * killing it unless start intents are still pending.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Boolean wktypechange = intent.getBooleanExtra(
				"WORKOUT_ACTIVITY_TYPE_CHANGE", false);
		// Changes only the activity type. It affects calories without a heart rate and the type in
		// later snapshots.
		if (wktypechange) {
			HRM_BackgroudService.this.Display_Type = intent.getIntExtra(
					"WWORKOUT_USER_SPORTTYPE", 0);
		} else {
			Boolean wkstart = intent.getBooleanExtra("WORKOUT_ACTION_START",
					false);
			// The workoutT == null check makes a repeated start intent do nothing while a workout
			// is running.
			if (wkstart && workoutT == null) {
				workoutT = new Timer();
				Recording = true;
				Pause = false;
				RecRecording();

				// Receiving Paramters
				HRM_BackgroudService.this.user_isMale = intent
						.getBooleanExtra("WORKOUT_USER_ISMALE", true);
				HRM_BackgroudService.this.user_isAutoLap = intent
						.getBooleanExtra("WORKOUT_USER_ISAUTOLAP", false);
				HRM_BackgroudService.this.user_isUnitKM = intent
						.getBooleanExtra("WORKOUT_USER_ISUNITKM", false);
				HRM_BackgroudService.this.user_weight = intent.getIntExtra(
						"WORKOUT_USER_WEIGHT", 1760);
				HRM_BackgroudService.this.user_isPace = intent
						.getBooleanExtra("WORKOUT_USER_ISPACE", true);
				HRM_BackgroudService.this.user_lapdist = intent
						.getDoubleExtra("WORKOUT_USER_LAPDIST", 1.0);
				HRM_BackgroudService.this.HR_VHigh = intent.getIntExtra(
						"WORKOUT_USER_HR_VHIGH", 0);
				HRM_BackgroudService.this.HR_High = intent.getIntExtra(
						"WORKOUT_USER_HR_HIGH", 0);
				HRM_BackgroudService.this.HR_Low = intent.getIntExtra(
						"WORKOUT_USER_HR_LOW", 0);
				HRM_BackgroudService.this.HR_VLow = intent.getIntExtra(
						"WORKOUT_USER_HR_VLOW", 0);
				HRM_BackgroudService.this.Display_Type = intent.getIntExtra(
						"WWORKOUT_USER_SPORTTYPE", 0);

				// InitData must run before scheduling, because the first tick at delay 0 reads
				// Process_Clock, RawLocation and the moving averages it creates.
				InitData();
				workoutT.schedule(new WorkoutProcess(), 0, 1000);
			} else {
				Boolean wkpause = intent.getBooleanExtra("WORKOUT_ACTION_PAUSE",
						false);
				if (wkpause) {
					// Flips the pause state. The first pause intent pauses and the next one
					// resumes.
					Process_Pause = Process_Pause ? false : true;
					WorkoutPause(Process_Pause);
				} else {
					Boolean wklap = intent.getBooleanExtra("WORKOUT_ACTION_LAP",
							false);
					if (wklap) {
						LapWrite();
					} else {
						Boolean wkend = intent.getBooleanExtra(
								"WORKOUT_ACTION_END", false);
						if (wkend) {
							// On end while paused, the pause timer is stopped so PauseResume stops
							// broadcasting a paused state after the end.
							if (Process_Pause) {
								Process_Pause = Process_Pause ? false : true;
								pauseT.cancel();
							}
							// workoutT is null if no start came first, or already cancelled after
							// a pause. The empty catch lets the end sequence carry on either way.
							try {
								workoutT.cancel();

							} catch (Exception e) {

							}
							Recording = false;
							Pause = false;
							try {

								// Writes the open lap as a final lap, even a short one, before the
								// summary is stored.
								LapWrite();
							} catch (Exception e) {

							}
							// Summary uses the last formatted distance and calories. removeUpdates
							// stops location callbacks before stopSelf leads to onDestroy.
							DatabaseSummaryWrite();
							RecEnd();
							mlocManager.removeUpdates(mlocListener);
							workoutT = null;
							stopSelf();
						}
					}
				}
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// ************BoradCast Receiver destroy*************//
		UnRegisterBroadCast();
		UnLockCPU();
		Soundpool.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * One-second tick. It updates heart-rate alerts, route, distance, calories, display strings,
	 * chart series, the per-second database row and laps, then sends broadcasts, all under the
	 * service lock.
	 */
	private class WorkoutProcess extends TimerTask {// Heart rate, time,distance ,and each Lap record is done by are handling here
		public void run() {
			synchronized (HRM_BackgroudService.this) {
			Process_Clock.add(Calendar.SECOND, 1);
			timecounter++;
			Display_Duration = sdf.format(Process_Clock.getTime());

			double ProSpeed = 0;
			double ProDistance = 0;
			// Copies the shared raw fix once, so a location callback on another thread cannot
			// change the position halfway through the tick.
			LatLng CalLocation = new LatLng(RawLocation.latitude,
					RawLocation.longitude);
			// ************HEART RATE*************//
			Display_HeartRate = workout_HearRate;

			// The receiver only stores non-negative integer strings, and "0" means no reading. A
			// threshold stored as 0 turns the max alert off.
			int compare_hr = Integer.valueOf(workout_HearRate);
			int limit_max = Prefs.getInt("Setting_Chest_Alert_Max", 0);
			int limit_high = Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180);
			int limit_low = Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60);
			// Checks max before high before low, so a reading above both max and high plays only
			// the max sound.
			if (beating_counter == 0) {
				if (compare_hr > 0) {
					if (limit_max > 0 && compare_hr >= limit_max) {
						if (Prefs.getBoolean("Setting_Chest_Alert_Max_On", false)) {
							Soundpool.play((Integer)soundMap.get(3), 1, 1, 0, 1, 1);
							beating_counter = 14;
						}
					} else if (compare_hr >= limit_high) {
						if (Prefs.getBoolean("Setting_Chest_Alert_High_On", false)) {
							Soundpool.play((Integer)soundMap.get(2), 1, 1, 0, 1, 1);
							beating_counter = 14;
						}
					} else if (compare_hr <= limit_low) {
						if (Prefs.getBoolean("Setting_Chest_Alert_Low_On", false)) {
							Soundpool.play((Integer)soundMap.get(1), 1, 1, 0, 1, 1);
							beating_counter = 14;
						}
					}
				}
			} else
				beating_counter--;

			// ************CAL Route *************//
			if ((CalLocation.latitude != 0) || (CalLocation.longitude != 0)) {
				LatLng path = new LatLng(CalLocation.latitude,
						CalLocation.longitude);
				// The first 60 seconds of each lap keep every point. After that only seconds
				// divisible by 4 are kept, to slow the route's growth.
				if (Lap_Second <= 60) {
					Display_Path.add(path);
				} else if (Lap_Second > 60) {
					if (Lap_Second % 4 == 0) {
						Display_Path.add(path);
					}
				}
				// *************Location******************//
				MapRouteSend(Display_Path);
			}

			// ***********PRE Location***************//

			// ************CAL DISTANCE , CALORIES ,SPEED , Elegain ,Elegain
			// Loss*************//
			if ((PreLocation.latitude != 0) || (PreLocation.longitude != 0)) {
				// Result is in km for one second. For example, 0.003 km gives 0.003 × 3600 = 10.8
				// km/h. A jump of 500 km or more counts as zero distance.
				ProDistance = LatLonToDistKM(PreLocation.latitude,
						PreLocation.longitude, CalLocation.latitude,
						CalLocation.longitude);
				if (ProDistance >= 500) {
					ProDistance = 0;
				}
				ProDistance = Math.abs(ProDistance);
				workout_TotalDistance += Math.abs(ProDistance);
				ProSpeed = ProDistance * 3600;
				// Speeds of 120 km/h or more are zeroed for display and charts, but that tick's
				// distance has already been added to the total.
				if (ProSpeed >= 120) {
					ProSpeed = 0;
				}
				// Display ALT*************//
				Display_Elegain = String.format("%.0f", RawAltitude);
			}
			// Saved after the distance step, so the next tick measures from this tick's position.
			PreLocation = new LatLng(CalLocation.latitude,
					CalLocation.longitude);
			double ProCalories = 0;
			// A live heart rate uses the heart-rate formula. Otherwise the per-activity table is
			// used with weight/10 (1760 becomes 176). Negative results are clamped to zero.
			if (!workout_HearRate.equals("0")) {
				ProCalories = HeartRateToCalories(Integer
						.valueOf(workout_HearRate));
			} else {
				ProCalories = ActivityToCalories(Display_Type, user_weight / 10);
			}
			if (ProCalories < 0) {
				ProCalories = 0;
			}
			workout_Calories += ProCalories;
			LAP_Calories += ProCalories;
			// ************CAL if HEART RATE IS ACTIVATED*************//
			if (!workout_HearRate.equals("0")) {
				// Lap heart-rate sum and count feed the integer average stored by LapWrite.
				Lap_HR_Counter++;
				Lap_HR += Integer.valueOf(workout_HearRate);
			}
			// ************CAL Display Value*************//
			// *************general case***************//
			Display_Distance = String.format("%.2f", workout_TotalDistance);
			Display_Pace = SpeedToPace(ProSpeed);
			Display_Speed = String.format("%.2f", ProSpeed);
			// Average speed is total km / elapsed seconds × 3600. For example, 1.5 km over 600 s
			// is 9 km/h, which SpeedToPace turns into "6:40".
			Display_AvgPace = SpeedToPace((workout_TotalDistance / workoutS)
					* 3600);
			// **********IMPERIAL UNIT****************//
			Display_Distance_Imp = String.format("%.2f", (workout_TotalDistance
					* KMtoMilemulti));
			Display_Pace_Imp = SpeedToPace((KMtoMilemulti * ProSpeed));
			Display_Speed_Imp = String.format("%.2f", (KMtoMilemulti * ProSpeed));

			// Display AVG SPEED and Impetial
			if (workout_TotalDistance == 0) {

				Display_AvgSpeed = "0.0";

			} else {
				// With zero total distance the average speed stays "0.0", and the imperial average
				// keeps its earlier value.
				Display_AvgSpeed = String.format("%.2f",
						((workout_TotalDistance / workoutS) * 3600));
				Display_AvgSpeed_Imp = String.format("%.2f",
						((workout_TotalDistance / workoutS) * 3600 * KMtoMilemulti));
			}
			Display_Calories = String.format("%.0f", workout_Calories);
			// **********IMPERIAL UNIT****************//
			Display_AvgPace_Imp = SpeedToPace((workout_TotalDistance * KMtoMilemulti / workoutS) * 3600);

			// ***********LAB AUTO CAL************//

			if ((user_isAutoLap)
					&& ((user_isUnitKM ? 1 : KMtoMilemulti)
							* (workout_TotalDistance - Lap_Distance) >= user_lapdist)) {
				// Fires when lap distance in the user's unit reaches user_lapdist. With miles and
				// a 1.0 setting, that needs about 1.609 km.
				Lap_Number_sd++;
				LapWrite();
			}

			// ********Every 5 min ,Delpath************//
			if (workoutS % 300 == 0) {
				// Every 300 seconds the path drops every odd index, roughly halving it. Index 0 is
				// always kept, and the loop counts down so each removal leaves the lower indices
				// it has yet to visit in place.
				for (int i = Display_Path.size() - 1; i > 0; i--) {
					if (i % 2 == 1) {
						Display_Path.remove(i);
					}
				}
			}

			// ********Chart************
			// Setting
			int factor = 0;
			if (workoutS <= 5 * 60) {
				factor = 1;
			}// 5min
			else if (workoutS <= 10 * 60) {
				factor = 2;
			}// 10min
			else if (workoutS <= 20 * 60) {
				factor = 4;
			}// 20min
			else if (workoutS <= 40 * 60) {
				factor = 8;
			}// 40min
			else if (workoutS <= 80 * 60) {
				factor = 16;
			}// 80min
			else if (workoutS <= 160 * 60) {
				factor = 32;
			}// 160min
			else if (workoutS <= 320 * 60) {
				factor = 64;
			}// 320min
			else if (workoutS <= 640 * 60) {
				factor = 128;
			}// 640min
			else if (workoutS <= 1280 * 60) {
				factor = 256;
			}// 1280min
			else if (workoutS <= 2560 * 60) {
				factor = 512;
			}// 2560min
			// On sample ticks the averages are updated and their results plotted. Speed is stored
			// ×10 as an int (10.83 becomes 108), pace in seconds, and distance in metres.
			if (workoutS % factor == 0) {
				DistanceMA.add(ProSpeed);
				XY_chart_dataset onedata_speed = new XY_chart_dataset(
						timecounter,
						(int) (SpdMA.add(DistanceMA.getAverage()) * 10));
				XY_chart_dataset onedata_pace = new XY_chart_dataset(
						timecounter, (int) (SpeedToPaceP(PaMA
								.add(DistanceMA.getAverage()))));
				XY_chart_dataset onedata_distance = new XY_chart_dataset(
						timecounter, (int) (workout_TotalDistance * 1000));
				XY_chart_dataset onedata_hr = new XY_chart_dataset(timecounter,
						Integer.valueOf(Display_HeartRate));
				SpeedData.add(onedata_speed);
				PaceData.add(onedata_pace);
				DistanceData.add(onedata_distance);
				// IMPERIAL
				XY_chart_dataset onedata_speed_Imp = new XY_chart_dataset(
						timecounter, (int) (SpdMA_Imp.add(DistanceMA.getAverage()
								* KMtoMilemulti) * 10));
				XY_chart_dataset onedata_pace_Imp = new XY_chart_dataset(
						timecounter, (int) (SpeedToPaceP(PaMA_Imp.add(DistanceMA
								.getAverage()
								* KMtoMilemulti))));
				XY_chart_dataset onedata_distance_Imp = new XY_chart_dataset(
						timecounter,
						(int) ((workout_TotalDistance * KMtoMilemulti) * 1000));
				SpeedData_Imp.add(onedata_speed_Imp);
				PaceData_Imp.add(onedata_pace_Imp);
				DistanceData_Imp.add(onedata_distance_Imp);

				HRData.add(onedata_hr);
			} else {
				// On ticks that are not sampled, the same averages are still fed, so the smoothing
				// keeps every second even when nothing is plotted.
				DistanceMA.add(ProSpeed);
				SpdMA.add(DistanceMA.getAverage());
				PaMA.add(DistanceMA.getAverage());
				// IMPERIAL
				SpdMA_Imp.add(DistanceMA.getAverage() * KMtoMilemulti);
				PaMA_Imp.add(DistanceMA.getAverage() * KMtoMilemulti);
			}
			// ********Control the number of x asis data to 300****************//
			if (SpeedData.size() == 300) {
				// At 300 points, odd indices 299 down to 1 are removed from all seven series
				// together, leaving 150 points with matching indices.
				for (int i = 299; i > 0; i--) {
					if (i % 2 == 1) {
						SpeedData.remove(i);
						PaceData.remove(i);
						DistanceData.remove(i);
						// IMPERIAL
						SpeedData_Imp.remove(i);
						PaceData_Imp.remove(i);
						DistanceData_Imp.remove(i);

						HRData.remove(i);
					}
				}
			}

			// Sends all series every tick; the heart-rate series goes into both the metric and
			// imperial bundles.
			DisplayGraphSend(SpeedData, PaceData, DistanceData, HRData,
					SpeedData_Imp, PaceData_Imp, DistanceData_Imp);

			// ************CAL DISPLAY *************//
			Display_Pace = SpeedToPace(SpdMA.getAverage());
			// Current pace and speed are set again from the smoothed average, replacing the
			// raw-speed strings set earlier in the tick.
			Display_Speed = String.format("%.2f", SpdMA.getAverage());

			Display_Pace_Imp = SpeedToPace(SpdMA_Imp.getAverage());
			Display_Speed_Imp = String.format("%.2f", SpdMA_Imp.getAverage());

			// During the first five seconds the averages show zero, replacing values that come
			// from a very small elapsed time.
			if (workoutS < 5) {
				Display_AvgPace = "0:00";
				Display_AvgSpeed = "0.00";
				Display_AvgPace_Imp = "0:00";
				Display_AvgSpeed_Imp = "0.00";
			}

			PreAltitude = RawAltitude;
			Lap_Second++;
			// Lap time is a fixed midnight plus Lap_Second, formatted HH:mm:ss with one leading
			// zero removed. For example, "00:05:30" becomes "0:05:30".
			Calendar LapTime = Calendar.getInstance();
			SimpleDateFormat Lsdf = new SimpleDateFormat("HH:mm:ss");
			LapTime.set(2013, 1, 1, 0, 0, 0);
			LapTime.add(Calendar.SECOND, Lap_Second);

			Display_LapNum = String.valueOf(Lap_Number);
			Pre_Lap_Duration = Lsdf.format(LapTime.getTime());
			Display_LapTime = Pre_Lap_Duration.startsWith("0") ? Pre_Lap_Duration.substring(1): Pre_Lap_Duration;

			Display_data = new BroadcastData(Display_Type, Display_Duration, Display_Distance, Display_HeartRate, Display_Pace, Display_AvgPace, Display_Speed, 
					Display_AvgSpeed, Display_Elegain, Display_Eleloss, Display_Calories, Display_LapNum, Display_LapTime);
			// IMPERIAL
			Display_data_Imp = new BroadcastData(Display_Type, Display_Duration, Display_Distance_Imp, Display_HeartRate, Display_Pace_Imp,
					Display_AvgPace_Imp, Display_Speed_Imp, Display_AvgSpeed_Imp, Display_Elegain, Display_Eleloss, Display_Calories, Display_LapNum, Display_LapTime);
			// ************Write Database *************//
			WorkoutData SecondData = new WorkoutData(process_StringTime_S, workoutS, RawAltitude, Integer.valueOf(workout_HearRate), DistanceMA.getAverage(), CalLocation.latitude, CalLocation.longitude);
			// Stores one row per tick with the raw fix, altitude, heart rate and four-sample speed
			// average, keyed by the start-time string.
			db.CreateChestSecondData(SecondData);

			RecRecording();
			DisplayDataSend(Display_data, Display_data_Imp);

			DisplayLapDataSend(Display_Lap, Display_Lap_Imp);

			// ************Checking the Process CLOCK *************//

			sdf = new SimpleDateFormat("HH:mm:ss");
			// When the duration clock reaches 23:59:59, recording stops and the summary is
			// written. The service itself keeps running until an end intent arrives.
			if (sdf.format(Process_Clock.getTime()).equals("23:59:59")) {
				if (Process_Pause) {
					Process_Pause = Process_Pause ? false : true;
					pauseT.cancel();
				}
				workoutT.cancel();
				Recording = false;
				Pause = false;
				RecEnd();
				DatabaseSummaryWrite();
			}

			// Goes up last, so everything above used elapsed seconds before this tick was counted.
			workoutS++;
			}
		}
	}

	/**
	 * Runs every 200 ms while paused. It re-sends the frozen totals with current pace "0:00" and
	 * speed "0.00" and reports the paused state, while the workout clock stays still.
	 */
	private class PauseResume extends TimerTask {
		public void run() {
			synchronized (HRM_BackgroudService.this) {
			Display_data = new BroadcastData(Display_Type, Display_Duration, Display_Distance, Display_HeartRate, "0:00", Display_AvgPace, "0.00", 
					Display_AvgSpeed, Display_Elegain, Display_Eleloss, Display_Calories, Display_LapNum, Display_LapTime);
			// IMPERIAL
			Display_data_Imp = new BroadcastData(Display_Type, Display_Duration, Display_Distance_Imp, Display_HeartRate, "0:00", Display_AvgPace_Imp,
					"0.00", Display_AvgSpeed_Imp, Display_Elegain, Display_Eleloss, Display_Calories, Display_LapNum, Display_LapTime);

			DisplayDataSend(Display_data, Display_data_Imp);

			DisplayLapDataSend(Display_Lap, Display_Lap_Imp);
			Recording = true;
			Pause = true;
			RecPause();
			}
		}
	}

	/**
	 * Sets RawLocation and RawAltitude from workoutS: (0,0) at second zero, then a fixed cycle of
	 * 40 positions and altitudes chosen by workoutS % 40.
	 */
	private void TestingPT() {
		if (workoutS == 0) {
			RawLocation = new LatLng(0, 0);
			RawAltitude = 0;
		} else if ((workoutS % 40) == 1) {

			RawLocation = new LatLng(22.442316, 114.020157);
			RawAltitude = 1;
		} else if ((workoutS % 40) == 2) {
			RawLocation = new LatLng(22.442208, 114.020148);
			RawAltitude = 2;
		} else if ((workoutS % 40) == 3) {

			RawLocation = new LatLng(22.442092, 114.020132);
			RawAltitude = 3;
		} else if ((workoutS % 40) == 4) {
			RawLocation = new LatLng(22.441980, 114.020126);
			RawAltitude = 4;
		} else if ((workoutS % 40) == 5) {

			RawLocation = new LatLng(22.441875, 114.020127);
			RawAltitude = 5;
		} else if ((workoutS % 40) == 6) {
			RawLocation = new LatLng(22.441769, 114.020117);
			RawAltitude = 6;
		} else if ((workoutS % 40) == 7) {

			RawLocation = new LatLng(22.441662, 114.020115);
			RawAltitude = 7;
		} else if ((workoutS % 40) == 8) {
			RawLocation = new LatLng(22.441560, 114.020104);
			RawAltitude = 8;
		} else if ((workoutS % 40) == 9) {

			RawLocation = new LatLng(22.441456, 114.020105);
			RawAltitude = 7;
		} else if ((workoutS % 40) == 10) {
			RawLocation = new LatLng(22.441349, 114.020100);
			RawAltitude = 6;
		} else if ((workoutS % 40) == 11) {

			RawLocation = new LatLng(22.441233, 114.020095);
			RawAltitude = 5;
		} else if ((workoutS % 40) == 12) {
			RawLocation = new LatLng(22.441128, 114.020080);
			RawAltitude = 18;
		} else if ((workoutS % 40) == 13) {

			RawLocation = new LatLng(22.441023, 114.020078);
			RawAltitude = 18;
		} else if ((workoutS % 40) == 14) {
			RawLocation = new LatLng(22.440919, 114.020082);
			RawAltitude = 18;
		} else if ((workoutS % 40) == 15) {

			RawLocation = new LatLng(22.440810, 114.020082);
			RawAltitude = 20;
		} else if ((workoutS % 40) == 16) {
			RawLocation = new LatLng(22.440706, 114.020074);
			RawAltitude = 21;
		} else if ((workoutS % 40) == 17) {

			RawLocation = new LatLng(22.440607, 114.020069);
			RawAltitude = 22;
		} else if ((workoutS % 40) == 18) {
			RawLocation = new LatLng(22.440507, 114.020081);
			RawAltitude = 13;
		} else if ((workoutS % 40) == 19) {

			RawLocation = new LatLng(22.440428, 114.020159);
			RawAltitude = 14;
		} else if ((workoutS % 40) == 20) {
			RawLocation = new LatLng(22.440375, 114.020240);
			RawAltitude = 16;
		} else if ((workoutS % 40) == 21) {

			RawLocation = new LatLng(22.440332, 114.020319);
			RawAltitude = 16;
		} else if ((workoutS % 40) == 22) {
			RawLocation = new LatLng(22.440285, 114.020390);
			RawAltitude = 20;
		} else if ((workoutS % 40) == 23) {

			RawLocation = new LatLng(22.440229, 114.020473);
			RawAltitude = 21;
		} else if ((workoutS % 40) == 24) {
			RawLocation = new LatLng(22.440200, 114.020575);
			RawAltitude = 22;
		} else if ((workoutS % 40) == 25) {

			RawLocation = new LatLng(22.440196, 114.020674);
			RawAltitude = 25;
		} else if ((workoutS % 40) == 26) {
			RawLocation = new LatLng(22.440198, 114.020781);
			RawAltitude = 25;
		} else if ((workoutS % 40) == 27) {

			RawLocation = new LatLng(22.440218, 114.020883);
			RawAltitude = 28;
		} else if ((workoutS % 40) == 28) {
			RawLocation = new LatLng(22.440264, 114.020986);
			RawAltitude = 30;
		} else if ((workoutS % 40) == 29) {

			RawLocation = new LatLng(22.440269, 114.021082);
			RawAltitude = 31;
		} else if ((workoutS % 40) == 30) {
			RawLocation = new LatLng(22.440323, 114.021213);
			RawAltitude = 31;
		} else if ((workoutS % 40) == 31) {

			RawLocation = new LatLng(22.440391, 114.021735);
			RawAltitude = 32;
		} else if ((workoutS % 40) == 32) {

			RawLocation = new LatLng(22.440391, 114.021735);
			RawAltitude = 22;
		} else if ((workoutS % 40) == 33) {

			RawLocation = new LatLng(22.440196, 114.020674);
			RawAltitude = 25;
		} else if ((workoutS % 40) == 34) {

			RawLocation = new LatLng(22.440198, 114.020781);
			RawAltitude = 25;
		} else if ((workoutS % 40) == 35) {

			RawLocation = new LatLng(22.440198, 114.020781);
			RawAltitude = 28;
		} else if ((workoutS % 40) == 36) {

			RawLocation = new LatLng(22.440264, 114.020986);
			RawAltitude = 30;
		} else if ((workoutS % 40) == 37) {

			RawLocation = new LatLng(22.440269, 114.021082);
			RawAltitude = 31;
		} else if ((workoutS % 40) == 38) {

			RawLocation = new LatLng(22.440323, 114.021213);
			RawAltitude = 31;
		} else if ((workoutS % 40) == 39) {

			RawLocation = new LatLng(22.440391, 114.021735);
			RawAltitude = 32;
		}
	}

	/**
	 * Resets all per-workout state and sends one zeroed display snapshot. It must run before the
	 * first tick.
	 */
	private void InitData() {
		Process_Clock = Calendar.getInstance();
		timecounter = 0;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Process_StartTime = Process_Clock.getTimeInMillis();
		// The start-time string is taken before the time fields are zeroed, so it holds the real
		// start date and time.
		process_StringTime_S = sdf.format(Process_Clock.getTime());
		// Zeroing hour, minute and second turns the clock into a counter starting at 00:00:00 of
		// the start day.
		Process_Clock.set(Calendar.SECOND, 0);
		Process_Clock.set(Calendar.MINUTE, 0);
		Process_Clock.set(Calendar.HOUR_OF_DAY, 0);
		sdf = new SimpleDateFormat("HH:mm:ss");

		Display_Duration = "00:00:00";
		Display_HeartRate = workout_HearRate;
		Display_Distance = "0.00";
		Display_Pace = "00:00";
		Display_AvgPace = "00:00";
		Display_Speed = "0.00";
		Display_AvgSpeed = "0.00";
		// *************IMPERIAL**************//
		Display_Distance_Imp = "0.00";
		Display_Pace_Imp = "00:00";
		Display_AvgPace_Imp = "00:00";
		Display_Speed_Imp = "0.00";
		Display_AvgSpeed_Imp = "0.00";
		Display_Elegain = "0";
		Display_Eleloss = "0";
		Display_Calories = "0";
		Display_LapNum = "0";
		Display_LapTime = "0:00:00";
		Display_data = new BroadcastData(Display_Type, Display_Duration, Display_Distance, Display_HeartRate, Display_Pace, Display_AvgPace, Display_Speed,
				Display_AvgSpeed, Display_Elegain, Display_Eleloss, Display_Calories, Display_LapNum, Display_LapTime);
		// IMPERIAL
		Display_data_Imp = new BroadcastData(Display_Type, Display_Duration, Display_Distance_Imp, Display_HeartRate, Display_Pace_Imp, Display_AvgPace_Imp,
				Display_Speed_Imp, Display_AvgSpeed_Imp, Display_Elegain, Display_Eleloss, Display_Calories, Display_LapNum, Display_LapTime);
		DisplayDataSend(Display_data, Display_data_Imp);

		// (0,0) marks "no fix" for both the current and the previous position until the listener
		// supplies a real one.
		RawLocation = new LatLng(0, 0);
		RawAltitude = 0;
		PreLocation = new LatLng(0, 0);
		RawAltitude = 0;
		workoutS = 0;
		workout_TotalDistance = 0;
		workout_GainAlt = 0;
		workout_LossAlt = 0;
		workout_Calories = 0;

		Display_Path = new CopyOnWriteArrayList<LatLng>();

		// Speed, pace and altitude averages use 14 samples, and the first-stage speed average uses
		// 4.
		SpdMA = new MovingAverage(14);
		PaMA = new MovingAverage(14);
		AltMA = new MovingAverage(14);
		// IMPERIAL
		SpdMA_Imp = new MovingAverage(14);
		PaMA_Imp = new MovingAverage(14);
		AltMA_Imp = new MovingAverage(14);

		DistanceMA = new MovingAverage_Distance(4);

		SpeedData = new ArrayList<XY_chart_dataset>();
		PaceData = new ArrayList<XY_chart_dataset>();
		DistanceData = new ArrayList<XY_chart_dataset>();
		// IMPERIAL
		SpeedData_Imp = new ArrayList<XY_chart_dataset>();
		PaceData_Imp = new ArrayList<XY_chart_dataset>();
		DistanceData_Imp = new ArrayList<XY_chart_dataset>();

		HRData = new ArrayList<XY_chart_dataset>();

		// Laps count from 1. LapWrite stores the current number and then adds one.
		Lap_Second = 0;
		Lap_Number = 1;
		Lap_Number_sd = 1;
		Lap_Distance = 0;
		Pre_Lap_Number = 0;
		Pre_Lap_Duration = "00:00:00";
		Display_Lap = new ArrayList<LapData>();
		// IMPERIAL
		Display_Lap_Imp = new ArrayList<LapData>();
		RawAccuracy = 0;
		LAP_Calories = 0;
		Lap_HR_Counter = 0;
		Lap_HR = 0;
	}

	/**
	 * Must match the one release in UnLockCPU. onCreate acquires and onDestroy releases.
	 */
	private void LockCPU() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StillRunning");
		cpuLock.acquire();
	}

	private void UnLockCPU() {
		cpuLock.release();
	}

	private void DatabaseSummaryWrite() {
		// Display_Distance comes from String.format in the default locale, which may use a comma
		// as the decimal mark, so the comma is replaced before Double.parseDouble.
		SummaryData data = new SummaryData(Display_Type, Process_StartTime, Double.parseDouble(Display_Distance.replace(",", ".")), workoutS++, Display_Calories, process_StringTime_S);
		data.setHR_Vhigh(HR_VHigh);
		data.setHR_High(HR_High);
		data.setHR_Low(HR_Low);
		data.setHR_Vlow(HR_VLow);

		// Unique user code from preferences, "---" if it is not set.
		db.CreateChestSummary(data, Prefs.getString("Setting_User_Unique_Code", "---"));
	}

	private void WorkoutPause(boolean selection) {
		if (selection) {
			// A cancelled java.util.Timer cannot take new tasks, so resume creates a new Timer
			// instead of reusing the old one.
			workoutT.cancel();
			pauseT = new Timer();
			pauseT.schedule(new PauseResume(), 0, 200);
		} else {
			pauseT.cancel();
			Recording = true;
			Pause = false;
			RecRecording();
			workoutT = new Timer();
			workoutT.schedule(new WorkoutProcess(), 0, 1000);
		}
	}

	/**
	 * Synchronized on the service, the same lock the ticks use, so a manual lap from
	 * onStartCommand cannot overlap a tick.
	 */
	private synchronized void LapWrite() {
		Calendar LapTime = Calendar.getInstance();
		SimpleDateFormat Lsdf = new SimpleDateFormat("HH:mm:ss");
		LapTime.set(2013, 1, 1, 0, 0, 0);
		LapTime.add(Calendar.SECOND, Lap_Second);
		// Lap speed is lap km / lap seconds × 3600, for example 1.2 km in 360 s gives 12 km/h.
		// When Lap_Second is 0 the stored speed is set to 0.0.
		Double Lap_Speed = (double) (((workout_TotalDistance - Lap_Distance) / (Lap_Second)) * 3600);
		if (Lap_Speed < 0) {
			Lap_Speed = 0.0;
		}
		LapData lap, slap,slap_imp;
		// Three records with the same metric values: one for the database, one for the metric list
		// and one with speed and pace converted to miles. If reading the raw position fails, 200.0
		// is used for both coordinates.
		try {
			lap = new LapData(process_StringTime_S, Lap_Number, (double) (workout_TotalDistance - Lap_Distance), (Lsdf.format(LapTime.getTime()).startsWith("0") ? Lsdf.format(LapTime.getTime()).substring(1) : Lsdf.format(LapTime.getTime())), (Lap_Second == 0) ? 0.0 : Lap_Speed, SpeedToPace(Lap_Speed), RawLocation.latitude,RawLocation.longitude, LAP_Calories, (Lap_HR_Counter == 0) ? 0 : (Lap_HR / Lap_HR_Counter));
		} catch (Exception e) {
			lap = new LapData(process_StringTime_S, Lap_Number, (double) (workout_TotalDistance - Lap_Distance), (Lsdf.format(LapTime.getTime()).startsWith("0") ? Lsdf.format(LapTime.getTime()).substring(1) : Lsdf.format(LapTime.getTime())), (Lap_Second == 0) ? 0.0 : Lap_Speed, SpeedToPace(Lap_Speed), 200.0, 200.0, LAP_Calories, (Lap_HR_Counter == 0) ? 0 : (Lap_HR / Lap_HR_Counter));
		}
		try {
			slap = new LapData(process_StringTime_S, Lap_Number, (double) (workout_TotalDistance - Lap_Distance), (Lsdf.format(LapTime.getTime()).startsWith("0") ? Lsdf.format(LapTime.getTime()).substring(1) : Lsdf.format(LapTime.getTime())), (Lap_Second == 0) ? 0.0 : Lap_Speed, SpeedToPace(Lap_Speed), RawLocation.latitude,RawLocation.longitude, LAP_Calories, (Lap_HR_Counter == 0) ? 0 : (Lap_HR / Lap_HR_Counter));
		} catch (Exception e) {
			slap = new LapData(process_StringTime_S, Lap_Number, (double) (workout_TotalDistance - Lap_Distance), (Lsdf.format(LapTime.getTime()).startsWith("0") ? Lsdf.format(LapTime.getTime()).substring(1) : Lsdf.format(LapTime.getTime())), (Lap_Second == 0) ? 0.0 : Lap_Speed, SpeedToPace(Lap_Speed), 200.0, 200.0, LAP_Calories, (Lap_HR_Counter == 0) ? 0 : (Lap_HR / Lap_HR_Counter));
		}
		try {
			slap_imp = new LapData(process_StringTime_S, Lap_Number, (double) (workout_TotalDistance - Lap_Distance), (Lsdf.format(LapTime.getTime()).startsWith("0") ? Lsdf.format(LapTime.getTime()).substring(1) : Lsdf.format(LapTime.getTime())), (Lap_Second == 0) ? 0.0 : Lap_Speed * (KMtoMilemulti), SpeedToPace(Lap_Speed * (KMtoMilemulti)), RawLocation.latitude , RawLocation.longitude, LAP_Calories, (Lap_HR_Counter == 0) ? 0 : (Lap_HR / Lap_HR_Counter));
		} catch (Exception e) {
			slap_imp = new LapData(process_StringTime_S, Lap_Number, (double) (workout_TotalDistance - Lap_Distance), (Lsdf.format(LapTime.getTime()).startsWith("0") ? Lsdf.format(LapTime.getTime()).substring(1) : Lsdf.format(LapTime.getTime())), (Lap_Second == 0) ? 0.0 : Lap_Speed * (KMtoMilemulti), SpeedToPace(Lap_Speed * (KMtoMilemulti)), 200.0, 200.0, LAP_Calories, (Lap_HR_Counter == 0) ? 0 : (Lap_HR / Lap_HR_Counter));
		}

		// Lap start distance moves to the current total, so the next lap and the auto-lap test
		// count from here.
		Lap_Distance = workout_TotalDistance;

		db.CreateChestLapData(lap);
		//Record Previous Lap name , following on display current lap name
		Pre_Lap_Number = Lap_Number;
		Pre_Lap_Duration = Lsdf.format(LapTime.getTime());
		// ********LAP LIST DATA**********//
		Display_Lap.add(slap);
		Display_Lap_Imp.add(slap_imp);
		LapTime = Calendar.getInstance();
		LapTime.set(2013, 1, 1, 0, 0, 0);
		LapTime.add(Calendar.SECOND, Lap_Second);

		Display_LapNum = String.valueOf(Lap_Number);
		Pre_Lap_Duration = Lsdf.format(LapTime.getTime());
		Display_LapTime = Pre_Lap_Duration.startsWith("0") ? Pre_Lap_Duration.substring(1) : Pre_Lap_Duration;
		try {
			Display_data = new BroadcastData(Display_Type, Display_Duration, Display_Distance, Display_HeartRate, Display_Pace, Display_AvgPace, Display_Speed, 
					Display_AvgSpeed, Display_Elegain, Display_Eleloss, Display_Calories, Display_LapNum, Display_LapTime);
			// IMPERIAL
			Display_data = new BroadcastData(Display_Type, Display_Duration, Display_Distance_Imp, Display_HeartRate, Display_Pace_Imp, Display_AvgPace_Imp, Display_Speed_Imp, 
					Display_AvgSpeed_Imp, Display_Elegain, Display_Eleloss, Display_Calories, Display_LapNum, Display_LapTime);
		} catch (Exception e) {

		}
		// The counters are reset only after the record is built, so the stored lap has this lap's
		// seconds, calories and heart-rate average.
		Lap_Number++;
		Lap_Second = 0;
		LAP_Calories = 0;
		Lap_HR_Counter = 0;
		Lap_HR = 0;
		DisplayLapDataSend(Display_Lap, Display_Lap_Imp);
	}

	/**
	 * Asks the GPS provider for updates no more than every 200 ms with no minimum distance. If
	 * that throws, it shows a toast and tries the network provider, and a second failure is
	 * ignored.
	 */
	private void InitGPS() {
		try {
			/********************************* Enable GPS LOCATION *********************************/
			mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			mlocListener = new MyLocationListener();
			mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200,
					0, mlocListener);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Not Support GPS",
					Toast.LENGTH_SHORT).show();
			try {
				mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				mlocListener = new MyLocationListener();
				mlocManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 200, 0, mlocListener);
			} catch (Exception ee) {

			}
		}

	}

	/**
	 * Runs on the main thread and only overwrites raw fields. The tick reads them on its next run.
	 */
	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// If here is the first time the applciaition able to locate GPS
			// sesnore
			if (!GPSLocated) {
				GPSLocated = true;
				GPSLockSend();
			}
			RawAccuracy = location.getAccuracy();
			// Fixes with reported accuracy between 0 and 150 m are used. Others leave the previous
			// position in place.
			if ((RawAccuracy >= 0) && (RawAccuracy <= 150)) {
				try {
					RawLocation = new LatLng(location.getLatitude(),
							location.getLongitude());
					RawAltitude = location.getAltitude();
				} catch (Exception e) {
					RawLocation = new LatLng(200, 200);
				}

			}

		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	// **********Changing from Speed TO Pace**********************//
	public String SpeedToPace(double speed) {
		String SPace;
		// Tempdata is minutes per unit × 100. At 8 km/h it is 750, which gives "7:" and a
		// remainder of 50, so 0.50 × 60 = 30 seconds and "7:30".
		double Tempdata = (1 / ((double) speed / 60)) * 100;
		if (speed == 0) {
			SPace = "00:00";
		} else if (speed < 3) {
			// Speeds below 3 show the fixed "20:00", so very slow movement never shows a huge
			// pace.
			SPace = "20:00";
		} else {
			if (Tempdata / 100 == 0) {
				SPace = "00:";
			} else {
				SPace = (int) (Tempdata / 100) + ":";
			}
			// The cast comes before %, so the remainder is taken from the truncated integer.
			int second = (int) Tempdata % 100;
			double Calsecond = (second / 100.0) * 60;
			second = (round(Calsecond));

			if (second < 10) {
				SPace = SPace + "0" + Integer.toString(second);
			} else {
				SPace = SPace + Integer.toString(second);
			}
		}

		// Zero speed gives "00:00", which is made to match the "0:00" form used elsewhere.
		if (SPace.equals("0:00") || SPace.equals("00:00")) {
			SPace = "0:00";
		}
		return SPace;
	}

	/**
	 * Rounds half away from zero: 29.7 gives 30, 2.5 gives 3 and -2.5 gives -3.
	 */
	private int round(double d) {
		double dAbs = Math.abs(d);
		int i = (int) dAbs;
		double result = dAbs - (double) i;
		if (result < 0.5) {
			return d < 0 ? -i : i;
		} else {
			return d < 0 ? -(i + 1) : i + 1;
		}
	}

	/**
	 * Pace in whole seconds per unit, 3600 / speed, capped at 1200. For example, 10 km/h gives
	 * 360, 2 km/h gives 1800 which is capped to 1200, and 0 or less gives 0.
	 */
	public double SpeedToPaceP(double speed) {
		int result = 0;
		if (speed > 0) {
			double Tempdata = (1 / ((double) speed / 60)) * 60;
			result = (int) Tempdata;
		}
		if (result > 1200) {
			result = 1200;
		}

		return result;
	}

	// *************Calories************************//

	private double HeartRateToCalories(int HR) {
		// The divisor changes form above 100 bpm. All divisions before / 100.0 are integer
		// divisions that drop fractions.
		int uiFactor = 0;
		if (HR > 100) {
			if (user_isMale) {
				uiFactor = (1936 - (HR * 4)) / 16;
			} else {
				uiFactor = (3022 - (HR * 7)) / 16;
			}
		} else {
			if (user_isMale) {
				uiFactor = 332 - (HR * 2);
			} else {
				uiFactor = 387 - (HR * 2);
			}
		}

		// For a male at 150 bpm and weight 1760: factor 1336/16 = 83, 264000/83 = 3180, /10 = 318,
		// /100.0 = 3.18, /15 ≈ 0.212 per second.
		return (((user_weight * HR) / uiFactor / 10) / 100.0) / 15.0;
	}

	// Per-second calories from a per-activity table, interpolated by weight
	private double ActivityToCalories(int Type, int weight) {

		// Four table values per type are the points for weight 130, 150, 180 and 205. Types not
		// listed keep all zeros and give zero calories.
		double index_1 = 0.0;
		double index_2 = 0.0;
		double index_3 = 0.0;
		double index_4 = 0.0;
		if (Type == 0) {
			index_1 = 384.0;
			index_2 = 457.0;
			index_3 = 531.0;
			index_4 = 605.0;
		}
		else if (Type == 1) {
			index_1 = 266.0;
			index_2 = 317.0;
			index_3 = 368.0;
			index_4 = 419.0;
		}
		else if (Type == 2) {
			index_1 = 354.0;
			index_2 = 422.0;
			index_3 = 490.0;
			index_4 = 558.0;
		}
		else if (Type == 3) {
			index_1 = 295.0;
			index_2 = 352.0;
			index_3 = 409.0;
			index_4 = 465.0;
		}
		else if (Type == 4) {
			index_1 = 413.0;
			index_2 = 493.0;
			index_3 = 572.0;
			index_4 = 651.0;
		}
		else if (Type == 5) {
			index_1 = 472.0;
			index_2 = 563.0;
			index_3 = 654.0;
			index_4 = 745.0;
		}
		else if (Type == 6) {
			index_1 = 354.0;
			index_2 = 422.0;
			index_3 = 490.0;
			index_4 = 558.0;
		}
		else if (Type == 7) {
			index_1 = 325.0;
			index_2 = 387.0;
			index_3 = 449.0;
			index_4 = 512.0;
		}
		else if (Type == 8) {
			index_1 = 590.0;
			index_2 = 704.0;
			index_3 = 817.0;
			index_4 = 937.0;
		}
		else if (Type == 9) {
			index_1 = 413.0;
			index_2 = 493.0;
			index_3 = 572.0;
			index_4 = 651.0;
		}
		else if (Type == 10) {
			index_1 = 266.0;
			index_2 = 317.0;
			index_3 = 368.0;
			index_4 = 419.0;
		}
		else if (Type == 11) {
			index_1 = 236.0;
			index_2 = 281.0;
			index_3 = 327.0;
			index_4 = 372.0;
		}
		else if (Type == 12) {
			index_1 = 354.0;
			index_2 = 422.0;
			index_3 = 490.0;
			index_4 = 558.0;
		}
		else if (Type == 13) {
			index_1 = 472.0;
			index_2 = 563.0;
			index_3 = 654.0;
			index_4 = 745.0;
		}
		else if (Type == 14) {
			index_1 = 295.0;
			index_2 = 352.0;
			index_3 = 409.0;
			index_4 = 465.0;
		}
		else if (Type == 15) {
			index_1 = 502.0;
			index_2 = 598.0;
			index_3 = 695.0;
			index_4 = 791.0;
		}
		else if (Type == 16) {
			index_1 = 295.0;
			index_2 = 352.0;
			index_3 = 409.0;
			index_4 = 465.0;
		}
		else if (Type == 17) {
			index_1 = 147.0;
			index_2 = 176.0;
			index_3 = 204.0;
			index_4 = 233.0;
		}
		else if (Type == 18) {
			index_1 = 472.0;
			index_2 = 563.0;
			index_3 = 654.0;
			index_4 = 745.0;
		}
		else if (Type == 19) {
			index_1 = 413.0;
			index_2 = 493.0;
			index_3 = 572.0;
			index_4 = 651.0;
		}
		else if (Type == 20) {
			index_1 = 413.0;
			index_2 = 493.0;
			index_3 = 572.0;
			index_4 = 651.0;
		}
		else if (Type == 21) {
			index_1 = 472.0;
			index_2 = 563.0;
			index_3 = 654.0;
			index_4 = 745.0;
		}
		else if (Type == 22) {
			index_1 = 177.0;
			index_2 = 211.0;
			index_3 = 245.0;
			index_4 = 279.0;
		}
		else if (Type == 23) {
			index_1 = 413.0;
			index_2 = 493.0;
			index_3 = 572.0;
			index_4 = 651.0;
		}
		else if (Type == 24) {
			index_1 = 354.0;
			index_2 = 422.0;
			index_3 = 490.0;
			index_4 = 558.0;
		}
		else if (Type == 25) {
			index_1 = 413.0;
			index_2 = 493.0;
			index_3 = 572.0;
			index_4 = 651.0;
		}
		else if (Type == 26) {
			index_1 = 708.0;
			index_2 = 844.0;
			index_3 = 981.0;
			index_4 = 1117.0;
		}
		else if (Type == 27) {
			index_1 = 148.0;
			index_2 = 176.0;
			index_3 = 204.0;
			index_4 = 233.0;
		}
		else if (Type == 28) {
			index_1 = 177.0;
			index_2 = 211.0;
			index_3 = 245.0;
			index_4 = 279.0;
		}
		else if (Type == 29) {
			index_1 = 354.0;
			index_2 = 422.0;
			index_3 = 490.0;
			index_4 = 558.0;
		}
		else if (Type == 30) {
			index_1 = 413.0;
			index_2 = 493.0;
			index_3 = 572.0;
			index_4 = 651.0;
		}
		else if (Type == 31) {
			index_1 = 472.0;
			index_2 = 563.0;
			index_3 = 654.0;
			index_4 = 745.0;
		}
		else if (Type == 32) {
			index_1 = 177.0;
			index_2 = 211.0;
			index_3 = 245.0;
			index_4 = 279.0;
		}
		else if (Type == 33) {
			index_1 = 195.0;
			index_2 = 232.0;
			index_3 = 270.0;
			index_4 = 307.0;
		}
		else if (Type == 34) {
			index_1 = 236.0;
			index_2 = 291.0;
			index_3 = 327.0;
			index_4 = 372.0;
		}
		else if (Type == 35) {
			index_1 = 0.0;
			index_2 = 0.0;
			index_3 = 0.0;
			index_4 = 0.0;
		}
		double calories;
		// Interpolates linearly between the table points and extends the outer slopes below 130
		// and above 205. For type 0 at weight 176: (176−180)×(457−531)×−1/30 + 531 ≈ 521.1.
		if (weight <= 130) {
			calories = ((double) (weight - 130.0) * (index_1 - index_2) * -1.0) / 20.0
					+ index_1;
		} else if (weight <= 150) {
			calories = ((double) (weight - 150.0) * (index_1 - index_2) * -1.0) / 20.0
					+ index_2;
		} else if (weight <= 180) {
			calories = ((double) (weight - 180.0) * (index_2 - index_3) * -1.0) / 30.0
					+ index_3;
		} else {
			calories = ((double) (weight - 205.0) * (index_3 - index_4) * -1.0) / 25.0
					+ index_4;
		}
		// The table value is an hourly figure, so dividing by 3600 gives calories per tick. For
		// example, 521.1 gives about 0.145.
		return (calories / 3600.0);
	}

	/**
	 * Speed-band table, zero below 1 and at 19.3 or more. For example, speed 10 gives index 87,
	 * and 1760 × 87 / 6000 = 25 in integer maths, giving 0.25.
	 */
	private double SpeedToCalories(double speed) {
		int Cindex = 0;
		if (speed < 1) {
			Cindex = speed < 0.27 ? 0 : 0;
		} else if (speed < 3.2) {
			Cindex = 21;
		}// 21
		else if (speed < 4.0) {
			Cindex = 23;
		}// 23
		else if (speed < 4.8) {
			Cindex = 30;
		}// 30
		else if (speed < 5.6) {
			Cindex = 34;
		}// 34
		else if (speed < 6.4) {
			Cindex = 39;
		}// 39
		else if (speed < 8.1) {
			Cindex = 63;
		}// 63
		else if (speed < 9.7) {
			Cindex = 76;
		}// 76
		else if (speed < 11.3) {
			Cindex = 87;
		}// 87
		else if (speed < 12.9) {
			Cindex = 102;
		}// 102
		else if (speed < 14.5) {
			Cindex = 113;
		}// 113
		else if (speed < 16.1) {
			Cindex = 124;
		}// 124
		else if (speed < 17.7) {
			Cindex = 139;
		}// 139
		else if (speed < 19.3) {
			Cindex = 157;
		}// 157
		else {
			Cindex = 0;
		}
		return (((user_weight * Cindex) / 6000) / 100.0);
	}

	/**
	 * Haversine distance on a sphere with radius 6373 km. For example, 0.001° of latitude is about
	 * 0.111 km.
	 */
	private static double LatLonToDistKM(double lat1, double lng1, double lat2,
			double lng2) {
		double earthRadius = 6373; // in km
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double sindLat = Math.sin(dLat / 2);
		double sindLng = Math.sin(dLng / 2);
		double a = Math.pow(sindLat, 2)
				+ Math.pow(sindLng, 2) * Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2));
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double dist = earthRadius * c;

		return dist;
	}


	/**
	 * Registered in onCreate and removed in onDestroy. A disconnect sets heart rate to "0", which
	 * stops alerts and switches calories to the activity table.
	 */
	private final BroadcastReceiver DataReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("HRM_Immediate_Data".equals(action)) {
				String data = intent.getStringExtra("Broadcast_Sending");
				if ("HRM_Connected".equals(data)) {
				} else if ("HRM_Disconnected".equals(data)) {
					workout_HearRate="0";
					Display_HeartRate=workout_HearRate;
				}
			}
			if ("HRM_Immediate_Data_Current".equals(action)) {
				String data = intent.getStringExtra("Broadcast_Sending");
				// Only non-negative integer strings are stored, so the Integer.valueOf calls in
				// the tick always get a number from this path.
				if (isHeartRateValue(data)) {
					workout_HearRate = data;
					Display_HeartRate = workout_HearRate;
				}
			}
		}

	};

	private static boolean isHeartRateValue(String value) {
		if (value == null) {
			return false;
		}
		try {
			return Integer.parseInt(value) >= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Setting the package limits delivery to this app's own receivers.
	 */
	private void sendAppBroadcast(Intent intent) {
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	public void RegisterBroadCast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("HRM_Immediate_Data");
		intentFilter.addAction("HRM_Immediate_Data_Current");
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			this.registerReceiver(DataReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			this.registerReceiver(DataReceiver, intentFilter);
	}

	public void UnRegisterBroadCast() {
		this.unregisterReceiver(DataReceiver);
	}

	// ************ BROAD CAST SEND***********************************//

	private void HRStatusSend(String status) {
		// Sends a heart-rate status string under the HEART_RATE_STATUS extra.
		Intent displaydata = new Intent(SEND_HR_STATUS);
		displaydata.putExtra("HEART_RATE_STATUS", status);

		sendAppBroadcast(displaydata);
	}

	private void GPSLockSend() {
		Intent displaydata = new Intent(SEND_GPS_LOCK);
		displaydata.putExtra("GPS_DATA_LOCK", true);
		sendAppBroadcast(displaydata);
	}

	private void MapRouteSend(CopyOnWriteArrayList<LatLng> data) {
		Intent routedata = new Intent(SEND_MAPROUTE_DATA);
		// Splits the route into two lists, latitudes and longitudes, whose entries match by index.
		ArrayList<Double> MapLat = new ArrayList<Double>();
		ArrayList<Double> MapLon = new ArrayList<Double>();
		for (int i = 0; i < data.size(); i++) {
			MapLat.add(data.get(i).latitude);
			MapLon.add(data.get(i).longitude);
		}
		Bundle MData = new Bundle();
		MData.putSerializable("Map_Latitude", MapLat);
		MData.putSerializable("Map_Longitude", MapLon);
		routedata.putExtra("ROUTE_DATA", MData);
		sendAppBroadcast(routedata);
	}

	private void DisplayGraphSend(ArrayList<XY_chart_dataset> Spdseries, ArrayList<XY_chart_dataset> Paseries,
			ArrayList<XY_chart_dataset> Disseries, ArrayList<XY_chart_dataset> HRseries, ArrayList<XY_chart_dataset> Spdseries_I, ArrayList<XY_chart_dataset> Paseries_I,
			ArrayList<XY_chart_dataset> Disseries_I) {
		Intent intent = new Intent(SEND_GRAPH_DATA);
		Bundle GraphData = new Bundle();
		// Metric and imperial bundles use the same keys, so a receiver reads either one the same
		// way.
		GraphData.putSerializable("Graph_HRseries", HRseries);
		GraphData.putSerializable("Graph_Spdseries", Spdseries);
		GraphData.putSerializable("Graph_Paseries", Paseries);
		GraphData.putSerializable("Graph_Distance", Disseries);
		intent.putExtra("GRAPH_DATA", GraphData);

		Bundle GraphData_Imp = new Bundle();
		GraphData_Imp.putSerializable("Graph_HRseries", HRseries);
		GraphData_Imp.putSerializable("Graph_Spdseries", Spdseries_I);
		GraphData_Imp.putSerializable("Graph_Paseries", Paseries_I);
		GraphData_Imp.putSerializable("Graph_Distance", Disseries_I);
		intent.putExtra("GRAPH_DATA_Imp", GraphData_Imp);

		sendAppBroadcast(intent);
	}

	/**
	 * Sends the whole lap lists each time, so receivers get the full history.
	 */
	private void DisplayLapDataSend(ArrayList<LapData> data, ArrayList<LapData> data_I) {
		Intent intent = new Intent(SEND_LAP_DATA);
		intent.putExtra("LAP_DATA", data);
		intent.putExtra("LAP_DATA_Imp", data_I);
		sendAppBroadcast(intent);
	}

	private void DisplayDataSend(BroadcastData data, BroadcastData data_I) {
		Intent displaydata = new Intent(SEND_DISPLAY_DATA);
		displaydata.putExtra("ONE_SECOND_DATA", data);
		displaydata.putExtra("ONE_SECOND_DATA_Imp", data_I);
		sendAppBroadcast(displaydata);
	}

	private void RecPause() {
		Intent recpausedata = new Intent(SEND_REC_PAUSE);
		recpausedata.putExtra("Timer_Action", "Pause");
		sendAppBroadcast(recpausedata);
	}

	/**
	 * Also sent on every tick, so the recording state is repeated each second.
	 */
	private void RecRecording() {
		Intent recpausedata = new Intent(SEND_REC_PAUSE);
		recpausedata.putExtra("Timer_Action", "Recording");
		sendAppBroadcast(recpausedata);
	}

	/**
	 * Sent on an end intent and when the clock limit is reached.
	 */
	private void RecEnd() {
		Intent recpausedata = new Intent(SEND_REC_PAUSE);
		recpausedata.putExtra("Timer_Action", "End");
		sendAppBroadcast(recpausedata);
	}
}
