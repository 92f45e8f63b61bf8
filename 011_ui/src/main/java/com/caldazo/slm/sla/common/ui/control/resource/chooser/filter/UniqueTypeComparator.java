package com.caldazo.slm.sla.common.ui.control.resource.chooser.filter;

import java.util.Comparator;

public class UniqueTypeComparator implements Comparator {

	public UniqueTypeComparator() {

	}

	/**
	 * Nulls sort before non-null values; two nulls are equal.
	 */
	public int compare(Object alpha, Object beta) {
		if (alpha == null && beta != null) {
			return -1;
		} else if (beta == null && alpha != null) {
			return 1;
		} else if (alpha == null && beta == null) {
			return 0;
		}

		ResourceListEntity a = (ResourceListEntity) alpha;
		ResourceListEntity b = (ResourceListEntity) beta;

		// Returns only 0 or 1, never -1, so it answers same-type or not and gives no ordering.
		if (a.getResourceType().equals(b.getResourceType()))
			return 0;
		else
			return 1;
	}

}
