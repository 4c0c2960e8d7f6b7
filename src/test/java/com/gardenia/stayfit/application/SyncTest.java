package com.gardenia.stayfit.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.bloodpressure.BloodPressure_Fragmentactivity;
import com.gardenia.stayfit.bloodpressure.BloodPressure_history_add_edit;
import com.gardenia.stayfit.core.MainActivity;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.gardenia.stayfit.ftp.gps_FtpFirmware;
import com.gardenia.stayfit.scale.Scale_Fragmentactivity;
import com.gardenia.stayfit.settings.Settings_User;
import com.gardenia.stayfit.settings.Settings_Watch;
import com.gardenia.stayfit.watch.BLEwatch_point;
import com.gardenia.stayfit.watch.BLEwatch_summary;
import com.solviria.ftp.FtpFirmware;
import com.zenlabex.R;
import com.zenlabex.stubs.FtpFileServer;
import com.zenlabex.stubs.GpsWatch;
import com.zenlabex.stubs.SyncServer;

/** Cloud sync, account, downloads, version report, firmware files and sharing against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Aldi_application app;
	private SharedPreferences prefs;
	private DatabaseHandler db;
	private SyncServer server;

	@Before
	public void setUp() throws Exception {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
		db = new DatabaseHandler(app);
		server = SyncServer.start(folder.getRoot());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A phone whose profile holds an account the server knows. */
	private void account() {
		TestPhone.signedIn(prefs, server, "p&ss+1");
		prefs.edit().putString("Setting_User_Unique_Code", "ABCD1234").putInt("Setting_User_Mode", 1).commit();
	}

	/** Runs posted work until the condition holds (the app's worker threads post their results). */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	/** A reading saved in the form reaches the server and is marked synced; deleted, it goes from the server. */
	@Test
	public void uploadAndDelete() throws Exception {
		account();
		Activity form = Robolectric.buildActivity(BloodPressure_history_add_edit.class,
				new Intent(app, BloodPressure_history_add_edit.class).putExtra("BloodPressure_form_edit", false)).setup().get();
		EditText comment = (EditText) form.findViewById(R.id.BloodPressure_edit_val_comment);
		comment.requestFocus();
		comment.setText("after \"the\" run\nat home");
		form.findViewById(R.id.BloodPressure_edit_val_submit).performClick();
		app.Sync_Thread.join();
		Data_BloodPressure saved = app.BloodPressure_getOneData();
		JSONObject sent = server.accounts.get("ann@mail.example").kind("bpDB").values().iterator().next();
		assertEquals(String.valueOf(saved.getSystolic()), sent.getString("sys"));
		assertEquals("after \"the\" run\nat home", sent.getString("comment"));
		assertTrue(db.getBloodPressureSyncData("").isEmpty());

		app.BloodPressure_DeleteWorkout(saved.getPrimaryKey());
		app.DataSynchronization();
		app.Sync_Thread.join();
		assertTrue(server.accounts.get("ann@mail.example").kind("bpDB").isEmpty());
		assertTrue(db.DeleteTable_Read().isEmpty());
	}

	/** A scale reading, a GPS workout, an oximeter reading and user, and a scale account deleted go from the server. */
	@Test
	public void deleteEveryKind() throws Exception {
		account();
		SyncServer.Account account = server.accounts.get("ann@mail.example");
		account.kind("scaleUUID").put("U1", new JSONObject("{\"uuid\":\"U1\"}"));
		Data_Scale scale = new Data_Scale("U1", 1, "2026-12-01", "07:00:00", 400, 3, 725, 215, 550, 1600, 2400, 2346);
		scale.setComment("");
		db.addScaleData(scale, "ABCD1234");
		db.CreateGPSWatchSummary(new BLEwatch_summary(1, 0, "2026-12-01 07:00:00", 1.0, 8.0, 600, 50, 120, 150, 100, 140, 90, "", "v1.8"), "ABCD1234");
		db.CreateGPSSecondData(new ArrayList<BLEwatch_point>(), "2026-12-01 07:00:00");
		db.CreatePulsoximeterData(new Data_Pulsoximeter("Ann", "2026-12-01", "07:00:00", 97, 52, 66), "ABCD1234");
		db.CreatePulsoximeterData(new Data_Pulsoximeter("Bob", "2026-12-01", "07:05:00", 95, 40, 70), "ABCD1234");
		app.DataSynchronization();
		app.Sync_Thread.join();
		assertEquals(2, account.kind("poDB").size());
		assertEquals(1, account.kind("gpsDB").size());
		assertEquals(1, account.kind("scaleDB").size());

		app.Scale_DeleteWorkout(db.getScaleData("", "U1").get(0).getPrimary_Key());
		app.GPSWatch_DeleteWorkout("@#!2026-12-01 07:00:00!#@");
		app.Pulse_DeleteWorkout(db.ReadPulsoximeterdata("Ann").get(0).getPrimaryKey());
		app.Pulse_DeleteUser("Bob");
		app.ScaleUser_DeleteAccount("U1", true);
		app.DataSynchronization();
		app.Sync_Thread.join();
		for (String kind : new String[] {"scaleDB", "gpsDB", "poDB", "scaleUUID"})
			assertTrue(kind, account.kind(kind).isEmpty());
	}

	/** A comment with "&x=" and a weighing go up from one phone; a fresh install logged in to the account shows the weighing on its Scale dashboard. */
	@Test
	public void secondPhoneShowsTheWeighing() throws Exception {
		account();
		prefs.edit().putString("Setting_User_Given_Name", "Ann").commit();
		Data_Scale weighing = new Data_Scale(app.RootUser_Get(), 1, "2026-12-01", "07:00:00", 400, 60, 1300, 280, 550, 1400, 1610, 2249);
		weighing.setComment("");
		db.addScaleData(weighing, "ABCD1234");
		Activity form = Robolectric.buildActivity(BloodPressure_history_add_edit.class,
				new Intent(app, BloodPressure_history_add_edit.class).putExtra("BloodPressure_form_edit", false)).setup().get();
		EditText comment = (EditText) form.findViewById(R.id.BloodPressure_edit_val_comment);
		comment.requestFocus();
		comment.setText("tea&milk=1 50%+");
		form.findViewById(R.id.BloodPressure_edit_val_submit).performClick();
		app.Sync_Thread.join();

		// Phone 2: no preferences, no records, its own ANDROID_ID; the profile logs in to the account.
		SQLiteDatabase tables = db.getWritableDatabase();
		Cursor names = tables.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata'", null);
		while (names.moveToNext())
			tables.delete("\"" + names.getString(0) + "\"", null, null);
		names.close();
		prefs.edit().clear().commit();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "fedcba9876543210");
		Activity profile = Robolectric.buildActivity(Settings_User.class).setup().get();
		((EditText) profile.findViewById(R.id.setting_user_email)).setText("ann@mail.example");
		((EditText) profile.findViewById(R.id.setting_user_password)).setText("p&ss+1");
		profile.findViewById(R.id.setting_user_save).performClick();
		ShadowLooper.idleMainLooper();
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> prefs.getInt("Rearrange_Data_Sleep", 0) == 3);
		assertEquals("tea&milk=1 50%+", app.BloodPressure_getOneData().getComment());
		Activity scale = Robolectric.buildActivity(Scale_Fragmentactivity.class).setup().get();
		assertEquals("Ann", ((TextView) scale.findViewById(R.id.Scale_main_user)).getText().toString());
		assertEquals("22.5", ((TextView) scale.findViewById(R.id.Scale_main_bmi_value)).getText().toString());
		assertEquals("28.0 %", ((TextView) scale.findViewById(R.id.Scale_main_fat_value)).getText().toString());
	}

	/** Decimal values go out with a point in a locale that writes a comma. */
	@Test
	public void uploadInFrench() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		try {
			account();
			Data_Scale scale = new Data_Scale("U1", 1, "2026-12-01", "07:00:00", 400, 3, 725, 215, 550, 1600, 2400, 2346);
			scale.setComment("");
			db.addScaleData(scale, "ABCD1234");
			app.DataSynchronization();
			app.Sync_Thread.join();
			JSONObject sent = server.accounts.get("ann@mail.example").kind("scaleDB").values().iterator().next();
			assertEquals("725.0", sent.getString("weight"));
			assertEquals("23.5", sent.getString("bmi"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void registerThenLogIn() throws Exception {
		for (int run = 0; run < 2; run++) {
			Activity profile = Robolectric.buildActivity(Settings_User.class).setup().get();
			((EditText) profile.findViewById(R.id.setting_user_email)).setText("bob@mail.example");
			((EditText) profile.findViewById(R.id.setting_user_password)).setText("secret");
			profile.findViewById(R.id.setting_user_save).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertEquals("secret", server.accounts.get("bob@mail.example").pw);
		// The second save found the account and logged in: the next start refills the database.
		assertEquals(0, prefs.getInt("Rearrange_Data", 3));
	}

	/** The refill's progress dialogs close when it is done: none stays over the main page. */
	@Test
	public void refillClosesItsProgressDialogs() throws Exception {
		account();
		prefs.edit().putInt("Rearrange_Data", 0).putInt("Rearrange_Data_Sleep", 0).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> prefs.getInt("Rearrange_Data_Sleep", 0) == 3);
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
	}

	@Test
	public void refillAndHourlyDownload() throws Exception {
		account();
		SyncServer.Account account = server.accounts.get("ann@mail.example");
		account.kind("bpDB").put("ABCD1234-2000", new JSONObject("{\"rowID\":\"ABCD1234-2000\",\"dateAndTime\":\"2026-11-30 07:00:00\","
				+ "\"sys\":\"141\",\"dia\":\"91\",\"hr\":\"70\",\"cardiac\":\"1\",\"resting\":\"0\",\"manual\":\"1\",\"userID\":\"1\"}"));
		account.kind("hrDB").put("ABCD1234-2001", new JSONObject("{\"rowID\":\"ABCD1234-2001\",\"dateAndTime\":\"2026-11-28 18:00:00\",\"duration\":\"60\","
				+ "\"distance\":\"0.20\",\"calories\":\"15\",\"comment\":\"\",\"heartrate\":\"122\",\"sporttype\":\"1\",\"manual\":\"0\","
				+ "\"track_string\":\"0,25.03,121.56,10,120,8.50,0.000|1,200.0,200.0,11,125,8.60,0.011|\",\"lap_string\":\"1,60,0.20,25.03,121.56,122,8.55,15|\","
				+ "\"level_1\":\"1\",\"level_2\":\"2\",\"level_3\":\"3\",\"level_4\":\"4\"}"));
		prefs.edit().putInt("Rearrange_Data", 0).putInt("Rearrange_Data_Sleep", 0).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> prefs.getInt("Rearrange_Data_Sleep", 0) == 3);
		// Done once: the next start does not refill again.
		assertEquals(3, prefs.getInt("Rearrange_Data", 0));
		Data_BloodPressure bp = db.getBloodPressureData("2026-11-30", 1).get(0);
		assertEquals(141, bp.getSystolic());
		// Stored as synced: it is not sent back.
		assertTrue(db.getBloodPressureSyncData("").isEmpty());
		assertEquals(122, db.ReadChestSummary("2026-11-28 18:00:00").getHeartRate());
		assertEquals(0.0, db.ReadChestSecondData("2026-11-28 18:00:00").get(1).getLatitude(), 0);
		assertEquals(1, db.ReadAllLapData("2026-11-28 18:00:00").size());

		// The hourly alarm, first due in 5 minutes, asks for the wristband days and stores them.
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 4 * 60 * 1000);
		account.kind("wbDB").put("WB-1", new JSONObject("{\"rowID\":\"WB-1\",\"wb_device\":\"B1\",\"dateAndTime\":\"2026-11-29\",\"step\":\"4200\","
				+ "\"distance\":\"0.30\",\"calorie\":\"150\",\"deepSleep\":\"0\",\"lightSleep\":\"0\",\"awakeSleep\":\"0\",\"activetime\":\"35\","
				+ "\"mindata\":\"599,100,150,2,1,0,-600,80,120,1,1,0,\",\"manual\":\"0\"}"));
		shadowOf(alarms).fireAlarm(alarm);
		await(() -> db.DailyReadData("B1", "26-11-29") != null && db.DailyReadData("B1", "26-11-29").getStep() == 4200);
	}

	@Test
	public void versionReport() throws Exception {
		account();
		app.onCreate();
		await(() -> "1".equals(server.versions.get("ABCD1234")));
	}

	private static String crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return String.format("%08X", crc.getValue());
	}

	private File file(String path, byte[] data) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	@Test
	public void firmwareCheckAndDownload() throws Exception {
		// An image whose CRC starts with 0, as the GPS watch's newer file.
		byte[] image = new byte[4];
		for (int i = 0; !crc(image).startsWith("0"); i++)
			image = new byte[] {(byte) i, (byte) (i >> 8), 7, 9};
		file("firmware/Android/wristband_2/firmware_android_permission.ini", ("version=3.21," + crc(image) + "\n").getBytes());
		file("firmware/Android/hrm/firmware_android.ini", ("version=12," + crc(image) + "\n").getBytes());
		file("firmware/Android/watch/firmware_android2.ini", ("version=0118," + crc(image) + "\n").getBytes());
		file("firmware/Android/watch/R0118.bin", image);
		prefs.edit().putInt("Setting_User_Mode", 1).putBoolean("Device_WB", true).putString("Setting_Band_Device_Version", "v3.19")
				.putString("Setting_Band_Device_Model", "MKT15028_1").putBoolean("Device_HRM", true).putString("Setting_Chest_Device_Version", "1.2").commit();
		// The GPS watch (v1.8) is checked once paired.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		GpsWatch watch = new GpsWatch("00:11:22:33:44:66");
		watch.Minor = 8;
		Robolectric.buildActivity(Settings_Watch.class).setup().get().findViewById(R.id.setting_watch_pair_status).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wb_connect).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		watch.Advertise();
		ShadowLooper.idleMainLooper();
		Robolectric.buildActivity(MainActivity.class).setup();
		app.Firmware_Thread.join();
		assertEquals(1, app.FirmwareStatus());

		prefs.edit().putString("Setting_Chest_Device_Version", "1.1").putString("Setting_GPS_Device_Version", "v1.7").commit();
		app.CheckingFirmware();
		app.Firmware_Thread.join();
		assertEquals(1 | 2 | 4, app.FirmwareStatus());

		assertEquals(crc(image), crc(Files.readAllBytes(gps_FtpFirmware.FileDownload().toPath())));
		file("firmware/Android/watch/R0118.bin", new byte[] {1, 2, 3});
		assertNull(gps_FtpFirmware.FileDownload());

		// The analog watch's TenX image over FTP.
		file("AnaDigit/AW1/firmware_android.ini", ("tenx:1.5# " + crc(image) + " quintic:2.0.1$ 00000000\n").getBytes());
		file("AnaDigit/AW1/t15.bin", image);
		FtpFileServer ftp = FtpFileServer.start(folder.getRoot());
		try {
			assertEquals(5, new FtpFirmware().checkFirmwareVersion("AW1", "2.0.1", "1.4"));
			// a newer first part is newer whatever follows it
			assertEquals(6, new FtpFirmware().checkFirmwareVersion("AW1", "1.9.5", "0.9"));
			// a model the server has no file for: no version to compare
			assertEquals(2, new FtpFirmware().checkFirmwareVersion("AW2", "2.0.1", "1.4"));
			assertNotNull(new FtpFirmware().Tenx_FileDownload("AW1"));
		} finally {
			ftp.stop();
		}
	}

	@Test
	public void shareFromDashboard() throws Exception {
		prefs.edit().putString("Setting_User_Unique_Code", "ABCD1234").commit();
		Activity dashboard = Robolectric.buildActivity(BloodPressure_Fragmentactivity.class).setup().get();
		dashboard.findViewById(R.id.BloodPressure_main_share).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(1);
		Intent tweet = shadowOf(dashboard).getNextStartedActivity();
		String link = tweet.getData().toString();
		assertTrue(link, link.contains(System.getProperty("stayfit.server").replace(":", "%3A")) || link.contains(System.getProperty("stayfit.server")));
		String photo = link.substring(link.indexOf("photoID=") + 8, link.indexOf("photoID=") + 8 + 20);
		await(() -> server.photos.containsKey(photo));
		assertFalse(server.photos.get(photo).isEmpty());
	}
}
