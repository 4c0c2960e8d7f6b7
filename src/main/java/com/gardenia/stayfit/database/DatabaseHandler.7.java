package com.gardenia.stayfit.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DatabaseHandler	extends SQLiteOpenHelper{

	/*pull the unsynced scale data of the user, the first one is the latest data*/
	public ArrayList<Data_Scale> getScaleSyncData(String User){
		ArrayList<Data_Scale> dataset = new ArrayList<Data_Scale>();

		SQLiteDatabase db=this.getReadableDatabase();

		Cursor cursor = db.query("scale",new String[] {"id","user",
				"uuid","data_date","data_time",
				"weight_value","bmi_value","bodyfat_value",
				"water_value","muscle_value","bone_value",
				"bmr_value","amr_value","comment","ordering",
				"unique_code",
				"manual",
				"update_time","sync","edit"}, 
				"user LIKE ? AND sync = ? ",								
				new String[] {User+"%","0"	

		}, null, null, "ordering DESC");
		if(cursor.moveToFirst()){

			while (!cursor.isAfterLast()) {
				// Cursor indices follow the Data_Scale constructor's parameter order, not the
				// projection order. Keep both in step when columns change.
				Data_Scale onedata = new Data_Scale(
						cursor.getString(2),
						cursor.getInt(1),
						cursor.getString(3),																								
						cursor.getString(4),
						cursor.getInt(9),
						cursor.getInt(10),
						cursor.getInt(5),
						cursor.getInt(7),
						cursor.getInt(8),
						cursor.getInt(11),
						cursor.getInt(12),
						cursor.getInt(6));

				onedata.setComment(cursor.getString(13));
				onedata.setPrimary_Key(cursor.getInt(0));
				// A null unique_code leaves the object's own default in place.
				if(cursor.getString(15)!=null){
					onedata.setUniqueCode(cursor.getString(15));					
				}				
				// Any non-zero manual value is read as true.
				onedata.setManual((cursor.getInt(16)==0?false:true));				
				dataset.add(onedata);										
				cursor.moveToNext();
			}
		} 

		cursor.close();
		return dataset;
	}


	public Data_Scale getScaleData_Largest(){

		Data_Scale dataset = null;

		SQLiteDatabase db=this.getReadableDatabase();

		Cursor cursor = db.query("scale",new String[] {"id","user",
				"uuid","data_date","data_time",
				"weight_value","bmi_value","bodyfat_value",
				"water_value","muscle_value","bone_value",
				"bmr_value","amr_value","comment","ordering"}, 
				"data_date LIKE ? ",								
				new String[] {"%"	

		}, null, null, "ordering DESC");
		if(cursor.moveToFirst()){

					dataset = new Data_Scale(
						cursor.getString(2),
						cursor.getInt(1),
						cursor.getString(3),																								
						cursor.getString(4),
						cursor.getInt(9),
						cursor.getInt(10),
						cursor.getInt(5),
						cursor.getInt(7),
						cursor.getInt(8),
						cursor.getInt(11),
						cursor.getInt(12),
						cursor.getInt(6));

				dataset.setComment(cursor.getString(13));
				dataset.setPrimary_Key(cursor.getInt(0));
			
		} 

		cursor.close();
		return dataset;
	}
	
	public Data_Scale getScaleData_Largest(String UUID){

		Data_Scale dataset = null;

		SQLiteDatabase db=this.getReadableDatabase();

		Cursor cursor = db.query("scale",new String[] {"id","user",
				"uuid","data_date","data_time",
				"weight_value","bmi_value","bodyfat_value",
				"water_value","muscle_value","bone_value",
				"bmr_value","amr_value","comment","ordering"}, 
				"uuid =? AND data_date LIKE ? ",								
				new String[] {UUID,"%"	

		}, null, null, "ordering DESC");
		if(cursor.moveToFirst()){

			
				dataset = new Data_Scale(
						cursor.getString(2),
						cursor.getInt(1),
						cursor.getString(3),																								
						cursor.getString(4),
						cursor.getInt(9),
						cursor.getInt(10),
						cursor.getInt(5),
						cursor.getInt(7),
						cursor.getInt(8),
						cursor.getInt(11),
						cursor.getInt(12),
						cursor.getInt(6));

				dataset.setComment(cursor.getString(13));
				dataset.setPrimary_Key(cursor.getInt(0));
			
		} 

		cursor.close();
		return dataset;
		
		
	}
	    

	public Data_Scale getScaleData(int PrimaryKey){

		SQLiteDatabase db=this.getReadableDatabase();

		Cursor cursor = db.query("scale",new String[] {"id","user",
				"uuid","data_date","data_time",
				"weight_value","bmi_value","bodyfat_value",
				"water_value","muscle_value","bone_value",
				"bmr_value","amr_value","comment","ordering"}, 
				"id = ? ",								
				new String[] {String.valueOf(PrimaryKey)			
		}, null, null, "ordering DESC");

		if(cursor.moveToFirst()){
			if(!cursor.isAfterLast()){
				Data_Scale onedata = new Data_Scale(
						cursor.getString(2),
						cursor.getInt(1),
						cursor.getString(3),

						cursor.getString(4),
						cursor.getInt(9),
						cursor.getInt(10),
						cursor.getInt(5),
						cursor.getInt(7),
						cursor.getInt(8),
						cursor.getInt(11),
						cursor.getInt(12),
						cursor.getInt(6));

				onedata.setComment(cursor.getString(13));
				onedata.setPrimary_Key(cursor.getInt(0));

				return onedata;
			}else{
				cursor.close();
				return null;
			}

		} else{
			cursor.close();
			return null;
		}

	}


	public void updateScaleData(Data_Scale data){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar SaveTime = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("user", data.getID());
		values.put("uuid", data.getUserUUID());
		values.put("data_date", data.getDate());
		values.put("data_time", data.getTime());
		values.put("weight_value", data.getWeight());
		values.put("bmi_value", data.getBMI());

		// Body fat, water, muscle and bone are written only when positive, so a zero or negative
		// value leaves the stored column as it was.
		if(data.getBodyFat()>0){
			values.put("bodyfat_value", data.getBodyFat());
		}
		if(data.getWaterRate()>0){
			values.put("water_value", data.getWaterRate());
		}
		if(data.getMuscle()>0){
			values.put("muscle_value", data.getMuscle());
		}
		if(data.getBone()>0){
			values.put("bone_value", data.getBone());
		}

		values.put("bmr_value", data.getBMR());
		values.put("amr_value", data.getAMR());
		values.put("comment", data.getComment());

		// On a parse failure ordering falls back to the current time, because SaveTime starts as
		// Calendar.getInstance().
		try {
			SaveTime.setTime(sdf.parse(data.getDate()+" "+data.getTime()));
		} catch (Exception e) {
		}
		// ordering is the epoch milliseconds of date plus time. Every read in this class sorts by
		// it, newest first.
		values.put("ordering", SaveTime.getTimeInMillis());
		// Any edit marks the row unsynced again, so getScaleSyncData picks it up until
		// SyncScaleFinished sets sync to 1.
		values.put("sync", 0);
		values.put("edit", "0");
		db.update("scale", values, "id=?", new String[]{String.valueOf(data.getPrimary_Key())});
	}
	public void SyncScaleFinished(Data_Scale data){
	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar SaveTime = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("sync", 1);
		values.put("edit", "0");
		db.update("scale", values, "id=?", new String[]{String.valueOf(data.getPrimary_Key())});
	}



	public void deleteScaleData(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("scale", "id=?", new String[]{String.valueOf(id)});
	}
	public void deleteScaleData_ByUUID(String UUID){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("scale", "uuid=?", new String[]{UUID});
	}
	
	

	public String sync_FindLastUpdateAnalog()
	{
		String Date="";
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor = db.query("Analog_daily_data",new String[] {"id","WB_ID", 
				"data_date",
				"distance","step", 
				"calories", "deep_time","light_time",
				"wake_time","active_time",
				"ordering","sync","edit"}, 
				"data_date LIKE ?",								
				new String[] {"%"	
		}, null, null, "ordering DESC");

		if(cursor.moveToFirst()){
			// Restores the century to the newest stored date. An empty table returns "".
			Date="20"+cursor.getString(2);
		} 

		return Date;

	}


	public String sync_FindLastAnalog()
	{
		String WB="";
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor = db.query("Analog_daily_data",new String[] {"id","WB_ID", 
				"data_date",
				"distance","step", 
				"calories", "deep_time","light_time",
				"wake_time","active_time",
				"ordering","sync","edit"}, 
				"data_date LIKE ?",								
				new String[] {"%"	
		}, null, null, "ordering DESC");

		// WB_ID of the newest daily row. A null or absent value returns "".
		if(cursor.moveToFirst() && cursor.getString(1)!=null){
			WB = cursor.getString(1);
		} 

		return WB;

	}


	/*find the last time we sync with watchband*/
	public String sync_FindLastUpdateWB()
	{
		String Date="";
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor = db.query("wb_daily",new String[] {"id","WB_ID", 
				"data_date",
				"distance","step", 
				"calories", "deep_time","light_time",
				"wake_time","active_time",
				"ordering","sync","edit"}, 
				"data_date LIKE ?",								
				new String[] {"%"	
		}, null, null, "ordering DESC");

		if(cursor.moveToFirst()){
			Date="20"+cursor.getString(2);
		} 

		return Date;

	}


	public String sync_FindLastWB()
	{
		String WB="";
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor = db.query("wb_daily",new String[] {"id","WB_ID", 
				"data_date",
				"distance","step", 
				"calories", "deep_time","light_time",
				"wake_time","active_time",
				"ordering","sync","edit"}, 
				"data_date LIKE ?",								
				new String[] {"%"	
		}, null, null, "ordering DESC");

		if(cursor.moveToFirst() && cursor.getString(1)!=null){
			WB = cursor.getString(1);
		} 

		return WB;

	}

	/*synchronize daily data into the Analog_daily_data table*/
	public void sync_createAnalogData(ArrayList<Data_Daily> dataset)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar SaveTime = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		// All rows of the batch commit together on setTransactionSuccessful.
		db.beginTransactionNonExclusive();
		for(Data_Daily data:dataset){

			ContentValues values = new ContentValues();
			values.put("WB_ID",data.getDeviceID());
			values.put("data_date",data.getDate());
			values.put("distance", data.getDistance());
			values.put("step", data.getStep());
			values.put("calories", data.getCalories());
			values.put("deep_time", data.getDeepSleepTime());
			values.put("light_time", data.getLightSleepTime());
			values.put("wake_time", data.getWakeUpTime());
			values.put("active_time", data.getActiveTime());
			values.put("unique_code",data.getPrimaryKey());
			// If parsing fails, SaveTime keeps its previous value: the current time for the first
			// record, or the prior record's midnight after that. That value becomes ordering.
			try {
				// data_date is stored without the century, so "20" is prepended to parse it as
				// yyyy-MM-dd. For example, "15-03-02" parses as "2015-03-02".
				SaveTime.setTime(sdf.parse("20"+data.getDate()));
				SaveTime.set(Calendar.HOUR_OF_DAY, 0);
				SaveTime.set(Calendar.MINUTE, 0);
				SaveTime.set(Calendar.SECOND, 0);
				SaveTime.set(Calendar.MILLISECOND, 0);
			} catch (Exception e) {
			}

			values.put("ordering",SaveTime.getTimeInMillis());

			
			// Only overwrites the stored row for this device and date when the incoming calories
			// or step count is higher. A lower or equal reading leaves the row untouched and
			// UpdateResult is 0.
			int UpdateResult = db.update("Analog_daily_data", values,"(WB_ID=? AND data_date=? ) AND ( ? > calories OR ? > step )", new String[]{data.getDeviceID(),data.getDate(),String.valueOf(data.getCalories()),String.valueOf(data.getStep())});
			// Inserts only when no row exists for this device and date and nothing was updated. An
			// existing row with equal or higher totals is kept, not duplicated.
			if(!isTableRowExists_Analog(data.getDeviceID(), data.getDate())&& UpdateResult==0){

				//save data to Analog_daily_data

				values.put("unique_code",data.getPrimaryKey());
				// Rows taken from a sync are stored as already synced.
				values.put("sync", 1);
				values.put("edit", "0");

				db.insert("Analog_daily_data", null, values);


			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();	


	}


	/*Synchronize Daily Data From WatchBand, INTO the table wb_daily*/
	public void sync_createWBData(ArrayList<Data_Daily> dataset)
	{

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar SaveTime = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransactionNonExclusive();
		for(Data_Daily data:dataset){	
			Log.d("DebugMessage","Logging Daily");
			ContentValues values = new ContentValues();
			values.put("WB_ID",data.getDeviceID());
			values.put("data_date",data.getDate());
			values.put("distance", data.getDistance());
			values.put("step", data.getStep());
			values.put("calories", data.getCalories());
			values.put("deep_time", data.getDeepSleepTime());
			values.put("light_time", data.getLightSleepTime());
			values.put("wake_time", data.getWakeUpTime());
			values.put("active_time", data.getActiveTime());
			values.put("unique_code",data.getPrimaryKey());
			try {
				SaveTime.setTime(sdf.parse("20"+data.getDate()));
				SaveTime.set(Calendar.HOUR_OF_DAY, 0);
				SaveTime.set(Calendar.MINUTE, 0);
				SaveTime.set(Calendar.SECOND, 0);
				SaveTime.set(Calendar.MILLISECOND, 0);
			} catch (Exception e) {
			}

			values.put("ordering",SaveTime.getTimeInMillis());
			values.put("sync", 1);
			values.put("edit", "0");
			
			// Same rule as the analog table: the stored day is replaced only by a reading with
			// more calories or more steps.
			int UpdateResult = db.update("wb_daily", values,"(WB_ID=? AND data_date=? ) AND ( ? > calories OR ? > step )" , new String[]{data.getDeviceID(),data.getDate(),String.valueOf(data.getCalories()),String.valueOf(data.getStep())});
			
			if(!isTableRowExists(data.getDeviceID(), data.getDate())&& UpdateResult==0){

				
				values.put("unique_code",data.getPrimaryKey());
				values.put("sync", 1);
				values.put("edit", "0");

				db.insert("wb_daily", null, values);


			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();	

	}



	public void sync_createAnalogData_minute(ArrayList<ArrayList<Data_Fourbyte>> Allset)
	{
		String TableName = "";
		Calendar data_time = Calendar.getInstance();

		SQLiteDatabase db = this.getWritableDatabase();
		for(ArrayList<Data_Fourbyte> dataset:Allset){

			// dataset.get(0) requires every inner list to be non-empty. The table name uses the
			// start time's day in the default time zone, formatted yyyy_MM_dd.
			Analog_MinuteDataTableCreate(dataset.get(0).getStartTime(),false);
			data_time.setTimeInMillis(dataset.get(0).getStartTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
			TableName = "Analog_minute_data_"+sdf.format(data_time.getTime());
			db.beginTransactionNonExclusive();
			for(Data_Fourbyte data:dataset){
				// A failing record is skipped so the rest of the day's records still commit in the
				// same transaction.
				try{
					ContentValues values = new ContentValues();
					values.put("WB_ID",data.getDeviceID());
					values.put("date_time", data.getStartTime());
					values.put("type", data.getType());
					values.put("distance", data.getDistance());							
					values.put("move", data.getStep_or_Move());
					values.put("calories", data.getCalories());
					values.put("sleep", (data.getSleepStatus()?1:0));
					values.put("active", (data.getActiveStatus()?1:0));


					values.put("sync", 0);
					values.put("edit", "0");

					// each record goes into the table of its own day
					Analog_MinuteDataTableCreate(data.getStartTime(),false);
					data_time.setTimeInMillis(data.getStartTime());
					TableName = "Analog_minute_data_"+sdf.format(data_time.getTime());
					// The minute row is matched by date_time alone, so WB_ID is not part of the
					// key and a later record for the same instant replaces the earlier one.
					int UpdateResult = db.update(TableName, values, "date_time =? ", new String[]{String.valueOf(data.getStartTime())});
					if(UpdateResult==0){		
						db.insert(TableName, null, values);
					}						
				}catch(Exception e){

				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();				
		}


	}


	public void sync_createWBData_minute(ArrayList<ArrayList<Data_Fourbyte>> Allset)
	{
		String TableName = "";
		Calendar data_time = Calendar.getInstance();

		SQLiteDatabase db = this.getWritableDatabase();
		for(ArrayList<Data_Fourbyte> dataset:Allset){

			// Same per-day table scheme as the analog variant, with the prefix "minute_".
			MinuteDataTableCreate(dataset.get(0).getStartTime(),false);
			data_time.setTimeInMillis(dataset.get(0).getStartTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
			TableName = "minute_"+sdf.format(data_time.getTime());
			Log.d("DebugMessage","Logging Minute "+TableName);
			db.beginTransactionNonExclusive();
		
				for(Data_Fourbyte data:dataset){
					try{
					final ContentValues values = new ContentValues();
					values.put("WB_ID",data.getDeviceID());
					values.put("date_time", data.getStartTime());
					values.put("type", data.getType());
					values.put("distance", data.getDistance());							
					values.put("move", data.getStep_or_Move());
					values.put("calories", data.getCalories());
					values.put("sleep", (data.getSleepStatus()?1:0));
					values.put("active", (data.getActiveStatus()?1:0));


					values.put("sync", 0);
					values.put("edit", "0");

					MinuteDataTableCreate(data.getStartTime(), false);
					data_time.setTimeInMillis(data.getStartTime());
					TableName = "minute_"+sdf.format(data_time.getTime());
					
					int UpdateResult = db.update(TableName, values, "date_time =? ", new String[]{String.valueOf(data.getStartTime())});
					if(UpdateResult==0){		
						db.insert(TableName, null, values);
					}	
					}catch(Exception e){
						Log.d("DebugMessage","Error? "+e.toString());
						e.printStackTrace();
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();				


		}


	}
	
	
	public void createWBData(ArrayList<Data_Daily> dataset, String key)
	{		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar SaveTime = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransactionNonExclusive();
		
		for(Data_Daily data:dataset){			

			ContentValues values = new ContentValues();
			values.put("WB_ID",data.getDeviceID());
			values.put("data_date",data.getDate());
			values.put("distance", data.getDistance());
			values.put("step", data.getStep());
			values.put("calories", data.getCalories());
			values.put("deep_time", data.getDeepSleepTime());
			values.put("light_time", data.getLightSleepTime());
			values.put("wake_time", data.getWakeUpTime());
			values.put("active_time", data.getActiveTime());
			try {
				SaveTime.setTime(sdf.parse("20"+data.getDate()));
				SaveTime.set(Calendar.HOUR_OF_DAY, 0);
				SaveTime.set(Calendar.MINUTE, 0);
				SaveTime.set(Calendar.SECOND, 0);
				SaveTime.set(Calendar.MILLISECOND, 0);
			} catch (Exception e) {
			}
			values.put("ordering",SaveTime.getTimeInMillis());
			if(!isTableRowExists(data.getDeviceID(), data.getDate())){

				// New rows start unsynced, unlike rows pulled in by sync_createWBData, which are
				// stored with sync = 1.
				values.put("sync", 0);
				values.put("edit", "0");

				// next free number among the "key-N" unique codes, starting at 2000
				int CurPointer = 0;
				Cursor cursor_C = db.query("wb_daily",new String[] { "id",	
						"WB_ID",
						"data_date",																									
						"distance",
						"step",
						"calories",
						"deep_time",
						"light_time",
						"wake_time",
						"active_time",
						"ordering",
						"unique_code",
						"manual",
						"update_time",
						"sync",
						"edit"}, 
						"unique_code LIKE ?",								
						new String[] {"%"+key+"%"	
				}, null, null, "unique_code DESC");
				if(cursor_C.moveToFirst()){

					while (!cursor_C.isAfterLast()) {
						// Takes the number after the first '-' of each unique_code and keeps the
						// largest. Rows come sorted as text, where "key-999" sorts above
						// "key-2001", so every row is scanned instead of trusting the first.
						int comparator = Integer.valueOf(cursor_C.getString(11).substring(cursor_C.getString(11).indexOf("-")+1));
						if(comparator>CurPointer){
							CurPointer = comparator;
						}								
						cursor_C.moveToNext();
					}							
				}if(CurPointer<2000){
					CurPointer = 2000;
				}else{
					CurPointer++;
				}
				cursor_C.close();

				values.put("unique_code",key+"-"+CurPointer);

				db.insert("wb_daily", null, values);
				

			}else{
				values.put("sync", 0);
				values.put("edit", "0");
				
				// An existing day is overwritten only when the new calories or steps are higher.
				// It is marked unsynced again, since sync and edit are in values.
				db.update("wb_daily", values, "(WB_ID=? AND data_date=? ) AND ( ? > calories OR ? > step )" , new String[]{data.getDeviceID(),data.getDate(),String.valueOf(data.getCalories()),String.valueOf(data.getStep())});
				
				
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();	

	}

}
