/*
 * Draws a sleep timeline: the view is filled white and the canvas is rotated so time runs left to
 * right, then the title, hourly labels with major and minor ticks, and the deep, light and wake
 * bars are drawn in that order. Callers set the screen width first, because it fixes the pixel
 * size of one axis step. They then set the start hour and step count, the three segment lists and
 * the title.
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

/**
 * 睡眠图表：按时间轴绘制深睡、浅睡和清醒区段
 */
public class WristBand_sleepchart extends View {

    private int width;
    private int width_15minus;
    private int StartTime = 0;
    private int TotalMinute = 0;

    /**
     * Each map holds an Integer start time in minutes, on the same zero as StartTime*60, and an
     * Integer duration in minutes, under keys named per list; a missing key or a non-Integer value
     * throws in onDraw.
     */
    private ArrayList<HashMap<String, Object>> DeepSleep = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> LightSleep = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> WakeUp  = new ArrayList<HashMap<String, Object>>();

    private	String SleepTitle = "";


    public WristBand_sleepchart(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public WristBand_sleepchart(Context context){
        super(context);
    }

    public void setScreenSize(int width){
        this.width  = width;
        // Pixels per axis step, four steps per hourly label; width 1080 gives (1080-125)/32 = 29.
        this.width_15minus = (int) (width-125)/32;
    }

    /**
     * The list is kept by reference, so later changes by the caller appear on the next draw; a
     * null list throws at size() in onDraw.
     */
    public void setDeepSleep(ArrayList<HashMap<String, Object>> DSleep){
        this.DeepSleep = DSleep;
    }


    public void setLightSleep(ArrayList<HashMap<String, Object>> LSleep){
        this.LightSleep = LSleep;
    }

    public void setWakeTime(ArrayList<HashMap<String, Object>> Wake){
        this.WakeUp = Wake;
    }

    /**
     * The setters only store values, so this call is what schedules onDraw after them.
     */
    public void Redraw(){
        this.invalidate();
    }

    /**
     * Must follow setScreenSize, since the length uses width_15minus; TotalMinute counts axis
     * steps, not minutes, and a total of 10 with 29 px steps is raised to 32, giving 928 + 250 =
     * 1178.
     */
    public void setTimeLine(int start, int total){
        this.StartTime = start;
        this.TotalMinute = total;
        if (TotalMinute <=32)
            TotalMinute = 32;
        int GraphLenth = TotalMinute*width_15minus;
        this.setMinimumWidth(GraphLenth+250);
    }

    public void setTitleString(String title){
        this.SleepTitle= title;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // 减去内边距
        int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
        int heigthWithoutPadding = height - getPaddingTop() - getPaddingBottom();
        int GraphLenth = TotalMinute*width_15minus;
        // Width is 1.4 times the axis length, so 928 gives 1299; height is the parent-measured
        // height less vertical padding.
        this.setMeasuredDimension((int) (GraphLenth*1.4), heigthWithoutPadding);
    } 

    @Override
    protected void onDraw(Canvas canvas) {
        final Paint paint = new Paint();
        paint.setFlags(paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(255, 255, 255));
        canvas.drawPaint(paint);
        
        canvas.save();
        // From here a drawing point (x, y) lands at screen (y, -x), so x = -(d) means d pixels
        // down from the top and y is the horizontal position along the time axis.
        canvas.rotate(-90);        

        //Draw Title
        paint.setColor(Color.rgb(20,20,20));       
        paint.setTextSize(getHeight()/14);
        
        int Textwidth = (int) paint.measureText(SleepTitle, 0, SleepTitle.length());
        // Centres the title on the view height, reading upward, H/15 from the left edge.
        canvas.drawText(SleepTitle, -(getHeight()/2+Textwidth/2), getHeight()/15, paint);
        
    	// One label per full hour plus the end label, so the minimum of 32 steps gives 9 labels.
    	String[] TimeLine = new String[(TotalMinute/4)+1];
    	int TimeCal = StartTime; 
    	int Temp_TimeCal;

        paint.setTextSize(width/19);
        
        for (int i=0;i<TimeLine.length;i++){
        	String HourPart = "";
        	// Hours wrap past midnight, so start 22 yields 22:00, 23:00, 00:00, 01:00.
        	Temp_TimeCal = TimeCal%24;
        	if (TimeCal==24) HourPart = "00";
        	else if (Temp_TimeCal<10) HourPart = "0"+String.valueOf(Temp_TimeCal);
        	else HourPart  = String.valueOf(Temp_TimeCal);
        	String MinutePart = ":00";
        	TimeLine[i] = HourPart+MinutePart;
        	TimeCal++;
        }

        for (int i=0;i<TimeLine.length;i++){
        	  Textwidth = (int) paint.measureText(TimeLine[i], 0, TimeLine[i].length());
            // Each label ends Textwidth/2 above the bottom edge; width/38 is half the text size,
            // shifting the baseline so the text centres on its tick, and three 1 px lines form a 3
            // px major tick 0.4 label widths long above it.
            canvas.drawText(TimeLine[i], -(getHeight()-Textwidth/2), getHeight()/15*2+width/38+(width_15minus*i*4), paint);
            for (int j=0;j<3;j++){
            	canvas.drawLine(-(getHeight()-Textwidth-Textwidth/2), getHeight()/15*2+(width_15minus*i*4)+j, -(getHeight()-Textwidth*1.4f-Textwidth/2), getHeight()/15*2+(width_15minus*i*4)+j, paint);
            }
        }
        
        // Textwidth now holds the last label's width, which sets every offset below. Within each
        // full hour a 2 px tick 0.2 label widths long marks step 2, and 1 px ticks 0.1 long mark
        // steps 1 and 3.
        for (int i=0;i<TotalMinute/4;i++){
        	for (int j=0;j<2;j++){
        		canvas.drawLine(-(getHeight()-Textwidth*1.2f-Textwidth/2), getHeight()/15*2+(width_15minus*2)+(width_15minus*i*4)+j, -(getHeight()-Textwidth*1.4f-Textwidth/2), getHeight()/15*2+(width_15minus*2)+(width_15minus*i*4)+j, paint);        		
        	}
        	canvas.drawLine(-(getHeight()-Textwidth*1.3f-Textwidth/2), getHeight()/15*2+(width_15minus)+(width_15minus*i*4), -(getHeight()-Textwidth*1.4f-Textwidth/2), getHeight()/15*2+(width_15minus)+(width_15minus*i*4), paint);
        	canvas.drawLine(-(getHeight()-Textwidth*1.3f-Textwidth/2), getHeight()/15*2+(width_15minus*3)+(width_15minus*i*4), -(getHeight()-Textwidth*1.4f-Textwidth/2), getHeight()/15*2+(width_15minus*3)+(width_15minus*i*4), paint);
        }
        
        // Steps past the last full hour get their minor ticks too: a total of 34 leaves remainder
        // 2, so ticks land at steps 33 and 34.
        if ((TotalMinute%4)==1){
        	canvas.drawLine(-(getHeight()-Textwidth*1.3f-Textwidth/2), getHeight()/15*2+(width_15minus)+(TotalMinute/4)*width_15minus*4, -(getHeight()-Textwidth*1.4f-Textwidth/2), getHeight()/15*2+(width_15minus)+(TotalMinute/4)*width_15minus*4, paint);
        }
        else if ((TotalMinute%4)==2){
        	canvas.drawLine(-(getHeight()-Textwidth*1.3f-Textwidth/2), getHeight()/15*2+(width_15minus)+(TotalMinute/4)*width_15minus*4, -(getHeight()-Textwidth*1.4f-Textwidth/2), getHeight()/15*2+(width_15minus)+(TotalMinute/4)*width_15minus*4, paint);        
        	for (int j=0;j<2;j++){
        		canvas.drawLine(-(getHeight()-Textwidth*1.2f-Textwidth/2), getHeight()/15*2+(width_15minus*2)+(TotalMinute/4)*width_15minus*4+j, -(getHeight()-Textwidth*1.4f-Textwidth/2), getHeight()/15*2+(width_15minus*2)+(TotalMinute/4)*width_15minus*4+j, paint);
        	}
        }
        else if ((TotalMinute%4)==3){
        	for (int j=0;j<2;j++){
        		canvas.drawLine(-(getHeight()-Textwidth*1.2f-Textwidth/2), getHeight()/15*2+(width_15minus*2)+(TotalMinute/4)*width_15minus*4+j, -(getHeight()-Textwidth*1.4f-Textwidth/2), getHeight()/15*2+(width_15minus*2)+(TotalMinute/4)*width_15minus*4+j, paint);
        	}
        	canvas.drawLine(-(getHeight()-Textwidth*1.3f-Textwidth/2), getHeight()/15*2+(width_15minus)+(TotalMinute/4)*width_15minus*4, -(getHeight()-Textwidth*1.4f-Textwidth/2), getHeight()/15*2+(width_15minus)+(TotalMinute/4)*width_15minus*4, paint);
        	canvas.drawLine(-(getHeight()-Textwidth*1.3f-Textwidth/2), getHeight()/15*2+(width_15minus*3)+(TotalMinute/4)*width_15minus*4, -(getHeight()-Textwidth*1.4f-Textwidth/2), getHeight()/15*2+(width_15minus*3)+(TotalMinute/4)*width_15minus*4, paint);
        }        
        
        
        if (DeepSleep.size()>0) {
        	paint.setColor(Color.rgb(102, 97, 99));
            paint.setAlpha(255);
            for (HashMap<String, Object> object : DeepSleep) {
            	// Start minutes after the axis origin; each minute spans width_15minus*4/60 px, so
            	// start 22, time 1350 and 29 px steps give 30 minutes and a 58 px offset, while a
            	// time before StartTime*60 falls left of the origin.
            	int time_minute = ((Integer)object.get("Deep_Sleep_Time")-(StartTime*60));
            	int time_duration = (Integer)object.get("Deep_Sleep_Duration");
                // Bars rise from just above the ticks to H/4 from the top; light bars reach H/7
                // and wake bars H/14, so the later kinds are taller.
                Rect Deeprect =  new Rect((int)(-(getHeight()-Textwidth*1.4f-Textwidth/2)) ,getHeight()/15*2+(width_15minus*time_minute*4)/60 ,-(getHeight()/4) ,getHeight()/15*2+((time_minute+time_duration)*width_15minus*4)/60);
                canvas.drawRect(Deeprect, paint);
			}
        }  
        
        int lineCount;
        if (LightSleep.size()>0){
            paint.setColor(Color.rgb(247, 186, 30));
            paint.setAlpha(255);
        	for (HashMap<String, Object> object : LightSleep) {
            	int time_minute = ((Integer)object.get("Ligh_Sleep_Time")-(StartTime*60));
            	int time_duration = (Integer)object.get("Ligh_Sleep_Duration");
            	// Light segments are filled as stacked 1 px lines along the axis; 2 minutes or
            	// less still get 2 px, while 10 minutes at 29 px steps gives 1160/60 = 19 px.
            	if (time_duration<=2) lineCount=2;
            	else lineCount = (width_15minus*time_duration*4)/60;
            	for (int j=0;j<lineCount;j++){
            		canvas.drawLine(-(getHeight()-Textwidth*1.4f-Textwidth/2), getHeight()/15*2+(width_15minus*time_minute*4)/60+j, -(getHeight()/7), getHeight()/15*2+(width_15minus*time_minute*4)/60+j, paint);
            	}
			}
        }
        
        if (WakeUp.size()>0){
            paint.setColor(Color.rgb(240, 129, 19));
            paint.setAlpha(255);
        	for (HashMap<String, Object> object : WakeUp) {
            	int time_minute = ((Integer)object.get("Wake_Up_Time")-(StartTime*60));
            	int time_duration = (Integer)object.get("Wake_Up_Duration");
            	// Same line fill as light sleep, drawn last so wake periods cover any overlapping
            	// deep or light bars.
            	if (time_duration<=2) lineCount=2;
            	else lineCount = (width_15minus*time_duration*4)/60;
            	for (int j=0;j<lineCount;j++){
            		canvas.drawLine(-(getHeight()-Textwidth*1.4f-Textwidth/2), getHeight()/15*2+(width_15minus*time_minute*4)/60+j, -(getHeight()/14), getHeight()/15*2+(width_15minus*time_minute*4)/60+j, paint);            		
            	}
			}
        }  
        // Undoes the rotation saved before the title was drawn.
        canvas.restore();
    }

}
