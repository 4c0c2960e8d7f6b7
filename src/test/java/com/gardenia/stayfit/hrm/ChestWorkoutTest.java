package com.gardenia.stayfit.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.zenlabex.R;
import com.zenlabex.stubs.ChestStrap;

/** A live GPS workout with the strap's heart rate, through the workout screen and its service. */
@RunWith(RobolectricTestRunner.class)
public class ChestWorkoutTest {
	private Application app;
	private SharedPreferences prefs;
	private ServiceController<HRM_BackgroudService> service;
	private int startId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** Hands the intents the screens started to the workout service, as the system would. */
	private void deliver() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			if (service == null)
				service = Robolectric.buildService(HRM_BackgroudService.class, next).create();
			service.withIntent(next).startCommand(0, ++startId);
		}
	}

	private static String text(HRM_Fragmentactivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void recordsAGpsWorkoutWithHeartRateAndSavesIt() throws Exception {
		ChestStrap strap = new ChestStrap("00:11:22:33:44:55", "HRM-Strap", "1.2");
		prefs.edit().putString("Setting_Chest_Device_ID", "00:11:22:33:44:55").putBoolean("Setting_Chest_Device", true)
				.putInt("Setting_Chest_Lap_Distance", 100).putInt("Setting_Chest_Alert_Max", 150)
				.putBoolean("Setting_Chest_Alert_Max_On", true).putString("Setting_User_Unique_Code", "K").commit();
		HRM_Fragmentactivity screen = Robolectric.buildActivity(HRM_Fragmentactivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(strap.connected());
		Aldi_application aldi = (Aldi_application) app;

		// choose the sport: running
		screen.findViewById(R.id.chest_main_hr_activity_sel).performClick();
		AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((NumberPicker) shadowOf(pick).getView().findViewById(80164523)).setValue(26);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(26, aldi.HRM_getActivityType());
		deliver();

		screen.findViewById(R.id.HRM_start_button).performClick();
		deliver();
		// about 27 m a second northwards (100 km/h), a heart rate above the alert limit
		LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		long start = System.currentTimeMillis();
		long beat = 0;
		while (System.currentTimeMillis() - start < 11000) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(22.3 + (System.currentTimeMillis() - start) / 1000.0 * 0.00025);
			fix.setLongitude(114.1);
			fix.setAltitude(12);
			fix.setAccuracy(5);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(gps).simulateLocation(fix);
			if (System.currentTimeMillis() - beat >= 1000) {
				strap.beat(160);
				beat = System.currentTimeMillis();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(200);
		}
		assertTrue(aldi.GetRecordingStatus());
		assertEquals("160", text(screen, R.id.hrm_main_HeartRate_HR_Value));
		assertNotEquals("00:00:00", text(screen, R.id.hrm_main_duration_Value));
		double shown = Double.parseDouble(text(screen, R.id.hrm_main_distance_Value));
		assertTrue(shown > 0.2 && shown < 0.35);
		assertTrue(Integer.parseInt(text(screen, R.id.hrm_main_calories_Value)) > 0);
		assertTrue(Integer.parseInt(text(screen, R.id.hrm_main_Lap_Value)) >= 2);
		assertTrue(((ListView) screen.findViewById(R.id.hrm_main_lap_listview)).getAdapter().getCount() >= 2);
		GoogleMap map = null;
		for (Fragment page : screen.getSupportFragmentManager().getFragments())
			if (page instanceof HRM_main_map)
				map = ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.hrm_main_map_map)).getMap();
		assertEquals(1, map.polylines.size());
		assertTrue(((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(map.polylines.get(0), "options"), "points")).size() >= 8);
		assertEquals(2, map.markers.size());
		// the sport can't change while recording
		screen.findViewById(R.id.chest_main_hr_activity_sel).performClick();
		assertSame(pick, ShadowAlertDialog.getLatestDialog());
		SoundPool beeps = ReflectionHelpers.getField(service.get(), "Soundpool");
		assertTrue(shadowOf(beeps).wasResourcePlayed(R.raw.hr_beep_3));

		// a lap by hand, then slide to end
		screen.findViewById(R.id.HRM_lap_button).performClick();
		deliver();
		SeekBar end = (SeekBar) screen.findViewById(R.id.HRM_slideend_button);
		end.setProgress(100);
		shadowOf(end).getOnSeekBarChangeListener().onStopTrackingTouch(end);
		deliver();
		ShadowLooper.idleMainLooper();
		assertFalse(aldi.GetRecordingStatus());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		DatabaseHandler db = new DatabaseHandler(app);
		ArrayList<SummaryData> saved = db.ReadAllChestSummary();
		assertEquals(1, saved.size());
		SummaryData workout = saved.get(0);
		assertEquals(26, workout.getType());
		assertTrue(workout.getDuration() >= 10);
		assertTrue(workout.getDistance() > 0.2);
		int laps = db.ReadAllLapData(workout.getStartTime()).size();
		assertTrue(laps >= 4);		// auto laps, the one by hand and the last one
		assertTrue(db.ReadChestSecondData(workout.getStartTime()).size() >= 10);
		assertEquals(160, db.ReadChestSecondData(workout.getStartTime()).get(5).getHeartRate());

		// it shows in history with its laps
		HRM_history history = Robolectric.buildActivity(HRM_history.class).setup().get();
		ListView rows = (ListView) history.findViewById(R.id.HRM_history_list);
		shadowOf(rows).populateItems();
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		HRM_history_Fragmentactivity detail = Robolectric.buildActivity(HRM_history_Fragmentactivity.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		assertEquals(laps, ((ListView) detail.findViewById(R.id.hrm_main_laplist_hr_listview)).getAdapter().getCount());
	}
}
