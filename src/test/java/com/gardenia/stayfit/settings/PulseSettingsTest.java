package com.gardenia.stayfit.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.pulse.Pulse_Fragmentactivity;
import com.zenlabex.R;
import com.zenlabex.stubs.PulseOximeter;

/** The oximeter's settings: pairing by scan, its version, and the users of the oximeter. */
@RunWith(RobolectricTestRunner.class)
public class PulseSettingsTest {
	private static final String ADDRESS = "00:11:22:33:44:55";
	private final Context app = RuntimeEnvironment.getApplication();
	private SharedPreferences Prefs;

	@Before
	public void phone() {
		Prefs = TestPhone.setUp(app);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Prefs.edit().putString("Setting_User_Unique_Code", "89ABCDEF").commit();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types into the latest dialog's name field and presses its positive button. */
	private static void answer(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pairingFindsTheOximeterByScanAndShowsItsVersion() {
		PulseOximeter oximeter = new PulseOximeter(ADDRESS, "2.1");
		Activity settings = Robolectric.buildActivity(Settings_Pulse.class).setup().get();
		settings.findViewById(R.id.setting_pulse_pair_status).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pulse_connect).performClick();
		oximeter.advertise();
		ShadowLooper.idleMainLooper();
		assertEquals(ADDRESS, Prefs.getString("Setting_Pulse_Device_ID", "---"));
		assertEquals(ADDRESS, text(settings, R.id.setting_pulse_device_id));
		assertEquals(app.getString(R.string.Setting_Unpair), text(settings, R.id.setting_pulse_pair_status));

		// the dashboard connects to it, which reads its version
		Robolectric.buildActivity(Pulse_Fragmentactivity.class).setup().get().onBackPressed();
		ShadowLooper.idleMainLooper();
		settings = Robolectric.buildActivity(Settings_Pulse.class).setup().get();
		assertEquals(app.getString(R.string.Settings_Sub_VERSION) + " - 2.1", text(settings, R.id.setting_pulse_version));
	}

	@Test
	public void usersAreAddedChosenRenamedAndDeleted() {
		Activity settings = Robolectric.buildActivity(Settings_Pulse.class).setup().get();
		String first = text(settings, R.id.setting_pulse_user);
		settings.findViewById(R.id.setting_pulse_manage_account).performClick();
		Intent manage = shadowOf(settings).getNextStartedActivity();
		Activity users = Robolectric.buildActivity(Settings_Pulse_User.class, manage).setup().get();
		ListView list = (ListView) users.findViewById(R.id.Setting_Pulse_Account_list);
		users.findViewById(R.id.Pulse_account_add).performClick();
		answer("Bob");
		assertEquals(2, list.getAdapter().getCount());

		// choose Bob
		settings.findViewById(R.id.setting_pulse_user).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		TestPhone.view(choose.getWindow().getDecorView(), NumberPicker.class).setValue(1);
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Bob", text(settings, R.id.setting_pulse_user));

		// renaming the chosen user keeps him chosen
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		answer("Rob");
		assertEquals("Rob", Prefs.getString("Setting_Pulse_User_Name", "---"));
		assertEquals("Rob", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.setting_scale_account_list_name)).getText().toString());

		users.findViewById(R.id.Pulse_account_delete_layout).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.setting_scale_account_list_checkbox).performClick();
		users.findViewById(R.id.Pulse_account_delete_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getAdapter().getCount());
		settings = Robolectric.buildActivity(Settings_Pulse.class).setup().get();
		assertEquals(first, text(settings, R.id.setting_pulse_user));
	}
}
