/*
 * Holds the summary of one watch workout: its type, start time as both a long and a string,
 * totals, average and maximum heart rate, three further heart-rate counts, a code and a version,
 * all set in the constructor. The lap and point lists, the primary key, the manual text and the
 * comment are attached afterwards through setters. Until their setters run, these fields stay
 * null, except the comment, which starts empty.
 */
package com.gardenia.stayfit.watch;

import java.util.ArrayList;

public class BLEwatch_summary {
	private double distance, speed;
	private int duration, HeartRate,HeartRate_max, calories;
	private int Type;
	private long StartTime;
	private String StartTime_S;
	
	
	private int HeartRate_N=0;
	private int HeartRate_H=0;
	private int HeartRate_L=0;
	
	/**
	 * Both start as empty strings. UniqueCode stays empty when a null code is passed, but Version
	 * takes whatever value the constructor receives, null included.
	 */
	private String UniqueCode="", Version="";
	private ArrayList<BLEwatch_lap> Lap_Dataset;
	private ArrayList<BLEwatch_point> Point_Dataset;
	
	private String Manual;
	
	
	private String PrimaryKey;
	
	/**
	 * Comment defaults to an empty string, while Manual and PrimaryKey stay null until they are
	 * set.
	 */
	private String Comment="";
	
	public BLEwatch_summary(int type, long starttime, String StartTime_s,
			double distance, double spd, int duration, int calories, int hr,int hr_m,
			int hr_n,int hr_h,int hr_l,
			String Code, String Ver) {
		Type = type;
		StartTime = starttime;
		StartTime_S=StartTime_s;
		this.distance = distance;
		speed = spd;
		this.duration = duration;
		this.calories = calories;
		HeartRate = hr;
		HeartRate_max=hr_m;
		
		HeartRate_N=hr_n;
		HeartRate_H=hr_h;
		HeartRate_L=hr_l;
		
		// A null Code is skipped, so getUniqueCode returns "" rather than null.
		if(Code!=null){
			try{				
				UniqueCode=Code;
			}catch(Exception e){}
		}
		
		Version=Ver;
	}

	public int getType() {
		return Type;
	}

	public long getStartTime() {
		return StartTime;
	}
	
	public String getStartTime_S() {
		return StartTime_S;
	}

	public double getdistance() {
		return distance;
	}

	public double getSpeed() {
		return speed;
	}

	public int getduration() {
		return duration;
	}

	public int getcalories() {
		return calories;
	}

	public int getHeartRate() {
		return HeartRate;
	}
	
	public int getHeartRate_max() {
		return HeartRate_max;
	}
	
	public int getHeartRate_N() {
		return HeartRate_N;
	}
	
	public int getHeartRate_H() {
		return HeartRate_H;
	}
	
	public int getHeartRate_L() {
		return HeartRate_L;
	}
	
	public String getUniqueCode() {
		return UniqueCode;
	}
	
	public String getVersion() {
		return Version;
	}
	
	/**
	 * Only the list reference is stored, so later changes the caller makes to that list are
	 * visible through GetLap_Dataset. The same holds for the point list.
	 */
	public void SetLap_Dataset(ArrayList<BLEwatch_lap> data){
		Lap_Dataset=data;
	}
	
	public void SetPoint_Dataset(ArrayList<BLEwatch_point> data){
		Point_Dataset=data;
	}
	
	public ArrayList<BLEwatch_lap> GetLap_Dataset(){
		return Lap_Dataset;
	}
	
	public ArrayList<BLEwatch_point> GetPoint_Dataset(){
		return Point_Dataset;
	}
	
	public void setPrimaryKey(String key){
		PrimaryKey=key;
	}
	
	public String getPrimaryKey(){		
		return PrimaryKey;
	}
	
	public void setManual(String data){
		Manual=data;
	}
	
	public String getManual(){
		return Manual;
	}
	
	public void setComment(String msg){
		Comment=msg;
	}
	
	public String getComment(){
		return Comment;
	}
}
