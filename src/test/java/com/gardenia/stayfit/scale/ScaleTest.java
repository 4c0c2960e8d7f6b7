package com.gardenia.stayfit.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.gardenia.stayfit.graphview.Scale_chartGraph;
import com.gardenia.stayfit.graphview.Scale_mainGraph;
import com.zenlabex.R;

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
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// Ann (the profile, the root scale user): female, 46, 170 cm
		prefs.edit().putString("Setting_User_Given_Name", "Ann")
				.putString("Setting_User_Birthday", (Calendar.getInstance().get(Calendar.YEAR) - 46) + "-01-01")
				.putInt("Setting_User_Height", 170).putBoolean("Setting_User_isMale", false).commit();
		db = new DatabaseHandler(app);
		ann = app.RootUser_Get();
		prefs.edit().putString("Setting_Scale_USER_UUID", ann).commit();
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

	private static List<NumberPicker> pickers(View v, List<NumberPicker> found) {
		if (v instanceof NumberPicker)
			found.add((NumberPicker) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				pickers(((ViewGroup) v).getChildAt(i), found);
		return found;
	}

	private static List<NumberPicker> dialogPickers() {
		return pickers(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), new ArrayList<NumberPicker>());
	}

	private static void select() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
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
		assertEquals("85.5", ReflectionHelpers.getField(graph, "WeightValue"));
		assertEquals("30.0 %", text(view, R.id.Scale_main_fat_value));
		assertEquals(Color.rgb(248, 147, 29), ((TextView) view.findViewById(R.id.Scale_main_fat_value)).getCurrentTextColor());
	}
}
