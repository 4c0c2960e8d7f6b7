package com.zenlabex.stubs;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.solviria.ble.SampleGattAttributes;

/**
 * Stands in for the wristband (the heart-rate model MKT16013, named MKT16013_1) under Robolectric's Bluetooth
 * shadows: it advertises, takes the app's connection, and answers the commands of the link's
 * protocol (com.gardenia.stayfit.wristband.WristBand_BLE) from a day of data: its clock is today
 * 12:00, it holds the 1440 minutes since yesterday 12:00 (asleep 23:00-07:00, restless at 02:00
 * and awake at 04:00; walking 08:00-08:29 and 10:00-10:29 at 100 steps, 70 m and 4.0 kcal a
 * minute), the two days' totals, one workout (today 10:00, 30 minutes, one sample a minute, its
 * speed and zone times from its samples and the heart-rate limits it holds) and a day of
 * heart-rate logging (70, 110 while walking). It holds the settings written (26's limits default
 * to 144/108/180) and loses them and its data to a factory reset. An image carries its version
 * in its first two bytes (major, minor); the band answers that version once it took the image
 * whole, and restarts. Each connection starts clean.
 */
public class WristBand extends GattPeer {

	public static final String ADDRESS = "C0:FF:EE:00:16:13";

	public final Calendar Clock = Calendar.getInstance();
	/** Every command the app wrote, in order (not the firmware image). */
	public final List<byte[]> Commands = new ArrayList<byte[]>();
	public final ByteArrayOutputStream Firmware = new ByteArrayOutputStream();
	/** The settings held, by command (20..28), as last written. */
	public final Map<Integer, byte[]> Settings = new HashMap<Integer, byte[]>();

	private BluetoothGattCharacteristic request, receive, current;
	private int firmwareSize = -1;
	private int minuteBelow;
	private byte[] version = { 3, 19 };
	/** Whether it holds its day of data: a factory reset clears it. */
	private boolean holding = true;

	public WristBand() {
		super(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS), "MKT16013_1");
		Clock.set(Calendar.HOUR_OF_DAY, 12);
		Clock.set(Calendar.MINUTE, 0);
		Clock.set(Calendar.SECOND, 0);
		Clock.set(Calendar.MILLISECOND, 0);
	}

	/** Shows the band to every running scan. */
	public void advertise() {
		advertise(-50, new byte[0]);
	}

	/** Sends live values on the current characteristic. */
	public void sendCurrent(int step, int distance, int calories, int active, int battery) {
		byte[] value = new byte[13];
		put(value, 0, step, 4);
		put(value, 4, distance, 4);
		put(value, 8, calories, 2);
		put(value, 10, active, 2);
		value[12] = (byte) battery;
		notifyNow(current, value);
	}

	private static BluetoothGattCharacteristic characteristic(String uuid, int property) {
		return notifying(UUID.fromString(uuid), property, UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
	}

	@Override
	protected void accept(BluetoothGatt g) {
		firmwareSize = -1;
		BluetoothGattService service = new BluetoothGattService(UUID.fromString(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE), 0);
		request = characteristic(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST, BluetoothGattCharacteristic.PROPERTY_WRITE);
		receive = characteristic(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		current = characteristic(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_CURRENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		service.addCharacteristic(request);
		service.addCharacteristic(receive);
		service.addCharacteristic(current);
		take(g, service);
	}

	/** The band takes the app's writes on a later turn of the main looper. */
	@Override
	protected void deliver(Runnable write) {
		handler.post(write);
	}

	@Override
	protected void written(BluetoothGattCharacteristic c, byte[] written) {
		answer(written);
	}

	private void reply(byte[] data) {
		notifyLater(receive, data);
	}

	private static void put(byte[] data, int at, int value, int length) {
		for (int i = 0; i < length; i++)
			data[at + i] = (byte) (value >> (8 * i));
	}

	private static int get(byte[] data, int at, int length) {
		int value = 0;
		for (int i = length - 1; i >= 0; i--)
			value = (value << 8) + (data[at + i] & 0xFF);
		return value;
	}

	/** The start of minute p (1..1440); minute 1440 ends at the clock. */
	private Calendar minuteStart(int p) {
		Calendar t = (Calendar) Clock.clone();
		t.add(Calendar.MINUTE, p - 1441);
		return t;
	}

	private byte[] minute(int p) {
		Calendar t = minuteStart(p);
		int m = t.get(Calendar.HOUR_OF_DAY) * 60 + t.get(Calendar.MINUTE);
		if (m >= 23 * 60 || m < 7 * 60) {
			int move = m >= 120 && m < 125 ? 40 : m >= 240 && m < 243 ? 200 : 0;
			return new byte[] { (byte) 0x80, (byte) move, 0, 0 };
		}
		if ((m >= 480 && m < 510) || (m >= 600 && m < 630))
			return new byte[] { 0x40, 100, 70, 40 };
		return new byte[4];
	}

	private void answer(byte[] c) {
		if (firmwareSize >= 0 && Firmware.size() < firmwareSize) {
			Firmware.write(c, 0, c.length);
			return;
		}
		Commands.add(c);
		switch (c[0]) {
		case 0x10:
			reply(new byte[] { 0x10, version[0], version[1] });
			break;
		case 0x14:
			byte[] s = new byte[25];
			s[0] = 0x15;
			s[1] = 0x08;
			s[4] = (byte) (holding ? 2 : 0);
			s[5] = 2;
			s[7] = (byte) (holding ? 1 : 0);
			put(s, 8, 288, 2);
			put(s, 10, holding ? 1440 : 0, 2);
			put(s, 12, 1440, 2);
			s[16] = (byte) Clock.get(Calendar.SECOND);
			s[17] = (byte) Clock.get(Calendar.MINUTE);
			s[18] = (byte) Clock.get(Calendar.HOUR_OF_DAY);
			s[19] = (byte) Clock.get(Calendar.DAY_OF_MONTH);
			s[20] = (byte) (Clock.get(Calendar.MONTH) + 1);
			s[21] = (byte) (Clock.get(Calendar.YEAR) - 2000);
			s[22] = 1;
			put(s, 23, holding ? 288 : 0, 2);
			minuteBelow = 1441;
			reply(s);
			break;
		case 0x03:
			reply(day(c[1]));
			break;
		case 0x01:
			int last, count;
			if (c[3] == 0 && c[4] == 0) {
				count = get(c, 1, 2);
				last = minuteBelow - 1;
			} else {
				last = get(c, 1, 2);
				count = last - get(c, 3, 2) + 1;
			}
			minuteBelow = last - count + 1;
			byte[] minutes = new byte[count * 4];
			for (int i = 0; i < count; i++)
				System.arraycopy(minute(last - count + 1 + i), 0, minutes, i * 4, 4);
			reply(minutes);
			break;
		case 0x2D:
			reply(workout());
			break;
		case 0x35:
			int samples = 12 * (c[1] & 0xFF);
			byte[] logging = new byte[samples];
			for (int i = 0; i < samples; i++) {
				// sample i of the reply is taken (samples - i) * 5 minutes before the clock
				int back = (samples - 1 - i) * 5;
				if (back >= 24 * 60)
					logging[i] = (byte) 255;
				else
					logging[i] = (byte) (minute(1440 - back)[0] == 0x40 ? 110 : 70);
			}
			reply(logging);
			break;
		case 0x40:
			firmwareSize = get(c, 1, 4);
			Firmware.reset();
			reply(new byte[] { 0x40, 0 });
			break;
		case 0x41:
			if (firmwareSize >= 2)
				version = Arrays.copyOf(Firmware.toByteArray(), 2);
			firmwareSize = -1;
			reply(new byte[] { 0x41, 0 });
			handler.post(this::disconnect);
			break;
		case 0x50:
			Settings.clear();
			holding = false;
			reply(new byte[] { 0x50, 0 });
			break;
		default:
			if (c[0] >= 0x20 && c[0] <= 0x28)
				Settings.put((int) c[0], c);
			reply(new byte[] { c[0], 0 });
		}
	}

	/** The totals of the day n days before the clock, in the units of the app's day rows. */
	private byte[] day(int n) {
		Calendar date = (Calendar) Clock.clone();
		date.add(Calendar.DAY_OF_YEAR, -n);
		int step = 0, distance = 0, calories = 0, active = 0;
		for (int p = 1; p <= 1440; p++) {
			Calendar t = minuteStart(p);
			if (t.get(Calendar.DAY_OF_YEAR) != date.get(Calendar.DAY_OF_YEAR))
				continue;
			byte[] m = minute(p);
			if (m[0] == 0x40) {
				step += m[1];
				distance += m[2] * 10000;
				calories += m[3] * 1000;
				active++;
			}
		}
		byte[] d = new byte[23];
		d[0] = (byte) (date.get(Calendar.YEAR) - 2000);
		d[1] = (byte) (date.get(Calendar.MONTH) + 1);
		d[2] = (byte) date.get(Calendar.DAY_OF_MONTH);
		put(d, 3, distance, 4);
		put(d, 7, step, 4);
		put(d, 11, calories, 4);
		put(d, 21, active, 2);
		return d;
	}

	/** Seconds as the workout header's s m h. */
	private static void time(byte[] data, int at, int seconds) {
		data[at] = (byte) (seconds % 60);
		data[at + 1] = (byte) (seconds / 60 % 60);
		data[at + 2] = (byte) (seconds / 3600);
	}

	private byte[] workout() {
		byte[] alert = Settings.get(0x26);
		int upper = alert == null ? 144 : alert[6] & 0xFF, lower = alert == null ? 108 : alert[7] & 0xFF;
		int maximum = alert == null ? 180 : alert[8] & 0xFF;
		int sum = 0, max = 0, above = 0, below = 0, within = 0, atMaximum = 0;
		byte[] w = new byte[48 + 30];
		w[0] = 60;
		w[3] = 10;
		w[4] = (byte) Clock.get(Calendar.DAY_OF_MONTH);
		w[5] = (byte) (Clock.get(Calendar.MONTH) + 1);
		w[6] = (byte) (Clock.get(Calendar.YEAR) - 2000);
		put(w, 7, 30, 2);
		put(w, 9, 21000000, 4);
		put(w, 13, 3000, 4);
		put(w, 17, 1200000, 4);
		for (int i = 0; i < 30; i++) {
			int hr = 100 + i;
			w[48 + i] = (byte) hr;
			sum += hr;
			max = Math.max(max, hr);
			// each sample stands for its minute
			if (hr > upper)
				above += 60;
			else if (hr < lower)
				below += 60;
			else
				within += 60;
			if (hr >= maximum)
				atMaximum += 60;
		}
		// speed in m/h: the distance (0.1 mm) over the duration
		put(w, 21, (int) (get(w, 9, 4) * 360L / (30 * 60 * 1000)), 4);
		w[29] = (byte) Math.round(sum / 30.0);
		time(w, 30, 30 * 60);
		time(w, 33, above);
		time(w, 36, below);
		time(w, 39, atMaximum);
		time(w, 42, within);
		w[45] = (byte) max;
		w[46] = (byte) upper;
		w[47] = (byte) lower;
		return w;
	}
}
