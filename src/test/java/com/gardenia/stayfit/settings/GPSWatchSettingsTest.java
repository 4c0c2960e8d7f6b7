package com.gardenia.stayfit.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.zip.CRC32;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.zenlabex.R;
import com.zenlabex.stubs.FileServer;
import com.zenlabex.stubs.GpsWatch;

/** Watch settings: pairing, the config sent to the watch, the update reminder, firmware update. */
@RunWith(RobolectricTestRunner.class)
public class GPSWatchSettingsTest {

	static final String ADDRESS = "00:11:22:33:44:66";
	private SharedPreferences prefs;
	private GpsWatch watch;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		watch = new GpsWatch(ADDRESS);
	}

	static String Text(Settings_Watch screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void PressPair(Settings_Watch screen) {
		screen.findViewById(R.id.setting_watch_pair_status).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wb_connect).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	@Test
	public void pairConfigRemindAndUpdate() throws Exception {
		ActivityController<Settings_Watch> opened = Robolectric.buildActivity(Settings_Watch.class).setup();
		Settings_Watch screen = opened.get();
		// No watch answers: the scan stops when the pairing times out.
		PressPair(screen);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

		PressPair(screen);
		watch.Advertise();
		ShadowLooper.idleMainLooper();
		assertEquals(ADDRESS, Text(screen, R.id.setting_watch_device_id));
		assertEquals("v1.5", prefs.getString("Setting_GPS_Device_Version", "---"));

		// Key tone off (on by default): the whole config goes to the watch.
		screen.findViewById(R.id.setting_watch_keytone).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, watch.Config[0] & 0x10);
		assertEquals(0x1E, watch.Config[1] & 0x1E);
		assertEquals(180, watch.Config[6] & 0xFF);
		assertEquals(5, watch.Config[11]);
		assertEquals(8, watch.Config[24]);

		// A watch that needs an update reminds on opening the screen (Pair not pressed).
		watch.NeedsUpdate = true;
		opened.pause().stop().destroy();
		screen = Robolectric.buildActivity(Settings_Watch.class).setup().get();
		ShadowLooper.idleMainLooper();
		AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(reminder.isShowing());
		assertTrue(prefs.getBoolean("GPS_Need_Update", false));
		reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// Firmware v1.6 on the file server: check, accept, the image goes to the watch in blocks.
		byte[] image = new byte[1234];
		new Random(7).nextBytes(image);
		File folder = tmp.newFolder();
		File watchFolder = new File(folder, "firmware/Android/watch");
		watchFolder.mkdirs();
		Files.write(new File(watchFolder, "R0016.bin").toPath(), image);
		CRC32 crc = new CRC32();
		crc.update(image);
		Files.write(new File(watchFolder, "firmware_android2.ini").toPath(),
				String.format("version=0016,%08X%n", crc.getValue()).getBytes());
		FileServer files = FileServer.start(folder);
		try {
			// The watch finds the first image bad: the progress closes on "try again", the version stays.
			watch.FlashFails = true;
			screen.findViewById(R.id.setting_watch_update).performClick();
			AlertDialog first = (AlertDialog) Await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
					? null : ShadowDialog.getLatestDialog());
			first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AlertDialog again = (AlertDialog) Await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
					|| ShadowDialog.getLatestDialog() == first ? null : ShadowDialog.getLatestDialog());
			assertEquals(screen.getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try),
					((TextView) shadowOf(again).getView()).getText().toString());
			for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
				if (screen.getString(R.string.Firmware_Updating_GPS).equals(String.valueOf(shadowOf(shown).getTitle())))
					assertTrue(!shown.isShowing());
			assertEquals("v1.5", prefs.getString("Setting_GPS_Device_Version", "---"));
			again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			screen.findViewById(R.id.setting_watch_update).performClick();
			AlertDialog offer = (AlertDialog) Await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
					? null : ShadowDialog.getLatestDialog());
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Await(() -> watch.Image);
		} finally {
			files.stop();
		}
		assertArrayEquals(image, watch.Image);
		assertEquals("v1.6", prefs.getString("Setting_GPS_Device_Version", "---"));
		assertEquals(screen.getString(R.string.Settings_Sub_VERSION) + " - v1.6", Text(screen, R.id.setting_watch_version));
	}

	/** Runs the main looper while the app's worker threads fetch, until there is an answer. */
	static <T> T Await(java.util.function.Supplier<T> answer) {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			T got = answer.get();
			if (got != null)
				return got;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		throw new AssertionError("no answer");
	}
}
