/*
 * Reuses the settings layout as an FAQ menu: InitComp hides the tutorial, settings, FAQ and
 * version rows and shows the legend row, then InitAction wires the remaining rows. Each device row
 * builds a web address for the FAQ page, choosing a language query from the device's default
 * locale and a fragment naming the device section, and opens it through ACTION_VIEW in an external
 * app. The legend row starts the Legend activity inside this app. onCreate must call InitComp
 * before InitAction, because the listeners are set on the fields InitComp assigns.
 */
package com.gardenia.stayfit.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.R;

import java.util.Locale;

public class FAQ extends Activity{
	
	private LinearLayout menu_wristband;
	private LinearLayout menu_chest;
	private LinearLayout menu_scale;
	private LinearLayout menu_blood;
	private LinearLayout menu_tutorial;
	private LinearLayout menu_setting;
	private LinearLayout menu_faq;
	private LinearLayout menu_version;
	private LinearLayout menu_legend;
	private LinearLayout menu_analog;
	private LinearLayout menu_gps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.allsetting_page);
	    InitActionBar();
	    InitComp();
	    InitAction();
	   
	 }
    
	private void InitActionBar(){
		  
  		getActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
  		getActionBar().setDisplayShowCustomEnabled(true);
  		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
  		getActionBar().setDisplayShowTitleEnabled(false);
          	  	
  		getActionBar().setDisplayShowCustomEnabled(true);
  		TextView text = (TextView)findViewById(R.id.titlebar_msg);
  	    // The title shows the FAQ string, while the layout and back behaviour match All_Settings.
  	    text.setText(R.string.All_Settings_faq);
  	    
        // The back area calls onBackPressed, so this screen finishes and the screen that started
        // it, such as All_Settings, shows again.
        RelativeLayout BackAction = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
        BackAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        
        
	}

	
	private void InitComp(){
		
		menu_wristband = (LinearLayout)findViewById(R.id.allsetting_wristband);
		menu_chest = (LinearLayout)findViewById(R.id.allsetting_chest);
		menu_scale = (LinearLayout)findViewById(R.id.allsetting_scale);
		menu_blood = (LinearLayout)findViewById(R.id.allsetting_blood);
		menu_tutorial = (LinearLayout)findViewById(R.id.allsetting_tutorial);
		menu_setting = (LinearLayout)findViewById(R.id.allsetting_setting);
		menu_faq = (LinearLayout)findViewById(R.id.allsetting_faq);
		menu_version = (LinearLayout)findViewById(R.id.allsetting_version);
		menu_legend = (LinearLayout)findViewById(R.id.allsetting_legend);
		// The allsetting_watch row is stored as menu_gps and links to the gps section of the FAQ.
		menu_gps = (LinearLayout)findViewById(R.id.allsetting_watch);
		menu_analog = (LinearLayout)findViewById(R.id.allsetting_analog);
		
		// The settings layout is reused; only the device entries and the legend are shown
		menu_tutorial.setVisibility(View.GONE);
		menu_setting.setVisibility(View.GONE);
		menu_faq.setVisibility(View.GONE);
		menu_version.setVisibility(View.GONE);
		
		// Set explicitly so the legend row is visible whatever visibility the shared layout gives
		// it.
		menu_legend.setVisibility(View.VISIBLE);
	}
	
	private void InitAction(){
		// The handlers below share one pattern and differ only in the fragment: wb, hr, scale, bp,
		// gps and aw.
		menu_wristband.setOnClickListener(new View.OnClickListener() {
			
			/**
		     * Called when a view has been clicked.
		     *
		     * @param v The view that was clicked.
		     */
			@Override
			public void onClick(View v) {
				// Default address, used for any language other than the four checked below; it
				// carries no lang query.
				String WebLink = "http://www.fitportal.example/faq.php#wb";
				// The locale is read at each click, so a change of device language applies without
				// restarting. getLanguage gives a lowercase code: for a German device it is de,
				// the de branch matches, and the address becomes the GERMAN variant with the same
				// wb fragment; for en none matches and the default stays.
				if(Locale.getDefault().getLanguage().equals("fr")){
					WebLink = "http://www.fitportal.example/faq.php?lang=FRANCH#wb";				    		
				}else if(Locale.getDefault().getLanguage().equals("es")){
					WebLink = "http://www.fitportal.example/faq.php?lang=SPANISH#wb";								
				}else if(Locale.getDefault().getLanguage().equals("de")){
					WebLink = "http://www.fitportal.example/faq.php?lang=GERMAN#wb";								
				}else if(Locale.getDefault().getLanguage().equals("it")){
					WebLink = "http://www.fitportal.example/faq.php?lang=ITALIAN#wb";								
				}
				// ACTION_VIEW leaves the choice of browser to the system; if no app can open http
				// links, startActivity throws ActivityNotFoundException.
				Intent TutWb = new Intent(Intent.ACTION_VIEW, Uri.parse(WebLink));
				startActivity(TutWb);
				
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
				// Same selection as the wristband row, but the fragment is hr; for an Italian
				// device the ITALIAN variant is chosen.
				String WebLink = "http://www.fitportal.example/faq.php#hr";
				if(Locale.getDefault().getLanguage().equals("fr")){
					WebLink = "http://www.fitportal.example/faq.php?lang=FRANCH#hr";				    		
				}else if(Locale.getDefault().getLanguage().equals("es")){
					WebLink = "http://www.fitportal.example/faq.php?lang=SPANISH#hr";								
				}else if(Locale.getDefault().getLanguage().equals("de")){
					WebLink = "http://www.fitportal.example/faq.php?lang=GERMAN#hr";								
				}else if(Locale.getDefault().getLanguage().equals("it")){
					WebLink = "http://www.fitportal.example/faq.php?lang=ITALIAN#hr";								
				}
				Intent TutChest = new Intent(Intent.ACTION_VIEW, Uri.parse(WebLink));
				startActivity(TutChest);
				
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
				// Fragment scale; a Spanish device gets the SPANISH query, any unlisted language
				// the plain address.
				String WebLink = "http://www.fitportal.example/faq.php#scale";
				if(Locale.getDefault().getLanguage().equals("fr")){
					WebLink = "http://www.fitportal.example/faq.php?lang=FRANCH#scale";				    		
				}else if(Locale.getDefault().getLanguage().equals("es")){
					WebLink = "http://www.fitportal.example/faq.php?lang=SPANISH#scale";								
				}else if(Locale.getDefault().getLanguage().equals("de")){
					WebLink = "http://www.fitportal.example/faq.php?lang=GERMAN#scale";								
				}else if(Locale.getDefault().getLanguage().equals("it")){
					WebLink = "http://www.fitportal.example/faq.php?lang=ITALIAN#scale";								
				}
				Intent TutScale = new Intent(Intent.ACTION_VIEW, Uri.parse(WebLink));
				startActivity(TutScale);
				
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
				// Fragment bp; only the codes fr, es, de and it change the address, and a regional
				// locale such as French Canada still matches fr because getLanguage drops the
				// country.
				String WebLink = "http://www.fitportal.example/faq.php#bp";
				if(Locale.getDefault().getLanguage().equals("fr")){
					WebLink = "http://www.fitportal.example/faq.php?lang=FRANCH#bp";				    		
				}else if(Locale.getDefault().getLanguage().equals("es")){
					WebLink = "http://www.fitportal.example/faq.php?lang=SPANISH#bp";								
				}else if(Locale.getDefault().getLanguage().equals("de")){
					WebLink = "http://www.fitportal.example/faq.php?lang=GERMAN#bp";								
				}else if(Locale.getDefault().getLanguage().equals("it")){
					WebLink = "http://www.fitportal.example/faq.php?lang=ITALIAN#bp";								
				}
				Intent TutBp = new Intent(Intent.ACTION_VIEW, Uri.parse(WebLink));
				startActivity(TutBp);
				
			}
		});
		
		menu_gps.setOnClickListener(new View.OnClickListener() {
			
			/**
		     * Called when a view has been clicked.
		     *
		     * @param v The view that was clicked.
		     */
			@Override
			public void onClick(View v) {
				// Fragment gps; the address is built the same way as for the other device rows.
				String WebLink = "http://www.fitportal.example/faq.php#gps";
				if(Locale.getDefault().getLanguage().equals("fr")){
					WebLink = "http://www.fitportal.example/faq.php?lang=FRANCH#gps";				    		
				}else if(Locale.getDefault().getLanguage().equals("es")){
					WebLink = "http://www.fitportal.example/faq.php?lang=SPANISH#gps";								
				}else if(Locale.getDefault().getLanguage().equals("de")){
					WebLink = "http://www.fitportal.example/faq.php?lang=GERMAN#gps";								
				}else if(Locale.getDefault().getLanguage().equals("it")){
					WebLink = "http://www.fitportal.example/faq.php?lang=ITALIAN#gps";								
				}
				Intent TutBp = new Intent(Intent.ACTION_VIEW, Uri.parse(WebLink));
				startActivity(TutBp);
				
			}
		});
		
		menu_analog.setOnClickListener(new View.OnClickListener() {
			
			/**
		     * Called when a view has been clicked.
		     *
		     * @param v The view that was clicked.
		     */
			@Override
			public void onClick(View v) {
				// Fragment aw for the analog row, selected by the same four-language chain.
				String WebLink = "http://www.fitportal.example/faq.php#aw";
				if(Locale.getDefault().getLanguage().equals("fr")){
					WebLink = "http://www.fitportal.example/faq.php?lang=FRANCH#aw";				    		
				}else if(Locale.getDefault().getLanguage().equals("es")){
					WebLink = "http://www.fitportal.example/faq.php?lang=SPANISH#aw";								
				}else if(Locale.getDefault().getLanguage().equals("de")){
					WebLink = "http://www.fitportal.example/faq.php?lang=GERMAN#aw";								
				}else if(Locale.getDefault().getLanguage().equals("it")){
					WebLink = "http://www.fitportal.example/faq.php?lang=ITALIAN#aw";								
				}
				Intent TutBp = new Intent(Intent.ACTION_VIEW, Uri.parse(WebLink));
				startActivity(TutBp);
				
			}
		});
		
		// Unlike the device rows, the legend row stays inside the app and starts Legend with an
		// explicit intent.
		menu_legend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent Legend1 = new Intent( getApplicationContext(),Legend.class);
				startActivity(Legend1);
				
			}
		});

	}
	
	
	
}
