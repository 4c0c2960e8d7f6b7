/*
 * Carries one heart-rate session record. The decoders build it through the fifteen-value
 * constructor and then attach the per-sample heart-rate string; the wristband ID and primary key
 * can only be set afterwards through setters. Values stay as the decoders produce them: the date
 * is a "yy-MM-dd HH:mm:ss" string and the five *_Time fields are whole seconds.
 */
package com.fenvinia.data;

public class Data_HeartRate{
    private int SamplePeriod;
    private String Date;
    private int Distance;
    private int Step;
    private int Calories;
    private int Speed;
    private int AvgHeartRate;
    private int MaxHeartRate;
    private int UpHeartRate;
    private int LowHeartRate;
    private int Duration_Time;
    private int MaxHeartRate_Time;
    private int UpHeartRate_Time;
    private int LowHeartRate_Time;
    private int InRangeHeartRate_Time;
    private String ID;
    private String PrimaryKey;
    /**
     * Starts as an empty string rather than null, so getHeartRateValue returns "" when no samples
     * were attached. The decoders store the unsigned sample bytes joined by commas, e.g.
     * "72,75,80".
     */
    private String HeartRateValue = "";
    
    /**
     * The parameter order puts max_time before up_time and low_time, unlike the field
     * declarations. The decoders pass MaxHeartRate_Time in that slot, so arguments must follow
     * this order, not the field order.
     */
    public Data_HeartRate(int sample, String date, int dist, int step, int cal, int speed, int avghr, int max_hr, int up_hr, int low_hr, int duration, int max_time, int up_time, int low_time, int in_time)
    {
        SamplePeriod = sample;
        Date = date;
        Distance = dist;
        Step = step;
        Calories = cal;
        Speed = speed;
        AvgHeartRate = avghr;
        MaxHeartRate = max_hr;
        UpHeartRate = up_hr;
        LowHeartRate = low_hr;
        Duration_Time = duration;
        MaxHeartRate_Time = max_time;
        UpHeartRate_Time = up_time;
        LowHeartRate_Time = low_time;
        InRangeHeartRate_Time = in_time;
    }
    
    
    
    public int getSamplePeriod()
    {
        return SamplePeriod;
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
    public int getSpeed()
    {
        return Speed;
    }
    public int getAvgHeartRate()
    {
        return AvgHeartRate;
    }
    public int getMaxHeartRate()
    {
        return MaxHeartRate;
    }
    public int getUpHeartRate()
    {
        return UpHeartRate;
    }
    public int getLowHeartRate()
    {
        return LowHeartRate;
    }
    public int getDuration_Time()
    {
        return Duration_Time;
    }
    public int getMaxHeartRate_Time()
    {
        return MaxHeartRate_Time;
    }
    public int getUpHeartRate_Time()
    {
        return UpHeartRate_Time;
    }
    public int getLowHeartRate_Time()
    {
        return LowHeartRate_Time;
    }
    public int getInRangeHeartRate_Time()
    {
        return InRangeHeartRate_Time;
    }
    /**
     * Returns null until setWristbandID has been called, because the constructor leaves ID unset.
     */
    public String getWristbandID()
    {
        return ID;
    }
    public String getHeartRateValue()
    {
        return HeartRateValue;
    }
    public void setHeartRateValue(String _heartratevalue)
    {
        HeartRateValue = _heartratevalue;
    }
    public void setWristbandID(String _id)
    {
        ID = _id;
    }
    public void setPrimaryKey(String _primarykey)
    {
        PrimaryKey = _primarykey;
    }
    public String getPrimaryKey()
    {
        return PrimaryKey;
    }
}
