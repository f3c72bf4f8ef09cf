/*
 * Integer ids for data-binding variables: _all is 0, and each named variable has its own number
 * from 1 to 6.
 */
package com.android.databinding.library.baseAdapters;

public class BR {
  public static final int _all = 0;

  public static final int alarmModel = 1;

  public static final int callModel = 2;

  public static final int handlers = 3;

  public static final int isPlaying = 4;

  public static final int isSkip = 5;

  public static final int smsModel = 6;
}
