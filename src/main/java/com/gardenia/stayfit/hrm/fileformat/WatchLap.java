/*
 * Immutable lap record holding start date, lap time text, average lap heart rate and distance.
 */
package com.gardenia.stayfit.hrm.fileformat;

public class WatchLap {

    /*Attribute*/
    private String StartDate;
    private double Distance;
    private String LapTime;
    private int AvgLAPHR;

    /**
     * Note the argument order: time, then heart rate, then distance.
     */
    public WatchLap(String sdate, String time , int hr ,double dist){
        this.StartDate = sdate;
        this.LapTime = time;
        this.AvgLAPHR = hr;
        this.Distance = dist;
    }

    public String GetStartDate(){
        return StartDate;
    }

    public String GetLapTime(){
        return LapTime;
    }

    public int GetHR(){
        return AvgLAPHR;
    }

    public double GetDistance(){ return  Distance; }



}
