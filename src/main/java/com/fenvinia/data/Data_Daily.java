/*
 * Holds one day's activity and sleep totals as plain int values. The device ID, primary key and
 * per-second list are not constructor arguments and are filled only through setters after
 * construction.
 */
package com.fenvinia.data;

import java.util.ArrayList;

public class Data_Daily {
    private String Device_ID;
    private String Date;
    private int Distance;
    private int Step;
    private int Calories;
    private int DeepSleepTime;
    private int LightSleepTime;
    private int WakeUpTime;
    private int ActiveTime;
    private String PrimaryKey;
    /**
     * Holds whatever list SetSecondData received, and getSecondData returns that same reference,
     * so changes made through either side are shared.
     */
    private ArrayList<Data_Fourbyte> SecondData;
    
    /**
     * Sets only the date and the seven counters. Device_ID, PrimaryKey and SecondData stay null
     * until their setters run, so reading them earlier returns null.
     */
    public Data_Daily(String date, int dist, int step, int cal, int deep, int light, int wake, int active)
    {
        Date = date;
        Distance = dist;
        Step = step;
        Calories = cal;
        DeepSleepTime = deep;
        LightSleepTime = light;
        WakeUpTime = wake;
        ActiveTime = active;
    }
    
    public void setDeviceID(String ID)
    {
        Device_ID = ID;
    }
    /**
     * Overwrites the date that was given to the constructor.
     */
    public void setDate(String date)
    {
        Date = date;
    }
    public String getDeviceID()
    {
        return Device_ID;
    }
    public String getDate()
    {
        return Date;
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
    public int getDeepSleepTime()
    {
        return DeepSleepTime;
    }
    public int getLightSleepTime()
    {
        return LightSleepTime;
    }
    public int getWakeUpTime()
    {
        return WakeUpTime;
    }
    public int getActiveTime()
    {
        return ActiveTime;
    }
    public void SetPrimaryKey(String _primarykey)
    {
        PrimaryKey = _primarykey;
    }
    public String getPrimaryKey()
    {
        return PrimaryKey;
    }
    public void SetSecondData(ArrayList<Data_Fourbyte> _seconddata)
    {
        SecondData = _seconddata;
    }
    public ArrayList<Data_Fourbyte> getSecondData()
    {
        return SecondData;
    }
}
