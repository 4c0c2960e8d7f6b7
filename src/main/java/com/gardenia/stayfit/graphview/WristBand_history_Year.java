/*
 * Draws a wide chart of one year as 53 weekly slots for one of six data series, with month
 * boundaries, week numbers, a left value axis and a tag that shows a tapped bar's value. Callers
 * pass data through the six list setters, choose the series and title with setGraphTitle, give the
 * screen width with setScreenSize (onMeasure doubles it into the view width) and the year with
 * setStartDate, then ask for a redraw with UiUpdate or setXOffset. Each onDraw pass rebuilds
 * everything from those fields in order: grid, week and month labels, the rounded axis maximum,
 * then bars or, for type 5, joined points. Touch state is shared through ViewTouch: onTouchEvent
 * stores the tap point, and the next onDraw hit-tests the bars against it and records the value
 * and tag position it then draws. The axis column, gridline start, title and week caption follow
 * Offset, while bars, week numbers and month labels do not.
 */
package com.gardenia.stayfit.graphview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class WristBand_history_Year extends View{
	@SuppressWarnings("unused")
	private Calendar DataDate = Calendar.getInstance();
	@SuppressWarnings("unused")
	private String Title="";
	@SuppressWarnings("unused")
	private int GraphType=0;

	@SuppressWarnings("unused")
	private int ScreenWidth=0;
	@SuppressWarnings("unused")
	private int Offset=0;
	@SuppressWarnings("unused")
	private String[] MonthName = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

	public final static int FLIP_VERTICAL = 1;
	public final static int FLIP_HORIZONTAL = 2;

	@SuppressWarnings("unused")
	private ArrayList<HashMap<String, Object>> Year_Graph_Distance = null; 
	@SuppressWarnings("unused")
	private ArrayList<HashMap<String, Object>> Year_Graph_Step = null; 
	@SuppressWarnings("unused")
	private ArrayList<HashMap<String, Object>> Year_Graph_Calories = null; 
	@SuppressWarnings("unused")
	private ArrayList<HashMap<String, Object>> Year_Graph_Sleep = null; 
	@SuppressWarnings("unused")
	private ArrayList<HashMap<String, Object>> Year_Graph_Active = null;	
	@SuppressWarnings("unused")
	private ArrayList<HashMap<String, Object>> Year_Graph_HR = null;	

	@SuppressWarnings("unused")
	private double[] ViewTouch ={0,0,0,0,0};
	@SuppressWarnings("unused")
	private String UnitTitle="";
	
	public WristBand_history_Year(Context context) {
		super(context);
	}

	public WristBand_history_Year(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Each delivered event overwrites the tap point and clears the hit result before redrawing, so
	 * the tag moves to whatever bar the new point lands on and disappears if it misses every bar.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		ViewTouch[0]=event.getX();
		ViewTouch[1]=event.getY();
		ViewTouch[2]=0;
		ViewTouch[3]=0;
		ViewTouch[4]=0;
		invalidate();
		return super.onTouchEvent(event);
	}
	/**
	 * Clears the tap point as well; every bar lies below the top gridline, so a tap point at y 0
	 * hits nothing and no tag appears. It does not redraw by itself.
	 */
	public void InitTouch(){
		for(int s=0;s<5;s++){
			ViewTouch[s]=0;
		}
	}
	public void SetUnitTitle(String utitle){
		this.UnitTitle=utitle;
	}
	/**
	 * Decodes and scales the tag image on each call; the fixed 200 by 160 size matches the
	 * 160-pixel lift above the bar top and the 200-pixel shift used for the mirrored tag in
	 * onDraw.
	 */
	private Bitmap getTouchBitmap(){
		Bitmap originalImage = BitmapFactory.decodeResource(getResources(), R.drawable.charttag);
		Bitmap newImage = Bitmap.createScaledBitmap(originalImage, 200, 160, false);
		return newImage;
	}
	/**
	 * Returns a mirrored copy by scaling one axis by -1; for a type other than the two constants
	 * it returns null.
	 */
	public Bitmap flipImage(Bitmap src, int type) {
		// create new matrix object
		Matrix matrix = new Matrix();
		// if vertical
		if (type == FLIP_VERTICAL) {
			// y = y * -1
			matrix.preScale(1.0f, -1.0f);
		}
		// if horizonal
		else if (type == FLIP_HORIZONTAL) {
			// x = x * -1
			matrix.preScale(-1.0f, 1.0f);
			// unknown type
		} else {
			return null;
		}
		// return transformed image
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				matrix, true);
	}
	
	/**
	 * Stores the list reference without redrawing. The list for the type chosen in setGraphTitle
	 * must be non-null before onDraw runs, because that branch calls size() on it.
	 */
	public void SetWeely_Distance_Data(ArrayList<HashMap<String, Object>> dta){
		this.Year_Graph_Distance=dta;
	}
	
	public void SetWeely_Step_Data(ArrayList<HashMap<String, Object>> dta){
		this.Year_Graph_Step=dta;
	}
	
	public void SetWeely_Calories_Data(ArrayList<HashMap<String, Object>> dta){
		this.Year_Graph_Calories=dta;
	}
	
	public void SetWeely_Sleep_Data(ArrayList<HashMap<String, Object>> dta){
		this.Year_Graph_Sleep=dta;
	}

	public void SetWeely_Active_Data(ArrayList<HashMap<String, Object>> dta){
		this.Year_Graph_Active=dta;
	}
	
	public void SetWeely_HR_Data(ArrayList<HashMap<String, Object>> dta){
		this.Year_Graph_HR=dta;
	}
	
	
	/**
	 * gtype picks the branch in onDraw, and the title is drawn with UnitTitle in parentheses for
	 * types 0 to 5; no redraw is triggered here.
	 */
	public void setGraphTitle(String title,int gtype){
		
		this.Title=title;
		this.GraphType=gtype;
		
		
	}
	
	/**
	 * Needed before layout: onMeasure uses twice this value as the view width, and onDraw derives
	 * the axis column and slot width from it.
	 */
	public void setScreenSize(int width){
		this.ScreenWidth=width;
	}
	
	/**
	 * Redraws at once so the axis column and title move with the new offset.
	 */
	public void setXOffset(int value){
		
		this.Offset=value;
		invalidate();
	}
	
	public void UiUpdate(){
		invalidate();
	}
	
	/**
	 * Copies only the time value, so later changes to the caller's calendar do not affect this
	 * view.
	 */
	public void setStartDate(Calendar Start){
		DataDate.setTime(Start.getTime());
	}
	/**
	 * Ignores the width spec and requests exactly twice ScreenWidth, e.g. 2160 for a 1080-pixel
	 * screen, so the chart is wider than the screen; the height is the measured height minus top
	 * and bottom padding.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth(); 
		int height = getMeasuredHeight(); 
		int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
		int heigthWithoutPadding = height - getPaddingTop() - getPaddingBottom();
		setMeasuredDimension(ScreenWidth*2, heigthWithoutPadding);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(138,146,181));
		int LineSpace=(getHeight()-getHeight()/5)/4;
		float space_width=0;
		int max_data=0;
		int avr_data=1;
		int data=0;
		int Textwidth=0;
		int Textwidth_W=0;
		int[][] NumberOfWeekLine = null;
		
	    // Horizontal gridlines run from the left axis, which follows Offset, to the right edge of
	    // the view.
	    for(int s=0; s < 5 ; s++)
	     {
	    	 for(int t=0; t < 3 ; t++)
		     {
	    		  canvas.drawLine(ScreenWidth/10+Offset, ((getHeight()*4/25)+(s*LineSpace)), getWidth() , ((getHeight()*4/25)+(s*LineSpace)), paint);
	    	 }
	     }
	    // Three adjacent one-pixel lines form a thicker left axis.
	    for(int t=0; t < 3 ; t++){
	    	canvas.drawLine(ScreenWidth/10+t+Offset, getHeight()*4/25, ScreenWidth/10+t+Offset, (getHeight()*4/25)+(LineSpace*4), paint);	
	    }
	    // Right border of the plot area.
	    for(int t=0; t < 3 ; t++){
	    	canvas.drawLine(getWidth()+t, (getHeight()*4/25),getWidth()-1-t, (getHeight()*4/25)+(LineSpace*4), paint);
	    }
	    
		// one bar slot per week of the year
		space_width = (int)((getWidth() - (int)((ScreenWidth/10)*1.25)) / 53);
	    // With ScreenWidth 1080 and view width 2160, space_width above comes to (2160 - 135) / 53
	    // = 38 pixels after integer division; week numbers use text size h/45.
	    paint.setTextSize((getHeight())/45);
	    paint.setColor(Color.rgb(0,0,0));
	    
	     // Width of the digit 1 at this size; each bar is inset by half of it on both sides of its
	     // slot.
	     Textwidth = (int)paint.measureText("1", 0, "1".length());
	     // Week numbers 1 to 53 are centered in their slots just above the bottom edge.
	     for(int s=0; s < 53 ; s++)
	     {
	    	 canvas.drawText(String.valueOf(s+1), ScreenWidth/10+(space_width*s)+(space_width/2)-paint.measureText(String.valueOf(s+1))/2, (getHeight())-(getHeight()/55), paint);
	     }
	     paint.setColor(Color.rgb(0,0,0));
		    // TempCal keeps the current time of day; only its date fields are read below.
		    Calendar TempCal=Calendar.getInstance();
		    float Interval_W=0;
		    
		    // Per month: [0] is the week of year of the 1st and [1] its day of week, for
		    // DataDate's year under the default locale's week rules.
		    NumberOfWeekLine =new int[12][2];
		    for(int s=0;s<12;s++){
		    	TempCal.set(DataDate.get(Calendar.YEAR), s, 1);
		    	NumberOfWeekLine[s][0]=TempCal.get(Calendar.WEEK_OF_YEAR);
		    	NumberOfWeekLine[s][1]=TempCal.get(Calendar.DAY_OF_WEEK);
		    }
		    // Month boundary x positions; entry 0 is the axis and entry 12 the right end, so month
		    // s is labelled between entries s and s+1.
		    float[] MiddleSpace =new float[13]; 
		    for(int s=0;s<12;s++){
		    	Interval_W=0;
		    	// Moves the month boundary inside its week slot in proportion to the weekday. A
		    	// 1st that falls on the locale's first day of the week gets -10, which cancels the
		    	// +10 below and puts the line on the slot's left edge.
		    	if(NumberOfWeekLine[s][1]!=TempCal.getFirstDayOfWeek()){
		    		// Example: with space_width 38, weeks starting on Sunday and a 1st on
		    		// Wednesday, the result is (38 - 20) * 3 / 7, about 7.7 pixels into the slot.
		    		Interval_W=(space_width-20)*((NumberOfWeekLine[s][1]-TempCal.getFirstDayOfWeek()+7)%7)/7;
		    	}
		    	if(Interval_W==0)
		    		Interval_W=-10;
		    	// January draws no line, because its boundary is the axis itself; its week-of-year
		    	// value, which some locales' rules can place in the prior year's last week, is not
		    	// used.
		    	if(s!=0){
		    		canvas.drawLine(ScreenWidth/10+(space_width*(NumberOfWeekLine[s][0]-1))+10+Interval_W, getHeight()*4/25 , ScreenWidth/10+(space_width*(NumberOfWeekLine[s][0]-1))+10+Interval_W, getHeight()*4/25+(LineSpace*4), paint);
		    		MiddleSpace[s]=ScreenWidth/10+(space_width*(NumberOfWeekLine[s][0]-1))+10+Interval_W;
		    	}
		    	else{
		    		MiddleSpace[0]=ScreenWidth/10;
		    		// The right end stops 25 pixels short of the view edge, which sets where
		    		// December's label is centered.
		    		MiddleSpace[12]=getWidth()-25;
		    	}
		     
		    }
		    
		     // Month labels are larger and grey, unlike the black week numbers.
		     paint.setTextSize((getHeight())/18);
		     paint.setColor(Color.rgb(150,150,150));
		     
		     for(int s=0;s<12;s++){
		     
		    	 // For these four languages the names come from formatting the twelve months of a
		    	 // fixed year with pattern MMM in the default locale; every other language gets
		    	 // the English abbreviations. The table is rebuilt on each of the twelve passes of
		    	 // this loop.
		    	 if(Locale.getDefault().getLanguage().equals("fr")){
		    		 Calendar TimeMonth=Calendar.getInstance();
		    		 SimpleDateFormat sdf = new SimpleDateFormat("MMM");
		    		 // Starting on day 1 means each one-month step lands on the 1st of the next
		    		 // month.
		    		 TimeMonth.set(2012, 0, 1, 0, 0, 0);
			    	 MonthName[0]=sdf.format(TimeMonth.getTime());	
			    	 TimeMonth.add(Calendar.MONTH, 1);
			    	 MonthName[1]=sdf.format(TimeMonth.getTime());
			    	 TimeMonth.add(Calendar.MONTH, 1);
			    	 MonthName[2]=sdf.format(TimeMonth.getTime());
			    	 TimeMonth.add(Calendar.MONTH, 1);
			    	 MonthName[3]=sdf.format(TimeMonth.getTime());
			    	 TimeMonth.add(Calendar.MONTH, 1);
			    	 MonthName[4]=sdf.format(TimeMonth.getTime());
			    	 TimeMonth.add(Calendar.MONTH, 1);
			    	 MonthName[5]=sdf.format(TimeMonth.getTime());
			    	 TimeMonth.add(Calendar.MONTH, 1);
			    	 MonthName[6]=sdf.format(TimeMonth.getTime());
			    	 TimeMonth.add(Calendar.MONTH, 1);
			    	 MonthName[7]=sdf.format(TimeMonth.getTime());
			    	 TimeMonth.add(Calendar.MONTH, 1);
			    	 MonthName[8]=sdf.format(TimeMonth.getTime());
			    	 TimeMonth.add(Calendar.MONTH, 1);
			    	 MonthName[9]=sdf.format(TimeMonth.getTime());
			    	 TimeMonth.add(Calendar.MONTH, 1);
			    	 MonthName[10]=sdf.format(TimeMonth.getTime());
			    	 TimeMonth.add(Calendar.MONTH, 1);
			    	 MonthName[11]=sdf.format(TimeMonth.getTime());
		     	}else if(Locale.getDefault().getLanguage().equals("es")){
		     		Calendar TimeMonth=Calendar.getInstance();
		     		SimpleDateFormat sdf = new SimpleDateFormat("MMM");
		     		TimeMonth.set(2012, 0, 1, 0, 0, 0);
		     		MonthName[0]=sdf.format(TimeMonth.getTime());	
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[1]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[2]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[3]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[4]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[5]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[6]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[7]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[8]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[9]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[10]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[11]=sdf.format(TimeMonth.getTime());
		     	}else if(Locale.getDefault().getLanguage().equals("de")){
		     		Calendar TimeMonth=Calendar.getInstance();
		     		SimpleDateFormat sdf = new SimpleDateFormat("MMM");
		     		TimeMonth.set(2012, 0, 1, 0, 0, 0);
		     		MonthName[0]=sdf.format(TimeMonth.getTime());	
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[1]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[2]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[3]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[4]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[5]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[6]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[7]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[8]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[9]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[10]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[11]=sdf.format(TimeMonth.getTime());
		     	}else if(Locale.getDefault().getLanguage().equals("it")){
		     		Calendar TimeMonth=Calendar.getInstance();
		     		SimpleDateFormat sdf = new SimpleDateFormat("MMM");
		     		TimeMonth.set(2012, 0, 1, 0, 0, 0);
		     		MonthName[0]=sdf.format(TimeMonth.getTime());	
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[1]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[2]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[3]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[4]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[5]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[6]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[7]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[8]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[9]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[10]=sdf.format(TimeMonth.getTime());
		     		TimeMonth.add(Calendar.MONTH, 1);
		     		MonthName[11]=sdf.format(TimeMonth.getTime());
		     	}else{
		     		MonthName[0]="Jan";
		     		MonthName[1]="Feb";
		     		MonthName[2]="Mar";
		     		MonthName[3]="Apr";
		     		MonthName[4]="May";
		     		MonthName[5]="Jun";
		     		MonthName[6]="Jul";
		     		MonthName[7]="Aug";
		     		MonthName[8]="Sep";
		     		MonthName[9]="Oct";
		     		MonthName[10]="Nov";
		     		MonthName[11]="Dec";
		     	}
		    	
		    	 // Centers the name between the month's two boundaries, h/24 above the top
		    	 // gridline.
		    	 canvas.drawText(MonthName[s],(MiddleSpace[s]+((MiddleSpace[s+1]-MiddleSpace[s])/2)-paint.measureText(MonthName[s])/2), (getHeight()*4/25)-(getHeight()/24), paint);
		     }
			// Bar color shared by types 0 to 4.
			paint.setColor(Color.rgb(238,130,21));
			paint.setStyle(Paint.Style.FILL);
			
		     // The && stops before size() when another type is selected, so only the chosen list
		     // has to be non-null.
		     if(GraphType==0 && Year_Graph_Distance.size()>0){
			     for(int s=0;s < Year_Graph_Distance.size();s++){
			    	 
			    	 // Largest plotted value; starting from 0, an all-zero list leaves the maximum
			    	 // at 0.
			    	 if((Integer) Year_Graph_Distance.get(s).get("Report_Data_Bar_Value") >= max_data){
			    		 max_data=(Integer) Year_Graph_Distance.get(s).get("Report_Data_Bar_Value");
			    	 }
			    	 
			    	 
			     }
			     // Rounds the maximum up to a multiple of 20 below 1000 and of 100 from there,
			     // e.g. 975 to 980 and 1234 to 1300; an exact multiple stays as it is.
			     if(max_data <1000){	
			    	 max_data = max_data-(max_data%20)+((max_data%20)==0?0:20);
			     }else{
			    	 max_data = max_data-(max_data%100)+((max_data%100)==0?0:100);
			     }
			     // A zero maximum skips bars and labels, which avoids dividing by zero in the bar
			     // heights, and leaves the fallback after the branches to print 0.
			     if(max_data!=0){
				     for(int s=0;s < Year_Graph_Distance.size();s++)
				     {	
				    	 data=(Integer) Year_Graph_Distance.get(s).get("Report_Data_Bar_Value");
				    	 avr_data=(Integer) Year_Graph_Distance.get(s).get("Report_Data_Bar");
				    	 // Entry s goes in week slot s. Height is LineSpace*4*data/max_data in
				    	 // integer math: with LineSpace 200, data 650 and max 1300 the bar is 400
				    	 // pixels tall, its top at 560 for h = 1000.
				    	 Rect Databar = new Rect((int)(ScreenWidth/10+(space_width*s)+(Textwidth/2)),((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data)),(int)(ScreenWidth/10+(space_width*s)+space_width-(Textwidth/2)),(getHeight()*4/25)+(LineSpace*4));
				    	 canvas.drawRect(Databar, paint);
				    	 // Hit test: the tap must fall inside this bar's own rectangle, so a tap
				    	 // above a short bar or in the gap between slots misses.
				    	 if(ViewTouch[0] >= (ScreenWidth/10+(space_width*s)+(Textwidth/2)) && ViewTouch[0] <= (int)(ScreenWidth/10+(space_width*s)+space_width-(Textwidth/2))){
				    		 if(ViewTouch[1] >= ((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data)) &&ViewTouch[1] <= (getHeight()*4/25)+(LineSpace*4)){
				    			 ViewTouch[2]=data;
				    			 ViewTouch[3]=ScreenWidth/10+(space_width*s)+space_width/2;
				    			 // The tag is lifted by its own 160-pixel height above the bar top
				    			 // and kept at least 75 pixels below the view top.
				    			 ViewTouch[4]=((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data))-160;
				    			 if(ViewTouch[4] <=75)
				    				 ViewTouch[4]=75;
				    		 }
				    	 }
				     }	   
				     
				     paint.setColor(Color.rgb(0,0,0));
					 paint.setTextSize((getHeight())/18);
				     // A hit on a bar whose value is 0 leaves slot 2 at 0, so no tag appears for
				     // it.
				     if(ViewTouch[2]!=0){
						 // If 250 pixels to the right of the bar center fit inside the view, the
						 // tag is drawn to the right; otherwise it is mirrored and moved 200
						 // pixels left so it ends at the bar center.
						 if(ViewTouch[3]+(250) <= getWidth()){
							 canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);
							 // Shows the value divided by 100 with two decimals in the default
							 // locale, so the decimal mark may be a comma here while the axis uses
							 // a point.
							 canvas.drawText(String.format("%.2f", (float)ViewTouch[2]/100),(float)ViewTouch[3]+20,(float)ViewTouch[4]+75, paint);						
						 }else{
							 canvas.drawBitmap(flipImage(getTouchBitmap(),FLIP_HORIZONTAL), (float)ViewTouch[3]-200, (float)ViewTouch[4], null);
							 canvas.drawText(String.format("%.2f", (float)ViewTouch[2]/100),(float)ViewTouch[3]-200+20,(float)ViewTouch[4]+75, paint);
						 }
					 }
					 paint.setColor(Color.rgb(255,255,255));
					 // Painted after the bars, this white block hides anything that has moved
					 // under the axis column before the axis labels are drawn on top.
					 Rect cover = new Rect(0+Offset  ,0 ,ScreenWidth/10+Offset , getHeight() );
					 canvas.drawRect(cover, paint);
					 paint.setColor(Color.rgb(0,0,0));
					 // Labels for the top four gridlines, max/100 and then 3/4, 1/2 and 1/4 of it,
					 // in US format: max 1300 gives 13.00, 9.75, 6.50 and 3.25; the baseline gets
					 // no label.
					 String[] Yaxis ={String.format(Locale.US,"%.2f",max_data/100.0),String.format(Locale.US,"%.2f",max_data*3/400.0),String.format(Locale.US,"%.2f",max_data/200.0),String.format(Locale.US,"%.2f",max_data/400.0)};
					 paint.setTextSize((getHeight())/36);
					 for(int s=0;s<4;s++)
					 {
						 Textwidth_W=(int)paint.measureText(Yaxis[s], 0, Yaxis[s].length()); 
						 // Right-aligned against the axis with a gap of one fifth of the text
						 // width, slightly below each gridline.
						 canvas.drawText(Yaxis[s],ScreenWidth/10+Offset-(int)(1.2*Textwidth_W) ,(getHeight()*4/25)+getHeight()/74+(s*LineSpace),paint); 
					 }     
			     }	
			    
		     }
		     if(GraphType==1 && Year_Graph_Calories.size()>0){
			     for(int s=0;s < Year_Graph_Calories.size();s++){
			    	 if((Integer) Year_Graph_Calories.get(s).get("Report_Data_Bar_Value") >= max_data){
			    		 max_data=(Integer) Year_Graph_Calories.get(s).get("Report_Data_Bar_Value");
			    	 }	    	 
			     }
			     // Calories under 1000 are shown against a fixed 1000 scale; under 10000 the
			     // maximum rounds up to 200s, e.g. 4321 to 4400; above that, to 1000s. The scale
			     // is at least 1000, so the zero fallback does not apply.
			     if(max_data <1000){
			    	 max_data=1000;
			     }else if(max_data <10000){
			    	 max_data = max_data-(max_data%200)+((max_data%200)==0?0:200);
			     }else{
			    	 max_data = max_data-(max_data%1000)+((max_data%1000)==0?0:1000);
			     }
			     if(max_data!=0){
				     for(int s=0;s < Year_Graph_Calories.size();s++)
				     {	
				    	 data=(Integer) Year_Graph_Calories.get(s).get("Report_Data_Bar_Value");
				    	 avr_data=(Integer) Year_Graph_Calories.get(s).get("Report_Data_Bar");
				    	 Rect Databar = new Rect((int)(ScreenWidth/10+(space_width*s)+(Textwidth/2)),((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data)),(int)(ScreenWidth/10+(space_width*s)+space_width-(Textwidth/2)),(getHeight()*4/25)+(LineSpace*4));
				    	 canvas.drawRect(Databar, paint);
				    	 if(ViewTouch[0] >= (ScreenWidth/10+(space_width*s)+(Textwidth/2)) && ViewTouch[0] <= (int)(ScreenWidth/10+(space_width*s)+space_width-(Textwidth/2))){
				    		 if(ViewTouch[1] >= ((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data)) &&ViewTouch[1] <= (getHeight()*4/25)+(LineSpace*4)){
				    			 ViewTouch[2]=data;
				    			 ViewTouch[3]=ScreenWidth/10+(space_width*s)+space_width/2;
				    			 ViewTouch[4]=((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data))-160;
				    			 if(ViewTouch[4] <=75)
				    				 ViewTouch[4]=75;
				    		 }
				    	 }
				     }	   
				     paint.setColor(Color.rgb(0,0,0));
					 paint.setTextSize((getHeight())/18);
				     if(ViewTouch[2]!=0){
						 if(ViewTouch[3]+(250) <= getWidth()){
							 canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);
							 // Shown as a whole number with no scaling, unlike the distance tag.
							 canvas.drawText(String.valueOf((int)ViewTouch[2]),(float)ViewTouch[3]+20,(float)ViewTouch[4]+75, paint);						
						 }else{
							 canvas.drawBitmap(flipImage(getTouchBitmap(),FLIP_HORIZONTAL), (float)ViewTouch[3]-200, (float)ViewTouch[4], null);
							 canvas.drawText(String.valueOf((int)ViewTouch[2]),(float)ViewTouch[3]-200+20,(float)ViewTouch[4]+75, paint);
						 }
					 }
					 paint.setColor(Color.rgb(255,255,255));
					 Rect cover = new Rect(0+Offset  ,0 ,ScreenWidth/10+Offset , getHeight() );
					 canvas.drawRect(cover, paint);
					 paint.setColor(Color.rgb(0,0,0));
					 // Integer division: a maximum of 4400 gives 4400, 3300, 2200 and 1100.
					 String[] Yaxis ={String.valueOf(max_data),String.valueOf((max_data*3/4)),String.valueOf((max_data/2)),String.valueOf((max_data/4))};
					 paint.setTextSize((getHeight())/36);
					 for(int s=0;s<4;s++)
					 {
						 Textwidth_W=(int)paint.measureText(Yaxis[s], 0, Yaxis[s].length()); 
						 canvas.drawText(Yaxis[s],ScreenWidth/10+Offset-(int)(1.2*Textwidth_W) ,(getHeight()*4/25)+getHeight()/74+(s*LineSpace),paint); 
					 }     
			     }	
			     
	
		     }	     		     
		     if(GraphType==2 && Year_Graph_Step.size()>0){
			     for(int s=0;s < Year_Graph_Step.size();s++){
			    	 if((Integer) Year_Graph_Step.get(s).get("Report_Data_Bar_Value") >= max_data){
			    		 max_data=(Integer) Year_Graph_Step.get(s).get("Report_Data_Bar_Value");
			    	 }	    	 
			     }
			     // Steps round up to 200s below 10000 and to 1000s from there, e.g. 12345 to
			     // 13000; an all-zero list stays 0 and draws only the fallback.
			     if(max_data < 10000){
			    	 max_data = max_data-(max_data%200)+((max_data%200)==0?0:200);
			     }else{
			    	 max_data = max_data-(max_data%1000)+((max_data%1000)==0?0:1000);
			     }
			     if(max_data!=0){
				     for(int s=0;s < Year_Graph_Step.size();s++)
				     {	
				    	 data=(Integer) Year_Graph_Step.get(s).get("Report_Data_Bar_Value");
				    	 avr_data=(Integer) Year_Graph_Step.get(s).get("Report_Data_Bar");
				    	 Rect Databar = new Rect((int)(ScreenWidth/10+(space_width*s)+(Textwidth/2)),((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data)),(int)(ScreenWidth/10+(space_width*s)+space_width-(Textwidth/2)),(getHeight()*4/25)+(LineSpace*4));
				    	 canvas.drawRect(Databar, paint);
				    	 if(ViewTouch[0] >= (ScreenWidth/10+(space_width*s)+(Textwidth/2)) && ViewTouch[0] <= (int)(ScreenWidth/10+(space_width*s)+space_width-(Textwidth/2))){
				    		 if(ViewTouch[1] >= ((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data)) &&ViewTouch[1] <= (getHeight()*4/25)+(LineSpace*4)){
				    			 ViewTouch[2]=data;
				    			 ViewTouch[3]=ScreenWidth/10+(space_width*s)+space_width/2;
				    			 ViewTouch[4]=((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data))-160;
				    			 if(ViewTouch[4] <=75)
				    				 ViewTouch[4]=75;
				    		 }
				    	 }
				     }	   
				     
				     paint.setColor(Color.rgb(0,0,0));
					 paint.setTextSize((getHeight())/18);
				     if(ViewTouch[2]!=0){
						 if(ViewTouch[3]+(250) <= getWidth()){
							 canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);
							 canvas.drawText(String.valueOf((int)ViewTouch[2]),(float)ViewTouch[3]+20,(float)ViewTouch[4]+75, paint);						
						 }else{
							 canvas.drawBitmap(flipImage(getTouchBitmap(),FLIP_HORIZONTAL), (float)ViewTouch[3]-200, (float)ViewTouch[4], null);
							 canvas.drawText(String.valueOf((int)ViewTouch[2]),(float)ViewTouch[3]-200+20,(float)ViewTouch[4]+75, paint);
						 }
					 }
					 paint.setColor(Color.rgb(255,255,255));
					 Rect cover = new Rect(0+Offset  ,0 ,ScreenWidth/10+Offset , getHeight() );
					 canvas.drawRect(cover, paint);
					 paint.setColor(Color.rgb(0,0,0));
					 String[] Yaxis ={String.valueOf(max_data),String.valueOf((max_data*3/4)),String.valueOf((max_data/2)),String.valueOf((max_data/4))};
					 paint.setTextSize((getHeight())/36);
					 for(int s=0;s<4;s++)
					 {
						 Textwidth_W=(int)paint.measureText(Yaxis[s], 0, Yaxis[s].length()); 
						 canvas.drawText(Yaxis[s],ScreenWidth/10+Offset-(int)(1.2*Textwidth_W) ,(getHeight()*4/25)+getHeight()/74+(s*LineSpace),paint); 
					 }     
			     }	
			     
	
		     }

		     if(GraphType==3 && Year_Graph_Sleep.size()>0){
			     for(int s=0;s < Year_Graph_Sleep.size();s++){
			    	 if((Integer) Year_Graph_Sleep.get(s).get("Report_Data_Bar_Value") >= max_data){
			    		 max_data=(Integer) Year_Graph_Sleep.get(s).get("Report_Data_Bar_Value");
			    	 }	    	 
			     }
			     
			    // Sleep values are minutes; the scale snaps to 480, 720, 960, 1200 or 1440, that
			    // is 8 to 24 hours in 4-hour steps, so max_data is at least 480 and the zero
			    // fallback does not apply.
			    if(max_data>1200)
			        max_data = 1440;
			    else if(max_data>960)
			        max_data = 1200;
			    else if(max_data>720)
			        max_data = 960;
				else if(max_data>480)
				    max_data = 720;
				else
				    max_data = 480;
	
			     if(max_data!=0){
				     for(int s=0;s < Year_Graph_Sleep.size();s++)
				     {	
				    	 data=(Integer) Year_Graph_Sleep.get(s).get("Report_Data_Bar_Value");
				    	 avr_data=(Integer) Year_Graph_Sleep.get(s).get("Report_Data_Bar");
				    	 Rect Databar = new Rect((int)(ScreenWidth/10+(space_width*s)+(Textwidth/2)),((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data)),(int)(ScreenWidth/10+(space_width*s)+space_width-(Textwidth/2)),(getHeight()*4/25)+(LineSpace*4));
				    	 canvas.drawRect(Databar, paint);
				    	 if(ViewTouch[0] >= (ScreenWidth/10+(space_width*s)+(Textwidth/2)) && ViewTouch[0] <= (int)(ScreenWidth/10+(space_width*s)+space_width-(Textwidth/2))){
				    		 if(ViewTouch[1] >= ((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data)) &&ViewTouch[1] <= (getHeight()*4/25)+(LineSpace*4)){
				    			 ViewTouch[2]=data;
				    			 ViewTouch[3]=ScreenWidth/10+(space_width*s)+space_width/2;
				    			 ViewTouch[4]=((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data))-160;
				    			 if(ViewTouch[4] <=75)
				    				 ViewTouch[4]=75;
				    		 }
				    	 }
				     }	   
				     
				     paint.setColor(Color.rgb(0,0,0));
					 paint.setTextSize((getHeight())/18);
				     if(ViewTouch[2]!=0){
						 if(ViewTouch[3]+(250) <= getWidth()){
							 canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);
							 // Minutes shown as hours and minutes, e.g. 95 as 1h35m and 45 as 45m;
							 // the hours part is left out below 60.
							 String SleepTime = String.valueOf((int)ViewTouch[2]/60 > 0  ? String.valueOf((int)ViewTouch[2]/60)+"h" : "")+String.valueOf((int)ViewTouch[2]%60)+"m";
							if((int)ViewTouch[2]/60 > 0)
								paint.setTextSize((getHeight())/24);
							else
								paint.setTextSize((getHeight())/24);
							 canvas.drawText(SleepTime,(float)ViewTouch[3]+20,(float)ViewTouch[4]+75, paint);						
						 }else{
							 canvas.drawBitmap(flipImage(getTouchBitmap(),FLIP_HORIZONTAL), (float)ViewTouch[3]-200, (float)ViewTouch[4], null);
							 String SleepTime = String.valueOf((int)ViewTouch[2]/60 > 0  ? String.valueOf((int)ViewTouch[2]/60)+"h" : "")+String.valueOf((int)ViewTouch[2]%60)+"m";
							if((int)ViewTouch[2]/60 > 0)
								paint.setTextSize((getHeight())/24);
							else
								paint.setTextSize((getHeight())/24);
							 // In the mirrored tag the text starts Textwidth/2 into the tag
							 // instead of 20 pixels.
							 canvas.drawText(SleepTime,(float)ViewTouch[3]-200+Textwidth/2,(float)ViewTouch[4]+75, paint);
						 }
					 }
				     
				     
					 paint.setColor(Color.rgb(255,255,255));
					 Rect cover = new Rect(0+Offset  ,0 ,ScreenWidth/10+Offset , getHeight() );
					 canvas.drawRect(cover, paint);
					 // The hour labels use integer division: 480 minutes gives 8, 6, 4 and 2, and
					 // 1200 gives 20, 15, 10 and 5.
					 paint.setColor(Color.rgb(0,0,0));
					 // axis labels in hours
					 String[] Yaxis ={String.valueOf(max_data/60),String.valueOf((max_data/60*3/4)),String.valueOf(((max_data/60)/2)),String.valueOf(((max_data/60)/4))};
					 paint.setTextSize((getHeight())/36);
					 for(int s=0;s<4;s++)
					 {
						 Textwidth_W=(int)paint.measureText(Yaxis[s], 0, Yaxis[s].length()); 
						 canvas.drawText(Yaxis[s],ScreenWidth/10+Offset-(int)(1.2*Textwidth_W) ,(getHeight()*4/25)+getHeight()/74+(s*LineSpace),paint); 
					 }     
			     }	
	
		     }
		     if(GraphType==4 && Year_Graph_Active.size()>0){
			     for(int s=0;s < Year_Graph_Active.size();s++){
			    	 if((Integer) Year_Graph_Active.get(s).get("Report_Data_Bar_Value") >= max_data){
			    		 max_data=(Integer) Year_Graph_Active.get(s).get("Report_Data_Bar_Value");
			    	 }	    	 
			     }
			     
			     // Active values round up to the next multiple of 10, e.g. 47 to 50; an all-zero
			     // list stays 0.
			     max_data = max_data-(max_data%10)+((max_data%10)==0?0:10);

			     if(max_data!=0){
				     for(int s=0;s < Year_Graph_Active.size();s++)
				     {	
				    	 data=(Integer) Year_Graph_Active.get(s).get("Report_Data_Bar_Value");
				    	 avr_data=(Integer) Year_Graph_Active.get(s).get("Report_Data_Bar");
				    	 Rect Databar = new Rect((int)(ScreenWidth/10+(space_width*s)+(Textwidth/2)),((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data)),(int)(ScreenWidth/10+(space_width*s)+space_width-(Textwidth/2)),(getHeight()*4/25)+(LineSpace*4));
				    	 canvas.drawRect(Databar, paint);
				    	 if(ViewTouch[0] >= (ScreenWidth/10+(space_width*s)+(Textwidth/2)) && ViewTouch[0] <= (int)(ScreenWidth/10+(space_width*s)+space_width-(Textwidth/2))){
				    		 if(ViewTouch[1] >= ((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data)) &&ViewTouch[1] <= (getHeight()*4/25)+(LineSpace*4)){
				    			 ViewTouch[2]=data;
				    			 ViewTouch[3]=ScreenWidth/10+(space_width*s)+space_width/2;
				    			 ViewTouch[4]=((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data))-160;
				    			 if(ViewTouch[4] <=75)
				    				 ViewTouch[4]=75;
				    		 }
				    	 }
					}	   
				     
				     paint.setColor(Color.rgb(0,0,0));
					 paint.setTextSize((getHeight())/18);
				     if(ViewTouch[2]!=0){
						 if(ViewTouch[3]+(250) <= getWidth()){
							 canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);
							 canvas.drawText(String.valueOf((int)ViewTouch[2]),(float)ViewTouch[3]+20,(float)ViewTouch[4]+75, paint);						
						 }else{
							 canvas.drawBitmap(flipImage(getTouchBitmap(),FLIP_HORIZONTAL), (float)ViewTouch[3]-200, (float)ViewTouch[4], null);
							 canvas.drawText(String.valueOf((int)ViewTouch[2]),(float)ViewTouch[3]-200+20,(float)ViewTouch[4]+75, paint);

						 }
					 }
				     
				     
					 paint.setColor(Color.rgb(255,255,255));
					 Rect cover = new Rect(0+Offset  ,0 ,ScreenWidth/10+Offset , getHeight() );
					 canvas.drawRect(cover, paint);
					 paint.setColor(Color.rgb(0,0,0));
					 String[] Yaxis ={String.valueOf(max_data),String.valueOf((max_data*3/4)),String.valueOf(((max_data)/2)),String.valueOf(((max_data)/4))};
					 paint.setTextSize((getHeight())/36);
					 for(int s=0;s<4;s++)
					 {
						 Textwidth_W=(int)paint.measureText(Yaxis[s], 0, Yaxis[s].length()); 
						 canvas.drawText(Yaxis[s],ScreenWidth/10+Offset-(int)(1.2*Textwidth_W) ,(getHeight()*4/25)+getHeight()/74+(s*LineSpace),paint); 
					 }     
			     }	
	
		     }
		     // Heart rate is drawn as red dots joined by lines, with no touch tag; its scale
		     // rounds up to 10s like the active type.
		     if(GraphType==5 && Year_Graph_HR.size()>0){
			     for(int s=0;s < Year_Graph_HR.size();s++){
			    	 if((Integer) Year_Graph_HR.get(s).get("Report_Data_Bar_Value") >= max_data){
			    		 max_data=(Integer) Year_Graph_HR.get(s).get("Report_Data_Bar_Value");
			    	 }	    	 
			     }
			     // Previous point, where 0 means none; a point's y lies at or below the top
			     // gridline, so it does not collide with that marker.
			     int pre_x=0,pre_y=0;
			     max_data = max_data-(max_data%10)+((max_data%10)==0?0:10);
			     if(max_data!=0){
			     paint.setColor(Color.rgb(255,0,0));
				     for(int s=0;s < Year_Graph_HR.size();s++)
				     {	
				    	 data=(Integer) Year_Graph_HR.get(s).get("Report_Data_Bar_Value");
				    	 avr_data=(Integer) Year_Graph_HR.get(s).get("Report_Data_Bar");
				    	 // connect to the previous point only when both have data
				    	 if(pre_x!=0 && pre_y!=0 && data>0){
				    		 paint.setStrokeWidth(3);
					    	 // Points sit at the bar's left inset in their slot, not at the slot
					    	 // center.
					    	 canvas.drawLine(pre_x, pre_y, (int)(ScreenWidth/10+(space_width*s)+(Textwidth/2)), ((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data)), paint);
				    	 }
				    	 
						// The dot radius is a quarter slot; a zero value draws nothing and resets
						// the previous point, so the line breaks across weeks without data.
						if(data > 0){	
					 		canvas.drawCircle((int)(ScreenWidth/10+(space_width*s)+(Textwidth/2)), ((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data)),space_width/4,paint);
					 		pre_x=(int)(ScreenWidth/10+(space_width*s)+(Textwidth/2));
					 		pre_y=((getHeight()*4/25)+(LineSpace*4))-((LineSpace*4*data/max_data));
						}
						else{
							pre_x=0;
							pre_y=0;
						}
				     }	   
				     
					 paint.setColor(Color.rgb(255,255,255));
					 Rect cover = new Rect(0+Offset  ,0 ,ScreenWidth/10+Offset , getHeight() );
					 canvas.drawRect(cover, paint);
					 paint.setColor(Color.rgb(0,0,0));
					 String[] Yaxis ={String.valueOf(max_data),String.valueOf((max_data*3/4)),String.valueOf(((max_data)/2)),String.valueOf(((max_data)/4))};
					 paint.setTextSize((getHeight())/36);
					 for(int s=0;s<4;s++)
					 {
						 Textwidth_W=(int)paint.measureText(Yaxis[s], 0, Yaxis[s].length()); 
						 canvas.drawText(Yaxis[s],ScreenWidth/10+Offset-(int)(1.2*Textwidth_W) ,(getHeight()*4/25)+getHeight()/74+(s*LineSpace),paint); 
					 }     
			     }	
	
		     }
		     
		     // Reached when the chosen list is empty, when all its values are 0 for a type other
		     // than 1 or 3, or when the type is outside 0 to 5: the axis column is still covered
		     // and only 0 is printed at the top gridline.
		     if(max_data==0){
		    	 	paint.setColor(Color.rgb(255,255,255));
					Rect cover = new Rect(0+Offset  ,0 ,ScreenWidth/10+Offset , getHeight() );
					canvas.drawRect(cover, paint);
					paint.setColor(Color.rgb(0,0,0));
					paint.setTextSize((getHeight())/36);
					Textwidth_W=(int)paint.measureText("0", 0, "0".length()); 
					canvas.drawText("0",ScreenWidth/10+Offset-(int)(1.2*Textwidth_W) ,(getHeight()*4/25)+getHeight()/74+(0*LineSpace),paint); 
		     }
		     
		     
		     paint.setColor(Color.rgb(0,0,0));
		     paint.setTextSize((getHeight())/20);
		     
		     // Types 0 to 5 all draw the same title, Title with UnitTitle in parentheses, which
		     // follows Offset; any other type draws none.
		     if(GraphType==0){
		    	 canvas.drawText(Title+" ("+UnitTitle+")",ScreenWidth/10+Offset, (getHeight()/20), paint);	      	 
		     }else if(GraphType==1){
		    	 canvas.drawText(Title+" ("+UnitTitle+")",ScreenWidth/10+Offset, (getHeight()/20), paint);	      	 
		     }else if(GraphType==2){
				 canvas.drawText(Title+" ("+UnitTitle+")",ScreenWidth/10+Offset, (getHeight()/20), paint);	      	 
			 }else if(GraphType==3){
				 canvas.drawText(Title+" ("+UnitTitle+")",ScreenWidth/10+Offset, (getHeight()/20), paint);	      	 
			 }else if(GraphType==4){
				 canvas.drawText(Title+" ("+UnitTitle+")",ScreenWidth/10+Offset, (getHeight()/20), paint);	      	 
			 }else if(GraphType==5){
				 canvas.drawText(Title+" ("+UnitTitle+")",ScreenWidth/10+Offset, (getHeight()/20), paint);	      	 
			 }
		     
		     paint.setTextSize((getHeight())/40);
		     // Caption in the bottom-left corner under the axis column, chosen by language, with
		     // WK for any other language.
		     if(Locale.getDefault().getLanguage().equals("fr")){
		    	 canvas.drawText("Semaine",0+Offset,getHeight()-20,paint);
		     }else if(Locale.getDefault().getLanguage().equals("es")){
		    	 canvas.drawText("Semana",0+Offset,getHeight()-20,paint);
		     }else if(Locale.getDefault().getLanguage().equals("de")){
		    	 canvas.drawText("Woche",0+Offset,getHeight()-20,paint);
		     }else if(Locale.getDefault().getLanguage().equals("it")){
		    	 canvas.drawText("Settim.",0+Offset,getHeight()-20,paint);
		     }else{
		    	 canvas.drawText("WK",0+Offset,getHeight()-20,paint);
		     }
			
	}
}
