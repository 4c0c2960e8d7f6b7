// Stand-in for the Quintic OTA library's otaManager (com.quintic.libota, a device firmware library
// that no registry serves), written from its callers in BluetoothLEService_AnalogWatch.
//
// Protocol: the image file is written as it is, in blocks of BLOCK_SIZE bytes, to the OTA data
// characteristic; each block goes after the previous write has completed (notifyWriteDataCompleted).
// The watch may answer on the OTA result characteristic: a first byte 0 is "fine", any other value
// is a refused packet and ends the update. Progress is the share of the image whose write has
// completed; without a completed write for DATA_TIMEOUT_MS the update ends with a timeout.
package com.quintic.libota;

import com.quintic.libota.bleGlobalVariables.otaResult;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class otaManager {

	static final int BLOCK_SIZE = 20;
	static final long DATA_TIMEOUT_MS = 5000;

	private byte[] image;
	private int sent;
	private int acked;
	private long startTime;
	private long lastAck;
	private boolean running;
	private otaResult state = otaResult.OTA_RESULT_SUCCESS;
	private BluetoothLeInterface ble;

	/** Reads the image at path and writes its first block. */
	public synchronized otaResult otaStart(String path, BluetoothLeInterface bleInterface) {
		ble = bleInterface;
		try (InputStream in = new FileInputStream(path)) {
			image = in.readAllBytes();
		} catch (IOException | NullPointerException e) {
			return state = otaResult.OTA_RESULT_OPEN_FIRMWAREFILE_ERROR;
		}
		if (image.length == 0)
			return state = otaResult.OTA_RESULT_FW_SIZE_ERROR;
		if (ble == null || !ble.hasDataCharacteristic())
			return state = otaResult.OTA_RESULT_DEVICE_NOT_SUPPORT_OTA;
		sent = 0;
		acked = 0;
		startTime = lastAck = System.currentTimeMillis();
		running = true;
		state = otaResult.OTA_RESULT_SUCCESS;
		sendNext();
		return state;
	}

	/** The last block's write has completed: count it and send the next one. */
	public synchronized void notifyWriteDataCompleted() {
		if (!running)
			return;
		acked = sent;
		lastAck = System.currentTimeMillis();
		if (acked < image.length)
			sendNext();
		else
			running = false;
	}

	/** A notification of the OTA result characteristic. */
	public synchronized void otaGetResult(byte[] data) {
		if (data == null || data.length == 0)
			fail(otaResult.OTA_RESULT_PKT_LEN_ERROR);
		else if (data[0] != 0)
			fail(otaResult.OTA_RESULT_RECEIVED_INVALID_PACKET);
	}

	/** Fills extra[0] percent, [1] bytes per second, [2] seconds elapsed; returns the state. */
	public synchronized otaResult otaGetProcess(int[] extra) {
		if (image == null)
			return state;
		if (running && System.currentTimeMillis() - lastAck > DATA_TIMEOUT_MS)
			fail(otaResult.OTA_RESULT_DATA_RESPONSE_TIMEOUT);
		long ms = Math.max(1, (running ? System.currentTimeMillis() : lastAck) - startTime);
		extra[0] = (int) (acked * 100L / image.length);
		extra[1] = (int) (acked * 1000L / ms);
		extra[2] = (int) (ms / 1000);
		return state;
	}

	public synchronized void otaStop() {
		running = false;
	}

	private void sendNext() {
		int end = Math.min(sent + BLOCK_SIZE, image.length);
		byte[] block = new byte[end - sent];
		System.arraycopy(image, sent, block, 0, block.length);
		sent = end;
		ble.writeData(block);
	}

	private void fail(otaResult result) {
		running = false;
		state = result;
	}
}
