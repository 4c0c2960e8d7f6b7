package com.zenlabex.stubs;

import java.util.Arrays;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.gardenia.stayfit.pulse.Pulse_BLE;

/**
 * Stands in for the pulse oximeter, a BLE device, under Robolectric. It speaks the protocol
 * written at the top of com.gardenia.stayfit.pulse.Pulse_BLE: it advertises under its name to the
 * running LE scans, takes the app's connection, answers the version and start commands written to
 * the write characteristic and, once started, sends a reading's samples on the notify
 * characteristic.
 */
public class PulseOximeter extends GattPeer {

	public static final String NAME = "Pulse Oximeter";

	private final String version;
	private BluetoothGattCharacteristic notify;
	private boolean notifying, started;

	public PulseOximeter(String address, String version) {
		super(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), NAME);
		this.version = version;
	}

	/** One advertisement, seen by every running legacy LE scan. */
	public void advertise() {
		advertise(-60, new byte[] { 2, 1, 6 });
	}

	/** Whether the app has connected and started the samples. */
	public boolean started() {
		return started;
	}

	/** A finger is in for this many samples of these values (PI in tenths of a %), with a pleth wave. */
	public void samples(int count, int spo2, int pulse, int pi) {
		for (int i = 0; i < count; i++)
			send(Pulse_BLE.REPLY_SAMPLE, (byte) spo2, (byte) pi, (byte) pulse, (byte) (pulse >> 8),
					(byte) (50 + 40 * Math.sin(i * Math.PI / 12)));
	}

	/** The finger is taken out: the reading ends. */
	public void fingerOut() {
		send(Pulse_BLE.REPLY_FINGER_OUT);
	}

	/** Switched off: the connection drops. */
	public void off() {
		started = false;
		disconnect();
	}

	@Override
	protected void accept(BluetoothGatt connection) {
		BluetoothGattService service = commandService(Pulse_BLE.PULSE_SERVICE, Pulse_BLE.PULSE_WRITE, Pulse_BLE.PULSE_NOTIFY,
				Pulse_BLE.CLIENT_CONFIG);
		notify = service.getCharacteristic(Pulse_BLE.PULSE_NOTIFY);
		take(connection, service);
	}

	@Override
	protected void written(BluetoothGattDescriptor d) {
		notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	}

	@Override
	protected void written(BluetoothGattCharacteristic c, byte[] command) {
		if (command[0] == Pulse_BLE.CMD_VERSION) {
			byte[] text = version.getBytes();
			byte[] reply = new byte[text.length + 1];
			reply[0] = Pulse_BLE.REPLY_VERSION;
			System.arraycopy(text, 0, reply, 1, text.length);
			send(reply);
		} else if (command[0] == Pulse_BLE.CMD_START) {
			started = true;
		}
	}

	private void send(byte... value) {
		if (!notifying || (value[0] != Pulse_BLE.REPLY_VERSION && !started))
			return;
		notifyNow(notify, value);
	}
}
