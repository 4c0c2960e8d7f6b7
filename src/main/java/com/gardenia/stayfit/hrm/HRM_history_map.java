/*
 * Shows a past workout's recorded route and lap positions on a Google map inside a fragment.
 * onCreateView inflates the layout, fetches the application object and preferences, then calls
 * InitComp, InitAction and LoadRoute in that order; InitComp must run first because the other two
 * use the views and the map it assigns. LoadRoute reads the history points and laps from the
 * application object. It draws a thinned polyline with start and end markers, adds numbered lap
 * markers whose text follows the unit and pace/speed preferences, and fits the camera to the route
 * once. The map-type buttons and the lock button only change map state and button styling.
 */
package com.gardenia.stayfit.hrm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.hrm.fileformat.WorkoutData;
import com.zenlabex.R;

import java.util.ArrayList;

public class HRM_history_map extends Fragment {

	private View view;
	private TextView map_stand,map_hybird,map_satellite;
	private ImageView MapLock;
	
	private GoogleMap gmap;
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	
	/**
	 * Miles per kilometre; lap distances are multiplied by this when the metric preference is
	 * false.
	 */
	private double KMtoMilemulti = 0.621371192;
	
	/**
	 * Shared by InitComp and the lock button listener; true means map panning is disabled.
	 */
	private boolean Map_lock = true;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.hrm_history_map, null);
		Aldi_app = (Aldi_application)getActivity().getApplicationContext();
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		 
		InitComp();
		InitAction();
		LoadRoute();
		return view;			
	}
	
	/**
	 * Only scroll gestures are switched, so zoom gestures stay as the map's own settings leave
	 * them whether locked or not.
	 */
	private void SetMapLock(boolean sel) {
		if (sel) {
			MapLock.setBackgroundResource(R.drawable.map_lock);
	    	gmap.getUiSettings().setScrollGesturesEnabled(false); 	 
		}
		else {
			MapLock.setBackgroundResource(R.drawable.map_unlock);
	    	gmap.getUiSettings().setScrollGesturesEnabled(true); 	 
		}
	}
	
	private void InitComp() {
		map_stand = (TextView)view.findViewById(R.id.hrm_history_map_standard);
		map_hybird = (TextView)view.findViewById(R.id.hrm_history_map_hybird);
		map_satellite = (TextView)view.findViewById(R.id.hrm_history_map_satellite);
		MapLock = (ImageView)view.findViewById(R.id.hrm_history_map_lock);
		
		// The map comes from the child fragment declared in the inflated layout, so this must run
		// after view has been inflated.
		gmap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.hrm_history_map)).getMap();
		gmap.setMyLocationEnabled(true);
    	gmap.getUiSettings().setZoomControlsEnabled(false);
    	gmap.getUiSettings().setMyLocationButtonEnabled(false);
    	gmap.getUiSettings().setRotateGesturesEnabled(false);
    	// The map always starts locked each time the view is created.
    	Map_lock = true;
    	SetMapLock(Map_lock);
	}
	
	private void InitAction() {
		// Each map-type listener turns its own button on (white text) and both others off (orange
		// text), so exactly one looks selected after any click.
		map_stand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map_stand.setBackgroundResource(R.drawable.cs_map_switch_on);
				map_stand.setTextColor(Color.rgb(255, 255, 255));
				map_hybird.setBackgroundResource(R.drawable.cs_map_switch_off);
				map_hybird.setTextColor(Color.rgb(245, 135, 15));
				map_satellite.setBackgroundResource(R.drawable.cs_map_switch_off);
				map_satellite.setTextColor(Color.rgb(245, 135, 15));
				
				gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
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
			}
		});
		MapLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the shared state and reapplies it, so each tap alternates between locked
				// and unlocked.
				Map_lock = !Map_lock;
	    		SetMapLock(Map_lock);
			}
		});
	}

	private void LoadRoute() {
		ArrayList<WorkoutData> data = Aldi_app.Chest_getHistory_Pt();
		ArrayList<LapData> laps = Aldi_app.Chest_getHistory_Lap();
		ArrayList<LatLng> LapLocation = new ArrayList<LatLng>(); //For lap
		
		final	LatLngBounds.Builder builder = new LatLngBounds.Builder();
		ArrayList<LatLng> Route = new ArrayList<LatLng>();
		
		//Reduce route point (maxpt = 300)
		int MaxPoint = 300;
		// Sampling step that keeps at most about 300 points. For example, 750 points give
		// 750/300+1 = 3, keeping indexes 0, 3, 6, … (250 points). 299 points give a step of 1, and
		// 300 give a step of 2, keeping 150. An empty list gives 1 and the loop does not run.
		int Ptsep = data.size()/MaxPoint+1;
		
		LatLng OneData;
		for (int i=0; i<data.size(); i+=Ptsep) {
				// Points with latitude or longitude of 200 or more are dropped, as are points with
				// either coordinate exactly 0. Skipped samples are not replaced, so the route may
				// have fewer points than the step implies.
				if ((data.get(i).getLatitude()>=200) || (data.get(i).getLongitude() >=200)){
					continue;
				}
				if (data.get(i).getLatitude()==0 || data.get(i).getLongitude()==0){
					continue;
				}
				OneData = new LatLng(data.get(i).getLatitude(), data.get(i).getLongitude());
				Route.add(OneData);
		}  
		for (LapData oneData : laps) {
			LatLng OnePt = new LatLng(oneData.getLatitude(), oneData.getLongitude());
			LapLocation.add(OnePt);
		}
		
		// Nothing is drawn and the camera is not moved when no usable point remains.
		if (Route.size() > 0) {
			gmap.addPolyline(new PolylineOptions().addAll(Route)
					.color(0xffe10f0f).width(8));
			
			// The first kept point gets a green start marker and the last gets the
			// default-coloured end marker. With a single point both markers sit at the same place.
			gmap.addMarker(new MarkerOptions().position(Route.get(0))
					.title(getString(R.string.Chest_history_Map_Start))
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
				
			gmap.addMarker(new MarkerOptions().position(Route.get(Route.size()-1))
							.title(getString(R.string.Chest_history_Map_End)));
	 	
			for (LatLng MapR : Route) {
 			 builder.include(MapR);
			}
				// The bounds move is deferred to the first camera change, so it runs once the map
				// has been laid out; moving to bounds with padding before layout is rejected by
				// the Maps API. The listener then removes itself, so later user pans and zooms are
				// not reset.
				gmap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				   @Override 
				    public void onCameraChange(CameraPosition arg0) {
						gmap.moveCamera(CameraUpdateFactory.newLatLngBounds(
						      builder.build(), 150));
				        gmap.setOnCameraChangeListener(null);
				    }
				});
		}
		
		// Laps
		if (LapLocation.size() > 0) {
			for (int i = 0; i < LapLocation.size() - 1; i++) {
				// Laps at exactly (0, 0) get no marker, but the numbering still uses i+1, so later
				// laps keep their original numbers.
				if ((LapLocation.get(i).latitude==0) && (LapLocation.get(i).longitude==0)){continue;};
				
				// A fresh marker view is inflated for each lap, so every bitmap carries its own
				// number.
				View marker1 = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.z_component_gmap_marker, null);
            	TextView numTxt = (TextView) marker1.findViewById(R.id.num_txt);
            	if (i<10) {
            		numTxt.setText(" "+(i+1));
				}
				else {
					numTxt.setText(" "+(i+1));
				}
            	
            	// The snippet joins duration, distance and either pace or speed with newlines.
            	// Distance uses two decimals, e.g. 5.0 km shows as 5.00 in metric or 3.11 in
            	// miles. The laps list is indexed with the same i as LapLocation, which was built
            	// from it in order.
            	gmap.addMarker(new MarkerOptions().position(LapLocation.get(i))
            			.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), marker1)))
						.title(getString(R.string.Chest_history_Map_Lap)+": "+(i+1))
						.snippet(getString(R.string.Chest_history_Map_Duration)+": "+laps.get(i).getDuration()+" \n"
								+getString(R.string.Chest_history_Map_Distance)+": "+
								(
								Prefs.getBoolean("Setting_User_isMetric", true)?String.format("%.2f", laps.get(i).getDistance()):String.format("%.2f", (laps.get(i).getDistance()*KMtoMilemulti))
								)
								+" \n"+
								(Prefs.getBoolean("HRM_main_Display_Pace", true)?(getString(R.string.Chest_history_Map_Pace)+": "+laps.get(i).getPace()):
											(getString(R.string.Chest_history_Map_Speed)+": "+String.format("%.1f", laps.get(i).getSpeed())))));
			}
		}
		
		// Without this adapter the default info window shows only one line, so the multi-line
		// snippet would not appear as laid out.
		gmap.setInfoWindowAdapter(new MyInfoWindowAdapter()); 
	}
	
	/**
	 * Renders an unattached view into a bitmap for use as a marker icon. It lays the view out
	 * against the display size and then draws it onto an ARGB_8888 bitmap sized to the view's
	 * measured width and height. The context must be an Activity because of the cast used to read
	 * the display metrics.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

	class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter { 
        /**
         * One contents view is inflated per adapter and reused for every marker, so each call
         * overwrites the previous title and snippet.
         */
        private final View myContentsView; 
         
        MyInfoWindowAdapter(){ 
        myContentsView = getActivity().getLayoutInflater().inflate(R.layout.z_component_gmap_infowindow, null);
         } 
         
        @Override 
         public View getInfoContents(Marker marker) { 
        	TextView title = ((TextView)myContentsView.findViewById(R.id.txtTitle)); 
            title.setText(marker.getTitle());
            
            TextView snippet = (TextView)myContentsView.findViewById(R.id.txtSnippet);
            snippet.setText(marker.getSnippet());
             
            return myContentsView; 
         } 

        @Override 
         public View getInfoWindow(Marker marker) { 
         // Returning null keeps the map's default window frame and makes the map ask
         // getInfoContents for the inner content.
         return null; 
         } 
         
     }
	
	
}
