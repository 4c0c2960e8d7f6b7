package com.solviria.sdk.stayfit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.ble.SampleGattAttributes;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import no.nordicsemi.android.dfu.DfuBaseService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Watch_SDK with a new-model watch behind a recording link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Watch_SDKTest {

	/** The GATT link as Watch_SDK uses it: the watch's services, the writes, the disconnect. */
	static class Link extends BluetoothLEService_AnalogWatch {
		final List<String> writes = new ArrayList<String>();
		boolean disconnected;
		final List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();

		Link() {
			BluetoothGattService s = new BluetoothGattService(
					UUID.fromString(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE), 0);
			for (String c : new String[] { SampleGattAttributes.ANALOG_WATCH_16008_USER_INFO,
					SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST,
					SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE })
				s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(c), 0, 0));
			services.add(s);
		}

		@Override
		public List<BluetoothGattService> getSupportGattServices() {
			return services;
		}

		@Override
		public void writeCharacteristic(BluetoothGattCharacteristic c, byte[] value) {
			StringBuilder hex = new StringBuilder(c.getUuid().toString().substring(0, 8));
			for (byte b : value)
				hex.append(String.format(" %02X", b));
			writes.add(hex.toString());
		}

		@Override
		public void disconnect() {
			disconnected = true;
		}
	}

	private Watch_SDK sdk;
	private Link link;

	@Before
	public void setUp() {
		sdk = Robolectric.buildService(Watch_SDK.class).create().get();
		link = new Link();
		Watch_SDK.mBluetoothLeService = link;
		broadcast("com.stayfit.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.stayfit", null);
		link.writes.clear();
	}

	@After
	public void tearDown() {
		sdk.onDestroy();
	}

	private void broadcast(String action, String data) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("DATA_RECEIVED", data));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void missedCallTest_showsTheAlertLikeARealMissedCall() {
		sdk.onStartCommand(new Intent().putExtra("Analog_Watch_Notification_Testing", true)
				.putExtra("Analog_Watch_Notification_type", 3), 0, 1);
		assertEquals("450dfc01 A0 00 08 02 01 00 00 00 00", link.writes.get(0));
	}

	@Test
	public void dataTest_asksTheSummaryItsDecoderWaitsFor() throws Exception {
		sdk.onStartCommand(new Intent().putExtra("Analog_Watch_Notification_Testing", true)
				.putExtra("Analog_Watch_Notification_type", 4), 0, 1);
		assertEquals("450dfc02 00", link.writes.get(0));
	}

	@Test
	public void dailyReplyThatIsASummary_asksForTheSummaryAndKeepsTheLink() throws Exception {
		Field pointer = Watch_SDK.class.getDeclaredField("PointerAddress");
		pointer.setAccessible(true);
		pointer.setInt(null, 4);
		String data = "com.stayfit.bluetooth.le.WristBand.Watch_DATA.stayfit";
		broadcast(data, "01 00 20 00 14 08 ");
		broadcast(data, "02 00 00 00 00 00 ");
		broadcast(data, "FF FF ");
		assertEquals("450dfc02 00", link.writes.get(link.writes.size() - 1));
		assertFalse(link.disconnected);
		assertEquals(1, pointer.getInt(null));
	}

	@Test
	public void nordicUpdateWithoutAFile_dropsTheLinkAndStartsNoUpdate() {
		SharedPreferences prefs = sdk.getSharedPreferences("Stayfit_x_in_1_project", 0);
		prefs.edit().putBoolean("Analog_Nordic_Firmware_Ready", true).remove("Analog_Watch_Update_Path").commit();
		broadcast("com.stayfit.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.stayfit", "76 31 2E 31 30");
		assertTrue(link.disconnected);
		assertFalse(prefs.getBoolean("Analog_Nordic_Firmware_Ready", true));
		assertFalse(prefs.getBoolean("Firmware_Update_Go", false));
	}

	@Test
	public void dfuReportsThroughLocalBroadcasts_completionClearsTheFlagsAndAnErrorFails() {
		SharedPreferences prefs = sdk.getSharedPreferences("Stayfit_x_in_1_project", 0);
		prefs.edit().putBoolean("Firmware_Update_Go", true).putBoolean("Analog_Nordic_Firmware_Ready", true).commit();
		List<Integer> shown = new ArrayList<Integer>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				shown.add(intent.getIntExtra("Process_Status", 0));
			}
		}, new IntentFilter("com.stayfit.analog.watch.update.nordic"));
		LocalBroadcastManager dfu = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());

		// 99 % is progress, not the end; PROGRESS_COMPLETED is
		dfu.sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DATA, 99));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.getBoolean("Firmware_Update_Go", false));
		dfu.sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DATA,
				DfuBaseService.PROGRESS_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.getBoolean("Firmware_Update_Go", true));
		assertFalse(prefs.getBoolean("Analog_Nordic_Firmware_Ready", true));

		prefs.edit().putBoolean("Firmware_Update_Go", true).commit();
		dfu.sendBroadcast(new Intent(DfuBaseService.BROADCAST_ERROR).putExtra(DfuBaseService.EXTRA_DATA,
				DfuBaseService.ERROR_DEVICE_DISCONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.getBoolean("Firmware_Update_Go", true));
		assertEquals(java.util.Arrays.asList(98, 100, -999), shown);
	}
}
