/*
 * Draws a weight gauge made of four coloured arcs over the top of a circle, an optional scale
 * icon, the weight text and its unit, and an arrow bitmap turned about the view centre.
 * setDegreeNotInUiThread posts to a main-looper Handler, which clamps the target to 220 and runs a
 * 20-step runnable that raises Degree and requests a redraw after each step. The NoAnimation
 * variant sets Degree directly, and the value, unit and colour setters don't redraw.
 */
package com.gardenia.stayfit.graphview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.zenlabex.R;

public class Scale_mainGraph extends View {
	
	public Scale_mainGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public Scale_mainGraph(Context context) {
		super(context);
	}

	private int Type = 0;
	private String WeightValue = "0";
	private String WeightUnit = "lbs";
	private int Degree = -1;
	private boolean is4color = true;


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

		int width = getWidth();
		int height = getHeight();

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(height/10 );

		// This shift is never undone, so the arcs, icon, text and arrow are all drawn 60 pixels
		// lower.
		canvas.translate(0, 60);
		RectF mOval = new RectF();
		mOval.top = 0;
		// The oval is a square of side height, centred horizontally, so the arcs have radius
		// height/2 and a stroke of height/10.
		mOval.left = width/2 - height/2;
		mOval.right = width/2 + height/2;
		mOval.bottom = height;

		paint.setColor(Color.rgb(0, 0, 255));
		// The 53.5-degree arcs start 55 degrees apart at 160, 215, 270 and 325 and span 160 to
		// 378.5 degrees; when is4color is false, the last two turn green and dark green.
		canvas.drawArc(mOval, 160, 53.5f, false, paint);

		paint.setColor(Color.rgb(0, 166, 80));  
		canvas.drawArc(mOval, 215, 53.5f, false, paint);

		if (is4color)
			paint.setColor(Color.rgb(248, 147, 29));
		else
			paint.setColor(Color.rgb(0, 166, 80));
		canvas.drawArc(mOval, 270, 53.5f, false, paint);

		if (is4color)
			paint.setColor(Color.rgb(238, 27, 36));
		else
			paint.setColor(Color.rgb(0, 103, 56));
		canvas.drawArc(mOval, 325, 53.5f, false, paint);


		if (Type == 0)
		{
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.scale);
			canvas.drawBitmap( bmp, (float) (width/2 - (bmp.getWidth() / 2)), (float) (height/2 - (bmp.getHeight() *1.5)), paint);
		}

		String text = WeightValue;
		
		paint.setColor(Color.rgb(150, 150, 150));
		paint.setTextSize((int)(height/4.5));
		paint.setStyle(Paint.Style.FILL);
		int TextWidth = (int) paint.measureText(text, 0, text.length());
		// The value baseline is height/6 below the middle and the unit's baseline height/3 below
		// it, each centred by half its measured width.
		canvas.drawText(text, (float) ((width/2.0) - (TextWidth/2)), (float) ((height/2.0) + height/6  ), paint);

		text = WeightUnit;
		paint.setColor(Color.rgb(150, 150, 150));
		paint.setTextSize((int)(height/8));
		paint.setStyle(Paint.Style.FILL);
		TextWidth = (int) paint.measureText(text, 0, text.length());
		canvas.drawText(text, (float) ((width/2.0) - (TextWidth/2)), (float) ((height/2.0) + height/3 ), paint);

		//Pointer
		Bitmap Pointer2 = BitmapFactory.decodeResource(getResources(), R.drawable.graph_arrow);
		Matrix matrix = new Matrix();
		

		matrix.postScale(Pointer2.getWidth(), height/2);
		Bitmap Pointer = Bitmap.createScaledBitmap( Pointer2, Pointer2.getWidth(), (int) (height*0.95), false); 

		if (Degree >=0) {
			canvas.save();
			canvas.translate(this.getWidth() /2, this.getHeight()/2  );
			// Subtracting 110 turns Degree's 0 to 220 range into -110 to 110 degrees about the
			// view centre, which also carries the 60-pixel shift; -1 leaves the arrow undrawn.
			canvas.rotate(Degree - 110);
			canvas.translate ( -Pointer.getWidth()/2, -Pointer.getHeight()/2 );  
			canvas.drawBitmap(Pointer, 0, 0, paint);
			canvas.restore();
		}


	};

	public void setis4color(boolean is4){
		is4color = is4;
	}
	public void setDegreeNotInUiThreadNoAnimation(int val) {

		Degree = val;
		postInvalidate();
	}

	private int ExactValue;
	public void setDegreeNotInUiThread(final int val) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
		// Running on the main looper, this cancels any pending step and restarts from counter 1,
		// so a new call replaces a sweep that is still running.
		mHandler.removeCallbacks(onEveryTimes);
		counter = 1;
		Degree = 0;
		if (val == -1){
			Degree = -1;
			postInvalidate();
		}
		else{
			if (val >= 220)
				ExactValue = 220;
			else{
				ExactValue = val;
			}
			mHandler.post(onEveryTimes);
		}
			}
		});
	}
	private Runnable onEveryTimes = new Runnable() {
		@Override
		public void run() {
			try {
				// A target of 110 gives 5, 11, 16 … and reaches 110 at step 20; reposting stops at
				// the target or after 20 steps.
				Degree = ExactValue*counter/20;
				if (Degree >= 220)
					Degree = 220;
				postInvalidate();
				counter++;
				if (Degree < ExactValue) {
					if (counter <= 20) {
						mHandler.postDelayed(onEveryTimes, 1);
					} 
				} else {
					Degree = ExactValue;
				}
			} catch (Exception ex) {
				Degree = ExactValue;
				postInvalidate();
			}
		}
	};
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private int counter = 1;

	public void setWeightValue(String val) {
		WeightValue = val;
	}

	public void setWeightUnit(String val) {
		WeightUnit = val;
	}

}
