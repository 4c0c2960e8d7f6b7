package com.gardenia.stayfit.application;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solviria.data.DatabaseHandler;
import com.solviria.data.Data_Fourbyte;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The analog dashboard's views over the minutes Watch_SDK saved today. */
@RunWith(RobolectricTestRunner.class)
public class AnalogDataViewsTest {

	private static final String WATCH = "C0:FF:EE:00:00:01";
	private Aldi_application aldi;

	@Before
	public void setUp() {
		aldi = (Aldi_application) RuntimeEnvironment.getApplication();
		aldi.getSharedPreferences(aldi.getString(R.string.app_prefs_name), Context.MODE_PRIVATE).edit()
				.putString("Setting_Analog_Device_ID", WATCH).putString("Setting_User_Unique_Code", "K").commit();
		DatabaseHandler watchDb = new DatabaseHandler(aldi);
		Calendar t = Calendar.getInstance();
		watchDb.MinuteDataTableCreate(t.getTimeInMillis(), false);
		ArrayList<Data_Fourbyte> minutes = new ArrayList<Data_Fourbyte>();
		// 01:00 asleep: 10 still minutes (deep), 5 moving (light), 1 restless (wake)
		t.set(Calendar.HOUR_OF_DAY, 1);
		t.set(Calendar.MINUTE, 0);
		t.set(Calendar.SECOND, 0);
		t.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < 16; i++)
			minutes.add(minute(t, new Data_Fourbyte(0, 0, i < 10 ? 5 : i < 15 ? 50 : 200, 0, true, false)));
		// 10:00 to 10:59, 10 steps a minute, each stamped at its end as the watch stores them
		t.set(Calendar.HOUR_OF_DAY, 10);
		t.set(Calendar.MINUTE, 1);
		for (int i = 0; i < 60; i++)
			minutes.add(minute(t, new Data_Fourbyte(0, 2, 10, 100, false, true)));
		watchDb.MinuteCreateData(WATCH, minutes, false);
		watchDb.DailyReCalcuateData(WATCH, new SimpleDateFormat("yy-MM-dd").format(t.getTime()), false);
		aldi.Analog_LoadDailyData();
	}

	private static Data_Fourbyte minute(Calendar t, Data_Fourbyte m) {
		m.setStartTime(t.getTimeInMillis());
		t.add(Calendar.MINUTE, 1);
		return m;
	}

	@Test
	public void dayGraphSumsTheMinutesIntoTheZoomLevelsSlots() {
		// the night's minutes make bars without steps (a sleeping minute counts movement)
		ArrayList<HashMap<String, Object>> halfHours = aldi.Analog_getDailyGraph(0);
		assertEquals(4, halfHours.size());
		assertEquals(2, halfHours.get(1).get("Data_Number_Bar"));
		assertEquals(0, halfHours.get(1).get("Data_Value"));
		assertEquals(20, halfHours.get(2).get("Data_Number_Bar"));
		assertEquals(300, halfHours.get(2).get("Data_Value"));
		assertEquals(300, halfHours.get(3).get("Data_Value"));
		for (int i = 0; i < 4; i++)
			aldi.Analog_ChangeZoomLevel(true);
		assertEquals(3, aldi.Analog_getZoomLevel());
		ArrayList<HashMap<String, Object>> minutes = aldi.Analog_getDailyGraph(3);
		assertEquals(76, minutes.size());
		assertEquals(0, minutes.get(15).get("Data_Value"));
		assertEquals(600, minutes.get(16).get("Data_Number_Bar"));
		assertEquals(1, minutes.get(16).get("Data_Value"));
	}

	@Test
	public void sleepGraphSplitsTheNightByMovementOnTheDayBeforesTimeLine() {
		// minutes counted from the day before, 00:00: 01:00 today is 1500
		HashMap<String, Object> deep = aldi.Analog_getSleepGraph(0).get(0);
		assertEquals(1500, deep.get("Deep_Sleep_Time"));
		assertEquals(10, deep.get("Deep_Sleep_Duration"));
		assertEquals(1510, aldi.Analog_getSleepGraph(1).get(0).get("Ligh_Sleep_Time"));
		assertEquals(5, aldi.Analog_getSleepGraph(1).get(0).get("Ligh_Sleep_Duration"));
		assertEquals(1, aldi.Analog_getSleepGraph(2).get(0).get("Wake_Up_Duration"));
		HashMap<String, Object> night = aldi.Analog_getDailySummary(false);
		assertEquals(25, night.get("Sleep_Start_Time"));
		assertEquals(26, night.get("Sleep_End_Time"));
	}

	@Test
	public void weekReportAveragesTheDaysWithData() {
		aldi.Analog_LoadWeeklyData(Calendar.getInstance());
		HashMap<String, Object> week = aldi.Analog_getReportSummary(0);
		assertEquals(600, week.get("Weekly_Summary_Step"));
		assertEquals(60, week.get("Weekly_Summary_Active"));
		ArrayList<HashMap<String, Object>> steps = aldi.Analog_getReportGraph(0, 2);
		assertEquals(1, steps.size());
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, steps.get(0).get("Report_Data_Bar"));
		assertEquals(600, steps.get(0).get("Report_Data_Bar_Value"));
	}

	@Test
	public void monthReportCountsTheDayStoredAgainUnderAnotherTimeZone() {
		com.fenvinia.data.Data_Daily again = new com.fenvinia.data.Data_Daily(
				new SimpleDateFormat("yy-MM-dd").format(Calendar.getInstance().getTime()) + "_0", 0, 100, 0, 0, 0, 0, 0);
		again.setDeviceID(WATCH);
		new com.gardenia.stayfit.database.DatabaseHandler(aldi).sync_createAnalogData(new ArrayList<com.fenvinia.data.Data_Daily>(java.util.Arrays.asList(again)));
		aldi.Analog_LoadMonthlyData(Calendar.getInstance());
		// one day: 600 + 100 steps
		assertEquals(700, aldi.Analog_getReportSummary(1).get("Monthly_Summary_Step"));
	}
}
