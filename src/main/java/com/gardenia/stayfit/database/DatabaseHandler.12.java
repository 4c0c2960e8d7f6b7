package com.gardenia.stayfit.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.gardenia.stayfit.hrm.fileformat.WorkoutData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * This counts the rows inserted by sync_createHRData over the life of this handler and is used
	 * only in log output.
	 */
	private int Counter = 0 ;
	
	/**
	 * Embedded double quotes are doubled so the name stays one quoted identifier, e.g. a"b becomes
	 * "a""b", and the spaces or punctuation in a start-time-based name cannot end it early.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * This creates the per-day minute table for the day of `second`, in milliseconds, using the
	 * device's default time zone. With timezone false it always targets the plain day table.
	 */
	public void Analog_MinuteDataTableCreate(long second , boolean timezone ){
		if( timezone == false)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransactionNonExclusive();
			Calendar data_time = Calendar.getInstance();
			data_time.setTimeInMillis(second);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
			String CREATE_TABLE_MINUTE_2 = "CREATE TABLE IF NOT EXISTS " + "Analog_minute_data" + "_" + sdf.format(data_time.getTime())
					+ " (id INTEGER PRIMARY KEY,"
					+ "WB_ID TEXT,"
					+ "date_time Integer,"
					+ "type INTEGER,"
					+ "distance INTEGER,"
					+ "move INTEGER,"
					+ "calories INTEGER,"
					+ "sleep INTEGER,"
					+ "active INTEGER,"
					+ "sync INTEGER,"
					+ "edit TEXT" + " )" ;
			db.execSQL(CREATE_TABLE_MINUTE_2);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransactionNonExclusive();
			Calendar data_time = Calendar.getInstance();
			data_time.setTimeInMillis(second);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
			String TableName = "Analog_minute_data" + "_" + sdf.format(data_time.getTime());
			// An existing but empty day table is reused as is. Only a day table that holds rows
			// sends the data to a new suffixed table.
			if (isTableExists(TableName))
			{
				if (isTableEmpty(TableName) == false)
				{
					// Append the first free numeric suffix (_0, _1, ...) to the table name
					int TableNumber = 0 ; 
					TableName = TableName + "_" ;
					TableName = TableName + TableNumber ;
					while ( isTableExists(TableName) )
					{
						// This strips back to the last '_' and appends the next number, e.g. _0
						// then _1 then _2, until a name is free.
						TableName = TableName.substring(0, TableName.lastIndexOf("_") + 1) ;
						TableNumber ++ ;
						TableName = TableName + TableNumber ;
					}
					
				}
				
			}
			
			String CREATE_TABLE_MINUTE_2 = "CREATE TABLE IF NOT EXISTS " + TableName 
					+ " (id INTEGER PRIMARY KEY,"
					+ "WB_ID TEXT,"
					+ "date_time Integer,"
					+ "type INTEGER,"
					+ "distance INTEGER,"
					+ "move INTEGER,"
					+ "calories INTEGER,"
					+ "sleep INTEGER,"
					+ "active INTEGER,"
					+ "sync INTEGER,"
					+ "edit TEXT" + " )" ;
			db.execSQL(CREATE_TABLE_MINUTE_2);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	
	/**
	 * This follows the same naming rules as Analog_MinuteDataTableCreate, with the prefix
	 * "minute".
	 */
	public void MinuteDataTableCreate(long second , boolean timezone ){
		if( timezone == false)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransactionNonExclusive();
			Calendar data_time = Calendar.getInstance();
			data_time.setTimeInMillis(second);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
			String CREATE_TABLE_MINUTE_2 = "CREATE TABLE IF NOT EXISTS " + "minute" + "_" + sdf.format(data_time.getTime())
					+ " (id INTEGER PRIMARY KEY,"
					+ "WB_ID TEXT,"
					+ "date_time Integer,"
					+ "type INTEGER,"
					+ "distance INTEGER,"
					+ "move INTEGER,"
					+ "calories INTEGER,"
					+ "sleep INTEGER,"
					+ "active INTEGER,"
					+ "sync INTEGER,"
					+ "edit TEXT" + " )" ;
			db.execSQL(CREATE_TABLE_MINUTE_2);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransactionNonExclusive();
			Calendar data_time = Calendar.getInstance();
			data_time.setTimeInMillis(second);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
			String TableName = "minute" + "_" + sdf.format(data_time.getTime());
			if (isTableExists(TableName))
			{
				if (isTableEmpty(TableName) == false)
				{
					// Append the first free numeric suffix (_0, _1, ...) to the table name
					int TableNumber = 0 ; 
					TableName = TableName + "_" ;
					TableName = TableName + TableNumber ;
					while ( isTableExists(TableName) )
					{
						TableName = TableName.substring(0, TableName.lastIndexOf("_") + 1) ;
						TableNumber ++ ;
						TableName = TableName + TableNumber ;
					}
					
				}
				
			}
			
			String CREATE_TABLE_MINUTE_2 = "CREATE TABLE IF NOT EXISTS " + TableName 
					+ " (id INTEGER PRIMARY KEY,"
					+ "WB_ID TEXT,"
					+ "date_time Integer,"
					+ "type INTEGER,"
					+ "distance INTEGER,"
					+ "move INTEGER,"
					+ "calories INTEGER,"
					+ "sleep INTEGER,"
					+ "active INTEGER,"
					+ "sync INTEGER,"
					+ "edit TEXT" + " )" ;
			db.execSQL(CREATE_TABLE_MINUTE_2);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	
	public void sync_createHRData(ArrayList<SummaryData> dataset , String ID)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		for (SummaryData data : dataset)
		{
			db.beginTransactionNonExclusive();
			values.put("type", data.getType()); // TYPE
			values.put("start_time", data.getStartDate()); // START TIME IN TIME MILLISEC
			values.put("distance", data.getDistance()); // DISTANCE
			values.put("duration", data.getDuration()); // DURATION
			values.put("calories", data.getCalories()); // CALORIES
			values.put("start_time_string", data.getStartTime()); // START TIME IN TIME STRING
			values.put("hr_vhigh",data.getHR_Vhigh());
			values.put("hr_high",data.getHR_High());	
			values.put("hr_low",data.getHR_Low());	
			values.put("hr_vlow",data.getHR_Vlow());	
			values.put("unique_code" , data.get_uniqueCode() );
			values.put("edit", data.getHeartRate());
			values.put("comment", data.getComment());
			
			// The row is matched first by unique_code. A new row is inserted only when no row was
			// updated and no row shares start_time_string. When a row with the same start time
			// exists under another code, nothing is written for this summary.
			int UpdateResult = db.update("chest_summary", values, "unique_code =? ",new String[] {data.get_uniqueCode()});
			Log.d("DebugMessage","Check Value HR A: " + UpdateResult + "  " + data.get_uniqueCode());
			Cursor cursor = db.query("chest_summary", new String[] {
	                "id", "type", "start_time",
	                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual" , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time_string = ?",
	                new String[] { data.getStartTime() }, null, null, null);	    
			Log.d("DebugMessage","Check Value HR C: " + UpdateResult);
			if (UpdateResult == 0)
			{
				if (cursor.getCount() == 0)
				{
					Counter ++ ;
				    Log.d("DebugMessage","Check Value Record number : " + Counter );
				    db.beginTransactionNonExclusive();
				    // values is shared by all iterations, so once sync and manual are set here
				    // they also go into the updates and inserts of later summaries in the same
				    // call.
				    values.put("sync", 1); // SYNC = 1 
				    values.put("manual", 0);
				    db.insert("chest_summary", null, values);
				    db.setTransactionSuccessful();
				    db.endTransaction();
				}
				else
				{
					Log.d("DebugMessage","Check Value HR D Same Time Stamp");
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			
		    // The table name is the start time string with '-', ' ' and ':' turned into '_'. Other
		    // methods build the same name the same way, so the start time string must stay stable
		    // for the table to be found.
		    String TableName = "chest_second_" + data.getStartTime().replace("-", "_").replace(" ", "_").replace(":", "_");
			// The per-second table is dropped and rebuilt, so after a sync it holds exactly this
			// summary's points and nothing from earlier syncs.
			db.execSQL("DROP TABLE IF EXISTS "+ quoteIdentifier(TableName));
		    String Create_second_table = "CREATE TABLE IF NOT EXISTS " + quoteIdentifier(TableName) +
		    				"(id INTEGER PRIMARY KEY,"
		    				+ "second_index INTEGER,"
		    				+ "speed REAL,"
		    				+ "elevation REAL,"
		    				+ "hr INTEGER,"
		    				+ "lat REAL,"
		    				+ "lon REAL)";
		    db.execSQL(Create_second_table);
			db.beginTransactionNonExclusive();
			for( WorkoutData seconddata : data.GetPoint_Dataset()){
				ContentValues values_second = new ContentValues();
				values_second.put("second_index",seconddata.getIndex());
				values_second.put("speed", seconddata.getSpeed());
				values_second.put("elevation",seconddata.getElevate());
				values_second.put("hr", seconddata.getHeartRate());
				values_second.put("lat",seconddata.getLatitude());
				values_second.put("lon",seconddata.getLongitude());
				db.execSQL(Create_second_table);
				db.insert(quoteIdentifier(TableName), null, values_second);
			}
			db.setTransactionSuccessful();
			db.endTransaction();	
		
			// Laps are removed by the first lap's start time before being written again, so
			// repeated syncs do not duplicate them. With an empty lap list the stored laps are
			// kept.
			if( data.GetLap_Dataset().size() > 0){
				db.delete( "chest_lap" , "start_time=?", new String[] { ((LapData)data.GetLap_Dataset().get(0)).getStartDate() }); // Delete the existing laps of this start time
			}
			db.beginTransactionNonExclusive();
			for( LapData oneLap : data.GetLap_Dataset())
			{
				CreateChestLapData(oneLap);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			
		}
	}
	
	/**
	 * This inserts a summary only when no row has the same start_time_string. It then creates an
	 * empty per-second table for it and marks the row unsynced (sync 0).
	 */
	public void sync_createHRDataT(SummaryData data , String key)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("type", data.getType()); // TYPE
		values.put("start_time", data.getStartDate()); // START TIME IN TIME MILLISEC
		values.put("distance", data.getDistance()); // DISTANCE
		values.put("duration", data.getDuration()); // DURATION
		values.put("calories", data.getCalories()); // CALORIES
		values.put("start_time_string", data.getStartTime()); // START TIME IN TIME STRING
		values.put("hr_vhigh",data.getHR_Vhigh());
		values.put("hr_high",data.getHR_High());	
		values.put("hr_low",data.getHR_Low());	
		values.put("hr_vlow",data.getHR_Vlow());	
		values.put("edit", data.getHeartRate());
		values.put("sync", 0); // SYNC = 0 
	    values.put("manual", 0);
			
		Cursor cursor_C = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual" , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "unique_code LIKE ?",
                new String[] { "%"+key+"%" }, null, null, "unique_code DESC");
		// Next unique code number: highest existing suffix + 1, starting at 2000
		int CurPointer = 0 ;
		if (cursor_C.moveToFirst())
        {
            // Every row is scanned because the DESC order is text order, not numeric. For example,
            // existing codes key-2000 and key-2003 give key-2004, no match gives key-2000, and a
            // highest suffix below 2000 such as key-5 also gives key-2000.
            while (!cursor_C.isAfterLast()){
            	// The code is read as the text after the first '-', so a key that itself contains
            	// '-' yields a non-numeric tail and Integer.valueOf throws NumberFormatException.
            	// Codes of other keys that contain this key also match the LIKE pattern and count
            	// toward the maximum.
            	int comparator = Integer.valueOf(cursor_C.getString(7).substring( cursor_C.getString(7).indexOf("-") + 1 ));
            	if (comparator > CurPointer){CurPointer = comparator;};
            	cursor_C.moveToNext();
            }
        }
		if (CurPointer < 2000){CurPointer = 2000 ; }else{ CurPointer = CurPointer + 1 ;}
		cursor_C.close();
		values.put("unique_code" , key + "-" + CurPointer );
		values.put("comment", data.getComment());
		
		Cursor cursor = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual" , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time_string = ?",
                new String[] { data.getStartTime() }, null, null, null);	    
		if (cursor.getCount() == 0)
		{
		    db.insert("chest_summary", null, values);
		    
		    String TableName = "chest_second_" + data.getStartTime().replace("-", "_").replace(" ", "_").replace(":", "_");
		    String Create_second_table = "CREATE TABLE IF NOT EXISTS " + quoteIdentifier(TableName) +
	    				"(id INTEGER PRIMARY KEY,"
	    				+ "second_index INTEGER,"
	    				+ "speed REAL,"
	    				+ "elevation REAL,"
	    				+ "hr INTEGER,"
	    				+ "lat REAL,"
	    				+ "lon REAL)";
		    db.execSQL(Create_second_table);
		}
		
	}
	
	
	public void sync_createHRData(SummaryData data , String Date)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();		
		values.put("type", data.getType()); // TYPE
		values.put("start_time", data.getStartDate()); // START TIME IN TIME MILLISEC
		values.put("distance", data.getDistance()); // DISTANCE
		values.put("duration", data.getDuration()); // DURATION
		values.put("calories", data.getCalories()); // CALORIES
		values.put("start_time_string", data.getStartTime()); // START TIME IN TIME STRING
		values.put("hr_vhigh",data.getHR_Vhigh());
		values.put("hr_high",data.getHR_High());	
		values.put("hr_low",data.getHR_Low());	
		values.put("hr_vlow",data.getHR_Vlow());	
		values.put("edit", data.getHeartRate());
		values.put("sync", 0); // SYNC = 0 
		values.put("manual", 0);
		values.put("comment", data.getComment());
			
		Cursor cursor = db.query("chest_summary", new String[] {
				"id", "type", "start_time",
				"distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual" , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time_string = ?",
				new String[] { data.getStartTime() }, null, null, null);
		// Date is the stored start_time_string. The edit goes ahead only when the new start time
		// is unused or unchanged, which keeps the rename from hitting an existing table.
		if (cursor.getCount() == 0 || Date.equals(data.getStartTime()))
		{
			db.update("chest_summary", values, "start_time_string =? ",new String[] {Date});
		    String TableName = "chest_second_" + data.getStartTime().replace("-", "_").replace(" ", "_").replace(":", "_");
		    String OldTableName = "chest_second_" + Date.replace("-", "_").replace(" ", "_").replace(":", "_");
		    
		    db.beginTransactionNonExclusive();
		    try 
		    {
		    	// With an unchanged start time the per-second table already has the right name and
		    	// renaming would fail, so the rename is skipped.
		    	if (!Date.equals(data.getStartTime()))
		    	{
		    		db.execSQL("ALTER TABLE " + quoteIdentifier(OldTableName) + " RENAME TO " + quoteIdentifier(TableName) + ";");
		    	}
			    db.setTransactionSuccessful();
		    } 
		    finally 
		    {
		      db.endTransaction();
		    }
		    ContentValues Lapvalues = new ContentValues(); 
		    Lapvalues.put("start_time", data.getStartTime());
		    // Laps are keyed by the start time string, so they are moved to the new start time to
		    // stay linked to the summary.
		    db.update("chest_lap", Lapvalues, "start_time =? ",new String[] {Date});
		}
	}
	
	/****************************************************************/
	/*                                                              */
	/*   Chest HR                                                   */
	/*                                                              */
	/****************************************************************/

	public void CreateChestSummary(SummaryData data , String key)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("type", data.getType()); // TYPE
		values.put("start_time", data.getStartDate()); // START TIME IN TIME MILLISEC
		values.put("distance", data.getDistance()); // DISTANCE
		values.put("duration", data.getDuration()); // DURATION
		values.put("calories", data.getCalories()); // CALORIES
		values.put("start_time_string", data.getStartTime()); // START TIME IN TIME STRING
		values.put("hr_vhigh",data.getHR_Vhigh());
		values.put("hr_high",data.getHR_High());	
		values.put("hr_low",data.getHR_Low());	
		values.put("hr_vlow",data.getHR_Vlow());	
		values.put("sync", 0); // SYNC = 0 
		values.put("edit", "0");
		values.put("manual", 0);
		values.put("comment", data.getComment());
			
		// Summaries created here always start unsynced (sync 0), with edit "0" and manual 0.
		Cursor cursor_C = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual"  , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "unique_code LIKE ?",
                new String[] { "%"+key+"%" }, null, null, "unique_code DESC");
		// Next unique code number: highest existing suffix + 1, starting at 2000
		int CurPointer = 0 ;
		if (cursor_C.moveToFirst())
        {
            while (!cursor_C.isAfterLast()){
            	int comparator = Integer.valueOf(cursor_C.getString(7).substring( cursor_C.getString(7).indexOf("-") + 1 ));
            	if (comparator > CurPointer){CurPointer = comparator;};
            	cursor_C.moveToNext();
            }
        }
		if (CurPointer < 2000){CurPointer = 2000 ; }else{ CurPointer = CurPointer + 1 ;}
		cursor_C.close();
		values.put("unique_code" , key + "-" + CurPointer );
		
		db.insert("chest_summary", null, values);
		
	}
	
	
	
	public ArrayList<SummaryData> getChestSyncData()
	{
		ArrayList<SummaryData> DataSet = new ArrayList<SummaryData>() ;
		ArrayList<SummaryData> SearchSet = new ArrayList<SummaryData>() ;
		SQLiteDatabase db = this.getReadableDatabase();
		// `LIKE '%'` matches any non-NULL value, so rows with a NULL start_time are left out. Only
		// rows with sync 0 are returned, newest start_time first.
		Cursor cursor = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual"  , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time LIKE ? AND sync LIKE ? AND sync =?",
                new String[] { "%" , "%" , "0" }, null, null, "start_time DESC");
		if (cursor.moveToFirst())
        {
			while (!cursor.isAfterLast()){
                    SummaryData onesummary = new SummaryData(cursor.getInt(1), cursor.getLong(2), 
                    							cursor.getDouble(3), cursor.getInt(4), cursor.getString(5) , cursor.getString(6) );
                    
                    onesummary.setPrimaryKey(String.valueOf(cursor.getInt(0)));
                    if (cursor.getString(7) != null) {  onesummary.setUniqueCode(cursor.getString(7)); }
                    onesummary.setHR_Vhigh(cursor.getInt(9));
                    onesummary.setHR_High(cursor.getInt(10));
                    onesummary.setHR_Low(cursor.getInt(11));
                    onesummary.setHR_Vlow(cursor.getInt(12));
                    // A manual value of 0 maps to "0", and any other value maps to "1".
                    onesummary.setManual((cursor.getInt(8) == 0)?"0":"1");
                    onesummary.setHeartRate(cursor.getInt(15));
                    if (cursor.getString(16) != null) {  onesummary.setComment(cursor.getString(16)); }
                    SearchSet.add(onesummary);
                    cursor.moveToNext();
			}

		}
		cursor.close();
		
		for( SummaryData oneData : SearchSet)
		{
			// A summary whose per-second or lap data cannot be read is left out of the result
			// instead of failing the whole call.
			try
			{
				oneData.SetPoint_Dataset(ReadChestSecondData(oneData.getStartTime()));
				oneData.SetLap_Dataset(ReadAllLapData(oneData.getStartTime()));
				DataSet.add(oneData);
			}
			catch(Exception e){}
		}
		
		return DataSet ;
	}
	
	/**
	 * Only the constructor fields, the primary key and the comment are filled here. The HR zones,
	 * unique code and heart rate are not read.
	 */
	public ArrayList<SummaryData> ReadAllChestSummary()
	{
		ArrayList<SummaryData> DataSet = new ArrayList<SummaryData>() ;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual"  , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time LIKE ?",
                new String[] { "%" }, null, null, "start_time DESC");
		if (cursor.moveToFirst())
        {
			while (!cursor.isAfterLast()){
                    SummaryData onesummary = new SummaryData(cursor.getInt(1), cursor.getLong(2), 
                    							cursor.getDouble(3), cursor.getInt(4), cursor.getString(5) , cursor.getString(6) );
                    
                    onesummary.setPrimaryKey(String.valueOf(cursor.getInt(0)));
                    if (cursor.getString(16) != null) {  onesummary.setComment(cursor.getString(16)); }
                    DataSet.add(onesummary);
                    cursor.moveToNext();
			}

		}
		cursor.close();
		return DataSet ;
	}
	
	public SummaryData ReadChestSummary(String Date)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		SummaryData data ;
		Cursor cursor = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual"  , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time_string = ?",
                new String[] { Date }, null, null, "start_time DESC");
		// When several rows share the start time, the one with the latest start_time is returned.
		// The result is null when there is no match.
		if (cursor.moveToFirst())
        {
            if (!cursor.isAfterLast()){
            		data = new SummaryData(cursor.getInt(1), cursor.getLong(2), 
							cursor.getDouble(3), cursor.getInt(4), cursor.getString(5) , cursor.getString(6) );
            		data.setPrimaryKey(String.valueOf(cursor.getInt(0)));
            		data.setHR_Vhigh(cursor.getInt(9));
            		data.setHR_High(cursor.getInt(10));
            		data.setHR_Low(cursor.getInt(11));
            		data.setHR_Vlow(cursor.getInt(12));
            		data.setHeartRate(cursor.getInt(15));
            		if (cursor.getString(16) != null) {  data.setComment(cursor.getString(16)); }
            		return data ;
				}
		}
		cursor.close();
		return null ;
		
	}
	public int DeleteChestSummary(String startdate)
    {
		int column_number = 0 ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual"  , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time_string = ?",
                new String[] { startdate }, null, null, "start_time DESC");
		// With DESC order the id returned is that of the last row visited, the one with the
		// earliest start_time. The result is 0 when nothing matches.
		if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast()){
            	column_number = cursor.getInt(0);
            	cursor.moveToNext();
			}
        }
        // Only the summary rows are deleted. The per-second table and the laps for this start time
        // are left in place.
        db.delete("chest_summary", "start_time_string=?", new String[] { String.valueOf(startdate) });
        cursor.close();
        return column_number ;
    }
	
}
