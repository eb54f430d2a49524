package de.rendavia.mticket.model;

import java.util.Calendar;

/**
 * Simple Java Pojo to represent a period of two {@link Calendar} objects.
 * 
 */
public final class CalendarPeriod {

	/** inclusive */
	public Calendar mPeriodBegin;
	/** exclusive */
	public Calendar mPeriodEnd;

	public CalendarPeriod() {
	}

	/**
	 * @param periodBegin inclusive timestamp
	 * @param periodEnd exclusive timestamp
	 */
	public CalendarPeriod(Calendar periodBegin, Calendar periodEnd) {
		super();
		this.mPeriodBegin = periodBegin;
		this.mPeriodEnd = periodEnd;
	}

	public final Calendar getPeriodBegin() {
		return mPeriodBegin;
	}

	public final Calendar getPeriodEnd() {
		return mPeriodEnd;
	}

	/**
	 * Determines if this object contains the provided {@link Calendar} object.
	 * 
	 * @param calendar to be checked as a {@link Calendar}
	 * @return true if is in this period or false if not
	 */
	public final boolean containsCalendar(Calendar calendar) {
		// The calendar must not be null; only its instant in milliseconds is compared.
		return containsMillis(calendar.getTimeInMillis());
	}

	/**
	 * Determines if this object contains the provided a timestamp.
	 * 
	 * @param millis to be checked
	 * @return true if is in this period or false if not
	 */
	public final boolean containsMillis(long millis) {
		// The range is half-open: begin counts, end does not. A 10:00–11:00 period contains
		// 10:00:00.000 but not 11:00:00.000, so adjacent periods never both match one instant.
		// Both bounds must be set.
		return (millis >= mPeriodBegin.getTimeInMillis() && millis < mPeriodEnd.getTimeInMillis());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CalendarPeriod other = (CalendarPeriod) obj;
		// Calendar.equals also compares settings such as time zone, so periods covering the same
		// instants can still be unequal.
		if (mPeriodBegin == null) {
			if (other.mPeriodBegin != null) {
				return false;
			}
		} else if (!mPeriodBegin.equals(other.mPeriodBegin)) {
			return false;
		}
		if (mPeriodEnd == null) {
			if (other.mPeriodEnd != null) {
				return false;
			}
		} else if (!mPeriodEnd.equals(other.mPeriodEnd)) {
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mPeriodBegin == null) ? 0 : mPeriodBegin.hashCode());
		result = prime * result + ((mPeriodEnd == null) ? 0 : mPeriodEnd.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString() {
		// Both bounds must be set here; unlike equals and hashCode, this does not allow null.
		return "CalendarPeriod [mPeriodBegin=" + mPeriodBegin.getTime() + ", mPeriodEnd="
				+ mPeriodEnd.getTime() + "]";
	}

}
