/*
 * Parses one heart-rate session packet into a Data_HeartRate. The packet holds a sample-period
 * byte, a six-byte timestamp, four little-endian 32-bit totals, single-byte rates, and five
 * three-byte durations that are converted to seconds. Every byte from index 48 onward becomes the
 * per-sample heart-rate list, and a packet shorter than 48 bytes throws on indexing.
 */
package com.fenvinia.decode;

import com.fenvinia.data.Data_HeartRate;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Decode_HeartRate {
    private byte[] RawData;
    public Decode_HeartRate(byte[] data)
    {
        RawData = data;
    }
    public Data_HeartRate decode() throws Exception
    {
        int SamplePeriod = RawData[0]&0xFF;
        String Date;
        int Distance, Step, Calories, Speed, AvgHeartRate, MaxHeartRate, UpHeartRate, LowHeartRate, Duration_Time, MaxHeartRate_Time, UpHeartRate_Time, LowHeartRate_Time, InRangeHeartRate_Time;
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        
        // The timestamp runs from the second at index 1 up to the year at index 6, counted from
        // 2000. The month is lowered by one because Calendar months start at 0.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.YEAR, (RawData[6]&0xFF)+2000);
        time.set(Calendar.MONTH,(RawData[5]&0xFF)-1);
        time.set(Calendar.DATE, RawData[4]&0xFF);
        time.set(Calendar.HOUR_OF_DAY, RawData[3]&0xFF);
        time.set(Calendar.MINUTE, RawData[2]&0xFF);
        time.set(Calendar.SECOND, RawData[1]&0xFF);
        Date = sdf.format(time.getTime());
        
        // Each total is little-endian over four bytes. For example, bytes 9..12 = 10,39,0,0 give
        // 10 + 39*256 = 10010. A top byte of 0x80 or more makes the int negative.
        Distance = ((RawData[12]&0xFF)<<24)+ ((RawData[11]&0xFF)<<16) + ((RawData[10]&0xFF)<<8) + (RawData[9]&0xFF);
        Step = ((RawData[16]&0xFF)<<24)+ ((RawData[15]&0xFF)<<16) + ((RawData[14]&0xFF)<<8) + (RawData[13]&0xFF);
        Calories = ((RawData[20]&0xFF)<<24)+ ((RawData[19]&0xFF)<<16) + ((RawData[18]&0xFF)<<8) + (RawData[17]&0xFF);
        Speed = ((RawData[24]&0xFF)<<24)+ ((RawData[23]&0xFF)<<16) + ((RawData[22]&0xFF)<<8) + (RawData[21]&0xFF);
        
        AvgHeartRate = RawData[29]&0xFF;
        MaxHeartRate = RawData[45]&0xFF;
        UpHeartRate = RawData[46]&0xFF;
        LowHeartRate = RawData[47]&0xFF;
        
        // Durations are stored as seconds, minutes and hours in ascending byte order. For example,
        // 30,15,1 gives 1*3600 + 15*60 + 30 = 4530 seconds.
        Duration_Time = ((RawData[32]&0xFF)*3600)+((RawData[31]&0xFF)*60)+((RawData[30]&0xFF));
        UpHeartRate_Time = ((RawData[35]&0xFF)*3600)+((RawData[34]&0xFF)*60)+((RawData[33]&0xFF));
        LowHeartRate_Time = ((RawData[38]&0xFF)*3600)+((RawData[37]&0xFF)*60)+((RawData[36]&0xFF));
        MaxHeartRate_Time = ((RawData[41]&0xFF)*3600)+((RawData[40]&0xFF)*60)+((RawData[39]&0xFF));
        InRangeHeartRate_Time = ((RawData[44]&0xFF)*3600)+((RawData[43]&0xFF)*60)+((RawData[42]&0xFF));
        Data_HeartRate data = new Data_HeartRate(SamplePeriod, Date, Distance, Step, Calories, Speed, AvgHeartRate, MaxHeartRate, UpHeartRate, LowHeartRate, Duration_Time, MaxHeartRate_Time, UpHeartRate_Time, LowHeartRate_Time, InRangeHeartRate_Time);
        String HeartRateValue = "";
        for(int i=48;i<RawData.length; i++)
        {
            HeartRateValue += String.valueOf(RawData[i]&0xFF) + ",";
        }
        // With no bytes past index 47 the string is empty, so substring(0,-1) throws; the
        // exception is swallowed and the value stays "".
        try{
            HeartRateValue = HeartRateValue.substring(0,(HeartRateValue.length()-1));
        }catch(Exception e)
        {
            
        }
        data.setHeartRateValue(HeartRateValue);
        
        return data;
    }
}
