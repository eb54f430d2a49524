package app.data.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * A changeable point in time in the local time zone, with the date and time of day read as
 * numbers: the date as days since 1970-01-01, the time of day as minutes since midnight.
 */
public class DateTime implements Serializable
{
	private final Calendar calendar = Calendar.getInstance();

	/**
	 * The current time.
	 */
	public DateTime()
	{
	}

	public DateTime(@NonNull DateTime other)
	{
		calendar.setTimeInMillis(other.getMillis());
	}

	public DateTime(@NonNull Date date)
	{
		calendar.setTime(date);
	}

	/**
	 * @param totalMinutes Minutes since 1970-01-01 00:00 UTC.
	 */
	public DateTime(int totalMinutes)
	{
		calendar.setTimeInMillis(TimeUnit.MINUTES.toMillis(totalMinutes));
	}

	/**
	 * @param date    The day as days since 1970-01-01, see {@link #getDate()}.
	 * @param minutes Minutes since midnight of that day; values of a day or more move into the
	 *                following days.
	 */
	public static DateTime of(int date, int minutes)
	{
		DateTime result = new DateTime();
		result.calendar.clear();
		result.calendar.set(1970, Calendar.JANUARY, 1, 0, 0, 0);
		result.calendar.add(Calendar.DAY_OF_MONTH, date);
		result.calendar.add(Calendar.MINUTE, minutes);
		return result;
	}

	/**
	 * Reads a date and time of the form 2024-05-31T13:45:00 as UTC.
	 */
	public static DateTime parse(@NonNull String text) throws ParseException
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return new DateTime(format.parse(text));
	}

	/**
	 * A field as {@link Calendar#get(int)} reads it, e.g. {@link Calendar#MINUTE}.
	 */
	public int get(int field)
	{
		return calendar.get(field);
	}

	/**
	 * Sets a field as {@link Calendar#set(int, int)} does; values out of range move into the next
	 * larger field.
	 */
	public void set(int field, int value)
	{
		calendar.set(field, value);
		calendar.getTimeInMillis();
	}

	public long getMillis()
	{
		return calendar.getTimeInMillis();
	}

	/**
	 * @return A copy of the calendar holding this time, so changing it leaves this time as it is.
	 */
	public Calendar getCalendar()
	{
		return (Calendar) calendar.clone();
	}

	public Date toDate()
	{
		return calendar.getTime();
	}

	public void setMillis(long millis)
	{
		calendar.setTimeInMillis(millis);
	}

	/**
	 * @return Minutes since 1970-01-01 00:00 UTC.
	 */
	public int toMinutes()
	{
		return (int) TimeUnit.MILLISECONDS.toMinutes(getMillis());
	}

	/**
	 * @return Seconds since 1970-01-01 00:00 UTC, for ordering.
	 */
	public int getSortKey()
	{
		return (int) TimeUnit.MILLISECONDS.toSeconds(getMillis());
	}

	/**
	 * @return The local day as days since 1970-01-01.
	 */
	public int getDate()
	{
		long localMillis = getMillis() + calendar.getTimeZone().getOffset(getMillis());
		return (int) TimeUnit.MILLISECONDS.toDays(localMillis);
	}

	/**
	 * @return The local day as a number of the form yyyymmdd.
	 */
	public int toDayKey()
	{
		return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return The local time of day as minutes since midnight.
	 */
	public int getCurrentTime()
	{
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

	/**
	 * @return The local time of day as HH:mm.
	 */
	@NonNull
	public String getFormattedTime()
	{
		return String.format(Locale.ROOT, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

	/**
	 * @param withSeconds Whether the seconds are written too.
	 * @return The local date and time as yyyy-MM-dd HH:mm, or yyyy-MM-dd HH:mm:ss.
	 */
	@NonNull
	public String format(boolean withSeconds)
	{
		SimpleDateFormat format = new SimpleDateFormat(withSeconds ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm", Locale.ROOT);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof DateTime && ((DateTime) o).getMillis() == getMillis();
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(getMillis());
	}

	@NonNull
	@Override
	public String toString()
	{
		return format(true);
	}
}
