package com.gardenia.stayfit.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.zenlabex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DatabaseHandler extends SQLiteOpenHelper {




	public boolean copyDBToSDCard() {
	        try {
	            InputStream myInput = new FileInputStream("/data/data/com.aldi_project/databases/ZenlaBex.db");
	            String outFileName = Environment.getExternalStorageDirectory().getPath()+"/"+"ZenlaBex.db";
	            File f = new File(outFileName);
	            if(!f.exists()) {
	                try {
	                    f.createNewFile();
	                } catch(IOException e) {
	                }
	            }
	            OutputStream myOutput = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()+"/"+"ZenlaBex.db");
	            byte[] buffer = new byte[1024];
	            int length;
	            while ((length = myInput.read(buffer)) > 0) {
	                myOutput.write(buffer, 0, length);
	            }
	            myOutput.flush();
	            myOutput.close();
	            myInput.close();
	            return true;
	        } catch (Exception e) {
	        	Log.i("FO", "exception=" + e);
	        }
	   return false;
	}
	private SharedPreferences Prefs;
	public DatabaseHandler(Context context) {  //建立元件
		super(context, "ZenlaBex.db", null, 4);
		SQLiteDatabase db = this.getWritableDatabase();
		Prefs = context.getSharedPreferences(
				context.getString(R.string.app_prefs_name), 0);
		
		// Probe each table for its newest columns and add or create what is missing
		try{
			db.query("chest_summary", new String[] { "id",
					"type", "start_time", "distance", "duration", 
					"calories", "start_time_string", "unique_code", 
					"manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow", 
					"update_time", "sync", "edit", "comment" },
					"id = ?", new String[] { "%" }, null, null, null);
		}catch(Exception e){
			db.execSQL("ALTER TABLE chest_summary ADD COLUMN comment");
		}
		try{
			db.query("gpswatch_summary", new String[] { "id",
					"type", "start_time", "distance", "spd", 
					"duration", "calories", "start_time_string", 
					"unique_code", "manual", "hr", "hr_max", 
					"hr_high", "hr_low", "ver", "sync", "edit", 
					"hr_nor", "comment" },
					"id = ?", new String[] { "%" }, null, null, null);
		}catch(Exception e){
			try{
				db.execSQL("ALTER TABLE gpswatch_summary ADD COLUMN comment");
			}catch(Exception e1){
				db.execSQL("CREATE TABLE IF NOT EXISTS gpswatch_summary("
						+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "type INTEGER,"
						+ "start_time INTEGER,"
						+ "distance REAL,"
						+ "spd REAL,"
						+ "duration INTEGER,"
						+ "calories TEXT,"
						+ "start_time_string TEXT,"
						+ " unique_code TEXT,"
						+ " manual INTEGER,"
						+ " hr TEXT,"
						+ "hr_max TEXT,"
						+ "hr_high INTEGER,"
						+ "hr_low INTEGER,"
						+ "ver TEXT,"
						+ "sync INTEGER,"
						+ " edit TEXT,"
						+ " hr_nor INTEGER,"
						+ " comment TEXT " 
						+ ")");
			}
		}
		
		try{
			db.query("wb_heartrate_data", new String[] { "id", "device_name", 
					"hr_date", "hr_samplerate", "hr_distance", "hr_step", 
					"hr_calories", "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", 
					"hr_lowhr", "hr_duration", "hr_maxhr_t", "hr_uphr_t", 
					"hr_lowhr_t", "hr_inhr_t", "hr_list" }, "hr_date LIKE ?", 
					new String[] { "%" }, null, null, null);
		}catch(Exception e){
			db.execSQL("CREATE TABLE IF NOT EXISTS wb_heartrate_data("
					+ "id INTEGER PRIMARY KEY,device_name TEXT,hr_date TEXT,hr_samplerate INTEGER,"
					+"hr_distance INTEGER,hr_step INTEGER,hr_calories INTEGER,"
					+"hr_speed INTEGER,hr_avhr INTEGER,hr_maxhr INTEGER,hr_uphr INTEGER,"
					+"hr_lowhr INTEGER,hr_duration INTEGER,hr_maxhr_t INTEGER,hr_uphr_t INTEGER,"
					+"hr_lowhr_t INTEGER,hr_inhr_t INTEGER,hr_list TEXT, unique_code TEXT, "
					+"manual INTEGER, update_time INTEGER,sync INTEGER, " 
					+ "edit TEXT  " 
					+ ")");
		}
		
		try{
			db.execSQL("CREATE TABLE IF NOT EXISTS Analog_device_summary(id INTEGER PRIMARY KEY," +
					"WB_ID TEXT,total_daily INTEGER,total_session INTEGER,total_minute INTEGER," +
					"pointer_daily INTEGER,pointer_session INTEGER,pointer_minute INTEGER,latest_time TEXT," +
					"latest_date TEXT,reset_time INTEGER,model_and_version TEXT )");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS Analog_daily_data(id INTEGER PRIMARY KEY," +
					"WB_ID TEXT,data_date TEXT,distance INTEGER,step INTEGER,calories INTEGER," +
					"deep_time INTEGER,light_time INTEGER,wake_time INTEGER,active_time INTEGER" +
					", ordering INTEGER, unique_code TEXT, manual INTEGER, update_time INTEGER"+
					",sync INTEGER, edit TEXT  " 
					+ ")"); 
			
	        db.execSQL("CREATE TABLE IF NOT EXISTS Analog_minute_data(id INTEGER PRIMARY KEY,WB_ID TEXT," +
					"date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER," +
					"sleep INTEGER,active INTEGER, sync INTEGER,edit TEXT )");
			
	        db.execSQL("CREATE TABLE IF NOT EXISTS Analog_session_data(id INTEGER PRIMARY KEY,WB_ID TEXT," +
					"data_date TEXT,session_start_minute INTEGER,session_start_second INTEGER," +
					"session_end_minute INTEGER,session_end_second INTEGER,session_distance INTEGER," +
					"session_step INTEGER,session_calories INTEGER )");

	        db.execSQL("CREATE TABLE IF NOT EXISTS Analog_timezone_check_dst(id INTEGER PRIMARY KEY," +
					"table_name TEXT,table_timezone INTEGER,table_dst INTEGER )");
	        
	        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_puloximeter+" (id INTEGER PRIMARY KEY AUTOINCREMENT," 
	        		+KEY_user+" TEXT,"+KEY_Data_Date+" TEXT,"+KEY_Data_Time+" TEXT,"
					+KEY_SpO2+" INTEGER,"+KEY_PI+" INTEGER,"+KEY_Pulse+" INTEGER,"+KEY_comment+" TEXT,"
					+KEY_ORDERING+" INTEGER, unique_code TEXT, manual INTEGER, update_time INTEGER"+
					",sync INTEGER, edit TEXT  " 
			   		+ ")");
	        
	        db.execSQL("CREATE TABLE "+TABLE_DEVICE_DAILY_HR+"(id INTEGER PRIMARY KEY,hr_date TEXT,hr_span TEXT,"
	        		+ "hr_average TEXT,hr_value TEXT)");
		}catch(Exception e){
		}
		
		
		
	}

	private static final String TABLE_puloximeter = "pulse_oximeter";

	private static final String KEY_user = "user";
	private static final String KEY_Data_Date = "data_date";
	private static final String KEY_Data_Time = "data_time";
	private static final String KEY_SpO2 = "spo2";
	private static final String KEY_PI = "pi";
	private static final String KEY_Pulse = "pulse";
	private static final String KEY_comment = "comment";
	private static final String KEY_ORDERING = "ordering";
	
	private static final String TABLE_DEVICE_DAILY_HR="device_daily_heartrate";
    public void SyncFinishPulseData(Data_Pulsoximeter datas){
	   	 SQLiteDatabase db = this.getWritableDatabase();
		 ContentValues values = new ContentValues();
		 values.put("sync", 1);
		 values.put("edit", "0");//已上傳,可以當作已同步的資料
		 db.update(TABLE_puloximeter, values, "id=?", 
				 new String[]{String.valueOf(datas.getPrimaryKey())});
    }
    
	public ArrayList<Data_Pulsoximeter> getPulseSyncData(){
		ArrayList<Data_Pulsoximeter> Dataset=new ArrayList<Data_Pulsoximeter>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_puloximeter,
				new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
						KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
						"manual", "update_time", "sync", "edit" }, KEY_Data_Date + " Like ? AND "+
						 "sync LIKE ? ", 
						 new String[] { "%" , "0"}, null, null, null);
		if (cursor.moveToFirst())
		{
			do
			{
				while (!cursor.isAfterLast())
				{	
					Data_Pulsoximeter data = new Data_Pulsoximeter(cursor.getString(1),cursor.getString(2),
							cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));
					data.setPrimaryKey(cursor.getInt(0));
					if(cursor.getString(9)!=null) 
						data.setUniqueCode(cursor.getString(9));
					if(cursor.getString(7)!=null) 
						data.setComment(cursor.getString(7)); 
					Dataset.add(data);
					cursor.moveToNext();
				}
			}while (cursor.moveToNext());
		}
		cursor.close();
		return Dataset;
	}
	
	public void EditPulsoximeterData(Data_Pulsoximeter data)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar SaveTime=Calendar.getInstance();  
		ContentValues values = new ContentValues();
		values.put(KEY_user, data.get_User());
		values.put(KEY_Data_Date, data.get_Date());
		values.put(KEY_Data_Time, data.get_Time());
		values.put(KEY_SpO2,  data.get_SpO2());
		values.put(KEY_PI,  data.get_PI());
		values.put(KEY_Pulse,  data.get_Pulse());
		values.put(KEY_comment, data.get_comment());
		try{
    		SaveTime.setTime(sdf.parse(data.get_Date()+" "+data.get_Time()));
		}catch(Exception e){}
		values.put(KEY_ORDERING, SaveTime.getTimeInMillis());
		values.put("sync", "0");
		values.put("edit", "0");
		db.update(TABLE_puloximeter, values, "id =? ", 
				 new String[]{String.valueOf(data.getPrimaryKey())});
		 
    }
	
	public void sync_createPulseData(ArrayList<Data_Pulsoximeter> DataSet,String ID)
	{
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar SaveTime=Calendar.getInstance(); 
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransactionNonExclusive();
		for (Data_Pulsoximeter data : DataSet) 
		{
			ContentValues values = new ContentValues();
			values.put(KEY_user, data.get_User());
			values.put(KEY_Data_Date, data.get_Date());
			values.put(KEY_Data_Time, data.get_Time());
			values.put(KEY_SpO2,  data.get_SpO2());
			values.put(KEY_PI,  data.get_PI());
			values.put(KEY_Pulse,  data.get_Pulse());
			values.put(KEY_comment, data.get_comment());
			values.put("unique_code", data.get_uniqueCode());
			try{
	    		SaveTime.setTime(sdf.parse(data.get_Date()+" "+data.get_Time()));
			}catch(Exception e){}
			values.put(KEY_ORDERING, SaveTime.getTimeInMillis());
			int UpdateResult=db.update(TABLE_puloximeter, values, "unique_code =? ",
					new String[] { data.get_uniqueCode() });
			if(UpdateResult==0){//若用unique key找不到資料的話,就用id尋找資料
				try{
					UpdateResult=db.update(TABLE_puloximeter, values, "id =? ",
							new String[] {data.get_uniqueCode().substring(ID.length()+1 , data.get_uniqueCode().length())
							});
				}catch(Exception e){}
			}
			if (UpdateResult==0){//都沒有這筆資料,那就表示這筆資料遺失或者是已經被刪了,所以重新新增一筆
				values.put("sync", 1);
				values.put("edit", "0");
				values.put("manual", 0);
				db.insert(TABLE_puloximeter, null, values);//已上傳,可以當作已同步的資料
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void CreatePulsoximeterData(Data_Pulsoximeter data, String pass)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar SaveTime=Calendar.getInstance(); 
		ContentValues values = new ContentValues();
		values.put(KEY_user, data.get_User());
		values.put(KEY_Data_Date, data.get_Date());
		values.put(KEY_Data_Time, data.get_Time());
		values.put(KEY_SpO2,  data.get_SpO2());
		values.put(KEY_PI,  data.get_PI());
		values.put(KEY_Pulse,  data.get_Pulse());
		values.put(KEY_comment, data.get_comment());
		Cursor cursor_C = db.query(TABLE_puloximeter,
				new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
						KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,
						"unique_code", "manual", "update_time", "sync",
						"edit" }, "unique_code LIKE ?", 
						new String[] { "%"+pass+"%" }, null, null, 
						"unique_code DESC");
		// Next code number: one above the highest existing, starting at 2000
		int CurPointer=0;
		if (cursor_C.moveToFirst()) {
			do {
				while (!cursor_C.isAfterLast()) {
					int comparator=Integer.valueOf(
							cursor_C.getString(9).substring(
							cursor_C.getString(9).indexOf("-")+1));
					if(comparator > CurPointer) 
						CurPointer=comparator;
					cursor_C.moveToNext();
				}
			} while (cursor_C.moveToNext());
		}
		
		if(CurPointer<2000)
			CurPointer=2000;
		else
			CurPointer++;
		cursor_C.close();
		values.put("unique_code", pass+"-"+CurPointer);
		
		try{
    		SaveTime.setTime(sdf.parse(data.get_Date()+" "+data.get_Time()));
		}catch(Exception e){}
		values.put(KEY_ORDERING, SaveTime.getTimeInMillis());
		values.put("sync", "0");
		values.put("edit", "0");
		// Inserting Row
		db.insert(TABLE_puloximeter, null, values);
	}
	
	public String Check_PulseUniqueCode(int Key){
		String UniqueCode="";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_puloximeter,
		new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
						KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
						"manual", "update_time", "sync", "edit" }, "id = ? ", 
						new String[] { String.valueOf(Key) }, null, null, null);
		if (cursor.moveToFirst())
		{
			do
			{
				while (!cursor.isAfterLast())
				{	UniqueCode=cursor.getString(9);
					if(UniqueCode!=null)
						if(UniqueCode.equals("0"))
							UniqueCode=null;
					cursor.moveToNext();
				}
			}while (cursor.moveToNext());
		}
		cursor.close();
		return UniqueCode;
	}
	
public ArrayList<Data_Pulsoximeter> ReadPulsoximeterdata(String User)
{
	ArrayList<Data_Pulsoximeter> Dataset=new ArrayList<Data_Pulsoximeter>();
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.query(TABLE_puloximeter,
			new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
					KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
					"manual", "update_time", "sync", "edit" }, KEY_user + " LIKE ? AND "+ KEY_SpO2 + " > ?"
							, new String[] { User,"0" }, null, null, KEY_ORDERING + " DESC");
	if (cursor.moveToFirst())
	{
		do
		{
			while (!cursor.isAfterLast())
			{	Data_Pulsoximeter data = new Data_Pulsoximeter(cursor.getString(1),cursor.getString(2),
					cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));
				data.setPrimaryKey(cursor.getInt(0));
				Dataset.add(data);
				cursor.moveToNext();
			}
		}while (cursor.moveToNext());
	}
	cursor.close();
	return Dataset;
}


public ArrayList<Data_Pulsoximeter> getPulseData(String PickedDate,String User)
{
	ArrayList<Data_Pulsoximeter> Dataset=new ArrayList<Data_Pulsoximeter>();
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.query(TABLE_puloximeter,
			new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
					KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
					"manual", "update_time", "sync", "edit" }, KEY_Data_Date + " LIKE ? AND "+KEY_user + " = ? AND "+ KEY_SpO2 + " > ?"
							, new String[] { PickedDate,User,"0" }, null, null, KEY_ORDERING + " DESC");
	if (cursor.moveToFirst())
	{
		do
		{
			while (!cursor.isAfterLast())
			{	Data_Pulsoximeter data = new Data_Pulsoximeter(cursor.getString(1),cursor.getString(2),
					cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));
				data.setPrimaryKey(cursor.getInt(0));
				Dataset.add(data);
				cursor.moveToNext();
			}
		}while (cursor.moveToNext());
	}
	cursor.close();
	return Dataset;
}

public Data_Pulsoximeter ReadPulsoximeterOnedata(int PrimaryKey)
{
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.query(TABLE_puloximeter,
			new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
					KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
					"manual", "update_time", "sync", "edit" }, "id = ? "
							, new String[] { String.valueOf(PrimaryKey) }, null, null, null);
	Data_Pulsoximeter data=null;
	if (cursor.moveToFirst())
	{
		while (!cursor.isAfterLast())
		{	
			data = new Data_Pulsoximeter(cursor.getString(1),cursor.getString(2),
				cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));
			data.setPrimaryKey(cursor.getInt(0));
			data.setComment(cursor.getString(7));
			cursor.close();
			return data;
		}
	}
	cursor.close();
	return data;
}



public void UpdatePulsoximeterData(Data_Pulsoximeter data, int PrimaryKey)
{
	SQLiteDatabase db = this.getWritableDatabase();
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Calendar SaveTime=Calendar.getInstance(); 
	ContentValues values = new ContentValues();
	values.put(KEY_user, data.get_User());
	values.put(KEY_Data_Date, data.get_Date());
	values.put(KEY_Data_Time, data.get_Time());
	values.put(KEY_SpO2,  data.get_SpO2());
	values.put(KEY_PI,  data.get_PI());
	values.put(KEY_Pulse,  data.get_Pulse());
	values.put(KEY_comment, data.get_comment());
	try{
		SaveTime.setTime(sdf.parse(data.get_Date()+" "+data.get_Time()));
	}catch(Exception e){}
	values.put(KEY_ORDERING, SaveTime.getTimeInMillis());
	values.put("sync", "0");
	values.put("edit", "0");
	db.update(TABLE_puloximeter, values, "id =? ", 
			 new String[]{String.valueOf(PrimaryKey)});
	 
}

public void DeletePulsoximeterData(int PrimaryKey)
{
	SQLiteDatabase db = this.getWritableDatabase();
	db.delete(TABLE_puloximeter, "id =? ",new String[] { String.valueOf(PrimaryKey) });
}

public boolean PulseUserExist(String User){
	SQLiteDatabase db = this.getReadableDatabase();
	// A user is registered by a placeholder row with spo2 = -1
	Cursor cursor = db.query(true, TABLE_puloximeter, new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
					KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
					"manual", "update_time", "sync", "edit" }, KEY_SpO2 + " =? AND "+KEY_user + " =? ",
			new String[] { "-1",User }, KEY_user, null, null, null, null);
	if (cursor.moveToFirst())
	{
		while (!cursor.isAfterLast())
		{ 
			cursor.close();
			return true;
		}
	}
	cursor.close();
    return false;
}

public ArrayList<String> ReadPulsoximeterUserdata(){
	ArrayList<String> UserList=new ArrayList<String>();
	SQLiteDatabase db = this.getReadableDatabase();
	
	Cursor cursor = db.query(true, TABLE_puloximeter, new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
			KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
			"manual", "update_time", "sync", "edit" }, KEY_SpO2+"=?", 
			new String[] { "-1" }, KEY_user,
			null, "id ASC", null, null);
	if (cursor.moveToFirst())
	{
		do
		{
			while (!cursor.isAfterLast())
			{	
				UserList.add(cursor.getString(1));
				cursor.moveToNext();
			}
		}while (cursor.moveToNext());
	}
	cursor.close();
	return UserList;
}

public void UpdatePulsoximeterUserData(String Old_User,String New_user){
	SQLiteDatabase db = this.getWritableDatabase();
	ContentValues values = new ContentValues();
	values.put(KEY_user, New_user);
	values.put("sync", "0");
	values.put("edit", "0");
	db.update(TABLE_puloximeter, values, KEY_user + " =? ", 
			 new String[]{Old_User});
}

public void DeletePulsoximeterUserData(String User)
{
	SQLiteDatabase db = this.getWritableDatabase();
	db.delete(TABLE_puloximeter, KEY_user + " =? ",new String[] { User });

}
}
