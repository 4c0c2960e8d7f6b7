package com.gardenia.stayfit.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reads daily summaries from the wb_daily and Analog_daily_data tables, and minute data from one
 * table per day named minute_yyyy_MM_dd, optionally with a numeric suffix.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Date must hold at least seven entries, or indexing throws; extra entries are ignored. Each
	 * entry is a prefix in LIKE, so a shorter entry can match several days. The device's own rows
	 * come first, then other devices fill in the remaining dates.
	 */
	public ArrayList<Data_Daily> DailyReadWeekData(String device, String[] Date) {
		ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
		// get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();

		// build query
		Cursor cursor = db.query(
				"wb_daily",
				new String[] { "id", "WB_ID", "data_date",
						"distance", "step",
						"calories", "deep_time",
						"light_time", "wake_time",
						"active_time", "ordering", "sync",
						"edit" }, "WB_ID"
						+ " LIKE ? AND ( "+"data_date" + " Like ? OR " 
										  + "data_date" + " Like ? OR "
										  + "data_date" + " Like ? OR "
										  + "data_date" + " Like ? OR "
										  + "data_date" + " Like ? OR "
										  + "data_date" + " Like ? OR "
										  + "data_date" + " Like ? )",
						new String[] { device,
										Date[0] + "%",
										Date[1] + "%",
										Date[2] + "%",
										Date[3] + "%",
										Date[4] + "%",
										Date[5] + "%",
										Date[6] + "%" }, null, null, null);

		// if we got results get the first one
		// loop through cursor and build list of results
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Data_Daily onedata = new Data_Daily(cursor.getString(2),
						cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),
						cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
						cursor.getInt(9));
				Dataset.add(onedata);
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		/*
		 * second step: fill in the dates this device has no record for with
		 * records of other devices
		 */
		// build query
		cursor = db.query(
				"wb_daily",
				new String[] {  "id", "WB_ID", "data_date",
								"distance", "step",
								"calories", "deep_time",
								"light_time", "wake_time",
								"active_time", "ordering", "sync",
								"edit" }, "(" + "data_date"
						+ " Like ? OR " + "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR " + "data_date"
						+ " Like ? OR " + "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR " + "data_date"
						+ " Like ? "+ ")",
						new String[] { 
						Date[0] + "%", Date[1] + "%",Date[2] + "%", 
						Date[3] + "%", Date[4] + "%",Date[5] + "%",
						Date[6] + "%" }, null, null, null);

		// if we got results get the first one
		// loop through cursor and build list of results
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				// This is an exact string match, while the first query matched WB_ID with LIKE.
				if (!device.equals(cursor.getString(1))) {
					boolean NoRepeat = true;
					for (Data_Daily PerData : Dataset) {
						// Dataset also holds rows added earlier in this pass, so only the first
						// row from another device is kept for each date. The rows come in no ORDER
						// BY order, so which device wins is not fixed.
						if (cursor.getString(2).equals(PerData.getDate())) {
							NoRepeat = false;
						}
					}
					if (NoRepeat) {
						Data_Daily onedata = new Data_Daily(cursor.getString(2),
								cursor.getInt(3), cursor.getInt(4),
								cursor.getInt(5), cursor.getInt(6),
								cursor.getInt(7), cursor.getInt(8),
								cursor.getInt(9));
						Dataset.add(onedata);
					}
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return Dataset;
	}
	
	/**
	 * Same two-pass merge as DailyReadWeekData, but over Analog_daily_data. It also needs at least
	 * seven Date entries.
	 */
	public ArrayList<Data_Daily> Analog_DailyReadWeekData(String device, String[] Date) {
		ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
		// get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();

		// build query
		Cursor cursor = db.query(
				"Analog_daily_data",
				new String[] { "id", "WB_ID", "data_date",
						"distance", "step",
						"calories", "deep_time",
						"light_time", "wake_time",
						"active_time", "ordering", "sync",
						"edit" }, "WB_ID"
						+ " Like ? AND ( "+"data_date" + " Like ? OR " 
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? )",
						new String[] { device,
										Date[0] + "%",
										Date[1] + "%",
										Date[2] + "%",
										Date[3] + "%",
										Date[4] + "%",
										Date[5] + "%",
										Date[6] + "%" }, null, null, null);

		// if we got results get the first one
		// loop through cursor and build list of results
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Data_Daily onedata = new Data_Daily(cursor.getString(2),
						cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),
						cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
						cursor.getInt(9));
				Dataset.add(onedata);
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		
		/*
		 * second step: fill in the dates this device has no record for with
		 * records of other devices
		 */
		// build query
		cursor = db.query(
				"Analog_daily_data",
				new String[] { "id", "WB_ID", "data_date",
						"distance", "step",
						"calories", "deep_time",
						"light_time", "wake_time",
						"active_time", "ordering", "sync",
						"edit" }, "( "+ "data_date" + " Like ? OR " 
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? )",
						new String[] { Date[0] + "%", 
										Date[1] + "%",
										Date[2] + "%", 
										Date[3] + "%", 
										Date[4] + "%",
										Date[5] + "%",
										Date[6] + "%" }, null, null, null);

		// if we got results get the first one
		// loop through cursor and build list of results
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				if (!device.equals(cursor.getString(1))) {
					boolean NoRepeat = true;
					for (Data_Daily PerData : Dataset) {
						if (cursor.getString(2).equals(PerData.getDate())) {
							NoRepeat = false;
						}
					}
					if (NoRepeat) {
						Data_Daily onedata = new Data_Daily(cursor.getString(2),
								cursor.getInt(3), cursor.getInt(4),
								cursor.getInt(5), cursor.getInt(6),
								cursor.getInt(7), cursor.getInt(8),
								cursor.getInt(9));
						Dataset.add(onedata);
					}
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return Dataset;
	}
	
	/*
	 * Read minute data from assign tables
	 */
	public ArrayList<Data_Fourbyte> MinuteReadDataTableName(String Name, String Time, boolean Normal,int Table_Number) {

		ArrayList<Data_Fourbyte> Dataset;
		try{
			Dataset = new ArrayList<Data_Fourbyte>();

			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy_MM_dd");

			Calendar STimeControl = Calendar.getInstance();
			Calendar ETimeControl = Calendar.getInstance();
			Calendar Fdate = Calendar.getInstance();
			Calendar Mdate = Calendar.getInstance();
			Calendar Bdate = Calendar.getInstance();
			String  Table_Last_Words="";
			// Any negative number is treated as -1, which means no suffix: -5 gives "", while 3
			// gives "_3".
			if (Table_Number<0){
				Table_Number=-1;
			}
			if (Table_Number!=-1){
				Table_Last_Words = "_"+String.valueOf(Table_Number);

			}
			// Time must be in yy-MM-dd form. If parsing fails, the error is ignored and all three
			// days stay relative to the current clock.
			try {
				Fdate.setTime(sdf.parse(Time));
				Mdate.setTime(sdf.parse(Time));
				Bdate.setTime(sdf.parse(Time));
				Fdate.add(Calendar.DAY_OF_YEAR, 1);
				Bdate.add(Calendar.DAY_OF_YEAR, -1);
			} catch (Exception e) {

			}
			// Existence is recorded before the CREATE statements run. This lets the cleanup at the
			// end drop only neighbouring tables this call created.
			boolean FTableExist=isTableExists("minute_" + sdf_2.format(Fdate.getTime())+Table_Last_Words);
			isTableExists("minute_" + sdf_2.format(Mdate.getTime())+Table_Last_Words);
			boolean BTableExist=isTableExists("minute_" + sdf_2.format(Bdate.getTime())+Table_Last_Words);			
			/*
			 * This step is for create backup table if not exist
			 */

			SQLiteDatabase odb = this.getWritableDatabase();
			String CREATE_TABLE_MINUTE_F = "CREATE TABLE IF NOT EXISTS minute_"
					+ sdf_2.format(Fdate.getTime())+Table_Last_Words
					+ " ("
					+ "id"
					+ " INTEGER PRIMARY KEY,"
					+ "WB_ID"
					+ " TEXT,"
					+ "date_time"
					+ " Integer,"
					+ "type"
					+ " INTEGER,"
					+ "distance"
					+ " INTEGER,"
					+ "move"
					+ " INTEGER,"
					+ "calories"
					+ " INTEGER,"
					+ "sleep"
					+ " INTEGER,"
					+ "active"
					+ " INTEGER,"
					+ "sync"
					+ " INTEGER,"
					+ "edit"
					+ " TEXT" + " )";

			odb.execSQL(CREATE_TABLE_MINUTE_F);
			String CREATE_TABLE_MINUTE_M = "CREATE TABLE IF NOT EXISTS minute_"
					+ sdf_2.format(Mdate.getTime())+Table_Last_Words
					+ " ("
					+ "id"
					+ " INTEGER PRIMARY KEY,"
					+ "WB_ID"
					+ " TEXT,"
					+ "date_time"
					+ " Integer,"
					+ "type"
					+ " INTEGER,"
					+ "distance"
					+ " INTEGER,"
					+ "move"
					+ " INTEGER,"
					+ "calories"
					+ " INTEGER,"
					+ "sleep"
					+ " INTEGER,"
					+ "active"
					+ " INTEGER,"
					+ "sync"
					+ " INTEGER,"
					+ "edit"
					+ " TEXT" + " )";

			odb.execSQL(CREATE_TABLE_MINUTE_M);
			String CREATE_TABLE_MINUTE_B = "CREATE TABLE IF NOT EXISTS minute_"
					+ sdf_2.format(Bdate.getTime())+Table_Last_Words
					+ " ("
					+ "id"
					+ " INTEGER PRIMARY KEY,"
					+ "WB_ID"
					+ " TEXT,"
					+ "date_time"
					+ " Integer,"
					+ "type"
					+ " INTEGER,"
					+ "distance"
					+ " INTEGER,"
					+ "move"
					+ " INTEGER,"
					+ "calories"
					+ " INTEGER,"
					+ "sleep"
					+ " INTEGER,"
					+ "active"
					+ " INTEGER,"
					+ "sync"
					+ " INTEGER,"
					+ "edit"
					+ " TEXT" + " )";

			odb.execSQL(CREATE_TABLE_MINUTE_B);

			try {
				STimeControl.setTime(sdf.parse(Time));
				ETimeControl.setTime(sdf.parse(Time));
			} catch (Exception e) {

			}
			// The previous-day and next-day tables are read only when Normal is false. The window
			// below is still used to query them either way.
			if (Normal) {
				STimeControl.set(Calendar.HOUR_OF_DAY, 0);
				STimeControl.set(Calendar.MINUTE, 0);
				STimeControl.set(Calendar.SECOND, 0);

				// start at 00:01:00
				STimeControl.set(Calendar.MINUTE, 1);

				// end at 00:00:00 of the next day
				ETimeControl.set(Calendar.HOUR_OF_DAY, 23);
				ETimeControl.set(Calendar.MINUTE, 59);
				ETimeControl.set(Calendar.SECOND, 59);
				// Adding one second to 23:59:59 rolls the calendar to 00:00:00 of the following
				// day.
				ETimeControl.add(Calendar.SECOND, 1);

			} else {
				// The extended window runs from 00:00 of the previous day to 00:01 of the
				// following day.
				STimeControl.add(Calendar.DAY_OF_YEAR, -1);
				STimeControl.set(Calendar.HOUR_OF_DAY, 0);
				STimeControl.set(Calendar.MINUTE, 0);
				STimeControl.set(Calendar.SECOND, 0);

				// end at 00:01:00 of the next day
				ETimeControl.set(Calendar.HOUR_OF_DAY, 23);
				ETimeControl.set(Calendar.MINUTE, 59);
				ETimeControl.set(Calendar.SECOND, 59);
				ETimeControl.add(Calendar.SECOND, 1);
				ETimeControl.add(Calendar.MINUTE, 1);
			}

			/*
			 * This step is for check if timezone setting change or daytime
			 * saving time change.
			 */
			SQLiteDatabase otimezone_check_db = this.getWritableDatabase();
			String CREATE_TABLE_TIMEZONE_CHECK_DST = "CREATE TABLE IF NOT EXISTS "
					+ "timezone_check_dst"
					+ "("
					+ "id"
					+ " INTEGER PRIMARY KEY,"
					+ "table_name"
					+ " TEXT,"
					+ "table_timezone"
					+ " INTEGER,"
					+ "table_dst" + " INTEGER )";

			otimezone_check_db.execSQL(CREATE_TABLE_TIMEZONE_CHECK_DST);

			// Get current timezone
			int NowTimeZone = TimeZone.getDefault().getRawOffset() / 1000 / 60;

			// get timezone setting in table
			int TableTimeZone = GetTimeZoneTable("minute_"
					+ sdf_2.format(Mdate.getTime())+Table_Last_Words);
			// calculate minute different
			int TimeZoneDifferent = NowTimeZone - TableTimeZone;

			// Fix timezone
			STimeControl.add(Calendar.MINUTE, TimeZoneDifferent);
			ETimeControl.add(Calendar.MINUTE, TimeZoneDifferent);
			// Set save data
			String LastSaveName = "";						
			// get reference to readable DB
			SQLiteDatabase db = this.getReadableDatabase();

			/* ***************************Before day*************************************************	*/
			// build query
			Cursor cursor = db.query(
					"minute_" + sdf_2.format(Bdate.getTime())+Table_Last_Words,
					new String[] { "id", "WB_ID",
							"date_time", "type",
							"distance", "move",
							"calories", "sleep",
							"active" },
					"date_time" + " >=? AND " + "date_time"
							+ " <=? ",
					new String[] {
							String.valueOf(STimeControl.getTimeInMillis()),
							String.valueOf(ETimeControl.getTimeInMillis()) },
					null, null, "date_time" + " ASC");

			// if we got results get the first one
			// loop through cursor and build list of results
			if (cursor.moveToFirst() && !Normal) {
				while (!cursor.isAfterLast()) {
					Data_Fourbyte onedata = new Data_Fourbyte(
							cursor.getInt(3), cursor.getInt(4),
							cursor.getInt(5), cursor.getInt(6),
							cursor.getInt(7) == 1,
							cursor.getInt(8) == 1);

					if (cursor.getString(1) != null) {
						onedata.setDeviceID(cursor.getString(1));
					}
					// This converts from the table's time base back to the current zone. Zone
					// differences in minutes stay far below int overflow after multiplying by
					// 60000.
					onedata.setStartTime(cursor.getLong(2) - (TimeZoneDifferent * 60 * 1000));

					boolean HaveSaved = false;
					for (Data_Fourbyte Check : Dataset) {
						if (LastSaveName.equals(cursor.getString(2)))// check
							break;
						LastSaveName = cursor.getString(2);
						if (Check.getStartTime() == onedata.getStartTime()) {							
							HaveSaved = true;
							break;
						}
					}
					if (!HaveSaved)
						Dataset.add(onedata);
					cursor.moveToNext();
				}
			}
			cursor.close();

			/** **************************Load today *************************************************** */
			cursor = db.query(
					"minute_" + sdf_2.format(Mdate.getTime())+Table_Last_Words,
					new String[] { "id", "WB_ID",
							"date_time", "type",
							"distance", "move",
							"calories", "sleep",
							"active" },
					"date_time" + " >=?", new String[] { String.valueOf(0) },
					null, null, "date_time" + " ASC");

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Data_Fourbyte onedata = new Data_Fourbyte(
							cursor.getInt(3), cursor.getInt(4),
							cursor.getInt(5), cursor.getInt(6),
							cursor.getInt(7) == 1,
							cursor.getInt(8) == 1);
					if (cursor.getString(1) != null) {
						onedata.setDeviceID(cursor.getString(1));
					}
					onedata.setStartTime(cursor.getLong(2) - (TimeZoneDifferent * 60 * 1000));					
					boolean HaveSaved = false;
					for (Data_Fourbyte Check : Dataset) {
						if (LastSaveName.equals(cursor.getString(2)))// check
							break;
						LastSaveName = cursor.getString(2);
						if (Check.getStartTime() == onedata.getStartTime()) {							
							HaveSaved = true;
							break;
						}
					}
					if (!HaveSaved)
						Dataset.add(onedata);
					cursor.moveToNext();
				}
			}
			cursor.close();

			/*
			 * ***********************Load next Day***********************************
			 */
			cursor = db.query(
					"minute_" + sdf_2.format(Fdate.getTime())+Table_Last_Words,
					new String[] { "id", "WB_ID","date_time",
										"type",
										"distance", 
										"move",
										"calories",
										"sleep", "active" },
					"date_time" + " >=? AND " + "date_time"
							+ " <=? ",
					new String[] {
							String.valueOf(STimeControl.getTimeInMillis()),
							String.valueOf(ETimeControl.getTimeInMillis()) },
					null, null, "date_time" + " ASC");

			// if we got results get the first one
			// loop through cursor and build list of results
			if (cursor.moveToFirst() && !Normal) {
				while (!cursor.isAfterLast()) {
					Data_Fourbyte onedata = new Data_Fourbyte(
								cursor.getInt(3), 
								cursor.getInt(4),
								cursor.getInt(5), 
								cursor.getInt(6),
								cursor.getInt(7) == 1,
								cursor.getInt(8) == 1);

					if (cursor.getString(1) != null) {
						onedata.setDeviceID(cursor.getString(1));
					}
					onedata.setStartTime(cursor.getLong(2) - (TimeZoneDifferent * 60 * 1000));
					boolean HaveSaved = false;
					for (Data_Fourbyte Check : Dataset) {
						if (LastSaveName.equals(cursor.getString(2)))// check
							break;
						LastSaveName = cursor.getString(2);
						if (Check.getStartTime() == onedata.getStartTime()) {
							HaveSaved = true;
							break;
						}
					}
					if (!HaveSaved)
						Dataset.add(onedata);
					cursor.moveToNext();
				}
			}
			cursor.close();
			// Drop the neighbouring day tables created above when they did not exist before and have no daily record
			Calendar.getInstance();
			// The row counter gets the yy-MM-dd form plus the suffix, not the yyyy_MM_dd
			// table-name form.
			int DayCount = DailyTableRowCounter(sdf.format(Bdate.getTime()) +Table_Last_Words);

			// The table is dropped only when this call created it and the counter reports less
			// than zero.
			if(DayCount<0 && !BTableExist){
				db.execSQL("DROP TABLE IF EXISTS " + "minute_"+ sdf_2.format(Bdate.getTime())+Table_Last_Words);				
			}
			int DayCount_F = DailyTableRowCounter(sdf.format(Fdate.getTime()) +Table_Last_Words);
			if(DayCount_F<0 && !FTableExist){
				db.execSQL("DROP TABLE IF EXISTS " + "minute_"+ sdf_2.format(Fdate.getTime())+Table_Last_Words);				
			}
		}catch(Exception e){

			// Any failure, including a missing table or a database error, yields an empty list and
			// discards rows already collected.
			Dataset = new ArrayList<Data_Fourbyte>();
		}

		return Dataset;
	}

}
