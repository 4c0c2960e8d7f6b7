/*
 * A fragment that lists stored scale readings from the application object and opens the editor for
 * a tapped row. onCreateView inflates the layout, sets the weight unit label from preferences and
 * wires the row click, and each onResume rebuilds the adapter through LoadList. Delete mode is a
 * flag passed to the adapter. DeleteRecord reads the adapter's per-row check flags, deletes each
 * checked record by ID, then asks the application to synchronize once.
 */
package com.gardenia.stayfit.scale;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Scale_history extends Fragment {
    private View view;
    private SharedPreferences Prefs;
    private ListView Scale_History_List;
    private Scale_history_listadapter ListAdapter;
    /**
     * Whether rows show checkboxes; kept so onResume and the click fallback reload in the same
     * mode.
     */
    private boolean Delete_Sel = false;
    /**
     * Positions of the checked rows, rebuilt by each DeleteRecord call.
     */
    private List<Integer> listItemID = new ArrayList<Integer>();
    private TextView List_Weight_Unit;
    private Aldi_application Aldi_app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (View) inflater.inflate(R.layout.scale_history, null);
        Aldi_app = ((Aldi_application) getActivity().getApplicationContext());
        InitComp();
        InitAction();
        return view;
    }

    @Override
    public void onResume() {
        // Rebuilding here shows edits made in the editor activity, and resets every check mark,
        // since a new adapter starts all false.
        LoadList(Delete_Sel);
        super.onResume();
    }

    /**
     * Needs LoadList to have set ListAdapter; mChecked index i is adapter position i. With nothing
     * checked it deletes nothing and skips sync, and it does not reload the list.
     */
    public void DeleteRecord() {
        listItemID.clear();

        for (int i = 0; i < ListAdapter.mChecked.size(); i++) {
            if (ListAdapter.mChecked.get(i) == true) {
                listItemID.add(i);
            }
        }
        if (listItemID.size() != 0) {
            for (int i = 0; i < listItemID.size(); i++) {
                String ListData = ListAdapter.getItem(listItemID.get(i)).get("Scale_History_ID");
                // For "a@#!42!#@b", the start is 1+3=4 and the end is 6, giving "42"; if either
                // marker is absent, indexOf gives -1 and substring throws.
                ListData = ListData.substring((ListData.indexOf("@#!") + 3), (ListData.indexOf("!#@")));
                Aldi_app.Scale_DeleteWorkout(Integer.valueOf(ListData));
            }

            Aldi_app.DataSynchronization();
        }
    }

    private void InitComp() {
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), 0);
        List_Weight_Unit = (TextView) view.findViewById(R.id.Scale_history_title_weight_unit);
        Scale_History_List = (ListView) view.findViewById(R.id.Scale_history_list);
        Delete_Sel = false;

        // The default is true, so the label reads kg until the metric setting is turned off.
        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            List_Weight_Unit.setText(getString(R.string.Unit_KG));
        } else {
            List_Weight_Unit.setText(getString(R.string.Unit_LB));
        }

        // Checked second, so stone overrides both kg and lb.
        if (Prefs.getBoolean("Setting_Scale_isStone", false)) {
            List_Weight_Unit.setText(getString(R.string.Unit_Stone));
        }
    }

    private void InitAction() {
        Scale_History_List.setOnItemClickListener(History_List_Click);
    }

    public void LoadList(boolean sel) {
        Delete_Sel = sel;
        ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();

        // Any failure while fetching history yields an empty list, so an adapter is still
        // installed.
        try {
            List = Aldi_app.Scale_getHistoryList();
        } catch (Exception e) {
            List = new ArrayList<HashMap<String, String>>();
        }

        // LoadList is public and can run while the fragment is detached; then the current adapter
        // is left in place.
        if (isAdded() == true) {
            Activity activity = getActivity();

            if (activity != null) {
                ListAdapter = new Scale_history_listadapter(getActivity(), 0, List, Delete_Sel);
                Scale_History_List.setAdapter(ListAdapter);
            }
        }
    }

    private AdapterView.OnItemClickListener History_List_Click = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The row's map text must contain the marker-wrapped ID; a missing marker throws
                // and lands in the catch below.
                String ListData = parent.getItemAtPosition(position).toString();
                ListData = ListData.substring((ListData.indexOf("@#!") + 3), (ListData.indexOf("!#@")));

                Intent Scale_add = new Intent(getActivity(), Scale_history_add_edit.class);
                Scale_add.putExtra("Scale_form_edit", true);
                Scale_add.putExtra("Scale_form_Primary_key", Integer.valueOf(ListData));
                startActivity(Scale_add);
            } catch (Exception e) {
                // On a bad row, the list is reloaded instead of opening the editor.
                LoadList(Delete_Sel);
            }
        }
    };
}
