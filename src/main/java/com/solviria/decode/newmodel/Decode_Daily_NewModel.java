/*
 * Splits a raw buffer into fixed-size daily records and turns each one into a Data_Daily. Byte 3
 * of the buffer picks one layout for the whole buffer: 16-byte records with date, distance, steps
 * and calories, or 32-byte records that also carry sleep, wake-up and active times. Multi-byte
 * fields are little-endian, and records whose formatted date starts with "13" are logged but left
 * out of the result.
 */
package com.solviria.decode.newmodel;

import android.util.Log;

import com.solviria.data.Data_Daily;

import java.util.ArrayList;

public class Decode_Daily_NewModel {
	private byte[] RawData;
	public Decode_Daily_NewModel(byte[] data){
		RawData = data;
	}
	public ArrayList<Data_Daily> decode() throws Exception{
		ArrayList<Data_Daily> dataset = new ArrayList<Data_Daily>();
		boolean Extend = false;
		// Only the first record's byte 3 is checked; the value 1 switches every record to the
		// 32-byte layout.
		if(RawData[3] == 1){
			Extend =  true;
		}
		int Distance, Step, Calories,
			DeepSleepTime, LightSleepTime,
			WakeUpTime, ActiveTime;
		String Date;
		if(Extend == false){
			// The buffer length must be a multiple of 16 here (32 below), or reading the last
			// partial record throws ArrayIndexOutOfBoundsException.
			for(int i=0;i<RawData.length;i+=16){
				// Date is bytes 2, 1, 0 in that order, each zero-padded to two digits; bytes {5,
				// 3, 24} give "24-03-05".
				Date = 	((RawData[i+2]&0xff)<10?"0"+String.valueOf(RawData[i+2]&0xff):String.valueOf(RawData[i+2]&0xff)) + "-" +
						((RawData[i+1]&0xff)<10?"0"+String.valueOf(RawData[i+1]&0xff):String.valueOf(RawData[i+1]&0xff)) + "-" +
						((RawData[i+0]&0xff)<10?"0"+String.valueOf(RawData[i+0]&0xff):String.valueOf(RawData[i+0]&0xff));
				// Little-endian 32-bit value; bytes 4..7 = {0x10, 0x27, 0, 0} give 10000, and a
				// top byte of 0x80 or more yields a negative int.
				Distance = ((RawData[i+7]&0xff)<<24) + ((RawData[i+6]&0xff)<<16) + ((RawData[i+5]&0xff)<<8) + (RawData[i+4]&0xff);
				Step = ((RawData[i+11]&0xff)<<24) + ((RawData[i+10]&0xff)<<16) + ((RawData[i+9]&0xff)<<8) + (RawData[i+8]&0xff);
				Calories = ((RawData[i+15]&0xff)<<24) + ((RawData[i+14]&0xff)<<16) + ((RawData[i+13]&0xff)<<8) + (RawData[i+12]&0xff);
				Data_Daily oneData = new Data_Daily(Date, Distance, Step, Calories, 0, 0, 0, 0);
				if(!Date.startsWith("13"))
					dataset.add(oneData);
				Log.d("DebugMessage","Daily Data: "+Date+" "+Distance+" "+Step+" "+Calories);
			}
		}else{
			for(int i=0;i<RawData.length;i+=32){
				Date =	((RawData[i+2]&0xff)<10?"0"+String.valueOf(RawData[i+2]&0xff):String.valueOf(RawData[i+2]&0xff)) + "-" +
						((RawData[i+1]&0xff)<10?"0"+String.valueOf(RawData[i+1]&0xff):String.valueOf(RawData[i+1]&0xff)) + "-" +
						((RawData[i+0]&0xff)<10?"0"+String.valueOf(RawData[i+0]&0xff):String.valueOf(RawData[i+0]&0xff));
				Distance = ((RawData[i+7]&0xff)<<24) + ((RawData[i+6]&0xff)<<16) + ((RawData[i+5]&0xff)<<8) + (RawData[i+4]&0xff);
				Step = ((RawData[i+11]&0xff)<<24) + ((RawData[i+10]&0xff)<<16) + ((RawData[i+9]&0xff)<<8) + (RawData[i+8]&0xff);
				Calories = ((RawData[i+15]&0xff)<<24) + ((RawData[i+14]&0xff)<<16) + ((RawData[i+13]&0xff)<<8) + (RawData[i+12]&0xff);
				// Sleep and wake-up fields are 16-bit little-endian, with wake-up stored first at
				// bytes 16-17.
				DeepSleepTime = ((RawData[i+19]&0xff)<<8) + (RawData[i+18]&0xff);
				LightSleepTime = ((RawData[i+21]&0xff)<<8) + (RawData[i+20]&0xff);
				WakeUpTime = ((RawData[i+17]&0xff)<<8) + (RawData[i+16]&0xff);
				// Byte 24 counts whole units of 60 and byte 23 adds the rest; 2 and 15 give 135.
				ActiveTime = ((RawData[i+24]&0xff)*60)+(RawData[i+23]&0xff);
				Data_Daily oneData = new Data_Daily(Date, Distance, Step, Calories, DeepSleepTime, LightSleepTime, WakeUpTime, ActiveTime);
				if(!Date.startsWith("13"))
					dataset.add(oneData);
				Log.d("DebugMessage","Daily Data: "+ Date+" "+Distance+" "+Step+" "+Calories+" "+DeepSleepTime+" "+LightSleepTime+" "+WakeUpTime+" "+ActiveTime);
			}
		}
		
		return dataset;
	}
}
