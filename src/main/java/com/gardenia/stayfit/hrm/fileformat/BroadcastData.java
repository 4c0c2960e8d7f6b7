/*
 * Holds one snapshot of live workout values, mostly as preformatted strings, so it can travel as a
 * Serializable intent extra and be read back by display code. The constructor stores each argument
 * as given, except that it strips one leading zero from the duration. The getters return the
 * stored values unchanged.
 */
package com.gardenia.stayfit.hrm.fileformat;

import java.io.Serializable;

public class BroadcastData implements Serializable {
    /**
     * Fixed, so serialized instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 2541043986887159127L;


    /*Attribute*/
    private int Type;
    private String Duration;
    private String Distance;
    private String HeartRate;
    private String Pace;
    private String AvgPace;
    private String Speed;
    private String AvgSpeed;
    private String Elegain;
    private String Eleloss;
    private String Calories;
    private String LapNum;
    private String LapTime;

    /**
     * Argument order matters because the text fields all share type String. dur must be non-null
     * because startsWith is called on it; "01:02:03" becomes "1:02:03", and only one zero is
     * removed.
     */
    public BroadcastData(int type, String dur, String dist, String hr, String pa, String avgpa, String spd, String avgspd, String egain, String eloss, String cal, String lapnum, String lapt){
        this.Type = type;
        this.Duration = dur;
        this.Distance = dist;
        this.HeartRate = hr;
        this.Pace = pa;
        this.AvgPace = avgpa;
        this.Speed = spd;
        this.AvgSpeed = avgspd;
        this.Elegain = egain;
        this.Eleloss = eloss;
        this.Calories = cal;
        this.LapNum = lapnum;
        this.LapTime = lapt;

        //Remove first zero
        if(Duration.startsWith("0")){Duration = Duration.substring(1); }
    }

    public int getSportType(){
        return Type;
    }

    public String getDuration(){
        return Duration;
    }

    public String getDistance(){
        return Distance;
    }

    public String getHeartRate(){
        return HeartRate;
    }

    public String getPace(){
        return Pace;
    }

    public String getAvgPace(){
        return AvgPace;
    }

    public String getSpeed(){
        return Speed;
    }

    public String getAvgSpeed(){
        return AvgSpeed;
    }

    public String getElegain(){
        return Elegain;
    }

    public String getEleloss(){
        return Eleloss;
    }

    public String getCalories(){
        return Calories;
    }

    public String getLapNum(){
        return LapNum;
    }

    public String getLapTime(){
        return LapTime;
    }
}
