/*
 * Record for one completed lap: start date, lap number, distance, duration and pace text, speed,
 * position, calories and heart rate. All values are fixed at construction and exposed through
 * getters.
 */
package com.gardenia.stayfit.hrm.fileformat;

import java.io.Serializable;

public class LapData implements Serializable {
    private static final long serialVersionUID = 975011182302554353L;
    /*Attribute*/
    private String StartDate;
    private int Lap;
    private double Distance;
    private String Duration;
    private double Speed;
    private String Pace;
    private double Latitude;
    private double Longitude;
    private double Calories;
    private int HeartRate;


    /**
     * Stored as given, with no validation or formatting; duration and pace arrive as text while
     * the other measures stay numeric.
     */
    public LapData(String date, int lap, double dist, String durat, double spd, String pa, double lat, double lon, double cal, int hr){
        this.StartDate = date;
        this.Lap = lap;
        this.Distance = dist;
        this.Duration = durat;
        this.Speed = spd;
        this.Pace = pa;
        this.Latitude = lat;
        this.Longitude = lon;
        this.Calories = cal;
        this.HeartRate = hr;
    }

    public String getStartDate(){
        return StartDate;
    }

    public int getLap(){
        return Lap;
    }

    public double getDistance(){
        return Distance;
    }

    public String getDuration(){
        return Duration;
    }

    public double getSpeed(){
        return Speed;
    }

    public String getPace(){
        return Pace;
    }

    public double getLatitude(){
        return Latitude;
    }

    public double getLongitude(){
        return Longitude;
    }

    public double getCalories(){
        return Calories;
    }

    public int getHeartRate(){
        return HeartRate;
    }
}
