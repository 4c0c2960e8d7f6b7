/*
 * Shows one stored watch workout from the application object's history getters: summary values, a
 * comment, a chart of per-sample speed, pace, distance, heart rate and altitude, a heart-rate zone
 * pie chart and a lap list. onCreateView runs InitComp, InitValue and LoadData in that order, and
 * each relies on the views and preferences set up before it. Units come from two shared
 * preferences: nautical mode is checked first, then metric or imperial. The chart and lap list
 * re-read the pace/speed preference whenever the chart-type control is tapped. GenerateLink turns
 * the displayed texts into a share URL, posts it on a background thread and hands a generated code
 * to the host activity.
 */
package com.gardenia.stayfit.watch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.internet.ServerCommunication;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.graphview.HRM_chart;
import com.gardenia.stayfit.graphview.HRM_piechart;
import com.gardenia.stayfit.hrm.fileformat.MovingAverage;
import com.gardenia.stayfit.ulity.CustomLapAdapter;
import com.gardenia.stayfit.ulity.ListUtility;
import com.gardenia.stayfit.ulity.XY_chart_dataset;
import com.zenlabex.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The view fields below are found once in InitComp; the value and unit texts are later read back
 * as strings by GenerateLink.
 */
public class WATCH_history_data extends Fragment{
	
	private View view;
	private TextView Duration_val,Speed_val,Calories_val,Distance_val,Pace_val,Heart_val;
	private TextView Calories_unit,Distance_unit,Pace_unit,Heart_unit,Speed_unit;
	private TextView Val_mod,Val_vhigh,Val_vlow;
	private TextView Per_vhigh,Per_high,Per_mod,Per_low,Per_vlow;
	
	
	private ListView LapLisView;
	private Aldi_application Aldi_app;
	private HRM_chart Chart;
	private LinearLayout PieCharLayout;
	private HRM_piechart PieChart;
	
	private TextView Distance_Sel,Duration_Sel;
	private TextView List_Distance_Unit,List_SpdPa_Unit,List_Spdpa;
	private TextView ChangeChart;
	private SharedPreferences Prefs;
	
	/**
	 * Miles per kilometre; kilometre values are multiplied by it for imperial display.
	 */
	private double KMtoMilemulti = 0.621371192;
	private boolean isDispalyPace=true;
	/**
	 * Kilometres per nautical mile; kilometre values are divided by it in nautical mode, e.g.
	 * 18.52 km / 1.852 = 10.
	 */
	private double KMtoNM = 1.852;
	/**
	 * Multiplier applied to altitude samples when the metric setting is off.
	 */
	private double MtoFt = 3.28;
	/**
	 * Set by LoadData when any sample has a nonzero altitude; it decides whether the altitude
	 * series is built and shown.
	 */
	private boolean haveAltitude=false;
	
	private EditText Comment_Box;
	private View Comment_Line;
	private RelativeLayout Comment_Layout;
	/**
	 * Activity type name chosen in LoadData and reused by GenerateLink, so a link can only be
	 * built after the view has been created.
	 */
	private String Type_val;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		
		view = inflater.inflate(R.layout.watch_history_data, null);
		
		Aldi_app = (Aldi_application)(getActivity().getApplicationContext());
		// Prefs must exist before InitComp, which reads the pace preference, and before InitValue
		// and LoadData, which read the unit preferences.
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		InitComp();
		InitValue();
		LoadData();
		
		return view;
	}

	/**
	 * This field is static and shared by all instances. The upload thread uses a copy taken when
	 * it is started.
	 */
	private static String Gen_URL = "";
	/**
	 * Builds a share URL from the currently displayed summary texts, posts it in the background
	 * and at once asks the host activity to share with the same unique code. TIME must have at
	 * least 10 characters, because its first 10 replace the placeholder. The host activity must be
	 * a WATCH_history_Fragmentactivity.
	 */
	public void GenerateLink(int which,String TIME)
	{
		SimpleDateFormat sdf_share = new SimpleDateFormat("HHmmss");
		Calendar share_time = Calendar.getInstance();
		// The code joins the user's stored unique code ("---" when none is saved), the current
		// time as HHmmss and 6 random hex digits; e.g. a stored "U" at 14:05:09 gives "U140509"
		// plus six hex characters.
		String PhotoUniquecode = Prefs.getString("Setting_User_Unique_Code", "---")+ sdf_share.format(share_time.getTime()) + getRandomHexString(6);
		
		String URL = ServerCommunication.Server("https://www.share-portal.example/sharing/image.php?photoID=")+PhotoUniquecode;
		// Adds a settings-label parameter with an empty value; slashes in the label become "@" and
		// spaces become "_".
		URL +="&" + getString(R.string.All_Settings_watch).replace("/", "@").replace(" ", "_") +"=";
		// Any exception while encoding ends the appending early, and the URL keeps whatever
		// parameters were added before it.
		try 
		{
			// The literal "TIME" is a placeholder value, swapped for the real date text once the
			// URL is built.
			URL += "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime),"UTF-8") +"="+"TIME";
			// The three branches differ only in the unit suffixes for speed, pace and distance.
			// Labels and the type value are URL-encoded; the other values are appended as the
			// views show them.
			if(Prefs.getBoolean("Setting_Watch_Neutical", false))
			{
				URL += "&" + URLEncoder.encode(getString(R.string.Share_duration),"UTF-8") +"="+Duration_val.getText().toString();
				URL += "&" + URLEncoder.encode(getString(R.string.Share_speed),"UTF-8") +"="+Speed_val.getText().toString()+getString(R.string.Unit_speed_NM);
				URL += "&" + URLEncoder.encode(getString(R.string.Share_pace),"UTF-8") +"="+Pace_val.getText().toString()+getString(R.string.Unit_pace_NM);
				URL += "&" + URLEncoder.encode(getString(R.string.Share_cal),"UTF-8") +"="+Calories_val.getText().toString();
				URL += "&" + URLEncoder.encode(getString(R.string.Share_distance),"UTF-8") +"="+Distance_val.getText().toString()+getString(R.string.Unit_NM);
				URL += "&" + URLEncoder.encode(getString(R.string.Share_hr),"UTF-8") +"="+Heart_val.getText().toString();
				URL += "&" + URLEncoder.encode(getString(R.string.Share_type),"UTF-8") +"="+ URLEncoder.encode(Type_val.toString() ,"UTF-8");
			}
			else
			{
				if(Prefs.getBoolean("Setting_User_isMetric", true))
				{
					URL += "&" + URLEncoder.encode(getString(R.string.Share_duration),"UTF-8") +"="+Duration_val.getText().toString();
					URL += "&" + URLEncoder.encode(getString(R.string.Share_speed),"UTF-8") +"="+Speed_val.getText().toString()+getString(R.string.Unit_KmH);
					URL += "&" + URLEncoder.encode(getString(R.string.Share_pace),"UTF-8") +"="+Pace_val.getText().toString()+getString(R.string.Unit_pKm);
					URL += "&" + URLEncoder.encode(getString(R.string.Share_cal),"UTF-8") +"="+Calories_val.getText().toString();
					URL += "&" + URLEncoder.encode(getString(R.string.Share_distance),"UTF-8") +"="+Distance_val.getText().toString()+getString(R.string.Unit_Km);
					URL += "&" + URLEncoder.encode(getString(R.string.Share_hr),"UTF-8") +"="+Heart_val.getText().toString();
					URL += "&" + URLEncoder.encode(getString(R.string.Share_type),"UTF-8") +"="+ URLEncoder.encode(Type_val.toString() ,"UTF-8");
				}
				else
				{
					URL += "&" + URLEncoder.encode(getString(R.string.Share_duration),"UTF-8") +"="+Duration_val.getText().toString();
					URL += "&" + URLEncoder.encode(getString(R.string.Share_speed),"UTF-8") +"="+Speed_val.getText().toString()+getString(R.string.Unit_MileH);
					URL += "&" + URLEncoder.encode(getString(R.string.Share_pace),"UTF-8") +"="+Pace_val.getText().toString()+getString(R.string.Unit_pMileH);
					URL += "&" + URLEncoder.encode(getString(R.string.Share_cal),"UTF-8") +"="+Calories_val.getText().toString();
					URL += "&" + URLEncoder.encode(getString(R.string.Share_distance),"UTF-8") +"="+Distance_val.getText().toString()+getString(R.string.Unit_Mile);
					URL += "&" + URLEncoder.encode(getString(R.string.Share_hr),"UTF-8") +"="+Heart_val.getText().toString();
					URL += "&" + URLEncoder.encode(getString(R.string.Share_type),"UTF-8") +"="+ URLEncoder.encode(Type_val.toString() ,"UTF-8");
				}
			}
		} catch (Exception e) {
		}
		
		// Every occurrence of "TIME" in the URL is replaced by the first 10 characters of the
		// argument, and the result is also stored in the static field.
		Gen_URL = URL.replace("TIME", TIME.substring(0, 10));
		final String Post_URL = Gen_URL;
		// The post runs on its own thread, so the Share call below neither waits for it nor
		// depends on it succeeding.
		new Thread(new Runnable() {		
			@Override
			public void run() {
				
				try {
					
					// Each post uses a new client. The response body is consumed, the connection
					// manager is shut down in finally, and any failure is dropped without notice.
					HttpClient httpClient = new DefaultHttpClient();
					try {
						HttpPost httppost = new HttpPost(Post_URL);
						HttpResponse response = httpClient.execute(httppost);
						if (response.getEntity() != null) response.getEntity().consumeContent();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
					
				} catch (Exception e) {}
			}
		}).start();
		
		((WATCH_history_Fragmentactivity) getActivity()).Share(which,PhotoUniquecode);
	}
	
	/**
	 * Appends the hex form of random ints (1 to 8 characters each) until there are at least
	 * numchars characters, then cuts to exactly numchars; e.g. ints giving 3 and 8 digits make 11
	 * characters, cut to the first 6.
	 */
	private String getRandomHexString(int numchars){
        Random r = new Random();
        StringBuffer sb = new StringBuffer();
        while(sb.length() < numchars){
            sb.append(Integer.toHexString(r.nextInt()));
        }

        return sb.toString().substring(0, numchars);
    }
	
	/**
	 * Looks up every view once and wires the chart-type toggle; it must run before InitValue and
	 * LoadData, which use these references.
	 */
	private void InitComp()
	{
		PieCharLayout = (LinearLayout) view.findViewById(R.id.hrm_history_piechart_layout);
		
		Chart = (HRM_chart) view.findViewById(R.id.hrm_history_chart_graph);
		
		Duration_val = (TextView) view.findViewById(R.id.hrm_history_duration_val);
		Speed_val = (TextView) view.findViewById(R.id.hrm_history_speed_val);
		Calories_val = (TextView) view.findViewById(R.id.hrm_history_calories_val);
		Distance_val = (TextView) view.findViewById(R.id.hrm_history_distance_val);
		Pace_val = (TextView) view.findViewById(R.id.hrm_history_pace_val);
		Heart_val = (TextView) view.findViewById(R.id.hrm_history_hrm_val);
		
		Speed_unit = (TextView) view.findViewById(R.id.hrm_history_speed_unit);
		Calories_unit = (TextView) view.findViewById(R.id.hrm_history_calories_unit);
		Distance_unit = (TextView) view.findViewById(R.id.hrm_history_distance_unit);
		Pace_unit = (TextView) view.findViewById(R.id.hrm_history_pace_unit);
		Heart_unit = (TextView) view.findViewById(R.id.hrm_history_hrm_unit);
		
		LapLisView = (ListView) view.findViewById(R.id.hrm_main_laplist_hr_listview);
		
		List_Distance_Unit = (TextView) view.findViewById(R.id.hrm_main_laplist_distance_unit);
		List_SpdPa_Unit = (TextView) view.findViewById(R.id.hrm_main_laplist_spdpa_unit);
		List_Spdpa = (TextView) view.findViewById(R.id.hrm_main_laplist_spdpa);
		
		Per_vhigh = (TextView) view.findViewById(R.id.hrm_history_piechart_vhigh_per);
		Per_high = (TextView) view.findViewById(R.id.hrm_history_piechart_high_per);
		Per_mod = (TextView) view.findViewById(R.id.hrm_history_piechart_mod_per);
		Per_low = (TextView) view.findViewById(R.id.hrm_history_piechart_low_per);
		Per_vlow = (TextView) view.findViewById(R.id.hrm_history_piechart_vlow_per);
		
		Val_vhigh = (TextView) view.findViewById(R.id.hrm_history_piechart_vhigh_val);
		Val_mod = (TextView) view.findViewById(R.id.hrm_history_piechart_mod_val);
		Val_vlow = (TextView) view.findViewById(R.id.hrm_history_piechart_vlow_val);
		
		PieChart = (HRM_piechart) view.findViewById(R.id.hrm_history_piechart);
		
		Distance_Sel = (TextView) view.findViewById(R.id.hrm_history_chart_distance_sel);
		Duration_Sel = (TextView) view.findViewById(R.id.hrm_history_chart_duration_sel);
		
		// This field copy of the pace preference is the value the toggle below negates.
		isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
		
		Comment_Line = view.findViewById(R.id.watch_history_comment_Line);
		Comment_Layout = (RelativeLayout) view.findViewById(R.id.watch_history_comment_Layout);
		Comment_Box = (EditText) view.findViewById(R.id.watch_history_comment_comment);
		ChangeChart = (TextView) view.findViewById(R.id.hrm_history_chart_type);
		// A tap flips the stored pace/speed preference, reapplies it and the nautical flag to the
		// chart, then redraws. LapRefresh follows because the lap column header and values depend
		// on the same preference.
		ChangeChart.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				
				Prefs.edit().putBoolean("HRM_main_Display_Pace",!isDispalyPace).commit();
				// Reading the value back after commit keeps the field equal to what was stored.
				isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
				
				Chart.setDisplay_Pace(isDispalyPace);
				if(Prefs.getBoolean("Setting_Watch_Neutical", false))
				{
					Chart.setisDisplayNM(true);
				}
				else
				{
					Chart.setisDisplayNM(false);	
				}
				Chart.ReDrawGraph();
				LapRefresh();
			}
		});
		
	}
	
	/**
	 * Sets the unit labels from the preferences, with nautical mode taking priority over the
	 * metric setting, and restores the duration/distance x-axis switch.
	 */
	private void InitValue()
	{
		if(Prefs.getBoolean("Setting_Watch_Neutical", false))
		{
			Speed_unit.setText(getString(R.string.Unit_speed_NM));
			Distance_unit.setText(getString(R.string.Unit_NM));
			Pace_unit.setText(getString(R.string.Unit_pace_NM));
			
			// The chart is put in metric mode for nautical display as well; the nautical flag
			// itself is passed separately in LoadData.
			Chart.setDisplay_Metric(true);
		}
		else
		{
			if(Prefs.getBoolean("Setting_User_isMetric", true))
			{
				Speed_unit.setText(getString(R.string.Unit_KmH));
				Distance_unit.setText(getString(R.string.Unit_Km));
				Pace_unit.setText(getString(R.string.Unit_pKm));
				Chart.setDisplay_Metric(true);
			}
			else
			{
				Speed_unit.setText(getString(R.string.Unit_MileH));
				Distance_unit.setText(getString(R.string.Unit_Mile));
				Pace_unit.setText(getString(R.string.Unit_pMileH));
				Chart.setDisplay_Metric(false);
			}
		}
		
		//Setting swich button duration or distance
		if(Prefs.getBoolean("Setting_User_History_Graph_Duration", true))
		{
			Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
			Duration_Sel.setTextColor(Color.rgb(255, 255, 255));
			Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
			Distance_Sel.setTextColor(Color.rgb(250, 178, 40));
		}
		else
		{
			Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
			Distance_Sel.setTextColor(Color.rgb(255, 255, 255));
			Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
			Duration_Sel.setTextColor(Color.rgb(250, 178, 40));
		}
		
		// Each selector highlights itself (on background, white text), saves its choice, reads it
		// back into the chart and redraws.
		Distance_Sel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Distance_Sel.setTextColor(Color.rgb(255, 255, 255));
				Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Duration_Sel.setTextColor(Color.rgb(250, 178, 40));
				Prefs.edit().putBoolean("Setting_User_History_Graph_Duration", false).commit();
				Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
				Chart.ReDrawGraph();
			}
		});
		Duration_Sel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Duration_Sel.setTextColor(Color.rgb(255, 255, 255));
				Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Distance_Sel.setTextColor(Color.rgb(250, 178, 40));
				Prefs.edit().putBoolean("Setting_User_History_Graph_Duration", true).commit();
				Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
				Chart.ReDrawGraph();
			}
		});
		
	}
	
	/**
	 * Fills the summary texts and builds five chart series with one entry per sample at x = sample
	 * index. It then thins the series to about 250 points for the chart and fills the lap list and
	 * pie chart.
	 */
	private void LoadData()
	{
		BLEwatch_summary SummaryData = Aldi_app.GPS_getHistory_Summary();
		ArrayList<BLEwatch_point> SecondData = Aldi_app.GPS_getHistory_Pt();
		
		//Load summary
		SimpleDateFormat sdf = new SimpleDateFormat(":mm:ss");
		//LoadType
		String[] typelist = getResources().getStringArray(R.array.activity_type);
		
		//Check Altitude
		for(BLEwatch_point oneap : SecondData)
		{
			// One nonzero altitude anywhere is enough to treat the whole workout as having
			// altitude.
			if(oneap.getAltitude()!=0)
			{
				haveAltitude=true;
				break;
			}
		}
		// A negative type maps to the last entry of the type array; any other value indexes the
		// array directly.
		if(SummaryData.getType()<0) 
		{
			Type_val = typelist[typelist.length-1];
		}
		else
		{
			Type_val = typelist[SummaryData.getType()];
		}
		
		// Minutes and seconds come from formatting a fixed midnight plus the duration, while hours
		// come from integer division, so totals of a day or more keep counting up. For example,
		// 3725 s gives "1" + ":02:05" = "1:02:05".
		java.util.Calendar DurationTime = java.util.Calendar.getInstance();
		DurationTime.set(2011, 1, 1, 0, 0, 0);
		DurationTime.add(Calendar.SECOND,  SummaryData.getduration());
		Duration_val.setText(String.valueOf(SummaryData.getduration()/3600) + sdf.format(DurationTime.getTime()));
		//Set Distance and speed text
		double Speed = SummaryData.getSpeed();
		// Integer division by 100, e.g. a stored 12345 shows as 123.
		Calories_val.setText(String.valueOf((SummaryData.getcalories())/100));
		
		//Set distance,speed,Pace
		if(Prefs.getBoolean("Setting_Watch_Neutical", false))
		{
			Speed_val.setText(String.format("%.1f", Speed/KMtoNM));
			Distance_val.setText(String.format("%.2f",SummaryData.getdistance() / KMtoNM));
			// A leading zero is dropped from the pace text, e.g. "06:40" shows as "6:40".
			Pace_val.setText((SpeedToPace(Speed/KMtoNM).startsWith("0")?SpeedToPace(Speed/KMtoNM).substring(1):SpeedToPace(Speed/KMtoNM)));
		}
		else
		{
			// Outside nautical mode, speed and distance stay in kilometres unless the metric
			// setting is off, in which case they are multiplied by KMtoMilemulti.
			Speed_val.setText(String.format("%.1f", Prefs.getBoolean("Setting_User_isMetric", true)?Speed:Speed*KMtoMilemulti));
			Distance_val.setText(String.format("%.2f", Prefs.getBoolean("Setting_User_isMetric", true)?SummaryData.getdistance():SummaryData.getdistance()*KMtoMilemulti));
			Pace_val.setText((SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true)?Speed:Speed*KMtoMilemulti).startsWith("0")?SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true)?Speed:Speed*KMtoMilemulti).substring(1):SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true)?Speed:Speed*KMtoMilemulti)));
		}
		
		//Set comment
		if(SummaryData.getComment().equals(""))
		{
			// An empty comment hides both the line and the comment area.
			Comment_Line.setVisibility(View.GONE);
			Comment_Layout.setVisibility(View.GONE);
			Comment_Box.setText("");
			Comment_Box.setEnabled(false);
		}
		else
		{
			Comment_Line.setVisibility(View.VISIBLE);
			Comment_Layout.setVisibility(View.VISIBLE);
			// Stored "#@!" sequences become line breaks. The box is disabled in both branches, so
			// the comment is display-only here.
			Comment_Box.setText(SummaryData.getComment().replace("#@!", "\n"));
			Comment_Box.setEnabled(false);
		}
		
		//Watch version 1.5 and later: use the raw data without smoothing
		boolean notSmoothing= false;
		try
		{
			// Joins the characters at positions 1 and 3 of the version string, e.g. "v1.5" gives
			// 15. Any parse failure or too-short string leaves notSmoothing false.
			int watchversion = Integer.valueOf( String.valueOf(SummaryData.getVersion().substring(1,2))+String.valueOf(SummaryData.getVersion().substring(3,4)));
			if(watchversion>=15) notSmoothing = true;
		}catch(Exception e){}
		
		Heart_val.setText(String.valueOf(SummaryData.getHeartRate()));
		
		// A previous fix of exactly 0,0 counts as none, so no segment is measured from it; this
		// includes the first sample.
		double Lat_old=0,Lon_old=0;
		int Distance=0;
		//Calculate Speed and add to chart
		MovingAverage Spd_MA = new MovingAverage(32);
		MovingAverage Pace_MA = new MovingAverage(32);
		
		ArrayList<XY_chart_dataset> SpeedData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> PaceData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> DistanceData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> HRData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> AltData = new ArrayList<XY_chart_dataset>();
		
		Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
		Chart.setDisplay_Pace(Prefs.getBoolean("HRM_main_Display_Pace", true));
		if(Prefs.getBoolean("Setting_Watch_Neutical", false))
		{
			Chart.setisDisplayNM(true);
		}
		else
		{
			Chart.setisDisplayNM(false);
		}
		// Every sample adds one entry to each series at the same x, keeping the series
		// index-aligned for the thinning step below.
		for(int i=0;i<SecondData.size();i++)
		{
			double Lat_new = SecondData.get(i).getLatitude();
			double Lon_new = SecondData.get(i).getLongitude();
			
			double ProDistance=0.0;
			if(Lat_old ==0 && Lon_old == 0)
			{
				
			}
			else
			{
				ProDistance = LatLonToDistKM(Lat_old,Lon_old,Lat_new,Lon_new);
				// A jump of more than 1 km between consecutive samples counts as zero.
				if(ProDistance>1)
				{
					ProDistance=0.0;	
				}
			}
			Lat_old = Lat_new;
			Lon_old = Lon_new;
			// On the last sample, the running value is first raised to the summary distance ×
			// 1000. The branch below then either adds the final segment to it or replaces it with
			// the sample's own distance when that is not -1.
			if(i==SecondData.size()-1 && Distance < (SummaryData.getdistance()*1000))
			{
				Distance = (int)(SummaryData.getdistance()*1000);
			}
			
			//Distances 0,1,2,3,4: accumulate the distance from the coordinates
			if(SecondData.size()>=5 && SecondData.get(0).getdistance()==0 && SecondData.get(1).getdistance()==1 && SecondData.get(2).getdistance()==2 && SecondData.get(3).getdistance() == 3 && SecondData.get(4).getdistance() == 4 )
			{
				// Here metres accumulate from the coordinate segments, e.g. a 0.0125 km segment
				// adds 12.
				Distance +=(int)(ProDistance*1000);
			}
			
			else
			{
				if(SecondData.get(i).getdistance()!=-1)
				{
					// Otherwise each sample's distance field is divided by 10 using integer
					// division (12345 gives 1234); a value of -1 keeps the previous value.
					Distance = SecondData.get(i).getdistance()/10;
				}
			}	
			
			XY_chart_dataset Distance_onedata,Speed_onedata,Pace_onedata;
			// Speed is stored ×10 as an int to keep one decimal, e.g. 7.35 becomes 73. Pace is
			// stored in seconds per unit, from SpeedToPaceSecond.
			if(notSmoothing)
			{
				if(Prefs.getBoolean("Setting_Watch_Neutical", false))
				{
					Distance_onedata = new XY_chart_dataset(i,(int)(Distance/KMtoNM));
					Speed_onedata = new XY_chart_dataset(i,(int)((SecondData.get(i).getSpeed()/KMtoNM * 10)));
					Pace_onedata = new XY_chart_dataset(i, SpeedToPaceSecond(SecondData.get(i).getSpeed()/KMtoNM));
				}
				else
				{
					if(Prefs.getBoolean("Setting_User_isMetric", true))
					{
						Distance_onedata = new XY_chart_dataset(i,Distance);
						Speed_onedata = new XY_chart_dataset(i,(int)((SecondData.get(i).getSpeed() * 10)));
						Pace_onedata = new XY_chart_dataset(i, SpeedToPaceSecond(SecondData.get(i).getSpeed()));
					}
					else
					{
						Distance_onedata = new XY_chart_dataset(i,(int)(Distance*KMtoMilemulti));
						Speed_onedata = new XY_chart_dataset(i,(int)((SecondData.get(i).getSpeed() * 10 * KMtoMilemulti)));
						Pace_onedata = new XY_chart_dataset(i, SpeedToPaceSecond(SecondData.get(i).getSpeed()*KMtoMilemulti));
					}
				}
			}else{
				//Older watch versions: smooth speed and pace with a moving average
				if(Prefs.getBoolean("Setting_Watch_Neutical", false))
				{
					Distance_onedata = new XY_chart_dataset(i,(int)(Distance/KMtoNM));
					// Speed and pace are averaged separately, and pace is converted from the
					// averaged speed rather than averaged after conversion.
					Speed_onedata = new XY_chart_dataset(i,(int)Spd_MA.add((SecondData.get(i).getSpeed()/KMtoNM * 10)));
					Pace_onedata = new XY_chart_dataset(i, SpeedToPaceSecond(Pace_MA.add(SecondData.get(i).getSpeed()/KMtoNM)));
				}
				else
				{
					if(Prefs.getBoolean("Setting_User_isMetric", true))
					{
						Distance_onedata = new XY_chart_dataset(i,Distance);
						Speed_onedata = new XY_chart_dataset(i,(int)Spd_MA.add((SecondData.get(i).getSpeed() * 10)));
						Pace_onedata = new XY_chart_dataset(i, SpeedToPaceSecond(Pace_MA.add(SecondData.get(i).getSpeed())));
					}
					else
					{
						Distance_onedata = new XY_chart_dataset(i,(int)(Distance*KMtoMilemulti));
						Speed_onedata = new XY_chart_dataset(i,(int)Spd_MA.add((SecondData.get(i).getSpeed() * 10 * KMtoMilemulti)));
						Pace_onedata = new XY_chart_dataset(i, SpeedToPaceSecond(Pace_MA.add(SecondData.get(i).getSpeed()*KMtoMilemulti)));
					}
				}
			}
			
			//HR
			XY_chart_dataset HR_onedata = new XY_chart_dataset(i, SecondData.get(i).getHeartRate());
			XY_chart_dataset Alt_onedata;
			// Altitude entries exist only when haveAltitude is set, and then one per sample. Only
			// the metric setting decides the unit, even in nautical mode; e.g. 100 becomes 328
			// when imperial.
			if(haveAltitude )
			{
				if(Prefs.getBoolean("Setting_User_isMetric", true))
				{
					Alt_onedata = new XY_chart_dataset(i,SecondData.get(i).getAltitude());
					AltData.add(Alt_onedata);
				}
				else
				{
					Alt_onedata = new XY_chart_dataset(i,(int)Math.round(SecondData.get(i).getAltitude()*MtoFt));
					AltData.add(Alt_onedata);
				}
			}
			
			SpeedData.add(Speed_onedata);
			HRData.add(HR_onedata);
			PaceData.add(Pace_onedata);
			DistanceData.add(Distance_onedata);
		}
		Log.d("DebugMessage","Check alt "+AltData.size());
		// The lap list is filled here, before the chart datasets are set.
		LapRefresh();
		
		//Reduce rows;
		ArrayList<XY_chart_dataset> D_SpeedData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> D_PaceData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> D_DistanceData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> D_HRData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> D_AltData = new ArrayList<XY_chart_dataset>();
		
		// Keeps every Ptsep-th sample: 1000 samples give Ptsep 5 and 200 points, 249 give 1 and
		// all points, 250 give 2 and 125.
		int MaxPoint = 250;
		int Ptsep = (SpeedData.size()/MaxPoint)+1;
		
		for(int i=0;i<SpeedData.size();i+=1*Ptsep)
		{
			D_SpeedData.add(SpeedData.get(i));
			D_PaceData.add(PaceData.get(i));
			D_DistanceData.add(DistanceData.get(i));
			D_HRData.add(HRData.get(i));
			
			// AltData is either empty or as long as SpeedData, so index i is valid whenever it is
			// read.
			if(AltData.size()>0) D_AltData.add(AltData.get(i));
		}
		
		// All datasets are set before the single redraw.
		Chart.setAltDisplay(haveAltitude);
		Chart.setAltDataset(D_AltData);
			
		Chart.setHRDataset(D_HRData);
		Chart.setSpeedDataset(D_SpeedData);
		Chart.setPaceDataset(D_PaceData);
		Chart.setDistanceDataset(D_DistanceData);
		
		Chart.ReDrawGraph();
		
		// The zone times are the summary's H, N and L heart-rate values, passed along with the
		// maximum and average rates.
		PieChartRefresh(SummaryData.getHeartRate_H(),SummaryData.getHeartRate_N(),SummaryData.getHeartRate_L(),SummaryData.getHeartRate_max(),SummaryData.getHeartRate());
	}
	
	/**
	 * Shows a percentage and an h:mm:ss time for three zones and sets the pie sectors and heart
	 * rates. It hides the pie layout when all three times are zero.
	 */
	public void PieChartRefresh(int vhigh,int mod,int vlow,int max,int avg)
	{
		int TotalTime = vhigh+mod+vlow;
		
		// Shares are computed in float against the total. The lowest zone's share is 100 minus the
		// other two, so the three add up to 100.
		Per_vhigh.setText(String.format("%.1f", Math.abs(((vhigh)*100.0f)/TotalTime)) +"%");
		Per_mod.setText (String.format("%.1f", Math.abs(((mod)*100.0f)/TotalTime))+"%");
		Per_vlow.setText  (String.format("%.1f", Math.abs( 100 - ( (vhigh*100.0f)/TotalTime)-  ((mod*100.0f)/TotalTime)))+"%");
		
		
		//Set time text
		String vhigh_String = String.valueOf(vhigh/3600)+":"+(vhigh%3600 >= 600?"":"0")+String.valueOf((vhigh%3600/60)) +":"+((vhigh%60)>9?"":"0")+String.valueOf(vhigh%60);
		String mod_String =String.valueOf(mod/3600)+":"+(mod%3600 >= 600?"":"0")+String.valueOf((mod%3600/60)) +":"+((mod%60)>9?"":"0") + String.valueOf(mod%60);
		String vlow_String = String.valueOf(vlow/3600)+":"+(vlow%3600 >= 600?"":"0")+String.valueOf((vlow%3600/60)) +":"+((vlow%60)>9?"":"0")+String.valueOf(vlow%60);
		
		Val_vhigh.setText(vhigh_String);
		Val_mod.setText(mod_String);
		Val_vlow.setText(vlow_String);
		
		if(TotalTime ==0)
		{
			PieCharLayout.setVisibility(View.GONE);
		}
		else
		{
			// Sector sizes are thousandths of the total, truncated by integer division; e.g. 600,
			// 300 and 100 seconds give 600, 300 and 100.
			PieChart.SetDegreeOfSector(vhigh*1000/TotalTime, 0, (mod*1000)/TotalTime, 0, (vlow*1000)/TotalTime );
			PieChart.SetHeartRate(avg, max);
		}
	}
	
	/**
	 * Rebuilds the lap list from the application's lap history, setting column headers and per-lap
	 * texts for the current unit and pace/speed preferences. It is called from LoadData and from
	 * the chart toggle.
	 */
	public void LapRefresh()
	{
		// A local copy, read fresh on each call, shadows the field.
		boolean isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
		//Set metric
		if(Prefs.getBoolean("Setting_Watch_Neutical", false))
		{
			List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_NM));
			if(isDispalyPace)
			{
				List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Pace));
				List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_pNM));
			}
			else
			{
				List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Speed));
				List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_NMh));
			}
			
		}
		else
		{
			if(Prefs.getBoolean("Setting_User_isMetric", true))
			{
				List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
				if(isDispalyPace)
				{
					List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Pace));
					List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_pkm));
				}
				else
				{
					List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Speed));
					List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_kmh));
				}
				
				
			}
			else
			{
				List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
				if(isDispalyPace)
				{
					List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Pace));
					List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_pmile));
				}
				else
				{
					List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Speed));
					List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_mileh));
				}
				
			}
		}
		
		
		ArrayList<HashMap<String, Object>> LapList = new ArrayList<HashMap<String, Object>>();
		ArrayList<BLEwatch_lap> Display_Lap = Aldi_app.GPS_getHistory_Lap();
		HashMap<String, Object> OneLap;
		// A null or empty lap history still installs an empty adapter, which clears the list.
		if( Display_Lap != null)
		{	
			if(Display_Lap.size()>0)
			{
				for(BLEwatch_lap oneData : Display_Lap)
				{
					OneLap = new HashMap<String, Object>();
					OneLap.put("LAP_NUMBER",String.valueOf(oneData.getLap_Num()));
					if(Prefs.getBoolean("Setting_Watch_Neutical", false))
					{
						OneLap.put("LAP_DISTANCE",String.format("%.2f", (oneData.getDistance()/KMtoNM)));
						if(isDispalyPace) 
						{
							// Nautical pace drops a leading zero as the summary does: 15 km/h is
							// about 8.1 per hour, which gives "07:24" and then "7:24".
							OneLap.put("LAP_SPDPA",(SpeedToPace(oneData.getSpeed()/KMtoNM).startsWith("0")?SpeedToPace(oneData.getSpeed()/KMtoNM).substring(1):SpeedToPace(oneData.getSpeed()/KMtoNM)));
							
						}
							
						else
						{
							OneLap.put("LAP_SPDPA",String.format("%.1f", oneData.getSpeed()/KMtoNM));
						}
					}
					else
					{
						if(Prefs.getBoolean("Setting_User_isMetric", true)) 
						{
							OneLap.put("LAP_DISTANCE",String.format("%.2f", (oneData.getDistance())));
							// Metric laps show the lap's own pace text, while imperial laps
							// compute pace from speed and keep any leading zero.
							if(isDispalyPace) OneLap.put("LAP_SPDPA",oneData.getPace());
							else OneLap.put("LAP_SPDPA",String.format("%.1f", oneData.getSpeed()));
						}
						else {
							OneLap.put("LAP_DISTANCE",String.format("%.2f", (oneData.getDistance()*KMtoMilemulti)));
							if(isDispalyPace) OneLap.put("LAP_SPDPA",SpeedToPace(oneData.getSpeed()*KMtoMilemulti));
							else OneLap.put("LAP_SPDPA",String.format("%.1f", (oneData.getSpeed()*KMtoMilemulti)));
						}
					}
					
					//Duration
					SimpleDateFormat sdf = new SimpleDateFormat(":mm:ss");
					java.util.Calendar Time = java.util.Calendar.getInstance();
					// Uses the same hours-plus-":mm:ss" scheme as the summary duration.
					Time.set(2000, 1, 1, 0, 0, 0);
					Time.add(Calendar.SECOND,  oneData.getDuration());
					
					OneLap.put("LAP_DURATION",String.valueOf(oneData.getDuration()/3600) + sdf.format(Time.getTime()));
					// Negative calories show "---", and a heart rate of 0 shows blank.
					if(oneData.getCalories()<0) OneLap.put("LAP_CALORIES","---");
					else OneLap.put("LAP_CALORIES",String.valueOf(oneData.getCalories()));
					OneLap.put("LAP_HR",oneData.getHeartRate() == 0?"":String.valueOf(oneData.getHeartRate()));
					isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
					LapList.add(OneLap);
				}	
			}
		}
		CustomLapAdapter LapListAdapter = new CustomLapAdapter(getActivity(), 0, LapList);
		// Each call replaces the adapter with a new one; ListUtility then sets the list height
		// from its rows.
		LapLisView.setAdapter(LapListAdapter);
		ListUtility.setListViewHeightBasedOnChildren(LapLisView);
	}
	
	/**
	 * Haversine great-circle distance in kilometres; e.g. two points 0.001° of latitude apart are
	 * about 0.111 km apart.
	 */
	private double LatLonToDistKM(double lat1, double lng1, double lat2, double lng2)
    {
         double earthRadius = 6373.0; // in kilometers
         double dLat = Math.toRadians(lat2-lat1);
         double dLng = Math.toRadians(lng2-lng1);
         
         double sindLat = Math.sin(dLat / 2.0);
         double sindLng = Math.sin(dLng / 2.0);
         
         double a = Math.pow(sindLat, 2.0) + Math.pow(sindLng, 2.0) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
         
         double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0-a));
         
         double dist = earthRadius * c;
         return dist; 
         
    }
	
	/**
	 * Converts a per-hour speed to seconds per unit as 3600 / speed, truncated; e.g. 12 gives 300.
	 * Zero or negative speed gives 0, and speeds below 3 are capped at 1200.
	 */
	private static int SpeedToPaceSecond(double speed)
    {    
      int result=0;
      if(speed>0)
      {
    	  double Tempdata = (1/(speed/60))*60;  
          result = (int)Tempdata;
      }
      if(result> 1200) result = 1200;
      
      return result; 
    }
	
	/**
	 * Tempdata is 6000 / speed. Its whole hundreds are minutes, and its last two integer digits
	 * are hundredths of a minute; e.g. speed 9 gives 666.67, so "06:" comes first.
	 */
	private static String SpeedToPace(double speed)
    {
      String SPace="";
      double Tempdata = (1/(speed/60))*100; //66.66= 6666
      // Zero speed gives "00:00", which is turned into "----" below. Any speed under 0.6,
      // negatives included, shows "99:59".
      if(speed==0)
      {
    	  SPace = "00:00";
      }
      else
      {
	      if(speed<0.6)
	      {
	    	  SPace = "99:59"; 
	      }
	      else
	      {
	    	  if(Tempdata/100 ==0)
		    		SPace = "00:";
				else
				{
					
					if(Tempdata/100<10) SPace = "0";
					SPace += ((int)(Tempdata/100))+":";
				}
			  // Hundredths become seconds: for 666.67 the digits 66 give 39.6, rounded to 40, so
			  // the result is "06:40".
			  int second = (int)Tempdata%100;
			  
			  double Calsecond = (double)(((double)second/(double)100) * 60.0);
			  second = round(Calsecond);
			  
			  
			  if(second<10) SPace += "0"+Integer.toString(second);
			  else SPace += Integer.toString(second);
	      }
		   
      }
      // A zero pace shows as "----".
      if (SPace.equals("0:00") || SPace.equals("00:00"))
      {
    	  SPace ="----";
      }
      return SPace;
    }
	
	/**
	 * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3 and 2.49 gives 2.
	 */
	private static int round(double d){
        double dAbs = Math.abs(d);
        int i = (int) dAbs;
        double result = dAbs - (double) i;
        if(result<0.5){
            return d<0 ? -i : i;            
        }else{
            return d<0 ? -(i+1) : i+1;        
        }
    }
	
}
