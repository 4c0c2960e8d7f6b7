package com.gardenia.stayfit.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.zip.CRC32;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.media.SoundPool;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.zenlabex.R;
import com.zenlabex.stubs.ChestStrap;
import com.zenlabex.stubs.SyncServer;

/** Chest strap settings: pair with the strap, heart-rate zones, alert sounds. */
@RunWith(RobolectricTestRunner.class)
public class ChestSettingsTest {
	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
	}

	private static String text(Settings_Chest screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks a value in the zone picker the row opens and selects it. */
	private static void pick(Settings_Chest screen, int row, int value) {
		screen.findViewById(row).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		NumberPicker picker = (NumberPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		picker.setValue(value - 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pairsWithTheStrapShowsItsVersionThenUnpairs() {
		ChestStrap strap = new ChestStrap("00:11:22:33:44:55", "HRM-Strap", "1.2");
		Settings_Chest screen = Robolectric.buildActivity(Settings_Chest.class).setup().get();
		assertEquals("---", text(screen, R.id.setting_chest_device_id));

		screen.findViewById(R.id.setting_chest_pair_status).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.dialog_scale_connect).performClick();
		strap.advertise();
		ShadowLooper.idleMainLooper();
		assertEquals("00:11:22:33:44:55", text(screen, R.id.setting_chest_device_id));
		assertEquals(app.getString(R.string.Setting_Unpair), text(screen, R.id.setting_chest_pair_status));
		assertTrue(strap.connected());
		assertTrue(prefs.getBoolean("Device_HRM", false));

		// two seconds later the screen reconnects and reads the strap's firmware version
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(app.getString(R.string.Settings_Sub_VERSION) + " - 1.2", text(screen, R.id.setting_chest_version));
		assertEquals("1.2", prefs.getString("Setting_Chest_Device_Version", "---"));
		assertEquals(255, ((ImageView) screen.findViewById(R.id.titlebar_connect_icon)).getImageAlpha());

		screen.findViewById(R.id.setting_chest_pair_status).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(strap.connected());
		assertEquals("---", prefs.getString("Setting_Chest_Device_ID", ""));
		assertEquals(app.getString(R.string.Setting_Pair), text(screen, R.id.setting_chest_pair_status));
	}

	@Test
	public void zonesKeepTheirOrderAndAlertsBeep() {
		prefs.edit().putString("Setting_User_Birthday", "1990-01-01").commit();
		Settings_Chest screen = Robolectric.buildActivity(Settings_Chest.class).setup().get();
		int age = ((com.gardenia.stayfit.application.Aldi_application) app).GetRootAge();
		assertEquals(String.valueOf(220 - age), text(screen, R.id.Setting_Alert_max));

		pick(screen, R.id.setting_chest_hrm1_value, 100);		// very high below high: just above high
		assertEquals("141", text(screen, R.id.setting_chest_hrm1_value));
		pick(screen, R.id.setting_chest_hrm2_value, 200);		// high above very high: just below it
		assertEquals("140", text(screen, R.id.setting_chest_hrm2_value));
		pick(screen, R.id.setting_chest_hrm3_value, 30);		// low below very low: just above it
		assertEquals("61", text(screen, R.id.setting_chest_hrm3_value));
		pick(screen, R.id.setting_chest_hrm4_value, 90);		// very low above low: just below it
		assertEquals("60", text(screen, R.id.setting_chest_hrm4_value));
		assertEquals(141, prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 0));
		assertEquals("141", text(screen, R.id.Setting_Alert_high));

		screen.findViewById(R.id.Setting_Alert_max_but).performClick();
		screen.findViewById(R.id.Setting_Alert_low_but).performClick();
		assertTrue(prefs.getBoolean("Setting_Chest_Alert_Max_On", false));
		assertTrue(prefs.getBoolean("Setting_Chest_Alert_Low_On", false));
		assertFalse(prefs.getBoolean("Setting_Chest_Alert_High_On", false));
		SoundPool sounds = (SoundPool) ReflectionHelpers.getField(screen, "Soundpool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.hr_beep_3));
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.hr_beep_1));
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.hr_beep_2));
	}

	/** Idles the main looper while the screen's worker threads run, until the latest dialog says so. */
	private static AlertDialog dialogSaying(String message) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			if (shown != null && shown.isShowing() && shadowOf(shown).getView() instanceof TextView
					&& ((TextView) shadowOf(shown).getView()).getText().toString().equals(message))
				return shown;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog: " + message);
	}

	private static void serve(File folder, int version, byte[] image) throws Exception {
		File hrm = new File(folder, "firmware/Android/hrm");
		hrm.mkdirs();
		CRC32 crc = new CRC32();
		crc.update(image);
		Files.write(new File(hrm, "v" + version + ".bin").toPath(), image);
		Files.write(new File(hrm, "firmware_android.ini").toPath(),
				String.format("version=%d,%08X%n", version, crc.getValue()).getBytes());
	}

	@Test
	public void updatesTheStrapFirmwareFromTheFileServer() throws Exception {
		File folder = Files.createTempDirectory("hrm").toFile();
		byte[] image = new byte[205];
		new Random(7).nextBytes(image);
		serve(folder, 12, image);
		SyncServer server = SyncServer.start(folder);
		try {
			SyncServer.Account account = TestPhone.signedIn(prefs, server, "pw");
			prefs.edit().putString("Setting_Chest_Device_ID", "00:11:22:33:44:55").commit();
			ChestStrap strap = new ChestStrap("00:11:22:33:44:55", "HRM-Strap", "1.2");
			Settings_Chest screen = Robolectric.buildActivity(Settings_Chest.class).setup().get();
			ShadowLooper.idleMainLooper();

			// the server has the strap's own version
			screen.findViewById(R.id.setting_chest_update).performClick();
			dialogSaying(app.getString(R.string.Internet_Firmware_Updated)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertFalse(prefs.contains("Setting_Band_Device_Version_Temp"));

			serve(folder, 13, image);
			screen.findViewById(R.id.setting_chest_update).performClick();
			dialogSaying(String.format(app.getString(R.string.Firmware_Version_to_user), "v1.3")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			dialogSaying(app.getString(R.string.Firmware_WristBand_Finsih));
			assertTrue(strap.imageEnded);
			assertArrayEquals(image, strap.image.toByteArray());
			assertEquals("1.3", prefs.getString("Setting_Chest_Device_Version", ""));
			assertEquals(app.getString(R.string.Settings_Sub_VERSION) + " - 1.3", text(screen, R.id.setting_chest_version));
			assertFalse(prefs.getBoolean("HRM_Device_Update_Process", true));
			assertTrue(account.updates.contains("HR"));
		} finally {
			server.stop();
		}
	}
}
