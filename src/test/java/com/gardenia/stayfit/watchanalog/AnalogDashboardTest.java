package com.gardenia.stayfit.watchanalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.TestPhone;
import com.solviria.data.DatabaseHandler;
import com.solviria.data.Data_Fourbyte;
import com.zenlabex.R;
import com.zenlabex.stubs.AnalogWatch;
import com.zenlabex.stubs.SyncServer;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The analog dashboard with a paired watch (new and old model) that has walked today. */
@RunWith(RobolectricTestRunner.class)
public class AnalogDashboardTest {

	private Context app;
	private SharedPreferences prefs;
	private SyncServer sync;
	private SyncServer.Account account;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
		prefs.edit().putString("Setting_Analog_Device_ID", AnalogWatch.ADDRESS).commit();
		sync = SyncServer.start(Files.createTempDirectory("files").toFile());
		account = TestPhone.signedIn(prefs, sync, "pw");
		prefs.edit().putString("Setting_User_Unique_Code", "ABCD1234").commit();
	}

	@After
	public void tearDown() {
		AnalogWatch.stopServices();
		sync.stop();
	}

	@Test
	public void newModel_dashboardShowsTheStepsTheWatchSynced() {
		dashboardShowsTheStepsTheWatchSynced(true);
	}

	@Test
	public void oldModel_dashboardShowsTheStepsTheWatchSynced() {
		dashboardShowsTheStepsTheWatchSynced(false);
	}

	@Test
	public void imperialDashboardShowsTheDaysDistanceInMiles() {
		// 60 minutes of 70 m today: 4.2 km
		DatabaseHandler watchDb = new DatabaseHandler(app);
		Calendar t = Calendar.getInstance();
		watchDb.MinuteDataTableCreate(t.getTimeInMillis(), false);
		t.set(Calendar.HOUR_OF_DAY, 10);
		t.set(Calendar.MINUTE, 1);
		ArrayList<Data_Fourbyte> minutes = new ArrayList<Data_Fourbyte>();
		for (int i = 0; i < 60; i++, t.add(Calendar.MINUTE, 1)) {
			Data_Fourbyte minute = new Data_Fourbyte(0, 700, 100, 100, false, true);
			minute.setStartTime(t.getTimeInMillis());
			minutes.add(minute);
		}
		watchDb.MinuteCreateData(AnalogWatch.ADDRESS, minutes, false);
		watchDb.DailyReCalcuateData(AnalogWatch.ADDRESS, new SimpleDateFormat("yy-MM-dd").format(t.getTime()), false);
		prefs.edit().putBoolean("Setting_User_isMetric", false).commit();
		Analog_Fragmentactivity dashboard = Robolectric.buildActivity(Analog_Fragmentactivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("2.61 miles", ((TextView) dashboard.findViewById(R.id.wb_main_left_but_val)).getText().toString());
	}

	private void dashboardShowsTheStepsTheWatchSynced(boolean newModel) {
		AnalogWatch watch = new AnalogWatch(newModel);
		// walked 100 steps a minute in the last 12 minutes (the old model's last one ends a minute
		// before the sync); those from 00:01 on are today's
		Calendar now = Calendar.getInstance();
		int sinceMidnight = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - (newModel ? 0 : 1);
		int count = Math.max(0, Math.min(12, sinceMidnight));
		String today = String.valueOf(100 * count);
		watch.walk(12, 100);
		Analog_Fragmentactivity dashboard = Robolectric.buildActivity(Analog_Fragmentactivity.class).setup().get();
		TextView steps = (TextView) dashboard.findViewById(R.id.wb_chart_step_val);
		assertEquals("0", steps.getText().toString());

		AnalogWatch.until(watch::advertise, 20);
		// the new model's live totals of today, sent on connecting, show in the stored day's units
		TextView kcal = (TextView) dashboard.findViewById(R.id.wb_chart_burn_val);
		if (newModel) {
			AnalogWatch.until(() -> count == 0 || !kcal.getText().toString().equals("0"), 10);
			assertEquals(10 * count + " " + String.format("%.2f", count / 10.0),
					kcal.getText() + " " + ((TextView) dashboard.findViewById(R.id.wb_chart_distance_val)).getText());
		}
		// the day is stored when the dashboard reloads on data.ready
		Aldi_application aldi = (Aldi_application) app;
		AnalogWatch.until(() -> {
			aldi.Analog_LoadDailyData();
			return String.valueOf(aldi.Analog_getDailySummary(true).get("Summary_Step")).equals(today);
		}, 30);
		AnalogWatch.until(() -> steps.getText().toString().equals(today), 10);
		// and goes up to the account
		AnalogWatch.until(() -> !account.kind("awDB").isEmpty(), 10);

		// opened again, the dashboard shows the stored day
		dashboard.finish();
		Analog_Fragmentactivity again = Robolectric.buildActivity(Analog_Fragmentactivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(today, ((TextView) again.findViewById(R.id.wb_chart_step_val)).getText().toString());
		// and the week's daily average in the history (one day with data)
		assertEquals(today, ((TextView) again.findViewById(R.id.wb_history_step_val)).getText().toString());
	}
}
