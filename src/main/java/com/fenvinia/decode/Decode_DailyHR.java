/*
 * Turns a byte array of 4-byte records into a list of maps, each holding a "yy-MM-dd" date under
 * "Date" and a heart rate under "HeartRate", both as strings. Records whose formatted year is 13
 * are left out.
 */
package com.fenvinia.decode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Decode_DailyHR {
    private byte[] RawData;
    public Decode_DailyHR (byte[] data)
    {
        RawData = data;
    }
    public ArrayList<HashMap<String, String>> decode() throws Exception {
        ArrayList<HashMap<String, String>> dataset = new ArrayList<HashMap<String, String>>();
        String Date, HeartRate;
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        
        // Each record is laid out as [rate, day, month, year-2000], with the month lowered by one
        // for Calendar. For example, 72,5,3,24 yields "24-03-05" and "72". A length that is not a
        // multiple of 4 throws on the last partial record.
        for(int i=0; i<RawData.length; i+=4)
        {
            Calendar time = Calendar.getInstance();
            time.set(Calendar.YEAR, (RawData[i+3]&0xFF)+2000);
            time.set(Calendar.MONTH,(RawData[i+2]&0xFF)-1);
            time.set(Calendar.DATE, RawData[i+1]&0xFF);
            Date = sdf.format(time.getTime());
            HeartRate = String.valueOf(RawData[i+0]&0xFF);
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("Date", Date);
            data.put("HeartRate", HeartRate);
            if(Date.startsWith("13"))
            {}else
            {
                dataset.add(data);
            }
        }
        return dataset;
    }
}
