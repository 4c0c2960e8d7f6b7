package com.gardenia.stayfit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.settings.Settings_User;
import com.zenlabex.R;

/** The start: launcher → tour → profile → main menu, and Accept_Screen's way into the tour. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences Prefs;

	/** A phone with an ANDROID_ID and Bluetooth LE switched on. */
	@Before
	public void phone() {
		Prefs = TestPhone.setUp(app);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** Starts the activity its caller started last, checking which one it is. */
	private static Activity follow(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** The first run: tour, Start, profile saved, then the main menu (opening All Settings once) with the tour gone. */
	@Test
	public void freshInstallShowsTourWhoseStartOpensProfileWhoseSaveReachesMainMenu() {
		Activity main = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(main.isFinishing());
		ActivityController<StartUp_Fragmentactivity> tour = Robolectric.buildActivity(StartUp_Fragmentactivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ViewPager pager = (ViewPager) tour.get().findViewById(android.R.attr.manageSpaceActivity);
		assertEquals(5, pager.getAdapter().getCount());

		tour.get().findViewById(R.id.startup_start).performClick();
		Activity profile = follow(tour.get(), Settings_User.class);
		assertEquals("89ABCDEF", Prefs.getString("Setting_User_Unique_Code", "---"));
		tour.pause();
		profile.findViewById(R.id.setting_user_save).performClick();
		tour.resume();
		assertTrue(tour.get().isFinishing());
		main = follow(tour.get(), MainActivity.class);
		assertFalse(main.isFinishing());
		assertEquals(All_Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedProfileBringsMainMenuOnNextStart() {
		Activity profile = Robolectric.buildActivity(Settings_User.class).setup().get();
		((EditText) profile.findViewById(R.id.setting_user_given_name)).setText("Ann");
		((EditText) profile.findViewById(R.id.setting_user_height)).setText("172");
		profile.findViewById(R.id.setting_user_save).performClick();
		assertTrue(profile.isFinishing());
		assertEquals("Ann", Prefs.getString("Setting_User_Given_Name", ""));
		assertEquals(172, Prefs.getInt("Setting_User_Height", 0));

		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(main.isFinishing());
		assertEquals(app.getString(R.string.All_Settings_wristband),
				((TextView) main.findViewById(R.id.mainpage_wristband)).getText().toString());
	}

	@Test
	public void acceptScreenButtonOpensTour() {
		Activity accept = Robolectric.buildActivity(Accept_Screen.class).setup().get();
		accept.findViewById(R.id.startup_start).performClick();
		assertTrue(accept.isFinishing());
		follow(accept, StartUp_Fragmentactivity.class);
	}

	/** Height is stored in cm whatever the units shown; a field left as shown keeps its value exactly. */
	@Test
	public void unitSwitchConvertsWhatIsShown() {
		Activity profile = Robolectric.buildActivity(Settings_User.class).setup().get();
		EditText height = (EditText) profile.findViewById(R.id.setting_user_height);
		CheckBox metric = (CheckBox) profile.findViewById(R.id.setting_user_metric);
		height.setText("166");
		metric.performClick();
		assertEquals("65", height.getText().toString());
		assertEquals("inch", ((TextView) profile.findViewById(R.id.setting_user_height_unit)).getText().toString());
		metric.performClick();
		assertEquals("166", height.getText().toString());

		metric.performClick();
		height.setText("70");
		profile.findViewById(R.id.setting_user_save).performClick();
		assertEquals(178, Prefs.getInt("Setting_User_Height", 0));
		assertFalse(Prefs.getBoolean("Setting_User_isMetric", true));
	}
}
