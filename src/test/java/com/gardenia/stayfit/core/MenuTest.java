package com.gardenia.stayfit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.bloodpressure.BloodPressure_Fragmentactivity;
import com.gardenia.stayfit.hrm.HRM_Fragmentactivity;
import com.gardenia.stayfit.pulse.Pulse_Fragmentactivity;
import com.gardenia.stayfit.scale.Scale_Fragmentactivity;
import com.gardenia.stayfit.settings.Settings_Analog;
import com.gardenia.stayfit.settings.Settings_Blood;
import com.gardenia.stayfit.settings.Settings_Chest;
import com.gardenia.stayfit.settings.Settings_Layout;
import com.gardenia.stayfit.settings.Settings_Pulse;
import com.gardenia.stayfit.settings.Settings_Scale;
import com.gardenia.stayfit.settings.Settings_User;
import com.gardenia.stayfit.settings.Settings_Watch;
import com.gardenia.stayfit.settings.Settings_Wristband;
import com.gardenia.stayfit.watch.WATCH_history;
import com.gardenia.stayfit.watchanalog.Analog_Fragmentactivity;
import com.gardenia.stayfit.wristband.WB_Fragmentactivity;
import com.zenlabex.R;

/** Main menu, settings menu, FAQ, Legend, Tutorial links, DB export and the home-screen order editor. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
	}

	/** Clicks each row and checks that it starts the expected screen, which then opens. */
	private static void assertOpens(Activity menu, int[] ids, Class<?>[] screens) {
		ShadowActivity shadow = shadowOf(menu);
		for (int i = 0; i < ids.length; i++) {
			assertTrue(menu.findViewById(ids[i]).performClick());
			Intent next = shadow.getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
			ShadowLooper.idleMainLooper();
		}
	}

	/** Clicks each row and checks the web link it opens. */
	private static void assertLinks(Activity menu, int[] ids, String[] links) {
		for (int i = 0; i < ids.length; i++) {
			assertTrue(menu.findViewById(ids[i]).performClick());
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, next.getAction());
			assertEquals(links[i], next.getDataString());
		}
	}

	@Test
	public void mainMenuAsksPermissionsAndBluetoothThenOpensEachModule() {
		prefs.edit().putInt("Setting_User_Mode", 1).commit();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(main.isFinishing());

		// Bluetooth off: the app asks to turn it on
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
		// the explanation's OK asks for the runtime permissions
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertEquals(10, request.requestCode);
		assertEquals(7, request.requestedPermissions.length);

		assertOpens(main,
				new int[] { R.id.mainpage_wristband, R.id.mainpage_chest, R.id.mainpage_watch, R.id.mainpage_scale,
						R.id.mainpage_blood, R.id.mainpage_analog, R.id.mainpage_pulse, R.id.mainpage_setting,
						R.id.mainpage_faq, R.id.mainpage_legend },
				new Class<?>[] { WB_Fragmentactivity.class, HRM_Fragmentactivity.class, WATCH_history.class,
						Scale_Fragmentactivity.class, BloodPressure_Fragmentactivity.class, Analog_Fragmentactivity.class,
						Pulse_Fragmentactivity.class, All_Settings.class, FAQ.class, Legend.class });
		assertLinks(main, new int[] { R.id.mainpage_tutorial },
				new String[] { "http://www.fitness-portal.example/tutorials" });
	}

	@Test
	public void mainMenuClosesWithoutBluetoothLe() {
		prefs.edit().putInt("Setting_User_Mode", 1).commit();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
	}

	@Test
	public void settingsMenuOpensEachScreenAndExportsTheDatabase() {
		All_Settings settings = Robolectric.buildActivity(All_Settings.class).setup().get();
		assertOpens(settings,
				new int[] { R.id.allsetting_wristband, R.id.allsetting_chest, R.id.allsetting_scale,
						R.id.allsetting_blood, R.id.allsetting_watch, R.id.allsetting_analog, R.id.allsetting_pulse,
						R.id.allsetting_setting, R.id.allsetting_faq },
				new Class<?>[] { Settings_Wristband.class, Settings_Chest.class, Settings_Scale.class,
						Settings_Blood.class, Settings_Watch.class, Settings_Analog.class, Settings_Pulse.class,
						Settings_User.class, FAQ.class });
		assertLinks(settings, new int[] { R.id.allsetting_tutorial },
				new String[] { "http://www.fitportal.example/tutorials" });

		File export = new File(Environment.getExternalStorageDirectory(), "ZenlaBex.db");
		assertFalse(export.exists());
		assertTrue(settings.findViewById(R.id.allsetting_version).performLongClick());
		assertEquals(app.getDatabasePath("ZenlaBex.db").length(), export.length());
		assertTrue(export.length() > 0);
	}

	@Test
	public void faqAndTutorialRowsOpenTheirLinksAndTheLegend() {
		FAQ faq = Robolectric.buildActivity(FAQ.class).setup().get();
		String faqLink = "http://www.fitportal.example/faq.php#";
		assertLinks(faq,
				new int[] { R.id.allsetting_wristband, R.id.allsetting_chest, R.id.allsetting_scale,
						R.id.allsetting_blood, R.id.allsetting_watch, R.id.allsetting_analog },
				new String[] { faqLink + "wb", faqLink + "hr", faqLink + "scale", faqLink + "bp", faqLink + "gps",
						faqLink + "aw" });
		assertOpens(faq, new int[] { R.id.allsetting_legend }, new Class<?>[] { Legend.class });

		Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
		String tutorialLink = "http://www.fitness-guide.example/tutorials/";
		assertLinks(tutorial,
				new int[] { R.id.allsetting_wristband, R.id.allsetting_scale, R.id.allsetting_blood },
				new String[] { tutorialLink + "tracker.php", tutorialLink + "scale.php", tutorialLink + "bloodpressure.php" });
	}

	@Test
	public void orderEditorSavesADraggedOrder() {
		Settings_Layout editor = Robolectric.buildActivity(Settings_Layout.class).setup().get();
		ListView list = (ListView) editor.findViewById(R.id.setting_custom_homescreen);
		// hold the first row (AT), then drop it on the third
		int x = list.getWidth() / 2, from = list.getChildAt(0).getTop() + 1, to = list.getChildAt(2).getBottom() - 1;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, to, 0));
		editor.onBackPressed();
		assertEquals("HRM|GPS|AT|Leader|Challenge|Badge|Scale|BPM|AW|PO|",
				prefs.getString("Cusomtize_Scrren_Ordering", null));
	}
}
