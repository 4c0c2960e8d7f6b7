/*
 * A View subclass with only the two standard constructors, so it draws what a plain View draws.
 */
package com.gardenia.stayfit.graphview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WristBand_historychart extends View{
	public WristBand_historychart(Context context) {
		super(context);
	}
	
	public WristBand_historychart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
