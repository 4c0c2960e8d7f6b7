/*
 * Collects a whole workout's summary: type, start date and time, distance, duration, calories,
 * heart-rate zone counts, average heart rate, keys, comment, and the lap and point lists. Core
 * values come from the constructor and the rest from setters afterwards, so callers must set the
 * optional parts before reading them. The class only stores and returns references and does no
 * computation.
 */
package com.gardenia.stayfit.hrm.fileformat;

import java.util.ArrayList;

public class SummaryData {

    /*Attribute*/
    private int Type;
    private long StartDate;
    private double Distance;
    private int Duration;
    private String Calories;
    private String StartTime;
    /**
     * Zone counters and HeartRate start at 0, so an unset value reads as zero.
     */
    private int HR_Vhigh = 0 ;
    private int HR_High = 0 ;
    private int HR_Low = 0 ;
    private int HR_Vlow = 0 ;
    private int HeartRate = 0;
    /**
     * PrimaryKey and Manual stay null until their setters run, while UniqueCode and Comment start
     * as empty strings.
     */
    private String PrimaryKey;
    private String Manual;
    private String UniqueCode = "" ;
    private String Comment = "";
    /**
     * Both lists are null until SetLap_Dataset or SetPoint_Dataset is called. The getters return
     * the stored list itself, so changes made through it alter this summary.
     */
    private ArrayList<LapData> Lap_Dataset;
    private ArrayList<WorkoutData> Point_Dataset;

    /**
     * StartDate is a long and StartTime is separate text; every other field keeps its default.
     */
    public SummaryData(int type,  long date, double dist, int duration, String cal, String stime){
        this.Type = type;
        this.StartTime = stime;
        this.StartDate = date;
        this.Distance = dist;
        this.Duration = duration;
        this.Calories = cal;
    }

    public void setHR_Vhigh(int val){
        this.HR_Vhigh = val;
    }

    public void setHR_High(int val){
        this.HR_High = val;
    }

    public void setHR_Low(int val){
        this.HR_Low = val;
    }

    public void setHR_Vlow(int val){
        this.HR_Vlow = val;
    }

    public int getType(){
        return Type;
    }

    public long getStartDate(){
        return StartDate;
    }

    public double getDistance(){
        return Distance;
    }

    public int getDuration(){
        return Duration;
    }

    public String getCalories(){
        return Calories;
    }

    public String getStartTime(){
        return StartTime;
    }

    public int getHR_Vhigh(){
        return HR_Vhigh;
    }

    public int getHR_High(){
        return  HR_High;
    }

    public int getHR_Low(){
        return HR_Low;
    }

    public int getHR_Vlow(){
        return HR_Vlow;
    }

    public void SetLap_Dataset(ArrayList<LapData> data){
        this.Lap_Dataset = data;
    }

    public void SetPoint_Dataset(ArrayList<WorkoutData> data){
        this.Point_Dataset = data;
    }

    public ArrayList<LapData> GetLap_Dataset(){
        return Lap_Dataset;
    }

    public ArrayList<WorkoutData> GetPoint_Dataset(){
        return Point_Dataset;
    }

    public void setPrimaryKey(String key){
        this.PrimaryKey = key;
    }

    public String getPrimaryKey(){
        return PrimaryKey;
    }

    public void setManual(String data){
        this.Manual = data;
    }

    public void setUniqueCode(String data){this.UniqueCode = data;}

    public String get_uniqueCode(){return UniqueCode;}

    public String getManual(){
        return Manual;
    }

    public void setHeartRate(int val){
        this.HeartRate = val;
    }

    public int getHeartRate(){
        return HeartRate;
    }

    public void setComment(String msg){
        this.Comment = msg;
    }

    public  String getComment(){
        return Comment;
    }
}
