// Stand-in for the analog smartwatch (the Bluetooth LE device itself), old and new model, under
// Robolectric's Bluetooth shadows. It advertises to the app's LE scan, takes the app's GATT
// connection to its address, offers the services of SampleGattAttributes, answers each write with
// the packets the app's decoders read, and sends its key presses as notifications.
//
// New model: service 450dfc00; USER_INFO fc01 takes settings and alerts (1A 01 00 asks the live
// totals on STATUS_CURRENT fc04; 19 F2 01 restarts it into its DFU boot loader); STATUS_REQUEST
// fc02 takes 00 summary, 01 lo hi minutes, 12 battery and the text parts 16 01/16 02 (answered
// "16 01"/"16 02"). Replies come on STATUS_RECEIVE fc03: a first packet of 4 header bytes and 16
// data bytes, further packets of 2 header bytes and up to 18 data bytes, then FF FF.
// Old model: service fee9, writes on ...9600, replies on ...9601: EE 02 08 03 is answered with the
// 08 model/version packet, E1 D0 with the C0/C1 summary, E1 D1 n with D1 minute packets, 12 with
// the 0D battery packet, the TenX image packets 10 ... with the next block asked (10 FF FF
// restarts the watch); the Quintic OTA characteristics take the BLE chip's image (each block
// answered 00).
// Both: Device Information 2A28 holds the BLE version ("v1.10" new, "v1.00" old).
package com.zenlabex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.ble.SampleGattAttributes;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

public class AnalogWatch extends GattPeer {

	public static final String ADDRESS = "C0:FF:EE:00:00:01";
	static final String OTA_DATA = "013784cf-f7e3-55b4-6c4c-9fd140100a16";
	static final String OTA_RESULT = "003784cf-f7e3-55b4-6c4c-9fd140100a16";

	public final boolean newModel;
	/** Every write the app made: the characteristic's first 8 UUID digits and the bytes in hex. */
	public final List<String> written = new ArrayList<String>();
	/** The minute words kept, oldest first (one a minute, ending now). */
	public final List<Integer> minutes = new ArrayList<Integer>();
	/** The images received: the Quintic chip's and the TenX chip's. */
	public final ByteArrayOutputStream quintic = new ByteArrayOutputStream(), tenx = new ByteArrayOutputStream();
	public int battery = 80;

	private static final List<AnalogWatch> watches = new ArrayList<AnalogWatch>();
	private int tenxLength;

	public AnalogWatch(boolean newModel) {
		super(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS), newModel ? "AW2.0" : "E-Watch");
		this.newModel = newModel;
		Context context = RuntimeEnvironment.getApplication();
		BluetoothLEService_AnalogWatch link = Robolectric.setupService(BluetoothLEService_AnalogWatch.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, BluetoothLEService_AnalogWatch.class), link.onBind(null));
		// as on the phone, unbinding does not report the service as disconnected
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
		// the phone's Bluetooth is on
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		watches.add(this);
	}

	/** Walks: adds minutes of the given steps (with 1/10 kcal and 10 m a step). */
	public void walk(int count, int steps) {
		for (int i = 0; i < count; i++)
			minutes.add((steps << 23) | ((steps / 10 & 0x3F) << 17) | (1 << 15) | ((steps * 10 & 0xFFF) << 3));
	}

	/** One advertisement to the scans running now; true if a scan took it. */
	public boolean advertise() {
		boolean scanning = !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
		advertise(-50, new byte[] { 0x02, 0x01, 0x06, 0x02, 0x0A, 0x00, 0x03, 0x03, 0x00, (byte) 0xFC });
		return scanning;
	}

	/** Presses the key: find the phone or the camera shutter. */
	public void press(boolean camera) {
		notifyApp(newModel ? SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE : SampleGattAttributes.ANALOG_WATCH_NOTIFICATION,
				new byte[] { (byte) 0x81, (byte) (camera ? 1 : 0), 0x01 });
	}

	/** Drops the link, as when the watch restarts. */
	public void drop() {
		if (gatt != null && shadowOf(gatt).isConnected())
			disconnect();
	}

	/**
	 * Runs the app's main looper along with the clock (5 ms of the app's time per real ms), and
	 * the services the app starts and stops, until the condition holds.
	 */
	public static void until(BooleanSupplier condition, long seconds) {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
		while (!condition.getAsBoolean()) {
			runServices();
			// the phone's radio turned off drops the links
			for (AnalogWatch watch : watches)
				if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
					watch.drop();
			if (System.nanoTime() > end)
				throw new AssertionError("the watch and the app did not get there in " + seconds + " s");
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static final Map<String, ServiceController<? extends Service>> running = new HashMap<String, ServiceController<? extends Service>>();
	/** The DFU service starts the app asked for (not run). */
	public static final List<Intent> dfuStarts = new ArrayList<Intent>();

	/** The phone's part: starts and stops the services the app asked for. */
	public static void runServices() {
		ShadowApplication phone = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent start; (start = phone.getNextStartedService()) != null;) {
			String name = start.getComponent().getClassName();
			// the watch plays no DFU boot loader: a DFU start is kept for the test to read
			if (name.equals("com.solviria.sdk.stayfit.DfuService")) {
				dfuStarts.add(start);
				continue;
			}
			if (!running.containsKey(name)) {
				try {
					running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create());
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
			running.get(name).withIntent(start).startCommand(0, 1);
		}
		for (Intent stop; (stop = phone.getNextStoppedService()) != null;) {
			ServiceController<? extends Service> service = running.remove(stop.getComponent().getClassName());
			if (service != null)
				service.destroy();
		}
	}

	/** Ends the services still running and forgets the watches (each test starts with none). */
	public static void stopServices() {
		watches.clear();
		dfuStarts.clear();
		for (ServiceController<? extends Service> service : running.values())
			service.destroy();
		running.clear();
	}

	@Override
	protected void accept(BluetoothGatt connection) {
		BluetoothGattService info = service(SampleGattAttributes.ANALOG_WATCH_DEVICE);
		add(info, SampleGattAttributes.ANALOG_WATCH_BLE_VERSION, BluetoothGattCharacteristic.PROPERTY_READ)
				.setValue(newModel ? "v1.10" : "v1.00");
		BluetoothGattService watch;
		if (newModel) {
			watch = service(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE);
			add(watch, SampleGattAttributes.ANALOG_WATCH_16008_USER_INFO, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
			add(watch, SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
			add(watch, SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
			add(watch, SampleGattAttributes.ANALOG_WATCH_16008_STATUS_CURRENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		} else {
			watch = service(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_SERVICE);
			add(watch, SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
			add(watch, SampleGattAttributes.ANALOG_WATCH_NOTIFICATION, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
			add(watch, OTA_DATA, BluetoothGattCharacteristic.PROPERTY_WRITE);
			add(watch, OTA_RESULT, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		}
		take(connection, info, watch);
	}

	@Override
	protected void written(BluetoothGattCharacteristic c, byte[] value) {
		written.add(hex(c.getUuid().toString().substring(0, 8), value));
		answer(c.getUuid().toString(), value);
	}

	private void answer(String uuid, byte[] v) {
		int op = v[0] & 0xFF;
		if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_USER_INFO)) {
			if (op == 0x1A)
				notifyApp(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_CURRENT, current());
			else if (op == 0x19 && v[1] == (byte) 0xF2)
				// into its DFU boot loader: the watch restarts
				handler.post(this::drop);
		} else if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST)) {
			if (op == 0x00)
				reply(summary());
			else if (op == 0x01)
				reply(minuteData((v[1] & 0xFF) | (v[2] & 0xFF) << 8));
			else if (op == 0x12)
				notifyApp(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE, new byte[] { 0x12, 0x00, 0x00, 0x00, (byte) battery });
			else if (op == 0x16)
				notifyApp(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE, new byte[] { 0x16, v[1], 0x00 });
		} else if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_WRITE)) {
			if (op == 0xEE && v.length > 2 && v[2] == 0x08)
				notifyApp(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION,
						new byte[] { 0x08, 0x00, '1', '5', '0', '0', '8', '1', '.', '4', '0', 0x03 });
			else if (op == 0x12)
				notifyApp(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION, new byte[] { 0x0D, 0x00, 0x00, 0x00, (byte) battery });
			else if (op == 0xE1 && v[1] == (byte) 0xD0)
				oldSummary();
			else if (op == 0xE1 && v[1] == (byte) 0xD1)
				oldMinutes((v[2] & 0xFF) | (v[3] & 0xFF) << 8);
			else if (op == 0x10)
				tenx(v);
		} else if (uuid.equals(OTA_DATA)) {
			quintic.write(v, 0, v.length);
			notifyApp(OTA_RESULT, new byte[] { 0x00 });
		}
	}

	// TenX image: 10 00 00 len gives the length and asks block 1; 10 n data16 is block n; 10 FF FF ends it.
	private void tenx(byte[] v) {
		int block = (v[1] & 0xFF) | (v[2] & 0xFF) << 8;
		if (block == 0xFFFF) {
			// the new image runs: the watch restarts
			handler.post(this::drop);
			return;
		}
		if (block == 0) {
			tenxLength = (v[3] & 0xFF) | (v[4] & 0xFF) << 8;
			tenx.reset();
		} else {
			tenx.write(v, 3, Math.min(16, tenxLength - tenx.size()));
		}
		notifyApp(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION, new byte[] { 0x10, (byte) (block + 1), (byte) ((block + 1) >> 8) });
	}

	// Totals of today's minutes (those since 00:00; asleep ones move no steps), the active ones as
	// their words mark them (bit 15): steps in bits 16..0, distance 33..17, kcal 50..34, active
	// minutes 87..72.
	private byte[] current() {
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		long steps = 0, distance = 0, kcal = 0, active = 0;
		for (int word : minutes.subList(Math.max(0, minutes.size() - today), minutes.size())) {
			if ((word >>> 16 & 1) == 1)
				continue;
			steps += word >>> 23;
			kcal += word >>> 17 & 0x3F;
			distance += word >>> 3 & 0xFFF;
			active += word >>> 15 & 1;
		}
		byte[] data = new byte[11];
		long low = steps & 0x1FFFF | (distance & 0x1FFFF) << 17 | (kcal & 0x1FFFF) << 34;
		for (int i = 0; i < 8; i++)
			data[i] = (byte) (low >>> (8 * i));
		data[9] = (byte) active;
		data[10] = (byte) (active >> 8);
		return data;
	}

	// 32 bytes: 20 08, days, minutes kept and the minute pointer, the watch's time and date.
	private byte[] summary() {
		Calendar now = Calendar.getInstance();
		byte[] s = new byte[32];
		s[0] = 20;
		s[1] = 8;
		s[10] = (byte) minutes.size();
		s[11] = (byte) (minutes.size() >> 8);
		s[12] = s[10];
		s[13] = s[11];
		s[16] = (byte) now.get(Calendar.SECOND);
		s[17] = (byte) now.get(Calendar.MINUTE);
		s[18] = (byte) now.get(Calendar.HOUR_OF_DAY);
		s[19] = (byte) now.get(Calendar.DAY_OF_MONTH);
		s[20] = (byte) (now.get(Calendar.MONTH) + 1);
		s[21] = (byte) (now.get(Calendar.YEAR) % 100);
		return s;
	}

	// Old model: C0 36 and C1 36 packets, 32 bytes after the 2-byte heads: the memory pointer
	// (8192 + 4 a minute word), date, no reset, time, no days, the minutes kept and their pointer.
	private void oldSummary() {
		Calendar now = Calendar.getInstance();
		byte[] first = new byte[20], second = new byte[16];
		first[0] = (byte) 0xC0;
		first[1] = 0x36;
		int pointer = 8192 + 4 * minutes.size();
		first[2] = (byte) pointer;
		first[3] = (byte) (pointer >> 8);
		first[4] = (byte) (now.get(Calendar.YEAR) % 100);
		first[5] = (byte) (now.get(Calendar.MONTH) + 1);
		first[6] = (byte) now.get(Calendar.DAY_OF_MONTH);
		first[8] = (byte) now.get(Calendar.HOUR_OF_DAY);
		first[9] = (byte) now.get(Calendar.MINUTE);
		first[12] = first[14] = (byte) minutes.size();
		first[13] = first[15] = (byte) (minutes.size() >> 8);
		second[0] = (byte) 0xC1;
		second[1] = 0x36;
		notifyApp(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION, first);
		notifyApp(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION, second);
	}

	// Old model: D1 packets of a 3-byte head and up to 16 bytes of minute words, then D1 FF FF.
	private void oldMinutes(int count) {
		byte[] data = minuteData(count);
		for (int at = 0, n = 1; at < data.length; at += 16, n++) {
			byte[] packet = new byte[3 + Math.min(16, data.length - at)];
			packet[0] = (byte) 0xD1;
			packet[1] = (byte) n;
			packet[2] = (byte) (n >> 8);
			System.arraycopy(data, at, packet, 3, packet.length - 3);
			notifyApp(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION, packet);
		}
		notifyApp(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION, new byte[] { (byte) 0xD1, (byte) 0xFF, (byte) 0xFF });
	}

	// The last count minute words, each little-endian.
	private byte[] minuteData(int count) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int word : minutes.subList(Math.max(0, minutes.size() - count), minutes.size()))
			for (int i = 0; i < 4; i++)
				out.write(word >>> (8 * i));
		return out.toByteArray();
	}

	private void reply(byte[] data) {
		String uuid = SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE;
		int first = Math.min(16, data.length);
		byte[] packet = new byte[4 + first];
		packet[0] = 0x01;
		packet[2] = (byte) data.length;
		packet[3] = (byte) (data.length >> 8);
		System.arraycopy(data, 0, packet, 4, first);
		notifyApp(uuid, packet);
		for (int at = first, n = 2; at < data.length; at += 18, n++) {
			packet = new byte[2 + Math.min(18, data.length - at)];
			packet[0] = (byte) n;
			packet[1] = (byte) (n >> 8);
			System.arraycopy(data, at, packet, 2, packet.length - 2);
			notifyApp(uuid, packet);
		}
		notifyApp(uuid, new byte[] { (byte) 0xFF, (byte) 0xFF });
	}

	private void notifyApp(String uuid, byte[] value) {
		for (BluetoothGattService service : gatt.getServices()) {
			BluetoothGattCharacteristic c = service.getCharacteristic(UUID.fromString(uuid));
			if (c != null)
				notifyNow(c, value);
		}
	}

	private static BluetoothGattService service(String uuid) {
		return new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
	}

	private static BluetoothGattCharacteristic add(BluetoothGattService service, String uuid, int property) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), property,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(c);
		return c;
	}

	public static String hex(String prefix, byte[] value) {
		StringBuilder hex = new StringBuilder(prefix);
		for (byte b : value)
			hex.append(String.format(" %02X", b));
		return hex.toString();
	}
}
