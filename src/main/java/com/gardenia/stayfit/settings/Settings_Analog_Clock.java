/*
 * An activity that lets the user set the time to send to an analog watch. It starts from the
 * current time, draws it on the clock view, and seeds the adjustment widget with the same values.
 * Each change the widget reports replaces Ahour, Aminute and Asecond and redraws the clock. Sync
 * Now and Back both send those three values through the application object. A preference flag
 * selects the three-hand clock drawing.
 */
package com.gardenia.stayfit.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ulity.MyAnalogClock;
import com.gardenia.stayfit.ulity.cs_Analog_Time_Adjustment;
import com.zenlabex.R;

import java.util.Calendar;

public class Settings_Analog_Clock extends Activity {
    private SharedPreferences Prefs;
    private ImageView ConnectIcon;
    private TextView Sync_Now;
    private Aldi_application Aldi_app;
    private MyAnalogClock Clock;
    private cs_Analog_Time_Adjustment Time_Adjust;
    /**
     * The hour (0–23), minute and second to send, updated by every adjustment.
     */
    private int Ahour;
    private int Aminute;
    private int Asecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_analog_time);

        InitActionBar();
        InitComp();
    }

    @Override
    public void onBackPressed() {
        // Back sends the adjusted time, as Sync Now does.
        Aldi_app.AnalogWatch_SyncAnalog(Ahour, Aminute, Asecond);

        // The sync call is made before super closes the activity.
        super.onBackPressed();
    }

    private void InitActionBar() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        // This is the connect variant of the title bar; it provides the connect icon looked up
        // below.
        getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);

        TextView txtTitle = (TextView) findViewById(R.id.titlebar_msg);
        txtTitle.setText(R.string.title_bar_chestsetting);

        ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);

        RelativeLayout toDevice = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        toDevice.setBackgroundResource(R.drawable.analog_back);

        RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        BackAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void InitComp() {
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), 0);

        Aldi_app = ((Aldi_application) getApplicationContext());
        Clock = ((MyAnalogClock) findViewById(R.id.Setting_sync_time_analog));

        Calendar CurrentTime = Calendar.getInstance();
        // HOUR_OF_DAY gives 0–23.
        Ahour = CurrentTime.get(Calendar.HOUR_OF_DAY);
        Aminute = CurrentTime.get(Calendar.MINUTE);
        Asecond = CurrentTime.get(Calendar.SECOND);

        // When the key is absent it defaults to false, giving the clock without the three-hand
        // drawing.
        if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false) == true) {
            Clock.setIs3Hand(true);
        } else {
            Clock.setIs3Hand(false);
        }

        // The first draw shows the time read in InitComp.
        Clock.setTime(Ahour, Aminute, Asecond);

        Time_Adjust = (cs_Analog_Time_Adjustment) findViewById(R.id.setting_sync_time_adjust);

        // These reads come from the same Calendar instance, so the widget starts at exactly Ahour,
        // Aminute and Asecond.
        Time_Adjust.setHourMinute(CurrentTime.get(Calendar.HOUR_OF_DAY), CurrentTime.get(Calendar.MINUTE), CurrentTime.get(Calendar.SECOND));

        Time_Adjust.setOnTimeSavedListener(new cs_Analog_Time_Adjustment.OnTimeChangeListener() {

            @Override
            public void onTimeChange(int hour, int minute, int second) {
                // Stored so Sync Now or Back sends the adjusted time rather than the start time.
                Ahour = hour;
                Aminute = minute;
                Asecond = second;

                Clock.setTime(hour, minute, Asecond);
            }
        });

        Sync_Now = (TextView) findViewById(R.id.Setting_sync_time_sync_now);
        Sync_Now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // finish does not pass through onBackPressed, so this path sends the time once.
                Aldi_app.AnalogWatch_SyncAnalog(Ahour, Aminute, Asecond);
                finish();
            }
        });
    }
}
