package com.caltelix.cmi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats the modification dates sent to CATIA (MODIFICATION_DATE_GMT, FILE_VERSION_ID). CATIA
 * returns FILE_VERSION_ID as TC_FileReadId, and the adapter compares it with the file's date
 * formatted here again, so the text depends only on the date: GMT, fixed pattern and locale.
 */
public class DateFormats {

	private static final String GMT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String formatDate(Date date) {
		// SimpleDateFormat is not thread-safe, so each call gets its own.
		SimpleDateFormat format = new SimpleDateFormat(GMT_PATTERN, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}
}
