package com.gardenia.stayfit.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.zenlabex.R;

/** Jobs 13-17: dashboard, chart, history, the hand-filled form and the info screen; the level bands. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureTest {

	private Aldi_application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
		prefs.edit().putString("Setting_User_Unique_Code", "0A1B2C3D").commit();
	}

	private void add(int user, String date, String time, int sys, int dia, int pulse) {
		app.BloodPressure_submitform(false, new Data_BloodPressure(-1, user, date, time, sys, dia, pulse, false, false, "", ""));
	}

	private BloodPressure_Fragmentactivity open() {
		BloodPressure_Fragmentactivity bp = Robolectric.buildActivity(BloodPressure_Fragmentactivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return bp;
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Picks a value on the open picker dialog and presses Select. */
	private static NumberPicker pick(int index) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		NumberPicker picker = (NumberPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		picker.setValue(index);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return picker;
	}

	/** The gauge as drawn once its pointer settled: the systolic circle's colour and the pointer's angle. */
	private static int[] gauge(View graph) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		final int[] drawn = { 0, -1 };
		graph.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				if (drawn[0] == 0)
					drawn[0] = paint.getColor();
			}

			@Override
			public void rotate(float degrees) {
				drawn[1] = (int) degrees;
			}
		});
		return drawn;
	}

	@Test
	public void dashboardShowsTheLatestReadingOfTheChosenUser() {
		add(1, "2026-03-01", "08:00:00", 118, 76, 64);
		add(1, "2026-03-02", "08:00:00", 145, 85, 72);
		add(2, "2026-03-02", "09:00:00", 125, 70, 58);
		BloodPressure_Fragmentactivity bp = open();
		assertEquals("02/03/2026 08:00", text(bp, R.id.bloodpressure_main_date));
		assertEquals("Grade 1 hypertension", text(bp, R.id.bloodpressure_main_BP_status));
		assertEquals("72", text(bp, R.id.bloodpressure_main_pulse_val));
		View graph = bp.findViewById(R.id.BloodPressure_main_graph);
		assertEquals(Arrays.toString(new int[] { Color.rgb(240, 240, 20), 214 }), Arrays.toString(gauge(graph)));

		// switch to user 2
		bp.findViewById(R.id.BloodPressure_main_user).performClick();
		pick(1);
		assertEquals(2, prefs.getInt("Setting_Blood_User", 1));
		assertEquals("User  2", text(bp, R.id.BloodPressure_main_user));
		assertEquals("Normal", text(bp, R.id.bloodpressure_main_BP_status));
		assertEquals("58", text(bp, R.id.bloodpressure_main_pulse_val));
		assertEquals(Arrays.toString(new int[] { Color.rgb(5, 167, 83), 160 }), Arrays.toString(gauge(graph)));
		assertEquals(1, ((ListView) bp.findViewById(R.id.bloodpressure_history_list)).getAdapter().getCount());
	}

	@Test
	public void levelBandsTakeTheHigherOfSystolicAndDiastolic() {
		BloodPressure_Fragmentactivity bp = open();
		assertEquals("No data", text(bp, R.id.bloodpressure_main_date));
		assertEquals("", text(bp, R.id.bloodpressure_main_BP_status));
		int[][] readings = { { 119, 79 }, { 120, 60 }, { 100, 80 }, { 130, 84 }, { 125, 85 }, { 140, 70 }, { 110, 90 },
				{ 160, 99 }, { 150, 100 }, { 180, 60 }, { 120, 110 } };
		String[] levels = { "Optimal", "Normal", "Normal", "High normal", "High normal", "Grade 1 hypertension",
				"Grade 1 hypertension", "Grade 2 hypertension", "Grade 2 hypertension", "Grade 3 hypertension",
				"Grade 3 hypertension" };
		for (int i = 0; i < readings.length; i++) {
			add(1, "2026-03-01", String.format("08:%02d:00", i), readings[i][0], readings[i][1], 60);
			bp.refreshData();
			assertEquals(readings[i][0] + "/" + readings[i][1], levels[i], text(bp, R.id.bloodpressure_main_BP_status));
		}
	}

	/** The six Y-axis labels the chart draws, bottom first. */
	private static List<String> axis(View graph) {
		final List<String> texts = new ArrayList<String>();
		graph.draw(new Canvas(Bitmap.createBitmap(1080, 1300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		List<String> labels = new ArrayList<String>(texts.subList(texts.size() - 6, texts.size()));
		Collections.reverse(labels);
		return labels;
	}

	@Test
	public void chartShowsReadingsDailyAndWeeklyAveragesAndTheDelta() {
		// Monday and Tuesday of one week: the day averages are 125/85/65 and 140/95/80
		add(1, "2026-03-02", "08:00:00", 120, 80, 60);
		add(1, "2026-03-02", "20:00:00", 130, 90, 70);
		add(1, "2026-03-03", "08:00:00", 140, 95, 80);
		BloodPressure_Fragmentactivity bp = open();
		View graph = bp.findViewById(R.id.BloodPressure_chart_graph);
		// every reading spans 60..140
		assertEquals(Arrays.asList("50", "70", "90", "110", "130", "150"), axis(graph));
		// daily averages span 65..140
		bp.findViewById(R.id.BloodPressure_chart_tab_2).performClick();
		assertEquals(Arrays.asList("60", "80", "100", "120", "140", "160"), axis(graph));
		// one week: 130/88/70
		bp.findViewById(R.id.BloodPressure_chart_tab_3).performClick();
		assertEquals(Arrays.asList("60", "75", "90", "105", "120", "135"), axis(graph));

		// the delta (sys - dia: 40, 40, 45) in place of sys/dia/pulse, kept in the prefs
		bp.findViewById(R.id.BloodPressure_chart_tab_1).performClick();
		bp.findViewById(R.id.BloodPressure_chart_change_type).performClick();
		assertFalse(prefs.getBoolean("BloodPressure_Chart_Normal_Display", true));
		assertEquals(View.VISIBLE, bp.findViewById(R.id.BloodPressure_chart_indicator_delta_layout).getVisibility());
		assertEquals(View.GONE, bp.findViewById(R.id.BloodPressure_chart_indicator_sys_layout).getVisibility());
		assertEquals(Arrays.asList("30", "35", "40", "45", "50", "55"), axis(graph));
	}

	@Test
	public void chartKeepsEachDayAcrossTheDaylightSavingChange() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			add(1, "2026-03-29", "08:00:00", 120, 80, 60);
			add(1, "2026-03-30", "08:00:00", 130, 85, 65);
			add(1, "2026-03-31", "08:00:00", 140, 90, 70);
			BloodPressure_Fragmentactivity bp = open();
			bp.findViewById(R.id.BloodPressure_chart_tab_2).performClick();
			final Set<Float> columns = new HashSet<Float>();
			bp.findViewById(R.id.BloodPressure_chart_graph).draw(new Canvas(Bitmap.createBitmap(1080, 1300, Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawCircle(float cx, float cy, float radius, Paint paint) {
					columns.add(cx);
				}
			});
			assertEquals(3, columns.size());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Picks a day on the chart's calendar and returns where the chart scrolled to. */
	private static int scrollTo(BloodPressure_Fragmentactivity bp, int year, int month, int day) {
		bp.findViewById(R.id.bloodpressure_chart_calendar).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return bp.findViewById(R.id.BloodPressure_chart_scroll).getScrollX();
	}

	@Test
	public void chartCalendarScrollsToTheNearestReadingAcrossMonths() {
		add(1, "2026-01-01", "00:00:00", 120, 80, 60);
		add(1, "2026-02-17", "12:00:00", 130, 85, 65);
		for (int day = 1; day <= 12; day++)
			add(1, String.format("2026-03-%02d", day), "08:00:00", 125, 82, 62);
		BloodPressure_Fragmentactivity bp = open();
		axis(bp.findViewById(R.id.BloodPressure_chart_graph));
		int february = scrollTo(bp, 2026, 1, 17);
		assertFalse(scrollTo(bp, 2026, 0, 1) == february);
		// 49 days after the first reading, 36 hours after the second
		assertEquals(february, scrollTo(bp, 2026, 1, 19));
		// the activity shows the range the chart displays
		assertEquals("17/02/2026  -  07/03/2026", text(bp, R.id.bloodpressure_chart_date));
	}

	@Test
	public void historyOpensARowAndDeletesTheCheckedOnes() {
		add(1, "2026-03-02", "08:00:00", 120, 80, 60);
		add(1, "2026-03-03", "08:00:00", 140, 95, 80);
		int newest = app.BloodPressure_getAllData().get(0).getPrimaryKey();
		BloodPressure_Fragmentactivity bp = open();
		ListView list = (ListView) bp.findViewById(R.id.bloodpressure_history_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("08:00", text(list.getAdapter().getView(0, null, list), R.id.bloodpressure_history_time_val));

		// a row opens the form on its reading
		list.performItemClick(null, 0, 0);
		Intent edit = shadowOf(bp).getNextStartedActivity();
		assertEquals(BloodPressure_history_add_edit.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("BloodPressure_form_edit", false));
		assertEquals(newest, edit.getIntExtra("BloodPressure_form_Primary_key", -1));

		// delete mode, check the newest row, delete
		bp.findViewById(R.id.boolpressure_history_delete_layout).performClick();
		list = (ListView) bp.findViewById(R.id.bloodpressure_history_list);
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.bloodpressure_history_date_checkbox)).performClick();
		bp.findViewById(R.id.boolpressure_history_delete_layout).performClick();
		list = (ListView) bp.findViewById(R.id.bloodpressure_history_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("120", text(list.getAdapter().getView(0, null, list), R.id.bloodpressure_history_sys_val));
		assertNull(app.BloodPressure_getEditList(newest));
		// the server is told to delete it too
		assertEquals(1, new DatabaseHandler(app).DeleteTable_Read().size());
	}

	@Test
	public void formAddsAndEditsAReadingWithinThePickerRanges() {
		prefs.edit().putInt("Setting_Blood_User", 2).commit();
		BloodPressure_Fragmentactivity bp = open();
		bp.findViewById(R.id.bloodpressure_history_add).performClick();
		Intent add = shadowOf(bp).getNextStartedActivity();
		BloodPressure_history_add_edit form = Robolectric.buildActivity(BloodPressure_history_add_edit.class, add).setup().get();
		assertEquals("Add measurement", text(form, R.id.BloodPressure_edit_form_title));

		form.findViewById(R.id.BloodPressure_edit_val_sys).performClick();
		NumberPicker picker = pick(115);
		assertEquals("30   mmHg", picker.getDisplayedValues()[picker.getMinValue()]);
		assertEquals("280   mmHg", picker.getDisplayedValues()[picker.getMaxValue()]);
		form.findViewById(R.id.BloodPressure_edit_val_dia).performClick();
		pick(62);
		form.findViewById(R.id.BloodPressure_edit_val_pulse).performClick();
		picker = pick(35);
		assertEquals("40   bpm", picker.getDisplayedValues()[picker.getMinValue()]);
		assertEquals("280   bpm", picker.getDisplayedValues()[picker.getMaxValue()]);
		form.findViewById(R.id.BloodPressure_edit_val_card).performClick();
		EditText time = (EditText) form.findViewById(R.id.BloodPressure_edit_val_time);
		time.requestFocus();
		time.setText("07:45");
		EditText comment = (EditText) form.findViewById(R.id.BloodPressure_edit_val_comment);
		comment.requestFocus();
		comment.setText("after\nbreakfast");
		form.findViewById(R.id.BloodPressure_edit_val_submit).performClick();
		assertTrue(form.isFinishing());

		Data_BloodPressure saved = app.BloodPressure_getOneData();
		assertEquals(2, saved.getID());
		assertEquals(145, saved.getSystolic());
		assertEquals(92, saved.getDiastolic());
		assertEquals(75, saved.getPulse());
		assertTrue(saved.getCardiac());
		assertEquals("07:45:00", saved.getTime());
		assertEquals("after#@!breakfast", saved.getComment());

		// edit it: the form shows the reading and saves the change in place
		Intent edit = new Intent(app, BloodPressure_history_add_edit.class).putExtra("BloodPressure_form_edit", true)
				.putExtra("BloodPressure_form_Primary_key", saved.getPrimaryKey());
		form = Robolectric.buildActivity(BloodPressure_history_add_edit.class, edit).setup().get();
		assertEquals("Edit measurement", text(form, R.id.BloodPressure_edit_form_title));
		assertEquals("145", text(form, R.id.BloodPressure_edit_val_sys));
		assertEquals("after\nbreakfast", text(form, R.id.BloodPressure_edit_val_comment));
		form.findViewById(R.id.BloodPressure_edit_val_sys).performClick();
		pick(100);
		time = (EditText) form.findViewById(R.id.BloodPressure_edit_val_time);
		time.requestFocus();
		time.setText("25:70");
		form.findViewById(R.id.BloodPressure_edit_val_submit).performClick();
		assertEquals(1, app.BloodPressure_getAllData().size());
		assertEquals(130, app.BloodPressure_getOneData().getSystolic());
		assertEquals("a typed time that isn't one leaves the picked time", "07:45:00", app.BloodPressure_getOneData().getTime());
	}

	@Test
	public void infoScreenOpensFromTheDashboard() {
		BloodPressure_Fragmentactivity bp = open();
		bp.findViewById(R.id.BloodPressure_main_info).performClick();
		Intent next = shadowOf(bp).getNextStartedActivity();
		assertEquals(BloodPressure_info.class.getName(), next.getComponent().getClassName());
		BloodPressure_info info = Robolectric.buildActivity(BloodPressure_info.class, next).setup().get();
		assertEquals("Blood pressure", text(info, R.id.titlebar_msg));
		info.findViewById(R.id.titlebar_back_layout).performClick();
		assertTrue(info.isFinishing());
	}
}
