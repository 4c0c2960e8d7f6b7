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
import org.robolectric.annotation.Config;

/** Chest strap workouts (summary, laps, seconds) and GPS watch workouts (summary, laps, points). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseHandlerWorkoutTest {
	private static final String START = "2016-03-02 08:00:00";
	private DatabaseHandler db;

	@Before
	public void setUp() {
		db = new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	@Test
	public void chestWorkout_savedBySecondAndLap_thenSyncedAndDeletedByServer() {
		for (int i = 0; i < 3; i++)
			db.CreateChestSecondData(new WorkoutData(START, i, 10.5, 120 + i, 8.0, 25.0, 121.5));
		db.CreateChestLapData(new LapData(START, 1, 1.0, "00:07:30", 8.0, "7:30", 25.0, 121.5, 80.0, 125));
		SummaryData sum = new SummaryData(1, 1456905600000L, 1.2, 540, "95", START);
		sum.setHR_High(60);
		sum.setComment("easy");
		db.CreateChestSummary(sum, "K");

		ArrayList<SummaryData> unsynced = db.getChestSyncData();
		assertEquals(1, unsynced.size());
		SummaryData got = unsynced.get(0);
		assertEquals("K-2000", got.get_uniqueCode());
		assertEquals(540, got.getDuration());
		assertEquals(60, got.getHR_High());
		assertEquals("easy", got.getComment());
		assertEquals(3, got.GetPoint_Dataset().size());
		assertEquals(122, got.GetPoint_Dataset().get(2).getHeartRate());
		assertEquals(1, got.GetLap_Dataset().size());
		assertEquals("00:07:30", got.GetLap_Dataset().get(0).getDuration());

		db.SyncFinishChestData(got);
		assertTrue(db.getChestSyncData().isEmpty());
		assertEquals(1, db.ReadAllChestSummary().size());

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
		SummaryData got = db.getChestSyncData().get(0);
		assertEquals(143, got.getHeartRate());
		db.SyncFinishChestData(got);
		assertEquals(143, db.ReadChestSummary(START).getHeartRate());
	}

	@Test
	public void gpsWatchWorkout_summaryLapsPoints_syncAndDelete() {
		BLEwatch_summary sum = new BLEwatch_summary(2, 1456905600000L, START, 5.2, 10.4, 1800, 320, 150, 175, 10, 20, 5, null, "1.02");
		db.CreateGPSWatchSummary(sum, "K");
		db.CreateGPSLapData(new BLEwatch_lap(START, 1, 1.0, 345, 10.4, "5:45", 25.0, 121.5, 60, 148));
		ArrayList<BLEwatch_point> points = new ArrayList<BLEwatch_point>();
		for (int i = 0; i < 3; i++) {
			BLEwatch_point p = new BLEwatch_point(25.0 + i * 0.001, 121.5, 140 + i, 12);
			p.setDistance(i * 100); // stored in second_index
			points.add(p);
		}
		db.CreateGPSSecondData_new(points, START, true);

		BLEwatch_summary read = db.ReadGPSSummary(START);
		assertEquals(1800, read.getduration());
		assertEquals(175, read.getHeartRate_max());
		assertEquals("K-2000", read.getUniqueCode());

		ArrayList<BLEwatch_summary> unsynced = db.getGPSSyncData();
		assertEquals(1, unsynced.size());
		assertEquals(1, unsynced.get(0).GetLap_Dataset().size());
		assertEquals(148, unsynced.get(0).GetLap_Dataset().get(0).getHeartRate());
		ArrayList<BLEwatch_point> back = unsynced.get(0).GetPoint_Dataset();
		assertEquals(3, back.size());
		assertEquals(200, back.get(2).getdistance());
		assertEquals(142, back.get(2).getHeartRate());
		assertEquals(12, back.get(2).getAltitude());

		db.SyncFinishGPSData(unsynced.get(0));
		assertTrue(db.getGPSSyncData().isEmpty());

		db.DeleteExecute(4, "K-2000", "K");
		assertNull(db.ReadGPSSummary(START));
		assertTrue(db.GPS_ReadAllLapData(START).isEmpty());
	}
}
