/*
 * Shows a live workout map with the recorded route, elapsed duration, distance and heart rate, all
 * fed by three broadcast actions. One receiver turns each broadcast into a Handler message. The
 * route action rebuilds the shared route list, the display action replaces the one-second data
 * snapshot, and the heart-rate action carries its value in the message bundle. The Handler then
 * redraws the polyline and markers, refreshes the duration and distance text, or sets the
 * heart-rate text. Buttons switch the map type, which also flips the overlay text between black
 * and white and picks the matching lock icon, while the lock icon toggles map panning.
 */
package com.gardenia.stayfit.hrm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.hrm.fileformat.BroadcastData;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class HRM_main_map extends Fragment {

	private View view;
	private TextView map_stand;
	private TextView map_hybird;
	private TextView map_satellite;
	private TextView Duration_val;
	private TextView Distance_val;
	private TextView Distance_unit;
	private TextView HR_val;
	private GoogleMap gmap;

	private TextView Heart_Rate_Title;
	private TextView Heart_Rate_Unit_Title;
	private TextView Duration_Title;
	private TextView Distance_Title;
	private ImageView MapLock;

	/**
	 * Position of the first route point, used for the one-time camera move and marker.
	 */
	private LatLng myLocation;
	/**
	 * Becomes true after the first route message has centred the camera on the start point, so
	 * that step runs once per fragment instance.
	 */
	private boolean MoveToStart = false;
	/**
	 * When true, scroll gestures are off so the map cannot be panned; it is flipped by tapping the
	 * lock icon.
	 */
	private boolean Map_lock = true;

	private boolean isDispalyPace = true;
	/**
	 * True while the hybrid or satellite map type is shown; it selects the white lock icons and is
	 * set by the map-type buttons.
	 */
	private boolean MapShowWhite = false;


	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;


	
	/**
	 * Replaced as a whole by each route broadcast, so it holds the full route last sent, with the
	 * start point at index 0.
	 */
	private CopyOnWriteArrayList<LatLng> MapRoute = new CopyOnWriteArrayList<LatLng>();

	/**
	 * Zeroed placeholder shown until the first display broadcast arrives; InitValue resets it to
	 * the same values.
	 */
	private BroadcastData SecondData = new BroadcastData(0, "00:00:00", "0.00", "0", "0:00", "0:00", "0", "0", "0", "0", "0", "0","0:00:00");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Without a container the fragment builds no view and skips all setup, including receiver
		// registration.
		if (container == null) 
		{
			return null;
		}

		view = (LinearLayout) inflater.inflate(R.layout.hrm_main_map,container, false);

		Aldi_app = (Aldi_application) getActivity().getApplicationContext();
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), 0);

		MapShowWhite = false;

		// InitComp must run first because the click listeners, the lock state and the handler all
		// use the views and map it looks up. Registering last means no broadcast reaches the
		// handler before those exist.
		InitComp();
		InitAction();
		InitValue();
		BroadcastRegister();



		return view;
	}


	@Override
	public void onDestroy() {
		// BroadcastUnRegister tolerates the case where onCreateView returned early and nothing was
		// registered.
		BroadcastUnRegister();
		super.onDestroy();
	}


	// 各種Broadcast
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		// Handles the three actions from makeGattUpdateIntentFilter and only decodes extras; every
		// view or map change is posted to MsgBoxHandler as a message whose what code selects the
		// update.
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("com.aldi_project.backgroundrec.map".equals(action))
			{
				// The route arrives as two parallel serializable lists, latitudes and longitudes,
				// inside the ROUTE_DATA bundle. A missing bundle, a failed read or a value that is
				// not an ArrayList drops the broadcast and leaves the current route unchanged.
				Bundle Mapbundle = intent.getBundleExtra("ROUTE_DATA");
				if (Mapbundle == null) {
					return;
				}
				Object LatObj;
				Object LonObj;
				try {
					LatObj = Mapbundle.getSerializable("Map_Latitude");
					LonObj = Mapbundle.getSerializable("Map_Longitude");
				} catch (RuntimeException e) {
					return;
				}
				if (!(LatObj instanceof ArrayList) || !(LonObj instanceof ArrayList)) {
					return;
				}
				ArrayList<?> MapLat = (ArrayList<?>) LatObj;
				ArrayList<?> MapLon = (ArrayList<?>) LonObj;
				MapRoute = new CopyOnWriteArrayList<LatLng>();

				// Points are paired by index and the shorter list sets the length, so 5 latitudes
				// and 4 longitudes give 4 points. An entry that is not a Number on either side
				// skips only that index.
				int count = Math.min(MapLat.size(), MapLon.size());
				for (int i = 0; i < count; i++) {

					Object Lat = MapLat.get(i);
					Object Lon = MapLon.get(i);
					if (!(Lat instanceof Number) || !(Lon instanceof Number)) {
						continue;
					}
					LatLng Location = new LatLng(((Number) Lat).doubleValue(), ((Number) Lon).doubleValue());
					MapRoute.add(Location);

				}

				// what 0 asks the handler to redraw the route from MapRoute.
				Message message = new Message();
				message.what = 0;
				MsgBoxHandler.sendMessage(message);
			}
			else if ("com.aldi_project.backgroundrec.display".equals(action))
			{
				Object Data;
				try {
					// The metric preference decides whether the metric or the imperial snapshot is
					// read, matching the unit label that DataRefresh sets.
					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						Data = intent.getSerializableExtra("ONE_SECOND_DATA");
					}
					else
					{
						Data = intent.getSerializableExtra("ONE_SECOND_DATA_Imp");
					}
				} catch (RuntimeException e) {
					return;
				}
				if (!(Data instanceof BroadcastData)) {
					return;
				}
				// what 1 then makes the handler show the new snapshot through DataRefresh.
				SecondData = (BroadcastData) Data;

				Message message = new Message();
				message.what = 1;
				MsgBoxHandler.sendMessage(message);
			}
			else if ("HRM_Immediate_Data_Current".equals(action)) {

				// The heart-rate string is forwarded unparsed in the message bundle and shown by
				// case 2.
				final String Val = intent.getStringExtra("Broadcast_Sending");

				Message message = new Message();
				message.what = 2;
				Bundle msg = new Bundle();
				msg.putString("HRM_Value", Val);
				message.setData(msg);

				MsgBoxHandler.sendMessage(message);

			}


		}
	};

	// 更新Handler
	Handler MsgBoxHandler = new Handler() {
		// Each what code maps to one update: 0 redraws the route, 1 refreshes duration and
		// distance, and 2 sets the heart-rate text.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: // 更新地圖Polyline
					try {
						// On the first route message the camera jumps to the first point at zoom
						// 17 and places a location marker. The built-in my-location layer is then
						// turned off, so only the route markers show position.
						if (!MoveToStart) {
							
							if (MapRoute.size() == 0)
							{
								gmap.clear();
							}
							myLocation = new LatLng(MapRoute.get(0).latitude, MapRoute.get(0).longitude);
							gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 17.0F));
							gmap.addMarker(new MarkerOptions().position(myLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
							Log.d("DebugMessage", "Fake MyLocation");
							MoveToStart = true;
							gmap.setMyLocationEnabled(false);
						} else {

							gmap.setMyLocationEnabled(false);
						}

						// A one-point route animates to that point at zoom 18. After that, the
						// camera recentres on the newest point only when the size is a multiple of
						// 5 above 5, so 10, 15 and 20 points move it but 5 or 12 do not.
						if(MapRoute.size()>0){
							if(MapRoute.size()==1){
								gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(MapRoute.get(0), 18F));
							}else if(MapRoute.size()>5 && MapRoute.size()%5==0){
								gmap.moveCamera(CameraUpdateFactory.newLatLng(MapRoute.get(MapRoute.size()-1)));
							}

							// The map is cleared and redrawn from the full list each time, since
							// MapRoute always holds the whole route rather than only the new
							// points.
							gmap.clear();
							gmap.addPolyline(new PolylineOptions().addAll(MapRoute).color(0xffe10f0f) .width(8));
							gmap.addMarker(new MarkerOptions().position(MapRoute.get(0)).title(getString(R.string.Chest_map_Start_Point)));

							// The current-position icon sits at the last point, shifted 0.00003
							// degrees of latitude south, which is roughly 3 metres.
							gmap.addMarker(
									new MarkerOptions().position(new LatLng(MapRoute.get(MapRoute.size()-1).latitude-0.00003, MapRoute.get(MapRoute.size()-1).longitude))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
						}
						break;

					} catch (Exception e) {
						e.printStackTrace();
					}
					// 發生例外時改為顯示一秒資料



				case 1: //顯示一秒資料
					DataRefresh();
					break;

				case 2: //顯示心跳Immediate 資料
					String Val = msg.getData().getString("HRM_Value");
					HR_val.setText(Val);
					break;
			}
			super.handleMessage(msg);
		}
	};


	/*
	 * 表示註冊Receiver
	 */
	private void BroadcastRegister() {

		// API level 33 introduced the export flag for runtime receivers; RECEIVER_NOT_EXPORTED
		// accepts these actions only from the app itself, while older versions use the
		// two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		else
			getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

	}
	/*
	 * 表示解註冊Receiver
	 */
	private void BroadcastUnRegister() {
		// unregisterReceiver throws when the receiver was never registered, as after an early
		// return from onCreateView. The exception is swallowed so onDestroy still reaches super.
		try {
			getActivity().unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e) {
		}

	}

	/*
	 * 表示取得apk元件
	 */
	private void InitComp() {
		// The map comes from the child SupportMapFragment in the inflated layout; every later gmap
		// call depends on this lookup.
		gmap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.hrm_main_map_map)).getMap();
		map_stand = (TextView) view.findViewById(R.id.hrm_main_map_standard);
		map_hybird = (TextView) view.findViewById(R.id.hrm_main_map_hybird);
		map_satellite = (TextView) view.findViewById(R.id.hrm_main_map_satellite);


		map_hybird.setPadding(20, 0, 20, 0);
		map_stand.setPadding(20, 0, 20, 0);
		map_satellite.setPadding(20, 0, 20, 0);
		Duration_val = (TextView) view.findViewById(R.id.hrm_main_map_data_duration);
		HR_val = (TextView) view.findViewById(R.id.hrm_main_map_data_hr);
		Distance_val = (TextView) view.findViewById(R.id.hrm_main_map_data_distance);
		Distance_unit = (TextView) view.findViewById(R.id.hrm_main_map_data_distance_unit);

		Heart_Rate_Title = (TextView) view.findViewById(R.id.hrm_main_map_title_distance);
		Heart_Rate_Unit_Title = (TextView) view.findViewById(R.id.hrm_main_map_data_hr_unit);
		Duration_Title = (TextView) view.findViewById(R.id.hrm_main_map_data_duration_title);
		Distance_Title = (TextView) view.findViewById(R.id.hrm_main_map_data_distance_unit);

		MapLock = (ImageView) view.findViewById(R.id.hrm_main_map_lock);

		// The map starts locked, with scrolling off and the lock icon shown.
		Map_lock = true;
		SetMapLock(Map_lock);

		// The my-location layer stays on only until the first route message, when the handler
		// disables it.
		gmap.setMyLocationEnabled(true);
		gmap.getUiSettings().setZoomControlsEnabled(false);
		gmap.getUiSettings().setMyLocationButtonEnabled(false);
		gmap.getUiSettings().setRotateGesturesEnabled(false);

		isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);

		// The distance label joins the distance title and the km or mile unit string according to
		// the metric preference; DataRefresh repeats this on every update.
		if (Prefs.getBoolean("Setting_User_isMetric", true)) {
			Distance_unit.setText(getString(R.string.Chest_main_title_Distance) + " "+ getString(R.string.Chest_main_Lap_Unit_km));
		} else {
			Distance_unit.setText(getString(R.string.Chest_main_title_Distance) + " "+ getString(R.string.Chest_main_Lap_Unit_mile));
		}

	}

	/**
	 * Called by the handler for each one-second snapshot. It rereads the preferences each time so
	 * a unit change shows on the next update, then copies duration and distance from SecondData.
	 * Any exception is swallowed, leaving the previous text in place.
	 */
	public void DataRefresh() {

		try {

			isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);

			if (Prefs.getBoolean("Setting_User_isMetric", true)) {
				Distance_unit.setText(getString(R.string.Chest_main_title_Distance) + " "+ getString(R.string.Chest_main_Lap_Unit_km));
			} else {
				Distance_unit.setText(getString(R.string.Chest_main_title_Distance) + " "+ getString(R.string.Chest_main_Lap_Unit_mile));
			}

			Duration_val.setText(SecondData.getDuration());
			Distance_val.setText(SecondData.getDistance());


		}
		catch (Exception e){



		}


	}

	/**
	 * The locked state disables scroll gestures. The icon follows both the lock state and
	 * MapShowWhite: white icons for hybrid and satellite, plain ones for the standard map.
	 */
	private void SetMapLock(boolean sel) {
		try {
			if (sel) {
				if (MapShowWhite) {
					MapLock.setBackgroundResource(R.drawable.map_lock_white);
				} else {
					MapLock.setBackgroundResource(R.drawable.map_lock);
				}
				gmap.getUiSettings().setScrollGesturesEnabled(false);
			} else {
				if (MapShowWhite) {
					MapLock.setBackgroundResource(R.drawable.map_unlock_white);
				} else {
					MapLock.setBackgroundResource(R.drawable.map_unlock);
				}
				gmap.getUiSettings().setScrollGesturesEnabled(true);
			}

		}
		catch (Exception e) {
		}
	}


	/*
	 * 表示設定元件Action
	 */
	private void InitAction() {
		// Each tap flips the lock and applies it at once.
		MapLock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Map_lock = !Map_lock;
				SetMapLock(Map_lock);
			}
		});
		map_stand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected button gets the on background and white text; the other two get the
				// off background and orange text.
				map_stand.setBackgroundResource(R.drawable.cs_map_switch_on);
				map_stand.setTextColor(Color.rgb(255, 255, 255));
				map_hybird.setBackgroundResource(R.drawable.cs_map_switch_off);
				map_hybird.setTextColor(Color.rgb(245, 135, 15));
				map_satellite.setBackgroundResource(R.drawable.cs_map_switch_off);
				map_satellite.setTextColor(Color.rgb(245, 135, 15));

				gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

				// Padding is set again after setBackgroundResource, which can replace a view's
				// padding with the drawable's own.
				map_hybird.setPadding(20, 0, 20, 0);
				map_stand.setPadding(20, 0, 20, 0);
				map_satellite.setPadding(20, 0, 20, 0);

				//字的顏色全部為黑色
				Duration_val.setTextColor(Color.rgb(0, 0, 0));
				HR_val.setTextColor(Color.rgb(0, 0, 0));
				Distance_val.setTextColor(Color.rgb(0, 0, 0));
				Distance_unit.setTextColor(Color.rgb(0, 0, 0));
				Heart_Rate_Title.setTextColor(Color.rgb(0, 0, 0));
				Heart_Rate_Unit_Title.setTextColor(Color.rgb(0, 0, 0));
				Duration_Title.setTextColor(Color.rgb(0, 0, 0));
				Distance_Title.setTextColor(Color.rgb(0, 0, 0));



				// SetMapLock is called again so the lock icon matches the new text style.
				MapShowWhite = false;
				SetMapLock(Map_lock);
			}
		});
		map_hybird.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map_hybird.setBackgroundResource(R.drawable.cs_map_switch_on);
				map_hybird.setTextColor(Color.rgb(255, 255, 255));
				map_stand.setBackgroundResource(R.drawable.cs_map_switch_off);
				map_stand.setTextColor(Color.rgb(245, 135, 15));
				map_satellite.setBackgroundResource(R.drawable.cs_map_switch_off);
				map_satellite.setTextColor(Color.rgb(245, 135, 15));

				gmap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

				map_hybird.setPadding(20, 0, 20, 0);
				map_stand.setPadding(20, 0, 20, 0);
				map_satellite.setPadding(20, 0, 20, 0);



				//字的顏色全部為白色
				Duration_val.setTextColor(Color.rgb(255, 255, 255));
				HR_val.setTextColor(Color.rgb(255, 255, 255));
				Distance_val.setTextColor(Color.rgb(255, 255, 255));
				Distance_unit.setTextColor(Color.rgb(255, 255, 255));
				Heart_Rate_Title.setTextColor(Color.rgb(255, 255, 255));
				Heart_Rate_Unit_Title.setTextColor(Color.rgb(255, 255, 255));
				Duration_Title.setTextColor(Color.rgb(255, 255, 255));
				Distance_Title.setTextColor(Color.rgb(255, 255, 255));



				// Hybrid imagery uses the white style, so SetMapLock swaps the lock icon to its
				// white form.
				MapShowWhite = true;
				SetMapLock(Map_lock);
			}
		});
		map_satellite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map_satellite.setBackgroundResource(R.drawable.cs_map_switch_on);
				map_satellite.setTextColor(Color.rgb(255, 255, 255));
				map_stand.setBackgroundResource(R.drawable.cs_map_switch_off);
				map_stand.setTextColor(Color.rgb(245, 135, 15));
				map_hybird.setBackgroundResource(R.drawable.cs_map_switch_off);
				map_hybird.setTextColor(Color.rgb(245, 135, 15));

				gmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

				map_hybird.setPadding(20, 0, 20, 0);
				map_stand.setPadding(20, 0, 20, 0);
				map_satellite.setPadding(20, 0, 20, 0);

				//字的顏色全部為白色
				Duration_val.setTextColor(Color.rgb(255, 255, 255));
				HR_val.setTextColor(Color.rgb(255, 255, 255));
				Distance_val.setTextColor(Color.rgb(255, 255, 255));
				Distance_unit.setTextColor(Color.rgb(255, 255, 255));
				Heart_Rate_Title.setTextColor(Color.rgb(255, 255, 255));
				Heart_Rate_Unit_Title.setTextColor(Color.rgb(255, 255, 255));
				Duration_Title.setTextColor(Color.rgb(255, 255, 255));
				Distance_Title.setTextColor(Color.rgb(255, 255, 255));

				// Satellite shares the white style with hybrid.
				MapShowWhite = true;
				SetMapLock(Map_lock);
			}

		});
	}

	/*
	 * 表示初始化元件預設值
	 */

	private void InitValue() {
		// Clears the route and the snapshot so a new view starts from the zero placeholder.
		MapRoute = new CopyOnWriteArrayList<LatLng>();
		SecondData = new BroadcastData(0, "00:00:00", "0.00", "0", "0:00", "0:00", "0", "0", "0", "0", "0", "0","0:00:00");


	}


	/*
	 * 表示接收各種Intent
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		// Each action string here must match exactly the one compared in onReceive, or its
		// broadcasts are never delivered or never handled.
		final IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("HRM_Immediate_Data_Current");  //接收Heart Rate Immediately

		intentFilter.addAction("com.aldi_project.backgroundrec.display");
		intentFilter.addAction("com.aldi_project.backgroundrec.map");
		return intentFilter;
	}

}
