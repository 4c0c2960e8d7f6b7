package com.gardenia.stayfit.database;

import static org.junit.Assert.*;

import android.content.Context;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;
import com.zenlabex.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wristband days, minutes, day recalculation and heart rate; analog watch days. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerWristbandTest {
	private DatabaseHandler db;

	@Before
	public void setUp() {
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences(c.getString(R.string.app_prefs_name), 0).edit().putString("Setting_User_Unique_Code", "K").commit();
		db = new DatabaseHandler(c);
	}

	private static ArrayList<Data_Daily> day(String date, int step, int cal) {
		Data_Daily d = new Data_Daily(date, 1000, step, cal, 60, 120, 10, 30);
		d.setDeviceID("WB1");
		d.SetPrimaryKey("K-2000");
		ArrayList<Data_Daily> list = new ArrayList<Data_Daily>();
		list.add(d);
		return list;
	}

	/** count active minutes of 2016-03-dd from 10:00, each with the given steps and 5 m. */
	private static ArrayList<Data_Fourbyte> minutes(int dd, int count, int steps) {
		ArrayList<Data_Fourbyte> list = new ArrayList<Data_Fourbyte>();
		Calendar t = Calendar.getInstance();
		t.clear();
		t.set(2016, Calendar.MARCH, dd, 10, 0);
		for (int i = 0; i < count; i++, t.add(Calendar.MINUTE, 1)) {
			Data_Fourbyte m = new Data_Fourbyte(0, 5, steps, 3, false, true);
			m.setDeviceID("WB1");
			m.setStartTime(t.getTimeInMillis());
			list.add(m);
		}
		return list;
	}

	@Test
	public void wristbandDay_keepsHigherTotals_andSyncs() {
		db.createWBData(day("16-03-02", 5000, 300), "K");
		db.createWBData(day("16-03-02", 4000, 200), "K");
		assertEquals(5000, db.DailyReadData("WB1", "16-03-02").getStep());
		db.createWBData(day("16-03-02", 6000, 350), "K");
		assertEquals(6000, db.DailyReadData("WB1", "16-03-02").getStep());
		assertEquals("----", db.DailyReadData("WB1", "16-03-03").getDate());

		ArrayList<Data_Daily> unsynced = db.getWBSyncData();
		assertEquals(1, unsynced.size());
		assertEquals("K-2000", unsynced.get(0).getPrimaryKey());
		db.SyncFinishWBData(unsynced.get(0));
		assertTrue(db.getWBSyncData().isEmpty());
	}

	@Test
	public void minutes_savedIntoTheDayTable_withAndWithoutTimezoneCheck() throws Exception {
		db.MinuteDataTableCreate(minutes(5, 1, 0).get(0).getStartTime(), false);
		db.MinuteCreateData("WB1", minutes(5, 3, 20), false);
		ArrayList<Data_Fourbyte> read = db.MinuteReadDataTableName("WB1", "16-03-05", true, -1);
		assertEquals(3, read.size());
		assertEquals(20, read.get(2).getStep_or_Move());
		assertEquals(minutes(5, 3, 20).get(2).getStartTime(), read.get(2).getStartTime());

		// with the timezone check, a day with only its plain table still takes the records
		for (int dd : new int[] {7, 12}) {
			db.MinuteDataTableCreate(minutes(dd, 1, 0).get(0).getStartTime(), false);
			db.MinuteCreateData("WB1", minutes(dd, 2, 30), true);
			assertEquals(2, db.MinuteReadDataTableName("WB1", String.format("16-03-%02d", dd), true, -1).size());
		}
	}

	@Test
	public void minutes_acrossADaylightSavingChange_areAllKept() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// 2016-03-13 01:00..01:59 and, the clock set forward, 03:00..03:59
			ArrayList<Data_Fourbyte> night = new ArrayList<Data_Fourbyte>();
			Calendar t = Calendar.getInstance();
			t.clear();
			t.set(2016, Calendar.MARCH, 13, 1, 1);
			for (int i = 0; i < 120; i++, t.add(Calendar.MINUTE, 1)) {
				Data_Fourbyte m = new Data_Fourbyte(0, 5, 10, 3, false, true);
				m.setStartTime(t.getTimeInMillis());
				night.add(m);
			}
			db.MinuteDataTableCreate(night.get(0).getStartTime(), false);
			db.MinuteCreateData("WB1", night, false);
			assertEquals(120, db.MinuteReadDataTableName("WB1", "16-03-13", true, -1).size()
					+ db.MinuteReadDataTableName("WB1", "16-03-13", true, 0).size());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void recalculation_sumsMinutes_andSleepOnlyClearsActivityWhenADayTableFollows() throws Exception {
		db.MinuteDataTableCreate(minutes(5, 1, 0).get(0).getStartTime(), false);
		db.MinuteCreateData("WB1", minutes(5, 4, 25), false);
		db.DailyReCalcuateData("WB1", "16-03-05", false);
		Data_Daily d = db.DailyReadData("WB1", "16-03-05");
		assertEquals(100, d.getStep());
		assertEquals(4, d.getActiveTime());
		assertEquals(4 * 5 * 1000, d.getDistance());

		long t6 = minutes(6, 1, 0).get(0).getStartTime();
		db.MinuteDataTableCreate(t6, false);
		db.MinuteCreateData("WB1", minutes(6, 4, 25), false);
		db.MinuteDataTableCreate(t6, true); // a "_0" table follows minute_2016_03_06
		db.DailyReCalcuateData("WB1", "16-03-06", true);
		assertEquals(0, db.DailyReadData("WB1", "16-03-06").getStep());
	}

	private static ArrayList<HashMap<String, String>> logging(String text) {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("Date", "16-03-02");
		m.put("HeartRate_Logging", text);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(m);
		return list;
	}

	@Test
	public void heartRate_workoutsAndDayLogging() {
		Data_HeartRate hr = new Data_HeartRate(1, "16-03-02 08:00:00", 1000, 1200, 5000, 60, 130, 170, 160, 90, 1800, 20, 30, 40, 1700);
		hr.setHeartRateValue("120,130,140");
		db.HeartRateCreateData(hr, "band");
		db.HeartRateCreateData(hr, "band"); // one record per start time
		assertEquals(1, db.HeartRateReadAllData().size());
		Data_HeartRate back = db.HeartRateReadData_byDate("16-03-02 08:00");
		assertEquals(1800, back.getDuration_Time());
		assertEquals("120,130,140", back.getHeartRateValue());
		db.HeartRateDeleteData("16-03-02");
		assertFalse(db.HeartRate_WorkoutExist("16-03-02"));

		db.HeartRate_LoggingCreate(logging("0000-72,0005-80"));
		db.HeartRate_LoggingCreate(logging("0007-90,0010-255"));
		HashMap<String, String> dayLog = db.HeartRate_LoggingRead_Day("16-03-02");
		// merged by five-minute slot, the newer rate wins; 255 is no rate for the average
		assertEquals("0000-72,0005-90,0010-255", dayLog.get("HeartRate_Logging"));
		assertEquals("81", dayLog.get("HeartRate_Average"));
	}

	@Test
	public void analogDays_fromSync_keepHigherTotalsAndStaySynced() {
		db.sync_createAnalogData(day("16-03-02", 7000, 400));
		db.sync_createAnalogData(day("16-03-02", 3000, 100));
		assertEquals(7000, db.Analog_DailyReadData("WB1", "16-03-02").getStep());
		assertEquals(1, db.Analog_DailyReadSetData("WB1", "16-03-02").size());
		assertTrue(db.getAnalogSyncData().isEmpty());
	}
}
