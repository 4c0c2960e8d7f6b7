/*
 * Custom LinearLayout that inflates its own hour, minute and second TextViews once XML inflation
 * finishes and sets their text size. It then shows a total second count split across the three
 * views.
 */
package com.gardenia.stayfit.hrm.fileformat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.R;

public class cs_TextView_hhmmss extends LinearLayout {
    private TextView datahour;
    private TextView datamin;
    private TextView datasecond;

    public cs_TextView_hhmmss(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // After super, the child layout is inflated into this view; getContext() must be an
        // Activity or the cast fails.
        super.onFinishInflate();

        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.z_component_hhmmss, this);
        setupViewItems();
    }

    private void setupViewItems() {

        datahour = (TextView)findViewById(R.id.cs_time_hh);
        datamin = (TextView)findViewById(R.id.cs_time_mm);
        datasecond = (TextView)findViewById(R.id.cs_time_ss);

        set_TextSize();
    }

    /**
     * 48 uses setTextSize's default unit, scaled pixels.
     */
    public void set_TextSize(){
        //set textsize to correct format.
        datahour.setTextSize(48);
        datamin.setTextSize(48);
        datasecond.setTextSize(48);
    }

    /**
     * Call only after inflation finishes, since the TextViews are null before then. For 3725
     * seconds: 3725/3600 = 1 hour, 3725/60 = 62 and 62%60 = 2 minutes, 3725%60 = 5 seconds; values
     * are shown without zero padding.
     */
    public void setTotalSecond(int second){
        //split total seconds into hours, minutes and seconds
        int Show_hour = (int) (second/3600);
        int Show_minute = (int) (((int) (second/60))%60);
        int Show_second = (int) (second%60);

        //show data on screen.
        datahour.setText(String.valueOf(Show_hour));
        datamin.setText(String.valueOf(Show_minute));
        datasecond.setText(String.valueOf(Show_second));

    }

}
