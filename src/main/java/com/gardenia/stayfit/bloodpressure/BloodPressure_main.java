/*
 * Shows the latest blood pressure reading from the application object as a graph, a pulse value
 * and a status text and icon, with a level from -1 to 5 taken from the higher of the systolic and
 * diastolic bands. ViewSetData fills the display and records the shown values in the share_*
 * fields. GenerateWebLink later puts those values into a share URL that is posted to the server on
 * a background thread. The share and user handlers cast the host activity to
 * BloodPressure_Fragmentactivity, so the fragment must be hosted there; the chosen user is kept in
 * shared preferences under Setting_Blood_User.
 */
package com.gardenia.stayfit.bloodpressure;

import android.app.AlertDialog;
import android.content.Context;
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
import com.gardenia.stayfit.graphview.BloodPressure_mainGraph;
import com.zenlabex.R;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class BloodPressure_main extends Fragment{

	/** Handler */
	private View 								view;
	private Aldi_application 					Aldi_app;
	private BloodPressure_mainGraph			 	graphview;

	/** Variables */
    private ArrayList<Data_BloodPressure> 		dataset;
	private SharedPreferences 					Prefs;

	/** Components */
	private TextView 							info_layout;
	private TextView 							Pulse_val;
	private ImageView 							indicator_img;
	private TextView 							indicator_text;
	private ImageView 							ShareBut;
	private TextView 							UserText;


	/**
	 * Values last shown by ViewSetData and read by GenerateWebLink; these defaults apply if
	 * sharing happens before any data has been set.
	 */
	private String 								share_dateTime = "---";
	private String 								share_sys = "0";
	private String 								share_dia = "0";
	private String 								share_pulse = "0";

	//* Link */
	private static String						Gen_URL					= "";
	/**
	 * Set only by the user picker's select handler.
	 */
	private int 								User_no;


	/**
	 * InitComp must run before InitAction, because the listeners are attached to views that
	 * InitComp looks up.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bloodpressure_main, null);
		InitComp();
		InitAction();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The display is filled now and again 500 ms later through a Handler created on the main
		// thread, so both runs happen on the UI thread.
		ViewSetData();

		Handler delay = new Handler();
		delay.postDelayed(new Runnable() {
			@Override
			public void run() {

				ViewSetData();

			}
		}, 500);

	}

	/**
	 * Builds the share code and URL, starts a POST of that URL and returns only the code. The code
	 * joins the stored user code (default "---"), the current time as HHmmss and six random hex
	 * characters, e.g. user code U1 at 14:05:30 gives U1140530 followed by something like 3f9a0c.
	 */
	public String GenerateWebLink(){

		//* Generator Unique Code */
		SimpleDateFormat sdf_share 		= new SimpleDateFormat("HHmmss");
		Calendar share_time 			= Calendar.getInstance();
		final String PhotoUniquecode	= Prefs.getString("Setting_User_Unique_Code", "---") + sdf_share.format(share_time.getTime()) + getRandomHexString(6);
		String URL						= ServerCommunication.Server("https://www.share-host.example/sharing/image.php?photoID=") + PhotoUniquecode;

		// An encoding exception ends the query building silently, leaving the URL with whatever
		// parameters were added before it.
		try {

			// The title is added as a parameter name with an empty value.
			URL += "&" + URLEncoder.encode(getString(R.string.title_bar_blood_normal), "UTF-8").replace(" ", "_") + "=";

			// Only the first 10 characters of the date text are sent, with '/' replaced by '@' and
			// spaces by '_'; a shorter value such as the default "---" is sent whole.
			if(share_dateTime.length() < 10)
				URL += "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime),"UTF-8") + "=" + share_dateTime.replace("/","@").replace(" ", "_");
			else
				URL += "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime),"UTF-8") + "=" + share_dateTime.substring(0, 10).replace("/","@").replace(" ", "_");

			URL += "&" + URLEncoder.encode(getString(R.string.Share_Systolic),"UTF-8") + "=" + share_sys;
			URL += "&" + URLEncoder.encode(getString(R.string.Share_Diastolic),"UTF-8") + "=" + share_dia;
			URL += "&" + URLEncoder.encode(getString(R.string.Share_Pulse),"UTF-8") + "=" + share_pulse;

		} catch (Exception e) { }

		// Gen_URL is static, so the last URL is kept across all instances; Post_URL is a final
		// copy the background thread can capture.
		Gen_URL 	= URL;
		final String Post_URL	= URL;

		/** Register the share link with the server **/
		new Thread(new Runnable() {
			// The POST runs off the UI thread; its response and any failure are ignored, and the
			// connection manager is shut down in every case.
			public void run() {
		        HttpClient httpClient 	= new DefaultHttpClient();
		        try {
		            HttpPost httpPost 		= new HttpPost(Post_URL);
		            httpClient.execute(httpPost);
		        }
		        catch(Exception e){
		        }
		        finally {
		            httpClient.getConnectionManager().shutdown();
		        }
			}
		}).start();

		return PhotoUniquecode;
	}

	/**
	 * Appends the hex form of random ints until at least numchars characters exist, then cuts to
	 * numchars. Each int gives one to eight characters since leading zeros are dropped, e.g.
	 * 0x3f9a0c12 gives "3f9a0c12", cut to "3f9a0c" for 6.
	 */
	private String getRandomHexString(int numchars){
		Random r = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		while(sb.length() < numchars){
			sb.append(Integer.toHexString(r.nextInt()));
		}

		return sb.toString().substring(0, numchars);
	}

	private void InitAction() {

		info_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent BloodPressure_info = new Intent(getActivity(),BloodPressure_info.class);
				startActivity(BloodPressure_info);

			}
		});

		ShareBut	= (ImageView)view.findViewById(R.id.BloodPressure_main_share);

		ShareBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each pick in the share dialog calls GenerateWebLink again, so every share gets a
				// new code and a new POST; the picked item index is passed to the host's Share.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.Share_Title)
						.setItems(R.array.Share_Type, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								((BloodPressure_Fragmentactivity)getActivity()).Share(which, GenerateWebLink());

							}
						}).setNegativeButton(R.string.Common_Action_Cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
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


				RelativeLayout 						linearLayout 			= new RelativeLayout(getActivity());
				final NumberPicker 	aNumberPicker 			= new NumberPicker(getActivity());

				String nums[] = new String[]{

					getString(R.string.Settings_Sub_USER) + "  1",
					getString(R.string.Settings_Sub_USER) + "  2"


				};

			    // The picker offers indices 0 and 1, shown as User 1 and User 2; the stored
			    // preference is the index plus one, so the initial value is the stored number
			    // minus one.
			    aNumberPicker.setMaxValue(nums.length-1);
			    aNumberPicker.setMinValue(0);
			    aNumberPicker.setWrapSelectorWheel(false);
			    aNumberPicker.setDisplayedValues(nums);
			    aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


			    // set User value
			    final int i = Prefs.getInt("Setting_Blood_User", 1) - 1;
			    aNumberPicker.setValue(i);

				RelativeLayout.LayoutParams 		params 					= new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams 		numPicerParams 			= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker,numPicerParams);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

				alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_User));
				// Not cancelable, so the dialog closes only through its buttons.
				alertDialogBuilder
				.setView(linearLayout)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {


						// commit writes the choice synchronously before it is read back into
						// User_no and the host's refreshData is called.
						Prefs.edit().putInt("Setting_Blood_User", aNumberPicker.getValue() + 1).commit();

						User_no = Prefs.getInt("Setting_Blood_User", 1);

						if(User_no == 3){
							UserText.setText(getString(R.string.Settings_Sub_USER) + "  1 & 2");
						}else{
							UserText.setText(getString(R.string.Settings_Sub_USER)+"  "+User_no);
						}



						((BloodPressure_Fragmentactivity)getActivity()).refreshData();


					}



				})

				.setNegativeButton(getString(R.string.Common_Action_Cancel),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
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

		Aldi_app 		= (Aldi_application)getActivity().getApplicationContext();
		// Preferences file named by a string resource and private to the app; it holds the user
		// selection and the user's share code.
		Prefs 			= getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		info_layout 	= (TextView)view.findViewById(R.id.BloodPressure_main_info);
		graphview 		= (BloodPressure_mainGraph)view.findViewById(R.id.BloodPressure_main_graph);
		Pulse_val 		= (TextView)view.findViewById(R.id.bloodpressure_main_pulse_val);
		indicator_text 	= (TextView)view.findViewById(R.id.bloodpressure_main_BP_status);
		indicator_img 	= (ImageView)view.findViewById(R.id.bloodpressure_main_BP_icon);
		UserText 		= (TextView)view.findViewById(R.id.BloodPressure_main_user);

		Prefs.getInt("Setting_Blood_User", 1);
		// This local shadows the User_no field, which stays unchanged here.
		int User_no = Prefs.getInt("Setting_Blood_User", 1);

		UserText.setText(getString(R.string.Settings_Sub_USER)+"  "+User_no);
	}

	public void ViewSetData() {

		// Any exception, for example from the host cast, is printed and swallowed, leaving
		// whatever was already updated on screen.
		try{

			Data_BloodPressure data = Aldi_app.BloodPressure_getOneData();

			if(data != null) {

				int sys = data.getSystolic();
				int dia = data.getDiastolic();

				int c_0 = 0;
				int c_1 = 0;

	            // Systolic bands: 180 and up gives 5, 160 to 179 gives 4, 140 to 159 gives 3, 130
	            // to 139 gives 2, 120 to 129 gives 1, 1 to 119 gives 0 and 0 gives -1; a negative
	            // value keeps the initial 0.
	            if(sys >= 180)			c_0 = 5;
	            else if(sys >= 160)	    c_0 = 4;
	            else if(sys >= 140)	    c_0 = 3;
	            else if(sys >= 130)	    c_0 = 2;
	            else if(sys >= 120)	    c_0 = 1;
	            else if(sys > 0)		c_0 = 0;
	            else if(sys == 0)		c_0 = -1;

	            // Diastolic bands use 110, 100, 90, 85 and 80 as the lower bounds for 5 down to 1,
	            // with the same 0 and -1 cases.
	            if(dia >= 110)			c_1 = 5;
	            else if(dia >= 100)	    c_1 = 4;
	            else if(dia >= 90)		c_1 = 3;
	            else if(dia >= 85)		c_1 = 2;
	            else if(dia >= 80)		c_1 = 1;
	            else if(dia > 0)		c_1 = 0;
	            else if(dia == 0)		c_1 = -1;

				// The worse band wins, e.g. systolic 135 (band 2) with diastolic 92 (band 3) gives
				// pointer 3.
				int pointer 	= (c_1 > c_0)? c_1 : c_0;

				// Levels 0 to 2 share one green, 3 is yellow, 4 orange, 5 red and -1 grey; both
				// graph lines always get the same color.
				if(pointer == 5){
					graphview.setDiaColor(Color.rgb(235, 32, 41));
					graphview.setSysColor(Color.rgb(235, 32, 41));
				}else if(pointer == 4){
					graphview.setDiaColor(Color.rgb(240, 104, 37));
					graphview.setSysColor(Color.rgb(240, 104, 37));
				}else if(pointer == 3){
					graphview.setDiaColor(Color.rgb(240, 240, 20));
					graphview.setSysColor(Color.rgb(240, 240, 20));
				}else if(pointer == 2){
					graphview.setDiaColor(Color.rgb(5, 167, 83));
					graphview.setSysColor(Color.rgb(5, 167, 83));
				}else if(pointer == 1){
					graphview.setDiaColor(Color.rgb(5, 167, 83));
					graphview.setSysColor(Color.rgb(5, 167, 83));
				}else if(pointer == 0){
					graphview.setDiaColor(Color.rgb(5, 167, 83));
					graphview.setSysColor(Color.rgb(5, 167, 83));
				}else if(pointer == -1){
					graphview.setDiaColor(Color.rgb(128, 128, 128));
					graphview.setSysColor(Color.rgb(128, 128, 128));
				}

				graphview.setDiastolic(dia);
				graphview.setSystolic(sys);
				graphview.setPointer(pointer);
				Pulse_val.setText(String.valueOf(data.getPulse()));

				// Share values follow the reading just shown, with the date text taken from the
				// host activity. Below, level n shows wording level n+1 and the icon is status_1
				// for levels 0 to 2, status_2 to status_4 for 3 to 5, and status_0 with empty text
				// for -1; pointer 3 thus gives level4 wording and status_2.
				share_dateTime 	= ((BloodPressure_Fragmentactivity)getActivity()).getPrintingDate();
				share_dia 		= String.valueOf(dia);
				share_sys 		= String.valueOf(sys);
				share_pulse 	= String.valueOf(data.getPulse());

				/** Status text and icon for the level */
				if (pointer == -1) {
					indicator_text.setText("");
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_0);
				} else if (pointer == 0) {

					indicator_text.setText(R.string.BloodPressure_wording_pressure_range_level1);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_1);
				} else if (pointer == 1) {

					indicator_text.setText(R.string.BloodPressure_wording_pressure_range_level2);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_1);
				} else if (pointer == 2) {

					indicator_text.setText(R.string.BloodPressure_wording_pressure_range_level3);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_1);
				} else if (pointer == 3) {

					indicator_text.setText(R.string.BloodPressure_wording_pressure_range_level4);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_2);
				} else if (pointer == 4) {

					indicator_text.setText(R.string.BloodPressure_wording_pressure_range_level5);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_3);
				} else if (pointer == 5) {

					indicator_text.setText(R.string.BloodPressure_wording_pressure_range_level6);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_4);
				}
			}else{

				// With no reading the display shows grey zeros, as in EmptyData, and the share
				// values are reset to zero as well.
				graphview.setSysColor(Color.rgb(128, 128, 128));
				graphview.setDiaColor(Color.rgb(128, 128, 128));
				graphview.setDiastolic(0);
				graphview.setSystolic(0);
				graphview.setPointer(-1);
				Pulse_val.setText(String.valueOf(0));

				indicator_text.setText("");
				indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_0);

				share_dateTime 	= ((BloodPressure_Fragmentactivity)getActivity()).getPrintingDate();
				share_sys 		= String.valueOf(0);
				share_dia 		= String.valueOf(0);
				share_pulse 	= String.valueOf(0);

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same reset as the null-reading branch of ViewSetData, but the share_* fields keep their last
	 * values.
	 */
	public void EmptyData() {

		graphview.setSysColor(Color.rgb(128, 128, 128));
		graphview.setDiaColor(Color.rgb(128, 128, 128));
		graphview.setDiastolic(0);
		graphview.setSystolic(0);
		graphview.setPointer(-1);
		Pulse_val.setText(String.valueOf(0));

		indicator_text.setText("");
		indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_0);

	}
}
