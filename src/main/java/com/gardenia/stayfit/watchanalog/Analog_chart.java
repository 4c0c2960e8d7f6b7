/*
 * Shows daily activity totals (steps, distance, calories and active minutes) in four tappable
 * panels above a horizontally scrolling bar chart, and lets the user pick which series the chart
 * plots and zoom it in or out. onCreateView fetches the application object and preferences.
 * InitComp then binds the views and restores the last chosen series, InitAction wires the click
 * and scroll listeners, and DataReload pulls the summary and graph data from the application
 * object. The totals are cached as strings in fields and reach the views only through UpdateValue;
 * SetDirectData fills the same fields from values passed in. After each data or zoom change, a
 * short delayed task scrolls the chart to the position the graph reports.
 */
package com.gardenia.stayfit.watchanalog;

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
 * The chart's state is split three ways: the selected series lives in TypeSelection and
 * preferences, the zoom level and data live in the application object, and the displayed totals
 * live in the Current_ fields.
 */
public class Analog_chart extends Fragment {
	
    /**
     * View references belong to this fragment instance, and each onCreateView replaces them.
     */
    private View view;
    private cs_TextView_Time_h_m Active_Val;
    private TextView Step_Val;
    private TextView Distance_Val;
    private TextView Burn_Val;
    private RelativeLayout Step_but,Distance_but,Burn_but, Active_but;
    private Horizontalscroll scroll;
    /**
     * Static, so every instance shares one application reference; each onCreateView reassigns it
     * from the current activity.
     */
    private static Aldi_application Aldi_app;
    private WristBand_zoomchart GraphView;
    private cs_button Zoom_in,Zoom_out;
    /**
     * Also static and reassigned in onCreateView; DataReload and SetDirectData read it, so neither
     * may run before the first onCreateView.
     */
    private static SharedPreferences Prefs;
    
    /**
     * Formatted totals waiting to be shown; these defaults match the zero values written when data
     * is empty or reading it fails.
     */
    private String Current_Step="0",Current_Calories="0",Current_Distance="0.0";
    private int Current_Active=0;
    
    /**
     * Multiplier applied to the raw distance when the metric preference is false.
     */
    private final double KmToMile=0.6215040397762586;
    private TextView Distance_Unit;
    /**
     * Series chosen by the user: 0 steps, 1 distance, 2 calories, 3 active minutes, persisted
     * under Analog_Main_Memory_Chart_Type. Selection 1 loads graph index 2 and selection 2 loads
     * graph index 1, so the index passed to Analog_getDailyGraph is not always this value.
     */
    private int TypeSelection = 0;
    private boolean InitGraph=true;
    
    /**
     * Refreshed from Analog_isToday in DataReload and read by the delayed scroll tasks.
     */
    private boolean Today=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wb_chart,null);
        
        // The application object and preferences are fetched before InitComp because it reads the
        // zoom level and the stored chart type from them.
        Aldi_app=(Aldi_application)getActivity().getApplicationContext();
        Prefs=getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        
        // InitComp binds the views that InitAction and DataReload dereference, so this order must
        // be kept.
        InitComp();
        InitAction();
        DataReload();
        
        return view;
    }
    
    // Initial the Graph and scroll to last time
    @Override
    public void onResume() {
    	// Posting defers the scroll until the view's message queue reaches it, after onResume
    	// returns. This path uses ScrollLocation, while the click, zoom and reload tasks use
    	// LastScrollLocation.
    	scroll.post(new Runnable(){
			public void run(){
				scroll.scrollTo(GraphView.ScrollLocation(), 0);
		    	InitGraph=true;
			}
		});
    	super.onResume();
    }
    
    /**
     * Looks up every view, passes the screen width and stored zoom level to the graph, and
     * restores the highlighted panel and unit title for the stored chart type. It loads no data
     * set; DataReload does that afterwards.
     */
    private void InitComp()
    {
        Step_but=(RelativeLayout)view.findViewById(R.id.wb_chart_step_but);
        Distance_but=(RelativeLayout)view.findViewById(R.id.wb_chart_distance_but);
        Burn_but=(RelativeLayout)view.findViewById(R.id.wb_chart_burn_but);
        Active_but=(RelativeLayout)view.findViewById(R.id.wb_chart_vactive_but);
        
        Step_Val=(TextView)view.findViewById(R.id.wb_chart_step_val);
        Distance_Val=(TextView)view.findViewById(R.id.wb_chart_distance_val);
        Burn_Val=(TextView)view.findViewById(R.id.wb_chart_burn_val);
        Active_Val=(cs_TextView_Time_h_m)view.findViewById(R.id.wb_chart_vactive_val);
        Distance_Unit=(TextView)view.findViewById(R.id.wb_chart_distance_unit);
        scroll=(Horizontalscroll)view.findViewById(R.id.wb_chart_scroll);
        GraphView=(WristBand_zoomchart)view.findViewById(R.id.wb_chart_graph_zoom);
        Zoom_in=(cs_button)view.findViewById(R.id.wb_chart_zoom_in);
        Zoom_out=(cs_button)view.findViewById(R.id.wb_chart_zoom_out);
        
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Pixel width of the default display; the scroll listener uses the same value to compute
        // its right-hand limit.
        int width = display.getWidth(); 
        GraphView.SetScreenWidth(width);
        // Set the zoom level
        GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
        // Restored here so the zoom handlers and DataReload plot the series the user last chose;
        // defaults to 0 (steps) when nothing is stored.
        TypeSelection=Prefs.getInt("Analog_Main_Memory_Chart_Type", 0);
   
        Active_Val.set_h_m_MTextSize();
        
        GraphView.setisBarChart(true);
        // The metric preference defaults to true, so a missing key shows the Unit_Km label.
        if(Prefs.getBoolean("Setting_User_isMetric", true)==true)
        	Distance_Unit.setText(getString(R.string.Unit_Km));
        else
        	Distance_Unit.setText(getString(R.string.Unit_Mile));
        // rgb(250,183,40) marks the active panel and rgb(238,238,238) the others. A stored value
        // outside 0 to 3 matches no branch and leaves the layout's backgrounds and the graph's
        // unit title as they were.
        if(Prefs.getInt("Analog_Main_Memory_Chart_Type", 0)==0)
        {
            Step_but.setBackgroundColor(Color.rgb(250,183,40));
            Distance_but.setBackgroundColor(Color.rgb(238,238,238));
            Burn_but.setBackgroundColor(Color.rgb(238,238,238));
            Active_but.setBackgroundColor(Color.rgb(238,238,238));
            
            GraphView.SetUnitTitle(getString(R.string.WB_chart_count));
            GraphView.SetInteger(true);
            GraphView.setisBarChart(true);
        }
        else if(Prefs.getInt("Analog_Main_Memory_Chart_Type", 0)==1)
        {
        	Step_but.setBackgroundColor(Color.rgb(238,238,238));
            Distance_but.setBackgroundColor(Color.rgb(250,183,40));
            Burn_but.setBackgroundColor(Color.rgb(238,238,238));
            Active_but.setBackgroundColor(Color.rgb(238,238,238));
            if(Prefs.getBoolean("Setting_User_isMetric", true)==true)
            	GraphView.SetUnitTitle(getString(R.string.Unit_Km));
            else
            	GraphView.SetUnitTitle(getString(R.string.Unit_Mile));
            // Distance and calories pass false to SetInteger, while steps and active minutes pass
            // true.
            GraphView.SetInteger(false);
            GraphView.setisBarChart(true);
        }
        else if(Prefs.getInt("Analog_Main_Memory_Chart_Type", 0)==2)
        {
        	Step_but.setBackgroundColor(Color.rgb(238,238,238));
            Distance_but.setBackgroundColor(Color.rgb(238,238,238));
            Burn_but.setBackgroundColor(Color.rgb(250,183,40));
            Active_but.setBackgroundColor(Color.rgb(238,238,238));
            GraphView.SetUnitTitle(getString(R.string.Unit_KCalories));
            GraphView.SetInteger(false);
            GraphView.setisBarChart(true);
        }
      //change to active.
        else if(Prefs.getInt("Analog_Main_Memory_Chart_Type", 0)==3)
        {
        	Step_but.setBackgroundColor(Color.rgb(238,238,238));
            Distance_but.setBackgroundColor(Color.rgb(238,238,238));
            Burn_but.setBackgroundColor(Color.rgb(238,238,238));
            Active_but.setBackgroundColor(Color.rgb(250,183,40));
        	GraphView.SetUnitTitle(getString(R.string.Unit_min));
            GraphView.SetInteger(true);
            GraphView.setisBarChart(true);
        }
    }
    /**
     * Each of the four panel handlers runs the same sequence: recolour the panels, reapply the
     * current zoom level, load the matching graph index, set the unit title and integer mode,
     * store the selection, then schedule a scroll. The zoom handlers instead change the level in
     * the application object and reload before redrawing the current series.
     */
    private void InitAction()
    {
        Step_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Step_but.setBackgroundColor(Color.rgb(250,183,40));
                Distance_but.setBackgroundColor(Color.rgb(238,238,238));
                Burn_but.setBackgroundColor(Color.rgb(238,238,238));
                Active_but.setBackgroundColor(Color.rgb(238,238,238));
                GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
                // Step selection (0) loads graph index 0.
                GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(0));
               
                GraphView.SetUnitTitle(getString(R.string.WB_chart_count));
                GraphView.SetInteger(true);
                TypeSelection=0;
                // commit writes synchronously and returns once done, so the next InitComp reads
                // this value.
                Prefs.edit().putInt("Analog_Main_Memory_Chart_Type", TypeSelection).commit();
                GraphView.setisBarChart(true);
                 Handler handler = new Handler();
                 // The scroll runs 50 ms later, after the graph has been given its new data set.
                 // isAdded and the null activity check skip it if the fragment was detached in the
                 // meantime.
                 handler.postDelayed(new Runnable() {
                     public void run() {
                         if(Analog_chart.this.isAdded()){
                             Activity host = (Activity) getActivity();
                             if (host != null) {
                                 // Both branches scroll to LastScrollLocation, so Today does not
                                 // change the result here.
                                 if(Today==true)
                                 	{	                                	
 	                                	scroll.scrollTo(GraphView.LastScrollLocation(), 0);	                                    
 	                                }
 	                                else
 	                                {
 		                                scroll.scrollTo(GraphView.LastScrollLocation(), 0);	
 	                                }
                             }
                         }
                     }
                 }, 50);
            }
        });
        Distance_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Step_but.setBackgroundColor(Color.rgb(238,238,238));
                Distance_but.setBackgroundColor(Color.rgb(250,183,40));
                Burn_but.setBackgroundColor(Color.rgb(238,238,238));
                Active_but.setBackgroundColor(Color.rgb(238,238,238));
                GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
                // Distance selection (1) loads graph index 2, not 1.
                GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(2));
                if(Prefs.getBoolean("Setting_User_isMetric", true)==true)
                	GraphView.SetUnitTitle(getString(R.string.Unit_Km));
                else
                	GraphView.SetUnitTitle(getString(R.string.Unit_Mile));
                GraphView.setisBarChart(true);
                GraphView.SetInteger(false);
                TypeSelection=1;
                Prefs.edit().putInt("Analog_Main_Memory_Chart_Type", TypeSelection).commit();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if(Analog_chart.this.isAdded()){
                            Activity host = (Activity) getActivity();
                            if (host != null) {
                                if(Today==true)
                                {	                                	
	                                	scroll.scrollTo(GraphView.LastScrollLocation(), 0);	                                    
	                                }
	                                else
	                                {
		                                scroll.scrollTo(GraphView.LastScrollLocation(), 0);	
	                                }
                            }
                        }
                    }
                }, 50);

            }
        });
        Burn_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	Step_but.setBackgroundColor(Color.rgb(238,238,238));
                Distance_but.setBackgroundColor(Color.rgb(238,238,238));
                Burn_but.setBackgroundColor(Color.rgb(250,183,40));
                Active_but.setBackgroundColor(Color.rgb(238,238,238));
                GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
                // Calorie selection (2) loads graph index 1.
                GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(1));
                GraphView.SetUnitTitle(getString(R.string.Unit_KCalories));
                GraphView.SetInteger(false);
                GraphView.setisBarChart(true);
                TypeSelection=2;
                Prefs.edit().putInt("Analog_Main_Memory_Chart_Type", TypeSelection).commit();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if(Analog_chart.this.isAdded()){
                            Activity host = (Activity) getActivity();
                            if (host != null) {
                                if(Today==true)
                                {	                                	
	                                	scroll.scrollTo(GraphView.LastScrollLocation(), 0);	                                    
	                                }
	                                else
	                                {
		                                scroll.scrollTo(GraphView.LastScrollLocation(), 0);	
	                                }
                            }
                        }
                    }
                }, 50);

            }
        });
      //vactive : very active
        
        Active_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	Step_but.setBackgroundColor(Color.rgb(238,238,238));
                Distance_but.setBackgroundColor(Color.rgb(238,238,238));
                Burn_but.setBackgroundColor(Color.rgb(238,238,238));
                Active_but.setBackgroundColor(Color.rgb(250,183,40));
                GraphView.setisBarChart(true);
                
                 GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
                 // Active selection (3) loads graph index 3, matching its selection value.
                 GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(3));
                 
                 GraphView.SetUnitTitle(getString(R.string.Unit_min));
                 GraphView.SetInteger(true);
                 TypeSelection=3;
                 Prefs.edit().putInt("Analog_Main_Memory_Chart_Type", TypeSelection).commit();
                 Handler handler = new Handler();
                 handler.postDelayed(new Runnable() {
                     public void run() {
                         if(Analog_chart.this.isAdded()){
                             Activity host = (Activity) getActivity();
                             if (host != null) {
                                 if (Today == true) {
                                     scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                                 } else {
                                     scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                                 }
                             }
                         }
                    }
                 }, 50);
            }
        });
            Zoom_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks keep the zoom level within 0 to 3; at level 3 a tap does nothing.
                // The level is changed before SetZoomsize so the graph receives the new value, and
                // the daily data is reloaded before the series is fetched again.
                if(Aldi_app.Analog_getZoomLevel()<3) {
                    Aldi_app.Analog_ChangeZoomLevel(true);
                    Aldi_app.Analog_LoadDailyData();
                    GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
                    // Same mapping as in DataReload: selection 0 uses index 0, 1 uses 2, 2 uses 1,
                    // and 3 uses 3.
                    if(TypeSelection==0)
                        GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(0));
                    else if(TypeSelection==1)
                        GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(2));
                    else if(TypeSelection==2)
                        GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(1));
                    //vactive
                    else if(TypeSelection==3)
                    	GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(3));
                    GraphView.setisBarChart(true);
                    Handler handler = new Handler();
                    // Uses a shorter 20 ms delay than the panel handlers, with the same guard
                    // against a detached fragment.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if(Analog_chart.this.isAdded()){
                                Activity host = (Activity) getActivity();
                                if (host != null) {
                                    if(Today==true)
                                    {
                                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                                    }
                                    else
                                    {
                                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                                    }
                                }
                            }
                        }
                    }, 20);
                }
            }
        });
        Zoom_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of zoom in: it only acts above level 0, so the level never drops below 0.
                if(Aldi_app.Analog_getZoomLevel()>0) {
                    Aldi_app.Analog_ChangeZoomLevel(false);
                    Aldi_app.Analog_LoadDailyData();
                    GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
                    if(TypeSelection==0)
                        GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(0));
                    else if(TypeSelection==1)
                        GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(2));
                    else if(TypeSelection==2)
                        GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(1));
                    //vactive
                    else if(TypeSelection==3)
                    	GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(3));
                    GraphView.setisBarChart(true);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if(Analog_chart.this.isAdded()){
                                Activity host = (Activity) getActivity();
                                if (host != null) {
                                    if(Today==true)
                                    {
                                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                                    }
                                    else
                                    {
                                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                                    }
                                }
                            }
                        }
                    }, 20);
                }

            }
        });
        // Keeps the graph's X offset in step with the scroll position and stops scrolling past the
        // end of the drawn content.
        scroll.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The offset is passed before clamping, so on an overshooting event the graph
                // receives the unclamped position.
                GraphView.SetXOffset(scroll.getScrollX());
                // The limit is the graph's maximum width plus 20 pixels, minus the screen width.
                // For a maximum width of 3000 on a 1080-pixel screen the limit is 1940, and any
                // scroll at or beyond 1940 is set back to it.
                int BoundaryX = (GraphView.GetMaxWidth()+20)-getActivity().getWindowManager().getDefaultDisplay().getWidth();
                if(scroll.getScrollX()>=BoundaryX) {
                    scroll.setScrollX(BoundaryX);
                }
            }
        });
    }
       
    /**
     * The only path from the cached fields to the four panel views, so callers set the fields
     * first. Active minutes go to the custom time view as a single total.
     */
    private void UpdateValue()
    {
       Step_Val.setText(Current_Step);
       Distance_Val.setText(Current_Distance);
       Burn_Val.setText(Current_Calories);
       Active_Val.setTotalMinute(Current_Active);
    }
    // Start update data
    public void DataReload(){
    	try{
            // Load daily data
            Today=Aldi_app.Analog_isToday();
            HashMap<String,Object> DailySummary=Aldi_app.Analog_getDailySummary(true);
            if(DailySummary.size()>0){

                // Load summary data
                    try {
                        // Each value is unboxed through an int cast. A missing key yields null and
                        // a value of another type fails the cast; either exception reaches the
                        // catch below, which shows zeros.
                        int Step = (int)DailySummary.get("Summary_Step");
                        // The cast binds before the division, so a stored 25678 gives 256, with
                        // integer division dropping the remainder.
                        int Cal=(int)DailySummary.get("Summary_Calories")/100;
                        int Distance=(int)DailySummary.get("Summary_Distance");
                        Current_Active=(int)DailySummary.get("Summary_Active_Minute");
                        // Integer division followed by multiplication truncates to a multiple of
                        // 100000. For example, 1234567 becomes 1200000, which divided by
                        // 10000000.0 gives 0.12, shown as "0.12".
                        Distance=(int)Distance/100000*100000;
                        DecimalFormat df = new DecimalFormat("0.00");
                        
                        // Rounding down means a value such as 0.129 shows as 0.12 rather than
                        // 0.13. DecimalFormat uses the default locale's symbols.
                        df.setRoundingMode(RoundingMode.DOWN);
                        Current_Step=String.valueOf(Step);
                        Current_Calories=String.valueOf(Cal);
                        // The non-metric path uses the untruncated raw distance and
                        // String.format's half-up rounding with a Locale.US dot. For example,
                        // 1234567 times KmToMile divided by 10000000.0 is about 0.0767, shown as
                        // "0.08".
                        if(Prefs.getBoolean("Setting_User_isMetric", true)==true)
                        	Current_Distance=df.format((double)Distance/10000000.0);
                        else
                        	Current_Distance=String.format(Locale.US, "%.2f", (int)DailySummary.get("Summary_Distance")*KmToMile/10000000.0);
                        UpdateValue();
                    }
                    catch (Exception e1)
                    {
                        Current_Step="0";
                        Current_Calories="0";
                        Current_Distance="0.0";
                        Current_Active=0;
                        UpdateValue();
                    }
                // The chart is refreshed whenever the summary is non-empty, even if the inner
                // block failed and zeros are shown.
                if(TypeSelection==0)
                    GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(0));
                else if(TypeSelection==1)
                    GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(2));
                else if(TypeSelection==2)
                    GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(1));
                //vactive
                else if(TypeSelection==3)
                	GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(3));
                // Same delayed, guarded scroll as the zoom handlers, with a 20 ms delay.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if(Analog_chart.this.isAdded()){
                            Activity host = (Activity) getActivity();
                            if (host != null) {
                                if(Today==true)
                                {
                                    scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                                }
                                else
                                {
                                    scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                                }
                            }
                        }
                    }
                }, 20);
            }
            else
            {
                Current_Step="0";
                Current_Calories="0";
                Current_Distance="0.0";
                Current_Active=0;

                // An empty list clears the chart, and integer mode is set to true whatever series
                // is selected.
                GraphView.SetDataSet(new ArrayList<>());
                GraphView.SetInteger(true);
                UpdateValue();

            }
    	}
    	catch(Exception e){
    		
    	}
    }
    /**
     * Fills the same cached fields as DataReload from values passed in, without touching the
     * chart. It must run after onCreateView, because it reads Prefs and UpdateValue writes to the
     * views found there. Calories are shown as given, without DataReload's division by 100.
     */
    public void SetDirectData(int PStep, int PCalories,double PDist, int Active){

        try{
            int Step = PStep;
            int Cal = PCalories;
            // Casting the double drops its fraction before the same truncation to a multiple of
            // 100000. For example, 2599999.9 becomes 2599999, then 2500000, shown as "0.25".
            int Distance = (int) PDist;
            Distance = (int) Distance / 100000 * 100000;
            DecimalFormat df = new DecimalFormat("0.00");

            df.setRoundingMode(RoundingMode.DOWN);
            Current_Step = String.valueOf(Step);
            Current_Calories = String.valueOf(Cal);
            Current_Active=Active;
            if (Prefs.getBoolean("Setting_User_isMetric", true) == true)
                Current_Distance = df.format((double) Distance / 10000000.0);
            else
                Current_Distance = String.format(Locale.US, "%.2f", (int) PDist * KmToMile / 10000000.0);
            UpdateValue();

        }
        catch (Exception e1){
            Current_Step = "0";
            Current_Calories = "0";
            Current_Distance = "0.0";
            Current_Active=0;
            UpdateValue();
        }

    }
}
