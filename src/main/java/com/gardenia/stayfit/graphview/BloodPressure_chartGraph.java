/*
 * Draws a line chart of blood-pressure entries on a canvas 400 times the width passed to
 * SetScreensize, with either the Sys, Dia and Pulse series or a single Delta series. Callers
 * configure it through the setters: SetScreensize sizes the view, SetMaxMinValue gives the raw
 * value ranges, SetGraphType picks per-entry, per-day or per-week columns, SetPresentDate anchors
 * the calendar, and SetChartData supplies the list and asks for a redraw. onDraw rebuilds
 * everything in one pass. It derives the y scale through CalculateTitle or CalculateTitle_Not,
 * which also store the bounds used to place points, then plots points, lines and date labels, and
 * paints an axis that moves with X_axis_offset. Drawing also stores the visible date range, the
 * extra width and a scroll hint, which callers read through the getters after a draw.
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
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * No XML attributes or saved state are read. Every setting lives in the fields below and is read
 * again on each onDraw, so setters that do not call invalidate only show after the next redraw,
 * and SetScreensize only after the next measure pass.
 */
public class BloodPressure_chartGraph extends View{
	/**
	 * Anchor date for the column labels. Type 1 starts its day columns on the first of this date's
	 * month, and type 2 starts its week columns at week 1 of this date's year. SetPresentDate
	 * copies only the time into this private instance.
	 */
	private Calendar PresentDate=Calendar.getInstance();
	/**
	 * Formats both ends of Display_Date with a fixed pattern. The
	 * BloodPressure_Chart_Display_Format pattern only affects the type 0 labels under the grid.
	 */
	private SimpleDateFormat sdf_display=new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * WidthSpace is the width needed beyond one window, set by each draw with data. ScreenWidth is
	 * 400 times the width given to SetScreensize and feeds onMeasure. Y_asix_* hold the raw ranges
	 * from SetMaxMinValue. Graph_max/Graph_min and their _not twins are the rounded scale ends
	 * written during onDraw, and the plotting code divides by them. Graph_type 0 gives one column
	 * per entry, 1 one per day and 2 one per week.
	 */
	private int WidthSpace=0,ScreenWidth=0,X_axis_offset=0,Y_asix_max=0,Y_asix_min=0,Y_asix_max_not=0,Y_asix_min_not=0,Graph_max=0,Graph_min=0,Graph_type=2,Graph_max_not=0,Graph_min_not=0;
	/**
	 * Text of the form "start  -  end" built from the columns near X_axis_offset. SetGraphType
	 * resets it to "Date" until the next draw with data.
	 */
	private String Display_Date="";
	
	/**
	 * Scroll hint: the centre x of the last plotted entry minus half a window, so scrolling there
	 * puts that entry in the middle of the window. It is written only while LastFlag is set.
	 */
	private int LastLocation=0;
	/**
	 * SetChartData raises LastFlag and every onDraw lowers it, so LastLocation is computed once
	 * per new data set. ShowDelta_Not true (the default) plots Sys, Dia and Pulse; false plots
	 * Delta. MondayFirst only shifts the week start dates used in Display_Date.
	 */
	private boolean LastFlag=false,Graph_24HR_format=true,MondayFirst=false,ShowDelta_Not=true;
	/**
	 * One map per point. Every entry needs Integer BloodPressure_Chart_Sys, _Dia and _Pulse, or
	 * _Delta when ShowDelta_Not is false. Type 0 also needs a Long BloodPressure_Chart_Date, and
	 * types 1 and 2 need a 1-based Integer _Day or _Week. A missing key fails at the unboxing
	 * cast.
	 */
	private ArrayList<HashMap<String, Object>> Chart_Data=new ArrayList<HashMap<String, Object>>();
	
	
	public BloodPressure_chartGraph(Context context){
		super(context);		
	}
	
	/**
	 * Layout-inflation constructor. attrs only reach the superclass, so all settings must come
	 * from the setters.
	 */
	public BloodPressure_chartGraph(Context context, AttributeSet attrs){
		super(context, attrs);		
	}
	
	/**
	 * The width ignores widthMeasureSpec and comes from ScreenWidth, which starts at 0, so
	 * SetScreensize must run before layout. Example: SetScreensize(1080) gives 432000; with 20 px
	 * padding on each side the measured width is 431960, and if the view is laid out at that width
	 * onDraw's division by 400 gives a 1079 px window. The height is the parent's measurement less
	 * vertical padding.
	 */
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    int width = ScreenWidth;
	    int height = getMeasuredHeight();
	    int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
	    int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();
	    setMeasuredDimension(widthWithoutPadding, heightWithoutPadding);
	}
	
	
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        
        // This paint first draws the dashed grid. It is later switched to FILL for circles and
        // text, turned white for the mask and dashed again for the y-axis, so the order of its
        // colour and style changes below matters.
        Paint paint=new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[] { 10, 4, 10, 4 }, 0));
        
		// counter and counter_Last index the first and last columns named in Display_Date.
		// Dcounter and Timecounter count the day and week label columns.
		int Point_sep=0,counter=0,TotalDay=0,TotalWeek=0,Timecounter=0,counter_Last=0,Dcounter=0,textWidth=0,textWidth1=0;
        double Delta_percen=0;
        // -1 means there is no earlier point yet. A line back to the previous point is drawn only
        // once this holds a value of 0 or more, and Past_x_axis stores that point's x.
        double Past_Delta_percen=-1;
        double Past_x_axis=-1;
		int width = getWidth();        
        // The canvas is 400 windows wide (see SetScreensize), so this recovers one window width in
        // pixels. All column spacing derives from it.
        int actual_width=width/400;
        int height = getHeight();
        // The height is split into 13 bands. The grid runs from band 1 to band 11, ten bands for
        // the value range; band 0 holds the unit text, and up to four label rows sit below band
        // 11.
        int height_space=height/13;
        Calendar DataTime=Calendar.getInstance();
        
       
        
       paint.setColor(Color.rgb(150, 150, 150));
		Path path = new Path();
		path.moveTo(actual_width-50+X_axis_offset, height_space);
		path.quadTo(actual_width-50+X_axis_offset, height_space, actual_width-50+X_axis_offset, height_space*11);
		canvas.drawPath(path, paint);
        
       // Six horizontal dashed lines at bands 1, 3, 5, 7, 9 and 11, one per y label. They start at
       // the y-axis (left margin height/8 plus X_axis_offset) and run one window width, so they
       // follow the offset.
       for(int i=0;i<6;i++){
        	Path path1 = new Path();
    		path1.moveTo(getHeight()/8+X_axis_offset, height_space*2*i+height_space);
    		path1.quadTo(getHeight()/8+X_axis_offset, height_space*2*i+height_space, getHeight()/8+X_axis_offset+actual_width, height_space*2*i+height_space);
    		canvas.drawPath(path1, paint);
        }
                
        
        
       // Vertical grid lines pass through point centres. The search finds the first column whose
       // offset from the margin is at or beyond X_axis_offset, and only the columns from there on
       // are drawn. Example: height 1300, window 1080, type 0 gives Point_sep 120 and margin 162.
       // With offset 250 the first i with 250 <= 120*i is 3, so FirstLine is 522 and the lines sit
       // at 582, 702 and so on.
       if(Graph_type==0){
           Point_sep=actual_width/9;
           int FirstLine=getHeight()/8;
           // The loop bound uses the full canvas width, so any scroll position can be matched. If
           // no column qualifies, FirstLine keeps the plain margin.
           for(int i=0;i<getWidth()/Point_sep;i++){
        	   if(X_axis_offset<=(Point_sep*i)){
        		    FirstLine=getHeight()/8+(Point_sep*i);
        		    break;
        	   }
           }
           // Nine lines, one per type 0 column in a window.
           for(int i=0;i<9;i++){
           	Path path1 = new Path();
       		path1.moveTo((Point_sep*i+FirstLine)+Point_sep/2, height_space);
       		path1.quadTo((Point_sep*i+FirstLine)+Point_sep/2, height_space, (Point_sep*i+FirstLine)+Point_sep/2, height_space*11);
       		canvas.drawPath(path1, paint);
           } 
           
        }else{
        	// Types 1, 2 and any other value use fifteen columns per window.
        	Point_sep=actual_width/15;
        	int FirstLine=getHeight()/8;
            for(int i=0;i<getWidth()/Point_sep;i++){
         	   if(X_axis_offset<=(Point_sep*i)){
         		    FirstLine=getHeight()/8+(Point_sep*i);
         		    break;
         	   }
            }
            // Sixteen lines starting from the snapped column.
            for(int i=0;i<16;i++){
            	Path path1 = new Path();
        		path1.moveTo((Point_sep*i+FirstLine)+Point_sep/2, height_space);
        		path1.quadTo((Point_sep*i+FirstLine)+Point_sep/2, height_space, (Point_sep*i+FirstLine)+Point_sep/2, height_space*11);
        		canvas.drawPath(path1, paint);
            } 
        }       
       
       // From here until the mask, the shared paint fills circles and text.
       paint.setStyle(Paint.Style.FILL);
       /* Calculate Y-Axis markings */
      String[] TextValue=CalculateTitle(Y_asix_max, Y_asix_min);
      // Stores Graph_max_not and Graph_min_not, which the Delta branches divide by.
      String[] TextValue_Not=CalculateTitle_Not(Y_asix_max_not, Y_asix_min_not);
      
      
      /* Draw Chart Graphics */
      if(Chart_Data.size()>0){
    	  // true plots Sys, Dia and Pulse on the Graph_min..Graph_max scale; false plots Delta on
    	  // the _not scale. Within each, the Graph_type branches differ in how an entry picks its
    	  // column and which labels go under it. A Graph_type other than 0, 1 or 2 plots nothing.
    	  if(ShowDelta_Not){
    		  // Type 0 gives one column per entry in list order, nine columns per window. The date
    		  // labels therefore appear in whatever order the list holds.
    		  if(Graph_type==0){
    		        Point_sep=actual_width/9;
    		        // Circles here are drawn at radius/1.5, while types 1 and 2 use the full
    		        // radius. Example: Point_sep 120 gives radius 30, drawn as 20.
    		        int radius=Point_sep/4;  		        
    		        SimpleDateFormat sdf_eee=new SimpleDateFormat("EEE"); 
    		        SimpleDateFormat sdf_ddmm=new SimpleDateFormat("dd/MM");
    		        SimpleDateFormat sdf_aa=new SimpleDateFormat("aa");
    		        SimpleDateFormat sdf_hhmm=null;
    		        String DateFormat="";
    		        // The hour pattern follows Graph_24HR_format. In 12-hour mode a fourth label
    		        // row with the am/pm marker is added below.
    		        if(Graph_24HR_format){
    		        	sdf_hhmm=new SimpleDateFormat("HH:mm");
    		        }else{
    		        	sdf_hhmm=new SimpleDateFormat("hh:mm");
    		        }
    		        int Pcounter=0;    		        
    		        double Past_Sys_percen=-1;
    		        double Past_Dia_percen=-1;
    		        double Past_Pulse_percen=-1;

    		        // Stroke paint for the connecting lines; its colour is switched per series
    		        // before each segment.
    		        Paint Paint_Line=new Paint();
    		        Paint_Line.setStyle(Paint.Style.STROKE);
    		        Paint_Line.setStrokeWidth(10);
    		        Paint_Line.setFlags(Paint.ANTI_ALIAS_FLAG);

    		        Paint Paint_Text=new Paint();
    		        Paint_Text.setStyle(Paint.Style.FILL);
    		        Paint_Text.setColor(Color.BLACK);
    		        // Text size is a third of a column here, against half a column in types 1 and
    		        // 2, because type 0 stacks up to four label rows.
    		        Paint_Text.setTextSize(Point_sep/3);
    		        Paint_Text.setFlags(Paint.ANTI_ALIAS_FLAG);
    		        
    		        // Only the first entry's pattern is read, and it is applied to every column. A
    		        // null pattern or one SimpleDateFormat rejects makes the constructor throw.
    		        DateFormat=(String) Chart_Data.get(0).get("BloodPressure_Chart_Display_Format");
    		        sdf_ddmm=new SimpleDateFormat(DateFormat);
    		        
    		        // Each entry becomes one column centred at margin + Point_sep/2 +
    		        // Pcounter*Point_sep.
    		        for(HashMap<String, Object> oneDate:Chart_Data){
    		        	// DataTime is reused for every entry and drives the three or four label
    		        	// rows below it.
    		        	DataTime.setTimeInMillis((Long) oneDate.get("BloodPressure_Chart_Date"));
    		        	int Sys=(Integer) oneDate.get("BloodPressure_Chart_Sys"); 
    		        	int Dia=(Integer) oneDate.get("BloodPressure_Chart_Dia"); 
    		        	int Pulse=(Integer) oneDate.get("BloodPressure_Chart_Pulse");
    	        		
    		        	// A nonzero value equal to the scale minimum is raised by one, so its
    		        	// point sits just above the bottom grid line. The & on two booleans
    		        	// evaluates both sides but gives the same result as &&.
    		        	if((Sys==Graph_min) & (Sys!=0)){Sys=Sys+1;}
    		        	if((Dia==Graph_min) & (Dia!=0)){Dia=Dia+1;}
    		        	if((Pulse==Graph_min) & (Pulse!=0)){Pulse=Pulse+1;}

    		        	// Position within the scale as a fraction. Example: Graph_min 60,
    		        	// Graph_max 160, Sys 120 gives (120-60)/100 = 0.6. Values outside the
    		        	// scale give fractions below 0 or above 1 and land outside the grid.
    		        	double Sys_percen=(double)(Sys-Graph_min)/(double)(Graph_max-Graph_min);
    		        	double Dia_percen=(double)(Dia-Graph_min)/(double)(Graph_max-Graph_min);
    		        	double Pulse_percen=(double)(Pulse-Graph_min)/(double)(Graph_max-Graph_min);

    		        	
    		        	// While LastFlag is set this is overwritten for every entry, so after the
    		        	// loop it holds the last entry's value. Example: margin 162, Point_sep
    		        	// 120, window 1080, 20 entries gives 162+60+19*120-540 = 1962.
    		        	if(LastFlag){
    		        		LastLocation=(getHeight()/8+Point_sep/2)+(Pcounter*Point_sep)-actual_width/2;
    			        }

    		        	paint.setColor(Color.rgb(140, 140, 140));
    		        	Paint_Line.setColor(Color.rgb(140, 140, 140));
    		        	// y = height_space + (1 - fraction)*10*height_space maps fraction 1 to the
    		        	// top grid line (band 1) and 0 to the bottom one (band 11). Example:
    		        	// fraction 0.6 with height_space 100 gives 100 + 0.4*1000 = 500, the third
    		        	// grid line.
    		        	canvas.drawCircle((getHeight()/8+Point_sep/2)+(Pcounter*Point_sep), (float)(height_space+((1-Pulse_percen)*10*height_space)), (float)(radius/1.5), paint);
    		        	// Joins the previous column to this one. All three series test
    		        	// Past_Sys_percen because the three past values are stored together at the
    		        	// end of each pass.
    		        	if(Past_Sys_percen>=0) canvas.drawLine((getHeight()/8+Point_sep/2)+((Pcounter-1)*Point_sep), (float)(height_space+((1-Past_Pulse_percen)*10*height_space)), (getHeight()/8+Point_sep/2)+(Pcounter*Point_sep), (float)(height_space+((1-Pulse_percen)*10*height_space)), Paint_Line);

    		        	
    		        	// The series are drawn in the order Pulse, Sys, Dia, so where points
    		        	// overlap the Dia point ends up on top.
    		        	paint.setColor(Color.rgb(0, 158, 244));
    		        	Paint_Line.setColor(Color.rgb(0, 158, 244));
    		        	canvas.drawCircle((getHeight()/8+Point_sep/2)+(Pcounter*Point_sep), (float)(height_space+((1-Sys_percen)*10*height_space)), (float)(radius/1.5), paint);    		        	
    		        	if(Past_Sys_percen>=0) canvas.drawLine((getHeight()/8+Point_sep/2)+((Pcounter-1)*Point_sep), (float)(height_space+((1-Past_Sys_percen)*10*height_space)), (getHeight()/8+Point_sep/2)+(Pcounter*Point_sep), (float)(height_space+((1-Sys_percen)*10*height_space)), Paint_Line);

    		        	
    		        	paint.setColor(Color.argb(255, 0, 7, 106));
    		        	Paint_Line.setColor(Color.argb(255, 0, 7, 106));
    		        	canvas.drawCircle((getHeight()/8+Point_sep/2)+(Pcounter*Point_sep), (float)(height_space+((1-Dia_percen)*10*height_space)), (float)(radius/1.5), paint);
    		        	if(Past_Sys_percen>=0) canvas.drawLine((getHeight()/8+Point_sep/2)+((Pcounter-1)*Point_sep), (float)(height_space+((1-Past_Dia_percen)*10*height_space)), (getHeight()/8+Point_sep/2)+(Pcounter*Point_sep), (float)(height_space+((1-Dia_percen)*10*height_space)), Paint_Line);
    		        	
    		        	// DAY_OF_WEEK 1 is Calendar.SUNDAY, whose weekday name is drawn in red.
    		        	if(DataTime.get(Calendar.DAY_OF_WEEK)==1){
    		        		Paint_Text.setColor(Color.RED);
    		        	}else{
    		        		Paint_Text.setColor(Color.BLACK);
    		        	}
    		        	String writeText=sdf_eee.format(DataTime.getTime());
    		        	textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        	// Label rows are stacked under the bottom grid line in steps of
    		        	// height_space/3 + 12. Each text is centred on its column by subtracting
    		        	// half its measured width. Example: height_space 100 puts the rows at
    		        	// 1145, 1190, 1235 and 1280.
    		        	canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Pcounter*Point_sep))-textWidth/2, (height_space*11)+((height_space/3)+12), Paint_Text);

    		        	Paint_Text.setColor(Color.BLACK);
    		        	writeText=sdf_ddmm.format(DataTime.getTime());
    		        	textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        	canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Pcounter*Point_sep))-textWidth/2, (height_space*11)+(((height_space/3)+12)*2), Paint_Text);
    		        	
    		        	writeText=sdf_hhmm.format(DataTime.getTime());
    		        	textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        	canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Pcounter*Point_sep))-textWidth/2, (height_space*11)+(((height_space/3)+12)*3), Paint_Text);

    		        	// The fourth row appears only in 12-hour mode, since hh:mm alone does not
    		        	// tell morning from afternoon.
    		        	if(!Graph_24HR_format){
    		        		writeText=sdf_aa.format(DataTime.getTime());
    		        		textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        		canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Pcounter*Point_sep))-textWidth/2, (height_space*11)+(((height_space/3)+12)*4), Paint_Text);
    		        	}
    		        	
    		        	// Stored after drawing, so the next entry's segments start from this
    		        	// point.
    		        	Past_Sys_percen=Sys_percen;
    		        	Past_Dia_percen=Dia_percen;
    		        	Past_Pulse_percen=Pulse_percen;
    		        	Pcounter=Pcounter+1;
    		        }
    		       
    		                          
    			// The width needed beyond one window to show every column plus one spare. Example:
    			// margin 162, Point_sep 120, 20 entries, window 1080 gives 162 + 21*120 - 1080 =
    			// 1602. With 5 entries it is -198, meaning everything fits.
    			WidthSpace=getHeight()/8+(Pcounter+1)*Point_sep-actual_width;
    			      		       
    		       /* record string and location */
    		       int[] PointLocation=new int[Pcounter];
    		       // PointLocation[i] is the left edge of column i, and PointString[i] is that
    		       // entry's date in dd/MM/yyyy, with one slot per entry.
    		       String[] PointString=new String[Pcounter];
    		       Calendar TitleCalendar=Calendar.getInstance();
    		       // Dates are read from the list again by index, which lines up because Pcounter
    		       // equals the list size after the loop.
    		       for(int i=0;i<Pcounter;i++){
    		    	    TitleCalendar.setTimeInMillis((Long) Chart_Data.get(i).get("BloodPressure_Chart_Date"));
    		    	    PointLocation[i]=getHeight()/8+(Point_sep*i);
    		    	    PointString[i]=sdf_display.format(TitleCalendar.getTime());
    		       }
    		       
    		       // Picks the first column whose left edge is strictly right of the y-axis at the
    		       // current offset, or the last column when none is. Example: margin 162,
    		       // Point_sep 120, offset 0: column 0 sits at 162, which is not greater than 162,
    		       // so counter is 1 when there are at least two entries.
    		       for(int i=0;i<Pcounter;i++){
    		    	   counter=i;
    		                if(PointLocation[i]>getHeight()/8+X_axis_offset){
    		                	break;
    		                }    		                	
    		            }
    		       // The range spans eight columns from counter, clipped to the last entry.
    		       // Example: 5 entries with counter 1 give counter_Last 4.
    		       counter_Last=counter+7;
    		                if(counter_Last>=Pcounter) counter_Last=Pcounter-1;
    		       Display_Date=(PointString[counter])+"  -  "+(PointString[counter_Last]);
    		      
    		        
    		  }else if(Graph_type==1){
    		        // Type 1 columns are days, counted from the first of PresentDate's month. Each
    		        // entry lands in column BloodPressure_Chart_Day - 1, so a Day of 1 is column
    		        // 0.
    		        Point_sep=actual_width/15;
    		        int radius=Point_sep/4;
    		        
    		        double Sys_percen=0,Dia_percen=0,Pulse_percen=0;
    		        double Past_Sys_percen=-1;
    		        double Past_Dia_percen=-1;
    		        double Past_Pulse_percen=-1;
    		        // Segments join consecutive list entries at their stored x. Days without an
    		        // entry are bridged by one straight segment, and entries out of day order
    		        // produce segments running backwards.
    		        Past_x_axis=-1;

    		        Paint Paint_Line=new Paint();
    		        Paint_Line.setStyle(Paint.Style.STROKE);
    		        Paint_Line.setStrokeWidth(10);
    		        Paint_Line.setFlags(Paint.ANTI_ALIAS_FLAG);

    		        Paint Paint_Text=new Paint();
    		        Paint_Text.setStyle(Paint.Style.FILL);
    		        Paint_Text.setColor(Color.BLACK);
    		        Paint_Text.setTextSize(Point_sep/2);
    		        Paint_Text.setFlags(Paint.ANTI_ALIAS_FLAG);
    		        
    		        for(HashMap<String, Object> oneDate:Chart_Data){
    		        	// Read as Integer; a missing BloodPressure_Chart_Day fails at this cast.
    		        	int Date_P=(Integer) oneDate.get("BloodPressure_Chart_Day"); 
    		        	int Sys=(Integer) oneDate.get("BloodPressure_Chart_Sys"); 
    		        	int Dia=(Integer) oneDate.get("BloodPressure_Chart_Dia"); 
    		        	int Pulse=(Integer) oneDate.get("BloodPressure_Chart_Pulse"); 
    		        		
    		        		if((Sys==Graph_min) & (Sys!=0)){Sys=Sys+1;}
    		        		if((Dia==Graph_min) & (Dia!=0)){Dia=Dia+1;}
    		        		if((Pulse==Graph_min) & (Pulse!=0)){Pulse=Pulse+1;}

    		        		Sys_percen=(double)(Sys-Graph_min)/(double)(Graph_max-Graph_min);
    		        		Dia_percen=(double)(Dia-Graph_min)/(double)(Graph_max-Graph_min);
    		        		Pulse_percen=(double)(Pulse-Graph_min)/(double)(Graph_max-Graph_min);

    		        		if(LastFlag){
    		        			// Same scroll hint as type 0 but using the day column. The last
    		        			// entry in the list sets it, whether or not it has the latest day.
    		        			LastLocation=(getHeight()/8+Point_sep/2)+((Date_P-1)*Point_sep)-actual_width/2;
    			        	}

    		        		paint.setColor(Color.rgb(140, 140, 140));
    		        		Paint_Line.setColor(Color.rgb(140, 140, 140));
    		        		canvas.drawCircle((getHeight()/8+Point_sep/2)+((Date_P-1)*Point_sep), (float)(height_space+((1-Pulse_percen)*10*height_space)), radius, paint);
    		        		// Starts from Past_x_axis rather than the neighbouring column, so the
    		        		// segment reaches back to whichever day the previous entry had.
    		        		if(Past_Sys_percen>=0) canvas.drawLine((float)Past_x_axis, (float)(height_space+((1-Past_Pulse_percen)*10*height_space)), (getHeight()/8+Point_sep/2)+((Date_P-1)*Point_sep), (float)(height_space+((1-Pulse_percen)*10*height_space)), Paint_Line);

    		        		paint.setColor(Color.rgb(0, 158, 244));
    		        		Paint_Line.setColor(Color.rgb(0, 158, 244));
    		        		canvas.drawCircle((getHeight()/8+Point_sep/2)+((Date_P-1)*Point_sep), (float)(height_space+((1-Sys_percen)*10*height_space)), radius, paint);    		        	
    		        		if(Past_Sys_percen>=0) canvas.drawLine((float)Past_x_axis, (float)(height_space+((1-Past_Sys_percen)*10*height_space)), (getHeight()/8+Point_sep/2)+((Date_P-1)*Point_sep), (float)(height_space+((1-Sys_percen)*10*height_space)), Paint_Line);

    		        		paint.setColor(Color.argb(255, 0, 7, 106));
    		        		Paint_Line.setColor(Color.argb(255, 0, 7, 106));
    		        		canvas.drawCircle((getHeight()/8+Point_sep/2)+((Date_P-1)*Point_sep), (float)(height_space+((1-Dia_percen)*10*height_space)), radius, paint);
    		        		if(Past_Sys_percen>=0) canvas.drawLine((float)Past_x_axis, (float)(height_space+((1-Past_Dia_percen)*10*height_space)), (getHeight()/8+Point_sep/2)+((Date_P-1)*Point_sep), (float)(height_space+((1-Dia_percen)*10*height_space)), Paint_Line);

    		        		Past_Sys_percen=Sys_percen;
    		        		Past_Dia_percen=Dia_percen;
    		        		Past_Pulse_percen=Pulse_percen;
    		        		// Stored for the next entry's segments.
    		        		Past_x_axis=(getHeight()/8+Point_sep/2)+((Date_P-1)*Point_sep);
    		        }
    		       
    		        		       
    		         		       
    		        // Day labels run from the first of PresentDate's month to the last day of the
    		        // month holding the current clock time, since CurrentTime comes from
    		        // Calendar.getInstance(). With PresentDate in the current month this is
    		        // exactly one month; an earlier PresentDate adds every day in between.
    		        Calendar WriteDate=Calendar.getInstance();
    		        Calendar CurrentTime=Calendar.getInstance();

    		        WriteDate.setTime(PresentDate.getTime());
    		        // TotalDay is the length of the current clock month, not of PresentDate's
    		        // month.
    		        TotalDay=CurrentTime.getActualMaximum(Calendar.DAY_OF_MONTH);
    		        WriteDate.set(WriteDate.DAY_OF_MONTH, 1);
    		        CurrentTime.set(CurrentTime.DAY_OF_MONTH, TotalDay);

    		        // Both ends are set to midnight so that the <= test below includes the last
    		        // day.
    		        WriteDate.set(WriteDate.HOUR_OF_DAY, 0);
			        WriteDate.set(WriteDate.MINUTE, 0);
			        WriteDate.set(WriteDate.SECOND, 0);
                    WriteDate.set(WriteDate.MILLISECOND, 0);
                    CurrentTime.set(CurrentTime.HOUR_OF_DAY, 0);
			        CurrentTime.set(CurrentTime.MINUTE, 0);
			        CurrentTime.set(CurrentTime.SECOND, 0);
                    CurrentTime.set(CurrentTime.MILLISECOND, 0);
    		        Dcounter=0;
    		        String writeText;
    		        
    		        
    		        // One label column per day. Adding to DAY_OF_YEAR rolls over month and year
    		        // ends, and Dcounter ends as the number of days labelled.
    		        while(WriteDate.getTimeInMillis()<=CurrentTime.getTimeInMillis()){
    		        	if(WriteDate.get(Calendar.DAY_OF_WEEK)==1){
    		        		Paint_Text.setColor(Color.RED);
    		        	}else{
    		        		Paint_Text.setColor(Color.BLACK);
    		        	}
    		        	// Single-letter weekday initials are hard-coded for French, Spanish,
    		        	// German and Italian, with English as the fallback. Letters repeat within
    		        	// a week (for example "M" twice), so the day number below tells the
    		        	// columns apart.
    		        	if(Locale.getDefault().getLanguage().equals("fr")){    		        		
    		        		if(WriteDate.get(Calendar.DAY_OF_WEEK)==1){
    		        			writeText="D"; 
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2){
    		        			writeText="L";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5){
    		        			writeText="J";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6){
    		        			writeText="V";
    		        		}else{
    		        			writeText="S";
    		        		}
    		        	}else if(Locale.getDefault().getLanguage().equals("es")){
    		        		if(WriteDate.get(Calendar.DAY_OF_WEEK)==1){
    		        			writeText="D"; 
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2){
    		        			writeText="L";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5){
    		        			writeText="J";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6){
    		        			writeText="V";
    		        		}else{
    		        			writeText="S";
    		        		}
    		        	}else if(Locale.getDefault().getLanguage().equals("de")){
    		        		if(WriteDate.get(Calendar.DAY_OF_WEEK)==1){
    		        			writeText="S"; 
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2){
    		        			
    		        				writeText="M";
    		        			
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3){
    		        			writeText="D";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5){
    		        			writeText="D";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6){
    		        			writeText="F";
    		        		}else{
    		        			writeText="S";
    		        		}
    		        	}else if(Locale.getDefault().getLanguage().equals("it")){
    		        		if(WriteDate.get(Calendar.DAY_OF_WEEK)==1){
    		        			writeText="D"; 
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2){
    		        			writeText="L";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5){
    		        			writeText="G";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6){
    		        			writeText="V";
    		        		}else{
    		        			writeText="S";
    		        		}
    		        	}else{
    		        		if(WriteDate.get(Calendar.DAY_OF_WEEK)==1){
    		        			writeText="S"; 		        			
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2){
    		        			writeText="M";		        			
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3){
    		        			writeText="T";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4){
    		        			writeText="W";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5){
    		        			writeText="T";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6){
    		        			writeText="F";
    		        		}else{
    		        			writeText="S";
    		        		}
    		        	}
    		        	textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        	// First label row, centred on the day column, red on Sundays.
    		        	canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Dcounter*Point_sep))-textWidth/2, (height_space*11)+((height_space/3)+12), Paint_Text);

    		        	Paint_Text.setColor(Color.BLACK);
    		        	// The second row holds the day of the month, always black because the
    		        	// colour is reset just above.
    		        	writeText=String.valueOf(WriteDate.get(Calendar.DAY_OF_MONTH));
    		        	textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        	canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Dcounter*Point_sep))-textWidth/2, (height_space*11)+(((height_space/3)+12)*2), Paint_Text);
    		        	
    		        	Dcounter=Dcounter+1;
    		        	WriteDate.add(WriteDate.DAY_OF_YEAR,1);
    		        }
    		        // Same spare-column formula as type 0, using the number of day columns instead
    		        // of entries.
    		        WidthSpace=getHeight()/8+(Dcounter+1)*Point_sep-actual_width;
    		       
    		        
    		        // Rewound to the first of PresentDate's month so the recorded strings match
    		        // the label columns one to one.
    		        WriteDate.setTime(PresentDate.getTime());
    		        WriteDate.set(WriteDate.DAY_OF_MONTH,1);
    		        WriteDate.set(WriteDate.HOUR_OF_DAY, 0);
			        WriteDate.set(WriteDate.MINUTE, 0);
			        WriteDate.set(WriteDate.SECOND, 0);
                    WriteDate.set(WriteDate.MILLISECOND, 0);
    		       
    		        /* record string and location */
    		       int[] PointLocation=new int[Dcounter];
    		       String[] PointString=new String[Dcounter];
    		       String[] PointString_Last=new String[Dcounter];
    		       // For days, the start and end strings of a column are the same date.
    		       for(int i=0;i<Dcounter;i++){
    		    	    PointLocation[i]=getHeight()/8+(Point_sep*i);
    		    	    PointString[i]=sdf_display.format(WriteDate.getTime());
    		    	    PointString_Last[i]=sdf_display.format(WriteDate.getTime());
    		    	    WriteDate.add(WriteDate.DAY_OF_YEAR, 1);
    		       }
    		       
    		       // This test uses >=, so at offset 0 column 0 is chosen, while types 0 and 2 use
    		       // a strict test.
    		       for(int i=0;i<Dcounter;i++){
    		    	        counter=i;
    		                if(PointLocation[i]>=getHeight()/8+X_axis_offset){
    		                	break;
    		                }    		                	
    		            }
    		        // The range spans thirteen day columns from counter, clipped to the last label
    		        // column. Example: 31 columns with counter 25 give counter_Last 30.
    		        counter_Last=counter+12;
    		                if(counter_Last>=Dcounter) counter_Last=Dcounter-1;
    		        Display_Date=(PointString[counter])+"  -  "+(PointString_Last[counter_Last]);
    		        

    		  }else if(Graph_type==2){
    			  // Type 2 columns are weeks counted from week 1 of PresentDate's year and
    			  // continuing across later years. An entry lands in column
    			  // BloodPressure_Chart_Week - 1, and the labels restart at 1 each year, so to sit
    			  // under a later year's label a Week value has to keep counting past the end of
    			  // the earlier year.
    			  Point_sep=actual_width/15;
    		        int radius=Point_sep/4;  		      
    		        
    		        double Sys_percen=0,Dia_percen=0,Pulse_percen=0;
    		        double Past_Sys_percen=-1;
    		        double Past_Dia_percen=-1;
    		        double Past_Pulse_percen=-1;
    		        Past_x_axis=-1;

    		        Paint Paint_Line=new Paint();
    		        Paint_Line.setStyle(Paint.Style.STROKE);
    		        Paint_Line.setStrokeWidth(10);
    		        Paint_Line.setFlags(Paint.ANTI_ALIAS_FLAG);

    		        Paint Paint_Text=new Paint();
    		        Paint_Text.setStyle(Paint.Style.FILL);
    		        Paint_Text.setColor(Color.BLACK);
    		        Paint_Text.setTextSize(Point_sep/2);
    		        Paint_Text.setFlags(Paint.ANTI_ALIAS_FLAG);
    		        
    		        for(HashMap<String, Object> oneDate:Chart_Data){
    		        	// Read as Integer; a missing BloodPressure_Chart_Week fails at this cast.
    		        	int Week_P=(Integer) oneDate.get("BloodPressure_Chart_Week");
    		        	int Sys=(Integer) oneDate.get("BloodPressure_Chart_Sys"); 
    		        	int Dia=(Integer) oneDate.get("BloodPressure_Chart_Dia"); 
    		        	int Pulse=(Integer) oneDate.get("BloodPressure_Chart_Pulse"); 
    		        		
    		        		if((Sys==Graph_min) & (Sys!=0)){Sys=Sys+1;}
    		        		if((Dia==Graph_min) & (Dia!=0)){Dia=Dia+1;}
    		        		if((Pulse==Graph_min) & (Pulse!=0)){Pulse=Pulse+1;}

    		        		Sys_percen=(double)(Sys-Graph_min)/(double)(Graph_max-Graph_min);
    		        		Dia_percen=(double)(Dia-Graph_min)/(double)(Graph_max-Graph_min);
    		        		Pulse_percen=(double)(Pulse-Graph_min)/(double)(Graph_max-Graph_min);

    		        		if(LastFlag){
    		        			// Scroll hint from the week column of the last list entry.
    		        			LastLocation=(getHeight()/8+Point_sep/2)+((Week_P-1)*Point_sep)-actual_width/2;
    			        	}

    		        		paint.setColor(Color.rgb(140, 140, 140));
    		        		Paint_Line.setColor(Color.rgb(140, 140, 140));
    		        		canvas.drawCircle((getHeight()/8+Point_sep/2)+((Week_P-1)*Point_sep), (float)(height_space+((1-Pulse_percen)*10*height_space)), radius, paint);
    		        		if(Past_Sys_percen>=0) canvas.drawLine((float)Past_x_axis, (float)(height_space+((1-Past_Pulse_percen)*10*height_space)), (getHeight()/8+Point_sep/2)+((Week_P-1)*Point_sep), (float)(height_space+((1-Pulse_percen)*10*height_space)), Paint_Line);

    		        		paint.setColor(Color.rgb(0, 158, 244));
    		        		Paint_Line.setColor(Color.rgb(0, 158, 244));
    		        		canvas.drawCircle((getHeight()/8+Point_sep/2)+((Week_P-1)*Point_sep), (float)(height_space+((1-Sys_percen)*10*height_space)), radius, paint);    		        	
    		        		if(Past_Sys_percen>=0) canvas.drawLine((float)Past_x_axis, (float)(height_space+((1-Past_Sys_percen)*10*height_space)), (getHeight()/8+Point_sep/2)+((Week_P-1)*Point_sep), (float)(height_space+((1-Sys_percen)*10*height_space)), Paint_Line);

    		        		paint.setColor(Color.argb(255, 0, 7, 106));
    		        		Paint_Line.setColor(Color.argb(255, 0, 7, 106));
    		        		canvas.drawCircle((getHeight()/8+Point_sep/2)+((Week_P-1)*Point_sep), (float)(height_space+((1-Dia_percen)*10*height_space)), radius, paint);    		    		        		
    		        		if(Past_Sys_percen>=0) canvas.drawLine((float)Past_x_axis, (float)(height_space+((1-Past_Dia_percen)*10*height_space)), (getHeight()/8+Point_sep/2)+((Week_P-1)*Point_sep), (float)(height_space+((1-Dia_percen)*10*height_space)), Paint_Line);

    		        		Past_Sys_percen=Sys_percen;
    		        		Past_Dia_percen=Dia_percen;
    		        		Past_Pulse_percen=Pulse_percen;
    		        		// The x stored for the next entry's segments, which may be several
    		        		// weeks back.
    		        		Past_x_axis=(getHeight()/8+Point_sep/2)+((Week_P-1)*Point_sep);
    		        }  
    		        
    		        // Header for the week-number row, in the first label row with the numbers on
    		        // the second.
    		        String writeText;
    		        if(Locale.getDefault().getLanguage().equals("fr")){
    		        	writeText="Semaine";
    		        }else if(Locale.getDefault().getLanguage().equals("es")){
    		        	writeText="Semana";
    		        }else if(Locale.getDefault().getLanguage().equals("de")){
    		        	writeText="Woche";
    		        }else if(Locale.getDefault().getLanguage().equals("it")){
    		        	writeText="Settim.";
    		        }else{    		        
    		        	writeText="WK";
    		        }
    		        textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        // Offset by X_axis_offset, like the y-axis, so it moves with the window while
    		        // the week numbers stay at fixed canvas positions.
    		        canvas.drawText(writeText, (getHeight()/6+Point_sep/2)-textWidth/2+X_axis_offset, (height_space*11)+((height_space/3)+12), Paint_Text);
    		       
    		       
    		        Calendar WriteDate=Calendar.getInstance();
    		        Calendar CurrentTime=Calendar.getInstance();

    		        // WriteDate becomes 1 January of PresentDate's year and CurrentTime 1 January
    		        // of the clock's current year. Only their YEAR fields are compared below.
    		        WriteDate.setTime(PresentDate.getTime());
    		        WriteDate.set(WriteDate.HOUR_OF_DAY, 0);
			        WriteDate.set(WriteDate.MINUTE, 0);
			        WriteDate.set(WriteDate.SECOND, 0);
                    WriteDate.set(WriteDate.MILLISECOND, 0);
                    WriteDate.set(WriteDate.DAY_OF_YEAR, 1);
                    CurrentTime.set(CurrentTime.HOUR_OF_DAY, 0);
			        CurrentTime.set(CurrentTime.MINUTE, 0);
			        CurrentTime.set(CurrentTime.SECOND, 0);
                    CurrentTime.set(CurrentTime.MILLISECOND, 0);
                    CurrentTime.set(CurrentTime.DAY_OF_YEAR, 1);
    		        Timecounter=0;
    		        // One pass per year from PresentDate's year up to the current year. Labels
    		        // restart at 1 each year while Timecounter keeps counting columns. Example:
    		        // years of 52 and 53 weeks give 105 columns, labelled 1..52 then 1..53.
    		        while(WriteDate.get(Calendar.YEAR)<=CurrentTime.get(Calendar.YEAR)){
    		        	// getActualMaximum counts that year's weeks under the default locale's
    		        	// week rules, so the count can differ between locales.
    		        	TotalWeek=WriteDate.getActualMaximum(Calendar.WEEK_OF_YEAR);
    		        	for(int i=0;i<TotalWeek;i++){
    		        		Paint_Text.setColor(Color.BLACK);
			    		    writeText=String.valueOf(i+1);
			    		    textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
			    		    canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Timecounter*Point_sep))-textWidth/2, (height_space*11)+(((height_space/3)+12)*2), Paint_Text);
			    		   
			    		    Timecounter=Timecounter+1;
    		        	}
    		        	WriteDate.add(Calendar.YEAR, 1);
    		        }
    		        Calendar NowCalendar=Calendar.getInstance();
    		        // Calendar.MONTH is zero-based, so > 10 means December. A December day that
    		        // the calendar already counts as week 1 gets one more "1" in the column after
    		        // the last week.
    		        if((NowCalendar.get(Calendar.MONTH)>10)&(NowCalendar.get(Calendar.WEEK_OF_YEAR)==1)){
    		        	writeText=String.valueOf(1);
			    		// Positioned with the textWidth left from the last week number measured in
			    		// the loop.
			    		canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Timecounter*Point_sep))-textWidth/2, (height_space*11)+(((height_space/3)+12)*2), Paint_Text);
    		        }
    		       
                     /* width needed for all points */
    		       WidthSpace=getHeight()/8+(Timecounter+1)*Point_sep-actual_width;
    		 		        
    		       // Rewinds to PresentDate at midnight to build the week dates for Display_Date.
    		       WriteDate.setTime(PresentDate.getTime());
			       WriteDate.set(WriteDate.HOUR_OF_DAY, 0);
			       WriteDate.set(WriteDate.MINUTE, 0);
			       WriteDate.set(WriteDate.SECOND, 0);
                   WriteDate.set(WriteDate.MILLISECOND, 0);
                   // Setting WEEK_OF_YEAR to 1 keeps the current day of week and moves the date
                   // into week 1, the week of column 0. DayOfWeek then steps back to
                   // Sunday, or to Monday when MondayFirst is set. On a Sunday with MondayFirst,
                   // DayOfWeek is -1 and the date moves forward one day.
                   WriteDate.set(WriteDate.WEEK_OF_YEAR, 1);
                   int DayOfWeek=WriteDate.get(Calendar.DAY_OF_WEEK)-1;
                   if(MondayFirst) DayOfWeek=DayOfWeek-1;
			       WriteDate.add(WriteDate.DAY_OF_YEAR, -DayOfWeek);

    		       
    		       // One more date slot than label columns, so the arrays also cover the column
    		       // after the last week.
    		       Timecounter=Timecounter+1;
    		       /* record string and location */
    		       int[] PointLocation=new int[Timecounter];
    		       String[] PointString=new String[Timecounter];
    		       String[] PointString_Last=new String[Timecounter];
    		       // Each week column records its first day and that day plus six. Example: a
    		       // column starting on the 4th records the 4th and the 10th, and the next column
    		       // starts on the 11th.
    		       for(int i=0;i<Timecounter;i++){
    		    	    PointLocation[i]=getHeight()/8+(Point_sep*i);
    		    	    PointString[i]=sdf_display.format(WriteDate.getTime());
    		    	    WriteDate.add(WriteDate.DAY_OF_YEAR, 6);
    		    	    PointString_Last[i]=sdf_display.format(WriteDate.getTime());
    		    	    WriteDate.add(WriteDate.DAY_OF_YEAR, 1);
    		       }
    		       
    		       // Strict test as in type 0, so at offset 0 column 1 is chosen when it exists.
    		       for(int i=0;i<Timecounter;i++){
    		    	        counter=i;
    		                if(PointLocation[i]>getHeight()/8+X_axis_offset){
    		                	break;
    		                }    		                	
    		            }
    		        // Thirteen week columns from counter, clipped to the last slot. The range runs
    		        // from that first week's start to the clipped week's end.
    		        counter_Last=counter+12;
    		                if(counter_Last>=Timecounter) counter_Last=Timecounter-1;
    		        Display_Date=(PointString[counter])+"  -  "+(PointString_Last[counter_Last]);
    		  }
    	  }else{
    		  // Delta branch, type 0: the columns, labels and Display_Date logic match the type 0
    		  // code above, with one series on the _not scale.
    		  if(Graph_type==0){
    		        Point_sep=actual_width/9;
    		        int radius=Point_sep/4;  		        
    		        SimpleDateFormat sdf_eee=new SimpleDateFormat("EEE"); 
    		        SimpleDateFormat sdf_ddmm=new SimpleDateFormat("dd/MM");
    		        SimpleDateFormat sdf_aa=new SimpleDateFormat("aa");
    		        SimpleDateFormat sdf_hhmm=null;
    		        String DateFormat="";
    		        if(Graph_24HR_format){
    		        	sdf_hhmm=new SimpleDateFormat("HH:mm");
    		        }else{
    		        	sdf_hhmm=new SimpleDateFormat("hh:mm");
    		        }
    		        int Pcounter=0;    		        
    		        Delta_percen=0;
    		        Past_Delta_percen=-1;

    		        Paint Paint_Line=new Paint();
    		        Paint_Line.setStyle(Paint.Style.STROKE);
    		        Paint_Line.setStrokeWidth(10);
    		        Paint_Line.setFlags(Paint.ANTI_ALIAS_FLAG);

    		        Paint Paint_Text=new Paint();
    		        Paint_Text.setStyle(Paint.Style.FILL);
    		        Paint_Text.setColor(Color.BLACK);
    		        Paint_Text.setTextSize(Point_sep/3);
    		        Paint_Text.setFlags(Paint.ANTI_ALIAS_FLAG);
    		        
    		        // The same first-entry pattern rule as the type 0 branch above.
    		        DateFormat=(String) Chart_Data.get(0).get("BloodPressure_Chart_Display_Format");
    		        sdf_ddmm=new SimpleDateFormat(DateFormat);
    		        
    		        for(HashMap<String, Object> oneDate:Chart_Data){
    		        	DataTime.setTimeInMillis((Long) oneDate.get("BloodPressure_Chart_Date"));
    		        	// Read as Integer; a missing BloodPressure_Chart_Delta fails at this cast.
    		        	int Delta=(Integer) oneDate.get("BloodPressure_Chart_Delta"); 

    		        		
    		        	// The nudge compares against Graph_min_not, the minimum CalculateTitle_Not
    		        	// chose from min_not.
    		        	if((Delta==Graph_min_not) & (Delta!=0)){Delta=Delta+1;}
    		        	// Writes every delta to the log on each redraw, including every redraw
    		        	// caused by SetXOffset.
    		        	Log.d("DebugMessage", "Check Delta: "+Delta);

    		        	// Example: Graph_min_not -10, Graph_max_not 40, Delta 15 gives 25/50 =
    		        	// 0.5, which plots at band 6, halfway between the third and fourth grid
    		        	// lines.
    		        	Delta_percen=(double)(Delta-Graph_min_not)/(double)(Graph_max_not-Graph_min_not);

    		        	
    		        	if(LastFlag){
    		        		LastLocation=(getHeight()/8+Point_sep/2)+(Pcounter*Point_sep)-actual_width/2;
    			        }
    		        	
    			        // The single delta series is drawn in amber at radius/1.5, matching the
    			        // other type 0 branch.
    			        paint.setColor(Color.rgb(255, 190, 0));
    			        Paint_Line.setColor(Color.rgb(255, 190, 0));
    			        canvas.drawCircle((getHeight()/8+Point_sep/2)+(Pcounter*Point_sep), (float)(height_space+((1-Delta_percen)*10*height_space)), (float)(radius/1.5), paint);    		        	
    		        		// Joins the neighbouring column, because type 0 columns are
    		        		// consecutive list positions.
    		        		if(Past_Delta_percen>=0) canvas.drawLine((getHeight()/8+Point_sep/2)+((Pcounter-1)*Point_sep), (float)(height_space+((1-Past_Delta_percen)*10*height_space)), (getHeight()/8+Point_sep/2)+(Pcounter*Point_sep), (float)(height_space+((1-Delta_percen)*10*height_space)), Paint_Line);

    		        	
    		        	if(DataTime.get(Calendar.DAY_OF_WEEK)==1){
    		        		Paint_Text.setColor(Color.RED);
    		        	}else{
    		        		Paint_Text.setColor(Color.BLACK);
    		        	}
    		        	String writeText=sdf_eee.format(DataTime.getTime());
    		        	textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        	canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Pcounter*Point_sep))-textWidth/2, (height_space*11)+((height_space/3)+12), Paint_Text);

    		        	Paint_Text.setColor(Color.BLACK);
    		        	writeText=sdf_ddmm.format(DataTime.getTime());
    		        	textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        	canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Pcounter*Point_sep))-textWidth/2, (height_space*11)+(((height_space/3)+12)*2), Paint_Text);
    		        	
    		        	writeText=sdf_hhmm.format(DataTime.getTime());
    		        	textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        	canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Pcounter*Point_sep))-textWidth/2, (height_space*11)+(((height_space/3)+12)*3), Paint_Text);

    		        	if(!Graph_24HR_format){
    		        		writeText=sdf_aa.format(DataTime.getTime());
    		        		textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        		canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Pcounter*Point_sep))-textWidth/2, (height_space*11)+(((height_space/3)+12)*4), Paint_Text);
    		        	}
    		        	
    		        	Past_Delta_percen=Delta_percen;
    		        	Pcounter=Pcounter+1;
    		        }
    		       
    		                          
    			// Same spare-width formula as the other type 0 branch.
    			WidthSpace=getHeight()/8+(Pcounter+1)*Point_sep-actual_width;
    			      		       
    		       /* record string and location */
    		       int[] PointLocation=new int[Pcounter];
    		       String[] PointString=new String[Pcounter];
    		       Calendar TitleCalendar=Calendar.getInstance();
    		       for(int i=0;i<Pcounter;i++){
    		    	    TitleCalendar.setTimeInMillis((Long) Chart_Data.get(i).get("BloodPressure_Chart_Date"));
    		    	    PointLocation[i]=getHeight()/8+(Point_sep*i);
    		    	    PointString[i]=sdf_display.format(TitleCalendar.getTime());
    		       }
    		       
    		       for(int i=0;i<Pcounter;i++){
    		    	   counter=i;
    		                // Strict test, as in the other type 0 branch.
    		                if(PointLocation[i]>getHeight()/8+X_axis_offset){
    		                	break;
    		                }    		                	
    		            }
    		       counter_Last=counter+7;
    		                if(counter_Last>=Pcounter) counter_Last=Pcounter-1;
    		       Display_Date=(PointString[counter])+"  -  "+(PointString[counter_Last]);
    		      
    		        
    		  }else if(Graph_type==1){
    		        // Delta branch, type 1: the day-column layout of the type 1 code above, with
    		        // one amber series.
    		        Point_sep=actual_width/15;
    		        int radius=Point_sep/4;
    		        
    		        Delta_percen=0;
    		        Past_Delta_percen=-1;
    		        Past_x_axis=-1;

    		        Paint Paint_Line=new Paint();
    		        Paint_Line.setStyle(Paint.Style.STROKE);
    		        Paint_Line.setStrokeWidth(10);
    		        Paint_Line.setFlags(Paint.ANTI_ALIAS_FLAG);

    		        Paint Paint_Text=new Paint();
    		        Paint_Text.setStyle(Paint.Style.FILL);
    		        Paint_Text.setColor(Color.BLACK);
    		        Paint_Text.setTextSize(Point_sep/2);
    		        Paint_Text.setFlags(Paint.ANTI_ALIAS_FLAG);
    		        
    		        for(HashMap<String, Object> oneDate:Chart_Data){
    		        	// Column BloodPressure_Chart_Day - 1, counted from the first of
    		        	// PresentDate's month.
    		        	int Date_P=(Integer) oneDate.get("BloodPressure_Chart_Day"); 
    		        	int Delta=(Integer) oneDate.get("BloodPressure_Chart_Delta"); 

    		        		
    		        		if((Delta==Graph_min_not) & (Delta!=0)){Delta=Delta+1;}

    		        		Delta_percen=(double)(Delta-Graph_min_not)/(double)(Graph_max_not-Graph_min_not);

    		        		if(LastFlag){
    		        			LastLocation=(getHeight()/8+Point_sep/2)+((Date_P-1)*Point_sep)-actual_width/2;
    			        	}

    		        		paint.setColor(Color.rgb(255, 190, 0));
    		        		Paint_Line.setColor(Color.rgb(255, 190, 0));
    		        		canvas.drawCircle((getHeight()/8+Point_sep/2)+((Date_P-1)*Point_sep), (float)(height_space+((1-Delta_percen)*10*height_space)), radius, paint);
    		        		// Reaches back to the previous entry's stored x, bridging days without
    		        		// data.
    		        		if(Past_Delta_percen>=0) canvas.drawLine((float)Past_x_axis, (float)(height_space+((1-Past_Delta_percen)*10*height_space)), (getHeight()/8+Point_sep/2)+((Date_P-1)*Point_sep), (float)(height_space+((1-Delta_percen)*10*height_space)), Paint_Line);

    		        		Past_Delta_percen=Delta_percen;
    		        		Past_x_axis=(getHeight()/8+Point_sep/2)+((Date_P-1)*Point_sep);
    		        }
    		       
    		        		       
    		         		       
    		        Calendar WriteDate=Calendar.getInstance();
    		        Calendar CurrentTime=Calendar.getInstance();

    		        // Day labels again run from the first of PresentDate's month to the end of the
    		        // current clock month.
    		        WriteDate.setTime(PresentDate.getTime());
    		        TotalDay=CurrentTime.getActualMaximum(Calendar.DAY_OF_MONTH);
    		        WriteDate.set(WriteDate.DAY_OF_MONTH, 1);
    		        CurrentTime.set(CurrentTime.DAY_OF_MONTH, TotalDay);

    		        WriteDate.set(WriteDate.HOUR_OF_DAY, 0);
			        WriteDate.set(WriteDate.MINUTE, 0);
			        WriteDate.set(WriteDate.SECOND, 0);
                    WriteDate.set(WriteDate.MILLISECOND, 0);
                    CurrentTime.set(CurrentTime.HOUR_OF_DAY, 0);
			        CurrentTime.set(CurrentTime.MINUTE, 0);
			        CurrentTime.set(CurrentTime.SECOND, 0);
                    CurrentTime.set(CurrentTime.MILLISECOND, 0);
    		        Dcounter=0;
    		        String writeText;

    		        // One label column per day, with the same weekday initials as above.
    		        while(WriteDate.getTimeInMillis()<=CurrentTime.getTimeInMillis()){
    		        	if(WriteDate.get(Calendar.DAY_OF_WEEK)==1){
    		        		Paint_Text.setColor(Color.RED);
    		        	}else{
    		        		Paint_Text.setColor(Color.BLACK);
    		        	}
    		        	if(Locale.getDefault().getLanguage().equals("fr")){    		        		
    		        		if(WriteDate.get(Calendar.DAY_OF_WEEK)==1){
    		        			writeText="D"; 
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2){
    		        			writeText="L";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5){
    		        			writeText="J";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6){
    		        			writeText="V";
    		        		}else{
    		        			writeText="S";
    		        		}
    		        	}else if(Locale.getDefault().getLanguage().equals("es")){
    		        		if(WriteDate.get(Calendar.DAY_OF_WEEK)==1){
    		        			writeText="D"; 
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2){
    		        			writeText="L";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5){
    		        			writeText="J";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6){
    		        			writeText="V";
    		        		}else{
    		        			writeText="S";
    		        		}
    		        	}else if(Locale.getDefault().getLanguage().equals("de")){
    		        		if(WriteDate.get(Calendar.DAY_OF_WEEK)==1){
    		        			writeText="S"; 
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2){
    		        			
    		        				writeText="M";
    		        			
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3){
    		        			writeText="D";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5){
    		        			writeText="D";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6){
    		        			writeText="F";
    		        		}else{
    		        			writeText="S";
    		        		}
    		        	}else if(Locale.getDefault().getLanguage().equals("it")){
    		        		if(WriteDate.get(Calendar.DAY_OF_WEEK)==1){
    		        			writeText="D"; 
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2){
    		        			writeText="L";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4){
    		        			writeText="M";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5){
    		        			writeText="G";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6){
    		        			writeText="V";
    		        		}else{
    		        			writeText="S";
    		        		}
    		        	}else{
    		        		if(WriteDate.get(Calendar.DAY_OF_WEEK)==1){
    		        			writeText="S"; 		        			
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2){
    		        			writeText="M";		        			
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3){
    		        			writeText="T";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4){
    		        			writeText="W";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5){
    		        			writeText="T";
    		        		}else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6){
    		        			writeText="F";
    		        		}else{
    		        			writeText="S";
    		        		}
    		        	}
    		        	textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        	canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Dcounter*Point_sep))-textWidth/2, (height_space*11)+((height_space/3)+12), Paint_Text);

    		        	Paint_Text.setColor(Color.BLACK);
    		        	writeText=String.valueOf(WriteDate.get(Calendar.DAY_OF_MONTH));
    		        	textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        	canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Dcounter*Point_sep))-textWidth/2, (height_space*11)+(((height_space/3)+12)*2), Paint_Text);
    		        	
    		        	Dcounter=Dcounter+1;
    		        	WriteDate.add(WriteDate.DAY_OF_YEAR,1);
    		        }
    		        // Extra width for the day columns plus one spare.
    		        WidthSpace=getHeight()/8+(Dcounter+1)*Point_sep-actual_width;
    		       
    		        
    		        // Rewound so the recorded strings line up with the label columns.
    		        WriteDate.setTime(PresentDate.getTime());
    		        WriteDate.set(WriteDate.DAY_OF_MONTH,1);
    		        WriteDate.set(WriteDate.HOUR_OF_DAY, 0);
			        WriteDate.set(WriteDate.MINUTE, 0);
			        WriteDate.set(WriteDate.SECOND, 0);
                    WriteDate.set(WriteDate.MILLISECOND, 0);
    		       
    		        /* record string and location */
    		       int[] PointLocation=new int[Dcounter];
    		       String[] PointString=new String[Dcounter];
    		       String[] PointString_Last=new String[Dcounter];
    		       for(int i=0;i<Dcounter;i++){
    		    	    PointLocation[i]=getHeight()/8+(Point_sep*i);
    		    	    PointString[i]=sdf_display.format(WriteDate.getTime());
    		    	    PointString_Last[i]=sdf_display.format(WriteDate.getTime());
    		    	    WriteDate.add(WriteDate.DAY_OF_YEAR, 1);
    		       }
    		       
    		       for(int i=0;i<Dcounter;i++){
    		    	        counter=i;
    		                // The >= test chooses column 0 at offset 0, as in the other type 1
    		                // branch.
    		                if(PointLocation[i]>=getHeight()/8+X_axis_offset){
    		                	break;
    		                }    		                	
    		            }
    		        // Thirteen day columns, clipped to the last one.
    		        counter_Last=counter+12;
    		                if(counter_Last>=Dcounter) counter_Last=Dcounter-1;
    		        Display_Date=(PointString[counter])+"  -  "+(PointString_Last[counter_Last]);
    		        

    		  }else if(Graph_type==2){
    			  // Delta branch, type 2: the week-column layout of the type 2 code above, with
    			  // one amber series.
    			  Point_sep=actual_width/15;
    		        int radius=Point_sep/4;  		      
    		        
    		        Delta_percen=0;
    		        Past_Delta_percen=-1;
    		        Past_x_axis=-1;

    		        Paint Paint_Line=new Paint();
    		        Paint_Line.setStyle(Paint.Style.STROKE);
    		        Paint_Line.setStrokeWidth(10);
    		        Paint_Line.setFlags(Paint.ANTI_ALIAS_FLAG);

    		        Paint Paint_Text=new Paint();
    		        Paint_Text.setStyle(Paint.Style.FILL);
    		        Paint_Text.setColor(Color.BLACK);
    		        Paint_Text.setTextSize(Point_sep/2);
    		        Paint_Text.setFlags(Paint.ANTI_ALIAS_FLAG);
    		        
    		        for(HashMap<String, Object> oneDate:Chart_Data){
    		        	// Column BloodPressure_Chart_Week - 1, counted across years from week 1 of
    		        	// PresentDate's year.
    		        	int Week_P=(Integer) oneDate.get("BloodPressure_Chart_Week");
    		        	int Delta=(Integer) oneDate.get("BloodPressure_Chart_Delta"); 

    		        		
    		        		if((Delta==Graph_min_not) & (Delta!=0)){Delta=Delta+1;}

    		        		Delta_percen=(double)(Delta-Graph_min_not)/(double)(Graph_max_not-Graph_min_not);

    		        		if(LastFlag){
    		        			LastLocation=(getHeight()/8+Point_sep/2)+((Week_P-1)*Point_sep)-actual_width/2;
    			        	}

    		        		paint.setColor(Color.rgb(255, 190, 0));
    		        		Paint_Line.setColor(Color.rgb(255, 190, 0));
    		        		canvas.drawCircle((getHeight()/8+Point_sep/2)+((Week_P-1)*Point_sep), (float)(height_space+((1-Delta_percen)*10*height_space)), radius, paint);
    		        		// Segment from the previous entry's stored x, which may be several
    		        		// weeks back.
    		        		if(Past_Delta_percen>=0) canvas.drawLine((float)Past_x_axis, (float)(height_space+((1-Past_Delta_percen)*10*height_space)), (getHeight()/8+Point_sep/2)+((Week_P-1)*Point_sep), (float)(height_space+((1-Delta_percen)*10*height_space)), Paint_Line);

    		        		Past_Delta_percen=Delta_percen;
    		        		Past_x_axis=(getHeight()/8+Point_sep/2)+((Week_P-1)*Point_sep);
    		        }  
    		        
    		        String writeText;
    		        if(Locale.getDefault().getLanguage().equals("fr")){
    		        	writeText="Semaine";
    		        }else if(Locale.getDefault().getLanguage().equals("es")){
    		        	writeText="Semana";
    		        }else if(Locale.getDefault().getLanguage().equals("de")){
    		        	writeText="Woche";
    		        }else if(Locale.getDefault().getLanguage().equals("it")){
    		        	writeText="Settim.";
    		        }else{    		        
    		        	writeText="WK";
    		        }
    		        textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
    		        // The week header moves with X_axis_offset like the y-axis.
    		        canvas.drawText(writeText, (getHeight()/6+Point_sep/2)-textWidth/2+X_axis_offset, (height_space*11)+((height_space/3)+12), Paint_Text);
    		       
    		       
    		        Calendar WriteDate=Calendar.getInstance();
    		        Calendar CurrentTime=Calendar.getInstance();

    		        // Jan 1 of PresentDate's year against Jan 1 of the current year, compared by
    		        // YEAR only.
    		        WriteDate.setTime(PresentDate.getTime());
    		        WriteDate.set(WriteDate.HOUR_OF_DAY, 0);
			        WriteDate.set(WriteDate.MINUTE, 0);
			        WriteDate.set(WriteDate.SECOND, 0);
                    WriteDate.set(WriteDate.MILLISECOND, 0);
                    WriteDate.set(WriteDate.DAY_OF_YEAR, 1);
                    CurrentTime.set(CurrentTime.HOUR_OF_DAY, 0);
			        CurrentTime.set(CurrentTime.MINUTE, 0);
			        CurrentTime.set(CurrentTime.SECOND, 0);
                    CurrentTime.set(CurrentTime.MILLISECOND, 0);
                    CurrentTime.set(CurrentTime.DAY_OF_YEAR, 1);
    		        Timecounter=0;
    		        // Week numbers restart at 1 per year while Timecounter keeps counting columns.
    		        while(WriteDate.get(Calendar.YEAR)<=CurrentTime.get(Calendar.YEAR)){
    		        	TotalWeek=WriteDate.getActualMaximum(Calendar.WEEK_OF_YEAR);
    		        	for(int i=0;i<TotalWeek;i++){
    		        		Paint_Text.setColor(Color.BLACK);
			    		    writeText=String.valueOf(i+1);
			    		    textWidth=(int) Paint_Text.measureText(writeText, 0, writeText.toString().length());
			    		    canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Timecounter*Point_sep))-textWidth/2, (height_space*11)+(((height_space/3)+12)*2), Paint_Text);
			    		   
			    		    Timecounter=Timecounter+1;
    		        	}
    		        	WriteDate.add(Calendar.YEAR, 1);
    		        }
    		        Calendar NowCalendar=Calendar.getInstance();
    		        // The extra "1" column for a December day already in week 1, placed with the
    		        // last measured textWidth.
    		        if((NowCalendar.get(Calendar.MONTH)>10)&(NowCalendar.get(Calendar.WEEK_OF_YEAR)==1)){
    		        	writeText=String.valueOf(1);
			    		canvas.drawText(writeText, ((getHeight()/8+Point_sep/2)+(Timecounter*Point_sep))-textWidth/2, (height_space*11)+(((height_space/3)+12)*2), Paint_Text);
    		        }
    		       
                     /* width needed for all points */
    		       WidthSpace=getHeight()/8+(Timecounter+1)*Point_sep-actual_width;
    		 		        
    		       WriteDate.setTime(PresentDate.getTime());
			       WriteDate.set(WriteDate.HOUR_OF_DAY, 0);
			       WriteDate.set(WriteDate.MINUTE, 0);
			       WriteDate.set(WriteDate.SECOND, 0);
                   WriteDate.set(WriteDate.MILLISECOND, 0);
                   // Same start-of-week alignment as the Sys, Dia and Pulse week branch, including
                   // the Monday shift.
                   WriteDate.set(WriteDate.WEEK_OF_YEAR, 1);
                   int DayOfWeek=WriteDate.get(Calendar.DAY_OF_WEEK)-1;
                   if(MondayFirst) DayOfWeek=DayOfWeek-1;
			       WriteDate.add(WriteDate.DAY_OF_YEAR, -DayOfWeek);

    		       
    		       // Adds one slot past the last label column for the date arrays.
    		       Timecounter=Timecounter+1;
    		       /* record string and location */
    		       int[] PointLocation=new int[Timecounter];
    		       String[] PointString=new String[Timecounter];
    		       String[] PointString_Last=new String[Timecounter];
    		       // Each column records its week's first and seventh day.
    		       for(int i=0;i<Timecounter;i++){
    		    	    PointLocation[i]=getHeight()/8+(Point_sep*i);
    		    	    PointString[i]=sdf_display.format(WriteDate.getTime());
    		    	    WriteDate.add(WriteDate.DAY_OF_YEAR, 6);
    		    	    PointString_Last[i]=sdf_display.format(WriteDate.getTime());
    		    	    WriteDate.add(WriteDate.DAY_OF_YEAR, 1);
    		       }
    		       
    		       for(int i=0;i<Timecounter;i++){
    		    	        counter=i;
    		                // Strict test, so at offset 0 column 1 is chosen when it exists.
    		                if(PointLocation[i]>getHeight()/8+X_axis_offset){
    		                	break;
    		                }    		                	
    		            }
    		        // Thirteen week columns, clipped to the last slot.
    		        counter_Last=counter+12;
    		                if(counter_Last>=Timecounter) counter_Last=Timecounter-1;
    		        Display_Date=(PointString[counter])+"  -  "+(PointString_Last[counter_Last]);
    		  }
    	  }
      }     
        
      /* Draw White Block */
        paint.setColor(Color.WHITE);
		// A white rectangle from X_axis_offset to the y-axis, full height. It is painted after the
		// data, so points, lines and labels that lie left of the axis are hidden before the axis
		// and its text go on top.
		Rect rect = new Rect(X_axis_offset+0, 0, X_axis_offset+getHeight()/8, getHeight()); 
		canvas.drawRect(rect,paint);
        
        
        /* Draw Y Axis */
		paint.setColor(Color.rgb(150, 150, 150));
		Path path1 = new Path();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		// The y-axis uses an even 10/10 dash, unlike the 10/4 grid dash, and sits at the margin
		// plus X_axis_offset.
		paint.setPathEffect(new DashPathEffect(new float[] { 10, 10, 10, 10 }, 0));
		path1.moveTo(getHeight()/8+X_axis_offset, height_space);
		path1.quadTo(getHeight()/8+X_axis_offset, height_space, getHeight()/8+X_axis_offset, height_space*11);
		canvas.drawPath(path1, paint);
		paint.setStyle(Paint.Style.FILL);
		// Back to a plain fill with no path effect for the text that follows.
		paint.setPathEffect(null);
        
	       /* Draw Y-Axis Unit Message */
                String Y_axis_text="mmHg / bpm";
		        // Only German changes the pulse unit; every other language keeps the default text.
		        if(Locale.getDefault().getLanguage().equals("de")){
		        	Y_axis_text="mmHg / spm";
		        }
	               paint.setColor(Color.rgb(20, 20, 20));
		       paint.setTextSize((height_space)/2);
	               // Half the text width, so the unit text is centred on the y-axis in band 0,
	               // above the top grid line.
	               textWidth1=((int) paint.measureText(Y_axis_text, 0, Y_axis_text.toString().length()))/2;
	               canvas.drawText(Y_axis_text, ((getHeight()/8+X_axis_offset)-textWidth1), ((height_space)-(height_space/3)), paint);
	      
       // Right-aligns each scale label against the y-axis, a quarter band below its grid line.
       // Index 0 is the scale top at band 1 and index 5 the bottom at band 11.
       for(int i=0;i<6;i++){
    	    if(ShowDelta_Not){
    	   	   textWidth=(int)paint.measureText(TextValue[i], 0, TextValue[i].length());
    	       canvas.drawText(TextValue[i], ((getHeight()/8+X_axis_offset)-textWidth), (height_space*2*i+height_space)+(height_space/4), paint);
    	    }else{
    		   textWidth=(int)paint.measureText(TextValue_Not[i], 0, TextValue_Not[i].length());
    	       canvas.drawText(TextValue_Not[i], ((getHeight()/8+X_axis_offset)-textWidth), (height_space*2*i+height_space)+(height_space/4), paint);
    		}
       }
              
       // Cleared on every draw, with or without data, so only the first draw after SetChartData
       // updates LastLocation. An empty list leaves it at the 0 set by SetChartData.
       LastFlag=false;
    }
    
    /**
     * Rounds the raw range to a six-label scale and stores its ends in Graph_min and Graph_max.
     * Example: max 145, min 65 gives pow 2 and ChatMin 60; the step round(85/5) = 17 is raised to
     * 20. The labels are 160, 140, 120, 100, 80 and 60, and Graph_max is 160.
     */
    private String[] CalculateTitle(int max, int min){
    	String[] Title=new String[6];
    	int pow=1,ChatMin=0;
    	// A min of 10 or less, or a flat range, starts from 0. Since 0 is already round, the
    	// step-down below makes ChatMin -10. Example: max 130, min 0 gives step round(140/5) = 28,
    	// raised to 30, so the labels run from -10 to 140.
    	if((min<=10)|(min==max)){
	       min=0;
	    }else{
	        // pow becomes the smallest exponent, starting at 1, with 10^pow >= min. Example: min
	        // 150 gives pow 3, and min 100 gives pow 2.
	        while( min> Math.pow(10,pow) ){pow=pow+1;}
	    }
    	// For pow 3 or more the min is rounded down to a multiple of 10^(pow-2): min 1234 has pow
    	// 4 and becomes 1200. Otherwise it is rounded down to tens, so 65 becomes 60.
    	if(pow>2){
    		ChatMin=(int) (Math.floor(min/Math.pow(10,(pow-2)))*Math.pow(10,(pow-2)));
    	}else{
    		ChatMin=min-(min%10);
    	}
        // Keeps the lowest value strictly above the scale bottom: a min that is already round
        // drops by one rounding unit, so 150 becomes 140 and 100 becomes 90.
        if(ChatMin==min) ChatMin=ChatMin-((pow>2)?((int)(Math.pow(10,(pow-2)))):10); 
        // The step is the span from ChatMin to max divided by five and rounded. Example: (145 -
        // 60)/5 = 17.
        int YaxisSep=(int) Math.round((double)((double)(max-ChatMin)/5));
        // YaxisSep/5 is integer division, so a step that is not a multiple of 5 rises to the next
        // one: 17 becomes 20 and 28 becomes 30.
        if((YaxisSep%5)!=0){
        	YaxisSep=(int) ((Math.floor(YaxisSep/5)+1)*5);
        }
        // These stored bounds, not the returned strings, position the points in onDraw, and their
        // span is always 5*YaxisSep.
        Graph_max=ChatMin+YaxisSep*5;
        Graph_min=ChatMin;
        
        Title[5]=String.valueOf(ChatMin);
        Title[4]=String.valueOf(ChatMin+YaxisSep);
        Title[3]=String.valueOf(ChatMin+YaxisSep*2);
        Title[2]=String.valueOf(ChatMin+YaxisSep*3);
        Title[1]=String.valueOf(ChatMin+YaxisSep*4);
        Title[0]=String.valueOf(ChatMin+YaxisSep*5);
        
        
    	return Title;
    }
    
    /**
     * Same rounding as CalculateTitle applied to the delta range, with the result stored in
     * Graph_max_not and Graph_min_not. The two methods share no code, so a change to the scale
     * rule has to be made in both.
     */
    private String[] CalculateTitle_Not(int max, int min){
    	String[] Title=new String[6];
    	int pow=1,ChatMin=0;
    	if((min<=10)|(min==max)){
	       min=0;
	    }else{
	        while( min> Math.pow(10,pow) ){pow=pow+1;}
	    }
    	if(pow>2){
    		ChatMin=(int) (Math.floor(min/Math.pow(10,(pow-2)))*Math.pow(10,(pow-2)));
    	}else{
    		ChatMin=min-(min%10);
    	}
        if(ChatMin==min) ChatMin=ChatMin-((pow>2)?((int)(Math.pow(10,(pow-2)))):10); 
        int YaxisSep=(int) Math.round((double)((double)(max-ChatMin)/5));
        if((YaxisSep%5)!=0){
        	YaxisSep=(int) ((Math.floor(YaxisSep/5)+1)*5);
        }
        Graph_max_not=ChatMin+YaxisSep*5;
        Graph_min_not=ChatMin;
        
        Title[5]=String.valueOf(ChatMin);
        Title[4]=String.valueOf(ChatMin+YaxisSep);
        Title[3]=String.valueOf(ChatMin+YaxisSep*2);
        Title[2]=String.valueOf(ChatMin+YaxisSep*3);
        Title[1]=String.valueOf(ChatMin+YaxisSep*4);
        Title[0]=String.valueOf(ChatMin+YaxisSep*5);
        
        
    	return Title;
    }
    
    /**
     * Moves the y-axis, mask, grid window and week header to the canvas x given, then redraws.
     * Plotted points stay at fixed canvas positions, and Display_Date is recomputed from the new
     * offset during that redraw.
     */
    public void SetXOffset(int x_axis){
    	X_axis_offset=x_axis;   
    	invalidate();
    }
    
    /**
     * Stores the raw ranges that onDraw passes to CalculateTitle and CalculateTitle_Not. No redraw
     * is requested, so the new scale appears on the next draw; a flat range gets a scale starting
     * at -10 there.
     */
    public void SetMaxMinValue(int max, int min, int max_not, int min_not){
    	Y_asix_max=max;
    	Y_asix_min=min;
    	if(max==min){
    		int i=min+5;
    	}
    	Y_asix_max_not=max_not;
    	Y_asix_min_not=min_not;
    }
    
    /**
     * The measured width becomes 400 times the value given, and onDraw divides by 400 again to
     * size one window. Example: 1080 gives a 432000 px wide view. No new layout is requested here.
     */
    public void SetScreensize(int width){
    	ScreenWidth=width*400;
    }
    
    /**
     * Keeps the caller's list itself, so later changes to it show on the next draw. LastLocation
     * is reset and LastFlag raised so the coming draw computes a fresh scroll hint, then that draw
     * is requested.
     */
    public void SetChartData(ArrayList<HashMap<String, Object>> dataset){
    	Chart_Data=dataset;
    	LastLocation=0;
    	LastFlag=true;
    	invalidate();
    }
    
    /**
     * Switches the column layout (0, 1 or 2) and shows "Date" as the range text until the next
     * draw with data replaces it. No redraw is requested.
     */
    public void SetGraphType(int type){
    	Graph_type=type;
    	Display_Date="Date";
    }
    
    /**
     * Copies only the instant, so later changes to the caller's Calendar have no effect. Types 1
     * and 2 use it on the next draw.
     */
    public void SetPresentDate(Calendar Date){
    	PresentDate.setTime(Date.getTime());
    }
    
    /**
     * Set by the last draw with data and reflects that draw's X_axis_offset.
     */
    public  String getDisplayDate(){
    	return Display_Date;
    }
    /**
     * Extra width from the last draw with data: 0 before any such draw, and negative when all
     * columns fit in one window.
     */
    public int getDrawingSpace(){
    	return WidthSpace;
    }  
    
    /**
     * Stays 0 until the first draw with a non-empty list after SetChartData.
     */
    public int getLastLocation(){
    	return LastLocation;
    }
    
    /**
     * Affects only the type 0 time labels: true uses HH:mm, false uses hh:mm plus an am/pm row. No
     * redraw is requested.
     */
    public void set24HRFormat(boolean sel){
    	Graph_24HR_format=sel;
    }
    
    /**
     * When true, the week start dates in Display_Date begin on Monday instead of Sunday. The week
     * numbers under the grid do not change.
     */
    public void setFirstisMonday(boolean sel){
    	MondayFirst=sel;
    }

    /**
     * true plots Sys, Dia and Pulse with the CalculateTitle labels; false plots only Delta with
     * the CalculateTitle_Not labels. The view redraws at once.
     */
    public void setNotShowDelta(boolean sel){
    	ShowDelta_Not=sel;
    	invalidate();
    }
}
