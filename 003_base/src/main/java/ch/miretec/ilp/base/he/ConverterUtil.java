/*
 * Static helpers that turn numbers, booleans, dates, durations and byte counts into text and back,
 * and map file extensions to mime types. Parsing helpers mostly fall back to a caller's default or
 * null instead of throwing. The date parsers share one strict, English-locale parse step, and the
 * any-format parsers try a fixed list of patterns with it. Two checks screen path names against
 * blocked extensions and blocked text.
 */
package ch.miretec.ilp.base.he;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.joda.time.DateTime;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

/**
 * Conversion of values to and from strings: numbers, booleans, dates, file sizes and mime types.
 */
public class ConverterUtil {

	/** ILogger to be used for logging */
	private static ILogger logger = ILPLogManager.getLogger(ConverterUtil.class);

	/** file extensions of executables and scripts that are never taken in */
	private static final String[] BLOCKED_EXTENSIONS = { "exe", "com", "bat", "cmd", "msi", "scr", "pif", "vbs", "vbe", "js",
			"jse", "wsf", "wsh", "ps1", "sh", "jar", "app", "dmg", "lnk", "cpl", "dll", "reg", "hta" };

	/** text that may not stand in a file name: path traversal and reserved characters */
	private static final String[] BLOCKED_FILENAME_TEXTS = { "../", "..\\", "<", ">", "|", "\"", "*", "?" };

	/**
	 * Tried first to last by parseTimestampFromAnyFormat, and the first pattern that parses wins.
	 * SimpleDateFormat.parse(String) may leave trailing text unread, so a short pattern such as
	 * yyyy-MM-dd would also accept a value with a time after it. Longer patterns therefore have to
	 * come before their prefixes.
	 */
	private static final String[] ANY_DATE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
			"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss zzz", "yyyy-MM-dd HH:mm:ss",
			"yyyyMMdd_HHmmss", "yyyy-MM-dd", "dd.MM.yyyy HH:mm", "dd.MM.yyyy" };

	/**
	 * Maps a lower-case extension to its mime type; several extensions can share one type, such as
	 * jpg and jpeg.
	 */
	private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();
	static {
		String[] types = { "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "bmp", "image/bmp",
				"svg", "image/svg+xml", "webp", "image/webp", "tif", "image/tiff", "tiff", "image/tiff", "pdf", "application/pdf",
				"html", "text/html", "htm", "text/html", "xhtml", "application/xhtml+xml", "css", "text/css", "js",
				"application/javascript", "json", "application/json", "xml", "application/xml", "txt", "text/plain", "csv",
				"text/csv", "rtf", "application/rtf", "mp3", "audio/mpeg", "m4a", "audio/mp4", "wav", "audio/wav", "ogg",
				"audio/ogg", "mp4", "video/mp4", "m4v", "video/x-m4v", "mov", "video/quicktime", "webm", "video/webm", "zip",
				"application/zip", "epub", "application/epub+zip", "doc", "application/msword", "docx",
				"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "xls", "application/vnd.ms-excel",
				"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "ppt",
				"application/vnd.ms-powerpoint", "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
				"woff", "font/woff", "woff2", "font/woff2", "ttf", "font/ttf", "otf", "font/otf" };
		// The table holds extension and type pairs; each key occurs once, so walking it backwards
		// gives the same map as walking it forwards.
		for (int i = types.length - 2; i >= 0; i -= 2) {
			MIME_TYPES.put(types[i], types[i + 1]);
		}
	}

	public static String convertNumberToString_defaultValue(Number number, String defaultValue) {
		return number == null ? defaultValue : number.toString();
	}

	public static String convertBooleanToString(Boolean value) {
		// Null counts as false, so the result is always the text "true" or "false".
		return String.valueOf(value != null && value.booleanValue());
	}

	/** The value as an integer; a decimal text ("1234.0", as pages answer numbers) gives its integer part. */
	public static Integer convertToInteger_defaultValue(Object value, Integer defaultValue) {
		// Numbers are truncated toward zero (3.9 gives 3). A null value becomes the text "null",
		// fails both parses and yields the default.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		// "1234.0" fails here and goes on to the decimal parse, which gives 1234.
		try {
			return Integer.valueOf(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return convertDecimalStringToInteger_defaultValue(String.valueOf(value), defaultValue);
		}
	}

	public static Boolean convertToBoolean_defaultValue(Object value, Boolean defaultValue) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value == null || String.valueOf(value).trim().isEmpty()) {
			return defaultValue;
		}
		// Case and surrounding spaces are ignored, so " YES " gives true; any other text, such as
		// "2", gives the default.
		String s = String.valueOf(value).trim().toLowerCase();
		if (s.equals("true") || s.equals("yes") || s.equals("1")) {
			return true;
		}
		if (s.equals("false") || s.equals("no") || s.equals("0")) {
			return false;
		}
		return defaultValue;
	}

	private static BigDecimal decimal(String value) {
		// A comma counts as the decimal point, so "2,5" reads as 2.5. "1,234.5" becomes "1.234.5"
		// and fails. The callers catch RuntimeException, so this failure and the
		// NullPointerException from a null value both end in the default.
		return new BigDecimal(value.trim().replace(',', '.'));
	}

	public static Integer convertDecimalStringToInteger_defaultValue(String value, Integer defaultValue) {
		try {
			// intValue drops the fraction toward zero, so "-2.7" gives -2.
			return Integer.valueOf(decimal(value).intValue());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static Long convertDecimalStringToLong_defaultValue(String value, Long defaultValue) {
		try {
			return Long.valueOf(decimal(value).longValue());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static float convertDecimalStringToFloat_defaultValue(String value, float defaultValue) {
		try {
			return decimal(value).floatValue();
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/** The value with at most maxDigits fraction digits and without trailing zeros ("2.5", "3"). */
	public static String convertFloatToTrimmedFraction_maxDigits(float value, int maxDigits) {
		// Float.toString keeps the short decimal form of the float. For 2.5f with 2 digits: 2.50,
		// stripped to 2.5. For 300f: 300.00 strips to 3E+2 with a negative scale, and setScale(0)
		// turns it back into "300".
		BigDecimal d = new BigDecimal(Float.toString(value)).setScale(maxDigits, RoundingMode.HALF_UP).stripTrailingZeros();
		return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
	}

	/** The value rounded to a multiple of precision (0.1 rounds to tenths); a precision of 0 leaves it. */
	public static float roundFloatWithPrecision(float value, float precision) {
		if (precision <= 0) {
			return value;
		}
		// Example: value 2.37 with precision 0.1 gives about 23.7, which rounds to 24. Multiplying
		// by the exact decimal "0.1" gives 2.4 before the conversion back to float.
		return new BigDecimal(Math.round(value / precision)).multiply(new BigDecimal(Float.toString(precision))).floatValue();
	}

	/** Splits "a:1;b:2" into properties. */
	public static Properties convertStringToProperties(String s, String separator, String assignment, boolean caseSensitive) {
		Properties properties = new Properties();
		if (s == null) {
			return properties;
		}
		// The separator is quoted, so regex characters in it count literally.
		for (String part : s.split(java.util.regex.Pattern.quote(separator))) {
			int i = part.indexOf(assignment);
			// Only the first assignment splits a part, so "a:b:c" sets a to "b:c". Parts without
			// an assignment or with an empty key are skipped, and a repeated key keeps its last
			// value.
			if (i > 0) {
				String key = part.substring(0, i).trim();
				properties.setProperty(caseSensitive ? key : key.toLowerCase(), part.substring(i + assignment.length()).trim());
			}
		}
		return properties;
	}

	public static <T> List<T> convertForeignCollectionToList(Collection<T> collection) {
		// Always a new list, empty for null, so callers may change it freely.
		return collection == null ? new ArrayList<T>() : new ArrayList<T>(collection);
	}

	public static String mimeTypeForFilename(String filename) {
		return getMimeTypeForFileExtension(StringHelper.pathExtension(filename));
	}

	public static String getMimeTypeForFileExtension(String extension) {
		// Looked up in lower case, so "JPG" gives image/jpeg; an unknown or null extension gives
		// null.
		return extension == null ? null : MIME_TYPES.get(extension.toLowerCase());
	}

	public static String getFileExtensionForMimeType(String mimeType) {
		if (mimeType == null) {
			return null;
		}
		for (Map.Entry<String, String> entry : MIME_TYPES.entrySet()) {
			// Extensions longer than four characters are passed over, so application/xhtml+xml and
			// font/woff2 give null. Where two short extensions share a type (jpg and jpeg, tif and
			// tiff), which one comes back follows HashMap iteration order.
			if (entry.getValue().equalsIgnoreCase(mimeType) && (entry.getKey().length() <= 4)) {
				return entry.getKey();
			}
		}
		return null;
	}

	public static boolean isMimeTypeJpg(String mimeType) {
		// Also accepts "image/jpg"; null gives false.
		return "image/jpeg".equalsIgnoreCase(mimeType) || "image/jpg".equalsIgnoreCase(mimeType);
	}

	public static boolean containsBlockedExtensions(String path) {
		String name = StringHelper.lastPathComponent(path).toLowerCase();
		// Any dot-separated part of the last path component counts, not just the final extension.
		// "setup.exe" and "report.exe.pdf" are both blocked, but a name that is only "exe" is not.
		for (String part : name.split("\\.")) {
			for (String blocked : BLOCKED_EXTENSIONS) {
				if (part.equals(blocked) && !name.equals(part)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean containsBlockedFileNameText(String path) {
		// Percent escapes are decoded first, so escaped forms of the blocked texts are caught too.
		String decoded = StringHelper.decodeFromPercentEscapeString(path);
		for (String blocked : BLOCKED_FILENAME_TEXTS) {
			// The reserved characters are checked in the last path component only, while the
			// parent-directory steps are checked anywhere in the decoded path.
			if (StringHelper.lastPathComponent(decoded).contains(blocked) || decoded.contains("../") || decoded.contains("..\\")) {
				return true;
			}
		}
		return false;
	}

	private static String format(String pattern, Date date) {
		// Uses the default locale; a null date gives null.
		return date == null ? null : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static String formatISOTimestamp(Date date) {
		// English locale with an XXX offset, such as "+01:00", or "Z" for UTC.
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ENGLISH).format(date);
	}

	public static String formatISOTimestamp(DateTime date) {
		return date == null ? null : formatISOTimestamp(date.toDate());
	}

	public static String formatDateISODateString(Date date) {
		return format("yyyy-MM-dd", date);
	}

	public static String formatTimestamp(Date date) {
		return format("dd.MM.yyyy HH:mm:ss", date);
	}

	public static String formatTimestampNicely(Date date) {
		return format("dd.MM.yyyy HH:mm", date);
	}

	public static String formatShortDate(Date date) {
		return format("dd.MM.yy", date);
	}

	public static String formatDateDDMMYYYY(Date date) {
		return format("dd.MM.yyyy", date);
	}

	public static String dateNowAsDDMMYYYYString() {
		return formatDateDDMMYYYY(new Date());
	}

	/** Dates of the current year as dd.MM.yyyy, older ones as the year only. */
	public static String formatDateYearOrDDMMYYYY(Date date) {
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Years are compared in the default time zone, so near New Year the outcome depends on
		// that zone.
		return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? formatDateDDMMYYYY(date)
				: String.valueOf(then.get(Calendar.YEAR));
	}

	public static String formatDateAsFileBasename(Date date) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(date);
	}

	public static String formatCurrentTimestampAsFileBasename() {
		// Adds milliseconds, so names made within the same second still differ unless they fall in
		// the same millisecond.
		return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.ENGLISH).format(new Date());
	}

	public static int dayOfYear(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Day 1 to 366 in the default time zone.
		return c.get(Calendar.DAY_OF_YEAR);
	}

	/** Seconds as "h:mm:ss", or "m:ss" below an hour. */
	public static String formatSeconds2CalmTimeString(long seconds) {
		long s = Math.max(0, seconds);
		// Negative input counts as 0. 3725 gives "1:02:05", and 125 gives "2:05".
		return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format("%d:%02d", s / 60, s % 60);
	}

	/** Seconds as "hh:mm:ss". */
	public static String formatSeconds2TimeString(long seconds) {
		long s = Math.max(0, seconds);
		// 3725 gives "01:02:05"; the hour field widens past 99 instead of wrapping.
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	public static int formatMinutesFloat2SecondsInteger(float minutes) {
		// Rounds to the nearest second: 1.5 minutes gives 90, and 0.01 minutes gives 1.
		return Math.round(minutes * 60f);
	}

	/** The time passed since the date, as "1h 2m 3.456s". */
	public static String formatElapsedTimeSince(Date date) {
		long ms = System.currentTimeMillis() - date.getTime();
		// Example: 3723456 ms gives h=1 and m=62%60=2, with 3456 ms left for "3.456s", so "1h 2m
		// 3.456s". Under a minute only the seconds appear.
		long h = ms / 3600000, m = ms / 60000 % 60;
		String seconds = String.format(Locale.ENGLISH, "%.3fs", (ms % 60000) / 1000f);
		return (h > 0 ? h + "h " : "") + (h > 0 || m > 0 ? m + "m " : "") + seconds;
	}

	public static String formatBytesNicely(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = bytes;
		int unit = -1;
		// Divides until the value is below 1024 or the unit reaches TB, so 1536 gives "1.5 KB".
		// The loop runs at least once because bytes is at least 1024 here, so unit never stays -1.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.ENGLISH, "%.1f %s", value, units[unit]);
	}

	public static String readableFileSize(long bytes) {
		return formatBytesNicely(bytes);
	}

	private static Date parse(String pattern, String value) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over. A null value is reported as a ParseException at offset 0, like any other failure.
		format.setLenient(false);
		if (value == null) {
			throw new ParseException("No date given", 0);
		}
		return format.parse(value.trim());
	}

	public static Date parseDateISO(String value) throws ParseException {
		return parse("yyyy-MM-dd", value);
	}

	public static Date parseDateISO_timeHHMMSS_zzz(String value) throws ParseException {
		return parse("yyyy-MM-dd HH:mm:ss zzz", value);
	}

	/** The date of a name like 20240131_235959, or null if it is none. */
	public static Date parseDateYYYYMMdd_timeHHMMSS(String value) {
		try {
			// Returns null instead of throwing, so callers can test any file name with it.
			return parse("yyyyMMdd_HHmmss", value);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date parseDateISOTimestamp(String value) throws ParseException {
		try {
			// Without milliseconds the first pattern fails and the second is tried; if that fails
			// too, its exception reaches the caller.
			return parse("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", value);
		} catch (ParseException e) {
			return parse("yyyy-MM-dd'T'HH:mm:ssXXX", value);
		}
	}

	/** Tries the known date formats in turn; null if none fits. */
	public static Date parseTimestampFromAnyFormat(String value) {
		// Null returns at once without the warning that a failed parse logs.
		if (value == null) {
			return null;
		}
		for (String pattern : ANY_DATE_FORMATS) {
			try {
				return parse(pattern, value);
			} catch (ParseException e) {
				// try the next format
			}
		}
		logger.warn("Could not parse timestamp: " + value);
		return null;
	}

	public static DateTime parseDateTimeFromAnyFormat(String value) {
		Date date = parseTimestampFromAnyFormat(value);
		// The Joda DateTime is built in the default time zone.
		return date == null ? null : new DateTime(date);
	}
}
