/*
 * Shows the latest pulse oximeter reading as a Fragment and lets the user share it or switch which
 * pulse oximeter user is shown. onCreateView binds the views in InitComp before InitAction
 * attaches listeners that use them. Each resume runs ViewSetData, which picks an SpO2 band, sets
 * the graph, the PI text and the status indicator, and caches the values as strings in the share
 * fields. GenerateWebLink turns those cached strings into a query-string link, posts it on a
 * background thread, and returns a code that the host activity's Share receives. Picking a user
 * stores the name in shared preferences and asks the host activity to refresh every fragment.
 */
package com.gardenia.stayfit.pulse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.internet.ServerCommunication;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.gardenia.stayfit.graphview.Pulse_mainGraph;
import com.zenlabex.R;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;


import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Pulse_main extends Fragment {
	
	private View view;
	private Pulse_mainGraph graphview;
	private TextView info_layout;
	private ImageView ShareBut;
	private ArrayList<Data_BloodPressure> dataset;
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	private TextView indicator_text;
	private ImageView indicator_img;
	private TextView UserText;
	private TextView PI_val;
	
	//use to share for pass value
	private String share_dateTime = "---";
	/**
	 * These start with placeholder values until ViewSetData runs; every successful pass overwrites
	 * all four, using "0" when there is no reading.
	 */
	private String share_pulse = "0";
	private String share_spo2 = "0";
	private String share_pi = "0";
	/**
	 * Static, so it keeps the last link built by any instance of this fragment, not just this one.
	 */
	private static String Gen_URL = "";
	private int User_no;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pulse_main,null);
		// InitComp must run first, because InitAction attaches listeners to info_layout and
		// UserText, which InitComp assigns.
		InitComp();
		InitAction();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ViewSetData();
		Handler delay = new Handler();
		// A second refresh 500 ms after resume redraws with whatever Pulse_getOneData returns by
		// then.
		delay.postDelayed(new Runnable() {
            public void run() {   
            	ViewSetData();
            }
        }, 500); /* Function Delay 0.5s */
	}
	
	@SuppressWarnings("deprecation")
	public String GenerateWebLink(){
		
		SimpleDateFormat sdf_share = new SimpleDateFormat("HHmmss"); 
    	Calendar share_time = Calendar.getInstance();
		// If no unique code is stored, "---" is used in its place.
		String PhotoUniquecode = Prefs.getString("Setting_User_Unique_Code", "---") + sdf_share.format(share_time.getTime()) + getRandomHexString(6);
		String URL = ServerCommunication.Server("https://www.pulseshare.example/sharing/image.php?photoID=") + PhotoUniquecode;
		try{
			// Each parameter name is a URL-encoded localized string; this first one is a title key
			// with an empty value.
			URL = URL + "&" + URLEncoder.encode(getString(R.string.title_bar_pulse_normal),"UTF-8").replace(" ", "_") + "=";
			//Date
    		if(share_dateTime.length() < 10)
    			URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime),"UTF-8") + "=" + share_dateTime.replace("/","@").replace(" ", "_");
    		else
    			URL = URL + "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime),"UTF-8") + "=" + share_dateTime.substring(0, 10).replace("/","@").replace(" ", "_");
    		//SPO2
    		URL = URL + "&" + URLEncoder.encode(getString(R.string.Pulse_share_list_spo2),"UTF-8") + "=" + share_spo2 + URLEncoder.encode(" %","UTF-8");
    		//PI
    		URL = URL + "&" + URLEncoder.encode(getString(R.string.Pulse_share_list_pi),"UTF-8") + "=" + share_pi + URLEncoder.encode(" %","UTF-8");
    		//Pulse Rate
    		URL = URL + "&" + URLEncoder.encode(getString(R.string.Pulse_share_list_pulse),"UTF-8") + "=" + share_pulse + URLEncoder.encode(" " + getString(R.string.Unit_BPM),"UTF-8");
			
		}catch(Exception e){}
		
		// The thread posts temp, so a later share cannot change the URL it sends.
		final String temp = URL;
		// If any encoding step throws, the catch above leaves the URL with only the parameters
		// appended before the failure.
		Gen_URL = temp;
		// The POST has no body and its response is ignored. GenerateWebLink returns without
		// waiting for it, and finally shuts the connection manager down whether the request
		// succeeds or fails.
		Thread SendThread = new Thread(new Runnable(){
        public void run(){
        	HttpClient httpClient = new DefaultHttpClient();
        	try{
        		HttpPost httpPost = new HttpPost(temp);
        		httpClient.execute(httpPost);
        		
        	}catch(Exception e){
        	}finally{
        		httpClient.getConnectionManager().shutdown();
        	};
        }
        });

		SendThread.start();
		
		// Only the code is returned; the full link stays in Gen_URL.
		return PhotoUniquecode;
	}
	
	/**
	 * Integer.toHexString drops leading zeros, so each random int adds 1 to 8 characters. The loop
	 * repeats until there are at least numchars, then the result is cut to that length. For 6, a
	 * first chunk of "7f3a" is too short, so a second chunk is appended and "7f3a1b…" is trimmed
	 * to "7f3a1b". A count of 0 returns "".
	 */
	private String getRandomHexString(int numchars){
        SecureRandom r = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        while(sb.length() < numchars){
            sb.append(Integer.toHexString(r.nextInt()));
        }
     
        return sb.toString().substring(0, numchars);
     }
	private void InitAction(){
		info_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent Pulse_info1 = new Intent(getActivity(),Pulse_info.class);
				startActivity(Pulse_info1);
			}
		});
		//Share Button Function
		ShareBut = (ImageView)view.findViewById(R.id.BloodPressure_main_share);
		// Each item chosen in the share dialog builds a new code and starts a new POST. The item's
		// index goes to the host's Share, so the host must be a Pulse_Fragmentactivity or the cast
		// throws.
		ShareBut.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.Share_Title)
		               .setItems(R.array.Share_Type, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                   // The 'which' argument contains the index position
		                   // of the selected item
		                	   ((Pulse_Fragmentactivity)getActivity()).Share(which, GenerateWebLink());
		                   }
		            }).setNegativeButton(R.string.Common_Action_Cancel, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int id) {
				            dialog.cancel();
				            dialog.dismiss();
				        }
				        
				    });
				AlertDialog ALERT = builder.create();
				ALERT.show();
			}
		});
		UserText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker preselects the stored user name. With the list [A, B, C] and B
				// stored, value is 1. With no match it stays 0; with duplicate names the last
				// match wins.
				ArrayList<String> UserList = Aldi_app.GetPulsoximeterUser();
				RelativeLayout linearLayout = new RelativeLayout(getActivity());
				final NumberPicker aNumberPicker = new NumberPicker(getActivity());
				
				String[] nums = new String[UserList.size()];
				int value = 0;
				for(int i=0;i<UserList.size();i++){
					nums[i] = UserList.get(i);
					if(UserList.get(i).equals(Prefs.getString("Setting_Pulse_User_Name", "---")))
						value = i;
				}
	
				// Assumes at least one user, since the maximum is the list size minus one.
				aNumberPicker.setMaxValue(nums.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				// Blocking descendant focus keeps the picker's text field from taking focus, so
				// the entries can only be scrolled, not typed.
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(value);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50,50);
	
				RelativeLayout.LayoutParams numPicerParams = 
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(params);
	
				linearLayout.addView(aNumberPicker,numPicerParams);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
				alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_User));
				alertDialogBuilder.setView(linearLayout);
				// Not cancelable, so only Select or Cancel closes the dialog.
				alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// The list is fetched again and indexed by the picker value. The name is
						// saved to preferences before RefreshAllFragment runs.
						Prefs.edit().putString("Setting_Pulse_User_Name",Aldi_app.GetPulsoximeterUser().get(aNumberPicker.getValue())).commit();
						UserText.setText(Aldi_app.GetPulsoximeterUser().get(aNumberPicker.getValue()));
						Aldi_app.Pulse_Data_Finish();
						((Pulse_Fragmentactivity)getActivity()).RefreshAllFragment();
	                   }
				   })
					.setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							dialog.dismiss();
						}
					});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}
	private void InitComp(){
		// Requires the app's Application object to be an Aldi_application.
		Aldi_app = (Aldi_application)getActivity().getApplicationContext();
		// Mode 0 is MODE_PRIVATE.
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), 0);
		info_layout = (TextView)view.findViewById(R.id.BloodPressure_main_info);
		graphview = (Pulse_mainGraph)view.findViewById(R.id.BloodPressure_main_graph);
		PI_val = (TextView)view.findViewById(R.id.bloodpressure_main_pulse_val);

		indicator_text = (TextView)view.findViewById(R.id.bloodpressure_main_BP_status);
		indicator_img = (ImageView)view.findViewById(R.id.bloodpressure_main_BP_icon);

		UserText = (TextView)view.findViewById(R.id.BloodPressure_main_user);
		String User = Prefs.getString("Setting_Pulse_User_Name","---");
		// When no user name has been stored yet, the first pulse oximeter user becomes the default
		// and is read back. This requires the user list to be non-empty.
		if(User.equals("---")){
			Prefs.edit().putString("Setting_Pulse_User_Name", (String)Aldi_app.GetPulsoximeterUser().get(0)).commit();
			User = Prefs.getString("Setting_Pulse_User_Name","---");
		}
		
		UserText.setText(User);
	}
	public void ViewSetData(){
		// Any exception, including a failed cast of the host activity, ends the refresh early,
		// leaving the previously shown values in place.
		try{
			Data_Pulsoximeter data = Aldi_app.Pulse_getOneData();
			if(data != null){
				int SpO2 = data.get_SpO2();
				int Pulse = data.get_Pulse();
				data.get_PI();
				int pointer;

				// SpO2 level: 0 normal, 1 low, 2 very low, -1 no valid reading
				if(SpO2 >= 95) pointer = 0;
				else if(SpO2 >= 90) pointer = 1;
				else if(SpO2 >= 30) pointer = 2;
				else pointer = -1;

				//Set color
				if(pointer == 2){
					graphview.setSpO2Color(Color.rgb(235,32,41));
					graphview.setPulseColor(Color.rgb(235,32,41));
				}
				else if(pointer == 1){
					graphview.setSpO2Color(Color.rgb(240,104,37));
					graphview.setPulseColor(Color.rgb(240,104,37));
				}
				else if(pointer == 0){
					graphview.setSpO2Color(Color.rgb(5,167,83));
					graphview.setPulseColor(Color.rgb(5,167,83));
				}
				else if(pointer == -1){
					graphview.setSpO2Color(Color.rgb(128,128,128));
					graphview.setPulseColor(Color.rgb(128,128,128));
				}
				graphview.setSpO2(SpO2);
				graphview.setPulse(Pulse);
				graphview.setPointer(pointer);
				
				// PI is divided by 10 and shown with one decimal, so a stored 37 displays as 3.7%.
				PI_val.setText(String.format("%.1f",((double)data.get_PI()/10)) + "%");

				// The shared date comes from the host activity, not from the reading itself.
				share_dateTime = ((Pulse_Fragmentactivity)getActivity()).getPrintingDate();
				share_spo2 = String.valueOf(SpO2);
				share_pulse = String.valueOf(Pulse);
				share_pi = String.format("%.1f",((double)data.get_PI()/10));

				if(pointer == -1){
					indicator_text.setText("");
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_0);
				}
				else if(pointer == 0){
					indicator_text.setText(R.string.Pulse_wording_pressure_range_level1);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_1);
				}
				else if(pointer == 1){
					indicator_text.setText(R.string.Pulse_wording_pressure_range_level2);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_3);
				}
				else if(pointer == 2){
					indicator_text.setText(R.string.Pulse_wording_pressure_range_level3);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_4);
				}
			}
			else{
				// set graph
				graphview.setPulseColor(Color.rgb(128,128,128));
				graphview.setSpO2Color(Color.rgb(128,128,128));
				// With no reading the graph drops to zero with pointer -1, the same indicator
				// state as an invalid SpO2. The share fields still reset to "0", and the PI text
				// shows "0%" rather than "0.0%".
				graphview.setSpO2(0);
				graphview.setPulse(0);
				graphview.setPointer(-1);
				
				PI_val.setText(String.valueOf(0) + "%");

				indicator_text.setText("");
				indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_0);
				
				share_dateTime = ((Pulse_Fragmentactivity)getActivity()).getPrintingDate();
				share_pulse = String.valueOf(0);
				share_spo2 = String.valueOf(0);
				share_pi = String.valueOf(0);
			}
		}catch(Exception e){
			
		}
	}
	/**
	 * Resets the display in the same way as the no-reading case of ViewSetData. It leaves the
	 * share fields untouched, so a share made afterwards still sends the last cached values.
	 */
	public void EmptyData(){
		// set graph
		graphview.setPulseColor(Color.rgb(128,128,128));
		graphview.setSpO2Color(Color.rgb(128,128,128));
		graphview.setSpO2(0);
		graphview.setPulse(0);
		graphview.setPointer(-1);
		
		PI_val.setText(String.valueOf(0) + "%");

		indicator_text.setText("");
		indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_0);
	}
}
