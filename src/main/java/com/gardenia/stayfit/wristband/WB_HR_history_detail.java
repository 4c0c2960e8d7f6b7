/*
 * Shows one stored heart-rate session in detail. onCreate looks up the record by the table name
 * passed in the launching intent. It then fills the title bar with the record's formatted start
 * time, binds the views, and writes the duration, steps, calories, distance, speed or pace,
 * average heart rate, a line chart and a zone pie chart. Display choices come from shared
 * preferences: 24-hour clock, day-first date order, metric units, and a speed-versus-pace flag
 * that a tap on the speed area flips and saves. The record is held in DataHR and read by every
 * later step, so it must be loaded before the init calls run.
 */
package com.gardenia.stayfit.wristband;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.graphview.HRM_chart;
import com.gardenia.stayfit.graphview.HRM_piechart;
import com.gardenia.stayfit.ulity.XY_chart_dataset;
import com.fenvinia.data.Data_HeartRate;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WB_HR_history_detail extends Activity{
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	private TextView tv_val_duration, tv_val_steps, tv_val_calories, tv_val_distance;
	private TextView tv_val_spdpace, tv_val_hr;
	private TextView tv_title_spdpace, tv_unit_spdpace;
	private HRM_chart Chart;
	private RelativeLayout Layout_SpeedPace;
	private TextView tv_hr_max_val, tv_high_max_val, tv_low_max_val;
	private TextView tv_hr_max_per, tv_high_max_per, tv_low_max_per;
	private HRM_piechart PieChart;
	private LinearLayout Layout_PieChart;
	private Data_HeartRate DataHR;
	/**
	 * Kilometres-to-miles factor, applied to speed and distance when the metric preference is off.
	 */
	private double KMtoMilemulti = 0.621371192;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_history_data);
		Aldi_app = (Aldi_application)getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Activity.MODE_PRIVATE);
		// getExtras() must be non-null and carry this key; the string names the history table
		// whose record is fetched on the next line.
		String TableName = (String) getIntent().getExtras().getString("WB_HR_form_Table_Name");
		DataHR = (Data_HeartRate) Aldi_app.HeartRate_getHistoryData(TableName);
		
		// The title needs DataHR, so the lookup comes first; InitComp must also run before
		// LoadList, which writes into the views InitComp binds.
		InitActionBar(DataHR.getDate());
		InitComp();
		LoadList();
	}
	
	private void InitActionBar(String Date)
	{
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_history_wristband);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		/* Set background to title bar */
		Drawable image;
		image = getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(image);
		
		TextView ActionBar_Title = (TextView) findViewById(R.id.titlebar_msg);
		/* Format date */
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Calendar TitleTime = Calendar.getInstance();
		// If the stored date does not match the yy-MM-dd HH:mm:ss pattern, the exception is
		// swallowed and the calendar keeps the current time, so the title then shows the moment
		// the screen opened.
		try {
			TitleTime.setTime(sdf.parse(Date));
		} catch (Exception e) {
			// Do nothing
		}
		SimpleDateFormat sdf_show;
		// Both preferences default to true when unset, which gives the day-first 24-hour form
		// dd/MM/yyyy HH:mm.
		if(Prefs.getBoolean("Setting_User_24_Hour", true))
		{
			if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
				sdf_show = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			else
				sdf_show = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		}
		else
		{
			if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
				sdf_show = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
			else
				sdf_show = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
		}
			
		ActionBar_Title.setText(sdf_show.format(TitleTime.getTime()));
		((RelativeLayout)findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.wb_back);
		((RelativeLayout)findViewById(R.id.titlebar_edit_layout)).setVisibility(View.GONE);
		
		/* Assign layout to listener */
		RelativeLayout backText = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		// Tapping the back area acts like the system back key and closes this screen.
		backText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void InitComp()
	{
		tv_val_duration = (TextView)findViewById(R.id.wb_history_duration_val);
		tv_val_steps = (TextView)findViewById(R.id.wb_history_step_val);
		tv_val_calories = (TextView)findViewById(R.id.wb_history_calories_val);
		tv_val_distance = (TextView)findViewById(R.id.wb_history_distance_val);
		tv_val_spdpace = (TextView)findViewById(R.id.wb_history_speedpace_val);
		tv_val_hr = (TextView)findViewById(R.id.wb_history_hrm_val);
		tv_title_spdpace = (TextView)findViewById(R.id.wb_history_speedpace_title);
		tv_unit_spdpace = (TextView)findViewById(R.id.wb_history_speedpace_unit);
		tv_hr_max_val = (TextView)findViewById(R.id.wb_history_piechart_vhigh_val);
		tv_hr_max_per = (TextView)findViewById(R.id.wb_history_piechart_vhigh_per);
		tv_high_max_val = (TextView)findViewById(R.id.wb_history_piechart_mod_val);
		tv_high_max_per = (TextView)findViewById(R.id.wb_history_piechart_mod_per);
		tv_low_max_val = (TextView)findViewById(R.id.wb_history_piechart_vlow_val);
		tv_low_max_per =  (TextView)findViewById(R.id.wb_history_piechart_vlow_per);
		PieChart = (HRM_piechart)findViewById(R.id.wb_history_piechart);
		Layout_PieChart = (LinearLayout)findViewById(R.id.wb_history_piechart_layout);
		Layout_SpeedPace = (RelativeLayout)findViewById(R.id.wb_history_speedpace_layout);
		/* Toggle between speed and pace display */
		Layout_SpeedPace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is flipped and committed before it is read back, so the branch below
				// uses the new value; an unset flag counts as true, so the first tap switches to
				// pace.
				Prefs.edit().putBoolean("WB_HeartRate_isDisplaySpeed", !(Prefs.getBoolean("WB_HeartRate_isDisplaySpeed", true))).commit();
				boolean isDisplaySpeed = Prefs.getBoolean("WB_HeartRate_isDisplaySpeed", true);
				if(isDisplaySpeed)
				{
					tv_title_spdpace.setText(getString(R.string.Chest_main_title_Speed));
					if(Prefs.getBoolean("Setting_User_isMetric", true))
					{
						tv_unit_spdpace.setText(getString(R.string.Unit_KmH));
						// These are the same formulas LoadList uses, so the toggled text matches
						// what was first shown.
						tv_val_spdpace.setText(String.format("%.2f", (double)((DataHR.getSpeed()/10)/100.0)));
					}
					else
					{
						tv_unit_spdpace.setText(getString(R.string.Unit_MileH));
						tv_val_spdpace.setText(String.format("%.2f", (double)((DataHR.getSpeed()/10) * KMtoMilemulti / 100.0)));
					}
				}
				else
				{
					tv_title_spdpace.setText(getString(R.string.Chest_main_title_Pace));
					if(Prefs.getBoolean("Setting_User_isMetric", true))
					{
						tv_unit_spdpace.setText(getString(R.string.Unit_pKm));
						// SpeedToPace gets the speed divided by 1000; in imperial mode the speed
						// is first scaled to miles.
						tv_val_spdpace.setText(SpeedToPace((double)(DataHR.getSpeed() / 1000.0)));
					}
					else
					{
						tv_unit_spdpace.setText(getString(R.string.Unit_pMileH));
						tv_val_spdpace.setText(SpeedToPace((double)((DataHR.getSpeed() * KMtoMilemulti)/ 1000.0)));
					}
				}
			}
		});
		Chart = (HRM_chart)findViewById(R.id.wb_history_chart_graph);
		Chart.setDisplay_Duration(true);
		Chart.SkipSpeedDisplay(true);
	}
	
	private void LoadList()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm:ss");
		Calendar  DurationTime = Calendar.getInstance();
		// The seconds are added to a fixed midnight and formatted as H:mm:ss, so 3725 s shows
		// 1:02:05; only the time of day is printed, so a duration of a day or more wraps around.
		DurationTime.set(2011, 1, 1, 0, 0, 0);
		DurationTime.add(Calendar.SECOND, DataHR.getDuration_Time());
		tv_val_duration.setText(sdf.format(DurationTime.getTime()));
		tv_val_steps.setText(String.valueOf(DataHR.getStep()));
		tv_val_calories.setText(String.valueOf(DataHR.getCalories() / 10000));
		
		// Speed is shown by default when the flag has never been set.
		if(Prefs.getBoolean("WB_HeartRate_isDisplaySpeed", true))
		{
			tv_title_spdpace.setText(getString(R.string.Chest_main_title_Speed));
			if(Prefs.getBoolean("Setting_User_isMetric", true))
			{
				tv_unit_spdpace.setText(getString(R.string.Unit_KmH));
				tv_val_spdpace.setText(String.format("%.2f", (double)((DataHR.getSpeed()/10)/100.0)));
			}
			else
			{
				tv_unit_spdpace.setText(getString(R.string.Unit_MileH));
				tv_val_spdpace.setText(String.format("%.2f", (double)((DataHR.getSpeed()/10) * KMtoMilemulti / 100.0)));
			}
		}
		else
		{
			tv_title_spdpace.setText(getString(R.string.Chest_main_title_Pace));
			if(Prefs.getBoolean("Setting_User_isMetric", true))
			{
				tv_unit_spdpace.setText(getString(R.string.Unit_pKm));
				tv_val_spdpace.setText(SpeedToPace((double)(DataHR.getSpeed() / 1000.0)));
			}
			else
			{
				tv_unit_spdpace.setText(getString(R.string.Unit_pMileH));
				tv_val_spdpace.setText(SpeedToPace((double)((DataHR.getSpeed() * KMtoMilemulti)/ 1000.0)));
			}
		}
		
		if(Prefs.getBoolean("Setting_User_isMetric", true))
			tv_val_distance.setText(String.format("%.2f", (double)((DataHR.getDistance()/100000)/100.0)));
		else
			tv_val_distance.setText(String.format("%.2f", (double)((DataHR.getDistance()/100000) * KMtoMilemulti /100.0)));
		int AVG_HR = 0;
		int counter = 0;
		int MaxHR=0;
		tv_val_hr.setText(String.valueOf(DataHR.getAvgHeartRate()));
		/* Load HR Chart */
		String HR_Value = DataHR.getHeartRateValue() + (DataHR.getHeartRateValue().isEmpty() ? "" : ",");
		ArrayList<Integer> HR_Temp = new ArrayList<>();
		while(HR_Value.contains(","))
		{
			String cut = HR_Value.substring(0, HR_Value.indexOf(","));
			/* Count avg HR */
			if(Integer.valueOf(cut) > 40)
			{
				AVG_HR += Integer.valueOf(cut);
				counter++;
			}
				
			// Only samples of 40 or more count toward the peak passed to the pie chart; if none
			// qualify, the peak stays 0.
			if(Integer.valueOf(cut) >= 40)
				if(Integer.valueOf(cut) > MaxHR)
					MaxHR = Integer.valueOf(cut);
			
			// Sample values 0, 1, 4 and 5 repeat the previous plotted value, or 0 if there is none
			// yet. Values 2 and 3 plot as 0, and any other value is plotted as read. For example,
			// 80,1,2,90 becomes 80,80,0,90.
			if(Integer.valueOf(cut) == 0|| Integer.valueOf(cut) == 1 || Integer.valueOf(cut) == 4 || Integer.valueOf(cut) == 5)
			{
				int gethr = 0;
				if(HR_Temp.size() > 0)
					gethr = HR_Temp.get((HR_Temp.size()-1));
				HR_Temp.add(gethr);
			}
			else if(Integer.valueOf(cut) == 2 || Integer.valueOf(cut) == 3)
				HR_Temp.add(0);
			else
				HR_Temp.add(Integer.valueOf(cut));
			
			HR_Value = HR_Value.substring(HR_Value.indexOf(",")+1);
		}
		// Sample periods 0, 1 and 2 place points 4 x-units apart; any other period keeps a spacing
		// of 1.
		int mult = 1;
		/* Set period multi */
		if(DataHR.getSamplePeriod() == 0)
			mult = 4;
		else if(DataHR.getSamplePeriod() == 1)
			mult = 4;
		else if(DataHR.getSamplePeriod() == 2)
			mult = 4;
		/* Make dataset */
		ArrayList<XY_chart_dataset> HRData = new ArrayList<>();
		for (int i = 0; i < HR_Temp.size(); i++) {
			XY_chart_dataset data = new XY_chart_dataset(i*mult, HR_Temp.get(i));
			HRData.add(data);
		}
		/* Reduce point for show */
		ArrayList<XY_chart_dataset> D_HRData = new ArrayList<>();
		// Every Ptsep-th point is kept, so at most 150 points reach the chart. For example, 400
		// samples give Ptsep 3 and keep indices 0, 3, ... 399, which is 134 points; fewer than 150
		// samples give Ptsep 1 and keep all of them.
		int MaxPoint = 150;
		int Ptsep = (HRData.size() / MaxPoint) + 1;
		for (int i = 0; i < HRData.size(); i+=(Ptsep*1)) {
			D_HRData.add(HRData.get(i));
		}
		Chart.setHRDataset(D_HRData);
		Chart.ReDrawGraph();
		/* LOAD PIE CHART */
		LoadPieChart(MaxHR);
	}
	
	/**
	 * Turns a speed into a minutes:seconds pace string. Speed 12 gives 05:00 and speed 8 gives
	 * 07:30; zero or anything below 0.1 gives the 99:59 placeholder.
	 */
	private static String SpeedToPace(double speed)
	{
		Log.d("DebugMessage", "Show Speed: "+speed);
		String SPace = "";
		// Tempdata is minutes per distance unit times 100, so speed 8 gives 750, meaning 7.50
		// minutes.
		double Tempdata = (1/(speed/60))*100;
		if(speed == 0)
			SPace = "00:00";
		else if(speed < 0.1)
			SPace = "99:59";
		else
		{
			if((Tempdata/100) == 0)
				SPace = "00:";
			else
			{
				if((Tempdata/100) < 10)
					SPace = "0" + SPace;
				SPace += ((int)(Tempdata/100)) + ":";
			}
			// The last two digits are hundredths of a minute and are turned into seconds: 750
			// keeps 50, which becomes 30, so the result is 07:30.
			int second = (int)((Tempdata)%100);
			double Calsecond = (((double)second / 100.0) * 60);
			second = round(Calsecond);
			if(second < 10)
				SPace += ("0")+Integer.toString(second);
			else
				SPace += Integer.toString(second);
		}
		// A result of zero minutes and zero seconds is replaced by the 99:59 placeholder; this
		// also covers speed 0.
		if(SPace.equals("0:00") || SPace.equals("00:00"))
			SPace = "99:59";
		return SPace;
	}
	/**
	 * Drops the fraction and keeps the sign, so 19.8 gives 19 and -19.8 gives -19.
	 */
	private static int round(double d){
	    double dAbs = Math.abs(d);
	    int i = (int) dAbs;
	    double result = dAbs - (double) i;
	    if(d < 0){
	        return -i;
	    }else{
	    	return i;
	    }
	}
	
	/**
	 * max is the peak sample value that LoadList found.
	 */
	private void LoadPieChart(int max)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm:ss");
		Calendar TimeHR = Calendar.getInstance();
		TimeHR.set(2011, 1, 1, 0, 0, 0);
		TimeHR.add(Calendar.SECOND, DataHR.getUpHeartRate_Time());
		tv_hr_max_val.setText(sdf.format(TimeHR.getTime()));
		
		// The calendar is reset before each add so the zone times do not pile onto each other;
		// each is formatted with the same fixed-midnight method as the duration.
		TimeHR.set(2011, 1, 1, 0, 0, 0);
		TimeHR.add(Calendar.SECOND, DataHR.getInRangeHeartRate_Time());
		tv_high_max_val.setText(sdf.format(TimeHR.getTime()));
		
		TimeHR.set(2011, 1, 1, 0, 0, 0);
		TimeHR.add(Calendar.SECOND, DataHR.getLowHeartRate_Time());
		tv_low_max_val.setText(sdf.format(TimeHR.getTime()));
		int TotalTime = DataHR.getInRangeHeartRate_Time() + DataHR.getUpHeartRate_Time() + DataHR.getLowHeartRate_Time();
		// With no time in any zone, the pie area is hidden and the percentages below are never
		// divided by zero.
		if(TotalTime > 0)
		{
			Log.d("DebugMessage", "Check :"+TotalTime+"|"+DataHR.getUpHeartRate_Time()+"|"+DataHR.getInRangeHeartRate_Time());
			// Integer division truncates the high and in-range shares, and the low zone takes the
			// remainder, so the three always sum to 100. For example, 1 s in each zone gives 33 %,
			// 33 % and 34 %.
			int Per_High = (DataHR.getUpHeartRate_Time()*100)/TotalTime;
			int Per_In = ((DataHR.getInRangeHeartRate_Time()*100)/TotalTime);
			int Per_Low = 100 - Per_In - Per_High;
			tv_hr_max_per.setText(String.valueOf(Per_High)+" %");
			tv_high_max_per.setText(String.valueOf(Per_In)+" %");
			tv_low_max_per.setText(String.valueOf(Per_Low)+" %");
			PieChart.SetHeartRate(DataHR.getAvgHeartRate(), max);
			// Sector sizes are the percentages times ten, so the five values, two of them zero,
			// sum to 1000.
			PieChart.SetDegreeOfSector(Per_High * 10, 0, Per_In * 10, 0, Per_Low * 10);
			Layout_PieChart.setVisibility(View.VISIBLE);
		}
		else
		{
			Layout_PieChart.setVisibility(View.GONE);
		}
		
	}
}
