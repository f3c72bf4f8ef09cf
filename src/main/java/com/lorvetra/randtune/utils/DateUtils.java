/*
 * Parses an "HH:mm" text into milliseconds through one shared formatter, throwing ParseException
 * when the text does not match.
 */
package com.lorvetra.randtune.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtils {
	static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

	public static long getMills(String date) throws ParseException {
		return dateFormat.parse(date).getTime();
	}
}
