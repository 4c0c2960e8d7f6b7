package com.fenvinia.decode;

import static org.junit.Assert.*;

import com.fenvinia.data.DatabaseHandler;
import com.fenvinia.data.Data_HeartRate;
import com.fenvinia.data.Data_Session;
import com.fenvinia.data.Data_Summary;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wristband decoders on byte strings laid out as each decoder reads them, and the SDK store. */
@RunWith(RobolectricTestRunner.class)
public class WristbandDecodeTest {

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
		return b;
	}

	/**
	 * A heart-rate session header: 2016-03-02 08:09:10 from byte d; 10000 m, 1234 steps, max 190
	 * and 1:02:03 long at the whole-session offsets shifted by o.
	 */
	private static byte[] session(int d, int o, int length) {
		byte[] b = new byte[length];
		b[0] = 1;
		int[] time = {10, 9, 8, 2, 3, 16}; // second .. year
		for (int i = 0; i < 6; i++) b[d + i] = (byte) time[i];
		b[o + 9] = 0x10; b[o + 10] = 0x27; // distance 10000, low byte first
		b[o + 13] = (byte) 0xD2; b[o + 14] = 0x04; // steps 1234
		b[o + 30] = 3; b[o + 31] = 2; b[o + 32] = 1; // duration 1:02:03
		b[o + 45] = (byte) 190; // max
		return b;
	}

	@Test
	public void heartRateSession_headerAndSamples() throws Exception {
		byte[] raw = session(1, 0, 51);
		raw[48] = (byte) 120; raw[49] = (byte) 200; raw[50] = 0;
		Data_HeartRate hr = new Decode_HeartRate(raw).decode();
		assertEquals("16-03-02 08:09:10", hr.getDate());
		assertEquals(10000, hr.getDistance());
		assertEquals(1234, hr.getStep());
		assertEquals(190, hr.getMaxHeartRate());
		assertEquals(3723, hr.getDuration_Time());
		assertEquals("120,200,0", hr.getHeartRateValue());

		// the split form has the time one byte later, the values one byte earlier, the samples apart
		Data_HeartRate part = Decode_HeartRate_Seperate.decode_Part1(session(2, -1, 47));
		assertEquals("16-03-02 08:09:10", part.getDate());
		assertEquals(1234, part.getStep());
		assertEquals(3723, part.getDuration_Time());
		assertEquals("60,61", Decode_HeartRate_Seperate.decode_Part2(part, bytes(60, 61)).getHeartRateValue());
		assertEquals("", new Decode_HeartRate(session(1, 0, 48)).decode().getHeartRateValue());
	}

	@Test
	public void dailyHeartRate_fourByteRecords_dropYear13() throws Exception {
		ArrayList<HashMap<String, String>> days = new Decode_DailyHR(bytes(72, 2, 3, 16, 99, 1, 1, 13, 65, 31, 12, 15)).decode();
		assertEquals(2, days.size());
		assertEquals("16-03-02", days.get(0).get("Date"));
		assertEquals("72", days.get(0).get("HeartRate"));
		assertEquals("15-12-31", days.get(1).get("Date"));
	}

	@Test
	public void summary_countsPointersAndLastReset() {
		byte[] raw = new byte[25];
		raw[0] = 0x15; raw[1] = 0x08;
		raw[4] = 7; raw[5] = 3; raw[7] = 2;
		raw[10] = 0x2C; raw[11] = 0x01; // 300 minutes
		raw[12] = (byte) 0xFF; raw[13] = 0x00; // pointer 255
		raw[16] = 5; raw[17] = 4; raw[18] = 13; // 13:04:05
		raw[19] = 2; raw[20] = 3; raw[21] = 16; // 16-03-02
		Decode_Summary d = new Decode_Summary(raw);
		assertTrue(d.isValidate());
		assertTrue(d.notRollover());
		Data_Summary s = d.decode();
		assertEquals(7, s.getTotalDaily());
		assertEquals(3, s.getPointerDaily());
		assertEquals(300, s.getTotalMinute());
		assertEquals(255, s.getPointerMinute());
		assertEquals("13:04:05", s.getLatestTime());
		assertEquals("16-03-02", s.getLatestDate());
		// the HR model: two-byte session count, a flag in the top bit of the session pointer
		raw[8] = 0x02; raw[9] = (byte) 0x81; raw[23] = 0x10; raw[24] = 0x01;
		Data_Summary hr = d.decode_HR_model();
		assertTrue(hr.getCheckingHR());
		assertEquals(258, hr.getPointerSession());
		assertEquals(272, hr.getTotalSession());

		raw[0] = 0x14;
		assertTrue(d.isValidate());
		assertFalse(d.notRollover());
		raw[1] = 0x07;
		assertFalse(d.isValidate());
	}

	private static HashMap<String, Object> reset(String date, String time, int pointer) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("Data_Reset_Date", date);
		m.put("Data_Reset_Time", time);
		m.put("Data_Reset_HeartRate_Pointer", pointer);
		m.put("Data_Reset_HeartRate_Open", false);
		return m;
	}

	@Test
	public void heartRateLogging_stampsSamplesBackwardsOnFiveMinuteMarks_andMergesByDayInTheStore() throws Exception {
		ArrayList<HashMap<String, Object>> resets = new ArrayList<HashMap<String, Object>>();
		resets.add(reset("16-03-02", "09:00:00", 0));
		resets.add(reset("14-01-01", "00:00:00", 1)); // an unset clock: dropped
		resets.add(reset("16-03-02", "10:07:00", 3));
		ArrayList<HashMap<String, String>> days = new Decode_HeartRateLogging(bytes(70, 80, 255)).decode(resets, Calendar.getInstance());
		assertEquals(1, days.size());
		assertEquals("16-03-02", days.get(0).get("KEY_HEARTRATE_LOGGING_DATE"));
		assertEquals("0605-255,0600-80,0595-70", days.get(0).get("KEY_HEARTRATE_LOGGING_TEXT"));

		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.HeartRate_LoggingCreate(days);
		assertEquals("0595-70,0600-80,0605-255", db.HeartRate_LoggingRead_Day("16-03-02").get("HeartRate_Logging"));
		assertEquals("75", db.HeartRate_LoggingRead_Day("16-03-02").get("HeartRate_Average"));
		days.get(0).put("KEY_HEARTRATE_LOGGING_TEXT", "0602-90,0610-255");
		db.HeartRate_LoggingCreate(days);
		HashMap<String, String> day = db.HeartRate_LoggingRead_Day("16-03-02");
		// a slot's newer rate wins; 255 is no rate for the average
		assertEquals("0595-70,0600-90,0605-255,0610-255", day.get("HeartRate_Logging"));
		assertEquals("80", day.get("HeartRate_Average"));
	}

	@Test
	public void sessions_storedPerBand() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		ArrayList<Data_Session> list = new ArrayList<Data_Session>();
		list.add(new Data_Session("16-03-02", 480, 5, 510, 40, 2000, 2600, 150));
		list.add(new Data_Session("16-03-02", 1080, 0, 1100, 0, 1500, 1900, 90));
		db.SessionCreateData("WB1", list);
		Data_Session s = db.SessionReadData("WB1").get(1); // stored last to first
		assertEquals(480, s.getStart_Minute());
		assertEquals(40, s.getEnd_Second());
		assertEquals(2600, s.getStep());
		assertTrue(db.SessionReadData("WB2").isEmpty());
	}
}
