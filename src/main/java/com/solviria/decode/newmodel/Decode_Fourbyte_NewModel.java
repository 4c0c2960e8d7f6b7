/*
 * Expands lists of 4-byte words into per-minute Data_Fourbyte records, then gives each record a
 * start time by counting back one minute per record. DataProcess decodes one word into either one
 * sleep, type 1 or type 0 record, or several copies of the last record already in TransData when
 * the word is a repeat. decode stamps the whole list back from the given time. decodeReset caps
 * the list at 10080 records and splits it into segments from reset entries, each segment counted
 * back from its own reset date and time. Both methods change the Calendar passed in, since they
 * work on it directly.
 */
package com.solviria.decode.newmodel;

import android.util.Log;

import com.solviria.data.Data_Fourbyte;
import com.solviria.ulity.BitOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Decode_Fourbyte_NewModel {
	/**
	 * Each array is read in 4-byte steps, so its length must be a multiple of 4.
	 */
	private ArrayList<byte[]> Rawdata;
	/**
	 * Rebuilt by each decode call and read by DataProcess for repeat words, so a repeat word needs
	 * at least one earlier record here or get(-1) throws.
	 */
	private ArrayList<Data_Fourbyte> TransData;
	private boolean RepeatTimeOF;
	public Decode_Fourbyte_NewModel(ArrayList<byte[]> data){
		Rawdata = data;
		RepeatTimeOF = false;
	}
	/**
	 * DateTimeSet maps need the keys Data_Reset_Date, Data_Reset_Time and
	 * Data_Reset_Minute_Pointer; the last entry times the newest records.
	 */
	public ArrayList<Data_Fourbyte> decodeReset(ArrayList<HashMap<String, Object>> DateTimeSet, Calendar SummaryTime){
		Calendar ReceivedTime = Calendar.getInstance();
		// ReceivedTime becomes the caller's Calendar, so zeroing seconds and stepping back minutes
		// below change SummaryTime itself.
		ReceivedTime = SummaryTime;
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		ReceivedTime.set(Calendar.SECOND, 0);
		ReceivedTime.set(Calendar.MILLISECOND, 0);
		TransData = new ArrayList<Data_Fourbyte>();
		ArrayList<Data_Fourbyte> OneSet;
		for(int i=0;i<Rawdata.size();i++){
			for(int j=0;j<Rawdata.get(i).length;j+=4){
				byte[] fourbyte = new byte[4];
				for(int k=0;k<fourbyte.length;k++){
					fourbyte[k] = Rawdata.get(i)[k+j];
				}
				OneSet = DataProcess(fourbyte);
				// The cap is checked after decoding a word but before adding it; the inner break
				// at 10080 only leaves the copy loop, and the outer checks then end both loops.
				if(RepeatTimeOF||TransData.size()>=10080)
					break;
				for(int m=0;m<OneSet.size();m++){
					TransData.add(OneSet.get(m));
					if(TransData.size()>=10080)
						break;// 10080 = minutes in one week
				}
			}
			if(RepeatTimeOF)
				break;
			if(TransData.size()>=10080)
				break;
		}
		
		int RawSize = TransData.size()-1;
		// Walking backward keeps remove(i) from shifting entries not yet visited; entries 0 and 1
		// are never removed.
		for(int i=(DateTimeSet.size()-1);i>1;i--){
			if(((String) DateTimeSet.get(i).get("Data_Reset_Date")).contains("14-01-01")||	
				((String) DateTimeSet.get(i).get("Data_Reset_Date")).contains("00-00-00")){
				DateTimeSet.remove(i);
			}
		}
		
		Calendar current = Calendar.getInstance();
		
		int SepData;
		Log.d("DebugMessage","Check size is : "+DateTimeSet.size());
		// Each entry from the last down to index 1 owns one segment; entry 0 only supplies the
		// previous pointer.
		for(int i=(DateTimeSet.size()-1);i>=1;i--){
			
			int New_Time = (Integer) DateTimeSet.get(i).get("Data_Reset_Minute_Pointer");
			int Old_Time = (Integer) DateTimeSet.get(i-1).get("Data_Reset_Minute_Pointer");
			if(DateTimeSet.size()<=2){
				SepData = TransData.size();
			}else{
				// Pointers wrap at 10080; old 10000 and new 50 give (10080-10000)+50 = 130
				// records.
				if(New_Time>=Old_Time)
					SepData =  New_Time-Old_Time;
				else
					SepData = (10080-Old_Time)+ New_Time;
			}

			// A parse failure is swallowed, so ReceivedTime keeps going from where the previous
			// segment's countdown stopped.
			try {
				ReceivedTime.setTime(sdf.parse(	(String) DateTimeSet.get(i).get("Data_Reset_Date")+" "+
										(String) DateTimeSet.get(i).get("Data_Reset_Time")));
			} catch (Exception e) {}
			
			Log.d("DebugMessage","Check SepData Size: "+SepData);
			// With RawSize 99, SepData 3 and a reset time of 10:00, records 99, 98, 97 get 10:00,
			// 09:59, 09:58.
			for(int k = 0;k<SepData;k++){
				if(((RawSize)-k)>=0){
					TransData.get((RawSize)-k).setStartTime(ReceivedTime.getTimeInMillis());
					current.setTimeInMillis(ReceivedTime.getTimeInMillis());
					ReceivedTime.add(Calendar.MINUTE, -1);
				}
				else
					break;
			}
			// Moves the end point before this segment for the next older entry; once negative,
			// later segments stamp nothing.
			RawSize -= SepData;
		}
		return TransData;
	}
	/**
	 * No cap or reset split: the last record gets SummaryTime with seconds zeroed and each earlier
	 * one a minute less.
	 */
	public ArrayList<Data_Fourbyte> decode(Calendar SummaryTime) throws Exception{
		Calendar ReceivedTime = Calendar.getInstance();
		ReceivedTime = SummaryTime;
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		ReceivedTime.set(Calendar.SECOND, 0);
		ReceivedTime.set(Calendar.MILLISECOND, 0);
		TransData = new ArrayList<Data_Fourbyte>();
		ArrayList<Data_Fourbyte> OneSet;
		for(int i=0;i<Rawdata.size();i++){
			for(int j=0;j<Rawdata.get(i).length;j+=4){
				byte[] fourbyte = new byte[4];
				for(int k=0;k<fourbyte.length;k++){
					fourbyte[k] = Rawdata.get(i)[k+j];
				}
				OneSet = DataProcess(fourbyte);
				for(int m=0;m<OneSet.size();m++){
					TransData.add(OneSet.get(m));
				}
			}
		}
		
		sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Calendar current = Calendar.getInstance();
		for(int i=(TransData.size()-1);i>=0;i--){
			TransData.get(i).setStartTime(ReceivedTime.getTimeInMillis());
			current.setTimeInMillis(ReceivedTime.getTimeInMillis());
			ReceivedTime.add(Calendar.MINUTE, -1);
		}
		return TransData;
	}
	private ArrayList<Data_Fourbyte> DataProcess(byte[] Raw){
		ArrayList<Data_Fourbyte> OneSet;
		boolean Repeat;
		// First bit set: repeat the previous record
		if(BitOperation.CheckBit(Raw[0], 0).equals("1"))
			Repeat = true;
		else
			Repeat = false;
		
		if(Repeat){
			// A count of 10080 or more is logged and gives an empty set; otherwise every copy
			// clones the same last record of TransData, without its first-time-of-day flag.
			int RepeatTimes = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 31, 1));
			OneSet = new ArrayList<Data_Fourbyte>();
			if(RepeatTimes<10080){
				for(int i=0;i<RepeatTimes;i++){
					if(RepeatTimes<10080){
						Data_Fourbyte processed = 
								new Data_Fourbyte(	TransData.get(TransData.size()-1).getType(), 
													TransData.get(TransData.size()-1).getDistance(), 
													TransData.get(TransData.size()-1).getStep_or_Move(), 
													TransData.get(TransData.size()-1).getCalories(), 
													TransData.get(TransData.size()-1).getSleepStatus(),
													TransData.get(TransData.size()-1).getActiveStatus());
						OneSet.add(processed);
					}
				}
			}else{
				Log.d("DebugMessage","Repeat Wrong");
			}
					
		}else{
			boolean Sleep, Active;
			// Sleep flag
			if(BitOperation.CheckBit(Raw[2], 0).equals("1"))
				Sleep = true;
			else
				Sleep = false;
			// Active is read for every non-repeat word but is used only by type 0 records.
			if(BitOperation.CheckBit(Raw[1], 7).equals("1"))
				Active = true;
			else
				Active = false;
			// Sleep records keep type 0, distance 0 and active false, storing the move value in
			// the step slot.
			if(Sleep){
				int FirstData = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 15));
				int Calories =  BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 14, 3));
				int Move = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 31, 23));
				Data_Fourbyte processed = new Data_Fourbyte(0, 0, Move, Calories, Sleep,false);
				if(FirstData==1)
					processed.setFirstTimeOfDay(true);
				else
					processed.setFirstTimeOfDay(false);
				OneSet = new ArrayList<Data_Fourbyte>();
				OneSet.add(processed);
			}
			else{
				// Non-sleep record: type 1 carries calories only, type 0 carries distance, calories and steps
				int Type = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 1, 1));
				if(Type==1){
					int FirstData = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 2));
					int Distance =  BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 14, 3));
					int Calories =  BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 31, 17));
					// Calories above 500 are replaced by 100; 750 becomes 100, 500 stays.
					if(Calories > 500){
						Calories = 100;
					}
					Data_Fourbyte processed = new Data_Fourbyte(Type, 0, 0, Calories, Sleep,false);
					if(FirstData==1)
						processed.setFirstTimeOfDay(true);
					else
						processed.setFirstTimeOfDay(false);
					OneSet = new ArrayList<Data_Fourbyte>();
					OneSet.add(processed);
				}
				else{
					int FirstData = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 2));
					int Distance =  BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 14, 3));
					int Calories =  BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 22, 17));
					int Step = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 31, 23));
					if(Step==0)
						Active = false;
					// Calories are scaled by 100, so a field of 12 is stored as 1200, and active
					// is forced off when Step is 0.
					Data_Fourbyte processed = new Data_Fourbyte(Type, Distance, Step, Calories*100, Sleep,Active);
					if(FirstData==1)
						processed.setFirstTimeOfDay(true);
					else
						processed.setFirstTimeOfDay(false);
					OneSet = new ArrayList<Data_Fourbyte>();
					OneSet.add(processed);
				}
			}
		}
		
		return OneSet;
	}
}
