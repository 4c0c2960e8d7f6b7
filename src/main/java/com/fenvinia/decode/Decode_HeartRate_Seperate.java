/*
 * Splits session decoding into two static steps. decode_Part1 builds a Data_HeartRate from a
 * summary packet, and decode_Part2 attaches samples from a separate byte array to that same object
 * and returns it, so Part1 must run first. The summary packet needs at least 47 bytes: the sample
 * period at 0, the timestamp from the second at 2 to the year at 7, the totals at 8 to 23, and
 * rates and durations up to index 46.
 */
package com.fenvinia.decode;

import com.fenvinia.data.Data_HeartRate;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Decode_HeartRate_Seperate {
    public static Data_HeartRate decode_Part1(byte[] RawData) throws Exception
    {
        Data_HeartRate SummaryData;
        int SamplePeriod = RawData[0]&0xFF;
        String Date;
        int Distance, Step, Calories, Speed, AvgHeartRate, MaxHeartRate, UpHeartRate, LowHeartRate, Duration_Time, MaxHeartRate_Time, UpHeartRate_Time, LowHeartRate_Time, InRangeHeartRate_Time;
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        
        Calendar time = Calendar.getInstance();
        // As in Decode_HeartRate, the year byte counts from 2000 and the month is lowered by one
        // for Calendar's zero-based months.
        time.set(Calendar.YEAR, (RawData[7]&0xFF)+2000);
        time.set(Calendar.MONTH,(RawData[6]&0xFF)-1);
        time.set(Calendar.DATE, RawData[5]&0xFF);
        time.set(Calendar.HOUR_OF_DAY, RawData[4]&0xFF);
        time.set(Calendar.MINUTE, RawData[3]&0xFF);
        time.set(Calendar.SECOND, RawData[2]&0xFF);
        Date = sdf.format(time.getTime());
        
        // Totals are little-endian 32-bit values. For example, bytes 8..11 = 0,1,0,0 give a
        // Distance of 256.
        Distance = ((RawData[11]&0xFF)<<24)+ ((RawData[10]&0xFF)<<16) + ((RawData[9]&0xFF)<<8) + (RawData[8]&0xFF);
        Step = ((RawData[15]&0xFF)<<24)+ ((RawData[14]&0xFF)<<16) + ((RawData[13]&0xFF)<<8) + (RawData[12]&0xFF);
        Calories = ((RawData[19]&0xFF)<<24)+ ((RawData[18]&0xFF)<<16) + ((RawData[17]&0xFF)<<8) + (RawData[16]&0xFF);
        Speed = ((RawData[23]&0xFF)<<24)+ ((RawData[22]&0xFF)<<16) + ((RawData[21]&0xFF)<<8) + (RawData[20]&0xFF);
        
        AvgHeartRate = RawData[28]&0xFF;
        MaxHeartRate = RawData[44]&0xFF;
        UpHeartRate = RawData[45]&0xFF;
        LowHeartRate = RawData[46]&0xFF;
        
        // Each duration uses three bytes, seconds first. For example, bytes 29..31 = 0,30,2 give
        // 2*3600 + 30*60 = 9000 seconds.
        Duration_Time = ((RawData[31]&0xFF)*3600)+((RawData[30]&0xFF)*60)+((RawData[29]&0xFF));
        UpHeartRate_Time = ((RawData[34]&0xFF)*3600)+((RawData[33]&0xFF)*60)+((RawData[32]&0xFF));
        LowHeartRate_Time = ((RawData[37]&0xFF)*3600)+((RawData[36]&0xFF)*60)+((RawData[35]&0xFF));
        MaxHeartRate_Time = ((RawData[40]&0xFF)*3600)+((RawData[39]&0xFF)*60)+((RawData[38]&0xFF));
        InRangeHeartRate_Time = ((RawData[43]&0xFF)*3600)+((RawData[42]&0xFF)*60)+((RawData[41]&0xFF));
        
        SummaryData = new Data_HeartRate(SamplePeriod, Date, Distance, Step, Calories, Speed, AvgHeartRate, MaxHeartRate, UpHeartRate, LowHeartRate, Duration_Time, MaxHeartRate_Time, UpHeartRate_Time, LowHeartRate_Time, InRangeHeartRate_Time);

        return SummaryData;
    }
    /**
     * Mutates and returns the object it is given. Each byte becomes an unsigned decimal, e.g. 0xC8
     * becomes "200", and the values are joined by commas. An empty array leaves the value as ""
     * because the substring exception is swallowed.
     */
    public static Data_HeartRate decode_Part2(Data_HeartRate data, byte[] RawHR)
    {
        String HeartRateValue = "";
        for(int i=0;i<RawHR.length; i++)
        {
            HeartRateValue += String.valueOf(RawHR[i]&0xFF) + ",";
        }
        try{
            HeartRateValue = HeartRateValue.substring(0,(HeartRateValue.length()-1));
        }catch(Exception e) {}
        
        data.setHeartRateValue(HeartRateValue);
        
        return data;
    }
}
