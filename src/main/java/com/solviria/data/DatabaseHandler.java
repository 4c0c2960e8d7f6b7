/*
 * Keeps a wearable's activity data in SQLite: summary rows per WB_ID, daily totals, minute records
 * and a timezone log. Minute records live in per-day tables named Analog_minute_data_yyyy_MM_dd,
 * plus suffixed tables _0, _1 and so on that MinuteCreateData adds when the DST state changes
 * within a batch; the log stores each table's raw offset and DST flag. MinuteReadDataTableName
 * reads a day back with times shifted by the offset difference, and DailyReCalcuateData sums those
 * minutes, runs SleepData_Regrouping and writes daily rows through DailyUpdatDate. Table names are
 * built from date strings, so each method's date format matters.
 */
package com.solviria.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class DatabaseHandler extends SQLiteOpenHelper{
	/**
	 * Preferences handle used only to read Setting_User_Unique_Code, the prefix of every
	 * unique_code given to a new daily row.
	 */
	private SharedPreferences Prefs;
	
	// Database Version
	private static final int DATABASE_VERSION = 4;
	// Database Name
	private static final String DATABASE_NAME = "ZenlaBex.db";
	// Table Names
	private static final String TABLE_WRISTBAND_TIMEZONE = "Analog_timezone_check_dst";
	// Common column names
	private static final String KEY_ID = "id";
	/**
	 * Daily bookkeeping columns: ordering holds the local-midnight epoch millis of the row's date,
	 * unique_code a key-number pair such as ABC-2004, and sync and edit are set to 0 on every
	 * daily write; manual and update_time are not written by this class.
	 */
	private static final String KEY_TIME_ORDERING = "ordering";
	private static final String KEY_UNIQUE = "unique_code";
	private static final String KEY_MANUAL = "manual";
	private static final String KEY_UPDATE_TIME = "update_time";
	private static final String KEY_SYNC = "sync";
	private static final String KEY_EDIT = "edit";

	private static final String TABLE_SUMMARY= "Analog_device_summary";		
	// Timezone checking table create statement
	private static final String TABLE_TIMEZONE_CHECKING = "Analog_timezone_check_dst";
	private static final String KEY_TIMEZONE_TABLE = "table_name";
	private static final String KEY_TIMEZONE_TIMEZONE = "table_timezone";
	private static final String KEY_TIMEZONE_DST = "table_dst";
	
		/**
		 * Timezone log: one row per minute table name, holding the raw UTC offset in minutes and a
		 * DST flag (0 or 1) taken when the table was first written.
		 */
		private static final String CREATE_TABLE_TIMEZONE_CHECKING = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_TIMEZONE_CHECKING + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TIMEZONE_TABLE
			+ " TEXT," + KEY_TIMEZONE_TIMEZONE + " INTEGER," 
			+ KEY_TIMEZONE_DST  + " INTEGER" + " )";
		
		/**
		 * Daily rows are keyed by WB_ID and data_date, a yy-MM-dd string, or yy-MM-dd_n for totals
		 * that come from a suffixed minute table.
		 */
		private static final String TABLE_DAILY = "Analog_daily_data";
		
		/**
		 * Device id column, shared by the summary, daily, minute and session tables.
		 */
		private static final String KEY_NAME = "WB_ID";
		private static final String KEY_DATE = "data_date";
		
		private static final String KEY_DAILY_DISTANCE = "distance";
		private static final String KEY_DAILY_STEP = "step";
		private static final String KEY_DAILY_CALORIES = "calories";
		private static final String KEY_DAILY_DEEP_SLEEP = "deep_time";
		private static final String KEY_DAILY_LIGHT_SLEEP = "light_time";
		private static final String KEY_DAILY_WAKEUP = "wake_time";
		private static final String KEY_DAILY_ACTIVE = "active_time";
	
	// SUMMARY table columns
	private static final String KEY_TOTAL_DAILY = "total_daily";
	/**
	 * Summary rows are looked up by WB_ID: SummaryReadData returns the first match and
	 * SummaryUpdatDate changes all matches.
	 */
	private static final String KEY_TOTAL_SESSION = "total_session";
	private static final String KEY_TOTAL_MINUTE = "total_minute";
	private static final String KEY_POINTER_DAILY = "pointer_daily";
	private static final String KEY_POINTER_SESSION = "pointer_session";
	private static final String KEY_POINTER_MINUTE = "pointer_minute";
	private static final String KEY_LATEST_TIME = "latest_time";
	private static final String KEY_LATEST_DATE = "latest_date";
	private static final String KEY_RESET_TIME = "reset_time";
	private static final String KEY_MODEL_AND_VERSION = "model_and_version";
	
	// DAILY table create statement
	private static final String CREATE_TABLE_DAILY = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DAILY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE
			+ " TEXT," + KEY_DAILY_DISTANCE + " INTEGER," + KEY_DAILY_STEP+ " INTEGER," + KEY_DAILY_CALORIES + " INTEGER," + KEY_DAILY_DEEP_SLEEP + " INTEGER," + KEY_DAILY_LIGHT_SLEEP
			+ " INTEGER," + KEY_DAILY_WAKEUP + " INTEGER," + KEY_DAILY_ACTIVE+ " INTEGER, " + KEY_TIME_ORDERING + " INTEGER, " + KEY_UNIQUE + " TEXT, " + KEY_MANUAL + " INTEGER, "
			+ KEY_UPDATE_TIME+ " INTEGER," + KEY_SYNC+ " INTEGER, " + KEY_EDIT  + " TEXT " + " )";
	
	// MINUTE table create statement
	private static final String TABLE_MINUTE = "Analog_minute_data";
	/**
	 * Minute records store their start time here as epoch millis; the minute writers use it as the
	 * key for overwrite-or-insert.
	 */
	private static final String KEY_DATE_M = "date_time";
	private static final String KEY_MINUTE_TYPE = "type";
	private static final String KEY_MINUTE_DISTANCE = "distance";
	private static final String KEY_MINUTE_STEP_MOVE = "move";
	private static final String KEY_MINUTE_CALORIES = "calories";
	private static final String KEY_MINUTE_SLEEP = "sleep";
	private static final String KEY_MINUTE_ACTIVE= "active";
	
	/**
	 * Base minute table; per-day tables such as Analog_minute_data_2024_03_10 and its _0 variant
	 * are created elsewhere in this class with the same columns. MinuteDeleteDayData and
	 * MinuteDeleteAllData act on this base table only.
	 */
	private static final String CREATE_TABLE_MINUTE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MINUTE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE_M
			+ " Integer," + KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER," 
			+ KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE+ " INTEGER, " + KEY_SYNC+ " INTEGER," + KEY_EDIT  + " TEXT )";
	
	// SESSION table create statement
	private static final String KEY_SESSION_START_MINUTE = "session_start_minute";
	private static final String KEY_SESSION_START_SECOND = "session_start_second";
	private static final String KEY_SESSION_END_MINUTE = "session_end_minute";
	private static final String KEY_SESSION_END_SECOND = "session_end_second";
	private static final String KEY_SESSION_CALORIES = "session_calories";
	private static final String KEY_SESSION_STEP = "session_step";
	private static final String KEY_SESSION_DISTANCE = "session_distance";		
	private static final String TABLE_SESSION = "Analog_session_data";
	
	/**
	 * Session rows hold start and end as separate minute and second fields, next to distance,
	 * steps and calories.
	 */
	private static final String CREATE_TABLE_SESSION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SESSION + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE
			+ " TEXT," + KEY_SESSION_START_MINUTE + " INTEGER," + KEY_SESSION_START_SECOND + " INTEGER," + KEY_SESSION_END_MINUTE + " INTEGER," + KEY_SESSION_END_SECOND + " INTEGER," 
			+ KEY_SESSION_DISTANCE + " INTEGER," + KEY_SESSION_STEP+ " INTEGER," + KEY_SESSION_CALORIES + " INTEGER" + " )";
	
	// SUMMARY table create statement
	private static final String CREATE_TABLE_SUMMARY = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SUMMARY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_TOTAL_DAILY
			+ " INTEGER," + KEY_TOTAL_SESSION + " INTEGER," + KEY_TOTAL_MINUTE + " INTEGER," + KEY_POINTER_DAILY + " INTEGER," + KEY_POINTER_SESSION + " INTEGER," 
			+ KEY_POINTER_MINUTE + " INTEGER," + KEY_LATEST_TIME + " TEXT," +KEY_LATEST_DATE  + " TEXT," +KEY_RESET_TIME + " INTEGER," + KEY_MODEL_AND_VERSION+ " TEXT )";

	/**
	 * Opening the database here runs onUpgrade when DATABASE_VERSION grew; the five base tables
	 * are then created with IF NOT EXISTS on every construction, so a new or upgraded database
	 * gets its tables here rather than in onCreate. Per-day minute tables are not created here.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Prefs = context.getSharedPreferences("Stayfit_x_in_1_project", context.MODE_PRIVATE);
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(CREATE_TABLE_SUMMARY);
		db.execSQL(CREATE_TABLE_DAILY);
		db.execSQL(CREATE_TABLE_MINUTE);
		db.execSQL(CREATE_TABLE_SESSION);
		db.execSQL(CREATE_TABLE_TIMEZONE_CHECKING);
	}

	/**
	 * Left empty: table creation happens in the constructor right after the database is opened.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {		
		
	}

	/**
	 * Drops the summary, daily, base minute and session tables; the timezone log and the per-day
	 * minute tables are kept. onCreate recreates nothing, so the dropped tables come back empty
	 * through the constructor's CREATE statements once its getWritableDatabase call returns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUMMARY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAILY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MINUTE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
		onCreate(db);
	}

//=================================================================================	
	//---- A. TABLE_TIMEZONE_CHECKING-------------------------------------------
	private void TimeZoneTableUpdated(String ID,int Timezone,int DST){
		// Logs the raw offset in minutes and a DST flag of 0 or 1 for minute table ID; the CREATE
		// IF NOT EXISTS lets the call work even when the log table is missing.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(CREATE_TABLE_TIMEZONE_CHECKING);
		ContentValues values = new ContentValues();
		
		values.put(KEY_TIMEZONE_TABLE, ID);
		values.put(KEY_TIMEZONE_TIMEZONE, Timezone);
		values.put(KEY_TIMEZONE_DST, DST);
		
		Cursor c = db.query(TABLE_TIMEZONE_CHECKING, new String[] { KEY_ID, KEY_TIMEZONE_TABLE, KEY_TIMEZONE_TIMEZONE,KEY_TIMEZONE_DST }, KEY_TIMEZONE_TABLE+ " = ?"
				, new String[] { ID }, null, null, null);
    	// only the first record of a table is kept
    	if(!c.moveToFirst()){
    		db.insert(TABLE_TIMEZONE_CHECKING, null, values);
    	}
    	c.close();
	}
	/**
	 * Returns a minute offset for table ID that callers subtract from the current raw offset.
	 * Without a log row it returns the current raw offset, so the difference is 0. Not in DST now:
	 * stored offset plus 60 per DST flag, e.g. 480 with flag 1 gives 540. In DST now: flag 0 gives
	 * stored minus 60, e.g. 60 gives 0, while flag 1 keeps the current raw offset. With several
	 * rows the last one read decides.
	 */
	public int GetTimeZoneTable(String ID){
		SQLiteDatabase db = this.getReadableDatabase();
		// getRawOffset excludes daylight saving, so this is the standard offset in minutes, e.g.
		// 480 for UTC+8.
		int AutoHour = TimeZone.getDefault().getRawOffset()/1000/60;
		
		Cursor c = db.query(TABLE_TIMEZONE_CHECKING, new String[] { KEY_ID, KEY_TIMEZONE_TABLE, KEY_TIMEZONE_TIMEZONE,KEY_TIMEZONE_DST }, KEY_TIMEZONE_TABLE+ " = ?"
				, new String[] { ID }, null, null, null);
    	if(c.moveToFirst()){  
	        while (!c.isAfterLast()) {  
	        	if(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())){
	        	 	 if(c.getInt(3)==0){
	        	 		AutoHour = c.getInt(2) - 60 ;
	        	 	 }
	        	}
	        	 else{
	        	 	AutoHour = c.getInt(2)+(c.getInt(3)*60);
	        	 }
	            c.moveToNext();  
	        }  
	    }
    	c.close();
		return AutoHour;
	}
	
	//==============================================================Check the Zone
	public int checkMaxTable(Calendar data_time){
		// Counts a day's minute tables: the base table plus each consecutive suffix from _0. Base,
		// _0 and _1 present gives 3; a gap stops the count (base, _0 and _2 gives 2), and a
		// missing base table gives 0 even when suffixed ones exist.
		int TableCounter = 0;
		SimpleDateFormat s1_1 = new SimpleDateFormat("yyyy_MM_dd");
		
		String TableName = TABLE_MINUTE+"_"+s1_1.format(data_time.getTime());
		if(isTableExists(TableName)){
			TableCounter++;
			TableName = TableName + "_";
			int TableNumber = 0;
			TableName = TableName + TableNumber;
			while(isTableExists(TableName)){
				TableCounter++;
				TableName = TableName.substring(0, TableName.lastIndexOf("_")+1);
				TableNumber++;
				TableName = TableName + TableNumber;
			}
		}
    	    	
		return TableCounter;
	}
	/**
	 * Looks the name up in sqlite_master instead of querying the table, so a missing table yields
	 * false rather than an exception; any exception during the lookup is swallowed and also yields
	 * false.
	 */
	private boolean isTableExists(String tableName)
    {
        boolean isExist = false;
        SQLiteDatabase myDataBase = this.getReadableDatabase();
        if (tableName == null || myDataBase == null || !myDataBase.isOpen())
        {
            return false;
        }
        Cursor cursor = null;
        try {
        	cursor = myDataBase.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName} );
            if (!cursor.moveToFirst()){
                return false;
            }
            int count = cursor.getInt(0);
            cursor.close();
            isExist = (count > 0);
        } catch (Exception e) {
        }
        return isExist;
    }
	/**
	 * Reports whether the _0 table for Date exists. Date is inserted as is, so it must already be
	 * in the yyyy_MM_dd form of the table names: 2024_03_10 checks
	 * Analog_minute_data_2024_03_10_0.
	 */
	public boolean DailyTableTimeZoneCounter(String Date){
    	String TableName = TABLE_MINUTE+"_"+Date+"_0";
    	boolean isExist = false;
    	SQLiteDatabase myDataBase = this.getReadableDatabase();
        if (TableName == null || myDataBase == null || !myDataBase.isOpen())
        {
            return false;
        }
        Cursor cursor = myDataBase.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", TableName} );
        if (!cursor.moveToFirst()){
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        isExist = (count > 0);
        
    	return isExist;
    }
    /**
     * Turns a yy-MM-dd date, optionally followed by a table suffix, into a minute table name:
     * 24-03-10_1 becomes Analog_minute_data_2024_03_10_1. MinuteReadDataTableName treats a
     * negative result as an empty or missing table.
     */
    public int DailyTableRowCounter(String Date){
    	String TableName = TABLE_MINUTE+"_20"+Date;
    	TableName = TableName.replace("-", "_");
		SQLiteDatabase myDataBase =  this.getReadableDatabase();
        if (TableName == null || myDataBase == null || !myDataBase.isOpen())
        {
            return -1;
        }
        Cursor cursor = null;
        try{
        	cursor = myDataBase.rawQuery("SELECT WB_ID FROM " + TableName, null);
        	if(!cursor.moveToFirst()){
        		cursor.close();
        		return -1;
        	}
        	cursor.moveToLast();
        	// The zero-based position of the last row is the row count minus one: 5 rows give 4
        	// and a single row gives 0. An empty table returns -1 above, and a missing table makes
        	// the query throw, which also ends in -1.
        	int Rows = cursor.getPosition();
        	cursor.close();
        	return Rows;
        }catch (Exception e) {
        	if(cursor != null){
        		cursor.close();
        	}
        	
        }
    	return -1;
    }
    /**
     * Answers from sqlite_master only: true when no table of that name is listed, false when one
     * is, whatever rows it holds. MinuteDataTableCreate calls it right after isTableExists
     * returned true, so there it comes back false and the search for a free suffix goes ahead.
     */
    private boolean isTableEmpty(String tableName)
    {
        boolean isExist = false;
        SQLiteDatabase myDataBase = this.getReadableDatabase();
        if (tableName == null || myDataBase == null || !myDataBase.isOpen())
        {
            return false;
        }
        Cursor cursor = null;
        int DayCounter = 0;
       
        	cursor = myDataBase.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName} );
            if (!cursor.moveToFirst()){
                return false;
            }
            DayCounter = cursor.getInt(0);
            cursor.close();
            if(DayCounter>0){
            	isExist = false;	
            }
            else{
            	isExist = true;
            }
            
        
        return isExist;
    }    
    /**
     * Daily row lookup by WB_ID and a date prefix, so for Date 24-03-10 a row dated 24-03-10_0
     * also counts. The result is whether the first match's id, column 0, is above zero; SQLite
     * assigns rowid keys from 1, so a match normally gives true.
     */
    private boolean isTableRowExists(String Name, String Date)
    {
    	SQLiteDatabase myDataBase = this.getReadableDatabase();
        if (Name == null || Date == null || myDataBase == null || !myDataBase.isOpen())
        {
            return false;
        }
        Cursor c = myDataBase.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP, KEY_DAILY_CALORIES
        			, KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE}, KEY_NAME + " = ? AND " + KEY_DATE + " LIKE ?",new String[] { Name, Date +"%" }, null, null, null);
    	if (!c.moveToFirst()){
            return false;
        }
        int count = c.getInt(0);
        c.close();		
        return (count > 0);
    }
//====================================================================================
	
	//=================================================================================
	//---- B. TABLE_SUMMARY-----------------------------------------------------------
	public void SummaryCreateData(Data_Summary data) {
    	// Inserts one summary row in a transaction; model_and_version is not set and stays NULL.
    	// No check for an existing row is made, so two calls for one WB_ID leave two rows, of
    	// which SummaryReadData returns only one.
    	SQLiteDatabase db = this.getWritableDatabase();  	
    		db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(KEY_NAME, data.getUUID());   
			values.put(KEY_TOTAL_DAILY, data.getTotalDaily());
			values.put(KEY_TOTAL_SESSION, data.getTotalSession());
			values.put(KEY_TOTAL_MINUTE, data.getTotalMinute());
			values.put(KEY_POINTER_DAILY, data.getPointerDaily());
			values.put(KEY_POINTER_SESSION, data.getPointerSession());
			values.put(KEY_POINTER_MINUTE, data.getPointerMinute());
			values.put(KEY_LATEST_TIME, data.getLatestTime());
			values.put(KEY_LATEST_DATE, data.getLatestDate());
			values.put(KEY_RESET_TIME, data.getResetTimes());
			
			db.insert(TABLE_SUMMARY, null, values);  
        
        db.setTransactionSuccessful();
        db.endTransaction();  
    }	
	/**
	 * Returns the first summary row for Name, or null when none exists; the DESC sort is on the
	 * column the filter already fixes. The constructor takes reset_time (column 10) first, then
	 * the three totals, the three pointers, latest_time and latest_date; WB_ID goes through
	 * setUUID and model_and_version through setVersion, which receives null for rows made by
	 * SummaryCreateData.
	 */
	public Data_Summary SummaryReadData(String Name){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(TABLE_SUMMARY, new String[] { KEY_ID, KEY_NAME, KEY_TOTAL_DAILY, KEY_TOTAL_SESSION, KEY_TOTAL_MINUTE, KEY_POINTER_DAILY,
				KEY_POINTER_SESSION, KEY_POINTER_MINUTE, KEY_LATEST_TIME, KEY_LATEST_DATE, KEY_RESET_TIME, KEY_MODEL_AND_VERSION }, KEY_NAME+ " = ?"
				, new String[] { Name }, null, null, KEY_NAME + " DESC");

		if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
	        	Data_Summary DataSet = new Data_Summary(
	        			c.getInt(10),
	        			c.getInt(2),c.getInt(3),c.getInt(4),
	        			c.getInt(5),c.getInt(6),c.getInt(7),
	        			c.getString(8),c.getString(9)
	        			);	
	        	DataSet.setUUID(c.getString(1));
	        	DataSet.setVersion(c.getString(11));
	        	c.close();
	            return DataSet;
	        }  
        }
		c.close();
		return null;
	}
	/**
	 * Overwrites totals, pointers, latest time and date and reset count on every row whose WB_ID
	 * equals data.getUUID(); nothing is inserted when no row matches, and model_and_version is
	 * left as it was.
	 */
	public void SummaryUpdatDate(Data_Summary data){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		  
		values.put(KEY_TOTAL_DAILY, data.getTotalDaily());
		values.put(KEY_TOTAL_SESSION, data.getTotalSession());
		values.put(KEY_TOTAL_MINUTE, data.getTotalMinute());
		values.put(KEY_POINTER_DAILY, data.getPointerDaily());
		values.put(KEY_POINTER_SESSION, data.getPointerSession());
		values.put(KEY_POINTER_MINUTE, data.getPointerMinute());
		values.put(KEY_LATEST_TIME, data.getLatestTime());
		values.put(KEY_LATEST_DATE, data.getLatestDate());
		values.put(KEY_RESET_TIME, data.getResetTimes());
		
		 db.update(TABLE_SUMMARY, values, KEY_NAME + "=?",  
	                new String[] { data.getUUID() }  
	              );   		
	}
	/**
	 * Removes every summary row for Name and logs how many were deleted.
	 */
	public void SummaryDeleteData(String Name) { 
    	SQLiteDatabase db = this.getWritableDatabase();
		int DeletCounter=db.delete(TABLE_SUMMARY, KEY_NAME + "=?", new String[]{String.valueOf(Name)});
		Log.d("DebugMessage", "Delete the old summary to prevent error: "+Name+"  "+DeletCounter);
		
    }	
	//=================================================================================
	
	//=================================================================================
	//---- C. TABLE_DAILY-------------------------------------------------------------
	public void DailyCreateData(String Name,ArrayList<Data_Daily> alldata) {
    	// Stores a batch of daily totals for device Name in one transaction. An entry whose date
    	// has no row yet (prefix match through isTableRowExists) is inserted with a new unique
    	// code; otherwise the row with exactly that date is replaced only when the new calories or
    	// steps are higher.
    	SQLiteDatabase db = this.getWritableDatabase();  	
		
    		db.beginTransaction();
    		for(Data_Daily data: alldata){
    	
			ContentValues values = new ContentValues();
			values.put(KEY_NAME, Name);   
	 
			values.put(KEY_DATE, data.getDate());
			values.put(KEY_DAILY_DISTANCE, data.getDistance());
			values.put(KEY_DAILY_STEP, data.getStep());
			values.put(KEY_DAILY_CALORIES, data.getCalories());
			values.put(KEY_DAILY_DEEP_SLEEP, data.getDeepSleepTime());
			values.put(KEY_DAILY_LIGHT_SLEEP, data.getLightSleepTime());
			values.put(KEY_DAILY_WAKEUP, data.getWakeUpTime());
			values.put(KEY_DAILY_ACTIVE, data.getActiveTime());
			values.put(KEY_SYNC, 0);
			values.put(KEY_EDIT, 0);
 
			Log.d("DebugMessage", "Check Date & Step: "+data.getDate()+" "+data.getStep());
			
    		SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd");
    		Calendar SaveTime = Calendar.getInstance();
    		try{
    			// Prefixing 20 turns yy-MM-dd into yyyy-MM-dd, e.g. 24-03-10 becomes 2024-03-10,
    			// and the ordering value is that day's local midnight in epoch millis. If parsing
    			// fails the exception is swallowed and the ordering falls back to the current
    			// time.
    			SaveTime.setTime(s1.parse("20"+data.getDate()));
    			SaveTime.set(Calendar.HOUR_OF_DAY, 0);
    			SaveTime.set(Calendar.MINUTE, 0);
    			SaveTime.set(Calendar.SECOND, 0);
    			SaveTime.set(Calendar.MILLISECOND, 0);
    		}
    		catch(Exception e){
    			
    		}
    		values.put(KEY_TIME_ORDERING, SaveTime.getTimeInMillis());
			//---- create the unique code of a new row -----------------------
    		if(!isTableRowExists(Name,data.getDate())){
		    			
	    		// The code is the preference key, a dash, and one above the highest number after
	    		// the last dash of any daily code containing the key, with 2000 as the floor.
	    		// Codes ABC-2000 and ABC-2003 give ABC-2004; no match, or only numbers below 2000,
	    		// gives ABC-2000. Without the preference the key is ---. A code whose tail is not
	    		// a number makes Integer.valueOf throw.
	    		String key = Prefs.getString("Setting_User_Unique_Code", "---");
		        int CurPointer = 0;
			    Cursor cursor_C = db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP, KEY_DAILY_CALORIES
                    	, KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE, KEY_TIME_ORDERING, KEY_UNIQUE, KEY_MANUAL, KEY_UPDATE_TIME, KEY_SYNC, KEY_EDIT }, KEY_UNIQUE + " LIKE ?",new String[] { "%"+ key + "%" }, null, null, KEY_UNIQUE + " DESC");
	        	if(cursor_C.moveToFirst()){		
		            while (!cursor_C.isAfterLast()) {
		            	int comparator = Integer.valueOf(cursor_C.getString(11).substring(cursor_C.getString(11).lastIndexOf("-") + 1));
		            	if(comparator>CurPointer){
		            		CurPointer = comparator;
		            	}
		            	    cursor_C.moveToNext();  		        	   
	        	    }  
	            }   
	        	if(CurPointer<2000){
	        		CurPointer=2000;
	        	}
	        	else{
	        		CurPointer++;
	        	}
	        	cursor_C.close();
        		values.put(KEY_UNIQUE,key+"-"+CurPointer );
	        	db.insert(TABLE_DAILY, null, values); 	
	        	Log.d("DebugMessage", "Insert");
        	}
        	else{ 
        		Log.d("DebugMessage", "Replace");
        		// Only the row with exactly this WB_ID and date is touched, and only when the
        		// incoming calories or steps exceed the stored ones. Stored 5000 steps and 300
        		// calories against incoming 4000 and 350 is replaced, lower step count included;
        		// incoming 4000 and 250 leaves the row as it was.
        		db.update(TABLE_DAILY, values, "(" + KEY_NAME + "=? AND " + KEY_DATE + "=? ) AND ( ? > " + KEY_DAILY_CALORIES + " OR ? > " + KEY_DAILY_STEP + " )",  
	            	new String[] { Name, data.getDate(), String.valueOf(data.getCalories()),String.valueOf(data.getStep()) }          
	            	);
        	}
    		}
        
        db.setTransactionSuccessful();
        db.endTransaction();  
    }
	/**
	 * Writes recalculated totals for one daily row, inserting it when no row for the date exists.
	 * Date is yy-MM-dd, or yy-MM-dd_n for a suffixed minute table, as DailyReCalcuateData passes
	 * it.
	 */
	public void DailyUpdatDate(String Name,String Date,int Distance,int Step,int Calories,int Deep,int Light ,int Wake,int Active){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

			// Distance, steps, calories and active minutes are put only when non-zero, so a zero
			// keeps the stored value; the three sleep values are written even when zero.
			if(Distance!=0){
				values.put(KEY_DAILY_DISTANCE, Distance);}
			if(Step!=0){
				values.put(KEY_DAILY_STEP, Step);}
			if(Calories!=0){
				values.put(KEY_DAILY_CALORIES, Calories);}
			if(Active!=0){
				values.put(KEY_DAILY_ACTIVE, Active);}
			values.put(KEY_DAILY_DEEP_SLEEP, Deep);
			values.put(KEY_DAILY_LIGHT_SLEEP, Light);
			values.put(KEY_DAILY_WAKEUP, Wake);
			values.put(KEY_SYNC, 0);
			values.put(KEY_EDIT, 0);
			
    		SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd");
    		Calendar SaveTime = Calendar.getInstance();
    		try{
    			SaveTime.setTime(s1.parse("20"+Date));
    			SaveTime.set(Calendar.HOUR_OF_DAY, 0);
    			SaveTime.set(Calendar.MINUTE, 0);
    			SaveTime.set(Calendar.SECOND, 0);
    			SaveTime.set(Calendar.MILLISECOND, 0);
    		}
    		catch(Exception e){
    			
    		}
    		values.put(KEY_TIME_ORDERING, SaveTime.getTimeInMillis());
    		
			// Same guard as in DailyCreateData: the exact-date row changes only if Calories or
			// Step is above the stored value, and the comparison uses the arguments even when zero
			// kept them out of values. result is the number of rows changed.
			int result = db.update(TABLE_DAILY, values, "(" + KEY_NAME + "=? AND " + KEY_DATE + "=? ) AND ( ? > " + KEY_DAILY_CALORIES + " OR ? > " + KEY_DAILY_STEP + " )",  
	                new String[] { Name, Date, String.valueOf(Calories),String.valueOf(Step) } 
	              );
			      // Inserts only when the update changed nothing and no row matches the date by
			      // prefix, so an existing row that failed the calories and steps guard stays as
			      // it is. The insert carries every argument, zeros included, and a unique code
			      // built the same way as in DailyCreateData.
			      if(!isTableRowExists(Name, Date) && result==0){
				ContentValues values_i = new ContentValues();
				values_i.put(KEY_NAME, Name);   
				 
	    		values_i.put(KEY_DATE, Date);
	    		values_i.put(KEY_DAILY_DISTANCE, Distance);
	    		values_i.put(KEY_DAILY_STEP, Step);
	    		values_i.put(KEY_DAILY_CALORIES, Calories);
	    		values_i.put(KEY_DAILY_DEEP_SLEEP, Deep);
	    		values_i.put(KEY_DAILY_LIGHT_SLEEP, Light);
	    		values_i.put(KEY_DAILY_WAKEUP, Wake);
	    		values_i.put(KEY_DAILY_ACTIVE, Active);
	    		values_i.put(KEY_TIME_ORDERING, SaveTime.getTimeInMillis());
	    		values_i.put(KEY_SYNC, 0);
				values_i.put(KEY_EDIT, 0);
	    		
				String key = Prefs.getString("Setting_User_Unique_Code", "---");
		        int CurPointer = 0;
			    Cursor cursor_C = db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP, KEY_DAILY_CALORIES
                    	, KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE, KEY_TIME_ORDERING, KEY_UNIQUE, KEY_MANUAL, KEY_UPDATE_TIME, KEY_SYNC, KEY_EDIT }, KEY_UNIQUE + " LIKE ?",new String[] { "%"+ key + "%" }, null, null, KEY_UNIQUE + " DESC");
	        	if(cursor_C.moveToFirst()){		
		            while (!cursor_C.isAfterLast()) {
		            	int comparator = Integer.valueOf(cursor_C.getString(11).substring(cursor_C.getString(11).lastIndexOf("-") + 1));
		            	if(comparator>CurPointer){
		            		CurPointer = comparator;
		            	}
		            	    cursor_C.moveToNext();  		        	   
	        	    }  
	            }   
	        	if(CurPointer<2000){
	        		CurPointer=2000;
	        	}
	        	else{
	        		CurPointer++;
	        	}
	        	cursor_C.close();
	        	values_i.put(KEY_UNIQUE,key+"-"+CurPointer );
	        	Log.d("DebugMessage", "Check insert 2");
	        	db.insert(TABLE_DAILY, null, values_i);			
			}
			
	}
	/**
	 * Rebuilds daily rows for one date from its minute tables: the base table is written under
	 * Date, then each suffixed table under Date_0, Date_1 and so on, stopping at the first missing
	 * table. With base and _0 present, rows 24-03-10 and 24-03-10_0 are updated and the loop ends
	 * when _1 is not found. An unparsable Date falls back to the current day.
	 */
	public void DailyReCalcuateData(String Name, String Date, boolean Re_Cal_Sleep_Only){//date should yy-MM-dd
		SimpleDateFormat sdf_p = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat sdf_s = new SimpleDateFormat("yy_MM_dd");
		Calendar Cal_Time = Calendar.getInstance();
		try {
			Cal_Time.setTime(sdf_p.parse(Date));
		} catch (Exception e) {
			
		}
		String TableName = "Analog_minute_data_20" + sdf_s.format(Cal_Time.getTime());//Analog_minute_data_yyyy_MM_dd(_n)
		int counter = -1;
		while(isTableExists(TableName)){

			int Distance = 0 , Step = 0, Calories = 0, Minute_Active = 0;
			int Deep_Sleep = 0, Light_Sleep = 0, Wake_Sleep = 0;
			// Counting walking data
			ArrayList<Data_Fourbyte> FourbyteData = MinuteReadDataTableName(Name,Date,true,counter);
			// Walking totals come from the day's own table only, since a Normal read skips the
			// neighbour days. Steps are summed only for minutes not marked asleep, while distance
			// and calories, multiplied by 1000 and 100, and active minutes count every minute.
			for(Data_Fourbyte oneData:FourbyteData){
				if( !oneData.getSleepStatus() ){
					Step += oneData.getStep_or_Move();
				}
				Distance += (oneData.getDistance()*1000);
				Calories += (oneData.getCalories()*100);
				Minute_Active += oneData.getActiveStatus()? 1:0;
			}
			// Counting sleep data
			ArrayList<Data_Fourbyte> Sleep_MinuteData = MinuteReadDataTableName(Name,Date,false,counter);
			// Sleep is rated from a wide read that also takes in the previous and next days'
			// tables with the same suffix.
			String SleepTime = SleepData_Regrouping( Sleep_MinuteData , Date, counter);
			
			if(!SleepTime.equals("Fail")){
				// SleepData_Regrouping answers total_deep-light=wake; 480_330-120=30 gives deep
				// 330, light 120 and wake 30, the total being discarded. On Fail the three sleep
				// values stay 0.
				int Total_Sleep  = Integer.valueOf( SleepTime.substring( 0, SleepTime.lastIndexOf("_")) );
				Deep_Sleep  = Integer.valueOf( SleepTime.substring( SleepTime.lastIndexOf("_")+1 , SleepTime.lastIndexOf("-")  ));
				Light_Sleep  = Integer.valueOf( SleepTime.substring( SleepTime.lastIndexOf("-")+1 , SleepTime.lastIndexOf("=")  ));
				Wake_Sleep  = Integer.valueOf( SleepTime.substring( SleepTime.lastIndexOf("=")+1 , SleepTime.length()  ));
			}
			
			if(counter==-1){// the base table of the day
				Log.d("DebugMessage", "Data Update : "+counter+"  "+Name+"  "+Date+"  "+Distance+"  "+Step+"  "+Calories+"  "+Deep_Sleep+"  "+Light_Sleep+"  "+Wake_Sleep+"  "+Minute_Active);
				// With a _0 table present and only sleep to be redone, the base row's activity
				// numbers are zeroed, and DailyUpdatDate leaves columns with a zero argument out
				// of its update.
				if(Re_Cal_Sleep_Only && isTableExists(TableName+"_0")){
					Distance = 0;
					Step = 0;
					Calories = 0;
					Minute_Active = 0;
				}
				DailyUpdatDate(Name, Date ,Distance , Step, Calories, Deep_Sleep, Light_Sleep, Wake_Sleep, Minute_Active);
				counter++;
				// The first suffix tried after the base table is _0; after that the trailing
				// number is cut off and replaced, so _0 becomes _1.
				TableName = TableName + "_" + counter;
			}else{
				Log.d("DebugMessage", "Data Update : "+counter+"  "+Name+"  "+Date+"_"+counter+"  "+Distance+"  "+Step+"  "+Calories+"  "+Deep_Sleep+"  "+Light_Sleep+"  "+Wake_Sleep+"  "+Minute_Active);
				DailyUpdatDate(Name, Date + "_" + counter ,Distance , Step, Calories, Deep_Sleep, Light_Sleep, Wake_Sleep, Minute_Active);
				counter++;
				TableName = TableName.substring(0, TableName.lastIndexOf("_")+1);
				TableName = TableName + counter;
			}
		}
	}
	/**
	 * Returns the first daily row for Name whose date starts with Date, or a placeholder dated
	 * ---- with all zeros. There is no ORDER BY, so when 24-03-10 and 24-03-10_0 both match, which
	 * one comes back follows SQLite's row order.
	 */
	public Data_Daily DailyReadData(String Name,String Date) {
    	SQLiteDatabase db = this.getReadableDatabase();
    	Data_Daily Dataset = new Data_Daily("----",
    			0,0,0,0,0,0,0);
    	Cursor c = db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP, KEY_DAILY_CALORIES
        	, KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE}, KEY_NAME + " = ? AND " + KEY_DATE + " LIKE ?",new String[] { Name, Date +"%" }, null, null, null);
         
        if (c.moveToFirst() && !c.isAfterLast()) {
            	    Dataset = new Data_Daily(c.getString(2),
            	    		 c.getInt(3), c.getInt(4), c.getInt(5),
            	    		 c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9)            	    		 
	            	    		);
        	c.close();
        }
        else{
        	c.close();
        }
		return Dataset;
		             
    }
	public ArrayList<Data_Daily> DailyReadSetData(String Name,String Date) {
    	SQLiteDatabase db = this.getReadableDatabase();
    	ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
    	// Date must be a plain integer string: the second prefix is that number minus one, so 24
    	// also fetches dates starting with 23, and leading zeros are lost (05 gives 4). A
    	// non-numeric Date throws NumberFormatException; rows come back unsorted.
    	String Date2 = String.valueOf(Integer.valueOf(Date)-1);
    			
        Cursor c = db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP, KEY_DAILY_CALORIES
        	, KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE}, KEY_NAME + " = ? AND ( " + KEY_DATE + " Like ? OR " + KEY_DATE + " Like ? )",
        new String[] { Name, Date +"%",Date2 +"%" }, null, null, null);
         
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
            	    Data_Daily onedata = new Data_Daily(c.getString(2),
            	    		 c.getInt(3), c.getInt(4), c.getInt(5),
            	    		 c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9)            	    		 
	            	    		);
            	    Dataset.add(onedata);
	        	    c.moveToNext();  
            }   
        }	    
        c.close();
		return Dataset;
		             
    }
	/**
	 * Collects every row the query returns, in cursor order, into a list; an empty list, never
	 * null, when there are none.
	 */
	public ArrayList<Data_Daily> DailyReadSetDataM(String Name,String Date) {
    	SQLiteDatabase db = this.getReadableDatabase();
    	ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
    			
        Cursor c = db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP, KEY_DAILY_CALORIES
        	, KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE}, KEY_NAME + " = ? AND " + KEY_DATE + " Like ? OR " + KEY_DATE + " Like ?",
        new String[] { Name, Date +"%" }, null, null, null);
         
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
            	    Data_Daily onedata = new Data_Daily(c.getString(2),
            	    		 c.getInt(3), c.getInt(4), c.getInt(5),
            	    		 c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9)
	            	    		);
            	    Dataset.add(onedata);
	        	    c.moveToNext();  
            }   
		c.close();
		return Dataset;  
        }	    
        else {
        	c.close();
        	return Dataset; 
        }
    }
	/**
	 * Date needs at least seven entries, each used as a date prefix; fewer throw
	 * ArrayIndexOutOfBoundsException. Rows come back in SQLite's order, not the order of Date, and
	 * suffixed rows of those days are included.
	 */
	public ArrayList<Data_Daily> DailyReadWeekData(String Name,String[] Date) {
    	SQLiteDatabase db = this.getReadableDatabase();
    	ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
        Cursor c = db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP, KEY_DAILY_CALORIES
        	, KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE}, KEY_NAME + " = ? "
        	+ "AND" + " ( " + KEY_DATE + " Like ? OR " + KEY_DATE + " Like ? OR " + KEY_DATE + " Like ? OR " + KEY_DATE + " Like ? OR " + KEY_DATE + " Like ? OR " + KEY_DATE + " Like ? OR " + KEY_DATE + " Like ? )",
        new String[] { Name, Date[0] +"%",Date[1] +"%",Date[2] +"%",Date[3] +"%",Date[4] +"%",Date[5] +"%",Date[6] +"%" }, null, null, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
            	    Data_Daily onedata = new Data_Daily(c.getString(2),
            	    		 c.getInt(3), c.getInt(4), c.getInt(5),
            	    		 c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9)            	    		 
	            	    		);
            	    Dataset.add(onedata);
	        	    c.moveToNext();  
            }   
		c.close();
		return Dataset;  
        }	    
        else {
        	c.close();
        	return Dataset; 
        }
    }
	/**
	 * Deletes rows whose date equals Date exactly, for every WB_ID; suffixed rows such as Date_0
	 * are kept.
	 */
	public void DailyDeleteDayData(String Date) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_DAILY, KEY_DATE + "=?", new String[] { String.valueOf(Date) });		
	}
	/**
	 * Deletes every daily row of device Name, suffixed dates included.
	 */
	public void DailyDeleteAllData(String Name) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_DAILY, KEY_NAME + "=?", new String[] { Name });		
	}
	//=================================================================================
	
	//=================================================================================
	//---- D. TABLE_MINUTE-----------------------------------------------------------
	public void MinuteCreateData(String Name,ArrayList<Data_Fourbyte> alldata, boolean timezone) { 
		// Writes a batch of minute records into the per-day tables inside one non-exclusive
		// transaction, then logs the offset and DST flag of each table written. With timezone
		// false a record goes to the newest existing table of its day; with true it goes to the
		// table before the newest. Any exception outside the per-record catch, such as an empty
		// alldata failing at get(0), rolls back the whole batch and is only logged.
		SQLiteDatabase db = this.getWritableDatabase();  	
		db.beginTransactionNonExclusive();
		try{
			ArrayList<String> tableDates = new ArrayList<String>();
			Calendar data_time = Calendar.getInstance();
			int TimeZone_Value = TimeZone.getDefault().getRawOffset()/1000/60;
			String oldTable = "";
			String SaveTable = "";
			// One millisecond is taken off each timestamp before dating it, so a record stamped
			// exactly 00:00:00.000 is filed under the previous day at 23:59:59.999. dst starts as
			// the DST state of the first record.
			data_time.setTimeInMillis(alldata.get(0).getStartTime()-1);
			boolean dst = TimeZone.getDefault().inDaylightTime(data_time.getTime());
			boolean dstChanged = false;
			String dstChangedTable = "";
			if(!timezone){		
		  		for(Data_Fourbyte data: alldata){
			  		ContentValues values = new ContentValues();
					values.put(KEY_NAME, Name);    
					values.put(KEY_DATE_M, data.getStartTime());
					values.put(KEY_MINUTE_TYPE, data.getType());
					values.put(KEY_MINUTE_DISTANCE, data.getDistance());
					values.put(KEY_MINUTE_STEP_MOVE, data.getStep_or_Move());
					values.put(KEY_MINUTE_CALORIES, data.getCalories());
					values.put(KEY_MINUTE_SLEEP, data.getSleepStatus()? 1:0);
					values.put(KEY_MINUTE_ACTIVE, data.getActiveStatus()? 1:0);
					
					data_time.setTimeInMillis(data.getStartTime()-1);
					SimpleDateFormat s1_1 = new SimpleDateFormat("yyyy_MM_dd");
					
					String TableName = TABLE_MINUTE+"_"+s1_1.format(data_time.getTime());
					String LastTable = TableName;
					
					boolean do_dst = TimeZone.getDefault().inDaylightTime(data_time.getTime());
					// When a record's DST state differs from the previous one,
					// MinuteDataTableCreate adds the next free suffixed table for that day, which
					// the newest-table search below then picks, so records after the change go to
					// a separate table.
					if(do_dst != dst){
						dstChanged = true;
						dst = do_dst; 
						MinuteDataTableCreate(data_time.getTimeInMillis(), true);
					}
					// find the newest table of the day
					if(isTableExists(TableName)){
						// With base, _0 and _1 present, LastTable ends as _1. If the base table is
						// missing, LastTable stays the base name and the write below throws.
						LastTable = TableName;
						TableName = TableName + "_";
						int TableNumber = 0;
						TableName = TableName + TableNumber;
						while(isTableExists(TableName)){
							LastTable = TableName;
							TableName = TableName.substring(0, TableName.lastIndexOf("_")+1);
							TableNumber++;
							TableName = TableName + TableNumber;		
							if(isTableExists(TableName)){
								LastTable = TableName;
							}
						}
					} 
					try{
		        		if(!oldTable.equals(LastTable)){
		        			tableDates.add(LastTable);
		        			oldTable = LastTable;
		        		}
			            // Upsert keyed on date_time: a record with the same start time is
			            // overwritten, otherwise a new one is inserted, so resending a batch does
			            // not duplicate minutes within one table.
			            if(db.update(LastTable, values, KEY_DATE_M+ " =? ", new String[] { String.valueOf(data.getStartTime()) } ) == 0 ){
			            	db.insert(LastTable, null, values);		
			            }
			            // remember the first table written after the DST change
			            if (dstChanged) {
							if (dstChangedTable.equals("")) {
								dstChangedTable = LastTable;
							}
			            }

					}
					catch(Exception e){
						// A failed write, for example into a day table that does not exist, skips
						// only that record; the batch goes on.
						continue;
					}                 
		        }          
	  			boolean Reverse = false;
	  			// tableDates holds the tables in the order first written, a name being skipped
	  			// only when equal to the previous one. Without a DST change each gets the current
	  			// DST flag; with one, tables before dstChangedTable get the opposite of the
	  			// current flag and the rest the current flag, so in DST now pre-change tables log
	  			// 0 and later ones 1. Tables already logged keep their first entry.
	  			for(String LastString :tableDates){
	  				if(!dstChanged){
	  					TimeZoneTableUpdated(LastString, TimeZone_Value, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())?1:0);
	  					continue;
	  				}
	  				if(dstChangedTable.equals(LastString)){
	  					Reverse = true;
	  				}
	  				if(!Reverse){
	  					TimeZoneTableUpdated(LastString, TimeZone_Value, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())?0:1);
	  				}
	  				else{
	  					TimeZoneTableUpdated(LastString, TimeZone_Value, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())?1:0);
	  				}			            	
	            }

		  		Log.d("DebugMessage", "Minute Data Wrtie to the Database Size: "+alldata.size());
			}
			else{
		  		// Same record building and newest-table search as the first branch; it differs in
		  		// the table written to and in the cleanup after the loop.
		  		for(Data_Fourbyte data: alldata){
			  		ContentValues values = new ContentValues();
			  		values.put(KEY_NAME, Name);    
					values.put(KEY_DATE_M, data.getStartTime());
					values.put(KEY_MINUTE_TYPE, data.getType());
					values.put(KEY_MINUTE_DISTANCE, data.getDistance());
					values.put(KEY_MINUTE_STEP_MOVE, data.getStep_or_Move());
					values.put(KEY_MINUTE_CALORIES, data.getCalories());
					values.put(KEY_MINUTE_SLEEP, data.getSleepStatus()? 1:0);
					values.put(KEY_MINUTE_ACTIVE, data.getActiveStatus()? 1:0);
			        
					data_time.setTimeInMillis(data.getStartTime()-1);

					SimpleDateFormat s1_1 = new SimpleDateFormat("yyyy_MM_dd");
					String TableName = TABLE_MINUTE+"_"+s1_1.format(data_time.getTime());
					String LastTable = TableName;

					boolean do_dst = TimeZone.getDefault().inDaylightTime(data_time.getTime());
						if(do_dst != dst){
							dst = do_dst; 
							dstChanged = true;
							// Each call takes the next free suffix, so two calls add two tables:
							// with only the base present they become _0 and _1, and the rule below
							// then writes records to _0.
							MinuteDataTableCreate(data_time.getTimeInMillis(), true);
							MinuteDataTableCreate(data_time.getTimeInMillis(), true);
						}
						// find the newest table of the day
						if(isTableExists(TableName)){
							LastTable = TableName;
							TableName = TableName + "_";
							int TableNumber = 0;
							TableName = TableName + TableNumber;
							while(isTableExists(TableName)){
								LastTable = TableName;
								TableName = TableName.substring(0, TableName.lastIndexOf("_")+1);
								TableNumber++;
								TableName = TableName + TableNumber;
								if(isTableExists(TableName)){
									LastTable = TableName;
								}
							}
						}
					try{
				        if(!oldTable.equals(LastTable)){
				        	tableDates.add(LastTable);
							oldTable = LastTable;
				        }
				        // write into the table before the newest one
				        boolean CheckingTable = true;
						// Writes go to the table before the newest: newest _0 means the base
						// table, and newest _k means _(k-1). A lone base table takes the records
						// itself. With _0, _1 and _2 present, records go to _1.
						if(LastTable.endsWith("_0") || LastTable.equals(TABLE_MINUTE+"_"+s1_1.format(data_time.getTime()))){
							Log.d("DebugMessage", LastTable + " Cond. 1");
							SaveTable = TABLE_MINUTE+"_"+s1_1.format(data_time.getTime());
							CheckingTable = false;
						}
						int TableNumber = 1;
						while(CheckingTable){
							if(LastTable.endsWith("_"+TableNumber)){
								Log.d("DebugMessage", LastTable + " Cond. 2 " + TableNumber);
								SaveTable = TABLE_MINUTE+"_"+s1_1.format(data_time.getTime())+"_"+(TableNumber-1);
								CheckingTable = false;
							}
							TableNumber++;
						}
						Log.d("DebugMessage","Table Change and write to "+SaveTable);
			            // SaveTable is updated or inserted like LastTable in the first branch, and
			            // the first SaveTable written after a DST change becomes dstChangedTable.
			            if(db.update(SaveTable, values, KEY_DATE_M+ " =? ", new String[] { String.valueOf(data.getStartTime()) } ) == 0 ){
			            	db.insert(SaveTable, null, values);		
			            }
			            
			            if (dstChanged) {
							if (dstChangedTable.equals("")) {
								dstChangedTable = SaveTable;
							}
			            }

					}    
					catch(Exception e){
						continue;
					}
		        }          
	  			boolean Reverse = false;
	  			for(String LastString :tableDates){
	  				if(!dstChanged){
	  					TimeZoneTableUpdated(LastString, TimeZone_Value, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())?1:0);
	  					continue;
	  				}
	  				if(dstChangedTable.equals(LastString)){
	  					Reverse = true;
	  				}
	  				if(!Reverse){
	  					TimeZoneTableUpdated(LastString, TimeZone_Value, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())?0:1);
	  				}
	  				else{
	  					TimeZoneTableUpdated(LastString, TimeZone_Value, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())?1:0);
	  				}			            	
	            }
	  			// Walks up from dstChangedTable to the highest suffix that exists and drops that
	  			// one table. With dstChangedTable at _0 and _1 the newest, the walk ends on _1,
	  			// which is dropped while the records in _0 stay.
	  			if(!dstChangedTable.equals("")){
	  				int TableNumber = 0;
	  				String LastDropTable = "";
	  				while(isTableExists(dstChangedTable)){
	  					LastDropTable = dstChangedTable;
	  					dstChangedTable = dstChangedTable.substring(0, dstChangedTable.lastIndexOf("_")+1);
	  					TableNumber++;
	  					dstChangedTable = dstChangedTable + TableNumber;
	  					if(isTableExists(dstChangedTable)){
	  						LastDropTable = dstChangedTable;
	  					}
	  				}
	  				db.execSQL("DROP TABLE IF EXISTS " + LastDropTable);
	  			}

				Log.d("DebugMessage", "Minute Data Wrtie to the Last Database Size: "+alldata.size());
			}
			// Reached only when no exception escaped; endTransaction in finally then commits, and
			// otherwise rolls back, including the nested transactions opened by
			// MinuteDataTableCreate.
			db.setTransactionSuccessful();
		}
		catch(Exception e){
			Log.d("DebugMessage", "Any Problem?");
		}
		finally{
			db.endTransaction();
		}
	}
	/**
	 * Creates a minute table for the day of an epoch-millisecond time. With timezone false it is
	 * the base day table, left alone if present. With true, an existing base table leads to the
	 * first unused suffix (base and _0 present gives _1), and a missing base table is created as
	 * the base.
	 */
	public void MinuteDataTableCreate(long second,boolean timezone){
		if(!timezone){
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransaction();
			Calendar data_time = Calendar.getInstance();
			data_time.setTimeInMillis(second);
			SimpleDateFormat s1_1 = new SimpleDateFormat("yyyy_MM_dd");
			String CREATE_TABLE_MINUTE_2 = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_MINUTE+"_"+s1_1.format(data_time.getTime()) + " (" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE_M
				+ " Integer," + KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER," 
				+ KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE+ " INTEGER, " + KEY_SYNC+ " INTEGER," + KEY_EDIT  + " TEXT )";
			db.execSQL(CREATE_TABLE_MINUTE_2);
			db.setTransactionSuccessful();
			db.endTransaction();
			
		}
		else{
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransaction();
			Calendar data_time = Calendar.getInstance();
			data_time.setTimeInMillis(second);
			SimpleDateFormat s1_1 = new SimpleDateFormat("yyyy_MM_dd");
			String TableName = TABLE_MINUTE+"_"+s1_1.format(data_time.getTime());
			if(isTableExists(TableName)){
				if(!isTableEmpty(TableName)){
					TableName = TableName + "_";
					int TableNumber = 0;
					TableName = TableName + TableNumber;
					while(isTableExists(TableName)){
						TableName = TableName.substring(0, TableName.lastIndexOf("_")+1);
						TableNumber++;
						TableName = TableName + TableNumber;								
					}
				}
			}
			
			String CREATE_TABLE_MINUTE_2 = "CREATE TABLE IF NOT EXISTS "
			+ TableName + " (" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE_M
			+ " Integer," + KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER," 
			+ KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE+ " INTEGER, " + KEY_SYNC+ " INTEGER," + KEY_EDIT  + " TEXT )";
			db.execSQL(CREATE_TABLE_MINUTE_2);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		
	}
	/**
	 * Reads minute records around a yy-MM-dd day from the base tables of the previous, same and
	 * next day, creating any of the three that are missing and leaving them in place. Name is not
	 * used to filter, so rows of every WB_ID are read. The same window applies to all three tables
	 * and results are appended previous day first, then the day, then the next day.
	 */
	public ArrayList<Data_Fourbyte> MinuteReadData(String Name,String Time,boolean Normal) {
		ArrayList<Data_Fourbyte> Dataset = new ArrayList<Data_Fourbyte>();
		SimpleDateFormat s1 = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat s1_1 = new SimpleDateFormat("yyyy_MM_dd");
				
		Calendar STimeControl = Calendar.getInstance();
		Calendar ETimeControl = Calendar.getInstance();
		Calendar Fdate = Calendar.getInstance();//next
		Calendar Mdate = Calendar.getInstance();//current
		Calendar Bdate = Calendar.getInstance();//back
		
		try {
			Fdate.setTime(s1.parse(Time));	
			Mdate.setTime(s1.parse(Time));	
			Bdate.setTime(s1.parse(Time));
			Fdate.add(Calendar.DATE, 1);
			Bdate.add(Calendar.DATE, -1);
		} catch (Exception e) {
		}
		SQLiteDatabase odb = this.getWritableDatabase();
		String CREATE_TABLE_MINUTE_F = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MINUTE+"_"+s1_1.format(Fdate.getTime()) + " (" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE_M
			+ " Integer," + KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER," 
			+ KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE+ " INTEGER, " + KEY_SYNC+ " INTEGER," + KEY_EDIT  + " TEXT )";			
		odb.execSQL(CREATE_TABLE_MINUTE_F);
			
		String CREATE_TABLE_MINUTE_M = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MINUTE+"_"+s1_1.format(Mdate.getTime()) + " (" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE_M
			+ " Integer," + KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER," 
			+ KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE+ " INTEGER, " + KEY_SYNC+ " INTEGER," + KEY_EDIT    + " TEXT )";		
		odb.execSQL(CREATE_TABLE_MINUTE_M);
			
		String CREATE_TABLE_MINUTE_B = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MINUTE+"_"+s1_1.format(Bdate.getTime()) + " (" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE_M
			+ " Integer," + KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER," 
			+ KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE+ " INTEGER, " + KEY_SYNC+ " INTEGER," + KEY_EDIT  + " TEXT )";		
		odb.execSQL(CREATE_TABLE_MINUTE_B);	
		
		try {
			STimeControl.setTime(s1.parse(Time));	
			ETimeControl.setTime(s1.parse(Time));	
		} catch (Exception e) {
		}
		// Normal window: 00:01:00 of the day, the later set of MINUTE to 1 overriding the 0, up to
		// 00:00:00 of the next day (23:59:59 plus one second). The parsed midnight already has
		// zero milliseconds.
		if(Normal){
			STimeControl.set(STimeControl.HOUR_OF_DAY, 0);
			STimeControl.set(STimeControl.MINUTE, 0);
			STimeControl.set(STimeControl.SECOND, 0);
			STimeControl.set(STimeControl.MINUTE, 1);
			ETimeControl.set(ETimeControl.HOUR_OF_DAY, 23);
			ETimeControl.set(ETimeControl.MINUTE, 59);
			ETimeControl.set(ETimeControl.SECOND, 59);			
			ETimeControl.add(ETimeControl.SECOND, 1);			
		}
		else{
			// Wide window: 00:00:00 of the previous day up to 00:00:00 of the next day, 48 hours
			// in all.
			STimeControl.add(Calendar.DATE,-1);
			STimeControl.set(STimeControl.HOUR_OF_DAY, 0);
			STimeControl.set(STimeControl.MINUTE, 0);
			STimeControl.set(STimeControl.SECOND, 0);
			ETimeControl.set(ETimeControl.HOUR_OF_DAY, 23);
			ETimeControl.set(ETimeControl.MINUTE, 59);
			ETimeControl.set(ETimeControl.SECOND, 59);
			ETimeControl.add(ETimeControl.SECOND, 1);
		}
		// Holds the WB_ID of the last row that reached a comparison, shared by all three cursors.
		String LastSaveName ="";
		SQLiteDatabase db = this.getReadableDatabase();
		// B
		Cursor c = db.query(TABLE_MINUTE+"_"+s1_1.format(Bdate.getTime()), 
				new String[] { KEY_ID, KEY_NAME, KEY_DATE_M, KEY_MINUTE_TYPE, KEY_MINUTE_DISTANCE, KEY_MINUTE_STEP_MOVE
				, KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP, KEY_MINUTE_ACTIVE}, KEY_DATE_M + " >=? AND " + KEY_DATE_M + " <=? "
				, new String[] { String.valueOf(STimeControl.getTimeInMillis()),String.valueOf(ETimeControl.getTimeInMillis()) }, null, null, null);
		if (c.moveToFirst()) {
            while (!c.isAfterLast()) {						
            	  Data_Fourbyte onedata = new Data_Fourbyte(c.getInt(3), c.getInt(4), c.getInt(5)
            			  , c.getInt(6), c.getInt(7) ==1, c.getInt(8) ==1);
            	  onedata.setStartTime(c.getLong(2));
            	  boolean HaveSaved = false;
            	  for(Data_Fourbyte Check:Dataset){
            		  // A row is compared with the first kept record only, and only when its WB_ID
            		  // differs from LastSaveName; LastSaveName then takes that WB_ID, so for
            		  // later rows of the same device the loop breaks at once and the row is
            		  // added.
            		  if(LastSaveName.equals(c.getString(1))){
            			  break;
            		  }
            		  LastSaveName = c.getString(1);
            		  if(Check.getStartTime() == onedata.getStartTime()){
            			  HaveSaved = true;
            			  break;
            		  }            		  
            	  }
            	  if(!HaveSaved)
            	  Dataset.add(onedata);
            	  
	        	  c.moveToNext();             
            } 
        }
		c.close();
		// M
		c = db.query(TABLE_MINUTE+"_"+s1_1.format(Mdate.getTime()), 
				new String[] { KEY_ID, KEY_NAME, KEY_DATE_M, KEY_MINUTE_TYPE, KEY_MINUTE_DISTANCE, KEY_MINUTE_STEP_MOVE
				, KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP, KEY_MINUTE_ACTIVE}, KEY_DATE_M + " >=? AND " + KEY_DATE_M + " <=? "
				, new String[] { String.valueOf(STimeControl.getTimeInMillis()),String.valueOf(ETimeControl.getTimeInMillis()) }, null, null, null);
		if (c.moveToFirst()) {
            while (!c.isAfterLast()) {						
            	  Data_Fourbyte onedata = new Data_Fourbyte(c.getInt(3), c.getInt(4), c.getInt(5)
            			  , c.getInt(6), c.getInt(7) ==1, c.getInt(8) ==1);
            	  onedata.setStartTime(c.getLong(2));
            	  boolean HaveSaved = false;
            	  for(Data_Fourbyte Check:Dataset){
            		  if(LastSaveName.equals(c.getString(1))){
            			  break;
            		  }
            		  LastSaveName = c.getString(1);
            		  if(Check.getStartTime() == onedata.getStartTime()){
            			  
            			  HaveSaved = true;
            			  break;
            		  }            		  
            	  }
            	  if(!HaveSaved){
            	  Dataset.add(onedata);
            	  }
	        	  c.moveToNext();             
            } 
        }
		c.close();
		// F
		c = db.query(TABLE_MINUTE+"_"+s1_1.format(Fdate.getTime()), 
				new String[] { KEY_ID, KEY_NAME, KEY_DATE_M, KEY_MINUTE_TYPE, KEY_MINUTE_DISTANCE, KEY_MINUTE_STEP_MOVE
				, KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP, KEY_MINUTE_ACTIVE}, KEY_DATE_M + " >=? AND " + KEY_DATE_M + " <=? "
				, new String[] { String.valueOf(STimeControl.getTimeInMillis()),String.valueOf(ETimeControl.getTimeInMillis()) }, null, null, null);
		if (c.moveToFirst()) {
            while (!c.isAfterLast()) {						
            	  Data_Fourbyte onedata = new Data_Fourbyte(c.getInt(3), c.getInt(4), c.getInt(5)
            			  , c.getInt(6), c.getInt(7) ==1, c.getInt(8) ==1);
            	  onedata.setStartTime(c.getLong(2));
            	  boolean HaveSaved = false;
            	  for(Data_Fourbyte Check:Dataset){
            		  if(LastSaveName.equals(c.getString(1))){
            			  break;
            		  }
            		  LastSaveName = c.getString(1);
            		  if(Check.getStartTime() == onedata.getStartTime()){
            			  
            			  HaveSaved = true;
            			  break;
            		  }            		  
            	  } 
            	  if(!HaveSaved)
            	  Dataset.add(onedata);
	        	  c.moveToNext();             
            } 
        }
		c.close();
		return Dataset;
		             
    }
	/**
	 * Variant of MinuteReadData for one table set: Table_Number 0 or more reads the _n tables of
	 * the previous, same and next day, a negative value the base tables. Returned start times are
	 * moved back by the difference between the current offset and the one logged for the day's
	 * table. A Normal read returns the whole day table; otherwise the neighbour tables are read
	 * within the window as well.
	 */
	public ArrayList<Data_Fourbyte> MinuteReadDataTableName(String Name,String Time,boolean Normal , int Table_Number) {
		ArrayList<Data_Fourbyte> Dataset = new ArrayList<Data_Fourbyte>();
		SimpleDateFormat s1 = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat s1_1 = new SimpleDateFormat("yyyy_MM_dd");
				
		Calendar STimeControl = Calendar.getInstance();
		Calendar ETimeControl = Calendar.getInstance();
		Calendar Fdate = Calendar.getInstance();//next
		Calendar Mdate = Calendar.getInstance();//current
		Calendar Bdate = Calendar.getInstance();//back
		
		if(Table_Number<0){
			Table_Number = -1;
		}
		String Table_Last_Words = "";
		if(Table_Number!=-1){
			Table_Last_Words = "_"+Table_Number;
		}
		
		try {
			Fdate.setTime(s1.parse(Time));	
			Mdate.setTime(s1.parse(Time));	
			Bdate.setTime(s1.parse(Time));
			Fdate.add(Calendar.DATE, 1);
			Bdate.add(Calendar.DATE, -1);
		} catch (Exception e) {
		}
		// Existence is noted before the CREATE statements, so only neighbour tables created by
		// this call can be dropped at the end.
		boolean FTableExist = isTableExists(TABLE_MINUTE+"_"+s1_1.format(Fdate.getTime())+Table_Last_Words);
		isTableExists(TABLE_MINUTE+"_"+s1_1.format(Mdate.getTime())+Table_Last_Words);
		boolean BTableExist = isTableExists(TABLE_MINUTE+"_"+s1_1.format(Bdate.getTime())+Table_Last_Words);
		
		SQLiteDatabase odb = this.getWritableDatabase();
		String CREATE_TABLE_MINUTE_F = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MINUTE+"_"+s1_1.format(Fdate.getTime()) + Table_Last_Words + " (" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE_M
			+ " Integer," + KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER," 
			+ KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE+ " INTEGER, " + KEY_SYNC+ " INTEGER," + KEY_EDIT  + " TEXT )";			
		odb .execSQL(CREATE_TABLE_MINUTE_F);
		
		String CREATE_TABLE_MINUTE_M = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MINUTE+"_"+s1_1.format(Mdate.getTime()) + Table_Last_Words + " (" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE_M
			+ " Integer," + KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER," 
			+ KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE+ " INTEGER, " + KEY_SYNC+ " INTEGER," + KEY_EDIT    + " TEXT )";	
		odb.execSQL(CREATE_TABLE_MINUTE_M);
		
		String CREATE_TABLE_MINUTE_B = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MINUTE+"_"+s1_1.format(Bdate.getTime()) +Table_Last_Words + " (" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE_M
			+ " Integer," + KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER," 
			+ KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE+ " INTEGER, " + KEY_SYNC+ " INTEGER," + KEY_EDIT  + " TEXT )";		
		odb.execSQL(CREATE_TABLE_MINUTE_B);	
		
		
		try {
			STimeControl.setTime(s1.parse(Time));	
			ETimeControl.setTime(s1.parse(Time));	
		} catch (Exception e) {
		}
		if(Normal){
			STimeControl.set(STimeControl.HOUR_OF_DAY, 0);
			STimeControl.set(STimeControl.MINUTE, 0);
			STimeControl.set(STimeControl.SECOND, 0);
			STimeControl.set(STimeControl.MINUTE, 1);
			ETimeControl.set(ETimeControl.HOUR_OF_DAY, 23);
			ETimeControl.set(ETimeControl.MINUTE, 59);
			ETimeControl.set(ETimeControl.SECOND, 59);			
			ETimeControl.add(ETimeControl.SECOND, 1);			
		}
		else{
			STimeControl.add(Calendar.DATE,-1);
			STimeControl.set(STimeControl.HOUR_OF_DAY, 0);
			STimeControl.set(STimeControl.MINUTE, 0);
			STimeControl.set(STimeControl.SECOND, 0);
			ETimeControl.set(ETimeControl.HOUR_OF_DAY, 23);
			ETimeControl.set(ETimeControl.MINUTE, 59);
			ETimeControl.set(ETimeControl.SECOND, 59);
			ETimeControl.add(ETimeControl.SECOND, 1);
			// The end moves one more minute, to 00:01:00 of the next day, which is minute 2881 for
			// SleepData_Regrouping.
			ETimeControl.add(ETimeControl.MINUTE,1);
		}
		//---- Check the Timezone Change--------------------------------------------------------------
		SQLiteDatabase TimeZoneCheckDB = this.getWritableDatabase();	
		// Makes sure the log table exists before GetTimeZoneTable queries it.
		TimeZoneCheckDB.execSQL(CREATE_TABLE_TIMEZONE_CHECKING);
		int NowTimeZone = TimeZone.getDefault().getRawOffset()/1000/60;
		int TableTimeZone = GetTimeZoneTable(TABLE_MINUTE+"_"+s1_1.format(Mdate.getTime())+Table_Last_Words);
		
		// With a table logged at 480 and the device now at 540 the difference is 60: the window
		// moves 60 minutes later and each returned start time is lowered by 3,600,000 ms. A table
		// with no log row gives 0.
		int TimeZoneDifferent = NowTimeZone - TableTimeZone;
		STimeControl.add(Calendar.MINUTE, TimeZoneDifferent);
		ETimeControl.add(Calendar.MINUTE, TimeZoneDifferent);
		
		
		String LastSaveName ="";
		SQLiteDatabase db = this.getReadableDatabase();
		// B
		Cursor c = db.query(TABLE_MINUTE+"_"+s1_1.format(Bdate.getTime())+Table_Last_Words, 
				new String[] { KEY_ID, KEY_NAME, KEY_DATE_M, KEY_MINUTE_TYPE, KEY_MINUTE_DISTANCE, KEY_MINUTE_STEP_MOVE
				, KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP, KEY_MINUTE_ACTIVE}, KEY_DATE_M + " >=? AND " + KEY_DATE_M + " <=? "
				, new String[] { String.valueOf(STimeControl.getTimeInMillis()),String.valueOf(ETimeControl.getTimeInMillis()) }, null, null, null);
		// Previous-day rows are used only by the wide read; a Normal read closes this cursor
		// without reading it. The duplicate check below works as in MinuteReadData.
		if (c.moveToFirst() && !Normal){
            while (!c.isAfterLast()) {						
            	  Data_Fourbyte onedata = new Data_Fourbyte(c.getInt(3), c.getInt(4), c.getInt(5)
            			  , c.getInt(6), c.getInt(7) ==1, c.getInt(8) ==1);
            	  onedata.setStartTime(c.getLong(2)-(TimeZoneDifferent*60*1000));
            	  boolean HaveSaved = false;
            	  for(Data_Fourbyte Check:Dataset){
            		  if(LastSaveName.equals(c.getString(1))){
            			  break;
            		  }
            		  LastSaveName = c.getString(1);
            		  if(Check.getStartTime() == onedata.getStartTime()){
            			  HaveSaved = true;
            			  break;
            		  }            		  
            	  }
            	  if(!HaveSaved)
            	  Dataset.add(onedata);
            	  
	        	  c.moveToNext();             
            } 
        }
		c.close();
		
		// M
		db = this.getReadableDatabase();
		// The day's own table is read in full (date_time >= 0), outside the window, in both modes.
		c = db.query(TABLE_MINUTE+"_"+s1_1.format(Mdate.getTime())+Table_Last_Words, 
				new String[] { KEY_ID, KEY_NAME, KEY_DATE_M, KEY_MINUTE_TYPE, KEY_MINUTE_DISTANCE, KEY_MINUTE_STEP_MOVE
				, KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP, KEY_MINUTE_ACTIVE}, KEY_DATE_M + " >=?"
				, new String[] { String.valueOf(0) }, null, null, null);
		if (c.moveToFirst()) {
            while (!c.isAfterLast()) {						
            	  Data_Fourbyte onedata = new Data_Fourbyte(c.getInt(3), c.getInt(4), c.getInt(5)
            			  , c.getInt(6), c.getInt(7) ==1, c.getInt(8) ==1);
            	  onedata.setStartTime(c.getLong(2)-(TimeZoneDifferent*60*1000));
            	  boolean HaveSaved = false;
            	  for(Data_Fourbyte Check:Dataset){
            		  if(LastSaveName.equals(c.getString(1))){
            			  break;
            		  }
            		  LastSaveName = c.getString(1);
            		  if(Check.getStartTime() == onedata.getStartTime()){
            			  
            			  HaveSaved = true;
            			  break;
            		  }            		  
            	  }
            	  if(!HaveSaved){
            	  Dataset.add(onedata);
            	  }
            	  
	        	  c.moveToNext();             
            } 
        }
		c.close();
		
		// F
		db = this.getReadableDatabase();
		c = db.query(TABLE_MINUTE+"_"+s1_1.format(Fdate.getTime())+Table_Last_Words, 
				new String[] { KEY_ID, KEY_NAME, KEY_DATE_M, KEY_MINUTE_TYPE, KEY_MINUTE_DISTANCE, KEY_MINUTE_STEP_MOVE
				, KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP, KEY_MINUTE_ACTIVE}, KEY_DATE_M + " >=? AND " + KEY_DATE_M + " <=? "
				, new String[] { String.valueOf(STimeControl.getTimeInMillis()),String.valueOf(ETimeControl.getTimeInMillis()) }, null, null, null);
		if (c.moveToFirst() && !Normal) {
            while (!c.isAfterLast()) {						
            	  Data_Fourbyte onedata = new Data_Fourbyte(c.getInt(3), c.getInt(4), c.getInt(5)
            			  , c.getInt(6), c.getInt(7) ==1, c.getInt(8) ==1);
            	  onedata.setStartTime(c.getLong(2)-(TimeZoneDifferent*60*1000));
            	  boolean HaveSaved = false;
            	  for(Data_Fourbyte Check:Dataset){
            		  if(LastSaveName.equals(c.getString(1))){
            			  break;
            		  }
            		  LastSaveName = c.getString(1);
            		  if(Check.getStartTime() == onedata.getStartTime()){
            			  
            			  HaveSaved = true;
            			  break;
            		  }            		  
            	  } 
            	  if(!HaveSaved)
            	  Dataset.add(onedata);
	        	  c.moveToNext();          
            } 
        }
		c.close();
      //---- DELETE the neighbour tables created above when they were missing and stay empty ----
        Calendar.getInstance();
        // Table_Last_Words is appended to a yy-MM-dd date so DailyTableRowCounter builds the same
        // suffixed name. A neighbour table is dropped only when it did not exist before this call
        // and has no rows, e.g. an empty Analog_minute_data_2024_03_09_1 created above.
        if(DailyTableRowCounter(s1.format(Bdate.getTime())+Table_Last_Words)<0&& !BTableExist){
        	db.execSQL("DROP TABLE IF EXISTS " + TABLE_MINUTE+"_"+s1_1.format(Bdate.getTime())+Table_Last_Words);
        }
        if(DailyTableRowCounter(s1.format(Fdate.getTime())+Table_Last_Words)<0&& !FTableExist){
        	db.execSQL("DROP TABLE IF EXISTS " + TABLE_MINUTE+"_"+s1_1.format(Fdate.getTime())+Table_Last_Words);
        }
		return Dataset;
		             
    }
	/**
	 * Acts on the base Analog_minute_data table, not the per-day tables: removes Name's rows at or
	 * after the given epoch-millisecond time.
	 */
	public void MinuteDeleteDayData(String Name,long Date) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_MINUTE, KEY_NAME + "=? AND " + KEY_DATE_M + " >= ?", new String[] { Name, String.valueOf(Date) });		
	}
	public void MinuteDeleteAllData(String Name) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_MINUTE, KEY_NAME + "=?", new String[] { Name });		
	}
	
	/**
	 * Groups minute records into sleep episodes and deep, light and wake segments, placing each
	 * record in minutes from the start of the day before Time_Date. Each episode's whole length is
	 * kept as a deep segment, with light and wake segments inside it, and the totals come from
	 * these lists at the end. Returns Fail when Time_Date is not yy-MM-dd or data is empty.
	 */
	private String SleepData_Regrouping(ArrayList<Data_Fourbyte> data , String Time_Date, int Current_Table){
		String test = Time_Date;
		test = test.replace("-", "_");
		SimpleDateFormat s1_1 = new SimpleDateFormat("yy_MM_dd");
		Calendar TargetTime = Calendar.getInstance();
		String Sleep_Info = "Fail";	
		try {
				TargetTime.setTime(s1_1.parse(test));		
		} catch (Exception e) {
			return Sleep_Info;
		}
		String Sleep_Message_Result = "";
		if ( data.size()==0){
			return Sleep_Info;//sleep data error
		}
		int 	Sleep_Time_Counter = 0 ,DeepSleep_Time_Counter = 0, LightSleep_Time_Counter = 0, WakeUp_Time_Counter = 0,
				Sleep_Start_Time = -1 ,DeepSleep_Start_Time = -1, LightSleep_Start_Time = -1, WakeUp_Start_Time = -1,
				DeepSleep_DurationCounter = 0, LightSleep_DurationCounter = 0, WakeUp_DurationCounter = 0, 
				Calculator_DailyMinute = 0, Calculator_DailyMinute3 = 0;
		/* minute counter = 0 ~ 2880*/
		ArrayList<HashMap<String, Object>> Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>>();
		
		SimpleDateFormat s2 = new SimpleDateFormat("HH");
		SimpleDateFormat s3 = new SimpleDateFormat("mm");
		SimpleDateFormat s5 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		
		Calendar GroupingTime = Calendar.getInstance();			
		Calendar CheckTime = Calendar.getInstance();
		// CheckTime is the midnight that starts the day before the target, the zero point of
		// DailyMinute: minute 1440 is the target day's midnight and 2880 the next one.
		CheckTime.setTimeInMillis(TargetTime.getTimeInMillis());
		CheckTime.add(Calendar.DATE, -1);
		CheckTime.set(Calendar.HOUR_OF_DAY, 0);
		CheckTime.set(Calendar.MINUTE, 0);
		CheckTime.set(Calendar.SECOND, 0);
		CheckTime.set(Calendar.MILLISECOND, 0);
		int CorrectLine = 0, WakeHoldLine = 0 , LightSP = 0;
		int SleepNumber = 0;
		SimpleDateFormat s1_1_R1 = new SimpleDateFormat("yyyy_MM_dd");
		int NowTimeZone, TableTimeZone, TimeZoneDifferent;
		if(Current_Table==-1){
			NowTimeZone = TimeZone.getDefault().getRawOffset()/1000/60;
			TableTimeZone = GetTimeZoneTable(TABLE_MINUTE+"_"+s1_1_R1.format(TargetTime.getTime()));
			TimeZoneDifferent = NowTimeZone - TableTimeZone;
		}
		else{
			NowTimeZone = TimeZone.getDefault().getRawOffset()/1000/60;
			TableTimeZone = GetTimeZoneTable(TABLE_MINUTE+"_"+s1_1_R1.format(TargetTime.getTime())+"_"+Current_Table);
			TimeZoneDifferent = NowTimeZone - TableTimeZone;
		}
		for(int i=0; i< data.size(); i++){
			// minutes since the start of the previous day
			GroupingTime.setTimeInMillis(data.get(i).getStartTime()-CheckTime.getTimeInMillis());
			// A record at 06:30 on the target day gives 1440 + 390 = 1830; one at 22:15 the day
			// before gives 1335.
			int DailyMinute = (int) (GroupingTime.getTimeInMillis() / (1000*60));
			Calculator_DailyMinute3 = DailyMinute;
			boolean Continous_data = true;
			try{
				// A minute counts as continuous when the next record starts within 60000 ms; the
				// last record has no next one, the IndexOutOfBoundsException is caught, and it
				// keeps true. A gap sends even a sleeping minute down the non-sleep path.
				Continous_data = (data.get(i+1).getStartTime() - data.get(i).getStartTime() <= (1*60*1000));
			}
			catch(Exception e){
			}
			
			if(data.get(i).getSleepStatus() && Continous_data){	
				// Sleep_Start_Time marks the first sleeping minute; a new episode number is taken
				// whenever no deep segment is open, which holds after the non-sleep path closed or
				// reset it.
				if(Sleep_Start_Time==-1){//Create new sleep
					Sleep_Start_Time = DailyMinute;
				}
				if(DeepSleep_Start_Time==-1){
					SleepNumber++;
					DeepSleep_Start_Time = DailyMinute;
				}	
				Sleep_Time_Counter++;//Sleep Time	
				boolean Light_Sleep_Ing = false, Wake_Sleep_Ing = false;
				// More than 180 moves in this minute, or from the episode's second minute an
				// average above 180 with the previous minute, means wake; previous 300 and current
				// 100 average 200, so the current minute is wake. Otherwise 30 or more in this
				// minute means light, and from the tenth minute also a 10-minute average of 30 or
				// more over this and the nine before.
				if(data.get(i).getStep_or_Move()>180){
					Wake_Sleep_Ing = true;
				}
				else if(Sleep_Time_Counter>=2){
					int AverageCounter = (data.get(i).getStep_or_Move()+data.get(i-1).getStep_or_Move())/2;
					if(AverageCounter>180){
						Wake_Sleep_Ing = true;
					}
					else if (Sleep_Time_Counter>=10){
						AverageCounter = 0;
						for( int j=i ; j>i-10 ; j--){
							AverageCounter += data.get(j).getStep_or_Move();
						}
						AverageCounter = AverageCounter/10;
						if(data.get(i).getStep_or_Move()>=30){
							Light_Sleep_Ing = true;
						}
						else if(AverageCounter>=30){
							Light_Sleep_Ing = true;
						}
					}
					else{
						if(data.get(i).getStep_or_Move()>=30){
							Light_Sleep_Ing = true;
						}
					}
				}
				else{
					if(data.get(i).getStep_or_Move()>=30){
						Light_Sleep_Ing = true;
					}
				}
				// Wake sets a 3-minute wake hold and a 10-minute light hold; light, with no wake
				// hold running, sets 11 light minutes. The current minute uses one step, so a wake
				// trigger makes this and the next 2 minutes wake and then 10 minutes light, unless
				// a new trigger restarts a hold.
				if(Wake_Sleep_Ing){
					WakeHoldLine = 3;
					LightSP = 10;
				}
				else if(Light_Sleep_Ing && WakeHoldLine == 0){
					LightSP = 11;
				}
				Calendar CKTime = Calendar.getInstance();
				CKTime.setTimeInMillis(data.get(i).getStartTime());
				// Wake minute: an open light segment is closed first, then the wake segment is
				// started or extended.
				if(WakeHoldLine!=0){
					if(LightSleep_Start_Time!=-1){
						HashMap<String, Object> OneLight = new HashMap<String, Object>();
						OneLight.put("Ligh_Sleep_Time", LightSleep_Start_Time);
						OneLight.put("Ligh_Sleep_Duration", LightSleep_DurationCounter);
						OneLight.put("Ligh_Sleep_Number", SleepNumber);
						Daily_Graph_LightSleep.add(OneLight);
						LightSleep_Start_Time = -1;
						LightSleep_DurationCounter = 0;
					}
					if( WakeUp_Start_Time==-1){
						WakeUp_Start_Time = DailyMinute;	
					}
					WakeUp_DurationCounter++;
					WakeHoldLine--;			
					WakeUp_Time_Counter++;
				}
				else if(LightSP!=0){
					// Light minute: an open wake segment is closed first, then the light segment
					// is started or extended.
					if(WakeUp_Start_Time!=-1){
						HashMap<String, Object> OneWake = new HashMap<String, Object>();
						OneWake.put("Wake_Up_Time", WakeUp_Start_Time);
						OneWake.put("Wake_Up_Duration", WakeUp_DurationCounter);
						OneWake.put("Wake_Up_Number", SleepNumber);
						Daily_Graph_WakeSleep.add(OneWake);
						WakeUp_Start_Time = -1;		
						WakeUp_DurationCounter = 0;
						WakeUp_Time_Counter++;
					}
					if( LightSleep_Start_Time==-1){
						LightSleep_Start_Time = DailyMinute;
					}
					LightSleep_DurationCounter++;
					LightSP--;			
					LightSleep_Time_Counter++;
				}		
				else{
					// No hold running, so the minute is deep: an open light segment is closed and
					// the episode's deep segment goes on.
					if(LightSleep_Start_Time!=-1){
						HashMap<String, Object> OneLight = new HashMap<String, Object>();
						OneLight.put("Ligh_Sleep_Time", LightSleep_Start_Time);
						OneLight.put("Ligh_Sleep_Duration", LightSleep_DurationCounter);
						OneLight.put("Ligh_Sleep_Number", SleepNumber);
						Daily_Graph_LightSleep.add(OneLight);
						LightSleep_Start_Time = -1;
						LightSleep_DurationCounter = 0;
					}
					DeepSleep_Time_Counter++;
				}
				// Counted for every sleeping minute of any type, so a deep segment's duration is
				// the length of its whole episode; the deep total is corrected for this at the
				// end.
				DeepSleep_DurationCounter++;
				
				
			}
			else{
				WakeHoldLine = 0;
				LightSP = 0;
				// A break at or before minute 1440, before the target day begins, discards every
				// segment so far, so sleep that ended the previous day is not counted. A later
				// break closes the open deep, light and wake segments into their lists under the
				// current episode number.
				if (DailyMinute <= 1440){
					// awake before the end of the first day: restart the grouping
					Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>>();
					Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>>();
					Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>>();
					Sleep_Time_Counter = 0 ; DeepSleep_Time_Counter = 0;  LightSleep_Time_Counter = 0;  WakeUp_Time_Counter = 0; 
					Sleep_Start_Time = -1;LightSleep_Start_Time = -1;DeepSleep_Start_Time = -1;WakeUp_Start_Time = -1;
					LightSleep_DurationCounter = 0; 
					DeepSleep_DurationCounter = 0; WakeUp_DurationCounter = 0;
					SleepNumber = 0;
				} else{
					if(DeepSleep_Start_Time!=-1){
						HashMap<String, Object> OneDeep = new HashMap<String, Object>();
						OneDeep.put("Deep_Sleep_Time", DeepSleep_Start_Time);
						OneDeep.put("Deep_Sleep_Duration", DeepSleep_DurationCounter);
						OneDeep.put("Deep_Sleep_Number", SleepNumber);
						Daily_Graph_DeepSleep.add(OneDeep);
						DeepSleep_Start_Time = -1;		
						DeepSleep_DurationCounter = 0;
					}
					if(LightSleep_Start_Time!=-1){
						HashMap<String, Object> OneLight = new HashMap<String, Object>();
						OneLight.put("Ligh_Sleep_Time", LightSleep_Start_Time);
						OneLight.put("Ligh_Sleep_Duration", LightSleep_DurationCounter);
						OneLight.put("Ligh_Sleep_Number", SleepNumber);
						Daily_Graph_LightSleep.add(OneLight);
						LightSleep_Start_Time = -1;		
						LightSleep_DurationCounter = 0;
					}
					if(WakeUp_Start_Time!=-1){
						HashMap<String, Object> OneWake = new HashMap<String, Object>();
						OneWake.put("Wake_Up_Time", WakeUp_Start_Time);
						OneWake.put("Wake_Up_Duration", WakeUp_DurationCounter);
						OneWake.put("Wake_Up_Number", SleepNumber);
						Daily_Graph_WakeSleep.add(OneWake);
						WakeUp_Start_Time = -1;		
						WakeUp_DurationCounter = 0;
					}
				}
			}
		}
		// Segments still open after the last record are closed into the lists.
		if(LightSleep_Start_Time!=-1){
			if(Calculator_DailyMinute <= 2880){
			HashMap<String, Object> OneLight = new HashMap<String, Object>();
			OneLight.put("Ligh_Sleep_Time", LightSleep_Start_Time);
			OneLight.put("Ligh_Sleep_Duration", LightSleep_DurationCounter);
			OneLight.put("Ligh_Sleep_Number", SleepNumber);
			Daily_Graph_LightSleep.add(OneLight);							
			}
		}					
		if(DeepSleep_Start_Time!=-1){
			if(Calculator_DailyMinute <= 2880){
			HashMap<String, Object> OneDeep = new HashMap<String, Object>();
			OneDeep.put("Deep_Sleep_Time", DeepSleep_Start_Time);
			OneDeep.put("Deep_Sleep_Duration", DeepSleep_DurationCounter);
			OneDeep.put("Deep_Sleep_Number", SleepNumber);
			Daily_Graph_DeepSleep.add(OneDeep);	
			}
		}
		if(WakeUp_Start_Time!=-1){
			if(Calculator_DailyMinute <= 2880){
			HashMap<String, Object> OneWake = new HashMap<String, Object>();
			OneWake.put("Wake_Up_Time", WakeUp_Start_Time);
			OneWake.put("Wake_Up_Duration", WakeUp_DurationCounter);
			OneWake.put("Wake_Up_Number", SleepNumber);
			Daily_Graph_WakeSleep.add(OneWake);	
			}
		}
		// still asleep at the end of the range: drop the unfinished sleep
		if(data.get(data.size()-1).getSleepStatus() && Calculator_DailyMinute3 ==2881){
			for(int i=Daily_Graph_DeepSleep.size()-1;i>=0;i--) {	
				if(Daily_Graph_DeepSleep.get(i).get("Deep_Sleep_Number").equals(SleepNumber)){
					Daily_Graph_DeepSleep.remove(i);
				}
			}
			for(int i=Daily_Graph_LightSleep.size()-1;i>=0;i--) {	
				if(Daily_Graph_LightSleep.get(i).get("Ligh_Sleep_Number").equals(SleepNumber)){
					Daily_Graph_LightSleep.remove(i);
				}
			}
			for(int i=Daily_Graph_WakeSleep.size()-1;i>=0;i--) {	
				if(Daily_Graph_WakeSleep.get(i).get("Wake_Up_Number").equals(SleepNumber)){
					Daily_Graph_WakeSleep.remove(i);
		        }
			}
			if(Daily_Graph_DeepSleep.size()!=0){
			     CorrectLine = ((int)Daily_Graph_DeepSleep.get(Daily_Graph_DeepSleep.size()-1).get("Deep_Sleep_Time"))+((int)Daily_Graph_DeepSleep.get(Daily_Graph_DeepSleep.size()-1).get("Deep_Sleep_Duration"));
			}
		}
		// The counters are rebuilt from the segment lists, so only closed and kept segments count.
		DeepSleep_Time_Counter = 0; LightSleep_Time_Counter = 0; WakeUp_Time_Counter = 0;
		for(int i=Daily_Graph_DeepSleep.size()-1;i>=0;i--) {	
			DeepSleep_Time_Counter = DeepSleep_Time_Counter+ (int) Daily_Graph_DeepSleep.get(i).get("Deep_Sleep_Duration");
		}
		for(int i=Daily_Graph_LightSleep.size()-1;i>=0;i--) {	
			LightSleep_Time_Counter = LightSleep_Time_Counter+ (int) Daily_Graph_LightSleep.get(i).get("Ligh_Sleep_Duration");
		}
		for(int i=Daily_Graph_WakeSleep.size()-1;i>=0;i--) {	
			WakeUp_Time_Counter = WakeUp_Time_Counter+ (int) Daily_Graph_WakeSleep.get(i).get("Wake_Up_Duration");
		} 
		// Deep segments span whole episodes, so light and wake are subtracted to leave deep time
		// alone: an episode of 480 minutes with 120 light and 30 wake gives deep 330 and total
		// 480.
		DeepSleep_Time_Counter = DeepSleep_Time_Counter-LightSleep_Time_Counter- WakeUp_Time_Counter;
		Sleep_Time_Counter = DeepSleep_Time_Counter+LightSleep_Time_Counter+ WakeUp_Time_Counter;

		// format: total_deep-light=wake
		Sleep_Message_Result = ""+Sleep_Time_Counter+"_"+DeepSleep_Time_Counter+"-"+LightSleep_Time_Counter+"="+WakeUp_Time_Counter;
		// For that episode the result reads 480_330-120=30.
		return Sleep_Message_Result;
	}
}
