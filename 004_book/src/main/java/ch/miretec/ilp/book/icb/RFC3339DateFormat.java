/*
 * Adapts Jackson's StdDateFormat to the java.text.DateFormat API, with parsing and formatting
 * fixed to UTC.
 */
package ch.miretec.ilp.book.icb;

import com.fasterxml.jackson.databind.util.StdDateFormat;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * DateFormat that parses and formats dates through Jackson's StdDateFormat
 * in the UTC time zone.
 */
public class RFC3339DateFormat extends DateFormat {

	private static final long serialVersionUID = 1L;

	final private static TimeZone TIMEZONE_Z = TimeZone.getTimeZone("UTC");
	
	/**
	 * Both parse and format use this single configured instance.
	 */
	final private StdDateFormat fmt = new StdDateFormat().withTimeZone(TIMEZONE_Z);

	public RFC3339DateFormat() {
       // Sets the inherited calendar field, which this constructor otherwise leaves unset.
       this.calendar = new GregorianCalendar();
    } 
	
	@Override
	public Date parse(String source, ParsePosition pos) {
	  return fmt.parse(source, pos);
	}
	
	@Override
	public StringBuffer format(Date date, StringBuffer buffer, FieldPosition fieldPosition) {
		return fmt.format(date, buffer, fieldPosition);
	}
	
	@Override
	public Object clone() {
		// Clone returns a new default instance rather than copying this object's fields.
		return new RFC3339DateFormat();
	}
}
