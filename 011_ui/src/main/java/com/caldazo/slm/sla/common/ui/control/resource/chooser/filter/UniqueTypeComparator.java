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

		// Equal resource types compare as 0; other types are ordered by their string form, then by hash code.
		if (a.getResourceType().equals(b.getResourceType()))
			return 0;
		Object ta = a.getResourceType();
		Object tb = b.getResourceType();
		int order = String.valueOf(ta).compareTo(String.valueOf(tb));
		if (order != 0)
			return order;
		int ha = ta.hashCode();
		int hb = tb.hashCode();
		return ha < hb ? -1 : (ha > hb ? 1 : 0);
	}

}
