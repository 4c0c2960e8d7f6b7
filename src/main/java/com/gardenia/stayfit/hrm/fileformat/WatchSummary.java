/*
 * Immutable summary of one session: start time, duration, lap count, distance, calories, steps,
 * average and maximum heart rate, and three heart-rate text fields. All are set once in the
 * constructor and read through getters.
 */
package com.gardenia.stayfit.hrm.fileformat;

public class WatchSummary {

    /*Attribute*/
    private String StartDate;
    private String Duration;
    private int NumberOfLap;
    /**
     * Boxed Double filled by autoboxing the constructor's double, so it is never null, and
     * GetDistance returns the boxed object.
     */
    private Double Distance;
    private double Calories;
    private int Step;
    private int AvgHR;
    private int MaxHR;
    private String HRBZ;
    private String HRIZ;
    private String HRAZ;

    public WatchSummary(String STime,String Dur, int lap,double dist, double Cal, int stp, int ahr, int mhr, String BZHR, String IZHR, String AZHR){
        this.StartDate = STime;
        this.Duration = Dur;
        this.NumberOfLap = lap;
        this.Distance = dist;
        this.Calories = Cal;
        this.Step = stp;
        this.AvgHR = ahr;
        this.MaxHR = mhr;

        this.HRBZ = BZHR;
        this.HRIZ = IZHR;
        this.HRAZ = AZHR;
    }

    public String GetStartDate(){
        return StartDate;
    }

    public String GetDuration(){
        return Duration;
    }

    public int GetNumberOfLap(){
        return NumberOfLap;
    }


    public double GetCalories(){ return Calories;}

    public int GetStep(){return Step;}

    public int GetAvgHR(){ return AvgHR; }

    public int GetMaxHR(){ return MaxHR; }

    public String GetHRBZ(){ return HRBZ; }

    public String GetHRIZ(){ return HRIZ; }

    public String GetHRAZ(){ return HRAZ; }

    public Double GetDistance(){return Distance;}

}
