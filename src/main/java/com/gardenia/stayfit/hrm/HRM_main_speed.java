/*
 * Shows live workout figures (calories, instant and average pace and speed, elevation gain, lap
 * time and lap number) in a fragment that listens for display broadcasts. onCreateView inflates
 * the layout, reads the unit preference to set the unit labels, and then registers a receiver. The
 * receiver swaps in the metric or imperial BroadcastData from the intent and posts message 0 to a
 * Handler, which writes the fields into the TextViews. SecondData is the state shared between the
 * receiver and the handler, and the receiver is removed in onDestroy.
 */
package com.gardenia.stayfit.hrm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.hrm.fileformat.BroadcastData;
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.zenlabex.R;

import java.util.ArrayList;

public class HRM_main_speed extends Fragment {
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;
    private View view;
    /**
     * Feet per meter; used only to convert the elevation gain shown when the user setting is
     * imperial.
     */
    private double MeterToFeet = 3.2808399;

    /**
     * Zeroed placeholder so SecondData is non-null before the first broadcast arrives; each
     * display intent replaces the whole object.
     */
    private BroadcastData SecondData = new BroadcastData(0, "0:00:00", "0", "0", "0:00", "0:00", "0.00", "0.00", "0", "0", "0", "0","0:00:00");
    /**
     * Read only by handler message 1, where its last entry supplies the shown lap time and lap
     * number.
     */
    private ArrayList<LapData> Display_Lap = new ArrayList<LapData>();

    private TextView val_cal;
    private TextView val_alt;
    private TextView val_avg_speed;
    private TextView val_avg_pace;
    private TextView val_int_speed;
    private TextView val_int_pace;

    private TextView unit_alt;
    private TextView unit_pace;
    private TextView unit_speed;

    private TextView LapTime;
    private TextView LapNum;

    private LinearLayout Pace_Layout;
    private LinearLayout Spd_Layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hrm_main_speed, null);
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        // Order matters: InitComp reads Prefs and looks views up in view, so both must be assigned
        // before it runs.
        InitComp();
        InitAction();
        InitValue();

        // Registered once per view creation and unregistered only in onDestroy.
        BroadcastRegister();

        return view;
    }

    @Override
    public void onDestroy() {
        BroadcastUnRegister();
        super.onDestroy();
    }

    private void BroadcastRegister() {
        // On API 33 and later a flag is required; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        else
            getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    private void BroadcastUnRegister(){
        // Any exception, such as the one thrown when the receiver is not registered, is swallowed
        // so teardown continues.
        try {getActivity().unregisterReceiver(mGattUpdateReceiver); }catch(Exception e){}
    }

    private void InitValue() {
        // Overwrites the field initializers with zeros; unlike them, the speed fields start as "0"
        // rather than "0.00".
        SecondData = new BroadcastData(0, "0:00:00", "0", "0", "0:00", "0:00",  "0", "0", "0", "0", "0", "0","0:00:00");
        Display_Lap = new ArrayList<LapData>();
    }

    private void InitComp() {

        unit_alt = (TextView) view.findViewById(R.id.hrm_main_alt_unit);
        unit_pace = (TextView) view.findViewById(R.id.hrm_main_pa_unit);
        unit_speed = (TextView) view.findViewById(R.id.hrm_main_spd_unit);

        val_cal = (TextView) view.findViewById(R.id.hrm_main_calories_Value);
        val_alt = (TextView) view.findViewById(R.id.hrm_main_alt_Value);

        val_int_speed = (TextView) view.findViewById(R.id.hrm_main_spd_inst_Value);
        val_int_pace = (TextView) view.findViewById(R.id.hrm_main_pa_inst_Value);

        val_avg_speed = (TextView) view.findViewById(R.id.hrm_main_spd_avg_Value);
        val_avg_pace = (TextView) view.findViewById(R.id.hrm_main_pa_avg_Value);

        LapTime = (TextView) view.findViewById(R.id.hrm_main_Lap_Time);
        LapNum = (TextView) view.findViewById(R.id.hrm_main_Lap_Value);

        Pace_Layout = (LinearLayout) view.findViewById(R.id.hrm_main_pa_layout);
        Spd_Layout = (LinearLayout) view.findViewById(R.id.hrm_main_spd_layout);

        // unit
        if(Prefs.getBoolean("Setting_User_isMetric", true)){unit_alt.setText(getString(R.string.Unit_M));
        }else{unit_alt.setText(getString(R.string.Unit_Feet)); }
        // Reads the same key as the check above with default true, so a missing setting shows the
        // metric labels.
        if(Prefs.getBoolean("Setting_User_isMetric", true)){
            unit_pace.setText(getString(R.string.Unit_MMSS) + " " + getString(R.string.Unit_pkm_tail));
            unit_speed.setText(getString(R.string.Unit_KmH));
        }else{unit_pace.setText(getString(R.string.Unit_MMSS) + " " + getString(R.string.Unit_pmi_tail));
            unit_speed.setText(getString(R.string.Unit_MileH));
        }
    }

    private void InitAction() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the display action changes state; any other action from the filter is ignored
            // here.
            if ("com.aldi_project.backgroundrec.display".equals(action)) {
                // The intent carries two copies of the data, and the extra key is chosen by the
                // same setting used for the unit labels, so values and labels agree.
                if(Prefs.getBoolean("Setting_User_isMetric", true)){SecondData = (BroadcastData)intent.getSerializableExtra("ONE_SECOND_DATA");}
                else{SecondData = (BroadcastData)intent.getSerializableExtra("ONE_SECOND_DATA_Imp");}

                // View updates are posted to MsgBoxHandler instead of being done here; message 0
                // means refresh from SecondData.
                Message msg = new Message();
                msg.what = 0;
                MsgBoxHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Built with the no-arg constructor, so it binds to the Looper of the thread that creates the
     * fragment. Message 0 copies SecondData into the views; message 1 shows the last entry of
     * Display_Lap, or zeros when the list is empty.
     */
    Handler MsgBoxHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    val_cal.setText(SecondData.getCalories());
                    val_int_pace.setText(SecondData.getPace());
                    val_avg_pace.setText(SecondData.getAvgPace());
                    val_int_speed.setText(SecondData.getSpeed());
                    val_avg_speed.setText(SecondData.getAvgSpeed());
                    // Metric shows Elegain as given. Imperial parses it as a whole number,
                    // multiplies it by MeterToFeet and truncates: "100" gives 328.08399 and shows
                    // 328.
                    if(Prefs.getBoolean("Setting_User_isMetric", true)){ val_alt.setText(SecondData.getElegain());
                    }else{val_alt.setText(String.valueOf((int)(Integer.valueOf(SecondData.getElegain()) * MeterToFeet)));}

                    LapTime.setText(SecondData.getLapTime());
                    LapNum.setText(String.valueOf(SecondData.getLapNum()));
                    break;

                case 1:
                    // An empty list falls back to the same zero lap display as the initial
                    // placeholder.
                    if (Display_Lap.size() > 0){
                        LapTime.setText(Display_Lap.get(Display_Lap.size()-1).getDuration());
                        LapNum.setText(String.valueOf(Display_Lap.get(Display_Lap.size()-1).getLap()));
                    }else{
                        LapTime.setText("0:00:00");
                        LapNum.setText("0");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Static and rebuilt on each call; it lists both actions the receiver is registered for.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldi_project.backgroundrec.display");
        intentFilter.addAction("com.aldi_project.backgroundrec.lap");
        return intentFilter;
    }

}
