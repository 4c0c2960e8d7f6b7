package com.solviria.decode;

import static org.junit.Assert.*;

import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.data.Data_Summary;
import com.solviria.decode.newmodel.Decode_Daily_NewModel;
import com.solviria.decode.newmodel.Decode_Fourbyte_NewModel;
import com.solviria.decode.newmodel.Decode_Summary_NewModel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The analog watch's packets (old and new model) decoded into minutes, days and the summary. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DecodeTest {
	private static final SimpleDateFormat HM = new SimpleDateFormat("yy-MM-dd HH:mm");

	/** One 4-byte minute word, bit 0 of byte 0 first. */
	private static byte[] word(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	private static int walk(int step, int cal, int dist, boolean active) {
		return step << 23 | cal << 17 | (active ? 1 << 15 : 0) | dist << 3;
	}

	private static int sleep(int move) {
		return move << 23 | 1 << 16;
	}

	private static int repeat(int times) {
		return times << 1 | 1;
	}

	private static ArrayList<byte[]> packet(int... words) {
		byte[] p = new byte[words.length * 4];
		for (int i = 0; i < words.length; i++)
			System.arraycopy(word(words[i]), 0, p, i * 4, 4);
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(p);
		return list;
	}

	private static Calendar at(String time) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yy-MM-dd HH:mm:ss").parse(time));
		return c;
	}

	private static void assertMinutes(ArrayList<Data_Fourbyte> m) {
		assertEquals(5, m.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(40, m.get(i).getStep_or_Move());
			assertEquals(7, m.get(i).getDistance());
			assertEquals(500, m.get(i).getCalories());
			assertTrue(m.get(i).getActiveStatus());
		}
		assertFalse("no steps, not active", m.get(3).getActiveStatus());
		assertTrue(m.get(4).getSleepStatus());
		assertEquals(12, m.get(4).getStep_or_Move());
		assertEquals("16-03-02 09:56", HM.format(m.get(0).getStartTime()));
		assertEquals("16-03-02 10:00", HM.format(m.get(4).getStartTime()));
	}

	@Test
	public void minuteWords_bothModels_repeatAndStampBackFromSummaryTime() throws Exception {
		int[] words = { walk(40, 5, 7, true), repeat(2), walk(0, 1, 0, true), sleep(12) };
		assertMinutes(new Decode_Fourbyte(packet(words)).decode(at("16-03-02 10:00:42")));
		assertMinutes(new Decode_Fourbyte_NewModel(packet(words)).decode(at("16-03-02 10:00:42")));
	}

	@Test
	public void newModelMinutes_calorieOnlyWordCapped() throws Exception {
		ArrayList<Data_Fourbyte> m = new Decode_Fourbyte_NewModel(packet(2 | 501 << 17, 2 | 500 << 17))
				.decode(at("16-03-02 10:00:00"));
		assertEquals(100, m.get(0).getCalories());
		assertEquals(500, m.get(1).getCalories());
		assertEquals(0, m.get(1).getStep_or_Move());
	}

	private static HashMap<String, Object> reset(String date, String time, int pointer) {
		HashMap<String, Object> r = new HashMap<String, Object>();
		r.put("Data_Reset_Date", date);
		r.put("Data_Reset_Time", time);
		r.put("Data_Reset_Minute_Pointer", pointer);
		return r;
	}

	@Test
	public void newModelReset_eachSegmentEndsAtItsResetTime() throws Exception {
		ArrayList<HashMap<String, Object>> resets = new ArrayList<HashMap<String, Object>>();
		resets.add(reset("16-03-01", "00:00:00", 0));
		resets.add(reset("16-03-01", "08:00:00", 2));
		resets.add(reset("16-03-01", "12:00:00", 5));
		ArrayList<Data_Fourbyte> m = new Decode_Fourbyte_NewModel(packet(walk(1, 1, 1, true), repeat(4)))
				.decodeReset(resets, at("16-03-01 12:00:00"));
		assertEquals(5, m.size());
		assertEquals("16-03-01 07:59", HM.format(m.get(0).getStartTime()));
		assertEquals("16-03-01 08:00", HM.format(m.get(1).getStartTime()));
		assertEquals("16-03-01 11:58", HM.format(m.get(2).getStartTime()));
		assertEquals("16-03-01 12:00", HM.format(m.get(4).getStartTime()));
	}

	@Test
	public void oldModelReset_firstMinuteOfDayStartsAt0001() throws Exception {
		ArrayList<HashMap<String, Object>> resets = new ArrayList<HashMap<String, Object>>();
		resets.add(reset("16-03-01", "00:00:00", 0));
		resets.add(reset("16-03-02", "00:04:00", 3));
		int first = walk(1, 1, 1, true) | 1 << 2;
		ArrayList<Data_Fourbyte> m = new Decode_Fourbyte(packet(walk(1, 1, 1, true), first, walk(2, 1, 1, true)))
				.decodeReset(resets, at("16-03-02 00:04:00"), null, false, false, 0, false);
		assertEquals("16-03-02 00:03", HM.format(m.get(2).getStartTime()));
		assertEquals("16-03-02 00:01", HM.format(m.get(1).getStartTime()));
		assertEquals("16-03-02 00:00", HM.format(m.get(0).getStartTime()));
	}

	@Test
	public void oldModelDays_32ByteRecords_skipUnsetClockAndBadMonth() throws Exception {
		byte[] raw = new byte[96];
		byte[] day = { 16, 3, 7, 2, 15, 0x10, 0x27, 0, (byte) 0xE8, 3, 0, 0, 0x2C, 1, 0, 0, 5, 0, 60, 0, 90, 0 };
		System.arraycopy(day, 0, raw, 0, day.length);
		System.arraycopy(day, 0, raw, 32, day.length);
		raw[32] = 13;
		System.arraycopy(day, 0, raw, 64, day.length);
		raw[65] = 13;
		ArrayList<Data_Daily> d = new Decode_Daily(raw).decode();
		assertEquals(1, d.size());
		Data_Daily r = d.get(0);
		assertEquals("16-03-07", r.getDate());
		assertEquals(135, r.getActiveTime());
		assertEquals(10000, r.getStep());
		assertEquals(1000, r.getDistance());
		assertEquals(300, r.getCalories());
		assertEquals(5, r.getWakeUpTime());
		assertEquals(60, r.getDeepSleepTime());
		assertEquals(90, r.getLightSleepTime());
	}

	@Test
	public void newModelDays_shortAndExtendedRecords() throws Exception {
		byte[] shortRec = { 7, 3, 16, 0, (byte) 0xE8, 3, 0, 0, 0x10, 0x27, 0, 0, 0x2C, 1, 0, 0 };
		ArrayList<Data_Daily> d = new Decode_Daily_NewModel(shortRec).decode();
		assertEquals("16-03-07", d.get(0).getDate());
		assertEquals(1000, d.get(0).getDistance());
		assertEquals(10000, d.get(0).getStep());
		assertEquals(300, d.get(0).getCalories());
		assertEquals(0, d.get(0).getDeepSleepTime());

		byte[] ext = new byte[64];
		System.arraycopy(shortRec, 0, ext, 0, 16);
		ext[3] = 1;
		ext[16] = 5;
		ext[18] = 60;
		ext[20] = 90;
		ext[23] = 15;
		ext[24] = 2;
		System.arraycopy(ext, 0, ext, 32, 32);
		ext[34] = 13;
		d = new Decode_Daily_NewModel(ext).decode();
		assertEquals("the record of year 13 is dropped", 1, d.size());
		assertEquals(5, d.get(0).getWakeUpTime());
		assertEquals(60, d.get(0).getDeepSleepTime());
		assertEquals(90, d.get(0).getLightSleepTime());
		assertEquals(135, d.get(0).getActiveTime());
	}

	@Test
	public void newModelSummary_headerAndFields() {
		byte[] s = { 21, 8, 0, 0, 30, 12, 0, 0, 0, 0, 0x60, 0x27, 0x1A, 2, 0, 0, 5, 4, 9, 7, 3, 16, 2 };
		Decode_Summary_NewModel dec = new Decode_Summary_NewModel(s);
		assertTrue(dec.isValidate());
		assertTrue(dec.notRollover());
		Data_Summary sum = dec.decode();
		assertEquals(30, sum.getTotalDaily());
		assertEquals(12, sum.getPointerDaily());
		assertEquals(10080, sum.getTotalMinute());
		assertEquals(538, sum.getPointerMinute());
		assertEquals("09:04:05", sum.getLatestTime());
		assertEquals("16-03-07", sum.getLatestDate());
		assertEquals(2, sum.getResetTimes());
		s[0] = 22;
		assertFalse(new Decode_Summary_NewModel(s).isValidate());
	}
}
