/*
 * Static date helpers for elapsed-time arithmetic and null-tolerant comparisons of java.util.Date
 * and Joda DateTime values.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.io.File;
import java.util.Date;

import org.joda.time.DateTime;

public class DateHelper {
	private static ILogger logger = ILPLogManager.getLogger(DateHelper.class);
	
	public static long timeIntervalSinceReferenceDate() {
		// The deprecated constructor counts years from 1900 and months from 0, giving midnight on
		// 1 Jan 2001 in the local time zone; the millisecond difference times 1000 is a count of
		// microseconds.
		Date referenceDate = new Date(101, 0, 1); /* 1st Jan 2001 */
		return (new Date().getTime() - referenceDate.getTime())*1000;
	}
	
	public static boolean wasModifiedAfter(File f, Date date) {
		if (f == null || date == null) return false;
		// Both times are cut to whole seconds and equal counts pass, so 12.9 s against 12.1 s
		// gives true.
		if ((f.lastModified()/1000) >= (date.getTime()/1000)) return true;
		else return false;
	}
	
	public static boolean isNewer(Date date, Date compared) {
		// Equal dates count as newer, and a null date is never newer.
		if (date != null && compared == null) return true;
		if (date != null && compared != null)
			return !(date.before(compared));
		return false;
	}
	
	public static boolean isNewer(DateTime date, DateTime compared) {
		if (date != null && compared == null) return true;
		if (date != null && compared != null)
			return !(date.isBefore(compared));
		return false;
	}
	
	public static double timeIntervalSinceNow(Date compareDate) {
		double nowSeconds = (new Date().getTime() / 1000.0); 
		double otherSeconds = compareDate.getTime() / 1000.0;
		return otherSeconds - nowSeconds;
	}
	
	public static Date addTimeIntervalToNow(long intervalSeconds) {
		long nowMillis = (new Date()).getTime();
		return new Date(nowMillis + (intervalSeconds*1000L));
	}
	
	public static Date distantPast() {
		return new Date(0);
	}
}
