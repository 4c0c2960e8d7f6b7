/*
 * Shows one stored heart-rate workout. onCreateView loads the preferences and the application
 * object, binds the views, sets units and chart toggles, then reads the summary, per-sample points
 * and laps held by the application object. From these it fills the totals, the chart, the
 * heart-rate zone pie and the lap list. Per-sample points become running distance, smoothed speed
 * and pace, and heart rate, thinned to at most 150 chart points. The metric, pace/speed and
 * duration/distance choices live in SharedPreferences and are re-read where used; GenerateLink
 * turns the shown totals into a share link, posts it and hands its code to the host activity.
 */
package com.gardenia.stayfit.hrm;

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
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.hrm.fileformat.MovingAverage;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.gardenia.stayfit.hrm.fileformat.WorkoutData;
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
 * Must be hosted by HRM_history_Fragmentactivity, because GenerateLink casts its activity to that
 * type.
 */
public class HRM_history_data extends Fragment {

	private View view;

	private LinearLayout PieCharLayout;
	
	private HRM_chart Chart;
	private EditText Comment_Box;
	private RelativeLayout Comment_Layout;
	private View Comment_Line;
	private TextView Per_vhigh, Per_high, Per_mod, Per_low, Per_vlow;
	private TextView Val_vhigh, Val_high, Val_mod, Val_low, Val_vlow;
	private HRM_piechart PieChart;
	private SharedPreferences Prefs;
	private TextView Duration_Sel, Distance_Sel;
	private ListView LapLisView;
	/**
	 * Localized activity type name set in LoadData; GenerateLink reads it, so LoadData must have
	 * run first.
	 */
	private String Type_val;

	private TextView Duration_val, Speed_val, Calories_val, Distance_val,
			Pace_val, Heart_val;
	private TextView Speed_unit, Calories_unit, Distance_unit, Pace_unit,
			Heart_unit;
	private TextView List_Distance_Unit, List_SpdPa_Unit, List_Spdpa;
	private TextView ChangeChart;
	private Aldi_application Aldi_app;
	/**
	 * Miles per kilometre; multiplies every km or km/h value shown when the metric setting is off.
	 */
	private double KMtoMilemulti = 0.621371192;
	/**
	 * Cached copy of the HRM_main_Display_Pace preference; the chart-type click handler refreshes
	 * it after writing the preference.
	 */
	private boolean isDispalyPace = true;
	/**
	 * Static, so the last generated link is shared by every instance of this fragment.
	 */
	private static String Gen_URL = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.hrm_history_data, null);
		Aldi_app = (Aldi_application) getActivity()
				.getApplicationContext();
		Prefs = getActivity().getSharedPreferences(
				getString(R.string.app_prefs_name), 0);
		// Views must be bound before InitValue and LoadData use them, and Prefs must be set before
		// InitComp reads it.
		InitComp();
		InitValue();
		LoadData();

		return view;
	}

	/**
	 * Builds a share link from the texts currently shown in the total views, posts it on a
	 * background thread, then asks the host activity to share with the generated photo code.
	 */
	public void GenerateLink(int which, final String TIME) {
		SimpleDateFormat sdf_share = new SimpleDateFormat("HHmmss");
		Calendar share_time = Calendar.getInstance();
		
		// The code joins the stored user code (or "---" when none is stored), the current time as
		// HHmmss and six random hex digits.
		final String PhotoUniquecode = Prefs.getString("Setting_User_Unique_Code", "---")
				+ sdf_share.format(share_time.getTime())
				+ getRandomHexString(6);

		String URL = ServerCommunication.Server("https://www.fitness-share.example/sharing/image.php?photoID=") + PhotoUniquecode;
		
		try {
			// Parameter keys are localized strings, URL-encoded; this first key carries an empty
			// value.
			URL = URL + "&" + URLEncoder.encode(getString(R.string.title_bar_chest_normal), "UTF-8").replace("/", "@").replace(" ", "_")+"=";
			// TIME here is a literal marker, replaced after the try block with the first ten
			// characters of the TIME argument.
			URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8") + "=" + "TIME";
			if (Prefs.getBoolean("Setting_User_isMetric", true)) {
				// Values are the displayed texts appended as they are, with a unit string added to
				// speed, pace and distance; only the type value is encoded.
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_duration),"UTF-8") + "="+ Duration_val.getText().toString();
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_speed),"UTF-8") + "="+ Speed_val.getText().toString()+getString(R.string.Unit_KmH);
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_pace),"UTF-8") + "="+ Pace_val.getText().toString()+getString(R.string.Unit_pKm);
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_cal),"UTF-8") + "="+ Calories_val.getText().toString();
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_distance),"UTF-8") + "="+ Distance_val.getText().toString()+getString(R.string.Unit_Km);
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_hr),"UTF-8") + "="+ Heart_val.getText().toString();
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_type),"UTF-8") + "="+ URLEncoder.encode(Type_val.toString(),"UTF-8");
			} else {
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_duration),"UTF-8") + "="+ Duration_val.getText().toString();
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_speed),"UTF-8") + "="+ Speed_val.getText().toString()+getString(R.string.Unit_MileH);
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_pace),"UTF-8") + "="+ Pace_val.getText().toString()+getString(R.string.Unit_pMileH);
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_cal),"UTF-8") + "="+ Calories_val.getText().toString();
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_distance),"UTF-8") + "="+ Distance_val.getText().toString()+getString(R.string.Unit_Mile);
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_hr),"UTF-8") + "="+ Heart_val.getText().toString();
				URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_type),"UTF-8") + "="+ URLEncoder.encode(Type_val.toString(),"UTF-8");
			}
		} catch (Exception e) {
			
		}
		// TIME must hold at least ten characters, or substring throws.
		Gen_URL = URL.replace("TIME", TIME.substring(0, 10));
		Log.d("DebugMessage", "Check Output Link : " + Gen_URL);
		// The post runs off the main thread because Android rejects network calls on the UI
		// thread. The thread posts the link built by this call, taken before the thread starts.
		final String PostURL = Gen_URL;
		new Thread(new Runnable(){
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpPost httpPost = new HttpPost(PostURL);
					HttpResponse response = httpClient.execute(httpPost);
					if (response.getEntity() != null) {
						response.getEntity().consumeContent();
					}
				} catch (Exception e) {
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
	        }
		}).start();
		((HRM_history_Fragmentactivity) getActivity()).Share(which,PhotoUniquecode);
	}
	
	/**
	 * Returns numchars random lowercase hex digits.
	 */
	private String getRandomHexString(int numchars){
        Random r = new Random();
        StringBuffer sb = new StringBuffer();
        // Integer.toHexString yields one to eight digits per int, so digits are appended until
        // there are enough, then the string is cut to numchars.
        while(sb.length() < numchars){
            sb.append(Integer.toHexString(r.nextInt()));
        }

        return sb.toString().substring(0, numchars);
    }
	
	/**
	 * Binds each view from the inflated layout, reads the pace setting, and wires the chart-type
	 * toggle.
	 */
	private void InitComp() {

		PieCharLayout = (LinearLayout) view
				.findViewById(R.id.hrm_history_piechart_layout);
		
		Chart = (HRM_chart) view
				.findViewById(R.id.hrm_history_chart_graph);

		Duration_val = (TextView) view
				.findViewById(R.id.hrm_history_duration_val);
		Speed_val = (TextView) view.findViewById(R.id.hrm_history_speed_val);
		Calories_val = (TextView) view
				.findViewById(R.id.hrm_history_calories_val);
		Distance_val = (TextView) view
				.findViewById(R.id.hrm_history_distance_val);
		Pace_val = (TextView) view.findViewById(R.id.hrm_history_pace_val);
		Heart_val = (TextView) view.findViewById(R.id.hrm_history_hrm_val);

		Speed_unit = (TextView) view.findViewById(R.id.hrm_history_speed_unit);
		Calories_unit = (TextView) view
				.findViewById(R.id.hrm_history_calories_unit);
		Distance_unit = (TextView) view
				.findViewById(R.id.hrm_history_distance_unit);
		Pace_unit = (TextView) view.findViewById(R.id.hrm_history_pace_unit);
		Heart_unit = (TextView) view.findViewById(R.id.hrm_history_hrm_unit);

		LapLisView = (ListView) view.findViewById(R.id.hrm_main_laplist_hr_listview);
		List_Distance_Unit = (TextView) view.findViewById(R.id.hrm_main_laplist_distance_unit);
		List_SpdPa_Unit = (TextView) view.findViewById(R.id.hrm_main_laplist_spdpa_unit);
		List_Spdpa = (TextView) view.findViewById(R.id.hrm_main_laplist_spdpa);
		
		Per_vhigh = (TextView) view
				.findViewById(R.id.hrm_history_piechart_vhigh_per);
		Per_high = (TextView) view
				.findViewById(R.id.hrm_history_piechart_high_per);
		Per_mod = (TextView) view
				.findViewById(R.id.hrm_history_piechart_mod_per);
		Per_low = (TextView) view
				.findViewById(R.id.hrm_history_piechart_low_per);
		Per_vlow = (TextView) view
				.findViewById(R.id.hrm_history_piechart_vlow_per);
		
		Val_vhigh = (TextView) view
				.findViewById(R.id.hrm_history_piechart_vhigh_val);
		Val_high = (TextView) view
				.findViewById(R.id.hrm_history_piechart_high_val);
		Val_mod = (TextView) view
				.findViewById(R.id.hrm_history_piechart_mod_val);
		Val_low = (TextView) view
				.findViewById(R.id.hrm_history_piechart_low_val);
		Val_vlow = (TextView) view
				.findViewById(R.id.hrm_history_piechart_vlow_val);
		
		PieChart = (HRM_piechart) view
				.findViewById(R.id.hrm_history_piechart);
		
		Distance_Sel = (TextView) view.findViewById(R.id.hrm_history_chart_distance_sel);
		Duration_Sel = (TextView) view.findViewById(R.id.hrm_history_chart_duration_sel);
		
		isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace",true);
		Comment_Line = view.findViewById(R.id.hrm_history_comment_Line);
		Comment_Layout = (RelativeLayout) view.findViewById(R.id.hrm_history_comment_Layout);
		Comment_Box = (EditText) view.findViewById(R.id.hrm_history_comment_comment);
		
		ChangeChart = (TextView) view.findViewById(R.id.hrm_history_chart_type);
		
		ChangeChart.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the read below sees the flipped value; the chart
				// and the lap list are then redrawn in the new mode.
				Prefs.edit().putBoolean("HRM_main_Display_Pace", !isDispalyPace).commit();
				isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace",true);
				Chart.setDisplay_Pace(isDispalyPace);
				Chart.ReDrawGraph();
				LapRefresh();
			}
		});
	}

	/**
	 * Sets unit labels and the chart's metric mode from the metric setting, styles the
	 * duration/distance toggle from the stored choice, and wires both toggle buttons.
	 */
	private void InitValue() {

		if (Prefs.getBoolean("Setting_User_isMetric", true)) {
			Speed_unit.setText(getString(R.string.Unit_KmH));
			Distance_unit.setText(getString(R.string.Unit_Km));
			Pace_unit.setText(getString(R.string.Unit_pKm));
			Chart.setDisplay_Metric(true);
		} else {
			Speed_unit.setText(getString(R.string.Unit_MileH));
			Distance_unit.setText(getString(R.string.Unit_Mile));
			Pace_unit.setText(getString(R.string.Unit_pMileH));
			Chart.setDisplay_Metric(false);
		}

		// The selected toggle gets the on background and white text, the other the off background
		// and amber text.
		if(Prefs.getBoolean("Setting_User_History_Graph_Duration", true)){
			Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
			Duration_Sel.setTextColor(Color.rgb(255, 255, 255));
			Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
			Distance_Sel.setTextColor(Color.rgb(250, 178, 40));
		} else {
			Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
			Distance_Sel.setTextColor(Color.rgb(255, 255, 255));
			Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
			Duration_Sel.setTextColor(Color.rgb(250, 178, 40));
		}
		
		Distance_Sel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Distance_Sel.setTextColor(Color.rgb(255, 255, 255));
				Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Duration_Sel.setTextColor(Color.rgb(250, 178, 40));
				// The choice is stored first and then read back into the chart, so the chart and
				// the preference agree.
				Prefs.edit().putBoolean(
						"Setting_User_History_Graph_Duration", false).commit();
				Chart.setDisplay_Duration(Prefs.getBoolean(
						"Setting_User_History_Graph_Duration", true));
				Chart.ReDrawGraph();
			}
		});
		
		Duration_Sel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Duration_Sel.setTextColor(Color.rgb(255, 255, 255));
				Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Distance_Sel.setTextColor(Color.rgb(250, 178, 40));
				Prefs.edit().putBoolean(
						"Setting_User_History_Graph_Duration", true).commit();
				Chart.setDisplay_Duration(Prefs.getBoolean(
						"Setting_User_History_Graph_Duration", true));
				Chart.ReDrawGraph();
			}
		});
	
	}

	/**
	 * Reads the summary, per-sample points and laps from the application object, fills the totals
	 * and comment, builds the chart series and zone counts in one pass over the samples, then
	 * thins the series and fills the chart and pie.
	 */
	private void LoadData() {
		SummaryData SummaryData = Aldi_app.Chest_getHistory_Summary();
		ArrayList<WorkoutData> SecondData = Aldi_app.Chest_getHistory_Pt();
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm:ss");
		
		String[] typelist = getResources().getStringArray(
				R.array.activity_type);
		// The summary's type is an index into the activity_type array.
		Type_val = typelist[SummaryData.getType()];
		
		// Duration seconds are added to a fixed midnight base and formatted as H:mm:ss, e.g. 3725
		// s gives 1:02:05.
		Calendar DurationTime = Calendar.getInstance();
		DurationTime.set(2011, 1, 1, 0, 0, 0);
		DurationTime.add(Calendar.SECOND, SummaryData.getDuration());
		Duration_val.setText(sdf.format(DurationTime.getTime()));

		// Distance over duration in seconds times 3600 gives per-hour speed, e.g. 5 km in 1800 s
		// gives 10.0 km/h.
		double Speed = SummaryData.getDistance()/ SummaryData.getDuration()* 3600;
		Speed_val.setText(String.format("%.1f",Prefs.getBoolean("Setting_User_isMetric", true) ? Speed
		: Speed * KMtoMilemulti));
		Calories_val.setText(SummaryData.getCalories());

		Distance_val.setText(String.format("%.2f",
				Prefs.getBoolean("Setting_User_isMetric", true) ? SummaryData
						.getDistance() : SummaryData.getDistance()
						* KMtoMilemulti));

		// SpeedToPace pads minutes to two digits; a leading zero is dropped here, e.g. 10 km/h
		// gives 06:00, shown as 6:00.
		Pace_val.setText(SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? Speed
				: Speed * KMtoMilemulti).startsWith("0") ? SpeedToPace(Prefs
				.getBoolean("Setting_User_isMetric", true) ? Speed : Speed
				* KMtoMilemulti).substring(1)
				: SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? Speed
						: Speed * KMtoMilemulti));
		if(SummaryData.getComment().equals("")){
			Comment_Line.setVisibility(View.GONE);
			Comment_Layout.setVisibility(View.GONE);
			Comment_Box.setText("");
			Comment_Box.setEnabled(false);		
		} else {
			Comment_Line.setVisibility(View.VISIBLE);
			Comment_Layout.setVisibility(View.VISIBLE);
			// Stored comments mark line breaks with #@!, turned back into newlines here; the box
			// stays disabled, so it is read-only.
			Comment_Box.setText(SummaryData.getComment().replace("#@!", "\n"));
			Comment_Box.setEnabled(false);
		}
		
		int HRcounter = 0, HRtotal = 0;
		int HR_max = 0;

		// Zone thresholds from the summary, checked from highest to lowest in the loop below.
		int HR_Vhigh_index = SummaryData.getHR_Vhigh(), HR_High_index = SummaryData
				.getHR_High(), HR_Low_index = SummaryData.getHR_Low(), HR_Vlow_index = SummaryData
				.getHR_Vlow();
		int HR_Vhigh = 0, HR_High = 0, HR_Mod = 0, HR_Low = 0, HR_Vlow = 0;

		double Lat_old = 0, Lon_old = 0, ProDistance;
		int Distance = 0;
		int i;
		// Speed and pace each feed their own MovingAverage built with 12, so chart values are
		// smoothed before use.
		MovingAverage Spd_MA = new MovingAverage(12);
		MovingAverage Pace_MA = new MovingAverage(12);

		ArrayList<XY_chart_dataset> SpeedData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> PaceData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> DistanceData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> HRData = new ArrayList<XY_chart_dataset>();
		double Lat_new, Lon_new;
		Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
		Chart.setDisplay_Pace(Prefs.getBoolean("HRM_main_Display_Pace", true));
		// One pass per sample builds the four chart series and gathers heart-rate count, total,
		// maximum and zone counts.
		for (i = 0; i < SecondData.size(); i++) {
			Lat_new = SecondData.get(i).getLatitude();
			Lon_new = SecondData.get(i).getLongitude();

			ProDistance = 0;
			// A sample with no previous fix (both coordinates zero) adds no distance, and neither
			// does any single step longer than 1 km.
			if (!(Lat_old == 0 && Lon_old == 0)) {
				ProDistance = LatLonToDistKM(Lat_old, Lon_old, Lat_new, Lon_new);
				if (ProDistance > 1) {
					ProDistance = 0;
				}
			}
			Lat_old = Lat_new;
			Lon_old = Lon_new;

			// Distance is kept in whole metres; each step's km value is truncated to metres before
			// adding.
			Distance = Distance + (int) (ProDistance * 1000);

			// On the last sample, a track total below the summary distance is raised to it, e.g.
			// 4800 m against 5.0 km becomes 5000.
			if (i == SecondData.size() - 1) {
				if (Distance < SummaryData.getDistance() * 1000.0) {
					Distance = (int) (SummaryData.getDistance() * 1000.0);
				}
			}
			XY_chart_dataset speed_onedata, pace_onedata, distance_onedata;
			if (Prefs.getBoolean("Setting_User_isMetric", true)) {
				distance_onedata = new XY_chart_dataset(SecondData.get(i)
						.getIndex(), Distance);
				// Speed is stored times ten as an int so one decimal survives, e.g. a smoothed
				// 9.87 becomes 98.
				speed_onedata = new XY_chart_dataset(SecondData.get(i)
						.getIndex(), (int) Spd_MA.add(SecondData.get(i)
						.getSpeed() *10 ));
				pace_onedata = new XY_chart_dataset(SecondData.get(i)
						.getIndex(), SpeedToPaceSecond(Pace_MA
						.add(SecondData.get(i).getSpeed())));
			} else {
				distance_onedata = new XY_chart_dataset(SecondData.get(i)
						.getIndex(), (int) (Distance * KMtoMilemulti));
				speed_onedata = new XY_chart_dataset(SecondData.get(i)
						.getIndex(), (int) Spd_MA.add(SecondData.get(i)
						.getSpeed() * 10 * KMtoMilemulti));
				pace_onedata = new XY_chart_dataset(SecondData.get(i)
						.getIndex(), SpeedToPaceSecond(Pace_MA
						.add(SecondData.get(i).getSpeed() * KMtoMilemulti)));
			}

			XY_chart_dataset hr_onedata = new XY_chart_dataset(SecondData.get(
					i).getIndex(), SecondData.get(i).getHeartRate());

			SpeedData.add(speed_onedata);
			HRData.add(hr_onedata);
			PaceData.add(pace_onedata);
			DistanceData.add(distance_onedata);

			// Samples with zero heart rate are left out of the average, maximum and zones.
			if (SecondData.get(i).getHeartRate() != 0) {
				HRcounter++;
				HRtotal = HRtotal + SecondData.get(i).getHeartRate();
				if (SecondData.get(i).getHeartRate() > HR_max) {
					HR_max = SecondData.get(i).getHeartRate();
				}

				// Each nonzero sample lands in exactly one zone, e.g. with thresholds 170, 150,
				// 120, 100, a rate of 160 is High, 130 is Mod and 95 is Vlow.
				if (SecondData.get(i).getHeartRate() >= HR_Vhigh_index) {
					HR_Vhigh = HR_Vhigh + 1;
				} else if (SecondData.get(i).getHeartRate() >= HR_High_index) {
					HR_High = HR_High + 1;
				} else if (SecondData.get(i).getHeartRate() >= HR_Low_index) {
					HR_Mod = HR_Mod + 1;
				} else if (SecondData.get(i).getHeartRate() >= HR_Vlow_index) {
					HR_Low = HR_Low + 1;
				} else {
					HR_Vlow = HR_Vlow + 1;
				}
			}
		}

		// The summary's heart rate is preferred; otherwise the integer mean of nonzero samples, or
		// blank when none exist.
		if (SummaryData.getHeartRate() != 0) {
			Heart_val.setText(String.valueOf(SummaryData.getHeartRate()));
		} else {
			Heart_val.setText(HRcounter == 0 ? "" : ""
					+ (int) (HRtotal / HRcounter));
		}

		LapRefresh();

		ArrayList<XY_chart_dataset> D_SpeedData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> D_PaceData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> D_DistanceData = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> D_HRData = new ArrayList<XY_chart_dataset>();

		// Every Ptsep-th sample is kept, giving at most 150 points, e.g. 3600 samples give a step
		// of 25 and 144 points, while 100 samples keep all.
		int MaxPoint = 150;
		int Ptsep = (int) (SpeedData.size() / MaxPoint) + 1;

		for (i = 0; i < SpeedData.size(); i += 1 * Ptsep) {
			D_SpeedData.add(SpeedData.get(i));
			D_PaceData.add(PaceData.get(i));
			D_DistanceData.add(DistanceData.get(i));
			D_HRData.add(HRData.get(i));
		}

		Chart.setSpeedDataset(D_SpeedData);
		Chart.setHRDataset(D_HRData);
		Chart.setPaceDataset(D_PaceData);
		Chart.setDistanceDataset(D_DistanceData);
		Chart.ReDrawGraph();

		// With no nonzero heart-rate sample, the pie is hidden and never filled.
		if (HRcounter == 0) {
			PieCharLayout.setVisibility(View.GONE);
		} else {
			PieCharLayout.setVisibility(View.VISIBLE);
			int HR_avg = (int) (HRtotal / HRcounter);
			PieChartRefresh(HR_Vhigh, HR_High, HR_Mod, HR_Low, HR_Vlow,
					HR_max, HR_avg);
		}
	}

	/**
	 * Fills the zone percentages, zone times and pie sectors from the five zone counts, and passes
	 * the average and maximum rates to the pie.
	 */
	public void PieChartRefresh(int vhigh, int high, int mod, int low,
			int vlow, int max, int avg) {

		// LoadData calls this only when at least one nonzero sample exists, and each lands in one
		// zone, so TotalTime is above zero there.
		int TotalTime = vhigh + high + mod + low + vlow;
		Per_vhigh.setText(String.format("%.1f",
				Math.abs(vhigh * 100f / TotalTime))
				+ "%");
		Per_high.setText(String.format("%.1f",
				Math.abs(high * 100f / TotalTime))
				+ "%");
		Per_mod.setText(String
				.format("%.1f", Math.abs(mod * 100f / TotalTime)) + "%");
		Per_low.setText(String
				.format("%.1f", Math.abs(low * 100f / TotalTime)) + "%");
		// Vlow is shown as the remainder of 100, so the five shown percentages add up to 100.
		Per_vlow.setText(String.format(
				"%.1f",
				Math.abs(100.0f - vhigh * 100.0f / TotalTime - high * 100.0f
						/ TotalTime - mod * 100.0f / TotalTime - low * 100.0f
						/ TotalTime))
				+ "%");

		Log.d("Aldi_Debug", "5 dividison : " + vhigh + " " + high + " " + mod
				+ " " + low + " " + vlow);
		// Each count is shown as H:MM:SS, e.g. 3725 gives 1:02:05.
		String vhigh_String = (vhigh / 3600) + ":"
				+ (vhigh % 3600 >= 600 ? "" : "0") + (vhigh % 3600 / 60) + ":"
				+ (vhigh % 60 > 9 ? "" : "0") + (vhigh % 60);
		String high_String = (high / 3600) + ":"
				+ (high % 3600 >= 600 ? "" : "0") + (high % 3600 / 60) + ":"
				+ (high % 60 > 9 ? "" : "0") + (high % 60);
		String mod_String = (mod / 3600) + ":" + (mod % 3600 >= 600 ? "" : "0")
				+ (mod % 3600 / 60) + ":" + (mod % 60 > 9 ? "" : "0")
				+ (mod % 60);
		String low_String = (low / 3600) + ":" + (low % 3600 >= 600 ? "" : "0")
				+ (low % 3600 / 60) + ":" + (low % 60 > 9 ? "" : "0")
				+ (low % 60);
		String vlow_String = (vlow / 3600) + ":"
				+ (vlow % 3600 >= 600 ? "" : "0") + (vlow % 3600 / 60) + ":"
				+ (vlow % 60 > 9 ? "" : "0") + (vlow % 60);

		Val_vhigh.setText(vhigh_String);
		Val_high.setText(high_String);
		Val_mod.setText(mod_String);
		Val_low.setText(low_String);
		Val_vlow.setText(vlow_String);

		// Sectors get per-mille shares with integer division, e.g. 1 of 3 gives 333.
		PieChart.SetDegreeOfSector(vhigh * 1000 / TotalTime, high * 1000
				/ TotalTime, mod * 1000 / TotalTime, low * 1000 / TotalTime,
				vlow * 1000 / TotalTime);
		PieChart.SetHeartRate(avg, max);
	}

	/**
	 * Sets the lap list headers for the metric and pace settings, then rebuilds the list from the
	 * application's laps; called from LoadData and after the chart-type toggle.
	 */
	public void LapRefresh() {
		boolean isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace",true);
		if (Prefs.getBoolean("Setting_User_isMetric", true)) {

			List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
			if (isDispalyPace) {
				List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Pace));
				List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_pkm));
			} else {
				List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Speed));
				List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_kmh));
			}
		} else {
			List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
				if (isDispalyPace) {
				List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Pace));
				List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_pmile));
			} else {
				List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Speed));
				List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_mileh));
			}
		}

		// Each row is a map keyed by the LAP_ names, one per lap, in the order the laps are
		// returned.
		ArrayList<HashMap<String, Object>> LapList = new ArrayList<HashMap<String, Object>>();
		ArrayList<LapData> Display_Lap = Aldi_app.Chest_getHistory_Lap();
		for (LapData oneData : Display_Lap) {
			HashMap<String, Object> OneLap = new HashMap<String, Object>();
			OneLap.put("LAP_NUMBER", String.valueOf(oneData.getLap()));

			if (Prefs.getBoolean("Setting_User_isMetric", true)) {
				OneLap.put("LAP_DISTANCE",
						String.format("%.2f", oneData.getDistance()));
				if (isDispalyPace) {
					// Metric pace uses the lap's stored pace text, while mile pace is recomputed
					// from the lap speed.
					OneLap.put("LAP_SPDPA",oneData.getPace());
				} else {
					OneLap.put("LAP_SPDPA",String.format("%.1f", oneData.getSpeed()));
				}
			} else {
				OneLap.put("LAP_DISTANCE",
						String.format("%.2f", oneData.getDistance() * KMtoMilemulti));
				if (isDispalyPace) {
					OneLap.put("LAP_SPDPA",SpeedToPace(oneData.getSpeed()* KMtoMilemulti));
				} else {
					OneLap.put("LAP_SPDPA",String.format("%.1f", oneData.getSpeed()* KMtoMilemulti));
				}
			}
			OneLap.put("LAP_DURATION", oneData.getDuration());
			OneLap.put("LAP_CALORIES",String.format("%.1f", oneData.getCalories()));
			OneLap.put("LAP_HR",oneData.getHeartRate() == 0 ? "" : String.valueOf(oneData.getHeartRate()));
			isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace",true);
			LapList.add(OneLap);
		}
		CustomLapAdapter LapListAdapter = new CustomLapAdapter(
				getActivity(), 0, LapList);
		LapLisView.setAdapter(LapListAdapter);
		ListUtility.setListViewHeightBasedOnChildren(LapLisView);
	}
	
	/**
	 * Great-circle distance in km by the haversine formula, using a radius of 6373 km.
	 */
	private double LatLonToDistKM(double lat1, double lng1, double lat2,
			double lng2) {
		double earthRadius = 6373; // earth's radius in km
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double sindLat = Math.sin(dLat / 2);
		double sindLng = Math.sin(dLng / 2);
		double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
				* Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double dist = earthRadius * c;
		return dist;
	}

	/**
	 * Returns seconds per distance unit for a per-hour speed, e.g. 10 gives 360; non-positive
	 * speed gives 0.
	 */
	private static int SpeedToPaceSecond(double speed) {
		double Tempdata;
		int result = 0;
		if (speed > 0) {
			Tempdata = (1 / (speed / 60)) * 60.0;
			result = (int) Tempdata;
		}
		// Slow speeds are capped at 1200 s, so they don't stretch the pace chart.
		if (result > 1200) {
			result = 1200;
		}

		return result;
	}

	/**
	 * Formats a per-hour speed as MM:SS pace per distance unit; zero speed yields "----" and
	 * speeds under 0.6 yield 99:59.
	 */
	private static String SpeedToPace(double speed) {
		String SPace = "";
		double Tempdata;
		int second;
		// Tempdata is minutes per unit times 100; it is computed before the zero check, and
		// dividing by zero on doubles gives Infinity rather than an exception, unused when speed
		// is 0.
		Tempdata = (1 / (speed / 60)) * 100;

		if (speed == 0) {
			SPace = "00:00";
		} else if (speed < 0.6) {
			SPace = "99:59";
		} else {
			if ((Tempdata / 100) == 0) {
				SPace = "00:";
			} else {
				if ((Tempdata / 100) < 10) {
					SPace = "0";
				}
				SPace = SPace + (int) ((Tempdata / 100)) + ":";
			}
			// The two lowest digits of Tempdata are hundredths of a minute, turned into seconds,
			// e.g. 750 gives 50 and then 30 s, so a speed of 8 gives 07:30.
			second = (int) Tempdata % 100;
			double Calsecond = (double) second / 100 * 60;
			second = round(Calsecond);
			if (second < 10) {
				SPace = SPace + "0" + Integer.toString(second);
			} else {
				SPace = SPace + Integer.toString(second);
			}
		}
		if (SPace.equals("0:00") || SPace.equals("00:00")) {
			SPace = "----";
		}
		return SPace;
	}

	/**
	 * Rounds half away from zero, e.g. 2.5 gives 3, -2.5 gives -3 and 2.4 gives 2.
	 */
	private static int round(double d) {
		double dAbs = Math.abs(d);
		int i = (int) dAbs;
		double result = dAbs - i;
		if (result < 0.5) {
			i = d < 0 ? -i : i;
		} else {
			i = d < 0 ? -(i + 1) : i + 1;
		}
		return i;
	}
	
}
