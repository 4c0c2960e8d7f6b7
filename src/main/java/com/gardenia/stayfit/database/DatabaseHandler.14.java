package com.gardenia.stayfit.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.fenvinia.data.Data_HeartRate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

// Database helpers for sleep re-calculation and for reading, writing, updating and deleting heart rate records.
// Member used here but declared elsewhere in the class:
//   public void DailyReCalcuateData(String Name, String Date, boolean Re_Cal_Sleep_Only)
public class DatabaseHandler extends SQLiteOpenHelper{
	
	
	// Re-calculates the sleep data of every day that holds nearly a full day of minute data
	public void ReArrangeSleep(){
		SQLiteDatabase db = this.getWritableDatabase();
		// LIKE "%" matches every non-null id, so every daily row is visited.
		Cursor cursor = db.query("wb_daily", new String[] { "id",
				"WB_ID", "data_date" ,"distance","step","calories","deep_time" , "light_time" , "wake_time" ,"active_time" , 
				"ordering" ,"unique_code" ,"manual" ,"update_time" ,"sync","edit"}, "id" + " Like ?",
				new String[] { "%" }, null, null, null);
		
		  if (cursor.moveToFirst()) {
		        do {    	
		        	try{
		        	//check 24hr
		        	long RealTotalMinute= 0;
		        	// Minute data lives in one table per day, named from data_date with "20"
		        	// prefixed and "-" turned into "_". "15-03-02" reads table minute_2015_03_02.
		        	// A missing table throws, and the catch below skips that day.
		        	RealTotalMinute = DatabaseUtils.queryNumEntries(db, "minute_20"+cursor.getString(2).replace("-", "_"));
		        	
	    			// init date format 
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Calendar DateCheckStart = Calendar.getInstance();
					Calendar DateCheckEnd = Calendar.getInstance();
							
					
			        // data_date is stored with a two-digit year. A value that does not parse as
			        // "20" + yyyy-MM-dd throws, and that row is skipped.
			        DateCheckStart.setTime(sdf.parse("20"+cursor.getString(2)));
			        DateCheckEnd.setTime(sdf.parse("20"+cursor.getString(2)));
			        DateCheckStart.set(Calendar.HOUR_OF_DAY, 0);
			        DateCheckStart.set(Calendar.MINUTE,0);
			        DateCheckStart.set(Calendar.SECOND,0);	
			        DateCheckEnd.set(Calendar.HOUR_OF_DAY, 23);
			        DateCheckEnd.set(Calendar.MINUTE, 59);
			        DateCheckEnd.set(Calendar.SECOND, 59);
		        	
		        	
		        	// A full day has 1440 minutes, so only days holding more than 1400 minute rows
		        	// are re-run. The true flag limits the re-run to sleep.
		        	if(RealTotalMinute>1400)
		    	        DailyReCalcuateData(cursor.getString(1),cursor.getString(2),true);  
		        	} catch (Exception e) {}
		        
		        } while (cursor.moveToNext());		  
		  }
      }
	
	public void HeartRateCreateData(Data_HeartRate ndata, String display_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            ContentValues values = new ContentValues();
            // Check is exist, insert only a new record
            if (!this.HeartRate_WorkoutExist(ndata.getDate())) {  // cannot find original data
                values.put("device_name", display_name);
                values.put("hr_date", ndata.getDate());
                values.put("hr_samplerate", ndata.getSamplePeriod());
                values.put("hr_distance", ndata.getDistance());
                values.put("hr_step", ndata.getStep());
                values.put("hr_calories", ndata.getCalories());
                values.put("hr_speed", ndata.getSpeed());
                values.put("hr_avhr", ndata.getAvgHeartRate());
                values.put("hr_maxhr", ndata.getMaxHeartRate());
                values.put("hr_uphr", ndata.getUpHeartRate());
                values.put("hr_lowhr", ndata.getLowHeartRate());
                values.put("hr_duration", ndata.getDuration_Time());
                values.put("hr_maxhr_t", ndata.getMaxHeartRate_Time());
                values.put("hr_uphr_t", ndata.getUpHeartRate_Time());
                values.put("hr_lowhr_t", ndata.getLowHeartRate_Time());
                values.put("hr_inhr_t", ndata.getInRangeHeartRate_Time());
                values.put("hr_list", ndata.getHeartRateValue());

                db.insert("wb_heartrate_data", null, values);
            }

            // The transaction is marked successful even when nothing was inserted. db.insert
            // reports failure by returning -1 rather than throwing.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
	
    /**
     * Returns true when any row's hr_date starts with the given text. "_" and "%" inside the date
     * also act as LIKE wildcards.
     */
    public boolean HeartRate_WorkoutExist(String HeartRateDate) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_heartrate_data", new String[]{"id",
                        "device_name", "hr_date", "hr_samplerate", "hr_distance", "hr_step", "hr_calories",
                        "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", "hr_lowhr", "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t", "hr_inhr_t", "hr_list"},
                "hr_date" + " LIKE ?",
                new String[]{HeartRateDate + "%"}, null, null, null);

        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            Log.d("DebugMessage", "Database find");
            cursor.close();

            return true;
        } else {
            Log.d("DebugMessage", "Database cannot find");
            return false;
        }

    }

    public ArrayList<Data_HeartRate> HeartRateReadAllData() {
        ArrayList<Data_HeartRate> Dataset = new ArrayList<Data_HeartRate>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_heartrate_data", new String[]{"id",
                        "device_name", "hr_date", "hr_samplerate", "hr_distance", "hr_step", "hr_calories",
                        "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", "hr_lowhr", "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t", "hr_inhr_t", "hr_list"},
                "id" + " LIKE ?",
                new String[]{"%"}, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The constructor takes sample rate (column 3) before date (column 2), then
                // columns 4 to 16 in order. hr_list is not read here, so these records carry no
                // heart rate values, unlike the single-record reads below.
                Data_HeartRate onedata = new Data_HeartRate(cursor.getInt(3), cursor.getString(2), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
                        cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(11),
                        cursor.getInt(12), cursor.getInt(13), cursor.getInt(14), cursor.getInt(15), cursor.getInt(16));

                // Adding record to list
                Dataset.add(onedata);
            } while (cursor.moveToNext());
        }

        // return the list
        return Dataset;

    }

    /**
     * id is matched as a text prefix, so for 5 the ids 5, 50 and 512 all match. Only the first row
     * returned is used, and null comes back when nothing matches.
     */
    public Data_HeartRate HeartRateReadData(int HeartRateID) {
        Data_HeartRate datarecord = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_heartrate_data", new String[]{"id",
                        "device_name", "hr_date", "hr_samplerate", "hr_distance", "hr_step", "hr_calories",
                        "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", "hr_lowhr", "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t", "hr_inhr_t", "hr_list"},
                "id" + " LIKE ?",
                new String[]{String.valueOf(HeartRateID) + "%"}, null, null, null);

        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            datarecord = new Data_HeartRate(cursor.getInt(3), cursor.getString(2), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
                    cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(11),
                    cursor.getInt(12), cursor.getInt(13), cursor.getInt(14), cursor.getInt(15), cursor.getInt(16));
            // Column 17 is hr_list, the raw heart rate list, which the constructor does not take.
            datarecord.setHeartRateValue(cursor.getString(17));
        }

        return datarecord;
    }

    public Data_HeartRate HeartRateReadData_byDate(String HeartRateDate) {
        Data_HeartRate datarecord = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_heartrate_data", new String[]{"id",
                        "device_name", "hr_date", "hr_samplerate", "hr_distance", "hr_step", "hr_calories",
                        "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", "hr_lowhr", "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t", "hr_inhr_t", "hr_list"},
                "hr_date" + " LIKE ?",
                new String[]{HeartRateDate + "%"}, null, null, null);

        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            datarecord = new Data_HeartRate(cursor.getInt(3), cursor.getString(2), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
                    cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(11),
                    cursor.getInt(12), cursor.getInt(13), cursor.getInt(14), cursor.getInt(15), cursor.getInt(16));
            datarecord.setHeartRateValue(cursor.getString(17));
        }

        return datarecord;
    }

    /**
     * Deletes every row whose id starts with these digits. For 1 that includes 1, 10 to 19, 100
     * and so on.
     */
    public void HeartRateDeleteAllData(int ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("wb_heartrate_data", "id" + " LIKE ?",
                new String[]{String.valueOf(ID) + "%"});
    }

    /**
     * Deletes every row whose hr_date starts with the given text. A null date becomes "null" as
     * the pattern.
     */
    public void HeartRateDeleteData(String HeartRateDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("wb_heartrate_data", "hr_date" + " LIKE ?",
                new String[]{String.valueOf(HeartRateDate) + "%"});
    }

//////// HeartRate Logging in the local database
	public void HeartRate_LoggingCreate(ArrayList<HashMap<String, String>> HeartRate_LoggingList) {
        // Each incoming day is either inserted whole or merged into the stored day slot by slot.
        // The whole list is applied in one transaction, so a throw on any day undoes all of them.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            ///  Loop through each HashMap
            for (HashMap<String, String> pdata : HeartRate_LoggingList) {
                // The stored day is found by date prefix, and only the first matching row is
                // merged.
                HashMap<String, String> individuallogging_data = HeartRate_LoggingRead_Day(pdata.get("Date"));
                if (individuallogging_data == null) { // That's meaning the date is not stored yet
                    Log.d("DebugMessage", "New data to the list");
                    ContentValues values = new ContentValues();
                    values.put("hr_date", pdata.get("Date"));
                    values.put("hr_span", pdata.get("Time_Span"));
                    values.put("hr_average", pdata.get("HeartRate_Average"));
                    values.put("hr_value", pdata.get("HeartRate_Logging"));

                    // Inserting into DB
                    db.insert("device_daily_heartrate", null, values);
                } else { // That's meaning the date is stored, merge the logging
                    Log.d("DebugMessage", "Append to the list");
                    // one slot per 5 minutes of the day, -1 means no value
                    int[] CompareHeartRate = new int[288];
                    int loop_index;
                    int Time_Log, HR_Log;
                    int HR_Summary = 0;
                    int HR_Average = 0;
                    String HeartRateLogging = "";
                    int divider = 0;
                    String Logging_value = "";
                    for (loop_index = 0; loop_index < 288; loop_index++)
                        CompareHeartRate[loop_index] = -1;


                    // entries look like "mmmm-hr", separated by ","
                    HeartRateLogging = individuallogging_data.get("HeartRate_Logging");
                    if (HeartRateLogging != null) {
                        while (HeartRateLogging.contains(",")) {
                            int index_of_point = HeartRateLogging.indexOf(",");
                            String Subs = HeartRateLogging.substring(0, index_of_point);
                            HeartRateLogging = HeartRateLogging.substring(index_of_point + 1);
                            // Each entry is "mmmm-hr": four digits give the minute of the day,
                            // char 4 is the separator and the rest is the rate. "0127-72" gives
                            // minute 127, slot 25, rate 72. A minute of 1440 or more indexes past
                            // slot 287 and throws, which skips setTransactionSuccessful, so the
                            // whole batch is rolled back.
                            Time_Log = Integer.valueOf(Subs.substring(0, 4));
                            HR_Log = Integer.valueOf(Subs.substring(5));
                            // Minutes in the same 5-minute slot overwrite each other, so the last
                            // entry parsed for a slot wins.
                            CompareHeartRate[Time_Log / 5] = HR_Log;
                        }
                        // This reads the entry after the final comma. An empty logging string
                        // throws here.
                        Time_Log = Integer.valueOf(HeartRateLogging.substring(0, 4));
                        HR_Log = Integer.valueOf(HeartRateLogging.substring(5));
                        CompareHeartRate[Time_Log / 5] = HR_Log;
                    }

                    // The incoming logging is parsed after the stored one, so for a shared slot
                    // the new rate replaces the stored rate.
                    HeartRateLogging = pdata.get("HeartRate_Logging");
                    if (HeartRateLogging != null) {
                        while (HeartRateLogging.contains(",")) {
                            int index_of_point = HeartRateLogging.indexOf(",");
                            String Subs = HeartRateLogging.substring(0, index_of_point);
                            HeartRateLogging = HeartRateLogging.substring(index_of_point + 1);
                            Time_Log = Integer.valueOf(Subs.substring(0, 4));
                            HR_Log = Integer.valueOf(Subs.substring(5));
                            CompareHeartRate[Time_Log / 5] = HR_Log;
                        }
                        Time_Log = Integer.valueOf(HeartRateLogging.substring(0, 4));
                        HR_Log = Integer.valueOf(HeartRateLogging.substring(5));
                        CompareHeartRate[Time_Log / 5] = HR_Log;
                    }


                    HR_Summary = 0;
                    divider = 0;
                    Logging_value = "";
                    for (loop_index = 0; loop_index < 288; loop_index++) {
                        if (CompareHeartRate[loop_index] != -1) {
                            // The slot is turned back into its starting minute and padded to four
                            // digits: slot 25 gives "125", then "0125". A rate first logged at
                            // minute 127 is therefore stored as minute 125.
                            String DateInString = String.valueOf(loop_index * 5);
                            int Spaceize = DateInString.length();
                            if (Spaceize == 1)
                                DateInString = "000" + DateInString;
                            else if (Spaceize == 2)
                                DateInString = "00" + DateInString;
                            else if (Spaceize == 3)
                                DateInString = "0" + DateInString;
                            Logging_value += DateInString + "-" + String.valueOf(CompareHeartRate[loop_index]) + ",";

                            // only plausible heart rates count for the average
                            if (CompareHeartRate[loop_index] > 40 && CompareHeartRate[loop_index] < 225) {
                                HR_Summary += CompareHeartRate[loop_index];
                                divider++;
                            }
                        }
                    }
                    try {
                        // This drops the trailing comma. When no slot holds a value the string is
                        // empty, substring(0, -1) throws, and the day's logging is stored as null.
                        Logging_value = Logging_value.substring(0, Logging_value.length() - 1);
                    } catch (Exception e) {
                        Logging_value = null;
                    }

                    // With no rate inside the bounds, the average stays 0.
                    if (divider > 0)
                        HR_Average = HR_Summary / divider;


                    // Input individual Date
                    HashMap<String, String> newdata = new HashMap<String, String>();
                    newdata.put("Date", pdata.get("Date"));
                    // Time_Span is taken from the incoming data and replaces the stored one.
                    newdata.put("Time_Span", pdata.get("Time_Span"));
                    newdata.put("HeartRate_Average", String.valueOf(HR_Average));
                    newdata.put("HeartRate_Logging", Logging_value);
                    HeartRate_LoggingUpdate(newdata);
                }
            }


            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public HashMap<String, String> HeartRate_LoggingRead_Day(String Date) {
        HashMap<String, String> HeartRate_Logging = null;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("device_daily_heartrate", new String[]{"id",
                        "hr_date", "hr_span", "hr_average", "hr_value"},
                "hr_date" + " LIKE ?",
                new String[]{Date + "%"}, null, null, null);

        // Only the first matching row is returned; null means no row matched.
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            HeartRate_Logging = new HashMap<String, String>();
            HeartRate_Logging.put("Date", cursor.getString(1));
            HeartRate_Logging.put("Time_Span", cursor.getString(2));
            HeartRate_Logging.put("HeartRate_Average", cursor.getString(3));
            HeartRate_Logging.put("HeartRate_Logging", cursor.getString(4));
        }

        return HeartRate_Logging;
    }

    public ArrayList<HashMap<String, String>> HeartRate_LoggingRead() {
        ArrayList<HashMap<String, String>> HeartRate_LoggingList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("device_daily_heartrate", new String[]{"id",
                        "hr_date", "hr_span", "hr_average", "hr_value"},
                "id" + " LIKE ?",
                new String[]{"%"}, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> onedata = new HashMap<String, String>();
                onedata.put("Date", cursor.getString(1));
                onedata.put("Time_Span", cursor.getString(2));
                onedata.put("HeartRate_Average", cursor.getString(3));
                onedata.put("HeartRate_Logging", cursor.getString(4));

                // Adding record to list
                HeartRate_LoggingList.add(onedata);
            } while (cursor.moveToNext());
        }

        // return the list
        return HeartRate_LoggingList;

    }

    /**
     * Every row whose hr_date starts with the given Date receives these values, not just one row.
     */
    public void HeartRate_LoggingUpdate(HashMap<String, String> individuallogging_data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("hr_date", individuallogging_data.get("Date"));
        values.put("hr_span", individuallogging_data.get("Time_Span"));
        values.put("hr_average", individuallogging_data.get("HeartRate_Average"));
        values.put("hr_value", individuallogging_data.get("HeartRate_Logging"));

        // Updating the logging of the day
        db.update("device_daily_heartrate", values,
                "hr_date" + " Like?",
                new String[]{String.valueOf(individuallogging_data.get("Date")) + "%"});
    }

    /**
     * LIKE "%" matches every non-null id, so this empties the table.
     */
    public void HeartRate_LoggingDelete() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("device_daily_heartrate", "id" + " LIKE ?",
                new String[]{"%"});
    }

    /**
     * Date must hold at least seven entries, or building the arguments throws. There is no
     * ordering, so rows come back in whatever order SQLite returns them. hr_value is not copied
     * into the maps.
     */
    public ArrayList<HashMap<String, String>> HeartRateReadWeekData(String[] Date) {
        ArrayList<HashMap<String, String>> HeartRate_LoggingList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("device_daily_heartrate", new String[]{"id",
                        "hr_date", "hr_span", "hr_average", "hr_value"},
                "( " + "hr_date" + " Like ? OR " + "hr_date" + " Like ? OR " + "hr_date" + " Like ? OR " + "hr_date" + " Like ? OR " + "hr_date" + " Like ? OR " + "hr_date" + " Like ? OR " + "hr_date" + " Like ? )",
                new String[]{Date[0] + "%", Date[1] + "%", Date[2] + "%", Date[3] + "%", Date[4] + "%", Date[5] + "%", Date[6] + "%"}, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> onedata = new HashMap<String, String>();
                onedata.put("Date", cursor.getString(1));
                onedata.put("Time_Span", cursor.getString(2));
                onedata.put("HeartRate_Average", cursor.getString(3));

                // Adding record to list
                HeartRate_LoggingList.add(onedata);
            } while (cursor.moveToNext());
        }

        // return the list
        return HeartRate_LoggingList;

    }

    /**
     * Returns every row whose hr_date starts with Date, without the logging values.
     */
    public ArrayList<HashMap<String, String>> HeartRateReadSetDataM(String Date) {
        ArrayList<HashMap<String, String>> HeartRate_LoggingList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("device_daily_heartrate", new String[]{"id",
                        "hr_date", "hr_span", "hr_average", "hr_value"},
                "hr_date" + " Like ?",
                new String[]{Date + "%"}, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> onedata = new HashMap<String, String>();
                onedata.put("Date", cursor.getString(1));
                onedata.put("Time_Span", cursor.getString(2));
                onedata.put("HeartRate_Average", cursor.getString(3));

                // Adding record to list
                HeartRate_LoggingList.add(onedata);
            } while (cursor.moveToNext());
        }

        // return the list
        return HeartRate_LoggingList;

    }

    /**
     * Same prefix match as above, without the logging values.
     */
    public ArrayList<HashMap<String, String>> HeartRateReadSetData(String Date) {
        ArrayList<HashMap<String, String>> HeartRate_LoggingList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("device_daily_heartrate", new String[]{"id",
                        "hr_date", "hr_span", "hr_average", "hr_value"},
                "hr_date" + " Like ? ",
                new String[]{Date + "%"}, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> onedata = new HashMap<String, String>();
                onedata.put("Date", cursor.getString(1));
                onedata.put("Time_Span", cursor.getString(2));
                onedata.put("HeartRate_Average", cursor.getString(3));

                // Adding record to list
                HeartRate_LoggingList.add(onedata);
            } while (cursor.moveToNext());
        }

        // Close cursor
        cursor.close();
        // return the list
        return HeartRate_LoggingList;

    }
}
