package com.gardenia.stayfit.database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.fenvinia.data.Data_Fourbyte;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class DatabaseHandler extends SQLiteOpenHelper {

	private SharedPreferences Prefs;

    public ArrayList<Data_Fourbyte>
  	Analog_MinuteReadDataTableName(String Name,String Time,boolean Normal,int Table_Number){
  		ArrayList<Data_Fourbyte> Dataset;
  	try{
  		Dataset = new ArrayList<Data_Fourbyte>();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy_MM_dd");
  		Calendar STimeControl=Calendar.getInstance(); 
  		Calendar ETimeControl=Calendar.getInstance(); 
  		Calendar Fdate=Calendar.getInstance(); 
  		Calendar Mdate=Calendar.getInstance(); 
  		Calendar Bdate=Calendar.getInstance();
  		String Table_Last_Words="";
  		// Any negative Table_Number means the base table with no suffix; 0 or more appends "_N",
  		// e.g. 2 gives "_2".
  		if(Table_Number<0) Table_Number=-1;
  		if (Table_Number!=-1)
  			Table_Last_Words="_"+Table_Number;
		try{
			// If Time does not parse as yy-MM-dd, all three calendars stay at the current moment,
			// so today and its neighbours are used.
			Fdate.setTime(sdf.parse(Time));
			Mdate.setTime(sdf.parse(Time));
			Bdate.setTime(sdf.parse(Time));
			Fdate.add(Calendar.DATE,1);
			Bdate.add(Calendar.DATE,-1);
		}catch(Exception parerr){}
		//Create table
		boolean FTableExist=isTableExists("Analog_minute_data_"+sdf_2.format(Fdate.getTime())+Table_Last_Words);
		isTableExists("Analog_minute_data_"+sdf_2.format(Mdate.getTime())+Table_Last_Words);
		boolean BTableExist=isTableExists("Analog_minute_data_"+sdf_2.format(Bdate.getTime())+Table_Last_Words);
		SQLiteDatabase odb = this.getWritableDatabase();
		// The three day tables are created up front so the queries below never hit a missing
		// table.
		String CREATE_TABLE_MINUTE_F = "CREATE TABLE IF NOT EXISTS "+"Analog_minute_data_"+sdf_2.format(Fdate.getTime())+Table_Last_Words +
		" ("+ "id INTEGER PRIMARY KEY,WB_ID TEXT,"+"date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )";
	  odb.execSQL(CREATE_TABLE_MINUTE_F);
	
	  String CREATE_TABLE_MINUTE_M = "CREATE TABLE IF NOT EXISTS "+"Analog_minute_data_"+sdf_2.format(Mdate.getTime())+Table_Last_Words +
		" ("+ "id INTEGER PRIMARY KEY,WB_ID TEXT,"+"date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )";
	  odb.execSQL(CREATE_TABLE_MINUTE_M);
	  
	  String CREATE_TABLE_MINUTE_B = "CREATE TABLE IF NOT EXISTS "+"Analog_minute_data_"+sdf_2.format(Bdate.getTime())+Table_Last_Words +
		" ("+ "id INTEGER PRIMARY KEY,WB_ID TEXT,"+"date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )";
	  odb.execSQL(CREATE_TABLE_MINUTE_B);
		
		try{
			STimeControl.setTime(sdf.parse(Time));
			ETimeControl.setTime(sdf.parse(Time));
		}catch(Exception parerr){}
		if(Normal){
			STimeControl.set(Calendar.HOUR_OF_DAY, 0);
			STimeControl.set(Calendar.MINUTE, 0);
			STimeControl.set(Calendar.SECOND, 0);
			// The later MINUTE set wins: the Normal window runs from 00:01:00 up to the next
			// midnight (23:59:59 plus one second).
			STimeControl.set(Calendar.MINUTE, 1);
			
			ETimeControl.set(Calendar.HOUR_OF_DAY, 23);
			ETimeControl.set(Calendar.MINUTE, 59);
			ETimeControl.set(Calendar.SECOND, 59);
			ETimeControl.add(Calendar.SECOND, 1);
		}else{
			// Wide window: previous day 00:00:00 through 00:01:00 of the following day.
			STimeControl.add(Calendar.DATE,-1);
			STimeControl.set(Calendar.HOUR_OF_DAY, 0);
			STimeControl.set(Calendar.MINUTE, 0);
			STimeControl.set(Calendar.SECOND, 0);
			ETimeControl.set(Calendar.HOUR_OF_DAY, 23);
			ETimeControl.set(Calendar.MINUTE, 59);
			ETimeControl.set(Calendar.SECOND, 59);
			ETimeControl.add(Calendar.SECOND, 1);
			ETimeControl.add(Calendar.MINUTE, 1);
		}
		
	
		SQLiteDatabase db2 = this.getWritableDatabase();
		String CREATE_TABLE_TIMEZONE_SQL = 
		"CREATE TABLE IF NOT EXISTS "+"Analog_timezone_check_dst"+
		"(id INTEGER PRIMARY KEY,"+"table_name TEXT,table_timezone INTEGER,table_dst INTEGER )";
		db2.execSQL(CREATE_TABLE_TIMEZONE_SQL);
		
		
		
		// Raw offset in minutes, ignoring daylight time, e.g. UTC+8 gives 480.
		int NowTimeZone=	TimeZone.getDefault().getRawOffset()/1000/60;
		int TableTimeZone = Analog_GetTimeZoneTable("Analog_minute_data_"+sdf_2.format(Mdate.getTime())+Table_Last_Words);
		// Worked example: device now at UTC+8 gives 480; a stored table zone of 540 gives -60. The
		// window then moves back one hour, and each start time below gets 3,600,000 ms added.
		int TimeZoneDifferent=NowTimeZone-TableTimeZone;
		// Shift the query window by the difference between the current and the stored timezone
		STimeControl.add(Calendar.MINUTE, TimeZoneDifferent); 
		ETimeControl.add(Calendar.MINUTE, TimeZoneDifferent);
		
		String LastSaveName="";
		
		SQLiteDatabase db = this.getReadableDatabase();	
		
 		Cursor cursor = db.query("Analog_minute_data_"+sdf_2.format(Bdate.getTime())+Table_Last_Words, 	new String[] {"id", 
 				"WB_ID","date_time","type","distance","move","calories","sleep","active"}, 
 				"date_time >=? AND date_time <=? ",
        		 new String[] { String.valueOf(STimeControl.getTimeInMillis()),String.valueOf(ETimeControl.getTimeInMillis())}, null, null, "date_time ASC");
 		
 		
		  			if (cursor.moveToFirst()) {
    	// When Normal, rows from the previous-day table are not read.
    	if(!Normal){
			while (!cursor.isAfterLast()){ 	    		
					Data_Fourbyte onedata=new Data_Fourbyte
	    			(cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),cursor.getInt(6), cursor.getInt(7)==1,cursor.getInt(8)==1);
				
					if(cursor.getString(1)!=null)onedata.setDeviceID(cursor.getString(1));
			
					onedata.setStartTime(cursor.getLong(2)-(TimeZoneDifferent*60*1000));
					boolean HaveSaved=false;
					for(Data_Fourbyte Check:Dataset){
						// A row is skipped only when an entry already in Dataset has the same
						// adjusted start time. If the LastSaveName check ends the scan first, or
						// Dataset is empty, the row is added.
						if(LastSaveName.equals(cursor.getString(2)))break; 
						LastSaveName=cursor.getString(2);
						if(Check.getStartTime()==onedata.getStartTime()){HaveSaved=true;break;}
					}
					if(!HaveSaved){	
						Dataset.add(onedata);}
				
						cursor.moveToNext(); 		
			}
    	}
		}
		cursor.close();
		// The day's own table is read in full, with neither the time window nor Normal applied.
		cursor = db.query("Analog_minute_data_"+sdf_2.format(Mdate.getTime())+Table_Last_Words, 	new String[] {"id", 
 				"WB_ID","date_time","type","distance","move","calories","sleep","active"}, 
 				"date_time >=?",
        		 new String[] { String.valueOf(0)}, null, null, "date_time ASC");
        if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()){
					Data_Fourbyte onedata=new Data_Fourbyte
	    			(cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),cursor.getInt(6), cursor.getInt(7)==1,cursor.getInt(8)==1);
				
					if(cursor.getString(1)!=null)onedata.setDeviceID(cursor.getString(1));
			
					onedata.setStartTime(cursor.getLong(2)-(TimeZoneDifferent*60*1000));
					boolean HaveSaved=false;
					for(Data_Fourbyte Check:Dataset){
						if(LastSaveName.equals(cursor.getString(2)))break; 
						LastSaveName=cursor.getString(2);
						if(Check.getStartTime()==onedata.getStartTime()){HaveSaved=true;break;}
					}
					if(!HaveSaved){	
						Dataset.add(onedata);}
				
						cursor.moveToNext(); 		
			}
        }
		cursor.close();
		
		// Same window as the previous-day query; rows are used only when not Normal.
		cursor = db.query("Analog_minute_data_"+sdf_2.format(Fdate.getTime())+Table_Last_Words, 	new String[] {"id", 
 				"WB_ID","date_time","type","distance","move","calories","sleep","active"}, 
 				"date_time >=? AND date_time <=? ",
		 new String[] { String.valueOf(STimeControl.getTimeInMillis()),String.valueOf(ETimeControl.getTimeInMillis())}, null, null, "date_time ASC");			
		if (cursor.moveToFirst()) {
    	if(!Normal){
			while (!cursor.isAfterLast()){ 	    		
					Data_Fourbyte onedata=new Data_Fourbyte
	    			(cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),cursor.getInt(6), cursor.getInt(7)==1,cursor.getInt(8)==1);
				
					if(cursor.getString(1)!=null)onedata.setDeviceID(cursor.getString(1));
			
					onedata.setStartTime(cursor.getLong(2)-(TimeZoneDifferent*60*1000));
					boolean HaveSaved=false;
					for(Data_Fourbyte Check:Dataset){
						if(LastSaveName.equals(cursor.getString(2)))break; 
						LastSaveName=cursor.getString(2);
						if(Check.getStartTime()==onedata.getStartTime()){HaveSaved=true;break;}
					}
					if(!HaveSaved){	
						Dataset.add(onedata);}
				
						cursor.moveToNext(); 		
			}
    	}
		}
		
		cursor.close();
   		
		Calendar.getInstance();
		// Drop the neighbouring day tables again if they were only created for this read and hold no rows
   		if(Analog_DailyTableRowCounter(sdf.format(Bdate.getTime())+Table_Last_Words)<0 && !BTableExist){
   			// The name passed to the counter uses yy-MM-dd plus suffix, unlike the table names
   			// built with yyyy_MM_dd.
   			db.execSQL("DROP TABLE IF EXISTS Analog_minute_data_"+sdf_2.format(Bdate.getTime())+Table_Last_Words);   		
   		}
   		if(Analog_DailyTableRowCounter(sdf.format(Fdate.getTime())+Table_Last_Words)<0 && !FTableExist){
   			db.execSQL("DROP TABLE IF EXISTS Analog_minute_data_"+sdf_2.format(Fdate.getTime())+Table_Last_Words);   		
   		}
   	
  	  }catch(Exception err){Dataset = new ArrayList<Data_Fourbyte>();}	
    return Dataset;
      }
	
    public void 
	DailyUpdatDate(String Name,String Date,int Distance,int Step,int Calories,int Deep,int Light,int Wake,int Active){
	        SQLiteDatabase db = this.getWritableDatabase();
	        ContentValues values = new ContentValues();
	        //Daily table update
	        if(Distance!=0)values.put("distance", Distance);
	        if(Step!=0)values.put("step", Step);
	        if(Calories!=0)values.put("calories", Calories);
	        if(Active!=0)values.put("active_time", Active);
	        values.put("deep_time", Deep);
	        values.put("light_time", Light);
	        values.put("wake_time", Wake);
	        values.put("sync", 0);
	        values.put("edit", "0");
	        //Set time
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        Calendar SaveTime=Calendar.getInstance();
	       
	        try{   
	       	 // Date is expected as yy-MM-dd; "20" is prefixed to make a four-digit year. On a
	       	 // parse failure the time fields stay unreset and ordering holds the current time.
	       	 SaveTime.setTime(sdf.parse("20"+Date));
				SaveTime.set(Calendar.HOUR_OF_DAY,0);
				SaveTime.set(Calendar.MINUTE,0);
				SaveTime.set(Calendar.SECOND,0);
				SaveTime.set(Calendar.MILLISECOND, 0);
			}catch(Exception puterr){}
	        
	        values.put("ordering", SaveTime.getTimeInMillis()); // for sort
	        // Only overwrites when the new calories or steps exceed the stored ones, or stored
	        // calories exceed 40000000. A zero Distance, Step, Calories or Active leaves the
	        // stored value as is. The sleep fields, sync and edit are always written.
	        int result = db.update("wb_daily", values, "(WB_ID=? AND data_date=? ) AND ( ? > calories OR ? > step OR calories > ? )", 
	                               new String[]{Name,Date,String.valueOf(Calories),String.valueOf(Step),String.valueOf(40000000)});
	    
	     //If no row was updated, insert a new one
	    if(!isTableRowExists(Name,Date)&&result==0){
	    	ContentValues values_i = new ContentValues();
	    	
	    	  values_i.put("WB_ID", Name);
		        values_i.put("data_date", Date);
		        values_i.put("distance", Distance);
		        values_i.put("step", Step);
		        values_i.put("calories", Calories);
                values_i.put("deep_time", Deep);
	            values_i.put("light_time", Light);
	            values_i.put("wake_time", Wake);
		        values_i.put("active_time", Active);
		        values_i.put("sync", "0");
		        values_i.put("edit", "0");
		        values_i.put("ordering", SaveTime.getTimeInMillis()); // for sort
		        
			    String key = Prefs.getString("Setting_User_Unique_Code", "---");
			    String Teail = "-";
			    int CurPoint = 0;
			    
			    // Find the highest sequence number already used for this user's unique codes
			    Cursor cursor_C = db.query(
	                    "wb_daily", 
	                    new String[] {
	                            "id","WB_ID","data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","unique_code","manual","update_time"
	                            ,"sync","edit"}, "unique_code LIKE ?",
	                    new String[] { "%" + key+ "%" }, null, null ,
	                    "unique_code DESC");
	            
	            if (cursor_C.moveToFirst()) {
	                while (!cursor_C.isAfterLast()) {
	                        // unique_code is parsed as key, '-', number, taking the text after the
	                        // first '-'. If that text is not an integer, NumberFormatException
	                        // leaves this method, and no row is inserted.
	                        int comparator = Integer.valueOf(cursor_C.getString(11).substring(
	                                (cursor_C.getString(11).indexOf("-") + 1)));
	                    if (comparator > CurPoint) {
	                        CurPoint = comparator;
	                    }
	                    cursor_C.moveToNext();
	                }
	            }
	            
	            // Sequence numbers start at 2000; otherwise the highest one found plus one, so
	            // 2005 gives 2006 and 1500 gives 2000.
	            if (CurPoint < 2000) {
	                CurPoint = 2000;
	            } else {
	                CurPoint++;
	            }
	            
	            cursor_C.close();
		        
			    values_i.put("unique_code",key+Teail+CurPoint);
		        
	    	  
	        db.insert("wb_daily", null, values_i);

	    }
	}
    
    /**
     * Stores only the first timezone seen for a table name; later calls for the same name change
     * nothing. Errors are ignored.
     */
    private void TimeZoneTableUpdated(String ID,int Timezone,int DST){
    	try{
    	SQLiteDatabase db = this.getWritableDatabase();
		String CREATE_TABLE_TIMEZONE_SQL = 
		"CREATE TABLE IF NOT EXISTS "+"timezone_check_dst"+
		"(id INTEGER PRIMARY KEY,"+"table_name TEXT,table_timezone INTEGER,table_dst INTEGER )";
		db.execSQL(CREATE_TABLE_TIMEZONE_SQL);
		ContentValues values = new ContentValues();
		values.put("table_name", ID);
		values.put("table_timezone", Timezone);
		values.put("table_dst",DST);
		
		Cursor cursor = db.query(
    			"timezone_check_dst",  
				new String[] {
            		"id","table_name","table_timezone","table_dst"}, "table_name = ?",
				new String[] { ID }, null, null, null);
    	
            if(cursor.moveToFirst()){
            }else{//not exist data
            	db.insert("timezone_check_dst", null, values);
			}
            cursor.close();
    	}catch(Exception err){}
    }
    
    public 
	int GetTimeZoneTable(String ID){
    	SQLiteDatabase db = this.getReadableDatabase();
		int time_zone=	TimeZone.getDefault().getRawOffset()/1000/60;  
		// There is no CREATE here, so this throws if timezone_check_dst does not exist yet. Falls
		// back to the current raw offset when no row matches.
		Cursor cursor = db.query(
    			"timezone_check_dst",  
				new String[] {
            		"id","table_name","table_timezone","table_dst"}, "table_name = ?",
				new String[] { ID }, null, null, null);
		if (cursor.moveToFirst()) {
    		    while (!cursor.isAfterLast()) {
    		    	if(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())){
    		    		// In daylight time, a table stored without DST reads 60 minutes lower.
    		    		if(cursor.getInt(3)==0)
    		    			time_zone=cursor.getInt(2)-60;
    		    	}else{
    		    		// Outside daylight time the stored offset gets 60 minutes per unit of
    		    		// table_dst: stored 60 with dst 1 gives 120. In daylight time with
    		    		// table_dst nonzero, the current raw offset is kept. With several rows the
    		    		// last one wins.
    		    		time_zone=cursor.getInt(2)+(cursor.getInt(3)*60);  
    		    	}
    		    cursor.moveToNext();
    		    }
    		}
		cursor.close();
    	return time_zone;
    	
    }

	public 
	int Analog_GetTimeZoneTable(String ID){
    	
    	SQLiteDatabase db = this.getReadableDatabase();
		int time_zone=	TimeZone.getDefault().getRawOffset()/1000/60;  
		// Analog_MinuteReadDataTableName creates Analog_timezone_check_dst before calling this.
		// Same rules as GetTimeZoneTable.
		Cursor cursor = db.query(
    			"Analog_timezone_check_dst",  
				new String[] {
            		"id","table_name","table_timezone","table_dst"}, "table_name = ?",
				new String[] { ID }, null, null, null);
		if (cursor.moveToFirst()) {
    		    while (!cursor.isAfterLast()) {
    		    	if(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())){
    		    		if(cursor.getInt(3)==0)
    		    			time_zone=cursor.getInt(2)-60;
    		    	}else{
    		    		time_zone=cursor.getInt(2)+(cursor.getInt(3)*60);  
    		    	}
    		    cursor.moveToNext();
    		    }
    		}
		cursor.close();
    	return time_zone;
    	
    }
    
    
    public
    int checkMaxTable(Calendar data_time){
    	int TableCounter=0;
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
    	String TableName="minute_"+sdf.format(data_time.getTime());
    	if(isTableExists(TableName)){
    		TableCounter=1;
    		TableName+="_"; //Setting table name
    		int TableNumber=0; //Table location number
    		TableName+=TableNumber;
    		// Counts the base table plus consecutive "_0", "_1", ... up to the first gap. Base, _0
    		// and _1 present gives 3; no base table gives 1.
    		while(isTableExists(TableName)){
    			TableCounter+=1; //Counter++;
    			TableName=TableName.substring(0,TableName.lastIndexOf("_")+1);
    			TableNumber++; //Location number++;
    			TableName+=TableNumber;
    		}
    		
    	}
    	if(TableCounter==0){TableCounter=1;}
    	return TableCounter; //default = 1
    }
    
	public
	int Analog_checkMaxTable(Calendar data_time){
		int TableCounter=0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
		String TableName="Analog_minute_data_"+sdf.format(data_time.getTime());
		if(isTableExists(TableName)){
			TableCounter=1;
			TableName+="_"; //Setting table name
			int TableNumber=0; //Table location number
			TableName+=TableNumber;
			while(isTableExists(TableName)){
				TableCounter+=1; //Counter++;
				TableName=TableName.substring(0,TableName.lastIndexOf("_")+1);
				TableNumber++; //Location number++;
				TableName+=TableNumber;
			}
			
		}
		if(TableCounter==0){TableCounter=1;}
		return TableCounter; //default = 1
	}
    
    private
	boolean isTableEmpty(String tableName) {
        boolean returnVal = false;
        SQLiteDatabase db = this.getReadableDatabase();
        if (tableName != null && db != null && db.isOpen()) {
            // Returns true when no table of that name exists in sqlite_master.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                if (count <= 0) {
                    returnVal = true;
                }
            }
        }
        return returnVal;
    }
	
	private
	boolean isTableRowExists(String Name,String Date) {
	        boolean returnVal = false;
	        SQLiteDatabase db = this.getReadableDatabase();
	        if (Name != null&&Date != null && db != null && db.isOpen()) {
		Cursor cursor = db.query(
				"wb_daily", 
				new String[] {
				"id","WB_ID","data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering",
				"sync","edit"}, "WB_ID = ? AND data_date LIKE ?",
				new String[] { Name,Date+"%" }, null, null, null);
	            if (!cursor.moveToFirst()) {
	            }else{//have data
	            	  int count = cursor.getInt(0);
	                  cursor.close();
	                  if (count <= 0) {
	                      returnVal=false;
	                  }else{returnVal=true;}
	            }
	        }
	        
	        return returnVal;
	    }
	
	private
	boolean isTableRowExists_Analog(String Name,String Date) {
	        boolean returnVal = false;
	        SQLiteDatabase db = this.getReadableDatabase();
	        if (Name != null&&Date != null && db != null && db.isOpen()) {
		Cursor cursor = db.query(
				"Analog_daily_data", 
				new String[] {
				"id","WB_ID","data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering",
				"sync","edit"}, "WB_ID = ? AND data_date LIKE ?",
				new String[] { Name,Date+"%" }, null, null, null);
	            if (!cursor.moveToFirst()) {
	            }else{//have data
	            	  int count = cursor.getInt(0);
	                  cursor.close();
	                  if (count <= 0) {
	                      returnVal=false;
	                  }else{returnVal=true;}
	            }
	        }
	        
	        return returnVal;
	    }

    private
	boolean isTableExists(String tableName) {
        boolean returnVal = false;
        SQLiteDatabase db = this.getReadableDatabase();
        // False on a null name, closed database or query error.
        if(tableName == null || db == null || !db.isOpen())
            return false;
        try{
        	Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                if (count > 0) {
                    returnVal=true;
                }
            }     
        }catch(Exception err){}
        
        
        return returnVal;
    }
    
    public
	int DailyTableRowCounter(String Date){
    	String tableName="";
    	// "24-03-05"-style input, yy-MM-dd, maps to "minute_20yy_MM_dd"; any "_N" suffix passes
    	// through.
    	tableName="minute_20"+Date;
        tableName=tableName.replace("-", "_");
    	int Counter=-1;
        SQLiteDatabase db = this.getReadableDatabase();
            if (tableName == null || db == null || !db.isOpen()) {
                return -1;
            }
            try{
            	Cursor cursor = db.rawQuery("SELECT WB_ID FROM "+tableName, null);
                if (!cursor.moveToFirst()) {
                    Counter=-1;
                }else{//have data
                	cursor.moveToLast();
                	// Returns the last row index, i.e. row count minus one: three rows give 2, one
                	// row gives 0. An empty or missing table gives -1.
                	Counter=cursor.getPosition();
                	cursor.close();
                }     
            }catch(Exception err){Counter=-1;}

        return Counter;
    }
}
