/*
 * Holds one body-scale measurement: user UUID, ID, date and time, plus muscle, bone, weight, body
 * fat, water rate, BMR, AMR and BMI as integers. Comment, manual flag, unique code and primary key
 * are set after construction. toString lays the values out on one line for display.
 */
package com.gardenia.stayfit.datastructure;

public class Data_Scale {
	
	private String UniqueCode = "";
	private boolean Manual = false;
	
	/**
	 * Only UserUUID has the empty-string initializer here; Date and Time start null, though the
	 * constructor sets all three.
	 */
	private String Date, Time, UserUUID = "";
	private int Muscle, Bone, Weight, Impedence, BodyFat, WaterRate, BMR, AMR, BMI, ID, Primary_Key;
	/**
	 * Has no initializer, so getComment returns null until setComment runs.
	 */
	private String Comment;

	public Data_Scale(String uuid, int id, String date, String time, int mus, int bone, int weight, int bf, int water, int bmr, int amr, int bmi){
		ID = id;
		Date = date;
		Time = time;
		Muscle = mus;
		Bone = bone;
		Weight = weight;
		BodyFat = bf;
		WaterRate = water;
		BMR = bmr;		
		AMR = amr;
		BMI = bmi;
		UserUUID = uuid;
	}	

	public String getUserUUID() {return UserUUID;}
	
	public String getDate() {return Date;}
	public String getTime() {return Time;}
	public int getMuscle() {return Muscle;}
	public int getBone() {return Bone;}	
	public int getWeight() {return Weight;}	
	public int getImpedence() {return Impedence;}
	public int getBodyFat() {return BodyFat;}
	public int getWaterRate() {return WaterRate;}
	public int getBMR() {return BMR;}	
	public int getAMR() {return AMR;}	
	public int getBMI() {return BMI;}
	public int getID() {return ID;}
	public String getComment() {return Comment;}
	public int getPrimary_Key(){ return Primary_Key; }
	public void setPrimary_Key(int key){ Primary_Key = key; }
	
	public void setComment(String comment){ Comment = comment; }
	public void setManual(boolean sel){ Manual = sel; }
	public boolean getManual(){ return Manual; }
	public void setUniqueCode(String data){ UniqueCode = data; }	
	public String get_uniqueCode(){ return UniqueCode; }
	
	/**
	 * Appends label and value pairs, each followed by two spaces, so the text ends in trailing
	 * spaces. For example: Time: 2023-07-04 09:05:30  Weight: 70  Muscle: 30 and so on.
	 */
	public String toString(){
		String ShowMessage="";
		ShowMessage += "Time: " + getDate() + " " + getTime() + "  ";
				
		ShowMessage += "Weight: " + getWeight() + "  ";
		ShowMessage += "Muscle: " + getMuscle() + "  ";
		ShowMessage += "Bone: " + getBone() + "  ";
		ShowMessage += "BodyFat: " + getBodyFat() + "  ";
		ShowMessage += "WaterRate: " + getWaterRate() + "  ";
		ShowMessage += "BMR: " + getBMR() + "  ";
		ShowMessage += "AMR: " + getAMR() + "  ";
		ShowMessage += "BMI: " + getBMI() + "  ";
		
		return ShowMessage;
	}
}
