/*
 * Shows the stored workout history as a list and lets the user open, add or delete entries. The
 * list is rebuilt from the application on create, on every resume and whenever delete mode
 * changes, each time as a new adapter given the current delete flag. Leaving delete mode deletes
 * every checked entry and then reloads the list, so deletion happens on the toggle rather than on
 * each check.
 */
package com.gardenia.stayfit.hrm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HRM_history extends Activity
{
	private TextView HRM_distance_unit;
	private ImageView AddIcon;
	private RelativeLayout DeleteLayout;
	private TextView DeleteText;
	private ImageView DeleteIcon;
	private ListView HRM_History_List;
	private HRM_history_listadapter ListAdapter ;
	private Aldi_application Aldi_app;
    private SharedPreferences Prefs;
	/**
	 * Passed to each new adapter and flipped by the delete area.
	 */
	private boolean Delete_Sel=false;			//刪除是否選取
	/**
	 * Scratch list of checked positions, cleared at the start of each DeleteRecord.
	 */
	private List <Integer> listItemID = new ArrayList<Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrm_history);
		Aldi_app=(Aldi_application) getApplicationContext();
	    Prefs = getSharedPreferences(this.getString(R.string.app_prefs_name),Context.MODE_PRIVATE);
	    // InitComp must run first, because LoadList needs the list view. InitActionBar also needs
	    // the delete views, and through DisplayList it needs the adapter that LoadList creates.
	    InitComp();
	    InitAction();
	    LoadList();
	    InitActionBar();
	}
	@Override
	protected void onResume()
	{
	  // Reloads so entries added or edited in other screens appear on return.
	  LoadList();
	  super.onResume();
	}
	public void DeleteRecord()
	{
		int i;
		listItemID.clear();
		
		// Collects the positions whose checked flag is true, then deletes each entry by its
		// HRM_History_Data value. With nothing checked, neither deletion nor DataSynchronization
		// runs.
		for(i=0;i<ListAdapter.mChecked.size();i++)
	    {	
	      if(ListAdapter.mChecked.get(i)==true)		//如果被選到，就加入清單
		  {
	    	listItemID.add(i);	
		  }
	     }
		
		if (listItemID.size() != 0)
		{
		  for(i=0;i<listItemID.size();i++)
		  {
			  String ListData=ListAdapter.getItem(listItemID.get(i)).get("HRM_History_Data");
			  Aldi_app.HRM_DeleteWorkout(ListData);
		  }
		  
		  // Synchronizes once after all deletions rather than once per entry.
		  Aldi_app.DataSynchronization(); 
		}
	}
	private void InitActionBar()
	{   
		 getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		 getActionBar().setDisplayShowCustomEnabled(true);
	     getActionBar().setCustomView(R.layout.custom_titlebar_history);
	     getActionBar().setDisplayShowTitleEnabled(false);
		 getActionBar().setDisplayShowCustomEnabled(true);
		 Drawable image = getResources().getDrawable(R.drawable.title_bg);  
		 getActionBar().setBackgroundDrawable(image); 
		 TextView ActionBar_Title=(TextView) findViewById(R.id.titlebar_msg);//找出TextView元件
			ActionBar_Title.setText(getString(R.string.title_bar_chest_normal)); 
		 ((RelativeLayout)findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.chest_back);
		 // Applies the initial non-delete layout. This also runs DeleteRecord, so it needs the
		 // adapter LoadList already built.
		 DisplayList(false);
		 RelativeLayout backText=(RelativeLayout) findViewById(R.id.titlebar_back_layout);
		 backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{   
			onBackPressed();	
			}   
			});
	 }
	public void LoadList()
	{
		ArrayList<HashMap<String, String>>List=new ArrayList<HashMap<String, String>>();
		List=Aldi_app.Chest_getHistoryList();
		// A new adapter replaces the old one on every load, built with the current delete flag.
		ListAdapter = new HRM_history_listadapter(this,0,List,Delete_Sel);
		HRM_History_List.setAdapter(ListAdapter);
	}
	private void DisplayList(boolean sel)
	{
		if(sel)
		{
			DeleteText.setVisibility(View.VISIBLE);
			DeleteIcon.setVisibility(View.INVISIBLE);
		}
		else
		{
			// Leaving delete mode deletes the checked rows before the list reloads.
			DeleteRecord();
			DeleteText.setVisibility(View.GONE);
			DeleteIcon.setVisibility(View.VISIBLE);
		}
		LoadList();
	}
	private void InitComp()
	{
		HRM_History_List=(ListView) findViewById(R.id.HRM_history_list);
		HRM_distance_unit=(TextView) findViewById(R.id.HRM_history_distance_unit);
		DeleteLayout=(RelativeLayout) findViewById(R.id.hrm_history_delete_layout);
		DeleteText=(TextView) findViewById(R.id.hrm_history_delete_text);
		DeleteIcon=(ImageView) findViewById(R.id.hrm_history_delete_icon);
		AddIcon=(ImageView) findViewById(R.id.hrm_history_add);
		
		// The unit label follows the metric setting, which defaults to metric when unset.
		if(Prefs.getBoolean("Setting_User_isMetric", true))
		{HRM_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));}
		else
		{HRM_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));}	
	    AddIcon.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v)
									{
									Intent	HRM_add=new Intent(HRM_history.this,HRM_history_add_edit.class);
									HRM_add.putExtra("HRM_form_edit",false);
									startActivity(HRM_add);
									}
								});
		DeleteLayout.setOnClickListener(new RelativeLayout.OnClickListener() {	
			@Override
			public void onClick(View v) 
			{
			// Each tap toggles delete mode; turning it off deletes the checked rows.
			Delete_Sel=!Delete_Sel;
			DisplayList(Delete_Sel);
			}
		});
			
	}
	private void InitAction()
	{
		HRM_History_List.setOnItemClickListener(HRM_List_Click);
	}
	private AdapterView.OnItemClickListener HRM_List_Click=new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{   
			try
			{
				// The row's map text is cut between the @#! and !#@ markers to get the table name,
				// so "{HRM_History_Data=@#!T1!#@}" gives "T1". If the end marker is missing,
				// indexOf returns -1 and substring throws; the list then reloads instead of
				// opening the detail screen.
				String ListData=parent.getItemAtPosition(position).toString();
			    ListData=ListData.substring(ListData.indexOf("@#!")+3, ListData.indexOf("!#@"));
						        
			    Intent	HRM_add=new Intent(HRM_history.this,HRM_history_Fragmentactivity.class);
			    Log.d("Aldi_Debug","Check Key:  "+ListData);
			    HRM_add.putExtra("HRM_form_Table_Name",ListData);
				startActivity(HRM_add);
			}catch(Exception e)
			{
				DisplayList(Delete_Sel);
			}
		}
	};

}
