/*
 * Decodes chunks of four-byte groups into per-minute Data_Fourbyte records, then stamps each
 * record with a start time by counting minutes backwards from a known time. All three public
 * methods first reset or replace the TransData field and then pass every group through
 * DataProcess. DataProcess may read TransData's last record, so TransData must exist before it
 * runs. decode counts back from the summary time alone. decodeReset and decodeReset_Last split the
 * records into segments using the reset entries in DateTimeSet, starting each segment from its
 * reset time, and decodeReset_Last appends to a caller-supplied list.
 */
package com.solviria.decode;

import android.content.Context;
import android.util.Log;

import com.solviria.data.Data_Fourbyte;
import com.solviria.ulity.BitOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Decode_Fourbyte {
    /**
     * Each chunk's length must be a multiple of 4, or copying the last group reads past its end.
     */
    private ArrayList<byte[]> Rawdata;
    /**
     * Records decoded by the current call; DataProcess reads its last entry to expand repeat
     * groups, so the list is shared state across the decode loop.
     */
    private ArrayList<Data_Fourbyte> TransData;

    public Decode_Fourbyte(ArrayList<byte[]> data )    {
       Rawdata = data;
    }

    /**
     * Decodes all chunks into a new list, optionally stopping at the roll-over limit, then assigns
     * start times segment by segment from the newest reset entry to the oldest.
     */
    public ArrayList <Data_Fourbyte> decodeReset(ArrayList<HashMap<String,Object>> DateTimeSet,Calendar SummaryTime,
                                                 Context context,boolean timezone_change, boolean Nversion,int StartPointer,boolean RollOver) {
        Calendar ReceivedTime =Calendar.getInstance();
        // ReceivedTime is the caller's SummaryTime object, not a copy, so zeroing the seconds here
        // and every later set or add change the caller's Calendar.
        ReceivedTime=SummaryTime;
                    SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                       ReceivedTime.set(Calendar.SECOND, 0);
                       ReceivedTime.set(Calendar.MILLISECOND, 0);
                TransData =new ArrayList<Data_Fourbyte>();  
         int LoopCounter = 256;
         decodeLoop:
         for(int i=0;i<Rawdata.size();i++) { // Check the Raw Data                         
                    for(int j=0; j<Rawdata.get(i).length;j=j+4 ) { // Each time, read 4 Byte
                            byte[] fourbyte = new byte[4];
                            boolean NeedDecode = true;
                            if(RollOver&&LoopCounter!=0){
                                // The check compares four per decoded record plus StartPointer
                                // with 0xD000. With StartPointer 0xC000, decoding stops once 1024
                                // records exist, since 0xC000 + 1024*4 = 0xD000. A repeat group
                                // can add many records at once, so the list may pass this count
                                // before the check runs.
                                if(TransData.size()*4+StartPointer>=0xD000){ //>=53248
                                    for(int e=0; e<4;e++) { 
                                          fourbyte[e]=Rawdata.get(i)[e+j]; 
                                    }
                                    Log.d("DebugMessage","Check 4 byte[] "+String.format("%02X", fourbyte[0]&0xFF)+"  "+
                                                                           String.format("%02X", fourbyte[1]&0xFF)+"  "+
                                                                           String.format("%02X", fourbyte[2]&0xFF)+"  "+
                                                                           String.format("%02X",fourbyte[3]&0xFF)); 
                                    
                                    Log.d("DebugMessage","Goto the wrong area");
                                    LoopCounter=LoopCounter-4;
                                    NeedDecode= false;
                                    // Stop reading all remaining raw data
                                    break decodeLoop;
                                }
                            }
                    if(NeedDecode){
                            for(int e=0; e<4;e++) { 
                                  fourbyte[e]=Rawdata.get(i)[e+j]; 
                            }
                            Log.d("DebugMessage","Check 4 C byte[] "+(TransData.size()+"   "+String.format("%02X", fourbyte[0]&0xFF)+"  "+
                                                                                              String.format("%02X", fourbyte[1]&0xFF)+"  "+
                                                                                              String.format("%02X", fourbyte[2]&0xFF)+"  "+
                                                                                              String.format("%02X", fourbyte[3]&0xFF))); 

                           ArrayList <Data_Fourbyte> OneSet = DataProcess(fourbyte);  

                           for(int m=0; m<OneSet.size();m++) {
                             TransData.add(OneSet.get(m));
                           }
                    }
                }
            // The outer loop ends after chunk index 10081 is handled, so at most 10082 chunks are
            // read.
            if(i>10080) {break;}
          }  // check all the received Array
            // With RollOver the list is returned before any timestamping, so every StartTime is
            // still 0; decodeReset_Last accepts such a list as LeadingData.
            if(RollOver){
                 Log.d("DebugMessage","Escape 88");
                 return TransData; 
            }
          // Index of the newest record; the segments below consume records from here towards index
          // 0.
          int RawSize =TransData.size()-1;
           
            // Restore the data
             for(int i=0; i<DateTimeSet.size();i++ ) {
                 // Entries whose reset date contains 14-01-01 are dropped; i-- keeps the element
                 // that shifts into slot i from being skipped.
                 if(((String)DateTimeSet.get(i).get("Data_Reset_Date")).contains("14-01-01")) {
                     DateTimeSet.remove(i);
                     i--;
                 }
             }
             
            Calendar current =Calendar.getInstance();  
            
            // Entry i and the entry before it bound one segment, handled newest first; with fewer
            // than two entries left, no record gets a start time.
            for(int i=DateTimeSet.size()-1; i>=1; i--) {                 
                 int New_Time = (Integer)DateTimeSet.get(i).get("Data_Reset_Minute_Pointer");
                 int Old_Time = (Integer)DateTimeSet.get(i-1).get("Data_Reset_Minute_Pointer");
                 int SepData;

                 // With at most two entries, the single segment takes every record. Otherwise the
                 // segment length is the pointer difference, wrapping at 10080, so Old 10000 and
                 // New 50 give 10080 - 10000 + 50 = 130 records.
                 if(DateTimeSet.size()<=2) {
                    SepData = TransData.size();
                 } else {
                    if(New_Time>=Old_Time) {
                        SepData = New_Time-Old_Time;
                    } else {
                        SepData = (10080-Old_Time+New_Time);
                    }  
                 }

                try{
                    // The newest record of the segment gets the minute before the reset. If
                    // parsing fails, the catch leaves ReceivedTime where the previous segment
                    // ended, or at the summary time for the first segment.
                    ReceivedTime.setTime(sdf.parse(DateTimeSet.get(i).get("Data_Reset_Date")+" "+DateTimeSet.get(i).get("Data_Reset_Time")));      
                    ReceivedTime.add(Calendar.MINUTE, -1);   

                  }catch(Exception e){}
                new SimpleDateFormat("yyyy-MM-dd HH:mm");

                     // Walks the segment from newest to oldest and stops early at index 0 when
                     // fewer records remain than SepData.
                     for(int j=0; j<SepData&& RawSize-j>=0;j++) { 
                         // Only hour and minute change, so the date stays and older records count
                         // down from 00:00 into the previous day.
                         if(TransData.get(RawSize-j).getFirstTimeOfDay() == true) { // First record of a day starts at 00:01
                             Log.d("DebugMessage","Day Start! "+j);     
                             ReceivedTime.set(Calendar.HOUR_OF_DAY, 0);  
                             ReceivedTime.set(Calendar.MINUTE, 1);
                         }
                   TransData.get(RawSize-j).setStartTime(ReceivedTime.getTimeInMillis());                
                   current.setTimeInMillis(ReceivedTime.getTimeInMillis());
                   
                   if(Nversion){
                         // Trace: a record stamped 00:02 leaves the clock there, so every older
                         // record in the segment also gets 00:02 until one flagged as first of day
                         // sets 00:01.
                         if(ReceivedTime.get(Calendar.HOUR_OF_DAY) == 0 && ReceivedTime.get(Calendar.MINUTE) == 2) {  // In order not to bring yesterday data to today.

                         } else {
                             ReceivedTime.add(Calendar.MINUTE, -1);
                         }                                
                    } else {
                         ReceivedTime.add(Calendar.MINUTE, -1);
                    }                      
                }      

                // The next, older segment starts just below the records this one consumed; once
                // RawSize is negative, its inner loop does nothing.
                RawSize=RawSize- SepData;
            }  
          Log.d("DebugMessage","check stacksize "+TransData.size());
          return TransData;                        
    }  

    /**
     * Decodes and timestamps like decodeReset, with three differences: new records are appended to
     * LeadingData, roll-over only skips groups instead of ending the loop, and timestamping always
     * runs.
     */
    public ArrayList <Data_Fourbyte> decodeReset_Last(ArrayList<HashMap<String,Object>> DateTimeSet,Calendar SummaryTime,Context context,
                                                         boolean timezone_change, boolean Nversion,int StartPointer,boolean RollOver,ArrayList <Data_Fourbyte>LeadingData) {
        Calendar ReceivedTime =Calendar.getInstance();
        ReceivedTime=SummaryTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        ReceivedTime.set(Calendar.SECOND, 0);
        ReceivedTime.set(Calendar.MILLISECOND, 0);
        // TransData is the caller's LeadingData list itself, so LeadingData also receives the
        // appended records and its own records are covered by the timestamp walk below.
        TransData=LeadingData;  

        Log.d("DebugMessage","StartP "+Integer.toHexString(StartPointer)+"  "+StartPointer+"   "+RollOver); 
        int LoopCounter = 256;
        for(int i=0;i<Rawdata.size();i++) { // Check the Raw Data
                    for(int j=0; j<Rawdata.get(i).length;j=j+4 ) { // Each time, read 4 Byte
                            byte[] fourbyte = new byte[4];
                            boolean NeedDecode = true;
                            // Once four per record plus StartPointer reaches 0xD000, each group is
                            // dropped and LoopCounter falls by 4. Because the list no longer
                            // grows, the next 64 groups (256 / 4) are dropped, and decoding
                            // resumes after that.
                            if(RollOver&&LoopCounter!=0){
                                if(TransData.size()*4+StartPointer>=0xD000){ //>=53248
                                    for(int e=0; e<4;e++) { 
                                          fourbyte[e]=Rawdata.get(i)[e+j]; 
                                    }
                                    LoopCounter=LoopCounter-4;
                                    NeedDecode= false;
                                }
                            }
                    if(NeedDecode){
                            for(int e=0; e<4;e++) { 
                                  fourbyte[e]=Rawdata.get(i)[e+j]; 
                            }
                           ArrayList <Data_Fourbyte> OneSet = DataProcess(fourbyte);  
                           for(int m=0; m<OneSet.size();m++) {
                             TransData.add(OneSet.get(m));

                           }
                    }
                }
            if(i>10080) {break;}
         }  // check all the received Array          
          // RawSize counts LeadingData too, so the segments are laid over the whole combined list.
          int RawSize =TransData.size()-1;         
            // Restore the data
             for(int i=0; i<DateTimeSet.size();i++ ) {
                 if(((String)DateTimeSet.get(i).get("Data_Reset_Date")).contains("14-01-01")) {
                     DateTimeSet.remove(i);
                     i--;
                 }
             }
             
            Calendar current =Calendar.getInstance();  
            
            for(int i=DateTimeSet.size()-1; i>=1; i--) {                 
                 int New_Time = (Integer)DateTimeSet.get(i).get("Data_Reset_Minute_Pointer");
                 int Old_Time = (Integer)DateTimeSet.get(i-1).get("Data_Reset_Minute_Pointer");
                 int SepData;

                 if(DateTimeSet.size()<=2) {
                    SepData = TransData.size();
                 } else {
                    if(New_Time>=Old_Time) {
                        SepData = New_Time-Old_Time;
                    } else {
                        SepData = (10080-Old_Time+New_Time);
                    }  
                 }

                try{
                    ReceivedTime.setTime(sdf.parse(DateTimeSet.get(i).get("Data_Reset_Date")+" "+DateTimeSet.get(i).get("Data_Reset_Time")));      
                    ReceivedTime.add(Calendar.MINUTE, -1);   

                  }catch(Exception e){}
                new SimpleDateFormat("yyyy-MM-dd HH:mm");

                     for(int j=0; j<SepData&& RawSize-j>=0;j++) { 
                         if(TransData.get(RawSize-j).getFirstTimeOfDay() == true) { // First record of a day starts at 00:01
                             ReceivedTime.set(Calendar.HOUR_OF_DAY, 0);  
                             ReceivedTime.set(Calendar.MINUTE, 1);
                         }
                   TransData.get(RawSize-j).setStartTime(ReceivedTime.getTimeInMillis());                
                   current.setTimeInMillis(ReceivedTime.getTimeInMillis());
                   
                   if(Nversion){
                         if(ReceivedTime.get(Calendar.HOUR_OF_DAY) == 0 && ReceivedTime.get(Calendar.MINUTE) == 2) {  // In order not to bring yesterday data to today.

                         } else {
                             ReceivedTime.add(Calendar.MINUTE, -1);
                         }                                
                    } else {
                         ReceivedTime.add(Calendar.MINUTE, -1);
                    }                      
                }      

                RawSize=RawSize- SepData;
            }  
         
          return TransData;                         
    } 
    
    /**
     * Decodes every group with no roll-over or reset handling, then stamps records backwards one
     * minute apart, the newest at SummaryTime with seconds cleared. For example, three records
     * with a summary time of 10:15:42 get 10:13, 10:14 and 10:15.
     */
    public ArrayList <Data_Fourbyte> decode(Calendar SummaryTime)throws Exception{   
       Calendar ReceivedTime =Calendar.getInstance();
       // As in decodeReset, this aliases the caller's Calendar, which ends one minute before the
       // oldest record's time.
       ReceivedTime=SummaryTime;
       SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
       ReceivedTime.set(Calendar.SECOND, 0);
       ReceivedTime.set(Calendar.MILLISECOND, 0);
        
       TransData =new ArrayList<Data_Fourbyte>();
         for(int i=0;i<Rawdata.size();i++) // Check the Raw Data
         {
                    for(int j=0; j<Rawdata.get(i).length;j=j+4 ) // Each time, read 4 Byte
                    {
                       byte[] fourbyte = new byte[4];
                       for(int e=0; e<4;e++) 
                            {fourbyte[e]=Rawdata.get(i)[e+j];}     

                   ArrayList <Data_Fourbyte> OneSet = DataProcess(fourbyte);  

                   for(int m=0; m<OneSet.size();m++) {
                     TransData.add(OneSet.get(m));
                   }
                }
          }  // check all the received Array
            new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            Calendar current =Calendar.getInstance();           
            for(int i=TransData.size()-1; i>=0; i--) { 
                   TransData.get(i).setStartTime(ReceivedTime.getTimeInMillis());
                current.setTimeInMillis(ReceivedTime.getTimeInMillis());
                ReceivedTime.add(Calendar.MINUTE, -1); 
            }                
            return TransData;                       
    }   
    
    /**
     * Turns one four-byte group into a list: a single record for a plain group, or copies of the
     * previous record for a repeat group. Each branch builds a fresh list, so the result is never
     * null.
     */
    private ArrayList <Data_Fourbyte> DataProcess(byte[] Raw){  
            boolean Repeat,Sleep, Active ;        
            ArrayList <Data_Fourbyte> OneSet = null;   Data_Fourbyte processed;
            
            if(BitOperation.CheckBit(Raw[0],0).equals("1"))   {Repeat = true;}  else {Repeat =false ;}
        
            if(Repeat){ // Repeated Data
                int RepeatTimes = BitOperation.BitToInteger(BitOperation.CheckBit(Raw,31,1));
                OneSet= new ArrayList<Data_Fourbyte>();

                // Counts of 0x2760 (10080) or more give an empty list, and smaller counts copy
                // TransData's last record that many times. Copies leave FirstTimeOfDay false and
                // StartTime 0. A nonzero repeat count before any record exists makes
                // TransData.get(-1) throw.
                if(RepeatTimes<0x2760){
                    for(int i=0; i<RepeatTimes;i++)   {
                     if(RepeatTimes<0x2760){//10080
                            processed = new Data_Fourbyte(    TransData.get(TransData.size()-1).getType(), 
                                                              TransData.get(TransData.size()-1).getDistance(),
                                                              TransData.get(TransData.size()-1).getStep_or_Move(),
                                                              TransData.get(TransData.size()-1).getCalories(),
                                                              TransData.get(TransData.size()-1).getSleepStatus(), 
                                                              TransData.get(TransData.size()-1).getActiveStatus() );                             
                        OneSet.add(processed);
                    }
                  }
                }

            } else {  
                     // Sleep is read from the third byte and Active from the second; a sleep group
                     // ignores Active and stores it as false.
                     if(BitOperation.CheckBit(Raw[2],0).equals("1"))    {Sleep  = true;}  else {Sleep  = false;}
                     if(BitOperation.CheckBit(Raw[1],7).equals("1"))    {Active= true;}  else {Active = false;} 
                          
              if(Sleep) { 
                 int FirstData =BitOperation.BitToInteger(BitOperation.CheckBit(Raw,15)); 
                 int Calories = BitOperation.BitToInteger(BitOperation.CheckBit(Raw,14,3));
                 int Move = BitOperation.BitToInteger(BitOperation.CheckBit(Raw,31,23));

               Log.d("DebugMessage", "Show all the sleep data: "+Sleep);
               // Sleep records carry type 0 and zero distance, with the movement count in
               // Step_or_Move.
               processed = new Data_Fourbyte(  0,0,Move,Calories,Sleep,false);                
               processed.setFirstTimeOfDay((FirstData==1)?true:false);
               OneSet = new ArrayList<Data_Fourbyte>();
               OneSet.add(processed);
              } else { // Active Data
                int Typ = BitOperation.BitToInteger(BitOperation.CheckBit(Raw,1,1));
                switch(Typ) {
                      case 0: 
                       int FirstData =BitOperation.BitToInteger(BitOperation.CheckBit(Raw,2)); 
                       int Distance =BitOperation.BitToInteger(BitOperation.CheckBit(Raw,14,3));
                       int Calories = BitOperation.BitToInteger(BitOperation.CheckBit(Raw,22,17));
                       int Step = BitOperation.BitToInteger(BitOperation.CheckBit(Raw,31,23));
                         // A zero step count overrides the active bit.
                         if(Step==0) {
                            Active =false;
                         } 

                       // Calories are stored times 100, so a field of 7 becomes 700.
                       processed = new Data_Fourbyte(Typ, Distance,
                                                     Step,(Calories*100),
                                                     Sleep,Active);
                       processed.setFirstTimeOfDay((FirstData==1)?true:false);
                       OneSet = new ArrayList<Data_Fourbyte>();
                       OneSet.add(processed); // Activity                                       
                         break;

                      case 1:
                       FirstData =BitOperation.BitToInteger(BitOperation.CheckBit(Raw,2)); 
                       Distance =BitOperation.BitToInteger(BitOperation.CheckBit(Raw,14,3));
                       Calories = BitOperation.BitToInteger(BitOperation.CheckBit(Raw,31,17));
                       if(Calories>500){ // in case of abort data
                          Calories=100;
                       }
                       // Type 1 stores calories unscaled and capped, so 620 becomes 100, with zero
                       // distance and steps and Active false.
                       processed = new Data_Fourbyte(  Typ,0, 0,
                                                       Calories,Sleep,false);
                       processed.setFirstTimeOfDay((FirstData==1)?true:false);
                       OneSet = new ArrayList<Data_Fourbyte>();
                       OneSet.add(processed); // Activity                                     
                        break;
                      // Other type values decode the same way as type 0.
                      default:
                       FirstData =BitOperation.BitToInteger(BitOperation.CheckBit(Raw,2)); 
                       Distance =BitOperation.BitToInteger(BitOperation.CheckBit(Raw,14,3));
                       Calories = BitOperation.BitToInteger(BitOperation.CheckBit(Raw,22,17));
                       Step = BitOperation.BitToInteger(BitOperation.CheckBit(Raw,31,23));

                         if(Step==0) {
                           Active =false;
                         }
                       
                       processed = new Data_Fourbyte(Typ, Distance,
                                                     Step,(Calories*100),
                                                     Sleep,Active);
                       processed.setFirstTimeOfDay((FirstData==1)?true:false);
                       OneSet = new ArrayList<Data_Fourbyte>();
                       OneSet.add(processed); // Activity                           
                       break;      

                }                 
              }
            }
        return OneSet;
    }
 
}
