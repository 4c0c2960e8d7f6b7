package com.gardenia.stayfit.ulity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button, placed in layouts by class name. Callers swap its background image to show
 * on/off states and set its text and click listener.
 */
public class cs_button extends Button {

	public cs_button(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
