/*
 * Reads a summary buffer: the header check accepts byte 1 equal to 8 with byte 0 equal to 20 or
 * 21, where only 21 means no rollover. decode makes no header check of its own and unpacks the
 * record counts, pointers, reset count and latest time and date into one Data_Summary.
 */
package com.solviria.decode.newmodel;

import com.solviria.data.Data_Summary;

public class Decode_Summary_NewModel {
	private byte[] RawData;
	public Decode_Summary_NewModel(byte[] data){
		RawData = data;
	}
	public boolean isValidate(){
		if((RawData[1] ==8) && (RawData[0] == 20))
			return true;
		else if((RawData[1] ==8) && (RawData[0] == 21))
			return true;
		else
			return false;
	}
	public boolean notRollover(){
		if((RawData[1] ==8) && (RawData[0] == 21))
			return true;
		else	
			return false;
	}
	public Data_Summary decode(){
		int TotalDaily, TotalSession, TotalMinute,
			PointerDaily, PointerSession, PointerMinute,
			ResetTimes;
		String Latest_Time, Latest_Date;
		TotalDaily =  (RawData[4]&0xff);
		TotalSession = (RawData[7]&0xff);
		// 16-bit little-endian; bytes 10 and 11 = 0x60, 0x27 give 10080.
		TotalMinute = ((RawData[11]&0xff)<<8) + (RawData[10]&0xff);
		PointerDaily = (RawData[5]&0xff);
		PointerSession = (RawData[8]&0xff);
		PointerMinute = ((RawData[13]&0xff)<<8) + (RawData[12]&0xff);
		
		ResetTimes = (RawData[22]&0xff);
		// Time is bytes 18, 17, 16 and date is bytes 21, 20, 19, each zero-padded; 9, 5, 3 give
		// "09:05:03".
		Latest_Time = 	((RawData[18]&0xff)<10?"0"+String.valueOf(RawData[18]&0xff):String.valueOf(RawData[18]&0xff)) + ":" +
							((RawData[17]&0xff)<10?"0"+String.valueOf(RawData[17]&0xff):String.valueOf(RawData[17]&0xff)) + ":" +
							((RawData[16]&0xff)<10?"0"+String.valueOf(RawData[16]&0xff):String.valueOf(RawData[16]&0xff));
		Latest_Date = 	((RawData[21]&0xff)<10?"0"+String.valueOf(RawData[21]&0xff):String.valueOf(RawData[21]&0xff)) + "-" +
							((RawData[20]&0xff)<10?"0"+String.valueOf(RawData[20]&0xff):String.valueOf(RawData[20]&0xff)) + "-" +
							((RawData[19]&0xff)<10?"0"+String.valueOf(RawData[19]&0xff):String.valueOf(RawData[19]&0xff));
		Data_Summary data = new Data_Summary(ResetTimes, TotalDaily, TotalSession, TotalMinute, PointerDaily, PointerSession, PointerMinute, Latest_Time, Latest_Date);
		
		return data;
	}
}
