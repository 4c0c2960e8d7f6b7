/*
 * Draws a 24-hour bar chart, wider than the screen and scrolled sideways, of values per time
 * interval (steps by default), with hour ticks, value gridlines and axis titles. Callers set the
 * screen width, zoom level, data list and unit through the setters. onMeasure derives the view
 * width from the screen width, and onDraw derives all spacing from the screen width and zoom, so
 * these must be set before layout and drawing. SetXOffset shifts the value axis, its labels and
 * the titles by the offset so they stay in view, while ticks, hour labels and bars left of that
 * axis are skipped. GetMaxWidth reports the chart length computed during the last draw.
 */
package com.gardenia.stayfit.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class Graphview_24Hr extends View {
	
	
	/**
	 * Base unit for all horizontal spacing; with 0 every spacing is 0 and the measured width is no
	 * more than 0.
	 */
	private int ScreenWidth = 0;
	/**
	 * Selects the interval per bar: 0 = 30 min, 1 = 15 min, 2 = 5 min, 3 = 1 min, matching the
	 * division label drawn at the end; any other value leaves RowSpace at 0, so all hours collapse
	 * onto one x.
	 */
	private int Zoom = 0;
	/**
	 * Pixel shift applied to the value axis, its labels and the titles; ticks, labels and bars
	 * whose x falls left of Xaxis_Offset + FirstSpace/2 are not drawn.
	 */
	private int Xaxis_Offset = 0;

	
	/**
	 * Written only by onDraw, so it stays 0 until the first draw.
	 */
	private int Max_X_Value = 0;
	private String UnitTitle = "Steps";
	/**
	 * Filled with "0".."24" in onMeasure; onDraw reads all 25 entries, so it relies on a measure
	 * pass having run first.
	 */
	private String TimeString[] = new String[25];
	/**
	 * Each map must hold Integer values under "Data_Value" (bar height) and "Data_Number_Bar" (bar
	 * index counted in zoom intervals from hour 0); onDraw casts and unboxes both.
	 */
	private  ArrayList<HashMap<String, Object>> Data = null;
	
	
	public Graphview_24Hr(Context context) {
		super(context);
	}

	public Graphview_24Hr(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public int GetMaxWidth(){
		return Max_X_Value;
	}
	public void SetInteger(boolean sel){
		isInteger = sel;
	}
	public void SetScreenWidth(int width){
	    ScreenWidth = width;
	}
	
	public void SetUnitTitle(String unit){
		UnitTitle = unit;
	}
	public void SetZoomsize(int Zoom_size){
		Zoom = Zoom_size;
		invalidate();
	}

	public void SetXOffset(int offset) {
		Xaxis_Offset = offset;
		invalidate();
	}
	/**
	 * Unlike SetZoomsize and SetXOffset this does not invalidate, so new data shows only on the
	 * next redraw.
	 */
	public void SetDataSet(ArrayList<HashMap<String, Object>> setData){
		Data = setData;
	}

	
	/**
	 * Ignores the width spec: width is (ScreenWidth minus horizontal padding) times 16.3, e.g. 720
	 * with no padding gives 11736; height is the measured height minus vertical padding.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = ScreenWidth;
		int height = getMeasuredHeight();
		int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
		int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();
		
		for(int i = 0 ; i < 25 ; i++ ){
			TimeString[i] = String.valueOf(i);
		}
		setMeasuredDimension((int)(widthWithoutPadding*16.3), heightWithoutPadding);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	private boolean isInteger = true;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		
		
		Paint paint_null = new Paint();
		paint_null.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint_null.setStyle(Paint.Style.FILL);
		paint_null.setAlpha(0);
			
		
		// Six rows above a 50 px margin: gridlines at LineSpace 1 to 4, the time axis at
		// LineSpace*5, the time title near LineSpace*6.
		int LineSpace = (getHeight()-50)/6; 
		int RowSpace = 0;

		// RowSpace is the pixel width of one hour.
		if(Zoom == 0){
			RowSpace = ScreenWidth/12;
		}else if(Zoom == 1){
			RowSpace = ScreenWidth/12;
		}else if(Zoom == 2){
			RowSpace = ScreenWidth/8;
		}else if(Zoom == 3){
			RowSpace = (int) (ScreenWidth/1.5);
		}
		
		//X축 중앙 정렬을 위한 오프셋
		int FirstSpace = ScreenWidth/12;
		// Chart length of 26 hour widths, e.g. zoom 2 on a 720 px screen gives RowSpace 90 and
		// 2340.
		Max_X_Value = RowSpace*26;
		
		paint.setColor(Color.rgb(140, 140, 140));
		//회색 가로선 그려주기
		for(int i=0 ; i < 4 ; i++)
			canvas.drawLine(FirstSpace/2+Xaxis_Offset,
							LineSpace*i + LineSpace,
							RowSpace*26,
							LineSpace*i + LineSpace
							,paint);
		//검은색 선 그려주기
		paint.setColor(Color.rgb(50, 50, 50));
		// Two lines one pixel apart make the time axis, and below it the value axis, 2 px thick.
		for(int i=0 ; i < 2 ; i++)
		  canvas.drawLine(FirstSpace/2+Xaxis_Offset,
						LineSpace*4 + LineSpace + i,
						RowSpace*26,
						LineSpace*4 + LineSpace + i
						,paint);
		
		for(int i=0 ; i < 2 ; i++)
			  canvas.drawLine(FirstSpace/2+Xaxis_Offset-i,
							LineSpace/2,
							FirstSpace/2+Xaxis_Offset-i,
							LineSpace*4 + LineSpace + 1
							,paint);
		
		//큰눈금.
		for(int i=1 ; i < 26 ; i++)
			for(int j=0 ; j < 2 ; j++){
				// Tick i marks hour i-1 at FirstSpace/4 + FirstSpace + (i-1)*RowSpace, so hour 0
				// sits at FirstSpace*5/4.
				if(FirstSpace/4+(i-1)*RowSpace+FirstSpace >=Xaxis_Offset+FirstSpace/2)
					canvas.drawLine(FirstSpace/4+(i-1)*RowSpace+FirstSpace + j,
									LineSpace*4 + LineSpace + 1,
							        FirstSpace/4+(i-1)*RowSpace+FirstSpace + j,
							        LineSpace*4 + LineSpace + 30
				,paint);
			}
			
		
		//작은 눈금
		int Barspace = 0;
		// Barspace is one bar slot: the hour width divided by bars per hour (2, 4, 12 or 60 for
		// zoom 0 to 3).
		if(Zoom == 0){
			Barspace = RowSpace/2;
			//큰 눈금을 기준으로 점좌표를 구한다.
			for(int i=1 ; i < 25 ; i++)
				if(FirstSpace/4+(i)*RowSpace+FirstSpace/2 >=Xaxis_Offset+FirstSpace/2)
					canvas.drawLine(FirstSpace/4+i*RowSpace+FirstSpace/2,
									LineSpace*4 + LineSpace + 1,
									FirstSpace/4+i*RowSpace+FirstSpace/2,
									LineSpace*4 + LineSpace + 15
									,paint);
			
		}else if(Zoom == 1){
			Barspace = RowSpace/4;
			for(int i=1 ; i < 25 ; i++)
				for(int j=1 ; j < 4 ; j++){
					// In zoom 1 FirstSpace equals RowSpace, so FirstSpace/4 + i*RowSpace is the
					// tick of hour i-1 and j*RowSpace/4 adds its three quarter marks.
					if(FirstSpace/4+(i)*RowSpace+(j)*(RowSpace)/4 >=Xaxis_Offset+FirstSpace/2)
					canvas.drawLine(FirstSpace/4+i*RowSpace+(j)*(RowSpace)/4,
									LineSpace*4 + LineSpace + 1,
									FirstSpace/4+i*RowSpace+(j)*(RowSpace)/4,
									LineSpace*4 + LineSpace + 15
									,paint);
				}
		}else if(Zoom == 2){
			Barspace = RowSpace/12;
			for(int i=1 ; i < 25 ; i++)
				for(int j=1 ; j < 6 ; j++){
					// Five marks per hour at sixths of RowSpace, i.e. every 10 minutes, while bars
					// use twelfths of the hour.
					if(FirstSpace/4+(i-1)*RowSpace+FirstSpace+(j)*(RowSpace)/6 >=Xaxis_Offset+FirstSpace/2)
					canvas.drawLine(FirstSpace/4+(i-1)*RowSpace+FirstSpace+(j)*(RowSpace)/6,
									LineSpace*4 + LineSpace + 1,
									FirstSpace/4+(i-1)*RowSpace+FirstSpace+(j)*(RowSpace)/6,
									LineSpace*4 + LineSpace + 15
									,paint);
				}
		}else if(Zoom == 3){
			// Zoom 3 keeps the 10-minute marks but fits 60 one-minute bars into each hour.
			Barspace = RowSpace/60;
			for(int i=1 ; i < 25 ; i++)
				for(int j=1 ; j < 6 ; j++){
					if(FirstSpace/4+(i-1)*RowSpace+FirstSpace+(j)*(RowSpace)/6 >=Xaxis_Offset+FirstSpace/2)
					canvas.drawLine(FirstSpace/4+(i-1)*RowSpace+FirstSpace+(j)*(RowSpace)/6,
									LineSpace*4 + LineSpace + 1,
									FirstSpace/4+(i-1)*RowSpace+FirstSpace+(j)*(RowSpace)/6,
									LineSpace*4 + LineSpace + 15
									,paint);
				}
		}
		
		//막대그래프의 너비. 개별적으로 지정해준다음 그냥 쓰도록한다.
		int Barwidth = Barspace/2-2;
		
		paint.setTextSize(getHeight()/20);
    	for(int i=0 ; i < 25 ; i++){
    		int Textwidth = (int) paint.measureText(TimeString[i], 0, TimeString[i].length());
    		// Label i is centred on the tick of hour i.
    		if( FirstSpace/4+i*RowSpace+FirstSpace >=Xaxis_Offset+FirstSpace/2)
    			canvas.drawText(TimeString[i], FirstSpace/4+i*RowSpace+FirstSpace-Textwidth/2, LineSpace*4 + LineSpace + getHeight()/20 + 30 , paint);
    	}
    	
    	// Stays 0 only when Data is null; otherwise the rounding below lifts it to at least 5, so
    	// the bar height division never divides by 0.
    	int Max_Value = 0;
    	
    	if(Data != null){
    		for(int i = 0 ; i < Data.size() ; i++){
    			int temp = (Integer) Data.get(i).get("Data_Value");
    			if(Max_Value < temp){
    				Max_Value = temp;
    			}
    		}
    		
    		    // Rounds the largest value up to a round axis top: up to 5 gives 5, 6 to 9 give
    		    // 10, then the next multiple of 20, 100, 1000 or 10000 by range, e.g. 10 gives 20,
    		    // 37 gives 40, 250 gives 300, 1234 gives 2000; above 100000 the value stays as is.
    		    if(Max_Value <= 5)
    		    	Max_Value = 5;
    		    else if(Max_Value < 10)
    		    	Max_Value = 10;
    		    else if(Max_Value <= 100)
    		    	Max_Value = Max_Value-Max_Value%20+((Max_Value%20)==0 ?0:20);
    		    else if(Max_Value <= 1000)
    		    	Max_Value = Max_Value-Max_Value%100+((Max_Value%100)==0 ?0:100);
    		    else if(Max_Value <= 10000)
    		    	Max_Value = Max_Value-Max_Value%1000+((Max_Value%1000)==0 ?0:1000);
    		    else if(Max_Value <= 100000)
    		    	Max_Value = Max_Value-Max_Value%10000+((Max_Value%10000)==0 ?0:10000);
    		
    		paint.setColor(Color.rgb(255, 192, 97));
			paint.setAlpha(180);
		
			for(int i = 0 ; i < Data.size() ; i++ ){
	    		int NumberOfBar = (Integer) Data.get(i).get("Data_Number_Bar");
	    		int NumberOfData = (Integer) Data.get(i).get("Data_Value");
	    		int DrawSpace=0;
	    		int tunning = 0;
	    		// DrawSpace is whole hours (NumberOfBar / bars per hour) times RowSpace plus the
	    		// remainder times Barspace, e.g. zoom 1 and bar 9 give 2*RowSpace + Barspace, the
	    		// second quarter of hour 2.
	    		if(Zoom == 0)
	    			DrawSpace = (NumberOfBar%2)*Barspace+(NumberOfBar/2)*RowSpace;
	    		else if(Zoom == 1){
	    			DrawSpace = (NumberOfBar%4)*Barspace+(NumberOfBar/4)*RowSpace;
	    			// A bar starting on an hour tick gets its left edge, and its visibility test,
	    			// moved 1 px left.
	    			if(NumberOfBar%4 == 0)
	    				tunning = 1;
	    			else
	    				tunning = 0;
	    		}else if(Zoom == 2){
	    			DrawSpace = (NumberOfBar%12)*Barspace+(NumberOfBar/12)*RowSpace;
	    			if(NumberOfBar%12 == 0)
	    				tunning = 1;
	    			else
	    				tunning = 0;
	    		}else if(Zoom == 3){
	    			DrawSpace = (NumberOfBar%60)*Barspace+(NumberOfBar/60)*RowSpace;
	    			if(NumberOfBar%60 == 0)
	    				tunning = 1;
	    			else
	    				tunning = 0;
	    		}
		    		
	    		// The bar spans Barwidth either side of its slot start; the top maps Max_Value to
	    		// the first gridline and 0 to the axis at LineSpace*5, e.g. Max 40 and value 10
	    		// give top LineSpace*4.
	    		Rect rect = new Rect(
	    				FirstSpace/4+FirstSpace - Barwidth + DrawSpace-tunning, 
		        		LineSpace*5 - NumberOfData*4*LineSpace/Max_Value,
		        		FirstSpace/4+FirstSpace + Barwidth + DrawSpace, 
		        		LineSpace*4 + LineSpace);		        		// (왼쪽, 위, 오른쪽, 아래)
	    		
	    		// Only the bar's centre x (less tunning) is tested against the value axis, so a
	    		// bar partly left of it is still drawn.
	    		if(FirstSpace/4+FirstSpace-tunning + DrawSpace >=Xaxis_Offset+FirstSpace/2)
	    			canvas.drawRect(rect, paint);
				
			}
		}
		
		paint.setColor(Color.rgb(140, 140, 140));
		paint.setTextSize(getHeight()/15);
		
		// With no data a single "0" is drawn at the top gridline.
		if( Max_Value == 0){
			String ValueTitle = String.valueOf(Max_Value);
			canvas.drawText(ValueTitle,FirstSpace/2+FirstSpace/4+Xaxis_Offset,LineSpace-LineSpace/5 + getHeight()/38, paint);
		}else{
		 String[] ValueTitle= new String[4];
		 // Labels for the four gridlines from top down: Max_Value, 3/4, 1/2 and 1/4 of it,
		 // integer-divided, e.g. 40 gives 40, 30, 20, 10.
		 if(isInteger){
			    ValueTitle[0] = String.valueOf(Max_Value);
				ValueTitle[1] = String.valueOf(Max_Value*3/4);
				ValueTitle[2] = String.valueOf(Max_Value/2);
				ValueTitle[3] = String.valueOf(Max_Value/4);
		 }else{
			 // Non-integer mode shows the values divided by 100 with two decimals, e.g. 300 gives
			 // 3.00, 2.25, 1.50, 0.75.
			 double Max_Value_d = (double)Max_Value;
			 ValueTitle[0] = String.format("%.2f", Max_Value_d/100);
			 ValueTitle[1] = String.format("%.2f", Max_Value_d*3/400);
			 ValueTitle[2] = String.format("%.2f", (Max_Value_d/100)/2);
			 ValueTitle[3] = String.format("%.2f", (Max_Value_d/100)/4);
		 
		 }
		 
		 
		 
		for(int i = 0 ; i < 4 ; i++ )
			canvas.drawText(ValueTitle[i],
							FirstSpace/2+FirstSpace/4+Xaxis_Offset,
							LineSpace*(i+1) - LineSpace/5 + getHeight()/38, paint);
		}
		Color c = new Color();
		
		paint.setColor(Color.rgb(40, 40, 40));
		paint.setTextSize(getHeight()/18);
		// The unit title sits getHeight()/13 above the top value label.
		canvas.drawText(UnitTitle,FirstSpace/2+FirstSpace/4+Xaxis_Offset,LineSpace-LineSpace/5 + getHeight()/38-getHeight()/13 , paint);
		
		c = new Color();
		paint.setColor(Color.rgb(198, 12, 48));
		String TimeTitle = "Time (hour)";
		int Textwidth = (int) paint.measureText(TimeTitle, 0, TimeTitle.length());
		// Centred on the visible screen: ScreenWidth/2 plus the scroll offset.
		canvas.drawText(TimeTitle, ScreenWidth/2+Xaxis_Offset-Textwidth/2, LineSpace*6 + getHeight()/20 , paint);
		
		String LineDivision = "";
		if(Zoom == 0)
			LineDivision = "/30 min";
		else if(Zoom == 1)
			LineDivision = "/15 min";
		else if(Zoom == 2)
			LineDivision = "/5 min";
		else if(Zoom == 3)
			LineDivision = "/1 min";
		
		// The division label shares the time title's x and the unit title's height above the
		// chart.
		canvas.drawText(LineDivision,ScreenWidth/2+Xaxis_Offset-Textwidth/2,LineSpace-LineSpace/5 + getHeight()/38-getHeight()/13 , paint);
        
        
	}
}
