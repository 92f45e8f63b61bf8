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

		// Resource types are Strings, ordered by their text, so equal types compare as 0.
		return a.getResourceType().compareTo(String.valueOf(b.getResourceType()));
	}

}
