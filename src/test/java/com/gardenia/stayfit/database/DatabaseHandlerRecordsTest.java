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

/** Blood pressure, scale and its users, pulse oximeter, the delete queue and the DB export. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerRecordsTest {
	private DatabaseHandler db;

	@Before
	public void setUp() {
		db = new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	private Data_BloodPressure bp(int id, String time, int sys) {
		return new Data_BloodPressure(id, 1, "2016-03-02", time, sys, 80, 70, true, false, "after run", "");
	}

	@Test
	public void bloodPressure_addReadEditSyncDelete() {
		db.addBloodPressureData(bp(0, "08:30:00", 120), "K");
		db.addBloodPressureData(bp(0, "20:00:00", 130), "K");
		List<Data_BloodPressure> day = db.getBloodPressureData("2016-03-02", 1);
		Data_BloodPressure evening = day.get(0); // newest first
		assertEquals(2, day.size());
		assertEquals(130, evening.getSystolic());
		assertEquals("after run", evening.getComment());
		assertTrue(db.getBloodPressureData("2016-03-02", 2).isEmpty());

		// new records are unsynced and numbered key-2000, key-2001, ...
		List<Data_BloodPressure> unsynced = db.getBloodPressureSyncData("1");
		assertEquals("K-2001", unsynced.get(0).get_uniqueCode());
		assertEquals("K-2000", unsynced.get(1).get_uniqueCode());
		db.SyncFinishBloodPressureData(evening);
		assertEquals(1, db.getBloodPressureSyncData("1").size());
		// an edit makes the record unsynced again
		db.updateBloodPressureData(bp(evening.getPrimaryKey(), "20:00:00", 140));
		assertEquals(2, db.getBloodPressureSyncData("1").size());
		assertEquals(140, db.getBloodPressureData(evening.getPrimaryKey()).getSystolic());

		db.deleteBloodPressureData(evening.getPrimaryKey());
		assertNull(db.getBloodPressureData(evening.getPrimaryKey()));
	}

	@Test
	public void deleteQueue_andServerDeletionsByCodeOrLocalId() {
		db.DeleteTable_Create(0, "K-2000");
		db.DeleteTable_Create(4, "K-2003");
		ArrayList<HashMap<String, String>> queue = db.DeleteTable_Read();
		assertEquals("BP", queue.get(0).get("Table_Name"));
		assertEquals("K-2000", queue.get(0).get("Table_Column"));
		assertEquals("GPS", queue.get(1).get("Table_Name"));
		db.DeleteTable_Delete();
		assertTrue(db.DeleteTable_Read().isEmpty());

		for (int sys : new int[] {110, 120, 130})
			db.addBloodPressureData(bp(0, "08:00:00", sys), "K");
		db.DeleteExecute(0, "K-2001", "K"); // by unique code
		db.DeleteExecute(0, "K-1", "K"); // no such code: by local id 1 (K-2000)
		List<Data_BloodPressure> left = db.getBloodPressureData("2016-03-02", 1);
		assertEquals(1, left.size());
		assertEquals(130, left.get(0).getSystolic());
	}

	private static HashMap<String, String> user(String name, String uuid, String root, String height) {
		HashMap<String, String> u = new HashMap<String, String>();
		u.put("Name", name); u.put("UUID", uuid); u.put("Root", root); u.put("Height", height);
		return u;
	}

	@Test
	public void scaleAndUsers() {
		ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>();
		users.add(user("Me", "U1", "Y", "180"));
		users.add(user("Guest", "U3", "N", "---"));
		users.add(user("Ann", "U2", "N", "165"));
		db.ScaleUser_CreateData(users, "S1");
		// after the root user, users with a height come before the rest
		assertEquals("Ann", db.ScaleUser_ReadData("S1").get(1).get("Name"));
		users.clear();
		users.add(user("Anna", "U2", "N", "166")); // same uuid: updated, not added
		db.ScaleUser_CreateData(users, "S1");
		assertEquals(3, db.ScaleUser_ReadData("S1").size());
		assertEquals("Anna", db.ScaleUser_ReadListName("U2"));

		db.addScaleData(new Data_Scale("U2", 1, "2016-03-02", "07:00:00", 40, 3, 612, 21, 55, 1400, 1900, 22), "K");
		Data_Scale s = db.getScaleData("2016-03-02", "U2").get(0);
		assertEquals(612, s.getWeight());
		assertEquals(1, db.getScaleSyncData("1").size());
		// a zero body fat on edit keeps the stored one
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
		assertEquals(2, db.ScaleUser_ReadData("S1").size());
	}

	@Test
	public void scaleEntries_withoutUserCode_areEachStored() {
		// no user code yet: the key is "---", so the codes are "----2000", "----2001"
		for (String time : new String[] {"07:00:00", "08:00:00"}) {
			ArrayList<Data_Scale> entry = new ArrayList<Data_Scale>();
			entry.add(new Data_Scale("U2", 1, "2016-03-02", time, 40, 3, 612, 21, 55, 1400, 1900, 22));
			db.createScaleData(entry);
		}
		assertEquals(2, db.getScaleData("2016-03-02", "U2").size());
	}

	@Test
	public void pulseOximeter_usersAndReadings() {
		db.CreatePulsoximeterData(new Data_Pulsoximeter("Ann", "", "", -1, 0, 0), "K"); // the user
		db.CreatePulsoximeterData(new Data_Pulsoximeter("Ann", "2016-03-02", "09:00:00", 97, 5, 66), "K");
		assertTrue(db.PulseUserExist("Ann"));
		assertFalse(db.PulseUserExist("Bob"));
		assertEquals(1, db.ReadPulsoximeterUserdata().size());
		List<Data_Pulsoximeter> day = db.getPulseData("2016-03-02", "Ann");
		assertEquals(1, day.size());

		int pk = day.get(0).getPrimaryKey();
		db.SyncFinishPulseData(day.get(0));
		assertEquals(1, db.getPulseSyncData().size());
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
		db.addBloodPressureData(bp(0, "08:30:00", 120), "K");
		assertTrue(db.copyDBToSDCard());
		File out = new File(Environment.getExternalStorageDirectory(), "ZenlaBex.db");
		assertEquals(RuntimeEnvironment.getApplication().getDatabasePath("ZenlaBex.db").length(), out.length());
	}
}
