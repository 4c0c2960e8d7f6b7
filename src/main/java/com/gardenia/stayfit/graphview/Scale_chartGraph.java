/*
 * Draws a horizontally scrolling line chart of body measurements onto a view that is measured 400
 * screens wide. Line_type picks one of seven series and Graph_type picks one of three x-axis
 * layouts: one slot per record, slots by day of month, or slots by week of year. The caller sets
 * the screen width, value range, data list and options through the setters. It then passes the
 * horizontal offset to SetXOffset, and the y-axis margin, its labels and the right border are
 * drawn shifted by that offset. Each draw derives the y-axis bounds, plots the points and labels,
 * and stores the scroll extent, a first-draw scroll target and the visible date range for the
 * caller to read back.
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
 * Every map in Chart_Data needs Integer values under the weight, kg, stone, BMI, fat, muscle and
 * water keys read in onDraw. A missing key or a value of another type fails when it is cast or
 * unboxed.
 */
public class Scale_chartGraph extends View {
	/**
	 * Anchor date for the month and week layouts: their labels start at this date's month or year.
	 * SetPresentDate copies into it.
	 */
	private Calendar PresentDate=Calendar.getInstance();
	
	/**
	 * Formats the two dates joined into Display_Date.
	 */
	private SimpleDateFormat sdf_display=new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * Width that can be scrolled beyond one screen; each draw with data recomputes it, and
	 * getDrawingSpace returns it.
	 */
	private int WidthSpace=0;
	/**
	 * One screen's width times 400, set by SetScreensize and read only by onMeasure as the view
	 * width.
	 */
	private int ScreenWidth=0;
	/**
	 * Current horizontal offset in view pixels; the y-axis margin, its labels and the right border
	 * are drawn shifted by it so they stay in view.
	 */
	private int X_axis_offset=0;
	/**
	 * Raw value range from SetMaxMinValue; CalculateTitle turns it into Graph_min and Graph_max on
	 * each draw.
	 */
	private int Y_asix_max=0;
	private int Y_asix_min=0;
	/**
	 * Rounded axis bounds written by CalculateTitle; a point's height is its value's share of
	 * Graph_max minus Graph_min.
	 */
	private int Graph_max=0;
	private int Graph_min=0;
	/**
	 * 0 gives one slot per record in list order, 1 places records by day of month, 2 places them
	 * by week of year.
	 */
	private int Graph_type=0;
	/**
	 * Selects the plotted series and its colour: 0 Weight, 1 kg, 2 BMI, 3 fat, 4 muscle, 5 water,
	 * 6 stone.
	 */
	private int Line_type=0;
	private String Display_Date="";
	
	/**
	 * x position that puts the newest record mid-screen; it is refreshed only while LastFlag is
	 * true, which means the first draw after SetChartData.
	 */
	private int LastLocation=0;
	private boolean LastFlag=true;
	
	/**
	 * In the week layout, week ranges start on Monday when this is true and on Sunday when it is
	 * false.
	 */
	private boolean MondayFirst=false;
	private boolean Graph_24HR_format=true;
	
	/**
	 * Stored by reference from setTargetWeight.
	 */
	private Calendar StartTarget=Calendar.getInstance();
	private Calendar EndTarget=Calendar.getInstance();
	private int TargetWeight=0;
	
	private int TargetLocation=0;
	
	/**
	 * One map per record, kept by reference from SetChartData; in the per-record layout the list
	 * order is the left-to-right order.
	 */
	private ArrayList<HashMap<String,Object>> Chart_Data=new ArrayList<HashMap<String,Object>>();
	
	public Scale_chartGraph(Context context) {
		super(context);
	}
	
	public Scale_chartGraph(Context context, AttributeSet attrs){
		super(context,attrs);		
	}
			
	
	/**
	 * Ignores the width spec and reports ScreenWidth less horizontal padding, plus the height the
	 * parent measured less vertical padding. SetScreensize has to run before measuring, otherwise
	 * the width is derived from a ScreenWidth of 0.
	 */
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = ScreenWidth;
		int height = getMeasuredHeight();
		
		int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
		int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();
		
		setMeasuredDimension(widthWithoutPadding, heightWithoutPadding);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Dashed grey stroke for the grid; the same Paint is later switched to fill for points and
		// labels.
		Paint paint=new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[] { 10, 4, 10, 4}, 0));
		
		int width=getWidth();
		// the view is 400 screens wide, so one screen is width/400
		int actual_width=getWidth()/400;
		int height=getHeight();
		// The plot spans height_space to 11*height_space, which is ten bands. The row above holds
		// the unit, and the rows below hold the x-axis labels.
		int height_space=height/13;
		
		paint.setColor(Color.rgb(150, 150, 150));
		Path path=new Path();
		// Right border of the visible screen, 50 px in from its right edge, moved with the offset.
		path.moveTo(actual_width-50+X_axis_offset, height_space);
		// A quad whose control point equals its start draws a straight segment; every grid line
		// here is built that way.
		path.quadTo(actual_width-50+X_axis_offset, height_space, actual_width-50+X_axis_offset, height_space*11);
		path.close();
		canvas.drawPath(path, paint);
			
		// Six horizontal lines sit at 1, 3, 5, 7, 9 and 11 times height_space, one per y-axis
		// label. Each is one screen long and starts at the margin edge plus the offset.
		for(int i=0;i<6;i++){
			path=new Path();		
			path.moveTo(getHeight()/8+X_axis_offset, height_space*2*i+height_space);
			path.quadTo(getHeight()/8+X_axis_offset, height_space*2*i+height_space, getHeight()/8+X_axis_offset+actual_width, height_space*2*i+height_space);
			path.close();
			canvas.drawPath(path, paint);
		}
		int FirstLine=0,Point_sep=0;
		
		// Slots are Point_sep wide: nine per screen in the per-record layout and fifteen
		// otherwise. Each vertical line sits mid-slot so it passes through the points plotted
		// there.
		if(Graph_type==0){
			Point_sep=actual_width/9;
			FirstLine=getHeight()/8;
			// Finds the first slot whose left edge is at or past the offset. Example: Point_sep
			// 120 and offset 250 stop at i = 3, so lines start in slot 3 and cover about one
			// screen.
			for(int i=0;i<getWidth()/Point_sep;i++){
				if(X_axis_offset<=Point_sep*i){
					FirstLine=getHeight()/8+Point_sep*i;
					break;
				}
			}
			
			for(int i=0;i<9;i++){
				path=new Path();
				path.moveTo(Point_sep*i+FirstLine+Point_sep/2,height_space);
				path.quadTo(Point_sep*i+FirstLine+Point_sep/2 ,height_space, Point_sep*i+FirstLine+Point_sep/2,height_space*11);
				path.close();
				canvas.drawPath(path, paint);
			}
			
		}else{
			Point_sep=actual_width/15;
			FirstLine=getHeight()/8;
			for(int i=0;i<getWidth()/Point_sep;i++){
				if(X_axis_offset<=Point_sep*i){
					FirstLine=getHeight()/8+Point_sep*i;
					break;
				}
			}
			
			// Sixteen lines, one more than the fifteen slots per screen.
			for(int i=0;i<16;i++){
				path=new Path();
				path.moveTo(Point_sep*i+FirstLine+Point_sep/2,height_space);
				path.quadTo(Point_sep*i+FirstLine+Point_sep/2 ,height_space, Point_sep*i+FirstLine+Point_sep/2,height_space*11);
				path.close();
				canvas.drawPath(path, paint);
			}
		}
		
		paint.setStyle(Paint.Style.FILL);
		// This call has to come before plotting, because it sets Graph_min and Graph_max and every
		// Value_percen below divides by their difference.
		String[] TextValue=CalculateTitle(Y_asix_max,Y_asix_min);
		
		Calendar DataTime=Calendar.getInstance();
		if(Chart_Data.size()>0){
			if(Graph_type==0){
				// Per-record layout: record k sits in slot k, centred at getHeight()/8 +
				// Point_sep/2 + k*Point_sep, and the dot radius scales with the slot.
				Point_sep=actual_width/9;
				int radius=Point_sep/4;
				SimpleDateFormat sdf_eee=new SimpleDateFormat("EEE");		
				SimpleDateFormat sdf_ddmm=new SimpleDateFormat("dd/MM");
				SimpleDateFormat sdf_aa=new SimpleDateFormat("aa");
				SimpleDateFormat sdf_hhmm;
				if(Graph_24HR_format)
					sdf_hhmm=new SimpleDateFormat("HH:mm");
				else
					sdf_hhmm=new SimpleDateFormat("hh:mm");
				
				int Pcounter=0,Past_Counter=0;
				double Past_Value_percen=-1;
				Paint Paint_Line=new Paint();
				Paint_Line.setStyle(Paint.Style.STROKE);
				Paint_Line.setStrokeWidth(10);
				Paint_Line.setFlags(Paint.ANTI_ALIAS_FLAG);
				
				Paint Paint_Text=new Paint();
				Paint_Text.setStyle(Paint.Style.FILL);
				Paint_Text.setColor(Color.BLACK);
				Paint_Text.setTextSize(Point_sep/3);
				Paint_Text.setFlags(Paint.ANTI_ALIAS_FLAG);
				
				// The pattern for the second label row is read from the first record only and
				// applied to all of them.
				String DateFormat=(String)Chart_Data.get(0).get("Scale_Chart_Display_Format");
				SimpleDateFormat sdf_ddmm2=new SimpleDateFormat(DateFormat);	
				
				for(HashMap<String,Object> oneDate:Chart_Data){
					DataTime.setTimeInMillis((Long)oneDate.get("Scale_Chart_Date"));						
					int Weight=(Integer)oneDate.get("Scale_Chart_Weight");
					int Weight_Kg=(Integer)oneDate.get("Scale_Chart_Weight_in_KG");
					int Weight_ST=(Integer)oneDate.get("Scale_Chart_Weight_in_ST");
					int Bmi=(Integer)oneDate.get("Scale_Chart_Bmi");
					int Fat=(Integer)oneDate.get("Scale_Chart_Fat");
					int Muscle=(Integer)oneDate.get("Scale_Chart_Muscle");
					int Water=(Integer)oneDate.get("Scale_Chart_Water");
					int DrawValue=0;
					
					// A Line_type outside 0..6 leaves DrawValue at 0. Because Graph_min is never
					// negative, that gives a fraction of zero or less, so no dot is drawn.
					if(Line_type==0){
						DrawValue=Weight;
						paint.setColor(Color.rgb(150, 150, 150));		
						Paint_Line.setColor(Color.rgb(150, 150, 150));
					}
					else if(Line_type==1){
						DrawValue=Weight_Kg;
						paint.setColor(Color.rgb(150, 150, 150));		
						Paint_Line.setColor(Color.rgb(150, 150, 150));
					}
					else if(Line_type==2){
						DrawValue=Bmi;
						paint.setColor(Color.rgb(248, 148, 29));
						Paint_Line.setColor(Color.rgb(248, 148, 29));
					}
					else if(Line_type==3){
						DrawValue=Fat;
						paint.setColor(Color.rgb(210, 85, 87));
						Paint_Line.setColor(Color.rgb(210, 85, 87));
					}
					else if(Line_type==4){
						DrawValue=Muscle;
						paint.setColor(Color.rgb(159, 190, 59));
						Paint_Line.setColor(Color.rgb(159, 190, 59));
					}
					else if(Line_type==5){
						DrawValue=Water;
						paint.setColor(Color.rgb(86, 164, 222));
						Paint_Line.setColor(Color.rgb(86, 164, 222));
					}
					else if(Line_type==6){
						DrawValue=Weight_ST;
						paint.setColor(Color.rgb(150, 150, 150));	
						Paint_Line.setColor(Color.rgb(150, 150, 150));
					}
					
					// keep values sitting exactly on the minimum visible
					if(DrawValue==Graph_min&&DrawValue!=0)
						DrawValue++;
					
					// Example: Graph_min 600, Graph_max 1100 and a value of 850 give 0.5. That is
					// drawn at height_space + 0.5*10*height_space = 6*height_space, halfway
					// between the top and bottom lines.
					double Value_percen=((double)DrawValue-(double)Graph_min)/((double)Graph_max-(double)Graph_min);
					// Each record overwrites LastLocation, so after the loop it holds the last
					// record's centre minus half a screen.
					if(LastFlag)
						LastLocation=getHeight()/8+Point_sep/2+Point_sep*Pcounter-actual_width/2;

					// Only values above Graph_min get a dot. A record at or below it still gets
					// its date labels, and the line skips it by joining the previous dotted record
					// to this one.
					if(Value_percen>0){
						canvas.drawCircle(getHeight()/8+Point_sep/2+Point_sep*Pcounter, (float)(height_space+(1-Value_percen)*10*height_space), (float)(radius/1.5), paint);
						
						if(Past_Value_percen>=0)
							canvas.drawLine(getHeight()/8+Point_sep/2+Point_sep*Past_Counter, (float)(height_space+(1-Past_Value_percen)*10*height_space), getHeight()/8+Point_sep/2+Point_sep*Pcounter, (float)(height_space+(1-Value_percen)*10*height_space), Paint_Line);
					}
			
					// DAY_OF_WEEK 1 is Calendar.SUNDAY, whose label is drawn red.
					if(DataTime.get(Calendar.DAY_OF_WEEK)==1)
						Paint_Text.setColor(Color.RED);
					else
						Paint_Text.setColor(Color.BLACK);
					
					String writeText=sdf_eee.format(DataTime.getTime());
					int textWidth = (int) Paint_Text.measureText(writeText, 0, writeText.length());
					// Label rows step down by height_space/3 + 12 px below the bottom grid line:
					// weekday, date, time, and an AM/PM row only in 12-hour mode.
					canvas.drawText(writeText, getHeight()/8+Point_sep/2+Point_sep*Pcounter-textWidth/2, height_space*11+(height_space/3+12), Paint_Text);
					Paint_Text.setColor(Color.BLACK);
					writeText=sdf_ddmm2.format(DataTime.getTime());
					textWidth = (int) Paint_Text.measureText(writeText, 0, writeText.length());
					canvas.drawText(writeText, getHeight()/8+Point_sep/2+Point_sep*Pcounter-textWidth/2, height_space*11+(height_space/3+12)*2, Paint_Text);
					writeText=sdf_hhmm.format(DataTime.getTime());
					textWidth = (int) Paint_Text.measureText(writeText, 0, writeText.length());
					canvas.drawText(writeText, getHeight()/8+Point_sep/2+Point_sep*Pcounter-textWidth/2, height_space*11+(height_space/3+12)*3, Paint_Text);
					if(!Graph_24HR_format){
						writeText=sdf_aa.format(DataTime.getTime());
						textWidth = (int) Paint_Text.measureText(writeText, 0, writeText.length());
						canvas.drawText(writeText, getHeight()/8+Point_sep/2+Point_sep*Pcounter-textWidth/2, height_space*11+(height_space/3+12)*4, Paint_Text);
					}	
					// The Past_ values follow only dotted records, so the connecting line bridges
					// skipped ones.
					if(Value_percen>0){
						Past_Value_percen=Value_percen;
						Past_Counter=Pcounter;
					}
						
					Pcounter++;
				}
				// Content width minus one screen, with one spare slot. Example: getHeight()/8 =
				// 162, Point_sep 120, 20 records and a 1080 px screen give 162 + 21*120 - 1080 =
				// 1602.
				WidthSpace=getHeight()/8+(Pcounter+1)*Point_sep-actual_width;
				
				int[] PointLocation=new int[Pcounter];
				String[] PointString=new String[Pcounter];
				
				Calendar TitleCalendar=Calendar.getInstance();
				for(int i=0;i<Pcounter;i++){				
					TitleCalendar.setTimeInMillis((Long)Chart_Data.get(i).get("Scale_Chart_Date"));
										
					// Left edge of slot i, compared with the offset to find the first visible
					// record.
					PointLocation[i]=getHeight()/8+i*Point_sep;
					PointString[i]=sdf_display.format(TitleCalendar.getTime());								
				}
				
				int counter=0,counter_Last=0;
				// If no slot is past the offset, the loop ends on the last record, so counter
				// stays inside the array.
				for(int i=0;i<Pcounter;i++){
					counter=i;
					if(PointLocation[i]>=getHeight()/8+X_axis_offset){					
						break;
					}
				}

				// The shown range spans eight records, clipped to the last one: counter 15 with 20
				// records shows records 15 to 19.
				counter_Last=counter+7;
				if(counter_Last>=Pcounter)
					counter_Last=Pcounter-1;

				Display_Date=PointString[counter]+"  -  "+PointString[counter_Last];
				
			}else if(Graph_type==1){
				// Month layout: a record's Scale_Chart_Day, with 1 for the first day, sets its
				// slot. Days without a record leave empty slots, and the line crosses them.
				Point_sep=actual_width/15;
				int radius=Point_sep/4;
				
				double Past_Value_percen=-1;
				double Past_x_axis=-1;
				
				Paint Paint_Line=new Paint();
				Paint_Line.setStyle(Paint.Style.STROKE);
				Paint_Line.setStrokeWidth(10);
				Paint_Line.setFlags(Paint.ANTI_ALIAS_FLAG);
				
				Paint Paint_Text=new Paint();
				Paint_Text.setStyle(Paint.Style.FILL);
				Paint_Text.setColor(Color.BLACK);
				Paint_Text.setTextSize(Point_sep/2);
				Paint_Text.setFlags(Paint.ANTI_ALIAS_FLAG);
				
				for(HashMap<String,Object> oneDate:Chart_Data){
					int Date_P=(Integer)oneDate.get("Scale_Chart_Day");					
					int Weight=(Integer)oneDate.get("Scale_Chart_Weight");
					int Weight_Kg=(Integer)oneDate.get("Scale_Chart_Weight_in_KG");
					int Weight_ST=(Integer)oneDate.get("Scale_Chart_Weight_in_ST");
					int Bmi=(Integer)oneDate.get("Scale_Chart_Bmi");
					int Fat=(Integer)oneDate.get("Scale_Chart_Fat");
					int Muscle=(Integer)oneDate.get("Scale_Chart_Muscle");
					int Water=(Integer)oneDate.get("Scale_Chart_Water");
					int DrawValue=0;
					
					if(Line_type==0){
						DrawValue=Weight;
						paint.setColor(Color.rgb(150, 150, 150));		
						Paint_Line.setColor(Color.rgb(150, 150, 150));
					}
					else if(Line_type==1){
						DrawValue=Weight_Kg;
						paint.setColor(Color.rgb(150, 150, 150));		
						Paint_Line.setColor(Color.rgb(150, 150, 150));
					}
					else if(Line_type==2){
						DrawValue=Bmi;
						paint.setColor(Color.rgb(248, 148, 29));
						Paint_Line.setColor(Color.rgb(248, 148, 29));
					}
					else if(Line_type==3){
						DrawValue=Fat;
						paint.setColor(Color.rgb(210, 85, 87));
						Paint_Line.setColor(Color.rgb(210, 85, 87));
					}
					else if(Line_type==4){
						DrawValue=Muscle;
						paint.setColor(Color.rgb(159, 190, 59));
						Paint_Line.setColor(Color.rgb(159, 190, 59));
					}
					else if(Line_type==5){
						DrawValue=Water;
						paint.setColor(Color.rgb(86, 164, 222));
						Paint_Line.setColor(Color.rgb(86, 164, 222));
					}
					else if(Line_type==6){
						DrawValue=Weight_ST;
						paint.setColor(Color.rgb(150, 150, 150));	
						Paint_Line.setColor(Color.rgb(150, 150, 150));
					}
					
					if(DrawValue==Graph_min&&DrawValue!=0)
						DrawValue++;
					
					double Value_percen=((double)DrawValue-(double)Graph_min)/((double)Graph_max-(double)Graph_min);
					if(LastFlag)
						LastLocation=getHeight()/8+Point_sep/2+((Date_P-1)*Point_sep)-actual_width/2;
					
					// vertical position of the target weight line (computed but not drawn)
					int tempY=0;
					if(Line_type==0){
						Double Temp=(double)(((double)TargetWeight-(double)Graph_min)/((double)Graph_max-(double)Graph_min));
						tempY=(int)(height_space+(1-Temp)*10*height_space);
					}
					else if(Line_type==1){
						// Line types 1 and 6 divide TargetWeight by 2.2 and by 14 before scaling
						// it to the axis, while type 0 uses it as is.
						Double Temp=(double)((((double)TargetWeight/2.2)-(double)Graph_min)/((double)Graph_max-(double)Graph_min));
						tempY=(int)(height_space+(1-Temp)*10*height_space);				
					}
					else if(Line_type==6){
						Double Temp=(double)((((double)TargetWeight/14)-(double)Graph_min)/((double)Graph_max-(double)Graph_min));
						tempY=(int)(height_space+(1-Temp)*10*height_space);				
					}
										
				
					if(Value_percen>0){
						canvas.drawCircle(getHeight()/8+Point_sep/2+((Date_P-1)*Point_sep), (float)(height_space+(1-Value_percen)*10*height_space), radius, paint);						
						if(Past_Value_percen>=0){
							canvas.drawLine((float)Past_x_axis, (float)(height_space+(1-Past_Value_percen)*10*height_space), getHeight()/8+Point_sep/2+((Date_P-1)*Point_sep), (float)(height_space+(1-Value_percen)*10*height_space), Paint_Line);
						}
					}
					
					if(Value_percen>0){
						Past_Value_percen=Value_percen;
						// Past_x_axis keeps the actual x of the last dotted record because slots
						// here are not consecutive per record.
						Past_x_axis=getHeight()/8+Point_sep/2+((Date_P-1)*Point_sep);
					}
				}				
				Calendar WriteDate=Calendar.getInstance();
				Calendar CurrentTime=Calendar.getInstance();
				WriteDate.setTime(PresentDate.getTime());
				// TotalDay is the length of the month the device clock is in, while WriteDate
				// starts from PresentDate's month. The loop therefore runs from the first day of
				// PresentDate's month to the last day of the current month.
				int TotalDay=CurrentTime.getActualMaximum(Calendar.DAY_OF_MONTH);
				WriteDate.set(Calendar.DAY_OF_MONTH,1);
				CurrentTime.set(Calendar.DAY_OF_MONTH, TotalDay);
				
				// Both ends are set to midnight so the <= comparison counts whole days.
				WriteDate.set(Calendar.HOUR_OF_DAY, 0);
				WriteDate.set(Calendar.MINUTE, 0);
				WriteDate.set(Calendar.SECOND,0); 
				WriteDate.set(Calendar.MILLISECOND,0); 
								
				CurrentTime.set(Calendar.HOUR_OF_DAY, 0);
				CurrentTime.set(Calendar.MINUTE, 0);
				CurrentTime.set(Calendar.SECOND,0); 
				CurrentTime.set(Calendar.MILLISECOND,0); 
				
				int Dcounter=0;
				int textWidth;
				// One slot per day, each with a weekday letter and the day number; a 30-day month
				// gives Dcounter 30.
				while(WriteDate.getTimeInMillis()<=CurrentTime.getTimeInMillis()){
					if(WriteDate.get(Calendar.DAY_OF_WEEK)==1)
						Paint_Text.setColor(Color.RED);
					else
						Paint_Text.setColor(Color.BLACK);
			
					String writeText="";
					// Single-letter weekday labels chosen by device language, with a default set
					// for any other language; each final else covers DAY_OF_WEEK 7.
					if(Locale.getDefault().getLanguage().equals("fr")){
						if(WriteDate.get(Calendar.DAY_OF_WEEK)==1)
							writeText="D";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2)
							writeText="L";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3)
							writeText="M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4)
							writeText="M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5)
							writeText="J";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6)
							writeText="V";
						else
							writeText="S";
					}else if(Locale.getDefault().getLanguage().equals("es")){
						if(WriteDate.get(Calendar.DAY_OF_WEEK)==1)
							writeText="D";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2)
							writeText="L";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3)
							writeText="M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4)
							writeText="M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5)
							writeText="J";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6)
							writeText="V";
						else
							writeText="S";
					}
					else if(Locale.getDefault().getLanguage().equals("de")){
						if(WriteDate.get(Calendar.DAY_OF_WEEK)==1)
							writeText="S";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2)
							writeText="M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3)
							writeText="D";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4)
							writeText="M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5)
							writeText="D";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6)
							writeText="F";
						else
							writeText="S";							
					}else if(Locale.getDefault().getLanguage().equals("it")){
						if(WriteDate.get(Calendar.DAY_OF_WEEK)==1)
							writeText="D";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2)
							writeText="L";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3)
							writeText="M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4)
							writeText="M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5)
							writeText="G";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6)
							writeText="V";
						else
							writeText="S";							
					}
					else{
						if(WriteDate.get(Calendar.DAY_OF_WEEK)==1)
							writeText="S";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==2)
							writeText="M";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==3)
							writeText="T";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==4)
							writeText="W";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==5)
							writeText="T";
						else if(WriteDate.get(Calendar.DAY_OF_WEEK)==6)
							writeText="F";
						else
							writeText="S";							
					}			
						
					textWidth = (int) Paint_Text.measureText(writeText, 0, writeText.length());
					canvas.drawText(writeText, getHeight()/8+Point_sep/2+Point_sep*Dcounter-textWidth/2, height_space*11+(height_space/3+12), Paint_Text);
					
					Paint_Text.setColor(Color.BLACK);
					writeText=String.valueOf(WriteDate.get(Calendar.DAY_OF_MONTH));
					textWidth = (int) Paint_Text.measureText(writeText, 0, writeText.length());
					canvas.drawText(writeText, getHeight()/8+Point_sep/2+Point_sep*Dcounter-textWidth/2, height_space*11+(height_space/3+12)*2, Paint_Text);
			
					Dcounter++;
					WriteDate.add(Calendar.DAY_OF_YEAR, 1);	
				}
				// Same extent formula as the per-record layout, counted in day slots.
				WidthSpace=getHeight()/8+(Dcounter+1)*Point_sep-actual_width;
				
				WriteDate.setTime(PresentDate.getTime());
				WriteDate.set(Calendar.DAY_OF_MONTH,1);
				WriteDate.set(Calendar.HOUR_OF_DAY, 0);
				WriteDate.set(Calendar.MINUTE, 0);
				WriteDate.set(Calendar.SECOND,0); 
				WriteDate.set(Calendar.MILLISECOND,0); 

				int[] PointLocation=new int[Dcounter];
				String[] PointString=new String[Dcounter];
				String[] PointString_Last=new String[Dcounter];
				boolean StartF=false, EndF=false;
				// PointString and PointString_Last both hold day i's date, so the shown range runs
				// from one day to another.
				for(int i=0;i<Dcounter;i++){
					if(StartTarget.getTimeInMillis()<=WriteDate.getTimeInMillis())
						if(!StartF){
							StartF=true;
						}
					if(EndTarget.getTimeInMillis()<=WriteDate.getTimeInMillis())
						if(!EndF){
							EndF=true;
						}
							
					PointLocation[i]=getHeight()/8+i*Point_sep;
					PointString[i]=sdf_display.format(WriteDate.getTime());
					PointString_Last[i]=sdf_display.format(WriteDate.getTime());
					WriteDate.add(Calendar.DAY_OF_YEAR, 1);					
				}
				
				int counter=0,counter_Last=0;
				for(int i=0;i<Dcounter;i++){
					counter=i;
					// Uses strictly past the offset here, unlike the per-record layout.
					if(PointLocation[i]>getHeight()/8+X_axis_offset){					
						break;
					}
				}
				
				// Thirteen day slots make up the shown range, clipped at the last day.
				counter_Last=counter+12;
				if(counter_Last>=Dcounter)
					counter_Last=Dcounter-1;	
				
				Display_Date=PointString[counter]+"  -  "+PointString_Last[counter_Last];				
				
			}else if(Graph_type==2){
				// Week layout: Scale_Chart_Week, with 1 for the first week, sets the slot, counted
				// from the first week of PresentDate's year.
				Point_sep=actual_width/15;
				int radius=Point_sep/4;
				
				double Past_Value_percen=-1;
				double Past_x_axis=-1;
				
				Paint Paint_Line=new Paint();
				Paint_Line.setStyle(Paint.Style.STROKE);
				Paint_Line.setStrokeWidth(10);
				Paint_Line.setFlags(Paint.ANTI_ALIAS_FLAG);
				
				Paint Paint_Text=new Paint();
				Paint_Text.setStyle(Paint.Style.FILL);
				Paint_Text.setColor(Color.BLACK);
				Paint_Text.setTextSize(Point_sep/2);
				Paint_Text.setFlags(Paint.ANTI_ALIAS_FLAG);
				
				for(HashMap<String,Object> oneDate:Chart_Data){
					int Week_P=(Integer)oneDate.get("Scale_Chart_Week");					
					int Weight=(Integer)oneDate.get("Scale_Chart_Weight");
					int Weight_Kg=(Integer)oneDate.get("Scale_Chart_Weight_in_KG");
					int Weight_ST=(Integer)oneDate.get("Scale_Chart_Weight_in_ST");
					int Bmi=(Integer)oneDate.get("Scale_Chart_Bmi");
					int Fat=(Integer)oneDate.get("Scale_Chart_Fat");
					int Muscle=(Integer)oneDate.get("Scale_Chart_Muscle");
					int Water=(Integer)oneDate.get("Scale_Chart_Water");
					int DrawValue=0;
					
					if(Line_type==0){
						DrawValue=Weight;
						paint.setColor(Color.rgb(150, 150, 150));		
						Paint_Line.setColor(Color.rgb(150, 150, 150));
					}
					else if(Line_type==1){
						DrawValue=Weight_Kg;
						paint.setColor(Color.rgb(150, 150, 150));		
						Paint_Line.setColor(Color.rgb(150, 150, 150));
					}
					else if(Line_type==2){
						DrawValue=Bmi;
						paint.setColor(Color.rgb(248, 148, 29));
						Paint_Line.setColor(Color.rgb(248, 148, 29));
					}
					else if(Line_type==3){
						DrawValue=Fat;
						paint.setColor(Color.rgb(210, 85, 87));
						Paint_Line.setColor(Color.rgb(210, 85, 87));
					}
					else if(Line_type==4){
						DrawValue=Muscle;
						paint.setColor(Color.rgb(159, 190, 59));
						Paint_Line.setColor(Color.rgb(159, 190, 59));
					}
					else if(Line_type==5){
						DrawValue=Water;
						paint.setColor(Color.rgb(86, 164, 222));
						Paint_Line.setColor(Color.rgb(86, 164, 222));
					}
					else if(Line_type==6){
						DrawValue=Weight_ST;
						paint.setColor(Color.rgb(150, 150, 150));	
						Paint_Line.setColor(Color.rgb(150, 150, 150));
					}
					
					if(DrawValue==Graph_min&&DrawValue!=0)
						DrawValue++;
					
					double Value_percen=((double)DrawValue-(double)Graph_min)/((double)Graph_max-(double)Graph_min);
					if(LastFlag)
						LastLocation=getHeight()/8+Point_sep/2+((Week_P-1)*Point_sep)-actual_width/2;
					
					int tempY=0;
					if(Line_type==0){
						Double Temp=(double)(((double)TargetWeight-(double)Graph_min)/((double)Graph_max-(double)Graph_min));
						tempY=(int)(height_space+(1-Temp)*10*height_space);
					}
					else if(Line_type==1){
						Double Temp=(double)((((double)TargetWeight/2.2)-(double)Graph_min)/((double)Graph_max-(double)Graph_min));
						tempY=(int)(height_space+(1-Temp)*10*height_space);				
					}
					else if(Line_type==6){
						Double Temp=(double)((((double)TargetWeight/14)-(double)Graph_min)/((double)Graph_max-(double)Graph_min));
						tempY=(int)(height_space+(1-Temp)*10*height_space);				
					}
					
					if(Value_percen>0){
						canvas.drawCircle(getHeight()/8+Point_sep/2+((Week_P-1)*Point_sep), (float)(height_space+(1-Value_percen)*10*height_space), radius, paint);						
						if(Past_Value_percen>=0){
							canvas.drawLine((float)Past_x_axis, (float)(height_space+(1-Past_Value_percen)*10*height_space), getHeight()/8+Point_sep/2+((Week_P-1)*Point_sep), (float)(height_space+(1-Value_percen)*10*height_space), Paint_Line);
						}
					}
					
					if(Value_percen>0){
						Past_Value_percen=Value_percen;
						Past_x_axis=getHeight()/8+Point_sep/2+((Week_P-1)*Point_sep);
					}
				}				
		
				String writeText="";
				if(Locale.getDefault().getLanguage().equals("fr")){
					writeText="Semaine";
				}
				else if(Locale.getDefault().getLanguage().equals("es")){
					writeText="Semana";
				}
				else if(Locale.getDefault().getLanguage().equals("de")){
					writeText="Woche";
				}
				else if(Locale.getDefault().getLanguage().equals("it")){
					writeText="Settim.";
				}
				else
					writeText="WK";
				
				int textWidth = (int) Paint_Text.measureText(writeText, 0, writeText.length());
				// The heading sits over the first slot in the first label row and moves with the
				// offset, so it stays in view.
				canvas.drawText(writeText, getHeight()/6+Point_sep/2-textWidth/2+X_axis_offset, height_space*11+(height_space/3+12), Paint_Text);
				
				Calendar WriteDate=Calendar.getInstance();
				Calendar CurrentTime=Calendar.getInstance();
				WriteDate.setTime(PresentDate.getTime());									

				WriteDate.set(Calendar.HOUR_OF_DAY, 0);
				WriteDate.set(Calendar.MINUTE, 0);
				WriteDate.set(Calendar.SECOND,0); 
				WriteDate.set(Calendar.MILLISECOND,0); 
				// WriteDate starts at day 1 of PresentDate's year and CurrentTime at day 1 of the
				// current year, so the loop covers each year from the first to the second.
				WriteDate.set(Calendar.DAY_OF_YEAR, 1);
				
				CurrentTime.set(Calendar.HOUR_OF_DAY, 0);
				CurrentTime.set(Calendar.MINUTE, 0);
				CurrentTime.set(Calendar.SECOND,0); 
				CurrentTime.set(Calendar.MILLISECOND,0); 
				CurrentTime.set(Calendar.DAY_OF_YEAR, 1);
				
				int Timecounter=0;
				// Each year adds as many slots as getActualMaximum reports for its weeks, numbered
				// again from 1. Two years of 52 and 53 weeks give Timecounter 105.
				while(WriteDate.get(Calendar.YEAR)<=CurrentTime.get(Calendar.YEAR)){
					int TotalWeek=WriteDate.getActualMaximum(Calendar.WEEK_OF_YEAR);
	
					for(int i=0;i<TotalWeek;i++){		
						Paint_Text.setColor(Color.BLACK);
						writeText=String.valueOf(i+1);
						textWidth = (int) Paint_Text.measureText(writeText, 0, writeText.length());
						canvas.drawText(writeText, getHeight()/8+Point_sep/2+Point_sep*Timecounter-textWidth/2, height_space*11+(height_space/3+12)*2, Paint_Text);
											
						Timecounter++;
					}						
			
					WriteDate.add(Calendar.YEAR, 1);
				}

				// late December days that already belong to week 1 of the next year
				Calendar NowCalendar=Calendar.getInstance();
				// MONTH is zero-based, so > 10 means December; the extra label is centred using
				// the width of the last label drawn.
				if(NowCalendar.get(Calendar.MONTH)>10&&NowCalendar.get(Calendar.WEEK_OF_YEAR)==1){
					writeText=String.valueOf(1);						
					canvas.drawText(writeText, getHeight()/8+Point_sep/2+Point_sep*Timecounter-textWidth/2, height_space*11+(height_space/3+12)*2, Paint_Text);					
				}
				WidthSpace=getHeight()/8+(Timecounter+1)*Point_sep-actual_width;
						
				WriteDate.setTime(PresentDate.getTime());
				WriteDate.set(Calendar.HOUR_OF_DAY, 0);
				WriteDate.set(Calendar.MINUTE, 0);
				WriteDate.set(Calendar.SECOND,0); 
				WriteDate.set(Calendar.MILLISECOND,0); 
				// Moves to week 1 of PresentDate's year, then to that week's first day. Landing on
				// a Wednesday (DAY_OF_WEEK 4) gives DayOfWeek 3, so Sunday-first steps back 3 days
				// and Monday-first steps back 2. Landing on a Sunday with Monday first steps
				// forward one day.
				WriteDate.set(Calendar.WEEK_OF_YEAR,1);
				
				int DayOfWeek=WriteDate.get(Calendar.DAY_OF_WEEK)-1;
				if(!MondayFirst)
					WriteDate.add(Calendar.DAY_OF_YEAR,-DayOfWeek);
				else
					WriteDate.add(Calendar.DAY_OF_YEAR,-(DayOfWeek-1));
				
				// The range arrays get one entry more than the week slots labelled above.
				Timecounter+=1;
				int[] PointLocation=new int[Timecounter];
				String[] PointString=new String[Timecounter];
				String[] PointString_Last=new String[Timecounter];
				boolean StartF=false, EndF=false;
				for(int i=0;i<Timecounter;i++){
					if(StartTarget.getTimeInMillis()<=WriteDate.getTimeInMillis())
						if(!StartF){
							StartF=true;
						}
					if(EndTarget.getTimeInMillis()<=WriteDate.getTimeInMillis())
						if(!EndF){
							EndF=true;
						}
						
					// Each entry stores a week's first and seventh day, then steps to the next
					// week's first day.
					PointLocation[i]=getHeight()/8+i*Point_sep;
					PointString[i]=sdf_display.format(WriteDate.getTime());
					WriteDate.add(Calendar.DAY_OF_YEAR, 6);									
					PointString_Last[i]=sdf_display.format(WriteDate.getTime());								
					WriteDate.add(Calendar.DAY_OF_YEAR, 1);										
				}
				
				int counter=0,counter_Last=0;
				for(int i=0;i<Timecounter;i++){
					counter=i;
					if(PointLocation[i]>getHeight()/8+X_axis_offset){					
						break;
					}
				}
				
				// The shown range covers thirteen weeks, clipped at the final entry.
				counter_Last=counter+12;
				if(counter_Last>=Timecounter)
					counter_Last=Timecounter-1;	
				
				Display_Date=PointString[counter]+"  -  "+PointString_Last[counter_Last];								
			}
		}
	
		// cover the y-axis label area so scrolled content does not overlap it
		paint.setColor(Color.WHITE);
		Rect rect=new Rect(0+X_axis_offset,0,getHeight()/8+X_axis_offset,getHeight());
		canvas.drawRect(rect, paint);
		
		paint.setColor(Color.rgb(150, 150, 150));
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		// Restyles the shared Paint as a dashed stroke for the y-axis line on the margin's right
		// edge; the path effect is cleared again before the text is drawn.
		paint.setPathEffect(new DashPathEffect(new float[] { 10, 10, 0, 0}, 0));
		path.moveTo(getHeight()/8+X_axis_offset, height_space);
		path.quadTo(getHeight()/8+X_axis_offset, height_space, getHeight()/8+X_axis_offset, height_space*11);
		canvas.drawPath(path, paint);	
		paint.setStyle(Paint.Style.FILL);
		paint.setPathEffect(null);
		
		String Y_axis_text="";
		// Unit shown above the axis; BMI has none, and the three percentage series share %.
		if(Line_type==0)
			Y_axis_text="lbs";
		else if(Line_type==1)
			Y_axis_text="Kg";
		else if(Line_type==2)
			Y_axis_text="";
		else if(Line_type==3)
			Y_axis_text="%";
		else if(Line_type==4)
			Y_axis_text="%";
		else if(Line_type==5)
			Y_axis_text="%";
		else if(Line_type==6)
			Y_axis_text="st";
		
		paint.setColor(Color.rgb(20, 20, 20));	
		paint.setTextSize(height_space/2);
		int textWidth = (int) paint.measureText(Y_axis_text, 0, Y_axis_text.length());
		int halfText=(int)(textWidth/2);
		// Centred on the axis line, a third of a row above the top grid line.
		canvas.drawText(Y_axis_text, getHeight()/8+X_axis_offset-halfText, height_space-(height_space/3), paint);
		
		// Labels are right-aligned to the axis. Index 0, the top value, goes on the top grid line
		// and index 5 on the bottom one, each shifted down by height_space/4.
		for(int i=0;i<6;i++){
			textWidth = (int) paint.measureText(TextValue[i], 0, TextValue[i].length());
			canvas.drawText(TextValue[i], getHeight()/8+X_axis_offset-textWidth, height_space*2*i+height_space+(height_space/4), paint);
		}
		
		// Later draws keep LastLocation until SetChartData raises LastFlag again.
		LastFlag=false;		
	}
	
	// Computes the y-axis bounds (Graph_min/Graph_max) and the six axis labels
	private String[] CalculateTitle(int Max_Value,int Min_Value){
		String[] Title=new String[6];
		int Max_P=0;
		int Min_P=0;
		// Works in tenths of the inputs and multiplies by 10 at the end. Adding one to Max_P keeps
		// it above Min_P whenever Max_Value >= Min_Value, so Range is at least 1.
		Max_P=Max_Value/10;
		Min_P=Min_Value/10;
			
		if(Line_type==2)
			Max_P+=1;
		else
			Max_P+=1;
			
		int Step_Count=5;
		if(Min_P==Max_P)
			Min_P=0;		
		
		int Range=Max_P-Min_P;
		float step=Range;
		// Ranges up to 9 keep their size, and larger ones shrink to about 5% of the range. Then
		// step becomes 5 times a power of 5 set by its digit count. As a result step is 5 for
		// ranges under 190 and 25 from 190 up to 1989.
		if(step>9)
			step=(float) Math.round((0.05*step));
		
		double tempVal=Math.floor(Math.log10( step ));
		double steppp=Math.pow(5.0, tempVal);
		
		step=((float)5.0)*(float)steppp;
		// Both bounds snap outward to multiples of step, so their difference divides exactly by
		// Step_Count. Inputs 1800 and 600 give Max_P 181, Min_P 60, Range 121, step 5, bounds 60
		// and 185, and sizz 25. That yields Graph_min 600, Graph_max 1850 and labels 60, 85, 110,
		// 135, 160, 185.
		int minChartPrice=(int) (Math.floor(Min_P/step)*step);
		int maxAxisPrice=(int) (Math.ceil(Max_P/step)*step);
		int sizz=((maxAxisPrice-minChartPrice))/Step_Count;
			
		if(minChartPrice<=0)
			minChartPrice=0;
		
		Graph_min=minChartPrice*10;
		Graph_max=(minChartPrice+sizz*Step_Count)*10;
		// When both bounds are zero, only the top label reads 0 and the others are blank.
		if(Graph_max==0&&Graph_min==0){
			Title[5]="";
			Title[4]="";
			Title[3]="";
			Title[2]="";
			Title[1]="";
			Title[0]="0";
		}else{
			// Title[5] is the bottom label and Title[0] the top one, each sizz apart.
			Title[5]=String.format("%d", Graph_min/10);
			Title[4]=String.format("%d", (Graph_min/10) +sizz);
			Title[3]=String.format("%d", (Graph_min/10) +sizz*2);
			Title[2]=String.format("%d", (Graph_min/10) +sizz*3);
			Title[1]=String.format("%d", (Graph_min/10) +sizz*4);
			Title[0]=String.format("%d", (Graph_min/10) +sizz*5);			
		}
		
		return Title;
	}
	
	/**
	 * Pass the current horizontal offset; the redraw moves the fixed parts with it.
	 */
	public void SetXOffset(int x_axis){
		X_axis_offset=x_axis;	
		invalidate();
	}
	
	/**
	 * Equal values would leave no span, so the minimum is moved 10 below. The values are used from
	 * the next draw, which this method does not request.
	 */
	public void SetMaxMinValue(int Max_value,int Min_value){	
		if(Max_value==Min_value)
			Min_value=Max_value-10;
		
		Y_asix_max=Max_value;
		Y_asix_min=Min_value;
	}
	
	/**
	 * Makes the view 400 screens wide. onMeasure reads the value, so it has to be set before
	 * layout.
	 */
	public void SetScreensize(int width){
		ScreenWidth=width*400;
	}
	
	/**
	 * Resets LastLocation and raises LastFlag so the next draw recomputes the scroll target for
	 * this list, then redraws.
	 */
	public void SetChartData(ArrayList<HashMap<String,Object>> dataset){
		Chart_Data=dataset;
		LastLocation=0;
		LastFlag=true;
		invalidate();		
	}
	
	/**
	 * Type 0 needs Scale_Chart_Date and Scale_Chart_Display_Format, type 1 needs Scale_Chart_Day,
	 * and type 2 needs Scale_Chart_Week in each record. The placeholder text stays until a draw
	 * with data replaces it, and no redraw is requested.
	 */
	public void SetGraphType(int Type){
		Graph_type=Type;		
		Display_Date="Date";
	}
	
	/**
	 * Copies the time, so later changes to the caller's Calendar do not move the labels.
	 */
	public void SetPresentDate(Calendar Date){
		PresentDate.setTime(Date.getTime());
	}
	
	/**
	 * Only draws that have data update this value.
	 */
	public String getDisplayDate(){
		return Display_Date;
	}
	
	/**
	 * Holds 0 until the first draw with data.
	 */
	public int getDrawingSpace(){
		return WidthSpace;
	}
	
	/**
	 * Holds 0 from SetChartData until the next draw computes it.
	 */
	public int getLastLocation(){
		return LastLocation;
	}
	
	/**
	 * Redraws at once, and that draw derives the axis from the stored max and min. The range for
	 * the new series therefore has to be set before or with this call.
	 */
	public void SetLineType(int Type){
		Line_type=Type;
		invalidate();
	}	
	
	/**
	 * In the per-record layout, false switches the time label to 12-hour form and adds an AM/PM
	 * row; the change shows on the next draw.
	 */
	public void set24HRFormat(boolean sel){
		Graph_24HR_format=sel;
	}
	
	/**
	 * Changes only the start day of week ranges in the week layout, from the next draw on.
	 */
	public void setFirstisMonday(boolean sel){
		MondayFirst=sel;
	}
	
	/**
	 * Keeps the caller's Calendar objects rather than copies, so later changes to them are seen by
	 * this view.
	 */
	public void setTargetWeight(Calendar startT, Calendar endT, int target){
		StartTarget=startT;
		EndTarget=endT;
		TargetWeight=target;
	}
}
