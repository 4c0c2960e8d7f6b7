package com.gardenia.stayfit.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.zenlabex.R;
import com.zenlabex.stubs.ScaleDevice;

/** Scale settings, accounts and unknown readings against the stand-in scale. */
@RunWith(RobolectricTestRunner.class)
public class ScaleSettingsTest {

	private Aldi_application app;
	private SharedPreferences prefs;
	private ScaleDevice scale;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		prefs.edit().putString("Setting_User_Given_Name", "Ann").putString("Setting_User_Birthday", "1980-05-01")
				.putInt("Setting_User_Height", 170).putBoolean("Setting_User_isMale", false).commit();
		scale = new ScaleDevice("AA:BB:CC:00:00:01");
	}

	private static TextView text(android.app.Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	@Test
	public void pairingCreatesTheRootAccountAndSavesItsFirstWeighing() {
		Settings_Scale screen = Robolectric.buildActivity(Settings_Scale.class).setup().get();
		assertTrue(text(screen, R.id.setting_scale_pair_status).performClick());
		Dialog levels = ShadowDialog.getLatestDialog();
		assertTrue(levels.findViewById(R.id.dialog_scale_connect).performClick());
		scale.Advertise();
		ShadowLooper.idleMainLooper();

		// the scale asks the new user to step on
		Dialog weight = ShadowDialog.getLatestDialog();
		assertTrue(weight.isShowing());
		assertEquals("Ann\n" + app.getString(R.string.Bluetooth_Device_Pairing_Step_on),
				((TextView) weight.findViewById(R.id.Scale_dialog_current_weight_nodata)).getText().toString());
		assertTrue(scale.Accounts[1] != null);

		scale.StepOn(ScaleDevice.Record(1, "2026-12-01", "07:30:00", 400, 60, 1300, 280, 550, 1400, 1610, 2249));
		ShadowLooper.idleMainLooper();

		assertEquals("AA:BB:CC:00:00:01", text(screen, R.id.setting_scale_device_id).getText().toString());
		assertEquals(app.getString(R.string.Setting_Unpair), text(screen, R.id.setting_scale_pair_status).getText().toString());
		assertEquals(app.getString(R.string.Settings_Sub_VERSION) + " - 05", text(screen, R.id.setting_scale_version).getText().toString());
		assertEquals("1", text(screen, R.id.setting_scale_user_id).getText().toString());
		Data_Scale saved = app.Scale_getOneData();
		assertEquals(1300, saved.getWeight());
		assertEquals("2026-12-01", saved.getDate());
		assertEquals(2249, saved.getBMI());
	}
}
