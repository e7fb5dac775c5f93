/*
 * Formats the current time with the given SimpleDateFormat pattern, using a new formatter per
 * call.
 */
package com.dalnovex.galaxy.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String getDateTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
