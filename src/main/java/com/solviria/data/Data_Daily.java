/*
 * Holds one day's totals decoded from a 32-byte device record: date, distance, steps, calories,
 * the three sleep-state durations and active time. Decode_Daily supplies every constructor value.
 * Device ID, primary key and the list of per-minute Data_Fourbyte records are attached afterwards
 * through setters, so they stay null or 0 until set.
 */
package com.solviria.data;

import java.util.ArrayList;

public class Data_Daily {
    private String Device_ID; 
    /**
     * Two-digit year, month and day joined by dashes, in the form Decode_Daily builds.
     */
    private String Date;  
    private int Distance;
    private int Step;
    private int Calories;
    private int DeepSleepTime;
    private int LightSleepTime;
    private int WakeUpTime; 
    /**
     * Count built by Decode_Daily as one byte times 60 plus the next, so bytes 2 and 30 give 150.
     */
    private int ActiveTime;
    private ArrayList<Data_Fourbyte> SecondData;
    private int PrimaryKey;
    
    public Data_Daily(String date, int dist,int step, int cal,
                      int deep,int light, int wake, int active ) {
         Date=date;
         Distance = dist;
         Step = step;
         Calories = cal;
         DeepSleepTime = deep;
         LightSleepTime = light;
         WakeUpTime = wake;
         ActiveTime = active;
    }
      
    public void setDeviceID(String ID) { Device_ID = ID; }
    
    public void setDate(String date) { Date = date; }
    
    public String getDeviceID() { return Device_ID; }
    
    public String getDate() { return Date; }
    
    public int getDistance() { return Distance; }
    
    public int getStep() { return Step; }
    
    public int getCalories() { return Calories; }
    
    public int getDeepSleepTime() { return DeepSleepTime; }
    
    public int getLightSleepTime() { return LightSleepTime; }
    
    public int getWakeUpTime() { return WakeUpTime; }
    
    public int getActiveTime() { return ActiveTime; }   
    
    public void SetPrimaryKey(int data) { PrimaryKey = data; }
    
    public int getPrimaryKey() { return PrimaryKey; }

    public void SetSecondData(ArrayList<Data_Fourbyte> data) { SecondData = data; }
    
    public ArrayList<Data_Fourbyte> getSecondData() { return SecondData; }
}
