/*
 * Activity that shows the pulse_info layout, with no logic of its own beyond the title bar it
 * shares with the pulse form, whose text it sets and whose back area triggers ordinary back
 * navigation.
 */
package com.gardenia.stayfit.pulse;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.R;

public class Pulse_info extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pulse_info);
		
		InitActionBar();
	}
	
	private void InitActionBar() {
		// The custom view must be installed before findViewById can reach the title and back
		// views.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_pulse_normal);

		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
