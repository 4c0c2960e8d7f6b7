/*
 * Tracks a present and a past summary counter, a read pointer that starts at the past counter, a
 * growing list of reset date, time and minute-pointer records, and a row-over flag. AllSent is
 * true once the pointer reaches the present counter. GetSelectSummary jumps the pointer straight
 * to the present counter, so AllSent is true from then on.
 */
package com.solviria.ulity;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SummaryDataSeperator {
	private int PresentSummary;
	private int PastSummary;
	private int Pointer;
	private ArrayList<HashMap<String ,Object>> Data_Date_Time;
	private boolean RowOver = false;
	public SummaryDataSeperator(int Present , int Past){
		Log.d("DebugMessage", "Pointer :" + Past +"  "+ Present);
		PresentSummary = Present;
		PastSummary    = Past;
		Pointer        = Past;
		Data_Date_Time = new ArrayList<HashMap<String, Object>>();
		RowOver = false;
	}
	
	public void SaveDateTime(String Date , String Time , int MinutePointer){
		// Every call appends a new map, so duplicates are kept in call order.
		HashMap<String ,Object> OneSetData = new HashMap<String, Object>();
		OneSetData.put("Data_Reset_Date", Date);
		OneSetData.put("Data_Reset_Time", Time);
		OneSetData.put("Data_Reset_Minute_Pointer", MinutePointer);
		Data_Date_Time.add(OneSetData);
	}
	
	public ArrayList<HashMap<String ,Object>> getDataTime (){
		// Returns the field itself, so changes made by the caller show up here.
		return Data_Date_Time;
	}
	
	// Get the present watch summary counter.
	public int GetPresentNumber(){
		return PresentSummary;
	}
	
	public int GetPastNumber(){
		return PastSummary;
	}
	
	public boolean AllSent(){
		return Pointer >= PresentSummary;
	}
	
	public int GetSelectSummary(){
		Pointer = PresentSummary;
		return Pointer;
	}
	
	public boolean getRowOver(){
		return RowOver;
	}
	
	public void setRowOver(boolean sel){
		RowOver = sel;
	}
	
}
