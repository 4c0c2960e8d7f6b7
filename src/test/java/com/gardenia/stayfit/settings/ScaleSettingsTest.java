package com.gardenia.stayfit.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.zenlabex.R;
import com.zenlabex.stubs.FileServer;
import com.zenlabex.stubs.ScaleDevice;
import com.zenlabex.stubs.SyncServer;

/** Scale settings, accounts and unknown readings against the stand-in scale. */
@RunWith(RobolectricTestRunner.class)
public class ScaleSettingsTest {

	private Aldi_application app;
	private SharedPreferences prefs;
	private ScaleDevice scale;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		prefs.edit().putString("Setting_User_Given_Name", "Ann").putString("Setting_User_Birthday", "1980-05-01")
				.putInt("Setting_User_Height", 170).putBoolean("Setting_User_isMale", false).commit();
		scale = new ScaleDevice("AA:BB:CC:00:00:01");
	}

	private static TextView text(android.app.Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	/** The scale paired before, holding the root account (Ann) in slot 1; the screen connects on opening. */
	private Settings_Scale openPaired() {
		prefs.edit().putString("Setting_Scale_Device_ID", scale.Address).commit();
		scale.Accounts[1] = ScaleDevice.Account(1, 'F', 1980, 5, 1, 170, app.RootUser_Get());
		Settings_Scale screen = Robolectric.buildActivity(Settings_Scale.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(app.Scale_ConnectionStatus());
		return screen;
	}

	/** Clicks a button whose work starts on the screen's 1.5 s timer thread and opens the next screen. */
	private static Intent clickAndWait(android.app.Activity screen, int id) throws InterruptedException {
		assertTrue(screen.findViewById(id).performClick());
		for (int i = 0; i < 50 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		return shadowOf(screen).getNextStartedActivity();
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static void check(ListView list, int position, int checkbox) {
		assertTrue(list.getAdapter().getView(position, null, list).findViewById(checkbox).performClick());
	}

	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void pairingCreatesTheRootAccountAndSavesItsFirstWeighing() throws Exception {
		SyncServer sync = SyncServer.start(Files.createTempDirectory("files").toFile());
		SyncServer.Account account = TestPhone.signedIn(prefs, sync, "pw");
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
		// the unit changes while the download that ends the pairing is still answering
		while (app.Scale_getOneData() == null)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(screen.findViewById(R.id.setting_scale_stone_but).performClick());
		ShadowLooper.idleMainLooper();

		assertEquals("AA:BB:CC:00:00:01", text(screen, R.id.setting_scale_device_id).getText().toString());
		assertEquals(app.getString(R.string.Setting_Unpair), text(screen, R.id.setting_scale_pair_status).getText().toString());
		assertEquals(app.getString(R.string.Settings_Sub_VERSION) + " - 05", text(screen, R.id.setting_scale_version).getText().toString());
		assertEquals("1", text(screen, R.id.setting_scale_user_id).getText().toString());
		Data_Scale saved = app.Scale_getOneData();
		assertEquals(1300, saved.getWeight());
		assertEquals("2026-12-01", saved.getDate());
		assertEquals(2249, saved.getBMI());
		// and it goes up to the account
		for (int i = 0; i < 50 && account.kind("scaleDB").isEmpty(); i++)
			Thread.sleep(100);
		sync.stop();
		assertEquals(1, account.kind("scaleDB").size());
	}

	@Test
	public void connectedScaleTakesTheStoneUnitShowsTheLiveWeightAndTheTargetIsSet() {
		Settings_Scale screen = openPaired();
		assertEquals("1", text(screen, R.id.setting_scale_user_id).getText().toString());

		assertTrue(screen.findViewById(R.id.setting_scale_stone_but).performClick());
		ShadowLooper.idleMainLooper();
		assertEquals(2, scale.Unit);

		scale.StepOn(ScaleDevice.Record(1, "2026-12-02", "08:00:00", 400, 60, 1300, 280, 550, 1400, 1610, 2249));
		ShadowLooper.idleMainLooper();
		// 65.0 kg = 143.3 lb, bumped to 143.4: 10 st 3.4 lb
		Dialog weight = ShadowDialog.getLatestDialog();
		assertEquals("10:3.4 " + app.getString(R.string.Unit_Stone),
				((TextView) weight.findViewById(R.id.Scale_dialog_current_weight)).getText().toString());
		assertEquals(1300, app.Scale_getOneData().getWeight());

		assertTrue(screen.findViewById(R.id.setting_scale_stone_but).performClick());
		assertTrue(screen.findViewById(R.id.setting_scale_target_but).performClick());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.setting_scale_target_layout).getVisibility());
		assertTrue(text(screen, R.id.setting_scale_target_weight).performClick());
		AlertDialog target = ShadowAlertDialog.getLatestAlertDialog();
		TestPhone.view(target.getWindow().getDecorView(), NumberPicker.class).setValue(60 - 20);
		target.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("60  " + app.getString(R.string.Unit_KG), text(screen, R.id.setting_scale_target_weight).getText().toString());
		assertEquals(1320, prefs.getInt("Setting_Target_Weight", 0));
	}

	@Test
	public void accountsAreListedAddedEditedAndDeleted() throws InterruptedException {
		scale.Accounts[2] = ScaleDevice.Account(2, 'M', 1975, 3, 9, 182, "0b0b0b0b-0000-0000-0000-000000000002");
		Settings_Scale settings = openPaired();
		Intent next = clickAndWait(settings, R.id.setting_scale_manage_account);
		Settings_Scale_Account screen = Robolectric.buildActivity(Settings_Scale_Account.class, next).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.Setting_Scale_Account_list);
		assertEquals(2, list.getCount());
		assertEquals("Ann", row(list, 0, R.id.setting_scale_account_list_name));
		assertEquals("User 2", row(list, 1, R.id.setting_scale_account_list_name));

		// add: Cid, 180 cm, in slot 3, the first one free
		assertTrue(screen.findViewById(R.id.bscale_account_add).performClick());
		Settings_Scale_Account_add_edit form = Robolectric.buildActivity(Settings_Scale_Account_add_edit.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		((EditText) form.findViewById(R.id.setting_scale_account_list_name)).setText("Cid");
		((EditText) form.findViewById(R.id.setting_scale_account_list_height)).setText("180");
		assertTrue(form.findViewById(R.id.setting_scale_account_submit).performClick());
		ShadowLooper.idleMainLooper();
		assertTrue(form.isFinishing());
		assertEquals(3, scale.Accounts[3][0]);

		// edit: the second row becomes Bob
		list.performItemClick(null, 1, 0);
		form = Robolectric.buildActivity(Settings_Scale_Account_add_edit.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals(2, ((NumberPicker) form.findViewById(R.id.setting_scale_account_list_user)).getValue());
		((EditText) form.findViewById(R.id.setting_scale_account_list_name)).setText("Bob");
		// Cid's number is not saved (the form stays open); Bob keeps 2
		((NumberPicker) form.findViewById(R.id.setting_scale_account_list_user)).setValue(3);
		assertTrue(form.findViewById(R.id.setting_scale_account_submit).performClick());
		((NumberPicker) form.findViewById(R.id.setting_scale_account_list_user)).setValue(2);
		assertTrue(form.findViewById(R.id.setting_scale_account_submit).performClick());
		ShadowLooper.idleMainLooper();
		// Cid is on the scale in slot 3 with his own height
		assertEquals(180, scale.Accounts[3][6] & 0xFF);

		// delete Bob
		screen.onResume();
		list = (ListView) screen.findViewById(R.id.Setting_Scale_Account_list);
		assertEquals(3, list.getCount());
		assertEquals("Bob", row(list, 2, R.id.setting_scale_account_list_name));
		assertTrue(screen.findViewById(R.id.scale_account_delete_layout).performClick());
		list = (ListView) screen.findViewById(R.id.Setting_Scale_Account_list);
		check(list, 2, R.id.setting_scale_account_list_checkbox);
		assertTrue(screen.findViewById(R.id.scale_account_delete_layout).performClick());
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(null, scale.Accounts[2]);
		list = (ListView) screen.findViewById(R.id.Setting_Scale_Account_list);
		assertEquals(2, list.getCount());
		assertEquals("Ann", row(list, 0, R.id.setting_scale_account_list_name));
		assertEquals("Cid", row(list, 1, R.id.setting_scale_account_list_name));
	}

	@Test
	public void unknownReadingsAreAssignedToTheUserAndDeleted() throws InterruptedException {
		scale.Unknown.add(ScaleDevice.Record(0, "2026-11-30", "07:00:00", 390, 58, 1290, 282, 548, 1390, 1600, 2232));
		scale.Unknown.add(ScaleDevice.Record(0, "2026-12-01", "07:05:00", 0, 0, 1710, 0, 0, 0, 0, 0));
		Settings_Scale settings = openPaired();
		Intent next = clickAndWait(settings, R.id.setting_scale_unknown);
		Settings_Scale_Unknown screen = Robolectric.buildActivity(Settings_Scale_Unknown.class, next).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.Setting_Scale_Account_list);
		assertEquals(2, list.getCount());
		assertEquals("64.5", row(list, 0, R.id.setting_scale_unknown_list_weight));
		assertEquals("01/12/2026", row(list, 1, R.id.setting_scale_unknown_list_date));

		// the first reading goes to Ann, whose latest weight then goes to the scale
		check(list, 0, R.id.setting_scale_unknown_list_checkbox);
		assertTrue(screen.findViewById(R.id.Setting_Scale_Account_Get).performClick());
		ShadowLooper.idleMainLooper();
		Data_Scale assigned = app.Scale_GetLastest(app.RootUser_Get());
		assertEquals("2026-11-30", assigned.getDate());
		assertEquals(1290, assigned.getWeight());
		assertEquals(1290, scale.LastWeight[1]);
		// the list comes again from the scale
		list = (ListView) screen.findViewById(R.id.Setting_Scale_Account_list);
		assertEquals(1, list.getCount());
		assertEquals("85.5", row(list, 0, R.id.setting_scale_unknown_list_weight));

		// the other one is deleted
		check(list, 0, R.id.setting_scale_unknown_list_checkbox);
		assertTrue(screen.findViewById(R.id.Setting_Scale_Account_Delete).performClick());
		ShadowLooper.idleMainLooper();
		assertEquals(0, scale.Unknown.size());
		assertEquals(0, ((ListView) screen.findViewById(R.id.Setting_Scale_Account_list)).getCount());
	}

	@Test
	public void aReadingAssignedAsTheScreenTurnsEndsWithoutTheLoadingDialog() throws InterruptedException {
		scale.Unknown.add(ScaleDevice.Record(0, "2026-11-30", "07:00:00", 390, 58, 1290, 282, 548, 1390, 1600, 2232));
		scale.Unknown.add(ScaleDevice.Record(0, "2026-12-01", "07:05:00", 0, 0, 1710, 0, 0, 0, 0, 0));
		Intent next = clickAndWait(openPaired(), R.id.setting_scale_unknown);
		ActivityController<Settings_Scale_Unknown> screen = Robolectric.buildActivity(Settings_Scale_Unknown.class, next).setup();
		check((ListView) screen.get().findViewById(R.id.Setting_Scale_Account_list), 0, R.id.setting_scale_unknown_list_checkbox);
		assertTrue(screen.get().findViewById(R.id.Setting_Scale_Account_Get).performClick());
		// the phone turns before the scale answers; the new screen gets the rest of the chain
		screen.recreate();
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((ListView) screen.get().findViewById(R.id.Setting_Scale_Account_list)).getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void firmwareCheckSaysTheScaleIsUpToDate() throws Exception {
		File folder = Files.createTempDirectory("files").toFile();
		new File(folder, "firmware/Android/scale").mkdirs();
		Files.write(new File(folder, "firmware/Android/scale/firmware_android.ini").toPath(), "version=05,00000000\n".getBytes());
		FileServer files = FileServer.start(folder);
		try {
			Settings_Scale screen = openPaired();
			assertTrue(screen.findViewById(R.id.setting_scale_update).performClick());
			// the check runs on its own thread and answers through the screen's handler
			AlertDialog answer = null;
			for (int i = 0; i < 100 && answer == null; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
				for (Dialog shown : ShadowDialog.getShownDialogs())
					if (shown instanceof AlertDialog && shows(shown.getWindow().getDecorView(), app.getString(R.string.Internet_Firmware_No_Internet)))
						answer = (AlertDialog) shown;
					else if (shown instanceof AlertDialog && shows(shown.getWindow().getDecorView(), app.getString(R.string.Internet_Firmware_Updated)))
						answer = (AlertDialog) shown;
			}
			assertTrue(shows(answer.getWindow().getDecorView(), app.getString(R.string.Internet_Firmware_Updated)));
		} finally {
			files.stop();
		}
	}
}
