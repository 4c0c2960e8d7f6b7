package com.gardenia.stayfit.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.zenlabex.R;
import com.zenlabex.stubs.PulseOximeter;

/** The pulse oximeter's dashboard: live reading, chart, history, hand-made records, info. */
@RunWith(RobolectricTestRunner.class)
public class PulseTest {
	private static final String ADDRESS = "00:11:22:33:44:55";
	private final Aldi_application app = (Aldi_application) RuntimeEnvironment.getApplication();
	private SharedPreferences Prefs;
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void phone() {
		Prefs = TestPhone.setUp(app);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Prefs.edit().putString("Setting_Pulse_User_Name", "Bob").putString("Setting_User_Unique_Code", "89ABCDEF").commit();
		app.CreatePulsoximeterUser("Ann");
		app.CreatePulsoximeterUser("Bob");
	}

	@After
	public void zone() {
		TimeZone.setDefault(zone);
	}

	private void record(String user, String date, String time, int spo2, int pi, int pulse) {
		new DatabaseHandler(app).CreatePulsoximeterData(new Data_Pulsoximeter(user, date, time, spo2, pi, pulse), "89ABCDEF");
	}

	private ArrayList<Data_Pulsoximeter> saved(String user) {
		return new DatabaseHandler(app).ReadPulsoximeterdata(user);
	}

	private Pulse_Fragmentactivity dashboard() {
		Pulse_Fragmentactivity dashboard = Robolectric.buildActivity(Pulse_Fragmentactivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return dashboard;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity form, String comment) {
		EditText field = (EditText) form.findViewById(R.id.Pulse_edit_val_comment);
		field.requestFocus();
		field.setText(comment);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void liveReadingShowsSamplesAndSavesOnlyAFullOneForTheChosenUser() throws InterruptedException {
		Prefs.edit().putString("Setting_Pulse_Device_ID", ADDRESS).commit();
		PulseOximeter oximeter = new PulseOximeter(ADDRESS, "2.1");
		Pulse_Fragmentactivity dashboard = dashboard();
		pickDay(dashboard, 2024, 4, 2);
		assertTrue(oximeter.started());

		oximeter.samples(399, 97, 72, 25);
		ShadowLooper.idleMainLooper();
		Dialog live = ShadowDialog.getLatestDialog();
		assertTrue(live.isShowing());
		assertEquals("97  %", ((TextView) live.findViewById(R.id.pulse_dialog_val_spo2)).getText().toString());
		assertEquals("72  bpm", ((TextView) live.findViewById(R.id.pulse_dialog_val_pulse)).getText().toString());
		assertEquals("2.5 %", ((TextView) live.findViewById(R.id.pulse_dialog_val_pi)).getText().toString());
		Canvas wave = new Canvas(Bitmap.createBitmap(375, 100, Bitmap.Config.ARGB_8888));
		live.findViewById(R.id.pulse_dialog_graphview).draw(wave);
		assertTrue(shadowOf(wave).hasDrawnPath());

		// too short: nothing is saved, the user is told so
		oximeter.fingerOut();
		ShadowLooper.idleMainLooper();
		assertFalse(live.isShowing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(saved("Bob").isEmpty());

		oximeter.samples(400, 96, 80, 31);
		oximeter.fingerOut();
		ShadowLooper.idleMainLooper();
		ArrayList<Data_Pulsoximeter> Bob = saved("Bob");
		assertEquals(1, Bob.size());
		assertEquals(96, Bob.get(0).get_SpO2());
		assertEquals(80, Bob.get(0).get_Pulse());
		assertEquals(31, Bob.get(0).get_PI());
		assertTrue(saved("Ann").isEmpty());
		// the dashboard's timer reloads the main page with the new reading
		for (int i = 0; i < 100 && !text(dashboard, R.id.bloodpressure_main_pulse_val).equals("3.1%"); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("3.1%", text(dashboard, R.id.bloodpressure_main_pulse_val));

		// switched off halfway: the reading is dropped
		oximeter.samples(420, 95, 75, 30);
		ShadowLooper.idleMainLooper();
		oximeter.off();
		ShadowLooper.idleMainLooper();
		assertFalse(live.isShowing());
		assertEquals(1, saved("Bob").size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void chartShowsOnePointPerDayAcrossTheDaylightSavingChange() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		record("Bob", "2024-03-31", "10:00:00", 97, 20, 70);
		record("Bob", "2024-04-01", "10:00:00", 95, 30, 80);
		Pulse_Fragmentactivity dashboard = dashboard();
		dashboard.findViewById(R.id.BloodPressure_chart_tab_2).performClick();
		Canvas chart = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
		dashboard.findViewById(R.id.BloodPressure_chart_graph).draw(chart);
		assertEquals(2, shadowOf(chart).getCirclePaintHistoryCount());
	}

	@Test
	public void historyListsTheChosenUsersReadingsAndDeletesTheCheckedOne() {
		record("Bob", "2024-05-01", "08:00:00", 97, 20, 70);
		record("Bob", "2024-05-03", "09:30:00", 92, 35, 81);
		record("Ann", "2024-05-02", "08:00:00", 99, 10, 60);
		Pulse_Fragmentactivity dashboard = dashboard();
		ListView list = (ListView) dashboard.findViewById(R.id.bloodpressure_history_list);
		assertEquals(2, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("03/05/2024", ((TextView) newest.findViewById(R.id.bloodpressure_history_date_val)).getText().toString());
		assertEquals("09:30", ((TextView) newest.findViewById(R.id.bloodpressure_history_time_val)).getText().toString());
		assertEquals("92", ((TextView) newest.findViewById(R.id.bloodpressure_history_dia_val)).getText().toString());
		assertEquals("3.5", ((TextView) newest.findViewById(R.id.bloodpressure_history_pulse_val)).getText().toString());

		dashboard.findViewById(R.id.boolpressure_history_delete_layout).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.bloodpressure_history_date_checkbox).performClick();
		dashboard.findViewById(R.id.boolpressure_history_delete_layout).performClick();
		ArrayList<Data_Pulsoximeter> Bob = saved("Bob");
		assertEquals(1, Bob.size());
		assertEquals("2024-05-01", Bob.get(0).get_Date());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, saved("Ann").size());
	}

	@Test
	public void readingAddedByHandIsSavedForSyncAndEditedFromTheHistory() {
		org.robolectric.android.controller.ActivityController<Pulse_Fragmentactivity> controller =
				Robolectric.buildActivity(Pulse_Fragmentactivity.class).setup();
		controller.get().findViewById(R.id.bloodpressure_history_add).performClick();
		Intent add = shadowOf(controller.get()).getNextStartedActivity();
		controller.destroy();
		Activity form = Robolectric.buildActivity(Pulse_history_add_edit.class, add).setup().get();
		form.findViewById(R.id.Pulse_edit_val_spo2).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		TestPhone.view(pick.getWindow().getDecorView(), NumberPicker.class).setValue(28);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		type(form, "after a walk");
		form.findViewById(R.id.Pulse_edit_val_submit).performClick();
		assertTrue(form.isFinishing());
		ArrayList<Data_Pulsoximeter> Bob = saved("Bob");
		assertEquals(1, Bob.size());
		assertEquals(98, Bob.get(0).get_SpO2());
		assertEquals(60, Bob.get(0).get_Pulse());
		// a hand-made record, like one from the oximeter, wakes the dashboard's reload and sync
		assertTrue(app.Pulse_Need_Refresh());

		Pulse_Fragmentactivity dashboard = dashboard();
		ListView list = (ListView) dashboard.findViewById(R.id.bloodpressure_history_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity edit = Robolectric.buildActivity(Pulse_history_add_edit.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
		assertEquals("98", text(edit, R.id.Pulse_edit_val_spo2));
		assertEquals("after a walk", text(edit, R.id.Pulse_edit_val_comment));
		type(edit, "after a run");
		edit.findViewById(R.id.Pulse_edit_val_submit).performClick();
		assertEquals(1, saved("Bob").size());
		assertEquals("after a run", new DatabaseHandler(app).ReadPulsoximeterOnedata(Bob.get(0).getPrimaryKey()).get_comment());
	}

	@Test
	public void infoOpensFromTheMainPage() {
		Pulse_Fragmentactivity dashboard = dashboard();
		dashboard.findViewById(R.id.BloodPressure_main_info).performClick();
		Intent next = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Pulse_info.class.getName(), next.getComponent().getClassName());
		Activity info = Robolectric.buildActivity(Pulse_info.class, next).setup().get();
		assertEquals(app.getString(R.string.title_bar_pulse_normal), text(info, R.id.titlebar_msg));
	}

	private void pickDay(Activity dashboard, int year, int month, int day) {
		dashboard.findViewById(R.id.bloodpressure_main_calendar).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pickedDayWithoutReadingShowsNoValuesAndADayWithOneShowsIt() {
		record("Bob", "2024-05-01", "08:00:00", 97, 20, 70);
		record("Bob", "2024-05-03", "09:30:00", 92, 35, 81);
		Pulse_Fragmentactivity dashboard = dashboard();
		assertEquals("03/05/2024 09:30", text(dashboard, R.id.bloodpressure_main_date));
		assertEquals("3.5%", text(dashboard, R.id.bloodpressure_main_pulse_val));

		pickDay(dashboard, 2024, 4, 2);
		assertEquals("02/05/2024", text(dashboard, R.id.bloodpressure_main_date));
		assertEquals("0%", text(dashboard, R.id.bloodpressure_main_pulse_val));
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bloodpressure_main_date_left).getVisibility());
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bloodpressure_main_date_right).getVisibility());

		pickDay(dashboard, 2024, 4, 1);
		assertEquals("01/05/2024 08:00", text(dashboard, R.id.bloodpressure_main_date));
		assertEquals("2.0%", text(dashboard, R.id.bloodpressure_main_pulse_val));

		// from an empty day the arrows lead to the nearest readings
		pickDay(dashboard, 2024, 4, 2);
		dashboard.findViewById(R.id.bloodpressure_main_date_right).performClick();
		assertEquals("03/05/2024 09:30", text(dashboard, R.id.bloodpressure_main_date));

		// leaving the delete mode reloads the newest reading, also from an empty day
		pickDay(dashboard, 2024, 4, 2);
		dashboard.findViewById(R.id.boolpressure_history_delete_layout).performClick();
		dashboard.findViewById(R.id.boolpressure_history_delete_layout).performClick();
		assertEquals("03/05/2024 09:30", text(dashboard, R.id.bloodpressure_main_date));
	}
}
