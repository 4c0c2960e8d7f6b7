/*
 * One sampled point of a workout: index, elevation, heart rate, speed and coordinates, tied to a
 * start date; SummaryData keeps a list of these. Unlike LapData it is not Serializable, so it
 * cannot be passed as a Serializable extra.
 */
package com.gardenia.stayfit.hrm.fileformat;

public class WorkoutData  {

    /*Attribute*/
    private String StartDate;
    private int Index;
    private double Elevate;
    private int HeartRate;
    private double Speed;
    private double Latitude;
    private double Longitude;

    public WorkoutData(String date, int index, double ele, int hr, double spd, double lat, double lon){
        this.StartDate = date;
        this.Index = index;
        this.Elevate = ele;
        this.HeartRate = hr;
        this.Speed = spd;
        this.Latitude = lat;
        this.Longitude = lon;
    }

    public String getStartDate(){
        return StartDate;
    }

    public int getIndex(){
        return Index;
    }

    public double getElevate(){
        return Elevate;
    }

    public int getHeartRate(){
        return HeartRate;
    }

    public double getSpeed(){
        return Speed;
    }

    public double getLatitude(){
        return Latitude;
    }

    public double getLongitude(){
        return Longitude;
    }
}
