package com.gardenia.stayfit.database;

import static org.junit.Assert.*;

import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.gardenia.stayfit.hrm.fileformat.WorkoutData;
import com.gardenia.stayfit.watch.BLEwatch_lap;
import com.gardenia.stayfit.watch.BLEwatch_point;
import com.gardenia.stayfit.watch.BLEwatch_summary;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chest strap workouts (summary, laps, seconds) and GPS watch workouts (summary, laps, points). */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerWorkoutTest {
	private static final String START = "2016-03-02 08:00:00";
	private DatabaseHandler db;

	@Before
	public void setUp() {
		db = new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	@Test
	public void chestWorkout_secondsLapsSummary_syncedThenDeletedByServer() {
		for (int i = 0; i < 3; i++)
			db.CreateChestSecondData(new WorkoutData(START, i, 10.5, 120 + i, 8.0, 25.0, 121.5));
		db.CreateChestLapData(new LapData(START, 1, 1.0, "00:07:30", 8.0, "7:30", 25.0, 121.5, 80.0, 125));
		SummaryData sum = new SummaryData(1, 1456905600000L, 1.2, 540, "95", START);
		sum.setComment("easy");
		db.CreateChestSummary(sum, "K");

		ArrayList<SummaryData> unsynced = db.getChestSyncData();
		SummaryData got = unsynced.get(0);
		assertEquals(1, unsynced.size());
		assertEquals("K-2000", got.get_uniqueCode());
		assertEquals("easy", got.getComment());
		assertEquals(122, got.GetPoint_Dataset().get(2).getHeartRate());
		assertEquals("00:07:30", got.GetLap_Dataset().get(0).getDuration());
		db.SyncFinishChestData(got);
		assertTrue(db.getChestSyncData().isEmpty());

		db.DeleteExecute(1, "K-2000", "K");
		assertNull(db.ReadChestSummary(START));
		assertTrue(db.ReadAllLapData(START).isEmpty());
		try {
			db.ReadChestSecondData(START);
			fail("the per-second table should be gone");
		} catch (Exception expected) {}
	}

	@Test
	public void chestSyncFinish_keepsTheWorkoutHeartRate() {
		SummaryData sum = new SummaryData(1, 1456905600000L, 1.2, 540, "95", START);
		sum.setHeartRate(143);
		db.sync_createHRDataT(sum, "K");
		db.SyncFinishChestData(db.getChestSyncData().get(0));
		assertEquals(143, db.ReadChestSummary(START).getHeartRate());
	}

	@Test
	public void gpsWatchWorkout_summaryLapsPoints_syncedThenDeletedByServer() {
		db.CreateGPSWatchSummary(new BLEwatch_summary(2, 1456905600000L, START, 5.2, 10.4, 1800, 320, 150, 175, 10, 20, 5, null, "1.02"), "K");
		db.CreateGPSLapData(new BLEwatch_lap(START, 1, 1.0, 345, 10.4, "5:45", 25.0, 121.5, 60, 148));
		ArrayList<BLEwatch_point> points = new ArrayList<BLEwatch_point>();
		for (int i = 0; i < 3; i++) {
			BLEwatch_point p = new BLEwatch_point(25.0 + i * 0.001, 121.5, 140 + i, 12);
			p.setDistance(i * 100); // kept in the second_index column
			points.add(p);
		}
		db.CreateGPSSecondData_new(points, START, true);
		assertEquals(175, db.ReadGPSSummary(START).getHeartRate_max());

		ArrayList<BLEwatch_summary> unsynced = db.getGPSSyncData();
		assertEquals(1, unsynced.size());
		assertEquals("K-2000", unsynced.get(0).getUniqueCode());
		assertEquals(148, unsynced.get(0).GetLap_Dataset().get(0).getHeartRate());
		BLEwatch_point last = unsynced.get(0).GetPoint_Dataset().get(2);
		assertEquals(200, last.getdistance());
		assertEquals(142, last.getHeartRate());
		assertEquals(12, last.getAltitude());
		db.SyncFinishGPSData(unsynced.get(0));
		assertTrue(db.getGPSSyncData().isEmpty());

		db.DeleteExecute(4, "K-2000", "K");
		assertNull(db.ReadGPSSummary(START));
		assertTrue(db.GPS_ReadAllLapData(START).isEmpty());
	}
}
