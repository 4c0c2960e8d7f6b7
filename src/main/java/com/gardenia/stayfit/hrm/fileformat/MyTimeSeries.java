/*
 * Empty Serializable type with no state; serial-version warning suppressed.
 */
package com.gardenia.stayfit.hrm.fileformat;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MyTimeSeries implements Serializable  {
}
