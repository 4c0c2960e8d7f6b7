/*
 * Draws a horizontally scrolling monthly chart for one of six value lists, chosen by GraphType, on
 * a view measured three screen widths wide. Callers pass the lists, the start date, the title, the
 * unit and the screen width through setters. onDraw first works out how many horizontal slots each
 * day needs, then writes weekday letters and day numbers under the slots and draws the grid. It
 * then scales and draws bars, or a connected line for type 5, and labels the Y axis. The host
 * passes its scroll position to setXOffset, which keeps the left axis and labels pinned in place.
 * Touches are stored in ViewTouch and matched against bar rectangles on the next draw, which then
 * shows a value tag.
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

public class WristBand_history_Month extends View {
	/**
	 * First day shown. onDraw moves it forward one day per loop step and puts it back from a saved
	 * text copy afterwards, so between draws it holds the start date again. It should be the 1st
	 * of a month, because NumberOfDay only equals the month length in that case.
	 */
	private Calendar DataDate = Calendar.getInstance();
	private String Title = "";
	/**
	 * Selects the list, the axis scale and the tag format used in onDraw. 0 uses
	 * Monthly_Graph_Distance, 1 Monthly_Graph_Calories, 2 Monthly_Graph_Step, 3
	 * Monthly_Graph_Sleep, 4 Monthly_Graph_Active and 5 Monthly_Graph_HR. Any other value draws
	 * only the day labels, the grid and a lone "0" Y label, with no heading.
	 */
	private int GraphType = 0;
	/**
	 * Width of one screen in pixels. It sets the measured width (three times this), the slot width
	 * Barwidth and the pinned axis x, ScreenWidth / 10, so it must be set before layout.
	 */
	private int ScreenWidth = 0;
	/**
	 * Horizontal scroll position in pixels. It is added to the axis x so the axis, the Y labels
	 * and the heading follow the visible area. Any label, bar or point whose x is not right of
	 * Offset + ScreenWidth / 10 is skipped.
	 */
	private int Offset = 0;
	/**
	 * Each list holds one map per value, with Integer entries under "Report_Data_Bar" (zero-based
	 * day index, which must be below the month length), "Report_Data_TimeZone" (slot within the
	 * day) and "Report_Data_Bar_Value" (the value itself). The list for the current GraphType must
	 * be non-null when onDraw runs, because it is iterated directly, and a missing key throws when
	 * it is unboxed.
	 */
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Distance = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Step = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Calories = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Sleep = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Active = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_HR = null;
	/**
	 * Touch state shared by onTouchEvent and onDraw. [0] and [1] are the last touch x and y, and
	 * [2] is the value of the bar under that point, where 0 means no tag. [3] and [4] are the
	 * top-left corner at which the tag bitmap is drawn.
	 */
	private double[] ViewTouch = { 0, 0, 0, 0, 0 };
	/**
	 * Right edge of the grid, written at each onDraw, so it reads 0 until the first draw.
	 */
	private int Max_X_Value = 0;

	public static final int FLIP_VERTICAL = 1;
	public static final int FLIP_HORIZONTAL = 2;
	private String UnitTitle = "";

	public WristBand_history_Month(Context context) {
		super(context);
	}

	public WristBand_history_Month(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the grid's right edge from the latest draw.
	 */
	public int GetMaxWidth() {
		return Max_X_Value;
	}

	/**
	 * Stores only the position. The hit test runs in onDraw, so the previous tag is cleared here
	 * and comes back only if the new point falls inside a bar. Every event of a gesture replaces
	 * the point. The return value comes from View's default handling, which decides whether later
	 * events of the same gesture reach this view.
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
	 * Clears the point as well as the tag. Otherwise the stored point keeps matching bars on every
	 * redraw, for example after setXOffset, and the tag keeps reappearing.
	 */
	public void InitTouch() {
		for (int i = 0; i < 5; i++) {
			ViewTouch[i] = 0;
		}
	}

	public void SetUnitTitle(String utitle) {
		UnitTitle = utitle;
	}

	/**
	 * Decodes the tag drawable and scales it to 150 x 120 on every call. These sizes match the tag
	 * offsets in onDraw: the 150 px shift for the mirrored tag and the 120 px placed above the bar
	 * top.
	 */
	private Bitmap getTouchBitmap() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.charttag);
		return Bitmap.createScaledBitmap(bmp, 150, 120, false);
	}

	/**
	 * Builds a mirrored copy by scaling one axis by -1 in a Matrix passed to Bitmap.createBitmap
	 * with filtering on. Any type other than FLIP_VERTICAL or FLIP_HORIZONTAL returns null.
	 */
	public Bitmap flipImage(Bitmap src, int type) {
		// create new matrix object
		Matrix matrix = new Matrix();
		// if vertical
		if (type == FLIP_VERTICAL) {
			// y = y * -1
			matrix.preScale(1.0f, -1.0f);
		}
		// if horizonal
		else if (type == FLIP_HORIZONTAL) {
			// x = x * -1
			matrix.preScale(-1.0f, 1.0f);
			// unknown type
		} else {
			return null;
		}

		// return transformed image
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				matrix, true);
	}

	/**
	 * The SetWeely_* setters keep the passed list by reference and do not redraw, so call UiUpdate
	 * or setXOffset afterwards to show the data.
	 */
	public void SetWeely_Distance_Data(
			ArrayList<HashMap<String, Object>> data) {
		Monthly_Graph_Distance = data;
	}

	public void SetWeely_Step_Data(ArrayList<HashMap<String, Object>> data) {
		Monthly_Graph_Step = data;
	}

	public void SetWeely_Calories_Data(
			ArrayList<HashMap<String, Object>> data) {
		Monthly_Graph_Calories = data;
	}

	public void SetWeely_Sleep_Data(ArrayList<HashMap<String, Object>> data) {
		Monthly_Graph_Sleep = data;
	}

	public void SetWeely_Active_Data(ArrayList<HashMap<String, Object>> data) {
		Monthly_Graph_Active = data;
	}

	public void SetWeely_HR_Data(ArrayList<HashMap<String, Object>> data) {
		Monthly_Graph_HR = data;
	}

	/**
	 * Sets the heading text and GraphType without redrawing. The type also picks which list the
	 * next onDraw iterates.
	 */
	public void setGraphTitle(String title, int type) {
		Title = title;
		GraphType = type;
	};

	/**
	 * Takes effect on the next measure pass; this setter does not request layout.
	 */
	public void setScreenSize(int width) {
		ScreenWidth = width;
	}

	/**
	 * Stores the scroll position and redraws, so the axis, the Y labels and the heading move with
	 * the scroll.
	 */
	public void setXOffset(int value) {
		Offset = value;
		invalidate();
	}

	public void UiUpdate() {
		invalidate();
	}

	/**
	 * Copies only the instant of Start, so later changes to the caller's Calendar do not reach the
	 * chart.
	 */
	public void setStartDate(Calendar Start) {
		DataDate.setTime(Start.getTime());
	}

	/**
	 * Ignores the width spec and reports ScreenWidth * 3, so a ScreenWidth of 0 measures the view
	 * as zero wide. The height is the measured height minus top and bottom padding.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
		int heigthWithoutPadding = height - getPaddingTop()
				- getPaddingBottom();
		setMeasuredDimension(ScreenWidth * 3, heigthWithoutPadding);
	}

	/**
	 * Finds the length of a zero-based month by moving to the 1st of the following month and then
	 * setting day 0, which the lenient Calendar rolls back to the last day of the requested month.
	 * For example, month 1 in a non-leap year lands on the last of February and returns 28. Month
	 * 11 rolls over into January of the next year in the same way.
	 */
	private static int getMaxDaysInMonth(int month, int year) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, month + 1);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	protected void onDraw(Canvas canvas) {
		// One entry per day of DataDate's month, counting the horizontal slots that day takes.
		// Every day starts with one slot, even when it has no data.
		int BarNumber[] = new int[getMaxDaysInMonth(DataDate.get(Calendar.MONTH),
				DataDate.get(Calendar.YEAR))];
		for (int i = 0; i < BarNumber.length; i++) {
			BarNumber[i] = 1;
		}

		// First pass over the selected list: an entry with TimeZone t needs t + 2 slots on its
		// day, so each day keeps the largest t + 2 seen. For example, entries on day index 3 with
		// TimeZone 0 and 1 give BarNumber[3] = 3. Values of t below 0 never beat the starting 1,
		// and a day index outside the month throws.
		if (GraphType == 0) {
			for (HashMap<String, Object> OneSet : Monthly_Graph_Distance) {
				int BarCounter = (Integer) OneSet.get("Report_Data_TimeZone") + 2;
				int Bar = (Integer) OneSet.get("Report_Data_Bar");

				if (BarCounter >= 0) {
					if (BarCounter > BarNumber[Bar])
						BarNumber[Bar] = BarCounter;
				}
			}
		} else if (GraphType == 1) {
			for (HashMap<String, Object> OneSet : Monthly_Graph_Calories) {
				int BarCounter = (Integer) OneSet.get("Report_Data_TimeZone") + 2;
				int Bar = (Integer) OneSet.get("Report_Data_Bar");

				if (BarCounter >= 0) {
					if (BarCounter > BarNumber[Bar])
						BarNumber[Bar] = BarCounter;
				}
			}
		} else if (GraphType == 2) {
			for (HashMap<String, Object> OneSet : Monthly_Graph_Step) {
				int BarCounter = (Integer) OneSet.get("Report_Data_TimeZone") + 2;
				int Bar = (Integer) OneSet.get("Report_Data_Bar");

				if (BarCounter >= 0) {
					if (BarCounter > BarNumber[Bar])
						BarNumber[Bar] = BarCounter;
				}
			}
		} else if (GraphType == 3) {
			for (HashMap<String, Object> OneSet : Monthly_Graph_Sleep) {
				int BarCounter = (Integer) OneSet.get("Report_Data_TimeZone") + 2;
				int Bar = (Integer) OneSet.get("Report_Data_Bar");

				if (BarCounter >= 0) {
					if (BarCounter > BarNumber[Bar])
						BarNumber[Bar] = BarCounter;
				}
			}
		} else if (GraphType == 4) {
			for (HashMap<String, Object> OneSet : Monthly_Graph_Active) {
				int BarCounter = (Integer) OneSet.get("Report_Data_TimeZone") + 2;
				int Bar = (Integer) OneSet.get("Report_Data_Bar");

				if (BarCounter >= 0) {
					if (BarCounter > BarNumber[Bar])
						BarNumber[Bar] = BarCounter;
				}
			}
		} else if (GraphType == 5) {
			for (HashMap<String, Object> OneSet : Monthly_Graph_HR) {
				int BarCounter = (Integer) OneSet.get("Report_Data_TimeZone") + 2;
				int Bar = (Integer) OneSet.get("Report_Data_Bar");

				if (BarCounter >= 0) {
					if (BarCounter > BarNumber[Bar])
						BarNumber[Bar] = BarCounter;
				}
			}
		}

		/* ////////////////Layout  start//////////////////////////// */
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		int Total_Bar_counter = 0;

		// Grid geometry: LineSpace is a quarter of four fifths of the height, and the grid runs
		// from getHeight() / 10 down four LineSpace steps. With a height of 600 that gives 120 px
		// spacing from y 60 to y 540, and a value equal to max_data reaches y 60.
		int Barwidth;
		// Slot width. With ScreenWidth 1080 it is (1080 - 154) / 15 = 61 px. Labels, bars and the
		// grid's right edge are all placed at multiples of this from the base x, (int)(ScreenWidth
		// / 10 * 1.25). In that base the integer division happens first, so 1080 gives 108 * 1.25
		// = 135.
		Barwidth = (ScreenWidth - ScreenWidth / 7) / 15;// caculate total Bar
														// width
		int LineSpace = (getHeight() - getHeight() / 5) / 4;

		// Date init
		int Selected_month = DataDate.get(Calendar.MONTH);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yy-MM-dd");
		// Calendar weekday of the first day, 1 for Sunday through 7 for Saturday. It picks the
		// label branch below and is stepped once per day, wrapping from 7 back to 1.
		int StartofWeek = DataDate.get(Calendar.DAY_OF_WEEK);
		// Start date saved as text so that DataDate, which the day loop advances, can be restored
		// after the loop.
		String Date = sdf2.format(DataDate.getTime());
		// Adding a month and then subtracting a day gives the last day of the month only when
		// DataDate is on the 1st. Starting from the 15th it would land on the 14th of the next
		// month, and NumberOfDay would be 14.
		Calendar TempCal = Calendar.getInstance();// last day of the month
		TempCal.setTime(DataDate.getTime());
		TempCal.add(Calendar.MONTH, +1);
		TempCal.add(Calendar.DATE, -1);
		sdf2 = new SimpleDateFormat("yy-MM-dd");
		int NumberOfDay = TempCal.get(Calendar.DATE);

		// ////////////////Draw day labels
		int barsize = 0;

		// One iteration per day. It writes the weekday letter under every slot of the day, moves
		// Total_Bar_counter past those slots and then writes the day number, so after the loop
		// Total_Bar_counter equals the sum of BarNumber.
		for (int i = 0; i < NumberOfDay; i++) {
			paint.setTextSize(getHeight() / 24);

			// The Sunday letter is drawn red. This branch is the only place barsize is set, to
			// half the width of "S": bars are 2 * barsize wide and the type 5 dots use barsize as
			// their radius. Any run of seven or more days contains a Sunday, so barsize is set
			// before the bar passes.
			if (StartofWeek == 1) {
				paint.setColor(Color.rgb(242, 5, 76));
				int Textwidth = (int) paint.measureText("S", 0, "S".length());
				Textwidth /= 2;
				barsize = Textwidth;
				// DataDate has been advanced once for each earlier day, so DATE - 1 is the current
				// day's index into BarNumber, and the letter repeats on each of its slots.
				for (int j = 0; j < BarNumber[DataDate.get(Calendar.DATE) - 1]; j++) {
					// A slot's letter is drawn only when its centre is right of the pinned axis at
					// Offset + ScreenWidth / 10, so letters scrolled under the Y labels are
					// hidden.
					if ((Offset + (ScreenWidth / 10)) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter * Barwidth) + Textwidth) {
						// The letter follows the device language for fr, es, de and it, and uses
						// English initials otherwise.
						if (Locale.getDefault().getLanguage().equals("fr")) {
							canvas.drawText(
									"D",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("es")) {
							canvas.drawText(
									"D",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("de")) {
							canvas.drawText(
									"S",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("it")) {
							canvas.drawText(
									"D",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else {
							canvas.drawText(
									"S",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						}
					}
					// Counted even when nothing is drawn, so slot positions do not depend on the
					// scroll offset.
					Total_Bar_counter++;
				}
				StartofWeek++;
			} else if (StartofWeek == 2) {
				int Textwidth = (int) paint.measureText("M", 0, "M".length());
				Textwidth /= 2;
				// Weekday letters other than Sunday's are black. The colour is set in each branch
				// because the Sunday branch leaves the paint red.
				paint.setColor(Color.rgb(0, 0, 0));
				for (int j = 0; j < BarNumber[DataDate.get(Calendar.DATE) - 1]; j++) {

					if ((Offset + (ScreenWidth / 10)) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter * Barwidth) + Textwidth) {
						if (Locale.getDefault().getLanguage().equals("fr")) {
							canvas.drawText(
									"L",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("es")) {
							canvas.drawText(
									"L",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("de")) {
							canvas.drawText(
									"M",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("it")) {
							canvas.drawText(
									"L",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else {
							canvas.drawText(
									"M",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						}
					}
					Total_Bar_counter++;
				}
				StartofWeek++;
			} else if (StartofWeek == 3) {
				int Textwidth = (int) paint.measureText("T", 0, "T".length());
				Textwidth /= 2;
				paint.setColor(Color.rgb(0, 0, 0));
				for (int j = 0; j < BarNumber[DataDate.get(Calendar.DATE) - 1]; j++) {
					if ((Offset + (ScreenWidth / 10)) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter * Barwidth) + Textwidth) {
						if (Locale.getDefault().getLanguage().equals("fr")) {
							canvas.drawText(
									"M",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("es")) {
							canvas.drawText(
									"M",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("de")) {
							canvas.drawText(
									"D",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("it")) {
							canvas.drawText(
									"M",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else {
							canvas.drawText(
									"T",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						}
					}
					Total_Bar_counter++;
				}
				StartofWeek++;
			} else if (StartofWeek == 4) {
				int Textwidth = (int) paint.measureText("W", 0, "W".length());
				Textwidth /= 2;
				paint.setColor(Color.rgb(0, 0, 0));
				for (int j = 0; j < BarNumber[DataDate.get(Calendar.DATE) - 1]; j++) {
					if ((Offset + (ScreenWidth / 10)) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter * Barwidth) + Textwidth) {
						if (Locale.getDefault().getLanguage().equals("fr")) {
							canvas.drawText(
									"M",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("es")) {
							canvas.drawText(
									"M",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("de")) {
							canvas.drawText(
									"M",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("it")) {
							canvas.drawText(
									"M",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else {
							canvas.drawText(
									"W",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						}
					}
					Total_Bar_counter++;
				}
				StartofWeek++;
			} else if (StartofWeek == 5) {
				int Textwidth = (int) paint.measureText("T", 0, "T".length());
				Textwidth /= 2;
				paint.setColor(Color.rgb(0, 0, 0));
				for (int j = 0; j < BarNumber[DataDate.get(Calendar.DATE) - 1]; j++) {
					if ((Offset + (ScreenWidth / 10)) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter * Barwidth) + Textwidth) {
						if (Locale.getDefault().getLanguage().equals("fr")) {
							canvas.drawText(
									"J",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("es")) {
							canvas.drawText(
									"J",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("de")) {
							canvas.drawText(
									"D",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("it")) {
							canvas.drawText(
									"G",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else {
							canvas.drawText(
									"T",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						}
					}
					Total_Bar_counter++;
				}
				StartofWeek++;
			} else if (StartofWeek == 6) {
				int Textwidth = (int) paint.measureText("F", 0, "F".length());
				Textwidth /= 2;
				paint.setColor(Color.rgb(0, 0, 0));
				for (int j = 0; j < BarNumber[DataDate.get(Calendar.DATE) - 1]; j++) {
					if ((Offset + (ScreenWidth / 10)) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter * Barwidth) + Textwidth) {
						if (Locale.getDefault().getLanguage().equals("fr")) {
							canvas.drawText(
									"V",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("es")) {
							canvas.drawText(
									"V",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("de")) {
							canvas.drawText(
									"F",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("it")) {
							canvas.drawText(
									"V",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else {
							canvas.drawText(
									"F",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						}
					}
					Total_Bar_counter++;
				}
				StartofWeek++;
			} else if (StartofWeek == 7) {
				int Textwidth = (int) paint.measureText("S", 0, "S".length());
				Textwidth /= 2;
				paint.setColor(Color.rgb(0, 0, 0));
				for (int j = 0; j < BarNumber[DataDate.get(Calendar.DATE) - 1]; j++) {
					if ((Offset + (ScreenWidth / 10)) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter * Barwidth) + Textwidth) {
						if (Locale.getDefault().getLanguage().equals("fr")) {
							canvas.drawText(
									"S",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("es")) {
							canvas.drawText(
									"S",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("de")) {
							canvas.drawText(
									"S",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else if (Locale.getDefault().getLanguage()
								.equals("it")) {
							canvas.drawText(
									"S",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						} else {
							canvas.drawText(
									"S",
									(int) (ScreenWidth / 10 * 1.25)
											+ (Total_Bar_counter * Barwidth),
									getHeight()
											- getHeight()
											/ 10
											+ (int) ((getHeight() / 24) * 1.1),
									paint);
						}
					}
					Total_Bar_counter++;
				}
				// After Saturday's slots, a vertical week divider is drawn from the grid top to
				// the grid bottom, 170 px right of the slot position, and is tested against the
				// axis using the half width of "S".
				if ((Offset + (ScreenWidth / 10)) < (int) (ScreenWidth / 10 * 1.25)
						+ (Total_Bar_counter * Barwidth) + Textwidth) {
					canvas.drawLine((Total_Bar_counter * Barwidth) + 170,
							getHeight() / 10,
							(Total_Bar_counter * Barwidth) + 170,
							getHeight() / 10 + LineSpace * 4, paint);
				}
				// Saturday wraps to Sunday for the next day.
				StartofWeek = 1;
			}

			// bottom
			{
				paint.setColor(Color.rgb(0, 0, 0));

				// Day numbers appear only for day 1 and for every multiple of 5 (5, 10, 15, 20,
				// 25, 30).
				if ((i == 0) || ((i + 1) % 5 == 0)) {// Only show first day and 5
														// divide day
					int Textwidth = (int) paint.measureText(
							String.valueOf(i + 1), 0, String.valueOf(i + 1)
									.length());
					Textwidth /= 2;
					// The number sits under the day's last slot, Total_Bar_counter - 1 once the
					// counter has passed the day, and moves 8 px left for two-digit numbers. It is
					// placed one text line below the weekday letters.
					if ((ScreenWidth / 10 + Offset) < (int) (ScreenWidth / 10 * 1.25)
							+ ((Total_Bar_counter - 1) * Barwidth)
							- ((i + 1) < 10 ? 0 : 8) + Textwidth) {
						canvas.drawText(
								String.valueOf(i + 1),
								(int) (ScreenWidth / 10 * 1.25)
										+ ((Total_Bar_counter - 1) * Barwidth)
										- ((i + 1) < 10 ? 0 : 8),
								((getHeight() - getHeight() / 10) + (int) ((getHeight() / 24) * 2.2)),
								paint);
					}
				}
			}

			// Moves DataDate to the next day so the next iteration reads that day's BarNumber
			// entry; this is undone after the loop.
			DataDate.add(Calendar.DATE, 1);
		}

		// Restores DataDate from the saved text so repeated draws start from the same day. Parsing
		// "yy-MM-dd" gives midnight of that date. If parsing fails, DataDate stays on the day
		// after the last day drawn.
		try {
			DataDate.setTime(sdf2.parse(Date));
		} catch (Exception ex) {
		}

		// The grid is drawn in stroke style: five horizontal lines, a left axis at Offset +
		// ScreenWidth / 10 and a right border two slots past the last slot.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(138, 146, 181));
		for (int j = 0; j < 5; j++) {
			for (int i = 0; i < 3; i++)
				canvas.drawLine(ScreenWidth / 10 + Offset, getHeight() / 10
						+ j * (LineSpace), (Total_Bar_counter + 2) * Barwidth,
						getHeight() / 10 + j * (LineSpace), paint);
		}
		// Three one-pixel lines at consecutive x values make the left axis 3 px wide, and the axis
		// moves with Offset.
		for (int i = 0; i < 3; i++)
			canvas.drawLine(ScreenWidth / 10 + i + Offset, getHeight() / 10,
					ScreenWidth / 10 + i + Offset, getHeight() / 10
							+ LineSpace * 4, paint);

		for (int i = 0; i < 3; i++)
			canvas.drawLine((Total_Bar_counter + 2) * Barwidth,
					getHeight() / 10, (Total_Bar_counter + 2) * Barwidth,
					getHeight() / 10 + LineSpace * 4, paint);

		// Read through GetMaxWidth. With 31 single-slot days and a Barwidth of 61 it is 33 * 61 =
		// 2013.
		Max_X_Value = (Total_Bar_counter + 2) * Barwidth;
		// draw graph data
		int max_data = 0;
		// Bars are orange. max_data starts at 0 and only rises to the largest value, so negative
		// values never raise the scale.
		paint.setColor(Color.rgb(238, 130, 21));
		paint.setStyle(Paint.Style.FILL);

		if (GraphType == 0) // km
		{
			// The type 0 scale is the largest value rounded up to a multiple of 20 below 1000, or
			// of 100 from 1000 up: 734 becomes 740 and 1234 becomes 1300. An empty or all-zero
			// list keeps a scale of 0.
			if (Monthly_Graph_Distance.size() > 0) {
				for (int i = 0; i < Monthly_Graph_Distance.size(); i++) {
					if ((Integer) Monthly_Graph_Distance.get(i).get(
							"Report_Data_Bar_Value") >= max_data)
						max_data = (Integer) Monthly_Graph_Distance.get(i).get(
								"Report_Data_Bar_Value");
				}

				if (max_data < 1000) {
					max_data = max_data - max_data % 20
							+ ((max_data % 20 == 0) ? 0 : 20);
				} else {
					max_data = max_data - max_data % 100
							+ ((max_data % 100 == 0) ? 0 : 100);
				}

				// Bars are drawn only with a non-zero scale, which also keeps the bar height from
				// dividing by zero.
				if (max_data != 0) {
					for (int i = 0; i < Monthly_Graph_Distance.size(); i++) {
						int data = (Integer) Monthly_Graph_Distance.get(i).get(
								"Report_Data_Bar_Value");
						int day = (Integer) Monthly_Graph_Distance.get(i).get(
								"Report_Data_Bar");
						int NumberOfTimeZone = (Integer) Monthly_Graph_Distance
								.get(i).get("Report_Data_TimeZone") + 1;

						// Previous_Bar is the first slot of the entry's day, the sum of the
						// earlier days' slot counts. The entry goes at slot TimeZone + 1 within
						// that day, which is the last slot the first pass reserved for that
						// TimeZone. With BarNumber starting 2, 1, 3, an entry on day 2 with
						// TimeZone 1 gets barv = 3 + 2 = 5.
						int Previous_Bar = 0;
						for (int j = 0; j < day; j++) {
							Previous_Bar += BarNumber[j];
						}

						int barv = Previous_Bar + NumberOfTimeZone;

						// The rectangle is 2 * barsize wide from the slot's x and rises from the
						// grid bottom by 4 * LineSpace * data / max_data. With LineSpace 120 and
						// data at half of max_data, the bar is 240 px tall.
						Rect bar = new Rect((int) (ScreenWidth / 10 * 1.25)
								+ (barv * Barwidth),
								getHeight() / 10 + (LineSpace) * 4
										- (LineSpace) * 4 * data / max_data,
								(int) (ScreenWidth / 10 * 1.25) + barsize * 2
										+ (barv * Barwidth), getHeight() / 10
										+ (LineSpace) * 4);

						// A bar is drawn only when its centre is right of the pinned axis.
						if ((ScreenWidth / 10 + Offset) < (int) (ScreenWidth / 10 * 1.25)
								+ barsize + (barv * Barwidth)) {
							canvas.drawRect(bar, paint);

							// Hit test of the stored touch point against this bar's rectangle.
							// When several bars match, the later one in the list wins.
							if (ViewTouch[0] >= (ScreenWidth / 10 * 1.25)
									+ (barv * Barwidth)
									&& ViewTouch[0] <= (int) (ScreenWidth / 10 * 1.25)
											+ barsize * 2 + (barv * Barwidth)
									&& ViewTouch[1] >= getHeight() / 10
											+ (LineSpace) * 4 - (LineSpace) * 4
											* data / max_data
									&& ViewTouch[1] <= getHeight() / 10
											+ (LineSpace) * 4)
							{
								ViewTouch[2] = data;
								// The tag's left edge is the bar centre and its top is 120 px (the
								// tag height) above the bar top, but never above y 75, so the tag
								// for a full-height bar stays on screen.
								ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25)
										+ barsize + (barv * Barwidth);
								ViewTouch[4] = getHeight() / 10
										+ (LineSpace) * 4 - (LineSpace) * 4
										* data / max_data - 120;

								if (ViewTouch[4] <= 75)
									ViewTouch[4] = 75;
							}
						}
					}

					// The tag is drawn to the right of the bar centre when 250 px of room remain
					// before the view's right edge. Otherwise it is mirrored and shifted 150 px
					// left, so it ends at the bar centre.
					if (ViewTouch[2] != 0) {
						paint.setColor(Color.rgb(0, 0, 0));
						if ((ViewTouch[3] + 250) <= getWidth()) {
							canvas.drawBitmap(getTouchBitmap(),
									(float) ViewTouch[3],
									(float) ViewTouch[4], null);
							// Type 0 values are shown divided by 100 with two decimals, so 1234
							// appears as 12.34.
							canvas.drawText(String.format(Locale.US, "%.2f",
									ViewTouch[2] / 100.0), (float) ViewTouch[3]
									+ 20, (float) ViewTouch[4] + 65, paint);
						} else {
							canvas.drawBitmap(
									flipImage(getTouchBitmap(),
											FLIP_HORIZONTAL),
									(float) ViewTouch[3] - 150,
									(float) ViewTouch[4], null);
							canvas.drawText(String.format(Locale.US, "%.2f",
									ViewTouch[2] / 100.0), (float) ViewTouch[3]
									- 150 + 20, (float) ViewTouch[4] + 65,
									paint);
						}
					}

					paint.setColor(Color.rgb(0, 0, 0));
					String[] Yaxis = new String[4];// Y axis
					// Labels for the top four grid lines, from top to bottom, are the scale, three
					// quarters, half and a quarter of it, each divided by 100. A scale of 1300
					// gives 13.00, 9.75, 6.50 and 3.25. The bottom grid line has no label.
					Yaxis[0] = String.format(Locale.US, "%.2f", max_data / 100.0);
					Yaxis[1] = String.format(Locale.US, "%.2f", max_data * 3 / 400.0);
					Yaxis[2] = String.format(Locale.US, "%.2f", max_data / 200.0);
					Yaxis[3] = String.format(Locale.US, "%.2f", max_data / 400.0);

					for (int i = 0; i < 4; i++) {
						paint.setTextSize(getHeight() / 28);
						int Textwidth = (int) paint.measureText(Yaxis[i], 0,
								Yaxis[i].length());
						// Each label is right-aligned just left of the axis, with a gap of 0.2
						// times its width, and its baseline is a 58th of the height below its grid
						// line.
						canvas.drawText(Yaxis[i], ScreenWidth / 10 + Offset
								- (int) (Textwidth * 1.2), getHeight() / 10
								+ getHeight() / 58 + i * (LineSpace), paint);
					}
				}
			}
		}

		// For type 1, any maximum under 1000 is shown on a fixed 1000 scale, so a non-empty list
		// never has a zero scale. Up to 10000 the maximum rounds up to a multiple of 200 (3450
		// becomes 3600), and beyond that to a multiple of 1000.
		if (GraphType == 1) {
			if (Monthly_Graph_Calories.size() > 0) {
				for (int i = 0; i < Monthly_Graph_Calories.size(); i++) {
					if ((Integer) Monthly_Graph_Calories.get(i).get(
							"Report_Data_Bar_Value") >= max_data)
						max_data = (Integer) Monthly_Graph_Calories.get(i).get(
								"Report_Data_Bar_Value");
				}

				if (max_data < 1000) {
					max_data = 1000;
				} else if (max_data < 10000) {
					max_data = max_data - max_data % 200
							+ ((max_data % 200 == 0) ? 0 : 200);
				} else {
					max_data = max_data - max_data % 1000
							+ ((max_data % 1000 == 0) ? 0 : 1000);
				}

				if (max_data != 0) {
					for (int i = 0; i < Monthly_Graph_Calories.size(); i++) {
						int data = (Integer) Monthly_Graph_Calories.get(i).get(
								"Report_Data_Bar_Value");
						int day = (Integer) Monthly_Graph_Calories.get(i).get(
								"Report_Data_Bar");
						int NumberOfTimeZone = (Integer) Monthly_Graph_Calories
								.get(i).get("Report_Data_TimeZone") + 1;

						int Previous_Bar = 0;
						for (int j = 0; j < day; j++) {
							Previous_Bar += BarNumber[j];
						}

						int barv = Previous_Bar + NumberOfTimeZone;

						Rect bar = new Rect((int) (ScreenWidth / 10 * 1.25)
								+ (barv * Barwidth),
								getHeight() / 10 + (LineSpace) * 4
										- (LineSpace) * 4 * data / max_data,
								(int) (ScreenWidth / 10 * 1.25) + barsize * 2
										+ (barv * Barwidth), getHeight() / 10
										+ (LineSpace) * 4);
						if ((ScreenWidth / 10 + Offset) < (int) (ScreenWidth / 10 * 1.25)
								+ barsize + (barv * Barwidth)) {
							// Same hit test and tag placement as type 0, but the test runs here
							// before the bar is drawn.
							if (ViewTouch[0] >= (ScreenWidth / 10 * 1.25)
									+ (barv * Barwidth)
									&& ViewTouch[0] <= (int) (ScreenWidth / 10 * 1.25)
											+ barsize * 2 + (barv * Barwidth)
									&& ViewTouch[1] >= getHeight() / 10
											+ (LineSpace) * 4 - (LineSpace) * 4
											* data / max_data
									&& ViewTouch[1] <= getHeight() / 10
											+ (LineSpace) * 4)
							{
								ViewTouch[2] = data;
								ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25)
										+ barsize + (barv * Barwidth);
								ViewTouch[4] = getHeight() / 10
										+ (LineSpace) * 4 - (LineSpace) * 4
										* data / max_data - 120;

								if (ViewTouch[4] <= 75)
									ViewTouch[4] = 75;
							}
							canvas.drawRect(bar, paint);
						}
					}

					if (ViewTouch[2] != 0) {
						paint.setColor(Color.rgb(0, 0, 0));
						if ((ViewTouch[3] + 250) <= getWidth()) {
							canvas.drawBitmap(getTouchBitmap(),
									(float) ViewTouch[3],
									(float) ViewTouch[4], null);
							// Types 1, 2 and 4 show the value as a whole number.
							canvas.drawText(String.valueOf((int) ViewTouch[2]),
									(float) ViewTouch[3] + 20,
									(float) ViewTouch[4] + 65, paint);
						} else {
							canvas.drawBitmap(
									flipImage(getTouchBitmap(),
											FLIP_HORIZONTAL),
									(float) ViewTouch[3] - 150,
									(float) ViewTouch[4], null);
							canvas.drawText(String.valueOf((int) ViewTouch[2]),
									(float) ViewTouch[3] - 150 + 20,
									(float) ViewTouch[4] + 65, paint);
						}
					}

					paint.setColor(Color.rgb(0, 0, 0));
					String[] Yaxis = new String[4];// Y axis
					// These labels use integer division, so a 1000 scale gives 1000, 750, 500 and
					// 250.
					Yaxis[0] = String.valueOf(max_data);
					Yaxis[1] = String.valueOf(max_data * 3 / 4);
					Yaxis[2] = String.valueOf(max_data / 2);
					Yaxis[3] = String.valueOf(max_data / 4);

					for (int i = 0; i < 4; i++) {
						paint.setTextSize(getHeight() / 28);
						int Textwidth = (int) paint.measureText(Yaxis[i], 0,
								Yaxis[i].length());
						canvas.drawText(Yaxis[i], ScreenWidth / 10 + Offset
								- (int) (Textwidth * 1.2), getHeight() / 10
								+ getHeight() / 58 + i * (LineSpace), paint);
					}
				}
			}
		}

		if (GraphType == 2) {
			if (Monthly_Graph_Step.size() > 0) {
				for (int i = 0; i < Monthly_Graph_Step.size(); i++) {
					if ((Integer) Monthly_Graph_Step.get(i).get(
							"Report_Data_Bar_Value") >= max_data)
						max_data = (Integer) Monthly_Graph_Step.get(i).get(
								"Report_Data_Bar_Value");
				}

				// Type 2 rounds up to a multiple of 200 below 10000 and to a multiple of 1000 from
				// there, so 12345 becomes 13000. An all-zero list keeps a scale of 0 and draws no
				// bars.
				if (max_data < 10000) {
					max_data = max_data - max_data % 200
							+ ((max_data % 200 == 0) ? 0 : 200);
				} else {
					max_data = max_data - max_data % 1000
							+ ((max_data % 1000 == 0) ? 0 : 1000);
				}

				if (max_data != 0) {
					for (int i = 0; i < Monthly_Graph_Step.size(); i++) {
						int data = (Integer) Monthly_Graph_Step.get(i).get(
								"Report_Data_Bar_Value");
						int day = (Integer) Monthly_Graph_Step.get(i).get(
								"Report_Data_Bar");
						int NumberOfTimeZone = (Integer) Monthly_Graph_Step
								.get(i).get("Report_Data_TimeZone") + 1;
						int Previous_Bar = 0;
						for (int j = 0; j < day; j++) {
							Previous_Bar += BarNumber[j];
						}

						int barv = Previous_Bar + NumberOfTimeZone;

						Rect bar = new Rect((int) (ScreenWidth / 10 * 1.25)
								+ (barv * Barwidth),
								getHeight() / 10 + (LineSpace) * 4
										- (LineSpace) * 4 * data / max_data,
								(int) (ScreenWidth / 10 * 1.25) + barsize * 2
										+ (barv * Barwidth), getHeight() / 10
										+ (LineSpace) * 4);
						if ((ScreenWidth / 10 + Offset) < (int) (ScreenWidth / 10 * 1.25)
								+ barsize + (barv * Barwidth)) {
							canvas.drawRect(bar, paint);

							if (ViewTouch[0] >= (ScreenWidth / 10 * 1.25)
									+ (barv * Barwidth)
									&& ViewTouch[0] <= (int) (ScreenWidth / 10 * 1.25)
											+ barsize * 2 + (barv * Barwidth)
									&& ViewTouch[1] >= getHeight() / 10
											+ (LineSpace) * 4 - (LineSpace) * 4
											* data / max_data
									&& ViewTouch[1] <= getHeight() / 10
											+ (LineSpace) * 4)
							{
								ViewTouch[2] = data;
								ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25)
										+ barsize + (barv * Barwidth);
								ViewTouch[4] = getHeight() / 10
										+ (LineSpace) * 4 - (LineSpace) * 4
										* data / max_data - 120;

								if (ViewTouch[4] <= 75)
									ViewTouch[4] = 75;
							}
						}
					}

					if (ViewTouch[2] != 0) {
						paint.setColor(Color.rgb(0, 0, 0));
						if ((ViewTouch[3] + 250) <= getWidth()) {
							canvas.drawBitmap(getTouchBitmap(),
									(float) ViewTouch[3],
									(float) ViewTouch[4], null);
							canvas.drawText(String.valueOf((int) ViewTouch[2]),
									(float) ViewTouch[3] + 20,
									(float) ViewTouch[4] + 65, paint);
						} else {
							canvas.drawBitmap(
									flipImage(getTouchBitmap(),
											FLIP_HORIZONTAL),
									(float) ViewTouch[3] - 150,
									(float) ViewTouch[4], null);
							canvas.drawText(String.valueOf((int) ViewTouch[2]),
									(float) ViewTouch[3] - 150 + 20,
									(float) ViewTouch[4] + 65, paint);
						}
					}

					paint.setColor(Color.rgb(0, 0, 0));
					String[] Yaxis = new String[4];// Y axis
					Yaxis[0] = String.valueOf(max_data);
					Yaxis[1] = String.valueOf(max_data * 3 / 4);
					Yaxis[2] = String.valueOf(max_data / 2);
					Yaxis[3] = String.valueOf(max_data / 4);

					for (int i = 0; i < 4; i++) {
						paint.setTextSize(getHeight() / 28);
						int Textwidth = (int) paint.measureText(Yaxis[i], 0,
								Yaxis[i].length());
						canvas.drawText(Yaxis[i], ScreenWidth / 10 + Offset
								- (int) (Textwidth * 1.2), getHeight() / 10
								+ getHeight() / 58 + i * (LineSpace), paint);
					}
				}
			}
		}

		// Type 3 values are minutes, as the tag splits them by 60. The scale is the smallest of
		// 480, 720, 960, 1200 and 1440 that is at least the maximum, so 500 gives 720, and
		// anything over 1200, even over 1440, gives 1440. This scale is never zero.
		if (GraphType == 3) {
			if (Monthly_Graph_Sleep.size() > 0) {
				for (int i = 0; i < Monthly_Graph_Sleep.size(); i++) {
					if ((Integer) Monthly_Graph_Sleep.get(i).get(
							"Report_Data_Bar_Value") >= max_data)
						max_data = (Integer) Monthly_Graph_Sleep.get(i).get(
								"Report_Data_Bar_Value");
				}

				// /////// Setting the unit
				if (max_data > 1200)
					max_data = 1440;
				else if (max_data > 960)
					max_data = 1200;
				else if (max_data > 720)
					max_data = 960;
				else if (max_data > 480)
					max_data = 720;
				else
					max_data = 480;

				if (max_data != 0) {
					for (int i = 0; i < Monthly_Graph_Sleep.size(); i++) {
						int data = (Integer) Monthly_Graph_Sleep.get(i).get(
								"Report_Data_Bar_Value");
						int day = (Integer) Monthly_Graph_Sleep.get(i).get(
								"Report_Data_Bar");
						int NumberOfTimeZone = (Integer) Monthly_Graph_Sleep
								.get(i).get("Report_Data_TimeZone") + 1;

						int Previous_Bar = 0;
						for (int j = 0; j < day; j++) {
							Previous_Bar += BarNumber[j];
						}

						int barv = Previous_Bar + NumberOfTimeZone;

						Rect bar = new Rect((int) (ScreenWidth / 10 * 1.25)
								+ (barv * Barwidth),
								getHeight() / 10 + (LineSpace) * 4
										- (LineSpace) * 4 * data / max_data,
								(int) (ScreenWidth / 10 * 1.25) + barsize * 2
										+ (barv * Barwidth), getHeight() / 10
										+ (LineSpace) * 4);
						if ((ScreenWidth / 10 + Offset) < (int) (ScreenWidth / 10 * 1.25)
								+ barsize + (barv * Barwidth)) {
							canvas.drawRect(bar, paint);

							if (ViewTouch[0] >= (ScreenWidth / 10 * 1.25)
									+ (barv * Barwidth)
									&& ViewTouch[0] <= (int) (ScreenWidth / 10 * 1.25)
											+ barsize * 2 + (barv * Barwidth)
									&& ViewTouch[1] >= getHeight() / 10
											+ (LineSpace) * 4 - (LineSpace) * 4
											* data / max_data
									&& ViewTouch[1] <= getHeight() / 10
											+ (LineSpace) * 4)
							{
								ViewTouch[2] = data;
								ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25)
										+ barsize + (barv * Barwidth);
								ViewTouch[4] = getHeight() / 10
										+ (LineSpace) * 4 - (LineSpace) * 4
										* data / max_data - 120;

								if (ViewTouch[4] <= 75)
									ViewTouch[4] = 75;
							}
						}
					}

					if (ViewTouch[2] != 0) {
						paint.setColor(Color.rgb(0, 0, 0));
						if ((ViewTouch[3] + 250) <= getWidth()) {
							canvas.drawBitmap(getTouchBitmap(),
									(float) ViewTouch[3],
									(float) ViewTouch[4], null);

							// The tag text is hours and minutes. 95 gives "1h35m" at size 35,
							// while 45 has no hour part and gives "45m" at the larger size 45.
							String SleepTime = String
									.valueOf((int) ViewTouch[2] / 60 > 0 ? String
											.valueOf((int) ViewTouch[2] / 60)
											+ "h"
											: "")
									+ String.valueOf((int) ViewTouch[2] % 60)
									+ "m";
							if ((int) ViewTouch[2] / 60 > 0)
								paint.setTextSize((float) 35);
							else
								paint.setTextSize((float) 45);

							canvas.drawText(SleepTime, (float) ViewTouch[3]
									+ (float) 20, (float) ViewTouch[4]
									+ (float) 65, paint);
						} else {
							canvas.drawBitmap(
									flipImage(getTouchBitmap(),
											FLIP_HORIZONTAL),
									(float) ViewTouch[3] - 150,
									(float) ViewTouch[4], null);
							String SleepTime = String
									.valueOf((int) ViewTouch[2] / 60 > 0 ? String
											.valueOf((int) ViewTouch[2] / 60)
											+ "h"
											: "")
									+ String.valueOf((int) ViewTouch[2] % 60)
									+ "m";
							if ((int) ViewTouch[2] / 60 > 0)
								paint.setTextSize((float) 35);
							else
								paint.setTextSize((float) 45);

							// In the mirrored tag the text starts 10 px into the bitmap instead of
							// 20.
							canvas.drawText(SleepTime, (float) ViewTouch[3]
									- 150 + (float) 10, (float) ViewTouch[4]
									+ (float) 65, paint);
						}
					}

					paint.setColor(Color.rgb(0, 0, 0));
					String[] Yaxis = new String[4];// y axis

					// Y labels are in whole hours: a 720 scale gives 12, 9, 6 and 3, and a 1440
					// scale gives 24, 18, 12 and 6.
					Yaxis[0] = String.valueOf(max_data / 60);
					Yaxis[1] = String.valueOf(max_data / 60 * 3 / 4);
					Yaxis[2] = String.valueOf(max_data / 60 / 2);
					Yaxis[3] = String.valueOf(max_data / 60 / 4);

					for (int i = 0; i < 4; i++) {
						paint.setTextSize(getHeight() / 28);
						int Textwidth = (int) paint.measureText(Yaxis[i], 0,
								Yaxis[i].length());
						canvas.drawText(Yaxis[i], ScreenWidth / 10 + Offset
								- (int) (Textwidth * 1.2), getHeight() / 10
								+ getHeight() / 58 + i * (LineSpace), paint);
					}
				}
			}
		}

		if (GraphType == 4) {
			if (Monthly_Graph_Active.size() > 0) {
				for (int i = 0; i < Monthly_Graph_Active.size(); i++) {
					if ((Integer) Monthly_Graph_Active.get(i).get(
							"Report_Data_Bar_Value") >= max_data)
						max_data = (Integer) Monthly_Graph_Active.get(i).get(
								"Report_Data_Bar_Value");
				}

				// Type 4 rounds up to a multiple of 10, so 47 becomes 50, and an all-zero list
				// keeps a scale of 0.
				max_data = max_data - max_data % 10
						+ ((max_data % 10 == 0) ? 0 : 10);

				if (max_data != 0) {
					for (int i = 0; i < Monthly_Graph_Active.size(); i++) {
						int data = (Integer) Monthly_Graph_Active.get(i).get(
								"Report_Data_Bar_Value");
						int day = (Integer) Monthly_Graph_Active.get(i).get(
								"Report_Data_Bar");
						int NumberOfTimeZone = (Integer) Monthly_Graph_Active
								.get(i).get("Report_Data_TimeZone") + 1;

						int Previous_Bar = 0;
						for (int j = 0; j < day; j++) {
							Previous_Bar += BarNumber[j];
						}

						int barv = Previous_Bar + NumberOfTimeZone;

						Rect bar = new Rect((int) (ScreenWidth / 10 * 1.25)
								+ (barv * Barwidth),
								getHeight() / 10 + (LineSpace) * 4
										- (LineSpace) * 4 * data / max_data,
								(int) (ScreenWidth / 10 * 1.25) + barsize * 2
										+ (barv * Barwidth), getHeight() / 10
										+ (LineSpace) * 4);
						if ((ScreenWidth / 10 + Offset) < (int) (ScreenWidth / 10 * 1.25)
								+ barsize + (barv * Barwidth)) {
							canvas.drawRect(bar, paint);

							if (ViewTouch[0] >= (ScreenWidth / 10 * 1.25)
									+ (barv * Barwidth)
									&& ViewTouch[0] <= (int) (ScreenWidth / 10 * 1.25)
											+ barsize * 2 + (barv * Barwidth)
									&& ViewTouch[1] >= getHeight() / 10
											+ (LineSpace) * 4 - (LineSpace) * 4
											* data / max_data
									&& ViewTouch[1] <= getHeight() / 10
											+ (LineSpace) * 4)
							{
								ViewTouch[2] = data;
								ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25)
										+ barsize + (barv * Barwidth);
								ViewTouch[4] = getHeight() / 10
										+ (LineSpace) * 4 - (LineSpace) * 4
										* data / max_data - 120;

								if (ViewTouch[4] <= 75)
									ViewTouch[4] = 75;
							}
						}
					}

					if (ViewTouch[2] != 0) {
						paint.setColor(Color.rgb(0, 0, 0));
						if ((ViewTouch[3] + 250) <= getWidth()) {
							canvas.drawBitmap(getTouchBitmap(),
									(float) ViewTouch[3],
									(float) ViewTouch[4], null);
							canvas.drawText(String.valueOf((int) ViewTouch[2]),
									(float) ViewTouch[3] + 20,
									(float) ViewTouch[4] + 65, paint);
						} else {
							canvas.drawBitmap(
									flipImage(getTouchBitmap(),
											FLIP_HORIZONTAL),
									(float) ViewTouch[3] - 150,
									(float) ViewTouch[4], null);
							canvas.drawText(String.valueOf((int) ViewTouch[2]),
									(float) ViewTouch[3] - 150 + 20,
									(float) ViewTouch[4] + 65, paint);
						}
					}

					paint.setColor(Color.rgb(0, 0, 0));
					String[] Yaxis = new String[4];// y axis
					Yaxis[0] = String.valueOf(max_data);
					Yaxis[1] = String.valueOf(max_data * 3 / 4);
					Yaxis[2] = String.valueOf(max_data / 2);
					Yaxis[3] = String.valueOf(max_data / 4);

					for (int i = 0; i < 4; i++) {
						paint.setTextSize(getHeight() / 28);
						int Textwidth = (int) paint.measureText(Yaxis[i], 0,
								Yaxis[i].length());
						canvas.drawText(Yaxis[i], ScreenWidth / 10 + Offset
								- (int) (Textwidth * 1.2), getHeight() / 10
								+ getHeight() / 58 + i * (LineSpace), paint);
					}
				}
			}
		}

		// Type 5 is drawn as a red line with a dot at each slot centre instead of bars, and it
		// shows no touch tag. Its scale rounds up to a multiple of 10, the same as type 4.
		if (GraphType == 5) {
			if (Monthly_Graph_HR.size() > 0) {
				for (int i = 0; i < Monthly_Graph_HR.size(); i++) {
					if ((Integer) Monthly_Graph_HR.get(i).get(
							"Report_Data_Bar_Value") >= max_data)
						max_data = (Integer) Monthly_Graph_HR.get(i).get(
								"Report_Data_Bar_Value");
				}
				max_data = max_data - max_data % 10
						+ ((max_data % 10 == 0) ? 0 : 10);

				if (max_data != 0) {
					// pre_x and pre_y hold the previous non-zero point. A zero value resets them
					// to 0, so the line breaks across that entry instead of dropping to the grid
					// bottom.
					int pre_x = 0;
					int pre_y = 0;
					paint.setColor(Color.rgb(255, 0, 0));
					for (int i = 0; i < Monthly_Graph_HR.size(); i++) {
						int data = (Integer) Monthly_Graph_HR.get(i).get(
								"Report_Data_Bar_Value");
						int day = (Integer) Monthly_Graph_HR.get(i).get(
								"Report_Data_Bar");
						int NumberOfTimeZone = (Integer) Monthly_Graph_HR.get(
								i).get("Report_Data_TimeZone") + 1;

						int Previous_Bar = 0;
						for (int j = 0; j < day; j++) {
							Previous_Bar += BarNumber[j];
						}

						int barv = Previous_Bar + NumberOfTimeZone;

						/* Adjust for HR SHOW that can't show from scroll x pos */
						Log.d("DebugMessage",
								"check : "
										+ (Offset + (ScreenWidth / 10))
										+ "|"
										+ pre_x);
						// A segment joins the previous point to this one only when both are
						// non-zero and the previous point is right of the pinned axis, so a
						// segment that starts under the Y labels is skipped entirely.
						if (pre_x != 0 && pre_y != 0 && data > 0) {
							// The 3 px stroke width stays on the paint for the rest of this draw.
							paint.setStrokeWidth(3);
							if (pre_x > (Offset + (ScreenWidth / 10))) {
								canvas.drawLine(
										pre_x,
										pre_y,
										(int) (ScreenWidth / 10 * 1.25)
												+ (barv * Barwidth) + barsize,
										getHeight() / 10 + (LineSpace) * 4
												- (LineSpace) * 4 * data
												/ max_data, paint);
							}
						}

						if (data > 0) {
							if ((int) (ScreenWidth / 10 * 1.25)
									+ (barv * Barwidth) + barsize > (Offset + (ScreenWidth / 10))) {
								// The dot's radius is barsize, so the dot is as wide as a bar.
								canvas.drawCircle(
										(int) (ScreenWidth / 10 * 1.25)
												+ (barv * Barwidth) + barsize,
										getHeight() / 10 + (LineSpace) * 4
												- (LineSpace) * 4 * data
												/ max_data, barsize, paint);

							}
							// The point is remembered whether or not its dot was visible. A hidden
							// point fails the segment test on the next entry, so no line is drawn
							// from it.
							pre_x = (int) (ScreenWidth / 10 * 1.25)
									+ (barv * Barwidth) + barsize;
							pre_y = getHeight() / 10 + (LineSpace) * 4
									- (LineSpace) * 4 * data / max_data;
						} else {
							pre_x = 0;
							pre_y = 0;
						}
					}

					paint.setColor(Color.rgb(0, 0, 0));
					String[] Yaxis = new String[4];// y axis
					Yaxis[0] = String.valueOf(max_data);
					Yaxis[1] = String.valueOf(max_data * 3 / 4);
					Yaxis[2] = String.valueOf(max_data / 2);
					Yaxis[3] = String.valueOf(max_data / 4);

					for (int i = 0; i < 4; i++) {
						paint.setTextSize(getHeight() / 28);
						int Textwidth = (int) paint.measureText(Yaxis[i], 0,
								Yaxis[i].length());
						canvas.drawText(Yaxis[i], ScreenWidth / 10 + Offset
								- (int) (Textwidth * 1.2), getHeight() / 10
								+ getHeight() / 58 + i * (LineSpace), paint);
					}
				}
			}
		}

		// A zero scale, from an empty list, an all-zero list for a type that keeps 0, or a
		// GraphType outside 0 to 5, gets a single "0" label at the top grid line.
		if (max_data == 0) {
			paint.setColor(Color.rgb(0, 0, 0));
			String[] Yaxis = new String[1];// y axis
			Yaxis[0] = String.valueOf(0);
			for (int i = 0; i < 1; i++) {
				paint.setTextSize(getHeight() / 28);
				int Textwidth = (int) paint.measureText(Yaxis[i], 0,
						Yaxis[i].length());
				canvas.drawText(Yaxis[i], ScreenWidth / 10 + Offset
						- (int) (Textwidth * 1.2), getHeight() / 10
						+ getHeight() / 58 + i * (LineSpace), paint);
			}
		}

		paint.setColor(Color.rgb(0, 0, 0));
		// The heading, Title followed by UnitTitle in parentheses at a 14th of the height, is
		// drawn at the pinned axis for types 0 to 5 only.
		paint.setTextSize(getHeight() / 14);
		if (GraphType == 0) // km
		{
			canvas.drawText(Title + " (" + UnitTitle + ")",
					ScreenWidth / 10 + Offset, getHeight() / 14, paint);
		} else if (GraphType == 1) {
			canvas.drawText(Title + " (" + UnitTitle + ")",
					ScreenWidth / 10 + Offset, getHeight() / 14, paint);
		} else if (GraphType == 2) {
			canvas.drawText(Title + " (" + UnitTitle + ")",
					ScreenWidth / 10 + Offset, getHeight() / 14, paint);
		} else if (GraphType == 3) {
			canvas.drawText(Title + " (" + UnitTitle + ")",
					ScreenWidth / 10 + Offset, getHeight() / 14, paint);
		} else if (GraphType == 4) {
			canvas.drawText(Title + " (" + UnitTitle + ")",
					ScreenWidth / 10 + Offset, getHeight() / 14, paint);
		} else if (GraphType == 5) {
			canvas.drawText(Title + " (" + UnitTitle + ")",
					ScreenWidth / 10 + Offset, getHeight() / 14, paint);
		}
	}
}
