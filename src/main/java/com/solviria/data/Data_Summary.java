/*
 * Carries one device summary: reset count, total and pointer values for daily, session and minute
 * records, and the latest time and date as strings. The counts and pointers arrive only through
 * the constructor, and Pointer_minute is the one numeric field that can change afterwards. UUID,
 * version and the two latest-time strings have their own setters.
 */
package com.solviria.data;

public class Data_Summary {
    private String UUID; 
    private String VersionNumber;
    private int ResetTimes;
    private int Total_daily;
    private int Total_session;
    private int Total_minute;
    private int Pointer_daily;
    private int Pointer_session;
    private int Pointer_minute;
    private String Latest_Time;
    private String Latest_Date;
    private int Compare_Date;
    private int Compare_Month;
    private int Compare_Year;
    
    /**
     * Arguments map in order to the reset count, the three totals, the three pointers, the latest
     * time and the latest date.
     */
    public Data_Summary(int reset,int tdaily, int tsession,int tminute,
                         int pdaily,int psession, int pminue,
                         String ltime,String ldate ) {
         ResetTimes = reset;
         Total_daily = tdaily;
         Total_session = tsession;
         Total_minute = tminute;
         Pointer_daily = pdaily;
         Pointer_session = psession;
         Pointer_minute = pminue;
         Latest_Time=ltime;
         Latest_Date = ldate;                 
    }
      
    public void setUUID(String device) { UUID = device; }
    public void setLatestTime(String Time) { Latest_Time = Time; }
    /**
     * Sets Latest_Date, the same field the constructor's last argument fills.
     */
    public void setLatesDate(String Date) { Latest_Date = Date; }
    public void setVersion(String version) { VersionNumber = version; }
    
    public String getUUID() { return UUID; }
    
    public int getResetTimes() { return ResetTimes; }
    
    public int getTotalDaily() { return Total_daily; }
    
    public int getTotalSession() { return Total_session; }
    
    public int getTotalMinute() { return Total_minute; }
    
    public int getPointerDaily() { return Pointer_daily; }
    
    public int getPointerSession() { return Pointer_session; }
    
    public void setPointerMinute(int value) {Pointer_minute = value;}
    
    public int getPointerMinute() { return Pointer_minute; }
    
    public String getLatestTime() { return Latest_Time; } 

    public String getLatestDate() { return Latest_Date; }     
}
