/*
 * Keeps up to 375 readings and draws them as a filled blue area, placing one reading every 1/375
 * of the width on a scale where 0 is the bottom edge and 100 the top. setPoint stores a reading
 * and redraws, and initiation empties the buffer.
 */
package com.gardenia.stayfit.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class Pulse_popupGraph extends View {
	/**
	 * These are static, so every instance shares one Paint and one Path, and each constructor
	 * replaces them.
	 */
	private static Paint paint;
	private static Path LinePath;
	private ArrayList<Integer> PointList = new ArrayList<Integer>();
	private int PointCounter = 0;

	
	public Pulse_popupGraph(Context context) {
		super(context);
		paint = new Paint();
		LinePath = new Path();
	}
	public Pulse_popupGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		LinePath = new Path();
	}
	
	public Pulse_popupGraph(Context context, AttributeSet attrs,
		int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		LinePath = new Path();

	}
	
    public void initiation(){
		PointList = new ArrayList<Integer>();
		PointCounter = 0;
	}
	
	public void setPoint(Integer val){
		// once 375 points are stored, older points are overwritten in turn
		if (PointList.size() < 375){
			PointList.add(val);
		}
		else{
			// Once the buffer is full the list is still drawn in index order, so the newest
			// reading sits at slot PointCounter-1 and not at the right edge.
			PointList.set(PointCounter++, val);
		}
		if (PointCounter == 375)
			PointCounter = 0;
		
		
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		width = width - this.getPaddingLeft() - this.getPaddingRight();
		height = height - this.getPaddingTop() - this.getPaddingBottom();

		setMeasuredDimension(width, height); 
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (PointList.size() != 0){
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLUE);
			
			double Height = canvas.getHeight();
			double MaxValut = 100;
			double MinValut = 0;
			
			double WidthSpace = canvas.getWidth() / 375.;
			
			double x[] = new double[PointList.size() + 2];
			double y[] = new double[PointList.size() + 2];
			
			 x[0] = 0;
			 y[0]= Height;
			
			 x[PointList.size() + 1] = (double)canvas.getWidth();
			 y[PointList.size() + 1] = Height;
			
			for(int i = 1; i < PointList.size() + 1 ; i++) {
				x[i] =  (i-1) * WidthSpace;
				// A reading of 50 on a 200-pixel-high canvas gives y = 100, and values outside 0
				// to 100 fall past the edges.
				y[i] = Height - ((PointList.get(i-1) - MinValut) * Height /(MaxValut  ));
			}
			
			// The closing point is moved under the last reading so the area ends there and not at
			// the right edge: three readings at width 375 give x = 0, 0, 1, 2, 2.
			x[PointList.size() + 1] = (double) ((PointList.size()-1) * WidthSpace);
			
			LinePath.reset();
			LinePath.moveTo((float)x[0],(float) y[0]);
			for(int i = 1; i< x.length ; i++) {
				LinePath.lineTo((float)x[i], (float)y[i]);
			}
			
			LinePath.close();

			canvas.drawPath(LinePath, paint); 
		}
		
	}
}
