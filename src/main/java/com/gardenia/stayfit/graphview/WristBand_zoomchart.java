/*
 * Draws a horizontally scrollable 24-hour chart of wristband readings, either as bars or as a red
 * line, from a list of maps whose "Data_Number_Bar" entry gives a time slot and whose "Data_Value"
 * entry gives the reading. Callers set the screen width, zoom level, unit title, data and
 * horizontal offset; onMeasure sizes the view at about 16.3 screen widths, and onDraw works out
 * all spacing from ScreenWidth and Zoom on every pass. While drawing, onDraw stores the pixel
 * positions of the first and last data in FirstLocation and LastLocation, which ScrollLocation and
 * LastScrollLocation return. Xaxis_Offset moves the y axis and its labels, and most marks left of
 * that axis are skipped.
 */
package com.gardenia.stayfit.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class WristBand_zoomchart extends View {
	/**
	 * When false, the axis labels show Max_Value divided by 100 with two decimals instead of whole
	 * numbers.
	 */
	private boolean isInteger = true;
	/**
	 * Width given by the caller and used in place of the measured width for every spacing; while
	 * it is 0 the view measures to zero width and all spacings are 0.
	 */
	private int ScreenWidth = 0;
	/**
	 * Chooses the hour spacing and the number of slots per hour: -1 gives 4 slots at width/30 per
	 * hour, 0 gives 2, 1 gives 4, 2 gives 12 and 3 gives 60; any other value leaves RowSpace at 0.
	 */
	private int Zoom = 0;
	private int Xaxis_Offset = 0;
	/**
	 * Set only in onDraw to RowSpace*26, so it reads 0 before the first draw.
	 */
	private int Max_X_Value = 0;
	/**
	 * Pixel x of the earliest data and of the latest data, reset and recomputed on each draw.
	 */
	private int FirstLocation = 0;
	private int LastLocation = 0;
	private String UnitTitle = "Count";
	/**
	 * Hour labels "0" to "24", filled in onMeasure.
	 */
	private String[] TimeString = new String[25];
	/**
	 * Every entry must hold Integer values under both keys, because onDraw casts them without
	 * checks.
	 */
	private ArrayList<HashMap<String, Object>> Data = null;
	private boolean isBarChart = true;
	private boolean smoothCurve = true;
	/**
	 * Copy of ScreenWidth taken in onMeasure, used only by LastScrollLocation.
	 */
	private int ScreenSize_Width = 0;
	public WristBand_zoomchart(Context context) {
		super(context);
	}


	public WristBand_zoomchart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setsmoothCurve(boolean sel) {
		this.smoothCurve = sel;
		invalidate();
	}
	public void setisBarChart(boolean sel) {
		this.isBarChart = sel;
		invalidate();
	}
	public int GetMaxWidth() {
		return Max_X_Value;
	}
	/**
	 * Unlike the setters above, this one does not redraw; the change shows on the next draw.
	 */
	public void SetInteger(boolean sel) {
		this.isInteger = sel;
	}
	/**
	 * Does not invalidate or request layout, so the new width is used only at the next measure and
	 * draw.
	 */
	public void SetScreenWidth(int width) {
		this.ScreenWidth = width;
	}

	public void SetUnitTitle(String unit) {
		this.UnitTitle = unit;
	}

	public void SetZoomsize(int Zoom_size) {
		this.Zoom = Zoom_size;
		invalidate();
	}

	public int ScrollLocation() {
		return this.FirstLocation;
	}

	/**
	 * Returns LastLocation minus two thirds of the screen width, floored at 0: with width 1080,
	 * LastLocation 900 gives 180 and LastLocation 500 gives 0.
	 */
	public int LastScrollLocation() {
		return this.LastLocation - this.ScreenSize_Width*2/3  > 0 ?this.LastLocation - this.ScreenSize_Width*2/3 : 0;
	}

	/**
	 * Moves the y axis and labels by this many pixels and redraws.
	 */
	public void SetXOffset(int offset) {
		try {
			this.Xaxis_Offset = offset;
			invalidate();
		}catch (Exception e) {

		}
	}
	/**
	 * Keeps the caller's list itself, so later changes to it appear on the next redraw.
	 */
	public void SetDataSet(ArrayList<HashMap<String,Object>> setData) {

		this.Data = setData;
		invalidate();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width comes from ScreenWidth, not from the measure spec; only the height comes from
		// the parent.
		int width = this.ScreenWidth;
		this.ScreenSize_Width = this.ScreenWidth;
		int height = getMeasuredHeight();

		int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
		int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();

		for(int i = 0; i < 25; i++) {
			TimeString[i]= String.valueOf(i);
		}
		// The chart spans many screen widths so it can be scrolled horizontally
		setMeasuredDimension((int)(widthWithoutPadding*16.3), heightWithoutPadding);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reset first so that, with null or empty data, the scroll positions report 0 rather than
		// values from an earlier draw.
		FirstLocation = 0;
		LastLocation = 0;
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG); 
		paint.setStyle(Paint.Style.FILL);


		Paint paint_null = new Paint();
		paint_null.setFlags(Paint.ANTI_ALIAS_FLAG); 
		paint_null.setStyle(Paint.Style.FILL);
		paint_null.setAlpha(0);
		// The height less a twelfth, split into six bands: a height of 600 gives (600-50)/6 = 91.
		// Grid lines sit at 1 to 4 bands and the baseline at 5 bands.
		int LineSpace = (getHeight()-(getHeight()/12))/6;
		int RowSpace  = 0;
		// Pixels per hour; with width 1080 this is 90 for zoom 0 and 1, 135 for zoom 2, 720 for
		// zoom 3 and 36 for zoom -1.
		if(Zoom == 0) {
			RowSpace = this.ScreenWidth / 12;
		}else if(Zoom == 1) {
			RowSpace = this.ScreenWidth / 12;
		}else if(Zoom == 2){
			RowSpace = this.ScreenWidth / 8;
		}else if(Zoom == 3){
			RowSpace = (int) (this.ScreenWidth / 1.5);
		}else if(Zoom == -1){
			RowSpace = this.ScreenWidth /30;
		}
		// Left margin; hour i sits at RowSpace*i + FirstSpace*1.25 throughout the drawing code.
		int FirstSpace = this.ScreenWidth / 12;
		Max_X_Value = RowSpace*26;
		//Draw Graph
		paint.setColor(Color.rgb(140,140,140));
		int i;

		// Four light grid lines, one band apart, from the y axis to 32 hour widths.
		for(i = 0; i < 4; i++) {
			canvas.drawLine(FirstSpace/2+Xaxis_Offset,LineSpace+(LineSpace*i), RowSpace*32, LineSpace+(LineSpace*i), paint);
		}
		paint.setColor(Color.rgb(50,50,50));
		// Two lines one pixel apart make a two-pixel dark baseline at five bands.
		for(i = 0; i < 2; i++) {
			canvas.drawLine(FirstSpace/2+Xaxis_Offset,LineSpace+(LineSpace*4)+i, RowSpace*32, LineSpace+(LineSpace*4)+i, paint);
		}

		// Two-pixel y axis at FirstSpace/2 plus the offset, from half a band down to the baseline.
		for(i = 0; i < 2; i++) {
			canvas.drawLine(FirstSpace/2+Xaxis_Offset-i,LineSpace/2,FirstSpace/2+Xaxis_Offset-i, LineSpace+(LineSpace*4)+1, paint);
		}
		for(i = 1; i < 26; i++) {
			for(int j = 0; j < 2; j++) {
				// The same test recurs below: a mark is drawn only when it lies at or right of the
				// y axis.
				if((i-1)*RowSpace+FirstSpace+(FirstSpace/4) >= (Xaxis_Offset+(FirstSpace/2)))
					canvas.drawLine((i-1)*RowSpace+FirstSpace+j+(FirstSpace/4),LineSpace+(LineSpace*4)+1,(i-1)*RowSpace+FirstSpace+j+(FirstSpace/4),LineSpace+(LineSpace*4)+(getHeight()/24), paint);
			}
		}
		// Pixel width of one time slot: RowSpace divided by the slots per hour for zoom -1, 0, 1
		// and 3; zoom 2 uses RowSpace/12 while its minor ticks fall at sixths of an hour.
		int Barspace = 0;
		if(Zoom == -1) {
			Barspace = RowSpace / 4;
		}else if(Zoom == 0) {
			Barspace = RowSpace /2;
			//displaying minutes vertical lines
			for(i = 1; i < 25; i++) {
				if(RowSpace*i+(FirstSpace/2)+(FirstSpace/4) >= (Xaxis_Offset+(FirstSpace/2)))
					canvas.drawLine(RowSpace*i+(FirstSpace/2)+(FirstSpace/4),LineSpace+(LineSpace*4)+1,RowSpace*i+FirstSpace/2+FirstSpace/4,LineSpace+(LineSpace*4)+(getHeight()/48), paint);
			}
		}else if(Zoom == 1) {
			Barspace = RowSpace /4;
			for(i = 1; i < 25; i++) {
				for(int j = 1; j < 4; j++) {
					if((RowSpace*i+(RowSpace*j/4)+(FirstSpace/4)) >= (Xaxis_Offset+(FirstSpace/2)))
						canvas.drawLine(RowSpace*i+(RowSpace*j/4)+(FirstSpace/4),LineSpace+(LineSpace*4)+1,RowSpace*i+(RowSpace*j/4)+(FirstSpace/4),LineSpace+(LineSpace*4)+(getHeight()/48), paint);
				}
			}
		}else if(Zoom == 2) {
			Barspace = RowSpace /12;
			for(i = 1; i < 25; i++) {
				for(int j = 1; j < 6; j++) {
					if(((i-1)*RowSpace+FirstSpace+(RowSpace*j/6)+(FirstSpace/4)) >= (Xaxis_Offset+(FirstSpace/2)))
						canvas.drawLine((i-1)*RowSpace+FirstSpace+(RowSpace*j/6)+(FirstSpace/4),LineSpace+(LineSpace*4)+1,(i-1)*RowSpace+FirstSpace+(RowSpace*j/6)+(FirstSpace/4),LineSpace+(LineSpace*4)+(getHeight()/48), paint);
				}
			}
		}else if(Zoom == 3) {
			Barspace = RowSpace/60;
			for(i = 1; i < 25; i++) {
				for(int j = 1; j < 6; j++) {
					if(((i-1)*RowSpace+FirstSpace+(RowSpace*j/6)+(FirstSpace/4)) >= (Xaxis_Offset+(FirstSpace/2)))
						canvas.drawLine((i-1)*RowSpace+FirstSpace+(RowSpace*j/6)+(FirstSpace/4),LineSpace+(LineSpace*4)+1,(i-1)*RowSpace+FirstSpace+(RowSpace*j/6)+(FirstSpace/4),LineSpace+(LineSpace*4)+(getHeight()/48), paint);
				}
			}
		}
		// Half the bar width, a little under half a slot: Barspace 45 gives 22*0.99, cut to 21.
		int Barwidth = (int) ((Barspace/2)*0.99);
		//Draw Time 
		paint.setTextSize(getHeight()/20);
		// Labels are centred on each hour tick; at zoom -1 only even hours are labelled.
		for(i = 0; i < 25; i++) {
			int Textwidth = (int) paint.measureText(TimeString[i],0,TimeString[i].length());
			if(RowSpace*i+FirstSpace+(FirstSpace/4) >= (Xaxis_Offset+(FirstSpace/2))) {
				if(Zoom == -1){
					if(i % 2 == 0 )
						canvas.drawText(TimeString[i],RowSpace*i+FirstSpace+(FirstSpace/4)-(Textwidth/2),LineSpace+(LineSpace*4)+(getHeight()/20)+(getHeight()/24), paint);
				}else
					canvas.drawText(TimeString[i],RowSpace*i+FirstSpace+(FirstSpace/4)-(Textwidth/2),LineSpace+(LineSpace*4)+(getHeight()/20)+(getHeight()/24), paint);
			}
		}
		//Draw Bar 
		int Max_Value = 0;
		int temp;
		// With null data only the grid, axis and a single "0" label are drawn.
		if(this.Data == null) {

		} else {
			if(this.isBarChart) {
				if(this.Data.size() > 0)  {
				for(i = 0; i < this.Data.size(); i++) {
					temp = (Integer) this.Data.get(i).get("Data_Value");
					if(Max_Value < temp)
						Max_Value = temp;
				}
				// The first and last list entries are taken as the earliest and latest slots, then
				// turned into pixels for zoom 0 to 3; zoom -1 leaves the raw slot numbers.
				FirstLocation = (Integer) this.Data.get(0).get("Data_Number_Bar");
				LastLocation = (Integer) this.Data.get(this.Data.size()-1).get("Data_Number_Bar");
				if(Zoom == 0) {
					FirstLocation = FirstLocation*Barspace+FirstSpace;
					LastLocation = LastLocation*Barspace+FirstSpace;
				}else if(Zoom == 1) {
					FirstLocation = FirstLocation*Barspace+FirstSpace;
					LastLocation = LastLocation*Barspace+FirstSpace;
				}else if(Zoom == 2) {
					FirstLocation = FirstLocation*Barspace+FirstSpace;
					LastLocation = LastLocation*Barspace+FirstSpace;
				}else if(Zoom == 3) {
					FirstLocation = FirstLocation*Barspace+FirstSpace;
					LastLocation = LastLocation*Barspace+FirstSpace;
				}
				// Rounds the maximum up to a tidy scale top: 3 gives 4, 37 gives 40, 250 gives
				// 300, 4200 gives 5000; values above 100000 stay as they are. Since the result is
				// never 0 here, the height division below is safe.
				if(Max_Value <= 4) {
					Max_Value = 4;
				}else if(Max_Value <= 8) {
					Max_Value = 8;
				}else if(Max_Value < 10) {
					Max_Value = 10;
				}else if(Max_Value <= 100) {
					Max_Value = (Max_Value-(Max_Value%20))+((Max_Value%20) == 0 ? 0 : 20);
				}else if(Max_Value <= 1000) {
					Max_Value = (Max_Value-(Max_Value%100))+((Max_Value%100) == 0 ? 0 : 100);
				}else if(Max_Value <= 10000) {
					Max_Value = (Max_Value-(Max_Value%1000))+((Max_Value%1000) == 0 ? 0 : 1000);
				}else if(Max_Value <= 100000) {
					Max_Value = (Max_Value-(Max_Value%10000))+((Max_Value%10000) == 0 ? 0 : 10000);
				}
				paint.setColor(Color.rgb(242,125,0));
				paint.setAlpha(180);
				for(i = 0; i < this.Data.size(); i++) {	
					// DrawSpace is the offset from hour 0: at zoom 0 with RowSpace 90, slot 5
					// gives 1*45 + 2*90 = 225; at zoom 2 with RowSpace 135, slot 13 gives 0*22 +
					// 1*11 + 135 = 146. The tunning pixel widens the first bar of each hour to the
					// left.
					int NumberOfBar = (Integer) this.Data.get(i).get("Data_Number_Bar");
					int NumberOfData = (Integer) this.Data.get(i).get("Data_Value");
					int DrawSpace = 0;
					int tunning = 0;
					if(Zoom == 0) {
						DrawSpace = (NumberOfBar%2)*Barspace+((NumberOfBar/2)*RowSpace);
					}else if(Zoom == 1) {
						DrawSpace = (NumberOfBar%4)*Barspace+((NumberOfBar/4)*RowSpace);
						if(NumberOfBar%4 == 0)
							tunning = 1;
						else
							tunning = 0;
					}else if(Zoom == 2) {
						DrawSpace = (NumberOfBar%12/2)*(RowSpace/6)+(NumberOfBar%2)*(RowSpace/12)+((NumberOfBar/12)*RowSpace);
						if(NumberOfBar%12 == 0)
							tunning = 1;
						else
							tunning = 0;
					}else if(Zoom == 3) {
						DrawSpace = (NumberOfBar%60)*Barspace+((NumberOfBar/60)*RowSpace);
						if(NumberOfBar%60 == 0)
							tunning = 1;
						else
							tunning = 0;
					}else if(Zoom == -1) {
						DrawSpace = (NumberOfBar%4)*Barspace+((NumberOfBar/4)*RowSpace);
					}
					// The bar top is the baseline minus the value's share of four bands: value 20
					// of 40 with bands of 91 gives 455 - 182 = 273.
					Rect rect = new Rect((FirstSpace/4)+FirstSpace+DrawSpace-Barwidth-tunning,LineSpace*5-(4*NumberOfData*LineSpace/Max_Value),(FirstSpace/4)+FirstSpace+DrawSpace+Barwidth,LineSpace+(LineSpace*4));
					if(((FirstSpace/4)+FirstSpace+DrawSpace-tunning) >= (Xaxis_Offset+(FirstSpace/2)))
						canvas.drawRect(rect, paint);
				}
				}
			}else {			
				// Line mode: the value 255 is left out of the maximum, and the scale tops out at
				// steps of 20 up to 1000.
				if(this.Data.size() > 0)  {
					for(i = 0; i < this.Data.size(); i++) {
						temp = (Integer) this.Data.get(i).get("Data_Value");
						if(Max_Value < temp)
							if(temp != 255)
								Max_Value = temp;
					}
					if(Max_Value <= 4) {
						Max_Value = 4;
					}else if(Max_Value <= 8) {
						Max_Value = 8;
					}else if(Max_Value < 10) {
						Max_Value = 10;
					}else if(Max_Value <= 1000) {
						Max_Value = (Max_Value-(Max_Value%20))+((Max_Value%20) == 0 ? 0 : 20);
					}

					paint.setColor(Color.rgb(242,125,0));
					paint.setAlpha(180);

					float oldx = 0 , oldy = 0;
					int LastCircle = 0;
					Color color = new Color();
					paint.setColor(Color.rgb(255,0,0));

					// Thinner strokes at zoom -1, where slots lie closest together.
					if(Zoom == -1){
						paint.setStrokeWidth(6);
					}else{
						paint.setStrokeWidth(8);
					}
					if(this.smoothCurve) {
						// Points are grouped into separate segments, split at values 2, 3 and 255
						ArrayList<ArrayList<Point>> MultiArc = new ArrayList<ArrayList<Point>>();
						ArrayList<Point> ArcLine = new ArrayList<Point>();
						int NumberOfBar;
						int NumberOfData;
						for(i = 0; i < this.Data.size(); i++) {
							NumberOfBar = (Integer) this.Data.get(i).get("Data_Number_Bar");
							NumberOfData = (Integer) this.Data.get(i).get("Data_Value");
							int DrawSpace = 0;
							if(Zoom == 0) {
								DrawSpace = (NumberOfBar%2)*Barspace+((NumberOfBar/2)*RowSpace);
							}else if(Zoom == 1) {
								DrawSpace = (NumberOfBar%4)*Barspace+((NumberOfBar/4)*RowSpace);
							}else if(Zoom == 2) {
								DrawSpace = (NumberOfBar%12/2)*(RowSpace/6)+(NumberOfBar%2)*(RowSpace/12)+((NumberOfBar/12)*RowSpace);
							}else if(Zoom == 3) {
								DrawSpace = (NumberOfBar%60)*Barspace+((NumberOfBar/60)*RowSpace);
							}else if(Zoom == -1) {
								DrawSpace = (NumberOfBar%4)*Barspace+((NumberOfBar/4)*RowSpace);
							}
							if(NumberOfData > 5 && NumberOfData !=255) {


								LastCircle = i - 1;

								Point data = new Point();
								data.x = (FirstSpace/4)+FirstSpace+DrawSpace;
								data.y = LineSpace*5-(4*NumberOfData*LineSpace/Max_Value);
								ArcLine.add(data);

							}
							// Values 2, 3 and 255 close the current segment, while 0, 1, 4 and 5
							// neither plot nor split, so the line runs across them.
							if(NumberOfData == 2 || NumberOfData == 3 || NumberOfData == 255) {
								MultiArc.add(ArcLine);
								ArcLine = new ArrayList<Point>();
							}
						}
						// The last segment is added even when empty; empty segments draw nothing.
						MultiArc.add(ArcLine);
						paint.setDither(true);
						paint.setStrokeJoin(Paint.Join.ROUND);

						// The corner effect rounds each joint with a 30-pixel radius, which gives
						// the smooth look.
						paint.setPathEffect(new CornerPathEffect(30));
						paint.setAntiAlias(true);
						for(int j =0; j < MultiArc.size(); j++) {
							if(MultiArc.get(j).size() > 1) {
								paint.setStyle(Paint.Style.STROKE);
								boolean first  = true;
								Path path = new Path();

								for(i =0; i < MultiArc.get(j).size(); i++)
								{
									Point point = MultiArc.get(j).get(i);
									// Points left of the axis are skipped, so the path starts at
									// the first visible point.
									if(point.x >= (Xaxis_Offset+(FirstSpace/2))) {
										if(first) {
											first = false;
											path.moveTo(point.x,point.y);

										}else {
											path.lineTo(point.x,point.y);
										}
									}
								}
								canvas.drawPath(path, paint);
							}else if(MultiArc.get(j).size() > 0) {
								paint.setStyle(Paint.Style.FILL);
								Point point = MultiArc.get(j).get(0);
								if(point.x >= (Xaxis_Offset+(FirstSpace/2)))
									canvas.drawCircle(point.x, point.y, 5, paint);
							}
						}
					}else {
						// Plain mode draws each kept value as a circle of radius 8 and joins it to
						// the previous kept value.
						paint.setStrokeWidth(4);
						for(i = 0; i < this.Data.size(); i++) {
							int NumberOfBar = (Integer) this.Data.get(i).get("Data_Number_Bar");
							int NumberOfData = (Integer) this.Data.get(i).get("Data_Value");
							int DrawSpace = 0;
							if(Zoom == 0) {
								DrawSpace = (NumberOfBar%2)*Barspace+((NumberOfBar/2)*RowSpace);
							}else if(Zoom == 1) {
								DrawSpace = (NumberOfBar%4)*Barspace+((NumberOfBar/4)*RowSpace);
							}else if(Zoom == 2) {
								DrawSpace = (NumberOfBar%12/2)*(RowSpace/6)+(NumberOfBar%2)*(RowSpace/12)+((NumberOfBar/12)*RowSpace);
							}else if(Zoom == 3) {
								DrawSpace = (NumberOfBar%60)*Barspace+((NumberOfBar/60)*RowSpace);
							}else if(Zoom == -1) {
								DrawSpace = (NumberOfBar%4)*Barspace+((NumberOfBar/4)*RowSpace);
							}
							if(((FirstSpace/4)+FirstSpace+DrawSpace) >= (Xaxis_Offset+(FirstSpace/2)))
								if(NumberOfData > 5 && NumberOfData !=255) {
									canvas.drawCircle((FirstSpace/4)+FirstSpace+DrawSpace, LineSpace*5-(4*NumberOfData*LineSpace/Max_Value), 8, paint);
								}
							// A break value clears the previous point; oldy being 0 means there is
							// nothing to join to.
							if(NumberOfData == 2 || NumberOfData == 3 || NumberOfData == 255) {
								oldx = 0;
								oldy = 0;
							}
							if(oldy != 0) {
								if(NumberOfData > 5){
									if(((FirstSpace/4)+FirstSpace+oldx) >= (Xaxis_Offset+(FirstSpace/2))){
										canvas.drawLine((FirstSpace/4)+FirstSpace+oldx, oldy, (FirstSpace/4)+FirstSpace+DrawSpace, LineSpace*5-(4*NumberOfData*LineSpace/Max_Value), paint);
									}
								}
							}
							int preDrawSpace = 0;
							if(Zoom == 0) {
								preDrawSpace = (NumberOfBar%2)*Barspace+((NumberOfBar/2)*RowSpace);
							}else if(Zoom == 1) {
								preDrawSpace = (NumberOfBar%4)*Barspace+((NumberOfBar/4)*RowSpace);
							}else if(Zoom == 2) {
								preDrawSpace = (NumberOfBar%12/2)*(RowSpace/6)+(NumberOfBar%2)*(RowSpace/12)+((NumberOfBar/12)*RowSpace);
							}else if(Zoom == 3) {
								preDrawSpace = (NumberOfBar%60)*Barspace+((NumberOfBar/60)*RowSpace);
							}else if(Zoom == -1) {
								preDrawSpace = (NumberOfBar%4)*Barspace+((NumberOfBar/4)*RowSpace);
							}
							// Only values above 5 other than 255 become the previous point;
							// preDrawSpace equals DrawSpace.
							if(NumberOfData > 3 && NumberOfData !=255 && (NumberOfData != 4 && NumberOfData != 5)) {
								oldy = LineSpace*5-(4*NumberOfData*LineSpace/Max_Value);
								oldx = preDrawSpace;
							}

						}
					}
					paint.setStyle(Paint.Style.FILL);
					// In line mode the first location is the chart start and the last comes from
					// LastCircle, a list index, times Barspace.
					FirstLocation = Barspace*0+FirstSpace;
					LastLocation = LastCircle*Barspace+FirstSpace;
				}
			}	
		}
		paint.setColor(Color.rgb(0,0,0));
		paint.setTextSize(getHeight()/15);
		String[] ValueTitle = new String[4];

		//==== Value labels of Graph ====
		if(Max_Value == 0) {
			String ValueTitle1 = String.valueOf(Max_Value);
			canvas.drawText(ValueTitle1, (FirstSpace/2)+(FirstSpace/4)+Xaxis_Offset, (LineSpace)-(LineSpace/5)+(getHeight()/38), paint);

		}else {

			// Labels for the four grid lines: a maximum of 40 gives 40, 30, 20, 10; in decimal
			// mode 250 gives 2.50, 1.88, 1.25 and 0.63, formatted in the default locale.
			if(isInteger){
				ValueTitle[0] = String.valueOf(Max_Value);
				ValueTitle[1] = String.valueOf((Max_Value*3)/4);
				ValueTitle[2] = String.valueOf(Max_Value/2);
				ValueTitle[3] = String.valueOf(Max_Value/4);
			}else{
				double Max_Value_d = Max_Value;
				ValueTitle[0] = String.format("%.2f", Max_Value_d/100);
				ValueTitle[1] = String.format("%.2f", 3*Max_Value_d/400);
				ValueTitle[2] = String.format("%.2f", Max_Value_d/100/2);
				ValueTitle[3] = String.format("%.2f", Max_Value_d/100/4);
			}
			for(i = 0; i < 4; i++) {
				canvas.drawText(ValueTitle[i], (FirstSpace/2)+(FirstSpace/4)+Xaxis_Offset, (LineSpace*(i+1))-(LineSpace/5)+(getHeight()/38), paint);
			}
		}
		//Draw Unit 
		Color color = new Color();
		paint.setColor(Color.rgb(40,40,40));
		paint.setTextSize(getHeight()/18);
		// The unit title sits one text step above the top value label.
		canvas.drawText(UnitTitle, (FirstSpace/2)+(FirstSpace/4)+Xaxis_Offset, (LineSpace)-(LineSpace/5)+(getHeight()/38)-(getHeight()/13), paint);
		//Draw Title
		color = new Color();
		paint.setColor(Color.rgb(40,40,40));

		String TimeTitle;
		if(Locale.getDefault().getLanguage().equals("fr")){
			TimeTitle = "Heure";
		}else if(Locale.getDefault().getLanguage().equals("es")){
			TimeTitle = "Tiempo (hora)";
		}else if(Locale.getDefault().getLanguage().equals("de")){
			TimeTitle = "Zeit (Std.)";
		}else if(Locale.getDefault().getLanguage().equals("it")){
			TimeTitle = "Ora ";
		}else{
			TimeTitle = "Time (hour)";
		}
		int TimeTitleWidth = (int) paint.measureText(TimeTitle,0,TimeTitle.length());
		
		// Text for the time span of one slot at each zoom level.
		String LineDivision = "";
		if(Zoom == -1){
			LineDivision = "/15min";
		}else if(Zoom == 0){
			LineDivision = "/30 min";
		}else if(Zoom == 1){
			LineDivision = "/15 min";
		}else if(Zoom == 2){
			LineDivision = "/5 min";
		}else if(Zoom ==3){
			LineDivision = "/1 min";
		}
	
		int Textwidth = (int) paint.measureText(UnitTitle,0,UnitTitle.length());
		// Placed right of the unit title at 1.2 times its width, measured at the unit's text size.
		canvas.drawText(LineDivision, FirstSpace/2+FirstSpace/4+Xaxis_Offset+(float)(Textwidth*1.2), (LineSpace)-(LineSpace/5)+(getHeight()/38)-(getHeight()/13), paint);
		
	}
}
