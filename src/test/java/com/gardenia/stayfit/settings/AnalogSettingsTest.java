package com.gardenia.stayfit.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.TestPhone;
import com.zenlabex.R;
import com.zenlabex.stubs.AnalogWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The analog watch settings with the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class AnalogSettingsTest {

	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
	}

	@After
	public void tearDown() {
		AnalogWatch.stopServices();
	}

	@Test
	public void pairsTheWatchThenSendsEachSettingAsItsPacket() {
		AnalogWatch watch = new AnalogWatch(true);
		Settings_Analog settings = Robolectric.buildActivity(Settings_Analog.class).setup().get();
		assertTrue(settings.findViewById(R.id.setting_analog_pair_status).performClick());
		Dialog pair = ShadowDialog.getLatestDialog();
		assertTrue(pair.findViewById(R.id.dialog_analog_connect).performClick());

		AnalogWatch.until(watch::advertise, 20);
		AnalogWatch.until(() -> ((TextView) settings.findViewById(R.id.setting_analog_device_id)).getText()
				.toString().equals(AnalogWatch.ADDRESS), 30);
		assertEquals(AnalogWatch.ADDRESS, prefs.getString("Setting_Analog_Device_ID", "---"));
		Aldi_application aldi = (Aldi_application) app;
		AnalogWatch.until(aldi::AnalogWatch_GetStatus, 10);
		// the settings sync ends with the summary request
		AnalogWatch.until(() -> watch.written.contains("450dfc02 00"), 20);

		assertTrue(settings.findViewById(R.id.setting_analog_beep_but).performClick());
		assertTrue(settings.findViewById(R.id.setting_analog_search).performClick());
		// beep on, then the find-watch page
		AnalogWatch.until(() -> watch.written.contains("450dfc01 08 04 0C") && watch.written.contains("450dfc01 19 02 01"), 10);

		// goal type distance picked: the goals with type 1 (and the goal alert on)
		assertTrue(settings.findViewById(R.id.setting_analog_daily_goal_type).performClick());
		TestPhone.view(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), NumberPicker.class).setValue(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AnalogWatch.until(() -> watch.written.contains("450dfc01 04 70 17 00 B8 0B 00 10 27 00 01"), 10);
		// alarm 1 at 06:45, switched on: slot, minute, hour, on
		assertTrue(settings.findViewById(R.id.setting_analog_alarm_1_val).performClick());
		TimePickerDialog alarm = (TimePickerDialog) ShadowDialog.getLatestDialog();
		alarm.updateTime(6, 45);
		alarm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(settings.findViewById(R.id.setting_analog_alarm_1_sel).performClick());
		AnalogWatch.until(() -> watch.written.contains("450dfc01 0C 01 2D 06 01"), 10);
		// re-connect on: the display byte gains bit 6
		assertTrue(settings.findViewById(R.id.setting_analog_in_range_but).performClick());
		AnalogWatch.until(() -> watch.written.contains("450dfc01 03 FC"), 10);
		// walk stride 75 picked: 7500, low byte first, run 9000, manual as the screen shows
		assertTrue(settings.findViewById(R.id.setting_analog_walk_stride).performClick());
		TestPhone.view(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), NumberPicker.class).setValue(75);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AnalogWatch.until(() -> watch.written.contains("450dfc01 02 4C 1D 28 23 80"), 10);
		// auto sleep on, 23:00 to 07:00
		assertTrue(settings.findViewById(R.id.setting_analog_sleep_but).performClick());
		AnalogWatch.until(() -> watch.written.contains("450dfc01 0E 17 00 07 00 01"), 10);

		// factory default, confirmed: the watch gets its reset command
		assertTrue(settings.findViewById(R.id.setting_analog_reset_button).performClick());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AnalogWatch.until(() -> watch.written.contains("450dfc01 19 F0 FF"), 10);
	}

	@Test
	public void notificationTestButtonsSendTheMissedCallAlertAndTheSummaryRequest() {
		prefs.edit().putString("Setting_Analog_Device_ID", AnalogWatch.ADDRESS).commit();
		AnalogWatch watch = new AnalogWatch(true);
		Settings_Analog settings = Robolectric.buildActivity(Settings_Analog.class).setup().get();
		AnalogWatch.until(() -> {
			watch.advertise();
			return watch.written.contains("450dfc02 00");
		}, 60);
		watch.written.clear();

		// missed call (2), new, one: as a real missed call
		assertTrue(settings.findViewById(R.id.setting_analog_testing_miss).performClick());
		AnalogWatch.until(() -> watch.written.contains("450dfc01 A0 00 08 02 01 00 00 00 00"), 10);
		// the data test asks the summary its decoder waits for
		assertTrue(settings.findViewById(R.id.setting_analog_bug_incoming).performClick());
		AnalogWatch.until(() -> watch.written.contains("450dfc02 00"), 10);
	}
}
