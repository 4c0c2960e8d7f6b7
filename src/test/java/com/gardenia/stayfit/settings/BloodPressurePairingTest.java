package com.gardenia.stayfit.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProgressDialog;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.bloodpressure.BloodPressure_Fragmentactivity;
import com.zenlabex.R;
import com.zenlabex.stubs.BloodPressureMeter;

/** Job 18: pair the meter from its settings screen and receive its readings; the screen through a pairing. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressurePairingTest {

	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@Test
	public void pairingReceivesTheMeterReadingsForTheChosenUser() {
		prefs.edit().putInt("Setting_Blood_User", 2).commit();
		BloodPressureMeter meter = new BloodPressureMeter("00:11:22:33:44:55");
		meter.addReading(128, 84, 70, new GregorianCalendar(2026, Calendar.MARCH, 2, 8, 30, 0));
		meter.addReading(141, 92, 77, new GregorianCalendar(2026, Calendar.MARCH, 3, 9, 15, 0));

		Settings_Blood settings = Robolectric.buildActivity(Settings_Blood.class).setup().get();
		TextView pair = (TextView) settings.findViewById(R.id.setting_blood_pair_status);
		assertEquals("Pair", pair.getText().toString());
		pair.performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
		meter.advertise();
		ShadowLooper.idleMainLooper();

		assertEquals("All data received.", shadowOf(dialog).getMessage().toString());
		assertEquals("00:11:22:33:44:55", prefs.getString("Setting_Blood_Device_ID", "---"));
		assertEquals("00:11:22:33:44:55", ((TextView) settings.findViewById(R.id.setting_blood_device_id)).getText().toString());
		assertEquals("Unpair", pair.getText().toString());

		// both readings show in the history of user 2, newest first
		ActivityController<BloodPressure_Fragmentactivity> bp = Robolectric.buildActivity(BloodPressure_Fragmentactivity.class).setup();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) bp.get().findViewById(R.id.bloodpressure_history_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("141", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bloodpressure_history_sys_val)).getText().toString());
		assertEquals("03/03/2026", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bloodpressure_history_date_val)).getText().toString());
		assertEquals("84", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.bloodpressure_history_dia_val)).getText().toString());
	}

	@Test
	public void aScreenOpenedAfterThePairingStartedFollowsIt() {
		BloodPressureMeter meter = new BloodPressureMeter("00:11:22:33:44:66");
		ActivityController<Settings_Blood> first = Robolectric.buildActivity(Settings_Blood.class).setup();
		first.get().findViewById(R.id.setting_blood_pair_status).performClick();
		first.pause().stop().destroy();

		Settings_Blood settings = Robolectric.buildActivity(Settings_Blood.class).setup().get();
		meter.advertise();
		ShadowLooper.idleMainLooper();
		assertEquals("00:11:22:33:44:66", ((TextView) settings.findViewById(R.id.setting_blood_device_id)).getText().toString());
		assertEquals("Unpair", ((TextView) settings.findViewById(R.id.setting_blood_pair_status)).getText().toString());
	}

	@Test
	public void aFailedConnectionLeavesTheMeterUnpaired() {
		Settings_Blood settings = Robolectric.buildActivity(Settings_Blood.class).setup().get();
		TextView pair = (TextView) settings.findViewById(R.id.setting_blood_pair_status);
		pair.performClick();
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:77");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[] { 3, 0x03, 0x10, 0x18 });
		ShadowLooper.idleMainLooper();
		shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
		ShadowLooper.idleMainLooper();

		assertEquals("---", prefs.getString("Setting_Blood_Device_ID", "---"));
		assertEquals("Pair", pair.getText().toString());
	}
}
