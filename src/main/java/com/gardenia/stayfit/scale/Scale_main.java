/*
 * Shows a scale reading on a fragment: four body-composition values, a weight in kg, lb or stone,
 * and a gauge angle for one selected metric. It also handles user selection and builds a share
 * link. onCreateView looks up views, wires listeners and resolves the current user. After that,
 * onResume and each tab click call ViewSetData. ViewSetData reads one record from the application
 * object, formats and colours the four values, and pushes weight and angle into the graph view. It
 * also fills the share_* fields that GenerateWebLink later turns into a URL, which it posts on a
 * background thread. Preferences under "Setting_Scale_USER_UUID" and the unit flags are read and
 * written here and shared with the rest of the app.
 */
package com.gardenia.stayfit.scale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.internet.ServerCommunication;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.gardenia.stayfit.graphview.Scale_mainGraph;
import com.zenlabex.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The host activity must be a Scale_Fragmentactivity, because the share dialog, user selection,
 * ViewSetData and EmptyData all cast getActivity() to it.
 */
public class Scale_main extends Fragment {

	/**
	 * False until the first ViewSetData that finds data, so the gauge first gets angle 0 and the
	 * real angle only on a later call, such as the delayed one in onResume.
	 */
	private boolean FirstResume=false;
	
	private SharedPreferences Prefs;
	private View view;
	private RelativeLayout bmi_but,fat_but,muscle_but,water_but,weight_but;
	private TextView bmi_val,fat_val,muscle_val,water_val;
	private Scale_mainGraph graphview;
	
	private Aldi_application Aldi_app;
	/**
	 * Selected gauge metric, set by the tab buttons: 0 BMI, 1 body fat, 2 muscle, 3 water; picks
	 * the Degree formula in ViewSetData.
	 */
	private int Type=0;
	/**
	 * Gauge angle computed by ViewSetData; -1 marks a missing value for the selected metric, and
	 * other results are clamped to at least 0.
	 */
	private int Degree=0;
	
	private TextView UserName;
	private ArrayList<HashMap<String,String>> User_List;
	
	private ImageView  ShareBut,BlockInfo;
	/**
	 * Placeholders used by GenerateWebLink if sharing happens before ViewSetData or EmptyData has
	 * filled the share fields.
	 */
	private String share_dateTime="---";
	private String share_weight="0";
	private String share_bmi="0";
	private String share_fat="0";
	private String share_muscle="0";
	private String share_water="0";
	/**
	 * Static, so the last generated URL is shared by every instance of this fragment.
	 */
	private static String Gen_URL = "";
	
	/**
	 * Spoken weight text, rebuilt by ViewSetData and announced again when the graph is hovered.
	 */
	private String T_Weight_store="";
	
	/**
	 * Builds a share URL from the share_* fields and fires one POST to it on a new thread without
	 * waiting for or reading a reply. It returns the unique photo code rather than the URL, so
	 * each call makes a new code and a new request.
	 */
	public String GenerateWebLink(){
		SimpleDateFormat sdf_share = new SimpleDateFormat("HHmmss");
		Calendar share_time = Calendar.getInstance();
		// Code is the stored user code ("---" if unset), then the time as six digits HHmmss, then
		// six random hex characters; it is not checked against earlier codes.
		String PhotoUniquecode = Prefs.getString("Setting_User_Unique_Code", "---") + sdf_share.format(share_time.getTime()) + getRandomHexString(6);
		
		String URL = ServerCommunication.Server("https://share.example/sharing/image.php?photoID=") + PhotoUniquecode;
		try {
			// Parameter keys are localized strings, URL-encoded with spaces then turned into
			// underscores; this first key gets an empty value.
			URL = URL+"&"+URLEncoder.encode(getString(R.string.title_bar_scale_normal), "UTF-8").replace(" ", "_")+"=";
			
			// Dates of ten or more characters are cut to the first ten, which drops anything after
			// them; "/" becomes "@" and spaces become "_" so the value adds no extra path or space
			// characters.
			if(share_dateTime.length()<10){
				URL = URL+"&"+URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8")+"="+share_dateTime.replace("/", "@").replace(" ", "_");
			}else{
				URL = URL+"&"+URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8")+"="+share_dateTime.substring(0,10).replace("/", "@").replace(" ", "_");
			}
			
			// Values are sent without URL encoding; spaces and "%" are stripped, so "18.5 %" goes
			// out as "18.5" and "--%" as "--".
			URL = URL+"&"+URLEncoder.encode(getString(R.string.Share_weight), "UTF-8")+"="+share_weight.replace(" ", "").replace("%", "");
			URL = URL+"&"+URLEncoder.encode(getString(R.string.Share_bmi), "UTF-8")+"="+share_bmi.replace(" ", "").replace("%", "");
			URL = URL+"&"+URLEncoder.encode(getString(R.string.Share_fat), "UTF-8")+"="+share_fat.replace(" ", "").replace("%", "");
			URL = URL+"&"+URLEncoder.encode(getString(R.string.Share_muscle), "UTF-8")+"="+share_muscle.replace(" ", "").replace("%", "");
			URL = URL+"&"+URLEncoder.encode(getString(R.string.Share_water), "UTF-8")+"="+share_water.replace(" ", "").replace("%", "");
		} catch (Exception e) {}
		
		// Set even if an encoding step above threw, in which case the URL holds only the parts
		// appended before the failure.
		Gen_URL = URL;
		final String Post_URL = URL;
		
		Log.d("Aldi_Debug","Go URL: "+Gen_URL);
		
		// The request runs off the UI thread, and any network error is swallowed, so sharing goes
		// ahead whether or not the POST succeeds.
		Thread mythread = new Thread(new Runnable() {
			public void run() {
				HttpClient httpClient;
				HttpPost httpPost;
				
				try {
					httpClient = new DefaultHttpClient();
					try {
						httpPost = new HttpPost(Post_URL);
						httpClient.execute(httpPost);
					} finally {
						// Releases the client's connections whether execute returned or threw.
						httpClient.getConnectionManager().shutdown();
					}
				} catch (Exception e) {}
			}
		});
		mythread.start();
		
		return PhotoUniquecode;
	}
	
	/**
	 * Appends hex of random ints until there are at least numchars characters, then truncates.
	 * Integer.toHexString gives 1 to 8 digits without leading zeros, so one int may not be enough.
	 * For example, "a3f" then "1b2c4d5e" becomes "a3f1b2c4d5e", cut to "a3f1b2".
	 */
	private String getRandomHexString(int numchars){
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		while(sb.length() < numchars){
			sb.append(Integer.toHexString(r.nextInt()));
		}

		// With numchars 0 the loop never runs and this returns an empty string.
		return sb.toString().substring(0, numchars);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Prefs and the application object must be set before InitComp, which reads both; InitComp
		// must precede InitAction and InitPosit, which use the views it finds.
		view = inflater.inflate(R.layout.scale_main, null);
		Aldi_app = (Aldi_application) getActivity().getApplicationContext();
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		
		InitComp();
		InitAction();
		InitPosit();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// First fill when the fragment resumes; on the very first fill FirstResume is false, so
		// the gauge gets 0.
		ViewSetData();
		
		Handler delay = new Handler();
		// The Handler is made in onResume on the main thread, so this reruns ViewSetData there 500
		// ms later with FirstResume set, moving the gauge to the real angle.
		delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				FirstResume = true;
				ViewSetData();
			}
		}, 500);
	}
	
	private void InitComp(){
		bmi_but = (RelativeLayout) view.findViewById(R.id.Scale_main_but_bmi);
		fat_but = (RelativeLayout) view.findViewById(R.id.Scale_main_but_fat);
		muscle_but = (RelativeLayout) view.findViewById(R.id.Scale_main_but_muscle);
		water_but = (RelativeLayout) view.findViewById(R.id.Scale_main_but_water);
		weight_but = (RelativeLayout) view.findViewById(R.id.Scale_main_but_weight);
		
		bmi_val = (TextView) view.findViewById(R.id.Scale_main_bmi_value);
		fat_val = (TextView) view.findViewById(R.id.Scale_main_fat_value);
		muscle_val = (TextView) view.findViewById(R.id.Scale_main_muscle_value);
		water_val = (TextView) view.findViewById(R.id.Scale_main_water_value);
		
		graphview = (Scale_mainGraph) view.findViewById(R.id.Scale_main_graph);
		
		UserName = (TextView) view.findViewById(R.id.Scale_main_user);
		// Initial name from the stored UUID; InitPosit may replace it right after.
		UserName.setText(Aldi_app.CheckUSerName(Prefs.getString("Setting_Scale_USER_UUID", "---")));
		
	}
	
	private void InitAction() {
		// Returning false leaves the hover event unconsumed; only ACTION_HOVER_ENTER triggers a
		// spoken announcement of the last weight text.
		graphview.setOnHoverListener(new View.OnHoverListener() {
			@Override
			public boolean onHover(View view, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_HOVER_ENTER){
					graphview.announceForAccessibility(T_Weight_store);
				}
				return false;
			}
		});
		
		// Each tab darkens its own background to grey 190 and resets the other three to 238, sets
		// Type and redraws. weight_but is found but gets no listener here.
		bmi_but.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				bmi_but.setBackgroundColor(Color.rgb(190, 190, 190));
				fat_but.setBackgroundColor(Color.rgb(238, 238, 238));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Type=0;
				ViewSetData();
			}
		});
		fat_but.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(190, 190, 190));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Type=1;
				ViewSetData();
			}
		});
		muscle_but.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(238, 238, 238));
				muscle_but.setBackgroundColor(Color.rgb(190, 190, 190));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Type=2;
				ViewSetData();
			}
		});
		water_but.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(238, 238, 238));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(190, 190, 190));
				Type=3;
				ViewSetData();
			}
		});
		
		ShareBut = (ImageView) view.findViewById(R.id.Scale_main_share);
		ShareBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		        // Each item choice passes the item index and a freshly generated photo code to the
		        // host's Share, so choosing an item also sends the POST in GenerateWebLink.
		        builder.setTitle(R.string.Share_Title).setItems(R.array.Share_Type, new DialogInterface.OnClickListener(){
		               @Override
		               public void onClick(DialogInterface dialog, int which){
		            	   ( (Scale_Fragmentactivity) getActivity()).Share(which,GenerateWebLink());
		               }
		        });
		        // Cancel closes the dialog without generating a link.
		        builder.setNegativeButton(R.string.Common_Action_Cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	                    dialog.dismiss();
	                }
	            });
		        AlertDialog ALERT = builder.create();
		        ALERT.show();
			}
		});
		
		BlockInfo = (ImageView) view.findViewById(R.id.scale_user_fourblock_icon);
		// Shows a fixed information text in a dialog that only the OK button closes; its empty
		// listener relies on the button's default dismissal.
		BlockInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
				TextView myMsg = new TextView(getActivity());
				myMsg.setText(getString(R.string.Setting_Info_User_Block));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				
				dialog.setView(myMsg);
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {}
				});
				dialog.show();
			}
		});
	}
	
	private void InitPosit() {
		
		// Reloads the user list on every call, including after a selection in the picker below.
		User_List = Aldi_app.Read_DataBaseScale();
		if(User_List.size()==0){
			// The second call overwrites the first, so an empty list shows "-".
			UserName.setText("---");
			UserName.setText("-");
		}else{
			String UUID = Prefs.getString("Setting_Scale_USER_UUID", "---");
			Log.d("Aldi_Debug","Check UUID:  "+ UUID);
			for(HashMap<String, String> OneData:User_List){
				
				// "---" is the default when no UUID is stored: the first user whose Root is "Y" is
				// shown and its UUID is saved. If none is "Y", nothing is saved and the InitComp
				// name stays.
				if(UUID.equals("---")){
					if(OneData.get("Root").equals("Y")){
						UserName.setText(OneData.get("Name"));
						Prefs.edit().putString("Setting_Scale_USER_UUID", OneData.get("UUID")).commit();
						break;
					}
				}else{
					// If no entry matches a stored UUID, the name set in InitComp is left as it
					// is.
					if(OneData.get("UUID").equals(UUID)){
						UserName.setText(OneData.get("Name"));
						break;
					}
				}
			}
		}
		
		if(User_List.size()>0){
			// setOnClickListener replaces any earlier listener, so calling InitPosit again after a
			// selection does not stack pickers.
			UserName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final RelativeLayout linearLayout = new RelativeLayout(getActivity());
					final NumberPicker aNumberPicker = new NumberPicker(getActivity());
					
					// Picker labels are user names in list order, so the picker index is also the
					// index into User_List.
					String[] nums = new String[User_List.size()];
					for(int i=0; i<User_List.size(); i++)
						nums[i] = User_List.get(i).get("Name");
					
					// The list is non-empty here, so the maximum is at least 0; with one user the
					// picker shows a single fixed entry.
					aNumberPicker.setMaxValue(nums.length-1);
					aNumberPicker.setMinValue(0);
					aNumberPicker.setWrapSelectorWheel(false);
					aNumberPicker.setDisplayedValues(nums);
					aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					
					int i;
					int sel = 0;
					// Preselects the stored user, falling back to index 0 when no UUID matches.
					for(i=0 ; i<User_List.size() ; i++){
						if(Prefs.getString("Setting_Scale_USER_UUID", "---").equals(User_List.get(i).get("UUID"))){
							sel = i;
							break;
						}
					}
	
					aNumberPicker.setValue(sel);
					
					final RelativeLayout.LayoutParams widget_params = new RelativeLayout.LayoutParams(50, 50);
					final RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					linearLayout.setLayoutParams(widget_params);
					linearLayout.addView(aNumberPicker, numPicerParams);
	
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder.setTitle(getString(R.string.BloodPressure_edit_title_Submit));
					
					alertDialogBuilder.setView(linearLayout);
	 
					alertDialogBuilder.setCancelable(false)
						.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Two separate commits store the chosen UUID and its numeric
								// entry.
								Prefs.edit().putString("Setting_Scale_USER_UUID", User_List.get(aNumberPicker.getValue()).get("UUID")).commit();
								// Integer.valueOf throws NumberFormatException if "Number" is not
								// numeric text, which would skip the refresh below.
								Prefs.edit().putInt("Setting_Scale_User", Integer.valueOf(User_List.get(aNumberPicker.getValue()).get("Number"))).commit();
								// Re-resolves the name and listener from the new UUID, then has
								// the host refresh all its fragments.
								InitPosit();
								((Scale_Fragmentactivity) getActivity()).RefreshAllFragment();
							}
						}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
	 
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});
		}
		
	}
	
	/**
	 * Redraws everything from the application's current record, or clears through EmptyData when
	 * it returns null. Any exception is swallowed, so a failure part-way leaves earlier steps
	 * applied, for example text set but colour or angle not updated.
	 */
	public void ViewSetData(){
		try {
			// The record stores BMI in hundredths and fat, muscle and water in tenths; 0 means no
			// value.
			Data_Scale data = Aldi_app.Scale_getOneData();
			if(data!=null){
				int Bmi = data.getBMI();
				int BodyFat = data.getBodyFat();
				int Muscle = data.getMuscle();
				int Water = data.getWaterRate();
				
				int Age = Aldi_app.GetUserAge();
				
				// Reset so a Type with no matching branch leaves the angle at 0.
				Degree=0;
				
				//BMI value
				if(Bmi==0){
					bmi_val.setText("--%");
				}else{
					// BMI shows without a unit: 2250 becomes "22.5". String.format uses the
					// default locale, so the decimal mark may be a comma.
					bmi_val.setText(String.format("%.1f", (float) ((float) Bmi/100))+"");
				}
				
				//Fat value
				if(BodyFat==0){
					fat_val.setText("--%");
				}else{
					// Tenths become percent: 185 becomes "18.5 %". The zero case reads "--%" for
					// all four values.
					fat_val.setText(String.format("%.1f", (float) ((float) BodyFat/10))+" %");
				}
				
				//Muscle value
				if(Muscle==0){
					muscle_val.setText("--%");
				}else{
					muscle_val.setText(String.format("%.1f", (float) ((float) Muscle/10))+" %");
				}
				
				//Water value
				if(Water==0){
					water_val.setText("--%");
				}else{
					water_val.setText(String.format("%.1f", (float) ((float) Water/10))+" %");
				}
				
				double Calweight = data.getWeight();
				boolean SelDefine = false;
				// Raw weights above 10000 carry a flag in the ten-thousands digit. The flag is
				// kept in SelDefine and stripped by the modulo, so 11410 becomes 1410 with
				// SelDefine true.
				if(Calweight > 10000){
					SelDefine = true;
					Calweight = Calweight % 10000;
				}
				
				// Raw units are twentieths of a kilogram, rounded to one decimal: 1410 gives 70.5
				// kg.
				double Calweight_kg = Calweight/20;
				Calweight_kg = Math.round(Calweight_kg*10)/10.0;
				
				// Gives tenths of a pound: 1410 × 11023 / 10000 = 1554.243, rounded to 1554, shown
				// as 155.4 lb.
				double Calweight_lb = 11023 * Calweight / 10000;
				int Calweight_lb_temp = (int)Math.round(Calweight_lb);
				
				// Without the flag, odd tenths are raised to even: raw 1400 gives 1543.22, rounded
				// to 1543, then 1544, shown as 154.4 lb.
				if(!SelDefine){
					if(Calweight_lb_temp%2 == 1)
						Calweight_lb_temp = Calweight_lb_temp + 1;
				}
				Calweight_lb = Calweight_lb_temp;
				
				String Weight_store = "";
				
				// Metric shows kg, else lb; the stone check after it overrides either choice.
				if(Prefs.getBoolean("Setting_User_isMetric", true)){
					Weight_store = String.format("%.1f", Calweight_kg);
					graphview.setWeightUnit(getString(R.string.Unit_KG));
				}else{
					Weight_store = String.format("%.1f", Calweight_lb/10);
					graphview.setWeightUnit(getString(R.string.Unit_LB));
				}
				if(Prefs.getBoolean("Setting_Scale_isStone", false)){
					// Stones from whole pounds and the pound remainder: 1554 tenths gives 155 / 14
					// = 11 stone, and 1554 % 140 = 14 gives 1.4 lb, so "11:1.4".
					Weight_store = ((int)(Calweight_lb/10))/14 + ":" + String.format("%.1f", (Calweight_lb%140)/10);
					graphview.setWeightUnit(getString(R.string.Unit_Stone));
				}
				
				graphview.setWeightValue(Weight_store);
				
				// Same unit order as the display: stone overrides the metric or lb choice.
				if(Prefs.getBoolean("Setting_User_isMetric", true)){
					T_Weight_store = getString(R.string.Share_weight)+" " + Weight_store+" "+getString(R.string.Unit_KG);
				}else{
					T_Weight_store = getString(R.string.Share_weight)+" " + Weight_store+" "+getString(R.string.Unit_LB);
				}
				if(Prefs.getBoolean("Setting_Scale_isStone", false)){
					T_Weight_store = getString(R.string.Share_weight)+" " + Weight_store+" "+getString(R.string.Unit_Stone);
				}
				graphview.announceForAccessibility(T_Weight_store);
				
				// The share fields copy the TextViews just set, so they carry "--%" and the " %"
				// suffix. share_weight takes the same unit as the display.
				share_dateTime = ((Scale_Fragmentactivity) getActivity()).getPrintingDate();
				// Unit text is appended right after the number; GenerateWebLink later drops spaces
				// only, so the unit label stays in the shared value.
				share_weight = Weight_store+(Prefs.getBoolean("Setting_Scale_isStone", false) ? getString(R.string.Unit_Stone) : (Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.Unit_KG) : getString(R.string.Unit_LB)));
				share_bmi = bmi_val.getText().toString();
				share_fat = fat_val.getText().toString();
				share_muscle = muscle_val.getText().toString();
				share_water = water_val.getText().toString();
				
				// Text colours run from blue (below range) through green, then orange and red for
				// BMI and fat, or dark green for muscle and water. Thresholds depend on sex and
				// age band.
				boolean isMale = Aldi_app.GetUserMale();
				
				// These setis4color calls are overridden by the one in the selected Type branch
				// below, which runs last.
				graphview.setis4color(true);
				if(isMale){
					// Male BMI bands start at age 16 or under, female bands at 24 or under, each
					// next band ten years on. The female thresholds equal the male ones one band
					// younger.
					if(Age<=16){
						if(Bmi<1900){
							bmi_val.setTextColor(Color.rgb(0,0,255));
						}else if(Bmi<=2450){
							bmi_val.setTextColor(Color.rgb(0,166,80));
						}else if(Bmi<=2800){
							bmi_val.setTextColor(Color.rgb(248,147,29));
						}else if(Bmi>2800){
							bmi_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age<=24){
						if(Bmi<2000){
							bmi_val.setTextColor(Color.rgb(0,0,255));
						}else if(Bmi<=2550){
							bmi_val.setTextColor(Color.rgb(0,166,80));
						}else if(Bmi<=2900){
							bmi_val.setTextColor(Color.rgb(248,147,29));
						}else if(Bmi>2900){
							bmi_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age<=34){
						if(Bmi<2100){
							bmi_val.setTextColor(Color.rgb(0,0,255));
						}else if(Bmi<=2650){
							bmi_val.setTextColor(Color.rgb(0,166,80));
						}else if(Bmi<=3000){
							bmi_val.setTextColor(Color.rgb(248,147,29));
						}else if(Bmi>3000){
							bmi_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age<=44){
						if(Bmi<2200){
							bmi_val.setTextColor(Color.rgb(0,0,255));
						}else if(Bmi<=2750){
							bmi_val.setTextColor(Color.rgb(0,166,80));
						}else if(Bmi<=3100){
							bmi_val.setTextColor(Color.rgb(248,147,29));
						}else if(Bmi>3100){
							bmi_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age<=54){
						if(Bmi<2300){
							bmi_val.setTextColor(Color.rgb(0,0,255));
						}else if(Bmi<=2850){
							bmi_val.setTextColor(Color.rgb(0,166,80));
						}else if(Bmi<=3200){
							bmi_val.setTextColor(Color.rgb(248,147,29));
						}else if(Bmi>3200){
							bmi_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age<=64){
						if(Bmi<2400){
							bmi_val.setTextColor(Color.rgb(0,0,255));
						}else if(Bmi<=2950){
							bmi_val.setTextColor(Color.rgb(0,166,80));
						}else if(Bmi<=3300){
							bmi_val.setTextColor(Color.rgb(248,147,29));
						}else if(Bmi>3300){
							bmi_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age>=65){
						if(Bmi<2500){
							bmi_val.setTextColor(Color.rgb(0,0,255));
						}else if(Bmi<=3050){
							bmi_val.setTextColor(Color.rgb(0,166,80));
						}else if(Bmi<=3400){
							bmi_val.setTextColor(Color.rgb(248,147,29));
						}else if(Bmi>3400){
							bmi_val.setTextColor(Color.rgb(238,27,36));
						}
					}
				}else{
					if(Age<=24){
						if(Bmi<1900){
							bmi_val.setTextColor(Color.rgb(0,0,255));
						}else if(Bmi<=2450){
							bmi_val.setTextColor(Color.rgb(0,166,80));
						}else if(Bmi<=2800){
							bmi_val.setTextColor(Color.rgb(248,147,29));
						}else if(Bmi>2800){
							bmi_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age<=34){
						if(Bmi<2000){
							bmi_val.setTextColor(Color.rgb(0,0,255));
						}else if(Bmi<=2550){
							bmi_val.setTextColor(Color.rgb(0,166,80));
						}else if(Bmi<=2900){
							bmi_val.setTextColor(Color.rgb(248,147,29));
						}else if(Bmi>2900){
							bmi_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age<=44){
						if(Bmi<2100){
							bmi_val.setTextColor(Color.rgb(0,0,255));
						}else if(Bmi<=2650){
							bmi_val.setTextColor(Color.rgb(0,166,80));
						}else if(Bmi<=3000){
							bmi_val.setTextColor(Color.rgb(248,147,29));
						}else if(Bmi>3000){
							bmi_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age<=54){
						if(Bmi<2200){
							bmi_val.setTextColor(Color.rgb(0,0,255));
						}else if(Bmi<=2750){
							bmi_val.setTextColor(Color.rgb(0,166,80));
						}else if(Bmi<=3100){
							bmi_val.setTextColor(Color.rgb(248,147,29));
						}else if(Bmi>3100){
							bmi_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age<=64){
						if(Bmi<2300){
							bmi_val.setTextColor(Color.rgb(0,0,255));
						}else if(Bmi<=2850){
							bmi_val.setTextColor(Color.rgb(0,166,80));
						}else if(Bmi<=3200){
							bmi_val.setTextColor(Color.rgb(248,147,29));
						}else if(Bmi>3200){
							bmi_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age>=65){
						if(Bmi<2400){
							bmi_val.setTextColor(Color.rgb(0,0,255));
						}else if(Bmi<=2950){
							bmi_val.setTextColor(Color.rgb(0,166,80));
						}else if(Bmi<=3300){
							bmi_val.setTextColor(Color.rgb(248,147,29));
						}else if(Bmi>3300){
							bmi_val.setTextColor(Color.rgb(238,27,36));
						}
					}
				}
				
				// Fat uses bands up to 29, 30 to 59, 60 to 69 and 70 or over. The women's limits
				// differ only in the top band's green range.
				graphview.setis4color(true);
				if(isMale){
					if(Age<=29){
						if(BodyFat<110){
							fat_val.setTextColor(Color.rgb(0,0,255));
						}else if(BodyFat<=245){
							fat_val.setTextColor(Color.rgb(0,166,80));
						}else if(BodyFat<=350){
							fat_val.setTextColor(Color.rgb(248,147,29));
						}else if(BodyFat>350){
							fat_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age<=59){
						if(BodyFat<130){
							fat_val.setTextColor(Color.rgb(0,0,255));
						}else if(BodyFat<=255){
							fat_val.setTextColor(Color.rgb(0,166,80));
						}else if(BodyFat<=350){
							fat_val.setTextColor(Color.rgb(248,147,29));
						}else if(BodyFat>350){
							fat_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age<=69){
						if(BodyFat<120){
							fat_val.setTextColor(Color.rgb(0,0,255));
						}else if(BodyFat<=255){
							fat_val.setTextColor(Color.rgb(0,166,80));
						}else if(BodyFat<=350){
							fat_val.setTextColor(Color.rgb(248,147,29));
						}else if(BodyFat>350){
							fat_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age>=70){
						if(BodyFat<120){
							fat_val.setTextColor(Color.rgb(0,0,255));
						}else if(BodyFat<=295){
							fat_val.setTextColor(Color.rgb(0,166,80));
						}else if(BodyFat<=350){
							fat_val.setTextColor(Color.rgb(248,147,29));
						}else if(BodyFat>350){
							fat_val.setTextColor(Color.rgb(238,27,36));
						}
					}
				}else{
					if(Age<=29){
						if(BodyFat<230){
							fat_val.setTextColor(Color.rgb(0,0,255));
						}else if(BodyFat<=345){
							fat_val.setTextColor(Color.rgb(0,166,80));
						}else if(BodyFat<=450){
							fat_val.setTextColor(Color.rgb(248,147,29));
						}else if(BodyFat>450){
							fat_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age<=59){
						if(BodyFat<230){
							fat_val.setTextColor(Color.rgb(0,0,255));
						}else if(BodyFat<=345){
							fat_val.setTextColor(Color.rgb(0,166,80));
						}else if(BodyFat<=450){
							fat_val.setTextColor(Color.rgb(248,147,29));
						}else if(BodyFat>450){
							fat_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age<=69){
						if(BodyFat<230){
							fat_val.setTextColor(Color.rgb(0,0,255));
						}else if(BodyFat<=345){
							fat_val.setTextColor(Color.rgb(0,166,80));
						}else if(BodyFat<=450){
							fat_val.setTextColor(Color.rgb(248,147,29));
						}else if(BodyFat>450){
							fat_val.setTextColor(Color.rgb(238,27,36));
						}
					}else if(Age>=70){
						if(BodyFat<230){
							fat_val.setTextColor(Color.rgb(0,0,255));
						}else if(BodyFat<=375){
							fat_val.setTextColor(Color.rgb(0,166,80));
						}else if(BodyFat<=450){
							fat_val.setTextColor(Color.rgb(248,147,29));
						}else if(BodyFat>450){
							fat_val.setTextColor(Color.rgb(238,27,36));
						}
					}
				}
				
				// Muscle and water use three colours, with dark green above the range instead of
				// orange and red.
				graphview.setis4color(false);
				if(isMale){
					if(Age<=29){
						if(Muscle<400){
							muscle_val.setTextColor(Color.rgb(0,0,255));
						}else if(Muscle<=500){
							muscle_val.setTextColor(Color.rgb(0,166,80));
						}else if(Muscle>500){
							muscle_val.setTextColor(Color.rgb(0,103,56));
						}
					}else if(Age<=59){
						if(Muscle<330){
							muscle_val.setTextColor(Color.rgb(0,0,255));
						}else if(Muscle<=450){
							muscle_val.setTextColor(Color.rgb(0,166,80));
						}else if(Muscle>450){
							muscle_val.setTextColor(Color.rgb(0,103,56));
						}
					}else if(Age<=69){
						if(Muscle<320){
							muscle_val.setTextColor(Color.rgb(0,0,255));
						}else if(Muscle<=400){
							muscle_val.setTextColor(Color.rgb(0,166,80));
						}else if(Muscle>400){
							muscle_val.setTextColor(Color.rgb(0,103,56));
						}
					}else if(Age>=70){
						if(Muscle<300){
							muscle_val.setTextColor(Color.rgb(0,0,255));
						}else if(Muscle<=350){
							muscle_val.setTextColor(Color.rgb(0,166,80));
						}else if(Muscle>350){
							muscle_val.setTextColor(Color.rgb(0,103,56));
						}
					}
				}else{
					if(Age<=29){
						if(Muscle<350){
							muscle_val.setTextColor(Color.rgb(0,0,255));
						}else if(Muscle<=450){
							muscle_val.setTextColor(Color.rgb(0,166,80));
						}else if(Muscle>450){
							muscle_val.setTextColor(Color.rgb(0,103,56));
						}
					}else if(Age<=59){
						if(Muscle<280){
							muscle_val.setTextColor(Color.rgb(0,0,255));
						}else if(Muscle<=400){
							muscle_val.setTextColor(Color.rgb(0,166,80));
						}else if(Muscle>400){
							muscle_val.setTextColor(Color.rgb(0,103,56));
						}
					}else if(Age<=69){
						if(Muscle<230){
							muscle_val.setTextColor(Color.rgb(0,0,255));
						}else if(Muscle<=350){
							muscle_val.setTextColor(Color.rgb(0,166,80));
						}else if(Muscle>350){
							muscle_val.setTextColor(Color.rgb(0,103,56));
						}
					}else if(Age>=70){
						if(Muscle<230){
							muscle_val.setTextColor(Color.rgb(0,0,255));
						}else if(Muscle<=300){
							muscle_val.setTextColor(Color.rgb(0,166,80));
						}else if(Muscle>300){
							muscle_val.setTextColor(Color.rgb(0,103,56));
						}
					}
				}
				
				graphview.setis4color(false);
				// Water bands split at 29 and 49.
				if(isMale){
					if(Age<=29){
						if(Water<550){
							water_val.setTextColor(Color.rgb(0,0,255));
						}else if(Water<=750){
							water_val.setTextColor(Color.rgb(0,166,80));
						}else if(Water>750){
							water_val.setTextColor(Color.rgb(0,103,56));
						}
					}else if(Age<=49){
						if(Water<500){
							water_val.setTextColor(Color.rgb(0,0,255));
						}else if(Water<=700){
							water_val.setTextColor(Color.rgb(0,166,80));
						}else if(Water>700){
							water_val.setTextColor(Color.rgb(0,103,56));
						}
					}else if(Age>=50){
						if(Water<480){
							water_val.setTextColor(Color.rgb(0,0,255));
						}else if(Water<=680){
							water_val.setTextColor(Color.rgb(0,166,80));
						}else if(Water>680){
							water_val.setTextColor(Color.rgb(0,103,56));
						}
					}
				}else{
					if(Age<=29){
						if(Water<520){
							water_val.setTextColor(Color.rgb(0,0,255));
						}else if(Water<=720){
							water_val.setTextColor(Color.rgb(0,166,80));
						}else if(Water>720){
							water_val.setTextColor(Color.rgb(0,103,56));
						}
					}else if(Age<=49){
						if(Water<400){
							water_val.setTextColor(Color.rgb(0,0,255));
						}else if(Water<=600){
							water_val.setTextColor(Color.rgb(0,166,80));
						}else if(Water>600){
							water_val.setTextColor(Color.rgb(0,103,56));
						}
					}else if(Age>=50){
						if(Water<450){
							water_val.setTextColor(Color.rgb(0,0,255));
						}else if(Water<=650){
							water_val.setTextColor(Color.rgb(0,166,80));
						}else if(Water>650){
							water_val.setTextColor(Color.rgb(0,103,56));
						}
					}
				}
				
				// The gauge has zones about 55 degrees wide. For four-zone metrics each of the
				// four zones maps its value range onto 53.5 degrees. The lowest zone starts a
				// fixed distance below the first threshold: 500 for BMI, 50 for fat, muscle and
				// water.
				if(Type==0){
					graphview.setis4color(true);
					if(isMale){
						if(Age<=16){
							if(Bmi<1900){
								// Below range: male age 30 with Bmi 1800 gives (1800 − 1600) ×
								// 53.5 / 500 = 21.4, truncated to 21. Bmi 1500 gives −10, later
								// clamped to 0.
								Degree = (int)(((Bmi-1400)*53.5)/500.0);
							}else if(Bmi<=2450){
								Degree = 55;
								// Male age 30, Bmi 2300: 55 + (200 × 53.5 / 550 = 19.45, truncated
								// to 19) = 74.
								Degree = Degree + (int)(((Bmi-1900)*53.5)/550.0);
							}else if(Bmi<=2800){
								Degree = 110;
								// This zone starts one past the previous threshold, so Bmi 2451
								// adds 0 and lands exactly on 110.
								Degree = Degree + (int)(((Bmi-2451)*53.5)/350.0);
							}else if(Bmi>2800){
								Degree = 165;
								// No upper cap is applied: male age 30 with Bmi 4000 gives 165 +
								// 106 = 271.
								Degree = Degree + (int)(((Bmi-2801)*53.5)/500.0);
							}
						}else if(Age<=24){
							if(Bmi<2000){
								Degree = (int)(((Bmi-1500)*53.5)/500.0);
							}else if(Bmi<=2550){
								Degree = 55;
								Degree = Degree + (int)(((Bmi-2000)*53.5)/550.0);
							}else if(Bmi<=2900){
								Degree = 110;
								Degree = Degree + (int)(((Bmi-2551)*53.5)/350.0);
							}else if(Bmi>2900){
								Degree = 165;
								Degree = Degree + (int)(((Bmi-2901)*53.5)/500.0);
							}
						}else if(Age<=34){
							if(Bmi<2100){
								Degree = (int)(((Bmi-1600)*53.5)/500.0);
							}else if(Bmi<=2650){
								Degree = 55;
								Degree = Degree + (int)(((Bmi-2100)*53.5)/550.0);
							}else if(Bmi<=3000){
								Degree = 110;
								Degree = Degree + (int)(((Bmi-2651)*53.5)/350.0);
							}else if(Bmi>3000){
								Degree = 165;
								Degree = Degree + (int)(((Bmi-3001)*53.5)/500.0);
							}
						}else if(Age<=44){
							if(Bmi<2200){
								Degree = (int)(((Bmi-1700)*53.5)/500.0);
							}else if(Bmi<=2750){
								Degree = 55;
								Degree = Degree + (int)(((Bmi-2200)*53.5)/550.0);
							}else if(Bmi<=3100){
								Degree = 110;
								Degree = Degree + (int)(((Bmi-2751)*53.5)/350.0);
							}else if(Bmi>3100){
								Degree = 165;
								Degree = Degree + (int)(((Bmi-3101)*53.5)/500.0);
							}
						}else if(Age<=54){
							if(Bmi<2300){
								Degree = (int)(((Bmi-1800)*53.5)/500.0);
							}else if(Bmi<=2850){
								Degree = 55;
								Degree = Degree + (int)(((Bmi-2300)*53.5)/550.0);
							}else if(Bmi<=3200){
								Degree = 110;
								Degree = Degree + (int)(((Bmi-2851)*53.5)/350.0);
							}else if(Bmi>3200){
								Degree = 165;
								Degree = Degree + (int)(((Bmi-3201)*53.5)/500.0);
							}
						}else if(Age<=64){
							if(Bmi<2400){
								Degree = (int)(((Bmi-1900)*53.5)/500.0);
							}else if(Bmi<=2950){
								Degree = 55;
								Degree = Degree + (int)(((Bmi-2400)*53.5)/550.0);
							}else if(Bmi<=3300){
								Degree = 110;
								Degree = Degree + (int)(((Bmi-2951)*53.5)/350.0);
							}else if(Bmi>3300){
								Degree = 165;
								Degree = Degree + (int)(((Bmi-3301)*53.5)/500.0);
							}
						}else if(Age>=65){
							if(Bmi<2500){
								Degree = (int)(((Bmi-2000)*53.5)/500.0);
							}else if(Bmi<=3050){
								Degree = 55;
								Degree = Degree + (int)(((Bmi-2500)*53.5)/550.0);
							}else if(Bmi<=3400){
								Degree = 110;
								Degree = Degree + (int)(((Bmi-3051)*53.5)/350.0);
							}else if(Bmi>3400){
								Degree = 165;
								Degree = Degree + (int)(((Bmi-3401)*53.5)/500.0);
							}
						}
					}else{
						// Female BMI angles use the male formulas shifted one age band, matching
						// the colour thresholds above.
						if(Age<=24){
							if(Bmi<1900){
								Degree = (int)(((Bmi-1400)*53.5)/500.0);
							}else if(Bmi<=2450){
								Degree = 55;
								Degree = Degree + (int)(((Bmi-1900)*53.5)/550.0);
							}else if(Bmi<=2800){
								Degree = 110;
								Degree = Degree + (int)(((Bmi-2451)*53.5)/350.0);
							}else if(Bmi>2800){
								Degree = 165;
								Degree = Degree + (int)(((Bmi-2801)*53.5)/500.0);
							}
						}else if(Age<=34){
							if(Bmi<2000){
								Degree = (int)(((Bmi-1500)*53.5)/500.0);
							}else if(Bmi<=2550){
								Degree = 55;
								Degree = Degree + (int)(((Bmi-2000)*53.5)/550.0);
							}else if(Bmi<=2900){
								Degree = 110;
								Degree = Degree + (int)(((Bmi-2551)*53.5)/350.0);
							}else if(Bmi>2900){
								Degree = 165;
								Degree = Degree + (int)(((Bmi-2901)*53.5)/500.0);
							}
						}else if(Age<=44){
							if(Bmi<2100){
								Degree = (int)(((Bmi-1600)*53.5)/500.0);
							}else if(Bmi<=2650){
								Degree = 55;
								Degree = Degree + (int)(((Bmi-2100)*53.5)/550.0);
							}else if(Bmi<=3000){
								Degree = 110;
								Degree = Degree + (int)(((Bmi-2651)*53.5)/350.0);
							}else if(Bmi>3000){
								Degree = 165;
								Degree = Degree + (int)(((Bmi-3001)*53.5)/500.0);
							}
						}else if(Age<=54){
							if(Bmi<2200){
								Degree = (int)(((Bmi-1700)*53.5)/500.0);
							}else if(Bmi<=2750){
								Degree = 55;
								Degree = Degree + (int)(((Bmi-2200)*53.5)/550.0);
							}else if(Bmi<=3100){
								Degree = 110;
								Degree = Degree + (int)(((Bmi-2751)*53.5)/350.0);
							}else if(Bmi>3100){
								Degree = 165;
								Degree = Degree + (int)(((Bmi-3101)*53.5)/500.0);
							}
						}else if(Age<=64){
							if(Bmi<2300){
								Degree = (int)(((Bmi-1800)*53.5)/500.0);
							}else if(Bmi<=2850){
								Degree = 55;
								Degree = Degree + (int)(((Bmi-2300)*53.5)/550.0);
							}else if(Bmi<=3200){
								Degree = 110;
								Degree = Degree + (int)(((Bmi-2851)*53.5)/350.0);
							}else if(Bmi>3200){
								Degree = 165;
								Degree = Degree + (int)(((Bmi-3201)*53.5)/500.0);
							}
						}else if(Age>=65){
							if(Bmi<2400){
								Degree = (int)(((Bmi-1900)*53.5)/500.0);
							}else if(Bmi<=2950){
								Degree = 55;
								Degree = Degree + (int)(((Bmi-2400)*53.5)/550.0);
							}else if(Bmi<=3300){
								Degree = 110;
								Degree = Degree + (int)(((Bmi-2951)*53.5)/350.0);
							}else if(Bmi>3300){
								Degree = 165;
								Degree = Degree + (int)(((Bmi-3301)*53.5)/500.0);
							}
						}
					}
				}else if(Type==1){
					// Fat zone edges here follow the same shape as BMI, with the lowest zone
					// starting 50 tenths below the first threshold. Male age 25 with fat 185 gives
					// 55 + (75 × 53.5 / 130 = 30.9, truncated to 30) = 85.
					graphview.setis4color(true);
					if(isMale){
						if(Age<=29){
							if(BodyFat<110){
								Degree = (int)(((BodyFat-60)*53.5)/50.0);
							}else if(BodyFat<=240){
								Degree = 55;
								Degree = Degree + (int)(((BodyFat-110)*53.5)/130.0);
							}else if(BodyFat<=350){
								Degree = 110;
								Degree = Degree + (int)(((BodyFat-240)*53.5)/110.0);
							}else if(BodyFat>350){
								Degree = 165;
								Degree = Degree + (int)(((BodyFat-351)*53.5)/50.0);
							}
						}else if(Age<=59){
							if(BodyFat<130){
								Degree = (int)(((BodyFat-80)*53.5)/50.0);
							}else if(BodyFat<=250){
								Degree = 55;
								Degree = Degree + (int)(((BodyFat-130)*53.5)/120.0);
							}else if(BodyFat<=350){
								Degree = 110;
								Degree = Degree + (int)(((BodyFat-250)*53.5)/100.0);
							}else if(BodyFat>350){
								Degree = 165;
								Degree = Degree + (int)(((BodyFat-351)*53.5)/50.0);
							}
						}else if(Age<=69){
							if(BodyFat<120){
								Degree = (int)(((BodyFat-70)*53.5)/50.0);
							}else if(BodyFat<=250){
								Degree = 55;
								Degree = Degree + (int)(((BodyFat-120)*53.5)/130.0);
							}else if(BodyFat<=350){
								Degree = 110;
								Degree = Degree + (int)(((BodyFat-250)*53.5)/100.0);
							}else if(BodyFat>350){
								Degree = 165;
								Degree = Degree + (int)(((BodyFat-351)*53.5)/50.0);
							}
						}else if(Age>=70){
							if(BodyFat<120){
								Degree = (int)(((BodyFat-70)*53.5)/50.0);
							}else if(BodyFat<=290){
								Degree = 55;
								Degree = Degree + (int)(((BodyFat-120)*53.5)/170.0);
							}else if(BodyFat<=350){
								Degree = 110;
								Degree = Degree + (int)(((BodyFat-290)*53.5)/60.0);
							}else if(BodyFat>350){
								Degree = 165;
								Degree = Degree + (int)(((BodyFat-351)*53.5)/50.0);
							}
						}
					}else{
						if(Age<=29){
							if(BodyFat<230){
								Degree = (int)(((BodyFat-180)*53.5)/50.0);
							}else if(BodyFat<=340){
								Degree = 55;
								Degree = Degree + (int)(((BodyFat-230)*53.5)/110.0);
							}else if(BodyFat<=450){
								Degree = 110;
								Degree = Degree + (int)(((BodyFat-340)*53.5)/110.0);
							}else if(BodyFat>450){
								Degree = 165;
								Degree = Degree + (int)(((BodyFat-451)*53.5)/50.0);
							}
						}else if(Age<=59){
							if(BodyFat<230){
								Degree = (int)(((BodyFat-180)*53.5)/50.0);
							}else if(BodyFat<=340){
								Degree = 55;
								Degree = Degree + (int)(((BodyFat-230)*53.5)/110.0);
							}else if(BodyFat<=450){
								Degree = 110;
								Degree = Degree + (int)(((BodyFat-340)*53.5)/110.0);
							}else if(BodyFat>450){
								Degree = 165;
								Degree = Degree + (int)(((BodyFat-451)*53.5)/50.0);
							}
						}else if(Age<=69){
							if(BodyFat<230){
								Degree = (int)(((BodyFat-180)*53.5)/50.0);
							}else if(BodyFat<=340){
								Degree = 55;
								Degree = Degree + (int)(((BodyFat-230)*53.5)/110.0);
							}else if(BodyFat<=450){
								Degree = 110;
								Degree = Degree + (int)(((BodyFat-340)*53.5)/110.0);
							}else if(BodyFat>450){
								Degree = 165;
								Degree = Degree + (int)(((BodyFat-451)*53.5)/50.0);
							}
						}else if(Age>=70){
							if(BodyFat<230){
								Degree = (int)(((BodyFat-180)*53.5)/50.0);
							}else if(BodyFat<=370){
								Degree = 55;
								Degree = Degree + (int)(((BodyFat-230)*53.5)/140.0);
							}else if(BodyFat<=450){
								Degree = 110;
								Degree = Degree + (int)(((BodyFat-370)*53.5)/80.0);
							}else if(BodyFat>450){
								Degree = 165;
								Degree = Degree + (int)(((BodyFat-451)*53.5)/50.0);
							}
						}
					}
				}else if(Type==2){
					// Muscle and water have three zones, so the middle zone spans 108.5 degrees,
					// covering the second and third 55-degree slots, and the top zone starts at
					// 165.
					graphview.setis4color(false);
					if(isMale){
						if(Age<=29){
							if(Muscle<400){
								Degree = (int)(((Muscle-350)*53.5)/50.0);
							}else if(Muscle<=500){
								Degree = 55;
								// Male age 25 with muscle 500 gives 55 + (100 × 108.5 / 100 =
								// 108.5, truncated to 108) = 163, just under the top zone's 165.
								Degree = Degree + (int)(((Muscle-400)*108.5)/100.0);
							}else if(Muscle>500){
								Degree = 165;
								Degree = Degree + (int)(((Muscle-501)*53.5)/50.0);
							}
						}else if(Age<=59){
							if(Muscle<330){
								Degree = (int)(((Muscle-280)*53.5)/50.0);
							}else if(Muscle<=450){
								Degree = 55;
								Degree = Degree + (int)(((Muscle-330)*108.5)/120.0);
							}else if(Muscle>450){
								Degree = 165;
								Degree = Degree + (int)(((Muscle-451)*53.5)/50.0);
							}
						}else if(Age<=69){
							if(Muscle<320){
								Degree = (int)(((Muscle-270)*53.5)/50.0);
							}else if(Muscle<=400){
								Degree = 55;
								Degree = Degree + (int)(((Muscle-320)*108.5)/80.0);
							}else if(Muscle>400){
								Degree = 165;
								Degree = Degree + (int)(((Muscle-401)*53.5)/50.0);
							}
						}else if(Age>=70){
							if(Muscle<300){
								Degree = (int)(((Muscle-250)*53.5)/50.0);
							}else if(Muscle<=350){
								Degree = 55;
								Degree = Degree + (int)(((Muscle-300)*108.5)/50.0);
							}else if(Muscle>350){
								Degree = 165;
								Degree = Degree + (int)(((Muscle-351)*53.5)/50.0);
							}
						}
					}else{
						if(Age<=29){
							if(Muscle<350){
								Degree = (int)(((Muscle-300)*53.5)/50.0);
							}else if(Muscle<=450){
								Degree = 55;
								Degree = Degree + (int)(((Muscle-350)*108.5)/100.0);
							}else if(Muscle>450){
								Degree = 165;
								Degree = Degree + (int)(((Muscle-451)*53.5)/50.0);
							}
						}else if(Age<=59){
							if(Muscle<280){
								Degree = (int)(((Muscle-230)*53.5)/50.0);
							}else if(Muscle<=400){
								Degree = 55;
								Degree = Degree + (int)(((Muscle-280)*108.5)/120.0);
							}else if(Muscle>400){
								Degree = 165;
								Degree = Degree + (int)(((Muscle-401)*53.5)/50.0);
							}
						}else if(Age<=69){
							if(Muscle<230){
								Degree = (int)(((Muscle-180)*53.5)/50.0);
							}else if(Muscle<=350){
								Degree = 55;
								Degree = Degree + (int)(((Muscle-230)*108.5)/120.0);
							}else if(Muscle>350){
								Degree = 165;
								Degree = Degree + (int)(((Muscle-351)*53.5)/50.0);
							}
						}else if(Age>=70){
							if(Muscle<230){
								Degree = (int)(((Muscle-180)*53.5)/50.0);
							}else if(Muscle<=300){
								Degree = 55;
								Degree = Degree + (int)(((Muscle-230)*108.5)/70.0);
							}else if(Muscle>300){
								Degree = 165;
								Degree = Degree + (int)(((Muscle-301)*53.5)/50.0);
							}
						}
					}
				}else if(Type==3){
					// Water follows the muscle pattern with age bands split at 29 and 49.
					graphview.setis4color(false);
					if(isMale){
						if(Age<=29){
							if(Water<550){
								Degree = (int)(((Water-500)*53.5)/50.0);
							}else if(Water<=750){
								Degree = 55;
								// Male age 25 with water 650 gives 55 + (100 × 108.5 / 200 =
								// 54.25, truncated to 54) = 109.
								Degree = Degree + (int)(((Water-550)*108.5)/200.0);
							}else if(Water>750){
								Degree = 165;
								Degree = Degree + (int)(((Water-751)*53.5)/50.0);
							}
						}else if(Age<=49){
							if(Water<500){
								Degree = (int)(((Water-450)*53.5)/50.0);
							}else if(Water<=700){
								Degree = 55;
								Degree = Degree + (int)(((Water-500)*108.5)/200.0);
							}else if(Water>700){
								Degree = 165;
								Degree = Degree + (int)(((Water-701)*53.5)/50.0);
							}
						}else if(Age>=50){
							if(Water<480){
								Degree = (int)(((Water-430)*53.5)/50.0);
							}else if(Water<=680){
								Degree = 55;
								Degree = Degree + (int)(((Water-480)*108.5)/200.0);
							}else if(Water>680){
								Degree = 165;
								Degree = Degree + (int)(((Water-681)*53.5)/50.0);
							}
						}
					}else{
						if(Age<=29){
							if(Water<520){
								Degree = (int)(((Water-470)*53.5)/50.0);
							}else if(Water<=720){
								Degree = 55;
								Degree = Degree + (int)(((Water-520)*108.5)/200.0);
							}else if(Water>720){
								Degree = 165;
								Degree = Degree + (int)(((Water-721)*53.5)/50.0);
							}
						}else if(Age<=49){
							if(Water<400){
								Degree = (int)(((Water-350)*53.5)/50.0);
							}else if(Water<=600){
								Degree = 55;
								Degree = Degree + (int)(((Water-400)*108.5)/200.0);
							}else if(Water>600){
								Degree = 165;
								Degree = Degree + (int)(((Water-601)*53.5)/50.0);
							}
						}else if(Age>=50){
							if(Water<450){
								Degree = (int)(((Water-400)*53.5)/50.0);
							}else if(Water<=650){
								Degree = 55;
								Degree = Degree + (int)(((Water-450)*108.5)/200.0);
							}else if(Water>650){
								Degree = 165;
								Degree = Degree + (int)(((Water-651)*53.5)/50.0);
							}
						}
					}
				}
				
				// Readings below the lowest zone give negative angles; this clamp runs before the
				// -1 override below, so -1 survives.
				if(Degree<0){
					Degree=0;
				}
				
				// Missing values turn grey, overriding any colour chosen above; a value of 0 fell
				// into the lowest colour band there.
				if(Bmi==0){
					bmi_val.setTextColor(Color.rgb(96, 96, 96));
				}
				if(BodyFat==0){
					fat_val.setTextColor(Color.rgb(96, 96, 96));
				}
				if(Muscle==0){
					muscle_val.setTextColor(Color.rgb(96, 96, 96));
				}
				if(Water==0){
					water_val.setTextColor(Color.rgb(96, 96, 96));
				}
				
				// A missing value for the selected metric sends -1, the same marker EmptyData
				// sends.
				if(Type==0 && Bmi==0){
					Degree = -1;
				}
				if(Type==1 && BodyFat==0){
					Degree = -1;
				}
				if(Type==2 && Muscle==0){
					Degree = -1;
				}
				if(Type==3 && Water==0){
					Degree = -1;
				}
				
				// The first filled call after creation sends 0 instead of the real angle; the
				// delayed call from onResume then sends the real one.
				if(FirstResume){
					graphview.setDegreeNotInUiThread(Degree);
				}else{
					graphview.setDegreeNotInUiThread(0);
				}
				// Set here only on the data path, so EmptyData calls never clear or set the flag.
				FirstResume = true;
			}else{
				// No record: clears the values instead.
				EmptyData();
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Resets the display to placeholders and fills the share fields from them, so a share made now
	 * sends dashes and a zero weight. Exceptions are swallowed like in ViewSetData.
	 */
	public void EmptyData() {
		try {
			bmi_val.setText("--%");
			fat_val.setText("--%");
			muscle_val.setText("--%");
			water_val.setText("--%");
			// Weight "0" is passed as-is without a unit conversion.
			graphview.setWeightValue("0");
			// -1 tells the graph there is no angle to draw, matching the missing-value case in
			// ViewSetData.
			graphview.setDegreeNotInUiThread(-1);
			
			share_dateTime = ((Scale_Fragmentactivity) getActivity()).getPrintingDate();
			// The unit here comes from the metric flag alone; the stone setting is not consulted
			// on this path.
			share_weight = "0"+(Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.Unit_KG) : getString(R.string.Unit_LB));
			share_bmi = bmi_val.getText().toString();
			share_fat = fat_val.getText().toString();
			share_muscle = muscle_val.getText().toString();
			share_water = water_val.getText().toString();
		} catch (Exception e) {}
	}
}
