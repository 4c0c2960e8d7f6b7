package com.zenlabex.stubs;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.shadows.ShadowBluetoothGatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.gardenia.stayfit.pulse.Pulse_BLE;

/**
 * Stands in for the pulse oximeter, a BLE device, under Robolectric. It speaks the protocol
 * written at the top of com.gardenia.stayfit.pulse.Pulse_BLE: it advertises under its name to the
 * running LE scans, takes the app's connection, answers the version and start commands written to
 * the write characteristic and, once started, sends a reading's samples on the notify
 * characteristic.
 */
public class PulseOximeter {

	public static final String NAME = "Pulse Oximeter";

	private final BluetoothDevice device;
	private final String version;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	private boolean notifying, started;

	public PulseOximeter(String address, String version) {
		this.version = version;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** One advertisement, seen by every running legacy LE scan. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()))
			scan.onLeScan(device, -60, new byte[] { 2, 1, 6 });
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
		shadowOf(gatt).notifyDisconnection(device.getAddress());
	}

	private void accept(BluetoothGatt connection) {
		gatt = connection;
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		app = shadow.getGattCallback();
		BluetoothGattService service = new BluetoothGattService(Pulse_BLE.PULSE_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(Pulse_BLE.PULSE_WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		notify = new BluetoothGattCharacteristic(Pulse_BLE.PULSE_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(Pulse_BLE.CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notify);
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicWrite(g, c, status);
				byte[] command = c.getValue();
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
		});
		// The link comes up a moment after the app asks for it.
		new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(device.getAddress()));
	}

	private void send(byte... value) {
		if (!notifying || (value[0] != Pulse_BLE.REPLY_VERSION && !started))
			return;
		notify.setValue(value);
		app.onCharacteristicChanged(gatt, notify, value);
	}
}
