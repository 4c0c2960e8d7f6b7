package com.solviria.data;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The analog watch's store: minute tables per day, the day totals made from them, the day rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseHandlerTest {
	private static final String WATCH = "AA:BB:CC:DD:EE:FF";
	private DatabaseHandler db;

	@Before
	public void setUp() {
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("Stayfit_x_in_1_project", 0).edit().putString("Setting_User_Unique_Code", "K").commit();
		db = new DatabaseHandler(c);
	}

	private static Calendar day(int dayOfMonth) {
		Calendar t = Calendar.getInstance();
		t.clear();
		t.set(2016, Calendar.MARCH, dayOfMonth, 10, 0);
		return t;
	}

	/** Saves three walking minutes (20 steps, 5 distance, 3 calories each) as Watch_SDK does. */
	private void saveMinutes(int dayOfMonth) {
		Calendar t = day(dayOfMonth);
		db.MinuteDataTableCreate(t.getTimeInMillis(), false);
		ArrayList<Data_Fourbyte> minutes = new ArrayList<Data_Fourbyte>();
		for (int i = 0; i < 3; i++) {
			Data_Fourbyte m = new Data_Fourbyte(0, 5, 20, 3, false, true);
			m.setStartTime(t.getTimeInMillis());
			minutes.add(m);
			t.add(Calendar.MINUTE, 1);
		}
		Data_Fourbyte asleep = new Data_Fourbyte(0, 0, 7, 0, true, false);
		asleep.setStartTime(t.getTimeInMillis());
		minutes.add(asleep);
		db.MinuteCreateData(WATCH, minutes, false);
	}

	private void saveDay(String date, int step, int cal) {
		ArrayList<Data_Daily> days = new ArrayList<Data_Daily>();
		days.add(new Data_Daily(date, 100, step, cal, 0, 0, 0, 1));
		db.DailyCreateData(WATCH, days);
	}

	@Test
	public void minutesOfADay_addUpToItsDayRow() {
		saveMinutes(2);
		assertEquals(4, db.MinuteReadData(WATCH, "16-03-02", true).size());
		db.DailyReCalcuateData(WATCH, "16-03-02", false);
		Data_Daily d = db.DailyReadData(WATCH, "16-03-02");
		assertEquals("steps of sleeping minutes don't count", 60, d.getStep());
		assertEquals(15000, d.getDistance());
		assertEquals(900, d.getCalories());
		assertEquals(3, d.getActiveTime());
	}

	@Test
	public void timezoneSave_intoADayWithOnlyItsBaseTable() {
		Calendar t = day(12);
		db.MinuteDataTableCreate(t.getTimeInMillis(), false);
		ArrayList<Data_Fourbyte> minutes = new ArrayList<Data_Fourbyte>();
		Data_Fourbyte m = new Data_Fourbyte(0, 5, 20, 3, false, true);
		m.setStartTime(t.getTimeInMillis());
		minutes.add(m);
		db.MinuteCreateData(WATCH, minutes, true);
		assertEquals(1, db.MinuteReadData(WATCH, "16-03-12", true).size());
	}

	@Test
	public void dayRow_replacedOnlyByHigherCount() {
		saveDay("16-03-05", 500, 40);
		saveDay("16-03-05", 300, 30);
		assertEquals(500, db.DailyReadData(WATCH, "16-03-05").getStep());
		saveDay("16-03-05", 800, 20);
		assertEquals(800, db.DailyReadData(WATCH, "16-03-05").getStep());
		assertEquals(1, db.DailyReadSetDataM(WATCH, "16-03-05").size());
	}

	@Test
	public void splitDay_sleepOnlyRecalculationKeepsItsActivity() {
		saveMinutes(3);
		db.MinuteDataTableCreate(day(3).getTimeInMillis(), true);
		saveDay("16-03-03", 10, 1);
		db.DailyReCalcuateData(WATCH, "16-03-03", true);
		assertEquals(10, db.DailyReadData(WATCH, "16-03-03").getStep());
		db.DailyReCalcuateData(WATCH, "16-03-03", false);
		assertEquals(60, db.DailyReadData(WATCH, "16-03-03").getStep());
	}

	@Test
	public void everyMinuteTableOfADay_hasTheSyncColumn() {
		saveMinutes(4);
		db.MinuteDataTableCreate(day(4).getTimeInMillis(), true);
		db.MinuteReadData(WATCH, "16-03-04", true);
		for (String table : new String[] { "Analog_minute_data_2016_03_04_0", "Analog_minute_data_2016_03_05" }) {
			ContentValues v = new ContentValues();
			v.put("WB_ID", WATCH);
			v.put("sync", 1);
			db.getWritableDatabase().insertOrThrow(table, null, v);
		}
	}
}
