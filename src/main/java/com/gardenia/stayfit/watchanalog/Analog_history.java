/*
 * Drives a history screen: onCreateView inflates the layout, InitComp binds views and reads
 * preferences, InitAction attaches listeners, and LoadData draws the current GraphType. Tab
 * clicks, arrow navigation, the three date-picker callbacks, the activity-type dialog and
 * RefreshData all end in LoadData. LoadData then calls SetTitle to push a date label to the
 * hosting Analog_Fragmentactivity. Three Calendar fields hold the week, month and year positions
 * separately, so switching tabs keeps each period where it was left. For each period the
 * application object is first given the Calendar to load, and only then asked for the summary map
 * and graph data.
 */
package com.gardenia.stayfit.watchanalog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Fragment showing step, distance, calorie, sleep and active history as a week, month or year
 * chart with a summary row; all views are held in fields that each onCreateView rebinds.
 */
public class Analog_history extends Fragment{

	/**
	 * Root of the inflated layout. Every findViewById in InitComp reads from it, so InitComp only
	 * works after onCreateView has assigned it.
	 */
	private View view;

	
	/**
	 * Each period has a scroll container and a chart. Display_Graph shows one pair and hides the
	 * other two, and the scroll listeners in InitAction pass each container's scroll X to its
	 * chart.
	 */
	private Horizontalscroll		Chart_scroll_week;
	private WristBand_history_Week	Chart_graph_week;
	private Horizontalscroll		Chart_scroll_month;
	private WristBand_history_Month	Chart_graph_month;
	private Horizontalscroll		Chart_scroll_year;
	private WristBand_history_Year	Chart_graph_year;

	
	/**
	 * Tab images whose backgrounds LoadData swaps for each GraphType so the selected tab looks
	 * pressed; clicking one sets GraphType and reloads.
	 */
	private ImageView			Tab_Week,Tab_Month,Tab_Year;
	private TextView			TypeString;
	private TextView			Step_val,Active_val,Sleep_val,Deep_val,DisCal_val;
	private TextView			Average_Title,Average_Date,DisCal_title;
	
	/**
	 * Filled in InitComp from the display width in pixels and passed to all three charts through
	 * setScreenSize.
	 */
	private int						ScreenWidth=0;
	/**
	 * Multiplies the kilometre distance when the Setting_User_isMetric preference is false,
	 * turning it into miles.
	 */
	private final double				KmToMile=0.6215040397762586;
	private int						Activity_Type=0;  // 0 = Step , 1 = Distance, 2=Calories , 3= Sleep, 4=Active
	/**
	 * Selects which Calendar Main_ArrowDate moves, which dialog Main_Calendar opens, which branch
	 * LoadData runs and which format SetTitle uses. Values outside 0..2 make all of these do
	 * nothing for the period.
	 */
	private int						GraphType=0; //0=Week 1=Month 2=Year
	/**
	 * Created at the current time together with the fragment object. They are fields, so they keep
	 * their position when onCreateView runs again on the same instance. Arrows move Week_Calendar
	 * by 7 days and keep its weekday; only the week picker snaps it to Sunday.
	 */
	private Calendar					Week_Calendar=Calendar.getInstance();
	private Calendar					Month_Calendar=Calendar.getInstance();
	private Calendar					Year_Calendar=Calendar.getInstance();
	
	
	/**
	 * Static, so all instances share them; each onCreateView reassigns both, and any method that
	 * uses them needs onCreateView to have run at least once.
	 */
	private static Aldi_application		Aldi_app;
	private static SharedPreferences			Prefs;
	
	@Override
	public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState){  
		 // A null parent means the root's layout parameters are not resolved against the
		 // container, and the view is not attached here; the caller attaches the returned view.
		 view = inflater.inflate(R.layout.wb_history, null);
		 Aldi_app = (Aldi_application) getActivity().getApplicationContext();
		 Prefs = getActivity().getSharedPreferences( getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		 // InitComp must come first: InitAction attaches listeners to the views it binds, and
		 // LoadData writes to them and needs Activity_Type read from the preferences.
		 InitComp();
		 InitAction();
		 LoadData(GraphType); 

		 return view;  
	} 
	
	/**
	 * Moves the active period by one unit, forward when sel is true and back when false: 7 days
	 * for week, 1 month for month, 1 year for year. Calendar.add rolls over boundaries, so one
	 * month back from January lands on December of the previous year. Then it redraws.
	 */
	public void Main_ArrowDate( boolean sel){
		if(GraphType==0){
			if(sel)
				Week_Calendar.add(Calendar.DAY_OF_YEAR, 7);
			else
				Week_Calendar.add(Calendar.DAY_OF_YEAR, -7);
		}else if(GraphType==1){
			if(sel)
				Month_Calendar.add(Calendar.MONTH, 1);
			else
				Month_Calendar.add(Calendar.MONTH, -1);
		}else if(GraphType==2){
			if(sel)
				Year_Calendar.add(Calendar.YEAR, 1);
			else
				Year_Calendar.add(Calendar.YEAR, -1);
		}
		LoadData(GraphType); 
	}
	
	/**
	 * Opens the picker for the current tab. The week picker shows the full date and is capped at
	 * the current moment, so future days cannot be chosen. The month and year dialogs come from
	 * the reflection helpers below and have no maximum date.
	 */
	public void Main_Calendar(){
		if(GraphType==0){
			 Calendar NowCalendar=Calendar.getInstance();
			 DatePickerDialog datedialog= new DatePickerDialog(getActivity(),week_datepicker,Week_Calendar.get(Calendar.YEAR),Week_Calendar.get(Calendar.MONTH),Week_Calendar.get(Calendar.DAY_OF_MONTH));	 
			 datedialog.getDatePicker().setMaxDate(NowCalendar.getTimeInMillis());				 
			 datedialog.setTitle(null);
			 datedialog.show();
		}else if(GraphType==1){
			 createDialogWithoutDateField_month().show();
		}else if(GraphType==2){
			 createDialogWithoutDateField_year().show();
		}	
	}
	
	/**
	 * Builds the label sent to the host activity. For week view, the country preference (default
	 * 81) is compared with 233. On a match the label shows the weekday and day and month of
	 * Week_Calendar, in the order set by the DDMMYY preference. Otherwise it shows the week number
	 * and year.
	 */
	public void SetTitle(){
		 String Date = "";
		 if(GraphType==0){

			if(Prefs.getInt("Setting_User_Country", 81)==233){
				if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
					SimpleDateFormat sdf = new SimpleDateFormat("EEE  d/M");
					Date = sdf.format(Week_Calendar.getTime());
				}else{
					SimpleDateFormat sdf = new SimpleDateFormat("EEE  M/d");
					Date = sdf.format(Week_Calendar.getTime());
				}
			}else{
				// Calendar can give week 1 to late-December dates whose week runs into January. In
				// that case the year shown is the next one, so the label reads as week 1 of the
				// year that week belongs to.
				if(Week_Calendar.get(Calendar.WEEK_OF_YEAR)==1 && Week_Calendar.get(Calendar.MONTH)==11)
					Date = getString(R.string.Unit_Week)+"  "+Week_Calendar.get(Calendar.WEEK_OF_YEAR)+"  "+ (Week_Calendar.get(Calendar.YEAR)+1);
				else
					Date = getString(R.string.Unit_Week)+"  "+Week_Calendar.get(Calendar.WEEK_OF_YEAR)+"  "+ Week_Calendar.get(Calendar.YEAR);
			}
		}else if(GraphType==1){	
			 // These formats use the default locale, so month and weekday names follow the device
			 // language.
			 SimpleDateFormat sdf = new SimpleDateFormat("MMM  yyyy");
			 Date = sdf.format(Month_Calendar.getTime());
		}else if(GraphType==2){	
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			 Date = sdf.format(Year_Calendar.getTime());
		}
		 
		 ( (Analog_Fragmentactivity) getActivity() ).SetHistoryTitle(Date);
	}
	
	
	
	 /**
	  * Lets outside callers redraw the current tab without knowing GraphType.
	  */
	 public void RefreshData(){	
		 LoadData(GraphType); 
	}
	 
	 /**
	  * Each branch follows the same order: show the matching chart, highlight the tab, hand the
	  * period's Calendar to the application, read the summary map, fill the summary views, then
	  * feed the chart. Each summary value is unboxed as Integer, so a missing key throws
	  * NullPointerException. The graph query takes (period, metric), and the metric index differs
	  * from Activity_Type: distance 0, calories 1, step 2, sleep 3, active 4.
	  */
	 public void LoadData(int type){
		 Display_Graph(type);
		
		 if(type==0){
			 
			Tab_Week.setBackgroundResource(R.drawable.tab_1on_1);
			Tab_Month.setBackgroundResource(R.drawable.tab_1on_2);
			Tab_Year.setBackgroundResource(R.drawable.tab_1on_3);

			// Runs before the summary and graph queries for period 0 below; Week_Calendar is the
			// only date input those queries receive.
			Aldi_app.Analog_LoadWeeklyData( Week_Calendar );
			Average_Title.setText(getString(R.string.WB_history_daily_average));
			SimpleDateFormat sdf;
			// Day-first order is the default when the preference is absent.
			if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
				sdf = new SimpleDateFormat("dd / MM / yyyy EEE");
			else
				sdf = new SimpleDateFormat("MM / dd / yyyy EEE");
			
			Average_Date.setText(sdf.format(Week_Calendar.getTime()));
				
			HashMap<String, Object> Rdata;
			Rdata = Aldi_app.Analog_getReportSummary(0);
							
			int Step = (Integer) Rdata.get("Weekly_Summary_Step");
			int Distance = (Integer) Rdata.get("Weekly_Summary_Distance");
			int Calories = (Integer) Rdata.get("Weekly_Summary_Calories");
			int Active = (Integer) Rdata.get("Weekly_Summary_Active");					
			int Sleep =  (Integer) Rdata.get("Weekly_Summary_Sleep");
			int Deep_Sleep = (Integer) Rdata.get("Weekly_Summary_Deep_Sleep");
			
			String SActive;
			String SSleep;
				
			// Minutes are shown as hours plus leftover minutes. For example, 135 gives "2h 15m",
			// 120 gives "2h " with a trailing space, and 45 gives "45min".
			if(Active>=60){
				SActive=(Active/60)+"h ";
				if(!(Active%60==0))
					SActive = SActive + (Active%60)+"m";
			}else{
				SActive=Active+"min";
			}

			if(Sleep>=60){
				SSleep=(Sleep/60)+"h ";
				if(!(Sleep%60==0))
					SSleep = SSleep + (Sleep%60)+"m";
			}else{
				SSleep=Sleep+"min";
			}
				
			Step_val.setText(String.valueOf(Step));
			Active_val.setText(SActive);
			Sleep_val.setText(SSleep);
				
			// The zero check avoids dividing by zero. For example, Deep_Sleep 90 with Sleep 400
			// gives "22.5%". Locale.US keeps a period as the decimal mark.
			if(Sleep==0)
				Deep_val.setText("0%");
			else
				Deep_val.setText(String.format(Locale.US,"%.1f",Deep_Sleep*100.0/Sleep)+"%");
				
			// The shared DisCal pair shows distance only for type 1 and calories for every other
			// type. Distance is divided by 10,000,000, converted if imperial, and truncated to one
			// decimal: 52,345,678 gives 5.2345678, shown as "5.2" km, or 3.2533 shown as "3.2"
			// miles. Calories are divided by 10000 with integer division, so 1,234,567 shows 123.
			if(Activity_Type==1){
				DecimalFormat df = new DecimalFormat("0.0");
				df.setRoundingMode(RoundingMode.DOWN);
				DisCal_val.setText(df.format(Distance/(double)10000000*(Prefs.getBoolean("Setting_User_isMetric", true)?1:KmToMile)));
				DisCal_title.setText(Prefs.getBoolean("Setting_User_isMetric", true)?getString(R.string.Unit_Km):getString(R.string.Unit_Mile));
			}else{
				DisCal_val.setText(String.valueOf(Calories/10000));
				DisCal_title.setText(getString(R.string.Unit_KCalories));
			}		
			
			// Touch state is reset before new data arrives. The week chart takes its start as a
			// String from the summary map, while the month and year charts take their Calendar
			// directly.
			Chart_graph_week.InitTouch();
			Chart_graph_week.setStartWeekDate((String) Rdata.get("Weekly_Summary_Start"));
			
			// The second argument to setGraphTitle matches the metric index passed to
			// Analog_getReportGraph in the same branch.
			if(Activity_Type==0){
				Chart_graph_week.setGraphTitle("",2);
				Chart_graph_week.SetUnitTitle(getString(R.string.WB_chart_count));
				Chart_graph_week.SetWeely_Step_Data(Aldi_app.Analog_getReportGraph(0,2));
			}else if(Activity_Type==1){
				Chart_graph_week.setGraphTitle("",0);
				Chart_graph_week.SetUnitTitle(Prefs.getBoolean("Setting_User_isMetric", true)?getString(R.string.Unit_Km):getString(R.string.Unit_Mile));
				Chart_graph_week.SetWeely_Distance_Data(Aldi_app.Analog_getReportGraph(0,0));
			}else if(Activity_Type==2){
				Chart_graph_week.setGraphTitle("",1);
				Chart_graph_week.SetUnitTitle(getString(R.string.Unit_KCalories));
				Chart_graph_week.SetWeely_Calories_Data(Aldi_app.Analog_getReportGraph(0,1));
			}else if(Activity_Type==3){
				Chart_graph_week.setGraphTitle("",3);
				Chart_graph_week.SetUnitTitle(getString(R.string.Unit_hour));
				Chart_graph_week.SetWeely_Sleep_Data(Aldi_app.Analog_getReportGraph(0,3));
			}else if(Activity_Type==4){
				Chart_graph_week.setGraphTitle("",4);
				Chart_graph_week.SetUnitTitle(getString(R.string.Unit_min));
				Chart_graph_week.SetWeely_Active_Data(Aldi_app.Analog_getReportGraph(0,4));
			}

			
			// Called after the data and unit title are set, so the redraw uses them.
			Chart_graph_week.UiUpdate();
			
		 }else if(type==1){
			 
			 // Each GraphType has its own set of three tab drawables, numbered by the selected
			 // tab.
			 Tab_Week.setBackgroundResource(R.drawable.tab_2on_1);
			 Tab_Month.setBackgroundResource(R.drawable.tab_2on_2);
			 Tab_Year.setBackgroundResource(R.drawable.tab_2on_3);
				
			 // Called before the period 1 summary and graph queries, the same way as the week
			 // branch.
			 Aldi_app.Analog_LoadMonthlyData(Month_Calendar);		
						
			 Average_Title.setText(getString(R.string.WB_history_daily_average));
			 SimpleDateFormat sdf = new SimpleDateFormat("MMM  yyyy");
			 Average_Date.setText(sdf.format(Month_Calendar.getTime()));
				
			 HashMap<String, Object> Rdata;
			 Rdata = Aldi_app.Analog_getReportSummary(1);
							
			 int Step = (Integer) Rdata.get("Monthly_Summary_Step");
			 int Distance = (Integer) Rdata.get("Monthly_Summary_Distance");
			 int Calories = (Integer) Rdata.get("Monthly_Summary_Calories");
			 int Active = (Integer) Rdata.get("Monthly_Summary_Active");					
			 int Sleep =  (Integer) Rdata.get("Monthly_Summary_Sleep");
			 int Deep_Sleep = (Integer) Rdata.get("Monthly_Summary_Deep_Sleep");
			
			 String SActive;
			 String SSleep;
				
			 if(Active>=60){
					SActive=(Active/60)+"h ";
					if(!(Active%60==0))
						SActive = SActive + (Active%60)+"m";
			 }else{
					SActive=Active+"min";
			 }

			 if(Sleep>=60){
					SSleep=(Sleep/60)+"h ";
					if(!(Sleep%60==0))
						SSleep = SSleep + (Sleep%60)+"m";
			 }else{
					SSleep=Sleep+"min";
			 }
				
			 Step_val.setText(String.valueOf(Step));
			 Active_val.setText(SActive);
			 Sleep_val.setText(SSleep);
				
			 if(Sleep==0)
					Deep_val.setText("0%");
			 else
					Deep_val.setText(String.format(Locale.US,"%.1f",Deep_Sleep*100.0/Sleep)+"%");
				
			 if(Activity_Type==1){
					DecimalFormat df = new DecimalFormat("0.0");
					df.setRoundingMode(RoundingMode.DOWN);
					DisCal_val.setText(df.format(Distance/(double)10000000*(Prefs.getBoolean("Setting_User_isMetric", true)?1:KmToMile)));
					DisCal_title.setText(Prefs.getBoolean("Setting_User_isMetric", true)?getString(R.string.Unit_Km):getString(R.string.Unit_Mile));
			 }else{
					DisCal_val.setText(String.valueOf(Calories/10000));
					DisCal_title.setText(getString(R.string.Unit_KCalories));
			 }		
			
			 // Month_Calendar itself is passed as the start date.
			 Chart_graph_month.InitTouch();
			 Chart_graph_month.setStartDate(Month_Calendar);
			
			 // The month chart has the same setter names as the week chart, and each metric index
			 // matches its query.
			 if(Activity_Type==0){
					Chart_graph_month.setGraphTitle("",2);
					Chart_graph_month.SetUnitTitle(getString(R.string.WB_chart_count)); 
					Chart_graph_month.SetWeely_Step_Data(Aldi_app.Analog_getReportGraph(1,2));
			 }else if(Activity_Type==1){
					Chart_graph_month.setGraphTitle("",0);
					Chart_graph_month.SetUnitTitle(Prefs.getBoolean("Setting_User_isMetric", true)?getString(R.string.Unit_Km):getString(R.string.Unit_Mile)); 
					Chart_graph_month.SetWeely_Distance_Data(Aldi_app.Analog_getReportGraph(1,0));
			 }else if(Activity_Type==2){
					Chart_graph_month.setGraphTitle("",1);
					Chart_graph_month.SetUnitTitle(getString(R.string.Unit_KCalories)); 
					Chart_graph_month.SetWeely_Calories_Data(Aldi_app.Analog_getReportGraph(1,1));
			 }else if(Activity_Type==3){
					Chart_graph_month.setGraphTitle("",3);
					Chart_graph_month.SetUnitTitle(getString(R.string.Unit_hour)); 
					Chart_graph_month.SetWeely_Sleep_Data(Aldi_app.Analog_getReportGraph(1,3));
			 }else if(Activity_Type==4){
					Chart_graph_month.setGraphTitle("",4);
					Chart_graph_month.SetUnitTitle(getString(R.string.Unit_min));
					Chart_graph_month.SetWeely_Active_Data(Aldi_app.Analog_getReportGraph(1,4));
			 }

			
			 Chart_graph_month.UiUpdate();
			
			 
		 }else if(type==2){
			 
			 Tab_Week.setBackgroundResource(R.drawable.tab_3on_1);
			 Tab_Month.setBackgroundResource(R.drawable.tab_3on_2);
			 Tab_Year.setBackgroundResource(R.drawable.tab_3on_3);
				
			 // Called before the period 2 queries below.
			 Aldi_app.Analog_LoadYearData(Year_Calendar);		
						
			 // The year view uses a different average-title resource from the week and month
			 // views.
			 Average_Title.setText(getString(R.string.WB_history_daily_average_week));
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			 Average_Date.setText(sdf.format(Year_Calendar.getTime()));
				
			 HashMap<String, Object> Rdata;
			 Rdata = Aldi_app.Analog_getReportSummary(2);
			 int Step = (Integer) Rdata.get("Year_Summary_Step");
			 int Distance = (Integer) Rdata.get("Year_Summary_Distance");
			 int Calories = (Integer) Rdata.get("Year_Summary_Calories");
			 int Active = (Integer) Rdata.get("Year_Summary_Active");					
			 int Sleep =  (Integer) Rdata.get("Year_Summary_Sleep");
			 int Deep_Sleep = (Integer) Rdata.get("Year_Summary_Deep_Sleep");
					
			 String SActive;
			 String SSleep;
				
			 if(Active>=60){
					SActive=(Active/60)+"h ";
					if(!(Active%60==0))
						SActive = SActive + (Active%60)+"m";
			 }else{
					SActive=Active+"min";
			 }

			 if(Sleep>=60){
					SSleep=(Sleep/60)+"h ";
					if(!(Sleep%60==0))
						SSleep = SSleep + (Sleep%60)+"m";
			 }else{
					SSleep=Sleep+"min";
			 }
				
			 Step_val.setText(String.valueOf(Step));
			 Active_val.setText(SActive);
			 Sleep_val.setText(SSleep);
				
			 if(Sleep==0)
					Deep_val.setText("0%");
			 else
					Deep_val.setText(String.format(Locale.US,"%.1f",Deep_Sleep*100.0/Sleep)+"%");
				
			 if(Activity_Type==1){
					DecimalFormat df = new DecimalFormat("0.0");
					df.setRoundingMode(RoundingMode.DOWN);
					DisCal_val.setText(df.format(Distance/(double)10000000*(Prefs.getBoolean("Setting_User_isMetric", true)?1:KmToMile)));
					DisCal_title.setText(Prefs.getBoolean("Setting_User_isMetric", true)?getString(R.string.Unit_Km):getString(R.string.Unit_Mile));
			 }else{
					DisCal_val.setText(String.valueOf(Calories/10000));
					DisCal_title.setText(getString(R.string.Unit_KCalories));
			 }		
			
			 // Year_Calendar is passed directly, as in the month branch.
			 Chart_graph_year.InitTouch();
			 Chart_graph_year.setStartDate(Year_Calendar);
			
			 if(Activity_Type==0){
					Chart_graph_year.setGraphTitle("",2);
					Chart_graph_year.SetUnitTitle(getString(R.string.WB_chart_count)); 
					Chart_graph_year.SetWeely_Step_Data(Aldi_app.Analog_getReportGraph(2,2));
			 }else if(Activity_Type==1){
					Chart_graph_year.setGraphTitle("",0);
					Chart_graph_year.SetUnitTitle(Prefs.getBoolean("Setting_User_isMetric", true)?getString(R.string.Unit_Km):getString(R.string.Unit_Mile)); 
					Chart_graph_year.SetWeely_Distance_Data(Aldi_app.Analog_getReportGraph(2,0));
			 }else if(Activity_Type==2){
					Chart_graph_year.setGraphTitle("",1);
					Chart_graph_year.SetUnitTitle(getString(R.string.Unit_KCalories)); 
					Chart_graph_year.SetWeely_Calories_Data(Aldi_app.Analog_getReportGraph(2,1));
			 }else if(Activity_Type==3){
					Chart_graph_year.setGraphTitle("",3);
					Chart_graph_year.SetUnitTitle(getString(R.string.Unit_hour)); 
					Chart_graph_year.SetWeely_Sleep_Data(Aldi_app.Analog_getReportGraph(2,3));
			 }else if(Activity_Type==4){
					Chart_graph_year.setGraphTitle("",4);
					Chart_graph_year.SetUnitTitle(getString(R.string.Unit_min));
					Chart_graph_year.SetWeely_Active_Data(Aldi_app.Analog_getReportGraph(2,4));
			 }

			 // Redraws the year chart after its data is set.
			 Chart_graph_year.UiUpdate();
			 	 
		 }
		 
		 // SetTitle reads the GraphType field rather than the type parameter; every call in this
		 // class passes GraphType, so the two agree.
		 SetTitle();
	}
	 
	 
	/**
	 * GONE hides the other two pairs and removes them from layout space. Any value other than 0..2
	 * leaves visibility unchanged.
	 */
	private void Display_Graph(int but){
		 if(but== 0){
			 Chart_scroll_week.setVisibility(View.VISIBLE);
			 Chart_graph_week.setVisibility(View.VISIBLE);
			 
			 Chart_scroll_month.setVisibility(View.GONE);
			 Chart_graph_month.setVisibility(View.GONE);
			 
			 Chart_scroll_year.setVisibility(View.GONE);
			 Chart_graph_year.setVisibility(View.GONE);	 
		 }else if(but== 1){
			 Chart_scroll_week.setVisibility(View.GONE);
			 Chart_graph_week.setVisibility(View.GONE);
			 
			 Chart_scroll_month.setVisibility(View.VISIBLE);
			 Chart_graph_month.setVisibility(View.VISIBLE);
			 
			 Chart_scroll_year.setVisibility(View.GONE);
			 Chart_graph_year.setVisibility(View.GONE);	 
		 }else if(but== 2){
			 Chart_scroll_week.setVisibility(View.GONE);
			 Chart_graph_week.setVisibility(View.GONE);
			 
			 Chart_scroll_month.setVisibility(View.GONE);
			 Chart_graph_month.setVisibility(View.GONE);
			 
			 Chart_scroll_year.setVisibility(View.VISIBLE);
			 Chart_graph_year.setVisibility(View.VISIBLE);	 
		 }
	}
	
	 /**
	  * Binds every view and reads preferences, so it must run after inflation and after Prefs is
	  * assigned.
	  */
	 private void InitComp(){
		Tab_Week = (ImageView) view.findViewById(R.id.wb_chart_tab_1);
		Tab_Month = (ImageView) view.findViewById(R.id.wb_chart_tab_2);
		Tab_Year = (ImageView) view.findViewById(R.id.wb_chart_tab_3);
		 
		Chart_scroll_week= (Horizontalscroll) view.findViewById(R.id.wb_history_scroll_week);
		Chart_graph_week= (WristBand_history_Week) view.findViewById(R.id.wb_history_graph_week);	
		Chart_scroll_month= (Horizontalscroll) view.findViewById(R.id.wb_history_scroll_month);	
		Chart_graph_month= (WristBand_history_Month) view.findViewById(R.id.wb_history_graph_month);		
		Chart_scroll_year= (Horizontalscroll) view.findViewById(R.id.wb_history_scroll_year);
		Chart_graph_year= (WristBand_history_Year) view.findViewById(R.id.wb_history_graph_year);
		
		 
		TypeString = (TextView) view.findViewById(R.id.wb_history_graph_type);
		Average_Title= (TextView) view.findViewById(R.id.wb_history_average_title);
		Average_Date= (TextView) view.findViewById(R.id.wb_history_average_val);

		
		// Reads the display size once; the width passed to the charts does not change until the
		// next onCreateView.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);		 
		ScreenWidth = size.x;
		 		
		Step_val= (TextView) view.findViewById(R.id.wb_history_step_val);
		Active_val= (TextView) view.findViewById(R.id.wb_history_step_active);
		DisCal_val= (TextView) view.findViewById(R.id.wb_history_distcal_val);
		Sleep_val= (TextView) view.findViewById(R.id.wb_history_sleep_val);
		Deep_val= (TextView) view.findViewById(R.id.wb_history_deep_val);
		DisCal_title= (TextView) view.findViewById(R.id.wb_history_distcal_title);
		
		 
		 
		 Chart_graph_week.setScreenSize(ScreenWidth);
		 Chart_graph_month.setScreenSize(ScreenWidth);
		 Chart_graph_year.setScreenSize(ScreenWidth);
		 
		// Only the week chart receives the date-order setting.
		if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
			 Chart_graph_week.set_isDDMM_setting(true);
		}else{
			 Chart_graph_week.set_isDDMM_setting(false);
		}
		 
		// Restores the metric last chosen in the type dialog; the key is shared with that dialog's
		// positive button.
		Activity_Type = Prefs.getInt("WristBand_History_Activity_Type", 0);
		if(Activity_Type==5) // type 5 is not offered here, fall back to Step
			Activity_Type=0;
		 
		// The appended U+25BC is a down-pointing triangle that marks the label as a dropdown. A
		// stored value outside 0..5 leaves the text unchanged.
		if(Activity_Type==0)
			TypeString.setText(getString(R.string.WB_history_Type_Step) +" \u25BC");
		else if(Activity_Type==1)
			TypeString.setText(getString(R.string.WB_history_Type_Distance) +" \u25BC");
		else if(Activity_Type==2)
			TypeString.setText(getString(R.string.WB_history_Type_Calories) +" \u25BC");
		else if(Activity_Type==3)
			TypeString.setText(getString(R.string.WB_history_Type_Sleep) +" \u25BC");
		else if(Activity_Type==4)
			TypeString.setText(getString(R.string.WB_history_Type_Active) +" \u25BC");	
	}
	 
	/**
	 * Wires tabs, the type selector and the scroll containers. Each tab click sets GraphType and
	 * then reloads, so the order of the two statements matters.
	 */
	private void InitAction(){
		 Tab_Week.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				GraphType= 0;
				LoadData(GraphType); 
			}
		 });
		
		 Tab_Month.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				GraphType= 1;
				LoadData(GraphType); 
			}
		 });
		
		 Tab_Year.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				GraphType= 2;
				LoadData(GraphType); 
			}
		 });
		
		// Opens a dialog with a NumberPicker listing five metric names whose indices equal the
		// Activity_Type codes, starting at the current type.
		TypeString.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					RelativeLayout linearLayout = new RelativeLayout(getActivity());	
					final NumberPicker aNumberPicker = new NumberPicker(getActivity());
					final String[] nums = new String[] {getString(R.string.WB_history_Type_Step),getString(R.string.WB_history_Type_Distance),getString(R.string.WB_history_Type_Calories),getString(R.string.WB_history_Type_Sleep),getString(R.string.WB_history_Type_Active)};
					aNumberPicker.setMaxValue(nums.length-1);
					aNumberPicker.setMinValue(0);
					// Without wrap, the list stops at Step and Active instead of cycling.
					aNumberPicker.setWrapSelectorWheel(false);
					aNumberPicker.setDisplayedValues(nums);
					// Blocking descendant focus stops the picker's inner text field from taking
					// focus and raising the keyboard.
					aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);		    	
					aNumberPicker.setValue(Activity_Type);		    	
		    	
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
					RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);    	
					numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);    	  	
							
					linearLayout.setLayoutParams(params);
					linearLayout.addView(aNumberPicker,numPicerParams);
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());	
					alertDialogBuilder.setView(linearLayout);
					// Not cancelable, so back and outside touches do nothing; only the two buttons
					// close it.
					alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() {
		            	@Override
		            	public void onClick(DialogInterface dialog,int id) {  
		            		// commit writes synchronously, so the next InitComp reads the new type
		            		// back.
		            		Activity_Type = aNumberPicker.getValue();		
		            		Prefs.edit().putInt("WristBand_History_Activity_Type",Activity_Type).commit();
		            		
		            		if(Activity_Type==0)
		            			TypeString.setText(getString(R.string.WB_history_Type_Step) +" \u25BC");
		            		else if(Activity_Type==1)
		            			TypeString.setText(getString(R.string.WB_history_Type_Distance) +" \u25BC");
		            		else if(Activity_Type==2)
		            			TypeString.setText(getString(R.string.WB_history_Type_Calories) +" \u25BC");
		            		else if(Activity_Type==3)
		            			TypeString.setText(getString(R.string.WB_history_Type_Sleep) +" \u25BC");
		            		else if(Activity_Type==4)
		            			TypeString.setText(getString(R.string.WB_history_Type_Active) +" \u25BC");		            		
		            		// Reloads the current tab so the summary's distance or calorie slot
		            		// and the chart switch to the chosen metric.
		            		LoadData(GraphType);
		            	}
		            }).setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog,int id) {
		    				// Cancel leaves Activity_Type and the preference unchanged.
		    				dialog.cancel();						
		    				dialog.dismiss();
		    			}
		    		});	
					AlertDialog alertDialog = alertDialogBuilder.create();    	
					alertDialog.show();	 
				}
		});
			
		// Keeps the chart's drawing offset in step with the scroll position, then clamps scrolling
		// at the chart width plus 20 minus the display width. For example, a 2000 px chart on a
		// 1080 px display gives 940, so a scroll to 1000 is pulled back to 940.
		Chart_scroll_week.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {		
				@Override
				public void onScrollChanged(int l, int t, int oldl, int oldt) {
					Chart_graph_week.setXOffset(Chart_scroll_week.getScrollX());
					int BoundaryX = Chart_graph_week.GetMaxWidth()+20-getActivity().getWindowManager().getDefaultDisplay().getWidth();
					if(Chart_scroll_week.getScrollX() >= BoundaryX){
						Chart_scroll_week.setScrollX(BoundaryX);					
					}
					
				}
				
		});
		 
		// Same offset sync and clamp for the month chart.
		Chart_scroll_month.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {		
				@Override
				public void onScrollChanged(int l, int t, int oldl, int oldt) {
					Chart_graph_month.setXOffset(Chart_scroll_month.getScrollX());
					int BoundaryX = Chart_graph_month.GetMaxWidth()+20-getActivity().getWindowManager().getDefaultDisplay().getWidth();
					if(Chart_scroll_month.getScrollX() >= BoundaryX){
						Chart_scroll_month.setScrollX(BoundaryX);					
					}
					
				}
				
		});
		 
		// The year container only forwards its offset; no scroll limit is applied here.
		Chart_scroll_year.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {		
				@Override
				public void onScrollChanged(int l, int t, int oldl, int oldt) {
					Chart_graph_year.setXOffset(Chart_scroll_year.getScrollX());					
				}		
		});
	}
	 
	 
	 
	 /**
	  * Moves Week_Calendar to the picked day. The loop then walks back to DAY_OF_WEEK 1,
	  * Calendar.SUNDAY, so a picked Wednesday moves back three days.
	  */
	 DatePickerDialog.OnDateSetListener week_datepicker= new DatePickerDialog.OnDateSetListener()
	 {
		 @Override
		 public void onDateSet(DatePicker view, int year, int monthOfYear,
				 int dayOfMonth) 
		 {
			 Week_Calendar.set(year, monthOfYear ,dayOfMonth);
			 // step back to the first day of the week (Sunday)
			 while(Week_Calendar.get(Calendar.DAY_OF_WEEK)!=1)
				 Week_Calendar.add(Calendar.DAY_OF_YEAR, -1);		    	 
			 LoadData(GraphType); 
		 }    	
	 };
	 
	 /**
	  * The day is pinned to 1, so later month steps with Calendar.add never hit a shorter month
	  * and clamp the day.
	  */
	 DatePickerDialog.OnDateSetListener month_datepicker= new DatePickerDialog.OnDateSetListener()
	 {
		 @Override
		 public void onDateSet(DatePicker view, int year, int monthOfYear,
				 int dayOfMonth) 
		 {
			 Month_Calendar.set(year, monthOfYear ,1);		    
			 LoadData(GraphType); 
		 }    	
	 };
	 
	 /**
	  * The year dialog hides the month spinner, so the month stays at the one the dialog opened
	  * with; the day is set to 1.
	  */
	 DatePickerDialog.OnDateSetListener year_datepicker= new DatePickerDialog.OnDateSetListener()
	 {
		 @Override
		 public void onDateSet(DatePicker view, int year, int monthOfYear,
				 int dayOfMonth) 
		 {
			 Year_Calendar.set(year, monthOfYear ,1);		    
			 LoadData(GraphType); 
		 }    	
	 };
	 
	 // Hides the day spinner of the picker through reflection
	 private DatePickerDialog createDialogWithoutDateField_month() {
		    // The dialog opens at Month_Calendar. The code looks up DatePickerDialog's own
		    // mDatePicker field, then searches the declared fields of that field's type for
		    // mDaySpinner and hides it. If a name is not found in those classes, nothing is
		    // hidden. Any exception is swallowed, so the dialog is still returned, possibly with
		    // all spinners showing.
		    DatePickerDialog dpd = new DatePickerDialog(getActivity(), month_datepicker, Month_Calendar.get(Calendar.YEAR), Month_Calendar.get(Calendar.MONTH), Month_Calendar.get(Calendar.DAY_OF_MONTH));    
		    // A null title removes the dialog's header text.
		    dpd.setTitle(null);
		    try {
		        java.lang.reflect.Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
		        for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
		            if (datePickerDialogField.getName().equals("mDatePicker")) {
		                datePickerDialogField.setAccessible(true);
		                DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
		                java.lang.reflect.Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
		                for (java.lang.reflect.Field datePickerField : datePickerFields) {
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
	 
	 // Hides the day and month spinners of the picker through reflection
	 private DatePickerDialog createDialogWithoutDateField_year() {
		    // Same lookup as the month helper, opened at Year_Calendar. This one hides both
		    // mDaySpinner and mMonthSpinner, leaving only the year.
		    DatePickerDialog dpd = new DatePickerDialog(getActivity(), year_datepicker, Year_Calendar.get(Calendar.YEAR), Year_Calendar.get(Calendar.MONTH), Year_Calendar.get(Calendar.DAY_OF_MONTH));    
		    dpd.setTitle(null);
		    try {
		        java.lang.reflect.Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
		        for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
		            if (datePickerDialogField.getName().equals("mDatePicker")) {
		                datePickerDialogField.setAccessible(true);
		                DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
		                java.lang.reflect.Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
		                for (java.lang.reflect.Field datePickerField : datePickerFields) {
		                    if ("mDaySpinner".equals(datePickerField.getName())) {
		                        datePickerField.setAccessible(true);
		                        Object dayPicker = new Object();
		                        dayPicker = datePickerField.get(datePicker);
		                        ((View) dayPicker).setVisibility(View.GONE);
		                    }else if ("mMonthSpinner".equals(datePickerField.getName())) {
		                    	        datePickerField.setAccessible(true);
		                    	        Object monthPicker = new Object();
		                    	        monthPicker = datePickerField.get(datePicker);
		                    	        ((View) monthPicker).setVisibility(View.GONE);
		                    	 }
		                }

		            }
		        }

		    }
		    catch (Exception ex) {   
		    }
		    return dpd;
		}
	 
	
}
