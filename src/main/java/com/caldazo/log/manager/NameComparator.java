package com.caldazo.log.manager;

import com.caldazo.log.internal.InternalLogger;

import java.util.Comparator;

/**
 * this class implement o Comparator interface
 * which allows to reverse compare Logger Name.
 *
 * @see java.util.Comparator
 */
public class NameComparator implements Comparator {

	/**
	 * this method is allows to compare Loggers name.
	 * this is used to get Corresponding loggers
	 * fore class
	 *
	 * @param o1 the first object
	 * @param o2 the second object
	 *
	 * @return 0 if o1 and o2 have the same length
	 */
	public int compare(Object o1, Object o2) {

		// guards
		if (o1 == null || o2 == null) {
			// Null entries are rejected rather than ordered, so the list being sorted must hold no
			// nulls.
			InternalLogger loggerInt = InternalLogger.getInternalLogger();
			throw new IllegalArgumentException(loggerInt
					.error(6));
		}

		// Only the lengths are compared, never the text. Names of equal length return 0, and
		// Collections.sort is stable, so they keep their registration order.
		int size1 = o1.toString().length();
		int size2 = o2.toString().length();

		// we reverse order
		if (size1 > size2) {
			return -1;
		} else if (size1 == size2) {
			// both are equivalent
			return 0;
		} else {
			return 1;
		} // else
	} // compare

}
