package com.zenlabex.stubs;

/*
 * Stand-in for the GPS watch (the device is not rebuilt): a plain peer that answers the watch's
 * link (com.gardenia.stayfit.watch.GPSWatch_BLE, protocol at its top) under Robolectric, through
 * the Bluetooth shadows. It advertises on a scan, accepts the app's GATT connection, answers each
 * message written to the write characteristic with notifications, holds a few workout records,
 * keeps the last config and takes a firmware image.
 */

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.CRC32;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.gardenia.stayfit.watch.GPSWatch_BLE;

public class GpsWatch extends GattPeer {

	/** A workout as the watch keeps it, in the units of the link. */
	public static class Record {
		public final int[] Summary; // distance m, speed 0.01 km/h, duration, hr, hr max, calories 0.01 kcal, type, start s, s normal, high, low
		public final List<int[]> Laps = new ArrayList<int[]>(); // number, calories, hr, duration, distance m, speed, lat, lon
		public final List<int[]> Points = new ArrayList<int[]>(); // lat, lon, speed, hr, altitude, distance dm

		public Record(int... summary) {
			Summary = summary;
		}
	}

	public final List<Record> Records = new ArrayList<Record>();
	public int Major = 1, Minor = 5;
	public boolean NeedsUpdate = false;
	/** The next image taken is reported bad, as when its flash write fails. */
	public boolean FlashFails = false;
	/** The link drops after the first piece of the next answer longer than one piece. */
	public boolean DropMidAnswer = false;
	/** The payload of the last config written, null before one. */
	public byte[] Config;
	/** The last firmware image taken whole with a good CRC, null before one. */
	public byte[] Image;

	/** What the present connection has written of a message or image so far, and the image announced. */
	private BluetoothGattCharacteristic Rx;
	private final ByteArrayOutputStream In = new ByteArrayOutputStream();
	private int Image_Size = -1, Image_Crc;

	public GpsWatch(String Address) {
		super(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Address), null);
		// Two morning runs, two laps each, a point every 100 m.
		for (int day = 1; day <= 2; day++) {
			Calendar Start = Calendar.getInstance(TimeZone.getTimeZone("GMT")); // the watch's clock is local time
			Start.clear();
			Start.set(2026, Calendar.MARCH, day, 7, 30, 0);
			Record one = new Record(2000 * day, 1000, 720 * day, 140 + day, 170 + day, 15000 * day, 21,
					(int) (Start.getTimeInMillis() / 1000), 300 * day, 200 * day, 100 * day);
			for (int lap = 1; lap <= 2; lap++)
				one.Laps.add(new int[] { lap, 75 * day, 138 + lap, 360 * day, 1000 * day, 1000,
						22440000 + 1000 * lap, 114020000 });
			for (int i = 0; i <= 10 * day; i++)
				one.Points.add(new int[] { 22440000 + 900 * i, 114020000, 1000, 130 + i, 5 + i, 1000 * i });
			Records.add(one);
		}
	}

	/** Answers every scan the app has running. */
	public void Advertise() {
		advertise(-60, new byte[0]);
	}

	/** One GATT connection from the app. */
	@Override
	protected void accept(BluetoothGatt connection) {
		In.reset();
		Image_Size = -1;
		BluetoothGattService service = commandService(GPSWatch_BLE.SERVICE, GPSWatch_BLE.WRITE, GPSWatch_BLE.NOTIFY,
				java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
		Rx = service.getCharacteristic(GPSWatch_BLE.NOTIFY);
		take(connection, service);
	}

	@Override
	protected void written(BluetoothGattCharacteristic characteristic, byte[] value) {
		In.write(value, 0, value.length);
		byte[] got = In.toByteArray();
		if (Image_Size >= 0) {
			if (got.length >= Image_Size) {
				In.reset();
				CRC32 crc = new CRC32();
				crc.update(got, 0, Image_Size);
				boolean good = (int) crc.getValue() == Image_Crc && !FlashFails;
				FlashFails = false;
				if (good) {
					Image = Arrays.copyOf(got, Image_Size);
					NeedsUpdate = false;
				}
				Image_Size = -1;
				Answer(0x88, good ? 1 : 0);
				if (good)
					handler.post(this::disconnect);
			}
			return;
		}
		if (got.length < 2 || got.length < 2 + (got[1] & 0xFF))
			return;
		In.reset();
		ByteBuffer in = ByteBuffer.wrap(got, 2, got[1] & 0xFF).order(ByteOrder.LITTLE_ENDIAN);
		switch (got[0]) {
		case 0x01:
			Answer(0x81, Major, Minor, NeedsUpdate ? 1 : 0);
			break;
		case 0x02:
			Answer(0x82, Records.size(), Records.size() >> 8);
			break;
		case 0x03:
			int[] s = Records.get(in.getShort()).Summary;
			Answer(0x83, Bytes(4, s[0], 2, s[1], 4, s[2], 1, s[3], 1, s[4], 4, s[5], 1, s[6], 4, s[7], 2, s[8], 2, s[9], 2, s[10]));
			break;
		case 0x04:
			for (int[] l : Records.get(in.getShort()).Laps)
				Answer(0x84, Bytes(1, l[0], 2, l[1], 1, l[2], 4, l[3], 4, l[4], 2, l[5], 4, l[6], 4, l[7]));
			Answer(0x8F);
			break;
		case 0x05:
			for (int[] p : Records.get(in.getShort()).Points)
				Answer(0x85, Bytes(4, p[0], 4, p[1], 2, p[2], 1, p[3], 2, p[4], 4, p[5]));
			Answer(0x8F);
			break;
		case 0x06:
			Config = Arrays.copyOfRange(got, 2, got.length);
			Answer(0x86);
			break;
		case 0x07:
			Image_Size = in.getInt();
			Image_Crc = in.getInt();
			Answer(0x87);
			break;
		}
	}

	/** Sends [code, length, payload] as 20-byte notifications. */
	private void Answer(int code, int... payload) {
		byte[] message = new byte[2 + payload.length];
		message[0] = (byte) code;
		message[1] = (byte) payload.length;
		for (int i = 0; i < payload.length; i++)
			message[2 + i] = (byte) payload[i];
		if (DropMidAnswer && message.length > 20) {
			DropMidAnswer = false;
			notifyLater(Rx, Arrays.copyOf(message, 20));
			handler.post(this::disconnect);
			return;
		}
		notifyLater(Rx, message);
	}

	/** Pairs of (size in bytes, value) laid out little-endian. */
	private static int[] Bytes(int... sizeValue) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < sizeValue.length; i += 2)
			for (int b = 0; b < sizeValue[i]; b++)
				out.add((sizeValue[i + 1] >> (8 * b)) & 0xFF);
		int[] bytes = new int[out.size()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = out.get(i);
		return bytes;
	}
}
