package hyperion.jdbc.informixbase;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A date and time of day held as fields, with no time zone: the year in full (e.g. 2024), the
 * month from 0 (January) to 11, the day of the month from 1, hours from 0 to 23, minutes,
 * seconds and nanoseconds. Fields out of range are carried over as a lenient calendar does
 * (e.g. seconds 3600 become one hour, day 32 of January becomes February 1).
 * <p>
 * The time zone comes in only when the value becomes a java.sql type (getTimestamp, getDate,
 * getTime) or is made from one: the calendar given there, else the one given to the
 * constructor, else the default time zone.
 */
public class BaseTimestamp {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private int year;
    private int month;
    private int date;
    private int hours;
    private int minutes;
    private int seconds;
    private int nanos;

    /** Calendar used when none is given to the conversions; null means the default time zone. */
    private Calendar calendar;

    /**
     * @param month 0 (January) to 11
     * @param nanos 0 to 999999999
     * @param cal calendar for the conversions to java.sql types; null for the default time zone
     */
    public BaseTimestamp(int year, int month, int date, int hour, int minute, int second,
            int nanos, Calendar cal) {
        calendar = cal;
        // carry whole seconds out of the nanos first
        long extraSeconds = Math.floorDiv((long) nanos, 1000000000L);
        this.nanos = (int) Math.floorMod((long) nanos, 1000000000L);
        // the fields are normalised in UTC, where no day lacks or repeats an hour
        GregorianCalendar c = new GregorianCalendar(UTC);
        // Clearing leaves the milliseconds at 0, so only the given fields count.
        c.clear();
        c.setLenient(true);
        c.set(year, month, date, hour, minute, 0);
        // Seconds are added as long milliseconds, so a large seconds value or carried nanos cannot
        // overflow an int calendar field.
        long millis = c.getTimeInMillis() + (second + extraSeconds) * 1000L;
        c.setTimeInMillis(millis);
        setFields(c);
    }

    /**
     * The fields of ts as seen in the default time zone.
     */
    public BaseTimestamp(Timestamp ts) {
        this(ts, null);
    }

    /**
     * The fields of ts as seen in the time zone of cal (the default one when cal is null).
     */
    public BaseTimestamp(Timestamp ts, Calendar cal) {
        calendar = cal;
        Calendar c = newCalendar(cal);
        c.setTimeInMillis(ts.getTime());
        setFields(c);
        // The Timestamp's own nanos replace the calendar's milliseconds, so digits below a
        // millisecond are kept.
        nanos = ts.getNanos();
    }

    /**
     * The fields of a java.util.Date (also java.sql.Date or Time) as seen in the time zone of cal
     * (the default one when cal is null); the milliseconds become nanos.
     */
    public BaseTimestamp(java.util.Date d, Calendar cal) {
        calendar = cal;
        Calendar c = newCalendar(cal);
        c.setTimeInMillis(d.getTime());
        setFields(c);
        // Example: 123 milliseconds become 123000000 nanos.
        nanos = c.get(Calendar.MILLISECOND) * 1000000;
    }

    private void setFields(Calendar c) {
        int era = c.get(Calendar.ERA);
        year = c.get(Calendar.YEAR);
        // BC years are stored as 0, -1, ...: 1 BC becomes 0 and 2 BC becomes -1; getTimeInMillis
        // maps them back.
        if (era == GregorianCalendar.BC) {
            year = 1 - year;
        }
        month = c.get(Calendar.MONTH);
        date = c.get(Calendar.DAY_OF_MONTH);
        hours = c.get(Calendar.HOUR_OF_DAY);
        minutes = c.get(Calendar.MINUTE);
        seconds = c.get(Calendar.SECOND);
    }

    private static Calendar newCalendar(Calendar cal) {
        GregorianCalendar c = new GregorianCalendar(
                cal == null ? TimeZone.getDefault() : cal.getTimeZone());
        // Cleared so that no field of the current time is left in the calendar.
        c.clear();
        return c;
    }

    /** The year in full, e.g. 2024. */
    public int getYear() {
        return year;
    }

    /** The month, 0 (January) to 11. */
    public int getMonth() {
        return month;
    }

    /** The day of the month, from 1. */
    public int getDate() {
        return date;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getNanos() {
        return nanos;
    }

    /**
     * Milliseconds since the epoch of these fields in the time zone of cal (or of the
     * constructor's calendar, or the default time zone).
     */
    public long getTimeInMillis(Calendar cal) {
        Calendar c = newCalendar(cal != null ? cal : calendar);
        c.set(Calendar.ERA, year <= 0 ? GregorianCalendar.BC : GregorianCalendar.AD);
        c.set(Calendar.YEAR, year <= 0 ? 1 - year : year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, date);
        c.set(Calendar.HOUR_OF_DAY, hours);
        c.set(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, seconds);
        // The calendar takes only milliseconds; getTimestamp sets the full nanos afterwards.
        c.set(Calendar.MILLISECOND, nanos / 1000000);
        return c.getTimeInMillis();
    }

    /** The value as a java.sql.Timestamp, in the time zone of cal (see getTimeInMillis). */
    public Timestamp getTimestamp(Calendar cal) {
        Timestamp ts = new Timestamp(getTimeInMillis(cal));
        ts.setNanos(nanos);
        return ts;
    }

    /** The value as a java.sql.Timestamp in the default time zone (or the constructor's). */
    public Timestamp getTimestamp() {
        return getTimestamp(null);
    }

    /** The date part, at midnight, as a java.sql.Date in the time zone of cal. */
    public Date getDate(Calendar cal) {
        // Rebuilt through the constructor so the time fields are zero; the constructor's calendar
        // goes along for when cal is null.
        return new Date(new BaseTimestamp(year, month, date, 0, 0, 0, 0, calendar)
                .getTimeInMillis(cal));
    }

    /** The time part, on January 1 1970, as a java.sql.Time in the time zone of cal. */
    public Time getTime(Calendar cal) {
        return new Time(new BaseTimestamp(1970, 0, 1, hours, minutes, seconds, nanos, calendar)
                .getTimeInMillis(cal));
    }

    /**
     * The JDBC timestamp escape form, yyyy-mm-dd hh:mm:ss.f..., as java.sql.Timestamp gives it
     * (the fraction without trailing zeros, at least one digit).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(29);
        // The year is padded to four digits after the sign: 5 gives "0005", -44 gives "-0044".
        String y = Integer.toString(Math.abs(year));
        if (year < 0) {
            sb.append('-');
        }
        for (int i = y.length(); i < 4; i++) {
            sb.append('0');
        }
        sb.append(y).append('-');
        pad2(sb, month + 1).append('-');
        pad2(sb, date).append(' ');
        pad2(sb, hours).append(':');
        pad2(sb, minutes).append(':');
        pad2(sb, seconds).append('.');
        // Examples: nanos 0 give ".0", 500000000 give ".5", 1 gives ".000000001".
        if (nanos == 0) {
            sb.append('0');
        } else {
            String n = Integer.toString(nanos);
            StringBuilder f = new StringBuilder(9);
            for (int i = n.length(); i < 9; i++) {
                f.append('0');
            }
            f.append(n);
            int end = f.length();
            while (end > 1 && f.charAt(end - 1) == '0') {
                end--;
            }
            sb.append(f, 0, end);
        }
        return sb.toString();
    }

    static StringBuilder pad2(StringBuilder sb, int v) {
        // Values 0 to 9 get one leading zero, e.g. 7 gives "07".
        if (v < 10) {
            sb.append('0');
        }
        return sb.append(v);
    }

    public boolean equals(Object o) {
        // The calendar is not compared: equal fields mean equal values whatever time zone each
        // uses for conversions.
        if (!(o instanceof BaseTimestamp)) {
            return false;
        }
        BaseTimestamp t = (BaseTimestamp) o;
        return year == t.year && month == t.month && date == t.date && hours == t.hours
                && minutes == t.minutes && seconds == t.seconds && nanos == t.nanos;
    }

    public int hashCode() {
        // Uses only the fields equals compares, so equal values hash alike; overflow simply wraps.
        return ((((year * 13 + month) * 32 + date) * 24 + hours) * 60 + minutes) * 60 + seconds
                + nanos;
    }
}
