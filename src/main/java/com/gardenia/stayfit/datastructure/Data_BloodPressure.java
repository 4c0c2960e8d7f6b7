/*
 * Holds one blood-pressure reading, built one of two ways. The first constructor takes raw device
 * values and formats date and time strings from them. The second takes already stored fields with
 * a primary key, user, flags and notes. Getters read the fields back, and toString joins them into
 * one display line.
 */
package com.gardenia.stayfit.datastructure;

public class Data_BloodPressure {
	
	private String UniqueCode = "";
	private boolean Manual = false;
	private int Systolic, Diastolic, MAP, Pulse, ID, Primary_Key;
	private boolean HeartRateIrregular;
	private String Date, Time, Comment, Medication;
	private boolean Cardiac, Resting;
		
	public Data_BloodPressure(int SysValue, int DiaValue, int MapValue, int PulseValue, int CMP02D_ID, int DetectedMove, int Year, int Month, int Day, int Hour, int Min, int Sec) {
		Systolic = SysValue;
		Diastolic = DiaValue;
		MAP = MapValue;
		// Pulse values above 200 are stored as 0, while 200 itself is kept.
		if (PulseValue > 200) {
			Pulse = 0;
		}else{
			Pulse = PulseValue;
		}
		ID = CMP02D_ID;
		// Only a movement code of exactly 3 marks the heart rate as irregular; any other code
		// clears the flag.
		if (DetectedMove == 3) {
			HeartRateIrregular = true;
		}else{
			HeartRateIrregular = false;
		}
		// Keeps the first four characters of the year and zero-pads month and day, so 2023, 7 and
		// 4 give 2023-07-04. A year with fewer than four digits makes subSequence throw.
		Date = String.valueOf(Year).subSequence(0, 4) + "-" + ((Month < 10)?"0":"") + Month + "-" + ((Day < 10)?"0":"") + Day;
		// Zero-pads each part to two digits, so 9, 5 and 30 give 09:05:30.
		Time = "" + ((Hour < 10)?"0":"") + Hour + ":" + ((Min < 10)?"0":"") + Min + ":" + ((Sec < 10)?"0":"") + Sec;
	}
			
	/**
	 * Leaves MAP at 0 and HeartRateIrregular false, since this form carries neither value.
	 */
	public Data_BloodPressure(int P_id, int user, String date, String time, int sbp, int dbp, int pulse, boolean cardiac, boolean rest, String comment, String medication) {
		Primary_Key = P_id;
		ID = user;
		Date = date;
		Time = time;
		Systolic = sbp;
		Diastolic = dbp;
		Pulse = pulse;
		Cardiac = cardiac;
		Resting =rest;
		Comment = comment;
		Medication = medication;
	}
	
	public int getSystolic(){ return Systolic; }
	public int getDiastolic(){ return Diastolic; }
	public int getMAP(){ return MAP; }
	public int getPulse(){ return Pulse; }	
	public int getID(){ return ID; }
	public boolean getHeartRateIrregular(){ return HeartRateIrregular; }
	public String getDate(){ return Date; }
	public String getTime(){ return Time; }
	public void setPrimaryKey(int P_id) {Primary_Key = P_id;}
	public int getPrimaryKey(){ return Primary_Key; }
	
	public boolean getCardiac() {return Cardiac;}
	public boolean getResting() {return Resting;}
	public String getComment() {return Comment;}
	public String getMedication() {return Medication;}
	
	public void setManual(boolean sel){ Manual = sel; }
	public boolean getManual(){ return Manual; }
	public void setComment(String data){ Comment = data; }
	public void setMedication(String data){ Medication = data; }
	public void setUniqueCode(String data){ UniqueCode = data; }	
	
	/**
	 * Reads the same fields as getComment and getMedication, under a second naming form.
	 */
	public String get_comment(){ return Comment; }
	public String get_medication(){ return Medication; }	
	public String get_uniqueCode(){ return UniqueCode; }
	
	public String toString(){		
		// For example, 2023-07-04 09:05:30 (5)  120 / 80 / 70, with MAP left out.
		String ShowString=getDate()+" "+getTime()+" (" +getID()+")  "+getSystolic()+" / "+getDiastolic()+" / "+getPulse();				 										                            								
		return ShowString;
	}

}
