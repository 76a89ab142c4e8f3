/*
 * Formats epoch milliseconds with a given SimpleDateFormat pattern, in the default locale and time
 * zone.
 */
package com.example.xindaoshopping.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	public static String formatTime(long time, String format) {
		return new SimpleDateFormat(format).format(new Date(time));
	}
}
