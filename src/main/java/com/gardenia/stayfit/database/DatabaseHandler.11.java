package com.gardenia.stayfit.database;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class DatabaseHandler extends SQLiteOpenHelper{
	private SharedPreferences Prefs;

	//Get inside table counter (index of the last row, or -1)
	public int Analog_DailyTableRowCounter(String Date){
		// For example, Date "15-03-07" gives "Analog_minute_data_2015_03_07".
		String DataName = "Analog_minute_data_20"+ Date;
		DataName = DataName.replace("-", "_");
		int getcounter =-1;
		SQLiteDatabase db = this.getReadableDatabase();
		if ((DataName != null) && (db != null) && (db.isOpen())){
			try{
				String query = "SELECT WB_ID FROM "+DataName;
				Cursor cursor = db.rawQuery(query, null);
				if (!cursor.moveToFirst()) {
					//no data
					cursor.close();
				}else{
					cursor.moveToLast();
					// After moveToLast the position is the row count minus one: 5 rows give 4. An
					// empty or missing table leaves -1, because the exception is swallowed.
					getcounter = cursor.getPosition();
					cursor.close(); 
				}
			}catch (Exception e) {
			}
		}

		return getcounter;
	}

	/**
	 * Recomputes and stores daily totals for the base minute table of Date and for every numbered
	 * table after it.
	 */
	public void DailyReCalcuateData(String Name, String Date, boolean Re_Cal_Sleep_Only){
		SimpleDateFormat sdf_p = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat sdf_s = new SimpleDateFormat("yy_MM_dd");
		Calendar Cal_Time = Calendar.getInstance();
		try {
			// If parsing fails, Cal_Time keeps the current time, so today's tables are
			// recalculated.
			Cal_Time.setTime(sdf_p.parse(Date));
		} catch (Exception e) {}
		// For example, Date "15-03-07" gives "minute_2015_03_07".
		String TableName = "minute_20"+sdf_s.format(Cal_Time.getTime());
		int counter =-1;
		//Check  "minute_20XX_XX_XX"  table, then "minute_20XX_XX_XX_0", "minute_20XX_XX_XX_1", ...
		while (isTableExists(TableName)){
			int Distance = 0;
			int Step = 0;
			int Calories = 0;
			int Minute_Active = 0;
			int Deep_Sleep = 0;
			int Light_Sleep = 0;
			int Wake_Sleep = 0;
			//Count today steps
			ArrayList<Data_Fourbyte> Daily_MinuteData = MinuteReadDataTableName(Name, Date,true,counter);
			for (Data_Fourbyte oneData : Daily_MinuteData){
				// Steps are counted only for minutes not flagged as sleep. Distance is summed
				// ×1000 and calories ×100, and anything reading these totals must scale them back.
				if (!oneData.getSleepStatus()) Step += oneData.getStep_or_Move();
				Distance += (oneData.getDistance() * 1000);
				Calories += oneData.getCalories()*100;
				Minute_Active = Minute_Active + (oneData.getActiveStatus()?1:0);
			}
			//Sleep
			ArrayList<Data_Fourbyte> Sleep_MinuteData = MinuteReadDataTableName(Name, Date,false,counter);
			String SleepTime = SleepData_Regrouping(Sleep_MinuteData, Date, counter);
			if (!SleepTime.equals("Fail")){
				// For example, "480_300-120=60" gives total 480, deep 300, light 120 and wake 60.
				int TotalSleep = Integer.valueOf(SleepTime.substring(0,SleepTime.lastIndexOf("_")));
				Deep_Sleep = Integer.valueOf(SleepTime.substring(SleepTime.lastIndexOf("_")+1,SleepTime.lastIndexOf("-")));
				Light_Sleep = Integer.valueOf(SleepTime.substring(SleepTime.lastIndexOf("-")+1,SleepTime.lastIndexOf("=")));
				Wake_Sleep = Integer.valueOf(SleepTime.substring(SleepTime.lastIndexOf("=")+1,SleepTime.length()));
			}
			//Store the totals
			if (counter == -1){
				//When only sleep is recalculated and a further table exists, the activity totals are cleared.
				if ((Re_Cal_Sleep_Only)&&(isTableExists(TableName+"_"+counter))) {
					Distance = 0; Step = 0; Calories = 0; Minute_Active = 0;
				}
				DailyUpdatDate(Name, Date, Distance, Step, Calories, Deep_Sleep, Light_Sleep, Wake_Sleep, Minute_Active);
				counter++;
				// After the base table, the next name is "minute_20yy_MM_dd_0". Totals for it are
				// stored under Date+"_0".
				TableName = TableName + "_"+counter;
			}else{
				DailyUpdatDate(Name, Date+"_"+counter, Distance, Step, Calories, Deep_Sleep, Light_Sleep, Wake_Sleep, Minute_Active);
				counter++;
				// Replaces the index after the last underscore: "_0" becomes "_1". The scan stops
				// at the first missing index.
				TableName = TableName.substring(0, TableName.lastIndexOf("_")+1);
				TableName += counter;
			}
		}
	}

	//Sleep data regrouping. Return: "TotalSleep_Deep-Light=Wake", or "Fail".
	private String SleepData_Regrouping(ArrayList<Data_Fourbyte> data, String Time_Date,int Current_Table){
		Time_Date = Time_Date.replace("-", "_");
		SimpleDateFormat sdf_target = new SimpleDateFormat("yy_MM_dd");		Calendar TargetTime = Calendar.getInstance();			
		// Both an unparsable date and empty data return "Fail", which callers test for before
		// parsing the result.
		try {TargetTime.setTime(sdf_target.parse(Time_Date));} catch (Exception e) { 	return "Fail";	}
		if (data.size()!= 0){
			//Local variables
			int SleepTime =0, DeepSleepTime=0, LightSleepTime=0, WakeUpTime=0, 
					SleepStart = -1, DeepSleepStart = -1, LightSleepStart = -1, WakeUpStart = -1,
					DeepSleepDuration=0, LightSleepDuration=0, WakeUpDuration=0;
			ArrayList<HashMap<String, Object>> 	Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>>();				
			ArrayList<HashMap<String, Object>> 	Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>>();	
			ArrayList<HashMap<String, Object>> 	Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>>();	
			//Basic initial
			SimpleDateFormat Analysis_Hour = new SimpleDateFormat("HH");
			SimpleDateFormat Analysis_Minute = new SimpleDateFormat("mm");
			SimpleDateFormat Analysis_Time = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			Calendar GroupingTime = Calendar.getInstance();
			Calendar CheckTime = Calendar.getInstance();
				CheckTime.setTimeInMillis(TargetTime.getTimeInMillis());
				// DailyMinute counts minutes from midnight of the day before the target date, so 0
				// to 2880 spans two days and 1440 is the target day's midnight. For example, 23:30
				// the evening before gives 1410 and 06:00 on the target day gives 1800.
				CheckTime.add(Calendar.DAY_OF_YEAR, -1);
				CheckTime.set(Calendar.HOUR_OF_DAY, 0);
				CheckTime.set(Calendar.MINUTE, 0);
				CheckTime.set(Calendar.SECOND, 0);
				CheckTime.set(Calendar.MILLISECOND, 0);						
			//New Analyze
				int Calculator_DailyMinute = 0, Calculator_DailyMinute3 = 0, ExtendWake = 0, ExtendLight = 0, SleepNumber =0;
				SimpleDateFormat sdf_checktable = new SimpleDateFormat("yyyy_MM_dd");
				//Time zones of now and of the table are read but not applied.
				int Debug_CheckTimeZoneOriginal,Debug_CheckTimeZoneTable;
				if (Current_Table == -1){
					Debug_CheckTimeZoneOriginal = TimeZone.getDefault().getRawOffset()/1000/60;
					Debug_CheckTimeZoneTable = GetTimeZoneTable("minute_data_"+sdf_checktable.format(TargetTime.getTime()));
					
				}else{
					Debug_CheckTimeZoneOriginal = TimeZone.getDefault().getRawOffset()/1000/60;
					Debug_CheckTimeZoneTable = GetTimeZoneTable("minute_data_"+sdf_checktable.format(TargetTime.getTime())+"_"+Current_Table);
				}

			for (int i = 0; i < data.size(); i++){
				GroupingTime.setTimeInMillis(data.get(i).getStartTime()-CheckTime.getTimeInMillis());
				int DailyMinute = (int)(GroupingTime.getTimeInMillis()/(60*1000));
				Calculator_DailyMinute3 = DailyMinute;
				boolean Continous_data = true;
				try{
					// If the next record starts more than 60 s later, this minute is treated as
					// awake and goes to the reset branch. For the last record, get(i+1) throws,
					// which is caught, so that record counts as continuous.
					if ((data.get(i+1).getStartTime()-data.get(i).getStartTime()) > (60*1000))	Continous_data = false;
				}catch (Exception e){}
				if ((data.get(i).getSleepStatus())&&(Continous_data)){

						if (SleepStart == -1) SleepStart = DailyMinute;
						if (DeepSleepStart == -1){
							SleepNumber++;
							DeepSleepStart = DailyMinute;
						}
	
						SleepTime++;
						// Each sleep minute is classified as wake, light or deep (normal) in turn.
						boolean	Light_Sleep_Ing = false,
								Wake_Sleep_Ing = false;
	
						if (data.get(i).getStep_or_Move() > 180){
							//High activity will cause wake sleep
							Wake_Sleep_Ing = true;
						}else{
							//If user-Turn-th, analyze last 10 minute , if average step over 30, user will be light-sleeping
							if (SleepTime >=2){
								 if (((data.get(i).getStep_or_Move()+data.get(i-1).getStep_or_Move())/2) > 180 ){
										//Continuous user turning
										Wake_Sleep_Ing = true;
									}else{
										if (SleepTime >=10){
											int AverageCounter= 0;
											// This reads records i-9 to i. SleepTime >= 10 means
											// at least ten records have been read since the last
											// reset, so i is at least 9.
											for (int j = i;j > i-10 ;j--){
												AverageCounter += data.get(j).getStep_or_Move();
											}
											// Integer division: a sum of 299 over 10 minutes gives
											// 29, which is below the light threshold.
											AverageCounter = AverageCounter / 10;
											if (data.get(i).getStep_or_Move() >= 30){
												Light_Sleep_Ing = true;
											}else if (AverageCounter >= 30){
												Light_Sleep_Ing = true;
											}									
										}else{
											if (data.get(i).getStep_or_Move() >= 30) Light_Sleep_Ing = true;
										}
									}
							}else{
								if (data.get(i).getStep_or_Move() >= 30) Light_Sleep_Ing = true;
							}
						}
							//Extend wake and light periods over the following minutes
							if (Wake_Sleep_Ing)	{
								ExtendWake = 3;
								ExtendLight = 10;
							}else{
								// A light trigger inside a wake extension is ignored; the
								// ExtendLight of 10 set with the wake still follows.
								if ((Light_Sleep_Ing)&&(ExtendWake == 0))	ExtendLight = 11;
							}	
							
									Calendar CKTime = Calendar.getInstance();
									CKTime.setTimeInMillis(data.get(i).getStartTime());
									
									if (ExtendWake != 0){
										//Sleep status: Wake up
										if (LightSleepStart != -1){
											HashMap<String, Object> OneLight = new HashMap<String, Object>();
												OneLight.put("Ligh_Sleep_Time", LightSleepStart);
												OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
												OneLight.put("Ligh_Sleep_Number", SleepNumber);
												Daily_Graph_LightSleep.add(OneLight);								
												LightSleepStart = -1; LightSleepDuration = 0;											
										}

										if (WakeUpStart == -1) WakeUpStart = DailyMinute;
										WakeUpDuration++;
										ExtendWake--;
										WakeUpTime++;
									}else if (ExtendLight != 0){
										//Sleep status: Light Sleep
										if (WakeUpStart != -1){
											HashMap<String, Object> OneWake = new HashMap<String, Object>();
											OneWake.put("Wake_Up_Time", WakeUpStart);
											OneWake.put("Wake_Up_Duration", WakeUpDuration);
											OneWake.put("Wake_Up_Number", SleepNumber);
											Daily_Graph_WakeSleep.add(OneWake);								
											WakeUpStart = -1; WakeUpDuration = 0;
											WakeUpTime++;
										}
										if (LightSleepStart == -1)	LightSleepStart = DailyMinute;
										LightSleepDuration++;
										ExtendLight--;
										LightSleepTime++;
									}else{
										//Sleep status: Normal
										if (LightSleepStart != -1){
											HashMap<String, Object> OneLight = new HashMap<String, Object>();
												OneLight.put("Ligh_Sleep_Time", LightSleepStart);
												OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
												OneLight.put("Ligh_Sleep_Number", SleepNumber);
												Daily_Graph_LightSleep.add(OneLight);								
												LightSleepStart = -1; LightSleepDuration = 0;											
										}
										DeepSleepTime++;
									}

							DeepSleepDuration++;
				}else{
						ExtendWake = 0;
						ExtendLight = 0;
						// A gap or awake minute at or before the target day's midnight discards
						// everything gathered so far, so only sleep that continues past minute
						// 1440 is kept. After 1440, open segments are saved and SleepNumber keeps
						// counting for the next block.
						if (DailyMinute <= (24*60)){
							Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>>();				
							Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>>();	
							Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>>();	
							SleepTime =0; LightSleepTime =0;  DeepSleepTime=0;  WakeUpTime=0;
							SleepStart = -1; LightSleepStart = -1;  DeepSleepStart=-1;  WakeUpStart=-1;
							LightSleepDuration = 0; DeepSleepDuration=0;  WakeUpDuration=0;
							SleepNumber = 0;
						}else{
							if (DeepSleepStart != -1){
								HashMap<String, Object> OneDeep = new HashMap<String, Object>();
									OneDeep.put("Deep_Sleep_Time", DeepSleepStart);
									OneDeep.put("Deep_Sleep_Duration", DeepSleepDuration);
									OneDeep.put("Deep_Sleep_Number", SleepNumber);
									Daily_Graph_DeepSleep.add(OneDeep);
									DeepSleepStart = -1; DeepSleepDuration = 0;
							}						
							if (LightSleepStart != -1){
								HashMap<String, Object> OneLight = new HashMap<String, Object>();
									OneLight.put("Ligh_Sleep_Time", LightSleepStart);
									OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
									OneLight.put("Ligh_Sleep_Number", SleepNumber);
									Daily_Graph_LightSleep.add(OneLight);								
									LightSleepStart = -1; LightSleepDuration = 0;											
							}
							if (WakeUpStart != -1){
								HashMap<String, Object> OneWake = new HashMap<String, Object>();
								OneWake.put("Wake_Up_Time", WakeUpStart);
								OneWake.put("Wake_Up_Duration", WakeUpDuration);		
								OneWake.put("Wake_Up_Number", SleepNumber);
								Daily_Graph_WakeSleep.add(OneWake);								
								WakeUpStart = -1; WakeUpDuration = 0;		
							}
						}
				}
			}
			// Calculator_DailyMinute keeps its initial 0, so this closes any segment still open
			// after the last record.
			if ((LightSleepStart != -1)&&(Calculator_DailyMinute <=48*60)){
				HashMap<String, Object> OneLight = new HashMap<String, Object>();
				OneLight.put("Ligh_Sleep_Time", LightSleepStart);
				OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
				OneLight.put("Ligh_Sleep_Number", SleepNumber);
				Daily_Graph_LightSleep.add(OneLight);								
			}
			if ((DeepSleepStart != -1)&&(Calculator_DailyMinute <=48*60)){			
				HashMap<String, Object> OneDeep = new HashMap<String, Object>();
				OneDeep.put("Deep_Sleep_Time", DeepSleepStart);
				OneDeep.put("Deep_Sleep_Duration", DeepSleepDuration);
				OneDeep.put("Deep_Sleep_Number", SleepNumber);
				Daily_Graph_DeepSleep.add(OneDeep);
			}
			if ((WakeUpStart != -1)&&(Calculator_DailyMinute <=48*60)){
				HashMap<String, Object> OneWake = new HashMap<String, Object>();
				OneWake.put("Wake_Up_Time", WakeUpStart);
				OneWake.put("Wake_Up_Duration", WakeUpDuration);
				OneWake.put("Wake_Up_Number", SleepNumber);
				Daily_Graph_WakeSleep.add(OneWake);	
			}
				
			//A sleep still going on at the last minute of the range is dropped.
			if ((data.get(data.size()-1).getSleepStatus())&&(Calculator_DailyMinute3 == (48*60)+1)){
					for (int i = Daily_Graph_DeepSleep.size() -1; i >=0; i--){
						if (Daily_Graph_DeepSleep.get(i).get("Deep_Sleep_Number").equals(SleepNumber)) Daily_Graph_DeepSleep.remove(i);	
					}
					for (int i = Daily_Graph_LightSleep.size() -1; i >=0; i--){
						if (Daily_Graph_LightSleep.get(i).get("Ligh_Sleep_Number").equals(SleepNumber)) Daily_Graph_LightSleep.remove(i);	
					}
					for (int i = Daily_Graph_WakeSleep.size() -1; i >=0; i--){
						if (Daily_Graph_WakeSleep.get(i).get("Wake_Up_Number").equals(SleepNumber)) Daily_Graph_WakeSleep.remove(i);	
					}
					
					if (Daily_Graph_DeepSleep.size() != 0){
						int Total_GraphTime = (Integer) Daily_Graph_DeepSleep.get(Daily_Graph_DeepSleep.size()-1).get("Deep_Sleep_Time")
								+ (Integer) Daily_Graph_DeepSleep.get(Daily_Graph_DeepSleep.size()-1).get("Deep_Sleep_Duration");
					}
			}


			
				// The running counters are thrown away here and the totals are rebuilt from the
				// saved segments only. Inside the loop, SleepTime matters only as the gate for the
				// 2- and 10-minute checks.
				DeepSleepTime = 0; LightSleepTime = 0; WakeUpTime = 0;
				for (int i = Daily_Graph_DeepSleep.size() -1; i >=0; i--) 	DeepSleepTime +=  (Integer) Daily_Graph_DeepSleep.get(i).get("Deep_Sleep_Duration");
				for (int i = Daily_Graph_LightSleep.size() -1; i >=0; i--) 	LightSleepTime +=  (Integer) Daily_Graph_LightSleep.get(i).get("Ligh_Sleep_Duration");
				for (int i = Daily_Graph_WakeSleep.size() -1; i >=0; i--) 	WakeUpTime +=  (Integer) Daily_Graph_WakeSleep.get(i).get("Wake_Up_Duration");
				//Correct Deep-Light-Wake
				DeepSleepTime = DeepSleepTime -LightSleepTime -WakeUpTime;
				SleepTime = DeepSleepTime + LightSleepTime + WakeUpTime;
			
			//Sleep time
			return String.valueOf(SleepTime)+"_"
					+DeepSleepTime+"-"+LightSleepTime+"="+WakeUpTime;
		}else{

			return "Fail";
		}
	}
	public ArrayList<Data_Daily> getWBSyncData(){
		ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
		ArrayList<Data_Daily> SearchSet = new ArrayList<Data_Daily>();
		//Check Tracker
		String key = Prefs.getString("Setting_User_Unique_Code", "---");
		// Refill_ActivityTracker runs before the query, so rows it writes are included in this
		// read.
		Refill_ActivityTracker(key);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query( "wb_daily", new String[] { "id","WB_ID","data_date",
				"distance","step","calories","deep_time","light_time","wake_time","active_time",
				"ordering","unique_code","manual","update_time","sync","edit"
				}, "data_date Like ? AND sync LIKE ? ",new String[]{"%","0"}, null, null, null);
		if (cursor.moveToFirst()){
			while (!cursor.isAfterLast()){
				Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),
						cursor.getInt(7),cursor.getInt(8),cursor.getInt(9)); 
				onedata.setDeviceID(cursor.getString(1));
				onedata.SetPrimaryKey(cursor.getString(11));
				SearchSet.add(onedata);
				cursor.moveToNext();
			}
		}

		for (Data_Daily oneData : SearchSet){
			// With counter -1, only the base minute table of each date is attached.
			oneData.SetSecondData(MinuteReadDataTableName(null, oneData.getDate(), true,-1));
			Log.d("DebugMessage", "Check Date and size: "+ oneData.getDate()+"  "+oneData.getSecondData().size());
			Dataset.add(oneData);
		}
		cursor.close(); 	
		return Dataset;
	}

	public ArrayList<Data_Daily> getAnalogSyncData(){
		ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
		ArrayList<Data_Daily> SearchSet = new ArrayList<Data_Daily>();
		//Check Tracker
		String key = Prefs.getString("Setting_User_Unique_Code", "---");
		Refill_AnalogWatch(key);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query( "Analog_daily_data", new String[] { "id","WB_ID","data_date",
				"distance","step","calories","deep_time","light_time","wake_time","active_time",
				"ordering","unique_code","manual","update_time","sync","edit"
				}, "data_date Like ? AND sync LIKE ? ",new String[]{"%","0"}, null, null, null);
		if (cursor.moveToFirst()){
			while (!cursor.isAfterLast()){
				Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),
						cursor.getInt(7),cursor.getInt(8),cursor.getInt(9)); 
				onedata.setDeviceID(cursor.getString(1));
				onedata.SetPrimaryKey(cursor.getString(11));
				//A further row for a date already collected is handed to SyncFinishAnalogData
				boolean checking = false;
				// The first row per date is kept and later rows for the same date go to
				// SyncFinishAnalogData, so row order decides which one is sent.
				for (int i = 0; i < SearchSet.size(); i++){
					if (cursor.getString(2).equals(SearchSet.get(i).getDate())){
						checking = true;
					}
				}
				if (checking){
					SyncFinishAnalogData(onedata);
				}else{
					SearchSet.add(onedata);
				}
				cursor.moveToNext();
			}
		}

		for (Data_Daily oneData : SearchSet){
			oneData.SetSecondData(Analog_MinuteReadDataTableName(null, oneData.getDate(), true,-1));
			Dataset.add(oneData);
		}
		cursor.close(); 	
		return Dataset;
	}


}
