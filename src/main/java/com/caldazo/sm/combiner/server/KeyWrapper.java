/*
 * Wraps a millisecond time and an optional resource name as a sortable key, ordered first by time
 * and then by name.
 */
package com.caldazo.sm.combiner.server;

import java.util.Date;

class KeyWrapper implements Comparable {
	/**
	 * date
	 */

	public Date date = null;

	public long d = 0;

	public String resName = null;

	/**
	 *@param time
	 *@param resourceName
	 */

	KeyWrapper(long time, String resourceName) {
		d = time;
		date = new Date(time);
		resName = resourceName;
	}

	/**
	 *@param d
	 *@param resourceName
	 */

	KeyWrapper(Date d, String resourceName) {
		this.d = d.getTime();
		date = d;
		resName = resourceName;
	}

	KeyWrapper(long d, Date date, String resourceName) {
		this.d = d;
		this.date = date;
		resName = resourceName;
	}

	public boolean equals(Object o) {
		if (!(o instanceof KeyWrapper))
			return false;
		KeyWrapper that = (KeyWrapper) o;

		// When the other key has no name, only the times are compared, so (5,"a").equals((5,null))
		// is true.
		if (that.resName == null) {
			return that.d == d;

		}
		return that.resName.equals(resName) && that.d == d;
	}

	public int compareTo(Object o) {
		KeyWrapper that = (KeyWrapper) o;
		if (d > that.d)
			return 1;
		if (d < that.d)
			return -1;

		if (resName == null && that.resName == null)
			return 0;

		// At equal times a named key sorts before an unnamed one: comparing (5,"a") against
		// (5,null) gives -1.
		if (resName != null && that.resName == null)
			return -1;
		if (resName == null && that.resName != null)
			return 1;

		return resName.compareTo(that.resName);

	}
}
