package com.gardenia.stayfit.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

/** The alert detail and the hands screen, with a paired new-model watch connected. */
@RunWith(RobolectricTestRunner.class)
public class AnalogAlertClockTest {

	private AnalogWatch watch;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = TestPhone.setUp(app);
		prefs.edit().putString("Setting_Analog_Device_ID", AnalogWatch.ADDRESS).commit();
		watch = new AnalogWatch(true);
		((Aldi_application) app).AnalogWatch_ConnectingDevice();
		AnalogWatch.until(watch::advertise, 20);
		AnalogWatch.until(() -> watch.written.contains("450dfc02 00"), 30);
		watch.written.clear();
	}

	@After
	public void tearDown() {
		AnalogWatch.stopServices();
	}

	@Test
	public void alarmAlertSendsTheStrengthsChosen() {
		Settings_Analog_Alert alert = Robolectric.buildActivity(Settings_Analog_Alert.class,
				new Intent().putExtra("Setting_Alert_Number", 0)).setup().get();
		// the top flash level, then back
		assertTrue(alert.findViewById(R.id.setting_alert_flash_3).performClick());
		alert.onBackPressed();
		AnalogWatch.until(() -> !watch.written.isEmpty(), 10);
		// alarm (0C): flash and buzz on, flash strong (2), buzz light (0), 30 s each
		assertEquals("450dfc01 05 0C 03 02 1E 00 1E 02 1E 00 00 03", watch.written.get(0));
	}

	@Test
	public void emailAppUntickedThenCancelledStaysOnAfterOk() {
		Settings_Analog_Alert alert = Robolectric.buildActivity(Settings_Analog_Alert.class,
				new Intent().putExtra("Setting_Alert_Number", 4)).setup().get();
		// Gmail unticked, then Cancel
		alert.findViewById(R.id.setting_alert_app_selection).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog apps = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(apps).clickOnItem(0);
		apps.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// opened again and OK
		alert.findViewById(R.id.setting_alert_app_selection).performClick();
		apps = (AlertDialog) ShadowDialog.getLatestDialog();
		apps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alert.getSharedPreferences(alert.getString(R.string.app_prefs_name), Context.MODE_PRIVATE)
				.getBoolean("Analog_Setting_Alert_Receive_Gmail", false));
	}

	/** Presses the button until the label reads the value (at most a round of 60). */
	private static void press(Settings_Analog_Clock clock, int button, int label, String value) {
		for (int i = 0; i < 60 && !value.equals(((TextView) clock.findViewById(label)).getText().toString()); i++)
			clock.findViewById(button).performClick();
	}

	@Test
	public void handsSetTo105959PlusOneSecondReadElevenAndBackSendsThem() throws Exception {
		Settings_Analog_Clock clock = Robolectric.buildActivity(Settings_Analog_Clock.class).setup().get();
		press(clock, R.id.component_second_plus, R.id.component_second_value, "59");
		press(clock, R.id.component_minute_plus, R.id.component_minute_value, "59");
		press(clock, R.id.component_hour_plus, R.id.component_hour_value, "10");
		assertTrue(clock.findViewById(R.id.component_second_plus).performClick());
		assertEquals("11", ((TextView) clock.findViewById(R.id.component_hour_value)).getText().toString());
		assertEquals("00", ((TextView) clock.findViewById(R.id.component_minute_value)).getText().toString());
		assertEquals("00", ((TextView) clock.findViewById(R.id.component_second_value)).getText().toString());

		// a hold that the screen takes over (cancel) repeats no further
		View minute = clock.findViewById(R.id.component_minute_plus);
		minute.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		minute.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("00", ((TextView) clock.findViewById(R.id.component_minute_value)).getText().toString());

		// back sends the adjusted time
		clock.onBackPressed();
		AnalogWatch.until(() -> !watch.written.isEmpty(), 10);
		assertTrue(watch.written.get(0), watch.written.get(0).startsWith("450dfc01 18 0B 00 00 "));
	}
}
