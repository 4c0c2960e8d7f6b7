/*
 * Rebuilds timestamps for a block of logged heart-rate bytes and groups them by day. Reset rows
 * each carry a date, time, pointer and open flag. Working from the end of the byte array
 * backwards, the code cuts one segment per pair of adjacent rows and dates each byte on a
 * five-minute grid, counting back from its row's reset time. The resulting pairs are folded into
 * one map per day listing "minute-rate" entries. Both the row list and SummaryTime passed in are
 * modified.
 */
package com.fenvinia.decode;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Decode_HeartRateLogging {
    private byte[] RawData;
    public Decode_HeartRateLogging(byte[] data)
    {
        RawData = data;
    }
    public ArrayList<HashMap<String, String>> decode(ArrayList<HashMap<String, Object>> DateTimeSet, Calendar SummaryTime) throws Exception
    {
        ArrayList<HashMap<String, Long>> Predataset = new ArrayList<HashMap<String, Long>>(); //Using Temp Datasets
        Calendar ReceivedTime = Calendar.getInstance();
        // ReceivedTime becomes the same object as SummaryTime, so every later change to it also
        // changes the caller's calendar.
        ReceivedTime = SummaryTime; //Start with received date-time
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        ReceivedTime.set(Calendar.SECOND,0);
        ReceivedTime.set(Calendar.MILLISECOND,0);
        int RawSize = RawData.length;
        Calendar current = Calendar.getInstance();
        
        int i=0;
        // Removes rows dated 14-01-01 from the caller's list in place. Stepping i back after each
        // removal keeps the following row from being skipped.
        for(i=0; i<DateTimeSet.size(); i++)
        {
            if(((String) DateTimeSet.get(i).get("Data_Reset_Date")).contains("14-01-01"))
            {
                DateTimeSet.remove(i);
                i--;
            }
        }
        
        //Start on the last row and walk backwards in time
        Log.d("DebugMessage","Check a: " + (DateTimeSet.size()-1));
        // Row 0 never starts a segment; it only supplies the older pointer for row 1. As a result,
        // fewer than two rows produce no samples.
        for(i=(DateTimeSet.size()-1); i>=1; i--)
        {
            int New_Time = (int) DateTimeSet.get(i).get("Data_Reset_HeartRate_Pointer");
            int Old_Time = (int) DateTimeSet.get(i-1).get("Data_Reset_HeartRate_Pointer");
            int SepData;
            // With two rows the single segment takes every remaining byte.
            if(DateTimeSet.size()<=2)
            {
                SepData = RawSize;
            }
            else
            {
                // The segment length is the pointer difference, wrapping at 2016. For example, old
                // 2000 and new 10 give (2016-2000)+10 = 26 bytes.
                if(New_Time>=Old_Time)
                {
                    SepData = New_Time-Old_Time;
                }
                else
                {
                    SepData = (2016-Old_Time)+New_Time;
                }
            }
            
            try {
                // Each segment counts back from its own row's reset date and time, starting five
                // minutes earlier when the open flag is set. If parsing fails, the time left over
                // from the previous segment is used instead.
                ReceivedTime.setTime(sdf.parse((String) DateTimeSet.get(i).get("Data_Reset_Date") + " " + (String) DateTimeSet.get(i).get("Data_Reset_Time")));
                if((boolean)DateTimeSet.get(i).get("Data_Reset_HeartRate_Open"))
                {
                    ReceivedTime.add(Calendar.MINUTE, -5);
                }
            } catch (Exception e) {
                
            }
            
            Log.d("DebugMessage","Check b: " + SepData);
            for(int j=0; j<SepData; j++)
            {
                Log.d("DebugMessage","Check c: " + RawSize + "|" + j);
                // Bytes are read from the end of the still-unused part of the array, so the newest
                // sample comes first and each segment reads older bytes than the last.
                if((RawSize-1-j)<0) //Stop when the raw data runs out
                {
                    break;
                }
                // Together with the one-minute step after each sample, this gives five-minute
                // spacing. For example, 10:07 snaps to 10:05, then the next sample drops to 10:04
                // and snaps to 10:00.
                while(ReceivedTime.get(Calendar.MINUTE)%5!=0) //Always move to 00,05,10,15,20,25,30,35,40,45,50,55
                {
                    current.setTimeInMillis(ReceivedTime.getTimeInMillis());
                    ReceivedTime.add(Calendar.MINUTE, -1);
                }
                HashMap<String, Long> data = new HashMap<String, Long>();
                Log.d("DebugMessage","HR Data: " + sdf.format(ReceivedTime.getTime()));
                data.put("Time", ReceivedTime.getTimeInMillis());
                data.put("HeartRate", (long)(RawData[RawSize-1-j]&0xFF));
                Predataset.add(data);
                ReceivedTime.add(Calendar.MINUTE, -1);
            }
            // Shrinks the usable length so that the next, older segment ends just before the bytes
            // this segment consumed.
            RawSize = RawSize - SepData;
        }
        
        Log.d("DebugMessage","Finish decode");
        ArrayList<HashMap<String, String>> dataset = new ArrayList<HashMap<String, String>>(); //Real dataset
        Calendar CheckTime = Calendar.getInstance();
        String PreDate = "";
        String PreValue = "";
        String DateInString = ""; int Spaceize;
        SimpleDateFormat sdf_check = new SimpleDateFormat("yy-MM-dd");
        // Predataset runs from newest to oldest, so each day's text lists minutes in descending
        // order, and a new map starts whenever the date changes.
        for(HashMap data : Predataset)
        {
            CheckTime.setTimeInMillis((long) data.get("Time"));
            if(PreDate.equals(sdf_check.format(CheckTime.getTime()))) //continue day
            {
                // The minute of the day is padded to four digits. For example, 10:05 gives 605,
                // producing the entry "0605-72".
                DateInString = String.valueOf((CheckTime.get(Calendar.HOUR_OF_DAY)*60)+CheckTime.get(Calendar.MINUTE));
                Spaceize = DateInString.length();
                if(Spaceize==1)
                {
                    DateInString = "000" + DateInString;
                }else if(Spaceize==2)
                {
                    DateInString = "00" + DateInString;
                }else if(Spaceize==3)
                {
                    DateInString = "0" + DateInString;
                }
                PreValue = PreValue + DateInString + "-" + String.valueOf(data.get("HeartRate")) + ",";
                
                
            }
            else //new day
            {
                if(PreDate.equals("")) //first day
                {}
                else //after first day
                {
                    HashMap<String, String> sdata = new HashMap<String, String>();
                    
                    PreValue = PreValue.substring(0,(PreValue.length()-1));
                    sdata.put("KEY_HEARTRATE_LOGGING_DATE", PreDate);
                    sdata.put("KEY_HEARTRATE_LOGGING_TEXT", PreValue);
                    dataset.add(sdata);
                }
                
                //Start New Data
                PreDate = sdf_check.format(CheckTime.getTime());
                PreValue = "";
                DateInString = String.valueOf((CheckTime.get(Calendar.HOUR_OF_DAY)*60)+CheckTime.get(Calendar.MINUTE));
                Spaceize = DateInString.length();
                if(Spaceize==1)
                {
                    DateInString = "000" + DateInString;
                }else if(Spaceize==2)
                {
                    DateInString = "00" + DateInString;
                }else if(Spaceize==3)
                {
                    DateInString = "0" + DateInString;
                }
                PreValue = PreValue + DateInString + "-" + String.valueOf(data.get("HeartRate")) + ",";
                
            }
        }
        // Flushes the last day, which the loop leaves pending. PreValue is empty only when no
        // samples were produced.
        if(!Predataset.equals("") && !PreValue.equals(""))
        {
            HashMap<String, String> sdata = new HashMap<String, String>();
            PreValue = PreValue.substring(0,(PreValue.length()-1));
            sdata.put("KEY_HEARTRATE_LOGGING_DATE", PreDate);
            sdata.put("KEY_HEARTRATE_LOGGING_TEXT", PreValue);
            dataset.add(sdata);
        }
        
        return dataset;
    }
}
