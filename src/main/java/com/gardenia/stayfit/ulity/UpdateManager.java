package com.gardenia.stayfit.ulity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.internet.UserInfomation;
import com.gardenia.stayfit.settings.AsyncTaskResult;
import com.gardenia.stayfit.settings.Settings_User;
import com.zenlabex.R;

import java.util.Calendar;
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
		// TODO Sync: store the wristband data of a SendingType 101 reply
	}

	/**
	 * The profile, goals and device flags as the server takes them, the same packet Settings_Chest
	 * sends.
	 */
	UserInfomation LoginPacket() {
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
				String.format("%.1f", (double) (Prefs.getInt("Setting_Band_Daily_Distance", 6000)) / 1000.0),
				String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories", 3000)),
				String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000)),
				String.format("%.1f", (double) (Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000)) / 1000.0),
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
		return Info;
	}
}
