/*
 * Draws a horizontally scrollable line chart of SpO2, pulse or PI readings as a custom View whose
 * measured width is 400 times the visible width set through SetScreensize. The host pushes state
 * through the setters: scroll position, value range, data list, graph type, reference date, clock
 * format and week start. onDraw turns that state into a dashed grid, a connected series of dots,
 * date labels under the plot and a Y axis pinned to the current scroll offset. When the data list
 * is not empty, onDraw also writes back values the host reads afterwards: the scrollable extent
 * (getDrawingSpace), the visible date range text (getDisplayDate) and, on the first draw after new
 * data, the scroll position that centers the last point (getLastLocation). CalculateTitle runs
 * inside onDraw before any point is plotted, because it sets the rounded Graph_max and Graph_min
 * that the plotting divides by.
 */
package com.gardenia.stayfit.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Paints one metric at a time; everything it shows comes from fields set by the public setters,
 * and all drawing happens in onDraw.
 */
public class Pulse_chartGraph extends View
{	
	/**
	 * Reference date for the month and year graphs: their label runs and date ranges start from
	 * the first day of this date's month or year. SetPresentDate copies the time into it, so later
	 * changes to the caller's Calendar do not reach it.
	 */
	private Calendar PresentDate = Calendar.getInstance();
	/**
	 * Fixed day/month/year pattern used only for the range text in Display_Date, separate from the
	 * per-data pattern used for the week graph's labels.
	 */
	private SimpleDateFormat sdf_display = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Scrollable extent in pixels: the content width up to one column past the last point or
	 * label, minus one visible width. It is recomputed on each draw with data and returned by
	 * getDrawingSpace.
	 */
	private int WidthSpace = 0;
	/**
	 * Visible width times 400, used as the measured width; onDraw divides getWidth() by 400 to get
	 * the visible width back.
	 */
	private int ScreenWidth = 0;
	/**
	 * Current horizontal scroll position in pixels. The Y axis, its white backing, the horizontal
	 * grid, the right-edge line and the year header are all placed relative to it, so they stay in
	 * view while the content scrolls.
	 */
	private int X_axis_offset = 0;
	/**
	 * Raw value range from SetMaxMinValue; CalculateTitle rounds it outward into Graph_max and
	 * Graph_min on every draw.
	 */
	private int Y_asix_max = 0;
	private int Y_asix_min = 0;
	/**
	 * Rounded range written by CalculateTitle and used by onDraw to map values onto the ten-row
	 * plot height. It is valid only once CalculateTitle has run in the current draw.
	 */
	private int Graph_max = 0;
	private int Graph_min = 0;
	// 0 = week graph, 1 = month graph, 2 = year graph
	private int Graph_type = 2;
	/**
	 * Visible date range as "start  -  end", rebuilt on each draw with data; SetGraphType resets
	 * it to "Date" until then.
	 */
	private String Display_Date = "";
	/**
	 * Scroll offset that would center the last plotted point, computed only while LastFlag is set.
	 */
	private int LastLocation = 0;
	/**
	 * Set by SetChartData and cleared at the end of onDraw, so LastLocation is computed only on
	 * the first draw after new data.
	 */
	private boolean LastFlag = false;
	private boolean Graph_24HR_format = true;
	/**
	 * When true, the year graph's weekly date ranges start on Monday instead of Sunday.
	 */
	private boolean MondayFirst = false;
	// 0 = SpO2, 1 = Pulse, otherwise PI
	private int ShowingType = 0;
	
	/**
	 * One map per reading. Every graph type reads the Integer keys Pulse_Chart_SpO2,
	 * Pulse_Chart_PI and Pulse_Chart_Pulse. The week graph also needs a Long Pulse_Chart_Date in
	 * each map, plus a SimpleDateFormat pattern under Pulse_Chart_Display_Format in the first map.
	 * The month graph needs a 1-based Integer Pulse_Chart_Day, and the year graph a 1-based
	 * Integer Pulse_Chart_Week. The casts are unchecked, so a missing key or a wrong type throws
	 * during drawing.
	 */
	private ArrayList<HashMap<String, Object>> Chart_Data = new ArrayList<HashMap<String, Object>>();
	
    public Pulse_chartGraph(Context context)
    {
        super(context);
    }
 
    public Pulse_chartGraph(Context context, AttributeSet attrs)
    {
        super(context , attrs);
    }

	/**
	 * Keeps the height that the parent's measure spec gives but forces the width to ScreenWidth,
	 * and reduces both by the padding. Until SetScreensize is called, ScreenWidth is 0.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		  
		int w = ScreenWidth;
		int h = getMeasuredHeight();
		  
		setMeasuredDimension(w-getPaddingLeft() - getPaddingRight(), h-getPaddingTop() - getPaddingBottom());
	}
     
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// One paint is reused for the dashed grid, the dots and finally the axis text, so its
		// style, color and path effect are reset before each use.
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[]{10, 4, 10, 4}, 0));
		
		int width = getWidth();
		// The view is 400 visible widths wide, so this recovers the visible width. With no
		// padding, SetScreensize(1080) gives a 432000 px view and an actual_width of 1080.
		int actual_width = getWidth()/400;
		int height = getHeight();
		
		// The height is split into 13 rows. The plot spans rows 1 to 11, the top row holds the
		// unit label and the rows below row 11 hold the X labels. A value at the top of the range
		// lands on y = height_space, and one at the bottom on y = 11 * height_space.
		int height_space = height / 13;
		paint.setColor(Color.rgb(150,150,150));
		Path path = new Path();
		path.moveTo(actual_width - 50 + X_axis_offset,height_space);
		path.quadTo(actual_width - 50 + X_axis_offset, height_space,actual_width - 50 + X_axis_offset, height_space * 11);
		canvas.drawPath(path, paint);

		// Six horizontal grid lines at rows 1, 3, 5, 7, 9 and 11, each one visible width long and
		// starting at the Y axis. They match the six tick labels drawn at the end.
		for(int i=0;i<6;i++)
		{
			Path path1 = new Path();
			path1.moveTo(getHeight() / 8 + X_axis_offset,height_space * 2 * i + height_space);
			path1.quadTo(getHeight() / 8 + X_axis_offset, height_space * 2 * i + height_space, getHeight() / 8 + X_axis_offset + actual_width, height_space * 2 * i + height_space);
			canvas.drawPath(path1, paint);
		}
		
		int Point_sep;
		int FirstLine;

		if(Graph_type==0)
		{
			// The week view shows 9 columns per visible width; the other views show 15. FirstLine
			// snaps to the first column boundary at or right of the scroll offset. For example,
			// Point_sep 120 and offset 250 give i = 3, so the lines start at height/8 + 360 and,
			// through the + Point_sep/2 below, sit at column centers.
			Point_sep = actual_width/9;
			FirstLine = getHeight() / 8;
			for(int i=0;i<getWidth()/Point_sep;i++)
			{
				if(X_axis_offset<=Point_sep*i)
				{
					FirstLine = getHeight() / 8 + (Point_sep * i);
					break;
				}
			}
			
			// Nine lines at column centers, one per column across a visible width, starting from
			// FirstLine.
			for(int i=0;i<9;i++)
			{
				Path path1 = new Path();
				path1.moveTo(Point_sep*i + FirstLine + Point_sep/2,height_space);
				path1.quadTo(Point_sep*i + FirstLine + Point_sep/2, height_space,Point_sep*i + FirstLine + Point_sep/2, height_space * 11);
				canvas.drawPath(path1, paint);
			}
		}
		else
		{
			Point_sep = actual_width/15;
			FirstLine = getHeight() / 8;
			for(int i=0;i<getWidth()/Point_sep;i++)
			{
				if(X_axis_offset<=Point_sep*i)
				{
					FirstLine = getHeight() / 8 + (Point_sep * i);
					break;
				}
			}
			
			// Sixteen center lines span one more column than fits in a visible width.
			for(int i=0;i<16;i++)
			{
				Path path1 = new Path();
				path1.moveTo(Point_sep*i + FirstLine + Point_sep/2,height_space);
				path1.quadTo(Point_sep*i + FirstLine + Point_sep/2, height_space,Point_sep*i + FirstLine + Point_sep/2, height_space * 11);
				canvas.drawPath(path1, paint);
			}			
		}
		
		
		paint.setStyle(Paint.Style.FILL);
		
		// Must run before plotting. Besides returning the six tick labels, it sets Graph_max and
		// Graph_min, which the fraction formulas below divide by.
		String[] TextValue = CalculateTitle(Y_asix_max,Y_asix_min);
		Calendar DataTime = Calendar.getInstance();
		 
		// With an empty list nothing below runs. WidthSpace and Display_Date then keep their
		// previous values, and LastLocation stays at the 0 that SetChartData set.
		if(Chart_Data.size() > 0)
		{
			if(Graph_type==0)
			{
				// The week view places readings one per column in list order, whatever the time
				// gap between them.
				Point_sep = actual_width/9;
				int radius = Point_sep/4;
				
				SimpleDateFormat sdf_eee = new SimpleDateFormat("EEE");
				SimpleDateFormat sdf_ddmm = new SimpleDateFormat("dd/MM");
				SimpleDateFormat sdf_aa = new SimpleDateFormat("aa");
				SimpleDateFormat sdf_hhmm;
				
				if(Graph_24HR_format==true)
					sdf_hhmm = new SimpleDateFormat("HH:mm");
				else
					sdf_hhmm = new SimpleDateFormat("hh:mm");
				
				
				int Pcounter = 0;
				
				double Past_SpO2_percen = -1;
				double Past_PI_percen = -1;
				double Past_Pulse_percen = -1;
				
				Paint Paint_Line = new Paint();
				Paint_Line.setStyle(Paint.Style.STROKE);
				Paint_Line.setStrokeWidth(10);
				Paint_Line.setFlags(Paint.ANTI_ALIAS_FLAG);

				Paint Paint_Text = new Paint();
				Paint_Text.setStyle(Paint.Style.FILL);
				Paint_Text.setColor(Color.BLACK);
				Paint_Text.setTextSize(Point_sep/3);
				Paint_Text.setFlags(Paint.ANTI_ALIAS_FLAG);
				
				
				// The second label row uses a pattern supplied in the first map; this replaces the
				// dd/MM formatter created above.
				String DateFormat = (String)Chart_Data.get(0).get("Pulse_Chart_Display_Format");
				sdf_ddmm = new SimpleDateFormat(DateFormat);
				
				for(HashMap<String, Object> oneDate : Chart_Data)
				{
					DataTime.setTimeInMillis((Long)oneDate.get("Pulse_Chart_Date"));
					
					int SpO2 = (Integer)oneDate.get("Pulse_Chart_SpO2");
					int PI = (Integer)oneDate.get("Pulse_Chart_PI");
					int Pulse = (Integer)oneDate.get("Pulse_Chart_Pulse");
					
					// A value exactly at the rounded bottom is raised by one, so its dot sits just
					// above the bottom grid line; zero is left unchanged.
					if(SpO2==Graph_min && SpO2!=0)
						SpO2++;
					if(PI==Graph_min && PI!=0)
						PI++;
					if(Pulse==Graph_min && Pulse!=0)
						Pulse++;
					
					// Fraction of the range above the bottom. For example, Graph_min 90, Graph_max
					// 100 and SpO2 96 give 0.6, drawn at y = height_space + 0.4 * 10 *
					// height_space = 5 * height_space.
					double SpO2_percen = ((double)SpO2-Graph_min)/((double)Graph_max-Graph_min);
					double PI_percen = ((double)PI-Graph_min)/((double)Graph_max-Graph_min);
					double Pulse_percen = ((double)Pulse-Graph_min)/((double)Graph_max-Graph_min);
					
					// Overwritten on every pass, so after the loop it holds the last point's x
					// minus half a visible width: the scroll offset that centers that point.
					if(LastFlag==true)
					{
						LastLocation = (getHeight()/8) + (Point_sep/2) + (Point_sep*Pcounter) - (actual_width/2);
					}
					
					// Only the selected metric is drawn. Its color is used for both the dot and
					// the connecting line.
					if(ShowingType==0)
					{
						//-- SpO2 showing
						paint.setColor(Color.rgb(0,7,106));
						Paint_Line.setColor(Color.rgb(0,7,106));
						
						canvas.drawCircle((getHeight()/8) + (Point_sep/2) + (Point_sep*Pcounter),(float)(height_space + (1-SpO2_percen)*10*height_space), (float)(radius/1.5), paint);
						// The previous fraction starts at -1, so the first point gets no line, and
						// each later point links back to the column just before it. A previous
						// value below Graph_min also gives a negative fraction, and then no line
						// is drawn.
						if(Past_SpO2_percen>=0)
						{
							canvas.drawLine((getHeight()/8) + (Point_sep/2) + ((Pcounter-1)*Point_sep), (float)(height_space + (1-Past_SpO2_percen)*10*height_space), 
									(getHeight()/8) + (Point_sep/2) + (Point_sep*Pcounter), (float)(height_space + (1-SpO2_percen)*10*height_space), Paint_Line); 
						}
					}
					else if(ShowingType==1)
					{
						//-- Pulse showing 
						paint.setColor(Color.rgb(0,158,228));
						Paint_Line.setColor(Color.rgb(0,158,228));
						
						canvas.drawCircle((getHeight()/8) + (Point_sep/2) + (Point_sep*Pcounter),(float)(height_space + (1-Pulse_percen)*10*height_space), (float)(radius/1.5), paint);
						if(Past_Pulse_percen>=0)
						{
							canvas.drawLine((getHeight()/8) + (Point_sep/2) + ((Pcounter-1)*Point_sep), (float)(height_space + (1-Past_Pulse_percen)*10*height_space), 
									(getHeight()/8) + (Point_sep/2) + (Point_sep*Pcounter), (float)(height_space + (1-Pulse_percen)*10*height_space), Paint_Line); 
						}
					}
					else
					{
						//-- PI showing
						paint.setColor(Color.rgb(96,96,96));
						Paint_Line.setColor(Color.rgb(96,96,96));
						
						canvas.drawCircle((getHeight()/8) + (Point_sep/2) + (Point_sep*Pcounter),(float)(height_space + (1-PI_percen)*10*height_space), (float)(radius/1.5), paint);
						if(Past_PI_percen>=0)
						{
							canvas.drawLine((getHeight()/8) + (Point_sep/2) + ((Pcounter-1)*Point_sep), (float)(height_space + (1-Past_PI_percen)*10*height_space), 
									(getHeight()/8) + (Point_sep/2) + (Point_sep*Pcounter), (float)(height_space + (1-PI_percen)*10*height_space), Paint_Line); 
						}
					}
					
					// Text write
					String writeText;
					// Sunday labels are drawn red; the color goes back to black right after the
					// first row.
					if(DataTime.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
						Paint_Text.setColor(Color.RED);
					else
						Paint_Text.setColor(Color.BLACK);
					
					// EEE (SUN)
					writeText = sdf_eee.format(DataTime.getTime());
					int textWidth = (int)Paint_Text.measureText(writeText, 0, writeText.length());
					// Labels fill up to four rows below the plot, each (height_space/3 + 12) px
					// below the last. Each label is centered on the point's x by subtracting half
					// its measured width.
					canvas.drawText(writeText, (getHeight()/8) + (Point_sep/2) + (Point_sep*Pcounter) - (textWidth/2), height_space*11 + ((height_space/3) + 12), Paint_Text);
					Paint_Text.setColor(Color.BLACK);
					
					// dd? or mm/dd?
					writeText = sdf_ddmm.format(DataTime.getTime());
					textWidth = (int)Paint_Text.measureText(writeText, 0, writeText.length());
					canvas.drawText(writeText, (getHeight()/8) + (Point_sep/2) + (Point_sep*Pcounter) - (textWidth/2), height_space*11 + ((height_space/3) + 12)*2, Paint_Text);

					// hh:mm (13:49)
					writeText = sdf_hhmm.format(DataTime.getTime());
					textWidth = (int)Paint_Text.measureText(writeText, 0, writeText.length());
					canvas.drawText(writeText, (getHeight()/8) + (Point_sep/2) + (Point_sep*Pcounter) - (textWidth/2), height_space*11 + ((height_space/3) + 12)*3, Paint_Text);
					
					// aa (PM)
					if(Graph_24HR_format==false)
					{
						writeText = sdf_aa.format(DataTime.getTime());
						textWidth = (int)Paint_Text.measureText(writeText, 0, writeText.length());
						canvas.drawText(writeText, (getHeight()/8) + (Point_sep/2) + (Point_sep*Pcounter) - (textWidth/2), height_space*11 + ((height_space/3) + 12)*4, Paint_Text);
					}
					
					// Keeps this point's fractions for the line to the next point; all three are
					// kept, though only one series is drawn.
					Past_SpO2_percen = SpO2_percen;
					Past_PI_percen = PI_percen;
					Past_Pulse_percen = Pulse_percen;
					
					Pcounter++;
				}

				// Set drawing region of horizontal scroll view
				WidthSpace = (getHeight()/8) + (Point_sep*(Pcounter+1)) - actual_width;

				// Range lookup table: the left column edge of each point, paired with its date in
				// dd/MM/yyyy.
				int[] PointLocation = new int[Pcounter];
				String[] PointString = new String[Pcounter]; 
				Calendar TitleCalendar = Calendar.getInstance();
				
				for(int i=0;i<Pcounter;i++)
				{
					TitleCalendar.setTimeInMillis((Long)Chart_Data.get(i).get("Pulse_Chart_Date"));
					PointLocation[i] = (getHeight()/8) + Point_sep*i;
					PointString[i] = sdf_display.format(TitleCalendar.getTime());
				}

				int counter_Last;
				int counter = 0;
				// Picks the first point whose left edge lies strictly right of the axis at the
				// current offset; if none does, counter ends on the last point. For example,
				// Point_sep 120 and offset 250 give counter 3.
				for(int i=0;i<Pcounter;i++)
				{
					counter = i;
					if(PointLocation[i] > ((getHeight()/8) + X_axis_offset))
						break;
				}
				
				// The range ends seven points later, clamped to the last point, so a short list
				// gives a range ending at its final reading.
				counter_Last = counter+7;
				if(counter_Last>=Pcounter)
					counter_Last = Pcounter-1;
				
				Display_Date = PointString[counter] + "  -  " + PointString[counter_Last];
			}
			else if(Graph_type==1)
			{
				Point_sep = actual_width/15;
				int radius = Point_sep/4;
				
				double Past_SpO2_percen = -1;
				double Past_PI_percen = -1;
				double Past_Pulse_percen = -1;
				double Past_x_axis = -1;
				
				Paint Paint_Line = new Paint();
				Paint_Line.setStyle(Paint.Style.STROKE);
				Paint_Line.setStrokeWidth(10);
				Paint_Line.setFlags(Paint.ANTI_ALIAS_FLAG);

				Paint Paint_Text = new Paint();
				Paint_Text.setStyle(Paint.Style.FILL);
				Paint_Text.setColor(Color.BLACK);
				Paint_Text.setTextSize(Point_sep/2);
				Paint_Text.setFlags(Paint.ANTI_ALIAS_FLAG);
				
			
				for(HashMap<String, Object> oneDate : Chart_Data)
				{
					// The month view places each reading by its 1-based day, so day 1 is column 0
					// and missing days leave empty columns.
					int Date_P = (Integer)oneDate.get("Pulse_Chart_Day");
					int SpO2 = (Integer)oneDate.get("Pulse_Chart_SpO2");
					int PI = (Integer)oneDate.get("Pulse_Chart_PI");
					int Pulse = (Integer)oneDate.get("Pulse_Chart_Pulse");
					
					if(SpO2==Graph_min && SpO2!=0)
						SpO2++;
					if(PI==Graph_min && PI!=0)
						PI++;
					if(Pulse==Graph_min && Pulse!=0)
						Pulse++;
					
					double SpO2_percen = ((double)SpO2-Graph_min)/((double)Graph_max-Graph_min);
					double PI_percen = ((double)PI-Graph_min)/((double)Graph_max-Graph_min);
					double Pulse_percen = ((double)Pulse-Graph_min)/((double)Graph_max-Graph_min);
					
					// Same centering offset as the week view, taken from the day column.
					if(LastFlag==true)
						LastLocation = (getHeight()/8) + (Point_sep/2) + ((Date_P-1)*Point_sep) - (actual_width/2);
					
					if(ShowingType==0)
					{
						//-- SpO2 showing
						paint.setColor(Color.rgb(0,7,106));
						Paint_Line.setColor(Color.rgb(0,7,106));
						
						canvas.drawCircle((getHeight()/8) + (Point_sep/2) + ((Date_P-1)*Point_sep),(float)(height_space + (1-SpO2_percen)*10*height_space), radius, paint);
						if(Past_SpO2_percen>=0)
						{
							// Lines join the previous reading's x (Past_x_axis) rather than the
							// previous column, so a gap of missing days is bridged by one straight
							// segment.
							canvas.drawLine((float)Past_x_axis, (float)(height_space + (1-Past_SpO2_percen)*10*height_space), 
									(getHeight()/8) + (Point_sep/2) + ((Date_P-1)*Point_sep), (float)(height_space + (1-SpO2_percen)*10*height_space), Paint_Line); 
						}
					}
					else if(ShowingType==1)
					{
						//-- Pulse showing
						paint.setColor(Color.rgb(0,158,228));
						Paint_Line.setColor(Color.rgb(0,158,228));
						
						canvas.drawCircle((getHeight()/8) + (Point_sep/2) + ((Date_P-1)*Point_sep),(float)(height_space + (1-Pulse_percen)*10*height_space), radius, paint);
						if(Past_Pulse_percen>=0)
						{
							canvas.drawLine((float)Past_x_axis, (float)(height_space + (1-Past_Pulse_percen)*10*height_space), 
									(getHeight()/8) + (Point_sep/2) + ((Date_P-1)*Point_sep), (float)(height_space + (1-Pulse_percen)*10*height_space), Paint_Line); 
						}
					}
					else
					{
						//-- PI showing
						paint.setColor(Color.rgb(96,96,96));
						Paint_Line.setColor(Color.rgb(96,96,96));
						
						canvas.drawCircle((getHeight()/8) + (Point_sep/2) + ((Date_P-1)*Point_sep),(float)(height_space + (1-PI_percen)*10*height_space), radius, paint);
						if(Past_PI_percen>=0)
						{
							canvas.drawLine((float)Past_x_axis, (float)(height_space + (1-Past_PI_percen)*10*height_space), 
									(getHeight()/8) + (Point_sep/2) + ((Date_P-1)*Point_sep), (float)(height_space + (1-PI_percen)*10*height_space), Paint_Line); 
						}
					}
					
					Past_SpO2_percen = SpO2_percen;
					Past_PI_percen = PI_percen;
					Past_Pulse_percen = Pulse_percen;
					Past_x_axis = (getHeight()/8) + (Point_sep/2) + ((Date_P-1)*Point_sep);
				}
				
				// Labels run from the first day of PresentDate's month to the last day of the
				// current real month, so a PresentDate in an earlier month yields a column for
				// every day in between. If both dates fall in the same March, there are 31
				// columns.
				Calendar WriteDate = Calendar.getInstance();
				Calendar CurrentTime = Calendar.getInstance();
				WriteDate.setTime(PresentDate.getTime());
				int TotalDay = CurrentTime.getActualMaximum(Calendar.DAY_OF_MONTH);
				WriteDate.set(Calendar.DAY_OF_MONTH, 1);
				CurrentTime.set(Calendar.DAY_OF_MONTH, TotalDay);
				
				// Times are zeroed on both calendars, so the <= comparison below works on dates
				// only.
				WriteDate.set(Calendar.HOUR_OF_DAY, 0);
				WriteDate.set(Calendar.MINUTE, 0);
				WriteDate.set(Calendar.SECOND, 0);
				WriteDate.set(Calendar.MILLISECOND, 0);
				CurrentTime.set(Calendar.HOUR_OF_DAY, 0);
				CurrentTime.set(Calendar.MINUTE, 0);
				CurrentTime.set(Calendar.SECOND, 0);
				CurrentTime.set(Calendar.MILLISECOND, 0);

				int Dcounter = 0; 
				while(WriteDate.getTimeInMillis()<=CurrentTime.getTimeInMillis())
				{
					// Text write
					String writeText;
					if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
						Paint_Text.setColor(Color.RED);
					else
						Paint_Text.setColor(Color.BLACK);
					
					// Day of week initial
					
					if(Locale.getDefault().getLanguage().equals("fr"))
					{
						// French
						if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
							writeText = "D";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY)
							writeText = "L";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY)
							writeText = "M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY)
							writeText = "M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY)
							writeText = "J";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY)
							writeText = "V";
						else
							writeText = "S";
					}
					else if(Locale.getDefault().getLanguage().equals("es"))
					{
						// Spanish
						if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
							writeText = "D";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY)
							writeText = "L";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY)
							writeText = "M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY)
							writeText = "M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY)
							writeText = "J";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY)
							writeText = "V";
						else
							writeText = "S";
					}
					else if(Locale.getDefault().getLanguage().equals("de"))
					{
						// German
						if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
							writeText = "S";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY)
							writeText = "M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY)
							writeText = "D";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY)
							writeText = "M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY)
							writeText = "D";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY)
							writeText = "F";
						else
							writeText = "S";
					}
					else if(Locale.getDefault().getLanguage().equals("it"))
					{
						// Italian
						if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
							writeText = "D";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY)
							writeText = "L";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY)
							writeText = "M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY)
							writeText = "M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY)
							writeText = "G";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY)
							writeText = "V";
						else
							writeText = "S";
					}
					else
					{
						// English
						if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
							writeText = "S";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY)
							writeText = "M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY)
							writeText = "T";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY)
							writeText = "W";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY)
							writeText = "T";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY)
							writeText = "F";
						else
							writeText = "S";
					}
					int textWidth = (int)Paint_Text.measureText(writeText, 0, writeText.length());
					// Row one holds the weekday initial and row two the day of the month, both
					// centered on the column.
					canvas.drawText(writeText, (getHeight()/8) + (Point_sep/2) + (Point_sep*Dcounter) - (textWidth/2), height_space*11 + ((height_space/3) + 12), Paint_Text);
					Paint_Text.setColor(Color.BLACK);
					
					// Day of month
					writeText = String.valueOf(WriteDate.get(Calendar.DAY_OF_MONTH));
					textWidth = (int)Paint_Text.measureText(writeText, 0, writeText.length());
					canvas.drawText(writeText, (getHeight()/8) + (Point_sep/2) + (Point_sep*Dcounter) - (textWidth/2), height_space*11 + ((height_space/3) + 12)*2, Paint_Text);

					Dcounter++;
					// Adding to DAY_OF_YEAR rolls over month and year ends, so the label run can
					// cross into later months.
					WriteDate.add(Calendar.DAY_OF_YEAR, 1);
				}
				
				// Set drawing region of horizontal scroll view
				WidthSpace = (getHeight()/8) + (Point_sep*(Dcounter+1)) - actual_width;
				
				// The range lookup restarts at day 1 of PresentDate's month and takes one date per
				// label column. The start and end strings are the same date because each column is
				// one day.
				WriteDate.setTime(PresentDate.getTime());
				WriteDate.set(Calendar.DAY_OF_MONTH, 1);
				WriteDate.set(Calendar.HOUR_OF_DAY, 0);
				WriteDate.set(Calendar.MINUTE, 0);
				WriteDate.set(Calendar.SECOND, 0);
				WriteDate.set(Calendar.MILLISECOND, 0);
				
				int[] PointLocation = new int[Dcounter];
				String[] PointString = new String[Dcounter]; 
				String[] PointString_Last = new String[Dcounter]; 
				
				for(int i=0;i<Dcounter;i++)
				{
					PointLocation[i] = (getHeight()/8) + Point_sep*i;
					PointString[i] = sdf_display.format(WriteDate.getTime());
					PointString_Last[i] = sdf_display.format(WriteDate.getTime());
					WriteDate.add(Calendar.DAY_OF_YEAR, 1);
				}

				// This view picks the first column at or right of the offset (>=), unlike the week
				// and year views. The range ends 12 columns later, clamped to the last column.
				int counter = 0;
				int counter_Last;
				for(int i=0;i<Dcounter;i++)
				{
					counter = i;
					if(PointLocation[i] >= ((getHeight()/8) + X_axis_offset))
						break;
				}
				counter_Last = counter+12;
				if(counter_Last>=Dcounter)
					counter_Last = Dcounter-1;
				Display_Date = PointString[counter] + "  -  " + PointString_Last[counter_Last];				
			}
			else if(Graph_type==2)
			{
				Point_sep = actual_width/15;
				int radius = Point_sep/4;

				double Past_SpO2_percen = -1;
				double Past_PI_percen = -1;
				double Past_Pulse_percen = -1;
				double Past_x_axis = -1;
				
				Paint Paint_Line = new Paint();
				Paint_Line.setStyle(Paint.Style.STROKE);
				Paint_Line.setStrokeWidth(10);
				Paint_Line.setFlags(Paint.ANTI_ALIAS_FLAG);

				Paint Paint_Text = new Paint();
				Paint_Text.setStyle(Paint.Style.FILL);
				Paint_Text.setColor(Color.BLACK);
				Paint_Text.setTextSize(Point_sep/2);
				Paint_Text.setFlags(Paint.ANTI_ALIAS_FLAG);
			
				for(HashMap<String, Object> oneDate : Chart_Data)
				{
					// The year view places each reading by its 1-based week number and joins it to
					// the previous reading, as the month view does.
					int Week_P = (Integer)oneDate.get("Pulse_Chart_Week");
					int SpO2 = (Integer)oneDate.get("Pulse_Chart_SpO2");
					int PI = (Integer)oneDate.get("Pulse_Chart_PI");
					int Pulse = (Integer)oneDate.get("Pulse_Chart_Pulse");
					
					if(SpO2==Graph_min && SpO2!=0)
						SpO2++;
					if(PI==Graph_min && PI!=0)
						PI++;
					if(Pulse==Graph_min && Pulse!=0)
						Pulse++;
					
					double SpO2_percen = ((double)SpO2-Graph_min)/((double)Graph_max-Graph_min);
					double PI_percen = ((double)PI-Graph_min)/((double)Graph_max-Graph_min);
					double Pulse_percen = ((double)Pulse-Graph_min)/((double)Graph_max-Graph_min);
					
					if(LastFlag==true)
						LastLocation = (getHeight()/8) + (Point_sep/2) + ((Week_P-1)*Point_sep) - (actual_width/2);
					
					if(ShowingType==0)
					{
						//-- SpO2 showing
						paint.setColor(Color.rgb(0,7,106));
						Paint_Line.setColor(Color.rgb(0,7,106));
						
						canvas.drawCircle((getHeight()/8) + (Point_sep/2) + ((Week_P-1)*Point_sep),(float)(height_space + (1-SpO2_percen)*10*height_space), radius, paint);
						if(Past_SpO2_percen>=0)
						{
							canvas.drawLine((float)Past_x_axis, (float)(height_space + (1-Past_SpO2_percen)*10*height_space), 
									(getHeight()/8) + (Point_sep/2) + ((Week_P-1)*Point_sep), (float)(height_space + (1-SpO2_percen)*10*height_space), Paint_Line); 
						}
					}
					else if(ShowingType==1)
					{
						//-- Pulse showing
						paint.setColor(Color.rgb(0,158,228));
						Paint_Line.setColor(Color.rgb(0,158,228));
						
						canvas.drawCircle((getHeight()/8) + (Point_sep/2) + ((Week_P-1)*Point_sep),(float)(height_space + (1-Pulse_percen)*10*height_space), radius, paint);
						if(Past_Pulse_percen>=0)
						{
							canvas.drawLine((float)Past_x_axis, (float)(height_space + (1-Past_Pulse_percen)*10*height_space), 
									(getHeight()/8) + (Point_sep/2) + ((Week_P-1)*Point_sep), (float)(height_space + (1-Pulse_percen)*10*height_space), Paint_Line); 
						}
					}
					else
					{
						//-- PI showing
						paint.setColor(Color.rgb(96,96,96));
						Paint_Line.setColor(Color.rgb(96,96,96));
						
						canvas.drawCircle((getHeight()/8) + (Point_sep/2) + ((Week_P-1)*Point_sep),(float)(height_space + (1-PI_percen)*10*height_space), radius, paint);
						if(Past_PI_percen>=0)
						{
							canvas.drawLine((float)Past_x_axis, (float)(height_space + (1-Past_PI_percen)*10*height_space), 
									(getHeight()/8) + (Point_sep/2) + ((Week_P-1)*Point_sep), (float)(height_space + (1-PI_percen)*10*height_space), Paint_Line); 
						}
					}
					
					Past_SpO2_percen = SpO2_percen;
					Past_PI_percen = PI_percen;
					Past_Pulse_percen = Pulse_percen;
					Past_x_axis = (getHeight()/8) + (Point_sep/2) + ((Week_P-1)*Point_sep);
				}

				// Text write
				String writeText;
				
				// Week label
				if(Locale.getDefault().getLanguage().equals("fr"))
				{
					// French
					writeText = "Semaine";
				}
				else if(Locale.getDefault().getLanguage().equals("es"))
				{
					// Spanish
					writeText = "Semana";
				}
				else if(Locale.getDefault().getLanguage().equals("de"))
				{
					// German
					writeText = "Woche";
				}
				else if(Locale.getDefault().getLanguage().equals("it"))
				{
					// Italian
					writeText = "Settim.";
					
				}
				else
				{
					// English
					writeText = "WK";
				}
				// The header word sits just right of the axis and moves with X_axis_offset, so it
				// stays in view while the week numbers scroll under it.
				int textWidth = (int)Paint_Text.measureText(writeText, 0, writeText.length());
				canvas.drawText(writeText, (getHeight()/6) + (Point_sep/2) - (textWidth/2)+X_axis_offset, height_space*11 + ((height_space/3) + 12), Paint_Text);
				
				// Week numbers run for every year from PresentDate's year through the current
				// year. Each year restarts at 1 and counts to that year's actual number of weeks
				// under the default Calendar's week rules.
				Calendar WriteDate = Calendar.getInstance();
				Calendar CurrentTime = Calendar.getInstance();
				WriteDate.setTime(PresentDate.getTime());
				
				WriteDate.set(Calendar.HOUR_OF_DAY, 0);
				WriteDate.set(Calendar.MINUTE, 0);
				WriteDate.set(Calendar.SECOND, 0);
				WriteDate.set(Calendar.MILLISECOND, 0);
				WriteDate.set(Calendar.DAY_OF_YEAR, 1);
				CurrentTime.set(Calendar.HOUR_OF_DAY, 0);
				CurrentTime.set(Calendar.MINUTE, 0);
				CurrentTime.set(Calendar.SECOND, 0);
				CurrentTime.set(Calendar.MILLISECOND, 0);
				CurrentTime.set(Calendar.DAY_OF_YEAR, 1);

				int Timecounter=0;
				// WriteDate stays on January 1 while years are added, so only YEAR advances.
				while(WriteDate.get(Calendar.YEAR)<=CurrentTime.get(Calendar.YEAR))
				{
					int TotalWeek = WriteDate.getActualMaximum(Calendar.WEEK_OF_YEAR);
					for(int i=0;i<TotalWeek;i++)
					{
						Paint_Text.setColor(Color.BLACK);
						writeText = String.valueOf(i+1);
						textWidth = (int)Paint_Text.measureText(writeText, 0, writeText.length());
						canvas.drawText(writeText, (getHeight()/8) + (Point_sep/2) + (Point_sep*Timecounter) - (textWidth/2), height_space*11 + ((height_space/3) + 12)*2, Paint_Text);
						Timecounter++;
					}
					WriteDate.add(Calendar.YEAR, 1);
				}

				// In December (MONTH 11), when today already falls in week 1 of the next year, an
				// extra "1" column is drawn after the last week. Its x reuses the previous label's
				// textWidth for centering.
				Calendar NowCalendar = Calendar.getInstance();			
				if(NowCalendar.get(Calendar.MONTH)>10)
				{
					if(NowCalendar.get(Calendar.WEEK_OF_YEAR)==1)
					{
						writeText = String.valueOf(1);
						canvas.drawText(writeText, (getHeight()/8) + (Point_sep/2) + (Point_sep*Timecounter) - (textWidth/2), height_space*11 + ((height_space/3) + 12)*2, Paint_Text);
					}
				}
				
				// Set drawing region of horizontal scroll view
				WidthSpace = (getHeight()/8) + (Point_sep*(Timecounter+1)) - actual_width;
				
				// Week date ranges start from the first week of PresentDate's year, moved back to
				// its Sunday, or to its Monday when MondayFirst is set. For example, a Thursday
				// (DAY_OF_WEEK 5) moves back 4 days, or 3 with MondayFirst; a Sunday with
				// MondayFirst moves forward one day.
				WriteDate.setTime(PresentDate.getTime());
				WriteDate.set(Calendar.HOUR_OF_DAY, 0);
				WriteDate.set(Calendar.MINUTE, 0);
				WriteDate.set(Calendar.SECOND, 0);
				WriteDate.set(Calendar.MILLISECOND, 0);
				
				WriteDate.set(Calendar.WEEK_OF_YEAR, 1);
				int DayOfWeek = WriteDate.get(Calendar.DAY_OF_WEEK)-1;
				if(MondayFirst==true)
					DayOfWeek--;
				WriteDate.add(Calendar.DAY_OF_YEAR, -(DayOfWeek));
				
				// Adds one extra slot, so the optional trailing week-1 column also gets a range
				// entry.
				Timecounter++;
				int[] PointLocation = new int[Timecounter];
				String[] PointString = new String[Timecounter]; 
				String[] PointString_Last = new String[Timecounter]; 
				
				// Each column covers seven days: the start, the start plus six for the end, then
				// one more day for the next start.
				for(int i=0;i<Timecounter;i++)
				{
					PointLocation[i] = (getHeight()/8) + Point_sep*i;
					PointString[i] = sdf_display.format(WriteDate.getTime());
					WriteDate.add(Calendar.DAY_OF_YEAR, 6);
					PointString_Last[i] = sdf_display.format(WriteDate.getTime());
					WriteDate.add(Calendar.DAY_OF_YEAR, 1);
				}

				// Same lookup as the week view (the first column strictly right of the offset),
				// with the range ending 12 columns later, clamped.
				int counter = 0;
				int counter_Last;
				for(int i=0;i<Timecounter;i++)
				{
					counter = i;
					if(PointLocation[i] > ((getHeight()/8) + X_axis_offset))
						break;
				}
				counter_Last = counter+12;
				if(counter_Last>=Timecounter)
					counter_Last = Timecounter-1;
				Display_Date = PointString[counter] + "  -  " + PointString_Last[counter_Last];				
			}
		}
		
		// Y axis draw
		paint.setColor(Color.WHITE);
		// Drawn after the data, so a white band covers anything scrolled under the axis area and
		// keeps the tick labels readable.
		Rect rect = new Rect(X_axis_offset + 0, 0, getHeight()/8 + X_axis_offset, getHeight());
		canvas.drawRect(rect, paint);
		
		paint.setColor(Color.rgb(150,150,150));
		Path path1 = new Path();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 0));
		path1.moveTo(getHeight()/8 + X_axis_offset,height_space);
		path1.quadTo(getHeight()/8 + X_axis_offset, height_space,getHeight()/8 + X_axis_offset, height_space * 11);
		canvas.drawPath(path1, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setPathEffect(null);
		
		// Unit label: "bpm" for pulse, "%" for the other two.
		String Y_axis_text;
		if(ShowingType==0)
			Y_axis_text = "%";
		else if(ShowingType==1)
			Y_axis_text = "bpm";
		else
			Y_axis_text = "%";
		
		paint.setColor(Color.rgb(20,20,20));
		paint.setTextSize(height_space/2);
		int textWidth1 = (int)paint.measureText(Y_axis_text, 0, Y_axis_text.length())/2;
		// Centered on the axis line, two thirds of a row above the top grid line.
		canvas.drawText(Y_axis_text, getHeight()/8 + X_axis_offset - textWidth1, height_space - (height_space/3), paint);
		
		// Tick labels are right-aligned to the axis and moved down a quarter row to sit beside
		// their grid lines; TextValue[0] belongs to the top line.
		for(int i=0;i<6;i++)
		{
			int textWidth = (int)paint.measureText(TextValue[i], 0, TextValue[i].length());
			canvas.drawText(TextValue[i], getHeight()/8 + X_axis_offset - (textWidth), height_space * 2 * i + height_space + (height_space/4), paint);
		}
		
		// Clears the flag, so later redraws, such as those from SetXOffset while scrolling, leave
		// LastLocation unchanged.
		LastFlag = false;
	}
	
	/**
	 * Rounds the range outward to a step of 5 (SpO2, pulse) or 25 (PI), stores the result in
	 * Graph_max and Graph_min, and returns six evenly spaced labels from top to bottom. An equal
	 * max and min is first widened by one step, downward when min is at least the step. For
	 * example, 97 and 97 become 92 to 97, then 90 to 100.
	 */
	private String[] CalculateTitle(int max, int min)
	{
		String[] Title = new String[6];
		int avg = 0;
		if(ShowingType==0)
		{
			// SpO2
			if(max==min)
				if(min>=5)
					min = max - 5;
				else
					max = min + 5;
			
			// Max rounds up and min rounds down to multiples of 5; for example, 98 and 91 become
			// 100 and 90.
			max = (max-(max%5)) + (max%5==0?0:5);
			min = min - min%5;
			Graph_max = max;
			Graph_min = min;
			
			// The range is a multiple of 5, so the step is exact and the bottom label equals
			// Graph_min. For example, 100 and 90 give a step of 2 and labels 100, 98, 96, 94, 92,
			// 90.
			avg = (int)Math.round((max-min)/5.0);
			Title[5] = String.valueOf(Graph_max - avg*5);
			Title[4] = String.valueOf(Graph_max - avg*4);
			Title[3] = String.valueOf(Graph_max - avg*3);
			Title[2] = String.valueOf(Graph_max - avg*2);
			Title[1] = String.valueOf(Graph_max - avg*1);
			Title[0] = String.valueOf(Graph_max);
		}
		else if(ShowingType==1)
		{
			// Pulse
			if(max==min)
				if(min>=5)
					min = max - 5;
				else
					max = min + 5;

			// Pulse uses the same step-of-5 rounding as SpO2.
			max = (max-(max%5)) + (max%5==0?0:5);
			min = min - min%5;
			Graph_max = max;
			Graph_min = min;

			avg = (int)Math.round((max-min)/5.0);
			Title[5] = String.valueOf(Graph_max - avg*5);
			Title[4] = String.valueOf(Graph_max - avg*4);
			Title[3] = String.valueOf(Graph_max - avg*3);
			Title[2] = String.valueOf(Graph_max - avg*2);
			Title[1] = String.valueOf(Graph_max - avg*1);
			Title[0] = String.valueOf(Graph_max);
		}
		else
		{
			// Pulse Index
			if(max==min)
				if(min>=25)
					min = max - 25;
				else
					max = min + 25;

			// PI values are handled in tenths: rounded to multiples of 25 and shown divided by 10.
			// For example, 130 and 40 become 150 and 25, with a step of 25 and labels 2.5 through
			// 15.0.
			max = (max-(max%25)) + (max%25==0?0:25);
			min = min - min%25;
			Graph_max = max;
			Graph_min = min;		
			
			avg = (int)Math.round((max-min)/5.0);
			// Labels are built upward from Graph_min. String.format uses the default locale, so
			// the decimal separator may be a comma.
			Title[5] = String.format("%.1f", Graph_min/10.0);
			Title[4] = String.format("%.1f", (Graph_min + avg*1)/10.0);
			Title[3] = String.format("%.1f", (Graph_min + avg*2)/10.0);
			Title[2] = String.format("%.1f", (Graph_min + avg*3)/10.0);
			Title[1] = String.format("%.1f", (Graph_min + avg*4)/10.0);
			Title[0] = String.format("%.1f", (Graph_min + avg*5)/10.0);
		}

		return Title;
	}
    
	/**
	 * Called as the host scrolls; the redraw moves the axis, the grid and the visible date range
	 * to the new offset.
	 */
	public void SetXOffset(int x_axis)
	{
		X_axis_offset = x_axis;
		invalidate();
	}
	/**
	 * Stores the raw range only. Rounding and widening happen in CalculateTitle during the next
	 * draw, and this method does not request that draw.
	 */
	public void SetMaxMinValue(int max, int min)
	{
		Y_asix_max = max;
		Y_asix_min = min;
		
		if(max==min)
			if(min>=5)
				min = max - 5;
			else
				max = min + 5;
	}
	
	/**
	 * The view's width becomes 400 times this value; onMeasure reads it, so it has to be set
	 * before layout.
	 */
	public void SetScreensize(int width)
	{
		ScreenWidth = width * 400;
    }
	
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show on the next
	 * draw. Setting LastFlag makes that draw compute LastLocation.
	 */
	public void SetChartData(ArrayList<HashMap<String, Object>> dataset)
	{
		Chart_Data = dataset;
		LastLocation = 0;
		LastFlag = true;
		invalidate();
	}
	
	/**
	 * Does not redraw; Display_Date reads "Date" until the next draw with data.
	 */
	public void SetGraphType(int type)
	{
		Graph_type = type;
		Display_Date = "Date";
	}
	
	/**
	 * Does not redraw; the month and year label runs and ranges change on the next draw.
	 */
	public void SetPresentDate(Calendar Date)
	{
		PresentDate.setTime(Date.getTime());
	}
	
	public String getDisplayDate()
	{
		return Display_Date;
	}
	
	/**
	 * Returns the value computed by the last onDraw with data.
	 */
	public int getDrawingSpace()
	{
		return WidthSpace;
	}
	
	/**
	 * Meaningful only after the first draw that follows SetChartData; it is 0 before then.
	 */
	public int getLastLocation()
	{
		return LastLocation;
	}
	
	/**
	 * Takes effect on the next draw; no redraw is requested.
	 */
	public void set24HRFormat(boolean sel)
	{
		Graph_24HR_format = sel;
	}
	
	/**
	 * Affects only the year graph's date ranges, on the next draw.
	 */
	public void setFirstisMonday(boolean sel)
	{
		MondayFirst = sel;
	}
    
	/**
	 * Redraws at once, so the Y labels are rescaled with the new metric's step.
	 */
	public void setShowingType(int type)
	{
		ShowingType = type;
		invalidate();
	}
}
