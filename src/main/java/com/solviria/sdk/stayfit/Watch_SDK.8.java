package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.SharedPreferences;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.data.Data_Summary;
import com.solviria.data.DatabaseHandler;
import com.solviria.decode.Decode_Daily;
import com.solviria.decode.Decode_Fourbyte;
import com.solviria.ulity.BitOperation;
import com.solviria.ulity.SummaryDataSeperator;
import com.solviria.watchcommand.WatchCommand;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Watch_SDK extends Service {

	public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;
	private String ConAdd;
	private SharedPreferences Prefs;
	private Data_Summary ReadSummary;
	private SummaryDataSeperator SummaryPacket;

	private Calendar SummaryMinuteDate;
	private ArrayList<String> MinuteDataset = new ArrayList<String>();
	private ArrayList<String> DailyDataset = new ArrayList<String>();
	private String SummaryData;
	private ArrayList<String> ResetDataset = new ArrayList<String>();
	private int DailyCounter;
	private boolean isTimeZone = false;

	private String ActualPointer = "";
	private int TotalPneed = 0;
	private Timer ReSendP = new Timer();
	private ArrayList<Data_Fourbyte> Leadingdata = new ArrayList<Data_Fourbyte>();
	boolean RollOver = false;

	private ArrayList<Data_Fourbyte> Minutedata = new ArrayList<Data_Fourbyte>();
	private ArrayList<Data_Daily> DailyData = new ArrayList<Data_Daily>();
	private DatabaseHandler db;

	

	// Summary
	private void DecodeSummaryData(String raw) {
		// A summary arrives as two notifications. The one starting "03 36" or "C0 36" is kept, and
		// the next one is appended to it before decoding.
		if ((raw.startsWith("03 36") || raw.startsWith("C0 36"))) {
			SummaryData = raw;
		} else {
			isTimeZone = false;

			// getRawOffset is in ms and leaves out daylight saving, so this is the standard offset
			// in minutes, e.g. 3600000 / 1000 / 60 = 60.
			int timezone = TimeZone.getDefault().getRawOffset() / 1000 / 60;
			// 1000 marks "never stored". isTimeZone is set only when an offset was stored before
			// and now differs; the first run just records it.
			if (timezone != Prefs.getInt("Watch_TimeZone_Value", 1000)) {
				if (Prefs.getInt("Watch_TimeZone_Value", 1000) != 1000) {
					isTimeZone = true;
					Prefs.edit().putInt("Watch_TimeZone_Value", timezone)
							.commit();
				} else {
					Prefs.edit().putInt("Watch_TimeZone_Value", timezone)
							.commit();
				}
			}

			if (Locale.getDefault().getLanguage().equals("fr")) {
				updateNotification("Relier");
			} else if (Locale.getDefault().getLanguage().equals("de")) {
				updateNotification("Verbunden");
			} else if (Locale.getDefault().getLanguage().equals("it")) {
				updateNotification("Collegare");
			} else if (Locale.getDefault().getLanguage().equals("nl")) {
				updateNotification("Aansluiten");
			} else {
				updateNotification("Connected");
			}

			// Drops this packet's first two bytes ("XX XX ", six characters) so only its payload
			// is appended.
			SummaryData += raw.substring(6);
			String DecodeSummary = SummaryData;
			Log.d("DebugMessage", "Check Decode Summary: " + DecodeSummary);
			// Fields are "XX " triplets, so byte n starts at character 3n: character 12 is byte 4.
			int year = (int) Long.parseLong(DecodeSummary.substring(12, 14), 16);
			int month = (int) Long.parseLong(DecodeSummary.substring(15, 17), 16);
			int day = (int) Long.parseLong(DecodeSummary.substring(18, 20), 16);
			int reset = (int) Long.parseLong(DecodeSummary.substring(21, 23), 16);
			int hour = (int) Long.parseLong(DecodeSummary.substring(24, 26), 16);

			int minute = (int) Long.parseLong(DecodeSummary.substring(27, 29), 16);
			int NumberOfDay = (int) Long.parseLong(DecodeSummary.substring(30, 32), 16);
			int DayPointer = (int) Long.parseLong(DecodeSummary.substring(33, 35), 16);

			// Two-byte values are little endian, high byte first in the string: "34 12" gives
			// 0x1234 = 4660.
			int MinutePointer = (int) Long.parseLong(DecodeSummary
					.substring(39, 41) + DecodeSummary.substring(36, 38), 16);
			int NumberOfMinute = (int) Long.parseLong(DecodeSummary
					.substring(45, 47) + DecodeSummary.substring(42, 44), 16);
			ActualPointer = (DecodeSummary.substring(9, 11) + DecodeSummary
					.substring(6, 8));
			// Byte 31 times 60 plus byte 30, e.g. 02 and 0F give 2 * 60 + 15 = 135.
			int ActiveTime = (int) Long
					.parseLong(DecodeSummary.substring(93, 95), 16)
					* 60
					+ (int) Long.parseLong(DecodeSummary.substring(90, 92), 16);
			SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");

			Calendar d = Calendar.getInstance();
			d.set(year + 2000, month - 1, day, hour, minute, 0);
			SummaryMinuteDate = d;

			ReadSummary = new Data_Summary(reset, NumberOfDay, 0, NumberOfMinute,
					DayPointer, 0, MinutePointer, sdf_time.format(d.getTime()),
					sdf_date.format(d.getTime()));
			ReadSummary.setUUID(ConAdd);
			int TotalReset = reset;
			Log.d("DebugMessage", "Check Total Reset Number: " + TotalReset
					+ "  " + ActiveTime);
			ResetDataset = new ArrayList<String>();

			Log.d("DebugMessage", "Check Reset Number: " + reset);

			
			// When reset is 1 or more, only the reset summary is requested here, and minute and
			// daily reads do not start.
			if (reset >= 1) {
				SummaryPacket = new SummaryDataSeperator(reset, 0);
				SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(),
						ReadSummary.getLatestTime(), 0);
				SendWatchData(mBluetoothLeService.getSupportGattServices(),
						WatchCommand.getResetSummary(reset));
			} else {
				
				SummaryPacket = new SummaryDataSeperator(reset, 0);
				SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(),
						ReadSummary.getLatestTime(), 0);
				SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(),
						ReadSummary.getLatestTime(),
						ReadSummary.getPointerMinute());
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Data_Summary Old_Summary = db.SummaryReadData(ConAdd);
				Calendar c = Calendar.getInstance();
				try {
					c.setTime(sdf.parse(ReadSummary.getLatestDate() + " "
							+ ReadSummary.getLatestTime()));
				} catch (Exception e) {

				}
				


				int minuteCounter;
				if (Old_Summary == null) {

					// 10080 minutes is one week (7 * 24 * 60), the most minutes read back. Daily
					// records are capped at 30.
					if (ReadSummary.getTotalMinute() >= 10080) {
						minuteCounter = 10080;
					} else {
						minuteCounter = ReadSummary.getPointerMinute();
					}
					
					if (ReadSummary.getTotalDaily() >= 30) {
						DailyCounter = 30;
					} else {
						DailyCounter = ReadSummary.getPointerDaily();
					}
				} else {
					Calendar check_old_summary = Calendar.getInstance();
					SimpleDateFormat sdf1 = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						check_old_summary.setTime(sdf1.parse(Old_Summary
								.getLatestDate()
								+ " "
								+ Old_Summary.getLatestTime()));

					} catch (Exception e) {

					}
					SimpleDateFormat sdf2 = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					// 604800000 ms is 7 days. If the summaries are that far apart, the whole week
					// is fetched again.
					if (Math.abs(c.getTimeInMillis()
							- check_old_summary.getTimeInMillis()) >= 604800000l) {
						minuteCounter = 10080;
					} else {

						Log.d("DebugMessage", "Check Date Number :" + ReadSummary.getPointerMinute() + "  " + Old_Summary.getPointerMinute());

						if (ReadSummary.getPointerMinute()
								- Old_Summary.getPointerMinute() >= 0) {
							minuteCounter = ReadSummary.getPointerMinute()
									- Old_Summary.getPointerMinute();
						} else {
							// The minute pointer wraps at 10080: old 10000 and new 50 give 80 + 50
							// = 130 new minutes.
							minuteCounter = (10080 - Old_Summary
									.getPointerMinute())
									+ ReadSummary.getPointerMinute();
						}

					}
					DailyCounter = ReadSummary.getTotalDaily()
							- Old_Summary.getTotalDaily();
					if (ReadSummary.getPointerDaily() > Old_Summary
							.getPointerDaily()) {
						DailyCounter = ReadSummary.getPointerDaily()
								- Old_Summary.getPointerDaily();
					} else {
						// The daily pointer wraps at 30: old 28 and new 2 give 4. Equal pointers
						// give 30, which is then capped to the device total.
						DailyCounter = 30 - Old_Summary.getPointerDaily()
								+ ReadSummary.getPointerDaily();
					}
					if (DailyCounter > ReadSummary.getTotalDaily()) {
						DailyCounter = ReadSummary.getTotalDaily();
					}
				}
				if (minuteCounter > ReadSummary.getTotalMinute()) {
					minuteCounter = ReadSummary.getPointerMinute();
				}

				Minutedata = new ArrayList<Data_Fourbyte>();
				DailyData = new ArrayList<Data_Daily>();
				if (minuteCounter > 0) {
					AnalogWatchDataReceiving();
					if (RollOver == true) {
						// Example: pointer 0x2400 = 9216 gives (9216 - 8192) / 4 = 256 entries
						// requested.
						TotalPneed = ((int) Long.parseLong(ActualPointer, 16) - 8192) / 4;
						Log.d("DebugMessage", "Minute Data Check : " + RollOver
								+ "  " + TotalPneed + "   "
								+ (int) Long.parseLong(ActualPointer, 16));
						SendWatchData(mBluetoothLeService
								.getSupportGattServices(), WatchCommand
								.getMinuteData((((int) Long.parseLong(
										ActualPointer, 16) - 8192) / 4)));
					} else {
						TotalPneed = minuteCounter;
						Log.d("DebugMessage", "Minute Data Check : " + RollOver
								+ "  " + TotalPneed);
						SendWatchData(mBluetoothLeService
								.getSupportGattServices(), WatchCommand
								.getMinuteData(minuteCounter));
					}
				} else {
					// Nothing new to read, so the store step runs straight away.
					SaveAllDataToDataBase();

				}
			}

		}

	}

	private void DecodeMinuteData(final String Raw) {

		try {
			// Each packet cancels the pending re-request. A cancelled Timer cannot be reused, so a
			// new one is made below.
			ReSendP.cancel();
			ReSendP.purge();
		} catch (Exception e) {

		}

		// "D1 FF FF" ends the minute transfer. Any other packet is stored and restarts the 10 s
		// wait.
		if (Raw.startsWith("D1 FF FF")) {

			int TotalSize = getMinuteDataSize();
			byte[] MinuteData = new byte[TotalSize];

			int RawPointer = 0;
			for (int i = 0; i < MinuteDataset.size(); i++) {

				// Payload bytes start at character 9, after a three-byte header. The copy stops at
				// TotalSize.
				for (int j = 9; j + 2 <= MinuteDataset.get(i).length()
						&& RawPointer < TotalSize; j += 3) {
					MinuteData[RawPointer++] = (byte) Long.parseLong(
							MinuteDataset.get(i).substring(j, j + 2), 16);

				}

			}

			ArrayList<byte[]> ByteList = new ArrayList<byte[]>();
			for (int i = 0; i < (TotalSize / 8); i++) {
				byte[] NewPack = new byte[] { MinuteData[i * 8],
						MinuteData[i * 8 + 1], MinuteData[i * 8 + 2],
						MinuteData[i * 8 + 3], MinuteData[i * 8 + 4],
						MinuteData[i * 8 + 5], MinuteData[i * 8 + 6],
						MinuteData[i * 8 + 7], };
				ByteList.add(NewPack);
			}

			// A leftover that does not fill an 8-byte pack is taken as the last 4 bytes of the
			// buffer.
			if (TotalSize % 8 != 0 && TotalSize >= 4) {
				byte[] NewPack = new byte[] {

				MinuteData[MinuteData.length - 4],
						MinuteData[MinuteData.length - 3],
						MinuteData[MinuteData.length - 2],
						MinuteData[MinuteData.length - 1] };
				ByteList.add(NewPack);
			}

			Decode_Fourbyte Fourbyte = new Decode_Fourbyte(ByteList);

			try {
				String QVersion = Prefs.getString(
						"Analog_Watch_Firmware_Quntic", "---");
				// Uses character 0 and characters 4 to 5 of the stored version. A shorter string
				// throws here, and the outer catch then skips decoding for this transfer.
				QVersion = QVersion.substring(0, 1) + QVersion.substring(4, 6);
				Log.d("DebugMessage", "Check Q : " + QVersion);
				
				
				int Qcheck = 0;
				try {
					Qcheck = Integer.valueOf(QVersion);
					Log.d("DebugMessage", "Check Q : " + Qcheck);
				} catch (Exception e) {
				}

				if (RollOver == false) {
					String Tver = Prefs.getString("Analog_Watch_Firmware_Tenx",
							"---").replace(".", "");
					// An unreadable version counts as 145, which turns rollover off.
					int IntTver = 145;
					try {
						IntTver = Integer.valueOf(Tver);
					} catch (Exception e) {
					}

					// The read would start below 8192, so the data is read in two passes.
					if ((int) Long.parseLong(ActualPointer, 16)
							- (TotalPneed * 4) < 8192) {
						RollOver = true;
					}

					if (IntTver >= 145) {
						RollOver = false;
					}
					Log.d("DebugMessage", "Check Params: "
							+ (int) Long.parseLong(ActualPointer, 16) + "  "
							+ TotalPneed + "   " + RollOver);
				}

				Log.d("DebugMessage", "All minute received , check mintue data: " + RollOver);

				if (RollOver) {

					Log.d("DebugMessage", "Check Leading size: " + Leadingdata.size());
					
					// First rollover pass: decode the leading part, clear the packets and ask for
					// the summary again. That summary leads back here with Leadingdata filled.
					if (Leadingdata.size() == 0) {
						Log.d("DebugMessage", "Path 1");
						Leadingdata = Fourbyte.decodeReset(
								SummaryPacket.getDataTime(), SummaryMinuteDate,
								getApplicationContext(), isTimeZone,
								Qcheck > 140, RollOver ? 53248 + ((int) Long.parseLong(ActualPointer, 16) -  TotalPneed * 4)  - 8192 : 0,
								RollOver);
						
						MinuteDataset = new ArrayList<String>();
						Log.d("DebugMessage", "Check Decode data size : " + Leadingdata.size());
						SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.getSummaryData());
						return;
					} else {
						Log.d("DebugMessage", "Path 2");
						// Cleared before the call, so the offset argument below is 0.
						RollOver = false;
						Minutedata = Fourbyte
								.decodeReset_Last(SummaryPacket.getDataTime(),
										SummaryMinuteDate,
										getApplicationContext(), isTimeZone,
										Qcheck > 140,
										RollOver ? 53248 + ((int) Long.parseLong(ActualPointer, 16) -  TotalPneed * 4)  - 8192: 0, false, Leadingdata);
						
						Log.d("DebugMessage", "Check Decode data size : " + Minutedata.size());
					}

				} else {
					Log.d("DebugMessage", "Path 0");
					Minutedata = Fourbyte
							.decodeReset(SummaryPacket.getDataTime(),
									SummaryMinuteDate, getApplicationContext(),
									isTimeZone,
									Qcheck > 140,
									RollOver ? 53248 + ((int) Long.parseLong(ActualPointer, 16) -  TotalPneed * 4)  - 8192: 0, false);
					
				}

			} catch (Exception e) {
				Log.d("DebugMessage", e.toString());
			}

			// Daily data is requested only after the minute data is decoded, so the re-request
			// timer always refers to one transfer.
			if (DailyCounter > 0) {

				TotalPneed = DailyCounter;

				SendWatchData(mBluetoothLeService.getSupportGattServices(),
						WatchCommand.getDailyData(DailyCounter));
			} else {

				SaveAllDataToDataBase();
			}

			return;
		}

		MinuteDataset.add(Raw);
		ReSendP = new Timer();

		// Re-request the remaining minute data if no further packet arrives within 10 s
		ReSendP.schedule(new TimerTask() {
			@Override
			public void run() {

				int TotalSize = getMinuteDataSize();
				byte[] MinuteData = new byte[TotalSize];

				int RawPointer = 0;
				for (int i = 0; i < MinuteDataset.size(); i++) {

					for (int j = 9; j + 2 <= MinuteDataset.get(i).length()
							&& RawPointer < TotalSize; j += 3) {
						MinuteData[RawPointer++] = (byte) Long.parseLong(
								MinuteDataset.get(i).substring(j, j + 2), 16);

					}

				}

				ArrayList<byte[]> ByteList = new ArrayList<byte[]>();
				for (int i = 0; i < (TotalSize / 8); i++) {
					byte[] NewPack = new byte[] { MinuteData[i * 8],
							MinuteData[i * 8 + 1], MinuteData[i * 8 + 2],
							MinuteData[i * 8 + 3], MinuteData[i * 8 + 4],
							MinuteData[i * 8 + 5], MinuteData[i * 8 + 6],
							MinuteData[i * 8 + 7], };
					ByteList.add(NewPack);
				}

				if (TotalSize % 8 != 0 && TotalSize >= 4) {
					byte[] NewPack = new byte[] {

					MinuteData[MinuteData.length - 4],
							MinuteData[MinuteData.length - 3],
							MinuteData[MinuteData.length - 2],
							MinuteData[MinuteData.length - 1] };
					ByteList.add(NewPack);
				}

				// Progress is counted in decoded entries, not packets: repeat entries count their
				// repeat totals. A count of 0 is taken as 1, and at least 1 entry is always
				// re-requested.
				int CTotalPneed = TotalPneed - ((getCountNumber(ByteList) == 0) ? 1 : getCountNumber(ByteList));
				if (CTotalPneed <= 0) {
					CTotalPneed = 1;
				}

				SendWatchData(mBluetoothLeService.getSupportGattServices(),
						WatchCommand.getMinuteData(CTotalPneed));

			}
		}, 10 * 1000);

	}

	// Sums DataProcess over every 4-byte word of the packs, and stops early past 10080 packs.
	private int getCountNumber(ArrayList<byte[]> Rawdata) {
		int count = 0;
		for (int i = 0; i < Rawdata.size(); i++) {
			for (int j = 0; j < Rawdata.get(i).length; j = j + 4) {
				byte[] fourbyte = new byte[4];
				for (int k = 0; k < 4; k++) {
					fourbyte[k] = Rawdata.get(i)[k + j];
				}
				count = count + DataProcess(fourbyte);
			}
			if(i> 10080){
				return count;
			}
		}

		return count;
	}

	private int getMinuteDataSize() {
		if (MinuteDataset.isEmpty()) {
			return 0;
		}
		String Counter = MinuteDataset.get(MinuteDataset.size() - 1);
		// Every packet but the last is taken to carry 16 payload bytes. The last one's byte count
		// is (length + 1) / 3 minus the 3 header bytes. Example: 3 earlier packets and a last
		// string of 32 characters give 48 + 8 = 56.
		int TotalSize = (MinuteDataset.size() - 1)
				* 16
				+ ((Counter.length() + 1) / 3 - 3);
		return Math.max(0, TotalSize);
	}

	private int DataProcess(byte[] Raw) {
		int RepeatTimes = 1;
		boolean Repeat = false;
		// Bit 0 of the first byte set means the word carries a repeat count. Otherwise it counts
		// as 1.
		if (BitOperation.CheckBit(Raw[0], 0).equals("1")) {
			Repeat = true;
		}

		if (Repeat) {
			RepeatTimes = BitOperation.BitToInteger(BitOperation.CheckBit(Raw,
					31, 1));
			Log.d("DebugMessage", "Check Repeat: " + RepeatTimes);
			// Counts above 1441 are treated as 1.
			if (RepeatTimes > 1441) {
				RepeatTimes = 1;
			}

		} else {
			Log.d("DebugMessage", "Check Repeat: " + 1);
		}
		return RepeatTimes;
	}

	// Add Daily data to DailyDataset
	private void DecodeDailyData(String Raw) {
		try {
			ReSendP.cancel();
			ReSendP.purge();
		} catch (Exception e) {

		}
		if (Raw.startsWith("D2 FF FF")) {
			// Each daily record is 32 bytes. Bytes beyond DailyCounter records are dropped, and
			// missing ones stay zero.
			byte[] DailyDataRaw = new byte[DailyCounter * 32];

			int RawPointer = 0;
			for (int i = 0; i < DailyDataset.size(); i++) {
				for (int j = 9; j + 2 <= DailyDataset.get(i).length(); j += 3) {
					if (RawPointer < DailyCounter * 32) {
						DailyDataRaw[RawPointer++] = (byte) Long.parseLong(
								DailyDataset.get(i).substring(j, j + 2), 16);
					}
				}
			}
			Decode_Daily Daily = new Decode_Daily(DailyDataRaw);

			try {
				DailyData = Daily.decode();
			} catch (Exception e) {
			}

			SaveAllDataToDataBase();

			return;

		}
		DailyDataset.add(Raw);
		ReSendP = new Timer();
		ReSendP.schedule(new TimerTask() {

			@Override
			public void run() {

				// Remaining days are estimated from the packets received, with at least 1 always
				// requested.
				int CTotalPneed = TotalPneed - DailyDataset.size();
				if (CTotalPneed <= 0) {
					CTotalPneed = 1;
				}
				SendWatchData(mBluetoothLeService.getSupportGattServices(),
						WatchCommand.getDailyData(CTotalPneed));

			}
		}, 10 * 1000);

	}


}
