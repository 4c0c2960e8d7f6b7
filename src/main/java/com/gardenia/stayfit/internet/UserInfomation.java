/*
 * Holds one user's profile, address, app settings, scale details, device flags and step, distance
 * and calorie goals, mostly as strings. The no-argument constructor gives every field an empty or
 * false default and stamps the current time. The long constructor runs it first, then overwrites
 * the registration fields and strips spaces from both names. Plain setters and getters expose most
 * fields one by one. getDevice flattens the seven device flags into a single text summary.
 */
package com.gardenia.stayfit.internet;

import java.util.Calendar;

public class UserInfomation {
	/**
	 * Numeric-looking values such as the birth date parts, height and weight are kept as text, and
	 * this class never parses or range-checks them.
	 */
	private String email,pw,pw2,family_name,given_name,gender,byear,bmonth,bday,heigh,weight;
	private String phone_Band,phone_type,newsletter;
	private String street,nr,zip,city,country;
	private String system_unit,system_hour,system_date,auto_sync,system_weekday;
	/**
	 * The getter returns this same Calendar instance, so a caller who changes the returned object
	 * also changes the time stored here.
	 */
	private Calendar UpdateTime;
	private boolean Stone_Unit;
	/**
	 * Each flag starts false, and within this class only getDevice reads them.
	 */
	private boolean Device_HRM,Device_WB,Device_SCALE,Device_BPM,Device_GPS,Device_AW,Device_PO;
	private String Scale_UUID,Scale_scale_level,Scale_scale_no,Scale_scale_device;
	private String Goal_WDistance,Goal_WStep,Goal_WCalories;
	private String Goal_ADistance,Goal_AStep,Goal_ACalories;
	
	/*****
	* UserProfile variable 
	*/
	public UserInfomation() {
		// Every field gets a non-null default here, so getters return "" or false rather than null
		// until a caller supplies null through a setter.
		this.email  = "";
		this.pw  = "";
		this.pw2 = "";
		this.family_name = "";
		this.given_name  = "";
		this.gender      = "";
		this.byear   = "";
		this.bmonth  = "";
		this.bday    = "";
		this.heigh  = "";
		this.weight = "";
		this.phone_Band = "";
		this.phone_type = "";
		this.newsletter = "";
		this.street = "";
		this.nr = "";
		this.zip = "";
		this.city = "";
		this.country = "";
		this.system_unit = "";
		this.system_hour = "";
		this.system_date = "";
		this.auto_sync = "";
		this.system_weekday = "";
		this.Scale_UUID = "";
		this.Scale_scale_level = "";
		this.Scale_scale_no = "";
		this.Scale_scale_device = "";
		// Calendar.getInstance gives the current moment in the default time zone and locale.
		this.UpdateTime = Calendar.getInstance();
		this.Stone_Unit = false;
		this.Device_HRM = false;
		this.Device_WB = false;
		this.Device_SCALE = false;
		this.Device_BPM = false;
		this.Device_GPS = false;
		this.Device_AW = false;
		this.Device_PO = false;
		this.Goal_WDistance = "";
		this.Goal_WStep = "";
		this.Goal_WCalories = "";
		this.Goal_ADistance = "";
		this.Goal_AStep = "";
		this.Goal_ACalories = "";
	}
	
	/**
	 * Goals arrive in step, distance, calorie order, which differs from the field declarations, so
	 * match arguments by name. Phone, street, city, system, scale and device fields are not
	 * parameters and keep their defaults.
	 */
	public UserInfomation(String in_email,String in_pw,String in_pw2,String in_fname,String in_gname,String in_gender,
			String in_byear,String in_bmonth,String in_bday,String in_heigh,String in_weight,String in_country,
			String Wgstep,String Wgdist,String Wgcal,String Agstep,String Agdist,String Agcal){
		// Calling this() first gives defaults, and a fresh UpdateTime, to every field this
		// constructor does not assign.
		this();
		this.email  = in_email;
		this.pw  = in_pw;
		this.pw2 = in_pw2;
		// replace removes every space, not just the ends: "van der Berg" becomes "vanderBerg". A
		// null name throws NullPointerException here, while the other arguments are stored as
		// given.
		this.family_name = in_fname.replace(" ","");
		this.given_name  = in_gname.replace(" ","");
		this.gender      = in_gender;
		this.byear   = in_byear;
		this.bmonth  = in_bmonth;
		this.bday    = in_bday;
		this.heigh  = in_heigh;
		this.weight = in_weight;
		this.country = in_country;
		this.Goal_WStep = Wgstep;
		this.Goal_WDistance = Wgdist;
		this.Goal_WCalories = Wgcal;
		this.Goal_AStep = Agstep;
		this.Goal_ADistance = Agdist;
		this.Goal_ACalories = Agcal;
	}
	
	/**
	 * Setters store the value unchanged, null included. Unlike the long constructor,
	 * Set_family_name and Set_given_name keep spaces.
	 */
	public void Set_email(String val){	this.email = val; }
	public void Set_pw(String val){		this.pw = val; }
	public void Set_pw2(String val){	this.pw2 = val; }
	public void Set_family_name(String val){	this.family_name = val; }
	public void Set_given_name(String val){		this.given_name = val; }
	public void Set_gender(String val){			this.gender = val; }
	public void Set_byear(String val){			this.byear = val; }
	public void Set_bmonth(String val){			this.bmonth = val;}
	public void Set_bday(String val){			this.bday = val;}
	public void Set_heigh(String val){			this.heigh = val;}
	public void Set_weight(String val){			this.weight = val;}	
	public void Set_phone_Band(String val){		this.phone_Band = val;}
	public void Set_phone_type(String val){		this.phone_type = val;}
	public void Set_newsletter(String val){		this.newsletter = val;}	
	public void Set_street(String val){			this.street = val;}
	public void Set_nr(String val){				this.nr = val;}
	public void Set_zip(String val){			this.zip = val;}
	public void Set_city(String val){			this.city = val;}
	public void Set_country(String val){		this.country = val;}	
	public void Set_system_unit(String val){		this.system_unit = val;}
	public void Set_system_hour(String val){		this.system_hour = val;}
	public void Set_system_date(String val){		this.system_date = val;}
	public void Set_auto_sync(String val){		this.auto_sync = val;}
	public void Set_system_weekday(String val){		this.system_weekday = val;}
	public String Get_email(){		return this.email ;}
	public String Get_pw(){			return this.pw ;}
	public String Get_pw2(){		return this.pw2 ;}
	public String Get_family_name(){	return this.family_name ;}
	public String Get_given_name(){		return this.given_name ;}
	public String Get_gender(){		return this.gender ;}
	public String Get_byear(){		return this.byear ;}
	public String Get_bmonth(){		return this.bmonth ;}
	public String Get_bday(){		return this.bday ;}
	public String Get_heigh(){		return this.heigh ;}
	public String Get_weight(){		return this.weight ;}
	public String Get_phone_Band(){	return this.phone_Band ;}
	public String Get_phone_type(){	return this.phone_type ;}
	public String Get_newsletter(){	return this.newsletter ;}
	public String Get_street(){		return this.street ;}
	public String Get_nr(){			return this.nr ;}
	public String Get_zip(){		return this.zip ;}
	public String Get_city(){		return this.city ;}
	public String Get_country(){	return this.country ;}
	public String Get_system_unit(){	return this.system_unit ;}
	public String Get_system_hour(){	return this.system_hour ;}
	public String Get_system_date(){	return this.system_date ;}
	public String Get_auto_sync(){		return this.auto_sync ;}
	public String Get_system_weekday(){		return this.system_weekday ;}
	
	/**
	 * The Calendar reference itself is stored, so later changes made by the caller show up in this
	 * object.
	 */
	public void Set_UpdateTime(Calendar Time) { this.UpdateTime = Time; };
	public Calendar get_UpdateTime() { return this.UpdateTime; };
	
	public void setScale_UUID(String val) { 	this.Scale_UUID = val; }
	public void setScale_scale_level(String val) { 	this.Scale_scale_level = val; }
	public void setScale_scale_no(String val) { 	this.Scale_scale_no = val; }
	public void setScale_scale_device(String val) { 	this.Scale_scale_device = val; }
	public String getScale_UUID() { 		return this.Scale_UUID;	}
	public String getScale_scale_level() { 	return this.Scale_scale_level;			}
	public String getScale_scale_no() { 	return this.Scale_scale_no;				}
	public String getScale_scale_device() { return this.Scale_scale_device;			}
	
	/**
	 * Only a boolean is stored, and no unit conversion of height or weight happens in this class.
	 */
	public void setStone_unit(boolean sel){ this.Stone_Unit = sel; }
	public void setDevice_WB(boolean sel){ this.Device_WB = sel; }
	public void setDevice_HRM(boolean sel){ this.Device_HRM = sel; }
	public void setDevice_SCALE(boolean sel){ this.Device_SCALE = sel; }
	public void setDevice_BPM(boolean sel){ this.Device_BPM = sel; }
	public void setDevice_GPS(boolean sel){ this.Device_GPS = sel; }
	public void setDevice_AW(boolean sel){ this.Device_AW = sel; }
	public void setDevice_PO(boolean sel){ this.Device_PO = sel; }
	
	public boolean getStone_unit(){ return this.Stone_Unit; }
	
	/**
	 * Goals are returned exactly as stored, as text, with "" when never set.
	 */
	public String getGoal_WDistance(){ return this.Goal_WDistance; }
	public String getGoal_WStep(){ return this.Goal_WStep; }
	public String getGoal_WCalories(){ return this.Goal_WCalories; }
	public String getGoal_ADistance(){ return this.Goal_ADistance; }
	public String getGoal_AStep(){ return this.Goal_AStep; }
	public String getGoal_ACalories(){ return this.Goal_ACalories; }
	
	/**
	 * The seven pairs always appear in this fixed order, each with 1 or 0. For example, with only
	 * HRM and GPS set the result is "HRM-1,WB-0,SCALE-0,BPM-0,GPS-1,AW-0,PO-0".
	 */
	public String getDevice(){
		return "HRM-"+(Device_HRM?"1":"0")+",WB-"+(Device_WB?"1":"0")+",SCALE-"+(Device_SCALE?"1":"0")+",BPM-"+(Device_BPM?"1":"0")
				+",GPS-"+(Device_GPS?"1":"0")+",AW-"+(Device_AW?"1":"0")+",PO-"+(Device_PO?"1":"0");
	}
};
