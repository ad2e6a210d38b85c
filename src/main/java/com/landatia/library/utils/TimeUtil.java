/*
 * Parses timestamps and date text through one private parser and compares the results with the
 * current time.
 */
package com.landatia.library.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";
	/**
	 * The patterns are tried in this order by parse, and the full-length check there decides which
	 * one accepts a text.
	 */
	private static final String[] PATTERNS = {DATE_TIME, "yyyy-MM-dd HH:mm", DATE};

	/**
	 * 时间戳(秒或毫秒)转为 yyyy-MM-dd HH:mm:ss; 不是时间戳的文本原样返回
	 */
	public static String convertTime(String time) {
		// Only all-digit text counts as a timestamp; null and any other text are returned
		// unchanged.
		if (time == null || !time.trim().matches("\\d+")) {
			return time;
		}
		return getFormattingDate(DATE_TIME, parse(time));
	}

	/**
	 * 按格式输出日期
	 */
	public static String getFormattingDate(String pattern, Date date) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
		// uses the default time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 当前时间是否在开始和结束时间之间(含两端); 只有日期的结束时间包含当天整天, 为空的一端不限
	 * @param start 开始时间
	 * @param end 结束时间
	 */
	public static boolean getTimeSupport(String start, String end) {
		Date now = new Date();
		if (start != null && start.trim().length() > 0) {
			Date startDate = parse(start);
			// An unparsable start gives false rather than being treated as no limit.
			if (startDate == null || now.before(startDate)) {
				return false;
			}
		}
		if (end != null && end.trim().length() > 0) {
			Date endDate = parse(end);
			if (endDate == null) {
				return false;
			}
			if (end.trim().matches("\\d{4}-\\d{2}-\\d{2}")) {
				// A date-only end parses as midnight, so one day is added and the test becomes
				// "before the next midnight".
				return now.before(addDays(endDate, 1));
			}
			return !now.after(endDate);
		}
		return true;
	}

	/**
	 * 交易时间起是否仍在有效期内
	 * @param tradeTime 交易时间
	 * @param validity 有效天数
	 */
	public static boolean instanceTime(String tradeTime, String validity) {
		Date trade = parse(tradeTime);
		if (trade == null || validity == null) {
			return false;
		}
		try {
			int days = Integer.parseInt(validity.trim());
			// The date is still valid up to and including trade time plus the given days; "0"
			// means valid only up to the trade time itself.
			return !new Date().after(addDays(trade, days));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 解析日期文本或时间戳, 失败时为null
	 */
	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		String text = time.trim();
		if (text.matches("\\d+")) {
			// 11位以内为秒, 更长为毫秒
			long value = Long.parseLong(text);
			// A value such as 1700000000 is below 100000000000 and is multiplied by 1000, while a
			// 13-digit value is kept as milliseconds.
			return new Date(value < 100000000000L ? value * 1000 : value);
		}
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
			// over.
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			// Requiring the parse position at the end rejects text with anything after the date,
			// such as trailing letters.
			if (date != null && position.getIndex() == text.length()) {
				return date;
			}
		}
		return null;
	}

	private static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adding to DAY_OF_MONTH rolls over month and year ends.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}
}
