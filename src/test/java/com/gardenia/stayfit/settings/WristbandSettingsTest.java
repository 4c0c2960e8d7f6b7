package com.gardenia.stayfit.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.wristband.WristbandTestBase;
import com.zenlabex.R;
import com.zenlabex.stubs.SyncServer;

/** Jobs 47 (settings sent to the band), 48 (workout display toggles) and 49 (firmware). */
@RunWith(RobolectricTestRunner.class)
public class WristbandSettingsTest extends WristbandTestBase {

	private byte[] lastCommand() {
		return band.Commands.get(band.Commands.size() - 1);
	}

	@Test
	public void settingsReachTheBand_andLeavingDoesNotReconnect() {
		Settings_Wristband settings = pair();
		settings.findViewById(R.id.setting_band_alarm_1_sel).performClick();
		idle(1);
		assertArrayEquals(new byte[] { 0x20, 1, 7, 0, 0, 13, 0, 0, 17, 30 }, lastCommand());

		// the top distance goal the screen allows, 99.99 km, reaches the band in metres
		EditText distance = (EditText) settings.findViewById(R.id.setting_band_dialy_goal_distance);
		distance.requestFocus();
		distance.setText("99.99");
		settings.findViewById(R.id.setting_band_dialy_goal_step).requestFocus();
		idle(1);
		assertArrayEquals(new byte[] { 0x21, 0x10, 0x27, 0, 0, (byte) 0x96, (byte) 0x86, 1, 0, (byte) 0xB8, 0x0B, 1 }, lastCommand());

		settings.findViewById(R.id.setting_band_reset_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		assertArrayEquals(new byte[] { 0x50 }, lastCommand());

		int connections = org.robolectric.Shadows.shadowOf(band.device).getBluetoothGatts().size();
		settings.onBackPressed();
		idle(3);
		assertFalse(app.WB_ConnectionStatus());
		assertEquals(connections, org.robolectric.Shadows.shadowOf(band.device).getBluetoothGatts().size());
	}

	@Test
	public void workoutDisplayTogglesReachTheBand() {
		pair().onBackPressed();
		app.WB_ConnectDevice();
		idle(2);
		Settings_Wristband_Display display = Robolectric.buildActivity(Settings_Wristband_Display.class).setup().get();
		display.findViewById(R.id.setting_wb_but_pace).performClick();
		idle(1);
		assertArrayEquals(new byte[] { 0x27, 0, 1, 1, 0, 1, 1, 1, 1 }, lastCommand());
	}

	/** Idles the screen until its worker threads have done what is waited for. */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 50 && !done.call(); i++) {
			Thread.sleep(100);
			idle(1);
		}
		assertTrue(done.call());
	}

	/** True while a progress dialog (the version check, the update) shows. */
	private static boolean progressShown() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	@Test
	public void firmwareIsCheckedDownloadedAndSentInBlocks_andAnUpdateCutOffResumes() throws Exception {
		// the host serves version 3.20 of the band's image and lets the account update
		File folder = new File(app.getCacheDir(), "firmware");
		File image = new File(folder, "firmware/Android/wristband_3/v3.20.bin");
		image.getParentFile().mkdirs();
		byte[] bytes = new byte[4000];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) i;
		// the image names its version
		bytes[0] = 3;
		bytes[1] = 20;
		Files.write(image.toPath(), bytes);
		CRC32 crc = new CRC32();
		crc.update(bytes);
		File ini = new File(image.getParentFile(), "firmware_android_permission2.ini");
		Files.write(ini.toPath(), "version=3.19,00000000\n".getBytes());
		SyncServer sync = SyncServer.start(folder);
		SyncServer.Account account = TestPhone.signedIn(prefs, sync, "pw");
		// the download lands in java.io.tmpdir: one of this test's own, not shared with other runs
		String tmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", app.getCacheDir().getPath());
		try {
			Settings_Wristband settings = pair();
			// the day the pairing synced goes up to the account
			await(() -> !account.kind("wbDB").isEmpty());
			// before the band's version is read, a check asks to try again and closes its dialog
			prefs.edit().putString("Setting_Band_Device_Version", "---").commit();
			ActivityController<Settings_Wristband> unread = Robolectric.buildActivity(Settings_Wristband.class).setup();
			unread.get().findViewById(R.id.setting_band_update).performClick();
			await(() -> !progressShown());
			String tryAgain = app.getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try);
			assertTrue(TestPhone.views(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), TextView.class).stream()
					.anyMatch(t -> t.getText().toString().equals(tryAgain)));
			unread.pause().stop().destroy();
			prefs.edit().putString("Setting_Band_Device_Version", "v3.19").commit();
			// the band has the host's version: nothing to update, its own version kept
			settings.findViewById(R.id.setting_band_update).performClick();
			await(() -> prefs.getString("Setting_Band_Device_Version_Temp", "---").equals("v3.19") && !progressShown());

			Files.write(ini.toPath(), String.format("version=3.20,%08X\n", crc.getValue()).getBytes());
			settings.findViewById(R.id.setting_band_update).performClick();
			await(() -> prefs.getString("Setting_Band_Device_Version_Temp", "---").equals("v3.20") && !progressShown());
			idle(1);
			// the link drops at 30 % of the image
			app.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (app.WristBand_FirmwareUpdate_Percentage() >= 300) {
						app.unregisterReceiver(this);
						List<BluetoothGatt> links = shadowOf(band.device).getBluetoothGatts();
						shadowOf(links.get(links.size() - 1)).notifyDisconnection(band.device.getAddress());
					}
				}
			}, new IntentFilter("WB_Immediate_Data"));
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			await(() -> app.WristBand_FirmwareUpdate_Percentage() == 1000 && account.updates.contains("WB"));
			// the band back, the update went on to its end and its dialog with it; the band restarted
			idle(2);
			assertFalse(progressShown());
			assertArrayEquals(bytes, band.Firmware.toByteArray());
			assertFalse(prefs.getBoolean("Firmware_Update_Resume_WristBand", true));
			assertEquals("v3.20", prefs.getString("Setting_Band_Device_Version", "---"));
			settings.onBackPressed();
		} finally {
			sync.stop();
			System.setProperty("java.io.tmpdir", tmp);
		}

		// cut off: the settings screen offers to send it again
		prefs.edit().putBoolean("Firmware_Update_Resume_WristBand", true).commit();
		band.Firmware.reset();
		Settings_Wristband again = Robolectric.buildActivity(Settings_Wristband.class).setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(3);
		assertArrayEquals(bytes, band.Firmware.toByteArray());
		assertFalse(prefs.getBoolean("Firmware_Update_Resume_WristBand", true));
		again.onBackPressed();
	}
}
