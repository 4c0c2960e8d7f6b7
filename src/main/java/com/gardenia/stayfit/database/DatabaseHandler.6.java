package com.gardenia.stayfit.database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.fenvinia.data.Data_Daily;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * SQLite helper for the app's local records, such as blood pressure, chest
 * summary, scale and daily data.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Read by createScaleData for the user unique code, so it must be set before that method runs.
	 */
	private SharedPreferences Prefs;

	public ArrayList<Data_BloodPressure> getBloodPressureData(String Date,
			int User) {

		// Blood pressure records of one day
		ArrayList<Data_BloodPressure> dataset = new ArrayList<Data_BloodPressure>();
		Data_BloodPressure onedata;

		// Open Database
		SQLiteDatabase db = this.getReadableDatabase();

		// Query the user's blood pressure list
		Cursor cursor = db
				.query("bloodpressure", new String[] { "id", "user",
						"data_date", "data_time", "sys_value", "dia_value",
						"pulse_value", "cardiac", "resting", "comment",
						"medication", "ordering" }, "data_date LIKE ? AND user = ?",
						new String[] { Date + "%", String.valueOf(User) },
						null, null, "ordering DESC");

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				onedata = new Data_BloodPressure(cursor.getInt(0),
						cursor.getInt(1),
						cursor.getString(2),
						cursor.getString(3), cursor.getInt(4),
						cursor.getInt(5), cursor.getInt(6),
						(cursor.getInt(7) == 1), (cursor.getInt(8) == 1),
						cursor.getString(9), cursor.getString(10));

				dataset.add(onedata);

				cursor.moveToNext();
			}
		}
		cursor.close();
		return dataset;
	}

	public ArrayList<Data_BloodPressure> getBloodPressureSyncData(String User) {

		// Blood pressure records that are not synced yet
		ArrayList<Data_BloodPressure> dataset = new ArrayList<Data_BloodPressure>();
		Data_BloodPressure onedata;

		// Open Database
		SQLiteDatabase db = this.getReadableDatabase();

		// Query the user's unsynced blood pressure list
		Cursor cursor = db
				.query("bloodpressure",
						new String[] { "id", "user", "data_date", "data_time",
								"sys_value", "dia_value", "pulse_value",
								"cardiac", "resting", "comment", "medication",
								"ordering", "unique_code", "manual",
								"update_time", "sync", "edit" },
						"user LIKE ? AND sync = ? ",
						new String[] { User + "%", "0" }, null, null,
						"ordering DESC");

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				onedata = new Data_BloodPressure(cursor.getInt(0),
						cursor.getInt(1),
						cursor.getString(2),
						cursor.getString(3), cursor.getInt(4),
						cursor.getInt(5), cursor.getInt(6),
						(cursor.getInt(7) == 1), (cursor.getInt(8) == 1),
						cursor.getString(9), cursor.getString(10));
				onedata.setManual(cursor.getInt(13) != 0);
				// Records without a unique code keep the object's own default instead of a null.
				if (cursor.getString(12) != null) {
					onedata.setUniqueCode(cursor.getString(12));
				}
				dataset.add(onedata);

				cursor.moveToNext();
			}
		}
		cursor.close();
		return dataset;
	}

	public Data_BloodPressure getBloodPressureData(int PrimaryKey) {

		Data_BloodPressure onesummary = null;

		// Open Database
		SQLiteDatabase db = this.getReadableDatabase();

		// Query one blood pressure record by its primary key
		Cursor cursor = db
				.query("bloodpressure",
						new String[] { "id", "user", "data_date", "data_time",
								"sys_value", "dia_value", "pulse_value",
								"cardiac", "resting", "comment", "medication",
								"ordering" }, "id = ? ",
						new String[] { String.valueOf(PrimaryKey) }, null,
						null, "ordering DESC");

		// Returns null when no row has this key.
		if (cursor.moveToFirst() && !cursor.isAfterLast()) {

			onesummary = new Data_BloodPressure(cursor.getInt(0),
					cursor.getInt(1),
					cursor.getString(2),
					cursor.getString(3), cursor.getInt(4),
					cursor.getInt(5), cursor.getInt(6),
					(cursor.getInt(7) == 1), (cursor.getInt(8) == 1),
					cursor.getString(9), cursor.getString(10));
			cursor.close();
		} else {
			cursor.close();
			return null;
		}
		return onesummary;
	}

	public void addBloodPressureData(final Data_BloodPressure data,
			String key) {

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		final Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("user", data.getID());
		values.put("data_date", data.getDate());
		values.put("data_time", data.getTime());
		values.put("sys_value", data.getSystolic());
		values.put("dia_value", data.getDiastolic());
		values.put("pulse_value", data.getPulse());
		values.put("cardiac", data.getCardiac() ? 1 : 0);
		values.put("resting", data.getResting() ? 1 : 0);
		values.put("comment", data.getComment());
		values.put("medication", data.getMedication());

		// Ordering time stamp from the record's date and time
		try {
			SaveTime.setTime(sdf.parse(data.getDate() + " " + data.getTime()));
		} catch (Exception e) {

		}
		// A new record starts unsynced and not manual, so the unsynced query picks it up.
		values.put("sync", 0);
		values.put("edit", "0");
		values.put("manual", 0);
		values.put("ordering", SaveTime.getTimeInMillis());

		Cursor cursor_C = db.query("bloodpressure", new String[] { "id",
				"user", "data_date", "data_time", "sys_value", "dia_value",
				"pulse_value", "cardiac", "resting", "comment", "medication",
				"ordering", "unique_code", "manual", "update_time", "sync",
				"edit" }, "unique_code LIKE ?", new String[] { "%" + key + "%" },
				null, null, "unique_code DESC");

		int CurPointer = 0;
		int comparator = 0;

		// Next unique code number: highest existing one plus one, at least 2000
		if (cursor_C.moveToFirst()) {
			while (!cursor_C.isAfterLast()) {
				comparator = Integer.valueOf(cursor_C.getString(12).substring(
						cursor_C.getString(12).indexOf("-") + 1));
				if (comparator > CurPointer) {
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}
		if (CurPointer < 2000) {
			CurPointer = 2000;
		} else {
			CurPointer++;
		}
		cursor_C.close();

		// Codes have the form key + "-" + number, for example "AB-2006". The parsing above depends
		// on this form.
		values.put("unique_code", key + "-" + CurPointer);

		db.insert("bloodpressure", null, values);
	}

	public void updateBloodPressureData(final Data_BloodPressure data) {

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		final Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("user", data.getID());
		values.put("data_date", data.getDate());
		values.put("data_time", data.getTime());
		values.put("sys_value", data.getSystolic());
		values.put("dia_value", data.getDiastolic());
		values.put("pulse_value", data.getPulse());
		values.put("cardiac", data.getCardiac() ? 1 : 0);
		values.put("resting", data.getResting() ? 1 : 0);
		values.put("comment", data.getComment());
		values.put("medication", data.getMedication());

		// Ordering time stamp from the record's date and time
		try {
			SaveTime.setTime(sdf.parse(data.getDate() + " " + data.getTime()));
		} catch (Exception e) {

		}

		values.put("ordering", SaveTime.getTimeInMillis());
		// An edited record goes back to sync 0 so the unsynced query returns it again. The unique
		// code and manual flag are kept.
		values.put("sync", 0);
		values.put("edit", "0");

		db.update("bloodpressure", values, "id=?",
				new String[] { String.valueOf(data.getPrimaryKey()) });
	}

	public void SyncFinishBloodPressureData(final Data_BloodPressure data) {

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		final Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Data Store
		ContentValues values = new ContentValues();
		// Sync 1 takes the record out of the unsynced query.
		values.put("sync", 1);
		values.put("edit", "0");

		db.update("bloodpressure", values, "id=?",
				new String[] { String.valueOf(data.getPrimaryKey()) });
	}

	public void SyncFinishChestData(final SummaryData data) {

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("sync", 1);
		values.put("edit", "0");

		db.update("chest_summary", values, "id=?",
				new String[] { String.valueOf(data.getPrimaryKey()) });
	}

	public void deleteBloodPressureData(int id) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("bloodpressure", "id=?", new String[] { String.valueOf(id) });

	}

	public void SyncFinishWBData(final Data_Daily data) {

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("sync", 1);
		values.put("edit", "0");

		// The row is matched on unique_code against the object's primary key value, not on id.
		db.update("wb_daily", values, "unique_code=?",
				new String[] { String.valueOf(data.getPrimaryKey()) });
	}

	public void SyncFinishAnalogData(final Data_Daily data) {

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("sync", 1);
		values.put("edit", "0");

		db.update("Analog_daily_data", values, "unique_code=?",
				new String[] { String.valueOf(data.getPrimaryKey()) });
	}

	/* Scale Table */
	public void sync_addScaleData(final Data_Scale data, String ID) {

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();
		// Write as one transaction
		db.beginTransactionNonExclusive();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("user", data.getID());
		values.put("uuid", data.getUserUUID());
		values.put("data_date", data.getDate());
		values.put("data_time", data.getTime());
		values.put("weight_value", data.getWeight());
		values.put("bmi_value", data.getBMI());
		// Values of zero or below are left out, so an update keeps the stored column and an insert
		// leaves it at the column default.
		if (data.getBodyFat() > 0) {
			values.put("bodyfat_value", data.getBodyFat());
		}
		if (data.getWaterRate() > 0) {
			values.put("water_value", data.getWaterRate());
		}
		if (data.getMuscle() > 0) {
			values.put("muscle_value", data.getMuscle());
		}
		if (data.getBone() > 0) {
			values.put("bone_value", data.getBone());
		}
		values.put("unique_code", data.get_uniqueCode());
		values.put("bmr_value", data.getBMR());
		values.put("amr_value", data.getAMR());
		values.put("comment", data.getComment());
		values.put("unique_code", data.get_uniqueCode());

		try {
			SaveTime.setTime(sdf.parse(data.getDate() + " " + data.getTime()));
		} catch (Exception e) {

		}
		values.put("ordering", SaveTime.getTimeInMillis());

		// Update the previous entry with the same unique code
		int UpdateResult = db.update("scale", values, "unique_code =? ",
				new String[] { data.get_uniqueCode() });

		// Else match by the local id held in the unique code
		if (UpdateResult == 0 && data.get_uniqueCode().startsWith(ID)) {
			UpdateResult = db.update(
					"scale",
					values,
					"id =? AND ( unique_code is null OR unique_code = ? )",
					new String[] {
							data.get_uniqueCode().substring(
									ID.length() + 1,
									data.get_uniqueCode().length()),
							data.get_uniqueCode() });
		}
		// New entry
		if (UpdateResult == 0) {

			// Data Store
			values.put("sync", 1);
			values.put("edit", "0");

			values.put("manual", 1);

			db.insert("scale", null, values);
		}

		// Commit the transaction
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/* Scale Table */
	public void sync_addScaleData(final Data_Scale data) {

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();
		// Write as one transaction
		db.beginTransactionNonExclusive();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("user", data.getID());
		values.put("uuid", data.getUserUUID());
		values.put("data_date", data.getDate());
		values.put("data_time", data.getTime());
		values.put("weight_value", data.getWeight());
		values.put("bmi_value", data.getBMI());
		if (data.getBodyFat() > 0) {
			values.put("bodyfat_value", data.getBodyFat());
		}
		if (data.getWaterRate() > 0) {
			values.put("water_value", data.getWaterRate());
		}
		if (data.getMuscle() > 0) {
			values.put("muscle_value", data.getMuscle());
		}
		if (data.getBone() > 0) {
			values.put("bone_value", data.getBone());
		}
		values.put("unique_code", data.get_uniqueCode());
		values.put("bmr_value", data.getBMR());
		values.put("amr_value", data.getAMR());
		values.put("comment", data.getComment());

		try {
			SaveTime.setTime(sdf.parse(data.getDate() + " " + data.getTime()));
		} catch (Exception e) {

		}
		values.put("ordering", SaveTime.getTimeInMillis());
		// Data Store
		values.put("sync", 1);
		values.put("edit", "0");

		values.put("manual", 1);

		// This always inserts and never checks for an existing unique code, so calling it twice
		// stores the record twice.
		db.insert("scale", null, values);

		// Commit the transaction
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/* Scale Table */

	public void createScaleData(final ArrayList<Data_Scale> dataset) {

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();
		// Write as one transaction
		db.beginTransactionNonExclusive();

		int UpdateResult = 0;

		for (Data_Scale data : dataset) {

			// Data Store
			ContentValues values = new ContentValues();
			values.put("user", data.getID());
			values.put("uuid", data.getUserUUID());
			values.put("data_date", data.getDate());
			values.put("data_time", data.getTime());
			values.put("weight_value", data.getWeight());
			values.put("bmi_value", data.getBMI());
			// Unlike the single record methods, this writes every measurement as given, including
			// zeros.
			values.put("bodyfat_value", data.getBodyFat());
			values.put("water_value", data.getWaterRate());
			values.put("muscle_value", data.getMuscle());
			values.put("bone_value", data.getBone());
			values.put("bmr_value", data.getBMR());
			values.put("amr_value", data.getAMR());
			values.put("comment", data.getComment());

			// SaveTime is shared by the whole loop, so a date that fails to parse keeps the
			// previous record's time stamp, or the current time for the first record.
			try {
				SaveTime.setTime(sdf
						.parse(data.getDate() + " " + data.getTime()));
			} catch (Exception e) {

			}
			values.put("ordering", SaveTime.getTimeInMillis());

			// "---" is used as the key when no user unique code is stored, so codes become
			// "----2000" and upward.
			String key = Prefs.getString("Setting_User_Unique_Code", "---");
			Cursor cursor_C = db.query("scale", new String[] { "id", "user",
					"uuid", "data_date", "data_time", "weight_value",
					"bmi_value", "bodyfat_value", "water_value", "muscle_value",
					"bone_value", "bmr_value", "amr_value", "comment",
					"ordering", "unique_code", "manual", "update_time", "sync",
					"edit" }, "unique_code LIKE ?",
					new String[] { "%" + key + "%" }, null, null,
					"unique_code DESC");

			int CurPointer = 0;
			int comparator = 0;

			// Next unique code number: highest existing one plus one, at least 2000
			if (cursor_C.moveToFirst()) {
				while (!cursor_C.isAfterLast()) {
					comparator = Integer.valueOf(cursor_C.getString(15)
							.substring(
									cursor_C.getString(15).indexOf("-") + 1));
					if (comparator > CurPointer) {
						CurPointer = comparator;
					}
					cursor_C.moveToNext();
				}

			}
			if (CurPointer < 2000) {
				CurPointer = 2000;
			} else {
				CurPointer++;
			}
			cursor_C.close();

			values.put("unique_code", key + "-" + CurPointer);

			// Update an entry with the same time stamp, else insert
			UpdateResult = db.update("scale", values, "ordering =? ",
					new String[] { String.valueOf(SaveTime.getTimeInMillis()) });

			if (UpdateResult == 0) {

				// Data Store
				values.put("sync", 0);
				values.put("edit", "0");
				values.put("manual", 1);

				db.insert("scale", null, values);

			}
		}

		// Commit the transaction
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/* Scale Table */
	public void addScaleData(final Data_Scale data, String key) {

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();
		// Write as one transaction
		db.beginTransactionNonExclusive();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("user", data.getID());
		values.put("uuid", data.getUserUUID());
		values.put("data_date", data.getDate());
		values.put("data_time", data.getTime());
		values.put("weight_value", data.getWeight());
		values.put("bmi_value", data.getBMI());

		if (data.getBodyFat() > 0) {
			values.put("bodyfat_value", data.getBodyFat());
		}
		if (data.getWaterRate() > 0) {
			values.put("water_value", data.getWaterRate());
		}
		if (data.getMuscle() > 0) {
			values.put("muscle_value", data.getMuscle());
		}
		if (data.getBone() > 0) {
			values.put("bone_value", data.getBone());
		}

		values.put("bmr_value", data.getBMR());
		values.put("amr_value", data.getAMR());
		values.put("comment", data.getComment());

		try {
			SaveTime.setTime(sdf.parse(data.getDate() + " " + data.getTime()));

		} catch (Exception e) {
		}
		values.put("ordering", SaveTime.getTimeInMillis());

		int CurPointer = 0;
		int comparator = 0;

		Cursor cursor_C = db.query("scale", new String[] { "id", "user",
				"uuid", "data_date", "data_time", "weight_value", "bmi_value",
				"bodyfat_value", "water_value", "muscle_value", "bone_value",
				"bmr_value", "amr_value", "comment", "ordering", "unique_code",
				"manual", "update_time", "sync", "edit" },
				"unique_code LIKE ?", new String[] { "%" + key + "%" }, null,
				null, "unique_code DESC");

		// Next unique code number: highest existing one plus one, at least 2000
		if (cursor_C.moveToFirst()) {
			while (!cursor_C.isAfterLast()) {
				comparator = Integer.valueOf(cursor_C.getString(15).substring(
						cursor_C.getString(15).indexOf("-") + 1));
				if (comparator > CurPointer) {
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}

		if (CurPointer < 2000) {
			CurPointer = 2000;
		} else {
			CurPointer++;
		}
		cursor_C.close();
		
		values.put("unique_code", key + "-" + CurPointer);

		// Data Store
		values.put("sync", 0);
		values.put("edit", "0");

		values.put("manual", 0);

		db.insert("scale", null, values);

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public ArrayList<Data_Scale> getScaleData(String Date, String UUID) {

		ArrayList<Data_Scale> dataset = new ArrayList<Data_Scale>();
		Data_Scale onedata;

		// Open Database
		SQLiteDatabase db = this.getReadableDatabase();

		// Query the user's scale list of one day
		Cursor cursor = db
				.query("scale",
						new String[] { "id", "user", "uuid", "data_date",
								"data_time", "weight_value", "bmi_value",
								"bodyfat_value", "water_value", "muscle_value",
								"bone_value", "bmr_value", "amr_value",
								"comment", "ordering" },
						"data_date LIKE ? AND uuid =? ",
						new String[] { Date + "%", UUID }, null, null,
						"ordering DESC");

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				// The constructor takes the columns in its own order, not the projection order, so
				// any change to the projection needs every index here rechecked.
				onedata = new Data_Scale(cursor.getString(2), cursor.getInt(1),
						cursor.getString(3), cursor.getString(4),
						cursor.getInt(9), cursor.getInt(10), cursor.getInt(5),
						cursor.getInt(7), cursor.getInt(8), cursor.getInt(11),
						cursor.getInt(12), cursor.getInt(6));
				onedata.setComment(cursor.getString(13));
				onedata.setPrimary_Key(cursor.getInt(0));
				dataset.add(onedata);

				cursor.moveToNext();
			}
		}
		cursor.close();
		return dataset;
	}
}
