/*
 * Converts Joda DateTime values to and from whole seconds counted from EPOCH, for an ORMLite
 * column stored as SQL LONG. One shared instance is handed out through getInstance.
 */
package ch.miretec.ilp.book.persistence.datetime;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.DateTimeType;

import org.joda.time.DateTime;

/**
 * Stores a DateTime as the number of seconds since 2001-01-01 00:00.
 */
public class EpochDateTimeType extends DateTimeType {

    /**
     * Built with the default time zone, so the stored offset depends on that zone.
     */
    public static DateTime EPOCH = new DateTime(2001,1,1,0,0);

    private static final EpochDateTimeType INSTANCE = new EpochDateTimeType();

    private EpochDateTimeType(){
        super(SqlType.LONG, new Class[] { DateTime.class });
    }

    public static EpochDateTimeType getInstance(){
        return INSTANCE;
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        DateTime date = (DateTime)javaObject;

        if (date == null) {
            return null;
        } else {
            // Integer division drops sub-second parts and truncates toward zero: a value 1500 ms
            // after EPOCH is stored as 1.
            return (date.getMillis() - EPOCH.getMillis()) / 1000;
        }    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos)  {
        // Reverses javaToSqlArg: seconds are scaled back to milliseconds and shifted by EPOCH, so
        // millisecond precision is not restored.
        return new DateTime(((long) sqlArg * 1000) + EPOCH.getMillis());
    }
}
