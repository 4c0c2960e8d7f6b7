/*
 * Shows the static legend page from legend_page under the custom settings title bar, whose
 * background is set to legend_back and whose back area calls onBackPressed. onCreate keeps the
 * same call order as the other settings screens, but InitComp and InitAction have empty bodies, so
 * the title bar holds the only behaviour.
 */
package com.gardenia.stayfit.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.R;

public class Legend extends Activity{
	
	@SuppressWarnings("unused")
	private LinearLayout menu_wristband;
	@SuppressWarnings("unused")
	private LinearLayout menu_chest;
	@SuppressWarnings("unused")
	private LinearLayout menu_scale;
	@SuppressWarnings("unused")
	private LinearLayout menu_blood;
	@SuppressWarnings("unused")
	private LinearLayout menu_tutorial;
	@SuppressWarnings("unused")
	private LinearLayout menu_setting;
	@SuppressWarnings("unused")
	private LinearLayout menu_faq;
	@SuppressWarnings("unused")
	private LinearLayout menu_version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.legend_page);
	    InitActionBar();
	    InitComp();
	    InitAction();
	   
	 }
    
	private void InitActionBar(){
		  
  		// setDisplayOptions with only DISPLAY_SHOW_CUSTOM turns off the home and title flags and
  		// shows the custom layout.
  		getActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
  		getActionBar().setDisplayShowCustomEnabled(true);
  		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
  		getActionBar().setDisplayShowTitleEnabled(false);
          	  	
  		getActionBar().setDisplayShowCustomEnabled(true);
  		TextView text = (TextView)findViewById(R.id.titlebar_msg);
  	    text.setText(R.string.All_Settings_legend);
  	    
  	    // The same back layout is looked up twice: here for its legend_back background, below for
  	    // its click listener.
  	    RelativeLayout backgroundImage = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
        backgroundImage.setBackgroundResource(R.drawable.legend_back);
  	    
        RelativeLayout BackAction = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
        BackAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        
        
	}

	
	private void InitComp(){
		
		
	}
	
	private void InitAction(){
		
	}
	
	
	
}
