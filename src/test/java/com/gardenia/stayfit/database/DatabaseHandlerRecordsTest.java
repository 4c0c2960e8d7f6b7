package com.gardenia.stayfit.database;

import static org.junit.Assert.*;

import android.os.Environment;
import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.gardenia.stayfit.datastructure.Data_Scale;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Blood pressure, scale and its users, pulse oximeter, the delete queue and the DB export. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseHandlerRecordsTest {
	private DatabaseHandler db;

	@Before
	public void setUp() {
		db = new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	private Data_BloodPressure bp(String time, int sys) {
		return new Data_BloodPressure(0, 1, "2016-03-02", time, sys, 80, 70, true, false, "after run", "none");
	}

	@Test
	public void bloodPressure_addReadEditSyncDelete() {
		db.addBloodPressureData(bp("08:30:00", 120), "K");
		db.addBloodPressureData(bp("20:00:00", 130), "K");
		List<Data_BloodPressure> day = db.getBloodPressureData("2016-03-02", 1);
		assertEquals(2, day.size());
		Data_BloodPressure evening = day.get(0); // newest first
		assertEquals(130, evening.getSystolic());
		assertTrue(evening.getCardiac());
		assertEquals("after run", evening.getComment());
		assertTrue(db.getBloodPressureData("2016-03-02", 2).isEmpty());

		// new records are unsynced and numbered key-2000, key-2001, ...
		List<Data_BloodPressure> unsynced = db.getBloodPressureSyncData("1");
		assertEquals(2, unsynced.size());
		assertEquals("K-2001", unsynced.get(0).get_uniqueCode());
		assertEquals("K-2000", unsynced.get(1).get_uniqueCode());

		db.SyncFinishBloodPressureData(evening);
		assertEquals(1, db.getBloodPressureSyncData("1").size());
		// an edit makes the record unsynced again
		db.updateBloodPressureData(new Data_BloodPressure(evening.getPrimaryKey(), 1, "2016-03-02", "20:00:00", 140, 90, 75, false, true, "", ""));
		assertEquals(2, db.getBloodPressureSyncData("1").size());
		assertEquals(140, db.getBloodPressureData(evening.getPrimaryKey()).getSystolic());

		db.deleteBloodPressureData(evening.getPrimaryKey());
		assertNull(db.getBloodPressureData(evening.getPrimaryKey()));
		assertEquals(1, db.getBloodPressureData("2016-03-02", 1).size());
	}

	@Test
	public void deleteQueue_keepsLabelsUntilCleared_andServerDeletesByCodeOrId() {
		db.DeleteTable_Create(0, "K-2000");
		db.DeleteTable_Create(4, "K-2003");
		ArrayList<HashMap<String, String>> queue = db.DeleteTable_Read();
		assertEquals(2, queue.size());
		assertEquals("BP", queue.get(0).get("Table_Name"));
		assertEquals("K-2000", queue.get(0).get("Table_Column"));
		assertEquals("GPS", queue.get(1).get("Table_Name"));
		db.DeleteTable_Delete();
		assertTrue(db.DeleteTable_Read().isEmpty());

		db.addBloodPressureData(bp("08:00:00", 110), "K");
		db.addBloodPressureData(bp("09:00:00", 120), "K");
		db.addBloodPressureData(bp("10:00:00", 130), "K");
		db.DeleteExecute(0, "K-2001", "K"); // by unique code
		db.DeleteExecute(0, "K-1", "K"); // no such code: by local id 1 (K-2000)
		List<Data_BloodPressure> left = db.getBloodPressureData("2016-03-02", 1);
		assertEquals(1, left.size());
		assertEquals(130, left.get(0).getSystolic());
	}

	private HashMap<String, String> user(String name, String uuid, String root, String height) {
		HashMap<String, String> u = new HashMap<String, String>();
		u.put("Name", name); u.put("UUID", uuid); u.put("Root", root); u.put("Level", "1");
		u.put("Height", height); u.put("Birth", "1980-01-01"); u.put("Gender", "M");
		return u;
	}

	@Test
	public void scaleAndUsers() {
		ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>();
		users.add(user("Me", "U1", "Y", "180"));
		users.add(user("Guest", "U3", "N", "---"));
		users.add(user("Ann", "U2", "N", "165"));
		db.ScaleUser_CreateData(users, "S1");
		ArrayList<HashMap<String, String>> read = db.ScaleUser_ReadData("S1");
		// after the root user, users with a height come before the rest
		assertEquals("Me", read.get(0).get("Name"));
		assertEquals("Ann", read.get(1).get("Name"));
		assertEquals("Guest", read.get(2).get("Name"));
		// same uuid again updates, it does not add
		users.clear();
		users.add(user("Anna", "U2", "N", "166"));
		db.ScaleUser_CreateData(users, "S1");
		assertEquals(3, db.ScaleUser_ReadData("S1").size());
		assertEquals("Anna", db.ScaleUser_ReadListName("U2"));

		db.addScaleData(new Data_Scale("U2", 1, "2016-03-02", "07:00:00", 40, 3, 612, 21, 55, 1400, 1900, 22), "K");
		Data_Scale s = db.getScaleData("2016-03-02", "U2").get(0);
		assertEquals(612, s.getWeight());
		assertEquals(21, s.getBodyFat());
		assertEquals(1, db.getScaleSyncData("1").size());
		// a zero body fat on edit keeps the stored one; the edit is unsynced until SyncScaleFinished
		Data_Scale edit = new Data_Scale("U2", 1, "2016-03-02", "07:00:00", 40, 3, 600, 0, 55, 1400, 1900, 22);
		edit.setPrimary_Key(s.getPrimary_Key());
		db.updateScaleData(edit);
		s = db.getScaleData(s.getPrimary_Key());
		assertEquals(600, s.getWeight());
		assertEquals(21, s.getBodyFat());
		db.SyncScaleFinished(s);
		assertTrue(db.getScaleSyncData("1").isEmpty());

		// a server deletion of a scale user removes the user and its records
		db.DeleteExecute(3, "K-x", "U2");
		assertTrue(db.getScaleData("2016-03-02", "U2").isEmpty());
		assertEquals("", db.ScaleUser_ReadListName("U2"));
		assertEquals(2, db.ScaleUser_ReadData("S1").size());
	}

	@Test
	public void pulseOximeter_usersAndReadings() {
		db.CreatePulsoximeterData(new Data_Pulsoximeter("Ann", "", "", -1, 0, 0), "K");
		db.CreatePulsoximeterData(new Data_Pulsoximeter("Ann", "2016-03-02", "09:00:00", 97, 5, 66), "K");
		assertTrue(db.PulseUserExist("Ann"));
		assertFalse(db.PulseUserExist("Bob"));
		assertEquals(1, db.ReadPulsoximeterUserdata().size());
		// the user's placeholder row is not a reading
		List<Data_Pulsoximeter> day = db.getPulseData("2016-03-02", "Ann");
		assertEquals(1, day.size());
		assertEquals(97, day.get(0).get_SpO2());

		int pk = day.get(0).getPrimaryKey();
		db.SyncFinishPulseData(day.get(0));
		assertEquals(1, db.getPulseSyncData().size()); // only the placeholder is unsynced
		db.UpdatePulsoximeterData(new Data_Pulsoximeter("Ann", "2016-03-02", "09:00:00", 95, 4, 70), pk);
		assertEquals(95, db.ReadPulsoximeterOnedata(pk).get_SpO2());
		assertEquals(2, db.getPulseSyncData().size());

		db.UpdatePulsoximeterUserData("Ann", "Anna");
		assertEquals(1, db.ReadPulsoximeterdata("Anna").size());
		db.DeletePulsoximeterUserData("Anna");
		assertFalse(db.PulseUserExist("Anna"));
		assertNull(db.ReadPulsoximeterOnedata(pk));
	}

	@Test
	public void copyDBToSDCard_exportsTheAppDatabase() {
		db.addBloodPressureData(bp("08:30:00", 120), "K");
		assertTrue(db.copyDBToSDCard());
		File out = new File(Environment.getExternalStorageDirectory(), "ZenlaBex.db");
		assertEquals(RuntimeEnvironment.getApplication().getDatabasePath("ZenlaBex.db").length(), out.length());
	}
}
