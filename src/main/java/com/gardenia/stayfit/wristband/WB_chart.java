/*
 * Shows a day's wristband activity: four summary values (steps, distance, calories, active
 * minutes) and a scrollable, zoomable chart for one chosen metric or heart rate. onCreateView
 * inflates one of two layouts. InitComp then binds views and restores the saved chart type,
 * InitAction wires the buttons and scroll listener, and DataReload pulls summary and chart data
 * from the application object. Each step uses fields set by the one before, so this order is
 * fixed. The selected type lives in TypeSelection and is written to shared preferences on each
 * selector press, while zoom levels live in the application object; the view references are static
 * and shared by every instance.
 */
package com.gardenia.stayfit.wristband;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.graphview.WristBand_zoomchart;
import com.gardenia.stayfit.ulity.Horizontalscroll;
import com.gardenia.stayfit.ulity.cs_TextView_Time_h_m;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Chart types are 0 steps, 1 distance, 2 calories, 3 active minutes and 4 heart rate. The data set
 * index given to getDailyGraph differs from the type for 1 and 2: distance reads set 2 and
 * calories reads set 1.
 */
public class WB_chart extends Fragment{
	
	/**
	 * Static, so another instance's onCreateView overwrites it; onDestroyView compares it with
	 * getView() before clearing.
	 */
	private static View view;
	/**
	 * Cached display strings that UpdateValue pushes together; these defaults are also what the
	 * empty and error paths restore.
	 */
	private String Current_Step = "0",Current_Calories = "0",Current_Distance = "0.0";
	private int Current_Active = 0;
	/**
	 * Multiplier applied to the raw distance when the user setting is not metric.
	 */
	private final double KmToMile = 0.6215040397762586;
	private static cs_button HR_but;
	private static RelativeLayout Step_but,Distance_but,Burn_but,Active_but;
	private static TextView Step_Val,Distance_Val,Burn_Val,Distance_Unit;
	private static cs_TextView_Time_h_m Active_Val;
	/**
	 * Selected chart type; this class only writes 0 to 4. Type 4 switches zoom handling to the
	 * heart-rate zoom level and hides the zoom bar.
	 */
	private int TypeSelection = 0;
	private static WristBand_zoomchart GraphView;
	private static Horizontalscroll scroll;
	private static Aldi_application Aldi_app;
	private boolean InitGraph = true;
	private boolean Today = true;
	private static  SharedPreferences Prefs;
	/**
	 * Toggled by the zoom-type button, which is wired only when the heart-rate display setting
	 * chose the wb_chart_new layout.
	 */
	private boolean smoothcurve = true;
	private static cs_button Zoom_in,Zoom_out;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Aldi_app = (Aldi_application)(getActivity().getApplicationContext());
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		// The heart-rate display setting picks between two layouts; InitComp dereferences every id
		// it looks up, so both layouts need all of them.
		if(!Prefs.getBoolean("Writband_Display_HR_Setting", false))view =  inflater.inflate(R.layout.wb_chart, null);
		else view =  inflater.inflate(R.layout.wb_chart_new, null);
		 
		// InitAction and DataReload use the fields InitComp binds, so they must follow it.
		InitComp();
		InitAction();
		DataReload();

		// Same setting that chose wb_chart_new, which carries the zoom-type button.
		if(Prefs.getBoolean("Writband_Display_HR_Setting", false) ){
			cs_button Zoom_type = (cs_button) view.findViewById(R.id.wb_chart_zoom_type);
			Zoom_type.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					smoothcurve = !smoothcurve;
					GraphView.setsmoothCurve(smoothcurve);
				}

			});
		}

		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Clears the shared static views only while they still belong to this instance; if a newer
		// instance has inflated its own view, view no longer equals getView() and its references
		// are kept.
		if(view == getView()){
			view = null;
			HR_but = null;
			Step_but = Distance_but = Burn_but = Active_but = null;
			Step_Val = Distance_Val = Burn_Val = Distance_Unit = null;
			Active_Val = null;
			GraphView = null;
			scroll = null;
			Zoom_in = Zoom_out = null;
		}
		super.onDestroyView();
	}


	/**
	 * Shows or hides the zoom button bar; INVISIBLE keeps its layout space. Heart rate passes
	 * false and every other type passes true. Exceptions, such as view being null, are swallowed.
	 */
	public void zoomControl(boolean sel) {
		try {
			if(((RelativeLayout)view.findViewById(R.id.wb_button_control_layout))!=null){
				if(sel){
					((RelativeLayout)view.findViewById(R.id.wb_button_control_layout)).setVisibility(View.VISIBLE);
				}else {
					((RelativeLayout)view.findViewById(R.id.wb_button_control_layout)).setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
		}				
		
	}
	
	

	@Override
	public void onResume() {

		if(isAdded()){
		  Activity activity = getActivity();
		  if (activity == null) {
				try {
					InitComp();	
					InitAction();		
				} catch (Exception e) {
				}
		  } 
		
		  // This is posted to the main thread. InitGraph is set to true only after the scroll call
		  // returns.
		  new Handler().post(new Runnable() {		        
		     @Override
		     public void run() {
		    	 // Uses ScrollLocation, not the LastScrollLocation used after clicks and reloads;
		    	 // posting makes it run after onResume has returned.
		    	 scroll.scrollTo(GraphView.ScrollLocation(), 0);
		    	 InitGraph = true;	             		        
		     }
		  });
		 
		  super.onResume();
		}
	}
	
	/**
	 * Binds every view by id from the static view and gives the chart the screen width. It then
	 * restores the chart type from preferences: type 4 takes the heart-rate zoom level and hides
	 * the zoom bar, other types take the general level and show it. It sets the highlight, unit
	 * title, integer mode and bar or line mode to match. It loads no data; DataReload does that.
	 */
	private void InitComp(){
		
		Step_but = (RelativeLayout)view.findViewById(R.id.wb_chart_step_but);
		Distance_but = (RelativeLayout)view.findViewById(R.id.wb_chart_distance_but);
		Burn_but = (RelativeLayout)view.findViewById(R.id.wb_chart_burn_but);
		Active_but = (RelativeLayout)view.findViewById(R.id.wb_chart_vactive_but);
		HR_but = (cs_button) view.findViewById(R.id.wb_chart_heartrate_but);
		Step_Val = (TextView)view.findViewById(R.id.wb_chart_step_val);
		Distance_Val = (TextView)view.findViewById(R.id.wb_chart_distance_val);
		Burn_Val = (TextView)view.findViewById(R.id.wb_chart_burn_val);
		Active_Val = (cs_TextView_Time_h_m)view.findViewById(R.id.wb_chart_vactive_val);
		Distance_Unit = (TextView)view.findViewById(R.id.wb_chart_distance_unit);
		scroll = (Horizontalscroll)view.findViewById(R.id.wb_chart_scroll);
		GraphView = (WristBand_zoomchart)view.findViewById(R.id.wb_chart_graph_zoom);
		Zoom_in = (cs_button)view.findViewById(R.id.wb_chart_zoom_in);
		Zoom_out = (cs_button)view.findViewById(R.id.wb_chart_zoom_out);
		

		 
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		GraphView.SetScreenWidth(width);
		
		TypeSelection = Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0);
		if(TypeSelection != 4){
			GraphView.SetZoomsize(Aldi_app.getZoomLevel());
			zoomControl(true);
		}else{
			zoomControl(false);	
			GraphView.SetZoomsize(Aldi_app.getHRZoomLevel());
		}
		Active_Val.set_h_m_MTextSize();
		// The distance unit label follows the metric setting, which defaults to metric.
		if(Prefs.getBoolean("Setting_User_isMetric", true))Distance_Unit.setText(getString(R.string.Unit_Km));
		else Distance_Unit.setText(getString(R.string.Unit_Mile));	
		// The selected stat button turns orange (250,183,40) and the others grey (238,238,238). A
		// stored type outside 0 to 4 matches no branch and leaves the inflated backgrounds.
		if(Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 0){
			Step_but.setBackgroundColor(Color.rgb(250, 183, 40));
			Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
			GraphView.SetUnitTitle(getString(R.string.WB_chart_count));
			GraphView.SetInteger(true);
			GraphView.setisBarChart(true);
			HR_but.setBackgroundResource(R.drawable.btn_hr_log);
		}else if(Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 1){
			Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Distance_but.setBackgroundColor(Color.rgb(250, 183, 40));
			Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
			if(Prefs.getBoolean("Setting_User_isMetric", true)) GraphView.SetUnitTitle(getString(R.string.Unit_Km));
			else GraphView.SetUnitTitle(getString(R.string.Unit_Mile));
			GraphView.SetInteger(false);
			GraphView.setisBarChart(true);
			HR_but.setBackgroundResource(R.drawable.btn_hr_log);
		}else if(Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 2){
			Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Burn_but.setBackgroundColor(Color.rgb(250, 183, 40));
			Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
			GraphView.SetUnitTitle(getString(R.string.Unit_KCalories));
			GraphView.SetInteger(false);
			GraphView.setisBarChart(true);
			HR_but.setBackgroundResource(R.drawable.btn_hr_log);
		}
		else if(Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 3){
			Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Active_but.setBackgroundColor(Color.rgb(250, 183, 40));
			GraphView.SetUnitTitle(getString(R.string.Unit_min));
			GraphView.SetInteger(true);
			GraphView.setisBarChart(true);
			HR_but.setBackgroundResource(R.drawable.btn_hr_log);
		}else if(Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 4){
			Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Active_but.setBackgroundColor(Color.rgb(238, 238, 238));			
			GraphView.SetUnitTitle(getString(R.string.Unit_BPM));
			GraphView.SetInteger(true);
			GraphView.setisBarChart(false);
			HR_but.setBackgroundResource(R.drawable.btn_hr_log_over);
		}

	}
	/**
	 * Each selector listener follows the same recipe. It repaints the highlights, sets that type's
	 * zoom size, and gives the graph its data set, unit title and integer mode. It stores the type
	 * in TypeSelection and preferences, then scrolls to the graph's last location 100 ms later,
	 * after the graph has the new data. The delayed scroll checks isAdded and getActivity because
	 * the fragment may be detached by then.
	 */
	private void InitAction(){
		
		HR_but.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				HR_but.setBackgroundResource(R.drawable.btn_hr_log_over);
				Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
			    GraphView.SetUnitTitle(getString(R.string.Unit_BPM));
				GraphView.SetZoomsize(Aldi_app.getHRZoomLevel());
				GraphView.setisBarChart(false);
				// Heart rate reads data set 4 and uses its own zoom level.
				GraphView.SetDataSet(Aldi_app.getDailyGraph(4));
				GraphView.SetInteger(true);
				TypeSelection = 4;
				zoomControl(false);	
				// commit writes synchronously, so InitComp finds this type on the next view
				// creation.
				Prefs.edit().putInt("WristBand_Main_Memory_Chart_Type", TypeSelection).commit();

			    Handler handler = new Handler();
			    handler.postDelayed(new Runnable() {

			        @Override
			        public void run() {
			        	if(isAdded()){
			        		Activity activity = getActivity();
			        		if (activity != null) {
						if(Today)scroll.scrollTo(GraphView.LastScrollLocation(), 0);			        		
			        		else scroll.scrollTo(GraphView.LastScrollLocation(), 0);		
			        	}
			        	}
			        }		
			    }, 100);
			}
			
		});
		
		Step_but.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				HR_but.setBackgroundResource(R.drawable.btn_hr_log);
				Step_but.setBackgroundColor(Color.rgb(250, 183, 40));
				Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
				GraphView.SetZoomsize(Aldi_app.getZoomLevel());
				// Steps read data set 0.
				GraphView.SetDataSet(Aldi_app.getDailyGraph(0));
				GraphView.SetUnitTitle(getString(R.string.WB_chart_count));
				GraphView.SetInteger(true);	
				TypeSelection = 0;
				zoomControl(true);
				Prefs.edit().putInt("WristBand_Main_Memory_Chart_Type", TypeSelection).commit();
				GraphView.setisBarChart(true);
			    Handler handler = new Handler();
			    handler.postDelayed(new Runnable() {

			        @Override
			        public void run() {
			        	if(isAdded()){
			        		Activity activity = getActivity();
			        		if (activity != null) {
						if(Today)scroll.scrollTo(GraphView.LastScrollLocation(), 0);			        		
			        		else scroll.scrollTo(GraphView.LastScrollLocation(), 0);		
			        	}
			        	}
			        }		
			    }, 100);
			}
			
		});
		
		Distance_but.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				HR_but.setBackgroundResource(R.drawable.btn_hr_log);
				Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Distance_but.setBackgroundColor(Color.rgb(250, 183, 40));
				Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
				GraphView.SetZoomsize(Aldi_app.getZoomLevel());
				// Distance reads data set 2 although its type is 1.
				GraphView.SetDataSet(Aldi_app.getDailyGraph(2));
				if(Prefs.getBoolean("Setting_User_isMetric", true))GraphView.SetUnitTitle(getString(R.string.Unit_Km));
				else GraphView.SetUnitTitle(getString(R.string.Unit_Mile));
				GraphView.SetInteger(false);
				TypeSelection = 1;
				zoomControl(true);
				Prefs.edit().putInt("WristBand_Main_Memory_Chart_Type", TypeSelection).commit();
				GraphView.setisBarChart(true);
			    Handler handler = new Handler();
			    handler.postDelayed(new Runnable() {

			        @Override
			        public void run() {
			        	if(isAdded()){
			        		Activity activity = getActivity();
			        		if (activity != null) {
						if(Today)scroll.scrollTo(GraphView.LastScrollLocation(), 0);			        		
			        		else scroll.scrollTo(GraphView.LastScrollLocation(), 0);		
			        	}
			        	}
			        }		
			    }, 100);
			}
			
		});
		Burn_but.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				HR_but.setBackgroundResource(R.drawable.btn_hr_log);
				Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Burn_but.setBackgroundColor(Color.rgb(250, 183, 40));
				Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
				GraphView.SetZoomsize(Aldi_app.getZoomLevel());
				// Calories read data set 1 although their type is 2.
				GraphView.SetDataSet(Aldi_app.getDailyGraph(1));
				GraphView.SetUnitTitle(getString(R.string.Unit_KCalories));
				GraphView.SetInteger(false);
				TypeSelection = 2;
				zoomControl(true);
				Prefs.edit().putInt("WristBand_Main_Memory_Chart_Type", TypeSelection).commit();
				GraphView.setisBarChart(true);
			    Handler handler = new Handler();
			    handler.postDelayed(new Runnable() {

			        @Override
			        public void run() {
			        	if(isAdded()){
			        		Activity activity = getActivity();
			        		if (activity != null) {
						if(Today)scroll.scrollTo(GraphView.LastScrollLocation(), 0);			        		
			        		else scroll.scrollTo(GraphView.LastScrollLocation(), 0);		
			        	}
			        	}
			        }		
			    }, 100);
			}
			
		});
		
		Active_but.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				HR_but.setBackgroundResource(R.drawable.btn_hr_log);
				Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Active_but.setBackgroundColor(Color.rgb(250, 183, 40));
				GraphView.SetZoomsize(Aldi_app.getZoomLevel());
				GraphView.SetDataSet(Aldi_app.getDailyGraph(3));
				GraphView.SetUnitTitle(getString(R.string.Unit_min));
				GraphView.SetInteger(true);
				TypeSelection = 3;
				zoomControl(true);
				Prefs.edit().putInt("WristBand_Main_Memory_Chart_Type", TypeSelection).commit();
				GraphView.setisBarChart(true);
			    Handler handler = new Handler();
			    handler.postDelayed(new Runnable() {

			        @Override
			        public void run() {
			        	if(isAdded()){
			        		Activity activity = getActivity();
			        		if (activity != null) {
						if(Today)scroll.scrollTo(GraphView.LastScrollLocation(), 0);			        		
			        		else scroll.scrollTo(GraphView.LastScrollLocation(), 0);		
			        	}
			        	}
			        }		
			    }, 100);
			}
			
		});
		// Zooming in only changes the general level while it is below 3, or the heart-rate level
		// while below 2. After a change, LoadDailyData reloads the data so getDailyGraph matches
		// the new zoom. The data set is still reset and the scroll repeated when the cap blocks
		// the change.
		Zoom_in.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(TypeSelection != 4){
					if(Aldi_app.getZoomLevel()<3){
						Aldi_app.ChangeZoomLevel(true);				
						Aldi_app.LoadDailyData();
						GraphView.SetZoomsize(Aldi_app.getZoomLevel());
					}
				}else{
					if(Aldi_app.getHRZoomLevel()<2){
						Aldi_app.ChangeZoomLevelHR(true);				
						Aldi_app.LoadDailyData();
						GraphView.SetZoomsize(Aldi_app.getHRZoomLevel());
					}					
				}
				
				// Same type-to-data-set map as DataReload: type 1 reads set 2 and type 2 reads set
				// 1.
				if(TypeSelection == 0)GraphView.SetDataSet(Aldi_app.getDailyGraph(0));
				else if(TypeSelection == 1)GraphView.SetDataSet(Aldi_app.getDailyGraph(2));
				else if(TypeSelection == 2)GraphView.SetDataSet(Aldi_app.getDailyGraph(1));
				else if(TypeSelection == 3)GraphView.SetDataSet(Aldi_app.getDailyGraph(3));
				else if(TypeSelection == 4)GraphView.SetDataSet(Aldi_app.getDailyGraph(4));
			    Handler handler = new Handler();
			    handler.postDelayed(new Runnable() {

			        @Override
			        public void run() {
			        	if(isAdded()){
			        		Activity activity = getActivity();
			        		if (activity != null) {
						if(Today)scroll.scrollTo(GraphView.LastScrollLocation(), 0);			        		
			        		else scroll.scrollTo(GraphView.LastScrollLocation(), 0);		
			        	}
			        	}
			        }		
			    }, 100);
			}
			
		});
		// Zooming out only acts while the general level is above 0 or the heart-rate level above
		// -1, so the two levels have different lower bounds; the reload and data reset follow the
		// same pattern as zoom in.
		Zoom_out.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(TypeSelection != 4){
					if(Aldi_app.getZoomLevel()>0){
						Aldi_app.ChangeZoomLevel(false);				
						Aldi_app.LoadDailyData();
						GraphView.SetZoomsize(Aldi_app.getZoomLevel());
					}
				}else {
					if(Aldi_app.getHRZoomLevel()>-1){
						Aldi_app.ChangeZoomLevelHR(false);				
						Aldi_app.LoadDailyData();
						GraphView.SetZoomsize(Aldi_app.getHRZoomLevel());
					}	
				}
				
				if(TypeSelection == 0)GraphView.SetDataSet(Aldi_app.getDailyGraph(0));
				else if(TypeSelection == 1)GraphView.SetDataSet(Aldi_app.getDailyGraph(2));
				else if(TypeSelection == 2)GraphView.SetDataSet(Aldi_app.getDailyGraph(1));
				else if(TypeSelection == 3)GraphView.SetDataSet(Aldi_app.getDailyGraph(3));
				else if(TypeSelection == 4)GraphView.SetDataSet(Aldi_app.getDailyGraph(4));
			    Handler handler = new Handler();
			    handler.postDelayed(new Runnable() {

			        @Override
			        public void run() {
			        	if(isAdded()){
			        		Activity activity = getActivity();
			        		if (activity != null) {
						if(Today)scroll.scrollTo(GraphView.LastScrollLocation(), 0);			        		
			        		else scroll.scrollTo(GraphView.LastScrollLocation(), 0);		
			        	}
			        	}
			        }		
			    }, 100);
			}
			
		});
		
		// Keeps the graph's drawing offset in step with the horizontal scroll and stops scrolling
		// past the graph's right end.
		scroll.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				
				
				if(isAdded()){
					Activity activity = getActivity();
					if (activity != null) {
						
						GraphView.SetXOffset(scroll.getScrollX());						
						// The limit is the graph width plus 20 minus the screen width. For
						// example, width 3000 on a 1080-wide screen gives 1940, so any scroll of
						// 1940 or more is pinned to 1940.
						int BoundaryX = (GraphView.GetMaxWidth()+20)-getActivity().getWindowManager().getDefaultDisplay().getWidth();				
						if(scroll.getScrollX() >= BoundaryX){
							scroll.setScrollX(BoundaryX);	
						}
						
						
					}
				}
			}
		});
	}
	
	/**
	 * Pushes the four cached values to their views; Active_Val receives a total minute count
	 * rather than a string.
	 */
	private void UpdateValue(){

		Step_Val.setText(Current_Step);
		Distance_Val.setText(Current_Distance);
		Burn_Val.setText(Current_Calories);
		Active_Val.setTotalMinute(Current_Active);
	}
	
	/**
	 * Reloads the day's summary and chart from the application object. It resets the stored
	 * current-calories preference to 0, records whether the day is today and formats the summary
	 * into the four display values. It then sets the zoom size and data set for TypeSelection and
	 * scrolls to the graph's last location after 20 ms. InitComp must have run first, since
	 * GraphView and scroll are used here.
	 */
	public void DataReload(){
		
		try {
			Prefs.edit().putInt("Device_Current_Data_Calories", 0).commit();
			Today = Aldi_app.isToday();
			HashMap<String, Object> DailySummary = Aldi_app.getDailySummary(true);
			if(DailySummary.size() > 0){
				try {	
					
					// Each cast needs an Integer under its key. A missing key or another type
					// throws into the catch that zeroes all four values, but the chart update
					// below still runs.
					int Step = (Integer)DailySummary.get("Summary_Step");
					// Integer division by 100 drops the remainder: 12345 shows as 123.
					int Cal = (Integer)DailySummary.get("Summary_Calories")/100;
					int Distance = (Integer)DailySummary.get("Summary_Distance");
					Current_Active = (Integer)DailySummary.get("Summary_Active_Minute");
					// Dividing and then multiplying by 100000 drops everything below 100000, so
					// only two decimals survive the division by 10000000. For example, 12345678
					// becomes 12300000, shown as 1.23.
					Distance = Distance/100000;
					Distance = Distance*100000;						
					// DOWN rounding keeps that truncation, so the shown value is never rounded up.
					DecimalFormat df = new DecimalFormat("0.00");
					df.setRoundingMode(RoundingMode.DOWN);					

					Current_Step = String.valueOf(Step);		
					Current_Calories = String.valueOf(Cal);
					
					// The non-metric branch starts from the untruncated summary distance and %.2f
					// rounds rather than truncates. For example, 12345678 times KmToMile is about
					// 7672889; divided by 10000000 that is 0.7673, shown as 0.77. Locale.US fixes
					// the decimal point.
					if(Prefs.getBoolean("Setting_User_isMetric", true))Current_Distance = df.format((double)Distance/10000000);							
					else Current_Distance = String.format(Locale.US, "%.2f",(double)((Integer)DailySummary.get("Summary_Distance")*KmToMile)/10000000);										
					UpdateValue();										
				} catch (Exception e) {
					e.printStackTrace();				
					Current_Step = "0";
					Current_Calories = "0";
					Current_Distance = "0.0";
					Current_Active =0;
					UpdateValue();
				}
				
				// Zoom size and data set both follow TypeSelection, which InitComp restored from
				// preferences.
				if(TypeSelection != 4)GraphView.SetZoomsize(Aldi_app.getZoomLevel());
				else GraphView.SetZoomsize(Aldi_app.getHRZoomLevel());
				
				if(TypeSelection == 0)GraphView.SetDataSet(Aldi_app.getDailyGraph(0));
				else if(TypeSelection == 1)GraphView.SetDataSet(Aldi_app.getDailyGraph(2));
				else if(TypeSelection == 2)GraphView.SetDataSet(Aldi_app.getDailyGraph(1));
				else if(TypeSelection == 3)GraphView.SetDataSet(Aldi_app.getDailyGraph(3));
				else if(TypeSelection == 4)GraphView.SetDataSet(Aldi_app.getDailyGraph(4));
			    // The short delay lets the graph take the new data set before scrolling; the same
			    // isAdded and activity guard as the click handlers applies.
			    Handler handler = new Handler();
			    handler.postDelayed(new Runnable() {

			        @Override
			        public void run() {
			        	if(isAdded()){
			        		Activity activity = getActivity();
			        		if (activity != null) {
			        			if(Today)scroll.scrollTo(GraphView.LastScrollLocation(), 0);
								else scroll.scrollTo(GraphView.LastScrollLocation(), 0);
			        		}
			        	}
			        }		
			    }, 20);
				
			}else{
				// With no summary, the values are zeroed and the graph gets an empty list with an
				// integer axis; no scroll is scheduled.
				Current_Step = "0";
				Current_Calories = "0";
				Current_Distance = "0.0";
				Current_Active =0;
				GraphView.SetDataSet(new ArrayList<HashMap<String,Object>>());
				GraphView.SetInteger(true);
				UpdateValue();
			}
		} catch (Exception e) {
		}

	}
	
	
	/**
	 * Shows values given directly by the caller instead of the application summary and leaves the
	 * chart untouched. Calories are shown as given, without the division by 100 that DataReload
	 * applies, and Active is a minute count.
	 */
	public void SetDirectData(int PStep,int PCalories,double PDist,int Active){
		try {
			int Step = PStep;
			int Cal = PCalories;
			// The cast drops PDist's fraction before the same 100000 truncation as DataReload:
			// 12345678.9 becomes 12345678, then 12300000, shown as 1.23.
			int Distance = (int)PDist;
			
			Distance = Distance/100000;
			Distance = Distance*100000;
			DecimalFormat df = new DecimalFormat("0.00");
			df.setRoundingMode(RoundingMode.DOWN);

			Current_Step = String.valueOf(Step);		
			Current_Calories = String.valueOf(Cal);
			Current_Active = Active;
			// Non-metric uses PDist with its fraction, converted with KmToMile and rounded to two
			// decimals with a US decimal point.
			if(Prefs.getBoolean("Setting_User_isMetric", true))Current_Distance = df.format((double)Distance/10000000);							
			else Current_Distance = String.format(Locale.US, "%.2f",(double)(PDist*KmToMile)/10000000);	

			UpdateValue();
		} catch (Exception e) {
			// Any exception above resets the four values to zeros before they are pushed to the
			// views.
			Current_Step = "0";
			Current_Calories = "0";
			Current_Distance = "0.0";
			Current_Active = 0;
			UpdateValue();
		}
	}
}
