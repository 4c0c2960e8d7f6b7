package com.gardenia.stayfit.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.hrm.fileformat.WorkoutData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Local SQLite store for workout, lap and device summary tables. Per-session second data lives in
 * one table per start date, and minute data lives in one table per day. Every cursor read here is
 * positional, so each getX index must match the projection order of its query.
 */
public class DatabaseHandler extends SQLiteOpenHelper 
{
	/**
	 * Appends one second sample. The table name comes from the start date with '-', ' ' and ':'
	 * replaced by '_', so a start date shaped "yyyy-MM-dd HH:mm:ss" maps to
	 * "chest_second_yyyy_MM_dd_HH_mm_ss". Read and delete must get the same start date string to
	 * hit the same table.
	 */
	public void CreateChestSecondData(WorkoutData data) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		String TableName = "chest_second_" + data.getStartDate().replace("-","_").replace(" ", "_").replace(":", "_"); 
		values.put("second_index", data.getIndex());
		values.put("speed", data.getSpeed());
		values.put("elevation", data.getElevate());
		values.put("hr", data.getHeartRate());
		values.put("lat", data.getLatitude());
		values.put("lon", data.getLongitude());
		
		// IF NOT EXISTS lets every sample call run this, so only the first call for a start date
		// actually creates the table.
		String Create_second_table ="CREATE TABLE IF NOT EXISTS " + TableName +"(" +
                "id INTEGER PRIMARY KEY," + "second_index INTEGER," +
                "speed REAL," + "elevation REAL," +
                "hr INTEGER," + "lat REAL," + "lon REAL" + ")";
		
		db.execSQL(Create_second_table);
		
	    // Reopens the handle if it was closed after the CREATE ran.
	    if(!db.isOpen())
	    {
	    	db = this.getWritableDatabase();
	    }
	    // Inserting Row
	    db.insert(TableName, null, values);
	}
	/**
	 * Returns the samples of one session in table order. This needs the table created by
	 * CreateChestSecondData for this exact start date string.
	 */
	public ArrayList<WorkoutData> ReadChestSecondData(String Date)
	{
	    ArrayList<WorkoutData> DataSet = new ArrayList<WorkoutData>();
	    SQLiteDatabase db = this.getReadableDatabase();
	    String TableName = "chest_second_" + Date.replace("-","_").replace(" ", "_").replace(":", "_");
	    
	    // LIKE '%' matches every row whose second_index is not null, so this reads all samples.
	    Cursor cursor = db.query(TableName, new String[] { "id",
				"second_index", "speed","elevation","hr","lat","lon"}, "second_index LIKE ?",
				new String[] { "%" }, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{
				// The constructor takes elevation, hr and speed in a different order from the
				// projection (3, 4, 2). Keep these indexes tied to the column list above.
				WorkoutData onedata = new WorkoutData ("", cursor.getInt(1),
				cursor.getDouble(3),cursor.getInt(4),cursor.getDouble(2),
				cursor.getDouble(5),cursor.getDouble(6));
				DataSet.add(onedata);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return DataSet;
	}
	/**
	 * Removes the whole per-session table, not single rows.
	 */
	public void DeleteChestSecondData(String Date)
	{
	    SQLiteDatabase db = this.getWritableDatabase();
	    String TableName = "chest_second_" + Date.replace("-","_").replace(" ", "_").replace(":", "_");
	    String DropExistTable ="DROP TABLE IF EXISTS " + TableName;
	    db.execSQL(DropExistTable);
	}
	public void CreateChestLapData(LapData data) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("start_time", data.getStartDate());
		values.put("number", data.getLap());
		values.put("distance", data.getDistance());
		values.put("duration", data.getDuration());
		values.put("speed", data.getSpeed());
		values.put("pace", data.getPace());
		values.put("lat", data.getLatitude());
		values.put("lon", data.getLongitude());
		values.put("calories", data.getCalories());
		values.put("hr", data.getHeartRate());
		db.insert("chest_lap", null, values);
	}
	/**
	 * The substring match lets a date prefix return every lap whose start_time contains it.
	 */
	public ArrayList<LapData> ReadAllLapData (String Date)
	{
	    ArrayList<LapData> LapSet = new ArrayList<LapData>();
	    SQLiteDatabase db = this.getWritableDatabase();
	    
	    Cursor cursor = db.query("chest_lap", new String[] {"id", "start_time",
		"number","distance", "duration",
		"speed","pace", "lat", "lon","calories","hr" }, 
		"start_time LIKE ?", new String [] { "%"+Date+"%" }, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{
				// Duration and pace are read as strings, and the other numbers as double or int,
				// by projection index.
				LapData OneLap = new LapData (cursor.getString(1),
				cursor.getInt(2),cursor.getDouble(3),cursor.getString(4),
				cursor.getDouble(5),cursor.getString(6),cursor.getDouble(7),
				cursor.getDouble(8),cursor.getDouble(9),cursor.getInt(10));
				LapSet.add(OneLap);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return LapSet;
	}
	/**
	 * Unlike ReadAllLapData, this needs start_time to match exactly.
	 */
	public void DeleteChestLapData(String startdate)
	{
	    SQLiteDatabase db = this.getWritableDatabase();
		db.delete("chest_lap", "start_time=?", new String[] {String.valueOf(startdate)});
	}
	//---------------------Refill_BloodPressure---------------------
	public void Refill_BloodPressure(String key)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		int CurPointer = 0;		
		// LIKE '%key%' matches the key anywhere in the code, not only as a prefix.
		Cursor cursor_C = db.query("bloodpressure", new String[] { "id",	"user", 
				"data_date","data_time",
				"sys_value", "dia_value", 
				"pulse_value","cardiac", "resting", "comment","medication",
				"ordering","unique_code","manual","update_time","sync","edit"}, 
				"unique_code LIKE ?", new String [] { "%"+key+"%" }, 
				null, null, "unique_code DESC");
		if (cursor_C.moveToFirst()) 
		{
			while (!cursor_C.isAfterLast()) 
			{
				String sub_field = cursor_C.getString(12);
				// The suffix is everything after the first '-'. If that text is not an integer,
				// Integer.valueOf throws and the method stops before any update.
				Integer whereIndex = cursor_C.getString(12).indexOf("-");
				String verify_field = sub_field.substring(whereIndex + 1);
				int comparator = Integer.valueOf(verify_field);
				if(comparator > CurPointer)
				{
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}
		// Values below 2000, including the empty case, are lifted to 2000. Otherwise numbering
		// starts one past the highest value found.
		if(CurPointer < 2000)
		{
			CurPointer = 2000;
		}
		else
		{
			CurPointer = CurPointer + 1;
		}
		cursor_C.close();
		//--------------------------------------------------
		Cursor cursor = db.query("bloodpressure", new String[] { "id",	"user", 
				"data_date","data_time",
				"sys_value", "dia_value", 
				"pulse_value","cardiac", "resting", "comment","medication",
				"ordering","unique_code","manual","update_time","sync","edit"}, 
				"unique_code is null or unique_code = ?", 
				new String [] { "" }, 
				null, null, null); 
		if (cursor.moveToFirst()) 
		{
			while (!cursor.isAfterLast()) 
			{
				ContentValues values = new ContentValues();
				// Column 15 is sync. Rows with sync 1 take their own row id as the suffix and do
				// not consume a number from the counter.
				if(cursor.getInt(15) == 1)
				{
					values.put("unique_code", key + "-" + cursor.getInt(0));
				}
				else
				{
					values.put("unique_code", key + "-" + CurPointer);
					CurPointer = CurPointer + 1;
				}
				db.update("bloodpressure", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
  //---------------------Refill_HeartRate -----------------------
	public void Refill_HeartRate(String key)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		int CurPointer = 0;		
		Cursor cursor_C = db.query("chest_summary", new String[] { "id",
				"type", "start_time", "distance","duration","calories",
				"start_time_string","unique_code", "manual",
				"hr_vhigh","hr_high","hr_low","hr_vlow","update_time",
				"sync","edit","comment"}, "unique_code LIKE ?", new String [] { "%"+key+"%" }, 
				null, null, "unique_code DESC");
		if (cursor_C.moveToFirst()) 
		{
			while (!cursor_C.isAfterLast()) 
			{
				String sub_field = cursor_C.getString(7);
				Integer whereIndex = cursor_C.getString(7).indexOf("-");
				String verify_field = sub_field.substring(whereIndex + 1);
				int comparator = Integer.valueOf(verify_field);
				if(comparator > CurPointer)
				{
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}
		if(CurPointer < 2000)
		{
			CurPointer = 2000;
		}
		else
		{
			CurPointer = CurPointer + 1;
		}
		cursor_C.close();
		//--------------------------------------------------
		Cursor cursor = db.query("chest_summary", new String[] { "id",
				"type", "start_time", "distance","duration","calories","start_time_string",
				"unique_code", "manual","hr_vhigh","hr_high","hr_low","hr_vlow","update_time",
				"sync","edit","comment"}, 
				"unique_code is null or unique_code = ?", 
				new String [] { "" }, 
				null, null, null); 
		if (cursor.moveToFirst()) 
		{
			while (!cursor.isAfterLast()) 
			{
				ContentValues values = new ContentValues();
				if(cursor.getInt(14) == 1)
				{
					values.put("unique_code", key + "-" + cursor.getInt(0));
				}
				else
				{
					values.put("unique_code", key + "-" + CurPointer);
					CurPointer = CurPointer + 1;
				}
				db.update("chest_summary", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
				cursor.moveToNext();
			}
		}
		cursor.close();
	}	
	//---------------------Refill_GPS-----------------------------------
		public void Refill_GPS(String key)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			int CurPointer = 0;		
			Cursor cursor_C = db.query("gpswatch_summary", new String[] { "id",
							"type", "start_time", "distance","spd","duration","calories",
							"start_time_string","unique_code", "manual",
							"hr","hr_max","hr_high","hr_low","ver",
							"sync","edit","hr_nor","comment"}, 
							"unique_code LIKE ?", new String [] { "%"+key+"%" }, null, null, 
							"unique_code DESC");
			if (cursor_C.moveToFirst()) 
			{
				while (!cursor_C.isAfterLast()) 
				{
					String sub_field = cursor_C.getString(8);
					Integer whereIndex = cursor_C.getString(8).indexOf("-");
					String verify_field = sub_field.substring(whereIndex + 1);
					int comparator = Integer.valueOf(verify_field);
					if(comparator > CurPointer)
					{
						CurPointer = comparator;
					}
					cursor_C.moveToNext();
				}
			}
			if(CurPointer < 2000)
			{
				CurPointer = 2000;
			}
			else
			{
				CurPointer = CurPointer + 1;
			}
			cursor_C.close();
			//--------------------------------------------------
			Cursor cursor = db.query("gpswatch_summary", new String[] { "id",
							"type", "start_time", "distance","spd","duration","calories",
							"start_time_string","unique_code", "manual",
							"hr","hr_max","hr_high","hr_low","ver",
							"sync","edit","hr_nor","comment"}, 
							"unique_code is null or unique_code = ?", 
							new String [] { "" }, 
							null, null, null); 
			if (cursor.moveToFirst()) 
			{
				while (!cursor.isAfterLast()) 
				{
					ContentValues values = new ContentValues();
					if(cursor.getInt(15) == 1)
					{
						values.put("unique_code", key + "-" + cursor.getInt(0));
					}
					else
					{
						values.put("unique_code", key + "-" + CurPointer);
						CurPointer = CurPointer + 1;
					}
					db.update("gpswatch_summary", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
	//---------------------Refill_Scale-----------------------------------
	public void Refill_Scale(String key)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		int CurPointer = 0;		
		Cursor cursor_C = db.query("scale", new String[] { "id","user", "uuid","data_date","data_time",
								"weight_value", "bmi_value", "bodyfat_value","water_value","muscle_value",
								"bone_value","bmr_value", "amr_value","comment",
								"ordering","unique_code","manual","update_time","sync","edit"}, 
								"unique_code LIKE ?", new String [] { "%"+key+"%" }, 
								null, null, "unique_code DESC");
		if (cursor_C.moveToFirst()) 
		{
			while (!cursor_C.isAfterLast()) 
			{
				String sub_field = cursor_C.getString(15);
				Integer whereIndex = cursor_C.getString(15).indexOf("-");
				String verify_field = sub_field.substring(whereIndex + 1);
				int comparator = Integer.valueOf(verify_field);
				if(comparator > CurPointer)
				{
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}
		if(CurPointer < 2000)
		{
			CurPointer = 2000;
		}
		else
		{
			CurPointer = CurPointer + 1;
		}
		cursor_C.close();
		//--------------------------------------------------
		Cursor cursor = db.query("scale", new String[] { "id","user", "uuid","data_date","data_time",
								"weight_value", "bmi_value", "bodyfat_value","water_value","muscle_value",
								"bone_value","bmr_value", "amr_value","comment",
								"ordering","unique_code","manual","update_time","sync","edit"}, 
								"unique_code is null or unique_code = ?", 
								new String [] { "" }, 
								null, null, null); 
		if (cursor.moveToFirst()) 
		{
			while (!cursor.isAfterLast()) 
			{
				ContentValues values = new ContentValues();
				if(cursor.getInt(18) == 1)
				{
					values.put("unique_code", key + "-" + cursor.getInt(0));
				}
				else
				{
					values.put("unique_code", key + "-" + CurPointer);
					CurPointer = CurPointer + 1;
				}
				db.update("scale", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
	//---------------------Refill_PulsOximeter-----------------------------------
		public void Refill_PulsOximeter(String key)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			int CurPointer = 0;		
			Cursor cursor_C = db.query("pulse_oximeter", new String[] { "id","user",
									"data_date","data_time",
									"spo2", "pi", "pulse",
									"comment","ordering","unique_code",
									"manual","update_time","sync","edit"}, 
									"unique_code LIKE ?", new String [] { "%"+key+"%" }, 
									null, null, "unique_code DESC");
			if (cursor_C.moveToFirst()) 
			{
				while (!cursor_C.isAfterLast()) 
				{
					String sub_field = cursor_C.getString(9);
					Integer whereIndex = cursor_C.getString(9).indexOf("-");
					String verify_field = sub_field.substring(whereIndex + 1);
					int comparator = Integer.valueOf(verify_field);
					if(comparator > CurPointer)
					{
						CurPointer = comparator;
					}
					cursor_C.moveToNext();
				}
			}
			if(CurPointer < 2000)
			{
				CurPointer = 2000;
			}
			else
			{
				CurPointer = CurPointer + 1;
			}
			cursor_C.close();
			//--------------------------------------------------
			Cursor cursor = db.query("pulse_oximeter", new String[] { "id","user",
									"data_date","data_time",
									"spo2", "pi", "pulse",
									"comment","ordering","unique_code",
									"manual","update_time","sync","edit"}, 
									"unique_code is null or unique_code = ?", 
									new String [] { "" }, 
									null, null, null); 
			if (cursor.moveToFirst()) 
			{
				while (!cursor.isAfterLast()) 
				{
					ContentValues values = new ContentValues();
					if(cursor.getInt(12) == 1)
					{
						values.put("unique_code", key + "-" + cursor.getInt(0));
					}
					else
					{
						values.put("unique_code", key + "-" + CurPointer);
						CurPointer = CurPointer + 1;
					}
					db.update("pulse_oximeter", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
	//---------------------Refill_ActivityTracker-----------------------------------
	public void Refill_ActivityTracker(String key)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		int CurPointer = 0;		
		Cursor cursor_C = db.query("wb_daily", new String[] { "id","WB_ID",
								"data_date","distance", "step", "calories",
								"deep_time", "light_time", 
								"wake_time","active_time","ordering",
								"unique_code","manual","update_time","sync","edit"}, 
								"unique_code LIKE ?", new String [] { "%"+key+"%" }, 
								null, null, "unique_code DESC");
		if (cursor_C.moveToFirst()) 
		{
			while (!cursor_C.isAfterLast()) 
			{
				String sub_field = cursor_C.getString(11);
				Integer whereIndex = cursor_C.getString(11).indexOf("-");
				String verify_field = sub_field.substring(whereIndex + 1);
				int comparator = Integer.valueOf(verify_field);
				if(comparator > CurPointer)
				{
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}
		if(CurPointer < 2000)
		{
			CurPointer = 2000;
		}
		else
		{
			CurPointer = CurPointer + 1;
		}
		cursor_C.close();
		//--------------------------------------------------
		Cursor cursor = db.query("wb_daily", new String[] { "id","WB_ID",
								"data_date","distance", "step", "calories",
								"deep_time", "light_time", 
								"wake_time","active_time","ordering",
								"unique_code","manual","update_time","sync","edit"}, 
								"unique_code is null or unique_code = ?", 
								new String [] { "" }, 
								null, null, null); 
		if (cursor.moveToFirst()) 
		{
			while (!cursor.isAfterLast()) 
			{
				ContentValues values = new ContentValues();
				if(cursor.getInt(14) == 1)
				{
					values.put("unique_code", key + "-" + cursor.getInt(0));
				}
				else
				{
					values.put("unique_code", key + "-" + CurPointer);
					CurPointer = CurPointer + 1;
				}
				db.update("wb_daily", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
	//---------------------Refill_AnalogWatch-----------------------------------
	public void Refill_AnalogWatch(String key)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		int CurPointer = 0;		
		Cursor cursor_C = db.query("Analog_daily_data", new String[] { "id","WB_ID",
								"data_date","distance", "step", "calories",
								"deep_time", "light_time", 
								"wake_time","active_time","ordering",
								"unique_code","manual","update_time","sync","edit"}, 
								"unique_code LIKE ?", new String [] { "%"+key+"%" }, 
								null, null, "unique_code DESC");
		if (cursor_C.moveToFirst()) 
		{
			while (!cursor_C.isAfterLast()) 
			{
				String sub_field = cursor_C.getString(11);
				Integer whereIndex = cursor_C.getString(11).indexOf("-");
				String verify_field = sub_field.substring(whereIndex + 1);
				int comparator = Integer.valueOf(verify_field);
				if(comparator > CurPointer)
				{
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}
		if(CurPointer < 2000)
		{
			CurPointer = 2000;
		}
		else
		{
			CurPointer = CurPointer + 1;
		}
		cursor_C.close();
		//--------------------------------------------------
		Cursor cursor = db.query("Analog_daily_data", new String[] { "id","WB_ID",
								"data_date","distance", "step", "calories",
								"deep_time", "light_time", 
								"wake_time","active_time","ordering",
								"unique_code","manual","update_time","sync","edit"}, 
								"unique_code is null or unique_code = ?", 
								new String [] { "" }, 
								null, null, null); 
		if (cursor.moveToFirst()) 
		{
			while (!cursor.isAfterLast()) 
			{
				ContentValues values = new ContentValues();
				if(cursor.getInt(14) == 1)
				{
					values.put("unique_code", key + "-" + cursor.getInt(0));
				}
				else
				{
					values.put("unique_code", key + "-" + CurPointer);
					CurPointer = CurPointer + 1;
				}
				db.update("Analog_daily_data", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
	/**
	 * Walks every wb_daily row and trims that day's minute table to the day itself. It then calls
	 * DailyReCalcuateData with WB_ID and data_date and clears sync so the day is sent again.
	 */
	public void ReArraneActivityDB()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query("wb_daily", new String[] { "id","WB_ID",
						"data_date","distance", "step", "calories",
						"deep_time", "light_time", 
						"wake_time","active_time","ordering",
						"unique_code","manual","update_time","sync","edit"}, 
						"id Like ?",new String [] { "%"}, null, null, null); 
		
		// runs before the cursor is positioned on a row
		try
		{
			new SimpleDateFormat("yyyy-MM-dd");
		    Calendar DateCheckStart = Calendar.getInstance();
		    Calendar DateCheckEnd = Calendar.getInstance();
		    DateCheckStart.set(Calendar.HOUR_OF_DAY, 0);				    	
		    DateCheckStart.set(Calendar.MINUTE, 0);
		    DateCheckStart.set(Calendar.SECOND, 0);
		    DateCheckEnd.set(Calendar.HOUR_OF_DAY, 23);
		    DateCheckEnd.set(Calendar.MINUTE, 59);
		    DateCheckEnd.set(Calendar.SECOND, 59);
		    // delete minute rows outside the day (00:00~23:59)
		    db.delete("minute_20" + cursor.getString(2).replace("-", "_"),
			"date_time<? OR date_time >?",
			new String[] { String.valueOf(DateCheckStart.getTimeInMillis()),
			String.valueOf(DateCheckEnd.getTimeInMillis()) });
			DailyReCalcuateData(cursor.getString(1), cursor.getString(2), false);
			ContentValues values = new ContentValues();
			values.put("sync", "0");
			db.update("wb_daily", values, "id =? ",
				new String[] { String.valueOf(cursor.getInt(0)) });
		}
		catch (Exception e)
		{
		}
					
		if (cursor.moveToFirst()) 
		{
			while (!cursor.isAfterLast()) 
			{
				// Each row has its own try, so a missing minute table or an unparsable date skips
				// only that day.
				try
				{
					// data_date is stored without the century. "minute_20" plus the date with '-'
					// turned into '_' gives the table name, so a data_date shaped "yy-MM-dd" maps
					// to "minute_20yy_MM_dd".
					long count = DatabaseUtils.queryNumEntries(db, "minute_20" + cursor.getString(2).replace("-", "_"));
					// a day with more than 1440 minute rows holds rows from other dates
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Calendar DateCheckStart = Calendar.getInstance();
					Calendar DateCheckEnd = Calendar.getInstance();
					// Prepending "20" turns a "yy-MM-dd" value into the yyyy-MM-dd form that sdf
					// parses.
					DateCheckStart.setTime(sdf.parse("20" + cursor.getString(2)));
					DateCheckEnd.setTime(sdf.parse("20" + cursor.getString(2)));
				    DateCheckStart.set(Calendar.HOUR_OF_DAY, 0);				    	
				    DateCheckStart.set(Calendar.MINUTE, 0);
				    DateCheckStart.set(Calendar.SECOND, 0);
				    DateCheckEnd.set(Calendar.HOUR_OF_DAY, 23);
				    DateCheckEnd.set(Calendar.MINUTE, 59);
				    DateCheckEnd.set(Calendar.SECOND, 59);
				    // delete minute rows outside the day (00:00~23:59)
				    if(count>1440)
				    {
				    	db.delete("minute_20" + cursor.getString(2).replace("-", "_"),
						"date_time<? OR date_time >?",
						new String[] { String.valueOf(DateCheckStart.getTimeInMillis()),
						String.valueOf(DateCheckEnd.getTimeInMillis()) });
				    	DailyReCalcuateData(cursor.getString(1), cursor.getString(2), false);
				    	ContentValues values = new ContentValues();
						// mark the day as not yet synced
						values.put("sync", "0");
						db.update("wb_daily", values, "id =? ",
							new String[] { String.valueOf(cursor.getInt(0)) });
				    }
					
					// Column 5 is calories. This runs independently of the trim above, and it uses
					// a 1400 threshold rather than 1440.
					if((cursor.getInt(5)>40000000) && (count>1400))
					{
						DailyReCalcuateData(cursor.getString(1), cursor.getString(2), false);
					}
				}
				catch (Exception e)
				{
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
}
