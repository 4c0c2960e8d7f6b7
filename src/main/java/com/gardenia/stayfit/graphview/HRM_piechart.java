/*
 * Draws a heart-rate zone pie chart with average and maximum heart-rate figures and a localized
 * title. SetDegreeOfSector and SetHeartRate only store values; onDraw turns the four upper zone
 * values into per-mille shares of the circle, gives the lowest zone whatever remains, and paints
 * the sectors clockwise from 12 o'clock before the labels. Neither setter invalidates, so callers
 * must trigger a redraw after changing values.
 */
package com.gardenia.stayfit.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class HRM_piechart extends View {

	
	/**
	 * Zone values are read as parts of 1000: each becomes value*360/1000 degrees.
	 */
	private int VHight =0;
	private int Hight =0;
	private int Moderate =0;
	private int Low =0;
	private int VLow =0;
	
	
	private int Max_HR = 0;
	private int Avg_HR = 0;
	
	private String Max_HR_T = "Max";
	/**
	 * Overwritten in every onDraw from the default locale's language.
	 */
	private String Avg_HR_T = "Avg";
	
	public HRM_piechart(Context context) {
	    super(context);
	}
	public HRM_piechart(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
		int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();
		// The measured size shrinks by the padding on each side.
		setMeasuredDimension(widthWithoutPadding, heightWithoutPadding);
	}
	

	
	@Override
	protected void onDraw(Canvas canvas) {
		// Reserves 2/15 of the width; the oval is moved down by the same amount to leave room for
		// the labels above it.
		int width = getWidth()-(getWidth()*2/15);
		int height = getHeight();
		
	    int TextSize = (height/18);
		int radius = ( (width > height) ? height : width) / 2;
		// Half the smaller side, scaled by height/width, 0.9 and 1/1.5, e.g. a 600x400 view gives
		// width 520, 200*(400/520)*0.9/1.5, about 92.
		radius = (int)((radius*((double)height/(double)width)*0.9)/1.5);
		Paint paint = new Paint();
		
		paint.setStrokeWidth(radius);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		
		RectF oval = new RectF();
		oval.left = width/2-radius;
		oval.top = height / 2 - radius+(getWidth()*2/15);
		oval.right = width / 2 + radius;
		oval.bottom = height / 2 + radius+(getWidth()*2/15);
		
		// Integer division truncates each share; Degree1 takes the remainder so the sectors total
		// 360, e.g. 100, 200, 300, 150 give 36, 72, 108, 54 and Degree1 90. If the four exceed
		// 1000, Degree1 turns negative and is skipped.
		int Degree5 = (int)(VHight*360/(1000));
		int Degree4 = (int)(Hight*360/(1000));
		int Degree3 = (int)(Moderate*360/(1000));
		int Degree2 = (int)(Low*360/(1000));
		int Degree1 = 360 - (Degree5+Degree4+Degree3+Degree2);
		
		if(VHight == 0)
			Degree5 = 0;
		if(Hight == 0)
			Degree4 = 0;
		if(Moderate == 0)
			Degree3 = 0;
		if(Low == 0)
			Degree2 = 0;
			
		Paint paint_outline = new Paint();
		paint_outline.setStrokeWidth(3);
		paint_outline.setColor(Color.rgb(0, 0, 0));
		paint_outline.setStyle(Paint.Style.STROKE);
		paint_outline.setAntiAlias(true);
		
		 // Each sector starts where the previous one ended, from -90 (the top), clockwise; the
		 // outline is drawn first and the fill over it, so only the outer part of the 3 px stroke
		 // stays visible.
		 if(Degree1 > 0)
		 {
			 paint.setColor(Color.rgb(0,166,81));
			 canvas.drawArc(oval, -90, Degree1, true, paint_outline);
			 canvas.drawArc(oval, -90, Degree1, true, paint);
		 }
		 if(Degree2 > 0 ){
			 paint.setColor(Color.rgb(141,198,63));
			 canvas.drawArc(oval, Degree1-90, Degree2, true, paint_outline);
			 canvas.drawArc(oval, Degree1-90, Degree2, true, paint);
		 }
		 if(Degree3 > 0 ){
			 paint.setColor(Color.rgb(226,214,1));
			 canvas.drawArc(oval, Degree1-90+Degree2, Degree3, true, paint_outline);
			 canvas.drawArc(oval, Degree1-90+Degree2, Degree3, true, paint);
		 }
		 if(Degree4 > 0 ){
			 paint.setColor(Color.rgb(247,148,28));
			 canvas.drawArc(oval, Degree1-90+Degree2+Degree3, Degree4, true, paint_outline);
			 canvas.drawArc(oval, Degree1-90+Degree2+Degree3, Degree4, true, paint);
		 }
		 if(Degree5 > 0 ){
			 paint.setColor(Color.rgb(255,0,0));
			 canvas.drawArc(oval, Degree1-90+Degree2+Degree3+Degree4, Degree5, true, paint_outline);
			 canvas.drawArc(oval, Degree1-90+Degree2+Degree3+Degree4, Degree5, true, paint);
		 }
		 
		 paint.setTextSize(TextSize);
		 paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		 paint.setStyle(Paint.Style.FILL);
		 paint.setColor(Color.rgb(0,0,0));
		 
		 
		 // Only the average caption is localized; "de", "it" and all other languages use "Avg".
		 if(Locale.getDefault().getLanguage().equals("fr"))
			 Avg_HR_T = "Moyenne";
		 else if(Locale.getDefault().getLanguage().equals("es"))
			 Avg_HR_T = "Promedio";
		 else if(Locale.getDefault().getLanguage().equals("de"))
			 Avg_HR_T = "Avg";
		 else if(Locale.getDefault().getLanguage().equals("it"))
			 Avg_HR_T = "Avg";
		 else
			 Avg_HR_T = "Avg";
		 
		 
		 String text =Avg_HR_T;
		 int textWidth = (int) paint.measureText(text, 0, text.length());
		 // Captions sit one TextSize above the oval's top, the values on the top line itself,
		 // centred in the left and right quarters of the reduced width.
		 canvas.drawText(text, width/4-textWidth/2, height/2 - radius+(getWidth()*2/15)-TextSize, paint);
		 text =Max_HR_T;
		 textWidth = (int) paint.measureText(text, 0, text.length());
		 canvas.drawText(text, width*3/4 - textWidth/2, height/2 - radius+(getWidth()*2/15)-TextSize, paint);
		 text = String.valueOf(Avg_HR);
		 textWidth = (int) paint.measureText(text, 0, text.length());
		 canvas.drawText(text, width/4 - textWidth/2, height/2 - radius+(getWidth()*2/15), paint);
		 text = String.valueOf(Max_HR);
		 textWidth = (int) paint.measureText(text, 0, text.length());
		 canvas.drawText(text, width*3/4 - textWidth/2, height/2 - radius+(getWidth()*2/15), paint);
		 
		 
		 // The title is 1.2 times the label size, centred, with its baseline at 2*TextSize.
		 paint.setTextSize((int)(TextSize*1.2));
		 
		 if(Locale.getDefault().getLanguage().equals("fr"))
			 text = "Fréquence cardiaque";
		 else if(Locale.getDefault().getLanguage().equals("es"))
			 text = "Frecuencia cardíaca";
		 else if(Locale.getDefault().getLanguage().equals("de"))
			 text = "Herzfrequenz";
		 else if(Locale.getDefault().getLanguage().equals("it"))
			 text = "Frequenza cardiaca";
		 else
			 text ="Heart Rate";
		 
		 textWidth = (int) paint.measureText(text, 0, text.length());
		 canvas.drawText(text, width/2 - textWidth/2 , (TextSize)*2 , paint);
		 
	}
	
	/**
	 * Arguments run from the highest zone to the lowest.
	 */
	public void SetDegreeOfSector(int vhigh,int high,int moderate,int low,int vlow){
		VHight = vhigh;
		Hight = high;
		Moderate = moderate;
		Low = low;
		VLow = vlow;
	
	}
	/**
	 * Argument order is average first, then maximum.
	 */
	public void SetHeartRate(int avg_hr,int max_hr){
		Max_HR = max_hr;
		Avg_HR = avg_hr;

	
	}

	

}
