package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.data.Data_Summary;
import com.solviria.data.DatabaseHandler;
import com.solviria.decode.newmodel.Decode_Daily_NewModel;
import com.solviria.decode.newmodel.Decode_Fourbyte_NewModel;
import com.solviria.decode.newmodel.Decode_Summary_NewModel;
import com.solviria.ulity.SummaryDataSeperator;
import com.solviria.watchcommand.WatchCommand;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class Watch_SDK extends Service{
	
	public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;
	// This is a shared step counter. 1 means the summary was requested, the reset handler goes on
	// only from 2, 3 means minute data was requested, and 4 means daily data was requested.
	private static int PointerAddress = 0;
	
	private String ConAdd;
	private int DailyCounter;
	private SharedPreferences Prefs;
	private Data_Summary ReadSummary;
	private SummaryDataSeperator SummaryPacket;
	private DatabaseHandler db;
	
	private ArrayList<Data_Fourbyte> Minutedata = new ArrayList<Data_Fourbyte>();
	private ArrayList<Data_Daily> DailyData = new ArrayList<Data_Daily>();
	
	private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();

	private boolean WatchReset = false;
	
	private void NewDecodeResetData(String data){
		ReceivedData_Reset.add(data);
		if(data.startsWith("FF FF")){			
			WriteDownActionLog("Reset Summary Get");
			byte[] Rawdata = new byte[32];
			int Rawcounter = 0;

			int PointerArrayList = 0;
			// The first packet skips 4 leading bytes (offset 12) and continuation packets skip 2
			// (offset 6). Each step of 3 moves past one byte and its separator.
			while(PointerArrayList + 12 < ReceivedData_Reset.get(0).length() - 1 && Rawcounter < Rawdata.length){
				String hexstring = ReceivedData_Reset.get(0).charAt(PointerArrayList + 12) + "" + ReceivedData_Reset.get(0).charAt(PointerArrayList + 13);
				int ConvertNumber = Integer.parseInt(hexstring,16);
				Rawdata[Rawcounter] = (byte)ConvertNumber;
				Rawcounter = Rawcounter + 1;
				PointerArrayList = PointerArrayList + 3;
			}
			
			PointerArrayList = 0;
			// Here the bound is length−1 instead of length−2, so every byte from byte 2 on is
			// copied, up to 32 bytes in total.
			while(PointerArrayList + 6 < ReceivedData_Reset.get(1).length() - 1 && Rawcounter < Rawdata.length){
				String hexstring = ReceivedData_Reset.get(1).charAt(PointerArrayList + 6) + "" + ReceivedData_Reset.get(1).charAt(PointerArrayList + 7);
				int ConvertNumber = Integer.parseInt(hexstring,16);
				Rawdata[Rawcounter] = (byte)ConvertNumber;
				Rawcounter = Rawcounter + 1;
				if(Rawcounter == 32){
					break;
				}
				PointerArrayList = PointerArrayList + 3;
			}
			
			// This flag makes the minute decoder use decodeReset with the saved reset rows.
			WatchReset = true;	

			Decode_Summary_NewModel decodeSummaryNew = new Decode_Summary_NewModel(Rawdata);
			
			Data_Summary NewSummary = decodeSummaryNew.decode();
			
			SimpleDateFormat sdfDate = new SimpleDateFormat("yy-MM-dd");	  
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
			Calendar CurrentTime = Calendar.getInstance();
			
			// Seconds are zeroed so that the stored time lands on a whole minute, the unit the
			// minute counts use.
			CurrentTime.set(Calendar.SECOND, 0);
			
			NewSummary.setLatesDate(sdfDate.format(CurrentTime.getTime()));
			NewSummary.setLatestTime(sdfTime.format(CurrentTime.getTime()));
			
			SummaryPacket.SaveDateTime(NewSummary.getLatestDate(), NewSummary.getLatestTime(), NewSummary.getPointerMinute());
			
			NewSummary.setUUID(this.ConAdd);
			
			Data_Summary OldSummary = db.SummaryReadData(ConAdd);
			
			SimpleDateFormat Restore_sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			
			Calendar Old_summary_date = Calendar.getInstance();
			if(OldSummary == null){
				// A missing stored summary becomes pointer 0 at "13-01-01 00:00:00". That is more
				// than a day in the past, so the one-day branch is taken.
				OldSummary = new Data_Summary(0, 0, 0, 0, 0, 0, 0, "00:00:00", "13-01-01");
			}

			ArrayList<HashMap<String,Object>> AllSavedSummary = SummaryPacket.getDataTime();
			
			try {
				Old_summary_date.setTime(Restore_sdf.parse(OldSummary.getLatestDate() + " " + OldSummary.getLatestTime()));
			} catch (Exception e1) {
				mBluetoothLeService.disconnect();
				return;
			}
			
			Calendar Check_Old_summary_date = Calendar.getInstance();
			try {
				// Row 0 is only parsed to check it. A parse failure here ends the connection.
				Check_Old_summary_date.setTime(Restore_sdf.parse((String)AllSavedSummary.get(0).get("Data_Reset_Date") + " " + (String)AllSavedSummary.get(0).get("Data_Reset_Time")));
			} catch (Exception e) {
				mBluetoothLeService.disconnect();
				return;
			}
			
			if(SummaryPacket.getRowOver() == true){
				try {
					Check_Old_summary_date.setTime(Restore_sdf.parse((String)AllSavedSummary.get(1).get("Data_Reset_Date") + " " + (String)AllSavedSummary.get(1).get("Data_Reset_Time")));
				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					return;
				}
				
				// If the stored summary is older than saved row 1, row 1's date, time and minute
				// pointer become the baseline. Otherwise RowOver is cleared, so only plain pointer
				// math is used below.
				if(Old_summary_date.getTimeInMillis() < Check_Old_summary_date.getTimeInMillis()){
					OldSummary.setLatesDate((String) AllSavedSummary.get(1).get("Data_Reset_Date"));
					OldSummary.setLatestTime((String) AllSavedSummary.get(1).get("Data_Reset_Time"));
					OldSummary.setPointerMinute((Integer) AllSavedSummary.get(1).get("Data_Reset_Minute_Pointer"));
				}else{
					SummaryPacket.setRowOver(false);
				}
			}

			Calendar Old_Date = Calendar.getInstance();
			Calendar New_Date = Calendar.getInstance();
			
			SimpleDateFormat sdfc = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			
			try {
				Old_Date.setTime(sdfc.parse(OldSummary.getLatestDate() + " " + OldSummary.getLatestTime()));
				New_Date.setTime(sdfc.parse(NewSummary.getLatestDate() + " " + NewSummary.getLatestTime()));
			} catch (Exception e) {
			}
			
			int NumberOfMDataGet=10080;
			
			// 1000*60*60*24 = 86,400,000 ms, one day, which still fits in an int. If the parse
			// above failed, both calendars hold the current time and this branch is skipped.
			if(New_Date.getTimeInMillis()-Old_Date.getTimeInMillis() >= (1000*60*60*24)){
				if(NewSummary.getTotalMinute() < 10080){
					if(NewSummary.getPointerMinute() >= OldSummary.getPointerMinute()){
						NumberOfMDataGet = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
					}else{
						// The minute pointer wraps at 10080 (7 × 24 × 60). For example, old
						// pointer 10000 and new pointer 50 give 10080 − 10000 + 50 = 130 minutes.
						NumberOfMDataGet = 10080-OldSummary.getPointerMinute()+NewSummary.getPointerMinute();
					}
					
					if(SummaryPacket.getRowOver() == true){
						// With RowOver set, the wrap formula is used even when the new pointer is
						// ahead.
						NumberOfMDataGet = 10080-OldSummary.getPointerMinute()+NewSummary.getPointerMinute();
					}		
				}else{
					NumberOfMDataGet = 10080;
					
					if(SummaryPacket.getRowOver() == true){
						if(NewSummary.getPointerMinute() > OldSummary.getPointerMinute()){
							NumberOfMDataGet = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
						}else{
							NumberOfMDataGet = 10080-OldSummary.getPointerMinute()+NewSummary.getPointerMinute();
						}
					}
				}
			}else{
				if(NewSummary.getPointerMinute() >= OldSummary.getPointerMinute()){
					NumberOfMDataGet = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
				}else{
					NumberOfMDataGet = 10080-OldSummary.getPointerMinute()+NewSummary.getPointerMinute();
				}
	
				long Temp = 0;
				
				@SuppressLint("SimpleDateFormat")
				SimpleDateFormat yyhh = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		
				try {
					Old_Date.setTime(yyhh.parse(OldSummary.getLatestDate() + " " + OldSummary.getLatestTime()));
					New_Date.setTime(yyhh.parse(NewSummary.getLatestDate() + " " + NewSummary.getLatestTime()));
					Temp = Math.abs(New_Date.getTimeInMillis()-Old_Date.getTimeInMillis()) / (1000*60); 
				} catch (Exception e) {
					// 20000 is above 10080, so when parsing fails the pointer-based count is never
					// capped.
					Temp = 20000;
				}
				
				// The pointer count is checked against the minutes that really passed. If it is
				// one short it is raised to the elapsed count, and if it is larger it is capped.
				// For example, a count of 61 with clocks 60 minutes apart becomes 60.
				if(NumberOfMDataGet + 1 == (Temp)){
					NumberOfMDataGet = (int) Temp;
				}else if(NumberOfMDataGet > Temp){
					NumberOfMDataGet = (int) Temp;
				}
			}
			
			NewSummary.getTotalDaily();
			NewSummary.getTotalSession();
			
			ReadSummary = NewSummary;
			
			SummaryPacket.SaveDateTime(NewSummary.getLatestDate(), NewSummary.getLatestTime(), NewSummary.getPointerMinute());

			// This runs after SaveDateTime, so only the in-memory summary is moved to the current
			// time. The saved row keeps its date.
			if(NewSummary.getLatestDate().startsWith("13")){
				SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");	  
				Calendar currenttime = Calendar.getInstance();
				NewSummary.setLatesDate(sdf.format(currenttime.getTime()));
				
				SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss"); 
				NewSummary.setLatestTime(sdf1.format(currenttime.getTime()));
			}
			
			// The value is copied into a final local so the Runnable below can capture it.
			final int minuteCounter = NumberOfMDataGet;
	
			// At most 23 daily records are requested.
			DailyCounter = (NewSummary.getTotalDaily() < 23 ? NewSummary.getTotalDaily() : 23);
			
			long currentTime = Calendar.getInstance().getTimeInMillis();
			long EndTime = currentTime%(1000*60);
			
			Log.d("DebugMessage","B");
			
			Handler hander = new Handler();
			hander.postDelayed(new Runnable() {
	             public void run() {
	            	 if (!Prefs.getBoolean("Firmware_Update_Go", false)){
	 					// This step only goes ahead from state 2. Any other state means the
	 					// sequence moved on or restarted, so the link is dropped.
	 					if(PointerAddress == 2){
	 						PointerAddress = 3;
	 						SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(minuteCounter));

	 						// With zero minutes there is no minute data to wait for, so saving
	 						// happens right away.
	 						if(minuteCounter == 0){
	 							SaveAllDataToDataBase();
	 						}
	 					}else{
	 						mBluetoothLeService.disconnect();
	 					}
	 					Log.d("DebugMessage","Minute Command Get " + minuteCounter);
	 				}
	             }} , 500);

		}
	}
	
	private void NewDecode_MinuteData(String data){
		ReceivedData_Minute.add(data);
		WriteDownActionLog("Minute Data Get: " + data);
		if(data.startsWith("FF FF")){
			
			// A response with this header and exactly three packets is not decoded as minute data.
			// All buffers are cleared and the summary is requested again from state 1.
			if(ReceivedData_Minute.get(0).startsWith("01 00 20 00 14 08") && ReceivedData_Minute.size() == 3){
				PointerAddress = 1;
				ReceivedData_Summary = new ArrayList<String>();
				ReceivedData_Reset = new ArrayList<String>();
				ReceivedData_Minute = new ArrayList<String>();
				ReceivedData_Daily = new ArrayList<String>();
				SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
				return;
			}
			
			Log.d("DebugMessage","Check minute data raw size: " +ReceivedData_Minute.size());
			
			// The first packet must start with 01 or FF; anything else ends the connection.
			if(ReceivedData_Minute.get(0).startsWith("01") || ReceivedData_Minute.get(0).startsWith("FF")){
				
			}else{
				Log.d("DebugMessage","Minute Data Disconnect!");
				mBluetoothLeService.disconnect();
				return;
			}
			
			// 40320 is 4 × 10080, the largest minute count ever requested. Copying stops at this
			// size, so extra packets are dropped.
			byte[] Rawdata = new byte[40320];
			int Rawcounter = 0;
			int PointerArrayList = 0;

			//Load the Minute packet's raw data
			while(PointerArrayList + 12 < ReceivedData_Minute.get(0).length() && Rawcounter < Rawdata.length){
				String hexstring = ReceivedData_Minute.get(0).charAt(PointerArrayList + 12) + "" + ReceivedData_Minute.get(0).charAt(PointerArrayList + 13);
				int ConvertNumber = Integer.parseInt(hexstring,16);
				Rawdata[Rawcounter] = (byte)ConvertNumber;
				Rawcounter = Rawcounter + 1;
				PointerArrayList = PointerArrayList + 3;
			}

			for(int j=1;j<ReceivedData_Minute.size();j++){
				PointerArrayList = 0;
				// With bytes written as two hex digits and a space, a 20-byte packet is 59 chars
				// long. Here P+6 < 57 stops at byte 18, so the last byte of each continuation
				// packet is not copied.
				while(PointerArrayList + 6 < ReceivedData_Minute.get(j).length()-2 && Rawcounter < Rawdata.length){
					String hexstring = ReceivedData_Minute.get(j).charAt(PointerArrayList + 6) + "" + ReceivedData_Minute.get(j).charAt(PointerArrayList + 7);
					int ConvertNumber = Integer.parseInt(hexstring,16);
					Rawdata[Rawcounter] = (byte)ConvertNumber;
					Rawcounter = Rawcounter + 1;
					PointerArrayList = PointerArrayList + 3;
				}
			}
			
			// The copy is trimmed to the filled length so the decoder never sees trailing zero
			// bytes.
			byte[] Fixsize = new byte[Rawcounter];
			
			for(int i=0;i<Rawcounter;i++){
				Fixsize[i] = Rawdata[i];
			}
		
			ArrayList<byte[]> MinuteRawData = new ArrayList<byte[]>();
			MinuteRawData.add(Fixsize);
			Decode_Fourbyte_NewModel DecodeFunc = new Decode_Fourbyte_NewModel(MinuteRawData);
			
			//Set the latest sync time to current starting time for decoding need
			try{
				SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		    	Calendar CurrentT = Calendar.getInstance();
		    	// The start time comes from ReadSummary, which the reset handler sets. If it is
		    	// null or unparseable, the exception below disconnects.
		    	CurrentT.setTime(sdf.parse(ReadSummary.getLatestDate() + " " + ReadSummary.getLatestTime()));
		    	    	
		    	Log.d("DebugMessage","Start Minute Data Decode! Reset?"+ WatchReset);
		    	
		    	if(WatchReset){
		    		//Reset Decode is a decoding function that include the reset case if watch have been reset before
		    		Minutedata = DecodeFunc.decodeReset(SummaryPacket.getDataTime(), CurrentT);
		    		
		    	}else{
		    		//Normal case for decoding the minute packet 
		    		Minutedata = DecodeFunc.decode(CurrentT);
		    	}
			}catch(Exception e){
				e.printStackTrace();
				Log.d("DebugMessage","Minute Data Disconnect 2!");
				mBluetoothLeService.disconnect();
				return;
			}	
			
			Log.d("DebugMessage","Check Minute Data Size Decoded: " +Minutedata.size());

			if(DailyCounter != 0 ){
				//Daily counter have some data want to get
				Log.d("DebugMessage", "Have Daily data " + DailyCounter); 
				
				//The timer for giving the time to getting the daily data
				Handler Delay = new Handler();
				Delay.postDelayed(new Runnable() {
			         public void run() {
			        	 if (!Prefs.getBoolean("Firmware_Update_Go", false)){
		 					// Daily data is only requested if the minute step left the state at 3.
		 					if(PointerAddress == 3){
		 						PointerAddress = 4;
		 						SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getDailyData(DailyCounter));
		 					}else{
		 						mBluetoothLeService.disconnect();
		 					}
		 				 }
			         }
				}, 250);
			}else{
				//Do not have the Daily data get
				SaveAllDataToDataBase();
			}
		}
	}

	private void NewDecode_DailyData(String data){
		
		WriteDownActionLog("Daily Data Get");
		
		ReceivedData_Daily.add(data);

		if(data.startsWith("FF FF")){
			
			if(ReceivedData_Daily.get(0).startsWith("01 00 20 00 14 08") && ReceivedData_Daily.size() == 3){
				PointerAddress = 1;
				ReceivedData_Summary = new ArrayList<String>();
				ReceivedData_Reset = new ArrayList<String>();
				ReceivedData_Minute = new ArrayList<String>();
				ReceivedData_Daily = new ArrayList<String>();
				SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
			}
			
			Log.d("DebugMessage","Daily Data");
			
			byte[] Rawdata = new byte[1400];
			int Rawcounter = 0;
			int PointerArrayList = 0;

			
			// A bad hex pair, or overflowing the 1400-byte buffer, which these loops don't check,
			// throws here and ends the connection.
			try{
				while(PointerArrayList + 12 < ReceivedData_Daily.get(0).length()){
					String hexstring = ReceivedData_Daily.get(0).charAt(PointerArrayList + 12) + "" + ReceivedData_Daily.get(0).charAt(PointerArrayList + 13);
					int ConvertNumber = Integer.parseInt(hexstring,16);
					Rawdata[Rawcounter] = (byte)ConvertNumber;
					Rawcounter = Rawcounter + 1;
					PointerArrayList = PointerArrayList + 3;
				}
				
				for(int j=1;j<ReceivedData_Daily.size();j++){
					PointerArrayList = 0;
					while(PointerArrayList + 6 < ReceivedData_Daily.get(j).length()-2){
						String hexstring = ReceivedData_Daily.get(j).charAt(PointerArrayList + 6) + "" + ReceivedData_Daily.get(j).charAt(PointerArrayList + 7);
						int ConvertNumber = Integer.parseInt(hexstring,16);
						Rawdata[Rawcounter] = (byte)ConvertNumber;
						Rawcounter = Rawcounter + 1;
						PointerArrayList = PointerArrayList + 3;
					}
				}
			}catch(Exception e){
				if (mBluetoothLeService != null) {
					mBluetoothLeService.disconnect();
				}
				return;
			}


			byte[] Fixsize = new byte[Rawcounter];
			
			for(int i=0;i<Rawcounter;i++){
				Fixsize[i] = Rawdata[i];
			}
			DailyData = new ArrayList<Data_Daily>();
	
			try{
				Decode_Daily_NewModel DecodeFunc = new Decode_Daily_NewModel(Fixsize);
				DailyData = DecodeFunc.decode();
			}catch(Exception e){
				Log.d("DebugMessage","Daily Data Disconnect!");
				mBluetoothLeService.disconnect();
				return;
			}
			Log.d("DebugMessage","Finish all!!!");
			SaveAllDataToDataBase();
		}
	}
}
