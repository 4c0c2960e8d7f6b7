package com.gardenia.stayfit.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.gardenia.stayfit.watch.BLEwatch_lap;
import com.gardenia.stayfit.watch.BLEwatch_point;
import com.gardenia.stayfit.watch.BLEwatch_summary;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLite helper for scale users in scale_user, watch workout summaries and laps, and one point
 * table per workout start time.
 */
public class DatabaseHandler extends SQLiteOpenHelper
{
	
	public void ScaleUser_CreateData(ArrayList<HashMap<String, String>> dataset, String Scale_Name)
	{
		int UpdateResult;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		
		for (HashMap<String, String> data : dataset)
		{
			values = new ContentValues();
			values.put("name", data.get("Name"));
			values.put("uuid", data.get("UUID"));
			values.put("root", data.get("Root"));
			values.put("level", data.get("Level"));
			values.put("height", data.get("Height"));
			values.put("birthday", data.get("Birth"));
			values.put("gender", data.get("Gender"));
			values.put("scale", Scale_Name);
			
			// Upsert by uuid: every row with this uuid is updated, and a row is inserted only when
			// none exists. An update keeps the stored user_no; only an insert sets it to "0".
			UpdateResult = db.update("scale_user", values, "uuid =? ", new String[] { data.get("UUID") });
			Log.d("Aldi_Debug", "Check Update Time ? " + UpdateResult);
			if (UpdateResult == 0)
			{
				values.put("user_no", "0");
				db.insert("scale_user", null, values);
			}
		}
	}
	
	public void ScaleUser_CreateData_NoUserNo(ArrayList<HashMap<String, String>> dataset, String Scale_Name)
	{
		int UpdateResult;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		
		for (HashMap<String, String> data : dataset)
		{
			values = new ContentValues();
			values.put("name", data.get("Name"));
			values.put("uuid", data.get("UUID"));
			values.put("root", data.get("Root"));
			values.put("level", data.get("Level"));
			values.put("height", data.get("Height"));
			values.put("birthday", data.get("Birth"));
			values.put("gender", data.get("Gender"));
			values.put("scale", Scale_Name);
			

			UpdateResult = db.update("scale_user", values, "uuid =? ", new String[] { data.get("UUID") });
			if (UpdateResult == 0)
			{
				// Unlike ScaleUser_CreateData, an inserted row gets no user_no value here.
				db.insert("scale_user", null, values);
			}
		}
	}
	
	public void ScaleUser_SettingRootChange(String Name, String Height, String Birth, String Gender)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", Name);
		values.put("height", Height);
		values.put("birthday", Birth);
		values.put("gender", Gender);
		
		// Applies to every row marked root "Y", whatever its scale.
		db.update("scale_user", values, "root =? ", new String[] { "Y" });
	}
	
	public void ScaleUser_UpdateUserNo(String UUID, int No)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		values = new ContentValues();
		values.put("user_no", No);
		// This overload also detaches the user from any scale by setting "---".
		values.put("scale", "---");
		db.update("scale_user", values, "uuid =? ", new String[] { UUID });
	}
	
	public void ScaleUser_UpdateUserName(String UUID, String Name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		values = new ContentValues();
		values.put("name", Name);
		db.update("scale_user", values, "uuid =? ", new String[] { UUID });
	}
	
	public void ScaleUser_UpdateUserNo(String UUID, int No, String Scale)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		values = new ContentValues();
		values.put("user_no", No);
		values.put("scale", Scale);
		db.update("scale_user", values, "uuid =? ", new String[] { UUID });
	}
	
	public ArrayList<HashMap<String, String>> ScaleUser_ReadData(String Scale_Name)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		ArrayList<HashMap<String, String>> UserList = new ArrayList<HashMap<String, String>>();
		
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		// LIKE makes % and _ in Scale_Name act as wildcards, and SQLite matches ASCII letters
		// case-insensitively.
		String selections = "scale LIKE ? ";
		String[] selectionArgs = { Scale_Name };
		String groupBy = null;
		String having = null;
		String orderBy_flag = "id ASC";
		HashMap<String, String> OneData; 
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast())
			{
				OneData = new HashMap<String, String>();
				OneData.put("PrimaryKey", String.valueOf(cursor.getInt(0)));
				OneData.put("Name", cursor.getString(1));
				OneData.put("UUID", cursor.getString(2));
				OneData.put("Root", cursor.getString(3));
				OneData.put("Level", cursor.getString(4));
				OneData.put("Height", cursor.getString(5));
				OneData.put("Birth", cursor.getString(6));
				OneData.put("Gender", cursor.getString(7));
				OneData.put("Number", String.valueOf(cursor.getString(8)));
				OneData.put("Scale", cursor.getString(9));
				
				// Ordering rule: the first row goes in as read. Any later root "Y" row goes to the
				// front, a row whose height is not "---" goes to index 1, and all others are
				// appended.
				if (UserList.size() == 0)
				{UserList.add(OneData);}
				else
				{
					if (cursor.getString(3).equals("Y"))
					{UserList.add(0, OneData);}
					else
					{
						if (!cursor.getString(5).equals("---"))
						{UserList.add(1, OneData);}
						else
						{UserList.add(OneData);}
					}
				}

				cursor.moveToNext();
			}
		}
		cursor.close();

		return UserList;
	}//ScaleUser_ReadData
	
	public HashMap<String, String> ScaleUser_ReadData_Key(String Key)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "id = ? ";
		String[] selectionArgs = { Key };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		HashMap<String, String> OneData = new HashMap<String, String>(); 
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			// Only the last matching row is kept. With no match an empty map is returned.
			while (!cursor.isAfterLast())
			{
				OneData = new HashMap<String, String>();
				OneData.put("PrimaryKey", String.valueOf(cursor.getInt(0)));
				OneData.put("Name", cursor.getString(1));
				OneData.put("UUID", cursor.getString(2));
				OneData.put("Root", cursor.getString(3));
				OneData.put("Level", cursor.getString(4));
				OneData.put("Height", cursor.getString(5));
				OneData.put("Birth", cursor.getString(6));
				OneData.put("Gender", cursor.getString(7));
				OneData.put("Number", String.valueOf(cursor.getString(8)));
				OneData.put("Scale", cursor.getString(9));
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		return OneData;
	}
	
	public void ScaleUser_NewScale(String UUID)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		values = new ContentValues();
		values.put("user_no", 0);
		values.put("scale", "---");
		// SQL != never matches NULL, so rows whose scale is NULL stay unchanged. Every other row
		// not on this scale gets user number 0 and scale "---".
		db.update("scale_user", values, "scale != ? ", new String[] { UUID });
	}
	
	public HashMap<String, String> ScaleUser_ReadData_Root()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "root = ? ";
		String[] selectionArgs = { "Y" };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		HashMap<String, String> OneData = new HashMap<String, String>(); 
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			// If several rows are root "Y", only the last one read is returned. With none, the map
			// is empty.
			while (!cursor.isAfterLast())
			{
				OneData = new HashMap<String, String>();
				OneData.put("PrimaryKey", String.valueOf(cursor.getInt(0)));
				OneData.put("Name", cursor.getString(1));
				OneData.put("UUID", cursor.getString(2));
				OneData.put("Root", cursor.getString(3));
				OneData.put("Level", cursor.getString(4));
				OneData.put("Height", cursor.getString(5));
				OneData.put("Birth", cursor.getString(6));
				OneData.put("Gender", cursor.getString(7));
				OneData.put("Number", String.valueOf(cursor.getString(8)));
				OneData.put("Scale", cursor.getString(9));
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		return OneData;
	}
	
	public void ScaleUset_UpdateData(ArrayList<HashMap<String, String>> dataset)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		
		for (HashMap<String, String> data : dataset)
		{
			values = new ContentValues();
			values.put("name", data.get("Name"));
			values.put("uuid", data.get("UUID"));
			values.put("root", data.get("Root"));
			values.put("level", data.get("Level"));
			values.put("height", data.get("Height"));
			values.put("birthday", data.get("Birth"));
			
			// Gender, scale and user_no are left untouched, and a uuid with no row is skipped
			// rather than inserted.
			db.update("scale_user", values, "uuid =? ", new String[] { data.get("UUID") });
		}
	}
	
	public void ScaleUser_DeleteData(String UUID)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("scale_user", "uuid =? ", new String[] { UUID });
	}
	
	public void ScaleUser_DeleteData_S(String Scale)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("scale_user", "scale =? ", new String[] { Scale });
	}
	
	public String ScaleUser_ReadListName(String UUID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "uuid = ? ";
		String[] selectionArgs = { UUID };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		// Returns "" when no row has this uuid.
		if (cursor.moveToFirst())
		{
			if (!cursor.isAfterLast())
			{
				String result = cursor.getString(1);
				cursor.close();
				return result;
			}
			else
			{cursor.close();return "";}
		}
		else
		{cursor.close();return "";}
	}
	
	public String ScaleUser_ReadRootUser(String UUID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "uuid = ? ";
		String[] selectionArgs = { UUID };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			if (!cursor.isAfterLast())
			{
				String result = cursor.getString(3);
				cursor.close();
				return result;
			}
			else
			{cursor.close();return "";}
		}
		else
		{cursor.close();return "";}
		
	}

	public String ScaleUser_ReadListAge(String UUID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "uuid = ? ";
		String[] selectionArgs = { UUID };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			if (!cursor.isAfterLast())
			{
				String result = cursor.getString(6);
				cursor.close();
				return result;
			}
			else
			{cursor.close();return "";}
		}
		else
		{cursor.close();return "";}
	}
	
	public boolean ScaleUser_ReadListGender(String UUID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "uuid = ? ";
		String[] selectionArgs = { UUID };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			if (!cursor.isAfterLast())
			{
				String gender = cursor.getString(7);
				cursor.close();
				// Only "M" gives true. A uuid with no row also returns true.
				return gender.equals("M");
			}
			else
			{cursor.close();return true;}
		}
		else
		{cursor.close();return true;}
	}
	
	public String ScaleUser_ReadListHeight(String UUID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "uuid = ? ";
		String[] selectionArgs = { UUID };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			if (!cursor.isAfterLast())
			{
				String result = cursor.getString(5);
				cursor.close();
				return result;
			}
			else
			{cursor.close();return "";}
		}
		else
		{cursor.close();return "";}
	}
	
	public int ScaleUser_ReadListAvailable(String UUID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		// LIKE treats % and _ in UUID as wildcards, so the count can include rows with other
		// uuids.
		String selections = "uuid LIKE ? ";
		String[] selectionArgs = { UUID };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		int counter = 0;
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast())
			{
				counter ++;
				cursor.moveToNext();
			}
		}
		cursor.close();
		return counter;
	}
	
	public void CreateGPSSummaryTable()
	{
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			// Tables are created only if absent. Any exception here is caught and discarded, so
			// callers get no failure signal.
			db.execSQL("CREATE TABLE IF NOT EXISTS gpswatch_summary(id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,start_time INTEGER,distance REAL,spd REAL,duration INTEGER,calories TEXT,start_time_string TEXT, unique_code TEXT, manual INTEGER, hr TEXT,hr_max TEXT,hr_high INTEGER,hr_low INTEGER,ver TEXT,sync INTEGER, edit TEXT, hr_nor INTEGER, comment TEXT )");
			db.execSQL("CREATE TABLE IF NOT EXISTS gpswatch_lap(id INTEGER PRIMARY KEY,start_time TEXT,number INTEGER,distance REAL,duration INTEGER,speed REAL,pace REAL,lat REAL,lon REAL,calories REAL,hr INTEGER)");
		}
		catch (Exception e)
		{}
	}
	
	public void CreateGPSWatchSummary(BLEwatch_summary data, String key)
	{
		
		int comparator;
		int CurPointer = 0;
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", data.getType());
		values.put("start_time", data.getStartTime());
		values.put("distance", data.getdistance());
		values.put("duration", data.getduration());
		values.put("calories", data.getcalories());
		values.put("start_time_string", data.getStartTime_S());
		values.put("spd", data.getSpeed());
		values.put("hr", data.getHeartRate());
		values.put("hr_max", data.getHeartRate_max());
		values.put("hr_nor", data.getHeartRate_N());
		values.put("hr_high", data.getHeartRate_H());
		values.put("hr_low", data.getHeartRate_L());
		values.put("ver", data.getVersion());
		values.put("sync", 0);
		values.put("edit", "0");
		values.put("manual", 0);
		values.put("comment", data.getComment());
		
		final String table_name = "gpswatch_summary";
		String[] columns = {"id","type","start_time","distance","spd","duration","calories","start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver","sync","edit","hr_nor","comment"};
		String selections = "unique_code LIKE ?";
		// The key is wrapped in % wildcards, so any code that merely contains the key also counts
		// toward the highest suffix.
		String[] selectionArgs = { "%" + key + "%" };
		String groupBy = null;
		String having = null;
		String orderBy_flag = "unique_code DESC";
		
		// Every match is scanned for the maximum, so the DESC text ordering is not relied on.
		Cursor cursor_C = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		
		// Find the highest sequence number after "-" among existing codes for this key
		if (cursor_C.moveToFirst())
		{
			while (!cursor_C.isAfterLast())
			{
				// Everything after the first "-" must parse as an int, or Integer.valueOf throws.
				// A code with no "-" is parsed whole, because indexOf gives -1 and substring then
				// starts at 0.
				comparator = Integer.valueOf(cursor_C.getString(8).substring(cursor_C.getString(8).indexOf("-") + 1));
				if (comparator > CurPointer)
				{CurPointer = comparator;}
				cursor_C.moveToNext();
			}
		}
		// Numbering starts at 2000 and otherwise follows the highest suffix found. For example,
		// existing "K-2000" and "K-2003" give "K-2004", and no match gives "K-2000".
		if (CurPointer < 2000)
		{CurPointer = 2000;}
		else
		{CurPointer += 1;}
		cursor_C.close();
		
		values.put("unique_code", key + "-" + CurPointer);
		db.insert("gpswatch_summary", null, values);
	}
	
	public void SyncFinishGPSData(BLEwatch_summary data)
	{
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("sync", 1);
		values.put("edit", "0");
		
		// Marks one summary as synced and unedited, matched by its primary key.
		db.update("gpswatch_summary", values, "id=?", new String[] { String.valueOf(data.getPrimaryKey()) });
	}
	
	public void sync_createGPSData(ArrayList<BLEwatch_summary> dataset, String ID)
	{
		int UpdateResult;

		SQLiteDatabase db = this.getWritableDatabase();
		// One ContentValues is reused for every summary. Each pass overwrites the same keys, so
		// nothing from the previous summary carries over.
		ContentValues values = new ContentValues();
		
		String TableName = "";
		String Create_second_table = "";
		
		for (BLEwatch_summary data : dataset)
		{
			
			// Each summary's upsert is its own transaction and is committed before its point and
			// lap tables are written.
			db.beginTransactionNonExclusive();
			
			values.put("type", data.getType());
			values.put("start_time", data.getStartTime());
			values.put("distance", data.getdistance());
			values.put("duration", data.getduration());
			values.put("calories", data.getcalories());
			values.put("start_time_string", data.getStartTime_S());
			values.put("spd", data.getSpeed());
			values.put("hr", data.getHeartRate());
			values.put("hr_max", data.getHeartRate_max());
			values.put("hr_nor", data.getHeartRate_N());
			values.put("hr_high", data.getHeartRate_H());
			values.put("hr_low", data.getHeartRate_L());
			values.put("ver", data.getVersion());
			values.put("unique_code", data.getUniqueCode());
			values.put("sync", 1);
			values.put("edit", "0");
			values.put("manual", 0);
			values.put("comment", data.getComment());
			
			final String table_name = "gpswatch_summary";
			final String selections = "unique_code =? ";
			final String selections_time = "start_time_string = ?";

			UpdateResult = db.update(table_name, values, selections, new String[] { data.getUniqueCode() });
			Log.d("DebugMessage", "Write to database HR A: " + UpdateResult + "   " + data.getUniqueCode() + "  " + ID);
			// Retry with the code stripped of the "ID-" prefix
			if (UpdateResult == 0)
			{
				if (data.getUniqueCode().startsWith(ID))
				{
					// Retries with the ID and one separator character stripped. For example, ID
					// "AB" and code "AB-2001" update the row stored as "2001".
					UpdateResult = db.update(table_name, values, selections, 
							new String[] { data.getUniqueCode().substring(ID.length() + 1, data.getUniqueCode().length())});
					
				}
			}
			Log.d("DebugMessage", "Write to database HR B: " + UpdateResult + "   " + data.getUniqueCode() + "  " + ID);
			
			
			String[] columns = { "id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment" };
			String[] selectionArgs_time = { data.getStartTime_S() };
			String groupBy = null;
			String having = null;
			String orderBy_flag = "start_time DESC";
			
			Cursor cursor = db.query(table_name, columns, selections_time, selectionArgs_time, groupBy, having, orderBy_flag);
			Log.d("DebugMessage", "Write to database : " + data.getStartTime_S() + "  " + UpdateResult + "  " + cursor.getCount());

			// A new row is inserted only when neither form of the code matched and no row has the
			// same start_time_string.
			if (UpdateResult == 0)
			{
				if (cursor.getCount() == 0)
				{
					values.put("sync", 1);
					values.put("manual", 0);
					db.insert(table_name, null, values);
				}
			}
			
			db.setTransactionSuccessful();
     		db.endTransaction();
     		
			// Per-session table name built from the start time text, e.g. "YYYY-MM-DD hh:mm:ss"
			// becomes "gps_second_YYYY_MM_DD_hh_mm_ss" before quoting.
			TableName = quoteIdentifier("gps_second_" + data.getStartTime_S().replace("-", "_").replace(" ", "_").replace(":", "_"));
			
			//Create table to store each second's point
			
			db.execSQL("DROP TABLE IF EXISTS " + TableName);
			
			// Together with the drop above, each sync replaces every stored point for that start
			// time. This DDL runs outside the transactions.
			Create_second_table = "CREATE TABLE IF NOT EXISTS " + TableName + 
					"(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL,alt INTEGER)";
			db.execSQL(Create_second_table);

			db.beginTransactionNonExclusive();
			
			for (BLEwatch_point seconddata : data.GetPoint_Dataset())
			{
				ContentValues values_second = new ContentValues();
				values_second.put("second_index",seconddata.getdistance());
				values_second.put("hr",seconddata.getHeartRate());
				values_second.put("speed",seconddata.getSpeed());
				values_second.put("lat",seconddata.getLatitude());
				values_second.put("lon",seconddata.getLongitude());
				values_second.put("alt",seconddata.getAltitude());
				
				db.insert(TableName, null, values_second);
			}
			
			db.setTransactionSuccessful();
     		db.endTransaction();
			
     		//Delete "gpswatch_lap"'s old dataset. 
     		if (data.GetLap_Dataset().size() > 0)
			{
     			// Old laps are removed only when new laps arrive, so an empty lap list keeps the
     			// stored laps.
     			db.delete("gpswatch_lap", "start_time=?", new String[] { data.getStartTime_S() });
			}
     		//Insert lap dataset
     		db.beginTransactionNonExclusive();
			for (BLEwatch_lap oneLap : data.GetLap_Dataset())
			{CreateGPSLapData(oneLap);}
			db.setTransactionSuccessful();
     		db.endTransaction();                                  	
		}
		
	}
	
	private static String quoteIdentifier(String name)
	{
		// Embedded double quotes are doubled, e.g. a"b becomes "a""b", so the name stays a single
		// identifier.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
}
