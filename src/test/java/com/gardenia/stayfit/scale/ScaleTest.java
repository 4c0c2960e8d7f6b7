package com.gardenia.stayfit.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.gardenia.stayfit.graphview.Scale_chartGraph;
import com.gardenia.stayfit.graphview.Scale_mainGraph;
import com.zenlabex.R;
import com.zenlabex.stubs.SyncServer;

/** The scale's dashboard, chart, history, form and info screens. */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest {

	private Aldi_application app;
	private SharedPreferences prefs;
	private DatabaseHandler db;
	private String ann;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
		db = new DatabaseHandler(app);
		ann = ann(app, prefs);
	}

	/** Ann, the profile and the root scale user: female, 46, 170 cm; returns her UUID. */
	static String ann(Aldi_application app, SharedPreferences prefs) {
		prefs.edit().putString("Setting_User_Given_Name", "Ann")
				.putString("Setting_User_Birthday", (Calendar.getInstance().get(Calendar.YEAR) - 46) + "-01-01")
				.putInt("Setting_User_Height", 170).putBoolean("Setting_User_isMale", false).commit();
		String ann = app.RootUser_Get();
		prefs.edit().putString("Setting_Scale_USER_UUID", ann).commit();
		return ann;
	}

	private void weighing(String uuid, String date, String time, int weight, int fat, int bmi) {
		Data_Scale data = new Data_Scale(uuid, 1, date, time, 400, 60, weight, fat, 550, 1400, 1610, bmi);
		db.addScaleData(data, "code");
	}

	@SuppressWarnings("unchecked")
	private static <T> T page(Scale_Fragmentactivity screen, Class<T> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return (T) f;
		return null;
	}

	private static List<NumberPicker> dialogPickers() {
		return TestPhone.views(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), NumberPicker.class);
	}

	private static void select() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static int width(Scale_Fragmentactivity screen) {
		return screen.getWindowManager().getDefaultDisplay().getWidth();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void dashboardShowsTheUsersWeighingInEachUnitAndSwitchesUser() {
		weighing(ann, "2026-12-01", "07:30:00", 1300, 280, 2249);
		HashMap<String, String> bob = new HashMap<String, String>();
		bob.put("Name", "Bob");
		bob.put("UUID", "0b0b0b0b-0000-0000-0000-000000000002");
		bob.put("Root", "N");
		bob.put("Height", "182");
		bob.put("Birth", "1975-03-09");
		bob.put("Gender", "M");
		ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>();
		users.add(bob);
		db.ScaleUser_CreateData(users, "---");
		db.ScaleUser_UpdateUserNo(bob.get("UUID"), 2);
		weighing(bob.get("UUID"), "2026-12-02", "08:00:00", 1710, 300, 2581);

		ActivityController<Scale_Fragmentactivity> controller = Robolectric.buildActivity(Scale_Fragmentactivity.class).setup();
		Scale_main main = page(controller.get(), Scale_main.class);
		View view = main.getView();
		Scale_mainGraph graph = (Scale_mainGraph) view.findViewById(R.id.Scale_main_graph);
		assertEquals("Ann", text(view, R.id.Scale_main_user));
		assertEquals("65.0", ReflectionHelpers.getField(graph, "WeightValue"));
		assertEquals("22.5", text(view, R.id.Scale_main_bmi_value));
		assertEquals("28.0 %", text(view, R.id.Scale_main_fat_value));
		assertEquals("40.0 %", text(view, R.id.Scale_main_muscle_value));
		assertEquals("55.0 %", text(view, R.id.Scale_main_water_value));
		// a woman of 46 with 28 % fat is in the green band
		assertEquals(Color.rgb(0, 166, 80), ((TextView) view.findViewById(R.id.Scale_main_fat_value)).getCurrentTextColor());

		prefs.edit().putBoolean("Setting_User_isMetric", false).commit();
		controller.pause().resume();
		assertEquals("143.4", ReflectionHelpers.getField(graph, "WeightValue"));
		prefs.edit().putBoolean("Setting_Scale_isStone", true).commit();
		controller.pause().resume();
		assertEquals("10:3.4", ReflectionHelpers.getField(graph, "WeightValue"));
		assertEquals(app.getString(R.string.Unit_Stone), ReflectionHelpers.getField(graph, "WeightUnit"));

		// Bob: a man of 51 with 30 % fat is in the orange band
		prefs.edit().putBoolean("Setting_User_isMetric", true).putBoolean("Setting_Scale_isStone", false).commit();
		assertTrue(view.findViewById(R.id.Scale_main_user).performClick());
		dialogPickers().get(0).setValue(1);
		select();
		assertEquals("Bob", text(view, R.id.Scale_main_user));
		// a weighing entered by hand now goes to Bob's slot on the scale
		assertEquals(2, prefs.getInt("Setting_Scale_User", 1));
		assertEquals("85.5", ReflectionHelpers.getField(graph, "WeightValue"));
		assertEquals("30.0 %", text(view, R.id.Scale_main_fat_value));
		assertEquals(Color.rgb(248, 147, 29), ((TextView) view.findViewById(R.id.Scale_main_fat_value)).getCurrentTextColor());
	}

	@Test
	public void dashboardSharesTheReadingThroughTwitter() throws Exception {
		weighing(ann, "2026-12-01", "07:30:00", 1300, 280, 2249);
		SyncServer sync = SyncServer.start(java.nio.file.Files.createTempDirectory("files").toFile());
		try {
			Scale_Fragmentactivity screen = Robolectric.buildActivity(Scale_Fragmentactivity.class).setup().get();
			assertTrue(page(screen, Scale_main.class).getView().findViewById(R.id.Scale_main_share).performClick());
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			ShadowLooper.idleMainLooper();
			String tweet = shadowOf(screen).getNextStartedActivity().getDataString();
			String photo = tweet.substring(tweet.indexOf("photoID=") + 8, tweet.indexOf("%26des"));
			for (int i = 0; i < 50 && !sync.photos.containsKey(photo); i++)
				Thread.sleep(100);
			assertEquals("65.0" + app.getString(R.string.Unit_KG), sync.photos.get(photo).get(app.getString(R.string.Share_weight)));
			assertEquals("22.5", sync.photos.get(photo).get(app.getString(R.string.Share_bmi)));
		} finally {
			sync.stop();
		}
	}

	@Test
	public void chartDrawsEveryReadingAndTheDailyAveragesWithTheTargetInRange() {
		for (int day = 1; day <= 10; day++)
			weighing(ann, String.format("2026-10-%02d", day), "07:00:00", 1300, 280, 2249);
		weighing(ann, "2026-12-01", "07:00:00", 1300, 280, 2249);
		weighing(ann, "2026-12-01", "19:00:00", 1400, 290, 2422);
		for (int day = 2; day <= 12; day++)
			weighing(ann, String.format("2026-12-%02d", day), "07:00:00", 1300, 280, 2249);
		prefs.edit().putBoolean("Setting_Target_Weight_isOn", true).putInt("Setting_Target_Weight", 1320).commit();
		Scale_Fragmentactivity screen = Robolectric.buildActivity(Scale_Fragmentactivity.class).setup().get();
		((android.support.v4.view.ViewPager) screen.findViewById(android.R.attr.theme)).setCurrentItem(1);
		Scale_chart chart = page(screen, Scale_chart.class);
		Scale_chartGraph graph = (Scale_chartGraph) chart.getView().findViewById(R.id.Scale_chart_graph);
		ArrayList<HashMap<String, Object>> points = ReflectionHelpers.getField(graph, "Chart_Data");
		assertEquals(23, points.size());
		assertEquals(650, points.get(0).get("Scale_Chart_Weight_in_KG"));
		assertEquals(700, points.get(11).get("Scale_Chart_Weight_in_KG"));

		// drawn once, the graph knows how far it may scroll
		int width = width(screen);
		graph.draw(new Canvas(Bitmap.createBitmap(width, 400, Bitmap.Config.ARGB_8888)));
		// the calendar's 29 November (49 days 17 hours after 10 October) scrolls to the nearest reading, 1 December
		chart.ScrollLocation(new GregorianCalendar(2026, Calendar.NOVEMBER, 29));
		assertEquals(width / 9 / 2 + 130 + width / 9 * 10 - width / 2, chart.getView().findViewById(R.id.Scale_chart_scroll).getScrollX());

		// daily averages; the 60 kg target widens the axis
		assertTrue(chart.getView().findViewById(R.id.Scale_chart_tab_2).performClick());
		points = ReflectionHelpers.getField(graph, "Chart_Data");
		assertEquals(22, points.size());
		assertEquals(675, points.get(10).get("Scale_Chart_Weight_in_KG"));
		assertEquals(600, (int) ReflectionHelpers.getField(graph, "Y_asix_min"));
		assertEquals(675, (int) ReflectionHelpers.getField(graph, "Y_asix_max"));
	}

	@Test
	public void historyListsTheWeighingsAndDeletesTheChecked() {
		weighing(ann, "2026-12-01", "07:00:00", 1300, 280, 2249);
		weighing(ann, "2026-12-02", "19:30:00", 1400, 290, 2422);
		Scale_Fragmentactivity screen = Robolectric.buildActivity(Scale_Fragmentactivity.class).setup().get();
		Scale_history history = page(screen, Scale_history.class);
		ListView list = (ListView) history.getView().findViewById(R.id.Scale_history_list);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("02/12/2026", text(row, R.id.scale_history_date_val));
		assertEquals("19:30", text(row, R.id.scale_history_time_val));
		assertEquals("70.0", text(row, R.id.scale_history_weight_val));
		assertEquals("24.2", text(row, R.id.scale_history_bmi_val));

		assertTrue(screen.findViewById(R.id.boolpressure_history_delete_layout).performClick());
		list = (ListView) history.getView().findViewById(R.id.Scale_history_list);
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.scale_history_date_checkbox).performClick());
		assertTrue(screen.findViewById(R.id.boolpressure_history_delete_layout).performClick());
		list = (ListView) history.getView().findViewById(R.id.Scale_history_list);
		assertEquals(1, list.getCount());
		assertEquals("01/12/2026", text(list.getAdapter().getView(0, null, list), R.id.scale_history_date_val));
		assertEquals(1, app.Scale_getAllData().size());
	}

	@Test
	public void weighingIsAddedByHandWithItsBmiBmrAmrAndEdited() {
		// Ann as a man of 46, 175 cm, activity level 1
		prefs.edit().putBoolean("Setting_User_isMale", true).putInt("Setting_User_Height", 175).commit();
		Scale_Fragmentactivity screen = Robolectric.buildActivity(Scale_Fragmentactivity.class).setup().get();
		assertTrue(screen.findViewById(R.id.bloodpressure_history_add).performClick());
		Intent add = shadowOf(screen).getNextStartedActivity();
		Scale_history_add_edit form = Robolectric.buildActivity(Scale_history_add_edit.class, add).setup().get();
		assertTrue(form.findViewById(R.id.Scale_edit_val_weight).performClick());
		List<NumberPicker> wheels = dialogPickers();
		wheels.get(0).setValue(70 - 20);
		wheels.get(1).setValue(5);
		select();
		assertEquals("70.5", text(form.getWindow().getDecorView(), R.id.Scale_edit_val_weight));
		// 70.5 kg / 1.75 m^2 = 23.0; 66.473 + 13.751 * 70 + 5.0033 * 175 - 6.755 * 46 = 1593; x 1.15
		assertEquals("23.0", text(form.getWindow().getDecorView(), R.id.Scale_edit_val_bmi));
		assertEquals("1593", text(form.getWindow().getDecorView(), R.id.Scale_edit_val_BMR));
		assertEquals("1831", text(form.getWindow().getDecorView(), R.id.Scale_edit_val_AMR));
		assertTrue(form.findViewById(R.id.Scale_edit_val_submit).performClick());
		assertTrue(form.isFinishing());
		Data_Scale saved = app.Scale_getOneData();
		assertEquals(1410, saved.getWeight());
		assertEquals(2302, saved.getBMI());
		assertEquals(1593, saved.getBMR());
		assertEquals(1831, saved.getAMR());

		// edit from the history: 72.0 kg
		Scale_history history = page(screen, Scale_history.class);
		history.LoadList(false);
		ListView list = (ListView) history.getView().findViewById(R.id.Scale_history_list);
		list.performItemClick(null, 0, 0);
		form = Robolectric.buildActivity(Scale_history_add_edit.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("70.5", text(form.getWindow().getDecorView(), R.id.Scale_edit_val_weight));
		assertTrue(form.findViewById(R.id.Scale_edit_val_weight).performClick());
		wheels = dialogPickers();
		wheels.get(0).setValue(72 - 20);
		wheels.get(1).setValue(0);
		select();
		assertTrue(form.findViewById(R.id.Scale_edit_val_submit).performClick());
		assertEquals(1, app.Scale_getAllData().size());
		assertEquals(1440, app.Scale_getOneData().getWeight());
	}

	@Test
	public void infoOpensFromTheMenu() {
		Scale_Fragmentactivity screen = Robolectric.buildActivity(Scale_Fragmentactivity.class).setup().get();
		android.view.Menu menu = new android.widget.PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
		assertTrue(screen.onCreateOptionsMenu(menu));
		screen.onOptionsItemSelected(menu.getItem(0));
		Intent info = shadowOf(screen).getNextStartedActivity();
		assertEquals(Scale_info.class.getName(), info.getComponent().getClassName());
		Scale_info page = Robolectric.buildActivity(Scale_info.class, info).setup().get();
		assertEquals(app.getString(R.string.title_bar_scale_normal), text(page.getWindow().getDecorView(), R.id.titlebar_msg));
	}
}
