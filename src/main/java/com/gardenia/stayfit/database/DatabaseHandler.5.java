package com.gardenia.stayfit.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.watch.BLEwatch_summary;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {
	
	public void GPS_sync_createHRData(BLEwatch_summary data, String Date)
	{
		SQLiteDatabase db = getWritableDatabase();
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
		values.put("hr_high", data.getHeartRate_H());
		values.put("hr_low", data.getHeartRate_L());
		values.put("hr_nor", data.getHeartRate_N());
		values.put("sync", 0);
		values.put("edit","0");
		values.put("manual",0);
		values.put("comment", data.getComment());

		String[] colum = {"id","type","start_time","distance","spd", "duration","calories",
				"start_time_string","unique_code","manual","hr","hr_max","hr_high",
				"hr_low","ver","sync","edit","hr_nor", "comment"};
		Cursor cursor = db.query("gpswatch_summary", colum, "start_time_string = ?", 
				new String[]{data.getStartTime_S()}, null, null, "start_time DESC");
		int existing = cursor.getCount();
		cursor.close();
		
		// Rows are changed only when no summary already has the new start string, or when the
		// start is unchanged. Otherwise the row for Date, its per-second table and its laps are
		// all left alone, so two summaries never share one start string or one table name.
		if(existing == 0 || Date.equals(data.getStartTime_S()))
		{			
			// The summary row is found by its old start string (Date). It is rewritten with the
			// new one and marked sync 0, so it is sent again.
			db.update("gpswatch_summary", values, 
					"start_time_string =? ", 
					new String[]{Date});
			// The per-second table name is derived from the start string by turning '-', ' ' and
			// ':' into '_'. A start of the form "yyyy-MM-dd HH:mm:ss" gives
			// "gps_second_yyyy_MM_dd_HH_mm_ss". The same rule must be used wherever these tables
			// are created or dropped.
			String TableName = "gps_second_" + data.getStartTime_S().replace("-", "_").replace(" ", "_").replace(":", "_");

			String OldTableName = "gps_second_" + Date.replace("-", "_").replace(" ", "_").replace(":", "_");
			db.beginTransactionNonExclusive();
			try {
				//start time changed -- > rename the per-second table
				if(!Date.equals(data.getStartTime_S())) 
				{
					String create = "ALTER TABLE " + OldTableName + " RENAME TO " + TableName + ";";
					db.execSQL(create);
				}				
				
				db.setTransactionSuccessful();

			} finally {
				db.endTransaction();
			}	
			
			ContentValues Lapvalues = new ContentValues();
			Lapvalues.put("start_time", data.getStartTime_S());
			// Lap rows are keyed by the start string, not by the summary id. They must be moved to
			// the new start here, or they stay attached to the old one.
			db.update("gpswatch_lap", Lapvalues, "start_time =? ", new String[]{Date});
			
			
		}	
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE_BLOODPRESSURE = "CREATE TABLE bloodpressure("+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "user TEXT," + "data_date TEXT," + "data_time TEXT,"
        		+ "sys_value INTEGER," + "dia_value INTEGER," + "pulse_value INTEGER," + "cardiac INTEGER,"
        		+ "resting INTEGER," + "comment TEXT,"+ "medication TEXT,"+ "ordering INTEGER, unique_code TEXT, manual INTEGER, update_time INTEGER," + 
        		"sync INTEGER, edit TEXT " + " )";
        db.execSQL(CREATE_TABLE_BLOODPRESSURE);
        
        
         String CREATE_TABLE_SCALE = "CREATE TABLE scale("+ "id INTEGER PRIMARY KEY AUTOINCREMENT," +  "user TEXT," + "uuid TEXT," 
        + "data_date TEXT," + "data_time TEXT," + "weight_value INTEGER," + "bmi_value INTEGER,"
        + "bodyfat_value INTEGER," + "water_value INTEGER," + "muscle_value INTEGER," + 
        "bone_value INTEGER," + "bmr_value INTEGER," + "amr_value INTEGER,"
         + "comment TEXT,"+ "ordering INTEGER, unique_code TEXT, manual INTEGER, update_time INTEGER," + 
        		"sync INTEGER, edit TEXT " + " )";
         db.execSQL(CREATE_TABLE_SCALE);
         
         
        String CREATE_TABLE_WB_DAILY = "CREATE TABLE wb_daily("+ "id INTEGER PRIMARY KEY AUTOINCREMENT," +  "WB_ID TEXT," + "data_date TEXT,"
        		 + "distance INTEGER," + "step INTEGER," + "calories INTEGER," + "deep_time INTEGER,"
                 + "light_time INTEGER," + "wake_time INTEGER," + "active_time INTEGER,"             
                 + "ordering INTEGER, unique_code TEXT, manual INTEGER, update_time INTEGER," + 
                 		"sync INTEGER, edit TEXT " + " )";
        db.execSQL(CREATE_TABLE_WB_DAILY);
        
        
		String CREATE_TIMEZONE_TABLES = "CREATE TABLE IF NOT EXISTS timezone_check_dst(" + "id INTEGER PRIMARY KEY,"
   		 	+ "table_name TEXT," + "table_timezone INTEGER," + "table_dst INTEGER )";
   		db.execSQL(CREATE_TIMEZONE_TABLES);
           
        
   		String CREATE_TABLE_CHEST_SUMMARY = "CREATE TABLE chest_summary(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
   		 + "type INTEGER," + "start_time INTEGER," + "distance REAL," + "duration INTEGER," + "calories TEXT,"
   		 + "start_time_string TEXT, unique_code TEXT, manual INTEGER, hr_vhigh INTEGER,"
   		 + "hr_high INTEGER," + "hr_low INTEGER," + "hr_vlow INTEGER,"
   		 + "update_time INTEGER," + "sync INTEGER, edit TEXT " + "comment TEXT" + " )";
   		db.execSQL(CREATE_TABLE_CHEST_SUMMARY);
           

   		String CREATE_TABLE_CHEST_LAP = "CREATE TABLE chest_lap(" + "id INTEGER PRIMARY KEY,"
   		 + "start_time TEXT," + "number INTEGER," + "distance REAL," + "duration REAL," + "speed REAL,"
   		 + "pace REAL," + "lat REAL," + "lon REAL," + "calories REAL," + "hr INTEGER" + ")";
   		db.execSQL(CREATE_TABLE_CHEST_LAP);
           
        	
   		
   		String CREATE_TABLE_DELETE_RECORD = "CREATE TABLE delete_record(" + "id INTEGER PRIMARY KEY,"
   		 + "table_name TEXT," + "column_name TEXT" + ")";
   		db.execSQL(CREATE_TABLE_DELETE_RECORD);
   		
   		
        String CREATE_TABLE_SCALE_USER = "CREATE TABLE scale_user(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "name TEXT," + "uuid TEXT," + "root TEXT," + "level TEXT," + "height TEXT," + "birthday TEXT,"
        		+ "gender TEXT," + "user_no INTEGER," + "scale TEXT)";
        db.execSQL(CREATE_TABLE_SCALE_USER);
        
   		
		Calendar Time = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
		// The minute table is named after the day the database is created, in yyyy_MM_dd form, so
		// every calendar day has its own table.
		String CREATE_TABLE_MINUTE = "CREATE TABLE IF NOT EXISTS minute_" + sdf.format(Time.getTime()) + " (" + 
        		"id INTEGER PRIMARY KEY," + "WB_ID TEXT," + "date_time Integer," + "type INTEGER," + 
        		"distance INTEGER," + "move INTEGER," + "calories INTEGER," + "sleep INTEGER," + 
        		"active INTEGER," + "manual INTEGER, " + "sync INTEGER," +
        		"edit TEXT )";
        db.execSQL(CREATE_TABLE_MINUTE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the target version is checked here. When it is 2, the gpswatch_summary branch below
		// does not run, even if oldVersion is below 4.
		if(newVersion == 2)
		{
			String CREATE_TABLE_WB_DAILY = "CREATE TABLE wb_daily("+ "id INTEGER PRIMARY KEY AUTOINCREMENT," +  "WB_ID TEXT," + "data_date TEXT,"
	        		 + "distance INTEGER," + "step INTEGER," + "calories INTEGER," + "deep_time INTEGER,"
	                 + "light_time INTEGER," + "wake_time INTEGER," + "active_time INTEGER,"             
	                 + "ordering INTEGER, unique_code TEXT, manual INTEGER, update_time INTEGER," + 
	                 		"sync INTEGER, edit TEXT " + " )";
	        db.execSQL(CREATE_TABLE_WB_DAILY);
		}
		
		else if(oldVersion< 4){
			
			String CREATE_TABLE_GPSWATCH_SUMMARY = "CREATE TABLE IF NOT EXISTS gpswatch_summary(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					 + "type INTEGER," + "start_time INTEGER," + "distance REAL," + "spd REAL," + "duration INTEGER," + "calories TEXT,"
					 + "start_time_string TEXT, unique_code TEXT, manual INTEGER, hr TEXT,"
					 + "hr_max TEXT," + "hr_high INTEGER," + "hr_low INTEGER," + "ver TEXT,"
					 + "sync INTEGER, edit TEXT, comment TEXT" + " )";
			db.execSQL(CREATE_TABLE_GPSWATCH_SUMMARY);
			
			// hr_nor is not in the CREATE column list above; it is always added by this ALTER. The
			// two statements must change together, because adding a column that already exists
			// fails.
			db.execSQL("ALTER TABLE gpswatch_summary" + " ADD COLUMN hr_nor integer DEFAULT 0");
			
		}
		
	}

	

	
	
	public void DeleteTable_Create(int Table, String ID)
	{
		ContentValues values = new ContentValues();
		SQLiteDatabase db = getWritableDatabase();		
		
		// Table codes 0 to 6 map to the labels read back by DeleteTable_Read. Any other code
		// stores a row with no table_name.
		if(Table == 0)
		{
			values.put("table_name", "BP");
		}
		
		else if(Table == 1)
		{
			values.put("table_name", "SCALE");
		}
		
		else if(Table == 2)
		{
			values.put("table_name", "HRM");
		}
		
		else if(Table == 3)
		{
			values.put("table_name", "scaleUUID");
		}
		
		else if(Table == 4)
		{
			values.put("table_name", "GPS");			
		}
		else if(Table == 5)
		{
			values.put("table_name", "PO");			
		}
		else if(Table == 6)
		{
			values.put("table_name", "poID");			
		}
		values.put("column_name", ID);
		db.insert("delete_record", null, values);
	}
	
	public ArrayList<HashMap<String,String>> DeleteTable_Read()
	{
		ArrayList<HashMap<String,String>> List = new ArrayList<HashMap<String,String>>();
		SQLiteDatabase db = getReadableDatabase();
		String[] colum = {"id", "table_name", "column_name"};
		// An INTEGER PRIMARY KEY id is never null, so LIKE '%' matches every queued row.
		Cursor cursor = db.query("delete_record", colum, "id LIKE? ", new String[]{"%"}, null, null, null);
        if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				HashMap<String,String> oneData = new HashMap<String, String>();
				// The map keys "Table_Name" and "Table_Column" are what callers read; the column
				// names differ.
				oneData.put("Table_Name", cursor.getString(1));
				oneData.put("Table_Column", cursor.getString(2));
				List.add(oneData);
				cursor.moveToNext();	
			}		
		}
		cursor.close();
		return List;
	}
	
	public void DeleteTable_Delete()
	{
		SQLiteDatabase db = getWritableDatabase();
		// Dropping and recreating the table empties the delete queue and restarts its ids.
		db.execSQL("DROP TABLE IF EXISTS delete_record");
		String CREATE_TABLE_DELETE_RECORD = "CREATE TABLE delete_record(" + "id INTEGER PRIMARY KEY,"
				+ "table_name TEXT," + "column_name TEXT" + ")";
		db.execSQL(CREATE_TABLE_DELETE_RECORD);
	}
	
	
	public void DeleteExecute(int sel, String ID, String Uniquecode)
	{
		int result = 0;
		SQLiteDatabase db = getWritableDatabase();
        // The local row id is what follows the unique-code prefix and one separator character.
        // With Uniquecode "abc" and ID "abc_17", PID is "17". ID must be at least
        // Uniquecode.length() + 1 characters long for every sel, even those that never use PID.
        String PID = ID.substring(Uniquecode.length()+1, ID.length());
        
        if(sel == 0)
        {
        	result = db.delete("bloodpressure", "unique_code=?", new String[] {ID});
            if(result == 0) //nothing matched the unique code: fall back to the local id
            {
            	result = db.delete("bloodpressure", "id=?", new String[]{
            			String.valueOf(PID)});
            }  
        }
       
	        
	    else if(sel == 1){
	    	
	    	String[] colum = {"id", "type", "start_time", "distance", "duration", "calories", "start_time_string", 
					"unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow",
					"update_time", "sync", "edit", "comment"};
	         // The lap and per-second data are found through start_time_string, column 6 here.
	         // They must be deleted before the summary row, or nothing is left to locate them.
	         Cursor cursor = db.query("chest_summary", colum, "unique_code = ?", 
						new String[]{ID}, null, null, null);
            if(cursor.moveToFirst()){
		        while (!cursor.isAfterLast()) {
		       
		        	String Date = cursor.getString(6);
		        	DeleteChestLapData(Date);
		        	DeleteChestSecondData(Date);
		        cursor.moveToNext();
					
					
				}
            }
           cursor.close();
        	result = db.delete("chest_summary", "unique_code=?", new String[] {ID});
            if(result == 0) //nothing matched the unique code: fall back to the local id
            {
            	Cursor cursorID = db.query("chest_summary", colum, "id = ?", 
						new String[]{String.valueOf(PID)}, null, null, null);
            	if(cursorID.moveToFirst()){
    		        while (!cursorID.isAfterLast()) {
    		       
    		        	String Date = cursorID.getString(6);
    		        	DeleteChestLapData(Date);
    		        	DeleteChestSecondData(Date);
    		        cursorID.moveToNext();
    					
    					
    				}
                }
            	cursorID.close();
            	db.delete("chest_summary", "id=?", new String[]{PID});
            } 
	    }
	    
    else if(sel == 2)
    {
        	result = db.delete("scale", "unique_code=?", new String[] {ID});
            if(result == 0) //nothing matched the unique code: fall back to the local id
            {            	
            			db.delete("scale", "id=?", new String[]{
            			String.valueOf(PID)});
            } 
    }
    
    else if(sel == 3)
    {
    	// Only Uniquecode is used here, as the scale uuid. ID is ignored.
    	deleteScaleData_ByUUID(Uniquecode);
    	ScaleUser_DeleteData(Uniquecode);
    	
    }
    
    else if( sel == 4)
    {
		String[] colum = {"id","type","start_time","distance","spd", "duration","calories",
				"start_time_string","unique_code","manual","hr","hr_max","hr_high",
				"hr_low","ver","sync","edit","hr_nor", "comment"};

		// In this column list start_time_string is column 7 because spd comes before it. It is
		// read before the summary row is deleted, for the same reason as the chest data.
		Cursor cursor = db.query("gpswatch_summary", colum, "unique_code = ?", 
				new String[]{ID}, null, null, null);            
        if(cursor.moveToFirst())
        {
	        while (!cursor.isAfterLast()) {	   
	        	String Date = cursor.getString(7);
	        	DeleteGPSLapData(Date);
	        	DeleteGPSSecondData(Date);
	        cursor.moveToNext();	
			}
        }
       cursor.close();
    	result = db.delete("gpswatch_summary", "unique_code=?", new String[] {ID});
        if(result == 0) //nothing matched the unique code: fall back to the local id
        {
        	Cursor cursorID = db.query("gpswatch_summary", colum, "id = ?", 
					new String[]{String.valueOf(PID)}, null, null, null);
        	if(cursorID.moveToFirst()){
		        while (!cursorID.isAfterLast()) {
		       
		        	String Date = cursorID.getString(7);
		        	DeleteGPSLapData(Date);
		        	DeleteGPSSecondData(Date);
		        cursorID.moveToNext();
					
					
				}
            }
        	cursorID.close();	
        	db.delete("gpswatch_summary", "id=?", new String[]{PID});
        } 
    }

    else if(sel == 5)
    {
        	result = db.delete("pulse_oximeter", "unique_code=?", new String[] {ID});
            if(result == 0) //nothing matched the unique code: fall back to the local id
            {            	
            			db.delete("pulse_oximeter", "id=?", new String[]{
            			String.valueOf(PID)});
            } 
    }
    else if(sel == 6)
    {
    	// For this selector ID is the user, and every pulse oximeter row of that user is removed.
    	db.delete("pulse_oximeter", "user=?", new String[]{ID});
    }
	
	}
	
	/**
	 * Returns "" when no row has this id, and null when the stored code is null or "0". Otherwise
	 * it returns the code.
	 */
	public String Check_BPUniqueCode(int Key)
	{
		String UniqueCode = "";
		SQLiteDatabase db = getReadableDatabase();
		String[] colum = {"id", "user", "data_date", "data_time", "sys_value", "dia_value", "pulse_value", 
				"cardiac", "resting", "comment", "medication", "ordering", "unique_code"};
		Cursor cursor = db.query("bloodpressure", colum, "id = ?", new String[]{String.valueOf(Key)}, null, null, null);
		if (cursor.moveToFirst()) {
		    while (!cursor.isAfterLast()) {
		    	UniqueCode = cursor.getString(12);
		    	if(UniqueCode != null)
		    	{
		    		if(UniqueCode.equals("0")) UniqueCode = null;
		    	}		    	 
		        
		    	 cursor.moveToNext();
				}	
		}
		cursor.close();
		return UniqueCode;
	}
	
	public String Check_ScaleUniqueCode(int Key)
	{
		String UniqueCode = "";
		SQLiteDatabase db = getReadableDatabase();
		String[] colum = {"id", "user", "uuid", "data_date", "data_time", "weight_value", "bmi_value", "bodyfat_value", 
				 "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", 
         "comment", "ordering", "unique_code"};
		Cursor cursor = db.query("scale", colum, "id = ? ", new String[]{String.valueOf(Key)}, null, null, "ordering DESC");
		if (cursor.moveToFirst()) {
		    while (!cursor.isAfterLast()) {
		    	UniqueCode = cursor.getString(15);
		    	if(UniqueCode != null)
		    	{
		    		if(UniqueCode.equals("0")) UniqueCode = null;
		    	}		    	 
		        
		    	 cursor.moveToNext();
				}	
		}
		cursor.close();
		return UniqueCode;		
	}
	
	/**
	 * Several summaries can share a start string. The code from the last row in cursor order is
	 * returned, and no order is given.
	 */
	public String Check_HRMUniqueCode(String startdate)
	{
		String UniqueCode = "";
		SQLiteDatabase db = getReadableDatabase();
		 String[] colum = {"id", "type", "start_time", "distance", "duration", "calories", "start_time_string", 
					"unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow",
					"update_time", "sync", "edit", "comment"};
		Cursor cursor = db.query("chest_summary", colum, "start_time_string = ?", 
				new String[]{startdate}, null, null, null);
		if (cursor.moveToFirst()) {
		    while (!cursor.isAfterLast()) {
		    	UniqueCode = cursor.getString(7);
		    	if(UniqueCode != null)
		    	{
		    		if(UniqueCode.equals("0")) UniqueCode = null;
		    	}		    	 
		        
		    	 cursor.moveToNext();
				}	
		}
		cursor.close();
		return UniqueCode;
	}
	
	
	public void sync_createBloodPressureData(ArrayList<Data_BloodPressure> dataset, String ID)
	{
		int UpdateResult = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar SaveTime = Calendar.getInstance();
		
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransactionNonExclusive();
			for(Data_BloodPressure data : dataset) {
				
				ContentValues values = new ContentValues();
				values.put("user", data.getID());
				values.put("data_date", data.getDate());
				values.put("data_time", data.getTime());
				values.put("sys_value", data.getSystolic());
				values.put("dia_value", data.getDiastolic());
				values.put("pulse_value", data.getPulse());
				values.put("comment", data.getComment());
				values.put("medication", data.getMedication());
				values.put("unique_code", data.get_uniqueCode());
				try
				{
					// SaveTime is shared across the loop. If a date and time do not parse,
					// ordering keeps the previous row's time, or the time when the method started
					// for the first row.
					SaveTime.setTime(sdf.parse(data.getDate()+" "+data.getTime()));
				}
				catch(Exception e){
					
				}
				values.put("ordering", SaveTime.getTimeInMillis());
				Log.d("DebugMessage", "Check BP: " + data.get_uniqueCode() + "  " + ID);
				UpdateResult = db.update("bloodpressure", values, "unique_code =? ", 
						new String[]{data.get_uniqueCode()});
				
				if(UpdateResult == 0) //nothing matched the unique code: try the local id after the "<ID>_" prefix
				{
					try

					{
						// The local id is whatever follows the "<ID>_" prefix of the unique code.
						// A code that is too short or null throws here and is ignored, so the row
						// falls through to an insert.
						UpdateResult = db.update("bloodpressure", values, "id =? ", 
								new String[]{data.get_uniqueCode().substring(ID.length()+1, data.get_uniqueCode().length())});
												
					}
					catch(Exception e)
					{
						
					}
				}
				
				if(UpdateResult == 0)
				{
					// Rows inserted from the cloud are marked sync 1 and manual 0, so they are
					// never uploaded again.
					values.put("sync", 1);
					values.put("edit","0");
					values.put("manual",0);
					db.insert("bloodpressure", null, values);	

				}

	  		}
			
			db.setTransactionSuccessful();
			db.endTransaction();
	}
	
	//Initial load of cloud data: every row is inserted without matching existing ones
	public void sync_createBloodPressureData_First(ArrayList<Data_BloodPressure> dataset, String ID)
	{
		int UpdateResult = 0;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar SaveTime = Calendar.getInstance();
		
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransactionNonExclusive();
			for(Data_BloodPressure data : dataset) {
				
				ContentValues values = new ContentValues();
				values.put("user", data.getID());
				values.put("data_date", data.getDate());
				values.put("data_time", data.getTime());
				values.put("sys_value", data.getSystolic());
				values.put("dia_value", data.getDiastolic());
				values.put("pulse_value", data.getPulse());
				values.put("comment", data.getComment());
				values.put("medication", data.getMedication());
				values.put("unique_code", data.get_uniqueCode());
				try
				{
					SaveTime.setTime(sdf.parse(data.getDate()+" "+data.getTime()));
				}
				catch(Exception e){
					
				}
				values.put("ordering", SaveTime.getTimeInMillis());
			
				
				if(UpdateResult == 0)
				{
					values.put("sync", 1);
					values.put("edit","0");
					values.put("manual",0);
					db.insert("bloodpressure", null, values);	

				}

	  		}
			
			db.setTransactionSuccessful();
			db.endTransaction();
	}
	
	
		public void createBloodPressureData(ArrayList<Data_BloodPressure> dataset)
		{
			int UpdateResult = 0;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar SaveTime = Calendar.getInstance();
			
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransactionNonExclusive();
				for(Data_BloodPressure data : dataset) {
					
					ContentValues values = new ContentValues();
					values.put("user", data.getID());
					values.put("data_date", data.getDate());
					values.put("data_time", data.getTime());
					values.put("sys_value", data.getSystolic());
					values.put("dia_value", data.getDiastolic());
					values.put("pulse_value", data.getPulse());	
					try
					{
						SaveTime.setTime(sdf.parse(data.getDate()+" "+data.getTime()));
					}
					catch(Exception e){
						
					}
					values.put("ordering", SaveTime.getTimeInMillis());
					
					// A locally entered reading counts as a duplicate only when user, date, time
					// and all three values match. A match rewrites nothing but ordering.
					UpdateResult = db.update("bloodpressure", values, 
							"user =? AND data_date =? AND data_time =? AND sys_value =? AND dia_value =? AND pulse_value =?", 
							new String[]{String.valueOf(data.getID()),
							String.valueOf(data.getDate()),
							String.valueOf(data.getTime()),
							String.valueOf(data.getSystolic()),
							String.valueOf(data.getDiastolic()),
							String.valueOf(data.getPulse())});
						
					if(UpdateResult == 0)
					{
						// New local readings are stored with sync 0 and manual 1, marking them for
						// upload. Comment and medication are not written on this path.
						values.put("sync", 0);
						values.put("edit","0");
						values.put("manual",1);
						db.insert("bloodpressure", null, values);	

					}

		  		}
				
				db.setTransactionSuccessful();
				db.endTransaction();
			
		}
		
}
