package com.gardenia.stayfit.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gardenia.stayfit.TestPhone;
import com.zenlabex.R;
import com.zenlabex.stubs.AnalogWatch;
import com.zenlabex.stubs.FileServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The old model's firmware: both chips' images from the firmware server to the watch. */
@RunWith(RobolectricTestRunner.class)
public class AnalogFirmwareTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FileServer files;

	@After
	public void tearDown() {
		AnalogWatch.stopServices();
		if (files != null)
			files.stop();
	}

	private static String crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return String.format("%08X", crc.getValue());
	}

	private byte[] image(String name, int length) throws Exception {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++)
			data[i] = (byte) (i * 7 + name.length());
		File file = new File(folder.getRoot(), "firmware/Android/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return data;
	}

	@Test
	public void updateSendsBothImagesToTheEndWithProgress() throws Exception {
		byte[] quintic = image("analogwatch/q46.bin", 150), tenx = image("analogwatch/t45_0708.bin", 100);
		Files.write(new File(folder.getRoot(), "firmware/Android/analogwatch/firmware_android_2.ini").toPath(),
				("quintic=v46, " + crc(quintic) + "\ntenx_m=145, " + crc(tenx) + "\ntenx_f=145, " + crc(tenx) + "\n")
						.getBytes(StandardCharsets.US_ASCII));
		files = FileServer.start(folder.getRoot());

		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = TestPhone.setUp(app);
		prefs.edit().putString("Setting_Analog_Device_ID", AnalogWatch.ADDRESS).commit();
		AnalogWatch watch = new AnalogWatch(false);
		Settings_Analog settings = Robolectric.buildActivity(Settings_Analog.class).setup().get();
		// connected, with the watch's battery (80 %) enough for an update
		AnalogWatch.until(() -> {
			watch.advertise();
			return prefs.getBoolean("Enough_Battery_For_Firmware_Update", false);
		}, 60);

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(settings.findViewById(R.id.setting_analog_update).performClick());
		// the server has a newer TenX version: Yes starts the update
		AnalogWatch.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof TextView
				&& ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString().contains("145"), 20);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// the watch restarts after each image and the app reconnects; the bar shows the Quintic
		// image on its first half, the TenX image on its second
		java.util.Set<Integer> shown = new java.util.TreeSet<Integer>();
		AnalogWatch.until(() -> {
			watch.advertise();
			if (ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing())
				shown.add(((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
			return watch.tenx.size() == tenx.length && !prefs.getBoolean("Firmware_Update_Go", true);
		}, 120);
		assertTrue(shown.toString(), shown.stream().anyMatch(p -> p > 0 && p <= 50) && shown.stream().anyMatch(p -> p > 50));
		assertArrayEquals(quintic, watch.quintic.toByteArray());
		assertArrayEquals(tenx, watch.tenx.toByteArray());
		assertFalse(prefs.getBoolean("Firmware_Update_Need_Quntic", true));
		assertFalse(prefs.getBoolean("Firmware_Update_Need_Tenx", true));
		// the screen's bar ends on the finished message
		String finished = settings.getString(R.string.Firmware_Update_Dialog_Update_Finished);
		AnalogWatch.until(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof TextView
				&& ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString().equals(finished), 10);
	}

	@Test
	public void nordicUpdateStartsTheDfuOnTheRestartedWatchAndShowsItsEnd() throws Exception {
		byte[] zip = image("nordic_watch/v112.zip", 300);
		Files.write(new File(folder.getRoot(), "firmware/Android/nordic_watch/firmware_android.ini").toPath(),
				("version=112," + crc(zip) + "\n").getBytes(StandardCharsets.US_ASCII));
		files = FileServer.start(folder.getRoot());

		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = TestPhone.setUp(app);
		prefs.edit().putString("Setting_Analog_Device_ID", AnalogWatch.ADDRESS).commit();
		AnalogWatch watch = new AnalogWatch(true);
		Settings_Analog settings = Robolectric.buildActivity(Settings_Analog.class).setup().get();
		AnalogWatch.until(() -> {
			watch.advertise();
			return watch.written.contains("450dfc02 00");
		}, 60);

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(settings.findViewById(R.id.setting_analog_update).performClick());
		String offer = settings.getString(R.string.Firmware_Version_to_user_nordic);
		AnalogWatch.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof TextView
				&& ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString().equals(offer), 20);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// the watch goes into its boot loader; on the reconnect the DFU starts with the file
		AnalogWatch.until(() -> {
			watch.advertise();
			return !AnalogWatch.dfuStarts.isEmpty();
		}, 60);
		Intent dfu = AnalogWatch.dfuStarts.get(0);
		assertEquals(AnalogWatch.ADDRESS, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
		assertArrayEquals(zip, Files.readAllBytes(new File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).toPath()));

		// the DFU library reports 99 %: progress on the bar, not the end
		LocalBroadcastManager dfuReports = LocalBroadcastManager.getInstance(app);
		dfuReports.sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DATA, 99));
		AnalogWatch.until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress() == 98, 10);
		assertTrue(prefs.getBoolean("Firmware_Update_Go", false));
		// then its end; the screen shows it and the update flags clear
		dfuReports.sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
				.putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED));
		String finished = settings.getString(R.string.Firmware_Update_Dialog_Update_Finished);
		AnalogWatch.until(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof TextView
				&& ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString().equals(finished), 10);
		assertFalse(prefs.getBoolean("Firmware_Update_Go", true));
		assertFalse(prefs.getBoolean("Analog_Nordic_Firmware_Ready", true));
		// an error the library reports shows as a failed update
		dfuReports.sendBroadcast(new Intent(DfuBaseService.BROADCAST_ERROR)
				.putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_DEVICE_DISCONNECTED));
		String failed = settings.getString(R.string.Setting_Analog_Firmware_Fail);
		AnalogWatch.until(() -> ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString().equals(failed), 10);
	}
}
