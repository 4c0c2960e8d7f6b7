/*
 * Stores a snapshot of a device's logging counters: the reset count, totals and pointers for
 * daily, session and minute records, and the latest time and date strings. The constructor fills
 * those nine values, while UUID, version, the heart-rate checking flag and the workout count are
 * set separately. Of the constructor's values, only the session total and pointer, the minute
 * pointer, and the latest time and date can be changed afterwards.
 */
package com.fenvinia.data;

public class Data_Summary {
    private int ResetTimes;
    private int Total_daily;
    private int Total_session;
    private int Total_minute;
    private int Pointer_daily;
    private int Pointer_session;
    private int Pointer_minute;
    private String Latest_Time;
    private String Latest_Date;
    private String UUID;
    private String VersionNumber;
    private int Compare_Date;
    private int Compare_Month;
    private int Compare_Year;
    /**
     * Defaults to false, and workout defaults to 0, so both read as off or zero until their
     * setters are called.
     */
    private boolean HR_Checking = false;
    private int workout = 0;
    
    public Data_Summary(int reset, int tdaily,int tsession,int tminute,int pdaily,int psession,int pminute, String ltime, String ldate)
    {
        ResetTimes = reset;
        Total_daily = tdaily;
        Total_session = tsession;
        Total_minute = tminute;
        Pointer_daily = pdaily;
        Pointer_session = psession;
        Pointer_minute = pminute;
        Latest_Time = ltime;
        Latest_Date = ldate;
    }
    
    public void setUUID(String device)
    {
        UUID = device;
    }
    
    public void setLatestTime(String Time)
    {
        Latest_Time = Time;
    }
    
    /**
     * Replaces the date that was given to the constructor; getLatestDate returns the new value.
     */
    public void setLatesDate(String Date)
    {
        Latest_Date = Date;
    }
    
    public void setVersion(String version)
    {
        VersionNumber = version;
    }
    
    public String getUUID()
    {
        return UUID;
    }
    public int getResetTimes()
    {
        return ResetTimes;
    }
    public int getTotalDaily()
    {
        return Total_daily;
    }
    public int getTotalSession()
    {
        return Total_session;
    }
    public int getTotalMinute()
    {
        return Total_minute;
    }
    public int getPointerDaily()
    {
        return Pointer_daily;
    }
    public int getPointerSession()
    {
        return Pointer_session;
    }
    public void setPointerMinute(int value)
    {
        Pointer_minute = value;
    }
    public int getPointerMinute()
    {
        return Pointer_minute;
    }
    public String getLatestTime()
    {
        return Latest_Time;
    }
    public String getLatestDate()
    {
        return Latest_Date;
    }
    public boolean getCheckingHR()
    {
        return HR_Checking;
    }
    public void setCheckingHR(boolean sel)
    {
        HR_Checking = sel;
    }
    /**
     * Assigns whatever value is passed, so only passing 0 actually clears the total.
     * setPointerSessionToZero works the same way on the session pointer.
     */
    public void setTotalSessionToZero(int val)
    {
        Total_session = val;
    }
    public void setPointerSessionToZero(int val)
    {
        Pointer_session = val;
    }
    public void setTotalWorkout(int sel)
    {
        workout = sel;
    }
    public int getTotalWorkout()
    {
        return workout;
    }
}
