// The GATT plumbing that the BLE stand-in peers share (not itself a stand-in for anything): under
// Robolectric's Bluetooth shadows a peer advertises to the app's LE scans, takes the app's
// connection, offers its services, sees the app's writes, and delivers its notifications and
// answers through the app's own callback. Each peer extending it keeps only its own protocol.
package com.zenlabex.stubs;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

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

public abstract class GattPeer {

	public final BluetoothDevice device;
	protected final Handler handler = new Handler(Looper.getMainLooper());
	/** The app's last connection to the peer and the app's callback on it, null before one. */
	protected BluetoothGatt gatt;
	protected BluetoothGattCallback app;

	/** A peer on this device, under this name (null: none); each connection the app makes is taken by accept. */
	protected GattPeer(BluetoothDevice device, String name) {
		this.device = device;
		if (name != null)
			shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** Builds the services for a new connection of the app and takes it with take(connection, services). */
	protected abstract void accept(BluetoothGatt connection);

	/**
	 * Takes the app's connection: the app's callback hears every event through this peer from now on,
	 * the services can be discovered, their notifying characteristics may notify, and the link comes up
	 * a moment after the app asked for it.
	 */
	protected void take(BluetoothGatt connection, BluetoothGattService... services) {
		gatt = connection;
		final ShadowBluetoothGatt shadow = shadowOf(connection);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new Relay(app));
		for (BluetoothGattService service : services) {
			shadow.addDiscoverableService(service);
			for (BluetoothGattCharacteristic c : service.getCharacteristics())
				if ((c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0)
					shadow.allowCharacteristicNotification(c);
		}
		handler.post(() -> shadow.notifyConnection(device.getAddress()));
	}

	/** One advertisement, seen by every legacy LE scan the app has running. */
	protected void advertise(int rssi, byte[] record) {
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()))
			scan.onLeScan(device, rssi, record);
	}

	/** A characteristic with a client configuration descriptor (0x2902) the app can write. */
	protected static BluetoothGattCharacteristic notifying(UUID uuid, int property, UUID config) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, property, 0);
		c.addDescriptor(new BluetoothGattDescriptor(config, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		return c;
	}

	/** The plain command/response layout: one service with a write characteristic and a notify one. */
	protected static BluetoothGattService commandService(UUID service, UUID write, UUID notify, UUID config) {
		BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		s.addCharacteristic(new BluetoothGattCharacteristic(write, BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		s.addCharacteristic(notifying(notify, BluetoothGattCharacteristic.PROPERTY_NOTIFY, config));
		return s;
	}

	/** Notifies (or indicates) a value on the app's connection, at once. */
	protected void notifyNow(BluetoothGattCharacteristic c, byte[] value) {
		c.setValue(value);
		app.onCharacteristicChanged(gatt, c);
	}

	/** Sends data as notifications of up to 20 bytes on the present connection, each on a later turn of the main looper. */
	protected void notifyLater(final BluetoothGattCharacteristic c, byte[] data) {
		final BluetoothGatt to = gatt;
		final BluetoothGattCallback callback = app;
		for (int i = 0; i < data.length; i += 20) {
			final byte[] piece = Arrays.copyOfRange(data, i, Math.min(data.length, i + 20));
			handler.post(() -> {
				c.setValue(piece);
				callback.onCharacteristicChanged(to, c);
			});
		}
	}

	/** The link drops, as when the device goes out of range or is switched off. */
	protected void disconnect() {
		shadowOf(gatt).notifyDisconnection(device.getAddress());
	}

	/** The app wrote this descriptor; called before the app hears of it. */
	protected void written(BluetoothGattDescriptor descriptor) {
	}

	/** The app wrote this value to the characteristic; called before the app hears of it. */
	protected void written(BluetoothGattCharacteristic characteristic, byte[] value) {
	}

	/** Runs the peer's and the app's handling of a write: at once; a peer may put it off to a later turn. */
	protected void deliver(Runnable write) {
		write.run();
	}

	/** Hands every event of one connection on to the app's callback, showing the peer the app's writes first. */
	private class Relay extends BluetoothGattCallback {
		private final BluetoothGattCallback to;

		Relay(BluetoothGattCallback to) {
			this.to = to;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			to.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			to.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			deliver(() -> {
				written(d);
				to.onDescriptorWrite(g, d, status);
			});
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			to.onCharacteristicRead(g, c, value, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] value = c.getValue().clone();
			deliver(() -> {
				written(c, value);
				to.onCharacteristicWrite(g, c, status);
			});
		}
	}
}
