/*
 * Converts between Date and strings. Each call builds a new SimpleDateFormat in the China locale,
 * so no formatter is shared between threads. Parse failures become null in fmtStrToDate and false
 * in compare.
 */
package com.talvatec.cnlife.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 日期与字符串互转 */
public class DateUtils {

	/** 空日期得到"" */
	public static String fmtDateToStr(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 解析失败返回null */
	public static Date fmtStrToDate(String str, String pattern) {
		try {
			return getStringToDate(str, pattern);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date getStringToDate(String str, String pattern) throws ParseException {
		if (str == null) {
			// Null input is turned into a ParseException, so fmtStrToDate returns null for it like
			// any other failure.
			throw new ParseException("null", 0);
		}
		// The input is trimmed. parse may stop before the end of the text and ignore trailing
		// characters.
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(str.trim());
	}

	/** a比b晚时为true；任一个解析不了为false */
	public static boolean compare(String a, String b, String pattern) {
		Date da = fmtStrToDate(a, pattern);
		Date db = fmtStrToDate(b, pattern);
		// Equal times give false, because after is strict.
		return da != null && db != null && da.after(db);
	}
}
