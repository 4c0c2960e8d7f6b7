/*
 * Holds one activity record with a type code, distance, a shared step-or-move count, calories and
 * sleep and active flags, all fixed by the constructor. Device ID and start time are set later
 * through setters and stay null and zero until then.
 */
package com.fenvinia.data;

public class Data_Fourbyte {
	
	private int Type, Distance, Step_or_Move, Calories;
	private boolean SleepStatus, ActiveStatus;
	private String Device_ID;
	private long StartTime;
	
	/**
	 * Only these six values come from the caller; the other fields are filled through their
	 * setters.
	 */
	public Data_Fourbyte(int Type, int dist, int StepOrMove, int cal, boolean sleep, boolean active) {
		this.Type = Type;
		Distance = dist;
		Step_or_Move = StepOrMove;
		Calories = cal;
		SleepStatus = sleep;
		ActiveStatus = active;
	}
	
	public void setDeviceID(String ID) {Device_ID = ID;}
	public void setStartTime(long Time) {StartTime = Time;}
	
	public String getDeviceID() {return Device_ID;}
	public long getStartTime() {return StartTime;}
	public int getType() {return Type;}
	
	public int getDistance() {return Distance;}
	public int getStep_or_Move() {return Step_or_Move;}
	public int getCalories() {return Calories;}
	public boolean getSleepStatus() { return SleepStatus; }
	public boolean getActiveStatus() { return ActiveStatus; }	
}
