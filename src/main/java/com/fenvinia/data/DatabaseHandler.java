/*
 * Stores a wristband's activity data in a local SQLite database through SQLiteOpenHelper. The data
 * covers a per-device summary row, daily totals, minute records, sessions, workout heart-rate
 * records and per-date heart-rate logs. Each group of methods gets the database from
 * getWritableDatabase or getReadableDatabase. It then builds ContentValues or a parameterised
 * query for one table and maps cursor columns by position into Data_* objects or string maps.
 * Batch inserts run inside non-exclusive transactions. The heart-rate logging path merges incoming
 * "mmmm-HR" text with any stored row for the same date, then inserts or updates it.
 */
package com.fenvinia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Every table has an INTEGER PRIMARY KEY id. All tables except the heart-rate logging table carry
 * a device_name column, which the read and delete methods use to select one wristband's rows.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	
	//HeartRate
	/////////////
	//Table
	private static final String TABLE_HEARTRATE="wb_heartrate_data";
	/**
	 * Holds one heart-rate log row per date and has no device_name column, so logs are kept per
	 * date only, not per device.
	 */
	private static final String TABLE_DAILY_HEARTRATE="device_daily_heartrate";
	//
	//Key
	private static final String KEY_HEARTRATE_SAMPLEPERIOD="hr_samplerate";
	/**
	 * HeartRate_WorkoutExist matches this column by prefix to decide whether a workout is already
	 * stored.
	 */
	private static final String KEY_HEARTRATE_DATE="hr_date";
	private static final String KEY_HEARTRATE_DISTANCE="hr_distance";
	private static final String KEY_HEARTRATE_STEP="hr_step";
	private static final String KEY_HEARTRATE_CALORIES="hr_calories";
	private static final String KEY_HEARTRATE_SPEED="hr_speed";
	private static final String KEY_HEARTRATE_AVGHEARTRATE="hr_avhr";
	private static final String KEY_HEARTRATE_MAXHEARTRATE="hr_maxhr";
	private static final String KEY_HEARTRATE_UPHEARTRATE="hr_uphr";
	private static final String KEY_HEARTRATE_LOWHEARTRATE="hr_lowhr";
	private static final String KEY_HEARTRATE_DURATION_TIME="hr_duration";
	private static final String KEY_HEARTRATE_MAXHEARTRATE_TIME="hr_maxhr_t";
	private static final String KEY_HEARTRATE_UPHEARTRATE_TIME="hr_uphr_t";
	private static final String KEY_HEARTRATE_LOWHEARTRATE_TIME="hr_lowhr_t";	
	private static final String KEY_HEARTRATE_INHEARTRATE_TIME="hr_inhr_t";
	/**
	 * The whole list of workout heart-rate values is kept as a single TEXT value, set and read
	 * back as one string.
	 */
	private static final String KEY_HEARTRATE_HEARTRATEVALUE="hr_list";
	///////////////////////
	//HeartRate LOGGING
	private static final String KEY_HEARTRATE_LOGGING_DATE="hr_date";
	/**
	 * Only HeartRate_LoggingUpdate writes this column, taking it from the map's Time_Span entry;
	 * neither insert path in this class sets it.
	 */
	private static final String KEY_HEARTRATE_LOGGING_TIMESPAN="hr_span";
	/**
	 * The average is stored as the text form of an integer, computed in HeartRate_LoggingCreate or
	 * passed to HeartRate_LoggingCreateDaily.
	 */
	private static final String KEY_HEARTRATE_LOGGING_AVERAGE="hr_average";
	private static final String KEY_HEARTRATE_LOGGING_TEXT="hr_value";

	/**
	  
	  ************************************************************
	   Date table
	  ************************************************************
	    |- Key_ID             : Integer
	    |- KEY_NAME           : The name of wristband.
	    |- KEY_DATE           : Current Date.
	  ************************************************************/
	//Daily
	/////////////
	//Table
	private static final String TABLE_DAILY="daily_data";
	//Key
	private static final String KEY_DATE="data_date";
	/**
	 * The daily queries select these columns after id, name and date, so the cursor reads them at
	 * indices 3 through 9 in this order.
	 */
	private static final String KEY_DAILY_DISTANCE="daily_distance";
	private static final String KEY_DAILY_STEP="daily_step";
	private static final String KEY_DAILY_CALORIES="daily_calories";
	private static final String KEY_DAILY_DEEP_SLEEP="daily_deep_sleep";
	private static final String KEY_DAILY_LIGHT_SLEEP="daily_light_sleep";
	private static final String KEY_DAILY_WAKEUP="daily_wakeup";
	private static final String KEY_DAILY_ACTIVE="daily_active";

	//MinuteData
	/////////////////
	//Table
	private static final String TABLE_MINUTE="minute_data";
	//Key
	private static final String KEY_MINUTE_TYPE="minutes_type";
	private static final String KEY_MINUTE_DISTANCE="minutes_distance";
	private static final String KEY_MINUTE_STEP_MOVE="minutes_move";
	private static final String KEY_MINUTE_CALORIES="minutes_calories";
	/**
	 * The sleep and active columns hold 1 or 0, converted from booleans on insert and compared
	 * with 1 on read.
	 */
	private static final String KEY_MINUTE_SLEEP="minutes_sleep";
	private static final String KEY_MINUTE_ACTIVE="minutes_active";
	
	//Session
	/////////////////
	//Table
	private static final String TABLE_SESSION="session_data";
	//Key
	private static final String KEY_SESSION_START_MINUTE="session_start_minute";
	/**
	 * SessionDeleteDayData and SessionDeleteSameDayData identify a session to delete by its start
	 * minute and start second, together with name and date.
	 */
	private static final String KEY_SESSION_START_SECOND="session_start_second";
	private static final String KEY_SESSION_END_MINUTE="session_end_minute";
	private static final String KEY_SESSION_END_SECOND="session_end_second";
	private static final String KEY_SESSION_DISTANCE="session_distance";
	private static final String KEY_SESSION_STEP="session_step";
	private static final String KEY_SESSION_CALORIES="session_calories";	
	
	//Summary
	//////////////
	private static final String TABLE_SUMMARY="device_summary";
	//Key
	private static final String KEY_TOTAL_DAILY="total_daily";
	/**
	 * The summary totals and pointers are written and read as plain integers taken from and passed
	 * back to Data_Summary.
	 */
	private static final String KEY_TOTAL_SESSION="total_session";
	private static final String KEY_TOTAL_MINUTE="total_minute";
	private static final String KEY_POINTER_DAILY="pointer_daily";
	private static final String KEY_POINTER_SESSION="pointer_session";
	private static final String KEY_POINTER_MINUTE="pointer_minute";
	private static final String KEY_LATEST_TIME="latest_time";
	private static final String KEY_LATEST_DATE="latest_date";
	private static final String KEY_RESET_TIME="reset_time";
	private static final String KEY_MODEL_AND_VERSION="model_and_version";
	
	
	/**
	  
	  ************************************************************
	   Comman key
	  ************************************************************
	    |- Key_ID            : Integer
	    |- KEY_NAME           : The name of wristband.
	  ************************************************************/
	private static final String KEY_ID="id";
	/**
	 * Filter key for most reads and deletes; the summary table stores Data_Summary's UUID in it.
	 */
	private static final String KEY_NAME="device_name";
	
	
	// Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "Wristband_SDK.db";
 
    /**
     * Has no IF NOT EXISTS, because it runs only from onCreate, which SQLiteOpenHelper calls once
     * when the database file is first created.
     */
    private static final String CREATE_TABLE_SUMMARY="CREATE TABLE "+ TABLE_SUMMARY + "(" 
    +KEY_ID+" INTEGER PRIMARY KEY,"
    +KEY_NAME+" TEXT,"    	

	+KEY_TOTAL_DAILY+" INTEGER,"
	+KEY_TOTAL_SESSION+" INTEGER,"
	+KEY_TOTAL_MINUTE+" INTEGER,"
	+KEY_POINTER_DAILY+" INTEGER,"	
	+KEY_POINTER_SESSION+" INTEGER,"
	+KEY_POINTER_MINUTE+" INTEGER,"
	+KEY_LATEST_TIME+" TEXT,"	
	+KEY_LATEST_DATE+" TEXT,"	
	+KEY_RESET_TIME+" INTEGER,"		
    +KEY_MODEL_AND_VERSION+" TEXT )";
    
    /**
     * The date is stored as TEXT here, so the daily reads match it with string equality or LIKE
     * prefixes.
     */
    private static final String CREATE_TABLE_DAILY="CREATE TABLE "+ TABLE_DAILY + "(" 
    +KEY_ID+" INTEGER PRIMARY KEY,"    
    +KEY_NAME+" TEXT,"        
	+KEY_DATE+" TEXT,"	
	+KEY_DAILY_DISTANCE+" INTEGER,"
	+KEY_DAILY_STEP+" INTEGER,"
	+KEY_DAILY_CALORIES+" INTEGER,"
	+KEY_DAILY_DEEP_SLEEP+" INTEGER,"
	+KEY_DAILY_LIGHT_SLEEP+" INTEGER,"
	+KEY_DAILY_WAKEUP+" INTEGER,"
    +KEY_DAILY_ACTIVE+" INTEGER )";
    
    /**
     * Because this column has integer affinity, SQLite converts the string-bound millisecond
     * bounds in MinuteReadData and MinuteDeleteDayData to numbers before comparing. The range test
     * is therefore numeric rather than textual.
     */
    private static final String CREATE_TABLE_MINUTE="CREATE TABLE "+ TABLE_MINUTE + "(" 
	+KEY_ID+" INTEGER PRIMARY KEY,"    
    +KEY_NAME+" TEXT,"        	
    +KEY_DATE+" Integer,"	
    +KEY_MINUTE_TYPE+" INTEGER,"
	+KEY_MINUTE_DISTANCE+" INTEGER,"
	+KEY_MINUTE_STEP_MOVE+" INTEGER,"
	+KEY_MINUTE_CALORIES+" INTEGER,"
	+KEY_MINUTE_SLEEP+" INTEGER,"
	+KEY_MINUTE_ACTIVE+" INTEGER )";
      
    /**
     * Each session row is identified for deletion by name, date, start minute and start second; no
     * uniqueness constraint is declared.
     */
    private static final String CREATE_TABLE_SESSION="CREATE TABLE "+ TABLE_SESSION + "(" 
    +KEY_ID+" INTEGER PRIMARY KEY,"
    +KEY_NAME+" TEXT,"    
	+KEY_DATE+" TEXT,"	
	+KEY_SESSION_START_MINUTE+" INTEGER,"
	+KEY_SESSION_START_SECOND+" INTEGER,"	
	+KEY_SESSION_END_MINUTE+" INTEGER,"
	+KEY_SESSION_END_SECOND+" INTEGER,"	
	+KEY_SESSION_DISTANCE+" INTEGER,"
	+KEY_SESSION_STEP+" INTEGER,"
	+KEY_SESSION_CALORIES+" INTEGER )";

    /**
     * Uses IF NOT EXISTS because the constructor runs it on every instantiation, not only when the
     * file is first created.
     */
    private static final String CREATE_TABLE_HEARTRATE=//Heart Rate
	"CREATE TABLE IF NOT EXISTS "+ TABLE_HEARTRATE + "(" 
	+KEY_ID+" INTEGER PRIMARY KEY,"
	+KEY_NAME+" TEXT,"	
	+KEY_HEARTRATE_DATE+" TEXT,"	
	+KEY_HEARTRATE_SAMPLEPERIOD+" INTEGER,"	
	+KEY_HEARTRATE_DISTANCE+" INTEGER,"
	+KEY_HEARTRATE_STEP+" INTEGER,"
	+KEY_HEARTRATE_CALORIES+" INTEGER,"
	+KEY_HEARTRATE_SPEED+" INTEGER,"
	+KEY_HEARTRATE_AVGHEARTRATE+" INTEGER,"
	+KEY_HEARTRATE_MAXHEARTRATE+" INTEGER,"
	+KEY_HEARTRATE_UPHEARTRATE+" INTEGER,"
	+KEY_HEARTRATE_LOWHEARTRATE+" INTEGER,"
	+KEY_HEARTRATE_DURATION_TIME+" INTEGER,"
	+KEY_HEARTRATE_MAXHEARTRATE_TIME+" INTEGER,"
	+KEY_HEARTRATE_UPHEARTRATE_TIME+" INTEGER,"
	+KEY_HEARTRATE_LOWHEARTRATE_TIME+" INTEGER,"	
	+KEY_HEARTRATE_INHEARTRATE_TIME+" INTEGER,"	
	+KEY_HEARTRATE_HEARTRATEVALUE+" TEXT)";

    /**
     * Also run from the constructor each time, so IF NOT EXISTS keeps an existing table and its
     * rows.
     */
    private static final String CREATE_TABLE_DAILY_HEARTRATE=//Heart Rate Logging
	"CREATE TABLE IF NOT EXISTS "+ TABLE_DAILY_HEARTRATE + "(" 
	+KEY_ID+" INTEGER PRIMARY KEY,"
	+KEY_HEARTRATE_LOGGING_DATE+" TEXT,"
	+KEY_HEARTRATE_LOGGING_TIMESPAN+" TEXT,"
	+KEY_HEARTRATE_LOGGING_AVERAGE+" TEXT,"	
	+KEY_HEARTRATE_LOGGING_TEXT+" TEXT)";
    
	/**
	 * Opening the writable database here creates the file and runs onCreate on first use. The two
	 * heart-rate tables are then created if absent; because they sit outside onCreate and
	 * onUpgrade, a version upgrade leaves them and their rows untouched.
	 */
	public DatabaseHandler(Context context) {
	    super(context,DATABASE_NAME, null, DATABASE_VERSION);
	    SQLiteDatabase db = this.getWritableDatabase();
	    db.execSQL(CREATE_TABLE_HEARTRATE);
		db.execSQL(CREATE_TABLE_DAILY_HEARTRATE);
	}


	/**
	 * Creates only the summary, daily, minute and session tables; the heart-rate tables come from
	 * the constructor.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SUMMARY);
		db.execSQL(CREATE_TABLE_DAILY);
		db.execSQL(CREATE_TABLE_MINUTE);
		db.execSQL(CREATE_TABLE_SESSION);
	}

	/**
	 * Every upgrade discards all summary, daily, minute and session rows before recreating the
	 * empty tables; no data is migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUMMARY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAILY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MINUTE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
		onCreate(db);
	}

	//Summary
	public void SummaryCreateData(Data_Summary data){
		
		// Inserts with no check for an existing row of the same UUID, so calling it twice leaves
		// two rows, and SummaryReadData will return only one of them.
		SQLiteDatabase db = this.getWritableDatabase();
		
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
    	// The model-and-version column is not set here, so new rows leave it NULL.
    	db.insert(TABLE_SUMMARY, null, values);				
	}
	
	/**
	 * Returns null when no row matches the name. Data_Summary takes reset times (column 10) first,
	 * then totals and pointers from columns 2 to 7, then latest time and date from 8 and 9.
	 * Reordering the projection shifts every index.
	 */
	public Data_Summary SummaryReadData(String Name){

		Data_Summary Dataset=null;
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_SUMMARY, // a. table
		        new String[]{KEY_ID,KEY_NAME,KEY_TOTAL_DAILY,KEY_TOTAL_SESSION,KEY_TOTAL_MINUTE,KEY_POINTER_DAILY,
		        		KEY_POINTER_SESSION,KEY_POINTER_MINUTE,KEY_LATEST_TIME,KEY_LATEST_DATE,KEY_RESET_TIME,KEY_MODEL_AND_VERSION}, // b. column namess
		        KEY_NAME+" = ?",  // c. selections 
		        new String[] { Name },        
		        null, // e. group by
		        null, // f. having
		        KEY_NAME + " DESC"); // g. order by

        // take the first matching row
        Data_Summary onedata = null;
        // moveToFirst returns false on an empty cursor, so the null result is kept when nothing
        // matches.
        if (cursor.moveToFirst()&&!cursor.isAfterLast() ) {        	
        	onedata = new Data_Summary(cursor.getInt(10),cursor.getInt(2),cursor.getInt(3),
        							 cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),
        							 cursor.getInt(7),cursor.getString(8),cursor.getString(9));
        	// The device name is not a constructor argument, so it is copied onto the object
        	// afterwards.
        	onedata.setUUID(cursor.getString(1));
        	Dataset=onedata;        	
		}
        cursor.close();
        return Dataset;
	}

	/**
	 * Updates every row whose device_name equals the UUID and leaves the name itself unchanged.
	 * When no row matches, nothing is written and the zero count from update is ignored, so a row
	 * must already exist from SummaryCreateData.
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

 		db.update(TABLE_SUMMARY, values, KEY_NAME+"=?",new String[] { data.getUUID()});
		
	}

	/**
	 * String.valueOf turns a null name into the text "null", so a null argument matches rows
	 * stored under that literal name.
	 */
	public void SummaryDeleteData(String Name){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SUMMARY,KEY_NAME+"=?", new String[]{String.valueOf(Name)});	
	}	
	
	//Daily
	public void DailyCreateData(String Name, ArrayList<Data_Daily> alldata){
		
		// All rows are written inside one transaction and committed together by
		// setTransactionSuccessful. An exception thrown mid-loop reaches endTransaction without
		// success and rolls back the whole batch.
		SQLiteDatabase db = this.getWritableDatabase();
		
		try {
		    // Starts an immediate-mode transaction. A single insert that fails makes insert return
		    // -1 instead of throwing, so that row is skipped while the rest commit.
		    db.beginTransactionNonExclusive();	 
			// No duplicate check on date: inserting the same day twice leaves two rows for it.
			for ( Data_Daily data : alldata ) {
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
		    	db.insert(TABLE_DAILY, null, values);					
			}			
		    db.setTransactionSuccessful();
		}	
		finally {
		    db.endTransaction();
		}
	}

	public Data_Daily DailyReadData(String Name,String Date){
		// When nothing matches, a placeholder with date "----" and all zeros is returned, so
		// callers never get null.
		Data_Daily Dataset=new Data_Daily("----",0,0,0,0,0,0,0);		
		SQLiteDatabase db = this.getReadableDatabase();		
		Cursor cursor = db.query(TABLE_DAILY, // a. table
				new String[]{KEY_ID,KEY_NAME,KEY_DATE,KEY_DAILY_DISTANCE,KEY_DAILY_STEP,KEY_DAILY_CALORIES,
							KEY_DAILY_DEEP_SLEEP,KEY_DAILY_LIGHT_SLEEP,KEY_DAILY_WAKEUP,KEY_DAILY_ACTIVE}, // b. column names
				KEY_NAME+" = ? AND "+KEY_DATE+" LIKE ?",  // c. selections 
				new String[] { Name,Date+"%" },        
				null, // e. group by
				null, // f. having
				null); // g. order by

		// take the first matching row
		Data_Daily onedata = null;
		if (cursor.moveToFirst()&&!cursor.isAfterLast() ) {
			onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));	
			Dataset=onedata;
		}
		cursor.close();
		return Dataset;
	}
	
	/**
	 * Same prefix selection as DailyReadData, but every match is returned, and an empty list when
	 * none. Unlike DailyReadAllData, the device id is not set on the objects.
	 */
	public ArrayList<Data_Daily> DailyReadSetData(String Name,String Date){

		ArrayList<Data_Daily> Dataset=new ArrayList<Data_Daily>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_DAILY, // a. table
		        new String[]{KEY_ID,KEY_NAME,KEY_DATE,KEY_DAILY_DISTANCE,KEY_DAILY_STEP,KEY_DAILY_CALORIES,
		        			KEY_DAILY_DEEP_SLEEP,KEY_DAILY_LIGHT_SLEEP,KEY_DAILY_WAKEUP,KEY_DAILY_ACTIVE}, // b. column names
		        KEY_NAME+" = ? AND "+ KEY_DATE +" Like ?",  // c. selections 
		        new String[] { Name,Date+"%" },        
		        null, // e. group by
		        null, // f. having
		        null); // g. order by

        // go over each row and add it to the list
        Data_Daily onedata = null;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {   	
            	onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));	
                Dataset.add(onedata);
                cursor.moveToNext();
            }
        }     
        cursor.close();
        return Dataset;
	}
	
	/**
	 * LIKE '%' matches every non-null device_name, so rows whose name is NULL are left out.
	 */
	public ArrayList<Data_Daily> DailyReadAllData(){
		ArrayList<Data_Daily> Dataset=new ArrayList<Data_Daily>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_DAILY, // a. table
		        new String[]{KEY_ID,KEY_NAME,KEY_DATE,KEY_DAILY_DISTANCE,KEY_DAILY_STEP,KEY_DAILY_CALORIES,
		        			KEY_DAILY_DEEP_SLEEP,KEY_DAILY_LIGHT_SLEEP,KEY_DAILY_WAKEUP,KEY_DAILY_ACTIVE}, // b. column names
		        KEY_NAME+" Like ?",  // c. selections 
		        new String[] { "%" },        
		        null, // e. group by
		        null, // f. having
		        null); // g. order by

        // go over each row and add it to the list
        
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
            	// The device id is set here because this read spans all devices.
            	onedata.setDeviceID(cursor.getString(1));;	
                Dataset.add(onedata);
                cursor.moveToNext();
            }
        }       
        cursor.close();
        return Dataset;
	}
	
	
	
	/**
	 * Date must have at least seven elements, since indices 0 to 6 are bound; a shorter array
	 * throws ArrayIndexOutOfBoundsException and extra elements are ignored. Dates are compared
	 * exactly, unlike the prefix matches above. There is no ORDER BY, so result order is not fixed
	 * by the query.
	 */
	public ArrayList<Data_Daily> DailyReadWeekData(String Name,String[] Date){

		ArrayList<Data_Daily> Dataset=new ArrayList<Data_Daily>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_DAILY, // a. table
		        new String[]{KEY_ID,KEY_NAME,KEY_DATE,KEY_DAILY_DISTANCE,KEY_DAILY_STEP,KEY_DAILY_CALORIES,
		        			KEY_DAILY_DEEP_SLEEP,KEY_DAILY_LIGHT_SLEEP,KEY_DAILY_WAKEUP,KEY_DAILY_ACTIVE}, // b. column names
		        KEY_NAME+" = ? AND ("+KEY_DATE+" = ? OR "+KEY_DATE+" = ? OR "+KEY_DATE+" = ? OR "+KEY_DATE+" = ? " +
		        		"OR "+KEY_DATE+" = ? OR "+KEY_DATE+" = ? OR "+KEY_DATE+" = ? )",  // c. selections 
		        new String[] { Name, Date[0], Date[1], Date[2], Date[3], Date[4], Date[5], Date[6] },        
		        null, // e. group by
		        null, // f. having
		        null); // g. order by

        // go over each row and add it to the list
        Data_Daily onedata = null;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {   	
            	onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));	
                Dataset.add(onedata);
                cursor.moveToNext();
            }
        }     
        cursor.close();
        return Dataset;
	}
	
	/**
	 * Exact match on both name and date, so only rows stored with precisely this date text are
	 * removed.
	 */
	public void DailyDeleteDayData(String Name,String Date){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_DAILY, KEY_NAME+"=? AND "+KEY_DATE+"=?", new String[]{Name,String.valueOf(Date)});	
	}
	
	/**
	 * Removes every daily row for the device regardless of date.
	 */
	public void DailyDeleteAllData(String Name){
		SQLiteDatabase db = this.getWritableDatabase();		
		db.delete(TABLE_DAILY, KEY_NAME+"=?", new String[]{Name});			
	}
	
			
	//Minute
	public void MinuteCreateData(String Name,ArrayList<Data_Fourbyte> alldata){
		SQLiteDatabase db = this.getWritableDatabase();		
		try {
		    // One transaction covers the whole list, so either every insert is committed together
		    // or an exception rolls them all back.
		    db.beginTransactionNonExclusive();	
			for ( Data_Fourbyte data : alldata ) {
				ContentValues values = new ContentValues();
				values.put(KEY_NAME, Name);
				// The date column receives the record's start time, which the reads treat as
				// milliseconds via getLong and compare against Calendar.getTimeInMillis.
				values.put(KEY_DATE, data.getStartTime()); 
		        values.put(KEY_MINUTE_TYPE, data.getType());
		        values.put(KEY_MINUTE_DISTANCE, data.getDistance());
		        values.put(KEY_MINUTE_STEP_MOVE, data.getStep_or_Move()); 
		        values.put(KEY_MINUTE_CALORIES, data.getCalories());  
		        // Booleans are stored as 1 or 0, matching the ==1 checks in the minute reads.
		        values.put(KEY_MINUTE_SLEEP, data.getSleepStatus()?1:0);
		        values.put(KEY_MINUTE_ACTIVE, data.getActiveStatus()?1:0);
		    	db.insert(TABLE_MINUTE, null, values);
			}			
		    db.setTransactionSuccessful();
		}	
		finally {
		    db.endTransaction();
		}				
	}		

	/**
	 * Time is parsed with the pattern yy-MM-dd. A parse failure is swallowed and both calendars
	 * keep the current time, so the window is built around today instead. The parsed day starts at
	 * midnight with zero milliseconds, and no later step changes milliseconds.
	 */
	public ArrayList<Data_Fourbyte> MinuteReadData(String Name,String Time,boolean Normal){
		
		ArrayList<Data_Fourbyte> Dataset=new ArrayList<Data_Fourbyte>();
				
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		Calendar STimeControl=Calendar.getInstance();  	
		Calendar ETimeControl=Calendar.getInstance();		
		
		try {
			STimeControl.setTime(sdf.parse(Time));
			ETimeControl.setTime(sdf.parse(Time));
		} catch (Exception e) {
		}

		// Normal: the whole day; otherwise noon of the previous day to noon of this day
		if(Normal){
			// Normal window: 00:00:00.000 to 23:59:59.000 of that day, both ends inclusive, so a
			// record at 23:59:59.500 falls outside it.
			STimeControl.set(Calendar.HOUR_OF_DAY, 0);
			STimeControl.set(Calendar.MINUTE, 0);
			STimeControl.set(Calendar.SECOND, 0);		
			ETimeControl.set(Calendar.HOUR_OF_DAY, 23);
			ETimeControl.set(Calendar.MINUTE, 59);
			ETimeControl.set(Calendar.SECOND, 59);			
		}
		else{
			// Calendar.add rolls across month and year boundaries, so the previous day is correct
			// even on the first of a month.
			STimeControl.add(Calendar.DAY_OF_YEAR,-1);
			STimeControl.set(Calendar.HOUR_OF_DAY, 12);
			STimeControl.set(Calendar.MINUTE, 0);
			STimeControl.set(Calendar.SECOND, 0);		
			// Non-normal window: noon of the previous day to noon of this day, both inclusive. A
			// record stamped exactly at noon on day D appears in both the D and D+1 windows.
			ETimeControl.set(Calendar.HOUR_OF_DAY, 12);
			ETimeControl.set(Calendar.MINUTE, 0);
			ETimeControl.set(Calendar.SECOND, 0);			
		}

		SQLiteDatabase db = this.getReadableDatabase();		
		Cursor cursor = db.query(TABLE_MINUTE, // a. table
				new String[]{KEY_ID,KEY_NAME,KEY_DATE,KEY_MINUTE_TYPE,KEY_MINUTE_DISTANCE,KEY_MINUTE_STEP_MOVE,
						KEY_MINUTE_CALORIES,KEY_MINUTE_SLEEP,KEY_MINUTE_ACTIVE}, // b. column names
						"device_name = ? AND ("+KEY_DATE+" >=? AND "+KEY_DATE+" <=? )",  // c. selections 
				new String[] { Name,String.valueOf(STimeControl.getTimeInMillis()) , String.valueOf(ETimeControl.getTimeInMillis())},        
						null, // e. group by
						null, // f. having
						null); // g. order by
		
		// go over each row and add it to the list
		Data_Fourbyte onedata = null;
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				// Cursor indices follow the projection: 3 type, 4 distance, 5 step or move, 6
				// calories, 7 sleep flag, 8 active flag.
				onedata = new Data_Fourbyte(cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7)==1,cursor.getInt(8)==1);
				// The start time is read as a long because millisecond values exceed the int
				// range.
				onedata.setStartTime(cursor.getLong(2));
				onedata.setDeviceID(cursor.getString(1));				
				Dataset.add(onedata);
				cursor.moveToNext();
			}
		}     		
		
		cursor.close();
		return Dataset;
	}
		
	public ArrayList<Data_Fourbyte> MinuteReadAllData(){
		ArrayList<Data_Fourbyte> Dataset=new ArrayList<Data_Fourbyte>();
		
		SQLiteDatabase db = this.getReadableDatabase();		
		// Selects all devices' minute rows; LIKE '%' excludes only rows whose device_name is NULL.
		Cursor cursor = db.query(TABLE_MINUTE, // a. table
		        new String[]{KEY_ID,KEY_NAME,KEY_DATE,KEY_MINUTE_TYPE,KEY_MINUTE_DISTANCE,KEY_MINUTE_STEP_MOVE,
		        				KEY_MINUTE_CALORIES,KEY_MINUTE_SLEEP,KEY_MINUTE_ACTIVE}, // b. column names
		        KEY_NAME+" LIKE ?",  // c. selections 
		        new String[]{ "%" },	
		        null, // e. group by
		        null, // f. having
		        null); // g. order by

        // go over each row and add it to the list
        Data_Fourbyte onedata = null;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	onedata = new Data_Fourbyte(cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7)==1,cursor.getInt(8)==1);
            	onedata.setStartTime(cursor.getLong(2));
            	onedata.setDeviceID(cursor.getString(1));;	
                Dataset.add(onedata);
                cursor.moveToNext();
            }
        }     		
		
		cursor.close();
		return Dataset;
	}
	
	/**
	 * Deletes every minute row of the device with a start time at or after Date, meaning
	 * everything from that instant onward, not just one day.
	 */
	public void MinuteDeleteDayData(String Name,long Date){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_MINUTE, KEY_NAME+"=? AND "+KEY_DATE+" >= ?", new String[]{Name,String.valueOf(Date)});	
	}
	
	/**
	 * Removes every minute row for the device regardless of time.
	 */
	public void MinuteDeleteAllData(String Name){
		SQLiteDatabase db = this.getWritableDatabase();		
		db.delete(TABLE_MINUTE, KEY_NAME+"=?", new String[]{Name});			
	}
	
	//Session
	public void SessionCreateData(String Name, ArrayList<Data_Session> alldata ){
		
		SQLiteDatabase db = this.getWritableDatabase();		
		try {
		    // One transaction wraps the whole list, so the sessions are committed together or not
		    // at all.
		    db.beginTransactionNonExclusive();
			// The list is walked from the last element to the first, so the last session is
			// inserted first and gets the lowest id. The reads have no ORDER BY, so the order they
			// return is not fixed by the query.
			for ( int  i=alldata.size()-1;i>=0; i-- ) {
			   Data_Session data=alldata.get(i);
			   
			   ContentValues values = new ContentValues();
			   values.put(KEY_NAME, Name);
			   values.put(KEY_DATE, data.getDate()); 
			   values.put(KEY_SESSION_START_MINUTE, data.getStart_Minute());
			   values.put(KEY_SESSION_START_SECOND, data.getStart_Second()); 
			   values.put(KEY_SESSION_END_MINUTE, data.getEnd_Minute());  
			   values.put(KEY_SESSION_END_SECOND, data.getEnd_Second()); 					   
			   values.put(KEY_SESSION_DISTANCE, data.getDistance());
			   values.put(KEY_SESSION_STEP, data.getStep()); 
			   values.put(KEY_SESSION_CALORIES, data.getCalories());
			   db.insert(TABLE_SESSION, null, values);
			}

			db.setTransactionSuccessful();
		}	
		finally {
		    db.endTransaction();
		}						
	}		

	/**
	 * Returns every session row for the device, or an empty list; the device id is not set on the
	 * objects.
	 */
	public ArrayList<Data_Session> SessionReadData(String Name){
		ArrayList<Data_Session> Dataset=new ArrayList<Data_Session>();
				
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_SESSION, // a. table
		        new String[]{KEY_ID,KEY_NAME,KEY_DATE,KEY_SESSION_START_MINUTE,KEY_SESSION_START_SECOND,KEY_SESSION_END_MINUTE,KEY_SESSION_END_SECOND,
		        		KEY_SESSION_DISTANCE,KEY_SESSION_STEP,KEY_SESSION_CALORIES}, // b. column names
		        KEY_NAME+" = ?",  // c. selections 
		        new String[]{ Name },	
		        null, // e. group by
		        null, // f. having
		        null); // g. order by

        // go over each row and add it to the list
		Data_Session onedata = null;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	// Data_Session takes date, start minute and second, end minute and second,
            	// distance, step and calories from indices 2 to 9.
            	onedata = new Data_Session(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
                Dataset.add(onedata);
                cursor.moveToNext();
            }
        }     		

		cursor.close();
		return Dataset;
	}
	
	/**
	 * Reads sessions of all devices and sets each object's device id; rows with a NULL device_name
	 * are skipped by LIKE '%'.
	 */
	public ArrayList<Data_Session> SessionReadAllData(){
		ArrayList<Data_Session> Dataset=new ArrayList<Data_Session>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_SESSION, // a. table
		        new String[]{KEY_ID,KEY_NAME,KEY_DATE,KEY_SESSION_START_MINUTE,KEY_SESSION_START_SECOND,KEY_SESSION_END_MINUTE,KEY_SESSION_END_SECOND,
        		KEY_SESSION_DISTANCE,KEY_SESSION_STEP,KEY_SESSION_CALORIES}, // b. column names
		        KEY_NAME+" LIKE ?",  // c. selections 
		        new String[]{ "%" },	
		        null, // e. group by
		        null, // f. having
		        null); // g. order by
		
        // go over each row and add it to the list
		Data_Session onedata = null;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	onedata = new Data_Session(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
            	onedata.setDeviceID(cursor.getString(1));;	
                Dataset.add(onedata);
                cursor.moveToNext();
            }
        }     		

		cursor.close();
		return Dataset;
	}
	
	public void SessionDeleteDayData(String Name,String Date,int start,int end){
		SQLiteDatabase db = this.getWritableDatabase();
		// Logs the arguments before deleting.
		Log.d("DebugMessage","Delete :"+Name+"  "+Date+"  "+start+"  "+end);
		// The fourth argument, end, is bound to the start-second column. A row is removed only
		// when name and date match exactly, its start minute equals start and its start second
		// equals end. The count of deleted rows is logged.
		int a=db.delete(TABLE_SESSION, KEY_NAME+" =? " +" AND "+KEY_DATE+" =? " +" AND "+KEY_SESSION_START_MINUTE+" =? " +" AND "+KEY_SESSION_START_SECOND+" =? ", new String[]{Name,Date,String.valueOf(start),String.valueOf(end)});
		Log.d("DebugMessage","Location : "+a);
	}

	public void SessionDeleteSameDayData(String Name,String Date,int MTime,int STime){
		SQLiteDatabase db = this.getWritableDatabase();
		// The date is matched as a substring anywhere in the stored text. The minute and second
		// are compared with LIKE but carry no wildcards, so they act as text equality.
		db.delete(TABLE_SESSION, KEY_NAME+"=? AND "+KEY_DATE+" LIKE ? AND "+KEY_SESSION_START_MINUTE+" LIKE ? AND "+KEY_SESSION_START_SECOND+" LIKE ?", new String[]{Name,"%"+Date+"%",String.valueOf(MTime),String.valueOf(STime)});	
	}
	
	
	public void SessionDeleteAllData(String Name){
		SQLiteDatabase db = this.getWritableDatabase();		
		// Removes every session row for the device.
		db.delete(TABLE_SESSION,KEY_NAME+"=?", new String[]{Name});			
	}
	
	//HeartRate
	public void HeartRateCreateData(Data_HeartRate data,String ID) {
		SQLiteDatabase db = this.getWritableDatabase();		
		try {
		    // The duplicate check matches by date prefix across all devices, not by ID. A workout
		    // stored by another device with a matching date also blocks this insert.
		    db.beginTransactionNonExclusive();
		    ContentValues values = new ContentValues();
		    
		    // an existing workout ends the transaction without marking it successful
		    if(HeartRate_WorkoutExist(data.getDate())){
		    	return;
		    }
	        values.put(KEY_NAME, ID);
	        values.put(KEY_HEARTRATE_DATE, data.getDate());
	        values.put(KEY_HEARTRATE_SAMPLEPERIOD, data.getSamplePeriod());
	        values.put(KEY_HEARTRATE_DISTANCE, data.getDistance());
	        values.put(KEY_HEARTRATE_STEP, data.getStep());
	        values.put(KEY_HEARTRATE_CALORIES, data.getCalories());        
	        values.put(KEY_HEARTRATE_SPEED, data.getSpeed());
	        values.put(KEY_HEARTRATE_AVGHEARTRATE, data.getAvgHeartRate());
	        values.put(KEY_HEARTRATE_MAXHEARTRATE, data.getMaxHeartRate());
	        values.put(KEY_HEARTRATE_UPHEARTRATE, data.getUpHeartRate());
	        values.put(KEY_HEARTRATE_LOWHEARTRATE, data.getLowHeartRate());
	        values.put(KEY_HEARTRATE_DURATION_TIME,data.getDuration_Time());
	        values.put(KEY_HEARTRATE_MAXHEARTRATE_TIME, data.getMaxHeartRate_Time());
	        values.put(KEY_HEARTRATE_UPHEARTRATE_TIME, data.getUpHeartRate_Time());
	        values.put(KEY_HEARTRATE_LOWHEARTRATE_TIME, data.getLowHeartRate_Time());
	        values.put(KEY_HEARTRATE_INHEARTRATE_TIME, data.getInRangeHeartRate_Time());        
	        values.put(KEY_HEARTRATE_HEARTRATEVALUE, data.getHeartRateValue());
	        // 3. insert
	        db.insert(TABLE_HEARTRATE, // table
	                null, 
	                values); // key/value -> keys = column names/ values = column values
		    // Reached only when no matching workout exists, so the single insert is committed.
		    db.setTransactionSuccessful();
		}	
		finally {
		    db.endTransaction();
		}
	}
	
	/**
	 * Returns true when any workout row's date starts with the given text, false otherwise; every
	 * column is selected but only row existence is used.
	 */
	public boolean HeartRate_WorkoutExist(String Date){
	    SQLiteDatabase db = this.getReadableDatabase();
		boolean YesNo=false;
 
        // 2. build query
        Cursor cursor = db.query(TABLE_HEARTRATE, // a. table
                new String[]{KEY_ID,KEY_NAME,KEY_HEARTRATE_DATE,KEY_HEARTRATE_SAMPLEPERIOD,KEY_HEARTRATE_DISTANCE,KEY_HEARTRATE_STEP,
        		KEY_HEARTRATE_CALORIES,KEY_HEARTRATE_SPEED,KEY_HEARTRATE_AVGHEARTRATE,KEY_HEARTRATE_MAXHEARTRATE,
        		KEY_HEARTRATE_UPHEARTRATE,KEY_HEARTRATE_LOWHEARTRATE,KEY_HEARTRATE_DURATION_TIME,KEY_HEARTRATE_MAXHEARTRATE_TIME,
        		KEY_HEARTRATE_UPHEARTRATE_TIME,KEY_HEARTRATE_LOWHEARTRATE_TIME,KEY_HEARTRATE_INHEARTRATE_TIME,KEY_HEARTRATE_HEARTRATEVALUE}, // b. column names
                KEY_HEARTRATE_DATE+" LIKE ?",  // c. selections 
                new String[]{Date+"%"},
                null, // e. group by
                null, // f. having
                null); // g. order by
        
        if (cursor.moveToFirst()&&!cursor.isAfterLast() ) {
        	Log.d("DebugMessage", "Database find");
        	cursor.close();
        	YesNo=true;
        }
        else{
        	Log.d("DebugMessage", "Database cannot find");	
        }
        cursor.close();
        return YesNo;
	}
	
	/**
	 * id LIKE '%' matches every row because an INTEGER PRIMARY KEY is never NULL, so all workouts
	 * of all devices are returned.
	 */
	public ArrayList<Data_HeartRate> HeartRateReadAllData(){
		ArrayList<Data_HeartRate> Dataset=new ArrayList<Data_HeartRate>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		
        // 2. build query
        Cursor cursor = db.query(TABLE_HEARTRATE, // a. table
                new String[]{KEY_ID,KEY_NAME,KEY_HEARTRATE_DATE,KEY_HEARTRATE_SAMPLEPERIOD,KEY_HEARTRATE_DISTANCE,KEY_HEARTRATE_STEP,
        		KEY_HEARTRATE_CALORIES,KEY_HEARTRATE_SPEED,KEY_HEARTRATE_AVGHEARTRATE,KEY_HEARTRATE_MAXHEARTRATE,
        		KEY_HEARTRATE_UPHEARTRATE,KEY_HEARTRATE_LOWHEARTRATE,KEY_HEARTRATE_DURATION_TIME,KEY_HEARTRATE_MAXHEARTRATE_TIME,
        		KEY_HEARTRATE_UPHEARTRATE_TIME,KEY_HEARTRATE_LOWHEARTRATE_TIME,KEY_HEARTRATE_INHEARTRATE_TIME,KEY_HEARTRATE_HEARTRATEVALUE}, // b. column names
                KEY_ID+" LIKE ?",  // c. selections 
                new String[]{"%"},
                null, // e. group by
                null, // f. having
                null); // g. order by

        // go over each row and add it to the list
        Data_HeartRate onedata = null;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	// The constructor takes the sample period (index 3) before the date (index 2); the
            	// remaining arguments run from index 4 to 16 in projection order.
            	onedata = new Data_HeartRate(cursor.getInt(3), //Sample period
            						   cursor.getString(2),
            						   cursor.getInt(4),   //distance
            						   cursor.getInt(5),   //step
            						   cursor.getInt(6),   //calories
            						   cursor.getInt(7),   //speed
            						   cursor.getInt(8),   //Average Heart Rate
            						   cursor.getInt(9),   //Max Heart Rate
            						   cursor.getInt(10),   //Up Heart Rate
            						   cursor.getInt(11),  //Low Heart Rate
            						   cursor.getInt(12), //Duration
            						   cursor.getInt(13), //Max Heart Rate Time Stamp
            						   cursor.getInt(14), //Up Heart Rate Time Stamp
            						   cursor.getInt(15), //Low Heart Rate Time Stamp
            						   cursor.getInt(16));//In Heart Rate Time          		
            	onedata.setWristbandID(cursor.getString(1));//Device Name
            	// The value list is not a constructor argument, so it is set separately from index
            	// 17.
            	onedata.setHeartRateValue(cursor.getString(17));//Value List
            	Dataset.add(onedata);
                cursor.moveToNext();
            }
        }

		cursor.close();
		return Dataset;
	}

	public void HeartRateDeleteAllData(){
		SQLiteDatabase db = this.getWritableDatabase();		
		// Deletes every workout row, since every id matches LIKE '%'.
		db.delete(TABLE_HEARTRATE,KEY_ID+" LIKE ?",new String[]{"%"});		
	}
	
	////////////////////////////////////////////////////
	// Each logging text is a comma separated list of "mmmm-HR" entries (minute of day, heart rate),
	// stored in 288 slots of five minutes each.
	public void HeartRate_LoggingCreate(ArrayList<HashMap<String, String>> data){
		
		// Each input map is read by the literal keys "KEY_HEARTRATE_LOGGING_DATE",
		// "KEY_HEARTRATE_LOGGING_TEXT" and "Time_Span", not by the column constants. The whole
		// batch runs in one transaction, and any parse exception rolls all of it back.
		SQLiteDatabase db = this.getWritableDatabase();		
		try {
		    db.beginTransactionNonExclusive();
		    for (HashMap<String, String> pdata : data ) {
		    	// The lookup runs on this thread's open transaction, so it sees rows inserted
		    	// earlier in the same batch. Two maps with the same date are therefore merged
		    	// rather than inserted twice.
		    	HashMap<String, String> check_data=HeartRate_LoggingRead_Day(pdata.get("KEY_HEARTRATE_LOGGING_DATE"));
			    if(check_data==null){
			    	Log.d("DebugMessage","Create HR in SDK");
				    ContentValues values = new ContentValues();
				    values.put(KEY_HEARTRATE_LOGGING_DATE, pdata.get("KEY_HEARTRATE_LOGGING_DATE"));	
				    
				    // Each of the 288 slots covers five minutes, 288 × 5 = 1440 minutes of a day,
				    // and -1 marks an empty slot.
				    int[] HR=new int[288];
				    for(int i=0;i<288;i++){
				    	HR[i]=-1;
				    }

					String Logging=pdata.get("KEY_HEARTRATE_LOGGING_TEXT");				   				    			    
				    // Each comma-separated entry is split into its first four characters as the
				    // minute and everything from index 5 as the heart rate, skipping the separator
				    // at index 4. For example, "0125-72" gives minute 125, slot 25, rate 72. A
				    // later entry in the same slot, such as "0127-80", overwrites it.
				    while(Logging.contains(",")){
					    String Subs=Logging.substring(0,Logging.indexOf(","));
					    Logging=Logging.substring(Logging.indexOf(",")+1);
					    int Time_Log=Integer.valueOf(Subs.substring(0,4));
					    int HR_Log=Integer.valueOf(Subs.substring(5));						
					    int change=Time_Log/5;	
					    HR[change]=HR_Log;  				    					    
					}

				    // The text after the last comma, or the whole text when there is none, is
				    // parsed here. A malformed entry throws an index or number-format exception,
				    // as does a minute of 1440 or more, which indexes past slot 287.
				    String Subs=Logging;
				    int Time_Log=Integer.valueOf(Subs.substring(0,4));
				    int HR_Log=Integer.valueOf(Subs.substring(5));						
				    int change=Time_Log/5;	
				    HR[change]=HR_Log;

				    int counter=0;
				    int totalHR=0;
				    String Logging_value="";
				    // Rebuilds the text from filled slots in time order. Each slot becomes minute
				    // i*5 left-padded to four digits, so slot 25 gives "0125" and slot 0 gives
				    // "0000". Minutes are thus rounded down to their slot start.
				    for(int i=0;i<288;i++){	
				    	if(HR[i]!=-1){
					    	String DateInString=String.valueOf(i*5);
					    	int Spaceize=DateInString.length();
					    	if(Spaceize==1){
								DateInString="000"+DateInString;
					    	}
					    	else
					    	if(Spaceize==2){
								DateInString="00"+DateInString;
					    	}	
					    	else
					    	if(Spaceize==3){
								DateInString="0"+DateInString;
					    	}						    	
					    	Logging_value+=DateInString+"-"+String.valueOf(HR[i])+",";
					    	// Only rates from 41 to 224 count toward the average, and integer
					    	// division truncates. For example, 70, 75 and 250 give (70+75)/2 = 72;
					    	// when no rate qualifies, the average stays 0.
					    	if(HR[i]>40&&HR[i]<225){
						    	totalHR+=HR[i];
						    	counter++;	
					    	}
				    	}
				    }
				    // Drops the trailing comma. The final-entry step always fills a slot, so the
				    // string is never empty here.
				    Logging_value=Logging_value.substring(0,Logging_value.length()-1);
				    if(counter>0){
				    	totalHR=totalHR/counter;
				    }
				    // The insert sets date, average and text only; the time span column stays
				    // NULL.
				    values.put(KEY_HEARTRATE_LOGGING_AVERAGE, String.valueOf(totalHR));						
					values.put(KEY_HEARTRATE_LOGGING_TEXT,Logging_value);	
			        // 3. insert
					long NewId=db.insert(TABLE_DAILY_HEARTRATE, // table
			                null, 
			                values); //
					// insert returns the new row id, or -1 on failure, and is only logged.
					Log.d("DebugMessage","insert success? "+NewId);	                
			    }
			    else{
			    	Log.d("DebugMessage","Append to the list");
			    	
			    	// Append branch: stored entries are loaded into the slots first, then incoming
			    	// entries are applied on top, so new readings replace stored ones in the same
			    	// slot.
			    	int[] HR=new int[288];
			    	for(int i=0;i<288;i++){
			    		HR[i]=-1;
			    	}

					// The stored text is null for rows created by HeartRate_LoggingCreateDaily,
					// which writes no text. In that case only the incoming entries fill the slots.
					String Logging=check_data.get("HeartRate_Logging");				   				    			    
					if(Logging!=null){
					    while(Logging.contains(",")){
						    String Subs=Logging.substring(0,Logging.indexOf(","));
						    Logging=Logging.substring(Logging.indexOf(",")+1);
						    int Time_Log=Integer.valueOf(Subs.substring(0,4));
						    int HR_Log=Integer.valueOf(Subs.substring(5));						
						    int change=Time_Log/5;	
						    HR[change]=HR_Log;  				    					    
						}
					    String Subs=Logging;
					    int Time_Log=Integer.valueOf(Subs.substring(0,4));
					    int HR_Log=Integer.valueOf(Subs.substring(5));						
					    int change=Time_Log/5;	
					    HR[change]=HR_Log;
					}

				    Logging=pdata.get("KEY_HEARTRATE_LOGGING_TEXT");				   				    			    
				    while(Logging.contains(",")){
					    String Subs=Logging.substring(0,Logging.indexOf(","));
					    Logging=Logging.substring(Logging.indexOf(",")+1);
					    int Time_Log=Integer.valueOf(Subs.substring(0,4));
					    int HR_Log=Integer.valueOf(Subs.substring(5));						
					    int change=Time_Log/5;	
					    HR[change]=HR_Log;  				    					    
					}

				    // The last incoming entry is parsed here, as in the insert branch; the same
				    // malformed-input exceptions apply.
				    String Subs=Logging;
				    int Time_Log=Integer.valueOf(Subs.substring(0,4));
				    int HR_Log=Integer.valueOf(Subs.substring(5));						
				    int change=Time_Log/5;	
				    HR[change]=HR_Log;
			    	
				    int counter=0;
				    int totalHR=0;
				    String Logging_value="";
				    for(int i=0;i<288;i++){	
				    	if(HR[i]!=-1){
				    		// Logs each filled slot index during the rebuild.
				    		Log.d("DebugMessage","Show i!!!+ "+i);
					    	String DateInString=String.valueOf(i*5);
					    	int Spaceize=DateInString.length();
					    	if(Spaceize==1){
								DateInString="000"+DateInString;
					    	}
					    	else
					    	if(Spaceize==2){
								DateInString="00"+DateInString;
					    	}	
					    	else
					    	if(Spaceize==3){
								DateInString="0"+DateInString;
					    	}						    	
					    	Logging_value+=DateInString+"-"+String.valueOf(HR[i])+",";
					    	if(HR[i]>40&&HR[i]<225){
						    	totalHR+=HR[i];
						    	counter++;	
					    	}
				    	}
				    }
				    // Same rebuild, filtering and averaging as the insert branch, now over the
				    // merged slots.
				    Logging_value=Logging_value.substring(0,Logging_value.length()-1);
				    if(counter>0){
				    	totalHR=totalHR/counter;
				    }
			    	
			    	// The keys match what HeartRate_LoggingUpdate reads. Time_Span comes from the
			    	// input map and becomes NULL in the row when the map has no such entry.
			    	HashMap<String, String> newdata=new HashMap<String, String>();
			    	newdata.put("Date", pdata.get("KEY_HEARTRATE_LOGGING_DATE"));	
			    	newdata.put("Time_Span", pdata.get("Time_Span"));	
			    	newdata.put("HeartRate_Average", String.valueOf(totalHR));	
			    	newdata.put("HeartRate_Logging",Logging_value);
			    	// The update uses the same connection, so it is part of this batch's
			    	// transaction and is rolled back with it.
			    	HeartRate_LoggingUpdate(newdata);			    	
			    }
		    }
		    db.setTransactionSuccessful();
		}	
		finally {
		    db.endTransaction();
		}
	}

	/**
	 * Prefix match on the date; returns only the first matching row as a map, or null when none
	 * matches.
	 */
	public HashMap<String, String> HeartRate_LoggingRead_Day(String Date){

		SQLiteDatabase db = this.getReadableDatabase();		
		Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, // a. table
		        new String[]{KEY_ID,KEY_HEARTRATE_LOGGING_DATE,KEY_HEARTRATE_LOGGING_TIMESPAN,KEY_HEARTRATE_LOGGING_AVERAGE,KEY_HEARTRATE_LOGGING_TEXT}, // b. column names
		        KEY_HEARTRATE_LOGGING_DATE+" LIKE ?",  // c. selections 
		        new String[]{Date+"%"},	
		        null, // e. group by
		        null, // f. having
		        null); // g. order by

		HashMap<String, String> map = null;
		// The map keys set here are the ones HeartRate_LoggingCreate expects when it merges stored
		// text.
		if (cursor.moveToFirst()&&!cursor.isAfterLast() ) {
			map = new HashMap<String, String>();
			map.put("Date",cursor.getString(1));	
			map.put("Time_Span",cursor.getString(2));	
			map.put("HeartRate_Average",cursor.getString(3));	
			map.put("HeartRate_Logging",cursor.getString(4));	
		}		
		cursor.close();
		return map;
	}
		
	/**
	 * With no % added, LIKE acts as an equality test that ignores ASCII case. A row is inserted
	 * with only date and average, leaving span and text NULL, and only when no row matches.
	 */
	public void HeartRate_LoggingCreateDaily(String Date,int HR){
		
	    ArrayList<HashMap<String, String>> Dataset=new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, // a. table
        new String[]{KEY_ID,KEY_HEARTRATE_LOGGING_DATE,KEY_HEARTRATE_LOGGING_TIMESPAN,KEY_HEARTRATE_LOGGING_AVERAGE,KEY_HEARTRATE_LOGGING_TEXT}, // b. column names
        KEY_HEARTRATE_LOGGING_DATE+" LIKE ?",  // c. selections 
        new String[]{Date},	
        null, // e. group by
	    null, // f. having
	    null); // g. order by
		
        // An existing row is left unchanged; the HR argument is then ignored.
        if (cursor.moveToFirst()) {
        	Log.d("DebugMessage","Have data no need to do.");	
        }
        else{
        	Log.d("DebugMessage","No data need to insert.");	
            ContentValues values = new ContentValues();
            values.put(KEY_HEARTRATE_LOGGING_DATE, Date);	
            values.put(KEY_HEARTRATE_LOGGING_AVERAGE, String.valueOf(HR));	
			db.insert(TABLE_DAILY_HEARTRATE, // table
	                null, 
	                values); //
        }
        cursor.close();
	}
	
	
	/**
	 * Returns every log row as a map with the same four keys as HeartRate_LoggingRead_Day, or an
	 * empty list.
	 */
	public ArrayList<HashMap<String, String>> HeartRate_LoggingRead(){
		
	    ArrayList<HashMap<String, String>> Dataset=new ArrayList<HashMap<String, String>>();
		
		SQLiteDatabase db = this.getReadableDatabase();		
		Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, // a. table
		        new String[]{KEY_ID,KEY_HEARTRATE_LOGGING_DATE,KEY_HEARTRATE_LOGGING_TIMESPAN,KEY_HEARTRATE_LOGGING_AVERAGE,KEY_HEARTRATE_LOGGING_TEXT}, // b. column names
		        KEY_ID+" LIKE ?",  // c. selections 
		        new String[]{"%"},	
		        null, // e. group by
		        null, // f. having
		        null); // g. order by

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				HashMap<String, String> onedata = new HashMap<String, String>();
				onedata.put("Date",cursor.getString(1));	
				onedata.put("Time_Span",cursor.getString(2));	
				onedata.put("HeartRate_Average",cursor.getString(3));	
				onedata.put("HeartRate_Logging",cursor.getString(4));	
				Dataset.add(onedata);
				cursor.moveToNext();
			}
		}		
		cursor.close();
		return Dataset;
	}

	/**
	 * Overwrites date, span, average and text on every row whose date starts with pdata's Date. A
	 * missing map key writes NULL into its column.
	 */
	public void HeartRate_LoggingUpdate(HashMap<String, String> pdata){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_HEARTRATE_LOGGING_DATE, pdata.get("Date")); 
		values.put(KEY_HEARTRATE_LOGGING_TIMESPAN,pdata.get("Time_Span"));
		values.put(KEY_HEARTRATE_LOGGING_AVERAGE,pdata.get("HeartRate_Average"));
		values.put(KEY_HEARTRATE_LOGGING_TEXT,pdata.get("HeartRate_Logging"));
		db.update(TABLE_DAILY_HEARTRATE, values, KEY_HEARTRATE_LOGGING_DATE+ " Like?",new String[]{pdata.get("Date")+"%"});
		
	}
	
	public void HeartRate_LoggingDelete(){
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every heart-rate log row, since every id matches LIKE '%'.
		db.delete(TABLE_DAILY_HEARTRATE,KEY_ID+" LIKE ?",new String[]{"%"});		
	}
	


	
}
