/*
 * Shows the blood-pressure history in a list fragment, opens a tapped entry for editing and
 * deletes the entries ticked in the adapter. The list is rebuilt from
 * Aldi_application.BloodPressure_getHistoryList on every resume and on each LoadList call, so the
 * adapter and its mChecked flags are replaced each time. Each row's text holds the record's
 * primary key between the markers "@#!" and "!#@". Both the click handler and DeleteRecord cut the
 * key out and parse it as an integer.
 */
package com.gardenia.stayfit.bloodpressure;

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

public class BloodPressure_history extends Fragment {

    private View view;
    private ListView BloodPressure_History_List;

    private BloodPressure_history_listadapter ListAdapter;
    /**
     * Holds the selection mode last passed to LoadList, so that onResume rebuilds the list in the
     * same mode.
     */
    private boolean Delete_Sel = false;

    private Aldi_application Aldi_app;

    private List<Integer> listItemID = new ArrayList<Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bloodpressure_history, null);

        Aldi_app = (Aldi_application) getActivity().getApplicationContext();

        InitComp();
        InitAction();
        return view;
    }

    @Override
    public void onResume() {
        LoadList(Delete_Sel);
        super.onResume();
    }

    private void InitComp() {
        BloodPressure_History_List = (ListView) view.findViewById(R.id.bloodpressure_history_list);
        Delete_Sel = false;
    }

    private void InitAction() {
        BloodPressure_History_List.setOnItemClickListener(History_List_Click);
    }

    //點選到那一個項目 就new出來
    private AdapterView.OnItemClickListener History_List_Click = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            try {
                String ListData = (String)parent.getItemAtPosition(position).toString();
                // Example: a row reading "x@#!42!#@y" yields "42", and the edit screen opens with
                // primary key 42.
                ListData = ListData.substring(ListData.indexOf("@#!")+"@#!".length(),ListData.indexOf("!#@"));

                Intent BloodPressure_add = new Intent(getActivity(), BloodPressure_history_add_edit.class);
                BloodPressure_add.putExtra("BloodPressure_form_edit", true);
                BloodPressure_add.putExtra("BloodPressure_form_Primary_key", Integer.valueOf(ListData));

                startActivity(BloodPressure_add);
            } catch (Exception e) {
                // If a marker is missing or the key is not a number, the list is reloaded instead
                // of opening the editor.
                LoadList(Delete_Sel);
            }
        }
    };

    /**
     * Collects the positions whose mChecked flag is true, then deletes each record by the key
     * inside its BloodPressure_History_ID value. Synchronization runs once after all deletions and
     * is skipped when nothing is ticked. The list is not reloaded here.
     */
    public void DeleteRecord() {
        listItemID.clear();
        for (int i=0; i<ListAdapter.mChecked.size();i++) {
            if (ListAdapter.mChecked.get(i)) {
                listItemID.add(i);
            }
        }

        if (listItemID.size()!=0) {
            for (int i=0;i<listItemID.size();i++) {
                String ListData = ListAdapter.getItem(listItemID.get(i)).get("BloodPressure_History_ID");
                ListData = ListData.substring(ListData.indexOf("@#!")+"@#!".length(),ListData.indexOf("!#@"));
                Log.d("Aldi_Debug", "Check PKey : " + ListData);

                Aldi_app.BloodPressure_DeleteWorkout(Integer.valueOf(ListData));
            }
            Aldi_app.DataSynchronization();
        }
    }

    public void LoadList(boolean sel) {
        Delete_Sel = sel;

        ArrayList<HashMap<String,String>> List = new ArrayList<HashMap<String,String>>();
        List = Aldi_app.BloodPressure_getHistoryList();

        // A new adapter is built with the sel flag, so any earlier tick state is dropped.
        ListAdapter = new BloodPressure_history_listadapter(getActivity(), 0,List, sel);
        BloodPressure_History_List.setAdapter(ListAdapter);
    }

}
