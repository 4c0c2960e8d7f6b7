package com.gardenia.stayfit.wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.gardenia.stayfit.graphview.WristBand_zoomchart;
import com.zenlabex.R;

/** Jobs 43 (day chart with zoom) and 44 (sleep) after a sync with the band. */
@RunWith(RobolectricTestRunner.class)
public class WristbandDayTest extends WristbandTestBase {

	private static Object field(Object of, String name) throws Exception {
		Field f = of.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}

	@Test
	public void dayChartShowsTheWalksAndZooms() throws Exception {
		// a day without data shows the chart at the step zoom too
		WB_Fragmentactivity empty = Robolectric.buildActivity(WB_Fragmentactivity.class).setup().get();
		assertEquals(0, field(empty.findViewById(R.id.wb_chart_graph_zoom), "Zoom"));
		empty.onBackPressed();

		// the band's clock says 20:30: its minutes end then
		band.Clock.set(Calendar.HOUR_OF_DAY, 20);
		band.Clock.set(Calendar.MINUTE, 30);
		pair().onBackPressed();
		WB_Fragmentactivity dashboard = Robolectric.buildActivity(WB_Fragmentactivity.class).setup().get();
		idle(2);
		WristBand_zoomchart chart = (WristBand_zoomchart) dashboard.findViewById(R.id.wb_chart_graph_zoom);
		// half-hour bars: the walks at 08:00 and 10:00, 3000 steps each
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> bars = (ArrayList<HashMap<String, Object>>) field(chart, "Data");
		HashMap<Integer, Integer> steps = new HashMap<Integer, Integer>();
		for (HashMap<String, Object> bar : bars)
			steps.put((Integer) bar.get("Data_Number_Bar"), (Integer) bar.get("Data_Value"));
		assertEquals(Integer.valueOf(3000), steps.get(16));
		assertEquals(Integer.valueOf(3000), steps.get(20));
		assertEquals(0, field(chart, "Zoom"));

		dashboard.findViewById(R.id.wb_chart_zoom_in).performClick();
		idle(1);
		assertEquals(1, field(chart, "Zoom"));
		assertEquals(1, app.getZoomLevel());
		// the heart rate keeps its own zoom
		assertEquals(-1, app.getHRZoomLevel());
		// the smoothing toggle turns smoothing off
		dashboard.findViewById(R.id.wb_chart_zoom_type).performClick();
		assertFalse((Boolean) field(chart, "smoothCurve"));
	}

	@Test
	public void sleepShowsTheNightsSegments() {
		pair().onBackPressed();
		WB_Fragmentactivity dashboard = Robolectric.buildActivity(WB_Fragmentactivity.class).setup().get();
		idle(2);
		HashMap<String, Object> sleep = app.getDailySummary(false);
		int total = (Integer) sleep.get("Sleep_Total_Time");
		assertEquals(480, total);
		assertEquals(total, (int) (Integer) sleep.get("Sleep_Deep_Time") + (Integer) sleep.get("Sleep_Light_Time") + (Integer) sleep.get("Sleep_Wake_Time"));
		// restless at 02:00, awake at 04:00, up at 07:00 (hours from midnight the day before)
		assertFalse(app.getSleepGraph(1).isEmpty());
		assertFalse(app.getSleepGraph(2).isEmpty());
		assertEquals(23, sleep.get("Sleep_Start_Time"));
		assertEquals(32, sleep.get("Sleep_End_Time"));
		String deep = ((TextView) dashboard.findViewById(R.id.wb_sleep_deep_val)).getText().toString();
		assertEquals(String.format(java.util.Locale.US, "%.1f%%", (Integer) sleep.get("Sleep_Deep_Time") * 100.0 / total), deep);
	}
}
