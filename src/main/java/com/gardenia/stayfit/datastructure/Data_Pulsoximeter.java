/*
 * Holds one pulse-oximeter reading whose user, date, time, SpO2, PI and pulse are fixed at
 * construction. Comment and unique code start empty, the manual flag false and the primary key
 * zero until their setters are called.
 */
package com.gardenia.stayfit.datastructure;

public class Data_Pulsoximeter {
	
	/**
	 * Both strings start empty rather than null, so their getters return a string even before any
	 * setter runs.
	 */
	private String Comment = "";
	private String UniqueCode = "";
	private boolean Manual = false;
	private String User, Date, Time;
	private int SpO2, PI, Pulse, Primary_Key;
	
	public Data_Pulsoximeter(String user, String date, String time, int spO2, int pi, int pulse){
		User = user;
		Date = date;
		Time = time;
		SpO2 = spO2;
		PI = pi;
		Pulse = pulse;
	}
	
	public String get_User() {return User; }
	public String get_Date() {return Date; }
	public String get_Time() {return Time; }
	public int get_SpO2() {return SpO2; }
	public int get_PI() {return PI; }
	public int get_Pulse() {return Pulse; }	
	public void setPrimaryKey(int P_id) {Primary_Key = P_id;}
	
	public void setManual(boolean sel){ Manual = sel; }
	public void setComment(String data){ Comment = data; }
	public void setUniqueCode(String data){ UniqueCode = data; }
	public boolean getManual(){ return Manual; }
	public String get_comment(){ return Comment; }
	public String get_uniqueCode(){ return UniqueCode; }
	public int getPrimaryKey(){ return Primary_Key; }	
}
