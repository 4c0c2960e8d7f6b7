/*
 * A seek bar that ignores a press unless it lands near the start of the bar. Once a press is
 * accepted, the rest of the gesture goes to the standard SeekBar handling.
 */
package com.gardenia.stayfit.ulity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class SeekBar_cs extends SeekBar {
    public SeekBar_cs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SeekBar_cs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBar_cs(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean pressget=false;
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Only accept a press that starts near the beginning of the bar
                int x = (int) event.getX();
                float progress = 0;
                int w = getWidth();
                // This is the track width left after padding. A touch inside the left or right
                // padding counts as scale 0 or 1.
                int available = w - getPaddingLeft() - getPaddingRight();

                float scale;
                if ( x < getPaddingLeft() )
                    scale = 0.0f;
                else if ( x > w - getPaddingRight() )
                    scale = 1.0f;
                else
                    scale = (x - getPaddingLeft()) / (float)available;
                // Example: a width of 500 with 20 px padding on each side leaves 460. At x = 50
                // the progress is 30/460 of a max of 100, about 6.5, so the press is accepted. At
                // x = 200 it is about 39, so the press is refused.
                progress +=  scale * getMax();
                if (progress < 0)
                    progress = 0;
                else if (progress > getMax())
                    progress = getMax();
                // The limit is 30 progress units, not a fraction of the bar, so a larger max gives
                // a narrower accepted zone.
                if(Math.abs(progress)<30f)
                {
                    pressget=super.onTouchEvent(event);
                }
                break;

            default:
                pressget=super.onTouchEvent(event);

        }
        // A refused down event returns false, so the view receives no further events from that
        // gesture.
        return pressget;
    }
}
