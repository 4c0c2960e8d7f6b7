/*
 * Supplies the rows of the user list: each row is a newly inflated view with a vertical gradient
 * background and the user's name, plus a checkbox in delete mode. mChecked holds one flag per data
 * item, all false at construction, and checkbox clicks update it. Settings_Pulse_User reads
 * mChecked to choose which users to delete.
 */
package com.gardenia.stayfit.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable.ShaderFactory;
import android.graphics.drawable.shapes.RectShape;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Settings_Pulse_User_listadapter extends ArrayAdapter<HashMap<String, String>>{
	private Context context;
	private View row;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * One flag per item in data, in the same order; it is read by position from outside.
	 */
	public List<Boolean> mChecked;
	/**
	 * Holds the first row view built for each position in delete mode.
	 */
	private HashMap<Integer, View> map = new HashMap<Integer, View>();
	private boolean Delete;

	public Settings_Pulse_User_listadapter(Context context, int resource,
			ArrayList<HashMap<String, String>> data,
			boolean del) {
		super(context, resource, data);
		this.context = context;
		this.data = data;
		this.Delete= del;
		mChecked = new ArrayList<Boolean>();
		for (int i = 0; i < data.size(); i++) {
			mChecked.add(false);
			}
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		if (!Delete) row = inflater.inflate(R.layout.setting_pulse_user_list_nobox,parent, false);
		else row = inflater.inflate(R.layout.setting_pulse_user_list,parent, false);
		// The gradient runs top to bottom: white at alpha 51 fading to alpha 25 by 30% of the
		// height, then black at alpha 25 from 70% to alpha 51 at the bottom.
		ShaderFactory sf = new ShaderFactory() {

			@Override
			 public Shader resize(int width, int height) {
				LinearGradient lg = new LinearGradient(0, 0, 0,
						height, new int[] {
								Color.argb(51, 255, 255, 255),
								Color.argb(25, 255, 255, 255),
								Color.argb(25, 0, 0, 0),
								Color.argb(51, 0, 0, 0) }, new float[] {
								0.0f, 0.3f, 0.7f, 1.0f }, TileMode.REPEAT);
				return lg;
			 }
		};
		PaintDrawable dp = new PaintDrawable();
		dp.setShape(new RectShape());
		dp.setShaderFactory(sf);
		row.setBackground(dp);
		final TextView DataUser = (TextView) row.findViewById(R.id.setting_scale_account_list_name);
		DataUser.setText((String) data.get(position).get("Setting_Pulse_Account_Name"));
		if (Delete){
			final CheckBox DataCheck = (CheckBox) row.findViewById(R.id.setting_scale_account_list_checkbox);
			// The first row gets no visible checkbox, so its flag stays false and that user cannot
			// be marked for deletion.
			if (position == 0) DataCheck.setVisibility(View.GONE);
			// On the first call for a position, stores the row and attaches a listener that writes
			// clicks into mChecked at p. Later calls return the stored row instead of the newly
			// inflated one.
			if (map.get(position) ==null ){
				final int p = position;
				map.put(position, row);
				DataCheck.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("DebugMessage", "Box Clicked");
							CheckBox cb = (CheckBox) v;
							mChecked.set(p, cb.isChecked());
					}
				});
			}else{
				row = map.get(position);
				}
			DataCheck.setChecked(mChecked.get(position));
			}
		return row;
	}
}
