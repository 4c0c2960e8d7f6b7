/*
 * Shows stored blood pressure readings as a horizontally scrolling chart with three views: one
 * point per reading, readings averaged per calendar day, and readings averaged per week. On resume
 * and on each tab click, ViewSetData turns the application's reading list into per-point maps of
 * systolic, diastolic, pulse and their difference. It also finds the value ranges, hands both to
 * the graph view, then scrolls to the graph's last location. Scrolling feeds the offset back to
 * the graph and reports the graph's display date to the hosting activity. ScrollLocation centres
 * the chart on the reading nearest a given date, using the same base dates and spacing, so it
 * relies on ViewSetData having loaded dataset first.
 */
package com.gardenia.stayfit.bloodpressure;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.graphview.BloodPressure_chartGraph;
import com.gardenia.stayfit.ulity.Horizontalscroll;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class BloodPressure_chart extends Fragment {
	private View view;
	private RelativeLayout Dia_Layout;
	private RelativeLayout Sys_Layout;
	private RelativeLayout Pulse_Layout;
	private RelativeLayout Delta_Layout;
	private ImageView tabM_but;
	private ImageView tabW_but;
	private ImageView tabY_but;
	private ImageView ChartType;

	private Horizontalscroll Chart_scroll;
	private BloodPressure_chartGraph Chart_graph;
	private Aldi_application Aldi_app;
	/**
	 * Reading list as last loaded by ViewSetData; ScrollLocation indexes into it, so it stays null
	 * until the first load.
	 */
	private ArrayList<Data_BloodPressure> dataset;
	private SharedPreferences Prefs;

	/**
	 * Selects how ViewSetData groups readings and how ScrollLocation places points: 0 plots each
	 * reading, 1 averages per calendar day, 2 averages per week as numbered by WeekIndex. Only the
	 * three tab listeners change it.
	 */
	private int Graph_Type = 0; // 0 : Monthly , 1 : Week , 2 : year
	/**
	 * Display width in pixels, read once in InitComp; it sets point spacing and is halved to
	 * centre the scroll.
	 */
	private int ScreenWidth = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bloodpressure_chart, null);
		Aldi_app = (Aldi_application) getActivity().getApplicationContext();
		Prefs = getActivity().getSharedPreferences(
				getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		// Prefs must be set before InitComp, which reads the 24-hour setting from it. LegendIcon
		// must come after InitComp, which finds the legend layouts it toggles.
		InitComp();
		InitAction();
		LegendIcon(Prefs.getBoolean(
				"BloodPressure_Chart_Normal_Display", true));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the chart each time the fragment resumes, so it reflects the application's
		// current reading list.
		ViewSetData();
	}

	private void InitComp() {
		tabM_but = (ImageView) view
				.findViewById(R.id.BloodPressure_chart_tab_1);
		tabW_but = (ImageView) view
				.findViewById(R.id.BloodPressure_chart_tab_2);
		tabY_but = (ImageView) view
				.findViewById(R.id.BloodPressure_chart_tab_3);
		Chart_scroll = (Horizontalscroll) view
				.findViewById(R.id.BloodPressure_chart_scroll);
		Chart_graph = (BloodPressure_chartGraph) view
				.findViewById(R.id.BloodPressure_chart_graph);
		Chart_graph.set24HRFormat(Prefs.getBoolean("Setting_User_24_Hour", true));
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		ScreenWidth = size.x;

		Chart_graph.SetScreensize(ScreenWidth);

		Chart_scroll
				.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {

					@Override
					public void onScrollChanged(int l, int t, int oldl, int oldt) {
						// The graph draws relative to this offset, so it is updated on every
						// scroll change.
						Chart_graph.SetXOffset(Chart_scroll.getScrollX());
						// Posted to run later on the UI thread, after this callback returns, so
						// the activity reads the display date once the graph has the new offset.
						Chart_graph.post(new Runnable() {
							@Override
							public void run() {
								((BloodPressure_Fragmentactivity) getActivity())
										.setChartDate(Chart_graph
												.getDisplayDate());
							}
						});
						// getDrawingSpace is the right-hand scroll limit; any scroll past it is
						// set back to the limit.
						int BoundaryX = Chart_graph.getDrawingSpace();
						if (Chart_scroll.getScrollX() >= BoundaryX) {
							Chart_scroll.setScrollX(BoundaryX);
						}
					}
				});

		Dia_Layout = (RelativeLayout) view
				.findViewById(R.id.BloodPressure_chart_indicator_dia_layout);
		Sys_Layout = (RelativeLayout) view
				.findViewById(R.id.BloodPressure_chart_indicator_sys_layout);
		Pulse_Layout = (RelativeLayout) view
				.findViewById(R.id.BloodPressure_chart_indicator_pulse_layout);
		Delta_Layout = (RelativeLayout) view
				.findViewById(R.id.BloodPressure_chart_indicator_delta_layout);
		ChartType = (ImageView) view
				.findViewById(R.id.BloodPressure_chart_change_type);

		ChartType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flips the stored display mode, which defaults to true, and commits synchronously
				// so the read just below sees the new value.
				Prefs.edit()
						.putBoolean(
								"BloodPressure_Chart_Normal_Display",
								!Prefs.getBoolean(
										"BloodPressure_Chart_Normal_Display",
										true)).commit();
				LegendIcon(Prefs.getBoolean(
						"BloodPressure_Chart_Normal_Display", true));
			}
		});

	}

	public void ViewSetData() {
		try {
			// Max starts at 0 and min at 999 so the first value compared replaces them. The _not
			// pair tracks the systolic minus diastolic difference on its own.
			int Graph_max = 0;
			int Graph_min = 999;
			int Graph_max_not = 0;
			int Graph_min_not = 999;
			int Graph_Delta;

			SimpleDateFormat sdf_data_time = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Chart_graph.SetGraphType(Graph_Type);
			dataset = Aldi_app.BloodPressure_getAllData();
			if (dataset.size() > 0) {
				Calendar GraphTime = Calendar.getInstance();
				// If the last entry's date fails to parse, GraphTime keeps the current time.
				try {
					GraphTime.setTime(sdf_data_time.parse(dataset
							.get(dataset.size() - 1).getDate()
							+ " "
							+ dataset.get(dataset.size() - 1).getTime()));
				} catch (Exception e) {
				}
				// The base date given to the graph is the same day of the month as the last
				// entry's first day, that is the first of its month.
				GraphTime.set(Calendar.DAY_OF_MONTH, 1);
				Chart_graph.SetPresentDate(GraphTime);

				if (Graph_Type == 0) {
					Calendar Time = Calendar.getInstance();
					SimpleDateFormat sdf_display = new SimpleDateFormat(
							"dd  MMM HH:mm");
					ArrayList<HashMap<String, Object>> Chart_Data = new ArrayList<HashMap<String, Object>>();
					// Walks from the last list entry to the first, so Chart_Data is in reverse
					// list order; ScrollLocation scores readings in the same order.
					for (int i = dataset.size(); i > 0; i--) {
						HashMap<String, Object> oneData = new HashMap<String, Object>();

						// On a parse failure Time keeps its previous value, so the point repeats
						// the prior reading's time, or the current time on the first pass.
						try {
							Time.setTime(sdf_data_time.parse(dataset.get(i - 1)
									.getDate()
									+ " "
									+ dataset.get(i - 1).getTime()));
						} catch (Exception e) {
						}

						String DateFormat;
						if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
							DateFormat = "dd/MM";
						} else {
							DateFormat = "MM/dd";
						}
						oneData.put("BloodPressure_Chart_Display_Format",
								DateFormat);
						oneData.put("BloodPressure_Chart_Display",
								sdf_display.format(Time.getTime()));
						oneData.put("BloodPressure_Chart_Date",
								Time.getTimeInMillis());
						oneData.put("BloodPressure_Chart_Sys",
								dataset.get(i - 1).getSystolic());
						oneData.put("BloodPressure_Chart_Dia",
								dataset.get(i - 1).getDiastolic());
						oneData.put("BloodPressure_Chart_Pulse",
								dataset.get(i - 1).getPulse());
						// Systolic minus diastolic, e.g. 120 over 80 gives 40.
						Graph_Delta = dataset.get(i - 1).getSystolic()
								- dataset.get(i - 1).getDiastolic();
						oneData.put("BloodPressure_Chart_Delta", Graph_Delta);

						Chart_Data.add(oneData);

						if (Graph_Delta > Graph_max_not)
							Graph_max_not = Graph_Delta;
						if (Graph_Delta < Graph_min_not)
							Graph_min_not = Graph_Delta;

						// Graph_max and Graph_min span systolic, diastolic and pulse together.
						if (dataset.get(i - 1).getSystolic() > Graph_max)
							Graph_max = dataset.get(i - 1).getSystolic();
						if (dataset.get(i - 1).getDiastolic() > Graph_max)
							Graph_max = dataset.get(i - 1).getDiastolic();
						if (dataset.get(i - 1).getPulse() > Graph_max)
							Graph_max = dataset.get(i - 1).getPulse();

						if (dataset.get(i - 1).getSystolic() < Graph_min)
							Graph_min = dataset.get(i - 1).getSystolic();
						if (dataset.get(i - 1).getDiastolic() < Graph_min)
							Graph_min = dataset.get(i - 1).getDiastolic();
						if (dataset.get(i - 1).getPulse() < Graph_min)
							Graph_min = dataset.get(i - 1).getPulse();
					}
					Chart_graph.SetMaxMinValue(Graph_max, Graph_min,
							Graph_max_not, Graph_min_not);
					Chart_graph.SetChartData(Chart_Data);
				} else if (Graph_Type == 1) {
					SimpleDateFormat sdf_display = new SimpleDateFormat(
							"dd MMM yyyy");
					Calendar Time = Calendar.getInstance();
					Calendar CompaCalendar = Calendar.getInstance();
					Calendar LastSave_Calendar = Calendar.getInstance();
					ArrayList<HashMap<String, Object>> Chart_Data = new ArrayList<HashMap<String, Object>>();
					int Day_Systolic = 0;
					int Day_Diastolic = 0;
					int Day_Pulse = 0;
					int Day_counter = -1;
					int Day_avg = 0;
					int Day_Num;
					try {
						Time.setTime(sdf_data_time.parse(dataset
								.get(dataset.size() - 1).getDate()
								+ " "
								+ dataset.get(dataset.size() - 1).getTime()));
					} catch (Exception e) {
					}
					// Day numbers count from midnight on the first of the last entry's month.
					Time.set(Calendar.DAY_OF_MONTH, 1);
					Time.set(Calendar.HOUR_OF_DAY, 0);
					Time.set(Calendar.MINUTE, 0);
					Time.set(Calendar.SECOND, 0);
					Time.set(Calendar.MILLISECOND, 0);
					for (int i = dataset.size(); i > 0; i--) {
						try {
							CompaCalendar.setTime(sdf_data_time.parse(dataset
									.get(i - 1).getDate()
									+ " "
									+ dataset.get(i - 1).getTime()));
						} catch (Exception e) {
						}
						// Truncating to midnight gives every reading of one day the same Day_Num.
						CompaCalendar.set(Calendar.HOUR_OF_DAY, 0);
						CompaCalendar.set(Calendar.MINUTE, 0);
						CompaCalendar.set(Calendar.SECOND, 0);
						CompaCalendar.set(Calendar.MILLISECOND, 0);
						// Rounding the millisecond gap divided by one day absorbs days an hour
						// longer or shorter. A reading on the 15th of the base month gives 14,
						// stored as day 15.
						Day_Num = (int) Math.round((CompaCalendar.getTimeInMillis() - Time
								.getTimeInMillis()) / 86400000.0);
						// An empty bucket means no day has started yet. The first reading opens its own
						// bucket, so a bucket is never flushed empty and Day_avg is at least 1 at
						// each division.
						if (Day_avg == 0)
							Day_counter = Day_Num;
						// A new day number closes the bucket. Its sums are divided by its reading
						// count with integer division and stored under the previous day's number
						// and date.
						if (Day_Num != Day_counter) {
							HashMap<String, Object> oneData = new HashMap<String, Object>();
							oneData.put("BloodPressure_Chart_Display",
									sdf_display.format(LastSave_Calendar
											.getTime()));
							oneData.put("BloodPressure_Chart_Day",
									Day_counter + 1);
							oneData.put("BloodPressure_Chart_Sys",
									Day_Systolic / Day_avg);
							oneData.put("BloodPressure_Chart_Dia",
									Day_Diastolic / Day_avg);
							oneData.put("BloodPressure_Chart_Pulse", Day_Pulse
									/ Day_avg);
							// Taken from the truncated averages, e.g. systolic sum 245 and
							// diastolic sum 161 over 2 readings give 122 - 80 = 42.
							Graph_Delta = Day_Systolic / Day_avg
									- Day_Diastolic / Day_avg;
							oneData.put("BloodPressure_Chart_Delta", Graph_Delta);
							Chart_Data.add(oneData);
							if (Graph_Delta > Graph_max_not)
								Graph_max_not = Graph_Delta;
							if (Graph_Delta < Graph_min_not)
								Graph_min_not = Graph_Delta;
							if (Day_Systolic / Day_avg > Graph_max)
								Graph_max = Day_Systolic / Day_avg;
							if (Day_Diastolic / Day_avg > Graph_max)
								Graph_max = Day_Diastolic / Day_avg;
							if (Day_Pulse / Day_avg > Graph_max)
								Graph_max = Day_Pulse / Day_avg;

							if (Day_Systolic / Day_avg < Graph_min)
								Graph_min = Day_Systolic / Day_avg;
							if (Day_Diastolic / Day_avg < Graph_min)
								Graph_min = Day_Diastolic / Day_avg;
							if (Day_Pulse / Day_avg < Graph_min)
								Graph_min = Day_Pulse / Day_avg;
							Day_Systolic = 0;
							Day_Diastolic = 0;
							Day_Pulse = 0;
							Day_avg = 0;
							Day_counter = Day_Num;
						}
						// Holds the midnight date of the latest reading added, which labels its
						// bucket when it closes.
						LastSave_Calendar.setTime(CompaCalendar.getTime());
						Day_Systolic += dataset.get(i - 1).getSystolic();
						Day_Diastolic += dataset.get(i - 1).getDiastolic();
						Day_Pulse += dataset.get(i - 1).getPulse();
						Day_avg++;
					}
					// The loop leaves the last day's bucket open, so it is flushed here. Each pass
					// ends by counting one reading, so with a non-empty list Day_avg is at least
					// 1.
					HashMap<String, Object> oneData = new HashMap<String, Object>();
					oneData.put("BloodPressure_Chart_Display",
							sdf_display.format(LastSave_Calendar.getTime()));
					oneData.put("BloodPressure_Chart_Day", Day_counter + 1);
					oneData.put("BloodPressure_Chart_Sys", Day_Systolic
							/ Day_avg);
					oneData.put("BloodPressure_Chart_Dia", Day_Diastolic
							/ Day_avg);
					oneData.put("BloodPressure_Chart_Pulse", Day_Pulse
							/ Day_avg);
					Graph_Delta = Day_Systolic / Day_avg - Day_Diastolic
							/ Day_avg;
					oneData.put("BloodPressure_Chart_Delta", Graph_Delta);
					Chart_Data.add(oneData);

					if (Graph_Delta > Graph_max_not)
						Graph_max_not = Graph_Delta;
					if (Graph_Delta < Graph_min_not)
						Graph_min_not = Graph_Delta;

					if (Day_Systolic / Day_avg > Graph_max)
						Graph_max = Day_Systolic / Day_avg;
					if (Day_Diastolic / Day_avg > Graph_max)
						Graph_max = Day_Diastolic / Day_avg;
					if (Day_Pulse / Day_avg > Graph_max)
						Graph_max = Day_Pulse / Day_avg;

					if (Day_Systolic / Day_avg < Graph_min)
						Graph_min = Day_Systolic / Day_avg;
					if (Day_Diastolic / Day_avg < Graph_min)
						Graph_min = Day_Diastolic / Day_avg;
					if (Day_Pulse / Day_avg < Graph_min)
						Graph_min = Day_Pulse / Day_avg;
					Chart_graph.SetMaxMinValue(Graph_max, Graph_min,
							Graph_max_not, Graph_min_not);
					Chart_graph.SetChartData(Chart_Data);
				} else if (Graph_Type == 2) {
					SimpleDateFormat sdf_display = new SimpleDateFormat("yyyy");
					Calendar Time = Calendar.getInstance();
					Calendar CompaCalendar = Calendar.getInstance();
					Calendar CountCalendar = Calendar.getInstance();
					Calendar LastSave_Calendar = Calendar.getInstance();

					// All four calendars share the first-day-of-week setting, so their
					// WEEK_OF_YEAR values agree; the graph gets the same setting before its data.
					if (Prefs.getBoolean("Setting_User_is_Monday_First", true)) {
						Time.setFirstDayOfWeek(Calendar.MONDAY);
						CompaCalendar.setFirstDayOfWeek(Calendar.MONDAY);
						CountCalendar.setFirstDayOfWeek(Calendar.MONDAY);
						LastSave_Calendar.setFirstDayOfWeek(Calendar.MONDAY);
					} else {
						Time.setFirstDayOfWeek(Calendar.SUNDAY);
						CompaCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
						CountCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
						LastSave_Calendar.setFirstDayOfWeek(Calendar.SUNDAY);
					}

					ArrayList<HashMap<String, Object>> Chart_Data = new ArrayList<HashMap<String, Object>>();
					int Week_Num;
					int Week_Last = 0;
					int Week_Systolic = 0;
					int Week_Diastolic = 0;
					int Week_Pulse = 0;
					int Week_Day = 0;
					try {
						// Unlike the day view, the base time keeps its full date; WeekIndex reads
						// its year and starts its year walk from it.
						Time.setTime(sdf_data_time.parse(dataset
								.get(dataset.size() - 1).getDate()
								+ " "
								+ dataset.get(dataset.size() - 1).getTime()));
					} catch (Exception e) {
					}
					for (int i = dataset.size(); i > 0; i--) {
						try {
							CompaCalendar.setTime(sdf_data_time.parse(dataset
									.get(i - 1).getDate()
									+ " "
									+ dataset.get(i - 1).getTime()));
						} catch (Exception e) {
						}
						// WeekIndex adds WEEK_OF_YEAR, which is at least 1, so its result is never
						// 0 and Week_Last 0 can mean no week has started yet.
						Week_Num = WeekIndex(Time, CompaCalendar, CountCalendar);

						if (Week_Last == 0)
							Week_Last = Week_Num;
						// A change of week closes the bucket. Its label is the week of year and
						// year of the latest reading in it, and its averages use integer division
						// as in the day view.
						if (Week_Last != Week_Num) {
							HashMap<String, Object> oneData = new HashMap<String, Object>();
							oneData.put(
									"BloodPressure_Chart_Display",
									getString(R.string.Unit_Week)
											+ " "
											+ LastSave_Calendar
													.get(Calendar.WEEK_OF_YEAR)
											+ "  "
											+ sdf_display
													.format(LastSave_Calendar
															.getTime()));
							oneData.put("BloodPressure_Chart_Week", Week_Last);
							oneData.put("BloodPressure_Chart_Sys",
									Week_Systolic / Week_Day);
							oneData.put("BloodPressure_Chart_Dia",
									Week_Diastolic / Week_Day);
							oneData.put("BloodPressure_Chart_Pulse",
									Week_Pulse / Week_Day);
							Graph_Delta = Week_Systolic / Week_Day - Week_Diastolic/ Week_Day;
							oneData.put("BloodPressure_Chart_Delta", Graph_Delta);

							Chart_Data.add(oneData);
							if (Graph_Delta > Graph_max_not)
								Graph_max_not = Graph_Delta;
							if (Graph_Delta < Graph_min_not)
								Graph_min_not = Graph_Delta;

							if (Week_Systolic / Week_Day > Graph_max)
								Graph_max = Week_Systolic / Week_Day;
							if (Week_Diastolic / Week_Day > Graph_max)
								Graph_max = Week_Diastolic / Week_Day;
							if (Week_Pulse / Week_Day > Graph_max)
								Graph_max = Week_Pulse / Week_Day;

							if (Week_Systolic / Week_Day < Graph_min)
								Graph_min = Week_Systolic / Week_Day;
							if (Week_Diastolic / Week_Day < Graph_min)
								Graph_min = Week_Diastolic / Week_Day;
							if (Week_Pulse / Week_Day < Graph_min)
								Graph_min = Week_Pulse / Week_Day;

							Week_Systolic = 0;
							Week_Diastolic = 0;
							Week_Pulse = 0;
							Week_Day = 0;
							Week_Last = Week_Num;
						}
						// The latest reading's date, used for the label when this week's bucket
						// closes.
						LastSave_Calendar.setTime(CompaCalendar.getTime());
						Week_Systolic += dataset.get(i - 1).getSystolic();
						Week_Diastolic += dataset.get(i - 1).getDiastolic();
						Week_Pulse += dataset.get(i - 1).getPulse();
						Week_Day++;
					}
					// Flushes the final week's bucket. It holds at least one reading, because each
					// pass adds one.
					HashMap<String, Object> oneData = new HashMap<String, Object>();
					oneData.put("BloodPressure_Chart_Display",
							getString(R.string.Unit_Week)
									+ " "
									+ LastSave_Calendar
											.get(Calendar.WEEK_OF_YEAR) + "  "
									+ sdf_display.format(LastSave_Calendar
											.getTime()));
					oneData.put("BloodPressure_Chart_Week", Week_Last);
					oneData.put("BloodPressure_Chart_Sys"
							, Week_Systolic / Week_Day);
					oneData.put("BloodPressure_Chart_Dia"
							, Week_Diastolic / Week_Day);
					oneData.put("BloodPressure_Chart_Pulse"
							, Week_Pulse / Week_Day);
					Graph_Delta = Week_Systolic / Week_Day - Week_Diastolic/ Week_Day;
					oneData.put("BloodPressure_Chart_Delta", Graph_Delta);

					Chart_Data.add(oneData);
					if (Graph_Delta > Graph_max_not)
						Graph_max_not = Graph_Delta;
					if (Graph_Delta < Graph_min_not)
						Graph_min_not = Graph_Delta;

					if (Week_Systolic / Week_Day > Graph_max)
						Graph_max = Week_Systolic / Week_Day;
					if (Week_Diastolic / Week_Day > Graph_max)
						Graph_max = Week_Diastolic / Week_Day;
					if (Week_Pulse / Week_Day > Graph_max)
						Graph_max = Week_Pulse / Week_Day;

					if (Week_Systolic / Week_Day < Graph_min)
						Graph_min = Week_Systolic / Week_Day;
					if (Week_Diastolic / Week_Day < Graph_min)
						Graph_min = Week_Diastolic / Week_Day;
					if (Week_Pulse / Week_Day < Graph_min)
						Graph_min = Week_Pulse / Week_Day;
					Chart_graph.setFirstisMonday(Prefs.getBoolean(
							"Setting_User_is_Monday_First", true));
					Chart_graph.SetMaxMinValue(Graph_max, Graph_min,
							Graph_max_not, Graph_min_not);
					Chart_graph.SetChartData(Chart_Data);
				}
				// Posted so the scroll runs on a later UI-thread pass, after the graph has taken
				// the new data.
				Chart_graph.post(new Runnable() {
					@Override
					public void run() {
						Chart_scroll.setScrollX(Chart_graph.getLastLocation());
					}
				});
			} else {
				// With no readings the graph gets an empty list, and the scroll position is left
				// as it was.
				Chart_graph.SetChartData(new ArrayList<HashMap<String, Object>>());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the graph's display date, or an empty string if reading it throws.
	 */
	public String getDisplaying() {
		String Displaying = "";
		try {
			Displaying = Chart_graph.getDisplayDate();
		} catch (Exception e) {
		}
		return Displaying;
	}

	/**
	 * Scrolls so the point nearest TargetTime sits mid-screen. TargetTime is changed in place to
	 * its own midnight. Each reading's distance from it is taken in whole hours, and the lowest
	 * wins; on a tie the first in scoring order is kept.
	 */
	public void ScrollLocation(Calendar TargetTime) {
		int ScrollLocation = 0;
		int Larger = 999999999;
		int Larger_Location = 0;
		Calendar CompaCalendar = Calendar.getInstance();
		TargetTime.set(Calendar.HOUR_OF_DAY, 0);
		TargetTime.set(Calendar.MINUTE, 0);
		TargetTime.set(Calendar.SECOND, 0);
		TargetTime.set(Calendar.MILLISECOND, 0);
		SimpleDateFormat sdf_data_time = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Scores go in reverse list order, index 0 being the last entry, to match the per-reading
		// chart.
		int[] Locationscore = new int[dataset.size()];
		int Day_Num;
		if (Graph_Type == 0) {
			// Nine points per screen width. With width 1080 the spacing is 120, so score index 3
			// sits at 60 + 130 + 360 = 550, and the final scroll is 550 - 540 = 10.
			int Point_sep = ScreenWidth / 9;
			for (int i = dataset.size() - 1; i >= 0; i--) {
				try {
					CompaCalendar.setTime(sdf_data_time.parse(dataset.get(i)
							.getDate()
							+ " " + dataset.get(i).getTime()));
				} catch (Exception e) {
				}
				Locationscore[(dataset.size() - 1) - i] = Math
						.abs((int) ((CompaCalendar.getTimeInMillis() - TargetTime
								.getTimeInMillis()) / 1000));
			}
			for (int i = 0; i < Locationscore.length; i++) {
				// Integer division to hours makes readings under an hour apart in distance tie.
				if (Locationscore[i] / 3600 < Larger) {
					Larger = Locationscore[i] / 3600;
					Larger_Location = i;
				}
			}
			ScrollLocation = Point_sep / 2 + 130 + Point_sep * Larger_Location;
			Log.d("Aldi_Debug", "Check Location :   " + ScrollLocation + "  "
					+ Larger_Location);
		} else if (Graph_Type == 1) {
			int Point_sep = ScreenWidth / 15;
			for (int i = dataset.size() - 1; i >= 0; i--) {
				try {
					CompaCalendar.setTime(sdf_data_time.parse(dataset
							.get(i).getDate()
							+ " " + dataset.get(i).getTime()));
				} catch (Exception e) {
				}
				Locationscore[(dataset.size() - 1) - i] = Math
						.abs((int) ((CompaCalendar.getTimeInMillis() - TargetTime
								.getTimeInMillis()) / 1000));
				Log.d("DebugMessage", "Check : "
						+ sdf_data_time.format(CompaCalendar.getTime()) + "   "
						+ sdf_data_time.format(TargetTime.getTime()) + "   "
						+ Locationscore[(dataset.size() - 1) - i]);
			}
			for (int i = 0; i < Locationscore.length; i++) {
				if (Locationscore[i] / 3600 < Larger) {
					Larger = Locationscore[i] / 3600;
					Larger_Location = i;
				}
			}
			// Turns the reverse-order index back into a list index; the clamp keeps it at 0 or
			// above.
			Larger_Location = dataset.size() - 1 - Larger_Location;
			if (Larger_Location < 0)
				Larger_Location = 0;
			Calendar Time = Calendar.getInstance();
			try {
				Time.setTime(sdf_data_time.parse(dataset.get(dataset.size() - 1)
						.getDate()
						+ " "
						+ dataset.get(dataset.size() - 1).getTime()));
			} catch (Exception e) {
			}
			// Same base as the day view in ViewSetData: midnight on the first of the last entry's
			// month.
			Time.set(Calendar.DAY_OF_MONTH, 1);
			Time.set(Calendar.HOUR_OF_DAY, 0);
			Time.set(Calendar.MINUTE, 0);
			Time.set(Calendar.SECOND, 0);
			Time.set(Calendar.MILLISECOND, 0);
			try {
				CompaCalendar.setTime(sdf_data_time.parse(dataset.get(
						Larger_Location).getDate()
						+ " "
						+ dataset.get(Larger_Location).getTime()));
			}

			catch (Exception e) {
			}
			CompaCalendar.set(Calendar.HOUR_OF_DAY, 0);
			CompaCalendar.set(Calendar.MINUTE, 0);
			CompaCalendar.set(Calendar.SECOND, 0);
			CompaCalendar.set(Calendar.MILLISECOND, 0);

			Day_Num = (int) Math.round((CompaCalendar.getTimeInMillis() - Time
					.getTimeInMillis()) / 86400000.0);

			// Fifteen columns per screen width. With width 1080 the spacing is 72, so day number
			// 14 gives 36 + 130 + 1008 = 1174.
			Larger_Location = Point_sep / 2 + 130 + Point_sep * Day_Num;
			ScrollLocation = Larger_Location;

		} else if (Graph_Type == 2) {
			int Point_sep = ScreenWidth / 15;
			for (int i = dataset.size() - 1; i >= 0; i--) {
				try {
					CompaCalendar.setTime(sdf_data_time.parse(dataset
							.get(i).getDate()
							+ " " + dataset.get(i).getTime()));
				} catch (Exception e) {
				}
				Locationscore[(dataset.size() - 1) - i] = Math
						.abs((int) ((CompaCalendar.getTimeInMillis() - TargetTime
								.getTimeInMillis()) / 1000));
			}
			for (int i = 0; i < Locationscore.length; i++) {
				if (Locationscore[i] / 3600 < Larger) {
					Larger = Locationscore[i] / 3600;
					Larger_Location = i;
				}
			}
			Larger_Location = dataset.size() - 1 - Larger_Location;
			if (Larger_Location < 0)
				Larger_Location = 0;
			Calendar Time = Calendar.getInstance();
			Calendar CountCalendar = Calendar.getInstance();
			// Uses the same first-day-of-week setting as ViewSetData, so WeekIndex yields the same
			// column numbers.
			int FirstDay = Prefs.getBoolean("Setting_User_is_Monday_First", true) ? Calendar.MONDAY : Calendar.SUNDAY;
			Time.setFirstDayOfWeek(FirstDay);
			CompaCalendar.setFirstDayOfWeek(FirstDay);
			CountCalendar.setFirstDayOfWeek(FirstDay);
			try {
				Time.setTime(sdf_data_time.parse(dataset.get(dataset.size() - 1)
						.getDate()
						+ " "
						+ dataset.get(dataset.size() - 1).getTime()));
			} catch (Exception e) {
			}
			try {
				CompaCalendar.setTime(sdf_data_time.parse(dataset.get(
						Larger_Location).getDate()
						+ " "
						+ dataset.get(Larger_Location).getTime()));
			} catch (Exception e) {
			}
			int Week_Num = WeekIndex(Time, CompaCalendar, CountCalendar);

			// Week indexes start at 1, hence Week_Num - 1. With width 1080, week 55 gives 36 + 130
			// + 54 * 72 = 4054.
			ScrollLocation = Point_sep / 2 + 130 + (Week_Num - 1) * Point_sep;
		}
		// Subtracting half the screen width centres the chosen point.
		Chart_scroll.setScrollX(ScrollLocation - ScreenWidth / 2);

	}

	/**
	 * The running week index of the reading in CompaCalendar, counted from the year of Time (the
	 * last list entry), by which the weekly chart numbers its columns and the scroll finds them. The
	 * weeks of each crossed year are added before the reading's own week. With a 52-week base year,
	 * week 3 of the next year gives 55. CountCalendar walks the crossed years.
	 */
	private int WeekIndex(Calendar Time, Calendar CompaCalendar, Calendar CountCalendar) {
		int Week_Num = 0;
		// IF two data are not the same year
		if (CompaCalendar.get(Calendar.YEAR) != Time
				.get(Calendar.YEAR)) {
			// CountCalendar starts in the base year and steps one year at a time, adding each
			// year's week count while it is earlier than the reading's year. When the reading's
			// year is earlier than the base, the loop does not run.
			CountCalendar.setTime(Time.getTime());
			while (CountCalendar.get(Calendar.YEAR) < CompaCalendar
					.get(Calendar.YEAR)) {
				// This test reads only CompaCalendar, so for a January or February reading
				// numbered above week 52, no crossed year's weeks are added.
				if (CompaCalendar.get(Calendar.MONTH) < 2
						&& CompaCalendar
								.get(Calendar.WEEK_OF_YEAR) > 52) {
				} else {
					Week_Num += CountCalendar
							.getActualMaximum(Calendar.WEEK_OF_YEAR);
				}
				CountCalendar.add(Calendar.YEAR, 1);
			}

			// A December reading numbered week 1 lies in the next year's first week, so its own
			// year's week count is added on top.
			if (CompaCalendar.get(Calendar.MONTH) > 10
					&& CompaCalendar.get(Calendar.WEEK_OF_YEAR) == 1) {
				Week_Num += CompaCalendar
						.getActualMaximum(Calendar.WEEK_OF_YEAR);
			}
		} else {
			// Same rule within the base year. A December reading in week 1 becomes 52 + 1 = 53
			// when that year has 52 weeks.
			if (CompaCalendar.get(Calendar.YEAR) == Time
					.get(Calendar.YEAR)
					&& CompaCalendar.get(Calendar.MONTH) > 10
					&& CompaCalendar.get(Calendar.WEEK_OF_YEAR) == 1) {
				Week_Num += CompaCalendar
						.getActualMaximum(Calendar.WEEK_OF_YEAR);
			}
		}
		Week_Num += CompaCalendar.get(Calendar.WEEK_OF_YEAR);
		return Week_Num;
	}

	/**
	 * Applies the display mode. True shows the systolic, diastolic and pulse legends and passes
	 * true to setNotShowDelta. False shows only the difference legend.
	 */
	private void LegendIcon(boolean isNormal) {

		Chart_graph.setNotShowDelta(isNormal);
		if (isNormal) {
			Dia_Layout.setVisibility(View.VISIBLE);
			Sys_Layout.setVisibility(View.VISIBLE);
			Pulse_Layout.setVisibility(View.VISIBLE);
			Delta_Layout.setVisibility(View.GONE);

		} else {
			Dia_Layout.setVisibility(View.GONE);
			Sys_Layout.setVisibility(View.GONE);
			Pulse_Layout.setVisibility(View.GONE);
			Delta_Layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each tab sets its own three background drawables, records the view mode and rebuilds the
	 * chart at once.
	 */
	private void InitAction() {
		tabM_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tabM_but.setBackgroundResource(R.drawable.tab_1on_1);
				tabW_but.setBackgroundResource(R.drawable.tab_1on_2);
				tabY_but.setBackgroundResource(R.drawable.tab_1on_3);
				Graph_Type = 0;
				ViewSetData();
			}
		});
		tabW_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tabM_but.setBackgroundResource(R.drawable.tab_2on_1);
				tabW_but.setBackgroundResource(R.drawable.tab_2on_2);
				tabY_but.setBackgroundResource(R.drawable.tab_2on_3);
				Graph_Type = 1;
				ViewSetData();
			}
		});
		tabY_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tabM_but.setBackgroundResource(R.drawable.tab_3on_1);
				tabW_but.setBackgroundResource(R.drawable.tab_3on_2);
				tabY_but.setBackgroundResource(R.drawable.tab_3on_3);
				Graph_Type = 2;
				ViewSetData();
			}
		});
	}
}
