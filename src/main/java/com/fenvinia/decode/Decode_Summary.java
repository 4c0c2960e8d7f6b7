/*
 * Turns a raw summary packet into a Data_Summary. isValidate accepts only a header with byte 1
 * equal to 0x08 and byte 0 equal to 0x14 or 0x15, and notRollover singles out 0x15. decode and
 * decode_HR_model read the same offsets for the daily count and pointer, the minute total and
 * pointer, the reset count and the reset time and date. The HR variant instead takes the session
 * total from bytes 23–24, a 15-bit session pointer plus a flag from bytes 8–9, and byte 7 as the
 * workout total. Nothing checks the array length, so a short array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.fenvinia.decode;

import android.util.Log;

import com.fenvinia.data.Data_Summary;

public class Decode_Summary {
	
	/**
	 * Kept by reference, not copied, so later changes the caller makes to the array show up in
	 * later decode calls.
	 */
	private byte[] RawData;

	public Decode_Summary(byte[] Raw) {
		RawData = Raw;
	}
	
	/**
	 * Reads only indexes 0 and 1, so callers can check this before decoding without touching the
	 * rest of the packet.
	 */
	public boolean isValidate(){
		if((RawData[1] == 0x08 && RawData[0] == 0x14) || (RawData[1] == 0x08 && RawData[0] == 0x15))
			return true;
		else
			return false;
	}
	
	/**
	 * A 0x14 packet passes isValidate but returns false here.
	 */
	public boolean notRollover(){		
		if(RawData[1] == 0x08 && RawData[0] == 0x15)
			return true;
		else 
			return false;
	}
	
	public Data_Summary decode(){
		
		//Step.1 says total, 3B
		int TotalDaily = (int)(RawData[4]&0xff); //1~255
		int TotalSession =  (int)(RawData[7]&0xff); //1~255
		int TotalMinute = 0; //2~65535
		TotalMinute = TotalMinute + (int)(RawData[10]&0xff); //lower byte
		// Multi-byte values are little-endian: for example, byte 10 = 0x2C and byte 11 = 0x01 give
		// 44 + 256 = 300.
		TotalMinute = TotalMinute + (((int)(RawData[11]&0xff)) << 8); //upper byte
		
		//Step.2 say pointer, 3B
		int PointerDaily = (int)(RawData[5]&0xff); //1~255
		int PointerSession =  (int)(RawData[8]&0xff); //1~255
		int PointerMinute = 0; //2~65535
		PointerMinute = PointerMinute + (int)(RawData[12]&0xff); //lower byte
		PointerMinute = PointerMinute + (((int)(RawData[13]&0xff)) << 8); //upper byte
		
		//Step.3 sound Reset Times. 1B
		int ResetTime = (int)(RawData[22]&0xff);
		
		//Step.4 Data Reset recently, 6B
		String Latest_Time = 
				((int)(RawData[18]&0xff) < 10? "0"+String.valueOf(RawData[18]&0xff) : String.valueOf(RawData[18]&0xff))+":"+
				((int)(RawData[17]&0xff) < 10? "0"+String.valueOf(RawData[17]&0xff) : String.valueOf(RawData[17]&0xff))+":"+
				((int)(RawData[16]&0xff) < 10? "0"+String.valueOf(RawData[16]&0xff) : String.valueOf(RawData[16]&0xff));
		//yy-mm-dd
		String Latest_Date = 
				((int)(RawData[21]&0xff) < 10? "0"+String.valueOf(RawData[21]&0xff) : String.valueOf(RawData[21]&0xff))+"-"+
				((int)(RawData[20]&0xff) < 10? "0"+String.valueOf(RawData[20]&0xff) : String.valueOf(RawData[20]&0xff))+"-"+
				((int)(RawData[19]&0xff) < 10? "0"+String.valueOf(RawData[19]&0xff) : String.valueOf(RawData[19]&0xff));
		
		Data_Summary รายการข้อมูล = new Data_Summary(
				  ResetTime, //int
				  TotalDaily, //int
				  TotalSession, //int
				  TotalMinute, //int
				  PointerDaily, //int
				  PointerSession, //int
				  PointerMinute, //int
				  Latest_Time, //string
				  Latest_Date); //string
		return  รายการข้อมูล;	
	}
	

	public Data_Summary decode_HR_model(){
			
		//Step.1 says total, 3B
		int TotalDaily = (int)(RawData[4]&0xff); //1B
		// Unlike decode, the session total is two bytes from 23–24, and byte 7 becomes
		// TotalWorkout instead.
		int TotalSession = ((int)(RawData[24]&0xff) << 8) + ((int)(RawData[23]&0xff)); //2B
		int TotalMinute = ((int)(RawData[11]&0xff) << 8) + ((int)(RawData[10]&0xff)); //2B
		
		//Step.2 says pointer, 3B
		int PointerDaily = (int)(RawData[5]&0xff); //1B
		int TotalWorkout =  (int)(RawData[7]&0xff); //1B
		// The top bit of byte 9 is a flag, and the next line masks it off: byte 9 = 0x81 and byte
		// 8 = 0x05 give Checking true and pointer (1 << 8) + 5 = 261.
		boolean Checking = ((int)(RawData[9]&0xff)) < 128 ? false : true;
		int PointerSession=  (((int)(RawData[9]&0xff)&0x7f) << 8) + (int)(RawData[8]&0xff); //2B
		Log.d("DebugMessage", "Total|Pointer|Checking:"+TotalSession+"|"+PointerSession+"|"+Checking);
		int PointerMinute = ((int)(RawData[13]&0xff) << 8) + (int)(RawData[12]&0xff); //2B
		
		//Step.3 sound Reset Times. 1B
		int ResetTime = (int)(RawData[22]&0xff);
		
		//Step.4 Data Reset recently, 6B
		String Latest_Time = 
				((int)(RawData[18]&0xff) < 10? "0"+String.valueOf(RawData[18]&0xff) : String.valueOf(RawData[18]&0xff))+":"+
				((int)(RawData[17]&0xff) < 10? "0"+String.valueOf(RawData[17]&0xff) : String.valueOf(RawData[17]&0xff))+":"+
				((int)(RawData[16]&0xff) < 10? "0"+String.valueOf(RawData[16]&0xff) : String.valueOf(RawData[16]&0xff));
		//yy-mm-dd
		String Latest_Date = 
				((int)(RawData[21]&0xff) < 10? "0"+String.valueOf(RawData[21]&0xff) : String.valueOf(RawData[21]&0xff))+"-"+
				((int)(RawData[20]&0xff) < 10? "0"+String.valueOf(RawData[20]&0xff) : String.valueOf(RawData[20]&0xff))+"-"+
				((int)(RawData[19]&0xff) < 10? "0"+String.valueOf(RawData[19]&0xff) : String.valueOf(RawData[19]&0xff));
		
		Data_Summary รายการข้อมูล = new Data_Summary(
				  ResetTime, //int
				  TotalDaily, //int
				  TotalSession, //int
				  TotalMinute, //int
				  PointerDaily, //int
				  PointerSession, //int
				  PointerMinute, //int
				  Latest_Time, //string
				  Latest_Date); //string
		// The constructor takes nine values, so the two HR-only values are set after construction.
		รายการข้อมูล.setCheckingHR(Checking);
		รายการข้อมูล.setTotalWorkout(TotalWorkout);
		return  รายการข้อมูล;	
	}
	
}
