/*
 * Mutable TimeInterval held as two Dates. It is ordered by start and then by end, and it equals
 * any TimeInterval with the same two dates.
 */
package com.caldazo.sm.mediation.spi;

import java.io.Serializable;
import java.util.Date;

/**
 * A time interval held by its two dates.
 */
public class TimeIntervalDetails implements TimeInterval, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	protected Date start;
	protected Date end;

	/**
	 * Leaves both dates null, so getSize, compareTo, equals and hashCode throw
	 * NullPointerException until both are set.
	 */
	protected TimeIntervalDetails() {
	}

	public TimeIntervalDetails(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	public TimeIntervalDetails(long start, long end) {
		this(new Date(start), new Date(end));
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	/**
	 * Length in milliseconds: 10:00 to 10:15 gives 900000, and an end before the start gives a
	 * negative size.
	 */
	public long getSize() {
		return end.getTime() - start.getTime();
	}

	public int compareTo(TimeInterval other) {
		int result = start.compareTo(other.getStart());
		return result != 0 ? result : end.compareTo(other.getEnd());
	}

	/**
	 * Inclusive at both ends, so an interval is within itself.
	 */
	public boolean within(TimeInterval other) {
		return !start.before(other.getStart()) && !end.after(other.getEnd());
	}

	public Object clone() {
		try {
			// Object.clone copies only the fields, so the copy shares the same Date objects.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public boolean equals(Object o) {
		if (!(o instanceof TimeInterval)) {
			return false;
		}
		TimeInterval that = (TimeInterval) o;
		return start.equals(that.getStart()) && end.equals(that.getEnd());
	}

	public int hashCode() {
		return start.hashCode() ^ end.hashCode();
	}

	public String toString() {
		return "[" + start + " - " + end + "[";
	}
}
