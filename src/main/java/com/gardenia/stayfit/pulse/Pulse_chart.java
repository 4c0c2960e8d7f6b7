/*
 * Shows pulse-oximeter readings as a horizontally scrolling chart. The fragment loads every stored
 * record from the application object and turns them into a list of maps keyed by "Pulse_Chart_*".
 * It hands that list, a value range and the chosen series to a Pulse_chartGraph that sits inside a
 * Horizontalscroll. Graph_Type chooses one point per record, one averaged point per calendar day,
 * or one averaged point per week. Show_Type chooses whether SpO2, pulse or PI sets the min/max
 * range. The tab and series buttons change these fields and call ViewSetData again, which also
 * runs on every resume; ScrollLocation reuses the dataset from the last build to centre the view
 * on a date.
 */
package com.gardenia.stayfit.pulse;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.gardenia.stayfit.graphview.Pulse_chartGraph;
import com.gardenia.stayfit.ulity.Horizontalscroll;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Pulse_chart extends Fragment{
    private View view;
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;

    /**
     * Records from the last ViewSetData call. ScrollLocation reads it, so ScrollLocation must not
     * run before the first build: the field starts null and is only assigned there.
     */
    private ArrayList<Data_Pulsoximeter> dataset;

    // View components
    private ImageView tabM_but;
    private ImageView tabW_but;
    private ImageView tabY_but;
    private cs_button but_SpO2;
    private RelativeLayout but_Pulse;
    private RelativeLayout but_PI;
    private Horizontalscroll Chart_scroll;
    private Pulse_chartGraph Chart_graph;


    //Show
    private int Graph_Type = 0;// 0:Month 1:WEEK 2:Year
    private int Show_Type = 0;// 0:SpO2 1:Pulse 2:PI
    /**
     * Display width in pixels, read once in InitComp. It gives the point spacing in ScrollLocation
     * and the half-screen shift that centres the scroll target.
     */
    private int ScreenWidth = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // InitComp must run before InitAction because the listeners use the views found there. No
        // data is built here: the first chart build happens in onResume.
        view = inflater.inflate(R.layout.pulse_chart,null);
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(
                getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        InitComp();
        InitAction();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chart is rebuilt from storage every time the fragment resumes, so records saved
        // while it was hidden appear without any extra call.
        ViewSetData();
    }

    //****************************************************************************************************************************************************************//

    private void InitComp(){
        tabM_but = (ImageView) view.findViewById(R.id.BloodPressure_chart_tab_1);
        tabW_but = (ImageView) view.findViewById(R.id.BloodPressure_chart_tab_2);
        tabY_but = (ImageView) view.findViewById(R.id.BloodPressure_chart_tab_3);
        but_SpO2 = (cs_button) view.findViewById(R.id.Scale_chart_but_weight);
        but_Pulse = (RelativeLayout) view.findViewById(R.id.Scale_chart_but_pulse);
        but_PI = (RelativeLayout) view.findViewById(R.id.Scale_chart_but_pi);
        Chart_scroll = (Horizontalscroll) view.findViewById(R.id.BloodPressure_chart_scroll);
        Chart_graph = (Pulse_chartGraph) view.findViewById(R.id.BloodPressure_chart_graph);

        // AMPM or 24
        Chart_graph.set24HRFormat(Prefs.getBoolean("Setting_User_24_Hour", true));

        //Detail size
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        ScreenWidth = size.x;
        Chart_graph.SetScreensize(ScreenWidth);

        // Scrollview Setting
        Chart_scroll.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener(){
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Keeps the graph's drawing offset in step with the scroll position, so the graph
                // knows which part is visible.
                Chart_graph.SetXOffset(Chart_scroll.getScrollX());

                // Posted to the graph's queue so the date is read after the graph has handled the
                // new offset. The cast requires the host activity to be a Pulse_Fragmentactivity.
                Chart_graph.post(new Runnable() {
                    @Override
                    public void run() {
                        ((Pulse_Fragmentactivity) getActivity())
                                .setChartDate(Chart_graph.getDisplayDate());
                    }
                });

                // Scrolling past the graph's drawing space is pulled back to that boundary, so the
                // view cannot scroll beyond the last drawn point.
                int BoundaryX = Chart_graph.getDrawingSpace();
                if (Chart_scroll.getScrollX() >= BoundaryX) {
                    Chart_scroll.setScrollX(BoundaryX);
                }
            }

        });

        // buttion setting
        if (Show_Type == 0) {
            but_SpO2
                    .setBackgroundResource(R.drawable.po_spo2_selected);
            but_Pulse.setBackgroundColor(Color.rgb(238, 238, 238));
            but_PI.setBackgroundColor(Color
                    .rgb(238, 238, 238));
        } else if (Show_Type == 1) {
            but_SpO2
                    .setBackgroundResource(R.drawable.po_spo2);
            but_Pulse.setBackgroundColor(Color.rgb(190, 190, 190));
            but_PI.setBackgroundColor(Color
                    .rgb(238, 238, 238));
        } else {
            but_SpO2
                    .setBackgroundResource(R.drawable.po_spo2);
            but_PI.setBackgroundColor(Color
                    .rgb(190, 190, 190));
            but_Pulse.setBackgroundColor(Color.rgb(238, 238, 238));
        }

        // The graph is told which series to draw before any data arrives, so the first build
        // already uses the right series.
        Chart_graph.setShowingType(Show_Type);
    }

    /**
     * Rebuilds the chart from every stored record for the current Graph_Type and Show_Type.
     * Graph_max starts at 0 and Graph_min at 999, and each emitted point can widen them. Each
     * grouping mode walks the list from its last element to its first, so Chart_Data comes out in
     * reverse list order. Any exception thrown while building is caught at the end and dropped.
     */
    public void ViewSetData(){
        try {
            int Graph_max = 0;
            int Graph_min = 999;
            // Each record's date and time strings are joined with a space and parsed with this
            // pattern.
            SimpleDateFormat sdf_data_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Chart_graph.SetGraphType(Graph_Type);

            //get all Data
            dataset = Aldi_app.Pulse_getAllData();

            if (dataset.size() > 0) {

                // Present date of the graph: first day of the latest record's month
                Calendar GraphTime = Calendar.getInstance();
                try {
                    GraphTime.setTime(sdf_data_time.parse(dataset
                            .get(dataset.size() - 1).get_Date()
                            + " "
                            + dataset.get(dataset.size() - 1).get_Time()));
                } catch (Exception e) {
                }

                // Only the day is set to 1; the time of day from the record is kept.
                GraphTime.set(Calendar.DATE, 1);
                Chart_graph.SetPresentDate(GraphTime);

                if (Graph_Type == 0) { // Month
                    // One Calendar is reused for every record. A record whose text fails to parse
                    // keeps the previous record's time, or the current time if it is the first.
                    Calendar Time = Calendar.getInstance();

                    SimpleDateFormat sdf_display = new SimpleDateFormat("dd  MMM HH:mm");

                    ArrayList<HashMap<String, Object>> Chart_Data = new ArrayList<HashMap<String, Object>>();

                    for (int i = dataset.size(); i > 0; i--) {
                        HashMap<String, Object> oneData = new HashMap<String, Object>();

                        try {
                            Time.setTime(sdf_data_time.parse(dataset.get(i - 1)
                                    .get_Date()
                                    + " "
                                    + dataset.get(i - 1).get_Time()));
                        } catch (Exception e) {
                        }

                        String DateFormat;
                        // The preference is read for each record, and every point gets the same
                        // format string. The default true gives "dd/MM".
                        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                            DateFormat = "dd/MM";
                        }
                        else {
                            DateFormat = "MM/dd";
                        }
                        oneData.put("Pulse_Chart_Display_Format", DateFormat);
                        oneData.put("Pulse_Chart_Display", sdf_display.format(Time.getTime()));
                        oneData.put("Pulse_Chart_Date", Time.getTimeInMillis());
                        oneData.put("Pulse_Chart_SpO2", dataset.get(i-1).get_SpO2());
                        oneData.put("Pulse_Chart_PI", dataset.get(i - 1).get_PI());
                        oneData.put("Pulse_Chart_Pulse", dataset.get(i-1).get_Pulse());
                        // Single-record points carry a fixed delta of 100. Grouped points carry
                        // average SpO2 minus average PI instead.
                        int Graph_Delta = 100;
                        oneData.put("Pulse_Chart_Delta", Graph_Delta);

                        Chart_Data.add(oneData);

                        // Only the series selected by Show_Type widens the range. For SpO2 the top
                        // is capped at 100, so a reading of 101 still gives a maximum of 100.
                        if (Show_Type == 0) {
                            if ((dataset.get(i - 1).get_SpO2()) > Graph_max) {
                                Graph_max = dataset.get(i - 1).get_SpO2();
                            }
                            if ((dataset.get(i - 1).get_SpO2()) < Graph_min) {
                                Graph_min = dataset.get(i - 1).get_SpO2();
                            }
                            if (Graph_max > 100){
                                Graph_max = 100;
                            }
                        } else if (Show_Type == 1) {
                            if (dataset.get(i - 1).get_Pulse() > Graph_max) {
                                Graph_max = dataset.get(i - 1).get_Pulse();
                            }
                            if (dataset.get(i - 1).get_Pulse() < Graph_min) {
                                Graph_min = dataset.get(i - 1).get_Pulse();
                            }
                        }
                        else {
                            if (dataset.get(i - 1).get_PI() > Graph_max) {
                                Graph_max = dataset.get(i - 1).get_PI();
                            }
                            if (dataset.get(i - 1).get_PI() < Graph_min) {
                                Graph_min = dataset.get(i - 1).get_PI();
                            }
                        }

                    }

                    // Range and data are both sent only once the loop has seen every record.
                    Chart_graph.SetMaxMinValue(Graph_max, Graph_min);
                    Chart_graph.SetChartData(Chart_Data);

                } else if (Graph_Type == 1) { // WEEK
                    SimpleDateFormat sdf_display = new SimpleDateFormat("dd MMM yyyy");
                    Calendar Time = Calendar.getInstance();
                    Calendar CompaCalendar = Calendar.getInstance();
                    Calendar LastSave_Calendar = Calendar.getInstance();// Last save
                    // data date
                    ArrayList<HashMap<String, Object>> Chart_Data = new ArrayList<HashMap<String, Object>>();

                    // Running sums and the record count for the day group being built. Day_counter
                    // holds that group's day index, and -1 means no group has started yet.
                    int Day_SpO2 = 0;
                    int Day_PI = 0;
                    int Day_Pulse = 0;
                    int Day_counter = -1;
                    int Day_avg = 0;

                    try {
                        Time.setTime(sdf_data_time.parse(dataset
                                .get(dataset.size() - 1).get_Date()
                                + " "
                                + dataset.get(dataset.size() - 1).get_Time()));
                    } catch (Exception e) {
                    }

                    // The anchor is midnight on the first day of the month of the last list
                    // record, the same anchor ScrollLocation uses for its day index.
                    Time.set(Calendar.DATE, 1);
                    Time.set(Calendar.HOUR_OF_DAY, 0);
                    Time.set(Calendar.MINUTE, 0);
                    Time.set(Calendar.SECOND, 0);
                    Time.set(Calendar.MILLISECOND, 0);

                    //Cauculate the Graph_data
                    for (int i = dataset.size(); i > 0; i--) {

                        try {
                            CompaCalendar.setTime(sdf_data_time.parse(dataset.get(i - 1).get_Date() + " " + dataset.get(i - 1).get_Time()));
                        } catch (Exception e) {
                        }

                        CompaCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        CompaCalendar.set(Calendar.MINUTE, 0);
                        CompaCalendar.set(Calendar.SECOND, 0);
                        CompaCalendar.set(Calendar.MILLISECOND, 0);

                        // Day index counted from the first day of the anchor month, both at
                        // midnight. A record on the 5th gives 4 days and is stored as day 5; the
                        // days are rounded, so a 23- or 25-hour day at a daylight-saving change
                        // still counts as one. Records from earlier months give negative indexes.
                        int Day_Num = (int) Math.round((CompaCalendar.getTimeInMillis() - Time.getTimeInMillis()) / 86400000.0);
                        // An empty group means none has started yet, so the first record always
                        // opens a group whatever its index.
                        if (Day_avg == 0) {
                            Day_counter = Day_Num;
                        }
                        // A new day index closes the previous group. Its averages use integer
                        // division: SpO2 readings of 97 and 98 give 195 / 2 = 97.
                        if (Day_Num != Day_counter) {
                            HashMap<String, Object> oneData = new HashMap<String, Object>();
                            // The label comes from LastSave_Calendar, which at this point still
                            // holds the last record added to the closing group.
                            oneData.put("Pulse_Chart_Display",sdf_display.format(LastSave_Calendar.getTime()));
                            oneData.put("Pulse_Chart_Day", Day_counter + 1);
                            oneData.put("Pulse_Chart_SpO2", Day_SpO2 / Day_avg);
                            oneData.put("Pulse_Chart_PI", Day_PI / Day_avg);
                            oneData.put("Pulse_Chart_Pulse", Day_Pulse / Day_avg);
                            oneData.put("Pulse_Chart_Delta", (Day_SpO2 / Day_avg) - (Day_PI / Day_avg));

                            Chart_Data.add(oneData);

                            if (Show_Type == 0) {
                                if ((Day_SpO2 / Day_avg) > Graph_max) {
                                    Graph_max = (Day_SpO2 / Day_avg);
                                }
                                if ((Day_SpO2 / Day_avg) < Graph_min) {
                                    Graph_min = (Day_SpO2 / Day_avg);
                                }
                                if (Graph_max > 100){
                                    Graph_max = 100;
                                }
                            }
                            else if(Show_Type == 1){
                                if ((Day_Pulse / Day_avg) > Graph_max) {
                                    Graph_max = (Day_Pulse / Day_avg);
                                }
                                if ((Day_Pulse / Day_avg) < Graph_min) {
                                    Graph_min = (Day_Pulse / Day_avg);
                                }
                            }
                            else {
                                if ((Day_PI / Day_avg) > Graph_max) {
                                    Graph_max = (Day_PI / Day_avg);
                                }
                                if ((Day_PI / Day_avg) < Graph_min) {
                                    Graph_min = (Day_PI / Day_avg);
                                }
                            }

                            // The sums are cleared before the current record is added below, so
                            // that record opens the next group.
                            Day_SpO2 = 0;
                            Day_PI = 0;
                            Day_Pulse = 0;
                            Day_avg = 0;
                            Day_counter = Day_Num;
                        }
                        // Updated only after the flush check, so a flushed group's label never
                        // shows the record that started the next group.
                        LastSave_Calendar.setTime(CompaCalendar.getTime());

                        Day_SpO2 += dataset.get(i-1).get_SpO2();
                        Day_PI += dataset.get(i-1).get_PI();
                        Day_Pulse += dataset.get(i-1).get_Pulse();
                        Day_avg++;
                    }
                    //Last data
                    HashMap<String, Object> oneData = new HashMap<String, Object>();
                    oneData.put("Pulse_Chart_Display",sdf_display.format(LastSave_Calendar.getTime()));
                    oneData.put("Pulse_Chart_Day", Day_counter + 1);
                    oneData.put("Pulse_Chart_SpO2", Day_SpO2 / Day_avg);
                    oneData.put("Pulse_Chart_PI", Day_PI / Day_avg);
                    oneData.put("Pulse_Chart_Pulse", Day_Pulse / Day_avg);
                    oneData.put("Pulse_Chart_Delta", (Day_SpO2 / Day_avg) - (Day_PI / Day_avg));
                    Chart_Data.add(oneData);
                    if (Show_Type == 0) {
                        if ((Day_SpO2 / Day_avg) > Graph_max) {
                            Graph_max = (Day_SpO2 / Day_avg);
                        }
                        if ((Day_SpO2 / Day_avg) < Graph_min) {
                            Graph_min = (Day_SpO2 / Day_avg);
                        }
                        if(Graph_max > 100){
                            Graph_max = 100;
                        }
                    }
                    else if(Show_Type == 1){
                        if ((Day_Pulse / Day_avg) > Graph_max) {
                            Graph_max = (Day_Pulse / Day_avg);
                        }
                        if ((Day_Pulse / Day_avg) < Graph_min) {
                            Graph_min = (Day_Pulse / Day_avg);
                        }
                    }
                    else {
                        if ((Day_PI / Day_avg) > Graph_max) {
                            Graph_max = (Day_PI / Day_avg);
                        }
                        if ((Day_PI / Day_avg) < Graph_min) {
                            Graph_min = (Day_PI / Day_avg);
                        }
                    }

                    // The day series is sent with the range taken over all day averages.
                    Chart_graph.SetMaxMinValue(Graph_max, Graph_min);
                    Chart_graph.SetChartData(Chart_Data);
                } else if (Graph_Type == 2) { // YEAR
                    SimpleDateFormat sdf_display = new SimpleDateFormat("yyyy");
                    Calendar Time = Calendar.getInstance();
                    Calendar CompaCalendar = Calendar.getInstance();//Compa Calendar
                    Calendar CountCalendar = Calendar.getInstance();//Count Calendar
                    Calendar LastSave_Calendar = Calendar.getInstance();

                    // All four calendars share the same first day of week so that their
                    // WEEK_OF_YEAR values agree. The default true means Monday.
                    if (Prefs.getBoolean("Setting_User_is_Monday_First", true)) {
                        Time.setFirstDayOfWeek(Calendar.MONDAY);
                        CompaCalendar.setFirstDayOfWeek(Calendar.MONDAY);
                        CountCalendar.setFirstDayOfWeek(Calendar.MONDAY);
                        LastSave_Calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    }
                    else {
                        Time.setFirstDayOfWeek(Calendar.SUNDAY);
                        CompaCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
                        CountCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
                        LastSave_Calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    }

                    ArrayList<HashMap<String, Object>> Chart_Data = new ArrayList<HashMap<String, Object>>();

                    // Week_Last 0 means no group has started yet. WeekIndex always returns at
                    // least the record's WEEK_OF_YEAR, which is 1 or more, so 0 never clashes with
                    // a real index.
                    int Week_Last = 0;
                    int Week_SpO2 = 0;
                    int Week_PI = 0;
                    int Week_Pulse = 0;
                    int Week_Day = 0;
                    try {
                        Time.setTime(sdf_data_time.parse(dataset
                                .get(dataset.size() - 1).get_Date()
                                + " "
                                + dataset.get(dataset.size() - 1).get_Time()));
                    } catch (Exception e) {
                    }

                    for (int i = dataset.size(); i > 0; i--) {
                        try {
                            CompaCalendar.setTime(sdf_data_time.parse(dataset
                                    .get(i - 1).get_Date()
                                    + " "
                                    + dataset.get(i - 1).get_Time()));
                        } catch (Exception e) {
                        }
                        // Time, the last list record, is the fixed reference for every call.
                        // CountCalendar is scratch space that WeekIndex overwrites.
                        int Week_Num = WeekIndex(Time, CompaCalendar, CountCalendar);
                        if (Week_Last == 0) {
                            Week_Last = Week_Num;
                        }

                        if (Week_Last != Week_Num) {
                            HashMap<String, Object> oneData = new HashMap<String, Object>();
                            // The label is the localized week word, then the week of year and the
                            // year of the last record kept in the closing group.
                            oneData.put(
                                    "Pulse_Chart_Display",getString(R.string.Unit_Week) + " "
                                            + LastSave_Calendar.get(Calendar.WEEK_OF_YEAR)
                                            + "  "
                                            + sdf_display.format(LastSave_Calendar.getTime()));

                            // The running week index, not the week of year, is what positions the
                            // group.
                            oneData.put("Pulse_Chart_Week", Week_Last);
                            oneData.put("Pulse_Chart_SpO2", Week_SpO2 / Week_Day);
                            oneData.put("Pulse_Chart_PI", Week_PI / Week_Day);
                            oneData.put("Pulse_Chart_Pulse", Week_Pulse / Week_Day);
                            oneData.put("Pulse_Chart_Delta", (Week_SpO2 / Week_Day) - (Week_PI / Week_Day));
                            Chart_Data.add(oneData);
                            if (Show_Type == 0) {
                                if ((Week_SpO2 / Week_Day) > Graph_max) {
                                    Graph_max = (Week_SpO2 / Week_Day);
                                }
                                if ((Week_SpO2 / Week_Day) < Graph_min) {
                                    Graph_min = (Week_SpO2 / Week_Day);
                                }
                                if (Graph_max > 100){
                                    Graph_max = 100;
                                }
                            }
                            else if (Show_Type == 1) {
                                if ((Week_Pulse / Week_Day) > Graph_max) {
                                    Graph_max = (Week_Pulse / Week_Day);
                                }
                                if ((Week_Pulse / Week_Day) < Graph_min) {
                                    Graph_min = (Week_Pulse / Week_Day);
                                }
                            }
                            else {
                                if ((Week_PI / Week_Day) > Graph_max) {
                                    Graph_max = (Week_PI / Week_Day);
                                }
                                if ((Week_PI / Week_Day) < Graph_min) {
                                    Graph_min = (Week_PI / Week_Day);
                                }
                            }
                            Week_SpO2 = 0;
                            Week_PI = 0;
                            Week_Pulse = 0;
                            Week_Day = 0;
                            Week_Last = Week_Num;
                        }

                        // Set after the flush so that labels use the last record of their own
                        // group.
                        LastSave_Calendar.setTime(CompaCalendar.getTime());
                        Week_SpO2 += dataset.get(i - 1).get_SpO2();
                        Week_PI += dataset.get(i - 1).get_PI();
                        Week_Pulse += dataset.get(i - 1).get_Pulse();
                        Week_Day++;
                    }
                    //Last
                    HashMap<String, Object> oneData = new HashMap<String, Object>();
                    oneData.put(
                            "Pulse_Chart_Display",getString(R.string.Unit_Week) + " "
                                    + LastSave_Calendar.get(Calendar.WEEK_OF_YEAR)
                                    + "  "
                                    + sdf_display.format(LastSave_Calendar.getTime()));
                    oneData.put("Pulse_Chart_Week", Week_Last);
                    oneData.put("Pulse_Chart_SpO2", Week_SpO2 / Week_Day);
                    oneData.put("Pulse_Chart_PI", Week_PI / Week_Day);
                    oneData.put("Pulse_Chart_Pulse", Week_Pulse / Week_Day);
                    oneData.put("Pulse_Chart_Delta", (Week_SpO2 / Week_Day) - (Week_PI / Week_Day));
                    Chart_Data.add(oneData);
                    if (Show_Type == 0) {
                        if ((Week_SpO2 / Week_Day) > Graph_max) {
                            Graph_max = (Week_SpO2 / Week_Day);
                        }
                        if ((Week_SpO2 / Week_Day) < Graph_min) {
                            Graph_min = (Week_SpO2 / Week_Day);
                        }
                        if(Graph_max > 100){
                            Graph_max = 100;
                        }
                    }
                    else if (Show_Type == 1) {
                        if ((Week_Pulse / Week_Day) > Graph_max) {
                            Graph_max = (Week_Pulse / Week_Day);
                        }
                        if ((Week_Pulse / Week_Day) < Graph_min) {
                            Graph_min = (Week_Pulse / Week_Day);
                        }
                    }
                    else {
                        if ((Week_PI / Week_Day) > Graph_max) {
                            Graph_max = (Week_PI / Week_Day);
                        }
                        if ((Week_PI / Week_Day) < Graph_min) {
                            Graph_min = (Week_PI / Week_Day);
                        }
                    }

                    // The graph gets the same first-day-of-week choice as the calendars used to
                    // group the points.
                    Chart_graph.setFirstisMonday(Prefs.getBoolean("Setting_User_is_Monday_First", true));
                    Chart_graph.SetMaxMinValue(Graph_max, Graph_min);
                    Chart_graph.SetChartData(Chart_Data);
                }
                // Posted so it runs after the graph has handled the new data. The view then
                // scrolls to the graph's last location.
                Chart_graph.post(new Runnable() {
                    @Override
                    public void run() {
                        Chart_scroll.setScrollX(Chart_graph.getLastLocation());
                    }
                });

            } else {
                // With no records the graph gets an empty list and the range is not updated.
                Chart_graph.SetChartData(new ArrayList<HashMap<String, Object>>());
            }

        } catch (Exception e) {
        }
    }

    public String getDisplaying(){
        String s = "";
        try {
            // If getDisplayDate throws, the empty string is returned instead.
            s = Chart_graph.getDisplayDate();
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * The running week index of the record in CompaCalendar, counted from the year of Time, the
     * last list record: the week counts of the years in between are added first, then the record's
     * own week of year. The per-week chart numbers its groups by it, and the scroll finds them by it.
     */
    private int WeekIndex(Calendar Time, Calendar CompaCalendar, Calendar CountCalendar) {
        int Week_Num = 0;
        // The loop below adds the week counts of whole years only while CountCalendar's year is
        // below the record's year. A record from a year before Time's year gets no added years.
        if (CompaCalendar.get(Calendar.YEAR) != Time
                .get(Calendar.YEAR)) {
            CountCalendar.setTime(Time.getTime());
            while (CountCalendar.get(Calendar.YEAR) < CompaCalendar
                    .get(Calendar.YEAR)) {

                // This test reads only CompaCalendar, so it gives the same answer on every pass. A
                // January or February date numbered week 53 or later belongs to the week count of
                // the year before. In that case years are stepped past without adding their weeks.
                if (CompaCalendar.get(Calendar.MONTH) < 2
                        && CompaCalendar.get(Calendar.WEEK_OF_YEAR) > 52) {
                    CountCalendar.add(Calendar.YEAR, 1);
                } else {
                    // Each whole year between the two dates adds its real week count for
                    // CountCalendar's year, either 52 or 53.
                    Week_Num += CountCalendar
                            .getActualMaximum(Calendar.WEEK_OF_YEAR);
                    CountCalendar.add(Calendar.YEAR, 1);
                }
            }
            // MONTH is zero-based, so above 10 means December. A December date in week 1 belongs
            // to the next year's first week and is moved past this year's last week. For example,
            // 30 Dec in week 1 of a 52-week year gives 52 + 1 = 53.
            if (CompaCalendar.get(Calendar.MONTH) > 10
                    && CompaCalendar.get(Calendar.WEEK_OF_YEAR) == 1) {
                Week_Num += CompaCalendar
                        .getActualMaximum(Calendar.WEEK_OF_YEAR);
            }

        } else if (CompaCalendar.get(Calendar.YEAR) == Time
                .get(Calendar.YEAR)) {
            if (CompaCalendar.get(Calendar.MONTH) > 10
                    && CompaCalendar.get(Calendar.WEEK_OF_YEAR) == 1) {
                Week_Num += CompaCalendar
                        .getActualMaximum(Calendar.WEEK_OF_YEAR);
            }
        }
        Week_Num += CompaCalendar.get(Calendar.WEEK_OF_YEAR);
        return Week_Num;
    }

    /**
     * Scrolls the chart so the record closest to Target_Time sits mid-screen. The slot index is
     * worked out with the same numbering ViewSetData used for the current Graph_Type. Target_Time
     * is the caller's own Calendar and is changed here to midnight.
     */
    public void ScrollLocation(Calendar Target_Time) {
        int Location = 0;

        Target_Time.set(Calendar.HOUR_OF_DAY, 0);
        Target_Time.set(Calendar.MINUTE, 0);
        Target_Time.set(Calendar.SECOND, 0);
        Target_Time.set(Calendar.MILLISECOND, 0);
        Calendar CompaCalendar = Calendar.getInstance();
        SimpleDateFormat sdf_data_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Slot k of this array belongs to dataset.get(size - 1 - k), the same reversed order in
        // which ViewSetData filled Chart_Data.
        int Locationscore[] = new int[dataset.size()];
        if (Graph_Type == 0) {
            //month per data distance
            int Point_sep = ScreenWidth / 9;

            for (int i = dataset.size() - 1; i >= 0; i--) {
                try {
                    CompaCalendar.setTime(sdf_data_time.parse(dataset.get(i).get_Date() + " " + dataset.get(i).get_Time()));
                } catch (Exception e) {
                }
                // The score is the absolute distance from the target in seconds.
                Locationscore[dataset.size() - 1 - i] = Math.abs((int)((CompaCalendar.getTimeInMillis() - Target_Time.getTimeInMillis()) / 1000));
            }

            int Larger = 999999999;
            int Larger_Location = 0;
            for (int i = 0; i < Locationscore.length; i++) {
                // Distances are compared in whole hours, and only a strictly smaller value
                // replaces the best. Scores of 4000 s and 6000 s both count as 1 hour, so the
                // lower slot is kept.
                if ((Locationscore[i] / 3600) < Larger) {
                    Larger_Location = i;
                    Larger = Locationscore[i] / 3600;
                }
            }

            // Slot centre plus a fixed 130 px. With 120 px spacing and slot 3 this gives 60 + 130
            // + 360 = 550, and on a 1080 px screen the scroll becomes 550 - 540 = 10.
            Location = (Point_sep / 2) + 130 + (Point_sep * (Larger_Location));

        } else if (Graph_Type == 1) { // WEEK
            int Point_sep = ScreenWidth / 15;
            for (int i = dataset.size() - 1; i >= 0; i--) {
                try {
                    CompaCalendar.setTime(sdf_data_time.parse(dataset.get(i).get_Date() + " " + dataset.get(i).get_Time()));
                } catch (Exception e) {
                }
                Locationscore[dataset.size() - 1 - i] = Math.abs((int)((CompaCalendar.getTimeInMillis() - Target_Time.getTimeInMillis()) / 1000));
            }

            int Larger = 999999999;
            int Larger_Location = 0;
            for (int i = 0; i < Locationscore.length; i++) {
                if ((Locationscore[i] / 3600) < Larger) {
                    Larger_Location = i;
                    Larger = Locationscore[i] / 3600;
                }
            }

            // Turns the reversed slot back into a list index so the chosen record can be read.
            Larger_Location = dataset.size() - 1 - Larger_Location;

            if (Larger_Location < 0) {
                Larger_Location = 0;
            }

            Calendar Time = Calendar.getInstance();
            try {
                Time.setTime(sdf_data_time.parse(dataset
                        .get(dataset.size() - 1).get_Date()
                        + " "
                        + dataset.get(dataset.size() - 1).get_Time()));
            } catch (Exception e) {
            }

            // The anchor matches ViewSetData's day grouping, so Day_Num here equals the index that
            // grouping gave the record's day.
            Time.set(Calendar.DATE, 1);
            Time.set(Calendar.HOUR_OF_DAY, 0);
            Time.set(Calendar.MINUTE, 0);
            Time.set(Calendar.SECOND, 0);
            Time.set(Calendar.MILLISECOND, 0);

            try {
                CompaCalendar.setTime(sdf_data_time.parse(dataset.get(Larger_Location).get_Date() + " " + dataset.get(Larger_Location).get_Time()));
            } catch (Exception e) {
            }

            // The record is truncated to midnight before rounding, so a daylight-saving day of 23
            // or 25 hours still counts as one day.
            CompaCalendar.set(Calendar.HOUR_OF_DAY, 0);
            CompaCalendar.set(Calendar.MINUTE, 0);
            CompaCalendar.set(Calendar.SECOND, 0);
            CompaCalendar.set(Calendar.MILLISECOND, 0);

            int Day_Num = (int) Math.round((CompaCalendar.getTimeInMillis() - Time.getTimeInMillis()) / 86400000.0);
            Location = (Point_sep / 2) + 130 + (Point_sep * Day_Num);

        } else if (Graph_Type == 2) { // YEAR
            int Point_sep = ScreenWidth / 15;
            for (int i = dataset.size() - 1; i >= 0; i--) {
                try {
                    CompaCalendar.setTime(sdf_data_time.parse(dataset.get(i).get_Date() + " " + dataset.get(i).get_Time()));
                } catch (Exception e) {
                }
                Locationscore[dataset.size() - 1 - i] = Math.abs((int)((CompaCalendar.getTimeInMillis() - Target_Time.getTimeInMillis()) / 1000));
            }

            int Larger = 999999999;
            int Larger_Location = 0;
            for (int i = 0; i < Locationscore.length; i++) {
                if ((Locationscore[i] / 3600) < Larger) {
                    Larger_Location = i;
                    Larger = Locationscore[i] / 3600;
                }
            }

            Larger_Location = dataset.size() - 1 - Larger_Location;

            if (Larger_Location < 0) {
                Larger_Location = 0;
            }

            Calendar Time = Calendar.getInstance();
            Calendar CountCalendar = Calendar.getInstance();
            // This must match the first-day-of-week used when the week groups were built, or
            // WeekIndex would return a different index.
            int FirstDay = Prefs.getBoolean("Setting_User_is_Monday_First", true) ? Calendar.MONDAY : Calendar.SUNDAY;
            Time.setFirstDayOfWeek(FirstDay);
            CompaCalendar.setFirstDayOfWeek(FirstDay);
            CountCalendar.setFirstDayOfWeek(FirstDay);

            try {
                Time.setTime(sdf_data_time.parse(dataset
                        .get(dataset.size() - 1).get_Date()
                        + " "
                        + dataset.get(dataset.size() - 1).get_Time()));
            } catch (Exception e) {
            }

            try {
                CompaCalendar.setTime(sdf_data_time.parse(dataset.get(Larger_Location).get_Date() + " " + dataset.get(Larger_Location).get_Time()));
            } catch (Exception e) {
            }
            // Location uses Week_Num - 1 so week 1 lands on the first slot.
            int Week_Num = WeekIndex(Time, CompaCalendar, CountCalendar);

            Location = (Point_sep / 2) + 130 + ((Week_Num - 1) * Point_sep);
        }

        // Subtracting half the screen width puts the target location in the middle of the view.
        Chart_scroll.setScrollX(Location - (ScreenWidth / 2));
    }

    private void InitAction(){
        // Each tab shows its own set of three tab drawables, records the grouping mode in
        // Graph_Type and rebuilds the chart.
        tabM_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tabM_but.setBackgroundResource(R.drawable.tab_1on_1);
                tabW_but.setBackgroundResource(R.drawable.tab_1on_2);
                tabY_but.setBackgroundResource(R.drawable.tab_1on_3);
                Graph_Type = 0;
                ViewSetData();
            }
        });

        tabW_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tabM_but.setBackgroundResource(R.drawable.tab_2on_1);
                tabW_but.setBackgroundResource(R.drawable.tab_2on_2);
                tabY_but.setBackgroundResource(R.drawable.tab_2on_3);
                Graph_Type = 1;
                ViewSetData();
            }
        });

        tabY_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tabM_but.setBackgroundResource(R.drawable.tab_3on_1);
                tabW_but.setBackgroundResource(R.drawable.tab_3on_2);
                tabY_but.setBackgroundResource(R.drawable.tab_3on_3);
                Graph_Type = 2;
                ViewSetData();
            }
        });

        // Each series button changes the button look, stores the series in Show_Type and passes it
        // to the graph before rebuilding, because the min/max range depends on Show_Type.
        but_SpO2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                but_SpO2
                        .setBackgroundResource(R.drawable.po_spo2_selected);
                but_Pulse.setBackgroundColor(Color.rgb(238, 238, 238));
                but_PI.setBackgroundColor(Color
                        .rgb(238, 238, 238));
                Show_Type = 0;

                Chart_graph.setShowingType(Show_Type);
                ViewSetData();
            }
        });

        but_Pulse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                but_SpO2
                        .setBackgroundResource(R.drawable.po_spo2);
                but_Pulse.setBackgroundColor(Color.rgb(190, 190, 190));
                but_PI.setBackgroundColor(Color
                        .rgb(238, 238, 238));
                Show_Type = 1;

                Chart_graph.setShowingType(Show_Type);
                ViewSetData();
            }
        });

        but_PI.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                but_SpO2
                        .setBackgroundResource(R.drawable.po_spo2);
                but_PI.setBackgroundColor(Color
                        .rgb(190, 190, 190));
                but_Pulse.setBackgroundColor(Color.rgb(238, 238, 238));
                Show_Type = 2;

                Chart_graph.setShowingType(Show_Type);
                ViewSetData();
            }
        });
    }
}
