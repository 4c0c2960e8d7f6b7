/*
 * Draws a pulse-oximeter dial with a filled pulse circle at the upper left and a filled SpO2
 * circle at the lower right. Three coloured arcs ring the SpO2 circle, each circle shows its value
 * and labels, and an arrow bitmap turns about the SpO2 centre. The value and colour setters only
 * store their values, so they show on the next redraw. setPointer turns an index into a target
 * angle, and a Handler runnable raises Degree towards it in up to 30 steps, requesting a redraw
 * after each step, which onDraw reads.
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
import android.util.AttributeSet;
import android.view.View;

import com.zenlabex.R;

public class Pulse_mainGraph extends View {
	private int SpO2_Value = 0; 
	private int Pulse_Value = 0; 
	private int pointer = -1; 
	private int SpO2_Color = Color.rgb(128, 128, 128);  
	private int Pulse_Color = Color.rgb(128, 128, 128);
	private int counter = 0;
	/**
	 * Angle passed to canvas.rotate for the arrow; a negative value hides it, and a value of 0 to
	 * 120 is drawn at 120.
	 */
	private int Degree = 0;
	private int ExactValue = 0;
	private Handler mHandler = new Handler();


	private Context cxt;
	public Pulse_mainGraph(Context context, AttributeSet attrs) {
		super(context, attrs);

		cxt = context;
	}
	public Pulse_mainGraph(Context context) {
		super(context);

		cxt = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// The reported size is the measured size minus padding on each side.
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
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);

		paint.setColor(Pulse_Color);
		// Both circles have radius width/4.6 and centres at fixed fractions of the view: a 460x430
		// view puts the pulse centre at (164, 100), the SpO2 centre at (289, 225) and uses radius
		// 100.
		canvas.drawCircle((float) (width/2.8), (float) (height/4.3), (float) (width/4.6), paint);

		paint.setColor(SpO2_Color);
		canvas.drawCircle((float) (width/1.59), (float) (height/1.91), (float) (width/4.6), paint);

		paint.setStrokeWidth(width / 16.0f);
		paint.setStyle(Paint.Style.STROKE);

		RectF mOval = new RectF();
		// The arc oval is the SpO2 circle grown by width/10, so with width 460 the width/16 stroke
		// is centred on radius 146 and clears the filled circle of radius 100.
		mOval.left = width/1.59f - width/4.6f - width/10.0f;
		mOval.top = height/1.91f - width/4.6f - width/10.0f;
		mOval.right = width/1.59f + width/4.6f + width/10.0f;
		mOval.bottom = height/1.91f + width/4.6f + width/10.0f;

		paint.setColor(Color.rgb(5, 167, 83));
		// The three 52-degree arcs start at 30, 84 and 138 with 2-degree gaps and together span 30
		// to 190 degrees, measured clockwise from the positive x axis.
		canvas.drawArc(mOval, 30, 52, false, paint);
		paint.setColor(Color.rgb(240, 104, 37));
		canvas.drawArc(mOval, 84, 52, false, paint);
		paint.setColor(Color.rgb(235, 32, 41));
		canvas.drawArc(mOval, 138, 52, false, paint);





		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setColor(Color.rgb(255, 255, 255));

		String text = String.valueOf(SpO2_Value);
		// The value is sized radius/1.2 with its baseline radius/2.8 below the centre, the label
		// above uses radius/2.4 and the unit below uses radius/2.8, and each is centred by half
		// its measured width.
		paint.setTextSize(width/4.6f/1.2f);
		int TextWidth = (int) paint.measureText(text, 0, text.length());
		canvas.drawText(text, (float) ((width/1.59) - (TextWidth/2)), (float) ((height/1.91)+((width/4.6)/1.4/2)), paint);

		text = cxt.getResources().getString(R.string.Pulse_share_list_spo2);
		paint.setTextSize(width/4.6f/2.4f);
		TextWidth = (int) paint.measureText(text, 0, text.length());
		canvas.drawText(text, (float) ((width/1.59) - (TextWidth/2)), (float) ((height/1.91)-(width/4.6)/1.4/2- (width/4.6)/2.4/3), paint);

		text = "%";
		paint.setTextSize(width/4.6f/2.8f);
		TextWidth = (int) paint.measureText(text, 0, text.length());
		canvas.drawText(text, (float) ((width/1.59) - (TextWidth/2)), (float) ((height/1.91)+((width/4.6)/1.4/2 + ((width/4.6)/5*2))), paint);

		text = String.valueOf(Pulse_Value);
		paint.setTextSize(width/4.6f/1.2f);
		TextWidth = (int) paint.measureText(text, 0, text.length());
		canvas.drawText(text, (float) ((width/2.8) - (TextWidth/2)), (float) ((height/4.3)+((width/4.6)/1.4/2)), paint);

		text = cxt.getResources().getString(R.string.Pulse_share_list_pulse);
		paint.setTextSize(width/4.6f/2.4f);
		TextWidth = (int) paint.measureText(text, 0, text.length());
		canvas.drawText(text, (float) ((width/2.8) - (TextWidth/2)), (float) ((height/4.3)-(width/4.6)/1.4/2- (width/4.6)/2.4/3), paint);

		text = "bpm";
		paint.setTextSize(width/4.6f/2.8f);
		TextWidth = (int) paint.measureText(text, 0, text.length());
		canvas.drawText(text, (float) ((width/2.8) - (TextWidth/2)), (float) ((height/4.3)+((width/4.6)/1.4/2 + ((width/4.6)/5*2))), paint);
		
		
		// Each part is truncated before adding, so width 460 gives 200 + 76 = 276 pixels of arrow.
		int PointerLength = (int) (width/2.3);
		PointerLength +=   (int) (width/6);
		Bitmap Pointer2 = BitmapFactory.decodeResource(getResources(), R.drawable.graph_arrow);
		Matrix matrix = new Matrix();

		matrix.postScale(Pointer2.getWidth(), height/2);
		Bitmap Pointer = Bitmap.createScaledBitmap( Pointer2, Pointer2.getWidth(), PointerLength, false); 

		// the pointer never points below 120 degrees
		if (Degree >= 0 && Degree <= 120)
			Degree = 120;
		if (Degree >=0) {
			canvas.save();
			// Moving to the SpO2 centre, rotating, and then shifting back by half the bitmap size
			// spins the arrow about its own middle on that centre.
			canvas.translate ( (float) (width/1.59) , (float) (height/1.91) );
			canvas.rotate(Degree);
			canvas.translate ( -Pointer.getWidth()/2, -Pointer.getHeight()/2 );  
			canvas.drawBitmap(Pointer, 0, 0, paint);
			canvas.restore();
		}
	}

	public void setSpO2(int val){
		this.SpO2_Value = val;
	}

	public void setPulse(int val){
		this.Pulse_Value = val;
	}
	
	public void setSpO2Color(int rgb){
		this.SpO2_Color = rgb;
	}
	
	public void setPulseColor(int rgb){
		this.Pulse_Color = rgb;
	}
	
	/**
	 * Indexes 0, 1 and 2 animate to 145, 200 and 255 degrees, and -1 hides the arrow at once; any
	 * other value animates to 0, which onDraw shows at 120.
	 */
	public void setPointer(int val){
		this.pointer = val;
		if (pointer == -1){
			Degree = -1;
			invalidate();
		}
		else{

			int DrawDegree = 0;
			if (pointer == 0)
				DrawDegree = 145;
			else if (pointer == 1)
				DrawDegree = 200;
			else if (pointer == 2)
				DrawDegree = 255;

			setDegreeNotInUiThread(DrawDegree);

		}
	}

	private void setDegreeNotInUiThread(int val) {
		// Resetting counter and Degree and removing pending steps before posting restarts the
		// sweep from the start instead of running two sweeps at once.
		counter = 1;
		Degree = 0;
		ExactValue = val;
		mHandler.removeCallbacks(onEveryTimes);
		mHandler = new Handler();
		mHandler.post(onEveryTimes);
	}
	private Runnable onEveryTimes = new Runnable() {
		@Override
		public void run() {
			try {
				// Integer steps towards the target, so 200 gives 6, 13, 20 … and reaches 200 at
				// step 30. Reposting stops once the target is reached or after 30 steps, and an
				// exception jumps straight to the target.
				Degree = ExactValue*counter/30;

				postInvalidate();
				counter++;
				if (Degree < ExactValue) {
					if (counter <= 30) {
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
}
