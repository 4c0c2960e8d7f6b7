/*
 * Shows the pulse history list that the application object supplies and rebuilds it on every
 * resume. Tapping a row cuts the record key out from between the "@#!" and "!#@" markers in the
 * row's text. It then opens Pulse_history_add_edit with that key and an edit flag. DeleteRecord
 * reads the checked rows from the current adapter and removes their records through the
 * application. It then calls Pulse_Data_Finish once.
 */
package com.gardenia.stayfit.pulse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardenia.stayfit.application.Aldi_application;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Pulse_history extends Fragment {
	private View view;
	
	private Aldi_application Aldi_app;
	private ListView Pulse_History_List;
	private Pulse_history_listadapter ListAdapter;
	/**
	 * Remembers the selection mode passed to LoadList, so onResume rebuilds the adapter in the
	 * same mode.
	 */
	private boolean Delete_Sel = false;
	/**
	 * Scratch list of checked row positions, cleared and refilled on each DeleteRecord call.
	 */
	private List<Integer> listItemID = new ArrayList<Integer>();
			
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      	view= inflater.inflate(R.layout.pulse_history, null);
        Aldi_app = (Aldi_application)getActivity().getApplicationContext();
        
        // InitComp must run before InitAction, because the listener attaches to the ListView that
        // InitComp looks up.
        InitComp();
        InitAction();
        return view;
    }

	@Override
	public void onResume() {
		// Reloading here brings back changes made in the edit screen once it returns.
		LoadList(Delete_Sel);
		super.onResume();
	}

	/* initial all Widget */
	private void InitComp(){
		Pulse_History_List = (ListView)view.findViewById(R.id.bloodpressure_history_list);
		Delete_Sel = false;
	}
	
	private void InitAction(){
		Pulse_History_List.setOnItemClickListener(History_List_Click);
	}

	private AdapterView.OnItemClickListener History_List_Click = new AdapterView.OnItemClickListener () {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			try{
				String ListData = arg0.getItemAtPosition(arg2).toString();
				// For example, "...@#!42!#@..." gives "42". A missing marker or non-numeric text
				// throws, and the catch below handles it.
				ListData = ListData.substring(ListData.indexOf("@#!")+3,ListData.indexOf("!#@"));
				
				Intent Pulse_add = new Intent(getActivity(), Pulse_history_add_edit.class);
				Pulse_add.putExtra("Pulse_form_edit", true);
				Pulse_add.putExtra("Pulse_form_Primary_key", Integer.valueOf(ListData));
				startActivity(Pulse_add);
			}
			catch(Exception err){
				// On any failure the list is rebuilt instead of opening the editor.
				LoadList(Delete_Sel);	
			}
		}
    };
	
    /**
     * Needs LoadList to have run first, so that ListAdapter exists. mChecked is indexed by row
     * position.
     */
    public void DeleteRecord(){
    	listItemID.clear();
    	for(int i=0;i < ListAdapter.mChecked.size();i++){
    		if(ListAdapter.mChecked.get(i))
    			listItemID.add(i);
    	}
    	
    	// Pulse_Data_Finish runs only when at least one row was checked. The visible list is not
    	// reloaded here, so callers must call LoadList.
    	if(listItemID.size() != 0){
	    	for(int i=0;i < listItemID.size();i++){
	    		String ListData = ListAdapter.getItem(listItemID.get(i)).get("Pulse_History_ID");
	    		ListData = ListData.substring(ListData.indexOf("@#!")+3,ListData.indexOf("!#@"));
	    		Log.d("Aldi_Debug", "Check Delete : "+ListData);
	    		Aldi_app.Pulse_DeleteWorkout(Integer.valueOf(ListData));
	    	}
    	
    		Aldi_app.Pulse_Data_Finish();
    	}
    }
    
    public void LoadList(boolean sel){
    	Delete_Sel = sel;    
    	ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();
		List = Aldi_app.Pulse_getHistoryList();
		
		// Each call creates a new adapter, which drops the checked state held by the previous one.
		ListAdapter = new Pulse_history_listadapter(this.getActivity(),0,List,sel);
		Pulse_History_List.setAdapter(ListAdapter);
    }
}
