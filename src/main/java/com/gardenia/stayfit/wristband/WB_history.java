/*
 * Shows a wristband's activity history as a week, month or year view, each with a summary panel
 * and a horizontally scrolling chart. onCreateView looks up the views, attaches listeners and
 * loads the default week view. Tab taps, the arrow and calendar entry points, the date-picker
 * callbacks and the metric chooser each change GraphType, a period Calendar or Activity_Type, then
 * call LoadData. LoadData asks the application object to load that period, reads a summary map and
 * a graph series back, fills the text views and chart, and sends a period title to the host
 * activity.
 */
package com.gardenia.stayfit.wristband;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.graphview.WristBand_history_Month;
import com.gardenia.stayfit.graphview.WristBand_history_Week;
import com.gardenia.stayfit.graphview.WristBand_history_Year;
import com.gardenia.stayfit.ulity.Horizontalscroll;
import com.zenlabex.R;

import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class WB_history extends Fragment{
	/**
	 * These view references belong to each instance and are set when its onCreateView runs.
	 */
	private View view;
	/**
	 * Static, so every instance shares it; each onCreateView call replaces it. SetTitle, LoadData,
	 * InitComp and the dialogs all read settings through it.
	 */
	private static SharedPreferences Prefs;
	/**
	 * Multiplies a kilometre value to give miles when the metric setting is off; used for the
	 * distance summary.
	 */
	private final double KmToMile = 0.6215040397762586;
	/**
	 * Also static and set again in onCreateView; it loads the period data and returns the summary
	 * map and graph series that LoadData shows.
	 */
	private static Aldi_application Aldi_app = null;
	private ImageView Tab_Week;
	private ImageView Tab_Month;
	private ImageView Tab_Year;
	private Horizontalscroll Chart_scroll_week;
	private WristBand_history_Week Chart_graph_week;
	private Horizontalscroll Chart_scroll_month;
	private WristBand_history_Month Chart_graph_month;
	private Horizontalscroll Chart_scroll_year;
	private WristBand_history_Year Chart_graph_year;
	private TextView Average_Title;
	private TextView Average_Date;
	private TextView TypeString;
	private TextView Step_val;
	private TextView Active_val;
	private TextView DisCal_val;
	private TextView DisCal_title;
	private TextView Sleep_val;
	private TextView Deep_val;
	
	/**
	 * Display width in pixels, read once in InitComp and passed to all three charts.
	 */
	private int ScreenWidth = 0;
	/**
	 * Which metric is shown: 0 steps, 1 distance, 2 calories, 3 sleep, 4 active time, 5 heart
	 * rate. It also picks whether the summary's last field shows distance (1) or calories (any
	 * other value).
	 */
	private int Activity_Type = 0;
	/**
	 * Selected period view: 0 week, 1 month, 2 year. Any other value makes LoadData and
	 * Display_Graph skip their branches.
	 */
	private int GraphType=0;
	
	/**
	 * Each period keeps its own Calendar, so switching tabs returns to the last date picked for
	 * that tab. All three start at the current time.
	 */
	private Calendar Week_Calendar = Calendar.getInstance();
	private Calendar Month_Calendar = Calendar.getInstance();
	private Calendar Year_Calendar = Calendar.getInstance();
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this must stay.
	 */
	public WB_history() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
          
    	// Inflated with no parent, so any layout parameters on the layout's root element are not
    	// applied.
    	view = inflater.inflate(R.layout.wb_history, null);          
    	Aldi_app = (Aldi_application) getActivity().getApplicationContext();
		// Prefs must be set before InitComp, which reads the date-order, metric-type and
		// heart-rate settings from it.
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Activity.MODE_PRIVATE);
		// Views have to be looked up before InitAction attaches listeners to them and before
		// LoadData writes to them.
		InitComp();
		InitAction();
		LoadData(GraphType);
        return view;
    }
    
    /**
     * Moves the current period forward when sel is true, backward when false, by one step of the
     * active view, then reloads. Week steps by seven days, so the weekday is kept; for example a
     * Sunday goes to the next Sunday.
     */
    public void Main_ArrowDate(boolean sel){
    	if (GraphType==0){
    		if (sel)
    			Week_Calendar.add(Calendar.DAY_OF_YEAR, 7);
    		else
    			Week_Calendar.add(Calendar.DAY_OF_YEAR, -7);
    	}else if (GraphType==1){
    		if (sel)
    			Month_Calendar.add(Calendar.MONTH , 1);
    		else
    			Month_Calendar.add(Calendar.MONTH , -1);
    	}else if (GraphType==2){
    		if (sel)
    			Year_Calendar.add(Calendar.YEAR, 1);
    		else
    			Year_Calendar.add(Calendar.YEAR, -1);
    	}
    	// Called for any GraphType, so an unknown type still reloads without changing a date.
    	LoadData(GraphType);
    }
    
    /**
     * Week picker callback: Calendar.DAY_OF_WEEK value 1 is Sunday, so the loop moves back one day
     * at a time until it reaches the Sunday that starts the picked week. Picking a Wednesday moves
     * back three days; picking a Sunday moves none.
     */
    DatePickerDialog.OnDateSetListener week_datepicker = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
        	Week_Calendar.set(year, monthOfYear, dayOfMonth);
        	while (Week_Calendar.get(Calendar.DAY_OF_WEEK) != 1){
        		Week_Calendar.add(Calendar.DAY_OF_YEAR, -1);
        	}
        	LoadData(GraphType);
        }
    };
    
    /**
     * Month picker callback: the day spinner is hidden, so only year and month matter, and the day
     * is fixed to 1 so the chart always starts at the month's first day.
     */
    DatePickerDialog.OnDateSetListener month_datepicker = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
        	Month_Calendar.set(year, monthOfYear, 1);
        	LoadData(GraphType);
        }
    };
    
    /**
     * Year picker callback: both the day and month spinners are hidden, so monthOfYear is still
     * the month the dialog opened with; day is set to 1.
     */
    DatePickerDialog.OnDateSetListener year_datepicker = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
        	Year_Calendar.set(year, monthOfYear, 1);
        	LoadData(GraphType);
        }
    };
    
    /**
     * Opens the date picker that matches the active view; the chosen date comes back through one
     * of the three listeners above, which then reload.
     */
    public void Main_Calendar(){
    	if (GraphType==0){
    		Calendar NowCalendar = Calendar.getInstance();
    		DatePickerDialog datedialog = new DatePickerDialog(getActivity(), week_datepicker,
    				Week_Calendar.get(Calendar.YEAR), Week_Calendar.get(Calendar.MONTH),
                    Week_Calendar.get(Calendar.DAY_OF_MONTH));
    		// The week picker cannot go past the current moment, so no future week can be chosen
    		// from it.
    		datedialog.getDatePicker().setMaxDate(NowCalendar.getTimeInMillis());
    		datedialog.setTitle(null);
    		datedialog.show();
    	}else if (GraphType==1){
    		// The month and year dialogs use a reflection helper to hide spinners; the week dialog
    		// keeps the full day-month-year picker.
    		createDialogWithoutDateField_month().show();
    	}else if (GraphType==2){
    		createDialogWithoutDateField_year().show();
    	}
    }
    
    /**
     * Builds the period label and hands it to the host activity, which must be a
     * WB_Fragmentactivity or the cast throws. The week label has two forms chosen by the saved
     * country setting: a weekday and day/month (or month/day) date, or a week number with a year.
     */
    public void SetTitle(){
    	String Date = "";
    	if (GraphType==0){
    		// The defaults 81 and true apply when these settings were never saved.
    		if (Prefs.getInt("Setting_User_Country", 81) == 233){
    			if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
    				SimpleDateFormat sdf = new SimpleDateFormat("EEE  d/M");
    				Date =sdf.format(Week_Calendar.getTime());
    			}else{
    				SimpleDateFormat sdf = new SimpleDateFormat("EEE  M/d");
    				Date =sdf.format(Week_Calendar.getTime());
    			}
    		}else{
    			// The week-number form corrects the year when the week crosses New Year. For
    			// example, 30 December with WEEK_OF_YEAR 1 is shown as week 1 of the next year,
    			// and 2 January with WEEK_OF_YEAR 52 or 53 is shown under the previous year.
    			if (Week_Calendar.get(Calendar.WEEK_OF_YEAR)==1 && Week_Calendar.get(Calendar.MONTH)==11) //week 1 starting in December belongs to the next year
    				Date = getString(R.string.Unit_Week) + "  " + Week_Calendar.get(Calendar.WEEK_OF_YEAR) + "  " + (Week_Calendar.get(Calendar.YEAR)+1);
    			else if (Week_Calendar.get(Calendar.WEEK_OF_YEAR)>=52 && Week_Calendar.get(Calendar.MONTH)==0) //last week ending in January belongs to the previous year
    				Date = getString(R.string.Unit_Week) + "  " + Week_Calendar.get(Calendar.WEEK_OF_YEAR) + "  " + (Week_Calendar.get(Calendar.YEAR)-1);
    			else
    				Date = getString(R.string.Unit_Week) + "  " + Week_Calendar.get(Calendar.WEEK_OF_YEAR) + "  " + Week_Calendar.get(Calendar.YEAR);
    		}
    	}else if (GraphType==1){
    		SimpleDateFormat sdf = new SimpleDateFormat("MMM  yyyy");
    		Date =sdf.format(Month_Calendar.getTime());
    	}else if (GraphType==2){
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
    		Date =sdf.format(Year_Calendar.getTime());
    	}
    	((WB_Fragmentactivity) getActivity()).SetHistoryTitle(Date);
    }
    
    /**
     * Public reload entry for the host; it keeps the current view, date and metric.
     */
    public void RefreshData(){
    	LoadData(GraphType);
    }
    
    /**
     * Reloads and shows one period: type 0 week, 1 month, 2 year. Visibility switches first, then
     * the work is skipped if the fragment is detached, since getString and getActivity need an
     * attached activity. Each branch loads the period in the application object before reading its
     * summary and graph, so that order must stay.
     */
    public void LoadData(int type) {
    	Display_Graph(type);
        Activity activity = getActivity();
        if (activity != null) {
            if (type == 0) {
            	// Each tab image has a separate background per selected tab, so all three images
            	// are replaced together.
            	Tab_Week.setBackgroundResource(R.drawable.tab_1on_1);
        		Tab_Month.setBackgroundResource(R.drawable.tab_1on_2);
        		Tab_Year.setBackgroundResource(R.drawable.tab_1on_3);
        		Aldi_app.LoadWeeklyData(Week_Calendar);
        		
        		Average_Title.setText(getString(R.string.WB_history_daily_average));
        		SimpleDateFormat sdf;
        		// Average_Date shows the full date of Week_Calendar in the saved day/month order.
        		if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))
        			sdf = new SimpleDateFormat("dd / MM / yyyy EEE");
    			else
    				sdf = new SimpleDateFormat("MM / dd / yyyy EEE");
    			Average_Date.setText(sdf.format(Week_Calendar.getTime()));
    			
    			// Summary keys carry a Weekly_ prefix here, Monthly_ and Year_ in the other
    			// branches. Every value is unboxed from Integer, so a missing key throws a
    			// NullPointerException.
    			HashMap<String, Object> Rdata = Aldi_app.getReportSummary(0);
    			int Step = (Integer)Rdata.get("Weekly_Summary_Step");
    			int Distance = (Integer)Rdata.get("Weekly_Summary_Distance");
    			int Calories = (Integer)Rdata.get("Weekly_Summary_Calories");
    			int Active = (Integer)Rdata.get("Weekly_Summary_Active");
    			int Sleep = (Integer)Rdata.get("Weekly_Summary_Sleep");
    			int Deep_Sleep = (Integer)Rdata.get("Weekly_Summary_Deep_Sleep");
                String SActive;
                // Minutes become hours and minutes: 135 gives "2h 15m", 120 gives "2h " with no
                // minute part, and 45 gives "45min".
                if (Active >= 60) {
                    SActive = Active / 60 + "h ";
                    if (Active % 60 != 0) {
                        SActive += (Active % 60) + "m";
                    }
                } else {
                    SActive = Active + "min";
                }
                String SSleep;
                if (Sleep >= 60) {
                    SSleep = Sleep / 60 + "h ";
                    if (Sleep % 60 != 0) {
                        SSleep += (Sleep % 60) + "m";
                    }
                } else {
                    SSleep = Sleep + "min";
                }
                Step_val.setText( String.valueOf(Step));
                Active_val.setText( SActive );
                Sleep_val.setText(SSleep);
                
                // With zero sleep the division would give NaN or Infinity, so a fixed "0%" is
                // shown instead.
                if (Sleep == 0){
                	Deep_val.setText("0%");
                }else{
                	// Deep sleep as a share of all sleep with one decimal, for example 90 of 400
                	// minutes gives "22.5%". Locale.US keeps a dot as the decimal mark.
                	Deep_val.setText( String.format(Locale.US, "%.1f", (Deep_Sleep * 100.0 / Sleep)) + "%");
                }
                // Only the distance metric shows distance in this field; every other metric, steps
                // and sleep included, shows calories.
                if (Activity_Type == 1) {
                	DecimalFormat df = new DecimalFormat("0.0");
            		// RoundingMode.DOWN truncates, so 1.99 shows as "1.9", never rounded up to
            		// "2.0".
            		df.setRoundingMode(RoundingMode.DOWN);
            		// Stored distance is divided by 10,000,000 and then scaled by KmToMile when
            		// not metric. For example 25,000,000 gives "2.5", or 2.5 × 0.6215 ≈ 1.553
            		// shown as "1.5" miles.
            		DisCal_val.setText( df.format((Distance / 10000000.0) * (Prefs.getBoolean("Setting_User_isMetric", true) ? 1 : KmToMile)));
                    DisCal_title.setText(Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.Unit_Km) : getString(R.string.Unit_Mile));
                } else {
                	// Integer division drops the remainder: 23,456,789 shows as 2345.
                	DisCal_val.setText( String.valueOf(Calories / 10000));
                	DisCal_title.setText(getString(R.string.Unit_KCalories));
                }
                
                // The week chart takes its first date from the summary's start string, while the
                // month and year charts take their Calendar.
                Chart_graph_week.InitTouch();
                Chart_graph_week.setStartWeekDate((String) Rdata.get("Weekly_Summary_Start"));
                // The graph code passed to setGraphTitle and getReportGraph is not Activity_Type
                // itself: steps use 2, distance 0, calories 1, while sleep, active time and heart
                // rate keep 3, 4 and 5.
                if (Activity_Type == 0) {
                	Chart_graph_week.setGraphTitle("",  2);
                	Chart_graph_week.SetUnitTitle(getString(R.string.WB_chart_count));
                	Chart_graph_week.SetWeely_Step_Data(Aldi_app.getReportGraph(0 , 2));
                } else if (Activity_Type == 1) {
                	Chart_graph_week.setGraphTitle("",  0);
                	Chart_graph_week.SetUnitTitle(Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.Unit_Km) : getString(R.string.Unit_Mile));
                	Chart_graph_week.SetWeely_Distance_Data(Aldi_app.getReportGraph(0 , 0));
                } else if (Activity_Type == 2) {
                	Chart_graph_week.setGraphTitle("",  1);
                	Chart_graph_week.SetUnitTitle(getString(R.string.Unit_KCalories));
                	Chart_graph_week.SetWeely_Calories_Data(Aldi_app.getReportGraph(0 , 1));
                } else if (Activity_Type == 3) {
                	Chart_graph_week.setGraphTitle("", 3);
                	Chart_graph_week.SetUnitTitle(getString(R.string.Unit_hour));
                	Chart_graph_week.SetWeely_Sleep_Data(Aldi_app.getReportGraph(0 , 3));
                } else if (Activity_Type == 4) {
                	Chart_graph_week.setGraphTitle("",  4);
                	Chart_graph_week.SetUnitTitle(getString(R.string.Unit_min));
                	Chart_graph_week.SetWeely_Active_Data(Aldi_app.getReportGraph(0 , 4));
                } else if (Activity_Type == 5) {
                	Chart_graph_week.setGraphTitle("",  5);
                	Chart_graph_week.SetUnitTitle(getString(R.string.Unit_BPM));
                	Chart_graph_week.SetWeekly_Graph_HR(Aldi_app.getReportGraph(0 , 5));
                }
                // UiUpdate comes after the data and titles are set, so the redraw uses the new
                // values.
                Chart_graph_week.UiUpdate();
            } else if (type == 1) {
            	Tab_Week.setBackgroundResource(R.drawable.tab_2on_1);
        		Tab_Month.setBackgroundResource(R.drawable.tab_2on_2);
        		Tab_Year.setBackgroundResource(R.drawable.tab_2on_3);
        		// The month view uses the same flow as the week view but keys everything to
        		// Month_Calendar and summary map 1.
        		Aldi_app.LoadMonthlyData(Month_Calendar);
        		
        		Average_Title.setText(getString(R.string.WB_history_daily_average));
        		// Month and year views show a fixed pattern; only the week view follows the
        		// day/month order setting.
        		SimpleDateFormat sdf = new SimpleDateFormat("MMM  yyyy");
    			Average_Date.setText(sdf.format(Month_Calendar.getTime()));
    			
    			HashMap<String, Object> Rdata = Aldi_app.getReportSummary(1);
    			int Step = (Integer)Rdata.get("Monthly_Summary_Step");
    			int Distance = (Integer)Rdata.get("Monthly_Summary_Distance");
    			int Calories = (Integer)Rdata.get("Monthly_Summary_Calories");
    			int Active = (Integer)Rdata.get("Monthly_Summary_Active");
    			int Sleep = (Integer)Rdata.get("Monthly_Summary_Sleep");
    			int Deep_Sleep = (Integer)Rdata.get("Monthly_Summary_Deep_Sleep");
                String SActive;
                if (Active >= 60) {
                    SActive = Active / 60 + "h ";
                    if (Active % 60 != 0) {
                        SActive += (Active % 60) + "m";
                    }
                } else {
                    SActive = Active + "min";
                }
                String SSleep;
                if (Sleep >= 60) {
                    SSleep = Sleep / 60 + "h ";
                    if (Sleep % 60 != 0) {
                        SSleep += (Sleep % 60) + "m";
                    }
                } else {
                    SSleep = Sleep + "min";
                }
                Step_val.setText( String.valueOf(Step));
                Active_val.setText( SActive );
                Sleep_val.setText(SSleep);
                if (Sleep == 0){
                	Deep_val.setText("0%");
                }else{
                	// Same zero-sleep guard and one-decimal percentage as the week branch.
                	Deep_val.setText( String.format(Locale.US, "%.1f", (Deep_Sleep * 100.0 / Sleep)) + "%");
                }
                if (Activity_Type == 1) {
                	DecimalFormat df = new DecimalFormat("0.0");
            		df.setRoundingMode(RoundingMode.DOWN);
            		// Same truncating distance and unit conversion as the week branch.
            		DisCal_val.setText(df.format((Distance / 10000000.0) * (Prefs.getBoolean("Setting_User_isMetric", true) ? 1 : KmToMile)));
                    DisCal_title.setText(Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.Unit_Km) : getString(R.string.Unit_Mile));
                } else {
                	DisCal_val.setText( String.valueOf(Calories / 10000));
                	DisCal_title.setText(getString(R.string.Unit_KCalories));
                }
                // setStartDate receives the Calendar object itself, not a formatted string as in
                // the week branch.
                Chart_graph_month.InitTouch();
                Chart_graph_month.setStartDate(Month_Calendar);
                // Same Activity_Type to graph-code mapping as the week chart, with series index 1
                // for month.
                if (Activity_Type == 0) {
                	Chart_graph_month.setGraphTitle("",  2);
                	Chart_graph_month.SetUnitTitle(getString(R.string.WB_chart_count));
                	Chart_graph_month.SetWeely_Step_Data(Aldi_app.getReportGraph(1 , 2));
                } else if (Activity_Type == 1) {
                	Chart_graph_month.setGraphTitle("",  0);
                	Chart_graph_month.SetUnitTitle(Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.Unit_Km) : getString(R.string.Unit_Mile));
                	Chart_graph_month.SetWeely_Distance_Data(Aldi_app.getReportGraph(1 , 0));
                } else if (Activity_Type == 2) {
                	Chart_graph_month.setGraphTitle("",  1);
                	Chart_graph_month.SetUnitTitle(getString(R.string.Unit_KCalories));
                	Chart_graph_month.SetWeely_Calories_Data(Aldi_app.getReportGraph(1 , 1));
                } else if (Activity_Type == 3) {
                	Chart_graph_month.setGraphTitle("", 3);
                	Chart_graph_month.SetUnitTitle(getString(R.string.Unit_hour));
                	Chart_graph_month.SetWeely_Sleep_Data(Aldi_app.getReportGraph(1 , 3));
                } else if (Activity_Type == 4) {
                	Chart_graph_month.setGraphTitle("",  4);
                	Chart_graph_month.SetUnitTitle(getString(R.string.Unit_min));
                	Chart_graph_month.SetWeely_Active_Data(Aldi_app.getReportGraph(1 , 4));
                } else if (Activity_Type == 5) {
                	Chart_graph_month.setGraphTitle("",  5);
                	Chart_graph_month.SetUnitTitle(getString(R.string.Unit_BPM));
                	Chart_graph_month.SetWeely_HR_Data(Aldi_app.getReportGraph(1 , 5));
                }
                Chart_graph_month.UiUpdate();
            } else if (type == 2) {
            	Tab_Week.setBackgroundResource(R.drawable.tab_3on_1);
        		Tab_Month.setBackgroundResource(R.drawable.tab_3on_2);
        		Tab_Year.setBackgroundResource(R.drawable.tab_3on_3);
        		// The year view reads summary map 2 and uses a different average title string from
        		// the week and month views.
        		Aldi_app.LoadYearData(Year_Calendar);
        		
        		Average_Title.setText(getString(R.string.WB_history_daily_average_week));
        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
    			Average_Date.setText(sdf.format(Year_Calendar.getTime()));
    			
    			HashMap<String, Object> Rdata = Aldi_app.getReportSummary(2);
    			int Step = (Integer)Rdata.get("Year_Summary_Step");
    			int Distance = (Integer)Rdata.get("Year_Summary_Distance");
    			int Calories = (Integer)Rdata.get("Year_Summary_Calories");
    			int Active = (Integer)Rdata.get("Year_Summary_Active");
    			int Sleep = (Integer)Rdata.get("Year_Summary_Sleep");
    			int Deep_Sleep = (Integer)Rdata.get("Year_Summary_Deep_Sleep");
                String SActive;
                if (Active >= 60) {
                    SActive = Active / 60 + "h ";
                    if (Active % 60 != 0) {
                        SActive += (Active % 60) + "m";
                    }
                } else {
                    SActive = Active + "min";
                }
                String SSleep;
                if (Sleep >= 60) {
                    SSleep = Sleep / 60 + "h ";
                    if (Sleep % 60 != 0) {
                        SSleep += (Sleep % 60) + "m";
                    }
                } else {
                    SSleep = Sleep + "min";
                }
                Step_val.setText( String.valueOf(Step));
                Active_val.setText( SActive );
                Sleep_val.setText(SSleep);
                // Same zero-sleep guard as the other two branches.
                if (Sleep == 0){
                	Deep_val.setText("0%");
                }else{
                	Deep_val.setText( String.format(Locale.US, "%.1f", (Deep_Sleep * 100.0 / Sleep)) + "%");
                }
                if (Activity_Type == 1) {
                	DecimalFormat df = new DecimalFormat("0.0");
            		df.setRoundingMode(RoundingMode.DOWN);
            		DisCal_val.setText( df.format((Distance / 10000000.0) * (Prefs.getBoolean("Setting_User_isMetric", true) ? 1 : KmToMile)));
                    DisCal_title.setText(Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.Unit_Km) : getString(R.string.Unit_Mile));
                } else {
                	// Same integer calorie division as the other two branches.
                	DisCal_val.setText( String.valueOf(Calories / 10000));
                	DisCal_title.setText(getString(R.string.Unit_KCalories));
                }
                Chart_graph_year.InitTouch();
                Chart_graph_year.setStartDate(Year_Calendar);
                // Same Activity_Type to graph-code mapping again, with series index 2 for year.
                if (Activity_Type == 0) {
                	Chart_graph_year.setGraphTitle("",  2);
                	Chart_graph_year.SetUnitTitle(getString(R.string.WB_chart_count));
                	Chart_graph_year.SetWeely_Step_Data(Aldi_app.getReportGraph(2, 2));
                } else if (Activity_Type == 1) {
                	Chart_graph_year.setGraphTitle("",  0);
                	Chart_graph_year.SetUnitTitle(Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.Unit_Km) : getString(R.string.Unit_Mile));
                	Chart_graph_year.SetWeely_Distance_Data(Aldi_app.getReportGraph(2, 0));
                } else if (Activity_Type == 2) {
                	Chart_graph_year.setGraphTitle("",  1);
                	Chart_graph_year.SetUnitTitle(getString(R.string.Unit_KCalories));
                	Chart_graph_year.SetWeely_Calories_Data(Aldi_app.getReportGraph(2, 1));
                } else if (Activity_Type == 3) {
                	Chart_graph_year.setGraphTitle("", 3);
                	Chart_graph_year.SetUnitTitle(getString(R.string.Unit_hour));
                	Chart_graph_year.SetWeely_Sleep_Data(Aldi_app.getReportGraph(2, 3));
                } else if (Activity_Type == 4) {
                	Chart_graph_year.setGraphTitle("",  4);
                	Chart_graph_year.SetUnitTitle(getString(R.string.Unit_min));
                	Chart_graph_year.SetWeely_Active_Data(Aldi_app.getReportGraph(2, 4));
                } else if (Activity_Type == 5) {
                	Chart_graph_year.setGraphTitle("",  5);
                	Chart_graph_year.SetUnitTitle(getString(R.string.Unit_BPM));
                	Chart_graph_year.SetWeely_HR_Data(Aldi_app.getReportGraph(2, 5));
                }
                Chart_graph_year.UiUpdate();
            }
            // Runs only when the fragment is attached, after the summary and chart are filled.
            SetTitle();
        }
    }
    
    /**
     * Shows the scroll container and chart for one period and hides the other two pairs, so
     * exactly one chart shows for 0, 1 or 2. Other values leave visibility as it was, and any
     * exception raised here is caught and ignored.
     */
    private void Display_Graph(int but) {
        try {
            if (but == 0) {
                Chart_scroll_week.setVisibility(View.VISIBLE);
                Chart_graph_week.setVisibility(View.VISIBLE);
                Chart_scroll_month.setVisibility(View.GONE);
                Chart_graph_month.setVisibility(View.GONE);
                Chart_scroll_year.setVisibility(View.GONE);
                Chart_graph_year.setVisibility(View.GONE);
            } else if (but == 1) {
                Chart_scroll_week.setVisibility(View.GONE);
                Chart_graph_week.setVisibility(View.GONE);
                Chart_scroll_month.setVisibility(View.VISIBLE);
                Chart_graph_month.setVisibility(View.VISIBLE);
                Chart_scroll_year.setVisibility(View.GONE);
                Chart_graph_year.setVisibility(View.GONE);
            } else if (but == 2) {
                Chart_scroll_week.setVisibility(View.GONE);
                Chart_graph_week.setVisibility(View.GONE);
                Chart_scroll_month.setVisibility(View.GONE);
                Chart_graph_month.setVisibility(View.GONE);
                Chart_scroll_year.setVisibility(View.VISIBLE);
                Chart_graph_year.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Finds every view the other methods use, so it must run before InitAction and LoadData. It
     * also reads the screen width and the saved metric, and labels the metric selector.
     */
    private void InitComp(){
    	Tab_Week = (ImageView)view.findViewById(R.id.wb_chart_tab_1);
		Tab_Month = (ImageView)view.findViewById(R.id.wb_chart_tab_2);
		Tab_Year = (ImageView)view.findViewById(R.id.wb_chart_tab_3);
		Chart_scroll_week = (Horizontalscroll)view.findViewById(R.id.wb_history_scroll_week);
		Chart_graph_week = (WristBand_history_Week)view.findViewById(R.id.wb_history_graph_week);
		Chart_scroll_month = (Horizontalscroll)view.findViewById(R.id.wb_history_scroll_month);
		Chart_graph_month = (WristBand_history_Month)view.findViewById(R.id.wb_history_graph_month);
		Chart_scroll_year = (Horizontalscroll)view.findViewById(R.id.wb_history_scroll_year);
		Chart_graph_year = (WristBand_history_Year)view.findViewById(R.id.wb_history_graph_year);
		TypeString = (TextView)view.findViewById(R.id.wb_history_graph_type);
		Average_Title = (TextView)view.findViewById(R.id.wb_history_average_title);
		Average_Date = (TextView)view.findViewById(R.id.wb_history_average_val);
		
		// Display.getSize gives the usable width in pixels; all three charts get the same value.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		ScreenWidth = size.x;
		
		Step_val = (TextView)view.findViewById(R.id.wb_history_step_val);
		Active_val = (TextView)view.findViewById(R.id.wb_history_step_active);
		DisCal_val = (TextView)view.findViewById(R.id.wb_history_distcal_val);
		Sleep_val = (TextView)view.findViewById(R.id.wb_history_sleep_val);
		Deep_val = (TextView)view.findViewById(R.id.wb_history_deep_val);
		
		DisCal_title = (TextView)view.findViewById(R.id.wb_history_distcal_title);
		
		Chart_graph_week.setScreenSize(ScreenWidth);
		Chart_graph_month.setScreenSize(ScreenWidth);
		Chart_graph_year.setScreenSize(ScreenWidth);
		// Only the week chart receives the date-order setting.
		if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))
			Chart_graph_week.set_isDDMM_setting(true);
		else
			Chart_graph_week.set_isDDMM_setting(false);
		
		Activity_Type = Prefs.getInt("WristBand_History_Activity_Type", 0);
		// A saved heart-rate choice falls back to steps while heart-rate display is off, so
		// LoadData never asks for series 5 in that state.
		if (Prefs.getBoolean("Writband_Display_HR_Setting", false) == false && Activity_Type == 5) Activity_Type = 0;
    	if (Activity_Type == 0) {
            TypeString.setText( getString(R.string.WB_history_Type_Step) + " \u25BC");
        } else if (Activity_Type == 1) {
        	TypeString.setText( getString(R.string.WB_history_Type_Distance) + " \u25BC");
        } else if (Activity_Type == 2) {
        	TypeString.setText( getString(R.string.WB_history_Type_Calories) + " \u25BC");
        } else if (Activity_Type == 3) {
        	TypeString.setText( getString(R.string.WB_history_Type_Sleep) + " \u25BC");
        } else if (Activity_Type == 4) {
        	TypeString.setText( getString(R.string.WB_history_Type_Active) + " \u25BC");
        }else if (Activity_Type == 5) {
        	TypeString.setText( getString(R.string.WB_history_Type_HeartRate) + " \u25BC");
        }
    }
    
    /**
     * Attaches all user input handlers: the three tabs set GraphType and reload, the type label
     * opens the metric chooser, and the scroll listeners keep each chart's drawing offset in step
     * with its scroll position.
     */
    private void InitAction(){
    	Tab_Week.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GraphType =0;
				LoadData(GraphType);
			}
		});
		Tab_Month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GraphType =1;
				LoadData(GraphType);
			}
		});
		Tab_Year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GraphType =2;
				LoadData(GraphType);
			}
		});
		
		// Opens a dialog with a NumberPicker of metric names. Item positions match Activity_Type
		// values, so the picked index is used directly as the new type.
		TypeString.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RelativeLayout linearLayout = new RelativeLayout(getActivity());
		        final NumberPicker aNumberPicker = new NumberPicker(getActivity());
		        String [] nums;
		        
		        // With heart-rate display off the list has five entries, so only values 0 to 4 can
		        // be picked.
		        if (Prefs.getBoolean("Writband_Display_HR_Setting", false) == false)
		        	nums=new String[] {getString(R.string.WB_history_Type_Step), getString(R.string.WB_history_Type_Distance), getString(R.string.WB_history_Type_Calories), getString(R.string.WB_history_Type_Sleep), getString(R.string.WB_history_Type_Active)};
		        else
		        	nums=new String[] {getString(R.string.WB_history_Type_Step), getString(R.string.WB_history_Type_Distance), getString(R.string.WB_history_Type_Calories), getString(R.string.WB_history_Type_Sleep), getString(R.string.WB_history_Type_Active), getString(R.string.WB_history_Type_HeartRate)};
		        aNumberPicker.setMaxValue(nums.length-1);
		        aNumberPicker.setMinValue(0);
		        // setWrapSelectorWheel(false) stops the wheel at the first and last entry.
		        aNumberPicker.setWrapSelectorWheel(false);
		        aNumberPicker.setDisplayedValues(nums);
		        // Blocking descendant focus keeps the picker's text field from taking focus and
		        // opening the keyboard.
		        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        aNumberPicker.setValue(Activity_Type);
		        
		        RelativeLayout.LayoutParams params =
		                new RelativeLayout.LayoutParams(50, 50);

		        RelativeLayout.LayoutParams numPicerParams =
		                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        linearLayout.setLayoutParams(params);
		        linearLayout.addView(aNumberPicker,numPicerParams);

		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		        alertDialogBuilder.setView(linearLayout);
		        // setCancelable(false) means only the two buttons close the dialog; back and
		        // outside taps do nothing.
		        alertDialogBuilder.setCancelable(false)
		                .setPositiveButton(getString(R.string.Common_Action_Select),
		                  new DialogInterface.OnClickListener() {
		                      public void onClick(DialogInterface dialog,
		                              int id) {
		                    	  // The choice is saved right away with commit, so InitComp
		                    	  // restores it the next time the view is created.
		                    	  Activity_Type = aNumberPicker.getValue();
		                    	  Prefs.edit().putInt("WristBand_History_Activity_Type", Activity_Type).commit();
		       
		                    	  if (Activity_Type == 0) {
		                              TypeString.setText( getString(R.string.WB_history_Type_Step) + " \u25BC");
		                          } else if (Activity_Type == 1) {
		                          	TypeString.setText( getString(R.string.WB_history_Type_Distance) + " \u25BC");
		                          } else if (Activity_Type == 2) {
		                          	TypeString.setText( getString(R.string.WB_history_Type_Calories) + " \u25BC");
		                          } else if (Activity_Type == 3) {
		                          	TypeString.setText( getString(R.string.WB_history_Type_Sleep) + " \u25BC");
		                          } else if (Activity_Type == 4) {
		                          	TypeString.setText( getString(R.string.WB_history_Type_Active) + " \u25BC");
		                          } else if (Activity_Type == 5) {
		                          	TypeString.setText( getString(R.string.WB_history_Type_HeartRate) + " \u25BC");
		                          }
		                    	  
		                    	  // Reloads the current period with the new metric; the period and
		                    	  // its date stay as they were.
		                    	  LoadData(GraphType);
		                      }
		                  })
		                .setNegativeButton(getString(R.string.Common_Action_Cancel),
		                  new DialogInterface.OnClickListener() {
		                      public void onClick(DialogInterface dialog,
		                              int id) {
		                          dialog.cancel();
		                          dialog.dismiss();
		                      }
		                  });
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        alertDialog.show();
			}
		});
		
		// Passes the scroll position to the chart as its drawing offset, then limits scrolling to
		// the chart width plus 20 minus the display width. For example, a 1500-pixel chart on a
		// 1080-pixel screen stops at 440.
		Chart_scroll_week.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener(){
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				Chart_graph_week.setXOffset(Chart_scroll_week.getScrollX());
				int BoundaryX = (Chart_graph_week.GetMaxWidth() + 20) - getActivity().getWindowManager().getDefaultDisplay().getWidth();
				if (Chart_scroll_week.getScrollX() >= BoundaryX) 
					Chart_scroll_week.setScrollX(BoundaryX);
			}
		});
		
		// Same offset and limit logic as the week chart, using the month chart's width.
		Chart_scroll_month.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener(){
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				Chart_graph_month.setXOffset(Chart_scroll_month.getScrollX());
				int BoundaryX = (Chart_graph_month.GetMaxWidth() + 20) - getActivity().getWindowManager().getDefaultDisplay().getWidth();
				if (Chart_scroll_month.getScrollX() >= BoundaryX) 
					Chart_scroll_month.setScrollX(BoundaryX);
			}
		});
		
		// The year chart only receives the offset; its scroll position is not limited here.
		Chart_scroll_year.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener(){
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				Chart_graph_year.setXOffset(Chart_scroll_year.getScrollX());
			}
		});
    }
    
    /**
     * Builds a month-and-year picker by hiding the day spinner through reflection. It finds the
     * dialog's mDatePicker field, then the mDaySpinner field on that field's declared type, and
     * hides that view. If the names are not found the loops change nothing, and any reflection
     * error is caught, so the full picker is returned either way.
     */
    private DatePickerDialog createDialogWithoutDateField_month() {
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), month_datepicker, Month_Calendar.get(Calendar.YEAR), 
        		Month_Calendar.get(Calendar.MONTH), Month_Calendar.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle(null);
        try {
            Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                // setAccessible is needed because these are private framework fields.
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = new Object();
                            dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
        }
        return dpd;
    }
    
    /**
     * Same reflection approach as the month helper, but it hides both the day and month spinners
     * so only the year can be changed. The callback still receives the month the dialog opened
     * with.
     */
    private DatePickerDialog createDialogWithoutDateField_year() {
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), year_datepicker, Year_Calendar.get(Calendar.YEAR), 
        		Year_Calendar.get(Calendar.MONTH), Year_Calendar.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle(null);
        try {
            Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                        	datePickerField.setAccessible(true);
                        	Object dayPicker = new Object();
                        	dayPicker = datePickerField.get(datePicker);
                        	((View) dayPicker).setVisibility(View.GONE);
                        }else if ("mMonthSpinner".equals(datePickerField.getName())) {
                        	datePickerField.setAccessible(true);
                        	Object dayPicker = new Object();
                        	dayPicker = datePickerField.get(datePicker);
                        	((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
        }
        // Returned whether or not the spinners were hidden; the caller shows it.
        return dpd;
    }
}
