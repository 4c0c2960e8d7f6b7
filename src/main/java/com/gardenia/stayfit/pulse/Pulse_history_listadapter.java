/*
 * Array adapter that turns each record map of the pulse history into a list row, using a plain
 * layout or, when constructed with del set to true, a layout with a checkbox. getView inflates a
 * new row on every call, gives it a vertical gradient background, and fills its text views from
 * the map's "Pulse_History_*" keys. In delete mode the public mChecked list holds one check flag
 * per position; each checkbox's click listener updates it, and the flag is applied to the checkbox
 * each time a row is built.
 */
package com.gardenia.stayfit.pulse;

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

public class Pulse_history_listadapter extends ArrayAdapter<HashMap<String, String>> {

	private Context context;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Chooses the row layout and whether checkbox handling runs, and is fixed for the adapter's
	 * lifetime.
	 */
	private boolean Delete;
	private HashMap<Integer, View> map = new HashMap<Integer, View>();
	/**
	 * Sized to the data at construction with every entry false, so positions added to the data
	 * later have no entry.
	 */
	public List<Boolean> mChecked;
	private View row;

	public Pulse_history_listadapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> data,boolean del) {
		super(context, textViewResourceId, data);
		this.context = context;
		this.data = data;
		Delete = del;

		mChecked = new ArrayList<Boolean>();
		for (int i = 0; i < data.size(); i++) {
			mChecked.add(false);
		}
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		row = convertView;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		if (!Delete) {
			row = inflater.inflate(R.layout.bloodpressure_history_list, parent,false);
		} else {
			row = inflater.inflate(R.layout.bloodpressure_history_delete_list, parent, false);
		}

		ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				// The alphas truncate to 51 and 25 (255×0.2 and 255×0.1), so the row fades from
				// faint white at the top to faint black at the bottom, with colour stops at 0, 30,
				// 70 and 100 percent of the height.
				LinearGradient lg = new LinearGradient(0, 0, 0,height, new int[] { 
						Color.argb((int) (255 * 0.2), 255, 255, 255),  
						Color.argb((int) (255 * 0.1), 255, 255, 255),  
						Color.argb((int) (255 * 0.1), 0, 0, 0),  
						Color.argb((int) (255 * 0.2), 0, 0, 0) }, 
						new float[] { 0, 0.3f, 0.7f, 1 },  
						Shader.TileMode.REPEAT);  
				return lg; 
			}
		};
		PaintDrawable dp = new PaintDrawable();    
		dp.setShape(new RectShape());
		dp.setShaderFactory(sf);

		row.setBackground(dp);

		TextView DataTime = (TextView) row.findViewById(R.id.bloodpressure_history_time_val);
		TextView DataDate = (TextView) row.findViewById(R.id.bloodpressure_history_date_val);
		// The shared row layout's sys, dia and pulse slots show pulse, SpO2 and PI here.
		TextView DataPulse = (TextView) row.findViewById(R.id.bloodpressure_history_sys_val);
		TextView DataSpO2 = (TextView) row.findViewById(R.id.bloodpressure_history_dia_val);
		TextView DataPI = (TextView) row.findViewById(R.id.bloodpressure_history_pulse_val);


		// "T" selects 24-hour display using the first five characters of the stored HH:mm:ss, e.g.
		// "14:05:30" becomes "14:05"; otherwise the time is reformatted to 12-hour, giving
		// "02:05PM".
		if(data.get(position).get("Pulse_History_24Hr").equals("T")){
			DataTime.setText(data.get(position).get("Pulse_History_Time").substring(0,5));
		}
		else{
			SimpleDateFormat Parse = new SimpleDateFormat("HH:mm:ss");//parse stored time format (HH:mm:ss)
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mmaa");
			Calendar Time = Calendar.getInstance();
			try {
				Time.setTime(Parse.parse(data.get(position).get("Pulse_History_Time")));
			} catch (Exception e) { }
			DataTime.setText(sdf.format(Time.getTime()));
		}

		DataDate.setText(data.get(position).get("Pulse_History_Date"));
		DataPulse.setText(data.get(position).get("Pulse_History_Pulse"));
		DataSpO2.setText(data.get(position).get("Pulse_History_SpO2"));
		DataPI.setText(data.get(position).get("Pulse_History_PI"));

		if (Delete) {
			CheckBox DataCheck = (CheckBox) row.findViewById(R.id.bloodpressure_history_date_checkbox);
			// The click listener is attached only the first time a position is built, and that row
			// is cached in map for later calls.
			if (map.get(position) == null) {
				final int p = position; //position copy used by the listener
				map.put(position, row);

				DataCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						mChecked.set(p, cb.isChecked()); //when click list data list change
					}
				});
			} else {
				row = map.get(position); //reuse the cached row so checkbox state stays correct when scrolling
			}

			DataCheck.setChecked(mChecked.get(position));
		}
		return row;
	}
}
