package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.ble.SampleGattAttributes;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Watch_SDK extends Service {

	// This static field is shared by every instance. It must be set before any sender runs with a
	// non-null service list, or the first call on it throws.
	public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;

	// Needs all three characteristics under the advert service. It enables notify on
	// STATUS_CURRENT, then on STATUS_RECEIVE, and only then writes 1A 01 00 to USER_INFO. A null
	// list disconnects and unbinds instead.
	private void GetCurrent_AW16008(
			List<BluetoothGattService> gattService_AnalogWatch) {

		// 如果有任何服务启动，则提取相应的资料
		if (gattService_AnalogWatch != null) {

			BluetoothGattCharacteristic receivedcharacteristic = null;
			BluetoothGattCharacteristic writecharacteristic = null;
			BluetoothGattCharacteristic noticharacteristic = null;

			for (BluetoothGattService gattService : gattService_AnalogWatch) {

				String uuid_service = gattService.getUuid().toString();

				// 确认服务
				if (uuid_service
						.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();

					// 逐一将接收的数据进行处理
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

						// java.util.UUID.toString() gives lowercase hex, so the
						// SampleGattAttributes constants only match if they are also lowercase.
						// When several characteristics match one UUID, the last one wins.
						uuid_service = gattCharacteristic.getUuid().toString();

						// 确认该特征
						if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_CURRENT)) {
							receivedcharacteristic = gattCharacteristic;
						} else if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_USER_INFO)) {
							writecharacteristic = gattCharacteristic;
						} else if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
							noticharacteristic = gattCharacteristic;
						}
					}
				}
			}

			// 三个特征都需要，缺少任何一个就不继续
			if (receivedcharacteristic == null
					|| writecharacteristic == null
					|| noticharacteristic == null)
				return;

			final int receivedcharaProp1 = receivedcharacteristic
					.getProperties();
			if ((receivedcharaProp1 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
				Log.d("DebugMessage", "Enable the Current data notify");
				mBluetoothLeService.setCharacteristicNotification(
						receivedcharacteristic, true);
			}
			// The pause blocks the calling thread for 250 ms. It gives the notification setup time
			// to complete before the next GATT request, because Android's GATT client runs one
			// operation at a time and an overlapping request can be dropped. An interrupt is
			// ignored, so the wait can end early.
			try {
				// 休息n/1000 sec
				Thread.sleep(250);
			} catch (Exception e) {
			}

			final int receivedcharaProp2 = noticharacteristic.getProperties();
			if ((receivedcharaProp2 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
				Log.d("DebugMessage", "Enable the Current data notify 2 ");
				mBluetoothLeService.setCharacteristicNotification(
						noticharacteristic, true);
			}
			try {
				// 休息n/1000 sec
				Thread.sleep(250);
			} catch (Exception e) {
			}

			byte[] bytes = { 0x1A, 0x01, 0x00 };
			mBluetoothLeService.writeCharacteristic(writecharacteristic, bytes);
		} else {
			// Errors from disconnect or unbind are ignored. The other senders handle a null list
			// the same way.
			try {
				mBluetoothLeService.disconnect();
				Watch_SDK.this.unbindService(mServiceConnection);
			} catch (Exception e) {
			}

		}
	}

	// Only enables notify on STATUS_RECEIVE and writes nothing. If that characteristic is missing,
	// the call does nothing.
	private void SendServiceAnalogue(
			List<BluetoothGattService> gattService_AnalogWatch) {

		// 如果有任何服务启动，则提取相应的资料
		if (gattService_AnalogWatch != null) {

			BluetoothGattCharacteristic receivedcharacteristic = null;
			for (BluetoothGattService gattService : gattService_AnalogWatch) {

				String uuid_service = gattService.getUuid().toString();

				// 确认服务
				if (uuid_service
						.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();

					// 逐一将接收的数据进行处理
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

						uuid_service = gattCharacteristic.getUuid().toString();

						// 确认该特征
						if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
							receivedcharacteristic = gattCharacteristic;
						}
					}
				}

			}

			// 在这里进行通知回传注册的设定
			if (receivedcharacteristic != null) {

				final int receivedcharaProp1 = receivedcharacteristic
						.getProperties();
				if ((receivedcharaProp1 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
					mBluetoothLeService.setCharacteristicNotification(
							receivedcharacteristic, true);
				}
			}

		} else {
			try {
				mBluetoothLeService.disconnect();
				Watch_SDK.this.unbindService(mServiceConnection);
			} catch (Exception e) {
			}
		}
	}

	// This reports whether the advert service has a STATUS_REQUEST characteristic. Unlike the
	// senders it has no null check, so a null list throws.
	public boolean isNewModel(
			List<BluetoothGattService> gattService_AnalogWatch) throws Exception {

		boolean isNewBLE = false;

		for (BluetoothGattService gattService : gattService_AnalogWatch) {

			String uuid_service = gattService.getUuid().toString();

			// 确认服务
			if (uuid_service
					.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();

				// 逐一将接收的数据进行处理
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

					uuid_service = gattCharacteristic.getUuid().toString();

					// 确认该特征
					if (uuid_service
							.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST)) {
						isNewBLE = true;
					}
				}
			}

		}

		return isNewBLE;
	}

	// Enables notify on STATUS_RECEIVE and waits 250 ms, then writes the bytes to STATUS_REQUEST.
	// The bytes are not logged.
	private void SendRequestAnalogue_S(
			List<BluetoothGattService> gattService_AnalogWatch, byte[] bytes) {

		// 如果有任何服务启动，则提取相应的资料
		if (gattService_AnalogWatch != null) {

			BluetoothGattCharacteristic writecharacteristic = null;
			BluetoothGattCharacteristic receivedcharacteristic = null;
			for (BluetoothGattService gattService : gattService_AnalogWatch) {

				String uuid_service = gattService.getUuid().toString();

				// 确认服务
				if (uuid_service
						.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();

					// 逐一将接收的数据进行处理
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

						uuid_service = gattCharacteristic.getUuid().toString();

						// 确认该特征
						if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST)) {
							writecharacteristic = gattCharacteristic;
						} else if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
							receivedcharacteristic = gattCharacteristic;
						}
					}
				}

			}

			// 在这里可以写操作的
			if (writecharacteristic != null && receivedcharacteristic != null) {

				// 在这里进行通知回传注册的设定
				final int receivedcharaProp1 = receivedcharacteristic
						.getProperties();
				if ((receivedcharaProp1 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
					mBluetoothLeService.setCharacteristicNotification(
							receivedcharacteristic, true);
				}
				try {
					// 休息n/1000 sec
					Thread.sleep(250);
				} catch (Exception e) {
				}

				mBluetoothLeService.writeCharacteristic(writecharacteristic,
						bytes);
			}

		} else {
			try {
				mBluetoothLeService.disconnect();
				Watch_SDK.this.unbindService(mServiceConnection);
			} catch (Exception e) {
			}

		}
	}

	// Writes the bytes to STATUS_REQUEST without touching notifications. It needs STATUS_RECEIVE
	// to be present all the same, or nothing is sent.
	private void SendRequestAnalogue(
			List<BluetoothGattService> gattService_AnalogWatch, byte[] bytes) {

		// 如果有任何服务启动，则提取相应的资料
		if (gattService_AnalogWatch != null) {

			BluetoothGattCharacteristic writecharacteristic = null;
			BluetoothGattCharacteristic receivedcharacteristic = null;
			for (BluetoothGattService gattService : gattService_AnalogWatch) {

				String uuid_service = gattService.getUuid().toString();

				// 确认服务
				if (uuid_service
						.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();

					// 逐一将接收的数据进行处理
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

						uuid_service = gattCharacteristic.getUuid().toString();

						// 确认该特征
						if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST)) {
							writecharacteristic = gattCharacteristic;
						} else if (uuid_service
								.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
							receivedcharacteristic = gattCharacteristic;
						}
					}
				}

			}

			// 在这里可以写操作的
			if (writecharacteristic != null && receivedcharacteristic != null) {

				String MsgSend = "";
				for (byte data : bytes) {
					// %02X turns each byte into two uppercase hex digits, with a negative byte
					// shown as its unsigned value. {0x1A, (byte)0x80} logs as "1A80".
					MsgSend = MsgSend + String.format("%02X", data);
				}
				WriteDownActionLog("Request Send to watch : " + MsgSend);

				mBluetoothLeService.writeCharacteristic(writecharacteristic,
						bytes);
			}

		} else {
			try {
				mBluetoothLeService.disconnect();
				Watch_SDK.this.unbindService(mServiceConnection);
			} catch (Exception e) {
			}

		}
	}

	// Sends packet 1 of a long message to STATUS_REQUEST. A null MsgString does nothing at all,
	// not even the disconnect. If either characteristic is missing, nothing is written.
	private void SendANCS_NewAnalogueLong_First(
			List<BluetoothGattService> gattService_AnalogWatch, int SN,
			String DateTime, String MsgString) {

		// 如果有任何服务启动，则提取相应的资料
		if (MsgString != null) {

			if (gattService_AnalogWatch != null) {

				BluetoothGattCharacteristic writecharacteristic = null;
				BluetoothGattCharacteristic receivedcharacteristic = null;
				for (BluetoothGattService gattService : gattService_AnalogWatch) {

					String uuid_service = gattService.getUuid().toString();

					// 确认服务
					if (uuid_service
							.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

						List<BluetoothGattCharacteristic> gattCharacteristics = gattService
								.getCharacteristics();

						// 逐一将接收的数据进行处理
						for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

							uuid_service = gattCharacteristic.getUuid()
									.toString();

							// 确认该特征
							if (uuid_service
									.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST)) {
								writecharacteristic = gattCharacteristic;
							} else if (uuid_service
									.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
								receivedcharacteristic = gattCharacteristic;
							}
						}
					}

				}

				// 在这里可以写操作的
				if (writecharacteristic != null
						&& receivedcharacteristic != null) {

					// Packet 1 layout is 16 01, SN, 20, five DateTime characters, 2D, nine message
					// characters, 00. The write is always 20 bytes.
					byte[] bytes = new byte[20];
					bytes[0] = (byte) 0x16;
					bytes[1] = (byte) 0x01;
					// Only the low 8 bits of SN are sent, so 300 goes out as 0x2C.
					bytes[2] = (byte) SN;
					bytes[3] = (byte) 0x20;

					// DateTime must be non-null and hold at least 5 characters, or charAt throws.
					// Only the low 8 bits of each character are sent.
					bytes[4] = (byte) DateTime.charAt(0);
					bytes[5] = (byte) DateTime.charAt(1);
					bytes[6] = (byte) DateTime.charAt(2);
					bytes[7] = (byte) DateTime.charAt(3);
					bytes[8] = (byte) DateTime.charAt(4);
					bytes[9] = (byte) 0x2D;

					int m = 0;

					// 消息的前9个字符, '|' 以 0x80 发送
					byte firstbyte2 = (byte) 0x80;

					// With m at 0, packet 1 carries message characters 0 to 8 in bytes 10 to 18.
					// For "Hi|there" (length 8) they are 48 69 80 74 68 65 72 65, and byte 18 is 0
					// because there is no ninth character.
					bytes[10] = (MsgString.length() >= 1 + m * 9) ? (byte) (MsgString
							.charAt(0 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(0 + m * 9))
							: (byte) 0;
					bytes[11] = (MsgString.length() >= 2 + m * 9) ? (byte) (MsgString
							.charAt(1 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(1 + m * 9))
							: (byte) 0;
					bytes[12] = (MsgString.length() >= 3 + m * 9) ? (byte) (MsgString
							.charAt(2 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(2 + m * 9))
							: (byte) 0;
					bytes[13] = (MsgString.length() >= 4 + m * 9) ? (byte) (MsgString
							.charAt(3 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(3 + m * 9))
							: (byte) 0;
					bytes[14] = (MsgString.length() >= 5 + m * 9) ? (byte) (MsgString
							.charAt(4 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(4 + m * 9))
							: (byte) 0;
					bytes[15] = (MsgString.length() >= 6 + m * 9) ? (byte) (MsgString
							.charAt(5 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(5 + m * 9))
							: (byte) 0;
					bytes[16] = (MsgString.length() >= 7 + m * 9) ? (byte) (MsgString
							.charAt(6 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(6 + m * 9))
							: (byte) 0;
					bytes[17] = (MsgString.length() >= 8 + m * 9) ? (byte) (MsgString
							.charAt(7 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(7 + m * 9))
							: (byte) 0;
					bytes[18] = (MsgString.length() >= 9 + m * 9) ? (byte) (MsgString
							.charAt(8 + m * 9) == '|' ? firstbyte2
							: (byte) MsgString.charAt(8 + m * 9))
							: (byte) 0;

					bytes[19] = (byte) 0x00;

					String MsgSend = "Packet1: "
							+ String.format("%02X", bytes[0]) + "  "
							+ String.format("%02X", bytes[1]) + "  "
							+ String.format("%02X", bytes[2]) + "  "
							+ String.format("%02X", bytes[3]) + "  "
							+ String.format("%02X", bytes[4]) + "  "
							+ String.format("%02X", bytes[5]) + "  "
							+ String.format("%02X", bytes[6]) + "  "
							+ String.format("%02X", bytes[7]) + "  "
							+ String.format("%02X", bytes[8]) + "  "
							+ String.format("%02X", bytes[9]) + "  "
							+ String.format("%02X", bytes[10]) + "  "
							+ String.format("%02X", bytes[11]) + "  "
							+ String.format("%02X", bytes[12]) + "  "
							+ String.format("%02X", bytes[13]) + "  "
							+ String.format("%02X", bytes[14]) + "  "
							+ String.format("%02X", bytes[15]) + "  "
							+ String.format("%02X", bytes[16]) + "  "
							+ String.format("%02X", bytes[17]) + "  "
							+ String.format("%02X", bytes[18]) + "  "
							+ String.format("%02X", bytes[19]);
					WriteDownBLELog(MsgSend);
					mBluetoothLeService.writeCharacteristic(
							writecharacteristic, bytes);

				}

			} else {
				try {
					mBluetoothLeService.disconnect();
					Watch_SDK.this.unbindService(mServiceConnection);
				} catch (Exception e) {
				}

			}
		}
	}

	// Sends packet 2 of the same message, so it is meant to follow the _First call that used the
	// same MsgString. Null MsgString and missing characteristics are handled as in _First.
	private void SendANCS_NewAnalogueLong_Last(
			List<BluetoothGattService> gattService_AnalogWatch, int SN,
			String MsgString) {

		// 如果有任何服务启动，则提取相应的资料
		if (MsgString != null) {

			if (gattService_AnalogWatch != null) {

				BluetoothGattCharacteristic writecharacteristic = null;
				BluetoothGattCharacteristic receivedcharacteristic = null;
				for (BluetoothGattService gattService : gattService_AnalogWatch) {

					String uuid_service = gattService.getUuid().toString();

					// 确认服务
					if (uuid_service
							.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {

						List<BluetoothGattCharacteristic> gattCharacteristics = gattService
								.getCharacteristics();

						// 逐一将接收的数据进行处理
						for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

							uuid_service = gattCharacteristic.getUuid()
									.toString();

							// 确认该特征
							if (uuid_service
									.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST)) {
								writecharacteristic = gattCharacteristic;
							} else if (uuid_service
									.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
								receivedcharacteristic = gattCharacteristic;
							}
						}
					}

				}

				// 在这里可以写操作的
				if (writecharacteristic != null
						&& receivedcharacteristic != null) {

					// Packet 2 starts with 16 02 and has no SN or time fields. Every message byte
					// follows in order straight after those two bytes.
					byte[] bytes = new byte[20];
					bytes[0] = (byte) 0x16;
					bytes[1] = (byte) 0x02;

					int m = 0;

					// 展开剩余的讯息 (第10到第26个字符, 超过26个时最后一个字节为 0x9A)
					byte firstbyte2 = (byte) 0x80;
					// With m at 0, packet 2 carries message characters 9 to 25 (17 of them) in
					// bytes 2 to 18. Each is cut to its low 8 bits, '|' becomes 0x80, and slots
					// past the end of the message are 0. Characters 0 to 8 belong to packet 1 and
					// must not be repeated here.
					bytes[2] = (MsgString.length() >= 10 + m * 26) ? (byte) (MsgString
							.charAt(9 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(9 + m * 26))
							: (byte) 0;
					bytes[3] = (MsgString.length() >= 11 + m * 26) ? (byte) (MsgString
							.charAt(10 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(10 + m * 26))
							: (byte) 0;
					bytes[4] = (MsgString.length() >= 12 + m * 26) ? (byte) (MsgString
							.charAt(11 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(11 + m * 26))
							: (byte) 0;
					bytes[5] = (MsgString.length() >= 13 + m * 26) ? (byte) (MsgString
							.charAt(12 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(12 + m * 26))
							: (byte) 0;
					bytes[6] = (MsgString.length() >= 14 + m * 26) ? (byte) (MsgString
							.charAt(13 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(13 + m * 26))
							: (byte) 0;
					bytes[7] = (MsgString.length() >= 15 + m * 26) ? (byte) (MsgString
							.charAt(14 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(14 + m * 26))
							: (byte) 0;
					bytes[8] = (MsgString.length() >= 16 + m * 26) ? (byte) (MsgString
							.charAt(15 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(15 + m * 26))
							: (byte) 0;
					bytes[9] = (MsgString.length() >= 17 + m * 26) ? (byte) (MsgString
							.charAt(16 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(16 + m * 26))
							: (byte) 0;
					bytes[10] = (MsgString.length() >= 18 + m * 26) ? (byte) (MsgString
							.charAt(17 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(17 + m * 26))
							: (byte) 0;
					bytes[11] = (MsgString.length() >= 19 + m * 26) ? (byte) (MsgString
							.charAt(18 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(18 + m * 26))
							: (byte) 0;
					bytes[12] = (MsgString.length() >= 20 + m * 26) ? (byte) (MsgString
							.charAt(19 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(19 + m * 26))
							: (byte) 0;
					bytes[13] = (MsgString.length() >= 21 + m * 26) ? (byte) (MsgString
							.charAt(20 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(20 + m * 26))
							: (byte) 0;
					bytes[14] = (MsgString.length() >= 22 + m * 26) ? (byte) (MsgString
							.charAt(21 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(21 + m * 26))
							: (byte) 0;
					bytes[15] = (MsgString.length() >= 23 + m * 26) ? (byte) (MsgString
							.charAt(22 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(22 + m * 26))
							: (byte) 0;
					bytes[16] = (MsgString.length() >= 24 + m * 26) ? (byte) (MsgString
							.charAt(23 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(23 + m * 26))
							: (byte) 0;
					bytes[17] = (MsgString.length() >= 25 + m * 26) ? (byte) (MsgString
							.charAt(24 + m * 26) == '|' ? firstbyte2
							: (byte) MsgString.charAt(24 + m * 26))
							: (byte) 0;
					// Over 26 characters, the last message slot carries 0x9A instead of character
					// 25, and everything from index 25 on is not sent. A length of 30 gives 0x9A
					// here; a length of exactly 26 still sends character 25.
					bytes[18] = (MsgString.length() > 26) ? (byte) 0x9A
							: (MsgString.length() >= 26 + m * 26) ? (byte) (MsgString
									.charAt(25 + m * 26) == '|' ? firstbyte2
									: (byte) MsgString
											.charAt(25 + m * 26))
									: (byte) 0;
					bytes[19] = (byte) 0x00;

					String MsgSend = "Packet2: "
							+ String.format("%02X", bytes[0]) + "  "
							+ String.format("%02X", bytes[1]) + "  "
							+ String.format("%02X", bytes[2]) + "  "
							+ String.format("%02X", bytes[3]) + "  "
							+ String.format("%02X", bytes[4]) + "  "
							+ String.format("%02X", bytes[5]) + "  "
							+ String.format("%02X", bytes[6]) + "  "
							+ String.format("%02X", bytes[7]) + "  "
							+ String.format("%02X", bytes[8]) + "  "
							+ String.format("%02X", bytes[9]) + "  "
							+ String.format("%02X", bytes[10]) + "  "
							+ String.format("%02X", bytes[11]) + "  "
							+ String.format("%02X", bytes[12]) + "  "
							+ String.format("%02X", bytes[13]) + "  "
							+ String.format("%02X", bytes[14]) + "  "
							+ String.format("%02X", bytes[15]) + "  "
							+ String.format("%02X", bytes[16]) + "  "
							+ String.format("%02X", bytes[17]) + "  "
							+ String.format("%02X", bytes[18]) + "  "
							+ String.format("%02X", bytes[19]);
					WriteDownBLELog(MsgSend);
					mBluetoothLeService.writeCharacteristic(
							writecharacteristic, bytes);

				}

			} else {
				try {
					mBluetoothLeService.disconnect();
					Watch_SDK.this.unbindService(mServiceConnection);
				} catch (Exception e) {
				}

			}
		}
	}

}
