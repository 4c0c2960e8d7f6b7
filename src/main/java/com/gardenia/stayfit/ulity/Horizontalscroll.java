/*
 * A horizontal scroll view that passes every scroll-position change on to one optional listener
 * after the standard handling has run. Only the last listener set is kept, and setting null stops
 * the forwarding.
 */
package com.gardenia.stayfit.ulity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class Horizontalscroll extends HorizontalScrollView{

    public interface MyScrollViewListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    MyScrollViewListener mMyScrollViewListener;

    public Horizontalscroll(Context context) {
        super(context);
    }

    public Horizontalscroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyScrollViewListener(MyScrollViewListener l) {
        mMyScrollViewListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, so the view has already moved by the time the listener is
        // told.
        super.onScrollChanged(l, t, oldl, oldt);

        if (mMyScrollViewListener != null) {
            mMyScrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
