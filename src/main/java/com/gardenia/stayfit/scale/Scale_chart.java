/*
 * Shows the stored scale records as a scrollable chart, grouped one of three ways: one point per
 * record, one per calendar day, or one per running week. ViewSetData reads every record from the
 * application object and converts each raw weight into LB, KG-times-ten and stone values. Where it
 * groups, it averages each day or week, then keeps a max and a min per series in Graph_max and
 * Graph_min. It hands the chart a list of maps plus the range of the selected series. Tab clicks
 * change Graph_Type and rebuild everything, series buttons only change Line_Type and the range,
 * and ScrollLocation and the scroll listener move and clamp the scroll view.
 */
package com.gardenia.stayfit.scale;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.gardenia.stayfit.graphview.Scale_chartGraph;
import com.gardenia.stayfit.ulity.Horizontalscroll;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Scale_chart extends Fragment{
	private View view;
	private cs_button weight_but;
	private RelativeLayout bmi_but;
	private RelativeLayout fat_but;
	private RelativeLayout muscle_but;
	private RelativeLayout water_but;
	private ImageView tabM_but;
	private ImageView tabW_but;
	private ImageView tabY_but;
	private Horizontalscroll Chart_scroll;
	private Scale_chartGraph Chart_graph;
	private int ScreenWidth=0;
	/**
	 * Grouping built by ViewSetData: 0 is one point per record, 1 is one per day, 2 is one per
	 * week. Only the three tab handlers change it.
	 */
	private int Graph_Type=0;
	/**
	 * Selects the series the chart draws and is also the index into Graph_max and Graph_min: 0 LB
	 * weight, 1 KG weight, 2 BMI, 3 fat, 4 muscle, 5 water, 6 stone weight.
	 */
	private int Line_Type=0;
	/**
	 * One slot per series, filled only by ViewSetData. The button handlers read these without
	 * rebuilding, so a series switch shows the range from the last rebuild.
	 */
	private int[] Graph_max = new int[7];
	private int[] Graph_min = new int[7];
	private Aldi_application Aldi_app;
	/**
	 * Assigned only in ViewSetData. ScrollLocation reads it, so it stays null until the first
	 * rebuild has run.
	 */
	private ArrayList<Data_Scale> dataset;
	private SharedPreferences Prefs;
	/**
	 * Prefs is assigned before InitComp because InitComp reads the 24-hour setting from it.
	 * InitComp runs before InitAction because the listeners attach to the views InitComp looks up.
	 * No data is loaded here; onResume does that.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		view=inflater.inflate(R.layout.scale_chart, null);
		
		Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs =  getActivity().getSharedPreferences(getString(R.string.app_prefs_name), 0);
        
        // The starting series is weight: 1 (KG) when the metric setting is on or missing, 0 (LB)
        // otherwise. The stone setting overrides both with 6. The weight button handler repeats
        // these two checks.
        if(!Prefs.getBoolean("Setting_User_isMetric", true)) Line_Type=0;else Line_Type=1;
    	if(Prefs.getBoolean("Setting_Scale_isStone", false)) Line_Type=6;
		InitComp();
		InitAction();
		return view;
	}
	@Override
	public void onResume() {
		// Rebuilds the chart every time the fragment returns, so new records and changed settings
		// appear.
		ViewSetData();
		super.onResume();
	}
	/**
	 * All the work sits in one try whose catch drops any exception, so a failure partway leaves
	 * the chart with whatever calls were already made. Each branch walks the list from its last
	 * entry back to its first.
	 */
	public void ViewSetData(){
		
		try{
			// Resets the ranges so a rebuild never keeps a bound from an earlier grouping. 999999
			// stays in a min slot when every value of that series is zero, because zeros are
			// skipped below.
			for(int i=0;i<7;i++){Graph_max[i]=0;Graph_min[i]=999999;}
			Chart_graph.SetLineType(Line_Type);
			SimpleDateFormat sdf_data_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Chart_graph.SetGraphType(Graph_Type);
			dataset = Aldi_app.Scale_getAllData();
			if(dataset.size()>0){
				Calendar GraphTime = Calendar.getInstance();
				try {
					// The last list entry fixes the reference month: its date moves to day 1 and
					// goes to the chart. If parsing fails, the empty catch leaves the calendar at
					// the current time.
					GraphTime.setTime(sdf_data_time.parse(dataset.get(dataset.size()-1).getDate()+" "+dataset.get(dataset.size()-1).getTime()));
				} catch (Exception e) {}
				GraphTime.set(Calendar.DATE, 1);
				Chart_graph.SetPresentDate(GraphTime);
			}
			else{
				// With no records the chart gets an empty list, and the method returns before any
				// range or scroll is set.
				Chart_graph.SetChartData(new ArrayList<HashMap<String,Object>>());
				return;
			}
			if(Graph_Type==0){
				Calendar Time = Calendar.getInstance();
				SimpleDateFormat sdf_display = new SimpleDateFormat("dd  MMM HH:mm");
				ArrayList<HashMap<String,Object>> Chart_Data = new ArrayList<HashMap<String,Object>>();
				// Per-record mode: one map for each record, from the last list entry to the first,
				// with no averaging.
				for(int i=dataset.size();i>0;i--){
					HashMap<String,Object> oneData = new HashMap<String,Object>();
					
					try {
						// If this parse fails, the calendar keeps the previous record's time (or
						// the current time on the first pass), and the point reuses that date.
						Time.setTime(sdf_data_time.parse(dataset.get(i-1).getDate()+" "+dataset.get(i-1).getTime()));
					} catch (Exception e) {}
					
					String DateFormat;
					// The chosen pattern is stored in every map under Scale_Chart_Display_Format,
					// next to the already formatted display text.
					if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))DateFormat="dd/MM";else DateFormat="MM/dd"; // Load Preference to format the date
					
					oneData.put("Scale_Chart_Display_Format", DateFormat);
			        oneData.put("Scale_Chart_Display", sdf_display.format(Time.getTime()));
			        oneData.put("Scale_Chart_Date", Time.getTimeInMillis());
			        
			        
			        //Convert raw weight to kg and lb
			        boolean SelDefine=false;
			        // A raw value above 10000 is reduced modulo 10000 and flagged, and the flag
			        // skips the even rounding below. KG is raw/20 rounded to one decimal; LB is
			        // round(raw*1.1023), raised to the next even number when not flagged. Example
			        // raw 1400: KG 70.0, stored as 700; 1543.22 rounds to 1543, which is odd and
			        // becomes 1544. Raw 11400 gives the same KG but keeps LB at 1543.
			        double Calweight=dataset.get(i-1).getWeight();
			        if(Calweight>10000){
			        	SelDefine=true;
			        	Calweight=Calweight%10000;
			        }
			        double Calweight_kg = Calweight/20;
					Calweight_kg=Math.round(Calweight_kg*10)/(double)10;
					int Calweight_lb_temp = (int)Math.round(11023*Calweight/10000);
					if(!SelDefine){
						if(Calweight_lb_temp%2==1) Calweight_lb_temp++;
					}
					double Calweight_lb=(double)Calweight_lb_temp;
			                
			        int weight_KG = (int)(Calweight_kg*10);
			        int weight_LB = (int)Calweight_lb;
			        
			        oneData.put("Scale_Chart_Weight", weight_LB);
			        // Stone is the LB value divided by 14 with integer division, e.g. 1544/14 =
			        // 110.
			        oneData.put("Scale_Chart_Weight_in_ST", weight_LB/14);
			        oneData.put("Scale_Chart_Weight_in_KG", weight_KG);
			        
			        // BMI is stored as the record's value divided by 10, truncated by the cast.
			        oneData.put("Scale_Chart_Bmi", (int)(dataset.get(i-1).getBMI()/10));
			        
			        oneData.put("Scale_Chart_Fat", dataset.get(i-1).getBodyFat());
			        oneData.put("Scale_Chart_Muscle", dataset.get(i-1).getMuscle());
			        oneData.put("Scale_Chart_Water", dataset.get(i-1).getWaterRate());
			        
			        Chart_Data.add(oneData);
			        
			        
			        //Check Max and Min for each chart
			        if(weight_LB>Graph_max[0]) Graph_max[0]=weight_LB;
			        if(weight_KG>Graph_max[1]) Graph_max[1]=weight_KG;
			        if((int)(dataset.get(i-1).getBMI()/10)>Graph_max[2]) Graph_max[2]=(int)(dataset.get(i-1).getBMI()/10);
			        if(dataset.get(i-1).getBodyFat()>Graph_max[3]) Graph_max[3]=dataset.get(i-1).getBodyFat();
			        if(dataset.get(i-1).getMuscle()>Graph_max[4]) Graph_max[4]=dataset.get(i-1).getMuscle();
			        if(dataset.get(i-1).getWaterRate()>Graph_max[5]) Graph_max[5]=dataset.get(i-1).getWaterRate();
			        if(weight_LB/14>Graph_max[6]) Graph_max[6]=weight_LB/14;
			        
			        // Zeros are left out of every min, so a record without a reading does not pull
			        // the bottom of the range to zero. The max checks need no such guard because
			        // each max starts at 0.
			        if(weight_LB<Graph_min[0]&&weight_LB!=0) Graph_min[0]=weight_LB;
			        if(weight_KG<Graph_min[1]&&weight_KG!=0) Graph_min[1]=weight_KG;
			        if((int)(dataset.get(i-1).getBMI()/10)<Graph_min[2]&&dataset.get(i-1).getBMI()!=0) Graph_min[2]=(int)(dataset.get(i-1).getBMI()/10);
			        if(dataset.get(i-1).getBodyFat()<Graph_min[3]&&dataset.get(i-1).getBodyFat()!=0) Graph_min[3]=dataset.get(i-1).getBodyFat();
			        if(dataset.get(i-1).getMuscle()<Graph_min[4]&&dataset.get(i-1).getMuscle()!=0) Graph_min[4]=dataset.get(i-1).getMuscle();
			        if(dataset.get(i-1).getWaterRate()<Graph_min[5]&&dataset.get(i-1).getWaterRate()!=0) Graph_min[5]=dataset.get(i-1).getWaterRate();
			        if(weight_LB/14<Graph_min[6]&&weight_LB!=0) Graph_min[6]=weight_LB/14;
			        
				}
				//Send range and data to Chart
				Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
				// Only the range of the current Line_Type goes to the chart now. The other six
				// slots stay for the series buttons.
				Chart_graph.SetChartData(Chart_Data);
			}
			else if(Graph_Type==1){
				// Daily mode: records are grouped by calendar day, and each finished group becomes
				// one map of averages. A group ends whenever the day number changes between
				// adjacent records. So a day whose records are not adjacent in the list produces
				// more than one map.
				SimpleDateFormat sdf_display = new SimpleDateFormat("dd MMM yyyy");
				Calendar Time = Calendar.getInstance();
				Calendar CompaCalendar = Calendar.getInstance();
				Calendar LastSave_Calendar = Calendar.getInstance();
				ArrayList<HashMap<String,Object>> Chart_Data = new ArrayList<HashMap<String,Object>>();
				int Day_Weight_LB=0;
				int Day_Weight_KG=0;
				int Day_Bmi=0;
				int Day_fat=0;
				int	Day_muscle=0;
				int	Day_water=0;
				// Day_avg counts every record of the group and divides weight and BMI. Fat, muscle
				// and water have their own counters because records with a zero reading are left
				// out of those sums.
				int Day_avg=0;
				int Day_avg_fat=0;
				int Day_avg_muscle=0;
				int Day_avg_water=0;
				// Holds -1 until the first record sets it, since Day_avg is 0 on that pass.
				int Day_counter=-1;
				
				try {
					Time.setTime(sdf_data_time.parse(dataset.get(dataset.size()-1).getDate()+" "+dataset.get(dataset.size()-1).getTime()));
				} catch (Exception e) {}
				// The reference is midnight on day 1 of the last entry's month, so Day_Num below
				// is 0 for that day.
				Time.set(Calendar.DATE, 1);
				Time.set(Calendar.HOUR_OF_DAY, 0);
				Time.set(Calendar.MINUTE, 0);
				Time.set(Calendar.SECOND, 0);
				Time.set(Calendar.MILLISECOND, 0);
				for(int i=dataset.size();i>0;i--){
					
					try {
						CompaCalendar.setTime(sdf_data_time.parse(dataset.get(i-1).getDate()+" "+dataset.get(i-1).getTime()));
					} catch (Exception e) {}
					CompaCalendar.set(Calendar.HOUR_OF_DAY, 0);
					CompaCalendar.set(Calendar.MINUTE, 0);
					CompaCalendar.set(Calendar.SECOND, 0);
					CompaCalendar.set(Calendar.MILLISECOND, 0);
					// Whole days from the reference to the record's midnight, by integer division
					// of seconds by 86400. Example: reference 1 March 00:00 and a record on 5
					// March 14:20, cleared to 00:00, gives 4. It is stored as Scale_Chart_Day 5.
					int Day_Num=(int)((CompaCalendar.getTimeInMillis()-Time.getTimeInMillis())/1000)/(60*60*24);
					// On the first record of a group Day_avg is 0, so Day_counter takes this
					// record's day and no flush happens.
					if(Day_avg==0) Day_counter=Day_Num;
					// A change of day flushes the group collected so far before this record starts
					// a new one. The last group is flushed after the loop.
					if(Day_Num!=Day_counter){
						//Check Day_muscle Day_fat or Day_water to 0
						if(Day_avg_fat==0) Day_avg_fat=1;
						if(Day_avg_muscle==0) Day_avg_muscle=1;
						if(Day_avg_water==0) Day_avg_water=1;
						
						//Check Day and save to hashmap
						HashMap<String,Object> oneData = new HashMap<String,Object>();
						// The label comes from LastSave_Calendar, which still holds the previous
						// record, the last one of the group being flushed.
						oneData.put("Scale_Chart_Display", sdf_display.format(LastSave_Calendar.getTime()));
						oneData.put("Scale_Chart_Day", Day_counter+1);
						oneData.put("Scale_Chart_Weight", Day_Weight_LB/Day_avg);
						oneData.put("Scale_Chart_Weight_in_ST", Day_Weight_LB/Day_avg/14);
						oneData.put("Scale_Chart_Weight_in_KG", Day_Weight_KG/Day_avg);
						// BMI is divided by 10 before the record count. Example: 245 and 251 sum
						// to 496; 496/10 = 49, and 49/2 = 24.
						oneData.put("Scale_Chart_Bmi", Day_Bmi/10/Day_avg);
						oneData.put("Scale_Chart_Fat", Day_fat/Day_avg_fat);
						oneData.put("Scale_Chart_Muscle", Day_muscle/Day_avg_muscle);
						oneData.put("Scale_Chart_Water", Day_water/Day_avg_water);
						Chart_Data.add(oneData);
						//Find Max and Min value to display
						if(Day_Weight_LB/Day_avg>Graph_max[0]) Graph_max[0]=Day_Weight_LB/Day_avg;
						if(Day_Weight_KG/Day_avg>Graph_max[1]) Graph_max[1]=Day_Weight_KG/Day_avg;
						if(Day_Bmi/10/Day_avg>Graph_max[2]) Graph_max[2]=Day_Bmi/10/Day_avg;
						if(Day_fat/Day_avg_fat>Graph_max[3]) Graph_max[3]=Day_fat/Day_avg_fat;
						if(Day_muscle/Day_avg_muscle>Graph_max[4]) Graph_max[4]=Day_muscle/Day_avg_muscle;
						if(Day_water/Day_avg_water>Graph_max[5]) Graph_max[5]=Day_water/Day_avg_water;
						if(Day_Weight_LB/Day_avg/14>Graph_max[6]) Graph_max[6]=Day_Weight_LB/Day_avg/14;
						
						if(Day_Weight_LB/Day_avg<Graph_min[0]&&Day_Weight_LB/Day_avg!=0) Graph_min[0]=Day_Weight_LB/Day_avg;
						if(Day_Weight_KG/Day_avg<Graph_min[1]&&Day_Weight_LB/Day_avg!=0) Graph_min[1]=Day_Weight_KG/Day_avg;
						if(Day_Bmi/10/Day_avg<Graph_min[2]&&Day_Bmi/10/Day_avg!=0) Graph_min[2]=Day_Bmi/10/Day_avg;
						if(Day_fat/Day_avg_fat<Graph_min[3]&&Day_fat/Day_avg_fat!=0) Graph_min[3]=Day_fat/Day_avg_fat;
						if(Day_muscle/Day_avg_muscle<Graph_min[4]&&Day_muscle/Day_avg_muscle!=0) Graph_min[4]=Day_muscle/Day_avg_muscle;
						if(Day_water/Day_avg_water<Graph_min[5]&&Day_water/Day_avg_water!=0) Graph_min[5]=Day_water/Day_avg_water;
						if(Day_Weight_LB/Day_avg/14<Graph_min[6]&&Day_Weight_LB/Day_avg!=0) Graph_min[6]=Day_Weight_LB/Day_avg/14;
						
						//Reset Value
						Day_Weight_KG=0;
						Day_Weight_LB=0;
						Day_Bmi=0;
						Day_fat=0;
						Day_muscle=0;
						Day_water=0;
						Day_avg=0;
						Day_avg_fat=0;
						Day_avg_muscle=0;
						Day_avg_water=0;
						// Day_counter moves to the new day only after the flush, because the
						// flushed map used the old value.
						Day_counter=Day_Num;
					}
					//Save Date
					LastSave_Calendar.setTime(CompaCalendar.getTime());
					boolean SelDefine=false;
					double Calweight=dataset.get(i-1).getWeight();
			        if(Calweight>10000){
			        	SelDefine=true;
			        	Calweight=Calweight%10000;
			        }
	                double Calweight_kg = Calweight/20;
					Calweight_kg=Math.round(Calweight_kg*10)/(double)10;
					int Calweight_lb_temp = (int)Math.round(11023*Calweight/10000);
					if(!SelDefine){
						if(Calweight_lb_temp%2==1) Calweight_lb_temp++;
					}
					double Calweight_lb =(double)Calweight_lb_temp;
	                // Same conversion as the per-record mode. KG is summed as the value times ten,
	                // so the average is also times ten.
	                Day_Weight_KG+=(int)(Calweight_kg*10);
	                Day_Weight_LB+=(int)Calweight_lb;
	                Day_Bmi+=dataset.get(i-1).getBMI();
	                Day_avg++;
	                if(dataset.get(i-1).getBodyFat()!=0){
	                	Day_fat+=dataset.get(i-1).getBodyFat();
	                	Day_avg_fat++;
	                }
	                if(dataset.get(i-1).getMuscle()!=0){
	                	Day_muscle+=dataset.get(i-1).getMuscle();
	                	Day_avg_muscle++;
	                }
	                if(dataset.get(i-1).getWaterRate()!=0){
	                	Day_water+=dataset.get(i-1).getWaterRate();
	                	Day_avg_water++;
	                }
					
				}
				//Check Day_muscle Day_fat or Day_water to 0
				if(Day_avg_fat==0) Day_avg_fat=1;
				if(Day_avg_muscle==0) Day_avg_muscle=1;
				if(Day_avg_water==0) Day_avg_water=1;
				//Load last Day to hashmap
				HashMap<String,Object> oneData = new HashMap<String,Object>();
				// The final group never meets a change of day inside the loop, so it is flushed
				// here with the same fields and range checks. Day_avg is at least 1 here because
				// an empty list returned earlier.
				oneData.put("Scale_Chart_Display", sdf_display.format(LastSave_Calendar.getTime()));
				oneData.put("Scale_Chart_Day", Day_counter+1);
				oneData.put("Scale_Chart_Weight", Day_Weight_LB/Day_avg);
				oneData.put("Scale_Chart_Weight_in_KG", Day_Weight_KG/Day_avg);
				oneData.put("Scale_Chart_Weight_in_ST", Day_Weight_LB/Day_avg/14);
				oneData.put("Scale_Chart_Bmi", Day_Bmi/10/Day_avg);
				oneData.put("Scale_Chart_Fat", Day_fat/Day_avg_fat);
				oneData.put("Scale_Chart_Muscle", Day_muscle/Day_avg_muscle);
				oneData.put("Scale_Chart_Water", Day_water/Day_avg_water);
				Chart_Data.add(oneData);
				
				//Find Max and Min value to display
				if(Day_Weight_LB/Day_avg>Graph_max[0]) Graph_max[0]=Day_Weight_LB/Day_avg;
				if(Day_Weight_KG/Day_avg>Graph_max[1]) Graph_max[1]=Day_Weight_KG/Day_avg;
				if(Day_Bmi/10/Day_avg>Graph_max[2]) Graph_max[2]=Day_Bmi/10/Day_avg;
				if(Day_fat/Day_avg_fat>Graph_max[3]) Graph_max[3]=Day_fat/Day_avg_fat;
				if(Day_muscle/Day_avg_muscle>Graph_max[4]) Graph_max[4]=Day_muscle/Day_avg_muscle;
				if(Day_water/Day_avg_water>Graph_max[5]) Graph_max[5]=Day_water/Day_avg_water;
				if(Day_Weight_LB/Day_avg/14>Graph_max[6]) Graph_max[6]=Day_Weight_LB/Day_avg/14;
				
				if(Day_Weight_LB/Day_avg<Graph_min[0]&&Day_Weight_LB/Day_avg!=0) Graph_min[0]=Day_Weight_LB/Day_avg;
				if(Day_Weight_KG/Day_avg<Graph_min[1]&&Day_Weight_KG/Day_avg!=0) Graph_min[1]=Day_Weight_KG/Day_avg;
				if(Day_Bmi/10/Day_avg<Graph_min[2]&&Day_Bmi/10/Day_avg!=0) Graph_min[2]=Day_Bmi/10/Day_avg;
				if(Day_fat/Day_avg_fat<Graph_min[3]&&Day_fat/Day_avg_fat!=0) Graph_min[3]=Day_fat/Day_avg_fat;
				if(Day_muscle/Day_avg_muscle<Graph_min[4]&&Day_muscle/Day_avg_muscle!=0) Graph_min[4]=Day_muscle/Day_avg_muscle;
				if(Day_water/Day_avg_water<Graph_min[5]&&Day_water/Day_avg_water!=0) Graph_min[5]=Day_water/Day_avg_water;
				if(Day_Weight_LB/Day_avg/14<Graph_min[6]&&Day_Weight_LB/Day_avg!=0) Graph_min[6]=Day_Weight_LB/Day_avg/14;
				
				//////////////////Target Weight/////////////////////////
				int TargetWeight_lb=Prefs.getInt("Setting_Target_Weight", 1760);
				
				// The target comes from Prefs, defaulting to 1760 when unset, and is used as the
				// LB value. Its KG value is that number divided by 2.2 and truncated, so 1760
				// gives 800; its stone value is 1760/14 = 125.
				int TargetWeight_kg=(int)(Prefs.getInt("Setting_Target_Weight", 1760)/2.2);
				
				
				//When user View Target Weight
				if(Prefs.getBoolean("Setting_Target_Weight_isOn", false)){
					// The chart gets the target line only when the setting is on. Without stored
					// dates, start is today at 00:00:00 (milliseconds as they were) and end is one
					// day later.
					Calendar TempCal = Calendar.getInstance(),StartCalendar = Calendar.getInstance(), EndCalendar = Calendar.getInstance();
					TempCal.set(Calendar.HOUR_OF_DAY, 0);
					TempCal.set(Calendar.MINUTE, 0);
					TempCal.set(Calendar.SECOND, 0);
					
					StartCalendar.setTimeInMillis(Prefs.getLong("Setting_Scale_Target_Start_Date", TempCal.getTimeInMillis()));
					
					TempCal.add(Calendar.DAY_OF_YEAR, 1);
					
					EndCalendar.setTimeInMillis(Prefs.getLong("Setting_Scale_Target_End_Date", TempCal.getTimeInMillis()));
					
					Chart_graph.setTargetWeight(StartCalendar, EndCalendar, TargetWeight_lb);
				}
				
				//compair target weight with max and min weight
				if(TargetWeight_lb>Graph_max[0]) Graph_max[0]=TargetWeight_lb;
				// In this mode the target is folded into the LB, KG and stone ranges whether or
				// not the line is shown, so the axis covers it. The other series are unaffected.
				if(TargetWeight_lb<Graph_min[0]) Graph_min[0]=TargetWeight_lb;
				
				if(TargetWeight_kg>Graph_max[1]) Graph_max[1]=TargetWeight_kg;
				if(TargetWeight_kg<Graph_min[1]) Graph_min[1]=TargetWeight_kg;
				
				if(TargetWeight_lb/14>Graph_max[6]) Graph_max[6]=TargetWeight_lb/14;
				if(TargetWeight_lb/14<Graph_min[6]) Graph_min[6]=TargetWeight_lb/14;
				
				Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
				Chart_graph.SetChartData(Chart_Data);
				
			}
			else if(Graph_Type==2){
				// Weekly mode: records are grouped by the running index from WeekIndex. The first
				// day of the week comes from the settings and is set on all four calendars so
				// their WEEK_OF_YEAR values agree.
				SimpleDateFormat sdf_display = new SimpleDateFormat("yyyy");
				Calendar Time = Calendar.getInstance();
				Calendar CompaCalendar = Calendar.getInstance();
				Calendar CountCalendar = Calendar.getInstance();
				Calendar LastSave_Calendar = Calendar.getInstance();
				if(Prefs.getBoolean("Setting_User_is_Monday_First", true)){
					Time.setFirstDayOfWeek(Calendar.MONDAY);
					CompaCalendar.setFirstDayOfWeek(Calendar.MONDAY);
					CountCalendar.setFirstDayOfWeek(Calendar.MONDAY);
					LastSave_Calendar.setFirstDayOfWeek(Calendar.MONDAY);
				}
				else{
					Time.setFirstDayOfWeek(Calendar.SUNDAY);
					CompaCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
					CountCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
					LastSave_Calendar.setFirstDayOfWeek(Calendar.SUNDAY);
				}
				ArrayList<HashMap<String,Object>> Chart_Data = new ArrayList<HashMap<String,Object>>();
				// 0 means no group yet. WeekIndex never returns 0, because WEEK_OF_YEAR is at
				// least 1 and the counts it adds are not negative.
				int Week_Last=0;
				int Week_Weight_LB=0;
				int Week_Weight_KG=0;
				int Week_Bmi=0;
				int	Week_Muscle=0;
				int Week_Fat=0;
				int Week_Water=0;
				// Week_Day counts every record of the week and divides weight and BMI. The fat,
				// muscle and water counters count only nonzero readings.
				int Week_Day=0;
				
				int Week_Day_Muscle=0;
				int Week_Day_Fat=0;
				int Week_Day_Water=0;
				try {
					// Unlike the daily mode, the reference keeps its full date and time. WeekIndex
					// uses it only for its year and to seed CountCalendar.
					Time.setTime(sdf_data_time.parse(dataset.get(dataset.size()-1).getDate()+" "+dataset.get(dataset.size()-1).getTime()));
				} catch (Exception e) {}
				
				for(int i=dataset.size();i>0;i--){
					try {
						CompaCalendar.setTime(sdf_data_time.parse(dataset.get(i-1).getDate()+" "+dataset.get(i-1).getTime()));
					} catch (Exception e) {}
					
					// CountCalendar is scratch space passed in, so WeekIndex can step through
					// years without a new calendar per record.
					int Week_Num=WeekIndex(Time, CompaCalendar, CountCalendar);
					
					if(Week_Last==0) Week_Last=Week_Num;
					// A change of week flushes the collected week before this record starts a new
					// one.
					if(Week_Last!=Week_Num){
						HashMap<String,Object> oneData = new HashMap<String,Object>();
						// The label shows the week of year and the year of LastSave_Calendar, the
						// last record read in the finished week.
						oneData.put("Scale_Chart_Display", getString(R.string.Unit_Week)+" "+LastSave_Calendar.get(Calendar.WEEK_OF_YEAR)+"  "+sdf_display.format(LastSave_Calendar.getTime()));
						Log.d("DebugMessage","Check Week Last: "+Week_Last);
						//Load the finished week to hashmap, and check the range for displaying to chart
						oneData.put("Scale_Chart_Week", Week_Last);
						//Check Day_muscle Day_fat or Day_water to 0
						if(Week_Day_Fat==0) Week_Day_Fat=1;
						if(Week_Day_Muscle==0) Week_Day_Muscle=1;
						if(Week_Day_Water==0) Week_Day_Water=1;
						//Load last Week to hashmap
						oneData.put("Scale_Chart_Weight", Week_Weight_LB/Week_Day);
						oneData.put("Scale_Chart_Weight_in_ST", Week_Weight_LB/Week_Day/14);
						oneData.put("Scale_Chart_Weight_in_KG", Week_Weight_KG/Week_Day);
						oneData.put("Scale_Chart_Bmi", Week_Bmi/10/Week_Day);
						oneData.put("Scale_Chart_Fat", Week_Fat/Week_Day_Fat);
						oneData.put("Scale_Chart_Muscle", Week_Muscle/Week_Day_Muscle);
						oneData.put("Scale_Chart_Water", Week_Water/Week_Day_Water);
						Chart_Data.add(oneData);
						//Find Max and Min value to display
						if(Week_Weight_LB/Week_Day>Graph_max[0]) Graph_max[0]=Week_Weight_LB/Week_Day;
						if(Week_Weight_KG/Week_Day>Graph_max[1]) Graph_max[1]=Week_Weight_KG/Week_Day;
						if(Week_Bmi/10/Week_Day>Graph_max[2]) Graph_max[2]=Week_Bmi/10/Week_Day;
						if(Week_Fat/Week_Day_Fat>Graph_max[3]) Graph_max[3]=Week_Fat/Week_Day_Fat;
						if(Week_Muscle/Week_Day_Muscle>Graph_max[4]) Graph_max[4]=Week_Muscle/Week_Day_Muscle;
						if(Week_Water/Week_Day_Water>Graph_max[5]) Graph_max[5]=Week_Water/Week_Day_Water;
						if(Week_Weight_LB/Week_Day/14>Graph_max[6]) Graph_max[6]=Week_Weight_LB/Week_Day/14;
						
						if(Week_Weight_LB/Week_Day<Graph_min[0]&&Week_Weight_LB/Week_Day!=0) Graph_min[0]=Week_Weight_LB/Week_Day;
						if(Week_Weight_KG/Week_Day<Graph_min[1]&&Week_Weight_KG/Week_Day!=0) Graph_min[1]=Week_Weight_KG/Week_Day;
						if(Week_Bmi/10/Week_Day<Graph_min[2]&&Week_Bmi/10/Week_Day!=0) Graph_min[2]=Week_Bmi/10/Week_Day;
						if(Week_Fat/Week_Day_Fat<Graph_min[3]&&Week_Fat/Week_Day_Fat!=0) Graph_min[3]=Week_Fat/Week_Day_Fat;
						if(Week_Muscle/Week_Day_Muscle<Graph_min[4]&&Week_Muscle/Week_Day_Muscle!=0) Graph_min[4]=Week_Muscle/Week_Day_Muscle;
						if(Week_Water/Week_Day_Water<Graph_min[5]&&Week_Water/Week_Day_Water!=0) Graph_min[5]=Week_Water/Week_Day_Water;
						if(Week_Weight_LB/Week_Day/14<Graph_min[6]&&Week_Weight_LB/Week_Day!=0) Graph_min[6]=Week_Weight_LB/Week_Day/14;
						//load to hashmap
						oneData.put("Scale_Chart_Weight", Week_Weight_LB/Week_Day);
						oneData.put("Scale_Chart_Weight_in_KG", Week_Weight_KG/Week_Day);
						oneData.put("Scale_Chart_Weight_in_ST", Week_Weight_LB/Week_Day/14);
						oneData.put("Scale_Chart_Bmi", Week_Bmi/10/Week_Day);
						oneData.put("Scale_Chart_Fat", Week_Fat/Week_Day_Fat);
						oneData.put("Scale_Chart_Muscle", Week_Muscle/Week_Day_Muscle);
						oneData.put("Scale_Chart_Water", Week_Water/Week_Day_Water);
						
						//Reset the variable
						Week_Weight_LB=0;
						Week_Weight_KG=0;
						Week_Bmi=0;
						Week_Muscle=0;
						Week_Fat=0;
						Week_Water=0;
						Week_Day=0;
						Week_Day_Fat=0;
						Week_Day_Muscle=0;
						Week_Day_Water=0;
						// Week_Last moves to the new week only after the flush, since the flushed
						// map used the old index.
						Week_Last=Week_Num;
					}
					// Saved before the sums, so the next flush labels its week with the last
					// record read.
					LastSave_Calendar.setTime(CompaCalendar.getTime());
					boolean SelDefine=false;
					double Calweight=dataset.get(i-1).getWeight();
			        if(Calweight>10000){
			        	SelDefine=true;
			        	Calweight=Calweight%10000;
			        }
	                double Calweight_kg = Calweight/20;
					Calweight_kg=Math.round(Calweight_kg*10)/(double)10;
					int Calweight_lb_temp = (int)Math.round(11023*Calweight/10000);
					if(!SelDefine){
						if(Calweight_lb_temp%2==1) Calweight_lb_temp++;
					}
					double Calweight_lb =(double)Calweight_lb_temp;
	                Week_Weight_KG+=(int)(Calweight_kg*10);
	                Week_Weight_LB+=(int)Calweight_lb;
	                Week_Bmi+=dataset.get(i-1).getBMI();
	                if(dataset.get(i-1).getBodyFat()!=0){
	                	Week_Fat+=dataset.get(i-1).getBodyFat();
	                	Week_Day_Fat++;
	                }
	                if(dataset.get(i-1).getMuscle()!=0){
	                	Week_Muscle+=dataset.get(i-1).getMuscle();
	                	Week_Day_Muscle++;
	                }
	                if(dataset.get(i-1).getWaterRate()!=0){
	                	Week_Water+=dataset.get(i-1).getWaterRate();
	                	Week_Day_Water++;
	                }
	                // Week_Day is counted after the sums here, unlike the daily mode; the order
	                // does not change the averages.
	                Week_Day++;
				}
				//Load last Week to hashmap
				HashMap<String,Object> oneData = new HashMap<String,Object>();
				// The last week never meets a change of index inside the loop, so it is flushed
				// here. Week_Day is at least 1 because the list is not empty.
				oneData.put("Scale_Chart_Display", getString(R.string.Unit_Week)+" "+LastSave_Calendar.get(Calendar.WEEK_OF_YEAR)+"  "+sdf_display.format(LastSave_Calendar.getTime()));
				//load to hashmap
				oneData.put("Scale_Chart_Week", Week_Last);
				//Check Day_muscle Day_fat or Day_water to 0
				if(Week_Day_Fat==0) Week_Day_Fat=1;
				if(Week_Day_Muscle==0) Week_Day_Muscle=1;
				if(Week_Day_Water==0) Week_Day_Water=1;
				
				oneData.put("Scale_Chart_Weight", Week_Weight_LB/Week_Day);
				oneData.put("Scale_Chart_Weight_in_KG", Week_Weight_KG/Week_Day);
				oneData.put("Scale_Chart_Weight_in_ST", Week_Weight_LB/Week_Day/14);
				oneData.put("Scale_Chart_Bmi", Week_Bmi/10/Week_Day);
				oneData.put("Scale_Chart_Fat", Week_Fat/Week_Day_Fat);
				oneData.put("Scale_Chart_Muscle", Week_Muscle/Week_Day_Muscle);
				oneData.put("Scale_Chart_Water", Week_Water/Week_Day_Water);
				Chart_Data.add(oneData);
				//Find Max and Min value to display
				if(Week_Weight_LB/Week_Day>Graph_max[0]) Graph_max[0]=Week_Weight_LB/Week_Day;
				if(Week_Weight_KG/Week_Day>Graph_max[1]) Graph_max[1]=Week_Weight_KG/Week_Day;
				if(Week_Bmi/10/Week_Day>Graph_max[2]) Graph_max[2]=Week_Bmi/10/Week_Day;
				if(Week_Fat/Week_Day_Fat>Graph_max[3]) Graph_max[3]=Week_Fat/Week_Day_Fat;
				if(Week_Muscle/Week_Day_Muscle>Graph_max[4]) Graph_max[4]=Week_Muscle/Week_Day_Muscle;
				if(Week_Water/Week_Day_Water>Graph_max[5]) Graph_max[5]=Week_Water/Week_Day_Water;
				if(Week_Weight_LB/Week_Day/14>Graph_max[6]) Graph_max[6]=Week_Weight_LB/Week_Day/14;
				
				if(Week_Weight_LB/Week_Day<Graph_min[0]&&Week_Weight_LB/Week_Day!=0) Graph_min[0]=Week_Weight_LB/Week_Day;
				if(Week_Weight_KG/Week_Day<Graph_min[1]&&Week_Weight_KG/Week_Day!=0) Graph_min[1]=Week_Weight_KG/Week_Day;
				if(Week_Bmi/10/Week_Day<Graph_min[2]&&Week_Bmi/10/Week_Day!=0) Graph_min[2]=Week_Bmi/10/Week_Day;
				if(Week_Fat/Week_Day_Fat<Graph_min[3]&&Week_Fat/Week_Day_Fat!=0) Graph_min[3]=Week_Fat/Week_Day_Fat;
				if(Week_Muscle/Week_Day_Muscle<Graph_min[4]&&Week_Muscle/Week_Day_Muscle!=0) Graph_min[4]=Week_Muscle/Week_Day_Muscle;
				if(Week_Water/Week_Day_Water<Graph_min[5]&&Week_Water/Week_Day_Water!=0) Graph_min[5]=Week_Water/Week_Day_Water;
				if(Week_Weight_LB/Week_Day/14<Graph_min[6]&&Week_Weight_LB/Week_Day!=0) Graph_min[6]=Week_Weight_LB/Week_Day/14;
				
				
				//////////////////Target Weight/////////////////////////
				int TargetWeight_lb=Prefs.getInt("Setting_Target_Weight", 1760);
				
				// Same target handling as the daily mode: default 1760, KG by dividing by 2.2,
				// stone by dividing by 14.
				int TargetWeight_kg=(int)(Prefs.getInt("Setting_Target_Weight", 1760)/2.2);
				
				
				//When user View Target Weight
				if(Prefs.getBoolean("Setting_Target_Weight_isOn", false)){
					Calendar TempCal = Calendar.getInstance(),StartCalendar = Calendar.getInstance(), EndCalendar = Calendar.getInstance();
					TempCal.set(Calendar.HOUR_OF_DAY, 0);
					TempCal.set(Calendar.MINUTE, 0);
					TempCal.set(Calendar.SECOND, 0);
					
					StartCalendar.setTimeInMillis(Prefs.getLong("Setting_Scale_Target_Start_Date", TempCal.getTimeInMillis()));
					
					TempCal.add(Calendar.DAY_OF_YEAR, 1);
					
					EndCalendar.setTimeInMillis(Prefs.getLong("Setting_Scale_Target_End_Date", TempCal.getTimeInMillis()));
					
					Chart_graph.setTargetWeight(StartCalendar, EndCalendar, TargetWeight_lb);
				}
				
				//compair target weight with max and min weight
				if(TargetWeight_lb>Graph_max[0]) Graph_max[0]=TargetWeight_lb;
				if(TargetWeight_lb<Graph_min[0]) Graph_min[0]=TargetWeight_lb;
				
				if(TargetWeight_kg>Graph_max[1]) Graph_max[1]=TargetWeight_kg;
				if(TargetWeight_kg<Graph_min[1]) Graph_min[1]=TargetWeight_kg;
				
				if(TargetWeight_lb/14>Graph_max[6]) Graph_max[6]=TargetWeight_lb/14;
				if(TargetWeight_lb/14<Graph_min[6]) Graph_min[6]=TargetWeight_lb/14;
				// Only the weekly mode passes the first-day-of-week setting to the chart.
				Chart_graph.setFirstisMonday(Prefs.getBoolean("Setting_User_is_Monday_First", true));
				Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
				Chart_graph.SetChartData(Chart_Data);
			}
			// Queued on the chart's message queue, so the scroll to the chart's last location is
			// set after this method returns.
			Chart_graph.post(new Runnable() {
			    @Override
			    public void run() {
			    	Chart_scroll.setScrollX(Chart_graph.getLastLocation());
			    }
			});
		}catch(Exception e){}
	}

	/**
	 * Series buttons restyle themselves, set Line_Type and pass the stored range to the chart
	 * without rebuilding data. Tabs restyle, set Graph_Type and call ViewSetData to rebuild.
	 */
	private void InitAction(){
		weight_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weight_but.setBackgroundResource(R.drawable.scale_weight_over);
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(238, 238, 238));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				// Reads the unit settings again, so a unit change made elsewhere applies here
				// before the next rebuild.
				if(!Prefs.getBoolean("Setting_User_isMetric", true)) Line_Type=0;else Line_Type=1;
				if(Prefs.getBoolean("Setting_Scale_isStone", false)) Line_Type=6;
				Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
				Chart_graph.SetLineType(Line_Type);
			}
		});
		bmi_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weight_but.setBackgroundResource(R.drawable.scale_weight);
				bmi_but.setBackgroundColor(Color.rgb(190, 190, 190));
				fat_but.setBackgroundColor(Color.rgb(238, 238, 238));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				// Index 2 both selects the BMI series in the chart and reads the BMI slot of the
				// ranges. Indexes 3 to 5 below work the same for fat, muscle and water.
				Line_Type=2;
				Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
				Chart_graph.SetLineType(Line_Type);
			}
		});
		fat_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weight_but.setBackgroundResource(R.drawable.scale_weight);
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(190, 190, 190));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Line_Type=3;
				Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
				Chart_graph.SetLineType(Line_Type);
			}
		});
		muscle_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weight_but.setBackgroundResource(R.drawable.scale_weight);
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(238, 238, 238));
				muscle_but.setBackgroundColor(Color.rgb(190, 190, 190));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Line_Type=4;
				Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
				Chart_graph.SetLineType(Line_Type);
			}
		});
		water_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weight_but.setBackgroundResource(R.drawable.scale_weight);
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(238, 238, 238));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(190, 190, 190));
				Line_Type=5;
				Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
				Chart_graph.SetLineType(Line_Type);
			}
		});
		
		tabM_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabM_but.setBackgroundResource(R.drawable.tab_1on_1);
				tabW_but.setBackgroundResource(R.drawable.tab_1on_2);
				tabY_but.setBackgroundResource(R.drawable.tab_1on_3);
				// Each tab has its own set of three tab images, one per position, so all three are
				// replaced on every click.
				Graph_Type=0;
				ViewSetData();
			}
		});
		tabW_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabM_but.setBackgroundResource(R.drawable.tab_2on_1);
				tabW_but.setBackgroundResource(R.drawable.tab_2on_2);
				tabY_but.setBackgroundResource(R.drawable.tab_2on_3);
				Graph_Type=1;
				ViewSetData();
			}
		});
		tabY_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabM_but.setBackgroundResource(R.drawable.tab_3on_1);
				tabW_but.setBackgroundResource(R.drawable.tab_3on_2);
				tabY_but.setBackgroundResource(R.drawable.tab_3on_3);
				Graph_Type=2;
				ViewSetData();
			}
		});
	}
	/**
	 * Returns the chart's date text, or an empty string when that call throws, for example while
	 * Chart_graph is still null.
	 */
	public String getDisplaying(){
		String s="";
		try{
			s=Chart_graph.getDisplayDate();
		}catch(Exception e){}
		return s;
	}
	/**
	 * Needs view and Prefs already set, which onCreateView ensures.
	 */
	private void InitComp(){
		weight_but = (cs_button) view.findViewById(R.id.Scale_chart_but_weight);
		
		bmi_but = (RelativeLayout) view.findViewById(R.id.Scale_chart_but_bmi);
		
		fat_but = (RelativeLayout) view.findViewById(R.id.Scale_chart_but_fat);
		
		muscle_but = (RelativeLayout) view.findViewById(R.id.Scale_chart_but_muscle);
		
		water_but = (RelativeLayout) view.findViewById(R.id.Scale_chart_but_water);
		
		tabM_but = (ImageView) view.findViewById(R.id.Scale_chart_tab_1);
		tabW_but = (ImageView) view.findViewById(R.id.Scale_chart_tab_2);
		tabY_but = (ImageView) view.findViewById(R.id.Scale_chart_tab_3);
		
		Chart_scroll = (Horizontalscroll) view.findViewById(R.id.Scale_chart_scroll);
		Chart_graph = (Scale_chartGraph) view.findViewById(R.id.Scale_chart_graph);
		Chart_graph.set24HRFormat(Prefs.getBoolean("Setting_User_24_Hour", true));
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
    	display.getSize(size);
    	// The width in pixels goes to the chart and is kept for ScrollLocation, which spaces
    	// points by fractions of it.
    	ScreenWidth = size.x;
    	Chart_graph.SetScreensize(ScreenWidth);
		
		// On each scroll the chart gets the new offset, and the activity's date text is updated
		// later from the UI queue. The position is held at the chart's drawing space so it cannot
		// pass the drawn area.
		Chart_scroll.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				Chart_graph.SetXOffset(Chart_scroll.getScrollX());
				// The cast requires the host activity to be Scale_Fragmentactivity; any other host
				// throws ClassCastException inside this runnable.
				Chart_graph.post(new Runnable() {
				    @Override
				    public void run() {
						((Scale_Fragmentactivity)getActivity()).setChartDate(Chart_graph.getDisplayDate());
						
				    }
				});
				int BoundaryX = Chart_graph.getDrawingSpace();
				// Example: with a drawing space of 2000, a scroll reaching 2150 is set back to
				// 2000.
				if(Chart_scroll.getScrollX()>=BoundaryX){
					Chart_scroll.setScrollX(BoundaryX);
				}
			}
		});
	}

	/**
	 * The running week index of the record in CompaCalendar, counted from the year of Time, the
	 * last list entry: the week counts of the years in between are added first, then the record's
	 * own week of year. The weekly chart numbers its columns by it, and the scroll finds them by it.
	 */
	private int WeekIndex(Calendar Time, Calendar CompaCalendar, Calendar CountCalendar){
		int Week_Num=0;
		// Different years: starting at the reference year, the actual week count of each year up
		// to, but not including, the record's year is added. Example: if the reference year has 52
		// weeks, a record in week 3 of the next year gets 52 + 3 = 55.
		if(CompaCalendar.get(Calendar.YEAR)!=Time.get(Calendar.YEAR)) {
			CountCalendar.setTime(Time.getTime());
			while(CountCalendar.get(Calendar.YEAR)<CompaCalendar.get(Calendar.YEAR)){
				// The test reads only the record, so a record in January or February with
				// WEEK_OF_YEAR above 52 gets no year's count. Each pass then just advances the
				// year, and the result is its week of year alone.
				if(CompaCalendar.get(Calendar.MONTH)<2 && CompaCalendar.get(Calendar.WEEK_OF_YEAR)>52){
					CountCalendar.add(Calendar.YEAR, 1);
					continue;
				}
				Week_Num+=CountCalendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
				CountCalendar.add(Calendar.YEAR, 1);
			}
			// A December date that the calendar counts as week 1 gets its own year's full count
			// added. This places it after that year's last week.
			if(CompaCalendar.get(Calendar.MONTH)>10 && CompaCalendar.get(Calendar.WEEK_OF_YEAR)==1){
				Week_Num+=CompaCalendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
			}
		}
		else if(CompaCalendar.get(Calendar.YEAR)==Time.get(Calendar.YEAR)){
			// Same year: only the December week-1 case needs the extra count.
			if(CompaCalendar.get(Calendar.MONTH)>10 && CompaCalendar.get(Calendar.WEEK_OF_YEAR)==1){
				Week_Num+=CompaCalendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
			}
		}
		Log.d("DebugMessage","Check WEEK_OF_YEAR : "+CompaCalendar.get(Calendar.WEEK_OF_YEAR)+"  "+Week_Num);
		Week_Num+=CompaCalendar.get(Calendar.WEEK_OF_YEAR);
		return Week_Num;
	}

	/**
	 * Scrolls so the point nearest TargetTime sits mid-screen. It needs dataset from an earlier
	 * ViewSetData; before that, dataset is null and the array allocation throws. TargetTime is
	 * changed in place: its time of day is cleared.
	 */
	public void ScrollLocation(Calendar TargetTime){
		int Location=0;
		TargetTime.set(Calendar.HOUR_OF_DAY, 0);
		TargetTime.set(Calendar.MINUTE, 0);
		TargetTime.set(Calendar.SECOND, 0);
		TargetTime.set(Calendar.MILLISECOND, 0);
		Calendar CompaCalendar = Calendar.getInstance();
		SimpleDateFormat sdf_data_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Slot k holds the distance in seconds of list entry size-1-k, so slot 0 is the last list
		// entry, matching the order the chart data was built in.
		int[] Locationscore = new int[dataset.size()];
		if(Graph_Type==0){
			// Per-record points are ScreenWidth/9 apart, and point k sits at half a spacing plus
			// 130 plus k spacings. Example at width 1080: spacing 120, and the nearest point k=3
			// gives 60+130+360 = 550; the scroll becomes 550-540 = 10.
			int Point_sep=ScreenWidth/9;
			//Calculate the location score to every point
			for(int i=dataset.size()-1;i>=0;i--){
				try {
					CompaCalendar.setTime(sdf_data_time.parse(dataset.get(i).getDate()+" "+dataset.get(i).getTime()));
				} catch (Exception e) {}
				Locationscore[dataset.size()-1-i] = Math.abs((int)((CompaCalendar.getTimeInMillis()-TargetTime.getTimeInMillis())/1000));
			}
			//Choose the smaller Location score
			int Larger = 999999999,Larger_Location=0;
			// Scores are compared in whole hours, and only a strictly smaller one wins. Among
			// records with the same hour count, the lowest slot wins, which is the one nearest the
			// end of the list.
			for(int i=0;i<Locationscore.length;i++){
				if(Locationscore[i]/3600<Larger){
					Larger_Location=i;
					Larger=Locationscore[i]/3600;
				}
			}
			Location=Point_sep/2+130+(Point_sep*(Larger_Location));
		}
		else if(Graph_Type==1){
			// Daily and weekly columns are ScreenWidth/15 apart and are placed by day or week
			// number, not by the record's position.
			int Point_sep=ScreenWidth/15;
			//Calculate the location score to every point
			for(int i=dataset.size()-1;i>=0;i--){
				try {
					CompaCalendar.setTime(sdf_data_time.parse(dataset.get(i).getDate()+" "+dataset.get(i).getTime()));
				} catch (Exception e) {}
				Locationscore[dataset.size()-1-i] = Math.abs((int)((CompaCalendar.getTimeInMillis()-TargetTime.getTimeInMillis())/1000));
			}
			//Choose the smaller Location score
			int Larger = 999999999,Larger_Location=0;
			for(int i=0;i<Locationscore.length;i++){
				if(Locationscore[i]/3600<Larger){
					Larger_Location=i;
					Larger=Locationscore[i]/3600;
				}
			}
			// Turns the reversed slot index back into a list index.
			Larger_Location=dataset.size()-1-Larger_Location;
			//protect Larger_Location to minus
			if(Larger_Location<0) Larger_Location=0;
			
			Calendar Time = Calendar.getInstance();
			try {
				Time.setTime(sdf_data_time.parse(dataset.get(dataset.size()-1).getDate()+" "+dataset.get(dataset.size()-1).getTime()));
			} catch (Exception e) {}
			Time.set(Calendar.DATE, 1);
			Time.set(Calendar.HOUR_OF_DAY, 0);
			Time.set(Calendar.MINUTE, 0);
			Time.set(Calendar.SECOND, 0);
			Time.set(Calendar.MILLISECOND, 0);
			try {
				CompaCalendar.setTime(sdf_data_time.parse(dataset.get(Larger_Location).getDate()+" "+dataset.get(Larger_Location).getTime()));
			} catch (Exception e) {}
			CompaCalendar.set(Calendar.HOUR_OF_DAY, 0);
			CompaCalendar.set(Calendar.MINUTE, 0);
			CompaCalendar.set(Calendar.SECOND, 0);
			CompaCalendar.set(Calendar.MILLISECOND, 0);
			// Counted the same way as the daily mode in ViewSetData, from midnight on day 1 of the
			// last entry's month, so the column equals Scale_Chart_Day minus 1.
			int Day_Num=(int)((CompaCalendar.getTimeInMillis()-Time.getTimeInMillis())/1000)/(60*60*24);
			Location = Point_sep/2+130+(Day_Num)*Point_sep;
		}
		else if(Graph_Type==2){
			int Point_sep=ScreenWidth/15;
			//Calculate the location score to every point
			for(int i=dataset.size()-1;i>=0;i--){
				try {
					CompaCalendar.setTime(sdf_data_time.parse(dataset.get(i).getDate()+" "+dataset.get(i).getTime()));
				} catch (Exception e) {}
				Locationscore[dataset.size()-1-i] = Math.abs((int)((CompaCalendar.getTimeInMillis()-TargetTime.getTimeInMillis())/1000));
			}
			//Choose the smaller Location score
			int Larger = 999999999,Larger_Location=0;
			for(int i=0;i<Locationscore.length;i++){
				if(Locationscore[i]/3600<Larger){
					Larger_Location=i;
					Larger=Locationscore[i]/3600;
				}
			}
			Larger_Location=dataset.size()-1-Larger_Location;
			//protect Larger_Location to minus
			if(Larger_Location<0) Larger_Location=0;
			Calendar Time = Calendar.getInstance();
			Calendar CountCalendar = Calendar.getInstance();
			// Uses the same first day of week as the weekly build, so WeekIndex gives the record
			// the same index it got there.
			int FirstDay=Prefs.getBoolean("Setting_User_is_Monday_First", true)?Calendar.MONDAY:Calendar.SUNDAY;
			Time.setFirstDayOfWeek(FirstDay);
			CompaCalendar.setFirstDayOfWeek(FirstDay);
			CountCalendar.setFirstDayOfWeek(FirstDay);
			try {
				Time.setTime(sdf_data_time.parse(dataset.get(dataset.size()-1).getDate()+" "+dataset.get(dataset.size()-1).getTime()));
			} catch (Exception e) {}
			try {
				CompaCalendar.setTime(sdf_data_time.parse(dataset.get(Larger_Location).getDate()+" "+dataset.get(Larger_Location).getTime()));
			} catch (Exception e) {}
			
			int Week_Num=WeekIndex(Time, CompaCalendar, CountCalendar);
			// Week indexes start at 1, hence the minus one before multiplying by the spacing.
			Location=Point_sep/2+130+(Week_Num-1)*Point_sep;
		}
		
		// Subtracting half the screen width centres the point. A negative result is passed to
		// setScrollX unchanged.
		Chart_scroll.setScrollX(Location-(ScreenWidth/2));
	}
}
