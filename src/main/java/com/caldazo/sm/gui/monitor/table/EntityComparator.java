/*
 * Orders TableEntity rows by the Comparable value in one column, and the column and direction are
 * fixed at construction. Null column values are placed at the start in ascending order and at the
 * end in descending order.
 */
package com.caldazo.sm.gui.monitor.table;

import java.util.Comparator;

public final class EntityComparator implements Comparator {
	private boolean ascending = false;

	private int column = 0;

	public EntityComparator(final int aColumn, final boolean anAscending) {
		column = aColumn;
		ascending = anAscending;
	}

	public int compare(final Object one, final Object two) {
		if (one == null && two == null) {
			return 0;
		} else if (one instanceof TableEntity && two instanceof TableEntity) {
			TableEntity entityOne = (TableEntity) one;
			TableEntity entityTwo = (TableEntity) two;
			Comparable compOne = (Comparable) entityOne.getValueAt(column);
			Comparable compTwo = (Comparable) entityTwo.getValueAt(column);
			// Both values must be comparable with each other, or compareTo fails with a
			// ClassCastException.
			if (compOne != null && compTwo != null) {
				if (ascending) {
					return compOne.compareTo(compTwo);
				} else {
					return compTwo.compareTo(compOne);
				}
			} else if (compOne == null && compTwo == null) {
				return 0;
			} else if (compOne == null && compTwo != null) {
				int retval = true == ascending ? -1 : 1;
				return retval;
			} else if (compOne != null && compTwo == null) {
				int retval = true == ascending ? 1 : -1;
				return retval;
			}
		}
		// Any other pairing, such as a single null argument or an object that is not a
		// TableEntity, is reported as greater.
		return 1;
	}
}
