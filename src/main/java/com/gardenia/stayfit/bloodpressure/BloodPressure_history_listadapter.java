/*
 * Turns a list of string maps, one per blood pressure reading, into list rows showing time, date,
 * pulse, systolic and diastolic values. The delete flag given at construction picks one of two row
 * layouts. In delete mode each row gets a checkbox whose state is kept in mChecked, one flag per
 * item in list order, so the caller can read which items were ticked. Each item's
 * BloodPressure_History_24Hr entry decides whether its time is shown as stored or reformatted to
 * 12-hour form.
 */
package com.gardenia.stayfit.bloodpressure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BloodPressure_history_listadapter extends ArrayAdapter<HashMap<String, String>> {

	/** Handler */
	private Context 											context;
	/**
	 * Reassigned on every getView call; only the value getView returns is meant for the list.
	 */
	private View 												row;

	/** Data */
    private ArrayList<HashMap<String, String>> 					data;
    /**
     * Rows keyed by position, filled the first time a position is shown in delete mode, which is
     * also when its checkbox listener is attached.
     */
    private HashMap<Integer, View>	 							map;
    private boolean												Delete;
	/**
	 * Public tick state per item, all false at start and sized to data at construction, so indices
	 * match positions in data.
	 */
	public List<Boolean> 										mChecked;


	public BloodPressure_history_listadapter(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> data, boolean del) {

		super(context, layoutResourceId, data);
        this.map 		= new HashMap<Integer, View>();
		this.context 	= context;
		this.data 		= data;
		this.Delete		= del;
		this.mChecked	= new ArrayList<Boolean>();

		for(int i=0;i<data.size();i++){
			mChecked.add(false);
		}

	}

	/**
	 * A new row is inflated on every call, so convertView is never reused.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		row 				= convertView;

		LayoutInflater 	inflater= ((Activity)context).getLayoutInflater();

		/** Set Background */
		if(!Delete)
			row				= inflater.inflate(R.layout.bloodpressure_history_list, parent, false);
		else
			row 			= inflater.inflate(R.layout.bloodpressure_history_delete_list, parent, false);

		// The factory is asked for a new shader whenever the drawable is resized, so the vertical
		// gradient always spans the row's full height.
		ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
		    @Override
		    public Shader resize(int width, int height) {

		        // The gradient runs from white at 20% alpha (51/255) through 10% (25/255) to
		        // black at 20%, with stops at 0, 0.3, 0.7 and 1.
		        LinearGradient lg = new LinearGradient(0, 0, 0, height,
		                new int[]{
		                		Color.argb(51,255,255,255),
		                		Color.argb(25,255,255,255),
		                		Color.argb(25,0,0,0),
		                		Color.argb(51,0,0,0)
		                    },
		                new float[]{ 0, (float) 0.3, (float) 0.7, 1},
		                Shader.TileMode.REPEAT);
		        return lg;
		    }
		};
		PaintDrawable dp 		= new PaintDrawable();
		dp.setShape(new RectShape());
		dp.setShaderFactory(sf);

		row.setBackground(dp);


		/** Declare Component */
		TextView DataTime		= (TextView)row.findViewById(R.id.bloodpressure_history_time_val);
		TextView DataDate		= (TextView)row.findViewById(R.id.bloodpressure_history_date_val);
		TextView DataPulse		= (TextView)row.findViewById(R.id.bloodpressure_history_pulse_val);
		TextView DataSys		= (TextView)row.findViewById(R.id.bloodpressure_history_sys_val);
		TextView DataDia		= (TextView)row.findViewById(R.id.bloodpressure_history_dia_val);

		/** Set Value */
		if(data.get(position).get("BloodPressure_History_24Hr").equals("T"))
			DataTime.setText(data.get(position).get("BloodPressure_History_Time").substring(0, 5));
		else{
			// Reached when the 24Hr entry is not "T"; with "T" the first five characters of the
			// stored time are shown, e.g. "14:05:30" gives "14:05". Here the same text is parsed
			// as HH:mm:ss and formatted as hh:mmaa, giving "02:05PM" in an English locale.
			SimpleDateFormat Parse 		= new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat sdf 		= new SimpleDateFormat("hh:mmaa");
			Calendar Time 				= Calendar.getInstance();

			try {

				// On a parse failure the calendar keeps the current time, and that is what gets
				// displayed.
				Time.setTime(Parse.parse(data.get(position).get("BloodPressure_History_Time")));
			} catch (Exception e) { }

			DataTime.setText(sdf.format(Time.getTime()));
		}

		DataDate.setText(data.get(position).get("BloodPressure_History_Date"));
		DataPulse.setText(data.get(position).get("BloodPressure_History_Pulse"));
		DataSys.setText(data.get(position).get("BloodPressure_History_Sys"));
		DataDia.setText(data.get(position).get("BloodPressure_History_Dia"));


		if(Delete){

			CheckBox DataCheck	= (CheckBox)row.findViewById(R.id.bloodpressure_history_date_checkbox);

			/** Set Action */
	        if(map.get(position) == null){

				final int p = position;
				map.put(position, row);

		        // The listener writes the box state into mChecked at the captured position p.
		        DataCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						CheckBox cb = (CheckBox) v;
						mChecked.set(p, cb.isChecked());

					}
				});
	        }
	        else{
	        	row = map.get(position);
	        }

			/** Set Check Data */
			DataCheck.setChecked(mChecked.get(position));
		}

		return row;
	}

}
