package com.gardenia.stayfit.wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.graphview.HRM_chart;
import com.zenlabex.R;
import com.zenlabex.stubs.WristBand;

/** Jobs 45 (week, month and year history) and 46 (heart-rate workouts) after a sync. */
@RunWith(RobolectricTestRunner.class)
public class WristbandHistoryTest extends WristbandTestBase {

	@Test
	public void historyShowsTheDailyAverageOfTheWeekMonthAndYear() {
		pair().onBackPressed();
		prefs.edit().putInt("WristBand_History_Activity_Type", 1).putBoolean("Setting_User_isMetric", false).commit();
		WB_Fragmentactivity dashboard = Robolectric.buildActivity(WB_Fragmentactivity.class).setup().get();
		idle(2);
		for (int tab : new int[] { R.id.wb_chart_tab_1, R.id.wb_chart_tab_2, R.id.wb_chart_tab_3 }) {
			dashboard.findViewById(tab).performClick();
			idle(1);
			// the daily average: today's 6000 steps, the empty day the band sent before it is no day with data
			assertEquals("6000", ((TextView) dashboard.findViewById(R.id.wb_history_step_val)).getText().toString());
			// 4.2 km in miles
			assertEquals("2.6", ((TextView) dashboard.findViewById(R.id.wb_history_distcal_val)).getText().toString());
		}
		// the day's and the week's bars (0.01) and the workout list, shown under "mile", are in miles:
		// each half hour's 2.1 km, the day's 4.2 km, the 2.1 km workout
		ArrayList<Object> shown = new ArrayList<Object>();
		for (HashMap<String, Object> bar : app.getDailyGraph(2))
			if ((Integer) bar.get("Data_Value") > 0)
				shown.add(bar.get("Data_Number_Bar") + ":" + bar.get("Data_Value"));
		shown.add(app.getReportGraph(0, 0).get(0).get("Report_Data_Bar_Value"));
		shown.add(app.HeartRate_getHistoryList().get(0).get("HRM_Histroy_Distance"));
		assertEquals(Arrays.<Object> asList("16:130", "20:130", 260, "1.30"), shown);
	}

	@Test
	public void workoutListOpensItsDetail_andDeletes() throws Exception {
		pair().onBackPressed();
		// the workout is carried into the app's store under the band's name
		Cursor saved = new DatabaseHandler(app).getReadableDatabase().rawQuery("SELECT device_name FROM wb_heartrate_data", null);
		assertTrue(saved.moveToFirst());
		assertEquals(WristBand.ADDRESS, saved.getString(0));
		saved.close();
		WB_HR_history list = Robolectric.buildActivity(WB_HR_history.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.HRM_history_list);
		assertEquals(1, rows.getAdapter().getCount());
		shadowOf(rows).performItemClick(0);
		Intent next = shadowOf(list).getNextStartedActivity();
		WB_HR_history_detail detail = Robolectric.buildActivity(WB_HR_history_detail.class, next).setup().get();
		assertEquals("3000", ((TextView) detail.findViewById(R.id.wb_history_step_val)).getText().toString());
		// 2.1 km in 30 minutes; samples 100..129 against the limits 108..144: 8 minutes below, 22 within
		assertEquals("4.20 0:00:00 0:22:00 0:08:00", ((TextView) detail.findViewById(R.id.wb_history_speedpace_val)).getText() + " "
				+ ((TextView) detail.findViewById(R.id.wb_history_piechart_vhigh_val)).getText() + " "
				+ ((TextView) detail.findViewById(R.id.wb_history_piechart_mod_val)).getText() + " "
				+ ((TextView) detail.findViewById(R.id.wb_history_piechart_vlow_val)).getText());
		// every one of the 30 samples reaches the chart
		Field data = HRM_chart.class.getDeclaredField("HRData");
		data.setAccessible(true);
		assertEquals(30, ((ArrayList<?>) data.get(detail.findViewById(R.id.wb_history_chart_graph))).size());

		list.findViewById(R.id.hrm_history_delete_layout).performClick();
		rows = (ListView) list.findViewById(R.id.HRM_history_list);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.hrm_history_date_checkbox).performClick();
		list.findViewById(R.id.hrm_history_delete_layout).performClick();
		assertEquals(0, ((ListView) list.findViewById(R.id.HRM_history_list)).getAdapter().getCount());
	}

	@Test
	public void workoutDeletedStaysDeletedAfterTheNextRead() throws Exception {
		// yesterday's workout, then a day later the dashboard's read brings today's
		band.Clock.add(Calendar.DAY_OF_YEAR, -1);
		pair().onBackPressed();
		band.Clock.add(Calendar.DAY_OF_YEAR, 1);
		Robolectric.buildActivity(WB_Fragmentactivity.class).setup();
		idle(2);
		WB_HR_history list = Robolectric.buildActivity(WB_HR_history.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.HRM_history_list);
		assertEquals(2, rows.getAdapter().getCount());

		// tick today's, the one the band still holds, and delete it; the band is read again
		list.findViewById(R.id.hrm_history_delete_layout).performClick();
		rows = (ListView) list.findViewById(R.id.HRM_history_list);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.hrm_history_date_checkbox).performClick();
		list.findViewById(R.id.hrm_history_delete_layout).performClick();
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		idle(2);
		list = Robolectric.buildActivity(WB_HR_history.class).setup().get();
		assertEquals(1, ((ListView) list.findViewById(R.id.HRM_history_list)).getAdapter().getCount());
	}
}
