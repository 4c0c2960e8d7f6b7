/*
 * Shows the blood pressure information layout under a custom action bar: the standard title is
 * hidden, the custom title bar gets the blood pressure title text and back background, and tapping
 * its back area acts like the system back button.
 */
package com.gardenia.stayfit.bloodpressure;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.R;

public class BloodPressure_info extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodpressure_info);
		InitActionBar();
	}

	private void InitActionBar(){

		// The findViewById calls below resolve views inside this custom title bar, so it must be
		// set first.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		((TextView)findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_blood_normal);
		((RelativeLayout)findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.blood_back);

		RelativeLayout BackAction 	= (RelativeLayout)findViewById(R.id.titlebar_back_layout);

		BackAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
}
