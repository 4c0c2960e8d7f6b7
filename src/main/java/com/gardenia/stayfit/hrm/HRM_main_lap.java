/*
 * Shows a workout's laps as a list and its series as a chart, fed by broadcasts from a background
 * recorder. The receiver stores the lap list or the four chart series, choosing the metric or
 * imperial extras from the Setting_User_isMetric preference. It then posts a message to
 * MsgBoxHandler, which rebuilds the list or redraws the chart. Tapping the chart flips the
 * persisted pace/speed choice and forces a full rebuild. The receiver is registered at the end of
 * onCreateView and unregistered in onDestroy.
 */
package com.gardenia.stayfit.hrm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.graphview.HRM_chart;
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.ulity.CustomLapAdapter;
import com.gardenia.stayfit.ulity.XY_chart_dataset;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HRM_main_lap extends Fragment {
	
	private View view;
	private ListView LapLisView;
	private TextView Distance_unit;
	private TextView SpeedPa_unit;
	private TextView SpeedPa_title;
	
	private HRM_chart Chart;
	
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	/**
	 * Miles per kilometre, used for imperial lap distances; 5 km times this factor is 3.10685596,
	 * shown as "3.11".
	 */
	private double KMtoMilemulti = 0.621371192;
	
	private boolean isDispalyPace = true;//若為true顯示單位為pace,否則顯示speed
	
	/**
	 * Latest chart series from the graph broadcast; the receiver replaces each list wholesale and
	 * DataReload hands them to the chart.
	 */
	ArrayList<XY_chart_dataset> SpeedData = new ArrayList<XY_chart_dataset>();
	ArrayList<XY_chart_dataset> PaceData = new ArrayList<XY_chart_dataset>();
	ArrayList<XY_chart_dataset> DistanceData = new ArrayList<XY_chart_dataset>();
	ArrayList<XY_chart_dataset> HRData = new ArrayList<XY_chart_dataset>();
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.hrm_main_lap, null);
		
		// Prefs must be set before InitComp, which reads it; InitComp must find Chart before
		// InitAction attaches its listener.
		Aldi_app=(Aldi_application) getActivity().getApplicationContext();
		Prefs=getActivity().getSharedPreferences(getString(R.string.app_prefs_name), 0);
		
		InitComp();
		InitAction();
		InitValue();
		
		// Registered last so that any lap or graph refresh finds the views already bound.
		BroadcastRegister();
		
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		BroadcastUnRegister();
		super.onDestroy();
	}
	
	private void BroadcastRegister(){
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		else
			getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	
	private void BroadcastUnRegister(){
		// Any exception is swallowed, such as the one thrown when the receiver is not registered
		// or when getActivity() returns null.
		try{
			getActivity().unregisterReceiver(mGattUpdateReceiver);
		}catch (Exception e) {
			
		}
		
	}
	
		
	/**
	 * Starting with an empty list and a counter of 0 means LapRefresh(false) rebuilds only once
	 * the lap count changes.
	 */
	private void InitValue(){
		Display_Lap=new ArrayList<LapData>();
		LapCounter=0;
	}
	

	private void InitComp(){
		LapLisView=(ListView)view.findViewById(R.id.hrm_main_lap_listview);
		Distance_unit=(TextView)view.findViewById(R.id.hrm_main_laplist_distance_unit);
		SpeedPa_unit=(TextView)view.findViewById(R.id.hrm_main_laplist_spdpa_unit);
		SpeedPa_title=(TextView)view.findViewById(R.id.hrm_main_laplist_spdpa);
		Chart=(HRM_chart)view.findViewById(R.id.hrm_main_chart_graph);
		
		//是否使用公制單位,true(預設)=公制,false=英制
		
		Chart.setDisplay_Metric(Prefs.getBoolean("Setting_User_isMetric",true));
		isDispalyPace=Prefs.getBoolean("HRM_main_Display_Pace", true);

		// The four combinations of metric/imperial and pace/speed pick the header title and unit
		// labels; LapRefresh repeats this choice on every rebuild.
		if(Prefs.getBoolean("Setting_User_isMetric",true)){
			Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
			
			if(isDispalyPace){
				SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Pace));
				SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_pkm));
			}else{
				SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Speed));
				SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_kmh));
			}

		}
		else{
			Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
			
			if(isDispalyPace){
				SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Pace));
				SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_pmile));
			}else{
				SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Speed));
				SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_mileh));
			}

		}
		
		Chart.setDisplay_Pace(isDispalyPace);
		
	}
	
	private void InitAction(){
		Chart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//改變pace與speed的顯示資料
				Prefs.edit().putBoolean("HRM_main_Display_Pace",!isDispalyPace).commit();
				
				isDispalyPace=Prefs.getBoolean("HRM_main_Display_Pace", true);
				Chart.setDisplay_Pace(isDispalyPace);
				
				Chart.ReDrawGraph();
				
				// Passing true forces a rebuild even though the lap count is unchanged, so the
				// rows switch between pace and speed values.
				LapRefresh(true);
			}
		});
		
	}
	
	
	/**
	 * Pushes the current four series into the chart with the duration display on, then redraws.
	 */
	private void DataReload(){
		Chart.setDisplay_Duration(true);
		
		Chart.setSpeedDataset(SpeedData);
		Chart.setHRDataset(HRData);
		Chart.setPaceDataset(PaceData);
		Chart.setDistanceDataset(DistanceData);
		
		Chart.ReDrawGraph();
	}
	
	
    // Display data in listview.
	private ArrayList<LapData> Display_Lap=new ArrayList<LapData>();

	private int LapCounter=0;
	
	/**
	 * With 3 laps shown and LapCounter at 3, a call with false does nothing; when a broadcast
	 * delivers 4 laps, the sizes differ and the list is rebuilt.
	 */
	public void LapRefresh(boolean refresh) {
		if (LapCounter!=Display_Lap.size()||refresh) {
			
			isDispalyPace=Prefs.getBoolean("HRM_main_Display_Pace", true);
			
			//若為公制
        	if(Prefs.getBoolean("Setting_User_isMetric",true)){
        		Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
        		
        		if (isDispalyPace) {
        			SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Pace));
    				SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_pkm));
				}else {
					SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Speed));
    				SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_kmh));
				}

        	}else{
        		//若不為公制
        		Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
        		
        		if (isDispalyPace) {
        			SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Pace));
    				SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_pmile));
				}else{
        			SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Speed));
    				SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_mileh));
				}

        	}
			
        	//製作顯示在listview上的資料
        	ArrayList<HashMap<String, Object>> LapList=new ArrayList<HashMap<String,Object>>();  
        	
        	// Recording the size before the loop lets the next unforced call skip the rebuild if
        	// no lap was added.
        	LapCounter=Display_Lap.size();

        	for (LapData oneData: Display_Lap) {
        		HashMap<String, Object> OneLap=new HashMap<String, Object>();
        		
        		//Lap Number 一般顯示為整數,必須先進行型態轉換
        		OneLap.put("LAP_NUMBER",String.valueOf(oneData.getLap()));
        		
        		//是否使用公制單位
        		if(Prefs.getBoolean("Setting_User_isMetric",true)){
        			OneLap.put("LAP_DISTANCE",String.format("%.2f",oneData.getDistance()));
        		}else{
        			// In imperial mode the stored distance is multiplied by KMtoMilemulti before
        			// formatting to two decimals.
        			OneLap.put("LAP_DISTANCE",String.format("%.2f",oneData.getDistance()*KMtoMilemulti));
        		}
        		
        		OneLap.put("LAP_DURATION",oneData.getDuration());
        		OneLap.put("LAP_CALORIES",String.format("%.1f",oneData.getCalories()));
        		// A heart rate of 0 leaves the cell blank rather than showing "0".
        		OneLap.put("LAP_HR",(oneData.getHeartRate()==0)?"":String.valueOf(oneData.getHeartRate()));
        		
        		isDispalyPace=Prefs.getBoolean("HRM_main_Display_Pace", true);
        		
        		if (isDispalyPace) {
        			OneLap.put("LAP_SPDPA",oneData.getPace());
				}else{
        			//單位為公里或英哩/時
        			OneLap.put("LAP_SPDPA",String.format("%.1f",oneData.getSpeed()));
				}
        		
        		
        		LapList.add(OneLap);
			}
        	
        	// A new adapter replaces the old one on each rebuild, rather than updating the
        	// existing one.
        	CustomLapAdapter LapListAdapter=new CustomLapAdapter(getActivity() ,0,LapList);
        	LapLisView.setAdapter(LapListAdapter);
        	// Scrolls so the newest lap, the last row, is visible.
        	LapLisView.setSelection(LapLisView.getCount()-1);  //set selection to bottom

        	
        	
			// Each lap rebuild also redraws the chart with the series last received.
			DataReload();
		}
	}
	
	
	
	@Override
	public void onResume() {
		
		super.onResume();
	}

	

	/********************************  BroadCast events  **********************************/

	private static IntentFilter makeGattUpdateIntentFilter() {
		// The display action is in the filter, but onReceive acts only on the lap and graph
		// actions.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.aldi_project.backgroundrec.display");
		intentFilter.addAction("com.aldi_project.backgroundrec.lap");
		intentFilter.addAction("com.aldi_project.backgroundrec.graph");

		return intentFilter;
	}
	
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			// The whole lap list is replaced from the extra that matches the unit preference, and
			// the list is rebuilt later through the handler.
			if ("com.aldi_project.backgroundrec.lap".equals(action)) {
				
				if(Prefs.getBoolean("Setting_User_isMetric",true)){
					Display_Lap=(ArrayList<LapData>) intent.getSerializableExtra("LAP_DATA");
				}else{
					Display_Lap=(ArrayList<LapData>) intent.getSerializableExtra("LAP_DATA_Imp");
					
				}
				
				// The refresh is deferred to handleMessage instead of running inside onReceive.
				Message message=new Message();
				message.what=0;
				MsgBoxHandler.sendMessage(message);
				
			}else if("com.aldi_project.backgroundrec.graph".equals(action)){
				
				// Imperial mode reads the GRAPH_DATA_Imp bundle, which uses the same inner keys as
				// the metric bundle.
				if(Prefs.getBoolean("Setting_User_isMetric",true)){
					Bundle GraphData=intent.getBundleExtra("GRAPH_DATA");
					
					SpeedData=(ArrayList<XY_chart_dataset>) GraphData.getSerializable("Graph_Spdseries");
					PaceData=(ArrayList<XY_chart_dataset>) GraphData.getSerializable("Graph_Paseries");
					DistanceData=(ArrayList<XY_chart_dataset>) GraphData.getSerializable("Graph_Distance");
					HRData=(ArrayList<XY_chart_dataset>) GraphData.getSerializable("Graph_HRseries");
					

				}else{
					Bundle GraphData=intent.getBundleExtra("GRAPH_DATA_Imp");
					
					SpeedData=(ArrayList<XY_chart_dataset>) GraphData.getSerializable("Graph_Spdseries");
					PaceData=(ArrayList<XY_chart_dataset>) GraphData.getSerializable("Graph_Paseries");
					DistanceData=(ArrayList<XY_chart_dataset>) GraphData.getSerializable("Graph_Distance");
					HRData=(ArrayList<XY_chart_dataset>) GraphData.getSerializable("Graph_HRseries");
				}
				
				
				
				Message message=new Message();
				message.what=1;
				MsgBoxHandler.sendMessage(message);
				
				
			}
		}
		
	
		
	};
	
	/**
	 * Message 0 rebuilds the lap list only if the count changed, and message 1 redraws the chart;
	 * other codes are ignored.
	 */
	Handler MsgBoxHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://display lap data in listview
				LapRefresh(false);
				break;
			case 1://Reload graph view
				DataReload();
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	
	
	
}
