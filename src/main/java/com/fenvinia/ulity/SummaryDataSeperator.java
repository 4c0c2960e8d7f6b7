/*
 * Steps through summary record indexes from Past up to Present and collects one reset date/time
 * entry per record. GetSelectSummary raises Pointer before returning it, and AllSent turns true
 * once Pointer reaches Present. Callers set and read RowOver; nothing here does anything with it.
 */
package com.fenvinia.ulity;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SummaryDataSeperator {

	private int Pointer;
	private int PresentSummary;
	private int PastSummary;
	private ArrayList<HashMap<String, Object>> Data_Date_Time;
	
	private boolean RowOver = false;
		
	public SummaryDataSeperator(int Present, int Past) {		
		Log.d("DebugMessage", "Pointer :"+Past+"  "+Present);
		PresentSummary = Present;
		PastSummary = Past;
		// Pointer starts at Past, so Past itself is never returned; the first request is Past + 1.
		Pointer = Past;
		Data_Date_Time = new ArrayList<HashMap<String,Object>>();
		RowOver = false;
	}
	
	public void SaveDateTime(String Date, String Time, int MinutePointer){
		HashMap<String, Object> OneSetData = new HashMap<String, Object>();
		OneSetData.put("Data_Reset_Date", Date);
		OneSetData.put("Data_Reset_Time", Time);
		OneSetData.put("Data_Reset_Minute_Pointer", MinutePointer);
		Data_Date_Time.add(OneSetData);
	}
	
	/**
	 * Adds the heart-rate pointer and open flag on top of the three keys of the other overload, so
	 * entries in the list can have either three or five keys.
	 */
	public void SaveDateTime(String Date, String Time, int MinutePointer, int LoggingPointer, boolean Open){
		HashMap<String, Object> OneSetData = new HashMap<String, Object>();
		OneSetData.put("Data_Reset_Date", Date);
		OneSetData.put("Data_Reset_Time", Time);
		OneSetData.put("Data_Reset_Minute_Pointer", MinutePointer);
		OneSetData.put("Data_Reset_HeartRate_Pointer", LoggingPointer);
		OneSetData.put("Data_Reset_HeartRate_Open", Open);
		Data_Date_Time.add(OneSetData);
	}
	
	/**
	 * Returns the internal list itself, so whatever the caller adds or removes changes what this
	 * object holds.
	 */
	public ArrayList<HashMap<String, Object>> getDataTime(){
		return Data_Date_Time;
	}
	
	public int GetPresentNumber() { return PresentSummary; }
	public int GetPastNumber() { return PastSummary; }
	public boolean AllSent() { return Pointer >= PresentSummary ? true : false; }
	
	/**
	 * With Past 3 and Present 5, calls return 4 and then 5, after which AllSent is true.
	 */
	public int GetSelectSummary(){
		Pointer++;
		return Pointer;
	}
	
	public boolean getRowOver() { return RowOver; }
	public void setRowOver(boolean sel) { RowOver = sel; }
	
}
