/*
 * One per-minute entry from the four-byte activity stream, created by Decode_Fourbyte.DataProcess,
 * which also sets FirstTimeOfDay; the decode methods later stamp StartTime, and Device_ID is set
 * separately.
 */
package com.solviria.data;

public class Data_Fourbyte {
    private String Device_ID; 
   /**
    * Epoch milliseconds assigned by Decode_Fourbyte; it stays 0 for records returned before
    * timestamping.
    */
   private long StartTime; 
    /**
     * When true, Decode_Fourbyte moves its backward-running clock to 00:01 at this record.
     */
    private boolean FirstTimeOfDay = false;
    
    private  int Type;
    private  int Distance;
    /**
     * Holds steps for active records and the movement count for sleep records.
     */
    private  int Step_or_Move;
    private  int Calories; 
    private  boolean SleepStatus; 
    private  boolean ActiveStatus;
    
    public Data_Fourbyte(  int Type, int dist,int StepOrMove, int cal,
                           boolean sleep   ,boolean active) {
            this.Type=Type;
                Distance = dist;
                Step_or_Move = StepOrMove;
                Calories = cal;                 
                SleepStatus = sleep; 
                ActiveStatus = active;      
                 
                 FirstTimeOfDay = false;
    }
      
    public void setDeviceID(String ID) { Device_ID = ID; }
    
    public void setStartTime(long Time) { StartTime = Time; }
    
    public String getDeviceID() { return Device_ID; }
    
    public long getStartTime() { return StartTime; }
    
    public int getType() {return Type;}
    
    public int getDistance () {return Distance;}
    
    public int getStep_or_Move() {return Step_or_Move;}
    
    public int getCalories () {return Calories;}
     
    public boolean getSleepStatus() { return SleepStatus; }
     
    public boolean getActiveStatus() { return ActiveStatus; }     
    
    public void setFirstTimeOfDay(boolean sel) {FirstTimeOfDay = sel;}
    
    public boolean getFirstTimeOfDay() {return FirstTimeOfDay;}
}
