/*
 * Shows a title-less start screen from tour_startup_permission; pressing its start button opens
 * StartUp_Fragmentactivity and finishes this activity, so Back from the next screen does not
 * return here.
 */
package com.gardenia.stayfit.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

public class Accept_Screen extends Activity{

	private cs_button Start_but;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_startup_permission);
		
		 InitComp();
	}

	private void InitComp(){
		 Start_but = (cs_button) findViewById(R.id.startup_start);
		 Start_but.setOnClickListener(new View.OnClickListener() {
			
			/**
		     * Called when a view has been clicked.
		     *
		     * @param v The view that was clicked.
		     */
			@Override
			public void onClick(View v) {
				Intent StartUpScreen = new Intent(getApplicationContext(),StartUp_Fragmentactivity.class);
                startActivity(StartUpScreen);
                finish();
			}
		});
	}
}
