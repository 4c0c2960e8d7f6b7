/*
 * Shows a summary of steps, distance and calories on an arc graph, with one metric in the centre
 * and the other two on side buttons, and builds a share link for it. onCreateView sets up prefs,
 * then InitComp binds the views and restores the selected metric, InitAction attaches the
 * listeners, and DataReload loads values. SetDirectData is a second entry point that pushes values
 * in directly. Every loading path stores display strings in the Current_* fields, writes the side
 * labels for the current Type_Sel, then calls UpdateValue to push the centre metric, goal and
 * progress into the arc. Type_Sel is saved to preferences on each button tap and read back on
 * create.
 */
package com.gardenia.stayfit.watchanalog;

import android.app.Activity;
import android.app.AlertDialog;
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
 * A fragment whose fields are shared by all its methods: the listeners, DataReload and
 * SetDirectData all write the Current_* strings and Type_Sel, and UpdateValue and ChangeType_but
 * read them.
 */
public class Analog_main extends Fragment {
	private static Aldi_application Aldi_app;
	/**
	 * Static, so it is shared across instances; it is reassigned in onCreateView and read by
	 * nearly every method, which must therefore run after the view is created.
	 */
	private static SharedPreferences Prefs;
	private View view;

	// UI Component
	private cs_button Left_But;
	/**
	 * Right_But_Val below and Left_But_Val hold the Type_Sel value a tap on that button switches
	 * to; ChangeType_but sets them each time the selection changes.
	 */
	private cs_button Right_But;
	private ImageView ShareBut;
	private TextView Left_Text;
	private TextView Right_Text;
	private TextView Left_Val;
	private TextView Right_Val;
	private TextView Type_Title;
	private ImageView Type_Icon;
	private arcprogressbar Arc_graph;

	/**
	 * Holds the last share URL built by GenerateWebLink; the background thread started there reads
	 * it from this field when it posts.
	 */
	private static String Gen_URL = "";

	/**
	 * Factor that turns metric distance values into miles, used both for the goal and for the
	 * shown distance when the metric preference is false.
	 */
	private final double KmToMile = 0.6215040397762586;
	private int Type_Sel = 0; // 0/3 = step , 1/4 = distance , 2/5 = calories
	private int Left_But_Val = 0;
	private int Right_But_Val = 0;

	/**
	 * Display strings rather than numbers. UpdateValue parses them back with Integer.valueOf and
	 * Double.valueOf, so step and calorie strings must stay whole numbers and distance must stay a
	 * decimal.
	 */
	private String Current_Step = "0";
	private String Current_Calories = "0";
	private String Current_Distance = "0.0";
	private String share_dateTime = "---";

	/**
	 * Builds a unique photo ID and a query URL carrying the shown values, sends the URL with an
	 * HTTP POST on a new thread, and returns the ID at once without waiting for the post. Example:
	 * unique code "U1" at 14:05:09 with random part "a3f09c" gives the ID "U1140509a3f09c".
	 */
	public String GenerateWebLink() {
		share_dateTime = ((Analog_Fragmentactivity) this.getActivity())
				.getPrintingDate();
		SimpleDateFormat sdf_share = new SimpleDateFormat("HHmmss");
		Calendar share_time = Calendar.getInstance();
		// The ID is the stored user code (default "---"), then the current time as HHmmss, then
		// six random hex characters, so two calls in the same second differ only in the random
		// part.
		String PhotoUniquecode = Prefs.getString("Setting_User_Unique_Code",
				"---")
				+ sdf_share.format(share_time.getTime()) + getRandomHexString(6);
		String URL = ServerCommunication.Server("https://share.fitness.example/sharing/image.php?photoID=")
				+ PhotoUniquecode;
		try {
			// Each parameter name is a localized string, URL-encoded; this first one has spaces
			// replaced by underscores and is given an empty value.
			URL = URL
					+ "&"
					+ URLEncoder.encode(
							getString(R.string.title_bar_wristband_normal),
							"UTF-8").replace(" ", "_") + "=";
			// Slashes and spaces in the date are replaced with "@" and "_" so the value can sit in
			// the query without its own encoding.
			URL = URL
					+ "&"
					+ URLEncoder.encode(
							getString(R.string.Share_DateAndTime), "UTF-8")
					+ "=" + share_dateTime.replace("/", "@").replace(" ", "_");
			URL = URL
					+ "&"
					+ URLEncoder.encode(getString(R.string.Share_step),
							"UTF-8") + "=" + Current_Step;
			// The distance value carries its unit suffix, which follows the same metric preference
			// used when Current_Distance was formatted.
			URL = URL
					+ "&"
					+ URLEncoder.encode(getString(R.string.Share_distance),
							"UTF-8")
					+ "="
					+ Current_Distance
					+ (Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.Unit_Km)
							: getString(R.string.Unit_Mile));
			URL = URL
					+ "&"
					+ URLEncoder.encode(getString(R.string.Share_calories),
							"UTF-8") + "=" + Current_Calories;
		} catch (Exception ex) {

		}
		// If URL encoding throws partway, the exception is swallowed and whatever was appended so
		// far is stored and posted.
		Gen_URL = URL;

		// The network call runs off the calling thread; its response and any failure are ignored,
		// and the connection manager is shut down in finally either way.
		new Thread(new Runnable() {
			@Override
			public void run() {

				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpPost httpPost = new HttpPost(Gen_URL);
					httpClient.execute(httpPost);
				} catch (Exception ex) {

				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
		// The caller gets only the ID, which InitAction passes to the activity's Share together
		// with the chosen share type.
		return PhotoUniquecode;
	}

	/**
	 * Returns exactly numchars lowercase hex digits. Integer.toHexString yields 1 to 8 digits per
	 * random int, with no leading zeros, so the loop keeps appending until the buffer is long
	 * enough and then cuts it down.
	 */
	private String getRandomHexString(int numchars) {
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		while (sb.length() < numchars) {
			sb.append(Integer.toHexString(r.nextInt()));
		}
		// For numchars of 6, one eight-digit chunk such as "a3f09c71" is enough and becomes
		// "a3f09c".
		return sb.toString().substring(0, numchars);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The prefs field is static, so each created instance replaces the prefs that all
		// instances use. Prefs must be set before InitComp, which reads it. InitComp finds the
		// views InitAction attaches listeners to, and DataReload runs last because it needs both.
		view = inflater.inflate(R.layout.wb_main, null);
		Aldi_app = (Aldi_application) this.getActivity()
				.getApplicationContext();
		Prefs = this.getActivity().getSharedPreferences(
				getString(R.string.app_prefs_name), 0);
		InitComp();
		InitAction();
		DataReload(true);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds the views and applies the saved state; it reads Prefs, so it must follow the prefs
	 * assignment in onCreateView.
	 */
	private void InitComp() {
		Left_But = (cs_button) view.findViewById(R.id.wb_main_left_but);
		Right_But = (cs_button) view.findViewById(R.id.wb_main_right_but);
		Left_Text = (TextView) view.findViewById(R.id.wb_main_left_but_text);
		Right_Text = (TextView) view.findViewById(R.id.wb_main_right_but_text);

		Type_Title = (TextView) view.findViewById(R.id.wb_title_type);
		Type_Icon = (ImageView) view.findViewById(R.id.wb_title_type_icon);
		Left_Val = (TextView) view.findViewById(R.id.wb_main_left_but_val);
		Right_Val = (TextView) view.findViewById(R.id.wb_main_right_but_val);

		Arc_graph = (arcprogressbar) view.findViewById(R.id.wb_Mina_arc_graph);
		// Tells the arc whether distances are shown in metric units, from the same preference the
		// labels use.
		Arc_graph.SetArcBar_Metric(Prefs.getBoolean(
				"Setting_User_isMetric", true));
		// Restores the last chosen metric (0 to 5, default 0). ChangeType_but then lays out the
		// labels using the Current_* defaults, "0" and "0.0", until data arrives.
		Type_Sel = Prefs.getInt("Analog_Main_Memory_Type", 0);
		ChangeType_but();
	}

	/**
	 * Both buttons follow the same sequence: adopt the type the button offers, save it, tell the
	 * arc which of the three metrics it shows, relabel, then refresh the arc values.
	 */
	private void InitAction() {
		Left_But.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Left_But_Val was set by the last ChangeType_but call, so a tap always moves to
				// the metric that button is currently labelled with.
				Type_Sel = Left_But_Val;
				Prefs.edit()
						.putInt("Analog_Main_Memory_Type", Type_Sel)
						.commit();
				// The arc only knows three graph types, so the mirrored selections 3 to 5 map back
				// to 0 to 2 (step, distance, calories).
				Arc_graph.setGraphType(Type_Sel % 3);
				ChangeType_but();
				UpdateValue();
			}
		});
		Right_But.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Type_Sel = Right_But_Val;
				Prefs.edit()
						.putInt("Analog_Main_Memory_Type", Type_Sel)
						.commit();
				Arc_graph.setGraphType(Type_Sel % 3);
				ChangeType_but();
				UpdateValue();
			}
		});
		// The share button is looked up here rather than in InitComp; it relies on view having
		// been inflated already.
		ShareBut = (ImageView) view.findViewById(R.id.wb_main_share);
		ShareBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(R.string.Share_Title)
						.setItems(R.array.Share_Type,
								new DialogInterface.OnClickListener() {
									// which is the index of the chosen item in the Share_Type
									// array. A new photo ID and POST are made only when an item is
									// picked, not when the dialog is cancelled.
									public void onClick(DialogInterface dialog,
											int which) {
										((Analog_Fragmentactivity) getActivity())
												.Share(which,
														GenerateWebLink());
									}
								})
						.setNegativeButton(R.string.Common_Action_Cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										dialog.dismiss();
									}
								});
				AlertDialog ALERT = builder.create();
				ALERT.show();
			}
		});
	}

	/**
	 * Pushes the selected metric into the arc: the count text, the goal text, the maximum and the
	 * progress. The three groups of branches for 0/3, 1/4 and 2/5 are the same, because the
	 * mirrored types differ only in side layout.
	 */
	private void UpdateValue() {
		// Commas are turned into dots because DecimalFormat in DataReload and SetDirectData
		// follows the default locale and may use a comma as the decimal separator, which
		// Double.valueOf cannot parse.
		Current_Step = Current_Step.replace(",", ".");
		Current_Calories = Current_Calories.replace(",", ".");
		Current_Distance = Current_Distance.replace(",", ".");
		if (Type_Sel == 0) {
			Arc_graph.SetCountNumber(Current_Step);
			Arc_graph.SetGoal_number(String.valueOf(Prefs
					.getInt("Analog_Watch_Personal_Goal_Step", 10000)));
			Arc_graph.setMaxProgress(Prefs.getInt(
					"Analog_Watch_Personal_Goal_Step", 10000));
			Arc_graph.setProgress(Integer.valueOf(Current_Step));
		} else if (Type_Sel == 1) {
			// Distance progress is scaled by 1000 so it lines up with the stored distance goal.
			// Example: "1.23" gives progress 1230 against a default metric maximum of 6000, with
			// goal text "6.00".
			Double val = Double.valueOf(Current_Distance);
			Arc_graph
					.SetCountNumber(String.format("%.2f", val));
			if (Prefs
					.getBoolean("Setting_User_isMetric", true)) {
				Arc_graph.SetGoal_number(String.format("%.2f", Double
						.valueOf(Prefs.getInt(
								"Analog_Watch_Personal_Goal_Distance", 6000) / 1000.0)));
				Arc_graph.setMaxProgress(Prefs.getInt(
						"Analog_Watch_Personal_Goal_Distance", 6000));
			} else {
				Arc_graph
						.SetGoal_number(String.format(
								"%.2f",
								Double.valueOf(Prefs.getInt(
										"Analog_Watch_Personal_Goal_Distance",
										6000)
										* KmToMile / 1000.0)));

				// In miles the maximum is the converted goal truncated to an int. With the default
				// 6000 that is 6000 × 0.6215… = 3729.02, so the maximum is 3729 and the goal text
				// is "3.73".
				Arc_graph.setMaxProgress((int) (Prefs.getInt(
						"Analog_Watch_Personal_Goal_Distance", 6000) * KmToMile));
			}
			Arc_graph.setProgress((int) (Double
					.valueOf(Current_Distance) * 1000));
		} else if (Type_Sel == 2) {
			Arc_graph.SetCountNumber(Current_Calories);

			Arc_graph.SetGoal_number(String.valueOf(Prefs
					.getInt("Analog_Watch_Personal_Goal_Calories", 3000)));
			Arc_graph.setMaxProgress(Prefs.getInt(
					"Analog_Watch_Personal_Goal_Calories", 3000));
			// Calorie progress uses the stored calorie goal, default 3000, and Current_Calories
			// must be a whole number to parse.
			Arc_graph.setProgress(Integer.valueOf(Current_Calories));
		} else if (Type_Sel == 3) {
			Arc_graph.SetCountNumber(Current_Step);
			Arc_graph.SetGoal_number(String.valueOf(Prefs
					.getInt("Analog_Watch_Personal_Goal_Step", 10000)));
			Arc_graph.setMaxProgress(Prefs.getInt(
					"Analog_Watch_Personal_Goal_Step", 10000));
			Arc_graph.setProgress(Integer.valueOf(Current_Step));
		} else if (Type_Sel == 4) {
			Double val = Double.valueOf(Current_Distance);
			Arc_graph
					.SetCountNumber(String.format("%.2f", val));
			if (Prefs
					.getBoolean("Setting_User_isMetric", true)) {
				Arc_graph.SetGoal_number(String.format("%.2f", Double
						.valueOf(Prefs.getInt(
								"Analog_Watch_Personal_Goal_Distance", 6000) / 1000.0)));
				Arc_graph.setMaxProgress(Prefs.getInt(
						"Analog_Watch_Personal_Goal_Distance", 6000));
			} else {
				Arc_graph
						.SetGoal_number(String.format(
								"%.2f",
								Double.valueOf(Prefs.getInt(
										"Analog_Watch_Personal_Goal_Distance",
										6000)
										* KmToMile / 1000.0)));

				Arc_graph.setMaxProgress((int) (Prefs.getInt(
						"Analog_Watch_Personal_Goal_Distance", 6000) * KmToMile));
			}
			Arc_graph.setProgress((int) (Double
					.valueOf(Current_Distance) * 1000));
		} else if (Type_Sel == 5) {
			Arc_graph.SetCountNumber(Current_Calories);

			Arc_graph.SetGoal_number(String.valueOf(Prefs
					.getInt("Analog_Watch_Personal_Goal_Calories", 3000)));
			Arc_graph.setMaxProgress(Prefs.getInt(
					"Analog_Watch_Personal_Goal_Calories", 3000));
			Arc_graph.setProgress(Integer.valueOf(Current_Calories));
		}
	}

	/**
	 * Relabels both side buttons, the title and the icon for the current Type_Sel, and sets which
	 * type each button leads to. The tapped button's metric moves to the centre, and the former
	 * centre metric takes that button's slot. Example: from 0, with step in the centre, tapping
	 * left (distance) gives 1, with step on the left; tapping right (calories) gives 5, with step
	 * on the right.
	 */
	private void ChangeType_but() {
		if (Type_Sel == 0) {
			Left_But.setBackgroundResource(R.drawable.distance_box);
			Left_Text.setText((getString(R.string.WB_main_title_Distance)));

			Right_But.setBackgroundResource(R.drawable.calories_box);
			Right_Text.setText((getString(R.string.WB_main_title_Calories)));

			Type_Title.setText((getString(R.string.WB_main_title_Step)));
			Type_Title.setTextColor(Color.rgb(243, 177, 58));
			Type_Icon.setBackgroundResource(R.drawable.stepsicon);

			// The side value labels use the current Current_* strings, so relabelling alone is
			// enough after a tap, without reloading data.
			if (Prefs.getBoolean(
					"Setting_User_isMetric", true)) {
				Left_Val.setText(Current_Distance + " "
						+ getString(R.string.Unit_Km));
			} else {
				Left_Val.setText(Current_Distance + " "
						+ getString(R.string.Unit_Mile));
			}
			Right_Val.setText(Current_Calories + " "
					+ getString(R.string.Unit_KCalories));

			// In case 0 distance is on the left and calories on the right, so left leads to 1
			// (distance centre, step left) and right leads to 5 (calories centre, step right).
			Left_But_Val = 1;
			Right_But_Val = 5;

		} else if (Type_Sel == 1) {
			Left_But.setBackgroundResource(R.drawable.step_box);
			Left_Text.setText((getString(R.string.WB_main_title_Step)));
			Right_But.setBackgroundResource(R.drawable.calories_box);
			Right_Text.setText((getString(R.string.WB_main_title_Calories)));
			Type_Title
					.setText((getString(R.string.WB_main_title_Distance)));
			Type_Title.setTextColor(Color.rgb(232, 91, 42));
			Type_Icon.setBackgroundResource(R.drawable.distanceicon);
			Left_Val.setText(Current_Step);
			Right_Val.setText(Current_Calories + " "
					+ getString(R.string.Unit_KCalories));

			Left_But_Val = 0;
			Right_But_Val = 2;

		} else if (Type_Sel == 2) {
			Left_But.setBackgroundResource(R.drawable.step_box);
			Left_Text.setText((getString(R.string.WB_main_title_Step)));
			Right_But.setBackgroundResource(R.drawable.distance_box);
			Right_Text.setText((getString(R.string.WB_main_title_Distance)));
			Type_Title.setText(getString(R.string.WB_main_title_Calories));
			Type_Title.setTextColor(Color.rgb(240, 116, 30));
			Type_Icon.setBackgroundResource(R.drawable.burnicon);
			Left_Val.setText(Current_Step);
			if (Prefs.getBoolean(
					"Setting_User_isMetric", true)) {
				Right_Val.setText(Current_Distance + " "
						+ getString(R.string.Unit_Km));
			} else {
				Right_Val.setText(Current_Distance + " "
						+ getString(R.string.Unit_Mile));
			}

			Left_But_Val = 3;
			Right_But_Val = 1;

		} else if (Type_Sel == 3) {

			// Case 3 shows steps in the centre like 0, but with calories on the left and distance
			// on the right; the other mirrored cases, 4 and 5, swap sides in the same way.
			Right_But.setBackgroundResource(R.drawable.distance_box);
			Right_Text.setText((getString(R.string.WB_main_title_Distance)));
			Left_But.setBackgroundResource(R.drawable.calories_box);
			Left_Text.setText((getString(R.string.WB_main_title_Calories)));
			Type_Title.setText(getString(R.string.WB_main_title_Step));
			Type_Title.setTextColor(Color.rgb(243, 177, 58));
			Type_Icon.setBackgroundResource(R.drawable.stepsicon);
			if (Prefs.getBoolean(
					"Setting_User_isMetric", true)) {
				Right_Val.setText(Current_Distance + " "
						+ getString(R.string.Unit_Km));
			} else {
				Right_Val.setText(Current_Distance + " "
						+ getString(R.string.Unit_Mile));
			}
			Left_Val.setText(Current_Calories + " "
					+ getString(R.string.Unit_KCalories));

			Left_But_Val = 2;
			Right_But_Val = 4;

		} else if (Type_Sel == 4) {
			Right_But.setBackgroundResource(R.drawable.step_box);
			Right_Text.setText((getString(R.string.WB_main_title_Step)));
			Left_But.setBackgroundResource(R.drawable.calories_box);
			Left_Text.setText((getString(R.string.WB_main_title_Calories)));
			Type_Title
					.setText(getString(R.string.WB_main_title_Distance));
			Type_Title.setTextColor(Color.rgb(232, 91, 42));
			Type_Icon.setBackgroundResource(R.drawable.distanceicon);
			Right_Val.setText(Current_Step);
			Left_Val.setText(Current_Calories + " "
					+ getString(R.string.Unit_KCalories));

			Left_But_Val = 5;
			Right_But_Val = 3;

		} else if (Type_Sel == 5) {
			Right_But.setBackgroundResource(R.drawable.step_box);
			Right_Text.setText((getString(R.string.WB_main_title_Step)));
			Left_But.setBackgroundResource(R.drawable.distance_box);
			Left_Text.setText((getString(R.string.WB_main_title_Distance)));
			Type_Title.setText(getString(R.string.WB_main_title_Calories));
			Type_Title.setTextColor(Color.rgb(240, 116, 30));
			Type_Icon.setBackgroundResource(R.drawable.burnicon);
			Right_Val.setText(Current_Step);
			if (Prefs.getBoolean(
					"Setting_User_isMetric", true)) {
				Left_Val.setText(Current_Distance + " "
						+ getString(R.string.Unit_Km));
			} else {
				Left_Val.setText(Current_Distance + " "
						+ getString(R.string.Unit_Mile));
			}
			Left_But_Val = 4;
			Right_But_Val = 0;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Loads the summary map from the application object and fills the Current_* strings and side
	 * labels, then calls UpdateValue. When the map has data this work is deferred by 20 ms on a
	 * Handler; when it is empty, zeros are applied at once. Any exception from the synchronous
	 * part is swallowed.
	 */
	public void DataReload(boolean sel) {
		try {

			// The arc type is set before the values arrive so it matches the restored Type_Sel.
			Arc_graph.setGraphType(Type_Sel % 3);
			final HashMap<String, Object> DailySummary = Aldi_app
					.Analog_getDailySummary(true);
			if (DailySummary.size() > 0) {
				// The Handler is bound to the looper of the calling thread, so the posted work
				// runs there after the delay, by which time the fragment may have been detached.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							// avoid crash when the fragment is not attached
							if (isAdded()) {
								Activity activity = getActivity();
								if (activity != null) {
									// Each summary value is cast to Integer; a missing key or a
									// different type throws, and the catch below then shows zeros.
									int Step = (Integer) DailySummary
											.get("Summary_Step");
									// The raw calorie value is divided by 100 with integer
									// division, so 25050 becomes 250.
									int Cal = ((Integer) DailySummary
											.get("Summary_Calories"))
											.intValue() / 100;
									// Dividing and then multiplying by 100000 drops everything
									// below 100000 from the distance before scaling. Example:
									// 12345678 becomes 12300000, which divided by 10000000.0
									// formats as "1.23".
									int Distance = ((Integer) DailySummary
											.get("Summary_Distance"))
											.intValue() / 100000;
									Distance = Distance * 100000;

									// RoundingMode.DOWN truncates to two decimals rather than
									// rounding, so a value like 0.7699 shows as "0.76".
									DecimalFormat df = new DecimalFormat("0.00");
									df.setRoundingMode(RoundingMode.DOWN);
									Current_Step = String.valueOf(Step);
									Current_Calories = String.valueOf(Cal);
									if (Prefs.getBoolean(
											"Setting_User_isMetric", true)) {
										Current_Distance = df.format(Distance
												/ 10000000.0);
									} else {
										// The mile path converts the raw distance, not the
										// truncated one. Example: 12345678 × 0.6215… / 10000000.0
										// = 0.767…, shown as "0.76".
										Current_Distance = df.format(((Integer) DailySummary
												.get("Summary_Distance")) * KmToMile / 10000000.0);
									}

									// Each branch writes the two side labels in the layout that
									// ChangeType_but uses for this Type_Sel. Step has no unit
									// suffix, distance takes the km or mile unit, and calories
									// take the kcal unit.
									if (Type_Sel == 0) {
										if (Prefs.getBoolean(
												"Setting_User_isMetric", true)) {
											Left_Val.setText(Current_Distance
													+ " "
													+ getString(R.string.Unit_Km));
										} else {
											Left_Val.setText(Current_Distance
													+ " "
													+ getString(R.string.Unit_Mile));
										}
										Right_Val
												.setText(Current_Calories
														+ " "
														+ getString(R.string.Unit_KCalories));
									} else if (Type_Sel == 1) {
										Left_Val.setText(Current_Step);
										Right_Val
												.setText(Current_Calories
														+ " "
														+ getString(R.string.Unit_KCalories));
									} else if (Type_Sel == 2) {
										Left_Val.setText(Current_Step);
										if (Prefs
												.getBoolean(
														"Setting_User_isMetric",
														true)) {
											Right_Val.setText(Current_Distance
													+ " "
													+ getString(R.string.Unit_Km));
										} else {
											Right_Val
													.setText(Current_Distance
															+ " "
															+ getString(R.string.Unit_Mile));
										}
									} else if (Type_Sel == 3) {
										if (Prefs
												.getBoolean(
														"Setting_User_isMetric",
														true)) {
											Right_Val.setText(Current_Distance
													+ " "
													+ getString(R.string.Unit_Km));
										} else {
											Right_Val
													.setText(Current_Distance
															+ " "
															+ getString(R.string.Unit_Mile));
										}
										Left_Val.setText(Current_Calories
												+ " "
												+ getString(R.string.Unit_KCalories));
									} else if (Type_Sel == 4) {
										Right_Val.setText(Current_Step);
										Left_Val.setText(Current_Calories
												+ " "
												+ getString(R.string.Unit_KCalories));
									} else if (Type_Sel == 5) {
										Right_Val.setText(Current_Step);
										if (Prefs
												.getBoolean(
														"Setting_User_isMetric",
														true)) {
											Left_Val.setText(Current_Distance
													+ " "
													+ getString(R.string.Unit_Km));
										} else {
											Left_Val.setText(Current_Distance
													+ " "
													+ getString(R.string.Unit_Mile));
										}
									}
									// UpdateValue parses the new strings for the centre metric; if
									// that parse throws, the catch below resets everything to
									// zero.
									UpdateValue();
								}
							}
						} catch (Exception ex) {
							// avoid crash when the fragment is not attached
							if (isAdded()) {
								Activity activity = getActivity();
								if (activity != null) {
									// On failure the values fall back to the same defaults as the
									// field initialisers, and the labels and arc are redrawn with
									// them.
									Current_Step = "0";
									Current_Calories = "0";
									Current_Distance = "0.0";

									if (Type_Sel == 0) {
										if (Prefs.getBoolean(
												"Setting_User_isMetric", true)) {
											Left_Val.setText(Current_Distance
													+ " "
													+ getString(R.string.Unit_Km));
										} else {
											Left_Val.setText(Current_Distance
													+ " "
													+ getString(R.string.Unit_Mile));
										}
										Right_Val
												.setText(Current_Calories
														+ " "
														+ getString(R.string.Unit_KCalories));
									} else if (Type_Sel == 1) {
										Left_Val.setText(Current_Step);
										Right_Val
												.setText(Current_Calories
														+ " "
														+ getString(R.string.Unit_KCalories));
									} else if (Type_Sel == 2) {
										Left_Val.setText(Current_Step);
										if (Prefs
												.getBoolean(
														"Setting_User_isMetric",
														true)) {
											Right_Val.setText(Current_Distance
													+ " "
													+ getString(R.string.Unit_Km));
										} else {
											Right_Val
													.setText(Current_Distance
															+ " "
															+ getString(R.string.Unit_Mile));
										}
									} else if (Type_Sel == 3) {
										if (Prefs
												.getBoolean(
														"Setting_User_isMetric",
														true)) {
											Right_Val.setText(Current_Distance
													+ " "
													+ getString(R.string.Unit_Km));
										} else {
											Right_Val
													.setText(Current_Distance
															+ " "
															+ getString(R.string.Unit_Mile));
										}
										Left_Val.setText(Current_Calories
												+ " "
												+ getString(R.string.Unit_KCalories));
									} else if (Type_Sel == 4) {
										Right_Val.setText(Current_Step);
										Left_Val.setText(Current_Calories
												+ " "
												+ getString(R.string.Unit_KCalories));
									} else if (Type_Sel == 5) {
										Right_Val.setText(Current_Step);
										if (Prefs
												.getBoolean(
														"Setting_User_isMetric",
														true)) {
											Left_Val.setText(Current_Distance
													+ " "
													+ getString(R.string.Unit_Km));
										} else {
											Left_Val.setText(Current_Distance
													+ " "
													+ getString(R.string.Unit_Mile));
										}
									}
									UpdateValue();
								}
							}
						}
					}
				}, 20);
			} else {
				// An empty summary map gives zeros straight away, without the delayed post or the
				// attachment check.
				Current_Step = "0";
				Current_Calories = "0";
				Current_Distance = "0.0";

				if (Type_Sel == 0) {
					if (Prefs
							.getBoolean("Setting_User_isMetric", true)) {
						Left_Val.setText(Current_Distance
								+ " "
								+ getString(R.string.Unit_Km));
					} else {
						Left_Val.setText(Current_Distance
								+ " "
								+ getString(R.string.Unit_Mile));
					}
					Right_Val.setText(Current_Calories
							+ " " + getString(R.string.Unit_KCalories));
				} else if (Type_Sel == 1) {
					Left_Val.setText(Current_Step);
					Right_Val.setText(Current_Calories
							+ " " + getString(R.string.Unit_KCalories));
				} else if (Type_Sel == 2) {
					Left_Val.setText(Current_Step);
					if (Prefs
							.getBoolean("Setting_User_isMetric", true)) {
						Right_Val.setText(Current_Distance
								+ " "
								+ getString(R.string.Unit_Km));
					} else {
						Right_Val.setText(Current_Distance
								+ " "
								+ getString(R.string.Unit_Mile));
					}
				} else if (Type_Sel == 3) {
					if (Prefs
							.getBoolean("Setting_User_isMetric", true)) {
						Right_Val.setText(Current_Distance
								+ " "
								+ getString(R.string.Unit_Km));
					} else {
						Right_Val.setText(Current_Distance
								+ " "
								+ getString(R.string.Unit_Mile));
					}
					Left_Val.setText(Current_Calories
							+ " " + getString(R.string.Unit_KCalories));
				} else if (Type_Sel == 4) {
					Right_Val.setText(Current_Step);
					Left_Val.setText(Current_Calories
							+ " " + getString(R.string.Unit_KCalories));
				} else if (Type_Sel == 5) {
					Right_Val.setText(Current_Step);
					if (Prefs
							.getBoolean("Setting_User_isMetric", true)) {
						Left_Val.setText(Current_Distance
								+ " "
								+ getString(R.string.Unit_Km));
					} else {
						Left_Val.setText(Current_Distance
								+ " "
								+ getString(R.string.Unit_Mile));
					}
				}
				UpdateValue();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Applies values given by the caller synchronously, with the same formatting and label layout
	 * as DataReload. Calories are used as given, without the division by 100 that DataReload
	 * applies.
	 */
	public void SetDirectData(int PStep, int PCalories, double PDist) {
		try {

			int Step = PStep;
			int Cal = PCalories;
			// The cast drops any fractional part of PDist before the same truncation to a multiple
			// of 100000. Example: 12345678.9 gives 12345678, then 12300000, then "1.23".
			int Distance = (int) PDist;
			Distance = Distance / 100000;
			Distance = Distance * 100000;
			DecimalFormat df = new DecimalFormat("0.00");
			df.setRoundingMode(RoundingMode.DOWN);
			Current_Step = String.valueOf(Step);
			Current_Calories = String.valueOf(Cal);
			if (Prefs.getBoolean(
					"Setting_User_isMetric", true)) {
				Current_Distance = df.format(Distance / 10000000.0);
			} else {
				// As in DataReload, the mile path converts the whole int distance rather than the
				// truncated one.
				Current_Distance = df.format((int) PDist * KmToMile
						/ 10000000.0);
			}

			if (Type_Sel == 0) {
				if (Prefs.getBoolean(
						"Setting_User_isMetric", true)) {
					Left_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Km));
				} else {
					Left_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Mile));
				}
				Right_Val.setText(Current_Calories
						+ " " + getString(R.string.Unit_KCalories));
			} else if (Type_Sel == 1) {
				Left_Val.setText(Current_Step);
				Right_Val.setText(Current_Calories + " "
						+ getString(R.string.Unit_KCalories));
			} else if (Type_Sel == 2) {
				Left_Val.setText(Current_Step);
				if (Prefs.getBoolean(
						"Setting_User_isMetric", true)) {
					Right_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Km));
				} else {
					Right_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Mile));
				}
			} else if (Type_Sel == 3) {
				if (Prefs.getBoolean(
						"Setting_User_isMetric", true)) {
					Right_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Km));
				} else {
					Right_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Mile));
				}
				Left_Val.setText(Current_Calories
						+ " " + getString(R.string.Unit_KCalories));
			} else if (Type_Sel == 4) {
				Right_Val.setText(Current_Step);
				Left_Val.setText(Current_Calories
						+ " " + getString(R.string.Unit_KCalories));
			} else if (Type_Sel == 5) {
				Right_Val.setText(Current_Step);
				if (Prefs.getBoolean(
						"Setting_User_isMetric", true)) {
					Left_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Km));
				} else {
					Left_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Mile));
				}
			}
			// UpdateValue runs last so the arc reflects the strings just set; if it throws, the
			// catch below resets to zeros and runs it again.
			UpdateValue();
		} catch (Exception ex) {
			// The fallback repeats the side-label layout with zero values so the labels and the
			// arc stay consistent with Type_Sel.
			Current_Step = "0";
			Current_Calories = "0";
			Current_Distance = "0.0";
			if (Type_Sel == 0) {
				if (Prefs.getBoolean(
						"Setting_User_isMetric", true)) {
					Left_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Km));
				} else {
					Left_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Mile));
				}
				Right_Val.setText(Current_Calories
						+ " " + getString(R.string.Unit_KCalories));
			} else if (Type_Sel == 1) {
				Left_Val.setText(Current_Step);
				Right_Val.setText(Current_Calories + " "
						+ getString(R.string.Unit_KCalories));
			} else if (Type_Sel == 2) {
				Left_Val.setText(Current_Step);
				if (Prefs.getBoolean(
						"Setting_User_isMetric", true)) {
					Right_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Km));
				} else {
					Right_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Mile));
				}
			} else if (Type_Sel == 3) {
				if (Prefs.getBoolean(
						"Setting_User_isMetric", true)) {
					Right_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Km));
				} else {
					Right_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Mile));
				}
				Left_Val.setText(Current_Calories
						+ " " + getString(R.string.Unit_KCalories));
			} else if (Type_Sel == 4) {
				Right_Val.setText(Current_Step);
				Left_Val.setText(Current_Calories
						+ " " + getString(R.string.Unit_KCalories));
			} else if (Type_Sel == 5) {
				Right_Val.setText(Current_Step);
				if (Prefs.getBoolean(
						"Setting_User_isMetric", true)) {
					Left_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Km));
				} else {
					Left_Val.setText(Current_Distance + " "
							+ getString(R.string.Unit_Mile));
				}
			}
			UpdateValue();
		}
	}
}
