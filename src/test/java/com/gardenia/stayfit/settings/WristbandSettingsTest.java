package com.gardenia.stayfit.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.gardenia.stayfit.ftp.wb_FtpFirmware;
import com.gardenia.stayfit.wristband.WristbandTestBase;
import com.zenlabex.R;
import com.zenlabex.stubs.FileServer;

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

	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
	}

	@Test
	public void firmwareIsCheckedDownloadedAndSentInBlocks_andAnUpdateCutOffResumes() throws Exception {
		// the firmware host serves version 3.20 of the band's image
		File folder = new File(app.getCacheDir(), "firmware");
		File image = new File(folder, "firmware/Android/wristband_3/v3.20.bin");
		image.getParentFile().mkdirs();
		byte[] bytes = new byte[4000];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) i;
		FileOutputStream out = new FileOutputStream(image);
		out.write(bytes);
		out.close();
		CRC32 crc = new CRC32();
		crc.update(bytes);
		File ini = new File(image.getParentFile(), "firmware_android_permission2.ini");
		write(ini, "version=3.19,00000000\n");
		FileServer files = FileServer.start(folder);
		// the download lands in java.io.tmpdir: one of this test's own, not shared with other runs
		String tmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", app.getCacheDir().getPath());
		try {
			Settings_Wristband settings = pair();
			// the band has the host's version: nothing to update, its own version kept
			settings.findViewById(R.id.setting_band_update).performClick();
			for (int i = 0; i < 50 && prefs.getString("Setting_Band_Device_Version_Temp", "---").equals("---"); i++) {
				Thread.sleep(100);
				idle(1);
			}
			assertEquals("v3.19", prefs.getString("Setting_Band_Device_Version_Temp", "---"));

			write(ini, String.format("version=3.20,%08X\n", crc.getValue()));
			String model = prefs.getString("Setting_Band_Device_Model", "---");
			// what the screen does once the sync server agrees (its web action 12 waits for the Sync issue)
			assertEquals(4, wb_FtpFirmware.checkFirmwareVersion("0", 319, model));
			prefs.edit().putString("Setting_Band_Device_Version_Temp", "v" + new wb_FtpFirmware().getVersion()).commit();
			app.WristBand_FirmwareUpdate(wb_FtpFirmware.FileDownload(model));
			assertTrue(prefs.getBoolean("Firmware_Update_Resume_WristBand", false));
			idle(2);
			assertArrayEquals(bytes, band.Firmware.toByteArray());
			assertEquals(1000, app.WristBand_FirmwareUpdate_Percentage());
			assertFalse(prefs.getBoolean("Firmware_Update_Resume_WristBand", true));
			assertEquals("v3.20", prefs.getString("Setting_Band_Device_Version", "---"));
			settings.onBackPressed();
		} finally {
			files.stop();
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
