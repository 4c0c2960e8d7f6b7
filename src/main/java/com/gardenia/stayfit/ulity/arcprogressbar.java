/*
 * Draws a 240-degree progress arc with a percentage above it, a count in the middle, a unit label
 * below that and a goal number at the bottom, coloured and labelled by graph type 0, 1 or 2.
 * setProgress sets the drawn progress and the percentage together. setProgressNotInUiThread
 * animates the drawn progress toward a target in 30 steps on the main thread and leaves the
 * percentage text unchanged. Count, goal, metric flag and unit are plain fields that are read at
 * the next draw.
 */
package com.gardenia.stayfit.ulity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Locale;

public class arcprogressbar extends View {
    private int maxProgress =100;
    private int progress =0;
    private int progressStrokeWidth=140;
    /**
     * This is the percentage shown as text. Only setProgress computes it, and it is capped at 999.
     */
    private int CalPer=0;
    /**
     * This is the animation target, clamped to maxProgress. getProgressPercen also uses it.
     */
    private int ExactValue;
    private String Count_number="0";
    private String Goal_number="0";
    private String Unit_text="";
    private boolean ismertic=true;
    private int Type=0;


    /**
     * This handler is bound to the thread that created the view until setProgressNotInUiThread
     * replaces it with a main-thread handler.
     */
    private Handler mHandler = new Handler();
    /**
     * This is the animation step, running from 1 to 30. It is reset to 1 whenever a new animation
     * starts.
     */
    private int counter=1;

    // Animates the arc towards ExactValue in 30 steps
    private Runnable onEveryTimes= new Runnable(){
        public void run(){
            try {
                // The steps use integer division. For an ExactValue of 90, step 1 gives 3, step 15
                // gives 45 and step 30 reaches exactly 90.
                progress=ExactValue*counter/30;

                postInvalidate();
                counter++;
                // The runnable reposts itself every 3 ms until 30 steps have run.
                if(counter<=30)mHandler.postDelayed(onEveryTimes,3);
            }
            catch(Exception e) 	{
                progress=ExactValue;
                postInvalidate();}
        }
    };
    RectF oval = new RectF();
    Paint paint = new Paint();

    public arcprogressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);
        int width=getWidth();
        int height=getHeight();
        Log.d("Aldi_Debug", "Check size: " + width+"  "+height);

        // The drawing height comes from the width, not from the measured height. A width of 600
        // gives a height of 500 and a stroke width of 71.
        height=(int)(width/1.2);
        progressStrokeWidth=(height/7);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(150, 250, 250, 250));
        canvas.drawColor(0);  // transparent background

        paint.setStrokeWidth(progressStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Bounds of the arc
        oval.left = progressStrokeWidth;
        oval.right =  getWidth() - progressStrokeWidth;

        // With a width of 600 and a stroke of 71, the oval spans x from 71 to 529 and y from 45 to
        // 477.
        oval.top= progressStrokeWidth/2+10;
        oval.bottom= height- progressStrokeWidth/3;

        paint.setColor(Color.argb(80, 100, 100, 100));
        // Canvas angles start at three o'clock and grow clockwise, so the track runs from -210 to
        // 30 degrees and leaves a 120-degree gap at the bottom.
        canvas.drawArc(oval, -210, 240, false, paint);  // background track

        if(Type==0) paint.setColor(Color.rgb(243,177,58));
        else if(Type==1) paint.setColor(Color.rgb(232,91,42));
        else if(Type==2) paint.setColor(Color.rgb(240,116,30));

        paint.setStrokeWidth(progressStrokeWidth-15);
        // The progress arc starts one degree inside the track and sweeps 238 degrees scaled by
        // progress/maxProgress, so 50 of 100 gives 119 degrees. Zero progress draws no arc.
        if((float)progress/maxProgress>0)
        {	if((float)progress/maxProgress>=100)
            canvas.drawArc(oval, -209, 238, false, paint);  // progress arc
        else
           canvas.drawArc(oval, -209, 238*((float)progress/maxProgress), false, paint);  // progress arc
        }

        if(Type==0) paint.setColor(Color.rgb(12,126,217));
        paint.setStrokeWidth(1);
        String text =String.valueOf(CalPer)+"%";
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setTextSize(progressStrokeWidth * 2 / 3);
        int textWidth = (int) (paint.measureText(text, 0, text.length()) / 2);
        // Each text's x is the centre minus half its measured width, which centres it
        // horizontally.
        canvas.drawText(text, getWidth() / 2 - textWidth, progressStrokeWidth /2  + progressStrokeWidth/3, paint);

        text= Count_number;
        paint.setColor(Color.rgb(100, 100, 100));
        paint.setTextSize(progressStrokeWidth*9/7);
        textWidth = (int) (paint.measureText(text, 0, text.length()) / 2);
        // The count's baseline sits at half the view width. The unit and goal lines are placed
        // below it using multiples of the stroke width.
        canvas.drawText(text, getWidth() / 2 - textWidth, getWidth()/2, paint);


        // For type 1, the metric flag chooses between km and the language's word for mile. Types
        // other than 0, 1 and 2 keep the previous unit text.
        if(Type==0)
        {   if (Locale.getDefault().getLanguage().equals("fr")) {Unit_text="Total";}else
            if (Locale.getDefault().getLanguage().equals("es")) {Unit_text="Contar";}else
            if (Locale.getDefault().getLanguage().equals("de")) {Unit_text="Anzahl";}else
            if (Locale.getDefault().getLanguage().equals("it")) {Unit_text="Calcolo";}
        else Unit_text="Count";
        paint.setColor(Color.rgb(243,177,58));}
            else if(Type==1)
            {   if (Locale.getDefault().getLanguage().equals("fr")) {if(ismertic)Unit_text="km";else Unit_text="mile";}else
                if (Locale.getDefault().getLanguage().equals("es")) {if(ismertic)Unit_text="km";else Unit_text="mile";}else
                if (Locale.getDefault().getLanguage().equals("de")) {if(ismertic)Unit_text="km";else Unit_text="meile";}else
                if (Locale.getDefault().getLanguage().equals("it")) {if(ismertic)Unit_text="km";else Unit_text="migl";}
                else
                if(ismertic)Unit_text="km";else Unit_text="mile";
                paint.setColor(Color.rgb(232,91,42));}
                else if(Type==2)
                {   if (Locale.getDefault().getLanguage().equals("fr")) {Unit_text="kcal";}else
                    if (Locale.getDefault().getLanguage().equals("es")) {Unit_text="kcal";}else
                    if (Locale.getDefault().getLanguage().equals("de")) {Unit_text="kcal";}else
                    if (Locale.getDefault().getLanguage().equals("it")) {Unit_text="kcal";}
                    else
                        Unit_text="kcal";
                    paint.setColor(Color.rgb(240,116,30));}


                text=String.valueOf(Unit_text);
                paint.setTextSize(progressStrokeWidth*4/7);
                textWidth = (int) (paint.measureText(text, 0, text.length()) / 2);
                canvas.drawText(text, getWidth() / 2 - textWidth, getWidth() / 2 + (int)(progressStrokeWidth * 0.9), paint);

                text= Goal_number;
                paint.setColor(Color.rgb(100, 100, 100));
                // The goal uses a fixed text size of 80 px, while the other lines scale with the
                // stroke width.
                paint.setTextSize(80);
                textWidth = (int) (paint.measureText(text, 0, text.length()) / 2);
                canvas.drawText(text, getWidth()/2 - textWidth, getWidth() / 2 + progressStrokeWidth * 2, paint);
    }

    /**
     * Get the maximum progress of the Arc

    */
    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Get the% of the ARC

     */
    public int getProgressPercen() {
        // Returns the animation target as a percentage of maxProgress, capped at 100. maxProgress
        // must not be zero here.
        return (ExactValue*100/maxProgress<=100)?(ExactValue*100/maxProgress):100;
    }

    /**
     * Set the maximum progress of the Arc

     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

  /**
     * Set Graph & Counter

     */
    public void setProgress(int progress) {
        // Example: progress 150 with a max of 100 shows 150% while the arc is clamped to full.
        // maxProgress must not be zero here.
        CalPer=progress*100/maxProgress;
        if(CalPer>999)  CalPer=999;
        this.progress = progress >= maxProgress ? maxProgress : progress;
        // This uses invalidate, so it must be called on the UI thread. The NotInUiThread setters
        // post the redraw instead.
        invalidate();
    }

  /**
     * Set Graph Type

     */
    public void setGraphType(int type) {
        Type = type;
        invalidate();
    }

    /**
     * Set Graph without animation, from any thread

     */
    public void setProgressNotInUiThreadNoAnimation(int progress) {
        // ExactValue and the percentage text are left unchanged.
        this.progress = progress >= maxProgress ? maxProgress : progress;
        postInvalidate();
    }

    /**
     * Set ARC with animation, from any thread

     */
    public void setProgressNotInUiThread(int progress) {
        counter=1;
        // The target is clamped to maxProgress before the 30 steps begin from counter 1.
        if(progress>=maxProgress)  ExactValue=maxProgress;
        else ExactValue=progress; 
        
        // The handler binds to the main Looper, so the caller's thread needs none.
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(onEveryTimes);
    }

  /**
     * Set Count Number

     */
    public void SetCountNumber(String val) {
        Count_number = val;
    }

   /**
    * Set Goal Number

    */
    public void SetGoal_number(String val) {
        Goal_number = val;
    }


    /**
     * Set Unit METRIC

     */
    public void SetArcBar_Metric(boolean sel) { ismertic =sel;}
}
