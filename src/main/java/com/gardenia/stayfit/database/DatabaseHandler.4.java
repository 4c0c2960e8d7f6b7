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

public class DatabaseHandler extends SQLiteOpenHelper {

	//GPS Watch, summaries not yet synced, with their per-second and lap data
	public ArrayList<BLEwatch_summary> getGPSSyncData(){
		ArrayList<BLEwatch_summary> DataSet = new ArrayList<BLEwatch_summary>();
		ArrayList<BLEwatch_summary> SearchSet = new ArrayList<BLEwatch_summary>();
		SQLiteDatabase db = this.getReadableDatabase();		
		
		//get all summary column
		Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
				"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
				"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "start_time LIKE ? AND sync LIKE ? AND sync =?",
				new String[] {"%","%","0"},null, null, "start_time DESC");
		
		if (cursor.moveToFirst()) {    
			while(cursor.isAfterLast() == false) {
				// The constructor takes columns by their position in the projection above.
				// Reordering either one silently shifts fields.
				BLEwatch_summary onesummary = new BLEwatch_summary(cursor.getInt(1), cursor.getLong(2), cursor.getString(7), 
																	cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5),
																   cursor.getInt(6), cursor.getInt(10), cursor.getInt(11), cursor.getInt(17), cursor.getInt(12), cursor.getInt(13),
																   cursor.getString(8), cursor.getString(14));
				onesummary.setPrimaryKey(String.valueOf(cursor.getInt(0)));
				if(cursor.getString(18)!=null){
					onesummary.setComment(cursor.getString(18));
				}
				// Any nonzero manual value becomes "1".
				if(cursor.getInt(9)==0){
					onesummary.setManual("0");	
				}else{
					onesummary.setManual("1");
				}				
				SearchSet.add(onesummary);  
				cursor.moveToNext();
			}
		}
		
		// closing connection
		cursor.close();
		// Points and laps are loaded only after the summary cursor is closed, so one cursor is
		// open at a time.
		for(int count=0; count<SearchSet.size(); count++){
			BLEwatch_summary oneData = SearchSet.get(count);
			oneData.SetPoint_Dataset(ReadGPSSecondData(oneData.getStartTime_S()));
	    	oneData.SetLap_Dataset(GPS_ReadAllLapData(oneData.getStartTime_S()));
			DataSet.add(oneData);
		}
		return DataSet;			
	}
	
	// GPS Watch
	// One Summary
	public BLEwatch_summary ReadGPSSummary(String Date){
		BLEwatch_summary ewatch_summary = null;
		Log.d("DebugMessage", "Check Date: " + Date);
		SQLiteDatabase db = this.getReadableDatabase();
		//get all summary column
		Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
				"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
				"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "start_time_string = ?",
				new String[] {Date},null, null, "start_time DESC");

		if (cursor.moveToFirst()) {    
			while(cursor.isAfterLast() == false) {
				Log.d("DebugMessage", "Check DB: " +cursor.getInt(9) +"  " +cursor.getInt(10));
				ewatch_summary = new BLEwatch_summary(cursor.getInt(1), cursor.getLong(2), cursor.getString(7), 
																	cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5),
																   cursor.getInt(6), cursor.getInt(10),cursor.getInt(11), cursor.getInt(17),cursor.getInt(12), cursor.getInt(13),
																   cursor.getString(8), cursor.getString(14));
				if(cursor.getString(18)!=null){
					ewatch_summary.setComment(cursor.getString(18));
				}
				// Only the first match, the one with the latest start_time, is returned. The
				// result is null when nothing matches.
				return ewatch_summary;
			}
		}
		// closing connection
		cursor.close();
		return null;
	}
	// GPS Watch
	// All Lap Data
	public ArrayList<BLEwatch_lap> GPS_ReadAllLapData(String Date){
		ArrayList<BLEwatch_lap> LapSet = new ArrayList<BLEwatch_lap>();
		SQLiteDatabase db = this.getWritableDatabase();		
		
		Cursor cursor  = db.query("gpswatch_lap", new String[] { "id", "start_time", "number",
				"distance", "duration", "speed", "pace", "lat", "lon", "calories", "hr"},
				"start_time LIKE ?", new String [] {"%" + Date + "%"}, null, null, null);
		
		if (cursor.moveToFirst()) {    
			while(cursor.isAfterLast() == false) {
				BLEwatch_lap OneLap = new BLEwatch_lap(cursor.getString(1), cursor.getInt(2), cursor.getDouble(3), cursor.getInt(4), 
						   cursor.getDouble(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getInt(10));
				LapSet.add(OneLap);
				cursor.moveToNext();
			}
		}
		
		// closing connection
		cursor.close();
		
		return LapSet;			
	}

	// GPS Watch
	// Per-second data of one record
	public ArrayList<BLEwatch_point> ReadGPSSecondData(String Date){
		ArrayList<BLEwatch_point> DataSet = new ArrayList<BLEwatch_point>();
		SQLiteDatabase db   = this.getReadableDatabase();
    
		//Date = "2014-01-22 13:11:30"
		String TableName =  "gps_second_" + Date.replace("-", "_").replace(" ", "_").replace(":", "_");
		Cursor cursor = db.rawQuery("SELECT * FROM " +TableName +" LIMIT 0", null);  
		// LIMIT 0 returns no rows but still exposes the column names. The column names show
		// whether the table was written with alt by CreateGPSSecondData_new or without it by the
		// older methods. If the table is missing, rawQuery throws.
		if(cursor.getColumnIndex("alt") != -1){
			//exist
			Log.d("DebugMessage", "New Table");
			cursor.close();
			cursor = db.query(TableName, new String[] { "id", "second_index", "speed", "hr",  "lat", "lon", "alt"},
		                "second_index" + " LIKE ?",
		                new String[] {"%"},null, null, null);
			if (cursor.moveToFirst()) {    
				while(cursor.isAfterLast() == false) {
					BLEwatch_point onedata = new BLEwatch_point(cursor.getDouble(4), cursor.getDouble(5), cursor.getInt(3), 0);
					onedata.setSpeed(cursor.getDouble(2));
					onedata.setDistance(cursor.getInt(1));
					onedata.setAltitude(cursor.getInt(6));
					DataSet.add(onedata);
					cursor.moveToNext();
				}
			}
		}else{
			Log.d("DebugMessage", "Old Table");
			//not exist
			cursor.close();
			cursor = db.query(TableName, new String[] { "id", "second_index", "speed", "hr",  "lat", "lon"},
		                "second_index" + " LIKE ?",
		                new String[] {"%"},null, null, null);
			if (cursor.moveToFirst()) {    
				while(cursor.isAfterLast() == false) {
					BLEwatch_point onedata = new BLEwatch_point(cursor.getDouble(4), cursor.getDouble(5), cursor.getInt(3), 0);
					onedata.setSpeed(cursor.getDouble(2));
					onedata.setDistance(cursor.getInt(1));
					DataSet.add(onedata);
					cursor.moveToNext();
				}
			}
		}				
		cursor.close();
		return DataSet;	 
	}

	// GPS Watch
	// All Summary
	public ArrayList<BLEwatch_summary> ReadAllGPSSummary(){
		ArrayList<BLEwatch_summary> DataSet = new ArrayList<BLEwatch_summary>();
		SQLiteDatabase db = this.getReadableDatabase();

		//get all summary column
		Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
				"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
				"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"},
				"start_time LIKE ?", new String[] {"%"},null, null, "start_time DESC");
		if (cursor.moveToFirst()) {    
			while(cursor.isAfterLast() == false) {
				BLEwatch_summary onesummary = new BLEwatch_summary(cursor.getInt(1), cursor.getLong(2), cursor.getString(7), 
																	cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5),
																   cursor.getInt(6), cursor.getInt(10), cursor.getInt(11), cursor.getInt(17), cursor.getInt(12), cursor.getInt(13),
																   cursor.getString(8), cursor.getString(14));
				if(cursor.getString(18)!=null){
					onesummary.setComment(cursor.getString(18));
				}
				DataSet.add(onesummary);  
				cursor.moveToNext();
			}
		}
		
		// closing connection
		cursor.close();
		return DataSet;			
	}
		
	//check to see whether the data has exist in the database
	public boolean GPSWatch_checkDataBase(String Date) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
				"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
				"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"},
				"start_time_string = ?", new String[] {Date},null, null, null);
		if (cursor.moveToFirst()) { 
			return true; 
		}
		return false;	
	}
		
	//GPS Watch, create second data table
	public void CreateGPSSecondData(ArrayList<BLEwatch_point> data, String Name){
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
		String TableName = "gps_second_" + Name.replace("-", "_").replace(" ", "_").replace(":", "_");
		String Create_second_table = "CREATE TABLE IF NOT EXISTS " + TableName + "(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL)";
	    db.execSQL(Create_second_table);
	    double Speed = 0.0;
	    db.beginTransactionNonExclusive();
		  for(int i=0; i<data.size(); i++){
			  				// values is reused across iterations. This is safe only because every
			  				// column is put again on each pass.
			  				values.put("second_index", i);
				    	//speed from the distance covered over the last four points
				    	if(i>3){
				    		// The speed is the distance over the last four samples, times 3600,
				    		// then divided by 4 when stored. At one sample per second this gives
				    		// km/h: 0.05 km over four samples gives 180, stored as 45. The first
				    		// four samples keep the starting 0.
				    		Speed = LatLonToDistKM(data.get(i).getLatitude(), data.get(i).getLongitude(),data.get(i-4).getLatitude(), data.get(i-4).getLongitude()) * 3600;
				    	}
				    	// 480 before the divide by four is 120 km/h. Faster values are treated as
				    	// GPS jumps and stored as 0. The check only runs on the value just
				    	// computed.
				    	if(Speed>=480.0){
				    		Speed = 0.0;
				    	}
						values.put("hr", data.get(i).getHeartRate()); 
						values.put("speed", Speed/4.0);
						values.put("lat", data.get(i).getLatitude());
						values.put("lon", data.get(i).getLongitude());
						db.insert(TableName, null, values);
		  }
		  // Marking success before endTransaction commits all inserts at once. Without it,
		  // endTransaction rolls every row back.
		  db.setTransactionSuccessful();
		  db.endTransaction();
	}
	
//speed, hr, lat, lon, distance
	public void CreateGPSSecondData(ArrayList<BLEwatch_point> data, String Name, boolean set){
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
		String TableName = "gps_second_" + Name.replace("-", "_").replace(" ", "_").replace(":", "_");
		Log.d("DebugMessage", "Check GPS Second: " +TableName);
	    String Create_second_table = "CREATE TABLE IF NOT EXISTS " + TableName + "(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL)";
	    db.execSQL(Create_second_table);
	    db.beginTransactionNonExclusive();
		  for(int i=0; i<data.size(); i++){
			  //Distance
			  values.put("second_index", data.get(i).getdistance());
			  //HeartRate
			  values.put("hr", data.get(i).getHeartRate()); 
			  //Speed
			  values.put("speed", data.get(i).getSpeed());
			  //Lattitude
			  values.put("lat", data.get(i).getLatitude());
			  //Longitude
			  values.put("lon", data.get(i).getLongitude());
			  db.insert(TableName, null, values);
		  }
		  db.setTransactionSuccessful();
		  db.endTransaction();
	}	
	
	public void CreateGPSSecondData_new(ArrayList<BLEwatch_point> data, String Name, boolean set){
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
		String TableName = "gps_second_" + Name.replace("-", "_").replace(" ", "_").replace(":", "_");
		Log.d("DebugMessage", "Check GPS Second: " +TableName);
	    String Create_second_table = "CREATE TABLE IF NOT EXISTS " + TableName + "(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL,alt INTEGER)";
	    db.execSQL(Create_second_table);
	    db.beginTransactionNonExclusive();
		  for(int i=0; i<data.size(); i++){
			  //Distance
			  values.put("second_index", data.get(i).getdistance());
			  //HeartRate
			  values.put("hr", data.get(i).getHeartRate()); 
			  //Speed
			  values.put("speed", data.get(i).getSpeed());
			  //Lattitude
			  values.put("lat", data.get(i).getLatitude());
			  //Longitude
			  values.put("lon", data.get(i).getLongitude());
			  //ALtitude
			  values.put("alt", data.get(i).getAltitude());
			  db.insert(TableName, null, values);
		  }
		  db.setTransactionSuccessful();
		  db.endTransaction();
	}
	
	// great-circle distance in km between two coordinates (haversine)
	private static double LatLonToDistKM(double lat1, double lng1, double lat2, double lng2) { 
	    // The mean Earth radius in km, so the result is in km.
	    double earthRadius = 6373;
	    double dLat = Math.toRadians(lat2-lat1);
	    double dLng = Math.toRadians(lng2-lng1);
	    double sinDLat = Math.sin(dLat/2);
	    double sinDLng = Math.sin(dLng/2);
	    double a = Math.pow(sinDLat, 2) + Math.pow(sinDLng, 2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
	    // atan2 keeps the angle stable for both very short and antipodal distances.
	    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	    double dist = earthRadius * c;
	    return dist;
	}
	
	// GPS Watch
	// Save one Lap data which is generated from watch
	public void CreateGPSLapData(BLEwatch_lap data){
		SQLiteDatabase db = this.getWritableDatabase(); 
		    ContentValues values = new ContentValues();  	  
									values.put("start_time",data.getStartTime_S());
						  		values.put("number", data.getLap_Num());
						  		values.put("distance", data.getDistance()); 				  
						  		values.put("duration", data.getDuration());
						  		values.put("speed", data.getSpeed());
						  		values.put("pace", data.getPace());
						  		values.put("lat", data.getLatitude());
						  		values.put("lon", data.getLongitude());
						  		values.put("calories", data.getCalories());
						  		values.put("hr", data.getHeartRate());
						  		db.insert("gpswatch_lap", null, values);
	}
	
	//check GPS uniqueCode
	public String Check_GPSUniqueCode(String startdate){
		String UniqueCode = "";
		SQLiteDatabase db = this.getReadableDatabase();
		
		//get all summary column
	    Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
					"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
					"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "start_time_string = ?", new String[] {startdate},null, null, null);
				    
					if (cursor.moveToFirst()) {    
						while(cursor.isAfterLast() == false) {
							// If several rows share the start time, the last one wins. The result
							// is "" when no row matches, and null when the stored code is null or
							// "0".
							UniqueCode = cursor.getString(8);
							if(UniqueCode!=null){
								if(UniqueCode.equals("0")){
									UniqueCode=null;
								}
							}
							cursor.moveToNext();
						}
					}
					cursor.close();
		return UniqueCode;		
	}
		
	//delete the lap data of one record
	public void DeleteGPSLapData(String startdate){
		SQLiteDatabase db = this.getWritableDatabase();
		// This is an exact match, unlike the substring match in GPS_ReadAllLapData.
		db.delete("gpswatch_lap", "start_time=?", new String[] {String.valueOf(startdate)}); 
	}
	
	// GPS watch, drop the per-second table of one record
	public void DeleteGPSSecondData(String Date){
		SQLiteDatabase db = this.getWritableDatabase(); 
		String TableName =  "gps_second_" + Date.replace("-", "_").replace(" ", "_").replace(":", "_");
	    // IF EXISTS makes dropping a record without a per-second table a no-op.
	    db.execSQL("DROP TABLE IF EXISTS "  + TableName);
	}
	
	//delete one record from gpswatch_summary, returns its id
	public int DeleteGPSSummary(String startdate){
		int column_number = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
				"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
				"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"},
				"start_time_string = ?", new String[] {startdate},null, null, "start_time DESC");
		if (cursor.moveToFirst()) {    
			while(cursor.isAfterLast() == false) {
				// With start_time DESC, the id kept is the one from the last row, the one with the
				// oldest start_time. It is 0 when nothing matches, and every matching row is then
				// deleted.
				column_number = cursor.getInt(0);
				cursor.moveToNext();
			}
		}
		db.delete("gpswatch_summary", "start_time_string=?", new String[] {String.valueOf(startdate)});
		cursor.close();
		return column_number;
	}
		
	//Calculate the highest item index, and create the new unique code based on this item	
	public void GPS_sync_createHRDataT(BLEwatch_summary data, String key){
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
		values.put("hr_high", data.getHeartRate_H());
		values.put("hr_low", data.getHeartRate_L());
		values.put("hr_nor", data.getHeartRate_N());
		values.put("sync", 0);
		values.put("edit", "0");
		values.put("manual", 0);
			
		//check whether the data exists
		Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
				"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
				"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"},
				"start_time_string = ?",
				new String[] {data.getStartTime_S()},	null, null, "start_time DESC");
		int CurPointer=0;
		// A summary is only written when no row has this start time string; an existing record is
		// left untouched. Its per-second table is created in the old layout, without alt.
		if(cursor.getCount()==0){
			//the item has not exist, create one new item
			//check latest index
			
			Cursor cursor_C = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
					"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
					"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"},"unique_code LIKE ?",
					new String[] {"%" + key + "%"},	null, null, "unique_code DESC");
			
			if (cursor_C.moveToFirst()) {    
				while(cursor_C.isAfterLast() == false) {
					// The number after the first "-" is parsed from each code. The rows are sorted
					// as text, so "…-999" sorts after "…-2000". That is why every row is scanned
					// for the numeric maximum instead of trusting the first row.
					int comparator = Integer.valueOf(cursor_C.getString(8).substring(cursor_C.getString(8).indexOf("-")+1));
						if( comparator > CurPointer){
							CurPointer = comparator;
						}
					
					cursor_C.moveToNext();
				}
			}
			
			// Numbering for a key starts at 2000; otherwise it is the highest existing number plus
			// one. For example, codes ending 2000 and 2001 give 2002.
			if(CurPointer<2000){
				CurPointer = 2000;
			}else{
				CurPointer = CurPointer +1;
			}
			cursor_C.close();
			values.put("unique_code", key+"-"+CurPointer);
			db.insert("gpswatch_summary", null, values);
			String TableName =  "gps_second_" + data.getStartTime_S().replace("-", "_").replace(" ", "_").replace(":", "_");
			String Create_second_table = "CREATE TABLE IF NOT EXISTS " + TableName + "(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL)";
		    db.execSQL(Create_second_table);
	 
		}
		
	}
	
}
