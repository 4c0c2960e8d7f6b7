/*
 * Lets the user reorder the home screen sections by dragging them in a list, and saves that order
 * on leaving. The order is stored in shared preferences as a string of screen codes, each followed
 * by "|". InitAction parses it into one map per known code, holding the display name and the code,
 * and hands the maps to the adapter. Drops move maps inside the adapter. onBackPressed joins the
 * codes back into the same form and commits them, while the per-screen on/off flags are handled by
 * the adapter.
 */
package com.gardenia.stayfit.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.ulity.DragListView;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Settings_Layout extends Activity
{

	private SharedPreferences Prefs;

	private DragListView CustomizeList;

	private Settings_Layout_Adapter adapter;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.setting_mainscreen );
		InitComp();
		InitActionBar();
		InitAction();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void InitComp()
	{
		Prefs = getSharedPreferences( getString( R.string.app_prefs_name ), Activity.MODE_PRIVATE );
		CustomizeList = (DragListView) findViewById( R.id.setting_custom_homescreen );
	}

	private void InitAction()
	{
		ArrayList<HashMap<String, Object>> ScreenList = new ArrayList<HashMap<String, Object>>();
		// Screen ordering is stored as "|"-terminated screen keys
		String Location = Prefs.getString( "Cusomtize_Scrren_Ordering", "AT|HRM|GPS|Leader|Challenge|Badge|Scale|BPM|AW|PO|" );
		HashMap<String, Object> scrren_info = new HashMap<String, Object>();
		String Words = "";

		do
		{
			// Trace for "AT|HRM|": the first pass takes "AT" and leaves "HRM|", and the second
			// takes "HRM" and leaves "". The loop then ends because no "|" remains, so every code
			// needs its own trailing "|".
			Words = Location.substring( 0, Location.indexOf( "|" ) );
			Location = Location.substring( Location.indexOf( "|" ) + 1 );

			HashMap<String, Object> data = new HashMap<String, Object>();
			// Codes not matched below are skipped. They drop out of the list and out of the order
			// saved on back.
			switch( Words )
			{
				case "AT":
					data.put( "Screen_Name", getString( R.string.Setting_Customize_AT ) );
					data.put( "Screen_Sel", "AT" );
					ScreenList.add( data );
					break;

				case "AW":
					data.put( "Screen_Name", getString( R.string.Setting_Customize_AW ) );
					data.put( "Screen_Sel", "AW" );
					ScreenList.add( data );
					break;

				case "HRM":
					data.put( "Screen_Name", getString( R.string.Setting_Customize_HRM ) );
					data.put( "Screen_Sel", "HRM" );
					ScreenList.add( data );
					break;

				case "GPS":
					data.put( "Screen_Name", getString( R.string.Setting_Customize_GPS ) );
					data.put( "Screen_Sel", "GPS" );
					ScreenList.add( data );
					break;

				case "Leader":
					data.put( "Screen_Name", getString( R.string.Setting_Customize_Leader ) );
					data.put( "Screen_Sel", "Leader" );
					ScreenList.add( data );
					break;

				case "Challenge":
					data.put( "Screen_Name", getString( R.string.Setting_Customize_Challenge ) );
					data.put( "Screen_Sel", "Challenge" );
					ScreenList.add( data );
					break;

				case "Badge":
					data.put( "Screen_Name", getString( R.string.Setting_Customize_Badge ) );
					data.put( "Screen_Sel", "Badge" );
					ScreenList.add( data );
					break;

				case "Scale":
					data.put( "Screen_Name", getString( R.string.Setting_Customize_Scale ) );
					data.put( "Screen_Sel", "Scale" );
					ScreenList.add( data );
					break;

				case "BPM":
					data.put( "Screen_Name", getString( R.string.Setting_Customize_BPM ) );
					data.put( "Screen_Sel", "BPM" );
					ScreenList.add( data );
					break;

				case "PO":
					data.put( "Screen_Name", getString( R.string.Setting_Customize_PO ) );
					data.put( "Screen_Sel", "PO" );
					ScreenList.add( data );
					break;
			}
		} while( Location.contains( "|" ) );

		// Resource 0 is passed because getView inflates its own row layout.
		adapter = new Settings_Layout_Adapter( this, 0, ScreenList );
		CustomizeList.setDropListener( mDropListener );
		CustomizeList.setAdapter( adapter );
	}

	private void InitActionBar()
	{
		getActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
		getActionBar().setDisplayShowCustomEnabled( true );
		getActionBar().setCustomView( R.layout.custom_titlebar_setting );
		getActionBar().setDisplayShowTitleEnabled( false );
		getActionBar().setDisplayShowCustomEnabled( true );
		TextView title = (TextView) findViewById( R.id.titlebar_msg );
		title.setText( R.string.title_bar_bloodsetting );

		RelativeLayout BackAction = (RelativeLayout) findViewById( R.id.titlebar_back_layout );
		BackAction.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Settings_Layout.this.onBackPressed();
			}
		} );

	}


	/**
	 * The saved string has the same form the parser reads; for example, dragging HRM above AT
	 * yields "HRM|AT|GPS|...". The title bar back area and the system back key both end up here.
	 */
	@Override
	public void onBackPressed()
	{
		// Persist the current list order before leaving
		if( adapter != null )
		{
			String ordering = "";
			for( int i = 0; i < adapter.getCount(); i++ )
			{
				String itemname = (String) adapter.getItem( i ).get( "Screen_Sel" );
				ordering = ordering + itemname + "|";

			}

			Prefs.edit().putString( "Cusomtize_Scrren_Ordering", ordering ).commit();
		}
		super.onBackPressed();
	}

	private DragListView.DropListener mDropListener = new DragListView.DropListener()
	{
		@Override
		public void drop( int from, int to )
		{

			if( adapter != null )
			{
				// from is the dragged row's index and to is its target. Removing first shifts
				// later rows up, so to acts as an index into the shortened list: moving row 0 to 2
				// in A,B,C,D gives B,C,A,D.
				HashMap<String, Object> item = (HashMap<String, Object>) adapter.getItem( from );
				adapter.remove( item );
				adapter.insert( item, to );
				adapter.notifyDataSetChanged();
			}
		}
	};

}
