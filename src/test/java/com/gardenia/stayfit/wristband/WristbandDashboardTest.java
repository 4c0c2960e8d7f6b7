package com.gardenia.stayfit.wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlabex.R;

/** Job 42: today's totals on the dashboard, live values while connected, the day arrows. */
@RunWith(RobolectricTestRunner.class)
public class WristbandDashboardTest extends WristbandTestBase {

	static ArrayList<String> texts(View view, ArrayList<String> into) {
		if (view instanceof TextView && view.isShown())
			into.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
		return into;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void todaysTotalsShow_liveValuesFollow_arrowsChangeTheDay() throws Exception {
		pair().onBackPressed();
		prefs.edit().putBoolean("Setting_User_isMetric", false).commit();
		WB_Fragmentactivity dashboard = Robolectric.buildActivity(WB_Fragmentactivity.class).setup().get();
		idle(2);
		ArrayList<String> shown = texts(dashboard.getWindow().getDecorView(), new ArrayList<String>());
		// 4.2 km walked, shown in miles
		assertTrue(shown.toString(), shown.contains("2.61 miles"));
		assertEquals("6000", text(dashboard, R.id.wb_chart_step_val));
		assertEquals("240", text(dashboard, R.id.wb_chart_burn_val));

		band.sendCurrent(6500, 45500000, 260, 65, 80);
		idle(1);
		assertEquals("6500", text(dashboard, R.id.wb_chart_step_val));
		// a minute later the band is read again
		int commands = band.Commands.size();
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		idle(2);
		assertEquals(0x14, band.Commands.get(commands)[0]);

		dashboard.findViewById(R.id.wb_main_date_left).performClick();
		idle(1);
		assertEquals("0", text(dashboard, R.id.wb_chart_step_val));
		dashboard.findViewById(R.id.wb_main_date_right).performClick();
		idle(1);
		assertEquals(dashboard.getString(R.string.Unit_Today), text(dashboard, R.id.wb_main_date));
		assertEquals("6000", text(dashboard, R.id.wb_chart_step_val));

		// the calendar picks a day too
		dashboard.findViewById(R.id.wb_main_calendar_icon).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		assertEquals("0", text(dashboard, R.id.wb_chart_step_val));
	}
}
