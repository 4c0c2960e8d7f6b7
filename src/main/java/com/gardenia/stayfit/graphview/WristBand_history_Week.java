/*
 * Draws one week of wrist-band history as a custom Android View, with bars for graph types 0 to 4
 * and a joined line of points for type 5. Callers hand over each series as a list of maps holding
 * Integer values under Report_Data_Bar (day index 0–6), Report_Data_TimeZone and
 * Report_Data_Bar_Value. They then pick the series and title with setGraphTitle, set the start
 * date and screen width, and ask for a redraw. onDraw first counts label slots per day, then draws
 * day labels and the grid while stepping DataDate forward and restoring it. After that it scales
 * the chosen series to a rounded maximum and draws it, the value tag for a touched bar, the Y-axis
 * labels and the title. onTouchEvent only stores the touch point in ViewTouch; the next onDraw
 * does the hit test, and Offset shifts the axis and hides content left of it.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class WristBand_history_Week extends View {
	/**
	 * First day of the shown week. onDraw advances it one day per column while labeling, then
	 * re-parses it from a yyyy-MM-dd copy, so between draws it holds the start date at midnight,
	 * or the construction time if no date was ever parsed.
	 */
	private Calendar DataDate = Calendar.getInstance();

	private String Title = "";
	/**
	 * Chooses which list onDraw reads: 0 distance, 1 calories, 2 step, 3 sleep, 4 active, 5 HR.
	 * Any other value gives grid and day labels with one slot per day, a lone 0 label and no
	 * title.
	 */
	private int GraphType = 0;
	/**
	 * Base unit for the whole layout. Slot width is ScreenWidth/9, the left axis sits at
	 * ScreenWidth/12 and the view measures three times this width. If it is still 0, every slot
	 * collapses to x = 0.
	 */
	private int ScreenWidth = 0;
	/**
	 * Horizontal shift in pixels applied to the left axis, grid start, Y labels and title. Labels
	 * and bars whose centre is not right of Offset + ScreenWidth/12 are skipped.
	 */
	private int Offset = 0;
	private  ArrayList<HashMap<String, Object>> Weekly_Graph_Distance = null;
    private  ArrayList<HashMap<String, Object>> Weekly_Graph_Step = null;
    private  ArrayList<HashMap<String, Object>> Weekly_Graph_Calories = null;
    private  ArrayList<HashMap<String, Object>> Weekly_Graph_Sleep = null;
    private  ArrayList<HashMap<String, Object>> Weekly_Graph_Active = null;
    private  ArrayList<HashMap<String, Object>> Weekly_Graph_HR = null;

    /**
     * Slots 0 and 1 hold the last touch x and y. Slot 2 holds the value of the bar hit on the last
     * draw, where 0 means no tag. Slots 3 and 4 hold the tag bitmap's top-left corner.
     */
    private double[] ViewTouch = {0, 0, 0, 0, 0};

    /**
     * Right edge of the grid, (slots + 1) * Barwidth, recomputed on every draw; it is 0 until the
     * first onDraw.
     */
    private int Max_X_Value  = 0;
    private String UnitTitle = "";

    /**
     * Only these two values are accepted by flipImage; any other type makes it return null.
     */
    public static final int FLIP_VERTICAL   = 1;
    public static final int FLIP_HORIZONTAL = 2;
    /**
     * When true, dates under day names use d/M; when false (the default), M/d.
     */
    private boolean isDDMM_setting;

    
    /**
     * Reflects the slot count of the most recent onDraw, so it lags behind new data until the view
     * has redrawn.
     */
    public int GetMaxWidth() {
    	return Max_X_Value;
    }
    
    /**
     * Records the coordinates of every motion event, whether down, move or up, and clears the
     * previous hit so onDraw can test the new point against the drawn bars.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewTouch[0] = event.getX();
        ViewTouch[1] = event.getY();
        ViewTouch[2] = 0;
        ViewTouch[3] = 0;
    	ViewTouch[4] = 0;

        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Clears the stored touch point and hit without invalidating, so a visible tag only disappears
     * on the next redraw.
     */
    public void InitTouch() {
    	for(int i = 0 ; i < 5 ; i ++) {
    		ViewTouch[i] = 0;
    	}
    }
    
   /**
    * Constructor for creating the view in code. Series lists stay null until set, so the matching
    * setter must run before a draw of that type.
    */
   public WristBand_history_Week(Context context ) {
       super(context);
   }
    
    public WristBand_history_Week(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Unlike the data setters, this redraws immediately, since it is the only input that moves
     * content on screen.
     */
    public void setXOffset(int value) {
    	Offset = value;
    	invalidate();
    }

    /**
     * Shown in parentheses after the title for graph types 0 to 5; it does not trigger a redraw.
     */
    public void SetUnitTitle(String utitle) {
        UnitTitle = utitle;
    }

    /**
     * Keeps the list reference as given. For GraphType 0 onDraw iterates it directly, so it must
     * be non-null, and every Report_Data_Bar must lie in 0–6 because it indexes the seven-day slot
     * array.
     */
    public void SetWeely_Distance_Data(  ArrayList<HashMap<String, Object>> data) {
        Weekly_Graph_Distance = data;
    }
    
    /**
     * Step series for GraphType 2; the same non-null and 0–6 day-index rules apply.
     */
    public void SetWeely_Step_Data(  ArrayList<HashMap<String, Object>> data) {
        Weekly_Graph_Step = data;
    }
    /**
     * Calories series for GraphType 1; the same non-null and 0–6 day-index rules apply.
     */
    public void SetWeely_Calories_Data(  ArrayList<HashMap<String, Object>> data) {
        Weekly_Graph_Calories = data;
    }
    /**
     * Sleep series for GraphType 3. onDraw treats its values as minutes, both in the tag text and
     * in the hour labels on the Y axis.
     */
    public void SetWeely_Sleep_Data(  ArrayList<HashMap<String, Object>> data) {
        Weekly_Graph_Sleep = data;
    }
    /**
     * Active series for GraphType 4, drawn as bars on a scale rounded up to a multiple of 10.
     */
    public void SetWeely_Active_Data(  ArrayList<HashMap<String, Object>> data) {
        Weekly_Graph_Active = data;
    }

    /**
     * HR series for GraphType 5, drawn as joined points in list order, so entries should be
     * ordered by day and slot.
     */
    public void SetWeekly_Graph_HR(  ArrayList<HashMap<String, Object>> data) {
        Weekly_Graph_HR = data;
    }
    
    /**
     * The type also fixes the scaling rule and the text format of the value tag and Y labels used
     * in onDraw.
     */
    public void setGraphTitle(String title , int type) {
		Title = title;
		GraphType = type;
	}
	
	/**
	 * The data setters do not redraw, so callers call this after replacing lists or the start
	 * date.
	 */
	public void UiUpdate() {
		invalidate();
	}
	
	/**
	 * Parses a two-digit-year yy-MM-dd string. On a parse failure the exception is swallowed and
	 * DataDate keeps its previous value.
	 */
	public void setStartWeekDate(String Start) {
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		try {
			DataDate.setTime(sdf.parse(Start));
		} catch(Exception e) {
			
		}
	}
    /**
     * Decodes the charttag drawable on every call and scales it to 150 by 120 pixels. The 150
     * width matches the 150-pixel left shift used when the tag is drawn flipped.
     */
    private Bitmap getTouchBitmap() {
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.charttag), 150 , 120, false);
    }

    /**
     * Returns a mirrored copy made with a negative scale on one axis, or null for any type other
     * than the two constants.
     */
    public Bitmap flipImage(Bitmap src, int type) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // if vertical
        if(type == FLIP_VERTICAL) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if(type == FLIP_HORIZONTAL) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
            // unknown type
        } else {
            return null;
        }

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Does not request layout or redraw. It must be set before the first measure, because
     * onMeasure and every position in onDraw are derived from it.
     */
    public void setScreenSize(int width) {
		ScreenWidth = width;
	}
	
	/**
	 * Ignores the width offered by the parent and makes the view three screen widths wide. Height
	 * is the measured height minus top and bottom padding.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		final int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
		final int heigthWithoutPadding = height - getPaddingTop() - getPaddingBottom();
		
		setMeasuredDimension(ScreenWidth * 3, heigthWithoutPadding);
	}
	
	/**
	 * Runs in fixed phases that share local layout values: slot counting, date labels, grid, then
	 * only the branch for GraphType, then the zero label and the title.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		// Number of bar slots per day of the week
		int[] BarNumber = new int[7];
		
		// Every day starts with one slot so that a day without records still gets a label column.
		for(int i = 0 ; i < 7 ; i ++) {
			BarNumber[i] = 1;
		}
		
		// A record with TimeZone t is drawn in slot t+1 of its day, so the day needs t+2 slots;
		// each day keeps its largest need. For example, TimeZone 2 on day 3 raises BarNumber[3]
		// from 1 to 4, while a TimeZone below -2 gives a negative count and is ignored.
		if(GraphType == 0) {
			for (HashMap<String, Object> OneSet  : Weekly_Graph_Distance) {
				int BarCounter = ((Integer) OneSet.get("Report_Data_TimeZone")).intValue()+2;;
				int Bar = ((Integer) OneSet.get("Report_Data_Bar")).intValue();
				if(BarCounter >= 0) {
					if(BarCounter > BarNumber[Bar]) {
						BarNumber[Bar] = BarCounter;
					}
				}
			}
		} else if(GraphType == 1) {
			for (HashMap<String, Object> OneSet  : Weekly_Graph_Calories) {
				int BarCounter = ((Integer) OneSet.get("Report_Data_TimeZone")).intValue()+2;;
				int Bar = ((Integer) OneSet.get("Report_Data_Bar")).intValue();

				if(BarCounter >= 0) {
					if(BarCounter > BarNumber[Bar]) {
						BarNumber[Bar] = BarCounter;
					}
				}
			}
		} else if(GraphType == 2) {
			for (HashMap<String, Object> OneSet  : Weekly_Graph_Step) {
				int BarCounter = ((Integer) OneSet.get("Report_Data_TimeZone")).intValue()+2;;
				int Bar = ((Integer) OneSet.get("Report_Data_Bar")).intValue();

				if(BarCounter >= 0) {
					if(BarCounter > BarNumber[Bar]) {
						BarNumber[Bar] = BarCounter;
					}
				}
			}
		} else if(GraphType == 3) {
			for (HashMap<String, Object> OneSet  : Weekly_Graph_Sleep) {
				int BarCounter = ((Integer) OneSet.get("Report_Data_TimeZone")).intValue()+2;
				int Bar = ((Integer) OneSet.get("Report_Data_Bar")).intValue();

				if(BarCounter >= 0) {
					if(BarCounter > BarNumber[Bar]) {
						BarNumber[Bar] = BarCounter;
					}
				}
			}
		} else if(GraphType == 4) {
			for (HashMap<String, Object> OneSet  : Weekly_Graph_Active) {
				int BarCounter = ((Integer) OneSet.get("Report_Data_TimeZone")).intValue()+2;
				int Bar = ((Integer) OneSet.get("Report_Data_Bar")).intValue();

				if(BarCounter >= 0) {
					if(BarCounter > BarNumber[Bar]) {
						BarNumber[Bar] = BarCounter;
					}
				}
			}
		} else if(GraphType == 5) {
			for (HashMap<String, Object> OneSet  : Weekly_Graph_HR) {
				int BarCounter = ((Integer) OneSet.get("Report_Data_TimeZone")).intValue()+2;
				int Bar = ((Integer) OneSet.get("Report_Data_Bar")).intValue();

				if(BarCounter >= 0) {
					if(BarCounter > BarNumber[Bar]) {
						BarNumber[Bar] = BarCounter;
					}
				}
			}
		}
		
		
		// A single Paint is reused for all drawing, and its colour, style and text size are reset
		// before each phase.
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		SimpleDateFormat sdfDate;
        if (isDDMM_setting)
            sdfDate = new SimpleDateFormat("d/M");
        else
            sdfDate = new SimpleDateFormat("M/d");
        
		SimpleDateFormat sdfWeek = new SimpleDateFormat("EEE");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// Saves the start date as text, because the label loop moves DataDate seven days ahead and
		// the date must be restored afterwards.
		String Date = sdf.format(DataDate.getTime());
		
		int Total_Bar_counter = 0;
		// Width of one label slot. With ScreenWidth 1080, Barwidth is 120 and the first label's
		// left x is 1080/12*4/3 = 120, so slot n starts at 120 + n*120.
		int Barwidth = ScreenWidth / 9;
		 int MeasureText = 10;
         int Textwidth;

        // Each day draws its name and date once in every one of its slots, and Sunday is drawn in
        // red.
        for (int i = 0; i < 7; i++) {
			paint.setTextSize(getHeight() / 25);
			if (DataDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
				paint.setColor(Color.rgb(242, 5 , 76));
			else
				paint.setColor(Color.rgb(0, 0, 0));
			
			for(int j = 0 ; j < BarNumber[i] ; j++) {
				// MeasureText becomes half the width of the current day name. Its final value
				// after the loop is also used as the centre shift and width of every bar and as
				// the HR point radius.
				Textwidth = (int) paint.measureText(sdfWeek.format(DataDate.getTime()), 0, sdfWeek.format(DataDate.getTime()).length());
				MeasureText = Textwidth / 2;
				// Draws the label only if its text centre lies right of the axis, hiding labels
				// scrolled behind it; with Offset 0 and ScreenWidth 1080 the axis is at x = 90.
				if(Offset + ScreenWidth / 12 < ScreenWidth/12*4/3 + Total_Bar_counter*Barwidth + MeasureText) {						
					canvas.drawText(sdfWeek.format(DataDate.getTime()),ScreenWidth/12*4/3 + Total_Bar_counter*Barwidth, getHeight() - getHeight() / 12, paint);
					canvas.drawText(sdfDate.format(DataDate.getTime()), ScreenWidth/12*4/3 + + Total_Bar_counter*Barwidth, getHeight() - getHeight() / 25, paint);
				}	
				Total_Bar_counter ++;						
			}
			// Advances one calendar day per day column, however many slots that day used.
			DataDate.add(Calendar.DATE, 1);
			
		}
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(138, 146, 181));
		
		// The plot area takes the height minus one fifth, split into four bands, with its top at
		// height/12. With a height of 600, LineSpace is 120, the top is 50 and the baseline is 50
		// + 480 = 530.
		int LineSpace = (getHeight() - getHeight() / 5) / 4;
		
		// Five horizontal grid lines run from the shifted axis to the right edge, at the top, at
		// three inner rows and at the baseline.
		for(int j = 0 ; j < 5 ; j ++) {
			for(int i = 0 ; i < 3 ; i ++) 
				canvas.drawLine(ScreenWidth / 12 + Offset , getHeight()*5/60 + j*LineSpace, (Total_Bar_counter +1) * Barwidth, getHeight()*5/60 + j*LineSpace, paint);
		}
		
		// Draws the left axis three times at x, x+1 and x+2, which makes it three pixels wide.
		for(int i = 0 ; i < 3 ; i ++) 
			canvas.drawLine(ScreenWidth / 12 + i + Offset, getHeight()*5/60, ScreenWidth / 12 + i + Offset, getHeight()*5/60 + LineSpace * 4, paint);
		
		// Right border of the grid, placed one slot after the last label slot.
		for(int i = 0 ; i < 3 ; i ++) 
			canvas.drawLine((Total_Bar_counter +1) * Barwidth, getHeight()*5/60, (Total_Bar_counter +1) * Barwidth, getHeight()*5/60 + LineSpace * 4, paint);
		
		// Stored for GetMaxWidth so callers can size their scrolling to the drawn grid.
		Max_X_Value = (Total_Bar_counter +1) * Barwidth;
		try {
			// Restores the start date from the saved copy so the next draw begins on the same day;
			// a parse failure is ignored.
			DataDate.setTime(sdf.parse(Date));
		} catch(Exception e) {
			
		}
		
		// Shared by every branch. Only the branch for GraphType changes it, and if it is still 0
		// at the end a lone 0 label is drawn.
		int max_data = 0;
		
		
		paint.setColor(Color.rgb(238, 130 , 21));
		paint.setStyle(Paint.Style.FILL);
		
		
		// Finds the largest value, then rounds it up to a multiple of 20 below 1000 and to a
		// multiple of 100 otherwise. For example 537 becomes 540, 1234 becomes 1300 and 1000 stays
		// 1000.
		if(GraphType == 0 && Weekly_Graph_Distance.size() > 0) {
			for(int i = 0 ; i < Weekly_Graph_Distance.size() ; i ++) {
				if(((Integer)Weekly_Graph_Distance.get(i).get("Report_Data_Bar_Value")).intValue() >= max_data)
					max_data = ((Integer)Weekly_Graph_Distance.get(i).get("Report_Data_Bar_Value")).intValue();
    		}
			
			if(max_data < 1000) {
                max_data = max_data - (max_data % 20) + (max_data % 20 == 0 ? 0 : 20);
            } else {
                max_data = max_data - (max_data % 100) + (max_data % 100 == 0 ? 0 : 100);
            }
			
			// max_data stays 0 only when every value is 0 or less, because it starts at 0.
			// Skipping that case keeps the divisions by max_data below from ever dividing by zero.
			if(max_data != 0) {
				for(int i = 0 ; i < Weekly_Graph_Distance.size() ; i ++) {
					int data = ((Integer)Weekly_Graph_Distance.get(i).get("Report_Data_Bar_Value")).intValue();;
					int day = ((Integer)Weekly_Graph_Distance.get(i).get("Report_Data_Bar")).intValue();
					int NumberOfTimeZone = ((Integer)Weekly_Graph_Distance.get(i).get("Report_Data_TimeZone")).intValue() + 1;
					
					
					// Global slot index of the record: all slots of earlier days plus TimeZone + 1
					// inside its own day.
					int Previous_Bar = 0;
					for(int j = 0 ; j < day ; j ++) {
						Previous_Bar += BarNumber[j];
					}
					
					Previous_Bar += NumberOfTimeZone;

					// Bar centre x is the label's left x plus MeasureText, and the bar is about
					// MeasureText wide. Top is baseline minus LineSpace*4*data/max_data,
					// multiplied before dividing so integer math keeps precision: with data 270
					// and max 540 it is 530 - 240 = 290.
					Rect bar = new Rect(ScreenWidth / 12 * 4 / 3 + MeasureText - MeasureText / 2 + Previous_Bar * Barwidth, getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data), ScreenWidth / 12 * 4 / 3  + MeasureText + MeasureText / 2 + Previous_Bar * Barwidth, getHeight() * 5 / 60 + LineSpace * 4);
                    if(Offset + ScreenWidth / 12 < ScreenWidth/12*4/3 + MeasureText + Previous_Bar * Barwidth) {
						canvas.drawRect(bar, paint);
						// Hit test of the stored touch against the bar's rectangle; if several
						// bars match, the last one in list order wins. The tag goes 120 pixels
						// above the bar top but never above y = 75, so a bar top of 150 gives 75
						// rather than 30.
						if(ViewTouch[0] >= ScreenWidth / 12 * 4 / 3 +MeasureText - MeasureText / 2 + Previous_Bar * Barwidth && ViewTouch[0] <= ScreenWidth / 12 * 4 / 3  + MeasureText + MeasureText / 2 + Previous_Bar * Barwidth && ViewTouch[1] >= getHeight()*5/60 + LineSpace * 4 - (LineSpace * 4 * data / max_data) && ViewTouch[1] <= getHeight() * 5 / 60 + LineSpace * 4) {
							ViewTouch[2] = data;
							ViewTouch[3] = ScreenWidth / 12 * 4 / 3  + MeasureText + Previous_Bar * Barwidth;
							ViewTouch[4] = getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data) - 120;
							if(ViewTouch[4] <= 75)
								ViewTouch[4] = 75;
						}
					}
				}
				
				paint.setColor(Color.rgb(0 , 0 , 0));
				
				// A hit on a bar whose value is 0 also leaves slot 2 at 0, so such a bar shows no
				// tag.
				if(ViewTouch[2] != 0) {
					// If at least 250 pixels remain to the right of the bar centre, the tag is
					// drawn there. Otherwise it is mirrored and shifted 150 pixels left so that it
					// ends at the bar centre.
					if(ViewTouch[3] + 250 <= getWidth()) {
						canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);
						// Values are shown divided by 100 with two decimals, so 537 is shown as
						// 5.37.
						canvas.drawText(String.format(Locale.US, "%.2f", ViewTouch[2] / 100), (float)ViewTouch[3] + 20, (float)ViewTouch[4] + 65, paint);
					} else {
						canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float)ViewTouch[3] - 150, (float)ViewTouch[4], null);
						canvas.drawText(String.format(Locale.US, "%.2f", ViewTouch[2] / 100), (float)ViewTouch[3]  + 20- 150, (float)ViewTouch[4] + 65, paint);
					}
				}
				
				// Labels go top-down at the first four grid rows as max, 3/4, 1/2 and 1/4 of the
				// scale, in hundredths, so 540 gives 5.40, 4.05, 2.70 and 1.35. The baseline row
				// carries no label.
				String[] Yaxis = new String[4];
				Yaxis[0] = String.format(Locale.US, "%.2f", (double)max_data / 100);
				Yaxis[1] = String.format(Locale.US, "%.2f", (double)(max_data * 3) / 400);
				Yaxis[2] = String.format(Locale.US, "%.2f", (double)max_data / 200);
				Yaxis[3] = String.format(Locale.US, "%.2f", (double)max_data / 400);
				paint.setTextSize(getHeight() / 36);
				
				for(int i = 0 ; i < 4 ; i++) {
					Textwidth = (int) paint.measureText(Yaxis[i],0,Yaxis[i].length());
					// Each label is right-aligned left of the axis, its left x placed at 1.2 times
					// its own width before the axis line.
					canvas.drawText(Yaxis[i], ScreenWidth / 12 + Offset - (int)(Textwidth*1.2),getHeight()*5/60+getHeight()/74+i*LineSpace, paint);
				}
			}	
		}
		
		// Below 1000 the scale is fixed at 1000, up to 10000 it rounds up to a multiple of 200,
		// and above that to a multiple of 1000. For example 4350 becomes 4400 and 12345 becomes
		// 13000; because of the floor, a non-empty list never leaves max_data at 0.
		if(GraphType == 1 && Weekly_Graph_Calories.size() > 0) {
			for(int i = 0 ; i < Weekly_Graph_Calories.size() ; i ++) {
				if(((Integer)Weekly_Graph_Calories.get(i).get("Report_Data_Bar_Value")).intValue() >= max_data)
					max_data = ((Integer)Weekly_Graph_Calories.get(i).get("Report_Data_Bar_Value")).intValue();
    		}

            if(max_data < 1000) {
                max_data = 1000;
            } else if(max_data < 10000) {
                max_data = max_data - (max_data % 200) + (max_data % 200 == 0 ? 0 : 200);
            } else {
                max_data = max_data - (max_data % 1000) + (max_data % 1000 == 0 ? 0 : 1000);
            }
			
			if(max_data != 0) {
				for(int i = 0 ; i < Weekly_Graph_Calories.size() ; i ++) {
					int data = ((Integer)Weekly_Graph_Calories.get(i).get("Report_Data_Bar_Value")).intValue();;
					int day = ((Integer)Weekly_Graph_Calories.get(i).get("Report_Data_Bar")).intValue();
					int NumberOfTimeZone = ((Integer)Weekly_Graph_Calories.get(i).get("Report_Data_TimeZone")).intValue() + 1;
					
					int Previous_Bar = 0;
					for(int j = 0 ; j < day ; j ++) {
						Previous_Bar += BarNumber[j];
					}
					
					Previous_Bar += NumberOfTimeZone;
					
					Rect bar = new Rect(ScreenWidth / 12 * 4 / 3 +MeasureText - MeasureText / 2 + Previous_Bar * Barwidth, getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data), ScreenWidth / 12 * 4 / 3 + MeasureText + MeasureText / 2 + Previous_Bar * Barwidth, getHeight() * 5 / 60 + LineSpace * 4);
                    if(Offset + ScreenWidth / 12 < ScreenWidth/12*4/3 + MeasureText + Previous_Bar * Barwidth) {
						canvas.drawRect(bar, paint);
						if(ViewTouch[0] >= ScreenWidth / 12 * 4 / 3  +MeasureText - MeasureText / 2 + Previous_Bar * Barwidth && ViewTouch[0] <= ScreenWidth / 12 * 4 / 3  + MeasureText + MeasureText / 2 + Previous_Bar * Barwidth && ViewTouch[1] >= getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data) && ViewTouch[1] <= getHeight() * 5 / 60 + LineSpace * 4) {
							ViewTouch[2] = data;
							ViewTouch[3] = ScreenWidth / 12 * 4 / 3  + MeasureText + Previous_Bar * Barwidth;
							ViewTouch[4] = getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data) - 120;
							if(ViewTouch[4] <= 75)
								ViewTouch[4] = 75;
						}
					}
					
				}
				
				paint.setColor(Color.rgb(0 , 0 , 0));
				
				if(ViewTouch[2] != 0) {
					if(ViewTouch[3] + 250 <= getWidth()) {
						canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);
						// Calories are shown as whole numbers in the tag, with no scaling.
						canvas.drawText(String.valueOf((int)ViewTouch[2]), (float)ViewTouch[3] + 20, (float)ViewTouch[4] + 65, paint);
					} else {
						canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float)ViewTouch[3] -150, (float)ViewTouch[4], null);
						canvas.drawText(String.valueOf((int)ViewTouch[2]), (float)ViewTouch[3]  + 20- 150, (float)ViewTouch[4] + 65, paint);
					}
				}
				
				String[] Yaxis = new String[4];
				// Integer division, so 4400 gives labels 4400, 3300, 2200 and 1100.
				Yaxis[0] = String.valueOf(max_data);
				Yaxis[1] = String.valueOf(max_data * 3 / 4);
				Yaxis[2] = String.valueOf(max_data / 2);
				Yaxis[3] = String.valueOf(max_data / 4);
				paint.setTextSize(getHeight() / 36);
				
				for(int i = 0 ; i < 4 ; i ++) {
					Textwidth = (int) paint.measureText(Yaxis[i],0,Yaxis[i].length());
					canvas.drawText(Yaxis[i], ScreenWidth / 12 + Offset - (int)(Textwidth*1.2),getHeight()*5/60+getHeight()/74+i*LineSpace, paint);
				}
			}
		}
		
		// Rounds up to a multiple of 200 below 10000 and to a multiple of 1000 otherwise. For
		// example 7654 becomes 7800 and 23456 becomes 24000.
		if(GraphType == 2 && Weekly_Graph_Step.size() > 0) {
			for(int i = 0 ; i < Weekly_Graph_Step.size() ; i ++) {
				if(((Integer)Weekly_Graph_Step.get(i).get("Report_Data_Bar_Value")).intValue() >= max_data)
					max_data = ((Integer)Weekly_Graph_Step.get(i).get("Report_Data_Bar_Value")).intValue();
    		}

            if(max_data < 10000) {
                max_data = max_data - (max_data % 200) + (max_data % 200 == 0 ? 0 : 200);
            } else {
                max_data = max_data - (max_data % 1000) + (max_data % 1000 == 0 ? 0 : 1000);
            }

            if(max_data != 0) {
            	for(int i = 0 ; i < Weekly_Graph_Step.size() ; i ++) {
					int data = ((Integer)Weekly_Graph_Step.get(i).get("Report_Data_Bar_Value")).intValue();;
					int day = ((Integer)Weekly_Graph_Step.get(i).get("Report_Data_Bar")).intValue();
					int NumberOfTimeZone = ((Integer)Weekly_Graph_Step.get(i).get("Report_Data_TimeZone")).intValue() + 1;
					
					
					int Previous_Bar = 0;
					for(int j = 0 ; j < day ; j ++) {
						Previous_Bar += BarNumber[j];
					}
					
					Previous_Bar += NumberOfTimeZone;
					Rect bar = new Rect(ScreenWidth / 12 * 4 / 3 +MeasureText - MeasureText / 2 + Previous_Bar * Barwidth, getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data), ScreenWidth / 12 * 4 / 3  + MeasureText + MeasureText / 2 + Previous_Bar * Barwidth, getHeight() * 5 / 60 + LineSpace * 4);
                    if(Offset + ScreenWidth / 12 < ScreenWidth/12*4/3 + MeasureText + Previous_Bar * Barwidth) {
						canvas.drawRect(bar, paint);
						if(ViewTouch[0] >= ScreenWidth / 12 * 4 / 3 +MeasureText - MeasureText / 2 + Previous_Bar * Barwidth && ViewTouch[0] <= ScreenWidth / 12 * 4 / 3  + MeasureText + MeasureText / 2 + Previous_Bar * Barwidth && ViewTouch[1] >= getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data) && ViewTouch[1] <= getHeight() * 5 / 60 + LineSpace * 4) {
							ViewTouch[2] = data;
							ViewTouch[3] = ScreenWidth / 12 * 4 / 3 + MeasureText + Previous_Bar * Barwidth;
							ViewTouch[4] = getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data) - 120;
							if(ViewTouch[4] <= 75)
								ViewTouch[4] = 75;
						}
					}
				}
            	
            	paint.setColor(Color.rgb(0 , 0 , 0));
				
				if(ViewTouch[2] != 0) {
					if(ViewTouch[3] + 250 <= getWidth()) {
						canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);
						canvas.drawText(String.valueOf((int)ViewTouch[2]), (float)ViewTouch[3] + 20, (float)ViewTouch[4] + 65, paint);
					} else {
						canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float)ViewTouch[3] -150, (float)ViewTouch[4], null);
						canvas.drawText(String.valueOf((int)ViewTouch[2]), (float)ViewTouch[3]  + 20- 150, (float)ViewTouch[4] + 65, paint);
					}
				}
				
				String[] Yaxis = new String[4];
				Yaxis[0] = String.valueOf(max_data);
				Yaxis[1] = String.valueOf(max_data * 3 / 4);
				Yaxis[2] = String.valueOf(max_data / 2);
				Yaxis[3] = String.valueOf(max_data / 4);
				paint.setTextSize(getHeight() / 36);
				
				for(int i = 0 ; i < 4 ; i ++) {
					Textwidth = (int) paint.measureText(Yaxis[i],0,Yaxis[i].length());
					canvas.drawText(Yaxis[i], ScreenWidth / 12 + Offset - (int)(Textwidth*1.2),getHeight()*5/60+getHeight()/74+i*LineSpace, paint);
				}
            	
            }
		}
		
		// Values are treated as minutes, and the scale snaps to the next of 480, 720, 960, 1200 or
		// 1440. For example 800 gives 960, and anything above 1200 gives 1440.
		if(GraphType == 3 && Weekly_Graph_Sleep.size() > 0) {
			for(int i = 0 ; i < Weekly_Graph_Sleep.size() ; i ++) {
				if(((Integer)Weekly_Graph_Sleep.get(i).get("Report_Data_Bar_Value")).intValue() >= max_data)
					max_data = ((Integer)Weekly_Graph_Sleep.get(i).get("Report_Data_Bar_Value")).intValue();
    		}
			
			if(max_data > 1200) {
                max_data = 1440;
            } else if(max_data > 960) {
                max_data = 1200;
            } else if(max_data > 720) {
                max_data = 960;
            } else if(max_data > 480) {
                max_data = 720;
            } else {
                max_data = 480;
            }

            if(max_data != 0) {
            	for(int i = 0 ; i < Weekly_Graph_Sleep.size() ; i ++) {
					int data = ((Integer)Weekly_Graph_Sleep.get(i).get("Report_Data_Bar_Value")).intValue();;
					int day = ((Integer)Weekly_Graph_Sleep.get(i).get("Report_Data_Bar")).intValue();
					int NumberOfTimeZone = ((Integer)Weekly_Graph_Sleep.get(i).get("Report_Data_TimeZone")).intValue() + 1;
					
					
					int Previous_Bar = 0;
					for(int j = 0 ; j < day ; j ++) {
						Previous_Bar += BarNumber[j];
					}
					
					Previous_Bar += NumberOfTimeZone;
                    if(Offset + ScreenWidth / 12 < ScreenWidth/12*4/3 + MeasureText + Previous_Bar * Barwidth) {
						Rect bar = new Rect(ScreenWidth / 12 * 4 / 3 +MeasureText - MeasureText / 2 + Previous_Bar * Barwidth, getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data), ScreenWidth / 12 * 4 / 3  + MeasureText + MeasureText / 2 + Previous_Bar * Barwidth, getHeight() * 5 / 60 + LineSpace * 4);
						
						canvas.drawRect(bar, paint);				
						
						if(ViewTouch[0] >= ScreenWidth / 12 * 4 / 3  +MeasureText - MeasureText / 2 + Previous_Bar * Barwidth && ViewTouch[0] <= ScreenWidth / 12 * 4 / 3  + MeasureText + MeasureText / 2 + Previous_Bar * Barwidth && ViewTouch[1] >= getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data) && ViewTouch[1] <= getHeight() * 5 / 60 + LineSpace * 4) {
							ViewTouch[2] = data;
							ViewTouch[3] = ScreenWidth / 12 * 4 / 3 + MeasureText + Previous_Bar * Barwidth;
							ViewTouch[4] = getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data) - 120;
							if(ViewTouch[4] <= 75)
								ViewTouch[4] = 75;					
						}	
					}
				}
            	
            	paint.setColor(Color.rgb(0 , 0 , 0));
				
				if(ViewTouch[2] != 0) {
					if(ViewTouch[3] + 250 <= getWidth()) {
						canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);
						// The hour part appears only from 60 minutes up, so 135 gives 2h15m and 45
						// gives 45m. The text is set to a fixed 35 pixels with hours and 45
						// without, to fit the tag.
						String SleepTime = (((int)ViewTouch[2] / 60) > 0 ? (int)ViewTouch[2] / 60 + "h" : "") + (int)ViewTouch[2] % 60 + "m";
						
						if((int)ViewTouch[2] / 60 > 0)
							paint.setTextSize(35);									
						else
							paint.setTextSize(45);
						
						canvas.drawText(SleepTime, (float)ViewTouch[3] + 20, (float)ViewTouch[4] + 65, paint);
					} else {
						canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float)ViewTouch[3] -150, (float)ViewTouch[4], null);
						String SleepTime = (((int)ViewTouch[2] / 60) > 0 ? (int)ViewTouch[2] / 60 + "h" :"") + (int)ViewTouch[2] % 60 + "m";
						if((int)ViewTouch[2] / 60 > 0)
							paint.setTextSize(35);									
						else
							paint.setTextSize(45);
						
						// The flipped tag starts its text 10 pixels in instead of 20, which leaves
						// room for the longer h/m text.
						canvas.drawText(SleepTime, (float)ViewTouch[3]  + 10- 150, (float)ViewTouch[4] + 65, paint);
					}
				}
				
				String[] Yaxis = new String[4];
				// Labels are whole hours. The 960 scale gives 16, 12, 8 and 4, and 720 gives 12,
				// 9, 6 and 3; every snap value divides evenly.
				Yaxis[0] = String.valueOf(max_data / 60);
				Yaxis[1] = String.valueOf(max_data / 60 * 3 / 4);
				Yaxis[2] = String.valueOf(max_data / 60 / 2);
				Yaxis[3] = String.valueOf(max_data / 60 / 4);
				paint.setTextSize(getHeight() / 36);
				
				for(int i = 0 ; i < 4 ; i ++) {
					Textwidth = (int) paint.measureText(Yaxis[i],0,Yaxis[i].length());
					canvas.drawText(Yaxis[i], ScreenWidth / 12 + Offset - (int)(Textwidth*1.2),getHeight()*5/60+getHeight()/74+i*LineSpace, paint);
				}
            	
            }
		}

		if(GraphType == 4 && Weekly_Graph_Active.size() > 0) {
			for(int i = 0 ; i < Weekly_Graph_Active.size() ; i ++) {
				if(((Integer)Weekly_Graph_Active.get(i).get("Report_Data_Bar_Value")).intValue() >= max_data)
					max_data = ((Integer)Weekly_Graph_Active.get(i).get("Report_Data_Bar_Value")).intValue();
    		}
			
            // Rounds up to a multiple of 10, so 47 becomes 50 and 60 stays 60.
            max_data = max_data - (max_data % 10) + (max_data % 10 == 0 ? 0 : 10);

            if(max_data != 0) {
            	for(int i = 0 ; i < Weekly_Graph_Active.size() ; i ++) {
					int data = ((Integer)Weekly_Graph_Active.get(i).get("Report_Data_Bar_Value")).intValue();;
					int day = ((Integer)Weekly_Graph_Active.get(i).get("Report_Data_Bar")).intValue();
					int NumberOfTimeZone = ((Integer)Weekly_Graph_Active.get(i).get("Report_Data_TimeZone")).intValue() + 1;
					
					
					int Previous_Bar = 0;
					for(int j = 0 ; j < day ; j ++) {
						Previous_Bar += BarNumber[j];
					}
					
					Previous_Bar += NumberOfTimeZone;
					Rect bar = new Rect(ScreenWidth / 12 * 4 / 3 +MeasureText - MeasureText / 2 + Previous_Bar * Barwidth, getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data), ScreenWidth / 12 * 4 / 3  + MeasureText + MeasureText / 2 + Previous_Bar * Barwidth, getHeight() * 5 / 60 + LineSpace * 4);
                    if(Offset + ScreenWidth / 12 < ScreenWidth/12*4/3 + MeasureText + Previous_Bar * Barwidth) {
						canvas.drawRect(bar, paint);
						if(ViewTouch[0] >= ScreenWidth / 12 * 4 / 3 +MeasureText - MeasureText / 2 + Previous_Bar * Barwidth && ViewTouch[0] <= ScreenWidth / 12 * 4 / 3  + MeasureText + MeasureText / 2 + Previous_Bar * Barwidth && ViewTouch[1] >= getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data) && ViewTouch[1] <= getHeight() * 5 / 60 + LineSpace * 4) {
							ViewTouch[2] = data;
							ViewTouch[3] = ScreenWidth / 12 * 4 / 3 + MeasureText + Previous_Bar * Barwidth;
							ViewTouch[4] = getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data) - 120;
							if(ViewTouch[4] <= 75)
								ViewTouch[4] = 75;
						}
					}
				}
            	
            	paint.setColor(Color.rgb(0 , 0 , 0));
				
				if(ViewTouch[2] != 0) {
					if(ViewTouch[3] + 250 <= getWidth()) {
						canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);
						canvas.drawText(String.valueOf((int)ViewTouch[2]), (float)ViewTouch[3] + 20, (float)ViewTouch[4] + 65, paint);
					} else {
						canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float)ViewTouch[3] -150, (float)ViewTouch[4], null);
						canvas.drawText(String.valueOf((int)ViewTouch[2]), (float)ViewTouch[3]  + 20- 150, (float)ViewTouch[4] + 65, paint);
					}
				}
				
				String[] Yaxis = new String[4];
				Yaxis[0] = String.valueOf(max_data);
				Yaxis[1] = String.valueOf(max_data * 3 / 4);
				Yaxis[2] = String.valueOf(max_data / 2);
				Yaxis[3] = String.valueOf(max_data / 4);
				paint.setTextSize(getHeight() / 36);
				
				for(int i = 0 ; i < 4 ; i ++) {
					Textwidth = (int) paint.measureText(Yaxis[i],0,Yaxis[i].length());
					canvas.drawText(Yaxis[i], ScreenWidth / 12 + Offset - (int)(Textwidth*1.2),getHeight()*5/60+getHeight()/74+i*LineSpace, paint);
				}
            	
            }
		}

        // Drawn as points on the same slot grid as the bars, with no visibility test against
        // Offset and no touch tag. The scale again rounds up to a multiple of 10.
        if(GraphType == 5 && Weekly_Graph_HR.size() > 0) {
            for(int i = 0 ; i < Weekly_Graph_HR.size() ; i ++) {
                if(((Integer)Weekly_Graph_HR.get(i).get("Report_Data_Bar_Value")).intValue() >= max_data)
                    max_data = ((Integer)Weekly_Graph_HR.get(i).get("Report_Data_Bar_Value")).intValue();
            }

            max_data = max_data - (max_data % 10) + (max_data % 10 == 0 ? 0 : 10);

            if(max_data != 0) {
                // pre_x and pre_y hold the previous drawn point, and 0 in either one means there
                // is nothing to connect from.
                int pre_x = 0;
                int pre_y = 0;

                paint.setColor(Color.rgb(255 , 0 , 0));

                for(int i = 0 ; i < Weekly_Graph_HR.size() ; i ++) {
                    int data = ((Integer)Weekly_Graph_HR.get(i).get("Report_Data_Bar_Value")).intValue();;
                    int day = ((Integer)Weekly_Graph_HR.get(i).get("Report_Data_Bar")).intValue();
                    int NumberOfTimeZone = ((Integer)Weekly_Graph_HR.get(i).get("Report_Data_TimeZone")).intValue() + 1;

                    int Previous_Bar = 0;

                    // Logs each HR entry's value and day under the DebugMessage tag on every draw.
                    Log.d("DebugMessage", "Week Data: " + data + "|" + day);

                    for(int j = 0 ; j < day ; j ++) {
                        Previous_Bar += BarNumber[j];
                    }

                    Previous_Bar += NumberOfTimeZone;

                    // A segment is drawn only between consecutive list entries that both have
                    // positive values, so a zero or negative entry breaks the line.
                    if(pre_x != 0 && pre_y != 0 && data > 0) {
                        paint.setStrokeWidth(3);
                        canvas.drawLine(pre_x, pre_y, ScreenWidth / 12 * 4 / 3 + MeasureText + Previous_Bar * Barwidth, getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data), paint);
                    }

                    if(data > 0) {
                        // Each point's radius is half of MeasureText, so it is a quarter of the
                        // last day name's width.
                        canvas.drawCircle(ScreenWidth / 12 * 4 / 3 + MeasureText + Previous_Bar * Barwidth, getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data), MeasureText/2, paint);
                        pre_x = ScreenWidth / 12 * 4 / 3 + MeasureText + Previous_Bar * Barwidth;
                        pre_y = getHeight() * 5 / 60 + LineSpace * 4 - (LineSpace * 4 * data / max_data);
                    } else {
                        pre_x = 0;
                        pre_y = 0;
                    }
                }

                paint.setColor(Color.rgb(0 , 0 , 0));

                String[] Yaxis = new String[4];
                Yaxis[0] = String.valueOf(max_data);
                Yaxis[1] = String.valueOf(max_data * 3 / 4);
                Yaxis[2] = String.valueOf(max_data / 2);
                Yaxis[3] = String.valueOf(max_data / 4);
                paint.setTextSize(getHeight() / 36);

                for(int i = 0 ; i < 4 ; i ++) {
                    Textwidth = (int) paint.measureText(Yaxis[i],0,Yaxis[i].length());
                    canvas.drawText(Yaxis[i], ScreenWidth / 12 + Offset - (int)(Textwidth*1.2),getHeight()*5/60+getHeight()/74+i*LineSpace, paint);
                }

            }
        }

		// Reached with an empty list, with all values 0 or below (except for calories), or with a
		// GraphType outside 0–5. It puts a single 0 label at the top grid row.
		if(max_data == 0) {
			paint.setColor(Color.rgb(0 , 0 , 0));
            paint.setTextSize(getHeight() / 36);
			Textwidth = (int) paint.measureText("0",0,"0".length());
			canvas.drawText("0", ScreenWidth / 12 + Offset - (int)(Textwidth*1.2),getHeight()*5/60+getHeight()/74+LineSpace*0, paint);
		}
		
		
		paint.setColor(Color.rgb(0, 0, 0));
		paint.setTextSize(getHeight() / 18);
		
		// The title and its unit in parentheses sit at the shifted axis x. Every type from 0 to 5
		// uses the same text; any other type draws no title.
		if(GraphType == 0) {
			canvas.drawText(Title + " (" + UnitTitle + ")", ScreenWidth / 12 + Offset,  getHeight() / 18, paint);
		} else if(GraphType == 1) {
			canvas.drawText(Title + " (" + UnitTitle + ")", ScreenWidth / 12 + Offset,  getHeight() / 18, paint);
		} else if(GraphType == 2) {
			canvas.drawText(Title + " (" + UnitTitle + ")", ScreenWidth / 12 + Offset,  getHeight() / 18, paint);
		} else if(GraphType == 3) {
			canvas.drawText(Title + " (" + UnitTitle + ")", ScreenWidth / 12 + Offset,  getHeight() / 18, paint);
		} else if(GraphType == 4) {
			canvas.drawText(Title + " (" + UnitTitle + ")", ScreenWidth / 12 + Offset,  getHeight() / 18, paint);
		} else if(GraphType == 5) {
			canvas.drawText(Title + " (" + UnitTitle + ")", ScreenWidth / 12 + Offset,  getHeight() / 18, paint);
		}
		
	}

    /**
     * Takes effect only on the next draw; this setter does not call invalidate.
     */
    public void set_isDDMM_setting(boolean sel)
    {
        isDDMM_setting = sel;
    }
}
