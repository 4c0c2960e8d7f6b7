/*
 * Backs the unknown-measurement list: each row shows the date, time and weight from its map, and a
 * per-position tick flag lives in mChecked. The activity reads mChecked to build its queue of
 * positions to assign or delete.
 */
package com.gardenia.stayfit.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Settings_Scale_Unknown_listadapter  extends ArrayAdapter<HashMap<String, String>>{

	private Context context;
	private ArrayList<HashMap<String, String>> data;
	
	private HashMap<Integer,View> map=new HashMap<Integer,View>();
	/**
	 * One flag per data row, all false at construction. Flags are read by position, so the list
	 * must stay the same size as data.
	 */
	public List<Boolean> mChecked;
	
	public Settings_Scale_Unknown_listadapter(Context context, int resource,
			ArrayList<HashMap<String, String>> data) { 
		super(context, resource, data);		
		this.context=context;
		this.data=data;	
		
		mChecked=new ArrayList<Boolean>();
		for(int i=0;i<data.size();i++){
			mChecked.add(false);
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        View row=null;
        LayoutInflater inflater=((Activity)context).getLayoutInflater();		
        row=inflater.inflate(R.layout.setting_scale_unknown_list, parent,false);        
        
		TextView DataDate=(TextView)row.findViewById(R.id.setting_scale_unknown_list_date);
		TextView DataTime=(TextView)row.findViewById(R.id.setting_scale_unknown_list_time);
		TextView DataWeight=(TextView)row.findViewById(R.id.setting_scale_unknown_list_weight);
		final CheckBox DataCheck=(CheckBox)row.findViewById(R.id.setting_scale_unknown_list_checkbox);
		
		// The first view made for a position is cached in map and gets a click listener that
		// writes that checkbox's state into mChecked. Later calls for that position return the
		// cached row.
		if (map.get(position) == null) {
			final int p=position;
			map.put(position, row);
			DataCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					mChecked.set(p, cb.isChecked());
				}
			});
		}
		else{
			row=map.get(position);
		}
		
		// Sets the checkbox from the flag stored for this position.
		DataCheck.setChecked(mChecked.get(position));

		// A key missing from the row map gives null, which setText shows as empty text.
		DataDate.setText(data.get(position).get("Setting_Scale_Unknown_Date"));
		DataTime.setText(data.get(position).get("Setting_Scale_Unknown_Time"));
		DataWeight.setText(data.get(position).get("Setting_Scale_Unknown_Weight"));

		return row;
	}
}
