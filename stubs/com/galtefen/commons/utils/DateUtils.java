// Stand-in for the platform's date utilities (dd/MM/yyyy), handing on to commons-lang3. Not the platform's
// code.
package com.galtefen.commons.utils;

import org.apache.commons.lang3.time.DateFormatUtils;

import java.text.ParseException;
import java.util.Date;

public final class DateUtils {

	private static final String PATTERN = "dd/MM/yyyy";

	private DateUtils() {
	}

	public static String dateToString(Date date) {
		return DateFormatUtils.format(date, PATTERN);
	}

	/** @throws IllegalArgumentException when value is no dd/MM/yyyy date */
	public static Date parseDate(String value) {
		try {
			return org.apache.commons.lang3.time.DateUtils.parseDateStrictly(value, PATTERN);
		} catch (ParseException e) {
			throw new IllegalArgumentException(value, e);
		}
	}
}
