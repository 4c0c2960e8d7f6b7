/*
 * Shows a duration given in minutes as hours and minutes, or as minutes alone when it is under an
 * hour. The child layout is inflated into this view once its own inflation finishes. The setters
 * can only be used after that point, when the four text views have been found.
 */
package com.gardenia.stayfit.ulity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.R;

public class cs_TextView_Time_h_m extends LinearLayout {

    private TextView datahour;
    private TextView datamin;
    private TextView datahour_unit;
    private TextView datamin_unit;

    public cs_TextView_Time_h_m(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.z_component_h_m,this);
        setupViewItems();
    }

    private void setupViewItems() {
        datahour= (TextView) findViewById(R.id.h_m_hour);
        datamin= (TextView) findViewById(R.id.h_m_minute);
        datahour_unit= (TextView) findViewById(R.id.h_m_hour_unit);
        datamin_unit= (TextView) findViewById(R.id.h_m_minute_unit);
    }

    /**
     * Sets all four labels to the same near-black grey, rgb(20, 20, 20).
     */
    public void SetBlueColor() {
        datahour.setTextColor(Color.rgb(20,20,20));
        datamin.setTextColor(Color.rgb(20, 20, 20));
        datahour_unit.setTextColor(Color.rgb(20, 20, 20));
        datamin_unit.setTextColor(Color.rgb(20, 20, 20));
    }

    /**
     * Sizes are in scaled pixels. This variant differs from set_h_m_MTextSize only in the number
     * size, 38 instead of 34.
     */
    public void set_h_m_STextSize() {
        datahour.setTextSize(38);
        datamin.setTextSize(38);
        datahour_unit.setTextSize(20);
        datamin_unit.setTextSize(20);
    }

    public void set_h_m_MTextSize() {
        datahour.setTextSize(34);
        datamin.setTextSize(34);
        datahour_unit.setTextSize(20);
        datamin_unit.setTextSize(20);
    }

    public void setTotalMinute(int mind) {
        if(mind>=60) {
            int hour = 0, min = 0;
            hour = mind / 60;
            min = mind % 60;
            // Minutes are zero-padded in this branch, so 125 shows "2" h "05" m.
            datamin.setText((min < 10) ? "0"+String.valueOf(min) : String.valueOf(min));
            // A padding of 5 separates the number blocks only in the hour form. The minute-only
            // form resets the padding to 0.
            datahour_unit.setPadding(5, 0, 0, 0);
            datamin.setPadding(5, 0, 0, 0);
            datahour.setText(String.valueOf(hour));
            datahour_unit.setText("h");
            datamin_unit.setText("m");
        } else {

            int min = 0;
            // In this branch minutes are shown unpadded and the hour fields are blank, so 7 shows
            // "7" min. A negative value also lands here, so -5 shows "-5".
            min = mind % 60;
            datahour_unit.setPadding(0, 0, 0, 0);
            datamin.setPadding(0, 0, 0, 0);
            datamin.setText((min < 10) ? String.valueOf(min) : String.valueOf(min));
            datahour.setText("");
            datahour_unit.setText("");
            datamin_unit.setText("min");
        }
    }


}
