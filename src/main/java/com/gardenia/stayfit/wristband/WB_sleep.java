/*
 * Shows today's sleep summary: total sleep time, the deep, light and wake shares, and a scrollable
 * sleep graph. onCreateView inflates and binds the views. Every onResume rereads the daily summary
 * from the application and redraws, so the numbers are current each time the page returns. All
 * views sit in static fields shared by every instance, and onDestroyView clears them only when the
 * view being destroyed is the one they point at.
 */
package com.gardenia.stayfit.wristband;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.graphview.WristBand_sleepchart;
import com.gardenia.stayfit.ulity.Horizontalscroll;
import com.gardenia.stayfit.ulity.cs_TextView_Time_h_m;
import com.zenlabex.R;

import java.util.HashMap;
import java.util.Locale;

public class WB_sleep extends Fragment{
	private static Aldi_application Aldi_app;
	private static SharedPreferences Prefs;
	private static cs_TextView_Time_h_m Time_Sleep;
	private static TextView Deep_Sleep, Light_Sleep, Wake_Sleep;
	private static View view;
	private static Horizontalscroll scroll;
	private static WristBand_sleepchart SleepGraph;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.wb_sleep, null);
		Aldi_app = (Aldi_application)getActivity().getApplicationContext();
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Activity.MODE_PRIVATE);
		InitComp();
		return view;
	}
	
	@Override
	public void onResume() {
		DataReload();
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		// A newer instance may already have replaced the shared static view; clearing only on a
		// match leaves that instance's views intact.
		if(view == getView()){
			view = null;
			Time_Sleep = null;
			Deep_Sleep = null;
			Light_Sleep = null;
			Wake_Sleep = null;
			scroll = null;
			SleepGraph = null;
		}
		super.onDestroyView();
	}
	
	private void InitComp(){
		Deep_Sleep = (TextView)view.findViewById(R.id.wb_sleep_deep_val);
		Light_Sleep = (TextView)view.findViewById(R.id.wb_sleep_light_val);
		Wake_Sleep = (TextView)view.findViewById(R.id.wb_sleep_wake_val);
		Time_Sleep = (cs_TextView_Time_h_m)view.findViewById(R.id.wb_sleep_icon_val);
		scroll = (Horizontalscroll)view.findViewById(R.id.wb_sleep_scroll);
	    SleepGraph = (WristBand_sleepchart)view.findViewById(R.id.wb_sleep_graph_sleep);
	    
	    Time_Sleep.SetBlueColor();
	    Time_Sleep.set_h_m_STextSize();
	}
	
	/**
	 * Public, so it can also be called from outside; onResume calls it on every resume.
	 */
	public void DataReload(){
		try {
			Display display = getActivity().getWindowManager().getDefaultDisplay(); 
	    	@SuppressWarnings("deprecation")
			int width = display.getWidth();
	    	SleepGraph.setScreenSize(width);
	    	// A default 0–32 timeline is drawn first, so the graph frame shows even if reading the
	    	// summary below fails.
	    	SleepGraph.setTimeLine(0, 32);
	    	SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
			SleepGraph.Redraw();
			
			HashMap<String, Object> DailySummary = Aldi_app.getDailySummary(false);
			// Each key must hold an Integer. A missing key or another type throws on the cast, and
			// the catch below silently skips the rest, leaving the views as they were.
			int totalhour = (int) DailySummary.get("Sleep_Total_Time");
			int totaldeep = (int) DailySummary.get("Sleep_Deep_Time");
			int totallight = (int) DailySummary.get("Sleep_Light_Time");
			int totalwake = (int) DailySummary.get("Sleep_Wake_Time");
			Time_Sleep.setTotalMinute(totalhour);
			// Each share is that part over the total: a total of 480 with 120 deep gives 25.0%.
			// Locale.US keeps a dot as the decimal separator. A zero total gives NaN or Infinity
			// here, which the branch below overwrites with 0.0%.
			Deep_Sleep.setText(String.format(Locale.US, "%.1f", (totaldeep * 100.0) / totalhour) + "%");
			Light_Sleep.setText(String.format(Locale.US, "%.1f", (totallight * 100.0) / totalhour) + "%");
			Wake_Sleep.setText(String.format(Locale.US, "%.1f", (totalwake * 100.0) / totalhour) + "%");
			
			if(totalhour == 0)
			{
				Time_Sleep.setTotalMinute(0);
				Deep_Sleep.setText("0.0%");
				Light_Sleep.setText("0.0%");
				Wake_Sleep.setText("0.0%");
				SleepGraph.setTimeLine(0, 32);
		    	SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
		    	SleepGraph.setDeepSleep(Aldi_app.getSleepGraph(0));
				SleepGraph.setLightSleep(Aldi_app.getSleepGraph(1));
		    	SleepGraph.setWakeTime(Aldi_app.getSleepGraph(2));
		    	SleepGraph.Redraw();
			}
			else
			{
				// The timeline starts at the sleep start, and its length is the end minus the
				// start, scaled by 4.
				int SleepHold = (int) DailySummary.get("Sleep_End_Time") - (int) DailySummary.get("Sleep_Start_Time");
				SleepGraph.setTimeLine((int) DailySummary.get("Sleep_Start_Time"), SleepHold*4);
		    	SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
		    	SleepGraph.setDeepSleep(Aldi_app.getSleepGraph(0));
				SleepGraph.setLightSleep(Aldi_app.getSleepGraph(1));
		    	SleepGraph.setWakeTime(Aldi_app.getSleepGraph(2));
				SleepGraph.Redraw();
				// Scrolls the graph back to its origin after the new data is drawn.
				scroll.scrollTo(0, 0);
			}
		} catch (Exception e) {
			
		}
	}
}
