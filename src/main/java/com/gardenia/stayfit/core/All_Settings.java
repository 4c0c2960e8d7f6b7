/*
 * Acts as the settings hub: onCreate inflates allsetting_page, then styles the custom title bar,
 * looks up the menu rows and attaches their listeners, in that order because InitAction
 * dereferences the fields InitComp fills. Each device or user row starts its own settings activity
 * with an explicit intent, while the tutorial row hands a web address to whatever app handles
 * ACTION_VIEW. A long press on the version row calls SaveDBtoSDCard on the shared application
 * object kept in Aldi_app. Back, from the title bar or the device, leaves this screen.
 */
package com.gardenia.stayfit.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.graphview.Graphview_24Hr;
import com.gardenia.stayfit.settings.Settings_Analog;
import com.gardenia.stayfit.settings.Settings_Blood;
import com.gardenia.stayfit.settings.Settings_Chest;
import com.gardenia.stayfit.settings.Settings_Pulse;
import com.gardenia.stayfit.settings.Settings_Scale;
import com.gardenia.stayfit.settings.Settings_User;
import com.gardenia.stayfit.settings.Settings_Watch;
import com.gardenia.stayfit.settings.Settings_Wristband;
import com.gardenia.stayfit.ulity.Horizontalscroll;
import com.zenlabex.R;

public class All_Settings extends Activity{
	
	private LinearLayout menu_wristband;
	private LinearLayout menu_chest;
	private LinearLayout menu_scale;
	private LinearLayout menu_blood;
	private LinearLayout menu_tutorial;
	private LinearLayout menu_setting;
	private LinearLayout menu_faq;
	private LinearLayout menu_version;
	private LinearLayout menu_analog;
	private LinearLayout menu_pulse;

	private LinearLayout menu_gps;
	
	private Button zin;
	private Button zout;
	private Horizontalscroll scroll;
	private Graphview_24Hr CheckGraph;
 	private int zoom_Level = 0;
 	
 	private Aldi_application Aldi_app;
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.allsetting_page);
	    // Runs after setContentView so the custom title bar and the content rows exist when the
	    // later steps look them up by id.
	    InitActionBar();
	    InitComp();
	    InitAction();
	   
	 }
    
	private void InitActionBar(){
		  
  		// setDisplayOptions replaces every display flag, so only the custom view is shown and the
  		// home and title flags are cleared.
  		getActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
  		getActionBar().setDisplayShowCustomEnabled(true);
  		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
  		getActionBar().setDisplayShowTitleEnabled(false);
          	  	
  		getActionBar().setDisplayShowCustomEnabled(true);
  		// Activity.findViewById searches the whole window, including the action bar's custom view,
  		// which is why the title text is found here.
  		TextView text = (TextView)findViewById(R.id.titlebar_msg);
  	    text.setText(R.string.title_bar_allsetting);
  	    
  	    RelativeLayout backgroundImage = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
        backgroundImage.setBackgroundResource(R.drawable.setting_back);
  	    
        // Same view as backgroundImage; its click calls onBackPressed, which by default finishes
        // this activity like the device Back key.
        RelativeLayout BackAction = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
        BackAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        
        
	}

	
	private void InitComp(){
		
		// The cast succeeds only when the manifest names Aldi_application as the application
		// class; otherwise it throws ClassCastException in onCreate.
		Aldi_app = (Aldi_application)getApplicationContext();
		
		
		menu_wristband = (LinearLayout)findViewById(R.id.allsetting_wristband);
		menu_chest = (LinearLayout)findViewById(R.id.allsetting_chest);
		menu_scale = (LinearLayout)findViewById(R.id.allsetting_scale);
		menu_blood = (LinearLayout)findViewById(R.id.allsetting_blood);
		menu_tutorial = (LinearLayout)findViewById(R.id.allsetting_tutorial);
		menu_setting = (LinearLayout)findViewById(R.id.allsetting_setting);
		menu_faq = (LinearLayout)findViewById(R.id.allsetting_faq);
		
		// The row with id allsetting_watch is kept in menu_gps and opens Settings_Watch.
		menu_gps = (LinearLayout)findViewById(R.id.allsetting_watch);
		menu_analog = (LinearLayout)findViewById(R.id.allsetting_analog);
		menu_pulse = (LinearLayout)findViewById(R.id.allsetting_pulse);
		
		menu_version = (LinearLayout)findViewById(R.id.allsetting_version);

	}
	
	/**
	 * Every field used here must already be set by InitComp, or the first setOnClickListener
	 * throws NullPointerException.
	 */
	private void InitAction(){
		menu_wristband.setOnClickListener(new View.OnClickListener() {
			
			/**
		     * Called when a view has been clicked.
		     *
		     * @param v The view that was clicked.
		     */
			@Override
			public void onClick(View v) {
				// startActivity is called on this activity, so the application context in the
				// intent only resolves the target class and the new screen stacks above this one.
				Intent Setting_chest = new Intent( getApplicationContext(),Settings_Wristband.class);
				startActivity(Setting_chest);
				
			}
		});
		menu_chest.setOnClickListener(new View.OnClickListener() {
			
			/**
		     * Called when a view has been clicked.
		     *
		     * @param v The view that was clicked.
		     */
			@Override
			public void onClick(View v) {
				Intent Setting_chest = new Intent( getApplicationContext(),Settings_Chest.class);
				startActivity(Setting_chest);
				
			}
		});
		menu_scale.setOnClickListener(new View.OnClickListener() {
			
			/**
		     * Called when a view has been clicked.
		     *
		     * @param v The view that was clicked.
		     */
			@Override
			public void onClick(View v) {
				Intent Setting_scale = new Intent( getApplicationContext(),Settings_Scale.class);
				startActivity(Setting_scale);
				
			}
		});
		menu_blood.setOnClickListener(new View.OnClickListener() {
			
			/**
		     * Called when a view has been clicked.
		     *
		     * @param v The view that was clicked.
		     */
			@Override
			public void onClick(View v) {
				Intent Setting_blood = new Intent( getApplicationContext(),Settings_Blood.class);
				startActivity(Setting_blood);
				
			}
		});
		menu_tutorial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the page in an external app chosen by the system; if no app handles http,
				// startActivity throws ActivityNotFoundException.
				Intent TutWb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fitportal.example/tutorials"));
				startActivity(TutWb);
			}
		});
		
		menu_setting.setOnClickListener(new View.OnClickListener() {
			
			/**
		     * Called when a view has been clicked.
		     *
		     * @param v The view that was clicked.
		     */
			@Override
			public void onClick(View v) {
				Intent Setting_User = new Intent( getApplicationContext(),Settings_User.class);
				startActivity(Setting_User);
				
			}
		});
		
		menu_faq.setOnClickListener(new View.OnClickListener() {
			
			/**
		     * Called when a view has been clicked.
		     *
		     * @param v The view that was clicked.
		     */
			@Override
			public void onClick(View v) {
				Intent FAQ1 = new Intent( getApplicationContext(),FAQ.class);
				startActivity(FAQ1);
				
			}
		});
		
		menu_gps.setOnClickListener(new View.OnClickListener(){
	
			@Override
			public void onClick(View v){
				Intent GPS = new Intent(getApplicationContext(), Settings_Watch.class);
				startActivity(GPS);
			}
		});
		menu_analog.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				// Passing All_Settings.this instead of the application context makes no difference
				// for an explicit class intent.
				Intent Smart_Analog = new Intent(All_Settings.this, Settings_Analog.class);
				startActivity(Smart_Analog);
			
			}
		});
		
		menu_pulse.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				Intent PulseOxi = new Intent(All_Settings.this, Settings_Pulse.class);
				startActivity(PulseOxi);
			
			}
		});
		
		// Long press on the version entry exports the database to the SD card
		menu_version.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Aldi_app.SaveDBtoSDCard();
				// Returning true marks the long press as handled, so no click is dispatched when
				// the finger lifts.
				return true;
			}
		});
	}
	
}
