/*
 * Draws a workout chart on a custom View with a dashed frame and a 4-by-4 grid. The X axis shows
 * elapsed time or distance. A blue speed or pace curve is scaled against the left axis, while a
 * red heart-rate curve and an optional green altitude area are scaled against the right margin,
 * with localized titles above the plot. Callers pass point lists through the set…Dataset methods,
 * choose modes with the boolean setters, then call ReDrawGraph so onDraw repaints from the stored
 * lists. On every pass onDraw derives each axis top from the data, using the FindY_axis_* and
 * FindX_axis_* helpers to round maxima so they split into four whole steps. In distance mode the X
 * of point i comes from entry i of the distance list, so the other lists are read by index
 * alongside it.
 */
package com.gardenia.stayfit.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.gardenia.stayfit.ulity.XY_chart_dataset;

import java.util.ArrayList;
import java.util.Locale;

/**
 * State lives in the fields below and is read only in onDraw, with nothing cached between passes,
 * so any setter takes effect at the next invalidate.
 */
public class HRM_chart extends View  {

    /**
     * Points are read through getX and getY as ints; in duration mode X is a time value, while in
     * distance mode the X position comes from the Y of the DistanceData entry at the same index.
     */
    private ArrayList<XY_chart_dataset> SpeedData=new ArrayList<XY_chart_dataset>();
    private ArrayList<XY_chart_dataset> PaceData=new ArrayList<XY_chart_dataset>();
    private ArrayList<XY_chart_dataset> DistanceData=new ArrayList<XY_chart_dataset>();
    private ArrayList<XY_chart_dataset> HRData=new ArrayList<XY_chart_dataset>();
    /**
     * Altitude Y values may be negative; onDraw shifts them by the magnitude of the lowest one so
     * the minimum lands on the bottom of the plot.
     */
    private ArrayList<XY_chart_dataset> AltData=new ArrayList<XY_chart_dataset>();

    private boolean Display_Duration=true; // true == duration, false == distance
    /**
     * When true the left axis and blue curve show PaceData with m:ss labels; when false they show
     * SpeedData with decimal labels.
     */
    private boolean Display_Pace=false; // show pace on graph
    /**
     * Picks metric unit titles; Display_NM, when set, overrides it for the top-left title only,
     * while the altitude title still follows this flag.
     */
    private boolean Display_Metric=true;
    private boolean Display_NM=false;

    /**
     * Read only when picking the top-left title: true hides the speed title, but the speed curve
     * and its axis labels are still drawn.
     */
    private boolean SkipSpeed=false;

    private boolean Alt_Display=false;



    public HRM_chart(Context context) {
        super(context);
    }

    public HRM_chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Only stores the flag; the view is not invalidated, so the change shows at the next redraw.
     */
    public void SkipSpeedDisplay(boolean sel)
    {
        SkipSpeed=sel;
    }

    /**
     * Lets View compute its default size from the specs, then shrinks the measured size by the
     * padding on each side. Example: a 600 x 400 measure with 20 px padding all round reports 560
     * x 360. onDraw works from getWidth and getHeight and does not offset its drawing by the
     * padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
        int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();


        // setMeasuredDimension replaces the size just stored by super.onMeasure; Android requires
        // it to be called before onMeasure returns.
        setMeasuredDimension(widthWithoutPadding, heightWithoutPadding);
    }

    /**
     * Layers are drawn in a fixed order: grid, X-axis labels, altitude area and labels, speed or
     * pace curve with left labels, heart-rate curve with right labels, then titles, so each later
     * layer paints over earlier ones. The duration and distance branches differ in how X is
     * computed and which labels sit under the axis.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // Every drawing step sits inside this try; an exception from any step is caught at the end
        // and ends the pass with no error shown, leaving what was already drawn.
        try {
            int width = getWidth();
            int height = getHeight();
            int i;


            // One quarter of the plot width: the plot spans width/10 to width - width/10, and
            // width - width/5 approximates that span. Example: width 500 gives 400 / 4 = 100, so
            // grid positions fall at 50, 150, 250, 350 and the right frame at 450.
            // height_line_space does the same vertically.
            int width_line_space = (int)((width - width / 5) / 4);
            int height_line_space = (int)((height - height / 5) / 4);

            // One Paint is shared by grid, labels, curves and titles; each section sets the style,
            // color, path effect and width it needs, so reordering sections means checking which
            // settings each one inherits.
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            // Dashes of 10 px with 4 px gaps, used for the grid only; later sections clear it with
            // setPathEffect(null).
            paint.setPathEffect(new DashPathEffect(new float[]{10, 4, 10, 4},
                    0));
            paint.setColor(Color.rgb(200, 200, 200));


            // Each frame edge is drawn five times, shifted one pixel per pass, giving a frame
            // about 5 px thick; the top edge thickens upward and away from the plot, while the
            // bottom, left and right edges thicken into the plot.
            for (i = 0; i < 5; i++) {
                //horizontal lines
                canvas.drawLine(width / 10, height / 10 - i, width - width / 10, height / 10 - i, paint);
                canvas.drawLine(width / 10, (height - height / 10) - i, width - width / 10, (height - height / 10) - i, paint);
                //vertical lines
                canvas.drawLine((width / 10) + i, height / 10, (width / 10) + i, height - height / 10, paint);
                canvas.drawLine(width - width / 10 - i, height / 10, width - width / 10 - i, height - height / 10, paint);
            }

            //vertical grid lines
            Path myPath = new Path();
            // Four lines at quarter steps i = 0..3; i = 0 coincides with the left frame and the
            // right frame supplies the fifth position. A quadTo whose control point equals its
            // start point is a straight segment.
            for (i = 0; i < 4; i++) {
                Path line_mark = new Path();
                line_mark.moveTo((width / 10) + width_line_space * i, height / 10);
                line_mark.quadTo((width / 10) + width_line_space * i, height / 10, (width / 10) + width_line_space * i, height - height / 10);
                canvas.drawPath(line_mark, paint);
            }

            //horizontal grid lines
            myPath = new Path();
            // Horizontal lines from the top edge downward in quarter steps; the bottom frame
            // supplies the fifth line.
            for (i = 0; i < 4; i++) {
                Path line_mark = new Path();
                line_mark.moveTo((width / 10), height / 10 + height_line_space * i);
                line_mark.quadTo((width / 10), height / 10 + height_line_space * i, width - width / 10, height / 10 + height_line_space * i);
                canvas.drawPath(line_mark, paint);
            }

            // Maxima are taken over Y values starting from 0, so they are never negative and an
            // empty list gives 0.
            int Speed = FindMaximun(SpeedData);
            int Pace = FindMaximun(PaceData);
            int HR = FindMaximun(HRData);
            int Distance = FindMaximun(DistanceData);
            // The time span is the largest X of SpeedData, or of HRData when there is no speed
            // data; pace and altitude points use the same scale in duration mode.
            int Time;
            if (SpeedData.size() > 0)
                Time = FindMaximunLength(SpeedData);
            else
                Time=FindMaximunLength(HRData);

            // Alt_a is the highest altitude, floored at 0, and Alt_i the lowest, capped at 0, so
            // their magnitudes add up to the range the altitude axis must cover, zero included.
            int Alt_a=FindMaximun(AltData);
            int Alt_i=FindMinimun(AltData);

            // Every top except Distance_max is at least one rounding step (4, 20, 40, 120 or 4),
            // so it is never zero here; Distance_max is the raw largest distance and can be 0.
            int Time_max = FindX_axis_T_Maximun(Time);
            int Distance_max = FindX_axis_D_Maximun(Distance);
            int Speed_max = FindY_axis_Speed_Maximun(Speed);
            int Pace_max = FindY_axis_Pace_Maximun(Pace);
            int HR_max = FindY_axis_HR_Maximun(HR);
            // The altitude axis covers the whole range from lowest to highest. Example: altitudes
            // from -30 to 50 give a span of 80, which rounds to ALT_max 80.
            int ALT_max = FindY_axis_Alt_Maximun(Math.abs(Alt_a)+Math.abs(Alt_i));

            int Point_X_old;
            int Point_Y_old;
            int Point_X_new;
            int Point_Y_new;
            // Filled with pace labels for the full axis, three quarters, half and a quarter, in
            // that order.
            String[] Pace_Title = new String[4];


            // Duration mode: each point's own X is scaled against Time_max, as left edge + X *
            // plot width / Time_max. Example: plot width 400, Time_max 1200, X 300 gives 50 + 100
            // = 150 when the left edge is 50.
            if (Display_Duration == true) {
                //time
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                // Axis labels use a twentieth of the view height as text size.
                paint.setTextSize(height / 20);

                // Five labels under the five grid positions, formatted as H:MM:SS. Time_max is
                // always a multiple of 4, so the integer quarters are exact.
                for (i = 0; i < 5; i++) {
                    String Time_axis = "";
                    if (i == 0) {

                        Time_axis = TimeToHHMMSS(0);
                    } else if (i == 1) {
                        Time_axis = TimeToHHMMSS(Time_max / 4);
                    } else if (i == 2) {

                        Time_axis = TimeToHHMMSS(Time_max / 2);

                    } else if (i == 3) {
                        Time_axis = TimeToHHMMSS(Time_max * 3 / 4);

                    } else if (i == 4) {
                        Time_axis = TimeToHHMMSS(Time_max);
                    }

                    // Half the text width is subtracted so each label is centered on its grid
                    // line; the baseline is the bottom edge of the view.
                    int textWidth = (int) (paint.measureText(Time_axis, 0, Time_axis.length()));
                    textWidth = textWidth / 2;
                    canvas.drawText(Time_axis, (width / 10 + width_line_space * i -textWidth),
                            (height), paint);

                }
                // Back to stroke for the zero-level line drawn with this paint in the altitude
                // block.
                paint.setStyle(Paint.Style.STROKE);

                // The altitude area is drawn before the speed, pace and heart-rate curves so they
                // paint over it.
                if (AltData.size() > 0) {

                    Paint upaint = new Paint();

                    // Green at alpha 128 of 255, so the grid stays visible through the filled
                    // area.
                    int fillcolor = Color.argb(128, 30, 120, 0);
                    upaint.setColor(fillcolor);

                    upaint.setStyle(Paint.Style.FILL);

                    upaint.setPathEffect(null);
                    upaint.setStrokeWidth(4);

                    Path LinePath = null;
                    LinePath = new Path();

                    LinePath.reset();
                    // The polygon starts at the left edge on the altitude-zero level, which sits
                    // |Alt_i| / ALT_max of the plot height above the bottom; with no negative
                    // altitudes that is the bottom itself.
                    if(Alt_i>0)
                        LinePath.moveTo(width / 10, height - height / 10);
                    else LinePath.moveTo(width / 10, (height - height / 10)-(int) ((height_line_space * 4) * ((double)(0+Math.abs(Alt_i)) / (double)ALT_max)));
                    // Y is the bottom minus plot height * (y + |Alt_i|) / ALT_max. Example: plot
                    // height 320, Alt_i -30, ALT_max 80, y 50 gives (50 + 30) / 80 = 1, the top of
                    // the plot. Only indices 0, 4, 8 and so on join the outline, which thins long
                    // series.
                    for (i = 0; i < AltData.size(); i++) {
                        int Point_X_alt = width / 10 + AltData.get(i).getX() * (width_line_space * 4) / Time_max;
                        int Point_Y_alt = (height - height / 10) - (int) ((height_line_space * 4) * ((double)(AltData.get(i).getY()+ Math.abs(Alt_i)) / (double)ALT_max));
                        if ((i % 4) == 0) {
                            LinePath.lineTo(Point_X_alt, Point_Y_alt); //plot altitude area
                        }
                    }
                    // Drops from the last outline point to the zero level at the last point's X;
                    // close() then returns to the start, so the area lies between the curve and
                    // altitude zero.
                    LinePath.lineTo(AltData.get(AltData.size() - 1).getX() * (width_line_space * 4) / Time_max + width / 10, (height - height / 10)-(int) ((height_line_space * 4) * ((double)(0+Math.abs(Alt_i)) / (double)ALT_max)));
                    LinePath.close();     // close the filled area
                    canvas.drawPath(LinePath, upaint);

                    // A faint straight line along the altitude-zero level from the first point's X
                    // to the last point's X.
                    int linecolor = Color.argb(40, 30, 120, 0);
                    paint.setColor(linecolor);
                    myPath = new Path();
                    paint.setPathEffect(null);
                    paint.setStrokeWidth(4);
                    Point_X_old = width / 10 + AltData.get(0).getX() * (width_line_space * 4) / Time_max;
                    Point_Y_old = (height - height / 10)-(int) ((height_line_space * 4) * ((double)(0+Math.abs(Alt_i)) / (double)ALT_max));
                    myPath.moveTo(Point_X_old, Point_Y_old); //moveTo(x,y)
                    Point_X_new = width/10+ AltData.get(AltData.size()-1).getX() * (width_line_space * 4) / Time_max;
                    Point_Y_new = (height - height / 10)-(int) ((height_line_space * 4) * ((double)(0+Math.abs(Alt_i)) / (double)ALT_max));
                    myPath.quadTo(Point_X_old, Point_Y_old, Point_X_new, Point_Y_new); //(x1,y1),(x2,y2)
                    canvas.drawPath(myPath, paint);

                    // Five altitude labels in the right margin, from bottom to top, drawn in
                    // opaque green with paint_c. With a negative minimum the labels start at it.
                    // Example: Alt_i -30, ALT_max 80 gives sep 20, display_max 50 and labels -30,
                    // -10, 10, 30, 50.
                    for (i = 0; i < 5; i++) {
                        Paint paint_c = new Paint();
                        int color_A = Color.rgb(30, 120, 0);
                        paint_c.setColor(color_A);
                        paint_c.setStyle(Paint.Style.FILL);
                        paint_c.setFlags(Paint.ANTI_ALIAS_FLAG);
                        paint_c.setStrokeWidth(2);
                        paint_c.setTextSize(height / 20);
                        String X_axis = "";
                        // ALT_max is always a multiple of 20, so sep is exact. display_max is
                        // the top of the plotted range. Example: Alt_a 123, Alt_i 0, ALT_max 140
                        // gives sep 35 and labels 0, 35, 70, 105, 140 from bottom to top.
                        int sep=(int)(ALT_max/4);
                        int display_max=ALT_max+Alt_i;
                        if (i == 0) {
                            X_axis = String.valueOf(display_max-sep*4);
                        } else if (i == 1) {
                            X_axis = String.valueOf(display_max-sep*3);
                        } else if (i == 2) {
                            X_axis = String.valueOf(display_max-sep*2);
                        } else if (i == 3) {
                            X_axis = String.valueOf(display_max-sep);
                        } else if (i == 4) {
                            X_axis = String.valueOf(display_max);
                        }

                        int textWidth = (int) (paint.measureText(X_axis, 0, X_axis.length()));
                        // X is fixed at width - width/11, just right of the plot's right edge at
                        // width - width/10; each baseline lies height/20 - 10 px below its grid
                        // line.
                        canvas.drawText(X_axis, width -( width/11 ),
                                (height / 10) + (4 - i) * height_line_space + height / 20 -10, paint_c);

                    }

                }


                // Pace replaces speed on the left axis; nothing is drawn on the left side when the
                // chosen list is empty.
                if (Display_Pace) {

                    if(PaceData.size()>0)
                    {
                        // A fresh Paint drops the text size and other settings the shared one
                        // carried; only this branch does so, while the speed branch keeps using
                        // the shared paint.
                        paint = new Paint();
                        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(Color.BLUE);
                        myPath = new Path();
                        paint.setPathEffect(null);
                        paint.setStrokeWidth(4);
                        // Y maps linearly, with 0 at the bottom and Pace_max at the top;
                        // multiplying before dividing keeps integer precision. Example: y 360,
                        // plot height 320, Pace_max 480 gives 360 * 320 / 480 = 240 px above the
                        // bottom.
                        Point_X_old = width / 10 + PaceData.get(0).getX() * (width_line_space * 4) / Time_max;
                        Point_Y_old = (height - height / 10) - (PaceData.get(0).getY() * (height_line_space * 4) / Pace_max);
                        myPath.moveTo(Point_X_old, Point_Y_old); //moveTo(x,y)
                        // Each quadTo uses the previous point as its control point, which draws a
                        // straight segment, so the curve is a polyline through all points in list
                        // order.
                        for (i = 1; i < PaceData.size(); i++) {
                            Point_X_new = width / 10 + PaceData.get(i).getX() * (width_line_space * 4) / Time_max;
                            Point_Y_new = (height - height / 10) - PaceData.get(i).getY() * (height_line_space * 4) / Pace_max;
                            myPath.quadTo(Point_X_old, Point_Y_old, Point_X_new, Point_Y_new); //(x1,y1),(x2,y2)
                            //accumulate the last point
                            Point_X_old = Point_X_new;
                            Point_Y_old = Point_Y_new;
                        }

                        canvas.drawPath(myPath, paint);

                        // Pace_max is a multiple of 120, so each quarter is a whole multiple of 30
                        // seconds. Example: Pace_max 480 gives 8:00, 6:00, 4:00, 2:00.
                        Pace_Title[0] = PaceToString(Pace_max);
                        Pace_Title[1] = PaceToString(Pace_max * 3 / 4);
                        Pace_Title[2] = PaceToString(Pace_max / 2);
                        Pace_Title[3] = PaceToString(Pace_max / 4);

                        for (i = 0; i < 5; i++) {

                            paint.setStyle(Paint.Style.FILL);
                            paint.setStrokeWidth(2);
                            paint.setTextSize(height / 20);
                            String X_axis = "";
                            // Labels run from the bottom grid line (i = 0, fixed at 0:00) up to
                            // the top (full axis).
                            if (i == 0) {
                                X_axis = "0:00";
                            } else if (i == 1) {
                                X_axis = Pace_Title[3];
                            } else if (i == 2) {
                                X_axis = Pace_Title[2];
                            } else if (i == 3) {
                                X_axis = Pace_Title[1];
                            } else if (i == 4) {
                                X_axis = Pace_Title[0];
                            }

                            // Right-aligned against the plot's left edge, with the baseline
                            // height/30 below each grid line.
                            int textWidth = (int) (paint.measureText(X_axis, 0, X_axis.length()));
                            canvas.drawText(X_axis, (width / 10 - textWidth),
                                    (height / 10) + (4 - i) * height_line_space + height / 30, paint);

                        }
                    }
                } else {

                    // Uses the shared paint, which still carries the label text size and fill
                    // settings from earlier sections.
                    if(SpeedData.size()>0)
                    {
                        paint.setColor(Color.BLUE);
                        myPath = new Path();
                        paint.setPathEffect(null);
                        paint.setStrokeWidth(4);
                        // Speed_max is the smallest multiple of 40 not below the top speed, and at
                        // least 40; Y maps from 0 at the bottom to Speed_max at the top.
                        Point_X_old = width / 10 + SpeedData.get(0).getX() * (width_line_space * 4) / Time_max;
                        Point_Y_old = (height - height / 10) - SpeedData.get(0).getY() * (height_line_space * 4) / Speed_max;
                        myPath.moveTo(Point_X_old, Point_Y_old); //moveTo(x,y)
                        for (i = 1; i < SpeedData.size(); i++) {
                            Point_X_new = width / 10 + SpeedData.get(i).getX() * (width_line_space * 4) / Time_max;
                            Point_Y_new = (height - height / 10) - SpeedData.get(i).getY() * (height_line_space * 4) / Speed_max;
                            myPath.quadTo(Point_X_old, Point_Y_old, Point_X_new, Point_Y_new);
                            Point_X_old = Point_X_new;
                            Point_Y_old = Point_Y_new;
                        }
                        canvas.drawPath(myPath, paint);

                        for (i = 0; i < 5; i++) {

                            paint.setStyle(Paint.Style.FILL);
                            paint.setStrokeWidth(2);
                            paint.setTextSize(height / 20);
                            String X_axis = "";
                            if (i == 0) {
                                X_axis = "0";
                            } else if (i == 1) {
                                // Labels show the axis value divided by 10 with one decimal.
                                // Example: Speed_max 120 gives 0, 3.0, 6.0, 9.0, 12.0.
                                // String.format uses the default locale, so the decimal separator
                                // follows it.
                                X_axis = String.format("%.1f", (Speed_max / 4.0f / 10.0f));
                            } else if (i == 2) {
                                X_axis = String.format("%.1f", (Speed_max / 2.0f / 10.0f));
                            } else if (i == 3) {
                                X_axis = String.format("%.1f", (Speed_max * 3.0f / 4.0f / 10.0f));
                            } else if (i == 4) {
                                X_axis = String.format("%.1f", (Speed_max / 10.0f));
                            }

                            int textWidth = (int) (paint.measureText(X_axis, 0, X_axis.length()));
                            canvas.drawText(X_axis, (width / 10 - textWidth),
                                    (height / 10) + (4 - i) * height_line_space + height / 30, paint);

                        }
                    }
                    //	draw HR graph
                }
                // The heart-rate curve is drawn whenever HRData has points, whichever left-axis
                // series was chosen.
                if (HRData.size() > 0) {

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.RED);
                    Path myPath_hr = new Path();
                    paint.setPathEffect(null);
                    paint.setStrokeWidth(4);
                    paint.setAlpha(120);
                    Point_X_old = width / 10 + HRData.get(0).getX() * (width_line_space * 4) / Time_max;
                    // HR_max is the smallest multiple of 4 not below the top heart rate, and at
                    // least 4; Y maps 0 to the bottom and HR_max to the top.
                    Point_Y_old = (height - height / 10) - (HRData.get(0).getY() * (height_line_space * 4) / HR_max);
                    myPath_hr.moveTo(Point_X_old, Point_Y_old); //moveTo
                    for (i = 1; i < HRData.size(); i++) {
                        Point_X_new = width / 10 + HRData.get(i).getX() * (width_line_space * 4) / Time_max;
                        Point_Y_new = (height - height / 10) - (HRData.get(i).getY() * (height_line_space * 4) / HR_max);
                        myPath_hr.quadTo(Point_X_old, Point_Y_old, Point_X_new, Point_Y_new); //(x1,y1),(x2,y2)
                        //accumulate the last point
                        Point_X_old = Point_X_new;
                        Point_Y_old = Point_Y_new;
                    }
                    canvas.drawPath(myPath_hr, paint);
                    //	have altitude data
                    if (AltData.size() > 0) {
                        for (i = 0; i < 5; i++) {
                            // setColor with Color.RED also restores full alpha, so these labels
                            // are opaque although the line used 120.
                            paint.setColor(Color.RED);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setStrokeWidth(2);
                            paint.setTextSize(height / 20);
                            String X_axis = "";
                            if (i == 0) {
                                X_axis = "0";
                            } else if (i == 1) {
                                // HR_max is a multiple of 4, so these quarters are exact. Example:
                                // a top rate of 173 gives HR_max 176 and labels 0, 44, 88, 132,
                                // 176.
                                X_axis = String.valueOf(HR_max / 4);
                            } else if (i == 2) {
                                X_axis = String.valueOf(HR_max / 2);
                            } else if (i == 3) {
                                X_axis = String.valueOf(HR_max * 3 / 4);
                            } else if (i == 4) {
                                X_axis = String.valueOf(HR_max);
                            }

                            int textWidth = (int) (paint.measureText(X_axis, 0, X_axis.length()));
                            canvas.drawText(X_axis, (width - width / 11),
                                    height / 10 + (4 - i) * height_line_space, paint);

                        }
                    } else {

                        // Without altitude labels, the baseline drops height/30 below each grid
                        // line, matching the left-axis labels.
                        for (i = 0; i < 5; i++) {
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Color.RED);
                            paint.setStrokeWidth(2);
                            paint.setTextSize(height / 20);
                            String X_axis = "";
                            if (i == 0) {
                                X_axis = "0";
                            } else if (i == 1) {
                                X_axis = String.valueOf(HR_max / 4);
                            } else if (i == 2) {
                                X_axis = String.valueOf(HR_max / 2);
                            } else if (i == 3) {
                                X_axis = String.valueOf(HR_max * 3 / 4);
                            } else if (i == 4) {
                                X_axis = String.valueOf(HR_max);
                            }

                            int textWidth = (int) (paint.measureText(X_axis, 0, X_axis.length()));
                            canvas.drawText(X_axis, (width -(int)(width/11)),
                                    (height/10) + (4 - i) * height_line_space + height/30, paint);

                        }

                    }
                }


            }
            else
            {	//distance
                // Distance mode: the X of point i is left edge + DistanceData entry i's Y * plot
                // width / Distance_max, so every plotted list is read by index alongside
                // DistanceData, which needs at least as many entries as the list being drawn.
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);

                paint.setTextSize(height / 20);
                // Labels divide Distance_max by 1000 with two decimals; Distance_max is not
                // rounded, so the last label is the largest distance itself. Example: 5000 gives
                // 0.0, 1.25, 2.50, 3.75, 5.00.
                for (i = 0; i < 5; i++) {
                    String Time_axis = "";
                    if (i == 0) {
                        Time_axis = "0.0";
                    } else if (i == 1) {
                        Time_axis = String.format("%.2f", (Distance_max / 4.0f / 1000.0f));
                    } else if (i == 2) {
                        Time_axis = String.format("%.2f", (Distance_max / 2.0f / 1000.0f));
                    } else if (i == 3) {
                        Time_axis = String.format("%.2f", (Distance_max * 3.0f / 4.0f / 1000.0f));
                    } else if (i == 4) {
                        Time_axis = String.format("%.2f", (Distance_max / 1000.0f));
                    }

                    int textWidth = (int) (paint.measureText(Time_axis, 0, Time_axis.length()));
                    textWidth = textWidth / 2;
                    canvas.drawText(Time_axis, (width / 10 + width_line_space * i -textWidth),
                            (height), paint);


                }
                // Back to stroke for the zero-level line in the altitude block.
                paint.setStyle(Paint.Style.STROKE);
                if (AltData.size() > 0) {
                    // Distance_max is the only axis top that can be 0 (no distance data or all
                    // distances 0); setting it to 1 keeps the divisions below defined. The labels
                    // above were already drawn from the 0 value.
                    if(Distance_max==0) Distance_max=1;

                    Paint upaint = new Paint();

                    int fillcolor = Color.argb(128, 30, 120, 0);
                    upaint.setColor(fillcolor);

                    upaint.setStyle(Paint.Style.FILL);

                    upaint.setPathEffect(null);
                    upaint.setStrokeWidth(4);

                    Path LinePath = null;
                    LinePath = new Path();

                    LinePath.reset();
                    if(Alt_i>0)
                        LinePath.moveTo(width / 10, height - height / 10);
                    else LinePath.moveTo(width / 10, (height - height / 10)-(int) ((height_line_space * 4) * ((double)(0+Math.abs(Alt_i)) / (double)ALT_max)));
                    // Runs over DistanceData's size and reads AltData at the same index, so
                    // AltData needs at least as many entries as DistanceData. The
                    // every-fourth-point thinning and zero-level baseline follow the duration
                    // branch.
                    for (i = 0; i < DistanceData.size(); i++) {
                        int Point_X_alt = width / 10 + DistanceData.get(i).getY() * (width_line_space * 4) / Distance_max;
                        int Point_Y_alt = (height - height / 10) - (int) ((height_line_space * 4) * ((double)(AltData.get(i).getY()+ Math.abs(Alt_i)) / (double)ALT_max));
                        if ((i % 4) == 0) {
                            LinePath.lineTo(Point_X_alt, Point_Y_alt); //plot altitude area
                        }
                    }
                    // Closes the area down to the zero level at the last distance position.
                    LinePath.lineTo(DistanceData.get(DistanceData.size() - 1).getY() * (width_line_space * 4) / Distance_max + width / 10, (height - height / 10) - (int) ((height_line_space * 4) * ((double)(0+Math.abs(Alt_i)) / (double)ALT_max)));
                    LinePath.close();     // close the filled area
                    canvas.drawPath(LinePath, upaint);

                    int linecolor = Color.argb(40, 30, 120, 0);
                    paint.setColor(linecolor);
                    myPath = new Path();
                    paint.setPathEffect(null);
                    paint.setStrokeWidth(4);
                    // Faint zero-level line from the first to the last distance position.
                    Point_X_old = width / 10 + DistanceData.get(0).getY() * (width_line_space * 4) / Distance_max;
                    Point_Y_old = (height - height / 10)-(int) ((height_line_space * 4) * ((double)(0+Math.abs(Alt_i)) / (double)ALT_max));
                    myPath.moveTo(Point_X_old, Point_Y_old); //moveTo(x,y)
                    Point_X_new = (width/10+ DistanceData.get(DistanceData.size()-1).getY() * (width_line_space * 4) / Distance_max) ;

                    Point_Y_new = (height - height / 10)-(int) ((height_line_space * 4) * ((double)(0+Math.abs(Alt_i)) / (double)ALT_max));
                    myPath.quadTo(Point_X_old, Point_Y_old, Point_X_new, Point_Y_new); //(x1,y1),(x2,y2)
                    canvas.drawPath(myPath, paint);

                    for (i = 0; i < 5; i++) {
                        Paint paint_c = new Paint();
                        int color_A = Color.rgb(30, 120, 0);
                        paint_c.setColor(color_A);
                        paint_c.setStyle(Paint.Style.FILL);
                        paint_c.setFlags(Paint.ANTI_ALIAS_FLAG);
                        paint_c.setStrokeWidth(2);
                        paint_c.setTextSize(height / 20);
                        String X_axis = "";
                        // ALT_max is a multiple of 20, so sep is exact and the bottom label equals
                        // Alt_i, as in duration mode.
                        int sep=(int)(ALT_max/4);
                        int display_max=ALT_max+Alt_i;
                        if (i == 0) {
                            X_axis = String.valueOf(display_max-sep*4);
                        } else if (i == 1) {
                            X_axis = String.valueOf(display_max-sep*3);
                        } else if (i == 2) {
                            X_axis = String.valueOf(display_max-sep*2);
                        } else if (i == 3) {
                            X_axis = String.valueOf(display_max-sep);
                        } else if (i == 4) {
                            X_axis = String.valueOf(display_max);
                        }

                        int textWidth = (int) (paint.measureText(X_axis, 0, X_axis.length()));
                        canvas.drawText(X_axis, width -( width/11 ),
                                (height / 10) + (4 - i) * height_line_space +height/20 -10, paint_c);

                    }

                }



                if (Display_Pace) {
                    // Each distance block repeats the zero guard because the altitude block, where
                    // it first appears, only runs when AltData has points.
                    if(Distance_max==0) Distance_max=1;
                    if(PaceData.size()>0)
                    {
                        paint.setColor(Color.BLUE);
                        myPath = new Path();
                        paint.setPathEffect(null);
                        paint.setStrokeWidth(4);
                        // X comes from DistanceData and Y from PaceData at the same index; the
                        // loop runs over PaceData's size.
                        Point_X_old = width / 10 + DistanceData.get(0).getY() * (width_line_space * 4) / Distance_max;
                        Point_Y_old = (height - height / 10) - (PaceData.get(0).getY() * (height_line_space * 4) / Pace_max);
                        myPath.moveTo(Point_X_old, Point_Y_old); //moveTo(x,y)
                        for (i = 1; i < PaceData.size(); i++) {
                            Point_X_new = width / 10 + DistanceData.get(i).getY() * (width_line_space * 4) / Distance_max;
                            Point_Y_new = (height - height / 10) - PaceData.get(i).getY() * (height_line_space * 4) / Pace_max;
                            myPath.quadTo(Point_X_old, Point_Y_old, Point_X_new, Point_Y_new); //(x1,y1),(x2,y2)
                            //accumulate the last point
                            Point_X_old = Point_X_new;
                            Point_Y_old = Point_Y_new;
                        }

                        canvas.drawPath(myPath, paint);

                        Pace_Title[0] = PaceToString(Pace_max);
                        Pace_Title[1] = PaceToString(Pace_max * 3 / 4);
                        Pace_Title[2] = PaceToString(Pace_max / 2);
                        Pace_Title[3] = PaceToString(Pace_max / 4);

                        for (i = 0; i < 5; i++) {

                            paint.setStyle(Paint.Style.FILL);
                            paint.setStrokeWidth(2);
                            paint.setTextSize(height / 20);
                            String X_axis = "";
                            if (i == 0) {
                                X_axis = "0:00";
                            } else if (i == 1) {
                                X_axis = Pace_Title[3];
                            } else if (i == 2) {
                                X_axis = Pace_Title[2];
                            } else if (i == 3) {
                                X_axis = Pace_Title[1];
                            } else if (i == 4) {
                                // Same label order and placement as in duration mode: bottom to
                                // top, right-aligned at the plot's left edge.
                                X_axis = Pace_Title[0];
                            }

                            int textWidth = (int) (paint.measureText(X_axis, 0, X_axis.length()));
                            canvas.drawText(X_axis, (width / 10- textWidth),
                                    (height / 10) + (4 - i) * height_line_space + height / 30, paint);

                        }
                    }
                } else {


                    if(SpeedData.size()>0)
                    {

                        if(Distance_max==0) Distance_max=1;
                        paint.setColor(Color.BLUE);
                        myPath = new Path();
                        paint.setPathEffect(null);
                        paint.setStrokeWidth(4);
                        // X comes from DistanceData and Y from SpeedData at the same index; the
                        // loop runs over SpeedData's size.
                        Point_X_old = width / 10 + DistanceData.get(0).getY() * (width_line_space * 4) / Distance_max;
                        Point_Y_old = (height - height / 10) - SpeedData.get(0).getY() * (height_line_space * 4) / Speed_max;
                        myPath.moveTo(Point_X_old, Point_Y_old); //moveTo(x,y)
                        for (i = 1; i < SpeedData.size(); i++) {
                            Point_X_new = width / 10 + DistanceData.get(i).getY() * (width_line_space * 4) / Distance_max;
                            Point_Y_new = (height - height / 10) - SpeedData.get(i).getY() * (height_line_space * 4) / Speed_max;
                            myPath.quadTo(Point_X_old, Point_Y_old, Point_X_new, Point_Y_new); //(x1,y1),(x2,y2)
                            //accumulate the last point
                            Point_X_old = Point_X_new;
                            Point_Y_old = Point_Y_new;
                        }
                        canvas.drawPath(myPath, paint);

                        for (i = 0; i < 5; i++) {

                            paint.setStyle(Paint.Style.FILL);
                            paint.setStrokeWidth(2);
                            paint.setTextSize(height / 20);
                            String X_axis = "";
                            if (i == 0) {
                                X_axis = "0";
                            } else if (i == 1) {
                                X_axis = String.format("%.1f", (Speed_max / 4.0f / 10.0f));
                            } else if (i == 2) {
                                X_axis = String.format("%.1f", (Speed_max / 2.0f / 10.0f));
                            } else if (i == 3) {
                                X_axis = String.format("%.1f", (Speed_max * 3.0f / 4.0f / 10.0f));
                            } else if (i == 4) {
                                X_axis = String.format("%.1f", (Speed_max / 10.0f));
                            }

                            int textWidth = (int) (paint.measureText(X_axis, 0, X_axis.length()));
                            canvas.drawText(X_axis, (width / 10 - textWidth),
                                    (height / 10) + (4 - i) * height_line_space + height / 30, paint);

                        }

                    }
                    //	draw HR graph

                }
                if (HRData.size() > 0) {
                    // The heart-rate curve reads DistanceData by HRData's index, so both lists
                    // advance together.
                    if(Distance_max==0) Distance_max=1;
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.RED);
                    Path myPath_hr = new Path();
                    paint.setPathEffect(null);
                    paint.setStrokeWidth(4);
                    paint.setAlpha(120);
                    Point_X_old = width / 10 + DistanceData.get(0).getY() * (width_line_space * 4) / Distance_max;
                    Point_Y_old = (height - height / 10) - (HRData.get(0).getY() * (height_line_space * 4) / HR_max);
                    myPath_hr.moveTo(Point_X_old, Point_Y_old); //moveTo
                    for (i = 1; i < HRData.size(); i++) {
                        Point_X_new = width / 10 + DistanceData.get(i).getY() * (width_line_space * 4) / Distance_max;
                        Point_Y_new = (height - height / 10) - (HRData.get(i).getY() * (height_line_space * 4) / HR_max);
                        myPath_hr.quadTo(Point_X_old, Point_Y_old, Point_X_new, Point_Y_new); //(x1,y1),(x2,y2)
                        //accumulate the last point
                        Point_X_old = Point_X_new;
                        Point_Y_old = Point_Y_new;
                    }
                    canvas.drawPath(myPath_hr, paint);
                    //	have altitude data
                    if (AltData.size() > 0) {
                        for (i = 0; i < 5; i++) {
                            paint.setColor(Color.RED);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setStrokeWidth(2);
                            paint.setTextSize(height / 20);
                            String X_axis = "";
                            if (i == 0) {
                                X_axis = "0";
                            } else if (i == 1) {
                                X_axis = String.valueOf(HR_max / 4);
                            } else if (i == 2) {
                                X_axis = String.valueOf(HR_max / 2);
                            } else if (i == 3) {
                                X_axis = String.valueOf(HR_max * 3 / 4);
                            } else if (i == 4) {
                                X_axis = String.valueOf(HR_max);
                            }

                            int textWidth = (int) (paint.measureText(X_axis, 0, X_axis.length()));
                            canvas.drawText(X_axis, (width - width / 11),
                                    height / 10 + (4 - i) * height_line_space, paint);

                        }
                    } else {

                        for (i = 0; i < 5; i++) {
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Color.RED);
                            paint.setStrokeWidth(2);
                            paint.setTextSize(height / 20);
                            String X_axis = "";
                            if (i == 0) {
                                X_axis = "0";
                            } else if (i == 1) {
                                X_axis = String.valueOf(HR_max / 4);
                            } else if (i == 2) {
                                X_axis = String.valueOf(HR_max / 2);
                            } else if (i == 3) {
                                X_axis = String.valueOf(HR_max * 3 / 4);
                            } else if (i == 4) {
                                X_axis = String.valueOf(HR_max);
                            }

                            int textWidth = (int) (paint.measureText(X_axis, 0, X_axis.length()));
                            canvas.drawText(X_axis, (width - width / 11),
                                    (height / 10) + (4 - i) * height_line_space + height / 30, paint);

                        }

                    }


                }
            }
            // Resets alpha and switches to bold text at height/18 for the titles; every title
            // baseline sits height/20 above the plot's top edge.
            paint.setAlpha(255);
            paint.setColor(Color.BLUE);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.setTextSize(height / 18);

            // The top-left title names the left axis. Display_NM is checked before Display_Metric,
            // so nautical units win when both are set. The text is picked by the default locale's
            // language code, with English for any code other than fr, es, de and it.
            if (Display_Pace) {
                if (Display_NM) {

                    String Pace_String;

                    //country specific
                    if (Locale.getDefault().getLanguage().equals("fr"))
                        Pace_String = "CADENCE (min/NM)";
                    else if (Locale.getDefault().getLanguage().equals("es"))
                        Pace_String = "Ritmo (min/NM)";
                    else if (Locale.getDefault().getLanguage().equals("de"))
                        Pace_String = "Tempo(/NM)";
                    else if (Locale.getDefault().getLanguage().equals("it"))
                        Pace_String = "Andatura (min/NM)";
                    else
                        Pace_String = "Pace (min/NM)";

                    int textWidth = (int) (paint.measureText(Pace_String, 0, Pace_String.length()));
                    canvas.drawText(Pace_String, width / 20, (height / 10) - height / 20, paint);


                }
                else if (!Display_Metric) {
                    String  Pace_String;

                    //country specific
                    if (Locale.getDefault().getLanguage().equals("fr"))
                        Pace_String = "CADENCE (min/mile)";
                    else if (Locale.getDefault().getLanguage().equals("es"))
                        Pace_String = "Ritmo (min/mile)";
                    else if (Locale.getDefault().getLanguage().equals("de"))
                        Pace_String = "Tempo(/meile)";
                    else if (Locale.getDefault().getLanguage().equals("it"))
                        Pace_String = "Andatura (min/mile)";
                    else
                        Pace_String = "Pace (min/mile)";

                    int textWidth = (int) (paint.measureText(Pace_String, 0, Pace_String.length()));
                    canvas.drawText(Pace_String, width / 20, (height / 10) - height / 20, paint);


                } else {

                    String Speed_String;

                    //country specific
                    if (Locale.getDefault().getLanguage().equals("fr"))
                        Speed_String = "CADENCE (min/km)";
                    else if (Locale.getDefault().getLanguage().equals("es"))
                        Speed_String = "Ritmo (min/km)";
                    else if (Locale.getDefault().getLanguage().equals("de"))
                        Speed_String = "Tempo (min/km)";
                    else if (Locale.getDefault().getLanguage().equals("it"))
                        Speed_String = "Andatura (min/km)";
                    else
                        Speed_String = "Pace (min/km)";
                    int textWidth = (int) (paint.measureText(Speed_String, 0, Speed_String.length()));
                    canvas.drawText(Speed_String, (width / 20), (height / 10) - height / 20, paint);

                }

            } else {
                // With SkipSpeed set and pace off, no top-left title is drawn.
                if(!SkipSpeed)
                {
                    //displays speed
                    if (Display_NM) {


                        String Pace_String;

                        //country specific
                        if (Locale.getDefault().getLanguage().equals("fr"))
                            Pace_String = "VITESSE (knot)";
                        else if (Locale.getDefault().getLanguage().equals("es"))
                            Pace_String = "Vel. (knot)";
                        else if (Locale.getDefault().getLanguage().equals("de"))
                            Pace_String = "Geschwindigkeit (knot)";
                        else if (Locale.getDefault().getLanguage().equals("it"))
                            Pace_String = "Velocit\u00e0 (knot)";
                        else
                            Pace_String = "Speed (knot)";
                        int textWidth = (int) (paint.measureText(Pace_String, 0, Pace_String.length()));
                        canvas.drawText(Pace_String, width / 20, (height / 10) - height / 20, paint);

                    }
                    else if (!Display_Metric) {
                        String Pace_String;

                        //country specific
                        if (Locale.getDefault().getLanguage().equals("fr"))
                            Pace_String = "VITESSE (mph)";
                        else if (Locale.getDefault().getLanguage().equals("es"))
                            Pace_String = "Vel. (mph)";
                        else if (Locale.getDefault().getLanguage().equals("de"))
                            Pace_String = "Geschwindigkeit (mps)";
                        else if (Locale.getDefault().getLanguage().equals("it"))
                            Pace_String = "Velocit\u00e0 (mph)";
                        else
                            Pace_String = "Speed (mph)";
                        int textWidth = (int) (paint.measureText(Pace_String, 0, Pace_String.length()));
                        canvas.drawText(Pace_String, width /20, (height / 10) - height / 20, paint);

                    }
                    else {

                        //metric
                        String Speed_String;

                        //country specific
                        if (Locale.getDefault().getLanguage().equals("fr"))
                            Speed_String = "VITESSE (km/h)";
                        else if (Locale.getDefault().getLanguage().equals("es"))
                            Speed_String = "Vel. (km/h)";
                        else if (Locale.getDefault().getLanguage().equals("de"))
                            Speed_String = "Geschwindigkeit (km/h)";
                        else if (Locale.getDefault().getLanguage().equals("it"))
                            Speed_String = "Velocit\u00e0 (km/h)";
                        else
                            Speed_String = "Speed (km/h)";

                        int textWidth = (int) (paint.measureText(Speed_String, 0, Speed_String.length()));
                        canvas.drawText(Speed_String, (width / 20), (height / 10) - height / 20, paint);

                    }

                }



            }
            // Right-hand titles are laid out from the right edge leftward: the altitude title,
            // then a black slash, then the heart-rate title, each placed from the widths measured
            // before it.
            if(AltData.size()>0)
            {
                int color_A = Color.rgb(30, 120, 0);
                paint.setColor(color_A);

                String ALT_String;
                String HR_String;
                int A_textWidth;
                int N_textWidth;
                // The altitude unit follows Display_Metric only; Display_NM does not change it.
                if (Display_Metric)
                {
                    ALT_String =  "Alt. (m)";
                }
                else
                {
                    ALT_String = "Alt. (ft.)";

                }
                N_textWidth = (int) (paint.measureText(ALT_String, 0, ALT_String.length()));
                // Leaves a gap of a quarter of the title's own width at the right edge.
                canvas.drawText(ALT_String, (width - N_textWidth-N_textWidth/4), (height / 10) - height / 20, paint);

                paint.setColor(Color.BLACK);
                ALT_String="/";
                A_textWidth = (int) (paint.measureText(ALT_String, 0, ALT_String.length()));
                // The slash starts 1.1 slash widths left of the altitude title.
                canvas.drawText(ALT_String, (int)(width - N_textWidth-N_textWidth/4 -A_textWidth*1.1), (height / 10) - height / 20, paint);

                // The heart-rate title is drawn even when HRData is empty.
                paint.setColor(Color.RED);
                //country specific
                if (Locale.getDefault().getLanguage().equals("fr"))
                    HR_String = "RC (bpm)";
                else if (Locale.getDefault().getLanguage().equals("es"))
                    HR_String = "FC (bpm)";
                else if (Locale.getDefault().getLanguage().equals("de"))
                    HR_String = "HF (spm)";
                else if (Locale.getDefault().getLanguage().equals("it"))
                    HR_String = "FC (bpm)";
                else
                    HR_String = "HR (bpm)";
                int textWidth = (int) (paint.measureText(HR_String, 0, HR_String.length()));
                // Shifted left by the altitude title, its quarter gap, the slash width and 1.1
                // times its own width, so it ends just before the slash.
                canvas.drawText(HR_String, (int)(width - N_textWidth-N_textWidth/4 -A_textWidth-textWidth*1.1), (height / 10) - height / 20, paint);
            }
            else
            {
                paint.setColor(Color.RED);
                String HR_String;
                //country specific
                if (Locale.getDefault().getLanguage().equals("fr"))
                    HR_String = "RC (bpm)";
                else if (Locale.getDefault().getLanguage().equals("es"))
                    HR_String = "FC (bpm)";
                else if (Locale.getDefault().getLanguage().equals("de"))
                    HR_String = "HF (spm)";
                else if (Locale.getDefault().getLanguage().equals("it"))
                    HR_String = "FC (bpm)";
                else
                    HR_String = "HR (bpm)";
                int textWidth = (int) (paint.measureText(HR_String, 0, HR_String.length()));
                // Without altitude, the heart-rate title is right-aligned with a gap of a quarter
                // of its width.
                canvas.drawText(HR_String, width-textWidth-textWidth/4, (height / 10) - height / 20, paint);

            }

        }
        catch (Exception e)
        {

        }
    }

    /**
     * Splits a count of seconds into minutes and zero-padded seconds. Example: 90 gives 1:30, 125
     * gives 2:05, 600 gives 10:00. Minutes are neither padded nor capped at 60.
     */
    private String PaceToString(int pace) {
        return ((pace / 60) + ":" + (pace % 60 > 9 ? "" : "0") + (pace % 60));
    }

    /**
     * Starts at 0, so the result is never negative; an empty list, or one with only non-positive Y
     * values, gives 0.
     */
    private int FindMaximun(ArrayList<XY_chart_dataset> data)
    {
        int max=0;
        for(XY_chart_dataset onedata:data)
        {
            if(onedata.getY()>max) max=onedata.getY();
        }
        return max;
    }

    /**
     * Starts at 0, so the result is never positive; only negative Y values lower it, and an empty
     * list gives 0.
     */
    private int FindMinimun(ArrayList<XY_chart_dataset> data)
    {
        int min=0;
        for(XY_chart_dataset onedata:data)
        {
            if(onedata.getY()<min) min=onedata.getY();
        }
        return min;
    }

    /**
     * Largest X with the same 0 floor; onDraw uses it as the time span.
     */
    private int FindMaximunLength(ArrayList<XY_chart_dataset> data)
    {
        int max=0;
        for(XY_chart_dataset onedata:data)
        {
            if(onedata.getX()>max) max=onedata.getX();
        }
        return max;
    }

    /**
     * Rounds val up to the next multiple of 4 below 240, of 20 below 3600, and of 60 from there
     * on, adding a full step even when val is already a multiple. Examples: 0 gives 4, 238 gives
     * 240, 240 gives 260, 3600 gives 3660. Each step is a multiple of 4, so the result splits into
     * four whole quarters.
     */
    private int FindX_axis_T_Maximun(int val)
    {
        int Cal_max;
        if(val<240)
        {
            Cal_max=val-val%4;
            Cal_max=Cal_max+4;
        }
        else
            if(val<3600)
            {
                Cal_max=val-val%20;
                Cal_max=Cal_max+20;
            }
            else
            {
                Cal_max=val-val%60;
                Cal_max=Cal_max+60;
            }
        return Cal_max;
    }

    /**
     * Passes the largest distance through unchanged, so the distance axis ends exactly at it and
     * can be 0.
     */
    private int FindX_axis_D_Maximun(int val)
    {
        int Cal_max;
        Cal_max=val;
        return Cal_max;
    }
    /**
     * Formats seconds as H:MM:SS with unpadded hours. Example: 3725 gives 1:02:05 and 0 gives
     * 0:00:00. The minutes get a leading zero when the remainder within the hour is under 600 s,
     * which is ten minutes.
     */
    private String TimeToHHMMSS(int Time)
    {
        String Time_Text;
        Time_Text = Time / 3600+":";
        Time_Text += (Time%3600)>=600? "":"0";
        Time_Text += ((Time%3600)/60)+":";
        Time_Text += (Time%60)>=10? "":"0";
        Time_Text += Time%60;

        return Time_Text;
    }

    /**
     * Smallest multiple of 40 that is at least val, never below 40. Example: 95 gives 120 and 0
     * gives 40. It counts up one step at a time, so the loop runs about val / 40 times.
     */
    private int FindY_axis_Speed_Maximun(int val)
    {
        int index=40;
        int counter=1;
        while((index*counter)<val)
            counter++;
        return index*counter;
    }
    /**
     * Smallest multiple of 120 that is at least val, never below 120. Example: 400 gives 480.
     */
    private int FindY_axis_Pace_Maximun(int val)
    {
        int index=120;
        int counter=1;
        while((index*counter)<val)
            counter++;
        return index*counter;
    }
    /**
     * Smallest multiple of 4 that is at least val, never below 4. Example: 173 gives 176 and 0
     * gives 4.
     */
    private int FindY_axis_HR_Maximun(int val)
    {
        int index=4;
        int counter=1;
        while((index*counter)<val)
            counter++;
        return index*counter;
    }

    /**
     * First rounds up to a multiple of 10 (at least 10), then keeps adding 10 until the result
     * divides by 4, which gives a multiple of 20 so the four label steps are whole numbers.
     * Example: 0 gives 10 and then 20; 50 gives 50 and then 60.
     */
    private int FindY_axis_Alt_Maximun(int val)
    {
        int index=10;
        int counter=1;
        while((index*counter)<val)
            counter++;
        while(((index*counter)%4)!=0) //  mod 4 ==0
            counter++;

        return index*counter;
    }


    // thins the dataset by removing points at a fixed step, starting at index 10
    public ArrayList<XY_chart_dataset> removeLargeArray(ArrayList<XY_chart_dataset> data)
    {
        // Ptsep grows by one per 1000 points: 999 points give 1 and 2500 give 3. Each removal
        // shifts later items left, so after a removal the next Ptsep originals are kept and one in
        // every Ptsep + 1 is removed; the loop re-reads the size each time. Example: 20 points
        // with Ptsep 1 lose originals 10, 12, 14, 16, 18, leaving 15. The first 10 points are
        // always kept, and the caller's list is changed in place and returned.
        int MaxPoint=1000;
        int Ptsep=1;
        Ptsep=data.size()/MaxPoint+1;
        for(int i=10;i<data.size();i+=Ptsep*1)
            data.remove(i);
        return data;
    }

    public void setSpeedDataset(ArrayList<XY_chart_dataset> data)
    {

        // The field ends up pointing at the caller's list itself, not a copy, so later changes to
        // that list appear at the next redraw; nothing is invalidated here.
        SpeedData=new ArrayList<XY_chart_dataset>();
        SpeedData=data;
    }
    public void setPaceDataset(ArrayList<XY_chart_dataset> data)
    {

        // Stores the caller's list as for speed; in duration mode pace points share the time scale
        // taken from SpeedData or HRData.
        PaceData=new ArrayList<XY_chart_dataset>();
        PaceData=data;
    }
    public void setDistanceDataset(ArrayList<XY_chart_dataset> data)
    {

        // Stores the caller's list; in distance mode each entry's Y gives the X position of the
        // point with the same index in the other lists.
        DistanceData=new ArrayList<XY_chart_dataset>();
        DistanceData=data;
    }
    public void setHRDataset(ArrayList<XY_chart_dataset> data)
    {

        // Stores the caller's list; its largest X also supplies the time span when SpeedData is
        // empty.
        HRData=new ArrayList<XY_chart_dataset>();
        HRData=data;
    }

    public void setAltDisplay(boolean sel)
    {
        Alt_Display=sel;
    }

    public void setAltDataset(ArrayList<XY_chart_dataset> data)
    {
        // Stores the caller's list; an empty list leaves out the altitude area, its labels and its
        // title, and moves the heart-rate title and labels into the altitude layout's place.
        AltData=new ArrayList<XY_chart_dataset>();
        AltData=data;
    }

    public void setDisplay_Duration(boolean sel)
    {
        // true plots against time and false against distance; the change shows at the next redraw.
        Display_Duration=sel;
    }

    public void setDisplay_Pace(boolean sel)
    {
        // Switches the left axis between PaceData and SpeedData, along with the top-left title.
        Display_Pace=sel;
    }

    public void setDisplay_Metric(boolean sel)
    {
        // Picks metric or imperial unit titles; the altitude title follows it even when Display_NM
        // is set.
        Display_Metric=sel;
    }

    public void ReDrawGraph()
    {
        // invalidate schedules onDraw; since none of the setters call it, they need this call
        // afterwards to show their changes.
        invalidate();
    }
    public void setisDisplayNM(boolean sel)
    {
        // Takes priority over setDisplay_Metric for the top-left title only.
        Display_NM=sel;
    }





}
