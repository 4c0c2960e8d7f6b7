/*
 * Splits a byte array into 32-byte daily records and turns each into a Data_Daily, keeping only
 * records whose date bytes pass a range check. Only the first 22 bytes of each record are read,
 * and the multi-byte counts are little-endian.
 */
package com.solviria.decode;

import com.solviria.data.Data_Daily;

import java.util.ArrayList;

public class Decode_Daily {
    private byte[] RawData;

    public Decode_Daily( byte[] data ){
        RawData = data;
    } 
    
    public ArrayList <Data_Daily> decode()throws Exception{
         String Date = "";
         int ActiveTime, Step,Distance, Calories,WakeUpTime, LightSleepTime,DeepSleepTime ;  

         ArrayList <Data_Daily> dataset = new ArrayList<Data_Daily>();
         // A trailing chunk shorter than 22 bytes makes the byte indexing throw
         // ArrayIndexOutOfBoundsException.
         for(int Offset=0;Offset<RawData.length;Offset=Offset+32){
                    // Bytes 0 to 2 each become a zero-padded two-digit number, so 9, 12 and 1 give
                    // "09-12-01".
                    Date = (((RawData[Offset+0]&0xFF)<10)?"0"+String.valueOf(RawData[Offset+0]&0xFF):String.valueOf(RawData[Offset+0]&0xFF))+"-"+
                             (((RawData[Offset+1]&0xFF)<10)? "0"+String.valueOf(RawData[Offset+1]&0xFF):String.valueOf(RawData[Offset+1]&0xFF))+"-"+
                             (((RawData[Offset+2]&0xFF)<10)? "0"+String.valueOf(RawData[Offset+2]&0xFF):String.valueOf(RawData[Offset+2]&0xFF));
                     // First byte times 60 plus the second, so 2 and 30 give 150.
                     ActiveTime =(RawData[Offset+3]&0xFF)*60+(RawData[Offset+4]&0xFF);
                     Step = ((RawData[Offset+7]&0xFF) <<16)+((RawData[Offset+6]&0xFF) <<8)+(RawData[Offset+5]&0xFF);
                     // Four bytes are assembled into a signed int, so a top byte of 0x80 or more
                     // yields a negative value; calories below use the same layout.
                     Distance = ((RawData[Offset+11]&0xFF) <<24)+((RawData[Offset+10]&0xFF) <<16) +((RawData[Offset+9]&0xFF) <<8)+(RawData[Offset+8]&0xFF);
                     Calories = ((RawData[Offset+15]&0xFF) <<24)+((RawData[Offset+14]&0xFF) <<16)+((RawData[Offset+13]&0xFF) <<8)+(RawData[Offset+12]&0xFF);
                     WakeUpTime = ((RawData[Offset+17]&0xFF) <<8)+(RawData[Offset+16]&0xFF);
                     DeepSleepTime = ((RawData[Offset+19]&0xFF) <<8)+(RawData[Offset+18]&0xFF);
                     LightSleepTime = ((RawData[Offset+21]&0xFF) <<8)+(RawData[Offset+20]&0xFF); 
                     
                     Data_Daily oneData = new Data_Daily(Date,Distance, Step,Calories, DeepSleepTime,LightSleepTime,WakeUpTime,ActiveTime  );
                    if(!Date.startsWith("13")&&(RawData[Offset+1]&0xFF)<=12&&(RawData[Offset+2]&0xFF)<=31){ // Skip records with year 13 or an invalid month or day.
                        dataset.add(oneData);
                    }
         }
        return dataset;
    }
 
}
