/*
 * An immutable, serializable pair of integer chart coordinates, set once in the constructor and
 * read through its two getters.
 */
package com.gardenia.stayfit.ulity;

import java.io.Serializable;

public class XY_chart_dataset implements Serializable {
	private static final long serialVersionUID = -138707937411039974L;
	private int X_point = 0;
	private int Y_point = 0;
	public XY_chart_dataset(int xp, int yp) {
		super();
		X_point = xp;
		Y_point = yp;
	}
	public int getX() {
		return X_point;
	}
	public int getY() {
		return Y_point;
	}
	
}
