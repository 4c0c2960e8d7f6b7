/*
 * Shows a list of laps, one row per map in the backing list, by filling six text fields of each
 * row from fixed string keys. Rows are read by position from the same list that was handed to the
 * superclass.
 */
package com.gardenia.stayfit.ulity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomLapAdapter extends ArrayAdapter<HashMap<String, Object>>
{
	  /**
	   * This must be an Activity, because getView casts it to one to get the layout inflater.
	   */
	  private Context context;
	  /**
	   * This is the same list given to the superclass. Each entry maps the LAP_ keys to String
	   * values.
	   */
	  private ArrayList<HashMap<String, Object>> data;

	  public CustomLapAdapter(Context context, int textViewResourceId,
	      ArrayList<HashMap<String, Object>> objects) {
	    super(context, textViewResourceId, objects);
	    this.context = context;
	    this.data = objects;
	  }

	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
		  
	    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	    // A new row view is inflated on every call, and the convertView passed in is replaced
	    // rather than reused.
	    convertView = inflater.inflate(R.layout.z_component_laplist, parent, false);
	    
	    TextView TVLapNum=(TextView)convertView.findViewById(R.id.display_laplist_lap);
	    TextView TVLapDistance=(TextView)convertView.findViewById(R.id.display_laplist_distance);
	    TextView TVLapDurat=(TextView)convertView.findViewById(R.id.display_laplist_duration);
	    TextView TVLapSpdPa=(TextView)convertView.findViewById(R.id.display_laplist_spdpa);
	    TextView TVLapCal=(TextView)convertView.findViewById(R.id.display_laplist_calories);
	    TextView TVLapHR=(TextView)convertView.findViewById(R.id.display_laplist_hr);
	    
    	  // Every value is cast to String, so each key must hold a String or the cast fails.
    	  TVLapNum.setText((String)data.get(position).get("LAP_NUMBER"));
		  TVLapDistance.setText((String)data.get(position).get("LAP_DISTANCE"));
		  TVLapDurat.setText((String)data.get(position).get("LAP_DURATION"));
		  TVLapSpdPa.setText((String)data.get(position).get("LAP_SPDPA"));
		  // The calories value must be a non-null String, because startsWith is called on it. A
		  // leading minus is dropped, so "-12" shows as "12".
		  String DisplayCalories=(String)data.get(position).get("LAP_CALORIES");
		  if(DisplayCalories.startsWith("-"))
		  { DisplayCalories=DisplayCalories.substring(1);}
		  TVLapCal.setText(DisplayCalories);
		  TVLapHR.setText((String)data.get(position).get("LAP_HR"));
		  
	    return convertView;
	  }
}
