/*
 * Shows the wristband's daily step, distance and calorie totals on an arc gauge, with two side
 * buttons that switch which metric the gauge shows, and a share action. onCreateView looks up the
 * views, restores the last chosen view from shared preferences and loads the day's summary through
 * DataReload; SetDirectData is a second way in that takes the totals directly. Both loaders turn
 * the raw numbers into the Current_* strings, fill the two side labels and then call UpdateValue
 * to redraw the gauge. Type_Sel (0 to 5) is the shared state that ChangeType_but, UpdateValue and
 * both loaders branch on, and ChangeType_but also sets which view each side button switches to.
 * Sharing builds a link from the current strings, posts it in the background and hands its code to
 * the host activity.
 */
package com.gardenia.stayfit.wristband;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.stayfit.internet.ServerCommunication;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ulity.arcprogressbar;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Must be hosted by WB_Fragmentactivity, because GenerateWebLink and the share dialog cast
 * getActivity() to it.
 */
public class WB_main extends Fragment{

	private View view;
	private arcprogressbar Arc_graph;
	private cs_button Left_But,Right_But;
	private TextView Left_Text,Right_Text;
	private ImageView ShareBut;
	private TextView Type_Title,Left_Val,Right_Val;
	private ImageView Type_Icon;
	/**
	 * Static, so every instance shares the application and preferences set by the latest
	 * onCreateView; every method that reads units or goals relies on Prefs having been set there
	 * first.
	 */
	private static Aldi_application Aldi_app;
	private static SharedPreferences Prefs;
	/**
	 * Kilometres-to-miles factor, applied to raw distances and to distance goals when the metric
	 * preference is false.
	 */
	private final double KmToMile=0.6215040397762586;
	/**
	 * Selected view, 0 to 5. The value modulo 3 picks the metric (0 steps, 1 distance, 2
	 * calories), and 0-2 versus 3-5 decides which side each of the other two metrics sits on. Any
	 * other value matches no branch in ChangeType_but or UpdateValue.
	 */
	private int Type_Sel=0;
	/**
	 * Views the left and right buttons switch to, set by ChangeType_but. The six views form the
	 * ring 0-1-2-3-4-5-0, and the two buttons lead to the two neighbours of the current view; each
	 * button's label names the metric of the view it leads to.
	 */
	private int Left_But_Val=0,Right_But_Val=0;
	/**
	 * Totals are kept as text so they can go straight into labels and the share link. A distance
	 * formatted under a locale with a decimal comma holds that comma until UpdateValue swaps it
	 * for a dot. The defaults show zeros before the first load.
	 */
	private String Current_Step="0";
	private String Current_Calories="0";
	private String Current_Distance="0.0";
	/**
	 * Date text from the host activity, refreshed on each GenerateWebLink call.
	 */
	private String share_dateTime = "---";

	/**
	 * Static link built by the latest GenerateWebLink call and read by its background POST thread.
	 */
	private static String Gen_URL = "";
	/**
	 * Android re-creates fragments through a public no-argument constructor, so this one must
	 * stay.
	 */
	public WB_main() {
		super();
	}

	/**
	 * Builds a share link from the current totals, fires an HTTP POST of it on a new thread and
	 * returns the photo code at once, without waiting for the request. Each call makes a new code,
	 * so each share choice sends its own request.
	 */
	public String GenerateWebLink(){

		share_dateTime = ((WB_Fragmentactivity)getActivity()).getPrintingDate();

		// share process
		SimpleDateFormat sdf_share = new SimpleDateFormat("HHmmss");
		Calendar share_time = Calendar.getInstance();
		// Joins the stored user code (or "---" if none is stored), the time as HHmmss and six
		// random hex digits. For example, "U1" at 14:05:09 with hex "3fa9c0" gives
		// "U11405093fa9c0".
		String PhotoUniquecode =  Prefs.getString("Setting_User_Unique_Code", "---")+sdf_share.format(share_time.getTime())+getRandomHexString(6);
		String URL = ServerCommunication.Server("https://www.sharing-service.example/sharing/image.php?photoID=")+PhotoUniquecode;

		// Any exception here stops the appending, and the link keeps the parameters added before
		// it; no error reaches the caller.
		try {
			URL+="&"+URLEncoder.encode(getString(R.string.title_bar_wristband_normal),"UTF-8").replace(" ","_")+"=";
			// Slashes in the date become @ and spaces become underscores; the date value itself is
			// not URL-encoded.
			URL+="&"+URLEncoder.encode(getString(R.string.Share_DateAndTime),"UTF-8")+"="+share_dateTime.replace("/","@").replace(" ","_");
			URL+="&"+URLEncoder.encode(getString(R.string.Share_step),"UTF-8")+"="+Current_Step;
			// The distance value carries a unit text chosen by the same metric preference that
			// decided how Current_Distance was computed.
			URL+="&"+URLEncoder.encode(getString(R.string.Share_distance),"UTF-8")+"="+Current_Distance+(Prefs.getBoolean("Setting_User_isMetric",true)?getString(R.string.Unit_Km):getString(R.string.Unit_Mile));
			URL+="&"+URLEncoder.encode(getString(R.string.Share_calories),"UTF-8")+"="+Current_Calories;
		}catch (Exception er){}

		Gen_URL = URL;
		// Send HTTP to server
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try
				{
					HttpPost httpPost = new HttpPost(Gen_URL);
					httpClient.execute(httpPost);
				}
				catch(Exception er){} // nothing to do - if can or not receive server processing - we already done!!
				finally
				{
					httpClient.getConnectionManager().shutdown();
				}
			}
		});
		t.start();

		// Callers get the code, not the link, and pass it to WB_Fragmentactivity.Share.
		return PhotoUniquecode;
	}

	/**
	 * Returns numchars lowercase hex digits from a fresh Random. Integer.toHexString drops leading
	 * zeros, so one int gives 1 to 8 digits, and the loop appends more until there are enough. For
	 * example, "a3" then "7f01c2d4" makes "a37f01c2d4", which is cut to "a37f01" for 6; a numchars
	 * of 0 gives an empty string.
	 */
	private String getRandomHexString(int numchars) {
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		while (sb.length() < numchars) {
			sb.append(Integer.toHexString(r.nextInt()));
		}
		return sb.toString().substring(0, numchars);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) 
	{
		// Each onCreateView overwrites the view fields, so they always refer to this fragment's
		// most recently inflated layout.
		view=inflater.inflate(R.layout.wb_main,null);
		// Prefs must be set before InitComp, which reads the unit setting and the stored view.
		// InitComp must run before InitAction and DataReload, which use the views it looks up.
		Aldi_app=(Aldi_application)getActivity().getApplicationContext();
		Prefs=getActivity().getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);
		InitComp();
		InitAction();
		DataReload(true);
		return view;
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();		
	}
	private void InitComp()
	{
		Left_But=(cs_button)view.findViewById(R.id.wb_main_left_but);
		Right_But=(cs_button)view.findViewById(R.id.wb_main_right_but);
		Left_Text=(TextView)view.findViewById(R.id.wb_main_left_but_text);
		Right_Text=(TextView)view.findViewById(R.id.wb_main_right_but_text);
		Type_Title=(TextView)view.findViewById(R.id.wb_title_type);
		Type_Icon=(ImageView)view.findViewById(R.id.wb_title_type_icon);
		Left_Val=(TextView)view.findViewById(R.id.wb_main_left_but_val);
		Right_Val=(TextView)view.findViewById(R.id.wb_main_right_but_val);

		Arc_graph=(arcprogressbar)view.findViewById(R.id.wb_Mina_arc_graph);
		// Tells the gauge whether distances are metric; this is read once per view creation.
		Arc_graph.SetArcBar_Metric(Prefs.getBoolean("Setting_User_isMetric",true));
		// read the last tele type chosed
		Type_Sel=Prefs.getInt("WristBand_Main_Memory_Type",0);
		// Called here so the side buttons and Left_But_Val/Right_But_Val match the restored view
		// before any click.
		ChangeType_but();
	}
	private void InitAction()
	{
		// Both buttons follow the same steps. Each takes its stored target, saves it so the next
		// onCreateView restores it, points the gauge at that metric, rebuilds the buttons (which
		// also sets the next targets), then redraws the gauge from the current strings without
		// reloading data.
		Left_But.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					Type_Sel=Left_But_Val;
					// commit writes synchronously on the click's thread.
					Prefs.edit().putInt("WristBand_Main_Memory_Type",Type_Sel).commit();
					// Modulo 3 maps the six views onto the gauge's three graph types.
					Arc_graph.setGraphType(Type_Sel%3);
					ChangeType_but();
					UpdateValue();
				}
			}
		);
		Right_But.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					Type_Sel=Right_But_Val;
					Prefs.edit().putInt("WristBand_Main_Memory_Type",Type_Sel).commit();
					Arc_graph.setGraphType(Type_Sel%3);
					ChangeType_but();
					UpdateValue();
				}
			}
		);

		// Click to share
		ShareBut=(ImageView)view.findViewById(R.id.wb_main_share);
		ShareBut.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Opens a list of share types. Picking entry `which` builds a fresh link and
					// passes the index and code to the host activity; Cancel only closes the
					// dialog.
					final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.Share_Title).setItems(R.array.Share_Type,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										((WB_Fragmentactivity)getActivity()).Share(which,GenerateWebLink());
									}
								})
							.setNegativeButton(R.string.Common_Action_Cancel,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id)
								{
									dialog.cancel();
									dialog.dismiss();
								}
							});
					AlertDialog ALERT = builder.create();
					ALERT.show();
				}
			}
		);
	}
	/**
	 * Redraws the gauge for the metric of Type_Sel from the Current_* strings and the daily goals
	 * in preferences. Parse errors, such as a step string that is not an integer, propagate to the
	 * caller, and the loaders catch them.
	 */
	private void UpdateValue()
	{

		// change the decimal from , to .
		Current_Step=Current_Step.replace(",",".");
		Current_Calories=Current_Calories.replace(",",".");
		Current_Distance=Current_Distance.replace(",",".");

		if(Type_Sel==0)
		{
			Arc_graph.SetCountNumber(Current_Step);
			// The step goal defaults to 10000. The same value is the gauge's maximum and its goal
			// label, and the step count is the progress.
			Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Step",10000)));
			Arc_graph.setMaxProgress((int)Prefs.getInt("Setting_Band_Daily_Step",10000));
			Arc_graph.setProgress(Integer.valueOf(Current_Step));				
		}
		else if(Type_Sel==1)
		{
			Double val=Double.valueOf(Current_Distance);
			Arc_graph.SetCountNumber(String.format("%.2f",val));
			if(Prefs.getBoolean("Setting_User_isMetric", true)==true)
			{
				// The distance goal is stored in thousandths of the shown unit. The default 6000
				// shows as "6.00" and is also the maximum; progress is the distance times 1000, so
				// 1.23 gives 1230 of 6000.
				Arc_graph.SetGoal_number(String.format("%.2f",(double)Prefs.getInt("Setting_Band_Daily_Distance",6000)/1000));
				Arc_graph.setMaxProgress((int)Prefs.getInt("Setting_Band_Daily_Distance",6000));
			}
			else
			{
				// 6000*KmToMile is 3729.02..., shown as "3.73" with a maximum of 3729, so goal and
				// progress stay in thousandths of a mile.
				Arc_graph.SetGoal_number(String.format("%.2f",(double)(Prefs.getInt("Setting_Band_Daily_Distance",6000)*KmToMile)/1000));
				Arc_graph.setMaxProgress((int)(Prefs.getInt("Setting_Band_Daily_Distance",6000)*KmToMile));
			}
			// Progress uses the same thousandths scale as the maximum, and the cast cuts off any
			// fraction.
			Arc_graph.setProgress((int)(Double.valueOf(Current_Distance)*1000));		
		}
		else if(Type_Sel==2)
		{
			// Calories show as stored, against a goal that defaults to 3000.
			Arc_graph.SetCountNumber(Current_Calories);
			Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories",3000)));
			Arc_graph.setMaxProgress((int)Prefs.getInt("Setting_Band_Daily_Calories",3000));
			Arc_graph.setProgress(Integer.valueOf(Current_Calories));				
		}
		else if(Type_Sel==3)
		{
			// Views 3 to 5 draw the gauge exactly as views 0 to 2 do; they differ only in the side
			// layout set by ChangeType_but.
			Arc_graph.SetCountNumber(Current_Step);
			Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Step",10000)));
			Arc_graph.setMaxProgress((int)Prefs.getInt("Setting_Band_Daily_Step",10000));
			Arc_graph.setProgress(Integer.valueOf(Current_Step));				
		}
		else if(Type_Sel==4)
		{
			Double val=Double.valueOf(Current_Distance);
			Arc_graph.SetCountNumber(String.format("%.2f",val));
			if(Prefs.getBoolean("Setting_User_isMetric", true)==true)
			{
				Arc_graph.SetGoal_number(String.format("%.2f",(double)Prefs.getInt("Setting_Band_Daily_Distance",6000)/1000));
				Arc_graph.setMaxProgress((int)Prefs.getInt("Setting_Band_Daily_Distance",6000));
			}
			else
			{
				Arc_graph.SetGoal_number(String.format("%.2f",(double)(Prefs.getInt("Setting_Band_Daily_Distance",6000)*KmToMile)/1000));
				Arc_graph.setMaxProgress((int)(Prefs.getInt("Setting_Band_Daily_Distance",6000)*KmToMile));
			}
			Arc_graph.setProgress((int)(Double.valueOf(Current_Distance)*1000));		
		}
		else if(Type_Sel==5)
		{
			Arc_graph.SetCountNumber(Current_Calories);
			Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories",3000)));
			Arc_graph.setMaxProgress((int)Prefs.getInt("Setting_Band_Daily_Calories",3000));
			Arc_graph.setProgress(Integer.valueOf(Current_Calories));				
		}
	}
	/**
	 * Lays out the header and the two side buttons for Type_Sel. The header gets the selected
	 * metric's title, colour and icon, and each button gets the box, label and current value of
	 * one of the other two metrics. The button targets are set to match. Views n and n+3 show the
	 * same metric with the two side buttons swapped.
	 */
	private void ChangeType_but()
	{
		if(Type_Sel==0)
		{
			Left_But.setBackgroundResource(R.drawable.distance_box);
			Left_Text.setText(getString(R.string.WB_main_title_Distance));
			Right_But.setBackgroundResource(R.drawable.calories_box);
			Right_Text.setText(getString(R.string.WB_main_title_Calories));
			Type_Title.setText(getString(R.string.WB_main_title_Step));
			// Each metric keeps one header colour in both of its views, so steps in views 0 and 3
			// share this colour.
			Type_Title.setTextColor(Color.rgb(243,177,58));
			Type_Icon.setBackgroundResource(R.drawable.stepsicon);
			if(Prefs.getBoolean("Setting_User_isMetric",true))
			{
				// Distance takes its unit from the preference; steps carry no unit, and calories
				// always use the KCalories unit.
				Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
			}
			else
			{
				Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
			}
			Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
			// Left shows distance, so it leads to view 1; right shows calories, so it leads to
			// view 5.
			Left_But_Val=1;
			Right_But_Val=5;
		}
		else if(Type_Sel==1)
		{
			Left_But.setBackgroundResource(R.drawable.step_box);
			Left_Text.setText(getString(R.string.WB_main_title_Step));
			Right_But.setBackgroundResource(R.drawable.calories_box);
			Right_Text.setText(getString(R.string.WB_main_title_Calories));
			Type_Title.setText(getString(R.string.WB_main_title_Distance));
			Type_Title.setTextColor(Color.rgb(232,91,42));
			Type_Icon.setBackgroundResource(R.drawable.distanceicon);
			Left_Val.setText(Current_Step);
			Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
			Left_But_Val=0;
			Right_But_Val=2;
		}
		else if(Type_Sel==2)
		{
			Left_But.setBackgroundResource(R.drawable.step_box);
			Left_Text.setText(getString(R.string.WB_main_title_Step));
			Right_But.setBackgroundResource(R.drawable.distance_box);
			Right_Text.setText(getString(R.string.WB_main_title_Distance));
			Type_Title.setText(getString(R.string.WB_main_title_Calories));
			Type_Title.setTextColor(Color.rgb(240,116,30));
			Type_Icon.setBackgroundResource(R.drawable.burnicon);
			Left_Val.setText(Current_Step);
			if(Prefs.getBoolean("Setting_User_isMetric",true))
			{
				Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
			}
			else
			{
				Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
			}
			Left_But_Val=3;
			Right_But_Val=1;
		}
		else if(Type_Sel==3)
		{
			Right_But.setBackgroundResource(R.drawable.distance_box);
			Right_Text.setText(getString(R.string.WB_main_title_Distance));
			Left_But.setBackgroundResource(R.drawable.calories_box);
			Left_Text.setText(getString(R.string.WB_main_title_Calories));
			Type_Title.setText(getString(R.string.WB_main_title_Step));
			Type_Title.setTextColor(Color.rgb(243,177,58));
			Type_Icon.setBackgroundResource(R.drawable.stepsicon);
			if(Prefs.getBoolean("Setting_User_isMetric",true))
			{
				Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
			}
			else
			{
				Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
			}
			Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
			Left_But_Val=2;
			Right_But_Val=4;
		}
		else if(Type_Sel==4)
		{
			Right_But.setBackgroundResource(R.drawable.step_box);
			Right_Text.setText(getString(R.string.WB_main_title_Step));
			Left_But.setBackgroundResource(R.drawable.calories_box);
			Left_Text.setText(getString(R.string.WB_main_title_Calories));
			Type_Title.setText(getString(R.string.WB_main_title_Distance));
			Type_Title.setTextColor(Color.rgb(232,91,42));
			Type_Icon.setBackgroundResource(R.drawable.distanceicon);
			Right_Val.setText(Current_Step);
			Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
			Left_But_Val=5;
			Right_But_Val=3;
		}
		else if(Type_Sel==5)
		{
			Right_But.setBackgroundResource(R.drawable.step_box);
			Right_Text.setText(getString(R.string.WB_main_title_Step));
			Left_But.setBackgroundResource(R.drawable.distance_box);
			Left_Text.setText(getString(R.string.WB_main_title_Distance));
			Type_Title.setText(getString(R.string.WB_main_title_Calories));
			Type_Title.setTextColor(Color.rgb(240,116,30));
			Type_Icon.setBackgroundResource(R.drawable.burnicon);
			Right_Val.setText(Current_Step);
			if(Prefs.getBoolean("Setting_User_isMetric",true))
			{
				Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
			}
			else
			{
				Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
			}
			Left_But_Val=4;
			Right_But_Val=0;
		}
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		// Refreshes the shared static application reference on each resume.
		Aldi_app=(Aldi_application)getActivity().getApplicationContext();

	}
	/**
	 * Loads today's summary from the application and shows it. A non-empty summary is parsed 20 ms
	 * later, so the method returns before the labels change; an empty summary sets zeros at once.
	 */
	public void DataReload(boolean sel)
	{
		try
		{
			// Set before loading, so the gauge type matches Type_Sel even if loading fails.
			Arc_graph.setGraphType(Type_Sel%3);
			// Any exception in this method, including the one from calling size() on a null
			// summary, is swallowed by the outer catch, which leaves the view as it was.
			final HashMap<String,Object> DailySummary=Aldi_app.getDailySummary(true);
			if(DailySummary.size()>0)
			{
				 // new Handler() binds to the Looper of the thread that calls DataReload, so that
				 // thread must have one.
				 Handler handler = new Handler();
				 handler.postDelayed(new Runnable()
					{
						@Override
					  	public void run()
					  	{
							try
							{
								// The summary values are cast to Integer. A missing key or another
								// type throws and lands in the catch below, which shows zeros.
								int Step=(Integer)DailySummary.get("Summary_Step");
								// Calories are stored scaled by 100, and integer division drops
								// the remainder; for example, 12345 shows as 123.
								int Cal=(Integer)DailySummary.get("Summary_Calories")/100;
								// For kilometres, the raw distance is cut down to a multiple of
								// 100000 before scaling, so DOWN rounding never has to drop more than two
								// decimals. For example, 12345678 becomes 12300000, then
								// 12300000/10000000 gives "1.23".
								int Distance=((Integer)DailySummary.get("Summary_Distance")/100000)*100000;
								DecimalFormat df = new DecimalFormat("0.00");
								df.setRoundingMode(RoundingMode.DOWN);
								Current_Step=String.valueOf(Step);
								Current_Calories=String.valueOf(Cal);
								if(Prefs.getBoolean("Setting_User_isMetric",true))
								{
									Current_Distance=df.format((double)Distance/10000000);
								}
								else
								{
									// Miles use the raw distance without the 100000 cut. For
									// example, 12345678*KmToMile/10000000 = 0.767..., shown as
									// "0.76" with DOWN rounding.
									Current_Distance=df.format(((Integer)DailySummary.get("Summary_Distance")*KmToMile)/10000000);
								}
								// Fills the side labels with the two metrics that ChangeType_but
								// placed there for this view, with their units, before UpdateValue
								// redraws the gauge.
								if(Type_Sel==0)
								{
									if(Prefs.getBoolean("Setting_User_isMetric",true))
									{
										Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
									}
									else
									{
										Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
									}
									Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
								}
								else if(Type_Sel==1)
								{
									Left_Val.setText(Current_Step);
									Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
								}
								else if(Type_Sel==2)
								{
									Left_Val.setText(Current_Step);
									if(Prefs.getBoolean("Setting_User_isMetric",true))
									{
										Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
									}
									else
									{
										Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
									}
								}
								else if(Type_Sel==3)
								{
									if(Prefs.getBoolean("Setting_User_isMetric",true))
									{
										Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
									}
									else
									{
										Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
									}
									Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
								}
								else if(Type_Sel==4)
								{
									Right_Val.setText(Current_Step);
									Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
								}
								else if(Type_Sel==5)
								{
									Right_Val.setText(Current_Step);
									if(Prefs.getBoolean("Setting_User_isMetric",true))
									{
										Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
									}
									else
									{
										Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
									}
								}
								UpdateValue();
							}catch(Exception er)
							{
								// On failure every total reverts to its default, so the labels and
								// gauge show zeros.
								Current_Step="0";
								Current_Calories="0";
								Current_Distance="0.0";
								// The runnable runs 20 ms later, when the fragment may be
								// detached. getString needs an attached fragment, so the labels
								// are only updated while it is added.
								if(isAdded())
								{
									Activity activity = getActivity();
									if(activity!=null){
										if(Type_Sel==0)
										{
											if(Prefs.getBoolean("Setting_User_isMetric",true))
											{
												Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
											}
											else
											{
												Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
											}
											Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
										}
										else if(Type_Sel==1)
										{
											Left_Val.setText(Current_Step);
											Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
										}
										else if(Type_Sel==2)
										{
											Left_Val.setText(Current_Step);
											if(Prefs.getBoolean("Setting_User_isMetric",true))
											{
												Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
											}
											else
											{
												Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
											}
										}
										else if(Type_Sel==3)
										{
											if(Prefs.getBoolean("Setting_User_isMetric",true))
											{
												Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
											}
											else
											{
												Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
											}
											Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
										}
										else if(Type_Sel==4)
										{
											Right_Val.setText(Current_Step);
											Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
										}
										else if(Type_Sel==5)
										{
											Right_Val.setText(Current_Step);
											if(Prefs.getBoolean("Setting_User_isMetric",true))
											{
												Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
											}
											else
											{
												Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
											}
										}
										UpdateValue();
									}
								}
							}
					  }
					}, 20
				);
			}
			else
			{
				// With no summary entries, zeros are shown at once, without the delayed post.
				Current_Step="0";
				Current_Calories="0";
				Current_Distance="0.0";
				if(Type_Sel==0)
				{
					if(Prefs.getBoolean("Setting_User_isMetric",true))
					{
						Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
					}
					else
					{
						Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
					}
					Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
				}
				else if(Type_Sel==1)
				{
					Left_Val.setText(Current_Step);
					Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
				}
				else if(Type_Sel==2)
				{
					Left_Val.setText(Current_Step);
					if(Prefs.getBoolean("Setting_User_isMetric",true))
					{
						Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
					}
					else
					{
						Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
					}
				}
				else if(Type_Sel==3)
				{
					if(Prefs.getBoolean("Setting_User_isMetric",true))
					{
						Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
					}
					else
					{
						Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
					}
					Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
				}
				else if(Type_Sel==4)
				{
					Right_Val.setText(Current_Step);
					Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
				}
				else if(Type_Sel==5)
				{
					Right_Val.setText(Current_Step);
					if(Prefs.getBoolean("Setting_User_isMetric",true))
					{
						Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
					}
					else
					{
						Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
					}
				}
				// Integer.valueOf("0") and Double.valueOf("0.0") both parse, so the gauge redraws
				// at zero.
				UpdateValue();
			}
		}catch (Exception er)
		{
		}
	}
	/**
	 * Shows totals handed in directly instead of reading the summary. It uses the same conversions
	 * as DataReload, except that calories are shown as given rather than divided by 100. It runs
	 * synchronously and sets views, so it must be called on the UI thread.
	 */
	public void SetDirectData(int PStep,int PCalories,double PDist)
	{
		try
		{
			int Step=PStep;
			int Cal=PCalories;
			// The cast truncates PDist before the division. For example, 25678901.7 becomes
			// 25678901, then 25600000, which shows as "2.56" metric; miles use 25678901*KmToMile
			// /10000000 = 1.595..., which shows as "1.59".
			int Distance=((int)PDist/100000)*100000;
			DecimalFormat df = new DecimalFormat("0.00");
			df.setRoundingMode(RoundingMode.DOWN);
			Current_Step=String.valueOf(Step);
			Current_Calories=String.valueOf(Cal);
			if(Prefs.getBoolean("Setting_User_isMetric",true))
			{
				Current_Distance=df.format((double)Distance/10000000);
			}
			else
			{
				// Miles use PDist truncated to an int, but not cut to a multiple of 100000.
				Current_Distance=df.format(((int)PDist*KmToMile)/10000000);		
			}
			// Side labels follow the same per-view layout as ChangeType_but.
			if(Type_Sel==0)
			{
				if(Prefs.getBoolean("Setting_User_isMetric",true))
				{
					Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
				}
				else
				{
					Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
				}
				Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
			}
			else if(Type_Sel==1)
			{
				Left_Val.setText(Current_Step);
				Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
			}
			else if(Type_Sel==2)
			{
				Left_Val.setText(Current_Step);
				if(Prefs.getBoolean("Setting_User_isMetric",true))
				{
					Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
				}
				else
				{
					Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
				}
			}
			else if(Type_Sel==3)
			{
				if(Prefs.getBoolean("Setting_User_isMetric",true))
				{
					Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
				}
				else
				{
					Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
				}
				Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
			}
			else if(Type_Sel==4)
			{
				Right_Val.setText(Current_Step);
				Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
			}
			else if(Type_Sel==5)
			{
				Right_Val.setText(Current_Step);
				if(Prefs.getBoolean("Setting_User_isMetric",true))
				{
					Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
				}
				else
				{
					Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
				}
			}
			UpdateValue();
		}catch(Exception er)
		{
			// Zeros are shown only while the fragment is attached, since getString requires it.
			// Otherwise the totals keep whatever was assigned before the failure.
			if(isAdded())
			{
				Activity activity = getActivity();
				if(activity!=null){
					Current_Step="0";
					Current_Calories="0";
					Current_Distance="0.0";
					if(Type_Sel==0)
					{
						if(Prefs.getBoolean("Setting_User_isMetric",true))
						{
							Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
						}
						else
						{
							Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
						}
						Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
					}
					else if(Type_Sel==1)
					{
						Left_Val.setText(Current_Step);
						Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
					}
					else if(Type_Sel==2)
					{
						Left_Val.setText(Current_Step);
						if(Prefs.getBoolean("Setting_User_isMetric",true))
						{
							Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
						}
						else
						{
							Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
						}
					}
					else if(Type_Sel==3)
					{
						if(Prefs.getBoolean("Setting_User_isMetric",true))
						{
							Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
						}
						else
						{
							Right_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
						}
						Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
					}
					else if(Type_Sel==4)
					{
						Right_Val.setText(Current_Step);
						Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));
					}
					else if(Type_Sel==5)
					{
						Right_Val.setText(Current_Step);
						if(Prefs.getBoolean("Setting_User_isMetric",true))
						{
							Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Km));
						}
						else
						{
							Left_Val.setText(Current_Distance+" "+getString(R.string.Unit_Mile));
						}
					}
					UpdateValue();
				}
			}
		}
	}
}
