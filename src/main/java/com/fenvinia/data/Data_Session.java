package com.fenvinia.data;

/**
 * Holds one session record: its date, start and end as minute and second, and its totals.
 */
public class Data_Session {
    private String Device_ID;
    private String Date;
    private int Start_Minute;
    private int Start_Second;
    private int End_Minute;
    private int End_Second;
    private int Distance;
    private int Step;
    private int Calories;
    
    public Data_Session(String date, int start_min, int start_sec, int end_min, int end_sec, int dist, int step, int cal)
    {
        Date = date;
        Start_Minute = start_min;
        Start_Second = start_sec;
        End_Minute = end_min;
        End_Second = end_sec;
        Distance = dist;
        Step = step;
        Calories = cal;
    }
    
    public void setDeviceID(String ID)
    {
        Device_ID = ID;
    }
    public String getDate()
    {
        return Date;
    }
    public int getStart_Minute()
    {
        return Start_Minute;
    }
    public int getStart_Second()
    {
        return Start_Second;
    }
    public int getEnd_Minute()
    {
        return End_Minute;
    }
    public int getEnd_Second()
    {
        return End_Second;
    }
    public int getDistance()
    {
        return Distance;
    }
    public int getStep()
    {
        return Step;
    }
    public int getCalories()
    {
        return Calories;
    }
}
