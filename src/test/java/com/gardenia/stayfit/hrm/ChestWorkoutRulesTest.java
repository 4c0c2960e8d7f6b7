package com.gardenia.stayfit.hrm;

import static org.junit.Assert.assertEquals;

import com.gardenia.stayfit.hrm.fileformat.MovingAverage_Int;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The rules a workout rests on: heart-rate decoding, distance, pace, calories. */
@RunWith(RobolectricTestRunner.class)
public class ChestWorkoutRulesTest {

	@Test
	public void heartRateMeasurementIsOneByteOrTwoByFlag() {
		assertEquals(72, HRM_BLE.HeartRate(new byte[] { 0x00, 72 }));
		assertEquals(200, HRM_BLE.HeartRate(new byte[] { 0x10, (byte) 200, 0x01, 0x02 }));	// RR intervals after it
		assertEquals(300, HRM_BLE.HeartRate(new byte[] { 0x01, 0x2c, 0x01 }));
	}

	@Test
	public void movingAverageKeepsItsWindowsExactTotal() {
		MovingAverage_Int average = new MovingAverage_Int(3);
		for (int sample : new int[] { 1, 1, 2 })
			average.add(sample);
		assertEquals(2, average.add(3));	// (1 + 2 + 3) / 3
	}

	@Test
	public void distanceIsGreatCircleAndPaceIsMinutesPerUnit() {
		double km = ReflectionHelpers.callStaticMethod(HRM_BackgroudService.class, "LatLonToDistKM",
				ClassParameter.from(double.class, 22.3), ClassParameter.from(double.class, 114.1),
				ClassParameter.from(double.class, 22.301), ClassParameter.from(double.class, 114.1));
		assertEquals(0.1112, km, 0.0005);
		HRM_BackgroudService service = Robolectric.buildService(HRM_BackgroudService.class).create().get();
		assertEquals("8:00", service.SpeedToPace(7.5));
		assertEquals("5:33", service.SpeedToPace(10.8));
		assertEquals("20:00", service.SpeedToPace(2));		// a crawl shows the ceiling
		assertEquals("0:00", service.SpeedToPace(0));
		assertEquals(360, service.SpeedToPaceP(10), 0);
		assertEquals(1200, service.SpeedToPaceP(1), 0);
	}

	@Test
	public void caloriesComeFromHeartRateOrElseFromTheSportAndWeight() {
		HRM_BackgroudService service = Robolectric.buildService(HRM_BackgroudService.class).create().get();
		ReflectionHelpers.setField(service, "user_weight", 1760);
		ReflectionHelpers.setField(service, "user_isMale", true);
		double perSecond = ReflectionHelpers.callInstanceMethod(service, "HeartRateToCalories", ClassParameter.from(int.class, 120));
		assertEquals(2.32 / 15, perSecond, 1e-9);
		perSecond = ReflectionHelpers.callInstanceMethod(service, "HeartRateToCalories", ClassParameter.from(int.class, 90));
		assertEquals(1.04 / 15, perSecond, 1e-9);
		ReflectionHelpers.setField(service, "user_isMale", false);
		perSecond = ReflectionHelpers.callInstanceMethod(service, "HeartRateToCalories", ClassParameter.from(int.class, 120));
		assertEquals(1.55 / 15, perSecond, 1e-9);
		// no heart rate: the sport's hourly table between the weight breakpoints (type 0 at 150 and 176)
		perSecond = ReflectionHelpers.callInstanceMethod(service, "ActivityToCalories",
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 150));
		assertEquals(457.0 / 3600, perSecond, 1e-9);
		perSecond = ReflectionHelpers.callInstanceMethod(service, "ActivityToCalories",
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 176));
		assertEquals((531 - 4 * 74 / 30.0) / 3600, perSecond, 1e-9);
	}
}
