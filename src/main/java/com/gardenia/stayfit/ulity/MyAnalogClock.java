package com.gardenia.stayfit.ulity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A clock face showing a set time with hour and minute hands, and a second hand when the watch
 * has three. setTime may be called from any thread: it redraws with postInvalidate.
 */
public class MyAnalogClock extends View {

	private int Hour = 0, Minute = 0, Second = 0;
	private boolean is3Hand = false;
	private Paint paint = new Paint();

	public MyAnalogClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setIs3Hand(boolean is3Hand) {
		this.is3Hand = is3Hand;
		postInvalidate();
	}

	// hour 0..23, minute and second 0..59
	public void setTime(int hour, int minute, int second) {
		Hour = hour;
		Minute = minute;
		Second = second;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.95f;
		if (radius <= 0)
			return;

		// Face and its twelve hour marks
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(20, 20, 20));
		paint.setStrokeWidth(radius / 30);
		canvas.drawCircle(cx, cy, radius, paint);
		for (int i = 0; i < 12; i++) {
			double a = Math.toRadians(i * 30);
			float inner = (i % 3 == 0) ? radius * 0.80f : radius * 0.88f;
			canvas.drawLine(cx + (float) (Math.sin(a) * inner), cy - (float) (Math.cos(a) * inner),
					cx + (float) (Math.sin(a) * radius * 0.95f), cy - (float) (Math.cos(a) * radius * 0.95f), paint);
		}

		// The hour hand moves on with the minutes, the minute hand with the seconds.
		float hourAngle = ((Hour % 12) + Minute / 60f) * 30f;
		float minuteAngle = (Minute + (is3Hand ? Second / 60f : 0f)) * 6f;
		DrawHand(canvas, cx, cy, hourAngle, radius * 0.5f, radius / 12, Color.rgb(20, 20, 20));
		DrawHand(canvas, cx, cy, minuteAngle, radius * 0.75f, radius / 18, Color.rgb(20, 20, 20));
		if (is3Hand)
			DrawHand(canvas, cx, cy, Second * 6f, radius * 0.85f, radius / 40, Color.RED);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(20, 20, 20));
		canvas.drawCircle(cx, cy, radius / 16, paint);
	}

	// angle in degrees clockwise from twelve o'clock
	private void DrawHand(Canvas canvas, float cx, float cy, float angle, float length, float width, int color) {
		double a = Math.toRadians(angle);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(width);
		canvas.drawLine(cx, cy, cx + (float) (Math.sin(a) * length), cy - (float) (Math.cos(a) * length), paint);
	}
}
