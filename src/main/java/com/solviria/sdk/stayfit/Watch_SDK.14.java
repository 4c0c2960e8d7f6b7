package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.ulity.BitOperation;
import com.solviria.watchcommand.WatchCommand;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Watch_SDK extends Service {

	// BLE Connection
	public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;
	private String ConAdd;
	private SharedPreferences Prefs;

	private byte[] getProfile1(double weight, boolean isImperial) { // #1
		byte[] data = new byte[15];
		// All six time fields are formatted from this one Calendar instance, so they describe the
		// same instant even if a second ticks over while the packet is built.
		Calendar CurrentTime = Calendar.getInstance();
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat("yyyy");
		data[0] = 0x01;
		// The year goes out as an offset from 2000, so 2024 is sent as 24.
		data[1] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))
				.intValue() - 2000);
		sdf = new SimpleDateFormat("MM");
		data[2] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))
				.intValue() + 0);
		sdf = new SimpleDateFormat("dd");
		data[3] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))
				.intValue() + 0);
		sdf = new SimpleDateFormat("HH");
		data[4] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))
				.intValue() + 0);
		sdf = new SimpleDateFormat("mm");
		data[5] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))
				.intValue() + 0);
		sdf = new SimpleDateFormat("ss");
		data[6] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))
				.intValue() + 0);
		int Weight;
		// Weight travels in tenths, low byte first. For 70.5, Weight is 705, data[7] holds 193 and
		// data[8] holds 2. The cast truncates toward zero, and values of 65536 or more lose their
		// high part.
		Weight = (int) (10 * weight);
		data[7] = (byte) (Weight % 256);
		data[8] = (byte) (Weight / 256);
		// Bit 0x04 follows the time-seen setting, which defaults to true, and bit 0x01 marks
		// imperial units.
		if (Prefs.getBoolean("Setting_Analog_is_Time_Seen", true) == true) {
			if (isImperial) {
				data[9] = 0x05;
			} else {
				data[9] = 0x04;
			}
		} else {
			if (isImperial) {
				data[9] = 0x01;
			} else {
				data[9] = 0x00;
			}
		}
		Log.d("DebugMessage", "Check byte ! " + data[9]);
		data[10] = 0x01;
		data[11] = 0x02;
		data[12] = 0x04;
		data[13] = 0x00;
		int timezonebyte;
		// The switch maps the raw offset to (minutes / 30) + 24, so UTC-12:00 gives 0, UTC gives
		// 24 and UTC+12:00 gives 48. The raw offset leaves out daylight saving. Offsets that are
		// not whole half hours, such as +5:45, or that lie beyond twelve hours fall to the default
		// 0, the same byte as UTC-12:00.
		switch (TimeZone.getDefault().getRawOffset() / 1000 / 60) { // Raw timezone
																	// offset in minutes
		case -12 * 60:
			timezonebyte = 0;
			break;
		case -11 * 60 - 30:
			timezonebyte = 1;
			break;
		case -11 * 60:
			timezonebyte = 2;
			break;
		case -10 * 60 - 30:
			timezonebyte = 3;
			break;
		case -10 * 60:
			timezonebyte = 4;
			break;
		case -9 * 60 - 30:
			timezonebyte = 5;
			break;
		case -9 * 60:
			timezonebyte = 6;
			break;
		case -8 * 60 - 30:
			timezonebyte = 7;
			break;
		case -8 * 60:
			timezonebyte = 8;
			break;
		case -7 * 60 - 30:
			timezonebyte = 9;
			break;
		case -7 * 60:
			timezonebyte = 10;
			break;
		case -6 * 60 - 30:
			timezonebyte = 11;
			break;
		case -6 * 60:
			timezonebyte = 12;
			break;
		case -5 * 60 - 30:
			timezonebyte = 13;
			break;
		case -5 * 60:
			timezonebyte = 14;
			break;
		case -4 * 60 - 30:
			timezonebyte = 15;
			break;
		case -4 * 60:
			timezonebyte = 16;
			break;
		case -3 * 60 - 30:
			timezonebyte = 17;
			break;
		case -3 * 60:
			timezonebyte = 18;
			break;
		case -2 * 60 - 30:
			timezonebyte = 19;
			break;
		case -2 * 60:
			timezonebyte = 20;
			break;
		case -1 * 60 - 30:
			timezonebyte = 21;
			break;
		case -1 * 60:
			timezonebyte = 22;
			break;
		case -30:
			timezonebyte = 23;
			break;
		case 0:
			timezonebyte = 24;
			break;
		case 30:
			timezonebyte = 25;
			break;
		case 1 * 60:
			timezonebyte = 26;
			break;
		case 1 * 60 + 30:
			timezonebyte = 27;
			break;
		case 2 * 60:
			timezonebyte = 28;
			break;
		case 2 * 60 + 30:
			timezonebyte = 29;
			break;
		case 3 * 60:
			timezonebyte = 30;
			break;
		case 3 * 60 + 30:
			timezonebyte = 31;
			break;
		case 4 * 60:
			timezonebyte = 32;
			break;
		case 4 * 60 + 30:
			timezonebyte = 33;
			break;
		case 5 * 60:
			timezonebyte = 34;
			break;
		case 5 * 60 + 30:
			timezonebyte = 35;
			break;
		case 6 * 60:
			timezonebyte = 36;
			break;
		case 6 * 60 + 30:
			timezonebyte = 37;
			break;
		case 7 * 60:
			timezonebyte = 38;
			break;
		case 7 * 60 + 30:
			timezonebyte = 39;
			break;
		case 8 * 60:
			timezonebyte = 40;
			break;
		case 8 * 60 + 30:
			timezonebyte = 41;
			break;
		case 9 * 60:
			timezonebyte = 42;
			break;
		case 9 * 60 + 30:
			timezonebyte = 43;
			break;
		case 10 * 60:
			timezonebyte = 44;
			break;
		case 10 * 60 + 30:
			timezonebyte = 45;
			break;
		case 11 * 60:
			timezonebyte = 46;
			break;
		case 11 * 60 + 30:
			timezonebyte = 47;
			break;
		case 12 * 60:
			timezonebyte = 48;
			break;
		default:
			timezonebyte = 0;
			break;
		}
		data[14] = (byte) timezonebyte;
		return data;
	}

	private byte[] getProfile2(double walk, double run, boolean isAuto) {
		byte[] data = new byte[6];
		data[0] = 0x02;
		// Strides travel in hundredths, low byte first, so 0.75 becomes 75 and 0. The cast
		// truncates, so a float product just below a whole number loses one.
		int walk_strike = (int) (walk * 100);
		int run_strike = (int) (run * 100);
		data[1] = (byte) (walk_strike % 256);
		data[2] = (byte) (walk_strike / 256);
		data[3] = (byte) (run_strike % 256);
		data[4] = (byte) (run_strike / 256);
		// Only the top bit of data[5] is used. It is clear for auto and set for manual.
		if (isAuto) {
			data[5] = 0X00;
		} else {
			data[5] = (byte) 0X80;
		}
		return data;
	}

	private byte[] getProfile3(byte Data_1) {
		byte[] data = { 0x03, Data_1 };
		return data;
	}

	private byte[] getProfile4(int Daily_Step, int Daily_Distance,
			int Daily_Calories, int Alarm, boolean GoalAlert) {
		int Distance = Daily_Distance;
		int Step = Daily_Step;
		int Calories = Daily_Calories;
		byte[] data = new byte[11];
		data[0] = 0x04;
		// Each total is three bytes, low byte first, in the order distance, calories, steps, which
		// differs from the parameter order. For example, 100000 steps give 160, 134, 1.
		data[1] = (byte) (Distance % 65536 % 256);
		data[2] = (byte) (Distance % 65536 / 256);
		data[3] = (byte) (Distance / 65536);
		data[4] = (byte) (Calories % 65536 % 256);
		data[5] = (byte) (Calories % 65536 / 256);
		data[6] = (byte) (Calories / 65536);
		data[7] = (byte) (Step % 65536 % 256);
		data[8] = (byte) (Step % 65536 / 256);
		data[9] = (byte) (Step / 65536);
		// GoalAlert adds 0x70 to the alarm code. Alarm 0 and 1 map directly, and every other
		// value, including negatives, maps to 2.
		if (GoalAlert) {
			if (Alarm == 0) {
				data[10] = 0x70;
			} else {
				if (Alarm == 1) {
					data[10] = 0x71;
				} else {
					data[10] = 0x72;
				}
			}
		} else {
			if (Alarm == 0) {
				data[10] = 0x00;
			} else {
				if (Alarm == 1) {
					data[10] = 0x01;
				} else {
					data[10] = 0x02;
				}
			}
		}

		return data;
	}

	private byte[] getProfile8(boolean LeftHand, boolean Tilt, boolean Beep) {
		byte[] data = new byte[3];
		data[0] = 0x08;
		data[1] = 0x04;
		int TempLeft, TempTilt, TempBeep;
		if (LeftHand)
			TempLeft = 1;
		else
			TempLeft = 0;
		if (Tilt)
			TempTilt = 1;
		else
			TempTilt = 0;
		if (Beep)
			TempBeep = 1;
		else
			TempBeep = 0;

		data[2] = BitOperation.SetBit((byte) 0x00, TempLeft, TempTilt, TempBeep,
				1, 0, 0, 0, 0);
		return data;
	}

	private byte[] getProfile12(boolean turnOn, int Alarm_hour,
			int Alarm_minute, int Alarm_no) {
		byte[] data = new byte[5];
		data[0] = 0x0C;
		// Each argument is cast to a single byte. Minute comes before hour here, while
		// getProfile14 puts hour before minute.
		data[1] = (byte) Alarm_no;
		data[2] = (byte) Alarm_minute;
		data[3] = (byte) Alarm_hour;
		if (turnOn) {
			data[4] = (byte) 0x01;
		} else {
			data[4] = (byte) 0x00;
		}
		return data;
	}

	private byte[] getRequest10(int interval, int latency, int timeout) {
		// Interval, latency and timeout each take two bytes, low byte first. Values of 65536 or
		// more lose their high part.
		byte[] data = { 0x0D, (byte) (interval % 256),
				(byte) (interval / 256), (byte) (latency % 256),
				(byte) (latency / 256), (byte) (timeout % 256),
				(byte) (timeout / 256) };
		return data;
	}

	private byte[] getProfile13(boolean isMale, int height, int age) {
		byte[] data = new byte[5];
		data[0] = 0x0D;
		int Height;
		// Height goes out multiplied by 100, low byte first, so 175 gives 92 and 68. Heights above
		// 655 no longer fit in the two bytes.
		Height = height * 100;
		data[1] = (byte) (Height % 256);
		data[2] = (byte) (Height / 256);

		if (isMale) {
			data[3] = (byte) 0x01;
		} else {
			data[3] = (byte) 0x00;
		}
		data[4] = (byte) age;
		return data;
	}

	private byte[] getProfile14(boolean isAutoSleep, int Start_hour,
			int Start_minute, int End_hour, int End_minute) {
		byte[] data = new byte[6];
		data[0] = 0x0E;
		data[1] = (byte) Start_hour;
		data[2] = (byte) Start_minute;
		data[3] = (byte) End_hour;
		data[4] = (byte) End_minute;
		if (isAutoSleep) {
			data[5] = (byte) 0x01;
		} else {
			data[5] = (byte) 0x00;
		}
		return data;
	}

	// Each NewSendingAlert method reads one alert's settings from Prefs, falling back to the
	// defaults given there, and sends them with its own type code. These methods need Prefs and
	// mBluetoothLeService to be set, or they throw NullPointerException.
	private void NewSendingAlert_call() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;

		Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Flash",
				1);
		Duration_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Call_Duration_Flash", 5);
		Strength_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Call_Strength_Buzz", 1);
		Duration_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Call_Duration_Buzz", 5);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Call_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Call_Duration_Vib", 5);
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Call_AllOff", true);

		SendInfoAnalogue(
				mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(1, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	private void NewSendingAlert_miss() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;

		Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Flash",
				1);
		Duration_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Miss_Duration_Flash", 5);
		Strength_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Miss_Strength_Buzz", 1);
		Duration_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Miss_Duration_Buzz", 5);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Miss_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Miss_Duration_Vib", 5);
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Miss_AllOff", true);
		SendInfoAnalogue(
				mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(2, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	private void NewSendingAlert_mail() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;
		Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Flash",
				1);
		Duration_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Mail_Duration_Flash", 5);
		Strength_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Mail_Strength_Buzz", 1);
		Duration_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Mail_Duration_Buzz", 5);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Mail_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Mail_Duration_Vib", 5);
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Mail_AllOff", true);

		SendInfoAnalogue(
				mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(6, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	private void NewSendingAlert_msg() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;

		Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Flash",
				1);
		Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Flash",
				5);
		Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Buzz", 1);
		Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Buzz", 5);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Msg_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Msg_Duration_Vib", 5);
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Msg_AllOff", true);
		SendInfoAnalogue(
				mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(4, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	// This method reads the "Lost" preference keys and sends type code 13.
	private void NewSendingAlert_link() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;
		Strength_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Lost_Strength_Flash", 1);
		Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Flash",
				5);
		Strength_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Lost_Strength_Buzz", 1);
		Duration_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Lost_Duration_Buzz", 5);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Lost_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Lost_Duration_Vib", 5);
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Lost_AllOff", true);
		SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(13, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	// Unlike the call, miss, mail, message and lost alerts, the alarm defaults to 30 for every
	// duration and to All_Off false.
	private void NewSendingAlert_alarm() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;
		Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Flash",
				1);
		Duration_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Alarm_Duration_Flash", 30);
		Strength_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Alarm_Strength_Buzz", 1);
		Duration_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Alarm_Duration_Buzz", 30);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Alarm_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Alarm_Duration_Vib", 30);
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Alarm_AllOff", false);

		SendInfoAnalogue(
				mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(12, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	private void NewSendingAlert_page() {
		int Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration;
		boolean All_Off;
		Strength_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Paging_Strength_Flash", 1);
		Duration_Flash = Prefs.getInt(
				"Analog_Watch_Alert_Paging_Duration_Flash", 5);
		Strength_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Paging_Strength_Buzz", 1);
		Duration_Buzz = Prefs
				.getInt("Analog_Watch_Alert_Paging_Duration_Buzz", 5);
		Strength_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Paging_Strength_Vib", 0);
		Duration_Vibration = Prefs.getInt(
				"Analog_Watch_Alert_Paging_Duration_Vib", 5);
		// Paging shares the 5-unit durations of the other alerts but defaults All_Off to false.
		All_Off = Prefs.getBoolean("Analog_Watch_Alert_Paging_AllOff", false);

		SendInfoAnalogue(
				mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(14, Strength_Flash, Duration_Flash,
						Strength_Buzz, Duration_Buzz, Strength_Vibration,
						Duration_Vibration, All_Off));
	}

	private void NewSendingBMR_data() {
		double BMR;
		if (Prefs.getBoolean("Setting_User_isMale", true)) { // Male
			// Setting_User_Weight is stored in tenths, and the int division drops the last digit
			// before the float math. With the male defaults, 66 + 6.23*176 + 5*165 - 6.8*25 =
			// 1817.48 per day, which is 1.262 per minute.
			BMR = 66.0 + (6.23 * (Prefs.getInt("Setting_User_Weight", 1760) / 10))
					+ (5.0 * Prefs.getInt("Setting_User_Height", 165))
					- (6.8 * Prefs.getInt("Analog_Watch_Personal_Age", 25));
		} else { // Female
			BMR = 655.0 + (4.35 * (Prefs.getInt("Setting_User_Weight", 1760) / 10))
					+ (1.8 * Prefs.getInt("Setting_User_Height", 165))
					- (4.7 * Prefs.getInt("Analog_Watch_Personal_Age", 25));
		}
		// Per-minute value
		BMR = BMR / 1440;
		int SendBMR;
		// With that example, the value truncates to 126 and then becomes 12600, sent low byte
		// first as 56 and 49. Only values up to 65535 fit in the two bytes.
		SendBMR = (int) (BMR * 100);
		SendBMR = SendBMR * 100;

		byte[] data = new byte[3];
		data[0] = (byte) 0x14;
		data[1] = (byte) (SendBMR % 256);
		data[2] = (byte) (SendBMR / 256);
		SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), data);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// /////////////////// Nordic Firmware Update //////////////////////////
	private void NordicFirmwareUpdate(String FilePath) {
		try {
			// commit() writes the flag synchronously, so it is stored before the DFU service
			// starts and reads it.
			Prefs.edit().putBoolean("Firmware_Update_Go", true).commit();

			final Intent service = new Intent(this, DfuService.class);
			// The update targets the address held in ConAdd, so ConAdd must be set before this
			// runs.
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", ConAdd);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "AW2.0");
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE",
					"application/zip");
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE",
					0);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", FilePath);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);
			startService(service);
			FirmwareUpdate_Nordic(-777);
			Log.d("DebugMessage", "Service Start");
		} catch (Exception e) {
			Log.d("DebugMessage", "Exception find");
			e.printStackTrace();
		}
	}
}
