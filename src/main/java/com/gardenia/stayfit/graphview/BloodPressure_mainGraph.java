/*
 * Draws a blood-pressure readout: a systolic disc at upper left and a diastolic disc at lower
 * right, each labelled with its number, a name and mmHg. Six coloured arc segments ring the
 * diastolic disc, and an arrow bitmap turns about its centre. All geometry scales from the view's
 * width and height at draw time. setPointer turns a segment index into an angle and animates
 * toward it through a Handler runnable. That runnable updates Degree and requests redraws, and
 * onDraw rotates the arrow by Degree or hides it at -1.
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

public class BloodPressure_mainGraph extends View
{

    private int Dia_Value = 0; 
    private int Sys_Value = 0;
	/**
	 * Segment index last passed to setPointer; -1 means no arrow.
	 */
	private int pointer = -1;
	private int Dia_Color = Color.rgb(128,128,128);
	private int Sys_Color = Color.rgb(128,128,128);
	/**
	 * Animation step, from 1 to 30, used by onEveryTimes to scale the target angle.
	 */
	private int counter = 0;
	/**
	 * Current arrow angle in canvas degrees; -1 hides the arrow, and onDraw lifts 0–120 to 120.
	 */
	private int Degree = 0;
	private int ExactValue = 0;
	
	/**
	 * Handler bound to the constructing thread's looper; setDegreeNotInUiThread replaces it.
	 */
	private Handler mHandler = new Handler();
    public BloodPressure_mainGraph(Context context) 
    {
        super(context);
    }

    public BloodPressure_mainGraph(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Shrinks the measured size by the padding, so that getWidth and getHeight in onDraw
        // already exclude it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth(); 
        int height = getMeasuredHeight(); 
        int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight(); 
        int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom(); 
        setMeasuredDimension(widthWithoutPadding, heightWithoutPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float text_size = 0;
        int text_width = 0;
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        
        //systolic, left top
    	paint.setStyle(Paint.Style.FILL);
    	paint.setColor(Sys_Color);
    	// Both discs have radius width/4.6; e.g. width 460 gives radius 100 with the systolic
    	// centre at x ≈ 164.
    	canvas.drawCircle(width/2.8f, height/4.3f, width/4.6f, paint);
    	
    	//dias
    	paint.setColor(Dia_Color);
        canvas.drawCircle(width/1.59f, height/1.91f, width/4.6f, paint);
        
        paint.setStrokeWidth(width/16.0f);
        paint.setStyle(Paint.Style.STROKE);
        
        RectF oval=new RectF();
        
        
        // Ring radius is the disc radius plus width/10, e.g. 100 + 46 = 146 for width 460, stroked
        // at width/16 around the diastolic centre.
        oval.left=(width/1.59f)-(width/4.6f)-(width/10.0f);
        oval.top=(height/1.91f)-(width/4.6f)-(width/10.0f);
        oval.right=(width/1.59f)+(width/4.6f)+(width/10.0f);
        oval.bottom=(height/1.91f)+(width/4.6f)+(width/10.0f);
        paint.setColor(Color.rgb(5,167,83)); 
        // Six 25-degree arcs start 27 degrees apart from 30 (clockwise from three o'clock),
        // leaving 2-degree gaps: three green, then yellow, orange and red.
        canvas.drawArc(oval,30,25,false,paint);        
        canvas.drawArc(oval,57,25,false,paint);        
        canvas.drawArc(oval,84,25,false,paint);
        
        paint.setColor(Color.rgb(253,253,6)); 
        canvas.drawArc(oval,111,25,false,paint);

        paint.setColor(Color.rgb(240,104,37)); 
        canvas.drawArc(oval,138,25,false,paint);
        
        paint.setColor(Color.rgb(235,32,41)); 
        canvas.drawArc(oval,165,25,false,paint);
        
        
    	//Text And Color Setting
    		paint.setStyle(Paint.Style.FILL);
    		paint.setStrokeWidth(1);
    		paint.setColor(Color.rgb(255,255,255)); 
    	//Dias Value
    		String Value_text = String.valueOf(Dia_Value);
    		// Value text is the disc radius / 1.2 in size; x is shifted by half the measured width
    		// to centre it, and the baseline is radius/1.4/2 below the centre.
    		text_size = width/4.6f/1.2f;
    		paint.setTextSize(text_size);
            text_width = (int) paint.measureText(Value_text, 0, Value_text.length());
            canvas.drawText(Value_text, width/1.59f-text_width/2, height/1.91f+(width/4.6f/1.4f)/2, paint);
    	//Text, Color Setting
    		Value_text = "Dia";
    		text_size = width/4.6f/2.4f;
    		paint.setTextSize(text_size);
            text_width = (int) paint.measureText(Value_text, 0, Value_text.length());
            // The label sits above the value by the same offset, plus a third of its own text
            // size.
            canvas.drawText(Value_text, width/1.59f-text_width/2, height/1.91f-(width/4.6f/1.4f)/2-(width/4.6f/2.4f)/3, paint);
           
    	
	    //Text Setting
    		Value_text = "mmHg";
    		text_size = width/4.6f/5.0f;
    		paint.setTextSize(text_size);
            text_width = (int) paint.measureText(Value_text, 0, Value_text.length());
            canvas.drawText(Value_text, width/1.59f-text_width/2, height/1.91f+(width/4.6f/1.4f)/2+(width/4.6f/5.0f)*2, paint);
    	
    	//systolic Value
    		Value_text = String.valueOf(Sys_Value);
    		text_size = width/4.6f/1.2f;
    		paint.setTextSize(text_size);
            text_width = (int) paint.measureText(Value_text, 0, Value_text.length());
            canvas.drawText(Value_text, width/2.8f-text_width/2, height/4.3f+(width/4.6f/1.4f)/2, paint);
    	//Text, Color Setting
    		Value_text = "Sys";
    		text_size = width/4.6f/2.4f;
    		paint.setTextSize(text_size);
            text_width = (int) paint.measureText(Value_text, 0, Value_text.length());
            canvas.drawText(Value_text, width/2.8f-text_width/2, height/4.3f-(width/4.6f/1.4f)/2-(width/4.6f/2.4f)/3, paint);
           
    	
	    //Text Setting
    		Value_text = "mmHg";
    		text_size = width/4.6f/5.0f;
    		paint.setTextSize(text_size);
            text_width = (int) paint.measureText(Value_text, 0, Value_text.length());
            canvas.drawText(Value_text, width/2.8f-text_width/2, height/4.3f+(width/4.6f/1.4f)/2+(width/4.6f/5.0f)*2, paint);
    	
        //draw pointer
			int PointerLength = (int) (width/2.3f)+(int) (width/6.0f);
	        Bitmap Pointer2 = BitmapFactory.decodeResource( getResources(), R.drawable.graph_arrow);
	        
	        Matrix matrix = new Matrix();
	        matrix.postScale(Pointer2.getWidth(),height/2);
	        Bitmap Pointer = Bitmap.createScaledBitmap(Pointer2, Pointer2.getWidth(), PointerLength, false);
	        
	        // Angles 0–120 are drawn at 120, so the arrow waits there until the animation passes
	        // 120; this writes the field, which the next step overwrites.
	        if(Degree >=0 && Degree <= 120)
	        	Degree = 120;
	        
	        if(Degree >=0)
	        {
		        canvas.save();
		        // Rotation pivots on the diastolic centre, and the second translate centres the
		        // bitmap on that point.
		        canvas.translate(width/1.59f,height/1.91f);
		        canvas.rotate(Degree);
		        canvas.translate(-Pointer.getWidth()/2,-Pointer.getHeight()/2);
		        canvas.drawBitmap(Pointer, 0, 0, paint);
		        canvas.restore();
	        }
        
        
    }
    
	public void setDiastolic(int dia)
	{
		// Only stores the value; it shows on the next redraw, such as the one setPointer triggers.
		Dia_Value = dia;
	}
	
	public void setSystolic(int sys)
	{
		Sys_Value = sys;
	}
	
	public void setDiaColor(int color)
	{
		Dia_Color = color;
	}
	
	public void setSysColor(int color)
	{
		Sys_Color = color;
	}
	
	public void setPointer(int location)
	{
		
		this.pointer = location;
		// -1 hides the arrow at once, without animation.
		if(pointer == -1)
		{
			Degree = -1;
			invalidate();
		}
		else
		{
			int DrawDegree = 0;
			// Each index adds 27 degrees, matching the arc spacing; an index outside 0–5 leaves
			// the target at 0, which onDraw shows at 120.
			if(pointer == 0)
				DrawDegree = 133;
			else if(pointer == 1)
				DrawDegree = 160;
			else if(pointer == 2)
				DrawDegree = 187;
			else if(pointer == 3)
				DrawDegree = 214;
			else if(pointer == 4)
				DrawDegree = 241;
			else if(pointer == 5)
				DrawDegree = 268;
			
		    setDegreeNotInUiThread(DrawDegree);
		}
	}
	
	private void setDegreeNotInUiThread(int degree)
	{
		// Restarting from step 1 and dropping pending steps on the old handler keeps an earlier
		// animation from running alongside this one.
		counter = 1;
		Degree = 0;
		ExactValue = degree;
		mHandler.removeCallbacks(onEveryTimes);
		mHandler = new Handler();
		mHandler.post(onEveryTimes);
	}
	
	private Runnable onEveryTimes = new Runnable() 
	{
		public void run()
		{
			try
			{
				// Integer steps: for target 133, step 1 gives 4, step 15 gives 66 and step 30
				// gives 133.
				Degree = ((ExactValue*counter)/30);
				BloodPressure_mainGraph.this.postInvalidate();// redraw with this
				counter ++;

				// Reposts every 1 ms while below the target, for at most 30 steps; reaching the
				// target pins Degree and stops.
				if(Degree<ExactValue)
				{
					if(counter<=30)
						mHandler.postDelayed(onEveryTimes, 1L);
				}
				else
				{
					Degree = ExactValue;
				}
			}
			catch (Exception e)
			{
				// On any error, jumps straight to the target and redraws.
				Degree = ExactValue;
				BloodPressure_mainGraph.this.postInvalidate();// redraw with this
			}
		}
	};
	
	
}
