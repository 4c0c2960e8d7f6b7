package com.gardenia.stayfit.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import com.gardenia.stayfit.datastructure.Data_BloodPressure;

/** The Blood Pressure Measurement (0x2A35) decoder: units, SFLOAT exponents and optional fields. */
public class BloodPressureDecodeTest {

	@Test
	public void measurementsDecodeInMmHgWithTheirOptionalFields() {
		// kPa, SFLOAT exponent -1 (16.0 / 10.7 / 12.4 kPa), pulse 72, user ID 5, status irregular pulse, no time stamp
		Data_BloodPressure kpa = BloodPressure_BLE.Decode(new byte[] { 0x1D, (byte) 0xA0, (byte) 0xF0, 0x6B, (byte) 0xF0,
				0x7C, (byte) 0xF0, 0x48, 0x00, 0x05, 0x04, 0x00 }, 2);
		assertEquals(120, kpa.getSystolic());
		assertEquals(80, kpa.getDiastolic());
		assertEquals(93, kpa.getMAP());
		assertEquals(72, kpa.getPulse());
		assertEquals(2, kpa.getID());
		assertTrue(kpa.getHeartRateIrregular());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), kpa.getDate());

		// mmHg, time stamp 2026-03-02 08:05:09, pulse 255 (over 200 reads as none), status body movement
		Data_BloodPressure mmhg = BloodPressure_BLE.Decode(new byte[] { 0x16, (byte) 0x8D, 0x00, 0x5A, 0x00, 0x6A, 0x00,
				(byte) 0xEA, 0x07, 3, 2, 8, 5, 9, (byte) 0xFF, 0x00, 0x01, 0x00 }, 1);
		assertEquals(141, mmhg.getSystolic());
		assertEquals(90, mmhg.getDiastolic());
		assertEquals(0, mmhg.getPulse());
		assertFalse(mmhg.getHeartRateIrregular());
		assertEquals("2026-03-02", mmhg.getDate());
		assertEquals("08:05:09", mmhg.getTime());
	}
}
