/*
 * Builds each row of the reorder list from a map holding "Screen_Name" and "Screen_Sel", and lets
 * the row's switch turn that screen on or off. The flag is stored in shared preferences under the
 * screen code itself and counts as on when unset. The switch background always mirrors the stored
 * flag.
 */
package com.gardenia.stayfit.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Settings_Layout_Adapter extends ArrayAdapter<HashMap<String, Object>>
{

	private Context context;

	private ArrayList<HashMap<String, Object>> data;

	private SharedPreferences Prefs;

	public Settings_Layout_Adapter( Context context, int resource, ArrayList<HashMap<String, Object>> objects )
	{
		super( context, resource, objects );

		this.context = context;
		// This is the same list that ArrayAdapter edits, so the remove and insert done on a drop
		// are seen by getView.
		this.data = objects;
		this.Prefs = context.getSharedPreferences( context.getString( R.string.app_prefs_name ), Activity.MODE_PRIVATE );
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent )
	{
		// convertView is not reused; every call inflates a fresh row and binds a listener to that
		// row's own screen code.
		View row = ((Activity) context).getLayoutInflater().inflate( R.layout.setting_mainscreen_list, parent, false );
		TextView ItemName = (TextView) row.findViewById( R.id.customiz_list_name );
		final cs_button Selection = (cs_button) row.findViewById( R.id.customiz_list_sel );

		ItemName.setText( (String) data.get( position ).get( "Screen_Name" ) );
		final String ColName = (String) data.get( position ).get( "Screen_Sel" );
		final boolean sel = Prefs.getBoolean( ColName, true );

		if( sel )
			Selection.setBackgroundResource( R.drawable.toggle_on );
		else
			Selection.setBackgroundResource( R.drawable.toggle_off );

		// Toggle whether this screen is shown
		Selection.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				SharedPreferences.Editor speditor = Prefs.edit();
				// Reads, negates and commits the flag, then reads it again so the image matches
				// what was stored. An unset flag counts as on, so the first tap turns it off.
				speditor.putBoolean( ColName, !Prefs.getBoolean( ColName, true ) ).commit();
				boolean sel = Prefs.getBoolean( ColName, true );
				if( sel )
					Selection.setBackgroundResource( R.drawable.toggle_on );
				else
					Selection.setBackgroundResource( R.drawable.toggle_off );
			}
		} );

		return row;
	}

}
