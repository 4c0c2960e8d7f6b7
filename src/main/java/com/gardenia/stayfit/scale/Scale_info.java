/*
 * An activity that shows the scale information layout under a custom title bar, whose back area
 * acts like the system back button.
 */
package com.gardenia.stayfit.scale;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.R;

public class Scale_info extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scale_info);

        InitActionBar();
    }

    private void InitActionBar() {
        // Only the custom view is shown, so the default title stays hidden.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);

        TextView txtTitle = (TextView) findViewById(R.id.titlebar_msg);
        txtTitle.setText(R.string.title_bar_scale_normal);

        RelativeLayout toDevice = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        // The back area gets the scale-styled background.
        toDevice.setBackgroundResource(R.drawable.scale_back);

        // This is the same view as toDevice, fetched again to attach the back handler.
        RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);

        BackAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
