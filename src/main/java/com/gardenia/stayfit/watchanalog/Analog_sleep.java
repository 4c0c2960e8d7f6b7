/*
 * Shows one day's sleep summary: each time the fragment resumes, it reads totals from the
 * application object, shows each sleep stage as a share of the total, and redraws a sleep chart
 * inside a horizontal scroller. onCreateView inflates the layout and looks up the views, and
 * DataReload relies on those references. The chart is first drawn with a default timeline. It is
 * then redrawn either on a zero-sleep branch or sized to the recorded start and end times.
 */
package com.gardenia.stayfit.watchanalog;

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

public class Analog_sleep extends Fragment {
	
	/**
	 * These views belong to this instance, so each instance refers to its own created view.
	 */
	private View view;
	private Horizontalscroll scroll;
	private TextView Deep_Sleep;
	private TextView Light_Sleep;
	private TextView Wake_Sleep;
	private cs_TextView_Time_h_m Time_Sleep;
	private WristBand_sleepchart SleepGraph;
	private static Aldi_application Aldi_app;
	
	
	public Analog_sleep() {}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.wb_sleep,null);
		// The application object supplies both the daily summary and the per-stage graph data read
		// in DataReload.
		Aldi_app = (Aldi_application) getActivity().getApplicationContext();
		InitComp();
		
		return view;
	}

	@Override
	public void onResume(){
		// Refreshes the figures and the chart every time the fragment returns to the foreground,
		// not only when it is first created.
		DataReload();
		super.onResume();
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

    @SuppressWarnings("deprecation")
    public void DataReload(){
    	try {
    		Display display = getActivity().getWindowManager().getDefaultDisplay();
    		int width = display.getWidth();        
    		SleepGraph.setScreenSize(width);
    		// Chart width comes from the current display width, and this first pass draws the
    		// default timeline before any data is read.
    		SleepGraph.setTimeLine(0, 32);
    		SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
    		SleepGraph.Redraw();
    		
    		HashMap<String, Object> DailySummary;
    		DailySummary = Aldi_app.Analog_getDailySummary(false);    		
    		int totalhour = (Integer) DailySummary.get("Sleep_Total_Time");
    		int totaldeep = (Integer) DailySummary.get("Sleep_Deep_Time");
    		int totallight = (Integer) DailySummary.get("Sleep_Light_Time");
    		int totalwake = (Integer) DailySummary.get("Sleep_Wake_Time");
    		
    		Time_Sleep.setTotalMinute(totalhour);    		
    		// Each share is stage minutes times 100 over the total, formatted with one decimal and
    		// a dot separator through Locale.US; for example, deep 90 of total 360 gives 25.0%.
    		Deep_Sleep.setText(String.format(Locale.US,"%.1f", (double)(totaldeep*100.0/totalhour) )+"%");    		
    		Light_Sleep.setText(String.format(Locale.US,"%.1f", (double)(totallight*100.0/totalhour) )+"%");    		
    		Wake_Sleep.setText(String.format(Locale.US,"%.1f", (double)(totalwake*100.0/totalhour) )+"%");

    		
    		// With a zero total, the floating-point division above yields NaN or Infinity rather
    		// than throwing, so this branch overwrites those texts with 0.0% and keeps the default
    		// timeline.
    		if(totalhour == 0){
    			Time_Sleep.setTotalMinute(0);
    			Deep_Sleep.setText("0.0%");
    			Light_Sleep.setText("0.0%");
    			Wake_Sleep.setText("0.0%");
    			SleepGraph.setTimeLine(0, 32);
    			SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
    			SleepGraph.setDeepSleep(Aldi_app.Analog_getSleepGraph(0));
        		SleepGraph.setLightSleep(Aldi_app.Analog_getSleepGraph(1));
        		SleepGraph.setWakeTime(Aldi_app.Analog_getSleepGraph(2));
        		SleepGraph.Redraw();
    		}else{
    			// The timeline starts at the recorded start time and its length is four times the
    			// span; for example, start 22 and end 28 give 6, which is passed as 24.
    			int SleepHold = (Integer) DailySummary.get("Sleep_End_Time") - (Integer) DailySummary.get("Sleep_Start_Time");
    			SleepGraph.setTimeLine((Integer) DailySummary.get("Sleep_Start_Time"), SleepHold*4);
    			SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
        		SleepGraph.setDeepSleep(Aldi_app.Analog_getSleepGraph(0));
        		SleepGraph.setLightSleep(Aldi_app.Analog_getSleepGraph(1));
        		SleepGraph.setWakeTime(Aldi_app.Analog_getSleepGraph(2));
        		SleepGraph.Redraw();
        		// Returns the scroller to its left edge so the newly drawn chart is shown from its
        		// beginning.
        		scroll.scrollTo(0, 0);
    		}
    		
		} catch (Exception e) {
		}  
    	
    }    
}
