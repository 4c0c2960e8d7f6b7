package com.gardenia.stayfit.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.zenlabex.R;

/** The rules the wristband's views rest on: period averages and bars, day slots and units, sleep. */
@RunWith(RobolectricTestRunner.class)
public class WristbandRulesTest {

	private static final String BAND = "C0:FF:EE:00:16:13";
	private Aldi_application app;
	private DatabaseHandler db;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE).edit()
				.putString("Setting_Band_Device_ID", BAND).commit();
		db = new DatabaseHandler(app);
	}

	private static Data_Daily day(String date, int step, int deep, int light) {
		Data_Daily d = new Data_Daily(date, step * 7000, step, step * 400, deep, light, 0, step / 100);
		d.setDeviceID(BAND);
		return d;
	}

	private static Calendar date(int year, int month, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, dayOfMonth, 12, 0, 0);
		return c;
	}

	private static HashMap<Integer, Integer> bars(ArrayList<HashMap<String, Object>> graph, int zone) {
		HashMap<Integer, Integer> bars = new HashMap<Integer, Integer>();
		for (HashMap<String, Object> bar : graph)
			if ((Integer) bar.get("Report_Data_TimeZone") == zone)
				bars.put((Integer) bar.get("Report_Data_Bar"), (Integer) bar.get("Report_Data_Bar_Value"));
		return bars;
	}

	@Test
	public void weekMonthAndYear_averageTheirDaysWithData_andBarEachDayOrWeek() {
		db.createWBData(new ArrayList<Data_Daily>(Arrays.asList(day("26-03-02", 100, 0, 0), day("26-12-14", 1000, 300, 60),
				day("26-12-16", 2000, 0, 0), day("26-12-16_0", 500, 0, 0), day("26-12-20", 1000, 0, 0))), "u1");

		// the week from Sunday 13 December
		app.LoadWeeklyData(date(2026, 12, 17));
		// two days with data, the one stored again under another time zone counted once
		HashMap<String, Object> week = app.getReportSummary(0);
		assertEquals(1750, week.get("Weekly_Summary_Step"));
		assertEquals(180, week.get("Weekly_Summary_Sleep"));
		assertEquals(150, week.get("Weekly_Summary_Deep_Sleep"));
		assertEquals("26-12-13", week.get("Weekly_Summary_Start"));
		ArrayList<HashMap<String, Object>> steps = app.getReportGraph(0, 2);
		assertEquals(new HashMap<Integer, Integer>() {{ put(1, 1000); put(3, 2000); }}, bars(steps, 0));
		// the day stored again under another time zone gets its own slot
		assertEquals(new HashMap<Integer, Integer>() {{ put(3, 500); }}, bars(steps, 1));

		// the month chart starts on the 1st
		Calendar month = date(2026, 12, 17);
		app.LoadMonthlyData(month);
		assertEquals(1, month.get(Calendar.DAY_OF_MONTH));
		assertEquals(1500, app.getReportSummary(1).get("Monthly_Summary_Step"));
		assertEquals(Integer.valueOf(1000), bars(app.getReportGraph(1, 2), 0).get(19));

		app.LoadYearData(date(2026, 6, 1));
		assertEquals(1150, app.getReportSummary(2).get("Year_Summary_Step"));
		// 53 week slots from 1 January, each the daily average of its days
		HashMap<Integer, Integer> weeks = bars(app.getReportGraph(2, 2), 0);
		assertEquals(53, weeks.size());
		assertEquals(Arrays.asList(100, 1750, 1000, 0), Arrays.asList(weeks.get(8), weeks.get(49), weeks.get(50), weeks.get(51)));
		// distance bars in 0.01 km, as the charts show them
		assertEquals(Integer.valueOf(7), bars(app.getReportGraph(2, 0), 0).get(8));
	}

	private static Data_Fourbyte minute(Calendar end, int steps, int distance, int calories, boolean sleep) {
		Data_Fourbyte m = new Data_Fourbyte(0, distance, steps, calories, sleep, !sleep && steps > 0);
		m.setStartTime(end.getTimeInMillis());
		m.setDeviceID(BAND);
		return m;
	}

	@Test
	public void dayBars_followTheZoom_andTheirUnits() throws Exception {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 8);
		today.set(Calendar.MINUTE, 6);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// the minute 08:05 walked: 100 steps, 70 m (0.1 m units), 4.00 kcal (0.01 kcal units)
		db.MinuteDataTableCreate(today.getTimeInMillis(), false);
		db.MinuteCreateData(BAND, new ArrayList<Data_Fourbyte>(Arrays.asList(minute(today, 100, 700, 400, false))), false);
		String date = new SimpleDateFormat("yy-MM-dd").format(today.getTime());
		db.DailyReCalcuateData(BAND, date, false);
		HashMap<String, String> logging = new HashMap<String, String>();
		logging.put("Date", date);
		logging.put("HeartRate_Logging", "0480-70,0485-110");
		db.HeartRate_LoggingCreate(new ArrayList<HashMap<String, String>>(Arrays.asList(logging)));

		app.WB_InitDate();
		app.LoadDailyData();
		HashMap<String, Object> summary = app.getDailySummary(true);
		assertEquals(100, summary.get("Summary_Step"));
		// 0.07 km in 0.1 mm, and calories in 0.01 kcal for the screens to divide
		assertEquals(700000, summary.get("Summary_Distance"));
		assertEquals(400, summary.get("Summary_Calories"));

		// half-hour bars at zoom 0, minute bars at zoom 3; distance in 0.01 km
		assertEquals(16, app.getDailyGraph(0).get(0).get("Data_Number_Bar"));
		assertEquals(7, app.getDailyGraph(2).get(0).get("Data_Value"));
		assertEquals(400, app.getDailyGraph(1).get(0).get("Data_Value"));
		// zooming in stops at level 3
		for (int i = 0; i < 4; i++)
			app.ChangeZoomLevel(true);
		assertEquals(3, app.getZoomLevel());
		assertEquals(485, app.getDailyGraph(0).get(0).get("Data_Number_Bar"));

		// heart rate: one bar a quarter at zoom -1, one each five minutes at zoom 2
		assertEquals(1, app.getDailyGraph(4).size());
		assertEquals(110, app.getDailyGraph(4).get(0).get("Data_Value"));
		for (int i = 0; i < 4; i++)
			app.ChangeZoomLevelHR(true);
		assertEquals(2, app.getHRZoomLevel());
		assertEquals(2, app.getDailyGraph(4).size());
		assertEquals(96, app.getDailyGraph(4).get(0).get("Data_Number_Bar"));
	}

	@Test
	public void aStillNight_isOneDeepSegmentFromItsFirstToItsLastHour() throws Exception {
		Calendar minute = Calendar.getInstance();
		minute.add(Calendar.DAY_OF_YEAR, -1);
		minute.set(Calendar.HOUR_OF_DAY, 23);
		minute.set(Calendar.MINUTE, 0);
		minute.set(Calendar.SECOND, 0);
		minute.set(Calendar.MILLISECOND, 0);
		ArrayList<Data_Fourbyte> night = new ArrayList<Data_Fourbyte>();
		// 23:00 to 07:00 asleep, then awake until 07:30
		for (int i = 1; i <= 510; i++) {
			minute.add(Calendar.MINUTE, 1);
			night.add(minute(minute, 0, 0, 0, i <= 480));
			if (i == 1 || i == 61)
				db.MinuteDataTableCreate(minute.getTimeInMillis() - 1, false);
		}
		db.MinuteCreateData(BAND, night, false);
		String today = new SimpleDateFormat("yy-MM-dd").format(minute.getTime());
		db.DailyReCalcuateData(BAND, today, false);

		app.WB_InitDate();
		app.LoadDailyData();
		HashMap<String, Object> sleep = app.getDailySummary(false);
		assertEquals(480, sleep.get("Sleep_Total_Time"));
		assertEquals(480, sleep.get("Sleep_Deep_Time"));
		assertEquals(23, sleep.get("Sleep_Start_Time"));
		assertEquals(32, sleep.get("Sleep_End_Time"));
		assertEquals(1, app.getSleepGraph(0).size());
		assertTrue(app.getSleepGraph(1).isEmpty());
		assertTrue(app.getSleepGraph(2).isEmpty());
	}
}
